/*
 * Runs a two-step password reset screen that is driven only by on-screen keyboards. In the first
 * step the user types a mobile number or an email, and an OTP is requested through OttSDK; for a
 * mobile number the stored ISD code is put in front. In the second step the user types the OTP,
 * the new password and the same password again, and these are sent to updatePassword. The current
 * step is never kept in a variable: switchFocus shows and hides containers and focus indicators,
 * and the click handler, text watcher, validation and key handler all read those visibilities to
 * find the active field. The reference ID from a successful OTP request is kept for resend calls,
 * and one countdown timer built in setupUI is restarted after each successful request.
 */
package com.evvatec.tvapp.ui.fragment.signin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.OTPType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.activity.FragmentHelperActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.evvatec.tvapp.util.UiUtils;
import com.evvatec.tvapp.util.Utils;
import com.yupptv.keyboard.KeyboardHelper;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Preferences.PreferenceManager;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.Country;
import com.yupptv.ottsdk.model.OTP;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * This Class has business logic and UI Elements of Screen
 * where User can reset forgotten password
 */
public class ForgotPasswordFragment extends BaseFragment implements KeyboardHelper.OnKeyClickListener {

    /**
     * The four input states that switchFocus accepts: the first-step mobile or email field, then
     * OTP, new password and re-entered password in the second step.
     */
    private final int REQUEST_FOCUS_ENTER_EMAIL_OR_MOBILE = 1, REQUEST_FOCUS_ENTER_OTP = 2
            , REQUEST_FOCUS_ENTER_PASSWORD = 3, REQUEST_FOCUS_RE_ENTER_PASSWORD = 4;
    // 'otp_request_type' The type of OTP request, 11 for mobile number, 12 for email.
    private final int GENERATE_OTP_FOR_MOBILE_NUMBER = 11, GENERATE_OTP_FOR_EMAIL = 12;
    /**
     * The colours and keyboard height are filled in onAttach. otp_request_type starts as email,
     * but setupUI sets it to mobile. resendOTPCount counts resend taps and is compared with the
     * configured limit. otpTimerTime is in milliseconds, 60000 by default, and setupUI replaces it
     * with the configured number of seconds times 1000.
     */
    private int COLOR_FOCUSED, COLOR_NORMAL, otp_request_type = GENERATE_OTP_FOR_EMAIL, resendOTPCount = 0,
            otpTimerTime = 60000, keyboardLayoutHeightWithoutEmailKeyboard;
    private Activity mActivity;
    private Resources mResources;
    private Typeface passwordFieldTypeFace;
    private AppCompatImageView countryFlagIcon, otpFocusIndicator, passwordFocusIndicator, reEnterPasswordFocusIndicator;
    private TextView fragment_sub_heading, countryMobileCode, firstInputField, firstInputErrorField, otpFieldLabel,
            otpErrorField, otpField, passwordFieldLabel, passwordErrorField, passwordField, reEnterPasswordFieldLabel,
            reEnterPasswordField, reEnterPasswordErrorField, inputFieldHint;
    private LinearLayout firstStepContainer, secondStepContainer, show_password_checkbox_container;
    /**
     * Kept so that the keyboard container height can be set again in switchFocus without looking
     * the view up.
     */
    private RelativeLayout.LayoutParams keyboardLayoutLayoutParams;
    private LinearLayout keyboardView;
    /**
     * Only one of the two keyboards is attached to keyboardView at a time; switchFocus removes all
     * children and adds the one the current field needs.
     */
    private RecyclerView numericKeyboard, qwertyKeyboard;        // different types of Keyboard layouts.
    private RelativeLayout countryCodeContainer;
    private View view;
    private Button action_left, action_right, action_change_country_code, action_re_send_otp, action_voice_call;
    private CheckBox show_password_checkbox;
    /**
     * Set from the OTP response in requestOTP's success callback. resendOTP unboxes it, so a
     * successful generateOTP must come before any resend.
     */
    private Integer referenceID;
    /**
     * The fragment-level preference helper; getCountryList writes pref_key_mobile_code through it,
     * and onClick reads that code to build the mobile identifier.
     */
    private PreferenceUtils preferenceUtils;
    /**
     * Created once in setupUI, started again after each successful generate or resend, and
     * cancelled when the user moves back, on final submit and in onDestroyView.
     */
    private CountDownTimer otpCountDownTimer;
    /**
     * Taken from firstInputField when Next is pressed in the first step. Later steps reuse it to
     * build the identifier, and switchFocus writes it back into the field when the user returns to
     * the first step.
     */
    private String enteredEmailOrMobile;

