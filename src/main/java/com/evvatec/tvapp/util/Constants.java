/*
 * Holds the app's shared constant values: string keys and tags, integer request and result codes,
 * timings in milliseconds, fixed display text and boolean switches. Most are static final, and
 * those set from literals are compile-time constants that javac copies into each class that reads
 * them, so a changed value reaches a reader only once that class is rebuilt. A few fields are
 * plain static and not final; each holds one value per process that any code may reassign and
 * every later reader then sees.
 */
package com.evvatec.tvapp.util;

/**
 * Has only static members, read through the class name.
 */
public class Constants {
    /**
     * Keys for the package purchase flow; every value in this run differs from the others, so no
     * two of these names address the same entry. String comparison is case-sensitive, so the
     * capital C in the first value must be matched exactly, which using the constant guarantees.
     */
    public final static String PACKAGE_COUPON_APPLIED = "package_applied_Coupon";
    public final static String PACKAGE_COUPON_CODE = "package_applied_code";
    public final static String PACKAGE_SELECTED = "package_selected";
    public final static String PACKAGE_ALL_PAYMENT_GET_WAY = "package_all_payment_getway";
    public final static String PACKAGE_SELECTED_AMOUNT = "package_selected_amount";
    public final static String PACKAGE_SELECTED_CURRENCY = "package_selected_currency";
    public final static String PACKAGE_SELECTED_CURRENCY_TYPE = "package_selected_currency_type";
    public final static String PACKAGE_SELECTED_ITEM_NAME = "package_selected_item_name";
    public final static String PACKAGE_SELECTED_PACKAGE_START_DATE = "package_selected_package_start_date";
    public final static String PACKAGE_SELECTED_PURCHASE_ID = "package_selected_item_purchase_id";
    public final static String PACKAGE_SELECTED_TRANSACTION_ID = "package_selected_item_transaction_id";
    public final static String PACKAGE_SELECTED_PAYMENT_TYPE = "package_selected_payment_type";
    public final static String PACKAGE_SELECTED_PAYMENT_GET_WAY_CODE = "package_selected_currency_payment_get_way_code";
    public final static String PACKAGE_SELECTED_ITEM = "package_selected_item";
    public final static String BUNDLE_FH = "bundle_fh";
    public final static String INFO_CODE = "info_code";
    public final static String INFO_PATH = "info_path";
    public final static String OPERATOR_DIALOG = "operator_dialog";
    /**
     * A compile-time false, so a branch guarded by an if on this field is dropped from the
     * bytecode; switching it to true brings that branch back.
     */
    public final static boolean ENABLE_FIREBASE_ANALYTICS = false;
    /**
     * Unlike the identifiers around it, this value is a readable sentence rather than a key.
     */
    public static final String LOGIN_REQUIRED = "You are not logged in";
    /**
     * Not final, unlike most neighbours: the value is read at run time instead of being copied in
     * at compile time, and any assignment changes the key for every later reader in the process.
     */
    public static String ITEM = "genericitem";
    public static final String EXTRAS = "extras";
    /**
     * Each of these fragment names is distinct from the others in the run, so none can stand in
     * for another.
     */
    public static final String DETAILS_FRAG = "detailsfragment";
    public static final String EPG_FRAG = "epgfragment";
    public static final String PACKAGE_FRAG = "packagefragment";
    public static final String PACKAGE_COUPON_FRAG = "package_couponfragment";
    public static final String PACKAGE_COUPON_REDEEM_FRAG = "package_coupon_redeem_fragment";
    public static final String PACKAGE_PAYMENT_GET_WAY_FRAG = "package_payment_get_way_fragment";
    public static final String PACKAGE_PAYMENT_GET_PAYMENT_INFO_FRAG = "package_payment_get_payment_info_fragment";
    public static final String PACKAGE_PAYMENT_SUBSCRIPTION_SUCCESS_FRAG = "package_payment_subscription_success_fragment";
    public static final String NAVIGATION_FRAG = "navigationfragment";
    public static final String ITEM_CODE = "item_code";

