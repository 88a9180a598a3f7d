/*
 * Static checks for phone numbers and for strings of only digits, only ASCII letters, or both.
 * Each pattern is compiled on first use and then reused.
 */
package com.ixdelin.mobile.module.common.helper;

import android.telephony.PhoneNumberUtils;

import java.util.regex.Pattern;

public class PhoneNumberValidator {

    public static boolean isValidPhone(final String number) {
        boolean valid = PhoneNumberUtils.isGlobalPhoneNumber(number);
        if (!valid) {
            // Numbers starting with "199" are accepted even when the platform check rejects them.
            valid = number.startsWith("199");
        }
        return valid;
    }

    private static Pattern digitsPattern;
    /**
     * The patterns use *, so an empty string passes each of the three checks.
     */
    public static boolean isDigitsOnly(String str) {
        if (digitsPattern == null) {
            digitsPattern = Pattern.compile("[0-9]*");
        }
        return digitsPattern.matcher(str).matches();
    }

    private static Pattern lettersPattern;
    public static boolean isLettersOnly(String str) {
        if (lettersPattern == null) {
            lettersPattern = Pattern.compile("[a-zA-Z]*");
        }
        return lettersPattern.matcher(str).matches();
    }

    private static Pattern alnumPattern;
    public static boolean isAlphanumeric(String str) {
        if (alnumPattern == null) {
            alnumPattern = Pattern.compile("[a-zA-Z0-9]*");
        }
        return alnumPattern.matcher(str).matches();
    }
}
