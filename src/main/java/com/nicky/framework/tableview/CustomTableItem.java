/*
 * Builds a table row in code: an icon, a name that takes the spare width, a grey value and a grey
 * arrow. Sizes are given in dp and turned into pixels by dp(). The setters only change the child
 * views, and setBgEnabled only changes how transparent the row is.
 */
package com.nicky.framework.tableview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A table row: icon, name, value and an arrow on the right.
 */
public class CustomTableItem extends LinearLayout {
    protected ImageView ivIcon;
    protected TextView tvName;
    protected TextView tvValue;

    public CustomTableItem(Context context, int style) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp of padding on every side and a height of at least 48 dp.
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        setMinimumHeight(dp(48));
        setBackgroundColor(Color.WHITE);

        ivIcon = new ImageView(context);
        LayoutParams lpIcon = new LayoutParams(dp(24), dp(24));
        lpIcon.rightMargin = dp(10);
        addView(ivIcon, lpIcon);

        tvName = new TextView(context);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvName.setTextColor(Color.BLACK);
        // Width 0 with weight 1 gives the name all the width the other children leave, which
        // pushes the value and the arrow to the right edge.
        addView(tvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tvValue = new TextView(context);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvValue.setTextColor(Color.GRAY);
        addView(tvValue, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView tvArrow = new TextView(context);
        tvArrow.setText(" >");
        tvArrow.setTextColor(Color.GRAY);
        addView(tvArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, plus 0.5 gives 26.75, cast to
     * 26.
     */
    protected int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setIconVisibility(int visibility) {
        ivIcon.setVisibility(visibility);
    }

    public void setIconImageResource(int resId) {
        ivIcon.setImageResource(resId);
    }

    public void setValue(String value) {
        tvValue.setText(value);
    }

    /**
     * The text as shown, which is empty when setValue was never called.
     */
    public String getValue() {
        return tvValue.getText().toString();
    }

    public void setValueColor(int color) {
        tvValue.setTextColor(color);
    }

    /**
     * Shows the row as usable or greyed out. The row still reports its clicks.
     */
    public void setBgEnabled(boolean enabled) {
        // Only the transparency changes; click listeners and the clickable state stay as they
        // were.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
