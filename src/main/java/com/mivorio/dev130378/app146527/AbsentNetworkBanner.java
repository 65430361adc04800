package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.view.View;

/**
 * Base of the banners for ad networks whose SDK is not in the build: none can show, so
 * AdManager's walk passes over them.
 */
abstract class AbsentNetworkBanner extends BannerView {
    @Override
    protected final boolean canShow() {
        // Always false, so AdManager's walk skips this network and inflates nothing for it.
        return false;
    }

    @Override
    protected final int getLayoutId() {
        return 0;
    }

    @Override
    protected final int getViewStubId() {
        return 0;
    }

    @Override
    protected final boolean onViewInflated(Activity activity, View view) {
        return false;
    }
}
