/*
 * Defines page kinds with string keys. The static map is built from values() after the constants
 * exist, and getType uses it for reverse lookup.
 */
package com.evvatec.tvapp.enums;

import java.util.HashMap;
import java.util.Map;

public enum PageType {
    Content("content"),
    Details("details"),
    List("list"),
    Player("player"),
    Error("error")
    ;
    private static Map<String, PageType> map = new HashMap<>();

    static {
        for (PageType pageType : PageType.values()) {
            map.put(pageType.getValue(), pageType);
        }
    }

    String value = "";

    PageType(String value) {

        this.value = value;
    }

    /**
     * Returns null for any key other than the five declared; for example, getType("Player") gives
     * null because matching is case-sensitive.
     */
    public static PageType getType(String value) {
        return map.get(value);
    }

    public String getValue() {
        return value;
    }
}
