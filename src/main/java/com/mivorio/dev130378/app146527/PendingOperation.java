package com.mivorio.dev130378.app146527;

import java.util.EnumSet;

/**
 * MediaPlayer calls the wrapper makes, each with the player states it is valid in (the state table
 * of android.media.MediaPlayer). Queries are not recorded as the pending operation.
 */
public enum PendingOperation {

    /**
     * NONE is allowed in no state, so isAllowedIn is always false for it.
     */
    NONE(false, EnumSet.noneOf(PlayerState.class)),
    SET_DATA_SOURCE(true, EnumSet.of(PlayerState.IDLE)),
    PREPARE_ASYNC(true, EnumSet.of(PlayerState.INITIALIZED, PlayerState.STOPPED)),
    START(true, EnumSet.of(PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED,
            PlayerState.PLAYBACK_COMPLETED)),
    PAUSE(true, EnumSet.of(PlayerState.STARTED, PlayerState.PAUSED,
            PlayerState.PLAYBACK_COMPLETED)),
    STOP(true, EnumSet.of(PlayerState.PREPARED, PlayerState.STARTED, PlayerState.STOPPED,
            PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED)),
    SEEK_TO(true, EnumSet.of(PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED,
            PlayerState.PLAYBACK_COMPLETED)),
    SET_VOLUME(true, EnumSet.of(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED,
            PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED,
            PlayerState.PLAYBACK_COMPLETED)),
    SET_LOOPING(true, EnumSet.of(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED,
            PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED,
            PlayerState.PLAYBACK_COMPLETED)),
    /**
     * Besides RELEASE, RESET is the only call allowed in ERROR.
     */
    RESET(true, EnumSet.of(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.PREPARED,
            PlayerState.STARTED, PlayerState.PAUSED, PlayerState.STOPPED,
            PlayerState.PLAYBACK_COMPLETED, PlayerState.ERROR)),
    /**
     * Every state but RELEASED, including ERROR and any state later added to PlayerState.
     */
    RELEASE(true, EnumSet.complementOf(EnumSet.of(PlayerState.RELEASED))),
    /**
     * Queries are not allowed in ERROR, unlike RESET and RELEASE, and are never recorded as
     * pending.
     */
    IS_PLAYING(false, EnumSet.of(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.PREPARED,
            PlayerState.STARTED, PlayerState.PAUSED, PlayerState.STOPPED,
            PlayerState.PLAYBACK_COMPLETED)),
    GET_CURRENT_POSITION(false, EnumSet.of(PlayerState.IDLE, PlayerState.INITIALIZED,
            PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED, PlayerState.STOPPED,
            PlayerState.PLAYBACK_COMPLETED));

    private final boolean supported;
    private final EnumSet<PlayerState> allowedStates;

    PendingOperation(boolean supported, EnumSet<PlayerState> allowedStates) {
        this.supported = supported;
        this.allowedStates = allowedStates;
    }

    /** True for calls recorded as the pending operation; false for NONE and the queries. */
    public final boolean isSupported() {
        return supported;
    }

    /** True when the call is valid for a player in the given state. */
    public final boolean isAllowedIn(PlayerState state) {
        // A null state is never allowed, whatever the operation.
        return state != null && allowedStates.contains(state);
    }
}
