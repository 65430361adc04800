/*
 * Holds the single LegacyTracker, created when this class is initialized.
 */
package com.mivorio.dev130378.app146527;

final class LegacyTrackerHolder {
    public static final LegacyTracker instance = new LegacyTracker();
}
