/*
 * Holds one player analytics session: setContentInfoMetadata and setStreamPosition store what is
 * about to play, createSession opens a session id and logs those values, each playback, seek and
 * ad handler logs one line under that id, and handlePlayEnd or handlePlayEndedByUser stops the
 * play state machine and closes the id. Every log line goes through track to OttCLog with this
 * class's tag. The instance and both state machines are static and created lazily under the class
 * lock, so every caller in the process shares them.
 */
package com.evvatec.tvapp.util;

import android.content.Context;

import com.yupptv.analytics.plugin.impl.StateMachine;

import java.util.UUID;

/**
 * The player's analytics session. It keeps what is being played (set before createSession), logs
 * each playback, seek and ad event under the session id, and owns the state machines the player
 * bridges report to: the play state machine for the app's lifetime, the player state manager for
 * one playback (releasePlayerStateManager ends it).
 */
public class USAnalytics {
    private static final String TAG = "USAnalytics";
    /**
     * Created on the first getInstance call; the context argument is not used.
     */
    private static USAnalytics sInstance;
    private static StateMachine sPlayStateMachine;
    /**
     * releasePlayerStateManager sets this to null, so the next getPlayerStateManager call builds a
     * fresh machine for the next playback.
     */
    private static StateMachine sPlayerStateManager;

    private String mSessionId;
    private String mUrl;
    private String mSourceScreen;
    private Object mItem;
    private boolean mAutoPlay;
    private boolean mIsExoPlayer;
    private String mDataKey;
    /**
     * Stays -2 until setStreamPosition is called, and createSession logs whatever it holds, so set
     * it before createSession; it is not reset when a session ends.
     */
    private int mStreamPosition = -2;

    public static synchronized USAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new USAnalytics();
        return sInstance;
    }

    public static synchronized StateMachine getPlayStateMachine() {
        if (sPlayStateMachine == null) sPlayStateMachine = new StateMachine();
        return sPlayStateMachine;
    }

    public static synchronized StateMachine getPlayerStateManager() {
        if (sPlayerStateManager == null) sPlayerStateManager = new StateMachine();
        return sPlayerStateManager;
    }

    public static synchronized void releasePlayerStateManager() {
        sPlayerStateManager = null;
    }

    /**
     * Only createSession reads these fields, and nothing clears them when a session ends, so a
     * later session logs the old values unless this is called again.
     */
    public void setContentInfoMetadata(String url, String sourceScreen, Object item, boolean autoPlay, boolean isExoPlayer, String dataKey) {
        mUrl = url;
        mSourceScreen = sourceScreen;
        mItem = item;
        mAutoPlay = autoPlay;
        mIsExoPlayer = isExoPlayer;
        mDataKey = dataKey;
    }

    public void setStreamPosition(int streamPosition) {
        mStreamPosition = streamPosition;
    }

    public void createSession() {
        // A new random id for each call; every track call until endSession carries it, and before
        // createSession or after an end the prefix reads "[null]".
        mSessionId = UUID.randomUUID().toString();
        track("session start", "url=" + mUrl + " source=" + mSourceScreen + " title=" + PlayerUtils.getPlayerShowName(mItem)
                + " autoPlay=" + mAutoPlay + " exoPlayer=" + mIsExoPlayer + " dataKey=" + mDataKey + " stream=" + mStreamPosition);
    }

    public void setPlayerPosition(long position) {
        // The cast keeps only the low 32 bits, so a long above Integer.MAX_VALUE wraps to a
        // negative int.
        getPlayStateMachine().setCurrentDuration((int) position);
    }

    public void handleSeekStart(int position) {
        track("seek start", "at " + position);
    }

    public void handleSeekEnd(int position, long startPosition) {
        track("seek end", "from " + startPosition + " to " + position);
        // The seek is logged first, then the end position becomes the play state machine's current
        // duration.
        setPlayerPosition(position);
    }

    public void handleAdStart(AdPosition adPosition) {
        // String.valueOf turns a null position into "null" rather than throwing.
        track("ad start", String.valueOf(adPosition));
    }

    public void handleAdError(String error) {
        track("ad error", error);
    }

    public void handleAdSkipped(String position) {
        track("ad skipped", position);
    }

    public void handleAdEnd(String position) {
        track("ad end", position);
    }

    public void handleAdEndedByUser(String position) {
        track("ad ended by user", position);
    }

    public void handlePlayEnd() {
        endSession("play end");
    }

    public void handlePlayEndedByUser() {
        endSession("play ended by user");
    }

    private void endSession(String event) {
        // The machine is stopped and the end event logged before the id is cleared, so the end
        // line still carries the session id.
        getPlayStateMachine().setPlayerState(StateMachine.PlayerState.STOPPED);
        track(event, "");
        mSessionId = null;
    }

    private void track(String event, String detail) {
        // Logging only: the session id is printed in brackets ahead of the event and its detail.
        OttCLog.d(TAG, "[" + mSessionId + "] " + event + " " + detail);
    }
}
