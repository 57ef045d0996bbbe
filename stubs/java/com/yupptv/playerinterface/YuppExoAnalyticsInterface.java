// Stand-in for the vendor's player-analytics bridge: logs the player, states and errors it is given.
package com.yupptv.playerinterface;

import android.util.Log;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.yupptv.analytics.plugin.impl.StateMachine;

public class YuppExoAnalyticsInterface {
    private static final String TAG = "PlayerAnalytics";

    public YuppExoAnalyticsInterface(StateMachine stateMachine, SimpleExoPlayer player) {
        Log.d(TAG, "created with " + stateMachine + " " + player);
    }

    public void attachPlayer(SimpleExoPlayer player) {
        Log.d(TAG, "attachPlayer " + player);
    }

    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "onPlayerStateChanged " + playWhenReady + " " + playbackState);
    }

    public void updateError(String error) {
        Log.d(TAG, "updateError " + error);
    }

    public void cleanup() {
        Log.d(TAG, "cleanup");
    }
}
