/*
 * Shows one content section as a paged grid of cards inside a child Leanback vertical grid
 * fragment. onAttach reads the screen title, paths and a Parcelable that picks the mode: a header
 * item gives the view-all mode, and a content page or section gives the section mode. onCreateView
 * builds the views and grid presenter, then requestContent either renders the passed-in data or
 * fetches the page. Later pages arrive through loadMoreAPI as the selection nears the end of the
 * grid. The fields lastIndex, contentItems, hasMoreData, sectionCode and apiCallInProgress carry
 * paging state between these steps, and empty or signed-out cases show an error or sign-in panel
 * instead of the grid.
 */
package com.evvatec.tvapp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import androidx.appcompat.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.PageType;
import com.evvatec.tvapp.enums.PosterType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.interfaces.ErrorCallback;
import com.evvatec.tvapp.ui.presenter.CommonPresenter;
import com.evvatec.tvapp.ui.presenter.ContentPresenter;
import com.evvatec.tvapp.ui.presenter.LiveCardPresenter;
import com.evvatec.tvapp.ui.presenter.PinUpPresenter;
import com.evvatec.tvapp.ui.presenter.RollerPresenter;
import com.evvatec.tvapp.ui.presenter.SheetPresenter;
import com.evvatec.tvapp.ui.presenter.SquarePosterPresenter;
import com.evvatec.tvapp.ui.widget.YuppTextView;
import com.evvatec.tvapp.ui.widget.helper.HeaderItemWithControls;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.OttCLog;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Application.AppManager;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.ContentPage;
import com.yupptv.ottsdk.model.PageData;
import com.yupptv.ottsdk.model.Section;
import com.yupptv.ottsdk.rest.network.RestAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GridFragment extends BaseFragment {
    private final String TAG = GridFragment.class.getSimpleName();
    /**
     * Card layout of the shown section, read from the first card. It picks both the presenter in
     * loadContent and the column count in setNumberOfColumns.
     */
    private PosterType mPosterType;
    private String title = "";
    private String subTitle = "";
    private FrameLayout top_view, grid_fragment;
    /**
     * Page size asked for in each loadMoreAPI call, set to COLUMNS * 5 by setNumberOfColumns.
     */
    private int MAX_ITEMS_COUNT;
    /**
     * Columns per grid row. It starts at 4, is raised to 6 for roller and square posters, and is
     * also used for the title and prefetch thresholds.
     */
    private int COLUMNS = 4;
    /**
     * Paging cursor passed to the section request; -1 asks for the start and is restored on every
     * reload.
     */
    private int lastIndex = -1;
    /**
     * Cards of the most recently received page only. Each response replaces this list and
     * loadContent appends it to the adapter, so the adapter, not this list, holds everything
     * shown.
     */
    private List contentItems = new ArrayList<>();
    private String navFromPath = "";
    /**
     * Guards against overlapping fetches in makeAPIRequest and loadMoreAPI; each callback path
     * that runs while attached clears it again.
     */
    private boolean apiCallInProgress = false;
    private String targetPath;
    private boolean isSearchIconClicked = false;
    /**
     * Set from each section response; once false, selection no longer triggers further page
     * requests.
     */
    private boolean hasMoreData = true;
    /**
     * Code of the shown section, taken from the loaded section info and preferred over the header
     * item's code when paging.
     */
    private String sectionCode;
    /**
     * Chosen in requestArguments from the type of the "sectiondata" argument; view-all fetches its
     * page by path, while the section mode starts from data passed in the arguments.
     */
    private enum GridScreenType {
        SECTION_SCREEN,
        SECTION_VIEW_ALL
    }

    private ContentPage inputContentPage;
    private Section inputSectionData;
    private HeaderItemWithControls mHeaderItem;
    private ArrayObjectAdapter mAdapter;
    private OttSDK mOttSDK;
    private VerticalGridSupportFragment mVerticalGridSupportFragment;
    private VerticalGridView mVerticalGridView;
    private Presenter mPresenter;
    /**
     * Adapter position of the current selection, shared by the selection listener, the left/right
     * focus handling and the title visibility check.
     */
    private int selectedItemIndex;
    private GridScreenType gridScreenType;
    private RelativeLayout mPreLoginLayout;
    private TextView mPreLoginMessage;
    private AppCompatButton mActionSignInPreLogin;

    private ImageView searchIcon;
    /**
     * Posts the focus request from onResume; onDestroy removes any pending run so it cannot reach
     * the grid after the fragment is gone.
     */
    private final Handler requestHandler = new Handler();
    private final Runnable requestFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVerticalGridView != null) {
                mVerticalGridView.requestFocus();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        // Arguments are read here, before onCreateView, because initFragment and requestContent
        // depend on the mode and data they set.
        super.onAttach(context);
        requestArguments(getArguments());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        OttCLog.e(TAG, "#onCreateView");
        // The order matters: initFragment creates the child grid fragment that setupEventListener
        // attaches listeners to, and the first content request comes last so that both already
        // exist.
        View rootView = inflater.inflate(R.layout.fragment_grid, container, false);
        mOttSDK = OttSDK.getInstance();
        initBasicViews(rootView);
        showProgress(true);
        initFragment(rootView);
        setupEventListener();
        requestContent(false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment fragment = null;
        // Looks up whichever fragment holds the activity's main browse container; any failure
        // simply leaves it null and skips the re-show.
        try {
            fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        } catch (Exception e) {
        }
        if (grid_fragment != null && fragment != null) {
            // When this grid is the fragment in the main container, it is shown again after the
            // search icon hid it, and focus is put back on the grid once the current frame has
            // run.
            if (fragment instanceof GridFragment) {
                hideShowFragment(true);
                requestHandler.post(requestFocusRunnable);
            }
        }
        if (isSearchIconClicked) {
            isSearchIconClicked = false;
        }
        // A one-shot flag: when set, all grid data is dropped and paging restarts from the
        // beginning, then the flag is cleared so the next resume does not reload again.
        PreferenceUtils pf = PreferenceUtils.instance(getActivity());
        if (pf.getBooleanPreference("pref_key_reload_grid_data")) {
            reloadData();
            pf.setBooleanPreference("pref_key_reload_grid_data", false);
        }
        try {
            // Left/right keys move the selection one item at a time
            ((BrowseFrameLayout) Objects.requireNonNull(getView()).findViewById(R.id.grid_frame)).setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public View onFocusSearch(View focused, int direction) {
                    if (direction == View.FOCUS_LEFT) {
                        if (selectedItemIndex > 0) {
                            mVerticalGridView.setSelectedPositionSmooth(--selectedItemIndex);
                            return mVerticalGridView;
                        } else return focused;
                    } else if (direction == View.FOCUS_RIGHT) {
                        if (selectedItemIndex < mAdapter.size() - 1) {
                            mVerticalGridView.setSelectedPositionSmooth(++selectedItemIndex);
                            return mVerticalGridView;
                        } else return focused;
                    }
                    return null;
                }
            });
        } catch (Exception ignore) {
        }
    }

    /**
     * Empties the adapter and the page list, rewinds the cursor to -1 and asks for the first page
     * through the paging path, so the adapter and its presenter are kept.
     */
    private void reloadData() {
        if (mAdapter != null)
            mAdapter.clear();
        if (contentItems != null)
            contentItems.clear();
        lastIndex = -1;
        requestContent(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful sign-in or sign-up the whole page is fetched again. The lock is
        // cleared first so makeAPIRequest is not skipped, and the search icon hidden by the
        // signed-out favourites panel is shown again.
        if (requestCode == Constants.REQUEST_CODE_SIGN_IN || requestCode == Constants.REQUEST_CODE_SIGN_UP) {
            if (resultCode == Activity.RESULT_OK) {
                if (mAdapter != null)
                    mAdapter.clear();
                contentItems.clear();
                lastIndex = -1;
                mPreLoginLayout.setVisibility(View.GONE);
                // Sets contentItems to null; the next successful fetch assigns a new list through
                // setSectionData.
                clearLocalData();
                apiCallInProgress = false;
                makeAPIRequest();
                if (searchIcon != null) {
                    searchIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        requestHandler.removeCallbacks(requestFocusRunnable);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Drops the page list entirely. loadContent skips adding while it is null, and reloadData
     * checks for null before clearing it.
     */
    private void clearLocalData() {
        if (contentItems != null) {
            contentItems.clear();
            contentItems = null;
        }
    }

    @SuppressLint("SetTextI18n")
    private void initFragment(View view) {
        mPreLoginLayout = view.findViewById(R.id.grid_pre_login_layout);
        mPreLoginMessage = view.findViewById(R.id.grid_pre_login_message);
        mActionSignInPreLogin = view.findViewById(R.id.grid_pre_login_action_sign_in);
        AppCompatButton mActionSignUpPreLogin = view.findViewById(R.id.grid_pre_login_action_sign_up);
        mActionSignInPreLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.navigateToSignIn(getActivity(), ScreenType.SIGNIN.getValue());
            }
        });
        // The sign-up button is hidden only when the configuration flag is present and is not
        // "true"; a missing flag leaves it visible.
        AppManager appManager = OttSDK.getInstance().getApplicationManager();
        if (appManager != null) {
            String showSignupFlag = appManager.getAppConfigurations().getShowSignup();
            if (showSignupFlag != null && !showSignupFlag.equalsIgnoreCase("true")) {
                mActionSignUpPreLogin.setVisibility(View.GONE);
            }
        }
        mActionSignUpPreLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.navigateToSignUp(getActivity());
            }
        });
        top_view = view.findViewById(R.id.screen_title_view);
        grid_fragment = view.findViewById(R.id.grid_fragment_container);
        YuppTextView tvTitle = view.findViewById(R.id.screenTitle);
        TextView tvSubTitle = view.findViewById(R.id.screen_subtitle);
        setSearchIcon(view);
        // Two known titles are shown with friendlier wording; any other non-empty title is shown
        // unchanged, and an empty title leaves the view as laid out.
        if (!title.isEmpty()) {
            if (title.equalsIgnoreCase("User Favourites")) {
                tvTitle.setText("Favourites");
            } else if (title.equalsIgnoreCase("videos")) {
                tvTitle.setText("Videos");
            } else
                tvTitle.setText(title);
        }
        if (!subTitle.isEmpty()) {
            tvSubTitle.setText(subTitle);
            tvSubTitle.setVisibility(View.VISIBLE);
        } else tvSubTitle.setVisibility(View.GONE);
        FragmentManager fm = getChildFragmentManager();
        // On re-creation the child manager may already hold a grid fragment, so it is reused
        // instead of adding a second one into the same container.
        if (fm.findFragmentById(R.id.grid_fragment_container) == null) {
            mVerticalGridSupportFragment = new VerticalGridSupportFragment();
            fm.beginTransaction().replace(R.id.grid_fragment_container, mVerticalGridSupportFragment).commit();
        } else {
            mVerticalGridSupportFragment = ((VerticalGridSupportFragment) fm.findFragmentById(R.id.grid_fragment_container));
        }
        // Poster type must be known before the column count is set, because roller and square
        // posters change COLUMNS.
        setPosterType();
        setNumberOfColumns();
    }

    private void requestArguments(Bundle arguments) {
        // Missing keys keep the field defaults. A "sectiondata" value of any other type leaves
        // gridScreenType unset.
        if (arguments != null) {
            if (arguments.containsKey("screentitle")) {
                title = arguments.getString("screentitle");
            }
            if (arguments.containsKey("screen_sub_title")) {
                subTitle = arguments.getString("screen_sub_title");
            }
            if (arguments.containsKey("nav_from_path")) {
                navFromPath = arguments.getString("nav_from_path");
            }
            if (arguments.containsKey("target_path")) {
                targetPath = arguments.getString("target_path");
            }
            if (arguments.containsKey("sectiondata")) {
                Parcelable content = arguments.getParcelable("sectiondata");
                if (content instanceof HeaderItemWithControls) {
                    gridScreenType = GridScreenType.SECTION_VIEW_ALL;
                    mHeaderItem = (HeaderItemWithControls) content;
                } else if (content instanceof ContentPage) {
                    gridScreenType = GridScreenType.SECTION_SCREEN;
                    inputContentPage = (ContentPage) content;
                } else if (content instanceof Section) {
                    gridScreenType = GridScreenType.SECTION_SCREEN;
                    inputSectionData = (Section) content;
                }
            }
        }
    }

    private void requestContent(boolean resetPublishedAt) {
        // resetPublishedAt false means the first load and true means loading the next page.
        // View-all first fetches the whole page; the section mode first renders the page or
        // section received in the arguments.
        switch (gridScreenType) {
            case SECTION_VIEW_ALL:
                if (resetPublishedAt) {
                    // Paging prefers the code learned from the loaded section and falls back to
                    // the header item's code, using the header's view-all path.
                    loadMoreAPI(sectionCode != null ? sectionCode : mHeaderItem.getCode(),
                            mHeaderItem.getControls().getViewAllTargetPath());
                } else {
                    makeAPIRequest();
                }
                break;
            case SECTION_SCREEN:
                if (resetPublishedAt) {
                    String section_code, middle_path;
                    // With the reload preference set, an empty section code on the "favourites"
                    // path is replaced by "user_favourites"; otherwise the stored code and path
                    // are used as they are.
                    if (PreferenceUtils.instance(getActivity()).getBooleanPreference("pref_key_reload_data")) {
                        section_code = sectionCode != null ? sectionCode : "";
                        if (section_code.equalsIgnoreCase("")) {
                            if (targetPath != null && targetPath.equalsIgnoreCase("favourites")) {
                                section_code = "user_favourites";
                            }
                        }
                        middle_path = targetPath != null ? targetPath : "";
                    } else {
                        section_code = sectionCode != null ? sectionCode : "";
                        middle_path = targetPath != null ? targetPath : "";
                    }
                    loadMoreAPI(section_code, middle_path);

                } else {
                    // The passed-in data is rendered 400 ms later, and only if the fragment is
                    // still attached by then. The page argument wins over the section argument
                    // when both are present.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                apiCallInProgress = false;
                                if (inputContentPage != null) {
                                    if (setDataFromContentPage(inputContentPage)) {
                                        loadContent();
                                    }
                                } else {
                                    if (setDataFromSectionData(inputSectionData)) {
                                        loadContent();
                                    }
                                }
                            }
                        }
                    }, 400);
                }
                break;
        }
    }

    /**
     * Fetches a whole page and shows its first section. The page id is the header item's view-all
     * path when available, else targetPath, else an empty string. A call made while another fetch
     * is running does nothing.
     */
    private void makeAPIRequest() {
        if (!apiCallInProgress) {
            String pageId;
            if (mOttSDK == null) mOttSDK = OttSDK.getInstance();
            apiCallInProgress = true;
            // Turns off the REST response cache before the request is made.
            RestAdapter.enableCache(false);
            if (mHeaderItem != null && mHeaderItem.getControls() != null && mHeaderItem.getControls().getViewAllTargetPath() != null) {
                pageId = mHeaderItem.getControls().getViewAllTargetPath();
            } else {
                pageId = targetPath != null ? targetPath : "";
            }
            mOttSDK.getMediaManager().getPageContent(pageId, new MediaCatalogManager.MediaCatalogCallback<ContentPage>() {
                @Override
                public void onSuccess(ContentPage data) {
                    if (isAdded()) {
                        try {
                            // Only pages of the List type are shown in the grid; any other type,
                            // or a list page with no usable section, shows the "no page" error
                            // with a retry that clears the lock and fetches again.
                            if (PageType.getType(data.getPageInfo().getPageType()) == PageType.List) {
                                if (setDataFromContentPage(data)) {
                                    hideErrorView();
                                    // Columns are set again because setDataFromContentPage may
                                    // have changed the poster type from the fetched cards.
                                    setNumberOfColumns();
                                    loadContent();
                                } else {
                                    showProgress(false);
                                    showBaseErrorLayout(true, getString(R.string.no_page), "",
                                            new ErrorCallback() {
                                                @Override
                                                public void onRetryClicked() {
                                                    apiCallInProgress = false;
                                                    makeAPIRequest();
                                                }
                                            });
                                }
                            } else {
                                showProgress(false);
                                showBaseErrorLayout(true, getString(R.string.no_page), "",
                                        new ErrorCallback() {
                                            @Override
                                            public void onRetryClicked() {
                                                apiCallInProgress = false;
                                                makeAPIRequest();
                                            }
                                        });
                            }
                            apiCallInProgress = false;
                        } catch (Exception e) {
                            apiCallInProgress = false;
                            showProgress(false);
                        }
                    }
                }

                @Override
                public void onFailure(com.yupptv.ottsdk.model.Error error) {
                    if (isAdded()) {
                        apiCallInProgress = false;
                        showProgress(false);
                        showBaseErrorLayout(true, getString(R.string.no_page), "",
                                new ErrorCallback() {
                                    @Override
                                    public void onRetryClicked() {
                                        apiCallInProgress = false;
                                        makeAPIRequest();
                                    }
                                });
                    }
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private boolean setDataFromContentPage(ContentPage contentPage) {
        List<PageData> data = contentPage.getPageData();
        int sectionPosition = -1;
        for (int i = 0, size = data.size(); i < size; i++) {
            // Only the first matching pane is used, so a page with several sections shows just the
            // first.
            if (data.get(i).getPaneType().equalsIgnoreCase("section")) {
                sectionPosition = i;
                break;
            }
        }
        if (sectionPosition < 0)
            return false;
        if (data.get(sectionPosition).getSection().getSectionData().getCards().size() > 0) {
            hideErrorView();
            setSectionData(data.get(sectionPosition).getSection());
            // The page's own path replaces targetPath, and later paging and re-fetches use it.
            targetPath = contentPage.getPageInfo().getPath();
            return true;
        } else {
            showProgress(false);
            targetPath = contentPage.getPageInfo().getPath();
            if (data.size() == 0 && mAdapter == null) {
                if (targetPath != null) {
                    if (targetPath.equalsIgnoreCase("mylibrary")) {
                        if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                            mPreLoginLayout.setVisibility(View.GONE);
                            showBaseErrorLayout(true, getString(R.string.error_no_content_found),
                                    getString(R.string.error_subtitle_content_from_subscription), new ErrorCallback() {
                                        @Override
                                        public void onRetryClicked() {
                                            if (inputContentPage != null) {
                                                setDataFromContentPage(inputContentPage);
                                            } else {
                                                makeAPIRequest();
                                            }
                                        }
                                    });
                        } else {
                            mPreLoginLayout.setVisibility(View.VISIBLE);
                            mPreLoginMessage.setText("Please Sign In/Sign Up to view 'My Library'");
                        }
                    } else if (targetPath.equalsIgnoreCase("favourites")) {
                        if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() == null) {
                            searchIcon.setVisibility(View.INVISIBLE);
                            mPreLoginLayout.setVisibility(View.VISIBLE);
                            mPreLoginMessage.setText("Please Sign In/Sign Up to view 'Favourites'");
                            mActionSignInPreLogin.requestFocus();
                            return false;
                        }
                        mPreLoginLayout.setVisibility(View.GONE);
                        showBaseErrorLayout(true, getString(R.string.error_no_content_found),
                                getString(R.string.error_subtitle_content_from_favourites), new ErrorCallback() {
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
                } else {
                    showBaseErrorLayout(true, getString(R.string.content_not_found), "",
                            new ErrorCallback() {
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
            } else if (data.get(sectionPosition).getSection().getSectionData().getCards().size() == 0 && mAdapter == null) {
                if (targetPath != null) {
                    if (targetPath.equalsIgnoreCase("mylibrary")) {
                        if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                            mPreLoginLayout.setVisibility(View.GONE);
                            showBaseErrorLayout(true, getString(R.string.error_no_content_found),
                                    getString(R.string.error_subtitle_content_from_subscription), new ErrorCallback() {
                                        @Override
                                        public void onRetryClicked() {
                                            // Retrying re-checks the page passed in the arguments
                                            // when there is one, and otherwise fetches the page
                                            // again.
                                            if (inputContentPage != null) {
                                                setDataFromContentPage(inputContentPage);
                                            } else {
                                                makeAPIRequest();
                                            }
                                        }
                                    });
                        } else {
                            mPreLoginLayout.setVisibility(View.VISIBLE);
                            mPreLoginMessage.setText("Please Sign In/Sign Up to view 'My Library'");
                        }
                    } else if (targetPath.equalsIgnoreCase("favourites")) {
                        if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() == null) {
                            searchIcon.setVisibility(View.INVISIBLE);
                            mPreLoginLayout.setVisibility(View.VISIBLE);
                            mPreLoginMessage.setText("Please Sign In/Sign Up to view 'Favourites'");
                            mActionSignInPreLogin.requestFocus();
                            return false;
                        }
                        mPreLoginLayout.setVisibility(View.GONE);
                        showBaseErrorLayout(true, getString(R.string.error_no_content_found),
                                getString(R.string.error_subtitle_content_from_favourites), new ErrorCallback() {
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
                } else {
                    showBaseErrorLayout(true, getString(R.string.content_not_found), "",
                            new ErrorCallback() {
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
            } else if (data.size() == 0 && mAdapter.size() < 1) {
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
            } else
                showProgress(false);
            return false;
        }
    }

    /**
     * Section-mode counterpart of setDataFromContentPage. Returns false when detached; with cards
     * it stores the section; with none it shows "content not found" and a retry that re-checks the
     * same argument section.
     */
    private boolean setDataFromSectionData(Section sectionData) {
        if (isAdded()) {
            if (sectionData.getSectionData().getCards().size() > 0) {
                hideErrorView();
                setSectionData(sectionData);
                return true;
            } else {
                showProgress(false);
                showBaseErrorLayout(true, getString(R.string.content_not_found),
                        "", new ErrorCallback() {
                            @Override
                            public void onRetryClicked() {
                                if (isAdded() && inputSectionData != null) {
                                    setDataFromSectionData(inputSectionData);
                                }
                            }
                        });
                return false;
            }
        } else
            return false;
    }

    /**
     * Fills the paging state from a section: poster type from the first card, page cards, cursor,
     * more-data flag and section code. Callers check that the card list is not empty, since the
     * first card is read.
     */
    private void setSectionData(Section sectionData) {
        if (isAdded()) {
            Section.SectionData section = sectionData.getSectionData();
            mPosterType = PosterType.getPosterType(section.getCards().get(0).getCardType());
            contentItems = section.getCards();
            lastIndex = section.getLastIndex();
            hasMoreData = section.getHasMoreData();
            sectionCode = sectionData.getSectionInfo().getCode();
        }
    }

    /**
     * Requests the next page of one section, starting at lastIndex and asking for MAX_ITEMS_COUNT
     * cards. Only the first returned SectionData is used: its cards become contentItems, the
     * cursor and more-data flag move on, and loadContent appends them. An empty response or a
     * failure just clears the lock, so the next selection near the end tries again.
     */
    private void loadMoreAPI(String sectionCode, String path) {
        if (!apiCallInProgress) {
            if (mOttSDK == null) mOttSDK = OttSDK.getInstance();
            apiCallInProgress = true;
            mOttSDK.getMediaManager().getPageSectionContent(path, sectionCode, lastIndex, MAX_ITEMS_COUNT,
                    null, null, new MediaCatalogManager.MediaCatalogCallback<List<Section.SectionData>>() {
                        @Override
                        public void onSuccess(List<Section.SectionData> data) {
                            if (isAdded()) {
                                if (data.size() > 0) {
                                    lastIndex = data.get(0).getLastIndex();
                                    contentItems = data.get(0).getCards();
                                    hasMoreData = data.get(0).getHasMoreData();
                                    loadContent();
                                }
                                apiCallInProgress = false;
                            }
                        }

                        @Override
                        public void onFailure(com.yupptv.ottsdk.model.Error error) {
                            if (isAdded()) {
                                apiCallInProgress = false;
                            }
                        }
                    });
        }
    }

    private void setupEventListener() {
        mVerticalGridSupportFragment.setOnItemViewClickedListener(new ItemViewClickedListener());
        mVerticalGridSupportFragment.setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * Appends contentItems to the grid adapter and reveals the grid. The adapter and its presenter
     * are made once, on the first call, from mPosterType; a null poster type leaves the presenter
     * null. Later calls only append, so the presenter stays the same for the rest of the
     * fragment's life.
     */
    private void loadContent() {
        if (contentItems != null) {
            if (mAdapter == null) {
                if (mPosterType != null) {
                    switch (mPosterType) {
                        case PINUP_POSTER:
                            if ("".equalsIgnoreCase("sevenstar") && navFromPath.equalsIgnoreCase("")) {
                                mPresenter = new LiveCardPresenter(getActivity());
                                ((LiveCardPresenter) mPresenter).isViewAll(true);
                            } else {
                                // Each presenter except the roller one is told it is showing a
                                // view-all grid.
                                mPresenter = new PinUpPresenter(getActivity());
                                ((PinUpPresenter) mPresenter).isViewAll(true);
                            }
                            break;
                        case LIVE_POSTER:
                            mPresenter = new LiveCardPresenter(getActivity());
                            ((LiveCardPresenter) mPresenter).isViewAll(true);
                            break;
                        case SHEET_POSTER:
                            mPresenter = new SheetPresenter(getActivity());
                            ((SheetPresenter) mPresenter).isViewAll(true);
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
                        case SQUARE_POSTER:
                            mPresenter = new SquarePosterPresenter();
                            ((SquarePosterPresenter) mPresenter).isViewAll(true);
                            break;
                    }
                }
                if (getActivity() != null) {
                    // runOnUiThread runs the action at once when called on the UI thread, so the
                    // loop below sees the new adapter; while the adapter is still null the null
                    // check skips the items.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter = new ArrayObjectAdapter(mPresenter);
                            mVerticalGridSupportFragment.setAdapter(mAdapter);
                        }
                    });
                }
            }
            for (Object object : contentItems) {
                if (mAdapter != null) {
                    mAdapter.add(object);
                }
            }
        }
        // CustomVerticalGridPresenter hides the grid when it binds, so the first reveal waits
        // Constants.DEFAULT_WAIT_300 ms and takes focus only if the fragment is visible to the
        // user; later calls just refocus the grid.
        if (mVerticalGridView.getVisibility() != View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVerticalGridView.setVisibility(View.VISIBLE);
                    if (GridFragment.this.getUserVisibleHint()) {
                        mVerticalGridView.requestFocus();
                    }
                }
            }, Constants.DEFAULT_WAIT_300);
        } else {
            mVerticalGridView.requestFocus();
        }

        // The spinner is stopped after every load, including one where contentItems was null.
        showProgress(false);
    }

    /**
     * Shows the title bar only while the selection is in the first row, or while the grid is
     * empty, and never when the title is empty. With 4 columns, position 3 keeps it visible and
     * position 4 hides it.
     */
    void updateTopHeaderVisibility(int position) {
        if (top_view != null) {
            top_view.setVisibility(!title.isEmpty() && (position < COLUMNS
                    || mAdapter == null || mAdapter.size() == 0) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opening search hides this grid and its title; onResume shows them again when this fragment
     * is back in the main container.
     */
    public void setSearchIcon(View view) {
        searchIcon = view.findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.navigateToSearch(getActivity(), navFromPath);
                hideShowFragment(false);
                isSearchIconClicked = true;
            }
        });
    }

    /**
     * Showing restores the grid and lets the selected position decide whether the title shows;
     * hiding turns both invisible.
     */
    public void hideShowFragment(boolean isShowFragment) {
        if (isShowFragment) {
            grid_fragment.setVisibility(View.VISIBLE);
            updateTopHeaderVisibility(selectedItemIndex);
        } else {
            grid_fragment.setVisibility(View.INVISIBLE);
            top_view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works out the poster type before any data is rendered: from the header item's type in
     * view-all mode, else from the first card of the first section pane of the page argument, else
     * from the first card of the section argument. Empty inputs leave it unchanged.
     */
    private void setPosterType() {
        if (gridScreenType.equals(GridScreenType.SECTION_VIEW_ALL)) {
            mPosterType = PosterType.getPosterType(mHeaderItem.getType());
        } else if (inputContentPage != null) {
            List<PageData> data = inputContentPage.getPageData();
            int sectionPosition = -1;
            for (int i = 0, size = data.size(); i < size; i++) {
                if (data.get(i).getPaneType().equalsIgnoreCase("section")) {
                    sectionPosition = i;
                    break;
                }
            }
            if (sectionPosition >= 0 && data.get(sectionPosition).getSection().getSectionData().getCards().size() > 0)
                mPosterType = PosterType.getPosterType(data.get(sectionPosition).getSection().getSectionData().getCards().get(0).getCardType());
        } else if (inputSectionData != null && inputSectionData.getSectionData().getCards().size() > 0) {
            mPosterType = PosterType.getPosterType(inputSectionData.getSectionData().getCards().get(0).getCardType());
        }
    }

    /**
     * Sets the column count from the poster type and the page size from the columns. With the
     * default 4 columns a page asks for 20 cards; roller and square posters use 6 columns and 30
     * cards. A new grid presenter is set on every call, with the title area of the child fragment
     * turned off.
     */
    private void setNumberOfColumns() {
        if (mPosterType != null) {
            switch (mPosterType) {
                case PINUP_POSTER:
                case LIVE_POSTER:
                case COMMON_POSTER:
                case CONTENT_POSTER:
                case SHEET_POSTER:
                    //no change
                    break;
                case ROLLER_POSTER:
                case SQUARE_POSTER:
                    COLUMNS = 6;
                    break;
            }
            // Only recomputed when a poster type is known, so MAX_ITEMS_COUNT keeps its previous
            // value otherwise.
            MAX_ITEMS_COUNT = COLUMNS * 5;
        }
        CustomVerticalGridPresenter gridPresenter = new CustomVerticalGridPresenter(1);
        gridPresenter.setNumberOfColumns(COLUMNS);
        OttCLog.d(TAG, "#setNumberOfColumns ${COLUMNS}= " + COLUMNS);
        gridPresenter.setShadowEnabled(false);
        mVerticalGridSupportFragment.setGridPresenter(gridPresenter);
        mVerticalGridSupportFragment.showTitle(false);
    }

    /**
     * Grid presenter that keeps a reference to the bound grid view for focus handling, and hides
     * that view until loadContent reveals it.
     */
    private class CustomVerticalGridPresenter extends VerticalGridPresenter {
        private CustomVerticalGridPresenter(int zoomFactor) {
            // Passes the zoom factor on and turns the focus dimmer on.
            super(zoomFactor, true);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
            super.onBindViewHolder(holder, item);
            // The grid view field is only set here, so focus and reveal code sees null until the
            // first bind.
            mVerticalGridView = ((ViewHolder) holder).getGridView();
            mVerticalGridView.setVisibility(View.INVISIBLE);
        }
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            NavigationUtils.performItemClickNavigation(getActivity(), item, false, title);
        }
    }

    /**
     * Tracks the selection, updates the title bar and prefetches the next page once the selection
     * is within three rows of the end. With 4 columns and 20 cards, selecting index 8 or later
     * requests more while hasMoreData is true; the fetch lock stops repeat requests while one is
     * running.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            selectedItemIndex = mAdapter.indexOf(item);
            updateTopHeaderVisibility(selectedItemIndex);
            if (hasMoreData && selectedItemIndex >= mAdapter.size() - COLUMNS * 3) {
                requestContent(true);
            }
        }
    }

    /**
     * Updates one card in place, or reloads the whole grid when reload is true. Nothing happens
     * until both the grid view and the adapter exist, and any exception is ignored.
     */
    public void notifyDataSetChange(Card data, boolean reload) {
        if (mVerticalGridView != null && mAdapter != null) {
            try {
                if (!reload) {
                    int index = mAdapter.indexOf(data);
                    if (index == -1) {
                        // A card not found in the adapter overwrites the one at the current
                        // selection.
                        index = selectedItemIndex;
                        mAdapter.replace(index, data);
                    } else {
                        mAdapter.replace(index, data);
                    }
                    // Everything from the changed index to the end is marked changed; with 20
                    // cards and index 5 that covers 15 items.
                    mAdapter.notifyArrayItemRangeChanged(index, mAdapter.size() - index);
                    // Changes near the top of the list set the "pref_key_reload_row_data" flag,
                    // whose reader is outside this class.
                    if (index <= Constants.ITEM_REQUEST_COUNT) {
                        PreferenceUtils.instance(getActivity()).setBooleanPreference("pref_key_reload_row_data", true);
                    }
                } else {
                    // A full reload empties the grid, rewinds the cursor and fetches the page
                    // again; the fetch is skipped if another one is still running.
                    mAdapter.clear();
                    lastIndex = -1;
                    clearLocalData();
                    makeAPIRequest();
                }
            } catch (Exception ignore) {
            }
        }
    }
}
