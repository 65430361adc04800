package com.mivorio.dev130378.app146527;

import android.content.ComponentName;

/**
 * One history record of the chooser: which activity was chosen, when, and with what weight.
 */
final class HistoricalRecord {
    /**
     * Read back by HistoryReader from the text HistoryWriter writes with String.valueOf, so each
     * field survives a save and load.
     */
    final ComponentName activity;
    final long time;
    final float weight;

    HistoricalRecord(ComponentName activity, long time, float weight) {
        this.activity = activity;
        this.time = time;
        this.weight = weight;
    }
}
