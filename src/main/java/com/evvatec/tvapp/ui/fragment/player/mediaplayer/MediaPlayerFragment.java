/*
 * Plays a single URL in a VideoView. startPlayer stops any previous stream, records the item, sets
 * the prepare, error, completion and info listeners, opens an analytics session and loads the URI,
 * and onPrepared then applies the resume position and starts playback. Three flags are shared by
 * prepare, ad, key and lifecycle handling and decide whether content may start: mIsPrepared,
 * mIsAdStarted and mPausedByUser. Left and right keys seek in 10 s steps, with an analytics seek
 * start on the first press and a seek end on release; play and pause act on key-up. One Handler
 * drives the overlay clock, the overlay auto-hide and the inactivity dialog, and onDestroyView
 * clears all of them.
 */
package com.evvatec.tvapp.ui.fragment.player.mediaplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.ui.interfaces.FragmentHost;
import com.evvatec.tvapp.ui.interfaces.PlayerInterface;
import com.evvatec.tvapp.ui.interfaces.YuppVideoViewInterface;
import com.evvatec.tvapp.util.AdPosition;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.PlayerUtils;
import com.evvatec.tvapp.util.USAnalytics;

import java.util.HashMap;
import java.util.Locale;

/**
 * Plays a stream with the platform VideoView (android.media.MediaPlayer): the counterpart of
 * ExoPlayerFragmentNew for devices without ExoPlayer, with a title/time overlay instead of the
 * leanback controls. Analytics go through YuppVideoViewInterface.
 */
public class MediaPlayerFragment extends Fragment implements PlayerInterface {
    /**
     * The step per seek key press, in milliseconds.
     */
    private static final int SEEK_TIME = 10000;
    /**
     * The overlay hides 5 s after the most recent showOverlay call.
     */
    private static final long OVERLAY_TIMEOUT = 5000;
    private final Handler mHandler = new Handler();
    private FragmentHost mFragmentHost;
    private VideoView mVideoView;
    private ImageView mArtwork, mPlayIcon;
    private ProgressBar mProgressBar;
    private TextView mErrorText, mTitle, mSubtitle, mTime;
    private View mOverlay;
    private USAnalytics mUsAnalytics;
    private YuppVideoViewInterface mVideoViewInterface;
    private String mUrl, mDayCode, mSourceScreen = "", mDataKey;
    private Object mItem;
    private int mPlayerType;
    /**
     * mSeekPosition is the start position applied in onPrepared. mSeekStartPosition is where the
     * current run of seek keys began, and it is reported on release.
     */
    private long mSeekPosition, mSeekStartPosition;
    /**
     * mPausedByUser keeps an explicit pause in force across preparation, ad end and resume.
     * mResumeOnStart records whether playback was running when onPause came.
     */
    private boolean mIsPrepared, mIsAdStarted, mPausedByUser, mResumeOnStart, mIsForwardPressed, mIsRewindPressed;

    private final Runnable mHideOverlay = new Runnable() {
        @Override
        public void run() {
            // This hides only the view. mUpdateTime keeps reposting, and the analytics position
            // keeps updating, until hideOverlay or stopPlayer removes it.
            if (mOverlay != null) mOverlay.setVisibility(View.GONE);
        }
    };
    private final Runnable mUpdateTime = new Runnable() {
        @Override
        public void run() {
            if (mTime == null) return;
            // Dynamic (player type 1) items show the live string instead of position and duration.
            mTime.setText(isCurrentWindowDynamic() ? getString(R.string.live)
                    : formatTime(getCurrentPosition()) + " / " + formatTime(getDuration()));
            if (mUsAnalytics != null) mUsAnalytics.setPlayerPosition(getCurrentPosition());
            // Reposts itself each second. showOverlay removes it before posting, so only one loop
            // runs at a time.
            mHandler.postDelayed(this, 1000);
        }
    };
    private final Runnable mPlayerInteractionRunnable = new Runnable() {
        @Override
        public void run() {
            showPlayerInteractionDialog();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that is not a FragmentHost makes this cast throw ClassCastException.
        mFragmentHost = (FragmentHost) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_player, container, false);
        mVideoView = view.findViewById(R.id.video_view);
        mArtwork = view.findViewById(R.id.artwork_image);
        mPlayIcon = view.findViewById(R.id.play_icon);
        mProgressBar = view.findViewById(R.id.progressBar);
        mErrorText = view.findViewById(R.id.error_text_view);
        mOverlay = view.findViewById(R.id.player_overlay);
        mTitle = view.findViewById(R.id.player_title);
        mSubtitle = view.findViewById(R.id.player_subtitle);
        mTime = view.findViewById(R.id.player_time);
        return view;
    }

