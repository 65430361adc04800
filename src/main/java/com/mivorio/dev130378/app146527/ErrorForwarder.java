/*
 * Relays MediaPlayer errors to a MediaPlayerWrapper: it sets ERROR first, and the error counts as
 * handled only if the client listener exists and returns true.
 */
package com.mivorio.dev130378.app146527;

import android.media.MediaPlayer;

final class ErrorForwarder implements MediaPlayer.OnErrorListener {

    final MediaPlayerWrapper owner;

    ErrorForwarder(MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        owner.setState(PlayerState.ERROR);
        return owner.errorListener != null && owner.errorListener.onError(mp, what, extra);
    }

}
