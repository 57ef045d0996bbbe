// Stand-in for ExoPlayer 2.7's FrameworkMediaCrypto: a type argument only.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