    public static final String TAG_UP_NEXT_PLAY_ITEM_FRAGMENT = "UpNextPlayItemFragment";
    public static final String MOVIE_TARGET_PATH = "movie_target_path";
    public static final String PAGE_DATA = "page_data";
    public static final String SECTIONDATA = "sectiondata";
    public static final String PAGE_TYPE = "page_type";
    /**
     * Absolute https addresses kept as fixed strings.
     */
    public static final String URL_FAQ = "https://portal.example/user-faq.html";
    public static final String URL_CONTACT_US = "https://portal.example/contact.html";
    public static final String COMING_FROM = "coming_from";
    public static final String IS_CARD_UPDATE = "card_updates";
    /**
     * Each value already holds the equals sign and a number from 1 to 4, so these are whole
     * name=value pairs built on the same name as KEY_CONTENT_TYPE, not bare keys like it.
     */
    public static final String CONTENT_TYPE_1 = "content_type=1";
    public static final String CONTENT_TYPE_2 = "content_type=2";
    public static final String CONTENT_TYPE_3 = "content_type=3";
    public static final String CONTENT_TYPE_4 = "content_type=4";

    public static final String PURCHASE_ITEM = "purchase_item";
    public static final String FREE_TRAIL = "free_trail";
    public static final String IS_FREE_TRAIL = "is_free_trail";
    public static final String IS_SUB_MENU_AVAILABLE = "is_sub_menu_available";
    public static final String IS_TRANSACTIONAL = "is_transactional";
    public static final String PAYMENT_PROFILE_INFO_ID = "payment_profile_info_id";
    public static final String NAV_FROM = "nav_from";
    public static final String NAV_FROM_PATH = "nav_from_path";
    public static final String IS_COMING_HELPER = "is_coming_helper";
    public static final String FREE_TRAIL_DISPLAY = "free_trail_display";
    public static final String DISPLAY_TEXT = "display_text";

