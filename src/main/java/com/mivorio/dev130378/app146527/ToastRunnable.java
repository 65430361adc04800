/*
 * Shows the stored message as a short toast, with the service as its context, each time it runs.
 */
package com.mivorio.dev130378.app146527;

import android.widget.Toast;

final class ToastRunnable implements Runnable
{
	final RssService mService;
	
	String mMessage;

	public ToastRunnable(final RssService
		service, final String message)
	{
		mService = service;
		mMessage = message;
	}

	@Override
	public final void run()
	{
		Toast.makeText( mService, mMessage, Toast.LENGTH_SHORT ).show();
	}
}
