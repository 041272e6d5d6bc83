package com.milanor.cam.ui.aty.data;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.FileTransProgBean;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.adapter.VideoPlayBackAdapter;
import com.milanor.cam.base.BaseMultiDevP2PAty;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.bean.PlayBackFileGroup;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Screen that lists playback files in one expandable list with one group open at a time.
 * ovDataList is the unfiltered source, vDataList the filtered and sorted entries, and vGrpList the
 * groups built from vDataList.
 */
public class MultiDevsDataAty extends BaseMultiDevP2PAty implements AbsListView.OnScrollListener, ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupClickListener, VideoPlayBackAdapter.OnVideoClickListener, VideoPlayBackAdapter.OnCheckListener, VideoPlayBackAdapter.OnMenuClickListener, VideoPlayBackAdapter.OnItemLongClickListener {
    /**
     * Static lock, so every instance of this screen shares it while filtering the lists.
     */
    private static final Object IlnkRecLstHandle = new Object();
    private float playRatio = 0;
    private VideoPlayBackAdapter vAdapter;//列表数据适配器
    private List<PlayBackFileGroup> vGrpList = new ArrayList<>();
    private List<PlayBackFileBean> vDataList = new ArrayList<>();
    private List<PlayBackFileBean> ovDataList = new ArrayList<>();
    private boolean isGetting = false;
    private int totalLclCount = 0;
    private int rTypes = 0;
    protected int nVideoWidth = 0;
    protected int nVideoHeight = 0;
    /**
     * A group index of -1 means no group is chosen yet; the UI update falls back to group 0.
     */
    private int vCrntGrpIdx = -1;
    private int pCrntGrpIdx = -1;
    private int crntVideoIdx = -1;
    private int crntPhotoIdx = -1;
    private int keyBackCnt = 0;
    int width = 1280;
    int height = 720;
    private int cataIsVid = 0;
    @BindView(R.id.tv_tnmb)
    TextView dataTvNmb;
    @BindView(R.id.data_ll_empty)
    View llEmpty;
    @BindView(R.id.data_tv_empty)
    TextView tvEmpty;
    @BindView(R.id.data_exlist_videos)
    ExpandableListView listVideo;
    @BindView(R.id.data_tv_vidtime)
    TextView tvVidFrmTime;
    @BindView(R.id.img_playback)
    ImageView ImgPhoto;
    private int sortBy = 0;
    private int groupBy = 0;

