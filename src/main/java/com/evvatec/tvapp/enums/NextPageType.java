/*
 * Lists the verification pages that can follow a step, each with a string key returned by
 * getValue.
 */
package com.evvatec.tvapp.enums;

public enum NextPageType {
    MOBILE_VERIFICATION("mobileverification"),
    EMAIL_VERIFICATION("emailverification"),
    ;
    String value = "";

    NextPageType(String value) {

        this.value = value;
    }
    public String getValue() {
        return value;
    }
}