    /**
     * Caches the activity, resources, the two label colours and the keyboard height before any
     * view exists, because setupFragment and switchFocus read these fields.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mResources = getResources();
        preferenceUtils = PreferenceUtils.instance(mActivity);
        // getDimension returns pixels as a float; the cast drops the fraction.
        keyboardLayoutHeightWithoutEmailKeyboard = (int) mActivity.getResources()
                .getDimension(R.dimen.keyboard_background_image_height);
        COLOR_FOCUSED = mResources.getColor(R.color.header_edit_text_color_focused);
        COLOR_NORMAL = mResources.getColor(R.color.header_edit_text_color_normal);
    }

    /**
     * Reads the country again each time the fragment resumes, so a country picked on the country
     * list screen shows up here. It also makes the root view visible again after the
     * change-country action hid it.
     */
    @Override
    public void onResume() {
        super.onResume();
        getCountryList();
        Objects.requireNonNull(getView()).setVisibility(View.VISIBLE);
    }

    /**
     * The inflated root is kept in a field because onActivityCreated passes it to setupFragment.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        return view;
    }

    /**
     * Order matters: setupFragment looks up every view, setupUI then configures them and calls
     * switchFocus, which uses most of them, and only after that setupListener attaches the
     * watchers and click handlers.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupFragment(view);
        setupUI();
        setupListener();
    }

    /**
     * Finds every view the screen uses and builds both keyboards. Only the numeric one is attached
     * at first, because the first step starts with a mobile number.
     */
    private void setupFragment(View view) {

        initBasicViews(view);
        setOnKeyClickListener(this);

        fragment_sub_heading = view.findViewById(R.id.fragment_sub_heading);
        inputFieldHint = view.findViewById(R.id.inputFieldHint);

        action_left = view.findViewById(R.id.action_left);
        action_right = view.findViewById(R.id.action_right);

        View keyboardLayout = view.findViewById(R.id.keyboardLayout);  //Both numericKeyboard and qwertyKeyboard
        keyboardLayout.setBackground(VectorDrawableCompat.create(getResources(), R.drawable.background_keyboard_container, null));

        keyboardLayoutLayoutParams = (RelativeLayout.LayoutParams) keyboardLayout.getLayoutParams();  //To change the height of Keyboard
        keyboardView = view.findViewById(R.id.keyboardView);

        // 2 requests the alphanumeric keyboard, 1 the numeric one
        qwertyKeyboard = UiUtils.getKeyBoardHelperWithCustomKeyBoardColors(mActivity, this).requestKeyboard(2);
        // Each keyboard comes from its own helper instance, and both get this fragment as their
        // listener.
        numericKeyboard = UiUtils.getKeyBoardHelperWithCustomKeyBoardColors(mActivity, this).requestKeyboard(1);
        keyboardView.addView(numericKeyboard);

        // Starting height for the keyboard container, taken from the dimension read in onAttach;
        // the OTP state sets the same value again.
        keyboardLayoutLayoutParams.height = keyboardLayoutHeightWithoutEmailKeyboard;

        action_change_country_code = view.findViewById(R.id.action_change_country_code);

        action_re_send_otp = view.findViewById(R.id.action_re_send_otp);

        action_voice_call = view.findViewById(R.id.action_voice_call);

        firstStepContainer = view.findViewById(R.id.firstStepContainer);
        secondStepContainer = view.findViewById(R.id.secondStepContainer);

        countryFlagIcon = view.findViewById(R.id.countryFlagIcon);

        countryCodeContainer = view.findViewById(R.id.countryCodeContainer);
        countryCodeContainer.setBackground(VectorDrawableCompat.create(getResources(), R.drawable.bg_country_code, null));

        countryMobileCode = view.findViewById(R.id.countryMobileCode);

        firstInputField = view.findViewById(R.id.firstInputField);
        firstInputErrorField = view.findViewById(R.id.firstInputErrorField);

        otpFocusIndicator = view.findViewById(R.id.otpFocusIndicator);
        otpFieldLabel = view.findViewById(R.id.otpFieldLabel);
        otpField = view.findViewById(R.id.otpField);
        otpErrorField = view.findViewById(R.id.otpErrorField);

        passwordFocusIndicator = view.findViewById(R.id.passwordFocusIndicator);
        passwordFieldLabel = view.findViewById(R.id.passwordFieldLabel);
        passwordField = view.findViewById(R.id.passwordField);
        passwordErrorField = view.findViewById(R.id.passwordErrorField);

        reEnterPasswordFocusIndicator = view.findViewById(R.id.reEnterPasswordFocusIndicator);
        reEnterPasswordFieldLabel = view.findViewById(R.id.reEnterPasswordFieldLabel);
        reEnterPasswordField = view.findViewById(R.id.reEnterPasswordField);
        reEnterPasswordErrorField = view.findViewById(R.id.reEnterPasswordErrorField);
        show_password_checkbox_container = view.findViewById(R.id.show_password_checkbox_container);

        show_password_checkbox = view.findViewById(R.id.show_password_checkbox);
        // The original typeface is captured before any input type change, so that the
        // show-password listener can put it back after each setInputType call.
        passwordFieldTypeFace = passwordField.getTypeface();
    }

