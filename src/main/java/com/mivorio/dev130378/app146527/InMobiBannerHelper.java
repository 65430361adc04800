package com.mivorio.dev130378.app146527;

/** InMobi banner: its SDK is not in the build, so it never shows. */
final class InMobiBannerHelper extends AbsentNetworkBanner {
}
