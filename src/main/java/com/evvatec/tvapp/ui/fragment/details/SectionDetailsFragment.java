/*
 * Builds a TV details page for one content item. The page shows a title, a metadata line, a
 * description, a poster or background, and action buttons taken from the content pane. Below them
 * sits a Leanback rows list built from the section panes, and queued sections are fetched in
 * batches as focus nears the bottom. Page data comes in through the fragment arguments.
 * onCreateView builds the rows fragment and fills everything synchronously, and loadRows copies
 * queued rows into the adapter. Every action button shares one click listener that reads the view
 * tag to choose play, package purchase, a Fire TV toast, or favourite toggling. After sign-in,
 * sign-up or card-details results, requestDetails fetches the page again and rebuilds only the
 * button row.
 */
package com.evvatec.tvapp.ui.fragment.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.annotation.NonNull;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.data.factory.RowAdapterFactory;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.PageType;
import com.evvatec.tvapp.enums.PosterType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.model.DiscountInfos;
import com.evvatec.tvapp.model.Movie;
import com.evvatec.tvapp.model.PackageCustom;
import com.evvatec.tvapp.ui.activity.MainActivity;
import com.evvatec.tvapp.ui.activity.PlayerActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.ui.interfaces.ErrorCallback;
import com.evvatec.tvapp.ui.widget.helper.HeaderItemWithControls;
import com.evvatec.tvapp.ui.widget.helper.ListRowWithControls;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.ClientConfiguration;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.OttCLog;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.enums.Device;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.managers.Payment.PaymentManager;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.Content;
import com.yupptv.ottsdk.model.ContentPage;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.PageButtons;
import com.yupptv.ottsdk.model.PageData;
import com.yupptv.ottsdk.model.PageInfo;
import com.yupptv.ottsdk.model.Section;
import com.yupptv.ottsdk.model.User;
import com.yupptv.ottsdk.model.payments.OrderIdResponse;
import com.yupptv.ottsdk.model.payments.OrderStatusResponse;
import com.yupptv.ottsdk.model.payments.PackageInfo;
import com.yupptv.ottsdk.model.payments.PackagesV2;
import com.yupptv.ottsdk.rest.network.RestAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Assumes its host is either PlayerActivity or MainActivity, because several paths cast mActivity
 * to MainActivity whenever it is not a PlayerActivity. The page lifecycle follows this sequence:
 * requestArguments in onCreate, then initFragment and requestMovieDetails in onCreateView, then
 * setupUI. The reload path runs through onActivityResult, requestDetails and updateButtons.
 */
public class SectionDetailsFragment extends BaseFragment {

    private final String TAG = SectionDetailsFragment.class.getSimpleName();
    /**
     * Set to true once a sign-in, sign-up or card-details result triggers a refetch. While it is
     * true, setupUI builds nothing.
     */
    private boolean reloadingPage = false;
    private FragmentActivity mActivity;
    private OttSDK mOttSDK;
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * Taken from the arguments first, then replaced by each requestDetails response. When present,
     * it decides whether a favourite button is shown and which of its two states it starts in.
     */
    private PageButtons mPageButtons;

    /**
     * The "page_type" argument. It is used as the page path for section-content requests, stored
     * in every header item, and passed as "target_path" into the package flow.
     */
    private String targetPage;
    /**
     * The caller's screen source with ">" and the movie-details source constant appended, forming
     * a breadcrumb. It is passed on to view-all navigation.
     */
    private String sourceScreen;
    private List<PageData> pageDataList;
    /**
     * The page path used for favourites and page refetches when mCode is "movie_detail". When it
     * is non-empty, it is also the tag of every non-watch button built from the data rows.
     */
    private String movieTargetPath;
    private String mCode;
    /**
     * Starts empty rather than null. When it equals "movie" and isTransactional is true, a
     * signed-out subscribe click goes straight to the package fetch.
     */
    private String mContentType = "";
    private boolean isTransactional;
    private PageInfo mPageInfo;

    private Content content;

    private ImageView backgroundImage;
    private ImageView descriptionImage;
    private TextView mBody;
    private int mBodyMaxLines;

    private RowsSupportFragment mRowsFragment;

    /**
     * Incremented once per row created, in the same order rows are appended to listRows. A row's
     * id therefore matches its index in listRows, which the view-all click relies on.
     */
    private int HEADER_ID = 0;

    private View fragmentView;
    /**
     * Cursor into loadMoreSections that counts how many queued sections have already been
     * requested. It only moves forward.
     */
    private int rowCount = 0;
    /**
     * Every row built so far, from both the initial panes and load-more responses. loadRows copies
     * into the adapter only the entries past the adapter's current size.
     */
    private List<ListRowWithControls> listRows = new ArrayList<>();

    /**
     * True while queued sections may still be fetched. It is one of the three conditions the
     * selection listener checks before requesting more.
     */
    private boolean loadMore = false;
    /**
     * Sections that arrived with no cards but reported more data. They are requested later by
     * code, at most MAX_SECTIONS at a time.
     */
    private List<Section> loadMoreSections = new ArrayList<>();
    /**
     * Load-more gate. It is true when no section request is in flight, set false when a request
     * starts, and set true again on success or failure.
     */
    private boolean processSectionData = false;
    /**
     * Next insertion index into the metadata container detail_info_rl; row_2 is the same kind of
     * index for the button container detail_info_r2.
     */
    private int row = 0;
    private int row_2 = 0;
    /**
     * Row to reselect when focus returns to the grid. -1 means none, and requestFocusRunnable
     * resets it to -1 after using it.
     */
    private int lastSelectedRowIndex = -1;
    /**
     * Upper bound on section codes joined into one load-more request.
     */
    private static final int MAX_SECTIONS = 8;


