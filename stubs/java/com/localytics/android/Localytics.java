// Stand-in for an event-analytics SDK: logs the events and attributes it is given.
package com.localytics.android;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public class Localytics {
    private static final String TAG = "EventTags";

    public enum ProfileScope { APPLICATION }

    public static void autoIntegrate(Application application) {
        Log.d(TAG, "autoIntegrate " + application);
    }

    public static void setLoggingEnabled(boolean enabled) {
        Log.d(TAG, "setLoggingEnabled " + enabled);
    }

    public static void tagEvent(String event) {
        // Only logged here, where the real library stores the event for upload.
        Log.d(TAG, "tagEvent " + event);
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
        Log.d(TAG, "tagEvent " + event + " " + attributes);
    }

    public static void setProfileAttribute(String name, String value, ProfileScope scope) {
        Log.d(TAG, "setProfileAttribute " + name + "=" + value + " " + scope);
    }
}
