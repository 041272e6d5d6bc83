/*
 * Shows scanned Wi-Fi networks with their name, a signal percentage and one of five signal icons.
 * addDatas copies the entries into the adapter's own list, so later changes to the caller's list
 * do not show. clear and addDatas do not redraw, so notifyDataSetChanged must follow them.
 */
package com.milanor.cam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanviren.bean.WifiScanBean;
import com.milanor.cam.R;
import com.milanor.cam.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Wi-Fi networks a device scanned. It keeps its own copy of the entries.
 */
public class WifiAdapter extends BaseAdapter {
    private Context mContext;
    private List<WifiScanBean> wifiList = new ArrayList<>();

    public WifiAdapter(Context context, List<WifiScanBean> list) {
        this.mContext = context;
        // A null list leaves the adapter empty.
        addDatas(list);
    }

    /**
     * Empties only the adapter's copy; the caller's list is untouched.
     */
    public void clear() {
        wifiList.clear();
    }

    public void addDatas(List<WifiScanBean> list) {
        if (list != null) {
            wifiList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return wifiList.size();
    }

    @Override
    public WifiScanBean getItem(int position) {
        return wifiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wifi_scan, parent, false);
            holder = new ViewHolder();
            holder.ivSignal = convertView.findViewById(R.id.item_wifi_iv_signal);
            holder.tvSsid = convertView.findViewById(R.id.item_wifi_tv_ssid);
            holder.tvSignal = convertView.findViewById(R.id.item_wifi_tv_signal);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WifiScanBean wifiScanBean = wifiList.get(position);
        // AppUtils.wlanIntGet turns the scan's dBm reading into the level shown as a percentage.
        int signallevel = AppUtils.wlanIntGet(wifiScanBean.getDbm0());
        holder.tvSsid.setText(wifiScanBean.getSsid());
        holder.tvSignal.setText(signallevel + "%");
        // The thresholds pick the icon: a level of 100 or more gets signal1, 85 gets signal2, 40
        // gets signal4 and 39 gets signal5.
        if (signallevel >= 100) {
            holder.ivSignal.setImageResource(R.mipmap.set_icon_signal1);
        } else if (signallevel >= 80) {
            holder.ivSignal.setImageResource(R.mipmap.set_icon_signal2);
        } else if (signallevel >= 60) {
            holder.ivSignal.setImageResource(R.mipmap.set_icon_signal3);
        } else if (signallevel >= 40) {
            holder.ivSignal.setImageResource(R.mipmap.set_icon_signal4);
        } else {
            holder.ivSignal.setImageResource(R.mipmap.set_icon_signal5);
        }
        return convertView;
    }

    /**
     * Filled once for each inflated row and kept in its tag, so rebinding skips the view lookups.
     */
    private static class ViewHolder {
        ImageView ivSignal;
        TextView tvSsid;
        TextView tvSignal;
    }
}
