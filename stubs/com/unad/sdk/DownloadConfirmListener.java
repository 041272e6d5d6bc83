// Stand-in for the UNAD ad SDK (download confirm listener); the SDK is not available.
package com.unad.sdk;

import android.app.Activity;

/**
 * Asked before an ad starts an app download; the download goes on only if onConfirm runs.
 */
public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, String appName, Runnable onConfirm);
}
