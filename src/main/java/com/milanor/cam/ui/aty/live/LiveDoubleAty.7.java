package com.milanor.cam.ui.aty.live;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import com.lanviren.IlnkService;
import com.lanviren.bean.AV_VideoParamBean;
import com.lanviren.bean.AvDataRcvInfEvent;
import com.lanviren.bean.DevStatusBean;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.PassThroughBean;
import com.lanviren.bean.SysOprBean;
import com.lanviren.callback.IpcByte2ObjectParser;
import com.lanviren.utils.AvcEncoder;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.PtzCtrlBean;
import com.milanor.cam.bean.ScheduleExtBean;
import com.milanor.cam.custcmd.CmdPars;
import com.milanor.cam.ui.widget.CtrlLayout;
import java.util.Iterator;
import java.util.List;

/**
 * Shows a device's original stream and its lapse stream side by side. It also feeds the merged YUV
 * frames into a hardware H.264 encoder. The P2P callbacks below store their results in fields and
 * post message codes to myHandler, which handles them on the UI thread.
 */
public class LiveDoubleAty extends BaseP2PAty implements CtrlLayout.AnimationListener, View.OnTouchListener{
    private SysOprBean mSysOprBean;
    private AV_VideoParamBean mImgParamGet;//图像参数
    private AvDataRcvInfEvent mAvDataRcfInf;//音视频数据接收信息

    private byte[] orgMjgData = null;//原始流图片信息
    private byte[] lpsMjgData = null;//辅流流图片信息

    private int orgStream = -1;
    private int lpsStream = -1;
    private boolean bOrgStreamDisplay = false;//原始流是否已显示
    private boolean bLpsStreamDisplay = false;//辅流是否已显示

    private boolean debugme = true;

    private FileTransferBean mergeRecInf = null;
    private IntegerBean mIndicator = null;
    private ScheduleExtBean mSchExt = null;
    private int devType = 0x41;

    private boolean bVideoTake = false;
    private int wPres = 0;
    private int hPres = 0;

    /**
     * 1536*1024 = 1572864 bit/s. CB_MergeYuv lowers this whenever the merged frame width changes
     * after the first frame.
     */
    int biterate = 1536*1024;//编码率设为1536kbps

    private int encStartNmb = 0;
    private AvcEncoder avcEnc;

    int bSns = -1;

    private Handler myHandler;

