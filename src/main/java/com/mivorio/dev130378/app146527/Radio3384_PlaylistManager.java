/*
 * An IntentService that loads, expands and saves playlists on its worker thread, one queued intent
 * at a time, chosen by the LOAD, EXPAND, SAVE and CANCEL actions. Each step records its progress
 * through setStatus, which writes to a private preference file so other components can poll it
 * with the static readStatus helpers without binding. Outcomes are reported by broadcast (loaded,
 * not loaded, expanded, saved or error). A loaded or expanded playlist goes into a static field
 * that EXPAND and SAVE later read, so a LOAD or setCurrentPlaylist must come first. CANCEL is
 * acted on in onStartCommand on the main thread, which flags the volatile fields the worker checks
 * after each step.
 */
package com.mivorio.dev130378.app146527;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio3384_PlaylistManager extends IntentService
{

	/**
	 * Store of the latest load or save; each loadPlaylist or savePlaylist call replaces it, and
	 * the main thread may mark it CANCELLED, hence volatile.
	 */
	private volatile PlaylistStore store;
	/**
	 * Expander of the latest EXPAND request; volatile because onStartCommand and onDestroy call
	 * cancel on it from the main thread.
	 */
	private volatile PlaylistExpander expander;
	/**
	 * Set by a CANCEL intent and not cleared anywhere here, so every later LOAD or EXPAND handled
	 * by this instance reports cancellation.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the last status written by setStatus; it feeds the STATUS extra of
	 * broadcasts and the onDestroy check.
	 */
	private volatile LoadError status = LoadError.UNKNOWN;

	// The current playlist:

	private static Playlist currentPlaylist;
	/**
	 * Written only after a successful load or expansion in this class; a null value makes EXPAND
	 * fail and SAVE report ERROR_SAVING.
	 */
	static Playlist getCurrentPlaylist() { return currentPlaylist; }
	static void setCurrentPlaylist(Playlist playlist) { Radio3384_PlaylistManager.currentPlaylist = playlist; }

	// /////////////////////////
	// Static status methods
	// ///////////////////////

	static boolean isLoadingOrExpanding(final ContextWrapper com) {
		// Works from any component because it reads the persisted status rather than this
		// instance's field.
		LoadError status = readStatus(com);
		return (status == LoadError.LOADING || status == LoadError.EXPANDING);
	}

	static boolean isExpanding(final ContextWrapper com) {
		return (readStatus(com) == LoadError.EXPANDING);
	}

	static boolean isSavingOrExpanding(final ContextWrapper com) {
		LoadError status = readStatus(com);
		return (status == LoadError.SAVING || status == LoadError.EXPANDING);
	}
	
	/**
	 * Returns UNKNOWN when no status has been stored yet; a stored string that is not a LoadError
	 * name makes valueOf throw IllegalArgumentException.
	 */
	static LoadError readStatus(final ContextWrapper com) { 
		
		LoadError status = LoadError.UNKNOWN;
		
		// This preference file name and the "STATUS" key must match the ones setStatus writes.
		SharedPreferences prefs = com.getSharedPreferences("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager", Context.MODE_PRIVATE);

		if ((prefs != null) && (prefs.contains("STATUS")))
				status = LoadError.valueOf(prefs.getString("STATUS", LoadError.UNKNOWN.name()));

		return status;
	}
	
	// //////////////
	// CONSTRUCTOR
	// //////////////

	public Radio3384_PlaylistManager()
	{
		// IntentService uses this name for its worker thread.
		super("Radio3384_PlaylistManager");
	}

	// /////////////////////////// 
	// Lifecycle methods
	// ///////////////////////////

	@Override
	public void onCreate() { super.onCreate(); }

	/**
	 * Runs on the main thread while onHandleIntent may be busy on the worker, so a CANCEL can
	 * reach the running store and expander here instead of waiting in the queue.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Propagate cancellation requests:
		if (intent != null)
		{
			final String action = intent.getAction();
			if ("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.action.CANCEL".equals(action))
			{
				this.cancelled = true;

				if (store != null)
					store.state = TaskState.CANCELLED;

				if (expander != null)
					expander.cancel();

				stopSelf();
			}
		}

		// The intent, including a CANCEL, is still passed on to be queued; onHandleIntent ignores
		// CANCEL.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * A store whose status is SAVING is left alone so a write in progress is not flagged
	 * cancelled; only a pending or running store or expander is cancelled.
	 */
	@Override
	public void onDestroy() {

		// Cancel any running tasks:

		if (status != LoadError.SAVING) {
			
			if (store != null && (store.state == TaskState.PENDING || store.state == TaskState.RUNNING)) {
				
				store.state = TaskState.CANCELLED;
				
			}
		}
		
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			
			expander.cancel();
		}

		super.onDestroy();
	}


	
	// /////////////////////////////
	// Primary async task API
	// /////////////////////////////

	@Override
	protected void onHandleIntent(final Intent intent)
	{
		if(intent != null)
		{
			final String action = intent.getAction();

			if ("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.action.LOAD".equals(action))
			{
				setStatus(LoadError.LOADING);

				final String filename = intent.getStringExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.FILENAME");
				// The default of 86400000 ms is 24 hours; a value of 0 or less turns the age check
				// in loadPlaylist off.
				final long maxAgeMillis = intent.getLongExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

				if(filename == null || "".equals(filename)) 
				{
					// Missing filename on load attempt:

					setStatus(LoadError.ERROR_LOADING);
					// A null filename is left out of the broadcast; an empty one is sent as it is.
					broadcastError(filename, null);

				}													// Missing filename on load attempt
				else
				{
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);

					// Cancellation wins over the result, so even a playlist that loaded is
					// discarded.
					if(cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled()))
					{
						// Cancelling error:

						setStatus(LoadError.CANCELLED_LOADING);
						broadcastError(filename, null);

					}												// Cancelling error
					else if(playlist == null)														
					{
						// Loading error:

						final Intent broadcastIntent = new Intent();
						// The STATUS extra is whatever loadPlaylist left: STALE, NOT_FOUND,
						// ERROR_LOADING, or still LOADING if the store ended in ERROR without an
						// exception.
						broadcastIntent.setAction("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.STATUS", status.name());
						broadcastIntent.putExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(broadcastIntent);

					}												// Loading error
					else
					{
						
						if(playlist != null)
						{
							// Broadcast playlist location:
							
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The field is set before the broadcast so receivers can fetch the
							// playlist through getCurrentPlaylist; the status stays FRESH.
							currentPlaylist = playlist;
							broadcastIntent.putExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcastIntent);
						
						}
					
					}
				}
			}													// Loading thread
			else if("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(LoadError.EXPANDING);

				final Playlist current = Radio3384_PlaylistManager.getCurrentPlaylist();
				Playlist expanded = null;

				if(current != null)
				{
					final String sid = current.getId();
					expanded = null; 

					// All four string-array resource ids must be supplied; each defaults to 0 when
					// absent.
					final int filesResId = intent.getIntExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.FILES_RES_ID", 0);
					final int titlesResId = intent.getIntExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.TITLES_RES_ID", 0);
					final int descResId = intent.getIntExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					final int typesResId = intent.getIntExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String filename = intent.getStringExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.FILENAME");
					// True only when SAVE_AFTER_EXPANDING is set and the filename is not empty; a
					// null filename passes this test, but savePlaylist then rejects it with
					// ERROR_SAVING.
					final boolean onlyIfDoesNotExists = (!"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)) ? true : false;

					if(cancelled)
					{
						// Cancelling error on entry:

						setStatus(LoadError.CANCELLED_EXPANDING);
						broadcastError(null, current.getId());

					}												// Cancelling error on entry
					else if(current != null)
					{
						// Expand the current playlist with the track resources:
						
						Resources r = getResources();
						
						if(r != null)
						{
							// A fresh expander is built for each request and stored in the field
							// so a CANCEL arriving during expansion can reach it.
							expander = new PlaylistExpander(current.getId(), current.getSeed());

							if (expander != null)
							{
								String[] files = r.getStringArray(filesResId);
								String[] titles = r.getStringArray(titlesResId);
								String[] desc = r.getStringArray(descResId);
								String[] types = r.getStringArray(typesResId);
								// Copies title, items, artwork and links from the current
								// playlist, adds tracks built from the four parallel arrays, and
								// builds a new playlist.
								expanded = expander.setTitle(current.getTitle()).setItems(current.getItems()).setArtwork(current.getArtwork()).setLinks(current.getLinks()).expandTracks(files, titles, desc, types).createPlaylist();
							}
						}
					}

					// Checked after expansion returns, so a cancel during the work discards the
					// result.
					if((expander != null && expander.isCancelled()))
					{
						// Cancel error:

						setStatus(LoadError.CANCELLED_EXPANDING);
						broadcastError(null, sid);

					}										// Cancel error
					else if(expanded != null)
					{
						setStatus(LoadError.EXPANDED);

						if(expanded != null)
						{
							// Broadcast playlist id:
							
							final Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expanded;
							broadcastIntent.putExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.PLAYLIST_ID", expanded.getId());
							sendBroadcast(broadcastIntent);
						
						}	
						
						// Saving runs after the expanded broadcast, moving the status on to SAVING
						// and then SAVED or ERROR_SAVING.
						if (onlyIfDoesNotExists) 
							savePlaylist(expanded, filename);
	
					} // Expanded playlist
					else
					{
						// Expansion failed:

						setStatus(LoadError.ERROR_EXPANDING);
						broadcastError(null, sid);

					}												// Expansion failed
				}
				else
				{
					// Null playlist at entry:

					setStatus(LoadError.ERROR_EXPANDING);
					// With no current playlist, neither a filename nor an id is available for the
					// error broadcast.
					broadcastError(null, null);

				}												// Null playlist at entry
			}													// Expanding thread
			else if("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.action.SAVE".equals(action))
			{
				// Set status:

				setStatus(LoadError.SAVING);

				// Save playlist:

				savePlaylist(getCurrentPlaylist(), intent.getStringExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.FILENAME"));
			}
			else if("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.action.CANCEL".equals(action))
			{
				// Cancellation is handled in onStartCommand.
			}
		}
	}

	// ////////////////////////////
	// Sub-service methods
	// ///////////////////////////

	private Playlist loadPlaylist(final String filename, final long maxAgeMillis)
	{
		// Returns a playlist only in the fresh case; every other outcome returns null and leaves
		// its reason in the status.
		Playlist playlist = null;
		
		// Create playlist store:

		store = new PlaylistStore();

		if(store != null)
		{
			try
			{
				// Open the store in a try block:

				final long now = System.currentTimeMillis();

				// FileNotFoundException, meaning nothing has been saved under this name, must be
				// caught before its superclass IOException.
				store.load(this, filename);

				// A cancelled or failed store returns null without changing the status.
				if(store.isCancelled() || store.state == TaskState.ERROR)
				{
					// Store cancelled or failed:
				}
				else if(maxAgeMillis > 0 && (now - store.timestamp < 0 || now - store.timestamp > maxAgeMillis))
				{
					// Timestamp in the future or excessive age:

					setStatus(LoadError.STALE);

				}												// Timestamp in the future or excessive age
				else
				{
					// Fresh:
					
					playlist = new Playlist(store, this);

					setStatus(LoadError.FRESH);
					
				}												// Fresh
			}
			
			catch(FileNotFoundException fnfe)
			{
				// Not stored yet:

				setStatus(LoadError.NOT_FOUND);

			}													// Not stored yet
			
			catch(IOException ioe)
			{
				// IO exception attempting to open store:

				ioe.printStackTrace();
				// Any other read failure is reported as ERROR_LOADING.
				setStatus(LoadError.ERROR_LOADING);

			} // IOException attempting to open store
		} // Store created
	
		return playlist;
	}
	
	/**
	 * Shared by the SAVE action and save-after-expand; writes to an app-private file of that name,
	 * replacing its contents.
	 */
	private void savePlaylist(final Playlist playlist, final String filename)
	{
		if(playlist != null && filename != null && !"".equals(filename))
		{
			setStatus(LoadError.SAVING);
	
			// Create playlist store:
	
			store = new PlaylistStore(playlist);
	
			DataOutputStream dos = null;
	
			try
			{
				if(store != null)
				{
					// The store moves from RUNNING to DONE or ERROR around the write.
					store.state = TaskState.RUNNING;
					try
					{
						dos = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
						store.write(dos);
						store.state = TaskState.DONE;
		
					}
					catch (IOException e)
					{
						store.state = TaskState.ERROR;
						// Rethrown so the outer catch skips the SAVED broadcast and falls through
						// to ERROR_SAVING.
						throw e;
					}
					finally
					{
						// Close sits in a finally so the stream is closed even when flush throws;
						// an exception from either also ends in ERROR_SAVING.
						if(dos != null)
						{
							try
							{
								dos.flush();
							}
							finally
							{
								dos.close();
							}
						}
					}
		
					// Broadcast successful save:
		
					setStatus(LoadError.SAVED);
		
					// Broadcast playlist location:
		
					final Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(broadcastIntent);
		
				} // Store created
				// Skips the error tail, which is reached only on invalid arguments or an
				// IOException.
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// Storing error:

		setStatus(LoadError.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Updates the current status in shared preferences.
	 * 
	 * @param status The new status
	 */

	private void setStatus(final LoadError status)
	{
		// The field is updated first so a broadcastError right after this call carries the new
		// status.
		this.status = status;

		// Set status in shared preferences so that other components can read it:

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager", Context.MODE_PRIVATE);

		if(prefs != null)
		{
			final SharedPreferences.Editor prefsEditor = prefs.edit();

			if(prefsEditor != null)
			{
				// Save current status:

				prefsEditor.putString("STATUS", status.name());

				// commit writes synchronously, so a readStatus in another component sees the value
				// once this returns.
				prefsEditor.commit();
			} // Editor

		} // Settings file
	}

	/**
	 * Broadcasts error status
	 * 
	 * @param filename The broadcast filename or null
	 * @param playlistId The broadcast playlist id or null
	 */
	private void broadcastError(final String filename, final String playlistId)
	{
		// Broadcast service failed:

		final Intent broadcastIntent = new Intent();
		// Callers set the status before calling, since the STATUS extra is read from the field.
		broadcastIntent.setAction("com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) { broadcastIntent.putExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.FILENAME", filename); }
		if (playlistId != null) { broadcastIntent.putExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.PLAYLIST_ID", playlistId); }
		sendBroadcast(broadcastIntent);
	}
}
