/*
 * Plays one content item full screen in a single player fragment, resolves it to a stream, and
 * routes playback failures to sign-in, subscription or verification flows. onCreate reads the item
 * and its routing values from the intent extras and commits an ExoPlayerFragmentNew. It then posts
 * goToDetail 50 ms later. goToDetail asks PlayerUtils for a StreamResponse and starts the fragment
 * on the first stream, offering resume when a saved position exists. Error responses open dialogs
 * and set isSignInitiated or isSubscriptionInitiated; onActivityResult reads those flags to either
 * call goToDetail again with the stored values or finish. Key events reach the fragment through
 * dispatchKeyEvent and onKeyUp.
 */
package com.evvatec.tvapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Button;

import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.fragment.packages.PackageLandingFragment;
import com.evvatec.tvapp.ui.fragment.player.UpNextPlayItemFragment;
import com.evvatec.tvapp.ui.fragment.player.exoplayer.ExoPlayerFragmentNew;
import com.evvatec.tvapp.ui.fragment.player.mediaplayer.AdPlayFragment;
import com.evvatec.tvapp.ui.fragment.player.mediaplayer.MediaPlayerFragment;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.ui.interfaces.FragmentHost;
import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.ClientConfiguration;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.DateUtils;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.OttCLog;
import com.evvatec.tvapp.util.PlayerUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.enums.Device;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.User;
import com.yupptv.ottsdk.model.ads.AdUrlResponse;
import com.yupptv.ottsdk.model.stream.AnalyticsInfo;
import com.yupptv.ottsdk.model.stream.Stream;
import com.yupptv.ottsdk.model.stream.StreamResponse;
import com.yupptv.ottsdk.utils.SessionListener;

