/*
 * Process-wide bitmap cache for Volley's ImageLoader, measured in kilobytes and capped at a
 * quarter of the heap limit. getInstance creates the single instance lazily under a class lock.
 * Bitmaps of 2048 px or more on either side are scaled to 1024×1024 before they are stored.
 */
package com.mivorio.dev130378.app146527;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap>
  implements ImageLoader.ImageCache
{
  private static BitmapLruCache instance = null;

  private BitmapLruCache()
  {
    // Example: a 256 MB maxMemory gives 262144 KB / 4 = 65536 KB of capacity, in the same units
    // sizeOf returns.
    this((int)(Runtime.getRuntime().maxMemory() / 1024L) / 4);
  }

  private BitmapLruCache(int maxSizeKb)
  {
    super(maxSizeKb);
  }

  public static Bitmap scaleIfTooLarge(Bitmap bitmap)
  {
    int size = 1024;
    if ((bitmap != null) && ((bitmap.getHeight() >= 2048) || (bitmap.getWidth() >= 2048)))
    {
      // Scales to a fixed square whatever the aspect ratio, so a 4000×3000 bitmap becomes
      // 1024×1024.
      Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
      if (scaled != null)
      {
        bitmap = scaled;
      }
    }
    return bitmap;
  }

  public static BitmapLruCache getInstance()
  {
    if (instance == null)
      synchronized (BitmapLruCache.class)
      {
        if (instance == null)
          instance = new BitmapLruCache();
      }
    return instance;
  }

  @Override
  public final Bitmap getBitmap(String url)
  {
    return get(url);
  }

  @Override
  public final void putBitmap(String url, Bitmap bitmap)
  {
    Bitmap scaled = scaleIfTooLarge(bitmap);
    if (scaled != null)
      put(url, scaleIfTooLarge(scaled));
  }

  // Entry size in kilobytes
  @Override
  protected final int sizeOf(String url, Bitmap bitmap)
  {
    // Example: a 1024×1024 ARGB_8888 bitmap has 4096 row bytes × 1024 / 1024 = 4096 KB, and an
    // entry under 1 KB counts as 0.
    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
  }
}
