/*
 * Tags each OTP flow with the string key that getValue returns, such as update_password for
 * FORGOT_PWD.
 */
package com.evvatec.tvapp.enums;

/**
 * Specifies type of OTP
 */
public enum OTPType {
    VERIFY_EMAIL("verify_email"),
    SIGNIN_OTP("signin"),
    SIGNUP_OTP("signup"),
    FORGOT_PWD("update_password"),
    VERIFY_MOBILE("verify_mobile"),
    NEW_MOBILE("newmobile"),
    LOGIN("login")
    ;
    String value = "";

    OTPType(String value) {

        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
