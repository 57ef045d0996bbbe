/*
 * Hosts the TV settings screen: a tab row built from string arrays and a focus-aware container
 * that shows one fragment or an inline pre-login panel for the selected tab. onCreate builds the
 * views, registers the session-expiry handlers and the tab and button listeners, then loads the
 * first tab's content. Tab selection, sign-in or sign-up results and the first load all go through
 * loadFragment, which reads the shared selectedMenuItem index. D-pad focus moves between the tab
 * row and the container through onFocusSearch and requestFocusForTab. An expired session from
 * either SDK manager shows a dialog that returns to home.
 */
package com.evvatec.tvapp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.tabs.TabLayout;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvatec.tvapp.BuildConfig;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.enums.DialogType;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.fragment.ChangeLanguageFragment;
import com.evvatec.tvapp.ui.fragment.common.WebViewFragment;
import com.evvatec.tvapp.ui.fragment.settings.ParentLeftMenuFragment;
import com.evvatec.tvapp.ui.fragment.settings.WaysToWatchFragment;
import com.evvatec.tvapp.ui.fragment.settings.language.LanguageFragment;
import com.evvatec.tvapp.ui.interfaces.DialogListener;
import com.evvatec.tvapp.util.NavigationUtils;
import com.evvatec.tvapp.util.OttCLog;
import com.evvatec.tvapp.util.Constants;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Application.AppManager;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.StaticContent.StaticContent;
import com.yupptv.ottsdk.utils.SessionListener;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/*
 * This class initiates the Settings module
 * */
public class SettingsActivity extends FragmentActivity implements BrowseFrameLayout.OnFocusSearchListener {
    static {
        // Lets AppCompat inflate vector drawables from resources for every instance of the class,
        // set once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private FragmentManager mFragmentManager;
    /**
     * Fragment loaded most recently; stays unchanged when the pre-login panel is shown instead,
     * and is null until a tab loads a fragment.
     */
    private Fragment mFragment;
    private TabLayout settingsTab;
    private BrowseFrameLayout settingsChildFragmentContainer;
    /**
     * Display labels of the tabs, in tab order; loadFragment matches these labels, not the tags,
     * against string resources.
     */
    private String[] menuItems;
    /**
     * Inflated once and reused each time the signed-out My Account tab is shown.
     */
    private View preLogInLayout;

    private AppCompatButton actionSignIn;
    private AppCompatButton actionSignUp;
    // bundle for fragment
    private Bundle mBundle = new Bundle();

    /**
     * Position of the selected tab, used both to index menuItems and as the child index inside the
     * tab strip.
     */
    private int selectedMenuItem = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);

        // initiating basic views
        initActivity();

        // Session Timeout listener
        OttSDK.getInstance().getMediaManager().sessionListener(new SessionListener() {
            @Override
            public void onSessionExpired(Error mError) {
                OttCLog.e("sessionExpired", "Listner method" + mError.getMessage() + " :  " + mError.getCode());
                // Both SDK managers route expiry to the same dialog, so either one can end the
                // settings session.
                sessionExpiredUpdateRequired(mError);
            }
        });

        // Session Timeout listener
        OttSDK.getInstance().getUserManager().sessionListener(new SessionListener() {
            @Override
            public void onSessionExpired(Error msgResponse) {
                OttCLog.e("user manager", "Session Expired");
                sessionExpiredUpdateRequired(msgResponse);
            }
        });

        // initActivity must run first because it assigns settingsTab and the sign-in and sign-up
        // buttons. TabLayout selects the first tab it adds, so selecting tab 0 again only counts
        // as a reselect, which the listener ignores; the explicit loadFragment call loads the
        // first tab's content.
        setUpListeners();

