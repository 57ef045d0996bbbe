/*
 * Collects a coupon code with the custom on-screen keyboard. The code is checked on the device
 * against a freshly fetched package list, not through a separate redeem request. The purchase id
 * from the arguments decides which package's codes count. On a match, the computed amounts reach
 * the target fragment through a direct onActivityResult call, and this fragment is popped.
 * mApplying keeps repeated presses of apply from starting a second fetch while one is pending.
 */
package com.evvatec.tvapp.ui.fragment.packages;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.util.UiUtils;
import com.evvatec.tvapp.util.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yupptv.keyboard.KeyboardHelper;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Payment.PaymentManager;
import com.yupptv.ottsdk.model.payments.AppliedCoupon;
import com.yupptv.ottsdk.model.payments.PackageInfo;
import com.yupptv.ottsdk.model.payments.PackagesV2;

import java.util.List;

/**
 * Coupon entry with the on-screen keyboard. A code is accepted when it is one of the discount
 * codes the SDK lists for the package being bought; the AppliedCoupon then goes back to the target
 * fragment (request 101) under "package_applied_Coupon", with the code under "package_applied_code".
 */
public class CouponRedeemFragment extends BaseFragment implements KeyboardHelper.OnKeyClickListener {
    private TextView mCouponField, mErrorField;
    private RecyclerView mKeyboard;
    /**
     * Stays 0 without arguments, and then only a package whose id is 0 can match.
     */
    private int mPurchaseId;
    private boolean mApplying = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_redeem, container, false);
        initBasicViews(view);
        setOnKeyClickListener(this);
        if (getArguments() != null) {
            mPurchaseId = getArguments().getInt("package_selected_item_purchase_id");
        }
        mCouponField = view.findViewById(R.id.couponField);
        mErrorField = view.findViewById(R.id.couponErrorField);
        // The helper builds the keyboard view, which is added to the layout's container. Key
        // presses come back through onKeyClick.
        mKeyboard = UiUtils.getKeyBoardHelperWithCustomKeyBoardColors(getActivity(), this).requestKeyboard(2);
        ((LinearLayout) view.findViewById(R.id.keyboardView)).addView(mKeyboard);
        view.findViewById(R.id.action_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCoupon();
            }
        });
        view.findViewById(R.id.action_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Focus is requested after a delay so the keyboard view is attached and laid out first.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mKeyboard.requestFocus();
            }
        }, Constants.DEFAULT_WAIT_300);
        return view;
    }

    @Override
    public void onKeyClick(Keyboard.Key key) {
        // Any key press hides the previous error.
        mErrorField.setVisibility(View.INVISIBLE);
        String text = mCouponField.getText().toString();
        // Delete removes the last character and does nothing on an empty field.
        if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
            if (text.length() > 0) mCouponField.setText(text.substring(0, text.length() - 1));
        } else if (key.codes[0] != 32 && key.codes[0] != Keyboard.KEYCODE_SHIFT && key.label != null) {
            // Space (code 32), shift and keys without a label are skipped, so a code cannot
            // contain spaces. Letter case follows the key label.
            mCouponField.setText(text + key.label);
        }
    }

    /**
     * Also clears mApplying so apply works again after an error.
     */
    private void showError(String message) {
        showProgress(false);
        mApplying = false;
        mErrorField.setText(message);
        mErrorField.setVisibility(View.VISIBLE);
    }

    private void applyCoupon() {
        final String code = mCouponField.getText().toString().trim();
        if (code.isEmpty()) {
            showError(getString(R.string.errorEmptyField));
            return;
        }
        // The empty check comes first, so an empty field still shows its error while a request is
        // pending.
        if (mApplying) return;
        mApplying = true;
        showProgress(true);
        OttSDK.getInstance().getPaymentManager().getPackagesWithContentInfo(new PaymentManager.PaymentCallback<List<PackagesV2>>() {
            @Override
            public void onSuccess(List<PackagesV2> packages) {
                // The callback can arrive after the fragment has left. getString and the fragment
                // manager need it attached.
                if (!isAdded()) return;
                AppliedCoupon coupon = findCoupon(packages, code);
                if (coupon == null) {
                    showError(getString(R.string.coupon_invalid));
                    return;
                }
                showProgress(false);
                Intent intent = new Intent();
                intent.putExtra("package_applied_Coupon", coupon);
                intent.putExtra("package_applied_code", code);
                // Without a target fragment the coupon is lost, but the screen still closes.
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                if (isAdded()) showError(error.getMessage());
            }
        });
    }

    /**
     * Looks the code up among the discount codes of the package with the purchase id; a
     * "percent" discount type takes that share of the sale price, any other the amount itself.
     */
    private AppliedCoupon findCoupon(List<PackagesV2> packages, String code) {
        if (packages == null) return null;
        for (PackagesV2 packagesV2 : packages) {
            // Entries without package info or packages are skipped instead of failing.
            if (packagesV2.getPackageInfo() == null || packagesV2.getPackageInfo().getPackages() == null) continue;
            for (PackageInfo.Package item : packagesV2.getPackageInfo().getPackages()) {
                // Integer.valueOf(...).equals treats a null package id as no match instead of
                // throwing.
                if (!Integer.valueOf(mPurchaseId).equals(item.getId()) || item.getDiscountInfo() == null) continue;
                for (PackageInfo.DiscountInfo discount : item.getDiscountInfo()) {
                    // The first matching code, ignoring case, wins, and later duplicates are never
                    // checked.
                    if (!code.equalsIgnoreCase(discount.getDiscountCode())) continue;
                    // Example: sale 200, percent type, amount 10 gives off 20 and pay 180. A fixed
                    // amount of 250 on the same sale is capped at 200, giving pay 0.
                    double sale = item.getSalePrice();
                    double off = discount.getDiscountType() != null && discount.getDiscountType().toLowerCase().contains("percent")
                            ? sale * discount.getDiscountAmount() / 100 : discount.getDiscountAmount();
                    off = Math.min(off, sale);
                    // AppliedCoupon is filled from this JSON by Gson. Its fields not named here
                    // keep their defaults.
                    JsonObject json = new JsonObject();
                    json.addProperty("saleAmount", sale);
                    json.addProperty("discountAmount", off);
                    json.addProperty("payAmount", sale - off);
                    return new Gson().fromJson(json, AppliedCoupon.class);
                }
            }
        }
        return null;
    }
}
