/*
 * Reacts to resolved stream info. An offline stream shows the offline message, and an earlier
 * service error or missing info shows the access error. An online stream with no error stops the
 * player, marks it Stopped and posts retryRunnable.
 */
package com.mivorio.dev130378.app146527;

final class StreamErrorListener
  implements StreamInfoListener
{
  final AudioService service;

  StreamErrorListener(AudioService service)
  {
    this.service = service;
  }

  @Override
  public final void onStreamResolved(StreamInfo info)
  {
    if ((info != null) && (info != StreamInfo.empty()))
    {
      if (!info.isOnline())
      {
        this.service.showPlaybackError(this.service.getString(R.string.shoutcast_stream_offline));
      }
      else if (!this.service.hasError)
      {
        // The retry is posted before the player is stopped, and it runs no sooner than 100 ms
        // later.
        this.service.handler.postDelayed(this.service.retryRunnable, 100L);
        this.service.player.stop();
        this.service.playbackState = PlaybackState.Stopped;
        this.service.onPlaybackStopped();
      }
      else
      {
        this.service.showPlaybackError(this.service.getString(R.string.error_accessing_audio_file));
      }
    }
    else
    {
      this.service.showPlaybackError(this.service.getString(R.string.error_accessing_audio_file));
    }
  }
}
