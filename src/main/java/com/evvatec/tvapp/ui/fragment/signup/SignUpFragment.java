/*
 * Runs a TV sign-up screen where the user fills one field at a time with an on-screen keyboard and
 * then registers through the OttSDK user manager. The active field is not kept in a variable. It
 * is read from whichever focus indicator is VISIBLE, and onKeyClick, validateFields, the left and
 * right actions and the text watcher all test the indicators in the same order: first name, last
 * name, email, mobile, password. The right action checks the active field and then either moves
 * forward or, on the password step, submits; the left action steps back or finishes the activity.
 * Call order matters: onAttach reads the arguments, onActivityCreated reads the header number
 * before it binds views, sets the starting state and attaches listeners, and onResume refreshes
 * the country code that registration puts in front of the mobile number. After registration the
 * flow goes to OTP verification, home, the order summary or closes, depending on verification
 * flags, configuration and screen type.
 */
package com.evvatec.tvapp.ui.fragment.signup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.activity.FragmentHelperActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.OttCLog;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.evvatec.tvapp.util.UiUtils;
import com.evvatec.tvapp.util.Utils;
import com.evvatec.tvapp.util.ValidationUtils;
import com.yupptv.keyboard.KeyboardHelper;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Preferences.PreferenceManager;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.Country;
import com.yupptv.ottsdk.model.ErrorDetails;
import com.yupptv.ottsdk.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the keyboard helper's key listener so that presses on both on-screen keyboards reach
 * onKeyClick.
 */
public class SignUpFragment extends BaseFragment implements KeyboardHelper.OnKeyClickListener {
    private final String TAG = SignUpFragment.class.getSimpleName();
    /**
     * Request codes for moveFocusTo; only these four values have a case there, and any other value
     * changes nothing.
     */
    private final int REQUEST_FOCUS_TO_FIRSTNAME = 1,
            REQUEST_FOCUS_TO_LASTNAME = 2,
            REQUEST_FOCUS_TO_MOBILE_NUMBER = 4, REQUEST_FOCUS_TO_PASSWORD = 5;

    /**
     * Root view inflated in onCreateView; setupFragment binds every child view from it.
     */
    private View view;
    /**
     * Set in onAttach; decides where a successful sign-up leads and what the sign-in button opens.
     */
    private ScreenType mScreenType;
    private Activity mActivity;
    private Resources mResources;
    /**
     * Fragment arguments; getFHBundle reads package details from them, so every path that builds
     * that bundle relies on arguments being present.
     */
    private Bundle bundle;
    /**
     * Used to write the ISD code in getCountryList and to read it again when registering.
     */
    private PreferenceUtils preferenceUtils;

    /**
     * Row holding the name and email fields; its state is tracked by userContainerVisibility.
     */
    private LinearLayout userContainer;
    /**
     * The visible indicator marks the active field. A move hides the old indicator and shows the
     * new one, and every branch in the class reads these visibilities.
     */
    private AppCompatImageView emailFocusIndicator, mobileNumberFocusIndicator, passwordFocusIndicator, firstNameFocusIndicator, lastNameFocusIndicator;
    private AppCompatImageView countryFlagIcon;
    private TextView inputFieldHint, mobileNumberField, countryMobileCode, firstNameFieldLabel, lastNameFieldLabel, emailFieldLabel, mobileNumberFieldLabel, passwordFieldLabel;
    private TextView firstNameErrorField, lastNameErrorField, emailErrorField, mobileNumberErrorField, passwordErrorField, passwordField;
    private EditText firstNamelField, lastNamelField, emailField;

    private LinearLayout keyboardView;
    /**
     * Live layout params of the keyboard container, kept so that moveFocusTo can reset its height
     * on each move.
     */
    private RelativeLayout.LayoutParams keyboardLayoutLayoutParams;
    /**
     * Container height read from a dimension resource in onAttach and applied again on every focus
     * move that sets a height.
     */
    private int keyboardLayoutHeightWithoutEmailKeyboard;
    /**
     * Both keyboards are built once in setupFragment; focus moves swap which one sits inside
     * keyboardView.
     */
    private RecyclerView numericKeyboard, qwertyKeyboard;

    /**
     * The left button reads cancel or previous and the right one next or sign up; the labels
     * change as focus moves.
     */
    private Button action_left, action_right, action_change_country_code, action_sign_in;
    private TextView promotional_term;
    private CheckBox promotional_term_checkbox;

    /**
     * Show-password row, shown only while the password field is active.
     */
    private LinearLayout show_password_checkbox_container;
    private CheckBox show_password_checkbox;

    /**
     * Label colours loaded in setupFragment; the active field's label uses COLOR_FOCUSED and all
     * other labels use COLOR_NORMAL.
     */
    private int COLOR_FOCUSED, COLOR_NORMAL;
    /**
     * False selects the mobile-and-password form and the registerUserV2 call; true selects the
     * full form with names and email and the registerUser call. setupUI sets it to false.
     */
    private boolean userContainerVisibility = false;
    /**
     * Raw number from preferences. It is kept untrimmed, and the submit path compares the typed
     * number against its trimmed form, the same string used for the prefill.
     */
    private String mHeaderEnrichedNumber = null;
    /**
     * Set in onActivityCreated; the header number is copied into the mobile field only when this
     * is true.
     */
    private boolean isValidNumberFromHeader = false;
    /**
     * Read from the is_transactional argument; when true, sign-up and sign-in continue into the
     * package purchase flow and carry the getFHBundle extras.
     */
    private boolean isTransactional = false;
    private boolean isEmailData;

    /**
     * Reads the arguments and resources before any view exists. Any exception in the try block,
     * for example from a null arguments bundle, makes the screen type fall back to SIGNUP, and
     * is_transactional then keeps its default of false.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        bundle = getArguments();
        mResources = getResources();
        preferenceUtils = PreferenceUtils.instance(mActivity);
        keyboardLayoutHeightWithoutEmailKeyboard = (int) mActivity.getResources().getDimension(R.dimen.keyboard_background_image_height);
        try {
            mScreenType = ScreenType.getType(bundle.getString("screen_type"));
            // is_transactional is optional; without the key the flag stays false.
            if (bundle.containsKey("is_transactional")) {
                isTransactional = bundle.getBoolean("is_transactional");
                OttCLog.e(TAG, "isTransactional" + isTransactional);
            }
        } catch (Exception e) {
            mScreenType = ScreenType.SIGNUP;
        }
    }

    /**
     * Only inflates the layout; views are bound later in onActivityCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_signup, container, false);
        return view;
    }

    /**
     * Each resume reads the selected country again and makes the view visible, undoing the
     * INVISIBLE set by the change-country action.
     */
    @Override
    public void onResume() {
        super.onResume();
        getCountryList();
        Objects.requireNonNull(getView()).setVisibility(View.VISIBLE);
    }

