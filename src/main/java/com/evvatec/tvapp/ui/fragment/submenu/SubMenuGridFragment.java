/*
 * Shows a Leanback vertical grid of cards for one content section. The cards come either from a
 * "view all" list fetched by path from the OTT SDK or from a page or section passed in through the
 * arguments. Arguments read in onAttach pick the screen type; onCreateView then builds a child
 * VerticalGridSupportFragment, wires the click and selection listeners, and requests the first
 * page. Data passes through setSectionData into contentItems, and loadContent appends those cards
 * to one ArrayObjectAdapter whose presenter is chosen from the poster type. Selecting a card near
 * the end pages in more through loadMoreAPI; apiCallInProgress guards these calls, and lastIndex,
 * hasMoreData and sectionCode carry the paging position between them.
 */
package com.evvatec.tvapp.ui.fragment.submenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.PageType;
import com.evvatec.tvapp.enums.PosterType;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.ui.interfaces.ErrorCallback;
import com.evvatec.tvapp.ui.presenter.CommonPresenter;
import com.evvatec.tvapp.ui.presenter.ContentPresenter;
import com.evvatec.tvapp.ui.presenter.LiveCardPresenter;
import com.evvatec.tvapp.ui.presenter.PinUpPresenter;
import com.evvatec.tvapp.ui.presenter.RollerPresenter;
import com.evvatec.tvapp.ui.presenter.SheetPresenter;
import com.evvatec.tvapp.ui.widget.YuppTextView;
import com.evvatec.tvapp.ui.widget.helper.HeaderItemWithControls;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.ContentPage;
import com.yupptv.ottsdk.model.PageData;
import com.yupptv.ottsdk.model.Section;
import com.yupptv.ottsdk.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Relies on BaseFragment for the progress and error layouts it calls, such as initBasicViews,
 * showProgress, showBaseErrorLayout and hideErrorView.
 */
public class SubMenuGridFragment extends BaseFragment {

    /**
     * Created on the first loadContent that has data, and later batches are appended to it.
     * makeAPIRequest clears it before showing a freshly fetched page.
     */
    private ArrayObjectAdapter mAdapter;
    /**
     * Card presenter picked from mPosterType when the adapter is first built; it stays null if the
     * poster type matches none of the handled cases.
     */
    private Presenter mPresenter;
    private PosterType mPosterType;
    private String title = "";
    private String subTitle = "";
    /**
     * Grid column count: 4 by default, raised to 6 by setNumberOfColumns for roller posters and
     * never lowered again. It also drives the header visibility rule and the load-more threshold.
     */
    private int COLUMNS = 4;
    /**
     * Page size sent to loadMoreAPI, set to COLUMNS * 5 (20 for four columns, 30 for six); it
     * stays 0 until a poster type is known.
     */
    private int MAX_ITEMS_COUNT;
    /**
     * Assigned in CustomVerticalGridPresenter.onBindViewHolder, so it is null until the grid
     * presenter has bound.
     */
    private VerticalGridView mVerticalGridView;
    private FrameLayout top_view;
    private FrameLayout grid_fragment;
    private VerticalGridSupportFragment mVerticalGridSupportFragment;
    /**
     * Paging offset returned by the SDK with each section page and sent back with the next
     * loadMoreAPI call; it is -1 before any page has loaded.
     */
    private int lastIndex = -1;
    /**
     * Holds only the most recent batch of cards, not every card on screen; loadContent appends
     * this batch to the adapter. clearLocalData sets it to null.
     */
    private List contentItems = new ArrayList<>();
    /**
     * Set from the runtime type of the sectiondata argument; it stays null if that argument is
     * missing or of another type.
     */
    private GridScreenType gridScreenType;

    // Required parameters
    private HeaderItemWithControls mHeaderItem;
    /**
     * Used instead of the view-all header item when a Section or ContentPage is passed in; each
     * requestArguments call sets only one of the three.
     */
    private Section inputSectionData;
    private ContentPage inputContentPage;

