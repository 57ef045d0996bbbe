/*
 * Sends app analytics events to Localytics and CleverTap through one lazily created shared
 * instance, whose init call switches each service on. Public tracking methods build an event name,
 * often a page prefix joined to an action by '>'. They collect attributes with getAttributes,
 * which always adds the device platform plus the source and details taken from a Banner or User.
 * The two-argument trackEvent tags Localytics with that map and pushes CleverTap a copy with
 * blanks replaced by Not_Available; the one-argument form reaches Localytics only. The attribute
 * and property maps are instance fields, reused and cleared on every call.
 */
package com.evvatec.tvapp.util;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;
import com.localytics.android.Localytics;
import com.evvatec.tvapp.OttApplication;
import com.evvatec.tvapp.enums.ScreenType;
import com.evvatec.tvapp.ui.widget.helper.HeaderItem;
import com.yupptv.ottsdk.OttSDK;
import com.yupptv.ottsdk.enums.Device;
import com.yupptv.ottsdk.model.Banner;
import com.yupptv.ottsdk.model.Card;
import com.yupptv.ottsdk.model.Menu;
import com.yupptv.ottsdk.model.User;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds the event and attribute name strings used by screens and by the tracking methods; the
 * static helpers at the end reach the shared instance through getInstance.
 */
public class AnalyticsUtils {


    /**
     * Event names for page views; these and the other public non-final strings can be reassigned
     * by any caller, which changes every later event that reads them.
     */
    public static String EVENT_PAGE_HOME = "Home_Page";
    public static String EVENT_PAGE_HAMBURGER = "Hamburger_Page";
    /**
     * Attribute keys and the filler value used inside this class; ATTRIBUTE_VALUE_DEFAULT stands
     * in for a missing or empty value, so a blank shows up in reports as Not_Available rather than
     * as a dropped key.
     */
    private static final String ATTRIBUTE_TV_SHOW_ID = "TV Show ID";
    private static final String ATTRIBUTE_TV_SHOW_NAME = "TV Show Name";
    private static final String ATTRIBUTE_MOVIE_ID = "Movie ID";
    private static final String ATTRIBUTE_SHOW_ID = "Show ID";
    private static final String ATTRIBUTE_SHOW_NAME = "Show Name";
    private static final String ATTRIBUTE_CHANNEL_ID = "Channel ID";
    private static final String ATTRIBUTE_CHANNEL_NAME = "Channel Name";
    private static final String ATTRIBUTE_EPISODE_ID = "Episode ID";
    private static final String ATTRIBUTE_EPISODE_NAME = "Episode Name";
    private static final String ATTRIBUTE_BANNER_ID = "Banner ID";
    private static final String ATTRIBUTE_BANNER_NAME = "Banner Name";
    private static final String ATTRIBUTE_CITY = "City";
    private static final String ATTRIBUTE_PLATFORM = "Platform";
    private static final String ATTRIBUTE_VALUE_DEFAULT = "Not_Available";

    /**
     * Keys that trackPlayerErrorEvents adds to describe a playback failure.
     */
    private static final String ATTRIBUTE_PLAYER_NAME = "Player Name";
    private static final String ATTRIBUTE_PLAYER_ERROR_DATA_SPEC = "Data Spec";
    private static final String ATTRIBUTE_PLAYER_STREAM_URL = "Stream URL";
    private static final String ATTRIBUTE_PLAYER_ERROR_MESSAGE = "Error Message";

    /**
     * Public keys and values that callers put into their own attribute maps before calling
     * trackAnalyticsEvent; User_Type and Reason are filled by getUserTypeAttribute.
     */
    public static final String ATTRIBUTE_VALUE_OPERATOR = "Evvatec";
    public static final String ATTRIBUTE_VALUE_NON_OPERATOR = "Non_Evvatec";
    public static final String ATTRIBUTE_CONTENT_TYPE = "Content_Type";
    public static final String ATTRIBUTE_CONTENT_NAME = "Content_Name";
    public static final String ATTRIBUTE_PAY_TYPE = "Pay_Type";
    public static final String ATTRIBUTE_USER_TYPE = "User_Type";
    public static final String ATTRIBUTE_REASON = "Reason";
    public static final String ATTRIBUTE_DESTINATION = "Destination";
    public static final String VIEW_ALL = "View_All";
    public static final String ATTRIBUTE_VIEW_ALL = "View_All";
    public static final String NOT_AVAILABLE = "Not_Available";
    public static final String ATTRIBUTE_VALUE_ACTION_ADDED = "Added";
    public static final String ATTRIBUTE_VALUE_ACTION_REMOVED = "Removed";
    public static final String EVENT_SIGN_UP_CLICKS = "Sign_up_Clicks";
    public static final String EVENT_SIGN_UP_FAILURE = "Sign_up_Failure";
    public static final String EVENT_SIGN_UP_SUCCESS = "Sign_up_Success";
    public static final String EVENT_SIGN_IN_CLICKS = "Sign_in_Clicks";
    public static final String EVENT_SIGN_IN_FAILURE = "Sign_in_Failure";
    public static final String EVENT_SIGN_IN_SUCCESS = "Sign_in_Success";
    private static final String ATTRIBUTE_MOVIE_NAME = "Movie Name";

    public static final String EVENT_SEARCH_QUERY="Search_Query";
    public static final String EVENT_SEARCH_RESULTS="Search_Results";
    public static final String ATTRIBUTE_SEARCH_QUERY="Query";

