// Stand-in for the Google Analytics v2 SDK (not served by any registry): only the members the app calls.
package com.google.analytics.tracking.android;

/** Counts the hits it is given, dropping them while the app is opted out; nothing is sent anywhere. */
public class Tracker {
    private final String trackingId;
    private boolean anonymizeIp;
    private String appVersion;
    public int hits;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setAnonymizeIp(boolean anonymizeIp) {
        this.anonymizeIp = anonymizeIp;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void sendView(String appScreen) {
        send();
    }

    public void sendEvent(String category, String action, String label, Long value) {
        send();
    }

    public void sendException(String description, boolean fatal) {
        send();
    }

    private void send() {
        if (!GoogleAnalytics.optOut) hits++;
    }
}
