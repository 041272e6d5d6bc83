package com.milanor.cam.ui.aty.data;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import com.lanviren.bean.FileCtrlBean;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.PassThroughBean;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.StringUtils;
import com.nicky.framework.utils.DateUtil;
import com.milanor.cam.MyApp;
import com.milanor.cam.adapter.VideoPlayBackAdapter;
import com.milanor.cam.base.BaseMultiDevP2PAty;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.custcmd.CmdPars;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MultiDevsDataAty extends BaseMultiDevP2PAty 
        implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupClickListener, 
        VideoPlayBackAdapter.OnVideoClickListener,
        VideoPlayBackAdapter.OnCheckListener,
        VideoPlayBackAdapter.OnMenuClickListener,
        VideoPlayBackAdapter.OnItemLongClickListener{
    /**
     * Lock objects for the record and picture list updates. They are static, so every instance
     * shares them.
     */
    private final static Object IlnkRecLstHandle = new Object();
    private final static Object IlnkPicLstHandle = new Object();
    private Handler mHandler;
    //VideoPlayBack
    private List<PlayBackFileBean> ovDataList = new ArrayList<PlayBackFileBean>();

    private boolean isGetting = false;
    private int pageIndex = 0;
    private int pageCount = 0;
    private int curntCount = 0;
    private int totalRmtCount = 0;

    private boolean isPlaying = false;
    int ddOverNmb = 0;
    protected PlayBackFileBean crntPlayItem;
    private int presRotate = 0;
    private int offset = 0;

    //抓拍
    private byte[] snapshotBuf = new byte[128 * 1024];
    private boolean bPicShowing = false;
    private int snapshotLen = 0;

    /**
     * Takes the second "_"-separated part of the file name as a time in seconds and returns it in
     * brackets.
     */
    private String getTime(String filanme) {
        String time = "";
        try {
            String temp = filanme.split("_")[1].trim();
            // Example: "a_1000000" gives 1000000 - 28800 = 971200 s, which is 971200000 ms. Any
            // exception, such as a name without "_", leaves the result as "".
            long downTime = StringUtils.toLong(temp) - 28800;
            time = "[" + DateUtil.getTimeStr(downTime * 1000) + "]";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    // 定时 消息
    private Timer statusBarTimer = null;

    /**
     * Runs on the Timer thread, so it only posts to mHandler and never touches views directly.
     */
    public class StatusBarTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(121212);
        }
    }

    private void initStatusBarTimer() {
        if (null == statusBarTimer) {
            statusBarTimer = new Timer();
            // The first tick runs at once, then every 3000 ms. While a timer exists, a second call
            // does nothing.
            statusBarTimer.schedule(new StatusBarTimerTask(), 0, 3000);
        }
    }

    private void deInitStatusBarTimer() {
        if (null != statusBarTimer) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and
            // initStatusBarTimer builds a new one.
            statusBarTimer.cancel();
            statusBarTimer.purge();
            statusBarTimer = null;
        }
    }

	@Override
    protected MyIpcLibCallBack getP2PCallBack(){
        return new MyIpcLibCallBack(){
            @Override
            public void CB_CmdAck(String did, int gwChannel, int cmdType, int cmdRet) {
                super.CB_CmdAck(did, gwChannel, cmdType, cmdRet);
                LogUtils.log(did+"-->CmdType="+cmdType+",cmdRet="+cmdRet);
                switch (cmdType) {
                    case 8453:
                    case 8457:
                        mHandler.sendEmptyMessage(32);
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void CB_DevSdIdxFileDelAck(String did, int gwChannel, int cmdType, int cmdRet, FileTransferBean fTrans) {
                super.CB_DevSdIdxFileDelAck(did, gwChannel, cmdType, cmdRet, fTrans);
                LogUtils.log("did="+did+",del["+cmdType+"],cmdRet="+cmdRet+","+fTrans.getFilename());
                switch (cmdType) {
                    case 8459:
                    case 8460:
                        // Counts every delete ack of these two types, whatever cmdRet says. The
                        // count is updated on the callback thread.
                        ddOverNmb++;
                        Message msg = mHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        IlnkDevice dev = IlnkUtils.buildDevice(did,null,null);
                        // The device id is set explicitly after buildDevice, and the handler gets
                        // it in the "dev" key.
                        dev.setDevId(did);
                        bundle.putParcelable("dev",dev);
                        bundle.putParcelable("data",fTrans);
                        bundle.putInt("cmdRet",cmdRet);
                        msg.setData(bundle);
                        msg.what = 1005;
                        msg.sendToTarget();
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void CB_SdRecFileListEx(String did, int gwChannel, List<FileTransferBean> fileList, int nPageCount,
                                           int nPageIndex, int nCount, int nTotalCount) {
                super.CB_SdRecFileListEx(did, gwChannel, fileList, nPageCount, nPageIndex, nCount, nTotalCount);
                LogUtils.log("did="+did+", gwChannel="+gwChannel+",  nPageCount="+nPageCount+",nPageIndex="+nPageIndex+",nCount="+nCount+",nTotalCount="+nTotalCount);
                // The list and the four paging fields are updated together under the lock. The
                // newest reply always overwrites the paging values. The UI message is sent after
                // the lock is released.
                synchronized (IlnkRecLstHandle) {
                    for (FileTransferBean fTrans:fileList) {
                        // Type 0 is used for this list, 1 for the picture list and 2 for the
                        // pass-through list.
                        listKickRepeatAdd(ovDataList, did, gwChannel, true, 0, fTrans.getFilename(), fTrans.getOffset(),null);
                    }
                    pageCount = nPageCount;
                    pageIndex = nPageIndex;
                    curntCount = nCount;
                    totalRmtCount = nTotalCount;
                }
                mHandler.sendEmptyMessage(32);
            }

            @Override
            public void CB_SdPicFileListEx(String did, int gwChannel, List<FileTransferBean> fileList, int nPageCount,
                                           int nPageIndex, int nCount, int nTotalCount) {
                super.CB_SdPicFileListEx(did, gwChannel, fileList, nPageCount, nPageIndex, nCount, nTotalCount);
                synchronized (IlnkPicLstHandle) {
                    for (FileTransferBean fTrans:fileList) {
                        LogUtils.log(""+fTrans.toString());
                        listKickRepeatAdd(ovDataList, did, gwChannel, true, 1, fTrans.getFilename(), fTrans.getOffset(),null);
                    }
                    pageCount = nPageCount;
                    pageIndex = nPageIndex;
                    curntCount = nCount;
                    totalRmtCount = nTotalCount;
                }
                mHandler.sendEmptyMessage(32);
            }

            @Override
            public void CB_Snapshot(String did, int gwChannel, byte[] bySnapshot, int len) {
                super.CB_Snapshot(did, gwChannel, bySnapshot, len);
                LogUtils.log("get Pic len="+len);
                // Accepts a snapshot only while none is showing and only if it is strictly smaller
                // than the 128 KiB buffer, so at most 131071 bytes. The copy uses the array
                // length, not len. Later snapshots are dropped until bPicShowing is cleared.
                if (!bPicShowing && bySnapshot != null && bySnapshot.length < 128*1024) {
                    bPicShowing = true;
                    System.arraycopy(bySnapshot, 0, snapshotBuf, 0, bySnapshot.length);
                    snapshotLen = bySnapshot.length;
                    mHandler.sendEmptyMessage(55555);
                }
            }

            @Override
            public void CB_LocalPlayYuv(String did, int gwChannel, int localPlayHdl, byte[] videoData, int dataLen, int encodeType, int timestamp, int width, int height) {
                super.CB_LocalPlayYuv(did, gwChannel, localPlayHdl, videoData, dataLen, encodeType, timestamp, width, height);
                LogUtils.log("did="+did+", sit="+gwChannel+", aviHandle="+localPlayHdl+",yuvSize="+dataLen+", time="+encodeType+", seq="+timestamp+", width="+width+", height="+height);

                // Frames that arrive after the activity starts finishing are not handed on.
                if (isFinishing()) {
                    return;
                }
                onYuvGet(did,gwChannel,localPlayHdl,videoData,width,height,dataLen,encodeType);

            }
            @Override
            public void CB_LocalPlayH264(String did, int gwChannel, int localPlayHdl, byte[] videoData, int dataLen, int encodeType, int timestamp, int seq) {
                super.CB_LocalPlayH264(did, gwChannel, localPlayHdl, videoData, dataLen, encodeType, timestamp, seq);
                // Frames arriving while nothing is playing are dropped before any decoder work.
                if (crntPlayItem ==null||!isPlaying) { //不在回放中
                    return;
                }
                int rotate = crntPlayItem.getRotate();
                // A rotation change stops the decoder, so the following startHwDec starts it again
                // with the new rotation. presRotate starts at 0.
                if (presRotate != rotate) {
                    presRotate = rotate;
                    stopHwDec();
                }
                startHwDec(did, gwChannel, localPlayHdl, rotate);
                // Copies exactly dataLen bytes, so the decoder gets an array sized to the frame.
                byte[] data = new byte[dataLen];
                System.arraycopy(videoData, 0, data, 0, dataLen);
                putH26xData2AvcDec(data, timestamp, dataLen, encodeType);
            }

            @Override
            public void CB_PeerPlayH264(String did, int gwChannel, int peerPlayHdl, byte[] videoData, int dataLen, int encodeType, int timestamp, int seq) {
                super.CB_PeerPlayH264(did, gwChannel, peerPlayHdl, videoData, dataLen, encodeType, timestamp, seq);
                LogUtils.log("VideoData: did="+did+", sit="+gwChannel+", aviHandle="+peerPlayHdl+",frameLen="+dataLen+", time="+encodeType+", frameType="+timestamp+", frameNo="+seq);
                if (crntPlayItem ==null||!isPlaying) { //不在回放中
                    return;
                }
                int rotate = crntPlayItem.getRotate();
                if (presRotate != rotate) {
                    presRotate = rotate;
                    stopHwDec();
                }
                startHwDec(did, gwChannel, peerPlayHdl, rotate);
                byte[] data = new byte[dataLen];
                System.arraycopy(videoData, 0, data, 0, dataLen);
                putH26xData2AvcDec(data, timestamp, dataLen, encodeType);
            }

            @Override
            public void CB_PeerPlayYuv(String did, int gwChannel, int peerPlayHdl, byte[] videoData, int dataLen, int encodeType, int timestamp, int width, int height) {
                super.CB_PeerPlayYuv(did, gwChannel, peerPlayHdl, videoData, dataLen, encodeType, timestamp, width, height);

                onYuvGet(did,gwChannel,peerPlayHdl,videoData,width,height,dataLen,encodeType);
            }
            @Override
            public void CB_LocalPlayMjpg(String did, int gwChannel, int localPlayHdl, byte[] videoData, int dataLen, int encodeType, int timestamp) {
                super.CB_LocalPlayMjpg(did, gwChannel, localPlayHdl, videoData, dataLen, encodeType, timestamp);
                LogUtils.log("LocalMjpg: did="+did+", sit="+gwChannel+", aviHandle="+localPlayHdl+",dateLen="+dataLen+", time="+encodeType);

                onMjpgGet(did,gwChannel,localPlayHdl,videoData,dataLen,encodeType,timestamp);
            }

            @Override
            public void CB_PeerPlayMjpg(String did, int gwChannel, int peerPlayHdl, byte[] videoData, int dataLen, int encodeType, int timestamp) {
                super.CB_PeerPlayMjpg(did, gwChannel, peerPlayHdl, videoData, dataLen, encodeType, timestamp);
                LogUtils.log("PeerMjpg: did="+did+", sit="+gwChannel+", aviHandle="+peerPlayHdl+",dateLen="+dataLen+", time="+encodeType);

                onMjpgGet(did,gwChannel,peerPlayHdl,videoData,dataLen,encodeType,timestamp);
            }
            @Override
            public void CB_PlaybackStartAck(String did, int gwChannel, int cmdRet, FileTransferBean fTrans) {
                super.CB_PlaybackStartAck(did, gwChannel, cmdRet, fTrans);
                // The start reply's cmdRet is stored as the offset in fTrans before it is posted.
                fTrans.setOffset(cmdRet);
                LogUtils.log("MSG_PLAYBACK_STATUS did="+did+",localPlyInf="+"[2],cmdRet="+cmdRet+",ft="+fTrans.toString());
                Message msg = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data",fTrans);
                // All three playback callbacks post message 1008. The start reply uses cmdRet 2,
                // the end reply uses 1, and the event passes localPlyInf, so the handler tells
                // them apart by this key.
                bundle.putInt("cmdRet",2);
                bundle.putInt("sit",gwChannel);
                bundle.putString("did",did);
                msg.setData(bundle);
                msg.what = 1008;
                msg.sendToTarget();
            }

            @Override
            public void CB_PlaybackEndAck(String did, int gwChannel, int cmdRet, FileTransferBean fTrans) {
                super.CB_PlaybackEndAck(did, gwChannel, cmdRet, fTrans);
                LogUtils.log("MSG_PLAYBACK_STATUS did="+did+",localPlyInf="+"[1],cmdRet="+cmdRet+",ft="+fTrans.toString());
                Message msg = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data",fTrans);
                bundle.putInt("cmdRet",1);
                bundle.putInt("sit",gwChannel);
                bundle.putString("did",did);
                msg.setData(bundle);
                msg.what = 1008;
                msg.sendToTarget();
            }

            @Override
            public void CB_EvntLocalPlayBack(String did, int gwChannel, int localPlyInf, FileTransferBean fTrans) {
                super.CB_EvntLocalPlayBack(did, gwChannel, localPlyInf, fTrans);
                LogUtils.log("VideoData: did="+did+",sit="+"["+gwChannel+",localPlyInf="+"["+localPlyInf+"],ft="+fTrans.toString());
                Message msg = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data",fTrans);
                bundle.putInt("cmdRet",localPlyInf);
                bundle.putInt("sit",gwChannel);
                bundle.putString("did",did);
                msg.setData(bundle);
                msg.what = 1008;
                msg.sendToTarget();

            }

            @Override
            public void CB_DevPassThrough(String did, int sit, int nDataLen, PassThroughBean passThrough) {
                super.CB_DevPassThrough(did, sit, nDataLen, passThrough);
                Log.i(TAG, "CB_DevPassThrough: cmdRet="+nDataLen+",passThrough Len="+passThrough.getLen());
                // Negative lengths are ignored without parsing.
                if (nDataLen >= 0){
                    byte[] byPassThrough = passThrough.getData();
                    CmdPars.CustCmdHdr cmdHdr = CmdPars.ParseCustCmdHdr(byPassThrough);
                    if (cmdHdr==null){
                        LogUtils.log("cmdHdr=null");
                        return;
                    }
                    int cmdType = cmdHdr.getCmdType();
                    LogUtils.log("passThrough,cmdType="+cmdType);
                    // payload follows the 12-byte custom command header
                    if (byPassThrough == null || byPassThrough.length < 12){
                        LogUtils.log("passThrough len too short");
                        return;
                    }
                    byte[] payload = new byte[(byPassThrough.length-12)];
                    System.arraycopy(byPassThrough, 12, payload, 0, byPassThrough.length-12);
                    switch (cmdType) {
                        case 20837:
                            LogUtils.log("get ACK_VID_LAPSEDRECS_GET--->len="+payload.length);
                            List<FileTransferBean> fileList = getAck_SdRecFileList(did,sit,payload);
                            if (fileList != null){
                                synchronized (IlnkRecLstHandle) {
                                    for (FileTransferBean fTrans:fileList) {
                                        listKickRepeatAdd(ovDataList, did, sit, true, 2, fTrans.getFilename(), fTrans.getOffset(),null);
                                        LogUtils.log(""+fTrans.toString());
                                    }
                                }
                            }
                            // Sent even when the list is null, so the view refreshes after every
                            // reply of this type.
                            mHandler.sendEmptyMessage(32);
                            break;
                    }
                }
            }

            @Override
            public void CB_FileUpDownMsg(String did, int gwChannel, int eType, FileTransferBean fTrans) {
                super.CB_FileUpDownMsg(did, gwChannel, eType, fTrans);
                LogUtils.log("eType="+eType+", fTrans="+fTrans.toString());
                // Called on every transfer message before the message is posted.
                startFileTransMonitorThread();
                Message msg = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putParcelable("dev",IlnkUtils.buildDevice(did,null,null));
                bundle.putParcelable("data",fTrans);
                bundle.putInt("eType",eType);
                msg.setData(bundle);
                msg.what = 1006;
                msg.sendToTarget();
            }

            @Override
            public void CB_FileCtrlAck(String did, int gwChannel, int cmdType, int cmdRet, FileCtrlBean fileCtrl) {
                super.CB_FileCtrlAck(did, gwChannel,cmdType,cmdRet, fileCtrl);
                LogUtils.log("CB_FileCtrlAck--->cmdType="+cmdType);
                switch (cmdType) {
                    case 16659:
                        Message msg = mHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        IlnkDevice dev = IlnkUtils.buildDevice(did,null,null);
                        dev.setDevId(did);
                        bundle.putParcelable("dev",dev);
                        // No transfer data exists for this ack, so the handler gets eType 6 with a
                        // null "data".
                        bundle.putParcelable("data",null);
                        bundle.putInt("eType",6);
                        msg.setData(bundle);
                        msg.what = 1006;
                        msg.sendToTarget();
                        break;
                }
            }
        };
    }

    /**
     * Parses the key=value text reply and returns null when any of the five keys is missing, when
     * record_num0 is 0, or when no files are parsed. Integer.parseInt is not guarded here, so a
     * non-numeric value throws NumberFormatException to the caller.
     */
    private List<FileTransferBean> getAck_SdRecFileList(String did, int sit, byte[] payload){
        // Decodes with the platform default charset.
        String respStr = new String(payload);
        LogUtils.log(respStr);
        List<FileTransferBean> fileList = null;
        int rCount ;
        int rPageIndex;
        int nPageSize;
        int nRecordCount;
        int nPageCount;
        String recCount = IlnkUtils.GetStrFromString(respStr,"record_num0=");
        if (recCount==null){
            LogUtils.log("record_num0=  null");
            return fileList;
        }else {
            rCount = Integer.parseInt(recCount);
        }
        String pageIndex = IlnkUtils.GetStrFromString(respStr,"PageIndex=");
        if (pageIndex==null){
            LogUtils.log("PageIndex=  null");
            return fileList;
        }else {
            rPageIndex = Integer.parseInt(pageIndex);
        }
        String pageSize = IlnkUtils.GetStrFromString(respStr,"PageSize=");
        if (pageSize==null){
            LogUtils.log("PageSize=  null");
            return fileList;
        }else {
            nPageSize = Integer.parseInt(pageSize);
        }
        String recordCount = IlnkUtils.GetStrFromString(respStr,"RecordCount=");
        if (recordCount==null){
            LogUtils.log("RecordCount=  null");
            return fileList;
        }else {
            nRecordCount = Integer.parseInt(recordCount);
        }
        String pageCount = IlnkUtils.GetStrFromString(respStr,"PageCount=");
        if (pageCount==null){
            LogUtils.log("PageCount=  null");
            return fileList;
        }else {
            nPageCount = Integer.parseInt(pageCount);
        }
        LogUtils.log("rCount="+rCount+",rPageIndex="+rPageIndex+",nPageSize="+nPageSize+",nRecordCount="+nRecordCount+",nPageCount="+nPageCount);
        if (rCount == 0){
            LogUtils.log("rCount=0 null");
            return fileList;
        }
        fileList = MyApp.getRecFileList(respStr,rCount);
        if (fileList.size() > 0){
            // this. is needed because the local Strings pageCount and pageIndex hide the fields.
            // Paging state only changes when at least one file was parsed.
            this.pageCount = nPageCount;
            this.pageIndex = rPageIndex;
            return fileList;
        }else {
            return null;
        }
    }
    /**
     * Adds one entry unless it is already listed and returns 1 if added, 0 otherwise. A match
     * needs the same name, compared case-insensitively against the trimmed stored name, and the
     * same isOnPeer flag. did, channel and type are not compared, so a name already listed from
     * another device or list type is dropped.
     */
    private int listKickRepeatAdd(List<PlayBackFileBean> fileList, String did, int ch, boolean isNetFile, int type, String recFileName, int recFileLen, String img) {
        // A length of 0 or below means the entry is never listed, whatever the name.
        if (recFileLen <= 0) {// skip files reported with size 0
            return 0;
        }
        boolean find_file = false;
        for (PlayBackFileBean ft:fileList) {
            if (recFileName.equalsIgnoreCase(ft.getRec_name().trim())) {
                if (isNetFile == ft.isOnPeer()) {
                    find_file = true;
                }
            }
        }
        if (!find_file) {
            PlayBackFileBean playBackFileBean = new PlayBackFileBean();
            playBackFileBean.setP2pID(did);
            playBackFileBean.setSit(ch);
            playBackFileBean.setType(type);
            playBackFileBean.setOnPeer(isNetFile);
            playBackFileBean.setRec_name(recFileName);
            playBackFileBean.setRec_size(recFileLen);
            if (img != null){
                playBackFileBean.setBgPath(img);
            }
            fileList.add(playBackFileBean);
            return 1;
        }
        return 0;
    }

    private void refreshData() {
        // isGetting blocks overlapping fetches. Until it is cleared, later calls only log.
        if (!isGetting) {
            isGetting = true;
            getContextDelegate().showLoading();
            startGetFilesThread();
        } else {
            LogUtils.log("on  Getting="+isGetting);
        }
    }
}
