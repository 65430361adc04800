/*
 * Empty listener type; MediaPlayerWrapper holds one but calls nothing on it.
 */
package com.mivorio.dev130378.app146527;

public interface PlaybackListener {
}
