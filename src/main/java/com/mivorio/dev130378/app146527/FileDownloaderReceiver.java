/*
 * Turns the downloader's result broadcasts into cache status changes and service broadcasts. Each
 * branch acts only when FROM_URI is non-empty and the cache already has an entry for it, so
 * reports for unknown URLs are ignored. DOWNLOADING and DOWNLOADED are sent on by the service with
 * their paths. CANCELLED only updates the status, and ERROR sets the status and sends one of two
 * error broadcasts.
 */
package com.mivorio.dev130378.app146527;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FileDownloaderReceiver extends BroadcastReceiver
{
	final AudioCacheService service;
	
	public FileDownloaderReceiver(AudioCacheService audiocacheservice)
	{
		super();
		service = audiocacheservice;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String message = intent.getAction();
		String fromUri;
		
		if ("com.mivorio.dev130378.app146527.FileDownloader.broadcast.DOWNLOADING".equals(message))
		{
			fromUri = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && service.cache.hasEntry(fromUri))
			{
				String toPath = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.TO_PATH");
				
				service.cache.setStatus(fromUri, CacheStatus.DOWNLOADING);
				
				service.broadcastDownloading(fromUri, toPath);
			}
		}
		
		// This is a separate if rather than an else-if. An intent carries a single action, so at
		// most one branch still runs.
		if ("com.mivorio.dev130378.app146527.FileDownloader.broadcast.DOWNLOADED".equals(message))
		{
			fromUri = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && service.cache.hasEntry(fromUri))
			{
				String toPath = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.TO_PATH");
				// The flag is set before the status becomes DOWNLOADED, and the autoplay choice
				// from the download request is passed on.
				service.cache.setFlag(fromUri, true);
				service.cache.setStatus(fromUri, CacheStatus.DOWNLOADED);
				
				boolean autoplay = intent.getBooleanExtra("com.mivorio.dev130378.app146527.extra.AUTOPLAY", false);
				
				service.broadcastDownloaded(fromUri, toPath, autoplay);
			}
		}
		else if ("com.mivorio.dev130378.app146527.FileDownloader.broadcast.CANCELLED".equals(message))
		{
			fromUri = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && service.cache.hasEntry(fromUri))
			{
				service.cache.setStatus(fromUri, CacheStatus.CANCELLED);
			}
		}
		else if ("com.mivorio.dev130378.app146527.FileDownloader.broadcast.ERROR".equals(message))
		{
			fromUri = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0 && service.cache.hasEntry(fromUri))
			{
				service.cache.setStatus(fromUri, CacheStatus.ERROR);
				
				String errorMessage = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.ERROR_MESSAGE");
				// A non-empty message goes out through broadcastFileError; a missing or empty one
				// falls back to the generic error with an empty FILE extra.
				if (errorMessage != null && errorMessage.length() > 0)
				{
					service.broadcastFileError(errorMessage);
				}
				else
				{
					service.broadcastError();
				}
			}
		}
	}
}
