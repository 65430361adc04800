package com.mivorio.dev130378.app146527;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands the bound audio service to the radio and brings the playlist and controls in line with it.
 */
final class AudioServiceConnection implements ServiceConnection {
	final Radio3384 radio;
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// We've bound to the service, cast the IBinder and get the service instance
		LocalBinder binder = (LocalBinder) service;
		// serviceBound is set before the UI update so the radio can use the service there.
		radio.audioService = (AudioService) binder.getService();
		radio.serviceConnected = true;

		radio.updateNowPlaying();

		// See if the state has changed.  If we're paused, update
		// the play/pause buttons.
		if ((radio.audioService != null) && radio.isPlayingThisPlaylist() && radio.audioService.getPlaybackState() == PlaybackState.Paused) {
			radio.updatePlayPauseButtons(false);
		}

		if ((radio.playlist != null) && (radio.audioService != null)) {
			Playlist servicePlaylist = radio.audioService.getPlaylist();
			// An empty service queue takes the radio's playlist and starts playing.
			if ((servicePlaylist == null) || (servicePlaylist.size() == 0)) {
				// The current playlist is empty.  We should
				// enqueue and play it.
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.play();
				radio.audioService.setRepeatMode(radio.playlist.getRepeatMode());
			}
			else if (radio.playlist.matches(servicePlaylist)) {
				// Go ahead and save whichever playlist the service has.
				radio.playlist = servicePlaylist;
				radio.audioService.play();
				radio.audioService.setRepeatMode(radio.playlist.getRepeatMode());

				// Update the list adapter with the data.
				PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(servicePlaylist);
			}

			// The first sync copies the current song and position into the list.
			if (radio.needsInitialSync) {
				Radio3384.syncPlaylist(radio, radio.playlist);
				radio.updateList(radio.getListView());
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		radio.serviceConnected = false;
	}

	AudioServiceConnection(Radio3384 owner) {
		radio = owner;
	}
}
