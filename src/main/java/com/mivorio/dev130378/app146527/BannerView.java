package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public abstract class BannerView
{
  AdFallbackListener callback;
  private boolean dismissed = false;
  boolean visible = false;

  /**
   * Inflates the banner into the given container; returns false if either argument is null,
   * canShow is false or inflation yields nothing.
   */
  public boolean attachAnimated(Activity paramActivity, ViewGroup paramViewGroup, AdConfig paramAdConfig)
  {
    boolean bool;
    if ((paramActivity != null) && (paramViewGroup != null))
    {
      bool = false;
      LayoutInflater localLayoutInflater = paramActivity.getLayoutInflater();
      int i = getLayoutId();
      View localView;
      if ((canShow()) && (localLayoutInflater != null))
      {
        localView = localLayoutInflater.inflate(i, null);
        if (localView != null)
          onViewInflated(paramActivity, localView);
      }
      else
      {
        localView = null;
      }
      if (localView != null)
      {
        paramViewGroup.addView(localView);
        // Slide the banner out of view after a delay
        switch (paramAdConfig)
        {
        // Slides the banner down by its own height over 500 ms, starting 20 s after it is added.
        case DOWN:
          if (BannerAnimation.isEnabled(paramActivity))
          {
            Handler localHandler1 = new Handler();
            TranslateAnimation localTranslateAnimation1 = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
            localTranslateAnimation1.setDuration(500L);
            localTranslateAnimation1.setInterpolator(new AccelerateInterpolator(1.0F));
            localTranslateAnimation1.setAnimationListener(new HideAfterAnimation(localView));
            localHandler1.postDelayed(new AnimationRunnable(localView, localTranslateAnimation1), 20000L);
            // This case returns early, while UP falls through to the common true result; both
            // report success.
            return true;
          }
          break;
        case UP:
          if (BannerAnimation.isEnabled(paramActivity))
          {
            Handler localHandler2 = new Handler();
            // Same as DOWN but slides upward, by minus one view height.
            TranslateAnimation localTranslateAnimation2 = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, -1.0F);
            localTranslateAnimation2.setDuration(500L);
            localTranslateAnimation2.setInterpolator(new AccelerateInterpolator(1.0F));
            localTranslateAnimation2.setAnimationListener(new HideAfterAnimation(localView));
            localHandler2.postDelayed(new AnimationRunnable(localView, localTranslateAnimation2), 20000L);
          }
          break;
        default:
          break;
        }
        bool = true;
      }
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  protected abstract boolean canShow();

  protected abstract int getLayoutId();

  protected abstract int getViewStubId();

  protected void onDestroy(Activity paramActivity)
  {
  }

  protected void onPause(Activity paramActivity)
  {
  }

  protected void onResume(Activity paramActivity)
  {
  }

  protected void onStop(Activity paramActivity)
  {
  }

  protected abstract boolean onViewInflated(Activity paramActivity, View paramView);

  /**
   * Inflates the banner through its ViewStub; on any failure the stub is hidden and false
   * returned.
   */
  public boolean show(Activity paramActivity)
  {
    boolean bool;
    if ((canShow()) && (paramActivity != null))
    {
      ViewStub localViewStub = (ViewStub)paramActivity.findViewById(getViewStubId());
      if ((paramActivity != null) && (localViewStub != null))
      {
        if (BannerSupport.isSupported(paramActivity))
        {
          // Minimum height of 50dp in pixels
          int j = (int)((paramActivity != null ? paramActivity.getResources().getDisplayMetrics().density : 1.0F) * 50.0F + 0.5F);
          localViewStub.setLayoutResource(getLayoutId());
          // An inflated id of -1 keeps the inflated view's own id.
          localViewStub.setInflatedId(-1);
          View localView = localViewStub.inflate();
          if (localView != null)
          {
            if (j > 0)
              localView.setMinimumHeight(j);
            bool = onViewInflated(paramActivity, localView);
          }
          else
          {
            bool = false;
          }
        }
        else
        {
          bool = false;
        }
        if (!bool)
          localViewStub.setVisibility(View.GONE);
      }
      else
      {
        bool = false;
      }
    }
    else
    {
      bool = false;
    }
    return bool;
  }
}
