// Stand-in for ExoPlayer 2.7's MetadataOutput: nothing is decoded, so no metadata is reported.
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
}
