package com.norvarel.framework.core.utils;

import java.util.regex.Pattern;

/**
 * Checks phone numbers: a mainland mobile number is 11 digits starting with 1 and 3-9.
 */
public class PhoneUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
