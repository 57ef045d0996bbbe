/*
 * Shows the subscription packages on a D-pad driven TV screen and starts the purchase flow.
 * onAttach reads an optional target path, and onCreateView wires the views and key handlers, then
 * calls makeAPICall to fetch package groups from OttSDK. A successful result fills three shared
 * lists: the groups for the left menu, the pricing options of the selected group for the
 * horizontal card row, and the content categories for the details list, each of which holds a
 * nested poster grid. The indexes selectedMenuItem and selectedPricing link these lists to the
 * adapters and click handlers, so every path that changes the group rebuilds the pricing list
 * before it rebinds. The proceed button checks the subscription state, the login and the
 * verification settings, then either shows a dialog or stacks an order summary fragment.
 */
package com.evvatec.tvapp.ui.fragment.packages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.evvatec.tvapp.OttApplication;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.model.DiscountInfos;
import com.evvatec.tvapp.model.PackageCustom;
import com.evvatec.tvapp.ui.activity.FragmentHelperActivity;
import com.evvatec.tvapp.ui.activity.MainActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.managers.Payment.PaymentManager;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.User;
import com.yupptv.ottsdk.model.payments.AvailableContent;
import com.yupptv.ottsdk.model.payments.PackageInfo;
import com.yupptv.ottsdk.model.payments.PackagesV2;
import com.yupptv.ottsdk.model.user.Configs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnFocusSearchListener so that D-pad left inside the pricing row's browse frame can
 * send focus back to the package menu.
 */
public class PackageLandingFragment extends BaseFragment implements BrowseFrameLayout.OnFocusSearchListener {

    /**
     * Public and static, so it is shared by every instance. Within this class it is only ever set
     * to true, in the verification dialog listener.
     */
    public static boolean packagesOTPFromPlayer = false;
    /**
     * Package groups from the last successful fetch, one per left menu row. selectedMenuItem
     * indexes into it, and the proceed handler reads the selected group from it.
     */
    private final List<PackagesV2> mPackageList = new ArrayList<>();
    /**
     * Content categories of the displayed group, one per row of the details list. The adapter
     * reads this list directly, so it must be filled before notifyDataSetChanged is called.
     */
    private final List<AvailableContent.PackageContent> mPackageContent = new ArrayList<>();
    /**
     * Pricing options of the displayed group, rebuilt by createCustomPackageObjects each time the
     * group changes. selectedPricing indexes into it, and the pricing adapter binds from it.
     */
    private final List<PackageCustom> mPackageItemList = new ArrayList<>();
    private ProgressBar progressBar;
    private SubMenuListAdapter subMenuListAdapter;
    private RecyclerView mPackagesRecyclerView;
    private RecyclerView mPackageDetailsRecyclerView;
    private PackageDetailsAdapter mPackageDetailsAdapter;
    private TextView noDataTV;
    /**
     * Position in mPackageList of the highlighted group. It starts at 0, so the first group is
     * shown after a load, and the menu adapter colours the row at this position as selected.
     */
    private int selectedMenuItem = 0;
    /**
     * Adapter position of the pricing card that last gained or lost focus. The right-key handler
     * of the pricing row compares it with the last index.
     */
    private int focusPackageItem = 0;
    /**
     * Selected row of the menu list view, refreshed on focus change and on D-pad up so that up
     * from row 0 can jump to the back button.
     */
    private int focusMenuItem = 0;
    /**
     * Index in mPackageItemList of the checked pricing card. It is reset to 0 whenever a different
     * group is picked, and the proceed and free-trial code read the option at this index.
     */
    private int selectedPricing = 0;
    private PackagePricingRecyclerViewAdapter mPackagePricingRecyclerViewAdapter;
    private ListView subMenuListView;
    private Resources resources;
    private TextView free_trail;
    private LinearLayout free_trail_layout;
    /**
     * Value of the "target_path" argument. When it is null, empty, "pricing" or "package",
     * makeAPICall fetches every package instead of those for one content item.
     */
    private String targetPathSpecific;
    private AppCompatButton action_proceed_package, action_watch_on_devices;
    private BrowseFrameLayout action_proceed_package_brows, action_watch_on_devices_package_brows;
    private RelativeLayout package_top_relative_layout, package_details;
    private PreferenceUtils mPreferenceUtils;
    /**
     * Both strings are written by getFreeTrialText and passed to the order summary and sign-in
     * bundles. The display text is cleared when the shown option has no free trial.
     */
    private String freeTrailText = "", freeTrailDisplayText = "";
    private LinearLayout package_description_layout;
    private LinearLayout menu_panel;
    private Activity mActivity;
    private View fragmentView;
    private OttSDK instance;
    private String action_proceed, per_year, per_month, per_week, per_day, start_free_trail;
    private String subscribed;
    /**
     * Pixel widths for the proceed button's frame: the normal width, and a wider one used when the
     * button reads as a free-trial start.
     */
    private int action_proceed_package_width, action_proceed_package_free_trail_width;
    private String proceedMobileNumber;
    /**
     * Text collected from the selected group and pricing card for the package description popup.
     * The sub-header is written while the pricing cards bind.
     */
    private String packageDescriptionForPOP = "", packageTitleForPOP = "", packageHeaderForPOP = "", packageSubHeaderForPOP = "";
    private String already_you_have_subscribed_this_package;
    /**
     * isPackageSubscribed ends up holding the state of the last package processed by
     * createCustomPackageObjects. isPackageSubscribedInList is true when any package of the
     * current group is subscribed, and it controls how the pricing cards are drawn.
     */
    private boolean isPackageSubscribed, isPackageSubscribedInList;
    private AppCompatTextView package_header_title, package_description;
    /**
     * Passed to the verification dialog opened by the proceed button. Its button click opens a
     * phone or email verification screen in whichever host activity holds this fragment.
     */
    private DialogListener mobileVerificationDialogListener = new DialogListener() {
        boolean buttonClicked = false;

        @Override
        public void onDismiss() {

        }

        @Override
        public void onButtonClicked(Button button) {

            this.buttonClicked = true;
            packagesOTPFromPlayer = true;

            // A phone number takes precedence over an email. If the user has neither,
            // verificationScreen stays null and null is what gets passed on to the navigation
            // calls.
            User loggedUser = OttSDK.getInstance().getPreferenceManager().getLoggedUser();
            ScreenType verificationScreen = null;
            if (loggedUser.getPhoneNumber() != null && !loggedUser.getPhoneNumber().isEmpty()) {
                //Mobile verification
                verificationScreen = ScreenType.MOBILE_VERIFY;

            } else if (loggedUser.getEmail() != null && !loggedUser.getEmail().isEmpty()) {
                //EmailId verification
                verificationScreen = ScreenType.EMAIL_VERIFY;
            }

            // A MainActivity host navigates through NavigationUtils. Every other host is cast to
            // FragmentHelperActivity, so this code requires the fragment to live in one of those
            // two activities.
            if (mActivity instanceof MainActivity) {
                NavigationUtils.navigateToUpdateMobile(getActivity(), verificationScreen, ScreenType.Packages);
            } else {
                // In the helper activity the verification screen is added as a fragment, and
                // "coming_from" tells that screen it was opened from packages.
                FragmentHelperActivity fragmentHelperActivity = (FragmentHelperActivity) mActivity;
                Bundle mBundle = new Bundle();
                mBundle.putString("coming_from", ScreenType.Packages.getValue());
                fragmentHelperActivity.updateScreenType(verificationScreen);
                fragmentHelperActivity.addFragment(verificationScreen, mBundle);
                // Marks the helper activity's result as OK, so whatever started that activity sees
                // success when it finishes.
                mActivity.setResult(Activity.RESULT_OK);

            }
        }
    };

