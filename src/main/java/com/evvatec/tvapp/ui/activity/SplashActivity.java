/*
 * Runs the launch screen. It checks for a network connection, starts the OTT SDK, then issues two
 * lookups: a mobile number taken from the request header and a country list. Each lookup's
 * callback bumps a shared response counter. When the counter reaches TOTAL_API_CALLS,
 * activityNavigation picks the next screen and closes the splash. If there is no network, or the
 * SDK fails to start, the progress bar is hidden and an error message is shown instead of moving
 * on. Launcher extras on the intent can open the home screen early, and a flag stops it from
 * opening a second time.
 */
package com.evvatec.tvapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.crashlytics.android.Crashlytics;
import com.evvatec.tvapp.OttApplication;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.fragment.ChangeLanguageFragment;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.util.ClientConfiguration;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.OttCLog;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.evvatec.tvapp.util.UiUtils;
import com.evvatec.tvapp.util.Utils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Application.AppManager;
import com.yupptv.ottsdk.managers.Preferences.PreferenceManager;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.Country;
import com.yupptv.ottsdk.model.User;
import com.yupptv.ottsdk.model.user.Configs;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lives only as the task root and shows a video view, progress bar and error text from
 * activity_splash.
 */
public class SplashActivity extends FragmentActivity {
    private Context mContext;
    private OttSDK mOttSdk;
    private AppCompatTextView mTvInternet;
    private ProgressBar mProgressBar;
    private VideoView mVideoView;
    /**
     * Number of finished lookups so far. It is compared against TOTAL_API_CALLS (2), which matches
     * the two calls issued by makeRequests.
     */
    private int apiResponseCount = 0;
    private int TOTAL_API_CALLS = 2;
    private PreferenceUtils mPreferenceUtils;
    /**
     * Set once home has already been opened with launcher extras from the SDK success callback.
     * activityNavigation then only finishes the splash instead of opening home again.
     */
    private boolean mHomeOpenedFromLauncher = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from the road-block screen re-runs the navigation check whatever its result
        // code, so the splash can move on once the counter is already full.
        if (requestCode == Constants.REQUEST_CODE_ROAD_BLOCK) {
            activityNavigation();
        } else if (requestCode == Constants.REQUEST_CODE_UPDATE_MOBILE && resultCode == RESULT_OK) {
            // After a successful mobile update, home opens only if the stored user now reports a
            // verified phone number; otherwise the splash simply closes.
            if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null &&
                    OttSDK.getInstance().getPreferenceManager().getLoggedUser().getIsPhoneNumberVerified()) {
                NavigationUtils.navigateToHome(SplashActivity.this);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is started before the task-root check, so a relaunched duplicate is still
        // covered by crash reporting.
        Fabric.with(this, new Crashlytics());
        // When the app is brought forward from the launcher while a task already exists, this
        // second splash instance closes at once and the running task is left as it was.
        if (!isTaskRoot()) {
            this.finish();
            return;
        }
        Crashlytics.setString("DEVICES", ClientConfiguration.DEVICE_ID.toString());
        setContentView(R.layout.activity_splash);
        mContext = this;
        mPreferenceUtils = PreferenceUtils.instance(mContext);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mTvInternet = findViewById(R.id.error_text_view);
        mVideoView = findViewById(R.id.videoView_splash);
        // These flags are reset on every cold start. The skip-intro value set here is read later
        // by activityNavigation to decide whether the intro page is shown.
        mPreferenceUtils.setBooleanPreference("pref_key_reload_data", false);
        mPreferenceUtils.setBooleanPreference("pref_key_skip_intro_page", true);
        // Without a connection the SDK is never started. The counter therefore never fills, and
        // the splash stays on the error text.
        if (Utils.checkForInternet(this)) {
            initSDK();
            mPreferenceUtils.setStringPreference("pref_key_is_dock_enabled", "false");
        } else {
            mProgressBar.setVisibility(View.GONE);
            String result = getResources().getString(R.string.error_checkinternet);
            mTvInternet.setText(result);
        }
    }

