package com.mivorio.dev130378.app146527;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds CacheItem instances from a Parcel.
 */
final class CacheItemCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new CacheItem(parcel);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new CacheItem[size];
  }
}
