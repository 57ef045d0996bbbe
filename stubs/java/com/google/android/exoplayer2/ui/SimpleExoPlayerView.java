// Stand-in for ExoPlayer 2.7's SimpleExoPlayerView: a video frame holding a SurfaceView, under an overlay
// frame; it draws no controller and no artwork.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public final class SimpleExoPlayerView extends FrameLayout {
    private final AspectRatioFrameLayout mContentFrame;
    private final SurfaceView mSurfaceView;
    private final FrameLayout mOverlayFrameLayout;
    private Player mPlayer;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContentFrame = new AspectRatioFrameLayout(context);
        mSurfaceView = new SurfaceView(context);
        mContentFrame.addView(mSurfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mContentFrame, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mOverlayFrameLayout = new FrameLayout(context);
        addView(mOverlayFrameLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setPlayer(Player player) {
        // Only stored; ExoPlayer's view also hands its surface to the player.
        mPlayer = player;
    }

    /**
     * Ignored here, like setUseController; ExoPlayer's view shows or hides these.
     */
    public void setUseArtwork(boolean useArtwork) {
    }

    public void setUseController(boolean useController) {
    }

    public void setResizeMode(int resizeMode) {
        mContentFrame.setResizeMode(resizeMode);
    }

    public View getVideoSurfaceView() {
        return mSurfaceView;
    }

    public FrameLayout getOverlayFrameLayout() {
        return mOverlayFrameLayout;
    }
}
