/*
 * Names the list kinds used for menus and movie detail sections, each tied to a string key. Only
 * getValue exposes the key, and there is no lookup from a key back to a constant.
 */
package com.evvatec.tvapp.enums;

public enum ListType {
    MAIN_MENU("menuList"),
    ACCOUNT_MENU("accountList"),
    PROFILE_MENU("devicesList"),
    INFO_MENU("infoList"),
    PACKAGES_MENU("packagesList"),
    TRANSACTIONS_MENU("transactionList"),
    MOVIEDETAIL_CAST("moviedetailscast"),
    MOVIEDETAIL_TERMS("moviedetailsterms"),
    MOVIEDETAIL_CONDITIONS("moviedetailsconditions"),
    MOVIEDETAIL_GEOINFO("moviedetailsgeoinfo"),
    MOVIEDETAIL_GEOINFOITEM("moviedetailsgeoinfoitem")
    ;

    String value = "";

    ListType(String value) {

        this.value = value;
    }

    /**
     * Returns the key; for example, ACCOUNT_MENU gives accountList.
     */
    public String getValue() {
        return value;
    }

}
