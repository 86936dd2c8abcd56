/*
 * Null-tolerant string checks, literal splitting and number parsing; each parse trims its input
 * and returns the caller's default on any failure, a null string included.
 */
package com.elravo.baseutil;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * String helpers that accept null.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * Splits on the literal separator; null or empty input gives an empty array.
     */
    public static String[] split(String s, String separator) {
        if (isEmpty(s)) {
            return new String[0];
        }
        // Pattern.quote makes the separator literal, so "." or "|" split on that character rather
        // than as a regex; trailing empty items are dropped, so "a,,b," gives a, empty and b.
        return s.split(Pattern.quote(separator));
    }

    public static float parseFloat(String s, float def) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Throwable e) {
            return def;
        }
    }

    public static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Throwable e) {
            return def;
        }
    }

    public static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Throwable e) {
            return def;
        }
    }
}
