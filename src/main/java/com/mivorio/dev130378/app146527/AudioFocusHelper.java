/*
 * Requests and gives up audio focus through AudioManager. Focus changes are passed to a callback
 * as gained or lost, with the loss marked transient only when ducking is allowed.
 */
package com.mivorio.dev130378.app146527;

import android.content.Context;
import android.media.AudioManager;

/**
 * Implementation of audio focus management. Delegates actions for management to audio focus callback implementation.
 */
public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    AudioManager audioManager;
    AudioFocusCallback callback;

    public AudioFocusHelper(Context context, AudioFocusCallback callback) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.callback = callback;
    }

    public final boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    /**
     * The argument is passed as requestAudioFocus's duration hint, such as AUDIOFOCUS_GAIN; the
     * stream is always STREAM_MUSIC. Returns true only when the request is granted.
     */
    public final boolean requestFocus(int stream) {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, stream);
    }


    /**
     * A duckable loss reports true. Transient and permanent losses both report false. Other codes
     * are ignored, as is everything when callback is null.
     */
    @Override
    public final void onAudioFocusChange(int focusChange) {
        if (callback != null) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    callback.onFocusGained();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    callback.onFocusLost(true);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    callback.onFocusLost(false);
                    break;
                default:
            }
        }
    }

}
