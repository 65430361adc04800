package com.mivorio.dev130378.app146527;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

/**
 * Background task that synchronizes the cache state of the playlist items
 * with the state of the player.
 */
final class CacheStatusTask extends AsyncTask< Object, Integer, Object >
{
	/**
	 * Must be set before execute; doInBackground reads it without a null check.
	 */
	Radio3384 radio;
	
	@Override
	protected final Object doInBackground( final Object[] params )
	{
		boolean changed = false;
		
		// Nothing to do without a playlist and a cache service
		if ( radio.playlist != null && radio.cacheService != null )
		{
			// See if the SD card is mounted
			final String state = Environment.getExternalStorageState();
			final boolean mounted = Environment.MEDIA_MOUNTED.equals( state )
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals( state );
			
			// Do we have a network connection?
			final boolean connected = ConnectivityUtils.isConnected();
			
			// If we have a player, see if it is playing from this playlist.
			if ( radio.audioService != null )
			{
				// The service's current item only counts when it plays from this same playlist;
				// otherwise an empty item ensures no playlist entry matches.
				final boolean matchesPlaylist = radio.playlist
					.matches( radio.audioService.getPlaylistId() );
				
				// Get the audio item that's currently queued for playback
				final AudioItem queuedItem =
					matchesPlaylist ? radio.audioService.getCurrentItem() : AudioItem.createEmpty();
				
				// Enumerate the playlist
				final int count = radio.playlist.getCount();
				// Cancellation is checked on each item so a long playlist stops promptly, and any
				// changes made so far are still reported.
				for ( int i = 0; i < count; i++ )
				{
					// Exit if we've been cancelled
					if ( isCancelled() )
						break;
					
					// Get the next item from the playlist
					final AudioItem playlistItem = radio.playlist
						.getItem( i );
					if ( playlistItem != null )
					{
						// Get the URI
						final String playlistUri = playlistItem.getUri();
						
						// Is this item currently queued for playback?
						final boolean currentlyQueued =
							playlistItem.isSameItem( queuedItem );
						
						// If this item is available in the cache, make sure to
						// reset the flag if the music has stopped
						if ( radio.cacheService.hasEntry( playlistUri ) )
						{
							final CacheItem cacheItem = radio.cacheService
								.getCacheItem( playlistUri );
							
							// If the flag is false, don't reset any status
							if ( cacheItem.isFlagged() )
							{
								// When storage is not mounted, stopPlayback is false, so the flag
								// is always cleared.
								final boolean stopPlayback = mounted
									&& Radio3384.isTrackPlaying( radio,
										playlistUri );
								
								// Only reset the flag if the track isn't playing
								if ( !stopPlayback )
								{
									radio.cacheService
										.setFlag( playlistUri, false );
									changed = true;
								}
							}
							
							final CacheStatus status = cacheItem.getStatus(); 
							// If this track is still queued for download, make
							// sure we are still downloading it
							if ( connected && status == CacheStatus.QUEUED )
							{
								if ( playlistItem.isCacheable() )
								{
									if ( !playlistItem.getSource().isLocal() )
										// Restart the download
										radio.cacheService
											.download( playlistItem.getUri(), false, false );
								}
							}
							// If the current item changed from when it was
							// playing or streaming, reset the status.
							else if ( status == CacheStatus.PLAYING
								|| status == CacheStatus.STREAMING )
							{
								// A playing or streaming status is reset to stopped once the item
								// is no longer the one queued in the player.
								if ( !matchesPlaylist || !currentlyQueued )
								{
									radio.cacheService
										.setStatus(
											playlistUri,
											CacheStatus.STOPPED );
									changed = true;
								}
							}
						}
						
						// Update the status of the currently queued item
						if ( matchesPlaylist && currentlyQueued )
						{
							if ( radio.audioService
								.isPlaying() )
							{
								if ( radio.audioService
									.isStreaming() )
								{
									radio.cacheService
										.setStatus(
											playlistUri,
											CacheStatus.STREAMING );
									changed = true;
								}
								else
								{
									radio.cacheService
										.setStatus(
											playlistUri,
											CacheStatus.PLAYING );
									changed = true;
								}
							}
							else if ( radio.audioService
								.isPaused() )
							{
								radio.cacheService
									.setStatus(
										playlistUri,
										CacheStatus.PAUSED );
								changed = true;
							}
						}
					}
				}
			}
			// No player instance
			else
			{
				// Enumerate the playlist
				final int count = radio.playlist.getCount();
				// With no player only stale flags are cleared; statuses stay as they are.
				for ( int i = 0; i < count; i++ )
				{
					// Exit if we've been cancelled
					if ( isCancelled() )
						break;
					
					// Get the next item from the playlist
					final AudioItem item = radio.playlist
						.getItem( i );
					if ( item != null )
					{
						// Get the URI
						final String uri = item.getUri();
						
						// If this item is available in the cache, reset the
						// flags (if necessary)
						if ( radio.cacheService.hasEntry( uri ) )
						{
							final CacheItem cacheItem = radio.cacheService
								.getCacheItem( uri );
							
							// If the flag is false, don't reset any status
							if ( cacheItem.isFlagged() )
							{
								final boolean stopPlayback = mounted
									&& Radio3384.isTrackPlaying( radio, uri );
								
								// Only reset the flag if the track isn't playing
								if ( !stopPlayback )
								{
									radio.cacheService
										.setFlag( uri, false );
									changed = true;
								}
							}
						}
					}
				}
			}
		}
		else if ( radio.playlist != null )
		{
			// We have a playlist but no cache service
			final AudioCacheService cacheService =
				radio.cacheService;
		}
		
		// Reports whether any cache entry changed, so the list is refreshed only when needed.
		return new Boolean( changed );
	}
	
	@Override
	protected final void onCancelled()
	{
	}

	@Override
	protected final void onPostExecute(final Object result)
	{
		final Boolean changed = (Boolean)result;
		
		// A cancelled task never refreshes the list adapter.
		if ( !isCancelled() && changed )
		{
			final BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
			
			if ( adapter != null )
				adapter.notifyDataSetChanged();
		}
	}
}
