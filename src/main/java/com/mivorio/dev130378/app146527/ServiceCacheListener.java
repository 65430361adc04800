/*
 * Broadcasts each cache status change through the service, then passes it to the service's
 * listener if present.
 */
package com.mivorio.dev130378.app146527;

final class ServiceCacheListener implements CacheListener {

    final AudioCacheService service;

    ServiceCacheListener(AudioCacheService svc) {
        service = svc;
    }

    @Override
    public final void onStatusChanged(String key, CacheStatus status) {
        service.broadcastStatusChange(key, status);
        if(service.listener != null) {
            service.listener.onStatusChanged(key, status);
        }
    }
}
