/*
 * Runs on the loader's handler thread and hands a freshly fetched bitmap, wrapped in a
 * BitmapDrawable, to the request's callback. It holds the bitmap strongly, so a cleared cache
 * entry cannot lose it.
 */
package com.mivorio.dev130378.app146527;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class BitmapDisplayRunnable implements Runnable {
    final ImageRequest request;
    final Bitmap bitmap;
    final ImageQueueRunner runner;

    BitmapDisplayRunnable(ImageQueueRunner imageQueueRunner, ImageRequest request, Bitmap bitmap) {
        this.runner = imageQueueRunner;
        this.request = request;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if(this.request.callback != null) {
            this.request.callback.onDrawableLoaded(new BitmapDrawable(this.bitmap));
        }

    }
}
