// Stand-in for the UNAD ad SDK (feed ad); the SDK is not available. Each load gives one plain "Ad" view.
package com.unad.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unad.sdk.dto.UnadError;

public class UNADFeedAd {

    public interface UNADFeedAdListener {
        void onADReceive(UNADFeedAdView adView);

        void onADError(UnadError error);

        void onADClicked(UNADFeedAdView adView);

        void onADPresent(UNADFeedAdView adView);

        void onADClosed(UNADFeedAdView adView);
    }

    private Activity activity;
    private UNADFeedAdListener listener;
    private int adWidth;
    private Handler handler = new Handler(Looper.getMainLooper());

    public UNADFeedAd(Activity activity, String posId, UNADFeedAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener downloadConfirmListener) {
    }

    /** Width of the ad in dp; 0 or less fills the row. */
    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing())
                    return;
                listener.onADReceive(new UNADFeedAdView(activity, adWidth, listener));
            }
        });
    }
}
