/*
 * Defines poster layouts keyed by strings. getPosterType resolves a key back to its constant
 * through a map filled once when the enum class initialises.
 */
package com.evvatec.tvapp.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Poster type
 */
public enum PosterType {
    PINUP_POSTER("pinup_poster"),
    BAND_POSTER("band_poster"),
    CONTENT_POSTER("content_poster"),
    SHEET_POSTER("sheet_poster"),
    ROLLER_POSTER("roller_poster"),
    INFO_POSTER("info_poster"),
    BOX_POSTER("box_poster"),
    ICON_POSTER("icon_poster"),
    COMMON_POSTER("common_poster"),
    LIVE_POSTER("live_poster"),
    MENU_POSTER("menu_poster"),
    CONTENT_PAN_POSTER("content_pan_poster"),
    /**
     * Unlike the other keys, these two are capitalised, so lookups must pass Channels or Movies
     * with that exact case.
     */
    PACKAGE_CHANNELS_POSTER("Channels"),
    PACKAGE_MOVIES_POSTER("Movies"),
    SQUARE_POSTER("square_poster"),
    BANNER("banner"),
    ;
    private static Map<String, PosterType> map = new HashMap<>();

    static {
        for (PosterType posterType : PosterType.values()) {
            map.put(posterType.getValue(), posterType);
        }
    }

    String value;

    PosterType(String value) {
        this.value = value;
    }

    /**
     * Gives null for keys that do not match, such as channels in lower case.
     */
    public static PosterType getPosterType(String value) {
        return map.get(value);
    }

    public String getValue() {
        return value;
    }
}
