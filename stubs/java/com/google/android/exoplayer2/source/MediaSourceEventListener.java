// Stand-in for ExoPlayer 2.7's MediaSourceEventListener: nothing is loaded, so nothing is reported.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
