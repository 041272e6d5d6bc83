package com.milanor.cam.utils;

import android.content.Context;

import com.lanviren.utils.SharedPreferencesUtil;
import com.lanviren.utils.StringUtils;

/**
 * A lasting id of this phone: made once and kept in the preferences.
 */
public class AndroidMark {
    private static final String KEY_DEV_UUID = "key_dev_uuid";

    public static String getDevUuid(Context context) {
        String uuid = SharedPreferencesUtil.getStringData(context, KEY_DEV_UUID, null);
        if (StringUtils.isEmpty(uuid)) {
            uuid = StringUtils.newUuid();
            SharedPreferencesUtil.saveStringData(context, KEY_DEV_UUID, uuid);
        }
        return uuid;
    }
}
