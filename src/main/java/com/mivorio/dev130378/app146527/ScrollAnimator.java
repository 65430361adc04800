/*
 * Animates a pan toward targetX, targetY over 500 ms by reposting itself to the view's handler
 * each frame, easing the position with easeOutCubic.
 */
package com.mivorio.dev130378.app146527;

import android.graphics.RectF;

final class ScrollAnimator implements Runnable {
    final ImageViewTouchBase base;
    final float targetX;
    final float targetY;
    final float duration;
    float currentX;
    float currentY;
    final long startTime;

    /**
     * startTime must be a System.currentTimeMillis value, since run measures elapsed time against
     * that clock.
     */
    ScrollAnimator(ImageViewTouchBase base, long startTime, float targetX, float targetY) {
        this.base = base;
        this.duration = 500.0F;
        this.startTime = startTime;
        this.targetX = targetX;
        this.targetY = targetY;
        this.currentX = 0.0F;
        this.currentY = 0.0F;
    }

    @Override
    public final void run() {
        long now = System.currentTimeMillis();
        // Elapsed time is capped at the duration, so the last frame uses the exact end values.
        float currentMs = Math.min(this.duration, (float)(now - this.startTime));
        float newX = Easing.easeOutCubic(currentMs, this.targetX, this.duration);
        float newY = Easing.easeOutCubic(currentMs, this.targetY, this.duration);
        // panBy receives only the change since the previous frame, while currentX and currentY
        // keep the running total.
        this.base.panBy(newX - this.currentX, newY - this.currentY);
        this.currentX = newX;
        this.currentY = newY;
        if(currentMs < this.duration) {
            this.base.handler.post(this);
        } else {
            // After the final frame, any left or top offset that getCenter reports is scrolled
            // away in one step.
            RectF centerRect = this.base.getCenter();
            if(centerRect.left != 0.0F || centerRect.top != 0.0F) {
                this.base.scrollBy(centerRect.left, centerRect.top);
            }
        }

    }
}
