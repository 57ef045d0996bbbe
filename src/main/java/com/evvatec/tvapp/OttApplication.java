/*
 * Runs once per process before any screen starts. It sets the Calligraphy default font for wrapped
 * contexts, starts both analytics helpers and builds the user-agent string that every HTTP data
 * source made here sends. It also holds one static Bundle shared by all callers, and setBundleData
 * replaces the whole object instead of merging into it. The locale helpers change the JVM default
 * locale and the resources of the given context and of the application. onCreate must run before
 * buildHttpDataSourceFactory, because the user agent stays null until then.
 */
package com.evvatec.tvapp;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import com.evvatec.tvapp.util.AnalyticsUtils;
import com.evvatec.tvapp.util.Constants;
import com.evvatec.tvapp.util.analytics.AnalyticsHelper;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The app's Application: sets the default font and starts analytics, switches the UI locale,
 * keeps a process-wide Bundle for screens opened without one, and builds the player's data
 * sources.
 */
public class OttApplication extends Application {
    /**
     * Never null: it starts empty, and setBundleData turns a null argument into a fresh empty
     * Bundle, so readers need no null check.
     */
    private static Bundle sBundleData = new Bundle();
    private String mUserAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Example: Android release 9 gives "<package> (Linux;Android 9)". It is built once and
        // reused by every HTTP factory.
        mUserAgent = getPackageName() + " (Linux;Android " + Build.VERSION.RELEASE + ")";
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.lato_regular))
                .build());
        AnalyticsUtils.getInstance().init(this, true, Constants.CLEVER_TAP_SDK);
        AnalyticsHelper.getInstance().initAnalytics(this);
    }

    public static Bundle getBundleData() {
        return sBundleData;
    }

    public static void setBundleData(Bundle bundle) {
        sBundleData = bundle == null ? new Bundle() : bundle;
    }

    public static void setLocaleEnglish(Context context) {
        setLocale(context, Locale.ENGLISH);
    }

    public static void setLocaleFrench(Context context) {
        setLocale(context, Locale.FRENCH);
    }

    public static void setLocalePortugueseBrazil(Context context) {
        setLocale(context, new Locale("pt", "BR"));
    }

    // Updates the resources of both the given context and the application, so screens opened
    // afterwards load their strings in the new language.
    private static void setLocale(Context context, Locale locale) {
        // A null context changes nothing, not even the default locale.
        if (context == null) return;
        Locale.setDefault(locale);
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            // Copies the current configuration so only the locale differs. updateConfiguration
            // then applies the copy to these resources in place.
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    // No extension renderers are bundled with this build.
    public static boolean useExtensionRenderers() {
        return false;
    }

    /**
     * Wraps the HTTP factory so non-HTTP URIs such as local files and assets can also be opened.
     * The same listener receives transfers from both layers.
     */
    public DataSource.Factory buildDataSourceFactory(TransferListener<? super DataSource> listener) {
        return new DefaultDataSourceFactory(this, listener, buildHttpDataSourceFactory(listener));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(TransferListener<? super DataSource> listener) {
        return new DefaultHttpDataSourceFactory(mUserAgent, listener);
    }
}
