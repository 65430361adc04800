package com.mivorio.dev130378.app146527;

/**
 * The owner of TrackEntry objects; no caller needs a member of it.
 */
final class TrackList {
}