    public static final String ATTRIBUTE_FREE_VALUE="Free";
    public static final String ATTRIBUTE_PAID_VALUE="Paid";

    public static final String EVENT_BANNER="Banners";

    public static final String ATTRIBUTE_SOURCE="Source";


    public static final String ATTRIBUTE_PAID_CONTENT = "Paid_Content";
    public static final String ATTRIBUTE_SOURCE_MENU = "Source_Menu";
    public static final String ATTRIBUTE_LANGUAGE = "Language";
    public static final String ATTRIBUTE_SECTION_NAME = "Section_name";


    public static final String ATTRIBUTE_PARTNERS = "Partners";
    public static String ATTRIBUTE_SEARCH_SUGGESTIONS = "Suggestions";

    //package details
    public static final String ATTRIBUTE_PACKAGE_NAME = "Package_Name";
    /**
     * Keys filled by the payment trackEvents helper, which maps a Boolean status to
     * ATTRIBUTE_VALUE_SUCCESS or ATTRIBUTE_VALUE_FAILURE.
     */
    public static final String ATTRIBUTE_PACKAGE_STATUS = "Payment_Status";
    public static final String ATTRIBUTE_PACKAGE_DURATION = "Package_Duration";
    public static final String ATTRIBUTE_PACKAGE_TYPE = "Package_Type";
    public static String ATTRIBUTE_VALUE_SUCCESS = "Success";
    public static String ATTRIBUTE_VALUE_FAILURE = "Failure";

    /**
     * Source values passed as eventSource; getAttributes stores any non-blank source under the
     * Source key, replacing whatever was there.
     */
    public static String ATTRIBUTE_VALUE_SOURCE_MOVIES_PAGE = "Movies_Page";
    public static String ATTRIBUTE_VALUE_SOURCE__MOVIES_DETAILS_PAGE = "Movies_Details_Page";
    public static String ATTRIBUTE_VALUE_SOURCE_VIDEOS_PAGE = "Videos_Page";
    public static String ATTRIBUTE_VALUE_SOURCE_TV_PAGE = "TV_Page";
    public static String ATTRIBUTE_VALUE_SOURCE_PLAYER_PAGE = "Player_Page";
    public static String ATTRIBUTE_VALUE_SOURCE_MY_LIBRARY_PAGE = "MyLibrary_Page";
    public static String ATTRIBUTE_VALUE_SOURCE_FAVOURITES_PAGE = "Favourites_Page";
    public static String ATTRIBUTE_VALUE_SOURCE_PLAYER_RECOMMENDATIONS_PAGE = "Recommendations_Page";
    public static String ATTRIBUTE_VALUE_SOURCE_HOME_PAGE = "Home_Page";
    public static String ATTRIBUTE_VALUE_SOURCE_DETAILS_PAGE = "Details_Page";
    public static String ATTRIBUTE_VALUE_SOURCE_SEARCH_PAGE = "Search_Page";
    public static String ATTRIBUTE_VALUE_SOURCE_SIGNUP = "SignUp";
    public static String ATTRIBUTE_VALUE_SOURCE_SIGNIN = "SignIn";

    /**
     * Short names that trackLocalyticsEvent appends to SOURCE_INTRO_PAGE or SOURCE_HOME_PAGE, e.g.
     * "Intro Page>" + "Sign in" gives "Intro Page>Sign in".
     */
    public static String EVENT_SIGNUP = "Signup";
    public static String EVENT_SIGN_IN = "Sign in";
    public static String EVENT_SIGNUP_SUCCESS = "Signup Success";
    public static String EVENT_OTP_VERIFICATION = "OTP verification";
    public static String EVENT_OTP_SUCCESS = "OTP Success";
    public static String EVENT_SELECT_LANGUAGE = "Select Language";

    public static String EVENT_PAYMENT_SUCCESS = "Payment_Success";
    public static String EVENT_PAYMENT_FAILED = "Payment_Failure";
    public static String EVENT_PACKAGES = "Packages_Page";
    public static String EVENT_PAYMENT = "Payment";
    public static String EVENT_PAUSE = "Pause";
    public static String EVENT_PLAY = "Play";
    public static String EVENT_SEEK = "Seek";
    public static String EVENT_FAVOURITES = "Favourite_CTA";
    public static String EVENT_PAGE_MY_LIBRARY = "My_Library_Page";
    public static String EVENT_PAGE_MOVIES = "Movies_Page";
    public static String EVENT_PAGE_VIDEOS = "Videos_Page";
    public static String EVENT_PAGE_PARTNER = "Partner_Page";
    public static String EVENT_PAGE_SETTINGS = "Settings_Page";
    public static String EVENT_PAGE_TV = "TV_Page";
    public static String EVENT_PAGE_FAVOURITES = "Favourites_Page";
    public static String EVENT_SUBSCRIBE = "Subscribe";
    public static String EVENT_BUY = "Buy";
    public static String EVENT_EXPLORE = "Explore";
    public static String EVENT_DOCK = "Dock";
    public static String EVENT_PLAYER = "Player";
    public static String EVENT_PLAYER_ERROR = "PlayerError";



