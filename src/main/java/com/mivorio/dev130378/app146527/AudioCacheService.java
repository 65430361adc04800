/*
 * Bound and started service that owns the audio download cache and forwards the CacheStore entry
 * calls to the map in cache, returning empty defaults once cache is null. Downloads, deletes,
 * saves and loads are handed off by intent to other services or a task. The three receivers
 * registered in onCreate take the result broadcasts, update savingFile, loadingFile, pendingSave
 * and pendingLoad, and call back into the broadcast helpers here. A load of a new file first saves
 * the file loaded before it, and onDestroy saves any pending file before dropping the cache.
 */
package com.mivorio.dev130378.app146527;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service
	implements CacheStore {
	private final Handler handler = new Handler();
	
	/**
	 * The live map that the CacheStore methods delegate to; it is null only after onDestroy, and
	 * the loader receiver swaps in each newly loaded map.
	 */
	CacheStore cache;
	/**
	 * Set by addListener; the cache's own listeners are attached separately, in onCreate and by
	 * the loader receiver.
	 */
	CacheListener listener;
	
	private FileDownloaderReceiver downloaderReceiver;
	
	private AudioCacheSaverReceiver saverReceiver;
	/**
	 * Name of the save in flight, or empty; the saver receiver ignores results for any other name.
	 */
	String savingFile;
	boolean saving;
	
	private AudioCacheLoaderReceiver loaderReceiver;
	/**
	 * Name of the load in flight, or empty; it is matched the same way by the loader receiver.
	 */
	String loadingFile;
	boolean loading;
	
	/**
	 * pendingSave names the last loaded file, which is saved before a different file is loaded;
	 * pendingLoad holds a load that waits for that save. Both use the empty string, not null, for
	 * none.
	 */
	String pendingSave, pendingLoad;
	
	public AudioCacheService() {
		super();
		
		pendingSave = "";
		pendingLoad = "";
		
		// A map exists from construction, so the CacheStore methods work before onCreate; onCreate
		// replaces it only if it is null or the EMPTY instance.
		cache = new AudioCacheMap();
	}
	
	/**
	 * Returns true when the file is already cached or a download was started. Returns false for a
	 * null or empty URL, a null cache or no connectivity. With overwrite false and a locked entry
	 * whose file still exists, no network is used: the status becomes READY and ALREADY_IN_CACHE
	 * carries the path and the autoplay choice. Otherwise the entry is QUEUED, the cache directory
	 * is created and the downloader service is started.
	 */
	public final boolean download(String url, boolean overwrite, boolean play) {
		if (cache == null || url == null || url.length() <= 0) {
			return false;
		}
		
		if (!overwrite && cache.isLocked(url)) {
			String path = cache.getPath(url);
			
			// A locked entry whose file has been removed falls through and is downloaded again.
			if (new File(path).exists()) {
				cache.setStatus(url, CacheStatus.READY);
				
		        {
					Intent intent = new Intent();
					intent.setAction("com.mivorio.dev130378.app146527.AudioCache.broadcast.ALREADY_IN_CACHE");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.mivorio.dev130378.app146527.extra.FROM_URI", url);
					intent.putExtra("com.mivorio.dev130378.app146527.extra.TO_PATH", path);
					intent.putExtra("com.mivorio.dev130378.app146527.extra.AUTOPLAY", play);
					sendBroadcast(intent);
		        }
		        
		        return true;
			}
		}
	
		if (ConnectivityUtils.isAvailable()) {		    	
			cache.setStatus(url, CacheStatus.QUEUED);
			
			new File(cache.getCacheDirectory()).mkdirs();
			
			// The value that getTitle gives for the URL is stored as its path before the
			// downloader is told where to write.
			String path = cache.getTitle(url);
			cache.putPath(url, path);
	
			{
				Intent intent = new Intent(this, FileDownloader.class);
				intent.putExtra("com.mivorio.dev130378.app146527.extra.FROM_URI", url);
				intent.putExtra("com.mivorio.dev130378.app146527.extra.TO_PATH", cache.getPath(url));
				intent.putExtra("com.mivorio.dev130378.app146527.extra.ACCEPT_HEADER", "audio/*");
				intent.putExtra("com.mivorio.dev130378.app146527.extra.AUTOPLAY", play);
				intent.putExtra("com.mivorio.dev130378.app146527.extra.OVERWRITE", overwrite);
				ArrayList<String> unacceptableMimeTypes = new ArrayList<String>();
				unacceptableMimeTypes.add("text/html");
				intent.putStringArrayListExtra("com.mivorio.dev130378.app146527.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);
				
				startService(intent);
			}
			
		    return true;
		}
		
		return false;
	}
	
	/**
	 * Starts the saver service with the whole cache parceled into the intent and records the file
	 * as savingFile. A null or empty name, a null cache, or the file already being saved is
	 * ignored. The cast requires cache to be an AudioCacheMap.
	 */
	private void startSave(String filename) {
		if (filename != null && filename.length() > 0 && cache != null && !filename.equals(savingFile)) {
			Intent intent = new Intent(this, AudioCacheSaver.class);
			intent.putExtra("com.mivorio.dev130378.app146527.extra.AUDIO_CACHE", (AudioCacheMap)cache);
			intent.putExtra("com.mivorio.dev130378.app146527.extra.FILENAME", filename);
			saving = true;
			savingFile = filename;
			startService(intent);
		}
	}
	
	/**
	 * Starts the loader service and records the file as loadingFile; a second request for the file
	 * already loading is ignored. Called from load and from the saver receiver once a save ends.
	 */
	final void startLoad(String filename) {
		if (filename != null && filename.length() > 0 && cache != null && !filename.equals(loadingFile)) {
			Intent intent = new Intent(this, AudioCacheLoader.class);
			intent.putExtra("com.mivorio.dev130378.app146527.extra.FILENAME", filename);
			loading = true;
			loadingFile = filename;
			startService(intent);
			
			if (filename.equals(pendingLoad)) {
				pendingLoad = "";
			}
		}
	}
	
	/**
	 * Loads a cache file, saving the previously loaded file first. With pendingSave empty,
	 * load("a.dat") starts at once. After it loads, pendingSave is "a.dat", so load("b.dat") parks
	 * b.dat in pendingLoad and saves a.dat. Loading "a.dat" again while it is pendingSave only
	 * clears pendingLoad.
	 */
	public final void load(String filename) {
		if (filename != null && filename.length() > 0) {
			if (pendingSave == null || pendingSave.length() == 0) {
				startLoad(filename);
			}
			else if (!filename.equals(pendingSave)) {
				pendingLoad = filename;
				startSave(pendingSave);
			}
			else {
				pendingLoad = "";
			}
		}
	}
	
	/**
	 * Only a download whose status is DOWNLOADING is cancelled, by sending the CANCEL action and
	 * the URL to the downloader service; any other status, and null or empty input, do nothing.
	 */
	public final void cancelDownload(String fileUri) {
		if (cache == null || fileUri == null || fileUri.length() <= 0) {
			return;
		}
		
		CacheStatus status = cache.getStatus(fileUri);
		
		if (status == CacheStatus.QUEUED) {
			// queued downloads are not cancelled here
		}
		else if (status == CacheStatus.DOWNLOADING) {
			// The intent names the downloader too: no service declares this action, and an
			// implicit service intent is refused from Android 5.
			Intent intent = new Intent("com.mivorio.dev130378.app146527.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
			intent.putExtra("com.mivorio.dev130378.app146527.extra.FROM_URI", fileUri);
			startService(intent);
		}
	}
	
	/**
	 * Returns true when connectivity is reported and the entry is locked, even if no path is
	 * stored and nothing is done; otherwise it returns false. An existing file is deleted on a
	 * FileDeleteTask. A file that is already gone has its flag cleared and its status set to READY
	 * at once.
	 */
	public final boolean delete(String fileUri) {
		if (cache == null || fileUri == null || fileUri.length() <= 0) {
			return false;
		}
		
	    if (ConnectivityUtils.isAvailable() && cache.isLocked(fileUri)) {
	    	String path = cache.getPath(fileUri);
	    	
	    	if (path != null && path.length() > 0) {
	    		File file = new File(path);
	    		
	    		if (file.exists()) {
	    			new FileDeleteTask(new FileDeleteCallback(this, fileUri, path)).execute(new String[]{path});
	    		}
	    		else {
	    			cache.setFlag(fileUri, false);
	    			cache.setStatus(fileUri, CacheStatus.READY);
	    		}
			}
			
	    	return true;
		}
	    
	    return false;
	}
	
	/**
	 * ConnectivityUtils is initialised before any command reaches download or delete. Each
	 * receiver is created and registered only if absent, and its save or load state is reset to
	 * idle with it.
	 */
	@Override
	public void onCreate() {
		ConnectivityUtils.init(this);
		
		if (cache == null || cache == AudioCacheMap.EMPTY) {
			cache = new AudioCacheMap();
		}
		
		cache.addListener(new ServiceCacheListener(this));
		
		if (downloaderReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev130378.app146527.FileDownloader.broadcast.DOWNLOADED");
	        intentFilter.addAction("com.mivorio.dev130378.app146527.FileDownloader.broadcast.DOWNLOADING");
	        intentFilter.addAction("com.mivorio.dev130378.app146527.FileDownloader.broadcast.CANCELLED");
	        intentFilter.addAction("com.mivorio.dev130378.app146527.FileDownloader.broadcast.ERROR");
	        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
	        
	        downloaderReceiver = new FileDownloaderReceiver(this);
	        if (downloaderReceiver != null) {
	            registerAppReceiver(downloaderReceiver, intentFilter);
	        }
		}
		
		if (saverReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev130378.app146527.AudioCacheSaver.broadcast.SAVED");
	        intentFilter.addAction("com.mivorio.dev130378.app146527.AudioCacheSaver.broadcast.CANCELLED");
	        intentFilter.addAction("com.mivorio.dev130378.app146527.AudioCacheSaver.broadcast.ERROR");
	        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
	        
	        saverReceiver = new AudioCacheSaverReceiver(this);
	        if (saverReceiver != null) {
	            registerAppReceiver(saverReceiver, intentFilter);
	            saving = false;
	            savingFile = "";
	        }
		}
		
		if (loaderReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev130378.app146527.AudioCacheLoader.broadcast.LOADED");
	        intentFilter.addAction("com.mivorio.dev130378.app146527.AudioCacheLoader.broadcast.CANCELLED");
	        intentFilter.addAction("com.mivorio.dev130378.app146527.AudioCacheLoader.broadcast.ERROR");
	        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
	        
	        loaderReceiver = new AudioCacheLoaderReceiver(this);
	        if (loaderReceiver != null) {
	            registerAppReceiver(loaderReceiver, intentFilter);
	            loading = false;
	            loadingFile = "";
	        }
		}
	}
	
	/**
	 * From API 33 each receiver is registered as not exported, so broadcasts from other apps do
	 * not reach it; earlier releases use the overload without flags.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(receiver, intentFilter);
		}
	}
	
	/**
	 * The order matters. savingFile is reset before startSave, so its same-file check cannot skip
	 * the final save of pendingSave. That save runs while cache is still set, because startSave
	 * does nothing when cache is null. Afterwards every CacheStore method returns its empty
	 * default.
	 */
	@Override
	public void onDestroy() {
		if (downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		
		if (saverReceiver != null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFile = "";
		}
		
		if (loaderReceiver != null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFile = "";
		}
		
		startSave(pendingSave);
		
		if (cache != null) {
			cache.addListener(null);
		}
		
		cache = null;
	}
	
	/**
	 * Dispatches on the action: START and SET_ITEM do nothing, and unknown actions are ignored.
	 * START_NOT_STICKY keeps the system from restarting the service with a null intent, which
	 * getAction here would not handle.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();

		if (action.equals("com.mivorio.dev130378.app146527.AudioCache.action.START")) {
			
		}
		else if (action.equals("com.mivorio.dev130378.app146527.AudioCache.action.SAVE_CACHE")) {
			String filename = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FILENAME");
            if (filename == null || filename.length() == 0) {
                // With no name given, the package name plus _cache.dat is used; LOAD_CACHE uses
                // the same default.
                filename = "com.mivorio.dev130378.app146527"+"_cache.dat";
            }
            
            startSave(filename);
		}
		else if (action.equals("com.mivorio.dev130378.app146527.AudioCache.action.LOAD_CACHE")) {
			String filename = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FILENAME");
            if (filename == null || filename.length() == 0) {
                filename = "com.mivorio.dev130378.app146527"+"_cache.dat";
            }
            
            // Unlike load, this does not save the pending file first.
            startLoad(filename);
		}
		else if (action.equals("com.mivorio.dev130378.app146527.AudioCache.action.SET_ITEM")) {
			
		}
		else if (action.equals("com.mivorio.dev130378.app146527.AudioCache.action.DOWNLOAD")) {
			download(intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FROM_URI"), intent.getBooleanExtra("com.mivorio.dev130378.app146527.extra.OVERWRITE", false), intent.getBooleanExtra("com.mivorio.dev130378.app146527.extra.AUTOPLAY", false));
		}
		else if (action.equals("com.mivorio.dev130378.app146527.AudioCache.action.DELETE")) {
			delete(intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FROM_URI"));
		}
		
		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder<AudioCacheService>(this);
	}

	/**
	 * Returning true makes the system call onRebind, not onBind, when clients bind again after all
	 * have unbound.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return true;
	}
	
	/**
	 * Each helper below sends one AudioCache broadcast with the default category. The three ERROR
	 * helpers differ only in extras: this one adds ERROR_MESSAGE, broadcastFileError adds only
	 * FILE, and broadcastError sends an empty FILE.
	 */
	final void broadcastErrorMessage(String file, String message) {
    	Intent intent = new Intent();
		intent.setAction("com.mivorio.dev130378.app146527.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.ERROR_MESSAGE", message);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.FILE", file);
		sendBroadcast(intent);
    }
	
	final void broadcastFileError(String file) {
    	Intent intent = new Intent();
		intent.setAction("com.mivorio.dev130378.app146527.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.FILE", file);
		sendBroadcast(intent);
    }
	
	final void broadcastError() {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev130378.app146527.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.FILE", "");
		sendBroadcast(intent);
	}
	
	final void broadcastDownloading(String fromUri, String toPath) {
    	Intent intent = new Intent();
		intent.setAction("com.mivorio.dev130378.app146527.AudioCache.broadcast.DOWNLOADING");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.TO_PATH", toPath);
		sendBroadcast(intent);
    }
	
	final void broadcastDownloaded(String fromUri, String toPath, boolean play) {
    	Intent intent = new Intent();
		intent.setAction("com.mivorio.dev130378.app146527.AudioCache.broadcast.DOWNLOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.TO_PATH", toPath);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.AUTOPLAY", play);
		sendBroadcast(intent);
    }
	
	final void broadcastDeleted(String fromUri, String toPath) {
    	Intent intent = new Intent();
		intent.setAction("com.mivorio.dev130378.app146527.AudioCache.broadcast.DELETED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.TO_PATH", toPath);
		sendBroadcast(intent);
    }
	
	final void broadcastStatusChange(String fileUri, CacheStatus status) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev130378.app146527.AudioCache.broadcast.STATUS_CHANGE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status travels as its constant name, so a receiver can turn it back with
		// CacheStatus.valueOf.
		intent.putExtra("com.mivorio.dev130378.app146527.extra.STATUS", status.name());
		intent.putExtra("com.mivorio.dev130378.app146527.extra.FILE", fileUri);
		sendBroadcast(intent);
	}
	
	final void broadcastCancelled(String filename) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev130378.app146527.AudioCache.broadcast.CANCELLED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.FILENAME", filename);
		sendBroadcast(intent);
	}
	
	final void broadcastLoaded(String filename) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev130378.app146527.AudioCache.broadcast.LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.FILENAME", filename);
		sendBroadcast(intent);
	}
	
	final void broadcastSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev130378.app146527.AudioCache.broadcast.SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev130378.app146527.extra.FILENAME", filename);
		sendBroadcast(intent);
	}
	
	/**
	 * Keeps only the latest listener in this service's field; it is not passed on to the cache.
	 */
	@Override
	public final void addListener(CacheListener listener) {
		this.listener = listener;
	}
	
	/**
	 * These methods delegate to cache. Once onDestroy has cleared cache, the setters do nothing
	 * and the getters return "", NONE, false or CacheItem.empty().
	 */
	@Override
	public final void updateEntry(String key, int max, CacheStatus status) {
		if (cache != null) {
			cache.updateEntry(key, max, status);
		}
	}
	
	@Override
	public final void setStatus(String fileUri, CacheStatus status) {
		if (cache != null) {
			cache.setStatus(fileUri, status);
		}
	}
	
	@Override
	public final void putPath(String fileUri, String path) {
		if (cache != null) {
			cache.putPath(fileUri, path);
		}
	}
	
	@Override
	public final void setFlag(String fileUri, boolean flag) {
		if (cache != null) {
			cache.setFlag(fileUri, flag);
		}
	}
	
	@Override
	public final void setPercent(String fileUri, int percent) {
		if (cache != null) {
			cache.setPercent(fileUri, percent);
		}
	}
	
	@Override
	public final String getCacheDirectory() {
		return cache != null ? cache.getCacheDirectory() : "";
	}
	
	@Override
	public final String getTitle(String fileUri) {
		return cache != null ? cache.getTitle(fileUri) : "";
	}
	
	@Override
	public final String getFileName(String fileUri) {
		return cache != null ? cache.getFileName(fileUri) : "";
	}
	
	@Override
	public final String getPath(String fileUri) {
		return cache != null ? cache.getPath(fileUri) : "";
	}
	
	@Override
	public final CacheStatus getStatus(String fileUri) {
		return cache != null ? cache.getStatus(fileUri) : CacheStatus.NONE;
	}
	
	@Override
	public final boolean isLocked(String fileUri) {
		return cache != null ? cache.isLocked(fileUri) : false;
	}
	
	@Override
	public final boolean hasEntry(String fileUri) {
		return cache != null ? cache.hasEntry(fileUri) : false;
	}
	
	@Override
	public final CacheItem getCacheItem(String fileUri) {
		return cache != null ? cache.getCacheItem(fileUri) : CacheItem.empty();
	}
}
