// Stand-in for the vendor's player-analytics state machine: logs the states and values it is given.
package com.yupptv.analytics.plugin.impl;

import android.util.Log;

public class StateMachine {
    private static final String TAG = "PlayerAnalytics";

    public enum PlayerState { LOAD, PLAYING, CONTINUE_PLAYING, PAUSED, RESUMED, BUFFERSTART, BUFFEREND, STOPPED }

    public void setPlayerState(PlayerState state) {
        Log.d(TAG, "setPlayerState " + state);
    }

    public void setCurrentDuration(int position) {
        Log.d(TAG, "setCurrentDuration " + position);
    }

    public void setTotalDuration(int duration) {
        Log.d(TAG, "setTotalDuration " + duration);
    }

    public void sendError(String error) {
        Log.d(TAG, "sendError " + error);
    }
}
