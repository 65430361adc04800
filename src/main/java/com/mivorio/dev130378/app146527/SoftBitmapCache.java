/*
 * BitmapCache whose HashMap holds each bitmap through a SoftReference, so the garbage collector
 * may free bitmaps under memory pressure while their keys remain.
 */
package com.mivorio.dev130378.app146527;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class SoftBitmapCache implements BitmapCache {
   private final HashMap<String, SoftReference<Bitmap>> map;

   public SoftBitmapCache() {
      this.map = new HashMap<>();
   }

   @Override
   public final Bitmap get(String url) {
      // Returns null once the referent has been collected.
      return (Bitmap)((SoftReference)this.map.get(url)).get();
   }

   @Override
   public final void put(String url, Bitmap bitmap) {
      this.map.put(url, new SoftReference<>(bitmap));
   }

   @Override
   public final boolean contains(String url) {
      // Tests only the key, so it can return true while get returns null.
      return this.map.containsKey(url);
   }
}
