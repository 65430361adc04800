package com.mivorio.dev130378.app146527;

/**
 * The legacy tracker, which this build leaves off; its single instance is made by
 * LegacyTrackerHolder.
 */
public final class LegacyTracker {
    /**
     * Package-private, so instances come only from this package, through LegacyTrackerHolder.
     */
    LegacyTracker() {
    }
}
