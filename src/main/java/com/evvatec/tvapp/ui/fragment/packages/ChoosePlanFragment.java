/*
 * Shows a TV screen where a user picks a subscription package, then one of its durations, then
 * starts a payment order. It loads packages from the OTT SDK payment manager into a vertical list:
 * all packages, or only those for the target path given in the fragment arguments. Clicking a row
 * hides the list, shows a horizontal list of that package's durations and records the package's
 * first supported gateway. Ticking a duration sets mSelectedPackage, which the Continue button
 * checks for login, existing subscription and phone verification before it requests an order id
 * and then that order's status. A good status adds a payment success fragment on top, while
 * apiCallInBetween blocks a second order and blocks removeFragment until the calls return.
 */
package com.evvatec.tvapp.ui.fragment.packages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.activity.FragmentHelperActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.CustomItemDecoration;
import com.evvatec.tvapp.util.IRecyclerView;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.Constants;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Application.AppManager;
import com.yupptv.ottsdk.managers.Payment.PaymentManager;
import com.yupptv.ottsdk.model.payments.OrderIdResponse;
import com.yupptv.ottsdk.model.payments.OrderStatusResponse;
import com.yupptv.ottsdk.model.payments.PackageInfo;
import com.yupptv.ottsdk.model.payments.PackagesV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChoosePlanFragment extends BaseFragment {

    /**
     * Only one of these two layouts is visible at a time: the package layout for choosing plans,
     * or the pre-login layout with the sign-in and sign-up buttons.
     */
    private FrameLayout mPreLoginLayout;
    private RelativeLayout mPackageLayout;

    private AppCompatButton mActionSignIn;
    private AppCompatButton mActionContinue;
    private AppCompatTextView mFragmentHeading;
    private RecyclerView mPackagesListRecyclerView;
    /**
     * Holds the duration pane; while it is VISIBLE the package list is INVISIBLE, and
     * removeFragment and onActivityResult use its visibility to tell which pane is showing.
     */
    private LinearLayout mPlanDurationLayout;
    private AppCompatTextView mSelectedPackageTitle;
    private AppCompatTextView mSelectedPackageDetails;

    /**
     * Filled by requestPackageList, which appends rather than replaces, so any reload must clear
     * it first, as onActivityResult does.
     */
    private List<PackagesV2> packagesList = new ArrayList<>();
    private PackageListAdapter mPackageListAdapter;
    private PackageDurationAdapter mPackageDurationAdapter;

    private Context mContext;
    private Drawable mActionProceedFocusState;
    private Drawable mActionProceedNormalState;

    private int packageRadioButtonSelectedColor;
    private int packageRadioButtonDefaultColor;
    private int recyclerViewOffset;
    /**
     * The duration ticked in the duration pane; null means none is ticked, and Continue then only
     * shows a toast. The duration rows set and clear it, and it is cleared whenever the pane
     * closes.
     */
    private PackageInfo.Package mSelectedPackage;
    /**
     * Code of the first supported gateway of the last package row clicked, sent as the gateway of
     * the order request; it keeps its previous value when the clicked package lists no gateways.
     */
    private String mSupportedGateway;
    /**
     * Adapter position of the last clicked package row; it starts at 0, so on the first bind the
     * top row takes focus.
     */
    private int selectedPackageIndex = 0;
    /**
     * When true, binding the row at selectedPackageIndex clicks that row instead of focusing it,
     * which reopens its duration pane; it is reset after that one click.
     */
    private boolean autoClickedPackaged = false;

    /**
     * Value of the target_path argument, or null; requestPackageList uses it to choose between all
     * packages and the packages for one piece of content.
     */
    private String targetPathSpecific;
    /**
     * True from the moment an order is requested until the order status call returns or the order
     * id call fails; while it is set, Continue returns early and removeFragment refuses to close
     * the fragment.
     */
    private boolean apiCallInBetween = false;
    private String action_subscribed;
    private String action_continue;
    private String already_you_have_subscribed_this_package;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        Resources resources = context.getResources();
        mActionProceedFocusState = resources.getDrawable(R.drawable.bg_action_button_focused);
        mActionProceedNormalState = resources.getDrawable(R.drawable.bg_action_button_normal);
        packageRadioButtonSelectedColor = resources.getColor(R.color.medium_sea_green);
        packageRadioButtonDefaultColor = resources.getColor(R.color.white_50);
        recyclerViewOffset = resources.getDimensionPixelOffset(R.dimen.margin_default_6);
        action_subscribed = resources.getString(R.string.action_subscribed);
        action_continue = resources.getString(R.string.action_continue);
        already_you_have_subscribed_this_package = resources.getString(R.string.already_you_have_subscribed_this_package);

        // A missing bundle, or any exception while reading it, leaves targetPathSpecific null,
        // which requestPackageList treats like an empty path and loads every package.
        try {
            Bundle data = getArguments();
            if (data != null) {
                targetPathSpecific = data.getString("target_path");
            } else {
                targetPathSpecific = null;
            }
        } catch (Exception e) {
            targetPathSpecific = null;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_plan, container, false);
        intFragment(rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The package request starts here, after the views exist, because its callbacks write to
        // the list adapter created in intFragment.
        super.onActivityCreated(savedInstanceState);
        requestPackageList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back to the package list, reload it and reopen the previously chosen package
        if (requestCode == Constants.REQUEST_CODE_SIGN_IN || requestCode == Constants.REQUEST_CODE_SIGN_UP) {
            // Set before the reload so that, when the new data is bound, the row at the remembered
            // selectedPackageIndex clicks itself and the duration pane reopens for the user who
            // has just signed in.
            autoClickedPackaged = true;
            // Closes the duration pane if it is open, so the reload starts from the package list
            // with no duration ticked.
            if (mPlanDurationLayout.getVisibility() == View.VISIBLE) {
                mFragmentHeading.setText(getString(R.string.choose_plan));
                mPlanDurationLayout.setVisibility(View.INVISIBLE);
                mPackagesListRecyclerView.setVisibility(View.VISIBLE);
                mSelectedPackage = null;
            }
            // Emptied and redrawn before the request because requestPackageList appends to the
            // list; without this, each return would list every package twice.
            packagesList.clear();
            mPackageListAdapter.notifyDataSetChanged();
            showProgress(true);
            requestPackageList();
        }
    }

    /**
     * Asked whether the fragment may be closed. Returns false and stays put while an order call is
     * in flight. If the duration pane is open it closes the pane, shows the package list again and
     * returns false; it returns true only when the list is already showing.
     */
    public boolean removeFragment() {
        if (!apiCallInBetween) {
            if (mPlanDurationLayout.getVisibility() == View.VISIBLE) {
                mFragmentHeading.setText(getString(R.string.choose_plan));
                mPlanDurationLayout.setVisibility(View.INVISIBLE);
                mPackagesListRecyclerView.setVisibility(View.VISIBLE);
                // Rebinding the list makes the row at selectedPackageIndex request focus again,
                // since autoClickedPackaged is false at this point.
                mPackageListAdapter.notifyDataSetChanged();
                mSelectedPackage = null;
                return false;
            } else {
                return true;
            }

        }
        return false;

    }

    /**
     * Binds views, adapters and click listeners, shows the progress indicator until
     * requestPackageList finishes, and always opens on the package layout with the choose-plan
     * heading.
     */
    private void intFragment(View rootView) {
        initBasicViews(rootView);
        showProgress(true);

        mPreLoginLayout = rootView.findViewById(R.id.pre_login_layout);
        mPackageLayout = rootView.findViewById(R.id.package_layout);

        mActionSignIn = rootView.findViewById(R.id.action_sign_in);
        AppCompatButton mActionSignUp = rootView.findViewById(R.id.action_sign_up);

        mFragmentHeading = rootView.findViewById(R.id.fragment_heading);
        mPackagesListRecyclerView = rootView.findViewById(R.id.packages_list);
        mPackagesListRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mPackagesListRecyclerView.setHasFixedSize(true);
        mPackagesListRecyclerView.addItemDecoration(new CustomItemDecoration(mContext, R.drawable.us_vertical_grid_horizontal_divider));
        mPackageListAdapter = new PackageListAdapter();
        mPackagesListRecyclerView.setAdapter(mPackageListAdapter);

        mPlanDurationLayout = rootView.findViewById(R.id.plan_duration_layout);

        mSelectedPackageTitle = rootView.findViewById(R.id.package_title);
        mSelectedPackageDetails = rootView.findViewById(R.id.package_details);
        mActionContinue = rootView.findViewById(R.id.action_continue);

        // The duration list is an IRecyclerView; its scale type and scroll strategy are set with
        // the numeric values below, before the layout manager and adapter are attached.
        IRecyclerView packagesPriceListRv = rootView.findViewById(R.id.packages_duration_recycler_view);
        packagesPriceListRv.setScaleType(2);
        packagesPriceListRv.setScrollStrategy(11);
        packagesPriceListRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        packagesPriceListRv.setHasFixedSize(true);
        // Adds equal spacing around each duration card; see RecyclerViewItemDecoration.
        packagesPriceListRv.addItemDecoration(new RecyclerViewItemDecoration());
        mPackageDurationAdapter = new PackageDurationAdapter();
        packagesPriceListRv.setAdapter(mPackageDurationAdapter);

        // All three buttons share one listener, which tells them apart by view id.
        mActionContinue.setOnClickListener(onClickListener);
        mActionSignIn.setOnClickListener(onClickListener);
        mActionSignUp.setOnClickListener(onClickListener);

        mPackageLayout.setVisibility(View.VISIBLE);
        mPreLoginLayout.setVisibility(View.INVISIBLE);
        mFragmentHeading.setText(getString(R.string.choose_plan));
    }

    /**
     * For a logged-in user it shows the package layout. For a logged-out user it shows the
     * pre-login layout, moves focus to sign-in and hides the progress indicator, since that branch
     * needs no package data.
     */
    private void showHidePreLoginLayout() {
        if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
            mPackageLayout.setVisibility(View.VISIBLE);
            mPreLoginLayout.setVisibility(View.INVISIBLE);
            mFragmentHeading.setText(getString(R.string.choose_plan));
        } else {
            mPackageLayout.setVisibility(View.INVISIBLE);
            mPreLoginLayout.setVisibility(View.VISIBLE);
            mFragmentHeading.setText(getString(R.string.packages));

            mActionSignIn.requestFocus();
            AppManager appManager = OttSDK.getInstance().getApplicationManager();
            if (appManager != null) {
                // Sign-up stays visible when the config value is null or equals true in any letter
                // case; any other value hides its container.
                String showSignup = appManager.getAppConfigurations().getShowSignup();
                if (showSignup != null) {
                    if (!showSignup.equalsIgnoreCase("true")) {
                        mPreLoginLayout.findViewById(R.id.sign_up_container).setVisibility(View.GONE);
                    }
                }
            }

            showProgress(false);
        }
    }

    /**
     * Shows a two-button prompt to a logged-out user who pressed Continue. The clicked button's
     * tag is compared with the same sign-in and sign-up label strings put into the dialog data; a
     * tag that matches neither label does nothing.
     */
    private void showLoginPopUp() {
        String title = getString(R.string.please_sign_in_sign_up);
        final HashMap<String, String> data = new HashMap<>();
        final String actionSignIn = getString(R.string.action_sing_in);
        final String actionSignUp = getString(R.string.action_sing_up);
        data.put("dialog_key_message", title);
        data.put("dialog_key_action_label", getString(R.string.action_sing_in));
        data.put("dialog_key_action_label2", getString(R.string.action_sing_up));
        data.put("dialog_key_set_cancelable", "true");

        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_POPUP_MESSAGE, data, new DialogListener() {
            @Override
            public void onButtonClicked(Button button) {
                final String tag = (String) button.getTag();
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
     * Called from network callbacks, so it shows nothing once the fragment is detached; the
     * failure dialog has no follow-up action.
     */
    private void showErrorPopUp(String msg) {
        if (isAdded()) {
            final HashMap<String, String> data = new HashMap<>();
            data.put("dialog_key_message", msg);
            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, data, new DialogListener() {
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
     * Handles sign-in, sign-up and Continue; any view id other than the two sign-in and sign-up
     * buttons is treated as Continue.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.action_sign_in) {
                NavigationUtils.navigateToSignIn(getActivity(), ScreenType.SIGNIN.getValue());
            } else if (view.getId() == R.id.action_sign_up) {
                NavigationUtils.navigateToSignUp(getActivity());
            } else {
                // Continue checks these in order: a duration must be ticked, the user must be
                // logged in, the duration must not already be subscribed, and, when the config
                // requires it, the phone number must be verified. Only then is an order started.
                if (mSelectedPackage != null) {
                    if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() == null) {
                        showLoginPopUp();
                    } else {
                        // An already subscribed duration only shows a success popup with its name;
                        // no order is made.
                        if (mSelectedPackage.getIsSubscribed()) {
                            final HashMap<String, String> data = new HashMap<>();
                            data.put("dialog_key_message", already_you_have_subscribed_this_package + " " + mSelectedPackage.getName());
                            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_SUCCESS_POPUP, data, new DialogListener() {
                                @Override
                                public void onButtonClicked(Button button) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        } else {
                            // Defaults to false; if the configuration or its value is missing, the
                            // thrown exception is swallowed and verification is not required.
                            boolean otpMandatory = false;
                            try {
                                otpMandatory = OttSDK.getInstance().getApplicationManager().getAppConfigurations().getPackageOtpMandatory().equalsIgnoreCase("true");
                            } catch (Exception e) {
                            }
                            if (otpMandatory && !OttSDK.getInstance().getPreferenceManager().getLoggedUser().getIsPhoneNumberVerified()) {
                                String message = getString(R.string.before_subscribe_verify_mobile_number);
                                String actionLabel = getString(R.string.action_proceed);
                                final HashMap<String, String> data = new HashMap<>();
                                data.put("dialog_key_message", message);
                                data.put("dialog_key_action_label", actionLabel);
                                NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_MOBILE_VERIFICATION, data, mobileVerificationDialogListener);
                            } else {
                                // Stops a second press while an order is being created; the flag
                                // is set before the first request, so repeated presses start only
                                // one order.
                                if (apiCallInBetween) {
                                    return;
                                }
                                apiCallInBetween = true;
                                JSONObject orderRequest = new JSONObject();
                                try {
                                    // The package id is sent as a string, so for example id 42
                                    // becomes "42", next to the gateway code from the clicked
                                    // package row.
                                    orderRequest.put("packages", "" + mSelectedPackage.getId());
                                    orderRequest.put("gateway", mSupportedGateway);
                                } catch (Exception e) {
                                }

                                // Tracks the attempt with an empty message and a false flag before
                                // the order exists; the payment outcome is tracked separately in
                                // the status callbacks.
                                AnalyticsUtils.trackEvents(AnalyticsUtils.EVENT_PACKAGES,
                                        mSelectedPackage.getName(), getPackDurationText(mSelectedPackage.getDurationCode()),
                                        "", false);
                                // Two calls run in a chain: the order id from the first response
                                // feeds getOrderStatus, and only the status decides the outcome.
                                OttSDK.getInstance().getPaymentManager().getOrderId(orderRequest, new PaymentManager.PaymentCallback<OrderIdResponse>() {
                                    @Override
                                    public void onSuccess(OrderIdResponse data) {
                                        if (isAdded()) {
                                            OttSDK.getInstance().getPaymentManager().getOrderStatus(data.getOrderId(),
                                                    new PaymentManager.PaymentCallback<OrderStatusResponse>() {
                                                        @Override
                                                        public void onSuccess(OrderStatusResponse data) {
                                                            if (isAdded()) {
                                                                // Released first, so a later press can start a new
                                                                // order whatever the outcome.
                                                                apiCallInBetween = false;
                                                                if (mSelectedPackage != null) {
                                                                    if (data != null) {
                                                                        // A status that is non-null, non-empty and not F in
                                                                        // any letter case counts as success; F, an empty
                                                                        // status or a null status shows the returned message
                                                                        // as an error.
                                                                        if (data.getStatus() != null && !data.getStatus().isEmpty() && !data.getStatus().equalsIgnoreCase("F")) {
                                                                            AnalyticsUtils.trackEvents(AnalyticsUtils.EVENT_PAYMENT,
                                                                                    mSelectedPackage.getName(), getPackDurationText(mSelectedPackage.getDurationCode()),
                                                                                    "", true);
                                                                            // Passes the success details to the payment success
                                                                            // screen; the currency type is always empty.
                                                                            Fragment fragment = new PaymentSuccessFragment();
                                                                            Bundle bundle = new Bundle();
                                                                            bundle.putString("package_selected_item", mSelectedPackage.getName());
                                                                            bundle.putString("package_selected_currency_type", "");
                                                                            bundle.putDouble("package_selected_amount", mSelectedPackage.getSalePrice());
                                                                            bundle.putString("package_selected_currency", mSelectedPackage.getCurrency());

                                                                            // Inside FragmentHelperActivity the success screen
                                                                            // goes into the helper container and is flagged as
                                                                            // coming from the helper; otherwise it goes into the
                                                                            // main browse container. Both use add with a
                                                                            // back-stack entry, so this fragment stays
                                                                            // underneath.
                                                                            if (getActivity() instanceof FragmentHelperActivity) {
                                                                                bundle.putBoolean("is_coming_helper", true);
                                                                                fragment.setArguments(bundle);
                                                                                getActivity().getSupportFragmentManager().beginTransaction()
                                                                                        .add(R.id.fragment_helper_layout, fragment, "package_payment_subscription_success_fragment")
                                                                                        .addToBackStack("package_payment_subscription_success_fragment")
                                                                                        .commit();
                                                                            } else {
                                                                                fragment.setArguments(bundle);
                                                                                getActivity().getSupportFragmentManager().beginTransaction()
                                                                                        .add(R.id.main_browse_fragment, fragment, "package_payment_subscription_success_fragment")
                                                                                        .addToBackStack("package_payment_subscription_success_fragment")
                                                                                        .commit();
                                                                            }
                                                                        } else {
                                                                            AnalyticsUtils.trackEvents(AnalyticsUtils.EVENT_PAYMENT,
                                                                                    mSelectedPackage.getName(), getPackDurationText(mSelectedPackage.getDurationCode()),
                                                                                    data.getMessage(), false);
                                                                            showErrorPopUp(data.getMessage());
                                                                        }
                                                                    } else if (getActivity() instanceof FragmentHelperActivity) {
                                                                        getActivity().setResult(Activity.RESULT_OK);
                                                                        getActivity().finish();
                                                                    } else {
                                                                        NavigationUtils.navigateToHome(getActivity());
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(com.yupptv.ottsdk.model.Error err) {
                                                            // The failure is shown, tracked while a package is still
                                                            // selected, and the flag is released so Continue can be
                                                            // pressed again.
                                                            if (isAdded()) {
                                                                apiCallInBetween = false;
                                                                if (mSelectedPackage != null) {
                                                                    AnalyticsUtils.trackEvents(AnalyticsUtils.EVENT_PAYMENT,
                                                                            mSelectedPackage.getName(), getPackDurationText(mSelectedPackage.getDurationCode()),
                                                                            err.getMessage(), false);
                                                                }
                                                                showErrorPopUp(err.getMessage());
                                                            }
                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onFailure(com.yupptv.ottsdk.model.Error err) {
                                        // A failed order id call shows the error and releases the
                                        // guard, so Continue works again.
                                        if (isAdded()) {
                                            showErrorPopUp(err.getMessage());
                                            apiCallInBetween = false;
                                        }
                                    }
                                });

                            }
                        }
                    }
                } else {
                    // Continue without a ticked duration only shows this fixed toast.
                    Toast.makeText(mContext, "Please select any plan first!!", Toast.LENGTH_SHORT).show();
                }

            }
        }

    };

    /**
     * Used when phone verification is required: the action button opens the mobile update screen
     * for verification, and dismissing the dialog does nothing.
     */
    private DialogListener mobileVerificationDialogListener = new DialogListener() {
        boolean buttonClicked = false;

        @Override
        public void onButtonClicked(Button button) {
            buttonClicked = true;
            NavigationUtils.navigateToUpdateMobile(getActivity(), ScreenType.MOBILE_VERIFY, ScreenType.NONE);
        }

        @Override
        public void onDismiss() {

        }
    };

    /**
     * Chooses the endpoint from targetPathSpecific. Null, empty, pricing or package (any letter
     * case) loads every package; any other value is passed as a content path to load only the
     * matching packages. Both branches append non-empty results and hide the progress indicator,
     * and on failure or empty data the list stays as it was.
     */
    private void requestPackageList() {
        if (targetPathSpecific == null || targetPathSpecific.equalsIgnoreCase("") ||
                targetPathSpecific.equalsIgnoreCase("pricing") || targetPathSpecific.equalsIgnoreCase("package")) {
            OttSDK.getInstance().getPaymentManager().getPackagesWithContentInfo(new PaymentManager.PaymentCallback<List<PackagesV2>>() {
                @Override
                public void onSuccess(List<PackagesV2> data) {
                    if (isAdded()) {
                        if (data != null && data.size() > 0) {
                            packagesList.addAll(data);
                            mPackageListAdapter.notifyDataSetChanged();
                        }
                        showProgress(false);
                    }
                }

                @Override
                public void onFailure(com.yupptv.ottsdk.model.Error err) {
                    if (isAdded()) {
                        showProgress(false);
                    }
                }
            });
        } else {
            OttSDK.getInstance().getPaymentManager().getPackagesForContentWithContentInfo(targetPathSpecific, new PaymentManager.PaymentCallback<List<PackagesV2>>() {
                @Override
                public void onSuccess(List<PackagesV2> data) {
                    if (isAdded()) {
                        if (data != null && data.size() > 0) {
                            packagesList.addAll(data);
                            mPackageListAdapter.notifyDataSetChanged();
                        }
                        showProgress(false);
                    }
                }

                @Override
                public void onFailure(com.yupptv.ottsdk.model.Error err) {
                    if (isAdded()) {
                        showProgress(false);
                    }
                }
            });

        }
    }


    /**
     * Maps a duration code to a localized label for analytics. Only the listed cases match: HY, hy
     * and Hy give the half-yearly label, hY falls through to the default, and an unknown code such
     * as Q is returned unchanged.
     */
    private String getPackDurationText(String packageDurationCode) {
        switch (packageDurationCode) {
            case "M":
            case "m":
                return getString(R.string.monthly);
            case "W":
            case "w":
                return getString(R.string.weekly);
            case "D":
            case "d":
                return getString(R.string.daily);
            case "Y":
            case "y":
                return getString(R.string.yearly);
            case "HY":
            case "hy":
            case "Hy":
                return getString(R.string.half_yearly);
            default:
                return packageDurationCode;
        }
    }

    /**
     * Vertical list of master packages. Each row shows the master name, description and a price,
     * and keeps the master code as the title's tag for the click handler.
     */
    private class PackageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PackageItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_package_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PackageItemViewHolder) {
                PackagesV2 packages = packagesList.get(position);
                PackageItemViewHolder packageItemViewHolder = (PackageItemViewHolder) holder;
                packageItemViewHolder.mPackageTitle.setText(packages.getPackageInfo().getMaster().getName());
                packageItemViewHolder.mPackageTitle.setTag(packages.getPackageInfo().getMaster().getCode());
                packageItemViewHolder.mPackageDetails.setText(packages.getPackageInfo().getMaster().getDescription());

                // Every branch sets the price and breaks, so the price shown is that of the first
                // package in the list, whatever its duration code; when there are no packages the
                // price text is not set here.
                if (packages.getPackageInfo().getPackages() != null && packages.getPackageInfo().getPackages().size() > 0) {
                    for (PackageInfo.Package pkg : packages.getPackageInfo().getPackages()) {
                        if (pkg.getDurationCode().equalsIgnoreCase("D")) {
                            packageItemViewHolder.mPackagePrice.setText(pkg.getCurrency() + " " + pkg.getSalePrice());
                            break;
                        } else if (pkg.getDurationCode().equalsIgnoreCase("M")) {
                            packageItemViewHolder.mPackagePrice.setText(pkg.getCurrency() + " " + pkg.getSalePrice());
                            break;
                        } else if (pkg.getDurationCode().equalsIgnoreCase("W")) {
                            packageItemViewHolder.mPackagePrice.setText(pkg.getCurrency() + " " + pkg.getSalePrice());
                            break;
                        } else {
                            packageItemViewHolder.mPackagePrice.setText(pkg.getCurrency() + " " + pkg.getSalePrice());
                            break;
                        }
                    }
                }

                // Only the row at selectedPackageIndex reacts: after a return from sign-in or
                // sign-up it clicks itself once, otherwise it takes focus.
                if (selectedPackageIndex == position) {
                    if (autoClickedPackaged) {
                        holder.itemView.callOnClick();
                        autoClickedPackaged = false;
                    } else {
                        holder.itemView.requestFocus();
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return packagesList.size();
        }

        class PackageItemViewHolder extends RecyclerView.ViewHolder {

            private AppCompatTextView mPackageTitle;
            private AppCompatTextView mPackageDetails;
            private AppCompatTextView mPackagePrice;
            private AppCompatButton mActionProceed;
            private FrameLayout mFocusOverlay;

            private int itemFocusedColor;
            private int itemDefaultColor;

            PackageItemViewHolder(View itemView) {
                super(itemView);
                // Row colours are read from resources for each holder: a highlight when focused,
                // transparent otherwise.
                itemFocusedColor = getResources().getColor(R.color.us_medium_jungle_green7);
                itemDefaultColor = getResources().getColor(R.color.us_transparent);

                mPackageTitle = itemView.findViewById(R.id.package_title);
                mPackageDetails = itemView.findViewById(R.id.package_details);
                mPackagePrice = itemView.findViewById(R.id.package_price);
                mActionProceed = itemView.findViewById(R.id.action_proceed);
                mFocusOverlay = itemView.findViewById(R.id.focus_overlay);

                itemView.setFocusable(true);
                itemView.setFocusableInTouchMode(true);

                // Focus drives the row highlight and swaps the proceed button between the cached
                // focused and normal drawables.
                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        itemView.setBackgroundColor(hasFocus ? itemFocusedColor : itemDefaultColor);
                        mActionProceed.setBackground(hasFocus ? mActionProceedFocusState : mActionProceedNormalState);
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Remembers this row so a later rebind can refocus it or click it
                            // again.
                            selectedPackageIndex = getAdapterPosition();
                            // Finds the package by the master code stored on the title tag,
                            // compared ignoring case; the first match opens the duration pane, and
                            // no match leaves the screen unchanged.
                            String selectedPackageCode = (String) mPackageTitle.getTag();
                            for (PackagesV2 packagesV2 : packagesList) {
                                if (selectedPackageCode.equalsIgnoreCase(packagesV2.getPackageInfo().getMaster().getCode())) {
                                    mFragmentHeading.setText(getString(R.string.select_plan_duration));
                                    mPlanDurationLayout.setVisibility(View.VISIBLE);
                                    mPackagesListRecyclerView.setVisibility(View.INVISIBLE);
                                    mActionContinue.requestFocus();
                                    mSelectedPackageTitle.setText(mPackageTitle.getText());
                                    mSelectedPackageDetails.setText(mPackageDetails.getText());

                                    // The gateway is read from the entry at the clicked position,
                                    // not from the matched entry, and only the first gateway of
                                    // that entry is used.
                                    if (packagesList.get(selectedPackageIndex).getSupportedPaymentGateways() != null &&
                                            packagesList.get(selectedPackageIndex).getSupportedPaymentGateways().size() > 0) {
                                        mSupportedGateway = packagesList.get(selectedPackageIndex).getSupportedPaymentGateways().get(0).getCode();
                                    }
                                    // The duration list is replaced with this package's durations;
                                    // mSelectedPackage is not reset here, so a duration whose id
                                    // matches it shows as ticked.
                                    mPackageDurationAdapter.updatePackageList(packagesV2.getPackageInfo().getPackages());
                                    mPackageDurationAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, getString(R.string.error_fragment_message), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        }
    }

    /**
     * Horizontal list of one package's durations. It holds its own copy of the list, and ticking a
     * row sets the fragment's mSelectedPackage.
     */
    private class PackageDurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<PackageInfo.Package> mPackages = new ArrayList<>();

        /**
         * Replaces the contents with a copy of the given list; the caller must then call
         * notifyDataSetChanged, as the package row click does.
         */
        void updatePackageList(List<PackageInfo.Package> packageInfoPackages) {
            mPackages.clear();
            mPackages.addAll(packageInfoPackages);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PackageDurationViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_package_duration, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PackageDurationViewHolder) {
                PackageInfo.Package packageInfo = mPackages.get(position);
                PackageDurationViewHolder packageDurationViewHolder = (PackageDurationViewHolder) holder;

                // D, W, M and Y (any letter case) get fixed upper-case labels; other codes are
                // shown as they are, and a null or empty code leaves the label text unset.
                String packDuration = packageInfo.getDurationCode();
                if (packDuration != null && !packDuration.isEmpty()) {
                    if (packDuration.equalsIgnoreCase("D")) {
                        packageDurationViewHolder.mPackageDuration.setText("DAILY");
                    } else if (packDuration.equalsIgnoreCase("W")) {
                        packageDurationViewHolder.mPackageDuration.setText("WEEKLY");
                    } else if (packDuration.equalsIgnoreCase("M")) {
                        packageDurationViewHolder.mPackageDuration.setText("MONTHLY");
                    } else if (packDuration.equalsIgnoreCase("Y")) {
                        packageDurationViewHolder.mPackageDuration.setText("YEARLY");
                    } else {
                        packageDurationViewHolder.mPackageDuration.setText(packDuration);
                    }
                }


                // Marks the row whose id equals the ticked package as selected and gives it focus;
                // every other row, or every row when nothing is ticked, shows the unticked state.
                if (mSelectedPackage != null) {
                    if (mSelectedPackage.getId() == packageInfo.getId()) {
                        packageDurationViewHolder.mRadioButtonPackageSelected.setChecked(true);
                        packageDurationViewHolder.mRadioButtonPackageSelected.setText(getString(R.string.selected));
                        packageDurationViewHolder.mRadioButtonPackageSelected.setTextColor(packageRadioButtonSelectedColor);
                        packageDurationViewHolder.itemView.requestFocus();
                    } else {
                        packageDurationViewHolder.mRadioButtonPackageSelected.setChecked(false);
                        packageDurationViewHolder.mRadioButtonPackageSelected.setText(getString(R.string.select));
                        packageDurationViewHolder.mRadioButtonPackageSelected.setTextColor(packageRadioButtonDefaultColor);
                    }
                } else {
                    packageDurationViewHolder.mRadioButtonPackageSelected.setChecked(false);
                    packageDurationViewHolder.mRadioButtonPackageSelected.setText(getString(R.string.select));
                    packageDurationViewHolder.mRadioButtonPackageSelected.setTextColor(packageRadioButtonDefaultColor);
                }

                // Shown as currency, a space and the sale price; for example INR and 99.0 give INR
                // 99.0.
                String card_value = packageInfo.getCurrency() + " " + packageInfo.getSalePrice();
                packageDurationViewHolder.mPackagePrice.setText(card_value);
            }
        }

        @Override
        public int getItemCount() {
            return mPackages.size();
        }

        class PackageDurationViewHolder extends RecyclerView.ViewHolder {

            private AppCompatTextView mPackageDuration;
            private AppCompatTextView mPackagePrice;
            private RadioButton mRadioButtonPackageSelected;
            private FrameLayout mFocusOverlay;

            PackageDurationViewHolder(View view) {
                super(view);
                mPackageDuration = view.findViewById(R.id.package_duration);
                mPackagePrice = view.findViewById(R.id.package_price);
                mRadioButtonPackageSelected = view.findViewById(R.id.package_duration_selection_rb);
                mFocusOverlay = view.findViewById(R.id.focus_overlay);

                // Only the card is focusable, so D-pad focus and clicks land on the card rather
                // than on the radio button.
                mRadioButtonPackageSelected.setFocusable(false);
                mRadioButtonPackageSelected.setFocusableInTouchMode(false);
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Continue label follows the tapped row's subscription state, even
                        // when the tap unticks that row.
                        int adapterPosition = getAdapterPosition();

                        if (mPackages.get(adapterPosition).getIsSubscribed()) {
                            mActionContinue.setText(action_subscribed);
                        } else {
                            mActionContinue.setText(action_continue);
                        }
                        // Tapping a ticked row unticks it and clears the selection without
                        // rebinding. Tapping an unticked row ticks it, stores it and rebinds the
                        // whole list, so the previously ticked row goes back to unticked.
                        if (mRadioButtonPackageSelected.isChecked()) {
                            mRadioButtonPackageSelected.setChecked(false);
                            mRadioButtonPackageSelected.setText(getString(R.string.select));
                            mRadioButtonPackageSelected.setTextColor(packageRadioButtonDefaultColor);
                            mSelectedPackage = null;
                        } else {
                            mRadioButtonPackageSelected.setChecked(true);
                            mRadioButtonPackageSelected.setText(getString(R.string.selected));
                            mRadioButtonPackageSelected.setTextColor(packageRadioButtonSelectedColor);
                            mSelectedPackage = mPackages.get(adapterPosition);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Puts the same offset on all four sides of each duration card, so neighbouring cards are
     * twice the offset apart; with an offset of 6 px, cards are 12 px apart and 6 px from the
     * ends.
     */
    private class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            outRect.bottom = recyclerViewOffset;
            outRect.top = recyclerViewOffset;
            outRect.left = recyclerViewOffset;
            outRect.right = recyclerViewOffset;
        }
    }

}
