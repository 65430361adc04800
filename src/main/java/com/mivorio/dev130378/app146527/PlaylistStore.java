/*
 * Saves and restores one playlist's state as a single JSON object in an app-private file. A store
 * is filled from a Playlist through the copying constructor and saved with write, or made empty
 * and filled by load. load reads the whole file into memory before parsing it, moves state from
 * RUNNING to DONE or ERROR, and checks isCancelled between buffer reads and between items so
 * another thread can stop it; the fields then hold whatever was read so far.
 */
package com.mivorio.dev130378.app146527;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes a playlist as JSON in a private app file (Radio3384_playlist.json), stamped
 * with the time it was written. state may be set to CANCELLED from another thread to stop a load.
 */
final class PlaylistStore
{
  /**
   * Volatile so a CANCELLED set from another thread is seen by the load loops without locking;
   * write never changes it.
   */
  volatile TaskState state = TaskState.PENDING;
  /** When the stored playlist was written, in milliseconds since the epoch. */
  long timestamp;

  String id;
  long seed;
  String title;
  String folder;
  String artwork;
  List<String> links = new ArrayList<String>();
  List<AudioItem> items = new ArrayList<AudioItem>();
  int currentIndex = -1;
  PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
  RepeatMode repeatMode = RepeatMode.OFF;

  PlaylistStore()
  {
  }

  /** A store holding playlist, ready to write. */
  PlaylistStore(Playlist playlist)
  {
    id = playlist.getId();
    seed = playlist.getSeed();
    title = playlist.getTitle();
    folder = playlist.getFolder();
    artwork = playlist.getArtwork();
    // The lists are copied, so adding or removing entries in the playlist afterwards does not
    // change what gets written; the AudioItem objects themselves are shared.
    links = new ArrayList<String>(playlist.getLinks());
    items = new ArrayList<AudioItem>(playlist.getItems());
    currentIndex = playlist.getCurrentIndex();
    playlistMode = playlist.getPlaylistMode();
    repeatMode = playlist.getRepeatMode();
  }

  final boolean isCancelled()
  {
    return state == TaskState.CANCELLED;
  }

  /**
   * Reads filename from the app's private files. Throws FileNotFoundException when nothing was
   * saved under that name and IOException when the file cannot be read or parsed; stops early,
   * leaving state CANCELLED, when cancelled meanwhile.
   */
  final void load(Context context, String filename) throws IOException
  {
    state = TaskState.RUNNING;
    final InputStream in;
    try {
      in = context.openFileInput(filename);
    } catch (FileNotFoundException e) {
      // A missing file is marked ERROR and rethrown unwrapped, so callers can tell a file that was
      // never saved apart from the IOException used for an unreadable one.
      state = TaskState.ERROR;
      throw e;
    }
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      final byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) != -1) {
        // Checked after each read of up to 8192 bytes; returning here still closes the stream
        // through finally, keeps state CANCELLED and leaves every field unchanged.
        if (isCancelled()) return;
        bytes.write(buffer, 0, n);
      }
    } finally {
      in.close();
    }
    try {
      // The whole file is decoded at once, so a multi-byte UTF-8 character split across two buffer
      // reads still decodes correctly.
      final JSONObject json = new JSONObject(bytes.toString("UTF-8"));
      // timestamp and items are required: getLong and getJSONArray throw JSONException when the
      // key is missing, which becomes the IOException below; every other key has a default.
      timestamp = json.getLong("timestamp");
      id = json.optString("id");
      seed = json.optLong("seed");
      title = json.optString("title");
      folder = json.optString("folder");
      artwork = json.optString("artwork");
      currentIndex = json.optInt("currentIndex", -1);
      // valueOf throws IllegalArgumentException for a name not in the enum, so an unknown mode
      // fails the whole load instead of falling back.
      playlistMode = PlaylistMode.valueOf(json.optString("playlistMode", "SEQUENTIAL"));
      repeatMode = RepeatMode.valueOf(json.optString("repeatMode", "OFF"));
      final JSONArray linkArray = json.optJSONArray("links");
      links = new ArrayList<String>();
      for (int i = 0; linkArray != null && i < linkArray.length(); i++) {
        links.add(linkArray.getString(i));
      }
      final JSONArray itemArray = json.getJSONArray("items");
      items = new ArrayList<AudioItem>();
      for (int i = 0; i < itemArray.length(); i++) {
        // A cancel here leaves items holding only the entries read so far, while the scalar fields
        // and links are already replaced.
        if (isCancelled()) return;
        items.add(readItem(itemArray.getJSONObject(i)));
      }
    } catch (JSONException | IllegalArgumentException e) {
      state = TaskState.ERROR;
      throw new IOException("Unreadable playlist " + filename, e);
    }
    state = TaskState.DONE;
  }

  /** Writes the playlist as UTF-8 JSON stamped with the current time. */
  final void write(DataOutputStream out) throws IOException
  {
    timestamp = System.currentTimeMillis();
    try {
      final JSONObject json = new JSONObject();
      json.put("timestamp", timestamp);
      // org.json's put with a null value removes the key, so null strings are not written and come
      // back from load as empty strings through optString.
      json.put("id", id);
      json.put("seed", seed);
      json.put("title", title);
      json.put("folder", folder);
      json.put("artwork", artwork);
      json.put("currentIndex", currentIndex);
      json.put("playlistMode", playlistMode.name());
      json.put("repeatMode", repeatMode.name());
      json.put("links", new JSONArray(links));
      final JSONArray itemArray = new JSONArray();
      for (AudioItem item : items) itemArray.put(writeItem(item));
      json.put("items", itemArray);
      out.write(json.toString().getBytes("UTF-8"));
    } catch (JSONException e) {
      throw new IOException("Playlist not writable", e);
    }
  }

  private static JSONObject writeItem(AudioItem item) throws JSONException
  {
    final JSONObject json = new JSONObject();
    json.put("title", item.title);
    json.put("url", item.url);
    json.put("mediaId", item.mediaId);
    json.put("sourceType", item.sourceType.name());
    json.put("artist", item.artist);
    json.put("album", item.album);
    json.put("artworkUrl", item.artworkUrl);
    json.put("duration", item.duration);
    json.put("year", item.year);
    json.put("description", item.description);
    json.put("type", item.type.name());
    return json;
  }

  private static AudioItem readItem(JSONObject json)
  {
    final AudioItemBuilder builder = new AudioItemBuilder();
    builder.title = json.optString("title");
    builder.url = json.optString("url");
    builder.mediaId = json.optString("mediaId");
    // Missing sourceType and type default to URI and TRACK; an unknown name throws
    // IllegalArgumentException, which load turns into an IOException.
    builder.sourceType = SourceType.valueOf(json.optString("sourceType", "URI"));
    builder.artist = json.optString("artist");
    builder.album = json.optString("album");
    builder.artworkUrl = json.optString("artworkUrl");
    builder.duration = json.optInt("duration");
    builder.year = json.optString("year");
    builder.description = json.optString("description");
    builder.type = AudioItemType.valueOf(json.optString("type", "TRACK"));
    return builder.build();
  }
}
