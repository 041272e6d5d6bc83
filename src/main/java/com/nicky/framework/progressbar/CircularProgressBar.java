/*
 * Adds nothing to ProgressBar: both constructors pass straight through, so its look comes from
 * ProgressBar's defaults and the attributes given to it.
 */
package com.nicky.framework.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A turning circle shown while something loads.
 */
public class CircularProgressBar extends ProgressBar {
    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
