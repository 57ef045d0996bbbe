// Stand-in for ExoPlayer 2.7's PlaybackControlView: only its visibility listener type.
package com.google.android.exoplayer2.ui;

public class PlaybackControlView {
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
