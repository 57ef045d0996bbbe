/*
 * Builds a browsable page of horizontal content rows for one menu target, using a child
 * RowsSupportFragment whose adapter is filled from page data passed in the arguments or fetched
 * through the OTT SDK. The SDK is initialised if needed and page content is requested. Each
 * section pane becomes a ListRowWithControls in listRows. On the home page a banner row and a menu
 * row are also queued, and a counter waits for all three sources before rows go into the adapter.
 * Sections that return no cards but have more data are fetched in batches as the user scrolls
 * toward the end. Data is reloaded after sign-in results, when a preference flag is set, and after
 * fifteen minutes.
 */
package com.evvatec.tvapp.ui.fragment.submenu;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.data.factory.RowAdapterFactory;
import com.evvatec.tvapp.enums.PageType;
import com.evvatec.tvapp.enums.PosterType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.activity.MainActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.ui.fragment.ViewPagerFragment;
import com.evvatec.tvapp.ui.interfaces.ErrorCallback;
import com.evvatec.tvapp.ui.widget.helper.HeaderItemWithControls;
import com.evvatec.tvapp.ui.widget.helper.ListRowWithControls;
import com.evvatec.tvapp.util.ClientConfiguration;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.evvatec.tvapp.util.UiUtils;
import com.evvatec.tvapp.util.Constants;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.enums.Device;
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

@SuppressWarnings("ConstantConditions")
public class SubMenuSectionFragment extends BaseFragment {
  /**
   * Number of loadHomeRows calls a home load makes before rows are pushed: one each from
   * requestBanners, requestMenus and the end of createListRows.
   */
  private static final int TOTAL_HOME_API_CALLS = 3;
  /**
   * 1000 * 60 * 15 = 900000 ms, which is fifteen minutes. It is the staleness limit checked in
   * onResume and also the period of the reload timer.
   */
  private static final int INTERVAL = 1000 * 60 * 15;

  private OttSDK mOttSDK;
  /**
   * Child fragment hosting the rows. It is created or reused in initFragment and configured in
   * onStart, so onStart relies on onCreateView having run.
   */
  private RowsSupportFragment mRowsFragment;


  private Bundle mBundle;
  /**
   * Adapter of the child fragment. loadRows appends section rows, puts the banner row at 0 and
   * puts the menu row right after it.
   */
  private ArrayObjectAdapter mRowsAdapter;
  private FrameLayout top_view;
  private FrameLayout section_rows_fragment;
  private FrameLayout frameLayout;
  private Button action_sign_in;


  /**
   * Menu code of the page shown, taken from the "menu_item_code" argument. The value "home"
   * switches on the search header, banners, the menu row and a different top alignment. It
   * defaults to empty so the equalsIgnoreCase calls never meet null.
   */
  private String targetPage = "";
  private String title;
  private String sourceScreen;
  private String pageType;
  /**
   * Running id given to each HeaderItemWithControls and used as the ListRow id. reloadData resets
   * it to 0 so ids restart for a fresh load.
   */
  private int HEADER_ID = 0;
  /**
   * Set when arguments are present and cleared when the tabs info asks for tabs. addHeaderView
   * inflates a header only while this is true.
   */
  private boolean showTopView = false;

  /**
   * Upper bound on how many deferred section codes go into one load-more request.
   */
  private static final int MAX_SECTIONS = 4;
  /**
   * Handler for focus requests. onDestroyView removes any pending runnable from it so the runnable
   * does not touch a destroyed view.
   */
  private final Handler requestHandler = new Handler();

  private List<PageData> mPageDataList;
  private List<Banner> mBannerList;
  private TabsInfo mTabsInfo;
  private List<Tabs> mTabsList;

  /**
   * Model of every row built so far, in display order except that the banner row is inserted at
   * the front. loadRows turns the entries from loadedRowCount onward into adapter rows.
   */
  private final List<ListRowWithControls> listRows = new ArrayList<>();
  /**
   * Sections that came back with no cards but with more data available. processLoadMoreSections
   * takes them from the front in batches.
   */
  private final List<Section> loadMoreSections = new ArrayList<>();
  /**
   * True while deferred sections remain to be requested. While it is set, getPageContentByTarget
   * does not clear listRows.
   */
  private boolean loadMore = false;
  /**
   * False while hideShowFragment has hidden the fragment. Selection handling and focus requests
   * are skipped during that time.
   */
  private boolean fragmentVisibility = true;
  private boolean isSearchIconClicked = false;
  private boolean hasMenuRow = false;
  private boolean hasBannerRow = false;
  /**
   * Gate for load-more. It is set once rows are built or once a batch request returns, whether it
   * succeeded or failed. It is cleared before a batch is requested, so only one batch request runs
   * at a time.
   */
  private boolean processSectionData = false;
  /**
   * Makes requestMenus add the menu row at most once per load cycle. reloadData clears it.
   */
  private boolean isMenuRowAdded = false;

  /**
   * Count of loadHomeRows calls in the current load. It is compared with TOTAL_HOME_API_CALLS and
   * reset by reloadData.
   */
  private int COUNTER_HOME_API_CALL = 0;

