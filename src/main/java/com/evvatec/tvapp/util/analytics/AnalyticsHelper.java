/*
 * A lazily created singleton that turns menu selections and sign-in or sign-up clicks into named
 * Firebase Analytics events. Each event carries a Bundle from getAttributes: the country and user
 * id read from the OttSDK preference manager, a city that is always unavailable, and a coarse
 * time-of-day label. initAnalytics must run before logging. It sets the enable flag to false and
 * turns collection off, and logEvent sends only while that flag is true. Exceptions while building
 * or sending events are caught and printed, not passed on.
 */
package com.evvatec.tvapp.util.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evvatec.tvapp.enums.ScreenType;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.managers.Preferences.PreferenceManager;
import com.yupptv.ottsdk.model.Menu;

import java.util.Calendar;

public class AnalyticsHelper {

	private static AnalyticsHelper mAnalyticsHelper;
	/**
	 * Gates logEvent; mFirebaseAnalytics is assigned only when this is true and otherwise stays
	 * null.
	 */
	private boolean mEnableFirebaseAnalytics = false;
	private FirebaseAnalytics mFirebaseAnalytics;

	private static final String EVENT_SIGNUP_CLICK = "Sign_up_Clicks";
	private static final String EVENT_SIGNUP_SUCCESS = "Sign_up_Success";
	private static final String EVENT_SIGNUP_FAILURE = "Sign_up_Failure";
	private static final String EVENT_SIGNIN_CLICK = "Sign_in_Clicks";
	private static final String EVENT_SIGNIN_SUCCESS = "Sign_in_Success";
	private static final String EVENT_SIGNIN_FAILURE = "Sign_in_Failure";
	private static final String EVENT_TV_MENU = "TV_Menu";
	private static final String EVENT_MOVIES_MENU = "Movies_Menu";
	private static final String EVENT_VIDEOS_MENU = "Videos_Menu";
	private static final String EVENT_PACKAGES_MENU = "Package_Menu";
	private static final String EVENT_MY_LIBRARY_MENU = "My_Library_Menu";
	private static final String EVENT_FAVOURITES_MENU = "Favourites_Menu";
	private static final String EVENT_SETTINGS_MENU = "Settings_Menu";

	/**
	 * Bundle keys used in every event's attributes.
	 */
	private final String ATR_COUNTRY = "Country";
	private final String ATR_CITY = "City";
	private final String ATR_USER_ID = "User_ID";
	private final String ATR_SOURCE = "Source";
	private final String ATR_TIMESTAMP = "Timestamp";
	private final String ATR_USER_TYPE = "User_Type";
	private final String NOT_AVAILABLE = "Not Available";

	/**
	 * The first call creates the instance, with no synchronisation.
	 */
	public static AnalyticsHelper getInstance() {
		if (mAnalyticsHelper == null) {
			mAnalyticsHelper = new AnalyticsHelper();
		}
		return mAnalyticsHelper;
	}

	public void initAnalytics(Context context) {

		// TODO enable then firebase analytics is enabled
		mEnableFirebaseAnalytics = false;

		// The flag was just set to false, so the else branch runs and collection is switched off.
		if (mEnableFirebaseAnalytics) {
			FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		} else {
			FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false);
		}
	}

	private void logEvent(String eventName, Bundle params) {

		if (mEnableFirebaseAnalytics) {
			if (params != null) {
				mFirebaseAnalytics.logEvent(eventName, params);
				mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
			} else {
				mFirebaseAnalytics.logEvent(eventName, null);
			}
		}
	}


	public void logMenuEvents(Menu menuItem) {

		try {
			String displayText = menuItem.getDisplayText();
			// Labels are matched case-insensitively; any other label logs nothing, and a null menu
			// or label throws into the catch below.
			if (displayText.equalsIgnoreCase("TV")) {

				logEvent(EVENT_TV_MENU, getAttributes());

			} else if (displayText.equalsIgnoreCase("Movies")) {

				logEvent(EVENT_MOVIES_MENU, getAttributes());

			} else if (displayText.equalsIgnoreCase("Videos")) {

				logEvent(EVENT_VIDEOS_MENU, getAttributes());

			} else if (displayText.equalsIgnoreCase("Packages")) {

				logEvent(EVENT_PACKAGES_MENU, getAttributes());

			} else if (displayText.equalsIgnoreCase("My Library")) {

				logEvent(EVENT_MY_LIBRARY_MENU, getAttributes());

			} else if (displayText.equalsIgnoreCase("Favourites")) {

				logEvent(EVENT_FAVOURITES_MENU, getAttributes());

			} else if (displayText.equalsIgnoreCase("Settings")) {

				logEvent(EVENT_SETTINGS_MENU, getAttributes());

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logAnalyticsEvents(ScreenType screenType, String source) {

		Bundle params;
		try {
			switch (screenType) {
			case SIGNIN_BUTTON:

				params = new Bundle();
				params.putAll(getAttributes());
				// Click events keep country, city and timestamp but drop the user id, then add the
				// caller's source and a fixed user type.
				params.remove(ATR_USER_ID);
				params.putString(ATR_SOURCE, source);
				params.putString(ATR_USER_TYPE, "Evvatec");
				logEvent(EVENT_SIGNIN_CLICK, params);

				break;
			case SIGNUP_BUTTON:

				params = new Bundle();
				params.putAll(getAttributes());
				params.remove(ATR_USER_ID);
				params.putString(ATR_SOURCE, source);
				params.putString(ATR_USER_TYPE, "Evvatec");
				logEvent(EVENT_SIGNUP_CLICK, params);

				break;
			// Other screen types log nothing.
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Bundle getAttributes() {

		Bundle params = new Bundle();

		String country = NOT_AVAILABLE, userId = NOT_AVAILABLE;
		PreferenceManager pref = OttSDK.getInstance().getPreferenceManager();

		// Each lookup has its own catch, so one failure keeps "Not Available" for that value only,
		// and the other value is still read.
		try {
			country = pref.getLocationCountryName();
		} catch (Exception e) {

		}
		try {
			userId = String.valueOf(pref.getLoggedUser().getUserId());
		} catch (Exception e) {

		}

		params.putString(ATR_COUNTRY, country);
		params.putString(ATR_CITY, NOT_AVAILABLE);
		params.putString(ATR_USER_ID, userId);
		params.putString(ATR_TIMESTAMP, getTimeStamp());

		return params;
	}

	private String getTimeStamp() {

		long when = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(when);
		// Hours in the device's time zone fall into buckets: 0–4 Mid Night, 5–8 Early Morning,
		// 9–12 Morning, 13–16 Afternoon, 17–20 Evening, 21–23 Night. At 14:30 the hour is 14, so
		// the label is Afternoon.
		int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);

		if (hourOfDay >= 0 && hourOfDay <= 4) {
			return "Mid Night";
		} else if (hourOfDay > 4 && hourOfDay <= 8) {
			return "Early Morning";
		} else if (hourOfDay > 8 && hourOfDay <= 12) {
			return "Morning";
		} else if (hourOfDay > 12 && hourOfDay <= 16) {
			return "Afternoon";
		} else if (hourOfDay > 16 && hourOfDay <= 20) {
			return "Evening";
		} else {
			return "Night";
		}
	}

	/**
	 * The void return type makes this an ordinary method, not a constructor, so getInstance uses
	 * the implicit default constructor.
	 */
	private void AnalyticsHelper() {
	}

}
