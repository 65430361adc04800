package com.mivorio.dev130378.app146527;

/** AppLovin (disabled slot) banner: its SDK is not in the build, so it never shows. */
final class AppLovinPlaceholderBanner extends AbsentNetworkBanner {
}
