package com.milanor.cam.utils;

import android.view.View;
import android.widget.Toast;

/**
 * Short messages for a screen. Without the material library the message is a short toast.
 */
public class SnackbarUtil {

    public static Toast ShortSnackbar(View view, String message) {
        return Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT);
    }
}
