/*
 * Fetches the pre-roll ad tag from the fragment arguments and tells the host to hold content
 * playback behind a loading state. It then builds an IMA ads loader for that tag and waits for the
 * ad's callbacks. Every outcome goes through finishAd: a missing tag or host, a loader exception,
 * the ad ending or failing, the timeout, or the view being destroyed. finishAd runs only once. It
 * reports the status, releases the loader, hands playback back through the Communicator, and
 * removes the fragment.
 */
package com.evvatec.tvapp.ui.fragment.player.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvatec.tvapp.util.Constants;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.yupptv.ottsdk.model.ads.AdUrlResponse;
import com.yupptv.ottsdk.model.ads.AdUrlType;

/**
 * Plays the pre-roll ad of the AdUrlResponse given under Constants.AD_URL_OBJECT over the player
 * and reports its course to the host through Communicator with the Constants.AD_* names. The ad
 * loader is told to give up when no ad starts within AD_TIMEOUT; the fragment then removes itself.
 */
public class AdPlayFragment extends Fragment {
    /**
     * Milliseconds, so 8 s. The timer is cancelled as soon as the ad reports onPlay.
     */
    private static final long AD_TIMEOUT = 8000;

    /**
     * The host activity implements this; its calls pause the content, resume it, and drive the
     * loading and controller views.
     */
    public interface Communicator {
        void setPlayerState(Boolean state);

        void setAdStatus(String adStatus);

        void callPlayerOnResume();

        void showPlayerLoading(boolean shouldShow);

        void showPlayerController(Boolean isBack);
    }

    /**
     * Created on the thread that constructs the fragment, and the timeout runs there.
     */
    private final Handler mHandler = new Handler();
    private Communicator mCommunicator;
    private ImaAdsLoader mAdsLoader;
    /**
     * Several paths can reach finishAd, such as onEnded followed by onDestroyView, and this flag
     * lets only the first one act.
     */
    private boolean mAdFinished = false;
    /**
     * Fires only if onPlay has not cancelled it first, and the ad is then reported as AD_ERROR.
     */
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            finishAd(Constants.AD_ERROR);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the activity does not implement Communicator, mCommunicator stays null and
        // onViewCreated ends the ad at once as AD_ERROR.
        if (context instanceof Communicator) mCommunicator = (Communicator) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ad UI renders into this frame.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments give a null response, which yields no URL.
        AdUrlResponse adUrlResponse = getArguments() != null ? (AdUrlResponse) getArguments().getParcelable(Constants.AD_URL_OBJECT) : null;
        String adUrl = getPreRollUrl(adUrlResponse);
        // Without a URL there is nothing to play, and without a host the content cannot be paused
        // or resumed.
        if (adUrl == null || mCommunicator == null) {
            finishAd(Constants.AD_ERROR);
            return;
        }
        // The order matters here: content playback is held, the controller hidden and the spinner
        // shown before the loader is created.
        mCommunicator.setPlayerState(true);
        mCommunicator.showPlayerController(false);
        mCommunicator.showPlayerLoading(true);
        mCommunicator.setAdStatus(Constants.AD_PREPARED);
        try {
            // If the constructor throws, the catch below reports AD_EXCEPTION and no timeout is
            // posted.
            mAdsLoader = new ImaAdsLoader(getActivity(), Uri.parse(adUrl));
            mAdsLoader.addCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
                @Override
                public void onPlay() {
                    // Cancelling the timeout here lets an ad longer than 8 s play to its end.
                    mHandler.removeCallbacks(mTimeout);
                    mCommunicator.showPlayerLoading(false);
                    mCommunicator.setAdStatus(Constants.AD_STARTED);
                }

                @Override
                public void onVolumeChanged(int volume) {
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onResume() {
                }

                @Override
                public void onLoaded() {
                }

                @Override
                public void onEnded() {
                    finishAd(Constants.AD_COMPLETED);
                }

                @Override
                public void onError() {
                    finishAd(Constants.AD_ERROR);
                }
            });
            // Posted only after the loader and callback are set up, so the timeout covers the wait
            // for the ad to start.
            mHandler.postDelayed(mTimeout, AD_TIMEOUT);
        } catch (Exception e) {
            finishAd(Constants.AD_EXCEPTION);
        }
    }

    // The first "vmapurl" wins; otherwise the last pre-roll entry, as in ExoPlayerFragmentNew.
    private String getPreRollUrl(AdUrlResponse adUrlResponse) {
        // The first "vmapurl" entry returns at once. The "preurl" and "prerollurl" entries
        // overwrite url, so the last one wins. For example, [preurl A, prerollurl B] gives B, and
        // [preurl A, vmapurl V, prerollurl B] gives V.
        String url = null;
        if (adUrlResponse != null && adUrlResponse.getAdUrlTypes() != null) {
            for (AdUrlType type : adUrlResponse.getAdUrlTypes()) {
                // equalsIgnoreCase returns false for a null type, so such entries are skipped.
                if ("vmapurl".equalsIgnoreCase(type.getUrlType())) return type.getUrl();
                if ("preurl".equalsIgnoreCase(type.getUrlType()) || "prerollurl".equalsIgnoreCase(type.getUrlType())) url = type.getUrl();
            }
        }
        // A URL that trims to 0 or 1 characters counts as absent, and the fragment then finishes
        // with AD_ERROR.
        return url != null && url.trim().length() > 1 ? url : null;
    }

    /**
     * Ends the ad once: reports the status, hands playback back to the content and removes this
     * fragment.
     */
    private void finishAd(String status) {
        if (mAdFinished) return;
        mAdFinished = true;
        // Stops a pending timeout from calling back after the ad has already ended.
        mHandler.removeCallbacks(mTimeout);
        if (mAdsLoader != null) {
            // Released and set to null, so the loader is never released twice.
            mAdsLoader.release();
            mAdsLoader = null;
        }
        if (mCommunicator != null) {
            // The host gets the status first, then loading off, then the ad state cleared, and
            // only then the resume call.
            mCommunicator.setAdStatus(status);
            mCommunicator.showPlayerLoading(false);
            mCommunicator.setPlayerState(false);
            mCommunicator.callPlayerOnResume();
        }
        if (isAdded() && !isRemoving() && getFragmentManager() != null) {
            // commitAllowingStateLoss lets the removal run even after the activity has saved its
            // state. The isRemoving check avoids a second removal when this is called from
            // onDestroyView during a removal already under way.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * After an ad has already finished, the guard in finishAd returns at once, so only an ad still
     * running when the view goes is reported as AD_SKIPPED.
     */
    @Override
    public void onDestroyView() {
        // Leaving before the ad ends counts as a skip.
        finishAd(Constants.AD_SKIPPED);
        super.onDestroyView();
    }
}
