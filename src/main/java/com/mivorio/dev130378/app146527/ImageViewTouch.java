/*
 * Adds pinch and double-tap zooming to ImageViewTouchBase. initialize wires a multi-touch tracker,
 * chosen by platform level, to a ScaleListener, and wires a GestureDetector to a GestureListener.
 * onTouchEvent feeds every event to the tracker but passes it to the gesture detector only while
 * no multi-touch scale is in progress. When a finger lifts, the scale is brought back into the
 * range 1 to getMaxZoom.
 */
package com.mivorio.dev130378.app146527;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ImageViewTouch extends ImageViewTouchBase {
    protected ScaleListener touchListener;
    MultiTouchTracker multiTouchTracker;
    protected GestureListener gestureListener;
    protected GestureDetector gestureDetector;

    protected float baseScale;
    protected float zoomStep;
    protected int zoomDirection;

    protected boolean dragging;
    protected int touchSlop;

    public ImageViewTouch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Cycles through zoom levels. Zooming in steps by zoomStep while two more steps still fit
     * under max; otherwise it jumps to max and flips direction, and the next call returns 1. For
     * example, with max 3 and step 1: current 1 gives 2, current 2 gives 3 and flips, and the next
     * call gives 1.
     */
    protected final float nextZoomLevel(float current, float max) {
        final float zoomLevel;
        if ( zoomDirection == 1 )  {
            if (current + zoomStep * 2 <= max) {
                zoomLevel = current + zoomStep;
            }
            else
            {
                zoomDirection = -1;
                zoomLevel = max;
            }
        }
        else
        {
            zoomDirection = 1;
            zoomLevel = 1.0f;
        }

        return zoomLevel;
    }

    @Override
    protected final void initialize() {
        super.initialize();
        touchSlop = ViewConfiguration.getTouchSlop();
        gestureListener = new GestureListener(this);
        touchListener = new ScaleListener(this);

        // Pick the multi-touch implementation supported by the platform
        Context context = getContext();
        MultiTouchTracker tracker;
        // SDK levels below 8 get the Eclair tracker; 8 and above get the Froyo one. The same test
        // picks the GestureDetector constructor below.
        if (Integer.parseInt(Build.VERSION.SDK) < 8)  {
            tracker = new EclairTouchTracker(context);
        }
        else
        {
            tracker = new FroyoTouchTracker(context);
        }
        tracker.listener = touchListener;
        multiTouchTracker = tracker;

        if (Integer.parseInt(Build.VERSION.SDK) < 8)  {
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }
        else
        {
            // Passes a null handler and true for ignoreMultitouch, so multi-finger input does not
            // trigger single-finger gestures.
            gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
        }

        baseScale = 1f;
        zoomDirection = 1;
    }

    @Override
    protected final void onScaleChanged(float scale) {
        super.onScaleChanged(scale);
        // baseScale follows the scale only outside a pinch, so during a pinch it keeps the scale
        // the gesture started from.
        if (!multiTouchTracker.isInProgress()) baseScale = scale;
    }

    @Override
    public final void setImageInternal(ImageHolder holder, boolean reset) {
        super.setImageInternal(holder, reset);

        // Recomputed for each image as a third of the maximum zoom; a max of 3 gives a step of 1.
        zoomStep = getMaxZoom() / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        multiTouchTracker.onTouchEvent(event);

        if (!multiTouchTracker.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                // Below 1 the image returns to 1 with duration argument 50; above the maximum it
                // eases back to max with 500.
                if (getScale() < 1f) {
                    zoomTo(1f, 50f);
                }

                if (getScale() > getMaxZoom()) {
                    zoomTo(getMaxZoom(), 500f);
                }

                break;
            }
        }

        // Every event is consumed, including those the gesture detector skipped.
        return true;
    }
}
