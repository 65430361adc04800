package com.mivorio.dev130378.app146527;

/**
 * Mutable builder for AudioItem; every string field defaults to empty rather than null and the
 * source type defaults to URI.
 */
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
   * Copies every field of an existing item so a caller can change one field and rebuild.
   */
  public AudioItemBuilder(AudioItem paramAudioItem)
  {
    this.title = paramAudioItem.title;
    this.url = paramAudioItem.url;
    this.mediaId = paramAudioItem.mediaId;
    this.sourceType = paramAudioItem.sourceType;
    this.artist = paramAudioItem.artist;
    this.album = paramAudioItem.album;
    this.artworkUrl = paramAudioItem.artworkUrl;
    this.duration = paramAudioItem.duration;
    this.year = paramAudioItem.year;
    this.description = paramAudioItem.description;
    this.type = paramAudioItem.type;
  }

  public final AudioItem build()
  {
    return new AudioItem(this);
  }
}
