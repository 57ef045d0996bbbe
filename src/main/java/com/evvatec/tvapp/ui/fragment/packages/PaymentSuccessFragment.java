/*
 * Shows a payment confirmation screen from strings and a start date passed as arguments, and
 * leaves the flow when the start watching button is pressed. The button's key listener consumes
 * arrow and back presses and keeps focus on the button, so on a D-pad clicking it is the way out.
 * The host activity decides where the click leads: a FragmentHelperActivity finishes with
 * RESULT_OK, and any other host navigates home. bringFocusToButton and onResume both check for a
 * detached fragment before requesting focus.
 */
package com.evvatec.tvapp.ui.fragment.packages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.activity.FragmentHelperActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.util.DateUtils;
import com.evvatec.tvapp.util.NavigationUtils;

public class PaymentSuccessFragment extends BaseFragment {

    /**
     * Points to the same view as the local startWatching; it is kept in a field so focus can be
     * restored after onCreateView.
     */
    private AppCompatButton action_start_watching;

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.us_fragment_package_payment_success, container, false);
        AppCompatTextView tokenText = view.findViewById(R.id.your_payment_of);
        action_start_watching = view.findViewById(R.id.action_start_watching);
        AppCompatButton startWatching = view.findViewById(R.id.action_start_watching);
        AppCompatTextView transactionId = view.findViewById(R.id.general_package);
        AppCompatTextView freeTriel = view.findViewById(R.id.free_trail);
        AppCompatTextView subscribeText = view.findViewById(R.id.you_have_been_subscribe_to);
        ImageView backgroundimg = view.findViewById(R.id.background_image);
        backgroundimg.setImageResource(R.drawable.ic_subscription_payment_succes_icon);
        // withAlpha takes 0 to 255, so 60 gives the transaction id about 24% opacity and 120 gives
        // the billing text about 47%.
        transactionId.setTextColor(transactionId.getTextColors().withAlpha(60));
        subscribeText.setTextColor(subscribeText.getTextColors().withAlpha(120));
        ImageView mCheckImgView = view.findViewById(R.id.ellipse_image);
        mCheckImgView.setImageResource(R.drawable.ic_payment_success_ellipse);
        String freeTriel_display = "";
        Bundle extras = getArguments();
        if (extras != null) {

            // getString returns null for an absent key, and string concatenation then prints that
            // null as the word "null" in the texts below.
            String getPackageName = extras.getString("package_selected_item");
            String getPackageCurrency = extras.getString("package_selected_currency");
            String getPackageCurrentyType = extras.getString("package_selected_currency_type");
            String getPackageTransId = extras.getString("package_selected_item_transaction_id");
            String getTrasationMessage = extras.getString("package_selected_item_name");
            if (extras.containsKey("free_trail_display")) {
                freeTriel_display = extras.getString("free_trail_display");
            }

            // getLong yields 0 for a missing key; the current time is used only if the read
            // throws.
            long getPackageStartDate;
            try {
                getPackageStartDate = extras.getLong("package_selected_package_start_date");
            } catch (Exception e) {
                getPackageStartDate = System.currentTimeMillis();
            }

            Resources mResources = getResources();
            // The trial line appears only for a non-null, non-empty value; otherwise it keeps the
            // visibility set in the layout.
            if (freeTriel_display != null && !freeTriel_display.equalsIgnoreCase("")) {
                freeTriel.setText(mResources.getString(R.string.your) + " " + freeTriel_display + " " + mResources.getString(R.string.of_free_trial_has_started));
                freeTriel.setVisibility(View.VISIBLE);
            }


            // The billing text is built and then hidden with GONE, so the start date never shows
            // on screen.
            subscribeText.setText(mResources.getString(R.string.Your_billing_cycle_of) + " " + getPackageCurrency + getPackageCurrentyType + " " + getPackageCurrentyType + getPackageName + " " + getResources().getString(R.string.will_start_from) + " " + DateUtils.getFullDate(getPackageStartDate));
            subscribeText.setVisibility(View.GONE);
            tokenText.setText(mResources.getString(R.string.you_have_successfully_subscribed_to) + " '" + getTrasationMessage + "'");
            transactionId.setText(mResources.getString(R.string.transaction_id) + " " + getPackageTransId);
        }

        // Focus goes to the button at creation so the remote acts on it at once.
        startWatching.requestFocus();
        startWatching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A FragmentHelperActivity host returns RESULT_OK to its caller and closes; any
                // other host goes to the home screen.
                if (getActivity() instanceof FragmentHelperActivity) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    NavigationUtils.navigateToHome(getActivity());
                }
            }
        });

        startWatching.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // On key down, arrow and back presses are consumed and focus stays here, so
                    // back does not leave this screen while the button holds focus. Other keys,
                    // such as centre, fall through to the click handler.
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                            || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                            || (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                            || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                            || (keyCode == KeyEvent.KEYCODE_BACK)) {
                        startWatching.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Lets the host restore focus later; it does nothing if the fragment has no activity, is not
     * added, or has no view yet.
     */
    public void bringFocusToButton() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (action_start_watching != null) {
            action_start_watching.requestFocus();
            action_start_watching.setFocusable(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same guard and focus request as bringFocusToButton, run each time the fragment resumes.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (action_start_watching != null) {
            action_start_watching.requestFocus();
            action_start_watching.setFocusable(true);
        }
    }
}
