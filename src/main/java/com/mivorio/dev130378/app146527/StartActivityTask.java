/*
 * Wraps one Activity.startActivity call in a Runnable, so starting an intent can be handed to
 * anything that runs Runnables and happen when run is called.
 */
package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts one intent from the activity that launched it.
 */
public final class StartActivityTask implements Runnable {
    private final Activity activity;
    private final Intent intent;

    public StartActivityTask(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivity(intent);
    }
}
