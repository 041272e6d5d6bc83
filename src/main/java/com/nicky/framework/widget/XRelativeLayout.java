/*
 * Adds nothing to RelativeLayout: both constructors pass straight through, so it lays out children
 * as a plain RelativeLayout.
 */
package com.nicky.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class XRelativeLayout extends RelativeLayout {
    public XRelativeLayout(Context context) {
        super(context);
    }

    public XRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
