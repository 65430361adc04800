/*
 * Toggles the current-time view between visible and invisible on each run, flipping debugEnabled
 * to track which state comes next; it does not repost itself.
 */
package com.mivorio.dev130378.app146527;

import android.view.View;

final class TimeBlinkRunnable implements Runnable
{
	final Radio3384 radio;
	
	TimeBlinkRunnable( final Radio3384 radio )
	{
		this.radio = radio;
	}
	
	@Override
	public final void run()
	{
		if ( radio.timeCurrentView != null )
		{
			if ( radio.debugEnabled )
				radio.timeCurrentView.setVisibility( View.VISIBLE );
			else
				radio.timeCurrentView.setVisibility( View.INVISIBLE );
			
			radio.debugEnabled = !radio.debugEnabled;
		}
	}
}
