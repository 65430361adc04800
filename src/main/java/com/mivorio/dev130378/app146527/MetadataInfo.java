package com.mivorio.dev130378.app146527;

/**
 * Tags read from an audio file; a tag the file lacks is null. empty() is the shared result of a
 * failed read.
 */
public final class MetadataInfo
{
  /**
   * Built from an untouched builder, so every tag is null. It is one shared instance and never
   * changes, since its fields are final.
   */
  private static final MetadataInfo EMPTY = new MetadataBuilder().build();

  private final String title;
  private final String artist;
  private final String album;
  private final String year;

  MetadataInfo(MetadataBuilder builder)
  {
    this.title = builder.title;
    this.artist = builder.artist;
    this.album = builder.album;
    this.year = builder.year;
  }

  static MetadataInfo empty()
  {
    return EMPTY;
  }

  public String getTitle() { return title; }
  public String getArtist() { return artist; }
  public String getAlbum() { return album; }
  public String getYear() { return year; }
}
