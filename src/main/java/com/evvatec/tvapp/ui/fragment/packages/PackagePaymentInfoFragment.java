/*
 * Card form with four fields (number, name, expiry, CVV) fed by the on-screen keyboard. Exactly
 * one field is active, and filtered key presses are appended to it. isPurchase() picks the mode: a
 * non-zero purchase id pays for a package, and anything else saves a card, which changes the
 * header, the button text and what happens after success. Submission validates locally, sends one
 * JSON order, then checks its status. mApiCallInBetween blocks a second submission until
 * showFailure or a success clears it.
 */
package com.evvatec.tvapp.ui.fragment.packages;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.ui.activity.FragmentHelperActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.UiUtils;
import com.yupptv.keyboard.KeyboardHelper;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Payment.PaymentManager;
import com.yupptv.ottsdk.model.payments.OrderIdResponse;
import com.yupptv.ottsdk.model.payments.OrderStatusResponse;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Card form for a purchase (or, without a purchase id, for updating the saved card). The order
 * goes through the SDK's getOrderId/getOrderStatus like the order summary; a paid status opens
 * PaymentSuccessFragment.
 */
public class PackagePaymentInfoFragment extends BaseFragment implements KeyboardHelper.OnKeyClickListener {
    /**
     * Indexes into mFields and MAX_LENGTH, so both arrays must keep this order.
     */
    private static final int NUMBER = 0, NAME = 1, EXPIRY = 2, CVV = 3;
    /**
     * Maximum characters per field: number 19 digits, name 40, expiry 5 for MM/YY including the
     * slash, CVV 4.
     */
    private static final int[] MAX_LENGTH = {19, 40, 5, 4};
    private final TextView[] mFields = new TextView[4];
    private TextView mErrorField;
    private RecyclerView mKeyboard;
    /**
     * Receives the keyboard input. Focus changes and the expiry auto-advance move it.
     */
    private int mActiveField = NUMBER;
    private boolean mApiCallInBetween = false, mIsComingHelper = false;
    private double mAmount;
    private String mCurrency, mCurrencyType, mPackageName, mPurchaseId, mGatewayCode, mPaymentProfileId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_package_payment_info, container, false);
        initBasicViews(view);
        setOnKeyClickListener(this);
        // Missing arguments act as an empty Bundle. Values then default to 0, false, "" for the
        // two currency strings and null for the rest, which means card-saving mode.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mIsComingHelper = args.getBoolean("is_coming_helper");
        mAmount = args.getDouble("package_selected_amount");
        mCurrency = args.getString("package_selected_currency", "");
        mCurrencyType = args.getString("package_selected_currency_type", "");
        mPackageName = args.getString("package_selected_item");
        mPurchaseId = args.getString("package_selected_item_purchase_id");
        mGatewayCode = args.getString("package_selected_currency_payment_get_way_code");
        mPaymentProfileId = args.getString("payment_profile_info_id");

        // card_updates marks the card screens opened from settings or for a card purchase.
        TextView heading = view.findViewById(R.id.card_heading);
        heading.setText(args.getBoolean("card_updates") ? R.string.edit_card_details : R.string.card);
        TextView title = view.findViewById(R.id.package_header_title);
        TextView value = view.findViewById(R.id.package_header_value);
        Button pay = view.findViewById(R.id.action_pay);
        if (isPurchase()) {
            title.setText(mPackageName);
            // Example: currency "USD", type "$" and amount 499 show "USD $ 499.0", because the
            // double is printed as is.
            value.setText(mCurrency + " " + mCurrencyType + " " + mAmount);
            pay.setText(R.string.package_proceed_to_pay);
        } else {
            title.setText(R.string.edit_card_details);
            value.setVisibility(View.GONE);
            heading.setVisibility(View.GONE);
            pay.setText(R.string.action_save);
        }
        int[] ids = {R.id.cardNumberField, R.id.cardNameField, R.id.cardExpiryField, R.id.cardCvvField};
        for (int i = 0; i < ids.length; i++) {
            final int index = i;
            mFields[i] = view.findViewById(ids[i]);
            // Moving focus onto a field with the D-pad makes it active. Clicking a field sends
            // focus back to the keyboard, and the field stays active because only gaining focus
            // changes it.
            mFields[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) setActiveField(index);
                }
            });
            mFields[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mKeyboard.requestFocus();
                }
            });
        }
        // The CVV is masked on screen, but its text stays plain for validation and for the order.
        mFields[CVV].setTransformationMethod(PasswordTransformationMethod.getInstance());
        mErrorField = view.findViewById(R.id.cardErrorField);
        mKeyboard = UiUtils.getKeyBoardHelperWithCustomKeyBoardColors(getActivity(), this).requestKeyboard(2);
        ((LinearLayout) view.findViewById(R.id.keyboardView)).addView(mKeyboard);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        view.findViewById(R.id.action_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Number starts active and highlighted before any field has real focus.
        setActiveField(NUMBER);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mKeyboard.requestFocus();
            }
        }, Constants.DEFAULT_WAIT_300);
        return view;
    }

    private boolean isPurchase() {
        // Null, empty and "0" all mean there is no package to pay for.
        return mPurchaseId != null && !mPurchaseId.isEmpty() && !mPurchaseId.equals("0");
    }

    private void setActiveField(int index) {
        mActiveField = index;
        for (int i = 0; i < mFields.length; i++) {
            // The highlight follows the active field, not real focus, since typing happens on the
            // keyboard view.
            mFields[i].setBackgroundResource(i == index ? R.color.recording_layout_bg_focus : R.color.us_black_35);
        }
    }

    @Override
    public void onKeyClick(Keyboard.Key key) {
        mErrorField.setVisibility(View.INVISIBLE);
        TextView field = mFields[mActiveField];
        String text = field.getText().toString();
        // Only the key's first code is considered.
        int code = key.codes[0];
        if (code == Keyboard.KEYCODE_DELETE) {
            if (text.length() > 0) field.setText(text.substring(0, text.length() - 1));
            return;
        }
        if (code == Keyboard.KEYCODE_SHIFT || key.label == null) return;
        String label = key.label.toString();
        // Only the name takes letters and spaces; the other fields take digits, with the expiry's "/" added.
        if (mActiveField == NAME) {
            // The name accepts letters, dot, hyphen and space. Digits and other symbols are
            // dropped.
            if (code != 32 && !label.matches("[A-Za-z.\\-]")) return;
            label = code == 32 ? " " : label;
        } else if (!label.matches("[0-9]")) {
            return;
        } else if (mActiveField == EXPIRY && text.length() == 2) {
            // With two digits already typed, the slash is inserted before the third: typing 1, 2,
            // 2, 7 gives "12/27".
            label = "/" + label;
        }
        // The length check counts the inserted slash. A key that would overflow is ignored, so a
        // full field just stops growing.
        if (text.length() + label.length() <= MAX_LENGTH[mActiveField]) {
            field.setText(text + label);
        }
        // A complete MM/YY moves input and highlight to the CVV. Real focus stays where it was.
        if (mActiveField == EXPIRY && field.getText().length() == MAX_LENGTH[EXPIRY]) {
            setActiveField(CVV);
        }
    }

    /**
     * Returns the first failing message in the order number, name, expiry, CVV, or null when all
     * pass. Only the card number's length is checked, from 13 up to the 19 the keyboard allows.
     */
    private String validate() {
        String number = mFields[NUMBER].getText().toString();
        String expiry = mFields[EXPIRY].getText().toString();
        if (number.length() < 13) return getString(R.string.card_error_number);
        if (mFields[NAME].getText().toString().trim().isEmpty()) return getString(R.string.card_error_name);
        // The regex forces month 01–12 and two year digits, so the parses below cannot fail.
        if (!expiry.matches("(0[1-9]|1[0-2])/[0-9]{2}")) return getString(R.string.card_error_expiry);
        Calendar now = Calendar.getInstance();
        // Adds 2000 to the two-digit year. The month stays 1-based, which is why the comparison
        // adds 1 to Calendar's 0-based month.
        int year = 2000 + Integer.parseInt(expiry.substring(3)), month = Integer.parseInt(expiry.substring(0, 2));
        // A card expiring in the current month of the current year passes, and the month before
        // fails.
        if (year < now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1)) {
            return getString(R.string.card_error_expiry);
        }
        if (mFields[CVV].getText().length() < 3) return getString(R.string.card_error_cvv);
        return null;
    }

    private void submit() {
        String error = validate();
        if (error != null) {
            mErrorField.setText(error);
            mErrorField.setVisibility(View.VISIBLE);
            return;
        }
        // Validation runs before this check, so errors still show while a request is pending. The
        // flag then blocks a duplicate order.
        if (mApiCallInBetween) return;
        mApiCallInBetween = true;
        showProgress(true);
        JSONObject orderInfo = new JSONObject();
        try {
            // packages is added only for a purchase, and the payment profile id only when it was
            // passed in.
            if (isPurchase()) orderInfo.put("packages", mPurchaseId);
            orderInfo.put("gateway", mGatewayCode);
            if (mPaymentProfileId != null) orderInfo.put("payment_profile_info_id", mPaymentProfileId);
            JSONObject card = new JSONObject();
            card.put("number", mFields[NUMBER].getText().toString());
            card.put("name", mFields[NAME].getText().toString().trim());
            card.put("expiry", mFields[EXPIRY].getText().toString());
            card.put("cvv", mFields[CVV].getText().toString());
            orderInfo.put("card", card);
        } catch (Exception ignored) {
        }
        OttSDK.getInstance().getPaymentManager().getOrderId(orderInfo, new PaymentManager.PaymentCallback<OrderIdResponse>() {
            @Override
            public void onSuccess(OrderIdResponse response) {
                if (isAdded()) {
                    // The status step uses the shared listener field, which finishes the flow in
                    // both modes.
                    OttSDK.getInstance().getPaymentManager().getOrderStatus(response.getOrderId(), mOrderStatusListener);
                }
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                if (isAdded()) showFailure(error.getMessage());
            }
        });
    }

    /**
     * Handles the status response: a failure dialog, or one of two success paths chosen by
     * isPurchase().
     */
    private final PaymentManager.PaymentCallback<OrderStatusResponse> mOrderStatusListener = new PaymentManager.PaymentCallback<OrderStatusResponse>() {
        @Override
        public void onSuccess(OrderStatusResponse result) {
            if (!isAdded()) return;
            // As on the order summary, any non-empty status other than "F" is a completed order.
            if (result == null || result.getStatus() == null || result.getStatus().isEmpty() || result.getStatus().equalsIgnoreCase("F")) {
                // A null result falls back to a generic message. A failed status shows the
                // response's own message.
                showFailure(result != null ? result.getMessage() : getString(R.string.unknown_error));
                return;
            }
            // Cleared on success too, so the form can submit again if the user comes back to it.
            mApiCallInBetween = false;
            showProgress(false);
            if (!isPurchase()) {
                Constants.isCcUpdateNeedRefresh = true;
                // In the helper activity, the whole activity finishes with RESULT_OK. In any other
                // host, only this fragment is popped.
                if (getActivity() instanceof FragmentHelperActivity) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                return;
            }
            Fragment fragment = new PaymentSuccessFragment();
            Bundle args = new Bundle();
            args.putString("package_selected_item", mPackageName);
            args.putString("package_selected_currency_type", mCurrencyType);
            args.putDouble("package_selected_amount", mAmount);
            args.putString("package_selected_currency", mCurrency);
            args.putString("package_selected_item_name", mPackageName);
            // The status response's order id becomes the transaction id, and its start time
            // becomes the package start date.
            args.putString("package_selected_item_transaction_id", result.getOrderId());
            args.putLong("package_selected_package_start_date", result.getStartTime());
            // Helper mode holds if it came in the arguments or the host is the helper activity. It
            // picks the container for the success screen and is passed on to that screen.
            boolean helper = mIsComingHelper || getActivity() instanceof FragmentHelperActivity;
            if (helper) args.putBoolean("is_coming_helper", true);
            fragment.setArguments(args);
            // add, not replace, keeps this form beneath the success screen on the back stack.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(helper ? R.id.fragment_helper_layout : R.id.main_browse_fragment, fragment, "package_payment_subscription_success_fragment")
                    .addToBackStack("package_payment_subscription_success_fragment")
                    .commit();
        }

        @Override
        public void onFailure(com.yupptv.ottsdk.model.Error error) {
            if (isAdded()) showFailure(error.getMessage());
        }
    };

    /**
     * Clears the in-flight flag and the progress before the dialog, so the user can correct the
     * card and retry.
     */
    private void showFailure(String message) {
        mApiCallInBetween = false;
        showProgress(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("dialog_key_message", message);
        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, params, null);
    }
}
