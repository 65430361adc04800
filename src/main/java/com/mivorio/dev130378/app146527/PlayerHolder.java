/*
 * Holds one MediaPlayerWrapper reference, fixed at construction.
 */
package com.mivorio.dev130378.app146527;

public final class PlayerHolder {

    final MediaPlayerWrapper player;

    public PlayerHolder(final MediaPlayerWrapper player) {
        this.player = player;
    }

}
