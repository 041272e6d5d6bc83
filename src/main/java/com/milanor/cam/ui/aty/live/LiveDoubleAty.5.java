package com.milanor.cam.ui.aty.live;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.IlnkService;
import com.lanviren.bean.AV_VideoParamBean;
import com.lanviren.bean.FileTransProgBean;
import com.lanviren.bean.FileTransWithDstBean;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.LocalRecBean;
import com.lanviren.bean.MergeCtrlBean;
import com.lanviren.bean.SysOprBean;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.StringUtils;
import com.nicky.framework.utils.DateUtil;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.p2pStatusEx;
import com.milanor.cam.custcmd.CmdSend;
import com.milanor.cam.ui.aty.data.MultiDevsDataAty;
import com.milanor.cam.ui.aty.setting.DevSettingEntryAty;
import com.milanor.cam.ui.widget.CtrlLayout;
import java.io.File;
import java.util.ArrayList;

public class LiveDoubleAty extends BaseP2PAty implements CtrlLayout.AnimationListener, View.OnTouchListener {

    @BindView(R.id.liveadv_iv_rec)
    ImageView ivAdvRec;
    @BindView(R.id.liveadv_iv_mic)
    ImageView ivAdvMic;
    @BindView(R.id.lived_tv_rec)
    TextView tvRec;
    @BindView(R.id.lived_ll_inf)
    RelativeLayout llInf;
    //截图结果
    @BindView(R.id.lived_iv_pic)
    ImageView ivPicFile;
    @BindView(R.id.lived_iv_spk)
    ImageView ivSSpk;
    @BindView(R.id.lived_iv_vid)
    ImageView ivVidFile;

    private SysOprBean mSysOprBean;
    protected IlnkDevice sDevice;

    private boolean bSlowTrans = false;
    protected boolean isPpppConnected = true;
    protected boolean bDisplayFinishedP = true;
    protected boolean bDisplayFinishedS = true;

    private AV_VideoParamBean mImgParamGet;
    private boolean debugme = true;

    private boolean bPhotoTakeS = false;//double
    private boolean bPhotoTakeP = false;//double
    private boolean bPhotoTakeY = false;//single

    private boolean bMicOn = false;
    private boolean bSpkOn = false;
    private MediaPlayer mPlayer;

    private boolean mRmtRec = false;

    private int devType = 65;

    private boolean bVideoTake = false;
    private boolean bMjpg = false;
    private boolean bFirstShowP = true;
    private boolean bFirstShowS = true;


    private void onClickIvTakePhoto() {
        if (mDevice.isOnline()) {
            takePhoto();
        } else {
            getContextDelegate().showToast(getString(R.string.pppp_status_disconnect));
        }
    }

    private void cmdDevIndicatorSet(boolean bOnOff) {
        if (mDevice.isOnline()) {
            IntegerBean offsetBean = new IntegerBean();
            // 1 turns the indicator on, 0 off; when the device is offline nothing is sent.
            if (bOnOff) {
                offsetBean.setValue(1);
            } else {
                offsetBean.setValue(0);
            }
            CmdSend.Excute(mDevice.getDevId(), mDevice.getSit(), 20591, offsetBean);
        }
    }

    /**
     * 喇叭
     */
    private void toggleSpk() {
        // In AP mode the speaker cannot be toggled; only a toast is shown.
        if (chkDcamApMode()) {
            getContextDelegate().showToast(getString(R.string.tips_double_ap_limit));
        } else {
            LogUtils.log("bSpkOn====" + bSpkOn);
            //speaker
            if (ivSSpk.isSelected()) {
                ctrlSpeak(false);
                ivSSpk.setSelected(false);
            } else {
                ctrlSpeak(true);
                ivSSpk.setSelected(true);
            }
        }
    }

    /**
     * 对讲
     */
    private void toggleMic() {
        if (mDevice.isOnline()) {
            // The mic icon's selection is read as the current mic state; it is not changed here.
            if (ivAdvMic.isSelected()) {
                ctrlMic(false);
            } else {
                // Turning the mic on forces the speaker off; turning it off leaves the speaker as
                // it is.
                ctrlMic(true);
                ctrlSpeak(false);
                ivSSpk.setSelected(false);
            }
            LogUtils.log("bMicOn====" + bMicOn);
        } else {
            getContextDelegate().showToast(getString(R.string.pppp_status_disconnect));
        }
    }

