/*
 * Binds the audio cache service to the radio screen. On connect it stores the service, marks it
 * connected, loads the cache file and refreshes the cache status; on disconnect it clears both the
 * flag and the reference.
 */
package com.mivorio.dev130378.app146527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
	final Radio3384 radio;
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// We've bound to the service, cast the IBinder and get the service instance
		LocalBinder binder = (LocalBinder) service;
		// The service is stored on the radio first because the next two lines reach it through
		// radio.cacheService.
		radio.cacheService = (AudioCacheService) binder.getService();
		radio.cacheServiceConnected = true;
		radio.cacheService.load("Radio3384_cache.dat");
		radio.updateCacheStatus();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		radio.cacheServiceConnected = false;
		radio.cacheService = null;
	}

	CacheServiceConnection(Radio3384 owner) {
		radio = owner;
	}
}
