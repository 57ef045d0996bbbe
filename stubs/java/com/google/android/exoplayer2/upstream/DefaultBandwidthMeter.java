// Stand-in for ExoPlayer 2.7's DefaultBandwidthMeter: measures nothing, as nothing is fetched.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
}
