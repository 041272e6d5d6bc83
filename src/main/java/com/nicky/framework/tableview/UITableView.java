/*
 * Keeps ViewItems in the order they were added and builds the table only in commit. Each row view
 * goes in at full width, with a light grey divider before every row but the first, and gets a
 * click listener that passes its ViewItem to the current TableClickListener. Children therefore
 * alternate row and divider, so row i is child 2i.
 */
package com.nicky.framework.tableview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical table of rows. Rows are added with addViewItem and shown by commit; a click on a
 * row is reported with its ViewItem.
 */
public class UITableView extends LinearLayout {
    /**
     * The list decides what commit shows; a row added here appears only after the next commit.
     */
    private List<ViewItem> mItems = new ArrayList<>();
    private TableClickListener mListener;

    public interface TableClickListener {
        void onTableClick(ViewItem item);
    }

    public UITableView(Context context) {
        this(context, null);
    }

    public UITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void clear() {
        mItems.clear();
        removeAllViews();
    }

    public void addViewItem(ViewItem item) {
        mItems.add(item);
    }

    public void commit() {
        // Removing the old children first lets commit be called again without doubling the rows.
        removeAllViews();
        // Divider thickness in pixels, at least 1. Density 2.75 is cast to 2 before halving, which
        // gives 1; density 4 gives 2.
        int line = Math.max(1, (int) getResources().getDisplayMetrics().density / 2);
        for (int i = 0; i < mItems.size(); i++) {
            final ViewItem item = mItems.get(i);
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.LTGRAY);
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, line));
            }
            item.getView().setOnClickListener(rowClick(item));
            addView(item.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setTableClickListener(TableClickListener listener) {
        mListener = listener;
    }

    /**
     * Turns the row click of the given row view on or off.
     */
    public void setClickable(View view, boolean clickable) {
        // Views are matched by identity, so a view not in the table is left untouched. Turning a
        // row back on gives it a new listener for the same item.
        for (ViewItem item : mItems) {
            if (item.getView() == view) {
                view.setOnClickListener(clickable ? rowClick(item) : null);
                view.setClickable(clickable);
            }
        }
    }

    private OnClickListener rowClick(final ViewItem item) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set before or after commit.
                if (mListener != null)
                    mListener.onTableClick(item);
            }
        };
    }
}
