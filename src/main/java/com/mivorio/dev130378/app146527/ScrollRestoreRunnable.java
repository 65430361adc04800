/*
 * Scrolls the given ScrollView back to the vertical offset in the radio's trackInfoScrollY, read
 * when run rather than when built.
 */
package com.mivorio.dev130378.app146527;

import android.widget.ScrollView;

final class ScrollRestoreRunnable implements Runnable
{
	final Radio3384 radio;
	final ScrollView scrollView;
	
	ScrollRestoreRunnable( final Radio3384 radio,
		final ScrollView scrollView )
	{
		this.radio = radio;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run()
	{
		scrollView.scrollTo( 0, radio.trackInfoScrollY );
	}
}
