/*
 * Runs the app's main TV browse screen together with an optional docked video player. onCreate
 * loads a home SectionFragment into main_browse_fragment, initialising the OTT SDK first when no
 * instance exists, and may navigate from a launcher payload carried in the intent's "id" bundle.
 * goToDetail fetches a stream through PlayerUtils and passes it to the player fragment that
 * setUpPlayerFragments created, while the maximise, minimise and exit methods resize videoFrame
 * and move playerCurrentState between hidden, maximized and minimized. Back presses, key dispatch
 * and activity results all branch on that state. itemObject and the saved goToDetail arguments let
 * a sign-in or subscription result replay the last requested item.
 */
package com.evvatec.tvapp.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatDelegate;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.localytics.android.Localytics;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.fragment.GridFragment;
import com.evvatec.tvapp.ui.fragment.InfoFragment;
import com.evvatec.tvapp.ui.fragment.SectionFragment;
import com.evvatec.tvapp.ui.fragment.ViewPagerFragment;
import com.evvatec.tvapp.ui.fragment.details.SectionDetailsFragment;
import com.evvatec.tvapp.ui.fragment.packages.ChoosePlanFragment;
import com.evvatec.tvapp.ui.fragment.packages.CouponRedeemFragment;
import com.evvatec.tvapp.ui.fragment.packages.PackagePaymentInfoFragment;
import com.evvatec.tvapp.ui.fragment.packages.PaymentSuccessFragment;
import com.evvatec.tvapp.ui.fragment.player.exoplayer.ExoPlayerFragmentNew;
import com.evvatec.tvapp.ui.fragment.player.mediaplayer.AdPlayFragment;
import com.evvatec.tvapp.ui.fragment.player.mediaplayer.MediaPlayerFragment;
import com.evvatec.tvapp.ui.fragment.search.SearchFragment;
import com.evvatec.tvapp.ui.fragment.submenu.SubMenuGridFragment;
import com.evvatec.tvapp.ui.fragment.submenu.SubMenuSectionFragment;
import com.evvatec.tvapp.ui.fragment.submenu.ViewPagerSubMenuFragment;
import com.evvatec.tvapp.ui.fragment.tvguide.EPGFiltersFragment;
import com.evvatec.tvapp.ui.fragment.tvguide.EPGFragment;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.ui.interfaces.FragmentHost;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.ClientConfiguration;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.OttCLog;
import com.evvatec.tvapp.util.PlayerUtils;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.evvatec.tvapp.util.UiUtils;
import com.evvatec.tvapp.util.Utils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.enums.Device;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.LocationInfo;
import com.yupptv.ottsdk.model.User;
import com.yupptv.ottsdk.model.ads.AdUrlResponse;
import com.yupptv.ottsdk.model.stream.AnalyticsInfo;
import com.yupptv.ottsdk.model.stream.Stream;
import com.yupptv.ottsdk.model.stream.StreamResponse;
import com.yupptv.ottsdk.utils.SessionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Fragments reach playback through the FragmentHost methods here (goToDetail,
 * maximise/minimise/exit, the key forwarding calls); the player and ad callbacks are forwarded to
 * whichever player fragment type mPlayerFragment holds.
 */
public class MainActivity extends FragmentActivity implements FragmentHost, AdPlayFragment.Communicator {

