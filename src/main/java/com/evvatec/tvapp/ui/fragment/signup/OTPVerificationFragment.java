/*
 * Runs the one-time-code step for mobile sign-in, sign-up and number verification on a screen
 * driven by an on-screen numeric keyboard. Once the activity is created it builds the views and a
 * countdown timer, asks the SDK user manager to send a code, and sends each key press to the OTP
 * field or the new-number field, depending on which panel is visible. Pressing done sends the code
 * to login-with-OTP, register-with-OTP or verify-mobile, chosen by the "id" argument, and then
 * goes home, opens order summary or finishes the activity. The reference id from the last code
 * request, the number in use, the resend count and the timer are shared by all these callbacks.
 */
package com.evvatec.tvapp.ui.fragment.signup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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

public class OTPVerificationFragment extends BaseFragment implements KeyboardHelper.OnKeyClickListener {
    private final String TAG = OTPVerificationFragment.class.getSimpleName();

    private View view;
    /**
     * Set to MOBILE_VERIFY in onCreateView. setupUI and verifyOTP branch on it, and requestAnOTP
     * uses its value as the OTP type when no "id" argument was given.
     */
    private ScreenType mScreenType;
    private Activity mActivity;

    private TextView inputFieldHint, otpFieldLabel, otpField, otpTimer, otpErrorField, currentMobileField,
            countryMobileCode, mobileNumberField, mobileNumberErrorField;
    private Button action_re_send_otp, action_voice_call, action_left, action_right,
            action_change_mobile_number, action_change_country_code;
    private RelativeLayout otpVerificationContainer, updateMobileNumberContainer, headerLayout,
            mainRelativeLayout;
    private AppCompatImageView countryFlagIcon;

    private RecyclerView numericKeyboard;
    private PreferenceUtils preferenceUtils;
    private CountDownTimer otpCountDownTimer;

    /**
     * Copied from the "phone_number" argument. It is the masked number shown in the sign-up
     * branch, the address passed to verifyEmailOTP, and the user value sent with analytics events.
     */
    private String userPhoneorEmail;

