/*
 * Declares per-key access to cached files. This covers status, lock and entry checks, the
 * downloaded flag, progress percent, stored path, file name, title, budget updates, and status
 * listeners.
 */
package com.mivorio.dev130378.app146527;

/**
 * Cache which holds the files.
 */
public interface CacheStore {
    CacheItem getCacheItem(String key);

    void updateEntry(String key, int newBudget, CacheStatus status);

    CacheStatus getStatus(String key);

    void setStatus(String key, CacheStatus status);

    boolean hasEntry(String key);

    boolean isLocked(String key);

    void addListener(CacheListener listener);

    String getCacheDirectory();

    void setFlag(String key, boolean downloaded);

    void setPercent(String key, int percent);

    String getPath(String key);

    void putPath(String key, String path);

    String getFileName(String key);

    String getTitle(String key);
}
