/*
 * Walks the TV app's Settings screen by key presses and clicks on visible labels, checking the
 * account panels, display language with its locale switch, content languages, the docked-player
 * preference and the FAQ and Contact Us pages. openSettings and toSettings share one key path, tab
 * moves focus along the tab strip, and clickRow turns a label into a click on its clickable
 * ancestor. Results are read from screen text, the latest dialog, SDK preferences and the WebView
 * shadow.
 */
package com.evvatec.tvapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvatec.tvapp.AppStart;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.PreferenceUtils;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Preferences.PreferenceManager;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.User;
import com.yupptv.ottsdk.model.user.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsActivityTest {

    /** From the launcher: down to the home menu row, right to its last entry (Settings), open it. */
    private static AppStart.Host openSettings() {
        return toSettings(AppStart.Host.launch(null));
    }

    /**
     * Separate from openSettings so a test back on the home screen can walk to Settings again; the
     * assertion stops at once if the keys landed elsewhere.
     */
    private static AppStart.Host toSettings(AppStart.Host host) {
        for (String step : "DPAD_DOWN,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_CENTER".split(",")) {
            host.step(step);
        }
        assertTrue(host.top() instanceof SettingsActivity);
        return host;
    }

    /** Focus walks from the tab strip onto tab n (0 = My Account), which is then selected. */
    private static void tab(AppStart.Host host, int n) {
        // n + 1 right presses: the first leaves the strip for tab 0, so tab(host, 1) presses right
        // twice and lands on Display Language.
        for (int i = 0; i <= n; i++) {
            host.step("DPAD_RIGHT");
        }
        host.step("DPAD_CENTER");
    }

    /** Clicks the row that shows the text. */
    private static void clickRow(AppStart.Host host, String text) {
        View view = find(host.top().getWindow().getDecorView(), text);
        // A text not on screen leaves find with null, and this loop then throws a
        // NullPointerException.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        host.settle();
    }

    private static View find(View view, String text) {
        // Depth-first in child order, returning the first shown TextView whose text equals the
        // label; isShown also checks ancestors.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void myAccountShowsGuestPanelThenSignedInAccount() {
        AppStart.Host host = openSettings();
        PreferenceManager preferences = OttSDK.getInstance().getPreferenceManager();
        String text = host.text();
        assertTrue(text, text.startsWith("My Account\nDisplay Language\nLanguages\nApp Preferences\nWays to Watch\nFAQs\nContact Us\n"));
        // A guest sees the device's unique id from the SDK preferences beside Sign In and Sign Up.
        assertTrue(text, text.contains(preferences.getDeviceUniqueId() + "\n") && text.contains("Sign In\n") && text.contains("Sign Up\n"));

        // Login goes straight through the SDK with empty callbacks, so the account tab is still
        // drawn for a guest until it is reselected below.
        OttSDK.getInstance().getUserManager().doForceLogin("viewer@example.com", "secret123", false, true, new UserManager.UserCallback<User>() {
            public void onSuccess(User user) {
            }

            public void onFailure(Error error) {
            }
        });
        // Moves to Display Language, then left and OK reselect My Account so it redraws for the
        // signed-in user.
        tab(host, 1);
        host.step("DPAD_LEFT");
        host.step("DPAD_CENTER");
        text = host.text();
        assertTrue(text, host.top() instanceof SettingsActivity && text.contains("Profile\nActive Packages\nTransactions\n"));
        assertTrue(text, text.contains("viewer@example.com\n") && text.contains("Change Password\n") && text.contains("Sign Out\n"));
        // Down and right must put focus inside the Change Password row; find searches only the
        // focused view's subtree.
        host.step("DPAD_DOWN");
        host.step("DPAD_RIGHT");
        View focused = host.top().getWindow().getDecorView().findFocus();
        assertTrue(String.valueOf(focused), find(focused, "Change Password") != null);
    }

    @Test
    public void displayLanguageIsStoredSentAndSwitchesTheLocale() {
        // The language switch can change the JVM default locale; restoring it in finally keeps it
        // from reaching later tests.
        Locale before = Locale.getDefault();
        try {
            AppStart.Host host = openSettings();
            tab(host, 1);
            assertTrue(host.text(), host.text().contains("Select your app language\nFRENCH\nENGLISH\nContinue\n"));
            // ENGLISH then FRENCH leaves French chosen; the app stores it as the three-letter code
            // FRE and returns to MainActivity.
            clickRow(host, "ENGLISH");
            clickRow(host, "FRENCH");
            host.step("click:app_lang_button");
            assertEquals("FRE", OttSDK.getInstance().getPreferenceManager().getDisplayLanguage());
            assertTrue(host.top() instanceof MainActivity);
            assertEquals("fr", host.top().getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertTrue(host.text(), host.text().contains("Rechercher\nSe connecter\n"));

            // Back on the home screen, the same key path reaches Settings, now with French labels.
            toSettings(host);
            assertTrue(host.text(), host.text().startsWith("Mon compte\nLangue d'affichage\nLangues\n"));
            tab(host, 1);
            // English is listed as ANGLAIS in French; choosing it brings the English home labels
            // back.
            clickRow(host, "ANGLAIS");
            host.step("click:app_lang_button");
            assertTrue(host.text(), host.text().contains("Search\nSign In\n"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void contentLanguagesSaveSeveralAndRefuseNone() {
        AppStart.Host host = openSettings();
        tab(host, 2);
        // After these four clicks no language is selected, which the save refuses with the
        // please-select message.
        for (String language : new String[]{"English", "Hindi", "Tamil", "French"}) {
            clickRow(host, language);
        }
        host.step("click:action_right");
        assertEquals(host.top().getString(R.string.error_please_select_any_language), dialogMessage());

        // Selecting English and Tamil saves them as the codes eng and tam, comma-joined in that
        // order.
        clickRow(host, "English");
        clickRow(host, "Tamil");
        host.step("click:action_right");
        assertEquals("Preferences saved", dialogMessage());
        assertEquals("eng,tam", OttSDK.getInstance().getPreferenceManager().getPreferedeMultiLanguages());
    }

    @Test
    public void appPreferencesTurnTheDockedPlayerOnAndOff() {
        AppStart.Host host = openSettings();
        tab(host, 3);
        PreferenceUtils preferences = PreferenceUtils.instance(host.top());
        clickRow(host, host.top().getString(R.string.dock_player_on));
        // The flag is stored as the strings true and false, not as a boolean.
        assertEquals("true", preferences.getStringPreference(Constants.PREF_KEY_IS_DOCK_ENABLED));
        clickRow(host, host.top().getString(R.string.dock_player_off));
        assertEquals("false", preferences.getStringPreference(Constants.PREF_KEY_IS_DOCK_ENABLED));
    }

    @Test
    public void waysToWatchFaqAndContactUsPages() {
        AppStart.Host host = openSettings();
        Configs config = OttSDK.getInstance().getApplicationManager().getAppConfigurations();
        tab(host, 4);
        assertTrue(host.text(), host.text().contains("Ways to Watch\nWatch on any of these screens with the same account.\n"));
        // Right from the Ways to Watch tab focuses FAQs and OK opens it; another right and OK open
        // Contact Us in the same web_view.
        host.step("DPAD_RIGHT");
        host.step("DPAD_CENTER");
        assertEquals(config.getFaqPageUrl(), shadowOf((WebView) host.view("web_view")).getLastLoadedUrl());
        host.step("DPAD_RIGHT");
        host.step("DPAD_CENTER");
        assertEquals(config.getContactUsPageUrl(), shadowOf((WebView) host.view("web_view")).getLastLoadedUrl());
    }
}
