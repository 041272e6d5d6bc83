package com.milanor.cam.ui.aty.data;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.SdRecfileSearchBean;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.StringUtils;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.adapter.VideoPlayBackAdapter;
import com.milanor.cam.base.BaseMultiDevP2PAty;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.bean.PlayBackFileGroup;
import com.milanor.cam.custcmd.CmdPack;
import com.milanor.cam.utils.EdwinFileUtil;
import com.milanor.cam.utils.ImageUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists recordings, lapsed captures and photos for every device in mDevLst, either from the
 * devices or from local folders, and shows them grouped in an expandable list.
 */
public class MultiDevsDataAty extends BaseMultiDevP2PAty implements
        AbsListView.OnScrollListener, ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupClickListener,
        VideoPlayBackAdapter.OnVideoClickListener, VideoPlayBackAdapter.OnCheckListener,
        VideoPlayBackAdapter.OnMenuClickListener, VideoPlayBackAdapter.OnItemLongClickListener {

    @BindView(R.id.data_exlist_videos)
    ExpandableListView listVideo;

    /**
     * 0 or 1 selects which group index field the check and long-press callbacks use.
     */
    private int cataIsVid = 0;
    private static final Object IlnkRecLstHandle = new Object();
    private static final Object IlnkPicLstHandle = new Object();
    protected PlayBackFileBean crntPlayItem;

    private Handler mHandler;

    private VideoPlayBackAdapter vAdapter;
    private List<PlayBackFileGroup> vGrpList = new ArrayList<>();
    private List<PlayBackFileBean> vDataList = new ArrayList<>();
    private List<PlayBackFileBean> ovDataList = new ArrayList<>();
    private View vCrntGrpView;
    /**
     * -1 means that no group is selected.
     */
    private int vCrntGrpIdx = -1;
    private int pCrntGrpIdx = -1;

    @BindView(R.id.data_tv_vidtime)
    TextView tvVidFrmTime;

    private int totalRmtCount = 0;
    private int totalLclCount = 0;
    private boolean isFirstShow = true;
    private int playCrntTime = 0;
    private int playStartTime = 0;
    private int crntVideoIdx = -1;
    /**
     * 0 is stopped, 1 is set while playing, and 2 is the state playCtrl toggles to from 1.
     */
    private int crntStatus = 0;
    private boolean isPlaying = false;
    private int keyBackCnt = 0;
    private boolean bMulti = false;


    @Override
    public void OnItemLongClick(PlayBackFileGroup group, int grade, PlayBackFileBean item, int idPos) {
        LogUtils.log("------------------------------------------>");
        keyBackCnt = 0;
        playWinShow(false, false);

        // Both categories resolve the long-pressed item the same way from the adapter.
        switch (cataIsVid) {
            case 0:
                crntPlayItem = vAdapter.getChild(grade, idPos);
                break;
            case 1:
                crntPlayItem = vAdapter.getChild(grade, idPos);
                break;
        }

        // The item is stored first, so that fullscreen playback, started here or after the
        // permission grant, has an item to play.
        permissionAudMicChk();
    }

    private void permissionAudMicDiag(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.str_tips));
        builder.setMessage(msg);
        // Exit only dismisses the dialog; Apply requests the permission again.
        builder.setNegativeButton(getString(R.string.str_exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(getString(R.string.str_apply), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                permissionAudMicReq(getActivity());
            }
        });
        builder.create().show();
    }

    /**
     * When RECORD_AUDIO is already granted, playback goes straight to fullscreen; otherwise it
     * asks the launcher for the permission. Always returns 0.
     */
    public int permissionAudMicChk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            LogUtils.log("permission  = " + permission);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                permissionAudMicLauncher.launch(Manifest.permission.RECORD_AUDIO);
            } else {
                toFullscreenPlay();
            }
        }

        return 0;
    }

    @Override
    public void OnCheckChange(boolean bSelAll, int cSelCnt, int grade) {
        LogUtils.log("isSelectedAll=" + bSelAll + ",selectedCount=" + cSelCnt);

        // Category 0 stores the group in pCrntGrpIdx and category 1 in vCrntGrpIdx.
        switch (cataIsVid) {
            case 0:
                pCrntGrpIdx = grade;
                break;
            case 1:
                vCrntGrpIdx = grade;
                break;
        }

        multiOprShow(bMulti);
    }

    @Override
    public void onChkSelect(PlayBackFileBean pItem) {
        LogUtils.log("Select=" + pItem.toString());
    }

    private void playCtrl() {
        if (null == crntPlayItem) {
            LogUtils.log("null==crntVideo,giveup-------------------->\n");
            return;
        }
        // Status 0 starts playback. Status 1, which resetPlayStatus(true) sets, toggles to 2.
        // Status 2 toggles back to 1 and sends the elapsed offset: 125 - 100 = 25 when playback
        // started at 100 and is now at 125.
        switch (crntStatus) {
            case 0:
                playStart();
                break;
            case 1:
                crntStatus = 2;
                cmdPlayCtrl(0, 4);
                break;
            case 2:
                crntStatus = 1;
                cmdPlayCtrl(playCrntTime - playStartTime, 5);
                break;
            default:
                break;
        }
    }

    /**
     * Stopping also sets isFirstShow back to true. A null offFile leaves the time label unchanged.
     */
    private void resetPlayStatus(boolean isPlay, String offFile) {
        this.isPlaying = isPlay;
        if (!isPlay) {
            isFirstShow = true;
            crntStatus = 0;
        } else {
            crntStatus = 1;
        }
        if (offFile != null) {
            tvVidFrmTime.setText(offFile);
        }
    }

    private boolean findGrpExt(PlayBackFileBean cItem, int method) {
        return findGrpExtVid(cItem, method);
    }

    /**
     * Method 0 groups by date, 1 by P2P id, and 2 by the isOnPeer flag. Text keys are compared
     * ignoring case. An item is added only to the first matching group, and the method returns
     * whether it was added anywhere.
     */
    private boolean findGrpExtVid(PlayBackFileBean cItem, int method) {
        boolean re = false;
        switch (method) {
            case 0:
                String cDate = cItem.getDate();
                for (PlayBackFileGroup mGroup : vGrpList) {
                    if (mGroup.getDate().equalsIgnoreCase(cDate)) {
                        mGroup.getMemberList().add(cItem);
                        re = true;
                        break;
                    }
                }
                break;
            case 1:
                String icClamid = cItem.getP2pID();
                for (PlayBackFileGroup mGroup : vGrpList) {
                    if (mGroup.getP2pId().equalsIgnoreCase(icClamid)) {
                        mGroup.getMemberList().add(cItem);
                        re = true;
                        break;
                    }
                }
                break;
            case 2:
                boolean isOnPeer = cItem.isOnPeer();
                for (PlayBackFileGroup mGroup : vGrpList) {
                    if (isOnPeer == mGroup.isOnPeer()) {
                        mGroup.getMemberList().add(cItem);
                        re = true;
                        break;
                    }
                }
                break;
            default:
                break;
        }

        return re;
    }

    /**
     * The groups are rebuilt from vDataList in order of first appearance. When no group matches,
     * an empty group is built from the item's own keys and appended, and the second findGrpExt
     * call then finds it and adds the item.
     */
    private void getGrpListExt(int group_method) {
        vGrpList.clear();
        for (PlayBackFileBean cItem : vDataList) {
            if (!findGrpExt(cItem, group_method)) {
                ArrayList<PlayBackFileBean> mList = new ArrayList<>();
                PlayBackFileGroup pItem = new PlayBackFileGroup(mList, group_method, cItem.isOnPeer(),
                        cItem.getDate(), cItem.getP2pID(), 0);
                vGrpList.add(pItem);
                findGrpExt(cItem, group_method);
            }
        }
    }


    /**
     * Returns -1 when there are no groups. Returns 0 when nothing is playing or no group holds the
     * current item. Otherwise returns the index of the first group with a member whose rec name
     * matches, ignoring case. Example: groups [A{x, y}, B{z}] with z playing give 1.
     */
    private int getCrntGrpIdx() {
        if (vGrpList == null || vGrpList.size() == 0) {
            return -1;
        } else {
            int nGrp = vGrpList.size();
            if (nGrp > 0 && crntPlayItem != null) {
                int pGrpIdx = 0;
                for (PlayBackFileGroup pItem : vGrpList) {
                    boolean bbd = false;
                    for (PlayBackFileBean eV : pItem.getMemberList()) {
                        LogUtils.log("crntVideo=" + crntPlayItem.getRec_name() + ",eV=" + eV.getRec_name());
                        if (crntPlayItem.getRec_name().equalsIgnoreCase(eV.getRec_name())) {
                            bbd = true;
                            break;
                        }
                    }
                    if (bbd) {
                        break;
                    } else {
                        pGrpIdx++;
                    }
                }

                if (pGrpIdx < nGrp) {
                    return pGrpIdx;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }


    private void reScroll2crntPos() {
        final int firstVisibleItem = listVideo.getFirstVisiblePosition();
        long firstPos = listVideo.getExpandableListPosition(firstVisibleItem);
        int grp = ExpandableListView.getPackedPositionGroup(firstPos);
        int child = ExpandableListView.getPackedPositionChild(firstPos);
        vCrntGrpView = vAdapter.getGroupView(grp, true, null, null);
        final int lastVisibleItem = listVideo.getLastVisiblePosition();
        final int visibleItemCount = lastVisibleItem - firstVisibleItem;
        final int totalItemCount = 0;

        // Worked example: first visible 10, last visible 18 and vCrntGrpIdx 1 give a span of 8, so
        // a crntVideoIdx of 20 becomes 20 - (8 - 1 - 1) = 14. This value is only logged; the
        // posted runnables compute their own.
        int crntVideoIdx_new = crntVideoIdx - (visibleItemCount - vCrntGrpIdx - 1);
        LogUtils.log("1--smoothScrollToPosition=" + crntVideoIdx_new + ",group=" + grp + ",child=" + child + "--firstVisibleItem=" + firstVisibleItem + ",lastVisible=" + listVideo.getLastVisiblePosition()
                + ",crntVideoIdx=" + crntVideoIdx + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount);

        // scroll down so that the current item is shown
        if (lastVisibleItem > firstVisibleItem && crntVideoIdx >= lastVisibleItem - vCrntGrpIdx - 1) {
            listVideo.post(new Runnable() {
                @Override
                public void run() {
                    int crntVideoIdx_new = crntVideoIdx - (lastVisibleItem - firstVisibleItem - vCrntGrpIdx - 1);
                    // A negative result is clamped to -1 before it reaches setSelectedChild.
                    if (crntVideoIdx_new < 0) crntVideoIdx_new = -1;
                    listVideo.setSelectedChild(vCrntGrpIdx, crntVideoIdx_new, true);

                    int firstVisibleItem = listVideo.getFirstVisiblePosition();
                    int lastVisibleItem = listVideo.getLastVisiblePosition();
                    long firstPos = listVideo.getExpandableListPosition(firstVisibleItem);
                    int grp = ExpandableListView.getPackedPositionGroup(firstPos);
                    int child = ExpandableListView.getPackedPositionChild(firstPos);
                    LogUtils.log("2--smoothScrollToPosition=" + crntVideoIdx_new + ",group=" + grp + ",child=" + child + "--firstVisibleItem=" + firstVisibleItem + ",lastVisible=" + lastVisibleItem
                            + ",crntVideoIdx=" + crntVideoIdx + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount);
                }
            });
        }

        // scroll up so that the current item is shown
        if (crntVideoIdx <= vCrntGrpIdx + firstVisibleItem) {
            listVideo.post(new Runnable() {
                @Override
                public void run() {
                    int crntVideoIdx_new = lastVisibleItem > firstVisibleItem ? crntVideoIdx - (lastVisibleItem - firstVisibleItem - vCrntGrpIdx) : -1;
                    if (crntVideoIdx_new < 0) crntVideoIdx_new = -1;
                    listVideo.setSelectedChild(vCrntGrpIdx, crntVideoIdx_new, true);
                    int firstVisibleItem = listVideo.getFirstVisiblePosition();
                    int lastVisibleItem = listVideo.getLastVisiblePosition();
                    long firstPos = listVideo.getExpandableListPosition(firstVisibleItem);
                    int grp = ExpandableListView.getPackedPositionGroup(firstPos);
                    int child = ExpandableListView.getPackedPositionChild(firstPos);
                    LogUtils.log("3--smoothScrollToPosition=" + crntVideoIdx_new + ",group=" + grp + ",child=" + child + "--firstVisibleItem=" + firstVisibleItem + ",lastVisible=" + lastVisibleItem
                            + ",crntVideoIdx=" + crntVideoIdx + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount);
                }
            });
        }
    }

    private String getExt(String fileName) {
        // lastPos > 0 keeps the dot in the result, so "x.avi" gives ".avi". A name with no dot, or
        // whose only dot is the first character such as ".avi", gives null.
        final int lastPos = fileName.lastIndexOf(".");
        if (lastPos > 0) {
            return fileName.substring(lastPos);
        } else {
            return null;
        }
    }

    /**
     * The lists and counts are cleared under the same lock the local video and lapsed loaders hold
     * while filling them. The handler is notified after the clear and before any device is
     * queried.
     */
    private void getPeerVideoList(SdRecfileSearchBean srBean) {
        synchronized (IlnkRecLstHandle) {
            vDataList.clear();
            ovDataList.clear();
            totalLclCount = totalRmtCount = 0;
        }
        mHandler.sendEmptyMessage(32);

        for (IlnkDevice rDev : mDevLst) {
            cmdRemoteVideoListGet(rDev, srBean);
        }
    }

    private void getPeerLapsedList() {
        synchronized (IlnkRecLstHandle) {
            vDataList.clear();
            ovDataList.clear();
            totalLclCount = totalRmtCount = 0;
        }
        mHandler.sendEmptyMessage(32);
        // The command is packed once and the same bytes go to every device. If packing fails,
        // nothing is sent, but the lists have already been cleared and reported.
        byte[] custCmdData = CmdPack.PackCustCmd(20581, null);
        if (custCmdData == null) {
            LogUtils.log("error-->custCmdData packed is null!");
            return;
        }

        for (IlnkDevice rDev : mDevLst) {
            IlnkApiMgr.CustCmdSend(rDev.getDevId(), rDev.getSit(), custCmdData);
        }
    }

    private void getPeerPhotoList(SdRecfileSearchBean srBean) {
        // Photo lists use IlnkPicLstHandle, while the video and lapsed loaders use
        // IlnkRecLstHandle.
        synchronized (IlnkPicLstHandle) {
            vDataList.clear();
            ovDataList.clear();
            totalLclCount = totalRmtCount = 0;
        }
        mHandler.sendEmptyMessage(32);
        for (IlnkDevice rDev : mDevLst) {
            cmdRemotePhotoListGet(rDev, srBean);
        }
    }

    private void getLocalLapsedList() {
        synchronized (IlnkRecLstHandle) {
            vDataList.clear();
            ovDataList.clear();
            totalLclCount = totalRmtCount = 0;
            for (IlnkDevice mDevice : mDevLst) {
                LogUtils.log("mDevice.getDevId()=" + (mDevice != null ? mDevice.getDevId() : "null"));
                // This folder name goes through IlnkUtils.formatP2pID, while the video and photo
                // folders strip the dashes from the device id.
                final String finalDir = "/" + MyApp.libWkFolder + "/" + IlnkUtils.formatP2pID(mDevice.getDevId()) + "/splcap";
                File photoFolder = new File(IlnkUtils.getIlnkFile(getApplicationContext()), finalDir);
                if (!photoFolder.exists()) {
                    LogUtils.log("not exists " + finalDir);
                    return;
                }
                LogUtils.log("exists " + finalDir);
                final String finalDevID = mDevice.getDevId();
                // The filter is used only to visit every entry; the array listFiles returns is
                // discarded, so returning true has no effect on the result.
                photoFolder.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String filename = pathname.getName();
                        int size = (int) pathname.length();
                        LogUtils.log("filename: " + filename + " , size: " + size);
                        if (pathname.isDirectory()) {
                            return true;
                        }
                        String ext = getExt(filename);
                        // The match is case-sensitive, so ".AVI" files are not listed.
                        if (ext != null && ext.endsWith("avi")) {
                            // Only names with at least five underscore-separated parts are kept.
                            // Example: "a_b_c_d_e.avi" splits into 5 parts and is added, while
                            // "a_b_c_d.avi" gives 4 and is rejected.
                            if (!StringUtils.isEmpty(filename) && filename.split("_").length > 4) {
                                LogUtils.log("filename: " + filename + " , size: " + size);
                                // The fifth argument is 2 here, 0 for local videos and 1 for
                                // photos. The count grows by whatever listKickRepeatAdd returns,
                                // not by a fixed 1.
                                totalLclCount += listKickRepeatAdd(ovDataList, finalDevID.replace("-", ""), -1, false, 2, filename, size, null);
                            } else {
                                LogUtils.log("illegal filename----");
                            }
                        }
                        return true;
                    }
                });
            }
        }

        mHandler.sendEmptyMessage(32);
    }

    private void getLocalVideoList(SdRecfileSearchBean srBean) {
        synchronized (IlnkRecLstHandle) {
            vDataList.clear();
            ovDataList.clear();
            totalLclCount = totalRmtCount = 0;
            for (IlnkDevice mDevice : mDevLst) {
                final String finalDir = "/" + MyApp.libWkFolder + "/" + mDevice.getDevId().replace("-", "") + "/video";
                File photoFolder = new File(IlnkUtils.getIlnkFile(getApplicationContext()), finalDir);
                if (!photoFolder.exists()) {
                    LogUtils.log("not exists " + finalDir);
                    return;
                }
                final String finalDevID = mDevice.getDevId();
                photoFolder.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String filename = pathname.getName();
                        int size = (int) pathname.length();

                        if (pathname.isDirectory()) {
                            return true;
                        }
                        String ext = getExt(filename);
                        if (ext != null && ext.endsWith("avi")) {
                            if (!StringUtils.isEmpty(filename) && filename.split("_").length > 4) {
                                totalLclCount += listKickRepeatAdd(ovDataList, finalDevID.replace("-", ""), -1, false, 0, filename, size, null);
                            } else {
                                LogUtils.log("illegal filename----");
                            }
                        }

                        return true;
                    }
                });
            }
        }
        mHandler.sendEmptyMessage(32);
    }


    private void getLocalPhotoList(SdRecfileSearchBean srBean) {
        synchronized (IlnkPicLstHandle) {
            vDataList.clear();
            ovDataList.clear();
            totalLclCount = totalRmtCount = 0;
            for (IlnkDevice mDevice : mDevLst) {
                String bgPath = EdwinFileUtil.getPhotoDirPath(getApplicationContext(), false) + mDevice.getDevId();
                final String finalDir = "/" + MyApp.libWkFolder + "/" + mDevice.getDevId().replace("-", "") + "/photo";
                File photoFolder = new File(IlnkUtils.getIlnkFile(getApplicationContext()), finalDir);
                if (!photoFolder.exists()) {
                    LogUtils.log("not exists " + finalDir);
                    return;
                }
                LogUtils.log("exists " + finalDir);
                final String finalDevID = mDevice.getDevId();
                photoFolder.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String filename = pathname.getName();
                        int size = (int) pathname.length();
                        if (pathname.isDirectory()) {
                            return true;
                        }
                        String ext = getExt(filename);
                        if (ext != null && ext.endsWith("jpg")) {
                            if (!StringUtils.isEmpty(filename) && filename.split("_").length > 4) {
                                // A thumbnail is made under bgPath for each accepted jpg before
                                // the entry is added. Rejected jpg names are skipped without a log
                                // line.
                                String thumbPath = ImageUtil.jpgFile2Thumb(pathname, bgPath);
                                totalLclCount += listKickRepeatAdd(ovDataList, finalDevID.replace("-", ""), -1, false, 1, filename, size, thumbPath);
                                LogUtils.log("filename: " + filename + " , size: " + size + " , bgPath: " + thumbPath);
                            }
                        }
                        return true;
                    }
                });
            }
        }

        mHandler.sendEmptyMessage(32);

    }


}
