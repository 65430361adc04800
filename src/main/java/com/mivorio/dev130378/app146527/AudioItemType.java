package com.mivorio.dev130378.app146527;

/**
 * Kind of playlist entry: a recorded TRACK or a LIVE stream (no duration, no download, ICY metadata).
 */
enum AudioItemType
{
  TRACK,
  LIVE;

  final boolean isLive()
  {
    return this == LIVE;
  }

  /** Parses a Radio3384_track_types entry ("live", "track"); anything unknown is a TRACK. */
  static AudioItemType fromName(String name)
  {
    // Case and surrounding spaces are ignored, so " Live " is LIVE. Null or any other text is
    // TRACK.
    return name != null && "live".equalsIgnoreCase(name.trim()) ? LIVE : TRACK;
  }
}
