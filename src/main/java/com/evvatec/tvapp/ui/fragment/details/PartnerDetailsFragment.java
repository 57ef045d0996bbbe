/*
 * Shows a partner's catalogue page on a TV screen as a tab strip above a stack of Leanback rows.
 * Arguments or a page-content request supply page data. Its first button-poster section becomes
 * the tabs, the banners become a top row, and every other section with cards becomes a ListRow,
 * while sections still waiting for their cards are queued. Rows are first collected in listRows
 * and only then pushed into the rows adapter, and header ids count up from HEADER_ID so that a
 * row's id is also its index in listRows. Selecting a row near the bottom fetches queued sections
 * in batches, and choosing a tab clears all of this state and requests that tab's page.
 */
package com.evvatec.tvapp.ui.fragment.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.data.factory.RowAdapterFactory;
import com.evvatec.tvapp.enums.PosterType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.activity.MainActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.ui.interfaces.ErrorCallback;
import com.evvatec.tvapp.ui.widget.helper.HeaderItemWithControls;
import com.evvatec.tvapp.ui.widget.helper.ListRowWithControls;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.ClientConfiguration;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.evvatec.tvapp.util.Constants;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.enums.Device;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Banner;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.Content;
import com.yupptv.ottsdk.model.ContentPage;
import com.yupptv.ottsdk.model.Filter;
import com.yupptv.ottsdk.model.PageData;
import com.yupptv.ottsdk.model.Section;
import com.yupptv.ottsdk.model.Tabs;
import com.yupptv.ottsdk.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class PartnerDetailsFragment extends BaseFragment implements BrowseFrameLayout.OnFocusSearchListener {

    /**
     * Age after which onResume refreshes the page: 15 × 60 × 1000 = 900,000 ms, which is fifteen
     * minutes.
     */
    private static final int INTERVAL = 15 * 60 * 1000;
    /**
     * Largest number of queued sections that one load-more request asks for.
     */
    private final int MAX_SECTIONS = 4;
    private Activity mActivity;
    private List<Tabs> mTabsList = new ArrayList<>();
    private ImageView mSearchIcon;
    private FrameLayout mTabLayoutView;
    private int selectedMenuItem = 0;
    private RowsSupportFragment mRowsFragment;
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * Rows built so far, in the order their header ids were given out; loadRows pushes new entries
     * into mRowsAdapter and the view-all click looks rows up by id here.
     */
    private final List<ListRowWithControls> listRows = new ArrayList<>();
    private BrowseFrameLayout mPartnerDetailsRowsFragment;
    /**
     * Next header id; reset to 0 whenever listRows is cleared, so ids keep matching listRows
     * positions.
     */
    private int HEADER_ID = 0;
    private boolean fragmentVisibility = true;
    /**
     * Row to reselect on the next focus request; -1 means none.
     */
    private int lastSelectedRowIndex = -1;
    private final Handler requestHandler = new Handler();
    private long dataLoadTime = 0;
    /**
     * Stops a second load-more request while one is in flight; cleared on selection and set again
     * by both request callbacks.
     */
    private boolean processSectionData = true;
    /**
     * True while queued sections remain to be fetched.
     */
    private boolean loadMore = false;
    /**
     * Sections that have more data but no cards yet, in page order; fetched from the front in
     * batches.
     */
    private final List<Section> loadMoreSections = new ArrayList<>();
    private TabLayout tabLayout;
    private ImageView mChannelIcon;
    private String partnerImageURL;
    private List<PageData> mPageDataList;
    private List<Banner> mBannerList;
    private String targetPage;
    private Context mContext;
    /**
     * Holds the screen name passed to analytics and navigation calls.
     */
    private StringBuilder sourceScreenBuilder = new StringBuilder();


    @Override
    public void onAttach(Context context) {
        // Bundle data is read here, before any view exists, so that onCreateView can build tabs
        // and rows from it.
        super.onAttach(context);
        this.mContext = context;
        mActivity = getActivity();
        getBundleData();
    }

    /**
     * Pins each selected row at a fixed pixel offset from the top, with no percentage alignment
     * and no edge snapping, and stops the grid itself from taking focus.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onStart() {
        super.onStart();
        VerticalGridView verticalGridView = mRowsFragment.getVerticalGridView();
        int offset = getResources().getDimensionPixelSize(R.dimen.section_rows_fragment_align_top);
        verticalGridView.setItemAlignmentOffset(0);
        verticalGridView.setItemAlignmentOffsetPercent(VerticalGridView.ITEM_ALIGN_OFFSET_PERCENT_DISABLED);
        verticalGridView.setWindowAlignmentOffset(offset);
        verticalGridView.setWindowAlignmentOffsetPercent(VerticalGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED);
        verticalGridView.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_NO_EDGE);
        verticalGridView.setFocusable(false);
        verticalGridView.setFocusableInTouchMode(false);
    }

    /**
     * The calls must run in this order: views and the child rows fragment first, then listeners on
     * them, then tabs and the first rows from bundle data, and only then the tab selection
     * listener, so that adding tabs does not trigger page requests. If tabs exist, targetPage
     * becomes the first tab's code. If not, the tab strip is hidden and focus goes to the rows.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_partner_details, container, false);
        initBasicViews(rootView);
        initFragment(rootView);
        setUpListener();
        setupUI();
        setUpListeners();
        try {
            if (mTabsList.size() > 0) {
                tabLayout.getTabAt(0).select();
                targetPage = ((Tabs) tabLayout.getTabAt(0).getTag()).getCode();
            } else {
                tabLayout.setVisibility(View.GONE);
                requestFocusItems();
            }
        } catch (Exception ignored) {
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A successful sign-in or sign-up sets the reload flag, which makes onResume skip its
        // timed refresh.
        if ((requestCode == Constants.REQUEST_CODE_SIGN_IN || requestCode == Constants.REQUEST_CODE_SIGN_UP) && resultCode == Activity.RESULT_OK) {
            PreferenceUtils.instance(mActivity).setBooleanPreference("pref_key_reload_data", true);
        }
    }

    /**
     * Only when this fragment is on top does it show itself and restore focus, and it reloads only
     * when data is at least INTERVAL old and the reload flag is unset. reloadData resets
     * lastSelectedRowIndex to 0, so the selected row is saved around the call. For example, if row
     * 3 was selected, it is selected again once the reload finishes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mActivity != null && ((MainActivity) mActivity).isThisTopFragment(PartnerDetailsFragment.this)) {
            hideShowFragment(true);
            requestFocusItems();
            PreferenceUtils preferenceUtils = PreferenceUtils.instance(mActivity);
            if (mRowsFragment != null && dataLoadTime > 0 && System.currentTimeMillis() - dataLoadTime >= INTERVAL) {
                lastSelectedRowIndex = mRowsFragment.getSelectedPosition();
                if (!preferenceUtils.getBooleanPreference("pref_key_reload_data")) {
                    int selectedRowIndex = lastSelectedRowIndex;
                    reloadData();
                    lastSelectedRowIndex = selectedRowIndex;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Drops any pending focus request so that it cannot run after the view is gone.
        requestHandler.removeCallbacks(requestFocusRunnable);
        super.onDestroyView();
    }

    /**
     * Reads the page data and banners passed in arguments, using the same tab extraction as
     * requestPageContent.
     */
    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("page_data")) {
            List<PageData> mPageDataList = bundle.getParcelableArrayList("page_data");
            if (mPageDataList != null) {
                mTabsList = new ArrayList<>();
                // The cards of the first button poster section become the tabs
                List<Card> pageDataCards = new ArrayList<>();
                // The button-poster section is taken out of the page list so it appears only as
                // tabs and not as a row. Removing it inside the for-each loop is followed at once
                // by break, so iteration never continues over the changed list.
                for (PageData pageData : mPageDataList) {
                    if (pageData.getSection() != null && pageData.getSection().getSectionData() != null
                            && pageData.getSection().getSectionData().getCards() != null && pageData.getSection().getSectionData().getCards().size() > 0) {
                        if (pageData.getSection().getSectionData().getCards().get(0).getCardType().equalsIgnoreCase("button_poster")) {
                            pageDataCards.addAll(pageData.getSection().getSectionData().getCards());
                            mPageDataList.remove(pageData);
                            break;
                        }
                    }
                }
                this.mPageDataList = mPageDataList;
                // Each card gives one tab: its target path is the page code to request and its
                // display title is the label.
                for (Card card : pageDataCards) {
                    Tabs tabs = new Tabs();
                    tabs.setCode(card.getTarget().getPath());
                    tabs.setTitle(card.getDisplay().getTitle());
                    tabs.setInfiniteScroll(false);
                    mTabsList.add(tabs);
                }
            }
        }

        if (bundle.containsKey("banner_data")) {
            mBannerList = bundle.getParcelableArrayList("banner_data");
            if (mBannerList != null && mBannerList.size() > 0) {
                // The banner row takes header id 0 here because listRows is still empty and
                // HEADER_ID starts at 0.
                HeaderItemWithControls headerItem = new HeaderItemWithControls(HEADER_ID++, "banner", "banner_header_code", PosterType.BANNER.getValue(), null);
                ListRowWithControls listRow = new ListRowWithControls(headerItem, mBannerList);
                if (listRows.size() == 0) {
                    listRows.add(listRow);
                } else {
                    listRows.add(0, listRow);
                }
            }
        }
        sourceScreenBuilder.append("PartnerDetails");
    }

    /**
     * Cancelling first and then posting means repeated calls in a row lead to a single focus pass.
     */
    public void requestFocusItems() {
        requestHandler.removeCallbacks(requestFocusRunnable);
        requestHandler.post(requestFocusRunnable);
    }

    /**
     * Clears every list, the adapter and the ids so the refetched page is built from scratch, and
     * stamps the load time so onResume does not refresh again right away.
     */
    private void reloadData() {
        showProgress(true);
        loadMore = false;
        HEADER_ID = 0;
        listRows.clear();
        if (mBannerList != null) {
            mBannerList.clear();
        }
        mPageDataList.clear();
        loadMoreSections.clear();
        mRowsAdapter.clear();
        dataLoadTime = System.currentTimeMillis();
        lastSelectedRowIndex = 0;
        requestPageContent();
    }

    private void setPartnerIcon() {
        Glide.with(mContext).load(partnerImageURL).into(mChannelIcon);
    }

    /**
     * Reuses an existing child rows fragment if the fragment manager still holds one, and
     * otherwise adds a new one. Either way, a fresh adapter with a small-zoom, shadowless row
     * presenter is attached, and the progress indicator shows until rows load.
     */
    private void initFragment(View rootView) {
        mTabLayoutView = (FrameLayout) rootView.findViewById(R.id.tab_layout_view);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        mChannelIcon = (ImageView) rootView.findViewById(R.id.tab_channel_icon);
        mSearchIcon = (ImageView) rootView.findViewById(R.id.search_icon);
        mPartnerDetailsRowsFragment = (BrowseFrameLayout) rootView.findViewById(R.id.rows_fragment);
        if (getChildFragmentManager().findFragmentById(R.id.rows_fragment) == null) {
            mRowsFragment = new RowsSupportFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.rows_fragment, mRowsFragment).commit();
        } else {
            mRowsFragment = (RowsSupportFragment) getChildFragmentManager().findFragmentById(R.id.rows_fragment);
        }

        mRowsFragment.setExpand(true);
        ListRowPresenter mPresenter = new ListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL);
        mPresenter.setShadowEnabled(false);
        mRowsAdapter = new ArrayObjectAdapter(mPresenter);
        mRowsFragment.setAdapter(mRowsAdapter);
        showProgress(true);
    }

    /**
     * Registers this fragment as the focus-search listener of the rows container so that
     * onFocusSearch can send focus back to the tab strip.
     */
    private void setUpListener() {
        mPartnerDetailsRowsFragment.setOnFocusSearchListener(this);
        mSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rows are hidden before search opens, which also sets fragmentVisibility to
                // false and so stops focus and load-more handling while search is in front.
                hideShowFragment(false);
                NavigationUtils.navigateToSearch(getActivity(), sourceScreenBuilder.toString());
            }
        });
        mRowsFragment.setOnItemViewSelectedListener(mOnItemViewSelectedListener);
        mRowsFragment.setOnItemViewClickedListener(mOnItemViewClickedListener);
    }

    private void setupUI() {
        for (int i = 0; i < mTabsList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setTag(mTabsList.get(i)).setText(mTabsList.get(i).getTitle()));
        }
        // Applies the font recursively, because the tab text views are nested inside the tab
        // strip's child layouts.
        changeFontInViewGroup(tabLayout, getString(R.string.lato_regular));
        parseSectionData();
    }

    void setUpListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedMenuItem = tab.getPosition();
                targetPage = ((Tabs) tab.getTag()).getCode();
                mPageDataList.clear();
                loadMoreSections.clear();
                loadMore = false;
                mRowsAdapter.clear();
                lastSelectedRowIndex = 0;
                listRows.clear();
                HEADER_ID = 0;
                requestPageContent();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void requestPageContent() {
        showProgress(true);
        // Fetches the page for targetPage. On success it repeats the tab extraction on the
        // response and adds a banner row, then parseSectionData adds the section rows. The isAdded
        // checks skip all work once the fragment has been detached.
        OttSDK.getInstance().getMediaManager().getPageContent(targetPage, new MediaCatalogManager.MediaCatalogCallback<ContentPage>() {
            @Override
            public void onSuccess(ContentPage response) {
                if (isAdded()) {
                    List<PageData> pageDataList = response.getPageData();
                    if (pageDataList != null) {
                        mTabsList = new ArrayList<>();
                        List<Card> pageDataCards = new ArrayList<>();
                        for (PageData pageData : pageDataList) {
                            if (pageData.getSection() != null && pageData.getSection().getSectionData() != null
                                    && pageData.getSection().getSectionData().getCards() != null && pageData.getSection().getSectionData().getCards().size() > 0) {
                                if (pageData.getSection().getSectionData().getCards().get(0).getCardType().equalsIgnoreCase("button_poster")) {
                                    pageDataCards.addAll(pageData.getSection().getSectionData().getCards());
                                    pageDataList.remove(pageData);
                                    break;
                                }
                            }
                        }
                        // The response list, minus the button-poster section, becomes the page
                        // data that parseSectionData walks.
                        mPageDataList = pageDataList;
                        for (Card card : pageDataCards) {
                            Tabs tabs = new Tabs();
                            tabs.setCode(card.getTarget().getPath());
                            tabs.setTitle(card.getDisplay().getTitle());
                            tabs.setInfiniteScroll(false);
                            mTabsList.add(tabs);
                        }
                    }
                    if (mBannerList != null) {
                        mBannerList.clear();
                    }
                    mBannerList = response.getBanners();
                    if (mBannerList != null && mBannerList.size() > 0) {
                        HeaderItemWithControls headerItem = new HeaderItemWithControls(HEADER_ID++, "banner", "banner_header_code", PosterType.BANNER.getValue(), null);
                        ListRowWithControls listRow = new ListRowWithControls(headerItem, mBannerList);
                        // Only a banner row is added at this point, so after a tab switch or
                        // reload it sits at index 0 with id 0, and loadRows places it at adapter
                        // position 0.
                        listRows.add(listRow);
                    }
                    parseSectionData();
                }
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                if (isAdded()) {
                    // Drops partly built rows and shows an error whose retry starts a full reload.
                    listRows.clear();
                    showProgress(false);
                    showBaseErrorLayout(true, error.getMessage(),"", new ErrorCallback() {
                        @Override
                        public void onRetryClicked() {
                            showErrorView(false);
                            reloadData();
                        }
                    });
                }
            }
        });
    }

    /**
     * Joins the codes of up to MAX_SECTIONS queued sections, each followed by a comma. For
     * example, six queued sections with codes a to f give "a,b,c,d," and loadMore stays true. Two
     * queued sections give "x,y," and loadMore becomes false because this batch empties the queue.
     * With an empty queue no request is sent.
     */
    private void processLoadMoreSections() {
        String requestData = "";
        int index = MAX_SECTIONS;
        if (loadMoreSections.size() < MAX_SECTIONS) {
            index = loadMoreSections.size();
            loadMore = false;
        } else {
            loadMore = true;
        }
        for (int i = 0; i < index; i++) {
            requestData = requestData.concat(loadMoreSections.get(i).getSectionInfo().getCode() + ",");
        }
        if (!requestData.isEmpty()) {
            requestLoadMoreSectionData(requestData);
        }
    }

    private void requestLoadMoreSectionData(String requestData) {
        // Asks for the listed section codes on the current page with the active filters. The -1
        // and 10 arguments are passed to the SDK exactly as shown.
        OttSDK.getInstance().getMediaManager().getPageSectionContent(targetPage, requestData, -1, 10, null, getFiltersParameter(), new MediaCatalogManager.MediaCatalogCallback<List<Section.SectionData>>() {

            @Override
            public void onSuccess(List<Section.SectionData> response) {
                if (isAdded()) {
                    int fetchedSectionCount = response.size();
                    if (fetchedSectionCount > 0) {
                        Section section = new Section();
                        // Response entry i is paired with queued section i for its header name and
                        // controls, so the response is taken to follow the order of the requested
                        // codes. Entries without cards add no row and use no header id.
                        for (int i = 0; i < fetchedSectionCount; i++) {
                            Section.SectionData sectionData = response.get(i);
                            section.setSectionData(sectionData);
                            if (loadMoreSections.size() > 0) {
                                List<Card> cardList = sectionData.getCards();
                                if (cardList.size() > 0) {
                                    HeaderItemWithControls headerItem = new HeaderItemWithControls(HEADER_ID++, loadMoreSections.get(i).getSectionInfo().getName(),
                                            targetPage, cardList.get(0).getCardType(), loadMoreSections.get(i).getSectionControls());
                                    ListRowWithControls listRow = new ListRowWithControls("section", headerItem, cardList);
                                    listRows.add(listRow);
                                }
                            }
                        }
                        // Removes as many entries from the front of the queue as there were
                        // response entries, and loadRows then appends only the new rows to the
                        // adapter.
                        loadMoreSections.subList(0, response.size()).clear();
                        loadRows();
                    }
                    processSectionData = true;
                    showProgress(false);
                }
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                if (isAdded()) {
                    processSectionData = true;
                    showProgress(false);
                    // A failed load-more shows the error screen only when nothing is on screen, so
                    // rows already shown stay in place.
                    if (mRowsAdapter.size() < 1) {
                        showBaseErrorLayout(true, error.getMessage(),"", new ErrorCallback() {
                            @Override
                            public void onRetryClicked() {
                                showErrorView(false);
                                reloadData();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Encodes the SDK's saved filters as "key:code,code;key:code", trimming the last comma of each
     * key and the final semicolon. For example, {genre:[a,b], lang:[c]} gives "genre:a,b;lang:c",
     * with key order following the HashMap's iteration. An empty or missing map gives "".
     */
    private String getFiltersParameter() {
        StringBuilder filter = new StringBuilder();
        if (OttSDK.getInstance() != null) {
            HashMap<String, List<Filter.FilterItem>> filtersListMap = OttSDK.getInstance().getPreferenceManager().getFiltersList();
            if (filtersListMap != null && filtersListMap.size() > 0) {
                for (Map.Entry<String, List<Filter.FilterItem>> entry : filtersListMap.entrySet()) {
                    filter.append(entry.getKey()).append(":");
                    StringBuilder filterValue = new StringBuilder();
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        filterValue.append(entry.getValue().get(i).getCode()).append(",");
                    }
                    if (filterValue.toString().endsWith(",")) {
                        filterValue = new StringBuilder(filterValue.substring(0, filterValue.length() - 1));
                    }
                    filter.append(filterValue).append(";");
                }
            }
        }
        String filters = "";
        if (String.valueOf(filter).endsWith(";")) {
            filters = filter.substring(0, filter.length() - 1);
        }
        return filters;
    }

    private void parseSectionData() {
        Section section;
        HeaderItemWithControls headerItem;
        // For each page entry, the partner logo URL is taken from the first "image" element of its
        // content rows until a URL has been found, so the logo is loaded only once. After that,
        // the entry's section becomes either a row or a queued section.
        if (mPageDataList != null && mPageDataList.size() > 0) {
            for (PageData data : mPageDataList) {
                if (partnerImageURL == null) {
                    if (data.getContent() != null) {
                        List<Content.DataRow> dataRows = data.getContent().getDataRows();
                        for (int i = 0; i < dataRows.size(); i++) {
                            Content.DataRow dataRow = dataRows.get(i);
                            if (dataRow.getElements() != null && dataRow.getElements().size() > 0) {
                                for (int j = 0; j < dataRow.getElements().size(); j++) {
                                    if (dataRow.getElements().get(j).getElementType().equalsIgnoreCase("image")) {
                                        partnerImageURL = dataRow.getElements().get(j).getData();
                                        break;
                                    }
                                }
                            }
                            // Once one row gives a URL, the icon is loaded and the remaining rows
                            // are not scanned.
                            if (partnerImageURL != null) {
                                setPartnerIcon();
                                break;
                            }
                        }
                    }
                }

                section = data.getSection();
                if (section != null) {
                    List<Card> cardList = null;
                    if (section.getSectionData() != null) {
                        cardList = section.getSectionData().getCards();
                    }
                    if (cardList != null && cardList.size() > 0) {
                        hideErrorView();
                        Section.SectionInfo sectionInfo = section.getSectionInfo();
                        Section.SectionControls sectionControls = section.getSectionControls();
                        // The header id is taken from HEADER_ID only when a row is really added,
                        // and the card type of the first card decides the poster type, and so the
                        // row presenter, for the whole row.
                        headerItem = new HeaderItemWithControls(HEADER_ID++, sectionInfo.getName(), "", cardList.get(0).getCardType(), sectionControls);
                        ListRowWithControls listRow = new ListRowWithControls(data.getPaneType(), headerItem, cardList);
                        listRows.add(listRow);
                    } else if (section.getSectionData() != null && section.getSectionData().getHasMoreData()) {
                        loadMore = true;
                        loadMoreSections.add(section);
                    }
                }
            }
        }

        loadRows();

        // Stamping the time here, after every successful build, is what onResume measures INTERVAL
        // against.
        dataLoadTime = System.currentTimeMillis();
        // Only when neither the adapter nor the pending rows hold anything is the no-content error
        // shown, with retry doing a full reload.
        if (mRowsAdapter.size() == 0 && listRows.size() == 0) {
            showBaseErrorLayout(true, getString(R.string.error_no_content_found), "", new ErrorCallback() {
                @Override
                public void onRetryClicked() {
                    reloadData();
                }
            });
        }
    }

    /**
     * Starting at the adapter's current size turns only rows appended since the last call into
     * ListRows. For example, with 5 adapter rows and 9 listRows entries, indices 5 to 8 are added.
     * Banner rows go to position 0 with no header, and other poster types are appended with a
     * header and a view-all control taken from the row's controls.
     */
    private void loadRows() {
        for (int i = mRowsAdapter.size(); i < listRows.size(); i++) {
            try {
                ListRowWithControls listRowWithControls = listRows.get(i);
                HeaderItem headerItem = new HeaderItem(listRowWithControls.getHeaderItem().getName());
                PosterType posterType = PosterType.getPosterType(listRowWithControls.getHeaderItem().getType());
                switch (posterType) {
                    case BANNER:
                        mRowsAdapter.add(0, new ListRow(listRowWithControls.getHeaderItem().getId(), null, new RowAdapterFactory(mContext).getRowAdapter(listRowWithControls).createListRowAdapter(false)));
                        break;
                    case PINUP_POSTER:
                    case BOX_POSTER:
                    case LIVE_POSTER:
                    case INFO_POSTER:
                    case COMMON_POSTER:
                    case ICON_POSTER:
                    case ROLLER_POSTER:
                    case SHEET_POSTER:
                    case BAND_POSTER:
                    case CONTENT_POSTER:
                        mRowsAdapter.add(new ListRow(listRowWithControls.getHeaderItem().getId(), headerItem, new RowAdapterFactory(mContext).getRowAdapter(listRowWithControls).createListRowAdapter(listRowWithControls.getHeaderItem().getControls().getShowViewAll())));
                        break;
                }
            } catch (Exception ignored) {

            }
        }
        showProgress(false);
        // Focus is restored only when this fragment is shown and on top, so a background load does
        // not take focus from the screen in front.
        if (fragmentVisibility && mActivity != null && ((MainActivity) mActivity).isThisTopFragment(this)) {
            requestFocusItems();
        }
    }

    /**
     * Focuses the rows grid only while the fragment and its rows container are visible. A pending
     * lastSelectedRowIndex is applied once when it is within the adapter's range, then reset to -1
     * so later focus passes keep the current row.
     */
    private final Runnable requestFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (fragmentVisibility && mRowsFragment != null
                    && mRowsFragment.getVerticalGridView() != null
                    && mPartnerDetailsRowsFragment.getVisibility() == View.VISIBLE) {
                mRowsFragment.getVerticalGridView().requestFocus();
                if (lastSelectedRowIndex > -1 && lastSelectedRowIndex < mRowsAdapter.size()) {
                    mRowsFragment.setSelectedPosition(lastSelectedRowIndex);
                    lastSelectedRowIndex = -1;
                }
            }
        }
    };


    /**
     * Walks the view tree depth first and applies the font to every TextView found at any depth
     * below the given group.
     */
    private void changeFontInViewGroup(ViewGroup view, String fontLato) {
        TextView textView;
        int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = view.getChildAt(i);
            if (TextView.class.isAssignableFrom(child.getClass())) {
                textView = (TextView) child;
                CalligraphyUtils.applyFontToTextView(textView.getContext(), textView, fontLato);
            } else if (ViewGroup.class.isAssignableFrom(child.getClass())) {
                changeFontInViewGroup((ViewGroup) view.getChildAt(i), fontLato);
            }
        }
    }

    /**
     * Triggers load-more when the selected row's id is within the last three adapter positions.
     * For example, with 10 rows, ids 7, 8 and 9 pass the "> 6" check. processSectionData is
     * cleared first so further selections do not send overlapping requests.
     */
    private OnItemViewSelectedListener mOnItemViewSelectedListener = new OnItemViewSelectedListener() {
        @Override
        public void onItemSelected(Presenter.ViewHolder holder, Object item, RowPresenter.ViewHolder rowHolder, Row row) {
            if (fragmentVisibility && mActivity != null && ((MainActivity) mActivity).isThisTopFragment(PartnerDetailsFragment.this)) {
                if (processSectionData && loadMore && row.getId() > mRowsAdapter.size() - 4) {
                    processSectionData = false;
                    processLoadMoreSections();
                }
            }
        }
    };

    /**
     * Banner targets are matched by substring: "signin" and "signup" open the sign-in screen in
     * sign-in or sign-up mode when no user is logged in, and show a toast otherwise, while
     * "package" opens packages. Then a "viewAll" item opens the list for its row, the "home"
     * target shows a toast, "pricing" or "package" opens packages except on Fire TV, and anything
     * else goes to the default item navigation.
     */
    private OnItemViewClickedListener mOnItemViewClickedListener = new OnItemViewClickedListener() {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            String target = null;
            if (item instanceof Banner) {
                target = ((Banner) item).getTarget().getPath();
                if (target != null) {
                    User user = OttSDK.getInstance().getPreferenceManager().getLoggedUser();
                    AnalyticsUtils.getInstance().trackAnalyticsEvent(((MainActivity) getActivity()).getScreenType(sourceScreenBuilder.toString()), null, item,
                            null, "Banners", ((MainActivity) getActivity()).getPageEventName(sourceScreenBuilder.toString()));
                    if (target.contains("signin")) {
                        if (user == null) {
                            NavigationUtils.navigateToSignIn(mActivity, ScreenType.SIGNIN_PACKAGE_DIALOG.getValue());
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.cast_crew_no_data_found), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    } else if (target.contains("signup")) {
                        if (user == null) {
                            NavigationUtils.navigateToSignIn(mActivity, ScreenType.SIGNUP_PACKAGE_DIALOG.getValue());
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.cast_crew_no_data_found), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    } else if (target.contains("package") || target.contains("packages")) {
                        NavigationUtils.navigateToPackages(target, getActivity(), getActivity().getSupportFragmentManager());
                        return;
                    }
                }
            }

            if (item instanceof String && ((String) item).equalsIgnoreCase("viewAll")) {
                try {
                    // The row id is used as an index into listRows, which works because ids are
                    // handed out in the same order rows are added there; ids outside the list are
                    // ignored.
                    int id = (int) row.getId();
                    if (listRows.size() > 0 && id < listRows.size()) {
                        ListRowWithControls listRowWithControls = listRows.get(id);
                        NavigationUtils.performViewAllNavigation(getActivity(), listRowWithControls.getHeaderItem(), null, sourceScreenBuilder.toString());
                    }
                } catch (Exception ignored) {
                }
            } else if (target != null && target.equalsIgnoreCase("home")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.cast_crew_no_data_found), Toast.LENGTH_SHORT).show();
            } else if (target != null && (target.equalsIgnoreCase("pricing") || target.equalsIgnoreCase("package")) && ClientConfiguration.DEVICE_ID != Device.FIRETV) {
                NavigationUtils.navigateToPackages(target, getActivity(), getActivity().getSupportFragmentManager());
            } else {
                NavigationUtils.performItemClickNavigation(getActivity(), item, false, null);
            }
        }
    };

    /**
     * This function will be used to hide/show fragment
     */
    public final void hideShowFragment(boolean toShow) {
        // Showing takes effect at once, and only when this fragment is on top. Hiding is posted to
        // run 100 ms later through a new Handler. In both cases fragmentVisibility is updated
        // immediately, which gates the focus runnable and load-more.
        fragmentVisibility = toShow;
        if (toShow && mActivity != null && ((MainActivity) mActivity).isThisTopFragment(this)) {
            if (mPartnerDetailsRowsFragment != null) {
                mPartnerDetailsRowsFragment.setVisibility(View.VISIBLE);
                mTabLayoutView.setVisibility(View.VISIBLE);
                mPartnerDetailsRowsFragment.setFocusable(true);
            }
        } else if (mPartnerDetailsRowsFragment != null) {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mPartnerDetailsRowsFragment.setVisibility(View.GONE);
                    mTabLayoutView.setVisibility(View.GONE);
                    mPartnerDetailsRowsFragment.setFocusable(false);
                }
            };
            handler.postDelayed(runnable, 100);
        }
    }

    @Override
    public View onFocusSearch(View view, final int direction) {
        // For direction 33 only, focus is moved after this pass to the tab view at
        // selectedMenuItem inside the tab strip's first child layout. Returning null in every case
        // leaves the normal focus search of BrowseFrameLayout in place.
        if (direction == 33) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    View parent = ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(selectedMenuItem);
                    if (parent != null) {
                        parent.requestFocus();
                    }
                }
            });
        }
        return null;
    }
}
