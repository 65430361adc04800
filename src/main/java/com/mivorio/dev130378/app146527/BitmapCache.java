/*
 * Maps URLs to bitmaps; ImageLoader treats a URL as cached only when contains is true and get
 * returns non-null.
 */
package com.mivorio.dev130378.app146527;

import android.graphics.Bitmap;

public interface BitmapCache {
    Bitmap get(String url);

    void put(String url, Bitmap bitmap);

    boolean contains(String url);
}
