package com.mivorio.dev130378.app146527;

/**
 * Starts AudioService's scheduled recheck of a stream URI.
 */
final class StreamCheckRunnable
  implements Runnable
{
  final AudioService service;
  final String uri;

  StreamCheckRunnable(AudioService service, String uri)
  {
    this.service = service;
    this.uri = uri;
  }

  @Override
  public final void run()
  {
    // The URI is the one given when the check was scheduled.
    this.service.checkStream(this.uri);
  }
}
