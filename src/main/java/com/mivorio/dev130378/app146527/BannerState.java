package com.mivorio.dev130378.app146527;

/**
 * Holds banner counters; banners are never enabled.
 */
public final class BannerState
{
	public static int shownCount = 0;
	
	public static int dismissCount = 0;
	
	/**
	 * Always false, so the counters are never used to enable banners.
	 */
	public static boolean isEnabled()
	{
		return false;
	}
}
