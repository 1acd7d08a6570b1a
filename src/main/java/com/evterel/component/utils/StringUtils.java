package com.evterel.component.utils;

/**
 * Blank checks: null, empty and whitespace-only strings are blank.
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
