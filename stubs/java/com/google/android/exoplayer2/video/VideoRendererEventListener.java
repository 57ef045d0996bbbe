// Stand-in for ExoPlayer 2.7's VideoRendererEventListener: nothing is decoded, so nothing is reported.
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
}