    /**
     * Set whenever a button is added. requestFocusItems then focuses actionToBeFocused instead of
     * the rows grid.
     */
    private boolean isButtonAvailable = false;
    private boolean focusabilityOfDescription = false;
    /**
     * True only after addReadMore has truncated the description. It gates both description
     * focusability and the full-text popup on click.
     */
    private boolean isReadMoreAdded = false;
    /**
     * The button whose click led away from this screen, such as play or packages.
     * requestFocusItems focuses it again when the user comes back.
     */
    private View actionToBeFocused;
    /**
     * Makes the button row get built once per content. requestDetails clears it before
     * updateButtons rebuilds the row.
     */
    private boolean isAllButtonAdded = false;
    /**
     * Posts requestFocusRunnable. Callbacks are removed before each post, so at most one focus
     * request is pending.
     */
    private final Handler requestHandler = new Handler();
    private Toast toastMessage;
    /**
     * Blocks a second add or remove favourite call until the current one reports back. It is
     * cleared on success, on failure, and when there is no logged-in user.
     */
    private boolean isAPIInProgress = false;
    /**
     * Filled by createCustomPackageObjects. Its first entry is sent to the purchase screens as the
     * selected package item.
     */
    private final List<PackageCustom> mPackageItemList = new ArrayList<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured once here. Every later use checks it against PlayerActivity and otherwise casts
        // it to MainActivity.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before the view exists, so pageDataList, mCode and the other fields
        // are ready when onCreateView builds the UI.
        requestArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_section_details, container, false);
        // The SDK instance is needed before the UI is built. Reload paths fetch it again if it is
        // null.
        mOttSDK = OttSDK.getInstance();
        initFragment(fragmentView);
        requestMovieDetails();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores focus and visibility only when this fragment is on top in MainActivity and the
        // main container holds a SectionDetailsFragment. If the lookup throws, fragment stays null
        // and nothing happens.
        if (mActivity != null && !(mActivity instanceof PlayerActivity) && ((MainActivity) mActivity).isThisTopFragment(this)) {
            Fragment fragment = null;
            try {
                fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
            } catch (Exception e) {
            }
            if (fragmentView != null && fragment != null && fragment instanceof SectionDetailsFragment) {
                requestFocusItems();
                hideShowFragment(true);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful player result carries the item to open next in "item": the target path
        // PlayerActivity.stopPlayer returns.
        if (requestCode == Constants.REQUEST_CODE_PLAYER_ACTIVITY && resultCode == Activity.RESULT_OK) {
            /* After the content was played from the preview screen, open the returned item */
            try {
                // A missing Intent makes this throw. The empty catch then skips the navigation.
                String movie = data.getStringExtra("item");
                if (movie != null) {
                    NavigationUtils.performItemClickNavigation(getActivity(), movie, false, null);
                }
            } catch (Exception e) {
            }
        } else {
            // This branch also receives non-OK player results, not just results from other
            // screens.
            OttCLog.e(TAG, "#onActivityResult#requestCode " + requestCode);
            if (mOttSDK == null) {
                mOttSDK = OttSDK.getInstance();
            }

            // Any successful result from a non-player screen flags data for reload in preferences,
            // whether or not the page is refetched below.
            if (resultCode == Activity.RESULT_OK) {
                PreferenceUtils.instance(mActivity).setBooleanPreference("pref_key_reload_data", true);
            }

            // User info is refreshed first. Only on success, and only for the card-details,
            // sign-in and sign-up request codes, is the page refetched. Failures are ignored.
            mOttSDK.getUserManager().getUserInfo(new UserManager.UserCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    if (requestCode == Constants.REQUEST_CODE_CARD_DETAILS || requestCode == Constants.REQUEST_CODE_SIGN_IN || requestCode == Constants.REQUEST_CODE_SIGN_UP) {
                        // Marks the fragment as reloading before the refetch, so setupUI will not
                        // rebuild the page. Only the buttons are redone, through updateButtons.
                        reloadingPage = true;
                        requestDetails();
                    }
                }

                @Override
                public void onFailure(Error error) {

                }
            });
        }
    }

    /**
     * Reads each key only if it is present. Any exception, such as a null bundle or page info
     * without attributes, silently stops processing at the failing key and leaves every later
     * field unset. The page-info block is last, so its failures do not affect the other fields.
     */
    private void requestArguments(Bundle arguments) {
        try {
            if (arguments.containsKey("screen_source")) {
                sourceScreen = arguments.getString("screen_source") + ">" + AnalyticsUtils.SCREEN_SOURCE_MOVIE_DETAILS;
            }
            if (arguments.containsKey("page_type")) {
                targetPage = arguments.getString("page_type");
            }
            if (arguments.containsKey("menu_item_code")) {
                mCode = arguments.getString("menu_item_code");
            }
            if (arguments.containsKey("page_data")) {
                pageDataList = arguments.getParcelableArrayList("page_data");
            }
            if (arguments.containsKey(Constants.ITEM_PAGE_BUTTONS)) {
                mPageButtons = arguments.getParcelable(Constants.ITEM_PAGE_BUTTONS);
            }

            if (arguments.containsKey("movie_target_path")) {
                movieTargetPath = arguments.getString("movie_target_path");
            }

            if (arguments.containsKey("item_page_info")) {
                mPageInfo = arguments.getParcelable("item_page_info");
                mContentType = mPageInfo.getAttributes().getContentType();
                // A null transactional attribute throws here. The catch then leaves
                // isTransactional false, but mContentType has already been set.
                if (mPageInfo.getAttributes().getIsTransactional().equalsIgnoreCase("true")) {
                    isTransactional = true;
                } else {
                    isTransactional = false;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reuses the rows fragment if the child manager already holds one, and otherwise adds a new
     * one. Listeners and a fresh, empty adapter are attached either way, so any rows from before
     * are dropped and loadRows starts from index 0.
     */
    private void initFragment(View view) {
        initBasicViews(view);
        showProgress(true);
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.findFragmentById(R.id.details_section_rows_fragment) == null) {
            mRowsFragment = new RowsSupportFragment();
            fragmentManager.beginTransaction().replace(R.id.details_section_rows_fragment, mRowsFragment).commit();
        } else {
            mRowsFragment = (RowsSupportFragment) fragmentManager.findFragmentById(R.id.details_section_rows_fragment);
        }
        mRowsFragment.setOnItemViewSelectedListener(mOnItemViewSelectedListener);
        mRowsFragment.setOnItemViewClickedListener(mOnItemViewClickedListener);

        mRowsFragment.setExpand(true);
        // The constructor argument is the focus zoom factor. Shadows are turned off, and this
        // presenter renders every ListRow in the adapter.
        ListRowPresenter listRowPresenter = new ListRowPresenter(1);
        listRowPresenter.setShadowEnabled(false);
        mRowsAdapter = new ArrayObjectAdapter(listRowPresenter);
        mRowsFragment.setAdapter(mRowsAdapter);
        showProgress(true);
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

    }

    /**
     * Loads the image through a SimpleTarget so the drawable becomes the view's background rather
     * than its image content. backgroundImage must already be looked up, which happens in
     * setupDetailsOverviewRow.
     */
    protected void updateBackground(String uri) {

        Glide.with(mActivity)
                .load(uri)
                .crossFade()
                .centerCrop()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        backgroundImage.setBackground(drawable);
                    }
                });
    }

    protected void updateDescriptionImage(String uri) {
        // The same default card drawable serves as both the placeholder and the error image, so a
        // failed load still shows a card.
        Drawable defaultImage = getActivity().getResources().getDrawable(R.drawable.live_default_card);
        Glide.with(mActivity).load(uri).placeholder(defaultImage).error(defaultImage).into(descriptionImage);
    }

    /**
     * The UI is built synchronously from the arguments, so progress is shown and hidden around the
     * build. Description focusability is set only after Constants.DELAY_WAIT_800. That gives the
     * layout pass time for addReadMore to decide on truncation, since setBodyFocusable does
     * nothing until isReadMoreAdded is true.
     */
    private void requestMovieDetails() {
        showProgress(true);
        if (isAdded()) {
            setupUI();
        }
        showProgress(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setBodyFocusable(true);
            }
        }, Constants.DELAY_WAIT_800);
    }

    /**
     * Walks the panes once. A content pane fills the header area and buttons, and each "section"
     * pane queues a row. Then the gate is opened and loadRows moves queued rows into the adapter.
     */
    private void setupUI() {
        if (!reloadingPage) {
            int size = pageDataList.size();
            for (int index = 0; index < size; index++) {
                PageData pageData = pageDataList.get(index);
                if (PageType.getType(pageData.getPaneType()) == PageType.Content) {
                    content = pageData.getContent();
                    setupDetailsOverviewRow();
                } else if (pageData.getPaneType().equalsIgnoreCase("section")) {
                    createSingleListRow(index);
                }
            }
            processSectionData = true;
            loadRows();
        }
    }

    /**
     * Fills the header from the content pane's data rows. A "content" data row becomes one
     * horizontal line of metadata text, markers and buttons, and can also set the description and
     * poster. Every "button" data row leads into the same one-time build of the button row. When
     * mCode is anything other than "movie_detail", the poster is hidden and the content background
     * image is used instead.
     */
    private void setupDetailsOverviewRow() {
        backgroundImage = fragmentView.findViewById(R.id.bg_details_description);
        descriptionImage = fragmentView.findViewById(R.id.iv_details_description);
        TextView name = fragmentView.findViewById(R.id.details_title);
        mBody = fragmentView.findViewById(R.id.movie_description);

        LinearLayout detailInfoRowRL = fragmentView.findViewById(R.id.detail_info_rl);
        LinearLayout detailInfoRowR2 = fragmentView.findViewById(R.id.detail_info_r2);

        mBodyMaxLines = getResources().getInteger(R.integer.details_description_body_max_lines);

        if (mCode != null && !mCode.equalsIgnoreCase("movie_detail")) {
            descriptionImage.setVisibility(View.GONE);
            updateBackground(OttSDK.getInstance().getMediaManager().getImageAbsolutePath(content.getBackgroundImage()));
        }


        int size = content.getDataRows().size();
        Context context = getContext();

        for (int index = 0; index < size; index++) {
            Content.DataRow dataRow = content.getDataRows().get(index);

            // Set text styles for title and description
            if (mCode != null && mCode.equalsIgnoreCase("movie_detail")) {
                name.setTextAppearance(context, R.style.style_movie_details_description_title);
                mBody.setTextAppearance(context, R.style.style_movie_details_description_body);
            }
            name.setText(content.getTitle());

            //values are send in the form of rowDataType like, Content, Button
            if (dataRow.getRowDataType().equalsIgnoreCase("content")) {
                LinearLayout detailInfoRow = new LinearLayout(context);
                ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.relative_layout_detail_info);
                detailInfoRow.setLayoutParams(new RelativeLayout.LayoutParams(wrapper, null));

                // Position inside the current metadata line. The first text item has no divider,
                // and each later text item gets the circle divider on its left. For example, texts
                // "HD" then "PG" show as "HD" and then "• PG".
                int l = 0;
                int rowSize = dataRow.getElements().size();
                for (int k = 0; k < rowSize; k++) {
                    Content.Elements elements = dataRow.getElements().get(k);
                    //Look for text element type
                    if (elements.getElementType().equalsIgnoreCase("text")) {
                        TextView detailRow_txt;

                        if (elements.getContentCode().equalsIgnoreCase("movie_details")) {
                            detailRow_txt = new TextView(new ContextThemeWrapper(context, R.style.style_movie_details_description_sub_title));
                        } else {
                            detailRow_txt = new TextView(new ContextThemeWrapper(context, R.style.style_movie_details_description_sub_title));
                        }
                        detailRow_txt.setText(elements.getData());

                        if (l != 0) {
                            detailRow_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.movie_deatile_divider_cirlce, 0, 0, 0);
                            detailRow_txt.setPadding(10, 0, 0, 0);
                            detailRow_txt.setCompoundDrawablePadding(10);
                        }

                        detailInfoRow.addView(detailRow_txt, l++);
                    } else if (elements.getElementType().equalsIgnoreCase("marker")) {//2)Element is a marker need to check if its a rating or duration
                        if (elements.getElementSubtype().equalsIgnoreCase("rating")) {
                            TextView ratingRow_ = new TextView(new ContextThemeWrapper(context, R.style.style_movie_details_description_sub_title));
                            ratingRow_.setText(elements.getData());
                            detailInfoRow.addView(ratingRow_, l++);
                        } else if (elements.getElementSubtype().equalsIgnoreCase("duration")) {
                            TextView duration = new TextView(new ContextThemeWrapper(context, R.style.style_movie_details_description_sub_title));
                            duration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.movie_deatile_divider_cirlce, 0, 0, 0);
                            duration.setText(elements.getData());
                            duration.setPadding(10, 0, 0, 0);
                            duration.setCompoundDrawablePadding(10);
                            detailInfoRow.addView(duration, l++);
                        }
                    } else if (elements.getElementType().equalsIgnoreCase("button")
                            && !elements.getElementSubtype().equalsIgnoreCase("signin")
                            && !elements.getElementSubtype().equalsIgnoreCase("signup")) {//3)Element is a button
                        //If its a button we get here to create an android button in Relative layout to show button
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        Button button = (Button) inflater.inflate(R.layout.sample_button, null);
                        button.setText(elements.getData());
                        detailInfoRow.addView(button, l++);
                        // Setting this flag makes requestFocusItems focus buttons instead of the
                        // rows grid. Sign-in and sign-up buttons are excluded by the condition
                        // above.
                        isButtonAvailable = true;
                    } else if (!elements.getContentCode().equalsIgnoreCase("movie_details") && !elements.getElementType().equalsIgnoreCase("image")) {
                        if (elements.getElementType().equalsIgnoreCase("description")) {
                            mBody.setVisibility(View.VISIBLE);
                            // set description text color
                            mBody.setTextColor(getResources().getColor(R.color.movie_detail_description_text_color));
                            mBody.setText(elements.getData());
                            // The untruncated description is kept as the content description. The
                            // full-text popup shows it after addReadMore has shortened the visible
                            // text.
                            mBody.setContentDescription(elements.getData());

                            // Truncation happens on the next layout pass, not immediately, because
                            // the line count is unknown until the view is laid out.
                            addReadMore(context, mBody, mBodyMaxLines, getString(R.string.read_more));
                            mBody.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    readMoreTextFocused(mBody, hasFocus);
                                }
                            });
                            mBody.setOnClickListener(bodyOnClickListener);

                        }
                    } else {
                        // Platform specific image placement; the platform name is empty in this build
                        if (("viewlistandroidtv").equalsIgnoreCase("")
                                || "viewlistfiretv".equalsIgnoreCase("")
                                || "teleupbrazilandroidtv".equalsIgnoreCase("")
                                || "teleupbrazilfiretv".equalsIgnoreCase("")
                                || "lynktelecomandroidtv".equalsIgnoreCase("")
                                || "lynktelecomfiretv".equalsIgnoreCase("")
                                || "ustvnowandroidtv".equalsIgnoreCase("")
                                || "ustvnowfiretv".equalsIgnoreCase("")) {
                            backgroundImage.setVisibility(View.INVISIBLE);
                            descriptionImage.setVisibility(View.VISIBLE);
                            updateDescriptionImage(OttSDK.getInstance().getMediaManager().getImageAbsolutePath(elements.getData()));

                        } else {
                            // Poster placement: the element's data is resolved to an absolute
                            // image path and shown as the description image, with the background
                            // hidden.
                            descriptionImage.setVisibility(View.VISIBLE);
                            backgroundImage.setVisibility(View.GONE);
                            updateDescriptionImage(OttSDK.getInstance().getMediaManager().getImageAbsolutePath(elements.getData()));

                        }
                    }
                }
                // Only lines that received at least one view are added. Each one goes to the next
                // index in the metadata container.
                if (detailInfoRow.getChildCount() != 0) {
                    detailInfoRowRL.addView(detailInfoRow, row++);
                }
            } else if (dataRow.getRowDataType().equalsIgnoreCase("button")) {
                // Add Buttons Row
                if (!isAllButtonAdded) {
                    LinearLayout buttonRow = new LinearLayout(context);
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.relative_layout_detail_info);
                    buttonRow.setLayoutParams(new RelativeLayout.LayoutParams(wrapper, null));

                    // Scans data rows from last to first and stops before index 0, so buttons in
                    // the first data row are never collected. With three data rows, row 2 is
                    // scanned and then row 1.
                    for (int i = content.getDataRows().size() - 1; i > 0; i--) {
                        Content.DataRow dataRow2 = content.getDataRows().get(i);

                        // l2 restarts at 0 for each scanned row, so a later-scanned row's buttons
                        // are inserted in front of earlier ones. With rows 2 and 1 holding buttons
                        // B and A, B is placed at 0, then A at 0 pushes B right, giving A, B in
                        // data order.
                        int l2 = 0;
                        int k2_size = dataRow2.getElements().size();
                        for (int k2 = 0; k2 < k2_size; k2++) {
                            Content.Elements elements2 = dataRow2.getElements().get(k2);

                            String elementType = elements2.getElementType();
                            String elementSubtype = elements2.getElementSubtype();

                            if (elementType.equalsIgnoreCase("button")) {
                                if (elementSubtype.equalsIgnoreCase("signin") || elementSubtype.equalsIgnoreCase("signup")) {
                                    //Fail Case: do Nothing
                                } else {
                                    //If its a button we get here to create an android button in Relative layout to show button
                                    LayoutInflater inflater = LayoutInflater.from(context);
                                    // Inflating into a new RelativeLayout attaches the button to
                                    // it and returns that RelativeLayout. The button therefore
                                    // carries RelativeLayout.LayoutParams, which the favourite
                                    // button code casts to.
                                    RelativeLayout inflaterLayout = (RelativeLayout) inflater.inflate(R.layout.sample_button,
                                            new RelativeLayout(context));
                                    Button button = inflaterLayout.findViewById(R.id.sample_bt);
                                    button.requestFocus();
                                    // On Fire TV, purchase-type buttons are relabeled "watch now"
                                    // and tagged with the toast phrase. The click listener then
                                    // only shows the please-subscribe message.
                                    if (ClientConfiguration.DEVICE_ID == Device.FIRETV && (elementSubtype.equalsIgnoreCase("rental")
                                            || elementSubtype.equalsIgnoreCase("subscribe") || elementSubtype.equalsIgnoreCase("subscription"))) {
                                        button.setText(getResources().getString(R.string.watch_now));
                                        button.setTag("Please subscribe to continue");
                                        button.setContentDescription(elements2.getTarget());
                                        button.setClickable(elements2.getIsClickable());
                                        button.setOnClickListener(buttonClickListener);
                                        buttonRow.addView(inflaterLayout, l2++);
                                        isButtonAvailable = true;
                                    } else {
                                        // Uses the element's data as the label when it is
                                        // non-empty, otherwise the title-cased subtype. For
                                        // example, empty data with subtype "rent_now" gives
                                        // "Rent_Now".
                                        button.setText(!"".equals(elements2.getData()) ? elements2.getData() : capitalize(elementSubtype));
                                        if (elementSubtype.equalsIgnoreCase("Watch Now") || elementSubtype.equalsIgnoreCase("watchnow")) {
                                            button.setTag(elementSubtype);
                                        } else {
                                            // A non-empty movieTargetPath replaces the subtype as
                                            // the tag. A rental button then carries the path, so
                                            // its click skips the rental branch and reaches the
                                            // listener's final branch instead.
                                            String movPath = movieTargetPath != null && !movieTargetPath.isEmpty() ? movieTargetPath : elementSubtype;
                                            button.setTag(movPath);
                                        }
                                        // The element's target is kept as the content description.
                                        // The watch branch navigates with it, and subscribeOnClick
                                        // uses it as the package content id.
                                        button.setContentDescription(elements2.getTarget());
                                        button.setClickable(elements2.getIsClickable());
                                        button.setOnClickListener(buttonClickListener);
                                        buttonRow.addView(inflaterLayout, l2++);
                                        isButtonAvailable = true;
                                    }
                                }
                            }
                        }
                    }
                    isAllButtonAdded = true;

                    // The favourite button is appended after all collected buttons. Its tag is the
                    // same localized label as its text, which is how the click listener tells add
                    // from remove.
                    if (mPageButtons != null && mPageButtons.getShowFavouriteButton()) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        RelativeLayout inflaterLayout = (RelativeLayout) inflater.inflate(R.layout.sample_button,
                                new RelativeLayout(context));
                        Button favoritesButton = inflaterLayout.findViewById(R.id.sample_bt);
                        if (mPageButtons.getIsFavourite()) {
                            favoritesButton.setText(getString(R.string.action_remove_to_favorites));
                            favoritesButton.setTag(getString(R.string.action_remove_to_favorites));
                            favoritesButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_heart_fill), null, null, null);
                            favoritesButton.setCompoundDrawablePadding(10);

                        } else {
                            favoritesButton.setText(getString(R.string.action_add_to_favorites));
                            favoritesButton.setTag(getString(R.string.action_add_to_favorites));
                            favoritesButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_heart), null, null, null);
                            favoritesButton.setCompoundDrawablePadding(10);
                        }
                        favoritesButton.setOnClickListener(buttonClickListener);
                        // These are RelativeLayout params because of the inflate root above. The
                        // start margin separates the heart button from the preceding buttons.
                        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) favoritesButton.getLayoutParams();
                        rl.setMarginStart((int) getResources().getDimension(R.dimen.margin_default_10));
                        favoritesButton.setLayoutParams(rl);
                        buttonRow.addView(inflaterLayout);
                    }

                    if (buttonRow.getChildCount() != 0) {
                        detailInfoRowR2.addView(buttonRow, row_2++);
                    }
                }


            }
        }

    }

    /**
     * Title-cases each run of letters and leaves other characters in place. "subscription" becomes
     * "Subscription", and "RENT now" becomes "Rent Now". The replacements contain only letters, so
     * appendReplacement never sees group references.
     */
    private String capitalize(String string) {
        StringBuffer stringBuffer = new StringBuffer();
        Pattern pattern = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(string);
        while (matcher.find())
            matcher.appendReplacement(stringBuffer, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        return matcher.appendTail(stringBuffer).toString();
    }

    /**
     * A section with cards becomes a queued row. Its header takes the next id, and its card type
     * comes from the first card. An empty section that reports more data is queued for load-more,
     * and an empty section with no more data is dropped.
     */
    private void createSingleListRow(final int position) {
        if (pageDataList.get(position).getSection().getSectionData().getCards().size() > 0) {
            Section.SectionInfo sectionInfo = pageDataList.get(position).getSection().getSectionInfo();
            Section.SectionControls sectionControls = pageDataList.get(position).getSection().getSectionControls();
            List<Card> cardList = pageDataList.get(position).getSection().getSectionData().getCards();

            HeaderItemWithControls header = new HeaderItemWithControls(HEADER_ID++, sectionInfo.getName(), targetPage,
                    cardList.get(0).getCardType(), sectionControls);
            ListRowWithControls listRow = new ListRowWithControls(pageDataList.get(position).getPaneType(), header, cardList);
            listRows.add(listRow);
        } else if (pageDataList.get(position).getSection().getSectionData().getHasMoreData()) {
            loadMore = true;
            loadMoreSections.add(pageDataList.get(position).getSection()); //add this into new list
        }
    }

    /**
     * Appends rows from the adapter's current size up to listRows' size, relying on each earlier
     * listRows entry already being in the adapter. Rows whose first card type maps to none of the
     * listed poster types are skipped. An exception skips just that row.
     */
    private void loadRows() {
        // Create single row adapter for loading row by row
        for (int i = mRowsAdapter.size(); i < listRows.size(); i++) {
            try {
                ListRowWithControls list = listRows.get(i);
                HeaderItem headerItem = new HeaderItem(list.getHeaderItem().getName());
                PosterType posterType = PosterType.getPosterType(list.getHeaderItem().getType());
                switch (posterType) {
                    case CONTENT_POSTER:
                    case SHEET_POSTER:
                    case COMMON_POSTER:
                    case PINUP_POSTER:
                    case BOX_POSTER:
                    case BAND_POSTER:
                    case ICON_POSTER:
                    case INFO_POSTER:
                    case LIVE_POSTER:
                    case ROLLER_POSTER:
                        ListRow listRow = new ListRow(list.getHeaderItem().getId(), headerItem,
                                new RowAdapterFactory(mActivity).getRowAdapter(list).
                                        createListRowAdapter(list.getHeaderItem().getControls().getShowViewAll()));
                        // The adapter row keeps the header id, which equals the row's index in
                        // listRows. The view-all click depends on this.
                        mRowsAdapter.add(listRow);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }

        // Progress is hidden after each batch. Focus and visibility are restored only when this
        // fragment is on top in MainActivity.
        showProgress(false);
        if (mActivity != null && !(mActivity instanceof PlayerActivity) && ((MainActivity) mActivity).isThisTopFragment(this)) {
            requestFocusItems();
        }

        try {
            if (mActivity != null && ((MainActivity) mActivity).isThisTopFragment(this)) {
                if (fragmentView.getVisibility() != View.VISIBLE) {
                    fragmentView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Joins the codes of the next queued sections, up to MAX_SECTIONS, advancing rowCount for
     * each, with a trailing comma kept. With 10 queued sections, the first call sends codes 0 to 7
     * and sets rowCount to 8. The second sends codes 8 and 9 and sets rowCount to 10. After that
     * the string is empty and no request is made.
     */
    private void processLoadMoreSections() {
        String sectionCodes = "";
        for (int i = 0; i < (loadMoreSections.size() < MAX_SECTIONS ? loadMoreSections.size() : MAX_SECTIONS); i++) {
            if (rowCount < loadMoreSections.size()) {
                sectionCodes = sectionCodes + loadMoreSections.get(rowCount++).getSectionInfo().getCode() + ",";
            }
        }

        if (!sectionCodes.isEmpty()) {
            requestLoadMoreSectionData(sectionCodes);
        }
    }

    private void requestLoadMoreSectionData(String sectionCodes) {
        if (mOttSDK == null) {
            mOttSDK = OttSDK.getInstance();
        }
        // Asks for the joined section codes on this page and receives one SectionData per returned
        // section.
        mOttSDK.getMediaManager().getPageSectionContent(targetPage, sectionCodes, -1, 10, null, null, new MediaCatalogManager.MediaCatalogCallback<List<Section.SectionData>>() {
            @Override
            public void onSuccess(List<Section.SectionData> data) {
                // An empty response adds no rows but still reopens the gate below.
                if (data.size() > 0) {
                    Section section = new Section();
                    for (int i = 0; i < data.size(); i++) {
                        section.setSectionData(data.get(i));
                        if (loadMoreSections.size() > 0) {
                            int j = -1;
                            for (int k = 0; k < loadMoreSections.size(); k++) {
                                // Finds the queued section whose code matches the returned data,
                                // to reuse its name and controls for the header.
                                if (loadMoreSections.get(k).getSectionData().getSection().equals(section.getSectionData().getSection())) {
                                    j = k;
                                    break;
                                }
                            }

                            // Only returned sections that contain cards become rows. Their pane
                            // type is fixed to "section" and their card type comes from the first
                            // card.
                            if (data.get(i).getCards().size() > 0) {
                                HeaderItemWithControls header = new HeaderItemWithControls(HEADER_ID++, loadMoreSections.get(j).getSectionInfo().getName(),
                                        targetPage, data.get(i).getCards().get(0).getCardType(), loadMoreSections.get(j).getSectionControls());
                                ListRowWithControls listRow = new ListRowWithControls("section", header, data.get(i).getCards());
                                listRows.add(listRow);
                                // loadMore stays set while queued sections remain to be fetched.
                                loadMore = rowCount < loadMoreSections.size();
                            }
                        }
                    }
                    loadRows();
                }
                // Reopens the gate so the next qualifying selection can request the following
                // batch.
                processSectionData = true;
            }

            @Override
            public void onFailure(Error error) {

                // rowCount has already advanced, so the codes that failed are not requested again.
                // The error layout appears only when the page has no rows at all.
                processSectionData = true;
                showProgress(false);
                if (mRowsAdapter.size() < 1) {
                    showBaseErrorLayout(true, error.getMessage(), "", new ErrorCallback() {
                        @Override
                        public void onRetryClicked() {
                            showErrorView(false);
                        }
                    });
                }
            }
        });

    }

    private final OnItemViewClickedListener mOnItemViewClickedListener = new OnItemViewClickedListener() {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                  Object item,
                                  RowPresenter.ViewHolder rowViewHolder,
                                  Row row) {
            // The view-all tile is a plain "viewAll" string. The row id indexes listRows directly
            // because ids were assigned in listRows order.
            if (item instanceof String && ((String) item).equalsIgnoreCase("viewAll")) {
                // view All Action
                int rowId = (int) row.getId();
                if (listRows.size() > 0) {
                    ListRowWithControls listRow = listRows.get(rowId);
                    NavigationUtils.performViewAllNavigation(mActivity, listRow.getHeaderItem(), null,
                            sourceScreen);
                }
            } else if (item instanceof Card) {
                String cardType = ((Card) item).getCardType();
                // Cards of type icon_poster, and cards with no type, do nothing on click. Every
                // other card navigates.
                if (cardType != null && !cardType.equalsIgnoreCase("icon_poster")) {
                    NavigationUtils.performItemClickNavigation(mActivity, item, false, null);
                }
            } else {
                NavigationUtils.performItemClickNavigation(mActivity, item, false, null);
            }
        }
    };

    private final OnItemViewSelectedListener mOnItemViewSelectedListener = new OnItemViewSelectedListener() {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder,
                                   Row row) {
            if (mActivity != null && !(mActivity instanceof PlayerActivity) && ((MainActivity) mActivity).isThisTopFragment(SectionDetailsFragment.this)) {
                // Loads more when no request is in flight, queued sections remain, and the
                // selected row is among the last three adapter rows. With 10 rows in the adapter,
                // selecting ids 7, 8 or 9 triggers a request. The gate then closes until the
                // response arrives.
                if (processSectionData && loadMore && row.getId() > mRowsAdapter.size() - 4) {
                    processLoadMoreSections();
                    processSectionData = false;
                }
            }
        }
    };

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the tag, in this order: watch, rental and subscribe subtypes, the Fire
            // TV placeholder, add favourite, remove favourite, and finally any other tag. The
            // final branch also receives buttons tagged with movieTargetPath. actionToBeFocused is
            // cleared first and set again only by branches that leave the screen.
            String buttonSubType = v.getTag().toString();
            actionToBeFocused = null;
            if (buttonSubType != null && (buttonSubType.equalsIgnoreCase("watchnow") || buttonSubType.equalsIgnoreCase("Watch Now"))) {
                // The content description holds the element's target, which is used as the
                // navigation item.
                NavigationUtils.performItemClickNavigation(mActivity, v.getContentDescription(), false, null);
                actionToBeFocused = v;
            } else if (buttonSubType.equalsIgnoreCase("rental") || buttonSubType.equalsIgnoreCase("subscribe") || buttonSubType.equalsIgnoreCase("subscription")) {
                subscribeOnClick(v);
            } else if (buttonSubType.equalsIgnoreCase("Please subscribe to continue")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.please_subscribe_to_continue), Toast.LENGTH_SHORT).show();
            } else if (buttonSubType.equalsIgnoreCase(getString(R.string.action_add_to_favorites))) {
                //Adding to favorite
                if (!isAPIInProgress) {
                    isAPIInProgress = true;
                    if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                        showProgress(true);
                        // Favourites use movieTargetPath for movie-detail pages and mCode
                        // otherwise, matching the path requestDetails loads.
                        String targetPath = (mCode != null && mCode.equalsIgnoreCase("movie_detail")) ? movieTargetPath : mCode;
                        OttSDK.getInstance().getUserManager().addUserFavourite(targetPath, new UserManager.UserCallback<String>() {
                            @Override
                            public void onSuccess(@NonNull String message) {
                                // The UI and the in-progress flag are updated only while the
                                // fragment is still added. If it has been detached,
                                // isAPIInProgress stays true.
                                if (isAdded()) {
                                    showProgress(false);
                                    disPlayToastMsg("Added to Favourites");
                                    //Send event to analytics
                                    AnalyticsUtils.trackEvents(AnalyticsUtils.EVENT_FAVOURITES, 1, ScreenType.HOME);
                                    // Switches the same button to its remove state, since its
                                    // text, tag and heart icon together drive the next click.
                                    Button btn = (Button) v;
                                    btn.setText(getString(R.string.action_remove_to_favorites));
                                    btn.setTag(getString(R.string.action_remove_to_favorites));
                                    btn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_heart_fill), null, null, null);
                                    btn.setCompoundDrawablePadding(10);
                                    isAPIInProgress = false;
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Error error) {
                                if (isAdded()) {
                                    showProgress(false);
                                    isAPIInProgress = false;
                                    disPlayToastMsg(error.getMessage());
                                }
                            }
                        });
                    } else {
                        isAPIInProgress = false;
                        showLoginPopUp();
                    }
                }
            } else if (buttonSubType.equalsIgnoreCase(getString(R.string.action_remove_to_favorites))) {
                //Remove from favorites.
                if (!isAPIInProgress) {
                    isAPIInProgress = true;
                    if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                        showProgress(true);
                        String targetPath = (mCode != null && mCode.equalsIgnoreCase("movie_detail")) ? movieTargetPath : mCode;
                        OttSDK.getInstance().getUserManager().removeUserFavourite(targetPath, new UserManager.UserCallback<String>() {
                            @Override
                            public void onSuccess(@NonNull String message) {
                                if (isAdded()) {
                                    showProgress(false);
                                    disPlayToastMsg("Removed from Favourites");
                                    //Send event to analytics
                                    AnalyticsUtils.trackEvents(AnalyticsUtils.EVENT_FAVOURITES, 0, ScreenType.HOME);
                                    Button btn = (Button) v;
                                    btn.setText(getString(R.string.action_add_to_favorites));
                                    btn.setTag(getString(R.string.action_add_to_favorites));
                                    btn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_heart), null, null, null);
                                    btn.setCompoundDrawablePadding(10);
                                    isAPIInProgress = false;
                                    // After a successful removal, grid data is flagged for reload
                                    // in preferences.
                                    PreferenceUtils.instance(mActivity).setBooleanPreference("pref_key_reload_grid_data", true);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Error error) {
                                if (isAdded()) {
                                    showProgress(false);
                                    isAPIInProgress = false;
                                    disPlayToastMsg(error.getMessage());
                                }
                            }
                        });
                    } else {
                        isAPIInProgress = false;
                        showLoginPopUp();
                    }
                }
            } else {
                // Any other tag leads to the package flow. Signed-in users on a transactional page
                // fetch packages directly, and otherwise go to the packages screen with the tag as
                // the id.
                if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                    if (mPageInfo != null
                            && mPageInfo.getAttributes() != null
                            && mPageInfo.getAttributes().getIsTransactional() != null
                            && mPageInfo.getAttributes().getIsTransactional().equalsIgnoreCase("true")) {
                        getPackageListFromServer();
                    } else {
                        actionToBeFocused = v;
                        NavigationUtils.navigateToPackages(buttonSubType, getActivity(), getActivity().getSupportFragmentManager());
                    }
                } else {
                    // For signed-out users, a transactional movie still fetches packages, and that
                    // fetch routes to sign-in. Everything else opens the package landing screen.
                    actionToBeFocused = v;
                    if (mContentType != null && mContentType.equalsIgnoreCase("movie") && isTransactional) {
                        getPackageListFromServer();
                    } else {
                        NavigationUtils.navigateToPackageLanding(getActivity(), ScreenType.Packages.getValue());
                    }
                }
            }
        }
    };

    private final View.OnClickListener bodyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a truncated description opens the popup. It shows the full text stored in the
            // content description before truncation.
            if (isReadMoreAdded) {
                HashMap<String, String> dialogData = new HashMap<>();
                dialogData.put("dialog_key_message", mBody.getContentDescription().toString());
                dialogData.put("dialog_key_action_label", getString(R.string.action_close));
                NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_DETAIL_POPUP_MESSAGE, dialogData, null);
            }
        }
    };

    public void setBodyFocusable(boolean focusability) {
        // Changes focusability only after truncation. An untruncated description keeps its default
        // focusability.
        if (isReadMoreAdded) {
            focusabilityOfDescription = focusability;
            mBody.setFocusable(focusabilityOfDescription);
        }
    }

    /**
     * Stores the original text in the tag the first time this runs. It then waits for one layout
     * pass to learn the line count. If the text fits within mMaxLine lines, nothing changes and
     * isReadMoreAdded stays false. Otherwise the text is cut and " ..." plus expandText is
     * appended, the movement method is set, the label is colored, and isReadMoreAdded is set.
     */
    private void addReadMore(final Context context, final TextView descriptionTextView, final int mMaxLine,
                             final String expandText) {
        if (descriptionTextView.getTag() == null) {
            descriptionTextView.setTag(descriptionTextView.getText());
        }

        ViewTreeObserver viewTreeObserver = descriptionTextView.getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed at once so this runs a single time. Otherwise the setText calls below
                // would trigger further layouts and repeated truncation.
                descriptionTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if ((descriptionTextView.getLineCount() <= mMaxLine)) {
                    return;
                }
                String text;
                if (mMaxLine == 0) {
                    int lineEndIndex = descriptionTextView.getLayout().getLineEnd(0);
                    // With a limit of 0, the cut is made at the end of the first line. The extra 1
                    // + 6 characters are removed on top of expandText's length to leave room for
                    // the suffix.
                    text = descriptionTextView.getText().subSequence(0, lineEndIndex - (expandText.length() + 1 + 6)) + " ..." + expandText;

                    descriptionTextView.setText(text);
                    descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    readMoreTextFocused(descriptionTextView, false);
                    isReadMoreAdded = true;
                } else if (mMaxLine > 0 && descriptionTextView.getLineCount() >= mMaxLine) {
                    // Cuts at the end of the last allowed line, minus expandText's length plus 7.
                    // With 3 lines, a third line ending at character 240 and a 9-character label,
                    // 223 characters are kept, followed by " ...Read more".
                    int lineEndIndex = descriptionTextView.getLayout().getLineEnd(mMaxLine - 1);
                    text = descriptionTextView.getText().subSequence(0, lineEndIndex - (expandText.length() + 1 + 6)) + " ..." + expandText;

                    descriptionTextView.setText(text);
                    descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    readMoreTextFocused(descriptionTextView, false);
                    isReadMoreAdded = true;
                } else {
                    // Reached only when the limit is negative. The whole text is kept and the
                    // suffix is appended.
                    int lineEndIndex = descriptionTextView.getLayout().getLineEnd(descriptionTextView.getLayout().getLineCount() - 1);
                    text = descriptionTextView.getText().subSequence(0, lineEndIndex) + " ..." + expandText;
                    descriptionTextView.setText(text);
                    descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    readMoreTextFocused(descriptionTextView, false);
                    isReadMoreAdded = true;
                }
            }
        });
    }

    /**
     * Colors the literal "Read more" wherever it first appears in the current text, replacing the
     * text with a spannable copy. If the phrase is absent, the text is left as it is. Both focus
     * states choose the same color resource.
     */
    private void readMoreTextFocused(View view, boolean hasFocus) {
        TextView textView = (TextView) view;
        String customString = textView.getText().toString();
        SpannableString ss = new SpannableString(customString);
        String txt = "Read more";

        int startPosition = customString.indexOf(txt);
        int endPosition = startPosition + txt.length();

        if (startPosition != -1) {
            ss.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(hasFocus ? R.color.details_description_readmore :
                    R.color.details_description_readmore)), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Signed-in users go to packages with the button's content description as the content id, or
     * an empty id when the description is not a String or anything throws. Signed-out users follow
     * the same transactional-movie rule as the click listener's final branch.
     */
    private void subscribeOnClick(View view) {
        if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
            actionToBeFocused = view;
            try {
                String contentId = "";
                FragmentActivity fragmentActivity = getActivity();
                if (view.getContentDescription() instanceof String) {
                    contentId = view.getContentDescription().toString();
                    NavigationUtils.navigateToPackages(contentId, fragmentActivity, fragmentActivity.getSupportFragmentManager());
                } else {
                    NavigationUtils.navigateToPackages(contentId, fragmentActivity, fragmentActivity.getSupportFragmentManager());
                }
            } catch (Exception e) {
                String contentId = "";
                NavigationUtils.navigateToPackages(contentId, getActivity(), getActivity().getSupportFragmentManager());
            }
        } else {
            actionToBeFocused = view;
            if (mContentType != null && mContentType.equalsIgnoreCase("movie") && isTransactional) {
                getPackageListFromServer();
            } else {
                NavigationUtils.navigateToPackageLanding(getActivity(), ScreenType.Packages.getValue());
            }
        }
    }

    /**
     * Fetches packages for the page path. It proceeds only when the first result has at least one
     * package whose first entry has an id, and otherwise just hides progress. It then routes with
     * a shared bundle: to sign-in when signed out, to mobile verification when the phone is
     * unverified, and to the order summary otherwise. All three use the sign-in request code, so
     * onActivityResult refetches the page on return.
     */
    private void getPackageListFromServer() {
        showProgress(true);
        OttSDK.getInstance().getPaymentManager().getPackagesForContentWithContentInfo(mPageInfo.getPath(), new PaymentManager.PaymentCallback<List<PackagesV2>>() {
            @Override
            public void onSuccess(List<PackagesV2> packages) {
                if (isAdded()) {
                    showProgress(false);
                    if (packages != null && packages.size() > 0 && packages.get(0).getPackageInfo() != null &&
                            packages.get(0).getPackageInfo().getPackages() != null &&
                            packages.get(0).getPackageInfo().getPackages()
                                    .size() > 0 && packages.get(0).getPackageInfo().getPackages().get(0).getId() != null) {


                        PackagesV2 packagesV2 = packages.get(0);
                        PackageInfo.Package mBillingPackage = packagesV2.getPackageInfo().getPackages().get(0);
                        createCustomPackageObjects(packagesV2.getPackageInfo().getPackages());
                        if (OttSDK.getInstance() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("target_path", targetPage);
                            bundle.putBoolean("is_transactional", isTransactional);
                            bundle.putParcelable("package_selected", packagesV2);
                            // The first PackageCustom ever added to the list is sent as the
                            // selected package.
                            bundle.putParcelable("package_selected_item", mPackageItemList.get(0));
                            bundle.putParcelableArrayList("package_all_payment_getway", (ArrayList<? extends Parcelable>) packagesV2.getSupportedPaymentGateways());
                            bundle.putString("free_trail", "");
                            bundle.putString("free_trail_display", "");
                            if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() == null) {
                                NavigationUtils.navigateFragmentHelperActivity(getActivity(), ScreenType.SIGNIN,
                                        Constants.REQUEST_CODE_SIGN_IN, bundle);
                            } else if (!OttSDK.getInstance().getPreferenceManager().getLoggedUser().getIsPhoneNumberVerified()) {
                                NavigationUtils.navigateFragmentHelperActivity(getActivity(), ScreenType.MOBILE_VERIFY,
                                        Constants.REQUEST_CODE_SIGN_IN, bundle);
                            } else {
                                NavigationUtils.navigateFragmentHelperActivity(getActivity(), ScreenType.ORDER_SUMMARY,
                                        Constants.REQUEST_CODE_SIGN_IN, bundle);
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(Error error) {
                if (isAdded()) {
                    showProgress(false);
                    showErrorPopUp(error.getMessage());
                }
            }
        });

    }

    /**
     * Copies each SDK package into a PackageCustom in order. Discounts are copied when present,
     * and any error while copying them leaves the discount list unset. Subscribed packages start
     * with their radio button checked.
     */
    private void createCustomPackageObjects(List<PackageInfo.Package> packageList) {
        for (int i = 0; i < packageList.size(); i++) {
            PackageInfo.Package mPackage = packageList.get(i);
            PackageCustom mT = new PackageCustom();
            mT.setAttributes(mPackage.getAttributes());
            mT.setName(mPackage.getName());
            mT.setListPrice(mPackage.getListPrice());
            mT.setSalePrice(mPackage.getSalePrice());
            mT.setCurrency(mPackage.getCurrency());
            mT.setDurationCode(mPackage.getDurationCode());
            mT.setId(mPackage.getId());
            mT.setPackageMasterId(mPackage.getPackageMasterId());
            mT.setIsSubscribed(mPackage.getIsSubscribed());
            mT.setIsFreeTrail(mPackage.getFreeTrial());
            try {
                List<PackageInfo.DiscountInfo> discountInfos = mPackage.getDiscountInfo();
                if (discountInfos != null) {
                    int discSize = discountInfos.size();
                    if (discSize > 0) {
                        ArrayList<DiscountInfos> localDis = new ArrayList<>();
                        for (int j = 0; j < discSize; j++) {
                            DiscountInfos dis = new DiscountInfos();
                            PackageInfo.DiscountInfo tempDis = discountInfos.get(j);
                            dis.setDiscountAmount(tempDis.getDiscountAmount());
                            dis.setDiscountCode(tempDis.getDiscountCode());
                            dis.setDiscountType(tempDis.getDiscountType());
                            dis.setDurationQuantity(tempDis.getDurationQuantity());
                            dis.setDurationText(tempDis.getDurationText());
                            localDis.add(dis);
                        }
                        mT.setDiscountInfo(localDis);
                    }
                }
            } catch (Exception ignored) {
            }

            if (mPackage.getIsSubscribed()) {
                mT.setRadioChecked(true);
            } else {
                mT.setRadioChecked(false);
            }
            mPackageItemList.add(mT);
        }
    }

    /**
     * Maps duration codes to localized labels, with case variants listed explicitly, so "HY", "hy"
     * and "Hy" all give half-yearly. Unknown codes are returned unchanged, and a null value
     * throws, as a string switch does.
     */
    private String getPackDurationText(String value) {
        switch (value) {
            case "M":
            case "m":
                return getString(R.string.monthly);
            case "D":
            case "d":
                return getString(R.string.daily);
            case "HY":
            case "hy":
            case "Hy":
                return getString(R.string.half_yearly);
            case "W":
            case "w":
                return getString(R.string.weekly);
            case "Y":
            case "y":
                return getString(R.string.yearly);
            default:
                return value;
        }
    }

    /**
     * Runs in two steps: first an order id is created from the parameters, then that order's
     * status is queried. On success the status message is shown as a toast and the page is
     * refetched. A failure in either step shows the failure popup.
     */
    private void proceedPurchase(JSONObject orderParams) {
        OttSDK.getInstance().getPaymentManager().getOrderId(orderParams, new PaymentManager.PaymentCallback<OrderIdResponse>() {
            @Override
            public void onSuccess(OrderIdResponse orderIdResponse) {
                if (isAdded()) {
                    OttSDK.getInstance().getPaymentManager().getOrderStatus(orderIdResponse.getOrderId(), new PaymentManager.PaymentCallback<OrderStatusResponse>() {
                        @Override
                        public void onSuccess(OrderStatusResponse orderStatusResponse) {
                            if (isAdded()) {
                                Toast.makeText(mActivity, orderStatusResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                requestDetails();
                            }
                        }

                        @Override
                        public void onFailure(Error error) {
                            if (isAdded()) {
                                showProgress(true);
                                showErrorPopUp(error.getMessage());
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Error error) {
                if (isAdded()) {
                    showProgress(true);
                    showErrorPopUp(error.getMessage());
                }
            }
        });
    }

    /**
     * Shows the failure dialog only while the fragment is added. Both dialog callbacks do nothing.
     */
    private void showErrorPopUp(String msg) {
        if (isAdded()) {
            HashMap<String, String> dialogData = new HashMap<>();
            dialogData.put("dialog_key_message", msg);
            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, dialogData, new DialogListener() {
                @Override
                public void onButtonClicked(Button button) {

                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * Chooses mobile verification when the user has a phone number, email verification when there
     * is only an email, and a null screen type when there is neither.
     */
    private final DialogListener mobileVerificationDialogListener = new DialogListener() {

        boolean buttonClicked = false;

        @Override
        public void onButtonClicked(Button button) {
            buttonClicked = true;
            User user = OttSDK.getInstance().getPreferenceManager().getLoggedUser();
            ScreenType screenType = null;
            if (user.getPhoneNumber() != null && !user.getPhoneNumber().isEmpty()) {
                screenType = ScreenType.MOBILE_VERIFY;
            } else {
                if (user.getEmail() != null && !user.getEmail().isEmpty()) {
                    screenType = ScreenType.EMAIL_VERIFY;
                }
            }
            NavigationUtils.navigateToUpdateMobile(mActivity, screenType, ScreenType.NONE);
        }

        @Override
        public void onDismiss() {

        }
    };


    private void showLoginPopUp() {
        String msg = getString(R.string.please_sign_in_sign_up);
        HashMap<String, String> dialogData = new HashMap<>();
        String action1Text = getString(R.string.action_sing_in);
        String action2Text = getString(R.string.action_sing_up);
        dialogData.put("dialog_key_message", msg);
        dialogData.put("dialog_key_action_label", getString(R.string.action_sing_in));
        dialogData.put("dialog_key_action_label2", getString(R.string.action_sing_up));
        dialogData.put("dialog_key_set_cancelable", "true");
        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_POPUP_MESSAGE, dialogData, new DialogListener() {
            @Override
            public void onButtonClicked(Button button) {
                // Buttons are matched by their tag against the localized sign-in and sign-up
                // labels placed in the dialog data.
                String buttonTag = (String) button.getTag();
                if (buttonTag.equalsIgnoreCase(action1Text)) {
                    NavigationUtils.navigateToSignIn(getActivity(), ScreenType.SIGNIN.getValue());
                } else if (buttonTag.equalsIgnoreCase(action2Text)) {
                    NavigationUtils.navigateToSignUp(getActivity());
                }
            }

            @Override
            public void onDismiss() {

            }
        });

    }

    /**
     * Turns the REST cache off so the refetch returns fresh data after sign-in or purchase. It
     * uses the same path rule as the favourites calls. On success it replaces the page buttons and
     * panes, takes the first content pane, clears isAllButtonAdded and rebuilds the button row.
     * The rows list is left as it is.
     */
    public void requestDetails() {
        RestAdapter.enableCache(false);
        String targetPath = mCode;
        if (mCode != null && mCode.equalsIgnoreCase("movie_detail")) {
            targetPath = movieTargetPath;
        }
        OttSDK.getInstance().getMediaManager().getPageContent(targetPath, new MediaCatalogManager.MediaCatalogCallback<ContentPage>() {
            @Override
            public void onSuccess(@NonNull ContentPage contentPage) {
                if (isAdded()) {
                    mPageButtons = contentPage.getPageButtons();
                    pageDataList = contentPage.getPageData();
                    int size = pageDataList.size();
                    for (int index = 0; index < size; index++) {
                        PageData pageData = pageDataList.get(index);
                        if (PageType.getType(pageData.getPaneType()) == PageType.Content) {
                            content = pageData.getContent();
                            break;
                        }
                    }
                    isAllButtonAdded = false;
                    updateButtons();
                    showProgress(false);
                }
            }

            @Override
            public void onFailure(@NonNull Error error) {
                if (isAdded()) {
                    showProgress(false);
                }
            }
        });
    }

    /**
     * Clears the button container and resets its index. It then finds the first "button" data row
     * and rebuilds the button row exactly as setupDetailsOverviewRow does. The break stops the
     * loop after that first button row, so only one row is built.
     */
    private void updateButtons() {
        LinearLayout detailInfoRowR2 = fragmentView.findViewById(R.id.detail_info_r2);
        LinearLayout buttonRow = new LinearLayout(mActivity);
        ContextThemeWrapper wrapper = new ContextThemeWrapper(mActivity, R.style.relative_layout_detail_info);
        buttonRow.setLayoutParams(new RelativeLayout.LayoutParams(wrapper, null));

        detailInfoRowR2.removeAllViews();
        row_2 = 0;

        int size = content.getDataRows().size();
        Context context = getContext();

        for (int index = 0; index < size; index++) {
            Content.DataRow dataRow = content.getDataRows().get(index);

            if (dataRow.getRowDataType().equalsIgnoreCase("button")) {
                if (!isAllButtonAdded) {
                    // The same scan as in setupDetailsOverviewRow: rows from last to first,
                    // skipping index 0, with insertion indices that restore data order.
                    for (int i = content.getDataRows().size() - 1; i > 0; i--) {
                        Content.DataRow dataRow2 = content.getDataRows().get(i);

                        int l2 = 0;
                        int k2_size = dataRow2.getElements().size();
                        for (int k2 = 0; k2 < k2_size; k2++) {
                            Content.Elements elements2 = dataRow2.getElements().get(k2);

                            String elementType = elements2.getElementType();
                            String elementSubtype = elements2.getElementSubtype();

                            if (elementType.equalsIgnoreCase("button")) {
                                if (elementSubtype.equalsIgnoreCase("signin") || elementSubtype.equalsIgnoreCase("signup")) {
                                    //Fail Case: do Nothing
                                } else {
                                    //If its a button we get here to create an android button in Relative layout to show button
                                    LayoutInflater inflater = LayoutInflater.from(context);
                                    RelativeLayout inflaterLayout = (RelativeLayout) inflater.inflate(R.layout.sample_button,
                                            new RelativeLayout(context));
                                    Button button = inflaterLayout.findViewById(R.id.sample_bt);
                                    button.requestFocus();
                                    if (ClientConfiguration.DEVICE_ID == Device.FIRETV && (elementSubtype.equalsIgnoreCase("rental")
                                            || elementSubtype.equalsIgnoreCase("subscribe") || elementSubtype.equalsIgnoreCase("subscription"))) {
                                        button.setText(getResources().getString(R.string.watch_now));
                                        button.setTag("Please subscribe to continue");
                                        button.setContentDescription(elements2.getTarget());
                                        button.setClickable(elements2.getIsClickable());
                                        button.setOnClickListener(buttonClickListener);
                                        buttonRow.addView(inflaterLayout, l2++);
                                        isButtonAvailable = true;
                                    } else {
                                        button.setText(!"".equals(elements2.getData()) ? elements2.getData() : capitalize(elementSubtype));
                                        if (elementSubtype.equalsIgnoreCase("Watch Now") || elementSubtype.equalsIgnoreCase("watchnow")) {
                                            button.setTag(elementSubtype);
                                        } else {
                                            String movPath = movieTargetPath != null && !movieTargetPath.isEmpty() ? movieTargetPath : elementSubtype;
                                            button.setTag(movPath);
                                        }
                                        button.setContentDescription(elements2.getTarget());
                                        button.setClickable(elements2.getIsClickable());
                                        button.setOnClickListener(buttonClickListener);
                                        buttonRow.addView(inflaterLayout, l2++);
                                        isButtonAvailable = true;
                                    }
                                }
                            }
                        }
                    }
                    isAllButtonAdded = true;

                    if (mPageButtons != null && mPageButtons.getShowFavouriteButton()) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        RelativeLayout inflaterLayout = (RelativeLayout) inflater.inflate(R.layout.sample_button,
                                new RelativeLayout(context));
                        Button favoritesButton = inflaterLayout.findViewById(R.id.sample_bt);
                        if (mPageButtons.getIsFavourite()) {
                            favoritesButton.setText(getString(R.string.action_remove_to_favorites));
                            favoritesButton.setTag(getString(R.string.action_remove_to_favorites));
                            favoritesButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_heart_fill), null, null, null);
                            favoritesButton.setCompoundDrawablePadding(10);

                        } else {
                            favoritesButton.setText(getString(R.string.action_add_to_favorites));
                            favoritesButton.setTag(getString(R.string.action_add_to_favorites));
                            favoritesButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_heart), null, null, null);
                            favoritesButton.setCompoundDrawablePadding(10);
                        }
                        favoritesButton.setOnClickListener(buttonClickListener);
                        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) favoritesButton.getLayoutParams();
                        rl.setMarginStart((int) getResources().getDimension(R.dimen.margin_default_10));
                        favoritesButton.setLayoutParams(rl);
                        buttonRow.addView(inflaterLayout);
                    }

                    if (buttonRow.getChildCount() != 0) {
                        detailInfoRowR2.addView(buttonRow, row_2++);
                    }
                }
                break;
            }
        }
    }

    /**
     * With no buttons, focus goes to the rows grid through a single pending post. With buttons,
     * only a previously clicked button is refocused, and otherwise focus is left alone.
     */
    public void requestFocusItems() {
        if (!isButtonAvailable) {
            requestHandler.removeCallbacks(requestFocusRunnable);
            requestHandler.post(requestFocusRunnable);
        } else {
            if (actionToBeFocused != null) {
                actionToBeFocused.requestFocus();
            }
        }
    }

    private final Runnable requestFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only when the grid exists and the page is visible. It then restores
            // lastSelectedRowIndex if it is within the adapter, and resets it so it is used once.
            if (mRowsFragment != null && mRowsFragment.getVerticalGridView() != null &&
                    fragmentView.getVisibility() == View.VISIBLE) {
                mRowsFragment.getVerticalGridView().requestFocus();
                if (lastSelectedRowIndex > -1 && lastSelectedRowIndex < mRowsAdapter.size()) {
                    mRowsFragment.setSelectedPosition(lastSelectedRowIndex);
                    lastSelectedRowIndex = -1;
                }
            }
        }
    };

    public void hideShowFragment(boolean show) {
        // Shows and focuses the page only when it is on top in MainActivity. Every other case,
        // including show being true while not on top, hides it and makes it unfocusable.
        if (show && mActivity != null && ((MainActivity) mActivity).isThisTopFragment(this)) {
            if (fragmentView != null) {
                fragmentView.setVisibility(View.VISIBLE);
                fragmentView.setFocusable(true);
            }
        } else {

            if (fragmentView != null) {
                fragmentView.setVisibility(View.INVISIBLE);
                fragmentView.setFocusable(false);
            }
        }
    }

    private void disPlayToastMsg(String msg) {
        // Cancels the previous toast so quick repeated messages replace each other instead of
        // queuing.
        if (toastMessage != null) {
            toastMessage.cancel();
            toastMessage = null;
        }
        toastMessage = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
        toastMessage.show();
    }
}
