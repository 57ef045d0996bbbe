/*
 * Reports an Android VideoView's playback to an analytics StateMachine. The constructor stores
 * both, starts a one-second Timer that polls the playhead, then uses reflection to save the view's
 * existing error, prepared and completion listeners and installs this object in their place. Each
 * callback reports to the StateMachine and then forwards to the saved listener. Polling infers
 * what the listeners don't report: a position that stops moving while playing means buffering, and
 * a player that isn't playing means paused. The timer runs until cleanup cancels it and restores
 * the saved listeners.
 */
package com.evvatec.tvapp.ui.interfaces;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.yupptv.analytics.plugin.impl.StateMachine;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class YuppVideoViewInterface implements MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener {

    public static final String version = "2.115.0.31160";
    private StateMachine mStateManager = null;
    private VideoView _mPlayer = null;
    private MediaPlayer.OnErrorListener _onErrorListenerOrig = null;
    private MediaPlayer.OnPreparedListener _onPreparedListenerOrig = null;
    private MediaPlayer.OnCompletionListener _onCompListenerOrig = null;
    private StateMachine.PlayerState _previousState;
    /**
     * Position from the previous tick; while playing, an equal position on the next tick counts as
     * a buffering stall.
     */
    private long _previousPosition = 0;
    int progress = 0;
    private static final String ERR_UNKNOWN = "MEDIA_ERROR_UNKNOWN";
    private static final String ERR_SERVERDIED = "MEDIA_ERROR_SERVER_DIED";
    private static final String ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
    /**
     * Once true, onPrepared skips sending LOAD and PLAYING itself; attachPlayer and setPrepared
     * set it.
     */
    boolean isPrepared = false;
    /**
     * bufferStart and paused make each stall and each pause report once, and pair each with one
     * BUFFEREND or RESUMED.
     */
    boolean bufferStart = false;
    boolean paused = false;
    private Runnable _pollStreamerTask;
    /**
     * Until attachPlayer or onPrepared sets this, and after onCompletion clears it, polling
     * returns -1 without reading the player.
     */
    private boolean isPlayerActive = false;
    /**
     * Raised while a saved listener runs; callbacks arriving meanwhile return at once instead of
     * reporting and forwarding again.
     */
    private boolean _inListener = false;
    private TimerTask mTimerTask = null;
    private Timer timer = null;

    public YuppVideoViewInterface(StateMachine manager, VideoView videoView) {

        // With a null argument the object stays inert: no timer starts and no listeners are
        // swapped.
        if (manager == null || videoView == null) {
            return;
        }

        mStateManager = manager;
        _mPlayer = videoView;
        scheduleTimer();

        FinishInitialization();
    }

    /**
     * Runs the task on the Timer's own thread every 1000 ms, starting at once, and sends each
     * non-negative playhead to setCurrentDuration. cleanup cancels only the Timer from the latest
     * call.
     */
    public void scheduleTimer() {
        timer = new Timer();
        mTimerTask = new TimerTask() {
            public void run() {
                if (_mPlayer == null || mStateManager == null)
                    return;
                int position = GetPlayheadTimeMs();
                // Copying the field to a local makes the null check and the call use the same
                // reference, even if cleanup clears the field in between.
                StateMachine manager = mStateManager;
                if (position >= 0 && manager != null)
                    manager.setCurrentDuration(position);
            }
        };
        timer.scheduleAtFixedRate(mTimerTask, 0, 1000);
    }

    /**
     * Sends LOAD, PLAYING and CONTINUE_PLAYING directly, bypassing updateState's duplicate filter.
     * It then marks the player active and prepared, so polling starts and a later onPrepared skips
     * its own LOAD and PLAYING.
     */
    public void attachPlayer() {

        if (mStateManager != null) {
            mStateManager.setPlayerState(StateMachine.PlayerState.LOAD);
            mStateManager.setPlayerState(StateMachine.PlayerState.PLAYING);
            mStateManager.setPlayerState(StateMachine.PlayerState.CONTINUE_PLAYING);
            isPlayerActive = true;
            isPrepared = true;
        }
    }

    public void setPrepared(boolean prepared) {
        isPrepared = prepared;
    }

    /**
     * True sends PAUSED and false sends RESUMED; the paused flag used by polling is left
     * unchanged.
     */
    public void attachPLayerPlayPause(Boolean isPlaying) {
        if (mStateManager != null) {
            if(isPlaying) {
                mStateManager.setPlayerState(StateMachine.PlayerState.PAUSED);
            } else {
                mStateManager.setPlayerState(StateMachine.PlayerState.RESUMED);
            }
        }
    }

    /**
     * Cancels the timer and drops the manager, so a tick already running reports nothing. It then
     * sets the saved listeners, which may be null, back on the view before forgetting them.
     */
    public void cleanup() {

        if (timer != null){
            timer.cancel();
        }
        if (mTimerTask != null){
            mTimerTask.cancel();
        }

        mStateManager = null;

        if (_mPlayer != null) {
            _mPlayer.setOnPreparedListener(_onPreparedListenerOrig);
            _mPlayer.setOnErrorListener(_onErrorListenerOrig);
            _mPlayer.setOnCompletionListener(_onCompListenerOrig);
            _mPlayer = null;
        }

        _onPreparedListenerOrig = null;
        _onErrorListenerOrig = null;
        _onCompListenerOrig = null;
    }

    /**
     * Called once per tick. While playing, an unchanged position sends BUFFERSTART once. When the
     * position moves again, BUFFEREND follows, then RESUMED if a pause was sent, then
     * CONTINUE_PLAYING on every advancing tick. For example, positions 4000, 4000, 5000 give
     * BUFFERSTART on the second tick and BUFFEREND plus CONTINUE_PLAYING on the third, subject to
     * updateState's filter. When the player isn't playing, PAUSED is sent once. Returns -1 if the
     * player is inactive or if reading the position throws IllegalStateException.
     */
    private int GetPlayheadTimeMs() {
        int position = -1;
        VideoView player = _mPlayer;
        try {
            if (player != null ){
                if(isPlayerActive){
                    position = player.getCurrentPosition();
                    if (player.isPlaying()) {
                        if (position == _previousPosition) {
                            if (!bufferStart) {
                                updateState(StateMachine.PlayerState.BUFFERSTART);
                                bufferStart = true;
                            }
                            setCurrentPosition();
                        } else {
                            setCurrentPosition();
                            if(bufferStart){
                                bufferStart = false;
                                updateState(StateMachine.PlayerState.BUFFEREND);
                            }
                            if(paused){
                                updateState(StateMachine.PlayerState.RESUMED);
                                paused = false;
                            } 
                            StateMachine manager = mStateManager;
                            if (manager != null)
                                manager.setPlayerState(StateMachine.PlayerState.CONTINUE_PLAYING);
                        }
                        _previousPosition = position;
                    } else {
                        setCurrentPosition();
                        if(!paused) {
                            updateState(StateMachine.PlayerState.PAUSED);
                            paused = true;
                        }
                    }
                }
            }
        }catch (IllegalStateException e){
            e.printStackTrace();

        }
        return position;
    }

    private void setCurrentPosition() {
        VideoView player = _mPlayer;
        StateMachine manager = mStateManager;
        if (player != null && manager != null) {
            // A position of 0, as before playback starts, leaves the last reported value in place.
            if(player.getCurrentPosition() > 0){
                manager.setCurrentDuration(player.getCurrentPosition());
            }
        }
    }

    /**
     * Skips a state equal to the last one sent here. _previousState is set before the call, so a
     * state whose send threw still counts as sent. Direct setPlayerState calls elsewhere don't
     * update it.
     */
    private void updateState(StateMachine.PlayerState state) {

        if (_previousState == state || mStateManager == null)
            return;
        _previousState = state;

        try {
            mStateManager.setPlayerState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateResolution(int videoWidth, int videoHeight) {

        if (mStateManager == null)
            return;

    }

    private void FinishInitialization() {
        try {
            // Only fields that VideoView itself declares are scanned. A field whose type is
            // exactly one of the three listener interfaces and whose name starts with mOn has its
            // current value saved. The setters run after the loop in the same try, so a reflection
            // exception leaves the view's listeners as they were.
            Field[] f = VideoView.class.getDeclaredFields();
            for (Field field : f) {
                Class<?> cls = field.getType();
                String fieldName = field.getName();

                if (MediaPlayer.OnErrorListener.class.equals(cls) && fieldName.startsWith("mOn")) {
                    field.setAccessible(true);
                    _onErrorListenerOrig = (MediaPlayer.OnErrorListener) field.get(_mPlayer);
                }else if (MediaPlayer.OnPreparedListener.class.equals(cls) && fieldName.startsWith("mOn")){
                    field.setAccessible(true);
                    _onPreparedListenerOrig = (MediaPlayer.OnPreparedListener) field.get(_mPlayer);
                }else if (MediaPlayer.OnCompletionListener.class.equals(cls) && fieldName.startsWith("mOn")){
                    field.setAccessible(true);
                    _onCompListenerOrig = (MediaPlayer.OnCompletionListener) field.get(_mPlayer);
                }
            }
            _mPlayer.setOnErrorListener(this);
           _mPlayer.setOnPreparedListener(this);
            _mPlayer.setOnCompletionListener(this);
        }catch (SecurityException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps the three known error codes to their names and any other code to MEDIA_ERROR_UNKNOWN
     * before sending. Returns the saved listener's result, or true, marking the error handled,
     * when there is no saved listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        if (_inListener)
            return true;

        if (mStateManager != null) {
            String error = ERR_UNKNOWN;
            if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
                error = ERR_UNKNOWN;
            else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
                error = ERR_SERVERDIED;
            else if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK)
                error = ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;

            try {
                mStateManager.sendError(error);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (_onErrorListenerOrig != null) {

            _inListener = true;
            try {
                return _onErrorListenerOrig.onError(mp, what, extra);
            } finally {
                _inListener = false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        if (_inListener)
            return;

        if (!isPrepared){
            mStateManager.setPlayerState(StateMachine.PlayerState.LOAD);
            updateState(StateMachine.PlayerState.PLAYING);
        }
        // Every prepare starts as buffering, so the first tick with an advancing position sends
        // BUFFEREND.
        bufferStart = true;
        updateState(StateMachine.PlayerState.BUFFERSTART);
        updateResolution(_mPlayer.getHeight(), _mPlayer.getWidth());
        isPlayerActive = true;
        if(mediaPlayer!=null) {
            int duration = mediaPlayer.getDuration();
            // Non-positive durations, as MediaPlayer gives when none is known, are not sent.
            if (mStateManager != null && duration > 0) {
                try{
                    mStateManager.setTotalDuration(duration);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        if (_onPreparedListenerOrig != null) {

            _inListener = true;
            try {
                _onPreparedListenerOrig.onPrepared(mediaPlayer);
            } finally {
                _inListener = false;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        if (_inListener)
            return;

        // Polling then returns -1, and STOPPED passes through updateState's filter.
        isPlayerActive = false;
        updateState(StateMachine.PlayerState.STOPPED);

        if (_onCompListenerOrig != null) {

            _inListener = true;
            try {
                _onCompListenerOrig.onCompletion(mediaPlayer);
            } finally {
                _inListener = false;
            }
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int videoWidth, int videoHeight) {
        updateResolution(videoWidth, videoHeight);
    }
}
