// Stand-in for the UNAD ad SDK (splash ad); the SDK is not available. It shows a plain "Ad" view for a
// moment and then reports onADDismissed.
package com.unad.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unad.sdk.dto.UnadError;

/**
 * In this stub the constructor ignores posId, fetchDelay, fullScreen and the logo arguments,
 * loadAD fails only when the container is null, and showAD covers the container with a fixed "Ad"
 * view for SHOW_TIME, one second.
 */
public class UNADSplashAdLoader {
    private static final long SHOW_TIME = 1000;

    public interface UNADSplashADListener {
        void onADDismissed();

        void onADError(UnadError error);

        void onADPresent();

        void onADClicked();

        void onADTick(long millisUntilFinished);

        void onADReceive(long expireTimestamp);
    }

    private Activity activity;
    private ViewGroup container;
    private UNADSplashADListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public UNADSplashAdLoader(Activity activity, String posId, ViewGroup container, int fetchDelay,
                              boolean fullScreen, int logoResId, int logoPosition, UNADSplashADListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener downloadConfirmListener) {
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (container == null) {
                    listener.onADError(new UnadError(4001, "no ad container"));
                    return;
                }
                listener.onADReceive(System.currentTimeMillis() + SHOW_TIME);
            }
        });
    }

    public void showAD() {
        final TextView adView = new TextView(activity);
        adView.setText("Ad");
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.DKGRAY);
        adView.setGravity(Gravity.CENTER);
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(adView);
                listener.onADDismissed();
            }
        }, SHOW_TIME);
    }
}
