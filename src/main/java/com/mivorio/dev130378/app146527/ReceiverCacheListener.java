/*
 * Passes each cache status change to the receiver's service broadcast, and then to the service's
 * listener when one is set.
 */
package com.mivorio.dev130378.app146527;

final class ReceiverCacheListener implements CacheListener {

    final AudioCacheLoaderReceiver receiver;

    ReceiverCacheListener(AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onStatusChanged(String key, CacheStatus status) {
        receiver.service.broadcastStatusChange(key, status);
        if(receiver.service.listener != null) {
            receiver.service.listener.onStatusChanged(key, status);
        }
    }

}
