package com.mivorio.dev130378.app146527;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import com.android.volley.toolbox.ImageLoader;

/**
 * Process-wide bitmap LRU cache sized in kilobytes to a quarter of the heap limit, for example 64
 * MB heap gives 16384 KB.
 */
public class BitmapLruCache extends LruCache<String, Bitmap>
  implements ImageLoader.ImageCache
{
  private static BitmapLruCache instance = null;

  private BitmapLruCache()
  {
    this((int)(Runtime.getRuntime().maxMemory() / 1024L) / 4);
  }

  private BitmapLruCache(int paramInt)
  {
    super(paramInt);
  }

  public static Bitmap scaleIfTooLarge(Bitmap paramBitmap)
  {
    int i = 1024;
    // Bitmaps with either side of 2048 px or more are rescaled to 1024 by 1024, ignoring aspect
    // ratio.
    if ((paramBitmap != null) && ((paramBitmap.getHeight() >= 2048) || (paramBitmap.getWidth() >= 2048)))
    {
      String str1 = "scaleBitmapIfNecessary Bitmap too big!: " + paramBitmap;
      Bitmap localBitmap = Bitmap.createScaledBitmap(paramBitmap, i, i, true);
      if (localBitmap == null)
      {
        String str2 = "sizedBitmap == null: " + localBitmap;
      }
      else
      {
        paramBitmap = localBitmap;
      }
    }
    return paramBitmap;
  }

  public static BitmapLruCache getInstance()
  {
    // Double-checked lazy creation; the field is not volatile.
    if (instance == null)
      synchronized (BitmapLruCache.class)
      {
        if (instance == null)
          instance = new BitmapLruCache();
      }
    return instance;
  }

  @Override
  public final Bitmap getBitmap(String paramString)
  {
    return get(paramString);
  }

  @Override
  public final void putBitmap(String paramString, Bitmap paramBitmap)
  {
    // A null bitmap is never stored.
    Bitmap localBitmap = scaleIfTooLarge(paramBitmap);
    if (localBitmap != null)
      put(paramString, scaleIfTooLarge(localBitmap));
  }

  // Entry size in kilobytes
  @Override
  protected final int sizeOf(String paramString, Bitmap paramObject)
  {
    Bitmap localBitmap = paramObject;
    return localBitmap.getRowBytes() * localBitmap.getHeight() / 1024;
  }
}
