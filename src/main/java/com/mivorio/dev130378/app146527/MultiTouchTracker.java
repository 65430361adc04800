package com.mivorio.dev130378.app146527;

import android.view.MotionEvent;

/**
 * Reads pinch gestures from a view's touch events and reports them to its listener.
 */
abstract class MultiTouchTracker {
    /**
     * May be null. A tracker must check it before reporting.
     */
    ScaleGestureListener listener;

    /** Whether a pinch is going on. */
    abstract boolean isInProgress();

    abstract boolean onTouchEvent(MotionEvent event);
}
