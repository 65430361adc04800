package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.content.Context;

/**
 * An interstitial ad. The subclass names its timing (getDisplayTiming), loads, shows and closes
 * the ad and reports through notifyAdClosed and notifyAdFailed.
 */
abstract class InterstitialHelperBase {
    /** The activity the ad is shown over, while it is shown. */
    Activity displayActivity;
    /**
     * Set by the subclass; the base class never reads these fields.
     */
    boolean audioPaused;
    boolean audioServiceExists;
    /** The item playback resumes with once the ad closes, if any. */
    AudioItem pausedAudioItem;

    protected abstract BannerRunMode getDisplayTiming();

    protected abstract boolean loadAd(Activity activity);

    protected abstract boolean isAdReady();

    protected abstract boolean showAd(Activity activity);

    /**
     * These hooks do nothing here. A subclass overrides only those its network needs, so calling
     * any of them is always allowed.
     */
    protected void beginAdDisplay(Activity activity) {
    }

    protected void endAdDisplay(Context context) {
    }

    protected void notifyAdClosed() {
    }

    protected void notifyAdFailed() {
    }

    protected void onActivityPaused(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
