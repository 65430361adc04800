/*
 * Three audio focus states: lost without ducking, lost with ducking allowed, and focused.
 */
package com.mivorio.dev130378.app146527;

enum AudioFocusState
{
  NoFocusNoDuck,
  NoFocusCanDuck,
  Focused
}
