/*
 * Receives the opt-out state asked for through AnalyticsManager.setOptOutCallback and writes its
 * inverse to enable_analytics and the checkbox, so settings shows what the library reports.
 */
package com.mivorio.dev130378.app146527;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;

import com.google.analytics.tracking.android.GoogleAnalytics;

//Keeps the analytics preference and its checkbox in sync with the opt-out state
final class OptOutCallback implements GoogleAnalytics.AppOptOutCallback {

    final SharedPreferences prefs;
    final CheckBoxPreference prefsCheckBox;

    OptOutCallback(SharedPreferences prefs, CheckBoxPreference prefsCheckBox) {
        this.prefs = prefs;
        this.prefsCheckBox = prefsCheckBox;
    }

    @Override
    public void reportAppOptOut(boolean optOut) {
        boolean enabled = !optOut;
        // The stored value is committed synchronously before the checkbox is updated.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("enable_analytics", enabled);
        edit.commit();
        prefsCheckBox.setChecked(enabled);
    }
}
