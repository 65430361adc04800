package com.mivorio.dev130378.app146527;

/**
 * Fetches a live station's track info again while its dialog still shows and no fetch runs; the
 * TrackInfoCallback then refreshes the dialog and schedules the next run.
 */
final class TrackInfoRefreshRunnable implements Runnable
{
	final Radio3384 radio;
	final AudioItem item;

	TrackInfoRefreshRunnable( final Radio3384 radio, final AudioItem item )
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void run()
	{
		// A runnable that was replaced or cleared does nothing, so only the latest scheduled
		// refresh fetches.
		if ( radio.trackInfoRefresh != this )
			return;
		// Cleared before the fetch, so the callback can schedule the next run.
		radio.trackInfoRefresh = null;
		if ( radio.showingTrackInfo && radio.trackInfoTask == null )
		{
			final StreamMetadataTask task = new StreamMetadataTask(
				new TrackInfoCallback( radio, item ), Radio3384.TRACK_INFO_TIMEOUT_MS );
			// Stored before execute, so a refresh that overlaps finds a fetch running and skips.
			radio.trackInfoTask = task;
			task.execute( item.getUri() );
		}
	}
}
