/*
 * Builds a leanback playback overlay: a controls row holding the seek bar, followed by
 * recommendation rows built from a content page's section panes. setData either uses a given item
 * or fetches a page by target path through the OTT SDK, then setupRows fills the adapter and
 * installs selection and click listeners. A PlayerInterface handed in via setPlayer feeds the seek
 * bar through a handler-driven polling runnable started by startProgressAutomation and stopped by
 * stopProgressAutomation. The player reference is dropped on item clicks, updatePlayItem and
 * stopProgress, and progress reads fall back to zero while it is null. The start-over/go-live
 * button alternates between seeking to the program start and to the player's default position,
 * tracked by the startOver flag.
 */
package com.evvatec.tvapp.ui.fragment.player.exoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.leanback.app.PlaybackOverlaySupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.data.factory.RowAdapterFactory;
import com.evvatec.tvapp.enums.PosterType;
import com.evvatec.tvapp.ui.activity.MainActivity;
import com.evvatec.tvapp.ui.activity.PlayerActivity;
import com.evvatec.tvapp.ui.fragment.player.mediaplayer.MediaPlayerFragment;
import com.evvatec.tvapp.ui.interfaces.PlayerInterface;
import com.evvatec.tvapp.ui.presenter.PlayItemDescriptionPresenter;
import com.evvatec.tvapp.ui.widget.helper.HeaderItemWithControls;
import com.evvatec.tvapp.ui.widget.helper.ListRowWithControls;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.PlayerUtils;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.evvatec.tvapp.util.USAnalytics;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.ContentPage;
import com.yupptv.ottsdk.model.PageData;
import com.yupptv.ottsdk.model.PageEventInfo;
import com.yupptv.ottsdk.model.Section;

import java.util.ArrayList;
import java.util.List;

public class PlaybackOverlayFragment extends PlaybackOverlaySupportFragment {

    /**
     * Passed unchanged to setBackgroundType in onCreate.
     */
    private static final int BACKGROUND_TYPE = 0;
    /**
     * Refresh interval in milliseconds used by getUpdatePeriod when no view, no usable width or no
     * duration in the 1..299999 ms range is available.
     */
    private static final int DEFAULT_UPDATE_PERIOD = 1000;

    /**
     * Added to the current time as a buffered position only on the branch where no player is
     * present.
     */
    private static final int SIMULATED_BUFFERED_TIME = 10000;
    /**
     * Lower bound in milliseconds for the refresh interval computed from duration and view width.
     */
    private static final int UPDATE_PERIOD = 8;

    /**
     * Set in loadRows once any recommendation row reaches the adapter; cleared by
     * clearRecommendationRows and stopProgress so setPlayer rebuilds the rows.
     */
    private boolean isRecommendationRowLoaded = false;
    /**
     * Chooses what the start-over/go-live button does next: true seeks back to the program start,
     * false seeks to the player's default position.
     */
    boolean startOver = true;
    /**
     * Program start time, compared against System.currentTimeMillis in startProgramFromStart, so
     * it is expected in the same wall-clock milliseconds.
     */
    private long startOverPosition = 0;
    private OnPlayPauseClickedListener onPlayPauseClickedListener;

    private FragmentActivity mActivity;
    /**
     * Either a ContentPage fetched by path or an item passed to setData or updatePlayItem; only a
     * ContentPage yields recommendation rows.
     */
    private Object infoItem;

    /**
     * Intermediate rows built from sections by createSingleListRow, turned into adapter rows by
     * loadRows.
     */
    private final List<ListRowWithControls> recommendedYuppListRows = new ArrayList<>();

    private PlaybackControlsRow mPlaybackControlsRow;
    private ArrayObjectAdapter mRowsAdapter;

    /**
     * Incremented for each header created and never reset, so row ids keep growing across
     * rebuilds.
     */
    private int HEADER_ID = 0;
    /**
     * Created in onCreate on the main thread and used to schedule the progress polling runnable.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    private OttSDK mOttSDK;
    private List<PageData> pageDataList;

    /**
     * Rows actually added to mRowsAdapter, kept so clearRecommendationRows can remove exactly
     * these and leave the controls row in place.
     */
    private final List<ListRow> recommendedRows = new ArrayList<>();