    /**
     * Caches the host activity for the async callbacks, which check it before touching views, and
     * fixes targetPathSpecific before onCreateView calls makeAPICall.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity = getActivity();

        // A missing argument bundle, a missing key or any exception leaves targetPathSpecific
        // null, which selects the fetch for all packages.
        try {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                targetPathSpecific = bundle.getString("target_path");
            } else {
                targetPathSpecific = null;
            }
        } catch (Exception e) {
            targetPathSpecific = null;
        }
        // Asks the SDK for fresh user info when the fragment attaches, before the package fetch
        // that onCreateView starts.
        requestUserInfo();

    }

    /**
     * Undoes the hiding that the proceed click schedules after it stacks the order summary, and
     * puts focus back on the proceed button unless the menu already holds it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (fragmentView != null) {
            fragmentView.setVisibility(View.VISIBLE);
        }
        if (action_proceed_package != null && subMenuListView != null) {
            if (!subMenuListView.hasFocus()) {
                action_proceed_package.requestFocus();
                action_proceed_package.setFocusable(true);
            }
        }
        if (mPreferenceUtils == null) {
            mPreferenceUtils = PreferenceUtils.instance(mActivity);
        }
        // The reload flag is cleared before reloading, so one set flag causes exactly one reload.
        // Detaching and attaching the fragment in the host's container rebuilds its view, which
        // runs onCreateView and makeAPICall again.
        if ((mPreferenceUtils.getBooleanPreference("pref_key_reload_package_data"))) {
            mPreferenceUtils.setBooleanPreference("pref_key_reload_package_data", false);
            try {
                Fragment mFragment;
                // The container depends on the host: fragment_helper_layout in
                // FragmentHelperActivity, and main_browse_fragment otherwise. Whatever fragment
                // currently sits in that container is the one that gets reattached.
                FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                if (getActivity() instanceof FragmentHelperActivity) {
                    mFragment = mFragmentManager.findFragmentById(R.id.fragment_helper_layout);
                } else {
                    mFragment = mFragmentManager.findFragmentById(R.id.main_browse_fragment);
                }
                // The lists are cleared first because getPackagesWithContentInfo appends content
                // without clearing it, so the new data would otherwise be added after the old
                // data.
                if (mFragment != null) {
                    mPackageList.clear();
                    mPackageContent.clear();
                    mPackageItemList.clear();
                    FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.detach(mFragment);
                    mFragmentTransaction.attach(mFragment);
                    mFragmentTransaction.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds and wires every view, then starts the package fetch last, so the callbacks always
     * find the adapters and listeners in place.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.us_fragment_package_landing, container, false);
        resources = getResources();

        action_watch_on_devices_package_brows = fragmentView.findViewById(R.id.action_watch_on_devices_package_brows);
        action_watch_on_devices = fragmentView.findViewById(R.id.action_watch_on_devices);

        package_details = fragmentView.findViewById(R.id.package_details);
        package_description_layout = fragmentView.findViewById(R.id.package_description_layout);
        package_top_relative_layout = fragmentView.findViewById(R.id.package_top_relative_layout);
        progressBar = fragmentView.findViewById(R.id.progressBar);
        subMenuListView = fragmentView.findViewById(R.id.package_menu);
        menu_panel = fragmentView.findViewById(R.id.menu_panel);
        noDataTV = fragmentView.findViewById(R.id.no_data_tv);
        AppCompatButton action_back_button = fragmentView.findViewById(R.id.action_back_button);
        package_description = fragmentView.findViewById(R.id.package_description);
        package_header_title = fragmentView.findViewById(R.id.package_header_title);
        action_proceed_package = fragmentView.findViewById(R.id.action_proceed_package);
        free_trail = fragmentView.findViewById(R.id.free_trail);
        free_trail_layout = fragmentView.findViewById(R.id.free_trail_layout);
        AppCompatTextView free_trail_header = fragmentView.findViewById(R.id.free_trail_header);
        // The free-trial header text is optional app configuration. When it is null, empty or
        // throws, the header keeps the visibility set in the layout.
        try {
            String freeTrialText = OttSDK.getInstance().getApplicationManager().getAppConfigurations().getPackageFreeTrailDescription();
            if (freeTrialText != null && !freeTrialText.equalsIgnoreCase("")) {
                free_trail_header.setText(freeTrialText);
                free_trail_header.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        // Dims the description to alpha 50 of 255 while keeping whatever colours the layout gave
        // it.
        package_description.setTextColor(package_description.getTextColors().withAlpha(50));

        // Registering this fragment as the focus search listener lets onFocusSearch handle left
        // presses that come from the pricing cards.
        BrowseFrameLayout categorySuggestionRecyclerViewBrows = fragmentView.findViewById(R.id.package_item_recyclerview_brows);
        categorySuggestionRecyclerViewBrows.setOnFocusSearchListener(this);

        mPackagesRecyclerView = fragmentView.findViewById(R.id.package_item_recyclerview);
        // A horizontal row of pricing cards. The adapter is attached only when
        // getPackagesWithContentInfo receives data.
        mPackagesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mPackagesRecyclerView.setHasFixedSize(true);
        // Adds the given spacing on the left, right and bottom of each card, so two neighbouring
        // cards end up twice that spacing apart.
        mPackagesRecyclerView.addItemDecoration(new GridLayoutCustomSpaceItemDecorationRow((int) resources.getDimension(R.dimen.margin_default_4)));

        action_proceed_package_brows = fragmentView.findViewById(R.id.action_proceed_package_brows);

        // The verification dialog's action label reuses the same proceed string as the proceed
        // button.
        proceedMobileNumber = getString(R.string.action_proceed);
        start_free_trail = getString(R.string.start_free_trail);
        action_proceed_package_free_trail_width = (int) resources.getDimension(R.dimen.action_proceed_package_free_trail_width);
        action_proceed_package_width = (int) resources.getDimension(R.dimen.action_proceed_package_width);

        per_month = resources.getString(R.string.per_month);
        per_week = resources.getString(R.string.per_week);
        per_day = resources.getString(R.string.per_day);
        per_year = resources.getString(R.string.per_year);
        subscribed = getString(R.string.subscribed);
        action_proceed = getString(R.string.action_proceed);
        already_you_have_subscribed_this_package = getString(R.string.already_you_have_subscribed_this_package);

        // The progress bar stays visible until getPackagesWithContentInfo or handleFailurePackages
        // hides it.
        showProgressBar();

        // The menu adapter reads mPackageList directly, so it shows no rows until data arrives.
        subMenuListAdapter = new SubMenuListAdapter();
        subMenuListView.setAdapter(subMenuListAdapter);

        // Vertical list of content categories, one row per entry in mPackageContent.
        mPackageDetailsRecyclerView = fragmentView.findViewById(R.id.package_details_recyclerview);
        mPackageDetailsRecyclerView.setHasFixedSize(true);
        mPackageDetailsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mPackageDetailsAdapter = new PackageDetailsAdapter();
        mPackageDetailsRecyclerView.setAdapter(mPackageDetailsAdapter);

        // The list itself takes no focus; its rows are made focusable in PackageItemViewHolder, so
        // the D-pad steps from category to category.
        mPackageDetailsRecyclerView.setFocusable(false);
        mPackageDetailsRecyclerView.setFocusableInTouchMode(false);

        // Picking the row that is already selected does nothing. A different row redoes the
        // per-group setup from getPackagesWithContentInfo, but it reuses the existing pricing
        // adapter instead of creating a new one.
        subMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedMenuItem != position) {
                    selectedMenuItem = position;
                    // Must be reset before createCustomPackageObjects runs, because that method
                    // checks the option at selectedPricing and the new group may have fewer
                    // options than the old one.
                    selectedPricing = 0;

                    int listSize = mPackageList.size();

                    if (listSize > 0) {

                        // With a single group the highlight cannot move, so the menu is only
                        // redrawn when there are two or more rows.
                        if (listSize > 1) {
                            subMenuListAdapter.updateUI();
                        }

                        PackagesV2 packagesGroup = mPackageList.get(position);

                        PackageInfo packageInfo = packagesGroup.getPackageInfo();
                        AvailableContent availableContent = packagesGroup.getAvailableContent();

                        List<PackageInfo.Package> packages = packageInfo.getPackages();

                        // createCustomPackageObjects appends to the list, so it is cleared first
                        // to drop the previous group's options.
                        mPackageItemList.clear();
                        createCustomPackageObjects(packages);

                        // The master details supply the header, the description and the feature
                        // list. When they are null, the previous group's text stays on screen.
                        PackageInfo.PackageDetails packageDetails = packageInfo.getMaster();

                        if (packageDetails != null) {
                            List<String> features = packageDetails.getFeatures();

                            StringBuilder featuresSB = new StringBuilder();

                            if (features != null) {
                                int size = features.size();
                                if (size > 0) {
                                    // Joins the features with two spaces, a bar and two spaces.
                                    // For example, ["HD", "4 screens"] becomes "HD  |  4 screens",
                                    // with no separator after the last item.
                                    for (int i = 0; i < size; ++i) {
                                        if (i != (size - 1)) {
                                            featuresSB.append(features.get(i)).append("" + "" + "" + "" + "  |  ");
                                        } else {
                                            featuresSB.append(features.get(i));
                                        }
                                    }
                                }
                            }

                            // The feature button is shown only when at least one feature was
                            // joined. Unlike the first load, this path also hides the button for a
                            // group that has no features.
                            if (!featuresSB.equals("") && featuresSB.length() > 0) {
                                action_watch_on_devices_package_brows.setVisibility(View.VISIBLE);
                                packageTitleForPOP = featuresSB.toString();
                                action_watch_on_devices.setText(packageTitleForPOP);
                            } else {
                                action_watch_on_devices_package_brows.setVisibility(View.GONE);
                            }

                            packageHeaderForPOP = packageDetails.getName();
                            package_header_title.setText(packageHeaderForPOP);
                            package_description.setText(packageDetails.getDescription());
                            packageDescriptionForPOP = packageDetails.getDescription();
                        }

                        package_header_title.setVisibility(View.VISIBLE);

                        //Updating Free trial data
                        if (!mPackageItemList.isEmpty() && mPackageItemList.get(selectedPricing).getIsFreeTrail() != null) {
                            // Reached when the group's first pricing option has a free trial,
                            // since selectedPricing was just reset to 0. Both branches keep the
                            // free-trial layout hidden and change only the button's text and
                            // width.
                            free_trail.setText(getFreeTrialText());
                            free_trail_layout.setVisibility(View.GONE);
                            action_proceed_package.setText(start_free_trail);
                            ViewGroup.LayoutParams layoutParams6 = action_proceed_package_brows.getLayoutParams();
                            layoutParams6.width = action_proceed_package_free_trail_width;
                            action_proceed_package_brows.setLayoutParams(layoutParams6);
                        } else {
                            // With no free trial the short display text is cleared, so the next
                            // proceed click does not carry the previous group's trial.
                            freeTrailDisplayText = "";
                            ViewGroup.LayoutParams layoutParams6 = action_proceed_package_brows.getLayoutParams();
                            layoutParams6.width = action_proceed_package_width;
                            action_proceed_package_brows.setLayoutParams(layoutParams6);
                            action_proceed_package.setText(action_proceed);
                            free_trail_layout.setVisibility(View.GONE);
                        }

                        // The pricing adapter was created by getPackagesWithContentInfo. This path
                        // needs a non-empty mPackageList, which only that method fills, so the
                        // adapter is never null here.
                        mPackagePricingRecyclerViewAdapter.notifyDataSetChanged();
                        mPackagesRecyclerView.setVisibility(View.VISIBLE);

                        // The content list is replaced only when the new group has categories. A
                        // group with a null or empty list leaves the previously shown categories
                        // in place.
                        List<AvailableContent.PackageContent> packageContents = availableContent.getPackageContent();

                        if (packageContents != null) {
                            int pkgContentSize = packageContents.size();
                            if (pkgContentSize > 0) {
                                mPackageContent.clear();
                                for (int i = 0; i < pkgContentSize; ++i) {
                                    mPackageContent.add(packageContents.get(i));
                                }
                                // Setting the same adapter again makes the list drop and rebind
                                // all its rows for the new categories.
                                mPackageDetailsRecyclerView.setAdapter(mPackageDetailsAdapter);
                                mPackageDetailsAdapter.notifyDataSetChanged();
                            }
                        }


                    }
                }
            }
        });

        // The listener only acts on key down. Both right and left are consumed whether or not
        // focus moves, and other keys fall through to normal handling.
        mPackagesRecyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Right leaves the row only from the last card. For example, with three
                        // cards focusPackageItem must be 2; from cards 0 or 1 the key is consumed
                        // and no focus change is requested.
                        if ((mPackageItemList.size() - 1) == focusPackageItem) {
                            action_proceed_package.requestFocus();
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Left moves to the menu only when the group has exactly one pricing
                        // option, that is when size minus one equals zero.
                        if ((mPackageItemList.size() - 1) == 0) {
                            subMenuListView.requestFocus();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // Right skips the pricing row when there is only one option, since no choice is possible,
        // and otherwise enters the row.
        subMenuListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (mPackageItemList.size() == 1) {
                            action_proceed_package.setFocusable(true);
                            action_proceed_package.requestFocus();
                        } else {
                            mPackagesRecyclerView.setFocusable(true);
                            mPackagesRecyclerView.requestFocus();
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        focusMenuItem = subMenuListView.getSelectedItemPosition();
                        if (focusMenuItem == 0) {
                            action_back_button.setFocusable(true);
                            action_back_button.requestFocus();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // Keeps focusMenuItem in step when focus enters or leaves the menu, on both gain and loss.
        subMenuListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusMenuItem = subMenuListView.getSelectedItemPosition();
            }
        });

        // Steps in order: refuse if the group is already subscribed, then check the login, then
        // the verification settings, and only then stack the order summary. Any exception inside
        // the outer try ends the click silently.
        action_proceed_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set when any option of the selected group is subscribed. An exception, such as
                // an empty mPackageList, leaves it false.
                boolean isAlreadySubscribed = false;
                try {
                    PackagesV2 packagesV2 = mPackageList.get(selectedMenuItem);
                    if (packagesV2 != null) {
                        List<PackageInfo.Package> packages = packagesV2.getPackageInfo().getPackages();
                        for (PackageInfo.Package pack : packages) {
                            if (pack.getIsSubscribed()) {
                                isAlreadySubscribed = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }

                try {

                    // The alert adds the group header to the message, and the return stops the
                    // purchase flow.
                    if (isAlreadySubscribed) {
                        HashMap<String, String> buttonInfo = new HashMap<>();
                        buttonInfo.put("dialog_key_message", already_you_have_subscribed_this_package + " " + packageHeaderForPOP);
                        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_ALERT_MESSAGE, buttonInfo, null);
                        return;
                    }

                    if (instance == null) {
                        instance = OttSDK.getInstance();
                    }

                    // True when the helper container currently holds a fragment. That decides
                    // which container receives the order summary and adds "is_coming_helper" to
                    // its arguments.
                    boolean isComingFromHelper = false;
                    try {
                        FragmentManager helperFragment1 = getActivity().getSupportFragmentManager();
                        Fragment fragment1 = helperFragment1.findFragmentById(R.id.fragment_helper_layout);
                        if (fragment1 != null) {
                            isComingFromHelper = true;
                        }
                    } catch (Exception e) {
                    }
                    // A user counts as logged in only when the stored user and its user id are
                    // both non-null; otherwise the sign-in popup branch runs.
                    User mUser = instance.getPreferenceManager().getLoggedUser();

                    if (mUser != null && mUser.getUserId() != null) {

                        // The configuration strings are compared case-insensitively with "true",
                        // so null or any other value turns the verification requirement off.
                        Configs configs = instance.getApplicationManager().getAppConfigurations();
                        String PACKAGE_MOBILE_PROCEED_MANDATORY = configs.getPackageOtpMandatory();
                        String isOTPSupport = configs.getIsOTPSupported();

                        // Verification is demanded only when both settings are on and the user has
                        // neither a verified phone nor a verified email. One verified channel is
                        // enough to proceed.
                        if (PACKAGE_MOBILE_PROCEED_MANDATORY != null && PACKAGE_MOBILE_PROCEED_MANDATORY.equalsIgnoreCase("true") && isOTPSupport != null && isOTPSupport.equalsIgnoreCase("true") &&
                                (!mUser.getIsPhoneNumberVerified() && !mUser.getIsEmailVerified())) {
                            // The phone and email branches set the same message and label. A user
                            // with neither a phone nor an email gets an empty message and an empty
                            // label.
                            String message = "", actionLabel = "";
                            if (mUser.getPhoneNumber() != null && mUser.getPhoneNumber().length() > 0) {
                                //Mobile verification
                                message = getString(R.string.before_subscribe_verify_mobile_number);
                                actionLabel = proceedMobileNumber;
                            } else if (mUser.getEmail() != null && mUser.getEmail().length() > 0) {
                                //EmailId verification
                                message = getString(R.string.before_subscribe_verify_mobile_number);
                                actionLabel = proceedMobileNumber;
                            }
                            // The dialog receives mobileVerificationDialogListener, whose button
                            // opens the matching verification screen.
                            HashMap<String, String> buttonInfo = new HashMap<>();
                            buttonInfo.put("dialog_key_message", message);
                            buttonInfo.put("dialog_key_action_label", actionLabel);
                            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_MOBILE_VERIFICATION, buttonInfo, mobileVerificationDialogListener);

                        } else {
                            // The summary receives the selected group, the checked pricing option,
                            // the group's payment gateways and both free-trial strings.
                            // selectedPricing must be a valid index into mPackageItemList.
                            Fragment fragment = new PackageOrderSummeryFragment();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("package_selected", mPackageList.get(selectedMenuItem));
                            bundle.putParcelable("package_selected_item", mPackageItemList.get(selectedPricing));
                            // The cast requires the SDK to return an ArrayList for the gateways. A
                            // different list type throws, and the outer catch then drops the
                            // click.
                            bundle.putParcelableArrayList("package_all_payment_getway", (ArrayList<? extends Parcelable>) mPackageList.get(selectedMenuItem).getSupportedPaymentGateways());
                            bundle.putString("free_trail", freeTrailText);
                            bundle.putString("free_trail_display", freeTrailDisplayText);
                            if (isComingFromHelper) {
                                bundle.putBoolean("is_coming_helper", true);
                            }

                            // The summary is added, not replaced, and goes on the back stack under
                            // the tag "package_couponfragment". Back therefore pops it and reveals
                            // this fragment again.
                            fragment.setArguments(bundle);
                            try {
                                if (isComingFromHelper) {
                                    getActivity().getSupportFragmentManager().
                                            beginTransaction().add(R.id.fragment_helper_layout, fragment, "package_couponfragment").addToBackStack("package_couponfragment").commit();
                                } else {

                                    getActivity().getSupportFragmentManager().
                                            beginTransaction().add(R.id.main_browse_fragment, fragment, "package_couponfragment").addToBackStack("package_couponfragment").commit();
                                }
                            } catch (Exception e) {
                            }

                            // Hides this fragment's view half a second after the summary is added.
                            // onResume makes it visible again.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fragmentView.setVisibility(View.INVISIBLE);
                                }
                            }, 500);
                        }

                    } else {

                        // For a signed-out user the purchase bundle is built in advance and handed
                        // to OttApplication.setBundleData, with an empty target path and
                        // is_transactional false, before the sign-in popup is shown.
                        HashMap<String, String> buttonInfo = new HashMap<>();
                        Bundle bundle = new Bundle();
                        bundle.putString("coming_from", ScreenType.Packages.getValue());
                        bundle.putString("target_path", "");
                        bundle.putBoolean("is_transactional", false);
                        bundle.putParcelable("package_selected", mPackageList.get(selectedMenuItem));
                        bundle.putParcelable("package_selected_item", mPackageItemList.get(selectedPricing));
                        bundle.putParcelableArrayList("package_all_payment_getway", (ArrayList<? extends Parcelable>) mPackageList.get(selectedMenuItem).getSupportedPaymentGateways());
                        bundle.putString("free_trail", freeTrailText);
                        bundle.putString("free_trail_display", freeTrailDisplayText);
                        OttApplication.setBundleData(bundle);
                        buttonInfo.put("dialog_activity_finish", "false");
                        buttonInfo.put("dialog_sign_up_routing_popup", "true");
                        buttonInfo.put("dialog_key_message", getResources().getString(R.string.not_logged_in));
                        // Uses the showDialog overload that takes an extra, empty Bundle; the
                        // listener argument is null.
                        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_SIGNIN_PACKAGE_POPUP, buttonInfo, new Bundle(), null);
                    }
                } catch (Exception e) {
                }
            }
        });

        // Left from the proceed button goes back to the pricing row, or to the menu when there is
        // only one option, since the row then offers no choice.
        action_proceed_package.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Only the pricing-row case consumes the key. The menu case requests focus
                        // and still returns false, so the event continues to default handling.
                        if (mPackageItemList.size() != 1) {
                            mPackagesRecyclerView.setFocusable(true);
                            mPackagesRecyclerView.requestFocus();
                            return true;
                        } else {
                            subMenuListView.setFocusable(true);
                            subMenuListView.requestFocus();
                        }
                    }
                }
                return false;
            }
        });

        // Runs after every view and listener is set, so the fetch callbacks can update the views
        // straight away.
        mPreferenceUtils = PreferenceUtils.instance(mActivity);
        makeAPICall();

        //handle Back button action
        action_back_button.setOnKeyListener(new View.OnKeyListener() {
            // D-pad handling for the back button: down enters the menu, centre goes back, and
            // right jumps to proceed. Each of these is consumed.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        subMenuListView.setFocusable(true);
                        subMenuListView.requestFocus();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        getActivity().onBackPressed();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        action_proceed_package.setFocusable(true);
                        action_proceed_package.requestFocus();
                        return true;
                    }

                }
                return false;
            }
        });

        // A click, for example from touch, goes back just as the centre key does.
        action_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The popup shows the joined features, the description, the group header and the pricing
        // sub-header, all collected while the group and its cards were bound.
        action_watch_on_devices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> buttonInfo = new HashMap<>();
                buttonInfo.put("dialog_key_message_package_title", packageTitleForPOP);
                buttonInfo.put("dialog_key_message_package_description", packageDescriptionForPOP);
                buttonInfo.put("dialog_key_message", packageHeaderForPOP);
                buttonInfo.put("dialog_key_message_package_sub_title", packageSubHeaderForPOP);
                NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_PACKAGE_DESCRIPTION_DETAILS_POPUP, buttonInfo, null);
            }
        });

        // Up or right from the feature button goes to proceed; other keys fall through.
        action_watch_on_devices.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        action_proceed_package.setFocusable(true);
                        action_proceed_package.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        return fragmentView;
    }

    /**
     * Builds the free-trial sentence for the option at selectedPricing and stores both strings in
     * the fields. Callers check getIsFreeTrail first, because an empty list would make the get
     * throw.
     */
    private String getFreeTrialText() {
        if (mPackageItemList != null) {
            PackageInfo.FreeTrial freeTrial = mPackageItemList.get(selectedPricing).getIsFreeTrail();
            if (freeTrial != null) {
                String quantity = freeTrial.getDurationQuantity();
                String duration = freeTrial.getDurationText();
                // Appends an "s" unless the quantity is empty or "1". For example, quantity "7"
                // with text "day" gives "7 days", and "1" with "month" gives "1 month". A null
                // quantity would throw here.
                if (!quantity.equalsIgnoreCase("") && !quantity.equalsIgnoreCase("1")) {
                    freeTrailDisplayText = freeTrial.getDurationQuantity() + " " + freeTrial.getDurationText() + "s";
                    freeTrailText = freeTrailDisplayText + " free trial will be activated with this package, You will not be charged until your free trial ends.";
                    return freeTrailText;
                } else {
                    freeTrailDisplayText = freeTrial.getDurationQuantity() + " " + freeTrial.getDurationText();
                    freeTrailText = freeTrailDisplayText + " free trial will be activated with this package, You will not be charged until your free trial ends.";
                    return freeTrailText;
                }
            }
        }
        // With no free trial, the display text is cleared and the fixed label is returned. The
        // list field is final and never null, so this point is reached only when the free trial is
        // null.
        freeTrailDisplayText = "";
        return "Free Trail";
    }

