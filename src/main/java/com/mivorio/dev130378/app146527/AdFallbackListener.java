package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.view.View;

/**
 * Told by a banner whether its ad loaded (reset the walk) or failed (try the next network).
 */
public interface AdFallbackListener {
    /**
     * Called once an ad has loaded, so the next failure starts from the first network again.
     */
    void resetFallbackIndex();

    void getNextFallbackNetwork(Activity activity, View adSandbox);
}
