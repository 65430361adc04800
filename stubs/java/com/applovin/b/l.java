// Stand-in for the AppLovin SDK (not served by any registry), under the obfuscated names the app
// calls; only those members. No ad network is reached: every load reports no fill.
package com.applovin.b;

import android.content.Context;

/** The SDK (AppLovinSdk). */
public final class l {
    public static final int NO_FILL = 204;
    private static l instance;

    private l() {
    }

    /** initializeSdk */
    public static synchronized void a(Context context) {
        if (instance == null) instance = new l();
    }

    /** getInstance */
    public static synchronized l b(Context context) {
        a(context);
        return instance;
    }
}
