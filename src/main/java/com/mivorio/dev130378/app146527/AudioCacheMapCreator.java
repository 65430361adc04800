package com.mivorio.dev130378.app146527;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for AudioCacheMap.
 */
final class AudioCacheMapCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new AudioCacheMap(source);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an AudioCacheMap array although the creator's declared type is Object.
        return new AudioCacheMap[size];
    }
}
