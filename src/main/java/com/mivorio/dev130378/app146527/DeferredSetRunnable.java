package com.mivorio.dev130378.app146527;

/**
 * Calls base.a later with the holder's bitmap, its rotation and flag.
 */
final class DeferredSetRunnable implements Runnable {
   final ImageViewTouchBase base;
   final ImageHolder state;
   final boolean flag;

   DeferredSetRunnable(ImageViewTouchBase base, ImageHolder state, boolean flag) {
      this.base = base;
      this.state = state;
      this.flag = flag;
   }

   @Override
   public final void run() {
      this.base.setImageRotateBitmapReset(this.state.bitmap, this.state.getRotation(), this.flag);
   }
}
