// Stands in for the client SDK's input checks (the real SDK is not available).
package com.yupptv.ottsdk.utils;

public class ValidatorUtils {
    public static boolean isNumber(String s) {
        return s != null && s.matches("[0-9]+");
    }
}
