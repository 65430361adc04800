package com.mivorio.dev130378.app146527;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * An ordered list of AudioItems with a current index, the playlist and repeat modes that decide how
 * it advances, and the playback state last reported for it. Its id names its source (the key it
 * was built with), so two loads of the same playlist are the same source but not the same object.
 */
final class Playlist
{
  private final String id;
  private final long seed;
  private final String title;
  private final String folder;
  private final String artwork;
  private final List<String> links;
  private final List<AudioItem> items;
  /** Positions of items in shuffled order, drawn from seed so a reloaded playlist shuffles alike. */
  private final int[] shuffleOrder;
  private int currentIndex;
  private PlaylistMode playlistMode;
  private RepeatMode repeatMode;
  private PlaybackState state = PlaybackState.Stopped;

  Playlist(String id, long seed, String title, String folder, String artwork,
      List<String> links, List<AudioItem> items, int currentIndex, PlaylistMode playlistMode,
      RepeatMode repeatMode)
  {
    this.id = id != null ? id : "";
    this.seed = seed;
    this.title = title != null ? title : "";
    this.folder = folder != null ? folder : "";
    this.artwork = artwork != null ? artwork : "";
    // The lists are copied, so later changes to the caller's lists leave this playlist and its
    // shuffle order as built.
    this.links = links != null ? new ArrayList<String>(links) : new ArrayList<String>();
    this.items = items != null ? new ArrayList<AudioItem>(items) : new ArrayList<AudioItem>();
    this.playlistMode = playlistMode != null ? playlistMode : PlaylistMode.SEQUENTIAL;
    this.repeatMode = repeatMode != null ? repeatMode : RepeatMode.OFF;
    // Collections.shuffle with a Random of the same seed gives the same permutation for the same
    // item count. For example, a reload with the same seed and 5 items shuffles identically.
    final List<Integer> order = new ArrayList<Integer>();
    for (int i = 0; i < this.items.size(); i++) order.add(i);
    Collections.shuffle(order, new Random(seed));
    this.shuffleOrder = new int[order.size()];
    for (int i = 0; i < shuffleOrder.length; i++) shuffleOrder[i] = order.get(i);
    // A fresh playlist starts on its first item; an empty one has no current item.
    this.currentIndex = isValidIndex(currentIndex) ? currentIndex : (this.items.isEmpty() ? -1 : 0);
  }

  /** Rebuilds a playlist from what a PlaylistStore read from its file. */
  Playlist(PlaylistStore store, Context context)
  {
    this(store.id, store.seed, store.title, store.folder, store.artwork, store.links,
        store.items, store.currentIndex, store.playlistMode, store.repeatMode);
  }

  /**
   * True when the screen keeps its playlist through the playlist manager: it has a saved playlist
   * file (<Screen>_playlist.json) or the track arrays (<Screen>_track_files) to expand one from.
   */
  static boolean hasSavedPlaylist(Context context)
  {
    // The file and array names are keyed by the activity's simple class name. getIdentifier
    // returns 0 when no such array exists.
    final String name = context.getClass().getSimpleName();
    return context.getFileStreamPath(name + "_playlist.json").exists()
        || context.getResources().getIdentifier(name + "_track_files", "array",
            context.getPackageName()) != 0;
  }

