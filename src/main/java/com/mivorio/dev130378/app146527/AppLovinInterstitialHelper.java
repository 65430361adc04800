/*
 * Loads and shows an AppLovin interstitial for the current activity. While the ad is shown, it
 * pauses audio playing through AudioService and resumes it after the ad closes. It registers
 * itself for both AppLovin listener interfaces when loading. Failures and closes are reported to
 * the base class through notifyAdFailed and notifyAdClosed. Activity pause or destroy drops the
 * loaded ad.
 */
package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class AppLovinInterstitialHelper extends InterstitialHelperBase
                                                implements com.applovin.b.c, com.applovin.b.d {
    //Applovin
    private String appKey = null;
    private com.applovin.adview.c interstitialAd;

    public AppLovinInterstitialHelper(String applovinApp) {
        appKey = applovinApp;
    }

    /**
     * If appKey equals the empty string, only the first manager event is sent. Any other value,
     * including null, also calls trackEvent and logLegacyFlag.
     */
    private void logStatus(String code) {
        if ("".equals(appKey)) {
            AnalyticsHelper.sendManagerEvent("AppLovin Interstitial (Acme Pool)", code, null);
        } else {
            AnalyticsHelper.sendManagerEvent("AppLovin Interstitial (User Pool)", code, null);
            AnalyticsHelper.trackEvent("AppLovin Interstitial", code, null);
            AnalyticsHelper.logLegacyFlag();
        }
    }

    @Override
    protected final BannerRunMode getDisplayTiming() {
        return BannerRunMode.RUN_ON_CLOSED;
    }

    /**
     * Drops the ad, so isAdReady reports false until loadAd runs again.
     */
    @Override
    public final void a(int errorCode) {
        String error = "AppLovin failedToReceiveAd - Ad failed to load. Code: " + errorCode;
        logStatus("Failed");

        interstitialAd = null;

        // notify delegate
        notifyAdFailed();

    }

    @Override
    public final void a(com.applovin.b.a ad) {
        logStatus("Received");
    }

    /**
     * Returns true only when an ad object was created for a non-null activity. Whether it has
     * finished loading is checked separately by isAdReady.
     */
    @Override
    protected final boolean loadAd(Activity currentActivity) {
        boolean returnResult = false;

        if (currentActivity != null) {
            com.applovin.b.l.a(currentActivity);

            interstitialAd = com.applovin.adview.b.a(
                    com.applovin.b.l.b(currentActivity),
                    currentActivity);

            if (interstitialAd != null) {
                interstitialAd.a((com.applovin.b.d) this);
                interstitialAd.a((com.applovin.b.c) this);
            }

            if (interstitialAd != null) {
                returnResult = true;
            }
        }

        return returnResult;
    }

    @Override
    public final void b(com.applovin.b.a ad) {

    }

    @Override
    protected final boolean isAdReady() {
        return (interstitialAd != null && interstitialAd.b());
    }

    /**
     * Shows the ad only if one exists and its b() returns true. Otherwise it logs a warning and
     * returns false.
     */
    @Override
    protected final boolean showAd(Activity currentActivity) {
        boolean returnResult = false;

        if (interstitialAd != null) {
            if (interstitialAd.b()) {
                displayActivity = currentActivity;
                beginAdDisplay(currentActivity);
                audioPaused = true;
                // startService returns null when AudioService cannot be found. In that case the
                // display state set just above is rolled back, but the ad is still shown and true
                // is returned.
                audioServiceExists = (currentActivity.startService(new Intent("com.mivorio.dev130378.app146527.audio.action.PAUSE_IF_PLAYING",
                        null, currentActivity, AudioService.class) ) != null);

                if (!audioServiceExists) {
                    displayActivity = null;
                    audioPaused = false;
                    endAdDisplay(currentActivity);
                }
                interstitialAd.a();
                returnResult = true;
            } else {
                String error = "AppLovin interstitial not shown - ad not loaded.";
                Log.w("AppLovinInterstitialHelper ", error);
            }
        } else {
            String error = "AppLovin interstitial not shown - mInterstitial is null.";
            Log.w("AppLovinInterstitialHelper ", error);
        }

        return  returnResult;
    }

    /**
     * The base class runs first; then the ad is released. A show after resuming fails until a new
     * loadAd call.
     */
    @Override
    protected final void onActivityPaused(Activity currentActivity) {
        super.onActivityPaused(currentActivity);

        if (interstitialAd != null) {
            interstitialAd.c();
            interstitialAd = null;
        }
    }

    /**
     * Audio is resumed only if showAd found the service. A saved pausedAudioItem is sent back with
     * a play-if-paused request and then cleared; with none saved, only audioPaused is reset.
     * displayActivity is cleared before the close is reported.
     */
    @Override
    public final void c(com.applovin.b.a ad) {
        interstitialAd = null;

        // resume audio
        Context localActivity = displayActivity;
        if (localActivity != null && audioServiceExists) {
            endAdDisplay(localActivity);
            if (pausedAudioItem != null) {
                Intent intent = new Intent("com.mivorio.dev130378.app146527.audio.action.PLAY_IF_PAUSED", null, localActivity,
                        AudioService.class);
                intent.putExtra("com.mivorio.dev130378.app146527.extra.AUDIO_ITEM", pausedAudioItem);
                localActivity.startService(intent);
                pausedAudioItem = null;
            } else {
                audioPaused = false;
            }
        }

        // notify delegate
        displayActivity = null;
        notifyAdClosed();

    }

    @Override
    public final void onActivityDestroyed(Activity currentActivity) {
        super.onActivityDestroyed(currentActivity);
        if (interstitialAd != null) {
            interstitialAd.c();
            interstitialAd = null;
        }
    }
}
