// Stand-in for ExoPlayer 2.7's DataSource: only its factory type; the stand-in reads no data.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
