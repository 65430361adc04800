/*
 * Every override returns false or 0, so callers that check a result see this adapter decline to
 * inflate, attach, show or report that it can show.
 */
package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

// Ad provider stub that never shows anything.
public final class NoOpBannerAdapter extends BannerView {
    @Override
    protected boolean onViewInflated(Activity activity, View root) {
        return false;
    }

    @Override
    public boolean attachAnimated(Activity activity, ViewGroup target, AdConfig adType) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getViewStubId() {
        return 0;
    }

    @Override
    public boolean show(Activity activity) {
        return false;
    }

    @Override
    protected boolean canShow() {
        return false;
    }
}
