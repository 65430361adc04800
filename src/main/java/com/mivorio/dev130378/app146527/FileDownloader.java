/*
 * Downloads one URL per queued intent on the IntentService worker thread and reports each stage
 * through broadcasts: DOWNLOADING when a transfer starts, PROGRESS via broadcastProgress, then
 * DOWNLOADED, ERROR or CANCELLED. onHandleIntent reads the source, target, accept header, rejected
 * MIME types and overwrite flag from extras and passes them to downloadFile. downloadFile resolves
 * the target file, holds a Wi-Fi lock and streams the data through HttpDownloader. Cancel requests
 * arrive on the main thread through onStartCommand or onDestroy and reach the worker through the
 * volatile cancelled and currentUrl fields and the current DownloadTask's cancelled flag.
 */
package com.mivorio.dev130378.app146527;

import android.app.IntentService;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService
{
	/**
	 * Set from the main thread and read by the worker after downloadFile returns. Nothing in this
	 * class resets it to false.
	 */
	private volatile boolean cancelled;
	/**
	 * URL of the intent now being processed; cancel requests compare their FROM_URI against it.
	 */
	private volatile String currentUrl;
    DownloadTask task;

	public FileDownloader()
	{
		super("FileDownloader");
	}

	private File downloadFile(String from, String path, String acceptHeader, Collection<String> unacceptableTypes, boolean overwrite)
	{
		if ( from == null || path == null )
			return null;

		File file = new File(path);
		if ( file.isDirectory() )
		{
			String filename = URLUtil.guessFileName( from, null, null );
			if ( filename == null )
			{
				throw new IllegalArgumentException(getString(R.string.unable_to_determine_filename));
			}

			file = new File(file, filename );
		}

		// Don't overwrite an existing file
		if ( !overwrite && file.exists() )
		{
			// An existing file counts as success, so the caller still broadcasts DOWNLOADED
			// without any network access.
			return file;
		}

		WifiManager wm = (WifiManager)getSystemService(WIFI_SERVICE);
		WifiManager.WifiLock wl = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");

		try
		{
			if ( wl != null )
			{
				// Not reference-counted, so the single release in the finally block fully frees
				// the lock no matter how often acquire ran.
				wl.setReferenceCounted(false);
				try
				{
					// Where acquiring is unsupported, the download goes ahead without the lock.
					wl.acquire();
				}
				catch(UnsupportedOperationException e)
				{
					// Log a warning in the stack trace
					e.printStackTrace();
				}
			}
			
			String downloadPath = file.getAbsolutePath();
			
			// Broadcast that an indeterminate download attempt has started
			Intent intent = new Intent();
			intent.setAction("com.mivorio.dev130378.app146527.FileDownloader.broadcast.DOWNLOADING");
			intent.addCategory( Intent.CATEGORY_DEFAULT );
			intent.putExtra("com.mivorio.dev130378.app146527.extra.FROM_URI", from);
			intent.putExtra("com.mivorio.dev130378.app146527.extra.TO_PATH", downloadPath);

			sendBroadcast(intent);

            // Kept in a field so that onDestroy and cancel requests can flag it while saveToFile
            // is running.
            task = new DownloadTask( this, from );
            if ( from == null )
            {
                throw new IllegalArgumentException("spec cannot be null");
            }

            HttpURLConnection connection = HttpDownloader.openConnection(from, acceptHeader, null, 30000, 60000);
            // When openConnection returns null nothing is saved, but the method still falls
            // through and returns the file.
            if ( connection != null )
            {
                if ( unacceptableTypes != null && HttpDownloader.hasUnacceptableContentType(connection, unacceptableTypes) )
                {
                    connection.disconnect();
                    // FileNotFoundException is an IOException, so a rejected content type goes
                    // through the catch below and becomes an ERROR broadcast carrying this
                    // message.
                    throw new FileNotFoundException("Unacceptable content-type.");
                }

                HttpDownloader.saveToFile(connection, file, task);
            }
		}
		catch( IOException e )
		{
			e.printStackTrace();
			broadcastError(from, e.getMessage());
			// A null result tells onHandleIntent not to send DOWNLOADED.
			return null;
		}
		finally
		{
			// Runs on success, on an IO error and on any unchecked exception, so a held lock is
			// always released.
			if ( wl != null && wl.isHeld() )
			{
				wl.release();
			}
		}
		
		return file;
	}
	
	private void broadcastCancelled(String uri)
	{
		// Broadcast that cancellation has completed

		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev130378.app146527.FileDownloader.broadcast.CANCELLED");
		intent.putExtra("com.mivorio.dev130378.app146527.extra.FROM_URI", uri);
		intent.addCategory( Intent.CATEGORY_DEFAULT );

		sendBroadcast(intent);
	}
	
	private void broadcastError(String uri, String message)
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev130378.app146527.FileDownloader.broadcast.ERROR");
		intent.addCategory( Intent.CATEGORY_DEFAULT );
		intent.putExtra("com.mivorio.dev130378.app146527.extra.FROM_URI", uri);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.ERROR_MESSAGE", message);

		sendBroadcast(intent);
	}

	final void broadcastProgress(String from, long progressBytes, long totalBytes)
	{
		// Broadcast progress to any interested recipients
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev130378.app146527.FileDownloader.broadcast.PROGRESS");
		intent.addCategory( Intent.CATEGORY_DEFAULT );

		intent.putExtra("com.mivorio.dev130378.app146527.extra.FROM_URI", from);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.PROGRESS_BYTES", progressBytes);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.TOTAL_BYTES", totalBytes);
		
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy()
	{
		// Flags both the service and the running task, so the worker stops and then reports
		// CANCELLED rather than DOWNLOADED.
		cancelled = true;
        if ( task != null )
            task.cancelled = true;
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		currentUrl = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FROM_URI");
		String to = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.TO_PATH");
		String acceptHeader = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.ACCEPT_HEADER");
        ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra("com.mivorio.dev130378.app146527.extra.UNACCEPTABLE_MIME_TYPES");
        // Overwrite defaults to true when the extra is absent.
        boolean overwrite = intent.getBooleanExtra("com.mivorio.dev130378.app146527.extra.OVERWRITE", true);

		// A missing source or target is reported as ERROR; the URI in that broadcast may itself be
		// null.
		if ( currentUrl == null || to == null )
		{
			broadcastError(currentUrl, getString(R.string.error_invalid_parameters));
			return;
		}

        File file = downloadFile( currentUrl, to, acceptHeader, unacceptableMimeTypes, overwrite );
		// Checked before the file result, so a cancelled transfer reports CANCELLED even if
		// downloadFile returned a file.
		if ( cancelled )
		{
			broadcastCancelled(currentUrl);
			return;
		}
		
		if ( file != null )
		{
			// Check for auto-play
			boolean autoplay = intent.getBooleanExtra("com.mivorio.dev130378.app146527.extra.AUTOPLAY", false);
			
			String from = currentUrl;
			String path = file.getAbsolutePath();

			Intent dl = new Intent();
			dl.setAction("com.mivorio.dev130378.app146527.FileDownloader.broadcast.DOWNLOADED");
			dl.addCategory(Intent.CATEGORY_DEFAULT);
			dl.putExtra("com.mivorio.dev130378.app146527.extra.FROM_URI", from);
			dl.putExtra("com.mivorio.dev130378.app146527.extra.TO_PATH", path);
			dl.putExtra("com.mivorio.dev130378.app146527.extra.AUTOPLAY", autoplay);
			
			sendBroadcast(dl);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if ( intent != null )
		{
			String action = intent.getAction();
			if ( action != null && action.equals("com.mivorio.dev130378.app146527.FileDownloader.action.CANCEL") )
			{
				String from = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FROM_URI");
				if ( from != null && from.length() <= 0 )
				{
					// Not cancelling a specific URI
				}
				else if ( from != null && !from.equals(currentUrl) )
				{
					// Cancelling a different URI to the one we're currently processing
				}
				else
				{
					// Cancel the current transfer
					cancelled = true;
                    if ( task != null )
                        task.cancelled = true;
                    broadcastCancelled(currentUrl);
                    // Stops the whole service; its onDestroy then flags the task again.
                    stopSelf();
				}
				// Not passed on: the worker would take the cancel for a download without a TO_PATH
				// and report an error.
				return START_NOT_STICKY;
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
