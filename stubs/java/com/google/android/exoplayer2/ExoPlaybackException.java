// Stand-in for ExoPlayer 2.7's ExoPlaybackException: a typed player error with its cause.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0, TYPE_RENDERER = 1;
    public final int type;

    ExoPlaybackException(int type, Exception cause) {
        super(cause);
        this.type = type;
    }

    public Exception getRendererException() {
        return (Exception) getCause();
    }

    public IOException getSourceException() {
        return (IOException) getCause();
    }
}
