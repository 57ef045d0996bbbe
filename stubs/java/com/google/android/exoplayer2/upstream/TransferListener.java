// Stand-in for ExoPlayer 2.7's TransferListener: nothing is transferred, so nothing is reported.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
