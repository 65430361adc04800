package com.mivorio.dev130378.app146527;

/**
 * What a check of a stream found: the URL it ends at after redirects and whether the server answered
 * it with HTTP 200. The shared empty instance means the stream could not be reached at all.
 */
final class StreamInfo
{
  private static final StreamInfo EMPTY = new StreamInfo("", false);

  private final String url;
  private final boolean online;

  StreamInfo(String url, boolean online)
  {
    // A null URL becomes "". A reached stream can also carry "" and false, so only identity with
    // empty() marks "unreached".
    this.url = url != null ? url : "";
    this.online = online;
  }

  /** The shared "nothing found" instance; compare by identity. */
  static StreamInfo empty()
  {
    return EMPTY;
  }

  final String getUrl()
  {
    return url;
  }

  final boolean isOnline()
  {
    return online;
  }
}
