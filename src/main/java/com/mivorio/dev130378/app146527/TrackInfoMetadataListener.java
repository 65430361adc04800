package com.mivorio.dev130378.app146527;

/**
 * Fills the track-info fields from fetched metadata, closes dialog 3, and opens track-info dialog
 * 2.
 */
final class TrackInfoMetadataListener implements MetadataListener
{
	final Radio3384 radio;
	final AudioItem item;
	
	TrackInfoMetadataListener( final Radio3384 radio,
		final AudioItem item )
	{
		this.radio = radio;
		this.item = item;
	}
	
	@Override
	public final void onMetadataReady( final MetadataInfo result )
	{
		// Dialog 3 is closed and the task cleared first so the track-info dialog does not appear
		// on top of it.
		radio.removeDialog( 3 );
		Radio3384.clearTrackInfoTask( radio );
		
		// Set the track info fields
		radio.trackInfoTitle = item.getTitle();
		
		// If we got a result, use it
		if ( result != null )
		{
			radio.trackInfoArtist = result.getArtist();
			radio.trackInfoAlbum = result
				.getAlbum();
			radio.trackInfoYear = result.getYear();
			
			// The Shoutcast field is always blanked, since this path only carries file metadata.
			radio.trackInfoShoutcast = "";
		}
		// Otherwise, clear the metadata fields
		else
		{
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
			radio.trackInfoShoutcast = "";
		}

		// Always show the file path
		radio.trackInfoDescription = item.getPath();
		// Views are updated only after every field is set (by onPrepareDialog( 2 ) through showDialog),
		// so they never mix old and new values.
		
		// Remember that the track info is showing
		radio.showingTrackInfo = true;
		
		// Prepare the dialog for display
		Radio3384.prepareTrackInfoDialog( radio );
		
		// Show the dialog
		radio.showDialog( 2 );
		
		// Track analytics
		AnalyticsHelper.sendManagerEvent( "Radio",
			"Show Track Info",
			"MediaMetadata" );
	}
}
