/*
 * Drives the TV app from its launcher through package pricing, the order summary, the player's
 * subscription popup and the account pages for active packages, transactions, billing and
 * vouchers. Each test launches a Host, signs in through the SDK's forced login when it needs a
 * user, and feeds the host comma-separated steps. Orders and the user record live in Store, which
 * the tests read to check outcomes. payNextOrder and ownPremium write the paid order or owned
 * package straight into Store.
 */
package com.evvatec.tvapp.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvatec.tvapp.AppStart;
import com.evvatec.tvapp.AppStart.Host;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.activity.PlayerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.User;
import com.yupptv.ottsdk.utils.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Packages and payment from the launcher; billing answers unpaid, so only test code here makes anything paid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PackagesTest {
    /**
     * Key path from the launcher: down to the menu row, three steps right, then OK opens the
     * pricing screen.
     */
    private static final String PRICING = "DPAD_DOWN,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_CENTER";
    /**
     * Same row, seven steps right to its last entry, then OK; SettingsActivityTest reaches
     * SettingsActivity with this sequence.
     */
    private static final String SETTINGS = "DPAD_DOWN,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_CENTER";

    @Test
    public void pricingMenuAsksSignInThenOrderSummaryAndTheOrderStaysUnpaid() {
        Host host = steps(Host.launch(null), PRICING);
        String text = host.text();
        assertTrue(text, text.contains("Start with a 7 day free trial") && text.contains("Premium\nPremium unlocks 2 movies and 1 channel\nPopular\nSports\n")
                && text.contains("Every premium movie and Cinema Max.\n"));
        assertTrue(text, text.contains("USD 9.99\n/ Month\nUSD 12.99\nUSD 99.99\n/ Year\n") && text.contains("Start Free Trial"));
        // As a guest, Proceed leads through the okay button to the sign-in fields; each right
        // action advances and then submits.
        steps(host, "click:action_proceed_package,click:action_okay,type:userNameField=9876543210,click:action_right,type:passwordField=secret123,click:action_right");
        assertTrue(host.text(), host.text().contains("USD 6.99 /Month") && host.text().contains("7 Days free trial will be activated"));
        steps(host, "click:action_proceed_package");
        assertTrue(host.text(), host.text().contains("Payment was not completed"));
        assertEquals("F", newestOrder().getAsJsonObject().get("status").getAsString());
        steps(host, "click:action_okay");
        // The okay dismisses the failure; payNextOrder then clicks Proceed again and marks the new
        // order S before the app checks its status.
        payNextOrder(host, "action_proceed_package");
        assertTrue(host.text(), host.text().contains("You have successfully subscribed to 'Premium'\nTransaction ID: ORD"));
    }

    @Test
    public void ownedPackageIsMarkedAndAnUnverifiedUserMustVerifyFirst() {
        Host host = Host.launch(null);
        // signIn ignores both callbacks, so a failed login surfaces only through the assertions
        // that follow.
        signIn("viewer@example.com");
        // Written into the user record before pricing opens, so the Premium group is drawn as
        // Subscribed and its Proceed is hidden.
        ownPremium();
        steps(host, PRICING);
        assertTrue(host.text(), host.text().contains("Premium unlocks 2 movies and 1 channel\nSubscribed\nSports\n"));
        assertFalse(host.top().findViewById(R.id.action_proceed_package).isShown());
        // A second user needs a fresh launch so the pricing flow starts over with that user signed
        // in.
        signIn("newbie@example.com");
        host = steps(Host.launch(null), PRICING + ",click:action_proceed_package");
        assertTrue(host.text(), host.text().contains("Please verify your mobile number before subscribing"));
        steps(host, "click:action_okay");
        assertTrue(host.text(), host.text().contains("Verify Mobile Number\nEnter the OTP\n"));
    }

    @Test
    public void playerPopupOpensPackagesAndSubscribeOnATransactionalMovieOrdersItUnpaid() {
        Host host = Host.launch(null);
        signIn("viewer@example.com");
        host = Host.launch("{\"action_data\":\"{\\\"path\\\":\\\"movie/iron-tide\\\"}\"}");
        click(host, "Watch Now");
        assertTrue(host.text(), host.top() instanceof PlayerActivity && host.text().contains("Subscribe to a package to watch this content"));
        steps(host, "click:action_okay");
        assertTrue(host.text(), host.text().contains("Premium unlocks 2 movies and 1 channel\nPopular\nSports\n"));
        steps(host, "BACK");
        click(host, "Subscribe");
        assertTrue(host.text(), host.text().startsWith("Premium\nPremium unlocks 2 movies and 1 channel\n") && host.text().contains("USD 6.99 /Month"));
        steps(host, "click:action_proceed_package");
        assertTrue(host.text(), host.text().contains("Payment was not completed"));
        assertEquals(101, newestOrder().getAsJsonObject().get("packageId").getAsInt());
    }

    @Test
    public void activePackagesNoneUntilPaidThenCancelStopsTheRenewal() {
        Host host = Host.launch(null);
        signIn("family@example.com");
        steps(host, SETTINGS);
        click(host, "Active Packages");
        assertTrue(host.text(), host.text().contains("You have no active subscriptions"));
        // The package becomes owned only after Active Packages has loaded; Transactions and back
        // reopen it so it reads the updated user.
        ownPremium();
        click(host, "Transactions");
        click(host, "Active Packages");
        assertTrue(host.text(), host.text().contains("Package\nStart date\nExpiry date\nType\nPremium Monthly\n"));
        // Cancel, confirm, then dismiss the result; the flag checked next is written to the stored
        // user.
        steps(host, "click:action_cancel_subscription,click:action_okay,click:action_okay");
        assertTrue(Store.user().getAsJsonArray("activePackages").get(0).getAsJsonObject().get("isUnSubscribed").getAsBoolean());
        assertFalse(host.top().findViewById(R.id.action_cancel_subscription).isShown());
    }

    @Test
    public void transactionsListTheUsersUnpaidOrders() {
        Host host = Host.launch(null);
        signIn("viewer@example.com");
        // Proceed on pricing, Proceed on the summary, okay on the failure: one failed order exists
        // before the new launch.
        steps(host, PRICING + ",click:action_proceed_package,click:action_proceed_package,click:action_okay");
        host = steps(Host.launch(null), SETTINGS);
        click(host, "Transactions");
        assertTrue(host.text(), host.text().contains("Date\nPackage\nAmount\nStatus\n") && host.text().contains("Premium Monthly\nUSD 9.99\nFailed\n"));
    }

    @Test
    public void billingInformationOpensTheCardFormWhichChecksTheCardAndIsNotSaved() {
        Host host = Host.launch(null);
        signIn("viewer@example.com");
        steps(host, SETTINGS);
        click(host, "Billing Information");
        click(host, "Edit Card Details");
        // Expiry 13/30 has month 13, so the form stays on the card page and shows its error field.
        steps(host, "type:cardNumberField=4111111111111111,type:cardNameField=Asha Rao,type:cardExpiryField=13/30,type:cardCvvField=123,click:action_pay");
        assertTrue(host.text(), host.text().contains("Edit Card Details") && host.top().findViewById(R.id.cardErrorField).isShown());
        // With a valid month the card passes the check and the app answers that the package is not
        // available.
        steps(host, "type:cardExpiryField=12/30,click:action_pay");
        assertTrue(host.text(), host.text().contains("This package is not available"));
    }

    @Test
    public void voucherIsRefusedWhenUnknownUnpaidWhenKnownAndRedeemedWhenPaid() {
        Host host = Host.launch(null);
        signIn("viewer@example.com");
        steps(host, SETTINGS);
        click(host, "Voucher");
        steps(host, "type:voucherField=NOPE,click:action_right");
        assertTrue(host.text(), host.text().contains("This voucher is not valid"));
        steps(host, "click:action_okay,type:voucherField=freemonth,click:action_right");
        assertTrue(host.text(), host.text().contains("Payment was not completed"));
        steps(host, "click:action_okay");
        // payNextOrder presses the voucher's right action, which appends a new order, and marks it
        // paid before the status check.
        payNextOrder(host, "action_right");
        assertTrue(host.text(), host.text().contains("Your voucher has been redeemed successfully"));
    }

    @Test
    public void pricingOpensWhenAPackageGroupHasNoPackages() throws Exception {
        JsonObject catalog = AppStart.catalogue();
        catalog.getAsJsonArray("packages").get(0).getAsJsonObject().getAsJsonObject("packageInfo").add("packages", new JsonArray());
        // The checks run in the callback given to onCatalogue together with the edited catalogue.
        AppStart.onCatalogue(catalog, () -> {
            Host host = steps(Host.launch(null), PRICING);
            assertTrue(host.text(), host.text().contains("Premium\nPremium unlocks 2 movies and 1 channel\nPopular\nSports\n"));
            // Selecting Sports and then Popular must not fail on the emptied group; Popular's
            // description and Proceed show afterwards.
            click(host, "Sports");
            click(host, "Popular");
            assertTrue(host.text(), host.text().contains("Every premium movie and Cinema Max.\nProceed\n"));
        });
    }

    /**
     * Splits on commas, so no step, typed text included, may contain a comma; each step goes to
     * Host.step in order.
     */
    private static Host steps(Host host, String steps) {
        for (String step : steps.split(",")) {
            host.step(step);
        }
        return host;
    }

    /** Clicks the text the user sees: its row in a list, or the nearest clickable view. */
    private static void click(Host host, String text) {
        // A text not shown anywhere makes find return null, and the loop below then throws a
        // NullPointerException.
        View view = find(host.top().getWindow().getDecorView(), text);
        // Climbs to the first clickable ancestor, stopping early at a list row, since rows are
        // handled by their AdapterView rather than their own click.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // performItemClick needs the row's position, looked up from the list, and passes id 0.
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        host.settle();
    }

    private static View find(View view, String text) {
        // contentEquals compares the label as a CharSequence, so styled text matches too; isShown
        // also checks ancestors, so nothing under a hidden group matches.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order: the first shown match wins when a label appears twice.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void signIn(String email) {
        OttSDK.getInstance().getUserManager().doForceLogin(email, "secret123", false, true, new UserManager.UserCallback<User>() {
            public void onSuccess(User user) {
            }

            public void onFailure(Error error) {
            }
        });
    }

    private static JsonArray orders() {
        // Orders are kept in Store under orders; with none saved yet, the default empty array is
        // parsed.
        return Store.saved("orders", "[]").getAsJsonArray();
    }

    private static com.google.gson.JsonElement newestOrder() {
        // Reads the store twice; on an empty list the index is -1 and get throws.
        return orders().get(orders().size() - 1);
    }

    /** Test-only payment: the order the click creates is marked paid before the app asks for its status. */
    private static void payNextOrder(Host host, String button) {
        // The click is performed without settling, so the order it appends can be marked S and
        // saved before settle lets the app query its status.
        host.view(button).performClick();
        JsonArray orders = orders();
        orders.get(orders.size() - 1).getAsJsonObject().addProperty("status", "S");
        Store.save("orders", orders);
        host.settle();
    }

    /** Test-only payment: the signed-in user owns Premium Monthly, renewing, for 30 days. */
    private static void ownPremium() {
        // 30 * 86400000L is 2,592,000,000 ms, 30 days; the long suffix matters, as that product
        // overflows int.
        long now = System.currentTimeMillis();
        JsonObject user = Store.user();
        user.add("activePackages", new JsonParser().parse("[{\"id\":101,\"masterCode\":\"premium\",\"masterPackId\":10,\"name\":\"Premium Monthly\","
                + "\"packageType\":\"Subscription\",\"gateway\":\"card\",\"isRecurring\":true,\"purchaseDate\":" + now + ",\"expiryDate\":" + (now + 30 * 86400000L) + "}]"));
        Store.put(user);
    }
}
