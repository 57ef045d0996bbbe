/*
 * Shows an order summary for one chosen subscription package on a TV screen and starts its
 * purchase. onCreateView reads the package, the gateway list and the free-trial texts from the
 * fragment arguments. It fills in the price, header, type and tax texts, and sets up D-pad focus
 * moves between the proceed button and the two back buttons. Pressing proceed checks login, then
 * existing subscription, then phone verification when configured. If those pass, it asks the
 * payment manager for an order id and then for that order's status. The apiCallInBetween flag
 * blocks repeat requests from the first press until a failure or the status result clears it. A
 * status other than "F" adds a PaymentSuccessFragment on top, placed according to the host
 * activity.
 */
package com.evvatec.tvapp.ui.fragment.packages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.model.DiscountInfos;
import com.evvatec.tvapp.model.PackageCustom;
import com.evvatec.tvapp.ui.activity.FragmentHelperActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.OttCLog;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Payment.PaymentManager;
import com.yupptv.ottsdk.model.payments.AvailableContent;
import com.yupptv.ottsdk.model.payments.OrderIdResponse;
import com.yupptv.ottsdk.model.payments.OrderStatusResponse;
import com.yupptv.ottsdk.model.payments.PackageInfo;
import com.yupptv.ottsdk.model.payments.PackagesV2;
import com.yupptv.ottsdk.model.payments.PaymentGateWay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PackageOrderSummeryFragment extends BaseFragment {
    /**
     * Log tag for the OttCLog calls in onResume; it holds the runtime simple class name.
     */
    private final String TAG = getClass().getSimpleName();
    private AppCompatButton action_proceed_package;
    private AppCompatButton action_back;
    private AppCompatButton action_back_button;
    private OttSDK instance;
    /**
     * Header source: supplies the message, package type and master name, and the master name is
     * passed on to the success screen; null leaves the header texts as laid out.
     */
    private PackagesV2 packagesV2;
    /**
     * Only the first gateway's code is ever read, when the order request is built.
     */
    private ArrayList<PaymentGateWay> mPaymentGateWayList;
    /**
     * Drives the price texts, the free-trial layout, the subscription check and the order request;
     * while it is null, pressing proceed only shows a toast.
     */
    private PackageCustom mPackageCustom;

    /**
     * Localized duration words loaded in onCreateView and read by getPackDurationText; they are
     * null until then, so that method must not be used earlier.
     */
    private String per_month, per_week, per_day, per_year;
    private String already_you_have_subscribed_this_package;
    /**
     * Shown in the free_trail view when the package reports a free-trial value; defaults to empty
     * when the argument is absent.
     */
    private String freeTrailText = "";
    private View fragmentView;
    /**
     * True from the moment an order request starts until getOrderId fails or the order-status
     * callback runs; while true, further proceed presses send nothing.
     */
    private boolean apiCallInBetween = false;
    /**
     * Not shown here; only forwarded to the success screen under the same argument key.
     */
    private String freeTrailDisplayText="";

    /**
     * The framework recreates fragments through a public no-argument constructor, so all inputs
     * arrive through the arguments bundle read in onCreateView.
     */
    public PackageOrderSummeryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, returned at the end, and kept in a field so
        // onResume can make it visible again.
        fragmentView = inflater.inflate(R.layout.us_fragment_package_order_summery, container, false);
        initBasicViews(fragmentView);
        AppCompatTextView package_price = fragmentView.findViewById(R.id.package_price);
        AppCompatTextView package_type = fragmentView.findViewById(R.id.package_type);
        // withAlpha takes 0 to 255, so these calls dim the label colors: 100 is about 39% opacity,
        // 80 about 31%, and 50 about 20%.
        package_type.setTextColor(package_type.getTextColors().withAlpha(100));
        AppCompatTextView transaction_amount_title = fragmentView.findViewById(R.id.transaction_amount_title);
        transaction_amount_title.setTextColor(transaction_amount_title.getTextColors().withAlpha(80));
        AppCompatTextView package_header_value = fragmentView.findViewById(R.id.package_header_value);
        package_header_value.setTextColor(package_header_value.getTextColors().withAlpha(50));
        AppCompatTextView transaction_amount_description = fragmentView.findViewById(R.id.transaction_amount_description);
        transaction_amount_description.setTextColor(transaction_amount_description.getTextColors().withAlpha(50));
        AppCompatTextView transaction_amount = fragmentView.findViewById(R.id.transaction_amount);
        AppCompatTextView transaction_tax = fragmentView.findViewById(R.id.transaction_tax);
        transaction_tax.setTextColor(transaction_tax.getTextColors().withAlpha(50));
        action_back = fragmentView.findViewById(R.id.action_back);
        RelativeLayout package_bottom_relative_layout = fragmentView.findViewById(R.id.package_bottom_relative_layout);
        BrowseFrameLayout action_proceed_package_brows = fragmentView.findViewById(R.id.action_proceed_package_brows);
        AppCompatTextView package_header_title = fragmentView.findViewById(R.id.package_header_title);
        action_proceed_package = fragmentView.findViewById(R.id.action_proceed_package);
        action_back_button = fragmentView.findViewById(R.id.action_back_button);
        TextView free_trail = fragmentView.findViewById(R.id.free_trail);
        LinearLayout free_trail_layout = fragmentView.findViewById(R.id.free_trail_layout);
        // Cached SDK singleton; the proceed handler fetches it again if this is still null.
        instance = OttSDK.getInstance();
        // The tax line appears only when every link of the configuration chain and the message are
        // non-null; otherwise it is GONE and takes no space.
        if (instance != null && instance.getApplicationManager() != null && instance.getApplicationManager().getAppConfigurations() != null && instance.getApplicationManager().getAppConfigurations().getTaxMessage() != null) {
            transaction_tax.setVisibility(View.VISIBLE);
            transaction_tax.setText(instance.getApplicationManager().getAppConfigurations().getTaxMessage().trim());
        } else {
            transaction_tax.setVisibility(View.GONE);
        }
        // Each key is optional, and a missing key leaves the field at its default: null for the
        // objects, empty text for the two free-trial strings.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("package_selected")) {
                packagesV2 = arguments.getParcelable("package_selected");
            }
            if (arguments.containsKey("package_all_payment_getway")) {
                mPaymentGateWayList = arguments.getParcelableArrayList("package_all_payment_getway");
            }
            if (arguments.containsKey("package_selected_item")) {
                mPackageCustom = arguments.getParcelable("package_selected_item");
            }
            if (arguments.containsKey("free_trail")) {
                freeTrailText = arguments.getString("free_trail");
            }
            if (arguments.containsKey("free_trail_display")) {
                freeTrailDisplayText = arguments.getString("free_trail_display");
            }

        }

        // Loaded before any price text is built, because getPackDurationText below reads these
        // four strings.
        Resources resources = getResources();
        per_month = resources.getString(R.string.per_month);
        per_week = resources.getString(R.string.per_week);
        per_day = resources.getString(R.string.per_day);
        per_year = resources.getString(R.string.per_year);
        already_you_have_subscribed_this_package = resources.getString(R.string.already_you_have_subscribed_this_package);

        // Hidden by default; any non-null free-trial value from the package shows the trial text
        // and switches the layout to its trial form.
        free_trail.setVisibility(View.GONE);
        free_trail_layout.setVisibility(View.GONE);
        if (mPackageCustom != null && mPackageCustom.getIsFreeTrail() != null) {
            free_trail.setText(freeTrailText);
            free_trail.setVisibility(View.VISIBLE);
            free_trail_layout.setVisibility(View.VISIBLE);
            // In trial mode, the proceed button is relabelled, and it and the back button get the
            // same width.
            action_proceed_package.setText(getString(R.string.start_free_trail));

            ViewGroup.LayoutParams params = action_proceed_package.getLayoutParams();
            params.width = (int) resources.getDimension(R.dimen.action_proceed_package_free_trail_width);
            action_proceed_package.setLayoutParams(params);

            ViewGroup.LayoutParams params2 = action_back.getLayoutParams();
            params2.width = (int) resources.getDimension(R.dimen.action_proceed_package_free_trail_width);
            action_back.setLayoutParams(params2);

            // setMargins takes raw pixels, so 20 and 30 are not scaled by screen density. The
            // parents must be RelativeLayouts, or these casts throw before the try block below.
            RelativeLayout.LayoutParams paramss = (RelativeLayout.LayoutParams) package_bottom_relative_layout.getLayoutParams();
            paramss.setMargins(0, 20, 0, 0);
            package_bottom_relative_layout.setLayoutParams(paramss);


            RelativeLayout.LayoutParams params11 = (RelativeLayout.LayoutParams) action_proceed_package_brows.getLayoutParams();
            params11.setMargins(0, 30, 0, 0);
            action_proceed_package_brows.setLayoutParams(params11);
        }

        // Any exception while building the texts stops the rest of this block silently, leaving
        // the remaining views as the layout defines them.
        try {
            if (mPackageCustom != null) {
                String salePrice = "";
                // Fetched in its own try, so a failure here counts as no discount rather than
                // aborting the price display.
                List<DiscountInfos> discountInfos=null;
                try {
                    discountInfos = mPackageCustom.getDiscountInfo();
                }
                catch (Exception e){}
                // salePrice starts as the bare number and price as the undiscounted amount; both
                // change only if a discount applies.
                salePrice = String.valueOf(mPackageCustom.getSalePrice());
                double price = mPackageCustom.getSalePrice();
                // Only the first discount entry is used, and only when its amount is non-zero. For
                // example, a sale price of 499.0 with a discount of 100.0 gives price 399.0. The
                // label then becomes the currency, 399.0 and the duration suffix.
                if(discountInfos!=null && !discountInfos.isEmpty() && discountInfos.get(0).getDiscountAmount()!=0){
                    if (mPackageCustom.getAttributes().getCurrencySymbol() != null) {
                        try {
                            price = mPackageCustom.getSalePrice()-mPackageCustom.getDiscountInfo().get(0).getDiscountAmount();
                            salePrice = mPackageCustom.getCurrency() + " " + price + " " + getPackDurationText(mPackageCustom.getDurationCode());
                        }
                        catch (Exception e){
                            salePrice = mPackageCustom.getCurrency() + " " + salePrice + " " + getPackDurationText(mPackageCustom.getDurationCode());
                        }
                    } else {
                        try {
                            price = mPackageCustom.getSalePrice()-mPackageCustom.getDiscountInfo().get(0).getDiscountAmount();
                            salePrice = mPackageCustom.getCurrency() + " " + price + " " + getPackDurationText(mPackageCustom.getDurationCode());
                        }
                        catch (Exception e){
                            salePrice = mPackageCustom.getCurrency() + " " + salePrice + " " + getPackDurationText(mPackageCustom.getDurationCode());
                        }                    }
                }
                else{
                // No usable discount: the label is the currency, the raw sale price and the
                // duration suffix.
                if (mPackageCustom.getAttributes().getCurrencySymbol() != null) {
                    salePrice = mPackageCustom.getCurrency() + " " + salePrice + " " + getPackDurationText(mPackageCustom.getDurationCode());
                } else {
                    salePrice = mPackageCustom.getCurrency() + " " + salePrice + " " + getPackDurationText(mPackageCustom.getDurationCode());
                    }
                }

                // The payable amount shows only the currency and the possibly discounted price,
                // with no duration suffix. Java prints the double with a decimal, so 399.0 appears
                // as "399.0".
                transaction_amount.setText(mPackageCustom.getCurrency() + " " + price);
                // The label is parsed as HTML, so any markup in the currency or duration strings
                // is rendered, not shown literally.
                package_price.setText(Html.fromHtml(salePrice));
            }

            // A null available-content or package-info object throws into the surrounding catch,
            // skipping the header texts.
            if (packagesV2 != null) {
                AvailableContent availableContent = packagesV2.getAvailableContent();
                PackageInfo packageInfo = packagesV2.getPackageInfo();
                package_header_value.setText(availableContent.getMessage());
                package_header_title.setText(packageInfo.getMaster().getName());
                package_type.setText(packageInfo.getMaster().getPackageType());
            }
        } catch (Exception ignore) {

        }
        // Only key-down events are handled. Up moves focus to the top back button, left moves it
        // to the lower back button, and returning true consumes the key. Down and right fall
        // through to the default focus search.
        action_proceed_package.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            action_back_button.setFocusable(true);
                            action_back_button.requestFocus();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            action_back.setFocusable(true);
                            action_back.requestFocus();
                            return true;
                    }
                }
                return false;
            }
        });

        action_proceed_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown in this handler ends it without feedback.
                try {
                    if (instance == null)
                        instance = OttSDK.getInstance();
                    if (mPackageCustom == null) {
                        Toast.makeText(getActivity(), "Please select any plan first!!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The checks run in a fixed order: logged in, then not already subscribed,
                    // then phone verification if required, and only then the order request.
                    if (instance.getPreferenceManager().getLoggedUser() == null) {
                        showLoginPopUp();
                    } else if (mPackageCustom.getIsSubscribed()) {
                        HashMap<String, Object> args = new HashMap<>();
                        // The message is the localized "already subscribed" text, a space, and the
                        // package name.
                        args.put("dialog_key_message", already_you_have_subscribed_this_package + " " + mPackageCustom.getName());
                        NavigationUtils.showDialog(getActivity(),
                                DialogType.DIALOG_SUCCESS_POPUP, args, new DialogListener() {
                                    @Override
                                    public void onButtonClicked(Button button) {
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                    } else {
                        // Stays false if the configuration, the flag or the chain is missing,
                        // since the exception is swallowed. Otherwise it is true only for the text
                        // "true" in any letter case.
                        boolean isOtpMandatory = false;
                        try {
                            isOtpMandatory = instance.getApplicationManager().getAppConfigurations().getPackageOtpMandatory().equalsIgnoreCase("true");

                        } catch (Exception ignored) {
                        }

                        // When verification is required and the logged user's phone is unverified,
                        // the dialog's button goes to the update-mobile screen through
                        // mobileVerificationDialogListener.
                        if (isOtpMandatory && !instance.getPreferenceManager().getLoggedUser().getIsPhoneNumberVerified()) {
                            String msg = getString(R.string.before_subscribe_verify_mobile_number);
                            String btnText = getString(R.string.action_proceed);

                            HashMap<String, Object> args = new HashMap<>();
                            args.put("dialog_key_message", msg);
                            args.put("dialog_key_action_label", btnText);
                            NavigationUtils.showDialog(getActivity(),
                                    DialogType.DIALOG_MOBILE_VERIFICATION, args, mobileVerificationDialogListener);

                        } else {

                            // Ignore repeated taps while an order request is in progress
                            if (!apiCallInBetween) {
                                // Set before any network call so a second press during the request
                                // is ignored. It is cleared in the failure callback below and in
                                // both callbacks of orderStatusResponseListener.
                                apiCallInBetween = true;
                                showProgress(true);

                                // The body carries "packages" as the package id in string form and
                                // "gateway" as the first gateway's code. If the list is null or
                                // empty, the second put throws and is ignored, so only "packages"
                                // is sent.
                                JSONObject orderInfo = new JSONObject();

                                try {
                                    orderInfo.put("packages", mPackageCustom.getId() + "");
                                    orderInfo.put("gateway", mPaymentGateWayList.get(0).getCode());
                                } catch (Exception ignored) {
                                }

                                // Records the purchase attempt with the package name and duration
                                // text before the request starts; the last argument is false.
                                AnalyticsUtils.trackEvents(AnalyticsUtils.EVENT_PACKAGES, mPackageCustom.getName(), getPackDurationText(mPackageCustom.getDurationCode()), "", false);

                                // Purchase runs in two steps: getOrderId first, then
                                // getOrderStatus with the returned id, whose result goes to
                                // orderStatusResponseListener.
                                instance.getPaymentManager().getOrderId(orderInfo, new PaymentManager.PaymentCallback<OrderIdResponse>() {
                                    @Override
                                    public void onSuccess(OrderIdResponse response) {
                                        // Results that arrive after the fragment is detached are
                                        // dropped, because the activity and views would no longer
                                        // be usable.
                                        if (isAdded()) {
                                            OttSDK.getInstance().getPaymentManager().getOrderStatus(response.getOrderId(), orderStatusResponseListener);
                                        }
                                    }

                                    @Override
                                    public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                        // Hides progress and shows the error message. Clearing the
                                        // flag lets the user press proceed again.
                                        if (isAdded()) {
                                            showProgress(false);
                                            showErrorPopUp(error.getMessage());
                                            apiCallInBetween = false;
                                        }
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception ignore) {

                }
            }
        });

        // For the top back button, down and right move focus to the lower back button, and D-pad
        // center goes back on key down. Up and left keep default handling.
        action_back_button.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            action_back.setFocusable(true);
                            action_back.requestFocus();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            getActivity().onBackPressed();
                            return true;
                    }
                }
                return false;
            }
        });
        // A click, such as a touch, leaves this screen through the activity's back handling.
        action_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // For the lower back button, right moves focus to proceed, left and up go to the top back
        // button, and center goes back. Down keeps default handling.
        action_back.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            action_proceed_package.setFocusable(true);
                            action_proceed_package.requestFocus();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_UP:
                            action_back_button.setFocusable(true);
                            action_back_button.requestFocus();
                            return true;

                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            getActivity().onBackPressed();
                            return true;
                    }
                }
                return false;
            }
        });
        action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        return fragmentView;
    }


    /**
     * On every resume, the root is made visible and focus returns to the proceed button, so the
     * D-pad starts there.
     */
    @Override
    public void onResume() {
        super.onResume();
        OttCLog.d(TAG, "#onResume");
        if (fragmentView != null) {
            fragmentView.setVisibility(View.VISIBLE);
        }
        if (action_proceed_package != null) {
            OttCLog.d(TAG, "#onResume#action_proceed_package");
            action_proceed_package.requestFocus();
            action_proceed_package.setFocusable(true);
        }
    }

    /**
     * Maps a one-letter duration code in either case to "/" plus the localized word; for example,
     * "m" gives "/" followed by per_month. Null or empty input is returned as given, and any other
     * code, such as "Q", is returned unchanged.
     */
    private String getPackDurationText(String durationCode) {
        if (durationCode == null || durationCode.equalsIgnoreCase(""))
            return durationCode;

        switch (durationCode) {
            case "M":
            case "m":
                return "/" + per_month;
            case "W":
            case "w":
                return "/" + per_week;
            case "D":
            case "d":
                return "/" + per_day;
            case "Y":
            case "y":
                return "/" + per_year;
        }
        return durationCode;
    }


    /**
     * Kept as a field so the status request in the proceed handler can pass the same callback
     * object. It acts only while the fragment is added, and clears the busy flag first.
     */
    private PaymentManager.PaymentCallback<OrderStatusResponse> orderStatusResponseListener = new PaymentManager.PaymentCallback<OrderStatusResponse>() {
        @Override
        public void onSuccess(OrderStatusResponse result) {
            if (isAdded()) {
                apiCallInBetween = false;
                if (mPackageCustom != null) {

                    if (result != null) {
                        String statusMsg = result.getStatus();
                        // Any status that is non-empty and not "F" (in any case) is treated as
                        // success. "F", an empty status or a missing one shows the result message
                        // as an error.
                        if (statusMsg != null && !statusMsg.isEmpty() && !statusMsg.equalsIgnoreCase("F")) {
                            showProgress(false);
                            AnalyticsUtils.trackEvents(AnalyticsUtils.EVENT_PAYMENT, mPackageCustom.getName(),
                                    getPackDurationText(mPackageCustom.getDurationCode()), "", true);
                            // The amount passed on is the undiscounted sale price, and the
                            // currency-type entry is always empty. Reading the master name
                            // requires packagesV2 to be non-null at this point.
                            PaymentSuccessFragment fragment = new PaymentSuccessFragment();
                            Bundle args = new Bundle();
                            args.putString("package_selected_item", mPackageCustom.getName());
                            args.putString("package_selected_currency_type", "");
                            args.putDouble("package_selected_amount", mPackageCustom.getSalePrice());
                            args.putString("package_selected_currency", mPackageCustom.getCurrency());
                            args.putString("package_selected_item_name", packagesV2.getPackageInfo().getMaster().getName());
                            args.putString("package_selected_item_transaction_id", result.getOrderId());
                            args.putString("free_trail_display", freeTrailDisplayText);
                            args.putLong("package_selected_package_start_date", result.getStartTime());

                            // The host decides the container: FragmentHelperActivity gets the
                            // helper layout plus the is_coming_helper flag, and any other activity
                            // gets the main browse container. The success screen is added, not
                            // replaced, so back returns to this summary.
                            if (getActivity() instanceof FragmentHelperActivity) {
                                args.putBoolean("is_coming_helper", true);
                                fragment.setArguments(args);
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .add(R.id.fragment_helper_layout, fragment,
                                                "package_payment_subscription_success_fragment")
                                        .addToBackStack("package_payment_subscription_success_fragment")
                                        .commit();
                            } else {
                                fragment.setArguments(args);
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .add(R.id.main_browse_fragment, fragment,
                                                "package_payment_subscription_success_fragment")
                                        .addToBackStack("package_payment_subscription_success_fragment")
                                        .commit();
                            }
                        } else {
                            // Failed status: tracks the payment event with the server message and
                            // shows that message in the failure popup.
                            showProgress(false);
                            AnalyticsUtils.trackEvents(AnalyticsUtils.EVENT_PAYMENT, mPackageCustom.getName(),
                                    getPackDurationText(mPackageCustom.getDurationCode()), result.getMessage(), false);
                            showErrorPopUp(result.getMessage());
                        }
                    } else {
                        // No status object: a FragmentHelperActivity host is finished with
                        // RESULT_OK, and any other host is sent to the home screen.
                        showProgress(false);
                        if (getActivity() instanceof FragmentHelperActivity) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            NavigationUtils.navigateToHome(getActivity());
                        }
                    }
                } else {
                    // Without a package, only the progress indicator is hidden.
                    showProgress(false);

                }

            }
        }

        @Override
        public void onFailure(com.yupptv.ottsdk.model.Error error) {
            // Hides progress and frees the busy flag, then tracks the failed payment and shows the
            // SDK's error message.
            if (isAdded()) {
                showProgress(false);
                apiCallInBetween = false;
                AnalyticsUtils.trackEvents(AnalyticsUtils.EVENT_PAYMENT, mPackageCustom.getName(),
                        getPackDurationText(mPackageCustom.getDurationCode()), error.getMessage(), false);
                showErrorPopUp(error.getMessage());
            }
        }
    };

    /**
     * Shows the message in the failure dialog only while the fragment is added; both listener
     * methods are empty, so dismissing it just closes it.
     */
    private void showErrorPopUp(String text) {
        if (isAdded()) {
            HashMap<String, Object> args = new HashMap<>();
            args.put("dialog_key_message", text);
            NavigationUtils.showDialog(getActivity(),
                    DialogType.DIALOG_FAILURE_POPUP, args, new DialogListener() {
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
     * Offers sign in and sign up in a cancelable dialog; the flag is passed as the text "true".
     */
    private void showLoginPopUp() {
        String msg = getString(R.string.please_sign_in_sign_up);
        HashMap<String, Object> args = new HashMap<>();
        final String actionSignIn = getString(R.string.action_sing_in);
        final String actionSignUp = getString(R.string.action_sing_up);
        args.put("dialog_key_message", msg);
        args.put("dialog_key_action_label", getString(R.string.action_sing_in));
        args.put("dialog_key_action_label2", getString(R.string.action_sing_up));
        args.put("dialog_key_set_cancelable", "true");
        NavigationUtils.showDialog(getActivity(),
                DialogType.DIALOG_POPUP_MESSAGE, args, new DialogListener() {
                    @Override
                    public void onButtonClicked(Button button) {
                        // The chosen button is identified by its tag, compared case-insensitively
                        // with the two label strings. This relies on the dialog tagging each
                        // button with its label text; any other tag does nothing.
                        String actionLabel = (String) button.getTag();
                        if (actionLabel.equalsIgnoreCase(actionSignIn))
                            NavigationUtils.navigateToSignIn(getActivity(),
                                    ScreenType.SIGNIN.getValue());
                        else if (actionLabel.equalsIgnoreCase(actionSignUp))
                            NavigationUtils.navigateToSignUp(getActivity());
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /**
     * Any button press in the verification dialog opens the update-mobile screen with
     * ScreenType.MOBILE_VERIFY and ScreenType.Packages; dismissing it does nothing.
     */
    private  final DialogListener mobileVerificationDialogListener = new DialogListener() {
        @Override
        public void onButtonClicked(Button button) {
            NavigationUtils.navigateToUpdateMobile(getActivity(), ScreenType.MOBILE_VERIFY, ScreenType.Packages);
        }

        @Override
        public void onDismiss() {
        }
    };

}
