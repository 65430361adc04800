/*
 * Worker loop that drains ImageLoader's pending requests from first to last. It fetches bitmaps
 * that are not cached and posts the display work to the loader's handler.
 */
package com.mivorio.dev130378.app146527;

import android.graphics.Bitmap;

final class ImageQueueRunner implements Runnable {
    final ImageLoader owner;

    ImageQueueRunner(ImageLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Locks the runner that every worker thread shares, so two workers never drain at the same
        // time.
        synchronized(this) {
            while(this.owner.pending.size() > 0) {
                ImageRequest request = this.owner.pending.remove(0);
                Bitmap bitmap;
                // Refetches when the URL is absent or its soft reference was cleared. A null fetch
                // result posts nothing, so that request's callback never fires.
                if(!this.owner.cache.contains(request.url) || this.owner.cache.get(request.url) == null) {
                    bitmap = BitmapFetcher.fetch(request.url);
                    if(bitmap != null) {
                        this.owner.cache.put(request.url, bitmap);
                        this.owner.handler.post(new BitmapDisplayRunnable(this, request, bitmap));
                    }
                } else {
                    // A URL that was queued twice lands here on its second request, and the bitmap
                    // is read again when it is shown.
                    this.owner.handler.post(new CachedDisplayRunnable(this, request));
                }
            }

        }
    }
}
