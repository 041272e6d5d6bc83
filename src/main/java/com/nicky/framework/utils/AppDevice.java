package com.nicky.framework.utils;

import android.app.Application;

/**
 * Facts about the installed app.
 */
public class AppDevice {

    /**
     * The versionName of the running app, or "" when it cannot be read.
     */
    public static String getVersionName() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
