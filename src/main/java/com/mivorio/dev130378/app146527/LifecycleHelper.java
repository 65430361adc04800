package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewStub;

/**
 * Lifecycle hooks every screen forwards to; the ad helpers follow pause, stop and destroy.
 */
public final class LifecycleHelper {
    private LifecycleHelper() {
    }

    /** Called before every launch; no interstitial is configured, so there is no count to reset. */
    public static void reset() {
    }

    /** Runs the task now: no interstitial is configured that would show first. */
    public static void runTask(Activity activity, Runnable task) {
        task.run();
    }

    /**
     * Gives the screen's layout an ad sandbox and lets AdManager's fallback walk fill it;
     * AdConfig.NONE, the shipped setting, adds nothing. The sandbox goes first when atTop is set.
     */
    public static void setupLayout(Activity activity, ViewGroup layout, AdConfig adConfig, boolean atTop) {
        // Returns before any view is added, so NONE leaves the layout untouched.
        if (layout == null || adConfig == AdConfig.NONE) return;
        final ViewStub sandbox = new ViewStub(activity);
        // Given a fixed id, so the stub can be found again by that id.
        sandbox.setId(R.id.ad_stub);
        // Index 0 puts the sandbox above the existing children. Otherwise it goes after them.
        if (atTop) layout.addView(sandbox, 0);
        else layout.addView(sandbox);
        new AdManager().getNextFallbackNetwork(activity, sandbox);
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onRestart() {
    }

    public static void onBackPressed(Activity activity) {
    }

    public static void onPause(Activity activity) {
        // Forwarded so that ads pause with the screen. Every screen must call this from its own
        // onPause.
        AdManager.pauseAll(activity);
    }

    public static void onStop(Activity activity) {
        AdManager.stopAll(activity);
    }

    public static void onDestroy(Activity activity) {
        // Forwarded so the ads of a destroyed screen are released.
        AdManager.destroyAll(activity);
    }
}
