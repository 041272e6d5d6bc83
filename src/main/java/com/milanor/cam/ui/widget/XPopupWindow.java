/*
 * A pop-up window whose content is a ListView over the given adapter. It sizes to its content on a
 * white background, is focusable and can be touched outside. Item clicks go to the listener set
 * through setOnItemClickListener.
 */
package com.milanor.cam.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list in a pop-up window.
 */
public class XPopupWindow extends PopupWindow {
    private ListView mListView;

    public XPopupWindow(Context context, ListAdapter adapter) {
        super(context);
        mListView = new ListView(context);
        mListView.setAdapter(adapter);
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Hands the listener on to the inner ListView. The window adds no dismissal of its own on a
     * click.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }
}
