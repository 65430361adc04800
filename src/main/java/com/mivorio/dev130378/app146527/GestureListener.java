/*
 * Turns gestures detected on an ImageViewTouch into zoom, pan, click and long-click actions on
 * that view. The handlers that act read the view's scale, max zoom and pinch tracker, then redraw
 * it. Double tap also resets baseScale, the value ScaleListener scales from.
 */
package com.mivorio.dev130378.app146527;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
   final ImageViewTouch view;

   GestureListener(ImageViewTouch view) {
      this.view = view;
   }

   @Override
   public final boolean onDoubleTap(MotionEvent e) {
      float scale = this.view.getScale();
      // nextZoomLevel picks the next step, and the result is clamped to between 0.9 and maxZoom;
      // for example, a step of 5 with maxZoom 3 gives 3, and a step of 0.5 gives 0.9.
      float targetScale = this.view.nextZoomLevel(scale, this.view.getMaxZoom());
      targetScale = Math.min(this.view.getMaxZoom(), Math.max(targetScale, 0.9F));
      // Stored so that a following pinch scales from the new level rather than the old one.
      this.view.baseScale = targetScale;
      this.view.zoomTo(targetScale, e.getX(), e.getY(), 200.0F);
      this.view.invalidate();
      return super.onDoubleTap(e);
   }

   @Override
   public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // Only single-pointer flings count, and only while no pinch is in progress.
      // Velocity is divided by 3 to damp the motion.
      if(e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1 && !this.view.multiTouchTracker.isInProgress()) {
         this.view.smoothScrollBy(velocityX / 3.0F, velocityY / 3.0F);
         this.view.invalidate();
         return super.onFling(e1, e2, velocityX, velocityY);
      } else {
         // Returning false reports the fling as unhandled.
         return false;
      }
   }

   @Override
   public final void onLongPress(MotionEvent e) {
      super.onLongPress(e);
      // dragging is set by ScaleListener.onScale, so a long press is ignored once pinching has occurred.
      if(!this.view.dragging) {
         this.view.performLongClick();
         ImageViewTouch.noteLongPress();
      }

   }

   @Override
   public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // Panning is refused at a scale of exactly 1.0 and while more than one finger is down. The
      // detector's distances are the previous position minus the current one, so they are negated
      // to move the image with the finger.
      if(e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1 && !this.view.multiTouchTracker.isInProgress() && this.view.getScale() != 1.0F) {
         this.view.scrollBy(-distanceX, -distanceY);
         this.view.invalidate();
         return super.onScroll(e1, e2, distanceX, distanceY);
      } else {
         return false;
      }
   }

   @Override
   public final boolean onSingleTapConfirmed(MotionEvent e) {
      // performClick returns true when a click listener handled the tap; otherwise the default
      // result is returned.
      return this.view.performClick()?true:super.onSingleTapConfirmed(e);
   }
}
