package com.mivorio.dev130378.app146527;

/**
 * Collects the tags MetadataTask and AudioMetadataTask read into a MetadataInfo.
 */
final class MetadataBuilder
{
  String title;
  String artist;
  String album;
  String year;

  /**
   * Each setter returns this so that calls can be chained. A tag that is never set stays null.
   */
  MetadataBuilder title(String title) { this.title = title; return this; }
  MetadataBuilder artist(String artist) { this.artist = artist; return this; }
  MetadataBuilder album(String album) { this.album = album; return this; }
  MetadataBuilder year(String year) { this.year = year; return this; }
  /** The track info shows no length, so it is not kept. */
  MetadataBuilder duration(String duration) { return this; }
  /** The track info shows no genre, so it is not kept. */
  MetadataBuilder genre(String genre) { return this; }

  MetadataInfo build()
  {
    // The fields are copied at build time, so later changes to the builder leave the built info
    // unchanged.
    return new MetadataInfo(this);
  }
}
