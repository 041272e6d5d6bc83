// Stand-in for the UNAD ad SDK (feed ad view); the SDK is not available. A plain view with the word "Ad"
// and a close control that reports onADClosed.
package com.unad.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * In this stub the ad is a gray row with a fixed "Ad" label and a "Close" label, and clicks and
 * attaching are reported to the listener until destroy clears it.
 */
public class UNADFeedAdView extends LinearLayout {
    private UNADFeedAd.UNADFeedAdListener listener;

    public UNADFeedAdView(Context context, int adWidth, UNADFeedAd.UNADFeedAdListener adListener) {
        super(context);
        this.listener = adListener;
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.LTGRAY);
        int pad = (int) (8 * density);
        setPadding(pad, pad, pad, pad);
        setLayoutParams(new LayoutParams(adWidth > 0 ? (int) (adWidth * density) : LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        TextView tvAd = new TextView(context);
        tvAd.setText("Ad");
        addView(tvAd, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvAd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onADClicked(UNADFeedAdView.this);
            }
        });

        TextView tvClose = new TextView(context);
        tvClose.setText("Close");
        addView(tvClose, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onADClosed(UNADFeedAdView.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null)
            listener.onADPresent(this);
    }

    /** Stops reporting to the listener. */
    public void destroy() {
        listener = null;
    }
}
