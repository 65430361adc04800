/*
 * Routes the app's analytics to up to three back ends chosen by static flags: EasyTracker,
 * AnalyticsManager and a legacy holder. Lifecycle calls, screen views and events go to each
 * enabled back end, and logAnalyticsEvent sends one event to all of them. The user's choice is
 * kept in the default SharedPreferences under enable_analytics, and the settings screen ties a
 * checkbox for it to the active back end.
 */
package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public final class AnalyticsHelper {

    /**
     * The AdMob helpers pass a null label; AnalyticsManager.sendEvent swaps a null label for the
     * package name, while the EasyTracker path sends it as given.
     */
    static void logAdMobReceived() {
        logAnalyticsEvent("AdMob", "Received", null);
    }

    static void logAdMobFailed() {
        logAnalyticsEvent("AdMob", "Failed (Nothing Received)", null);
    }

    static void logAdMobClicked() {
        logAnalyticsEvent("AdMob", "Clicked", null);
    }

    /**
     * commit() writes synchronously, so the value is stored when this returns; a null context or
     * preferences object makes the call do nothing.
     */
    static void setAnalyticsEnabled(Context context, boolean enabled) {
        if(context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if(prefs != null) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("enable_analytics", enabled);
                edit.commit();
            }
        }
    }

    /**
     * A missing key reads as true, so analytics stays on until the user turns it off; a null
     * context reads as false.
     */
    static boolean isAnalyticsEnabled(Context context) {
        if(context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if(prefs != null)
                return prefs.getBoolean("enable_analytics", true);
        }
        return false;
    }

    static boolean isAnyTrackingEnabled() {
        return easyTrackerEnabled || managerEnabled || settingsEnabled;
    }

    /**
     * The preference screen is added only if some back end is on. The checkbox listener goes to
     * AnalyticsManager when managerEnabled, else to the legacy listener when settingsEnabled; with
     * only EasyTracker on, no listener is set.
     */
    static void addAnalyticsPreferences(SherlockPreferenceActivity activity) {
        if(isAnyTrackingEnabled()) {
            activity.addPreferencesFromResource(R.xml.analytics_prefs);
            CheckBoxPreference prefsCheckBox = (CheckBoxPreference) activity.findPreference("enable_analytics");
            if (prefsCheckBox != null) {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                if(prefs != null) {
                    // Once registered with AnalyticsManager, this callback gets the library's
                    // current opt-out state and writes it back to the preference and the checkbox.
                    OptOutCallback optOutCallback = new OptOutCallback(prefs, prefsCheckBox);
                    if(managerEnabled) {
                        AnalyticsManager.getInstance().setOptOutCallback(optOutCallback);
                        prefsCheckBox.setOnPreferenceChangeListener(new AnalyticsToggleListener());
                    }
                    else if(settingsEnabled) {
                        // Legacy tracker: only its holder is touched
                        LegacyTracker legacyHelper = LegacyTrackerHolder.instance;
                        prefsCheckBox.setOnPreferenceChangeListener(new LegacyAnalyticsToggleListener());
                    }
                }
            }
        }
    }

    /**
     * With these defaults only EasyTracker receives data; every routing method reads these flags
     * on each call.
     */
    private static boolean easyTrackerEnabled = true;//Tracking through EasyTracker
    private static boolean managerEnabled = false;//Tracking through AnalyticsManager
    private static boolean settingsEnabled = false;//Legacy tracker

    static void setTrackerContext(Context context) {
        if(easyTrackerEnabled)
            EasyTracker.getInstance().setContext(context);
        if(managerEnabled)
            AnalyticsManager.getInstance().initialize(context);
        if(settingsEnabled) {
            LegacyTracker legacyHelper = LegacyTrackerHolder.instance;
        }
    }

    /**
     * The opt-out is reset from the stored preference before activityStart on each start, so a
     * settings change applies from the next started activity.
     */
    static void trackActivityStart(Activity activity, String title) {
        if(easyTrackerEnabled) {
            // The stored preference goes to the library's opt-out, which drops every later hit.
            GoogleAnalytics.getInstance(activity).setAppOptOut(!isAnalyticsEnabled(activity));
            EasyTracker.getInstance().activityStart(activity);
        }
        if(managerEnabled)
            AnalyticsManager.getInstance().sendScreenView(title);
        if(settingsEnabled) {
            LegacyTracker legacyHelper = LegacyTrackerHolder.instance;
        }
    }

    static void trackActivityStop(Activity activity) {
        if(easyTrackerEnabled)
            EasyTracker.getInstance().activityStop(activity);
        if(managerEnabled)
            AnalyticsManager.getInstance().sendPing();
        if(settingsEnabled) {
            LegacyTracker legacyHelper = LegacyTrackerHolder.instance;
        }
    }

    static void logLegacyFlag() {
        if(settingsEnabled) {
            LegacyTracker legacyHelper = LegacyTrackerHolder.instance;
        }
    }

    static void trackEvent(String category, String action, String label) {
        if(easyTrackerEnabled) {
            EasyTracker tracker = EasyTracker.getInstance();
            Tracker currentTracker = EasyTracker.getTracker();
            currentTracker.sendEvent(category, action, label, null);
        }
    }

    static void sendManagerEvent(String category, String action, String label) {
        if(managerEnabled) {
            AnalyticsManager.getInstance();
            if(!AnalyticsManager.isDisabled()) {
                AnalyticsManager.getInstance().sendEvent(category, action, label, null);
            }
        }
    }

    /**
     * The order is EasyTracker, then manager, then legacy; each step checks its own flag, so with
     * the default flags only trackEvent sends anything.
     */
    static void logAnalyticsEvent(String category, String action, String label) {
        trackEvent(category, action, label);
        sendManagerEvent(category, action, label);
        logLegacyFlag();
    }

    /**
     * Unlike trackActivityStart, this sends only through EasyTracker and does not refresh the
     * opt-out.
     */
    static void trackScreenView(String title) {
        if(easyTrackerEnabled) {
            EasyTracker.getInstance();
            Tracker currentTracker = EasyTracker.getTracker();
            currentTracker.sendView(title);
        }
    }

}
