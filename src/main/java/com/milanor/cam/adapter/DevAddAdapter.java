/*
 * Binds the caller's list of IlnkDevice objects into rows showing a check box, the device id and
 * its IP. A view holder is cached in each row's tag, so recycled rows skip the view lookups. Check
 * state lives on each device. toggleCheck flips it and redraws, and the row's add button hands its
 * device to OnMenuClickListener.
 */
package com.milanor.cam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanviren.bean.IlnkDevice;
import com.milanor.cam.R;

import java.util.List;

/**
 * Lists the devices found on the LAN, each with its id, address and an add button.
 */
public class DevAddAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list is shared with the caller, not copied, so the caller's changes show after
     * notifyDataSetChanged. getCount reads its size, so it must not be null.
     */
    private List<IlnkDevice> devList;
    private OnMenuClickListener mListener;

    public DevAddAdapter(Context context, List<IlnkDevice> list) {
        this.mContext = context;
        this.devList = list;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.mListener = listener;
    }

    /**
     * getView sets no click listener on the check box, so this is the only path here that changes
     * a device's check state. pos must be a valid index.
     */
    public void toggleCheck(int pos) {
        devList.get(pos).toggleCheck();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devList.size();
    }

    @Override
    public IlnkDevice getItem(int position) {
        return devList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dev_add, parent, false);
            holder = new ViewHolder();
            holder.chkDev = convertView.findViewById(R.id.item_devadd_chk);
            holder.tvId = convertView.findViewById(R.id.item_devadd_tv_id);
            holder.tvIp = convertView.findViewById(R.id.item_devadd_tv_ip);
            holder.btnAdd = convertView.findViewById(R.id.item_devadd_btn_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener captures this row's device. The listener is set
        // again on every bind, so a recycled row never reports the device it showed before.
        final IlnkDevice dev = devList.get(position);
        holder.chkDev.setChecked(dev.isChecked());
        holder.tvId.setText(dev.getDevId());
        holder.tvIp.setText(dev.getIpAddr());
        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (mListener != null) {
                    mListener.onAddClick(dev);
                }
            }
        });
        return convertView;
    }

    public interface OnMenuClickListener {
        void onAddClick(IlnkDevice dev);
    }

    /**
     * Filled once for each inflated row and stored as that row's tag.
     */
    private static class ViewHolder {
        CheckBox chkDev;
        TextView tvId;
        TextView tvIp;
        Button btnAdd;
    }
}