    // optional parameters
    private String navFromPath = "";

    private OttSDK mOttSDK;

    /**
     * Keeps SDK requests from overlapping. It is set before a page or more-data call starts and
     * cleared in the callbacks, in the retry handlers and in the delayed SECTION_SCREEN runnable.
     */
    private boolean apiCallInProgress = false;
    /**
     * Section code from the latest loaded section; until one is loaded, view-all paging falls back
     * to the header item's code.
     */
    private String sectionCode;
    private String targetPath;
    /**
     * Index of the selected card in mAdapter. The selection listener updates it, the left/right
     * focus handler moves it, and it is -1 when the item is not found.
     */
    private int selectedItemIndex;
    private boolean isSearchIconClicked = false;
    /**
     * Cleared when the SDK reports no more data, which stops the selection listener from asking
     * for further pages.
     */
    private boolean hasMoreData = true;

    // Handler for running delayed runnables - request focus runnables.
    private final Handler requestHandler = new Handler();

    /**
     * SECTION_VIEW_ALL fetches the page by the header item's view-all path; SECTION_SCREEN shows
     * the ContentPage or Section passed in the arguments.
     */
    private enum GridScreenType {
        SECTION_VIEW_ALL,
        SECTION_SCREEN
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read here, before onCreateView, so the title, subtitle and screen type are
        // already set when the views are built.
        requestArguments(getArguments());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sub_menu_gridfragment, container, false);
        mOttSDK = OttSDK.getInstance();
        // Order matters here. Base views come first so showProgress has something to show.
        // initFragment must run before setupEventListener, because the listeners attach to the
        // grid fragment it creates. The content request comes last.
        initBasicViews(rootView);
        showProgress(true);
        initFragment(rootView);
        setupEventListener();
        requestContent(false);
        return rootView;
    }

    // Requests focus for the grid view.
    public void requestFocusItem() {
        // Posting defers the focus request to a later message on the main thread instead of
        // running it inline.
        requestHandler.post(requestFocusRunnable);
    }

    /**
     * Implements setOnFocusSearchListener for BrowseFrameLayout which focus to the next item within vertical grid
     */
    @Override
    public void onResume() {
        super.onResume();

        Fragment fragment = null;
        try {
            // Looks up which fragment occupies the activity's main browse container; any failure,
            // such as a missing activity, leaves fragment null.
            fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        } catch (Exception ignored) {

        }

        if (grid_fragment != null && fragment != null) {
            // Once this fragment is again the one in the main container, undo the hiding done on
            // the search icon click and put focus back on the grid.
            if (fragment instanceof SubMenuGridFragment) {
                hideShowFragment(true);
                requestHandler.post(requestFocusRunnable);
            }
        }

        if (isSearchIconClicked) {
            isSearchIconClicked = false;
        }

        // Left and right move the selection one card at a time, even across row edges; for
        // example, left from index 4 goes to 3 although 4 starts a row. At index 0 or at the last
        // card, returning focused keeps focus where it is. Returning null leaves up and down to
        // the default focus search.
        try {
            ((BrowseFrameLayout) Objects.requireNonNull(getView()).findViewById(R.id.grid_frame)).setOnFocusSearchListener(
                    new BrowseFrameLayout.OnFocusSearchListener() {
                        @Override
                        @SuppressLint("RestrictedApi")
                        public View onFocusSearch(View focused, int direction) {
                            // If user is pressing DIRECTION_LEFT, move the selection to
                            // the previous item and keep the focus on the grid view.
                            if (direction == View.FOCUS_LEFT) {
                                if (selectedItemIndex > 0) {
                                    mVerticalGridView.setSelectedPositionSmooth(--selectedItemIndex);
                                    return mVerticalGridView;
                                }
                                return focused;
                            }
                            // If user is pressing DIRECTION_RIGHT, move the selection to
                            // the next item and keep the focus on the grid view.
                            else if (direction == View.FOCUS_RIGHT) {
                                // mAdapter.size() - 1 is the last valid index, so with 20 cards,
                                // moving right stops at 19.
                                if (selectedItemIndex < mAdapter.size() - 1) {
                                    mVerticalGridView.setSelectedPositionSmooth(++selectedItemIndex);
                                    return mVerticalGridView;
                                }
                                return focused;
                            }
                            // Other directions, do not handle the focus.
                            return null;
                        }
                    });
        } catch (Exception ignored) {

        }

        // A pending recording update is kept in three preferences: a flag, a recording id and the
        // card as JSON. It is sent here only when a logged-in user with an id exists. Otherwise
        // the preferences stay set and are checked again on the next resume.
        try {
            final PreferenceUtils preferenceInstance = PreferenceUtils.instance(getActivity());
            if (preferenceInstance != null) {
                if (preferenceInstance.getBooleanPreference("pref_key_start_stop_recording_sign_in")) {

                    String id = preferenceInstance.getStringPreference("pref_key_start_stop_recording_sign_in_value");
                    if (id != null && !id.equalsIgnoreCase("")) {
                        OttSDK ottSDK = OttSDK.getInstance();
                        MediaCatalogManager mediaCatalogManager = ottSDK.getMediaManager();

                        User user = ottSDK.getPreferenceManager().getLoggedUser();
                        if (user != null) {
                            if (user.getUserId() != null) {
                                mediaCatalogManager.updateRecording(id, new MediaCatalogManager.MediaCatalogCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            String data = preferenceInstance.getStringPreference("pref_key_reload_row_data_value");
                                            // The stored card is rebuilt from JSON so its markers
                                            // can be changed and the card pushed back into the
                                            // grid.
                                            Card card = new Gson().fromJson(data, Card.class);

                                            Card.PosterDisplay posterDisplay = card.getDisplay();
                                            // Each "record" marker becomes "stoprecord", and its
                                            // value keeps the first two '&'-separated parts with
                                            // action=0 appended. For example, "a&b&action=1"
                                            // becomes "a&b&action=0". A value with fewer than two
                                            // parts keeps its old text, because the index error is
                                            // caught.
                                            for (int i = posterDisplay.getMarkers().size() - 1; i >= 0; i--) {
                                                Card.PosterDisplay.Marker marker = posterDisplay.getMarkers().get(i);
                                                if ("record".equalsIgnoreCase(marker.getMarkerType())) {
                                                    String jsonObj = marker.getValue();
                                                    marker.setMarkerType("stoprecord");
                                                    try {
                                                        String[] parts = jsonObj.split("&");
                                                        marker.setValue(parts[0] + "&" + parts[1] + "&action=0");
                                                    } catch (Exception ignored) {

                                                    }
                                                }
                                            }
                                            // reload=false replaces the matching card in place
                                            // instead of refetching the page.
                                            notifyDataSetChange(card, false);

                                            // The preferences are cleared on success, on any parse
                                            // error and on SDK failure, so once the call is made
                                            // the same stored update is not sent again.
                                            clearPreferenceRecording(preferenceInstance);
                                        } catch (Exception e) {
                                            clearPreferenceRecording(preferenceInstance);
                                        }
                                    }

                                    @Override
                                    public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                        clearPreferenceRecording(preferenceInstance);
                                    }
                                });
                            }
                        }
                    }

                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Resets all three preferences that mark a pending recording update, so onResume skips it next
     * time.
     */
    private void clearPreferenceRecording(PreferenceUtils preferenceInstance) {
        preferenceInstance.setStringPreference("pref_key_reload_row_data_value", null);
        preferenceInstance.setStringPreference("pref_key_start_stop_recording_sign_in_value", null);
        preferenceInstance.setBooleanPreference("pref_key_start_stop_recording_sign_in", false);
    }

    @Override
    public void onDestroy() {
        // Drops queued focus requests so none runs against the grid after the fragment is
        // destroyed.
        requestHandler.removeCallbacks(requestFocusRunnable);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // Clears the loaded content items.
    private void clearLocalData() {
        // After this contentItems is null, so loadContent adds nothing until setSectionData
        // assigns a new list.
        if (contentItems != null) {
            contentItems.clear();
            contentItems = null;
        }
    }

    // Binds the header views and attaches the vertical grid fragment.
    private void initFragment(View rootView) {
        top_view = rootView.findViewById(R.id.screen_title_view);
        grid_fragment = rootView.findViewById(R.id.grid_fragment_container);
        YuppTextView screen_title = rootView.findViewById(R.id.screenTitle);
        TextView screen_sub_title = rootView.findViewById(R.id.screen_subtitle);
        setSearchIcon(rootView);
        if (!title.isEmpty()) {
            screen_title.setText(title);
        }

        if (!subTitle.isEmpty()) {
            screen_sub_title.setText(subTitle);
            screen_sub_title.setVisibility(View.VISIBLE);
        } else {
            if(screen_sub_title != null){
                screen_sub_title.setVisibility(View.GONE);
            }
        }

        // After recreation the child fragment manager may already hold the grid fragment, so it is
        // reused rather than adding a second one.
        FragmentManager fm = getChildFragmentManager();
        if (fm.findFragmentById(R.id.grid_fragment_container) == null) {
            mVerticalGridSupportFragment = new VerticalGridSupportFragment();
            fm.beginTransaction().replace(R.id.grid_fragment_container, mVerticalGridSupportFragment).commit();
        } else {
            mVerticalGridSupportFragment = (VerticalGridSupportFragment) fm.findFragmentById(R.id.grid_fragment_container);
        }

        /*Only if it is from view all*/
        if (null != mHeaderItem) {
            // Taking the poster type from the header lets setNumberOfColumns size the grid before
            // any data arrives; other screens get it from the first card.
            mPosterType = PosterType.getPosterType(mHeaderItem.getType());
        }

        setNumberOfColumns();
    }

    /**
     * Each key is read only if present, so the fields keep their defaults when it is absent. The
     * runtime class of sectiondata decides the screen type: HeaderItemWithControls means view all,
     * while ContentPage or Section means a section screen.
     */
    private void requestArguments(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("screentitle")) {
                title = bundle.getString("screentitle");
            }
            if (bundle.containsKey("screen_sub_title")) {
                subTitle = bundle.getString("screen_sub_title");
            }
            if (bundle.containsKey("nav_from_path")) {
                navFromPath = bundle.getString("nav_from_path");
            }
            if (bundle.containsKey("target_path")) {
                targetPath = bundle.getString("target_path");
            }
            if (bundle.containsKey("sectiondata")) {

                Parcelable tempData = bundle.getParcelable("sectiondata");

                if (tempData instanceof HeaderItemWithControls) {
                    gridScreenType = GridScreenType.SECTION_VIEW_ALL;
                    mHeaderItem = (HeaderItemWithControls) tempData;
                } else if (tempData instanceof ContentPage) {
                    gridScreenType = GridScreenType.SECTION_SCREEN;
                    inputContentPage = (ContentPage) tempData;
                } else if (tempData instanceof Section) {
                    gridScreenType = GridScreenType.SECTION_SCREEN;
                    inputSectionData = (Section) tempData;
                }
            }
        }
    }

    /**
     * loadMore false loads the first page; true asks for the next batch after lastIndex. View all
     * fetches its first page from the network, while a section screen shows the data passed in.
     */
    private void requestContent(boolean loadMore) {
        switch (gridScreenType) {
            case SECTION_VIEW_ALL:
                if (loadMore) {
                    // sectionCode is null until the first page loads, so the header item's own
                    // code is used for that first paging call.
                    loadMoreAPI(sectionCode == null ? mHeaderItem.getCode() : sectionCode,
                            mHeaderItem.getControls().getViewAllTargetPath());
                } else {
                    makeAPIRequest();
                }
                break;
            case SECTION_SCREEN:
                if (loadMore) {
                    loadMoreAPI(sectionCode == null ? "" : sectionCode,
                            targetPath == null ? "" : targetPath);
                } else {
                    // The passed-in data is shown after a 400 ms delay; the isAdded check covers
                    // the fragment being removed in the meantime.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            apiCallInProgress = false;
                            if (!isAdded()) {
                                return;
                            }
                            // A passed ContentPage takes precedence over a Section.
                            if (inputContentPage != null) {
                                if (setDataFromContentPage(inputContentPage)) {
                                    setNumberOfColumns();
                                    loadContent();
                                }
                            } else {
                                if (setDataFromSectionData(inputSectionData)) {
                                    setNumberOfColumns();
                                    loadContent();
                                }
                            }
                        }
                    }, 400L);
                }
                break;
            default:
        }
    }

    // call the API.
    private void makeAPIRequest() {
        // While a request is running, further calls do nothing.
        if (!apiCallInProgress) {
            if (mOttSDK == null) {
                mOttSDK = OttSDK.getInstance();
            }
            apiCallInProgress = true;
            mOttSDK.getMediaManager().getPageContent(mHeaderItem.getControls().getViewAllTargetPath(), new MediaCatalogManager.MediaCatalogCallback<ContentPage>() {
                @Override
                public void onSuccess(final ContentPage contentPage) {
                    if (!isAdded()) {
                        return;
                    }
                    PageType pageType = PageType.getType(contentPage.getPageInfo().getPageType());
                    // This check filter's out non-grid views
                    if (pageType == PageType.List) {
                        if (setDataFromContentPage(contentPage)) {
                            hideErrorView();
                            setNumberOfColumns();
                            // The fetched page replaces the cards shown.
                            if (mAdapter != null) {
                                mAdapter.clear();
                            }
                            loadContent();
                        }
                    } else {
                        // Any page type other than List shows the no-page error; Retry clears the
                        // guard and fetches the same path again.
                        showProgress(false);
                        showBaseErrorLayout(true, getString(R.string.no_page), "", new ErrorCallback() {
                            @Override
                            public void onRetryClicked() {
                                apiCallInProgress = false;
                                makeAPIRequest();
                            }
                        });
                    }
                    // Cleared after the outcome is handled, so a later selection or retry can
                    // start a new request.
                    apiCallInProgress = false;
                }

                @Override
                public void onFailure(com.yupptv.ottsdk.model.Error error) {
                    // A failed fetch shows the same no-page error with the same retry behaviour.
                    apiCallInProgress = false;
                    showProgress(false);
                    showBaseErrorLayout(true, getString(R.string.no_page), "", new ErrorCallback() {
                        @Override
                        public void onRetryClicked() {
                            apiCallInProgress = false;
                            makeAPIRequest();
                        }
                    });
                }
            });
        }
    }

    //set page data
    private boolean setDataFromContentPage(ContentPage contentPage) {

        // Uses the first page data entry whose pane type is "section", compared
        // case-insensitively; later entries are ignored.
        List<PageData> pageDataList = contentPage.getPageData();
        int pageIndex = -1;
        int pageDataSize = pageDataList.size();
        for (int index = 0; index < pageDataSize; index++) {
            if (pageDataList.get(index).getPaneType().equalsIgnoreCase("section")) {
                pageIndex = index;
                break;
            }
        }

        // Without a section pane there is nothing to show in the grid, so the not-found error
        // replaces the progress indicator.
        if (pageIndex < 0) {
            showProgress(false);
            showContentNotFound();
            return false;
        }
        /*Update page info and section info*/
        if (pageDataList.get(pageIndex).getSection().getSectionData().getCards().size() > 0) {
            hideErrorView();
            setSectionData(pageDataList.get(pageIndex).getSection());
            targetPath = contentPage.getPageInfo().getPath();
            return true;
        } else {
            showProgress(false);
            if (pageDataList.get(pageIndex).getSection().getSectionData().getCards().size() == 0) {
                // An empty section shows the not-found error only when no cards are on screen;
                // cards already shown are kept.
                if (mAdapter == null || mAdapter.size() < 1) {
                    showContentNotFound();
                } else {
                    showProgress(false);
                }
            } else {
                showProgress(false);
            }

            return false;
        }
    }

    // Retry sets the given page again, or fetches it when none was given.
    private void showContentNotFound() {
        showBaseErrorLayout(true, getString(R.string.content_not_found), "", new ErrorCallback() {
            @Override
            public void onRetryClicked() {
                if (inputContentPage != null) {
                    setDataFromContentPage(inputContentPage);
                } else {
                    makeAPIRequest();
                }
            }
        });
    }

    /**
     * Does the same check as setDataFromContentPage for a bare Section. If it has cards, it stores
     * them and returns true. If it is empty, it shows not-found with a retry that rechecks the
     * passed section.
     */
    private boolean setDataFromSectionData(Section sectionData) {
        if (sectionData.getSectionData().getCards().size() > 0) {
            hideErrorView();
            setSectionData(sectionData);
            return true;
        } else {
            showProgress(false);
            showBaseErrorLayout(true, getString(R.string.content_not_found), "", new ErrorCallback() {
                @Override
                public void onRetryClicked() {
                    if (inputSectionData != null) {
                        setDataFromSectionData(inputSectionData);
                    }
                }
            });
            return false;
        }
    }

    // set section data to display
    private void setSectionData(Section sectionData) {
        Section.SectionData pageSectionData = sectionData.getSectionData();
        // The first card's type sets the poster type for the whole grid; callers reach this only
        // after checking that the card list is non-empty.
        mPosterType = PosterType.getPosterType(pageSectionData.getCards().get(0).getCardType());
        contentItems = pageSectionData.getCards();
        lastIndex = pageSectionData.getLastIndex();
        // lastIndex, hasMoreData and sectionCode are the paging state that loadMoreAPI and the
        // selection listener read.
        hasMoreData = pageSectionData.getHasMoreData();
        sectionCode = sectionData.getSectionInfo().getCode();
    }

    /**
     * Fetches up to MAX_ITEMS_COUNT cards starting from lastIndex. Only the first SectionData
     * returned is used; its cards replace contentItems and are appended through loadContent. An
     * empty result or a failure leaves the paging state unchanged, so a later selection can ask
     * again.
     */
    private void loadMoreAPI(String sectionCode, String targetPath) {
        if (!apiCallInProgress) {
            if (mOttSDK == null) {
                mOttSDK = OttSDK.getInstance();
            }
            apiCallInProgress = true;
            mOttSDK.getMediaManager().getPageSectionContent(targetPath, sectionCode, lastIndex, MAX_ITEMS_COUNT, null, null, new MediaCatalogManager.MediaCatalogCallback<List<Section.SectionData>>() {
                @Override
                public void onSuccess(List<Section.SectionData> sectionDataList) {
                    if (isAdded() && sectionDataList.size() > 0) {

                        Section.SectionData data = sectionDataList.get(0);
                        lastIndex = data.getLastIndex();
                        contentItems = data.getCards();
                        hasMoreData = data.getHasMoreData();
                        loadContent();
                    }
                    apiCallInProgress = false;
                }

                @Override
                public void onFailure(com.yupptv.ottsdk.model.Error error) {
                    apiCallInProgress = false;
                }
            });
        }
    }

    private void setupEventListener() {
        // Must run after initFragment, which creates mVerticalGridSupportFragment.
        mVerticalGridSupportFragment.setOnItemViewClickedListener(new ItemViewClickedListener());
        mVerticalGridSupportFragment.setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * Builds the presenter and adapter on first use and appends the current contentItems. It then
     * reveals and focuses the grid and hides the progress indicator.
     */
    private void loadContent() {
        if (contentItems != null) {
            if (mAdapter == null) {
                // set appropriate presenter
                if (mPosterType != null) {
                    switch (mPosterType) {
                        case SHEET_POSTER:
                            mPresenter = new SheetPresenter(getActivity());
                            ((SheetPresenter) mPresenter).isViewAll(true);
                            break;
                        case PINUP_POSTER:
                            String userId = "";
                            if (userId.equalsIgnoreCase("sevenstar") && navFromPath.equalsIgnoreCase("")) {
                                mPresenter = new LiveCardPresenter(getActivity());
                                ((LiveCardPresenter) mPresenter).isViewAll(true);
                            } else {
                                mPresenter = new PinUpPresenter(getActivity());
                                ((PinUpPresenter) mPresenter).isViewAll(true);
                            }
                            break;
                        case LIVE_POSTER:
                            mPresenter = new LiveCardPresenter(getActivity());
                            ((LiveCardPresenter) mPresenter).isViewAll(true);
                            break;
                        case ROLLER_POSTER:
                            mPresenter = new RollerPresenter(getActivity());
                            break;
                        case CONTENT_POSTER:
                            mPresenter = new ContentPresenter(getActivity());
                            ((ContentPresenter) mPresenter).isViewAll(true);
                            break;
                        case COMMON_POSTER:
                            mPresenter = new CommonPresenter(getActivity());
                            ((CommonPresenter) mPresenter).isViewAll(true);
                            break;
                        default:
                            break;
                    }
                }
                if (getActivity() != null) {
                    // runOnUiThread runs the action at once when already on the main thread, so in
                    // that case the loop below adds to the new adapter in the same call.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // create ArrayObjectAdapter with created presenter and add it to VerticalGridSupportFragment
                            mAdapter = new ArrayObjectAdapter(mPresenter);
                            mVerticalGridSupportFragment.setAdapter(mAdapter);
                        }
                    });
                }
            }
            // Cards are appended, not replaced, so each load-more batch extends the grid.
            for (Object data : contentItems) {
                if (null != mAdapter) {
                    mAdapter.add(data);
                }
            }
        }
        // The grid presenter binds the grid invisible. The first load shows it after
        // Constants.DEFAULT_WAIT_300 and then focuses it, while later loads just refocus.
        if (mVerticalGridView.getVisibility() != View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVerticalGridView.setVisibility(View.VISIBLE);
                    //to make focus on first item
                    mVerticalGridView.requestFocus();
                }
            }, Constants.DEFAULT_WAIT_300);
        } else {
            //to make focus on first item
            mVerticalGridView.requestFocus();
        }
        showProgress(false);
    }

    // to update top header with title and subtitle
    void updateTopHeaderVisibility(int index) {
        // The header shows while the selection is in the first row. With 4 columns, index 3 keeps
        // it visible, and index 4 hides it when the adapter has cards. An empty title hides it at
        // every index.
        if (top_view != null) {
            int currentVisibility = View.GONE;
            if (!title.isEmpty()) {
                // Keeps the header visible while the selection is in the first row
                if (index >= COLUMNS) {
                    if (mAdapter != null) {
                        if (mAdapter.size() != 0) {
                            currentVisibility = View.GONE;
                        } else {
                            currentVisibility = View.VISIBLE;
                        }
                    } else {
                        currentVisibility = View.VISIBLE;
                    }
                } else {
                    currentVisibility = View.VISIBLE;
                }
            }
            top_view.setVisibility(currentVisibility);
        }
    }

    /**
     * Opens the global search from the search icon.
     */
    public void setSearchIcon(View rootView) {
        ImageView imageView = rootView.findViewById(R.id.search_icon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current targetPath is handed to search, and the grid and header stay hidden
                // until onResume shows them again.
                NavigationUtils.navigateToSearch(getActivity(), targetPath);
                hideShowFragment(false);
                isSearchIconClicked = true;
            }
        });
    }

    /**
     * Showing does not force the header on; it reapplies the first-row rule for the current
     * selection.
     */
    public void hideShowFragment(boolean visible) {
        if (visible) {
            grid_fragment.setVisibility(View.VISIBLE);
            updateTopHeaderVisibility(selectedItemIndex);
        } else {
            grid_fragment.setVisibility(View.INVISIBLE);
            top_view.setVisibility(View.INVISIBLE);
        }
    }

    // Sets number of columns according to poster type
    private void setNumberOfColumns() {
        // Only roller posters change the count; all other types keep the current COLUMNS.
        if (mPosterType != null) {
            //for 6 columns
            switch (mPosterType) {
                case ROLLER_POSTER:
                    COLUMNS = 6;
                    break;
                default:
                    break;
            }
            //Assuming COLUMNS * 5 is total display items of max possible poster views.
            MAX_ITEMS_COUNT = COLUMNS * 5;
        }
        // A new grid presenter is installed on each call so a changed column count takes effect;
        // the child fragment's title stays hidden because this fragment has its own header.
        CustomVerticalGridPresenter gridPresenter = new CustomVerticalGridPresenter(1);
        gridPresenter.setNumberOfColumns(COLUMNS);
        gridPresenter.setShadowEnabled(false);
        mVerticalGridSupportFragment.setGridPresenter(gridPresenter);
        mVerticalGridSupportFragment.showTitle(false);
    }

    // Runnable that runs request focus. Executed when the focus for the card should be requested.
    private final Runnable requestFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVerticalGridView != null) {
                mVerticalGridView.requestFocus();
            }
        }
    };

    /**
     * With reload false, replaces the card equal to the given one, or the selected card if none
     * matches, and redraws that one position. When that index is at most
     * Constants.ITEM_REQUEST_COUNT, it sets a preference flag to reload row data. With reload
     * true, it drops the local items and fetches the page again. Nothing happens before the grid
     * and adapter exist, and any exception is ignored.
     */
    public void notifyDataSetChange(Card card, boolean reload) {
        if (mVerticalGridView != null) {
            if (mAdapter != null) {
                try {
                    if (!reload) {
                        // indexOf relies on Card equality; a card not found gives -1, and the
                        // replacement falls back to selectedItemIndex.
                        int index = mAdapter.indexOf(card);
                        if (index == -1) {
                            index = selectedItemIndex;
                            mAdapter.replace(selectedItemIndex, card);
                        } else {
                            mAdapter.replace(index, card);
                        }
                        mAdapter.notifyArrayItemRangeChanged(index, 1);

                        if (index <= Constants.ITEM_REQUEST_COUNT) {
                            PreferenceUtils.instance(getActivity()).setBooleanPreference("pref_key_reload_row_data", true);
                        }
                    } else {
                        clearLocalData();
                        makeAPIRequest();
                    }
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * Each click passes the item to NavigationUtils.performItemClickNavigation.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            NavigationUtils.performItemClickNavigation(getActivity(), item, false, null);
        }
    }

    /**
     * Tracks the selection and asks for more cards once it comes within three rows of the last
     * loaded card. For example, with 4 columns and 20 cards, selecting index 8 (20 - 12) triggers
     * paging.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {

            selectedItemIndex = mAdapter.indexOf(item);
            updateTopHeaderVisibility(selectedItemIndex);

            if (hasMoreData && selectedItemIndex >= (mAdapter.size() - (COLUMNS * 3))) {
                requestContent(true);
            }
        }
    }

    /**
     * Captures the inner VerticalGridView when the grid binds, for the focus and visibility
     * handling above, and hides it on each bind until loadContent reveals it.
     */
    private class CustomVerticalGridPresenter extends VerticalGridPresenter {
        private CustomVerticalGridPresenter(int zoomFactor) {
            super(zoomFactor, true);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            super.onBindViewHolder(viewHolder, item);
            mVerticalGridView = ((VerticalGridPresenter.ViewHolder) viewHolder).getGridView();

            mVerticalGridView.setVisibility(View.INVISIBLE);
        }
    }
}
