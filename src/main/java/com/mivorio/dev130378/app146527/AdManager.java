/*
 * Holds one static slot per ad helper and forwards the activity's pause, stop and destroy events
 * to every slot that is set. It also acts as the fallback listener for banner helpers. A helper
 * whose ad failed calls getNextFallbackNetwork, which advances a shared index and looks for a
 * network to try. If one is picked, it becomes that helper's callback, the helper is marked
 * visible, and its layout is inflated into the container that was passed in. A helper that
 * received an ad calls resetFallbackIndex. All of this state is static, so every instance reads
 * and writes the same slots and index.
 */
package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.view.View;

/**
 * Instances carry no state of their own. Implementing AdFallbackListener lets an instance be
 * stored as a helper's callback while all reads and writes go to the static fields.
 */
public final class AdManager implements AdFallbackListener {
    /**
     * Each slot stays null until something assigns it, and the lifecycle methods skip null slots.
     * In the code here, the only assignment is the lazy creation of adNetworkSix_LeadboltBanner in
     * getNextFallbackNetwork.
     */
    private static AdMobBannerHelper adNetworkOne_Admob;
    private static NoopBehavior adNetworkTwo_Noop;
    private static DisabledBehavior adNetworkThree_DISABLED_Admob;
    private static NoOpBannerAdapter adNetworkFour_Adcolony;
    private static InMobiBannerHelper adNetworkFive_Inmobi;
    private static LeadboltBannerHelper adNetworkSix_LeadboltBanner;
    private static StartAppBannerHelper adNetworkSeven_Startapp;
    private static NoOpRewardAdapter adNetworkEight_Chartboost;
    private static FacebookBannerHelper adNetworkNine_FAN;
    private static AppLovinBannerHelper adNetworkTen_Applovin;
    private static AvocarrotBannerHelper adNetworkEleven_Avocarrot;
    private static NoOpNativeAdapter adNetworkTwelve_NoOpNative;
    private static NoOpInterstitialAdapter adNetworkThirteen_NoOpInterstitial;
    private static AppLovinPlaceholderBanner adNetworkFourteen_Applovin_disabled;

    /**
     * Shared position in the fallback walk. resetFallbackIndex sets it to 0, and
     * getNextFallbackNetwork raises it by one before searching. So after a reset, the next failure
     * stores 1 and scans from 1.
     */
    private static int mCurrentFallbackIndex;

    /**
     * Compile-time switch tested by the loop in getNextFallbackNetwork; the loop's only selecting
     * branch needs it to be true.
     */
    private static final boolean LEADBOLT_ENABLED = false;
    private static final boolean DEBUG_FLAG_B = false;

    private static int mFallbackNetworkC = -1;
    private static int mFallbackNetworkD = -1;
    private static int mFallbackNetworkE = -1;
    private static int mFallbackNetworkF = -1;
    private static int mFallbackNetworkG = -1;
    private static int mFallbackNetworkH = 0;
    private static int mFallbackNetworkI = -1;
    private static int mFallbackNetworkJ = -1;
    private static int mFallbackNetworkK = -1;
    private static int mFallbackNetworkL = -1;
    private static int mFallbackNetworkM = -1;
    private static int mFallbackNetworkN = -1;
    private static int mFallbackNetworkO = -1;
    private static int mFallbackNetworkP = -1;
    private static int mFallbackNetworkQ = -1;
    private static int mFallbackNetworkR = -1;
    private static int mFallbackNetworkS = -1;
    private static int mFallbackNetworkT = -1;
    private static int mFallbackNetworkU = -1;
    private static int mFallbackNetworkV = -1;
    private static int mFallbackNetworkW = -1;
    private static int mFallbackNetworkX = -1;
    private static int mFallbackNetworkY = -1;
    private static int mFallbackNetworkZ = -1;

    private static int mFallbackNetworkA = -1;
    private static int mFallbackNetworkB = -1;
    private static int mFallbackNetworkC2 = -1;
    private static int mFallbackNetworkD2 = -1;

