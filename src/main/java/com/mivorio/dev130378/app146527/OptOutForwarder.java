/*
 * Copies an opt-out report into the stored enable_analytics flag through the manager's application
 * context; a null context makes the write do nothing.
 */
package com.mivorio.dev130378.app146527;

import com.google.analytics.tracking.android.GoogleAnalytics;

final class OptOutForwarder implements GoogleAnalytics.AppOptOutCallback {

    final AnalyticsManager manager;

    OptOutForwarder(AnalyticsManager manager) {
        this.manager = manager;
    }

    @Override
    public void reportAppOptOut(boolean gaOptOutEnabled) {
        AnalyticsHelper.setAnalyticsEnabled(manager.context, !gaOptOutEnabled);
    }
}
