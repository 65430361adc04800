/*
 * Mutable field holder for AudioItem that starts with empty defaults or copies an existing item,
 * lets callers set fields directly, then hands itself to the AudioItem constructor in build().
 */
package com.mivorio.dev130378.app146527;

public final class AudioItemBuilder
{
  String title = "";
  String url = "";
  String mediaId = "";
  SourceType sourceType = SourceType.URI;
  String artist = "";
  String album = "";
  String artworkUrl = "";
  int duration = 0;
  String year = "";
  String description = "";
  AudioItemType type = AudioItemType.TRACK;

  public AudioItemBuilder()
  {
  }

  /**
   * Copies each builder field from item, so item must not be null or the first read throws.
   */
  public AudioItemBuilder(AudioItem item)
  {
    this.title = item.title;
    this.url = item.url;
    this.mediaId = item.mediaId;
    this.sourceType = item.sourceType;
    this.artist = item.artist;
    this.album = item.album;
    this.artworkUrl = item.artworkUrl;
    this.duration = item.duration;
    this.year = item.year;
    this.description = item.description;
    this.type = item.type;
  }

  public final AudioItem build()
  {
    return new AudioItem(this);
  }
}
