package com.milanor.cam.logic;

import com.lanviren.utils.SharedPreferencesUtil;
import com.milanor.cam.MyApp;

/**
 * App data kept in the preferences: the phone's push token and the vibrate setting.
 */
public class DataLogic {
    private static final String KEY_PUSH_TOKEN = "key_jpush_token";
    private static final String KEY_VIBRATE = "key_vibrate_enable";

    public static void saveJpushDeviceToken(String token) {
        SharedPreferencesUtil.saveStringData(MyApp.getInstance(), KEY_PUSH_TOKEN, token);
    }

    /** The token that devices push to for this phone, or null before it is saved. */
    public static String getJpushDeviceToken() {
        return SharedPreferencesUtil.getStringData(MyApp.getInstance(), KEY_PUSH_TOKEN, null);
    }

    public static boolean isVibrateEnable() {
        return SharedPreferencesUtil.getBooleanData(MyApp.getInstance(), KEY_VIBRATE, true);
    }
}
