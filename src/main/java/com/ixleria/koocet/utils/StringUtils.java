/*
 * Null-tolerant emptiness checks: isEmpty counts every character, isBlank ignores surrounding
 * whitespace, so "  " is blank but not empty.
 */
package com.ixleria.koocet.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
