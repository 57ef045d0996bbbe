// Stand-in for an event-analytics and user-profile SDK: logs the events and profiles it is given.
package com.clevertap.android.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CleverTapAPI {
    private static final String TAG = "UserEvents";
    private static CleverTapAPI sInstance;

    public static synchronized CleverTapAPI getDefaultInstance(Context context) {
        if (sInstance == null) sInstance = new CleverTapAPI();
        return sInstance;
    }

    /**
     * Only logs the event; the real SDK queues it for upload.
     */
    public void pushEvent(String event) {
        Log.d(TAG, "pushEvent " + event);
    }

    public void pushEvent(String event, Map<String, Object> properties) {
        Log.d(TAG, "pushEvent " + event + " " + properties);
    }

    public void onUserLogin(Map<String, Object> profile) {
        Log.d(TAG, "onUserLogin " + profile);
    }
}
