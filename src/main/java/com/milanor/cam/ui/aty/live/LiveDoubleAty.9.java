package com.milanor.cam.ui.aty.live;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.DateTimeUtil;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.EdwinTimeZone;
import com.milanor.cam.ui.widget.CtrlLayout;
import com.milanor.cam.utils.MjpegView;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;

public class LiveDoubleAty extends BaseP2PAty implements CtrlLayout.AnimationListener , View.OnTouchListener {

    private boolean isVideoStarted;
    protected IlnkDevice sDevice;
    protected boolean bDisplayFinishedP = true;
    protected boolean bDisplayFinishedS = true;

    protected byte[] vidMjpgDataP = null;
    protected byte[] vidMjpgDataS = null;
    protected int vidMjpgLenP = 0;
    protected int vidMjpgLenS = 0;
    protected byte[] vidYuvData = null;
    protected int vidYuvLen = 0;
    protected int vidYuvWidth = 0;
    protected int vidYuvHeight = 0;
    protected int videoDataTime = 0;
    protected int nVideoWidth = 0;
    protected int nVideoHeight = 0;


    @BindView(R.id.lived_ll_inf)
    RelativeLayout llInf;
    @BindView(R.id.lived_tv_rec)
    TextView tvRec;
    // 文件录像的脉冲Icon标记
    @BindView(R.id.lived_iv_vid)
    ImageView ivVidFile;
    @BindView(R.id.liveadv_iv_rec)
    ImageView ivAdvRec;

    @BindView(R.id.lived_tv_osd)
    TextView tvLocalOsd;
    @BindView(R.id.livecmm_iv_szoom)
    ImageView ivCmmZoom;
    @BindView(R.id.lived_mjpgviewP)
    MjpegView mjpgviewLiveP;
    @BindView(R.id.lived_mjpgviewS)
    MjpegView mjpgviewLiveS;
    private Handler myHandler;
    private boolean debugme = true;

    private boolean bPhotoTakeS = false;
    private boolean bPhotoTakeP = false;
    private boolean bPhotoTakeY = false;
    private Bitmap yuv2Bitmap = null;
    private FileTransferBean mergeRecInf = null;
    private boolean bMjRecOn = false;
    private int mVidType = 1;
    private boolean isShowOsd = false;

    private int devType = 65;
    private int reStartAvNmbP = 0, reStartAvNmbS = 0;
    private boolean bVideoTake = false;

    @BindView(R.id.lived_iv_spk)
    ImageView ivSSpk;


    // 视频码流速率显示相关
    private int mBps = 0, oBps = 0;
    private int mFps = 0, mFpsP = 0;//mFps Main mFpsP Auxiliary
    private int oFps = 0, oFpsP = 0;
    private long mTNow = 0, mTPres = 0;
    // ---------------视频控制部分相关-------------------
    private boolean bFirstShowP = true, bFirstShowS = true;

    private volatile boolean startStreamRunFlag = true;
    private volatile boolean threadVideoRunFlag = true;
    private volatile long rcvPDevVidTime = 0;
    private volatile long rcvSDevVidTime = 0;

    private volatile boolean isModeChangedP = false;
    private volatile boolean isModeChangedS = false;
    private Thread mStartStreamThread;
    private Thread videoMonitorThread;


    EdwinTimeZone mTimeZone;