    /**
     * Screen source labels; SOURCE_HOME_PAGE and SOURCE_INTRO_PAGE carry a trailing separator,
     * while the SCREEN_SOURCE_ forms do not.
     */
    static String SCREEN_SOURCE_BANNER = "Banner";
    public static String SCREEN_SOURCE_SIGN_IN = "SignIn";
    static String SCREEN_SOURCE_DEEP_LINK = "Deep Link";
    /**
     * Joins a page prefix to an action; because SOURCE_HOME_PAGE and SOURCE_INTRO_PAGE already end
     * with it, trackLocalyticsEvent compares sourcePage against the prefix including the trailing
     * '>'.
     */
    public static final String SEPARATOR = ">";
    public static String SOURCE_HOME_PAGE = "Home Page>";
    public static String SOURCE_INTRO_PAGE = "Intro Page>";
    public static String SCREEN_SOURCE_INTRO_PAGE = "Intro Page";
    public static String SCREEN_SOURCE_MOVIE_DETAILS = "Movie Details";
    public static String SCREEN_SOURCE_TV_SHOW_DETAILS = "TVShow Details";
    public static String SCREEN_SOURCE_MINI_THEATER_PLAYER = "Theater Player";


    /**
     * Shared instance, created by the first getInstance call.
     */
    private static AnalyticsUtils mAnalyticsUtils;//singleton instance
    private String TAG = AnalyticsUtils.class.getCanonicalName();

    /**
     * Page prefixes for event names. The ones ending in '>' are concatenated straight onto a name,
     * and the others get SEPARATOR added first, so both forms yield names like "LiveTv
     * Player>Play".
     */
    private String EVENT_LIVE_TV = "LiveTv>";
    private String EVENT_LIVE_TV_PLAYER_PAGE = "LiveTv Player";
    private String EVENT_CATCHUP = "Catchup>";
    private String EVENT_CATCH_UP_PLAYER = "CatchUp Player";
    private String EVENT_CATCHUP_DETAILS = "Catchup Details>";
    private String EVENT_CATCHUP_DETAILS_CATCH_UP = "Catchup";
    private String EVENT_CATCHUP_DETAILS_BEST_OF_CHANNEL = "Best of Catchup";

    private String EVENT_TV_SHOW_HOME = "Tv show Home>";
    private String EVENT_TV_SHOW_DETAILS = "Tv show Details>";
    private String EVENT_TV_SHOW_PLAYER = "TVShow Player";

    private String EVENT_MINI_THEATER_HOME = "Mini Theater Home";
    private String EVENT_MINI_THEATER_DETAILS = "Mini Theater Details>";
    private String EVENT_YUPPFLIX_MOVIE_DETAILS="Yuppflix Movie Details>";
    /**
     * Already contains the separator, which is why trackPlayerEvents appends the event name to it
     * directly, without SEPARATOR.
     */
    private String EVENT_MINI_THEATER_PLAYER = "Theater Player>";

    private String EVENT_MORE = "(more)";
    /**
     * Set by init. While a flag is false that service receives no events, and CleverTap events
     * also need mCleverTapInstance to be non-null.
     */
    private boolean mEnableLocalytics = false;
    private boolean mEnableCleverTap = false;
    private CleverTapAPI mCleverTapInstance;
    private String ATTRIBUTE_USER_ID = "User ID";
    private String ATTRIBUTE_TIMESTAMP = "TimeStamp";
    /**
     * Reused scratch maps. mProperties is the CleverTap payload, cleared before and after each
     * push. analyticsAttributes is what getAttributes fills and returns, so any map obtained from
     * it is cleared and refilled by the next getAttributes call.
     */
    private final HashMap<String, Object> mProperties = new HashMap<String, Object>();
    private final Map<String, String> analyticsAttributes = new HashMap<>();

    /**
     * Creates the instance on the first call and returns the same object afterwards; init is a
     * separate step, so a freshly created instance has both services off.
     */
    public static AnalyticsUtils getInstance() {
        if (mAnalyticsUtils == null) {
            mAnalyticsUtils = new AnalyticsUtils();

        }
        return mAnalyticsUtils;
    }
    /**
     * Stores both switches and sets up each enabled service. The Localytics path casts context to
     * OttApplication, so the application object itself must be passed when Localytics is on. The
     * CleverTap instance is taken from the application context and kept for later pushes. Calling
     * init again with a flag false stops that service's events but keeps any CleverTap instance
     * already obtained.
     */
    public void init(Context context, boolean enableLocalytics, boolean enableCleverTap) {
        this.mEnableLocalytics = enableLocalytics;
        this.mEnableCleverTap = enableCleverTap;
        if (mEnableLocalytics) {
            //Init Localytics
            Localytics.autoIntegrate((OttApplication) context);
            Localytics.setLoggingEnabled(false);
        }
        if (mEnableCleverTap) {
            //Init CleverTap
            mCleverTapInstance = CleverTapAPI.getDefaultInstance(context.getApplicationContext());
        }
    }

    private void AnalyticsUtils() {
    }

