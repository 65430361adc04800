/*
 * Handles the analytics checkbox when only the legacy back end is active. Turning it off logs a
 * disable event and dispatches queued hits at once, and turning it on logs an enable event.
 * Returning true lets the checkbox save the new value.
 */
package com.mivorio.dev130378.app146527;

import android.preference.Preference;

import com.google.analytics.tracking.android.GAServiceManager;

final class LegacyAnalyticsToggleListener implements Preference.OnPreferenceChangeListener {

    //Called when the analytics checkbox is changed
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean disableAnalytics = !((Boolean) newValue);
        if(disableAnalytics) {
            AnalyticsHelper.logAnalyticsEvent("Analytics","Disabled in Prefs", null);
            GAServiceManager.getInstance().dispatch();
        }
        LegacyTracker legacyHelper = LegacyTrackerHolder.instance;
        if(!disableAnalytics)
            AnalyticsHelper.logAnalyticsEvent("Analytics","Enabled in Prefs", null);
        return true;
    }


}
