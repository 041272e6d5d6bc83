/*
 * A RelativeLayout with the two usual view constructors. It declares an AnimationListener for the
 * start and finish of an animation, and the finish call tells whether the panel is now shown.
 */
package com.milanor.cam.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Panel of live-view controls that slides in and out.
 */
public class CtrlLayout extends RelativeLayout {

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationFinish(boolean isShow);
    }

    public CtrlLayout(Context context) {
        super(context);
    }

    public CtrlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
