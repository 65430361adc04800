package com.mivorio.dev130378.app146527;

final class ScaleListener implements ScaleGestureListener {
   final ImageViewTouch view;

   ScaleListener(ImageViewTouch view) {
      this.view = view;
   }

   /**
    * Scales relative to baseScale and clamps to between 0.9 and getMaxZoom(). For example,
    * baseScale 2 and factor 1.5 give 3 unless maxZoom is lower. It also sets dragging.
    */
   @Override
   public final boolean onScale(float scaleFactor, float focusX, float focusY) {
      this.view.dragging = true;
      float scale = this.view.baseScale * scaleFactor;
      scale = Math.min(this.view.getMaxZoom(), Math.max(scale, 0.9F));
      this.view.zoomTo(scale, focusX, focusY);
      this.view.baseScale = Math.min(this.view.getMaxZoom(), Math.max(scale, 0.9F));
      this.view.zoomDirection = 1;
      this.view.invalidate();
      return true;
   }
}