    /**
     * Reference id returned by the latest generateOTP call, whether the first request or a change
     * of number. resendOTP needs it; while it is still null, resendOTP falls back to requesting a
     * fresh code.
     */
    private Integer referenceID;
    /**
     * An empty string means "use the logged-in user's phone number". It is set from the
     * "phone_number" argument, or after a successful change-number request, to the mobile-code
     * preference followed by the typed digits.
     */
    private String updatedMobileNumber = "";
    /**
     * Counts resend presses accepted since this fragment was created. It only ever increases and
     * is compared with the configured resend limit in the click listener.
     */
    private int resendOTPCount = 0;
    /**
     * Value of the "id" argument. "login" (in any case) selects the sign-in OTP path. Any other
     * non-blank value is treated as a sign-up reference and parsed to an int for
     * registerUserWithOtp. Null or blank selects plain mobile verification.
     */
    private String signUpReferenceID = null;
    /**
     * Countdown length in milliseconds before resend becomes available. It defaults to 60 s and
     * may be replaced in setupFragment from the app configuration.
     */
    private int otpTimerTime = 60000;
    /**
     * When true, or when comingFrom equals the Packages screen value, success and back paths go to
     * the subscription check or order summary instead of home.
     */
    private boolean isTransactional = false;
    private String comingFrom = "";
    /**
     * The arguments are kept for the whole fragment life, because checkSubscriptionAndNavigate and
     * navigateToOrderSummary read package and payment values from them long after onAttach.
     */
    private Bundle bundle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        preferenceUtils = PreferenceUtils.instance(mActivity);
        bundle = getArguments();
        try {
            if (bundle.containsKey("id"))
                signUpReferenceID = bundle.getString("id");
            if (bundle.containsKey("phone_number")) {
                updatedMobileNumber = bundle.getString("phone_number");
                userPhoneorEmail = updatedMobileNumber;
            }
            if (bundle.containsKey("is_transactional")) {
                isTransactional = bundle.getBoolean("is_transactional");
                OttCLog.e(TAG, "isTransactional" + isTransactional);
            }
            if (bundle.containsKey("coming_from")) {
                comingFrom = bundle.getString("coming_from");
                OttCLog.e(TAG, "comingFrom" + comingFrom);
            } else {
                OttCLog.e(TAG, "Does not Contain required value");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        // Recomputes the country code and flag on every resume, so a country name or code saved to
        // preferences since the last resume is shown and stored as the mobile code.
        super.onResume();
        getCountryList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_otp_verification, container, false);
        // Fixes the flow to mobile verification before the analytics event is sent, so the event
        // is tagged with that screen type.
        mScreenType = ScreenType.MOBILE_VERIFY;
        AnalyticsUtils.getInstance().trackLocalyticsEvent(mScreenType, null, 0,
                null, null, AnalyticsUtils.EVENT_OTP_VERIFICATION, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupFragment(view);
        setupUI();
        setupListener();
        requestAnOTP();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the chosen country name and code, so the next screen that calls getCountryList
        // falls back to the location-based country. The timer is cancelled so its ticks stop
        // writing into views of a destroyed fragment.
        if (mActivity != null) {
            PreferenceUtils.instance(mActivity).setStringPreference("pref_key_country_name", "");
            PreferenceUtils.instance(mActivity).setStringPreference("pref_key_country_code", "");
        }
        if (otpCountDownTimer != null)
            otpCountDownTimer.cancel();
    }

    private void setupFragment(View view) {
        initBasicViews(view);
        ((FragmentHelperActivity) mActivity).hideProgressBar();
        showProgress(true);

        headerLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
        mainRelativeLayout = (RelativeLayout) view.findViewById(R.id.main_rl_layout);
        setOnKeyClickListener(this);

        inputFieldHint = (TextView) view.findViewById(R.id.inputFieldHint);

        otpVerificationContainer = (RelativeLayout) view.findViewById(R.id.otpVerificationContainer);
        otpFieldLabel = (TextView) view.findViewById(R.id.otpFieldLabel);
        otpField = (TextView) view.findViewById(R.id.otpField);
        otpTimer = (TextView) view.findViewById(R.id.otpTimer);
        otpErrorField = (TextView) view.findViewById(R.id.otpErrorField);

        // Action buttons
        action_re_send_otp = (Button) view.findViewById(R.id.action_re_send_otp);
        action_voice_call = (Button) view.findViewById(R.id.action_voice_call);
        action_left = (Button) view.findViewById(R.id.action_left);
        action_right = (Button) view.findViewById(R.id.action_right);
        action_change_mobile_number = (Button) view.findViewById(R.id.action_change_mobile_number);
        action_change_country_code = (Button) view.findViewById(R.id.action_change_country_code);

        // Update MobileNumber UI components
        updateMobileNumberContainer = (RelativeLayout) view.findViewById(R.id.updateMobileNumberContainer);
        currentMobileField = (TextView) view.findViewById(R.id.currentMobileField);
        countryFlagIcon = (AppCompatImageView) view.findViewById(R.id.countryFlagIcon);
        countryMobileCode = (TextView) view.findViewById(R.id.countryMobileCode);
        mobileNumberField = (TextView) view.findViewById(R.id.mobileNumberField);
        mobileNumberErrorField = (TextView) view.findViewById(R.id.mobileNumberErrorField);

        RelativeLayout countryCodeContainer = (RelativeLayout) view.findViewById(R.id.countryCodeContainer);
        // The vector backgrounds are inflated through VectorDrawableCompat and set in code rather
        // than from the layout.
        final Drawable upArrow = VectorDrawableCompat.create(getResources(),
                R.drawable.bg_country_code, null);
        countryCodeContainer.setBackground(upArrow);


        // keyboard design.
        RelativeLayout keyboardLayout = (RelativeLayout) view.findViewById(R.id.keyboardLayout);
        final Drawable keyboardLayoutBg = VectorDrawableCompat.create(getResources(),
                R.drawable.background_keyboard_container, null);
        keyboardLayout.setBackground(keyboardLayoutBg);

        RelativeLayout.LayoutParams keyboardLayoutParam = (RelativeLayout.LayoutParams)
                keyboardLayout.getLayoutParams();
        // The keyboard container height comes from a dimension resource, which overrides whatever
        // height the layout gave it.
        keyboardLayoutParam.height = (int) mActivity.getResources().getDimension(R.dimen.keyboard_background_image_height);

        LinearLayout keyboardView = (LinearLayout) view.findViewById(R.id.keyboardView);
        // The helper builds a RecyclerView keyboard whose key presses reach onKeyClick on this
        // fragment. It is added under keyboardView and given focus later in setupUI.
        numericKeyboard = UiUtils.getKeyBoardHelperWithCustomKeyBoardColors(mActivity,
                this).requestKeyboard(1);
        keyboardView.addView(numericKeyboard);

        try {
            // The configuration gives the resend delay in seconds as a string, for example "45"
            // becomes 45000 ms. If the value is null or empty, the 60000 ms default stays. If
            // parsing throws, the empty catch also keeps the default.
            String enableOtpResendBtnIn = OttSDK.getInstance().getApplicationManager().getAppConfigurations().
                    getEnableOtpResendBtnIn();
            if (enableOtpResendBtnIn != null && !enableOtpResendBtnIn.isEmpty()) {
                otpTimerTime = Integer.parseInt(enableOtpResendBtnIn) * 1000;
            }
        } catch (Exception e) {
        }

        // Ticks once a second and shows minutes and whole seconds, so 7 s shows "00:07", 45 s
        // shows "00:45" and 90 s shows "01:30".
        otpCountDownTimer = new CountDownTimer(otpTimerTime, 1000) {

            // millisUntilFinished is divided with integer division, so 59400 ms remaining shows as
            // 00:59, never rounded up to 01:00.
            public void onTick(long millisUntilFinished) {

                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                String minutesText = minutes < 10 ? "0" + minutes : "" + minutes;

                String timer = (seconds < 10) ? minutesText + ":0" + seconds : minutesText + ":" + seconds;
                otpTimer.setText(timer);
            }

            @SuppressLint("SetTextI18n")
            public void onFinish() {

                // At the end of the countdown the resend button becomes enabled, focusable and
                // white, and the timer text is hidden until the next start().
                resendButtonFocusability(true);
                otpTimer.setVisibility(View.GONE);
            }
        };
    }

    private void resendButtonFocusability(boolean hasFocus) {
        // Enabled, focusable and white when true. Disabled, unfocusable and dimmed with the 35%
        // black colour when false, so the D-pad cannot land on resend while a countdown or request
        // is running.
        if (hasFocus) {
            action_re_send_otp.setFocusable(true);
            action_re_send_otp.setTextColor(mActivity.getResources().getColor(R.color.white));
            action_re_send_otp.setEnabled(true);
        } else {
            action_re_send_otp.setFocusable(false);
            action_re_send_otp.setTextColor(mActivity.getResources().getColor(R.color.us_black_35));
            action_re_send_otp.setEnabled(false);
        }
    }

    @SuppressLint("SetTextI18n")
    private void getCountryList() {
        OttSDK ottSDK = OttSDK.getInstance();
        if (ottSDK == null)
            return;

        PreferenceManager preferenceManager = ottSDK.getPreferenceManager();
        if (preferenceManager == null)
            return;

        PreferenceUtils preferenceUtils = PreferenceUtils.instance(mActivity);

        List<Country> countryList = preferenceManager.getCountriesList();

        String countryName = "";
        String countryCode = "";

        try {
            countryName = preferenceManager.getLocationCountryName();
        } catch (Exception e) {
        }

        try {
            countryCode = preferenceManager.getLocationCountryCode();
        } catch (Exception e) {
        }

        // Preferences saved by the country picker take priority over the location values, one
        // field at a time. For example, a saved name with an empty saved code uses the saved name
        // and the location code. Utils.getCountryObjectIndex turns the pair into a list index.
        Country country = countryList.get(Utils.getCountryObjectIndex(countryList,
                ((!preferenceUtils.getStringPreference("pref_key_country_name").isEmpty())) ?
                        preferenceUtils.getStringPreference("pref_key_country_name") : countryName,
                ((!preferenceUtils.getStringPreference("pref_key_country_code").isEmpty())) ?
                        preferenceUtils.getStringPreference("pref_key_country_code") : countryCode));

        // Stored without a plus sign, because requestUpdateMobile puts this preference directly in
        // front of the typed digits. The label below adds "+" for display only.
        this.preferenceUtils.setStringPreference("pref_key_mobile_code",
                "" + country.getIsdCode());

        countryMobileCode.setText("+" + country.getIsdCode());

        // Glide loads the flag icon for the chosen country from its URL into the flag view.
        Glide.with(mActivity).load(country.getIconUrl()).into(countryFlagIcon);
    }

    @SuppressLint("SetTextI18n")
    private void setupUI() {
        // Caps the OTP field at the configured maximum length. TextView applies input filters
        // inside setText, so once, say, 6 digits are present, setText in setText() with a seventh
        // is cut back to 6 and the extra key press has no effect.
        otpField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                Integer.valueOf(OttSDK.getInstance().getApplicationManager().getAppConfigurations()
                        .getMaxOTPLength()))});

        // Assign focus to keyboard
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                numericKeyboard.requestFocus();
            }
        }, Constants.DEFAULT_WAIT_300);

        inputFieldHint.setText(getString(R.string.otpFieldhint));

        // Each branch builds the "code sent to" label from a masked value and sets Cancel/Done on
        // the action buttons. Each also disables resend until the countdown finishes, hides the
        // voice-call button and hides the progress indicator.
        if (mScreenType.equals(ScreenType.MOBILE_VERIFY)) {
            if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                String userMobileNumber = OttSDK.getInstance().getPreferenceManager().getLoggedUser().getPhoneNumber();
                // Masking keeps the first two and last two characters with six asterisks between.
                // For example "9876543210" becomes " 98******10". A number passed in arguments is
                // preferred over the profile number. An empty profile number gives an empty
                // suffix.
                int userMobileNumberLength = userMobileNumber.length();
                // The end index comes from the length of the number being shown.
                String userPhoneNumberInfo = userMobileNumberLength > 0 ? ((updatedMobileNumber != null && !updatedMobileNumber.isEmpty()) ? (" " + updatedMobileNumber.substring(0, 2) + "******" + updatedMobileNumber.substring(updatedMobileNumber.length() - 2)) : (" " + userMobileNumber.substring(0, 2) + "******" + userMobileNumber.substring(userMobileNumberLength - 2, userMobileNumberLength)))
                        : "";

                otpFieldLabel.setText(getString(R.string.otp_has_sent_to_mobile) + userPhoneNumberInfo
                        + ". " + getString(R.string.please_enter_the_same_here_to_verify));
                action_left.setText(getString(R.string.action_cancel));
                action_left.setFocusable(true);
                action_right.setText(getString(R.string.action_done));
                resendButtonFocusability(false);
                action_voice_call.setVisibility(View.INVISIBLE);
                showProgress(false);

                currentMobileField.setText(userMobileNumber);
            }else if(signUpReferenceID != null){
                // Sign-up without a logged-in user: the number passed in "phone_number" is both
                // the masked value and the current number shown on the update panel.
                String userMobileNumber = userPhoneorEmail;
                int userMobileNumberLength = userMobileNumber.length();
                String userPhoneNumberInfo = userMobileNumberLength > 0 ? ((updatedMobileNumber != null && !updatedMobileNumber.isEmpty()) ? (" " + updatedMobileNumber.substring(0, 2) + "******" + updatedMobileNumber.substring(userMobileNumberLength - 2, userMobileNumberLength)) : (" " + userMobileNumber.substring(0, 2) + "******" + userMobileNumber.substring(userMobileNumberLength - 2, userMobileNumberLength)))
                        : "";

                otpFieldLabel.setText(getString(R.string.otp_has_sent_to_mobile) + userPhoneNumberInfo
                        + ". " + getString(R.string.please_enter_the_same_here_to_verify));
                action_left.setText(getString(R.string.action_cancel));
                action_left.setFocusable(true);
                action_right.setText(getString(R.string.action_done));
                resendButtonFocusability(false);
                action_voice_call.setVisibility(View.INVISIBLE);
                showProgress(false);

                currentMobileField.setText(userMobileNumber);
            }
        } else if (mScreenType.equals(ScreenType.EMAIL_VERIFY)) {
            // Email verification masks the logged-in user's email the same way, preferring
            // userPhoneorEmail when one was passed in the arguments.
            String userEmail = OttSDK.getInstance().getPreferenceManager().getLoggedUser().getEmail();
            int userEmailLength = userEmail.length();
            String userEmailInfo = userEmailLength > 0 ? ((userPhoneorEmail != null && !userPhoneorEmail.isEmpty()) ? (" " + userPhoneorEmail.substring(0, 2) + "******" + userPhoneorEmail.substring(userEmailLength - 2, userEmailLength)) : (" " + userEmail.substring(0, 2) + "******" + userEmail.substring(userEmailLength - 2, userEmailLength)))
                    : "";
            otpFieldLabel.setText(getString(R.string.otp_has_sent_to_email) + userEmailInfo + ". "
                    + getString(R.string.please_enter_the_same_here_to_verify));
            action_left.setText(getString(R.string.action_cancel));
            action_left.setFocusable(true);
            action_right.setText(getString(R.string.action_done));
            resendButtonFocusability(false);
            action_voice_call.setVisibility(View.INVISIBLE);
            showProgress(false);

            currentMobileField.setText(userEmail);
        }
    }

    /**
     * Method to setup listeners for view actions
     */
    private void setupListener() {
        // One shared click listener handles all six buttons by view id. The text watcher only
        // affects the new-number field.
        mobileNumberField.addTextChangedListener(mTextWatcher);
        action_re_send_otp.setOnClickListener(actionOnClickListener);
        action_voice_call.setOnClickListener(actionOnClickListener);
        action_left.setOnClickListener(actionOnClickListener);
        action_right.setOnClickListener(actionOnClickListener);
        action_change_mobile_number.setOnClickListener(actionOnClickListener);
        action_change_country_code.setOnClickListener(actionOnClickListener);
    }

    /**
     * TextWatcher to listen to text changes on edit-text text.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit hides the number-length error. The focused background is restored only
            // while the update-number panel is showing, so the OTP field's styling is left alone.
            mobileNumberErrorField.setVisibility(View.INVISIBLE);

            if (!(otpVerificationContainer.getVisibility() == View.VISIBLE))
                mobileNumberField.setBackgroundResource(R.drawable.text_field_background_focused);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * action buttons click listener
     */
    private View.OnClickListener actionOnClickListener = new View.OnClickListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Done acts on whichever panel is visible. On the OTP panel an empty code shows
                // the empty-field error and nothing is sent. On the update panel the number goes
                // through the length check before a code is requested for it.
                case R.id.action_right:
                    if (otpVerificationContainer.getVisibility() == View.VISIBLE) {
                        if (otpField.length() < 1) {
                            otpErrorField.setText(getString(R.string.errorEmptyField));
                            otpField.setBackgroundResource(R.drawable.text_field_background_error);
                            otpErrorField.setVisibility(View.VISIBLE);
                        } else {
                            otpField.setBackgroundResource(R.drawable.text_field_background_focused);
                            otpErrorField.setVisibility(View.INVISIBLE);
                            verifyOTP();
                        }
                    } else {
                        // Valid lengths come from integer resources and are inclusive at both
                        // ends. With a minimum of 7 and a maximum of 15, a 6-digit entry shows the
                        // error and a 7-digit entry is sent.
                        if (mobileNumberField.getText().length() <
                                mActivity.getResources().getInteger(R.integer.mobile_number_length_min) ||
                                mobileNumberField.getText().length() > mActivity
                                        .getResources().getInteger(R.integer.mobile_number_length_max)) {
                            mobileNumberErrorField.setVisibility(View.VISIBLE);
                            mobileNumberField.setBackgroundResource(R.drawable.text_field_background_error);

                            // The change-country button stays visible after a length error, so the
                            // user can pick a different dialing code.
                            action_change_country_code.setVisibility(View.VISIBLE);
                        } else {
                            mobileNumberField.setBackgroundResource(R.drawable.text_field_background_focused);
                            mobileNumberErrorField.setVisibility(View.INVISIBLE);
                            requestUpdateMobile();
                        }
                    }
                    break;
                case R.id.action_left:
                    // On the OTP panel Cancel forwards to the activity's back handling. On the
                    // update panel it abandons the new number, returns to the OTP panel and
                    // restarts the countdown for the code already sent. Cancel is then dimmed and
                    // made unfocusable there.
                    if (otpVerificationContainer.getVisibility() == View.VISIBLE) {
                        mActivity.onBackPressed();
                    } else {
                        otpTimer.setVisibility(View.VISIBLE);
                        otpCountDownTimer.start();

                        resendButtonFocusability(false);

                        action_change_country_code.setVisibility(View.GONE);
                        action_change_mobile_number.setVisibility(View.VISIBLE);
                        inputFieldHint.setText(getString(R.string.otpFieldhint));

                        updateMobileNumberContainer.setVisibility(View.GONE);
                        otpVerificationContainer.setVisibility(View.VISIBLE);

                        action_right.setText(getText(R.string.action_done));
                        action_left.setFocusable(false);
                        action_left.setTextColor(mActivity.getResources().getColor(R.color.us_black_35));
                    }
                    break;
                case R.id.action_re_send_otp:
                    // The countdown is cancelled before the limit check, so a press that hits the
                    // limit still stops the timer while resend stays enabled.
                    otpCountDownTimer.cancel();
                    try {
                        String resendOtpLimit = OttSDK.getInstance().getApplicationManager().getAppConfigurations()
                                .getResendOtpLimit();
                        if (resendOtpLimit != null && !resendOtpLimit.isEmpty()) {
                            // With a limit of "3", presses made when the count is 0, 1 and 2 each
                            // send a resend and add one. A fourth press finds count 3 and only
                            // shows the limit toast. With no limit configured, every press
                            // resends.
                            if (resendOTPCount >= Integer.parseInt(resendOtpLimit)) {
                                Toast.makeText(mActivity, "OTP limit has been exceeded. " +
                                                "Please try after sometime.", Toast.LENGTH_SHORT).show();
                            } else {
                                resendOTP();
                                resendOTPCount++;
                            }
                        } else {
                            resendOTP();
                            resendOTPCount++;
                        }
                    } catch (Exception e) {
                        resendOTP();
                        resendOTPCount++;
                    }
                    break;
                case R.id.action_change_mobile_number:
                    // Switches to the update-number panel. The countdown is stopped and its text
                    // cleared, and resend is disabled. Cancel is made focusable and white so the
                    // user can return to the OTP panel.
                    otpCountDownTimer.cancel();
                    otpTimer.setText("");

                    resendButtonFocusability(false);
                    action_left.setFocusable(true);
                    action_left.setTextColor(mActivity.getResources().getColor(R.color.white));

                    action_change_mobile_number.setVisibility(View.GONE);
                    action_change_country_code.setVisibility(View.VISIBLE);
                    otpVerificationContainer.setVisibility(View.GONE);
                    updateMobileNumberContainer.setVisibility(View.VISIBLE);
                    inputFieldHint.setText(getString(R.string.enter_your_new_mobile_number));
                    break;
                case R.id.action_change_country_code:
                    ((FragmentHelperActivity) mActivity).addFragment(ScreenType.SHOW_COUNTRIES, null);
                    break;
            }
        }
    };

    /**
     * This method is used to update and request an OTP for new details
     */
    private void requestUpdateMobile() {
        // Sends a NEW_MOBILE code to the stored dialing code followed by the typed digits. For
        // example "91" and "9876543210" make "919876543210". Nothing is recorded until the request
        // succeeds.
        showProgress(true);
        OttSDK.getInstance().getUserManager().generateOTP(preferenceUtils.getStringPreference(
                "pref_key_mobile_code") + mobileNumberField.getText().toString(),
                OTPType.NEW_MOBILE.getValue(), new UserManager.UserCallback<OTP>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(OTP otp) {
                        if (isAdded()) {
                            // The combined number is recomputed from the current preference and
                            // field text and kept in updatedMobileNumber. Later verification and
                            // any fresh request then use this number, not the profile one.
                            updatedMobileNumber = preferenceUtils.getStringPreference(
                                    "pref_key_mobile_code") +
                                    mobileNumberField.getText().toString();
                            int mobileNumberLength = updatedMobileNumber.length();
                            // Same two-plus-two mask as setupUI. For example "919876543210" shows
                            // " 91******10".
                            String phoneNumberInfo = mobileNumberLength > 0 ? " " + updatedMobileNumber.substring(0, 2) + "******" + updatedMobileNumber.substring(mobileNumberLength - 2, mobileNumberLength) : "";
                            otpFieldLabel.setText(getString(R.string.otp_has_sent_to_mobile) + phoneNumberInfo
                                    + ". " + getString(R.string.please_enter_the_same_here_to_verify));
                            // After a new code is sent, Cancel is dimmed and unfocusable while the
                            // OTP panel returns and the countdown restarts. Storing the new
                            // reference id lets resend target this request.
                            action_left.setFocusable(false);
                            action_left.setTextColor(mActivity.getResources().getColor(R.color.us_black_35));
                            action_change_country_code.setVisibility(View.GONE);
                            action_change_mobile_number.setVisibility(View.VISIBLE);
                            showProgress(false);

                            updateMobileNumberContainer.setVisibility(View.GONE);
                            otpVerificationContainer.setVisibility(View.VISIBLE);
                            otpTimer.setVisibility(View.VISIBLE);
                            otpCountDownTimer.start();
                            referenceID = otp.getReferenceId();
                        }
                    }

                    @Override
                    public void onFailure(com.yupptv.ottsdk.model.Error error) {
                        // On failure the update panel stays visible with the SDK message. Resend
                        // is enabled even though no countdown is running.
                        if (isAdded()) {
                            showProgress(false);

                            Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                            resendButtonFocusability(true);
                        }
                    }
                });
    }

    /**
     * This method is used to request an OTP for existing details
     */
    private void requestAnOTP() {
        // Resend is disabled before the request. It becomes available again either when the
        // countdown started on success finishes, or straight away on failure.
        showProgress(true);
        resendButtonFocusability(false);

        StringBuilder phoneNumberBuilder;
        // With no updated or passed-in number, the logged-in user's phone number is used. This
        // path needs a logged-in user when updatedMobileNumber is empty.
        if (updatedMobileNumber.isEmpty()) {
            User loggedUser = OttSDK.getInstance().getPreferenceManager().getLoggedUser();
            phoneNumberBuilder = new StringBuilder(loggedUser.getPhoneNumber());
        } else {
            phoneNumberBuilder = new StringBuilder(updatedMobileNumber);
        }

        // Only the first hyphen is removed. For example "91-98765-43210" becomes "9198765-43210".
        if (phoneNumberBuilder.indexOf("-") > -1)
            phoneNumberBuilder.deleteCharAt(phoneNumberBuilder.indexOf("-"));

        String otpType;
        try {
            // "login" in any case selects SIGNIN_OTP. Any other non-blank id selects SIGNUP_OTP.
            // Null or blank uses the screen type's own value. If any of these lookups throws, the
            // catch falls back to SIGNUP_OTP.
            otpType = ((signUpReferenceID != null && signUpReferenceID.trim().length() > 0) ?
                    (signUpReferenceID.equalsIgnoreCase("login") ? OTPType.SIGNIN_OTP  : OTPType.SIGNUP_OTP).getValue()
                    :  mScreenType.getValue());
        } catch (Exception e){
            otpType = OTPType.SIGNUP_OTP.getValue();
        }

        OttSDK.getInstance().getUserManager().generateOTP(phoneNumberBuilder.toString(),
                otpType, new UserManager.UserCallback<OTP>() {
                    @Override
                    public void onSuccess(OTP otp) {
                        // The SDK's message is shown as a toast, then the countdown starts. The
                        // reference id is kept so a later resend can reuse it.
                        if (isAdded()) {
                            showProgress(false);
                            Toast.makeText(mActivity, otp.getMessage(), Toast.LENGTH_SHORT).show();

                            otpTimer.setVisibility(View.VISIBLE);
                            otpCountDownTimer.start();

                            referenceID = otp.getReferenceId();
                        }
                    }

                    @Override
                    public void onFailure(com.yupptv.ottsdk.model.Error error) {
                        // Resend is enabled straight away on failure, so the user can retry
                        // without waiting for a countdown.
                        if (isAdded()) {
                            showProgress(false);
                            resendButtonFocusability(true);

                            Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * This method is used to verify the OTP
     */
    private void verifyOTP() {
        // The code text is parsed with Integer.parseInt before each SDK call. The length filter
        // and the numeric keyboard keep the field to the keyboard's digit labels.
        showProgress(true);
        if (mScreenType.equals(ScreenType.MOBILE_VERIFY)) {
            StringBuilder phoneNumberBuilder;
            // Builds the same hyphen-stripped number as requestAnOTP. It is used only by the plain
            // verifyMobileOTP path below.
            if (updatedMobileNumber.isEmpty()) {
                User loggedUser = OttSDK.getInstance().getPreferenceManager().getLoggedUser();
                phoneNumberBuilder = new StringBuilder(loggedUser.getPhoneNumber());
            } else {
                phoneNumberBuilder = new StringBuilder(updatedMobileNumber);
            }

            if (phoneNumberBuilder.indexOf("-") > -1)
                phoneNumberBuilder.deleteCharAt(phoneNumberBuilder.indexOf("-"));

            // A non-blank id selects one of two account flows, sign-in or registration. A null or
            // blank id falls through to verifying the number on an existing account.
            if(signUpReferenceID != null && signUpReferenceID.trim().length() > 0){
                if(signUpReferenceID.equalsIgnoreCase("login")){
                    // loginWithOTP is given updatedMobileNumber as stored, which for this path is
                    // the "phone_number" argument or a number entered through the update panel.
                    OttSDK.getInstance().getUserManager().loginWithOTP(updatedMobileNumber, Integer.parseInt(otpField.getText().toString()),
                            new UserManager.UserCallback<User>() {
                                @Override
                                public void onSuccess(User user) {
                                    if (isAdded()) {
                                        // Sets the reload flag in preferences so later screens
                                        // know to refresh their data after the sign-in.
                                        PreferenceUtils.instance(mActivity).setBooleanPreference("pref_key_reload_data", true);
                                        trackEvents("Sign_in_Success", true, user == null ? "" : user.getMessage(), AnalyticsUtils.ATTRIBUTE_VALUE_SOURCE_SIGNIN);
                                        // Status 1 counts as signed in. A transactional or
                                        // Packages-origin sign-in goes on to the subscription
                                        // check, and any other sign-in finishes the activity with
                                        // RESULT_OK. Any other status shows the user's message in
                                        // a failure popup.
                                        if (user.getStatus() == 1) {
                                            AnalyticsUtils.getInstance().trackLocalyticsEvent(ScreenType.SIGNIN_FORM, null, 0,
                                                    user, null, null, AnalyticsUtils.SCREEN_SOURCE_SIGN_IN);
                                            if (isTransactional || comingFrom.equalsIgnoreCase(ScreenType.Packages.getValue())) {
                                                checkSubscriptionAndNavigate(user);
                                            } else {
                                                mActivity.setResult(Activity.RESULT_OK);
                                                mActivity.finish();
                                            }
                                        } else {
                                            showProgress(false);
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("dialog_key_message", user.getMessage());
                                            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, map, null);
                                        }
                                        showProgress(false);
                                    }
                                }

                                @Override
                                public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                    if (isAdded()) {
                                        showProgress(false);
                                        trackEvents("Sign_in_Failure", false, error.getMessage(), AnalyticsUtils.ATTRIBUTE_VALUE_SOURCE_SIGNIN);
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("dialog_key_message", error.getMessage());
                                        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, map, new DialogListener() {
                                            @Override
                                            public void onButtonClicked(Button btn) {

                                            }

                                            @Override
                                            public void onDismiss() {

                                            }
                                        });
                                    }
                                }
                            });
                } else{
                    // A sign-up reference that is not numeric is sent as -1 instead of throwing.
                    // For example "1024" gives 1024 and "abc" gives -1.
                    int referenceId;
                    try {
                        referenceId = Integer.parseInt(signUpReferenceID);
                    } catch (NumberFormatException e) {
                        referenceId = -1;
                    }
                    OttSDK.getInstance().getUserManager().registerUserWithOtp(referenceId, Integer.parseInt(otpField.getText().toString()),
                            new UserManager.UserCallback<User>() {
                                @Override
                                public void onSuccess(User user) {
                                    if (isAdded()) {
                                        AnalyticsUtils.getInstance().trackLocalyticsEvent(ScreenType.MOBILE_VERIFY, null, 0,
                                                null, null, AnalyticsUtils.EVENT_OTP_SUCCESS, null);

                                        trackEvents("Sign_up_Success", true, user == null ? "" : user.getMessage(), AnalyticsUtils.ATTRIBUTE_VALUE_SOURCE_SIGNUP);
                                        //This boolean is to navigate dashboard instead of package Card
                                        boolean navigateFlag = true;
                                        // Scans the activity's fragments. If a package landing or
                                        // player fragment is already present, the success dialog
                                        // is skipped and the transactional or home branch runs
                                        // instead.
                                        List<Fragment> mfragmentlist = getActivity().getSupportFragmentManager().getFragments();
                                        for(Fragment f : mfragmentlist){
                                            OttCLog.e(TAG, "f" + f);
                                            if (f instanceof PackageLandingFragment || f instanceof ExoPlayerFragmentNew) {
                                                navigateFlag = false;
                                                break;
                                            }
                                        }

                                        // Plain sign-up with no package or player fragment present
                                        // shows a non-cancelable success dialog. Its button goes
                                        // home and finishes the activity.
                                        if(!isTransactional && !comingFrom.equalsIgnoreCase(ScreenType.Packages.getValue()) && navigateFlag){
                                            String freeTrailDescription = null;
                                            try {
                                                freeTrailDescription = OttSDK.getInstance().getApplicationManager().getAppConfigurations().getSignupFreeTrailDescription();
                                            } catch (Exception e) {
                                            }
                                            HashMap<String, String> map = new HashMap<>();
                                            // A configured free-trial description becomes the
                                            // dialog sub-heading. A null or blank one, or a lookup
                                            // that throws, gives an empty sub-heading.
                                            if (freeTrailDescription != null && !freeTrailDescription.equalsIgnoreCase("")) {
                                                map.put("dialog_key_payment_sub_heading", freeTrailDescription);
                                            } else {
                                                map.put("dialog_key_payment_sub_heading", "");
                                            }
                                            map.put("dialog_key_set_cancelable", "false");
                                            map.put("dialog_key_payment_heading", getString(R.string.your_account_is_successfully_created));
                                            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_INFO_SIGN_UP_SUCCESS_MESSAGE, map, new DialogListener() {
                                                @Override
                                                public void onButtonClicked(Button button) {
                                                    NavigationUtils.navigateToHome(getActivity());
                                                    mActivity.finish();
                                                }

                                                @Override
                                                public void onDismiss() {

                                                }
                                            });
                                        }else {
                                            // When a package or player fragment is present, the
                                            // first matching case wins: package-dialog screen type
                                            // finishes, then transactional or Packages origin
                                            // checks the subscription (or finishes if the user is
                                            // null), otherwise it goes home.
                                            if(mScreenType.equals(ScreenType.SIGNUP_PACKAGE_DIALOG)){
                                                mActivity.finish();
                                            }else if(isTransactional || comingFrom.equalsIgnoreCase(ScreenType.Packages.getValue())) {
                                                if (user != null)
                                                    checkSubscriptionAndNavigate(user);
                                                else
                                                    mActivity.finish();
                                            } else {
                                                NavigationUtils.navigateToHome(getActivity());
                                                mActivity.finish();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                    if (isAdded()) {
                                        showProgress(false);
                                        trackEvents("Sign_up_Failure", false, error.getMessage(), AnalyticsUtils.ATTRIBUTE_VALUE_SOURCE_SIGNUP);
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("dialog_key_message", error.getMessage());
                                        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, map, null);
                                    }
                                }
                            });
                }
            }else{
                // Verification on an existing account sends the hyphen-stripped number and the
                // parsed code. On success the user profile is fetched before any navigation
                // decision.
                OttSDK.getInstance().getUserManager().verifyMobileOTP(phoneNumberBuilder.toString(),
                        Integer.parseInt( otpField.getText().toString()),
                        new UserManager.UserCallback<String>() {
                            @Override
                            public void onSuccess(final String message) {
                                if (isAdded()) {
                                    // The profile is fetched again so that
                                    // checkSubscriptionAndNavigate sees the user's current package
                                    // list. The verify message is held and shown only after this
                                    // second call succeeds.
                                    OttSDK.getInstance().getUserManager().getUserInfo(new UserManager.UserCallback<User>() {
                                        @Override
                                        public void onSuccess(final User user) {
                                            if (!isAdded()) return;
                                            showProgress(false);
                                            AnalyticsUtils.getInstance().trackLocalyticsEvent(ScreenType.MOBILE_VERIFY, null, 0,
                                                    null, null, AnalyticsUtils.EVENT_OTP_SUCCESS, null);
                                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                                            // This boolean is to navigate to dashboard instead of package list
                                            boolean navigateFlag = true;
                                            List<Fragment> mfragmentlist = getActivity().getSupportFragmentManager().getFragments();
                                            for(Fragment f : mfragmentlist){

                                                if (f instanceof PackageLandingFragment || f instanceof ExoPlayerFragmentNew) {
                                                    navigateFlag = false;
                                                    break;
                                                }
                                            }

                                            // Same three-way choice as the sign-up path: success
                                            // dialog, subscription check, or home. The progress
                                            // indicator is already hidden before any of them.
                                            if(!isTransactional && !comingFrom.equalsIgnoreCase(ScreenType.Packages.getValue()) && navigateFlag){
                                                String freeTrailDescription = null;
                                                try {
                                                    freeTrailDescription = OttSDK.getInstance().getApplicationManager().getAppConfigurations().getSignupFreeTrailDescription();
                                                } catch (Exception e) {
                                                }
                                                HashMap<String, String> map = new HashMap<>();
                                                if (freeTrailDescription != null && !freeTrailDescription.equalsIgnoreCase("")) {
                                                    map.put("dialog_key_payment_sub_heading", freeTrailDescription);
                                                } else {
                                                    map.put("dialog_key_payment_sub_heading", "");
                                                }
                                                map.put("dialog_key_set_cancelable", "false");
                                                map.put("dialog_key_payment_heading", getString(R.string.your_account_is_successfully_created));
                                                NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_INFO_SIGN_UP_SUCCESS_MESSAGE, map, new DialogListener() {
                                                    @Override
                                                    public void onButtonClicked(Button button) {
                                                        NavigationUtils.navigateToHome(getActivity());
                                                        mActivity.finish();
                                                    }

                                                    @Override
                                                    public void onDismiss() {

                                                    }
                                                });
                                            }else if(isTransactional || comingFrom.equalsIgnoreCase(ScreenType.Packages.getValue())){
                                                checkSubscriptionAndNavigate(user);
                                            } else  {
                                                OttCLog.e(TAG, "#verifyMobileOTP: else case");
                                                NavigationUtils.navigateToHome(getActivity());
                                                mActivity.finish();
                                            }
                                        }

                                        @Override
                                        public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                            if (isAdded()) {
                                                showProgress(false);
                                                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                if (isAdded()) {
                                    showProgress(false);
                                    Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        } else if (mScreenType.equals(ScreenType.EMAIL_VERIFY)) {
            // Email verification sends userPhoneorEmail with the parsed code. On success,
            // transactional or Packages-origin flows go straight to order summary with no package
            // check, and all others go home.
            OttSDK.getInstance().getUserManager().verifyEmailOTP(userPhoneorEmail, Integer.parseInt(otpField.getText().
                            toString()),
                    new UserManager.UserCallback<String>() {
                        @Override
                        public void onSuccess(final String message) {
                            if (isAdded()) {
                                showProgress(false);
                                AnalyticsUtils.getInstance().trackLocalyticsEvent(mScreenType, null, 0, null, null, AnalyticsUtils.EVENT_OTP_SUCCESS, null);
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                if(isTransactional || comingFrom.equalsIgnoreCase(ScreenType.Packages.getValue())){
                                    navigateToOrderSummary();
                                }else {
                                    NavigationUtils.navigateToHome(getActivity());
                                    mActivity.finish();
                                }
                            }
                        }

                        @Override
                        public void onFailure(com.yupptv.ottsdk.model.Error error) {
                            if (isAdded()) {
                                showProgress(false);
                                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }

    /**
     * Resend the OTP by making an API call to get fresh OTP
     */

    private void resendOTP() {
        // Resend is disabled and progress shown before the request, so repeated presses cannot
        // start parallel calls. Without a stored reference id, the whole requestAnOTP flow runs
        // instead.
        showProgress(true);
        resendButtonFocusability(false);
        if (referenceID == null) {
            requestAnOTP();
            return;
        }
        // The reference id is widened to long for the SDK. On success the countdown restarts and
        // the response text is shown. On failure resend is enabled again.
        OttSDK.getInstance().getUserManager().resendOTP((long) referenceID.intValue(), new UserManager.UserCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (isAdded()) {
                    showProgress(false);
                    Toast.makeText(mActivity, response, Toast.LENGTH_SHORT).show();

                    otpTimer.setVisibility(View.VISIBLE);
                    otpCountDownTimer.start();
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
     * THis call back will return the key which is clicked.
     *
     * @param key
     */
    @Override
    public void onKeyClick(Keyboard.Key key) {
        // Code -5 is the Android Keyboard delete key code. The visible panel decides the target
        // field: the OTP field while the OTP panel shows, otherwise the new-number field.
        if (key.codes[0] == -5) {
            if (!(otpVerificationContainer.getVisibility() == View.VISIBLE))
                deleteCharacter(mobileNumberField);
            else
                deleteCharacter(otpField);
        } else {
            // Any other key appends its label, not its code, so the keyboard's labels must be the
            // digits to be entered.
            if (!(otpVerificationContainer.getVisibility() == View.VISIBLE))
                setText(mobileNumberField, key.label);
            else
                setText(otpField, key.label);
        }
    }

    /**
     * This will set the text to text view when user clicks any key
     *
     * @param editText
     * @param text
     */

    @SuppressLint("SetTextI18n")
    private void setText(TextView editText, CharSequence text) {
        // Rebuilds the whole text with the label appended, for example "12" plus "3" gives "123".
        // Going through setText is what lets the OTP length filter trim the result.
        editText.setText(editText.getText().toString() + text);
    }

    /**
     * This will remove the character from the text view.
     *
     * @param editText
     */
    private void deleteCharacter(TextView editText) {
        // Drops the last character, so "123" becomes "12". Empty text is left unchanged, so delete
        // on an empty field has no effect.
        String value = editText.getText().toString();

        if (value.length() > 0) {
            value = value.substring(0, value.length() - 1);
            editText.setText(value);
        }
    }

    /**
     * This method will track signup sign in events
     *
     * @param eventValue
     * @param eventCategory
     * @param eventLabel
     * @param source_value
     */

    private void trackEvents(String eventValue, boolean eventCategory, String eventLabel, String source_value) {
        // Every event is recorded under the SIGNIN screen type with the user attribute built from
        // userPhoneorEmail. Any exception from analytics is swallowed so it cannot interrupt the
        // sign-in or sign-up callbacks.
        try {
            AnalyticsUtils.getInstance().trackAnalyticsEvent(ScreenType.SIGNIN, null, null, null, eventValue, source_value,
                    AnalyticsUtils.getUserTypeAttribute(userPhoneorEmail, eventCategory, eventLabel));
        } catch (Exception ex) {
        }
    }

    /**
     * Only a sign-up reference id (non-blank, not "login") takes the first branch. There, plain
     * sign-up with no package or player fragment asks for confirmation. A non-transactional flow
     * with such a fragment goes home. Transactional or Packages-origin flows just finish. All
     * other cases go to showBasedONFlagPopUp.
     */
    public void onBackPressed() {
        if(signUpReferenceID != null && (!signUpReferenceID.equalsIgnoreCase("login"))
                && signUpReferenceID.trim().length() > 0){
            boolean navigateFlag = true;
            List<Fragment> mfragmentlist = getActivity().getSupportFragmentManager().getFragments();
            for(Fragment f : mfragmentlist){
                if (f instanceof PackageLandingFragment || f instanceof ExoPlayerFragmentNew) {
                    navigateFlag = false;
                    break;
                }
            }
            if(!isTransactional && !comingFrom.equalsIgnoreCase(ScreenType.Packages.getValue()) && navigateFlag){
                showLeavePopUp();
            }else if(!isTransactional && !comingFrom.equalsIgnoreCase(ScreenType.Packages.getValue())  && !navigateFlag){
                NavigationUtils.navigateToHome(getActivity());
                getActivity().finish();
            }else {
                getActivity().finish();
            }
        }else {
            showBasedONFlagPopUp();
        }
    }

    /**
     * Uses the same fragment scan and conditions as the success paths. A plain flow with no
     * package or player fragment shows the non-cancelable "account created" dialog. With such a
     * fragment it goes home. Transactional or Packages-origin flows just finish.
     */
    private void showBasedONFlagPopUp() {
        boolean navigateFlag = true;
        List<Fragment> mfragmentlist = getActivity().getSupportFragmentManager().getFragments();
        for(Fragment f : mfragmentlist){
            if (f instanceof PackageLandingFragment || f instanceof ExoPlayerFragmentNew) {
                navigateFlag = false;
                break;
            }
        }

        if(!isTransactional && !comingFrom.equalsIgnoreCase(ScreenType.Packages.getValue()) && navigateFlag){
            String freeTrailDescription = null;
            try {
                freeTrailDescription = OttSDK.getInstance().getApplicationManager().getAppConfigurations().getSignupFreeTrailDescription();
            } catch (Exception e) {
            }
            HashMap<String, String> map = new HashMap<>();
            if (freeTrailDescription != null && !freeTrailDescription.equalsIgnoreCase("")) {
                map.put("dialog_key_payment_sub_heading", freeTrailDescription);
            } else {
                map.put("dialog_key_payment_sub_heading", "");
            }
            map.put("dialog_key_set_cancelable", "false");
            map.put("dialog_key_payment_heading", getString(R.string.your_account_is_successfully_created));
            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_INFO_SIGN_UP_SUCCESS_MESSAGE, map, new DialogListener() {
                @Override
                public void onButtonClicked(Button button) {
                    // The header and main layout are hidden and progress is shown before leaving,
                    // so the form is not shown again while home launches.
                    headerLayout.setVisibility(View.GONE);
                    mainRelativeLayout.setVisibility(View.GONE);
                    showProgress(true);
                    NavigationUtils.navigateToHome(getActivity());
                    mActivity.finish();

                }

                @Override
                public void onDismiss() {

                }
            });
        }else if (!isTransactional && !comingFrom.equalsIgnoreCase(ScreenType.Packages.getValue())  && !navigateFlag){
            NavigationUtils.navigateToHome(getActivity());
            mActivity.finish();
        }else {
            mActivity.finish();
        }
    }

    /**
     * Asks for confirmation before leaving sign-up. Only the leave button navigates home and
     * finishes. The stay button's click returns without doing anything.
     */
    private void showLeavePopUp() {
        HashMap<String, String> map = new HashMap<>();
        map.put("dialog_key_message", "Are You sure you want to leave this page ?");
        map.put("dialog_key_action_label", getString(R.string.leave));
        map.put("dialog_key_action_label2", getString(R.string.stay));
        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_POPUP_MESSAGE, map, new DialogListener() {
            @Override
            public void onButtonClicked(Button button) {
                // Buttons are told apart by their tag, compared with the localized "leave" string
                // in any case.
                String tag = (String) button.getTag();
                if(tag.equalsIgnoreCase(getString(R.string.leave))){
                    NavigationUtils.navigateToHome(getActivity());
                    getActivity().finish();
                }
            }
            @Override
            public void onDismiss() {
            }
        });
    }

    private void checkSubscriptionAndNavigate(User user){
        // Looks for the package chosen before sign-in among the user's packages, comparing master
        // pack ids. A null package list counts as zero packages, and a null selected item never
        // matches.
        PackageCustom selectedItem = bundle.getParcelable("package_selected_item");
        int packCount = 0;
        boolean packageExist = false;
        if(user.getPackages() != null){
            packCount = user.getPackages().size();
        }

        for(int i = 0; i < packCount; i++) {
            if(selectedItem != null && user.getPackages().get(i) != null
                    && user.getPackages().get(i).getMasterPackId() != null){
                if (selectedItem.getPackageMasterId().equals(user.getPackages().get(i).getMasterPackId())) {
                    packageExist = true;
                }
            }
        }
        // An owned package finishes the activity with RESULT_OK. If no package matches, including
        // when no package was selected, the user goes to order summary to buy it.
        if(!packageExist){
            navigateToOrderSummary();
        }else {
            getActivity().setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

    private void navigateToOrderSummary(){
        // Copies the package, payment-gateway, free-trial and target-path values from the original
        // arguments into a new bundle. A missing key is copied as null.
        Bundle bundle1 = new Bundle();
        bundle1.putString("target_path", bundle.getString("target_path"));
        bundle1.putBoolean("is_transactional", isTransactional);
        bundle1.putParcelable("package_selected", bundle.getParcelable("package_selected"));
        bundle1.putParcelable("package_selected_item", bundle.getParcelable("package_selected_item"));
        bundle1.putParcelableArrayList("package_all_payment_getway", bundle.getParcelableArrayList("package_all_payment_getway"));
        bundle1.putString("free_trail", bundle.getString("free_trail"));
        bundle1.putString("free_trail_display", bundle.getString("free_trail_display"));

        ((FragmentHelperActivity) mActivity).addFragment(ScreenType.ORDER_SUMMARY, bundle1);
        // RESULT_OK is set but the activity is not finished, so the order summary fragment added
        // above stays on screen.
        mActivity.setResult(Activity.RESULT_OK);
    }
}
