package com.milanor.cam.ui.aty.data;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.SdRecfileSearchBean;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.nicky.framework.bean.EdwinEvent;
import com.nicky.framework.log.XLog;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.adapter.VideoPlayBackAdapter;
import com.milanor.cam.base.BaseMultiDevP2PAty;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.bean.PlayBackFileGroup;
import com.milanor.cam.constants.Constants;
import com.milanor.cam.ui.aty.playback.PlayBackSingleAty;
import com.milanor.cam.ui.dlg.RemoteListGetDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists remote photos or videos from every device in mDevLst as date groups in an expandable list,
 * pages them in on scroll, and keeps a floating group header in step with the group at the top.
 */
public class MultiDevsDataAty extends BaseMultiDevP2PAty implements
        AbsListView.OnScrollListener,
        ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupClickListener,
        VideoPlayBackAdapter.OnVideoClickListener,
        VideoPlayBackAdapter.OnCheckListener,
        VideoPlayBackAdapter.OnMenuClickListener,
        VideoPlayBackAdapter.OnItemLongClickListener {

    @BindView(R.id.data_exlist_videos)
    ExpandableListView listVideo;
    @BindView(R.id.data_ll_vhd)
    View llVhd;
    @BindView(R.id.data_tv_vdate)
    TextView tvVdate;
    @BindView(R.id.data_tv_vidtime)
    TextView tvVidFrmTime;
    @BindView(R.id.data_tv_vtcount)
    TextView tvVTcount;
    @BindView(R.id.data_iv_vexpand)
    ImageView ivVexpand;
    @BindView(R.id.data_iv_vcheck)
    ImageView ivVchk;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.img_playback)
    ImageView ImgPhoto;

    private Vibrator mVibrator = null;

    /**
     * Index of the group shown in the floating header; -1 until a child row has scrolled to the
     * top.
     */
    private int vGrpIdx = -1;
    private boolean vGrpExpand = true;
    private View vCrntGrpView;

    private VideoPlayBackAdapter vAdapter;
    //视频\图片——列表数据
    private List<PlayBackFileGroup> vGrpList = new ArrayList<>();
    private List<PlayBackFileBean> vDataList = new ArrayList<>();
    private List<PlayBackFileBean> ovDataList = new ArrayList<>();

    private int pageSize = 8;
    //当前页索引，页尺寸，总记录数
    private int pageIndex = 0;
    private int pageCount = 0;
    private int totalRmtCount = 0;
    boolean isLoad = false;

    /**
     * Position of the earliest deleted item, or -1 when none; the next page request restarts from
     * the page holding it.
     */
    private int minVideoDelIdx = -1;

    /**
     * 0 lists photos, 1 lists videos, 2 routes deletions to updateLocalLpsByDel.
     */
    private int cataIsVid = 0;

    private void diagNextPage() {
        String tips = getString(R.string.sdcard_total, "" + totalRmtCount) + ", now " + ovDataList.size() + ","
                + getString(R.string.data_list_page) + ": " + pageCount;
        LogUtils.log("tips=" + tips);

        RemoteListGetDialog dialog = new RemoteListGetDialog();
        dialog.setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel));
        dialog.setTips(totalRmtCount, ovDataList.size(), pageSize);
        dialog.setOnConfirmClick(new RemoteListGetDialog.OnConfirmListener() {
            @Override
            public void onConfirm(int value, boolean isAutoLoad) {
                // Picking the current size does nothing; only a new size recomputes paging and
                // fetches.
                if (value != pageSize) {
                    // Maps the items already loaded onto the new page size. With pageIndex 2 and
                    // size 8, 24 items are loaded; with new size 10 this gives 2, pageIndex
                    // becomes 1, and getNextPage asks for page 2 (items 20-29).
                    int tmpFloat = ((pageIndex + 1) * pageSize) / value;
                    LogUtils.log("tips:mPageIdx=" + tmpFloat
                            + ",pageIndex+1)*pageSize=" + (pageIndex + 1) * pageSize
                            + ",mPageSize=" + value
                            + ",pageIndex=" + pageIndex);
                    pageSize = value;
                    // When fewer than one new page is loaded (e.g. 8 items, new size 10), -1 makes
                    // getNextPage fetch page 0.
                    if (tmpFloat > 0) pageIndex = tmpFloat - 1;
                    else pageIndex = -1;
                    // Page count rounds up: 50 items at size 8 give 6 pages.
                    pageCount = totalRmtCount / pageSize;
                    if (pageCount * pageSize < totalRmtCount)
                        pageCount++;
                    getNextPage();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show(getSupportFragmentManager(), "__listget_dlg__");
    }

    private void getNextPage() {
        // Stops once the last page has been requested, since pageIndex is raised before each
        // request.
        if (pageIndex < (pageCount - 1)) {
            isGetting = true;
            if (minVideoDelIdx < 0)
                pageIndex++;
            else {
                // Restarts at the page holding the earliest deletion because later items have
                // shifted down. With index 17 and size 8 this is page 2.
                pageIndex = minVideoDelIdx / pageSize;
                minVideoDelIdx = -1;
            }
            // The same page is requested from every device. For cataIsVid values other than 0 and
            // 1 no request is sent, but the loading toast still shows.
            for (IlnkDevice device : mDevLst) {
                switch (cataIsVid) {
                    case 0:
                        cmdRemotePhotoListGet(device, new SdRecfileSearchBean(pageIndex, pageSize));
                        break;
                    case 1:
                        cmdRemoteVideoListGet(device, new SdRecfileSearchBean(pageIndex, pageSize));
                        break;
                }
            }
            getContextDelegate().showToast(getString(R.string.common_loading_message));
        } else {
            getContextDelegate().showToast(getString(R.string.common_load_more_end));
        }
    }

    private boolean isGetting = false;
    private boolean isAutoload = true;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fetches only when scrolling has stopped with the last row visible, so one fling asks for
        // at most one page.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (isLoad && isAutoload) {
                LogUtils.log("firstVisibleItem=?");
                //加载下一页数据
                getNextPage();
            } else if (cataIsVid == 0) {
                int firstVisibleItem = listVideo.getFirstVisiblePosition();
                int lastVisibleItem = listVideo.getLastVisiblePosition();
            } else if (cataIsVid == 1) {
                int firstVisibleItem = listVideo.getFirstVisiblePosition();
                int lastVisibleItem = listVideo.getLastVisiblePosition();
            }
        }
    }

    private View pCrntGrpView;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True only when the last row of the list is on screen.
        isLoad = ((firstVisibleItem + visibleItemCount) == totalItemCount);
        long pos = ((ExpandableListView) view).getExpandableListPosition(firstVisibleItem);

        int groupPos = ExpandableListView.getPackedPositionGroup(pos);
        switch (cataIsVid) {
            case 0:
                // A negative group comes from a position outside any group; returning also avoids
                // indexing an empty adapter.
                if (groupPos < 0 || vAdapter.getGroupCount() == 0)
                    return;
                pCrntGrpView = vAdapter.getGroupView(groupPos, true, null, null);
                int childPos = ExpandableListView.getPackedPositionChild(pos);
                //当前显示的是 组1下第1位 (childPos=0)
                //当前显示的是 组1下第2位 (childPos=1)
                int lastVisibleItem = listVideo.getLastVisiblePosition();
                // -1 means the top row is a real group header, so the floating copy is hidden to
                // avoid showing it twice.
                if (childPos != -1) {
                    // 显示悬浮组头并同步当前组的状态
                    vGrpIdx = groupPos;
                    vGrpExpand = true;
                    ImageView imageView = pCrntGrpView.findViewById(R.id.iv_check);
                    // The selector is set again first because state 2 swaps in the partial-check
                    // image, which would otherwise stick.
                    ivVchk.setImageResource(R.drawable.ic_check_selector);
                    int seledSta = 0;
                    switch (cataIsVid) {
                        case 0:
                            seledSta = vGrpList.get(vGrpIdx).selectedState();
                            break;
                        case 1:
                            seledSta = vGrpList.get(vGrpIdx).selectedState();
                            break;
                    }
                    // 1 shows the box checked, 0 unchecked, 2 the partial mark; other values leave
                    // the last selection shown.
                    switch (seledSta) {
                        case 1:
                            ivVchk.setSelected(true);
                            break;
                        case 0:
                            ivVchk.setSelected(false);
                            break;
                        case 2:
                            ivVchk.setImageResource(R.mipmap.st_check_some);
                            break;
                    }
                    imageView = pCrntGrpView.findViewById(R.id.iv_expand);
                    // The floating header copies the expand icon, date and count from a fresh
                    // group view, so it matches the real row.
                    ivVexpand.setSelected(imageView.isSelected());
                    TextView tv = pCrntGrpView.findViewById(R.id.tv_date);
                    tvVdate.setText(tv.getText());
                    tv = pCrntGrpView.findViewById(R.id.tv_tcount);
                    tvVTcount.setText(tv.getText());
                    llVhd.setVisibility(View.VISIBLE);
                    llVhd.bringToFront();
                } else {
                    LogUtils.log("llVhd.setVisibility(View.GONE)");
                    llVhd.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (groupPos < 0 || vAdapter.getGroupCount() == 0)
                    return;
                vCrntGrpView = vAdapter.getGroupView(groupPos, true, null, null);
                childPos = ExpandableListView.getPackedPositionChild(pos);
                //当前显示的是 组1下第1位 (childPos=0)
                //当前显示的是 组1下第2位 (childPos=1)
                lastVisibleItem = listVideo.getLastVisiblePosition();
                if (childPos != -1) {
                    // 显示悬浮组头并同步当前组的状态
                    vGrpIdx = groupPos;
                    vGrpExpand = true;
                    ImageView imageView = vCrntGrpView.findViewById(R.id.iv_check);
                    ivVchk.setImageResource(R.drawable.ic_check_selector);
                    int seledSta = 0;
                    switch (cataIsVid) {
                        case 0:
                            seledSta = vGrpList.get(vGrpIdx).selectedState();
                            break;
                        case 1:
                            seledSta = vGrpList.get(vGrpIdx).selectedState();
                            break;
                    }
                    switch (seledSta) {
                        case 1:
                            ivVchk.setSelected(true);
                            break;
                        case 0:
                            ivVchk.setSelected(false);
                            break;
                        case 2:
                            ivVchk.setImageResource(R.mipmap.st_check_some);
                            break;
                    }
                    imageView = vCrntGrpView.findViewById(R.id.iv_expand);
                    ivVexpand.setSelected(imageView.isSelected());
                    TextView tv = vCrntGrpView.findViewById(R.id.tv_date);
                    tvVdate.setText(tv.getText());
                    tv = vCrntGrpView.findViewById(R.id.tv_tcount);
                    tvVTcount.setText(tv.getText());
                    llVhd.setVisibility(View.VISIBLE);
                } else {
                    LogUtils.log("llVhd.setVisibility(View.GONE)");
                    llVhd.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void updateLocalVidByDel(String fnStr) {
        int k = 0;
        synchronized (IlnkRecLstHandle) {
            // removeIf needs API 24. Below that only the first match in each list is removed.
            if (Build.VERSION.SDK_INT < 24) {
                k = -1;
                int n = 0;
                for (PlayBackFileBean v : vDataList) {
                    // Matches by substring, so any entry whose name contains fnStr counts as a
                    // match.
                    if (v.getRec_name().contains(fnStr)) {
                        k = n;
                        break;
                    }
                    n++;
                }
                if (k >= 0)
                    vDataList.remove(k);
                k = -1;
                int i = 0;
                for (PlayBackFileBean v : ovDataList) {
                    if (v.getRec_name().contains(fnStr)) {
                        k = i;
                        break;
                    }
                    i++;
                }
                if (k >= 0)
                    ovDataList.remove(k);
            } else {
                vDataList.removeIf(v -> v.getRec_name().contains(fnStr));
                ovDataList.removeIf(v -> v.getRec_name().contains(fnStr));
            }
            // Refreshes the list while still holding the lock, so the UI sees both lists after the
            // removal.
            updateVPlistUI();
        }
    }

    private void updateLocalPicByDel(String fnStr) {
        int k = 0;
        synchronized (IlnkPicLstHandle) {
            if (Build.VERSION.SDK_INT < 24) {
                k = -1;
                int n = 0;
                for (PlayBackFileBean i : vDataList) {
                    if (i.getRec_name().contains(fnStr)) {
                        k = n;
                        break;
                    }
                    n++;
                }
                if (k >= 0)
                    vDataList.remove(k);
                k = -1;
                int m = 0;
                for (PlayBackFileBean j : ovDataList) {
                    if (j.getRec_name().contains(fnStr)) {
                        k = m;
                        break;
                    }
                    m++;
                }
                if (k >= 0)
                    ovDataList.remove(k);
            } else {
                vDataList.removeIf(j -> j.getRec_name().contains(fnStr));
                ovDataList.removeIf(j -> j.getRec_name().contains(fnStr));
            }
            updateVPlistUI();
        }
    }

    private void updateLocalListViewByDel(String fnStr) {
        switch (cataIsVid) {
            case 0:
                updateLocalPicByDel(fnStr);
                break;
            case 1:
                updateLocalVidByDel(fnStr);
                break;
            // Value 2 has its own removal path.
            case 2:
                updateLocalLpsByDel(fnStr);
                break;
        }
    }

    protected PlayBackFileBean crntPlayItem;

    private void toFullscreenPlay() {
        //进入单独页播放
        if (crntPlayItem != null) {
            LogUtils.log(crntPlayItem.toString());
            // Stops playback here before the single-item page opens.
            playStop();
            IlnkDevice device = IlnkUtils.buildDevice(MyApp.p2pParam.getP2pID(), getString(R.string.title_about), null);
            // The new page gets a device built from the app's own P2P ID with type -1, not one
            // from mDevLst.
            device.setType(-1);
            Bundle mBundle = new Bundle();
            // Tells the next page whether the item is a video (cataIsVid above 0) or a photo.
            mBundle.putBoolean("key_playback_videoorphoto", cataIsVid > 0);
            mBundle.putParcelable("key_dev_info", device);
            mBundle.putParcelable("key_playback_item", crntPlayItem);
            getContextDelegate().gotoActivity(PlayBackSingleAty.class, mBundle);
        } else LogUtils.log("error---->crntPlayItem is null\n");
    }

    @Override
    protected void onResume() {
        super.onResume();
        toggleLocation(isLocalOrPeer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAaa");
        // The vibrator is released and set to null, so it is fetched again on next use.
        if (null != mVibrator) {
            LogUtils.log("---------------->15");
            mVibrator.cancel();
            mVibrator = null;
        }
        // Stops background listing and playback so nothing keeps running while the screen is
        // hidden.
        stopGetFilesThread();
        playStop();
        deInitStatusBarTimer();
        System.gc();
    }

    @Override
    protected void onXEventRecv(EdwinEvent<?> event) {
        super.onXEventRecv(event);
        XLog.e(TAG, "receive event code : " + event.getEventCode() + " , desc: " + Constants.getEventDesc(event.getEventCode()));
        switch (event.getEventCode()) {
            case 9977:
                getContextDelegate().showToast(getString(R.string.pppp_status_netproblem));
                break;
            default:
                break;
        }
    }

    /**
     * Static locks, so every instance of this screen shares the same lock for video and photo list
     * edits.
     */
    private static final Object IlnkRecLstHandle = new Object();
    private static final Object IlnkPicLstHandle = new Object();

    private void loadProgrossShow(boolean isShow) {
        // Posts to the UI thread so it can be called from network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    llProgress.setVisibility(View.VISIBLE);
                    ImgPhoto.setImageResource(R.color.ucrop_color_crop_background);
                    tvVidFrmTime.setVisibility(View.GONE);
                } else {
                    llProgress.setVisibility(View.GONE);
                    tvVidFrmTime.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private boolean isSdExist = false;
    private boolean isLocalOrPeer = true;

    private void p2pNotifySdStatus(IlnkDevice device) {
        // Default message when the status code falls through.
        int strID = R.string.sd_status_bad_format;
        // A null status is logged only; no toast or status text follows.
        IntegerBean bean = (IntegerBean) mPppNotify.getnObj();
        LogUtils.log("sdStatus=" + (bean != null ? bean.getValue() : "null"));
        if (null != bean) {
            switch (bean.getValue()) {
                case 0://SD卡不存在
                    // Tells removal of a card that was present apart from a card never found.
                    boolean preSdExist = isSdExist;
                    isSdExist = false;
                    if (preSdExist)
                        strID = R.string.other_tfplugout;
                    else strID = R.string.sd_status_unexist;
                    break;
                case 1://SD卡尚未格式化
                    strID = R.string.sd_status_unformat;
                    break;
                case 2:
                case 3:
                case 5:
                case 6://SD卡格式异常
                    strID = R.string.sd_status_bad_format;
                    break;
                case 4://正常SD卡
                    // A healthy card records presence and shows nothing.
                    isSdExist = true;
                    return;
                case 7://SD正在录像中
                    strID = R.string.sd_status_recording;
                    break;
                default:
                    // Unknown status codes are ignored silently.
                    return;
            }
            getContextDelegate().showToast(device.getDevId() + " " + getString(strID));
            updateBottomStatus(0, device.getDevId() + " " + getString(strID));
        }
    }
}
