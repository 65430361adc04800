package com.mivorio.dev130378.app146527;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds AudioItem instances from a Parcel.
 */
final class AudioItemCreator
  implements Parcelable.Creator<AudioItem>
{
  @Override
  public final AudioItem createFromParcel(Parcel parcel)
  {
    return new AudioItem(parcel);
  }

  @Override
  public final AudioItem[] newArray(int size)
  {
    return new AudioItem[size];
  }
}
