package com.mivorio.dev130378.app146527;

/**
 * Order in which a playlist advances: list order or the order shuffled from the playlist's seed.
 */
enum PlaylistMode
{
  /**
   * Saved files store the mode by name, so renaming a constant makes those files unreadable.
   */
  SEQUENTIAL,
  SHUFFLE
}
