/*
 * The caller forwards ExoPlayer state changes and errors. Each change maps to one analytics state,
 * and updateState drops a repeat of the previous state before it reaches the StateMachine. Three
 * flags carry history between calls: started, buffering and paused; together they choose between
 * PLAYING, RESUMED and CONTINUE_PLAYING. After cleanup, onPlayerStateChanged and updateError do
 * nothing.
 */
package com.evvatec.tvapp.util;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.yupptv.analytics.plugin.impl.StateMachine;

/**
 * Bridges an ExoPlayer to the analytics StateMachine: turns the player's state changes into
 * LOAD, PLAYING, PAUSED, RESUMED, CONTINUE_PLAYING, BUFFERSTART/BUFFEREND and STOPPED, with the
 * playhead and duration, and passes errors on. A repeat of the last state is not sent again.
 */
public class DemoPlayerAnalyticsInterface {
    private StateMachine mStateManager;
    private SimpleExoPlayer mPlayer;
    private StateMachine.PlayerState mPreviousState;
    private boolean mStarted;
    private boolean mBuffering;
    private boolean mPaused;

    public DemoPlayerAnalyticsInterface(StateMachine manager, SimpleExoPlayer player) {
        if (manager == null || player == null) {
            throw new IllegalArgumentException("state manager and player are required");
        }
        mStateManager = manager;
        mPlayer = player;
        // LOAD is sent at construction, so it is the first state reported and mPreviousState is
        // set before any player event.
        updateState(StateMachine.PlayerState.LOAD);
    }

    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (mStateManager == null) return;
        if (playbackState == Player.STATE_BUFFERING) {
            mBuffering = true;
            updateState(StateMachine.PlayerState.BUFFERSTART);
        } else if (playbackState == Player.STATE_READY) {
            if (mBuffering) {
                mBuffering = false;
                updateState(StateMachine.PlayerState.BUFFEREND);
            }
            // Duration is only sent once known, because ExoPlayer reports an unset time as a
            // negative value.
            if (mPlayer.getDuration() > 0) mStateManager.setTotalDuration((int) mPlayer.getDuration());
            if (!playWhenReady) {
                mPaused = true;
                updateState(StateMachine.PlayerState.PAUSED);
            } else {
                // Example: the first ready-and-playing gives PLAYING; after a pause,
                // ready-and-playing gives RESUMED; a later ready after buffering with no pause
                // gives CONTINUE_PLAYING.
                updateState(!mStarted ? StateMachine.PlayerState.PLAYING
                        : mPaused ? StateMachine.PlayerState.RESUMED : StateMachine.PlayerState.CONTINUE_PLAYING);
                mStarted = true;
                mPaused = false;
            }
        } else if (playbackState == Player.STATE_ENDED) {
            updateState(StateMachine.PlayerState.STOPPED);
        }
        // The playhead goes out after every state change while it is positive. This reads mPlayer,
        // so it must not run after cleanup, which the early return above prevents.
        if (mPlayer.getCurrentPosition() > 0) mStateManager.setCurrentDuration((int) mPlayer.getCurrentPosition());
    }

    public void updateError(String error) {
        if (mStateManager != null) mStateManager.sendError(error);
    }

    public void cleanup() {
        mStateManager = null;
        mPlayer = null;
    }

    private void updateState(StateMachine.PlayerState state) {
        if (state == mPreviousState) return;
        mPreviousState = state;
        mStateManager.setPlayerState(state);
    }
}
