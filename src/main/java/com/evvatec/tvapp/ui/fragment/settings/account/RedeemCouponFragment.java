/*
 * Lets the user type a voucher code on an on-screen keyboard and redeem it through two payment
 * calls. onKeyClick edits the code field key by key. The right button checks the code and calls
 * redeemVoucher, which asks for an order id and then passes that id to the status request handled
 * by orderStatusListener. A paid status sets RESULT_OK, opens the success screen and finishes the
 * activity; failures go through redeemFailed, which clears the pending flag and shows an error
 * dialog.
 */
package com.evvatec.tvapp.ui.fragment.settings.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.ui.activity.FragmentHelperActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.UiUtils;
import com.evvatec.tvapp.util.Constants;
import com.yupptv.keyboard.KeyboardHelper;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Payment.PaymentManager;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.payments.OrderIdResponse;
import com.yupptv.ottsdk.model.payments.OrderStatusResponse;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Voucher entry with the on-screen keyboard. The code is sent as an order on the "voucher" gateway
 * and redeemed only when that order's status reports it paid, as a package order would be.
 */
public class RedeemCouponFragment extends BaseFragment implements KeyboardHelper.OnKeyClickListener {

    /**
     * Kept from onCreateView because all lookups and wiring happen later, in onActivityCreated.
     */
    private View view;
    private FragmentActivity mActivity;
    private TextView voucherField, voucherErrorField;
    private RecyclerView qwertyKeyboard;
    /**
     * Set while a redeem request is pending, so a second press sends nothing.
     */
    private boolean apiCallInBetween;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_redeem_coupon, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        initBasicViews(view);
        setOnKeyClickListener(this);
        voucherField = view.findViewById(R.id.voucherField);
        voucherErrorField = view.findViewById(R.id.voucherErrorField);
        View keyboardLayout = view.findViewById(R.id.keyboardLayout);
        keyboardLayout.setBackground(VectorDrawableCompat.create(getResources(), R.drawable.background_keyboard_container, null));
        keyboardLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.keyboard_background_image_height);
        qwertyKeyboard = UiUtils.getKeyBoardHelperWithCustomKeyBoardColors(mActivity, this).requestKeyboard(2);
        ((LinearLayout) view.findViewById(R.id.keyboardView)).addView(qwertyKeyboard);
        // Focus goes to the keyboard after Constants.DEFAULT_WAIT_300, posted on a Handler bound
        // to the looper of the thread running onActivityCreated.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                qwertyKeyboard.requestFocus();
            }
        }, Constants.DEFAULT_WAIT_300);
        Button actionLeft = view.findViewById(R.id.action_left);
        Button actionRight = view.findViewById(R.id.action_right);
        actionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without setting a result.
                mActivity.finish();
            }
        });
        actionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code shows the error and sends nothing. While a request is pending, a
                // press does nothing and shows no message.
                String code = voucherField.getText().toString().trim();
                if (code.isEmpty()) {
                    voucherErrorField.setText(getString(R.string.errorEmptyField));
                    voucherErrorField.setVisibility(View.VISIBLE);
                } else if (!apiCallInBetween) {
                    redeemVoucher(code);
                }
            }
        });
        if (mActivity instanceof FragmentHelperActivity) {
            ((FragmentHelperActivity) mActivity).hideProgressBar();
        }
    }

    private void redeemVoucher(String code) {
        JSONObject orderInfo = new JSONObject();
        try {
            orderInfo.put("gateway", "voucher");
            orderInfo.put("voucher", code);
        } catch (Exception ignored) {
        }
        // Set before the request goes out, and cleared only in redeemFailed or on the success
        // path.
        apiCallInBetween = true;
        showProgress(true);
        OttSDK.getInstance().getPaymentManager().getOrderId(orderInfo, new PaymentManager.PaymentCallback<OrderIdResponse>() {
            @Override
            public void onSuccess(OrderIdResponse response) {
                // If the fragment is no longer added, the chain stops here and no status is
                // requested.
                if (isAdded()) {
                    OttSDK.getInstance().getPaymentManager().getOrderStatus(response.getOrderId(), orderStatusListener);
                }
            }

            @Override
            public void onFailure(Error error) {
                redeemFailed(error.getMessage());
            }
        });
    }

    /**
     * Kept as a field so the same callback serves every status request.
     */
    private final PaymentManager.PaymentCallback<OrderStatusResponse> orderStatusListener = new PaymentManager.PaymentCallback<OrderStatusResponse>() {
        @Override
        public void onSuccess(OrderStatusResponse result) {
            String status = result != null ? result.getStatus() : null;
            // Same rule as a package order: a non-empty status other than "F" is a success.
            if (status == null || status.isEmpty() || status.equalsIgnoreCase("F")) {
                redeemFailed(result != null ? result.getMessage() : null);
            } else if (isAdded()) {
                showProgress(false);
                apiCallInBetween = false;
                // The result must be set before finish so that it reaches the activity that
                // started this one.
                mActivity.setResult(Activity.RESULT_OK);
                NavigationUtils.navigateToRedeemVoucherSuccessFragment(mActivity);
                mActivity.finish();
            }
        }

        @Override
        public void onFailure(Error error) {
            redeemFailed(error.getMessage());
        }
    };

    private void redeemFailed(String message) {
        // Callbacks can arrive after the fragment is detached, when getString and the dialog would
        // need a context that is gone.
        if (!isAdded()) {
            return;
        }
        showProgress(false);
        apiCallInBetween = false;
        HashMap<String, String> data = new HashMap<>();
        // Falls back to a generic message when the error carries none.
        data.put("dialog_key_message", message != null ? message : getString(R.string.unknown_error));
        NavigationUtils.showDialog(mActivity, DialogType.DIALOG_FAILURE_POPUP, data, null);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onKeyClick(Keyboard.Key key) {
        // Any key press hides an error left by an empty submit.
        voucherErrorField.setVisibility(View.INVISIBLE);
        String oldVal = voucherField.getText().toString();
        // Only the first code of the key is used.
        switch (key.codes[0]) {
            case Keyboard.KEYCODE_DELETE:
                // Delete on an empty field leaves it unchanged.
                if (oldVal.length() > 0)
                    voucherField.setText(oldVal.substring(0, oldVal.length() - 1));
                break;
            // A space is refused with a toast and the field stays as it was.
            case 32:
                Toast.makeText(mActivity, getString(R.string.errorSpaceNotAllowed), Toast.LENGTH_SHORT).show();
                break;
            case Keyboard.KEYCODE_SHIFT:
            // Shift and key code 123123 leave the field unchanged.
            case 123123:
                break;
            default:
                // A key without a label adds nothing; otherwise its label is appended, so "AB"
                // followed by key "C" gives "ABC".
                if (key.label != null)
                    voucherField.setText(oldVal + key.label);
                break;
        }
    }
}
