/*
 * Relays the prepared callback to a MediaPlayerWrapper, setting PREPARED before the client
 * listener runs, so that listener sees the updated state.
 */
package com.mivorio.dev130378.app146527;

import android.media.MediaPlayer;

final class PreparedForwarder implements MediaPlayer.OnPreparedListener {

    final MediaPlayerWrapper owner;

    PreparedForwarder(MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        owner.setState(PlayerState.PREPARED);
        if (owner.preparedListener != null) {
            owner.preparedListener.onPrepared(mp);
        }
    }

}
