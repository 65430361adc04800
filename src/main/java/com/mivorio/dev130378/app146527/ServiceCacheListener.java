package com.mivorio.dev130378.app146527;

final class ServiceCacheListener implements CacheListener {

    final AudioCacheService service;

    ServiceCacheListener(AudioCacheService svc) {
        service = svc;
    }

    @Override
    public final void onStatusChanged(String key, CacheStatus status) {
        service.updateStatus(key, status);
        if(service.statusListener != null) {
            service.statusListener.onStatusChanged(key, status);
        }
    }
}
