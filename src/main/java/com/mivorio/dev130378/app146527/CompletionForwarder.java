/*
 * Relays MediaPlayer completion to a MediaPlayerWrapper, marking it PLAYBACK_COMPLETED before the
 * client completion listener runs, so that listener already sees the new state.
 */
package com.mivorio.dev130378.app146527;

import android.media.MediaPlayer;

final class CompletionForwarder implements MediaPlayer.OnCompletionListener {

    final MediaPlayerWrapper owner;

    CompletionForwarder(MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        owner.setState(PlayerState.PLAYBACK_COMPLETED);
        if (owner.completionListener != null) {
            owner.completionListener.onCompletion(mp);
        }
    }

}
