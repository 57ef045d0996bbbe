/*
 * Identifies screens, dialogs and navigation targets by string key. A static map built in
 * declaration order gives getType a reverse lookup. Because keys are put one after another, a key
 * shared by several constants resolves to the one declared last. Unknown keys return null rather
 * than NONE.
 */
package com.evvatec.tvapp.enums;

import java.util.HashMap;
import java.util.Map;

public enum ScreenType {
    MYACCOUNT("nav_my_account"),
    DEVICES("nav_devices"),
    LANGUAGES("nav_languages"),
    WAYSTOWATCH("nav_ways_to_watch"),
    FAQS("nav_faqs"),
    CONTACT_US("nav_contact_us"),
    PROFILE("nav_profile"),
    DISPLAY_LANGUAGE("nav_display_language"),
    BILLING_INFORMATION("nav_billing_information"),
    ACTIVE_PACKAGES("nav_active_packages"),
    ADDRESS("nav_address"),
    BALANCE_REFUND("nav_balance_refund"),
    VOUCHER("nav_voucher"),
    ACTIVE_DEVICES("nav_active_devices"),
    ACCESSED_DEVICES("nav_accessed_devices"),
    SETTINGS("settings"),
    APP_PREFERENCES("nav_app_preferences"),
    DOCK_SETTINGS("nav_dock_settings"),
    SECTION_SCREEN("homesection"),
    SECTION_VIEWALL("sectionviewall"),
    SECTION_CATCHUP_DETAIL("sectioncatchupdetail"),
    CATCHUP_DETAIL_VIEWALL("catchupdetailviewall"),
    LIVEPLAYER_SUGESTIONS("liveplayersuggestions"),
    /**
     * Shares liveplayersuggestions with LIVEPLAYER_SUGESTIONS. Because it is declared later, it is
     * what getType returns for that key, so getType never yields LIVEPLAYER_SUGESTIONS.
     */
    CATCHUP_PLAYER_SUGESTIONS("liveplayersuggestions"),
    CATCHUPSHOWS_VIEWALL("catchupshowsviewall"),
    CATCHUPMOVIES_VIEWALL("catchupmoveisviewall"),
    CATCHUPONEOFFS_VIEWALL("catchuponeoffsviewall"),
    BESTOFCATCHUP("bestofcatchup"),
    SUGGESTED_LIVE("suggestedlive"),
    SUGGESTED_CATCHUP("suggestedcatchup"),
    /**
     * Uses the same key as OTP_VERIFY further down, so getType("otpverification") returns
     * OTP_VERIFY and never THEATRE; reordering these constants would change that result.
     */
    THEATRE("otpverification"),
    SIGNIN("signin"),
    SIGNIN_SESSION_EXPIRE("signin_session_expire"),
    SIGNIN_PLAYER_DIALOG("signin_player_dialog"),
    SIGNIN_PACKAGE_DIALOG("signin_package_dialog"),
    SIGNIN_FROM_INTRO("signin_from_intro"),
    SIGNIN_FROM_SETTINGS("signin_from_settings"),
    SIGNIN_SIGNUP_PACKAGE_DIALOG("signin_signup_package_dialog"),
    SIGNUP_PACKAGE_DIALOG("signup_package_dialog"),
    SIGNUP("signup"),
    SUBSCRIBE_PLAYER_DIALOG("subscribe_player_dialog"),
    SIGNIN_BUTTON("signin_button"),
    SIGNUP_BUTTON("signup_button"),
    SIGNIN_SUCCESS("signin_success"),
    SIGNUP_SUCCESS("signup_success"),
    SIGNIN_FAILURE("signin_failure"),
    SIGNUP_FAILURE("signup_failure"),
    BUY_MOVIE_WITH_CARD("buy_movie_with_card"),
    SUBSCRIBE_YUPPFLIX_WITH_CARD("subscribe_yuppflix_with_card"),
    UPDATE_CARD_DETAILS("update_card_details"),
    BUY_WITH_PAYLOAD_CARD("buy_with_payload_card"),
    OTP_VERIFY("otpverification"),
    MOBILE_VERIFY("verify_mobile"),
    EMAIL_VERIFY("email_verify"),
    ADD_MOBILE("addmobile"),
    TVSHOWEPISODES_SUGGESTIONS("tvshow_episodes"),
    SUGGESTED_TVSHOWS("suggested_tvshows"),
    SUGGESTED_MOVIES("suggested_movies"),
    TRANSACTIONS("nav_transactions"),
    REDEEM_VOUCHER("nav_redeem_voucher"),
    REDEEM_VOUCHER_SUCCESS("nav_redeem_voucher_success"),
    UPDATE_MOBILE("nav_mobile"),
    GET_OTP_FOR_LEBARA("get_otp_for_lebara"),
    UPDATE_PASSWORD("nav_password"),
    PROFILE_NAME("nav_name"),
    PROFILE_EMAIL("nav_email"),
    FORGOT_PASSWORD("forgotpwd"),
    RESET_PASSWORD("reset_password"),
    SHOW_COUNTRIES("countries_list"),
    SHOW_OPERATORS("operator_dialog"),
    HELP_SCREEN("nav_help"),
    PACKAGES_FRAGMENT("nav_packages"),
    OPERATOR_PAYMENT("operator_payment"),
    YUPPFLIX_MOVIES("yuppflix_movies"),
    PRIVACY("nav_privacy"),
    YuppFLIX("yuppflix"),
    Packages("packages"),
    SEARCH("search"),
    FILTER_SORT("filter_sort"),
    FILTERS("filters"),
    /**
     * Its key delink_device equals the key of DialogType.DIALOG_DELINK_DEVICE, but each enum keeps
     * its own values, so the two do not collide.
     */
    DELINK_DEVICE_SIGNIN("delink_device"),
    ROADBLOCKS("roadblocks"),
    SIGNUP_FORM("signup_form"),
    SIGNIN_FORM("signin_form"),
    TVSHOW_DETAILS("tvshow_details"),
    MOVIE_DETAILS("movie_details"),
    HAMBURGER("hamburger"),
    PAYMENTS("nav_payments"),
    VIEW_FILTERS("nav_filterscreen"),
    META_INFO("meta_info"),
    UP_NEXT_PLAY_ITEM("up_next_play_item"),
    HOME("home_page"),
    PARTNERS_DETAILS("partners_details"),
    PLAYER("player_page"),
    ORDER_SUMMARY("order_summary"),
    /**
     * NONE has the explicit key none and is not a fallback, since getType returns null for strings
     * that do not match.
     */
    NONE("none");

    /**
     * Filled by the static block below, which runs after every constant is constructed, so each
     * getValue call there already sees its key.
     */
    private static Map<String, ScreenType> map = new HashMap<>();
    static {
        for (ScreenType screentype : ScreenType.values()) {
            map.put(screentype.getValue(), screentype);
        }
    }
    String value = "";

    ScreenType(String value) {

        this.value = value;
    }

    /**
     * Looks up by exact, case-sensitive key; for example, getType("home_page") gives HOME, while
     * getType("HOME") gives null.
     */
    public static ScreenType getType(String value) {
        return map.get(value);
    }

    /**
     * Returns the key passed to the constructor; for the duplicated keys, several constants return
     * the same string.
     */
    public String getValue() {
        return value;
    }
}
