/*
 * Lists StreamItem rows, each with its name and icon, and shows the icon only on the chosen row.
 * chooseItem stores the choice and redraws. getView compares by name, not identity, so an item
 * with the same name from another list still marks the row.
 */
package com.milanor.cam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milanor.cam.R;
import com.milanor.cam.bean.StreamItem;

import java.util.List;

/**
 * Rows of the stream pop-up list; the chosen stream is marked.
 */
public class PopupAdapter extends BaseAdapter {
    private Context mContext;
    private List<StreamItem> mList;
    /**
     * Null until chooseItem runs; while it is null, no row is marked.
     */
    private StreamItem mChoosed;

    public PopupAdapter(Context context, List<StreamItem> list) {
        mContext = context;
        mList = list;
    }

    /** Marks the item with the same name as the chosen one. */
    public void chooseItem(StreamItem item) {
        mChoosed = item;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public StreamItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no view holder, so both view lookups run on every bind.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose, parent, false);
        StreamItem item = getItem(position);
        TextView tvName = convertView.findViewById(R.id.choose_tv_name);
        ImageView ivChoose = convertView.findViewById(R.id.choose_iv_icon);
        tvName.setText(item.getName());
        // A row whose name is null is never marked, and neither is any row when the chosen item
        // has a null name.
        boolean choosed = mChoosed != null && item.getName() != null && item.getName().equals(mChoosed.getName());
        ivChoose.setImageResource(item.getIconResid());
        ivChoose.setSelected(choosed);
        // INVISIBLE, not GONE, keeps the icon's space, so the names in all rows line up.
        ivChoose.setVisibility(choosed ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
