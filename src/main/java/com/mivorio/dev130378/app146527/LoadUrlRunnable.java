/*
 * Captures a service and a URL and calls the service's loadUrl with them when run.
 */
package com.mivorio.dev130378.app146527;

final class LoadUrlRunnable
  implements Runnable
{
  final AudioService service;
  final String url;

  LoadUrlRunnable(AudioService service, String url)
  {
    this.service = service;
    this.url = url;
  }

  @Override
  public final void run()
  {
    this.service.loadUrl(this.url);
  }
}
