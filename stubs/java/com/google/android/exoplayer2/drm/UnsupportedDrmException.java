// Stand-in for ExoPlayer 2.7's UnsupportedDrmException.
package com.google.android.exoplayer2.drm;

/**
 * Lacks ExoPlayer's REASON_INSTANTIATION_ERROR constant.
 */
public final class UnsupportedDrmException extends Exception {
    public static final int REASON_UNSUPPORTED_SCHEME = 1;
    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }
}
