/*
 * Maps navigation actions to string keys and back. A static map, filled once when the enum loads,
 * lets getType turn a key into its constant.
 */
package com.evvatec.tvapp.enums;

import java.util.HashMap;
import java.util.Map;

public enum NavigationType {

     PLAY("play"),
     DETAILS("details"),
     VIEWALL("viewall")
     ;

    private static Map<String, NavigationType> map = new HashMap<>();

    static {
        for (NavigationType navigationType : NavigationType.values()) {
            map.put(navigationType.getValue(), navigationType);
        }
    }

    String value = "";

    NavigationType(String value) {

        this.value = value;
    }

    /**
     * Matches exactly and is case-sensitive; an unknown or null key gives null, so callers must
     * check the result.
     */
    public static NavigationType getType(String value) {
        return map.get(value);
    }

    public String getValue() {
        return value;
    }
}
