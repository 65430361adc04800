// Stand-in for the Google Analytics v2 SDK (not served by any registry): only the members the app calls.
package com.google.analytics.tracking.android;

import android.content.Context;

/** Reports an uncaught exception through the tracker, then hands it on to the previous handler. */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final GAServiceManager serviceManager;
    private final Thread.UncaughtExceptionHandler originalHandler;

    public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager,
            Thread.UncaughtExceptionHandler originalHandler, Context context) {
        this.tracker = tracker;
        this.serviceManager = serviceManager;
        this.originalHandler = originalHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The description is String.valueOf(throwable), not the text the SDK builds with its
        // exception parser.
        tracker.sendException(String.valueOf(throwable), true);
        serviceManager.dispatch();
        if (originalHandler != null) originalHandler.uncaughtException(thread, throwable);
    }
}
