package com.mivorio.dev130378.app146527;

/** Facebook Audience Network banner: its SDK is not in the build, so it never shows. */
final class FacebookBannerHelper extends AbsentNetworkBanner {
}
