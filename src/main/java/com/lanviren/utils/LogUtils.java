/*
 * Writes each message at info level under one fixed tag.
 */
package com.lanviren.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "ilnk";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
