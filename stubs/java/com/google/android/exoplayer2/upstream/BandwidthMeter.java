// Stand-in for ExoPlayer 2.7's BandwidthMeter: a type only; nothing is measured.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
