package com.mivorio.dev130378.app146527;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One immutable playlist entry. mediaId is the entry's own URI (the playlist file or stream address
 * it was listed with, getUri); url is the address actually played, which the service may replace
 * with a resolved stream URL (getUrl). Built through AudioItemBuilder, parcelled through
 * AudioItemCreator.
 */
public final class AudioItem implements Parcelable
{
  public static final Parcelable.Creator<AudioItem> CREATOR = new AudioItemCreator();

  private static final AudioItem EMPTY = new AudioItemBuilder().build();

  final String title;
  final String url;
  final String mediaId;
  final SourceType sourceType;
  final String artist;
  final String album;
  final String artworkUrl;
  final int duration;
  final String year;
  final String description;
  final AudioItemType type;

  AudioItem(AudioItemBuilder builder)
  {
    this.title = builder.title;
    this.url = builder.url;
    this.mediaId = builder.mediaId;
    this.sourceType = builder.sourceType;
    this.artist = builder.artist;
    this.album = builder.album;
    this.artworkUrl = builder.artworkUrl;
    this.duration = builder.duration;
    this.year = builder.year;
    this.description = builder.description;
    this.type = builder.type;
  }

  /**
   * Reads in exactly writeToParcel's order. Enums travel by name, so renaming a SourceType or
   * AudioItemType constant breaks reading older parcels.
   */
  AudioItem(Parcel parcel)
  {
    this.title = parcel.readString();
    this.url = parcel.readString();
    this.mediaId = parcel.readString();
    this.sourceType = SourceType.valueOf(parcel.readString());
    this.artist = parcel.readString();
    this.album = parcel.readString();
    this.artworkUrl = parcel.readString();
    this.duration = parcel.readInt();
    this.year = parcel.readString();
    this.description = parcel.readString();
    this.type = AudioItemType.valueOf(parcel.readString());
  }

  /** The shared item with every field empty; compare by identity. */
  static AudioItem createEmpty()
  {
    return EMPTY;
  }

  /** Two items are the same entry when both exist and their URIs and titles agree. */
  static boolean isSameItem(AudioItem a, AudioItem b)
  {
    // String.valueOf turns null into "null", so two items that both lack a title still match on
    // their URIs.
    return a != null && b != null && String.valueOf(a.getUri()).equals(String.valueOf(b.getUri()))
        && String.valueOf(a.title).equals(String.valueOf(b.title));
  }

  final boolean isSameItem(AudioItem other)
  {
    return isSameItem(this, other);
  }

  /** The entry's own URI; falls back to the played URL when the entry was built without one. */
  final String getUri()
  {
    // A null or empty mediaId falls back to url. If url is missing too, the result can be null.
    return mediaId != null && mediaId.length() > 0 ? mediaId : url;
  }

  /** The address to play; falls back to the entry's URI. */
  final String getUrl()
  {
    // The mirror of getUri. Once the service replaces url, getUrl and getUri differ, and
    // AudioService relies on that.
    return url != null && url.length() > 0 ? url : mediaId;
  }

  /** What to show as the item's file: its URI (asset name, path or address). */
  final String getPath()
  {
    return getUri();
  }

  final String getTitle() { return title; }
  final String getArtist() { return artist; }
  final String getAlbum() { return album; }
  final String getYear() { return year; }
  final String getDescription() { return description; }
  final String getImageUrl() { return artworkUrl; }
  final AudioItemType getType() { return type; }
  final SourceType getSource() { return sourceType; }

  final boolean isAsset()
  {
    return sourceType == SourceType.ASSET;
  }

  /** Only network items can be downloaded (callers also skip live streams). */
  final boolean isDownloadable()
  {
    return sourceType == SourceType.URI;
  }

  /** Everything but a live stream has a finite file that the cache can hold. */
  final boolean isCacheable()
  {
    return !type.isLive();
  }

  /** Network items are shared with their address, local ones by title only. */
  final boolean showUri()
  {
    return sourceType == SourceType.URI;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(title);
    parcel.writeString(url);
    parcel.writeString(mediaId);
    // name() needs sourceType and type to be non-null, and the Parcel constructor's valueOf cannot
    // take null either.
    parcel.writeString(sourceType.name());
    parcel.writeString(artist);
    parcel.writeString(album);
    parcel.writeString(artworkUrl);
    parcel.writeInt(duration);
    parcel.writeString(year);
    parcel.writeString(description);
    parcel.writeString(type.name());
  }

  @Override
  public String toString()
  {
    // Falls back to the URI, which can itself be null.
    return title != null && title.length() > 0 ? title : getUri();
  }
}
