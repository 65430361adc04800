package com.mivorio.dev130378.app146527;

/**
 * Starts AudioService's scheduled reading of a station's playlist file.
 */
final class StreamResolveRunnable
  implements Runnable
{
  final AudioService service;
  final String uri;

  StreamResolveRunnable(AudioService service, String uri)
  {
    this.service = service;
    this.uri = uri;
  }

  @Override
  public final void run()
  {
    // The URI is the one given when the reading was scheduled.
    this.service.resolveStreamUrls(this.uri);
  }
}
