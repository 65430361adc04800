package com.mivorio.dev130378.app146527;

/**
 * Why a playlist advances: MANUAL (the user asked for the next track, always wraps) or AUTOMATIC
 * (the current track ended, so the repeat mode decides).
 */
enum AdvanceMode
{
  MANUAL,
  /**
   * AUTOMATIC means the track ended by itself, so the repeat mode may stop instead of wrapping.
   */
  AUTOMATIC
}