    /**
     * Central sender for events that carry attributes; a null or empty event name sends nothing at
     * all.
     */
    private void trackEvent(String eventName, Map<String, String> attributes) {
        if (eventName == null || eventName.length() < 1)
            return;

        // A non-null but empty map is handed to the one-argument trackEvent, so the event gets
        // only time, location and user attributes and reaches Localytics alone. A null map
        // continues below.
        if (attributes != null && attributes.size() < 1) {
            trackEvent(eventName);
            return;
        }

        // Localytics is tagged before the CleverTap check, so a missing CleverTap instance skips
        // only the second service.
        if (mEnableLocalytics) {
            Localytics.tagEvent(eventName, attributes);
        }

        if (mEnableCleverTap) {
            if (mCleverTapInstance == null) {
                return;
            }
            // Copies attributes into the shared CleverTap payload, turning null or empty values
            // into Not_Available; for example {Source="", Platform="FireTV"} is pushed as
            // {Source=Not_Available, Platform=FireTV}, while Localytics above received the empty
            // string.
            mProperties.clear();
            if (attributes != null && attributes.size() > 0) {
                for (Map.Entry<String, String> entry : attributes.entrySet()) {
                    String value = entry.getValue();
                    if (value != null && !value.equalsIgnoreCase(""))
                        mProperties.put(entry.getKey(), value);
                    else
                        mProperties.put(entry.getKey(), ATTRIBUTE_VALUE_DEFAULT);
                }
            }
            // A null attribute map leaves the payload empty, so CleverTap then gets the bare event
            // name.
            if (mProperties != null && mProperties.size() > 0)
                mCleverTapInstance.pushEvent(eventName, mProperties);
            else
                mCleverTapInstance.pushEvent(eventName);
            // Clearing again means no values from this event stay in the reused map between calls.
            mProperties.clear();
        }

    }

    /**
     * Builds the attributes from data and eventSource through getAttributes and sends them under
     * the given event name.
     */
    public void trackAnalyticsEvent(ScreenType screenType, String screenName,
                                    Object data, Object eventLabel,
                                    String eventName, String eventSource) {
        trackEvent(eventName, getAttributes(screenType, data, eventSource));

    }

    /**
     * Merges the standard attributes into the caller's map, which is changed in place. Keys set by
     * getAttributes, such as Platform and a non-blank Source, overwrite the caller's values for
     * the same key. With a null map, the standard attributes alone are sent. Because getAttributes
     * always adds Platform, the map sent here is never empty, so trackEvent never takes its
     * empty-map shortcut on this path.
     */
    public void trackAnalyticsEvent(ScreenType screenType, String screenName,
                                    Object data, Object eventLabel, String eventName,
                                    String eventSource, Map<String, String> analyticsAttribs) {

        if (analyticsAttribs != null)
            analyticsAttribs.putAll(getAttributes(screenType, data, eventSource));
        trackEvent(eventName, (analyticsAttribs == null) ? getAttributes(screenType, data, eventSource) : analyticsAttribs);
    }

    /**
     * Sends a named event to Localytics only, with attributes it gathers itself: a time-of-day
     * bucket from getTimeStamp, country and city from the SDK's stored IP info (or Not_Available
     * when that is absent), and the logged-in user id when there is one.
     */
    public void trackEvent(String eventName) {

        if (eventName == null || eventName.length() < 1)
            return;
        try {
            Map<String, String> map = new HashMap<>();
            // TimeStamp here is a time-of-day label such as "Evening", not a number.
            map.put(ATTRIBUTE_TIMESTAMP, getTimeStamp());
            if (OttSDK.getInstance() != null &&
                    OttSDK.getInstance().getPreferenceManager() != null &&
                    OttSDK.getInstance().getPreferenceManager().getIpInfo() != null) {
                map.put(ATTRIBUTE_COUNTRY, OttSDK.getInstance().getPreferenceManager().getIpInfo().getCountryCode());
                map.put(ATTRIBUTE_CITY, OttSDK.getInstance().getPreferenceManager().getIpInfo().getCity());
            } else {
                map.put(ATTRIBUTE_COUNTRY, ATTRIBUTE_VALUE_DEFAULT);
                map.put(ATTRIBUTE_CITY, ATTRIBUTE_VALUE_DEFAULT);
            }
            if (OttSDK.getInstance() != null &&
                    OttSDK.getInstance().getPreferenceManager() != null
                    && OttSDK.getInstance().getPreferenceManager().getLoggedUser() != null) {
                // Concatenating with "" turns the user id into a string, whatever its declared
                // type.
                map.put(ATTRIBUTE_USER_ID, "" + OttSDK.getInstance()
                        .getPreferenceManager().getLoggedUser().getUserId());
            }
            //Tracking Localytics
            if (mEnableLocalytics) {
                Localytics.tagEvent(eventName, map);
            }

        } catch (NullPointerException npe) {
            // A null met anywhere in the lookups above drops all attributes, and the bare name is
            // tagged instead.
            if (mEnableLocalytics) {
                Localytics.tagEvent(eventName);
            }
        }
    }

    /**
     * Maps the configured device to the Platform attribute value; any device other than SCOPE and
     * FIRETV is reported as AndroidTV.
     */
    private static String getPlatform() {
        if (ClientConfiguration.DEVICE_ID == Device.SCOPE)
            return "Scope";
        else if (ClientConfiguration.DEVICE_ID == Device.FIRETV)
            return "FireTV";
        else
            return "AndroidTV";
    }

    /**
     * Static, so the methods above can read it even though it is declared after them.
     */
    private static String ATTRIBUTE_COUNTRY = "Country";

