package com.mivorio.dev130378.app146527;

final class ResolvedUriListener
  implements StreamMetadataListener
{
  final AudioService service;

  ResolvedUriListener(AudioService paramAudioService)
  {
    this.service = paramAudioService;
  }

  @Override
  public final void onMetadataReady(StreamMetadata paramStreamMetadata)
  {
    // The URL is replaced whenever metadata is present, even if it equals the current one.
    if ((paramStreamMetadata != null) && (paramStreamMetadata != StreamMetadata.empty()))
    {
      AudioItemBuilder localAudioItemBuilder = new AudioItemBuilder(this.service.currentItem);
      localAudioItemBuilder.url = paramStreamMetadata.getUrl();
      this.service.currentItem = localAudioItemBuilder.build();
      this.service.onSourceChanged(this.service.getSourceUri());
      this.service.refreshMetadata();
    }
    this.service.onUriResolveFinished();
  }
}
