/*
 * Lists items of a Chooseable type set through chained setters before showing. onCreateView fills
 * a ListView through ItemAdapter, which marks the item equal to choosedItem with the primary
 * colour and a selected icon. A tap dismisses the dialog and reports the position with the item at
 * that index.
 */
package com.milanor.cam.ui.dlg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.lanviren.utils.Chooseable;
import com.milanor.cam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list to pick one item from; a tap picks it and closes the dialog. The item equal to the
 * chosen one is marked.
 */
public class ChooseDialog<T extends Chooseable> extends DialogFragment {
    private String title;
    /**
     * Starts empty; the adapter also treats null as zero rows.
     */
    private List<T> listDatas = new ArrayList<>();
    /**
     * Compared with the items' equals; null marks no row.
     */
    private T choosedItem;
    private OnItemChooseListener<T> mListener;

    public interface OnItemChooseListener<T> {
        void onItemChoose(int position, T item);
    }

    public ChooseDialog<T> setTitle(String title) {
        this.title = title;
        return this;
    }

    public ChooseDialog<T> setListDatas(List<T> listDatas) {
        this.listDatas = listDatas;
        return this;
    }

    public ChooseDialog<T> setChoosedItem(T choosedItem) {
        this.choosedItem = choosedItem;
        return this;
    }

    public ChooseDialog<T> setOnItemChooseListener(OnItemChooseListener<T> listener) {
        mListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_choose, container, false);
        ((TextView) view.findViewById(R.id.dlg_tv_title)).setText(title);
        ListView lvItems = view.findViewById(R.id.choose_lv_items);
        lvItems.setAdapter(new ItemAdapter());
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes listDatas directly, so the list must not change while the
                // dialog is shown.
                dismiss();
                if (mListener != null)
                    mListener.onItemChoose(position, listDatas.get(position));
            }
        });
        return view;
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listDatas != null ? listDatas.size() : 0;
        }

        @Override
        public T getItem(int position) {
            return listDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so every row sets its text, colour, icon and visibility again and
            // keeps nothing from a previous item.
            if (convertView == null)
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose, parent, false);
            T item = getItem(position);
            // A null choosedItem marks no row, since equals(null) is false for the list items.
            boolean choosed = item.equals(choosedItem);
            TextView tvName = convertView.findViewById(R.id.choose_tv_name);
            ImageView ivIcon = convertView.findViewById(R.id.choose_iv_icon);
            tvName.setText(item.getName());
            // Chosen rows use the primary colour, others a fixed dark grey.
            tvName.setTextColor(choosed ? ContextCompat.getColor(parent.getContext(), R.color.colorPrimary)
                    : 0xff333333);
            if (item.hasIcon()) {
                ivIcon.setImageResource(item.getIconResid());
                // Marks the chosen state on the icon view.
                ivIcon.setSelected(choosed);
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                // Hidden so a reused row does not keep another item's icon.
                ivIcon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
