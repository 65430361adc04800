/*
 * Static helpers the screens share for their action bar. getActionBar finds the support bar of the
 * three Sherlock activity kinds, setupActionBar and the title helpers configure it,
 * inflateMenuItems appends the common menu, and handleMenuItem routes its selections. Nothing is
 * kept between calls, so each method works only on what it is passed.
 */
package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar set-up shared by every screen, the common options menu and home-as-up.
 */
public final class ActionBarHelper {
    /**
     * Only static members, so no instance is ever made.
     */
    private ActionBarHelper() {
    }

    /** The theme the activity was started with, as declared in the manifest. */
    public static int resolveTheme(Activity activity) {
        return activity.getApplicationInfo().theme;
    }

    public static void setupActionBar(ActionBar actionBar, boolean useLogo, boolean homeAsUp) {
        actionBar.setDisplayUseLogoEnabled(useLogo);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        // Enabling the home button together with the up caret lets a tap on home reach
        // handleMenuItem as android.R.id.home.
        actionBar.setHomeButtonEnabled(homeAsUp);
    }

    public static void applyThemeToActionBar(Activity activity, ActionBar actionBar, int themeId) {
        // The title comes from the activity's own title through getTitle; themeId does not change
        // it.
        actionBar.setTitle(getTitle(activity, themeId));
    }

    public static void refreshActionBar(ActionBar actionBar, int themeId) {
        // getActionBar gives null for activities that are not Sherlock ones, so a missing bar is
        // skipped here.
        if (actionBar != null) actionBar.setDisplayShowTitleEnabled(true);
    }

    public static String getTitle(Activity activity, int themeId) {
        return activity.getTitle().toString();
    }

    /** Adds the common items (the preferences) after the screen's own. */
    public static void inflateMenuItems(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.common_options_menu, menu);
    }

    /** Home/up returns to the launcher; the preferences item opens the preferences screen. */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // createIntent adds FLAG_ACTIVITY_CLEAR_TOP, so a launcher already in the task is
            // brought forward and the screens above it are finished, instead of a second launcher
            // being stacked.
            activity.startActivity(createIntent(activity, Launcher.class));
            return true;
        }
        if (id == R.id.preferences) {
            activity.startActivity(new Intent(activity, AppPreferences.class));
            return true;
        }
        // Any other item is left to the caller.
        return false;
    }

    public static ActionBar getActionBar(Activity activity) {
        if (activity instanceof SherlockActivity) return ((SherlockActivity) activity).getSupportActionBar();
        if (activity instanceof SherlockListActivity) return ((SherlockListActivity) activity).getSupportActionBar();
        if (activity instanceof SherlockPreferenceActivity) return ((SherlockPreferenceActivity) activity).getSupportActionBar();
        return null;
    }

    public static Intent createIntent(Context context, Class<?> cls) {
        final Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
