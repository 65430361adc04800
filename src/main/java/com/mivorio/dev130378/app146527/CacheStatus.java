package com.mivorio.dev130378.app146527;

/**
 * State of one cached audio file, from download through playback.
 */
public enum CacheStatus {
    /**
     * What CacheItem.getStatus reports when no status was set.
     */
    NONE,
    QUEUED,
    DOWNLOADING,
    DOWNLOADED,
    CANCELLED,
    ERROR,
    READY,
    PLAYING,
    STREAMING,
    STOPPED,
    PAUSED
}
