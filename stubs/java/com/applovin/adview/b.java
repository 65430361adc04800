// Stand-in for the AppLovin SDK (not served by any registry), under the obfuscated names the app
// calls; only those members. No ad network is reached: every load reports no fill.
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Interstitial factory (AppLovinInterstitialAd). */
public final class b {
    private b() {
    }

    /** create: the dialog never gets an ad; its load listener hears no fill. */
    public static c a(com.applovin.b.l sdk, Activity activity) {
        return new c() {
            @Override
            public void a(final com.applovin.b.d listener) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(com.applovin.b.l.NO_FILL);
                    }
                });
            }

            @Override
            public void a(com.applovin.b.c listener) {
            }

            // Always false here, since nothing ever loads. The SDK reports true once an ad has
            // loaded.
            @Override
            public boolean b() {
                return false;
            }

            @Override
            public void a() {
            }

            @Override
            public void c() {
            }
        };
    }
}
