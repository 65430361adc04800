package com.mivorio.dev130378.app146527;

/**
 * Where an item's data lives: a network URI, a FILE on the device or an ASSET of the app.
 */
enum SourceType
{
  URI,
  FILE,
  ASSET;

  final boolean isLocal()
  {
    return this != URI;
  }

  /** A scheme-qualified name (http:, content:) is a URI, an absolute or file: path a FILE, else an ASSET. */
  static SourceType fromLocation(String location)
  {
    if (location == null || location.length() == 0) return URI;
    if (location.startsWith("/") || location.startsWith("file:")) return FILE;
    return location.indexOf(':') > 0 ? URI : ASSET;
  }
}