  private FragmentActivity mActivity;
  private boolean isRecordingErrorMessageShow = false;
  private Timer timer;
  /**
   * Adapter index of the row last clicked for item navigation. notifyDataSetChange appends a card
   * to the listRows entry at this index.
   */
  private int rowItemNumberClicked = 0;
  /**
   * When set, getPageContentByTarget switches off the REST cache before fetching. A successful
   * fetch clears it.
   */
  private boolean disableCashing = false;
  /**
   * Posted through requestHandler. It acts only while the fragment is visible and the rows
   * container is shown. It restores lastSelectedRowIndex once: a saved index of 3 with 8 rows
   * selects row 3, then the index is reset to -1.
   */
  private final Runnable requestFocusRunnable = new Runnable() {
    @Override public void run() {
      if (fragmentVisibility && mRowsFragment != null && mRowsFragment.getVerticalGridView() != null
          && section_rows_fragment.getVisibility() == View.VISIBLE) {
        mRowsFragment.getVerticalGridView().requestFocus();
        if (lastSelectedRowIndex > -1 && lastSelectedRowIndex < mRowsAdapter.size()) {
          mRowsFragment.setSelectedPosition(lastSelectedRowIndex);
          lastSelectedRowIndex = -1;
        }
      }
    }
  };
  private boolean catchUpDetail = false;
  /**
   * Tab code from "item_code", read only when tabs are shown. On a Details page it selects which
   * tab's section codes become rows.
   */
  private String code;
  /**
   * Banner list used for the home banner row. requestFocusMenuRow also checks it when choosing the
   * menu row position.
   */
  private List<Banner> banners = new ArrayList<>();

  /**
   * Breadcrumb passed to view-all navigation. A source of "Home" and a title of "Movies" give
   * "Home>Movies"; with no source it holds only the title.
   */
  private StringBuilder sourceScreenBuilder = new StringBuilder();
  /**
   * Row position to restore on the next focus request, or -1 for none. onResume sets it before a
   * reload of stale data.
   */
  private int lastSelectedRowIndex = -1;
  /**
   * Number of listRows entries already handed to the adapter, so repeated loadRows calls add only
   * the new entries.
   */
  private int loadedRowCount = 0;
  /**
   * Start time of the last load in milliseconds. It stays 0 until the first request, so onResume
   * cannot treat the page as stale before any load.
   */
  private long dataLoadTime = 0L;

