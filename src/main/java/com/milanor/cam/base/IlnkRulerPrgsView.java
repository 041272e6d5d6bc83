package com.milanor.cam.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The time ruler of the schedule screens' layouts.
 */
public class IlnkRulerPrgsView extends View {

    public IlnkRulerPrgsView(Context context) {
        super(context);
    }

    public IlnkRulerPrgsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
