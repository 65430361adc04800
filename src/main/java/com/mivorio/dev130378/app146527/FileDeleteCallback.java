/*
 * Handles the result of deleting a cached file for one key. On success it clears the downloaded
 * flag, marks the entry READY and broadcasts the deletion. On failure it broadcasts an error
 * naming the path.
 */
package com.mivorio.dev130378.app146527;

final class FileDeleteCallback implements FileDeleteListener {

    final AudioCacheService service;
    final String key;
    final String path;

    FileDeleteCallback(AudioCacheService svc, String therex, String p) {
        service = svc;
        key = therex;
        path = p;
    }

    @Override
    public final void onDeleteFinished(boolean success) {
        if (success) {
            service.cache.setFlag(key, false);
            service.cache.setStatus(key, CacheStatus.READY);
            service.broadcastDeleted(key, path);
        } else {
            service.broadcastErrorMessage(key, service.getString(R.string.unable_to_delete_file, path));
        }
    }

}
