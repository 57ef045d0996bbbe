/*
 * Fills the player's description panel with the show name and description that PlayerUtils derives
 * from the playing item, and drives two buttons, start-from and go-live, which share one click
 * listener. The presenter keeps the last bound holder in vh. The holder's updateButton callback
 * from the playback controls row decides whether the buttons may appear and records that in
 * showButton; startOverButtonVisibility later picks which of the two is visible.
 * setOnButtonClickListener must be called before onCreateViewHolder, because the listener is
 * attached only in the ViewHolder constructor.
 */
package com.evvatec.tvapp.ui.presenter;

import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.fragment.player.exoplayer.PlaybackControlsRow;
import com.evvatec.tvapp.util.PlayerUtils;

public class PlayItemDescriptionPresenter extends Presenter {

    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final long tenMins = 10 * 60 * 1000;
    /**
     * The last bound holder. updateButton, startOverButtonVisibility and hideAll all act on this
     * holder, even when updateButton is invoked on a different holder instance.
     */
    private ViewHolder vh;
    private View.OnClickListener onClickListener;
    private boolean showButton = false;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_item_description, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

        vh = (ViewHolder) viewHolder;
        vh.mPlayItemTitle.setText(PlayerUtils.getPlayerShowName(item));
        vh.mPlayItemDescription.setText(PlayerUtils.getPlayerDescription(item));
        // The start-from button label repeats the title just set on the title view.
        vh.startFromButtonText.setText(vh.mPlayItemTitle.getText());
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    @Override
    public void onViewDetachedFromWindow(Presenter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public void setOnButtonClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * If the last updateButton call left showButton false, both buttons are hidden whatever the
     * argument is. Otherwise, true shows start-from and false shows go-live. The other button is
     * set INVISIBLE, so it keeps its space, unlike the GONE used in hideAll.
     */
    public void startOverButtonVisibility(boolean showButton) {

        if (this.showButton) {
            if (showButton) {
                vh.startFromButton.setVisibility(View.VISIBLE);
                vh.goLiveButton.setVisibility(View.INVISIBLE);
            } else {
                vh.goLiveButton.setVisibility(View.VISIBLE);
                vh.startFromButton.setVisibility(View.INVISIBLE);
            }
        } else {
            hideAll();
        }
    }


    private void hideAll() {
        if (vh != null) {
            vh.startFromButton.setVisibility(View.GONE);
            vh.goLiveButton.setVisibility(View.GONE);
        }
    }


    public class ViewHolder extends Presenter.ViewHolder implements PlaybackControlsRow.GoLiveButtonStateListener {

        private final TextView mPlayItemTitle;
        private final TextView mPlayItemDescription;
        private final LinearLayout startFromButton;
        private final LinearLayout goLiveButton;
        private final TextView startFromButtonText;

        public ViewHolder(View view) {
            super(view);
            mPlayItemTitle = view.findViewById(R.id.play_item_title);
            mPlayItemDescription = view.findViewById(R.id.play_item_description);
            startFromButton = view.findViewById(R.id.play_item_start_button);
            goLiveButton = view.findViewById(R.id.play_item_go_live_button);
            startFromButtonText = view.findViewById(R.id.button_text);

            startFromButton.setOnClickListener(onClickListener);
            goLiveButton.setOnClickListener(onClickListener);

        }

        @Override
        public void updateButton(boolean isVertical, boolean isRollBackViewSupported, long durationFrom30Sec) {

            // Reset first, so every path that does not show start-from leaves the buttons disabled
            // for later startOverButtonVisibility calls.
            showButton = false;
            if (isVertical) {
                // Buttons appear only in vertical mode, with rollback support, and with at least
                // tenMins: durationFrom30Sec 700000 shows start-from, while 599999 hides both
                // buttons.
                if (isRollBackViewSupported && durationFrom30Sec >= tenMins) {
                    showButton = true;
                    vh.startFromButton.setVisibility(View.VISIBLE);
                    vh.goLiveButton.setVisibility(View.INVISIBLE);
                    vh.startFromButtonText.setText(vh.mPlayItemTitle.getText());
                } else {
                    hideAll();
                }
            } else {
                hideAll();
            }
        }
    }
}
