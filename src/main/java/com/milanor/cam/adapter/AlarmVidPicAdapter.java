/*
 * Reuses VideoPlayBackAdapter's group rows, its record binding and its selection count across all
 * groups, and changes only how a record row reacts. A tap is passed on and then the list is
 * redrawn. The row's check mark flips the record's own selected flag, redraws the list and reports
 * the change to OnCheckListener.
 */
package com.milanor.cam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milanor.cam.R;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.bean.PlayBackFileGroup;

import java.util.List;

/**
 * Groups of alarm records. A tap on a record always goes to OnVideoClickListener, which also
 * handles the selection in edit mode; the check marks of the rows toggle the selection directly.
 */
public class AlarmVidPicAdapter extends VideoPlayBackAdapter {
    /**
     * This is the same list the parent holds, kept here because the parent's field is private.
     * Changes to it show after notifyDataSetChanged.
     */
    private List<PlayBackFileGroup> mGroups;

    public AlarmVidPicAdapter(Context context, int mode, List<PlayBackFileGroup> groups) {
        super(context, mode, groups);
        mGroups = groups;
    }

    public List<PlayBackFileGroup> getDatas() {
        return mGroups;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_playback_child, parent, false);
        }
        PlayBackFileGroup group = getGroup(groupPosition);
        PlayBackFileBean item = getChild(groupPosition, childPosition);
        VideoPlayBackAdapter.bindChildView(mContext, convertView, item, bEditMode);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoListener != null) {
                    mVideoListener.OnVideoClick(group, groupPosition, item, childPosition);
                }
                // Redraws after the listener returns, so any selection change the listener made
                // shows at once.
                notifyDataSetChanged();
            }
        });
        convertView.findViewById(R.id.item_pb_iv_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(!item.isSelected());
                notifyDataSetChanged();
                if (mCheckListener != null) {
                    mCheckListener.onChkSelect(item);
                    // The count covers the selected records in all groups, not just this one.
                    // selectedState 1 means every record in this group is selected.
                    mCheckListener.OnCheckChange(group.selectedState() == 1, getSelectedDatas().size(), groupPosition);
                }
            }
        });
        return convertView;
    }
}
