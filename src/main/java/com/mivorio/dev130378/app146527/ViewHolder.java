package com.mivorio.dev130378.app146527;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Optimization class implementing "view holder" pattern.
 */
final class ViewHolder {
    /**
     * Keeps the views of one list row so they are not looked up again.
     */
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
}
