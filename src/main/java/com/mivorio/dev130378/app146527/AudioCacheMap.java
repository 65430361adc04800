/*
 * Holds per-URL cache entries and file paths behind the map's own lock. Readers are synchronized
 * methods. Each setter copies the entry into a CacheItemBuilder under the lock through edit,
 * changes one field, and hands it to store, which swaps in the rebuilt item and then notifies the
 * single listener outside the lock. The same fields cross process and file boundaries in two
 * matching layouts: writeToParcel with the Parcel constructor, and writeTo with readFrom.
 */
package com.mivorio.dev130378.app146527;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The audio cache kept in memory: one CacheItem and one file path per URL, and the directory the
 * files go to. Setting a status, flag or percent for an unknown URL creates its entry; the
 * listener hears every status that actually changes. It travels between the services as a
 * Parcelable and is stored by AudioCacheSaver through writeTo / readFrom.
 */
public class AudioCacheMap implements CacheStore, Parcelable {
    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new AudioCacheMapCreator();

    /** A shared empty map, replaced by a fresh one wherever the service finds it. */
    public static final AudioCacheMap EMPTY = new AudioCacheMap();

    /**
     * readFrom rejects any other value, so a change to the layout writeTo produces needs a new
     * number here.
     */
    private static final int FILE_VERSION = 1;

    private final String directory;
    /**
     * Keeps insertion order, so writeTo and writeToParcel emit entries in the order their URLs
     * first appeared; replacing an existing key keeps its place.
     */
    private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
    private final Map<String, String> paths = new HashMap<String, String>();
    /**
     * Holds one listener only; addListener replaces it, and it is neither parcelled nor saved.
     */
    private CacheListener listener;

    public AudioCacheMap() {
        this(new File(Environment.getExternalStorageDirectory(),
            "Android/data/com.mivorio.dev130378.app146527/cache/audio").getPath());
    }

    AudioCacheMap(String directory) {
        this.directory = directory;
    }

    /**
     * Reads exactly what writeToParcel wrote, in the same order: directory, entry count, entries,
     * path count, then key and path pairs.
     */
    AudioCacheMap(Parcel in) {
        directory = in.readString();
        final int count = in.readInt();
        for (int i = 0; i < count; i++) {
            final CacheItem item = new CacheItem(in);
            items.put(item.key, item);
        }
        final int pathCount = in.readInt();
        for (int i = 0; i < pathCount; i++) {
            paths.put(in.readString(), in.readString());
        }
    }

    /** Reads a map written by writeTo. */
    static AudioCacheMap readFrom(DataInputStream in) throws IOException {
        final int version = in.readInt();
        if (version != FILE_VERSION) {
            throw new IOException("Unknown cache file version " + version);
        }
        final AudioCacheMap map = new AudioCacheMap(in.readUTF());
        final int count = in.readInt();
        for (int i = 0; i < count; i++) {
            final CacheItemBuilder builder = new CacheItemBuilder();
            builder.key = in.readUTF();
            builder.index = in.readInt();
            builder.cached = in.readBoolean();
            // valueOf throws IllegalArgumentException for a name no CacheStatus has;
            // AudioCacheLoader catches it.
            builder.state = CacheStatus.valueOf(in.readUTF());
            map.items.put(builder.key, builder.build());
        }
        final int pathCount = in.readInt();
        for (int i = 0; i < pathCount; i++) {
            map.paths.put(in.readUTF(), in.readUTF());
        }
        return map;
    }

    /** Writes the directory, the entries and the paths; the listener is not kept. */
    synchronized void writeTo(DataOutputStream out) throws IOException {
        // Field order here must mirror readFrom. writeUTF refuses a string over 65535 encoded
        // bytes with an IOException, which the saver reports as a failed save.
        out.writeInt(FILE_VERSION);
        out.writeUTF(directory);
        out.writeInt(items.size());
        for (CacheItem item : items.values()) {
            out.writeUTF(item.key);
            out.writeInt(item.index);
            out.writeBoolean(item.cached);
            out.writeUTF(item.getStatus().name());
        }
        out.writeInt(paths.size());
        for (Map.Entry<String, String> entry : paths.entrySet()) {
            out.writeUTF(entry.getKey());
            out.writeUTF(entry.getValue());
        }
    }

