/*
 * Turns AudioService broadcasts into updates of one Radio3384 screen: play and pause buttons, seek
 * bar, time text, track title and the list rows. Radio3384.onStart registers it for the five
 * actions tested here and onStop unregisters it, so it runs only while that screen is started.
 * Each broadcast is dropped unless the service holds a playlist of the same source as the
 * screen's, so a different playlist playing never touches this screen.
 */
package com.mivorio.dev130378.app146527;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class AudioServiceReceiver extends BroadcastReceiver {
  final Radio3384 activity;

  public AudioServiceReceiver(Radio3384 activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    final String action = intent.getAction();

    // The same-source test ignores whether anything is playing, so a stopped service on this
    // playlist still gets through.
    if (!activity.isPlayingThisPlaylist()) {
      return;
    }

    if ("com.mivorio.dev130378.app146527.broadcast.STATE_CHANGED".equals(action)) {
      final String stateString
        = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.STATE");
      intent.getIntExtra("com.mivorio.dev130378.app146527.extra.PLAYER_TYPE", 0);
      // STATE must be the exact name of a PlaybackState constant; Enum.valueOf throws for any
      // other value and for null.
      final PlaybackState playbackState = PlaybackState.valueOf(stateString);
      switch (playbackState) {
        case Preparing:
          // Preparing shows the service's now-playing text, zeroes the seek bar and time, and
          // shows the pause button.
          if (activity.audioService != null) {
            activity.setTrackTitle(activity.audioService.getNowPlayingText());
          }
          activity.updatePlayPauseButtons(/*isPlaying=*/true);
          // Preparing, Stopped and Playing stop progressUpdater, which also leaves the time view
          // visible; only Paused starts it.
          Radio3384.stopProgressUpdates(activity);
          if (activity.seekBar != null) {
            activity.seekBar.setProgress(0);
          }
          activity.setTimeText("0:00");
          break;

        case Stopped:
          Radio3384.resetSeekBar(activity);
          activity.updatePlayPauseButtons(/*isPlaying=*/false);
          Radio3384.stopProgressUpdates(activity);
          // statusText holds the last text given to setTrackTitle; a title already equal to
          // no_track is left alone, and any other is cleared.
          if (activity.statusText != null
              && !activity.statusText.equals(
                  activity.getString(R.string.no_track))) {
            activity.setTrackTitle(""); // Avoid flashing "No Track Playing"
          }
          break;

        case Playing:
          // Playing takes title, time and buttons from the service through updateNowPlaying, then
          // forces the pause button.
          activity.updateNowPlaying();
          activity.updatePlayPauseButtons(true);
          Radio3384.stopProgressUpdates(activity);
          break;

        case Paused:
          activity.updatePlayPauseButtons(false);
          Radio3384.startProgressUpdates(activity);
          break;

        default:
          break;
      }

      // Every state change ends by redrawing the list rows.
      final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
      if (adapter != null) adapter.notifyDataSetChanged();

    } else if ("com.mivorio.dev130378.app146527.broadcast.POSITION_CHANGED".equals(action)) {
      // SEEK_POSITION defaults to 0 when absent; the seek bar gets the raw value and the time text
      // its TimeFormatter form, and the time text updates even after onStop has dropped the seek
      // bar.
      if (activity.seekBar != null) {
        final int pos
          = intent.getIntExtra("com.mivorio.dev130378.app146527.extra.SEEK_POSITION", 0);
        activity.seekBar.setProgress(pos);
        activity.setTimeText(TimeFormatter.format(pos));
      } else {
        final int pos
          = intent.getIntExtra("com.mivorio.dev130378.app146527.extra.SEEK_POSITION", 0);
        activity.setTimeText(TimeFormatter.format(pos));
      }

    } else if ("com.mivorio.dev130378.app146527.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(
        action)) {
      String nowPlayingText
        = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.NOW_PLAYING_TEXT");
      // An absent or empty text becomes no_track. A real text arriving while the service is
      // Stopped is blanked unless the title already shows no_track: stopped with title "Song"
      // gives "", stopped with no_track shown takes the new text.
      if (nowPlayingText == null || nowPlayingText.length() == 0) {
        nowPlayingText = activity.getString(R.string.no_track);
      } else if (activity.audioService != null
          && activity.audioService.getPlaybackState() == PlaybackState.Stopped) {
        if (activity.statusText != null
            && !activity.statusText.equals(
                activity.getString(R.string.no_track))) {
          nowPlayingText = ""; // Avoid flashing "No Track Playing"
        }
      }
      activity.setTrackTitle(nowPlayingText);

    } else if ("com.mivorio.dev130378.app146527.broadcast.TRACK_CHANGED".equals(action)) {
      // Nothing to do.

    } else if ("com.mivorio.dev130378.app146527.broadcast.ERROR".equals(action)) {
      final String errorMessage
        = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.ERROR_MESSAGE");
      // An ERROR without ERROR_MESSAGE leaves the title unchanged.
      if (errorMessage != null) {
        activity.setTrackTitle(errorMessage);
      }
    }
  }

}