    /**
     * Empties the shared lists when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPackageItemList.clear();
        mPackageContent.clear();
        mPackageList.clear();
    }

    /**
     * Left asks the menu to take focus. Returning null then lets the browse frame run its default
     * focus search.
     */
    @Override
    public View onFocusSearch(View focused, int direction) {
        if (direction == View.FOCUS_LEFT) {
            try {
                subMenuListView.requestFocus();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Called after data arrives so that the selected group's menu row is both selected and
     * focused.
     */
    public void focusSelectedItem() {
        subMenuListView.setSelection(selectedMenuItem);
        subMenuListView.requestFocus();
    }

    /**
     * The null check covers calls made before onCreateView has looked up the progress bar.
     */
    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showProgressBar() {

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a single-letter duration code, in either case, into "/ " plus the localized unit; for
     * example "M" gives "/ " followed by the per-month string. Unknown codes come back unchanged,
     * and null or empty input is returned as it is.
     */
    private String getPackDurationText(String durationCode) {
        if (durationCode != null && !durationCode.equalsIgnoreCase("")) {
            switch (durationCode) {
                case "w":
                case "W":
                    return "/ " + per_week;
                case "m":
                case "M":
                    return "/ " + per_month;
                case "y":
                case "Y":
                    return "/ " + per_year;
                case "d":
                case "D":
                    return "/ " + per_day;
                default:
                    return durationCode;
            }
        } else {
            return durationCode;
        }
    }

    /**
     * Fires a user info request through the SDK's user manager when the fragment attaches. Neither
     * callback touches this fragment.
     */
    private void requestUserInfo() {

        OttSDK.getInstance().getUserManager().getUserInfo(new UserManager.UserCallback<User>() {

            @Override
            public void onSuccess(User data) {
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
            }
        });
    }

    /**
     * Chooses between a package fetch for one content item and a fetch of all packages. Both
     * deliver the same group list to the same handlers.
     */
    private void makeAPICall() {

        // Comparisons ignore case, so "Pricing" or "PACKAGE" also select the fetch for all
        // packages.
        if (targetPathSpecific != null && !targetPathSpecific.equalsIgnoreCase("") && !targetPathSpecific.equalsIgnoreCase("pricing")
                && !targetPathSpecific.equalsIgnoreCase("package")) {

            OttSDK.getInstance().getPaymentManager().getPackagesForContentWithContentInfo(targetPathSpecific, new PaymentManager.PaymentCallback<List<PackagesV2>>() {
                @Override
                public void onSuccess(List<PackagesV2> data) {

                    // Results that arrive after the fragment is detached, or before it has an
                    // activity, are dropped, so no views are touched then.
                    if (isAdded() && mActivity != null) {
                        getPackagesWithContentInfo(data);
                    }
                }

                @Override
                public void onFailure(com.yupptv.ottsdk.model.Error error) {

                    if (isAdded() && mActivity != null) {
                        handleFailurePackages(error);
                    }
                }
            });
        } else {
            OttSDK.getInstance().getPaymentManager().getPackagesWithContentInfo(new PaymentManager.PaymentCallback<List<PackagesV2>>() {
                @Override
                public void onSuccess(List<PackagesV2> data) {

                    if (isAdded() && mActivity != null) {
                        getPackagesWithContentInfo(data);
                    }
                }

                @Override
                public void onFailure(com.yupptv.ottsdk.model.Error error) {

                    if (isAdded() && mActivity != null) {
                        handleFailurePackages(error);
                    }
                }
            });
        }
    }

    /**
     * A non-empty list shows the panels, fills the menu and focuses the selected row, then builds
     * the pricing and content views for selectedMenuItem. A null or empty list shows the no-data
     * message instead. Both paths end by hiding the progress bar.
     */
    private void getPackagesWithContentInfo(final List<PackagesV2> groupList) {

        // The empty branch hides the menu with INVISIBLE, so it keeps its layout space, and hides
        // the proceed button with GONE.
        if (groupList != null && groupList.size() > 0) {

            noDataTV.setVisibility(View.GONE);
            package_details.setVisibility(View.VISIBLE);
            package_top_relative_layout.setVisibility(View.VISIBLE);
            mPackageList.clear();
            mPackageList.addAll(groupList);
            subMenuListAdapter.notifyDataSetChanged();
            // Requests focus on the menu row at selectedMenuItem, which is 0 on a first load.
            focusSelectedItem();

            if (mPackageList.size() > 0) {
                PackagesV2 packagesV2 = mPackageList.get(selectedMenuItem);
                PackageInfo packageInfo = packagesV2.getPackageInfo();
                AvailableContent availableContent = packagesV2.getAvailableContent();

                List<PackageInfo.Package> packages = packageInfo.getPackages();

                // Only the first option is checked for a subscription to set the button text.
                // createCustomPackageObjects, which runs next, hides the button whenever any
                // option is subscribed.
                if (!packages.isEmpty() && packages.get(0).getIsSubscribed()) {
                    action_proceed_package.setText(subscribed);
                    ViewGroup.LayoutParams layoutParams6 = action_proceed_package_brows.getLayoutParams();
                    layoutParams6.width = (int) resources.getDimension(R.dimen.action_proceed_package_width);
                    action_proceed_package_brows.setLayoutParams(layoutParams6);
                }

                int size = packages.size();

                mPackageItemList.clear();
                createCustomPackageObjects(packages);
                // A new pricing adapter is created on every load. The menu click handler later
                // reuses it through the field.
                mPackagePricingRecyclerViewAdapter = new PackagePricingRecyclerViewAdapter();
                mPackagesRecyclerView.setAdapter(mPackagePricingRecyclerViewAdapter);

                PackageInfo.PackageDetails packageDetails = packagesV2.getPackageInfo().getMaster();

                if (packageDetails != null) {
                    List<String> features = packageDetails.getFeatures();

                    StringBuilder featuresSB = new StringBuilder();

                    if (features != null) {
                        int size1 = features.size();
                        if (size1 > 0) {
                            for (int i = 0; i < size1; ++i) {
                                if (i != (size1 - 1)) {
                                    featuresSB.append(features.get(i)).append("" + "  |  ");
                                } else {
                                    featuresSB.append(features.get(i));
                                }
                            }
                        }
                    }
                    // On the first load an empty feature list leaves the feature button with its
                    // layout visibility, because this path has no else branch.
                    if (!featuresSB.equals("") && featuresSB.length() > 0) {
                        action_watch_on_devices_package_brows.setVisibility(View.VISIBLE);
                        packageTitleForPOP = featuresSB.toString();
                        action_watch_on_devices.setText(packageTitleForPOP);
                    }

                    packageHeaderForPOP = packageDetails.getName();
                    package_header_title.setText(packageHeaderForPOP);
                    package_description.setText(packageDetails.getDescription());
                    packageDescriptionForPOP = packageDetails.getDescription();

                }

                package_header_title.setVisibility(View.VISIBLE);

                List<AvailableContent.PackageContent> packageContents = availableContent.getPackageContent();

                // Categories are appended without clearing. The reload path in onResume clears
                // mPackageContent before this method runs again.
                if (packageContents != null) {
                    int pkgContentSize = packageContents.size();
                    if (pkgContentSize > 0) {
                        for (int i = 0; i < pkgContentSize; ++i) {
                            mPackageContent.add(packageContents.get(i));
                        }
                        mPackageDetailsRecyclerView.setVisibility(View.VISIBLE);
                        mPackageDetailsAdapter.notifyDataSetChanged();
                    }
                }
            }

            // The menu panel is revealed only once data is present.
            menu_panel.setVisibility(View.VISIBLE);
        } else {
            // Reached for both a null and an empty result. The message comes from resources, while
            // the failure path shows the SDK's error text instead.
            package_details.setVisibility(View.VISIBLE);
            package_top_relative_layout.setVisibility(View.VISIBLE);
            mPackageDetailsRecyclerView.setVisibility(View.GONE);
            package_header_title.setVisibility(View.GONE);
            action_proceed_package.setVisibility(View.GONE);
            noDataTV.setVisibility(View.VISIBLE);
            menu_panel.setVisibility(View.INVISIBLE);
            noDataTV.setText(resources.getString(R.string.no_package_available_packages_available));
        }

        hideProgressBar();
    }

    /**
     * Rebuilds mPackageItemList from the SDK packages, so callers clear the list first. Subscribed
     * packages start with their radio checked. selectedPricing must index an existing item, and
     * the menu click resets it to 0 before calling. An empty package list leaves no item checked.
     */
    private void createCustomPackageObjects(List<PackageInfo.Package> packages) {
        // Records whether any option is subscribed, which decides the proceed button's visibility
        // and the list-wide flag below.
        boolean isPackageSelected = false;
        for (int i = 0; i < packages.size(); ++i) {
            PackageInfo.Package pack = packages.get(i);
            PackageCustom _pack = new PackageCustom();

            _pack.setAttributes(pack.getAttributes());
            _pack.setName(pack.getName());
            _pack.setListPrice(pack.getListPrice());
            _pack.setSalePrice(pack.getSalePrice());
            _pack.setCurrency(pack.getCurrency());
            _pack.setDurationCode(pack.getDurationCode());
            _pack.setId(pack.getId());
            _pack.setPackageMasterId(pack.getPackageMasterId());
            _pack.setIsSubscribed(pack.getIsSubscribed());
            _pack.setIsFreeTrail(pack.getFreeTrial());

            // Copies each SDK discount into the app's DiscountInfos model. Any exception leaves
            // the option without discount info, while its other fields stay set.
            try {
                List<PackageInfo.DiscountInfo> discountInfoList4 = pack.getDiscountInfo();
                if (discountInfoList4 != null) {
                    int size6 = discountInfoList4.size();
                    if (size6 > 0) {

                        List<DiscountInfos> discountInfos = new ArrayList<>();

                        for (int j = 0; j < size6; j++) {

                            DiscountInfos infos = new DiscountInfos();
                            PackageInfo.DiscountInfo discountInfo = discountInfoList4.get(j);

                            infos.setDiscountAmount(discountInfo.getDiscountAmount());
                            infos.setDiscountCode(discountInfo.getDiscountCode());
                            infos.setDiscountType(discountInfo.getDiscountType());
                            infos.setDurationQuantity(discountInfo.getDurationQuantity());
                            infos.setDurationText(discountInfo.getDurationText());

                            discountInfos.add(infos);
                        }

                        _pack.setDiscountInfo(discountInfos);
                    }
                }
            } catch (Exception e) {
            }


            // isPackageSubscribed is overwritten on every pass, so after the loop it reflects only
            // the last option. PackagePricingItemViewHolder reads it for a card's initial
            // background.
            if (pack.getIsSubscribed()) {
                _pack.setRadioChecked(true);
                isPackageSelected = true;
                isPackageSubscribed = true;
            } else {
                _pack.setRadioChecked(false);
                isPackageSubscribed = false;
            }
            mPackageItemList.add(_pack);
        }
        // With no subscribed option, the proceed button is shown. If any option is subscribed, the
        // button is hidden with INVISIBLE so the layout does not shift, and
        // isPackageSubscribedInList makes the cards draw in their dimmed state.
        if (!isPackageSelected) {
            if (!mPackageItemList.isEmpty()) {
                mPackageItemList.get(selectedPricing).setRadioChecked(true);
            }
            action_proceed_package.setVisibility(View.VISIBLE);
            isPackageSubscribedInList = false;
        } else {
            action_proceed_package.setVisibility(View.INVISIBLE);
            isPackageSubscribedInList = true;
        }
    }

    /**
     * Shows the SDK error message in place of the packages and hides the header, the proceed
     * button, the category list and the description layout. The menu is hidden with INVISIBLE.
     */
    private void handleFailurePackages(com.yupptv.ottsdk.model.Error error) {
        hideProgressBar();
        package_top_relative_layout.setVisibility(View.VISIBLE);
        noDataTV.setVisibility(View.VISIBLE);
        package_details.setVisibility(View.VISIBLE);
        mPackageDetailsRecyclerView.setVisibility(View.GONE);
        package_header_title.setVisibility(View.GONE);
        action_proceed_package.setVisibility(View.GONE);
        noDataTV.setText(error.getMessage());
        menu_panel.setVisibility(View.INVISIBLE);
        package_description_layout.setVisibility(View.GONE);
    }

    /**
     * Menu adapter with one row per group in mPackageList. The colours and row height are resolved
     * once in the constructor, and selectedMenuItem decides which row is drawn as selected.
     */
    private final class SubMenuListAdapter extends BaseAdapter {

        /**
         * The focused and normal text colours and the fixed row height, all read once from
         * resources.
         */
        private final int submenu_list_item_focused_text;
        private final int submenu_list_item_text;
        private final int margin_default_65;

        private SubMenuListAdapter() {
            submenu_list_item_focused_text = resources.getColor(R.color.submenu_list_item_focused_text);
            submenu_list_item_text = resources.getColor(R.color.submenu_list_item_text);
            margin_default_65 = (int) resources.getDimension(R.dimen.margin_default_65);
        }

        /**
         * Redraws every row so the highlight follows selectedMenuItem.
         */
        private void updateUI() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mPackageList.size();
        }

        /**
         * Returns the position rather than the group; callers read mPackageList themselves.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its holder when the list offers one. A newly inflated row gets a
         * fixed height of margin_default_65 with full width.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.subitem_left_package_menu, parent, false);
                // Setting the layout params here gives every menu row the same height whatever its
                // layout declares.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, margin_default_65);
                convertView.setLayoutParams(params);

                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PackagesV2 packagesV2 = mPackageList.get(position);

            PackageInfo packageInfo = packagesV2.getPackageInfo();
            AvailableContent availableContent = packagesV2.getAvailableContent();

            List<PackageInfo.Package> packages = packageInfo.getPackages();
            boolean isPackageSubscribedLocal = false;
            // A subscribed marker takes precedence over the popular tag. If no option is
            // subscribed, or the group has no options, the master attributes' tag is shown when it
            // is non-empty.
            if (packages != null && packages.size() > 0) {
                for (PackageInfo.Package pkg : packages) {
                    if (pkg.getIsSubscribed()) {
                        isPackageSubscribedLocal = true;
                        break;
                    }
                }
                if (isPackageSubscribedLocal) {
                    viewHolder.marker_subscribed.setVisibility(View.VISIBLE);
                    viewHolder.marker_popular.setVisibility(View.GONE);
                } else {
                    viewHolder.marker_subscribed.setVisibility(View.GONE);
                    PackageInfo.PackageDetails packageDetails = packageInfo.getMaster();
                    PackageInfo.PackageDetails.Attributes attributes = packageDetails.getAttributes();
                    if (attributes != null) {
                        String tag = attributes.getTag();
                        if (tag != null && !tag.equalsIgnoreCase("")) {
                            viewHolder.marker_popular.setText(tag);
                            viewHolder.marker_popular.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.marker_popular.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.marker_popular.setVisibility(View.GONE);
                    }
                }
            } else {
                PackageInfo.PackageDetails packageDetails = packageInfo.getMaster();
                PackageInfo.PackageDetails.Attributes attributes = packageDetails.getAttributes();
                if (attributes != null) {
                    String tag = attributes.getTag();
                    if (tag != null && !tag.equalsIgnoreCase("")) {
                        viewHolder.marker_popular.setText(tag);
                        viewHolder.marker_popular.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.marker_popular.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.marker_popular.setVisibility(View.GONE);
                }
            }
            // Names longer than 15 characters may wrap to two lines at 6 ems wide. Shorter names
            // stay on one line. getMaster must be non-null here.
            String mainTitle = packageInfo.getMaster().getName();

            if (mainTitle.length() > 15) {
                viewHolder.subMenuText.setMaxEms(6);
                viewHolder.subMenuText.setMaxLines(2);
            } else {
                viewHolder.subMenuText.setMaxLines(1);
            }
            String packageMessage = availableContent.getMessage();

            // Messages longer than 50 characters get two lines at 14 ems wide, and shorter ones
            // get one line.
            if (packageMessage.length() > 50) {
                viewHolder.submenu_text_sub_title.setMaxEms(14);
                viewHolder.submenu_text_sub_title.setMaxLines(2);
            } else {
                viewHolder.submenu_text_sub_title.setMaxLines(1);
            }

            viewHolder.subMenuText.setText(mainTitle);

            viewHolder.submenu_text_sub_title.setText(packageMessage);

            // The selected row uses the focused colour, its subtitle at alpha 130, and an icon
            // tinted by multiplying with the title colour at alpha 200.
            if (position == selectedMenuItem) {
                viewHolder.subMenuText.setTextColor(submenu_list_item_focused_text);
                viewHolder.submenu_text_sub_title.setTextColor(submenu_list_item_focused_text);
                viewHolder.submenu_text_sub_title.setTextColor(viewHolder.submenu_text_sub_title.getTextColors().withAlpha(130));
                viewHolder.submenu_right_icon.setImageResource(R.drawable.package_right_selected);
                ColorStateList mColor = viewHolder.subMenuText.getTextColors().withAlpha(200);
                viewHolder.submenu_right_icon.setColorFilter(mColor.withAlpha(200).getDefaultColor(), PorterDuff.Mode.MULTIPLY);
            } else {
                // Every other row is drawn at alpha 50, and the icon is tinted with the dimmed
                // subtitle colour.
                viewHolder.subMenuText.setTextColor(submenu_list_item_text);
                viewHolder.subMenuText.setTextColor(viewHolder.subMenuText.getTextColors().withAlpha(50));
                viewHolder.submenu_text_sub_title.setTextColor(submenu_list_item_text);
                viewHolder.submenu_text_sub_title.setTextColor(viewHolder.submenu_text_sub_title.getTextColors().withAlpha(50));
                viewHolder.submenu_right_icon.setImageResource(R.drawable.package_right_un_selected);
                ColorStateList mColor = viewHolder.submenu_text_sub_title.getTextColors().withAlpha(50);
                viewHolder.submenu_right_icon.setColorFilter(mColor.withAlpha(50).getDefaultColor(), PorterDuff.Mode.MULTIPLY);
            }
            return convertView;
        }

        final class ViewHolder {
            private final TextView subMenuText;
            private final TextView marker_popular;
            private final AppCompatImageView submenu_right_icon;
            private final TextView submenu_text_sub_title;
            private final TextView marker_subscribed;

            private ViewHolder(View convertView) {
                subMenuText = convertView.findViewById(R.id.submenu_text);
                submenu_text_sub_title = convertView.findViewById(R.id.submenu_text_sub_title);
                submenu_right_icon = convertView.findViewById(R.id.submenu_right_icon);
                marker_subscribed = convertView.findViewById(R.id.marker_subscribed);
                marker_popular = convertView.findViewById(R.id.marker_popular);
            }
        }
    }

    /**
     * Details adapter with one row per content category. Each row's holder owns its own poster
     * grid adapter, which it refills on every bind.
     */
    private final class PackageDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Holds the type of the row bound most recently; it is overwritten on each bind.
         */
        private String dataType = "";

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PackageItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.us_item_package_details, parent, false));
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof PackageItemViewHolder) {
                PackageItemViewHolder mPackageItemViewHolder = (PackageItemViewHolder) holder;
                AvailableContent.PackageContent packageContent = mPackageContent.get(position);
                List<Card> data = packageContent.getData();
                dataType = packageContent.getDataType();
                // The count is the full number of cards, not the capped grid size. For example, 35
                // channels show "Channels - 35" while the grid shows only 20 cells.
                mPackageItemViewHolder.mCategoryTitle.setText(dataType + " - " + data.size());

                // A recycled row still carries the decoration added by its previous bind. It is
                // removed so the offsets do not pile up.
                while (mPackageItemViewHolder.mCategoryDataRecyclerView.getItemDecorationCount() > 0) {
                    mPackageItemViewHolder.mCategoryDataRecyclerView.removeItemDecorationAt(0);
                }
                // Channels get a 10-column grid with the tight channel spacing, and any other type
                // gets 6 columns.
                if (dataType != null && dataType.equalsIgnoreCase("Channels")) {
                    mPackageItemViewHolder.mCategoryDataRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 10));
                    mPackageItemViewHolder.mCategoryDataRecyclerView.addItemDecoration(new GridLayoutCustomSpaceItemDecorationCustom((int) PackageLandingFragment.this.getResources().getDimension(R.dimen.margin_default_0), true));
                } else {
                    //For Movies category
                    mPackageItemViewHolder.mCategoryDataRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
                    mPackageItemViewHolder.mCategoryDataRecyclerView.addItemDecoration(new GridLayoutCustomSpaceItemDecorationCustom((int) PackageLandingFragment.this.getResources().getDimension(R.dimen.margin_default_0), false));
                }
                // The type is passed along with the cards because the grid adapter chooses its
                // cell layout and its cap from it.
                mPackageItemViewHolder.mCategoryDataAdapter.updateContentList(data, dataType);
            }
        }

        @Override
        public int getItemCount() {
            return mPackageContent.size();
        }

        /**
         * Returns the default type, so every category row shares one holder type.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Holds a category title and a nested grid with its own CategoryDataAdapter, created once
         * per holder and reused when the holder is rebound.
         */
        final class PackageItemViewHolder extends RecyclerView.ViewHolder {

            private final AppCompatTextView mCategoryTitle;
            private final RecyclerView mCategoryDataRecyclerView;
            private final CategoryDataAdapter mCategoryDataAdapter;

            private PackageItemViewHolder(View itemView) {
                super(itemView);
                mCategoryTitle = itemView.findViewById(R.id.category_title);

                mCategoryDataRecyclerView = itemView.findViewById(R.id.category_data_recycler_view);
                mCategoryDataRecyclerView.setHasFixedSize(true);

                this.mCategoryDataAdapter = new CategoryDataAdapter();
                mCategoryDataRecyclerView.setAdapter(mCategoryDataAdapter);

                // The nested grid takes no focus while the row itself is focusable, so the D-pad
                // moves row by row and never into the posters.
                mCategoryDataRecyclerView.setFocusable(false);
                mCategoryDataRecyclerView.setFocusableInTouchMode(false);

                itemView.setFocusable(true);
                itemView.setFocusableInTouchMode(true);

            }
        }

    }

    /**
     * Poster grid for one category. At most 20 channel cells or 12 other cells are shown, and a
     * capped list uses its last cell for a "many more" label.
     */
    private final class CategoryDataAdapter extends RecyclerView.Adapter<CategoryDataAdapter.CategoryDataViewHolder> {

        private final List<Card> contentList = new ArrayList<>();
        private String dataType = "";
        /**
         * One builder is reused for every image URL and reset before each use.
         */
        private final StringBuilder imageURlBuilder = new StringBuilder();

        private boolean isChannelPresenter = false;
        private int itemCount = 0;

        private int channelItemCount = 20;
        private int movieItemCount = 12;
        private final MediaCatalogManager mMediaCatalogManager;

        private final Context context;
        private final RequestManager glide;
        private Drawable ic_movie_empty;
        private Drawable ic_channel_empty;
        private Drawable defaultImages;

        /**
         * Needs a non-null context for Glide and the drawables. It is created inside
         * onCreateViewHolder, while the fragment is attached.
         */
        private CategoryDataAdapter() {
            mMediaCatalogManager = OttSDK.getInstance().getMediaManager();
            context = getContext();
            glide = Glide.with(context);
            ic_movie_empty = context.getDrawable(R.drawable.ic_movie_empty);
            ic_channel_empty = context.getDrawable(R.drawable.ic_channel_empty);
            defaultImages = ic_channel_empty;
        }

        /**
         * The type must be set before notifyDataSetChanged, because onCreateViewHolder picks the
         * layout from it. Each layout has its own view type, so a holder is rebound only with the
         * layout it was created with. The pool cleared belongs to the outer details list.
         */
        private void updateContentList(List<Card> data, String type) {
            dataType = type;
            contentList.clear();
            try {
                mPackageDetailsRecyclerView.getRecycledViewPool().clear();
            } catch (Exception e) {
            }
            contentList.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public CategoryDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (dataType.equalsIgnoreCase("Channels")) {
                return new CategoryDataViewHolder(LayoutInflater.from(context).inflate(R.layout.us_layout_item_retail_package, parent, false));
            }
            return new CategoryDataViewHolder(LayoutInflater.from(context).inflate(R.layout.us_layout_item_retail_movie_package, parent, false));
        }

        @Override
        public void onBindViewHolder(CategoryDataViewHolder holder, int position) {
            // Decides playability from the card's markers, and unplayable cards are dimmed. A null
            // marker list counts as not playable, and an empty list counts as playable.
            Card.PosterDisplay posterDisplay = contentList.get(position).getDisplay();

            // With one marker, the card is playable only if that marker is "isAllowedChannel" with
            // value "true". With several markers, any such marker makes it playable and other
            // markers are ignored.
            boolean isPlayable = false;
            List<Card.PosterDisplay.Marker> markers = posterDisplay.getMarkers();
            int size4 = 0;
            if (markers != null) {
                size4 = markers.size();
            }
            if (markers == null) {
                isPlayable = false;
            } else if (size4 == 0) {
                isPlayable = true;
            } else if (size4 == 1) {
                try {
                    Card.PosterDisplay.Marker marker = markers.get(0);
                    if (marker.getMarkerType().equalsIgnoreCase("isAllowedChannel")) {
                        boolean isAllowed = marker.getValue().equalsIgnoreCase("true");
                        if (isAllowed) {
                            isPlayable = true;
                        } else {
                            isPlayable = false;
                        }
                    } else {
                        isPlayable = false;
                    }
                } catch (NumberFormatException nfe) {
                    isPlayable = false;
                }
            } else {
                for (int j = 0; j < size4; j++) {
                    try {
                        Card.PosterDisplay.Marker marker = markers.get(j);
                        if (marker.getMarkerType().equalsIgnoreCase("isAllowedChannel")) {
                            boolean isAllowed = marker.getValue().equalsIgnoreCase("true");
                            if (isAllowed) {
                                isPlayable = true;
                            }
                        }
                    } catch (NumberFormatException nfe) {
                        continue;
                    }
                }
            }
            // Unplayable posters are drawn at image alpha 10 of 255, and playable ones at full
            // alpha.
            if (!isPlayable) {
                holder.mChannelImage.setImageAlpha(10);
            } else {
                holder.mChannelImage.setImageAlpha(255);
            }
            // A capped list keeps its last slot for the "many more" label instead of a poster. For
            // example, 35 channels give itemCount 20, so positions 0 to 18 load posters and
            // position 19 shows the label. Seven movies give itemCount 7, and all seven load
            // posters. Only a list longer than itemCount gives its last slot to the label.
            if (position < (contentList.size() > itemCount ? (itemCount - 1) : itemCount)) {
                // An image load starts only when the resolved path is non-empty. A failed load
                // shows the channel placeholder for every type, while the placeholder during
                // loading follows defaultImages.
                imageURlBuilder.setLength(0);
                if (imageURlBuilder.append(mMediaCatalogManager.getImageAbsolutePath(posterDisplay.getImageUrl())) != null
                        && !imageURlBuilder.toString().isEmpty()) {
                    glide.load(imageURlBuilder.toString()).error(ic_channel_empty).placeholder(defaultImages).into(holder.mChannelImage);
                }
                holder.mChannelImage.setVisibility(View.VISIBLE);
                holder.manyMore.setVisibility(View.GONE);
            } else {
                holder.mChannelImage.setVisibility(View.GONE);
                holder.manyMore.setVisibility(View.VISIBLE);
                holder.manyMore.setTextColor(holder.textColorAlpha);
            }
        }

        /**
         * Also stores itemCount for onBindViewHolder and switches defaultImages to match the type.
         * For example, 30 movies give 12, and 12 channels give 12.
         */
        @Override
        public int getItemCount() {
            if (dataType.equalsIgnoreCase("Channels")) {
                defaultImages = ic_channel_empty;
                if (contentList.size() < 20) {
                    itemCount = contentList.size();
                    return itemCount;
                } else {
                    itemCount = 20;
                    return itemCount;
                }
            }
            defaultImages = ic_movie_empty;
            if (contentList.size() < 12) {
                itemCount = contentList.size();
                return itemCount;
            } else {
                itemCount = 12;
                return itemCount;
            }
        }

        /**
         * Each layout gets its own view type: 1 for Channels and 0 for everything else.
         */
        @Override
        public int getItemViewType(int position) {
            return dataType.equalsIgnoreCase("Channels") ? 1 : 0;
        }

        /**
         * Holds the poster image and the "many more" label. The label colour is the layout's text
         * colour at alpha 50, worked out once.
         */
        final class CategoryDataViewHolder extends RecyclerView.ViewHolder {

            private final AppCompatImageView mChannelImage;
            private final AppCompatTextView manyMore;
            private final ColorStateList textColorAlpha;

            private CategoryDataViewHolder(View itemView1) {
                super(itemView1);

                itemView1.setFocusable(false);
                itemView1.setFocusableInTouchMode(false);
                mChannelImage = itemView1.findViewById(R.id.channel_image);
                manyMore = itemView1.findViewById(R.id.many_more);
                textColorAlpha = manyMore.getTextColors().withAlpha(50);
            }
        }
    }


    /**
     * Spacing for the pricing row: the same space on the left, the right and the bottom, with
     * nothing on top.
     */
    private final class GridLayoutCustomSpaceItemDecorationRow extends RecyclerView.ItemDecoration {

        private final int space;

        private GridLayoutCustomSpaceItemDecorationRow(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // With space 8, two neighbouring cards sit 16 apart, 8 from each.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            outRect.top = 0;
        }
    }

    /**
     * Grid spacing whose offsets depend on the column. Channels get negative offsets that pull the
     * cells together, and other types get positive gaps.
     */
    private final class GridLayoutCustomSpaceItemDecorationCustom extends RecyclerView.ItemDecoration {

        private final int space;
        private boolean isChannels;

        private GridLayoutCustomSpaceItemDecorationCustom(int space, boolean isChannels) {
            this.space = space;
            this.isChannels = isChannels;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // The cast requires a GridLayoutManager, which PackageDetailsAdapter sets before
            // adding this decoration.
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            // Channels with space 10 and 10 columns: column 0 gets left -10 and right -1, and
            // column 9 gets left -1 and right -10. Cells in the first row get top -10, and every
            // cell gets bottom -10.
            if (isChannels) {
                outRect.left = -(space - column * space / spanCount);
                outRect.right = -((column + 1) * space / spanCount);

                if (position < spanCount) {
                    outRect.top = -space;
                }
                outRect.bottom = -space;
            } else {
                // For other types with space 12 and 6 columns, column 0 gets left 0 and right 11,
                // and column 1 gets left 2. Each gap between columns is 13, which is space plus
                // one, and every row after the first gets a top offset of 13.
                outRect.left = column * space / spanCount;
                outRect.right = space + 1 - (column + 1) * space / spanCount;
                if (position >= spanCount) {
                    outRect.top = space + 1;
                }
            }
        }
    }

    /**
     * Pricing card adapter bound to mPackageItemList. Each bind draws the price and the radio
     * state, and the checked card also updates the proceed button and the popup sub-header.
     */
    private final class PackagePricingRecyclerViewAdapter extends RecyclerView.Adapter<PackagePricingRecyclerViewAdapter.PackagePricingItemViewHolder> {

        private final int ic_package_radio_button_selected;
        private final int ic_package_radio_button_un_selected;
        private final int text_size_11;
        private final int text_size_9;
        private final int action_proceed_package_width;
        private final int action_proceed_package_free_trail_width;
        private final String action_proceed;
        private final String start_free_trail;
        private final int green_jade_color;
        private final int white;
        private final int package_item_selection_item_selector;
        private final int package_item_selection_subscribed_selector;

        private PackagePricingRecyclerViewAdapter() {

            ic_package_radio_button_selected = R.drawable.ic_package_radio_button_selected;
            ic_package_radio_button_un_selected = R.drawable.ic_package_radio_button_un_selected;
            // Values read once in the constructor. Several of them share names with outer fields
            // and hide them inside this class.
            Resources resources = getResources();
            text_size_11 = resources.getDimensionPixelSize(R.dimen.text_size_12);
            text_size_9 = resources.getDimensionPixelSize(R.dimen.text_size_9);
            action_proceed_package_width = (int) resources.getDimension(R.dimen.action_proceed_package_width);
            action_proceed_package_free_trail_width = (int) resources.getDimension(R.dimen.action_proceed_package_free_trail_width);
            action_proceed = resources.getString(R.string.action_proceed);
            start_free_trail = resources.getString(R.string.start_free_trail);
            green_jade_color = resources.getColor(R.color.green_line_color);
            white = resources.getColor(R.color.white);
            package_item_selection_item_selector = R.drawable.package_item_selection_item_selector;
            package_item_selection_subscribed_selector = R.drawable.package_item_selection_subscribed_selector;
        }

        @Override
        public PackagePricingItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_package_pinup_custom, parent, false);
            convertView.setFocusable(true);
            return new PackagePricingItemViewHolder(convertView);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(PackagePricingItemViewHolder holder, int position) {
            try {

                // The option at this position drives every branch below.
                PackageCustom packageInfo = mPackageItemList.get(position);

                List<DiscountInfos> discountInfo3 = null;

                try {
                    discountInfo3 = packageInfo.getDiscountInfo();
                } catch (Exception e) {
                }

                //Current_Offer.
                double listPrice = packageInfo.getListPrice();
                // When the sale and list prices differ, the list price is shown struck through and
                // dimmed above the sale price. For example, list 200.0 and sale 150.0 show 200.0
                // crossed out with 150.0 below.
                double salePrice = packageInfo.getSalePrice();
                SpannableString amountSpan;
                SpannableString durationSpan;
                if (packageInfo.getCurrency() != null) {

                    // Prices are doubles concatenated straight into the text, so 150 prints as
                    // "150.0".
                    if (salePrice != listPrice) {
                        holder.mDiscountAmountTitle.setText(packageInfo.getCurrency() + " " + listPrice);
                        String text1 = packageInfo.getCurrency() + " " + salePrice;
                        amountSpan = new SpannableString(text1);
                        amountSpan.setSpan(new AbsoluteSizeSpan(text_size_11), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        String text2 = getPackDurationText(packageInfo.getDurationCode());
                        durationSpan = new SpannableString(text2);
                        durationSpan.setSpan(new AbsoluteSizeSpan(text_size_9), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        holder.mAmountTitle.setText(TextUtils.concat(amountSpan, "\n", durationSpan));

                        holder.mDiscountAmountTitle.setVisibility(View.VISIBLE);
                        holder.mDiscountAmountTitle.setTextColor(holder.mDiscountAmountTitle.getTextColors().withAlpha(50));
                    } else {
                        // With equal prices, the first discount, when it is non-zero, is
                        // subtracted. For example, sale 100.0 and discount 20.0 show 80.0.
                        // Discount info is only set from a non-empty list, so index 0 exists.
                        holder.mDiscountAmountTitle.setVisibility(View.GONE);

                        Double discountAmount5;
                        String text1;
                        String text2;
                        if (discountInfo3 != null && (discountAmount5 = discountInfo3.get(0).getDiscountAmount()) != 0) {
                            try {
                                text1 = packageInfo.getCurrency() + " " + (salePrice - discountAmount5);

                                amountSpan = new SpannableString(text1);
                                amountSpan.setSpan(new AbsoluteSizeSpan(text_size_11), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                                text2 = getPackDurationText(packageInfo.getDurationCode());
                                durationSpan = new SpannableString(text2);
                                durationSpan.setSpan(new AbsoluteSizeSpan(text_size_9), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                holder.mAmountTitle.setText(TextUtils.concat(amountSpan, "\n", durationSpan));
                            } catch (Exception e) {
                                text1 = packageInfo.getCurrency() + " " + salePrice;

                                amountSpan = new SpannableString(text1);
                                amountSpan.setSpan(new AbsoluteSizeSpan(text_size_11), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                                text2 = getPackDurationText(packageInfo.getDurationCode());
                                durationSpan = new SpannableString(text2);
                                durationSpan.setSpan(new AbsoluteSizeSpan(text_size_9), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                holder.mAmountTitle.setText(TextUtils.concat(amountSpan, "\n", durationSpan));
                            }
                        } else {
                            text1 = packageInfo.getCurrency() + " " + salePrice;

                            amountSpan = new SpannableString(text1);
                            amountSpan.setSpan(new AbsoluteSizeSpan(text_size_11), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                            text2 = getPackDurationText(packageInfo.getDurationCode());
                            durationSpan = new SpannableString(text2);
                            durationSpan.setSpan(new AbsoluteSizeSpan(text_size_9), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            holder.mAmountTitle.setText(TextUtils.concat(amountSpan, "\n", durationSpan));
                        }
                    }
                } else {

                    // The branch for a null currency builds exactly the same strings as the branch
                    // above.
                    if (salePrice != listPrice) {
                        holder.mDiscountAmountTitle.setText(packageInfo.getCurrency() + " " + listPrice);
                        String text1 = packageInfo.getCurrency() + " " + salePrice;
                        amountSpan = new SpannableString(text1);
                        amountSpan.setSpan(new AbsoluteSizeSpan(text_size_11), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        String text2 = getPackDurationText(packageInfo.getDurationCode());
                        durationSpan = new SpannableString(text2);
                        durationSpan.setSpan(new AbsoluteSizeSpan(text_size_9), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        holder.mAmountTitle.setText(TextUtils.concat(amountSpan, "\n", durationSpan));

                        holder.mDiscountAmountTitle.setVisibility(View.VISIBLE);
                        holder.mDiscountAmountTitle.setTextColor(holder.mDiscountAmountTitle.getTextColors().withAlpha(50));
                    } else {
                        holder.mDiscountAmountTitle.setVisibility(View.GONE);

                        Double discountAmount5;
                        String text1;
                        String text2;
                        if (discountInfo3 != null && (discountAmount5 = discountInfo3.get(0).getDiscountAmount()) != 0) {
                            try {
                                text1 = packageInfo.getCurrency() + " " + (salePrice - discountAmount5);

                                amountSpan = new SpannableString(text1);
                                amountSpan.setSpan(new AbsoluteSizeSpan(text_size_11), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                                text2 = getPackDurationText(packageInfo.getDurationCode());
                                durationSpan = new SpannableString(text2);
                                durationSpan.setSpan(new AbsoluteSizeSpan(text_size_9), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                holder.mAmountTitle.setText(TextUtils.concat(amountSpan, "\n", durationSpan));
                            } catch (Exception e) {
                                text1 = packageInfo.getCurrency() + " " + salePrice;

                                amountSpan = new SpannableString(text1);
                                amountSpan.setSpan(new AbsoluteSizeSpan(text_size_11), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                                text2 = getPackDurationText(packageInfo.getDurationCode());
                                durationSpan = new SpannableString(text2);
                                durationSpan.setSpan(new AbsoluteSizeSpan(text_size_9), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                holder.mAmountTitle.setText(TextUtils.concat(amountSpan, "\n", durationSpan));
                            }
                        } else {
                            text1 = packageInfo.getCurrency() + " " + salePrice;

                            amountSpan = new SpannableString(text1);
                            amountSpan.setSpan(new AbsoluteSizeSpan(text_size_11), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                            text2 = getPackDurationText(packageInfo.getDurationCode());
                            durationSpan = new SpannableString(text2);
                            durationSpan.setSpan(new AbsoluteSizeSpan(text_size_9), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            holder.mAmountTitle.setText(TextUtils.concat(amountSpan, "\n", durationSpan));
                        }
                    }
                }
                // The recurring title is always hidden, whatever the option.
                holder.mRecurringTitle.setVisibility(View.GONE);
                String packageTitle = packageInfo.getName();

                // Names holding a slash use the part after the first slash as the popup
                // sub-header. "Gold/Annual" gives "Annual", while "Gold/" splits to one element
                // and gives "Gold". Only the row at selectedPricing writes the field, so the popup
                // shows the selected package.
                if (position == selectedPricing && packageTitle.contains("/")) {
                    String[] names = packageTitle.split("/");
                    if (names != null && names.length > 1) {
                        packageSubHeaderForPOP = names[1];
                    } else {
                        packageSubHeaderForPOP = names[0];
                    }
                } else if (position == selectedPricing) {
                    packageSubHeaderForPOP = packageInfo.getName();
                }

                // The checked card has three looks: its own subscription in green with the radio
                // hidden, dimmed with the radio hidden when another option is subscribed, or white
                // with the radio shown.
                if (packageInfo.getRadioChecked()) {
                    if (packageInfo.getIsSubscribed()) {
                        holder.mAmountTitle.setTextColor(green_jade_color);
                        holder.mRadioButton.setVisibility(View.INVISIBLE);
                        holder.poster_field_relative_layout.setBackgroundResource(package_item_selection_subscribed_selector);
                    } else if (isPackageSubscribedInList) {
                        holder.mAmountTitle.setTextColor(holder.mDiscountAmountTitle.getTextColors().withAlpha(10));
                        holder.poster_field_relative_layout.setBackgroundResource(package_item_selection_item_selector);
                        holder.mRadioButton.setVisibility(View.INVISIBLE);
                    } else {
                        holder.mAmountTitle.setTextColor(white);
                        holder.mRadioButton.setVisibility(View.VISIBLE);
                        holder.poster_field_relative_layout.setBackgroundResource(package_item_selection_item_selector);
                    }
                    // The selected radio image is set even when the radio is hidden, so it is
                    // ready when the card becomes visible.
                    holder.mRadioButton.setImageResource(ic_package_radio_button_selected);


                    //Free Trial

                    if (packageInfo.getIsFreeTrail() != null) {
                        // Only the checked card updates the proceed button. Text and width switch
                        // to the free-trial form when this option has a trial, and the free-trial
                        // layout stays hidden in both cases.
                        free_trail.setText(getFreeTrialText());
                        free_trail_layout.setVisibility(View.GONE);
                        action_proceed_package.setText(start_free_trail);
                        ViewGroup.LayoutParams layoutParams6 = action_proceed_package_brows.getLayoutParams();
                        layoutParams6.width = action_proceed_package_free_trail_width;
                        action_proceed_package_brows.setLayoutParams(layoutParams6);
                    } else {
                        action_proceed_package.setText(action_proceed);
                        ViewGroup.LayoutParams layoutParams6 = action_proceed_package_brows.getLayoutParams();
                        layoutParams6.width = action_proceed_package_width;
                        action_proceed_package_brows.setLayoutParams(layoutParams6);
                        free_trail_layout.setVisibility(View.GONE);
                    }

                } else {
                    // Unchecked cards are dimmed with no radio when the list has a subscription;
                    // otherwise they show the unselected radio in white.
                    if (isPackageSubscribedInList) {
                        holder.mAmountTitle.setTextColor(holder.mDiscountAmountTitle.getTextColors().withAlpha(10));
                        holder.mRadioButton.setVisibility(View.INVISIBLE);
                        holder.poster_field_relative_layout.setBackgroundResource(package_item_selection_item_selector);
                    } else {
                        holder.mRadioButton.setImageResource(ic_package_radio_button_un_selected);
                        holder.mAmountTitle.setTextColor(white);
                        holder.mRadioButton.setVisibility(View.VISIBLE);
                        holder.poster_field_relative_layout.setBackgroundResource(package_item_selection_item_selector);
                    }
                }
            } catch (Exception e) {

            }
        }

        /**
         * One card per pricing option of the displayed group.
         */
        @Override
        public int getItemCount() {
            return mPackageItemList.size();
        }

        /**
         * Sets up click and focus handling for one card, along with its initial background and the
         * strike-through on the list price.
         */
        final class PackagePricingItemViewHolder extends RecyclerView.ViewHolder {

            private final TextView mRecurringTitle;
            private final TextView mAmountTitle;
            private final TextView mDiscountAmountTitle;
            private final ImageView mRadioButton;
            private final RelativeLayout poster_field_relative_layout;

            private PackagePricingItemViewHolder(View itemView) {
                super(itemView);
                // Clicks change the selection only while the checked option is not subscribed. For
                // example, with selectedPricing 0, clicking card 2 unchecks 0, checks 2, sets
                // selectedPricing to 2, rebinds every card and focuses proceed.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PackageCustom packageItem = mPackageItemList.get(selectedPricing);

                        if (!packageItem.getIsSubscribed()) {
                            packageItem.setRadioChecked(false);
                            selectedPricing = PackagePricingItemViewHolder.this.getAdapterPosition();
                            PackageCustom packageItem1 = mPackageItemList.get(selectedPricing);
                            packageItem1.setRadioChecked(true);
                            PackagePricingRecyclerViewAdapter.this.notifyDataSetChanged();
                            action_proceed_package.requestFocus();
                        }
                    }
                });

                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Records the position on both focus gain and focus loss, so the value may
                        // belong to the card that just lost focus.
                        focusPackageItem = PackagePricingItemViewHolder.this.getAdapterPosition();

                    }
                });

                mRecurringTitle = itemView.findViewById(R.id.recurring_amount_title);
                mAmountTitle = itemView.findViewById(R.id.package_amount_title);
                mDiscountAmountTitle = itemView.findViewById(R.id.discount_amount_title);
                mRadioButton = itemView.findViewById(R.id.package_selected_radio);
                poster_field_relative_layout = itemView.findViewById(R.id.poster_field);

                // The initial background follows isPackageSubscribed, that is the last option's
                // state when this holder is created. onBindViewHolder sets the background again in
                // every branch.
                if (isPackageSubscribed) {
                    poster_field_relative_layout.setBackgroundResource(package_item_selection_subscribed_selector);
                } else {
                    poster_field_relative_layout.setBackgroundResource(package_item_selection_item_selector);
                }

                // Keeps the existing paint flags and adds strike-through, so the list price always
                // appears crossed out when it is shown.
                mDiscountAmountTitle.setPaintFlags(mDiscountAmountTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }
}
