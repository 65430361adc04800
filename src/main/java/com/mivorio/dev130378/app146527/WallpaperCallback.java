package com.mivorio.dev130378.app146527;

/**
 * Receives whether setting the wallpaper succeeded.
 */
public interface WallpaperCallback
{
	/**
	 * Called when the operation completes.
	 * @param result a boolean indicating if the operation was successful or
	 * not.
	 */
	void onResult( boolean result );
}
