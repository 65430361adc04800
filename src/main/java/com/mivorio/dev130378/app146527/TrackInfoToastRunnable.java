/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string in its place.
 */
package com.mivorio.dev130378.app146527;

import android.widget.Toast;

final class TrackInfoToastRunnable implements Runnable
{
	final Radio3384 radio;
	
	TrackInfoToastRunnable( final Radio3384 radio )
	{
		this.radio = radio;
	}
	
	@Override
	public final void run()
	{
		radio.removeDialog( 3 );
		Toast
			.makeText( radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG )
			.show();
	}
}
