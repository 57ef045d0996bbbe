/*
 * Shows one subscription package before payment and lets the user apply or remove a coupon on a TV
 * screen driven by the D-pad. onCreateView reads the chosen package, payment gateways and flags
 * from the fragment arguments. It renders a price header and a package title, then wires focus and
 * click handlers. Proceeding or opening the coupon screen adds a new fragment on top and hides
 * this view. A coupon result comes back through onActivityResult, which swaps in the redeem panel.
 * The fields selectedPaymentAmount and symbol are shared by all these paths, and the proceed click
 * reads whatever values they hold last.
 */
package com.evvatec.tvapp.ui.fragment.packages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.model.DiscountInfos;
import com.evvatec.tvapp.model.PackageCustom;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.util.NavigationUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.model.User;
import com.yupptv.ottsdk.model.payments.AppliedCoupon;
import com.yupptv.ottsdk.model.payments.AvailableContent;
import com.yupptv.ottsdk.model.payments.PackageInfo;
import com.yupptv.ottsdk.model.payments.PackagesV2;
import com.yupptv.ottsdk.model.payments.PaymentGateWay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that holds the package and price state between its own handlers and the coupon result
 * callback. It forwards the final amount, currency symbol and gateway list to the payment
 * fragment.
 */
@SuppressLint("SetTextI18n")
public class CouponApplyFragment extends BaseFragment {
    private OttSDK instance;
    private AppCompatButton action_proceed_package;
    private AppCompatButton action_have_a_coupon_button;
    private AppCompatButton action_back_button;
    private AppCompatTextView package_header_value;
    private AppCompatTextView selectedPackOption;
    private AppCompatTextView package_redeem_basic_sub_title;
    private AppCompatTextView package_redeem_first_basic_sale_amount;
    private AppCompatTextView package_redeem_discount_amount;
    private AppCompatTextView package_redeem_coupon_name;
    private AppCompatButton action_remove_coupon_code;
    private AppCompatTextView package_redeem_after_applied_pack_amount;
    private View fragmentView;
    private TextView noDataTV;
    /**
     * Selected package as passed in under "package_selected_item"; the price, discounts, currency,
     * id and free-trial flag are all read from it.
     */
    PackageCustom mPackageCustom;
    PackagesV2 packagesV2;
    /**
     * Gateway list received from the arguments and handed on unchanged to the payment fragment.
     */
    ArrayList<PaymentGateWay> mPaymentGateWayList;
    /**
     * Currency symbol last read from the package attributes; it may be null, and it is passed to
     * the payment fragment under "package_selected_payment_type".
     */
    private PackageInfo.CurrencySymbol symbol;
    /**
     * Amount the proceed button sends to payment; it is set from the sale price, reduced by a
     * discount or replaced by a coupon pay amount, and reset when the coupon is removed.
     */
    private double selectedPaymentAmount;
    private RelativeLayout package_centre_relative_layout;
    private RelativeLayout package_redeem_relative_layout;
    private String selectedOption;
    /**
     * HTML title with the package name and content summary, sent to payment as
     * "package_selected_item"; it stays null if no PackagesV2 argument was given.
     */
    private String packageValue_name;
    /**
     * Plain title "master name (item)", reused as the subtitle of the redeem panel after a coupon
     * is applied.
     */
    private String package_selected_title;
    private TextView free_trail;
    private LinearLayout free_trail_layout;
    /**
     * Free-trial message from the arguments; it starts empty so the payment fragment always
     * receives a non-null string when the key is absent.
     */
    private String freeTrailText = "";
    /**
     * True when this screen was opened inside the helper container, so follow-up fragments are
     * added to fragment_helper_layout instead of main_browse_fragment.
     */
    private boolean is_Coming_helper = false;


