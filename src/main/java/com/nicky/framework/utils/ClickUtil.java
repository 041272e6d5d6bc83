/*
 * Debounces taps with one shared record of the last clicked view id and time, so a click on
 * another view resets it.
 */
package com.nicky.framework.utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

public class ClickUtil {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;
    private static int lastViewId = View.NO_ID;

    /**
     * True when the same view was clicked less than 500 ms ago.
     */
    public static boolean isFastClick(Context context, View view) {
        long now = SystemClock.elapsedRealtime();
        // Example: taps on the same view at 0 ms and 400 ms make the second one fast. A tap at 900
        // ms is not fast, since 900 - 400 is not below 500. elapsedRealtime is not affected by
        // wall-clock changes.
        boolean fast = view.getId() == lastViewId && now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        lastViewId = view.getId();
        return fast;
    }
}
