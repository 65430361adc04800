package com.mivorio.dev130378.app146527;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Plays the current item of a playlist through MediaPlayerWrapper, holding audio focus while it
 * plays. Screens bind to it (LocalBinder) and drive it by intents (START, PLAY with TRACK_INDEX,
 * PAUSE, STOP, NEXT, PREVIOUS, PAUSE_IF_PLAYING, PLAY_IF_PAUSED); it answers with STATE_CHANGED,
 * NOW_PLAYING_TEXT_CHANGED, POSITION_CHANGED, TRACK_CHANGED and ERROR broadcasts.
 *
 * A live station is resolved before it plays: a playlist file (.pls, .m3u) through StreamUrlsTask,
 * whose URL is read again every RESOLVE_INTERVAL; a plain stream URI through StreamUriTask, then
 * rechecked every RECHECK_INTERVAL (not while paused) by StreamInfoTask. When a live stream ends or
 * fails, a StreamInfoTask tells an offline station from one that cannot be played
 * (StreamErrorListener).
 */
public class AudioService extends Service
    implements AudioFocusCallback, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

  static final String ACTION_START = "com.mivorio.dev130378.app146527.audio.action.START";
  static final String ACTION_PLAY = "com.mivorio.dev130378.app146527.audio.action.PLAY";
  static final String ACTION_PAUSE = "com.mivorio.dev130378.app146527.audio.action.PAUSE";
  static final String ACTION_STOP = "com.mivorio.dev130378.app146527.audio.action.STOP";
  static final String ACTION_NEXT = "com.mivorio.dev130378.app146527.audio.action.NEXT";
  static final String ACTION_PREVIOUS = "com.mivorio.dev130378.app146527.audio.action.PREVIOUS";
  static final String ACTION_PAUSE_IF_PLAYING
      = "com.mivorio.dev130378.app146527.audio.action.PAUSE_IF_PLAYING";
  static final String ACTION_PLAY_IF_PAUSED
      = "com.mivorio.dev130378.app146527.audio.action.PLAY_IF_PAUSED";

  static final String EXTRA_TRACK_INDEX = "com.mivorio.dev130378.app146527.extra.TRACK_INDEX";
  static final String EXTRA_PLAYER_TYPE = "com.mivorio.dev130378.app146527.extra.PLAYER_TYPE";
  static final String EXTRA_AUDIO_ITEM = "com.mivorio.dev130378.app146527.extra.AUDIO_ITEM";
  static final String EXTRA_STATE = "com.mivorio.dev130378.app146527.extra.STATE";
  static final String EXTRA_NOW_PLAYING_TEXT
      = "com.mivorio.dev130378.app146527.extra.NOW_PLAYING_TEXT";
  static final String EXTRA_SEEK_POSITION = "com.mivorio.dev130378.app146527.extra.SEEK_POSITION";
  static final String EXTRA_ERROR_MESSAGE = "com.mivorio.dev130378.app146527.extra.ERROR_MESSAGE";

  static final String BROADCAST_STATE_CHANGED
      = "com.mivorio.dev130378.app146527.broadcast.STATE_CHANGED";
  static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED
      = "com.mivorio.dev130378.app146527.broadcast.NOW_PLAYING_TEXT_CHANGED";
  static final String BROADCAST_POSITION_CHANGED
      = "com.mivorio.dev130378.app146527.broadcast.POSITION_CHANGED";
  static final String BROADCAST_TRACK_CHANGED
      = "com.mivorio.dev130378.app146527.broadcast.TRACK_CHANGED";
  static final String BROADCAST_ERROR = "com.mivorio.dev130378.app146527.broadcast.ERROR";

  /** Delay before a playing live stream's URI is checked again (StreamUrlListener), in ms. */
  static final long RECHECK_INTERVAL = 60000L;
  /**
   * Used instead of RECHECK_INTERVAL when only a cellular network is up: 3 minutes instead of 1.
   */
  static final long CELLULAR_RECHECK_INTERVAL = 180000L;
  /** Delay before a station's playlist file is read again after it gave a URL, in ms. */
  static final long RESOLVE_INTERVAL = 300000L;
  /**
   * The cellular value of RESOLVE_INTERVAL: 10 minutes instead of 5.
   */
  static final long CELLULAR_RESOLVE_INTERVAL = 600000L;
  /** Delay before a playlist file that gave no usable URL is read again, in ms. */
  static final long RESOLVE_RETRY_INTERVAL = 5000L;
  /**
   * The cellular value: 15 s instead of 5 s.
   */
  static final long CELLULAR_RESOLVE_RETRY_INTERVAL = 15000L;
  /** Failed reads of a playlist file after which it is no longer retried. */
  static final int MAX_RESOLVE_ATTEMPTS = 5;
  /**
   * The cellular value: 3 failed reads instead of 5 before giving up.
   */
  static final int CELLULAR_MAX_RESOLVE_ATTEMPTS = 3;
  /** Interval of the POSITION_CHANGED broadcasts while playing, in ms. */
  static final int UPDATE_INTERVAL = 1000;
  /** Volume while another app holds focus but lets this one duck. */
  static final float DUCK_VOLUME = 0.1f;

  /**
   * On the main looper, so every posted runnable runs on the same thread as the service's
   * lifecycle calls.
   */
  final Handler handler = new Handler(Looper.getMainLooper());
  MediaPlayerWrapper player;
  PlaybackState playbackState = PlaybackState.Stopped;

  /** The item playing; its URL is replaced by the resolved stream URL. */
  AudioItem currentItem;
  /** The item as it was asked for, kept while it plays; null once stopped. */
  AudioItem pendingRequest;
  /** Failed reads of the current station's playlist file. */
  int retryCount;
  /** Set when the current item failed to play, so a reachable stream is not retried. */
  boolean hasError;
  /** Replays the source last loaded. */
  Runnable retryRunnable;

  AudioCacheService cacheService;
  boolean cacheBound;
  private AudioServiceCacheConnection cacheConnection;

  private final IBinder binder = new LocalBinder<AudioService>(this);
  private Playlist playlist;
  /** The mode last asked for, applied to every playlist set later; null until asked. */
  private RepeatMode repeatMode;
  private PlayerType playerType = PlayerType.STREAM;
  /** Whether the bound play() may start playback; cleared once a screen drives it by intents. */
  private boolean autoPlay = true;
  private boolean startWhenPrepared;
  private boolean resumeOnFocusGain;
  private AudioFocusHelper focusHelper;
  private AudioFocusState focusState = AudioFocusState.NoFocusNoDuck;
  private RepeatingTask updateTask;

  private AsyncTask<String, Void, ?> resolveTask;
  private StreamInfoTask checkTask;
  private Runnable resolveRunnable;
  private Runnable recheckRunnable;
  private Runnable sourceRunnable;

  @Override
  public void onCreate() {
    super.onCreate();
    player = new MediaPlayerWrapper();
    player.preparedListener = this;
    player.completionListener = this;
    player.errorListener = this;
    focusHelper = new AudioFocusHelper(this, this);
    // Ticks every UPDATE_INTERVAL ms, but only between startUpdates and stopUpdates.
    updateTask = new RepeatingTask(new UpdateRunnable(this));
    updateTask.intervalMs = UPDATE_INTERVAL;
    // Bound at creation so getSourceUri can find cached copies. Until the connection arrives,
    // cacheService is null and the URL is used.
    bindCache();
  }

  @Override
  public IBinder onBind(Intent intent) {
    // The binding intent may carry a player type. If it is missing, the current type is kept.
    readPlayerType(intent);
    return binder;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    // Clients that bind again get onRebind.
    return true;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent, or one without an action, does nothing.
    final String action = intent != null ? intent.getAction() : null;
    if (action != null) {
      readPlayerType(intent);
      if (ACTION_PLAY.equals(action)) {
        // -1 (no extra) keeps the playlist's current index.
        playTrack(intent.getIntExtra(EXTRA_TRACK_INDEX, -1));
      } else if (ACTION_PAUSE.equals(action)) {
        // After an explicit pause, neither a later bound play() nor a focus gain restarts
        // playback.
        autoPlay = false;
        resumeOnFocusGain = false;
        pause();
      } else if (ACTION_STOP.equals(action)) {
        // Turning autoPlay off keeps a later bound play() from restarting what was stopped.
        autoPlay = false;
        stopPlayback();
      } else if (ACTION_NEXT.equals(action)) {
        // Next is a MANUAL advance, which always wraps.
        skip(true);
      } else if (ACTION_PREVIOUS.equals(action)) {
        skip(false);
      } else if (ACTION_PAUSE_IF_PLAYING.equals(action)) {
        if (playbackState == PlaybackState.Playing) pause();
      } else if (ACTION_PLAY_IF_PAUSED.equals(action)) {
        // Resumes only the item that was paused; anything chosen since stays as it is.
        final AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
        if (playbackState == PlaybackState.Paused && AudioItem.isSameItem(item, currentItem)) {
          resume();
        }
      }
    }
    // The system does not restart the service after killing it; screens start it again by intent
    // or by binding.
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    // Tasks and callbacks go first, so none of them reaches the released player.
    cancelStreamTasks();
    stopUpdates();
    abandonFocus();
    if (player != null) player.release();
    if (cacheConnection != null) {
      unbindService(cacheConnection);
      cacheConnection = null;
      cacheBound = false;
      cacheService = null;
    }
    // Drops any runnable still queued (source, retry, resolve or recheck), so none runs after
    // destruction.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  // Intent actions the screens send.

  final String getPlayAction() {
    return ACTION_PLAY;
  }

  final String getPauseAction() {
    return ACTION_PAUSE;
  }

  final String getStopAction() {
    return ACTION_STOP;
  }

  final String getNextAction() {
    return ACTION_NEXT;
  }

  final String getPreviousAction() {
    return ACTION_PREVIOUS;
  }

  // Bound calls.

  final void setPlaylist(Playlist newPlaylist) {
    playlist = newPlaylist;
    // A playlist set after setRepeatMode inherits the mode. With no mode asked for, the playlist
    // keeps its own.
    if (playlist != null && repeatMode != null) playlist.setRepeatMode(repeatMode);
  }

  final Playlist getPlaylist() {
    return playlist;
  }

  final String getPlaylistId() {
    return playlist != null ? playlist.getId() : "";
  }

  /** Clears what earlier attempts left: the error flag, the resolve count and a pending retry. */
  final void resetPlayback() {
    hasError = false;
    retryCount = 0;
    // Removes the queued retry but keeps the reference, so prepareSource can still replace it.
    if (retryRunnable != null) handler.removeCallbacks(retryRunnable);
  }

  final void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }

  /**
   * Plays the playlist's current item unless it is already preparing or playing; a paused item
   * resumes. Does nothing once auto-play was turned off.
   */
  final void play() {
    // Ignored after a pause or stop by intent until setAutoPlay(true) is called.
    if (!autoPlay || playlist == null) return;
    // If paused on a different item, or if preparing or playing, nothing happens here.
    if (playbackState == PlaybackState.Paused
        && AudioItem.isSameItem(playlist.getCurrentItem(), currentItem)) {
      resume();
    } else if (playbackState == PlaybackState.Stopped) {
      startTrack();
    }
  }

  final void stopPlayback() {
    // Tasks and callbacks go before the source is released, so no late resolve can restart it;
    // Stopped is broadcast last.
    cancelStreamTasks();
    // With pendingRequest null, a late onUriResolveFinished returns without playing.
    pendingRequest = null;
    startWhenPrepared = false;
    resumeOnFocusGain = false;
    releaseSource();
    stopUpdates();
    abandonFocus();
    setPlaybackState(PlaybackState.Stopped);
  }

  final void setRepeatMode(RepeatMode repeatMode) {
    this.repeatMode = repeatMode;
    // A null mode is stored too, and then leaves the playlist's mode alone.
    if (playlist != null && repeatMode != null) playlist.setRepeatMode(repeatMode);
  }

  /** The order the audio screens last chose (their PLAYLIST_MODE preference), else SEQUENTIAL. */
  final PlaylistMode getDefaultPlaylistMode() {
    final SharedPreferences prefs = getSharedPreferences(
        "com.mivorio.dev130378.app146527.AudioActivity", MODE_PRIVATE);
    // The name must match exactly; a missing or unknown name gives SEQUENTIAL.
    final String name = prefs.getString("PLAYLIST_MODE", null);
    for (PlaylistMode mode : PlaylistMode.values()) {
      if (mode.name().equals(name)) return mode;
    }
    return PlaylistMode.SEQUENTIAL;
  }

  final boolean hasTrack() {
    return currentItem != null;
  }

  final AudioItem getCurrentItem() {
    return currentItem;
  }

  /** The current item's title, or its URI when it has none; "" with no item. */
  final String getNowPlayingText() {
    if (currentItem == null) return "";
    final String title = currentItem.getTitle();
    return title != null && title.length() > 0 ? title : currentItem.getUri();
  }

  /** Position in ms while playing or paused, else -1. */
  final int getPosition() {
    // -1 while preparing or stopped, so screens can tell "no position" from position 0.
    return playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused
        ? getCurrentPosition() : -1;
  }

  /** The player's position in ms; 0 when it has none. */
  final int getCurrentPosition() {
    return player.getPosition();
  }

  final boolean isPlaying() {
    return playbackState == PlaybackState.Playing;
  }

  final boolean isPaused() {
    return playbackState == PlaybackState.Paused;
  }

  final boolean isPreparing() {
    return playbackState == PlaybackState.Preparing;
  }

  /** Preparing, playing or paused. */
  final boolean isActive() {
    return playbackState != PlaybackState.Stopped;
  }

  final boolean isStreaming() {
    return player.isStreaming();
  }

  final PlaybackState getPlaybackState() {
    return playbackState;
  }

  // Transport.

  private void playTrack(int index) {
    if (playlist == null) {
      showPlaybackError(getString(R.string.error_no_playlist));
      return;
    }
    // -1 keeps the current index.
    if (index != -1) playlist.setCurrentIndex(index);
    // For the entry already loaded, a pause resumes and a prepare or play in progress is left
    // alone; only a stopped one restarts.
    if (AudioItem.isSameItem(playlist.getCurrentItem(), currentItem)) {
      if (playbackState == PlaybackState.Paused) {
        resume();
        return;
      }
      if (playbackState != PlaybackState.Stopped) return; // Already on its way.
    }
    startTrack();
  }

  private void skip(boolean forward) {
    // startTrack runs only when the playlist actually moved.
    if (playlist != null && (forward ? playlist.advance(AdvanceMode.MANUAL) : playlist.previous())) {
      startTrack();
    }
  }

  /** Starts the playlist's current item from the beginning, resolving a live station first. */
  private void startTrack() {
    final AudioItem item = playlist != null ? playlist.getCurrentItem() : null;
    // With no item (no playlist, or nothing current), stop rather than keep the old item.
    if (item == null) {
      stopPlayback();
      return;
    }
    // The old tasks and source go first, so a late result for the previous item cannot touch the
    // new one.
    cancelStreamTasks();
    releaseSource();
    stopUpdates();
    currentItem = item;
    pendingRequest = item;
    // A new item starts with a clean error flag and resolve count.
    retryCount = 0;
    hasError = false;
    startWhenPrepared = true;

    // Screens receive TRACK_CHANGED first, then Preparing, then the new now-playing text.
    sendBroadcast(newBroadcast(BROADCAST_TRACK_CHANGED));
    setPlaybackState(PlaybackState.Preparing);
    broadcastNowPlaying();

    final String uri = item.getUri();
    // The URI is checked for a playlist file first, even for a TRACK item, because its content
    // names the stream.
    if (isPlaylistFile(uri)) {
      resolveStreamUrls(uri);
    } else if (item.getType().isLive()) {
      final StreamUriTask task = new StreamUriTask(new ResolvedUriListener(this));
      resolveTask = task;
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
    } else {
      // A recorded track plays its cached copy when one exists, otherwise its URL.
      playUrl(getSourceUri());
    }
  }

  private void pause() {
    if (playbackState == PlaybackState.Playing) {
      // The wrapper may refuse a pause in its current state; the service still moves to Paused.
      if (player.isOperationAllowed(PendingOperation.PAUSE)) player.pause();
    } else if (playbackState == PlaybackState.Preparing) {
      // Preparing goes on; the source waits prepared until resume.
      startWhenPrepared = false;
    } else {
      return;
    }
    stopUpdates();
    // A recheck that cannot reach the stream plays it again, so none runs while paused; resume
    // schedules the next.
    if (recheckRunnable != null) handler.removeCallbacks(recheckRunnable);
    if (checkTask != null) {
      checkTask.cancel(true);
      checkTask = null;
    }
    setPlaybackState(PlaybackState.Paused);
  }

  private void resume() {
    if (playbackState != PlaybackState.Paused) return;
    final PlayerState state = player.state;
    if (state == PlayerState.PREPARED || state == PlayerState.PAUSED
        || state == PlayerState.PLAYBACK_COMPLETED) {
      // The source is loaded or has finished, so start right away.
      startPlayer();
    } else if (state == PlayerState.PREPARING || resolveTask != null) {
      // Still loading, or the URL is still being resolved: start as soon as it is prepared.
      startWhenPrepared = true;
      setPlaybackState(PlaybackState.Preparing);
    } else {
      // The source was dropped, so load it again.
      playUrl(getSourceUri());
    }
    // Only plain live streams are rechecked; playlist files are read again on their own schedule.
    if (currentItem.getType().isLive() && !isPlaylistFile(currentItem.getUri())) scheduleRecheck();
  }

  /** Plays url, loading it unless it is the source already loading or loaded. */
  final void playUrl(String url) {
    // The same source, already loading or loaded, is reused. A completed one is loaded again, so a
    // finished track starts over.
    if (url != null && url.equals(player.dataSourcePath) && player.isInPlayableState()
        && player.state != PlayerState.PLAYBACK_COMPLETED) {
      if (player.state == PlayerState.PREPARED || player.state == PlayerState.PAUSED) {
        startPlayer();
      } else {
        startWhenPrepared = true;
      }
      return;
    }
    startWhenPrepared = true;
    // Avoids a second Preparing broadcast when already preparing.
    if (playbackState != PlaybackState.Preparing) setPlaybackState(PlaybackState.Preparing);
    prepareSource(url);
  }

  /** Loads url without starting it (the paused item's source changed). */
  final void loadUrl(String url) {
    // It ends up prepared but not started, and resume starts it later.
    startWhenPrepared = false;
    prepareSource(url);
  }

  private void prepareSource(String url) {
    releaseSource();
    if (retryRunnable != null) handler.removeCallbacks(retryRunnable);
    // Only one retry runnable exists, and it is bound to the newest URL.
    retryRunnable = new PlayUrlRunnable(this, url);
    try {
      // A missing URL takes the same failure path as a bad one.
      if (url == null || url.length() == 0) throw new IOException("No source");
      player.setDataSource(url);
      player.prepareAsync();
    } catch (IOException e) {
      onPlaybackFailed(url);
    } catch (IllegalArgumentException e) {
      onPlaybackFailed(url);
    } catch (IllegalStateException e) {
      onPlaybackFailed(url);
    }
  }

  /** Brings the player back to IDLE; one still preparing is replaced rather than reset. */
  private void releaseSource() {
    if (player.state == PlayerState.PREPARING) {
      player.recreate();
    } else if (player.state != PlayerState.IDLE) {
      player.resetPlayer();
    }
  }

  private void startPlayer() {
    // Focus is requested only when it is not held. If it is refused, the player starts anyway, at
    // the volume for the current focus state.
    if (focusState != AudioFocusState.Focused
        && focusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN)) {
      focusState = AudioFocusState.Focused;
    }
    applyVolume();
    try {
      player.start();
    } catch (IllegalStateException e) {
      // A start refused by the player counts as a failed source.
      onPlaybackFailed(player.dataSourcePath);
      return;
    }
    startWhenPrepared = false;
    resumeOnFocusGain = false;
    setPlaybackState(PlaybackState.Playing);
    startUpdates();
  }

  /**
   * The source url could not be loaded or played. A live stream is checked first so the error
   * says whether the station is offline; anything else cannot be accessed.
   */
  private void onPlaybackFailed(String url) {
    hasError = true;
    // A live stream with a URL is checked to tell offline from unplayable. No pending recheck may
    // run during that check.
    if (currentItem != null && currentItem.getType().isLive() && url != null
        && url.length() > 0) {
      if (recheckRunnable != null) handler.removeCallbacks(recheckRunnable);
      startCheck(url, new StreamErrorListener(this));
    } else {
      // A non-live item, or one with no URL, stops with the generic error.
      showPlaybackError(getString(R.string.error_accessing_audio_file));
    }
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    // False after a pause during preparing, or after loadUrl: the player stays prepared until
    // resume.
    if (startWhenPrepared) startPlayer();
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    stopUpdates();
    if (currentItem != null && currentItem.getType().isLive()) {
      // A live stream has no end, so its connection dropped: reconnect if it is still on the air.
      startCheck(getSourceUri(), new StreamErrorListener(this));
    } else if (playlist != null && playlist.advance(AdvanceMode.AUTOMATIC)) {
      // A finished track advances under the repeat mode; when it cannot advance, playback stops.
      startTrack();
    } else {
      stopPlayback();
    }
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    stopUpdates();
    onPlaybackFailed(player.dataSourcePath);
    // Handled, so the player does not also report completion.
    return true;
  }

  /** Stops with the message as an ERROR broadcast after the Stopped state. */
  final void showPlaybackError(String message) {
    cancelStreamTasks();
    pendingRequest = null;
    startWhenPrepared = false;
    releaseSource();
    stopUpdates();
    abandonFocus();
    setPlaybackState(PlaybackState.Stopped);
    final Intent intent = newBroadcast(BROADCAST_ERROR);
    intent.putExtra(EXTRA_ERROR_MESSAGE, message);
    sendBroadcast(intent);
  }

  /** StreamErrorListener stopped the player to reconnect: announce it. */
  final void onPlaybackStopped() {
    stopUpdates();
    // Does not change playbackState; it only sends the current state again to the playlist and the
    // screens.
    if (playlist != null) playlist.setState(playbackState);
    broadcastState();
  }

  // Stream URL resolution.

  /** The file to play: the cached copy of the current item when there is one, else its URL. */
  final String getSourceUri() {
    if (currentItem == null) return "";
    // Live streams skip the cache lookup.
    if (cacheService != null && currentItem.isCacheable()) {
      final String path = cacheService.getPath(currentItem.getUri());
      // A recorded path counts only while its file still exists; otherwise the URL is used.
      if (path != null && path.length() > 0 && new File(path).exists()) return path;
    }
    return currentItem.getUrl();
  }

  /**
   * The current item was rebuilt with a new URL. A source already loaded is replaced by it (loaded
   * only while paused); before anything is loaded the end of the resolve starts it.
   */
  final void onSourceChanged(String uri) {
    // Ignored when empty, when nothing is loaded yet (the end of the resolve starts it then), or
    // when it is already the source in use.
    if (uri == null || uri.length() == 0 || !player.isInPlayableState()
        || uri.equals(player.dataSourcePath)) {
      return;
    }
    // Only the latest source change stays queued.
    if (sourceRunnable != null) handler.removeCallbacks(sourceRunnable);
    if (playbackState == PlaybackState.Paused) {
      // While paused, load without starting; in any other active state, play it.
      sourceRunnable = new LoadUrlRunnable(this, uri);
    } else if (playbackState != PlaybackState.Stopped) {
      sourceRunnable = new PlayUrlRunnable(this, uri);
    } else {
      return;
    }
    // Posted rather than called, so it runs after the caller returns.
    handler.post(sourceRunnable);
  }

  /** Announces the now-playing text again for the rebuilt current item. */
  final void refreshMetadata() {
    broadcastNowPlaying();
  }

  final void resolveStreamUrls(String uri) {
    // Only one resolve runs at a time; a running one is cancelled.
    if (resolveTask != null) resolveTask.cancel(true);
    final StreamUrlsTask task = new StreamUrlsTask(new StreamUrlsListener(this));
    resolveTask = task;
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
  }

  final void scheduleResolve(String uri, long delayMillis) {
    // Only one re-read stays pending.
    cancelPendingResolve();
    resolveRunnable = new StreamResolveRunnable(this, uri);
    handler.postDelayed(resolveRunnable, delayMillis);
  }

  final void cancelPendingResolve() {
    if (resolveRunnable != null) handler.removeCallbacks(resolveRunnable);
  }

  /** The playlist file gave a usable URL. */
  final void onStreamUrlResolved() {
    // Resetting on success makes the attempt limit count consecutive failures only.
    retryCount = 0;
  }

  /**
   * A read of the playlist file ended. An item still waiting to start plays the URL it gave; with
   * no URL and no attempts left it fails.
   */
  final void onUrlResolveFinished() {
    resolveTask = null;
    // Only an item still waiting to start acts on the result. A loaded player keeps its URL;
    // onSourceChanged handles that case.
    if (playbackState != PlaybackState.Preparing || currentItem == null
        || player.isInPlayableState()) {
      return;
    }
    // getUrl differs from getUri once the item carries a resolved URL, as with a .pls URI and its
    // stream URL. If they are equal, no URL has arrived yet.
    if (!currentItem.getUrl().equals(currentItem.getUri())) {
      playUrl(getSourceUri());
    } else if (retryCount >= (NetworkUtils.isCellularOnly(this)
        ? CELLULAR_MAX_RESOLVE_ATTEMPTS : MAX_RESOLVE_ATTEMPTS)) {
      // Below the limit it stays Preparing and waits for the next read.
      showPlaybackError(getString(R.string.error_accessing_audio_file));
    }
  }

  /** The stream URI was resolved (or not): start it and schedule its rechecks. */
  final void onUriResolveFinished() {
    resolveTask = null;
    // Stopped since the task started (pendingRequest cleared), so do nothing.
    if (currentItem == null || pendingRequest == null) return;
    scheduleRecheck();
    // Start only if still waiting; a source that is already loaded keeps playing.
    if (playbackState == PlaybackState.Preparing && !player.isInPlayableState()) {
      playUrl(getSourceUri());
    }
  }

  /** Schedules the current stream's next recheck, unless paused (see pause). */
  private void scheduleRecheck() {
    if (playbackState == PlaybackState.Paused) return;
    // For example, 60 s normally and 180 s on cellular only.
    scheduleRetry(currentItem.getUri(), NetworkUtils.isCellularOnly(this)
        ? CELLULAR_RECHECK_INTERVAL : RECHECK_INTERVAL);
  }

  /** Schedules a recheck of the stream URI (StreamUrlListener). */
  final void scheduleRetry(String uri, long delayMillis) {
    // A new schedule replaces the old one, so at most one recheck is pending.
    if (recheckRunnable != null) handler.removeCallbacks(recheckRunnable);
    recheckRunnable = new StreamCheckRunnable(this, uri);
    handler.postDelayed(recheckRunnable, delayMillis);
  }

  final void checkStream(String uri) {
    startCheck(uri, new StreamUrlListener(this));
  }

  /** A recheck reported. */
  final void clearResolveState() {
    checkTask = null;
  }

  private void startCheck(String url, StreamInfoListener listener) {
    // A new check cancels the running one, so only the latest listener reports.
    if (checkTask != null) checkTask.cancel(true);
    checkTask = new StreamInfoTask(listener);
    checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
  }

  private void cancelStreamTasks() {
    if (resolveTask != null) {
      resolveTask.cancel(true);
      resolveTask = null;
    }
    if (checkTask != null) {
      checkTask.cancel(true);
      checkTask = null;
    }
    cancelPendingResolve();
    if (recheckRunnable != null) handler.removeCallbacks(recheckRunnable);
    if (retryRunnable != null) handler.removeCallbacks(retryRunnable);
    if (sourceRunnable != null) handler.removeCallbacks(sourceRunnable);
  }

  /** A .pls or .m3u file, whose content names the stream rather than being it. */
  static boolean isPlaylistFile(String uri) {
    if (uri == null) return false;
    String path = uri;
    final int end = path.indexOf('?') >= 0 ? path.indexOf('?') : path.indexOf('#');
    if (end >= 0) path = path.substring(0, end);
    // Locale.US keeps the lowercasing independent of the device language, for example the Turkish
    // dotted I.
    path = path.toLowerCase(Locale.US);
    return path.endsWith(".pls") || path.endsWith(".m3u");
  }

  // Position updates.

  final void onUpdateTick() {
    // Ticks while not playing send nothing.
    if (playbackState == PlaybackState.Playing) {
      final Intent intent = newBroadcast(BROADCAST_POSITION_CHANGED);
      intent.putExtra(EXTRA_SEEK_POSITION, getCurrentPosition());
      sendBroadcast(intent);
    }
  }

  private void startUpdates() {
    // running prevents a second chain of ticks from being posted.
    if (!updateTask.running) {
      updateTask.handler.postDelayed(updateTask.tick, updateTask.intervalMs);
      updateTask.running = true;
    }
  }

  private void stopUpdates() {
    if (updateTask != null) {
      updateTask.handler.removeCallbacks(updateTask.tick);
      updateTask.running = false;
    }
  }

  // Audio focus.

  @Override
  public final void onFocusLost(boolean transientLoss) {
    if (transientLoss) {
      // Keep playing, lowered to DUCK_VOLUME.
      focusState = AudioFocusState.NoFocusCanDuck;
      applyVolume();
    } else {
      focusState = AudioFocusState.NoFocusNoDuck;
      if (playbackState == PlaybackState.Playing) {
        pause();
        // Set after pause(), which leaves it alone, so a focus gain resumes only what the focus
        // loss paused.
        resumeOnFocusGain = true;
      }
    }
  }

  @Override
  public final void onFocusGained() {
    focusState = AudioFocusState.Focused;
    applyVolume();
    if (resumeOnFocusGain) resume();
    // Cleared after use, so one loss resumes at most once.
    resumeOnFocusGain = false;
  }

  private void applyVolume() {
    // Volume is set only in player states that allow it; otherwise startPlayer applies it when it
    // starts.
    if (player.isOperationAllowed(PendingOperation.SET_VOLUME)) {
      // DUCK_VOLUME (0.1) while ducking; full volume otherwise, including without focus.
      final float volume = focusState == AudioFocusState.NoFocusCanDuck ? DUCK_VOLUME : 1.0f;
      player.setVolume(volume, volume);
    }
  }

  private void abandonFocus() {
    if (focusHelper != null) focusHelper.abandonFocus();
    // Reset even without a helper, so the next start requests focus again.
    focusState = AudioFocusState.NoFocusNoDuck;
  }

  // Cache and broadcasts.

  /** Binds the cache service, so that even the first play finds a track's cached copy. */
  private void bindCache() {
    cacheConnection = new AudioServiceCacheConnection(this);
    // BIND_AUTO_CREATE creates the cache service if it is not running; onDestroy unbinds it.
    bindService(new Intent("com.mivorio.dev130378.app146527.AudioCache.action.START", null,
        this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
  }

  private void readPlayerType(Intent intent) {
    final int type = intent != null ? intent.getIntExtra(EXTRA_PLAYER_TYPE, -1) : -1;
    // The extra holds a PlayerType ordinal. Missing (-1) or out of range keeps the current type.
    if (type >= 0 && type < PlayerType.values().length) playerType = PlayerType.values()[type];
  }

  private void setPlaybackState(PlaybackState state) {
    playbackState = state;
    // The playlist is updated on every state change before the screens are told.
    if (playlist != null) playlist.setState(state);
    broadcastState();
  }

  private void broadcastState() {
    final Intent intent = newBroadcast(BROADCAST_STATE_CHANGED);
    intent.putExtra(EXTRA_STATE, playbackState.name());
    intent.putExtra(EXTRA_PLAYER_TYPE, playerType.ordinal());
    sendBroadcast(intent);
  }

  private void broadcastNowPlaying() {
    final Intent intent = newBroadcast(BROADCAST_NOW_PLAYING_TEXT_CHANGED);
    intent.putExtra(EXTRA_NOW_PLAYING_TEXT, getNowPlayingText());
    sendBroadcast(intent);
  }

  private Intent newBroadcast(String action) {
    final Intent intent = new Intent(action);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // setPackage limits delivery to receivers in this app.
    intent.setPackage(getPackageName());
    return intent;
  }
}
