/*
 * Turns raw two-finger touch events into scale steps for the listener it inherits from
 * MultiTouchTracker. A pinch begins only when the second finger lands farther than the touch slop
 * from the first. While it lasts, each move reports the ratio of the new finger distance to the
 * last accepted one. Lifting fingers, or the gesture ending or being cancelled, clears inProgress.
 */
package com.mivorio.dev130378.app146527;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pinch tracking from the first two pointers, for platforms without ScaleGestureDetector.
 */
final class EclairTouchTracker extends MultiTouchTracker {
    /** Fingers closer than this are not read as a pinch. */
    private final float minSpan;
    private boolean inProgress;
    private float previousSpan;

    EclairTouchTracker(Context context) {
        // The slop is in pixels for this screen, so the minimum pinch width scales with density.
        minSpan = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    boolean isInProgress() {
        return inProgress;
    }

    @Override
    boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The count includes the finger going down, so 2 means the second finger has just
                // landed; a third finger does not restart the pinch.
                if (event.getPointerCount() == 2) {
                    previousSpan = span(event);
                    inProgress = previousSpan > minSpan;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    final float span = span(event);
                    final float focusX = (event.getX(0) + event.getX(1)) / 2f;
                    final float focusY = (event.getY(0) + event.getY(1)) / 2f;
                    // The factor is relative: if previousSpan is 100 and span is 150, onScale gets
                    // 1.5. The baseline moves only when the listener returns true, so after a
                    // refusal the next factor is still measured from 100.
                    if (span > minSpan && listener != null && listener.onScale(span / previousSpan, focusX, focusY)) {
                        previousSpan = span;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the pinch; with three or more it goes on.
                if (event.getPointerCount() <= 2) {
                    inProgress = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
            default:
                break;
        }
        // Every event is reported as consumed, whether or not it formed part of a pinch.
        return true;
    }

    private static float span(MotionEvent event) {
        final float dx = event.getX(0) - event.getX(1);
        final float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