    /**
     * Chooses the country whose ISD code is put in front of mobile numbers. A stored country name
     * or code is used if it is non-empty; otherwise the device location value is used, and any
     * exception from the location getters leaves an empty string. The chosen country's ISD code is
     * saved, shown with a "+" in front, and its flag is loaded with Glide.
     */
    @SuppressLint("SetTextI18n")
    private void getCountryList() {
        OttSDK ottSDK = OttSDK.getInstance();
        if (ottSDK != null) {
            PreferenceManager preferenceManager = ottSDK.getPreferenceManager();
            if (preferenceManager != null) {
                // This local shadows the field of the same name. Reads in this method use the
                // local, and the write below uses the field.
                PreferenceUtils preferenceUtils = PreferenceUtils.instance(mActivity);
                List<Country> countryList = preferenceManager.getCountriesList();
                String currentConuntry = "";
                try {
                    currentConuntry = preferenceManager.getLocationCountryName();
                } catch (Exception ignored) {
                }
                String countryCode = "";
                try {
                    countryCode = preferenceManager.getLocationCountryCode();
                } catch (Exception ignored) {
                }
                // Name and code are resolved separately: a stored name with an empty stored code
                // sends the stored name together with the location code to
                // Utils.getCountryObjectIndex.
                Country country = countryList.get(Utils.getCountryObjectIndex(countryList,
                        preferenceUtils.getStringPreference("pref_key_country_name").isEmpty() ?
                                currentConuntry : preferenceUtils.getStringPreference("pref_key_country_name"),
                        preferenceUtils.getStringPreference("pref_key_country_code").isEmpty() ?
                                countryCode : preferenceUtils.getStringPreference("pref_key_country_code")));
                // Stored without the "+": an ISD code of 44 is saved as "44", shown as "+44", and
                // later a typed number "7000" becomes the identifier "447000".
                this.preferenceUtils.setStringPreference("pref_key_mobile_code", "" + country.getIsdCode());
                countryMobileCode.setText("+" + country.getIsdCode());
                Glide.with(mActivity).load(country.getIconUrl()).into(countryFlagIcon);
            }
        }
    }

