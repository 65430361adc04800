package com.mivorio.dev130378.app146527;

/**
 * What happens when a track ends: stop at the end of the list, repeat the track, or wrap around.
 */
enum RepeatMode
{
  /**
   * OFF stops after the last track; ALL_TRACKS wraps to the first.
   */
  OFF,
  ONE_TRACK,
  ALL_TRACKS
}
