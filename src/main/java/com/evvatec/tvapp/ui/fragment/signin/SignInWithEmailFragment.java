/*
 * Runs a two-step sign-in screen driven by on-screen keyboard views. The user first enters a
 * mobile number or email on a numeric keyboard, then a password on a QWERTY keyboard. The password
 * step's confirm button sends the credentials to OttSDK's user manager. Which step is active is
 * tracked only by which focus indicator is visible, and the click handler, validator, text watcher
 * and key handler all branch on that. onAttach caches arguments and SDK handles, onActivityCreated
 * builds the views, pre-fills saved or header-supplied values and wires listeners, and onResume
 * reloads the country code. The login result leads to navigation, a verification dialog, a
 * delink-device flow or an error popup, with doNavigation and checkSubscriptionAndNavigate
 * choosing whether to finish, go home or open the order summary.
 */
package com.evvatec.tvapp.ui.fragment.signin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvatec.tvapp.OttApplication;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.model.PackageCustom;
import com.evvatec.tvapp.ui.activity.FragmentHelperActivity;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.OttCLog;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.evvatec.tvapp.util.UiUtils;
import com.evvatec.tvapp.util.Utils;
import com.evvatec.tvapp.util.ValidationUtils;
import com.evvatec.tvapp.util.analytics.AnalyticsHelper;
import com.yupptv.keyboard.KeyboardHelper;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Preferences.PreferenceManager;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.Country;
import com.yupptv.ottsdk.model.User;
import com.yupptv.ottsdk.utils.ValidatorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives key presses from both custom keyboards through onKeyClick; setupFragment builds each
 * keyboard with this fragment as its listener and also registers it through setOnKeyClickListener.
 */
public class SignInWithEmailFragment extends BaseFragment implements KeyboardHelper.OnKeyClickListener {
    private final String TAG = SignInWithEmailFragment.class.getSimpleName();

    private FragmentActivity mActivity;
    private Resources mResources;
    private Bundle bundle;
    private ScreenType mScreenType;
    private View view;
    private PreferenceUtils preferenceUtils;
    /**
     * Label colours for the active and inactive field. They are ints resolved from resources in
     * setupFragment, so they hold zero until that method has run.
     */
    private int COLOR_FOCUSED;
    private int COLOR_NORMAL;
    /**
     * Layout params of the keyboard container. Step switches write a new height directly into this
     * object rather than fetching fresh params.
     */
    private RelativeLayout.LayoutParams keyboardLayoutLayoutParams;
    /**
     * Both heights are read in onAttach from the same dimension resource, so the keyboard area
     * keeps one height in both steps.
     */
    private int keyboardLayoutHeightWithNumericKeyboard;
    private int keyboardLayoutHeightWithoutEmailKeyboard;
    /**
     * Font of the password field, captured at the end of setupUI and reapplied each time the
     * show-password box changes the input type.
     */
    private Typeface passwordFieldTypeFace;
    private int text_field_background_normal, text_field_background_focused;
    /**
     * Set to true in makeLoginRequest when the identifier is numeric and never set back to false.
     * mobileVerificationDialogListener uses it to choose mobile over email verification.
     */
    private boolean isMobile;
    /**
     * userName holds the entered number or email without any country code. userNameEmailOrMobile
     * is the id sent to login; in mobile mode it gets the stored ISD code prefixed.
     */
    private String userName, userPassword, userNameEmailOrMobile;

    private OttSDK oTtSDKInstance;
    private PreferenceManager preferenceManager;

    /**
     * When no user is logged in, setupUI hides linkedUserContainer and shows
     * nonLinkedUserContainer.
     */
    private RelativeLayout mainLayout, nonLinkedUserContainer, linkedUserContainer,
            countryCodeContainer;

    // Sign in  With
    private String signInWith = "1";

    private AppCompatImageView countryFlagIcon;
    private TextView countryMobileCode;

    /**
     * Created once in setupFragment. Each is moved in and out of keyboardView as the user changes
     * step.
     */
    private RecyclerView numericKeyboard, qwertyKeyboard;
    /**
     * Visibility of these two indicators is the step state: the username indicator is visible in
     * step one and the password indicator in step two. Every step-dependent branch reads them
     * instead of real view focus.
     */
    private AppCompatImageView userNameFocusIndicator, passwordFocusIndicator;
    private TextView inputFieldHint, userNameFieldLabel, passwordFieldLabel, userNameErrorField,
            passwordErrorField, message;
    private TextView passwordField;
    private EditText userNameField;
    /**
     * Button labels cached in onAttach and swapped onto action_left and action_right as the user
     * moves between steps.
     */
    private String action_previous, action_cancel, action_next;
    private Button action_left, action_right,
            action_forget_device, action_change_country_code, action_forget_password,
            action_sign_up;
    /**
     * show_password_checkbox toggles masking of the password field. remember_me_checkbox decides
     * whether credentials are written to preferences on sign-in.
     */
    private CheckBox show_password_checkbox, remember_me_checkbox;
    private LinearLayout signup_layout, show_password_checkbox_container;
    /**
     * Holds the keyboard for the current step. Each step switch empties it before adding the other
     * keyboard.
     */
    private LinearLayout keyboardView;

    private String enter_your_password, action_sing_in;


    /**
     * callSignInAPI blocks a second login while one is pending: makeLoginRequest clears it, and
     * the failure path and the non-navigating success branches set it back. isHomeRefreshRequired
     * is raised only when a display language is applied after login, and it steers doNavigation.
     */
    private boolean callSignInAPI = true, isHomeRefreshRequired = false;

    /**
     *  selected country image url used for save login functionality.
     */
    private String selectedCountryImgUrl = "";
    /**
     * Number read from preferences in onActivityCreated. It is used to pre-fill the username field
     * and to tell the SDK when the login used the header number.
     */
    private String mHeaderEnrichedNumber = null;

    /**
     * FLag used to track if the number received is a valid mobile number.
     */
    private boolean isValidNumberFromHeader = false;

    /**
     * Flag to check if the coming from transactional screen.
     */
    private boolean isTransactional = false;

    /**
     * Flag to check if coming flow is from Packages screen or not.
     */
    private boolean hasExtraBundleData = false;

