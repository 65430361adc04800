package com.mivorio.dev130378.app146527;

import android.app.Activity;

/**
 * Runs at the end of each screen's onCreate.
 */
public final class StartupHelper {
    private StartupHelper() {
    }

    public static void run(Activity activity) {
        AnalyticsHelper.trackScreenView(activity.getClass().getSimpleName());
    }
}
