package com.evvatec.tvapp.ui.fragment.player.exoplayer;

import androidx.leanback.widget.Row;

/**
 * The player's controls row: the playing item with its current, total and buffered times (ms).
 * PlaybackControlRowPresenter draws it and is told of every change while the row is bound.
 */
public class PlaybackControlsRow extends Row {

    public interface GoLiveButtonStateListener {
        void updateButton(boolean isVertical, boolean isRollBackViewSupported, long durationFrom30Sec);
    }

    private Object mItem;
    private int mCurrentTime;
    private int mTotalTime;
    private int mBufferedProgress;
    /**
     * Set by the presenter while the row is bound, null otherwise.
     */
    PlaybackControlRowPresenter.ViewHolder mViewHolder;
    GoLiveButtonStateListener mGoLiveButtonStateListener;
    /**
     * The last button state, handed to the description again whenever the row is bound.
     */
    boolean mIsVertical, mIsRollBackViewSupported;
    long mDurationFrom30Sec;

    public PlaybackControlsRow(Object item) {
        mItem = item;
    }

    public Object getItem() {
        return mItem;
    }

    /**
     * The description shows the new item when the row is bound again.
     */
    public void updateItem(Object item) {
        mItem = item;
    }

    public void setCurrentTime(int ms) {
        mCurrentTime = ms;
        notifyProgress();
    }

    public int getCurrentTime() {
        return mCurrentTime;
    }

    public void setTotalTime(int ms) {
        mTotalTime = ms;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public void setBufferedProgress(int ms) {
        mBufferedProgress = ms;
        notifyProgress();
    }

    int getBufferedProgress() {
        return mBufferedProgress;
    }

    /**
     * Shows the total time last set.
     */
    public void updateTotalTime() {
        notifyProgress();
    }

    public void resetSeekBar() {
        mCurrentTime = 0;
        mBufferedProgress = 0;
        notifyProgress();
    }

    /**
     * Kept, and handed on to the description's listener if it is bound.
     */
    public void updateButton(boolean isVertical, boolean isRollBackViewSupported, long durationFrom30Sec) {
        mIsVertical = isVertical;
        mIsRollBackViewSupported = isRollBackViewSupported;
        mDurationFrom30Sec = durationFrom30Sec;
        if (mGoLiveButtonStateListener != null) {
            mGoLiveButtonStateListener.updateButton(isVertical, isRollBackViewSupported, durationFrom30Sec);
        }
    }

    private void notifyProgress() {
        if (mViewHolder != null) {
            mViewHolder.updateProgress(this);
        }
    }
}
