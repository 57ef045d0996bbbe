/*
 * Shows a catalog page fetched through the OTT SDK as leanback rows of cards; on the home page it
 * also adds a search header, a banner row and a menu row at the top. Bundle arguments choose the
 * page and may supply its data, so no request is needed. makeAPIRequest feeds createListRows,
 * which turns sections into ListRowWithControls models in listRows, and loadRows appends any
 * models not yet in the rows adapter. The code relies on list index, adapter position and header
 * id staying equal. Sections that arrive empty but report more data are queued and fetched four at
 * a time as selection nears the last rows. Reloads reset all row state and run on a fifteen-minute
 * timer, on resume when stale or flagged in preferences, and after sign-in, sign-up or sign-out
 * results.
 */
package com.evvatec.tvapp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.data.factory.RowAdapterFactory;
import com.evvatec.tvapp.enums.PageType;
import com.evvatec.tvapp.enums.PosterType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.activity.MainActivity;
import com.evvatec.tvapp.ui.interfaces.ErrorCallback;
import com.evvatec.tvapp.ui.widget.helper.HeaderItemWithControls;
import com.evvatec.tvapp.ui.widget.helper.ListRowWithControls;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.ClientConfiguration;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.OttCLog;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.evvatec.tvapp.util.UiUtils;
import com.evvatec.tvapp.util.analytics.AnalyticsHelper;
import com.evvatec.tvapp.util.Constants;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.enums.Device;
import com.yupptv.ottsdk.managers.Application.AppManager;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Banner;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.ContentPage;
import com.yupptv.ottsdk.model.Filter;
import com.yupptv.ottsdk.model.Menu;
import com.yupptv.ottsdk.model.PageData;
import com.yupptv.ottsdk.model.Section;
import com.yupptv.ottsdk.model.Tabs;
import com.yupptv.ottsdk.model.TabsInfo;
import com.yupptv.ottsdk.model.User;
import com.yupptv.ottsdk.rest.network.RestAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SectionFragment extends BaseFragment {

    /**
     * Batch size for load-more requests, and also how near the end of the adapter a selection must
     * be to start the next batch (see onItemSelected).
     */
    private static final int MAX_SECTIONS = 4;
    /**
     * Number of loadHomeRows calls needed before it runs loadRows. On the home page
     * requestBanners, requestMenus and createListRows each make one call, so the third call
     * completes the set.
     */
    private static final int TOTAL_HOME_API_CALLS = 3;
    /**
     * Row models in display order. loadRows treats the adapter's size as the index of the next
     * model to show, and the view-all click uses a row id as an index here, so index, adapter
     * position and header id are expected to match.
     */
    private final List<ListRowWithControls> listRows = new ArrayList<>();
    /**
     * Sections that arrived with no cards but report more data. processLoadMoreSections takes them
     * from the front in batches, and the success callback removes the ones fetched.
     */
    private final List<Section> loadMoreSections = new ArrayList<>();
    /**
     * Main-thread handler used only for requestFocusRunnable, so a pending post can be removed
     * before a new one is posted or when the view is destroyed.
     */
    private final Handler requestHandler = new Handler();
    /**
     * Next row id, incremented for each banner, menu and section row created. reloadData resets it
     * to 0 together with listRows, so ids again start at the first list index.
     */
    private int HEADER_ID = 0;
    private boolean showTopView = false;
    /**
     * Page code from the bundle's menu_item_code. "home" adds the search header, banner row and
     * menu row, while "mylibrary", "favourites" and "recordings" get their own empty-state
     * handling.
     */
    public String targetPage = "";
    /**
     * Breadcrumb passed to view-all navigation, built once in getBundleData. For example, source
     * "Home" and title "Movies" give "Home>Movies", and no source gives just "Movies".
     */
    private StringBuilder sourceScreenBuilder = new StringBuilder();
    /**
     * True while queued sections remain after the current batch. It also keeps both page requests
     * from clearing listRows while paging is in progress.
     */
    private boolean loadMore = false;
    private boolean isSearchIconClicked = false;
    private boolean hasMenuRow = false;
    private boolean hasBannerRow = false;
    /**
     * Gate for load-more. It is false until sections are processed and while a batch request is in
     * flight, so selection events cannot start overlapping requests.
     */
    private boolean processSectionData = false;
    private boolean isMenuRowAdded = false;
    /**
     * Counts loadHomeRows calls since the last reset. It is compared with TOTAL_HOME_API_CALLS and
     * set back to 0 in reloadData.
     */
    private int COUNTER_HOME_API_CALL = 0;
    private boolean isRecordingErrorMessageShow = false;
    /**
     * Adapter position of the last clicked row. notifyDataSetChange also uses it as an index into
     * listRows.
     */
    private int rowItemNumberClicked = 0;
    private boolean disableCashing = false;
    private boolean catchUpDetail = false;
    private List<Banner> banners = new ArrayList<>();
    /**
     * Row position to restore after a reload; -1 means none. requestFocusRunnable applies it once
     * and then clears it.
     */
    private int lastSelectedRowIndex = -1;
    /**
     * Start time of the last request in milliseconds, or 0 before the first one. onResume compares
     * it with INTERVAL to decide whether the data is stale.
     */
    private long dataLoadTime = 0;
    /**
     * Set by hideShowFragment. While it is false, focus requests and selection handling are
     * skipped.
     */
    private boolean fragmentVisibility = true;
    private RowsSupportFragment mRowsFragment;
    private ArrayObjectAdapter mRowsAdapter;
    private List<PageData> mPageDataList;
    private Timer timer;
    private  FragmentActivity mActivity;
    private TabsInfo mTabsInfo;
    private List<Tabs> mTabsList;
    private List<Banner> mBannerList;
    private List<Card> buttonPosterList;
    private String code, pageType;
    private Bundle mBundle;
    private ScreenType mScreenType;
    private RelativeLayout mPreLoginLayout;
    private FrameLayout frameLayout, section_rows_fragment, top_view;
    private String title, sourceScreen;
    private TextView mPreLoginMessage;
    private OttSDK mOttSDK;
    private Button action_sign_in;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The arguments are read here so that targetPage, title and showTopView are set before
        // onCreateView inflates the header that depends on them.
        mActivity =getActivity();
        mBundle = getArguments();
        getBundleData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_section, container, false);
        // initFragment creates the rows fragment and adapter that onStart, the API callbacks and
        // loadRows use, so it must run first. The auto-refresh timer starts here and is cancelled
        // in onDestroyView.
        initFragment(view);
        initTimeIndicatorTimer();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first request is posted 100 ms later on the current thread's looper, so it runs
        // after this callback returns rather than inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                makeAPIRequest();
            }
        },100);

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStart() {
        super.onStart();

        Resources res = getResources();
        VerticalGridView gridView = mRowsFragment.getVerticalGridView();

        // Default offset for the selected row. The home page, which carries the search header,
        // uses a separate dimension.
        int top_margin = (res.getDimensionPixelSize(R.dimen.section_rows_fragment_align_top));

        if (targetPage.equalsIgnoreCase("home")) {
            top_margin = (res.getDimensionPixelSize(R.dimen.home_section_rows_fragment_align_top));
        }

        // Pins the selected row a fixed pixel distance from the top. Both percent values are -1,
        // which disables percentage alignment, and window alignment 0 aligns without regard to the
        // grid's edges.
        gridView.setItemAlignmentOffset(0);
        gridView.setItemAlignmentOffsetPercent(-1);
        gridView.setWindowAlignmentOffset(top_margin);
        gridView.setWindowAlignmentOffsetPercent(-1);
        gridView.setWindowAlignment(0);
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);
    }

    @Override
    public void onResume() {
        super.onResume();

            // Only MainActivity's top fragment refreshes here; the cast expects the host to be
            // MainActivity.
            if (mActivity != null
                    && ((MainActivity) mActivity).isThisTopFragment(this)) {
                try {
                    // Refreshes the header's sign-in button, which is visible only when no
                    // logged-in user is stored; errors are ignored.
                    if (action_sign_in != null) {
                        if ("".equalsIgnoreCase("sevenstar")) {
                            action_sign_in.setVisibility(View.INVISIBLE);
                        } else {
                            if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                                action_sign_in.setVisibility(View.INVISIBLE);
                            } else {
                                action_sign_in.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // Rows and focus are restored only when the main browse container holds a
                // SectionFragment or ViewPagerFragment. A failed lookup leaves target null and
                // skips this step.
                Fragment target = null;
                try {
                    target  = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
                }catch (Exception e) {}

                if ((section_rows_fragment != null) && (target != null) && ((target instanceof SectionFragment) || (target instanceof ViewPagerFragment))) {
                    requestFocusItems();
                    if (isSearchIconClicked) isSearchIconClicked = false;
                    hideShowFragment(true);
                }

            PreferenceUtils pUtils = PreferenceUtils.instance(mActivity);
            pUtils.setBooleanPreference("pref_key_reload_grid_data", false);

                // Reloads once at least INTERVAL (15 minutes) has passed since the last request,
                // saving the selected row first so the focus runnable can return to it. The step
                // is skipped when pref_key_reload_data is set, because the block below reloads in
                // that case.
                if (mRowsFragment != null && dataLoadTime > 0) {
                    if ((System.currentTimeMillis() - dataLoadTime) >= INTERVAL) {
                        this.lastSelectedRowIndex = mRowsFragment.getSelectedPosition();
                        boolean reloadData =  pUtils.getBooleanPreference("pref_key_reload_data");
                        if (!reloadData)
                            reloadData();
                    }
                }

                // Flagged reload, triggered by pref_key_reload_data, or by
                // pref_key_reload_home_data on any page except mylibrary. The flags are cleared
                // after reloading so the next resume does not repeat it.
                boolean reloadData =  pUtils.getBooleanPreference("pref_key_reload_data");
                if (reloadData || (targetPage!=null && !targetPage.equalsIgnoreCase("mylibrary") && pUtils.getBooleanPreference("pref_key_reload_home_data"))) {
                    disableCashing = true;
                    this.lastSelectedRowIndex = mRowsFragment.getSelectedPosition();
                    getPageContentByTargetSecondCall();
                    reloadData();
                    pUtils.setBooleanPreference("pref_key_reload_data", false);
                    if (targetPage!=null &&  !targetPage.equalsIgnoreCase("mylibrary") && pUtils.getBooleanPreference("pref_key_reload_home_data")) {
                        pUtils.setBooleanPreference("pref_key_reload_home_data", false);
                    }
                }
            }
    }

    @Override
    public void onDestroyView() {
        // Stops the pending focus post and the refresh timer so neither runs against views that no
        // longer exist.
        requestHandler.removeCallbacks(requestFocusRunnable);
        cancelTimeBarTimer();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a sign-in, sign-up or sign-out that returned RESULT_OK, the page is rebuilt for
        // the new user state. The home reload flag is cleared first, so the onResume check does
        // not reload again for that flag.
        if (requestCode == Constants.REQUEST_CODE_SIGN_IN || requestCode == Constants.REQUEST_CODE_SIGN_UP || requestCode == Constants.REQUEST_CODE_SIGN_OUT) {
            PreferenceUtils pu = PreferenceUtils.instance(mActivity);
            if (resultCode == Activity.RESULT_OK) {
                OttCLog.d("SectionFragmet","#3 - reload data");
                if (targetPage!=null &&  !targetPage.equalsIgnoreCase("mylibrary") && pu.getBooleanPreference("pref_key_reload_home_data")) {
                    pu.setBooleanPreference("pref_key_reload_home_data", false);
                }
                reloadData();
            }
        }
    }

    /**
     * Selects the menu row without animation. loadRows puts it at position 1 when a banner row
     * occupies 0, and at 0 otherwise. Nothing happens if no menu row was added.
     */
    public void requestFocusMenuRow() {
        if (hasMenuRow) {
            if (banners != null && hasBannerRow) {
                mRowsFragment.setSelectedPosition(1, false);
            } else {
                mRowsFragment.setSelectedPosition(0, false);
            }
        }
    }

    public void requestFocusItems() {
        // Removing first keeps at most one focus request queued; the post defers it to a later
        // pass of the main looper.
        requestHandler.removeCallbacks(requestFocusRunnable);
        requestHandler.post(requestFocusRunnable);
    }

    /**
     * Saves the current row for requestFocusRunnable to restore, then reloads the page.
     */
    public void setCashing(boolean disableCashing) {
        this.lastSelectedRowIndex = mRowsFragment.getSelectedPosition();
        this.disableCashing = disableCashing;
        getPageContentByTargetSecondCall();
        reloadData();
    }

    /**
     * Resets every piece of row state before makeAPIRequest, so the counter, header ids, list
     * indexes and adapter positions all start again from 0. Nulling mPageDataList makes
     * makeAPIRequest fetch from the network instead of reusing the page data it holds.
     * initFragment must have run first, since the views and adapter are used without null checks.
     */
    public void reloadData() {
        mPreLoginLayout.setVisibility(View.GONE);
        showProgress(true);
        isMenuRowAdded = false;
        hasBannerRow = false;
        hasMenuRow = false;
        processSectionData = false;
        loadMoreSections.clear();
        HEADER_ID = 0;
        listRows.clear();
        loadMore = false;
        COUNTER_HOME_API_CALL = 0;
        mRowsAdapter.clear();
        mPageDataList = null;
        makeAPIRequest();
        dataLoadTime = System.currentTimeMillis();

        if (action_sign_in != null) {
            if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                action_sign_in.setVisibility(View.INVISIBLE);
            } else {
                action_sign_in.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the arguments. When tabs_info shows tabs, the top header is hidden and item_code is
     * kept; createListRows uses it in the Details case to pick the tab's sections.
     */
    private void getBundleData() {
        if (mBundle != null) {
            if (mBundle.containsKey("screen_type")) {
                mScreenType = ScreenType.getType(mBundle.getString("screen_type"));
            }
            if (mBundle.containsKey("screen_source")) {
                sourceScreen = mBundle.getString("screen_source");
            }

            title = mBundle.getString("screentitle");
            showTopView = true;

            if (mBundle.containsKey("menu_item_code")) {
                targetPage = mBundle.getString("menu_item_code");
                if (sourceScreen != null && !sourceScreen.isEmpty()) {
                    sourceScreenBuilder.append(sourceScreen).append(">").append(title);
                } else {
                    sourceScreenBuilder.append(title);
                }
            }
            // Page data passed in the bundle lets makeAPIRequest build rows without a network
            // request.
            if (mBundle.containsKey("page_data")) {
                mPageDataList = mBundle.getParcelableArrayList("page_data");
            }
            if (mBundle.containsKey("page_type")) {
                pageType = mBundle.getString("page_type");
            }
            if (mBundle.containsKey("banner_data")) {
                mBannerList = mBundle.getParcelableArrayList("banner_data");
            }

            if (mBundle.containsKey("tabs_info")) {
                mTabsInfo = mBundle.getParcelable("tabs_info");
                if (mTabsInfo != null && mTabsInfo.getShowTabs()) {
                    showTopView = false;
                    code = mBundle.getString("item_code");
                }
            }

            if (mBundle.containsKey("my_recording_error_show")) {
                isRecordingErrorMessageShow = mBundle.getBoolean("my_recording_error_show", false);
            }
        }
    }

    private void initFragment(View view) {
        initBasicViews(view);

         // The inflated view has no parent yet, so getRootView returns the view itself, and
         // addHeaderView adds headers to it as children.
         frameLayout = (FrameLayout) view.getRootView();
         section_rows_fragment = (FrameLayout) view.findViewById(R.id.section_rows_fragment);

        if("".equalsIgnoreCase("sevenstar")) {
            section_rows_fragment.setPadding(0,30,0,0);
        }

        addHeaderView(view);

        // Reuses a rows fragment already attached to the container, for example after recreation,
        // instead of adding a second one.
        FragmentManager fm = getChildFragmentManager();
        if (fm.findFragmentById(R.id.section_rows_fragment) == null) {
            mRowsFragment = new RowsSupportFragment();
            fm.beginTransaction().replace(R.id.section_rows_fragment, mRowsFragment).commit();
        } else {
            mRowsFragment = (RowsSupportFragment) fm.findFragmentById(R.id.section_rows_fragment);
        }
        mRowsFragment.setOnItemViewSelectedListener(mOnItemViewSelectedListener);
        mRowsFragment.setOnItemViewClickedListener(mOnItemViewClickedListener);
        mRowsFragment.setExpand(true);

        // Rows use a small focus zoom and no shadow. mRowsAdapter is the single adapter that
        // loadRows, reloadData and the listeners share.
        ListRowPresenter mPresenter = new ListRowPresenter(1);
        mPresenter.setShadowEnabled(false);
        mRowsAdapter = new ArrayObjectAdapter(mPresenter);
        mRowsFragment.setAdapter(mRowsAdapter);

        mPreLoginLayout = (RelativeLayout) view.findViewById(R.id.pre_login_relativelayout);
        mPreLoginMessage = (TextView) view.findViewById(R.id.pre_login_relativemessage);


        AppCompatButton mActionSignIn = (AppCompatButton) view.findViewById(R.id.pre_login_relative_action_sign_in);
        AppCompatButton mActionSignUp = (AppCompatButton) view.findViewById(R.id.pre_login_relative_action_sign_up);
        mActionSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigateToSignIn(getActivity(), ScreenType.SIGNIN.getValue());
            }
        });
        // The sign-up button is hidden only when the app configuration gives a showSignup value
        // other than "true"; a missing value keeps it.
        AppManager appManager = OttSDK.getInstance().getApplicationManager();
        if (appManager != null) {
            String showSignup = appManager.getAppConfigurations().getShowSignup();
            if (showSignup != null && !showSignup.equalsIgnoreCase("true")) {
                mActionSignUp.setVisibility(View.GONE);
            }
        }

        mActionSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigateToSignUp(getActivity());
            }
        });

        // The progress indicator stays until loadRows or an error handler hides it.
        showProgress(true);
    }

    @SuppressLint("SetTextI18n")
    private void addHeaderView(View view) {
        // Builds the top header only when showTopView is set, meaning no tabs are shown. The home
        // page gets a search bar with a focus-highlighted icon and a sign-in button. Any other
        // page gets a title header with a search icon, but only when a title was given.
        if (mActivity != null && showTopView) {
            LayoutInflater mInflater = LayoutInflater.from(mActivity);
            if (targetPage.equalsIgnoreCase("home")) {
                frameLayout.addView(mInflater.inflate(R.layout.header_layout_home_search, frameLayout, false));
                top_view = (FrameLayout) view.findViewById(R.id.top_search_view);
                TextView search_hint = (TextView) view.findViewById(R.id.search_hint);
                ImageView search_icon = (ImageView) view.findViewById(R.id.search_icon);
                Resources resources = getResources();
                final int search_hover_text_color = resources.getColor(R.color.search_hover_text_color);
                final int search_text_color = resources.getColor(R.color.search_text_color);
                search_icon.setBackgroundResource(R.drawable.ic_search_static);

                // Swaps the icon and the hint color on focus, so the search bar shows where D-pad
                // focus is.
                search_icon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            search_icon.setBackgroundResource(R.drawable.ic_search_hover);
                            search_hint.setTextColor(search_hover_text_color);
                        } else {
                            search_icon.setBackgroundResource(R.drawable.ic_search_static);
                            search_hint.setTextColor(search_text_color);
                        }
                    }
                });

                // Hides the rows before opening search. The flag lets onResume reset it when the
                // user comes back.
                search_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideShowFragment(false);
                        isSearchIconClicked = true;
                        NavigationUtils.navigateToSearch(getActivity(), targetPage);
                    }
                });

                action_sign_in = (Button) view.findViewById(R.id.action_sign_in);
                if ("".equalsIgnoreCase("sevenstar")) {
                    action_sign_in.setVisibility(View.INVISIBLE);
                } else {
                    if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                        action_sign_in.setVisibility(View.INVISIBLE);
                    } else {
                        action_sign_in.setVisibility(View.VISIBLE);
                    }
                }

                action_sign_in.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsHelper.getInstance().logAnalyticsEvents(ScreenType.SIGNIN_BUTTON,"Home");
                        NavigationUtils.navigateToSignIn(getActivity(), ScreenType.SIGNIN.getValue());
                    }
                });
            } else {
                // Three titles map to fixed display strings; any other title is shown as given.
                frameLayout.addView(mInflater.inflate(R.layout.header_layout_screen_title, frameLayout, false));
                if (title != null) {
                    if (title.equalsIgnoreCase("catchup")) {
                        ((TextView) view.findViewById(R.id.screenTitle)).setText("CATCH-UP".toUpperCase());
                    }
                    else if (title.equalsIgnoreCase("MYLibrary")){
                        ((TextView) view.findViewById(R.id.screenTitle)).setText("My Library");
                    }
                    else if(title.equalsIgnoreCase("videos")){
                        ((TextView) view.findViewById(R.id.screenTitle)).setText("Videos");
                    }
                    else {
                        ((TextView) view.findViewById(R.id.screenTitle)).setText(title);
                    }
                    top_view = (FrameLayout) view.findViewById(R.id.screen_title_view);
                    setSearchIcon(view);
                }
            }
            // top_view stays null when no title was given, and updateTopHeaderVisibility then does
            // nothing.
            if (top_view!=null)top_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Initializes the SDK first if needed, then either builds rows from the page data already held
     * or fetches the page. If init fails, an error layout with retry is shown; retry calls
     * reloadData, which runs this method again.
     */
    private void makeAPIRequest() {
        if (OttSDK.sInstance == null) {
            OttSDK.init(mActivity, ClientConfiguration.DEVICE_ID, UiUtils.getTenantBuildType(), new OttSDK.OttSDKCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    mOttSDK = OttSDK.getInstance();
                    if (mPageDataList == null) {
                        getPageContentByTarget();
                    } else {
                        createListRows(mPageDataList);
                    }
                }

                @Override
                public void onFailure(com.yupptv.ottsdk.model.Error error) {
                    // Callbacks may arrive after the fragment is detached; the isAdded check keeps
                    // them from touching views or resources.
                    if (!isAdded()) return;
                    showProgress(false);
                    showBaseErrorLayout(true, error.getMessage(), "", new ErrorCallback() {
                        @Override
                        public void onRetryClicked() {
                            showErrorView(false);
                            reloadData();
                        }
                    });
                }

                @Override
                public void onProgressChanged(double v) {

                }
            });
            OttSDK.setLogEnabled(false);
        } else {
            mOttSDK = OttSDK.getInstance();
            if (mPageDataList == null) {
                getPageContentByTarget();
            } else {
                createListRows(mPageDataList);
            }
        }
        // Records the start of the request, not its completion, as the load time.
        dataLoadTime = System.currentTimeMillis();
    }

    /**
     * Puts a banner row at the front of listRows when banners exist, so its header id and list
     * index come before the menu and sections. With no banners no row is added, but loadHomeRows
     * is still called so the home counter advances.
     */
    private void requestBanners(List<Banner> banners1, List<Banner> mBannerList) {
        if (isAdded() && (banners1 != null && banners1.size() > 0)) {
            HeaderItemWithControls mRowHeaderItem = new HeaderItemWithControls(HEADER_ID++, "banner", "banner_header_code", PosterType.BANNER.getValue(), null);
            ListRowWithControls listRow = new ListRowWithControls(mRowHeaderItem, banners);
            if (listRows.size() == 0) listRows.add(listRow);
            else listRows.add(0, listRow);
        } else if (isAdded() && mBannerList != null && mBannerList.size() > 0) {
            HeaderItemWithControls mRowHeaderItem = new HeaderItemWithControls(HEADER_ID++, "banner", "banner_header_code", PosterType.BANNER.getValue(), null);
            ListRowWithControls listRow = new ListRowWithControls(mRowHeaderItem, this.mBannerList);
            if (listRows.size() == 0) listRows.add(listRow);
            else listRows.add(0, listRow);
        }
        loadHomeRows();
    }

    /**
     * Adds the menu row once per load. It holds the application's menu list, then one entry per
     * button-poster card, then a fixed Settings entry. isMenuRowAdded is set first and is reset by
     * reloadData.
     */
    private void requestMenus() {
        if (!isMenuRowAdded) {
            isMenuRowAdded = true;
            // If the fragment is detached, the method returns before loadHomeRows, so the home
            // counter does not advance.
            if (!isAdded()) return;

            if (mActivity != null) {
                try {
                    List<Menu> menuList = mOttSDK.getApplicationManager().getMenuList();
                    try {
                        if (buttonPosterList != null && buttonPosterList.size() > 0) {
                            List<Menu> menus = new ArrayList<>();
                            // Each button-poster card becomes a menu item whose code and label are
                            // the card title and whose target path is the card's. If any card
                            // lacks these fields, the exception stops the conversion and the catch
                            // drops all of these menus.
                            for (Card card : buttonPosterList) {
                                Menu menu = new Menu();
                                card.getDisplay();
                                menu.setCode(card.getDisplay().getTitle());
                                menu.setDisplayText(card.getDisplay().getTitle());
                                menu.setTargetPath(card.getTarget().getPath());
                                menu.setImageUrl(card.getDisplay().getImageUrl());
                                menus.add(menu);

                            }
                            menuList.addAll(menuList.size(), menus);
                        }
                    } catch (Exception ex) {
                    }

                    Menu menu = new Menu();
                    menu.setDisplayText("Settings");
                    menu.setCode("Settings");
                    menuList.add(menu);

                    if (menuList.size() > 0) {
                        HeaderItemWithControls mRowHeaderItem = new HeaderItemWithControls(HEADER_ID++, "app_item_header_code", "app_item_header_code", PosterType.MENU_POSTER.getValue(), null);
                        ListRowWithControls listRow = new ListRowWithControls(mRowHeaderItem, menuList);
                        listRows.add(listRow);
                    }
                } catch (Exception ignore) {
                }
            }
            loadHomeRows();
        }
    }

    /**
     * Fetches the page with the REST cache disabled; listRows is cleared first unless a load-more
     * is pending. On success, tabs, banners and page type are stored before createListRows, which
     * reads pageType and mTabsInfo.
     */
    private void getPageContentByTarget() {
        if (!loadMore)
            listRows.clear();

        if (mOttSDK != null) {
            RestAdapter.enableCache(false);
            mOttSDK.getMediaManager().getPageContent(targetPage, new MediaCatalogManager.MediaCatalogCallback<ContentPage>() {
                @Override
                public void onSuccess(ContentPage contentPage) {
                    if (!isAdded()) return;

                    List<PageData> pageDataList = contentPage.getPageData();
                    // Finds the first section whose first card is a button_poster, keeps its cards
                    // for requestMenus, and removes that section so it is not drawn as a row. The
                    // removal happens right before break, so the loop never continues over the
                    // modified list.
                    for (PageData dt : pageDataList) {
                        Section sec = dt.getSection();
                        if (sec == null) continue;
                        Section.SectionData data = sec.getSectionData();
                        if (data == null) continue;
                        List<Card> cards = data.getCards();
                        if (cards != null && cards.size() > 0 && cards.get(0).getCardType().equalsIgnoreCase("button_poster")) {
                            buttonPosterList = cards;
                            pageDataList.remove(dt);
                            break;
                        }
                    }
                    mPageDataList = pageDataList;
                    mTabsInfo = contentPage.getTabsInfo();
                    mTabsList = mTabsInfo.getTabs();
                    mBannerList = contentPage.getBanners();
                    pageType = contentPage.getPageInfo().getPageType();
                    createListRows(contentPage.getPageData());
                    disableCashing = false;
                }

                @Override
                public void onFailure(com.yupptv.ottsdk.model.Error e) {
                    if (!isAdded()) return;
                    listRows.clear();
                    showProgress(false);
                    showBaseErrorLayout(true, e.getMessage(), "", new ErrorCallback() {
                        @Override
                        public void onRetryClicked() {
                            showErrorView(false);
                            reloadData();
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows the sign-in prompt with msg quoted as the page name.
     */
    private void showPreLoginLayout(String msg) {
        mPreLoginLayout.setVisibility(View.VISIBLE);
        mPreLoginMessage.setText("Please Sign In/Sign Up to view '" + msg + "'");
    }

    /**
     * Builds the row models. On home, banners and menus are queued first so they get the lowest
     * ids. For a Content page every section pane becomes a row; for Details, only sections listed
     * by the tab matching item_code do. Both cases show rows at once through loadRows and open the
     * load-more gate. The final loadHomeRows is the third home call; on other pages the counter
     * reaches only 1 and adds nothing.
     */
    private void createListRows(List<PageData> mPageDataList) {
        this.mPageDataList = mPageDataList;
        if (targetPage.equalsIgnoreCase("home")) {
            if (mBannerList != null && mBannerList.size() > 0) {
                banners = mBannerList;
            }
            requestBanners(banners, mBannerList);
            requestMenus();
        }
        if (pageType != null) {
            int i;
            switch (PageType.getType(pageType)) {
                case Content:
                    for (i = 0; i < mPageDataList.size(); i++) {
                        if (mPageDataList.get(i).getPaneType().equalsIgnoreCase("section")) {
                            createSingleListRow(i);
                        }
                    }
                    processSectionData = true;
                    loadRows();

                    break;
                case Details:
                    List<String> sectionCodes = new ArrayList<>();
                    // With no item_code or no matching tab, sectionCodes stays empty and no
                    // section row is created.
                    if (code != null && !code.isEmpty() && mTabsInfo != null) {
                        List<Tabs> tabsList = mTabsInfo.getTabs();
                        for (int j = 0, tabsListSize = tabsList.size(); j < tabsListSize; j++) {
                            if (code.equalsIgnoreCase(tabsList.get(j).getCode())) {
                                sectionCodes = tabsList.get(j).getSectionCodes();
                                break;
                            }
                        }
                    }

                    // The outer loop keeps the page's section order. A section whose code is
                    // listed twice in the tab is added twice.
                    for (i = 0; i < mPageDataList.size(); i++) {
                        if (mPageDataList.get(i).getPaneType().equalsIgnoreCase("section")) {
                            for (int k = 0; k < sectionCodes.size(); k++) {
                                if (mPageDataList.get(i).getSection().getSectionInfo().getCode().equalsIgnoreCase(sectionCodes.get(k))) {
                                    createSingleListRow(i);
                                }
                            }
                        }
                    }
                    processSectionData = true;
                    loadRows();
                    break;
                default:
                    break;
            }
        }
        loadHomeRows();
    }

    /**
     * Turns section i into a row, a queued load-more entry or an empty-state message, then handles
     * a page that is still empty. A row takes its card type from the first card, which decides how
     * loadRows presents it, and takes the section's controls, which decide the view-all item.
     */
    private void createSingleListRow(int i) {
        Section section = mPageDataList.get(i).getSection();
        Section.SectionData data = section.getSectionData();

        List<Card> dataList = data.getCards();
        if (dataList.size() > 0) {
            //Normal Row Item
            hideErrorView();
            Section.SectionInfo info = section.getSectionInfo();
            Section.SectionControls controls = section.getSectionControls();
            HeaderItemWithControls mRowHeaderItem = new HeaderItemWithControls(HEADER_ID++, info.getName(), targetPage, dataList.get(0).getCardType(), controls);
            ListRowWithControls listRow = new ListRowWithControls(mPageDataList.get(i).getPaneType(), mRowHeaderItem, dataList);
            listRows.add(listRow);
        } else if (data.getHasMoreData()) {
            //LoadMore
            loadMore = true;
            // A section with no cards but more data is queued; loadMore makes onItemSelected fetch
            // it later.
            loadMoreSections.add(mPageDataList.get(i).getSection());
        } else if (dataList != null && dataList.size() == 0 && targetPage != null && listRows.size() == 0 && mRowsAdapter.size() < 1 && (targetPage.equalsIgnoreCase("recordings") || isRecordingErrorMessageShow)) {
            // When no rows exist yet, an empty section shows a no-data error on the recordings
            // page, or on any page when my_recording_error_show was passed.
            showProgress(false);
            String message = getString(targetPage.equalsIgnoreCase("recordings") ? R.string.no_recording_data_found : R.string.no_data_found);
            showBaseErrorLayout(true, message, "", new ErrorCallback() {
                @Override
                public void onRetryClicked() {
                    showErrorView(true);
                    reloadData();
                }
            });
        }

        // Empty-state handling when nothing has been shown or queued as a row. mylibrary and
        // favourites show a no-content error for a logged-in user and a sign-in prompt otherwise.
        // Other named pages show nothing here, and a null targetPage shows a generic error.
        if (mRowsAdapter.size() == 0 && listRows.size() == 0) {
            if (targetPage != null) {
                if (targetPage.equalsIgnoreCase("mylibrary")) {
                    if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                        mPreLoginLayout.setVisibility(View.GONE);
                        showBaseErrorLayout(true, getString(R.string.error_no_content_found), getString(R.string.error_subtitle_content_from_subscription), new ErrorCallback() {
                            @Override
                            public void onRetryClicked() {
                                reloadData();
                            }
                        });
                    } else {
                        // For mylibrary with no logged-in user, the rows container is hidden and
                        // only the sign-in prompt remains.
                        hideErrorView();
                        section_rows_fragment.setVisibility(View.GONE);
                        showProgress(false);
                        showPreLoginLayout("");
                    }
                } else if (targetPage.equalsIgnoreCase("favourites")) {
                    if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                        mPreLoginLayout.setVisibility(View.GONE);
                        showBaseErrorLayout(true, getString(R.string.error_no_content_found), getString(R.string.error_subtitle_content_from_favourites), new ErrorCallback() {
                            @Override
                            public void onRetryClicked() {
                                reloadData();
                            }
                        });
                    } else {
                        mPreLoginLayout.setVisibility(View.VISIBLE);
                        mPreLoginMessage.setText("Please Sign In/Sign Up to view 'Favouries'");
                    }
                }
            } else {
                showBaseErrorLayout(true, getString(R.string.error_fragment_message), "", new ErrorCallback() {
                    @Override
                    public void onRetryClicked() {
                        reloadData();
                    }
                });
            }
        } else {
            mPreLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Takes up to MAX_SECTIONS queued sections and requests them as one comma-separated code list;
     * for example, codes a, b and c give "a,b,c," with a trailing comma. loadMore stays true only
     * when at least four were queued, so a later selection asks for the rest. An empty queue sends
     * no request.
     */
    private void processLoadMoreSections() {
        String sectionCodes = "";
        int limitSections = MAX_SECTIONS;
        if (loadMoreSections.size() < MAX_SECTIONS) {
            limitSections = loadMoreSections.size();
            loadMore = false;
        } else {
            loadMore = true;
        }

        for (int i = 0; i < limitSections; i++) {
            sectionCodes = sectionCodes.concat(loadMoreSections.get(i).getSectionInfo().getCode() + ",");
        }

        if (!sectionCodes.isEmpty())
            requestLoadMoreSectionData(sectionCodes);
    }

    /**
     * Requests the queued sections' content for this page with the current filters. Each returned
     * entry is paired by position with the queued section at the same index for its name and
     * controls, so the response order must follow the requested codes. Entries without cards add
     * no row.
     */
    private void requestLoadMoreSectionData(String sectionCode) {
        mOttSDK.getMediaManager().getPageSectionContent(targetPage, sectionCode, -1, 10, null, getFiltersParameter(), new MediaCatalogManager.MediaCatalogCallback<List<Section.SectionData>>() {
            @Override
            public void onSuccess(List<Section.SectionData> sectionData) {
                if (!isAdded()) return;
                int numSections = sectionData.size();
                Section.SectionData data;
                if (numSections > 0) {
                    Section section = new Section();

                    for (int i = 0; i < numSections; i++) {
                        data = sectionData.get(i);
                        section.setSectionData(data);
                        if (loadMoreSections.size() > 0) {
                            List<Card> cardList = data.getCards();
                            if (cardList.size() > 0) {
                                HeaderItemWithControls mRowHeaderItem = new HeaderItemWithControls(HEADER_ID++, loadMoreSections.get(i).getSectionInfo().getName(), targetPage, cardList.get(0).getCardType(), loadMoreSections.get(i).getSectionControls());
                                ListRowWithControls listRow = new ListRowWithControls("section", mRowHeaderItem, cardList);
                                listRows.add(listRow);
                            }
                        }
                    }

                    try {
                        // Removes the fetched sections from the front of the queue. When more
                        // entries came back than were queued, nothing is removed.
                        if (sectionData.size() <= loadMoreSections.size()) {
                            loadMoreSections.subList(0, sectionData.size()).clear();
                        }
                    } catch (Exception ignore) {
                    }

                    loadRows();
                }
                // Reopens the gate even when the response was empty, so the next selection near
                // the end can try again.
                processSectionData = true;
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error e) {
                if (!isAdded()) return;
                // On failure the gate is also reopened, and the error layout appears only if no
                // rows are shown at all.
                processSectionData = true;
                showProgress(false);
                if (mRowsAdapter.size() < 1) {
                    showBaseErrorLayout(true, e.getMessage(), "", new ErrorCallback() {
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
     * Counts finished home steps, and loadRows runs only on the call that reaches
     * TOTAL_HOME_API_CALLS. Later calls pass that count and do nothing until reloadData resets the
     * counter. synchronized covers the increment and the check together.
     */
    private synchronized void loadHomeRows() {
        COUNTER_HOME_API_CALL++;

        if (COUNTER_HOME_API_CALL == TOTAL_HOME_API_CALLS) {
            loadRows();
        }
    }

    /**
     * Appends every model in listRows past the current adapter size; for example, with 5 rows
     * shown and 8 models, indexes 5 to 7 are added. The banner row goes to position 0, once. The
     * menu row goes to 1 after a banner and to 0 otherwise. Poster rows are appended with a
     * header, plus a view-all item when their controls allow it. A row whose type is not listed
     * adds nothing, and a row that throws is skipped.
     */
    private void loadRows() {
        for (int i = mRowsAdapter.size(); i < listRows.size(); i++) {
            try {
                ListRowWithControls listRowObj = listRows.get(i);

                HeaderItem headerItem = new HeaderItem(listRowObj.getHeaderItem().getName());
                switch (PosterType.getPosterType(listRowObj.getHeaderItem().getType())) {
                    case BANNER:
                        if (!hasBannerRow) {
                            mRowsAdapter.add(0, new ListRow(listRowObj.getHeaderItem().getId(), null,
                                    new RowAdapterFactory(mActivity).getRowAdapter(listRowObj)
                                            .createListRowAdapter(false)));
                            hasBannerRow = true;
                        }
                        break;
                    case MENU_POSTER:
                        if (hasBannerRow) {
                            mRowsAdapter.add(1, new ListRow(listRowObj.getHeaderItem().getId(), null,
                                    new RowAdapterFactory(mActivity).getRowAdapter(listRowObj).createListRowAdapter(false)));
                        } else {
                            mRowsAdapter.add(0, new ListRow(listRowObj.getHeaderItem().getId(), null,
                                    new RowAdapterFactory(mActivity).getRowAdapter(listRowObj).createListRowAdapter(false)));
                        }
                        hasMenuRow = true;
                        break;

                    case BAND_POSTER:
                    case CONTENT_POSTER:
                    case ICON_POSTER:
                    case BOX_POSTER:
                    case INFO_POSTER:
                    case PINUP_POSTER:
                    case LIVE_POSTER:
                    case ROLLER_POSTER:
                    case SHEET_POSTER:
                    case COMMON_POSTER:
                    case SQUARE_POSTER:
                        mRowsAdapter.add(new ListRow(listRowObj.getHeaderItem().getId(), headerItem,
                                new RowAdapterFactory(mActivity).getRowAdapter(listRowObj).createListRowAdapter(listRowObj.getHeaderItem().getControls().getShowViewAll())));
                        break;
                }
            } catch (Exception ignore) {
            }
        }

        showProgress(false);

        // Focus goes to the rows when the fragment is visible and on top, or on a Details page
        // even when it is not on top.
        if (fragmentVisibility) {
            if (mActivity != null
                    && ((MainActivity) mActivity).isThisTopFragment(this)) {
                requestFocusItems();
            } else if (pageType != null && pageType.equals(PageType.Details.getValue())){
                requestFocusItems();
            }
        }

        try {
            if (mActivity != null
                    && ((MainActivity) mActivity).isThisTopFragment(this)) {
                // A rows container that is not VISIBLE is set to GONE. Exceptions, such as a host
                // that is not a MainActivity, are ignored.
                if (section_rows_fragment.getVisibility() != View.VISIBLE) {
                    section_rows_fragment.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the top header only while the first row is selected or the adapter is empty. For
     * example, position 2 with rows present hides it, and no selection (-1) shows it.
     */
    private void updateTopHeaderVisibility() {
        int selectedPosition = -1;
        if (null != mRowsFragment)
            selectedPosition = mRowsFragment.getSelectedPosition();

        if (top_view != null) {
            top_view.setVisibility((selectedPosition > 0 && mRowsAdapter != null &&
                    mRowsAdapter.size() != 0) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Title pages use the same search action as the home header: hide the rows, mark the click,
     * and open search for this page.
     */
    public void setSearchIcon(View view) {
        ImageView search_icon = (ImageView) view.findViewById(R.id.search_icon);
        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShowFragment(false);
                isSearchIconClicked = true;
                NavigationUtils.navigateToSearch(getActivity(), targetPage);
            }
        });

    }

    /**
     * Focuses the rows grid if this fragment is visible, its views exist and the container is
     * VISIBLE. It then restores the saved row only while that row is within the adapter. For
     * example, a saved 6 with only 4 rows is not applied and stays saved for a later run.
     */
    private final Runnable requestFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (fragmentVisibility && mRowsFragment != null && mRowsFragment.getVerticalGridView() != null && section_rows_fragment.getVisibility() == View.VISIBLE) {
                mRowsFragment.getVerticalGridView().requestFocus();
                if (lastSelectedRowIndex > -1 && lastSelectedRowIndex < mRowsAdapter.size()) {
                    mRowsFragment.setSelectedPosition(lastSelectedRowIndex);
                    lastSelectedRowIndex = -1;
                }
            }
        }
    };

    /**
     * isHiden true means show. On the top fragment the rows container becomes visible and
     * focusable, and the header follows the selection. Any other call, including true when another
     * fragment is on top, hides the header at once and the rows after 100 ms.
     */
    public final void hideShowFragment(boolean isHiden) {
        fragmentVisibility = isHiden;
        if (isHiden && mActivity != null
                && ((MainActivity) mActivity).isThisTopFragment(this)) {
            if (section_rows_fragment != null) {
                section_rows_fragment.setVisibility(View.VISIBLE);
                section_rows_fragment.setFocusable(true);
            }
            updateTopHeaderVisibility();
        } else {
            final Handler handler = new Handler();
            if (section_rows_fragment != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        section_rows_fragment.setVisibility(View.GONE);
                        section_rows_fragment.setFocusable(false);
                    }
                }, 100);
            }
            if (top_view != null) {
                top_view.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Handles each selection change while the fragment is visible and on top. It updates the
     * header, then starts the next load-more batch when the selected row's id is within
     * MAX_SECTIONS of the adapter size; for example, with 10 rows any id above 6 qualifies. The
     * gate is closed before the request, so repeated selections do not send more.
     */
    private final OnItemViewSelectedListener mOnItemViewSelectedListener = new OnItemViewSelectedListener() {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (fragmentVisibility && mActivity != null && ((MainActivity) mActivity).isThisTopFragment(SectionFragment.this)) {
                updateTopHeaderVisibility();
                if (processSectionData) {
                    if (loadMore && (row.getId() > mRowsAdapter.size() - MAX_SECTIONS)) {
                        processSectionData = false;
                        processLoadMoreSections();
                    }
                }
            }
        }
    };

    /**
     * Routes a click by item kind. Banner targets handle sign-in, sign-up and packages. Then come
     * the view-all item, pricing or package targets on any device type except FIRETV, and a home
     * target, which shows a toast. Everything else goes to the generic item navigation.
     */
    private OnItemViewClickedListener mOnItemViewClickedListener = new OnItemViewClickedListener() {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            boolean status = false;
            String itemTarget = null;
            if (item instanceof Banner) {
                itemTarget = ((Banner) item).getTarget().getPath();
                if (itemTarget != null) {
                    status = true;

                    User loggedUser = OttSDK.getInstance().getPreferenceManager().getLoggedUser();
                    AnalyticsUtils.getInstance().trackAnalyticsEvent(((MainActivity) getActivity()).getScreenType(mScreenType), null,
                            item, null, "Banners", ((MainActivity) getActivity()).getPageEventName(targetPage));

                    // Substring checks on the banner path. Sign-in and sign-up targets open the
                    // sign-in screen in the matching dialog mode for a logged-out user and show a
                    // toast otherwise. A package target opens packages. Each case returns, so no
                    // other navigation runs.
                    if (itemTarget.contains("signin")) {
                        if (loggedUser == null) {
                            NavigationUtils.navigateToSignIn(mActivity, ScreenType.SIGNIN_PACKAGE_DIALOG.getValue());
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.cast_crew_no_data_found), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    } else if (itemTarget.contains("signup")) {
                        if (loggedUser == null) {
                            NavigationUtils.navigateToSignIn(mActivity, ScreenType.SIGNUP_PACKAGE_DIALOG.getValue());
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.cast_crew_no_data_found), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    } else if (itemTarget.contains("package") || itemTarget.contains("packages")) {
                        NavigationUtils.navigateToPackages(itemTarget, getActivity(), getActivity().getSupportFragmentManager());
                        return;
                    }
                }
            }

            // The view-all item's row carries a header id that is used as an index into listRows.
            // This works while ids match list positions as HEADER_ID assigns them.
            if (item instanceof String && ((String) item).equalsIgnoreCase("viewAll")) {
                int viewAllPosition = (int) row.getId();
                if(listRows.size()>0){
                    ListRowWithControls listRow = listRows.get(viewAllPosition);
                    NavigationUtils.performViewAllNavigation(mActivity, listRow.getHeaderItem(), null, sourceScreenBuilder.toString());
                    NavigationUtils.trackEvents(getActivity(), itemTarget, null, true , null);
                }
            } else {
                if (itemTarget != null && (itemTarget.equalsIgnoreCase("pricing") || itemTarget.equalsIgnoreCase("package")) && ClientConfiguration.DEVICE_ID != Device.FIRETV) {
                    NavigationUtils.navigateToPackages(itemTarget, getActivity(), getActivity().getSupportFragmentManager());
                    NavigationUtils.trackEvents(getActivity(), itemTarget, null,false, null);
                } else if (itemTarget != null && itemTarget.equalsIgnoreCase("home")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.cast_crew_no_data_found), Toast.LENGTH_SHORT).show();
                } else {

                    String menuName = "";
                    boolean isMenu = false;
                    // Menu items navigate by their target path, which also becomes the tracked
                    // target.
                    if (item instanceof Menu) {
                        isMenu = true;
                        Menu menu = (Menu) item;
                        menu.getCode();
                        itemTarget = menu.getTargetPath();
                    }

                    // For ordinary cards, the clicked row's header name is passed to navigation
                    // and tracking, and the row's adapter position is remembered for
                    // notifyDataSetChange.
                    if (!status && !isMenu) {
                        try {
                            rowItemNumberClicked = mRowsAdapter.indexOf(row);
                            Object mRow = mRowsAdapter.get(rowItemNumberClicked);
                            if (mRow instanceof ListRow) {
                                ListRow listRow = (ListRow) mRow;
                                if (listRow != null)
                                    menuName = listRow.getHeaderItem().getName();
                            }
                        } catch (Exception ignore) {
                        }
                    }

                    NavigationUtils.performItemClickNavigation(mActivity, item, false, menuName);

                    // Banners were already tracked through AnalyticsUtils above, so they are not
                    // tracked again here.
                    if (!status) {
                        NavigationUtils.trackEvents(mActivity, itemTarget, item, false, menuName);
                    }
                }
            }
        }
    };

    private void trackEvent(final Object content) {
    }

    /**
     * Builds the filter argument from the saved filters as key:code,code entries joined by
     * semicolons. For example, genre with action and drama plus lang with en give
     * "genre:action,drama;lang:en". Entry order follows the HashMap, so it is not fixed. No
     * filters give an empty string, and a final key with no codes gives "key:".
     */
    private String getFiltersParameter() {
        String parameter = "";
        if (OttSDK.getInstance() != null) {
            HashMap<String, List<Filter.FilterItem>> map = OttSDK.getInstance().getPreferenceManager().getFiltersList();
            if (map != null && map.size() > 0) {
                for (Map.Entry<String, List<Filter.FilterItem>> entry : map.entrySet()) {
                    parameter += entry.getKey() + ":";
                    StringBuilder codeBuilder = new StringBuilder();
                    StringBuilder temp;
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        codeBuilder.append(entry.getValue().get(i).getCode()).append(",");
                    }
                    if (codeBuilder.toString().endsWith(",")) {
                        temp = new StringBuilder(codeBuilder.substring(0, codeBuilder.length() - 1));
                    } else {
                        temp = codeBuilder;
                    }
                    parameter += temp + ";";
                }
            }
        }
        if (parameter.endsWith(";")) {
            parameter = parameter.substring(0, parameter.length() - 1);
        }

        return parameter;
    }



    private void clearLocalData() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(mActivity).clearDiskCache();
                }
            });

        } catch (Exception ignore) {
        }
        if (mPageDataList != null) {
            mPageDataList.clear();
            mPageDataList = null;
        }
        if (mTabsInfo != null) {
            mTabsInfo = null;
        }
        if (mTabsList != null) {
            mTabsList = null;
        }
        if (mBannerList != null) {
            mBannerList.clear();
            mBannerList = null;
        }
    }

    /**
     * Applies the same sign-in button rule as onResume on demand; errors are ignored.
     */
    public void showLoginButton() {
        try {
            if (action_sign_in != null && !"".equalsIgnoreCase("sevenstar")) {
                if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                    action_sign_in.setVisibility(View.INVISIBLE);
                } else {
                    action_sign_in.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * With refresh set, the page is rebuilt through reloadData. Otherwise the card is appended to
     * the model of the last clicked row, with rowItemNumberClicked used as a listRows index. The
     * adapter is then notified from that position on, and focus returns to the grid. Any failure
     * is ignored.
     */
    public void notifyDataSetChange(Card mMedia, boolean refresh) {
        if (mRowsFragment != null) {
            if (mRowsAdapter != null) {
                try {
                    if (refresh) {
                        mPageDataList = null;
                        disableCashing = true;
                        reloadData();
                    } else {
                        listRows.get(rowItemNumberClicked).getData().add(mMedia);
                        mRowsAdapter.notifyArrayItemRangeChanged(rowItemNumberClicked, mRowsAdapter.size());
                        mRowsFragment.getVerticalGridView().requestFocus();
                    }
                } catch (Exception ignore) {
                }
            }
        }
    }


    private void clearPreferenceRecording(PreferenceUtils pUtils) {
        pUtils.setStringPreference("pref_key_reload_row_data_value", null);
        pUtils.setStringPreference("pref_key_start_stop_recording_sign_in_value", null);
        pUtils.setBooleanPreference("pref_key_start_stop_recording_sign_in", false);
    }

    /**
     * Fires on the timer's background thread, so the reload is posted to the UI thread. A detached
     * fragment has no activity and is skipped.
     */
    private final class TimeBarIndicator extends TimerTask {
        @Override
        public void run() {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPageDataList =null;
                        disableCashing = true;
                        reloadData();
                    }
                });
            }
        }
    }

    private void cancelTimeBarTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Refresh period and staleness limit: 15 * 60 * 1000 = 900000 ms.
     */
    private static final int INTERVAL = 15 * 60 * 1000; //15 mins

    private void initTimeIndicatorTimer() {
        TimerTask TimeTask = new TimeBarIndicator();
        // The timer's thread is a daemon. The first run comes one INTERVAL after the view is
        // created and then repeats every INTERVAL at a fixed rate.
        timer = new Timer(true);
        timer.scheduleAtFixedRate(TimeTask, INTERVAL, INTERVAL);
    }

    /**
     * Clears listRows unless a load-more is pending, then requests the page with the REST cache
     * disabled. Both callbacks ignore the result, so the reloadData call that each caller makes
     * next is what rebuilds the rows.
     */
    private void getPageContentByTargetSecondCall() {
        if (!loadMore)
            listRows.clear();

        if (mOttSDK != null) {
            RestAdapter.enableCache(false);
            mOttSDK.getMediaManager().getPageContent(targetPage, new MediaCatalogManager.MediaCatalogCallback<ContentPage>() {
                @Override
                public void onSuccess(ContentPage contentPage) {
                }

                @Override
                public void onFailure(com.yupptv.ottsdk.model.Error e) {

                }
            });
        }
    }
}
