package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.provider.Settings;

/**
 * Banners slide away only while the system's animations are on.
 */
final class BannerAnimation {
    private BannerAnimation() {
    }

    static boolean isEnabled(Activity activity) {
        // A missing setting counts as 1.0, so animations are treated as on.
        return Settings.Global.getFloat(activity.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) != 0f;
    }
}
