/*
 * Applies a resolved stream URL to the service's current item and schedules a recheck, using a
 * separate interval when only cellular data is available. When no usable URL arrives, it replays
 * the pending request's URL if there is one.
 */
package com.mivorio.dev130378.app146527;

final class StreamUrlListener
  implements StreamInfoListener
{
  final AudioService service;

  StreamUrlListener(AudioService service)
  {
    this.service = service;
  }

  @Override
  public final void onStreamResolved(StreamInfo info)
  {
    // Resolve state is cleared before any branch, so every outcome ends the current resolve.
    this.service.clearResolveState();
    if ((info != null) && (info != StreamInfo.empty()))
    {
      String url = info.getUrl();
      if ((url != null) && (!"".equals(url)))
      {
        // The item is rebuilt and the source change reported only when the URL differs, so an
        // unchanged stream is not restarted.
        if ((this.service.currentItem == null) || (!url.equals(this.service.currentItem.getUrl())))
        {
          AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
          builder.url = url;
          this.service.currentItem = builder.build();
          this.service.onSourceChanged(this.service.getSourceUri());
          this.service.refreshMetadata();
        }
        long interval = NetworkUtils.isCellularOnly(this.service) ? AudioService.CELLULAR_RECHECK_INTERVAL : AudioService.RECHECK_INTERVAL;
        this.service.scheduleRetry(this.service.currentItem.getUri(), interval);
        return;
      }
    }
    // No usable stream URL: fall back to the pending request, if any
    if (this.service.pendingRequest != null)
      this.service.playUrl(this.service.pendingRequest.getUrl());
  }
}
