package com.mivorio.dev130378.app146527;

/**
 * What a Shoutcast/Icecast station reports: its current track, its name, whether it is on the air
 * (status 1) and its listener counts and bitrate. From the ICY stream only the track (StreamTitle)
 * and the name (icy-name) are known; the counts stay 0.
 */
final class ShoutcastMetadata
{
  /**
   * Status 0 with empty names: nothing was heard from the station.
   */
  private static final ShoutcastMetadata EMPTY = new ShoutcastMetadata("", "", 0, 0, 0, 0, 0, 0);

  private final String trackName;
  private final String stationName;
  private final int status;
  private final int currentListeners;
  private final int uniqueListeners;
  private final int peakListeners;
  private final int maxListeners;
  private final int bitrate;

  ShoutcastMetadata(String trackName, String stationName, int status, int currentListeners,
      int uniqueListeners, int peakListeners, int maxListeners, int bitrate)
  {
    // Null names become "", so the getters never return null.
    this.trackName = trackName != null ? trackName : "";
    this.stationName = stationName != null ? stationName : "";
    this.status = status;
    this.currentListeners = currentListeners;
    this.uniqueListeners = uniqueListeners;
    this.peakListeners = peakListeners;
    this.maxListeners = maxListeners;
    this.bitrate = bitrate;
  }

  static ShoutcastMetadata empty()
  {
    return EMPTY;
  }

  /** From an ICY stream's StreamTitle and icy-name: on the air when it gave either; else empty(). */
  static ShoutcastMetadata fromIcy(String streamTitle, String stationName)
  {
    // Empty strings count as no answer. fromIcy("", null) gives EMPTY; fromIcy("Song", null) gives
    // status 1 with station "".
    final boolean answered = (streamTitle != null && streamTitle.length() > 0)
        || (stationName != null && stationName.length() > 0);
    return answered ? new ShoutcastMetadata(streamTitle, stationName, 1, 0, 0, 0, 0, 0) : EMPTY;
  }

  String getTrackName() { return trackName; }
  String getStationName() { return stationName; }
  int getStatus() { return status; }
  int getCurrentListeners() { return currentListeners; }
  int getUniqueListeners() { return uniqueListeners; }
  int getPeakListeners() { return peakListeners; }
  int getMaxListeners() { return maxListeners; }
  int getBitrate() { return bitrate; }
}
