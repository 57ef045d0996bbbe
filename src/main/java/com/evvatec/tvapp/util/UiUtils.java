package com.evvatec.tvapp.util;

import android.app.Activity;
import androidx.core.content.ContextCompat;

import com.evvatec.tvapp.R;
import com.yupptv.keyboard.KeyboardHelper;

/**
 * UI-wide switches and builders shared by the screens.
 */
public class UiUtils {
    /**
     * Whether the player requests the pre-roll ads of a stream's ad URL.
     */
    public static boolean showPlayerAds = true;

    /**
     * The build type the SDK starts the tenant with.
     */
    public static String getTenantBuildType() {
        return Constants.IS_PRODUCTION ? "production" : "staging";
    }

    /**
     * The on-screen keyboard in the app's colours: white keys text on a dark key, inverted on the
     * focused key.
     */
    public static KeyboardHelper getKeyBoardHelperWithCustomKeyBoardColors(Activity activity, KeyboardHelper.OnKeyClickListener listener) {
        return new KeyboardHelper(activity, listener,
                ContextCompat.getColor(activity, R.color.white), ContextCompat.getColor(activity, R.color.black),
                ContextCompat.getColor(activity, R.color.us_black_35), ContextCompat.getColor(activity, R.color.white));
    }
}
