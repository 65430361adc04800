/*
 * Abstract banner that a subclass fills in by supplying its layout, its ViewStub id, a canShow
 * gate and setup for the inflated view. attachAnimated inflates the layout into a caller-given
 * container and, for UP or DOWN when BannerAnimation is enabled, schedules a 500 ms slide-out 20
 * seconds later. show instead inflates into the activity's ViewStub with a 50dp minimum height and
 * collapses the stub if anything fails. Lifecycle hooks default to no-ops.
 */
package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class BannerView
{
  AdFallbackListener callback;
  private boolean dismissed = false;
  boolean visible = false;

  /**
   * Returns true once a view is inflated and added to container, and false when activity or
   * container is null, canShow() is false or inflation yields null; onViewInflated's own result is
   * ignored here.
   */
  public boolean attachAnimated(Activity activity, ViewGroup container, AdConfig adConfig)
  {
    boolean shown;
    if ((activity != null) && (container != null))
    {
      shown = false;
      LayoutInflater inflater = activity.getLayoutInflater();
      int layoutId = getLayoutId();
      View view;
      if ((canShow()) && (inflater != null))
      {
        view = inflater.inflate(layoutId, null);
        if (view != null)
          onViewInflated(activity, view);
      }
      else
      {
        view = null;
      }
      if (view != null)
      {
        container.addView(view);
        // Slide the banner out of view after a delay
        switch (adConfig)
        {
        // DOWN slides the banner down by its own height (toY 1.0 relative to self) and returns
        // true straight from this branch.
        case DOWN:
          if (BannerAnimation.isEnabled(activity))
          {
            Handler handler = new Handler();
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
            animation.setDuration(500L);
            animation.setInterpolator(new AccelerateInterpolator(1.0F));
            animation.setAnimationListener(new HideAfterAnimation(view));
            // The Handler is bound to the calling thread's looper, and the runnable gets the view
            // and animation only after the 20000 ms delay.
            handler.postDelayed(new AnimationRunnable(view, animation), 20000L);
            return true;
          }
          break;
        // UP uses the same timing but moves up by the banner's height (toY -1.0), then falls
        // through to shown = true.
        case UP:
          if (BannerAnimation.isEnabled(activity))
          {
            Handler handler = new Handler();
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
            animation.setDuration(500L);
            animation.setInterpolator(new AccelerateInterpolator(1.0F));
            animation.setAnimationListener(new HideAfterAnimation(view));
            handler.postDelayed(new AnimationRunnable(view, animation), 20000L);
          }
          break;
        default:
          break;
        }
        shown = true;
      }
    }
    else
    {
      shown = false;
    }
    return shown;
  }

  protected abstract boolean canShow();

  protected abstract int getLayoutId();

  protected abstract int getViewStubId();

  protected void onDestroy(Activity activity)
  {
  }

  protected void onPause(Activity activity)
  {
  }

  protected void onResume(Activity activity)
  {
  }

  protected void onStop(Activity activity)
  {
  }

  /**
   * Subclass setup for a freshly inflated view; show() returns this result, while attachAnimated
   * discards it.
   */
  protected abstract boolean onViewInflated(Activity activity, View view);

  /**
   * Returns onViewInflated's result, or false when canShow() is false, activity or the stub is
   * null, BannerSupport rejects the activity, or inflation returns null.
   */
  public boolean show(Activity activity)
  {
    boolean shown;
    if ((canShow()) && (activity != null))
    {
      ViewStub stub = (ViewStub)activity.findViewById(getViewStubId());
      if ((activity != null) && (stub != null))
      {
        if (BannerSupport.isSupported(activity))
        {
          // Minimum height of 50dp in pixels
          int minHeight = (int)((activity != null ? activity.getResources().getDisplayMetrics().density : 1.0F) * 50.0F + 0.5F);
          stub.setLayoutResource(getLayoutId());
          // NO_ID keeps the inflated view's own id.
          stub.setInflatedId(View.NO_ID);
          View view = stub.inflate();
          if (view != null)
          {
            if (minHeight > 0)
              view.setMinimumHeight(minHeight);
            shown = onViewInflated(activity, view);
          }
          else
          {
            shown = false;
          }
        }
        else
        {
          shown = false;
        }
        // On any failure the stub is set to GONE so it reserves no layout space.
        if (!shown)
          stub.setVisibility(View.GONE);
      }
      else
      {
        shown = false;
      }
    }
    else
    {
      shown = false;
    }
    return shown;
  }
}