    //P2P服务的回调
    @Override
    protected MyIpcLibCallBack getP2PCallBack() {
        // Most callbacks only store a result and post a message code. The UI work is done when
        // myHandler handles that code.
        return new MyIpcLibCallBack() {

            //设备状态回调
            @Override
            public void CB_DevStatus(String did, int sessionSit, int cmdRet, DevStatusBean devStatusBean) {
                super.CB_DevStatus(did, sessionSit, cmdRet, devStatusBean);
                // Ignore status for any id that gFriendsMgr does not know.
                if (IlnkService.gFriendsMgr.gDeviceGet(0, did, -1) == null) {
                    return;
                }
                devStatusPrc(did,devStatusBean);
            }

            //命令应答
            @Override
            public void CB_CmdAck(String did, int sessionSit, int cmdType, int cmdRet) {
                LogUtils.log(did+",CmdType="+cmdType+",cmdRet="+cmdRet);
            }

            //延时录像合成事件
            @Override
            public void CB_EvntLapsedBuild(String did, int sessionSit, int status, FileTransferBean fileTransBean) {
                super.CB_EvntLapsedBuild(did, sessionSit, status, fileTransBean);
                LogUtils.log(status + "," + fileTransBean.toString());
                // Only status 2 of the lapse build is passed on to the UI, as message 51003.
                if (status == 2) {
                    myHandler.sendEmptyMessage(51003);
                }
            }

            //回放开始应答
            @Override
            public void CB_PlaybackStartAck(String did, int sessionSit, int cmdRet, FileTransferBean fileTransferBean) {
                super.CB_PlaybackStartAck(did, sessionSit, cmdRet, fileTransferBean);
                // The start ack's cmdRet travels to the UI in the bean's offset field. The
                // bundle's "cmdRet" slot is used for the fixed marker 2 instead.
                fileTransferBean.setOffset(cmdRet);
                LogUtils.log("MSG_PLAYBACK_STATUS did="+did+",localPlyInf=[2]"+",cmdRet="+cmdRet+",ft="+fileTransferBean.toString());
                //回调到主UI线程
                Message msg = myHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putParcelable("data", fileTransferBean);
                // Start and end acks share message 51005. The UI can only tell them apart by this
                // value: 2 means start, 1 means end.
                data.putInt("cmdRet", 2);
                data.putInt("sit",sessionSit);
                data.putString("did", did);
                msg.setData(data);
                msg.what = 51005;
                msg.sendToTarget();
            }

            //回放结束应答
            @Override
            public void CB_PlaybackEndAck(String did, int sessionSit, int cmdRet, FileTransferBean fileTransferBean) {
                super.CB_PlaybackEndAck(did, sessionSit, cmdRet, fileTransferBean);
                LogUtils.log("MSG_PLAYBACK_STATUS did="+did+",localPlyInf=[1]"+",cmdRet="+cmdRet+",ft="+fileTransferBean.toString());
                //回调到主UI线程
                Message msg = myHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putParcelable("data", fileTransferBean);
                data.putInt("cmdRet", 1);
                data.putInt("sit",sessionSit);
                data.putString("did", did);
                msg.setData(data);
                msg.what = 51005;
                msg.sendToTarget();
            }

            //本地回放事件
            @Override
            public void CB_EvntLocalPlayBack(String did, int sessionSit, int localPlayInf, FileTransferBean fileTransferBean) {
                super.CB_EvntLocalPlayBack(did, sessionSit, localPlayInf, fileTransferBean);
                LogUtils.log("VideoData: did=" + did
                        + ",sit=[" + sessionSit + ",localPlyInf=[" + localPlayInf + "],ft=" + fileTransferBean.toString());
                //返回UI主线程进行处理
                Message msg = myHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putParcelable("data", fileTransferBean);
                // Local playback uses message 51004 and passes localPlayInf through unchanged. It
                // does not use the fixed 1 and 2 markers of 51005.
                data.putInt("cmdRet", localPlayInf);
                data.putInt("sit",sessionSit);
                data.putString("did", did);
                msg.setData(data);
                msg.what = 51004;
                msg.sendToTarget();
            }

            //实时流音视频信息回调
            @Override
            public void CB_EvntAvDataRcvInf(String did, int sessionSit, AvDataRcvInfEvent mReceiveInf) {
                super.CB_EvntAvDataRcvInf(did, sessionSit, mReceiveInf);
                mAvDataRcfInf = mReceiveInf;
                myHandler.sendEmptyMessage(10006);
            }

            //图像参数改变更新UI
            @Override
            public void CB_ImgParam(String did, int sessionSit, int cmdRet, AV_VideoParamBean mAV_VideoParamBean) {
                super.CB_ImgParam(did, sessionSit, cmdRet, mAV_VideoParamBean);
                LogUtils.log("get ImgParam"+mAV_VideoParamBean.toString());
                // Drop parameters that belong to another device, and any failed reply (cmdRet not
                // 0).
                if (mDevice == null || !IlnkUtils.isSameId(mDevice.getDevId(), did)) {
                    return;
                }
                if(cmdRet!=0){
                    return;
                }
                mImgParamGet = mAV_VideoParamBean;
                if (mImgParamGet != null) {
                    updateUI_ImgParam();
                }
            }

            //系统操作策略回调
            @Override
            public void CB_SysOprPolicy(String did, int sessionSit, int cmdRet, SysOprBean mSysOprBean) {
                super.CB_SysOprPolicy(did, sessionSit, cmdRet, mSysOprBean);
                //更新ui
                LiveDoubleAty.this.mSysOprBean = mSysOprBean;
                myHandler.sendEmptyMessage(10004);
                LogUtils.log("mSysOprBean.vidScale="+LiveDoubleAty.this.mSysOprBean.getVidScale());
            }

            //实时MJPEG数据
            @Override
            public void CB_LiveMjpg(String did, int sit, int stream, byte[] vidMjpgDataP, int vidMjpgLenP, int times, int nframeType) {
                super.CB_LiveMjpg(did, sit, stream, vidMjpgDataP, vidMjpgLenP, times, nframeType);
                if (mDevice == null){
                    return;
                }
                //主设备或子设备的数据
                if (IlnkUtils.isSameId(mDevice.getDevId(), did) || IlnkUtils.isSameId(mDevice.getSubDevId(), did)) {
                    onVidData(did, sit, stream, 2, vidMjpgDataP, vidMjpgLenP, 0, 0, times);
                }

            }

            //实时流h264数据处理
            @Override
            public void CB_LiveH264(String did, int sit, int stream, byte[] vidMjpgDataP, int vidMjpgLenP, int times, int framNmb, int nframeType) {
                super.CB_LiveH264(did, sit, stream, vidMjpgDataP, vidMjpgLenP, times, framNmb, nframeType);
                LogUtils.log("----->frameType="+framNmb+",frameLen="+vidMjpgLenP);
                if (mDevice == null){
                    return;
                }
                // H.264 is accepted from the main device only. startHwDec is called for every
                // frame, before the data is queued.
                if (IlnkUtils.isSameId(mDevice.getDevId(), did)) {
                    startHwDec(did,sit,stream,0);
                    // The decoder gets its own array of exactly vidMjpgLenP bytes, so it never
                    // keeps the callback's buffer.
                    byte[] vidH26xDataP = new byte[vidMjpgLenP];
                    System.arraycopy(vidMjpgDataP, 0, vidH26xDataP, 0, vidMjpgLenP);
                    putH26xData2AvcDec(vidH26xDataP, framNmb, vidMjpgLenP, times);
                }
            }

            //处理YUV直播流
            @Override
            public void CB_LiveYuv(String did, int sit, int stream, byte[] vidYuvDataP, int vidYuvLenP, int times, int frameCode, int width, int height) {
                super.CB_LiveYuv(did, sit, stream, vidYuvDataP, vidYuvLenP, times, frameCode, width, height);
                if(debugme==true){
                    LogUtils.log("get liveYuv["+did+","+sit+","+stream+"]-->yuvSize="+vidYuvLenP+",w*h="+width+"*"+height);
                }
                if (mDevice == null){
                    return;
                }
                if (IlnkUtils.isSameId(mDevice.getDevId(), did)){
                    onVidData(did, sit, stream, 1, vidYuvDataP, vidYuvLenP, width, height, times);
                }
            }

            //拼接后的YUV数据，分辨率变化时重启编码器
            @Override
            public void CB_MergeYuv(String did, int sessionType, int nStream, byte[] vidYuvDataP, int nYuvLen, int times, int frameCode, int nVideoWidth, int nVideoHeight) {
                super.CB_MergeYuv(did, sessionType, nStream, vidYuvDataP, nYuvLen, times, frameCode, nVideoWidth, nVideoHeight);
                // The frame is handed to the display as type 9 before any encoder restart. The
                // display therefore sees a new size first.
                onVidData(did, sessionType, nStream, 9, vidYuvDataP, nYuvLen, nVideoWidth, nVideoHeight, times);
                // When the width changes, the encoder is stopped and given a new bitrate. The very
                // first frame (wPres 0) keeps the initial 1572864. A wider frame sets 512*1536 =
                // 786432 and a narrower one sets 128*1024 = 131072. Only the width is compared, so
                // a change in height alone does not restart the encoder.
                if(nVideoWidth!=wPres) {
                    if (nVideoWidth > wPres) {

                        if (wPres != 0)
                            biterate = 512 * 1536;

                    }
                    else {
                        if (wPres != 0)
                            biterate = 128 * 1024;
                    }

                    wPres = nVideoWidth;
                    hPres = nVideoHeight;
                    stopHwEnc();
                }

                // The encoder is started only while encStartNmb is 0, and never while the activity
                // is finishing.
                if (encStartNmb == 0&&!isFinishing()) {
                    startHwEnc(nVideoWidth,nVideoHeight);

                }

                // Frames are converted to NV12 and encoded only while bVideoTake is set. A failed
                // conversion (null) skips the frame.
                if(avcEnc!=null&&bVideoTake){
                    byte[] nv12Data=getNv12Data(vidYuvDataP,nVideoWidth,nVideoHeight);
                    if(nv12Data!=null){
                        putYuvData2AvcEnc(nv12Data, nYuvLen, times, frameCode);
                    }
                }

            }

            //本地录像信息
            @Override
            public void CB_LocalLocalRec(String did, int sessionSit, int ret, FileTransferBean fileTransBean) {
                super.CB_LocalLocalRec(did, sessionSit, ret, fileTransBean);
                LogUtils.log("recInfo did="+did+",sessionSit="+sessionSit+",fileTransBean="+fileTransBean.getFilename()+":"+fileTransBean.getOffset());
                // Local recording info is filtered by this phone's own P2P id, not by the device
                // id.
                if (!IlnkUtils.isSameId(IlnkService.p2pParam.getP2pID(), did))
                    return;
                // Local and peer recording info share mergeRecInf. Whichever came last wins, and
                // messages 1001 and 1008 tell the UI which one it was.
                mergeRecInf=fileTransBean;
                myHandler.sendEmptyMessage(1001);
            }

            //对端录像信息
            @Override
            public void CB_LocalPeerRec(String did, int sessionSit, int ret, FileTransferBean fileTransBean) {
                super.CB_LocalPeerRec(did, sessionSit, ret, fileTransBean);
                if (mDevice == null || !IlnkUtils.isSameId(mDevice.getDevId(), did)){
                    return;
                }
                mergeRecInf=fileTransBean;
                myHandler.sendEmptyMessage(1008);
            }

            //处理本地回看数据
            @Override
            public void CB_LocalPlayMjpg(String did, int sit, int stream, byte[] vidMjpgDataP, int vidMjpgLenP, int times, int nframeType) {
                super.CB_LocalPlayMjpg(did, sit, stream, vidMjpgDataP, vidMjpgLenP, times, nframeType);
                if (mDevice == null || !IlnkUtils.isSameId(mDevice.getDevId(), did)) {
                    return;
                }
                LogUtils.log("LocalMjpg: did=" + did + ", sit=" + sit + ", aviHandle=" + stream + ",dateLen=" +
                        vidMjpgLenP + ", time=" + times);
                onLocalPlayMjpgGet(did, sit, stream, vidMjpgDataP, vidMjpgLenP, times, nframeType);

            }

            //透传数据解析
            @Override
            public void CB_DevPassThrough(String did, int sessionSit,int cmdRet, PassThroughBean passThroughBean) {
                super.CB_DevPassThrough(did, sessionSit, cmdRet, passThroughBean);
                // Data from the main device or its sub-device is accepted. Replies with a negative
                // cmdRet are dropped before anything is parsed.
                if (mDevice == null || (!IlnkUtils.isSameId(mDevice.getDevId(), did)&&!IlnkUtils.isSameId(mDevice.getSubDevId(), did))) {
                    return;
                }

                if (cmdRet < 0)
                    return;
                byte[] custData = passThroughBean.getData();
                CmdPars.CustCmdHdr cmdHdr = CmdPars.ParseCustCmdHdr(custData);
                if (cmdHdr == null) {
                    LogUtils.log("cmdHdr=null");
                    return;
                }

                // The command type comes from the parsed header. The 12-byte length check below
                // runs only after that, so a body is never built from a shorter packet.
                int cmdType = cmdHdr.getCmdType();/** 先获取cmdType */
                LogUtils.log("LiveDouble passThrough,cmdType="+cmdType);
                //命令头长度为12字节
                if (custData == null || custData.length < 12) {
                    return;
                }
                // A packet of exactly 12 bytes gives an empty body (dataLen 0). Every case still
                // runs with that empty body.
                int dataLen = custData.length - 12;
                byte[] dataBody = new byte[dataLen];
                System.arraycopy(custData, 12, dataBody, 0, dataBody.length);


                switch (cmdType) {

                    case 20839:/** 批量删除录像 */
                        LogUtils.log("ACK_VID_LAPSEDREC_DEL");
                        FileTransferBean fileTransBeanAckDel = new FileTransferBean();
                        int reSetDel = IpcByte2ObjectParser.ParseFiletrans(dataBody, dataLen, fileTransBeanAckDel);
                        // A failed parse sends nothing to the UI. On success the message carries
                        // what 20839, the bean and the raw cmdRet.
                        if (reSetDel < 0) {
                            return;
                        }
                        LogUtils.log("sssssss----------->"+fileTransBeanAckDel.toString());
                        Message msgAckDel = myHandler.obtainMessage();
                        Bundle dataAckDel = new Bundle();
                        dataAckDel.putParcelable("data", fileTransBeanAckDel);
                        dataAckDel.putInt("cmdRet", cmdRet);
                        msgAckDel.setData(dataAckDel);
                        msgAckDel.what = 20839;
                        msgAckDel.sendToTarget(); //更新UI.
                        return;

                    case 20838:
                        LogUtils.log("ACK_VID_LAPSED_OPR");
                        break;

                    case 20837:/** 获取录像列表 */
                        // The list is only logged here; nothing is posted to the UI. A null list
                        // covers missing fields, zero records and an empty result.
                        List<FileTransferBean> reclist = getAck_SdRecFileList(did, sessionSit, dataBody);
                        LogUtils.log("get ACK_VID_LAPSEDRECS_GET--->len=" + dataLen + ",reclist=" + (reclist != null?reclist.size():"null"));


                        if (reclist != null) {
                            // IlnkSplLstHandle is static, so this lock is shared by every instance
                            // of the activity.
                            synchronized (IlnkSplLstHandle) {
                                Iterator<FileTransferBean> iterator = reclist.iterator();
                                while (iterator.hasNext()) {
                                    LogUtils.log(iterator.next().toString()+"");
                                }
                            }
                        }

                        return;

                    case 20589:
                        LogUtils.log("CMD_SYSMODE_SET");
                        break;

                    // Set (20587, 20843) and get (20844) replies are handled the same way. The
                    // body bytes are copied into mSchExt, and the UI is told through 14001.
                    case 20587:
                    case 20843:
                        LogUtils.log("CMD_SYSSCH_SET---->");
                        byte[]schCustData=new byte[dataLen];
                        if (mSchExt == null) {
                            mSchExt = new ScheduleExtBean();
                        }
                        System.arraycopy(custData, 12, schCustData, 0, dataLen);
                        IlnkUtils.printHexString("value",schCustData,dataLen);
                        mSchExt.setValidation(schCustData);
                        myHandler.sendEmptyMessage(14001);
                        break;

                    case 20844:
                        LogUtils.log("ACK_SYSSCH_GET---->");
                        byte[] schCustData2 = new byte[dataLen];
                        if (mSchExt == null) {
                            mSchExt = new ScheduleExtBean();
                        }
                        System.arraycopy(custData, 12, schCustData2, 0, dataLen);
                        IlnkUtils.printHexString("value",schCustData2,dataLen);
                        mSchExt.setValidation(schCustData2);
                        myHandler.sendEmptyMessage(14001);
                        break;

                    case 20846:
                        LogUtils.log("ACK_INDICATOR_GET");
                        byte[] indicatorControlInfo2 = new byte[dataLen];
                        System.arraycopy(custData, 12, indicatorControlInfo2, 0, dataLen);
                        IntegerBean queryInfo2=new IntegerBean();
                        int ret3=CmdPars.GetInteger(indicatorControlInfo2,dataLen,queryInfo2);
                        if(ret3<0){
                            break;
                        }
                        // With devType 0x41 only the integer value is kept, in bSns. Other types
                        // keep the whole bean in mIndicator. Both paths post 13001.
                        if(devType==0x41) {
                            bSns=queryInfo2.getValue();
                            LogUtils.log("ACK_INDICATOR_GET  bSns="+bSns);
                        }
                        else {
                            mIndicator=queryInfo2;
                        }
                        myHandler.sendEmptyMessage(13001);
                        break;

                    case 20847:
                        LogUtils.log("ACK_INDICATOR_SET");
                        byte[] indicatorControlInfo = new byte[dataLen];
                        System.arraycopy(custData, 12, indicatorControlInfo, 0, dataLen);
                        IntegerBean queryInfo=new IntegerBean();
                        int ret2=CmdPars.GetInteger(indicatorControlInfo,dataLen,queryInfo);
                        if(ret2<0){
                            break;
                        }
                        if(devType==0x41) {
                            bSns=queryInfo.getValue();
                            LogUtils.log("ACK_INDICATOR_GET  bSns="+bSns);
                        }
                        else {
                            mIndicator=queryInfo;
                        }
                        myHandler.sendEmptyMessage(13001);
                        break;

                    case 20809:
                        LogUtils.log("ACK_PTZ_SET---->");

                        byte[] ptzControlInfo = new byte[dataLen];
                        PtzCtrlBean  ptzCtrlBean=new PtzCtrlBean();

                        System.arraycopy(custData, 12, ptzControlInfo, 0, dataLen);
                        int ret=CmdPars.GetPtz(ptzControlInfo,dataLen,ptzCtrlBean);
                        // This case posts only when GetPtz returns more than 0. The other parsers
                        // in this switch treat anything 0 or above as success.
                        if(ret>0) {
                            Message msg = myHandler.obtainMessage(); // 通知ui更新
                            Bundle data = new Bundle();
                            data.putParcelable("data", ptzCtrlBean);
                            data.putInt("cmdRet", cmdRet);
                            msg.setData(data);
                            msg.what = 20809;
                            msg.sendToTarget();//更新UI.
                        }
                        break;
                }
            }
        };
    }