    /**
     * Fills the shared analyticsAttributes map and returns that same map, so callers that add keys
     * are editing the field, and the next call clears it. Platform is always present. A Banner
     * adds id, title, source, preferred languages and partners, each defaulting to Not_Available.
     * A User adds source, session country, user id and an epoch-millisecond time. Null or Card
     * data adds nothing beyond Platform and the source.
     */
    private Map<String, String> getAttributes(ScreenType screenType, Object data, String eventSource) {
        String value;
        analyticsAttributes.clear();
        analyticsAttributes.put(ATTRIBUTE_PLATFORM, getPlatform());
        if (data != null && !(data instanceof Card)) {
            if (data instanceof Banner) {
                try {
                    Banner banner = (Banner) data;

                    // String.valueOf never returns null, so only an empty id string falls back to
                    // the default.
                    value = String.valueOf(banner.getId());
                    value = value == null || value.equalsIgnoreCase("") ? ATTRIBUTE_VALUE_DEFAULT : value;
                    analyticsAttributes.put(ATTRIBUTE_BANNER_ID, value);

                    value = banner.getTitle();
                    value = value == null || value.equalsIgnoreCase("") ? ATTRIBUTE_VALUE_DEFAULT : value;
                    analyticsAttributes.put(ATTRIBUTE_BANNER_NAME, value);

                    value = eventSource;
                    value = value == null || value.equalsIgnoreCase("") ? ATTRIBUTE_VALUE_DEFAULT : value;
                    analyticsAttributes.put(ATTRIBUTE_SOURCE, value);
                    // A null SDK instance or preference manager throws here; the catch below keeps
                    // the banner keys already put and skips language and partners.
                    value = OttSDK.getInstance().getPreferenceManager().getPreferedeMultiLanguages();
                    value = value == null || value.equalsIgnoreCase("") ? ATTRIBUTE_VALUE_DEFAULT : value;
                    analyticsAttributes.put(ATTRIBUTE_LANGUAGE, value);

                    value = "";
                    value = value == null || value.equalsIgnoreCase("") ? ATTRIBUTE_VALUE_DEFAULT : value;
                    analyticsAttributes.put(ATTRIBUTE_PARTNERS, value);

                } catch (Exception e) {
                }

            } else if (data instanceof User) {
                try {
                    // Source is stored even when eventSource is null; the check after the branches
                    // only replaces it with a non-blank source.
                    analyticsAttributes.put(ATTRIBUTE_SOURCE, eventSource);
                    analyticsAttributes.put(ATTRIBUTE_COUNTRY,OttSDK.getInstance().getPreferenceManager().getSessionInfo().getCountryCode());
                    User user = (User) data;
                    value = user != null ? String.valueOf(user.getUserId()) : "";
                    analyticsAttributes.put(ATTRIBUTE_USER_ID, value);
                    // Epoch milliseconds, unlike the time-of-day label that the one-argument
                    // trackEvent sends under the same key.
                    analyticsAttributes.put(ATTRIBUTE_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
                } catch (Exception e) {
                }
            } else if (data instanceof Menu) {
                Menu menu = (Menu) data;

            }
        }
        // A non-blank source wins over anything set above. A blank one leaves Source as the branch
        // set it: Not_Available for a banner, the raw value for a user, or absent for null or Card
        // data.
        if(eventSource != null &&eventSource.trim().length() > 0){
            analyticsAttributes.put(ATTRIBUTE_SOURCE, eventSource);
        }
        return analyticsAttributes;
    }

    /**
     * Buckets the current local hour into a label: 0-4 Mid Night, 5-8 Early Morning, 9-12 Morning,
     * 13-16 Afternoon, 17-20 Evening, 21-23 Night. At 14:30 the hour is 14, so the result is
     * Afternoon. The time zone is the device default that Calendar.getInstance uses.
     */
    private String getTimeStamp() {
        long present_time = System.currentTimeMillis();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(present_time);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        String s = "";
        if (hour >= 0 && hour <= 4) {
            s = "Mid Night";
        } else if (hour > 4 && hour <= 8) {
            s = "Early Morning";
        } else if (hour > 8 && hour <= 12) {
            s = "Morning";
        } else if (hour > 12 && hour <= 16) {
            s = "Afternoon";
        } else if (hour > 16 && hour <= 20) {
            s = "Evening";
        } else {
            s = "Night";
        }

        return s;

    }

    // playerType: 1 live TV, 2 catch-up, 3 mini theater, 4 TV show
    public void trackPlayerEvents(ScreenType screenType, int playerType, Object data, String eventName, String eventSource) {
        // Prefixes the event with the player page. For eventName "Play", type 1 gives "LiveTv
        // Player>Play" and type 3 gives "Theater Player>Play", because that prefix already ends in
        // '>'. Any other type sends nothing.
        switch (playerType) {
            case 1: {
                trackEvent(EVENT_LIVE_TV_PLAYER_PAGE + SEPARATOR + eventName,
                        getAttributes(screenType, data, eventSource));
            }
            break;
            case 2: {
                trackEvent(EVENT_CATCH_UP_PLAYER + SEPARATOR + eventName,
                        getAttributes(screenType, data, eventSource));
            }
            break;
            case 3: {
                trackEvent(EVENT_MINI_THEATER_PLAYER + eventName,
                        getAttributes(screenType, data, eventSource));
            }
            break;
            case 4: {
                trackEvent(EVENT_TV_SHOW_PLAYER + SEPARATOR + eventName,
                        getAttributes(screenType, data, eventSource));
            }
            break;
        }
    }

    /**
     * Builds an event name from the screen type and pageType, then tracks it. A pageType of 1 or 2
     * names the live TV or catch-up player, 4 names the TV show player, and 0 selects page-level
     * events. The switches on screenType sit outside the try blocks, so screenType must not be
     * null. Failures inside a case, such as an eventLabel that is null or not a HeaderItem, are
     * swallowed and send nothing.
     */
    public void trackLocalyticsEvent(ScreenType screenType, String sourcePage, int pageType, Object data, Object eventLabel, String eventName, String eventSource) {

        if (pageType != 0) {
            switch (screenType) {
                case CATCHUPSHOWS_VIEWALL: {
                    try {
                        switch (pageType) {
                            case 1: {
                                trackEvent(EVENT_LIVE_TV_PLAYER_PAGE + SEPARATOR + eventName,
                                        getAttributes(screenType, data, eventSource));
                            }
                            break;
                            case 2: {
                                trackEvent(EVENT_CATCH_UP_PLAYER + SEPARATOR + eventName,
                                        getAttributes(screenType, data, eventSource));
                            }
                            break;
                        }

                    } catch (Exception e) {

                    }

                    break;
                }
                case SUGGESTED_CATCHUP: {
                    try {
                        switch (pageType) {
                            case 1: {
                                // The label's name is wrapped in parentheses, e.g. "LiveTv
                                // Player>Play(Sports)" for a header named Sports; nothing is sent
                                // when data is null.
                                HeaderItem shows = (HeaderItem) eventLabel;
                                if (data != null) {
                                    trackEvent(EVENT_LIVE_TV_PLAYER_PAGE + SEPARATOR + eventName + "(" + shows.getName() + ")",
                                            getAttributes(screenType, data, eventSource));
                                }
                            }
                            break;
                            case 2: {
                                HeaderItem shows = (HeaderItem) eventLabel;
                                if (data != null) {
                                    trackEvent(EVENT_CATCH_UP_PLAYER + SEPARATOR + eventName + "(" + shows.getName() + ")",
                                            getAttributes(screenType, data, eventSource));
                                }
                            }
                            break;
                        }

                    } catch (Exception e) {

                    }

                    break;
                }
                case SUGGESTED_LIVE: {
                    try {
                        switch (pageType) {
                            case 1: {
                                trackEvent(EVENT_LIVE_TV_PLAYER_PAGE + SEPARATOR + eventName,
                                        getAttributes(screenType, data, eventSource));
                            }
                            break;
                            case 2: {
                                trackEvent(EVENT_CATCH_UP_PLAYER + SEPARATOR + eventName,
                                        getAttributes(screenType, data, eventSource));
                            }
                            break;
                        }

                    } catch (Exception e) {

                    }

                    break;
                }
                case BESTOFCATCHUP: {
                    try {
                        HeaderItem shows = (HeaderItem) eventLabel;
                        // The attributes are built once before the switch; Source is then forced
                        // to the player page, replacing whatever getAttributes set.
                        Map<String, String> eventSourceMap = getAttributes(screenType, data, eventSource);
                        switch (pageType) {
                            case 1: {

                                if (data != null) {
                                    // The caller's eventName is replaced; for a header named
                                    // Sports this gives "LiveTv Player>Best of Catchup(Sports)".
                                    eventName = EVENT_LIVE_TV_PLAYER_PAGE + SEPARATOR
                                            + EVENT_CATCHUP_DETAILS_BEST_OF_CHANNEL +
                                            "(" + shows.getName() + ")";
                                    eventSourceMap.put(ATTRIBUTE_SOURCE, EVENT_LIVE_TV_PLAYER_PAGE);
                                    trackEvent(eventName, eventSourceMap);
                                }

                            }
                            break;
                            case 2: {
                                if (data != null) {
                                    eventName = EVENT_CATCH_UP_PLAYER + SEPARATOR +
                                            EVENT_CATCHUP_DETAILS_BEST_OF_CHANNEL +
                                            "(" + shows.getName() + ")";
                                    eventSourceMap.put(ATTRIBUTE_SOURCE, EVENT_CATCH_UP_PLAYER);
                                    trackEvent(eventName, eventSourceMap);
                                }

                            }
                            break;
                        }

                    } catch (Exception e) {

                    }
                    break;
                }
                case SUGGESTED_TVSHOWS: {
                    try {
                        switch (pageType) {
                            case 4: {
                                // Only pageType 4 is handled here; e.g. eventName "Play" becomes
                                // "TVShow Player>Play", with Source set to "TVShow Player".
                                eventName = EVENT_TV_SHOW_PLAYER + SEPARATOR + eventName;
                                Map<String, String> eventSourceMap = getAttributes(screenType, data, eventSource);
                                eventSourceMap.put(ATTRIBUTE_SOURCE, EVENT_TV_SHOW_PLAYER);
                                trackEvent(eventName, eventSourceMap);
                            }
                            break;

                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                case META_INFO: {
                    try {
                        switch (pageType) {
                            case 1: {
                                // Uses the one-argument trackEvent, so this event carries time,
                                // location and user attributes and goes to Localytics only.
                                trackEvent(EVENT_LIVE_TV_PLAYER_PAGE + SEPARATOR + eventName);
                            }
                            break;
                            case 2: {
                                trackEvent(EVENT_CATCH_UP_PLAYER + SEPARATOR + eventName);
                            }
                            break;
                        }
                    } catch (Exception e) {

                    }
                    break;
                }
            }
        } else {
            // Page-level events, reached when pageType is 0.
            switch (screenType) {
                case SECTION_CATCHUP_DETAIL:
                case BESTOFCATCHUP:
                    try {
                        HeaderItem shows = (HeaderItem) eventLabel;

                        if (data != null) {
                            // SECTION_CATCHUP_DETAIL gives names like "Catchup
                            // Details>Catchup(Sports)", and BESTOFCATCHUP gives "Catchup
                            // Details>Best of Catchup(Sports)".
                            trackEvent(EVENT_CATCHUP_DETAILS + ((screenType.equals(ScreenType.SECTION_CATCHUP_DETAIL)) ? EVENT_CATCHUP_DETAILS_CATCH_UP : EVENT_CATCHUP_DETAILS_BEST_OF_CHANNEL) + "(" + shows.getName() + ")", getAttributes(screenType, data, eventSource));
                        }

                    } catch (Exception e) {

                    }
                    break;
                case TVSHOW_DETAILS: {

                    try {
                        // EVENT_TV_SHOW_DETAILS ends in '>', so eventName "Play" becomes "Tv show
                        // Details>Play".
                        trackEvent(EVENT_TV_SHOW_DETAILS + eventName,
                                getAttributes(screenType, data, eventSource));
                    } catch (Exception e) {

                    }
                    break;
                }
                case SIGNIN: {

                    try {
                        // sourcePage is matched, ignoring case, against a prefix that includes its
                        // trailing '>'. Any other page sends nothing, and a null sourcePage throws
                        // into the empty catch.
                        if (sourcePage.equalsIgnoreCase(SOURCE_INTRO_PAGE)) {
                            eventName = SOURCE_INTRO_PAGE + EVENT_SIGN_IN;
                            trackEvent(eventName);
                        } else if (sourcePage.equalsIgnoreCase(SOURCE_HOME_PAGE)) {
                            eventName = SOURCE_HOME_PAGE + EVENT_SIGN_IN;
                            trackEvent(eventName);
                        }
                    } catch (Exception e) {

                    }

                    break;
                }
                case SIGNUP: {
                    try {
                        if (sourcePage.equalsIgnoreCase(SOURCE_INTRO_PAGE)) {
                            eventName = SOURCE_INTRO_PAGE + EVENT_SIGNUP;
                            trackEvent(eventName);
                        } else if (sourcePage.equalsIgnoreCase(SOURCE_HOME_PAGE)) {
                            eventName = SOURCE_HOME_PAGE + EVENT_SIGNUP;
                            trackEvent(eventName);
                        }
                    } catch (Exception e) {
                    }
                    break;
                }

                // Only the intro page produces an event here: "Intro Page>Explore".
                case LANGUAGES: {
                    try {
                        if (sourcePage.equalsIgnoreCase(SOURCE_INTRO_PAGE)) {
                            eventName = SOURCE_INTRO_PAGE + EVENT_EXPLORE;
                            trackEvent(eventName);
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                case MOBILE_VERIFY: {
                    try {
                        if (eventName != null && !eventName.isEmpty()) {
                            if (eventName.equalsIgnoreCase(EVENT_OTP_VERIFICATION)) {

                            } else if (eventName.equalsIgnoreCase(EVENT_OTP_SUCCESS)) {

                            }
                        }
                    } catch (Exception e) {

                    }
                    break;
                }
            }
        }

    }

    /**
     * Maps playerType to the player page name and uses it as the Source attribute. It then adds
     * stream URL, data spec, error message and player name before sending PlayerError. A nonzero
     * playerType outside 1-4 leaves the name empty, so Source is absent for null or Card data.
     * Null URL, spec or message reach Localytics as null and CleverTap as Not_Available.
     */
    public void trackPlayerErrorEvents(ScreenType screenType, int playerType,
                                       Object data, String streamUrl,
                                       String dataSpec, String playerError) {

        if (playerType != 0) {
            try {
                String event = "";
                switch (playerType) {
                    case 1: {
                        event = EVENT_LIVE_TV_PLAYER_PAGE;
                        break;
                    }
                    case 2: {
                        event = EVENT_CATCH_UP_PLAYER;
                        break;
                    }
                    case 3: {
                        event = EVENT_MINI_THEATER_PLAYER;
                        break;
                    }
                    case 4: {
                        event = EVENT_TV_SHOW_PLAYER;
                        break;
                    }
                }

                // attributes is the shared analyticsAttributes map, so these extra keys are added
                // to the field and are cleared by the next getAttributes call.
                Map<String, String> attributes = getAttributes(screenType, data, event);
                attributes.put(ATTRIBUTE_PLAYER_ERROR_DATA_SPEC, dataSpec);
                attributes.put(ATTRIBUTE_PLAYER_STREAM_URL, streamUrl);
                attributes.put(ATTRIBUTE_PLAYER_ERROR_MESSAGE, playerError);
                attributes.put(ATTRIBUTE_PLAYER_NAME, "ExoPlayer");
                trackEvent(EVENT_PLAYER_ERROR, attributes);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Reports the logged-in user's profile to CleverTap through onUserLogin: name, identity,
     * email, phone, the default time zone's display name and fixed messaging preferences. It runs
     * whatever the CleverTap switch says, falling back to a default instance from the application
     * context when init did not create one. With no logged-in user nothing is sent, and any
     * exception is swallowed.
     */
    public void updateProfileToCleverTap(Context context) {
        try {
            User user = OttSDK.getInstance().getPreferenceManager().getLoggedUser();
            if (user != null) {
                HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
                profileUpdate.put("Name", user.getName()); // String
                profileUpdate.put("Identity", user.getUserId()); // String or number
                profileUpdate.put("Email", user.getEmail()); // Email address of the user
                profileUpdate.put("Phone", user.getPhoneNumber()); // Phone
                //Time Zone
                String currentTimeZone = TimeZone.getDefault().getDisplayName();
                profileUpdate.put("Tz", currentTimeZone);
                profileUpdate.put("MSG-email", false); // Disable email notifications
                profileUpdate.put("MSG-push", true); // Enable push notifications
                profileUpdate.put("MSG-sms", false); // Disable SMS notifications

                if (mCleverTapInstance != null)
                    mCleverTapInstance.onUserLogin(profileUpdate);
                else {
                    CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(context.getApplicationContext());
                    if (cleverTapDefaultInstance != null) {
                        cleverTapDefaultInstance.onUserLogin(profileUpdate);
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Builds the User_Type attribute for a mobile number. The value is Not_Available when the
     * configured operator regex is null or blank; otherwise ValidationUtils picks
     * ATTRIBUTE_VALUE_OPERATOR or ATTRIBUTE_VALUE_NON_OPERATOR. Reason is added only when
     * isValidMobileNumber is false, and may then be null. An exception returns the map as filled
     * so far.
     */
    public static HashMap<String, String> getUserTypeAttribute(String mobileNo, boolean isValidMobileNumber, String reason) {
        HashMap<String, String> userTypeAttr = new HashMap<>();
        try {
            String mobileSeriesRegex = ClientConfiguration.mobileSeriesRegex;
            String result = NOT_AVAILABLE;
            if (mobileSeriesRegex == null || mobileSeriesRegex.trim().length() < 1)
                result = NOT_AVAILABLE;
            else
                result = ValidationUtils.isValidOperatorMobileNo(mobileNo, mobileSeriesRegex) ? ATTRIBUTE_VALUE_OPERATOR : ATTRIBUTE_VALUE_NON_OPERATOR;
            userTypeAttr.put(ATTRIBUTE_USER_TYPE, result);
            if (!isValidMobileNumber)
                userTypeAttr.put(ATTRIBUTE_REASON, reason);
        } catch (Exception e) {
        }
        return userTypeAttr;

    }

    /**
     * Sends a payment event. Plan name and reason go in only when non-blank, duration always goes
     * in (even null), and Payment_Status only for a non-null Boolean, true as Success and false as
     * Failure. For example ("Payment_Success", "Plan A", "30 days", null, true) sends
     * Package_Name, Package_Duration, Payment_Status=Success, plus Platform and
     * Source=Not_Available from getAttributes. Only NullPointerException is caught.
     */
    public static void trackEvents(String eventName, String planName, String packageDuration, String reason, Boolean paymentStatus) {
        //Package: ATTRIBUTE_PACKAGE_NAME, REASON, ATTRIBUTE_PACKAGE_STATUS, ATTRIBUTE_PACKAGE_DURATION
        try {
            Map<String, String> attrPackageInfo = new HashMap<>();
            if (planName != null && planName.trim().length() > 0)
                attrPackageInfo.put(ATTRIBUTE_PACKAGE_NAME, planName);
            if (reason != null && reason.trim().length() > 0)
                attrPackageInfo.put(ATTRIBUTE_REASON, reason);
            attrPackageInfo.put(ATTRIBUTE_PACKAGE_DURATION, packageDuration);

            if (paymentStatus != null)
                attrPackageInfo.put(ATTRIBUTE_PACKAGE_STATUS, (paymentStatus == true ? ATTRIBUTE_VALUE_SUCCESS : ATTRIBUTE_VALUE_FAILURE));
            AnalyticsUtils.getInstance().trackAnalyticsEvent(ScreenType.PAYMENTS, null,
                    null, null,
                    eventName, NOT_AVAILABLE, attrPackageInfo);
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Sends an add or remove action from the player page: pageSource 0 records Removed, any other
     * value records Added, and Source is set to Player_Page.
     */
    public static void trackEvents(String eventName, int pageSource, ScreenType screenType) {
        try {
            Map<String, String> attrPackageInfo = new HashMap<>();

            attrPackageInfo.put(AnalyticsUtils.ATTRIBUTE_ACTIONS, pageSource == 0 ? ATTRIBUTE_VALUE_ACTION_REMOVED : ATTRIBUTE_VALUE_ACTION_ADDED);

            AnalyticsUtils.getInstance().trackAnalyticsEvent(screenType, null,
                    null, null,
                    eventName, ATTRIBUTE_VALUE_SOURCE_PLAYER_PAGE, attrPackageInfo);
        } catch (NullPointerException e) {
        }
    }

    public static final String ATTRIBUTE_ACTIONS = "Actions";

    /**
     * Sends a player event with the referer object as data, so a Banner or User referer
     * contributes its attributes, and a blank analyticsReferer is reported as Not_Available. The
     * empty map passed in is filled by getAttributes before sending, so it always holds at least
     * Platform and Source.
     */
    public static void trackPlayerEvents(String eventName, String analyticsReferer, Object referer) {
        try {


            Map<String, String> eventSourceMap = new HashMap<>();

            AnalyticsUtils.getInstance().trackAnalyticsEvent(ScreenType.PLAYER, null,
                    referer, null,
                    eventName, analyticsReferer != null && analyticsReferer.trim().length() > 0 ? analyticsReferer : NOT_AVAILABLE, eventSourceMap);
        } catch (NullPointerException e) {
        }

    }
}
