/*
 * Wraps one Google Analytics tracker behind the shared instance from InstanceHolder. initialize
 * builds the tracker only when trackingEnabled is set and a context is given. Its first successful
 * run also registers the opt-out forwarder, sets the dispatch period and installs a crash
 * reporter. The sending methods do nothing while the tracker is null.
 */
package com.mivorio.dev130378.app146527;

import android.content.Context;

import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public final class AnalyticsManager {

    //Singleton -- set up through initialize()
    AnalyticsManager() { }

    public static AnalyticsManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The application context is kept rather than the caller's; OptOutForwarder reads it to store
     * the preference, and null here means not yet initialized.
     */
    Context context;
    private Tracker tracker;
    private GoogleAnalytics googleAnalytics;

    private static boolean trackingEnabled = false;
    /**
     * sendScreenView and sendPing need analyticsDisabled to be false; sendEvent needs
     * trackingEnabled to be true.
     */
    private static boolean analyticsDisabled = true;

    public static boolean isDisabled() {
        return analyticsDisabled;
    }

    public void initialize(Context context) {
        // The one-time setup below runs only on a call that starts with no stored context and ends
        // with a tracker, so repeated calls do not stack crash handlers.
        boolean unitialized = this.context == null;
        if(context != null) {
            if (trackingEnabled) {
                this.context = context.getApplicationContext();
                googleAnalytics = GoogleAnalytics.getInstance(context);
                tracker = googleAnalytics.getTracker("UA-00000000-1");
                tracker.setAnonymizeIp(true);
                tracker.setAppVersion("4.4.1");
            }
        }
        if(unitialized && tracker != null) {//first initialization only
            setOptOutCallback(new OptOutForwarder(this));
            // 5 * 60 gives 300 seconds between batched dispatches.
            GAServiceManager.getInstance().setDispatchPeriod(5 * 60);
            // The reporter is handed the handler that was the default until now, with the tracker
            // and the application context.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(tracker, GAServiceManager.getInstance(), Thread.getDefaultUncaughtExceptionHandler(), this.context));
        }
    }

    /**
     * Both opt-out methods do nothing until initialize has set googleAnalytics.
     */
    public void setOptOutCallback(GoogleAnalytics.AppOptOutCallback callback) {
        if(googleAnalytics != null)
            googleAnalytics.requestAppOptOut(callback);
    }

    public void setOptOut(boolean optOutEnabled) {
        if(googleAnalytics != null)
            googleAnalytics.setAppOptOut(optOutEnabled);
    }

    public void sendScreenView(String title) {
        if(!analyticsDisabled) {
            if(tracker != null && trackingEnabled && !analyticsDisabled) {
                tracker.sendView(title);
            }
        }
    }

    //A missing label is replaced by the package name
    public void sendEvent(String category, String action, String label, Long value) {
        if(tracker == null || !trackingEnabled)
            return;
        if(label == null)
            label = "com.mivorio.dev130378.app146527";
        tracker.sendEvent(category, action, label, value);
    }

    //Sends an empty event
    public void sendPing() {
        // The label is empty, not null, so sendEvent keeps it rather than swapping in the package
        // name.
        if(!analyticsDisabled)
            sendEvent("", "", "", 0L);
    }

}