    /**
     * Returns a builder copied from the stored entry, or a new one with status NONE for an unknown
     * key. Callers hold the lock only for this call and edit the builder after it.
     */
    private CacheItemBuilder edit(String key) {
        final CacheItem item = items.get(key);
        if (item != null) {
            return new CacheItemBuilder(item);
        }
        final CacheItemBuilder builder = new CacheItemBuilder();
        builder.key = key;
        builder.state = CacheStatus.NONE;
        return builder;
    }

    /** Stores the entry and tells the listener when its status changed. */
    private void store(String key, CacheItemBuilder builder) {
        final CacheStatus before;
        final CacheListener target;
        synchronized (this) {
            final CacheItem old = items.get(key);
            // A key not yet stored counts as having no status, so the first store of any key
            // notifies the listener: setPercent on a new URL, for example, goes from null to NONE.
            before = old != null ? old.getStatus() : null;
            items.put(key, builder.build());
            target = listener;
        }
        // A null status, which setStatus or updateEntry can pass, is reported as NONE.
        final CacheStatus after = builder.state != null ? builder.state : CacheStatus.NONE;
        // The callback runs after the lock is released, so the map's lock is not held while the
        // listener works.
        if (target != null && before != after) {
            target.onStatusChanged(key, after);
        }
    }

    @Override
    public synchronized CacheItem getCacheItem(String key) {
        final CacheItem item = items.get(key);
        // An unknown key yields CacheItem.empty() instead of null and, unlike the setters, creates
        // no entry.
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public void updateEntry(String key, int newBudget, CacheStatus status) {
        final CacheItemBuilder builder;
        synchronized (this) {
            builder = edit(key);
        }
        // The budget goes into the same index field that setPercent writes.
        builder.index = newBudget;
        builder.state = status;
        store(key, builder);
    }

    @Override
    public synchronized CacheStatus getStatus(String key) {
        return getCacheItem(key).getStatus();
    }

    @Override
    public void setStatus(String key, CacheStatus status) {
        final CacheItemBuilder builder;
        synchronized (this) {
            builder = edit(key);
        }
        builder.state = status;
        store(key, builder);
    }

    @Override
    public synchronized boolean hasEntry(String key) {
        // Only the entries count; a key with a path but no entry gives false.
        return items.containsKey(key);
    }

    @Override
    public synchronized boolean isLocked(String key) {
        return getCacheItem(key).isFlagged();
    }

    @Override
    public synchronized void addListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public String getCacheDirectory() {
        return directory;
    }

    @Override
    public void setFlag(String key, boolean downloaded) {
        final CacheItemBuilder builder;
        synchronized (this) {
            builder = edit(key);
        }
        builder.cached = downloaded;
        store(key, builder);
    }

    @Override
    public void setPercent(String key, int percent) {
        final CacheItemBuilder builder;
        synchronized (this) {
            builder = edit(key);
        }
        builder.index = percent;
        store(key, builder);
    }

    /** The path recorded for the key, "" when none. */
    @Override
    public synchronized String getPath(String key) {
        final String path = paths.get(key);
        return path != null ? path : "";
    }

    @Override
    public synchronized void putPath(String key, String path) {
        paths.put(key, path);
    }

    /** The file name guessed from the URL. */
    @Override
    public String getFileName(String key) {
        // Only the URL is used, since no Content-Disposition header or MIME type is passed.
        return URLUtil.guessFileName(key, null, null);
    }

    /** The path the URL's file takes in the cache directory. */
    @Override
    public String getTitle(String key) {
        // For example, a URL ending in /song.mp3 maps to song.mp3 inside the cache directory.
        return new File(directory, getFileName(key)).getPath();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        // Must keep the order the Parcel constructor reads; each CacheItem writes its own fields,
        // which new CacheItem(Parcel) reads back.
        dest.writeString(directory);
        dest.writeInt(items.size());
        for (CacheItem item : items.values()) {
            item.writeToParcel(dest, flags);
        }
        dest.writeInt(paths.size());
        for (Map.Entry<String, String> entry : paths.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }
}
