package com.evvatec.tvapp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in one SharedPreferences file. A string that was never set (or was
 * set to null) reads as "", so callers can chain on the result.
 */
public class PreferenceUtils {
    private static final String PREFERENCES_NAME = "ott_app_preferences";
    private static final String KEY_MOBILE_NUMBER_FROM_HEADER = "mobile_number_from_header";
    private final SharedPreferences mPreferences;

    private PreferenceUtils(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceUtils instance(Context context) {
        return new PreferenceUtils(context);
    }

    public boolean getBooleanPreference(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void setBooleanPreference(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public String getStringPreference(String key) {
        return mPreferences.getString(key, "");
    }

    public void setStringPreference(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /** Unset reads as 1, English's row in display_language_menu (0 is French). */
    public int getIntLanguagePreference(String key) {
        return mPreferences.getInt(key, 1);
    }

    public void setIntLanguagePreference(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public boolean getIsAppUpdateAvailable(String key) {
        return getBooleanPreference(key);
    }

    public void setIsAppUpdateAvailable(String key, boolean value) {
        setBooleanPreference(key, value);
    }

    public String getMobileNumberFromHeader() {
        return getStringPreference(KEY_MOBILE_NUMBER_FROM_HEADER);
    }

    public void setMobileNumberFromHeader(String mobileNumber) {
        setStringPreference(KEY_MOBILE_NUMBER_FROM_HEADER, mobileNumber);
    }
}
