// Stand-in for ExoPlayer 2.7's AdsLoader: attached when its ads source is prepared, released by its owner.
package com.google.android.exoplayer2.source.ads;

import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayer;

public interface AdsLoader {
    void attachPlayer(ExoPlayer player, ViewGroup adUiViewGroup);

    void release();
}
