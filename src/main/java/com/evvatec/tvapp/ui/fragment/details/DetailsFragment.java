/*
 * Shows a details screen for a content item as a vertical list of up to three rows: a description
 * row with metadata and favourite buttons, a row of tabs, and a grid of cards from the section of
 * the selected tab. Arguments read in onCreate fill pageDataList, mTabsInfo, path and
 * mPageButtons. onCreateView then picks the content and the selected section and attaches the
 * outer adapter, whose rows follow subScreenTypesList. The outer list's scrolling stays locked
 * except around explicit scrolls started by focus and selection handlers, which move it by
 * needsToBeScrolled. Selecting cards near the grid's end calls requestTVShowSeasonEpisodes, and
 * EpisodeAdapter appends the replies, with lastIndex, loadMode and apiRequested coordinating the
 * paging. A tab click resets lastIndex to -1 and swaps the section, so the next reply replaces the
 * grid.
 */
package com.evvatec.tvapp.ui.fragment.details;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.PageType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.activity.MainActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.IRecyclerView;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.Content;
import com.yupptv.ottsdk.model.PageButtons;
import com.yupptv.ottsdk.model.PageData;
import com.yupptv.ottsdk.model.Section;
import com.yupptv.ottsdk.model.Tabs;
import com.yupptv.ottsdk.model.TabsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for the details screen; it is also the click listener for the description row's
 * buttons, which forward their clicks to onClick.
 */
