package com.evvatec.tvapp.ui.fragment.submenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.interfaces.ErrorCallback;
import com.evvatec.tvapp.util.NavigationUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.model.ContentPage;
import com.yupptv.ottsdk.model.Menu;
import com.yupptv.ottsdk.model.PageData;
import com.yupptv.ottsdk.model.Section;
import com.yupptv.ottsdk.model.SubMenu;
import com.yupptv.ottsdk.model.TabsInfo;
import com.yupptv.ottsdk.rest.network.RestAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * {@link Fragment} display a list of sub menus corresponding to a section submenu details
 * manages the loading and creating and also performs view pager functionality of the sub menu
 */

public class ViewPagerSubMenuFragment extends ParentSubMenuFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * <p>view pager fragments array to hold and reutilize sub menu fragments</p>
     */
    private final ArrayList<Fragment> viewPagerFragmentsArray = new ArrayList<>();
    private MyAdapter adapter;
    private boolean isSearchIconClicked = false;
    private boolean disableCashing = false;
    private boolean loadMore = false;
    private String TAG = ViewPagerSubMenuFragment.class.getCanonicalName();
    private String targetPath;
    private List<SubMenu> mTabsList;
    private TabsInfo mTabsInfo;

    private OttSDK instanceOttSDK;
    private MediaCatalogManager mMediaManager;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Apply the regular font to the tab titles
        changeFontInViewGroup(tabLayout, getString(R.string.lato_regular));
    }

    /**
     * Method to create and initialize ui views
     *
     * @param inflater inflates all required views
     * @param container container that contains fragment
     * @param savedInstanceState data for previous saved state
     * @return completely inflated view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_section_with_sub_menu, container, false);

        initBasicViews(rootView);
        initParentSubMenuFragmentViews(rootView);

        // The SDK handles must be set before the arguments are read, because
        // getPageContentByTarget does nothing while instanceOttSDK is null.
        instanceOttSDK = OttSDK.getInstance();
        mMediaManager = instanceOttSDK.getMediaManager();

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        // The tab bar stays hidden until requestTabDetails shows it after page content has loaded.
        tabLayout.setVisibility(View.GONE);

        Bundle args = getArguments();
        if (null != args) {
            if (args.containsKey("target_path")) {
                targetPath = args.getString("target_path");
            }

            if (args.containsKey("display_text")) {
                args.getString("display_text");
            }

            if (args.containsKey("is_sub_menu_available")) {
                if (args.getBoolean("is_sub_menu_available") && args.containsKey("menu_sub_position")) {
                    // get sub menus list from the application menu list
                    int subPosition = args.getInt("menu_sub_position");
                    List<Menu> menuList = OttSDK.getInstance().getApplicationManager().getMenuList();
                    if (menuList == null) {
                        // Without the menu list no tabs are known, so mTabsList stays null and the
                        // adapter later reports zero pages.
                        getPageContentByTarget(targetPath);
                    } else {
                        mTabsList = menuList.get(subPosition).getSubMenus();

                        if (mTabsList != null) {

                            // Requires at least one submenu: the first tab's path becomes the path
                            // fetched first.
                            targetPath = mTabsList.get(0).getTargetPath();

                            for (int i = 0, subListSize = mTabsList.size(); i < subListSize; i++) {
                                // One null per tab, so viewPagerFragmentsArray.get(position) has
                                // an entry for every tab before any page fragment is built.
                                viewPagerFragmentsArray.add(i, null);
                            }
                            getPageContentByTarget(targetPath);

                        }
                    }
                } else {
                    getPageContentByTarget(targetPath);
                }
            } else {
                getPageContentByTarget(targetPath);
            }
            // Once cleared, a later onCreateView of this instance finds none of these keys. It
            // then only refetches the targetPath field kept from this run.
            args.clear();
        }
        // DPAD_DOWN on key press hands focus to the current page. Returning true stops the default
        // focus search, and key releases fall through.
        viewPager.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        requestFocusItems();
                        return true;
                    }
                }
                return false;
            }
        });
        tabLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        requestFocusItems();
                        return true;
                    }
                }
                return false;
            }
        });
        return rootView;
    }


    // **************** Fragment Life Cycle *****************************

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The toast is posted to the UI thread so this can be called from network callbacks. A null
     * activity shows nothing.
     */
    private void displayErrorMessage(final Activity activity, final String message) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private final ErrorCallback mErrorCallback = new ErrorCallback() {
        @Override
        public void onRetryClicked() {
            // Retry only rebuilds the tabs from the data already held; it does not fetch anything
            // again.
            requestAPIData();
        }
    };


    /**
     * Method to refresh the content by navigating to the current target path again
     */
    public void notifyDataSetChange() {
        try {
            // Re-runs navigation for the current target path. Any failure is swallowed and leaves
            // the screen unchanged.
            NavigationUtils.performItemClickNavigation(getActivity(), targetPath, false, null);
        } catch (Exception ex) {
            //
        }
    }


    /**
     * Method to show the view pager when this fragment is visible and hide it otherwise
     */
    public void hideShowFragment() {
        // INVISIBLE keeps the pager's layout space, whereas GONE would let the surrounding views
        // shift.
        viewPager.setVisibility(isVisible() ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * To setup request focus when arrow down button has pressed
     */
    public void requestFocusItems() {
        if (adapter != null) {
            Fragment activeFragment = adapter.getCurrentFragment();
            // instanceof is already false for null, so the null checks add nothing.
            if (activeFragment instanceof SubMenuSectionFragment && activeFragment != null) {
                ((SubMenuSectionFragment) activeFragment).requestFocusItems();
            } else if (activeFragment instanceof SubMenuGridFragment && activeFragment != null) {
                ((SubMenuGridFragment) activeFragment).requestFocusItem();
            }
        }
    }





    /**
     * Page data cached by target path. It is filled by getPageContentByTarget and by getItem's
     * fetch callback, so a cached tab is built without a network call.
     */
    final HashMap<String, List<PageData>> mHashMapPageData = new HashMap<>();


    // **************** Internal Methods *****************************

    /**
     * Request and create the details for tabs
     * create view pager and tab layout with the details
     */
    private void requestTabDetails() {
        // This runs from an asynchronous callback; getChildFragmentManager and getActivity need
        // the fragment to be attached.
        if (!isAdded()) {
            return;
        }

        showProgress(false);
        showErrorView(false);
        hideErrorView();

        tabLayout.setVisibility(View.VISIBLE);

        try {
            // The adapter is built only once. It keeps the mTabsList reference taken at that
            // moment, so reassigning mTabsList later does not reach it.
            if (adapter == null) {
                // create the TabLayout adapter
                adapter = new MyAdapter(getChildFragmentManager());
                // make a affective reference to attach the adapter with view pager and tab adapter
                viewPager.setAdapter(adapter);
                // Focus is requested only when this fragment is the one in the main browse
                // container. A null activity throws, and the catch below swallows it.
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
                if (viewPager != null && fragment != null && fragment instanceof ViewPagerSubMenuFragment) {
                    requestFocusItems();
                    if (isSearchIconClicked) {
                        this.isSearchIconClicked = false;
                    }
                }
            } else {
                // On later calls the existing adapter re-asks for its pages instead of being
                // replaced.
                if (viewPager.getAdapter() != adapter) {
                    viewPager.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            //
        }
        // select the first page
        viewPager.setCurrentItem(0);
        // Set up the ViewPager with the sections adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * show progress and create the view pager and tab layout details
     */
    private void requestAPIData() {
        showProgress(true);
        requestTabDetails();
    }

    /* set the given font to all text views inside the group */
    private void changeFontInViewGroup(ViewGroup parent, String fontPath) {
        // Recursively restyles TextViews. Only views present at call time are changed, so tabs
        // added later by setupWithViewPager keep their font.
        for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
            Class<TextView> textViewClass = TextView.class;
            View v = parent.getChildAt(i);

            // TextView is tested first, so a TextView that is also a ViewGroup is styled but not
            // descended into.
            if (textViewClass.isAssignableFrom(v.getClass())) {
                CalligraphyUtils.applyFontToTextView(v.getContext(), (TextView) v, fontPath);

            } else if (ViewGroup.class.isAssignableFrom(v.getClass())) {
                changeFontInViewGroup((ViewGroup) parent.getChildAt(i), fontPath);
            }
        }
    }


    // **************** View Pager Adapter *****************************

    /**
     * A Fragment adapter holds the details for the view pager fragments
     */
    private final class MyAdapter extends FragmentStatePagerAdapter {
        /**
         * Fragment from the most recent getItem call, which requestFocusItems treats as the active
         * page.
         */
        private Fragment mCurrentFragment = null;
        // tab adapter list to hold details
        private final List<SubMenu> tabList;

        /**
         * constructor method to initialize view pager tab list
         *
         * @param fm the fragment manager for this object
         */
        private MyAdapter(FragmentManager fm) {
            super(fm);
            tabList = mTabsList;
            // Fixed mode gives every tab an equal share of the width, with no scrolling.
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        /**
         * get the fragment to display in view page
         *
         * @param position position number would be used to traverse the view pager
         * @return returns the fragment of submenus list
         */
        @Override
        public Fragment getItem(final int position) {
            try {
                final SubMenu submenu;
                submenu = tabList.get(position);
                if (submenu != null) {
                    final String localTargetPath = submenu.getTargetPath();
                    // A cached tab is built synchronously. Otherwise the page is fetched, and the
                    // callback sets mCurrentFragment after this call has already returned.
                    if (mHashMapPageData.containsKey(localTargetPath)) {
                        List<PageData> pageDataList = mHashMapPageData.get(localTargetPath);
                        // The first page entry's infinite-scroll flag chooses between grid and
                        // section layout. An empty list throws here, and the catch turns that into
                        // a null page.
                        if (pageDataList.get(0).getSection().getSectionControls().getInfiniteScroll()) {
                            Section gridSection = null;
                            for (int i = 0, subListSize = pageDataList.size(); i < subListSize; i++) {
                                PageData pageData = pageDataList.get(i);
                                if (pageData.getPaneType().equalsIgnoreCase("section")) {
                                    Section section = pageData.getSection();
                                    // The last section whose code matches the tab wins. With no
                                    // match, mCurrentFragment keeps its previous value.
                                    if (section.getSectionInfo().getCode().equals(submenu.getCode())){
                                        gridSection = section;
                                    }
                                }
                            }
                            if (null != gridSection) {
                                mCurrentFragment = NavigationUtils.getGridSubMenuFragment(gridSection, localTargetPath);
                            }
                        } else {
                            mCurrentFragment = NavigationUtils.getSectionSubMenuFragment(localTargetPath, submenu.getCode(), "", pageDataList, null, "", null, false);
                        }
                    } else if (instanceOttSDK != null) {
                        if (disableCashing) {
                            RestAdapter.enableCache(false);
                        }
                        showProgress(true);
                        final String tabCode = submenu.getCode();
                        mCurrentFragment = new Fragment();
                        // The result is cached under the tab's path, so a later getItem for this
                        // tab takes the synchronous branch.
                        mMediaManager.getPageContent(localTargetPath, new MediaCatalogManager.MediaCatalogCallback<ContentPage>() {
                            @Override
                            public void onSuccess(ContentPage contentPage) {
                                showProgress(false);
                                mHashMapPageData.put(localTargetPath, contentPage.getPageData());

                                List<PageData> pageDataList = contentPage.getPageData();
                                if (pageDataList.get(0).getSection().getSectionControls().getInfiniteScroll()) {
                                    Section gridSection = null;
                                    for (int i = 0, subListSize = pageDataList.size(); i < subListSize; i++) {
                                        PageData pageData = pageDataList.get(i);
                                        if (pageData.getPaneType().equalsIgnoreCase("section")) {
                                            Section section = pageData.getSection();
                                            if (section.getSectionInfo().getCode().equals(tabCode)){
                                                gridSection = section;
                                            }
                                        }
                                    }
                                    if (null != gridSection) {
                                        mCurrentFragment = NavigationUtils.getGridSubMenuFragment(gridSection, localTargetPath);
                                    }
                                } else {
                                    mCurrentFragment = NavigationUtils.getSectionSubMenuFragment(localTargetPath, tabCode, "", pageDataList, null, "", null, false);
                                }
                                notifyDataSetChanged();

                            }

                            @Override
                            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                showProgress(false);
                                mCurrentFragment = null;
                            }
                        });
                    }
                } else {
                    mCurrentFragment = NavigationUtils.getSectionSubMenuFragment(targetPath, submenu.getCode(), "", null, null, "", null, false);
                }

                // add(index, …) inserts rather than replaces, so get(position) returns this
                // fragment. When none was built, it returns whatever already sits at that index,
                // such as a placeholder null.
                if (mCurrentFragment != null)
                    viewPagerFragmentsArray.add(position, mCurrentFragment);
                hideErrorView();
                // return the stored fragment for this position
                return viewPagerFragmentsArray.get(position);
            } catch (Exception ex) {
                // Any exception while building a page yields an empty fragment for that position.
                return new Fragment();
            }

        }

        /**
         * get the total count of submenus
         *
         * @return size of sub menus list
         */
        @Override
        public int getCount() {
            // Zero pages when no submenu list was found.
            return tabList != null ? tabList.size() : 0;
        }


        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // Only a NullPointerException from restoring saved pager state is swallowed; other
            // exceptions still propagate.
            try {
                super.restoreState(state, loader);
            } catch (NullPointerException e) {
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Empty placeholder pages are rebuilt when the data changes.
            return object.getClass() == Fragment.class ? POSITION_NONE : POSITION_UNCHANGED;
        }

        /**
         * get the name of the fragment to which this page title attached
         *
         * @param position position number which contains the fragment title
         * @return fragment title using details from the tab list
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Only called for positions below getCount(), so tabList is non-null here.
            return tabList.get(position).getDisplayText();
        }

        Fragment getCurrentFragment() {
            return mCurrentFragment;
        }
    }

    /**
     * Fetches the page, caches it under the given path, then builds the tabs. On failure it hides
     * progress and shows the error with a retry, and with no SDK instance nothing happens.
     */
    private void getPageContentByTarget(final String targetPath) {
        if (null != instanceOttSDK) {
            if (disableCashing) {
                RestAdapter.enableCache(false);
            }
            showProgress(true);
            mMediaManager.getPageContent(targetPath, new MediaCatalogManager.MediaCatalogCallback<ContentPage>() {
                @Override
                public void onSuccess(ContentPage contentPage) {
                    showProgress(false);
                    mHashMapPageData.put(targetPath, contentPage.getPageData());
                    requestAPIData();
                }

                @Override
                public void onFailure(com.yupptv.ottsdk.model.Error error) {
                    showProgress(false);
                    showBaseErrorLayout(true, error.getMessage(), "", mErrorCallback);
                }
            });
        }
    }
}
