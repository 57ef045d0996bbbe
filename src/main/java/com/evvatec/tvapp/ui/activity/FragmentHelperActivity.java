/*
 * A single-container host activity that picks a fragment from a screen type in its launch intent
 * and places it in fragment_helper_layout. It covers sign-in, sign-up, OTP, mobile-number,
 * package, payment, password, voucher, language and search screens. initActivity reads the
 * screen_type and coming_from extras and calls addFragment, which merges intent extras and nested
 * bundle_fh data into each fragment's arguments. onBackPressed uses the current fragment's class
 * together with mScreenType and COMING_FROM to decide whether to finish, open home, set a result
 * or pop the back stack. Key presses are forwarded to the current fragment, and session expiry
 * from either SDK manager opens a dialog that leads home.
 */
package com.evvatec.tvapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.evvatec.tvapp.OttApplication;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.fragment.BaseFragment;
import com.evvatec.tvapp.ui.fragment.common.CountrySelectionFragment;
import com.evvatec.tvapp.ui.fragment.common.UpdateMobileNumberFragment;
import com.evvatec.tvapp.ui.fragment.packages.PackageLandingFragment;
import com.evvatec.tvapp.ui.fragment.packages.PackageOrderSummeryFragment;
import com.evvatec.tvapp.ui.fragment.packages.PackagePaymentInfoFragment;
import com.evvatec.tvapp.ui.fragment.search.SearchFragment;
import com.evvatec.tvapp.ui.fragment.settings.account.ChangePasswordFragment;
import com.evvatec.tvapp.ui.fragment.settings.account.RedeemCouponFragment;
import com.evvatec.tvapp.ui.fragment.settings.account.RedeemVoucherSuccessFragment;
import com.evvatec.tvapp.ui.fragment.settings.language.LanguageFragment;
import com.evvatec.tvapp.ui.fragment.signin.ForgotPasswordFragment;
import com.evvatec.tvapp.ui.fragment.signin.SignInWithEmailFragment;
import com.evvatec.tvapp.ui.fragment.signup.OTPVerificationFragment;
import com.evvatec.tvapp.ui.fragment.signup.SignUpFragment;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.OttCLog;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.utils.SessionListener;

