package com.mivorio.dev130378.app146527;

/** AdMob banner: its SDK is not in the build, so it never shows. */
final class AdMobBannerHelper extends AbsentNetworkBanner {
}
