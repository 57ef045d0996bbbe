// Stands in for the client SDK's entry point (the real SDK is not available): works on a local catalogue.
package com.yupptv.ottsdk;

import android.content.Context;
import android.util.Log;

import com.yupptv.ottsdk.enums.Device;
import com.yupptv.ottsdk.managers.Application.AppManager;
import com.yupptv.ottsdk.managers.MediaCatalog.MediaCatalogManager;
import com.yupptv.ottsdk.managers.Payment.PaymentManager;
import com.yupptv.ottsdk.managers.Preferences.PreferenceManager;
import com.yupptv.ottsdk.managers.User.UserManager;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.utils.Store;

import java.util.UUID;

public class OttSDK {
    public static OttSDK sInstance;
    private static boolean sLogEnabled;
    private final AppManager mAppManager = new AppManager();
    private final MediaCatalogManager mMediaManager = new MediaCatalogManager();
    private final UserManager mUserManager = new UserManager();
    private final PaymentManager mPaymentManager = new PaymentManager();
    private final PreferenceManager mPreferenceManager = new PreferenceManager();

    public interface OttSDKCallback<T> {
        void onSuccess(T response);

        void onFailure(Error error);

        void onProgressChanged(double progress);
    }

    public static OttSDK getInstance() {
        return sInstance;
    }

    /** Loads the catalogue and opens a session; answers later on the main looper. */
    public static void init(Context ctx, Device device, String tenantBuildType, OttSDKCallback<String> cb) {
        Error error = Store.load(ctx);
        if (error == null && Store.offline()) error = Store.err(1, "No internet connection");
        if (error != null) {
            final Error e = error;
            Store.post(() -> cb.onFailure(e));
            return;
        }
        final String session = UUID.randomUUID().toString();
        Store.prefs().edit().putString("session", session).apply();
        if (sLogEnabled) Log.d("OttSDK", "init " + device + " session " + session);
        Store.post(() -> {
            sInstance = new OttSDK();
            cb.onSuccess(session);
        });
    }

    /** Restores the SDK from the saved session, or null when there is none. */
    public static OttSDK getNewInstance(Context ctx, Device device) {
        if (Store.load(ctx) != null || !Store.prefs().contains("session")) return null;
        sInstance = new OttSDK();
        return sInstance;
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public AppManager getApplicationManager() {
        return mAppManager;
    }

    public MediaCatalogManager getMediaManager() {
        return mMediaManager;
    }

    public UserManager getUserManager() {
        return mUserManager;
    }

    public PaymentManager getPaymentManager() {
        return mPaymentManager;
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }
}