    private void initSDK() {
        // Clears the SDK singleton so that init builds a fresh instance, rather than reusing one
        // left over from an earlier launch in the same process.
        OttSDK.sInstance = null;
        // Allows the system to log api calls record if true
        OttSDK.setLogEnabled(true);
        OttSDK.init(mContext, ClientConfiguration.DEVICE_ID, UiUtils.getTenantBuildType(), new OttSDK.OttSDKCallback<String>() {
            @Override
            public void onSuccess(String sessionID) {
                // The SDK instance is only available after the session is created, so every later
                // step in this callback runs after that point.
                mOttSdk = OttSDK.getInstance();
                PreferenceUtils.instance(SplashActivity.this).setIsAppUpdateAvailable("isAppUpdateAvailable", true);
                AppManager appManager = mOttSdk.getApplicationManager();
                if (appManager != null) {
                    Configs appConfigs = appManager.getAppConfigurations();
                    if (appConfigs != null) {
                        try {
                            if (appConfigs.getPageRowCount() != null) {
                                // Server-provided page size overrides the app-wide request count.
                                // A non-numeric value throws, is swallowed, and keeps the previous
                                // value.
                                Constants.ITEM_REQUEST_COUNT = Integer.parseInt(appConfigs.getPageRowCount());
                            }
                        } catch (Exception e) {

                        }
                        try {
                            if (appConfigs.getPaymentTimeout() != null) {
                                // The payment timeout comes in seconds and is stored in
                                // milliseconds; for example "30" becomes 30 * 1000 = 30000.
                                Constants.TIME_OUT_DURATION = Long.parseLong(appConfigs.getPaymentTimeout()) * 1000;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                PreferenceManager preferenceManager = mOttSdk.getPreferenceManager();
                // With no logged-in user the launch is treated as an initial launch, which
                // activityNavigation reads later.
                if (preferenceManager.getLoggedUser() == null) {
                    preferenceManager.setInitialLaunch(true);
                }
                if (!preferenceManager.getInitialLaunch()) {
                    // make the same which time fresh install also...
                    makeRequests();
                } else {
                    makeRequests();
                }

                try {
                    // Any intent extras open home straight away, passing the LAUNCHER_ITEM value
                    // as "scope_launcher". This happens while the two lookups are still pending.
                    if (getIntent().getExtras() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("scope_launcher", getIntent().getExtras().getString("LAUNCHER_ITEM"));
                        NavigationUtils.navigateToHomeWithExtras(SplashActivity.this, bundle);
                        mHomeOpenedFromLauncher = true;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onProgressChanged(double percentage) {
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                // SDK start failure ends the flow on screen. The progress bar is hidden and the
                // SDK's error message is displayed, and no navigation follows.
                mProgressBar.setVisibility(View.GONE);
                String message;
                if ("".equalsIgnoreCase("sevenstar")) {
                    message = mContext.getResources().getString(R.string.server_can_reached);
                    mTvInternet.setText(message);
                } else {
                    mTvInternet.setText(error.getMessage());
                }
            }
        });
    }

    /**
     * Both calls must report back through incrementAPIResponseCount before navigation can happen.
     */
    private void makeRequests() {
        getMobileNumberFromHeader();
        getCountriesList();
    }

    private void getMobileNumberFromHeader() {
        PreferenceUtils preferenceUtils = PreferenceUtils.instance(SplashActivity.this);
        // Clears any number stored by an earlier launch so that only a number from this launch's
        // header lookup is kept.
        preferenceUtils.setMobileNumberFromHeader("");
        if (OttSDK.getInstance() != null) {
            OttSDK.getInstance().getApplicationManager().getMsisdnFromHeader(new AppManager.AppManagerCallback<String>() {
                @Override
                public void onSuccess(String msisdn) {
                    if (msisdn != null) {
                        OttCLog.e("SplashActivity", "mobile number from header " + msisdn);
                        // A null number still counts as a response, and the cleared value is left
                        // in place.
                        preferenceUtils.setMobileNumberFromHeader(msisdn);
                    }
                    incrementAPIResponseCount();
                }

                @Override
                public void onFailure(com.yupptv.ottsdk.model.Error error) {
                    preferenceUtils.setMobileNumberFromHeader("");
                    incrementAPIResponseCount();
                }
            });
        } else {
            // If there is no SDK instance, the lookup is counted as done so the splash is not left
            // waiting on it.
            incrementAPIResponseCount();
        }
    }

    private void getCountriesList() {
        mOttSdk.getApplicationManager().getCountriesList(new AppManager.AppManagerCallback<List<Country>>() {
            @Override
            public void onSuccess(List<Country> countries) {
                incrementAPIResponseCount();
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                // error code 1: no internet connection
                if (error.getCode().intValue() == 1) {
                    mProgressBar.setVisibility(View.GONE);
                    String No_internet_message = getResources().getString(R.string.error_checkinternet);
                    mTvInternet.setText(No_internet_message);
                } else {
                    incrementAPIResponseCount();
                }
            }
        });
    }

    private void requestUserInfo() {
        mOttSdk.getUserManager().getUserInfo(new UserManager.UserCallback<User>() {
            @Override
            public void onSuccess(User user) {
                incrementAPIResponseCount();
            }

            @Override
            public void onFailure(com.yupptv.ottsdk.model.Error error) {
                // error code 1: no internet connection
                if (error.getCode().intValue() == 1) {
                    mProgressBar.setVisibility(View.GONE);
                    String No_internet_message = getResources().getString(R.string.error_checkinternet);
                    mTvInternet.setText(No_internet_message);
                } else {
                    incrementAPIResponseCount();
                }
            }
        });
    }

    /**
     * Synchronized so that each increment and the threshold check that follows it run as one step
     * per callback.
     */
    private synchronized void incrementAPIResponseCount() {
        apiResponseCount += 1;
        activityNavigation();
    }

    private void activityNavigation() {
        // Below the threshold nothing happens. Once the count reaches 2, every later call passes
        // this check again.
        if (apiResponseCount >= TOTAL_API_CALLS) {

            // Navigation targets need the SDK. Without it the splash just finishes.
            if (mOttSdk != null) {

                // Refreshes client settings from the now-initialised SDK before any screen is
                // opened.
                ClientConfiguration.updateClientConfigurations();
                PreferenceManager preferenceManager = mOttSdk.getPreferenceManager();
                if (preferenceManager.getLoggedUser() == null && !mPreferenceUtils.getBooleanPreference("pref_key_skip_intro_page")) {
                    NavigationUtils.navigateToIntroPage(this);
                } else {
                    // A guest user who is not on an initial launch gets the language-selection
                    // fragment inside this activity. The early return keeps the splash open for
                    // it.
                    if (preferenceManager.getLoggedUser() == null && !preferenceManager.getInitialLaunch()) {
                        getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).
                                replace(R.id.into_frame, new ChangeLanguageFragment()).commitAllowingStateLoss();
                        return;
                    } else {
                        try {
                            if ("".equalsIgnoreCase("teleupbrazilandroidtv") || "".equalsIgnoreCase("teleupbrazilfiretv")) {
                                if (mPreferenceUtils.getIntLanguagePreference("language_selected") == 0) {
                                    OttApplication.setLocalePortugueseBrazil(mContext);
                                } else {
                                    OttApplication.setLocaleEnglish(mContext);
                                }
                            } else if ("".equalsIgnoreCase("lynktelecomandroidtv") || "".equalsIgnoreCase("lynktelecomfiretv")) {
                                if (mPreferenceUtils.getIntLanguagePreference("language_selected") == 0) {
                                    OttApplication.setLocaleFrench(mContext);
                                } else {
                                    OttApplication.setLocaleEnglish(mContext);
                                }
                            }
                        } catch (Exception e) {

                        }
                        if (mHomeOpenedFromLauncher) {
                            // Home with the launcher extras is already open from SDK start.
                        } else if (getIntent() != null && getIntent().getExtras() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("scope_launcher", getIntent().getExtras().getString("LAUNCHER_ITEM"));
                            NavigationUtils.navigateToHomeWithExtras(SplashActivity.this, bundle);
                        } else {
                            NavigationUtils.navigateToHome(SplashActivity.this);
                        }
                    }
                }
            }
            // Reached whenever the threshold is met, except on the language-fragment path, so the
            // splash is removed from the back stack.
            SplashActivity.this.finish();
        }
    }

    private void videoPlay() {
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + "intro_video");
        mVideoView.setVideoURI(uri);
        mVideoView.start();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                incrementAPIResponseCount();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                incrementAPIResponseCount();
                return false;
            }
        });
    }

    private DialogListener mobileVerificationDialogListener = new DialogListener() {
        boolean buttonClicked = false;

        @Override
        public void onButtonClicked(Button button) {
            buttonClicked = true;
            NavigationUtils.navigateToUpdateMobile(SplashActivity.this, ScreenType.MOBILE_VERIFY, ScreenType.NONE);
        }

        @Override
        public void onDismiss() {
            if (!buttonClicked) {
                SplashActivity.this.finish();
            }
        }
    };
}
