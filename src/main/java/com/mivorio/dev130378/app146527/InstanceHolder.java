/*
 * Holds the single AnalyticsManager that getInstance returns, created when this class first loads.
 */
package com.mivorio.dev130378.app146527;

final class InstanceHolder {
    public static final AnalyticsManager instance = new AnalyticsManager();
}
