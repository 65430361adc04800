package com.mivorio.dev130378.app146527;

/**
 * Whether a built playlist is expanded by the playlist manager on its own (AUTOMATIC) or only on
 * request (MANUAL).
 */
enum ExpandMode
{
  AUTOMATIC,
  MANUAL
}
