/*
 * States that MediaPlayerWrapper tracks: the MediaPlayer lifecycle plus RELEASING.
 */
package com.mivorio.dev130378.app146527;

public enum PlayerState {

    IDLE, ERROR, INITIALIZED, PREPARING, PREPARED, STARTED,
    STOPPED, PLAYBACK_COMPLETED, PAUSED, RELEASING, RELEASED

}
