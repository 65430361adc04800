/*
 * Delivers an image that was already in the cache to the request's callback, on the loader's
 * handler thread.
 */
package com.mivorio.dev130378.app146527;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class CachedDisplayRunnable implements Runnable {
    final ImageRequest request;
    final ImageQueueRunner runner;

    CachedDisplayRunnable(ImageQueueRunner imageQueueRunner, ImageRequest request) {
        this.runner = imageQueueRunner;
        this.request = request;
    }

    @Override
    public final void run() {
        if(this.request.callback != null) {
            // The cache is read only now, so if the soft reference was cleared after this was
            // queued, the callback is never called.
            Bitmap b = this.runner.owner.cache.get(this.request.url);
            if(b != null) {
                this.request.callback.onDrawableLoaded(new BitmapDrawable(b));
            }
        }

    }
}