    public static final String MENU_ITEM_POSITION = "menu_item_position";
    public static final String MENU_ITEM_CODE = "menu_item_code";
    public static final String MENU_SUB_POSITION = "menu_sub_position";
    public static final String VIEW_ALL = "viewAll";
    public static final String SEEK_POSITION_IN_MILLIS = "seekPositionInMillis";
    public static final String CARD_TYPE_BUTTON_POSTER = "button_poster";
    /**
     * Menu codes mix spelling: MENU_SETTINGS is capitalised and MENU_TV_GUIDE is capitalised with
     * a space, while the other three are lowercase. String.equals is case-sensitive, so a match
     * needs exactly these spellings.
     */
    public static final String MENU_CATCHUP = "catchup";
    public static final String MENU_PRICING = "pricing";
    public static final String MENU_SETTINGS = "Settings";
    public static final String MENU_TV_GUIDE = "TV Guide";
    public static final String MENU_PACKAGE = "package";
    public static final String BANNER_DATA = "banner_data";
    public static final String RECORD_DATA = "record_data";
    public static final String TABS_INFO = "tabs_info";
    public static final String SCREEN_TYPE = "screen_type";
    public static final String SCREEN_SOURCE = "screen_source";
    /**
     * A compile-time true; code guarded by it is kept in the bytecode.
     */
    public static final boolean CLEVER_TAP_SDK = true;
    /**
     * Keys for values passed to dialogs; most are distinct, but two pairs share a string, noted
     * where they occur.
     */
    public static final String DIALOG_KEY_TITLE = "dialog_key_title";
    public static final String DIALOG_KEY_MESSAGE = "dialog_key_message";
    public static final String DIALOG_KEY_IS_BACKGROUND_TRANSPARENT = "dialog_key_is_background_transparent";
    public static final String DIALOG_KEY_ACTION_LABEL = "dialog_key_action_label";
    public static final String DIALOG_KEY_ACTION_LABEL2 = "dialog_key_action_label2";
    public static final String DIALOG_KEY_DO_YOU_WANT_CANCEL_HEADING_HEADING = "dialog_key_do_you_want_cancel_heading_heading";
    public static final String DIALOG_KEY_DO_YOU_WANT_CANCEL_SUCCESS_HEADING_HEADING = "dialog_key_do_you_want_cancel_success_heading_heading";
    public static final String DIALOG_KEY_PAYMENT_HEADING = "dialog_key_payment_heading";
    public static final String DIALOG_KEY_PAYMENT_SUB_HEADING = "dialog_key_payment_sub_heading";
    public static final String DIALOG_KEY_MESSAGE_PACKAGE_TITLE = "dialog_key_message_package_title";
    public static final String DIALOG_KEY_MESSAGE_PACKAGE_SUB_TITLE = "dialog_key_message_package_sub_title";
    public static final String DIALOG_KEY_MESSAGE_PACKAGE_DESCRIPTION = "dialog_key_message_package_description";
    /**
     * Holds the same string as DIALOG_KEY_PAYMENT_HEADING, so both names read and write one entry,
     * and a value put under either replaces one put under the other.
     */
    public static final String DIALOG_KEY_INFO_HEADING = "dialog_key_payment_heading";
    public static final String DIALOG_KEY_IMAGE_URL = "dialog_key_image_url";
    public static final String DIALOG_KEY_MOVIE_BACKGROUND_IMAGE_URL = "dialog_key_movie_background_image_url";
    public static final String DIALOG_KEY_STREAM_IS_LIVE = "dialog_key_stream_is_live";
    /**
     * Holds the same string as DIALOG_KEY_PAYMENT_SUB_HEADING, so both names address one entry.
     */
    public static final String DIALOG_KEY_INFO_SUB_HEADING = "dialog_key_payment_sub_heading";
    public static final String DIALOG_KEY_SET_CANCELABLE = "dialog_key_set_cancelable";
    public static final String DIALOG_KEY_START_STOP_MESSAGE = "dialog_key_start_stop_message";
    public static final String DIALOG_KEY_START_STOP_BUTTON_HIDE = "dialog_key_start_stop_button_hide";
    public static final String DIALOG_KEY_MOVIE_NAME = "dialog_key_movie_name";
    public static final String DIALOG_KEY_STREAM_IS_OTP = "dialog_key_stream_is_otp";
    /**
     * Dialog type names; each value from here through DIALOG_TYPE is distinct, so a switch or
     * equals chain over them picks out exactly one case.
     */
    public static final String DIALOG_PROGRESS_MESSAGE = "dialog_progress_message";
    public static final String DIALOG_PLAYER_INTERACTION_MESSAGE = "dialog_player_interaction_message";
    public static final String DIALOG_LOGOUT_POPUP = "dialog_logout_popup";
    /**
     * This value and DIALOG_SESSION_EXPIRED's lack the dialog_ prefix that the rest of the run
     * carries, so a prefix test on the value would miss both.
     */
    public static final String DIALOG_DELINK_DEVICE = "delink_device";
    public static final String DIALOG_TV_GUIDE_UPCOMING_PROGRAM = "dialog_tv_guide_upcoming_program";
    public static final String DIALOG_SUCCESS_POPUP = "dialog_success_popup";
    public static final String DIALOG_SIGNIN_PACKAGE_POPUP = "dialog_signin_package_popup";
    public static final String DIALOG_PACK_UPGRADE_DATE_POPUP = "dialog_pack_upgrade_downgrade_popup";
    public static final String DIALOG_PACKAGE_DESCRIPTION_DETAILS_POPUP = "dialog_package_description_deatils_popup";
    public static final String DIALOG_FAILURE_POPUP = "dialog_failure_popup";
    public static final String DIALOG_SIGNIN_FAILURE_POPUP = "dialog_signin_failure_popup";
    public static final String DIALOG_APP_UPDATE_POPUP = "dialog_app_update_popup";
    public static final String DIALOG_PAYMENT_SUCCESS = "dialog_payment_success";
    public static final String DIALOG_ACTIVITY_FINISH = "dialog_activity_finish";
    public static final String DIALOG_SUBSCRIPTION_NEED_POPUP = "dialog_subscription_need_popup";
    public static final String DIALOG_INFO_MESSAGE = "dialog_info_message";
    public static final String DIALOG_ALERT_MESSAGE = "dialog_alert_message";
    public static final String DIALOG_INFO_SIGN_UP_SUCCESS_MESSAGE = "dialog_info__sign_up_success_message";
    public static final String DIALOG_SIGN_UP_ROUTING_POPUP = "dialog_sign_up_routing_popup";
    public static final String DIALOG_DETAIL_POPUP_MESSAGE = "dialog_detail_pop_up_message";
    public static final String DIALOG_POPUP_MESSAGE = "dialog_pop_up_message";
    public static final String DIALOG_ITEM_PAYMENT_MESSAGE = "dialog_item_payment_message";
    public static final String DIALOG_THEATRE_PAYMENT_MESSAGE = "dialog_theatre_payment_message";
    public static final String DIALOG_POPUP_START_STOP_RECORDING = "dialog_pop_up_start_stop_recording";
    public static final String DIALOG_NDVR_RECURRING_START_RECORDING_POPUP = "dialog_ndvr_recurring_start_recording_popup";
    public static final String DIALOG_MOBILE_VERIFICATION = "dialog_mobile_verification";
    public static final String DIALOG_DO_YOU_WANT_CANCEL_SUBSCRIPTION = "dialog_do_you_want_cancel_subscription";
    public static final String DIALOG_CANCEL_SUBSCRIPTION = "dialog_cancel_subscription";
    public static final String DIALOG_DO_YOU_WANT_CANCEL_SUCCESS_SUBSCRIPTION = "dialog_do_you_want_cancel_success_subscription";
    public static final String DIALOG_FORGET_DEVICE_MESSAGE = "dialog_forget_device_message";
    public static final String DIALOG_FORGET_DEVICE_SIGNOUT = "dialog_forget_device_signout";
    public static final String DIALOG_SESSION_EXPIRED = "session_expired";
    public static final String KEY_SESSION_EXPIRED_MESSAGE = "key_session_expired_message";
    public static final String DIALOG_LEBARA_TOLL_FREE_NO = "dialog_lebara_toll_free_numbers";
    public static final String DIALOG_LEBARA_WELCOME = "dialog_lebara_welcome";
    public static final String DIALOG_LEBARA_THANK_YOU = "dialog_lebara_thank_you";
    public static final String DIALOG_ERROR_CODE = "dialog_error_code";
    public static final String DIALOG_TYPE = "dialog_type";
    public static final String MY_RECORDING_ERROR_SHOW = "my_recording_error_show";
    public static final String TARGET_PATH = "target_path";
    /**
     * Six ad event names, all distinct; each value is spelled in camelCase beginning with "on",
     * unlike the snake_case keys elsewhere.
     */
    public static final String AD_PREPARED = "onAdPrepared";
    public static final String AD_STARTED = "onAdStarted";
    public static final String AD_COMPLETED = "onAdCompleted";
    public static final String AD_SKIPPED = "onAdSkipped";
    public static final String AD_ERROR = "onAdError";
    public static final String AD_EXCEPTION = "onAdException";
    public static final String AD_URL_OBJECT = "ad_url_object";
    public static final String INPUT_STRING = "inputString";
    public static final String KEY_PLAY_ITEM = "play_item";
    public static final String KEY_PLAY_INFO_ITEM = "info_play_item";
    public static final String DIALOG_STREAM_MESSAGE = "dialog_stream_message";
    /**
     * These identifiers come in pairs that share a prefix and differ only in a platform suffix;
     * the last one has no partner. Each is distinct, so equality against one selects a single
     * variant.
     */
    public static final String AASTHA_TV = "aasthaandroidtv";
    public static final String AASTHA_FIRE_TV = "aasthafiretv";
    public static final String VIEWLIST = "viewlistandroidtv";
    public static final String VIEWLIST_FIRETV = "viewlistfiretv";
    public static final String USTV_NOW_FIRETV = "ustvnowfiretv";
    public static final String USTV_NOW_ANDROID = "ustvnowandroidtv";
    public static final String MORA_ANDROID = "moraandroidtv";
    public static final String MORA_FIRETV = "morafiretv";
    public static final String LYNKTELECOM_FIRETV = "lynktelecomfiretv";
    public static final String LYNKTELECOM_ANDROID = "lynktelecomandroidtv";
    public static final String TELEUP_BRAZIL_ANDROID = "teleupbrazilandroidtv";
    public static final String TELEUP_BRAZIL_FIRETV = "teleupbrazilfiretv";
    public static final String SEVENSTAR = "sevenstar";
    public static final String PANE_TYPE = "pane_type";
    /**
     * Distinct from every request code below, so a result carrying 101 cannot be mistaken for one
     * of them.
     */
    public static final int PACKAGE_COUPON_APPLIED_RESULT_CODE = 101;
    public static final String TITLE = "screentitle";
    /**
     * Not final, so it is read at run time and may be reassigned by any code, changing the key for
     * all later readers.
     */
    public static String ITEM_NAME = "item_name";
    public static final String SUBTITLE = "screen_sub_title";
    public static final String ITEM_PAGE_INFO = "item_page_info";
    /**
     * Also mutable, with the same process-wide effect as ITEM_NAME.
     */
    public static String ITEM_PAGE_BUTTONS = "item_page_buttons";
    public static final String APP_ITEM_HEADER_CODE = "app_item_header_code";
    public static final String BANNER_HEADER_CODE = "banner_header_code";
    /**
     * Request codes take the values 110, 111 and 113 to 119, with REQUEST_CODE_PACKAGES set apart
     * at 4 and the details code at 20; no two are equal, so they can be told apart when handled in
     * one place. All are small positive values that fit in 16 bits.
     */
    public static final int REQUEST_CODE_SIGN_IN = 110;
    public static final int REQUEST_CODE_SIGN_UP = 111;
    public static final int REQUEST_CODE_PACKAGES = 4;
    public static final int REQUEST_CODE_UPDATE_MOBILE = 113;
    public static final int REQUEST_CODE_CARD_DETAILS = 114;
    public static final int REQUEST_CODE_SIGN_OUT = 115;
    public static final int REQUEST_CODE_PLAYER_ACTIVITY = 116;
    public static final int REQUEST_CODE_ROAD_BLOCK = 117;
    public static final int REQUEST_CODE_CARD_REDEEM_VOUCHER_SUCCESS = 118;
    public static final int REQUEST_CODE_SECTION_DETAILS = 119;
    public static final int ACTIVITY_RESULT_DETAILS_REQUESTCODE = 20;
    /**
     * 9,000,000 ms is 9,000 seconds, that is 150 minutes or two and a half hours.
     */
    public static final long PLAYER_INTERACTION_TIMER = 9000000; // in milliseconds
    /**
     * 21,000 ms; stepped at the 1,000 ms interval below, that gives 21 ticks.
     */
    public static final long PLAYER_INTERACTION_POP_UP_TIMER = 1000 * 21; // in milliseconds
    public static final long PLAYER_INTERACTION_POP_UP_TIMER_INTERVAL = 1000; // in milliseconds
    public static final int KEY_DELAY = 150;
    /**
     * These modes are the strings "1" and "2", not integers, so they must be compared with equals
     * against text, not against numbers.
     */
    public static final String SIGN_IN_WITH_EMAIL = "1";
    public static final String SIGN_IN_WITH_MOBILE_NUMBER = "2";
    public static final String KEY_URL = "url";
    public static final String KEY_PHONE_NUMBER = "phone_number";
    public static final String KEY_ID = "id";
    public static final String KEY_CONTENT_TYPE = "content_type";
    public static final String LANGUAGE_SELECTED = "language_selected";
    /**
     * Every key in this run begins with pref_key_ and is distinct; the two ending in _VALUE are
     * separate keys named after the key they extend, not aliases of it.
     */
    public static final String PREF_KEY_RELOAD_DATA = "pref_key_reload_data";
    public static final String PREF_KEY_MOBILE_CODE = "pref_key_mobile_code";
    public static final String PREF_KEY_COUNTRY_NAME = "pref_key_country_name";
    public static final String PREF_KEY_COUNTRY_CODE = "pref_key_country_code";
    public static final String PREF_KEY_RELOAD_HOME_DATA = "pref_key_reload_home_data";
    public static final String PREF_KEY_RELOAD_GRID_DATA = "pref_key_reload_grid_data";
    public static final String PREF_KEY_RELOAD_ROW_DATA = "pref_key_reload_row_data";
    public static final String PREF_KEY_RELOAD_ROW_DATA_VALUE = "pref_key_reload_row_data_value";
    public static final String PREF_KEY_RELOAD_PACKAGE_DATA = "pref_key_reload_package_data";
    /**
     * Sits among the preference keys but uses the key_ prefix instead of pref_key_.
     */
    public static final String KEY_IS_SESSION_EXPIRED = "key_is_session_expired";
    public static final String PREF_KEY_SKIP_INTRO_PAGE = "pref_key_skip_intro_page";
    public static final String PREF_KEY_SKIP_COACH_SCREEN = "pref_key_skip_coach_screen";
    public static final String PREF_KEY_REQUEST_AUTO_PLAY = "pref_key_request_auto_play";
    public static final String PREF_KEY_IS_DOCK_ENABLED = "pref_key_is_dock_enabled";
    public static final String PREF_KEY_START_STOP_RECORDING_SING_IN = "pref_key_start_stop_recording_sign_in";
    public static final String PREF_KEY_START_STOP_RECORDING_SING_IN_VALUE = "pref_key_start_stop_recording_sign_in_value";
    public static final String PREF_KEY_IS_LIVE_TV_CARD_WITH_PROGRAM_BEING_USED = "pref_key_is_live_tv_card_with_program_being_used";
    /**
     * Not final: 60,000 ms is one minute until some code reassigns it, after which every reader in
     * the process sees the new duration.
     */
    public static long TIME_OUT_DURATION = 60000; //In milliseconds
    /**
     * The numbers in these two names repeat their values, 300 ms and 800 ms, so a different value
     * would leave the name out of step with it.
     */
    public static final int DEFAULT_WAIT_300 = 300; // In milliseconds
    public static final int DELAY_WAIT_800 = 800; // In milliseconds
    /**
     * Mutable count starting at 5; a reassignment applies process-wide.
     */
    public static int ITEM_REQUEST_COUNT = 5;
    /**
     * Plain static flags that start false on each process start and keep whatever value code last
     * wrote; nothing here resets them.
     */
    public static boolean isCcUpdateNeedRefresh = false;
    public static boolean isTVGuideNeedRefresh = false;
    public static boolean IS_TV_GUIDE_NEED_FOCUS = false;
    /**
     * Holds text, not a boolean, so it must be compared as a string or parsed;
     * Boolean.parseBoolean gives true only for "true", ignoring case.
     */
    public static String isNDvrFlag = "false";
    /**
     * ButtonStopRecord and RecordStatusRecording both hold "Recording", so comparing text alone
     * cannot tell the button label from the status; all five fields are mutable.
     */
    public static String ButtonStopRecord = "Recording";
    public static String ButtonRecord = "Record";
    public static String RecordStatusRecording = "Recording";
    public static String RecordStatusRecorded = "Recorded";
    public static String RecordStatusScheduled = "Recording scheduled";
    /**
     * Compile-time true switches; branches guarded by them stay in the bytecode.
     */
    public static final boolean IS_PRODUCTION = true;
    public static final boolean PRINT_LOGS = true;
    public static final boolean PRINT_SDK_LOGS = true;
    public final static String GAT_WAY_AUTHORIZED_NET = "authorize";
}
