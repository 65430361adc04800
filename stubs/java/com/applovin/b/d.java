// Stand-in for the AppLovin SDK (not served by any registry), under the obfuscated names the app
// calls; only those members. No ad network is reached: every load reports no fill.
package com.applovin.b;

/** Ad load listener (AppLovinAdLoadListener). */
public interface d {
    /** An ad was received. */
    void a(a ad);

    /** No ad: the error code (204 = no fill). */
    void a(int errorCode);
}
