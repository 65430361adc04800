/*
 * Parcelable creator that rebuilds CacheItem instances through CacheItem's Parcel constructor and
 * allocates typed CacheItem arrays.
 */
package com.mivorio.dev130378.app146527;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator
  implements Parcelable.Creator<CacheItem>
{
  @Override
  public final CacheItem createFromParcel(Parcel parcel)
  {
    return new CacheItem(parcel);
  }

  @Override
  public final CacheItem[] newArray(int size)
  {
    return new CacheItem[size];
  }
}
