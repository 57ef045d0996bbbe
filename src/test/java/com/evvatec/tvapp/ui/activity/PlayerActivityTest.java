package com.evvatec.tvapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvatec.tvapp.AppStart;
import com.evvatec.tvapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The player jobs, each from the launcher: play, errors, controls, up next, docked player, ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PlayerActivityTest {

    private static AppStart.Host run(String steps) {
        AppStart.Host host = AppStart.Host.launch(null);
        for (String step : steps.split(",")) {
            host.step(step);
        }
        return host;
    }

    private static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static View byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView()) : "";
    }

    private static void clickInDialog(AppStart.Host host, int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        host.settle();
    }

    /** A key held down for a while, some real time after the last one, repeating every 200 ms (the player drops quicker repeats). */
    private static void hold(AppStart.Host host, int code, long millis) throws InterruptedException {
        for (int repeat = 0; repeat * 200 < millis; repeat++) {
            Thread.sleep(200);
            host.top().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat));
            host.idle(Math.min(200, millis - repeat * 200));
        }
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        host.settle();
    }

    /** The player's controls fade after a while; a key brings them back. */
    private static String controls(AppStart.Host host) {
        host.step("DPAD_UP");
        return host.text();
    }

    private static void signIn(AppStart.Host host) {
        for (String step : "type:userNameField=9876543210,click:action_right,type:passwordField=secret123,click:action_right".split(",")) {
            host.step(step);
        }
    }

    /** Latest Movies, The Long Road, Watch Now: the saved position asks resume or start over; resume plays from 10:00. */
    @Test
    public void watchNowAsksResumeOrStartOverAndPlays() {
        AppStart.Host host = run("DPAD_DOWN,DPAD_DOWN,DPAD_CENTER,click:sample_bt");
        assertTrue(host.top() instanceof PlayerActivity);
        assertTrue(dialog(), dialog().contains("Would you like to resume from 10m:00s"));
        clickInDialog(host, R.id.action_cancel);
        String text = controls(host);
        assertTrue(text, text.contains("The Long Road\n10:0") && text.contains("1:52:00\n"));
    }

    /** Paused by the user, the film stays paused when the user leaves the player for another screen and comes back. */
    @Test
    public void userPauseHoldsAfterLeavingThePlayerAndComingBack() {
        AppStart.Host host = run("DPAD_DOWN,DPAD_DOWN,DPAD_CENTER,click:sample_bt");
        clickInDialog(host, R.id.action_cancel);
        host.step("DPAD_CENTER");
        host.top().startActivity(new Intent(host.top(), SettingsActivity.class));
        host.settle();
        host.top().finish();
        host.settle();
        host.step("wait:5000");
        String text = controls(host);
        assertTrue(text, host.top() instanceof PlayerActivity && text.contains("The Long Road\n10:00\n"));
    }

    /** A guest on sign-in-only content gets the not-logged-in popup; signing in from it plays. */
    @Test
    public void guestSignsInFromTheNotLoggedInPopupAndPlays() {
        AppStart.Host host = run("DPAD_DOWN,DPAD_DOWN,DPAD_RIGHT,DPAD_RIGHT,DPAD_CENTER,click:sample_bt");
        assertTrue(dialog(), dialog().contains(host.top().getString(R.string.not_logged_in)));
        clickInDialog(host, R.id.action_okay);
        signIn(host);
        String text = controls(host);
        assertTrue(text, host.top() instanceof PlayerActivity && text.contains("Harbour City\n00:0") && text.contains("2:05:00\n"));
    }

    /** Package content: the subscription popup opens package landing; billing never pays, so nothing plays. */
    @Test
    public void packageContentOpensPackageLanding() {
        AppStart.Host host = run("DPAD_DOWN,DPAD_DOWN,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_CENTER,click:sample_bt");
        clickInDialog(host, R.id.action_okay);
        signIn(host);
        assertTrue(dialog(), dialog().contains("Subscribe to a package to watch this content"));
        clickInDialog(host, R.id.action_okay);
        assertTrue(host.text(), host.top() instanceof FragmentHelperActivity && host.text().contains("Premium unlocks 2 movies and 1 channel"));
    }

    /** A stream the player can't open (an empty URL) is retried three times, then its error shows on the player. */
    @Test
    public void anotherErrorShowsItsMessageOnThePlayer() {
        AppStart.Host host = AppStart.Host.launch("{\"action_data\":\"{\\\"path\\\":\\\"play/lost-reel\\\"}\"}");
        host.step("wait:3000");
        assertTrue(host.text(), host.top() instanceof PlayerActivity && host.text().equals("Unknown error\n"));
    }

    /** Start over, pause, fast-forward, Down to the recommendation rows, and the still-watching popup. */
    @Test
    public void controlsPauseSeekShowRowsAndAskAfterNoInteraction() throws InterruptedException {
        AppStart.Host host = run("DPAD_DOWN,DPAD_DOWN,DPAD_CENTER,click:sample_bt");
        clickInDialog(host, R.id.action_okay);
        host.step("DPAD_CENTER");
        host.step("wait:3000");
        assertTrue(host.text(), host.text().contains("The Long Road\n00:00\n"));
        host.step("DPAD_CENTER");
        hold(host, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, 1000);
        assertTrue(host.text(), host.text().contains("The Long Road\n00:30\n"));
        host.step("DPAD_DOWN");
        assertTrue(host.text(), host.text().contains("Up Next\nNorthern Lights\n"));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(150));
        host.settle();
        assertTrue(dialog(), dialog().contains("Are you still watching?"));
    }

    /** Live TV, News 24: Down shows the controls at the live edge; Start over goes to the start, Go Live back to the edge. */
    @Test
    public void liveChannelStartsOverAndGoesLive() {
        AppStart.Host host = run("DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_CENTER,wait:2000,DPAD_DOWN");
        assertTrue(host.text(), host.text().contains("Start from \nNews 24\n2:00:00\n2:00:00\n"));
        host.step("click:play_item_start_button");
        assertTrue(host.text(), host.text().contains("News 24\nGo Live\n00:00\n"));
        host.step("click:play_item_go_live_button");
        host.step("wait:1000"); // the next refresh of the seek bar
        assertTrue(host.text(), host.text().contains("Start from \nNews 24\n2:00:00\n2:00:00\n"));
    }

    /** News 24's own card in the rows below only says it is already playing; Start over still works after it. */
    @Test
    public void playingChannelsOwnCardOnlyToastsAndStartOverStillWorks() {
        AppStart.Host host = run("DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_CENTER,wait:2000,DPAD_DOWN,DPAD_DOWN,DPAD_CENTER");
        assertEquals("You are already watching this channel", ShadowToast.getTextOfLatestToast());
        host.step("click:play_item_start_button");
        assertTrue(host.text(), host.text().contains("News 24\nGo Live\n00:00\n"));
    }

    /** At the end of an episode the next one is offered, counted down and played. */
    @Test
    public void upNextCountsDownAndPlaysTheNextEpisode() {
        AppStart.Host host = run("DPAD_DOWN,DPAD_RIGHT,DPAD_CENTER,DPAD_DOWN,DPAD_CENTER");
        assertTrue(host.text(), host.text().contains("City Lights - Arrival\n"));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(25));
        host.settle();
        assertTrue(host.text(), host.text().contains("Night Market\n"));
        host.step("wait:15000");
        String text = controls(host);
        assertTrue(text, text.contains("City Lights - Night Market\n00:0") && text.contains("25:00\n"));
    }

    /** Settings > App Preferences > Player Dock set to On; the Settings screen stays open. */
    private static AppStart.Host dockOn() {
        AppStart.Host host = run("DPAD_DOWN,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_CENTER");
        for (String text : new String[]{"App Preferences", host.top().getString(R.string.dock_player_on)}) {
            View view = byText(host.top().getWindow().getDecorView(), text);
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            view.performClick();
            host.settle();
        }
        return host;
    }

    /** Dock on in Settings, Watch Now plays in the home screen beside its info; Back docks it with the coach popup and focuses the dock; OK brings it back full screen. */
    @Test
    public void dockedPlayerPlaysBesideInfoAndBackDocksIt() {
        AppStart.Host host = dockOn();
        for (String step : "BACK,DPAD_DOWN,DPAD_CENTER,click:sample_bt".split(",")) {
            host.step(step);
        }
        String text = controls(host);
        assertTrue(text, host.top() instanceof MainActivity && text.contains("The Long Road\nThe Long Road\n10:0") && text.contains("1:52:00\n"));
        host.step("BACK");
        PopupWindow coach = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(coach.isShowing() && text(coach.getContentView()).contains("Press OK on the small player to return to full screen."));
        assertTrue(host.text(), host.text().contains("Watch Now\n"));
        assertTrue(host.top().findViewById(R.id.player_frame).isFocused());
        host.step("DPAD_CENTER");
        assertEquals(MainActivity.PLAYER_STATE_MAXIMIZED, ((MainActivity) host.top()).getPlayerCurrentState());
    }

    /** Dock on: a guest on sign-in-only content signs in from the not-logged-in popup, and it plays on the home screen. */
    @Test
    public void dockedGuestSignsInFromTheNotLoggedInPopupAndPlays() {
        AppStart.Host host = dockOn();
        for (String step : "BACK,DPAD_DOWN,DPAD_RIGHT,DPAD_RIGHT,DPAD_CENTER,click:sample_bt".split(",")) {
            host.step(step);
        }
        clickInDialog(host, R.id.action_okay);
        signIn(host);
        String text = controls(host);
        assertTrue(text, host.top() instanceof MainActivity && text.contains("Harbour City\n00:0") && text.contains("2:05:00\n"));
    }

    /** A stream with an ad URL asks the ad service, which serves none; the content plays. */
    @Test
    public void adUrlGoesToTheAdServiceAndTheContentPlays() {
        ShadowLog.clear();
        AppStart.Host host = run("DPAD_DOWN,DPAD_CENTER,DPAD_RIGHT,DPAD_RIGHT,DPAD_CENTER,click:sample_bt");
        assertEquals("No ad served for https://ads.example/vast/preroll.xml", ShadowLog.getLogsForTag("ImaAdsLoader").get(0).msg);
        String text = controls(host);
        assertTrue(text, text.contains("Summer of Kites\n00:0") && text.contains("1:35:00\n"));
    }
}
