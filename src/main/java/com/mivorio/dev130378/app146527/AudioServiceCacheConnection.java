/*
 * Holds the binding between an AudioService and its AudioCacheService: on connect it stores the
 * service taken from the LocalBinder and sets cacheBound, and on disconnect it clears both.
 */
package com.mivorio.dev130378.app146527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceCacheConnection
  implements ServiceConnection
{
  final AudioService service;

  AudioServiceCacheConnection(AudioService service)
  {
    this.service = service;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    // Expects a LocalBinder whose getService returns an AudioCacheService; any other binder fails
    // the cast.
    this.service.cacheService = ((AudioCacheService)((LocalBinder)binder).getService());
    this.service.cacheBound = true;
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    this.service.cacheBound = false;
    this.service.cacheService = null;
  }
}
