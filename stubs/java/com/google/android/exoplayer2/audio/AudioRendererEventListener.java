// Stand-in for ExoPlayer 2.7's AudioRendererEventListener: nothing is decoded, so nothing is reported.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
}
