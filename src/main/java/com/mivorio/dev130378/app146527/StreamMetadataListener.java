package com.mivorio.dev130378.app146527;

/**
 * Receives the result of a StreamUriTask: StreamMetadata.empty() when the URI did not resolve.
 */
interface StreamMetadataListener
{
  /**
   * Runs on the main thread, and never after the task was cancelled.
   */
  void onMetadataReady(StreamMetadata metadata);
}
