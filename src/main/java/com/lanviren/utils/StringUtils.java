/*
 * Small string helpers: blank checks, lenient number parsing that falls back to 0, UUIDs without
 * dashes, and random strings drawn from a SecureRandom.
 */
package com.lanviren.utils;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

public class StringUtils {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String LETTERS_DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random rnd = new SecureRandom();

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty, so "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    public static long toLong(String str) {
        try {
            // A value such as " 42 " parses to 42 after trim.
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            // Null, non-numeric and out-of-range input all end here, so a result of 0 can't be
            // told apart from a failure.
            return 0;
        }
    }

    public static int toInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String newUuid() {
        // The 36-character UUID loses its four dashes, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Random letters and digits, e.g. a new device password. */
    public static String getRandStr(int len) {
        return getRndStr(true, len);
    }

    /** Random string of len chars: upper-case letters, plus lower-case letters and digits when withDigits. */
    public static String getRndStr(boolean withDigits, int len) {
        String src = withDigits ? LETTERS_DIGITS : LETTERS;
        StringBuilder sb = new StringBuilder();
        // Each character is picked independently and uniformly from src; a len of 0 or less gives
        // an empty string.
        for (int i = 0; i < len; i++) {
            sb.append(src.charAt(rnd.nextInt(src.length())));
        }
        return sb.toString();
    }
}
