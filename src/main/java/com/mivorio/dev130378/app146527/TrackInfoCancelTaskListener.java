/*
 * When the dialog is cancelled while a track-info task exists, cancels that task with
 * interruption, calls prepareTrackInfoDialog, clears the task and removes dialog 3; otherwise
 * nothing happens.
 */
package com.mivorio.dev130378.app146527;

import android.content.DialogInterface;

final class TrackInfoCancelTaskListener implements DialogInterface.OnCancelListener
{
	final Radio3384 radio;

	TrackInfoCancelTaskListener( final Radio3384 radio )
	{
		this.radio = radio;
	}
	
	@Override
	public final void onCancel( final DialogInterface dlg )
	{
		if ( radio.trackInfoTask != null )
		{
			radio.trackInfoTask.cancel( true );
			Radio3384.prepareTrackInfoDialog( radio );
			Radio3384.clearTrackInfoTask( radio );
			radio.removeDialog( 3 );
		}
	}
}
