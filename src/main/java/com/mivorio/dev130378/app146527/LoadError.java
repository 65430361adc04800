package com.mivorio.dev130378.app146527;

/**
 * Status of the playlist manager, persisted by name in its shared preferences and sent with its
 * broadcasts.
 */
enum LoadError
{
  /**
   * Stored by name and read back with valueOf, which throws for an unknown name. Renaming a
   * constant breaks saved states; reordering does not.
   */
  UNKNOWN,
  LOADING,
  FRESH,
  STALE,
  NOT_FOUND,
  ERROR_LOADING,
  CANCELLED_LOADING,
  EXPANDING,
  EXPANDED,
  ERROR_EXPANDING,
  CANCELLED_EXPANDING,
  SAVING,
  SAVED,
  ERROR_SAVING
}
