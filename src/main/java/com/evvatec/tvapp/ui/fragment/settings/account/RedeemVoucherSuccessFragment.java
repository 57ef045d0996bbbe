/*
 * Shows a success screen for a redeemed voucher by reusing the package payment success layout: it
 * swaps in the voucher images and text, hides the package lines, and relabels the one action
 * button. Clicking that button sets RESULT_OK on the hosting activity and finishes it. A key
 * listener keeps the arrow keys from moving focus off the button, and onResume gives the button
 * focus each time the screen returns to the front.
 */
package com.evvatec.tvapp.ui.fragment.settings.account;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.fragment.BaseFragment;

/**
 * Confirmation after a voucher was redeemed. Its only button returns RESULT_OK to the caller
 * (request 118); back is swallowed by FragmentHelperActivity while it is shown.
 */
public class RedeemVoucherSuccessFragment extends BaseFragment {

    private Button mActionOkay;

    public RedeemVoucherSuccessFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.us_fragment_package_payment_success, container, false);
        ((ImageView) view.findViewById(R.id.background_image)).setImageResource(R.drawable.ic_subscription_payment_succes_icon);
        ((ImageView) view.findViewById(R.id.ellipse_image)).setImageResource(R.drawable.ic_payment_success_ellipse);
        ((TextView) view.findViewById(R.id.your_payment_of)).setText(R.string.voucher_redeemed_successfully);
        // These three views hold package and trial details from the shared payment layout. They
        // have no meaning for a voucher, so they are removed from layout rather than left blank.
        view.findViewById(R.id.general_package).setVisibility(View.GONE);
        view.findViewById(R.id.free_trail).setVisibility(View.GONE);
        view.findViewById(R.id.you_have_been_subscribe_to).setVisibility(View.GONE);
        mActionOkay = view.findViewById(R.id.action_start_watching);
        mActionOkay.setText(R.string.action_okay);
        mActionOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so that the caller receives RESULT_OK rather
                // than the default cancelled result.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        // D-pad keys stay on the only button.
        mActionOkay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The arrow keycodes run from UP to RIGHT without gaps (19 to 22), so centre (23)
                // and other keys fall through and still reach the button. Only key-down events are
                // consumed, and the matching key-up is reported as not handled.
                return event.getAction() == KeyEvent.ACTION_DOWN && keyCode >= KeyEvent.KEYCODE_DPAD_UP
                        && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is null only if no view was created. Focus is requested here rather than in
        // onCreateView so that the button also gets focus back after another screen closes.
        if (mActionOkay != null) {
            mActionOkay.requestFocus();
        }
    }
}
