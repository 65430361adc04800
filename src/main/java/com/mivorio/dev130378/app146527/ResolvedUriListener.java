/*
 * Applies a resolved URL from stream metadata to the service's current item and notifies the
 * service, then signals onUriResolveFinished in every case.
 */
package com.mivorio.dev130378.app146527;

final class ResolvedUriListener
  implements StreamMetadataListener
{
  final AudioService service;

  ResolvedUriListener(AudioService service)
  {
    this.service = service;
  }

  @Override
  public final void onMetadataReady(StreamMetadata metadata)
  {
    // Null metadata, or the exact instance returned by StreamMetadata.empty(), leaves the current
    // item unchanged.
    if ((metadata != null) && (metadata != StreamMetadata.empty()))
    {
      AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
      builder.url = metadata.getUrl();
      this.service.currentItem = builder.build();
      this.service.onSourceChanged(this.service.getSourceUri());
      this.service.refreshMetadata();
    }
    this.service.onUriResolveFinished();
  }
}
