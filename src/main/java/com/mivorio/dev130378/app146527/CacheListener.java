package com.mivorio.dev130378.app146527;

/**
 * Cache status listener.
 */
public interface CacheListener {
    /**
     * Called when status of the file changes.
     *
     * @param key key of the file
     * @param status the status.
     */
    void onStatusChanged(String key, CacheStatus status);
}