    /**
     * 设置
     */
    private void toSettingAty() {
        if (mDevice != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_dev_info", mDevice);
            // The online flag is taken at the moment of navigation and is not updated afterwards.
            bundle.putBoolean("key_dev_online", mDevice.isOnline());
            getContextDelegate().gotoActivity(DevSettingEntryAty.class, bundle);
        }
    }

    /**
     * 回放
     */
    private void toRecordAty(int vorp) {
        Bundle bundle = new Bundle();
        ArrayList<IlnkDevice> devices = new ArrayList<>();
        devices.add(mDevice);
        // The sub device is looked up by its id with sit -1 and added only if found.
        IlnkDevice oDevice = IlnkService.gFriendsMgr.gDeviceGet(0, mDevice.getSubDevId(), -1);
        if (oDevice != null) {
            devices.add(oDevice);
        }

        // Adds a device built from this phone's own P2P id, carrying the main device's vMain; list
        // order is main, sub, local.
        IlnkDevice iDevice = IlnkUtils.buildDevice(IlnkService.p2pParam.getP2pID());

        if (iDevice != null) {
            iDevice.setvMain(mDevice.getvMain());
            devices.add(iDevice);
        }

        bundle.putParcelableArrayList("key_dev_list", devices);
        bundle.putInt("key_playback_videoorphoto", vorp);
        bundle.putBoolean("key_playback_side", true);
        bundle.putInt("key_dev_type_group", 1);
        getContextDelegate().gotoActivity(MultiDevsDataAty.class, bundle);
    }

    private void cmdDevIndicatorGet() {
        // devType 65 sends to mDevice, any other value to sDevice; an offline or null target sends
        // nothing.
        if (devType == 65) {
            if ((mDevice != null) && (mDevice.isOnline())) {
                CmdSend.Excute(mDevice.getDevId(), mDevice.getSit(), 20590, null);
            }
        } else {
            if ((sDevice != null) && (sDevice.isOnline())) {
                CmdSend.Excute(sDevice.getDevId(), sDevice.getSit(), 20590, null);
            }
        }
    }

