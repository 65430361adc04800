package com.mivorio.dev130378.app146527;

/**
 * Receives the steps of a pinch from a MultiTouchTracker.
 */
interface ScaleGestureListener {
    /**
     * @param scaleFactor the change of finger span since the last accepted step
     * @return true when the step was used, so the next factor is measured from this span
     */
    boolean onScale(float scaleFactor, float focusX, float focusY);
}
