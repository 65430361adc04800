/*
 * Animation listener that sets a view to GONE when its animation ends. It holds the view weakly so
 * the listener does not keep the view alive, and if the view has been collected the end callback
 * does nothing.
 */
package com.mivorio.dev130378.app146527;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Simple AnimationListener implementation that hides the view after the
 * animation completes.
 */
final class HideAfterAnimation implements Animation.AnimationListener
{
	final WeakReference< View > viewRef;
	final int endVisibility;
	
	public HideAfterAnimation( final View v )
	{
		viewRef = new WeakReference< View >( v );
		endVisibility = View.GONE;
	}
	
	@Override
	public final void onAnimationStart( final Animation animation )
	{
	}
	
	@Override
	public final void onAnimationEnd( final Animation animation )
	{
		final View v = viewRef.get();
		if ( v != null )
			v.setVisibility( endVisibility );
	}
	
	@Override
	public final void onAnimationRepeat( final Animation animation )
	{
	}
}
