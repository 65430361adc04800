/*
 * Starts an animation on a view when run. The view is held weakly so a queued runnable does not
 * keep it alive.
 */
package com.mivorio.dev130378.app146527;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationRunnable implements Runnable{

    private final WeakReference<View> viewRef;
    private final Animation animation;

    public AnimationRunnable(View view, Animation animation) {
        viewRef = new WeakReference<View>(view);
        this.animation = animation;
    }

    @Override
    public final void run() {
        View view = viewRef.get();
        Animation anim = animation;
        // Does nothing if the view has been collected, no animation was given, or the view is
        // GONE.
        if (view != null && anim != null && view.getVisibility() != View.GONE) {
            view.startAnimation(anim);
        }
    }

}
