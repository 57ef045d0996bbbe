/*
 * Enumerates dialog kinds, each carrying a fixed string key read through getValue. Unlike several
 * sibling enums, there is no reverse lookup from a key back to its constant.
 */
package com.evvatec.tvapp.enums;

public enum DialogType {
    DIALOG_ALERT_MESSAGE("dialog_alert_message"),
    DIALOG_PAYMENT_SUCCESS("dialog_payment_success"),
    DIALOG_THEATRE_PAYMENT_MESSAGE("dialog_theatre_payment_message"),
    DIALOG_ITEM_PAYMENT_MESSAGE("dialog_item_payment_message"),
    DIALOG_SUCCESS_POPUP("dialog_success_popup"),
    DIALOG_FAILURE_POPUP("dialog_failure_popup"),
    DIALOG_SIGNIN_FAILURE_POPUP("dialog_signin_failure_popup"),
    DIALOG_SIGNIN_PACKAGE_POPUP("dialog_signin_package_popup"),
    DIALOG_SUBSCRIPTION_NEED_POPUP("dialog_subscription_need_popup"),
    DIALOG_CANCEL_SUBSCRIPTION("dialog_cancel_subscription"),
    DIALOG_DO_YOU_WANT_CANCEL_SUBSCRIPTION("dialog_do_you_want_cancel_subscription"),
    DIALOG_DO_YOU_WANT_CANCEL_SUCCESS_SUBSCRIPTION("dialog_do_you_want_cancel_success_subscription"),
    DIALOG_MOBILE_VERIFICATION("dialog_mobile_verification"),
    DIALOG_POPUP_MESSAGE("dialog_pop_up_message"),
    DIALOG_APP_UPDATE_POPUP("dialog_app_update_popup"),
    DIALOG_DETAIL_POPUP_MESSAGE("dialog_detail_pop_up_message"),
    /**
     * Shares its key with DIALOG_POPUP_MESSAGE, so getValue alone cannot tell these two constants
     * apart; compare the constants themselves when the difference matters.
     */
    DIALOG_PLAYER_INTERACTION_MESSAGE("dialog_pop_up_message"),
    DIALOG_INFO_MESSAGE("dialog_info_message"),
    DIALOG_INFO_SIGN_UP_SUCCESS_MESSAGE("dialog_info__sign_up_success_message"),
    DIALOG_PROGRESS_MESSAGE("dialog_progress_message"),
    DIALOG_FORGET_DEVICE_SIGNOUT("dialog_forget_device_signout"),
    DIALOG_FORGET_DEVICE_MESSAGE("dialog_forget_device_message"),
    DIALOG_STREAM_MESSAGE("dialog_stream_message"),
    DIALOG_LEBARA_TOLL_FREE_NO("dialog_lebara_toll_free_numbers"),
    DIALOG_LEBARA_WELCOME("dialog_lebara_welcome"),
    DIALOG_LEBARA_THANK_YOU("dialog_lebara_thank_you"),
    DIALOG_POPUP_START_STOP_RECORDING("dialog_pop_up_start_stop_recording"),
    DIALOG_PACKAGE_DESCRIPTION_DETAILS_POPUP("dialog_package_description_deatils_popup"),
    DIALOG_TV_GUIDE_UPCOMING_PROGRAM("dialog_tv_guide_upcoming_program"),
    DIALOG_PACK_UPGRADE_DATE_POPUP("dialog_pack_upgrade_downgrade_popup"),
    DIALOG_NDVR_RECURRING_START_RECORDING_POPUP("dialog_ndvr_recurring_start_recording_popup"),
    DIALOG_LOGOUT_POPUP("dialog_logout_popup"),
    /**
     * These last two keys drop the dialog_ prefix that the other constants' keys share.
     */
    DIALOG_SESSION_EXPIRED("session_expired"),
    DIALOG_DELINK_DEVICE("delink_device"),
    ;

    /**
     * The empty-string initialiser is always overwritten, because every constant passes a key to
     * the constructor.
     */
    String value = "";

    DialogType(String value) {

        this.value = value;
    }

    /**
     * Returns the key given at declaration; for example, DIALOG_LOGOUT_POPUP gives
     * dialog_logout_popup, and both popup-message constants give dialog_pop_up_message.
     */
    public String getValue() {
        return value;
    }
}