    static {
        //Enables AppCompat vector image inflation from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Used as the log tag for onActivityResult tracing.
     */
    private static final String TAG = MainActivity.class.getCanonicalName();
    /**
     * playerCurrentState holds one of these three values; the back, key and resume logic branch on
     * it.
     */
    public static final int PLAYER_STATE_HIDED = 0;
    public static final int PLAYER_STATE_MAXIMIZED = 1;
    public static final int PLAYER_STATE_MINIMIZED = 2;
    /**
     * Time of the last key-down accepted by dispatchKeyEvent; a key-down within 150 ms of it is
     * swallowed.
     */
    private long currentTimeInMilliSeconds = 0;
    private ProgressBar progressBar;
    /**
     * Begun in onCreate and committed by redirectSectionFragment when the home fragment is placed.
     */
    private FragmentTransaction fragmentTransaction;
    private RelativeLayout playerTopFrame;
    private FrameLayout videoFrame;
    private FrameLayout infoFrame;
    /**
     * Created only by setUpPlayerFragments, and only when the dock preference is "true"; while it
     * is null goToDetail does nothing.
     */
    private Fragment mPlayerFragment;
    /**
     * Info panel shown beside the docked player; goToDetail refreshes it with itemObject after
     * every stream response.
     */
    private InfoFragment infoFragment;
    /**
     * Item last passed to goToDetail; used to skip a refetch when the same item is chosen again,
     * cleared when the player exits, and replayed after a sign-in or subscription result.
     */
    private Object itemObject;
    private PreferenceUtils mPreferenceUtils;
    /**
     * Set to false when the session-expired dialog opens and to true when one of its buttons is
     * clicked.
     */
    boolean actionClicked;
    /**
     * Set by onBackPressed so the next back stack change calls onResume once on the fragment that
     * becomes visible.
     */
    private boolean callOnResume = false;
    /**
     * Ad response from the last goToDetail call, kept so that a replay after sign-in or
     * subscription passes the same ad data.
     */
    private AdUrlResponse adUrlResponse;
    /**
     * These four hold the last goToDetail arguments so onActivityResult can repeat the request for
     * itemObject.
     */
    private String infoPath = "";
    private String infoCode = "";
    private String paneType = "";
    private String targetPaths = "";
    /**
     * Set when a player error opens the sign-in prompt; onActivityResult then replays the item on
     * RESULT_OK or finishes the activity otherwise.
     */
    private boolean isSignInitiated = false;
    /**
     * Set when a player error opens the subscription prompt; cleared after a successful
     * REQUEST_CODE_PACKAGES result replays the item.
     */
    private boolean isSubscriptionInitiated = false;
    /**
     * Assigned to this activity in onCreate; the mobile verification listener branches on its
     * type.
     */
    private Activity mActivity;

    private DisplayMetrics displayMetrics;

    /**
     * Screen size in pixels, taken once in setUpPlayerUIElements; maximisePlayer and
     * maximizePlayerWithoutAnimation size videoFrame to it.
     */
    private int height;
    private int width;
    /**
     * Docked-player margins read from dimensions in setUpPlayerFragments; minimizePlayer animates
     * from 0 to these and maximisePlayer from these back to 0. They stay 0 while the dock is
     * disabled.
     */
    private int videoFrameMarginTop;
    private int videoFrameMarginLeft;
    private int videoFrameMarginBottom;

    /**
     * Public and also returned by getPlayerCurrentState and getPlayerState.
     */
    public int playerCurrentState = PLAYER_STATE_HIDED;

    /**
     * Set when a stream request returns an error, so choosing the same item again refetches
     * instead of only maximising; goToDetail resets it before a new fetch.
     */
    private boolean retryPlayer = false;
    /**
     * Together with retryPlayer, bypasses the same-item shortcut in goToDetail; goToDetail resets
     * both before fetching.
     */
    private boolean error101 = false;
    /**
     * Number of back presses that reached the root without being handled. Reset on resume and on
     * every back stack change, so only two presses in a row with no change between them exit the
     * app.
     */
    private int backPressCount = 0;

    /**
     * Rebuilt on every back stack change from the fragments whose container is
     * main_browse_fragment; isThisTopFragment treats the last entry as the top one.
     */
    private final ArrayList<Fragment> childFragment = new ArrayList<>();
    /**
     * Reset to true on every back press; dispatchKeyEvent checks it before handing key-downs to
     * the search and payment fragments.
     */
    private boolean navigateToSearchFragment = true;
    private String currentSelectedMenu = AnalyticsUtils.ATTRIBUTE_VALUE_SOURCE_HOME_PAGE;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to every
        // view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Views are looked up first because setUpPlayerFragments reads videoFrame and infoFrame, and
     * the transaction must be begun before any redirectSectionFragment call commits it.
     */
    @SuppressLint("CommitTransaction")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        progressBar = findViewById(R.id.progressBar);
        // Needed before setUpPlayerFragments, which reads the dock preference through it.
        mPreferenceUtils = PreferenceUtils.instance(MainActivity.this);
        mActivity = this;

        // Must precede setUpPlayerFragments, which uses videoFrame.getId() and infoFrame.getId()
        // as fragment containers.
        setUpPlayerUIElements();

        FragmentManager fm = getSupportFragmentManager();
        // Left open here; redirectSectionFragment commits it, possibly later from inside the SDK
        // init callback.
        fragmentTransaction = fm.beginTransaction();
        setUpPlayerFragments();

        // Three outcomes: an existing SDK instance loads home at once; when getNewInstance returns
        // null the SDK is initialised asynchronously and home loads only on success; otherwise
        // home loads at once. On init failure a toast shows the error and no home fragment is
        // placed.
        if (OttSDK.getInstance() != null) {
            redirectSectionFragment();
        } else if (OttSDK.getNewInstance(getApplicationContext(), ClientConfiguration.DEVICE_ID) == null) {
            OttSDK.init(getApplicationContext(), ClientConfiguration.DEVICE_ID, UiUtils.getTenantBuildType(),
                    new OttSDK.OttSDKCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            // SDK logging is switched on before the home fragment, whose requests
                            // go through the SDK, is loaded.
                            OttSDK.setLogEnabled(true);

                            redirectSectionFragment();
                        }

                        @Override
                        public void onFailure(final com.yupptv.ottsdk.model.Error error) {
                            // runOnUiThread shows the toast from the main thread whichever thread
                            // delivers the failure callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onProgressChanged(double progress) {
                        }
                    });
        } else {
            redirectSectionFragment();
        }

        // Without extras, getExtras() returns null and the next call throws NullPointerException;
        // the outer catch absorbs it, skipping both the launcher navigation and the session check.
        try {
            assert getIntent().getExtras() != null;
            // The "id" extra is a nested Bundle carrying the launcher payload, an optional ITEM
            // and the session-expired flag.
            Bundle bundle = getIntent().getExtras().getBundle("id");

            // Navigation requested by the launcher payload
            try {
                assert bundle != null;
                // The payload is parsed twice: "action_data" is itself a JSON string. For
                // scope_launcher {"action_data":"{\"path\":\"p\"}"} the inner object yields path
                // "p", which is navigated to. Any missing key or malformed JSON ends in the empty
                // catch with no navigation.
                String scope_launcher_json = bundle.getString("scope_launcher");
                JSONObject jObjectType = new JSONObject(scope_launcher_json);
                String jsonObjectDataType = jObjectType.getString("action_data");
                JSONObject data = new JSONObject(jsonObjectDataType);
                String itemPath = (String) data.get("path");
                NavigationUtils.performItemClickNavigation(this, itemPath, false, null);
            } catch (Exception ignored) {
            }

            // Only a bundle whose "key_is_session_expired" entry is true triggers the dialog,
            // using the message stored with it.
            if (bundle != null &&
                    getIntent().getExtras().containsKey("id") &&
                    (bundle.containsKey("key_is_session_expired") &&
                            bundle.getBoolean("key_is_session_expired"))) {
                String sessionExpiredMessage = bundle.getString("key_session_expired_message");
                showSessionExpiredDialog(sessionExpiredMessage);
            }
        } catch (NullPointerException e) {
        }

        // Each back stack change rebuilds childFragment, clears the double-back counter, and, when
        // the change came from a back press, resumes the newly visible browse fragment once.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                childFragment.clear();
                for (Fragment fragment : fm.getFragments()) {
                    if (fragment.getId() == R.id.main_browse_fragment) {
                        childFragment.add(fragment);
                    }
                }
                // A change in the stack means the next root back press starts the exit countdown
                // again.
                backPressCount = 0;
                if (callOnResume) {
                    callCurrentFragmentsOnResume();
                    callOnResume = false;
                }
            }
        });

        // The flag is cleared before the check so the update dialog appears once per flag set, not
        // on every onCreate.
        PreferenceUtils preferenceUtils = PreferenceUtils.instance(this);
        if (preferenceUtils != null && preferenceUtils.getIsAppUpdateAvailable("isAppUpdateAvailable")) {
            preferenceUtils.setIsAppUpdateAvailable("isAppUpdateAvailable", false);
            checkForAppUpdate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh resume restarts the two-press exit countdown.
        backPressCount = 0;
        // The dock can be turned on in Settings while this activity lives.
        if (mPlayerFragment == null) {
            setUpPlayerFragments();
        }

        // Both SDK managers get fresh session listeners on every resume once the SDK exists, and
        // both report through the same dialog.
        if (OttSDK.getInstance() != null) OttSDK.getInstance().getMediaManager().sessionListener(new SessionListener() {
            @Override
            public void onSessionExpired(com.yupptv.ottsdk.model.Error error) {
                OttCLog.e("sessionExpired", "Listner method" + error.getMessage() + " :  " + error.getCode());
                sessionExpiredUpdateRequired(error);
            }
        });

        //Invoking From UserManager
        if (OttSDK.getInstance() != null) OttSDK.getInstance().getUserManager().sessionListener(new SessionListener() {
            @Override
            public void onSessionExpired(com.yupptv.ottsdk.model.Error error) {
                OttCLog.e("user manager", "Session Expired");
                sessionExpiredUpdateRequired(error);
            }
        });

        // Paired with onPause: the docked player's interaction is removed when the activity pauses
        // and restored here, but only while minimized.
        if (playerCurrentState == PLAYER_STATE_MINIMIZED && mPlayerFragment != null) {
            if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
                ((ExoPlayerFragmentNew) mPlayerFragment).startPlayerInteraction();
            } else if (mPlayerFragment instanceof MediaPlayerFragment) {
                ((MediaPlayerFragment) mPlayerFragment).startPlayerInteraction();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a minimized (docked) player has its interaction removed; a maximized player is left
        // as is.
        if (playerCurrentState == PLAYER_STATE_MINIMIZED && mPlayerFragment != null) {
            if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
                ((ExoPlayerFragmentNew) mPlayerFragment).removePlayerInteraction();
            } else if (mPlayerFragment instanceof MediaPlayerFragment) {
                ((MediaPlayerFragment) mPlayerFragment).removePlayerInteraction();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back stack listener reads this to resume the fragment that this press reveals.
        callOnResume = true;
        navigateToSearchFragment = true;

        try {
            // PaymentSuccessFragment consumes back by moving focus to its button;
            // ChoosePlanFragment can veto the press by returning false from removeFragment. Any
            // exception here is ignored and normal handling continues.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
            if (fragment != null) {
                if (fragment instanceof PaymentSuccessFragment) {
                    ((PaymentSuccessFragment) fragment).bringFocusToButton();
                    return;
                } else if (fragment instanceof ChoosePlanFragment) {
                    boolean allowBackPressed = ((ChoosePlanFragment) fragment).removeFragment();
                    if (!allowBackPressed) {
                        return;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // The player state and the support back stack are tried first; only a hidden player with
        // no support entries returns false and reaches the exit logic.
        boolean canHandleBackPress = handleBackStack();
        if (!canHandleBackPress) {
            // This branch checks the framework fragment manager, not the support one used
            // elsewhere. Example: with 0 entries, the first press sets backPressCount 0 to 1 and
            // shows a toast; the second removes the player fragment and lets super finish the
            // activity.
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                // Second back press exits the app
                if (backPressCount > 0) {
                    try {
                        // The player fragment is removed and its onDestroy called before
                        // super.onBackPressed; errors are ignored so the exit still proceeds.
                        if (mPlayerFragment != null) {
                            getSupportFragmentManager().beginTransaction().remove(mPlayerFragment).commit();
                            mPlayerFragment.onDestroy();
                        }

                    } catch (Exception ignored) {
                    }
                    super.onBackPressed();
                } else {
                    backPressCount++;
                    Toast.makeText(this, R.string.press_back, Toast.LENGTH_SHORT).show();
                }
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the current browse fragment before this activity's own
        // handling.
        OttCLog.e(TAG, "#onActivityResult :: requestCode " + requestCode + "   resultCode - " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);

            // Sign in / sign up / sign out results
            if ((requestCode == Constants.REQUEST_CODE_SIGN_IN ||
                    requestCode == Constants.REQUEST_CODE_SIGN_UP ||
                    requestCode == Constants.REQUEST_CODE_SIGN_OUT) && resultCode == Activity.RESULT_OK &&
                    fragment instanceof SectionFragment) {
                // After a successful sign-in, sign-up or sign-out on the home section, the
                // reload-data preference is set to false.
                PreferenceUtils.instance(this).setBooleanPreference("pref_key_reload_data", false);
            }
        }
        // For these codes RESULT_OK returns here, after replaying the item when the sign-in prompt
        // from goToDetail is pending, so the subscription, 116 and 20 handling below never runs
        // for them. Any other result while that prompt is pending closes the activity.
        if (requestCode == Constants.REQUEST_CODE_SIGN_IN || requestCode == Constants.REQUEST_CODE_SIGN_UP || requestCode == Constants.REQUEST_CODE_SIGN_OUT) {
            if (resultCode == Activity.RESULT_OK && !isSignInitiated) {
                OttCLog.d(MainActivity.TAG, "return for SignIn/SignUp/SignOut");
                return;
            } else if (resultCode == RESULT_OK && isSignInitiated) {
                Object signInItem = itemObject;
                isSignInitiated = false;
                exitPlayer();
                goToDetail(signInItem, "", "", infoPath, infoCode, paneType, targetPaths, adUrlResponse);
                return;
            } else if (isSignInitiated) {
                this.finish();
            }
        }
        // A successful package purchase while the subscription prompt is pending replays the saved
        // item; while that prompt is pending, any other result for any request code finishes the
        // activity.
        if (requestCode == Constants.REQUEST_CODE_PACKAGES && resultCode == Activity.RESULT_OK && isSubscriptionInitiated) {
            goToDetail(itemObject, "", "", infoPath, infoCode, paneType, targetPaths, adUrlResponse);
            isSubscriptionInitiated = false;
        } else if (isSubscriptionInitiated) {
            this.finish();
        }
        // Player activity results: an "item" path navigates to that item. With no data, a
        // SectionFragment is told to use its cache, otherwise the reload-data preference is set to
        // true. Errors are ignored.
        if (requestCode == Constants.REQUEST_CODE_PLAYER_ACTIVITY) {
            try {
                if (data != null) {
                    String actionPath = data.getStringExtra("item");
                    if (actionPath != null) {
                        NavigationUtils.performItemClickNavigation(this, actionPath, false, null);
                    } else {
                        if (data.getStringExtra("login_required") != null) {
                            if (!"".equalsIgnoreCase("sevenstar"))
                                showSessionExpiredDialog("Session expired");
                        }
                    }
                } else if (fragment != null && fragment instanceof SectionFragment)
                    ((SectionFragment) fragment).setCashing(true);
                else
                    PreferenceUtils.instance(mActivity).setBooleanPreference("pref_key_reload_data", true);
            } catch (Exception ignored) {
            }
        } else if (requestCode == Constants.ACTIVITY_RESULT_DETAILS_REQUESTCODE &&
                fragment != null &&
                fragment instanceof SectionDetailsFragment) {
            ((SectionDetailsFragment) fragment).requestDetails();
        }
    }

    /**
     * Builds the home section arguments and commits the transaction begun in onCreate. A
     * FragmentTransaction can be committed only once, so this must run at most once per
     * transaction; each path through onCreate calls it once.
     */
    private void redirectSectionFragment() {

        Bundle menuItem = new Bundle();
        SectionFragment sectionFragment = new SectionFragment();

        menuItem.putString("menu_item_code", "home");
        menuItem.putString("screentitle", "Home");
        menuItem.putString("screen_type", ScreenType.SECTION_SCREEN.getValue());

        try {
            Bundle bundle = getIntent().getExtras();
            assert bundle != null;
            // An ITEM serialised into the intent's "id" bundle is passed on to the home fragment;
            // a missing bundle or key is skipped through the empty catch.
            if (bundle.containsKey("id") && Objects.requireNonNull(bundle.getBundle("id")).containsKey(Constants.ITEM)) {
                menuItem.putSerializable(Constants.ITEM,
                        Objects.requireNonNull(bundle.getBundle("id")).getSerializable(Constants.ITEM));
            }

        } catch (Exception ignored) {
        }
        sectionFragment.setArguments(menuItem);
        fragmentTransaction.replace(R.id.main_browse_fragment, sectionFragment);
        fragmentTransaction.commit();
    }


    /**
     * With an empty childFragment every fragment counts as top. Otherwise only the last entry
     * does: for [A, B], B is top and A is not.
     */
    public boolean isThisTopFragment(Fragment fragment) {
        if (childFragment.size() < 1)
            return true;

        return fragment.equals(childFragment.get(childFragment.size() - 1));
    }

    /**
     * Calls onResume directly on whichever fragment now occupies main_browse_fragment, so it can
     * refresh after being uncovered.
     */
    private void callCurrentFragmentsOnResume() {
        getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment).onResume();
    }

    //====================Player Methods================================

    /**
     * Sets up the UI references/views for Main Activity
     */
    private void setUpPlayerUIElements() {
        // Screen size is read once here, so maximise targets the size at creation time. The player
        // area stays hidden until the first playback.
        playerTopFrame = findViewById(R.id.player_top_frame);
        videoFrame = findViewById(R.id.player_frame);
        infoFrame = findViewById(R.id.info_fragment);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        playerTopFrame.setVisibility(View.GONE);
    }

    /**
     * Add the Player Fragments
     */
    private void setUpPlayerFragments() {
        // The dock preference is compared case-insensitively with "true"; only then are the player
        // and info fragments added and the docked margins loaded. commitAllowingStateLoss lets
        // this also run from onResume without throwing after state has been saved.
        if (mPreferenceUtils.getStringPreference("pref_key_is_dock_enabled").
                equalsIgnoreCase("true")) {
            mPlayerFragment = new ExoPlayerFragmentNew();
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().
                    replace(videoFrame.getId(), mPlayerFragment).
                    commitAllowingStateLoss();
            // Clicking the docked frame maximises it; clicks while already maximised are ignored.
            videoFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playerCurrentState != PLAYER_STATE_MAXIMIZED)
                        maximisePlayer();
                }
            });
            infoFragment = new InfoFragment();
            manager.beginTransaction()
                    .replace(infoFrame.getId(), infoFragment).
                    commitAllowingStateLoss();
            // These margins position the docked player and are the values the maximise and
            // minimise animations start from or end at.
            videoFrameMarginLeft = (int) getResources().getDimension(R.dimen.lb_browse_padding_start);
            videoFrameMarginTop = (int) getResources().getDimension(R.dimen.margin_default_10);
            videoFrameMarginBottom = (int) getResources().getDimension(R.dimen.margin_default_10);
        }
    }


    /**
     * Fetches the stream for the given item and starts playing it in the player
     */
    @Override
    public void goToDetail(final Object item, final String sourceScreen, final String dayCode,
                           final String infoPath, final String infoCode, final String paneType, final String targetPaths,
                           final AdUrlResponse adUrlResponse) {
        // With the dock disabled there is no player fragment, so nothing plays and no state is
        // saved.
        if (mPlayerFragment == null) {
            return;
        }
        // Saved before the fetch so onActivityResult can repeat this exact request after sign-in
        // or subscription.
        this.infoPath = infoPath;
        this.infoCode = infoCode;
        this.paneType = paneType;
        this.targetPaths = targetPaths;
        this.adUrlResponse = adUrlResponse;

        // Choosing the item already loaded only maximises the player. Example: A is docked, the
        // user picks A again, and with no earlier error it expands without a new stream request;
        // after an error on A, retryPlayer is true and A is fetched again.
        if (itemObject != null && itemObject.equals(item)
                && !retryPlayer && !error101) {
            maximisePlayer();
            return;
        }
        error101 = false;
        retryPlayer = false;

        itemObject = item;
        // openPlayer hides this progress bar again when it finishes, after which the player's own
        // showProgress indicator is what remains visible.
        toggleProgress(true);
        openPlayer();
        if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
            final ExoPlayerFragmentNew playerInstance = (ExoPlayerFragmentNew) mPlayerFragment;
            playerInstance.showProgress(true);
            playerInstance.setSourceScreen(sourceScreen);
            // Only the first stream is played. A "widevine" stream type (any case) turns on DRM
            // with its license key. branchId is the analytics data key, or "-1" when no analytics
            // info came back. The player start is posted to the UI thread.
            PlayerUtils.getStreamResponse(item, infoPath, infoCode, paneType, new PlayerUtils.StatusListener() {
                @Override
                public void onResponseReceived(final Object sourceItem, final Object object) {
                    if (object instanceof StreamResponse) {
                        final StreamResponse streamResponse = (StreamResponse) object;
                        List<Stream> streams = streamResponse.getStreams();
                        if (streams != null && !streams.isEmpty()) {
                            String certUrl = null;
                            String type;
                            final Stream stream = streams.get(0);
                            boolean isDRMSupported = false;
                            if (stream != null) {
                                type = stream.getStreamType();
                                if (type != null && type.equalsIgnoreCase("widevine")) {
                                    isDRMSupported = true;
                                    certUrl = stream.getStreamKeys().getLicenseKey();
                                }
                                final String finalCertUrl = certUrl;
                                final boolean finalIsDRMSupported = isDRMSupported;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnalyticsInfo analyticsInfo = streamResponse.getAnalyticsInfo();
                                        String branchId = "";
                                        if (analyticsInfo != null)
                                            branchId = analyticsInfo.getDataKey();
                                        else
                                            branchId = "-1";
                                        AnalyticsUtils.getInstance().trackPlayerEvents(AnalyticsUtils.EVENT_PLAYER, "", item);
                                        // The stream URL is trimmed, and the resume position comes
                                        // from PlayerUtils.getSeekPosition for itemObject.
                                        playerInstance.startPlayer(stream.getUrl().trim(),
                                                sourceItem, PlayerUtils.getSeekPosition(itemObject),
                                                streamResponse, dayCode, finalIsDRMSupported,
                                                finalCertUrl, targetPaths, branchId, adUrlResponse,
                                                analyticsInfo != null ? analyticsInfo.getContentType() : null);
                                    }
                                });
                            }
                        }
                        infoFragment.updateInfo(itemObject);
                    } else if (object instanceof com.yupptv.ottsdk.model.Error) {
                        // Marking retryPlayer lets the user pick the same item again to retry. The
                        // branches are tested in order, so a "You are not logged in" message is
                        // handled before the code checks.
                        final com.yupptv.ottsdk.model.Error mError = (com.yupptv.ottsdk.model.Error) object;
                        retryPlayer = true;
                        // This branch leaves the activity progress bar as it is and shows the
                        // session-expired dialog, whose button exits the player and returns home.
                        if (mError.getCode() == 401) {
                            showSessionExpiredDialog("Session expired");
                        } else {
                            toggleProgress(false);
                            if (mError.getMessage().equalsIgnoreCase("You are not logged in")) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("dialog_activity_finish", "true");
                                map.put("dialog_key_message", getResources().getString(R.string.not_logged_in));
                                // Flags the sign-in prompt so a RESULT_OK sign-in replays the item
                                // through onActivityResult.
                                isSignInitiated = true;
                                NavigationUtils.showDialog(MainActivity.this, DialogType.DIALOG_SIGNIN_FAILURE_POPUP, map, null);
                            } else if (mError.getCode() == 402 && ClientConfiguration.DEVICE_ID != Device.FIRETV) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("dialog_key_message", mError.getMessage());
                                map.put("dialog_activity_finish", "false");
                                map.put("dialog_error_code", "" + mError.getCode());
                                isSubscriptionInitiated = true;
                                NavigationUtils.showDialog(MainActivity.this, DialogType.DIALOG_SUBSCRIPTION_NEED_POPUP, map, null);
                            } else if (mError.getCode() == -14 || mError.getCode() == -15) {
                                // The verification prompt appears only when the app
                                // configuration's OTP flag equals "true" (any case); otherwise
                                // nothing is shown for these codes.
                                String strIsOTPSupported = OttSDK.getInstance().getApplicationManager().
                                        getAppConfigurations().getIsOTPSupported();
                                if (strIsOTPSupported != null && strIsOTPSupported.equalsIgnoreCase("true")) {
                                    String verifyMobDesc = getString(R.string.before_subscribe_verify_mobile_number);
                                    String actionLabel = getString(R.string.action_proceed);

                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("dialog_key_message", verifyMobDesc);
                                    map.put("dialog_key_action_label", actionLabel);
                                    NavigationUtils.showDialog(MainActivity.this, DialogType.DIALOG_MOBILE_VERIFICATION, map,
                                            mobileVerificationDialogListener);
                                }

                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ExoPlayerFragmentNew) mPlayerFragment).showHideError(true, mError.getMessage());
                                    }
                                });
                            }
                        }
                    }
                    // Runs for every response, success or error, refreshing the info panel with
                    // itemObject.
                    infoFragment.updateInfo(itemObject);
                }

                // Artwork arrives separately from the stream and is shown on the UI thread.
                @Override
                public void artUrl(final String url, final boolean isExoArtWork) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ExoPlayerFragmentNew) mPlayerFragment).showArtwork(url, isExoArtWork);
                        }
                    });
                }
            });
        } else {
            ((MediaPlayerFragment) mPlayerFragment).setSourceScreen(sourceScreen);
            ((MediaPlayerFragment) mPlayerFragment).showProgress(true);

            // For MediaPlayerFragment there is no DRM, the start position is 0 and no ad response
            // is passed; the stream URL is used as is.
            PlayerUtils.getStreamResponse(item, infoPath, infoCode, paneType, new PlayerUtils.StatusListener() {
                @Override
                public void onResponseReceived(final Object sourceItem, final Object object) {
                    if (object instanceof StreamResponse) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StreamResponse streamResponse = (StreamResponse) object;
                                AnalyticsInfo analyticsInfo = streamResponse.getAnalyticsInfo();
                                String branchId = "";
                                if (analyticsInfo != null)
                                    branchId = analyticsInfo.getDataKey();
                                else
                                    branchId = "-1";
                                List<Stream> streams = streamResponse.getStreams();
                                if (streams != null) {
                                    String streamUrl;
                                    Stream stream = streams.get(0);

                                    if (stream != null) {
                                        streamUrl = stream.getUrl();
                                        ((MediaPlayerFragment) mPlayerFragment).startPlayer(streamUrl, "",
                                                sourceItem, 0, object, dayCode,
                                                false, "", targetPaths, branchId);
                                    }
                                }
                            }
                        });
                        infoFragment.updateInfo(itemObject);
                    } else if (object instanceof com.yupptv.ottsdk.model.Error) {

                        final com.yupptv.ottsdk.model.Error mError = (com.yupptv.ottsdk.model.Error) object;
                        retryPlayer = true;

                        // Unlike the ExoPlayer path, this code opens a sign-in / sign-up prompt;
                        // signInSignUpDialogListener exits the player if it is dismissed without a
                        // choice.
                        if (mError.getCode() == 401) {

                            HashMap<String, String> map = new HashMap<>();
                            map.put("dialog_key_message", mError.getMessage());
                            map.put("dialog_key_action_label", getString(R.string.sign_in));
                            map.put("dialog_key_action_label2", getString(R.string.sign_up));
                            NavigationUtils.showDialog(MainActivity.this, DialogType.DIALOG_POPUP_MESSAGE, map, signInSignUpDialogListener);
                        } else if (mError.getCode() == 402) {

                            HashMap<String, String> map = new HashMap<>();
                            map.put("dialog_key_payment_heading", mError.getMessage());
                            map.put("dialog_key_payment_sub_heading", getString(R.string.to_subscribe));
                            NavigationUtils.showDialog(MainActivity.this, DialogType.DIALOG_INFO_MESSAGE, map, null);

                        } else if (mError.getCode() == 101) {
                            // The item is kept so the OK / cancel prompt refers to it; the same
                            // listener handles both this prompt and the sign-in one, and its
                            // cancel tag exits the player.
                            itemObject = item;

                            HashMap<String, String> map = new HashMap<>();
                            map.put("dialog_key_message", mError.getMessage());
                            map.put("dialog_key_action_label", getString(R.string.ok));
                            map.put("dialog_key_action_label2", getString(R.string.action_cancel));
                            NavigationUtils.showDialog(MainActivity.this, DialogType.DIALOG_POPUP_MESSAGE, map, signInSignUpDialogListener);
                        } else if (mError.getCode() == 102) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("dialog_key_message", mError.getMessage());
                            // Only the cancel button exits; any other button leaves the player as
                            // it is.
                            NavigationUtils.showDialog(MainActivity.this, DialogType.DIALOG_ITEM_PAYMENT_MESSAGE, map, new DialogListener() {
                                @Override
                                public void onButtonClicked(Button buttonClicked) {
                                    if (buttonClicked.getTag().toString().equalsIgnoreCase(getString(R.string.action_cancel))) {
                                        exitPlayer();
                                    }
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((MediaPlayerFragment) mPlayerFragment).showHideError(true, mError.getMessage());
                                }
                            });
                        }
                    }
                    infoFragment.updateInfo(itemObject);
                }

                @Override
                public void artUrl(final String url, final boolean isExoArtWork) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MediaPlayerFragment) mPlayerFragment).showArtwork(url);
                        }
                    });
                }
            });
        }

    }


    /**
     * Minimised goes through the animated maximise, hidden snaps to full size, and already
     * maximised is left alone; the activity progress bar is hidden in every case.
     */
    private void openPlayer() {
        if (playerCurrentState == PLAYER_STATE_MINIMIZED) {
            maximisePlayer();
        } else if (playerCurrentState == PLAYER_STATE_HIDED) {
            maximizePlayerWithoutAnimation();
        }
        toggleProgress(false);
    }

    @Override
    public void maximisePlayer() {
        // Five 500 ms animators run together: height and width grow from the measured size to the
        // screen size and the left, top and bottom margins shrink to 0. Each updates one field of
        // the same LayoutParams and reapplies them.
        playerTopFrame.setVisibility(View.VISIBLE);
        playerCurrentState = PLAYER_STATE_MAXIMIZED;
        videoFrame.setFocusable(true);
        videoFrame.requestFocus();

        // Example: on a 1920x1080 screen a docked frame's height goes from its dimension value to
        // 1080 over 500 ms.
        ValueAnimator anim = ValueAnimator.ofInt(videoFrame.getMeasuredHeight(), height);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
                layoutParams.height = val;
                videoFrame.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(500);
        ValueAnimator anim2 = ValueAnimator.ofInt(videoFrame.getMeasuredWidth(), width);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
                layoutParams.width = val;
                videoFrame.setLayoutParams(layoutParams);
            }
        });
        anim2.setDuration(500);

        ValueAnimator anim3 = ValueAnimator.ofInt(videoFrameMarginLeft, 0);
        anim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                int margin = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
                layoutParams.setMargins(margin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                videoFrame.setLayoutParams(layoutParams);
            }
        });
        anim3.setDuration(500);

        ValueAnimator anim4 = ValueAnimator.ofInt(videoFrameMarginTop, 0);
        anim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                int margin = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, margin, layoutParams.rightMargin, layoutParams.bottomMargin);
                videoFrame.setLayoutParams(layoutParams);
            }
        });
        anim4.setDuration(500);
        // All animators share the same 500 ms, so this end callback fires as the whole expansion
        // finishes, and only then is the player told it is maximised.
        anim4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
                    ((ExoPlayerFragmentNew) mPlayerFragment).playerMaximised();
                } else if (mPlayerFragment instanceof MediaPlayerFragment) {
                    ((MediaPlayerFragment) mPlayerFragment).playerMaximised();
                }
            }
        });

        ValueAnimator anim5 = ValueAnimator.ofInt(videoFrameMarginBottom, 0);
        anim5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                int margin = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, margin);
                videoFrame.setLayoutParams(layoutParams);
            }
        });
        anim5.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim, anim2, anim3, anim4, anim5);
        animatorSet.start();
        // The info panel is hidden at once rather than at the end of the animation.
        infoFrame.setVisibility(View.INVISIBLE);

        videoFrame.setPadding(0, 0, 0, 0);
    }


    @Override
    public void minimizePlayer() {

        // Proceeds only when the frame's measured height equals the full screen height. Example:
        // on a 1080-pixel screen, 1080 continues, while 540 (already docked or mid-animation)
        // returns without change.
        if (videoFrame.getMeasuredHeight() != height)
            return;
        playerCurrentState = PLAYER_STATE_MINIMIZED;
        if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
            ((ExoPlayerFragmentNew) mPlayerFragment).playerMinimised();
        } else if (mPlayerFragment instanceof MediaPlayerFragment) {
            ((MediaPlayerFragment) mPlayerFragment).playerMinimised();
        }
        // Padding is applied immediately, before the resize, so the frame edges show during the
        // shrink.
        videoFrame.setPadding((int) getResources().getDimension(R.dimen.padding_playerframe),
                (int) getResources().getDimension(R.dimen.padding_playerframe),
                (int) getResources().getDimension(R.dimen.padding_playerframe),
                (int) getResources().getDimension(R.dimen.padding_playerframe));

        infoFrame.setVisibility(View.VISIBLE);

        // The browse fragment is resumed because it becomes visible again behind the docked
        // player.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        f.onResume();

        // Mirror of maximisePlayer: size shrinks to the minimised dimensions and the margins grow
        // from 0 to the stored dock margins, all over 500 ms.
        ValueAnimator anim = ValueAnimator.ofInt(videoFrame.getMeasuredHeight(),
                (int) getResources().getDimension(R.dimen.player_minimised_height));

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
                layoutParams.height = val;
                videoFrame.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(500);
        ValueAnimator anim2 = ValueAnimator.ofInt(videoFrame.getMeasuredWidth(),
                (int) getResources().getDimension(R.dimen.player_minimised_width));

        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
                layoutParams.width = val;
                videoFrame.setLayoutParams(layoutParams);
            }
        });
        anim2.setDuration(500);

        ValueAnimator anim3 = ValueAnimator.ofInt(0, videoFrameMarginLeft);
        anim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                int margin = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
                layoutParams.setMargins(margin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                videoFrame.setLayoutParams(layoutParams);
            }
        });
        anim3.setDuration(500);

        ValueAnimator anim4 = ValueAnimator.ofInt(0, videoFrameMarginTop);
        anim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                int margin = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, margin, layoutParams.rightMargin, layoutParams.bottomMargin);
                videoFrame.setLayoutParams(layoutParams);
            }
        });
        anim4.setDuration(500);

        ValueAnimator anim5 = ValueAnimator.ofInt(0, videoFrameMarginBottom);
        anim5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                int margin = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, margin);
                videoFrame.setLayoutParams(layoutParams);
            }
        });
        anim5.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim, anim2, anim3, anim4, anim5);
        // After the shrink the docked frame takes focus. Unless the skip-coach preference is set,
        // a first guide popup is shown, and clicking it shows the second.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                requestFocusDockPlayer();

                if (!PreferenceUtils.instance(MainActivity.this).getBooleanPreference("pref_key_skip_coach_screen")) {
                    Utils.showGuidePopup(MainActivity.this,
                            videoFrame,
                            Gravity.BOTTOM,
                            R.layout.us_layout_coach_screen_dock_first,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.showGuidePopup(MainActivity.this,
                                            videoFrame,
                                            Gravity.BOTTOM,
                                            R.layout.us_layout_coach_screen_dock_second, null);
                                }
                            });
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Hides and stops the player and queues removal of both fragments on fragmentTransaction.
     * mPlayerFragment itself stays assigned, so a later goToDetail reuses it.
     */
    private void exitMiniPlayer() {
        if (mPlayerFragment != null) {
            playerTopFrame.setVisibility(View.GONE);

            if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
                ExoPlayerFragmentNew exoPlayerFragment = (ExoPlayerFragmentNew) mPlayerFragment;
                exoPlayerFragment.removePlayerInteraction();
                exoPlayerFragment.stopPlayer();

            } else if (mPlayerFragment instanceof MediaPlayerFragment) {
                MediaPlayerFragment mediaPlayerFragment = (MediaPlayerFragment) mPlayerFragment;
                mediaPlayerFragment.removePlayerInteraction();
                mediaPlayerFragment.stopPlayer();
            }
            fragmentTransaction.remove(mPlayerFragment);
            fragmentTransaction.remove(infoFragment);
            // Dispatched while playerCurrentState is still minimised, so dispatchKeyEvent does not
            // route this pause key to the player's onKeyDown.
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
            playerCurrentState = PLAYER_STATE_HIDED;
            // Clearing the item makes the next goToDetail fetch again even for the same item.
            itemObject = null;
            try {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
                if (fragment != null && fragment instanceof SectionFragment) {
                    ((SectionFragment) fragment).requestFocusItems();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Does nothing when the player is already hidden.
     */
    @Override
    public void exitPlayer() {

        if (playerCurrentState == PLAYER_STATE_MINIMIZED) {
            exitMiniPlayer();
        } else if (playerCurrentState == PLAYER_STATE_MAXIMIZED) {
            exitMaxPlayer();
        }
    }

    /**
     * Same teardown as exitMiniPlayer, except that no pause key is sent and the uncovered browse
     * fragment gets onResume before its items take focus.
     */
    private void exitMaxPlayer() {
        if (mPlayerFragment != null) {
            playerTopFrame.setVisibility(View.GONE);

            if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
                ExoPlayerFragmentNew exoPlayerFragment = (ExoPlayerFragmentNew) mPlayerFragment;
                exoPlayerFragment.removePlayerInteraction();
                exoPlayerFragment.stopPlayer();

            } else if (mPlayerFragment instanceof MediaPlayerFragment) {
                MediaPlayerFragment mediaPlayerFragment = (MediaPlayerFragment) mPlayerFragment;
                mediaPlayerFragment.removePlayerInteraction();
                mediaPlayerFragment.stopPlayer();
            }

            fragmentTransaction.remove(mPlayerFragment);
            fragmentTransaction.remove(infoFragment);
            playerCurrentState = PLAYER_STATE_HIDED;
            itemObject = null;
            try {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
                if (fragment != null) {
                    fragment.onResume();
                    if (fragment instanceof SectionFragment) {
                        ((SectionFragment) fragment).requestFocusItems();
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Used for the first open from hidden: the frame is set to full screen in one layout pass.
     * Unlike maximisePlayer, it leaves infoFrame visible and does not call playerMaximised.
     */
    private void maximizePlayerWithoutAnimation() {
        playerCurrentState = PLAYER_STATE_MAXIMIZED;
        infoFrame.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.setMargins(0, 0, 0, 0);
        videoFrame.setLayoutParams(layoutParams);
        videoFrame.setPadding(0, 0, 0, 0);
        playerTopFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Focus goes to the docked frame only while minimised; in other states the call does nothing.
     */
    public void requestFocusDockPlayer() {
        try {
            if (videoFrame != null) {
                if (getPlayerCurrentState() == PLAYER_STATE_MINIMIZED)
                    videoFrame.requestFocus();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles the required back stack change based on which player state it is in
     *
     * @return true if player has handled and false if the backstack should be handled from routes.
     */
    private boolean handleBackStack() {
        // Returns true whenever the player or the support back stack consumed the press.
        // Minimised: pop an entry if there is one, else close the dock. Maximised: dock it if the
        // dock is enabled, else close it. Hidden: pop an entry if there is one, else return false.
        int count = getSupportFragmentManager().getBackStackEntryCount();

        switch (playerCurrentState) {
            case PLAYER_STATE_MINIMIZED:
                if (count >= 1) {
                    getSupportFragmentManager().popBackStack();
                    return true;
                } else {
                    exitMiniPlayer();
                    return true;
                }

            case PLAYER_STATE_MAXIMIZED:
                if (mPreferenceUtils.getStringPreference("pref_key_is_dock_enabled").
                        equalsIgnoreCase("true")) {
                    minimizePlayer();
                } else {
                    exitMaxPlayer();
                }
                return true;

            case PLAYER_STATE_HIDED:
                if (count >= 1) {
                    getSupportFragmentManager().popBackStack();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * INVISIBLE rather than GONE, so the bar keeps its layout space.
     */
    void toggleProgress(boolean shouldShow) {
        if (shouldShow)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getPlayerCurrentState() {
        return playerCurrentState;
    }

    /**
     * While a fragment sits in navigation_fragment every key is swallowed here. Otherwise,
     * non-back key-downs go to an EPGFragment's onKeyUp when one is shown; the rest pass the 150
     * ms repeat filter and then go to the player when maximised or to the normal view dispatch.
     * Key-ups skip this routing.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (getSupportFragmentManager().findFragmentById(R.id.navigation_fragment) != null) {
                return true;
            }
        } catch (Exception ignored) {
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            final int keyCode = event.getKeyCode();
            Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
            if (keyCode != KeyEvent.KEYCODE_BACK && mFragment instanceof EPGFragment) {
                return ((EPGFragment) mFragment).onKeyUp(keyCode, event);
            } else {
                // Ignore key presses repeated within 150 ms
                if ((System.currentTimeMillis() - currentTimeInMilliSeconds) > 150) {
                    currentTimeInMilliSeconds = System.currentTimeMillis();
                } else {
                    return true;
                }

                // When the player fragment is not a MediaPlayerFragment it is assumed to be an
                // ExoPlayerFragmentNew.
                if (playerCurrentState == PLAYER_STATE_MAXIMIZED) {
                    if (mPlayerFragment instanceof MediaPlayerFragment) {
                        return ((MediaPlayerFragment) mPlayerFragment).onKeyDown(keyCode, event);
                    }
                    return ((ExoPlayerFragmentNew) mPlayerFragment).onKeyDown(keyCode, event);

                } else {
                    // Menu moves focus to the home section's menu row and then still falls through
                    // to the normal dispatch.
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        try {
                            if (mFragment instanceof SectionFragment) {
                                ((SectionFragment) mFragment).requestFocusMenuRow();
                            }
                        } catch (Exception ignored) {
                        }

                    } else {
                        if (navigateToSearchFragment) {
                            if ("".equalsIgnoreCase("moraandroidtv")
                                    || "".equalsIgnoreCase("morafiretv")) {
                                navigateToSearchFragment = true;
                                try {
                                    if (mFragment instanceof SearchFragment) {
                                        ((SearchFragment) mFragment).onKeyDown(event);
                                    }
                                } catch (Exception ignored) {
                                }

                                try {
                                    if (mFragment instanceof PackagePaymentInfoFragment) {
                                        ((PackagePaymentInfoFragment) mFragment).onKeyDown(event);
                                    }
                                } catch (Exception ignored) {
                                }

                                try {
                                    if (mFragment instanceof CouponRedeemFragment) {
                                        ((CouponRedeemFragment) mFragment).onKeyDown(event);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                    return super.dispatchKeyEvent(event);
                }
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Lets player fragments fall back to the base dispatch without passing through this activity's
     * routing and repeat filter again.
     */
    @Override
    public boolean callSuperOnKeyDown(int keyCode, KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * While maximised, key-ups go to the player fragment; otherwise the activity default handles
     * them.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (playerCurrentState == PLAYER_STATE_MAXIMIZED) {
            if (mPlayerFragment instanceof MediaPlayerFragment) {
                return ((MediaPlayerFragment) mPlayerFragment).onKeyUp(keyCode, event);
            }
            return ((ExoPlayerFragmentNew) mPlayerFragment).onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns the same value as getPlayerCurrentState.
     */
    @Override
    public int getPlayerState() {
        return playerCurrentState;
    }

    @Override
    public boolean callSuperOnKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Forwarded to whichever player type is loaded; with no player fragment the call does nothing.
     */
    @Override
    public void setPlayerState(Boolean state) {
        if (mPlayerFragment instanceof MediaPlayerFragment) {
            ((MediaPlayerFragment) mPlayerFragment).setPlayerState(state);
        } else if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
            ((ExoPlayerFragmentNew) mPlayerFragment).setPlayerState(state);
        }
    }

    @Override
    public void setAdStatus(String adStatus) {
        if (mPlayerFragment instanceof MediaPlayerFragment) {
            ((MediaPlayerFragment) mPlayerFragment).setAdStatus(adStatus);
        } else if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
            ((ExoPlayerFragmentNew) mPlayerFragment).setAdStatus(adStatus);
        }
    }

    /**
     * Calls onResume directly on the player fragment of either type, for example when an ad ends.
     */
    @Override
    public void callPlayerOnResume() {
        if (mPlayerFragment instanceof MediaPlayerFragment) {
            mPlayerFragment.onResume();
        } else if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
            mPlayerFragment.onResume();
        }
    }

    @Override
    public void onVideoCollapse() {

    }

    /**
     * Only the ExoPlayer fragment has a loading indicator to toggle; a MediaPlayerFragment ignores
     * the call.
     */
    @Override
    public void showPlayerLoading(boolean shouldShow) {
        if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
            ((ExoPlayerFragmentNew) mPlayerFragment).showHidePlayerLoading(shouldShow);
        }
    }

    @Override
    public void showPlayerController(Boolean isBack) {

    }

//====================Player Methods================================


    //====================Dialog Methods================================

    /**
     * Interface used for listening the Dialog button interactions
     */
    private DialogListener signInSignUpDialogListener = new DialogListener() {
        boolean actionClicked = false;

        @Override
        public void onButtonClicked(Button buttonClicked) {
            actionClicked = true;
            String actionTag = (String) buttonClicked.getTag();
            if (actionTag.equalsIgnoreCase(getString(R.string.sign_in))) {
                // The sign-in screen type marks this as started from the player, and a successful
                // sign-in returns through onActivityResult.
                NavigationUtils.navigateToSignIn(MainActivity.this, ScreenType.SIGNIN_PLAYER_DIALOG.getValue());
            } else if (actionTag.equalsIgnoreCase(getString(R.string.sign_up))) {
                NavigationUtils.navigateToSignUp(MainActivity.this);
            } else if (actionTag.equalsIgnoreCase(getString(R.string.action_cancel))) {
                exitPlayer();
            }
        }

        @Override
        public void onDismiss() {
            if (!actionClicked)
                exitPlayer();
            actionClicked = false;
        }
    };

    /**
     * Interface used for listening the Dialog button interactions for Error Message
     */
    private DialogListener mobileVerificationDialogListener = new DialogListener() {
        boolean buttonClicked = false;

        @Override
        public void onButtonClicked(Button buttonClicked) {
            this.buttonClicked = true;

            User user = OttSDK.getInstance().getPreferenceManager().getLoggedUser();
            ScreenType screenType = null;

            if (user.getPhoneNumber() != null && !user.getPhoneNumber().isEmpty()) {
                screenType = ScreenType.MOBILE_VERIFY;
            } else if (user.getEmail() != null && !user.getEmail().isEmpty()) {
                screenType = ScreenType.EMAIL_VERIFY;
            }

            if (mActivity instanceof MainActivity) {
                NavigationUtils.navigateToUpdateMobile(mActivity, screenType, ScreenType.NONE);
            } else {
                // In this branch mActivity is cast to FragmentHelperActivity, the verification
                // screen is added there, and RESULT_OK is set on it.
                FragmentHelperActivity fragmentHostActivity = (FragmentHelperActivity) mActivity;
                fragmentHostActivity.updateScreenType(screenType);
                fragmentHostActivity.addFragment(screenType, null);

                mActivity.setResult(Activity.RESULT_OK);
            }
        }

        @Override
        public void onDismiss() {
            if (!buttonClicked) {
                mActivity.finish();
            }
        }
    };

    /**
     * Shows the Session expired Dialog
     *
     * @param message - Message to be displayed
     */
    private void showSessionExpiredDialog(String message) {

        HashMap<String, String> map = new HashMap<>();
        map.put("dialog_key_message", message);
        map.put("dialog_key_action_label", getString(R.string.action_okay));
        NavigationUtils.showDialog(MainActivity.this, DialogType.DIALOG_POPUP_MESSAGE, map, new DialogListener() {
            @Override
            public void onButtonClicked(Button buttonClicked) {
                exitPlayer();
                NavigationUtils.navigateToHome(MainActivity.this);
                finish();
            }

            @Override
            public void onDismiss() {
            }
        });
    }
    //====================Dialog Methods================================

    public void updateEPGTitle(String title) {
        EPGFiltersFragment epgFiltersFragment = (EPGFiltersFragment) getSupportFragmentManager().findFragmentByTag("filter");
        if (epgFiltersFragment != null) {
            epgFiltersFragment.updateEpgTitle(title);
        }
    }

    /**
     * Shows the app update dialog when the stored client info reports a newer version
     */
    private void checkForAppUpdate() {
        LocationInfo.ClientInfo clientInfo = OttSDK.getInstance().getPreferenceManager().getClientInfo();
        if (clientInfo != null) {
            if (Integer.parseInt(clientInfo.getVersionNumber()) > 5) {
                if (clientInfo.getUpdateType() == 1) {

                    HashMap<String, String> map = new HashMap<>();
                    map.put("dialog_key_message", clientInfo.getDescription().isEmpty() ?
                            getResources().getString(R.string.f_update_desc) :
                            clientInfo.getDescription());

                    map.put("dialog_key_action_label", getString(R.string.action_update));
                    NavigationUtils.showDialog(MainActivity.this, DialogType.DIALOG_APP_UPDATE_POPUP, map, new DialogListener() {
                        @Override
                        public void onButtonClicked(Button buttonClicked) {
                            String actionTag = (String) buttonClicked.getTag();

                            // Update acts only on ANDROIDTV devices: it opens the store app for
                            // this package, or the store's web page when no activity handles the
                            // store intent. Offline, a toast asks the user to check the
                            // connection.
                            if (actionTag.equalsIgnoreCase(getString(R.string.action_update))) {
                                if (Utils.checkForInternet(MainActivity.this)) {
                                    if (ClientConfiguration.DEVICE_ID == Device.ANDROIDTV) {
                                        final String appPackageName = getPackageName();
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    }
                                } else {
                                    Toast.makeText(MainActivity.this, getString(R.string.error_checkinternet), Toast.LENGTH_SHORT).show();
                                }

                            }
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                } else {

                    HashMap<String, String> map = new HashMap<>();
                    map.put("dialog_key_message", clientInfo.getDescription().isEmpty() ?
                            getResources().getString(R.string.update_desc) :
                            clientInfo.getDescription());

                    // Two-button variant: Cancel just closes the dialog, and only the Update tag
                    // starts the store intent.
                    map.put("dialog_key_action_label", getString(R.string.action_cancel));
                    map.put("dialog_key_action_label2", getString(R.string.action_update));
                    NavigationUtils.showDialog(MainActivity.this, DialogType.DIALOG_POPUP_MESSAGE, map, new DialogListener() {
                        @Override
                        public void onButtonClicked(Button buttonClicked) {
                            String actionTag = (String) buttonClicked.getTag();

                            if (actionTag.equalsIgnoreCase(getString(R.string.action_update))) {
                                if (Utils.checkForInternet(MainActivity.this)) {
                                    if (ClientConfiguration.DEVICE_ID == Device.ANDROIDTV) {
                                        final String appPackageName = getPackageName();
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    }
                                } else {
                                    Toast.makeText(MainActivity.this, getString(R.string.error_checkinternet), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                }
            }
        }
    }

    /**
     * Records the IP-derived country as an application-scope Localytics profile attribute when the
     * SDK has IP info with a country.
     */
    private void checkAppUpdate() {
        if (OttSDK.getInstance().getPreferenceManager().getIpInfo() != null) {
            if (OttSDK.getInstance().getPreferenceManager().getIpInfo().getCountry() != null) {
                Localytics.setProfileAttribute("Country", OttSDK.getInstance().getPreferenceManager().getIpInfo().getCountry(),
                        Localytics.ProfileScope.APPLICATION);
            }
        }

        if (OttSDK.getInstance().getPreferenceManager().getClientInfo() != null) {
            OttSDK.getInstance().getPreferenceManager().getClientInfo();

            try {
                getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
    }

    /**
     * Sends a card change to whichever browse fragment is shown. The view pager variants only
     * refresh without the card, other fragment types are ignored, and exceptions are swallowed.
     */
    public void refreshReordData(Card card, boolean actionPerformed) {
        try {
            Fragment fragment = getSupportFragmentManager().
                    findFragmentById(R.id.main_browse_fragment);

            if (fragment instanceof GridFragment)
                ((GridFragment) fragment).notifyDataSetChange(card, actionPerformed);

            else if (fragment instanceof SectionFragment)
                ((SectionFragment) fragment).notifyDataSetChange(card, actionPerformed);

            else if (fragment instanceof ViewPagerFragment)
                ((ViewPagerFragment) fragment).notifyDataSetChange();

            else if (fragment instanceof SearchFragment)
                ((SearchFragment) fragment).notifyDataSetChange(card, actionPerformed);

            else if (fragment instanceof SubMenuGridFragment)
                ((SubMenuGridFragment) fragment).notifyDataSetChange(card, actionPerformed);

            else if (fragment instanceof SubMenuSectionFragment)
                ((SubMenuSectionFragment) fragment).notifyDataSetChange(card, actionPerformed);

            else if (fragment instanceof ViewPagerSubMenuFragment)
                ((ViewPagerSubMenuFragment) fragment).notifyDataSetChange();

        } catch (Exception e) {
        }
    }

    /**
     * Only SECTION_SCREEN maps to HOME; every other value gives NONE.
     */
    public ScreenType getScreenType(ScreenType updateItem) {
        switch (updateItem) {

            case SECTION_SCREEN:
                return ScreenType.HOME;
            default:
                return ScreenType.NONE;
        }
    }

    /**
     * Only the exact, case-sensitive "PartnerDetails" maps to PARTNERS_DETAILS. Null, empty or any
     * other name gives NONE.
     */
    public ScreenType getScreenType(String mScreenName) {
        ScreenType screenType = ScreenType.NONE;

        if (mScreenName == null)
            return screenType;

        if (mScreenName.equalsIgnoreCase(""))
            return screenType;

        switch (mScreenName) {
            case "PartnerDetails":
                screenType = ScreenType.PARTNERS_DETAILS;
                break;

        }

        return screenType;
    }

    /**
     * Matching uses the case-sensitive String switch. Example: "home" gives EVENT_PAGE_HOME but
     * "Home" gives "Not_Available". "pricing" and "package" share one event; null, empty and
     * unknown names give "Not_Available".
     */
    public String getPageEventName(String pageName) {

        if ((pageName == null || pageName.equalsIgnoreCase("")))
            return "Not_Available";
        String mCurrentPageName = "Not_Available";

        switch (pageName) {

            case "PartnerDetails":
                mCurrentPageName = AnalyticsUtils.EVENT_PAGE_PARTNER;
                break;
            case "home":
                mCurrentPageName = AnalyticsUtils.EVENT_PAGE_HOME;
                break;
            case "tv":
                mCurrentPageName = AnalyticsUtils.EVENT_PAGE_TV;
                break;
            case "movies":
                mCurrentPageName = AnalyticsUtils.EVENT_PAGE_MOVIES;
                break;
            case "videos":
                mCurrentPageName = AnalyticsUtils.EVENT_PAGE_VIDEOS;
                break;
            case "pricing":
            case "package":
                mCurrentPageName = AnalyticsUtils.EVENT_PACKAGES;
                break;
            case "my_library":
                mCurrentPageName = AnalyticsUtils.EVENT_PAGE_MY_LIBRARY;
                break;
            case "favourites":
                mCurrentPageName = AnalyticsUtils.EVENT_PAGE_FAVOURITES;
                break;
            case "Settings":
                mCurrentPageName = AnalyticsUtils.EVENT_PAGE_SETTINGS;
                break;
        }
        return mCurrentPageName;
    }

    /**
     * Called from both SDK session listeners registered in onResume. The error message becomes the
     * title and the details description the body, or null when there are no details. Any button
     * click sets actionClicked, and the dialog itself takes no further action.
     */
    public void sessionExpiredUpdateRequired(com.yupptv.ottsdk.model.Error error) {
        HashMap<String, String> map = new HashMap<>();
        map.put("dialog_key_title", error.getMessage());
        map.put("dialog_key_message", error.getDetails() != null ? error.getDetails().getDescription() : null);
        actionClicked = false;
        NavigationUtils.showDialog(MainActivity.this, DialogType.DIALOG_SESSION_EXPIRED, map, new DialogListener() {
            @Override
            public void onButtonClicked(Button buttonClicked) {
                actionClicked = true;
            }

            @Override
            public void onDismiss() {

            }
        });
    }
}
