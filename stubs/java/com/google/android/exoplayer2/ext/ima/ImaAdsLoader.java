// Stand-in for ExoPlayer 2.7's IMA extension ImaAdsLoader: an ad service that serves no ad. Its one
// request answers "no ad", which the callbacks hear as onError on the main looper.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.ads.AdsLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImaAdsLoader implements AdsLoader {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<VideoAdPlayer.VideoAdPlayerCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final Uri mAdTagUri;
    private boolean mRequested;

    public ImaAdsLoader(Context context, Uri adTagUri) {
        mAdTagUri = adTagUri;
    }

    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * Sends no request. It posts onError to each callback once, whereas the real loader requests
     * the ad tag through the IMA SDK.
     */
    @Override
    public void attachPlayer(ExoPlayer player, ViewGroup adUiViewGroup) {
        if (mRequested) {
            return;
        }
        mRequested = true;
        Log.i("ImaAdsLoader", "No ad served for " + mAdTagUri);
        mHandler.post(() -> {
            for (VideoAdPlayer.VideoAdPlayerCallback callback : mCallbacks) {
                callback.onError();
            }
        });
    }

    @Override
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mCallbacks.clear();
    }
}
