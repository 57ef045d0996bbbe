/*
 * Drives the app under Robolectric from a launch through the account screens, feeding step strings
 * to AppStart.Host and checking the shown text, the top activity, the user the SDK's preference
 * manager reports and the accounts kept in Store. The private helpers build on Host: steps adds
 * text: and dialog: labels, which find a shown TextView by exact text and click its nearest
 * clickable ancestor. signIn chains the sign-in form steps, otp reads the newest code from the
 * OttSDK log tag, settings opens the last entry of the home menu row, and signedInUnverified
 * reaches the verify screen through premium playback.
 */
package com.evvatec.tvapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvatec.tvapp.AppStart;
import com.evvatec.tvapp.ui.activity.FragmentHelperActivity;
import com.evvatec.tvapp.ui.activity.MainActivity;
import com.evvatec.tvapp.ui.activity.PlayerActivity;
import com.evvatec.tvapp.ui.activity.SettingsActivity;
import com.google.gson.JsonObject;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.utils.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The account jobs from the launcher: sign-in, OTP sign-in, device limit, sign-up, mobile, passwords, sign-out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AccountTest {

    /**
     * Walks the country picker, then the mobile-number and password checks and a server rejection,
     * and finally signs in with the right password.
     */
    @Test
    public void signInWithMobileNumberAndPassword() {
        AppStart.Host h = AppStart.Host.launch(null);
        // the list starts on the country the screen uses (the location's, then the pick) and is walked with the D-pad
        steps(h, "click:action_sign_in", "click:action_change_country_code", "DPAD_DOWN", "DPAD_CENTER");
        // One step down from the starting entry gives +44; the next pick goes one step up, back to
        // +91, which the following assertion shows next to the number.
        assertEquals("+44", ((TextView) h.view("countryMobileCode")).getText().toString());
        steps(h, "click:action_change_country_code", "DPAD_UP", "DPAD_CENTER", "type:userNameField=98765", "click:action_right");
        // A five-digit number fails the length check, and the error is expected right after the
        // code and the typed digits.
        assertTrue(h.text().contains("+91\n98765\nEnter a valid mobile number"));
        steps(h, "type:userNameField=9876543210", "click:action_right", "type:passwordField=abc", "click:action_right");
        assertTrue(h.text().contains("Password must be at least 6 characters"));
        steps(h, "type:passwordField=wrongpass", "click:action_right");
        assertTrue(h.text().contains("Invalid password\nOkay"));
        steps(h, "dialog:Okay", "type:passwordField=secret123", "click:action_right");
        assertTrue(h.top() instanceof MainActivity);
        // The stored number is the country code digits followed by the typed number, with no plus
        // sign: 91 and 9876543210 give 919876543210.
        assertEquals("919876543210", OttSDK.getInstance().getPreferenceManager().getLoggedUser().getPhoneNumber());
    }

    /**
     * Signing in with a number whose account is unverified leads to OTP verification before the
     * main screen.
     */
    @Test
    public void signInByOtpWhenTheNumberIsNotVerified() {
        AppStart.Host h = AppStart.Host.launch(null);
        signIn(h, "9800000003", "secret123");
        assertTrue(h.text().contains("Verify Mobile Number"));
        steps(h, "type:otpField=1", "click:action_right");
        assertTrue(h.text().contains("Invalid OTP"));
        // otp() is evaluated before steps runs, so it returns the code logged by an earlier step,
        // not one sent during this call.
        steps(h, "dialog:Okay", "type:otpField=" + otp(), "click:action_right");
        assertTrue(h.top() instanceof MainActivity);
        assertTrue(OttSDK.getInstance().getPreferenceManager().getLoggedUser().getIsPhoneNumberVerified());
    }

    /**
     * The 9812345678 account is expected to report two other devices; Cancel must leave nobody
     * signed in, and Proceed must sign in.
     */
    @Test
    public void deviceLimitSignsTheOtherDevicesOut() {
        AppStart.Host h = AppStart.Host.launch(null);
        signIn(h, "9812345678", "secret123");
        assertTrue(h.text().contains("Device limit reached\nYou are signed in on 2 other devices"));
        steps(h, "dialog:Cancel");
        assertNull(OttSDK.getInstance().getPreferenceManager().getLoggedUser());
        // Pressing action_right on the still-filled form asks again, and this time the limit
        // dialog is confirmed.
        steps(h, "click:action_right", "dialog:Proceed");
        assertTrue(h.top() instanceof MainActivity);
        // The devices array must hold exactly one entry, this device's id, so the other devices
        // were dropped from the account.
        assertEquals("[\"" + Store.deviceId() + "\"]", Store.account("919812345678").get("devices").toString());
    }

    @Test
    public void signUpVerifiesTheNumberByOtp() {
        AppStart.Host h = AppStart.Host.launch(null);
        steps(h, "click:action_sign_in", "click:action_sign_up", "type:mobileNumberField=98000", "click:action_right");
        assertTrue(h.text().contains("Enter a valid mobile number"));
        steps(h, "type:mobileNumberField=9800000099", "click:action_right", "type:passwordField=newpass1", "click:action_right", "click:action_right");
        // The mask keeps the first two and last two digits of 919800000099, and the empty OTP
        // field already shows its error on arrival.
        assertTrue(h.text().contains("91******99. Please enter it here to verify\nThis field cannot be empty\n00:29"));
        steps(h, "type:otpField=1", "click:action_right");
        assertTrue(h.text().contains("Invalid OTP"));
        steps(h, "dialog:Okay");
        // Each resend first waits 30000 ms, longer than the countdown shown as 00:29, so the
        // resend action is available on every pass.
        for (int i = 0; i < 4; i++) {
            steps(h, "wait:30000", "click:action_re_send_otp");
        }
        // ShadowToast reports only the latest toast, so this checks the message of the fourth
        // resend and none of the earlier ones.
        assertEquals("OTP limit has been exceeded. Please try after sometime.", ShadowToast.getTextOfLatestToast());
        // The code from the newest OTP log entry is expected to still be accepted after the resend
        // limit was reached.
        steps(h, "type:otpField=" + otp(), "click:action_right");
        assertTrue(h.text().contains("Your account has been created successfully"));
        steps(h, "dialog:Okay");
        assertTrue(h.top() instanceof MainActivity);
        assertTrue(OttSDK.getInstance().getPreferenceManager().getLoggedUser().getIsPhoneNumberVerified());
    }

    @Test
    public void changeOfNumberOnTheSignUpAndOtpSignInScreens() {
        AppStart.Host h = AppStart.Host.launch(null);
        steps(h, "click:action_sign_in", "click:action_sign_up", "type:mobileNumberField=9800000099", "click:action_right",
                "type:passwordField=newpass1", "click:action_right", "click:action_right");
        // Changing the number on the sign-up OTP screen sends a new code, so the mask now ends in
        // 88.
        steps(h, "click:action_change_mobile_number", "type:mobileNumberField=9800000088", "click:action_right");
        assertTrue(h.text(), h.text().contains("91******88"));
        steps(h, "wait:30000", "click:action_re_send_otp");
        assertEquals("OTP sent again to 919800000088", ShadowToast.getTextOfLatestToast());
        steps(h, "type:otpField=" + otp(), "click:action_right", "dialog:Okay");
        assertEquals("919800000088", OttSDK.getInstance().getPreferenceManager().getLoggedUser().getPhoneNumber());
        // The first number must leave no account behind, so the change replaces the pending
        // sign-up instead of adding a second account.
        assertNull(Store.account("919800000099"));
        // Logged out before relaunching, so the second half starts again from the sign-in form.
        Store.logout();
        h = AppStart.Host.launch(null);
        signIn(h, "9800000003", "secret123");
        steps(h, "click:action_change_mobile_number", "type:mobileNumberField=9876543210", "click:action_right");
        steps(h, "type:otpField=" + otp(), "click:action_right");
        assertTrue(h.top() instanceof MainActivity);
        assertEquals("viewer@example.com", OttSDK.getInstance().getPreferenceManager().getLoggedUser().getEmail());
    }

    @Test
    public void theMobileNumberIsVerifiedBeforePlaying() {
        AppStart.Host h = signedInUnverified();
        steps(h, "type:otpField=1", "click:action_right");
        assertTrue(h.text().contains("Invalid OTP"));
        steps(h, "type:otpField=" + otp(), "click:action_right");
        assertTrue(h.top() instanceof PlayerActivity);
        assertTrue(h.text().contains("Subscribe to a package to watch this content"));
        // The account stored under 919800000003 is the one that gets verified here, the number of
        // the user signedInUnverified logs in.
        assertTrue(Store.account("919800000003").get("isPhoneNumberVerified").getAsBoolean());
    }

    @Test
    public void changeTheMobileNumber() {
        AppStart.Host h = signedInUnverified();
        // A two-digit number is refused before any OTP is sent.
        steps(h, "click:action_change_mobile_number", "type:mobileNumberField=98", "click:action_right");
        assertTrue(h.text().contains("Enter a valid mobile number"));
        steps(h, "type:mobileNumberField=9800000077", "click:action_right");
        assertTrue(h.text().contains("91******77"));
        steps(h, "type:otpField=1", "click:action_right");
        assertTrue(h.text().contains("Invalid OTP"));
        steps(h, "type:otpField=" + otp(), "click:action_right");
        // Looked up by e-mail because the phone number has just changed to 919800000077.
        JsonObject account = Store.account("newbie@example.com");
        assertEquals("919800000077", account.get("phoneNumber").getAsString());
        assertTrue(account.get("isPhoneNumberVerified").getAsBoolean());
    }

    @Test
    public void forgotPasswordThenSignInWithTheNewOne() {
        AppStart.Host h = AppStart.Host.launch(null);
        // The reset form checks the number's length the same way the sign-in form does.
        steps(h, "click:action_sign_in", "click:action_forget_password", "type:firstInputField=98", "click:action_right");
        assertTrue(h.text().contains("Enter a valid mobile number"));
        steps(h, "type:firstInputField=9876543210", "click:action_right");
        // The re-entered password differs in its last digit, so the match check fails before
        // anything is saved.
        steps(h, "type:otpField=" + otp(), "click:action_right", "type:passwordField=newpass9", "click:action_right", "type:reEnterPasswordField=newpass8", "click:action_right");
        assertTrue(h.text().contains("Passwords do not match"));
        steps(h, "type:reEnterPasswordField=newpass9", "click:action_right");
        assertEquals("Password updated successfully", ShadowToast.getTextOfLatestToast());
        // The reset flow ends on the sign-in form, so no click:action_sign_in is needed before
        // typing.
        steps(h, "type:userNameField=9876543210", "click:action_right", "type:passwordField=newpass9", "click:action_right");
        assertTrue(h.top() instanceof MainActivity);
        assertEquals("viewer@example.com", OttSDK.getInstance().getPreferenceManager().getLoggedUser().getEmail());
    }

    @Test
    public void changePasswordFromMyAccount() {
        AppStart.Host h = AppStart.Host.launch(null);
        signIn(h, "9876543210", "secret123");
        settings(h);
        // The new password equals what was typed as current, not the stored one, so that check
        // compares the two fields on the screen.
        steps(h, "text:Change Password", "type:currentPasswordField=wrongpass", "click:action_right", "type:newPasswordField=wrongpass", "click:action_right");
        assertTrue(h.text().contains("New password must differ from the current one"));
        steps(h, "type:newPasswordField=newpass7", "click:action_right", "type:confirmPasswordField=newpass7", "click:action_right");
        // Only after all three fields pass the local checks is the wrong current password
        // rejected.
        assertTrue(h.text().contains("Current password is incorrect"));
        // Two action_left presses walk back over the confirm and new fields to the current one;
        // three action_right presses then pass all three fields, whose new and confirm values were
        // kept.
        steps(h, "dialog:Okay", "click:action_left", "click:action_left", "type:currentPasswordField=secret123",
                "click:action_right", "click:action_right", "click:action_right");
        assertTrue(h.top() instanceof SettingsActivity);
        // The stored account's password must now be the new one.
        assertEquals("newpass7", Store.account("919876543210").get("password").getAsString());
    }

    @Test
    public void signOutFromMyAccount() {
        AppStart.Host h = AppStart.Host.launch(null);
        signIn(h, "9876543210", "secret123");
        // settings returns the home text read before it opens Settings, so this checks the
        // signed-in menu row.
        assertTrue(settings(h).contains("Favourites"));
        steps(h, "click:action_sign_out", "dialog:No");
        assertTrue(OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null);
        // No keeps the session; Yes ends it and returns to the main screen.
        steps(h, "click:action_sign_out", "dialog:Yes");
        assertTrue(h.top() instanceof MainActivity);
        assertNull(OttSDK.getInstance().getPreferenceManager().getLoggedUser());
        assertTrue(h.text().contains("Sign In"));
        // The second settings call again checks the home text first, then leaves SettingsActivity
        // on top for the two checks that follow.
        assertFalse(settings(h).contains("Favourites"));
        assertTrue(h.top() instanceof SettingsActivity);
        assertFalse(h.text().contains("Sign Out"));
        // A one-element array gives the anonymous callback a slot to record the failure, since a
        // captured local can't be reassigned.
        final Error[] favourites = new Error[1];
        OttSDK.getInstance().getUserManager().addUserFavourite("movie/northern-lights", callback(favourites));
        // settle lets the SDK call finish and report through the callback before favourites[0] is
        // read.
        h.settle();
        assertEquals("You are not logged in", favourites[0].getMessage());
    }

    /** A user signed in by e-mail with an unverified mobile plays premium content: the verify screen opens. */
    private static AppStart.Host signedInUnverified() {
        AppStart.Host h = AppStart.Host.launch(null);
        // Signs in by e-mail without the sign-in form; the failure slot is thrown away, so a
        // failed login shows only through the assertions that follow.
        OttSDK.getInstance().getUserManager().doForceLogin("newbie@example.com", "secret123", false, false, callback(new Error[1]));
        // Opens Iron Tide from the home screen and presses Watch Now, which for this unverified
        // user must bring up the verification prompt.
        steps(h, "text:Iron Tide", "text:Watch Now");
        assertTrue(h.text().contains("Please verify your mobile number"));
        steps(h, "dialog:Proceed");
        // Proceed opens the verify screen in FragmentHelperActivity, where callers continue with
        // OTP or number-change steps.
        assertTrue(h.top() instanceof FragmentHelperActivity);
        return h;
    }

    /**
     * Builds a UserCallback that ignores success and stores any failure in failure[0], which stays
     * untouched on success; the array needs at least one slot.
     */
    private static <T> UserManager.UserCallback<T> callback(final Error[] failure) {
        return new UserManager.UserCallback<T>() {
            @Override
            public void onSuccess(T response) {
            }

            @Override
            public void onFailure(Error error) {
                failure[0] = error;
            }
        };
    }

    /**
     * Opens the sign-in form from the launcher, types the number and password and presses
     * action_right after each; the caller checks whichever screen follows.
     */
    private static void signIn(AppStart.Host h, String mobile, String password) {
        steps(h, "click:action_sign_in", "type:userNameField=" + mobile, "click:action_right", "type:passwordField=" + password, "click:action_right");
    }

    /** Scrolls the home menu row to its last entry (Settings) and opens it; returns the home screen's text. */
    private static String settings(AppStart.Host h) {
        // Requires a shown TextView reading exactly Movies; the loop climbs its parents to the
        // nearest RecyclerView, the menu row.
        View view = find(h.top().getWindow().getDecorView(), "Movies");
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        RecyclerView row = (RecyclerView) view;
        // Scrolling first and settling lets the last item be laid out, so
        // findViewHolderForAdapterPosition finds a holder for it.
        row.scrollToPosition(row.getAdapter().getItemCount() - 1);
        h.settle();
        // The home text is read before the click, while the home screen is still on top.
        String home = h.text();
        ((ViewGroup) row.findViewHolderForAdapterPosition(row.getAdapter().getItemCount() - 1).itemView).getChildAt(0).performClick();
        h.settle();
        return home;
    }

    /** The OTP the SDK replacement last wrote to its log. */
    private static String otp() {
        // Returns the last space-separated word of the newest OttSDK log line: a line ending in
        // "code 4821" gives 4821. It throws if the tag has no entries yet.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OttSDK");
        String last = logs.get(logs.size() - 1).msg;
        return last.substring(last.lastIndexOf(' ') + 1);
    }

    /** Host steps, plus text:LABEL (click the screen's view showing it) and dialog:LABEL (the same in the dialog). */
    private static void steps(AppStart.Host h, String... steps) {
        // Label steps are handled here and every other step goes to Host.step, in the order given.
        for (String step : steps) {
            if (step.startsWith("text:") || step.startsWith("dialog:")) {
                boolean dialog = step.startsWith("dialog:");
                // dialog: searches the window of AppStart.Host.dialog(), text: the window of the
                // top activity.
                View view = find(dialog ? AppStart.Host.dialog().getWindow().getDecorView() : h.top().getWindow().getDecorView(),
                        step.substring(step.indexOf(':') + 1));
                // Climbs to the first clickable ancestor, so a label inside a button or card
                // clicks its container.
                while (!view.isClickable()) {
                    view = (View) view.getParent();
                }
                view.performClick();
                // Settling after each click lets the next step see the screen the click produced.
                h.settle();
            } else {
                h.step(step);
            }
        }
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given string exactly;
     * subtrees that are not shown are skipped, and null means no match.
     */
    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
