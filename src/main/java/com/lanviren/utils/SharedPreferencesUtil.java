/*
 * Reads and writes typed values in one private preferences file, opened through the application
 * context on every call. Writes use apply, so they go to disk in the background without blocking,
 * and a read right after a write already sees the new value.
 */
package com.lanviren.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static final String FILE_NAME = "ilnk_config";

    private static SharedPreferences getSp(Context context) {
        // The application context means a passed Activity is never held here, and every caller
        // reaches the same file.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveIntData(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getIntData(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void saveBooleanData(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanData(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void saveStringData(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    /** Returns defValue itself when the key is absent. */
    public static String getStringData(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void delStringData(Context context, String key) {
        // Removes the key whatever type its value has, not only strings.
        getSp(context).edit().remove(key).apply();
    }

    public static void clearAll(Context context) {
        // Empties the whole file, including keys written by other code.
        getSp(context).edit().clear().apply();
    }
}