    /**
     * Shared by both fields. Any edit hides both error labels and restores the normal and focused
     * backgrounds for the current step, which clears the error background validateFields may have
     * set.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both labels are hidden on every change, even when only one field was edited.
            userNameErrorField.setVisibility(View.INVISIBLE);
            passwordErrorField.setVisibility(View.INVISIBLE);
            // Which field counts as focused follows the visible focus indicator, not Android view
            // focus.
            if (passwordFocusIndicator.getVisibility() == View.VISIBLE) {
                userNameField.setBackgroundResource(text_field_background_normal);
                passwordField.setBackgroundResource(text_field_background_focused);
            } else {
                userNameField.setBackgroundResource(text_field_background_focused);
                passwordField.setBackgroundResource(text_field_background_normal);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Single click handler for every action button, dispatched by view id. setupListener also
     * calls it directly to simulate a press of the right button.
     */
    private View.OnClickListener actionOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_left:
                    // Fetches the SDK and the preference manager if either handle is still null,
                    // so the logged-user check below has something to call.
                    if(preferenceManager == null) {
                        if(oTtSDKInstance == null) {
                            oTtSDKInstance = OttSDK.getInstance();
                        }
                        preferenceManager = oTtSDKInstance.getPreferenceManager();
                    }
                    User user = preferenceManager.getLoggedUser();
                    // The button goes back to step one only when no user is logged in and the
                    // password step is showing. Otherwise it acts as cancel and closes the
                    // activity.
                    if((user == null) && userNameFocusIndicator.getVisibility() != View.VISIBLE) {
                        userNameField.setBackgroundResource(text_field_background_focused);
                        passwordField.setBackgroundResource(text_field_background_normal);
                        passwordFocusIndicator.setVisibility(View.INVISIBLE);
                        userNameFocusIndicator.setVisibility(View.VISIBLE);
                        action_left.setText(action_cancel);
                        // Emptying the container first keeps exactly one keyboard in it.
                        keyboardView.removeAllViews();
                        keyboardView.addView(numericKeyboard);
                        keyboardLayoutLayoutParams.height = keyboardLayoutHeightWithNumericKeyboard;
                        inputFieldHint.setText(getString(R.string.enter_your_mobile));
                        action_right.setText(action_next);
                        show_password_checkbox_container.setVisibility(View.GONE);

                        // The country-code button is shown only in mobile mode, where signInWith
                        // is "2".
                        if(signInWith.equalsIgnoreCase("2")){
                            action_change_country_code.setVisibility(View.VISIBLE);
                        }

                        userNameFieldLabel.setTextColor(COLOR_FOCUSED);
                        passwordFieldLabel.setTextColor(COLOR_NORMAL);
                    } else {
                        // From a session-expiry screen, cancel opens home before finishing; every
                        // other screen type just finishes.
                        if(mScreenType.equals(ScreenType.SIGNIN_SESSION_EXPIRE)){
                            NavigationUtils.navigateToHome(getActivity());
                            mActivity.finish();
                        } else{
                            mActivity.finish();
                        }
                    }
                    break;