public class DetailsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Row keys stored in subScreenTypesList; getItemViewType maps DESCRIPTION and TABS to their
     * own view types and anything else, CARDS included, to the card grid.
     */
    private static final String CARDS = "cards";
    private static final String TABS = "tabs";
    private static final String DESCRIPTION = "description";
    private static final int ROWS = 5;
    /**
     * Width of the episode grid; onItemSelected also treats positions below it (0 to 3) as the
     * grid's first row.
     */
    private static final int COLUMNS = 4;
    /**
     * Page size sent with every section content request.
     */
    private static final int EPISODE_COUNT = 20;
    /**
     * Paging trigger distance: with 20 cards loaded, selecting position 8 (20 - 12) or later asks
     * for the next page.
     */
    private final int PAGINATION_THRESHOLD = 12;
    /**
     * Card margins read as integer resources in initFragment and applied to each episode card's
     * grid layout params.
     */
    private int MARGIN_17;
    private int MARGIN_20;
    private View fragmentView;
    private RecyclerView detailsMainRecyclerView;
    /**
     * Info of the section whose cards fill the grid; a page reply is kept only if this is still
     * the same object as when the request was sent.
     */
    private Section.SectionInfo selectedSectionInfo;
    private FragmentActivity mActivity;
    private Toast toastMessage;
    private Content mShowInfo;
    private String path;
    private EpisodeAdapter episodeAdapter;
    private Drawable default_empty_card;
    private LinearLayout mActionAddToFavouritesGlobal;
    private LinearLayout mActionRemoveToFavouritesGlobal;
    private TabsInfo mTabsInfo;
    /**
     * Ordered row keys of the outer list; its size is the outer adapter's item count. With content
     * and tabs present the order is description (0), tabs (1), cards (2), and the focus handlers
     * reach the tabs row through findViewByPosition(1).
     */
    private List<String> subScreenTypesList = new ArrayList<>();
    private List<PageData> pageDataList = new ArrayList<>();
    private List<Tabs> tabInfoList = new ArrayList<>();
    private PageButtons mPageButtons;
    private CustomLinearLayoutManager customLinearLayoutManager;
    /**
     * Position of the selected tab in tabInfoList; updateTabs counts it up from 0 and a tab click
     * sets it directly.
     */
    private int selectedSeasonIndex = 0;
    private SeasonInfoAdapter seasonInfoAdapter;
    private Tabs selectedTab;
    /**
     * Top offset of row 1 (the tabs row) captured while the outer list is unscrolled; it is the
     * distance used to lift the tabs row to the top and, negated, to bring it back. While it is 0,
     * each handler tries to capture it again.
     */
    private int needsToBeScrolled = 0;
    /**
     * Card row holder, stored when the outer adapter creates it; the scroll listener re-enables
     * its key events when a scroll stops.
     */
    private TVShowDetailsRecyclerViewAdapter.CardViewHolder cardViewHolder;
    /**
     * Paging cursor passed as the start of the next request; -1 means the next reply replaces the
     * grid instead of being appended.
     */
    private int lastIndex = -1;
    /**
     * Whether another page may be requested; seeded from the section's hasMoreData, set to true on
     * a tab switch and updated from each non-empty reply.
     */
    private boolean loadMode = true;
    /**
     * True while a page request is in flight, so repeated selections near the end don't send
     * duplicate requests.
     */
    private boolean apiRequested = false;
    private Section selectedSection;
    private ImageView backgroundImage;
    /**
     * When true, the tabs adapter gives focus to the selected tab as it binds; set when no
     * favourite button is shown and after a tab switch, cleared by a card click.
     */
    private boolean requestFocusSeason = false;
    /**
     * Last clicked button or card; onResume gives it focus again when this fragment is back on
     * top.
     */
    private View clickedView;

    public DetailsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached activity used by adapters, dialogs and SDK callbacks; other methods cast it to
        // MainActivity.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here so pageDataList, mTabsInfo, path and mPageButtons are filled
        // before onCreateView builds the rows.
        requestArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_details, container, false);
        initBasicViews(fragmentView);
        // initFragment must run before requestTVShowDetails, which attaches the outer adapter to
        // the list and layout manager set up here.
        initFragment(fragmentView);
        requestTVShowDetails();
        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the top fragment restores its list and focus.
        if (null != mActivity && ((MainActivity) mActivity).isThisTopFragment(this)) {
            Fragment lastFragment = null;
            try {
                // Any lookup failure is ignored and leaves lastFragment null, which skips the show
                // step below.
                lastFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
            } catch (Exception ignored) {}
            // When the main container holds a details fragment, the list is shown and progress
            // hidden again through hideShowFragment(true).
            if ((null != fragmentView) && (null != lastFragment) && (lastFragment instanceof DetailsFragment)) {
                hideShowFragment(true);
            }
            // Returns focus to the button or card clicked before leaving, so D-pad navigation
            // resumes where it was.
            if (clickedView!=null)
                clickedView.requestFocus();
        }
    }

    /**
     * Copies the known argument keys into fields, each key optional. Without a bundle nothing is
     * filled and a failure dialog is shown, whose button and dismiss both go back.
     */
    private void requestArguments(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("page_data")) {
                // The panes are appended to pageDataList, which requestTVShowDetails scans for the
                // content pane and the selected section.
                ArrayList<PageData> array = bundle.getParcelableArrayList("page_data");
                pageDataList.addAll(array);
            }
            if (bundle.containsKey("tabs_info")) {
                mTabsInfo = bundle.getParcelable("tabs_info");
            }
            if (bundle.containsKey("menu_item_code"))
                path = bundle.getString("menu_item_code");
            if (bundle.containsKey(Constants.ITEM_PAGE_BUTTONS))
                mPageButtons = bundle.getParcelable(Constants.ITEM_PAGE_BUTTONS);
        } else {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("dialog_pop_up_message", "NO CONTENT TO DISPLAY");
            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, dataMap, new DialogListener() {
                @Override
                public void onButtonClicked(Button button) {
                    mActivity.onBackPressed();
                }

                @Override
                public void onDismiss() {
                    mActivity.onBackPressed();
                }
            });
        }
    }

    private void initFragment(View fragmentView) {
        // Reads the margins, the placeholder drawable for cards and the outer list, then installs
        // the outer layout manager with scrolling switched off.
        backgroundImage = (ImageView) fragmentView.findViewById(R.id.backgroundImage);
        Resources resources = getResources();
        MARGIN_17 = resources.getInteger(R.integer.int_margin_17);
        MARGIN_20 = resources.getInteger(R.integer.int_margin_20);
        resources.getDrawable(R.drawable.item_focus_without_inner_shadow);
        default_empty_card = resources.getDrawable(R.drawable.empty_state_sheet_poster);
        detailsMainRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.detailsMainRecyclerView);
        detailsMainRecyclerView.setHasFixedSize(true);
        // Scrolling starts disabled so focus moves between rows don't scroll the outer list by
        // themselves; the focus and selection handlers switch it on just before each explicit
        // scroll.
        final CustomLinearLayoutManager tvShowDetailsLayoutManager = new CustomLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        customLinearLayoutManager = tvShowDetailsLayoutManager;
        tvShowDetailsLayoutManager.setScrollEnabled(false);
        detailsMainRecyclerView.setLayoutManager(tvShowDetailsLayoutManager);
        // After each explicit scroll settles, scrolling is locked again and the card grid, whose
        // key events were turned off as the scroll began, takes keys once more.
        detailsMainRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    tvShowDetailsLayoutManager.setScrollEnabled(false);
                    cardViewHolder.getCardRecyclerView().setKeyEventEnabled(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Loads the image at the full display size, center-cropped with a cross-fade, and sets it as
     * the background of backgroundImage rather than as its image content.
     */
    protected void updateBackground(String imageUrl) {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Glide.with(mActivity)
                .load(imageUrl)
                .crossFade()
                .centerCrop()
                .into(new SimpleTarget<GlideDrawable>(metrics.widthPixels, metrics.heightPixels) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        backgroundImage.setBackground(resource);
                    }
                });
    }

    /**
     * Scans the panes in order. A Content pane adds the description row and sets the show info and
     * the background; a section pane whose code matches the selected tab, ignoring case, becomes
     * the grid's section. Tabs and cards rows are added only when tabs are to be shown, and the
     * outer adapter is attached only through updateTabs.
     */
    private void requestTVShowDetails() {
        showProgress(true);
        for (int i = 0; i < pageDataList.size(); i++) {
            PageData pageData = pageDataList.get(i);
            if (PageType.getType(pageData.getPaneType()) == PageType.Content) {
                // Added before the tab rows, so the description is row 0.
                subScreenTypesList.add(DESCRIPTION);
                mShowInfo = pageData.getContent();
                updateBackground(mShowInfo.getBackgroundImage());
            } else if (pageData.getPaneType().equalsIgnoreCase("section")) {
                // Without mTabsInfo no section is chosen and the loop only finds the content.
                if (mTabsInfo != null && pageData.getSection().getSectionInfo().getCode().equalsIgnoreCase(mTabsInfo.getSelectedTab())) {
                    selectedSectionInfo = pageData.getSection().getSectionInfo();
                    selectedSection = pageData.getSection();
                }
            }
            // The scan ends as soon as both the show info and the section are set; later panes are
            // not read.
            if (mShowInfo != null && selectedSection != null) {
                break;
            }
        }
        if (mTabsInfo != null && mTabsInfo.getShowTabs()) {
            subScreenTypesList.add(TABS);
            subScreenTypesList.add(CARDS);
            // tabInfoList is replaced by the tabs from the arguments before updateTabs reads it.
            tabInfoList = mTabsInfo.getTabs();
            updateTabs();
        }
        showProgress(false);
    }

    /**
     * Fetches up to 20 cards of the selected section, starting at lastIndex. Only the first
     * SectionData of the reply is used. Its cards, more-data flag and next index go to the episode
     * adapter. A reply after the fragment is detached, or after a tab switch or another reply has
     * changed the section or lastIndex, is dropped, but apiRequested is still cleared.
     */
    private void requestTVShowSeasonEpisodes() {
        // Set before the call so onItemSelected won't start a second request meanwhile.
        apiRequested = true;
        // Snapshots of the section and cursor at send time, compared in onSuccess to detect a tab
        // switch or a newer reply.
        final Section.SectionInfo requestedSectionInfo = selectedSectionInfo;
        final int requestedIndex = lastIndex;
        // Asks for EPISODE_COUNT cards of the section identified by path and the section code,
        // starting at lastIndex.
        OttSDK.getInstance().getMediaManager().getPageSectionContent(path, selectedSectionInfo.getCode(), lastIndex, EPISODE_COUNT, null, null, new MediaCatalogManager.MediaCatalogCallback<List<Section.SectionData>>() {
            @Override
            public void onSuccess(List<Section.SectionData> data) {
                if (isAdded() && requestedSectionInfo == selectedSectionInfo && requestedIndex == lastIndex) {
                    if (data.size() > 0)
                        episodeAdapter.updateEpisodeList(data.get(0).getCards(), data.get(0).getHasMoreData(), data.get(0).getLastIndex());
                }
                apiRequested = false;
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                apiRequested = false;
            }
        });
    }

    /**
     * Finds the selected tab, attaches the outer adapter and shows the list; with no tabs it shows
     * a failure dialog that goes back instead.
     */
    private void updateTabs() {
        if (tabInfoList.size() != 0) {
            // selectedSeasonIndex counts the tabs before the one whose code matches mTabsInfo's
            // selected tab, ignoring case: for tabs S1, S2, S3 with S2 selected it ends at 1. With
            // no match it ends at the list size and selectedTab stays null.
            for (Tabs info : tabInfoList) {
                if (!mTabsInfo.getSelectedTab().equalsIgnoreCase(info.getCode()))
                    selectedSeasonIndex++;
                else {
                    this.selectedTab = info;
                    break;
                }
            }
            TVShowDetailsRecyclerViewAdapter tvShowDetailsRecyclerViewAdapter = new TVShowDetailsRecyclerViewAdapter();
            detailsMainRecyclerView.setAdapter(tvShowDetailsRecyclerViewAdapter);
            // Expects requestTVShowDetails to have set selectedSection; the hasMoreData of its
            // first page decides whether paging starts on.
            loadMode = selectedSection.getSectionData().getHasMoreData();
            detailsMainRecyclerView.setVisibility(View.VISIBLE);
        } else {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("dialog_pop_up_message", getString(R.string.error_content_not_available));
            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, dataMap, new DialogListener() {
                @Override
                public void onButtonClicked(Button button) {
                    mActivity.onBackPressed();
                }

                @Override
                public void onDismiss() {
                    mActivity.onBackPressed();
                }
            });
        }
    }

    /**
     * Sets the paging cursor; EpisodeAdapter seeds it from the section and a tab switch resets it
     * to -1.
     */
    void updateLastIndex(int index) {
        lastIndex = index;
    }

    /**
     * Handles clicks forwarded from the description row. An action button click arrives with an id
     * that matches neither branch, so for it only the offset capture below runs.
     */
    @Override
    public void onClick(View view) {
        // Captures the tabs row offset if not yet known; a missing row 1 throws here, the
        // exception is swallowed and the offset stays 0.
        try {
            if (needsToBeScrolled == 0)
                needsToBeScrolled = customLinearLayoutManager.findViewByPosition(1).getTop();
        } catch (Exception e) {
        }
        try {
            final int id = view.getId();
            if (id == R.id.action_add_to_favourites) {
                // Favourites need a signed-in user; otherwise the sign-in prompt is shown.
                if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                    showProgress(true);
                    // The button stays unclickable until the reply, so repeated presses don't send
                    // duplicate requests.
                    mActionAddToFavouritesGlobal.setClickable(false);
                    OttSDK.getInstance().getUserManager().addUserFavourite(path, new UserManager.UserCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // Views are touched only while the fragment is still attached.
                            if (isAdded()) {
                                mActionAddToFavouritesGlobal.setClickable(true);
                                disPlayToastMsg("Added to Favourites");
                                //Analytics
                                AnalyticsUtils.trackEvents(AnalyticsUtils.EVENT_FAVOURITES, 1, ScreenType.HOME);
                                showProgress(false);
                                // Swaps the pair so the remove button shows and takes focus;
                                // failures while swapping are ignored.
                                try {
                                    if (mActionAddToFavouritesGlobal != null) {
                                        mActionAddToFavouritesGlobal.setVisibility(View.GONE);
                                    }
                                    if (mActionRemoveToFavouritesGlobal != null) {
                                        mActionRemoveToFavouritesGlobal.setVisibility(View.VISIBLE);
                                        mActionRemoveToFavouritesGlobal.requestFocus();
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        }

                        @Override
                        public void onFailure(com.yupptv.ottsdk.model.Error error) {
                            if (isAdded()) {
                                mActionAddToFavouritesGlobal.setClickable(true);
                                showProgress(false);
                                // On failure the button is clickable again and the SDK's error
                                // message is shown.
                                disPlayToastMsg(error.getMessage());
                            }
                        }
                    });
                } else {
                    showLoginPopUp();
                }
            } else if (id == R.id.action_remove_to_favourites) {
                if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                    showProgress(true);
                    // Same guard against repeated presses as for adding.
                    mActionRemoveToFavouritesGlobal.setClickable(false);
                    OttSDK.getInstance().getUserManager().removeUserFavourite(path, new UserManager.UserCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            if (isAdded()) {
                                mActionRemoveToFavouritesGlobal.setClickable(true);
                                disPlayToastMsg("Removed from Favourites");
                                showProgress(false);
                                //Analytics
                                AnalyticsUtils.trackEvents(AnalyticsUtils.EVENT_FAVOURITES, 0, ScreenType.HOME);
                                // Swaps the pair back so the add button shows and takes focus.
                                try {
                                    if (mActionRemoveToFavouritesGlobal != null) {
                                        mActionRemoveToFavouritesGlobal.setVisibility(View.GONE);
                                    }
                                    if (mActionAddToFavouritesGlobal != null) {
                                        mActionAddToFavouritesGlobal.setVisibility(View.VISIBLE);
                                        mActionAddToFavouritesGlobal.requestFocus();
                                    }
                                    // Only a removal sets this preference flag; adding a favourite
                                    // does not.
                                    PreferenceUtils.instance(mActivity).setBooleanPreference("pref_key_reload_grid_data", true);
                                } catch (Exception ignored) {
                                }
                            }
                        }

                        @Override
                        public void onFailure(com.yupptv.ottsdk.model.Error error) {
                            if (isAdded()) {
                                mActionRemoveToFavouritesGlobal.setClickable(true);
                                showProgress(false);
                                disPlayToastMsg(error.getMessage());
                            }
                        }
                    });
                } else {
                    showLoginPopUp();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Prompts to sign in or sign up. The clicked button is told apart by comparing its tag with
     * the two label strings, ignoring case; dismissing does nothing.
     */
    private void showLoginPopUp() {
        String message = getString(R.string.please_sign_in_sign_up);
        HashMap<String, String> dataMap = new HashMap<>();

        final String actionSignIn = getString(R.string.action_sing_in);
        final String actionSignUp = getString(R.string.action_sing_up);
        dataMap.put("dialog_key_message", message);
        dataMap.put("dialog_key_action_label", getString(R.string.action_sing_in));
        dataMap.put("dialog_key_action_label2", getString(R.string.action_sing_up));
        // Lets the user close the prompt without choosing.
        dataMap.put("dialog_key_set_cancelable", "true");
        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_POPUP_MESSAGE, dataMap, new DialogListener() {
            @Override
            public void onButtonClicked(Button button) {
                String tag = (String) button.getTag();
                if (tag.equalsIgnoreCase(actionSignIn)) {
                    NavigationUtils.navigateToSignIn(getActivity(), ScreenType.SIGNIN.getValue());
                } else if (tag.equalsIgnoreCase(actionSignUp)) {
                    NavigationUtils.navigateToSignUp(getActivity());
                }
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Shows the list and hides progress only when flag is true and this is the top fragment; any
     * other call hides the list (INVISIBLE, so it keeps its layout) and shows progress. Both steps
     * are skipped while the list view doesn't exist.
     */
    public void hideShowFragment(boolean flag) {
        if ((flag == true) && (null != mActivity) && ((MainActivity) mActivity).isThisTopFragment(this)) {
            if (null != detailsMainRecyclerView) {
                detailsMainRecyclerView.setVisibility(View.VISIBLE);
                showProgress(false);
            }
        } else {
            if (null != detailsMainRecyclerView) {
                detailsMainRecyclerView.setVisibility(View.INVISIBLE);
                showProgress(true);
            }
        }
    }

    /**
     * Cancels the previous toast first, so a new message replaces the old one at once instead of
     * waiting in the queue.
     */
    private void disPlayToastMsg(String msg) {
        if (toastMessage != null) {
            toastMessage.cancel();
            toastMessage = null;
        }
        toastMessage = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
        toastMessage.show();
    }

    /**
     * Outer vertical adapter: one row per key in subScreenTypesList, each bound from the
     * fragment's fields rather than from data of its own.
     */
    private class TVShowDetailsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int ITEM_DETAILS_DESCRIPTION = 0;
        private final int ITEM_TABS = 1;
        private final int ITEM_CARDS = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_DETAILS_DESCRIPTION) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.details_description_row, parent, false);
                return new DetailsDescriptionRowViewHolder(view);
            } else if (viewType == ITEM_TABS) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.details_tab_row, parent, false);
                return new TabViewHolder(view);
            } else {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.details_cards_row, parent, false);
                // The card row holder is kept in the fragment field read by the scroll listener; a
                // newly created holder replaces it.
                cardViewHolder = new CardViewHolder(view);
                return cardViewHolder;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DetailsDescriptionRowViewHolder) {
                DetailsDescriptionRowViewHolder detailsDescriptionRowViewHolder = (DetailsDescriptionRowViewHolder) holder;
                // The description row reads mShowInfo, so it needs the content pane found by
                // requestTVShowDetails.
                detailsDescriptionRowViewHolder.setShowTitle(mShowInfo.getTitle());
                detailsDescriptionRowViewHolder.addMetaData(mShowInfo);
                detailsDescriptionRowViewHolder.setOnClickListener(DetailsFragment.this);
            } else if (holder instanceof CardViewHolder) {
                CardViewHolder cardViewHolder = (CardViewHolder) holder;
                // Each bind of the card row builds a new EpisodeAdapter from selectedSection,
                // which also resets lastIndex to that section's own cursor.
                episodeAdapter = new EpisodeAdapter(selectedSection);
                cardViewHolder.cardRecyclerView.setAdapter(episodeAdapter);
            } else if (holder instanceof TabViewHolder) {
                TabViewHolder seasonInfoHolder = (TabViewHolder) holder;
                // The tabs adapter shares tabInfoList and reads selectedTab and
                // selectedSeasonIndex from the fragment on each bind.
                seasonInfoAdapter = new SeasonInfoAdapter(tabInfoList);
                seasonInfoHolder.tabRecyclerView.setAdapter(seasonInfoAdapter);
            }
        }

        @Override
        public int getItemCount() {
            return subScreenTypesList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Any key other than DESCRIPTION or TABS maps to the card row.
            int viewType = ITEM_CARDS;
            String subScreenType = subScreenTypesList.get(position);
            switch (subScreenType) {
                case DESCRIPTION:
                    viewType = ITEM_DETAILS_DESCRIPTION;
                    break;
                case TABS:
                    viewType = ITEM_TABS;
                    break;
            }
            return viewType;
        }

        /**
         * Description row: title, metadata rows, a truncated description, an action button and the
         * add and remove favourite pair, with every click forwarded to the fragment.
         */
        class DetailsDescriptionRowViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_show_title;
            private TextView tv_show_description;
            private LinearLayout detailInfoRelativeLayout;
            private LinearLayout action_button;
            private LinearLayout mActionAddToFavourites;
            private LinearLayout mActionRemoveToFavourites;
            private View.OnClickListener onClickListener;

            DetailsDescriptionRowViewHolder(View itemView) {
                super(itemView);
                tv_show_title = (TextView) itemView.findViewById(R.id.tv_show_title);
                tv_show_description = (TextView) itemView.findViewById(R.id.tv_show_description);
                action_button = (LinearLayout) itemView.findViewById(R.id.action_button);
                detailInfoRelativeLayout = (LinearLayout) itemView.findViewById(R.id.detail_info_rl);
                // Forwards to the fragment's onClick and records the clicked view for refocus in
                // onResume.
                action_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            clickedView = view;
                            onClickListener.onClick(action_button);
                        }
                    }
                });

                // If row 0 is partly scrolled off (its top isn't 0), scrolling is enabled and the
                // list smoothly returns to the top so the focused button is visible.
                action_button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus && customLinearLayoutManager.findViewByPosition(0) != null && customLinearLayoutManager.findViewByPosition(0).getTop() != 0) {
                            if (!customLinearLayoutManager.getScrollEnabled())
                                customLinearLayoutManager.setScrollEnabled(true);
                            detailsMainRecyclerView.smoothScrollToPosition(0);
                        }
                    }
                });

                mActionAddToFavourites = (LinearLayout) itemView.findViewById(R.id.action_add_to_favourites);
                mActionAddToFavourites.setTag(getString(R.string.action_add_to_favorites));

                mActionRemoveToFavourites = (LinearLayout) itemView.findViewById(R.id.action_remove_to_favourites);
                mActionRemoveToFavourites.setTag(getString(R.string.action_remove_to_favorites));

                // The fragment keeps these views so its SDK callbacks can swap the buttons; a
                // newly created description holder replaces them.
                mActionAddToFavouritesGlobal = mActionAddToFavourites;
                mActionRemoveToFavouritesGlobal = mActionRemoveToFavourites;
                // When the favourite button is to be shown, the one matching the current state
                // becomes visible and takes focus; otherwise both are hidden and focus goes to the
                // selected tab once the tabs row binds.
                if (mPageButtons != null && mPageButtons.getShowFavouriteButton()) {
                    if (!mPageButtons.getIsFavourite()) {
                        mActionAddToFavourites.setVisibility(View.VISIBLE);
                        mActionAddToFavourites.requestFocus();
                    } else {
                        mActionRemoveToFavourites.setVisibility(View.VISIBLE);
                        mActionRemoveToFavourites.requestFocus();
                    }
                } else {
                    mActionAddToFavourites.setVisibility(View.GONE);
                    mActionRemoveToFavourites.setVisibility(View.GONE);
                    requestFocusSeason = true;
                }


                // Each favourite button forwards itself, and its id picks the branch in the
                // fragment's onClick.
                mActionAddToFavourites.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            clickedView = view;
                            onClickListener.onClick(mActionAddToFavourites);
                        }
                    }
                });

                mActionRemoveToFavourites.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            clickedView = view;
                            onClickListener.onClick(mActionRemoveToFavourites);
                        }
                    }
                });

                // Same scroll-to-top on focus as for the action button.
                mActionAddToFavourites.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus && customLinearLayoutManager.findViewByPosition(0) != null && customLinearLayoutManager.findViewByPosition(0).getTop() != 0) {
                            if (!customLinearLayoutManager.getScrollEnabled())
                                customLinearLayoutManager.setScrollEnabled(true);
                            detailsMainRecyclerView.smoothScrollToPosition(0);
                        }
                    }
                });

                mActionRemoveToFavourites.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus && customLinearLayoutManager.findViewByPosition(0) != null && customLinearLayoutManager.findViewByPosition(0).getTop() != 0) {
                            if (!customLinearLayoutManager.getScrollEnabled())
                                customLinearLayoutManager.setScrollEnabled(true);
                            detailsMainRecyclerView.smoothScrollToPosition(0);
                        }
                    }
                });
            }

            private void setShowTitle(CharSequence showTitle) {
                tv_show_title.setText(showTitle);
            }

            /**
             * Sets the full text first; truncation runs after the next layout, once line counts
             * are known.
             */
            private void setTvShowDescription(CharSequence showDescription) {
                tv_show_description.setText(showDescription);
                addReadMore(getString(R.string.read_more));
            }

            /**
             * Runs once on the next global layout, as the listener removes itself first. Up to
             * three lines, the text stays and is made non-focusable. Otherwise it keeps the text
             * up to the end of line three, minus room for the label, a space and six more
             * characters, then appends a space, the label and "...". For a 9-character label and a
             * third line ending at index 150, characters 0 to 133 (150 - 16) are kept.
             */
            private void addReadMore(final String text) {
                tv_show_description.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                tv_show_description.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                int maxLine = 3;
                                int lineCount = tv_show_description.getLineCount();
                                if (lineCount <= maxLine) {
                                    tv_show_description.setFocusable(false);
                                    return;
                                }
                                int lineEndIndex = tv_show_description.getLayout().getLineEnd(2);
                                String truncatedText = tv_show_description.getText().subSequence(0, lineEndIndex - (text.length() + 1 + 6)) + " " + text + "...";
                                tv_show_description.setText(truncatedText);
                                tv_show_description.setMovementMethod(LinkMovementMethod.getInstance());
                                promotionalTermTextFocused(tv_show_description);

                            }
                        });
            }

            /**
             * Colours and underlines the literal "Read more..." if it appears in the text; when it
             * doesn't, the text is left as set.
             */
            private void promotionalTermTextFocused(final View view) {
                TextView textView = (TextView) view;
                String text = textView.getText().toString();
                SpannableString ss = new SpannableString(text);
                int privacyIndex = text.indexOf("Read more...");
                if (privacyIndex != -1) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.us_lust));
                    ss.setSpan(foregroundColorSpan, privacyIndex, privacyIndex + "Read more...".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new UnderlineSpan(), privacyIndex, privacyIndex + "Read more...".length(), 0);
                    textView.setText(ss, TextView.BufferType.SPANNABLE);
                }
            }

            /**
             * Rebuilds the metadata area from the content's data rows. Only rows typed "content"
             * are used, each becoming one horizontal layout that is added even if it stays empty.
             * Within a row, "text" elements become text views, a "description" element fills and
             * shows the description, and a "button" element shows the action button; types are
             * compared ignoring case.
             */
            private void addMetaData(Content content) {
                detailInfoRelativeLayout.removeAllViews();
                LinearLayout linearLayout;
                for (int i = 0; i < content.getDataRows().size(); i++) {
                    Content.DataRow dataRow = content.getDataRows().get(i);
                    if (dataRow.getRowDataType().equalsIgnoreCase("content")) {
                        linearLayout = new LinearLayout(itemView.getContext(), null, R.style.relative_layout_detail_info);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        // Insertion index that keeps the text views in element order.
                        int newTextView = 0;
                        for (int j = 0; j < dataRow.getElements().size(); j++) {
                            Content.Elements elements = dataRow.getElements().get(j);
                            if (elements.getElementType().equalsIgnoreCase("text")) {
                                TextView textView = new TextView(itemView.getContext(), null, R.style.style_details_description_sub_title);
                                textView.setText(elements.getData());
                                textView.setPadding(2, 0, 2, 0);
                                linearLayout.addView(textView, newTextView);
                                newTextView++;
                            }
                            if (elements.getElementType().equalsIgnoreCase("description")) {
                                setTvShowDescription(elements.getData());
                                tv_show_description.setVisibility(View.VISIBLE);
                            }
                            if (elements.getElementType().equalsIgnoreCase("button")) {
                                action_button.setVisibility(View.VISIBLE);
                            }
                        }
                        detailInfoRelativeLayout.addView(linearLayout);
                    }
                }
            }

            /**
             * Until this is called, the holder's click handlers do nothing; the outer adapter
             * passes the fragment on bind.
             */
            private void setOnClickListener(View.OnClickListener onClickListener) {
                this.onClickListener = onClickListener;
            }

        }

        /**
         * Card row: its item view is itself the grid list, whose selection drives the highlight
         * colours, the outer scrolling and the paging.
         */
        class CardViewHolder extends RecyclerView.ViewHolder {
            private IRecyclerView cardRecyclerView;
            /**
             * Colours resolved once per holder from resources for the selected and default card
             * states.
             */
            private int focusedColor = DetailsFragment.this.getContext().getResources().getColor(R.color.white);
            private int defaultColor = DetailsFragment.this.getContext().getResources().getColor(R.color.card_outer_border_color);
            private int infoAreaDefaultColor = DetailsFragment.this.getContext().getResources().getColor(R.color.bg_card_info_area);
            private int focusedTextColor = DetailsFragment.this.getContext().getResources().getColor(R.color.black);
            private int defaultTextColor = DetailsFragment.this.getContext().getResources().getColor(R.color.white);
            private int defaultSubTitleTextColor = DetailsFragment.this.getContext().getResources().getColor(R.color.card_sub_title_color);
            CardViewHolder(View itemView) {
                super(itemView);
                cardRecyclerView = (IRecyclerView) itemView;
                cardRecyclerView.setScaleType(2);
                // Grid of COLUMNS columns, so positions 0 to 3 form the first row.
                cardRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, COLUMNS));
                cardRecyclerView.setHasFixedSize(true);
                cardRecyclerView.setScrollStrategy(12);
                cardRecyclerView.setOnItemListener(new IRecyclerView.OnItemListener() {
                    // Restores the default colours on the card that is losing selection.
                    @Override
                    public void onItemPreSelected(IRecyclerView parent, View itemView, int position) {
                        ((CardView) itemView.findViewById(R.id.rootCardView)).setCardBackgroundColor(defaultColor);
                        itemView.findViewById(R.id.info_field).setBackgroundColor(infoAreaDefaultColor);
                        ((TextView) itemView.findViewById(R.id.tvshow_episode_title)).setTextColor(defaultTextColor);
                        ((TextView) itemView.findViewById(R.id.tvshow_episode_sub_title)).setTextColor(defaultSubTitleTextColor);
                    }

                    // On selection it lifts the outer list so the grid gets room, highlights the
                    // card and may request the next page.
                    @Override
                    public void onItemSelected(IRecyclerView parent, View itemView, int position, int subposition) {
                        // Both branches scroll only while row 1 still sits at the captured offset,
                        // meaning the outer list hasn't been lifted yet; they lift it by that
                        // offset and block grid keys until the scroll listener sees it idle. Only
                        // first-row selections try to capture the offset.
                        if (position < COLUMNS) {
                            try {
                                if (needsToBeScrolled == 0)
                                    needsToBeScrolled = customLinearLayoutManager.findViewByPosition(1).getTop();
                            } catch (Exception e) {
                            }
                            if ((customLinearLayoutManager.findViewByPosition(1) != null) && (customLinearLayoutManager.findViewByPosition(1).getTop() == needsToBeScrolled)) {
                                if (!customLinearLayoutManager.getScrollEnabled())
                                    customLinearLayoutManager.setScrollEnabled(true);
                                detailsMainRecyclerView.smoothScrollBy(0, needsToBeScrolled);
                                cardRecyclerView.setKeyEventEnabled(false);
                            }
                        } else if ((customLinearLayoutManager.findViewByPosition(1) != null) && (customLinearLayoutManager.findViewByPosition(1).getTop() == needsToBeScrolled)) {
                            if (!customLinearLayoutManager.getScrollEnabled())
                                customLinearLayoutManager.setScrollEnabled(true);
                            detailsMainRecyclerView.smoothScrollBy(0, needsToBeScrolled);
                            cardRecyclerView.setKeyEventEnabled(false);
                        }
                        ((CardView) itemView.findViewById(R.id.rootCardView)).setCardBackgroundColor(focusedColor);
                        // The selected card uses the focused colour for both its frame and its
                        // info area, with the focused text colour for title and subtitle.
                        itemView.findViewById(R.id.info_field).setBackgroundColor(focusedColor);
                        ((TextView) itemView.findViewById(R.id.tvshow_episode_title)).setTextColor(focusedTextColor);
                        ((TextView) itemView.findViewById(R.id.tvshow_episode_sub_title)).setTextColor(focusedTextColor);

                        // load more episodes if there are.
                        if (loadMode && !apiRequested && position >= episodeAdapter.getItemCount() - PAGINATION_THRESHOLD) {
                                // Example: with 20 cards, selecting position 8 or later sends the
                                // request when more data may exist and none is pending.
                                requestTVShowSeasonEpisodes();
                        }
                    }

                    // A card click records the view for refocus, keeps later binds of the tabs row
                    // from taking focus, and navigates with the card; failures are swallowed.
                    @Override
                    public void onItemClick(IRecyclerView parent, View itemView, int position) {
                        //Try to navigate for Tv show episode play
                        clickedView=itemView;
                        requestFocusSeason = false;
                        try {
                            // Navigation uses the card at the same position in the list shown.
                            NavigationUtils.performItemClickNavigation(mActivity, episodeAdapter.episodeList.get(position), false, null);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onReviseFocusFollow(IRecyclerView recyclerView, View itemView, int position) {

                    }
                });
            }

            IRecyclerView getCardRecyclerView() {
                return cardRecyclerView;
            }
        }

        /**
         * Tabs row: a horizontal list of tab titles; selecting a tab brings the outer list back
         * down, clicking one switches the section shown in the grid.
         */
        class TabViewHolder extends RecyclerView.ViewHolder {
            private IRecyclerView tabRecyclerView;

            TabViewHolder(View itemView) {
                super(itemView);
                tabRecyclerView = (IRecyclerView) itemView.findViewById(R.id.seasonsRowRecyclerView);
                tabRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
                tabRecyclerView.setHasFixedSize(true);
                tabRecyclerView.setScaleType(0);
                tabRecyclerView.setScrollStrategy(10);
                tabRecyclerView.setOnItemListener(new IRecyclerView.OnItemListener() {
                    @Override
                    public void onItemSelected(IRecyclerView parent, View itemView, int position, int subposition) {
                        try {
                            if (needsToBeScrolled == 0)
                                needsToBeScrolled = customLinearLayoutManager.findViewByPosition(1).getTop();
                        } catch (Exception e) {
                        }
                        // Row 1 at the top means the outer list was lifted for the grid; it
                        // scrolls back down by the captured offset so the description shows again.
                        if (customLinearLayoutManager.findViewByPosition(1).getTop() == 0) {
                            if (!customLinearLayoutManager.getScrollEnabled())
                                customLinearLayoutManager.setScrollEnabled(true);
                            detailsMainRecyclerView.smoothScrollBy(0, -needsToBeScrolled);
                        }
                    }

                    @Override
                    public void onItemClick(IRecyclerView parent, View itemView, int position) {
                        // A click on the tab already selected does nothing.
                        if (selectedSeasonIndex != position) {
                            selectedSeasonIndex = position;
                            selectedTab = tabInfoList.get(selectedSeasonIndex);
                            // Paging restarts: loadMode on, tab colours repainted, and lastIndex
                            // -1 so the coming reply replaces the grid.
                            loadMode = true;
                            seasonInfoAdapter.notifyDataSetChanged();
                            updateLastIndex(-1);
                            int size = pageDataList.size();
                            // Finds the section pane whose code matches the new tab, ignoring
                            // case; if none matches, the previous section stays and its first page
                            // is fetched again.
                            for (int i = 0; i < size; i++) {
                                PageData pageData = pageDataList.get(i);
                                if (pageData.getPaneType().equalsIgnoreCase("section")) {
                                    Section selectedSection = pageData.getSection();
                                    Section.SectionInfo sectionInfo = selectedSection.getSectionInfo();
                                    if (sectionInfo.getCode().equalsIgnoreCase(selectedTab.getCode())) {
                                        selectedSectionInfo = sectionInfo;
                                        DetailsFragment.this.selectedSection = selectedSection;
                                        break;
                                    }
                                }
                            }
                            requestTVShowSeasonEpisodes();
                            // Later binds of the tabs row will give focus to the newly selected
                            // tab.
                            requestFocusSeason = true;
                        }
                    }

                    @Override
                    public void onItemPreSelected(IRecyclerView parent, View itemView, int position) {

                    }

                    @Override
                    public void onReviseFocusFollow(IRecyclerView recyclerView, View itemView, int position) {

                    }
                });
            }
        }
    }

    /**
     * Grid adapter for one section's cards; the constructor seeds the list and lastIndex from the
     * section's SectionData, and updateEpisodeList applies page replies.
     */
    private class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.TVShowEpisodeViewHolder> {
        private final List<Card> episodeList;
        private MediaCatalogManager mMediaCatalogManager = OttSDK.getInstance().getMediaManager();
        private int tags_rounded_corners;

        EpisodeAdapter(Section seasonEpisodeList) {
            Section.SectionData data = seasonEpisodeList.getSectionData();
            this.episodeList = data.getCards();

            // update last index
            updateLastIndex(data.getLastIndex());
            // Drawable resource id for tag badges, applied on bind.
            tags_rounded_corners = R.drawable.tags_rounded_corners;
        }

        /**
         * An empty reply changes nothing, loadMode and lastIndex included. Otherwise, with a
         * cursor set the cards are appended (20 shown plus 20 received inserts positions 20 to
         * 39), and with lastIndex -1 after a tab switch they replace the list. The reply's
         * hasMoreData and lastIndex then drive the next request.
         */
        void updateEpisodeList(List<Card> seasonEpisodeList, boolean hasMoreData, int lastIndex) {
            if (seasonEpisodeList.size() > 0) {
                if (DetailsFragment.this.lastIndex != -1) {
                    int oldSize = episodeList.size();
                    episodeList.addAll(oldSize, seasonEpisodeList);
                    notifyItemRangeInserted(oldSize, seasonEpisodeList.size());
                } else {
                    episodeList.clear();
                    episodeList.addAll(seasonEpisodeList);
                    notifyDataSetChanged();
                }
                // update last index for load more
                loadMode = hasMoreData;
                DetailsFragment.this.lastIndex = lastIndex;
            }
        }

        @Override
        public TVShowEpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.us_card_tvshow_episode, parent, false);
            return new TVShowEpisodeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TVShowEpisodeViewHolder holder, int position) {
            Card.PosterDisplay display = episodeList.get(position).getDisplay();
            Glide.with(mActivity)
                    .load(mMediaCatalogManager.getImageAbsolutePath(display.getImageUrl()))
                    .error(default_empty_card)
                    .placeholder(default_empty_card)
                    .into(holder.tvshow_episode_image);
            holder.tvshow_episode_title.setText(display.getTitle());
            holder.tvshow_episode_sub_title.setText(display.getSubtitle1());
            holder.tvshow_episode_sub_title.setVisibility(View.VISIBLE);
            List<Card.PosterDisplay.Marker> markers = display.getMarkers();
            // Hidden first because holders are recycled; only the first "tag" marker counts, and
            // it shows the badge only when its value is non-empty.
            holder.mCardTag.setVisibility(View.GONE);
            if (markers != null) {
                int markerCount = markers.size();
                if (markerCount > 0) {
                    for (int i = 0; i < markerCount; i++) {
                        Card.PosterDisplay.Marker displayMarker = markers.get(i);
                        if ("tag".equalsIgnoreCase(displayMarker.getMarkerType())) {
                            String textTag = displayMarker.getValue();
                            if (textTag != null && !textTag.isEmpty()) {
                                holder.mCardTag.setBackgroundResource(tags_rounded_corners);
                                // mutate() gives this view its own drawable state, so recolouring
                                // one badge doesn't change others sharing the resource.
                                GradientDrawable background = (GradientDrawable) holder.mCardTag.getBackground().mutate();
                                // The marker's colour is parsed as hex digits after a '#' prefix.
                                background.setColor(Color.parseColor("#" + displayMarker.getBgColor()));
                                holder.mCardTag.setBackground(background);
                                holder.mCardTag.setText(textTag);
                                holder.mCardTag.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return episodeList.size();
        }

        class TVShowEpisodeViewHolder extends RecyclerView.ViewHolder {
            private ImageView tvshow_episode_image;
            private TextView tvshow_episode_title;
            private TextView tvshow_episode_sub_title;
            private AppCompatTextView mCardTag;

            TVShowEpisodeViewHolder(View itemView) {
                super(itemView);
                tvshow_episode_image = (ImageView) itemView.findViewById(R.id.tvshow_episode_image);
                tvshow_episode_title = (TextView) itemView.findViewById(R.id.tvshow_episode_title);
                tvshow_episode_sub_title = (TextView) itemView.findViewById(R.id.tvshow_episode_sub_title);
                mCardTag = (AppCompatTextView) itemView.findViewById(R.id.card_tag);
                // Starts without a background; the tag background is set only when a marker is
                // shown.
                mCardTag.setBackgroundDrawable(null);
                try {
                    // Margins apply only when the params are grid params; a failed cast is
                    // swallowed and the layout's margins stay.
                    GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    lp.setMargins(MARGIN_17, MARGIN_17, 0, MARGIN_20);
                } catch (Exception e) {
                }
                // Cards must be focusable for D-pad selection.
                itemView.setFocusableInTouchMode(true);
                itemView.setFocusable(true);
            }
        }
    }

    /**
     * Tabs adapter: titles of all tabs, the selected one (exact code match) in white and the
     * others in the muted colour.
     */
    private class SeasonInfoAdapter extends RecyclerView.Adapter<SeasonInfoAdapter.SeasonItemViewHolder> {
        private final List<Tabs> seasonInfoList;

        SeasonInfoAdapter(List<Tabs> seasonInfoList) {
            this.seasonInfoList = seasonInfoList;
        }

        @Override
        public SeasonItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.us_item_tv_show_season, parent, false);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            return new SeasonItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SeasonItemViewHolder holder, int position) {
            Tabs info = seasonInfoList.get(position);
            holder.seasonView.setText(info.getTitle());
            if (info.getCode().equals(selectedTab.getCode())) {
                holder.seasonView.setTextColor(mActivity.getResources().getColor(R.color.white));
            } else {
                holder.seasonView.setTextColor(mActivity.getResources().getColor(R.color.us_manatee));
            }
            // Focus goes to the selected tab only while requestFocusSeason is set.
            if (requestFocusSeason && (position == selectedSeasonIndex))
                holder.itemView.requestFocus();
        }

        @Override
        public int getItemCount() {
            return seasonInfoList.size();
        }

        class SeasonItemViewHolder extends RecyclerView.ViewHolder {
            private TextView seasonView;

            SeasonItemViewHolder(View itemView) {
                super(itemView);
                seasonView = (TextView) itemView;
                itemView.setFocusableInTouchMode(true);
                itemView.setFocusable(true);
            }
        }
    }

    /**
     * Vertical layout manager whose scrolling can be switched off; the fragment keeps it off
     * except around explicit scrolls.
     */
    private class CustomLinearLayoutManager extends LinearLayoutManager {
        private boolean isScrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        boolean getScrollEnabled() {
            return isScrollEnabled;
        }

        /**
         * While disabled it reports no vertical scrolling, so vertical scroll requests and
         * focus-driven scrolling have no effect.
         */
        @Override
        public boolean canScrollVertically() {
            return isScrollEnabled && super.canScrollVertically();
        }
    }
}
