/*
 * BannerView variant that never displays anything: every boolean override reports failure with
 * false, and both resource ids come back as 0.
 */
package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DisabledBehavior extends BannerView {

    @Override
    protected final boolean canShow() {
        return false;
    }

    @Override
    public final boolean show(final Activity activity) {
        return false;
    }

    @Override
    protected final boolean onViewInflated(final Activity activity, final View adView) {
        return false;
    }

    /**
     * The root view and config are ignored; nothing is attached and no animation runs.
     */
    @Override
    public final boolean attachAnimated(final Activity activity, final ViewGroup rootView,
                                        final AdConfig config) {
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

}
