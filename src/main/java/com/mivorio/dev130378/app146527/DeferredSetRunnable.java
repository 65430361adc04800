package com.mivorio.dev130378.app146527;

/**
 * Calls base.setImageRotateBitmapReset later with the holder's bitmap, its rotation and reset.
 */
final class DeferredSetRunnable implements Runnable {
   final ImageViewTouchBase base;
   final ImageHolder state;
   final boolean reset;

   DeferredSetRunnable(ImageViewTouchBase base, ImageHolder state, boolean reset) {
      this.base = base;
      this.state = state;
      this.reset = reset;
   }

   @Override
   public final void run() {
      this.base.setImageRotateBitmapReset(this.state.bitmap, this.state.getRotation(), this.reset);
   }
}
