package com.evvatec.tvapp.util;

import android.util.Log;

/**
 * The app's log: writes to android.util.Log only while Constants.PRINT_LOGS is on.
 */
public class OttCLog {

    public static void d(String tag, String message) {
        if (Constants.PRINT_LOGS) Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        if (Constants.PRINT_LOGS) Log.e(tag, String.valueOf(message));
    }
}
