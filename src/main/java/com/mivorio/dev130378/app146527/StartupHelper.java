package com.mivorio.dev130378.app146527;

import android.app.Activity;

/**
 * Runs at the end of each screen's onCreate.
 */
public final class StartupHelper {
    /**
     * Private so the class is only used through its static method.
     */
    private StartupHelper() {
    }

    /** No start-up step is configured in this build, so there is nothing to run. */
    public static void run(Activity activity) {
    }
}