    public interface OnPlayPauseClickedListener {
        void onFragmentPlayPause(int currentTime, Boolean play);
    }

    private PlayerInterface player;
    /**
     * Snapshot of recommendedYuppListRows' size, compared with rowCount in loadRows.
     */
    private int recommendedRowsCount;
    /**
     * Number of section rows created in the current build pass; reset to zero by
     * updateRecommendationRow.
     */
    private int rowCount = 0;
    private Toast toastMessage;
    private String playing_same_channel;
    private String playing_same_program;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
    }

    public void setOnPlayPauseClickedListener(
            OnPlayPauseClickedListener onPlayPauseClickedListener) {
        this.onPlayPauseClickedListener = onPlayPauseClickedListener;
    }

    /**
     * Restarts seek-bar polling only when a player is present; inside MainActivity it additionally
     * requires getPlayerCurrentState to return 1.
     */
    @Override
    public void onResume() {
        if (mActivity instanceof MainActivity) {
            int currentState = ((MainActivity) mActivity).getPlayerCurrentState();
            if (currentState == 1 && player != null) {
                startProgressAutomation();
            }
        } else if (mActivity instanceof PlayerActivity) {
            if (player != null) {
                startProgressAutomation();
            }
        }
        super.onResume();
    }

    /**
     * Focus is requested from a posted runnable rather than immediately, so it runs after work
     * already queued on this thread's looper; nothing happens if the rows fragment or its grid
     * view is missing.
     */
    public void requestFocus() {
        new Handler().post(new Runnable() {
            public void run() {
                RowsSupportFragment rowsSupportFragment = getRowsSupportFragment();
                if (rowsSupportFragment != null) {
                    VerticalGridView verticalGridView = rowsSupportFragment.getVerticalGridView();
                    if (verticalGridView != null) {
                        verticalGridView.requestFocus();
                    }
                }
            }
        });
    }


    /**
     * Sets the overlay's gradient background and loads the two toast texts; if there is no view
     * yet, the texts stay null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View shadowView = getView();
        if (shadowView != null) {
            Resources resources = mActivity.getResources();
            Drawable resource = resources.getDrawable(R.drawable.bg_gradient_player_overlay);
            shadowView.setBackground(resource);
            playing_same_channel = resources.getString(R.string.playing_same_channel);
            playing_same_program = resources.getString(R.string.playing_same_program);
        }
    }

    /**
     * Enables fading so the overlay hides itself during playback; togglePlayback turns it off
     * while paused.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        setBackgroundType(BACKGROUND_TYPE);
        setFadingEnabled(true);
    }

    /**
     * Two paths: a non-null item is shown at once, otherwise a non-null targetPath triggers an SDK
     * page fetch whose result is shown later on the UI thread; when both are null nothing is
     * built.
     */
    public void setData(Object infoItem, final String targetPath) {
        if (mOttSDK == null) {
            mOttSDK = OttSDK.getInstance();
        }
        if (infoItem == null) {
            if (targetPath != null) {
                try {
                    // The background task only issues the SDK request and returns true; the real
                    // work happens in the callback, which may run on any thread.
                    final class GetStreamAsyncTask extends AsyncTask<String, Integer, Boolean> {
                        @Override
                        protected Boolean doInBackground(String... uri) {
                            // The returned ContentPage becomes infoItem; on failure the callback
                            // does nothing, so no rows or listeners are set up.
                            mOttSDK.getMediaManager().getPageContent(targetPath, "2", null,
                                    new MediaCatalogManager.MediaCatalogCallback<ContentPage>() {
                                        @Override
                                        public void onSuccess(final ContentPage contentPage) {
                                            if (mActivity != null) {
                                                // setupRows and the listener setup touch adapters
                                                // and views, so they are posted to the UI thread; a
                                                // detached fragment with no activity skips them.
                                                mActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        PlaybackOverlayFragment.this.infoItem = contentPage;
                                                        setupRows();
                                                        // Shows the play/pause icon only while the controls
                                                        // row is selected and hides it on recommendation
                                                        // rows; tickle keeps the overlay from fading while
                                                        // the user navigates.
                                                        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
                                                            @Override
                                                            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                                                                       RowPresenter.ViewHolder rowViewHolder, Row row) {
                                                                if (null != player) {
                                                                    if (row instanceof PlaybackControlsRow) {
                                                                        player.togglePlayPauseIconVisibility(View.VISIBLE);
                                                                    } else {
                                                                        player.togglePlayPauseIconVisibility(View.INVISIBLE);
                                                                    }
                                                                }
                                                                tickle();
                                                            }
                                                        });
                                                        setOnItemViewClickedListener(new OnItemViewClickedListener() {
                                                            @SuppressLint("ShowToast")
                                                            @Override
                                                            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                                                                      RowPresenter.ViewHolder rowViewHolder, Row row) {
                                                                // The player reference is dropped on every click,
                                                                // except when only the toast is shown. Progress
                                                                // refresh and button updates then do nothing until
                                                                // setPlayer is called again.
                                                                final PlayerInterface clickedPlayer = player;
                                                                player = null;
                                                                // Stays empty for non-card items, so stopPlayer
                                                                // below falls back to the current targetPath.
                                                                String currentTargetPath = "";
                                                                if (mActivity instanceof PlayerActivity) {
                                                                    if (item != null && (item instanceof Card)) {
                                                                        Card card = ((Card) item);
                                                                        currentTargetPath = card.getTarget().getPath();
                                                                        // A card with no path or the path already playing is
                                                                        // not reopened: a toast is shown instead and the
                                                                        // player reference is restored.
                                                                        if ((currentTargetPath == null) ||
                                                                                currentTargetPath.equalsIgnoreCase("") ||
                                                                                currentTargetPath.equalsIgnoreCase(targetPath)) {
                                                                            boolean is_live = false;
                                                                            if (null != toastMessage) {
                                                                                // Cancelling the previous toast keeps repeated
                                                                                // clicks from queueing several messages.
                                                                                toastMessage.cancel();
                                                                            }
                                                                            Card.PosterDisplay posterDisplay = card.getDisplay();
                                                                            if (null != posterDisplay) {
                                                                                List<Card.PosterDisplay.Marker> markers = posterDisplay.getMarkers();
                                                                                if (null != markers) {
                                                                                    int size = markers.size();
                                                                                    for (int i = 0; i < size; i++) {
                                                                                        Card.PosterDisplay.Marker marker = markers.get(i);
                                                                                        // Marker type and value are compared
                                                                                        // case-insensitively; the value must be non-null.
                                                                                        if ("badge".equalsIgnoreCase(marker.getMarkerType()) && marker.getValue().equalsIgnoreCase("LIVE")) {
                                                                                            is_live = true;
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                            // A LIVE badge or a live_poster card type picks the
                                                                            // same-channel text; anything else picks the
                                                                            // same-program text.
                                                                            if (is_live || card.getCardType().equalsIgnoreCase("live_poster")) {
                                                                                toastMessage = Toast.makeText(mActivity, playing_same_channel, Toast.LENGTH_SHORT);
                                                                            } else {
                                                                                toastMessage = Toast.makeText(mActivity, playing_same_program, Toast.LENGTH_SHORT);
                                                                            }
                                                                            toastMessage.show();
                                                                            player = clickedPlayer;
                                                                            return;
                                                                        } else {
                                                                            Card.PosterDisplay posterDisplay = card.getDisplay();
                                                                            if (null != posterDisplay) {
                                                                                List<Card.PosterDisplay.Marker> markers = posterDisplay.getMarkers();
                                                                                if (null != markers) {
                                                                                    int size = markers.size();
                                                                                    for (int i = 0; i < size; i++) {
                                                                                        Card.PosterDisplay.Marker marker = markers.get(i);
                                                                                        // A special marker with value targetPlayerPage
                                                                                        // restarts playback inside this activity with the
                                                                                        // card's path and image, after stopping polling and
                                                                                        // removing the current recommendations.
                                                                                        if ("special".equalsIgnoreCase(marker.getMarkerType()) &&
                                                                                                marker.getValue().equalsIgnoreCase("targetPlayerPage")) {
                                                                                            setFadingEnabled(true);
                                                                                            stopProgressAutomation();
                                                                                            clearRecommendationRows();
                                                                                            ((PlayerActivity) mActivity).startPlayer(null, "",
                                                                                                    "", currentTargetPath,
                                                                                                    currentTargetPath, posterDisplay.getImageUrl(),
                                                                                                    currentTargetPath);
                                                                                            return;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    ((PlayerActivity) mActivity).stopPlayer(currentTargetPath.equalsIgnoreCase("") ? targetPath : currentTargetPath);
                                                                } else {
                                                                    // Outside PlayerActivity, the click is handled by
                                                                    // generic item navigation.
                                                                    NavigationUtils.performItemClickNavigation(mActivity, item, false, null);
                                                                }
                                                            }
                                                        });
                                                        // Stores whether auto-play should be requested: true
                                                        // only when the first page event's target path is
                                                        // next_video, e.g. a page whose first event targets
                                                        // next_video gives true, and a page with no events
                                                        // gives false; exceptions are ignored.
                                                        try {
                                                            PreferenceUtils preferenceUtils = PreferenceUtils.instance(getActivity());
                                                            List<PageEventInfo> pageEventInfoList = contentPage.getPageEventInfo();
                                                            if (null != pageEventInfoList && pageEventInfoList.size() > 0) {
                                                                PageEventInfo pageEventInfo = pageEventInfoList.get(0);
                                                                if (pageEventInfo.getTargetPath().equalsIgnoreCase("next_video")) {
                                                                    preferenceUtils.setBooleanPreference(
                                                                            "pref_key_request_auto_play", true);
                                                                } else {
                                                                    preferenceUtils.setBooleanPreference(
                                                                            "pref_key_request_auto_play", false);
                                                                }
                                                            } else {
                                                                preferenceUtils.setBooleanPreference("pref_key_request_auto_play", false);
                                                            }
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFailure(com.yupptv.ottsdk.model.Error error) {

                                        }
                                    });
                            return true;
                        }
                    }
                    final GetStreamAsyncTask doGetStream = new GetStreamAsyncTask();
                    doGetStream.execute();
                } catch (Exception e) {
                }
            }
        } else {
            // An item passed directly is shown without a fetch and uses simpler listeners that do
            // not compare the clicked item with the current path.
            this.infoItem = infoItem;
            setupRows();
            setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
                @Override
                public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                           RowPresenter.ViewHolder rowViewHolder, Row row) {
                    if (null != player) {
                        if (row instanceof PlaybackControlsRow) {
                            player.togglePlayPauseIconVisibility(View.VISIBLE);
                        } else {
                            player.togglePlayPauseIconVisibility(View.INVISIBLE);
                        }
                    }
                    tickle();
                }
            });
            // Every click here drops the player, stops polling and removes the recommendations;
            // inside PlayerActivity the activity is finished before navigating.
            setOnItemViewClickedListener(new OnItemViewClickedListener() {
                @Override
                public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                          RowPresenter.ViewHolder rowViewHolder, Row row) {
                    setFadingEnabled(true);
                    stopProgressAutomation();
                    clearRecommendationRows();
                    player = null;
                    if (mActivity instanceof PlayerActivity) {
                        mActivity.finish();
                        NavigationUtils.performItemClickNavigation(mActivity, item, false, null);
                    } else {
                        NavigationUtils.performItemClickNavigation(mActivity, item, false, null);
                    }
                }
            });
        }
    }

    /**
     * Swaps in a new item and resets the controls row; polling starts before a player exists and
     * keeps rescheduling until setPlayer supplies one, and updateButton receives false, false and
     * -1 in place of real values.
     */
    public void updatePlayItem(Object object) {
        this.infoItem = object;
        this.player = null;
        updatePlaybackRow(object);
        clearRecommendationRows();
        startProgressAutomation();
        setFadingEnabled(true);
        if (null != mPlaybackControlsRow) {
            mPlaybackControlsRow.updateButton(false, false, -1);
        }
    }

    /**
     * Removes from the adapter each row recorded in recommendedRows, leaving the controls row at
     * index 0.
     */
    private void clearRecommendationRows() {
        recommendedYuppListRows.clear();
        int size = recommendedRows.size();
        for (int pos = 0; pos < size; pos++) {
            mRowsAdapter.remove(recommendedRows.get(pos));
        }
        isRecommendationRowLoaded = false;
    }

    /**
     * The class-based selector picks the controls presenter for PlaybackControlsRow and a
     * shadowless small-zoom ListRowPresenter for ListRow. The controls row is added first, so it
     * sits at index 0, which updatePlaybackRow relies on.
     */
    private void setupRows() {
        ClassPresenterSelector ps = new ClassPresenterSelector();
        playItemDescriptionPresenter = new PlayItemDescriptionPresenter();
        playbackControlsRowPresenter = new PlaybackControlRowPresenter(playItemDescriptionPresenter);
        ps.addClassPresenter(PlaybackControlsRow.class, playbackControlsRowPresenter);
        ListRowPresenter rowPresenter = new ListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL);
        rowPresenter.setShadowEnabled(false);
        ps.addClassPresenter(ListRow.class, rowPresenter);
        mRowsAdapter = new ArrayObjectAdapter(ps);
        addPlaybackControlsRow();
        addRecommendationRows();
        setAdapter(mRowsAdapter);
        // The seek-bar key listener is read from the field at this moment, so
        // setSeekBarOnKeyListener must run before setupRows for it to take effect.
        playbackControlsRowPresenter.setSeekBarKeyListener(seekBarOnKeyListener);
        playItemDescriptionPresenter.setOnButtonClickListener(goLiveButtonClickListener);
    }

    private View.OnKeyListener seekBarOnKeyListener;

    /**
     * Only stores the listener; setupRows passes it to the controls presenter.
     */
    public void setSeekBarOnKeyListener(View.OnKeyListener seekBarOnKeyListener) {
        this.seekBarOnKeyListener = seekBarOnKeyListener;
    }

    private PlayItemDescriptionPresenter playItemDescriptionPresenter;
    private PlaybackControlRowPresenter playbackControlsRowPresenter;

    /**
     * clearRecommendationRows has just reset the loaded flag, so rows are rebuilt whenever a
     * player is present and skipped otherwise.
     */
    public void updateRecommendationRow() {
        clearRecommendationRows();
        rowCount = 0;
        if (!isRecommendationRowLoaded) {
            if (player != null) {
                addRecommendationRows();
            }
        }
    }

    /**
     * Stores the player and rebuilds recommendation rows if none are loaded; exceptions during the
     * rebuild are ignored so the player is still kept.
     */
    public void setPlayer(PlayerInterface player) {
        this.player = player;
        try {
            if (!isRecommendationRowLoaded) {
                updateRecommendationRow();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Refreshes the controls row from the player; the first updateButton argument is always true
     * here since the row was just checked non-null, and the duration comes from getDuration.
     */
    public void playerReady() {
        if (null != player) {
            boolean isVod = player.isCurrentWindowDynamic();
            updatePlaybackRow(infoItem);
            if (null != mPlaybackControlsRow) {
                mPlaybackControlsRow.updateButton(mPlaybackControlsRow != null, isVod, getDuration());
            }
        }
    }

    /**
     * Positions are cast to int, so values above Integer.MAX_VALUE milliseconds wrap to negative
     * numbers.
     */
    public void updateSeekBar(long current, long buffer) {
        if (mPlaybackControlsRow != null) {
            mPlaybackControlsRow.setCurrentTime((int) current);
            mPlaybackControlsRow.setBufferedProgress((int) buffer);
        }
    }

    /**
     * Playing restarts polling and fading; pausing stops polling and disables fading so the
     * overlay stays visible. onPlayPauseClickedListener must be set before this runs once the
     * controls row exists, since it is called without a null check.
     */
    public void togglePlayback(boolean playPause) {
        if (playPause) {
            startProgressAutomation();
            setFadingEnabled(true);
            if (mPlaybackControlsRow != null) {
                onPlayPauseClickedListener.onFragmentPlayPause(mPlaybackControlsRow.getCurrentTime(), true);
            }
        } else {
            stopProgressAutomation();
            setFadingEnabled(false);
            if (mPlaybackControlsRow != null) {
                onPlayPauseClickedListener.onFragmentPlayPause(mPlaybackControlsRow.getCurrentTime(), false);
            }
        }
    }

    /**
     * Returns 0 without a player; the long duration is truncated to int.
     */
    private int getDuration() {
        return this.player != null ? (int) this.player.getDuration() : 0;
    }

    /**
     * Creates the controls row around the current item and appends it, then fills its times from
     * the player if one is set.
     */
    private void addPlaybackControlsRow() {
        mPlaybackControlsRow = new PlaybackControlsRow(infoItem);
        mRowsAdapter.add(mPlaybackControlsRow);
        updatePlaybackRow(infoItem);
    }

    /**
     * When the row already holds an item, that item is replaced and progress is zeroed; the first
     * adapter position is then rebound and the total, current and buffered times are set from the
     * player, or to 0 without one.
     */
    public void updatePlaybackRow(Object row) {
        if (mPlaybackControlsRow != null) {
            if (mPlaybackControlsRow.getItem() != null) {
                mPlaybackControlsRow.updateItem(row);
                mPlaybackControlsRow.setCurrentTime(0);
                mPlaybackControlsRow.setBufferedProgress(0);
            }
            mRowsAdapter.notifyArrayItemRangeChanged(0, 1);
            mPlaybackControlsRow.setTotalTime(player == null ? 0 : getDuration());
            mPlaybackControlsRow.setCurrentTime(player == null ? 0 : (int) player.getCurrentPosition());
            mPlaybackControlsRow.setBufferedProgress(player != null ? (int) player.getBufferedPosition() : 0);
        }
    }

    /**
     * Also re-arms startOver, so the next button press seeks to the program start again.
     */
    public void resetSeekBar() {
        if (null != mPlaybackControlsRow) {
            mPlaybackControlsRow.resetSeekBar();
        }
        startOver = true;
    }

    /**
     * Only a ContentPage produces rows; getPageData must not return null. Each pane of type
     * section goes through createSingleListRow, then loadRows adds the results to the adapter.
     */
    private void addRecommendationRows() {
        if (infoItem != null && (infoItem instanceof ContentPage)) {
            ContentPage contentPage = (ContentPage) infoItem;
            pageDataList = contentPage.getPageData();
            int size = pageDataList.size();

            for (int pos = 0; pos < size; pos++) {
                if (pageDataList.get(pos).getPaneType().equalsIgnoreCase("section")) {
                    createSingleListRow(pos);
                }

                // Updated after every pane, so after the loop it equals the number of rows built;
                // e.g. three panes of which two are sections with cards give 2, matching rowCount
                // when it started at 0.
                recommendedRowsCount = recommendedYuppListRows.size();
            }

            loadRows();
        }
    }

    /**
     * Sections with no cards are skipped. The header takes the next HEADER_ID, the section name
     * and the first card's type, which loadRows uses to choose the poster type.
     */
    private void createSingleListRow(int pos) {
        Section section = pageDataList.get(pos).getSection();

        if (section.getSectionData().getCards().size() > 0) {
            Section.SectionInfo sectionInfo = section.getSectionInfo();
            Section.SectionControls sectionControls = section.getSectionControls();
            List<Card> cardList = section.getSectionData().getCards();
            HeaderItemWithControls headerItem = new HeaderItemWithControls(HEADER_ID++, sectionInfo.getName(),
                    "", cardList.get(0).getCardType(), sectionControls);
            ListRowWithControls singleRow = new ListRowWithControls(pageDataList.get(pos).getPaneType(), headerItem, cardList);
            recommendedYuppListRows.add(singleRow);
            rowCount++;
        }
    }

    /**
     * Rows are added only when rowCount equals recommendedRowsCount. The listed poster types all
     * fall through to the same branch, so each of them yields one ListRow; any other type adds
     * nothing, and a row that throws is skipped without stopping the others.
     */
    private synchronized void loadRows() {
        if (rowCount == recommendedRowsCount) {
            for (int pos = 0; pos < recommendedYuppListRows.size(); pos++) {
                try {
                    ListRowWithControls yuppListRow = recommendedYuppListRows.get(pos);
                    HeaderItem backHeader = new HeaderItem(yuppListRow.getHeaderItem().getName());
                    PosterType posterType = PosterType.getPosterType(yuppListRow.getHeaderItem().getType());
                    switch (posterType) {
                        case CONTENT_POSTER:

                        case COMMON_POSTER:

                        case BAND_POSTER:
                        case BOX_POSTER:
                        case INFO_POSTER:
                        case PINUP_POSTER:
                        case ICON_POSTER:
                        case SHEET_POSTER:
                        case ROLLER_POSTER:
                        case LIVE_POSTER:

                            ListRow singleRow = new ListRow(yuppListRow.getHeaderItem().getId(), backHeader,
                                    new RowAdapterFactory(mActivity).getRowAdapter(yuppListRow).createListRowAdapter(false));
                            recommendedRows.add(singleRow);
                            mRowsAdapter.add(singleRow);
                            isRecommendationRowLoaded = true;
                            break;

                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * For durations between 1 and 299999 ms the period is total time divided by view width,
     * floored at UPDATE_PERIOD. Example: 120000 ms over a 1920 px wide view gives 62 ms; 1000 ms
     * over 1920 px gives 0, raised to 8 ms; 600000 ms falls back to 1000 ms.
     */
    private int getUpdatePeriod() {
        if (getView() == null || mPlaybackControlsRow.getTotalTime() <= 0 || mPlaybackControlsRow.getTotalTime() >= 300000) {
            return DEFAULT_UPDATE_PERIOD;
        }
        if (getView().getWidth() < 1) {
            return DEFAULT_UPDATE_PERIOD;
        }
        return Math.max(UPDATE_PERIOD, mPlaybackControlsRow.getTotalTime() / getView().getWidth());
    }

    // Periodically refreshes the seek bar from the player using the handler.
    public void startProgressAutomation() {
        // No polling is started for a MediaPlayerFragment player whose item has player type 1
        // while the duration is still below 1.
        if (player instanceof MediaPlayerFragment && null != infoItem &&
                (PlayerUtils.getPlayerType(infoItem) == 1) && player.getDuration() < 1) {
            return;
        }
        // The total time is pushed to the row before polling so the seek bar's range is already
        // right on the first tick.
        if (null != mPlaybackControlsRow && null != player) {
            mPlaybackControlsRow.setTotalTime((int) player.getDuration());
            mPlaybackControlsRow.updateTotalTime();
        }
        // Removing any pending runnable first keeps only one polling loop scheduled.
        stopProgressAutomation();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mPlaybackControlsRow == null) {
                        return;
                    }
                    int updatePeriod = getUpdatePeriod();

                    // While player is null the position and duration read as 0 and the row is left
                    // untouched, but the loop still reschedules itself, so updates resume as soon
                    // as setPlayer supplies a player.
                    int currentTime = player == null ? 0 : (int) player.getCurrentPosition();
                    int totalTime = player == null ? 0 : (int) player.getDuration();
                    // Skip updating progress if the player is being FF or
                    // REW'ed by the user.
                    if (player != null && !player.isForwardPressed() && !player.isRewindPressed()) {
                        mPlaybackControlsRow.setCurrentTime(currentTime);
                        mPlaybackControlsRow.setBufferedProgress(player == null ? (currentTime + SIMULATED_BUFFERED_TIME) : (int) player.getBufferedPosition());
                        USAnalytics.getInstance(mActivity).setPlayerPosition(player.getCurrentPosition());
                        // On-demand playback stops refreshing at its end; a live window sits at
                        // its duration at the live edge and goes on refreshing.
                        if (totalTime > 0 && totalTime <= currentTime && !player.isCurrentWindowDynamic()) {
                            stopProgressAutomation();
                            return;
                        }
                    }
                    // Dropping pending posts before posting this one again keeps at most one tick
                    // queued.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(this, updatePeriod);
                } catch (Exception e) {
                }
            }
        };
        try {
            if (mHandler != null) {
                mHandler.postDelayed(mRunnable, getUpdatePeriod());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes pending ticks of the latest runnable only; the row keeps its last values.
     */
    public void stopProgressAutomation() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Besides stopping polling, drops the player and clears the loaded flag so the next setPlayer
     * rebuilds recommendation rows.
     */
    public void stopProgress() {
        stopProgressAutomation();
        player = null;
        isRecommendationRowLoaded = false;
    }

    @Override
    public void onStop() {
        // we will also stop progressbar automation
        stopProgressAutomation();
        super.onStop();
    }

    /**
     * Seeks back by the time elapsed since the program started. Example: duration 3600000 ms and a
     * start 600000 ms ago give a seek to 3000000 ms. The player must be non-null.
     */
    private void startProgramFromStart() {
        if (startOverPosition >= 0) {
            player.seekTo(player.getDuration() - (System.currentTimeMillis() - startOverPosition));
        }
    }

    /**
     * startOver becomes true only when the position equals the duration exactly; without a player
     * it becomes false. setupRows must have created the description presenter.
     */
    public void updateGoLiveButtonOnSeek() {
        startOver = player != null && player.getCurrentPosition() == player.getDuration();
        playItemDescriptionPresenter.startOverButtonVisibility(startOver);
    }

    /**
     * Reports the seek start and end positions to analytics around either the start-over or the
     * go-live seek, then flips the button state.
     */
    private final View.OnClickListener goLiveButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (player != null) {
                int start_position = (int) player.getCurrentPosition();
                USAnalytics.getInstance(mActivity).handleSeekStart(start_position);
                if (startOver) {
                    startProgramFromStart();
                } else {
                    player.seekToDefaultPosition();
                }
                USAnalytics.getInstance(mActivity).handleSeekEnd((int) player.getCurrentPosition(), start_position);
                updateGoLiveButton();
            }
        }
    };

    /**
     * Alternates the flag: after a start-over seek (true) the position is behind the duration,
     * giving false; after a go-live seek (false) the result is true. Being exactly at the duration
     * always yields true.
     */
    private void updateGoLiveButton() {
        startOver = player.getCurrentPosition() == player.getDuration() || !startOver;
        playItemDescriptionPresenter.startOverButtonVisibility(startOver);
    }

    /**
     * The value must be on the System.currentTimeMillis scale for startProgramFromStart to compute
     * a sensible position; a negative value disables the start-over seek.
     */
    public void setProgramStartTime(long ticks) {
        this.startOverPosition = ticks;
    }

    /**
     * Delegates to the controls presenter, which exists only after setupRows.
     */
    public boolean isSeekBarFocusable() {
        return playbackControlsRowPresenter.getSeekBarFocusState();
    }

    /**
     * Clears the row lists and page data after the view is gone; exceptions are ignored.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            recommendedYuppListRows.clear();
            recommendedRows.clear();
            if (pageDataList != null) {
                pageDataList.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the seek bar's time, not the player's, so it can lag the player by up to one refresh
     * period.
     */
    public int getCurrentTime() {
        return mPlaybackControlsRow != null ? mPlaybackControlsRow.getCurrentTime() : 0;
    }
}