    private void localRefreshData() {
        LogUtils.log("--------------------->");
        int dSize;
        // The filter pass and the size read happen under one lock, so the empty/non-empty choice
        // below matches the list that was filtered.
        synchronized (IlnkRecLstHandle) {
            for (PlayBackFileBean info : ovDataList) {
                // The record type is the fourth "_"-separated field of the trimmed name. A name
                // with fewer than four fields, or a non-numeric fourth field, throws here and
                // stops the whole pass.
                int rType = Integer.valueOf(info.getRec_name().trim().split("_")[3]);
                // rTypes is a bit mask of wanted types. For example, rTypes = 5 (binary 101) keeps
                // types 0 and 2, while type 1 gives ifGet = 0 and is skipped.
                int ifGet = (rTypes >> rType) & 0x1;
                LogUtils.log("rTypes=" + rTypes + ",rType=" + rType + ",ifGet=" + ifGet + "," + info.getRec_name().trim());
                if (ifGet == 1) {
                    // ovDataList is only read here; matching entries go into vDataList.
                    listKickRepeatAdd(vDataList, info.getP2pID()
                            , info.getSit(), info.isOnPeer(), info.getType(), info.getRec_name(), info.getRec_size(), null);
                }
            }
            dSize = vDataList.size();
        }
        // View changes are posted to the UI thread because this method touches only the lists
        // directly.
        if (dSize > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getContextDelegate().hideMsgView();
                    showEmpty(false);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showEmpty(true);
                }
            });
            isGetting = false;
        }
        // Sorting and grouping run after the lock is released.
        updateVPlistUI();
        isGetting = false;
    }

    private void showEmpty(boolean isEmpty) {
        if (isEmpty) {
            llEmpty.setVisibility(View.VISIBLE);
            // Only 0 (photo) and 1 (video) set a message; any other value keeps the previous text.
            switch (cataIsVid) {
                case 0:
                    tvEmpty.setText(getString(R.string.tips_empty_photo));
                    break;
                case 1:
                    tvEmpty.setText(getString(R.string.tips_empty_video));
                    break;
            }
        } else {
            llEmpty.setVisibility(View.GONE);
        }
    }

    private void updateVPlistUI() {
        updateVideoUI();
    }

    /**
     * 根据筛选条件更新照片列表UI
     */
    private void updatePhotoUI() {
        switch (sortBy) {
            case 0://日期降序（由晚到早）
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return (int) (info2.getVideoCreateTime() - info1.getVideoCreateTime());
                    }
                });
                break;
            case 1://日期升序（由早到晚）
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return (int) (info1.getVideoCreateTime() - info2.getVideoCreateTime());
                    }
                });
                break;

            // Any sortBy other than 0, 1 or 3 falls through to offset-descending order. Every
            // entry then needs a non-null getFiletrans().
            default:
            case 2://传输偏移量降序
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return info2.getFiletrans().getOffset() - info1.getFiletrans().getOffset();
                    }
                });
                break;
            case 3://传输偏移量升序
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return info1.getFiletrans().getOffset() - info2.getFiletrans().getOffset();
                    }
                });
                break;
        }
        // Groups are built after sorting, so group order follows the chosen sort.
        getGrpListExt(groupBy);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vAdapter.notifyDataSetChanged();
                int count = vAdapter.getGroupCount();
                if (count > 0) {
                    // Only the current group stays expanded; the rest are collapsed.
                    if (pCrntGrpIdx < 0)
                        pCrntGrpIdx = 0;
                    listVideo.expandGroup(pCrntGrpIdx);
                    for (int i = 0; i < count; i++) {
                        if (i != pCrntGrpIdx)
                            listVideo.collapseGroup(i);
                    }
                }
                // The count shown is totalLclCount, not the size of vDataList.
                dataTvNmb.setText(getString(R.string.str_summry) + totalLclCount);
            }
        });
    }

    /**
     * 根据筛选条件更新视频列表UI
     */
    private void updateVideoUI() {
        switch (sortBy) {
            case 0://日期降序（由晚到早）
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return (int) (info2.getVideoCreateTime() - info1.getVideoCreateTime());
                    }
                });
                break;
            case 1://日期升序（由早到晚）
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return (int) (info1.getVideoCreateTime() - info2.getVideoCreateTime());
                    }
                });
                break;

            // Same fall-through rule as the photo sort: unknown values sort by offset, descending.
            default:
            case 2://传输偏移量降序
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return info2.getFiletrans().getOffset() - info1.getFiletrans().getOffset();
                    }
                });
                break;
            case 3://传输偏移量升序
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return info1.getFiletrans().getOffset() - info2.getFiletrans().getOffset();
                    }
                });
                break;
        }
        getGrpListExt(groupBy);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vAdapter.notifyDataSetChanged();
                int count = vAdapter.getGroupCount();
                if (count > 0) {
                    if (vCrntGrpIdx < 0)
                        vCrntGrpIdx = 0;
                    listVideo.expandGroup(vCrntGrpIdx);
                    for (int i = 0; i < count; i++) {
                        if (i != vCrntGrpIdx)
                            listVideo.collapseGroup(i);
                    }
                }
                dataTvNmb.setText(getString(R.string.str_summry) + totalLclCount);
            }
        });
    }

    /**
     * 查找同名且位置相同的项在列表中的索引，未找到返回-1
     *
     * @param info
     */
    private int getCrntIdx(PlayBackFileBean info) {
        // Returns the first entry whose name matches ignoring case and whose on-peer flag is
        // equal. A null info yields -1.
        int ret = -1;
        int i = 0;
        for (PlayBackFileBean child : vDataList) {
            if (info != null) {
                if (info.getRec_name().equalsIgnoreCase(child.getRec_name()) && info.isOnPeer() == child.isOnPeer()) {
                    ret = i;
                    break;
                }
            }
            i++;
        }
        return ret;
    }

    private void cmdGetRmtPic() {
        // The picture arrives asynchronously. The progress view stays up until showRmtPic hides
        // it.
        FileTransferBean fBean = new FileTransferBean(0, crntPlayItem.getRec_name());
        IlnkApiMgr.AsynCmdSend(crntPlayItem.getP2pID(), crntPlayItem.getSit(), 2, 10, fBean);
        loadProgrossShow(true);
    }

    private int snapshotLen = 0;

    private void showRmtPic(byte[] jpegData, PlayBackFileBean info) {
        loadProgrossShow(false);
        // Only the first snapshotLen bytes are decoded. snapshotLen must not exceed
        // jpegData.length, or decodeByteArray throws.
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, snapshotLen);
        if (bitmap != null) {
            LogUtils.log("dialog pic ok-->" + jpegData.length);
            tvVidFrmTime.setText("");
            int rotate = info.getRotate();
            nVideoWidth = bitmap.getWidth();
            nVideoHeight = bitmap.getHeight();
            LogUtils.log("rotate=" + rotate);
            // For 90 or 270 the sides swap. A 1280x720 image gives 1.78 at rotate 0 and 0.5625 at
            // rotate 90.
            if (rotate == 0 || rotate == 180) {
                playRatio = nVideoWidth * 1.0f / nVideoHeight;   //计算该视频宽高比，用于横竖屏切换，计算播放窗口的宽或者高
            } else {
                playRatio = nVideoHeight * 1.0f / nVideoWidth;   //计算该视频宽高比，用于横竖屏切换，计算播放窗口的宽或者高
            }
            int _width = bitmap.getWidth();
            int _height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(320 * 1.0f / _width, 240 * 1.0f / _height);      //长、宽放大缩小的比例
            matrix.setRotate(rotate);
            // 得到新的图片
            Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, _width, _height, matrix, true);
            ImgPhoto.setImageBitmap(newbm);
            tvVidFrmTime.setText(info.getDate() + " " + info.getTime());
            playWinShow(true, true);
            showPic();
            // bPicShowing is cleared on both the success and failure paths.
            bPicShowing = false;
        } else {
            LogUtils.log("dialog pic failed-->" + snapshotLen);
            tvVidFrmTime.setText(getString(R.string.tips_play_failed));
            bPicShowing = false;
        }
    }

    private boolean bPicShowing = false;

    private void showPicData(PlayBackFileBean info) {
        // The folder uses crntPlayItem's ID with hyphens removed ("AB-12" gives "AB12"), so
        // crntPlayItem must be set before this call.
        String path = MyApp.getInstance().DevPhotoFolderGet(crntPlayItem.getP2pID().replace("-", "")) + "/" + info.getRec_name();
        Bitmap bmp = BitmapFactory.decodeFile(path, null);
        if (bmp != null) {
            LogUtils.log("dialog pic ok-->");
            int rotate = info.getRotate();
            nVideoWidth = bmp.getWidth();
            nVideoHeight = bmp.getHeight();
            if (rotate == 0 || rotate == 180) {
                playRatio = nVideoWidth * 1.0f / nVideoHeight;   //计算该视频宽高比，用于横竖屏切换，计算播放窗口的宽或者高
            } else {
                playRatio = nVideoHeight * 1.0f / nVideoWidth;   //计算该视频宽高比，用于横竖屏切换，计算播放窗口的宽或者高
            }
            // Fits the image to 320x240; a 1280x720 photo gives 0.25 by 0.333.
            float scaleWidth = 320 * 1.0f / nVideoWidth;
            float scaleHeight = 240 * 1.0f / nVideoHeight;
            Matrix matrix = new Matrix();
            matrix.setScale(scaleWidth, scaleHeight);      //长、宽放大缩小的比例
            matrix.setRotate(rotate);
            // 得到新的图片
            Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, nVideoWidth, nVideoHeight, matrix, false);
            LogUtils.log("scaleWidth=" + scaleWidth + ",scaleHeight=" + scaleHeight + ",ImgPhoto=" + ImgPhoto.getMeasuredWidth() + "*" + ImgPhoto.getMeasuredHeight() + ",newBmp=" + newBmp.getWidth() + "*" + newBmp.getHeight());
            ImgPhoto.setImageBitmap(newBmp);
            tvVidFrmTime.setText(info.getDate() + " " + info.getTime());
            playWinShow(true, true);
        } else {
            LogUtils.log("dialog pic ok-->failed");
        }
    }

    protected PlayBackFileBean crntPlayItem;

    private void showPic() {
        LogUtils.log("smoothScrollToPosition");
        isGetting = false;
        LogUtils.log("pDataList.size=" + vDataList.size() + ",pGrpList.size=" + vGrpList.size() + ",pCrntGrpIdx=" + pCrntGrpIdx);
        // With no entries, the groups are cleared so the adapter shows nothing.
        if (vDataList.isEmpty()) {
            vGrpList.clear();
        } else {
            getGrpListExt(groupBy);
            // Reopens the group holding the current item, falling back to the first group.
            pCrntGrpIdx = getCrntGrpIdx();
            int count = vAdapter.getGroupCount();
            if (count > 0) {
                if (pCrntGrpIdx < 0)
                    pCrntGrpIdx = 0;
                LogUtils.log("smoothScrollToPosition");
                listVideo.expandGroup(pCrntGrpIdx);
                // Scrolls after the expand so the child rows exist to scroll to.
                reScroll2crntPos();
                for (int i = 0; i < count; i++) {
                    if (i != pCrntGrpIdx)
                        listVideo.collapseGroup(i);
                }
            }
            if (crntPlayItem != null) {
                LogUtils.log("pDataList.size=" + vDataList.size() + ",pGrpList.size=" + vGrpList.size() + ",pCrntGrpIdx=" + pCrntGrpIdx + ",crntPhotoIdx=" + crntPhotoIdx + ",crntPhoto=" + crntPlayItem.getRec_name());
            } else {
                LogUtils.log("pDataList.size=" + vDataList.size() + ",pGrpList.size=" + vGrpList.size() + ",pCrntGrpIdx=" + pCrntGrpIdx + ",crntPhotoIdx=" + crntPhotoIdx + ",crntPhotoIdx=null");
            }
        }
        // Called directly, not posted, so showPic and showRmtPic must run on the UI thread.
        vAdapter.notifyDataSetChanged();
    }


    @Override
    public void onGroupExpand(int groupPosition) {
        // In edit mode, expanding changes neither the selection nor the other groups.
        if (!vAdapter.isEditMode()) {
            //只响应一次
            if (vCrntGrpIdx != groupPosition) {
                // Every group must have at least one member, or get(0) throws.
                int newVideoIdx = getCrntIdx(vGrpList.get(groupPosition).getMemberList().get(0));
                if (newVideoIdx >= 0) {
                    crntVideoIdx = newVideoIdx;
                    vCrntGrpIdx = groupPosition;
                }
            }
            // Keeps a single group open by collapsing all others.
            for (int i = 0; i < vGrpList.size(); i++) {
                if (i != groupPosition) {
                    listVideo.collapseGroup(i);
                }
            }
        }
    }

    private void onVideoGroupExpand(int groupPosition) {
        if (!vAdapter.isEditMode()) {
            //只响应一次
            if (vCrntGrpIdx != groupPosition) {
                int newVideoIdx = getCrntIdx(vGrpList.get(groupPosition).getMemberList().get(0));
                if (newVideoIdx >= 0) {
                    crntVideoIdx = newVideoIdx;
                    vCrntGrpIdx = groupPosition;
                }
            }
            for (int i = 0; i < vGrpList.size(); i++) {
                if (i != groupPosition) {
                    listVideo.collapseGroup(i);
                }
            }
        }
    }

    /**
     * Photo counterpart of onVideoGroupExpand, using the photo indices.
     */
    private void onPhotoGroupExpand(int groupPosition) {
        if (!vAdapter.isEditMode()) {
            //只响应一次
            if (pCrntGrpIdx != groupPosition) {
                int newPhotoIdx = getCrntIdx(vGrpList.get(groupPosition).getMemberList().get(0));
                if (newPhotoIdx >= 0) {
                    crntPhotoIdx = newPhotoIdx;
                    pCrntGrpIdx = groupPosition;
                }
            }
            for (int i = 0; i < vGrpList.size(); i++) {
                if (i != groupPosition) {
                    listVideo.collapseGroup(i);
                }
            }
        }
    }

    @Override
    public void OnVideoClick(PlayBackFileGroup playBackFileGroup, int groupPosition, PlayBackFileBean info, int childPosition) {
        String did = info.getP2pID();
        LogUtils.log("Video--did=" + did + ", onChildClick groupPosition=" + groupPosition + ",childPosition=" + childPosition);
        // A busy device only triggers a toast; playback below runs either way.
        if (info.isOnPeer() && chkDevBusy(did)) {
            getContextDelegate().showToast(getString(R.string.ft_tips_dev_busy));
        }
        keyBackCnt = 0;
        // Current playback is stopped and state reset before a new item is chosen.
        playStop();
        resetAllStatus();
        // The item is taken from the adapter by position, not from the info argument.
        crntPlayItem = vAdapter.getChild(groupPosition, childPosition);
        vCrntGrpIdx = groupPosition;
        actionPlaySingle(crntPlayItem);
    }

    private boolean chkDevBusy(String did) {
        IlnkDevice curDev = null;
        // No break, so the last device with a matching ID wins.
        for (IlnkDevice searhcEntity : mDevLst) {
            if (IlnkUtils.isSameId(did, searhcEntity.getDevId())) {
                curDev = searhcEntity;
            }
        }
        LogUtils.log("iDev=" + (curDev != null ? curDev.toString() : "null"));
        // A status of 7 counts as busy.
        if (curDev != null && curDev.getSdStatus() == 7) {
            return true;
        }
        FileTransProgBean fileTransProgBean = MyApp.gFileTransMgr.getFileTrans(did);
        // Any queued download for this device counts as busy; no transfer record means not busy.
        return fileTransProgBean != null && fileTransProgBean.getfTransDownList().size() > 0;
    }

}
