package com.nicky.framework.tableview;

import android.view.View;

/**
 * One row of a UITableView: its view and the id reported on a click.
 */
public class ViewItem {
    private View view;
    private int viewId;

    public ViewItem(View view, int viewId) {
        this.view = view;
        this.viewId = viewId;
    }

    public View getView() {
        return view;
    }

    public int getViewId() {
        return viewId;
    }
}
