/*
 * Plays one video stream at a time in an ExoPlayer fragment. The player is built from a Bundle
 * holding the URL and optional DRM settings, and may be wrapped with an IMA ad source. startPlayer
 * records the request, fills mPlayerBundle and posts initializePlayer along with overlay fragment
 * setup. Player state callbacks then show the overlay, advance through a stream list, offer
 * up-next items or exit. Remote keys from the host's onKeyDown/onKeyUp and the seek bar's key
 * listener build up repeated 10-second steps in forwardSeek/backwardSeek, and the step target is
 * applied to the player after a short delay. Lifecycle callbacks pause or release the player and
 * leave isStartPlayerCalled and isPauseByUser set so onStart/onResume can restore it, while each
 * play is wrapped by initAnalytics and releaseAnalytics.
 */
package com.evvatec.tvapp.ui.fragment.player.exoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.evvatec.tvapp.OttApplication;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.ui.activity.MainActivity;
import com.evvatec.tvapp.ui.activity.PlayerActivity;
import com.evvatec.tvapp.ui.fragment.player.UpNextPlayItemFragment;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.ui.interfaces.FragmentHost;
import com.evvatec.tvapp.ui.interfaces.PlayerInterface;
import com.evvatec.tvapp.util.AdPosition;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.ClientConfiguration;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.DemoPlayerAnalyticsInterface;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.OttCLog;
import com.evvatec.tvapp.util.PlayerUtils;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.evvatec.tvapp.util.USAnalytics;
import com.evvatec.tvapp.util.UiUtils;
import com.evvatec.tvapp.util.Utils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.enums.Device;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Section;
import com.yupptv.ottsdk.model.ads.AdUrlResponse;
import com.yupptv.ottsdk.model.ads.AdUrlType;
import com.yupptv.playerinterface.YuppExoAnalyticsInterface;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * A fragment for playing video using ExoPlayer.
 */
