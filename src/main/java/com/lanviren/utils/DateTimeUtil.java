package com.lanviren.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    public static String getCommTimeStr(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(ms));
    }

    /** Day folder name on the device, e.g. 20240131. */
    public static String getDateStr3(long ms) {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(ms));
    }

    public static String getTimeHms(long ms) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(ms));
    }
}