    private void updateStats_MjpgRec() {
        if (mergeRecInf != null) {
            LogUtils.log("bMergeRecOn && bMergeRecStart=[" + bVideoTake + " " + bMjRecOn + "],mergeRecInf--->" + mergeRecInf.toString());
            // An offset >= 0 means the recording is active. bMjRecOn tracks what the UI shows, and
            // bVideoTake tracks what was requested. Each branch brings the two into line.
            if (mergeRecInf.getOffset() >= 0) {
                if (!bMjRecOn && bVideoTake) {
                    bMjRecOn = true;
                    ivAdvRec.setImageResource(R.mipmap.lps_rec_on);
                    llInf.setVisibility(View.VISIBLE);
                    tvRec.setTextColor(getResources().getColor(R.color.red));
                    tvRec.setText("Rec " + mergeRecInf.getOffset());
                    llInf.bringToFront();
                }
                if (bMjRecOn && !bVideoTake) {
                    bMjRecOn = false;
                    ivAdvRec.setImageResource(R.mipmap.video_icon_video_def);
                }
                if (bMjRecOn && bVideoTake) {
                    tvRec.setTextColor(getResources().getColor(R.color.red));
                    tvRec.setText("Rec " + mergeRecInf.getOffset());
                }
            } else {
                // When the offset is negative while the user still wants recording, nothing
                // changes. Only a stop that was asked for hides the panel, plays the sound and
                // shows the file icon.
                if (bMjRecOn && !bVideoTake) {//表示手动停止录像显示的界面
                    bMjRecOn = false;
                    ivAdvRec.setImageResource(R.mipmap.video_icon_video_def);
                    tvRec.setText("");
                    llInf.setVisibility(View.GONE);

                    playCameraSound(R.raw.finished);

                    ivVidFile.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private void updateUI_LiveStatus0(final boolean show, final boolean mjpegP) {
        if (show) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // When the OSD is hidden this returns before the counters, so no fps/Bps
                    // statistics build up while it is off.
                    if (isShowOsd == false) return;
                    if (tvLocalOsd.getVisibility() != View.VISIBLE) {
                        tvLocalOsd.setVisibility(View.VISIBLE);
                        tvLocalOsd.bringToFront();
                    }
                    // A zone of 0 is treated as unset and replaced by -8 * 3600 = -28800 s on the
                    // device itself, so a real offset of 0 cannot be kept.
                    if (mDevice.getTimeZone() == 0) {// default offset when no time zone is set
                        mDevice.setTimeZone(-8 * 3600);
                    }
                    //video time stamp
                    long time = (videoDataTime + mDevice.getTimeZone()) * 1000L;
                    String strOSD = "";
                    tvLocalOsd.setVisibility(View.VISIBLE);
                    tvLocalOsd.bringToFront();
                    if (mTimeZone == null || mTimeZone.getCity() == null || mTimeZone.getTz() == 0)
                        mTimeZone = new EdwinTimeZone(mDevice.getTimeZone());
                    String temp = DateTimeUtil.getTimeHms(time);
                    // The caller passes bSecondP here, so mFps counts primary frames and mFpsP
                    // counts secondary frames ("Fps:primary*secondary").
                    if (!mjpegP)
                        mFps++;
                    else
                        mFpsP++;
                    mBps += vidMjpgLenP;
                    mTNow = SystemClock.elapsedRealtime();
                    // The counters roll over once more than 1000 ms has passed. The shown values
                    // are from the last finished window, e.g. oBps 123456 displays as "123.46KB".
                    if (mTNow - mTPres > 1000L) {
                        oFps = mFps;
                        oFpsP = mFpsP;
                        oBps = mBps;
                        mBps = 0;
                        mFps = 0;
                        mFpsP = 0;
                        mTPres = mTNow;
                    }
                    strOSD = temp + "  Bps:" + new DecimalFormat("#.##").format(oBps / 1000.0) + "KB" + "  Fps:" + oFps + "*" + oFpsP + ",mode=" + mDevice.getMode() + "," + nVideoWidth + "*" + nVideoHeight;
                    tvLocalOsd.setText(strOSD);

                    ivSSpk.bringToFront();
                    ivCmmZoom.bringToFront();
                }
            });
        }
    }

