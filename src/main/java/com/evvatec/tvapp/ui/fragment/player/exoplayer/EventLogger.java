/*
 * Writes one debug line per player callback through OttCLog, each prefixed with the seconds since
 * this logger was constructed, while player errors go to the error log without that prefix. The
 * track selector passed in is read only when tracks change, to report whether the renderers can
 * play video and audio. Repeat modes, reasons and similar values are logged as raw ints. The
 * playback state is the exception: stateName shortens it to one letter.
 */
package com.evvatec.tvapp.ui.fragment.player.exoplayer;

import android.os.SystemClock;

import com.evvatec.tvapp.util.DemoPlayerAnalyticsInterface;
import com.evvatec.tvapp.util.OttCLog;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.yupptv.playerinterface.YuppExoAnalyticsInterface;

/**
 * Logs the player's events through OttCLog, each with the seconds since the logger was made. It is
 * also the renderers', media sources' and DRM manager's event listener, and keeps the session's
 * analytics interfaces for their events; the player stand-in reports none of those, and the
 * player fragment forwards state and errors to analytics itself.
 */
public class EventLogger implements ExoPlayer.EventListener, AudioRendererEventListener,
        VideoRendererEventListener, MetadataOutput, MediaSourceEventListener,
        ExtractorMediaSource.EventListener, DefaultDrmSessionManager.EventListener {

    private static final String TAG = "EventLogger";
    /**
     * Read only in onTracksChanged, for the mapping of the current selection.
     */
    private final MappingTrackSelector mTrackSelector;
    /**
     * Taken once at construction on the monotonic elapsed-realtime clock, so the offsets keep
     * counting through wall-clock changes.
     */
    private final long mStartTimeMs = SystemClock.elapsedRealtime();
    private DemoPlayerAnalyticsInterface mDemoPlayerAnalyticsInterface;
    private YuppExoAnalyticsInterface mYuppExoAnalyticsInterface;

    public EventLogger(MappingTrackSelector trackSelector) {
        mTrackSelector = trackSelector;
    }

    public void setmDemoPlayerAnalyticsInterface(DemoPlayerAnalyticsInterface demoPlayerAnalyticsInterface) {
        mDemoPlayerAnalyticsInterface = demoPlayerAnalyticsInterface;
    }

    public void setmYuppExoAnalyticsInterface(YuppExoAnalyticsInterface yuppExoAnalyticsInterface) {
        mYuppExoAnalyticsInterface = yuppExoAnalyticsInterface;
    }

    private void log(String message) {
        // The offset is divided by 1000f, giving fractional seconds: 1500 ms after construction,
        // "loading true" is logged as "[1.5] loading true".
        OttCLog.d(TAG, "[" + (SystemClock.elapsedRealtime() - mStartTimeMs) / 1000f + "] " + message);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // The manifest is not logged, only the raw reason int.
        log("timelineChanged, reason " + reason);
    }

    /**
     * Logs which of video and audio the renderers cannot play.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Returns null until the selector has made a first selection, which is logged as "none
        // mapped".
        MappingTrackSelector.MappedTrackInfo info = mTrackSelector.getCurrentMappedTrackInfo();
        if (info == null) {
            log("tracksChanged, none mapped");
            return;
        }
        // Only this one support value prints "unsupported". Any other value prints "ok", including
        // the case where the media has no track of that type at all.
        int unsupported = MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS;
        log("tracksChanged, video " + (info.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO) == unsupported ? "unsupported" : "ok")
                + ", audio " + (info.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO) == unsupported ? "unsupported" : "ok"));
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        log("loading " + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // A ready player that should play logs as "state true, R".
        log("state " + playWhenReady + ", " + stateName(playbackState));
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        log("repeatMode " + repeatMode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        log("shuffleModeEnabled " + shuffleModeEnabled);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Uses OttCLog.e directly rather than log(), so this line carries no time offset. A
        // missing cause is concatenated as "null".
        OttCLog.e(TAG, "playerFailed, type " + error.type + ": " + error.getCause());
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // The reason is logged as its raw int, not translated.
        log("positionDiscontinuity, reason " + reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // Only the change is noted; the new speed and pitch are not logged.
        log("playbackParameters changed");
    }

    @Override
    public void onSeekProcessed() {
        log("seekProcessed");
    }

    private static String stateName(int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                return "B";
            case Player.STATE_ENDED:
                return "E";
            case Player.STATE_IDLE:
                return "I";
            case Player.STATE_READY:
                return "R";
            default:
                // Any value outside the four states shows as "?" instead of failing.
                return "?";
        }
    }
}
