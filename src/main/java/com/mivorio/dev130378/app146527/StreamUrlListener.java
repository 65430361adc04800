package com.mivorio.dev130378.app146527;

final class StreamUrlListener
  implements StreamInfoListener
{
  final AudioService service;

  StreamUrlListener(AudioService paramAudioService)
  {
    this.service = paramAudioService;
  }

  @Override
  public final void onStreamResolved(StreamInfo paramStreamInfo)
  {
    this.service.clearResolveState();
    // Both null and the shared empty instance mean nothing was resolved; identity is compared, not
    // equality.
    if ((paramStreamInfo != null) && (paramStreamInfo != StreamInfo.empty()))
    {
      String str = paramStreamInfo.getUrl();
      if ((str != null) && (!"".equals(str)))
      {
        // The item is rebuilt and listeners told only when the URL actually changed, so an
        // unchanged URL causes no reload.
        if ((this.service.currentItem == null) || (!str.equals(this.service.currentItem.getUrl())))
        {
          AudioItemBuilder localAudioItemBuilder = new AudioItemBuilder(this.service.currentItem);
          localAudioItemBuilder.url = str;
          this.service.currentItem = localAudioItemBuilder.build();
          this.service.onSourceChanged(this.service.getSourceUri());
          this.service.refreshMetadata();
        }
        // The recheck is still scheduled when the URL is unchanged; cellular-only networks use
        // their own interval.
        long l = NetworkUtils.isCellularOnly(this.service) ? AudioService.CELLULAR_RECHECK_INTERVAL : AudioService.RECHECK_INTERVAL;
        this.service.scheduleRetry(this.service.currentItem.getUri(), l);
        return;
      }
    }
    // No usable stream URL: fall back to the pending request, if any
    if (this.service.pendingRequest != null)
      this.service.playUrl(this.service.pendingRequest.getUrl());
  }
}