    /**
     * Static lock used around iterating a parsed recording list.
     */
    private static final Object IlnkSplLstHandle = new Object();
    //获取录像文件列表
    private List<FileTransferBean> getAck_SdRecFileList(String did, int sit, byte[] data) {

        // Decoded with the platform default charset.
        String dataStr = new String(data);
        String rCountStr = IlnkUtils.GetStrFromString(dataStr, "record_num0=");
        if (rCountStr == null) {
            return null;
        }
        int rCount = Integer.parseInt(rCountStr);


        String rPageIndexStr = IlnkUtils.GetStrFromString(dataStr, "PageIndex=");
        if (rPageIndexStr == null) {
            return null;
        }
        int rPageIndex = Integer.parseInt(rPageIndexStr);


        String nPageSizeStr = IlnkUtils.GetStrFromString(dataStr, "PageSize=");
        if (nPageSizeStr == null) {
            return null;
        }
        int nPageSize = Integer.parseInt(nPageSizeStr);

        String nRecordCountStr = IlnkUtils.GetStrFromString(dataStr, "RecordCount=");
        if (nRecordCountStr == null) {
            return null;
        }
        int nRecordCount = Integer.parseInt(nRecordCountStr);

        String nPageCountStr = IlnkUtils.GetStrFromString(dataStr, "PageCount=");
        if (nPageCountStr == null) {
            return null;
        }
        int nPageCount = Integer.parseInt(nPageCountStr);


        Log.i(TAG, "rCount=" + rCount + ",rPageIndex=" + rPageIndex + ",nPageSize=" + nPageSize + ",nRecordCount=" + nRecordCount + ",nPageCount=" + nPageCount);
        if (rCount == 0)
            return null;
        // Only rCount drives the parse. The page fields are read just to be logged.
        List<FileTransferBean> fileBeanAck = IlnkService.getRecFileList(dataStr,rCount);
        if (fileBeanAck.size() > 0) {
            return fileBeanAck;
        }

        return null;
    }

