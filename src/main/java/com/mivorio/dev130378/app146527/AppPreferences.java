package com.mivorio.dev130378.app146527;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * Preferences screen, reached from the common options menu: the analytics opt-out.
 */
public class AppPreferences extends SherlockPreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, once the preference activity has set itself up.
        AnalyticsHelper.addAnalyticsPreferences(this);
    }
}