  /**
   * Playlists are handed between the manager, the screen and the service without locking, so they
   * are only to be touched on the main thread; throws IllegalStateException elsewhere.
   */
  static void verifyState()
  {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalStateException("Playlist used off the main thread");
    }
  }

  final String getId() { return id; }
  final long getSeed() { return seed; }
  final String getTitle() { return title; }
  final String getFolder() { return folder; }
  final String getArtwork() { return artwork; }
  final List<String> getLinks() { return Collections.unmodifiableList(links); }
  final List<AudioItem> getItems() { return Collections.unmodifiableList(items); }

  final int getCount() { return items.size(); }
  final int size() { return items.size(); }

  final boolean isValidIndex(int index)
  {
    return index >= 0 && index < items.size();
  }

  final AudioItem getItem(int index)
  {
    return isValidIndex(index) ? items.get(index) : null;
  }

  final String getUri(int index)
  {
    final AudioItem item = getItem(index);
    return item != null ? item.getUri() : null;
  }

  final int getCurrentIndex() { return currentIndex; }

  /** An index outside the list is ignored. */
  final void setCurrentIndex(int index)
  {
    // The index cannot be set back to -1 once the list has items.
    if (isValidIndex(index)) currentIndex = index;
  }

  final boolean isCurrentIndex(int index)
  {
    // -1 never counts as current, even while currentIndex is -1.
    return index != -1 && index == currentIndex;
  }

  final AudioItem getCurrentItem()
  {
    return getItem(currentIndex);
  }

  final int indexOf(AudioItem item)
  {
    for (int i = 0; i < items.size(); i++) {
      if (AudioItem.isSameItem(items.get(i), item)) return i;
    }
    return -1;
  }

  final int indexOfUri(String uri)
  {
    return indexOfUri(items, uri);
  }

  /** The position of the first of items with that URI, or -1. */
  static int indexOfUri(List<AudioItem> items, String uri)
  {
    if (uri == null) return -1;
    for (int i = 0; i < items.size(); i++) {
      if (uri.equals(items.get(i).getUri())) return i;
    }
    return -1;
  }

  /**
   * Moves to the next item in playlist order. A MANUAL step always wraps at the end; an AUTOMATIC
   * one stays on the track with ONE_TRACK, wraps with ALL_TRACKS and stops with OFF. Returns false
   * when there is no next item (the index is then unchanged).
   */
  final boolean advance(AdvanceMode mode)
  {
    if (items.isEmpty()) return false;
    // The index is kept, and true asks for the same track again. With no valid current item, the
    // step goes on to advance normally.
    if (mode == AdvanceMode.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK
        && isValidIndex(currentIndex)) {
      return true;
    }
    // An index of -1 gives position -1 here, so the first step lands on position 0. For example,
    // with 3 items at position 2, next is 3 and wraps to 0 unless the step is AUTOMATIC with OFF.
    int next = orderPosition(currentIndex) + 1;
    if (next >= items.size()) {
      if (mode == AdvanceMode.AUTOMATIC && repeatMode == RepeatMode.OFF) return false;
      next = 0;
    }
    currentIndex = itemAt(next);
    return true;
  }

  /** Moves to the previous item in playlist order, wrapping from the first to the last. */
  final boolean previous()
  {
    if (items.isEmpty()) return false;
    // From position 0, or from -1 (which gives -2), this wraps to the last position. With 4 items
    // that is position 3.
    int prev = orderPosition(currentIndex) - 1;
    if (prev < 0) prev = items.size() - 1;
    currentIndex = itemAt(prev);
    return true;
  }

  private int orderPosition(int index)
  {
    if (playlistMode != PlaylistMode.SHUFFLE) return index;
    for (int i = 0; i < shuffleOrder.length; i++) {
      if (shuffleOrder[i] == index) return i;
    }
    // The index is not in the order (for example -1), so the caller starts from position 0.
    return -1;
  }

  private int itemAt(int position)
  {
    // position must be 0..size-1. advance and previous wrap it before calling.
    return playlistMode == PlaylistMode.SHUFFLE ? shuffleOrder[position] : position;
  }

  final PlaylistMode getPlaylistMode() { return playlistMode; }

  final void setPlaylistMode(PlaylistMode playlistMode)
  {
    if (playlistMode != null) this.playlistMode = playlistMode;
  }

  final RepeatMode getRepeatMode() { return repeatMode; }

  final void setRepeatMode(RepeatMode repeatMode)
  {
    if (repeatMode != null) this.repeatMode = repeatMode;
  }

  final PlaybackState getState() { return state; }

  final void setState(PlaybackState state)
  {
    if (state != null) this.state = state;
  }

  /** Same source: both were built from the same key, whatever their contents now. */
  final boolean isSameSource(Playlist other)
  {
    // id is never null because the constructor replaces null.
    return other != null && id.equals(other.id);
  }

  final boolean isSameObject(Playlist other)
  {
    return this == other;
  }

  /** Same source and the same entries in the same order. */
  final boolean matches(Playlist other)
  {
    if (!isSameSource(other) || other.items.size() != items.size()) return false;
    for (int i = 0; i < items.size(); i++) {
      // URIs are compared as text, so two null URIs count as equal.
      if (!String.valueOf(items.get(i).getUri()).equals(String.valueOf(other.items.get(i).getUri()))) {
        return false;
      }
    }
    return true;
  }

  /** True when playlistId is this playlist's id (the service reports the id of what it plays). */
  final boolean matches(String playlistId)
  {
    return playlistId != null && id.equals(playlistId);
  }
}
