/*
 * Shows an AppLovin banner inside a view inflated from R.layout.applovin. It reports load results
 * to analytics and to the fallback callback. On failure it asks the callback for the next network,
 * passing its own ad view as the container, then hides that view. On success it tells the callback
 * to reset its fallback index.
 */
package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.view.View;

import com.applovin.adview.AppLovinAdView;

public final class AppLovinBannerHelper extends BannerView
                                        implements com.applovin.b.d {

    private String appKey = null;
    private AppLovinAdView adView = null;
    private Activity activity = null;

    public AppLovinBannerHelper(String applovinApp) {
        appKey = applovinApp;
    }

    /**
     * The inherited visible flag picks the event label. AdManager sets visible to true before
     * inflating, so banners it picks take the first branch. Otherwise the event also goes to
     * trackEvent and logLegacyFlag.
     */
    private void logStatus(String code) {
        if (visible) {
            AnalyticsHelper.sendManagerEvent("AppLovin Banner (Acme Pool)", code, null);
        } else {
            AnalyticsHelper.sendManagerEvent("AppLovin Banner (User Pool)", code, null);
            AnalyticsHelper.trackEvent("AppLovin Banner", code, null);
            AnalyticsHelper.logLegacyFlag();
        }
    }

    /**
     * Does nothing beyond logging unless adView was found during onViewInflated. The callback is
     * asked for the next network before adView is hidden, using adView as the container to inflate
     * into.
     */
    @Override
    public final void a(int errorC) {
        logStatus("Failed");

        if (adView != null) {
            Activity localActivity = activity;
            AppLovinAdView localAdView = adView;
            AdFallbackListener localCallback = callback;
            if (localCallback != null) {
                localCallback.getNextFallbackNetwork(localActivity, localAdView);
            }
            adView.setVisibility(View.GONE);
            adView.b();
        }
    }

    /**
     * Resetting lets the next failure start the fallback walk from the beginning.
     */
    @Override
    public final void a(com.applovin.b.a ad) {
        logStatus("Received");

        // Notify the listener that we successfully got an ad
        if (callback != null) {
            callback.resetFallbackIndex();
        }
    }


    //OVERRIDE
    @Override
    protected final boolean canShow() {
        return true;
    }

    /**
     * The activity is stored even when banner is null. The load listener is registered before
     * adView.a() is called. The method returns true for any non-null banner, even when R.id.adview
     * is absent.
     */
    @Override
    protected final boolean onViewInflated(Activity currentActivity, View banner) {
        boolean returnResult = false;

        activity = currentActivity;

        if (banner != null) {
            com.applovin.b.l.a(banner.getContext());
            com.applovin.b.l.b(banner.getContext());

            adView = (AppLovinAdView) banner.findViewById(R.id.adview);

            if (adView != null) {
                adView.setAdLoadListener(this);
                adView.a();
            }

            banner.setVisibility(View.VISIBLE);
            returnResult = true;
        }

        return  returnResult;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.applovin;
    }

    @Override
    protected final int getViewStubId() {
        return R.id.ad_stub;
    }

    /**
     * Clears the stored activity only when the same instance is passed, so destroying some other
     * activity leaves it in place.
     */
    @Override
    protected final void onDestroy(Activity currentActivity) {
        if (currentActivity != null &&
                activity != null &&
                currentActivity == activity) {
            activity = null;
        }
    }
}
