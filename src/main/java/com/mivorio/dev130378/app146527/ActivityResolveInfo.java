package com.mivorio.dev130378.app146527;

import android.content.pm.ResolveInfo;

/**
 * One activity that resolves the chooser's intent, with the weight its history gave it; sorts
 * heaviest first.
 */
final class ActivityResolveInfo implements Comparable<ActivityResolveInfo> {
    final ActivityChooserModel model;
    final ResolveInfo info;
    float weight;

    ActivityResolveInfo(ActivityChooserModel model, ResolveInfo info) {
        this.model = model;
        this.info = info;
    }

    @Override
    public int compareTo(ActivityResolveInfo another) {
        // The arguments are swapped so that higher weights sort first. Float.compare also gives
        // NaN a consistent place.
        return Float.compare(another.weight, weight);
    }
}
