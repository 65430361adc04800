package com.mivorio.dev130378.app146527;

/**
 * What the server's headers tell about a stream URI before it is played: the URL it resolves to
 * after redirects. The shared empty instance means the URI did not resolve.
 */
final class StreamMetadata
{
  private static final StreamMetadata EMPTY = new StreamMetadata("");

  private final String url;

  StreamMetadata(String url)
  {
    // A null URL becomes "". Only identity with empty() marks an unresolved URI.
    this.url = url != null ? url : "";
  }

  /** The shared "nothing resolved" instance; compare by identity. */
  static StreamMetadata empty()
  {
    return EMPTY;
  }

  final String getUrl()
  {
    return url;
  }
}
