package com.mivorio.dev130378.app146527;

/**
 * Which player the audio screens use; its ordinal is the PLAYER_TYPE extra (STREAM is 3).
 */
enum PlayerType
{
  /**
   * The ordinals are the extra's values, so reordering changes them.
   */
  NONE,
  PODCAST,
  MUSIC,
  STREAM
}
