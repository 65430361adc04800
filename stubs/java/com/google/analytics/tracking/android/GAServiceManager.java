// Stand-in for the Google Analytics v2 SDK (not served by any registry): only the members the app calls.
package com.google.analytics.tracking.android;

/** Would dispatch the queued hits; nothing is sent here. */
public class GAServiceManager {
    private static final GAServiceManager INSTANCE = new GAServiceManager();
    private int dispatchPeriod = 1800;

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    public void setDispatchPeriod(int dispatchPeriodInSeconds) {
        // Only stored; no periodic dispatch.
        dispatchPeriod = dispatchPeriodInSeconds;
    }

    public void dispatch() {
    }
}