@SuppressLint({"NewApi"})
public class ExoPlayerFragmentNew extends Fragment implements ExoPlayer.EventListener
        , PlaybackControlView.VisibilityListener, PlaybackOverlayFragment.OnPlayPauseClickedListener, PlayerInterface {

    // Bundle keys read by initializePlayer. The bundles built in this class never set
    // EXTENSION_EXTRA or PREFER_EXTENSION_DECODERS, so the stream type is inferred from the URL
    // and the extension-decoder preference defaults to false.
    public static final String DRM_KEY_REQUEST_PROPERTIES = "drm_key_request_properties";
    public static final String DRM_LICENSE_URL = "drm_license_url";
    public static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
    public static final String EXTENSION_EXTRA = "extension";
    public static final String PLAYER_URL = "playerurl";
    public static final String PREFER_EXTENSION_DECODERS = "prefer_extension_decoders";
    // Process-wide cookie store, installed as the default CookieHandler in onCreate;
    // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent them.
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    // Static flags marking that a forward or rewind key is being held. They are set on key-down
    // and cleared on key-up, so auto-repeated key-downs do not start a second step chain. They are
    // also exposed through isForwardPressed() and isRewindPressed().
    public static boolean isForwardPressed;
    public static boolean isRewindPressed;
    // Size of one seek step in milliseconds. Holding right for about 1.2 s runs steps at roughly
    // 0, 400, 800 and 1200 ms, moving forwardSeek 40,000 ms ahead.
    private static final int SEEK_TIME = 10000;
    // Delay before the first rewind step when the seek bar's key listener starts a hold.
    private static final int UPDATE_SEEK_BAR_DURATION = 100;
    // Single meter shared by the adaptive track selection factory and by the data source factories
    // built with useBandwidthMeter true.
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    public String TAG = ExoPlayerFragmentNew.class.getSimpleName();

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        isForwardPressed = false;
        isRewindPressed = false;
    }

    // Posts the deferred body of startPlayer and the delayed seek-end analytics report.
    private final Handler mHandler = new Handler();
    private View container;
    private String mDataKeyAnalytics;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    // Set by startPlayer when the start position is positive. It makes initializePlayer seek the
    // new player and call prepare without resetting position. Only onCreateView sets it back to
    // false.
    private boolean shouldRestorePosition;
    private int playerWindow;
    // Content position in ms to resume at. startPlayer sets it to C.TIME_UNSET for live content,
    // onPause/onStop save the current content position into it, and the ad callbacks seek back to
    // it when an ad ends or fails.
    private long seekPosition = 0;
    // playAds is copied from UiUtils.showPlayerAds on every startPlayer and gates wrapping the
    // source with ads.
    private boolean playAds = false, hasPreview = false;
    private boolean playerNeedsSource;
    private String mUrl, dayCode;
    private USAnalytics mUsAnalytics;
    private Context mActivity;
    private ImageView playIcon;
    private ProgressBar progressBar;
    private PlaybackOverlayFragment overlayFragment;
    private FrameLayout overlayFrame;
    private TextView playerPreviewTextView, errorTextView;
    private FrameLayout upNextFrame;
    private YuppExoAnalyticsInterface mYuppExoAnalyticsInterface;
    private DemoPlayerAnalyticsInterface mDemoPlayerAnalyticsInterface;
    private Handler adHandler;
    private FragmentHost mFragmentHost;
    private SimpleExoPlayerView simpleExoPlayerView;
    private EventLogger eventLogger;
    private DataSource.Factory mediaDataSourceFactory;
    private ImaAdsLoader imaAdsLoader;
    private ViewGroup adOverlayViewGroup;
    private Uri loadedAdTagUri;
    private String sourceScreen = "";
    private Object itemObject, playerResponse;
    private String targetPath;
    private AdUrlResponse adUrlResponse;
    // Index of the stream now playing in mStreamList; STATE_ENDED advances it and stopPlayer
    // resets it to 0.
    private int streamPosition = 0;
    private List mStreamList;
    // Target positions built up while a seek key is held. After the key-listener path applies a
    // target, backwardSeek is set to -1 and forwardSeek to 0.
    private long forwardSeek, backwardSeek;
    // True from the analytics seek-start event until sendOnSeekEndEvent, so a hold reports only
    // one start no matter how many steps run.
    private boolean isSeekStart = false;
    private ImageView channelIcon;
    private int mPlayerType;
    private CountDownTimer mPreviewTimer;
    // The first two handlers run the repeating step runnables; the "SeekTo" pair runs the deferred
    // seekTo that applies the final target.
    private final Handler forwardSeekHandler = new Handler();
    private final Handler backwardSeekHandler = new Handler();
    private final Handler forwardSeekToHandler = new Handler();
    private final Handler backwardSeekToHandler = new Handler();
    private UpNextPlayItemFragment upNextPlayItemFragment;
    // isInitPlayer is true only until the first READY of this fragment, which then shows the
    // overlay and forces playback on. isReInitPlayer and isAutoPlay mark a READY that follows a
    // lifecycle rebuild or a stream advance; it shows the overlay but does not toggle playback.
    private boolean isInitPlayer = true, isReInitPlayer = false, isAutoPlay = false;
    private boolean analyticsAutoPlay = false;
    // Play/pause state from the overlay's callback; showArtwork resets it to IDLE.
    private LeanbackPlaybackState mPlaybackState = LeanbackPlaybackState.IDLE;
    private Bundle mPlayerBundle;
    private boolean isOverlayPlayerReadyCalled = false;
    private boolean isDrm = false;
    /**
     * Display an error on screen when playback of a track is not supported.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    private String certificate = "";
    // isAdStarted is true from IMA onPlay until onEnded/onError, or as set by setPlayerState; it
    // suppresses the spinner, the controls and key handling. skipAd makes the next
    // initializePlayer skip the ad wrap. isAdPlaying makes showHideError keep an error until
    // resumeContent.
    private boolean isAdStarted = false, skipAd = false, isAdPlaying = false;
    private long seekStartPosition = 0;
    // Consecutive playback errors that were retried; cleared on READY, in startPlayer and in
    // releasePlayer.
    private int errorCount = 0;
    private Handler mainHandler;
    // One step of a held forward seek. Each run pushes the deferred seekTo 500 ms out, adds
    // SEEK_TIME clamped to the duration, moves the seek bar, and reschedules itself 400 ms later.
    // With position 30,000 and duration 45,000, the steps give 40,000, then 50,000 clamped to
    // 45,000.
    private final Runnable forwardSeekBar = new Runnable() {
        @Override
        public void run() {
            try {
                // Remove-then-repost debounces the real seek: while steps arrive every 400 ms the
                // 500 ms seek keeps getting pushed back, so it fires about 500 ms after the last
                // step.
                forwardSeekToHandler.removeCallbacks(forwardSeekToRunnable);
                forwardSeekToHandler.postDelayed(forwardSeekToRunnable, 500);
                forwardSeek = forwardSeek + SEEK_TIME;
                // getDuration returns C.TIME_UNSET while the duration is unknown, and then no
                // upper clamp is applied.
                if (player != null && player.getDuration() != C.TIME_UNSET && forwardSeek >= player.getDuration()) {
                    forwardSeek = player.getDuration();
                }
                overlayFragment.updateSeekBar(forwardSeek, forwardSeek);
                showControls();
                overlayFragment.stopProgressAutomation();
                if (!isSeekStart) {
                    sendOnSeekStartEvent();
                }
                forwardSeekHandler.postDelayed(forwardSeekBar, 400);
            } catch (Exception e) {
            }
        }
    };
    // Mirror of forwardSeekBar for rewinding. Starting from 15,000, the steps give 5,000, then
    // -5,000 clamped to 0.
    private final Runnable backwardSeekBar = new Runnable() {
        @Override
        public void run() {
            try {
                backwardSeekToHandler.removeCallbacks(rewindSeekToRunnable);
                backwardSeekToHandler.postDelayed(rewindSeekToRunnable, 500);
                backwardSeek = backwardSeek - SEEK_TIME;
                if (backwardSeek < 0) {
                    backwardSeek = 0;
                }
                overlayFragment.updateSeekBar(backwardSeek, backwardSeek);
                showControls();
                overlayFragment.stopProgressAutomation();
                if (!isSeekStart) {
                    sendOnSeekStartEvent();
                }
                backwardSeekHandler.postDelayed(backwardSeekBar, 400);

            } catch (Exception e) {

            }
        }
    };
    // Applies the forward target and restarts the overlay's progress updates, which each step had
    // stopped.
    private final Runnable forwardSeekToRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                player.seekTo(forwardSeek);
            }
            if (overlayFragment != null) {
                overlayFragment.startProgressAutomation();
            }
        }
    };
    private final Runnable rewindSeekToRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                player.seekTo(backwardSeek);
            }
            if (overlayFragment != null) {
                overlayFragment.startProgressAutomation();
            }
        }
    };
    // Reports the end of a seek using the player's position at run time and the position saved at
    // seek start. sendOnSeekEndEvent replaces any pending run, so quick repeated releases produce
    // one report. It reads player without a null check.
    private final Runnable runnableSeekBar = new Runnable() {

        @Override
        public void run() {
            if (mUsAnalytics != null) {
                mUsAnalytics.handleSeekEnd((int) player.getCurrentPosition(), seekStartPosition);
            }
        }
    };
    private boolean isError = false;
    private String errorString;
    private long previewDuration;
    private final Handler mPlayerInteractionHandler = new Handler();
    // Runs after 150 minutes without a key press and asks whether to continue watching.
    private final Runnable mPlayerInteractionRunnable = new Runnable() {
        public void run() {
            showPlayerInteractionDialog();
        }
    };
    private boolean isStartPlayerCalled = false;
    // Next-video suggestions fetched after READY. While it is null, every READY sends a new
    // request; startPlayer clears it for each new item.
    private Section.SectionData autoPlayItems = null;
    // Whether playback was paused when the fragment paused or stopped, so onStart/onResume restore
    // paused rather than playing.
    private boolean isPauseByUser = false;
    private String contentType = "";
    long programStartTime = 0;
    // Key listener for the overlay's seek bar; createAdsMediaSource's onEnded attaches it. It
    // starts a hold only while playWhenReady is true, and it handles both D-pad and media seek
    // keys.
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {


        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Every down or up of the four seek keys returns true, even when no hold starts, so
            // the seek bar never moves focus on them.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND) {
                    if (!isRewindPressed && player.getPlayWhenReady() && overlayFragment != null) {
                        showControls();
                        isRewindPressed = true;
                        backwardSeek = player.getCurrentPosition();
                        backwardSeekHandler.postDelayed(backwardSeekBar, UPDATE_SEEK_BAR_DURATION);
                        if (!isSeekStart) {
                            sendOnSeekStartEvent();
                        }
                    }
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    if (!isForwardPressed && player.getPlayWhenReady() && overlayFragment != null) {
                        showControls();
                        isForwardPressed = true;
                        // Keeps an earlier forward target only if it is ahead of the player.
                        // Key-up resets forwardSeek to 0, so a new hold normally starts from the
                        // current position.
                        forwardSeek = forwardSeek < player.getCurrentPosition() ? player.getCurrentPosition() : forwardSeek;
                        forwardSeekHandler.post(forwardSeekBar);
                        if (!isSeekStart) {
                            sendOnSeekStartEvent();
                        }
                    }

                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Key-up stops the step chain and seeks at once to the target, then sets the
                // seek-end report and the overlay's live button.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND && overlayFragment != null)) {
                    isRewindPressed = false;
                    backwardSeekHandler.removeCallbacks(backwardSeekBar);
                    if (backwardSeek > -1) {
                        player.seekTo(backwardSeek);
                        backwardSeek = -1;
                    }
                    overlayFragment.updateGoLiveButtonOnSeek();
                    sendOnSeekEndEvent();
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD && overlayFragment != null)) {
                    isForwardPressed = false;
                    forwardSeekHandler.removeCallbacks(forwardSeekBar);
                    // Resetting to 0 lets the next hold's max() pick up the current position.
                    if (forwardSeek > 0) {
                        player.seekTo(forwardSeek);
                        forwardSeek = 0;
                    }
                    overlayFragment.updateGoLiveButtonOnSeek();
                    sendOnSeekEndEvent();
                    return true;
                }

            }

            return false;
        }
    };

    // The host activity must implement FragmentHost; otherwise this cast throws ClassCastException
    // on attach.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mFragmentHost = (FragmentHost) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This metered factory serves media segments and HLS/progressive streams; buildMediaSource
        // gives DASH and SmoothStreaming manifests an unmetered factory.
        mediaDataSourceFactory = buildDataSourceFactory(true);
        mainHandler = new Handler();
        adHandler = new Handler();
        // Installs the shared cookie manager only when it is not already the default.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

    }

    @SuppressLint("CommitTransaction")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The player surface is inserted into R.id.player_view by setPlayerView. The root stays
        // INVISIBLE until showArtwork reveals it.
        this.container = inflater.inflate(R.layout.exoplayer, container, false);
        setHasOptionsMenu(true);
        mPlayerBundle = new Bundle();
        setPlayerView(this.container);
        playIcon = (ImageView) this.container.findViewById(R.id.play_icon);
        progressBar = (ProgressBar) this.container.findViewById(R.id.progressBar);
        overlayFrame = (FrameLayout) this.container.findViewById(R.id.playback_overlay_fragment);
        upNextFrame = (FrameLayout) this.container.findViewById(R.id.upNextPlayItemFragment);

        playerPreviewTextView = (TextView) this.container.findViewById(R.id.preview_msg);
        errorTextView = (TextView) this.container.findViewById(R.id.error_text_view);
        channelIcon = (ImageView) this.container.findViewById(R.id.channel_icon);
        shouldRestorePosition = false;
        this.container.setVisibility(View.INVISIBLE);
        simpleExoPlayerView.setUseArtwork(true);
        return this.container;

    }

    // If the analytics singleton cannot be obtained, the exception is swallowed and mUsAnalytics
    // stays null; initializePlayer asks for it again.
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();
        try {
            mUsAnalytics = USAnalytics.getInstance(mActivity);
        } catch (Exception e) {
        }
    }

    // Above API 23, onStop only pauses the player, so restarting just restores the saved
    // play/pause state and re-arms the inactivity timer. This happens only after a pause or
    // startPlayer left isStartPlayerCalled set.
    @Override
    public void onStart() {
        super.onStart();
        if (isAdded() && isStartPlayerCalled) {
            if (Util.SDK_INT > 23) {
                if (mFragmentHost.getPlayerCurrentState() > 0) {
                    if (isPauseByUser)
                        togglePlayer(false);
                    else
                        togglePlayer(true);
                    startPlayerInteraction();
                    isStartPlayerCalled = false;
                }
            }
        }
    }

    // At API 23 and below, onPause released the player, so it is rebuilt here from mPlayerBundle.
    // At any API level it is also rebuilt if the player is null.
    @Override
    public void onResume() {
        super.onResume();
        playIcon.setVisibility(View.INVISIBLE);
        if (isAdded() && isStartPlayerCalled) {
            if ((Util.SDK_INT <= 23 || player == null)) {
                if (mFragmentHost.getPlayerCurrentState() > 0) {
                    if (player == null)
                        initializePlayer(mPlayerBundle);
                    if (isPauseByUser)
                        togglePlayer(false);
                    else
                        togglePlayer(true);
                }
            }
        }

    }

    // At API 23 and below the player is fully released here: its position is saved, and skipAd is
    // set when no ad is playing so the rebuilt source does not replay the pre-roll.
    // isStartPlayerCalled is then set on every pause so onStart/onResume know to restore.
    @Override
    public void onPause() {
        super.onPause();

        if (!isAdded()) {
            return;
        }
        if (Util.SDK_INT <= 23 && mFragmentHost.getPlayerCurrentState() > 0) {
            isPauseByUser = false;

            if (player != null) {
                seekPosition = player.getContentPosition();
                if (!player.isPlayingAd()) {
                    skipAd = true;
                }
                if (!player.getPlayWhenReady())
                    isPauseByUser = true;
                player.release();
                player = null;
                isReInitPlayer = true;

            }
            releaseAnalytics(true);
        }
        isStartPlayerCalled = true;

    }

    // Above API 23 the player is kept alive but paused. Analytics are closed as ended by the user,
    // and isReInitPlayer makes the next READY show the overlay.
    @Override
    public void onStop() {
        super.onStop();
        if (!isAdded()) {
            return;
        }
        if (Util.SDK_INT > 23 && mFragmentHost.getPlayerCurrentState() > 0) {
            if (player != null) {
                seekPosition = player.getContentPosition();

                if (!player.isPlayingAd()) {
                    skipAd = true;
                }
                isPauseByUser = !player.getPlayWhenReady();
                togglePlayer(false);
                releaseAnalytics(true);
                isReInitPlayer = true;
            }
        }

    }

    // Removes the seek and inactivity callbacks so none runs after destruction, then stops and
    // releases the player; release errors are ignored.
    @Override
    public void onDestroy() {
        super.onDestroy();

        forwardSeekHandler.removeCallbacks(forwardSeekBar);
        backwardSeekHandler.removeCallbacks(backwardSeekBar);
        forwardSeekToHandler.removeCallbacks(forwardSeekToRunnable);
        backwardSeekToHandler.removeCallbacks(rewindSeekToRunnable);
        removePlayerInteraction();
        showProgress(false);

        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
            }
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    // Track groups are compared by reference, so the warnings appear once per new track set.
    // initializePlayer clears lastSeenTrackGroupArray, so a rebuilt player checks again.
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        if (trackGroups != lastSeenTrackGroupArray) {

            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    showToast(R.string.error_unsupported_video);
                }
                if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    showToast(R.string.error_unsupported_audio);
                }
            }
            lastSeenTrackGroupArray = trackGroups;
        }
    }

    // Drives the UI from playback state, then forwards every state to both analytics interfaces.
    // While an ad is running, the spinner and overlay are left alone.
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {


        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                break;
            case ExoPlayer.STATE_BUFFERING:

                if (!isAdStarted)
                    showProgress(true);
                break;
            case ExoPlayer.STATE_READY:
                // Reaching READY ends an error streak, so only failures with no successful start
                // between them count toward the retry limit.
                errorCount = 0;
                if (!isAdStarted) {
                    showHidePlayerLoading(false);
                    showProgress(false);
                }

                // Reaching READY also stops any step chain still running; a deferred seekTo
                // already posted is left to fire.
                forwardSeekHandler.removeCallbacks(forwardSeekBar);
                backwardSeekHandler.removeCallbacks(backwardSeekBar);
                if (!isAdStarted) {
                    // The overlay is shown only when the host's getPlayerState() is 1.
                    // isInitPlayer is cleared either way, so the forced togglePlayback(true)
                    // happens at most once in the fragment's life.
                    if (isInitPlayer) {

                        if (mFragmentHost.getPlayerState() == 1 && overlayFragment != null) {

                            overlayFrame.setVisibility(View.VISIBLE);
                            overlayFragment.playerReady();
                            isOverlayPlayerReadyCalled = true;
                            overlayFragment.togglePlayback(true);
                            showControls();
                        }
                        isInitPlayer = false;
                    } else if (isAutoPlay || isReInitPlayer) {
                        if (mFragmentHost.getPlayerState() == 1 && overlayFragment != null) {
                            overlayFrame.setVisibility(View.VISIBLE);

                            overlayFragment.playerReady();
                            isOverlayPlayerReadyCalled = true;
                            showControls();
                        }
                        isAutoPlay = false;
                        isReInitPlayer = false;
                    }

                    // Suggestions are requested on READY in both the ad and content branches until
                    // a request succeeds.
                    if (autoPlayItems == null)
                        getAutoPlayItem();
                } else {
                    if (autoPlayItems == null)
                        getAutoPlayItem();
                }

                break;
            case ExoPlayer.STATE_ENDED:

                // The index advances before the checks below, so it already points at the next
                // stream.
                streamPosition++;

                if (overlayFragment != null)
                    overlayFragment.stopProgress();

                // End-of-stream choices, in order: preview ended leads to exit; a further stream
                // in mStreamList plays next; when suggestions exist and the auto-play preference
                // is true, the up-next fragment is shown; otherwise the player ends and the
                // activity finishes.
                if (hasPreview) {
                    showPreviewDialog();
                    releaseAnalytics(false);
                    mFragmentHost.exitPlayer();
                } else if (mStreamList != null && streamPosition < mStreamList.size()) {
                    releaseAnalytics(false);
                    releasePlayerForAutoPlay();
                    isAutoPlay = true;
                    analyticsAutoPlay = true;
                    startPlayer(mStreamList, itemObject, 0l, playerResponse, dayCode, isDrm, certificate, targetPath, mDataKeyAnalytics, adUrlResponse, contentType);
                    AnalyticsUtils.trackPlayerEvents(AnalyticsUtils.EVENT_PLAYER, "", itemObject);

                } else if (autoPlayItems != null && autoPlayItems.getCards() != null && autoPlayItems.getCards().size() > 0 && PreferenceUtils.instance(mActivity).getBooleanPreference("pref_key_request_auto_play")) {
                    releaseAnalytics(false);
                    hidePlayerOverlay();
                    showProgress(false);
                    addUpNextPlayItemFragment();
                } else {
                    endOfPlayer();

                }
                break;
            default:
                break;
        }

        if (mYuppExoAnalyticsInterface != null) {
            mYuppExoAnalyticsInterface.onPlayerStateChanged(playWhenReady, playbackState);
        }
        if (mDemoPlayerAnalyticsInterface != null) {
            mDemoPlayerAnalyticsInterface.onPlayerStateChanged(playWhenReady, playbackState);
        }

    }

    // Reports the error to analytics and builds a decoder-specific message for renderer failures.
    // It then drops the player and retries. Falling behind a live window rebuilds at once without
    // counting. Other errors rebuild while errorCount is 0, 1 or 2, each raising it; the fourth
    // error in a row, with count 3, shows the unknown-error text instead.
    @SuppressLint("StringFormatInvalid")
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        if (!isAdded()) {
            return;
        }

        if (mYuppExoAnalyticsInterface != null) {
            mYuppExoAnalyticsInterface.updateError(e.getCause().getMessage());
        }
        if (mDemoPlayerAnalyticsInterface != null) {
            mDemoPlayerAnalyticsInterface.updateError(e.getCause().getMessage());
        }
        String errorString = null;
        // Only decoder initialization failures get a specific message; other errors show no toast.
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString =
                                getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                    }
                } else {
                    errorString =
                            getString(
                                    R.string.error_instantiating_decoder, decoderInitializationException.decoderName);
                }
            }
        }
        if (errorString != null) {
            showToast(errorString);
        }
        // The failed instance is released and dropped, so initializePlayer below builds a fresh
        // player from mPlayerBundle.
        if (player != null)
            player.release();
        player = null;
        // Falling behind the live window is handled by rebuilding the player; the failed instance
        // is not restarted.
        if (isBehindLiveWindow(e)) {
            initializePlayer(mPlayerBundle);
        } else {
            if (errorCount == 3) {
                showControls();
                showHideError(true, getString(R.string.unknown_error));
            } else {
                initializePlayer(mPlayerBundle);
                errorCount++;
            }
        }
    }


    // Play resumes through resumeContent, which also shows an error kept back during an ad. Pause
    // shows the play icon only if the player was playing.
    @Override
    public void onFragmentPlayPause(int position, Boolean playPause) {

        if (position == 0 || mPlaybackState == LeanbackPlaybackState.IDLE) {
            mPlaybackState = LeanbackPlaybackState.IDLE;
        }

        if (playPause) {

            mPlaybackState = LeanbackPlaybackState.PLAYING;
            resumeContent();
        } else {
            mPlaybackState = LeanbackPlaybackState.PAUSED;
            pauseContent();
        }

    }

    // Works in two phases. If there is no player, it builds one: track selector, optional DRM,
    // renderers, a custom load control, analytics and listeners. It then restores the position and
    // starts paused during an ad. Whenever a source is needed it builds one, may wrap it with ads,
    // seeks, and prepares. A null bundle, such as after releasePlayer, does nothing.
    private void initializePlayer(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (player == null) {
            if (getValidActivity() == null) {
                return;
            }
            TrackSelection.Factory videoTrackSelectionFactory;
            // Device.SCOPE builds uses CustomAdaptiveTrackSelection; every other device uses the
            // library's AdaptiveTrackSelection.
            if (ClientConfiguration.DEVICE_ID == Device.SCOPE) {
                videoTrackSelectionFactory = new CustomAdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            } else {
                videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            }
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            lastSeenTrackGroupArray = null;
            eventLogger = new EventLogger(trackSelector);

            // UUID.fromString throws IllegalArgumentException for a malformed value.
            UUID drmSchemeUuid =
                    bundle.containsKey(DRM_SCHEME_UUID_EXTRA)
                            ? UUID.fromString(bundle.getString(DRM_SCHEME_UUID_EXTRA))
                            : null;
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            if (drmSchemeUuid != null) {
                String drmLicenseUrl = bundle.getString(DRM_LICENSE_URL);
                String[] keyRequestPropertiesArray =
                        bundle.getStringArray(DRM_KEY_REQUEST_PROPERTIES);
                try {
                    // On unsupported DRM a toast is shown and the method returns, so player stays
                    // null and nothing is prepared.
                    drmSessionManager = buildDrmSessionManager(drmSchemeUuid, drmLicenseUrl, keyRequestPropertiesArray);
                } catch (UnsupportedDrmException e) {
                    // Below API 18 the generic "not supported" message is used; otherwise the
                    // message depends on whether the scheme itself is unsupported.
                    int errorStringId = Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                            : (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                            ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
                    showToast(errorStringId);
                    return;
                }
            }
            boolean preferExtensionDecoders =
                    bundle.getBoolean(PREFER_EXTENSION_DECODERS, false);
            // Extension renderers are off unless OttApplication enables them. When enabled, PREFER
            // puts them ahead of platform decoders and ON uses them only as a fallback.
            @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode =
                    OttApplication.useExtensionRenderers()
                            ? (preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                            : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                            : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
            DefaultRenderersFactory renderersFactory =
                    new DefaultRenderersFactory(getValidActivity(), drmSessionManager, extensionRendererMode);

            // trimOnReset true makes the allocator free its memory when the player resets.
            DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);

            // Buffers between 20 s and 40 s of media, and needs 11 s buffered to start and 12 s to
            // resume after a stall. -1 lets the byte target be computed from the selected tracks,
            // and true lets the time limits win over the size limit.
            DefaultLoadControl loadControl = new DefaultLoadControl(allocator,
                    20000, 40000,
                    1_000 * 11, 1_000 * 12,
                    -1, true);
            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);

            // releaseAnalytics always nulls mUsAnalytics, so it is fetched again before
            // initAnalytics, which does nothing without it.
            if (mUsAnalytics == null) {
                mUsAnalytics = USAnalytics.getInstance(mActivity);
            }
            initAnalytics(player);

            // The event logger receives player, audio, video and metadata events; initAnalytics
            // hands it the analytics interfaces.
            player.addListener(this);
            player.addListener(eventLogger);
            player.setAudioDebugListener(eventLogger);
            player.setVideoDebugListener(eventLogger);
            player.setMetadataOutput(eventLogger);

            simpleExoPlayerView.setPlayer(player);
            // C.TIME_UNSET, which startPlayer sets for live content, seeks to the window's default
            // position instead of a fixed time.
            if (shouldRestorePosition) {
                if (seekPosition == C.TIME_UNSET) {
                    player.seekToDefaultPosition(playerWindow);
                } else {
                    player.seekTo(playerWindow, seekPosition);
                }
            }
            // A player rebuilt while an ad is running starts paused; onPlay or
            // setPlayerState(false) resumes it.
            if (isAdStarted) {
                player.setPlayWhenReady(false);
            } else {
                player.setPlayWhenReady(true);
            }
            playerNeedsSource = true;
        }
        if (playerNeedsSource) {
            // A missing URL parses to an empty Uri, whose type is inferred as TYPE_OTHER.
            Uri uri = Uri.parse(bundle.containsKey(PLAYER_URL) ? bundle.getString(PLAYER_URL) : "");
            String extension = bundle.containsKey(EXTENSION_EXTRA) ? bundle.getString(EXTENSION_EXTRA) : "";
            MediaSource mediaSource = buildMediaSource(uri, extension);
            // Ads are added only when enabled, an ad response exists, and the previous pause or
            // stop did not happen outside an ad.
            if (playAds) {
                if (adUrlResponse != null && !skipAd) {
                    String adTagUriString = getVideoAdUrl();
                    if (adTagUriString != null) {
                        Uri adTagUri = Uri.parse(adTagUriString);
                        // A different ad tag drops the old loader; createAdsMediaSource then
                        // releases again and records the tag itself.
                        if (!adTagUri.equals(loadedAdTagUri)) {
                            releaseAdsLoader();
                            loadedAdTagUri = adTagUri;
                        }
                        try {
                            mediaSource = createAdsMediaSource(mediaSource, Uri.parse(adTagUriString));
                        } catch (Exception e) {
                            showToast(R.string.ima_not_loaded);
                        }
                    } else {
                        releaseAdsLoader();
                    }
                }
            }
            // The seek is issued before prepare.
            if (seekPosition > 0 && player != null)
                player.seekTo(seekPosition);
            // resetPosition is the inverse of shouldRestorePosition: when it is true the player
            // starts from the default position. resetState false keeps the current state across
            // prepare.
            player.prepare(mediaSource, !shouldRestorePosition, false);
            playerNeedsSource = false;

        }


    }

    // Closes both analytics interfaces and the player-state manager, then reports the end of play.
    // belayByUser picks the user-ended events over the natural-end ones, and an ad in progress is
    // reported first. mUsAnalytics is always left null, so a second call reports nothing.
    private void releaseAnalytics(boolean belayByUser) {
        if (mUsAnalytics != null) {
            if (mYuppExoAnalyticsInterface != null) {
                mYuppExoAnalyticsInterface.cleanup();
            }
            if (mDemoPlayerAnalyticsInterface != null) {
                mDemoPlayerAnalyticsInterface.cleanup();
            }
            mYuppExoAnalyticsInterface = null;
            USAnalytics.releasePlayerStateManager();
            if (belayByUser) {
                if (player != null && player.isPlayingAd())
                    mUsAnalytics.handleAdEndedByUser("0");
                mUsAnalytics.handlePlayEndedByUser();
            } else {
                if (player != null && player.isPlayingAd())
                    mUsAnalytics.handleAdEnd("0");
                mUsAnalytics.handlePlayEnd();
            }

        }
        mUsAnalytics = null;
    }

    // Reuses the existing player view when its surface is a SurfaceView. Otherwise it inflates
    // us_exo_surface and replaces everything in R.id.player_view. It does nothing once detached.
    public void setPlayerView(@Nullable View view) {
        if (getValidActivity() == null) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.player_view);
        if (simpleExoPlayerView != null) {
            View surfaceView = simpleExoPlayerView.getVideoSurfaceView();
            if (surfaceView instanceof SurfaceView) {
                return;
            }
        }
        simpleExoPlayerView = (SimpleExoPlayerView) LayoutInflater.from(getValidActivity())
                .inflate(R.layout.us_exo_surface, (ViewGroup) view, false);
        if (frameLayout.getChildCount() > 0) {
            frameLayout.removeAllViews();
        }
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        simpleExoPlayerView.setUseController(false);
        simpleExoPlayerView.setKeepScreenOn(true);
        frameLayout.addView(simpleExoPlayerView);
    }


    // An override extension is matched as a filename suffix, so "m3u8" becomes ".m3u8" and gives
    // HLS. DASH and SmoothStreaming fetch manifests through an unmetered factory and segments
    // through the metered one.
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
            case C.TYPE_SS:
                return new SsMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mainHandler, eventLogger);
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, eventLogger);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, mediaDataSourceFactory, new DefaultExtractorsFactory(),
                        mainHandler, eventLogger);
            // An unrecognised type throws IllegalStateException, which propagates out of
            // initializePlayer and its callers.
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    // Below API 18 there is no DRM support and null is returned, so the renderers are built
    // without a session manager.
    @SuppressLint("ObsoleteSdkInt")
    private DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(
            UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray) throws UnsupportedDrmException {
        if (Util.SDK_INT < 18) {
            return null;
        }
        HttpMediaDrmCallback drmCallback =
                new HttpMediaDrmCallback(licenseUrl, buildHttpDataSourceFactory(false));
        // Properties are read as name/value pairs and a trailing odd entry is ignored:
        // ["a","1","b"] sets only a=1. startPlayer passes an empty array, so none are set.
        if (keyRequestPropertiesArray != null) {
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i],
                        keyRequestPropertiesArray[i + 1]);
            }
        }
        return new DefaultDrmSessionManager<>(uuid,
                FrameworkMediaDrm.newInstance(uuid), drmCallback, null, mainHandler, eventLogger);
    }

    // Unlike releasePlayerForAutoPlay, this also clears the request itself: URL, item and bundle.
    // A later onResume finds a null bundle and builds nothing, and isStartPlayerCalled false keeps
    // onStart/onResume from restoring.
    private void releasePlayer() {
        if (player != null) {

            player.stop();
            player.release();
            player = null;
            trackSelector = null;
            eventLogger = null;
            mUrl = "";
            isReInitPlayer = true;
            playerPreviewTextView.setVisibility(View.GONE);
        }

        // These resets run even when there is no player, and they also reset the overlay's seek
        // bar.
        mUrl = null;
        itemObject = null;
        mPlayerBundle = null;
        errorCount = 0;
        isStartPlayerCalled = false;
        if (overlayFragment != null) {
            overlayFragment.resetSeekBar();
            overlayFragment.stopProgress();
        }

    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
     *                          DataSource factory.
     * @return A new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return ((OttApplication) getActivity().getApplication()).buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * Returns a new HttpDataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
     *                          DataSource factory.
     * @return A new HttpDataSource factory.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return ((OttApplication) getActivity().getApplication()).buildHttpDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    // releaseAnalytics(false) runs before stopPlayer and nulls mUsAnalytics. The user-ended events
    // inside stopPlayer are then skipped, so the session is reported as finished normally. The
    // host is then told to exit, and a PlayerActivity or MainActivity host finishes.
    private void endOfPlayer() {
        showProgress(false);

        if (player != null) {
            releaseAnalytics(false);
            stopPlayer();
            player = null;
            eventLogger = null;
        }
        showControls();
        mFragmentHost.exitPlayer();
        if (mActivity instanceof PlayerActivity) {
            ((PlayerActivity) mActivity).finish();
        } else if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).finish();
        }
    }

    // Drops only the player objects and keeps URL, item, stream list and bundle, so startPlayer
    // can be called again with the same request.
    public void releasePlayerForAutoPlay() {
        if (player != null) {

            player.release();
            player = null;
            trackSelector = null;
            eventLogger = null;
        }

    }

    // Shows the overlay controls, except while an ad is running.
    private void showControls() {
        if (!isAdStarted)
            if (overlayFragment != null)
                overlayFragment.tickle();
    }

    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        if (getValidActivity() != null) {
            Toast.makeText(getValidActivity(), message, Toast.LENGTH_LONG).show();
        }
    }


    // Runs on the UI thread. During an ad the text is saved in errorString, and resumeContent
    // shows it when the ad ends. A hide request, or a show during an ad, makes the error view
    // invisible.
    public void showHideError(final boolean isShow, final String text) {
        Activity activity = getValidActivity();
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (isAdPlaying) {
                        isError = true;
                        errorString = text;
                    }
                    if (isShow && !isAdPlaying) {
                        upNextFrame.setVisibility(View.GONE);
                        showProgress(false);
                        showHidePlayerLoading(false);
                        errorTextView.setVisibility(View.VISIBLE);
                        if (playIcon != null && playIcon.getVisibility() == View.VISIBLE) {
                            playIcon.setVisibility(View.GONE);
                        }
                        errorTextView.setText(text);

                        hidePlayerOverlay();
                        if (overlayFragment != null) {
                            overlayFragment.stopProgress();
                        }
                        // Host state 1 uses the large text size; any other state uses the small
                        // one, matching playerMaximised and playerMinimised.
                        if (mFragmentHost.getPlayerCurrentState() == 1) {
                            errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_30_5));
                        } else {
                            errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_15));
                        }

                    } else {
                        errorTextView.setVisibility(View.INVISIBLE);

                    }
                }
            });
    }

    public void showProgress(boolean isShow) {
        if (progressBar != null)
            progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    // Always hides the channel icon, whether loading is being shown or hidden.
    public void showHidePlayerLoading(boolean isShow) {
        channelIcon.setVisibility(View.GONE);
        showProgress(isShow);
    }

    public void stopPreviewPlayer() {
        hasPreview = false;
        if (mPreviewTimer != null) {
            mPreviewTimer.cancel();
            mPreviewTimer = null;
        }
    }

    // Full teardown. Analytics are closed as user-ended only while a player exists, then the
    // request is cleared and the stream index reset to 0.
    public void stopPlayer() {
        hasPreview = false;

        if (player != null) {
            releaseAnalytics(true);
        }
        releasePlayer();
        if (mPreviewTimer != null) {
            mPreviewTimer.cancel();
            mPreviewTimer = null;
        }
        streamPosition = 0;
    }

    // Resizes a visible error to the small text size and hides the overlay and channel icon.
    public void playerMinimised() {

        if (errorTextView.getVisibility() == View.VISIBLE) {
            errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_15));
        }
        hidePlayerOverlay();
        channelIcon.setVisibility(View.GONE);
    }

    // Resizes a visible error to the large text size and shows the overlay unless an ad is
    // playing.
    public void playerMaximised() {

        if (errorTextView.getVisibility() == View.VISIBLE) {
            errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_30_5));
        }

        // playerReady is called on the overlay at most once per play; startPlayer clears the flag
        // when it reuses the overlay.
        if (overlayFragment != null&&! isOverlayPlayerReadyCalled) {
            overlayFragment.playerReady();
            isOverlayPlayerReadyCalled = true;
        }
        if (player != null && !player.isPlayingAd()) {
            showPlayerOverlay();
        }

    }

    // Hides the overlay frame and stops its progress updates, while still handing it the program
    // start time and readiness.
    public void hidePlayerOverlay() {

        overlayFrame.setVisibility(View.GONE);
        if (overlayFragment != null) {
            overlayFragment.stopProgressAutomation();
            overlayFragment.setProgramStartTime(programStartTime);
            overlayFragment.playerReady();
        }
        if (hasPreview || playerPreviewTextView.getVisibility() == View.VISIBLE) {
            playerPreviewTextView.setVisibility(View.GONE);
        }
    }

    // Acts only when the host's getPlayerCurrentState() is 1, and never shows the overlay over a
    // visible error.
    public void showPlayerOverlay() {

        if (mFragmentHost.getPlayerCurrentState() == 1) {
            if (errorTextView.getVisibility() != View.VISIBLE)
                overlayFrame.setVisibility(View.VISIBLE);
            if (overlayFragment != null) {
                overlayFragment.startProgressAutomation();
                overlayFragment.setProgramStartTime(programStartTime);
                overlayFragment.playerReady();
            }
            if (hasPreview) {
                playerPreviewTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    // Stops current playback and clears any error, then on the UI thread reveals the container
    // with the spinner, ready for the next startPlayer.
    public void showArtwork(String url, boolean isYuppFlix) {

        stopPlayer();
        showHideError(false, "");
        if (playIcon != null) {
            playIcon.setVisibility(View.GONE);
        }

        mPlaybackState = LeanbackPlaybackState.IDLE;
        isAutoPlay = false;
        playerNeedsSource = true;
        Activity activity = getValidActivity();
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    container.setVisibility(View.VISIBLE);
                    showProgress(true);
                    showHidePlayerLoading(true);
                    channelIcon.setVisibility(View.GONE);
                }
            });
    }

    // Shows the end-of-preview dialog; both its button and its dismissal leave the player.
    private void showPreviewDialog() {

        // A negative preview length is taken from the player's duration in seconds, for example
        // 90,000 ms gives "90".
        if (previewDuration < 0 && player != null) {
            previewDuration = player.getDuration() / 1000;
        }
        HashMap<String, Object> objectHashMap = new HashMap();
        objectHashMap.put("dialog_key_stream_is_live", mPlayerType == 1 ? "true" : "false");
        objectHashMap.put("dialog_key_stream_is_otp", "false");
        objectHashMap.put("dialog_key_image_url", PlayerUtils.getChannelImage(itemObject));
        objectHashMap.put("dialog_key_message", previewDuration + "");
        objectHashMap.put("dialog_key_set_cancelable", "true");

        NavigationUtils.showDialog((FragmentActivity) mActivity, DialogType.DIALOG_STREAM_MESSAGE, objectHashMap, new DialogListener() {
            @Override
            public void onButtonClicked(Button button) {
                if (mActivity instanceof PlayerActivity) {
                    ((PlayerActivity) mActivity).finish();
                } else {
                    ((MainActivity) mActivity).exitPlayer();
                }
            }

            @Override
            public void onDismiss() {
                if (mActivity instanceof PlayerActivity) {
                    ((PlayerActivity) mActivity).finish();
                } else {
                    ((MainActivity) mActivity).exitPlayer();
                }
            }
        });
        stopPreviewPlayer();
    }


    // Records the new request synchronously, then posts the rest to mHandler. The posted part
    // stores the item, builds mPlayerBundle, calls initializePlayer, and creates or updates the
    // overlay fragment. For live content the start position becomes C.TIME_UNSET so the player
    // starts at the live default position.
    public void startPlayer(final Object streams, final Object item, long seekPosition, final Object playItem, String dayCode, boolean isDrm, final String certificate, final String targetPath, String dataKey, AdUrlResponse adUrlResponse, String contentType) {

        this.isDrm = isDrm;
        this.errorCount = 0;
        isStartPlayerCalled = true;
        autoPlayItems = null;
        this.certificate = certificate;
        this.targetPath = targetPath;
        mDataKeyAnalytics = dataKey;
        this.adUrlResponse = adUrlResponse;
        hasPreview = false;
        this.contentType = contentType;
        // "live" is matched in any letter case.
        if (contentType != null && !contentType.equalsIgnoreCase("") && contentType.equalsIgnoreCase("live"))
            this.seekPosition = C.TIME_UNSET;
        else
            this.seekPosition = seekPosition;
        // Only a positive start turns on position restore; 0 and C.TIME_UNSET leave
        // shouldRestorePosition as it was.
        if (this.seekPosition != 0 && this.seekPosition > 0)
            shouldRestorePosition = true;
        this.dayCode = dayCode;
        skipAd = false;
        playAds = UiUtils.showPlayerAds;
        // If the view has not been created yet, overlayFrame is null and the method returns before
        // anything is posted.
        if (getValidActivity() != null) {
            if (overlayFrame == null) return;
            overlayFrame.setVisibility(View.GONE);
        }
        setPlayerView(container);
        // The posted body runs on a later pass of the message queue, so mUrl and mPlayerBundle are
        // not yet replaced when startPlayer returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                itemObject = item;
                playerResponse = playItem;
                mStreamList = null;
                mPlayerType = PlayerUtils.getPlayerType(item);
                if (mPlayerType == 1) {
                    PlayerUtils.saveRecentChannel(mActivity, item);
                }
                AnalyticsUtils.getInstance().trackPlayerEvents(null, mPlayerType, itemObject, AnalyticsUtils.EVENT_PLAYER, sourceScreen);
                // Only a String stream sets mUrl; any other type leaves the previous URL in place
                // for the bundle.
                if (streams instanceof String)
                    mUrl = (String) streams;

                mPlayerBundle = new Bundle();
                mPlayerBundle.putString(PLAYER_URL, mUrl);
                // A ParserException from the UUID lookup is swallowed and no scheme is stored, so
                // initializePlayer builds the player without DRM. The certificate argument becomes
                // the license URL.
                if (ExoPlayerFragmentNew.this.isDrm) {
                    try {
                        mPlayerBundle.putString(DRM_SCHEME_UUID_EXTRA, (Utils.getDrmUuid("widevine")).toString());
                    } catch (ParserException e) {
                    }
                    mPlayerBundle.putStringArray(DRM_KEY_REQUEST_PROPERTIES, new String[]{});
                    mPlayerBundle.putString(DRM_LICENSE_URL, certificate);
                }
                initializePlayer(mPlayerBundle);
                try {

                    // The overlay fragment is created and attached once, then reused for later
                    // items. commitAllowingStateLoss lets the replace go through even after state
                    // is saved.
                    if (overlayFragment == null) {
                        overlayFragment = new PlaybackOverlayFragment();

                        getFragmentManager().beginTransaction()
                                .replace(overlayFrame.getId(), overlayFragment).
                                commitAllowingStateLoss();
                        overlayFragment.setData(item, targetPath);
                        overlayFragment.setPlayer(ExoPlayerFragmentNew.this);

                    } else {
                        isOverlayPlayerReadyCalled = false;
                        overlayFragment.updatePlayItem(item);
                        overlayFragment.setData(item, targetPath);
                        overlayFragment.setPlayer(ExoPlayerFragmentNew.this);

                    }
                    overlayFragment.setOnPlayPauseClickedListener(ExoPlayerFragmentNew.this);

                } catch (Exception e) {

                }


            }
        });


    }

    // Stops only the step chains; a deferred seekTo already posted still applies the last target.
    private void stopSeekBar() {
        forwardSeekHandler.removeCallbacks(forwardSeekBar);
        backwardSeekHandler.removeCallbacks(backwardSeekBar);
    }

    // Saves the start position for runnableSeekBar and marks the seek as started. It reads player
    // without a null check.
    private void sendOnSeekStartEvent() {
        if (mUsAnalytics != null) {
            mUsAnalytics.handleSeekStart((int) player.getCurrentPosition());
        }
        seekStartPosition = player.getCurrentPosition();
        isSeekStart = true;
    }

    // The end report is delayed 600 ms, and any pending report is replaced.
    private void sendOnSeekEndEvent() {
        mHandler.removeCallbacks(runnableSeekBar);
        mHandler.postDelayed(runnableSeekBar, 600);
        isSeekStart = false;
    }

    // Called by the host. DPAD_CENTER during an ad moves focus to the ad overlay and passes the
    // key to the host. During an ad, or for BACK, other keys go straight to the host. Otherwise
    // any key restarts the inactivity timer, seek keys start hold chains, and play/pause is
    // consumed here and acted on in onKeyUp.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK && player != null && player.isPlayingAd() && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            simpleExoPlayerView.getOverlayFrameLayout().requestFocus();
            return mFragmentHost.callSuperOnKeyDown(keyCode, event);
        } else if (!isAdStarted && keyCode != KeyEvent.KEYCODE_BACK) {
            // Any key, seek and play/pause included, counts as activity and restarts the
            // inactivity timer.
            startPlayerInteraction();
            switch (keyCode) {

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    try {
                        if (player != null && overlayFragment != null && overlayFragment.isSeekBarFocusable()) {

                            // Same as fast-forward: the negative delay clamps to zero.
                            // backwardSeek is captured from the seek bar only on the first press
                            // of a hold, so each step of the hold keeps adding to it.
                            if (!isRewindPressed) {
                                isRewindPressed = true;
                                backwardSeek = overlayFragment.getCurrentTime();
                                backwardSeekHandler.postDelayed(backwardSeekBar, -1000);
                            }
                            return true;
                        }
                    } catch (Exception e) {

                    }
                    return false;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    try {
                        if (player != null && overlayFragment != null && overlayFragment.isSeekBarFocusable()) {
                            // A negative delay does not run in the past. Handler clamps it to
                            // zero, so the first step runs on the next loop pass. Only the first
                            // key-down of a hold starts the step chain; auto-repeats add none.
                            // Key-up removes the pending step.
                            if (!isForwardPressed) {
                                isForwardPressed = true;
                                forwardSeek = overlayFragment.getCurrentTime();
                                forwardSeekHandler.postDelayed(forwardSeekBar, -1000);
                            }
                            return true;
                        }
                    } catch (Exception e) {
                    }

                    return false;
                // The media seek keys do not require the seek bar to have focus, and they are
                // consumed even when no hold can start.
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    if (player != null && overlayFragment != null) {
                        if (!isRewindPressed) {
                            isRewindPressed = true;
                            backwardSeek = overlayFragment.getCurrentTime();
                            backwardSeekHandler.postDelayed(backwardSeekBar, -1000);
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    if (player != null && overlayFragment != null) {
                        if (!isForwardPressed) {
                            isForwardPressed = true;
                            forwardSeek = overlayFragment.getCurrentTime();
                            forwardSeekHandler.postDelayed(forwardSeekBar, -1000);
                        }
                    }
                    return true;
                default:
                    break;

            }
        } else {
            return mFragmentHost.callSuperOnKeyDown(keyCode, event);

        }
        return mFragmentHost.callSuperOnKeyDown(keyCode, event);
    }

    // Called by the host. While no ad is running it handles play, pause, toggle, focus moves and
    // the end of seek holds; every other key and every key during an ad goes to the host.
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isAdStarted) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    // Explicit play and pause work only after the first READY and only when they
                    // would change state.
                    if (overlayFragment != null && player != null && !player.getPlayWhenReady() && !isInitPlayer) {
                        playIcon.setVisibility(View.GONE);
                        overlayFragment.togglePlayback(true);
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (overlayFragment != null && player != null && player.getPlayWhenReady() && !isInitPlayer) {
                        playIcon.setVisibility(View.VISIBLE);
                        overlayFragment.togglePlayback(false);
                    }
                    return true;
                // When the player is about to pause, the play icon is shown and playback is
                // inverted. A toggle during an ad falls through to break and the key is consumed.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:

                    if (player != null && !isAdPlaying && overlayFragment != null) {
                        playIcon.setVisibility(player.getPlayWhenReady() ? View.VISIBLE : View.GONE);
                        overlayFragment.togglePlayback(!player.getPlayWhenReady());
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    return true;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (overlayFragment != null) {
                        showControls();
                        overlayFragment.requestFocus();
                    }

                    return true;
                // Ends a hold started in onKeyDown. If no step has sent a seek-start event yet,
                // one is sent now, so analytics always get a matched start and end.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (player != null) {
                        try {
                            if (overlayFragment != null && overlayFragment.isSeekBarFocusable()) {

                                stopSeekBar();
                                isForwardPressed = false;
                                isRewindPressed = false;
                                overlayFragment.updateGoLiveButtonOnSeek();
                                if (!isSeekStart) {
                                    sendOnSeekStartEvent();
                                }
                                sendOnSeekEndEvent();
                                return true;
                            }
                        } catch (Exception e) {
                        }
                    }
                    return false;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    if (player != null && overlayFragment != null) {

                        stopSeekBar();
                        isRewindPressed = false;
                        isForwardPressed = false;
                        overlayFragment.updateGoLiveButtonOnSeek();
                        if (!isSeekStart) {
                            sendOnSeekStartEvent();
                        }
                        sendOnSeekEndEvent();
                    }
                    return true;

                default:
                    return mFragmentHost.callSuperOnKeyUp(keyCode, event);
            }
        }
        return mFragmentHost.callSuperOnKeyUp(keyCode, event);


    }

    @Override
    public void onVisibilityChange(int visibility) {


    }


    // Lets the host mark an ad as running: true pauses content, false resumes it and shows any
    // error kept back during the ad.
    public void setPlayerState(Boolean adState) {
        isAdStarted = adState;
        if (adState) {
            pauseContent();
        } else {
            resumeContent();
        }

    }

    // Turns ad status strings from the host into analytics calls; unknown strings and
    // "onAdPrepared" do nothing.
    public void setAdStatus(String status) {
        switch (status) {
            case "onAdStarted":
                if (mUsAnalytics != null) {
                    mUsAnalytics.handleAdStart(AdPosition.PREROLL);
                }
                break;
            case "onAdError":
            case "onAdException":
                if (mUsAnalytics != null) {
                    mUsAnalytics.handleAdError(status);
                }
                break;
            case "onAdPrepared":


                break;
            case "onAdSkipped":
                if (mUsAnalytics != null) {
                    mUsAnalytics.handleAdSkipped("0");
                }
                break;
            case "onAdCompleted":
                if (mUsAnalytics != null) {
                    mUsAnalytics.handleAdEnd("0");
                }
                break;
        }
    }

    // Methods for AdsMediaSource
    private void pauseContent() {
        // The play icon appears only if the player was actually playing, but the loading views are
        // hidden in every case.
        if (player != null) {
            if (player.getPlayWhenReady()) {
                playIcon.setVisibility(View.VISIBLE);
                player.setPlayWhenReady(false);
            }

        }
        showHidePlayerLoading(false);
    }

    // Resumes content and shows an error that showHideError kept back during an ad.
    private void resumeContent() {
        if (player != null) {
            playIcon.setVisibility(View.GONE);
            player.setPlayWhenReady(true);
        }
        if (isError) {
            isError = false;
            showHideError(true, errorString);
        }
    }

    // Releases the current IMA loader, forgets its tag, and clears the ad overlay views.
    private void releaseAdsLoader() {
        if (imaAdsLoader != null) {
            try {
                // release is called reflectively, and any failure is rethrown as
                // IllegalStateException.
                Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader")
                        .getMethod("release").invoke(imaAdsLoader);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            imaAdsLoader = null;
            loadedAdTagUri = null;
            simpleExoPlayerView.getOverlayFrameLayout().removeAllViews();
        }
    }

    // Screen name passed to analytics and to the up-next fragment; initAnalytics replaces null
    // with an empty string.
    public void setSourceScreen(String sourceScreen) {
        this.sourceScreen = sourceScreen;
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    // Walks the whole cause chain, so a BehindLiveWindowException wrapped inside another exception
    // still counts.
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    // Does nothing unless mUsAnalytics, mUrl and the player are all present. It replaces both
    // analytics interfaces, sends content metadata, and passes them to the event logger before
    // opening the session. Only after createSession does the main interface attach to the player.
    // analyticsAutoPlay is consumed here, so only the first session after an advance is marked
    // auto-played.
    public void initAnalytics(SimpleExoPlayer mPlayer) {

        if (mUsAnalytics != null) {
            if (mUrl == null) {
                return;
            }
            if (mPlayer == null) {
                return;
            }
            if (mYuppExoAnalyticsInterface != null) {
                mYuppExoAnalyticsInterface.cleanup();
            }

            if (mDemoPlayerAnalyticsInterface != null) {
                mDemoPlayerAnalyticsInterface.cleanup();
            }

            // A stream index is reported only for player type 2 with a stream list; a single-entry
            // list reports 0 and every other case reports -2.
            if (mPlayerType == 2 && mStreamList != null) {
                mUsAnalytics.setStreamPosition(mStreamList.size() > 1 ? streamPosition : 0);
            } else {
                mUsAnalytics.setStreamPosition(-2);
            }

            if (sourceScreen == null) {
                sourceScreen = "";
            }
            mUsAnalytics.setContentInfoMetadata(mUrl, sourceScreen, itemObject, analyticsAutoPlay, true, mDataKeyAnalytics);
            analyticsAutoPlay = false;
            mYuppExoAnalyticsInterface = new YuppExoAnalyticsInterface(USAnalytics.getPlayStateMachine(), mPlayer);
            try {
                mDemoPlayerAnalyticsInterface = new DemoPlayerAnalyticsInterface(USAnalytics.getPlayerStateManager(), mPlayer);
            } catch (Exception e) {
            }
            if (eventLogger != null) {
                eventLogger.setmDemoPlayerAnalyticsInterface(mDemoPlayerAnalyticsInterface);
                eventLogger.setmYuppExoAnalyticsInterface(mYuppExoAnalyticsInterface);
            }
            mUsAnalytics.createSession();
            mYuppExoAnalyticsInterface.attachPlayer(mPlayer);
        }
    }

    // Continue re-arms the 150-minute timer and any other button exits the player. Dismissing the
    // dialog does neither, so the timer stays off until the next key press.
    private void showPlayerInteractionDialog() {
        HashMap<String, Object> objectHashMap = new HashMap();
        if (getValidActivity() != null) {

            NavigationUtils.showDialog((FragmentActivity) getValidActivity(), DialogType.DIALOG_PLAYER_INTERACTION_MESSAGE, objectHashMap, new DialogListener() {
                @Override
                public void onButtonClicked(Button button) {
                    if (button.getTag().equals(getString(R.string.continue_text))) {
                        startPlayerInteraction();
                    } else {
                        mFragmentHost.exitPlayer();
                    }
                }

                @Override
                public void onDismiss() {

                }
            });

        }
    }

    // 150 × 60,000 = 9,000,000 ms, or 150 minutes. The old callback is removed first so only one
    // is pending.
    public void startPlayerInteraction() {
        mPlayerInteractionHandler.removeCallbacks(mPlayerInteractionRunnable);
        mPlayerInteractionHandler.postDelayed(mPlayerInteractionRunnable, 150 * 60000);
    }

    public void removePlayerInteraction() {
        mPlayerInteractionHandler.removeCallbacks(mPlayerInteractionRunnable);
    }

    // These player accessors return 0 or do nothing when there is no player. getDuration passes
    // through C.TIME_UNSET while the duration is unknown.
    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getBufferedPosition() {
        return player != null ? player.getBufferedPosition() : 0;
    }

    @Override
    public void seekTo(long index) {
        if (player != null) {
            player.seekTo(index);
        }
    }

    @Override
    public void seekToDefaultPosition() {
        if (player != null) {
            player.seekToDefaultPosition();
        }
    }

    @Override
    public boolean isCurrentWindowDynamic() {
        return player != null && player.isCurrentWindowDynamic();
    }


    @Override
    public boolean isForwardPressed() {
        return isForwardPressed;
    }

    @Override
    public boolean isRewindPressed() {
        return isRewindPressed;
    }

    // A null or non-numeric day code makes parseInt throw NumberFormatException, and -1 is
    // returned.
    @Override
    public int getDayCode() {
        try {
            return Integer.parseInt(dayCode);
        } catch (NumberFormatException e) {
            return -1;
        }

    }

    // Only PLAYING, PAUSED and IDLE are assigned in this class.
    public enum LeanbackPlaybackState {
        PLAYING, PAUSED, BUFFERING, IDLE
    }


    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    // Changes the play icon only while paused and with no ad running.
    @Override
    public void togglePlayPauseIconVisibility(int value) {
        if (player != null && !player.getPlayWhenReady() && !isAdStarted) {
            playIcon.setVisibility(value);
        }
    }

    // Jumps to another stream in the list, handled like end-of-stream advance. An out-of-range
    // index is still stored in streamPosition, but nothing restarts.
    @Override
    public void playStreamFromMultiStream(int position) {
        streamPosition = position;
        if (mStreamList != null && streamPosition < mStreamList.size()) {
            releaseAnalytics(false);
            releasePlayerForAutoPlay();
            isAutoPlay = true;
            analyticsAutoPlay = true;
            startPlayer(mStreamList, itemObject, 0l, playerResponse, dayCode, isDrm, certificate, targetPath, mDataKeyAnalytics, adUrlResponse, contentType);
        }
    }

    // Returns null once the fragment is detached, and most UI work checks it first.
    private Activity getValidActivity() {
        if (getActivity() != null && isAdded())
            return getActivity();
        return null;
    }

    // Replaces any previous loader, reports the pre-roll start to analytics straight away,
    // registers playback callbacks, adds a container to the player's overlay frame, and wraps the
    // content source in an AdsMediaSource. Wraps any exception so initializePlayer can fall back
    // to the unwrapped source.
    private MediaSource createAdsMediaSource(MediaSource mediaSource, Uri adTagUri) throws Exception {
        releaseAdsLoader();
        loadedAdTagUri = adTagUri;
        imaAdsLoader = new ImaAdsLoader(getValidActivity(), adTagUri);
        adOverlayViewGroup = new FrameLayout(mActivity);
        if (mUsAnalytics != null) {
            mUsAnalytics.handleAdStart(AdPosition.PREROLL);
        }
        imaAdsLoader.addCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
            @Override
            public void onPlay() {

                isAdPlaying = true;
                isAdStarted = true;
                if (player != null) {
                    showHidePlayerLoading(false);
                    showProgress(true);
                    togglePlayer(true);
                }

                // The ad overlay is visible only when the host's getPlayerCurrentState() is 1;
                // otherwise it is hidden while the ad plays.
                if (mActivity != null && mFragmentHost.getPlayerCurrentState() == 1) {
                    if (player != null && player.isPlayingAd()) {
                        simpleExoPlayerView.getOverlayFrameLayout().setVisibility(View.VISIBLE);
                    }
                } else {
                    if (player != null && player.isPlayingAd())
                        simpleExoPlayerView.getOverlayFrameLayout().setVisibility(View.GONE);
                }
                // The spinner shown at ad start is hidden after one second.
                adHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(false);
                    }
                }, 1000);
            }

            @Override
            public void onVolumeChanged(int i) {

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

            // After the ad, content resumes at the saved position. If no overlay fragment exists,
            // one is created with itemObject as its arguments, so itemObject must be Parcelable,
            // and the seek bar key listener is attached.
            @Override
            public void onEnded() {

                if (mFragmentHost.getPlayerState() == 1) {

                    showPlayerOverlay();
                }
                isAdPlaying = false;
                isAdStarted = false;
                if (mUsAnalytics != null) {
                    mUsAnalytics.handleAdEnd("0");
                }
                togglePlayer(true);
                if (seekPosition > 0 && player != null) {
                    player.seekTo(seekPosition);
                }
                if (overlayFragment == null) {
                    overlayFragment = new PlaybackOverlayFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("play_item", (Parcelable) itemObject);

                    bundle.putParcelable("info_play_item", (Parcelable) itemObject);
                    overlayFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction()
                            .replace(overlayFrame.getId(), overlayFragment).
                            commit();
                    overlayFragment.setSeekBarOnKeyListener(onKeyListener);
                }


            }

            // Handled like onEnded, except that an existing overlay fragment is re-attached and
            // shown when the host's getPlayerState() is 1. Failures in that step are ignored.
            @Override
            public void onError() {
                isAdPlaying = false;
                isAdStarted = false;
                if (mUsAnalytics != null) {
                    mUsAnalytics.handleAdEnd("0");
                }
                togglePlayer(true);
                if (seekPosition > 0) {
                    if (player != null)
                        player.seekTo(seekPosition);
                }
                try {
                    if (getActivity() != null && !getActivity().isDestroyed() && isAdded() && overlayFragment != null && mFragmentHost != null) {
                        if (mFragmentHost.getPlayerState() == 1) {
                            getFragmentManager().beginTransaction()
                                    .replace(overlayFrame.getId(), overlayFragment).
                                    commit();
                            overlayFrame.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // The container added here is removed again by releaseAdsLoader clearing the overlay
        // frame.
        simpleExoPlayerView.getOverlayFrameLayout().addView(adOverlayViewGroup);
        return new AdsMediaSource(mediaSource, mediaDataSourceFactory, imaAdsLoader,
                simpleExoPlayerView.getOverlayFrameLayout());
    }

    // Does nothing without a player, when detached, or when the host's getPlayerCurrentState() is
    // 0. Otherwise the play icon shows only while paused.
    public void togglePlayer(boolean value) {
        if (player != null && isAdded() && mFragmentHost.getPlayerCurrentState() != 0) {

            if (value) {
                playIcon.setVisibility(View.INVISIBLE);
            } else {
                playIcon.setVisibility(View.VISIBLE);
            }
            player.setPlayWhenReady(value);
        }
    }

    // Picks the ad tag from the response. The first "vmapurl" entry wins at once, and a blank one
    // returns null without falling back. Without one, the last "preurl" or "prerollurl" entry is
    // used if its trimmed length is over one. For [preurl X, prerollurl Y] the result is Y; for
    // [preurl X, vmapurl " "] it is null.
    private String getVideoAdUrl() {
        if (adUrlResponse != null) {
            List<AdUrlType> adUrlTypes = adUrlResponse.getAdUrlTypes();
            String preroll = "";
            if (adUrlTypes != null) {
                int size = adUrlTypes.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        String urlType = adUrlTypes.get(i).getUrlType();
                        if (urlType.equalsIgnoreCase("vmapurl")) {
                            String url = adUrlTypes.get(i).getUrl();
                            return (url != null && url.trim().length() > 0) ? url : null;
                        } else if (urlType.equalsIgnoreCase("preurl") || urlType.equalsIgnoreCase("prerollurl")) {
                            preroll = adUrlTypes.get(i).getUrl();
                        }
                    }
                    if (preroll != null && preroll.trim().length() > 1)
                        return preroll;
                }
            }
        }
        return null;
    }

    // Asks the SDK for the next videos after targetPath. On failure nothing is stored, so the next
    // READY asks again.
    private void getAutoPlayItem() {
        OttCLog.d(TAG, "#getAutoPlayItem");
        OttSDK.getInstance().getMediaManager().getNextVideo(targetPath, 15, new MediaCatalogManager.MediaCatalogCallback<Section.SectionData>() {
            @Override
            public void onSuccess(Section.SectionData data) {
                // Results arriving after the fragment is detached, or with no cards, are ignored.
                if (isAdded() && data != null && data.getCards() != null && data.getCards().size() > 0) {
                    autoPlayItems = data;
                    final PreferenceUtils preferenceUtils = PreferenceUtils.instance(getActivity());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preferenceUtils.setBooleanPreference("pref_key_request_auto_play", true);

                        }
                    }, 1000);
                }

            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {

            }
        });
    }

    // Shows the up-next fragment in its frame, passing the suggestions and the source screen; the
    // same fragment instance is reused across calls.
    public void addUpNextPlayItemFragment() {

        try {
            if (upNextPlayItemFragment == null) {
                upNextPlayItemFragment = new UpNextPlayItemFragment();
            }
            upNextFrame.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putParcelable(Constants.ITEM, autoPlayItems);
            bundle.putString("screen_source", sourceScreen);
            upNextPlayItemFragment.setArguments(bundle);

            getFragmentManager().beginTransaction()
                    .replace(upNextFrame.getId(), upNextPlayItemFragment, "UpNextPlayItemFragment").
                    commitAllowingStateLoss();

        } catch (Exception e) {
            // If adding fails, the player is left instead: a PlayerActivity host finishes and a
            // MainActivity host gets exitPlayer.
            if (mActivity instanceof PlayerActivity) {
                ((PlayerActivity) mActivity).finish();
            }
            if (mActivity instanceof MainActivity) {
                mFragmentHost.exitPlayer();
            }
        }

    }
}
