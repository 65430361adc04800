// Stand-in for the Google Analytics v2 SDK (not served by any registry): only the members the app calls.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** One per process: the trackers by id and the app-wide opt-out. */
public class GoogleAnalytics {
    /** Answers requestAppOptOut with the current opt-out state. */
    public interface AppOptOutCallback {
        void reportAppOptOut(boolean optOut);
    }

    private static GoogleAnalytics instance;
    static boolean optOut;
    private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public void requestAppOptOut(AppOptOutCallback callback) {
        callback.reportAppOptOut(optOut);
    }

    public void setAppOptOut(boolean optOut) {
        GoogleAnalytics.optOut = optOut;
    }
}
