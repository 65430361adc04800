package com.mivorio.dev130378.app146527;

/**
 * Receives the result of a StreamInfoTask: StreamInfo.empty() when the stream could not be reached.
 */
interface StreamInfoListener
{
  /**
   * Runs on the main thread, and never after the task was cancelled.
   */
  void onStreamResolved(StreamInfo info);
}