    @Override
    public void onAttach(Context Context) {

        super.onAttach(Context);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates without attaching, because the fragment manager attaches the returned view
        // itself.
        fragmentView = inflater.inflate(R.layout.us_fragment_package_coupon, container, false);
        package_header_value = fragmentView.findViewById(R.id.package_header_value);
        AppCompatTextView package_header_title = fragmentView.findViewById(R.id.package_header_title);
        action_proceed_package = fragmentView.findViewById(R.id.action_proceed_package);
        action_have_a_coupon_button = fragmentView.findViewById(R.id.action_have_a_coupon_button);
        action_back_button = fragmentView.findViewById(R.id.action_back_button);
        selectedPackOption = fragmentView.findViewById(R.id.pack_description);
        package_redeem_basic_sub_title = fragmentView.findViewById(R.id.package_redeem_basic_sub_title);
        package_redeem_first_basic_sale_amount = fragmentView.findViewById(R.id.package_redeem_first_basic_sale_amount);
        package_redeem_discount_amount = fragmentView.findViewById(R.id.package_redeem_discount_amount);

        package_centre_relative_layout = fragmentView.findViewById(R.id.package_centre_relative_layout);
        package_redeem_relative_layout = fragmentView.findViewById(R.id.package_redeem_relative_layout);

        package_redeem_coupon_name = fragmentView.findViewById(R.id.package_redeem_coupon_name);
        action_remove_coupon_code = fragmentView.findViewById(R.id.action_remove_coupon_code);
        package_redeem_after_applied_pack_amount = fragmentView.findViewById(R.id.package_redeem_after_applied_pack_amount);
        free_trail = fragmentView.findViewById(R.id.free_trail);
        free_trail_layout = fragmentView.findViewById(R.id.free_trail_layout);

        // The SDK instance is kept for the login check done in both button click handlers.
        instance = OttSDK.getInstance();
        // Each argument is read only if its key is present, so a missing key leaves that field at
        // its default: null, or false and the empty string for the trial fields.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            if (mBundle.containsKey("package_selected")) {
                packagesV2 = mBundle.getParcelable("package_selected");
            }
            if (mBundle.containsKey("package_all_payment_getway")) {
                mPaymentGateWayList = mBundle.getParcelableArrayList("package_all_payment_getway");
            }
            if (mBundle.containsKey("package_selected_item")) {
                mPackageCustom = mBundle.getParcelable("package_selected_item");
            }
            if (mBundle.containsKey("free_trail")) {
                freeTrailText = mBundle.getString("free_trail");
            }
            if (mBundle.containsKey("is_coming_helper")) {
                is_Coming_helper = mBundle.getBoolean("is_coming_helper");
            }
            if (mBundle.containsKey("selectedOption")) {
                selectedOption = mBundle.getString("selectedOption");
            }
        }
        // A null selectedOption makes the TextView show empty text.
        selectedPackOption.setText(selectedOption);
        // Default label for the main button; the free-trial branch below replaces it.
        action_proceed_package.setText(getActivity().getResources().getString(R.string.package_proceed_to_pay));

        // Trial views start hidden and are shown only when the package reports a free-trial value.
        free_trail.setVisibility(View.GONE);
        free_trail_layout.setVisibility(View.GONE);

        // Any non-null free-trial value counts as a trial, so the message is shown and the button
        // reads as starting a trial.
        if (mPackageCustom.getIsFreeTrail() != null) {
            free_trail.setText(freeTrailText);
            free_trail.setVisibility(View.VISIBLE);
            free_trail_layout.setVisibility(View.VISIBLE);
            action_proceed_package.setText(getString(R.string.start_free_trail));
        }

        // The proceed button holds the initial D-pad focus; the key listeners below route focus
        // away from it and back.
        action_proceed_package.requestFocus();
        // Failures while building the header or title are swallowed, so the screen still shows
        // with whatever text was set before the exception.
        try {


            // The item label is the part after a slash in the package name, for example
            // "Premium/Monthly" gives "Monthly". A name ending in a slash splits to one element
            // and keeps the part before it.
            String package_item = "";
            if (mPackageCustom != null) {
                String comingName = mPackageCustom.getName();
                if (comingName.contains("/")) {
                    String[] item = comingName.split("/");
                    if (item.length > 1) {
                        package_item = item[1];
                    }
                    else {
                        package_item = item[0];
                    }
                } else {
                    package_item = mPackageCustom.getName();
                }


                List<DiscountInfos> discountInfos;
                // If reading the discount list throws, it is treated as having no discounts.
                try {
                    discountInfos = mPackageCustom.getDiscountInfo();
                } catch (Exception e) {
                    discountInfos = null;
                }

                // String form of the undiscounted sale price, used in every branch that does not
                // subtract a discount.
                String sale_Priceforn = String.valueOf(mPackageCustom.getSalePrice());
                selectedPaymentAmount = mPackageCustom.getSalePrice();
                String spanned;
                // Only the first discount entry is looked at, and only when its amount is
                // non-zero. For example, a sale price of 199.0 with a first discount of 50.0 gives
                // a total of 149.0, and selectedPaymentAmount becomes 149.0.
                if (discountInfos != null && !discountInfos.isEmpty()) {
                    if (discountInfos.get(0).getDiscountAmount() != 0) {
                        symbol = mPackageCustom.getAttributes().getCurrencySymbol();
                        if (symbol != null) {
                            // If the subtraction throws, the header falls back to the plain sale
                            // price and selectedPaymentAmount keeps the sale price set above.
                            try {
                                double temp = mPackageCustom.getSalePrice() - (mPackageCustom.getDiscountInfo().get(0).getDiscountAmount());
                                selectedPaymentAmount = temp;
                                // Header format is currency code, a space, then symbol and amount
                                // with no space between them.
                                spanned = "<font color=#85929e>Total - </font> <font color=#e8e8e8>" + mPackageCustom.getCurrency() + " " + symbol.getValue() + temp + "</font>";
                            } catch (Exception e) {
                                spanned = "<font color=#85929e>Total - </font> <font color=#e8e8e8>" + mPackageCustom.getCurrency() + " " + symbol.getValue() + sale_Priceforn + "</font>";
                            }
                        } else {
                            try {
                                double temp = mPackageCustom.getSalePrice() - (mPackageCustom.getDiscountInfo().get(0).getDiscountAmount());
                                selectedPaymentAmount = temp;
                                spanned = "<font color=#85929e>Total - </font> <font color=#e8e8e8>" + mPackageCustom.getCurrency() + " " + temp + "</font>";
                            } catch (Exception e) {
                                spanned = "<font color=#85929e>Total - </font> <font color=#e8e8e8>" + mPackageCustom.getCurrency() + " " + sale_Priceforn + "</font>";
                            }
                        }
                    } else {
                        // Zero first discount: the sale price is shown as it is, with or without
                        // the symbol.
                        symbol = mPackageCustom.getAttributes().getCurrencySymbol();
                        if (symbol != null) {
                            spanned = "<font color=#85929e>Total - </font> <font color=#e8e8e8>" + mPackageCustom.getCurrency() + " " + symbol.getValue() + sale_Priceforn + "</font>";
                        } else {
                            spanned = "<font color=#85929e>Total - </font> <font color=#e8e8e8>" + mPackageCustom.getCurrency() + " " + sale_Priceforn + "</font>";
                        }
                    }
                } else {
                    // No discount list: the same plain sale-price header, symbol included when the
                    // package has one.
                    symbol = mPackageCustom.getAttributes().getCurrencySymbol();
                    if (symbol != null) {
                        spanned = "<font color=#85929e>Total - </font> <font color=#e8e8e8>" + mPackageCustom.getCurrency() + " " + symbol.getValue() + sale_Priceforn + "</font>";
                    } else {
                        spanned = "<font color=#85929e>Total - </font> <font color=#e8e8e8>" + mPackageCustom.getCurrency() + " " + sale_Priceforn + "</font>";
                    }
                }
                // Html.fromHtml turns the font tags into coloured spans, so the label and the
                // amount show in two colours.
                package_header_value.setText(Html.fromHtml(spanned));
            }

            // The title and content summary are built only when the PackagesV2 argument was given.
            if (packagesV2 != null) {
                AvailableContent availableContent = packagesV2.getAvailableContent();
                PackageInfo packageInfo = packagesV2.getPackageInfo();
                // Each content entry contributes the first word of its message plus its data type.
                // Two entries whose messages start with "4" and "2" give "4 <type1>,2 <type2>".
                List<AvailableContent.PackageContent> packageContents = availableContent.getPackageContent();
                int contentSize = packageContents.size();
                StringBuilder packageDiscription = new StringBuilder();
                for (int i = 0; i < contentSize; i++) {
                    AvailableContent.PackageContent contentItem = packageContents.get(i);
                    String limitValue;
                    // A message without text, or a null message, falls back to an empty limit
                    // instead of stopping the loop.
                    try {
                        limitValue = contentItem.getMessage().split(" ")[0];
                    } catch (Exception e) {
                        limitValue = "";
                    }
                    // The first entry starts the builder so the joined list has no leading comma.
                    if (i == 0) {
                        packageDiscription = new StringBuilder(limitValue + " " + contentItem.getDataType());
                    } else {
                        packageDiscription.append(",").append(limitValue).append(" ").append(contentItem.getDataType());
                    }
                }

                // For example, master name "Gold" and item "Monthly" give "Gold (Monthly)".
                package_selected_title = packageInfo.getMaster().getName() + " (" + package_item + ")";
                packageValue_name = "<font color=#e8e8e8>" + package_selected_title + "</font> <font color=#8b97a3> - " + packageDiscription + "</font>";
                package_header_title.setText(Html.fromHtml(packageValue_name));
            }
        } catch (Exception e) {

        }
        // D-pad routing from the proceed button. Down or Left goes to the remove-coupon button
        // while the redeem panel is showing, otherwise to the coupon button. Up goes to Back.
        // Returning true consumes the key so the default focus search does not run.
        action_proceed_package.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
                        if (package_redeem_relative_layout.getVisibility() == View.VISIBLE) {
                            action_remove_coupon_code.setFocusable(true);
                            action_remove_coupon_code.requestFocus();
                        } else {
                            action_have_a_coupon_button.setFocusable(true);
                            action_have_a_coupon_button.requestFocus();
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        action_back_button.setFocusable(true);
                        action_back_button.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        // Opens the payment screen only for a logged-in user, meaning a stored user with a
        // non-null id; otherwise it shows the not-logged-in failure dialog.
        action_proceed_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Gets the SDK again if the field is null before reading the stored user.
                    if (instance == null) {
                        instance = OttSDK.getInstance();
                    }
                    User mUser = instance.getPreferenceManager().getLoggedUser();
                    if (mUser != null && mUser.getUserId() != null) {

                        // The payment fragment gets the current amount, titles, currency, trial
                        // state, symbol, purchase id and the gateway list.
                        Fragment mFragment = new PackagePaymentGetWay();
                        Bundle args = new Bundle();
                        args.putDouble("package_selected_amount", selectedPaymentAmount);
                        args.putString("package_selected_item", packageValue_name);
                        args.putString("package_selected_currency", mPackageCustom.getCurrency());
                        args.putString("free_trail", freeTrailText);
                        // The trial flag uses the same non-null test that set up the trial views.
                        args.putBoolean("is_free_trail", mPackageCustom.getIsFreeTrail() != null);
                        args.putParcelable("package_selected_payment_type", symbol);
                        args.putInt("package_selected_item_purchase_id", mPackageCustom.getId());
                        args.putParcelableArrayList("package_all_payment_getway", mPaymentGateWayList);
                        if (is_Coming_helper){
                            args.putBoolean("is_coming_helper",true);
                        }
                        mFragment.setArguments(args);
                        // The fragment is added rather than replaced, so this fragment stays in
                        // the manager under it, in the container that matches how this screen was
                        // opened.
                        if (is_Coming_helper) {
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(R.id.fragment_helper_layout, mFragment, "package_payment_get_way_fragment")
                                    .addToBackStack("package_payment_get_way_fragment")
                                    .commit();
                        } else {
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(R.id.main_browse_fragment, mFragment, "package_payment_get_way_fragment")
                                    .addToBackStack("package_payment_get_way_fragment")
                                    .commit();
                        }
                        // This view is hidden half a second after the transaction; onResume and
                        // onActivityResult make it visible again.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                fragmentView.setVisibility(View.INVISIBLE);
                            }
                        }, 500);
                    } else {
                        // Passing "false" for dialog_activity_finish is the value sent with the
                        // not-logged-in message.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("dialog_activity_finish", "false");
                        params.put("dialog_key_message", getResources().getString(R.string.not_logged_in));
                        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, params, null);
                    }
                } catch (Exception e) {

                }
            }
        });
        // From the coupon button, Up or Right goes back to proceed and Left goes to Back; Down is
        // left to the default handling.
        action_have_a_coupon_button.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        action_proceed_package.setFocusable(true);
                        action_proceed_package.requestFocus();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        action_back_button.setFocusable(true);
                        action_back_button.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        // From Back, Down or Right returns to proceed. DPAD_CENTER is handled here on key down and
        // consumed, so the activity's back action runs at once.
        action_back_button.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                        action_proceed_package.setFocusable(true);
                        action_proceed_package.requestFocus();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        getActivity().onBackPressed();
                        return true;
                    }
                }
                return false;
            }
        });
        // The click listener covers activations that do not come through the DPAD_CENTER key path,
        // such as touch.
        action_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Opens the coupon entry screen for a logged-in user, with the same login check and dialog
        // as the proceed button.
        action_have_a_coupon_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (instance == null) {
                        instance = OttSDK.getInstance();
                    }
                    User mUser = instance.getPreferenceManager().getLoggedUser();
                    if (mUser != null && mUser.getUserId() != null) {
                        // The redeem fragment receives only the package purchase id; this fragment
                        // is registered as its target so the result can be delivered to
                        // onActivityResult.
                        Fragment mFragment = new CouponRedeemFragment();
                        // The applied coupon comes back through onActivityResult with request code 101
                        mFragment.setTargetFragment(CouponApplyFragment.this, 101);
                        Bundle args = new Bundle();
                        args.putInt("package_selected_item_purchase_id", mPackageCustom.getId());
                        mFragment.setArguments(args);
                        // Errors while adding the fragment are swallowed, but the delayed hide
                        // below is still scheduled.
                        try {
                            if (is_Coming_helper) {
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .add(R.id.fragment_helper_layout, mFragment, "package_payment_get_way_fragment")
                                        .addToBackStack("package_payment_get_way_fragment")
                                        .commit();
                            } else {
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .add(R.id.main_browse_fragment, mFragment, "package_coupon_redeem_fragment")
                                        .addToBackStack("package_coupon_redeem_fragment")
                                        .commit();
                            }
                        } catch (Exception e) {
                        }
                        // Same delayed hide as for payment; the view comes back when the coupon
                        // result arrives or the fragment resumes.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                fragmentView.setVisibility(View.INVISIBLE);
                            }
                        }, 500);
                    } else {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("dialog_activity_finish", "false");
                        params.put("dialog_key_message", getResources().getString(R.string.not_logged_in));
                        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, params, null);
                    }
                } catch (Exception e) {

                }
            }
        });
        // The remove-coupon button uses the same routing as the coupon button: Up or Right goes to
        // proceed, Left goes to Back.
        action_remove_coupon_code.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        action_proceed_package.setFocusable(true);
                        action_proceed_package.requestFocus();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        action_back_button.setFocusable(true);
                        action_back_button.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        // Removing a coupon swaps back to the centre panel, moves focus to proceed and resets the
        // amount to the sale price. Package discounts are ignored here.
        action_remove_coupon_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                package_centre_relative_layout.setVisibility(View.VISIBLE);
                package_redeem_relative_layout.setVisibility(View.GONE);
                action_proceed_package.setFocusable(true);
                action_proceed_package.requestFocus();
                String sale_Priceforn = String.valueOf(mPackageCustom.getSalePrice());
                selectedPaymentAmount = mPackageCustom.getSalePrice();
                String spanned;
                // The symbol is read again from the package; this header has the symbol, a space
                // and the sale price, with no currency code.
                symbol = mPackageCustom.getAttributes().getCurrencySymbol();
                if (symbol != null) {
                    spanned = "<font color=#85929e>Total - </font> <font color=#e8e8e8>" + symbol.getValue() + " " + sale_Priceforn + "</font>";
                } else {
                    spanned = "<font color=#85929e>Total - </font> <font color=#e8e8e8>" + sale_Priceforn + "</font>";
                }
                package_header_value.setText(Html.fromHtml(spanned));
            }
        });
        return fragmentView;
    }

    /**
     * Each time the fragment resumes it shows the view hidden by the delayed runnables and gives
     * focus back to proceed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (fragmentView != null) {
            fragmentView.setVisibility(View.VISIBLE);
        }
        if (action_proceed_package != null) {
            action_proceed_package.requestFocus();
            action_proceed_package.setFocusable(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 101, the code registered with the coupon
        // fragment, is handled; other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            try {
                if (fragmentView != null)
                    fragmentView.setVisibility(View.VISIBLE);
                if (action_proceed_package != null) {
                    action_proceed_package.requestFocus();
                    action_proceed_package.setFocusable(true);
                }
                // With a coupon applied, the redeem panel replaces the centre panel, which also
                // changes where Down and Left lead from proceed.
                package_centre_relative_layout.setVisibility(View.GONE);
                package_redeem_relative_layout.setVisibility(View.VISIBLE);

                // The AppliedCoupon extra supplies the sale, discount and pay amounts; if it is
                // missing, the first use throws and the outer catch ends the update.
                AppliedCoupon data1 = data.getParcelableExtra("package_applied_Coupon");
                String coupon;
                // The code label is set in its own try so a failure there does not stop the
                // amounts below.
                try {
                    coupon = data.getStringExtra("package_applied_code");
                    package_redeem_coupon_name.setText(coupon);
                } catch (Exception e) {
                }

                // The subtitle reuses the title built in onCreateView and is null when no
                // PackagesV2 argument was given.
                package_redeem_basic_sub_title.setText(package_selected_title);
                // Uses the symbol held before the recalculation below; with symbol "$" the rows
                // read "$ 199.0", "-$ 50.0" and "$ 149.0", and with no symbol they show the bare
                // numbers.
                String symbolText = symbol != null ? symbol.getValue() + " " : "";
                package_redeem_first_basic_sale_amount.setText(symbolText + data1.getSaleAmount());
                package_redeem_discount_amount.setText("-" + symbolText + data1.getDiscountAmount());
                package_redeem_after_applied_pack_amount.setText(symbolText + data1.getPayAmount());

                // String form of the coupon pay amount, used for the header when no package
                // discount is subtracted.
                String sale_Priceforn = String.valueOf(data1.getPayAmount());
                String spanned;
                List<DiscountInfos> discount_info = null;
                try {
                    discount_info = mPackageCustom.getDiscountInfo();
                } catch (Exception e) {

                }
                // Mirrors the discount branches of onCreateView, but starts from the coupon pay
                // amount. For example, a pay amount of 149.0 with a first package discount of 20.0
                // gives 129.0 as the amount sent to payment.
                if (discount_info != null && !discount_info.isEmpty()) {
                    if (discount_info.get(0).getDiscountAmount() != 0) {
                        try {
                            double temp = data1.getPayAmount() - (mPackageCustom.getDiscountInfo().get(0).getDiscountAmount());
                            selectedPaymentAmount = temp;
                            symbol = mPackageCustom.getAttributes().getCurrencySymbol();
                            if (symbol != null) {
                                spanned = "<font color=#85929e>After Discount - </font> <font color=#e8e8e8>" + mPackageCustom.getCurrency() + " " + symbol.getValue() + " " + temp + "</font>";
                            } else {
                                spanned = "<font color=#85929e>After Discount - </font> <font color=#e8e8e8>" + mPackageCustom.getCurrency() + " " + temp + "</font>";
                            }

                        } catch (Exception e) {
                            spanned = "<font color=#85929e>After Discount - </font> <font color=#e8e8e8>" + mPackageCustom.getCurrency() + " " + sale_Priceforn + "</font>";
                        }
                    } else {
                        // Zero first discount: the coupon pay amount becomes the payable amount as
                        // it is.
                        selectedPaymentAmount = data1.getPayAmount();
                        symbol = mPackageCustom.getAttributes().getCurrencySymbol();
                        if (symbol != null) {
                            spanned = "<font color=#85929e>After Discount - </font> <font color=#e8e8e8>" + mPackageCustom.getCurrency() + " " + symbol.getValue() + " " + sale_Priceforn + "</font>";
                        } else {
                            spanned = "<font color=#85929e>After Discount - </font> <font color=#e8e8e8>" + mPackageCustom.getCurrency() + " " + sale_Priceforn + "</font>";
                        }
                    }
                } else {
                    // No discount list: the coupon pay amount is used directly, and the symbol is
                    // refreshed from the package.
                    selectedPaymentAmount = data1.getPayAmount();
                    symbol = mPackageCustom.getAttributes().getCurrencySymbol();
                    if (symbol != null) {
                        spanned = "<font color=#85929e>After Discount - </font> <font color=#e8e8e8>" + mPackageCustom.getCurrency() + " " + symbol.getValue() + " " + sale_Priceforn + "</font>";
                    } else {
                        spanned = "<font color=#85929e>After Discount - </font> <font color=#e8e8e8>" + mPackageCustom.getCurrency() + " " + sale_Priceforn + "</font>";
                    }
                }

                // Unlike the initial header, this one puts a space between the symbol and the
                // amount.
                package_header_value.setText(Html.fromHtml(spanned));
            } catch (Exception e) {

            }
        }
    }


}
