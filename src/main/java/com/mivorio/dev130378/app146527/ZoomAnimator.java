/*
 * Animates a linear zoom about a fixed centre by reposting itself to the view's handler until the
 * duration has elapsed.
 */
package com.mivorio.dev130378.app146527;

final class ZoomAnimator implements Runnable {
   final float duration;
   final long startTime;
   final float startZoom;
   final float zoomDelta;
   final float centerX;
   final float centerY;
   final ImageViewTouchBase base;

   ZoomAnimator(ImageViewTouchBase base, float duration, long startTime, float startZoom, float zoomDelta, float centerX, float centerY) {
      this.base = base;
      this.duration = duration;
      this.startTime = startTime;
      this.startZoom = startZoom;
      this.zoomDelta = zoomDelta;
      this.centerX = centerX;
      this.centerY = centerY;
   }

   @Override
   public final void run() {
      long now = System.currentTimeMillis();
      // Capping at the duration makes the last frame land exactly on startZoom + zoomDelta ×
      // duration.
      float currentMs = Math.min(this.duration, (float)(now - this.startTime));
      // zoomDelta is the scale change per elapsed millisecond
      float newScale = this.startZoom + this.zoomDelta * currentMs;
      // For example, with startZoom 1, zoomDelta 0.005 and duration 200, the scale is 1.5 at 100
      // ms and 2.0 at the end.
      this.base.zoomTo(newScale, this.centerX, this.centerY);
      // Reposting stops once the capped time equals the duration, which requires startTime to come
      // from the System.currentTimeMillis clock.
      if(currentMs < this.duration) {
         this.base.handler.post(this);
      }

   }
}
