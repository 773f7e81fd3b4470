/*
 * Lenient conversions from strings to booleans and ints that return a fallback value instead of
 * throwing.
 */
package com.zenbefen.android.util;

public class ConvertUtils {

    public static boolean toBoolean(String value) {
        // A null value gives false, because both checks are called on the literals rather than on
        // value.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static int toInt(String value) {
        return toInt(value, 0);
    }

    public static int toInt(String value, int def) {
        try {
            // Surrounding spaces are trimmed first, so " 42 " gives 42. Null, "4.2" and an
            // overflowing "3000000000" all throw inside the try and return def.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
