/*
 * Sets the device wallpaper from a bitmap on a background thread and reports success to a callback
 * on completion. Context and callback are held weakly, so the task does not keep them alive; if
 * either has been collected, the wallpaper is not set or no result is delivered.
 */
package com.mivorio.dev130378.app146527;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * AsyncTask implementation for setting the device wallpaper.
 */
public final class SetWallpaperTask extends AsyncTask< Bitmap, Void, Boolean >
{
	private WeakReference< Context > contextRef = null;
	private WeakReference< WallpaperCallback > callbackRef = null;
	
	/**
	 * Constructor.
	 */
	public SetWallpaperTask( final Context context,
		final WallpaperCallback callback )
	{
		contextRef = new WeakReference< Context >( context );
		callbackRef = new WeakReference< WallpaperCallback >( callback );
	}

	/**
	 * Sets the wallpaper on the device and returns a boolean indicating the
	 * result.
	 */
	private final boolean setWallpaper( final Bitmap bitmap )
	{
		boolean result = false;
		
		// Get the context
		Context context = null;
		if ( contextRef != null )
			context = contextRef.get();
		
		if ( bitmap != null && context != null )
		{
			// Get the wallpaper manager
			final WallpaperManager wallpaperManager =
				WallpaperManager.getInstance( context );
			if ( wallpaperManager != null )
			{
				try
				{
					wallpaperManager.setBitmap( bitmap );
					result = true;
				}
				catch ( final IOException e )
				{
					// Do nothing
				}
			}
		}
		
		return result;
	}
	
	@Override
	protected final Boolean doInBackground( final Bitmap[] bitmaps )
	{
		// Only the first bitmap passed to execute is used, and a null array gives false.
		return bitmaps == null ? new Boolean( false ) :
			new Boolean( setWallpaper( bitmaps[ 0 ] ) );
	}

	@Override
	protected final void onCancelled()
	{
		// Dropping the callback means a cancelled task never reports a result.
		callbackRef = null;
	}

	@Override
	protected final void onPostExecute( final Boolean result )
	{
		// Notify the listener
		if ( callbackRef != null )
		{
			final WallpaperCallback callback = callbackRef.get();
			if ( callback != null )
				callback.onResult( result.booleanValue() );
		}
	}
}
