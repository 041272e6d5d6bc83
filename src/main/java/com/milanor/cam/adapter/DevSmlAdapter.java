/*
 * BaseQuickAdapter inflates item_dev_sml and calls convert for each row with the matching device.
 * Check state is kept on each IlnkDevice: the row's check box writes it and getSelected reads it
 * back, so the selection survives row recycling. Check-box taps, settings taps and long presses go
 * to two optional listeners.
 */
package com.milanor.cam.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanviren.bean.IlnkDevice;
import com.milanor.cam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Compact device rows for batch work: a check box, name and id, and a settings button.
 */
public class DevSmlAdapter extends BaseQuickAdapter<IlnkDevice, BaseViewHolder> {
    private OnMenuClickListener mListener;
    private OnIlnkLongClickListener mLongListener;
    private boolean bEdit = false;

    public interface OnMenuClickListener {
        void onSmlChkClick(IlnkDevice dev);

        void onSmlSetClick(IlnkDevice dev);
    }

    public interface OnIlnkLongClickListener {
        void onSmlLongClick(IlnkDevice dev);
    }

    public DevSmlAdapter(List<IlnkDevice> data) {
        super(R.layout.item_dev_sml, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final IlnkDevice item) {
        CheckBox chk = helper.itemView.findViewById(R.id.itemsml_chk);
        TextView tvName = helper.itemView.findViewById(R.id.itemsml_tv_name);
        TextView tvId = helper.itemView.findViewById(R.id.itemsml_tv_id);
        tvName.setText(item.getDevName());
        tvId.setText(item.getDevId());
        // Set from the model on each bind, because the check box view is reused for other devices.
        chk.setChecked(item.isChecked());
        chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the box's state after the click has toggled it, so the device matches what
                // the user sees.
                item.setChecked(((CheckBox) v).isChecked());
                if (mListener != null)
                    mListener.onSmlChkClick(item);
            }
        });
        helper.itemView.findViewById(R.id.itemsml_iv_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onSmlSetClick(item);
            }
        });
        // Returning false when no listener is set leaves the long press unhandled, so the row's
        // normal handling continues.
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongListener == null)
                    return false;
                mLongListener.onSmlLongClick(item);
                return true;
            }
        });
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mListener = listener;
    }

    public void setOnIlnkLongClickListener(OnIlnkLongClickListener listener) {
        mLongListener = listener;
    }

    public boolean isbEdit() {
        return bEdit;
    }

    /** Checked devices in list order. */
    public ArrayList<IlnkDevice> getSelected() {
        // mData is BaseQuickAdapter's list, and a new list is built on each call. For example,
        // devices A (checked), B and C (checked) give [A, C].
        ArrayList<IlnkDevice> list = new ArrayList<>();
        for (IlnkDevice d : mData) {
            if (d.isChecked())
                list.add(d);
        }
        return list;
    }
}
