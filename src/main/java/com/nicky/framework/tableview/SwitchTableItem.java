/*
 * Builds a table row of an icon and a Switch whose own text is the row's name. A tap on the switch
 * calls the listener with the tableId given in setOnSwitchListener: first onSwitchClick, then
 * onSwitchChanged with the switch's new state.
 */
package com.nicky.framework.tableview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

/**
 * A table row with an on/off switch. Only a tap on the switch is reported, not setChecked.
 */
public class SwitchTableItem extends LinearLayout {
    private ImageView ivIcon;
    private Switch swOnOff;
    private int tableId;
    private OnSwitchListener mListener;

    public interface OnSwitchListener {
        void onSwitchChanged(int tableId, boolean isChecked);

        void onSwitchClick(int tableId);
    }

    public SwitchTableItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes here are truncated, not rounded as CustomTableItem.dp does: 12 dp at density 2.625
        // gives 31, not 32.
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setPadding(pad, pad, pad, pad);
        setMinimumHeight((int) (48 * density));
        setBackgroundColor(Color.WHITE);

        ivIcon = new ImageView(context);
        LayoutParams lpIcon = new LayoutParams((int) (24 * density), (int) (24 * density));
        lpIcon.rightMargin = (int) (10 * density);
        addView(ivIcon, lpIcon);

        // The name is the switch's own text, so a tap on the name toggles it.
        swOnOff = new Switch(context);
        swOnOff.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        swOnOff.setTextColor(Color.BLACK);
        // Width 0 with weight 1 lets the switch and its text take the rest of the row.
        addView(swOnOff, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // A Switch toggles itself before its click listener runs, so isChecked below already gives
        // the new state.
        swOnOff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSwitchClick(tableId);
                    mListener.onSwitchChanged(tableId, swOnOff.isChecked());
                }
            }
        });
    }

    public void setName(String name) {
        swOnOff.setText(name);
    }

    public void setIconVisibility(int visibility) {
        ivIcon.setVisibility(visibility);
    }

    public void setChecked(boolean checked) {
        swOnOff.setChecked(checked);
    }

    /**
     * The id and the listener are set together; until this is called, taps report nothing.
     */
    public void setOnSwitchListener(int tableId, OnSwitchListener listener) {
        this.tableId = tableId;
        mListener = listener;
    }
}
