package com.nicky.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** "HH:mm:ss" of a time in ms. */
    public static String getTimeStr(long time) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** "yyyy-MM-dd" of a time in ms. */
    public static String getDateStr3(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in ms. */
    public static String getCommTimeStr3(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