    /**
     * Keeps only the first MJPEG frame of each local stream, as a still picture. Later frames are
     * ignored until the display flag is cleared. Frames from a stream that matches neither
     * orgStream nor lpsStream are dropped. Both ids start at -1.
     */
    private void onLocalPlayMjpgGet(String did, int sit, int stream, byte[] vidMjpgDataP, int vidMjpgLenP, int times, int nframeType) {
        LogUtils.log("streamOL=[" + orgStream + "," + lpsStream + "]-->" + stream);
        if (orgStream == stream) {
            if (bOrgStreamDisplay){
                return;
            }
            bOrgStreamDisplay = true;

            // The buffer only ever grows, so its length can exceed the current frame. Readers must
            // not treat the array length as the frame length.
            if (orgMjgData == null || orgMjgData.length < vidMjpgLenP) {
                orgMjgData = new byte[vidMjpgLenP];
            }
            System.arraycopy(vidMjpgDataP, 0, orgMjgData, 0, vidMjpgLenP);
            myHandler.sendEmptyMessage(51001);
        } else if (lpsStream == stream) {
            if (bLpsStreamDisplay){
                return;
            }
            bLpsStreamDisplay = true;

            if (lpsMjgData == null || lpsMjgData.length < vidMjpgLenP) {
                lpsMjgData = new byte[vidMjpgLenP];
            }
            System.arraycopy(vidMjpgDataP, 0, lpsMjgData, 0, vidMjpgLenP);
            myHandler.sendEmptyMessage(51002);
        }
    }

    @Override
    public void onAnimationFinish(boolean isShow) {
        if (isFinishing()) {
            return;
        }

    }
}