    public void setSourceScreen(String sourceScreen) {
        mSourceScreen = sourceScreen != null ? sourceScreen : "";
    }

    public void startPlayer(String url, String extension, Object item, long seekPosition, Object playItem, String dayCode,
                            boolean isDrm, String certificate, String targetPath, String dataKey) {
        // Ends the previous stream's analytics session as ended by the user, and resets timers and
        // flags, before the fields are overwritten.
        stopPlayer();
        mUrl = url;
        mItem = item;
        mSeekPosition = seekPosition;
        mDayCode = dayCode;
        mDataKey = dataKey;
        mPausedByUser = false;
        // Type 1 is the type that isCurrentWindowDynamic treats as dynamic, and those items are
        // also saved as the recent channel.
        mPlayerType = PlayerUtils.getPlayerType(item);
        if (mPlayerType == 1) {
            PlayerUtils.saveRecentChannel(getActivity(), item);
        }
        // A tracking failure is ignored so that it cannot stop playback from starting.
        try {
            AnalyticsUtils.getInstance().trackPlayerEvents(null, mPlayerType, item, AnalyticsUtils.EVENT_PLAYER, mSourceScreen);
        } catch (Exception ignored) {
        }
        // The fields and the analytics event above are recorded even when there is no view or URL;
        // nothing is loaded in that case.
        if (mVideoView == null || url == null) return;
        mTitle.setText(PlayerUtils.getPlayerShowName(item));
        mSubtitle.setText(PlayerUtils.getPlayerSubtitle(item));
        showHideError(false, "");
        showProgress(true);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mIsPrepared = true;
                showProgress(false);
                mArtwork.setVisibility(View.GONE);
                // The resume position is skipped for dynamic streams, which always start at the
                // live point.
                if (mSeekPosition > 0 && !isCurrentWindowDynamic()) mVideoView.seekTo((int) mSeekPosition);
                // An ad in progress or a pause made before preparation keeps the stream paused. A
                // later setPlayerState(false) or onResume starts it.
                if (!mIsAdStarted && !mPausedByUser) mVideoView.start();
                // Host state 1 is the same value setErrorTextSize reads as maximised.
                if (mFragmentHost.getPlayerCurrentState() == 1) showOverlay();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning true tells VideoView the error is handled, so it shows no default
                // dialog and does not call the completion listener.
                showHideError(true, getString(R.string.unknown_error));
                return true;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // A natural end closes the analytics session as not ended by the user and shows
                // the play icon.
                releaseAnalytics(false);
                mPlayIcon.setVisibility(View.VISIBLE);
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    // Buffering start shows the spinner and buffering end hides it. Other info
                    // codes are ignored.
                    showProgress(what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
                }
                return false;
            }
        });
        initAnalytics();
        mVideoView.setVideoURI(Uri.parse(url.trim()));
        // The inactivity countdown restarts for every new stream.
        startPlayerInteraction();
    }

    private void initAnalytics() {
        try {
            mUsAnalytics = USAnalytics.getInstance(getActivity());
            mUsAnalytics.setStreamPosition(-2);
            mUsAnalytics.setContentInfoMetadata(mUrl, mSourceScreen, mItem, false, false, mDataKey);
            mUsAnalytics.createSession();
            // Wraps the listeners set above, so it must come after them.
            mVideoViewInterface = new YuppVideoViewInterface(USAnalytics.getPlayStateMachine(), mVideoView);
        } catch (Exception e) {
            // Any failure leaves analytics off, and every later analytics call checks for null
            // first.
            mUsAnalytics = null;
        }
    }

    private void releaseAnalytics(boolean byUser) {
        // Both references are set to null, so a second call does nothing. A completion followed by
        // stopPlayer therefore reports the end only once.
        if (mVideoViewInterface != null) {
            mVideoViewInterface.cleanup();
            mVideoViewInterface = null;
        }
        if (mUsAnalytics != null) {
            USAnalytics.releasePlayerStateManager();
            // byUser is true from stopPlayer (new stream, artwork, destroy) and false from natural
            // completion.
            if (byUser) mUsAnalytics.handlePlayEndedByUser();
            else mUsAnalytics.handlePlayEnd();
            mUsAnalytics = null;
        }
    }

    public void showProgress(boolean show) {
        if (mProgressBar != null) mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showHideError(final boolean show, final String text) {
        // Nothing happens once the fragment is detached. Otherwise the change runs on the UI
        // thread, so callers on any thread may use this.
        if (getActivity() == null || !isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    showProgress(false);
                    mPlayIcon.setVisibility(View.GONE);
                    mOverlay.setVisibility(View.GONE);
                    mErrorText.setText(text);
                    setErrorTextSize();
                }
                // INVISIBLE keeps the text's layout space. While the error is VISIBLE, showOverlay
                // refuses to show the overlay.
                mErrorText.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    public void showArtwork(String url) {
        // Showing artwork ends any playback first and leaves the spinner on. A null or empty URL
        // leaves the artwork view as it was.
        stopPlayer();
        showHideError(false, "");
        mPlayIcon.setVisibility(View.GONE);
        showProgress(true);
        if (url != null && !url.isEmpty()) {
            mArtwork.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(url).into(mArtwork);
        }
    }

    public void playerMaximised() {
        setErrorTextSize();
        // The overlay is shown only once a stream is prepared, since its times would otherwise
        // read zero.
        if (mIsPrepared) showOverlay();
    }

    public void playerMinimised() {
        setErrorTextSize();
        hideOverlay();
    }

    private void setErrorTextSize() {
        boolean maximised = mFragmentHost != null && mFragmentHost.getPlayerCurrentState() == 1;
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels.
        mErrorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(maximised ? R.dimen.text_size_30_5 : R.dimen.text_size_15));
    }

    private void showOverlay() {
        // The overlay stays hidden while an error message is visible.
        if (mOverlay == null || mErrorText.getVisibility() == View.VISIBLE) return;
        mOverlay.setVisibility(View.VISIBLE);
        // Removing before posting keeps a single clock loop, and each call restarts the 5 s hide
        // countdown.
        mHandler.removeCallbacks(mUpdateTime);
        mHandler.post(mUpdateTime);
        mHandler.removeCallbacks(mHideOverlay);
        mHandler.postDelayed(mHideOverlay, OVERLAY_TIMEOUT);
    }

    private void hideOverlay() {
        mHandler.removeCallbacks(mUpdateTime);
        mHandler.removeCallbacks(mHideOverlay);
        if (mOverlay != null) mOverlay.setVisibility(View.GONE);
    }

    public void startPlayerInteraction() {
        mHandler.removeCallbacks(mPlayerInteractionRunnable);
        // Each call restarts the full countdown. Every handled non-back key calls this, so the
        // dialog appears only after that much time without key input.
        mHandler.postDelayed(mPlayerInteractionRunnable, Constants.PLAYER_INTERACTION_TIMER);
    }

    public void removePlayerInteraction() {
        mHandler.removeCallbacks(mPlayerInteractionRunnable);
    }

    private void showPlayerInteractionDialog() {
        if (getActivity() == null || !isAdded()) return;
        // The button's tag is compared with the continue string to tell Continue apart from the
        // other buttons.
        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_PLAYER_INTERACTION_MESSAGE, new HashMap<String, String>(), new DialogListener() {
            @Override
            public void onButtonClicked(Button button) {
                // Continue restarts the timer; any other button leaves the player.
                if (getString(R.string.continue_text).equals(button.getTag())) {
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

    public void stopPlayer() {
        // Timers and the overlay stop first, then analytics closes as ended by the user, and then
        // the VideoView stops.
        removePlayerInteraction();
        hideOverlay();
        if (mVideoView != null) {
            releaseAnalytics(true);
            mVideoView.stopPlayback();
        }
        mIsPrepared = false;
        // Clearing the seek flags keeps a key run that was interrupted from carrying over into the
        // next stream.
        mIsForwardPressed = mIsRewindPressed = false;
    }

    private void togglePlayer(boolean play) {
        // Does nothing before preparation; onPrepared starts playback itself when allowed.
        if (!mIsPrepared) return;
        if (play) {
            mVideoView.start();
        } else {
            mVideoView.pause();
        }
        mPlayIcon.setVisibility(play ? View.GONE : View.VISIBLE);
        // Analytics is told true for a pause and false for a resume.
        if (mVideoViewInterface != null) mVideoViewInterface.attachPLayerPlayPause(!play);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During an ad every key goes to the host, and Back always does.
        if (mIsAdStarted || keyCode == KeyEvent.KEYCODE_BACK) {
            return mFragmentHost.callSuperOnKeyDown(keyCode, event);
        }
        startPlayerInteraction();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                // Seek keys are consumed but do nothing before preparation or on dynamic streams.
                if (!mIsPrepared || isCurrentWindowDynamic()) return true;
                boolean forward = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
                // The start position is recorded only on the first press of a run. For example,
                // starting at 60 s and holding Right for three repeats seeks to 70, 80 and 90 s,
                // and the release reports 90000 against a start of 60000.
                if (!mIsForwardPressed && !mIsRewindPressed) {
                    mSeekStartPosition = getCurrentPosition();
                    if (mUsAnalytics != null) mUsAnalytics.handleSeekStart((int) mSeekStartPosition);
                }
                mIsForwardPressed = forward;
                mIsRewindPressed = !forward;
                // Clamped to the range 0 to duration: rewinding at 4 s goes to 0, and forwarding 3
                // s before the end goes to the end.
                seekTo(Math.max(0, Math.min(getDuration(), getCurrentPosition() + (forward ? SEEK_TIME : -SEEK_TIME))));
                showOverlay();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                // Play and pause act on key-up; the down event is consumed so the host does not
                // also handle it.
                return true;
            default:
                // Any other key shows the overlay and is passed on to the host.
                showOverlay();
                return mFragmentHost.callSuperOnKeyDown(keyCode, event);
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mIsAdStarted) {
            return mFragmentHost.callSuperOnKeyUp(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Toggles on the current state: if the stream was playing, this pauses it and
                // marks the pause as the user's.
                mPausedByUser = mVideoView.isPlaying();
                togglePlayer(!mPausedByUser);
                showOverlay();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                mPausedByUser = false;
                togglePlayer(true);
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                mPausedByUser = true;
                togglePlayer(false);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                // Only the first release of a run reports the seek end, and it clears both flags.
                if (mIsForwardPressed || mIsRewindPressed) {
                    mIsForwardPressed = mIsRewindPressed = false;
                    if (mUsAnalytics != null) mUsAnalytics.handleSeekEnd((int) getCurrentPosition(), mSeekStartPosition);
                }
                return true;
            default:
                return mFragmentHost.callSuperOnKeyUp(keyCode, event);
        }
    }

    // An ad start pauses the content and its end resumes it.
    public void setPlayerState(Boolean adState) {
        // A null state counts as no ad.
        mIsAdStarted = adState != null && adState;
        if (mIsAdStarted) {
            // The pause is not marked as the user's, so the end of the ad resumes playback.
            if (mIsPrepared && mVideoView.isPlaying()) mVideoView.pause();
            showProgress(false);
        } else if (!mPausedByUser) {
            // togglePlayer does nothing if the stream is not yet prepared; onPrepared then starts
            // it once mIsAdStarted is false.
            togglePlayer(true);
        }
    }

    public void setAdStatus(String status) {
        if (mUsAnalytics == null || status == null) return;
        // Statuses not listed here, such as AD_PREPARED, are ignored.
        switch (status) {
            case Constants.AD_STARTED:
                mUsAnalytics.handleAdStart(AdPosition.PREROLL);
                break;
            case Constants.AD_ERROR:
            case Constants.AD_EXCEPTION:
                mUsAnalytics.handleAdError(status);
                break;
            case Constants.AD_SKIPPED:
                mUsAnalytics.handleAdSkipped("0");
                break;
            case Constants.AD_COMPLETED:
                mUsAnalytics.handleAdEnd("0");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only if it was playing at onPause, and no ad or user pause is in effect
        // now.
        if (mResumeOnStart && !mIsAdStarted && !mPausedByUser) togglePlayer(true);
        mResumeOnStart = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records whether the stream was playing, so onResume can restart it.
        mResumeOnStart = mIsPrepared && mVideoView.isPlaying();
        if (mResumeOnStart) mVideoView.pause();
    }

    @Override
    public void onDestroyView() {
        stopPlayer();
        // After stopPlayer, every runnable still posted on the handler is dropped as well.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * An hour or more gets an hour field: 3725000 ms shows "1:02:05" and 65000 ms shows "01:05".
     */
    private static String formatTime(long millis) {
        long seconds = millis / 1000;
        return seconds >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public boolean isRewindPressed() {
        return mIsRewindPressed;
    }

    @Override
    public boolean isForwardPressed() {
        return mIsForwardPressed;
    }

    @Override
    public boolean isCurrentWindowDynamic() {
        return mPlayerType == 1;
    }

    @Override
    public void togglePlayPauseIconVisibility(int visibility) {
        // The change applies only while prepared, paused and with no ad; otherwise the call is
        // ignored.
        if (mIsPrepared && !mVideoView.isPlaying() && !mIsAdStarted) mPlayIcon.setVisibility(visibility);
    }

    @Override
    public void seekToDefaultPosition() {
        seekTo(0);
    }

    @Override
    public void seekTo(long position) {
        if (mIsPrepared) mVideoView.seekTo((int) position);
    }

    @Override
    public long getCurrentPosition() {
        // Reads 0 before preparation.
        return mIsPrepared ? mVideoView.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        // A negative duration from the VideoView, such as an unknown one, is read as 0.
        return mIsPrepared ? Math.max(0, mVideoView.getDuration()) : 0;
    }

    @Override
    public long getBufferedPosition() {
        // Multiplying before dividing keeps precision: a 600000 ms stream buffered to 25 % gives
        // 150000 ms.
        return getDuration() * (mIsPrepared ? mVideoView.getBufferPercentage() : 0) / 100;
    }

    @Override
    public int getDayCode() {
        try {
            // A null or non-numeric day code throws NumberFormatException and yields -1.
            return Integer.parseInt(mDayCode);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // This player gets a single stream, so a stream choice restarts it at the current position.
    @Override
    public void playStreamFromMultiStream(int position) {
        if (mUrl == null) return;
        // The position has to be read before startPlayer, because its stopPlayer call clears
        // mIsPrepared and getCurrentPosition would then return 0.
        long current = getCurrentPosition();
        // The same URL is reloaded, with the extension, play item and DRM arguments left empty.
        startPlayer(mUrl, null, mItem, current, null, mDayCode, false, "", null, mDataKey);
    }
}
