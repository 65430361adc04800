/*
 * Refreshes the playback position in the seek bar and the elapsed-time text, then reposts itself
 * one second later while audio is playing. This gives a once-per-second update loop that ends when
 * playback stops.
 */
package com.mivorio.dev130378.app146527;

final class ProgressRunnable implements Runnable
{
	final Radio3384 radio;
	
	ProgressRunnable( final Radio3384 radio )
	{
		this.radio = radio;
	}
	
	@Override
	public final void run()
	{
		if ( radio.audioService != null )
		{
			if ( radio.seekBar != null )
			{
				final int position = radio.audioService.getCurrentPosition();
		    	// A position of -1 is shown as 0:00 instead of being formatted.
		    	if ( position != -1 )
		    	{
			    	radio.seekBar.setProgress( position );
		    		
		    		radio.setTimeText( TimeFormatter.format( position ) );
		    	}
		    	else
		    	{
				    radio.seekBar.setProgress( position );
		    		
		    		radio.setTimeText( "0:00" );
		    	}
				
		    	if ( radio.audioService.isPlaying() )
		    	{
		    		radio.seekBar.postDelayed( radio.progressRunnable, 1000 );
				}
			}
			else
			{
				// Without a seek bar, the loop is reposted on the time view instead.
				Radio3384.resetSeekBar( radio );
				final int position = radio.audioService.getCurrentPosition();
		    	if ( position != -1 )
		    		radio.setTimeText( TimeFormatter.format( position ) );
		    	else
		    		radio.setTimeText( "0:00" );

		    	if ( radio.audioService.isPlaying() )
		    	{
		    		radio.timeCurrentView.postDelayed( radio.progressRunnable, 1000 );
				}
			}
		}
	}
}
