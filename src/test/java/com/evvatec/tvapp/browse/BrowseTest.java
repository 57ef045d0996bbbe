/*
 * Launches the app through AppStart.Host, either plainly or with a deep-link payload naming a
 * catalogue path, and checks the fragment in R.id.main_browse_fragment, the shown text, the focus
 * after D-pad steps and the favourites stored for the user. Helpers read text from the view tree
 * depth-first (text, focusedText, dialogText), find views by exact label (button), press on-screen
 * keys (press) and sign in through the SDK without any UI (signIn). One test edits the object from
 * AppStart.catalogue and runs its checks inside AppStart.onCatalogue, so that launch uses the
 * edited data.
 */
package com.evvatec.tvapp.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evvatec.tvapp.AppStart;
import com.evvatec.tvapp.R;
import com.evvatec.tvapp.ui.activity.PlayerActivity;
import com.evvatec.tvapp.ui.fragment.ErrorFragment;
import com.evvatec.tvapp.ui.fragment.GridFragment;
import com.evvatec.tvapp.ui.fragment.SectionFragment;
import com.evvatec.tvapp.ui.fragment.ViewPagerFragment;
import com.evvatec.tvapp.ui.fragment.details.DetailsFragment;
import com.evvatec.tvapp.ui.fragment.details.PartnerDetailsFragment;
import com.evvatec.tvapp.ui.fragment.details.SectionDetailsFragment;
import com.evvatec.tvapp.ui.fragment.search.SearchFragment;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Browsing, details, favourites and search, from the launcher as a new user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class BrowseTest {

    @Test
    public void homeShowsBannersMenuRowSectionsAndLoadsMoreNearTheBottom() {
        AppStart.Host host = AppStart.Host.launch(null);
        String home = host.text();
        assertTrue(home, home.contains("Movies\nTV Shows\nLive TV\nStarlight\nLatest Movies\nThe Long Road"));
        // A guest sees no Favourites menu entry, and the Premium section is not among the sections
        // shown at first.
        assertTrue(home, !home.contains("Favourites") && !home.contains("\nPremium\n"));
        host.step("DPAD_DOWN");
        assertEquals("Movies", focusedText(host));
        // Expected focus along the menu row after each DPAD_RIGHT; an empty string is an entry
        // whose focused view shows no text.
        for (String menu : new String[]{"TV Shows", "", "", "Live TV", "Starlight", ""}) {
            host.step("DPAD_RIGHT");
            assertEquals(menu, focusedText(host));
        }
        // Premium was absent from the first home text, so its appearance after six steps down
        // shows more sections were loaded near the bottom.
        steps(host, "DPAD_DOWN", 6);
        assertTrue(host.text(), host.text().startsWith("Premium\nPREMIUM\nIron Tide"));
    }

    @Test
    public void pagesOpenByTheirTargetPath() {
        AppStart.Host host = AppStart.Host.launch(null);
        // Center on the first focus opens Iron Tide's details; after BACK, one step down and
        // center opens the Free to Watch section.
        host.step("DPAD_CENTER");
        assertTrue(main(host) instanceof SectionDetailsFragment);
        assertTrue(host.text(), host.text().startsWith("Iron Tide\n"));
        host.step("BACK");
        host.step("DPAD_DOWN");
        host.step("DPAD_CENTER");
        assertTrue(main(host) instanceof SectionFragment);
        assertTrue(host.text(), host.text().startsWith("Free to Watch\n"));
        // launch builds a deep-link payload, so each path opens its page with no navigation steps.
        host = launch("movies/all");
        assertTrue(main(host) instanceof GridFragment);
        assertTrue(host.text(), host.text().startsWith("All Movies\n"));
        host = launch("play/news24");
        assertTrue(host.top() instanceof PlayerActivity);
    }

    @Test
    public void aPathTheCatalogueLacksShowsErrorAndRetryTriesAgain() {
        AppStart.Host host = launch("nowhere");
        Fragment error = main(host);
        assertTrue(error instanceof ErrorFragment);
        // The whole text is compared, so the error screen must show exactly these two lines.
        assertEquals("Something went wrong\nTry again\n", host.text());
        host.step("click:action_try_again");
        assertTrue(main(host) instanceof ErrorFragment);
        // assertNotSame shows retry built a new ErrorFragment, because the path still fails on the
        // second try.
        assertNotSame(error, main(host));
    }

    @Test
    public void viewAllPagesThroughTheSection() {
        AppStart.Host host = AppStart.Host.launch(null);
        steps(host, "DPAD_DOWN", 2);
        steps(host, "DPAD_RIGHT", 5);
        host.step("DPAD_CENTER");
        assertTrue(main(host) instanceof GridFragment);
        // Summer of Kites is expected to show in the grid only after moving two rows down.
        steps(host, "DPAD_DOWN", 2);
        assertTrue(host.text(), host.text().contains("Summer of Kites"));
    }

    @Test
    public void favouritesForTheSignedInUserAndSignInPanelForAGuest() {
        AppStart.Host host = launch("favourites");
        // A guest gets a sign-in panel with Sign In and Sign Up in place of the list.
        assertTrue(host.text(), host.text().startsWith("Please Sign In/Sign Up to view 'Favouries'\nSign In\nSign Up"));
        // signIn goes through the SDK, so a fresh launch is needed before the home menu reflects
        // the signed-in user.
        signIn();
        host = AppStart.Host.launch(null);
        host.step("DPAD_DOWN");
        // When signed in, the seventh entry of the row is Favourites; for a guest the same
        // position shows no text.
        steps(host, "DPAD_RIGHT", 6);
        assertEquals("Favourites", focusedText(host));
        host.step("DPAD_CENTER");
        assertEquals("Favourites\nThe Long Road\nDrama | 2019\nfavourites\n", host.text());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void movieDetailsShowOverviewReadMoreButtonsAndRelatedRows() {
        AppStart.Host host = launch("movie/summer-of-kites");
        String text = host.text();
        assertTrue(text, text.startsWith("Summer of Kites\n2018\nU\n1h 35m\nA girl and her grandfather"));
        // The overview is cut short and ends with a Read more link ahead of the buttons and the
        // related rows.
        assertTrue(text, text.contains(" ...Read more\nWatch Now\nAdd to Favourites\nMore Like This\nThe Long Road"));
        host.step("click:movie_description");
        // Clicking the description opens a dialog holding the full overview, up to its last
        // sentence.
        assertTrue(dialogText(host), dialogText(host).contains("the kite he lost as a boy."));
        host.screenshot("read-more");
    }

    @Test
    public void showTabsAndPartnerPagesOpenTheirDetailsScreens() {
        AppStart.Host host = launch("tvshow/city-lights");
        assertTrue(main(host) instanceof DetailsFragment);
        assertTrue(host.text(), host.text().contains("Season 1\nSeason 2\nArrival\n"));
        // One step down from the first focus lands on the Season 2 tab, and center swaps the
        // episode list.
        host.step("DPAD_DOWN");
        assertEquals("Season 2", focusedText(host));
        host.step("DPAD_CENTER");
        assertTrue(host.text(), host.text().contains("New Tenants") && !host.text().contains("Arrival"));
        // A channel path opens a paged fragment and a network path opens a partner details page.
        host = launch("channel/news24");
        assertTrue(main(host) instanceof ViewPagerFragment);
        assertTrue(host.text(), host.text().contains("On Now\nProgrammes\n"));
        host = launch("network/starlight");
        assertTrue(main(host) instanceof PartnerDetailsFragment);
        assertTrue(host.text(), host.text().contains("Starlight Movies\nThe Long Road"));
    }

    /**
     * A show whose first data row is no content row, whose first season's page holds one episode,
     * the first with a tag, and whose second season's cards come only with the tab's request.
     */
    @Test
    public void showWithALeadingOtherRowPagesEpisodesAndOpensTheOneShownAfterATabSwitch() throws Exception {
        // Gson's getAsJsonObject returns the stored member, so every change below lands in catalog
        // itself.
        JsonObject catalog = AppStart.catalogue();
        JsonObject show = catalog.getAsJsonObject("pages").getAsJsonObject("tvshow/city-lights");
        // A new dataRows array with a button row first and the original rows after it, so the
        // content rows no longer start at index 0.
        JsonArray rows = new JsonArray();
        rows.add(new JsonParser().parse("{\"rowDataType\": \"button\", \"elements\": []}"));
        rows.addAll(show.getAsJsonObject("content").getAsJsonArray("dataRows"));
        show.getAsJsonObject("content").add("dataRows", rows);
        // Sections are picked by position: the size goes on the first season's section and the
        // lazy flag on the second's.
        show.getAsJsonArray("sections").get(0).getAsJsonObject().addProperty("size", 1);
        show.getAsJsonArray("sections").get(1).getAsJsonObject().addProperty("lazy", true);
        // Card e1 gets one tag marker, expected as NEW just before Arrival and gone after the
        // switch to season 2.
        catalog.getAsJsonObject("cards").getAsJsonObject("e1").getAsJsonObject("display")
                .add("markers", new JsonParser().parse("[{\"markerType\": \"tag\", \"value\": \"NEW\", \"bgColor\": \"E53935\"}]"));
        AppStart.onCatalogue(catalog, () -> {
            AppStart.Host host = launch("tvshow/city-lights");
            assertTrue(host.text(), host.text().contains("City Lights\n2020\n") && host.text().contains("NEW\nArrival\n"));
            // This focus path has to end on Blackout, the third episode of season 1, although the
            // first season's page holds one episode.
            for (String key : new String[]{"DPAD_DOWN", "DPAD_LEFT", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT"}) {
                host.step(key);
            }
            assertEquals("Blackout\nSeason 1, Episode 3", focusedText(host));
            // UP returns to the tab row and CENTER switches to season 2, whose cards come only
            // with that tab's request.
            host.step("DPAD_UP");
            host.step("DPAD_CENTER");
            assertTrue(host.text(), host.text().contains("\nNew Tenants\n") && !host.text().contains("NEW"));
            host.step("DPAD_DOWN");
            host.step("DPAD_CENTER");
            // The player intent's URI must name the season 2 episode, so the opened card is the
            // one shown after the switch.
            assertTrue(host.top() instanceof PlayerActivity && host.top().getIntent().toUri(0).contains("city-lights-s2e1"));
        });
    }

    @Test
    public void favouriteButtonAddsAndRemovesAndAsksAGuestToSignIn() {
        AppStart.Host host = launch("movie/northern-lights");
        button(host, "Add to Favourites").performClick();
        // As a guest the button opens a sign-in dialog instead of changing favourites.
        host.settle();
        assertTrue(dialogText(host), dialogText(host).contains("Sign In\nSign Up"));
        signIn();
        host = launch("movie/northern-lights");
        button(host, "Add to Favourites").performClick();
        host.settle();
        assertTrue(host.text(), host.text().contains("Remove from Favourites"));
        // favourites() returns the JSON text of the stored list, so contains checks the page path
        // as a substring.
        assertTrue(favourites().contains("movie/northern-lights"));
        button(host, "Remove from Favourites").performClick();
        host.settle();
        assertTrue(!favourites().contains("movie/northern-lights") && host.text().contains("Add to Favourites"));
    }

    @Test
    public void searchKeysShowSuggestionsAndResultsThatOpenTheirPage() {
        AppStart.Host host = AppStart.Host.launch(null);
        host.step("click:search_icon");
        assertTrue(main(host) instanceof SearchFragment);
        // Each letter is a click on the on-screen key with that label, with one settle after all
        // three.
        press(host, "k", "i", "t");
        assertTrue(host.text(), host.text().startsWith("kit\n") && host.text().contains("\nSummer of Kites\n1 results for 'kit'\nSummer of Kites\n"));
        // Index 1 skips the first shown view reading Summer of Kites, which the text above lists
        // ahead of the results line.
        View card = button(host, "Summer of Kites", 1);
        while (!card.isClickable()) {
            card = (View) card.getParent();
        }
        card.performClick();
        host.settle();
        assertTrue(main(host) instanceof SectionDetailsFragment);
        host.step("BACK");
        // After BACK the query is still kit, so pressing z searches kitz.
        press(host, "z");
        assertTrue(host.text(), host.text().contains("Your search 'kitz' did not match any results"));
        host.step("BACK");
        // Reopening search starts with an empty query, so s alone is searched.
        host.step("click:search_icon");
        press(host, "s");
        assertTrue(host.text(), host.text().contains(" results for 's'\n") && host.text().contains("\nPREMIUM\n") && host.text().contains("\nLIVE\n"));
        View suggestion = ((ViewGroup) host.top().findViewById(R.id.search_suggestion_view)).getChildAt(0);
        // The first suggestion view must have been laid out with a positive height.
        assertTrue(String.valueOf(suggestion), suggestion.getHeight() > 0);
    }

    /**
     * Clicks the first shown view labelled with each key in order, then settles once after all of
     * them.
     */
    private static void press(AppStart.Host host, String... keys) {
        for (String key : keys) {
            button(host, key, 0).performClick();
        }
        host.settle();
    }

    /**
     * Wraps the path in a payload whose action_data value is itself JSON text: for movies/all that
     * value is {"path":"movies/all"}. The path is inserted as it stands, so it must hold no quote
     * or backslash.
     */
    private static AppStart.Host launch(String path) {
        return AppStart.Host.launch("{\"action_data\":\"{\\\"path\\\":\\\"" + path + "\\\"}\"}");
    }

    private static void steps(AppStart.Host host, String key, int times) {
        for (int i = 0; i < times; i++) {
            host.step(key);
        }
    }

    /**
     * The top activity must be a FragmentActivity; the result is null when
     * R.id.main_browse_fragment holds no fragment.
     */
    private static Fragment main(AppStart.Host host) {
        return ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
    }

    private static String focusedText(AppStart.Host host) {
        // Joins the shown, non-empty texts under the focused view and trims them; with no focused
        // view text gets null and the result is empty.
        return text(host.top().getWindow().getDecorView().findFocus(), new StringBuilder()).toString().trim();
    }

    private static String dialogText(AppStart.Host host) {
        StringBuilder text = new StringBuilder();
        // Gathers text from every DialogFragment whose dialog exists, in the fragment manager's
        // order, and gives an empty string when none does.
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                text(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), text);
            }
        }
        return text.toString();
    }

    private static StringBuilder text(View view, StringBuilder text) {
        // Pre-order: a shown TextView with text adds it and a newline before its children. isShown
        // also checks the ancestors, so a hidden subtree adds nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text(((ViewGroup) view).getChildAt(i), text);
        }
        return text;
    }

    private static View button(AppStart.Host host, String label) {
        return button(host, label, 0);
    }

    /** The index-th visible view showing exactly this text. */
    private static View button(AppStart.Host host, String label, int index) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any case-insensitive substring, so the exact equals check
        // below filters the matches.
        host.top().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // index is decremented only for exact shown matches: with index 1 the first match
            // drops it to 0 and is skipped, and the second is returned.
            if (view.isShown() && ((TextView) view).getText().toString().equals(label) && index-- == 0) {
                return view;
            }
        }
        // Fails the test with the missing label in the message.
        throw new AssertionError("no " + label);
    }

    private static void signIn() {
        OttSDK.getInstance().getUserManager().doForceLogin("viewer@example.com", "secret123", false, true, new UserManager.UserCallback<User>() {
            public void onSuccess(User user) {
            }

            public void onFailure(Error error) {
                throw new AssertionError(error.getMessage());
            }
        });
    }

    private static String favourites() {
        // The signed-in user's favourites array in Store, as JSON text.
        return com.yupptv.ottsdk.utils.Store.user().get("favourites").toString();
    }
}
