package com.mivorio.dev130378.app146527;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable cache entry: its key (the file's URL), download percent, status and whether the
 * file is flagged as on disk. Changed copies are made with CacheItemBuilder.
 */
public final class CacheItem implements Parcelable {
    public static final Parcelable.Creator<CacheItem> CREATOR = new CacheItemCreator();

    /**
     * One instance is shared by every empty() call, since entries never change.
     */
    private static final CacheItem EMPTY = new CacheItemBuilder().build();

    final boolean cached;
    final int index;
    final String key;
    final CacheStatus state;

    CacheItem(CacheItemBuilder builder) {
        cached = builder.cached;
        index = builder.index;
        // A null key becomes empty, so entries made by the builder always have a key.
        key = builder.key != null ? builder.key : "";
        state = builder.state;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: flag, index, key, status name.
     */
    CacheItem(Parcel in) {
        cached = in.readInt() != 0;
        index = in.readInt();
        key = in.readString();
        final String name = in.readString();
        // The status travels as its name. A null name restores a null state, which getStatus
        // reports as NONE. valueOf throws for a name this enum does not have.
        state = name != null ? CacheStatus.valueOf(name) : null;
    }

    /** An entry with an empty key, no status and no flag. */
    public static CacheItem empty() {
        return EMPTY;
    }

    public boolean isFlagged() {
        return cached;
    }

    /** The status, NONE when none was set. */
    public CacheStatus getStatus() {
        return state != null ? state : CacheStatus.NONE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cached ? 1 : 0);
        dest.writeInt(index);
        dest.writeString(key);
        dest.writeString(state != null ? state.name() : null);
    }
}
