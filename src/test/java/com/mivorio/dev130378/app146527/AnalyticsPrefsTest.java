/*
 * Tests the analytics preference end to end under Robolectric. A screen's menu item starts
 * AppPreferences, and the test builds that activity from the started intent. It then toggles the
 * enable_analytics checkbox and watches AnalyticsHelper and the tracker's hit count follow. A
 * second test sends opt-out reports through OptOutCallback and checks that the stored preference
 * and the checkbox both match. Every test starts opted in, so an opt-out from one test cannot
 * carry into the next.
 */
package com.mivorio.dev130378.app146527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A1: the analytics preference reached from a screen's menu, and its opt-out listeners. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsPrefsTest {

    @Before
    public void optedIn() {
        // Clears the app-level opt-out before each test, because both tests expect the checkbox to
        // start checked.
        GoogleAnalytics.getInstance(null).setAppOptOut(false);
    }

    /** Opens the preferences the way a user does: a screen's common menu item. */
    private static AppPreferences openPreferences() {
        Facebook14301 screen = Screens.open(Facebook14301.class);
        // The preferences item must be reported as handled (true), and it must leave a started
        // intent on the screen's shadow.
        assertTrue(screen.onOptionsItemSelected(
                new ActionMenuItem(screen, 0, R.id.preferences, 0, 0, "Preferences")));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The intent popped here is the one the menu handler started, and its component must be
        // AppPreferences.
        assertEquals(AppPreferences.class.getName(), intent.getComponent().getClassName());
        // The activity is built from that same intent, so any extras the menu added reach it;
        // setup runs create through resume.
        AppPreferences prefs = Robolectric.buildActivity(AppPreferences.class, intent).setup().get();
        // Idling the main looper runs work posted during setup, so the preference list exists
        // before the row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return prefs;
    }

    @Test
    public void clickingTheCheckboxTurnsAnalyticsOffAndOn() {
        AppPreferences activity = openPreferences();
        CheckBoxPreference box = (CheckBoxPreference) activity.findPreference("enable_analytics");
        assertTrue(box.isChecked());
        assertTrue(AnalyticsHelper.isAnalyticsEnabled(activity));

        // The click is made on list row 0. It must uncheck the box and also turn AnalyticsHelper
        // off.
        shadowOf(activity.getListView()).performItemClick(0);
        assertFalse(box.isChecked());
        assertFalse(AnalyticsHelper.isAnalyticsEnabled(activity));
        // Turned off, the next screen's view and an event are dropped; turned on, they are taken.
        Tracker tracker = EasyTracker.getTracker();
        // Hit count taken while analytics is off; opening a screen and logging an event must both
        // leave it unchanged.
        int hits = tracker.hits;
        Screens.open(Facebook14301.class);
        AnalyticsHelper.logAdMobClicked();
        assertEquals(hits, tracker.hits);

        // A second click on the same row turns analytics back on, and opening one screen then adds
        // exactly one hit.
        shadowOf(activity.getListView()).performItemClick(0);
        assertTrue(AnalyticsHelper.isAnalyticsEnabled(activity));
        Screens.open(Facebook14301.class);
        assertEquals(hits + 1, tracker.hits);
    }

    @Test
    public void optOutReportUpdatesPreferenceAndCheckbox() {
        AppPreferences activity = openPreferences();
        CheckBoxPreference box = (CheckBoxPreference) activity.findPreference("enable_analytics");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);

        // setAppOptOut decides what requestAppOptOut reports. The callback must copy that state,
        // inverted, into both the enable_analytics value and the box.
        analytics.setAppOptOut(true);
        analytics.requestAppOptOut(new OptOutCallback(prefs, box));
        assertFalse(prefs.getBoolean("enable_analytics", true));
        assertFalse(box.isChecked());

        analytics.setAppOptOut(false);
        analytics.requestAppOptOut(new OptOutCallback(prefs, box));
        // Each getBoolean default is the opposite of the expected value, so a key the callback
        // never wrote makes the assertion fail.
        assertTrue(prefs.getBoolean("enable_analytics", false));
        assertTrue(box.isChecked());
    }
}
