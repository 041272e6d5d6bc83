package com.nicky.framework.slidinglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of a list or page that scrolls inside it.
 */
public class SlidingLayout extends FrameLayout {
    public SlidingLayout(Context context) {
        super(context);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
