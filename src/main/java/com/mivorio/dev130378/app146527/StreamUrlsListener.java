package com.mivorio.dev130378.app146527;

final class StreamUrlsListener
  implements StreamUrlCallback
{
  final AudioService service;

  StreamUrlsListener(AudioService paramAudioService)
  {
    this.service = paramAudioService;
  }

  @Override
  public final void onUrlsResolved(String paramString1, String paramString2)
  {
    // Resolve delay never drops below 10000 ms even if the configured interval is smaller.
    long l1 = 10000L;
    boolean bool = NetworkUtils.isCellularOnly(this.service);
    long l2;
    if (bool)
      l2 = AudioService.CELLULAR_RESOLVE_INTERVAL;
    else
      l2 = AudioService.RESOLVE_INTERVAL;
    if (l2 >= 10000L)
      l1 = l2;
    // The literal "unspecified" in any case counts as no URL, like null or empty.
    if ((paramString1 != null) && (!"".equals(paramString1)) && (!"unspecified".equalsIgnoreCase(paramString1)))
    {
      if ((this.service.currentItem == null) || (!paramString1.equals(this.service.currentItem.getUrl())))
      {
        AudioItemBuilder localAudioItemBuilder = new AudioItemBuilder(this.service.currentItem);
        localAudioItemBuilder.url = paramString1;
        this.service.currentItem = localAudioItemBuilder.build();
        this.service.onSourceChanged(this.service.getSourceUri());
        this.service.refreshMetadata();
      }
      this.service.onStreamUrlResolved();
    }
    else
    {
      // The secondary URL is applied only when the primary is unusable, and it still counts as a
      // failed attempt.
      if ((paramString2 != null) && (!"".equals(paramString2)) && (!"unspecified".equalsIgnoreCase(paramString2))
          && ((this.service.currentItem == null) || (!paramString2.equals(this.service.currentItem.getUrl()))))
      {
        AudioItemBuilder localAudioItemBuilder = new AudioItemBuilder(this.service.currentItem);
        localAudioItemBuilder.url = paramString2;
        this.service.currentItem = localAudioItemBuilder.build();
        this.service.onSourceChanged(this.service.getSourceUri());
        this.service.refreshMetadata();
      }
      this.service.retryCount++;
      if (bool)
        l1 = AudioService.CELLULAR_RESOLVE_RETRY_INTERVAL;
      else
        l1 = AudioService.RESOLVE_RETRY_INTERVAL;
      // Retry delay is capped at 60000 ms.
      if (l1 > 60000L)
        l1 = 60000L;
    }
    this.service.cancelPendingResolve();
    int i = bool ? AudioService.CELLULAR_MAX_RESOLVE_ATTEMPTS : AudioService.MAX_RESOLVE_ATTEMPTS;
    // Once retryCount reaches the network-specific limit no further resolve is scheduled, but the
    // finish callback still runs.
    if (this.service.retryCount < i)
      this.service.scheduleResolve(this.service.currentItem.getUri(), l1);
    this.service.onUrlResolveFinished();
  }
}
