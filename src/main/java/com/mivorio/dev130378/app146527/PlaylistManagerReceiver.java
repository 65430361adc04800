/*
 * Applies Radio3384_PlaylistManager results to one Radio3384 screen. LOADED and EXPANDED both take
 * the manager's static current playlist, force repeat OFF with the screen's playlist mode, carry
 * the service's track over with syncPlaylist and rebind the list. Only LOADED saves it again and,
 * for a paused service on this playlist, restarts the progress updater. NOT_LOADED falls back to
 * expanding from resources, and EXPANDED or an ERROR_EXPANDING status clears the refresh spinner
 * that expandPlaylist showed.
 */
package com.mivorio.dev130378.app146527;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlaylistManagerReceiver extends BroadcastReceiver {
  final Radio3384 activity;

  public PlaylistManagerReceiver(Radio3384 activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();

    if ("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.broadcast.PLAYLIST_LOADED"
        .equals(action)) {
      // Computed before activity.playlist is replaced: the service is handed the new playlist only
      // when it has none or holds one of the same source as the old screen playlist, so playback
      // of some other playlist is not taken over.
      final boolean servicePlaying = activity.audioService != null
          && (activity.audioService.getPlaylist() == null
          || activity.audioService.getPlaylist().isSameSource(activity.playlist));
      final boolean update = servicePlaying;
      final RepeatMode repeatMode = RepeatMode.OFF;
      final PlaylistMode playlistMode = activity.getPlaylistMode();
      final Playlist playlist = Radio3384_PlaylistManager.getCurrentPlaylist();
      // A null current playlist leaves the screen as it is.
      if (playlist != null) {
        activity.playlist = playlist;
        activity.playlist.setRepeatMode(repeatMode);
        activity.playlist.setPlaylistMode(playlistMode);
        // syncPlaylist runs after activity.playlist is assigned, so its same-object test compares
        // the service's playlist with the new one.
        Radio3384.syncPlaylist(activity, activity.playlist);
        activity.updateList(activity.getListView());
        activity.savePlaylist();
        if (update) {
          activity.audioService.setPlaylist(activity.playlist);
          activity.audioService.resetPlayback();
        }
        activity.updateNowPlaying();
        if (activity.audioService != null && activity.isPlayingThisPlaylist()
            && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
          Radio3384.startProgressUpdates(activity);
        }
      }
    } else if ("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
        .equals(action)) {
      activity.expandPlaylist();
    } else if ("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
        .equals(action)) {
      final boolean servicePlaying = activity.audioService != null
          && (activity.audioService.getPlaylist() == null
          || activity.audioService.getPlaylist().isSameSource(activity.playlist));
      final boolean update = servicePlaying;
      final RepeatMode repeatMode = RepeatMode.OFF;
      final PlaylistMode playlistMode = activity.getPlaylistMode();
      final Playlist playlist = Radio3384_PlaylistManager.getCurrentPlaylist();
      if (playlist != null) {
        activity.playlist = playlist;
        activity.playlist.setRepeatMode(repeatMode);
        activity.playlist.setPlaylistMode(playlistMode);
        Radio3384.syncPlaylist(activity, activity.playlist);
        activity.updateList(activity.getListView());
        if (update) {
          activity.audioService.setPlaylist(activity.playlist);
          activity.audioService.resetPlayback();
        }
      }
      // Runs whether or not a playlist came back, so the spinner is cleared in both cases.
      activity.hideProgress();
    } else if ("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.broadcast.PLAYLIST_SAVED"
        .equals(action)) {
      // Nothing to do.
    } else if ("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.broadcast.ERROR"
        .equals(action)) {
      final String status =
          intent.getStringExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.STATUS");
      if (status != null) {
        // STATUS must name a LoadError constant exactly; only ERROR_EXPANDING has an effect here.
        final LoadError error = LoadError.valueOf(status);
        switch (error) {
          case ERROR_EXPANDING: {
            activity.hideProgress();
          } break;
          default:
            break;
        }
      }
    }
  }
}
