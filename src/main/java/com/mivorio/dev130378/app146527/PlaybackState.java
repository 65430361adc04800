/*
 * Player states: stopped, preparing, playing and paused.
 */
package com.mivorio.dev130378.app146527;

enum PlaybackState
{
  Stopped,
  Preparing,
  Playing,
  Paused
}
