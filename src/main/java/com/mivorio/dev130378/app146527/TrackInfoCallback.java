package com.mivorio.dev130378.app146527;

/**
 * Fills the track info dialog fields from stream metadata and shows it. StreamMetadataTask reports
 * the stream's StreamTitle and icy-name, which reach onMetadata(ShoutcastMetadata) through fromIcy.
 */
final class TrackInfoCallback implements ShoutcastMetadataListener, StreamTitleListener {
	final Radio3384 radio;
	final AudioItem item;
	
	@Override
	public void onMetadata(String title, String stationName) {
		onMetadata(ShoutcastMetadata.fromIcy(title, stationName));
	}

	@Override
	public void onMetadata(ShoutcastMetadata metadata) {
		// Set the metadata displayed in the track info dialog.
		radio.removeDialog(3);
		Radio3384.clearTrackInfoTask(radio);

		// Null or empty metadata falls back to the item description with no status text.
		if (metadata != null && metadata != ShoutcastMetadata.empty()) {
			String newLine = System.getProperty("line.separator");
			// Track name follows the description after a blank line only when it is non-empty.
			if (metadata.getTrackName().length() > 0)
				radio.trackInfoTitle = item.getDescription() + newLine + newLine + metadata.getTrackName();
			else
				radio.trackInfoTitle = item.getDescription();

			radio.trackInfoShoutcast = (metadata.getStationName().length() > 0 ? metadata.getStationName() + newLine : "")
					+ ((metadata.getStatus() != 0) ? radio.getString(R.string.metadata_status_online) : radio.getString(R.string.metadata_status_offline)) + newLine
					+ radio.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()) + newLine
					+ radio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + newLine + radio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners())
					+ newLine + radio.getString(R.string.metadata_bitrate, metadata.getBitrate());
		}
		else {
			radio.trackInfoTitle = item.getDescription();
			radio.trackInfoShoutcast = "";
		}

		// Stream metadata gives no artist, album, year or file, so these are cleared each time.
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = "";
		radio.trackInfoImage = item.getImageUrl();

		// Set before the timer starts so timed refreshes see the dialog as showing.
		radio.showingTrackInfo = true;
		radio.startTrackInfoTimer();
		radio.showDialog(2);

		AnalyticsHelper.sendManagerEvent("Radio", "Show Track Info", "7.html");
	}

	TrackInfoCallback(Radio3384 owner, AudioItem playlistItem) {
		radio = owner;
		item = playlistItem;
	}
}
