/*
 * Wraps an Android MediaPlayer with its own PlayerState tracking, so callers can ask which
 * operations are legal instead of letting the platform player fail. Most public operations first
 * record a PendingOperation and check it against the current state through isAllowedIn. A refusal
 * throws IllegalStateException; otherwise the call goes to the player and the state moves on.
 * Prepared, completion and error callbacks pass through forwarder objects that update the state
 * and then reach the client listener fields. For streamed sources the wrapper also estimates the
 * playback position from wall-clock time until the player reports a nonzero position.
 */
package com.mivorio.dev130378.app146527;

import android.media.MediaPlayer;

import java.io.IOException;

public final class MediaPlayerWrapper {

    /**
     * Client listeners read by the forwarders after they update the state; when null, the event
     * shows only in the state.
     */
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnErrorListener errorListener;

    /**
     * These and the two private listeners below are attached to a player only by recreate, and
     * only when set.
     */
    MediaPlayer.OnInfoListener infoListener;
    MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;

    private PlaybackListener playbackListener;
    private BufferListener bufferListener;

    /**
     * Read by isStreaming; recreate resets them to NONE and the empty string.
     */
    DataSourceType dataSourceType = DataSourceType.NONE;
    String dataSourcePath = "";

    /**
     * Created once and attached to every MediaPlayer this wrapper makes, so state tracking carries
     * over across recreate.
     */
    private MediaPlayer.OnPreparedListener internalPreparedListener = new PreparedForwarder(this);
    private MediaPlayer.OnCompletionListener internalCompletionListener = new CompletionForwarder(this);
    private MediaPlayer.OnErrorListener internalErrorListener = new ErrorForwarder(this);

    /**
     * Set to null by release, after which recreate is the only method that can be called.
     */
    MediaPlayer mediaPlayer;
    /**
     * Volatile, so a write on one thread is seen by reads on others.
     */
    volatile PlayerState state;
    /**
     * The last operation attempted; it is recorded before its permission check.
     */
    volatile PendingOperation pendingOperation;

    PlayerHolder owner;

    /**
     * Position estimate for streams: seekOffset holds the accumulated milliseconds, and
     * seekStartTime holds the wall-clock start of the current run, or 0 while the clock is
     * stopped.
     */
    long seekStartTime;
    long seekOffset;
    boolean usePositionOffset;

    /**
     * Starts IDLE with no pending operation and only the three internal forwarders attached.
     */
    MediaPlayerWrapper() {

        this.mediaPlayer = new MediaPlayer();
        this.state = PlayerState.IDLE;
        this.pendingOperation = PendingOperation.NONE;

        this.mediaPlayer.setOnPreparedListener(internalPreparedListener);
        this.mediaPlayer.setOnCompletionListener(internalCompletionListener);
        this.mediaPlayer.setOnErrorListener(internalErrorListener);

    }

    private boolean isPreparing() {
        return state == PlayerState.PREPARING;
    }

    /**
     * Swaps in a fresh IDLE player with the same listeners. A player still preparing is released
     * on a new thread, so this call does not block on the release.
     */
    public final void recreate() {

        if (isPreparing()) {
            final Thread t = new Thread(new PlayerReleaser(mediaPlayer));
            t.start();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }

        mediaPlayer = new MediaPlayer();
        setState(PlayerState.IDLE);
        pendingOperation = PendingOperation.NONE;

        if (playbackListener != null) {
            final PlaybackListener listener = playbackListener;
        }

        // The new player has no source, so the recorded source is cleared as well.
        dataSourceType = DataSourceType.NONE;
        dataSourcePath = "";

        mediaPlayer.setOnPreparedListener(internalPreparedListener);
        mediaPlayer.setOnCompletionListener(internalCompletionListener);
        mediaPlayer.setOnErrorListener(internalErrorListener);

        if (this.bufferingUpdateListener != null) {
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        }
        if (this.infoListener != null) {
            mediaPlayer.setOnInfoListener(infoListener);
        }
        if (this.seekCompleteListener != null) {
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        }
        if (this.videoSizeListener != null) {
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        }
    }

