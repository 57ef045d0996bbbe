/*
 * Each test starts the app from the launcher through AppStart.Host, drives it with the same step
 * strings, and checks the top activity and the visible text that text() collects. Tests that need
 * different server data go through launchWith, which rewrites one literal piece of the stub
 * catalogue into a temporary file the SDK replacement reads during launch. Robolectric gives each
 * test a fresh application, so preferences, toasts and network state set in one test do not carry
 * into the next.
 */
package com.evvatec.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evvatec.tvapp.ui.activity.MainActivity;
import com.evvatec.tvapp.ui.activity.SplashActivity;
import com.evvatec.tvapp.util.NavigationUtils;
import com.yupptv.ottsdk.OttSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The jobs around launch, each from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class LaunchJobsTest {
    /**
     * The lines text() gives for the home rows, in screen order; contains needs them to appear
     * together, one after the other.
     */
    private static final String HOME = "Live TV\nStarlight\nLatest Movies\nThe Long Road\n";
    /**
     * Must match catalog.json character for character: launchWith uses String.replace, so a
     * mismatch changes nothing and the app runs on the default catalogue.
     */
    private static final String CLIENT_INFO = "\"clientInfo\":{\"versionNumber\":\"5\",\"updateType\":0,\"description\":\"\"}";

    @Test
    public void launchOpensHomeFromTheCatalogue() {
        AppStart.Host host = AppStart.Host.launch(null);
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.text().contains(HOME));
    }

    @Test
    public void launchWithoutNetworkShowsCheckInternetAndStays() {
        // Set before launch, so the app sees no active network from its very first check.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppStart.Host host = AppStart.Host.launch(null);
        // Five seconds of looper time, plus settle's passes, and the splash screen is still on top
        // afterwards.
        host.step("wait:5000");
        assertTrue(host.top() instanceof SplashActivity);
        // assertEquals on the whole text: the error message is the only visible text on screen.
        assertEquals(host.top().getString(R.string.error_checkinternet) + "\n", host.text());
    }

    @Test
    public void launcherItemOpensItsPageAfterHome() {
        // action_data is itself a JSON string, hence the double escaping; BACK later finishes the
        // page, and the activity below comes back with the home rows.
        AppStart.Host host = AppStart.Host.launch("{\"action_data\":\"{\\\"path\\\":\\\"movie/iron-tide\\\"}\"}");
        assertTrue(host.text().startsWith("Iron Tide\n2022\n"));
        host.step("BACK");
        assertTrue(host.text().contains(HOME));
    }

    @Test
    public void appUpdatePromptForcedAndOptional() throws Exception {
        // With the updateType 1 replacement the prompt ends in a single Update button; the second
        // launch, with updateType 0 and a description, shows that description with Cancel and
        // Update.
        AppStart.Host host = launchWith(CLIENT_INFO, "\"clientInfo\":{\"versionNumber\":\"6\",\"updateType\":1,\"description\":\"\"}");
        assertTrue(host.text().endsWith(host.top().getString(R.string.f_update_desc) + "\nUpdate\n"));
        host = launchWith(CLIENT_INFO, "\"clientInfo\":{\"versionNumber\":\"7\",\"updateType\":0,\"description\":\"Version 7 is out\"}");
        assertTrue(host.text().endsWith("\nVersion 7 is out\nCancel\nUpdate\n"));
    }

    @Test
    public void sessionExpiredPopupButtonBringsTheUserHome() throws Exception {
        AppStart.Host host = AppStart.Host.launch(null);
        // Signing in hides the Sign In text that home shows to a signed-out user.
        signIn(host, "click:action_sign_in");
        assertFalse(host.text().contains("Sign In"));
        // the session outlives its lifetime: as if signed in long ago
        RuntimeEnvironment.getApplication().getSharedPreferences("ottsdk", Context.MODE_PRIVATE).edit().putLong("loginAt", 0).apply();
        // The next key press is what shows the expired popup.
        host.step("DPAD_CENTER");
        assertTrue(host.text().endsWith("\nSession expired\nOkay\n"));
        host.step("click:action_okay");
        assertTrue(host.top() instanceof MainActivity);
        // Back on home, Sign In shows again at the end, so the user is signed out.
        assertTrue(host.text().contains(HOME) && host.text().endsWith("Search\nSign In\n"));
        // a session that runs out at once: the answers reach home's listener, registered after the calls were made
        host = launchWith("\"sessionLifetimeHours\":\"720\"", "\"sessionLifetimeHours\":\"0\"");
        signIn(host, "click:action_sign_in");
        // The screen text is passed as the failure message, so a failing run shows what was on
        // screen.
        assertTrue(host.text(), host.top() instanceof MainActivity && host.text().endsWith("\nSession expired\nYour session has expired. Please sign in again.\nOK\n"));
        host.step("click:action_cancel");
        assertTrue(host.text().endsWith("Search\nSign In\n"));
    }

    @Test
    public void backTwiceOnHomeClosesTheApp() {
        AppStart.Host host = AppStart.Host.launch(null);
        host.step("BACK");
        // The first BACK only shows a toast; the app stays open.
        assertEquals(host.top().getString(R.string.press_back), ShadowToast.getTextOfLatestToast());
        host.step("BACK");
        // A null top means settle has finished and removed every activity.
        assertNull(host.top());
    }

    @Test
    public void signInFromTheIntroPageReturnsHomeSignedIn() {
        AppStart.Host host = AppStart.Host.launch(null);
        // Called outside step, so settle has to be run here to follow the start it makes.
        NavigationUtils.navigateToIntroPage(host.top());
        host.settle();
        signIn(host, "click:action_sign_in");
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.text().contains(HOME) && host.text().endsWith("Search\n"));
        // The SDK's stored user has this email after signing in with the mobile number and
        // password.
        assertEquals("viewer@example.com", OttSDK.getInstance().getPreferenceManager().getLoggedUser().getEmail());
    }

    private static void signIn(AppStart.Host host, String open) {
        // Opens the sign-in screen, enters the number, moves on with action_right, enters the
        // password and submits with action_right again.
        for (String step : new String[]{open, "type:userNameField=9876543210", "click:action_right", "type:passwordField=secret123", "click:action_right"}) {
            host.step(step);
        }
    }

    /** The app started on the catalogue with one part of it replaced. */
    private static AppStart.Host launchWith(String part, String replacement) throws Exception {
        // Read as plain text so that part can be swapped as a string before the app reads it.
        String catalog = new String(Files.readAllBytes(Paths.get("stubs/resources/ottsdk/catalog.json")), StandardCharsets.UTF_8);
        File file = File.createTempFile("catalog", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), catalog.replace(part, replacement).getBytes(StandardCharsets.UTF_8));
        // Set only while launch runs and cleared in finally, even when the launch throws.
        System.setProperty("ottsdk.catalog", file.getPath());
        try {
            return AppStart.Host.launch(null);
        } finally {
            System.clearProperty("ottsdk.catalog");
        }
    }
}