    /**
     * The header number has to be read before setupFragment, because setupFragment uses it to
     * prefill the mobile field. setupFragment must bind the views before setupUI and setupListener
     * touch them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHeaderEnrichedNumber = PreferenceUtils.instance(getActivity()).getMobileNumberFromHeader();
        if (mHeaderEnrichedNumber != null) {
            // A value longer than 10 characters loses its first two characters before validation,
            // so a 12-character value is checked on its last 10. A value of 10 characters or fewer
            // is checked as it is.
            if (mHeaderEnrichedNumber.length() > 10)
                isValidNumberFromHeader = ValidationUtils.isValidMobileNo(mHeaderEnrichedNumber.substring(2, mHeaderEnrichedNumber.length()));
            else
                isValidNumberFromHeader = ValidationUtils.isValidMobileNo(mHeaderEnrichedNumber);
        }
        setupFragment(view);
        setupUI();
        setupListener();
    }

    /**
     * Binds every view, registers this fragment as the key listener, prefills the mobile field,
     * shows the configured free-trial text and builds both keyboards. The two label colours are
     * set last, and setupUI depends on them being ready.
     */
    @SuppressLint("SetTextI18n")
    private void setupFragment(View view) {
        initBasicViews(view);
        setOnKeyClickListener(this);
        Resources resources = getResources();

        // user details container
        userContainer = view.findViewById(R.id.userContainer);

        // focus indicators of the input fields
        emailFocusIndicator = view.findViewById(R.id.emailFocusIndicator);
        mobileNumberFocusIndicator = view.findViewById(R.id.mobileNumberFocusIndicator);
        passwordFocusIndicator = view.findViewById(R.id.passwordFocusIndicator);

        firstNameFocusIndicator = view.findViewById(R.id.firstNameFocusIndicator);
        lastNameFocusIndicator = view.findViewById(R.id.lastNameFocusIndicator);

        // flag of the selected country
        countryFlagIcon = view.findViewById(R.id.countryFlagIcon);

        // text view for more information
        inputFieldHint = view.findViewById(R.id.inputFieldHint);

        // country code container
        RelativeLayout countryCodeContainer = view.findViewById(R.id.countryCodeContainer);
        countryCodeContainer.setBackground(VectorDrawableCompat.create(resources, R.drawable.bg_country_code, null));
        countryMobileCode = view.findViewById(R.id.countryMobileCode);

        firstNameFieldLabel = view.findViewById(R.id.firstNameFieldLabel);
        firstNamelField = view.findViewById(R.id.firstNamelField);
        lastNameFieldLabel = view.findViewById(R.id.lastNameFieldLabel);
        lastNamelField = view.findViewById(R.id.lastNamelField);
        emailFieldLabel = view.findViewById(R.id.emailFieldLabel);
        emailField = view.findViewById(R.id.emailField);
        mobileNumberFieldLabel = view.findViewById(R.id.mobileNumberFieldLabel);
        mobileNumberField = view.findViewById(R.id.mobileNumberField);
        passwordFieldLabel = view.findViewById(R.id.passwordFieldLabel);
        passwordField = view.findViewById(R.id.passwordField);
        firstNameErrorField = view.findViewById(R.id.firstNameErrorField);
        lastNameErrorField = view.findViewById(R.id.lastNameErrorField);
        emailErrorField = view.findViewById(R.id.emailErrorField);
        mobileNumberErrorField = view.findViewById(R.id.mobileNumberErrorField);
        passwordErrorField = view.findViewById(R.id.passwordErrorField);
        promotional_term = view.findViewById(R.id.promotional_term);
        promotional_term_checkbox = view.findViewById(R.id.promotional_term_checkbox);

        show_password_checkbox_container = view.findViewById(R.id.show_password_checkbox_container);
        show_password_checkbox = view.findViewById(R.id.show_password_checkbox);

        action_left = view.findViewById(R.id.action_left);
        action_right = view.findViewById(R.id.action_right);
        action_change_country_code = view.findViewById(R.id.action_change_country_code);
        action_sign_in = view.findViewById(R.id.action_sign_in);
        // The label shows the minimum and maximum password lengths from integer resources, the
        // same bounds that validateFields enforces.
        passwordFieldLabel.setText(getString(R.string.create_your_password, resources.getInteger(R.integer.password_length_min), resources.getInteger(R.integer.password_length_max)));
        // The prefill uses the same two-character trim as the validity check. Only a number that
        // passed that check is shown.
        if (mHeaderEnrichedNumber != null) {
            if (isValidNumberFromHeader) {
                if (mHeaderEnrichedNumber.length() > 10)
                    mobileNumberField.setText(mHeaderEnrichedNumber.substring(2, mHeaderEnrichedNumber.length()));
                else
                    mobileNumberField.setText(mHeaderEnrichedNumber);
            }
        }
        AppCompatTextView free_trail_textView = view.findViewById(R.id.free_trail_textView);
        // The free-trial view keeps its layout visibility unless the configuration returns
        // non-empty text; an exception from the SDK lookup leaves it untouched.
        try {
            String freeTrailDes = OttSDK.getInstance().getApplicationManager().getAppConfigurations().getSignupFreeTrailDescription();
            if (freeTrailDes != null && !freeTrailDes.equalsIgnoreCase("")) {
                free_trail_textView.setText(freeTrailDes);
                free_trail_textView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        // keyboard container
        RelativeLayout keyboardLayout = view.findViewById(R.id.keyboardLayout);
        keyboardLayout.setBackground(VectorDrawableCompat.create(resources, R.drawable.background_keyboard_container, null));
        // This is the view's own params object, so later height assignments act on the container
        // directly.
        keyboardLayoutLayoutParams = (RelativeLayout.LayoutParams) keyboardLayout.getLayoutParams();
        keyboardView = view.findViewById(R.id.keyboardView);

        // The container gets this same height here and in the name and mobile cases of
        // moveFocusTo.
        keyboardLayoutLayoutParams.height = keyboardLayoutHeightWithoutEmailKeyboard;
        // 2 requests the qwerty keyboard, 1 the numeric one
        qwertyKeyboard = UiUtils.getKeyBoardHelperWithCustomKeyBoardColors(mActivity, this).requestKeyboard(2);
        numericKeyboard = UiUtils.getKeyBoardHelperWithCustomKeyBoardColors(mActivity, this).requestKeyboard(1);
        // The numeric keyboard is added first because the screen opens on the mobile field.
        keyboardView.addView(numericKeyboard);
        COLOR_FOCUSED = resources.getColor(R.color.header_edit_text_color_focused);
        COLOR_NORMAL = resources.getColor(R.color.header_edit_text_color_normal);
    }

    /**
     * Puts the screen in its starting state: short form, mobile field active with the numeric
     * keyboard, change-country button visible and show-password hidden. It needs the views and
     * colours assigned by setupFragment, and it casts the activity to FragmentHelperActivity to
     * hide the progress bar.
     */
    private void setupUI() {
        // set layout visibility
        userContainerVisibility = false;
        userContainer.setVisibility(View.GONE);
        firstNameFocusIndicator.setVisibility(View.GONE);
        lastNameFocusIndicator.setVisibility(View.GONE);
        emailFocusIndicator.setVisibility(View.GONE);
        mobileNumberFocusIndicator.setVisibility(View.VISIBLE);

        mobileNumberField.setBackgroundResource(R.drawable.text_field_background_focused);
        // Focus goes to the keyboard list rather than the field, because all typing comes through
        // its keys.
        numericKeyboard.requestFocus();
        inputFieldHint.setText(getString(R.string.enter_your_mobile));
        action_change_country_code.setVisibility(View.VISIBLE);
        show_password_checkbox_container.setVisibility(View.GONE);
        emailFieldLabel.setTextColor(COLOR_NORMAL);
        mobileNumberFieldLabel.setTextColor(COLOR_FOCUSED);
        passwordFieldLabel.setTextColor(COLOR_NORMAL);

        // Draws the terms text in its unfocused style at start.
        promotionalTermTextFocused(false);
        ((FragmentHelperActivity) mActivity).hideProgressBar();
    }

    // promotional term string handle
    private void promotionalTermTextFocused(boolean hasFocus) {
        String promationlTerm = getResources().getString(R.string.accept_promotional_term);

        SpannableString mSpannableString = new SpannableString(promationlTerm);

        ClickableSpan mClickableSpanNormal = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View view) {
            }
        };
        ClickableSpan mClickableSpanHightLight = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
            }