    /**
     * Evaluates to 9 whatever LEADBOLT_ENABLED is, so the walk stops once the index passes 9.
     */
    private static final int MAX_FALLBACK_INDEX = Math.max(LEADBOLT_ENABLED ? 1 : 0, 9);

   private static boolean fallbackEnabled = false;

    /**
     * Calls onPause on each non-null slot in slot order. Before any slot is set, this does
     * nothing.
     */
    static void pauseAll(Activity activity) {
        if (adNetworkOne_Admob != null) adNetworkOne_Admob.onPause(activity);
        if (adNetworkTwo_Noop != null) adNetworkTwo_Noop.onPause(activity);
        if (adNetworkThree_DISABLED_Admob != null) adNetworkThree_DISABLED_Admob.onPause(activity);
        if (adNetworkFour_Adcolony != null) adNetworkFour_Adcolony.onPause(activity);
        if (adNetworkFive_Inmobi != null) adNetworkFive_Inmobi.onPause(activity);
        if (adNetworkSix_LeadboltBanner != null) adNetworkSix_LeadboltBanner.onPause(activity);
        if (adNetworkSeven_Startapp != null) adNetworkSeven_Startapp.onPause(activity);
        if (adNetworkEight_Chartboost != null) adNetworkEight_Chartboost.onPause(activity);
        if (adNetworkNine_FAN != null) adNetworkNine_FAN.onPause(activity);
        if (adNetworkTen_Applovin != null) adNetworkTen_Applovin.onPause(activity);
        if (adNetworkEleven_Avocarrot != null) adNetworkEleven_Avocarrot.onPause(activity);
        if (adNetworkTwelve_NoOpNative != null) adNetworkTwelve_NoOpNative.onPause(activity);
        if (adNetworkThirteen_NoOpInterstitial != null) adNetworkThirteen_NoOpInterstitial.onPause(activity);
        if (adNetworkFourteen_Applovin_disabled != null) adNetworkFourteen_Applovin_disabled.onPause(activity);
    }

    static void checkLoaded() {
        if ((adNetworkOne_Admob != null)) {
            AdMobBannerHelper network = adNetworkOne_Admob;
        }
        if ((adNetworkTwo_Noop != null)) {
            NoopBehavior network = adNetworkTwo_Noop;
        }
        if ((adNetworkThree_DISABLED_Admob != null)) {
            DisabledBehavior network = adNetworkThree_DISABLED_Admob;
        }
        if ((adNetworkFour_Adcolony != null)) {
            NoOpBannerAdapter network = adNetworkFour_Adcolony;
        }
        if ((adNetworkFive_Inmobi != null)) {
            InMobiBannerHelper network = adNetworkFive_Inmobi;
        }
        if ((adNetworkSix_LeadboltBanner != null)) {
            LeadboltBannerHelper network = adNetworkSix_LeadboltBanner;
        }
        if ((adNetworkSeven_Startapp != null)) {
            StartAppBannerHelper network = adNetworkSeven_Startapp;
        }
        if ((adNetworkEight_Chartboost != null)) {
            NoOpRewardAdapter network = adNetworkEight_Chartboost;
        }
        if ((adNetworkNine_FAN != null)) {
            FacebookBannerHelper network = adNetworkNine_FAN;
        }
        if ((adNetworkTen_Applovin != null)) {
            AppLovinBannerHelper network = adNetworkTen_Applovin;
        }
        if ((adNetworkEleven_Avocarrot != null)) {
            AvocarrotBannerHelper network = adNetworkEleven_Avocarrot;
        }
        if ((adNetworkTwelve_NoOpNative != null)) {
            NoOpNativeAdapter network = adNetworkTwelve_NoOpNative;
        }
        if ((adNetworkThirteen_NoOpInterstitial != null)) {
            NoOpInterstitialAdapter network = adNetworkThirteen_NoOpInterstitial;
        }
        if ((adNetworkFourteen_Applovin_disabled != null)) {
            AppLovinPlaceholderBanner network = adNetworkFourteen_Applovin_disabled;
        }
    }

