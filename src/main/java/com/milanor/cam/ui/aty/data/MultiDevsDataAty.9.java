package com.milanor.cam.ui.aty.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.FileTransWithDstBean;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.SdRecfileSearchBean;
import com.lanviren.utils.AvcDecoder;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.SharedPreferencesUtil;
import com.nicky.framework.utils.FileUtil;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.adapter.VideoPlayBackAdapter;
import com.milanor.cam.base.BaseMultiDevP2PAty;
import com.milanor.cam.bean.EdwinItem;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.ui.dlg.ChooseDataDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

/**
 * Lists and plays photos, videos and lapsed photos from several devices, from local folders or
 * from the peer. cataIsVid selects the kind and isLocalOrPeer selects the source.
 */
public class MultiDevsDataAty extends BaseMultiDevP2PAty implements
        AbsListView.OnScrollListener,
        ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupClickListener,
        VideoPlayBackAdapter.OnVideoClickListener,
        VideoPlayBackAdapter.OnCheckListener, VideoPlayBackAdapter.OnMenuClickListener,
        VideoPlayBackAdapter.OnItemLongClickListener {
    /**
     * Shared lock for creating, feeding and stopping avcDec, so putData never runs while
     * StopDecoder is running or after avcDec is cleared.
     */
    private static final Object IlnkAvcDecHandle = new Object();
    @BindView(R.id.tv_bottom_status)
    TextView tvStatusTips;
    private float playRatio = 0.0f;

    private List<EdwinItem> groupChoiceList = new ArrayList<EdwinItem>();
    private List<EdwinItem> sortChoiceList = new ArrayList<EdwinItem>();
    private int pageSize = 8, pageIndex = 0;
    protected boolean bDisplayFinished = true;
    protected byte[] videoData = null;
    protected int videoDataLen = 0;
    protected int nVideoWidth = 0;
    protected int nVideoHeight = 0;
    protected PlayBackFileBean crntPlayItem;
    private int playCrntTime = 0;
    private int playStartTime = 0;
    private boolean isPlaying = false;
    int ddOverNmb = 0;
    int width = 1280;
    int height = 720;
    private boolean debugme = true;
    private boolean isLocalOrPeer = true; //true-local,false-peer
    private int cataIsVid = 0;  ///0:photo,1:video,2:lpsphoto
    private int vidFrameNo = 0;
    private int sortBy = 0;
    private int groupBy = 0;
    private Bitmap mBitmap;
    private long presShow = SystemClock.elapsedRealtime();
    private long nowShow = SystemClock.elapsedRealtime();
    private Handler mHandler;
    private AvcDecoder avcDec;
    /**
     * Volatile so a change made on one thread is seen by the worker thread.
     */
    private volatile boolean getFileThRunFlag = true;
    private Thread getFileListTh;

    /**
     * Both single and double taps run the audio and microphone permission check.
     */
    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtils.log("MyGesture,---->onDoubleTap-->" + playRatio);
            permissionAudMicChk();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            LogUtils.log("onSingleTapConfirmed");
            permissionAudMicChk();
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Runs on the timer thread, so it only posts message 121212 to mHandler and leaves the views
     * alone.
     */
    public class StatusBarTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(121212);
        }

    }

    /**
     * Deletes each listed file from the device's local folder for the current category. A failure
     * on one entry is caught and the rest are still tried.
     */
    private void delLocalVidPics(ArrayList<PlayBackFileBean> lpsList) {
        Iterator<PlayBackFileBean> it = lpsList.iterator();
        int g = 0;
        while (it.hasNext()) {
            PlayBackFileBean g1 = it.next();
            LogUtils.log(g + "--" + g1.getRec_name());
            g++;
            try {
                String fl2de = null;
                switch (cataIsVid) {
                    case 0:
                        // Folder names use the p2p ID without dashes.
                        fl2de = MyApp.getInstance().DevPhotoFolderGet(g1.getP2pID().replace("-", ""));
                        break;
                    case 1:
                        fl2de = MyApp.getInstance().DevVideoFolderGet(g1.getP2pID().replace("-", ""));
                        break;
                    case 2:
                        fl2de = MyApp.getInstance().DevLapsedFolderGet(g1.getP2pID().replace("-", ""));
                        break;
                    default:
                        break;
                }
                String fl2 = fl2de + "/" + g1.getRec_name();
                LogUtils.log("delete: " + fl2de + "/" + g1.getRec_name());
                File f = new File(fl2);
                // Directories are removed without counting and without a message. Only plain-file
                // deletes count toward ddOverNmb.
                if (f.isDirectory()) {
                    FileUtil.deleteDirectory(fl2);
                } else if (FileUtil.deleteFile(fl2)) {
                    ddOverNmb++;
                    FileTransferBean ftb = new FileTransferBean();
                    ftb.setFilename(g1.getRec_name());
                    ftb.setOffset(0);
                    // Reports each deleted file to mHandler as message 1005, with cmdRet 0 and
                    // offset 0.
                    Message msg = mHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putParcelable("data", ftb);
                    b.putInt("cmdRet", 0);
                    msg.setData(b);
                    msg.what = 1005;
                    msg.sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Consecutive entries with the same p2p ID form one batch, which is sent when the ID changes
     * and once more at the end. IDs A,A,B,A give three batches: two files to A, one to B, then one
     * to A. A batch with an empty ID or a negative sit is dropped.
     */
    private void delRmtVidPics(ArrayList<PlayBackFileBean> lpsList) {
        Iterator<PlayBackFileBean> it = lpsList.iterator();
        int diffP2pNmb = 0;
        String p2pId = "";
        int sit = -1;
        ArrayList<FileTransWithDstBean> ftList = new ArrayList<FileTransWithDstBean>();
        while (it.hasNext()) {
            PlayBackFileBean g1 = it.next();
            if (!IlnkUtils.isSameId(p2pId, g1.getP2pID())) {
                LogUtils.log("diffP2pNmb=" + diffP2pNmb + ",p2pId=" + p2pId + ",sit=" + sit + ",ftList.size()=" + ftList.size());
                // On the first entry p2pId is still empty, so this check sends nothing yet.
                if (ftList.size() > 0 && !p2pId.isEmpty() && sit >= 0) {
                    int g = 0;
                    Iterator<FileTransWithDstBean> FtPathList = ftList.iterator();
                    while (FtPathList.hasNext()) {
                        FileTransWithDstBean g2 = FtPathList.next();
                        LogUtils.log(g++ + "--" + g2.getSrcName());
                        FileTransferBean ftb = new FileTransferBean(0, g2.getSrcName());
                        cmdPlayFileDel(p2pId, sit, cataIsVid, ftb);
                    }
                }
                diffP2pNmb++;
                ftList.clear();
                p2pId = g1.getP2pID();
                sit = g1.getSit();
            }
            g1.getRec_name().trim().split("_");
            FileTransWithDstBean ftb2Add = new FileTransWithDstBean(0, g1.getRec_name(), "video");
            ftList.add(ftb2Add);
        }
        // Sends the last batch, which the loop never reaches because no later ID change follows
        // it.
        if (ftList.size() > 0 && !p2pId.isEmpty() && sit >= 0) {
            LogUtils.log("diffP2pNmb=" + diffP2pNmb + ",p2pId=" + p2pId + ",sit=" + sit + ",ftList.size()=" + ftList.size());
            if (ftList.size() > 0 && !p2pId.isEmpty() && sit >= 0) {
                int g = 0;
                Iterator<FileTransWithDstBean> FtPathList = ftList.iterator();
                while (FtPathList.hasNext()) {
                    FileTransWithDstBean g2 = FtPathList.next();
                    LogUtils.log(g++ + "--" + g2.getSrcName());
                    FileTransferBean ftb = new FileTransferBean(0, g2.getSrcName());
                    cmdPlayFileDel(p2pId, sit, cataIsVid, ftb);
                }
            }
        }
    }

    /**
     * Only categories 0 and 1 send a delete command. Any other category sends nothing.
     */
    private void cmdPlayFileDel(String dataID, int sit, int cataIsVid, FileTransferBean ftb) {
        switch (cataIsVid) {
            case 0:
                IlnkApiMgr.SynCmdSend(dataID, sit, 2,
                        13, ftb);
                break;//photo

            case 1:
                IlnkApiMgr.SynCmdSend(dataID, sit, 2,
                        12, ftb);
                break;

            default:
                break;
        }
    }

    /**
     * Returns the current worker if one is set, otherwise a new unstarted thread that loads one
     * page and logs how long it took.
     */
    protected Thread getGetFileListTh() {
        return getFileListTh == null ? new Thread() {
            @Override
            public void run() {
                long timeStart = SystemClock.elapsedRealtime();
                getFileList();
                long timeCost = SystemClock.elapsedRealtime() - timeStart;
                LogUtils.log("need time " + timeCost + "ms  " + timeStart);
            }
        } : getFileListTh;
    }

    /**
     * Photo and video lists are paged by pageIndex and pageSize. Lapsed lists take no paging. An
     * unknown category loads nothing.
     */
    private void getFileList() {
        SdRecfileSearchBean sirb = new SdRecfileSearchBean(pageIndex, pageSize);
        switch (cataIsVid) {
            case 0://photo
                if (isLocalOrPeer) getLocalPhotoList(sirb);
                else getPeerPhotoList(sirb);
                break;//photo
            case 1:
                if (isLocalOrPeer) getLocalVideoList(sirb);
                else getPeerVideoList(sirb);
                break;
            case 2:
                if (isLocalOrPeer) getLocalLapsedList();
                else getPeerLapsedList();
                break;
            default:
                break;
        }
    }

    private void cmdRemotePhotoListGet(IlnkDevice dev, SdRecfileSearchBean sirb) {
        IlnkApiMgr.AsynCmdSend(dev.getDevId(), dev.getSit(), 2,
                8, sirb);
    }

    private void cmdRemoteVideoListGet(IlnkDevice dev, SdRecfileSearchBean sirb) {
        LogUtils.log("" + sirb.toString());
        IlnkApiMgr.AsynCmdSend(dev.getDevId(), dev.getSit(), 2,
                9, sirb);
    }


    /**
     * The old worker is stopped first, so the field is null and getGetFileListTh returns a fresh
     * thread.
     */
    protected void startGetFilesThread() {
        stopGetFilesThread();
        getFileThRunFlag = true;
        getFileListTh = getGetFileListTh();
        if (getFileListTh != null && !getFileListTh.isAlive()) {
            getFileListTh.start();
        }
    }

    /**
     * Waits at most 150 ms. The field is cleared even if the thread is still running, so that
     * thread may outlive this call.
     */
    protected void stopGetFilesThread() {
        if (getFileListTh == null) {
            return;
        } else if (getFileListTh.isAlive()) {
            try {
                getFileThRunFlag = false;
                getFileListTh.join(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        getFileListTh = null;
    }

    /**
     * Touches views, so it always runs on the UI thread. Type 0 sets light black, 1 sets red, and
     * any other type clears the text.
     */
    private void updateBottomStatus(int infType, String infStr) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (infType) {
                    case 0:
                        tvStatusTips.setTextColor(getResources().getColor(R.color.text_black_light));
                        break;
                    case 1:
                        tvStatusTips.setTextColor(getResources().getColor(R.color.red));
                        break;
                    default:
                        tvStatusTips.setText("");
                        break;
                }
                // Showing text sets presShow and nowShow to the same time stamp.
                if (infStr != null) {
                    nowShow = SystemClock.elapsedRealtime();
                    presShow = nowShow;
                    LogUtils.log("" + infStr);
                    tvStatusTips.setText(infStr);
                    tvStatusTips.setTextColor(getResources().getColor(R.color.text_black_light));
                }
            }
        });
    }

    /**
     * Frames use a single display slot. While bDisplayFinished is false, every new frame is
     * dropped and counted in lostFrame.
     */
    private void onYuvGet(String dataID, int isLocalPlayBack, int streamid, byte[] data,
                          int width, int height, int data_len, int dataTimeStamp) {
        if (debugme) LogUtils.log("VideoData:sit=" + isLocalPlayBack + ",tFrameNmb=" + vidFrameNo + ",dataID=" + dataID
                + ",streamid=" + streamid + ",time=" + dataTimeStamp + ",len=" + data_len + "\n" + crntPlayItem);
        vidFrameNo++;
        loadProgrossShow(false);
        if (!bDisplayFinished) {
            lostFrame++;
            if (debugme)
                LogUtils.log("VideoData:not bDisplayFinished,lostFrame=" + lostFrame + ",tFrameNmb=" + vidFrameNo + ",dataID=" + dataID
                        + ",streamid=" + streamid + ",time=" + dataTimeStamp + ",len=" + data_len + ",w*h=" + width + " * " + height);
            return;
        }
        // Only frames for the item being played are shown. A stored sit of 255 matches any sit,
        // and a stored stream of -1 matches any stream.
        if (isPlaying && crntPlayItem != null && IlnkUtils.isSameId(crntPlayItem.getP2pID(), dataID)
                && (crntPlayItem.getSit() == isLocalPlayBack || crntPlayItem.getSit() == 255)
                && (crntPlayItem.getStream() == streamid || crntPlayItem.getStream() == -1)) {
            bDisplayFinished = false;
            // Keeps a reference to the decoder's buffer, not a copy.
            videoData = data;
            videoDataLen = data_len;
            nVideoWidth = width;
            nVideoHeight = height;
            // Without a device time stamp, the time is estimated from the frame count. With
            // playStartTime 100, the 25th frame gives 125.
            playCrntTime = dataTimeStamp > 0 ? dataTimeStamp : playStartTime + vidFrameNo;
            mHandler.sendEmptyMessage(1111);
            return;
        }
        LogUtils.log("isPlaying=" + isPlaying + ",crntPlayItem=" + (crntPlayItem != null ? crntPlayItem.getP2pID() : "null") + ",did=" + dataID
                + ",sit=" + (crntPlayItem != null ? crntPlayItem.getSit() : "null") + "[" + isLocalPlayBack + "],getStream="
                + (crntPlayItem != null ? crntPlayItem.getStream() : "null") + "[" + streamid + "]");
    }

    /**
     * Unlike onYuvGet, JPEG frames are not matched against crntPlayItem.
     */
    private void onMjpgGet(String dataID, int isLocalPlayBack, int streamid, byte[] data, int data_len, int dataTimeStamp, int rsv) {
        vidFrameNo++;
        loadProgrossShow(false);
        if (!bDisplayFinished) {
            lostFrame++;
            if (debugme)
                LogUtils.log("VideoData:not bDisplayFinished,lostFrame=" + lostFrame + ",tFrameNmb=" + vidFrameNo + ",dataID=" + dataID
                        + ",streamid=" + streamid + ",time=" + dataTimeStamp + ",len=" + data_len + ",w*h=" + width + " * " + height);
            return;
        }
        bDisplayFinished = false;
        videoDataLen = data_len;
        playCrntTime = dataTimeStamp > 0 ? dataTimeStamp : playStartTime + vidFrameNo;
        mBitmap = BitmapFactory.decodeByteArray(data, 0, data_len);
        if (mBitmap != null) {
            nVideoWidth = mBitmap.getWidth();
            nVideoHeight = mBitmap.getHeight();
            mHandler.sendEmptyMessage(121210);
        } else {
            // A failed decode frees the slot again. Otherwise every later frame would be dropped.
            bDisplayFinished = true;
            LogUtils.log("decode failed---->dateLen=" + data_len);
        }
    }

    private int lostFrame = 0;

    /**
     * Creates the decoder only once. Calls while one exists are ignored. Without AVC codec support
     * avcDec stays null, and fed data is discarded.
     */
    private void startHwDec(String dataID, int isLocalPlayBack, int vid, int bRotate) {
        synchronized (IlnkAvcDecHandle) {
            if (avcDec == null) {
                if (debugme) {
                    LogUtils.log("startHwDec0------->aviHandle=" + vid + ",bRotate=" + bRotate);
                }
                if (IlnkUtils.IsSupportAvcCodec()) {
                    avcDec = new AvcDecoder(dataID, isLocalPlayBack, vid, bRotate);
                    avcDec.setCallback(new AvcDecoder.ICallBack() {
                        @Override
                        public void onDecFrame(String dataID, int isLocalPlayBack, int streamid, byte chn[], int width, int height) {
                        }

                        @Override
                        public void onDecFrame(String dataID, int isLocalPlayBack, int streamid, byte chn[], int width, int height, int data_len, int dataTimeStamp) {
                            onYuvGet(dataID, isLocalPlayBack, streamid, chn, width, height, data_len, dataTimeStamp);
                        }

                    });
                }
            }
        }

    }

    /**
     * Frame counters reset even when no decoder exists.
     */
    private void stopHwDec() {
        synchronized (IlnkAvcDecHandle) {
            vidFrameNo = 0;
            lostFrame = 0;
            if (avcDec != null) {
                LogUtils.log("------------------------->");
                avcDec.StopDecoder();
                avcDec = null;
            }
        }
    }

    /**
     * Data is dropped unless a decoder exists and playback is on.
     */
    private void putH26xData2AvcDec(byte[] data, int datalen, int frmType, int lenOffst) {
        synchronized (IlnkAvcDecHandle) {
            if (avcDec != null)
                if (isPlaying) {
                    avcDec.putData(data, datalen, frmType, lenOffst);
                }
        }
    }

    /**
     * Cleared first so repeated calls don't add duplicates. Values 0 to 3 are what sortBy stores.
     */
    private void initSortChoice() {
        sortChoiceList.clear();
        sortChoiceList.add(new EdwinItem(getString(R.string.sort_by_time_dec), 0));
        sortChoiceList.add(new EdwinItem(getString(R.string.sort_by_time_inc), 1));
        sortChoiceList.add(new EdwinItem(getString(R.string.sort_by_size_dec), 2));
        sortChoiceList.add(new EdwinItem(getString(R.string.sort_by_size_inc), 3));
    }

    private void initGroupChoice() {
        groupChoiceList.clear();
        groupChoiceList.add(new EdwinItem(getString(R.string.str_date), 0));
        groupChoiceList.add(new EdwinItem(getString(R.string.str_camera), 1));
        groupChoiceList.add(new EdwinItem(getString(R.string.str_location), 2));
    }

    /**
     * The chosen value is saved under key_data_sort and the list is redrawn.
     */
    private void sortSwitch() {
        new ChooseDataDialog()
                .setTitle(getString(R.string.str_sort))
                .setCurData(new EdwinItem(String.valueOf(sortBy), sortBy))
                .setDatas(sortChoiceList)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnDataChooseListener(new ChooseDataDialog.OnDataChooseListener() {
                    @Override
                    public void onDataChoose(EdwinItem data) {
                        Log.i(TAG, "choose delete" + data.getVal());
                        sortBy = data.getVal();
                        SharedPreferencesUtil.saveIntData(MultiDevsDataAty.this, "key_data_sort", sortBy);
                        updateVPlistUI();
                    }
                })
                .show(getSupportFragmentManager(), "__choose_count_down_time__");
    }

    /**
     * Same flow as sortSwitch, saved under key_data_group. Both dialogs use the same fragment tag.
     */
    private void groupSwitch() {
        new ChooseDataDialog()
                .setTitle(getString(R.string.str_group))
                .setCurData(new EdwinItem(String.valueOf(groupBy), groupBy))
                .setDatas(groupChoiceList)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnDataChooseListener(new ChooseDataDialog.OnDataChooseListener() {
                    @Override
                    public void onDataChoose(EdwinItem data) {
                        LogUtils.log("choose delete" + data.getVal());
                        groupBy = data.getVal();
                        SharedPreferencesUtil.saveIntData(MultiDevsDataAty.this, "key_data_group", groupBy);
                        updateVPlistUI();
                    }
                })
                .show(getSupportFragmentManager(), "__choose_count_down_time__");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_data;
    }

    @Override
    protected void initToolBar() {
    }

    /**
     * Returning false leaves expand and collapse to the list's default handling.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int posi, long id) {
        return false;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    private void getGrpListExtVid(int groupPosition) {
    }

    public void permissionAudMicReq(final Context context) {
    }

    private void updateLocalLpsByDel(String imgPath) {
    }

    @Override
    protected void onDevPush(IlnkDevice dev) {

    }

    private void onLapsedGroupExpand(int groupPosition) {
    }

}
