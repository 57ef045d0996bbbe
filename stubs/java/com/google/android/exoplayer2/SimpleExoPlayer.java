// Stand-in for ExoPlayer 2.7's SimpleExoPlayer: keeps play/pause, the player state with its listener
// calls and the position on the Android clock; it fetches and decodes nothing. A source of unknown
// length is live: a window of LIVE_WINDOW_MS that slides with the clock, its default position the
// live edge (while playing the position holds; while paused the window slides on without it).
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class SimpleExoPlayer implements ExoPlayer {
    static final long LIVE_WINDOW_MS = 2 * 60 * 60 * 1000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> mListeners = new CopyOnWriteArrayList<>();
    private final Runnable mEnd = () -> setState(this.mPlayWhenReady, STATE_ENDED);
    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;
    private int mWindowIndex;
    private int mLoad; // counts loads, so a stale READY is dropped
    private long mDurationMs = C.TIME_UNSET;
    private long mPositionMs; // position at mClockMs
    private long mClockMs;
    private MediaSource mSource;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        mListeners.add(listener);
    }

    // Nothing is rendered, so renderers report nothing.
    public void setAudioDebugListener(AudioRendererEventListener listener) {
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void setMetadataOutput(MetadataOutput output) {
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        Uri uri = mediaSource.getUri();
        if (TextUtils.isEmpty(uri.toString())) {
            ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE,
                    new FileNotFoundException("No media URI"));
            stop();
            post(l -> l.onPlayerError(error));
            return;
        }
        mSource = mediaSource;
        mDurationMs = durationOf(uri);
        if (resetPosition) {
            mWindowIndex = 0;
            mPositionMs = isCurrentWindowDynamic() ? LIVE_WINDOW_MS : 0;
        }
        if (mediaSource instanceof AdsMediaSource) {
            ((AdsMediaSource) mediaSource).prepareSource(this);
        }
        load();
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady != mPlayWhenReady) {
            setState(playWhenReady, mState);
        }
    }

    public void seekTo(int windowIndex, long positionMs) {
        mWindowIndex = windowIndex;
        seekTo(positionMs);
    }

    public void seekTo(long positionMs) {
        mPositionMs = Math.max(0, getDuration() == C.TIME_UNSET ? positionMs : Math.min(positionMs, getDuration()));
        mClockMs = SystemClock.elapsedRealtime();
        if (mState != STATE_IDLE) {
            load();
        }
        post(Player.EventListener::onSeekProcessed);
    }

    public void seekToDefaultPosition() {
        seekTo(isCurrentWindowDynamic() ? LIVE_WINDOW_MS : 0);
    }

    public void seekToDefaultPosition(int windowIndex) {
        seekTo(windowIndex, isCurrentWindowDynamic() ? LIVE_WINDOW_MS : 0);
    }

    public long getDuration() {
        return isCurrentWindowDynamic() ? LIVE_WINDOW_MS : mDurationMs;
    }

    public long getCurrentPosition() {
        long elapsed = SystemClock.elapsedRealtime() - mClockMs;
        if (isCurrentWindowDynamic()) {
            return Math.max(0, mPositionMs - (mPlayWhenReady ? 0 : elapsed));
        }
        long position = mPositionMs + (isPlaying() ? elapsed : 0);
        return mDurationMs == C.TIME_UNSET ? position : Math.min(position, mDurationMs);
    }

    // Nothing is fetched ahead.
    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    // No ad is ever played, so all of the position is content.
    public long getContentPosition() {
        return getCurrentPosition();
    }

    public boolean isPlayingAd() {
        return false;
    }

    // A source of unknown length is live.
    public boolean isCurrentWindowDynamic() {
        return mSource != null && mDurationMs == C.TIME_UNSET;
    }

    public void stop() {
        mLoad++;
        mSource = null;
        setState(mPlayWhenReady, STATE_IDLE);
    }

    public void release() {
        mLoad++;
        mHandler.removeCallbacksAndMessages(null);
        mListeners.clear();
        mSource = null;
        mState = STATE_IDLE;
    }

    private boolean isPlaying() {
        return mPlayWhenReady && mState == STATE_READY;
    }

    // BUFFERING now, READY after a short load on the Android clock.
    private void load() {
        int load = ++mLoad;
        setState(mPlayWhenReady, STATE_BUFFERING);
        mHandler.postDelayed(() -> {
            if (load == mLoad) {
                setState(mPlayWhenReady, STATE_READY);
            }
        }, 400);
    }

    private void setState(boolean playWhenReady, int state) {
        mPositionMs = getCurrentPosition();
        mClockMs = SystemClock.elapsedRealtime();
        mPlayWhenReady = playWhenReady;
        mState = state;
        post(l -> l.onPlayerStateChanged(playWhenReady, state));
        mHandler.removeCallbacks(mEnd);
        if (isPlaying() && mDurationMs != C.TIME_UNSET) {
            mHandler.postDelayed(mEnd, mDurationMs - mPositionMs);
        }
    }

    private void post(Consumer<Player.EventListener> call) {
        mHandler.post(() -> {
            for (Player.EventListener listener : mListeners) {
                call.accept(listener);
            }
        });
    }

    // Nothing is fetched, so a length is known only from a media fragment "#t=start,end" (seconds).
    private static long durationOf(Uri uri) {
        String fragment = uri.getFragment();
        int comma = fragment != null && fragment.startsWith("t=") ? fragment.indexOf(',') : -1;
        try {
            return comma < 0 ? C.TIME_UNSET : (long) (Double.parseDouble(fragment.substring(comma + 1)) * 1000);
        } catch (NumberFormatException e) {
            return C.TIME_UNSET;
        }
    }
}
