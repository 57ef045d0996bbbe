/*
 * Checks form input: password length, phone numbers against a fixed or caller-supplied regex,
 * digits only, and email syntax. Phone checks first pass the input through checkNumber, then
 * require the regex to match the whole string.
 */
package com.evvatec.tvapp.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtils {

    public static final int MIN_PASSWORD_LENGTH = 5;

    public static final int MIN_MOBILE_LENGTH = 9;

    public static final boolean isValidPassword(String input) {

        // One more than MIN_PASSWORD_LENGTH is needed, so 5 characters fail and 6 pass.
        return !(input == null || input.length() < (MIN_PASSWORD_LENGTH + 1));
    }

    public static final boolean isValidMobileNo(String input) {

        if (input == null) {
            return false;
        }
        input = checkNumber(input);
        // A digit or '+' followed by 8 or 9 digits, so 9 or 10 characters; "+91-234-56789" becomes
        // "9123456789" and passes.
        Pattern p = Pattern.compile("^[0-9\\+][0-9]{8,9}");
        Matcher m = p.matcher(input);
        return !(input == null || input.length() < MIN_MOBILE_LENGTH || !m.matches());
    }

    public static final boolean isValidOperatorMobileNo(String input, String pattern) {

        // A blank pattern accepts anything, null input included, because this test comes before
        // the null check.
        if ( (pattern == null) || (pattern.trim().length() < 1) ) {
            return true;
        }

        if (input == null) {
            return false;
        }
        input = checkNumber(input);
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(input);
        return !(input == null || input.length() < MIN_MOBILE_LENGTH || !m.matches());
    }

    public static final boolean isValidMobileNo(String input, boolean isForeignLong) {

        if (isForeignLong) {

            if (input == null) {
                return false;
            }
            input = checkNumber(input);
            // Long numbers have the same shape at 11 to 13 characters.
            Pattern p = Pattern.compile("^[0-9\\+][0-9]{10,12}");
            Matcher m = p.matcher(input);
            return !(input == null || input.length() < MIN_MOBILE_LENGTH || !m.matches());
        } else {
            return isValidMobileNo(input);
        }
    }

    public static final boolean isNumber(String input) {

        // Null throws; an empty string fails because at least one digit is needed.
        Pattern p = Pattern.compile("[0-9]+");
        Matcher m = p.matcher(input);
        return m.matches();
    }

    public static final boolean isValidEmail(String email) {

        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(EMAIL_PATTERN);

        Matcher m = p.matcher(email.trim());
        return m.matches();
    }

    public static String checkNumber(String input) {
        if (input == null) {
            return "";
        }
        // One leading '+' is dropped before trimming, so a '+' after leading spaces stays.
        input = input.startsWith("+") ? input.substring(1, input.length()) : input;
        input = input.contains("-") ? input.replace("-", "") : input;
        return input.trim();
    }

}
