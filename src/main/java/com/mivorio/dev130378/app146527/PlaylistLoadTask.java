package com.mivorio.dev130378.app146527;

/**
 * The screen's handle on a running playlist load, which onStop cancels; the loading itself is done
 * by Radio3384_PlaylistManager (LOAD).
 */
interface PlaylistLoadTask extends Cancelable
{
}
