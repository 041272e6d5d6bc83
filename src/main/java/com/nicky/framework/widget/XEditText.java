/*
 * Adds nothing to EditText: both constructors pass straight through, so it behaves as a plain
 * EditText.
 */
package com.nicky.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class XEditText extends EditText {
    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
