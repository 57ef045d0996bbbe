// Stand-in for ExoPlayer 2.7's TrackSelection: only its factory type; the stand-in selects no tracks.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