    /**
     * Same pattern as pauseAll, but calls onStop.
     */
    static void stopAll(Activity activity) {
        if (adNetworkOne_Admob != null) adNetworkOne_Admob.onStop(activity);
        if (adNetworkTwo_Noop != null) adNetworkTwo_Noop.onStop(activity);
        if (adNetworkThree_DISABLED_Admob != null) adNetworkThree_DISABLED_Admob.onStop(activity);
        if (adNetworkFour_Adcolony != null) adNetworkFour_Adcolony.onStop(activity);
        if (adNetworkFive_Inmobi != null) adNetworkFive_Inmobi.onStop(activity);
        if (adNetworkSix_LeadboltBanner != null) adNetworkSix_LeadboltBanner.onStop(activity);
        if (adNetworkSeven_Startapp != null) adNetworkSeven_Startapp.onStop(activity);
        if (adNetworkEight_Chartboost != null) adNetworkEight_Chartboost.onStop(activity);
        if (adNetworkNine_FAN != null) adNetworkNine_FAN.onStop(activity);
        if (adNetworkTen_Applovin != null) adNetworkTen_Applovin.onStop(activity);
        if (adNetworkEleven_Avocarrot != null) adNetworkEleven_Avocarrot.onStop(activity);
        if (adNetworkTwelve_NoOpNative != null) adNetworkTwelve_NoOpNative.onStop(activity);
        if (adNetworkThirteen_NoOpInterstitial != null) adNetworkThirteen_NoOpInterstitial.onStop(activity);
        if (adNetworkFourteen_Applovin_disabled != null) adNetworkFourteen_Applovin_disabled.onStop(activity);
    }

    static void checkAllLoaded() {
        if ((adNetworkOne_Admob != null)) {
            AdMobBannerHelper network = adNetworkOne_Admob;
        }
        if ((adNetworkTwo_Noop != null)) {
            NoopBehavior network = adNetworkTwo_Noop;
        }
        if ((adNetworkThree_DISABLED_Admob != null)) {
            DisabledBehavior network = adNetworkThree_DISABLED_Admob;
        }
        if ((adNetworkFour_Adcolony != null)) {
            NoOpBannerAdapter network = adNetworkFour_Adcolony;
        }
        if ((adNetworkFive_Inmobi != null)) {
            InMobiBannerHelper network = adNetworkFive_Inmobi;
        }
        if ((adNetworkSix_LeadboltBanner != null)) {
            LeadboltBannerHelper network = adNetworkSix_LeadboltBanner;
        }
        if ((adNetworkSeven_Startapp != null)) {
            StartAppBannerHelper network = adNetworkSeven_Startapp;
        }
        if ((adNetworkEight_Chartboost != null)) {
            NoOpRewardAdapter network = adNetworkEight_Chartboost;
        }
        if ((adNetworkNine_FAN != null)) {
            FacebookBannerHelper network = adNetworkNine_FAN;
        }
        if ((adNetworkTen_Applovin != null)) {
            AppLovinBannerHelper network = adNetworkTen_Applovin;
        }
        if ((adNetworkEleven_Avocarrot != null)) {
            AvocarrotBannerHelper network = adNetworkEleven_Avocarrot;
        }
        if ((adNetworkTwelve_NoOpNative != null)) {
            NoOpNativeAdapter network = adNetworkTwelve_NoOpNative;
        }
        if ((adNetworkThirteen_NoOpInterstitial != null)) {
            NoOpInterstitialAdapter network = adNetworkThirteen_NoOpInterstitial;
        }
        if ((adNetworkFourteen_Applovin_disabled != null)) {
            AppLovinPlaceholderBanner network = adNetworkFourteen_Applovin_disabled;
        }
    }

