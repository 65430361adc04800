package com.mivorio.dev130378.app146527;

/**
 * Callback for changes in audio focus management.
 */
public interface AudioFocusCallback {
    /**
     * transientLoss is true only when the app may keep playing at lower volume.
     */
    void onFocusLost(boolean transientLoss);

    void onFocusGained();
}
