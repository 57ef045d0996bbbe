/*
 * Static helpers with no shared state: converting dp to pixels, checking email syntax, finding a
 * country in a list sorted by name, mapping a DRM scheme name to its UUID, showing a one-button
 * coach tooltip, and checking for an active network. Both country lookups expect the list sorted
 * by name, case-insensitively, and differ in what they return on a miss. The only lasting side
 * effect is the preference written when the coach tooltip is shown.
 */
package com.evvatec.tvapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.fragment.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.evvatec.tvapp.R;
import com.yupptv.ottsdk.model.Country;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                    "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*" +
                    "(\\.[A-Za-z]{2,})$";

    private Utils() {
        // prevent instantiation
    }

    public static int convertDpToPixel(Context context, int dp) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Math.round already yields a whole number, so the float holds no fraction; density 1.5
        // and dp 3 give 4.5, rounded to 5.
        float px = Math.round(dp * displayMetrics.density);
        return (int) px;
    }

    public static boolean validateEmail(String email) {

        // The whole string must match with nothing trimmed, so surrounding spaces fail.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * @param countryList input List
     * @param countryName input country name string
     * @param countryCode input country code string
     * @return matching countryObject index
     */
    public static int getCountryObjectIndex(List<Country> countryList, String countryName, String countryCode) {
        boolean findRef = false;
        // forward and backward bound the index window and current starts at its midpoint; with 10
        // entries they are 0, 10 and 5.
        int forward = 0;
        int current = countryList.size() / 2;
        int backward = countryList.size();

        do {

            // An empty list throws here, since current is 0.
            Country jsonObject = countryList.get(current);

            // A code match returns at once, whatever the name comparison would have said.
            if (jsonObject.getCode().equalsIgnoreCase(countryCode)) {
                return current;
            } else {

                // Names steer the bisection: if entry 5 sorts after countryName, backward becomes
                // 5 and current becomes (5+0)/2 = 2.
                if (jsonObject.getName().compareToIgnoreCase(countryName) > 0) {
                    backward = current;
                    current = (current + forward) / 2;
                } else if (jsonObject.getName().compareToIgnoreCase(countryName) < 0) {
                    forward = current;
                    current = (current + backward) / 2;
                } else {
                    // An equal name ends the loop and returns this index even though the code
                    // differed.
                    findRef = true;
                }
            }

        } while (current != forward && current != backward && !findRef);

        // If the window closes onto a bound without a match, the index reached there is returned,
        // not a not-found marker.
        return current;
    }


    /**
     * @param countryList input List
     * @param countryName input country name string
     * @param countryCode input country code string
     * @return matching countryObject index, or 0 if no name matches
     */
    public static int getCountryObjectIndex2(List<Country> countryList, String countryName, String countryCode) {

        int arrLen = countryList.size();
        int first = 0;
        int last = arrLen - 1;

        while (first <= last) {
            // Adding half the span to first keeps the sum within int range; with 7 entries the
            // first probe is 3.
            int mid = (last - first) / 2 + first;         // leftmost mid
            Country middle = countryList.get(mid);
            int compare = countryName.compareToIgnoreCase(middle.getName());              // positive if countryName sorts after middle
            if (compare == 0) {                              // countryName matches middle Object
                return mid;
            } else if (compare > 0) {
                first = mid + 1;                // look in second half
            } else {
                last = mid - 1;                 // look in first half
            }
        }
        // A miss returns 0, the same as a hit on the first entry.
        return 0;
    }

    public static UUID getDrmUuid(String typeString) throws ParserException {

        // The two named schemes match in any case; a null typeString throws before the switch.
        switch (typeString.toLowerCase()) {
            case "widevine":
                return C.WIDEVINE_UUID;
            case "playready":
                return C.PLAYREADY_UUID;
            default:
                try {
                    // Anything else must be a UUID in standard string form; UUID.fromString's
                    // failure is rethrown as ParserException.
                    return UUID.fromString(typeString);
                } catch (RuntimeException e) {
                    throw new ParserException("Unsupported drm type: " + typeString);
                }
        }
    }

    public static void showGuidePopup(final FragmentActivity activity, final View anchorView, final int tooltipGravity, final int toolTipResource, final View.OnClickListener actionCoachOnClickListener) {

        // No touch dismisses the tooltip, so the action_coach click handler below is what closes
        // it.
        final SimpleTooltip tooltip = new SimpleTooltip.Builder(activity)
                .anchorView(anchorView)
                .gravity(tooltipGravity)
                .showArrow(false)
                .transparentOverlay(false)
                .animated(false)
                .dismissOnOutsideTouch(false)
                .dismissOnInsideTouch(false)
                .animationDuration(2000)
                .contentView(toolTipResource, 0, R.id.action_coach)
                .onDismissListener(new SimpleTooltip.OnDismissListener() {
                    @Override
                    public void onDismiss(SimpleTooltip tooltip) {

                    }
                })
                .build();

        // Focus goes to the action view so key presses reach its click handler directly.
        tooltip.findViewById(R.id.action_coach).requestFocus();
        tooltip.findViewById(R.id.action_coach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionCoachOnClickListener != null) {
                    actionCoachOnClickListener.onClick(v);
                }
                tooltip.dismiss();
            }
        });

        tooltip.show();

        // The skip flag is stored as soon as the tooltip is shown, not when it is dismissed.
        PreferenceUtils.instance(activity).setBooleanPreference("pref_key_skip_coach_screen", true);
    }

    public static boolean checkForInternet(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // This only checks that an active network exists, not that it is connected.
            return activeNetwork != null; // an active network exists
        } else {
            return false;
        }
    }

}