    public final void setVolume(float leftVolume, float rightVolume) {
        // Recorded before the check (when supported), so pendingOperation shows the attempt even
        // if the call then throws.
        setPendingOperation(PendingOperation.SET_VOLUME);
        if (!isOperationAllowed(PendingOperation.SET_VOLUME)) {
            throw new IllegalStateException();
        }
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    public final void seek(int msec) {
        setPendingOperation(PendingOperation.SEEK_TO);
        if (!isOperationAllowed(PendingOperation.SEEK_TO)) {
            throw new IllegalStateException();
        }
        mediaPlayer.seekTo(msec);
        // For streams the estimate restarts at msec, and the clock runs only if already STARTED.
        // Example: seek(30000) while paused gives seekOffset 30000 and seekStartTime 0, so
        // getPosition estimates 30000 until start.
        if (usePositionOffset) {
            seekOffset = msec;
            seekStartTime = (state == PlayerState.STARTED ? System.currentTimeMillis() : 0);
        }
    }

    /**
     * An unsupported operation leaves the previous value in place.
     */
    final void setPendingOperation(final PendingOperation pendingOperation) {

        if (pendingOperation.isSupported()) {
            this.pendingOperation = pendingOperation;
        }

        if (playbackListener != null) {
            final PlaybackListener listener = playbackListener;
        }
    }

    /**
     * Repeating the current state changes nothing.
     */
    final void setState(final PlayerState state) {

        if (state != this.state) {
            if (bufferListener != null) {
                final BufferListener listener = bufferListener;
            }
            this.state = state;
        }
    }

    /**
     * Valid only from IDLE, which is checked directly rather than through isOperationAllowed. Any
     * of the three caught exceptions moves the wrapper to ERROR and is rethrown.
     */
    public final void setDataSource(final String path) throws IOException {

        setPendingOperation(PendingOperation.SET_DATA_SOURCE);

        if (state != PlayerState.IDLE) {
            throw new IllegalStateException();
        }
        try {
            mediaPlayer.setDataSource(path);
            dataSourceType = DataSourceType.PATH_OR_URL;
            dataSourcePath = path;
            setState(PlayerState.INITIALIZED);
            // Must run after INITIALIZED is set, because isStreaming requires a playable state.
            usePositionOffset = isStreaming();
        } catch (IllegalArgumentException e1) {
            setState(PlayerState.ERROR);
            throw e1;
        } catch (IllegalStateException e2) {
            setState(PlayerState.ERROR);
            throw e2;
        } catch (IOException e3) {
            setState(PlayerState.ERROR);
            throw e3;
        }
    }

    public final void setLooping(boolean looping) {
        setPendingOperation(PendingOperation.SET_LOOPING);
        if (!isOperationAllowed(PendingOperation.SET_LOOPING)) {
            throw new IllegalStateException();
        }
        mediaPlayer.setLooping(looping);
    }

    /**
     * Because it calls isPlaying, this check can also overwrite pendingOperation with IS_PLAYING.
     */
    public final boolean isInPlayableState() {
        return isPlaying() || isPaused()
                || state == PlayerState.INITIALIZED
                || state == PlayerState.PREPARING
                || state == PlayerState.PREPARED
                || state == PlayerState.PLAYBACK_COMPLETED;
    }

    public final boolean isOperationAllowed(PendingOperation op) {
        return op.isAllowedIn(state);
    }

    public final boolean isStreaming() {
        return isInPlayableState() && dataSourceType == DataSourceType.PATH_OR_URL
                && dataSourcePath != null
                && ((dataSourcePath.length() > 4 && "http:".equalsIgnoreCase(dataSourcePath.substring(0, 5)))
                || (dataSourcePath.length() > 5 && "https:".equalsIgnoreCase(dataSourcePath.substring(0, 6)))
                || (dataSourcePath.length() > 4 && "rtsp:".equalsIgnoreCase(dataSourcePath.substring(0, 5))));
    }

    /**
     * Returns false without asking the player when the state forbids IS_PLAYING.
     */
    public final boolean isPlaying() {
        setPendingOperation(PendingOperation.IS_PLAYING);
        return isOperationAllowed(PendingOperation.IS_PLAYING) && mediaPlayer.isPlaying();
    }

    public final boolean isPaused() {
        return state == PlayerState.PAUSED;
    }

    public final void pause() {
        setPendingOperation(PendingOperation.PAUSE);
        if (!isOperationAllowed(PendingOperation.PAUSE)) {
            throw new IllegalStateException();
        }
        mediaPlayer.pause();

        // Folds the elapsed run into the offset and stops the clock. Example: offset 10000,
        // started 4000 ms ago, gives offset 14000 and start time 0.
        if (usePositionOffset && seekStartTime > 0) {
            seekOffset += System.currentTimeMillis() - seekStartTime;
            seekStartTime = 0;
        }

        setState(PlayerState.PAUSED);
    }

    /**
     * PREPARING is set before the call, so a prepared callback always finds the wrapper preparing.
     */
    public final void prepareAsync() {
        setPendingOperation(PendingOperation.PREPARE_ASYNC);
        if (!isOperationAllowed(PendingOperation.PREPARE_ASYNC)) {
            throw new IllegalStateException();
        }
        setState(PlayerState.PREPARING);
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            // A synchronous refusal leaves the wrapper in ERROR rather than PREPARING.
            setState(PlayerState.ERROR);
            throw e;
        }
    }

