/*
 * Loads the guide page through OttSDK and keeps each section that has at least one card as a
 * channel row. The rows are drawn in a RecyclerView, each with its programmes in a horizontal
 * strip. The selection is the pair mRow and mCol. onKeyUp moves it, select clamps the column and
 * rebinds the old and new rows, and the adapter highlights the selected cell and scrolls its strip
 * to it. onViewCreated adds the title strip fragment to the activity and onDestroyView removes it.
 * onResume reloads or refocuses the guide when the shared Constants flags ask for it.
 */
package com.evvatec.tvapp.ui.fragment.tvguide;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.ui.activity.MainActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.ui.interfaces.ErrorCallback;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.NavigationUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.ContentPage;
import com.yupptv.ottsdk.model.PageData;
import com.yupptv.ottsdk.model.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The TV guide: one row per channel section of the guide page, its programmes side by side.
 * MainActivity hands every key but back to onKeyUp, which moves the selection through the grid
 * and opens the selected programme on centre.
 */
public class EPGFragment extends BaseFragment {
    private static final String TV_GUIDE_PATH = "tvguide";
    /**
     * Only sections with a non-empty card list are kept. This lets programmes, the adapter and
     * openProgramme index cards without null checks.
     */
    private final List<Section> mChannels = new ArrayList<>();
    private View mRootView;
    private RecyclerView mGrid;
    private ChannelAdapter mAdapter;
    /**
     * These are the selected channel row and programme column. Once data has loaded, both are kept
     * inside mChannels and that row's cards.
     */
    private int mRow = 0, mCol = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_epg, container, false);
        initBasicViews(mRootView);
        mGrid = mRootView.findViewById(R.id.epg_grid);
        mGrid.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, rebinding a row on each key press does not cross-fade it.
        mGrid.setItemAnimator(null);
        mAdapter = new ChannelAdapter();
        mGrid.setAdapter(mAdapter);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The strip lives in the activity's manager, where MainActivity looks it up by tag.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.epg_filter_container, new EPGFiltersFragment(), "filter").commitAllowingStateLoss();
        loadGuide();
    }

    private void loadGuide() {
        // Any earlier error view is hidden before the request, so a retry starts from the progress
        // view.
        showErrorView(false);
        showProgress(true);
        OttSDK.getInstance().getMediaManager().getPageContent(TV_GUIDE_PATH, new MediaCatalogManager.MediaCatalogCallback<ContentPage>() {
            @Override
            public void onSuccess(ContentPage page) {
                // The callback can arrive after the fragment is detached. In that case there are
                // no views or resources to update.
                if (!isAdded()) return;
                showProgress(false);
                mChannels.clear();
                if (page.getPageData() != null) {
                    for (PageData pageData : page.getPageData()) {
                        Section section = pageData.getSection();
                        if (section != null && section.getSectionData() != null && section.getSectionData().getCards() != null
                                && !section.getSectionData().getCards().isEmpty()) {
                            mChannels.add(section);
                        }
                    }
                }
                // This keeps the old selection where possible but pulls it inside the new data.
                // Example: mRow 5 and mCol 3, with 4 channels whose row 3 has 2 cards, gives mRow
                // 3 and then mCol 1. With no channels, both become 0.
                mRow = Math.min(mRow, Math.max(0, mChannels.size() - 1));
                mCol = Math.min(mCol, Math.max(0, programmes(mRow).size() - 1));
                // The whole list is rebound because rows may have been added, removed or
                // reordered.
                mAdapter.notifyDataSetChanged();
                if (mChannels.isEmpty()) {
                    showError(getString(R.string.no_data_found));
                } else {
                    updateTitle();
                }
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                if (!isAdded()) return;
                showProgress(false);
                showError(error.getMessage());
            }
        });
    }

    private void showError(String message) {
        showBaseErrorLayout(true, message, "", new ErrorCallback() {
            @Override
            public void onRetryClicked() {
                // Retry runs the full load again, which hides this error view first.
                loadGuide();
            }
        });
    }

    private List<Card> programmes(int row) {
        // A row past the end yields an empty list, so callers can size-check before or between
        // loads.
        return row < mChannels.size() ? mChannels.get(row).getSectionData().getCards() : new ArrayList<Card>();
    }

    private void updateTitle() {
        // The title is the selected channel's section name. Nothing is sent when the host is not
        // MainActivity or the section has no info.
        if (getActivity() instanceof MainActivity && mRow < mChannels.size() && mChannels.get(mRow).getSectionInfo() != null) {
            ((MainActivity) getActivity()).updateEPGTitle(mChannels.get(mRow).getSectionInfo().getName());
        }
    }

    private void select(int row, int col) {
        int oldRow = mRow;
        mRow = row;
        // The column is clamped to the new row and is not remembered per row. Example: moving down
        // from column 6 onto a row with 3 programmes gives mCol 2.
        mCol = Math.max(0, Math.min(col, programmes(row).size() - 1));
        // Only the two affected rows are rebound to move the highlight. When the row is unchanged,
        // both calls hit the same row.
        mAdapter.notifyItemChanged(oldRow);
        mAdapter.notifyItemChanged(mRow);
        mGrid.smoothScrollToPosition(mRow);
        // The title strip changes only when the channel changes, not on left or right moves.
        if (oldRow != mRow) updateTitle();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        View errorLayout = mRootView != null ? mRootView.findViewById(R.id.errorLayout) : null;
        // While the error view is visible, centre or enter presses its retry button, and other
        // keys are left unhandled.
        if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                mRootView.findViewById(R.id.action_try_again).performClick();
                return true;
            }
            return false;
        }
        // With no rows loaded, keys are not consumed, so the activity can handle them.
        if (mChannels.isEmpty()) return false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Arrow presses at an edge are still consumed, so focus does not leave the guide.
                if (mRow > 0) select(mRow - 1, mCol);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (mRow < mChannels.size() - 1) select(mRow + 1, mCol);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mCol > 0) select(mRow, mCol - 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mCol < programmes(mRow).size() - 1) select(mRow, mCol + 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Every kept row has at least one card and mCol is clamped to it, so this index is
                // in range.
                openProgramme(programmes(mRow).get(mCol));
                return true;
            default:
                return false;
        }
    }

    /** A programme on now plays its channel; an upcoming one offers its recording, or tells when it starts. */
    private void openProgramme(Card card) {
        // A card whose start time is now or already past counts as on air and goes through the
        // normal item-click navigation.
        if (card.getStartTime() <= System.currentTimeMillis()) {
            NavigationUtils.performItemClickNavigation(getActivity(), card, false, null);
            return;
        }
        Card.PosterDisplay display = card.getDisplay();
        // An upcoming programme without display data opens nothing.
        if (display == null) return;
        Section section = mChannels.get(mRow);
        String channel = section.getSectionInfo() != null ? section.getSectionInfo().getName() : "";
        // These hold the index of the last marker of each type, or -1 when there is none. Because
        // stop is checked first below, a stoprecord marker wins over a record marker.
        int record = -1, stop = -1;
        List<Card.PosterDisplay.Marker> markers = display.getMarkers() != null ? display.getMarkers() : new ArrayList<Card.PosterDisplay.Marker>();
        for (int i = 0; i < markers.size(); i++) {
            if ("stoprecord".equalsIgnoreCase(markers.get(i).getMarkerType())) stop = i;
            else if ("record".equalsIgnoreCase(markers.get(i).getMarkerType())) record = i;
        }
        if (stop >= 0) {
            // The marker's index in the list is passed along with the card and the marker's value.
            NavigationUtils.showStopRecording(getActivity(), markers.get(stop).getValue(), display.getTitle(), card, stop);
        } else if (record >= 0) {
            NavigationUtils.showStartStopRecurringDialog(getActivity(), markers.get(record).getValue(), display.getTitle(), channel, card, record,
                    display.getImageUrl(), display.getSubtitle1());
        } else {
            // With no record markers, an information dialog shows the title, channel and subtitle.
            HashMap<String, String> data = new HashMap<>();
            data.put("dialog_key_message", display.getTitle() + " - " + channel + "\n" + display.getSubtitle1());
            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_TV_GUIDE_UPCOMING_PROGRAM, data, null);
        }
    }

    public void hideShowFragment(boolean show) {
        // INVISIBLE rather than GONE keeps the guide's space in the layout while it is hidden.
        if (mRootView != null) mRootView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide is made visible again only when it is the fragment currently held in the main
        // browse container.
        Fragment top = getActivity() != null ? getActivity().getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment) : null;
        if (top == this) hideShowFragment(true);
        if (Constants.isTVGuideNeedRefresh) {
            // The flags are shared static fields, cleared when read so that each request is
            // handled only once.
            Constants.isTVGuideNeedRefresh = false;
            loadGuide();
        }
        if (Constants.IS_TV_GUIDE_NEED_FOCUS) {
            Constants.IS_TV_GUIDE_NEED_FOCUS = false;
            hideShowFragment(true);
            updateTitle();
        }
    }

    @Override
    public void onDestroyView() {
        // This removes the strip added in onViewCreated so it does not outlive the guide's view.
        // commitAllowingStateLoss lets the removal go ahead even after the activity has saved its
        // state.
        Fragment filter = getActivity() != null ? getActivity().getSupportFragmentManager().findFragmentByTag("filter") : null;
        if (filter != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(filter).commitAllowingStateLoss();
        }
        super.onDestroyView();
    }

    private class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChannelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg_channel, parent, false));
        }

        @Override
        public void onBindViewHolder(final ChannelViewHolder holder, int position) {
            Section section = mChannels.get(position);
            boolean selectedRow = position == mRow;
            holder.mName.setText(section.getSectionInfo() != null ? section.getSectionInfo().getName() : "");
            holder.mName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), selectedRow ? R.color.white : R.color.white_50));
            // Cells are rebuilt on each bind because the holder may have been recycled from a row
            // with a different number of programmes.
            holder.mProgrammes.removeAllViews();
            List<Card> cards = section.getSectionData().getCards();
            LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
            for (int i = 0; i < cards.size(); i++) {
                TextView cell = (TextView) inflater.inflate(R.layout.item_epg_programme, holder.mProgrammes, false);
                Card.PosterDisplay display = cards.get(i).getDisplay();
                if (display != null) {
                    // The cell text is the title, plus the subtitle on a second line when there is
                    // one. A card without display data keeps the layout's own text.
                    cell.setText(display.getSubtitle1() != null ? display.getTitle() + "\n" + display.getSubtitle1() : display.getTitle());
                }
                // Only the selected column of the selected row gets the focus background.
                cell.setBackgroundResource(selectedRow && i == mCol ? R.color.recording_layout_bg_focus : R.color.us_black_35);
                holder.mProgrammes.addView(cell);
            }
            if (selectedRow) {
                // The scroll is posted so that it runs after layout, when the cell's left edge is
                // known. mCol is read when the post runs, not at bind time.
                holder.mScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        View cell = holder.mProgrammes.getChildAt(mCol);
                        if (cell != null) holder.mScroll.smoothScrollTo(cell.getLeft(), 0);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mChannels.size();
        }

        class ChannelViewHolder extends RecyclerView.ViewHolder {
            private final TextView mName;
            private final HorizontalScrollView mScroll;
            private final LinearLayout mProgrammes;

            ChannelViewHolder(View view) {
                super(view);
                mName = view.findViewById(R.id.epg_channel_name);
                mScroll = view.findViewById(R.id.epg_programmes_scroll);
                mProgrammes = view.findViewById(R.id.epg_programmes);
            }
        }
    }
}
