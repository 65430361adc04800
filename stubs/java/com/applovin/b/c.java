// Stand-in for the AppLovin SDK (not served by any registry), under the obfuscated names the app
// calls; only those members. No ad network is reached: every load reports no fill.
package com.applovin.b;

/** Ad display listener (AppLovinAdDisplayListener). */
public interface c {
    /** The ad was displayed. */
    void b(a ad);

    /** The ad was hidden. */
    void c(a ad);
}
