// Stand-in for the AppLovin SDK (not served by any registry), under the obfuscated names the app
// calls; only those members. No ad network is reached: every load reports no fill.
package com.applovin.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Banner view: loading reports no fill to its listener. */
public class AppLovinAdView extends FrameLayout {
    private com.applovin.b.d listener;

    public AppLovinAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdLoadListener(com.applovin.b.d listener) {
        this.listener = listener;
    }

    /** loadNextAd */
    public void a() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.a(com.applovin.b.l.NO_FILL);
            }
        });
    }

    /** destroy */
    public void b() {
        listener = null;
    }
}