    public final void start() {
        setPendingOperation(PendingOperation.START);
        if (!isOperationAllowed(PendingOperation.START)) {
            throw new IllegalStateException();
        }
        mediaPlayer.start();

        // The estimate clock runs again from now; see pause.
        if (usePositionOffset && seekStartTime == 0) {
            seekStartTime = System.currentTimeMillis();
        }

        setState(PlayerState.STARTED);
    }

    public final void stop() {
        setPendingOperation(PendingOperation.STOP);
        if (!isOperationAllowed(PendingOperation.STOP)) {
            throw new IllegalStateException();
        }
        mediaPlayer.stop();

        // A stopped player must be prepared again and starts from the beginning.
        if (usePositionOffset) {
            seekStartTime = 0;
            seekOffset = 0;
        }
        setState(PlayerState.STOPPED);
    }

    /**
     * Skips the permission check; reset is attempted from any state and ends in IDLE when it
     * returns.
     */
    public final void resetPlayer() {
        setPendingOperation(PendingOperation.RESET);
        mediaPlayer.reset();

        if (usePositionOffset) {
            seekStartTime = 0;
            seekOffset = 0;
        }
        setState(PlayerState.IDLE);
    }

    public final synchronized void release() {

        // Read before the state becomes RELEASING; after that, isPreparing would return false.
        final boolean preparing = isPreparing();

        setPendingOperation(PendingOperation.RELEASE);

        setState(PlayerState.RELEASING);

        if (preparing) {
            final Thread t = new Thread(new PlayerReleaser(mediaPlayer));
            t.start();
        } else {
            mediaPlayer.release();
        }

        setState(PlayerState.RELEASED);

        mediaPlayer = null;
    }

    /**
     * Returns 0 when the state forbids the query. For streams, a player position of 0 is replaced
     * by the estimate, and the first nonzero position turns estimation off until the next
     * setDataSource.
     */
    public final int getPosition() {
        setPendingOperation(PendingOperation.GET_CURRENT_POSITION);
        if (!isOperationAllowed(PendingOperation.GET_CURRENT_POSITION)) {
            return 0;
        }

        if (!usePositionOffset) {
            return mediaPlayer.getCurrentPosition();
        }
        int rv = mediaPlayer.getCurrentPosition();
        // Example: seekOffset 5000 with the clock started 2000 ms ago, while the player reports 0,
        // returns 7000.
        if (rv == 0) {
            //the player reports no position yet, use the tracked time instead
            if (seekOffset > 0 || seekStartTime > 0) {
                long timeCounter = seekOffset;
                if (seekStartTime > 0) {
                    timeCounter += System.currentTimeMillis() - seekStartTime;
                }
                return (int) timeCounter;
            }
        } else {
            seekOffset = 0;
            seekStartTime = 0;
            usePositionOffset = false;
        }
        return rv;
    }

}
