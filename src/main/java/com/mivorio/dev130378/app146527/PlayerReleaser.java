/*
 * Releases a MediaPlayer on whatever thread runs it; MediaPlayerWrapper uses it while a player is
 * still preparing.
 */
package com.mivorio.dev130378.app146527;

import android.media.MediaPlayer;

final class PlayerReleaser implements Runnable {

    private MediaPlayer mp;

    PlayerReleaser(MediaPlayer mp) {
        this.mp = mp;
    }

    @Override
    public final void run() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }
}
