package com.milanor.cam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.milanor.cam.R;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.bean.PlayBackFileGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups of alarm records. A tap on a record always goes to OnVideoClickListener, which also
 * handles the selection in edit mode; the check marks of the rows toggle the selection directly.
 */
public class AlarmVidPicAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<PlayBackFileGroup> mGroups;
    private boolean bEditMode = false;
    private OnVideoClickListener mVideoListener;
    private OnCheckListener mCheckListener;
    private OnMenuClickListener mMenuListener;

    public interface OnVideoClickListener {
        void OnVideoClick(PlayBackFileGroup group, int groupPosition, PlayBackFileBean info, int childPosition);
    }

    public interface OnCheckListener {
        void OnCheckChange(boolean bSelAll, int cSelCnt, int groupPosition);

        void onChkSelect(PlayBackFileBean item);
    }

    public interface OnMenuClickListener {
    }

    public AlarmVidPicAdapter(Context context, int mode, List<PlayBackFileGroup> groups) {
        mContext = context;
        mGroups = groups;
    }

    public void setVideoListener(OnVideoClickListener listener) {
        mVideoListener = listener;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        mCheckListener = listener;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mMenuListener = listener;
    }

    public void setEditMode(boolean editMode) {
        bEditMode = editMode;
    }

    public boolean isEditMode() {
        return bEditMode;
    }

    public List<PlayBackFileGroup> getDatas() {
        return mGroups;
    }

    public List<PlayBackFileBean> getSelectedDatas() {
        ArrayList<PlayBackFileBean> list = new ArrayList<>();
        for (PlayBackFileGroup group : mGroups) {
            for (PlayBackFileBean item : group.getMemberList()) {
                if (item.isSelected()) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).getMemberList().size();
    }

    @Override
    public PlayBackFileGroup getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public PlayBackFileBean getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).getMemberList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_playback_group, parent, false);
        }
        PlayBackFileGroup group = getGroup(groupPosition);
        VideoPlayBackAdapter.bindGroupView(mContext, convertView, group, isExpanded, bEditMode);
        ImageView ivCheck = convertView.findViewById(R.id.iv_check);
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group.selectedState() == 1) {
                    group.deselectAll();
                } else {
                    group.selectAll();
                }
                notifyDataSetChanged();
                if (mCheckListener != null) {
                    mCheckListener.OnCheckChange(group.selectedState() == 1, getSelectedDatas().size(), groupPosition);
                }
            }
        });
        return convertView;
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
                    mCheckListener.OnCheckChange(group.selectedState() == 1, getSelectedDatas().size(), groupPosition);
                }
            }
        });
        return convertView;
    }
}