    /**
     * Puts the screen into its first-step mobile state, limits the OTP field length, and builds
     * the resend countdown timer from the configured delay.
     */
    private void setupUI() {
        // The maximum OTP length comes from the app configuration as a string and is parsed with
        // Integer.valueOf, so the configured value must be numeric.
        otpField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer
                .valueOf(OttSDK.getInstance().getApplicationManager().getAppConfigurations().getMaxOTPLength()))});
        numericKeyboard.requestFocus();
        inputFieldHint.setText(getString(R.string.enter_your_mobile));
        // Always selects mobile input here, so the first step starts with the country code row
        // visible.
        otp_request_type = GENERATE_OTP_FOR_MOBILE_NUMBER;
        countryCodeContainer.setVisibility(View.VISIBLE);
        action_change_country_code.setVisibility(View.VISIBLE);
        firstInputErrorField.setVisibility(View.INVISIBLE);
        secondStepContainer.setVisibility(View.GONE);
        otpErrorField.setVisibility(View.INVISIBLE);
        passwordErrorField.setVisibility(View.INVISIBLE);
        reEnterPasswordErrorField.setVisibility(View.INVISIBLE);
        action_re_send_otp.setVisibility(View.GONE);
        action_voice_call.setVisibility(View.GONE);
        switchFocus(REQUEST_FOCUS_ENTER_EMAIL_OR_MOBILE);
        show_password_checkbox_container.setVisibility(View.GONE);
        // The configured resend delay is in seconds: "30" gives 30000 ms. A null or empty value
        // keeps 60000, and a value that will not parse is caught, which also keeps the existing
        // time.
        try {
            String resendOtpTimer = OttSDK.getInstance().getApplicationManager().getAppConfigurations().getEnableOtpResendBtnIn();
            if (resendOtpTimer != null && !resendOtpTimer.isEmpty()) {
                otpTimerTime = Integer.parseInt(resendOtpTimer) * 1000;
            }
        } catch (Exception ignored) {
        }
        // Ticks once a second. The timer object is built once and reused, and each start() counts
        // down the full otpTimerTime again.
        otpCountDownTimer = new CountDownTimer(otpTimerTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 45000 ms shows as "00:45", 7000 ms as "00:07" and 90000 ms as
                // "01:30".
                int secondsRemaining = (int) millisUntilFinished / 1000;
                int minutes = secondsRemaining / 60;
                secondsRemaining = secondsRemaining % 60;
                // Minutes are zero-padded only below 10, so a delay of 100 minutes or more shows
                // three digits.
                String minutesText = minutes < 10 ? "0" + minutes : "" + minutes;
                String timer;
                if (secondsRemaining < 10) {
                    timer = (minutesText + ":0" + secondsRemaining);
                } else {
                    timer = (minutesText + ":" + secondsRemaining);
                }
                action_re_send_otp.setText(timer);
            }

            @Override
            public void onFinish() {
                // Restores the resend label and makes the button focusable again. onClick also
                // calls this directly after cancel() so the button is reset at once when the user
                // leaves the OTP field.
                action_re_send_otp.setText(getString(R.string.resendOTP));
                action_re_send_otp.setFocusable(true);
            }
        };
        ((FragmentHelperActivity) mActivity).hideProgressBar();
    }

    /**
     * One text watcher is shared by all four input fields, and one click listener handles all five
     * buttons by switching on the view id.
     */
    private void setupListener() {
        firstInputField.addTextChangedListener(mTextWatcher);
        otpField.addTextChangedListener(mTextWatcher);
        passwordField.addTextChangedListener(mTextWatcher);
        reEnterPasswordField.addTextChangedListener(mTextWatcher);

        action_change_country_code.setOnClickListener(actionOnClickListener);
        action_re_send_otp.setOnClickListener(actionOnClickListener);
        action_voice_call.setOnClickListener(actionOnClickListener);

        action_left.setOnClickListener(actionOnClickListener);
        action_right.setOnClickListener(actionOnClickListener);
        // Switches both password fields together between the visible and hidden password
        // variations. The saved typeface is set again after each change because setInputType can
        // replace the font for password types.
        show_password_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordField.setTypeface(passwordFieldTypeFace);
                    reEnterPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    reEnterPasswordField.setTypeface(passwordFieldTypeFace);
                } else {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordField.setTypeface(passwordFieldTypeFace);
                    reEnterPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    reEnterPasswordField.setTypeface(passwordFieldTypeFace);
                }
            }
        });
    }

    //In accordance with current focus switches and handles the UI elements to show on Screen to get inputs from User
    private void switchFocus(int newFocus) {
        // Each case sets the hint, the keyboard, the highlighted field, its label colour and the
        // button labels for one state. The visibilities set here are what the rest of the fragment
        // reads to tell which field is active.
        switch (newFocus) {
            case REQUEST_FOCUS_ENTER_EMAIL_OR_MOBILE:
                fragment_sub_heading.setText(getString(R.string.otp_will_be_sent_to_id));
                // Puts back the value entered before, so pressing Previous from the OTP step keeps
                // the number. On the first call the value is still null, which TextView shows as
                // empty.
                firstInputField.setText(enteredEmailOrMobile);
                keyboardView.removeAllViews();
                keyboardView.addView(numericKeyboard);
                inputFieldHint.setText(getString(R.string.enter_your_mobile));
                secondStepContainer.setVisibility(View.GONE);
                firstStepContainer.setVisibility(View.VISIBLE);
                otpFocusIndicator.setVisibility(View.INVISIBLE);
                action_re_send_otp.setVisibility(View.INVISIBLE);
                action_voice_call.setVisibility(View.INVISIBLE);
                action_left.setText(getString(R.string.action_cancel));
                // The country code row is shown only for mobile input; the email type leaves its
                // visibility unchanged.
                if (otp_request_type == GENERATE_OTP_FOR_MOBILE_NUMBER) {
                    countryCodeContainer.setVisibility(View.VISIBLE);
                    action_change_country_code.setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_FOCUS_ENTER_OTP:
                action_re_send_otp.setVisibility(View.VISIBLE);
                show_password_checkbox_container.setVisibility(View.GONE);
                keyboardView.removeAllViews();
                keyboardView.addView(numericKeyboard);

                // Resets the keyboard height to the value used without the QWERTY keyboard when
                // the OTP step is entered.
                keyboardLayoutLayoutParams.height = keyboardLayoutHeightWithoutEmailKeyboard;

                inputFieldHint.setText(getString(R.string.enter_otp));

                otpField.setBackgroundResource(R.drawable.text_field_background_focused);
                passwordField.setBackgroundResource(R.drawable.text_field_background_normal);
                reEnterPasswordField.setBackgroundResource(R.drawable.text_field_background_normal);

                otpFieldLabel.setTextColor(COLOR_FOCUSED);
                passwordFieldLabel.setTextColor(COLOR_NORMAL);
                reEnterPasswordFieldLabel.setTextColor(COLOR_NORMAL);

                firstStepContainer.setVisibility(View.GONE);
                secondStepContainer.setVisibility(View.VISIBLE);

                otpFocusIndicator.setVisibility(View.VISIBLE);
                passwordFocusIndicator.setVisibility(View.INVISIBLE);
                reEnterPasswordFocusIndicator.setVisibility(View.INVISIBLE);

                action_change_country_code.setVisibility(View.GONE);
                action_re_send_otp.setVisibility(View.VISIBLE);
                action_left.setText(getString(R.string.action_previous));
                break;
            case REQUEST_FOCUS_ENTER_PASSWORD:
                action_re_send_otp.setVisibility(View.GONE);
                show_password_checkbox_container.setVisibility(View.VISIBLE);
                keyboardView.removeAllViews();
                // The new password can contain letters, so the QWERTY keyboard replaces the
                // numeric one. The left button keeps the Previous label set in the OTP state.
                keyboardView.addView(qwertyKeyboard);
                inputFieldHint.setText(getString(R.string.enter_your_new_password));
                otpField.setBackgroundResource(R.drawable.text_field_background_normal);
                passwordField.setBackgroundResource(R.drawable.text_field_background_focused);
                reEnterPasswordField.setBackgroundResource(R.drawable.text_field_background_normal);

                otpFieldLabel.setTextColor(COLOR_NORMAL);
                passwordFieldLabel.setTextColor(COLOR_FOCUSED);
                reEnterPasswordFieldLabel.setTextColor(COLOR_NORMAL);

                otpFocusIndicator.setVisibility(View.INVISIBLE);
                passwordFocusIndicator.setVisibility(View.VISIBLE);
                reEnterPasswordFocusIndicator.setVisibility(View.INVISIBLE);
                action_right.setText(R.string.action_next);
                break;
            case REQUEST_FOCUS_RE_ENTER_PASSWORD:
                inputFieldHint.setText(getString(R.string.enter_your_re_password));
                otpField.setBackgroundResource(R.drawable.text_field_background_normal);
                passwordField.setBackgroundResource(R.drawable.text_field_background_normal);
                reEnterPasswordField.setBackgroundResource(R.drawable.text_field_background_focused);

                otpFieldLabel.setTextColor(COLOR_NORMAL);
                passwordFieldLabel.setTextColor(COLOR_NORMAL);
                reEnterPasswordFieldLabel.setTextColor(COLOR_FOCUSED);

                otpFocusIndicator.setVisibility(View.INVISIBLE);
                passwordFocusIndicator.setVisibility(View.INVISIBLE);
                reEnterPasswordFocusIndicator.setVisibility(View.VISIBLE);
                // The right button becomes Done, and the next right-button press takes the
                // final-submit branch in onClick.
                action_right.setText(R.string.action_done);
                break;
            default:
                break;
        }
    }

    //onClick Listener for Buttons
    private View.OnClickListener actionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_right:
                    if (validateFields()) {
                        if (firstStepContainer.getVisibility() == View.VISIBLE) {
                            firstInputField.setBackgroundResource(R.drawable.text_field_background_normal);
                            enteredEmailOrMobile = firstInputField.getText().toString();
                            // An empty entry shows the error, though validateFields has already
                            // checked length or email format.
                            if (enteredEmailOrMobile.length() < 1) {
                                firstInputErrorField.setVisibility(View.VISIBLE);
                                firstInputField.setBackgroundResource(R.drawable.text_field_background_error);
                            } else {
                                String identifier;
                                if (otp_request_type == GENERATE_OTP_FOR_MOBILE_NUMBER) {
                                    identifier = preferenceUtils.getStringPreference("pref_key_mobile_code") + enteredEmailOrMobile;
                                } else {
                                    identifier = enteredEmailOrMobile;
                                }
                                // Moving to the OTP state happens in requestOTP's success
                                // callback, not here. The later fields are cleared so that a new
                                // request starts with blank inputs.
                                requestOTP(identifier);
                                firstInputErrorField.setVisibility(View.INVISIBLE);
                                otpField.setText("");
                                passwordField.setText("");
                                reEnterPasswordField.setText("");
                            }
                        } else if (otpFocusIndicator.getVisibility() == View.VISIBLE) {
                            // After the OTP passes its length check the user moves on to the
                            // password. The timer is stopped, and onFinish is called by hand so
                            // the resend button shows its label and is focusable right away.
                            switchFocus(REQUEST_FOCUS_ENTER_PASSWORD);
                            otpCountDownTimer.cancel();
                            otpCountDownTimer.onFinish();
                        } else if (passwordFocusIndicator.getVisibility() == View.VISIBLE) {
                            switchFocus(REQUEST_FOCUS_RE_ENTER_PASSWORD);
                        } else {
                            // Final step: the passwords have already been checked to match. The
                            // OTP text is parsed as an int and sent with the new password and the
                            // same identifier used for the OTP request.
                            otpCountDownTimer.cancel();
                            reEnterPasswordField.setBackgroundResource(R.drawable.text_field_background_focused);
                            String identifier;
                            if (otp_request_type == GENERATE_OTP_FOR_MOBILE_NUMBER) {
                                identifier = preferenceUtils.getStringPreference("pref_key_mobile_code") + enteredEmailOrMobile;
                            } else {
                                identifier = enteredEmailOrMobile;
                            }
                            mProgressBar.setVisibility(View.VISIBLE);
                            OttSDK.getInstance().getUserManager().updatePassword(identifier,
                                    Integer.parseInt(otpField.getText().toString()), passwordField.getText().toString(),
                                    new UserManager.UserCallback<String>() {
                                        @Override
                                        public void onSuccess(String message) {
                                            // On success a toast confirms the change, the progress
                                            // bar is hidden, and a back press leaves the screen.
                                            Toast.makeText(getActivity(), getResources().getString(R.string.password_updated_successfully), Toast.LENGTH_SHORT).show();
                                            mProgressBar.setVisibility(View.INVISIBLE);
                                            mActivity.onBackPressed();
                                        }

                                        @Override
                                        public void onFailure(com.yupptv.ottsdk.model.Error error) {
                                            // On failure the SDK error message is shown in a
                                            // failure dialog with a close action, and the user
                                            // stays on the re-enter step.
                                            HashMap hashMap = new HashMap<>();
                                            hashMap.put("dialog_key_message", error.getMessage());
                                            hashMap.put("dialog_key_action_label", getString(R.string.action_close));
                                            NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, hashMap, null);
                                            mProgressBar.setVisibility(View.INVISIBLE);
                                        }
                                    });
                        }
                    }
                    break;

                case R.id.action_left:
                    // Steps back one state, mirroring the right button. Leaving the OTP step or
                    // the whole screen also cancels the countdown.
                    if (reEnterPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                        switchFocus(REQUEST_FOCUS_ENTER_PASSWORD);
                    } else if (passwordFocusIndicator.getVisibility() == View.VISIBLE) {
                        switchFocus(REQUEST_FOCUS_ENTER_OTP);
                    } else if (otpFocusIndicator.getVisibility() == View.VISIBLE) {
                        switchFocus(REQUEST_FOCUS_ENTER_EMAIL_OR_MOBILE);
                        otpCountDownTimer.cancel();
                    } else {
                        otpCountDownTimer.cancel();
                        mActivity.onBackPressed();
                    }
                    break;

                // Resends are capped by the configured limit: with "3", three resends go through
                // and the fourth shows the limit toast. A null or empty limit, or any exception
                // such as a value that will not parse, resends without a cap. Each resend
                // increments resendOTPCount.
                case R.id.action_re_send_otp:
                    try {
                        String resendOtpLimit = OttSDK.getInstance().getApplicationManager().getAppConfigurations().getResendOtpLimit();
                        if (resendOtpLimit != null && !resendOtpLimit.isEmpty()) {
                            if (resendOTPCount >= Integer.parseInt(resendOtpLimit)) {
                                Toast.makeText(mActivity, "OTP limit has been exceeded. Please try after sometime.", Toast.LENGTH_SHORT).show();
                            } else {
                                String identifier;
                                if (otp_request_type == GENERATE_OTP_FOR_MOBILE_NUMBER) {
                                    identifier = preferenceUtils.getStringPreference("pref_key_mobile_code") + enteredEmailOrMobile;
                                } else {
                                    identifier = enteredEmailOrMobile;
                                }
                                resendOTPCount++;
                                resendOTP();
                            }
                        } else {
                            String identifier;
                            if (otp_request_type == GENERATE_OTP_FOR_MOBILE_NUMBER) {
                                identifier = preferenceUtils.getStringPreference("pref_key_mobile_code") + enteredEmailOrMobile;
                            } else {
                                identifier = enteredEmailOrMobile;
                            }
                            resendOTPCount++;
                            resendOTP();
                        }
                    } catch (Exception ignored) {
                        String identifier;
                        if (otp_request_type == GENERATE_OTP_FOR_MOBILE_NUMBER) {
                            identifier = preferenceUtils.getStringPreference("pref_key_mobile_code") + enteredEmailOrMobile;
                        } else {
                            identifier = enteredEmailOrMobile;
                        }
                        resendOTPCount++;
                        resendOTP();
                    }
                    break;

                // Opens the country list and hides this fragment's view; onResume shows it again
                // and reloads the chosen country.
                case R.id.action_change_country_code:
                    ((FragmentHelperActivity) mActivity).addFragment(ScreenType.SHOW_COUNTRIES, null);
                    Objects.requireNonNull(getView()).setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    // Clears error states and highlights the field that currently has focus
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            firstInputErrorField.setVisibility(View.INVISIBLE);
            passwordErrorField.setVisibility(View.INVISIBLE);
            otpErrorField.setVisibility(View.INVISIBLE);
            reEnterPasswordErrorField.setVisibility(View.INVISIBLE);
            if (otpFocusIndicator.getVisibility() == View.VISIBLE) {
                otpField.setBackgroundResource(R.drawable.text_field_background_focused);
                passwordField.setBackgroundResource(R.drawable.text_field_background_normal);
                reEnterPasswordField.setBackgroundResource(R.drawable.text_field_background_normal);
            } else if (passwordFocusIndicator.getVisibility() == View.VISIBLE) {
                otpField.setBackgroundResource(R.drawable.text_field_background_normal);
                passwordField.setBackgroundResource(R.drawable.text_field_background_focused);
                reEnterPasswordField.setBackgroundResource(R.drawable.text_field_background_normal);
            } else if (reEnterPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                otpField.setBackgroundResource(R.drawable.text_field_background_normal);
                passwordField.setBackgroundResource(R.drawable.text_field_background_normal);
                reEnterPasswordField.setBackgroundResource(R.drawable.text_field_background_focused);
            } else if (firstStepContainer.getVisibility() == View.VISIBLE) {
                firstInputField.setBackgroundResource(R.drawable.text_field_background_focused);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    // Generate an OTP and sends it to the provided identifier
    private void requestOTP(String identifier) {
        mProgressBar.setVisibility(View.VISIBLE);
        action_re_send_otp.setFocusable(false);
        OttSDK.getInstance().getUserManager().generateOTP(identifier, OTPType.FORGOT_PWD.getValue(), new UserManager.UserCallback<OTP>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(OTP otp) {
                fragment_sub_heading.setText(getString(R.string.otp_has_sent_to) + " " + enteredEmailOrMobile);
                mProgressBar.setVisibility(View.INVISIBLE);
                otpCountDownTimer.start();
                Toast.makeText(mActivity, otp.getMessage(), Toast.LENGTH_SHORT).show();
                if (firstStepContainer.getVisibility() == View.VISIBLE) {
                    switchFocus(REQUEST_FOCUS_ENTER_OTP);
                }
                referenceID = otp.getReferenceId();
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                if (firstStepContainer.getVisibility() == View.VISIBLE) {
                    firstInputErrorField.setText(error.getMessage());
                    firstInputErrorField.setVisibility(View.VISIBLE);
                    firstInputField.setBackgroundResource(R.drawable.text_field_background_error);
                }
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    // Re-sends the OTP for the reference ID of the last generated OTP
    private void resendOTP() {
        showProgress(true);
        action_re_send_otp.setFocusable(false);
        OttSDK.getInstance().getUserManager().resendOTP((long) referenceID.intValue(), new UserManager.UserCallback<String>() {
            @Override
            public void onSuccess(String message) {
                showProgress(false);
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                otpCountDownTimer.start();
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                showProgress(false);
                action_re_send_otp.setFocusable(true);
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks only the field for the current state and marks it as an error on failure. Mobile
     * length must lie within the resource minimum and maximum, inclusive; email format is left to
     * Utils.validateEmail; the OTP must be 1 to 8 characters; the password length must lie within
     * its resource bounds; and the re-entered text must equal the password exactly. On success all
     * four error labels are hidden.
     */
    private boolean validateFields() {
        if (firstStepContainer.getVisibility() == View.VISIBLE) {
            if (otp_request_type == GENERATE_OTP_FOR_MOBILE_NUMBER) {
                if (firstInputField.length() > mResources.getInteger(R.integer.mobile_number_length_max) ||
                        firstInputField.length() < mResources.getInteger(R.integer.mobile_number_length_min)) {
                    firstInputErrorField.setVisibility(View.VISIBLE);
                    firstInputField.setBackgroundResource(R.drawable.text_field_background_error);
                    return false;
                }
            } else if (!Utils.validateEmail(firstInputField.getText().toString())) {
                firstInputErrorField.setVisibility(View.VISIBLE);
                firstInputField.setBackgroundResource(R.drawable.text_field_background_error);
                return false;
            }
        } else {
            if (otpFocusIndicator.getVisibility() == View.VISIBLE) {
                if (otpField.length() < 1 || otpField.length() > 8) {
                    otpErrorField.setVisibility(View.VISIBLE);
                    otpField.setBackgroundResource(R.drawable.text_field_background_error);
                    return false;
                }
            }
            if (passwordFocusIndicator.getVisibility() == View.VISIBLE) {
                if (passwordField.getText().length() < mResources.getInteger(R.integer.password_length_min) ||
                        passwordField.getText().length() > mResources.getInteger(R.integer.password_length_max)) {
                    passwordErrorField.setVisibility(View.VISIBLE);
                    passwordField.setBackgroundResource(R.drawable.text_field_background_error);
                    return false;
                }
            }
            if (reEnterPasswordFocusIndicator.getVisibility() == View.VISIBLE) {
                if (!reEnterPasswordField.getText().toString().equals(passwordField.getText().toString())) {
                    reEnterPasswordErrorField.setVisibility(View.VISIBLE);
                    reEnterPasswordField.setBackgroundResource(R.drawable.text_field_background_error);
                    return false;
                }
            }
        }
        firstInputErrorField.setVisibility(View.INVISIBLE);
        otpErrorField.setVisibility(View.INVISIBLE);
        passwordErrorField.setVisibility(View.INVISIBLE);
        reEnterPasswordErrorField.setVisibility(View.INVISIBLE);
        return true;
    }

    //onKeyboardClick to Insert number or characters to respective Views
    @Override
    public void onKeyClick(Keyboard.Key key) {
        // Key presses go to the active field, found with the same visibility checks as the other
        // handlers. Normal keys append their label, and delete removes the last character. Key
        // code 32 appends a space everywhere except the new password field, where it shows a toast
        // instead; the re-entered password field still accepts it. Shift and code 123123 do
        // nothing.
        switch (key.codes[0]) {
            default:
                if (firstStepContainer.getVisibility() == View.VISIBLE) {
                    setText(firstInputField, key.label);
                } else if (otpFocusIndicator.getVisibility() == View.VISIBLE) {
                    setText(otpField, key.label);
                } else if (passwordFocusIndicator.getVisibility() == View.VISIBLE) {
                    setText(passwordField, key.label);
                } else {
                    setText(reEnterPasswordField, key.label);
                }
                break;
            case 32:
                if (firstStepContainer.getVisibility() == View.VISIBLE) {
                    setText(firstInputField, " ");
                } else if (otpFocusIndicator.getVisibility() == View.VISIBLE) {
                    setText(otpField, " ");
                } else if (passwordFocusIndicator.getVisibility() == View.VISIBLE) {
                    Toast.makeText(mActivity, getString(R.string.errorSpaceNotAllowedInPassword), Toast.LENGTH_SHORT).show();
                } else {
                    setText(reEnterPasswordField, " ");
                }
                break;
            case Keyboard.KEYCODE_DELETE:
                if (firstStepContainer.getVisibility() == View.VISIBLE) {
                    deleteCharacter(firstInputField);
                } else if (otpFocusIndicator.getVisibility() == View.VISIBLE) {
                    deleteCharacter(otpField);
                } else if (passwordFocusIndicator.getVisibility() == View.VISIBLE) {
                    deleteCharacter(passwordField);
                } else {
                    deleteCharacter(reEnterPasswordField);
                }
                break;
            case Keyboard.KEYCODE_SHIFT:
            case 123123:
                // Do Nothing
                break;
        }
    }


    @SuppressLint("SetTextI18n")
    private void setText(TextView textView, CharSequence charSequence) {
        String s = textView.getText().toString();
        textView.setText(s + charSequence);
    }

    /**
     * Does nothing on an empty field; otherwise it drops one trailing character.
     */
    private void deleteCharacter(TextView textView) {
        String s = textView.getText().toString();
        if (s.length() > 0)
            textView.setText(s.substring(0, s.length() - 1));
    }

    /**
     * Stops the countdown so that its callbacks do not set text on the resend button after the
     * views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otpCountDownTimer != null) {
            otpCountDownTimer.cancel();
        }
    }

    /**
     * Clears the stored country name and code so the next visit falls back to the device location.
     * pref_key_mobile_code is left as it was.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mActivity != null) {
            PreferenceUtils.instance(mActivity).setStringPreference("pref_key_country_name", "");
            PreferenceUtils.instance(mActivity).setStringPreference("pref_key_country_code", "");
        }
    }
}