import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PlayerActivity extends FragmentActivity implements FragmentHost, AdPlayFragment.Communicator {

    /**
     * Created once in onCreate as an ExoPlayerFragmentNew; every delegating method below branches
     * on its runtime type and casts before calling it.
     */
    private Fragment mPlayerFragment;
    /**
     * Begun and committed in onCreate; exitPlayer later queues a removal on this same object.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Item and routing values from the launching intent; goToDetail overwrites them on each call,
     * and onActivityResult passes them back into goToDetail to retry playback.
     */
    private Object itemObject;
    private String screenSource;
    private String dayCode;
    private String infoPath;
    private String infoCode;
    private String paneType;
    private String targetPath;
    /**
     * Time of the last key-down forwarded to the player, used by dispatchKeyEvent to drop presses
     * that arrive within 150 ms of it; starting at 0 lets the first press through.
     */
    private long currentTimeInMilliSeconds = 0;
    /**
     * Set to this activity in onCreate; the verification dialog listener uses it for navigation
     * and finishing.
     */
    private Activity mActivity;
    private AdUrlResponse adObject = null;
    /**
     * Starts from the intent extra but is replaced in goToDetail by the position carried in the
     * stream status, or 0 when that cannot be read.
     */
    private Long seekPositionInMillis;
    /**
     * Holds "You are not logged in" after a 401 error; onBackPressed checks it to return a
     * login_required extra, and the session-expired button clears it.
     */
    private String error_loginRequired = "";
    private boolean isSignInitiated = false; // Tag to identify if sign-in was initiated
    private boolean isSubscriptionInitiated = false; // Tag to identify if subscribe action was initiated

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its font settings to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);

        // Cleared first so that an intent without extras leaves no item from an earlier run.
        itemObject = null;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        mActivity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra is read in its own try block, so a failure reading one value leaves the
            // rest of the extras still read.
            try {
                itemObject = bundle.getParcelable(Constants.ITEM);
            } catch (Exception e) {
            }

            try {
                dayCode = bundle.getString("item_code");
            } catch (Exception e) {
            }

            try {
                screenSource = bundle.getString("screen_source");
            } catch (Exception e) {
            }
            try {
                infoPath = bundle.getString("info_path");
            } catch (Exception e) {
            }
            try {
                infoCode = bundle.getString("info_code");
            } catch (Exception e) {
            }
            try {
                paneType = bundle.getString("pane_type");
            } catch (Exception e) {
            }
            try {
                targetPath = bundle.getString("target_path");
            } catch (Exception e) {
            }
            try {
                adObject = bundle.getParcelable("ad_url_object");
            } catch (Exception e) {
            }
            try {
                // Bundle.getLong returns 0 when the key is absent, so a missing extra gives a zero
                // position rather than null.
                seekPositionInMillis = bundle.getLong("seekPositionInMillis");
            } catch (Exception e) {
            }
        }

        // The player fragment is built before the deferred goToDetail below runs, because that
        // call casts and configures this instance.
        mPlayerFragment = new ExoPlayerFragmentNew();

        //set the item details to player
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goToDetail(itemObject, screenSource, dayCode, infoPath, infoCode, paneType, targetPath, adObject);
            }
        }, 50);

        // replace player fragment as default content when activity is launched
        fragmentTransaction.replace(R.id.main_browse_fragment, mPlayerFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An SDK instance is created when none exists, since both listener registrations below
        // call methods on OttSDK.getInstance().
        if (OttSDK.getInstance() == null) {
            OttSDK.getNewInstance(this, ClientConfiguration.DEVICE_ID);
        }
        // Both the media manager and the user manager get a session listener, and both show the
        // same expiry dialog; registration is repeated on every resume.
        OttSDK.getInstance().getMediaManager().sessionListener(new SessionListener() {
            @Override
            public void onSessionExpired(Error error) {
                OttCLog.e("sessionExpired", "Listner method" + error.getMessage() + " :  " + error.getCode());
                showSessionExpiredDialog(error);
            }
        });
        OttSDK.getInstance().getUserManager().sessionListener(new SessionListener() {
            @Override
            public void onSessionExpired(Error error) {
                OttCLog.e("user manager", "Session Expired");
                showSessionExpiredDialog(error);
            }
        });
    }

    @Override
    public void goToDetail(Object item, String screenSource, String dayCode, String infoPath, String infoCode, String paneType, String targetPath, AdUrlResponse adObject) {
        // The arguments are stored in the fields first so onActivityResult can later retry with
        // the same values.
        itemObject = item;
        this.screenSource = screenSource;
        this.dayCode = dayCode;
        this.infoPath = infoPath;
        this.infoCode = infoCode;
        this.paneType = paneType;
        this.targetPath = targetPath;

        // Both branches show progress and set the source screen before the asynchronous stream
        // request, then handle the result in a StatusListener.
        if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
            ExoPlayerFragmentNew playerInstance = ((ExoPlayerFragmentNew) mPlayerFragment);
            playerInstance.showProgress(true);
            playerInstance.setSourceScreen(screenSource);
            PlayerUtils.getStreamResponse(item, infoPath, infoCode, paneType, new PlayerUtils.StatusListener() {
                @Override
                public void onResponseReceived(final Object sourceItem, final Object responseObject) {
                    // Only the first stream in the response is used; an empty or null stream list,
                    // or a null first stream, starts nothing.
                    if (responseObject instanceof StreamResponse) {
                        final StreamResponse streamResponse = (StreamResponse) responseObject;

                        List<Stream> streams = streamResponse.getStreams();
                        if (streams != null && !streams.isEmpty()) {
                            final Stream streams1 = streams.get(0);

                            if (streams1 != null) {
                                String streamType = streams1.getStreamType();

                                String widevine_license_url = "";
                                boolean isWidevine = false;
                                // A stream type of "widevine" (any case) marks the stream as DRM
                                // and takes its license key, which is passed to startPlayer as the
                                // certificate argument.
                                if (streamType != null && streamType.equalsIgnoreCase("widevine")) {
                                    widevine_license_url = streams1.getStreamKeys().getLicenseKey();
                                    isWidevine = true;
                                }

                                // A response without stream status, or any failure while reading
                                // it, resets the position to 0 so playback starts from the
                                // beginning.
                                try {
                                    seekPositionInMillis = streamResponse.getStreamStatus().getSeekPositionInMillis();
                                } catch (Exception e) {
                                    seekPositionInMillis = 0L;
                                }

                                // Final copies are needed because the values are read inside the
                                // Runnable and dialog listener below.
                                final boolean isDrm = isWidevine;
                                final String certificate = widevine_license_url;

                                // Dialog and player calls are posted to the UI thread whichever
                                // thread delivered the response.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnalyticsInfo analyticsInfo = streamResponse.getAnalyticsInfo();
                                        // When the response has no analytics info, the data key
                                        // falls back to "-1" and the content type stays null,
                                        // which skips the resume prompt.
                                        String dataKeyAnalytics = (analyticsInfo != null) ? analyticsInfo.getDataKey() : "-1";
                                        String contentType = (analyticsInfo != null) ? analyticsInfo.getContentType() : null;

                                        // Resume is offered only for non-empty, non-live content
                                        // with a positive saved position; for example a VOD item
                                        // saved at 90000 ms shows the prompt with that time
                                        // converted, while live content or a position of 0 starts
                                        // directly.
                                        if (contentType != null && !contentType.equalsIgnoreCase("") && !contentType.equalsIgnoreCase("live") && (seekPositionInMillis != 0 && seekPositionInMillis > 0)) {
                                            String message = "'" + getString(R.string.would_you_like_to_resume) + " " + DateUtils.convertMilliSecondToTime(seekPositionInMillis) + "'";
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            final String actionStartOver = getString(R.string.action_start_over);
                                            final String actionResume = getString(R.string.action_resume);
                                            map.put("dialog_key_message", message);
                                            map.put("dialog_key_action_label", actionStartOver);
                                            map.put("dialog_key_action_label2", actionResume);
                                            // The dialog is set not cancelable, so playback begins
                                            // only through a button; onDismiss does nothing.
                                            map.put("dialog_key_set_cancelable", "false");
                                            NavigationUtils.showDialog(PlayerActivity.this, DialogType.DIALOG_POPUP_MESSAGE, map, new DialogListener() {
                                                @Override
                                                public void onButtonClicked(Button button) {
                                                    // The button tag is compared with the start-over
                                                    // label; any other tag, including the resume button,
                                                    // takes the resume path.
                                                    String actionLabel = (String) button.getTag();

                                                    if (actionLabel.equalsIgnoreCase(actionStartOver)) {
                                                        // Start over passes 0L as the position; the resume
                                                        // branch passes the stored seekPositionInMillis
                                                        // instead.
                                                        playerInstance.startPlayer(streams1.getUrl().trim(), sourceItem, 0L, streamResponse, dayCode, isDrm, certificate, targetPath, dataKeyAnalytics, adObject, contentType);
                                                    } else {
                                                        playerInstance.startPlayer(streams1.getUrl().trim(), sourceItem, seekPositionInMillis, streamResponse, dayCode, isDrm, certificate, targetPath, dataKeyAnalytics, adObject, contentType);
                                                    }

                                                    AnalyticsUtils.getInstance();
                                                    // Analytics is tracked after the user's choice, with
                                                    // playerScreenSource and the item passed to
                                                    // goToDetail.
                                                    AnalyticsUtils.trackPlayerEvents(AnalyticsUtils.EVENT_PLAYER, playerScreenSource, item);
                                                }

                                                @Override
                                                public void onDismiss() {

                                                }
                                            });
                                        } else {
                                            // With no prompt, playback begins at the stored
                                            // position, which is 0 for live or unsaved content.
                                            playerInstance.startPlayer(streams1.getUrl().trim(), sourceItem, seekPositionInMillis, streamResponse, dayCode, isDrm, certificate, targetPath, dataKeyAnalytics, adObject, contentType);

                                            AnalyticsUtils.getInstance();
                                            AnalyticsUtils.trackPlayerEvents(AnalyticsUtils.EVENT_PLAYER, playerScreenSource, item);
                                        }
                                    }
                                });
                            }
                        }
                    } else if (responseObject instanceof Error) {
                        final Error mError = (Error) responseObject;
                        // Errors are matched in order: code 401, then the "You are not logged in"
                        // message, then 402 on devices other than FireTV, then any code except -14
                        // and -15, with -14 and -15 reaching the last branch. A 402 on FireTV
                        // therefore shows the inline error.
                        if (mError.getCode() == 401) {
                            // A 401 opens no dialog; it only records the text that onBackPressed
                            // returns to the caller.
                            error_loginRequired = "You are not logged in";
                        } else if (mError.getMessage().equalsIgnoreCase("You are not logged in")) {
                            playerInstance.showHidePlayerLoading(false);
                            HashMap<String, String> map = new HashMap<>();
                            // The dialog gets "dialog_activity_finish" set to "true";
                            // isSignInitiated then lets onActivityResult retry or finish after
                            // sign-in.
                            map.put("dialog_activity_finish", "true");
                            map.put("dialog_key_message", getResources().getString(R.string.not_logged_in));
                            NavigationUtils.showDialog(PlayerActivity.this, DialogType.DIALOG_SIGNIN_FAILURE_POPUP, map, null);
                            isSignInitiated = true; // Set the flag when sign-in is initiated
                        } else if (mError.getCode() == 402 && ClientConfiguration.DEVICE_ID != Device.FIRETV) {
                            playerInstance.showHidePlayerLoading(false);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("dialog_key_message", mError.getMessage());
                            map.put("dialog_activity_finish", "true");
                            map.put("dialog_error_code", "" + mError.getCode());
                            // The error code is passed to the subscription dialog, and
                            // isSubscriptionInitiated tells onActivityResult to handle the
                            // packages result.
                            NavigationUtils.showDialog(PlayerActivity.this, DialogType.DIALOG_SUBSCRIPTION_NEED_POPUP, map, null);
                            isSubscriptionInitiated = true; // Set the flag when subscribe action is initiated
                        } else if (mError.getCode() != -14 && mError.getCode() != -15) {
                            // Only this branch posts to the UI thread; it shows the server message
                            // inside the player fragment.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playerInstance.showHideError(true, mError.getMessage());
                                }
                            });
                        } else {
                            playerInstance.showHidePlayerLoading(false);
                            //show dialog asking to verify the account before subscribing
                            final String message = getString(R.string.before_subscribe_verify_mobile_number);
                            final String action2 = getString(R.string.action_proceed);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("dialog_key_message", message);
                            map.put("dialog_key_action_label", action2);
                            // The shared mobileVerificationDialogListener handles the proceed
                            // button and closes the activity if the dialog is dismissed without
                            // it.
                            NavigationUtils.showDialog(PlayerActivity.this, DialogType.DIALOG_MOBILE_VERIFICATION, map, mobileVerificationDialogListener);
                        }
                    }
                }

                @Override
                public void artUrl(String artUrl, boolean isExoArtWork) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playerInstance.showArtwork(artUrl, isExoArtWork);
                        }
                    });
                }
            });
        } else {
            ((MediaPlayerFragment) mPlayerFragment).setSourceScreen(screenSource);
            ((MediaPlayerFragment) mPlayerFragment).showProgress(true);
            // For a MediaPlayerFragment a stream response starts the first stream at position 0
            // with no DRM and an empty license string, and errors show the server message in the
            // fragment.
            PlayerUtils.getStreamResponse(item, infoPath, infoCode, paneType, new PlayerUtils.StatusListener() {
                @Override
                public void onResponseReceived(final Object sourceItem, final Object responseObject) {
                    if (responseObject instanceof StreamResponse) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StreamResponse streamResponse = (StreamResponse) responseObject;
                                AnalyticsInfo analyticsInfo = streamResponse.getAnalyticsInfo();
                                String dataKeyAnalytics = (analyticsInfo != null) ? analyticsInfo.getDataKey() : "-1";
                                List<Stream> streams = streamResponse.getStreams();
                                ((MediaPlayerFragment) mPlayerFragment).startPlayer(streams.get(0).getUrl(), "", sourceItem, 0, responseObject, dayCode, false, "", targetPath, dataKeyAnalytics);
                            }
                        });
                    } else if (responseObject instanceof StreamResponse) {
                        StreamResponse streamResponse = (StreamResponse) responseObject;
                        if (streamResponse.getStreams() != null && streamResponse.getStreams().get(0) != null) {
                            ((MediaPlayerFragment) mPlayerFragment).startPlayer((streamResponse.getStreams().get(0)).getUrl().trim(), null, sourceItem, PlayerUtils.getSeekPosition(streamResponse), responseObject, dayCode, false, "", targetPath, "-1");
                        }
                    } else if (responseObject instanceof Error) {
                        final Error mError = (Error) responseObject;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((MediaPlayerFragment) mPlayerFragment).showHideError(true, mError.getMessage());
                            }
                        });
                    }
                    // After any non-error response the active fragment is told to take its
                    // maximised state, checked for both fragment types.
                    if (!(responseObject instanceof Error)) {
                        if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
                            ((ExoPlayerFragmentNew) mPlayerFragment).playerMaximised();
                        } else if (mPlayerFragment instanceof MediaPlayerFragment) {
                            ((MediaPlayerFragment) mPlayerFragment).playerMaximised();
                        }
                    }
                }

                @Override
                public void artUrl(final String artUrl, boolean isExoArtwork) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MediaPlayerFragment) mPlayerFragment).showArtwork(artUrl);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void exitPlayer() {
        // Player interaction is removed before playback is stopped; the item reference is then
        // dropped. Nothing happens when no fragment exists.
        if (mPlayerFragment != null) {
            if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
                final ExoPlayerFragmentNew epfn = ((ExoPlayerFragmentNew) mPlayerFragment);
                epfn.removePlayerInteraction();
                epfn.stopPlayer();
            } else if (mPlayerFragment instanceof MediaPlayerFragment) {
                ((MediaPlayerFragment) mPlayerFragment).removePlayerInteraction();
                ((MediaPlayerFragment) mPlayerFragment).stopPlayer();
            }
            fragmentTransaction.remove(mPlayerFragment);
            itemObject = null;
        }
    }

    @Override
    public boolean callSuperOnKeyDown(int keyCode, KeyEvent event) {
        // Calls the framework dispatchKeyEvent directly, skipping the up-next handling and
        // throttling in this class's override.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are intercepted here; all other actions go to the framework
        // dispatch at the end.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // While an UpNextPlayItemFragment is attached under that tag, up and down D-pad
            // presses move focus inside it and are consumed without reaching the player.
            Fragment upNextPlayItemFragment = getSupportFragmentManager().findFragmentByTag("UpNextPlayItemFragment");
            if (upNextPlayItemFragment != null && upNextPlayItemFragment instanceof UpNextPlayItemFragment) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    ((UpNextPlayItemFragment) upNextPlayItemFragment).requestFocusItems(event.getKeyCode());
                    return true;
                }
            }
            // Presses within 150 ms of the last forwarded one are consumed and dropped; for
            // presses at 0, 100 and 200 ms, the first and third reach the player and the second
            // does not.
            if (System.currentTimeMillis() - currentTimeInMilliSeconds > 150) {
                currentTimeInMilliSeconds = System.currentTimeMillis();
                int keyCode = event.getKeyCode();
                if (mPlayerFragment instanceof MediaPlayerFragment) {
                    MediaPlayerFragment playerInstance = (MediaPlayerFragment) mPlayerFragment;
                    return playerInstance.onKeyDown(keyCode, event);
                } else {
                    ExoPlayerFragmentNew exoPlayerFragmentNew = (ExoPlayerFragmentNew) mPlayerFragment;
                    return exoPlayerFragmentNew.onKeyDown(keyCode, event);
                }
            } else {
                return true;
            }
        }
        // Non-down events, such as key-ups, go through the framework dispatch, which calls the
        // onKeyUp override below.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean callSuperOnKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-ups follow the same up-next check as key-downs but are forwarded to the player
        // fragment without throttling.
        Fragment upNextPlayItemFragment = getSupportFragmentManager().findFragmentByTag("UpNextPlayItemFragment");
        if (upNextPlayItemFragment != null && upNextPlayItemFragment instanceof UpNextPlayItemFragment) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                ((UpNextPlayItemFragment) upNextPlayItemFragment).requestFocusItems(event.getKeyCode());
                return true;
            }
        }
        if (mPlayerFragment instanceof MediaPlayerFragment) {
            return ((MediaPlayerFragment) mPlayerFragment).onKeyUp(keyCode, event);
        } else {
            return ((ExoPlayerFragmentNew) mPlayerFragment).onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because dispatchKeyEvent handles key-down events without calling the framework dispatch,
        // this is reached for them only through callSuperOnKeyDown.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getPlayerState() {
        // Returns the fixed value 1 without reading the fragment; getPlayerCurrentState below does
        // the same.
        return 1;
    }

    @Override
    public int getPlayerCurrentState() {
        return 1;
    }

    @Override
    public void showPlayerController(Boolean state) {

    }

    @Override
    public void setPlayerState(Boolean isMinimized) {
        // Forwards the minimized flag to whichever player fragment type is active; any other
        // fragment type is ignored, as in setAdStatus below.
        if (mPlayerFragment instanceof MediaPlayerFragment) {
            ((MediaPlayerFragment) mPlayerFragment).setPlayerState(isMinimized);
        } else if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
            ((ExoPlayerFragmentNew) mPlayerFragment).setPlayerState(isMinimized);
        }
    }

    @Override
    public void setAdStatus(String status) {
        if (mPlayerFragment instanceof MediaPlayerFragment) {
            ((MediaPlayerFragment) mPlayerFragment).setAdStatus(status);
        } else if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
            ((ExoPlayerFragmentNew) mPlayerFragment).setAdStatus(status);
        }
    }

    @Override
    public void onVideoCollapse() {

    }

    @Override
    public void minimizePlayer() {

    }

    @Override
    public void maximisePlayer() {

    }

    @Override
    public void callPlayerOnResume() {
        // Calls the fragment's own onResume directly; both fragment types take the same call, and
        // other types get none.
        if (mPlayerFragment instanceof MediaPlayerFragment) {
            mPlayerFragment.onResume();
        } else if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
            mPlayerFragment.onResume();
        }
    }

    @Override
    public void showPlayerLoading(boolean show) {
        // Only the ExoPlayer fragment receives loading changes; a MediaPlayerFragment ignores this
        // call.
        if (mPlayerFragment instanceof ExoPlayerFragmentNew) {
            ((ExoPlayerFragmentNew) mPlayerFragment).showHidePlayerLoading(show);
        }
    }

    /**
     * Restarts the player for a new item after the same 50 ms delay as onCreate, reusing the ad
     * object stored from the intent.
     */
    public void startPlayer(final Object item, final String screenSource, final String dayCode, final String infoPath, final String infoCode, final String paneType, final String targetPath) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goToDetail(item, screenSource, dayCode, infoPath, infoCode, paneType, targetPath, adObject);
            }
        }, 50);
    }

    /**
     * Stops playback, removes the fragment, and returns the given string as the "item" extra with
     * RESULT_OK before finishing.
     */
    public void stopPlayer(String item) {
        exitPlayer();
        if (mPlayerFragment != null) {
            try {
                // A fresh transaction is begun here; commitAllowingStateLoss lets the removal go
                // through even after state has been saved, and any exception from removal or
                // onDestroy is ignored.
                getSupportFragmentManager().beginTransaction().remove(mPlayerFragment).commitAllowingStateLoss();
                mPlayerFragment.onDestroy();
            } catch (Exception ex) {
            }
        }
        Intent intent = new Intent();
        intent.putExtra("item", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        exitPlayer();
        // After a 401 error the result carries a login_required extra, so the caller can see that
        // playback stopped for lack of login; otherwise a plain RESULT_OK is set.
        if (error_loginRequired != null && error_loginRequired.equalsIgnoreCase("You are not logged in")) {
            Intent intent = new Intent();
            intent.putExtra("login_required", error_loginRequired);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }
        if (mPlayerFragment != null) {
            try {
                // The same removal as in stopPlayer runs before the default back handling finishes
                // the activity.
                getSupportFragmentManager().beginTransaction().remove(mPlayerFragment).commitAllowingStateLoss();
                mPlayerFragment.onDestroy();
            } catch (Exception ex) {
            }
        }
        super.onBackPressed();
    }

    /**
     * The dialog title comes from the error message and its text from the error details
     * description; a button press leaves playback, opens the home screen and finishes this
     * activity.
     */
    private void showSessionExpiredDialog(Error error) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("dialog_key_message", error.getDetails().getDescription());
        map.put("dialog_key_title", error.getMessage());
        NavigationUtils.showDialog(PlayerActivity.this, DialogType.DIALOG_SESSION_EXPIRED, map, new DialogListener() {
            @Override
            public void onButtonClicked(Button button) {
                // Clearing the login text keeps a later back press from returning a login_required
                // extra.
                error_loginRequired = "";
                exitPlayer();
                NavigationUtils.navigateToHome(PlayerActivity.this);
                finish();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Passed to analytics when playback starts; it stays "" unless assigned elsewhere.
     */
    private String playerScreenSource = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful sign-in retries playback with the stored item. Any
        // other result while sign-in is pending closes the player.
        if (requestCode == Constants.REQUEST_CODE_SIGN_IN && resultCode == RESULT_OK && isSignInitiated)  {
            // The retry passes empty strings for screenSource and dayCode, which goToDetail then
            // stores in place of the earlier values.
            goToDetail(itemObject, "", "", infoPath, infoCode, paneType, targetPath, adObject);
            isSignInitiated = false; // Reset flag after handling sign-in result
        } else if (isSignInitiated) {
            // After this, the subscription checks below still run for the same result.
            finish(); // Finish the activity if sign-in was initiated but not successful
        }

        // A result for the mobile update request retries playback whatever its result code.
        if (requestCode == Constants.REQUEST_CODE_UPDATE_MOBILE) {
            goToDetail(itemObject, "", "", infoPath, infoCode, paneType, targetPath, adObject);
        } else if (requestCode == Constants.REQUEST_CODE_PACKAGES && resultCode == RESULT_OK && isSubscriptionInitiated && PackageLandingFragment.packagesOTPFromPlayer) {
            // Check if subscription was successful and OTP is from player
            PackageLandingFragment.packagesOTPFromPlayer = false; // Reset flag
            // isSubscriptionInitiated stays set here, so the next packages result can still retry
            // or finish.
            NavigationUtils.navigateToPackageLanding(this, ScreenType.SUBSCRIBE_PLAYER_DIALOG.getValue());
        } else if (requestCode == Constants.REQUEST_CODE_PACKAGES && resultCode == RESULT_OK && isSubscriptionInitiated) {
            // Subscription was successful, so retry playback
            goToDetail(itemObject, "", "", infoPath, infoCode, paneType, targetPath, adObject);
            isSubscriptionInitiated = false; // Reset flag after handling subscription result
        } else if (isSubscriptionInitiated) {
            // Any other result while a subscription is pending closes the player, including
            // results for unrelated request codes.
            finish();
        }
    }

    /**
     * Handles the verification dialog shown for error codes -14 and -15; buttonClicked tells
     * onDismiss whether the dismissal followed the proceed button.
     */
    private DialogListener mobileVerificationDialogListener = new DialogListener() {
        boolean buttonClicked = false;

        @Override
        public void onButtonClicked(Button button) {
            buttonClicked = true;
            // The update screen is chosen from the logged-in user: mobile verification when a
            // phone number is set, otherwise email verification when an email is set, otherwise
            // null.
            User loggedUser = OttSDK.getInstance().getPreferenceManager().getLoggedUser();
            ScreenType screenType = null;
            if (loggedUser.getPhoneNumber() != null && !loggedUser.getPhoneNumber().isEmpty()) {
                screenType = ScreenType.MOBILE_VERIFY;
            } else if (loggedUser.getEmail() != null && !loggedUser.getEmail().isEmpty()) {
                screenType = ScreenType.EMAIL_VERIFY;
            }
            if (mActivity instanceof PlayerActivity) {
                // When the host is a PlayerActivity, navigation uses navigateToUpdateMobile with
                // PLAYER as the source; otherwise the verification screen is added as a fragment
                // to a FragmentHelperActivity and RESULT_OK is set.
                NavigationUtils.navigateToUpdateMobile(mActivity, screenType, ScreenType.PLAYER);
            } else {
                FragmentHelperActivity activity = (FragmentHelperActivity) mActivity;
                Bundle bundle = new Bundle();
                bundle.putString("coming_from", ScreenType.PLAYER.getValue());
                activity.updateScreenType(screenType);
                activity.addFragment(screenType, bundle);
                mActivity.setResult(RESULT_OK);
            }
        }

        @Override
        public void onDismiss() {
            // A dismissal without a button press finishes the host activity; after a press the
            // flag is reset so the next showing starts clean.
            if (!buttonClicked) {
                mActivity.finish();
            } else {
                buttonClicked = false;
            }
        }
    };
}
