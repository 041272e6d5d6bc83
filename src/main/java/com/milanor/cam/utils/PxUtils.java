/*
 * Divides pixels by screen density and rounds to the nearest: 100 px at density 3 gives 33.
 */
package com.milanor.cam.utils;

import android.content.Context;

public class PxUtils {

    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
