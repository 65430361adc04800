package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Builds playlists two ways: as the screen's builder (setKey ... build) it makes the empty
 * playlist that names the source, and as the manager's expander (new PlaylistExpander(id, seed)
 * ... expandTracks ... createPlaylist) it fills one from the track arrays. cancel may be called
 * from another thread while expandTracks runs.
 */
final class PlaylistExpander
{
  /**
   * volatile so that a cancel from another thread is seen by the expandTracks loop between files.
   */
  private volatile TaskState state = TaskState.PENDING;

  private Context context;
  private String key;
  private long seed;
  private String title;
  private String artwork;
  private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
  private RepeatMode repeatMode = RepeatMode.OFF;
  private final List<String> links = new ArrayList<String>();
  private final List<AudioItem> items = new ArrayList<AudioItem>();

  /** The builder: the playlist gets a new shuffle seed and, from an activity, its title. */
  PlaylistExpander(Context context)
  {
    this.context = context;
    // Each built playlist gets its own seed and so its own shuffle order.
    this.seed = new Random().nextLong();
  }

  /** The expander of an existing playlist, keeping its id and shuffle seed. */
  PlaylistExpander(String id, long seed)
  {
    this.key = id;
    this.seed = seed;
  }

  final PlaylistExpander setKey(String key) { this.key = key; return this; }
  final PlaylistExpander setContext(Context context) { this.context = context; return this; }
  /** Nothing reads the expand mode, so it is not kept. */
  final PlaylistExpander setMode(ExpandMode mode) { return this; }
  final PlaylistExpander setPlaylistMode(PlaylistMode mode) { this.playlistMode = mode; return this; }
  final PlaylistExpander setRepeatMode(RepeatMode mode) { this.repeatMode = mode; return this; }
  /** Nothing reads a playlist's owner, so it is not kept. */
  final PlaylistExpander setOwner(String owner) { return this; }
  final PlaylistExpander setTitle(String title) { this.title = title; return this; }
  final PlaylistExpander setArtwork(String artwork) { this.artwork = artwork; return this; }

  final PlaylistExpander setItems(List<AudioItem> items)
  {
    this.items.clear();
    if (items != null) this.items.addAll(items);
    return this;
  }

  final PlaylistExpander setLinks(List<String> links)
  {
    this.links.clear();
    if (links != null) this.links.addAll(links);
    return this;
  }

  /**
   * Adds one item per entry of files (title, description and type from the arrays at the same
   * index, "" or TRACK where an array is shorter); a file already in the playlist is not added
   * twice. Stops when cancelled.
   */
  final PlaylistExpander expandTracks(String[] files, String[] titles, String[] descriptions,
      String[] types)
  {
    // A cancel before the start leaves items untouched and the state CANCELLED.
    if (state == TaskState.CANCELLED) return this;
    state = TaskState.RUNNING;
    for (int i = 0; files != null && i < files.length; i++) {
      // Items added before the cancel stay in the list, but createPlaylist then returns null.
      if (state == TaskState.CANCELLED) return this;
      final String file = files[i];
      // Null, empty and already present files are skipped, including repeats within files itself.
      // Indexes still follow files, so the titles stay aligned.
      if (file == null || file.length() == 0 || Playlist.indexOfUri(items, file) != -1) continue;
      final AudioItemBuilder builder = new AudioItemBuilder();
      builder.mediaId = file;
      builder.url = file;
      builder.sourceType = SourceType.fromLocation(file);
      builder.title = valueAt(titles, i);
      builder.description = valueAt(descriptions, i);
      builder.type = AudioItemType.fromName(valueAt(types, i));
      items.add(builder.build());
    }
    state = TaskState.DONE;
    return this;
  }

  private static String valueAt(String[] values, int index)
  {
    // For example, titles of length 2 at index 3 gives "".
    return values != null && index < values.length && values[index] != null ? values[index] : "";
  }

  /** The playlist the screen starts from: its source key and modes, no items yet. */
  final Playlist build()
  {
    // Without a key there is no source to name, so no playlist is built.
    if (key == null || key.length() == 0) return null;
    String playlistTitle = title;
    // An explicit title wins. The activity's title is used only when none was set.
    if (playlistTitle == null && context instanceof Activity) {
      final CharSequence activityTitle = ((Activity) context).getTitle();
      playlistTitle = activityTitle != null ? activityTitle.toString() : null;
    }
    // -1 lets Playlist start on the first item, or on none when items is empty. folder is always
    // empty here.
    return new Playlist(key, seed, playlistTitle, "", artwork, links, items, -1,
        playlistMode, repeatMode);
  }

  /** The expanded playlist, or null when the expansion was cancelled. */
  final Playlist createPlaylist()
  {
    if (state == TaskState.CANCELLED) return null;
    return new Playlist(key, seed, title, "", artwork, links, items, -1, playlistMode,
        repeatMode);
  }

  final void cancel() { state = TaskState.CANCELLED; }
  final boolean isCancelled() { return state == TaskState.CANCELLED; }
  final boolean isPending() { return state == TaskState.PENDING; }
  final boolean isRunning() { return state == TaskState.RUNNING; }
}
