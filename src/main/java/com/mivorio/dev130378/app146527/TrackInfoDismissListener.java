package com.mivorio.dev130378.app146527;

import android.content.DialogInterface;

/**
 * Clears the showing flag and stops the refreshes when a dialog button is clicked, mirroring the
 * cancel listener.
 */
final class TrackInfoDismissListener implements DialogInterface.OnClickListener
{
	final Radio3384 radio;
	
	TrackInfoDismissListener( final Radio3384 radio )
	{
		this.radio = radio;
	}
	
	@Override
	public final void onClick(
		final DialogInterface dlg,
		final int which )
	{
		Radio3384.stopTrackInfoRefresh( radio );
		radio.showingTrackInfo = false;
	}
}
