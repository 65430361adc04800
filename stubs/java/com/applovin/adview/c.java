// Stand-in for the AppLovin SDK (not served by any registry), under the obfuscated names the app
// calls; only those members. No ad network is reached: every load reports no fill.
package com.applovin.adview;

/** Interstitial dialog (AppLovinInterstitialAdDialog). */
public interface c {
    /** setAdLoadListener */
    void a(com.applovin.b.d listener);

    /** setAdDisplayListener */
    void a(com.applovin.b.c listener);

    /** isAdReadyToDisplay */
    boolean b();

    /** show */
    void a();

    /** dismiss */
    void c();
}