import java.util.HashMap;
import java.util.Objects;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FragmentHelperActivity extends FragmentActivity {

    private final String TAG = FragmentHelperActivity.class.getSimpleName();
    private FragmentManager fragmentManager;

    /**
     * The screen this activity was opened for. It is SIGNIN when the extra is missing or cannot be
     * resolved, it can be replaced through updateScreenType, and several Back branches depend on
     * it.
     */
    private ScreenType mScreenType;
    private ProgressBar progressBar;
    /**
     * While true, onBackPressed returns at once. Each addFragment call resets it to false.
     */
    private boolean disableBackPress = false;
    /**
     * The fragment hidden while the country list is shown. It is restored and cleared when Back is
     * pressed on CountrySelectionFragment.
     */
    private Fragment currentFragment;
    /**
     * Becomes true on the first Back press and never resets. From then on, every back stack change
     * calls onResume by hand on the fragment now in the container.
     */
    private boolean callOnResume = false;
    /**
     * Holds the ScreenType value of the screen that opened this flow. It is read from the
     * coming_from extra, OTP_VERIFY/EMAIL_VERIFY and mobile-number cases in addFragment can
     * overwrite it, and it is null when lookup fails.
     */
    private String COMING_FROM = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OttCLog.e(TAG, "#onCreate");
        super.onCreate(savedInstanceState);
        // The layout must be set before initActivity, which looks up the progress bar and commits
        // into the fragment container.
        setContentView(R.layout.actvity_fragment_helper);
        initActivity();

        // The same expiry handling is registered on both the media manager and the user manager,
        // so an expired session from either one shows the dialog.
        OttSDK.getInstance().getMediaManager().sessionListener(new SessionListener() {
            @Override
            public void onSessionExpired(com.yupptv.ottsdk.model.Error error) {
                OttCLog.e("sessionExpired", "Listner method" + error.getMessage() + " :  " + error.getCode());
                sessionExpiredUpdateRequired(error);
            }
        });

        OttSDK.getInstance().getUserManager().sessionListener(new SessionListener() {
            @Override
            public void onSessionExpired(com.yupptv.ottsdk.model.Error error) {
                OttCLog.e("user manager", "Session Expired");
                sessionExpiredUpdateRequired(error);
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so its font handling applies to views inflated by
        // this activity and its fragments.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Initialise activity objects
     */
    private void initActivity() {
        progressBar = findViewById(R.id.progressBar);
        // The spinner shows from the start and is hidden either in addFragment for some screens or
        // through the public hideProgressBar.
        progressBar.setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        try {
            // requireNonNull throws when the intent has no extras, and any exception from the
            // lookup is caught the same way, so the screen falls back to SIGNIN.
            mScreenType = ScreenType.getType(Objects.requireNonNull(getIntent().getExtras()).getString("screen_type"));
        } catch (Exception e) {
            mScreenType = ScreenType.SIGNIN;
        }
        try {
            // Getting the value back through ScreenType means COMING_FROM holds the enum's own
            // value string; any failure leaves it null.
            COMING_FROM = ScreenType.getType(Objects.requireNonNull(getIntent().getExtras()).getString("coming_from")).getValue();
        } catch (Exception ex) {
            COMING_FROM = null;
        }
        OttCLog.e(TAG, "#mScreenType::" + mScreenType);
        // The intent extras are passed as the bundle only when nav_from equals "MainActivity",
        // ignoring case. Otherwise the bundle is null and each case in addFragment reads the
        // intent extras itself where it needs them.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("nav_from") != null && getIntent().getExtras().getString("nav_from").equalsIgnoreCase("MainActivity")) {
            addFragment(mScreenType, getIntent().getExtras());
        } else {
            addFragment(mScreenType, null);
        }

        // The first screen is committed before this listener is added.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                // callOnResume gates the manual onResume, so back stack changes before the first
                // Back press leave the fragment's lifecycle to the framework.
                if (callOnResume)
                    fragmentManager.findFragmentById(R.id.fragment_helper_layout).onResume();
            }
        });

    }

    /**
     * hide progressbar for fragments
     */
    public void hideProgressBar() {
        // Public so it can be called from outside this activity; addFragment calls it directly for
        // screens that show content right away.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (disableBackPress) {
            return;
        }
        // Set before any branch, including those that finish, so later back stack changes trigger
        // the manual onResume.
        callOnResume = true;
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_helper_layout);
        if (fragment != null) {
            if (fragment instanceof OTPVerificationFragment) {
                // For the OTP screen, a COMING_FROM of Packages only finishes the activity, and
                // SIGNIN or PLAYER opens home first. Any other origin, or none, lets the fragment
                // handle Back itself.
                if (COMING_FROM != null && (COMING_FROM.equals(ScreenType.SIGNIN.getValue()) || COMING_FROM.equals(ScreenType.Packages.getValue()) || COMING_FROM.equals(ScreenType.PLAYER.getValue()))) {
                    if (COMING_FROM.equals(ScreenType.Packages.getValue())) {
                        finish();
                    } else if (COMING_FROM.equals(ScreenType.MOVIE_DETAILS.getValue())) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        NavigationUtils.navigateToHome(this);
                        finish();
                    }
                } else
                    ((OTPVerificationFragment) fragment).onBackPressed();

                // Returning skips the back stack pop at the end, so this fragment decides alone
                // what Back does.
                return;

            } else if (fragment instanceof LanguageFragment) {
                // Opened from settings, the language screen finishes with RESULT_OK for the
                // caller. From anywhere else it goes home, and in neither case is the back stack
                // popped.
                if (mScreenType.equals(ScreenType.SETTINGS)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    NavigationUtils.navigateToHome(this);
                    finish();
                }
                return;
            } else if (fragment instanceof UpdateMobileNumberFragment) {
                // When the screen was opened as GET_OTP_FOR_LEBARA, Back just closes the activity,
                // whatever COMING_FROM holds.
                if (mScreenType != null && mScreenType.equals(ScreenType.GET_OTP_FOR_LEBARA)) {
                    finish();
                    return;
                } else if (COMING_FROM != null) {
                    // Coming from the player or sign-in, Back leaves the flow for the home screen
                    // instead of returning to the previous screen.
                    if (COMING_FROM.equals(ScreenType.PLAYER.getValue()) || COMING_FROM.equals(ScreenType.SIGNIN.getValue())) {
                        // Navigate to Home Screen
                        NavigationUtils.navigateToHome(this);
                        finish();
                    } else if (COMING_FROM.equals(ScreenType.Packages.getValue())) {
                        finish();
                        return;
                    } else if (COMING_FROM.equals(ScreenType.MOVIE_DETAILS.getValue())) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            } else if (fragment instanceof SignInWithEmailFragment) {
                // A sign-in screen shown because a session expired sends Back to home. Other
                // sign-in types fall through to the back stack handling below.
                if (mScreenType != null && mScreenType.equals(ScreenType.SIGNIN_SESSION_EXPIRE)) {
                    // Navigate to Home Screen
                    NavigationUtils.navigateToHome(this);
                    finish();
                    return;
                }
            } else if (fragment instanceof RedeemVoucherSuccessFragment) {
                // Back is swallowed on the voucher success screen, so the user has to leave it
                // through the screen itself.
                return;
            } else if (fragment instanceof PackagePaymentInfoFragment) {
                // The caller receives RESULT_CANCELED, which marks the payment screen as left
                // without completing.
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else if (fragment instanceof CountrySelectionFragment) {
                // The screen hidden when the country list opened is shown again. The pop below
                // then removes the list, which was added to the back stack.
                hideShowPrevsFragment(true);
            }
        }
        // With an empty back stack, the default Back finishes the activity. Otherwise only the top
        // entry, such as ForgotPasswordFragment or CountrySelectionFragment, is removed.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            fragmentManager.popBackStack();
        }

    }

    /**
     * This only changes which Back branches apply. The fragment in the container stays the same.
     */
    public void updateScreenType(ScreenType screenType) {
        mScreenType = screenType;
    }

    /**
     * Add corresponding fragment when screen type is defined
     *
     * @param screenType type of fragment to be added
     */
    public void addFragment(final ScreenType screenType, Bundle bundle) {
        // Each call shows the spinner, re-enables Back, builds the arguments for the chosen screen
        // and commits it into the one container. Most screens replace the container without a back
        // stack entry, so Back finishes the activity or follows a rule in onBackPressed.
        // FORGOT_PASSWORD and SHOW_COUNTRIES are added on top with a back stack entry, so Back
        // pops them to show the screen below. Screen types not listed leave the container
        // unchanged, with the spinner visible.
        OttCLog.e(TAG, "#addFragment#mScreenType" + screenType);
        // runOnUiThread runs this at once on the main thread and posts it from any other thread.
        runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
        disableBackPress = false;
        switch (screenType) {
            case SIGNIN:
            case SIGNIN_FROM_INTRO:
            case SIGNIN_SESSION_EXPIRE:
            case SIGNIN_PLAYER_DIALOG:
            case SIGNIN_PACKAGE_DIALOG: {
                // A given bundle is used as is. Otherwise bundle_fh is copied first, falling back
                // to OttApplication.getBundleData() when bundle_fh is empty, and then all intent
                // extras are laid on top. For example, a key present in both bundle_fh and the
                // extras ends up with the extras' value.
                SignInWithEmailFragment signInWithEmailFragment = new SignInWithEmailFragment();
                if (bundle != null) {
                    signInWithEmailFragment.setArguments(bundle);
                } else {
                    Bundle mBundle = new Bundle();
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("bundle_fh")) {
                            mBundle.putAll(getIntent().getBundleExtra("bundle_fh"));
                            if (mBundle.size() == 0)
                                mBundle.putAll(OttApplication.getBundleData());
                        }
                        mBundle.putAll(getIntent().getExtras());
                    }
                    signInWithEmailFragment.setArguments(mBundle);
                }
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_helper_layout, signInWithEmailFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                break;
            }
            case FORGOT_PASSWORD:
                // The back stack entry is named after FORGOT_PASSWORD's value, and popping it
                // reveals the sign-in screen still underneath.
                fragmentManager.beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .add(R.id.fragment_helper_layout, new ForgotPasswordFragment())
                        .addToBackStack(ScreenType.FORGOT_PASSWORD.getValue())
                        .commit();
                break;
            case SIGNUP:
            case SIGNUP_PACKAGE_DIALOG:
            case SIGNIN_SIGNUP_PACKAGE_DIALOG: {
                SignUpFragment signUpFragment = new SignUpFragment();
                // Sign-up gets the raw intent extras, which are null when the intent has none.
                signUpFragment.setArguments(getIntent().getExtras());
                fragmentManager.beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.fragment_helper_layout, signUpFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                break;
            }
            case SUBSCRIBE_PLAYER_DIALOG:
            case Packages: {
                Fragment packageLandingFragment = new PackageLandingFragment();
                packageLandingFragment.setArguments(getIntent().getExtras());
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_helper_layout, packageLandingFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                // The package screen hides the spinner here instead of waiting on hideProgressBar.
                hideProgressBar();
                break;
            }
            case SHOW_COUNTRIES: {
                fragmentManager.beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .add(R.id.fragment_helper_layout, new CountrySelectionFragment())
                        .addToBackStack(ScreenType.SHOW_COUNTRIES.getValue())
                        .commit();
                hideProgressBar();
                // commit is asynchronous, so when hideShowPrevsFragment looks up the container
                // right after, it still finds the previous screen. That screen is what gets hidden
                // and stored under the country list.
                hideShowPrevsFragment(false);
                break;
            }
            case OTP_VERIFY:
            case EMAIL_VERIFY: {
                OTPVerificationFragment otpVerificationFragment = new OTPVerificationFragment();
                if (bundle != null) {
                    // From a caller bundle, coming_from updates COMING_FROM only when it equals
                    // the SIGNIN value ignoring case. Otherwise a nested bundle_fh is merged into
                    // the same bundle, with getBundleData() as the fallback when it is empty.
                    if (bundle.containsKey("coming_from")) {
                        String mComingFrom = bundle.getString("coming_from");
                        if (mComingFrom != null && mComingFrom.equalsIgnoreCase(ScreenType.SIGNIN.getValue())) {
                            COMING_FROM = mComingFrom;
                        }
                    } else if (bundle.containsKey("bundle_fh")) {
                        Bundle fhBundle = bundle.getBundle("bundle_fh");
                        bundle.putAll(fhBundle);
                        if (fhBundle.size() == 0)
                            bundle.putAll(OttApplication.getBundleData());
                    }
                    otpVerificationFragment.setArguments(bundle);
                } else if (getIntent().getExtras().containsKey("bundle_fh")) {
                    Bundle mBundle = new Bundle();
                    mBundle.putAll(getIntent().getBundleExtra("bundle_fh"));
                    if (mBundle.size() == 0)
                        mBundle.putAll(OttApplication.getBundleData());
                    otpVerificationFragment.setArguments(mBundle);
                }
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_helper_layout, otpVerificationFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                break;
            }
            case MOBILE_VERIFY:
            case UPDATE_MOBILE:
            case GET_OTP_FOR_LEBARA: {
                UpdateMobileNumberFragment updateMobileNumberFragment = new UpdateMobileNumberFragment();
                // The mobile-number screen starts from the intent extras and merges the caller's
                // bundle on top. Unlike the OTP case, any non-null coming_from here replaces
                // COMING_FROM.
                Bundle mainBundle = getIntent().getExtras();
                if (mainBundle != null) {
                    if (bundle != null) {
                        if (bundle.containsKey("coming_from")) {
                            String mComingFrom = bundle.getString("coming_from");
                            if (mComingFrom != null) {
                                COMING_FROM = mComingFrom;
                            }
                        } else if (bundle.containsKey("bundle_fh")) {
                            Bundle fhBundle = bundle.getBundle("bundle_fh");
                            bundle.putAll(fhBundle);
                            if (fhBundle.size() == 0)
                                bundle.putAll(OttApplication.getBundleData());
                        }
                        mainBundle.putAll(bundle);
                    }
                    // The key check sees keys merged from the caller's bundle, but the copied
                    // contents always come from the intent's bundle_fh.
                    if (mainBundle.containsKey("bundle_fh")) {
                        Bundle mBundle = new Bundle();
                        mBundle.putAll(getIntent().getBundleExtra("bundle_fh"));
                        if (mBundle.size() == 0)
                            mBundle.putAll(OttApplication.getBundleData());
                        mainBundle.putAll(mBundle);
                    }
                    // screen_type is overwritten with the type actually requested, so the fragment
                    // can tell MOBILE_VERIFY, UPDATE_MOBILE and GET_OTP_FOR_LEBARA apart even when
                    // the extras say something else.
                    mainBundle.putString("screen_type", screenType.getValue());
                    updateMobileNumberFragment.setArguments(mainBundle);
                } else if (bundle != null) {
                    // With no intent extras, the caller's bundle is passed unchanged, and with
                    // neither the fragment gets no arguments.
                    updateMobileNumberFragment.setArguments(bundle);
                }
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_helper_layout, updateMobileNumberFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                break;
            }
            case SUBSCRIBE_YUPPFLIX_WITH_CARD:
            case UPDATE_CARD_DETAILS:
            case BUY_MOVIE_WITH_CARD: {
                PackagePaymentInfoFragment packagePaymentInfoFragment = new PackagePaymentInfoFragment();
                Bundle mBundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
                // card_updates is set to true for all three card-related screen types. Which flow
                // follows is left to the extras already in the bundle.
                mBundle.putBoolean("card_updates", true);
                packagePaymentInfoFragment.setArguments(mBundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_helper_layout, packagePaymentInfoFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                hideProgressBar();
                break;
            }
            case UPDATE_PASSWORD:
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_helper_layout, new ChangePasswordFragment(), ScreenType.UPDATE_PASSWORD.getValue())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                break;
            case SEARCH:
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_helper_layout, new SearchFragment())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                break;
            case LANGUAGES: {
                Fragment languageFragment = new LanguageFragment();
                Bundle mBundle = new Bundle();
                // screen_type is always SIGNUP for this screen, whatever type addFragment was
                // called with.
                mBundle.putString("screen_type", ScreenType.SIGNUP.getValue());
                languageFragment.setArguments(mBundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_helper_layout, languageFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                hideProgressBar();
                break;
            }
            case REDEEM_VOUCHER: {
                Fragment redeemVoucherFragment = new RedeemCouponFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_helper_layout, redeemVoucherFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                hideProgressBar();
                break;
            }
            case REDEEM_VOUCHER_SUCCESS: {
                Fragment voucherSuccessFragment = new RedeemVoucherSuccessFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_helper_layout, voucherSuccessFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                hideProgressBar();
                break;
            }
            case ORDER_SUMMARY: {
                PackageOrderSummeryFragment packageOrderSummeryFragment = new PackageOrderSummeryFragment();
                if (bundle != null) {
                    // A caller bundle keeps its own keys and receives the intent's bundle_fh
                    // contents on top, with getBundleData() as the fallback when those are empty.
                    if (bundle.containsKey("bundle_fh")) {
                        Bundle mBundle = new Bundle();
                        mBundle.putAll(getIntent().getBundleExtra("bundle_fh"));
                        if (mBundle.size() == 0)
                            mBundle.putAll(OttApplication.getBundleData());
                        bundle.putAll(mBundle);
                    }
                    packageOrderSummeryFragment.setArguments(bundle);
                } else {
                    Bundle mBundle = new Bundle();
                    // Without a caller bundle, the arguments come only from the intent's bundle_fh
                    // or the application's stored bundle data.
                    mBundle.putAll(getIntent().getBundleExtra("bundle_fh"));
                    if (mBundle.size() == 0)
                        mBundle.putAll(OttApplication.getBundleData());
                    packageOrderSummeryFragment.setArguments(mBundle);
                }
                fragmentManager.beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.fragment_helper_layout, packageOrderSummeryFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                hideProgressBar();
                break;
            }

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are forwarded, and onKeyDown's result is ignored, so every event
        // still goes through normal dispatch below. The cast assumes each fragment placed in the
        // container extends BaseFragment and that the container is not empty.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_helper_layout);
            fragment.onKeyDown(event);
        }

        return super.dispatchKeyEvent(event);
    }

    private void hideShowPrevsFragment(boolean isShow) {
        // Showing does nothing while currentFragment is null, and otherwise clears it. Hiding
        // stores the fragment currently in the container.
        if (currentFragment != null || !isShow) {
            if (isShow) {
                // This relies on a fragment stored by an earlier hide call, which the outer check
                // guarantees.
                fragmentManager.beginTransaction().show(currentFragment).commit();
                currentFragment = null;
            } else {
                currentFragment = fragmentManager.findFragmentById(R.id.fragment_helper_layout);
                fragmentManager.beginTransaction().hide(currentFragment).commit();
            }
        }
    }

    /**
     * The dialog title is the error message, and the message is the error details' description, or
     * null when there are no details. The positive button opens home and closes this activity,
     * while dismissing leaves the current screen as it is.
     */
    public void sessionExpiredUpdateRequired(com.yupptv.ottsdk.model.Error error) {
        HashMap<String, String> dialogValues = new HashMap<>();
        dialogValues.put("dialog_key_title", error.getMessage());
        dialogValues.put("dialog_key_message", (error.getDetails() != null) ? error.getDetails().getDescription() : null);

        NavigationUtils.showDialog(this, DialogType.DIALOG_SESSION_EXPIRED, dialogValues, new DialogListener() {
            @Override
            public void onButtonClicked(Button positiveButton) {
                // Navigate to Home screen
                NavigationUtils.navigateToHome(FragmentHelperActivity.this);
                finish();
            }

            @Override
            public void onDismiss() {

            }
        });
    }


}
