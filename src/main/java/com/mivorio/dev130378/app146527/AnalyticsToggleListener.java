/*
 * Handles the analytics checkbox when AnalyticsManager is active. Turning it off logs and
 * dispatches a disable event before opting out, and turning it on clears the opt-out before
 * logging an enable event, so each event is sent while opt-out is off. Returning true saves the
 * new value.
 */
package com.mivorio.dev130378.app146527;

import android.preference.Preference;

import com.google.analytics.tracking.android.GAServiceManager;

final class AnalyticsToggleListener implements Preference.OnPreferenceChangeListener {

    //Called when the analytics checkbox is changed
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean disableAnalytics = !((Boolean) newValue);
        if(disableAnalytics) {
            AnalyticsHelper.logAnalyticsEvent("Analytics","Disabled in Prefs", null);
            GAServiceManager.getInstance().dispatch();
        }
        AnalyticsManager.getInstance().setOptOut(disableAnalytics);
        if(!disableAnalytics)
            AnalyticsHelper.logAnalyticsEvent("Analytics","Enabled in Prefs", null);
        return true;
    }


}
