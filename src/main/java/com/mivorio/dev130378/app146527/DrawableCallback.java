/*
 * Receives a drawable when an image finishes loading; ImageLoader calls it through its handler.
 */
package com.mivorio.dev130378.app146527;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawableLoaded(Drawable drawable);
}
