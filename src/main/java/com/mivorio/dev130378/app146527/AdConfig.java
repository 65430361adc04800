package com.mivorio.dev130378.app146527;

/**
 * Where a screen's banner goes and which way it slides out; NONE shows no banner.
 */
public enum AdConfig {
    /**
     * NONE is the screen without a banner; UP and DOWN also set the slide-out direction.
     */
    NONE,
    UP,
    DOWN
}
