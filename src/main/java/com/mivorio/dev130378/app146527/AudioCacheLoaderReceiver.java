/*
 * Handles the result broadcasts for a cache load that the service started, and updates the
 * service's shared load state. A result is used only when its file name matches the service's
 * loadingFile, so results for any other file are dropped. Each accepted outcome sends a service
 * broadcast and then clears loading and loadingFile.
 */
package com.mivorio.dev130378.app146527;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheLoaderReceiver extends BroadcastReceiver
{
	final AudioCacheService service;
	
	public AudioCacheLoaderReceiver(AudioCacheService audiocacheservice)
	{
		super();
		service = audiocacheservice;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String message = intent.getAction();
		
		if ("com.mivorio.dev130378.app146527.AudioCacheLoader.broadcast.LOADED".equals(message))
		{
			String file = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FILENAME");
			if (file != null && file.equals(service.loadingFile))
			{
				// The newly loaded file becomes the pending save, so a later load of a different
				// file first saves this one through load and startSave.
				service.pendingSave = file;
				service.cache = (AudioCacheMap)intent.getParcelableExtra("com.mivorio.dev130378.app146527.extra.AUDIO_CACHE");
				
				// A load queued for this same file is already satisfied, so it is dropped.
				if (file.equals(service.pendingLoad))
				{
					service.pendingLoad = "";
				}
				
				service.cache.addListener(new ReceiverCacheListener(this));
				
				service.broadcastLoaded(file);
				
				service.loading = false;
				service.loadingFile = "";
			}
		}
		else if ("com.mivorio.dev130378.app146527.AudioCacheLoader.broadcast.CANCELLED".equals(message))
		{
			String file = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FILENAME");
			if (file != null && file.equals(service.loadingFile))
			{
				service.broadcastCancelled(file);
				
				service.loading = false;
				service.loadingFile = "";
			}
		}
		else if ("com.mivorio.dev130378.app146527.AudioCacheLoader.broadcast.ERROR".equals(message))
		{
			String file = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FILENAME");
			if (file != null && file.equals(service.loadingFile))
			{
				service.broadcastError();
				
				service.loading = false;
				service.loadingFile = "";
			}
		}
	}
}
