package com.mivorio.dev130378.app146527;

/**
 * Shows the track-info dialog with only the title and path when metadata could not be read.
 */
final class TrackInfoFallbackRunnable implements Runnable
{
	final Radio3384 radio;
	final AudioItem item;
	
	TrackInfoFallbackRunnable( final Radio3384 radio,
		final AudioItem item )
	{
		this.radio = radio;
		this.item = item;
	}
	
	@Override
	public final void run()
	{
		radio.removeDialog( 3 );
		// Dialog 3 is closed and the task cleared before the dialog is prepared, the same order
		// used in the metadata path.
		Radio3384.clearTrackInfoTask( radio );
		
		// Prepare the dialog for display
		Radio3384.prepareTrackInfoDialog( radio );
		
		// Set the track info fields; onPrepareDialog( 2 ) puts them in the views
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getPath(); // Display filename
		
		// Remember that the track info is showing
		radio.showingTrackInfo = true;
		
		// Show the dialog
		radio.showDialog( 2 );
		
		// Track analytics
		AnalyticsHelper.sendManagerEvent( "Radio",
			"Show Track Info",
			"Error (AssetFileDescriptor)" );
	}
}