        // select menu first
        settingsTab.getTabAt(0).select();
        // load the fragment
        loadFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resuletCode, Intent data) {
        super.onActivityResult(requestCode, resuletCode, data);
        // A finished sign-in or sign-up can change the login state, so the current tab is rebuilt;
        // for My Account this swaps the pre-login panel for the account fragment.
        if (requestCode == Constants.REQUEST_CODE_SIGN_IN || requestCode == Constants.REQUEST_CODE_SIGN_UP) {
            // reload the current fragment
            try {
                // clear the container before reloading
                settingsChildFragmentContainer.removeAllViews();

                loadFragment();
                // Passes the outcome on to the caller of this activity, so it can react to a login
                // made here.
                if (resuletCode == RESULT_OK) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
            } catch (Exception exception) {

            }
        }
    }

    @SuppressLint("InflateParams")
    private void initActivity() {
        Resources resources = getResources();
        mFragmentManager = getSupportFragmentManager();
        settingsTab =  findViewById(R.id.setting_tabs);

        // The two arrays are read in parallel; nav_settings_menu needs at least as many entries as
        // settings_menu, or the loop below throws.
        menuItems = resources.getStringArray(R.array.settings_menu);
        String[] menuTags = resources.getStringArray(R.array.nav_settings_menu);

        for (int position = 0, length = menuItems.length; position < length; position++) {
            settingsTab.addTab(settingsTab.newTab().setTag(menuTags[position]).setText(menuItems[position]));
        }

        // The tab text views sit inside the tab strip, so the recursive walk is needed to reach
        // them.
        changeFontInViewGroup((ViewGroup) settingsTab, getString(R.string.lato_regular));

        settingsChildFragmentContainer = findViewById(R.id.settings_child_fragment_container);

        // Inflated without a parent, so it is free to be added to the container later by
        // loadFragment.
        preLogInLayout = LayoutInflater.from(this).inflate(R.layout.layout_my_account_pre_login, null);

        // Shows the device model, app version and device id on the signed-out panel.
        try {
            ((TextView) preLogInLayout.findViewById(R.id.device_name)).setText(Build.MODEL);
            ((TextView) preLogInLayout.findViewById(R.id.device_version)).setText(BuildConfig.VERSION_NAME);
            ((TextView) preLogInLayout.findViewById(R.id.box_id)).setText(OttSDK.getInstance().getPreferenceManager().getDeviceUniqueId());

        } catch (Exception exception) {
            // Any exception hides all three fields, including any that were already filled.
            preLogInLayout.findViewById(R.id.device_name).setVisibility(View.GONE);
            preLogInLayout.findViewById(R.id.device_version).setVisibility(View.GONE);
            preLogInLayout.findViewById(R.id.box_id).setVisibility(View.GONE);
        }

        // call static content api
        callStaticContentAPI();

        // These buttons live in the pre-login panel, not the activity layout.
        actionSignIn = preLogInLayout.findViewById(R.id.action_sign_in);
        actionSignUp = preLogInLayout.findViewById(R.id.action_sign_up);

        AppManager applicationManager = OttSDK.getInstance().getApplicationManager();
        if (applicationManager != null) {
            // Sign-up is hidden only for a non-null value other than "true" in any letter case;
            // for example "false" hides it, while "TRUE" or null leave it shown. INVISIBLE keeps
            // the space the views take.
            String signupDisabled = applicationManager.getAppConfigurations().getShowSignup();
            if (signupDisabled != null && !signupDisabled.equalsIgnoreCase("true")) {
                actionSignUp.setVisibility(View.INVISIBLE);
                preLogInLayout.findViewById(R.id.dontHaveAccountTitle).setVisibility(View.INVISIBLE);
            }
        }

        if ("".equalsIgnoreCase("othertenant")) {
            actionSignIn.setVisibility(View.INVISIBLE);
            actionSignUp.setVisibility(View.INVISIBLE);
            preLogInLayout.findViewById(R.id.dontHaveAccountTitle).setVisibility(View.INVISIBLE);
            preLogInLayout.findViewById(R.id.doHaveAccountTitle).setVisibility(View.INVISIBLE);
        }

        // Lets the container redirect left and up focus moves through onFocusSearch.
        BrowseFrameLayout browseFrameLayout = findViewById(R.id.settings_child_fragment_container);
        browseFrameLayout.setOnFocusSearchListener(this);
    }

    /**
     * Any tab change, including by D-pad, reloads the container and moves focus back to the tab.
     */
    void setUpListeners() {
        // handle the tab selections for main menu item
        settingsTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position matches the index into menuItems because the tabs were added in
                // array order.
                selectedMenuItem = tab.getPosition();
                loadFragment();
                requestFocusForTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        actionSignIn.setOnClickListener(onClickListener);
        actionSignUp.setOnClickListener(onClickListener);
    }

    private void requestFocusForTab() {
        // The first child of a TabLayout is the strip that holds one view per tab, so the selected
        // index picks that tab's view.
        LinearLayout tabLayout = ((LinearLayout) settingsTab.getChildAt(0));
        final View view = tabLayout.getChildAt(selectedMenuItem);
        // The request is delayed by the Constants wait so it runs after the fragment commit, which
        // executes later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.requestFocus();
                }
            }
        }, Constants.DEFAULT_WAIT_300);
    }

    @Override
    public View onFocusSearch(View focused, int direction) {
        // Left asks a menu fragment to refocus its selected row, and up sends focus back to the
        // selected tab.
        if (direction == View.FOCUS_LEFT) {
            // Only ParentLeftMenuFragment, used for My Account, App Preferences and Devices,
            // handles left focus here.
            if (mFragment != null && mFragment instanceof ParentLeftMenuFragment) {
                ((ParentLeftMenuFragment) mFragment).focusSelectedItem();
            }
        } else if (direction == View.FOCUS_UP) {
            // move focus back to the selected tab
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout tabLayout = ((LinearLayout) settingsTab.getChildAt(0));
                    final View view = tabLayout.getChildAt(selectedMenuItem);
                    if (view != null) {
                        view.requestFocus();
                    }
                }
            });
        }
        // Returning null leaves BrowseFrameLayout's normal focus search in effect after the
        // redirects above.
        return null;
    }

    /**
     * Shared by both pre-login buttons; the view id decides which screen opens.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starting sign-in or sign-up from here ends in onActivityResult, which reloads the
            // tab.
            if (v.getId() == R.id.action_sign_in) {
                NavigationUtils.navigateToSignIn(SettingsActivity.this, ScreenType.SIGNIN.getValue());
            } else if (v.getId() == R.id.action_sign_up) {

                NavigationUtils.navigateToSignUp(SettingsActivity.this);
            }
        }
    };

    /**
     * method to load respective fragment
     */
    private void loadFragment() {

        // Clearing first also detaches the pre-login panel, so it can be added again or replaced
        // by a fragment.
        settingsChildFragmentContainer.removeAllViews();

        // Picks the branch by the displayed tab label; a label that matches none of these strings
        // leaves the container empty.
        String buttonTag = menuItems[selectedMenuItem];

        if (buttonTag.equalsIgnoreCase(getString(R.string.my_account))) {
            // With a logged-in user the account menu fragment is shown; otherwise the inline
            // sign-in and sign-up panel is shown.
            if (OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                mFragment = new ParentLeftMenuFragment();
                mBundle.putString("screen_type", ScreenType.MYACCOUNT.getValue());
                mFragment.setArguments(mBundle);
                mFragmentManager.beginTransaction().replace(R.id.settings_child_fragment_container, mFragment).commit();
            } else {
                // Adding the panel does not update mFragment, so onFocusSearch and toggleView
                // still see the previous fragment.
                settingsChildFragmentContainer.removeAllViews();
                settingsChildFragmentContainer.addView(preLogInLayout);
            }
        } else if (buttonTag.equalsIgnoreCase(getString(R.string.languages_preference))) {
            mFragment = new ChangeLanguageFragment();
            // Each branch below builds a fresh Bundle holding the screen type that the target
            // fragment reads.
            mBundle = new Bundle();
            mBundle.putString("screen_type", ScreenType.DISPLAY_LANGUAGE.getValue());
            mFragment.setArguments(mBundle);

            mFragmentManager.beginTransaction().replace(R.id.settings_child_fragment_container, mFragment).commit();
        } else if (buttonTag.equalsIgnoreCase(getString(R.string.languages))) {
            mFragment = new LanguageFragment();
            mBundle = new Bundle();
            mBundle.putString("screen_type", ScreenType.SETTINGS.getValue());
            mFragment.setArguments(mBundle);

            mFragmentManager.beginTransaction().replace(R.id.settings_child_fragment_container, mFragment).commit();
        } else if (buttonTag.equalsIgnoreCase(getString(R.string.app_preferences))) {
            mFragment = new ParentLeftMenuFragment();
            mBundle = new Bundle();
            mBundle.putString("screen_type", ScreenType.APP_PREFERENCES.getValue());
            mFragment.setArguments(mBundle);

            mFragmentManager.beginTransaction().replace(R.id.settings_child_fragment_container, mFragment).commit();
        } else if (buttonTag.equalsIgnoreCase(getString(R.string.devices))) {
            mFragment = new ParentLeftMenuFragment();
            mBundle = new Bundle();
            mBundle.putString("screen_type", ScreenType.DEVICES.getValue());
            mFragment.setArguments(mBundle);

            mFragmentManager.beginTransaction().replace(R.id.settings_child_fragment_container, mFragment).commit();
        } else if (buttonTag.equalsIgnoreCase(getString(R.string.contact_us))) {
            mFragment = new WebViewFragment();
            mBundle = new Bundle();
            try {
                // Uses the configured Contact Us address when it is present and non-empty; a
                // missing value or any exception falls back to the fixed page.
                String urlPath = OttSDK.getInstance().getApplicationManager().getAppConfigurations().getContactUsPageUrl();
                if (urlPath != null && !urlPath.isEmpty()) {
                    mBundle.putString("url", urlPath);
                } else {
                    mBundle.putString("url", "https://portal.example/contact.html");
                }
            } catch (Exception exception) {
                mBundle.putString("url", "https://portal.example/contact.html");
            }

            mFragment.setArguments(mBundle);
            mFragmentManager.beginTransaction().replace(R.id.settings_child_fragment_container, mFragment).commit();
        } else if (buttonTag.equalsIgnoreCase(getString(R.string.faqs))) {
            mFragment = new WebViewFragment();
            mBundle = new Bundle();
            try {
                // Same rule as Contact Us, using the FAQ address from the app configuration and
                // its own fixed fallback.
                String urlPath = OttSDK.getInstance().getApplicationManager().getAppConfigurations().getFaqPageUrl();
                if (urlPath != null && !urlPath.isEmpty()) {
                    mBundle.putString("url", urlPath);
                } else {
                    mBundle.putString("url", "https://portal.example/user-faq.html");
                }
            } catch (Exception exception) {
                mBundle.putString("url", "https://portal.example/user-faq.html");
            }

            mFragment.setArguments(mBundle);

            mFragmentManager.beginTransaction().replace(R.id.settings_child_fragment_container, mFragment).commit();
        } else if (buttonTag.equalsIgnoreCase(getString(R.string.ways_to_watch))) {
            mFragment = new WaysToWatchFragment();
            // This fragment gets no arguments.
            mFragmentManager.beginTransaction().replace(R.id.settings_child_fragment_container, mFragment).commit();
        }
    }

    /**
     * method to change the font for the view
     *
     * @param viewGroup the view group to change the font
     * @param fontPath  the font to apply
     */
    private void changeFontInViewGroup(ViewGroup viewGroup, String fontPath) {

        // Walks the tree depth first: text views get the font, nested groups are descended into,
        // and other views are skipped.
        for (int index = 0; index < viewGroup.getChildCount(); ++index) {
            View view = viewGroup.getChildAt(index);
            // The class check also matches subclasses such as buttons, since they extend TextView.
            if (TextView.class.isAssignableFrom(view.getClass())) {
                CalligraphyUtils.applyFontToTextView(view.getContext(), (TextView) view, fontPath);
            } else if (ViewGroup.class.isAssignableFrom(view.getClass())) {
                changeFontInViewGroup((ViewGroup) viewGroup.getChildAt(index), fontPath);
            }
        }
    }

    /**
     * Requests the static content for the stored tenant code through the SDK's application
     * manager.
     */
    private void callStaticContentAPI() {
        OttSDK ottSDK = OttSDK.getInstance();
        if (ottSDK != null) {
            AppManager appManager = ottSDK.getApplicationManager();

            appManager.getStaticContent(ottSDK.getPreferenceManager().getTenantCode(), new AppManager.AppManagerCallback<StaticContent>() {
                @Override
                public void onSuccess(StaticContent staticContent) {
                }

                @Override
                public void onFailure(Error msgResponse) {
                }
            });
        }
    }

    public void toggleView(boolean isShow) {
        // Passing true hides both the tab row and the current fragment's view, and false shows
        // them again.
        settingsTab.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        mFragment.getView().setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Builds the dialog's title from the error message and its body from the error details, or
     * null when no details exist.
     */
    public void sessionExpiredUpdateRequired(Error mError) {
        HashMap detailsMap = new HashMap<>();
        detailsMap.put("dialog_key_title", mError.getMessage());
        detailsMap.put("dialog_key_message", mError.getDetails() != null ? mError.getDetails().getDescription() : null);
        NavigationUtils.showDialog(this, DialogType.DIALOG_SESSION_EXPIRED, detailsMap, new DialogListener() {
            @Override
            public void onButtonClicked(Button actionBtn) {
                // Confirming the dialog opens home and closes settings, so no tab stays open after
                // the session has ended.
                NavigationUtils.navigateToHome(SettingsActivity.this);
                finish();
            }

            @Override
            public void onDismiss() {
            }
        });
    }
}
