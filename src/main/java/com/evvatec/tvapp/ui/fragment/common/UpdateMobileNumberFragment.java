/*
 * Runs a TV screen where the user changes the account's mobile number or confirms a number with a
 * one-time code, typing on an on-screen numeric keyboard. onAttach reads the arguments and the
 * timer length. onActivityCreated binds the views, builds the keyboard and the countdown, and sets
 * up the first screen. onResume loads the dialling code of the chosen country. The visibility of
 * otpVerificationContainer decides whether key presses and the right-hand button act on number
 * entry or code entry. A code request starts the countdown, and the end of the countdown enables
 * resend. Verification ends either by finishing the host activity or, in a package purchase, by
 * opening the order summary.
 */
package com.evvatec.tvapp.ui.fragment.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.OTPType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.model.PackageCustom;
import com.evvatec.tvapp.ui.activity.FragmentHelperActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.ui.fragment.packages.PackageLandingFragment;
import com.evvatec.tvapp.ui.fragment.player.exoplayer.ExoPlayerFragmentNew;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.OttCLog;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.evvatec.tvapp.util.UiUtils;
import com.evvatec.tvapp.util.Utils;
import com.evvatec.tvapp.util.Constants;
import com.yupptv.keyboard.KeyboardHelper;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Preferences.PreferenceManager;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.Country;
import com.yupptv.ottsdk.model.OTP;
import com.yupptv.ottsdk.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Implements the keyboard's key listener, so every press on the custom numeric keyboard arrives in
 * onKeyClick.
 */
public class UpdateMobileNumberFragment extends BaseFragment implements KeyboardHelper.OnKeyClickListener {

    private final String TAG = UpdateMobileNumberFragment.class.getSimpleName();
    private Activity mActivity;
    private PreferenceUtils preferenceUtils;
    private View view;
    private TextView pageHeading, inputFieldHint, currentMobileField, countryMobileCode, otpFieldLabel, otpField, otpTimer,
            otpErrorField, mobileNumberField, mobileNumberErrorField;
    private Button action_left, action_right, action_change_country_code, action_re_send_otp, action_voice_call, action_change_mobile_number;
    private RelativeLayout updateMobileNumberContainer, otpVerificationContainer;
    private AppCompatImageView countryFlagIcon;
    private LinearLayout currentMobileContainer, keyboardView;
    private RecyclerView numericKeyboard;
    /**
     * Empty means requestAnOTP falls back to the logged user's number. It is filled from the
     * phone_number argument in the sign-in flow, or from the dialling code plus the typed digits
     * once requestUpdateMobile gets a code. It serves as the login identifier, the masked label
     * text and the analytics attribute.
     */
    private String updatedMobileNumber = "";
    /**
     * Counts resend presses that went on to request a code, whether or not the request succeeded.
     * Nothing in this class resets it, so it covers the whole life of the fragment.
     */
    private int resendOTPCount = 0;
    /**
     * Countdown length in milliseconds. The default 60000 is one minute. onAttach replaces it with
     * the configured seconds times 1000 before setupFragment builds the timer, which reads the
     * length only when it is constructed.
     */
    private int otpTimerTime = 60000;
    /**
     * Built once in setupFragment. It starts after each successful code request and is cancelled
     * on resend, on change of number and in onDestroy.
     */
    private CountDownTimer otpCountDownTimer;
    /**
     * isSignInFlow is true only when the arguments carry phone_number. It selects loginWithOTP and
     * the LOGIN code type. isTransactional, or a comingFrom equal to the Packages value, sends a
     * successful verification through checkSubscriptionAndNavigate.
     */
    private boolean isSignInFlow = false, isTransactional = false;
    /**
     * Arguments kept for the whole lifetime, because checkSubscriptionAndNavigate and
     * navigateToOrderSummary later read the package data from them.
     */
    private Bundle bundle;
    /**
     * MOBILE_VERIFY opens the screen directly on code entry, and together with isSignInFlow this
     * value picks the code type sent to the server.
     */
    private ScreenType mScreenType;
    /**
     * Compared case-insensitively with ScreenType.Packages' value to decide whether success goes
     * to the subscription check.
     */
    private String comingFrom = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached because the SDK callbacks and the countdown use the activity long after this
        // call.
        mActivity = getActivity();
        preferenceUtils = PreferenceUtils.instance(mActivity);
        bundle = getArguments();

        // If the arguments are null or reading screen_type throws, the catch leaves UPDATE_MOBILE
        // as the screen type.
        try {
            mScreenType = ScreenType.getType(bundle.getString("screen_type"));
        } catch (Exception e) {
            mScreenType = ScreenType.UPDATE_MOBILE;
        }

