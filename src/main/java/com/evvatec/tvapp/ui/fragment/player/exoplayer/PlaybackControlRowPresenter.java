/*
 * Builds the controls row's views in code rather than from a layout: a vertical container holds
 * the description presenter's view, and below it a bar with the current time, a weighted seek bar
 * and the total time. The presenter keeps the most recently created view holder, which the key
 * listener and the focus query act on. Binding links the row to its holder and, when the
 * description supports it, to the go-live listener. After that, the row's setters refresh the
 * views directly; unbinding clears those links.
 */
package com.evvatec.tvapp.ui.fragment.player.exoplayer;

import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.leanback.widget.PlaybackRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

/**
 * Draws a PlaybackControlsRow: the description (from the given presenter) above a seek bar with
 * the current time on its left and the total time on its right. The seek bar takes focus; its key
 * listener does the seeking.
 */
public class PlaybackControlRowPresenter extends PlaybackRowPresenter {
    private final Presenter mDescriptionPresenter;
    /**
     * Kept so that view holders created later also receive it.
     */
    private View.OnKeyListener mSeekBarKeyListener;
    /**
     * Only the latest holder is kept, so with more than one holder alive, the key listener and the
     * focus check apply to the last one created.
     */
    private ViewHolder mViewHolder;

    public PlaybackControlRowPresenter(Presenter descriptionPresenter) {
        mDescriptionPresenter = descriptionPresenter;
        // A null header presenter means no header is drawn above the row.
        setHeaderPresenter(null);
        // Turns off the dimming that RowPresenter applies to unselected rows.
        setSelectEffectEnabled(false);
    }

    public void setSeekBarKeyListener(View.OnKeyListener listener) {
        mSeekBarKeyListener = listener;
        if (mViewHolder != null) {
            mViewHolder.mSeekBar.setOnKeyListener(listener);
        }
    }

    /**
     * True while the seek bar of the shown row has focus.
     */
    public boolean getSeekBarFocusState() {
        return mViewHolder != null && mViewHolder.mSeekBar.hasFocus();
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The description view is created with root as its parent and placed first, above the seek
        // bar.
        Presenter.ViewHolder description = mDescriptionPresenter.onCreateViewHolder(root);
        root.addView(description.view);
        LinearLayout bar = new LinearLayout(parent.getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(bar);
        mViewHolder = new ViewHolder(root, description, bar);
        // Applies any listener set before this holder existed. If none was set, the seek bar gets
        // a null listener.
        mViewHolder.mSeekBar.setOnKeyListener(mSeekBarKeyListener);
        return mViewHolder;
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        // The superclass records the row on the holder, and onUnbindRowViewHolder reads it back
        // through getRow.
        super.onBindRowViewHolder(holder, item);
        ViewHolder vh = (ViewHolder) holder;
        PlaybackControlsRow row = (PlaybackControlsRow) item;
        mDescriptionPresenter.onBindViewHolder(vh.mDescription, row.getItem());
        // From here on, the row's setCurrentTime, setBufferedProgress and resetSeekBar update this
        // holder's views directly.
        row.mViewHolder = vh;
        if (vh.mDescription instanceof PlaybackControlsRow.GoLiveButtonStateListener) {
            row.mGoLiveButtonStateListener = (PlaybackControlsRow.GoLiveButtonStateListener) vh.mDescription;
            // Replays the row's stored button state, so a freshly bound description shows the last
            // state even if updateButton ran while it was unbound.
            row.updateButton(row.mIsVertical, row.mIsRollBackViewSupported, row.mDurationFrom30Sec);
        }
        // Brings the seek bar and time labels in line with the row's values at bind time.
        vh.updateProgress(row);
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        ViewHolder vh = (ViewHolder) holder;
        PlaybackControlsRow row = (PlaybackControlsRow) vh.getRow();
        // The row may already be bound to a newer holder. Clearing the links only when they point
        // at this holder keeps that newer binding receiving updates.
        if (row != null && row.mViewHolder == vh) {
            row.mViewHolder = null;
            row.mGoLiveButtonStateListener = null;
        }
        // Done before the superclass unbind clears the row from the holder.
        mDescriptionPresenter.onUnbindViewHolder(vh.mDescription);
        super.onUnbindRowViewHolder(holder);
    }

    static class ViewHolder extends RowPresenter.ViewHolder {
        final Presenter.ViewHolder mDescription;
        final SeekBar mSeekBar;
        final TextView mCurrentTime;
        final TextView mTotalTime;

        ViewHolder(View view, Presenter.ViewHolder description, LinearLayout bar) {
            super(view);
            mDescription = description;
            // Views go into the bar in the order they are added: current time on the left, then
            // the seek bar, then the total time.
            mCurrentTime = newTimeView(bar);
            mSeekBar = new SeekBar(view.getContext());
            mSeekBar.setFocusable(true);
            // Width 0 with weight 1 gives the seek bar all of the bar's width that the two time
            // labels leave.
            bar.addView(mSeekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            mTotalTime = newTimeView(bar);
        }

        private static TextView newTimeView(LinearLayout bar) {
            TextView textView = new TextView(bar.getContext());
            textView.setTextColor(Color.WHITE);
            bar.addView(textView);
            return textView;
        }

        void updateProgress(PlaybackControlsRow row) {
            // A negative total, such as an unknown duration, becomes a max of 0.
            mSeekBar.setMax(Math.max(row.getTotalTime(), 0));
            // Progress and secondary progress are in the same milliseconds as the max, so for
            // example 30000 of 60000 fills half the bar.
            mSeekBar.setProgress(row.getCurrentTime());
            mSeekBar.setSecondaryProgress(row.getBufferedProgress());
            // formatElapsedTime takes seconds: 65000 ms becomes 65 s and shows "01:05", while
            // 3725000 ms shows "1:02:05".
            mCurrentTime.setText(DateUtils.formatElapsedTime(row.getCurrentTime() / 1000));
            mTotalTime.setText(DateUtils.formatElapsedTime(row.getTotalTime() / 1000));
        }
    }
}
