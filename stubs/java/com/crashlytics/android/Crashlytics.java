// Stand-in for the crash-reporting kit: logs the keys it is given.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void setString(String key, String value) {
        Log.d("CrashReport", "setString " + key + "=" + value);
    }
}
