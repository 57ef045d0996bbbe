// Stand-in for ExoPlayer 2.7's DefaultHttpDataSourceFactory: a factory of HTTP sources that fetch nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
    }
}
