package com.mivorio.dev130378.app146527;

/**
 * Receives the first and second stream URLs a playlist file (.pls, .m3u) lists; either may be null.
 */
interface StreamUrlCallback
{
  /**
   * Runs on the main thread, and never after the task was cancelled.
   */
  void onUrlsResolved(String url, String secondUrl);
}
