package com.evterel.component.utils;

/**
 * Checks a mainland mobile number: 11 digits starting 13-19.
 */
public class CommonUtil {

    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