    private void updateUI_ImgParam() {
        if (mImgParamGet != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mImgParamGet.getIrcut();
                }
            });
        }
    }


    @SuppressWarnings("unused")
    private void ctrlFlash(boolean bOnOff) {
        if (devType == 65) {
            if ((mDevice != null) && (mDevice.isOnline())) {
                IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 16, null);
            }
        } else {
            if ((sDevice != null) && (sDevice.isOnline())) {
                IlnkApiMgr.SynCmdSend(sDevice.getDevId(), sDevice.getSit(), 1, 16, null);
            }
        }
    }

    private void takePhoto() {
        int ratioCode = 0;
        LogUtils.log("capture on " + ratioCode);
        capLocal();
    }

    @SuppressWarnings("unused")
    private void capPeer() {
        LogUtils.log("capture on peer----");

        if (devType == 65) {
            if ((mDevice != null) && (mDevice.isOnline())) {
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 8, null);
            }
        } else {
            if ((sDevice != null) && (sDevice.isOnline())) {
                IlnkApiMgr.AsynCmdSend(sDevice.getDevId(), sDevice.getSit(), 1, 8, null);
            }
        }
    }

    /**
     * 本地截图
     */
    private void capLocal() {
        // Capture needs external storage; without it only a toast is shown.
        boolean bExist = IlnkUtils.existSdcard();
        if (bExist) {
            if (debugme) LogUtils.log("picture capture locally-----");
            // Portrait raises both S and P capture flags, landscape only Y; the beep and the
            // thumbnail follow at once.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                bPhotoTakeS = true;
                bPhotoTakeP = true;
            } else {
                bPhotoTakeY = true;
            }
            playCameraSound(R.raw.beep_cap);
            ivPicFile.setVisibility(View.VISIBLE);
        } else {
            getContextDelegate().showToast(R.string.sd_not_exist_photo);
        }
    }

    @SuppressWarnings("unused")
    private void takeVideo() {
        // The XOR flips bVideoTake and passes the new value, so the first call starts recording
        // and the next one stops it; the info panel follows the same flag.
        cmdRecLocal(bVideoTake ^= true);

        if (bVideoTake) {
            llInf.setVisibility(View.VISIBLE);
        } else {
            llInf.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    private void cmdRecPeer() {
        LogUtils.log("recording peer-----");

        IntegerBean offsetBean = new IntegerBean();
        if (mRmtRec || bVideoTake) {
            offsetBean.setValue(0);
        } else if (!bVideoTake && !mRmtRec) {
            offsetBean.setValue(1);
        }
        LogUtils.log("peerRecording-->" + mRmtRec + ",value=" + offsetBean.getValue());
        if (devType == 65) {
            if ((mDevice != null) && (mDevice.isOnline())) {
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 2, 3, offsetBean);
            }
        } else {
            if ((sDevice != null) && (sDevice.isOnline())) {
                IlnkApiMgr.AsynCmdSend(sDevice.getDevId(), sDevice.getSit(), 2, 3, offsetBean);
            }
        }
    }

    private void cmdRecLocal(boolean bStartOrStop) {
        LogUtils.log("recording bStartOrStop=" + bStartOrStop);
        String sMainVidPath, sSubVidPath;
        // Portrait records each camera stream to its own file per device; landscape records the
        // merged stream on the device through cmdMergeRecord.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Folder is app files dir / library folder / device id without dashes / video, e.g. id
            // "ABC-123" gives ".../ABC123/video".
            sMainVidPath = IlnkUtils.getIlnkFile(getApplicationContext()) + "/" + IlnkService.libWkFolder + "/" + mDevice.getDevId().replace("-", "") + "/video";
            String sMainVid = String.valueOf(System.currentTimeMillis()) + ".mp4";

            File fileA = new File(sMainVidPath);
            if (!fileA.exists())
                fileA.mkdirs();

            LogUtils.log("recordoing ---" + sMainVidPath + "/" + sMainVid);
            // Both beans start with on/off 1 and are switched to 0 below for a stop, so a stop
            // command also carries a fresh timestamped path.
            LocalRecBean mainRecBean = new LocalRecBean(1, sMainVidPath + "/" + sMainVid);

            LocalRecBean subRecBean = null;
            if (sDevice != null) {
                sSubVidPath = IlnkUtils.getIlnkFile(getApplicationContext()) + "/" + IlnkService.libWkFolder + "/" + sDevice.getDevId().replace("-", "") + "/video";
                String sSubVid = String.valueOf(System.currentTimeMillis()) + ".mp4";

                File fileB = new File(sSubVidPath);
                if (!fileB.exists())
                    fileB.mkdirs();

                LogUtils.log("recordoing ---" + sSubVidPath + "/" + sSubVid);
                subRecBean = new LocalRecBean(1, sSubVidPath + "/" + sSubVid);
            }

            // The speaker is switched on while local recording starts and off when it stops.
            if (!bStartOrStop) {
                mainRecBean.setOnOff(0);
                if (subRecBean != null)
                    subRecBean.setOnOff(0);

                ctrlSpeak(false);
            } else {
                ctrlSpeak(true);
            }

            // In MJPEG mode each device gets its own 1/17 command; otherwise only the main device
            // is sent 1/11.
            if (bMjpg) {
                IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 17, mainRecBean);

                if ((sDevice != null) && (subRecBean != null)) {
                    IlnkApiMgr.SynCmdSend(sDevice.getDevId(), sDevice.getSit(), 1, 17, subRecBean);
                }
            } else {
                IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 11, mainRecBean);
            }
        } else {
            LogUtils.log("take merge recording=" + bStartOrStop);

            // On stop the icon is reset before the command; on start the command goes out first
            // and the icon shows recording after it.
            if (!bStartOrStop) {
                ivAdvRec.setImageResource(R.mipmap.video_icon_video_def);
                cmdMergeRecord(bStartOrStop);
            } else {
                cmdMergeRecord(bStartOrStop);
                ivAdvRec.setImageResource(R.mipmap.lps_rec_on);
            }

        }
    }

    /*关闭,打开编码器数据截取*/
    private void cmdMergeMjpgTiny(int mergeOpen) {
        MergeCtrlBean mergeCtrlBean = new MergeCtrlBean(7);
        // The merge source is this phone's own P2P id.
        mergeCtrlBean.setMergeSrc(IlnkService.p2pParam.getP2pID(), -1, -1);
        mergeCtrlBean.setOffset(mergeOpen, 0);
        IlnkApiMgr.MergeCtrl(mDevice.getDevId(), mDevice.getSit(), mergeCtrlBean);
        // Closing (0) also stops the hardware encoder, after the merge control has been sent.
        if (mergeOpen == 0)
            stopHwEnc();
    }

    private void cmdMergeRecord(boolean bStartOrStop) {
        int merType;
        if (bStartOrStop) {
            int vid_width = -1, vid_height;
            if (mSysOprBean != null) {
                vid_width = mSysOprBean.getVidScaleCY();
                vid_height = mSysOprBean.getVidScaleCX();
            }
            merType = 7;
        } else {
            merType = 8;
        }

        LogUtils.log("----------------------->onOff=" + merType);

        // Category 6 with 7 starts and 8 stops the merged recording; the video thumbnail is shown
        // only after a stop.
        IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 6, merType, null);

        if (merType == 8) {
            ivVidFile.setVisibility(View.VISIBLE);
        }
    }

    private void cmdMergePos(int offset) {
        MergeCtrlBean mergeCtrlBean = new MergeCtrlBean(2);
        mergeCtrlBean.setMergeSrc(IlnkService.p2pParam.getP2pID(), -1, -1);
        // The same offset goes into both fields.
        mergeCtrlBean.setOffset(offset, offset);
        IlnkApiMgr.MergeCtrl(mDevice.getDevId(), mDevice.getSit(), mergeCtrlBean);
        LogUtils.log("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
    }


    private void cmdMergeRtt(int rtt) {
        MergeCtrlBean mergeCtrlBean = new MergeCtrlBean(6);
        // Here the merge source is the device itself, by its id and sit.
        mergeCtrlBean.setMergeSrc(mDevice.getDevId(), mDevice.getSit(), 0);
        // Both offsets are rtt times 90, e.g. rtt 3 sends 270 and 270.
        mergeCtrlBean.setOffset(rtt * 90, rtt * 90);
        LogUtils.log("mergeCtrl.setOffset " + rtt * 90);
        IlnkApiMgr.MergeCtrl(mDevice.getDevId(), mDevice.getSit(), mergeCtrlBean);
    }

    private void stopCameraSoundPlayer() {
        if (mPlayer != null) {
            // Stop, release, then drop the reference so a later call cannot reuse a released
            // player.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void playCameraSound(int resId) {
        // Only one sound player exists at a time; the previous one is stopped and released first.
        stopCameraSoundPlayer();
        mPlayer = MediaPlayer.create(this, resId);
        // MediaPlayer.create returns null when the resource cannot be prepared; then no sound
        // plays.
        if (mPlayer != null) {
            mPlayer.setLooping(false);
            mPlayer.start();
        }
    }

    @SuppressWarnings("unused")
    @Override
    protected void onP2PFileTrans(Object obj, int what) {
        switch (what) {
            case 1:
                FileTransferBean param1 = (FileTransferBean) obj;
                String sDataStart = getString(R.string.down_start);
                String sname = param1.getFilename();
                int nStartOffset = param1.getOffset();
                break;
            case 2:
                FileTransferBean param2 = (FileTransferBean) obj;
                String sDataStr = getTime(param2.getFilename()) + getStrOfData(1, param2.getOffset()) + "";
                break;
            case 3:
                FileTransferBean param3 = (FileTransferBean) obj;
                String sname3 = param3.getFilename();
                String sDataStop = param3.getOffset() + "";
                break;
            case 4:
                FileTransferBean param4 = (FileTransferBean) obj;
                String sname4 = param4.getFilename();
                String sDataStop1 = "STOPNOK: " + param4.getOffset() + "\n";
                break;
            case 5:
                ArrayList<FileTransWithDstBean> param5 = (ArrayList<FileTransWithDstBean>) obj;
                String slist = getString(R.string.file_download_wait) + param5.size() + ":\n";
                for (FileTransWithDstBean p : param5) {
                    slist += p.getSrcName() + "\n";
                }
                break;
            case 6:
                FileTransferBean param6 = (FileTransferBean) obj;
                if (param6 != null) {
                    param6.getFilename();
                }
                String sendText = getString(R.string.file_download_finish);
                break;
            case 7:
                ArrayList<FileTransWithDstBean> paramS1 = (ArrayList<FileTransWithDstBean>) obj;
                String slist_merge = "upload unfilisned " + paramS1.size() + ":\n";
                for (FileTransWithDstBean p : paramS1) {
                    slist_merge += p.getSrcName() + "\n";
                }
                break;
            case 9:
                FileTransProgBean progBean = (FileTransProgBean) obj;

                int fUnFDownSize = progBean.getfDownWaitList().size();
                int fDownSize = progBean.getfTransDownList().size();
                int fDownReq = progBean.getfDownReq();
                int fDownSucc = progBean.getfDownOK();
                int fDownRsp = progBean.getfDownRsp();
                int fDownCnt = progBean.getfDownTotal();

                int fUnFUpSize = progBean.getfUpWaitList().size();
                int fUpSize = progBean.getfTransUpList().size();
                int fUpReq = progBean.getfUpReq();
                int fUpSucc = progBean.getfUpOK();
                int fUpRsp = progBean.getfUpRsp();
                int fUpCnt = progBean.getfUpTotal();
                break;
            default:
                break;
        }
    }

    private String getStrOfData(int oparation, int currentNum) {
        // Decimal units: 2,345,000 gives fMB 2 and fKB 345, shown as "2.345MB"; oparation 0 drops
        // the downloading prefix.
        int fMB = currentNum / (1000 * 1000);
        int fKB = (currentNum - fMB * 1000 * 1000) / 1000;
        String sTipsStr = "";
        if (oparation == 0)
            sTipsStr = fMB + "." + fKB + "MB";
        else
            sTipsStr = getString(R.string.tips_downloading) + fMB + "." + fKB + "MB";
        // A count of zero always yields the finish text, whatever the operation.
        if (currentNum == 0)
            sTipsStr = getString(R.string.file_download_finish);
        return sTipsStr;
    }

    private String getTime(String filename) {
        String str = "";
        try {
            // The name must hold "_" with the time in seconds as its second token; any exception,
            // such as no underscore, leaves the result empty.
            String strTimes = filename.split("_")[1].trim();
            // Subtracts 8 hours (28800 s) before converting seconds to milliseconds.
            long lTimes = StringUtils.toLong(strTimes) - 8 * 60 * 60;
            String sFileTimes = DateUtil.getTimeStr(lTimes * 1000);
            str = "[" + sFileTimes + "]";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @SuppressWarnings("unused")
    @Override
    protected void onP2PStatusChanged() {
        // Reloads the device by id and sit so the status read below is current; mDevice must
        // already be set.
        mDevice = IlnkService.gFriendsMgr.gDeviceGet(0, mDevice.getDevId(), mDevice.getSit());
        isOnline = mDevice.getStatus() == 10;// 10: connected

        int nStatus = mDevice.getStatus();
        boolean bReconnect = true;

        if (!isOnline) {
            getContextDelegate().hideLoadDialog();
            getContextDelegate().hideMsgView();
        }
        p2pStatusEx statusEx = new p2pStatusEx(getApplicationContext(), nStatus);
        boolean bConnected = statusEx.isbNormal();

        String statusStr = statusEx.getsDesc();
        // Refreshed on every status change, whatever the new status is.
        statusNormalTime = SystemClock.elapsedRealtime();

        LogUtils.log("mDevStatus: " + isOnline + ",statusStr=" + statusStr);
        // Listed statuses reset the display flags and skip reconnecting; 0, 7 and 12 reset and
        // reconnect; 10 skips reconnecting without a reset; any other status resets and reconnects
        // unless the screen is finishing.
        switch (nStatus) {
            case -1:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 11:
            case 13:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            {
                bDisplayFinishedP = true;
                bDisplayFinishedS = true;

                bFirstShowP = true;
                bFirstShowS = true;
                bReconnect = false;
            }
            break;
            case 0:
            case 7:
            case 12:
            {
                bDisplayFinishedP = true;
                bDisplayFinishedS = true;

                bFirstShowP = true;
                bFirstShowS = true;
            }
            break;
            case 10:
                bReconnect = false;
                break;
            default:
                bDisplayFinishedP = true;
                bDisplayFinishedS = true;

                bFirstShowP = true;
                bFirstShowS = true;
                if (isFinishing()) {
                    bReconnect = false;
                }
                break;
        }
        // restart the session unless it is connected, in a state that is left alone, or the screen is closing
        if (bReconnect && isPpppConnected)
            IlnkService.gFriendsMgr.thSessionStartEx(0, mDevice);
    }

    @Override
    protected void onP2PStatusChangeEx(String devId, int nStatus) {
        // The two checks are independent, so the main and sub video are each restarted when their
        // own id reaches status 10.
        if (nStatus == 10) {
            if (IlnkUtils.isSameId(devId, mDevice.getDevId()))
                cmdVideoCtrl(true, 1);
            if (IlnkUtils.isSameId(devId, mDevice.getSubDevId()))
                cmdVideoCtrl(false, 1);
        }
    }

    @Override
    protected void onP2PUserAuthencaed() {
        LogUtils.log("mDevice bSlowTrans=" + bSlowTrans + ",status=" + mDevice.getStatus() + ",mode=" + mDevice.getMode());
        if (bSlowTrans) {
            // Cleared before sending so the slow-transfer settings go out once per request.
            bSlowTrans = false;
            cmdDevSlowTrans();
        }
    }

    private void cmdDevSlowTrans() {
        // The same two parameter pairs, (1, 0) and (7, 32), are sent to both targets, false first.
        cmdImgParamSet(false, 1, 0);
        cmdImgParamSet(false, 7, 32);
        cmdImgParamSet(true, 1, 0);
        cmdImgParamSet(true, 7, 32);
    }


    @SuppressWarnings("unused")
    @Override
    protected void onP2PNotify() {
        if (mPppNotify != null) {
            int nCata = mPppNotify.getnCata();
            int nType = mPppNotify.getnType();
            switch (nCata) {
                case 0: {
                    if (nType == 0)//设备重启中
                    {
                        getContextDelegate().hideLoadDialog();
                        getContextDelegate().showToast(R.string.tips_rebooting);
                    }
                    if (nType == 2)//刚触发侦测
                    {
                        getContextDelegate().showToast(R.string.str_motiondetect);
                    }
                }
                break;
                case 1:
                    if (nType == 3)//对端开始录像
                    {
                        // A start notice sets the icon and remote flag only when the panel is
                        // hidden; the counter text is updated on every notice.
                        if (llInf.getVisibility() != View.VISIBLE) {
                            ivAdvRec.setImageResource(R.mipmap.lps_rec_on);
                            mRmtRec = true;
                            llInf.setVisibility(View.VISIBLE);
                            llInf.bringToFront();
                        }
                        IntegerBean infBean = (IntegerBean) mPppNotify.getnObj();
                        // The notice object may be null; then the text is left as it was.
                        if (infBean != null) {
                            tvRec.setTextColor(getResources().getColor(R.color.text_blue));
                            tvRec.setText("Rec " + infBean.getValue());
                        }
                    }
                    if (nType == 5)//对端结束录像
                    {
                        // An end notice changes nothing unless the panel is showing.
                        if (llInf.getVisibility() == View.VISIBLE) {
                            llInf.setVisibility(View.GONE);
                            ivAdvRec.setImageResource(R.mipmap.video_icon_video_def);
                            mRmtRec = false;
                        }
                    }
                    if (nType == 4)//对端截图成功
                    {
                        playCameraSound(R.raw.beep_cap);
                        ivPicFile.setVisibility(View.VISIBLE);
                        getContextDelegate().showToast(R.string.photo_peer_success);
                    }
                    break;
            }
        }
    }

}