  @Override
  public void onAttach(Context context) {
    // Arguments are parsed here, before onCreateView, because initFragment and addHeaderView
    // depend on targetPage, title and showTopView.
    super.onAttach(context);
    mActivity = getActivity();
    mBundle = getArguments();
    getBundleData();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_sub_menu_section, container, false);
    initFragment(view);
    initTimeIndicatorTimer();
    return view;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The request is posted 100 ms later instead of running at once. By then onCreateView has
    // created mRowsAdapter, which the row-building steps need.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        makeAPIRequest();
      }
    }, 100);
  }

  @SuppressLint("RestrictedApi")
  @Override
  public void onStart() {
    super.onStart();
    final Resources res = getResources();
    final VerticalGridView verticalGridView = mRowsFragment.getVerticalGridView();
    // Rows are pinned at a fixed pixel offset from the top, using a separate dimension for home.
    // Setting the percentages to -1 disables percentage alignment, so only the pixel offsets
    // apply. The grid itself is made non-focusable, and focus is requested through
    // requestFocusRunnable.
    int fragmentAlignedTop = res.getDimensionPixelSize(R.dimen.section_rows_fragment_align_top);
    if (targetPage.equalsIgnoreCase("home")) {
      fragmentAlignedTop =
          res.getDimensionPixelSize(R.dimen.home_section_rows_fragment_align_top);
    }
    verticalGridView.setItemAlignmentOffset(0);
    verticalGridView.setItemAlignmentOffsetPercent(-1);
    verticalGridView.setWindowAlignmentOffset(fragmentAlignedTop);
    verticalGridView.setWindowAlignmentOffsetPercent(-1);
    verticalGridView.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_NO_EDGE);
    verticalGridView.setFocusable(false);
    verticalGridView.setFocusableInTouchMode(false);
  }

  @Override public void onResume() {
    super.onResume();
    // Work happens only when MainActivity reports this as the top fragment, so a page covered by
    // another one does not reload or take focus.
    if (mActivity != null && ((MainActivity) mActivity).isThisTopFragment(this)) {

      try {
        if (action_sign_in != null) {
          if (!"".equalsIgnoreCase("sevenstar") && OttSDK.getInstance().getPreferenceManager().getLoggedUser() == null) {
            action_sign_in.setVisibility(View.VISIBLE);
          } else {
            action_sign_in.setVisibility(View.INVISIBLE);
          }
        }
      } catch (Exception ignored) {
      }

      Fragment topFragment = null;
      try {
        topFragment = getActivity().getSupportFragmentManager()
            .findFragmentById(R.id.main_browse_fragment);
      } catch (Exception ignored) {
      }

      // Visibility and focus are restored only when the main browse container holds this kind of
      // fragment or a ViewPagerFragment. One example is returning from search, which hid the rows
      // through hideShowFragment(false).
      if (section_rows_fragment != null
          && topFragment != null
          && (topFragment instanceof SubMenuSectionFragment || topFragment instanceof ViewPagerFragment)) {
        requestFocusItems();
        if (isSearchIconClicked) {
          isSearchIconClicked = false;
        }
        hideShowFragment(true);
      }

      PreferenceUtils preferenceUtils = PreferenceUtils.instance(mActivity);
      // Data older than INTERVAL is reloaded, and the current selection is saved first so
      // requestFocusRunnable can return to it. If the reload preference is also set, the next
      // block does the reload, so it runs only once.
      if (mRowsFragment != null && dataLoadTime > 0
          && (System.currentTimeMillis() - dataLoadTime) >= INTERVAL) {
        lastSelectedRowIndex = mRowsFragment.getSelectedPosition();
        if (!preferenceUtils.getBooleanPreference("pref_key_reload_data")) {
          reloadData();
        }
      }
      // The flag is cleared after use so the forced reload happens only once.
      if (preferenceUtils.getBooleanPreference("pref_key_reload_data")) {
        reloadData();
        preferenceUtils.setBooleanPreference("pref_key_reload_data", false);
      }
    }
  }

  @Override public void onDestroyView() {
    // The pending focus runnable and the reload timer both touch views, so both are stopped before
    // the view goes away.
    requestHandler.removeCallbacks(requestFocusRunnable);
    cancelTimeBarTimer();
    super.onDestroyView();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A successful sign-in, sign-up or sign-out changes what the page offers, so the whole page is
    // fetched again.
    if ((requestCode == Constants.REQUEST_CODE_SIGN_IN
        || requestCode == Constants.REQUEST_CODE_SIGN_UP
        || requestCode == Constants.REQUEST_CODE_SIGN_OUT)
        && resultCode == Activity.RESULT_OK) {
      reloadData();
    }
  }

  /**
   * Routes clicks. Banners with sign-in, sign-up or package targets are handled first and return.
   * A "viewAll" string item opens the full list for its row. All other cases fall through to
   * pricing, home or generic item navigation.
   */
  private OnItemViewClickedListener mOnItemViewClickedListener =
      new OnItemViewClickedListener() {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
          // target stays null for items that are not banners, so the later branches that test
          // target apply only to banners not handled above.
          String target = null;

          if (item instanceof Banner) {
            target = ((Banner) item).getTarget().getPath();
            if (target != null) {
              User user = OttSDK.getInstance().getPreferenceManager().getLoggedUser();
              // Sign-in and sign-up banners open the matching dialog only for signed-out users.
              // Signed-in users get a toast instead.
              if (target.contains("signin")) {
                if (user == null) {
                  NavigationUtils.navigateToSignIn(mActivity,
                      ScreenType.SIGNIN_PACKAGE_DIALOG.getValue());
                } else {
                  Toast.makeText(getActivity(),
                      getResources().getString(R.string.cast_crew_no_data_found),
                      Toast.LENGTH_SHORT).show();
                }
                return;
              } else if (target.contains("signup")) {
                if (user == null) {
                  NavigationUtils.navigateToSignIn(mActivity,
                      ScreenType.SIGNUP_PACKAGE_DIALOG.getValue());
                } else {
                  Toast.makeText(getActivity(),
                      getResources().getString(R.string.cast_crew_no_data_found),
                      Toast.LENGTH_SHORT).show();
                }
                return;
              } else if (target.contains("package") || target.contains("packages")) {
                NavigationUtils.navigateToPackages(target, getActivity(), getActivity()
                    .getSupportFragmentManager());
                return;
              }
            }
          }

          if (item instanceof String && ((String) item).equalsIgnoreCase("viewAll")) {
            // The row id is the HEADER_ID given when the row was built, and it is used directly as
            // an index into listRows.
            int index = (int) row.getId();
            if (listRows.size() > 0) {
              ListRowWithControls listRowWithControls = listRows.get(index);
              NavigationUtils.performViewAllNavigation(mActivity, listRowWithControls.getHeaderItem(),
                  null, sourceScreenBuilder.toString());
            }
          } else if (target != null
              && (target.equalsIgnoreCase("pricing") || target.equalsIgnoreCase("package"))
              && ClientConfiguration.DEVICE_ID != Device.FIRETV) {
            NavigationUtils.navigateToPackages(target, getActivity(), getActivity()
                .getSupportFragmentManager());
          } else if (target != null && target.equalsIgnoreCase("home")) {
            Toast.makeText(getActivity(),
                getResources().getString(R.string.cast_crew_no_data_found),
                Toast.LENGTH_SHORT).show();
          } else {
            // The clicked row's adapter index is recorded so notifyDataSetChange can later add a
            // card to that row.
            rowItemNumberClicked = mRowsAdapter.indexOf(row);
            NavigationUtils.performItemClickNavigation(mActivity, item, false, null);
          }
        }
      };

  private final OnItemViewSelectedListener mOnItemViewSelectedListener =
      new OnItemViewSelectedListener() {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
          // Acts only while visible and on top. With 10 rows in the adapter, selecting a row whose
          // id is 7 or more requests the next batch. processSectionData is cleared first, so
          // further selections start no new request until the current one returns.
          if (fragmentVisibility && mActivity != null && ((MainActivity) mActivity).isThisTopFragment(SubMenuSectionFragment.this)) {
            updateTopHeaderVisibility();
            if (processSectionData && loadMore && row.getId() > mRowsAdapter.size() - 4) {
              processSectionData = false;
              processLoadMoreSections();
            }
          }
        }
      };

  /**
   * Reads the navigation arguments. Absent keys leave their fields at the defaults, while title is
   * read in every case and may be null.
   */
  private void getBundleData() {
    if (mBundle != null) {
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
        // When tabs are shown, no header is inflated, and the tab code is kept for filtering the
        // sections of a Details page.
        if (mTabsInfo != null && mTabsInfo.getShowTabs()) {
          showTopView = false;
          code = mBundle.getString("item_code");
        }
      }

      if (mBundle.containsKey("my_recording_error_show")) {
        isRecordingErrorMessageShow =
            mBundle.getBoolean("my_recording_error_show", false);
      }
    }
  }

  private void initFragment(View view) {
    // Sets up the views, the header and the child rows fragment. The progress indicator is then
    // shown until loadRows hides it.
    initBasicViews(view);
    // The inflated view has no parent yet, so getRootView returns the view itself. The header
    // layouts inflated later are therefore added to this fragment's own layout.
    frameLayout = (FrameLayout) view.getRootView();
    section_rows_fragment = view.findViewById(R.id.section_rows_fragment);
    if ("".equalsIgnoreCase("sevenstar")) {
      section_rows_fragment.setPadding(0, 30, 0, 0);
    }
    addHeaderView(view);
    FragmentManager fragmentManager = getChildFragmentManager();
    // After recreation the child manager still holds the earlier RowsSupportFragment, so that
    // fragment is reused rather than replaced.
    if (fragmentManager.findFragmentById(R.id.section_rows_fragment) == null) {
      mRowsFragment = new RowsSupportFragment();
      fragmentManager.beginTransaction()
          .replace(R.id.section_rows_fragment, mRowsFragment)
          .commit();
    } else {
      mRowsFragment =
          (RowsSupportFragment) fragmentManager.findFragmentById(R.id.section_rows_fragment);
    }
    mRowsFragment.setOnItemViewSelectedListener(mOnItemViewSelectedListener);
    mRowsFragment.setOnItemViewClickedListener(mOnItemViewClickedListener);
    mRowsFragment.setExpand(true);
    ListRowPresenter listRowPresenter = new ListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL);
    listRowPresenter.setShadowEnabled(false);

    mRowsAdapter = new ArrayObjectAdapter(listRowPresenter);
    // A new adapter starts empty, so loadedRowCount restarts at 0 to match it.
    loadedRowCount = 0;
    mRowsFragment.setAdapter(mRowsAdapter);
    showProgress(true);
  }

  /**
   * Inflates one of two headers into frameLayout: the home search bar with a sign-in button, or a
   * screen title with a search icon. updateTopHeaderVisibility later shows or hides the resulting
   * top_view.
   */
  @SuppressLint("SetTextI18n") private void addHeaderView(View view) {
    if (mActivity != null && showTopView) {
      LayoutInflater inflaterTitle = LayoutInflater.from(mActivity);
      if (targetPage.equalsIgnoreCase("home")) {
        inflaterTitle.inflate(R.layout.header_layout_home_search, frameLayout, true);
        top_view = view.findViewById(R.id.top_search_view);

        final TextView search_hint = view.findViewById(R.id.search_hint);
        final ImageView search_icon = view.findViewById(R.id.search_icon);
        final Resources res = getResources();
        final int search_hover_text_color = res.getColor(R.color.search_hover_text_color);
        final int search_text_color = res.getColor(R.color.search_text_color);
        search_icon.setBackgroundResource(R.drawable.ic_search_static);
        search_icon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
              search_icon.setBackgroundResource(R.drawable.ic_search_hover);
              search_hint.setTextColor(search_hover_text_color);
            } else {
              search_icon.setBackgroundResource(R.drawable.ic_search_static);
              search_hint.setTextColor(search_text_color);
            }
          }
        });
        search_icon.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // The rows are hidden before going to search. onResume clears isSearchIconClicked
            // after restoring them.
            hideShowFragment(false);
            isSearchIconClicked = true;
            NavigationUtils.navigateToSearch(getActivity(), targetPage);
          }
        });

        // Shown only to signed-out users. onResume, reloadData and showLoginButton refresh its
        // visibility later.
        action_sign_in = view.findViewById(R.id.action_sign_in);

        if (!"".equalsIgnoreCase("sevenstar") && OttSDK.getInstance().getPreferenceManager().getLoggedUser() == null) {
          action_sign_in.setVisibility(View.VISIBLE);
        } else {
          action_sign_in.setVisibility(View.INVISIBLE);
        }

        action_sign_in.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            NavigationUtils.navigateToSignIn(getActivity(), ScreenType.SIGNIN.getValue());
          }
        });
      } else {
        inflaterTitle.inflate(R.layout.header_layout_screen_title, frameLayout, true);
        // A title of "catchup", in any letter case, displays as "CATCH-UP". Every other title is
        // shown in upper case.
        if (title.equalsIgnoreCase("catchup")) {
          ((TextView) view.findViewById(R.id.screenTitle)).setText("CATCH-UP".toUpperCase());
        } else {
          ((TextView) view.findViewById(R.id.screenTitle)).setText(title.toUpperCase());
        }
        top_view = view.findViewById(R.id.screen_title_view);
        setSearchIcon(view);
      }
      top_view.setVisibility(View.VISIBLE);
    }
  }

  private void makeAPIRequest() {
    // If the SDK singleton is not initialised, init runs first and the rest continues in its
    // success callback. Page data passed in the arguments is used as it is; otherwise content is
    // fetched for targetPage.
    if (OttSDK.sInstance == null) {
      OttSDK.init(mActivity,
          ClientConfiguration.DEVICE_ID, UiUtils.getTenantBuildType(), new OttSDK.OttSDKCallback<String>() {
            @Override
            public void onSuccess(String authToken) {
              mOttSDK = OttSDK.getInstance();
              if (mPageDataList == null) {
                getPageContentByTarget();
              } else {
                createListRows(mPageDataList);
              }
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
              showProgress(false);
              showBaseErrorLayout(true, error.getMessage(), "", new ErrorCallback() {
                @Override public void onRetryClicked() {
                  showErrorView(false);
                  reloadData();
                }
              });
            }

            @Override
            public void onProgressChanged(double progress) {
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
    // Set when the request starts, not when data arrives, so the staleness check in onResume
    // counts from the request.
    dataLoadTime = System.currentTimeMillis();
  }

  /**
   * Uses the first list when it is non-empty, else the second, and puts the banner row at the
   * front of listRows. loadHomeRows is called whether or not a row was added, so the home counter
   * advances either way.
   */
  private void requestBanners(List<Banner> banners, List<Banner> mBannerList) {
    if (isAdded() && banners != null && banners.size() > 0) {
      HeaderItemWithControls headerItemWithControls =
          new HeaderItemWithControls(HEADER_ID++, "banner", "banner_header_code",
              PosterType.BANNER.getValue(), null);
      ListRowWithControls listRowWithControls =
          new ListRowWithControls(headerItemWithControls, banners);
      if (listRows.size() == 0) {
        listRows.add(listRowWithControls);
      } else {
        listRows.add(0, listRowWithControls);
      }
    } else if (isAdded()) {
      if (mBannerList != null && mBannerList.size() > 0) {
        HeaderItemWithControls headerItemWithControls =
            new HeaderItemWithControls(HEADER_ID++, "banner", "banner_header_code",
                PosterType.BANNER.getValue(), null);
        ListRowWithControls listRowWithControls =
            new ListRowWithControls(headerItemWithControls, mBannerList);
        if (listRows.size() == 0) {
          listRows.add(listRowWithControls);
        } else {
          listRows.add(0, listRowWithControls);
        }
      }
    }
    loadHomeRows();
  }

  private void requestMenus() {
    // The early returns skip loadHomeRows, so a second call within the same load does not count
    // twice.
    if (isMenuRowAdded) {
      return;
    }
    isMenuRowAdded = true;
    if (!isAdded()) {
      return;
    }
    if (mActivity != null) {
      try {
        List<Menu> menuList = mOttSDK.getApplicationManager().getMenuList();
        // A "Settings" entry is appended to the menu list returned by the SDK before that list
        // becomes the menu row.
        Menu menu = new Menu();
        menu.setDisplayText("Settings");
        menu.setCode("Settings");
        menuList.add(menu);
        if (menuList.size() > 0) {
          HeaderItemWithControls headerItemWithControls =
              new HeaderItemWithControls(HEADER_ID++, "app_item_header_code",
                  "app_item_header_code", PosterType.MENU_POSTER.getValue(), null);
          ListRowWithControls listRowWithControls =
              new ListRowWithControls(headerItemWithControls, menuList);
          listRows.add(listRowWithControls);
        }
      } catch (Exception e) {
        // An error while reading the menu list is printed and the row is skipped, but loadHomeRows
        // still runs.
        e.printStackTrace();
      }
    }
    loadHomeRows();
  }

  private void getPageContentByTarget() {
    // listRows is kept while loadMore is set; otherwise it is cleared for a fresh build.
    if (!loadMore) {
      listRows.clear();
    }
    if (mOttSDK != null) {
      if (disableCashing) {
        RestAdapter.enableCache(false);
      }
      mOttSDK.getMediaManager()
          .getPageContent(targetPage, new MediaCatalogManager.MediaCatalogCallback<ContentPage>() {

            @Override
            public void onSuccess(ContentPage page) {
              // Page fields are stored before createListRows because that method reads
              // mBannerList, pageType and mTabsInfo. disableCashing is reset only after success,
              // so a failed forced reload keeps the cache off for the retry.
              mPageDataList = page.getPageData();
              mTabsInfo = page.getTabsInfo();
              mTabsList = mTabsInfo != null ? mTabsInfo.getTabs() : null;
              mBannerList = page.getBanners();
              pageType = page.getPageInfo().getPageType();
              createListRows(page.getPageData());
              disableCashing = false;
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
              // Partial rows are dropped and a retry layout is shown, and retry reloads
              // everything.
              listRows.clear();
              showProgress(false);
              showBaseErrorLayout(true, error.getMessage(), "", new ErrorCallback() {
                @Override public void onRetryClicked() {
                  showErrorView(false);
                  reloadData();
                }
              });
            }
          });
    }
  }

  /**
   * On home, the banner and menu rows are queued first, each counting once toward loadHomeRows. On
   * a Content page every "section" pane becomes a row. On a Details page only sections listed by
   * the tab whose code matches become rows, so with no tab code there are none. Other page types
   * add no section rows here.
   */
  private void createListRows(List<PageData> pageData) {
    mPageDataList = pageData;
    int len;

    if (targetPage.equalsIgnoreCase("home")) {
      if (mBannerList != null && mBannerList.size() > 0) {
        banners = mBannerList;
      } else {
        banners = new ArrayList<>();
      }
      requestBanners(banners, mBannerList);
      requestMenus();
    }

    if (pageType != null) {
      switch (PageType.getType(pageType)) {
        case Content:
          len = pageData.size();
          for (int i = 0; i < len; i++) {
            if (pageData.get(i)
                .getPaneType()
                .equalsIgnoreCase("section")) {
              createSingleListRow(i);
            }
          }
          // Rows are pushed right away for these page types. On home the later loadHomeRows call
          // can run loadRows again, which then adds only the entries past loadedRowCount.
          processSectionData = true;
          loadRows();
          break;

        case Details:
          List<String> mSectionCodes = new ArrayList<>();
          if (code != null && !code.isEmpty()) {
            if (mTabsInfo != null) {
              List<Tabs> list = mTabsInfo.getTabs();
              for (int i = 0, size = list.size(); i < size; i++) {
                if (code.equalsIgnoreCase(list.get(i).getCode())) {
                  mSectionCodes = list.get(i).getSectionCodes();
                  break;
                }
              }
            }
          }
          len = pageData.size();
          for (int i = 0; i < len; i++) {
            if (pageData.get(i)
                .getPaneType()
                .equalsIgnoreCase("section")) {
              // Each section is compared against every listed code, so a code listed twice
              // produces that section's row twice.
              for (int j = 0; j < mSectionCodes.size(); j++) {
                if (pageData.get(i)
                    .getSection()
                    .getSectionInfo()
                    .getCode()
                    .equalsIgnoreCase(mSectionCodes.get(j))) {
                  createSingleListRow(i);
                }
              }
            }
          }
          processSectionData = true;
          loadRows();
          break;
      }
    }
    // Third home counter call. Off the home page this is the only counting call, so the loadRows
    // calls above are the ones that push the rows.
    loadHomeRows();
  }

  private void createSingleListRow(int position) {
    // There are three outcomes. If cards exist, a row is built whose poster type is the first
    // card's type. If there are no cards but more data exists, the section is deferred and
    // loadMore is set. If there are no cards, no more data and nothing shown yet, the empty-state
    // message appears, but only on a recordings page or when the argument flag asks for it.
    Section section = mPageDataList.get(position).getSection();
    List<Card> cards = section.getSectionData().getCards();
    if (cards.size() > 0) {
      hideErrorView();
      Section.SectionInfo info = section.getSectionInfo();
      Section.SectionControls controls = section.getSectionControls();
      HeaderItemWithControls headerItemWithControls = new HeaderItemWithControls(HEADER_ID++,
          info.getName(), targetPage,
          cards.get(0).getCardType(), controls);

      ListRowWithControls listRowWithControls =
          new ListRowWithControls(mPageDataList.get(position).getPaneType(),
              headerItemWithControls, cards);

      listRows.add(listRowWithControls);
    } else if (section.getSectionData().getHasMoreData()) {
      loadMore = true;
      loadMoreSections.add(mPageDataList.get(position).getSection());
    } else if (cards != null
        && cards.size() == 0
        && targetPage != null
        && listRows.size() == 0
        && mRowsAdapter.size() < 1
        && (targetPage.equalsIgnoreCase("recordings") || isRecordingErrorMessageShow)) {
      showProgress(false);
      showBaseErrorLayout(true, getString(targetPage.equalsIgnoreCase("recordings")
          ? R.string.no_recording_data_found
          : R.string.no_data_found), "", new ErrorCallback() {
        @Override public void onRetryClicked() {
          showErrorView(true);
          reloadData();
        }
      });
    }
  }

  private void processLoadMoreSections() {
    // Takes up to MAX_SECTIONS deferred sections and joins their codes, each followed by a comma.
    // With 6 pending, the first 4 are sent as "a,b,c,d," and loadMore stays true. With 2 pending,
    // both are sent and loadMore becomes false. Entries leave the list only when the response
    // arrives.
    String codes = "";
    int maxSections;
    if (loadMoreSections.size() < MAX_SECTIONS) {
      maxSections = loadMoreSections.size();
      loadMore = false;
    } else {
      maxSections = MAX_SECTIONS;
      loadMore = true;
    }
    for (int i = 0; i < maxSections; i++) {
      Section section = loadMoreSections.get(i);
      codes = codes.concat(section.getSectionInfo().getCode() + ",");
    }
    if (!codes.isEmpty()) {
      requestLoadMoreSectionData(codes);
    }
  }

  /**
   * Fetches card data for the given section codes, together with the current filter string.
   */
  private void requestLoadMoreSectionData(String sectionCodes) {
    MediaCatalogManager.MediaCatalogCallback<List<Section.SectionData>> callback =
        new MediaCatalogManager.MediaCatalogCallback<List<Section.SectionData>>() {
          @Override
          public void onSuccess(List<Section.SectionData> sectionData) {
            int _maxSections = sectionData.size();
            if (_maxSections > 0) {
              List<Card> cards;
              HeaderItemWithControls headerItemWithControls;
              ListRowWithControls listRowWithControls;
              Section.SectionData data;
              Section section = new Section();
              // Response entries are matched to loadMoreSections by position, so entry i takes its
              // name and controls from the i-th pending section.
              for (int i = 0; i < _maxSections; i++) {
                data = sectionData.get(i);
                section.setSectionData(data);
                if (loadMoreSections.size() > 0) {
                  cards = data.getCards();
                  if (cards.size() > 0) {
                    headerItemWithControls = new HeaderItemWithControls(HEADER_ID++,
                        loadMoreSections.get(i).getSectionInfo().getName(), targetPage,
                        cards.get(0).getCardType(),
                        loadMoreSections.get(i).getSectionControls());
                    listRowWithControls = new ListRowWithControls("section",
                        headerItemWithControls, cards);
                    listRows.add(listRowWithControls);
                  }
                }
              }
              // Drops as many pending sections as entries returned; 4 results remove the first 4,
              // so the next batch starts at the following section.
              loadMoreSections.subList(0, sectionData.size()).clear();
              loadRows();
            }
            // Reopened even when nothing came back, so later scrolling can trigger the next batch.
            processSectionData = true;
          }

          @Override
          public void onFailure(com.yupptv.ottsdk.model.Error error) {
            processSectionData = true;
            showProgress(false);
            // The error layout appears only when the adapter is empty; rows already on screen stay
            // in place.
            if (mRowsAdapter.size() < 1){
            showBaseErrorLayout(true, error.getMessage(), "", new ErrorCallback() {
              @Override public void onRetryClicked() {
                showErrorView(false);
                reloadData();

              }
            });
          }}
        };
    mOttSDK.getMediaManager()
        .getPageSectionContent(targetPage, sectionCodes, -1, 10, null, getFiltersParameter(),
            callback);
  }

  // Rows are only loaded once banners, menus and page content have all reported in.
  private synchronized void loadHomeRows() {
    // The exact-equality check means this path pushes rows only once per load, until reloadData
    // resets the counter.
    COUNTER_HOME_API_CALL++;
    if (COUNTER_HOME_API_CALL == TOTAL_HOME_API_CALLS) {
      loadRows();
    }
  }

  private void loadRows() {
    // Starts at loadedRowCount so only entries of listRows not yet processed are added. For
    // example, with 5 entries processed and 9 in listRows, indices 5 to 8 are added. Entries that
    // fail to build still count as processed, and reloadData resets the count and the adapter.
    for (int i = loadedRowCount; i < listRows.size(); i++) {
      try {
        ListRowWithControls listRowWithControls = listRows.get(i);
        HeaderItem headerItem = new HeaderItem(listRowWithControls.getHeaderItem().getName());
        // Section poster types are appended with a view-all option taken from the section
        // controls. The banner row goes to position 0, and only once. The menu row goes just below
        // the banner row, or to the top when there is none. Types not listed are skipped, and an
        // exception while building a row leaves that row out.
        switch (PosterType.getPosterType(listRowWithControls.getHeaderItem().getType())) {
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
            mRowsAdapter.add(new ListRow(listRowWithControls.getHeaderItem().getId(), headerItem,
                new RowAdapterFactory(mActivity).getRowAdapter(listRowWithControls)
                    .createListRowAdapter(listRowWithControls.getHeaderItem()
                        .getControls()
                        .getShowViewAll())));
            break;

          case BANNER:
            if (!hasBannerRow) {
              mRowsAdapter.add(0, new ListRow(listRowWithControls.getHeaderItem().getId(), null,
                  new RowAdapterFactory(mActivity).getRowAdapter(listRowWithControls)
                      .createListRowAdapter(false)));
              hasBannerRow = true;
            }
            break;

          case MENU_POSTER:
            if (hasBannerRow) {
              mRowsAdapter.add(1, new ListRow(listRowWithControls.getHeaderItem().getId(), null,
                  new RowAdapterFactory(mActivity).getRowAdapter(listRowWithControls)
                      .createListRowAdapter(false)));
            } else {
              mRowsAdapter.add(0, new ListRow(listRowWithControls.getHeaderItem().getId(), null,
                  new RowAdapterFactory(mActivity).getRowAdapter(listRowWithControls)
                      .createListRowAdapter(false)));
            }
            hasMenuRow = true;
            break;
        }
      } catch (Exception ignore) {
      }
    }
    loadedRowCount = listRows.size();

    showProgress(false);
    // Focus goes to the rows when this is the top fragment, or on a Details page even when it is
    // not.
    if (fragmentVisibility) {
      if (mActivity == null || !((MainActivity) mActivity).isThisTopFragment(this)) {
        if (pageType != null && pageType.equals(PageType.Details.getValue())) {
          requestFocusItems();
        }
      } else {
        requestFocusItems();
      }
    }
    try {
      // The rows container may have been hidden by hideShowFragment, so it is shown again here
      // when this is the top fragment.
      if (mActivity != null && ((MainActivity) mActivity).isThisTopFragment(this)) {
        if (section_rows_fragment.getVisibility() != View.VISIBLE) {
          section_rows_fragment.setVisibility(View.VISIBLE);
        }
      }
    } catch (Exception ignore) {
    }
  }

  public void requestFocusMenuRow() {
    // Uses the same positions loadRows gives the menu row: 1 below a banner row, otherwise 0.
    // Nothing happens when there is no menu row.
    if (hasMenuRow) {
      if (banners != null && hasBannerRow) {
        mRowsFragment.setSelectedPosition(1, false);
      } else {
        mRowsFragment.setSelectedPosition(0, false);
      }
    }
  }

  public void requestFocusItems() {
    // Removing before posting merges repeated requests into one run of requestFocusRunnable.
    requestHandler.removeCallbacks(requestFocusRunnable);
    requestHandler.post(requestFocusRunnable);
  }

  private void updateTopHeaderVisibility() {
    // The header stays visible on the first row and whenever the adapter is empty; any later row,
    // such as position 2 of 5, hides it.
    int position = -1;
    if (mRowsFragment != null) {
      position = mRowsFragment.getSelectedPosition();
    }
    if (top_view != null) {
      top_view.setVisibility( (position > 0 && mRowsAdapter != null && mRowsAdapter.size() != 0)?
              View.GONE: View.VISIBLE);
    }
  }

  public void setSearchIcon(View view) {
    ((ImageView) view.findViewById(R.id.search_icon)).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        hideShowFragment(false);
        isSearchIconClicked = true;
        NavigationUtils.navigateToSearch(getActivity(), targetPage);
      }
    });
  }

  /**
   * Resets all load state and fetches again. mPageDataList is not cleared here, so page data
   * passed in the arguments is rebuilt rather than fetched. The only exception is when a caller
   * sets it to null first, as the timer and notifyDataSetChange do.
   */
  private void reloadData() {
    showProgress(true);

    isMenuRowAdded = false;
    hasBannerRow = false;
    hasMenuRow = false;
    processSectionData = false;

    HEADER_ID = 0;
    listRows.clear();
    loadMore = false;
    loadMoreSections.clear();
    COUNTER_HOME_API_CALL = 0;
    // Clearing the adapter and the loaded count makes loadRows start again from index 0.
    mRowsAdapter.clear();
    loadedRowCount = 0;
    makeAPIRequest();
    dataLoadTime = System.currentTimeMillis();

    // After a reload the sign-in button follows the current login state.
    if (action_sign_in != null) {
      if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
        action_sign_in.setVisibility(View.INVISIBLE);
      } else {
        action_sign_in.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * A show request takes effect only when this is the top fragment; every other call hides the
   * fragment. fragmentVisibility is updated in both cases. Hiding the rows waits 100 ms while the
   * header hides at once.
   */
  public final void hideShowFragment(final boolean show) {
    FragmentActivity activity = mActivity;
    fragmentVisibility = show;
    if (show && activity != null && ((MainActivity) activity).isThisTopFragment(this)) {
      if (section_rows_fragment != null) {
        section_rows_fragment.setVisibility(View.VISIBLE);
        section_rows_fragment.setFocusable(true);
      }
      updateTopHeaderVisibility();
    } else {
      if (section_rows_fragment != null) {
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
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
   * Builds "key:code,code;key:code" from the saved filters. Genre [a, b] and lang [c] give
   * "genre:a,b;lang:c", with entry order following the HashMap. It returns an empty string when
   * there are no filters or no SDK instance.
   */
  private String getFiltersParameter() {
    String appliedFilters = "";
    OttSDK bossSDK = OttSDK.getInstance();
    if (bossSDK != null) {
      HashMap<String, List<Filter.FilterItem>> mFiltersList =
          bossSDK.getPreferenceManager().getFiltersList();
      if (mFiltersList != null && mFiltersList.size() > 0) {
        for (Map.Entry<String, List<Filter.FilterItem>> entry : mFiltersList.entrySet()) {
          appliedFilters += entry.getKey() + ":";
          StringBuilder filters = new StringBuilder();
          for (int i = 0; i < entry.getValue().size(); i++) {
            filters.append(entry.getValue().get(i).getCode());
            filters.append(",");
          }
          // The trailing comma is removed. A key with no items contributes "key:" followed by ";".
          if (filters.toString().endsWith(",")) {
            filters = new StringBuilder(filters.substring(0, filters.length() - 1));
          }
          appliedFilters += filters + ";";
        }
      }
    }
    if (appliedFilters.endsWith(";")) {
      appliedFilters = appliedFilters.substring(0, appliedFilters.length() - 1);
    }
    return appliedFilters;
  }

  public void showLoginButton() {
    // Refreshes the sign-in button from the login state. Any exception is ignored.
    try {
      if (action_sign_in != null && !"".equalsIgnoreCase("sevenstar")) {
        if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
          action_sign_in.setVisibility(View.INVISIBLE);
        } else {
          action_sign_in.setVisibility(View.VISIBLE);
        }
      }
    } catch (Exception exp) {
    }
  }

  private void clearLocalData() {
    // Asks Glide to clear its disk cache, ignoring exceptions from that call. It then drops the
    // stored page, tab and banner data.
    try {
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Glide.get(mActivity).clearDiskCache();
        }
      });
    } catch (Exception ignored) {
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

  public void notifyDataSetChange(Card card, boolean refreshAll) {
    // With refreshAll, page data is set to null and the cache is disabled, so the reload fetches
    // fresh content instead of reusing it. Otherwise the card is appended to the listRows entry at
    // rowItemNumberClicked, and the adapter is notified starting at that index. Exceptions are
    // ignored.
    if (mRowsFragment != null && mRowsAdapter != null) {
      try {
        if (refreshAll) {
          mPageDataList = null;
          disableCashing = true;
          reloadData();
        } else {
          listRows.get(rowItemNumberClicked).getData().add(card);
          mRowsAdapter.notifyArrayItemRangeChanged(rowItemNumberClicked, mRowsAdapter.size());
          mRowsFragment.getVerticalGridView().requestFocus();
        }
      } catch (Exception ignore) {
      }
    }
  }

  private void clearPreferenceRecording(PreferenceUtils preferenceUtils) {
    // Resets three recording-related preference entries: two strings to null and one flag to
    // false.
    preferenceUtils.setStringPreference("pref_key_reload_row_data_value", null);
    preferenceUtils.setStringPreference("pref_key_start_stop_recording_sign_in_value",
        null);
    preferenceUtils.setBooleanPreference("pref_key_start_stop_recording_sign_in",
        false);
  }

  private void cancelTimeBarTimer() {
    // The field is set to null after cancelling, so calling this a second time does nothing.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  private void initTimeIndicatorTimer() {
    // The timer first fires one INTERVAL after the view is created and then again every INTERVAL,
    // which is every fifteen minutes.
    TimeBarIndicator timeBarIndicator = new TimeBarIndicator();
    timer = new Timer(true);
    timer.scheduleAtFixedRate(timeBarIndicator, INTERVAL, INTERVAL);
  }

  private final class TimeBarIndicator extends TimerTask {
    @Override public void run() {

      // Runs on the timer's thread, so the reload is posted to the UI thread. Nothing happens when
      // the fragment has no activity.
      Activity activity = getActivity();

       if (activity!= null){

         activity.runOnUiThread(new Runnable() {

           @Override
           public void run() {
             // As with notifyDataSetChange(refreshAll), page data is set to null and the cache is
             // disabled, so the reload fetches fresh content.
             mPageDataList = null;
             disableCashing = true;
             reloadData();
           }
         });
       }
    }
  }

}
