package com.mivorio.dev130378.app146527;

import android.app.Activity;

/**
 * A standard 320x50 dp banner needs a screen at least 320 dp wide.
 */
final class BannerSupport {
    private static final int BANNER_WIDTH_DP = 320;

    private BannerSupport() {
    }

    static boolean isSupported(Activity activity) {
        // screenWidthDp follows the current orientation, so rotating can change the answer.
        return activity.getResources().getConfiguration().screenWidthDp >= BANNER_WIDTH_DP;
    }
}
