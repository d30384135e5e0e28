package com.sky.utils;

import java.util.regex.Pattern;

/**
 * Checks of phone numbers and e-mail addresses.
 */
public class RegexUtils {
    private static final String PHONE = "^1\\d{10}$";
    /**
     * \w includes the underscore. The domain needs at least one dot, so "a@b" fails.
     */
    private static final String EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhone(String text) {
        // null is never a phone number.
        return text != null && Pattern.matches(PHONE, text);
    }

    public static boolean isEmail(String text) {
        return text != null && Pattern.matches(EMAIL, text);
    }
}
