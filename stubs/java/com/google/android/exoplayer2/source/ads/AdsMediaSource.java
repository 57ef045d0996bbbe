// Stand-in for ExoPlayer 2.7's AdsMediaSource: content plus an ads loader that is attached on prepare.
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class AdsMediaSource implements MediaSource {
    private final MediaSource mContentMediaSource;
    private final AdsLoader mAdsLoader;
    private final ViewGroup mAdUiViewGroup;

    public AdsMediaSource(MediaSource contentMediaSource, DataSource.Factory dataSourceFactory, AdsLoader adsLoader,
            ViewGroup adUiViewGroup) {
        mContentMediaSource = contentMediaSource;
        mAdsLoader = adsLoader;
        mAdUiViewGroup = adUiViewGroup;
    }

    @Override
    public Uri getUri() {
        return mContentMediaSource.getUri();
    }

    /**
     * Only attaches the loader; the real source also prepares the content and inserts ad groups.
     */
    public void prepareSource(ExoPlayer player) {
        mAdsLoader.attachPlayer(player, mAdUiViewGroup);
    }
}