    /**
     * Calls onDestroy on each non-null slot. Helpers such as AppLovinBannerHelper drop their
     * stored activity only when handed the same Activity instance they were given, so pass the one
     * being destroyed.
     */
    static void destroyAll(Activity activity) {
        if (adNetworkOne_Admob != null) adNetworkOne_Admob.onDestroy(activity);
        if (adNetworkTwo_Noop != null) adNetworkTwo_Noop.onDestroy(activity);
        if (adNetworkThree_DISABLED_Admob != null) adNetworkThree_DISABLED_Admob.onDestroy(activity);
        if (adNetworkFour_Adcolony != null) adNetworkFour_Adcolony.onDestroy(activity);
        if (adNetworkFive_Inmobi != null) adNetworkFive_Inmobi.onDestroy(activity);
        if (adNetworkSix_LeadboltBanner != null) adNetworkSix_LeadboltBanner.onDestroy(activity);
        if (adNetworkSeven_Startapp != null) adNetworkSeven_Startapp.onDestroy(activity);
        if (adNetworkEight_Chartboost != null) adNetworkEight_Chartboost.onDestroy(activity);
        if (adNetworkNine_FAN != null) adNetworkNine_FAN.onDestroy(activity);
        if (adNetworkTen_Applovin != null) adNetworkTen_Applovin.onDestroy(activity);
        if (adNetworkEleven_Avocarrot != null) adNetworkEleven_Avocarrot.onDestroy(activity);
        if (adNetworkTwelve_NoOpNative != null) adNetworkTwelve_NoOpNative.onDestroy(activity);
        if (adNetworkThirteen_NoOpInterstitial != null) adNetworkThirteen_NoOpInterstitial.onDestroy(activity);
        if (adNetworkFourteen_Applovin_disabled != null) adNetworkFourteen_Applovin_disabled.onDestroy(activity);
    }

    static void noOp() {
        // no-op
    }

    //OVERRIDES
    @Override
    public final void resetFallbackIndex() {
        // Called by a helper after it receives an ad, as in AppLovinBannerHelper. This makes the
        // next failure start the walk at index 1 again.
        mCurrentFallbackIndex = 0;

    }

    /**
     * Called by a helper whose ad failed, which passes its own ad view as adSandbox. A null
     * container returns at once, so the index is not advanced.
     */
    @Override
    public final void getNextFallbackNetwork(Activity activity, View adSandbox) {
        if (adSandbox == null) return;

        // The advanced index is stored before the search, so repeated failures move forward. For
        // example, index 3 becomes 4, and the loop scans 4 through 9.
        int i = mCurrentFallbackIndex + 1;

        mCurrentFallbackIndex = i;

        BannerView selectedNetwork;
        while (true) {
            // Once i passes MAX_FALLBACK_INDEX (for example, i = 10), the walk ends with no
            // network selected.
            if (i > MAX_FALLBACK_INDEX) {
                selectedNetwork = null;
                break;
            }

            // only the LeadBolt banner can be chosen, and only with its flag set
            if (!LEADBOLT_ENABLED || i != -1) {
                // With LEADBOLT_ENABLED false, or i never equal to -1 while counting up from 1, every
                // slot is skipped until the limit is passed.
                i++;
                continue;
            }

            // The helper is created on first selection and then reused, so later fallbacks get the
            // same instance.
            if (adNetworkSix_LeadboltBanner == null) adNetworkSix_LeadboltBanner = new LeadboltBannerHelper();
            selectedNetwork = adNetworkSix_LeadboltBanner;
            break;
        } // end while loop

        // The callback and visible flag are set before onViewInflated runs. That way any load
        // events the helper raises report back to this listener, and
        // AppLovinBannerHelper.logStatus sees visible as true.
        if (selectedNetwork != null) {
            selectedNetwork.callback = this;
            selectedNetwork.visible = true;
        } else {
            // With nothing selected, the container is left untouched.
            return;
        }

        // The layout comes from the selected helper and is inflated into adSandbox. onViewInflated
        // runs only when inflate returns a non-null view.
        int layout = selectedNetwork.getLayoutId();
        View adCard = ViewStubInflater.inflate(adSandbox, layout);
        if (adCard != null) {
            selectedNetwork.onViewInflated(activity, adCard);
        }
    }

}
