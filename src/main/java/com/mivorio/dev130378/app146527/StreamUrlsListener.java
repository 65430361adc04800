/*
 * Handles a pair of resolved URLs. A usable first URL replaces the current item's URL and reports
 * success. Otherwise the second URL is applied if it is usable and new, retryCount grows and a
 * retry delay is chosen. Either way, any pending resolve is cancelled and another is scheduled
 * unless retryCount has reached the network's attempt limit, and onUrlResolveFinished always runs
 * last.
 */
package com.mivorio.dev130378.app146527;

final class StreamUrlsListener
  implements StreamUrlCallback
{
  final AudioService service;

  StreamUrlsListener(AudioService service)
  {
    this.service = service;
  }

  @Override
  public final void onUrlsResolved(String url, String secondUrl)
  {
    long delay = 10000L;
    boolean cellularOnly = NetworkUtils.isCellularOnly(this.service);
    long interval;
    if (cellularOnly)
      interval = AudioService.CELLULAR_RESOLVE_INTERVAL;
    else
      interval = AudioService.RESOLVE_INTERVAL;
    // On success the delay is the network's resolve interval but never under 10000 ms, so an
    // interval of 5000 still waits 10000.
    if (interval >= 10000L)
      delay = interval;
    // "unspecified" in any letter case counts as no URL, the same as null or empty.
    if ((url != null) && (!"".equals(url)) && (!"unspecified".equalsIgnoreCase(url)))
    {
      if ((this.service.currentItem == null) || (!url.equals(this.service.currentItem.getUrl())))
      {
        AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
        builder.url = url;
        this.service.currentItem = builder.build();
        this.service.onSourceChanged(this.service.getSourceUri());
        this.service.refreshMetadata();
      }
      this.service.onStreamUrlResolved();
    }
    else
    {
      if ((secondUrl != null) && (!"".equals(secondUrl)) && (!"unspecified".equalsIgnoreCase(secondUrl))
          && ((this.service.currentItem == null) || (!secondUrl.equals(this.service.currentItem.getUrl()))))
      {
        AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
        builder.url = secondUrl;
        this.service.currentItem = builder.build();
        this.service.onSourceChanged(this.service.getSourceUri());
        this.service.refreshMetadata();
      }
      // Only failed resolutions count toward the attempt limit, so success leaves retryCount
      // unchanged.
      this.service.retryCount++;
      if (cellularOnly)
        delay = AudioService.CELLULAR_RESOLVE_RETRY_INTERVAL;
      else
        delay = AudioService.RESOLVE_RETRY_INTERVAL;
      // The retry delay is capped at one minute.
      if (delay > 60000L)
        delay = 60000L;
    }
    this.service.cancelPendingResolve();
    int maxAttempts = cellularOnly ? AudioService.CELLULAR_MAX_RESOLVE_ATTEMPTS : AudioService.MAX_RESOLVE_ATTEMPTS;
    if (this.service.retryCount < maxAttempts)
      this.service.scheduleResolve(this.service.currentItem.getUri(), delay);
    this.service.onUrlResolveFinished();
  }
}
