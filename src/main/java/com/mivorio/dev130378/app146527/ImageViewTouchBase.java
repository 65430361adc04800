package com.mivorio.dev130378.app146527;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * ImageView that draws its bitmap through a base matrix (the bitmap rotated and fitted into the
 * view) followed by a zoom matrix (the user's scale and pan). The image is kept centred while it is
 * smaller than the view, and its edges are kept at the view's edges while it is larger.
 */
public abstract class ImageViewTouchBase extends ImageView {
    private static final String TAG = "ImageViewTouchBase";

    /** A small photo is enlarged at most this much to fit the view. */
    static final float MAX_FIT_SCALE = 3f;
    /** The maximum zoom is never below this, so a small photo can still be zoomed. */
    static final float MIN_MAX_ZOOM = 3f;

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix zoomMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final RectF bitmapRect = new RectF();
    private final RectF centerRect = new RectF();

    protected ImageHolder bitmapDisplayed = new ImageHolder(null, 0);
    protected float maxZoom = MIN_MAX_ZOOM;
    private Runnable onLayoutRunnable;

    /** Runs the zoom and scroll animation frames on the UI thread. */
    final Handler handler = new Handler(Looper.getMainLooper());

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /** Sets up the view; subclasses add their gesture handling. */
    protected void initialize() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    /** Called after every change of scale with the new scale. */
    protected void onScaleChanged(float scale) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final Runnable r = onLayoutRunnable;
        if (r != null) {
            // Cleared before running, because the deferred call may store a new runnable if the
            // width is still 0.
            onLayoutRunnable = null;
            r.run();
        }
        if (bitmapDisplayed.bitmap != null) {
            // The view's size may have changed, so the base fit is redone. The zoom matrix is
            // kept.
            fitBaseMatrix(bitmapDisplayed, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * Shows the holder's bitmap, fitted to the view; reset also drops the current zoom and pan.
     * Before the view has a size, the call is repeated on its first layout.
     */
    public void setImageInternal(ImageHolder holder, boolean reset) {
        // Before the first layout the width is 0 and no fit can be computed. Only the latest call
        // is kept.
        if (getWidth() <= 0) {
            onLayoutRunnable = new DeferredSetRunnable(this, holder, reset);
            return;
        }
        if (holder.bitmap != null) {
            fitBaseMatrix(holder, baseMatrix);
            setImageBitmap(holder.bitmap);
        } else {
            baseMatrix.reset();
            setImageBitmap(null);
        }
        // Set before computeMaxZoom, which reads bitmapDisplayed.
        bitmapDisplayed = holder;
        if (reset) {
            zoomMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
        maxZoom = computeMaxZoom();
    }

    /** Shows a bitmap with its rotation in degrees (see setImageInternal). */
    final void setImageRotateBitmapReset(Bitmap bitmap, int rotation, boolean reset) {
        setImageInternal(new ImageHolder(bitmap, rotation), reset);
    }

    /** The current zoom, 1 being the photo fitted to the view. */
    public float getScale() {
        zoomMatrix.getValues(matrixValues);
        // Only MSCALE_X is read. This assumes the zoom matrix holds a uniform scale and
        // translation, no rotation.
        return matrixValues[Matrix.MSCALE_X];
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    /**
     * The photo may be zoomed until it is shown at four times its own pixel size against the
     * view, and at least MIN_MAX_ZOOM.
     */
    protected float computeMaxZoom() {
        final Bitmap bitmap = bitmapDisplayed.bitmap;
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return MIN_MAX_ZOOM;
        }
        // Example: a 4000x3000 photo in a 1000x1500 view gives fw 4 and fh 2, so the max zoom is
        // 16.
        final float fw = (float) bitmapDisplayed.width / getWidth();
        final float fh = (float) bitmapDisplayed.height / getHeight();
        return Math.max(MIN_MAX_ZOOM, Math.max(fw, fh) * 4f);
    }

    /** Rotates the bitmap about its centre, then scales and centres it to fit the view. */
    private void fitBaseMatrix(ImageHolder holder, Matrix matrix) {
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        final float w = holder.width;
        final float h = holder.height;
        matrix.reset();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Example: 540x960 in a 1080x1920 view gives 2. 100x100 in 1080 wide is capped at 3 and
        // shows 300 pixels wide.
        final float scale = Math.min(Math.min(viewWidth / w, MAX_FIT_SCALE), Math.min(viewHeight / h, MAX_FIT_SCALE));
        if (holder.getRotation() != 0) {
            // Moves the source bitmap's centre to the origin, rotates it, then moves it to the
            // centre of a w by h box.
            matrix.preTranslate(-holder.sourceWidth / 2f, -holder.sourceHeight / 2f);
            matrix.postRotate(holder.getRotation());
            matrix.postTranslate(w / 2f, h / 2f);
        }
        matrix.postScale(scale, scale);
        // Centres the fitted image. For 300 pixels in 1080 the left offset is 390.
        matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
    }

    /** The base matrix followed by the zoom matrix. */
    protected Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(zoomMatrix);
        return displayMatrix;
    }

    /** Where the bitmap is drawn in view coordinates, or null without a bitmap. */
    protected RectF getBitmapRect() {
        final Bitmap bitmap = bitmapDisplayed.bitmap;
        if (bitmap == null) {
            return null;
        }
        // Uses the bitmap's own size, because the matrix maps from bitmap pixels.
        bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(bitmapRect);
        return bitmapRect;
    }

    /**
     * The move (left, top) that centres the image on each axis where it is smaller than the view,
     * or brings its nearest edge back to the view's edge where it is larger.
     */
    RectF getCenter() {
        centerRect.set(0, 0, 0, 0);
        final RectF rect = getBitmapRect();
        if (rect == null) {
            return centerRect;
        }
        // Only left and top carry the move; right and bottom stay 0. The rect is shared.
        centerRect.set(centerDelta(rect.left, rect.right, getWidth()), centerDelta(rect.top, rect.bottom, getHeight()), 0, 0);
        return centerRect;
    }

    private static float centerDelta(float start, float end, int size) {
        if (end - start < size) {
            // Example: width 500 in 1000 with left at 100 gives 150, which puts the left edge at
            // 250.
            return (size - (end - start)) / 2f - start;
        }
        // The image is larger here: a gap on the left is closed by -start, and a gap on the right
        // by size - end.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0f;
    }

    /** Moves the image by the centring delta of getCenter. */
    private void center() {
        final RectF delta = getCenter();
        // A zero delta skips the matrix update.
        if (delta.left != 0f || delta.top != 0f) {
            zoomMatrix.postTranslate(delta.left, delta.top);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * Zooms to scale (at most the maximum) about the given point, then recentres.
     */
    final void zoomTo(float scale, float centerX, float centerY) {
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        // The zoom is applied relative to the current scale, so the result is the requested
        // absolute scale.
        final float delta = scale / getScale();
        zoomMatrix.postScale(delta, delta, centerX, centerY);
        // The product can end a rounding step off the scale (above the maximum): set it exactly.
        zoomMatrix.getValues(matrixValues);
        matrixValues[Matrix.MSCALE_X] = scale;
        matrixValues[Matrix.MSCALE_Y] = scale;
        zoomMatrix.setValues(matrixValues);
        setImageMatrix(getImageViewMatrix());
        // Zooming out about an off-centre point can leave gaps at the edges; center closes them.
        center();
        onScaleChanged(getScale());
    }

    /** Animates the zoom to scale about the given point over durationMs. */
    final void zoomTo(float scale, float centerX, float centerY, float durationMs) {
        final float startScale = getScale();
        // Example: from 1 to 3 over 200 ms gives 0.01 per ms.
        final float perMs = (scale - startScale) / durationMs;
        handler.post(new ZoomAnimator(this, durationMs, System.currentTimeMillis(), startScale, perMs, centerX, centerY));
    }

    /** Animates the zoom to scale about the view's centre over durationMs. */
    public void zoomTo(float scale, float durationMs) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    /**
     * Pans by the distance; a larger image is not moved past its edges and a smaller one stays
     * centred.
     */
    final void panBy(float dx, float dy) {
        final RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        // Each axis is clamped on its own, so one can move while the other cannot.
        dx = clampPan(dx, rect.left, rect.right, getWidth());
        dy = clampPan(dy, rect.top, rect.bottom, getHeight());
        zoomMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
        // Keeps a smaller axis centred, since clampPan returns 0 for it.
        center();
    }

    private static float clampPan(float delta, float start, float end, int size) {
        // An image no wider than the view is never panned on that axis.
        if (end - start <= size) {
            return 0f;
        }
        // Example: view 1000, image from -100 to 1900, dx 300 is cut to 100 so the left edge stops
        // at 0.
        if (start + delta > 0) {
            delta = -start;
        }
        if (end + delta < size) {
            delta = size - end;
        }
        return delta;
    }

    /** Scrolls the image by the distance at once. */
    final void scrollBy(float dx, float dy) {
        panBy(dx, dy);
    }

    /** Scrolls the image by the distance, easing out over half a second (ScrollAnimator). */
    final void smoothScrollBy(float dx, float dy) {
        handler.post(new ScrollAnimator(this, System.currentTimeMillis(), dx, dy));
    }

    /** Notes a long press that was passed on as a long click. */
    static void noteLongPress() {
        Log.d(TAG, "long press passed on as a long click");
    }
}
