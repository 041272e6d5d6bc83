/*
 * Feeds an ExpandableListView from the caller's PlayBackFileGroup list, where each group holds
 * PlayBackFileBean records. Rows are drawn by static bind helpers that AlarmVidPicAdapter also
 * uses. Selection is stored on the records themselves; every change redraws the list and tells
 * OnCheckListener whether the group is now fully selected and how many records are selected in
 * total. bEditMode only shows the check marks and switches what taps and long presses do. It
 * clears no selections, and setEditMode does not redraw, so callers refresh afterwards.
 */
package com.milanor.cam.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.bean.PlayBackFileGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Groups of photo/video records. In edit mode a tap on a record toggles its selection; otherwise
 * it is reported to OnVideoClickListener.
 */
public class VideoPlayBackAdapter extends BaseExpandableListAdapter {
    protected Context mContext;
    /**
     * The caller's list is held, not copied, so added or removed groups show after
     * notifyDataSetChanged.
     */
    private List<PlayBackFileGroup> mGroups;
    /**
     * The listeners read this at click time, so a mode switch changes taps on rows already drawn
     * at once. Their check marks only update on the next bind.
     */
    protected boolean bEditMode = false;
    protected OnVideoClickListener mVideoListener;
    protected OnCheckListener mCheckListener;
    private OnMenuClickListener mMenuListener;
    private OnItemLongClickListener mLongClickListener;

    public interface OnVideoClickListener {
        void OnVideoClick(PlayBackFileGroup group, int groupPosition, PlayBackFileBean info, int childPosition);
    }

    public interface OnCheckListener {
        void OnCheckChange(boolean bSelAll, int cSelCnt, int groupPosition);

        void onChkSelect(PlayBackFileBean item);
    }

    public interface OnMenuClickListener {
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(PlayBackFileGroup group, int groupPosition, PlayBackFileBean item, int childPosition);
    }

    public VideoPlayBackAdapter(Context context, int mode, List<PlayBackFileGroup> groups) {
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

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setEditMode(boolean editMode) {
        bEditMode = editMode;
    }

    public boolean isEditMode() {
        return bEditMode;
    }

    /**
     * Walks every group on each call, so the count passed to OnCheckChange covers all groups. The
     * cost grows with the total number of records.
     */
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

    /**
     * Ids are plain positions, and child ids repeat between groups, so they are reported as
     * unstable.
     */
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
        bindGroupView(mContext, convertView, group, isExpanded, bEditMode);
        ImageView ivCheck = convertView.findViewById(R.id.iv_check);
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 1 means all records are selected, so a full group is cleared and a partial
                // or empty one is filled. For example, 2 of 5 selected becomes 5 of 5.
                if (group.selectedState() == 1) {
                    group.deselectAll();
                } else {
                    group.selectAll();
                }
                // Redraws first, so the group mark and the record marks agree before the listener
                // reacts.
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
        bindChildView(mContext, convertView, item, bEditMode);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the tap flips the record in place. Outside edit mode it is only
                // passed on, and with no video listener set it does nothing.
                if (bEditMode) {
                    item.setSelected(!item.isSelected());
                    notifyDataSetChanged();
                    if (mCheckListener != null) {
                        mCheckListener.onChkSelect(item);
                        mCheckListener.OnCheckChange(group.selectedState() == 1, getSelectedDatas().size(), groupPosition);
                    }
                } else if (mVideoListener != null) {
                    mVideoListener.OnVideoClick(group, groupPosition, item, childPosition);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false in edit mode or without a listener leaves the long press to the
                // list's own handling.
                if (mLongClickListener == null || bEditMode) {
                    return false;
                }
                mLongClickListener.OnItemLongClick(group, groupPosition, item, childPosition);
                return true;
            }
        });
        return convertView;
    }

    /**
     * Group row: check box (partial mark when some are selected), expand arrow, key and count.
     * The key follows the group method: 0 date, 1 camera id, 2 local/remote, 3 record type.
     */
    static void bindGroupView(Context context, View view, PlayBackFileGroup group, boolean isExpanded, boolean editMode) {
        ImageView ivCheck = view.findViewById(R.id.iv_check);
        ImageView ivExpand = view.findViewById(R.id.iv_expand);
        TextView tvDate = view.findViewById(R.id.tv_date);
        TextView tvCount = view.findViewById(R.id.tv_tcount);
        // The check mark is hidden outside edit mode, so a group's selection can only be changed
        // while editing.
        ivCheck.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The image is reset on every bind because state 2 swaps in the partial-mark image, which
        // a recycled row would otherwise keep.
        ivCheck.setImageResource(R.drawable.ic_check_selector);
        switch (group.selectedState()) {
            case 1:
                ivCheck.setSelected(true);
                break;
            case 2:
                ivCheck.setImageResource(R.mipmap.st_check_some);
                break;
            default:
                ivCheck.setSelected(false);
                break;
        }
        ivExpand.setSelected(isExpanded);
        // The key depends on how the groups were formed. For example, method 1 shows the camera
        // id, and method 2 shows "remote" for groups on the peer and "local" otherwise.
        switch (group.getGroupMethod()) {
            case 1:
                tvDate.setText(group.getP2pId());
                break;
            case 2:
                tvDate.setText(context.getString(group.isOnPeer() ? R.string.str_remote : R.string.str_local));
                break;
            case 3:
                tvDate.setText(context.getString(group.getIdxType() == 1 ? R.string.str_photo : R.string.str_video));
                break;
            default:
                tvDate.setText(group.getDate());
                break;
        }
        // Shows the group's total number of records, not the number selected.
        tvCount.setText("" + group.getMemberList().size());
    }

    /**
     * Record row: thumbnail of a local photo (type icon otherwise), time, camera and length or size.
     */
    static void bindChildView(Context context, View view, PlayBackFileBean item, boolean editMode) {
        ImageView ivThumb = view.findViewById(R.id.item_pb_iv_thumb);
        TextView tvTime = view.findViewById(R.id.item_pb_tv_time);
        TextView tvInfo = view.findViewById(R.id.item_pb_tv_info);
        ImageView ivCheck = view.findViewById(R.id.item_pb_iv_check);
        tvTime.setText(item.getDate() + " " + item.getTime());
        String info = item.getP2pID() + "  ";
        // Type 1 is a photo, and its size is shown divided by 1000, not 1024. Other types show the
        // play time followed by the seconds unit.
        if (item.getType() == 1) {
            info += item.getRec_size() / 1000 + "KB";
        } else {
            info += item.getVideoPlayTime() + context.getString(R.string.unit_sec);
        }
        tvInfo.setText(info);
        if (item.getType() == 1 && !item.isOnPeer()) {
            // The photo is looked up in the device's photo folder, keyed by the camera id with its
            // dashes removed, so an id "AB-12" uses the folder for "AB12".
            File photo = new File(MyApp.getInstance().DevPhotoFolderGet(item.getP2pID().replace("-", "")), item.getRec_name());
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inSampleSize 4 decodes a quarter of the width and height, one sixteenth of the
            // pixels. decodeFile returns null when the file is missing or cannot be decoded, which
            // leaves the thumbnail empty.
            opts.inSampleSize = 4;
            ivThumb.setImageBitmap(BitmapFactory.decodeFile(photo.getPath(), opts));
        } else {
            // Remote photos and every non-photo record get the generic icon.
            ivThumb.setImageResource(R.mipmap.home_icon_option4);
        }
        ivCheck.setVisibility(editMode ? View.VISIBLE : View.GONE);
        ivCheck.setSelected(item.isSelected());
    }
}
