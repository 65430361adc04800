/*
 * Forwards each run to the service's onUpdateTick, so the tick can be scheduled as a Runnable.
 */
package com.mivorio.dev130378.app146527;

final class UpdateRunnable
  implements Runnable
{
  final AudioService service;

  UpdateRunnable(AudioService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    this.service.onUpdateTick();
  }
}
