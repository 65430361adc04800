// Stand-in for the Google Analytics v2 SDK (not served by any registry): only the members the app calls.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/** Sends one view per activity start through the default tracker. */
public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();
    private static Tracker tracker = new Tracker("default");
    private Context context;

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public void setContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
            // Uses the fixed id "default", where the SDK's EasyTracker reads its tracking id from
            // the app's resources.
            tracker = GoogleAnalytics.getInstance(this.context).getTracker("default");
        }
    }

    public void activityStart(Activity activity) {
        setContext(activity);
        tracker.sendView(activity.getClass().getCanonicalName());
    }

    public void activityStop(Activity activity) {
        GAServiceManager.getInstance().dispatch();
    }
}
