/*
 * Captures a service and a URL and calls the service's playUrl with them when run.
 */
package com.mivorio.dev130378.app146527;

final class PlayUrlRunnable
  implements Runnable
{
  final AudioService service;
  final String url;

  PlayUrlRunnable(AudioService service, String url)
  {
    this.service = service;
    this.url = url;
  }

  @Override
  public final void run()
  {
    this.service.playUrl(this.url);
  }
}
