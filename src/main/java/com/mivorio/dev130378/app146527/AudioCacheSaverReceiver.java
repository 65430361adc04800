/*
 * Handles the result broadcasts for a cache save that the service started, and runs the
 * save-then-load queue. A result is used only when its file name matches savingFile. Saved,
 * cancelled and error each send a service broadcast, clear saving and savingFile, and then start
 * any load that load() parked in pendingLoad while the save ran.
 */
package com.mivorio.dev130378.app146527;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheSaverReceiver extends BroadcastReceiver
{
	final AudioCacheService service;
	
	public AudioCacheSaverReceiver(AudioCacheService audiocacheservice)
	{
		super();
		service = audiocacheservice;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String message = intent.getAction();
		
		if ("com.mivorio.dev130378.app146527.AudioCacheSaver.broadcast.SAVED".equals(message))
		{
			String file = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FILENAME");
			if (file != null && file.equals(service.savingFile))
			{
				service.broadcastSaved(file);
				
				service.saving = false;
				service.savingFile = "";
				
				// The queued load runs whatever the save's outcome. For example, load("b.dat")
				// while "a.dat" is pendingSave saves a.dat first; a.dat's SAVED result then
				// reaches here and starts the load of b.dat.
				if (service.pendingLoad != null && service.pendingLoad.length() > 0)
				{
					service.startLoad(service.pendingLoad);
					service.pendingLoad = "";
				}
			}
		}
		else if ("com.mivorio.dev130378.app146527.AudioCacheSaver.broadcast.CANCELLED".equals(message))
		{
			String file = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FILENAME");
			if (file != null && file.equals(service.savingFile))
			{
				service.broadcastCancelled(file);
				
				service.saving = false;
				service.savingFile = "";
				
				if (service.pendingLoad != null && service.pendingLoad.length() > 0)
				{
					service.startLoad(service.pendingLoad);
					service.pendingLoad = "";
				}
			}
		}
		else if ("com.mivorio.dev130378.app146527.AudioCacheSaver.broadcast.ERROR".equals(message))
		{
			String file = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FILENAME");
			if (file != null && file.equals(service.savingFile))
			{
				service.broadcastError();
				
				service.saving = false;
				service.savingFile = "";
				
				if (service.pendingLoad != null && service.pendingLoad.length() > 0)
				{
					service.startLoad(service.pendingLoad);
					service.pendingLoad = "";
				}
			}
		}
	}
}
