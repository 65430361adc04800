package com.mivorio.dev130378.app146527;

import android.content.DialogInterface;

/**
 * Clears the showing flag when the track-info dialog is cancelled.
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
		radio.showingTrackInfo = false;
	}
}
