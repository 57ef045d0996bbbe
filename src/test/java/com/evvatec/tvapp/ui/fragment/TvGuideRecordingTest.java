/*
 * Robolectric tests that drive the TV app by key and click steps on an AppStart Host, read the
 * screen as text, and work whichever dialog opened last by its view id names. The first test signs
 * in, moves through the TV guide, checks two upcoming programmes, records one, and plays the one
 * on now. The second checks the recordings list and the record-channel popup while signed out,
 * then signs in and toggles channel recording three times. Finally it relaunches to see the
 * recording listed.
 */
package com.evvatec.tvapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.evvatec.tvapp.AppStart;
import com.evvatec.tvapp.ui.activity.PlayerActivity;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.User;
import com.yupptv.ottsdk.utils.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The qualifiers set up a landscape television screen of 960 by 540 dp, so resources for that
 * configuration are the ones chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvGuideRecordingTest {

    @Test
    public void tvGuideMovesThroughProgrammesPlaysOnNowAndOffersUpcoming() {
        AppStart.Host host = AppStart.Host.launch(null);
        signIn(host);
        steps(host, "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER", "DPAD_DOWN", "DPAD_RIGHT");
        String text = host.text();
        // The screen text is also the failure message, so a failed check shows the whole screen.
        assertTrue(text, text.startsWith("TV Guide\nSports One\n") && text.contains("News 24\nMorning Briefing\n")
                && text.contains("Sports One\nMatch Day Live\n") && text.contains("Extra Time\n"));

        host.step("DPAD_CENTER"); // Extra Time: upcoming, the catalogue offers no recording
        assertTrue(dialogText("dialog_message").startsWith("Extra Time - Sports One\n"));
        click("action_okay");

        steps(host, "DPAD_UP", "DPAD_CENTER"); // World Tonight: upcoming and recordable
        assertEquals("World Tonight - News 24", dialogText("epg_dialog_title"));
        click("action_start_stop_recording");
        // Lets the recording request finish before the stored user is read.
        host.settle();
        // The match is on the array's JSON text, so the order of entries and their other fields
        // don't matter.
        assertTrue(Store.user().getAsJsonArray("recordings").toString().contains("content_type=2&content_id=p2"));

        steps(host, "DPAD_LEFT", "DPAD_CENTER"); // Morning Briefing: on now
        assertTrue(host.top() instanceof PlayerActivity);
    }

    @Test
    public void recordChannelStartsAndStopsAndRecordingsListIt() {
        AppStart.Host host = AppStart.Host.launch(null);
        // This key path ends on the recordings list, which is empty before anything has been
        // recorded.
        steps(host, "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        assertTrue(host.text(), host.text().startsWith("No recordings found\n"));
        steps(host, "BACK", "DPAD_UP", "DPAD_CENTER", "click:start_stop_recording_button");
        assertEquals("You are not signed in. Please sign in.", dialogText("dialog_message"));
        click("action_cancel");

        signIn(host);
        steps(host, "DPAD_DOWN", "DPAD_CENTER", "BACK", "BACK"); // plays a programme and comes back
        assertNull(Store.user().get("recordings")); // the cancelled popup asked for no recording
        // Each confirmed toggle flips the channel's state, and the button then offers the opposite
        // action. After the first toggle the channel is recorded, so it reads Stop; after three
        // toggles it is recorded again.
        for (String label : new String[]{"Stop recording this channel", "Record this channel", "Stop recording this channel"}) {
            host.step("click:start_stop_recording_button");
            click("action_okay");
            host.settle();
            assertEquals(label, ((TextView) host.view("start_stop_recording_button")).getText().toString());
        }
        // A new launch rebuilds the screens from stored state, so the recording made above must
        // show up under Live for News 24.
        host = AppStart.Host.launch(null);
        steps(host, "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
        assertTrue(host.text(), host.text().startsWith("My Recordings\nLive\nNews 24\n"));
    }

    private static void steps(AppStart.Host host, String... steps) {
        for (String step : steps) {
            host.step(step);
        }
    }

    private static void signIn(AppStart.Host host) {
        // Both callbacks are empty, so the outcome is seen only through later steps, after settle
        // has let the login finish.
        OttSDK.getInstance().getUserManager().doForceLogin("viewer@example.com", "secret123", false, true, new UserManager.UserCallback<User>() {
            public void onSuccess(User user) {
            }

            public void onFailure(Error error) {
            }
        });
        host.settle();
    }

    private static Dialog dialog() {
        // Every helper works on the most recently shown dialog, so each must be called only after
        // the step that opens the intended dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(String idName) {
        Dialog dialog = dialog();
        // View ids are resolved by their resource name in the app package, so the test can name
        // them as plain strings.
        return ((TextView) dialog.findViewById(dialog.getContext().getResources().getIdentifier(idName, "id", "com.evvatec.tvapp"))).getText().toString();
    }

    private static void click(String idName) {
        Dialog dialog = dialog();
        dialog.findViewById(dialog.getContext().getResources().getIdentifier(idName, "id", "com.evvatec.tvapp")).performClick();
    }
}
