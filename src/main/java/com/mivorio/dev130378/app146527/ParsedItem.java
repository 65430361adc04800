package com.mivorio.dev130378.app146527;

import android.content.pm.ResolveInfo;

/**
 * One activity that resolves the chooser's intent, with the weight its history gave it; sorts
 * heaviest first.
 */
final class ParsedItem implements Comparable<ParsedItem> {
    final ActivityChooserModel model;
    final ResolveInfo info;
    float weight;

    ParsedItem(ActivityChooserModel model, ResolveInfo info) {
        this.model = model;
        this.info = info;
    }

    @Override
    public int compareTo(ParsedItem another) {
        return Float.compare(another.weight, weight);
    }
}