        // Any exception in this block, for example null arguments, is swallowed, and the field
        // defaults stay in place.
        try {
            // A phone_number argument overrides whatever screen_type said. It forces MOBILE_VERIFY
            // and marks the sign-in flow.
            if (bundle.containsKey("phone_number")) {
                updatedMobileNumber = bundle.getString("phone_number");
                mScreenType = ScreenType.MOBILE_VERIFY;
                isSignInFlow = true;
            }

            if (bundle.containsKey("is_transactional")) {
                isTransactional = bundle.getBoolean("is_transactional");
                OttCLog.e(TAG, "isTransactional" + isTransactional);

            }

            if (bundle.containsKey("coming_from")) {
                comingFrom = bundle.getString("coming_from");
                OttCLog.e(TAG, "comingFrom" + comingFrom);
            }


        } catch (Exception e) {
        }

        // The configured value is in seconds as text. For example "45" becomes 45000 ms. If it is
        // missing, empty or not a number, the one-minute default stays.
        try {
            String otpTimerTextValue = OttSDK.getInstance().getApplicationManager().getAppConfigurations().getEnableOtpResendBtnIn();
            if (otpTimerTextValue != null && !otpTimerTextValue.isEmpty()) {
                otpTimerTime = Integer.parseInt(otpTimerTextValue) * 1000;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the INVISIBLE set when the country picker was opened on top of this screen.
        Objects.requireNonNull(getView()).setVisibility(View.VISIBLE);
        // Runs on every resume, so country name or code preferences stored while this view was
        // hidden are used on return.
        getCountryList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the views are looked up later, in onActivityCreated, not here.
        view = inflater.inflate(R.layout.fragment_update_mobile_number, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters. setupFragment finds the views and builds the keyboard and timer that
        // setupUI uses, and setupListener needs the buttons to exist. The host must be a
        // FragmentHelperActivity, or the cast throws ClassCastException.
        super.onActivityCreated(savedInstanceState);
        setupFragment(view);
        setupUI();
        setupListener();
        ((FragmentHelperActivity) mActivity).hideProgressBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick no longer writes to views of a destroyed fragment.
        otpCountDownTimer.cancel();
        // Clearing both country preferences makes getCountryList fall back to the location country
        // the next time this screen opens.
        if (mActivity != null) {
            PreferenceUtils.instance(mActivity).setStringPreference("pref_key_country_name", "");
            PreferenceUtils.instance(mActivity).setStringPreference("pref_key_country_code", "");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Binds every view, registers this fragment for key presses, sizes the keyboard background,
     * requests the numeric keyboard and creates the countdown whose end re-enables resend.
     */
    private void setupFragment(View view) {
        initBasicViews(view);
        setOnKeyClickListener(this);

        pageHeading = view.findViewById(R.id.pageHeading);
        inputFieldHint = view.findViewById(R.id.inputFieldHint);

        RelativeLayout countryCodeContainer = view.findViewById(R.id.countryCodeContainer);
        countryCodeContainer.setBackground(VectorDrawableCompat.create(getResources(), R.drawable.bg_country_code, null));

        updateMobileNumberContainer = view.findViewById(R.id.updateMobileNumberContainer);
        currentMobileContainer = view.findViewById(R.id.currentMobileContainer);
        currentMobileField = view.findViewById(R.id.currentMobileField);
        countryFlagIcon = view.findViewById(R.id.countryFlagIcon);
        countryMobileCode = view.findViewById(R.id.countryMobileCode);

        mobileNumberField = view.findViewById(R.id.mobileNumberField);
        mobileNumberErrorField = view.findViewById(R.id.mobileNumberErrorField);
        action_change_mobile_number = view.findViewById(R.id.action_change_mobile_number);

        otpVerificationContainer = view.findViewById(R.id.otpVerificationContainer);

        action_left = view.findViewById(R.id.action_left);
        action_right = view.findViewById(R.id.action_right);
        action_change_country_code = view.findViewById(R.id.action_change_country_code);

        otpFieldLabel = view.findViewById(R.id.otpFieldLabel);
        otpField = view.findViewById(R.id.otpField);
        otpTimer = view.findViewById(R.id.otpTimer);
        otpErrorField = view.findViewById(R.id.otpErrorField);
        action_re_send_otp = view.findViewById(R.id.action_re_send_otp);
        action_voice_call = view.findViewById(R.id.action_voice_call);

        RelativeLayout keyboardLayout = view.findViewById(R.id.keyboardLayout);
        keyboardLayout.setBackground(VectorDrawableCompat.create(getResources(), R.drawable.background_keyboard_container, null));
        RelativeLayout.LayoutParams keyboardLayoutParams = (RelativeLayout.LayoutParams) keyboardLayout.getLayoutParams();
        // getDimension returns pixels as a float. The cast truncates it before it becomes the
        // layout height.
        keyboardLayoutParams.height = (int) mActivity.getResources().getDimension(R.dimen.keyboard_background_image_height);

        keyboardView = view.findViewById(R.id.keyboardView);
        KeyboardHelper keyboardHelper = UiUtils.getKeyBoardHelperWithCustomKeyBoardColors(mActivity, this);
        // Numeric keyboard layout
        numericKeyboard = keyboardHelper.requestKeyboard(1);

        // Ticks once a second for otpTimerTime milliseconds and shows the remaining time in the
        // otpTimer label.
        otpCountDownTimer = new CountDownTimer(otpTimerTime, 1000) {
            public void onTick(long millisUntilFinished) {
                String timer = "";
                // Formats as mm:ss. For example 65400 ms left gives count 65, minutes 1 and
                // seconds 5, shown as "01:05". Minutes of ten or more print without padding.
                int count = (int) (millisUntilFinished / 1000);
                int minutes = count / 60;
                count = count % 60;
                String minutesText = minutes < 10 ? "0" + minutes : "" + minutes;
                if (count < 10) {
                    timer = minutesText + ":0" + count;
                } else {
                    timer = minutesText + ":" + count;
                }
                otpTimer.setText(timer);
            }

            @SuppressLint("SetTextI18n")
            public void onFinish() {
                resendButtonFocusability(true);
                otpTimer.setVisibility(View.GONE);
            }
        };
    }

    @SuppressLint("SetTextI18n")
    private void setupUI() {
        // TextView applies input filters to setText too, so digits appended by the keyboard beyond
        // the configured maximum code length are dropped.
        otpField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.valueOf(OttSDK.getInstance().getApplicationManager().getAppConfigurations().getMaxOTPLength()))});
        keyboardView.addView(numericKeyboard);
        // The focus request is posted after Constants.DEFAULT_WAIT_300 instead of being made at
        // once, so it runs after the keyboard just added to keyboardView is attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                numericKeyboard.requestFocus();
            }
        }, Constants.DEFAULT_WAIT_300);
        inputFieldHint.setText(getString(R.string.enter_your_new_mobile_number));

        // The current number comes from the logged user. With no user or an empty number, its row
        // is hidden.
        String mobileNumber = null;
        if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
            mobileNumber = OttSDK.getInstance().getPreferenceManager().getLoggedUser().getPhoneNumber();
        }

        if (mobileNumber != null && !mobileNumber.isEmpty()) {
            currentMobileField.setText(mobileNumber);
        } else {
            currentMobileContainer.setVisibility(View.GONE);
        }

        // In the verify flow there is no number-entry step. The screen switches straight to code
        // entry and a code is requested at once.
        if(mScreenType.equals(ScreenType.MOBILE_VERIFY))
        {
            pageHeading.setText(getString(R.string.verify_mobile_number));
            action_right.setText(getText(R.string.action_done));
            action_change_country_code.setVisibility(View.GONE);
            showProgress(false);
            updateMobileNumberContainer.setVisibility(View.GONE);
            otpVerificationContainer.setVisibility(View.VISIBLE);
            inputFieldHint.setText(getString(R.string.otpFieldhint));

            // The length is that of the new number when one was passed in, otherwise that of the
            // current number. It stays 0 only if both are missing.
            int mobileNumberLength = 0;
            if (mobileNumber != null) {
                mobileNumberLength = mobileNumber.length();
            }

            if (updatedMobileNumber != null && !updatedMobileNumber.isEmpty()) {
                mobileNumberLength = updatedMobileNumber.length();
            }

            String mobileNumberText = "";

            // Keeps the first two and last two characters with six asterisks between. For example
            // "9876543210" shows as " 98******10", whatever the real length.
            if (mobileNumberLength > 0) {
                if (updatedMobileNumber != null && !updatedMobileNumber.isEmpty()) {
                    mobileNumberText = " " + updatedMobileNumber.substring(0, 2) + "******" + updatedMobileNumber.substring(mobileNumberLength - 2, mobileNumberLength);
                } else {
                    mobileNumberText = " " + mobileNumber.substring(0, 2) + "******" + mobileNumber.substring(mobileNumberLength - 2, mobileNumberLength);
                }
            }

            otpFieldLabel.setText(getString(R.string.otp_has_sent_to_mobile)
                    + mobileNumberText
                    + ". "
                    + getString(R.string.please_enter_the_same_here_to_verify));
            // Sends the code to updatedMobileNumber, or to the logged user's number when that is
            // empty.
            requestAnOTP();
        }

        // Resend stays hidden until the countdown ends or a request fails.
        resendButtonFocusability(false);
        // The voice call button stays invisible on every screen type.
        action_voice_call.setVisibility(View.INVISIBLE);
    }

    /**
     * true makes resend visible, focusable and normally coloured. false makes it invisible,
     * unfocusable and dimmed. Callers are the countdown's end, failed requests, the over-limit
     * case and the code-request and number-change paths.
     */
    private void resendButtonFocusability(boolean status) {

        if (status) {
            action_re_send_otp.setFocusable(true);
            action_re_send_otp.setTextColor(mActivity.getResources().getColor(R.color.action_button_text_color));
            action_re_send_otp.setVisibility(View.VISIBLE);
        } else {
            action_re_send_otp.setFocusable(false);
            action_re_send_otp.setTextColor(mActivity.getResources().getColor(R.color.us_black_35));
            action_re_send_otp.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void getCountryList() {

        String countryCode = "";
        String countryName = "";

        OttSDK instance = OttSDK.getInstance();
        // Without an SDK instance or preference manager nothing is updated, and the label keeps
        // its previous text.
        if (instance != null) {
            PreferenceManager preferenceManager = instance.getPreferenceManager();
            if (preferenceManager != null) {
                PreferenceUtils pref = PreferenceUtils.instance(mActivity);
                List<Country> countries = preferenceManager.getCountriesList();

                // Exceptions from the location getters become empty strings, so the lookup below
                // still runs.
                try {
                    countryName = preferenceManager.getLocationCountryName();
                } catch (Exception e) {
                    countryName = "";
                }

                try {
                    countryCode = preferenceManager.getLocationCountryCode();
                } catch (Exception e) {
                    countryCode = "";
                }
                // A non-empty stored picker preference wins over the location value, field by
                // field. The resulting index selects the country object.
                Country country = countries.get(Utils.getCountryObjectIndex(countries, !pref.getStringPreference("pref_key_country_name").isEmpty() ? pref.getStringPreference("pref_key_country_name") : countryName, !pref.getStringPreference("pref_key_country_code").isEmpty() ? pref.getStringPreference("pref_key_country_code") : countryCode));
                preferenceUtils.setStringPreference("pref_key_mobile_code", "" + country.getIsdCode());
                countryMobileCode.setText("+" + country.getIsdCode());
                Glide.with(mActivity).load(country.getIconUrl()).into(countryFlagIcon);
            }
        }
    }

    /**
     * All six buttons share one listener that branches on the view id.
     */
    private void setupListener() {
        action_left.setOnClickListener(actionOnClickListener);
        action_right.setOnClickListener(actionOnClickListener);
        action_change_country_code.setOnClickListener(actionOnClickListener);
        action_re_send_otp.setOnClickListener(actionOnClickListener);
        action_voice_call.setOnClickListener(actionOnClickListener);
        action_change_mobile_number.setOnClickListener(actionOnClickListener);
    }

    private View.OnClickListener actionOnClickListener = new View.OnClickListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Closes the host activity with RESULT_OK, with no confirmation.
                case R.id.action_left:
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                    break;
                // The right button has two roles. While number entry shows, it validates the
                // length against the integer resources mobile_number_length_min and max, both
                // inclusive, before requesting a code. While code entry shows, it verifies the
                // code.
                case R.id.action_right:
                    if (otpVerificationContainer.getVisibility() != View.VISIBLE) {
                        if (mobileNumberField.getText().length() >= mActivity.getResources().getInteger(R.integer.mobile_number_length_min)
                                && mobileNumberField.getText().length() <= mActivity.getResources().getInteger(R.integer.mobile_number_length_max)) {
                            mobileNumberErrorField.setVisibility(View.INVISIBLE);
                            UpdateMobileNumberFragment.this.requestUpdateMobile();
                        } else {
                            mobileNumberErrorField.setVisibility(View.VISIBLE);
                        }
                    } else {
                        UpdateMobileNumberFragment.this.verifyOTP();
                    }
                    break;
                // Opens the country picker over this screen and hides this view. onResume shows it
                // again and reloads the country.
                case R.id.action_change_country_code:
                    ((FragmentHelperActivity) mActivity).addFragment(ScreenType.SHOW_COUNTRIES, null);
                    Objects.requireNonNull(getView()).setVisibility(View.INVISIBLE);
                    break;
                // Cancels any running countdown first, so a new request restarts it from full
                // length.
                case R.id.action_re_send_otp:
                    otpCountDownTimer.cancel();
                    try {
                        // With a configured limit, for example "3", the first three presses
                        // request a code and the fourth shows the limit toast without a request. A
                        // missing, empty or unparsable limit allows unlimited resends.
                        String resendOtpLimitText = OttSDK.getInstance().getApplicationManager().getAppConfigurations().getResendOtpLimit();
                        if (resendOtpLimitText != null && !resendOtpLimitText.isEmpty()) {
                            if (resendOTPCount >= Integer.parseInt(resendOtpLimitText)) {
                                Toast.makeText(mActivity, "OTP limit has been exceeded. Please try after sometime.", Toast.LENGTH_SHORT).show();
                                // Resend is left enabled after the toast, so the user can try
                                // again later.
                                resendButtonFocusability(true);
                            } else {
                                UpdateMobileNumberFragment.this.requestAnOTP();
                                resendOTPCount++;
                            }
                        } else {
                            UpdateMobileNumberFragment.this.requestAnOTP();
                            resendOTPCount++;
                        }
                    } catch (Exception e) {
                        UpdateMobileNumberFragment.this.requestAnOTP();
                        resendOTPCount++;
                    }
                    break;
                // Returns to number entry. Hiding otpVerificationContainer sends later key presses
                // to mobileNumberField and makes the right button validate a number again. The old
                // code and its error are cleared.
                case R.id.action_change_mobile_number:
                    otpCountDownTimer.cancel();
                    resendButtonFocusability(false);
                    inputFieldHint.setText(getString(R.string.enter_your_new_mobile_number));
                    action_change_country_code.setVisibility(View.VISIBLE);
                    action_change_mobile_number.setVisibility(View.GONE);
                    pageHeading.setText(getString(R.string.change_mobile_number));
                    updateMobileNumberContainer.setVisibility(View.VISIBLE);
                    otpVerificationContainer.setVisibility(View.GONE);
                    otpField.setText("");
                    otpErrorField.setVisibility(View.INVISIBLE);
                    action_left.setText(getString(R.string.action_cancel));
                    action_right.setText(getText(R.string.action_next));

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requests a NEW_MOBILE code for the dialling code plus the typed digits. On success it
     * switches to code entry, records updatedMobileNumber so resends go to this number, shows the
     * masked number and starts the countdown. On failure it shows the server message and enables
     * resend.
     */
    private void requestUpdateMobile() {
        showProgress(true);
        OttSDK.getInstance().getUserManager().generateOTP(preferenceUtils.getStringPreference("pref_key_mobile_code") +
                mobileNumberField.getText().toString(), OTPType.NEW_MOBILE.getValue(), new UserManager.UserCallback<OTP>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(OTP otp) {
                // Callbacks can arrive after the fragment is detached, when getString and the
                // views can't be used, so all UI work is skipped then.
                if (isAdded()) {
                    pageHeading.setText(getString(R.string.verify_mobile_number));
                    action_right.setText(getText(R.string.action_done));
                    action_change_country_code.setVisibility(View.GONE);
                    updateMobileNumberContainer.setVisibility(View.GONE);
                    otpVerificationContainer.setVisibility(View.VISIBLE);
                    inputFieldHint.setText(getString(R.string.otpFieldhint));
                    action_change_mobile_number.setVisibility(View.VISIBLE);

                    // Rebuilt the same way as the request above, so later resends and the label
                    // use the number the code went to.
                    updatedMobileNumber = preferenceUtils.getStringPreference("pref_key_mobile_code") +
                            mobileNumberField.getText().toString();

                    int mobileNumberLength = updatedMobileNumber.length();
                    String mobileNumber = "";

                    if (mobileNumberLength > 0) {
                        mobileNumber = " " + updatedMobileNumber.substring(0, 2) + "******" + updatedMobileNumber.substring(mobileNumberLength - 2, mobileNumberLength);
                    }

                    otpFieldLabel.setText(getString(R.string.otp_has_sent_to_mobile)
                            + mobileNumber
                            + ". "
                            + getString(R.string.please_enter_the_same_here_to_verify));
                    otpTimer.setVisibility(View.VISIBLE);
                    otpCountDownTimer.start();
                    showProgress(false);
                }
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                if (isAdded()) {
                    showProgress(false);
                    resendButtonFocusability(true);
                    Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Requests a new code for the number in use, resets the error and resend state, and starts the
     * countdown when the server accepts. It serves the first request in the verify flow and every
     * resend.
     */
    private void requestAnOTP() {

        showProgress(true);
        otpErrorField.setVisibility(View.INVISIBLE);
        resendButtonFocusability(false);

        // The new number if there is one, otherwise the logged user's number.
        StringBuilder stringBuilder = new StringBuilder(updatedMobileNumber.isEmpty() ?
                OttSDK.getInstance().getPreferenceManager().getLoggedUser().getPhoneNumber() : updatedMobileNumber);

        // Removes only the first hyphen. For example "91-9876543210" becomes "919876543210", but a
        // second hyphen would stay.
        if (stringBuilder.indexOf("-") > -1) {
            stringBuilder.deleteCharAt(stringBuilder.indexOf("-"));
        }

        // ADD_MOBILE and UPDATE_MOBILE ask for NEW_MOBILE. MOBILE_VERIFY asks for LOGIN in the
        // sign-in flow, otherwise VERIFY_MOBILE. Any other screen type asks for LOGIN in the
        // sign-in flow, otherwise the VERIFY_MOBILE default.
        String otpType = OTPType.VERIFY_MOBILE.getValue();

        if (mScreenType.equals(ScreenType.ADD_MOBILE)) {
            otpType = OTPType.NEW_MOBILE.getValue();
        } else if (mScreenType.equals(ScreenType.MOBILE_VERIFY)) {
            otpType = OTPType.VERIFY_MOBILE.getValue();
            if (isSignInFlow) {
                otpType = OTPType.LOGIN.getValue();
            }
        } else if (mScreenType.equals(ScreenType.UPDATE_MOBILE)) {
            otpType = OTPType.NEW_MOBILE.getValue();
        } else {
            if (isSignInFlow) {
                otpType = OTPType.LOGIN.getValue();
            }
        }

        OttSDK.getInstance().getUserManager().generateOTP(stringBuilder.toString(), otpType, new UserManager.UserCallback<OTP>() {
            @Override
            public void onSuccess(OTP otp) {
                if (isAdded()) {
                    showProgress(false);
                    // Shows the server's message, then restarts the countdown that keeps resend
                    // hidden.
                    Toast.makeText(mActivity, otp.getMessage(), Toast.LENGTH_SHORT).show();
                    otpTimer.setVisibility(View.VISIBLE);
                    otpCountDownTimer.start();
                }
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                if (isAdded()) {
                    showProgress(false);
                    Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                    resendButtonFocusability(true);
                }
            }
        });
    }

    /**
     * Checks only that some code was typed, then parses it as an int and verifies it. In the
     * sign-in flow it logs in. Otherwise it verifies either the existing number or the newly typed
     * one, then refreshes the user before leaving.
     */
    private void verifyOTP() {
        if (otpField.length() < 1) {
            otpErrorField.setVisibility(View.VISIBLE);
            otpErrorField.setText(mActivity.getResources().getString(R.string.otpFieldhint));
        } else {
            otpErrorField.setVisibility(View.INVISIBLE);
            showProgress(true);

            if (isSignInFlow) {
                // Logs in with the number passed as phone_number and the typed code.
                OttSDK.getInstance().getUserManager().loginWithOTP(updatedMobileNumber, Integer.parseInt(otpField.getText().toString()), new UserManager.UserCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        if (isAdded()) {
                            PreferenceUtils.instance(mActivity).setBooleanPreference("pref_key_reload_data", true);
                            // Sign_in_Success is recorded as soon as the call returns, before the
                            // status check below.
                            trackEvents("Sign_in_Success", true, user == null ? "" : user.getMessage(), AnalyticsUtils.ATTRIBUTE_VALUE_SOURCE_SIGNIN);
                            // Only status 1 counts as signed in. Any other status shows the server
                            // message in a failure popup and keeps the user on this screen.
                            if (user.getStatus() == 1) {
                                // In a purchase context, success goes through the package check
                                // instead of closing the screen.
                                if (isTransactional || comingFrom.equalsIgnoreCase(ScreenType.Packages.getValue())) {
                                    checkSubscriptionAndNavigate(user);
                                } else {
                                    AnalyticsUtils.getInstance().trackLocalyticsEvent(ScreenType.SIGNIN_FORM, null, 0, user,
                                            null, null, AnalyticsUtils.SCREEN_SOURCE_SIGN_IN);

                                    UpdateMobileNumberFragment.this.mActivity.setResult(Activity.RESULT_OK);
                                    UpdateMobileNumberFragment.this.mActivity.finish();
                                }

                            } else {
                                showProgress(false);
                                HashMap<String, Object> data4 = new HashMap<>();
                                data4.put("dialog_key_message", user.getMessage());
                                NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, data4, null);
                            }
                            showProgress(false);
                        }
                    }

                    @Override
                    public void onFailure(com.yupptv.ottsdk.model.Error error) {
                        if (isAdded()) {
                            showProgress(false);
                            trackEvents("Sign_in_Failure", false, error.getMessage(), AnalyticsUtils.ATTRIBUTE_VALUE_SOURCE_SIGNIN);
                            HashMap<String, Object> data3 = new HashMap<>();
                            data3.put("dialog_key_message", error.getMessage());
                            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, data3, new DialogListener() {
                                @Override
                                public void onButtonClicked(Button button) {
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        }
                    }

                });

            } else {
                // An empty number field means no new number was typed, so the code was sent to the
                // logged user's existing number. That number is verified here after removing its
                // first hyphen, as in requestAnOTP.
                if (mobileNumberField.length() < 1) {
                    StringBuilder stringBuilder = new StringBuilder(OttSDK.getInstance().getPreferenceManager().getLoggedUser().getPhoneNumber());

                    if (stringBuilder.indexOf("-") > -1) {
                        stringBuilder.deleteCharAt(stringBuilder.indexOf("-"));
                    }

                    OttSDK.getInstance().getUserManager().verifyMobileOTP(stringBuilder.toString(),
                            Integer.parseInt(otpField.getText().toString()), new UserManager.UserCallback<String>() {
                                @Override
                                public void onSuccess(String response) {

                                    if (isAdded()) {
                                        // The user is fetched again after verification so that
                                        // checkSubscriptionAndNavigate sees the current package
                                        // list.
                                        OttSDK.getInstance().getUserManager().getUserInfo(new UserManager.UserCallback<User>() {
                                            @Override
                                            public void onSuccess(User user) {
                                                if (isAdded()) {
                                                    showProgress(false);
                                                    if (isTransactional || comingFrom.equalsIgnoreCase(ScreenType.Packages.getValue())) {
                                                        checkSubscriptionAndNavigate(user);
                                                    } else {
                                                        UpdateMobileNumberFragment.this.mActivity.setResult(Activity.RESULT_OK);
                                                        UpdateMobileNumberFragment.this.mActivity.finish();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                                // The number is already verified at this point, so
                                                // even a failed user refresh closes the screen with
                                                // RESULT_OK.
                                                if (isAdded()) {
                                                    showProgress(false);
                                                    UpdateMobileNumberFragment.this.mActivity.setResult(Activity.RESULT_OK);
                                                    UpdateMobileNumberFragment.this.mActivity.finish();
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                    if (isAdded()) {
                                        showProgress(false);
                                        // Marks the code field with the error background and shows
                                        // the server message. Pressing Done again retries with the
                                        // corrected code.
                                        otpField.setBackground(UpdateMobileNumberFragment.this.getResources().getDrawable(R.drawable.text_field_background_error));
                                        otpErrorField.setText(error.getMessage());
                                        otpErrorField.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                } else {
                    // Restores the normal background before a new attempt, removing error styling
                    // left by an earlier failure.
                    otpField.setBackground(UpdateMobileNumberFragment.this.getResources().getDrawable(R.drawable.text_field_background_focused));
                    // Builds the number the same way as requestUpdateMobile, from the stored
                    // dialling code and the typed digits.
                    OttSDK.getInstance().getUserManager().verifyMobileOTP(preferenceUtils.getStringPreference("pref_key_mobile_code") +
                            mobileNumberField.getText().toString(), Integer.parseInt(otpField.getText().toString()), new UserManager.UserCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            if (isAdded()) {
                                OttSDK.getInstance().getUserManager().getUserInfo(new UserManager.UserCallback<User>() {
                                    @Override
                                    public void onSuccess(User user) {
                                        if (isAdded()) {
                                            showProgress(false);
                                            if (isTransactional || comingFrom.equalsIgnoreCase(ScreenType.Packages.getValue())) {
                                                checkSubscriptionAndNavigate(user);
                                            } else {
                                                UpdateMobileNumberFragment.this.mActivity.setResult(Activity.RESULT_OK);
                                                UpdateMobileNumberFragment.this.mActivity.finish();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                        if (isAdded()) {
                                            showProgress(false);
                                            UpdateMobileNumberFragment.this.mActivity.setResult(Activity.RESULT_OK);
                                            UpdateMobileNumberFragment.this.mActivity.finish();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(com.yupptv.ottsdk.model.Error error) {
                            if (isAdded()) {
                                showProgress(false);
                                otpField.setBackground(UpdateMobileNumberFragment.this.getResources().getDrawable(R.drawable.text_field_background_error));
                                otpErrorField.setText(error.getMessage());
                                otpErrorField.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Routes each key by which container is showing. Delete removes the last character, and any
     * other key appends its label. Deleting in code entry also hides the code error.
     */
    @Override
    public void onKeyClick(Keyboard.Key key) {
        if (key.codes[0] == Keyboard.KEYCODE_DELETE) {

            if (otpVerificationContainer.getVisibility() != View.VISIBLE) {
                deleteCharacter(mobileNumberField);
            } else {
                deleteCharacter(otpField);
                otpErrorField.setVisibility(View.INVISIBLE);
            }

        } else {
            if (otpVerificationContainer.getVisibility() != View.VISIBLE) {
                setText(mobileNumberField, key.label);
            } else {
                setText(otpField, key.label);
            }

        }
    }

    @SuppressLint("SetTextI18n")
    private void setText(TextView editText, CharSequence c) {
        editText.setText(editText.getText().toString() + c);
    }

    /**
     * Does nothing on an empty field, so repeated deletes are harmless.
     */
    private void deleteCharacter(TextView editText) {

        String s = editText.getText().toString();
        if (s.length() > 0) {
            editText.setText(s.substring(0, s.length() - 1));
        }
    }

    /**
     * Every exception from the analytics call is swallowed, so tracking can't break the sign-in
     * handling around it.
     */
    private void trackEvents(String eventName, boolean success, String message, String source) {
        try {
            AnalyticsUtils.getInstance().trackAnalyticsEvent(ScreenType.SIGNIN, null, null, null, eventName, source,
                    AnalyticsUtils.getUserTypeAttribute(updatedMobileNumber, success, message));
        } catch (Exception e) {
        }
    }

    /**
     * If the activity holds a package landing or player fragment, it leaves at once. Otherwise it
     * asks for confirmation and acts only when the tapped button's tag equals the leave label.
     * With a screen type it only finishes, and without one it goes home first.
     */
    public void onBackPressed() {

        List<Fragment> fragments1 = getActivity().getSupportFragmentManager().getFragments();

        boolean goToHome = true;
        for (Fragment fragment : fragments1) {
            if (fragment instanceof PackageLandingFragment ||
                    fragment instanceof ExoPlayerFragmentNew) {
                goToHome = false;
                break;
            }
        }

        if (goToHome) {

            HashMap<String, Object> data = new HashMap<>();
            data.put("dialog_key_message", "Are You sure you want to leave this page ?");
            data.put("dialog_key_action_label", getString(R.string.leave));
            data.put("dialog_key_action_label2", getString(R.string.stay));
            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_POPUP_MESSAGE, data, new DialogListener() {
                @Override
                public void onButtonClicked(Button button) {
                    String value = (String) button.getTag();
                    if (value.equalsIgnoreCase(getString(R.string.leave))) {
                        if (mScreenType != null) {
                            getActivity().finish();
                        } else {
                            NavigationUtils.navigateToHome(getActivity());
                            getActivity().finish();
                        }
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            if (mScreenType != null) {
                getActivity().finish();
            } else {
                NavigationUtils.navigateToHome(getActivity());
                getActivity().finish();
            }
        }
    }

    /**
     * Looks for a user package whose master pack id equals the selected item's package master id,
     * skipping null entries. For example, a selected "P1" against user packages "P2" and "P1"
     * finishes with RESULT_OK. No match, no selected item or no packages opens the order summary.
     */
    private void checkSubscriptionAndNavigate(User user) {
        PackageCustom packageCustom = bundle.getParcelable("package_selected_item");
        int count = user.getPackages() != null ? user.getPackages().size() : 0;
        boolean packageAvilableStatus = false;
        for (int i = 0; i < count; i++) {
            if (packageCustom == null || user.getPackages().get(i) == null || user.getPackages().get(i).getMasterPackId() == null) {
            } else {
                if (packageCustom.getPackageMasterId().equals(user.getPackages().get(i).getMasterPackId())) {
                    packageAvilableStatus = true;
                }
            }
        }

        if (!packageAvilableStatus) {
            navigateToOrderSummary();
        } else {
            getActivity().setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

    /**
     * Copies the purchase arguments from the original bundle, which this.bundle names here because
     * the local variable shadows the field, and adds ORDER_SUMMARY on the host. It sets RESULT_OK
     * without finishing, so this screen stays beneath the new one.
     */
    private void navigateToOrderSummary() {
        Bundle bundle = new Bundle();
        bundle.putString("target_path", this.bundle.getString("target_path"));
        bundle.putBoolean("is_transactional", isTransactional);
        bundle.putParcelable("package_selected", this.bundle.getParcelable("package_selected"));
        bundle.putParcelable("package_selected_item", this.bundle.getParcelable("package_selected_item"));
        bundle.putParcelableArrayList("package_all_payment_getway", this.bundle.getParcelableArrayList("package_all_payment_getway"));
        bundle.putString("free_trail", this.bundle.getString("free_trail"));
        bundle.putString("free_trail_display", this.bundle.getString("free_trail_display"));
        ((FragmentHelperActivity) mActivity).addFragment(ScreenType.ORDER_SUMMARY, bundle);
        mActivity.setResult(Activity.RESULT_OK);

    }
}
