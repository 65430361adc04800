/*
 * Banner view that never shows anything: show, attachAnimated, canShow and onViewInflated all
 * return false, and the layout and view stub ids are 0.
 */
package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Simple BannerView implementation that does nothing. 
 */
public final class EmptyBannerView extends BannerView
{
	/**
	 * Nothing is inflated or attached here, and the activity argument goes unused.
	 */
	@Override
	public final boolean show(Activity activity)
	{
		return false;
	}
	
	@Override
	protected final int getLayoutId()
	{
		return 0;
	}
	
	@Override
	protected final int getViewStubId()
	{
		return 0;
	}

	@Override
	protected final boolean canShow()
	{
		return false;
	}

	@Override
	protected final boolean onViewInflated(Activity activity, View view)
	{
		return false;
	}

	@Override
	public final boolean attachAnimated( final Activity activity,
		final ViewGroup container,
		final AdConfig config )
	{
		return false;
	}
}
