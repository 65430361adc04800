/*
 * Hands touch events to the platform ScaleGestureDetector and passes its scale factor and focus
 * point on to the inherited listener, so the pinch logic stays in the platform.
 */
package com.mivorio.dev130378.app146527;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch tracking through the platform's ScaleGestureDetector (API 8 and up).
 */
final class FroyoTouchTracker extends MultiTouchTracker {
    private final ScaleGestureDetector detector;

    FroyoTouchTracker(Context context) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The listener's answer goes back to the detector: true starts the next factor
                // from this event, false lets the factor keep growing from the last accepted one.
                return listener != null && listener.onScale(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
            }
        });
    }

    @Override
    boolean isInProgress() {
        return detector.isInProgress();
    }

    @Override
    boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
