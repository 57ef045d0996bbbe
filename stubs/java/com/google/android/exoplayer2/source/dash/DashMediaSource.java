// Stand-in for ExoPlayer 2.7's DashMediaSource: keeps its URI, fetches nothing.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource implements MediaSource {
    private final Uri mUri;

    /**
     * Only the manifest URI is kept; ExoPlayer's DashMediaSource uses the factories to load the
     * manifest and chunks, and reports load events to the listener.
     */
    public DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
            DefaultDashChunkSource.Factory chunkSourceFactory, Handler eventHandler, MediaSourceEventListener eventListener) {
        mUri = manifestUri;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }
}
