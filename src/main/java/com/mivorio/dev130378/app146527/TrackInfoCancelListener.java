package com.mivorio.dev130378.app146527;

import android.content.DialogInterface;

/**
 * Clears the showing flag and stops the refreshes when the track-info dialog is cancelled.
 */
final class TrackInfoCancelListener implements DialogInterface.OnCancelListener
{
	final Radio3384 radio;

	TrackInfoCancelListener( final Radio3384 radio )
	{
		this.radio = radio;
	}
	
	@Override
	public final void onCancel( final DialogInterface dlg )
	{
		Radio3384.stopTrackInfoRefresh( radio );
		radio.showingTrackInfo = false;
	}
}
