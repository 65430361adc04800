/*
 * Rebuilds AudioCacheMap objects from a Parcel and allocates typed arrays for Parcelable
 * unmarshalling.
 */
package com.mivorio.dev130378.app146527;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for AudioCacheMap.
 */
final class AudioCacheMapCreator implements Parcelable.Creator<AudioCacheMap> {
    @Override
    public final AudioCacheMap createFromParcel(Parcel source) {
        return new AudioCacheMap(source);
    }

    @Override
    public final AudioCacheMap[] newArray(int size) {
        return new AudioCacheMap[size];
    }
}