                case R.id.action_right:
                    // validateFields checks only the field of the current step. The username is
                    // therefore validated when leaving step one, and the password when signing in.
                    if (validateFields()) {
                        if (passwordFocusIndicator.getVisibility() == View.VISIBLE) {
                            userPassword = passwordField.getText().toString();

                            // Hides any system soft keyboard before the request, because input
                            // comes from the on-screen keyboard views.
                            InputMethodManager imm = (InputMethodManager) getActivity().
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(userNameField.getWindowToken(), 0);

                            // In mobile mode the stored ISD code is prefixed, so code "1" and
                            // number "5550100" give the id "15550100". The mode flag saved here is
                            // read back by setupFragment for a remembered login.
                            if (signInWith.equalsIgnoreCase("2")) {
                                String mobileCode = preferenceUtils.
                                        getStringPreference("pref_key_mobile_code");
                                userNameEmailOrMobile = mobileCode + userName;
                                preferenceUtils.setBooleanPreference("SIGN_IN_WITH_MOBILE_NUMBER", true);
                            } else {
                                preferenceUtils.setBooleanPreference("SIGN_IN_WITH_MOBILE_NUMBER", false);
                            }

                            if (preferenceUtils == null)
                                preferenceUtils = PreferenceUtils.instance(getActivity());

                            // Remember me stores the username, password, mobile code and flag URL.
                            // Unchecking it overwrites each of them with an empty string and sets
                            // saveLogin to false.
                            if (remember_me_checkbox.isChecked()) {
                                preferenceUtils.setBooleanPreference("saveLogin", true);
                                preferenceUtils.setStringPreference("username", userName);
                                preferenceUtils.setStringPreference("password", userPassword);
                                preferenceUtils.setStringPreference("countryCode",
                                        preferenceUtils.getStringPreference("pref_key_mobile_code"));
                                preferenceUtils.setStringPreference("countryImgUrl", selectedCountryImgUrl);

                            } else {
                                preferenceUtils.setBooleanPreference("saveLogin", false);
                                preferenceUtils.setStringPreference("username", "");
                                preferenceUtils.setStringPreference("password", "");
                                preferenceUtils.setStringPreference("countryCode", "");
                                preferenceUtils.setStringPreference("countryImgUrl", "");
                            }
                            // Skipped while a login request is still pending, so repeated presses
                            // do not send duplicate requests.
                            if (callSignInAPI) {
                                showProgress(true);
                                AnalyticsUtils.getInstance().trackAnalyticsEvent(ScreenType.SIGNIN, null, null, null,
                                        "Sign_in_Clicks",
                                        AnalyticsUtils.ATTRIBUTE_VALUE_SOURCE_SIGNIN,
                                        AnalyticsUtils.getUserTypeAttribute(userNameEmailOrMobile,
                                        false, ""));
                                makeLoginRequest(false);
                            }
                        } else {
                            // Leaving step one: the field text is copied into both userName and
                            // userNameEmailOrMobile. The screen then switches to the password
                            // layout, the QWERTY keyboard and the sign-in label.
                            userNameEmailOrMobile = userName = userNameField.getText().toString();
                            userNameField.setBackgroundResource(text_field_background_normal);
                            passwordField.setBackgroundResource(text_field_background_focused);
                            passwordFocusIndicator.setVisibility(View.VISIBLE);
                            userNameFocusIndicator.setVisibility(View.INVISIBLE);
                            action_left.setText(action_previous);
                            keyboardView.removeAllViews();
                            keyboardView.addView(qwertyKeyboard);
                            show_password_checkbox_container.setVisibility(View.VISIBLE);
                            keyboardLayoutLayoutParams.height = keyboardLayoutHeightWithoutEmailKeyboard;
                            inputFieldHint.setText(enter_your_password);
                            action_right.setText(action_sing_in);
                            userNameFieldLabel.setTextColor(COLOR_NORMAL);
                            passwordFieldLabel.setTextColor(COLOR_FOCUSED);
                        }
                    }
                    break;
                // Opens the next screen on top and hides this fragment's view; onResume sets it
                // visible again. requireNonNull throws if the view is already gone.
                case R.id.action_forget_password:
                    ((FragmentHelperActivity) mActivity).addFragment(ScreenType.FORGOT_PASSWORD, null);
                    Objects.requireNonNull(getView()).setVisibility(View.INVISIBLE);
                    break;
                case R.id.action_change_country_code:
                    ((FragmentHelperActivity) mActivity).
                            addFragment(ScreenType.SHOW_COUNTRIES, null);
                    Objects.requireNonNull(getView()).setVisibility(View.INVISIBLE);
                    break;
                // The dialog button sets the reload flag to false, then sends the user home and
                // closes this activity.
                case R.id.action_forget_device:
                    NavigationUtils.showDialog(getActivity(),
                            DialogType.DIALOG_FORGET_DEVICE_MESSAGE, null,
                            new DialogListener() {
                                @Override
                                public void onButtonClicked(Button button) {
                                    PreferenceUtils.instance(mActivity).setBooleanPreference("pref_key_reload_data", false);
                                    NavigationUtils.navigateToHome(getActivity());
                                    mActivity.finish();
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                    break;
                // Sign-up target: transactional flows go to SIGNUP with this fragment's arguments,
                // and a package dialog with extra arguments goes to the package sign-up dialog.
                // Any other case opens plain SIGNUP with no arguments.
                case R.id.action_sign_up:
                    showProgress(true);
                    AnalyticsHelper.getInstance().logAnalyticsEvents(ScreenType.SIGNUP_BUTTON, "SignIn");
                    if(isTransactional) {
                        ((FragmentHelperActivity) mActivity).addFragment(ScreenType.SIGNUP, getArguments());
                    }else {
                        if(mScreenType.equals(ScreenType.SIGNIN_PACKAGE_DIALOG) && hasExtraBundleData){
                            ((FragmentHelperActivity) mActivity).addFragment(ScreenType.SIGNIN_SIGNUP_PACKAGE_DIALOG, getArguments());
                        } else {
                            ((FragmentHelperActivity) mActivity).addFragment(ScreenType.SIGNUP, null);
                        }
                    }

                    Objects.requireNonNull(getView()).setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * Caches the activity, resources, arguments, preferences and SDK handles before any view
     * exists. The click handlers, setupFragment and getFHBundle rely on these fields.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mResources = getResources();
        bundle = getArguments();

        preferenceUtils = PreferenceUtils.instance(mActivity);

        oTtSDKInstance =  OttSDK.getInstance();
        preferenceManager = oTtSDKInstance.getPreferenceManager();

        keyboardLayoutHeightWithNumericKeyboard = (int) mActivity.getResources()
                .getDimension(R.dimen.keyboard_background_image_height);
        keyboardLayoutHeightWithoutEmailKeyboard = (int) mResources
                .getDimension(R.dimen.keyboard_background_image_height);

        // Any exception while reading arguments, including a null bundle, leaves the screen type
        // as SIGNIN. hasExtraBundleData becomes true only when the is_transactional key is
        // present, whatever its value.
        try {
            mScreenType = ScreenType.getType(bundle.getString("screen_type"));
            if(bundle.containsKey("is_transactional")) {
                isTransactional = bundle.getBoolean("is_transactional");
                hasExtraBundleData = true;
                OttCLog.e(TAG, "isTransactional"+isTransactional);
            }
        } catch (Exception e) {
            mScreenType = ScreenType.SIGNIN;
        }
        action_previous = getString(R.string.action_previous);
        action_cancel = getString(R.string.action_cancel);
        action_next = getString(R.string.action_next);
        enter_your_password = getString(R.string.enter_your_password);
        action_sing_in = getString(R.string.action_sing_in);

        // These hold drawable resource ids, not drawables; they are passed to
        // setBackgroundResource on each step change.
        text_field_background_normal = R.drawable.text_field_background_normal;
        text_field_background_focused = R.drawable.text_field_background_focused;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because setupFragment runs later, from onActivityCreated, with this
        // view.
        view = inflater.inflate(R.layout.fragment_signin_with_email, container, false);
        return view;
    }

    /**
     * Order matters: the header check sets isValidNumberFromHeader for setupFragment, and setupUI
     * needs the views and colours that setupFragment resolves.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A header number longer than 10 characters has its first two characters dropped before
        // validation, so a 12-character value is checked as its last 10. setupFragment repeats the
        // same trimming when it pre-fills the field.
        mHeaderEnrichedNumber = PreferenceUtils.instance(getActivity()).getMobileNumberFromHeader();
        if (mHeaderEnrichedNumber != null) {
            if (mHeaderEnrichedNumber.length() > 10) {
                isValidNumberFromHeader =
                        ValidationUtils.isValidMobileNo(mHeaderEnrichedNumber.
                                substring(2, mHeaderEnrichedNumber.length()));
            }else {
                isValidNumberFromHeader = ValidationUtils.isValidMobileNo(mHeaderEnrichedNumber);
            }
        }
        // Setup the fragment please check the method.
        setupFragment(view);

        // Set up the UI and listeners.
        requestLinkedUserDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Country lookup runs on every resume, so the code and flag follow the stored country
        // preferences each time the screen returns. The view is made visible because opening other
        // screens hides it.
        getCountryList();
        Objects.requireNonNull(getView()).setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the UI and the view listeners.
     */
    private void requestLinkedUserDetails() {

        // Setup the whole UI based on user details
        setupUI();

        // Setup all views listeners
        setupListener();
    }

    /**
     * Setup the fragment's views.
     *
     * @param view
     */
    @SuppressLint("SetTextI18n")
    private void setupFragment(View view) {

        initBasicViews(view);
        setOnKeyClickListener(this);
        mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        userNameFocusIndicator = (AppCompatImageView) view.
                findViewById(R.id.userNameFocusIndicator);
        passwordFocusIndicator = (AppCompatImageView) view.
                findViewById(R.id.passwordFocusIndicator);
        inputFieldHint = (TextView) view.findViewById(R.id.inputFieldHint);
        nonLinkedUserContainer = (RelativeLayout) view.findViewById(R.id.nonLinkedUserContainer);
        linkedUserContainer = (RelativeLayout) view.findViewById(R.id.linkedUserContainer);

        countryFlagIcon = (AppCompatImageView) view.findViewById(R.id.countryFlagIcon);
        countryCodeContainer = (RelativeLayout) view.findViewById(R.id.countryCodeContainer);
        countryCodeContainer.setBackground(VectorDrawableCompat.
                create(getResources(), R.drawable.bg_country_code, null));
        countryMobileCode = (TextView) view.findViewById(R.id.countryMobileCode);

        userNameFieldLabel = (TextView) view.findViewById(R.id.userNameFieldLabel);
        passwordFieldLabel = (TextView) view.findViewById(R.id.passwordFieldLabel);
        userNameField = (EditText) view.findViewById(R.id.userNameField);
        passwordField = (TextView) view.findViewById(R.id.passwordField);
        // The header number is used only when it passed validation in onActivityCreated. The
        // cursor is moved to the end so that keys append after it.
        if (mHeaderEnrichedNumber != null && isValidNumberFromHeader) {
            if (mHeaderEnrichedNumber.length() > 10) {
                userNameField.
                        setText(mHeaderEnrichedNumber.substring(
                                2, mHeaderEnrichedNumber.length()));
            }else {
                userNameField.setText(mHeaderEnrichedNumber);
            }
            userNameField.setSelection(userNameField.getText().length());
        }

        userNameErrorField = (TextView) view.findViewById(R.id.userNameErrorField);
        passwordErrorField = (TextView) view.findViewById(R.id.passwordErrorField);
        message = (TextView) view.findViewById(R.id.message);

        action_left = (Button) view.findViewById(R.id.action_left);
        action_right = (Button) view.findViewById(R.id.action_right);
        action_forget_device = (Button) view.findViewById(R.id.action_forget_device);
        action_change_country_code = (Button) view.findViewById(R.id.action_change_country_code);
        action_forget_password = (Button) view.findViewById(R.id.action_forget_password);
        action_sign_up = (Button) view.findViewById(R.id.action_sign_up);
        signup_layout = (LinearLayout) view.findViewById(R.id.signup_layout);
        RelativeLayout keyboardLayout = (RelativeLayout) view.findViewById(R.id.keyboardLayout);
        keyboardLayout.setBackground(VectorDrawableCompat.create(
                mResources, R.drawable.background_keyboard_container, null));
        keyboardLayoutLayoutParams = (RelativeLayout.LayoutParams) keyboardLayout.getLayoutParams();
        keyboardView = (LinearLayout) view.findViewById(R.id.keyboardView);

        // The keyboard built with 1 is the one shown in step one, and the one built with 2 is
        // shown in step two. Both send key presses to onKeyClick.
        numericKeyboard = UiUtils.getKeyBoardHelperWithCustomKeyBoardColors(mActivity,
                this).requestKeyboard(1);

        qwertyKeyboard = UiUtils.getKeyBoardHelperWithCustomKeyBoardColors(mActivity,
                this).requestKeyboard(2);

        show_password_checkbox_container = (LinearLayout) view.
                findViewById(R.id.show_password_checkbox_container);
        show_password_checkbox = (CheckBox) view.findViewById(R.id.show_password_checkbox);

        remember_me_checkbox = (CheckBox) view.findViewById(R.id.remember_me_checkbox);

        // Restores a remembered login: mode, username, password, country code and flag. This runs
        // after the header pre-fill, so saved credentials replace a header number. setupUI later
        // switches to mobile mode whatever mode was saved.
        if (preferenceUtils == null)
            preferenceUtils = PreferenceUtils.instance(getActivity());
        saveLogin = preferenceUtils.getBooleanPreference("saveLogin");
        if (saveLogin) {
            if(preferenceUtils.getBooleanPreference("SIGN_IN_WITH_MOBILE_NUMBER")){
                action_change_country_code.setVisibility(View.VISIBLE);
                signInWith = "2";
            }else{
                signInWith = "1";
            }
            userNameField.setText(preferenceUtils.getStringPreference("username"));
            passwordField.setText(preferenceUtils.getStringPreference("password"));
            countryMobileCode.setText("+" + preferenceUtils.getStringPreference("countryCode"));
            selectedCountryImgUrl = preferenceUtils.getStringPreference("countryImgUrl");
            Glide.with(mActivity).load(selectedCountryImgUrl).into(countryFlagIcon);

            remember_me_checkbox.setChecked(true);
        }

        // Label colours are resolved here, which is why setupUI must run after this method.
        COLOR_FOCUSED = mResources.getColor(R.color.header_edit_text_color_focused);
        COLOR_NORMAL = mResources.getColor(R.color.header_edit_text_color_normal);

        // Labels for the verification dialog. updateMobileNumber is matched against the pressed
        // button's tag in mobileVerificationDialogListener.
        updateMobileNumber = getString(R.string.action_update);
        proceedMobileNumber = getString(R.string.action_proceed);

    }

    /**
     * Method is used to update the whole UI based on user data.
     */
    @SuppressLint("SetTextI18n")
    private void setupUI() {

        // Puts the screen into step one in mobile mode whatever the saved mode: country code
        // shown, numeric keyboard added and focused, and the hint and label colours set for the
        // username field.
        countryCodeContainer.setVisibility(View.VISIBLE);

        signInWith = "2";
        action_change_country_code.setVisibility(View.VISIBLE);

        // Add numeric keyboard
        keyboardView.addView(numericKeyboard);

        // Request numeric keyboard focus
        numericKeyboard.requestFocus();

        keyboardLayoutLayoutParams.height = keyboardLayoutHeightWithNumericKeyboard;

        inputFieldHint.setText(getString(R.string.enter_your_mobile));

        userNameFieldLabel.setTextColor(COLOR_FOCUSED);
        passwordFieldLabel.setTextColor(COLOR_NORMAL);

        userNameErrorField.setVisibility(View.INVISIBLE);
        passwordErrorField.setVisibility(View.INVISIBLE);

        action_forget_device.setVisibility(View.GONE);
        show_password_checkbox_container.setVisibility(View.GONE);


        // If the SDK still reports a logged-in user, that session is logged out. On success, the
        // stored user and preferred languages are blanked; on failure, nothing here changes.
        if(oTtSDKInstance == null){
            oTtSDKInstance =  OttSDK.getInstance();
        }
        if(preferenceManager == null){
            preferenceManager = oTtSDKInstance.getPreferenceManager();
        }

        User user = preferenceManager.getLoggedUser();
        if(user != null) {
                action_forget_device.setVisibility(View.GONE);
                // log out the currently logged in user.
                oTtSDKInstance.getUserManager().logout(new UserManager.UserCallback<String>(){
                    @Override
                    public void onSuccess(String successMessage) {
                        if(preferenceManager!=null){
                            preferenceManager.setLoggedInUser("");
                            preferenceManager.setPreferedLanguages("");
                        }
                    }

                    @Override
                    public void onFailure(com.yupptv.ottsdk.model.Error error) {

                    }
                });
        } else {
            // Hide linked user container
            linkedUserContainer.setVisibility(View.GONE);
            // With no logged-in user, the sign-up prompt and button are shown.
            nonLinkedUserContainer.setVisibility(View.VISIBLE);
            userNameFieldLabel.setVisibility(View.VISIBLE);
            message.setText(getString(R.string.dont_have_an_account));
            action_sign_up.setVisibility(View.VISIBLE);
        }
        // Sign-up is hidden only when the app configuration returns the text "false" in any case.
        // A null or any other value leaves it visible.
        String showSignup = oTtSDKInstance.getApplicationManager().getAppConfigurations().getShowSignup();
        if(showSignup != null){
            if(showSignup.equalsIgnoreCase("false")){
                signup_layout.setVisibility(View.GONE);
            }
        }

        // Captured after the view is built, so the show-password toggle can put it back.
        passwordFieldTypeFace = passwordField.getTypeface();
        mainLayout.setVisibility(View.VISIBLE);
        ((FragmentHelperActivity) mActivity).hideProgressBar();
    }

    /**
     * Setup the whole Fragments listeners.
     */
    private void setupListener() {
        // Text restored in setupFragment was set before these watchers existed, so it did not
        // trigger them.
        userNameField.addTextChangedListener(mTextWatcher);
        passwordField.addTextChangedListener(mTextWatcher);

        action_left.setOnClickListener(actionOnClickListener);
        action_right.setOnClickListener(actionOnClickListener);
        action_forget_device.setOnClickListener(actionOnClickListener);
        action_change_country_code.setOnClickListener(actionOnClickListener);
        action_forget_password.setOnClickListener(actionOnClickListener);

        action_sign_up.setOnClickListener(actionOnClickListener);

        show_password_checkbox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Changing the input type can change the field's font, so the typeface
                        // saved in setupUI is reapplied after each toggle.
                        if (isChecked)
                            passwordField.setInputType(InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        else
                            passwordField.setInputType(InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordField.setTypeface(passwordFieldTypeFace);
                    }
                }
        );


        // With a pre-filled username, a simulated right-button press validates it and, if it is
        // valid, moves straight to the password step. The left label is then set to previous for a
        // remembered login, or cancel otherwise, even if validation kept the user on step one.
        if (userNameField.length() > 0){
            actionOnClickListener.onClick(action_right);
            if(saveLogin)
                action_left.setText(action_previous);
            else
                action_left.setText(action_cancel);
        }
    }

    /**
     * Chooses the country whose ISD code and flag are shown. It uses the stored name and code
     * first, the SDK's location values when a stored value is null or empty, and a name-only
     * search if the index lookup throws. The chosen code is written to pref_key_mobile_code, which
     * the sign-in step prefixes to mobile numbers.
     */
    @SuppressLint("SetTextI18n")
    private void getCountryList() {
        if(oTtSDKInstance == null){
            oTtSDKInstance =  OttSDK.getInstance();
        }
        if(preferenceManager == null) {
            preferenceManager = oTtSDKInstance.getPreferenceManager();
        }

        if(preferenceManager != null) {
            List<Country> countriesList = preferenceManager.getCountriesList();

            PreferenceUtils utils = PreferenceUtils.instance(mActivity);
            String countryName = null;
            String countryCode = null;

            countryName = utils.getStringPreference("pref_key_country_name");
            countryCode = utils.getStringPreference("pref_key_country_code");

            // Exceptions from the location lookups are swallowed, leaving an empty string.
            if(countryName == null || countryName.equalsIgnoreCase("")) {
                countryName = "";
                try {
                    countryName = preferenceManager.getLocationCountryName();
                } catch (Exception e) {
                }
            }
            if(countryCode == null || countryCode.equalsIgnoreCase("")) {
                countryCode = "";
                try {
                    countryCode = preferenceManager.getLocationCountryCode();
                } catch (Exception e) {
                }
            }
            // Any exception here, such as a null list or an index outside the list, falls through
            // to the name search below.
            try{
                int countryIndex = Utils.getCountryObjectIndex(countriesList, countryName, countryCode);
                Country country = countriesList.get(countryIndex);
                preferenceUtils.setStringPreference("pref_key_mobile_code", "" + country.getIsdCode());
                countryMobileCode.setText("+" + country.getIsdCode());
                selectedCountryImgUrl = country.getIconUrl();
                Glide.with(mActivity).load(country.getIconUrl()).into(countryFlagIcon);
            }catch (Exception e){
                // Fall back to a lookup by country name.
                if (countriesList != null && countriesList.size() > 0) {
                    for(Country country:countriesList){
                        if(country.getName().equalsIgnoreCase(countryName)){
                            preferenceUtils.setStringPreference("pref_key_mobile_code", "" + country.getIsdCode());
                            countryMobileCode.setText("+" + country.getIsdCode());
                            selectedCountryImgUrl = country.getIconUrl();
                            Glide.with(mActivity).load(country.getIconUrl()).into(countryFlagIcon);
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * Validates only the current step's field; on failure it sets the error background and
     * message. In step one, mode "1" requires Utils.validateEmail and mode "2" uses the configured
     * regex, or a length range from integer resources when no regex is configured. Any other
     * signInWith value passes step one. In step two, the password length must lie within the min
     * and max resources, both inclusive.
     */
    private boolean validateFields() {
        if (userNameFocusIndicator.getVisibility() == View.VISIBLE) {
            if (signInWith.equalsIgnoreCase("1") && !Utils.validateEmail(userNameField.getText().toString())){
                userNameField.setBackgroundResource(R.drawable.text_field_background_error);
                userNameErrorField.setText(getString(R.string.errorWrongEmailField));
                userNameErrorField.setVisibility(View.VISIBLE);
                return false;
            }else if(signInWith.equalsIgnoreCase("2")){
                String mobileString = userNameField.getText().toString();
                String validMobileRegex = oTtSDKInstance.getApplicationManager().
                        getAppConfigurations().getValidMobileRegex();
                // Only a null regex uses the length fallback. A blank regex is treated as a match
                // by validateFieldsWithRegx.
                if(validMobileRegex != null){
                    if(!validateFieldsWithRegx(mobileString, validMobileRegex)) {
                        userNameField.setBackgroundResource(R.drawable.text_field_background_error);
                        userNameErrorField.setText(getString(R.string.error_valid_mobile_number));
                        userNameErrorField.setVisibility(View.VISIBLE);
                        return false;
                    }
                }else {
                    if (mobileString.length() < mResources
                            .getInteger(R.integer.mobile_number_length_min)
                            || mobileString.length() > mResources
                            .getInteger(R.integer.mobile_number_length_max)) {
                        userNameField.setBackgroundResource(R.drawable.text_field_background_error);
                        userNameErrorField.setText(getString(R.string.error_valid_mobile_number));
                        userNameErrorField.setVisibility(View.VISIBLE);
                        return false;
                    }
                }

            }
        } else {
            if (passwordField.getText().length() < mResources
                    .getInteger(R.integer.password_length_min)
                    || passwordField.getText().length() > mResources
                    .getInteger(R.integer.password_length_max)) {
                passwordField.setBackgroundResource(R.drawable.text_field_background_error);
                // The error message is formatted with the minimum password length.
                passwordErrorField.setText(getString(R.string.errorPasswordLengthField, mResources.getInteger(R.integer.password_length_min)));
                passwordErrorField.setVisibility(View.VISIBLE);
                return false;
            }
        }
        // Reaching this point means the checked field passed, so both error labels are hidden.
        userNameErrorField.setVisibility(View.INVISIBLE);
        passwordErrorField.setVisibility(View.INVISIBLE);

        return true;
    }


    /**
     * Routes each key by its first code. Delete and ordinary keys go to whichever field's focus
     * indicator is visible, shift and 123123 do nothing, and the three shortcut keys always edit
     * the username field.
     */
    @Override
    public void onKeyClick(Keyboard.Key key) {
        switch (key.codes[0]) {
            case Keyboard.KEYCODE_DELETE:
                // Handle delete action
                if (userNameFocusIndicator.getVisibility() == View.VISIBLE)
                    deleteCharacter(userNameField);
                else
                    deleteCharacter(passwordField);
                break;
            case Keyboard.KEYCODE_SHIFT:
                // Handle shift action
                break;
            case 32:
                // Handle space action
                if (userNameFocusIndicator.getVisibility() == View.VISIBLE)
                    setText(userNameField, " ");
                else
                    setText(passwordField, " ");
                break;
            case 54319: //@
            case 54320: //.edu
            case 54321: //.com
                String text = userNameField.getText().toString();
                if(text.lastIndexOf('@') > 0) {
                    text = text.substring(0, text.lastIndexOf('@'));
                    userNameField.setText(text);
                }
                setText(userNameField, key.label);
                break;
            case 123123:
                break;
            default:
                // Handle other keys
                if (userNameFocusIndicator.getVisibility() == View.VISIBLE)
                    setText(userNameField, key.label);
                else
                    setText(passwordField, key.label);
                break;
        }
    }

    /**
     * Used for the password field, which is declared as a TextView and has no cursor to place.
     * Overload resolution picks this version by the argument's declared type.
     */
    @SuppressLint("SetTextI18n")
    private void setText(TextView textView, CharSequence value) {
        textView.setText(textView.getText().toString() + value);
    }

    /**
     * Used for userNameField. After appending, the cursor is placed at the end so the next key
     * follows the last one.
     */
    @SuppressLint("SetTextI18n")
    private void setText(EditText textView, CharSequence value) {
        textView.setText(textView.getText().toString() + value);
        textView.setSelection(textView.getText().length());
    }

    /**
     * Drops the last character; empty text is left unchanged.
     */
    private void deleteCharacter(TextView textView) {
        String text = textView.getText().toString();
        if (text.length() > 0)
            textView.setText(text.substring(0, text.length() - 1));
    }

    /**
     * Same as above for the EditText. The cursor is kept at the end even when the text was already
     * empty.
     */
    private void deleteCharacter(EditText editText) {
        String text = editText.getText().toString();
        if (text.length() > 0)
            editText.setText(text.substring(0, text.length() - 1));
        editText.setSelection(editText.getText().length());
    }

    /**
     * Sends userNameEmailOrMobile and userPassword to doForceLogin. forceLogin is false from the
     * sign-in button and true when retried from the delink dialog. callSignInAPI is cleared first,
     * so the sign-in button cannot start another request until a result resets it.
     */
    private void makeLoginRequest(final boolean forceLogin) {
        showProgress(true);
        callSignInAPI = false;
        if(oTtSDKInstance == null){
            oTtSDKInstance =  OttSDK.getInstance();
        }
        if(preferenceManager == null) {
            preferenceManager = OttSDK.getInstance().getPreferenceManager();
        }
        // isMobile is only ever set to true here. For a mobile login, the entered id and the
        // header number both pass through ValidationUtils.checkNumber and are compared ignoring
        // case; a match tells the SDK the number came from the header.
        if(ValidatorUtils.isNumber(userNameEmailOrMobile)) {
            isMobile = true;
        }
        final boolean isMobileNoFromHeader;
        if(isMobile) {
            String mobileCheckFirst = ValidationUtils.checkNumber(userNameEmailOrMobile);
            String mobileCheckSecond = ValidationUtils.checkNumber(mHeaderEnrichedNumber);

            isMobileNoFromHeader = mobileCheckFirst.equalsIgnoreCase(mobileCheckSecond);
        } else {
            isMobileNoFromHeader = false;
        }

        oTtSDKInstance .getUserManager().doForceLogin(userNameEmailOrMobile, userPassword, isMobileNoFromHeader, forceLogin,
                new UserManager.UserCallback<User>() {
            @Override
            public void onSuccess(User user) {
                // Kept in userInfo because checkSubscriptionAndNavigate reads it later, after the
                // verification dialog or doNavigation.
                userInfo = user;
                trackEvents("Sign_in_Success", true, user==null?"":user.getMessage(), AnalyticsUtils.ATTRIBUTE_VALUE_SOURCE_SIGNIN);

                AnalyticsUtils.getInstance().updateProfileToCleverTap(getActivity());
                PreferenceUtils utils = PreferenceUtils.instance(mActivity);
                // Unlike the forget-device path, which sets pref_key_reload_data to false, a
                // successful login sets it and the package reload flag to true.
                utils.setBooleanPreference("pref_key_reload_data", true);
                utils.setBooleanPreference("pref_key_reload_package_data", true);

                // Display language handling for the Brazil and Lynk Telecom builds.
                if ("".equalsIgnoreCase("teleupbrazilandroidtv") || "".equalsIgnoreCase("teleupbrazilfiretv")) {
                    if (user != null) {
                        String language = user.getAttributes().getDisplayLanguage();
                        if (language != null && !language.equalsIgnoreCase("")) {
                            if (language.equalsIgnoreCase("ENG")) {
                                isHomeRefreshRequired = true;
                                OttApplication.setLocaleEnglish(getContext());
                                utils.setIntLanguagePreference("language_selected", 1);
                            } else if (language.equalsIgnoreCase("POT")) {
                                OttApplication.setLocalePortugueseBrazil(getContext());
                                utils.setIntLanguagePreference("language_selected", 0);
                                isHomeRefreshRequired = true;
                            }
                        }
                    }
                }else if ("".equalsIgnoreCase("lynktelecomandroidtv") || "".equalsIgnoreCase("lynktelecomfiretv")) {
                    if (user != null) {
                        String language = user.getAttributes().getDisplayLanguage();
                        if (language != null && !language.equalsIgnoreCase("")) {
                            if (language.equalsIgnoreCase("ENG")) {
                                isHomeRefreshRequired = true;
                                OttApplication.setLocaleEnglish(getContext());
                                utils.setIntLanguagePreference("language_selected", 1);
                            } else if (language.equalsIgnoreCase("FRE")) {
                                OttApplication.setLocaleFrench(getContext());
                                utils.setIntLanguagePreference("language_selected", 0);
                                isHomeRefreshRequired = true;
                            }
                        }
                    }
                }

                // Status 1 or 3 counts as signed in. Status 2 with at least one package leads to
                // the delink flow, and every other status shows the user's message in a failure
                // popup and re-enables sign-in.
                if(user.getStatus() == 1 || user.getStatus() == 3) {
                    AnalyticsUtils.getInstance().trackLocalyticsEvent(ScreenType.SIGNIN_FORM,
                            null, 0, user, null, null, AnalyticsUtils.SCREEN_SOURCE_SIGN_IN);
                    String isOTPRequired = oTtSDKInstance.
                            getApplicationManager().getAppConfigurations().getIsOTPSupported();
                    // Verification is asked for only when OTP support is configured as "true", the
                    // login did not use the header number, neither phone nor email is verified,
                    // and the account has a phone or an email to verify. Every other combination
                    // navigates directly.
                    if(isOTPRequired != null && isOTPRequired.equalsIgnoreCase("true")) {

                        if(!isMobileNoFromHeader) {
                            if(user.getIsPhoneNumberVerified() || user.getIsEmailVerified()) {
                                doNavigation();
                            } else {
                                String phone = user.getPhoneNumber();
                                if(phone != null && phone.length()>0 ||
                                        (user.getEmail() !=null && user.getEmail().length() > 0)) {
                                    String message = getString(R.string.before_subscribe_verify_mobile_number);
                                    String action = proceedMobileNumber;
                                    HashMap<String, String> properties = new HashMap<>();
                                    properties.put("dialog_key_message", message);
                                    properties.put("dialog_key_action_label", action);
                                    NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_MOBILE_VERIFICATION, properties, mobileVerificationDialogListener);
                                } else {
                                    doNavigation();
                                }
                            }
                        } else {
                            doNavigation();
                        }
                    } else {
                        doNavigation();
                    }

                } else if(user.getStatus() == 2 && user.getPackages().size() > 0) {
                    // Pressing the popup's button puts the user object and password into the
                    // activity's intent, then opens DELINK_DEVICE_SIGNIN and hides this view.
                    showProgress(false);
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("dialog_key_message", user.getMessage());
                    properties.put("dialog_key_action_label", getString(R.string.ok));
                    NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_POPUP_MESSAGE,
                            properties, new DialogListener() {
                                @Override
                                public void onButtonClicked(Button button) {
                                    showProgress(true);
                                    Bundle bundle = mActivity.getIntent().getExtras();
                                    bundle.putParcelable("inputString", (Parcelable) user);
                                    mActivity.getIntent().putExtra(Constants.ITEM, bundle);
                                    mActivity.getIntent().putExtra(Constants.ITEM_NAME, userPassword);
                                    ((FragmentHelperActivity) mActivity).
                                            addFragment(ScreenType.DELINK_DEVICE_SIGNIN, null);
                                    Objects.requireNonNull(getView()).setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                    callSignInAPI = true;
                } else {
                    showProgress(false);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("dialog_key_message", user.getMessage());
                    NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, hashMap, null);
                    callSignInAPI = true;
                }
            }
            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                showProgress(false);
                trackEvents("Sign_in_Failure",false,  error.getMessage(), AnalyticsUtils.ATTRIBUTE_VALUE_SOURCE_SIGNIN);
                // Code 101 offers the delink dialog, whose button retries with forceLogin true.
                // Code -605 opens MOBILE_VERIFY with a bundle naming the entry flow, plus purchase
                // data from getFHBundle for transactional or package flows. Any other code shows
                // the error message in a popup.
                if(error != null && error.getCode() == 101) {
                    callSignInAPI = true;
                    launchDelinkDeviceDialog(error.getMessage(), error.getDetails().getDescription());
                } else if (error.getCode() == -605) {
                    ((FragmentHelperActivity) mActivity).updateScreenType(ScreenType.MOBILE_VERIFY);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "login");
                    if(isTransactional) {
                        bundle.putString("coming_from", ScreenType.MOVIE_DETAILS.getValue());
                        bundle.putBundle("bundle_fh", getFHBundle());
                    }else if(mScreenType.equals(ScreenType.SIGNIN_PACKAGE_DIALOG) && hasExtraBundleData){
                        bundle.putString("coming_from", ScreenType.Packages.getValue());
                        bundle.putBundle("bundle_fh", getFHBundle());
                    }else {
                        bundle.putString("coming_from", ScreenType.SIGNIN.getValue());
                    }
                    bundle.putString("phone_number", userNameEmailOrMobile);
                    ((FragmentHelperActivity) mActivity).addFragment(ScreenType.MOBILE_VERIFY, bundle);
                    mActivity.setResult(Activity.RESULT_OK);
                } else {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("dialog_key_message", error.getMessage());
                    NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_FAILURE_POPUP, hashMap, new DialogListener() {
                        @Override
                        public void onButtonClicked(Button button) {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });

                }
                // Re-enables sign-in after every failure, including the -605 redirect.
                callSignInAPI = true;
            }
        });
    }
    /*
     * Shows the delink device dialog; its button retries the login as a forced login.
     */
    private void launchDelinkDeviceDialog(String title, String message) {
        // Uses the server title and message when present. A blank title replaces both with the
        // string resources, and a blank message alone falls back to the second resource.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (title != null && title.trim().length() > 0) {
            hashMap.put("dialog_key_title", title);
            if (message != null && message.trim().length() > 0) {
                hashMap.put("dialog_key_message", message);
            } else {
                hashMap.put("dialog_key_message", getActivity()
                        .getResources().getString(R.string.delinkdevicemessage2));
            }

        } else {
            hashMap.put("dialog_key_title", getActivity().getResources()
                    .getString(R.string.delinkdevicemessage1));
            hashMap.put("dialog_key_message", getActivity().getResources()
                    .getString(R.string.delinkdevicemessage2));

        }
        NavigationUtils.showDialog(getActivity(), DialogType.DIALOG_DELINK_DEVICE, hashMap, new DialogListener() {

            @Override
            public void onButtonClicked(Button button) {
                        // Retries the same credentials as a forced login.
                        showProgress(false);
                        makeLoginRequest(true);
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Listener for the verification dialog. buttonClicked records whether a button was pressed, so
     * a dismissal without a press falls back to doNavigation; once set, it stays set for this
     * listener's life.
     */
    private DialogListener mobileVerificationDialogListener = new DialogListener() {
        boolean buttonClicked = false;
        @Override
        public void onButtonClicked(Button button) {
            buttonClicked = true;

            // The button tag is compared with the action_update label cached in setupFragment. A
            // match opens UPDATE_MOBILE; any other button opens mobile or email verification
            // depending on isMobile.
            if (((String) button.getTag())
                    .equalsIgnoreCase(updateMobileNumber)) {
                Bundle bundle = new Bundle();
                if(isTransactional) {
                    bundle.putString("coming_from", ScreenType.MOVIE_DETAILS.getValue());
                }else if(mScreenType.equals(ScreenType.SIGNIN_PACKAGE_DIALOG) && hasExtraBundleData){
                    bundle.putString("coming_from", ScreenType.Packages.getValue());
                }else {
                    bundle.putString("coming_from", ScreenType.SIGNIN.getValue());
                }
                ((FragmentHelperActivity) mActivity).updateScreenType(ScreenType.UPDATE_MOBILE);
                ((FragmentHelperActivity) mActivity).addFragment(ScreenType.UPDATE_MOBILE, bundle);
            } else {
                ScreenType screenType;
                if (isMobile) {
                    screenType = ScreenType.MOBILE_VERIFY;
                } else {
                    screenType = ScreenType.EMAIL_VERIFY;
                }

                // coming_from records the entry flow: MOVIE_DETAILS for transactional, Packages
                // for a package dialog with extras, and SIGNIN otherwise, including when
                // mScreenType is null. Purchase data is attached for package and transactional
                // flows.
                Bundle bundle = new Bundle();
                if(mScreenType != null) {
                    if(isTransactional) {
                        bundle.putString("coming_from", ScreenType.MOVIE_DETAILS.getValue());
                    }else if(mScreenType.equals(ScreenType.SIGNIN_PACKAGE_DIALOG) && hasExtraBundleData) {
                        bundle.putString("coming_from", ScreenType.Packages.getValue());
                        bundle.putBundle("bundle_fh", getFHBundle());
                    }else {
                        bundle.putString("coming_from", ScreenType.SIGNIN.getValue());
                    }
                } else {
                    bundle.putString("coming_from", ScreenType.SIGNIN.getValue());
                }
                if(isTransactional) {
                    bundle.putBundle("bundle_fh", getFHBundle());
                }
                ((FragmentHelperActivity) mActivity).updateScreenType(screenType);
                ((FragmentHelperActivity) mActivity).addFragment(screenType, bundle);
            }
            // RESULT_OK is set whichever button was pressed, before the next screen takes over.
            mActivity.setResult(Activity.RESULT_OK);
        }

        @Override
        public void onDismiss() {
            if(!buttonClicked) {
                doNavigation();
            }
        }
    };


    /**
     * Picks the exit after a successful login. When a language change needs a home refresh and the
     * screen type is one of the four listed, transactional flows or a player dialog with extras
     * check the subscription, and everything else goes home. Otherwise, transactional flows or a
     * package dialog with extras check the subscription, and everything else finishes with
     * RESULT_OK.
     */
    private void doNavigation() {

        if(isHomeRefreshRequired && (mScreenType.equals(ScreenType.SIGNIN_FROM_INTRO) ||
                mScreenType.equals(ScreenType.SIGNIN_SESSION_EXPIRE)||
                mScreenType.equals(ScreenType.SIGNIN_PLAYER_DIALOG)||
                mScreenType.equals(ScreenType.SIGNIN))) {
            OttCLog.d(TAG, "#doNavigation#In if case");
            // This branch tests the player-dialog screen type for the subscription check, while
            // the else branch tests the package-dialog type.
            if(isTransactional || (mScreenType.equals(ScreenType.SIGNIN_PLAYER_DIALOG) && hasExtraBundleData)){
                checkSubscriptionAndNavigate();
            } else {
                NavigationUtils.navigateToHome(getActivity());
                mActivity.finish();
            }
        } else {
            OttCLog.d(TAG, "#doNavigation#In else case");
            if(isTransactional || (mScreenType.equals(ScreenType.SIGNIN_PACKAGE_DIALOG) && hasExtraBundleData)){
                checkSubscriptionAndNavigate();
            }else {
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unless a login is remembered, the stored country name and code are blanked on destroy,
        // so a later country lookup falls back to the location values.
        if(mActivity != null && !saveLogin) {
            PreferenceUtils utils = PreferenceUtils.instance(mActivity);
            utils.setStringPreference("pref_key_country_name", "");
            utils.setStringPreference("pref_key_country_code", "");
        }
    }

    /**
     * Returns whether the whole input matches the trimmed regex, so "[0-9]{3}" rejects "1234". A
     * blank regex, a null regex, a pattern that fails to compile or any other exception all return
     * true.
     */
    private boolean validateFieldsWithRegx(String input, String regx) {
        try {
            Pattern pattern;
            Matcher matcher;

            if(Objects.requireNonNull(regx).trim().isEmpty()){
                return true;
            }
            pattern = Pattern.compile(regx.trim());
            matcher = pattern.matcher(input);
            return matcher.matches();
        }catch (Exception e){
            return true;
        }
    }

    /**
     * Ignores any exception from the analytics call, so tracking cannot interrupt the login
     * callbacks.
     */
    private void trackEvents(String eventName, boolean status,  String errorMessage, String source) {
        try {
            AnalyticsUtils.getInstance().trackAnalyticsEvent(
                    ScreenType.SIGNIN, null, null, null, eventName, source,
                    AnalyticsUtils.getUserTypeAttribute(userNameEmailOrMobile, status, errorMessage));
        }catch (Exception e) {

        }
    }

    /**
     * saveLogin is read from preferences in setupFragment. It decides the left-button label in
     * setupListener and the country cleanup in onDestroy.
     */
    private boolean saveLogin;
    /**
     * Set in the login success callback and read by checkSubscriptionAndNavigate.
     */
    private User userInfo;
    private String proceedMobileNumber;
    private String updateMobileNumber;

    /**
     * Compares the package from the package_selected_item argument, by master id, with each of the
     * user's packages. A match finishes with RESULT_OK; no match, or no selected package, opens
     * the order summary. A null package list counts as no subscriptions.
     */
    private void checkSubscriptionAndNavigate() {
        // bundle here is the fragment's arguments, cached in onAttach.
        PackageCustom mPackage = bundle.getParcelable("package_selected_item");
        User user = userInfo;
        List<User.UserPackage> userPackageList = null;
        if(user.getPackages() != null) {
            userPackageList = userInfo.getPackages();
        }
        int userPackageListSize = 0;
        if(userPackageList != null) {
            userPackageListSize = userInfo.getPackages().size();
        }
        boolean isSubscribedPackage = false;
        for(int i=0; i<userPackageListSize; i++) {
            if(mPackage != null
                    && userInfo.getPackages().get(i) != null
                    && userInfo.getPackages().get(i).getMasterPackId() != null
                    && mPackage.getPackageMasterId().equals(userInfo.getPackages().get(i).getMasterPackId())) {
                isSubscribedPackage = true;
                break;
            }
        }
        if(!isSubscribedPackage) {
            navigateToOrderSummary();
        } else {
            getActivity().setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

    /**
     * Opens ORDER_SUMMARY with the purchase data and sets RESULT_OK without finishing the
     * activity.
     */
    private void navigateToOrderSummary() {
        ((FragmentHelperActivity) mActivity).addFragment(ScreenType.ORDER_SUMMARY, getFHBundle());
        mActivity.setResult(Activity.RESULT_OK);
    }

    /**
     * Copies the target path, is_transactional, both selected-package entries, the payment gateway
     * list and the free-trial values into a new bundle. Keys missing from the arguments are copied
     * as null.
     */
    private Bundle getFHBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("target_path", this.bundle.getString("target_path"));
        bundle.putBoolean("is_transactional", isTransactional);
        bundle.putParcelable("package_selected", this.bundle.getParcelable("package_selected"));
        bundle.putParcelable("package_selected_item", this.bundle.getParcelable("package_selected_item"));
        bundle.putParcelableArrayList("package_all_payment_getway", this.bundle.getParcelableArrayList("package_all_payment_getway"));
        bundle.putString("free_trail", this.bundle.getString("free_trail"));
        bundle.putString("free_trail_display", this.bundle.getString("free_trail_display"));
        return bundle;
    }

}