            @Override
            public void onClick(@NonNull View view) {
            }
        };
        // If the phrase is missing, start is -1, setSpan throws and the catch leaves the earlier
        // text in place. With the phrase at index 30, the colour covers index 30 up to 51.
        int start = promationlTerm.indexOf("Terms and Conditions.");
        try {
            if (hasFocus) {
                mSpannableString.setSpan(mClickableSpanHightLight, start, promationlTerm.length(), 0);
                mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.us_lust)), start, start + 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                mSpannableString.setSpan(mClickableSpanNormal, start, promationlTerm.length(), 0);
                mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.us_lust)), start, start + 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            promotional_term.setText(mSpannableString, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
        }
    }

    /**
     * One shared TextWatcher serves all five fields, and all four buttons share
     * actionOnClickListener, which branches on the view id.
     */
    private void setupListener() {
        firstNamelField.addTextChangedListener(mTextWatcher);
        lastNamelField.addTextChangedListener(mTextWatcher);
        emailField.addTextChangedListener(mTextWatcher);
        mobileNumberField.addTextChangedListener(mTextWatcher);
        passwordField.addTextChangedListener(mTextWatcher);

        action_left.setOnClickListener(actionOnClickListener);
        action_right.setOnClickListener(actionOnClickListener);
        action_change_country_code.setOnClickListener(actionOnClickListener);
        action_sign_in.setOnClickListener(actionOnClickListener);
        promotional_term_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        // Switches the terms span style as the text gains or loses focus.
        promotional_term.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                promotionalTermTextFocused(hasFocus);
            }
        });

        // Clicking the terms text opens a popup with the full promotional terms and a close label.
        promotional_term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> dialogData = new HashMap<>();
                dialogData.put("dialog_key_message", getString(R.string.promotional_term));
                dialogData.put("dialog_key_action_label", getString(R.string.action_close));
                NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_POPUP_MESSAGE, dialogData, null);
            }
        });

        // Rebuilds the password input type as the text class OR-ed with the chosen mode, so a
        // checked box shows the password and an unchecked one masks it.
        show_password_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int defaultMode = 128;
                int visibleMode = 144;
                int inputType = InputType.TYPE_CLASS_TEXT;

                int mode = isChecked ? visibleMode : defaultMode; //isChecked to toggle visibility
                passwordField.setInputType(inputType | mode);
                // setInputType can change the typeface, so the mobile field's typeface is copied
                // back to keep the two fields looking alike.
                passwordField.setTypeface(mobileNumberField.getTypeface());
            }
        });
    }

    /**
     * Handles the four buttons. Right first validates the active field, then either moves forward
     * or, on the password step, submits. Left finishes the activity from the first field of the
     * current form and otherwise steps back.
     */
    private View.OnClickListener actionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Opens the country picker over this screen and hides this view; onResume makes it
                // visible again.
                case R.id.action_change_country_code:
                    ((FragmentHelperActivity) mActivity).addFragment(ScreenType.SHOW_COUNTRIES, null);
                    Objects.requireNonNull(getView()).setVisibility(View.INVISIBLE);
                    break;
                case R.id.action_left:
                    // Full form: left finishes the activity on mobile or first name. Short form:
                    // it finishes on mobile or email. On any other field, performClickOnActionLeft
                    // moves back one step.
                    if (userContainerVisibility) {
                        if (mobileNumberFocusIndicator.getVisibility() == View.VISIBLE) {
                            mActivity.finish();
                        } else if (firstNameFocusIndicator.getVisibility() == View.VISIBLE) {
                            mActivity.finish();
                        } else {
                            performClickOnActionLeft();
                        }
                    } else {
                        if (mobileNumberFocusIndicator.getVisibility() == View.VISIBLE) {
                            mActivity.finish();
                        } else if (emailFocusIndicator.getVisibility() == View.VISIBLE) {
                            mActivity.finish();
                        } else {
                            performClickOnActionLeft();
                        }
                    }
                    break;
                case R.id.action_right:
                    // A failed check does nothing more here, because validateFields has already
                    // shown the error.
                    if (validateFields()) {
                        if (passwordFocusIndicator.getVisibility() == View.VISIBLE) {
                            // Progress is shown before the network call, and the generic failure
                            // branches hide it again.
                            showProgress(true);
                            final OttSDK instance = OttSDK.getInstance();
                            // Short form: registers with only the mobile number and password.
                            if (!userContainerVisibility) {
                                // True only when the field text equals the stored header number,
                                // trimmed as for the prefill, ignoring case; a null header number gives false. The
                                // flag is sent with the registration and also skips OTP
                                // verification on success.
                                boolean isMobileNoFromHeader = mHeaderEnrichedNumber != null && mobileNumberField.getText().toString().equalsIgnoreCase(mHeaderEnrichedNumber.length() > 10 ? mHeaderEnrichedNumber.substring(2) : mHeaderEnrichedNumber);
                                // The analytics event is sent before the request, so it counts the
                                // click even if registration then fails.
                                AnalyticsUtils.getInstance().trackAnalyticsEvent(ScreenType.SIGNIN,
                                        null, null, null,
                                        "Sign_up_Clicks",
                                        AnalyticsUtils.ATTRIBUTE_VALUE_SOURCE_SIGNUP,
                                        AnalyticsUtils.getUserTypeAttribute(mobileNumberField.getText().toString(), false, ""));
                                // Arguments in order: empty email, ISD code plus number (or empty
                                // when no number was typed), password, an empty string, null, the
                                // header flag and the callback. With code 44 and number 7700900123
                                // the value sent is 447700900123.
                                instance.getUserManager().registerUserV2(
                                        "",
                                        (!mobileNumberField.getText().toString().isEmpty() ? preferenceUtils.getStringPreference("pref_key_mobile_code") + mobileNumberField.getText().toString() : ""),
                                        passwordField.getText().toString(),
                                        "", null,isMobileNoFromHeader, new UserManager.UserCallback<User>() {

                                            @Override
                                            public void onSuccess(@NonNull User user) {
                                                // The callback can arrive after the fragment has
                                                // left its activity; isAdded skips all work in that
                                                // case.
                                                if (isAdded()) {
                                                    AnalyticsUtils.getInstance().updateProfileToCleverTap(getActivity());
                                                    // OTP is required when the account has a phone or
                                                    // email, neither is verified, the configuration's
                                                    // OTP flag equals "true" ignoring case, and the
                                                    // number did not come from the header. The original
                                                    // arguments then go to OTP_VERIFY and nothing else
                                                    // runs.
                                                    if ((!user.getPhoneNumber().isEmpty() || !user.getEmail().isEmpty()) && !user.getIsPhoneNumberVerified() && !user.getIsEmailVerified()) {
                                                        final String otp_support = instance.getApplicationManager().getAppConfigurations().getIsOTPSupported();
                                                        if (otp_support != null && otp_support.equalsIgnoreCase("true")) {
                                                            if (!isMobileNoFromHeader) {
                                                                ((FragmentHelperActivity) mActivity).addFragment(ScreenType.OTP_VERIFY, getArguments());
                                                                return;
                                                            }
                                                        }
                                                    }
                                                    // Without OTP: a package sign-up dialog just closes,
                                                    // a plain sign-up goes home and closes, and
                                                    // transactional or combined sign-in/sign-up package
                                                    // screens go to the order summary.
                                                    if (mScreenType.equals(ScreenType.SIGNUP_PACKAGE_DIALOG)) {
                                                        mActivity.finish();
                                                    } else if (!isTransactional && !mScreenType.equals(ScreenType.SIGNIN_SIGNUP_PACKAGE_DIALOG)) {
                                                        NavigationUtils.navigateToHome(getActivity());
                                                        mActivity.finish();
                                                    } else {
                                                        navigateToOrderSummary();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(@NonNull com.yupptv.ottsdk.model.Error error) {
                                                if (isAdded()) {
                                                    int errorCode = error.getCode();
                                                    // Error code -40 leads to OTP verification instead
                                                    // of an error dialog. The bundle carries the
                                                    // reference id and a phone number, using the
                                                    // non-blank number from the error details over the
                                                    // typed one. In the purchase flow it also carries
                                                    // the package extras and a coming_from marker.
                                                    if (errorCode == -40) {
                                                        String phoneNUmber = mobileNumberField.getText().toString();
                                                        ErrorDetails errorDetails = error.getDetails();
                                                        String id = null;
                                                        if (errorDetails != null) {
                                                            id = errorDetails.getReferenceId();
                                                            if (id != null && id.trim().length() > 0) {
                                                                id = error.getDetails().getReferenceId();
                                                            }
                                                            if (errorDetails.getPhoneNumber() != null && errorDetails.getPhoneNumber().trim().length() > 0) {
                                                                phoneNUmber = errorDetails.getPhoneNumber();
                                                            }
                                                        }
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("id", id);
                                                        bundle.putString("phone_number", phoneNUmber);
                                                        if (isTransactional || mScreenType.equals(ScreenType.SIGNIN_SIGNUP_PACKAGE_DIALOG)) {
                                                            bundle.putAll(getFHBundle());
                                                            bundle.putString("coming_from", ScreenType.Packages.getValue());
                                                        }
                                                        ((FragmentHelperActivity) mActivity).addFragment(ScreenType.OTP_VERIFY, bundle);
                                                    } else {
                                                        // Any other error hides the progress and shows the
                                                        // server's message in a failure popup.
                                                        showProgress(false);
                                                        HashMap<String, String> dialogData = new HashMap<>();
                                                        dialogData.put("dialog_key_message", error.getMessage());
                                                        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, dialogData, null);
                                                    }
                                                }
                                            }
                                        });
                            } else {
                                // Full form: sends email, number, password and both names.
                                String firstname = firstNamelField.getText().toString().isEmpty() ? "" : firstNamelField.getText().toString();
                                String lastname = lastNamelField.getText().toString().isEmpty() ? "" : lastNamelField.getText().toString();
                                instance.getUserManager().registerUser(
                                        emailField.getText().toString(),
                                        (!mobileNumberField.getText().toString().isEmpty() ? preferenceUtils.getStringPreference("pref_key_mobile_code") + mobileNumberField.getText().toString() : ""),
                                        passwordField.getText().toString(),
                                        firstname, lastname, new UserManager.UserCallback<User>() {

                                            @Override
                                            public void onSuccess(@NonNull User user) {
                                                // Here OTP depends only on a non-empty phone number,
                                                // both verification flags being false, and the
                                                // configuration flag. There is no header check, and
                                                // OTP_VERIFY gets no arguments.
                                                if ((!user.getPhoneNumber().isEmpty()) && !user.getIsPhoneNumberVerified() && !user.getIsEmailVerified()) {
                                                    final String otp_support = instance.getApplicationManager().getAppConfigurations().getIsOTPSupported();
                                                    if (otp_support != null && otp_support.equalsIgnoreCase("true")) {
                                                        ((FragmentHelperActivity) mActivity).addFragment(ScreenType.OTP_VERIFY, null);
                                                        return;
                                                    }
                                                }
                                                // Without OTP, only SIGNUP_PACKAGE_DIALOG just
                                                // closes; every other screen type goes home first
                                                // and then closes.
                                                if (mScreenType.equals(ScreenType.SIGNUP_PACKAGE_DIALOG)) {
                                                    mActivity.finish();
                                                } else {
                                                    NavigationUtils.navigateToHome(getActivity());
                                                    mActivity.finish();
                                                }
                                            }

                                            @Override
                                            public void onFailure(@NonNull com.yupptv.ottsdk.model.Error error) {
                                                showProgress(false);
                                                HashMap<String, String> dialogData = new HashMap<>();
                                                dialogData.put("dialog_key_message", error.getMessage());
                                                NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, dialogData, null);
                                            }
                                        });
                            }
                        } else {
                            // A valid field that is not the password moves focus to the next
                            // field.
                            performClickOnActionRight();
                        }
                    }
                    break;
                // In the purchase flow, sign-in re-adds the current screen type with the package
                // extras; otherwise it opens the plain sign-in screen.
                case R.id.action_sign_in:
                    showProgress(true);
                    if (isTransactional || mScreenType.equals(ScreenType.SIGNIN_SIGNUP_PACKAGE_DIALOG)) {
                        ((FragmentHelperActivity) mActivity).addFragment(mScreenType, getFHBundle());

                    } else {
                        ((FragmentHelperActivity) mActivity).addFragment(ScreenType.SIGNIN, null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks the country whose ISD code and flag are shown. Name and code come from the saved
     * preferences when they are non-empty, otherwise from the SDK's location values, and an
     * exception from either location read becomes an empty string. The chosen country's ISD code
     * is saved as pref_key_mobile_code, which registration puts in front of the typed number.
     * Nothing happens if the SDK or its preference manager is null.
     */
    @SuppressLint("SetTextI18n")
    private void getCountryList() {
        OttSDK ottSDK = OttSDK.getInstance();
        if (ottSDK != null) {
            PreferenceManager preferenceManager = ottSDK.getPreferenceManager();

            if (preferenceManager != null) {
                // This local instance hides the field of the same name; the field is used below to
                // write the mobile code.
                PreferenceUtils preferenceUtils = PreferenceUtils.instance(mActivity);
                List<Country> countryList = preferenceManager.getCountriesList();
                String selCountry;
                try {
                    selCountry = preferenceManager.getLocationCountryName();
                } catch (Exception e) {
                    selCountry = "";
                }
                String selCountryCode;
                try {
                    selCountryCode = preferenceManager.getLocationCountryCode();
                } catch (Exception e) {
                    selCountryCode = "";
                }
                // The index from Utils.getCountryObjectIndex goes straight into get, so the
                // country list must be non-null and the index within range.
                Country selectedCountryObject = countryList.get(Utils.getCountryObjectIndex(countryList, !preferenceUtils.getStringPreference("pref_key_country_name").isEmpty() ? preferenceUtils.getStringPreference("pref_key_country_name") : selCountry, !preferenceUtils.getStringPreference("pref_key_country_code").isEmpty() ? preferenceUtils.getStringPreference("pref_key_country_code") : selCountryCode));

                // The empty-string prefix turns the ISD code into the stored text value.
                this.preferenceUtils.setStringPreference("pref_key_mobile_code", "" + selectedCountryObject.getIsdCode());
                countryMobileCode.setText("+" + selectedCountryObject.getIsdCode());
                // Glide loads the flag image from its URL into countryFlagIcon without blocking
                // this method.
                Glide.with(mActivity).load(selectedCountryObject.getIconUrl()).into(countryFlagIcon);
            }
        }
    }

    /**
     * Moves focus one step back, recolours the labels and hides every error. Last name goes to
     * first name, email and mobile go to last name, and the remaining case, reached from password,
     * goes to mobile and relabels left as cancel. Each branch hides the old indicator and resets
     * its background, while moveFocusTo shows the new one.
     */
    private void performClickOnActionLeft() {
        if (lastNameFocusIndicator.getVisibility() == View.VISIBLE) {
            moveFocusTo(REQUEST_FOCUS_TO_FIRSTNAME);
            lastNamelField.setBackgroundResource(R.drawable.text_field_background_normal);
            lastNameFocusIndicator.setVisibility(View.INVISIBLE);
            firstNameFieldLabel.setTextColor(COLOR_FOCUSED);
            lastNameFieldLabel.setTextColor(COLOR_NORMAL);
            emailFieldLabel.setTextColor(COLOR_NORMAL);
            mobileNumberFieldLabel.setTextColor(COLOR_NORMAL);
            passwordFieldLabel.setTextColor(COLOR_NORMAL);
        } else if (emailFocusIndicator.getVisibility() == View.VISIBLE) {
            moveFocusTo(REQUEST_FOCUS_TO_LASTNAME);
            emailField.setBackgroundResource(R.drawable.text_field_background_normal);
            emailFocusIndicator.setVisibility(View.INVISIBLE);
            firstNameFieldLabel.setTextColor(COLOR_NORMAL);
            lastNameFieldLabel.setTextColor(COLOR_FOCUSED);
            emailFieldLabel.setTextColor(COLOR_NORMAL);
            mobileNumberFieldLabel.setTextColor(COLOR_NORMAL);
            passwordFieldLabel.setTextColor(COLOR_NORMAL);
        } else if (mobileNumberFocusIndicator.getVisibility() == View.VISIBLE) {
            moveFocusTo(REQUEST_FOCUS_TO_LASTNAME);
            mobileNumberField.setBackgroundResource(R.drawable.text_field_background_normal);
            mobileNumberFocusIndicator.setVisibility(View.INVISIBLE);
            emailFieldLabel.setTextColor(COLOR_FOCUSED);
            mobileNumberFieldLabel.setTextColor(COLOR_NORMAL);
            passwordFieldLabel.setTextColor(COLOR_NORMAL);
            firstNameFieldLabel.setTextColor(COLOR_NORMAL);
            lastNameFieldLabel.setTextColor(COLOR_NORMAL);
        } else {
            moveFocusTo(REQUEST_FOCUS_TO_MOBILE_NUMBER);
            passwordField.setBackgroundResource(R.drawable.text_field_background_normal);
            passwordFocusIndicator.setVisibility(View.INVISIBLE);
            inputFieldHint.setText(getString(R.string.enter_your_mobile));
            emailFieldLabel.setTextColor(COLOR_NORMAL);
            mobileNumberFieldLabel.setTextColor(COLOR_FOCUSED);
            passwordFieldLabel.setTextColor(COLOR_NORMAL);
            firstNameFieldLabel.setTextColor(COLOR_NORMAL);
            lastNameFieldLabel.setTextColor(COLOR_NORMAL);

            action_left.setText(getText(R.string.action_cancel));
        }
        // Every backward move leaves the password step, so the right button goes back from sign up
        // to next.
        action_right.setText(getText(R.string.action_next));

        firstNameErrorField.setVisibility(View.INVISIBLE);
        lastNameErrorField.setVisibility(View.INVISIBLE);
        emailErrorField.setVisibility(View.INVISIBLE);
        mobileNumberErrorField.setVisibility(View.INVISIBLE);
        passwordErrorField.setVisibility(View.INVISIBLE);
    }

    /**
     * Moves focus one field forward after validation has passed: first name to last name, last
     * name or email to mobile, mobile to password. The mobile-to-password step swaps the numeric
     * keyboard for qwerty, and moveFocusTo relabels right as sign up. Password has no branch here
     * because the right action submits instead.
     */
    @SuppressLint("SetTextI18n")
    private void performClickOnActionRight() {
        if (firstNameFocusIndicator.getVisibility() == View.VISIBLE) {
            firstNameFocusIndicator.setVisibility(View.INVISIBLE);
            firstNamelField.setBackgroundResource(R.drawable.text_field_background_normal);
            action_left.setText(getString(R.string.action_previous));
            moveFocusTo(REQUEST_FOCUS_TO_LASTNAME);
            inputFieldHint.setText(getString(R.string.enter_your_lastName));
            firstNameFieldLabel.setTextColor(COLOR_NORMAL);
            lastNameFieldLabel.setTextColor(COLOR_FOCUSED);
            emailFieldLabel.setTextColor(COLOR_NORMAL);
            mobileNumberFieldLabel.setTextColor(COLOR_NORMAL);
            passwordFieldLabel.setTextColor(COLOR_NORMAL);
        } else if (lastNameFocusIndicator.getVisibility() == View.VISIBLE) {
            lastNameFocusIndicator.setVisibility(View.INVISIBLE);
            lastNamelField.setBackgroundResource(R.drawable.text_field_background_normal);
            action_left.setText(getString(R.string.action_previous));
            moveFocusTo(REQUEST_FOCUS_TO_MOBILE_NUMBER);
            inputFieldHint.setText(getString(R.string.enter_your_mobile));
            firstNameFieldLabel.setTextColor(COLOR_NORMAL);
            lastNameFieldLabel.setTextColor(COLOR_NORMAL);
            mobileNumberFieldLabel.setTextColor(COLOR_FOCUSED);
            passwordFieldLabel.setTextColor(COLOR_NORMAL);
        } else if (emailFocusIndicator.getVisibility() == View.VISIBLE) {
            emailFocusIndicator.setVisibility(View.INVISIBLE);
            emailField.setBackgroundResource(R.drawable.text_field_background_normal);
            action_left.setText(getString(R.string.action_previous));
            moveFocusTo(REQUEST_FOCUS_TO_MOBILE_NUMBER);
            inputFieldHint.setText(getString(R.string.enter_your_mobile));
            firstNameFieldLabel.setTextColor(COLOR_NORMAL);
            lastNameFieldLabel.setTextColor(COLOR_NORMAL);
            mobileNumberFieldLabel.setTextColor(COLOR_FOCUSED);
            passwordFieldLabel.setTextColor(COLOR_NORMAL);
        } else if (mobileNumberFocusIndicator.getVisibility() == View.VISIBLE) {
            moveFocusTo(REQUEST_FOCUS_TO_PASSWORD);
            inputFieldHint.setText(getString(R.string.enter_your_password));
            mobileNumberField.setBackgroundResource(R.drawable.text_field_background_normal);
            mobileNumberFocusIndicator.setVisibility(View.INVISIBLE);
            keyboardView.removeAllViews();
            keyboardView.addView(qwertyKeyboard);
            firstNameFieldLabel.setTextColor(COLOR_NORMAL);
            lastNameFieldLabel.setTextColor(COLOR_NORMAL);
            emailFieldLabel.setTextColor(COLOR_NORMAL);
            mobileNumberFieldLabel.setTextColor(COLOR_NORMAL);
            passwordFieldLabel.setTextColor(COLOR_FOCUSED);
            action_left.setText(getText(R.string.action_previous));
        }
    }

    /**
     * Gives one field the active look: focused background, visible indicator, matching keyboard
     * and hint, and whether the change-country and show-password controls appear. Callers hide the
     * old indicator themselves; only the password case also hides the mobile indicator. The
     * password case leaves the keyboard untouched, so performClickOnActionRight swaps in qwerty
     * itself.
     */
    private void moveFocusTo(int inputField) {
        switch (inputField) {
            case REQUEST_FOCUS_TO_FIRSTNAME:
                firstNamelField.setBackgroundResource(R.drawable.text_field_background_focused);
                inputFieldHint.setText(getString(R.string.enter_your_firstName));
                keyboardView.removeAllViews();
                keyboardView.addView(qwertyKeyboard);
                keyboardLayoutLayoutParams.height = keyboardLayoutHeightWithoutEmailKeyboard;
                action_left.setText(getString(R.string.action_cancel));
                firstNameFocusIndicator.setVisibility(View.VISIBLE);
                action_change_country_code.setVisibility(View.INVISIBLE);
                break;
            case REQUEST_FOCUS_TO_LASTNAME:
                lastNamelField.setBackgroundResource(R.drawable.text_field_background_focused);
                inputFieldHint.setText(getString(R.string.enter_your_lastName));
                keyboardView.removeAllViews();
                keyboardView.addView(qwertyKeyboard);
                keyboardLayoutLayoutParams.height = keyboardLayoutHeightWithoutEmailKeyboard;
                action_left.setText(getString(R.string.action_previous));
                lastNameFocusIndicator.setVisibility(View.VISIBLE);
                action_change_country_code.setVisibility(View.INVISIBLE);
                break;
            // Mobile always gets the numeric keyboard and hides show-password, which only the
            // password case shows.
            case REQUEST_FOCUS_TO_MOBILE_NUMBER:
                mobileNumberField.setBackgroundResource(R.drawable.text_field_background_focused);
                mobileNumberFocusIndicator.setVisibility(View.VISIBLE);
                keyboardView.removeAllViews();
                keyboardView.addView(numericKeyboard);
                keyboardLayoutLayoutParams.height = keyboardLayoutHeightWithoutEmailKeyboard;
                action_change_country_code.setVisibility(View.VISIBLE);
                show_password_checkbox_container.setVisibility(View.GONE);
                break;
            case REQUEST_FOCUS_TO_PASSWORD:
                passwordField.setBackgroundResource(R.drawable.text_field_background_focused);
                passwordFocusIndicator.setVisibility(View.VISIBLE);
                mobileNumberFocusIndicator.setVisibility(View.INVISIBLE);
                action_right.setText(getString(R.string.action_sing_up));
                action_change_country_code.setVisibility(View.VISIBLE);
                show_password_checkbox_container.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Checks only the field whose indicator is visible, and returns false after showing that
     * field's error. Names must be 1 to 10 characters with no space: "Christopher" (11) fails on
     * length and "Ann Marie" (9) fails on the space. Email is checked by Utils.validateEmail. When
     * the check passes, every error label is hidden.
     */
    @SuppressLint("SetTextI18n")
    private boolean validateFields() {
        if (firstNameFocusIndicator.getVisibility() == View.VISIBLE) {
            if (firstNamelField.getText().toString().length() < 1 ||
                    firstNamelField.getText().toString().length() > 10) {
                displayFirstNameError();
                return false;
            } else if (firstNamelField.getText().toString().contains(" ")) {
                firstNameErrorField.setVisibility(View.VISIBLE);
                firstNamelField.setBackgroundResource(R.drawable.text_field_background_error);
                firstNameErrorField.setText(getString(R.string.errorSpaceNotAllowed));
                return false;
            }
        } else if (lastNameFocusIndicator.getVisibility() == View.VISIBLE) {
            if (lastNamelField.getText().toString().length() < 1 ||
                    lastNamelField.getText().toString().length() > 10) {
                displayLastNameError();
                return false;
            } else if (lastNamelField.getText().toString().contains(" ")) {
                lastNameErrorField.setVisibility(View.VISIBLE);
                lastNamelField.setBackgroundResource(R.drawable.text_field_background_error);
                lastNameErrorField.setText(getString(R.string.errorSpaceNotAllowed));
                return false;
            }
        } else {
            if (emailFocusIndicator.getVisibility() == View.VISIBLE && !Utils.validateEmail(emailField.getText().toString())) {
                displayEmailError();
                return false;
            }
            if (mobileNumberFocusIndicator.getVisibility() == View.VISIBLE) {
                String mobileNumber = mobileNumberField.getText().toString();
                // A configured regex must match the whole number after trimming; an empty one
                // falls back to the length bounds. An exception while compiling or matching is
                // caught, and control still reaches the length check below.
                String mobileRegex = OttSDK.getInstance().getApplicationManager().getAppConfigurations().getValidMobileRegex();
                if (mobileRegex != null) {
                    try {
                        mobileRegex = mobileRegex.trim();
                        if (!mobileRegex.isEmpty()) {
                            Pattern pattern = Pattern.compile(mobileRegex);
                            if (!pattern.matcher(mobileNumberField.getText().toString()).matches()) {
                                displayMobileError();
                                return false;
                            }
                        } else {
                            if (mobileNumberField.getText().length() > mResources.getInteger(R.integer.mobile_number_length_max) || mobileNumberField.getText().length() < mResources.getInteger(R.integer.mobile_number_length_min)) {
                                displayMobileError();
                                return false;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // The length bounds apply in every case, so a number that matches the regex still
                // fails outside them; with bounds of 10 to 10, a 9-digit match is rejected.
                if (mobileNumber.length() < mResources.getInteger(R.integer.mobile_number_length_min) || mobileNumber.length() > mResources.getInteger(R.integer.mobile_number_length_max)) {
                    displayMobileError();
                    return false;
                }
            } else if (passwordFocusIndicator.getVisibility() == View.VISIBLE) {
                // Password length must lie within the bounds shown in the password label; this
                // branch sets no error text.
                if (passwordField.getText().length() < mResources.getInteger(R.integer.password_length_min) || passwordField.getText().length() > mResources.getInteger(R.integer.password_length_max)) {
                    passwordErrorField.setVisibility(View.VISIBLE);
                    passwordField.setBackgroundResource(R.drawable.text_field_background_error);
                    return false;
                }
            }
        }
        firstNameErrorField.setVisibility(View.INVISIBLE);
        lastNameErrorField.setVisibility(View.INVISIBLE);
        emailErrorField.setVisibility(View.INVISIBLE);
        mobileNumberErrorField.setVisibility(View.INVISIBLE);
        passwordErrorField.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * Sets the length message; the no-space message is set directly in validateFields.
     */
    private void displayFirstNameError() {
        firstNameErrorField.setVisibility(View.VISIBLE);
        firstNamelField.setBackgroundResource(R.drawable.text_field_background_error);
        firstNameErrorField.setText(R.string.errorWrongFirstNameField);
    }

    private void displayLastNameError() {
        lastNameErrorField.setVisibility(View.VISIBLE);
        lastNamelField.setBackgroundResource(R.drawable.text_field_background_error);
        lastNameErrorField.setText(R.string.errorWrongLastNameField);
    }

    /**
     * The email and mobile errors only show the error view and the error background; neither sets
     * any text.
     */
    private void displayEmailError() {
        emailErrorField.setVisibility(View.VISIBLE);
        emailField.setBackgroundResource(R.drawable.text_field_background_error);
    }

    private void displayMobileError() {
        mobileNumberErrorField.setVisibility(View.VISIBLE);
        mobileNumberField.setBackgroundResource(R.drawable.text_field_background_error);
    }

    /**
     * Sends each key press to the active field, chosen by its first key code. Delete removes the
     * last character; shift and 123123 do nothing; three domain keys rewrite the email domain;
     * space follows per-field rules; every other key appends its label, and the name fields accept
     * letters only.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onKeyClick(Keyboard.Key key) {
        switch (key.codes[0]) {
            case Keyboard.KEYCODE_DELETE:
                // Delete acts on the first field in indicator order whose indicator is visible; if
                // none is visible, nothing changes.
                if (firstNameFocusIndicator.getVisibility() == View.VISIBLE)
                    deleteCharacter(firstNamelField);
                else if (lastNameFocusIndicator.getVisibility() == View.VISIBLE)
                    deleteCharacter(lastNamelField);
                else if (emailFocusIndicator.getVisibility() == View.VISIBLE) {
                    deleteCharacter(emailField);
                } else if (mobileNumberFocusIndicator.getVisibility() == View.VISIBLE) {
                    deleteCharacter(mobileNumberField);
                } else if (passwordFocusIndicator.getVisibility() == View.VISIBLE) {
                    deleteCharacter(passwordField);
                }
                break;
            case Keyboard.KEYCODE_SHIFT:
                break;
            // key code ignored by this screen
            case 123123:
                break;
            // These keys always edit emailField, whatever field is active. From "ann@old", a
            // domain key cuts back to "ann" and then appends its label. An '@' at index 0 is not
            // cut, because the test needs an index above 0.
            case 54319:
            case 54320:
            case 54321:
                // email domain keys replace any domain already typed
                String emailId = emailField.getText().toString();
                if (emailId.lastIndexOf('@') > 0) {
                    emailField.setText(emailId.substring(0, emailId.lastIndexOf('@')));
                }
                setText(emailField, key.label);
                break;
            // Names accept a space only after at least one character, and a leading space gets a
            // toast instead. Email appends the space, password refuses it with a toast, and the
            // mobile field ignores it.
            case 32:
                if (firstNameFocusIndicator.getVisibility() == View.VISIBLE) {
                    if (firstNamelField.getText().length() > 0) {
                        setText(firstNamelField, " ");
                    } else {
                        Toast.makeText(mActivity, "Spaces are not allowed at the begining/end!!", Toast.LENGTH_SHORT).show();
                    }
                } else if (lastNameFocusIndicator.getVisibility() == View.VISIBLE) {
                    if (lastNamelField.getText().length() > 0) {
                        setText(lastNamelField, " ");
                    } else {
                        Toast.makeText(mActivity, "Spaces are not allowed at the begining/end!!", Toast.LENGTH_SHORT).show();
                    }
                } else if (emailFocusIndicator.getVisibility() == View.VISIBLE) {
                    setText(emailField, " ");
                } else if (passwordFocusIndicator.getVisibility() == View.VISIBLE) {
                    Toast.makeText(mActivity, getString(R.string.errorSpaceNotAllowedInPassword), Toast.LENGTH_SHORT).show();
                }
                break;
            default: {
                // validateName returns true when the label contains a non-letter, so true here
                // means the key is refused.
                if (firstNameFocusIndicator.getVisibility() == View.VISIBLE) {
                    if (validateName(key.label)) {
                        showMsg("only characters allowed");
                    } else
                        setText(firstNamelField, key.label);
                } else if (lastNameFocusIndicator.getVisibility() == View.VISIBLE) {
                    if (validateName(key.label)) {
                        showMsg("only characters allowed");
                    } else
                        setText(lastNamelField, key.label);
                } else if (emailFocusIndicator.getVisibility() == View.VISIBLE) {
                    setText(emailField, key.label);
                } else if (mobileNumberFocusIndicator.getVisibility() == View.VISIBLE) {
                    if ("moraandroidtv".equalsIgnoreCase("") || "morafiretv".equalsIgnoreCase("")) {
                        if (validateFieldsWithRegx(mobileNumberField.getText().toString(), key.codes[0]))
                            setText(mobileNumberField, key.label);
                    } else
                        setText(mobileNumberField, key.label);
                } else if (passwordFocusIndicator.getVisibility() == View.VISIBLE) {
                    setText(passwordField, key.label);
                }
                break;
            }
        }
    }

    /**
     * The overload is chosen by declared type: the mobile and password fields are TextViews and
     * use this one, which sets no cursor, while the name and email EditTexts use the next one.
     */
    @SuppressLint("SetTextI18n")
    private void setText(TextView view, CharSequence keyLabel) {
        view.setText(view.getText().toString() + keyLabel);
    }

    @SuppressLint("SetTextI18n")
    private void setText(EditText view, CharSequence keyLabel) {
        view.setText(view.getText().toString() + keyLabel);
        view.setSelection(view.getText().length());
    }

    /**
     * Empty text is left as it is; otherwise one trailing character is removed.
     */
    private void deleteCharacter(TextView view) {
        String existingText = view.getText().toString();
        if (existingText.length() > 0) {
            view.setText(existingText.substring(0, existingText.length() - 1));
        }
    }

    /**
     * The cursor is put at the end even when nothing was removed.
     */
    private void deleteCharacter(EditText view) {
        String existingText = view.getText().toString();
        if (existingText.length() > 0) {
            view.setText(existingText.substring(0, existingText.length() - 1));
        }
        view.setSelection(view.getText().length());
    }

    /**
     * Clears the saved country name and code, so the next sign-up screen's getCountryList falls
     * back to the SDK's location country.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mActivity != null) {
            PreferenceUtils.instance(mActivity).setStringPreference("pref_key_country_name", "");
            PreferenceUtils.instance(mActivity).setStringPreference("pref_key_country_code", "");
        }
    }

    /**
     * Any text change in any of the five fields hides all error labels and resets the backgrounds,
     * giving the active field the focused one. This is how the error background set by
     * validateFields goes away once the user types again.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            firstNameErrorField.setVisibility(View.INVISIBLE);
            lastNameErrorField.setVisibility(View.INVISIBLE);
            emailErrorField.setVisibility(View.INVISIBLE);
            mobileNumberErrorField.setVisibility(View.INVISIBLE);
            passwordErrorField.setVisibility(View.INVISIBLE);
            if (firstNameFocusIndicator.getVisibility() == View.VISIBLE) {
                firstNamelField.setBackgroundResource(R.drawable.text_field_background_focused);
                lastNamelField.setBackgroundResource(R.drawable.text_field_background_normal);
                emailField.setBackgroundResource(R.drawable.text_field_background_normal);
                mobileNumberField.setBackgroundResource(R.drawable.text_field_background_normal);
                passwordField.setBackgroundResource(R.drawable.text_field_background_normal);
            } else if (lastNameFocusIndicator.getVisibility() == View.VISIBLE) {
                firstNamelField.setBackgroundResource(R.drawable.text_field_background_normal);
                lastNamelField.setBackgroundResource(R.drawable.text_field_background_focused);
                emailField.setBackgroundResource(R.drawable.text_field_background_normal);
                mobileNumberField.setBackgroundResource(R.drawable.text_field_background_normal);
                passwordField.setBackgroundResource(R.drawable.text_field_background_normal);
            } else if (emailFocusIndicator.getVisibility() == View.VISIBLE) {
                firstNamelField.setBackgroundResource(R.drawable.text_field_background_normal);
                lastNamelField.setBackgroundResource(R.drawable.text_field_background_normal);
                emailField.setBackgroundResource(R.drawable.text_field_background_focused);
                mobileNumberField.setBackgroundResource(R.drawable.text_field_background_normal);
                passwordField.setBackgroundResource(R.drawable.text_field_background_normal);
            } else if (mobileNumberFocusIndicator.getVisibility() == View.VISIBLE) {
                firstNamelField.setBackgroundResource(R.drawable.text_field_background_normal);
                lastNamelField.setBackgroundResource(R.drawable.text_field_background_normal);
                emailField.setBackgroundResource(R.drawable.text_field_background_normal);
                mobileNumberField.setBackgroundResource(R.drawable.text_field_background_focused);
                passwordField.setBackgroundResource(R.drawable.text_field_background_normal);
            } else if (passwordFocusIndicator.getVisibility() == View.VISIBLE) {
                firstNamelField.setBackgroundResource(R.drawable.text_field_background_normal);
                lastNamelField.setBackgroundResource(R.drawable.text_field_background_normal);
                emailField.setBackgroundResource(R.drawable.text_field_background_normal);
                mobileNumberField.setBackgroundResource(R.drawable.text_field_background_normal);
                passwordField.setBackgroundResource(R.drawable.text_field_background_focused);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Returns true when the value contains any character outside A-Z and a-z, so "a" gives false
     * while "1" or "é" gives true.
     */
    private boolean validateName(CharSequence value) {
        Pattern p = Pattern.compile("[^A-Za-z]");
        Matcher m = p.matcher(value);
        return m.find();
    }

    private void showMsg(String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the order summary with the package extras and sets the activity result to OK without
     * finishing the activity.
     */
    private void navigateToOrderSummary() {
        ((FragmentHelperActivity) mActivity).addFragment(ScreenType.ORDER_SUMMARY, getFHBundle());
        mActivity.setResult(Activity.RESULT_OK);
    }

    /**
     * Copies the purchase-flow extras from the fragment arguments and adds the current
     * transactional flag; keys missing from the arguments are copied as null.
     */
    private Bundle getFHBundle() {
        Bundle mBundle = new Bundle();
        mBundle.putString("target_path", bundle.getString("target_path"));
        mBundle.putBoolean("is_transactional", isTransactional);
        mBundle.putParcelable("package_selected", bundle.getParcelable("package_selected"));
        mBundle.putParcelable("package_selected_item", bundle.getParcelable("package_selected_item"));
        mBundle.putParcelableArrayList("package_all_payment_getway", bundle.getParcelableArrayList("package_all_payment_getway"));
        mBundle.putString("free_trail", bundle.getString("free_trail"));
        mBundle.putString("free_trail_display", bundle.getString("free_trail_display"));
        return mBundle;
    }

    /**
     * Returns true only when val is one of the twenty listed key codes; inputStr has no effect on
     * the result.
     */
    private boolean validateFieldsWithRegx(String inputStr, int val) {
        if (val == 48 || val == 49 || val == 50 || val == 51 || val == 52 || val == 53 || val == 54 || val == 55 || val == 56 || val == 57 || val == 7 || val == 8 || val == 9 || val == 10 || val == 11 || val == 12 || val == 13 || val == 14 || val == 15 || val == 16)
            return true;
        else
            return false;
    }
}
