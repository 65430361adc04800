package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.content.Context;

/**
 * An interstitial ad shown in front of a task (a screen launch); getDisplayTiming says when the
 * task runs. The subclass loads, shows and closes the ad and reports through notifyAdClosed and
 * notifyAdFailed.
 */
abstract class InterstitialHelperBase {
    /** The activity the ad is shown over, while it is shown. */
    Activity displayActivity;
    boolean audioPaused;
    boolean audioServiceExists;
    /** The item playback resumes with once the ad closes, if any. */
    AudioItem pausedAudioItem;

    private Runnable pendingTask;
    private boolean displaying;

    protected abstract BannerRunMode getDisplayTiming();

    protected abstract boolean loadAd(Activity activity);

    protected abstract boolean isAdReady();

    protected abstract boolean showAd(Activity activity);

    /**
     * Shows a ready ad, running the task at the point the timing names; with no ad ready, or one
     * already on screen, the task runs at once (and the next ad is loaded).
     */
    public final void runTask(Activity activity, Runnable task) {
        if (displaying || !isAdReady()) {
            if (!displaying) loadAd(activity);
            task.run();
            return;
        }
        final BannerRunMode timing = getDisplayTiming();
        if (timing == BannerRunMode.RUN_BEFORE_SHOWING) task.run();
        else pendingTask = task;
        // An ad that would not show must not swallow the task.
        if (!showAd(activity) || timing == BannerRunMode.RUN_AFTER_SHOWING) runPendingTask();
    }

    /** Runs the task kept for later, once; HANDLED_BY_SUBCLASS subclasses call it themselves. */
    protected final void runPendingTask() {
        final Runnable task = pendingTask;
        pendingTask = null;
        if (task != null) task.run();
    }

    protected void beginAdDisplay(Activity activity) {
        displaying = true;
    }

    protected void endAdDisplay(Context context) {
        displaying = false;
    }

    protected void notifyAdClosed() {
        final BannerRunMode timing = getDisplayTiming();
        if (timing == BannerRunMode.RUN_ON_CLOSED || timing == BannerRunMode.RUN_ON_CLOSED_OR_FAILED)
            runPendingTask();
    }

    protected void notifyAdFailed() {
        if (getDisplayTiming() == BannerRunMode.RUN_ON_CLOSED_OR_FAILED) runPendingTask();
    }

    protected void onActivityPaused(Activity activity) {
    }

    /** The task of a destroyed activity is dropped with it. */
    public void onActivityDestroyed(Activity activity) {
        if (displayActivity == activity) {
            displayActivity = null;
            pendingTask = null;
        }
    }
}
