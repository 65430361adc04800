/*
 * Empty listener type; MediaPlayerWrapper stores one but calls nothing on it.
 */
package com.mivorio.dev130378.app146527;

public interface BufferListener {
}