    private void liveMjpgShow(boolean bSecondP) {
        // -----------------画面显示----------------------
        if (!bSecondP) {
            if (bFirstShowP) {
                onFirstVidData(true, mVidType, vidMjpgDataP, vidMjpgLenP);
                // Until the other view has shown its own first frame, devType 65 feeds it this
                // frame too, so neither view stays blank.
                if (bFirstShowS && this.devType == 65) {//双头设备的首次播放
                    mjpgviewLiveS.putMjpgData(mDevice.getDevId(), mDevice.getSit(), 0, vidMjpgDataP, vidMjpgLenP, 0);
                }

            }
        } else {
            if (bFirstShowS) {
                onFirstVidData(false, mVidType, vidMjpgDataS, vidMjpgLenS);
                if (bFirstShowP && this.devType == 65) {
                    mjpgviewLiveP.putMjpgData(mDevice.getDevId(), mDevice.getSit(), 0, vidMjpgDataS, vidMjpgLenS, 0);
                }
            }
        }
        // Photo capture messages are only sent in portrait. The YUV path captures only in
        // landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (bPhotoTakeS) {
                myHandler.sendEmptyMessage(10021);
            }
            if (bPhotoTakeP) {
                myHandler.sendEmptyMessage(10022);
            }
        }
        Bitmap bmS = mjpgviewLiveS.getBitmap();
        Bitmap bmP = mjpgviewLiveP.getBitmap();
        // The resolution follows the S view's bitmap and is read only when both bitmaps exist.
        // resetRes runs only on a width change, so a height-only change is not picked up.
        if (bmS != null && bmP != null) {
            int widS = bmS.getWidth();
            int widP = bmP.getWidth();
            if (nVideoWidth != widS) {
                nVideoWidth = widS;
                nVideoHeight = bmS.getHeight();
                resetRes(widS);
            }
        }
        updateUI_LiveStatus0(true, bSecondP);

        // This marks this side ready for its next frame and resets its restart counter after the
        // frame has been fully handled.
        if (!bSecondP) {
            bDisplayFinishedP = true;
            reStartAvNmbP = 0;
        } else {
            bDisplayFinishedS = true;
            reStartAvNmbS = 0;
        }
    }

    private void liveYuvShow(boolean bSecondP) {
        // ---------------video----------------------------------
        // -----------------display-----------------------
        if (bFirstShowP && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                onFirstVidData(true, mVidType, vidYuvData, vidYuvLen);
        }
        if (bPhotoTakeY && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (vidYuvWidth > 0 && vidYuvHeight > 0) {
                LogUtils.log("takephoto");
                if (debugme)
                    LogUtils.log("savephoto --> width=" + vidYuvWidth + ",height=" + vidYuvHeight);
                // RGB565 uses 2 bytes per pixel, e.g. 640 * 480 * 2 = 614400 bytes. vidYuvData
                // must hold a full YUV420 frame of the same size.
                byte bbRgb565[] = new byte[vidYuvWidth * vidYuvHeight * 2];
                IlnkApiMgr.YUV4202RGB565(vidYuvData, bbRgb565,
                        vidYuvWidth, vidYuvHeight);
                ByteBuffer buf = ByteBuffer.wrap(bbRgb565);
                yuv2Bitmap = Bitmap.createBitmap(vidYuvWidth,
                        vidYuvHeight, Bitmap.Config.RGB_565);
                yuv2Bitmap.copyPixelsFromBuffer(buf);
                if (yuv2Bitmap != null)
                    myHandler.sendEmptyMessage(10020);
                else {
                    LogUtils.log("cannot capture photo--->");
                }
            }
        }

        updateUI_LiveStatus0(true, bSecondP);
        // This is set for the primary side even when bSecondP is true.
        bDisplayFinishedP = true;
    }

    private void cmdVideoCtrl(boolean bMain, int nOption) {
        IntegerBean videoOption = new IntegerBean();
        videoOption.setValue(nOption);
        // devType 65 always addresses mDevice whatever bMain says. Other types route by bMain, and
        // a null or offline device gets no command.
        if (this.devType == 65) {
            LogUtils.log(mDevice.getDevId() + "--->opption=" + nOption + ",isOnline=" + mDevice.isOnline() + ",getMode=" + mDevice.getMode());
            if (mDevice.isOnline())
                IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 0, videoOption);
        } else {
            if (bMain) {
                if (mDevice != null) {
                    LogUtils.log(mDevice.getDevId() + "--->opption=" + nOption + ",isOnline=" + mDevice.isOnline() + ",getMode=" + mDevice.getMode());
                    if (mDevice.isOnline())
                        IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 0, videoOption);
                }
            } else {
                if (sDevice != null) {
                    LogUtils.log(sDevice.getDevId() + "--->opption=" + nOption + ",isOnline=" + sDevice.isOnline() + ",getMode=" + sDevice.getMode());
                    if (sDevice.isOnline())
                        IlnkApiMgr.SynCmdSend(sDevice.getDevId(), sDevice.getSit(), 1, 0, videoOption);
                }
            }
        }
    }

    /**
     * The stop command (option 0) is sent to both sides before the thread is stopped. For devType
     * 65 both calls go to mDevice.
     */
    protected synchronized void cancelStartStreamThread() {
        cmdVideoCtrl(false, 0);
        cmdVideoCtrl(true, 0);
        isVideoStarted = false;
        if (this.mStartStreamThread == null)
            return;
        if (mStartStreamThread != null && mStartStreamThread.isAlive()) {
            try {
                startStreamRunFlag = false;
                // The wait is bounded at 250 ms, so the caller is never blocked longer than that
                // by a slow stream-start thread.
                mStartStreamThread.join(250L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        startStreamRunFlag = false;
        this.mStartStreamThread = null;
    }

    protected void executeStartStreamThread() {
        // cancelStartStreamThread clears startStreamRunFlag, so it must run before the flag is set
        // back to true. This keeps only one start thread alive.
        cancelStartStreamThread();
        startStreamRunFlag = true;
        this.mStartStreamThread = new Thread(mStartStreamRunnable);
        this.mStartStreamThread.start();
    }


    protected Thread getVideoMonitorThread() {
        // This returns the stored thread if there is one, and otherwise a new thread that has not
        // been started.
        return (this.videoMonitorThread == null) ? new Thread() {
            public void run() {
                rcvPDevVidTime = SystemClock.elapsedRealtime();
                rcvSDevVidTime = SystemClock.elapsedRealtime();
                statusNormalTime = SystemClock.elapsedRealtime();
                // counts across passes, so the mode check runs only every other pass
                int cnt = 0;
                while (threadVideoRunFlag) {
                    try {
                        // Sleeping in 100 ms slices and checking the flag after each one lets a
                        // stop request end the thread within about 100 ms, which fits the 150 ms
                        // join in stopVideoMonitorThread.
                        for (int i = 0; i < 10; i++) {
                            sleep(100);
                            if (!threadVideoRunFlag)
                                return;
                            cnt++;
                        }
                        // cnt grows by 10 per pass, so this first holds on the second pass (cnt =
                        // 20). On the devType 25/35 path cnt is reset only once the 5000 ms gap
                        // has passed, so until then this block runs on every pass.
                        if (cnt > 10) {
                            LogUtils.log("Monitor-->" + isModeChangedP+"*"+isModeChangedS+" " + mDevice.getDevId() + "：isOnline=" + mDevice.isOnline() + ",getMode=" + mDevice.getMode() + "; " +
                                    sDevice.getDevId()+"：isOnline=" + sDevice.isOnline() + ",getMode=" + sDevice.getMode());
                            if (IlnkConstant.crntSSID != null && IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID) && (devType == 25 || devType == 35)) {
                                if (SystemClock.elapsedRealtime() - statusNormalTime > 5000L) {
                                    LogUtils.log("Monitor--> 1"+isModeChangedP+"*"+isModeChangedS+" " + mDevice.getDevId() + "：isOnline=" + mDevice.isOnline() + ",getMode=" + mDevice.getMode() + "; " +
                                            sDevice.getDevId()+"：isOnline=" + sDevice.isOnline() + ",getMode=" + sDevice.getMode());
                                    diagDcamAp();
                                    statusNormalTime = SystemClock.elapsedRealtime();
                                    cnt = 0;
                                    // The mode flags are cleared only when the device is online
                                    // and reports a mode >= 0, so setImgParam() is retried on
                                    // every check until both sides qualify.
                                    if (isModeChangedP || isModeChangedS) {
                                        setImgParam();
                                        if (isModeChangedP&&mDevice.isOnline() && mDevice.getMode() >= 0)
                                            isModeChangedP = false;
                                        if (isModeChangedS&&sDevice.isOnline() && sDevice.getMode() >= 0)
                                            isModeChangedS = false;
                                    }
                                }
                            } else {
                                cnt = 0;
                                if (isModeChangedP || isModeChangedS) {
                                    setImgParam();
                                    if (isModeChangedP&&mDevice.isOnline() && mDevice.getMode() >= 0)
                                        isModeChangedP = false;
                                    if (isModeChangedS&&sDevice.isOnline() && sDevice.getMode() >= 0)
                                        isModeChangedS = false;
                                }
                            }
                        }
                        // Each side has its own 3000 ms watchdog. The timestamp is reset after
                        // firing, so a stalled stream calls onVideoLost at most about once every 3
                        // s instead of every pass.
                        long rcvPTime = SystemClock.elapsedRealtime();
                        rcvPTime = rcvPTime - rcvPDevVidTime;
                        if (rcvPTime > 3000) {
                            onVideoLost(true);
                            rcvPDevVidTime = SystemClock.elapsedRealtime();
                            LogUtils.log("lost mDevice video, restart stream time " + rcvPTime);
                        }
                        rcvPTime = SystemClock.elapsedRealtime();
                        rcvPTime = rcvPTime - rcvSDevVidTime;
                        if (rcvPTime > 3000) {
                            onVideoLost(false);
                            rcvSDevVidTime = SystemClock.elapsedRealtime();
                            LogUtils.log("lost sDevice video, restart stream time " + rcvPTime);
                        }
                    } catch (Exception e) {
                        // keep monitoring on the next pass
                    }
                }
            }
        } : this.videoMonitorThread;
    }

    protected void startVideoMonitorThread() {
        threadVideoRunFlag = true;
        this.videoMonitorThread = getVideoMonitorThread();
        if (!this.videoMonitorThread.isAlive()) {
            this.videoMonitorThread.start();
        }
    }

    protected void stopVideoMonitorThread() {
        LogUtils.log("BBBBBBB--BBBBBBBB");
        if (this.videoMonitorThread == null)
            return;
        if (this.videoMonitorThread != null && this.videoMonitorThread.isAlive()) {
            try {
                threadVideoRunFlag = false;
                this.videoMonitorThread.join(150L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The field is cleared even if the join timed out. The old thread then keeps running until
        // it next reads threadVideoRunFlag.
        this.videoMonitorThread = null;
    }


}
