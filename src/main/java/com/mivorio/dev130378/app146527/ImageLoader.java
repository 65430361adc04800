/*
 * Loads images by URL, with a cache in front and one background worker behind. load answers cache
 * hits at once. A miss is queued in pending and load returns null; ImageQueueRunner later fetches
 * the image and posts the drawable to the callback through handler.
 */
package com.mivorio.dev130378.app146527;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ArrayList;

public class ImageLoader {
    final BitmapCache cache;
    final ArrayList<ImageRequest> pending;
    private Thread thread;
    private final ImageQueueRunner queueRunner;
    private static final String TAG = ImageLoader.class.getName();
    /**
     * new Handler() binds to the looper of the thread that builds the loader, so create must run
     * on a thread with a looper, and callbacks run on that thread.
     */
    final Handler handler = new Handler();

    private ImageLoader(BitmapCache cache) {
        this.queueRunner = new ImageQueueRunner(this);
        this.thread = new Thread(this.queueRunner);
        this.cache = cache;
        this.pending = new ArrayList<>();
    }

    public static ImageLoader create() {
        return new ImageLoader(new SoftBitmapCache());
    }

    public final Drawable load(String url, DrawableCallback callback) {
        // A URL counts as a hit only if its bitmap is still reachable through the cache.
        if(this.cache.contains(url)) {
            Bitmap b = this.cache.get(url);
            if(b != null) {
                return new BitmapDrawable(b);
            }
        }

        ImageRequest request = new ImageRequest(this);
        request.url = url;
        request.callback = callback;
        this.pending.add(request);
        // A Thread can be started only once, so a finished worker is replaced by a new one over
        // the same runner. A worker that is still alive keeps draining pending and picks up this
        // request.
        if(this.thread.getState() == Thread.State.NEW) {
            this.thread.start();
        } else if(this.thread.getState() == Thread.State.TERMINATED) {
            this.thread = new Thread(this.queueRunner);
            this.thread.start();
        }

        return null;
    }
}
