/*
 * Shows a dialog with the name of the app an ad wants to download. The ad's confirm callback runs
 * only when the user taps OK; Cancel just closes the dialog and the callback is dropped.
 */
package com.milanor.cam.ad;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.milanor.cam.R;
import com.unad.sdk.DownloadConfirmListener;

/**
 * Asks the user before an ad downloads an app.
 */
public class DownloadConfirmHelper {

    /**
     * This listener has no state of its own, so one shared instance can be handed to every ad.
     */
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, String appName, final Runnable onConfirm) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.ad_download_confirm, appName))
                    .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This runs from the button click, so the download starts only after
                            // an explicit OK.
                            onConfirm.run();
                        }
                    })
                    .setNegativeButton(R.string.str_cancel, null)
                    .show();
        }
    };
}
