package com.milanor.cam.ui.aty.live;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.IlnkService;
import com.lanviren.bean.DevStatusBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.AvcDecoder;
import com.lanviren.utils.AvcEncoder;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.StringUtils;
import com.lanviren.utils.YuvUtils;
import com.nicky.framework.progressbar.CircularProgressBar;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.PhotoVideo;
import com.milanor.cam.db.TbBgPhoto;
import com.milanor.cam.ui.widget.CtrlLayout;
import com.milanor.cam.utils.AppUtils;
import com.milanor.cam.utils.EdwinFileUtil;
import com.milanor.cam.utils.ImageUtil;
import com.milanor.cam.utils.MjpegView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Live view with two MJPEG panes: P for the main device and S for the sub device.
 */
public class LiveDoubleAty extends BaseP2PAty implements CtrlLayout.AnimationListener, View.OnTouchListener {

    //video show ok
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
    private boolean debugme = true;
    private Bitmap jpg2BitmapP = null;

    ///////send to ui
    private Handler myHandler;


    //monitor->h264、mjpg data
    protected int videoDataLenMjpg = 0;
    protected byte[] videoDataMjpg = new byte[128 * 1024];

    private int mVidType = 1;

    private boolean bSubDevice = false;
    protected IlnkDevice sDevice;


    @BindView(R.id.lived_mjpgviewP)
    MjpegView mjpgviewLiveP;

    @BindView(R.id.lived_mjpgviewS)
    MjpegView mjpgviewLiveS;

    @BindView(R.id.lived_ll_progress)
    View llProgress;

    @BindView(R.id.lived_tv_osd)
    TextView tvLocalOsd;

    @BindView(R.id.lived_iv_spk)
    ImageView ivSSpk;

    private int devType = 0x41;

    private boolean bVideoTake = false;
    private boolean bMjpg = false;
    private int pVidCounter = 0;


    @BindView(R.id.lived_iv_back)
    ImageView ivDoubleBack;


    int  biterate = 1024 * 1024 * 3/2;
    int  framerate = 24;

    /**
     * This lock is static, so it is shared by every instance of this activity.
     */
    private static final Object IlnkAvcDecHandle = new Object();
    private AvcDecoder avcDec;
    private AvcEncoder avcEnc;
    private long nowGetYuvTime = 0;           //为统计下平均时间
    private long preGetYuvTime0 = 0;
    private long preGetYuvTime1 = 0;
    private int encNo = 0;

    @BindView(R.id.lived_cp_load)
    CircularProgressBar cpLoading;

    private boolean bFirstShowP = true;
    private boolean bFirstShowS = true;


    /**
     * These are volatile because frames may arrive off the UI thread. They use elapsedRealtime, so
     * wall-clock changes do not affect them.
     */
    private volatile long rcvPDevVidTime = 0;
    private volatile long rcvSDevVidTime = 0;

    private void onVidData(final String devId, final int sit, final int aviHandle, final int nVidType,
                       final byte[] vidData, final int vidLen, final int width, final int height, final int timestamp) {

        // Any incoming frame, whatever its type, hides the loading spinner if it is showing.
        onVideoGetUI();
        mVidType = nVidType;
        videoDataTime = timestamp;
        nVideoWidth = width;
        nVideoHeight = height;

        // Types 1 and 9 carry YUV frames, including those the hardware decoder feeds back as type
        // 1. Type 2 is MJPEG, and any other type is ignored after the shared fields above are
        // updated.
        switch (nVidType) {
            case 1:
            case 9: {
                vidYuvData = vidData;
                vidYuvLen = vidLen;
                vidYuvWidth = width;
                vidYuvHeight = height;
                myHandler.sendEmptyMessage(10000);
            }
            break;
            case 2: {
                if (devType == 0x41) {
                    // With device type 0x41 the target view comes from bSns, not from devId: 1 is
                    // the main view, 0 the sub view, and the initial -1 drops every MJPEG frame.
                    if (bSns == 1){
                        // A frame that arrives while the previous main-view frame is still marked
                        // in progress is logged and dropped, so at most one frame per view is
                        // pending. The flag is cleared here, so it has to be set true again after
                        // display or this view stops updating.
                        if (!bDisplayFinishedP) {
                            LogUtils.log("not bDisplayFinishedP--->lost:" + vidLen + ",mode=" + mDevice.getMode());
                            break;
                        }
                        bDisplayFinishedP = false;
                        vidMjpgDataP = vidData;
                        vidMjpgLenP = vidLen;
                        rcvPDevVidTime = SystemClock.elapsedRealtime();
                        IlnkService.gFriendsMgr.gDeviceGet(0, mDevice.getDevId(), -1);

                        bSubDevice = false;
                        mjpgviewLiveP.putMjpgData(devId, sit, aviHandle, vidData, vidLen, timestamp);
                        pVidCounter++;
                        // Only consecutive main frames are counted, because a sub frame resets the
                        // counter. After 16 in a row (counter passes 15) cmdVideoCtrl(false, 1) is
                        // sent once and counting restarts.
                        if (pVidCounter > 15) {
                            cmdVideoCtrl(false, 1);
                            pVidCounter = 0;
                        }
                        myHandler.sendEmptyMessage(20007);
                    }else if (bSns == 0){
                        if (!bDisplayFinishedS) {
                            LogUtils.log("not bDisplayFinishedS--->lost:" + vidLen + ",mode=" + mDevice.getMode());
                            break;
                        }
                        bDisplayFinishedS = false;
                        vidMjpgDataS = vidData;
                        vidMjpgLenS = vidLen;
                        rcvSDevVidTime = SystemClock.elapsedRealtime();
                        IlnkService.gFriendsMgr.gDeviceGet(0, mDevice.getSubDevId(), -1);

                        bSubDevice = true;
                        pVidCounter = 0;
                        mjpgviewLiveS.putMjpgData(devId, sit, aviHandle, vidMjpgDataS, vidMjpgLenS, timestamp);
                        myHandler.sendEmptyMessage(10007);
                    }

                } else {
                    // For other device types a frame goes to the main view only when its devId
                    // matches the main device; any other id is treated as the sub device.
                    if (IlnkUtils.isSameId(devId, mDevice.getDevId())) {//P + mjpg
                        if (!bDisplayFinishedP) {
                            LogUtils.log("not bDisplayFinishedP--->lost:" + vidLen + ",mode=" + mDevice.getMode());
                            break;
                        }
                        bDisplayFinishedP = false;
                        vidMjpgDataP = vidData;
                        vidMjpgLenP = vidLen;
                        rcvPDevVidTime = SystemClock.elapsedRealtime();
                        IlnkService.gFriendsMgr.gDeviceGet(0, mDevice.getDevId(), -1);

                        bSubDevice = false;
                        mjpgviewLiveP.putMjpgData(devId, sit, aviHandle, vidData, vidLen, timestamp);
                        pVidCounter++;
                        if (pVidCounter > 15) {
                            cmdVideoCtrl(false, 1);
                            pVidCounter = 0;
                        }
                        myHandler.sendEmptyMessage(20007);
                    } else {//S + mjpg
                        if (!bDisplayFinishedS) {
                            LogUtils.log("not bDisplayFinishedS--->lost:" + vidLen + ",mode=" + sDevice.getMode());
                            break;
                        }
                        bDisplayFinishedS = false;
                        vidMjpgDataS = vidData;
                        vidMjpgLenS = vidLen;
                        rcvSDevVidTime = SystemClock.elapsedRealtime();
                        IlnkService.gFriendsMgr.gDeviceGet(0, mDevice.getSubDevId(), -1);

                        bSubDevice = true;
                        pVidCounter = 0;
                        mjpgviewLiveS.putMjpgData(devId, sit, aviHandle, vidMjpgDataS, vidMjpgLenS, timestamp);
                        myHandler.sendEmptyMessage(10007);
                    }
                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * This does nothing when a decoder already exists or the codec is unsupported. Decoded frames
     * re-enter onVidData as type 1, so they take the YUV path.
     */
    private void startHwDec(String did, int sit, int aviHandle, int bRotate){

        // Start, stop and put share this static lock, so data is never pushed into a decoder while
        // it is being stopped or replaced.
        synchronized (IlnkAvcDecHandle) {
            if (avcDec == null) {
                if (debugme)
                    LogUtils.log("startHwDec0------->aviHandle=" + aviHandle + ",bRotate=" + bRotate);
                if (IlnkUtils.IsSupportAvcCodec()){
                    avcDec = new AvcDecoder(did, sit, aviHandle, bRotate);
                    if (avcDec != null) {
                        avcDec.setCallback(new AvcDecoder.ICallBack() {
                            public void onDecFrame(String did, int sit, int aviHandle, byte[] datas, int width, int height) {
                            }
                            @Override
                            public void onDecFrame(String did, int sit, int aviHandle, byte[] data, int width, int height, int size, int timestamp) {
                                LogUtils.log("----->");
                                onVidData(did, sit, aviHandle, 1, data, size, width, height, timestamp);
                            }
                        });
                    }
                }
            }
        }
    }


    private void stopHwDec(){

        synchronized (IlnkAvcDecHandle) {
            if (avcDec != null) {
                LogUtils.log("------------------------->");
                avcDec.StopDecoder();
                // Clearing the field makes later puts drop their data and lets startHwDec create a
                // fresh decoder.
                avcDec = null;
            }
        }
    }


    /**
     * Data is silently discarded when no decoder is running.
     */
    private void putH26xData2AvcDec(byte[] avData, int avDataLen, int timeMS, int formatType){

        synchronized (IlnkAvcDecHandle) {
            if (avcDec != null) {
                avcDec.putData(avData, avDataLen, timeMS, formatType);
            }
        }
    }

    /**
     * This sets the first-show flag only for the view named by bMain. The status text is cleared
     * only when crntSSID is null or not a legal P2P id.
     */
    private void onFirstVidData(boolean bMain, int nVidType, byte[] vidData, int vidLen){

        if (bMain) {
            bFirstShowP = false;
        }
        if (!bMain) {
            bFirstShowS = false;
        }

        tvLocalOsd.setVisibility(View.VISIBLE);
        tvLocalOsd.bringToFront();
        if (IlnkConstant.crntSSID == null || !IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID))
            statusShow(false, "");
        switch (nVidType) {
            case 0: {
                bMjpg = false;
                startHwDec(mDevice.getDevId(), mDevice.getSit(), 0, 0);
            }
            break;
            case 2: {
                bMjpg = true;
                mjpgviewLiveS.startPlay();
                // vidLen must not exceed 128 * 1024 = 131072 bytes, or arraycopy throws.
                System.arraycopy(vidData, 0, videoDataMjpg, 0, vidLen);
                this.jpg2BitmapP = BitmapFactory.decodeByteArray(videoDataMjpg, 0, videoDataLenMjpg);
            }
            break;
            case 1:
            case 9:
                bMjpg = false;
                break;
            default:
                break;
        }

        // The view is resized and the background saved only when a bitmap was decoded; otherwise
        // this is only logged.
        if (jpg2BitmapP != null) {
            int w = jpg2BitmapP.getWidth();
            LogUtils.log("w="+w);
            resetRes(w);
            saveBG();
        } else {
            LogUtils.log("null==mBitmap");
        }

        ivSSpk.setVisibility(View.VISIBLE);
        ivSSpk.bringToFront();
        // The back button is shown only in portrait.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ivDoubleBack.setVisibility(View.VISIBLE);
            ivDoubleBack.bringToFront();
        } else {
            ivDoubleBack.setVisibility(View.GONE);
        }
    }

    private void onVideoGetUI(){
        if (llProgress.getVisibility() == View.VISIBLE) {
            loadProgrossShow(false, true);
        }
    }

    /**
     * This runs on a new thread and overwrites bgphoto.jpg under the photo dir plus devId. It
     * reads jpg2BitmapP when the thread runs, not when it is started. Only a successful compress
     * records the photo, posts event 180, triggers a media scan and sets the device's background
     * path. Exceptions are swallowed, and the stream is always closed.
     */
    private void saveBG(){

        LogUtils.log("savePic------------------------>");
        new Thread() {
            @Override
            public void run() {
                FileOutputStream fileOutS = null;
                try {
                    String path = EdwinFileUtil.getPhotoDirPath(getApplicationContext(), false) + mDevice.getDevId();
                    File filePath = new File(path);
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    LogUtils.log("savePic------------------------>" + "crntItem=" + mDevice.toString());
                    File fs = new File(filePath, "bgphoto.jpg");
                    LogUtils.log("savePic------------------------>");
                    fileOutS = new FileOutputStream(fs);
                    Bitmap bitmapP = ImageUtil.compressScale(jpg2BitmapP);
                    LogUtils.log("savePic------------------------>");
                    if (bitmapP.compress(Bitmap.CompressFormat.JPEG, 100, fileOutS)) {
                        fileOutS.flush();
                        PhotoVideo photoVideo = new PhotoVideo();
                        photoVideo.setDevId(mDevice.getDevId());
                        photoVideo.setId(StringUtils.newUuid());
                        photoVideo.setType(0);
                        photoVideo.setName("bgphoto.jpg");
                        photoVideo.setPath(fs.getAbsolutePath());
                        // Trigger time is stored in seconds, not milliseconds.
                        photoVideo.setTriggerTime(System.currentTimeMillis()/1000);

                        TbBgPhoto.getInstance().saveBg(photoVideo);
                        postEdwinEvent(180, mDevice);

                        ImageUtil.scanFile(fs.getAbsolutePath(), getActivity());
                        LogUtils.log("======>" + fs.getAbsolutePath());
                        mDevice.setBgPath(fs.getAbsolutePath());
                    } else {
                        LogUtils.log("======>" + fs.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(fileOutS != null){
                        try {
                            fileOutS.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();

    }

    /**
     * This returns early once the activity is finishing. It posts to the UI thread, so it may be
     * called from any thread.
     */
    private void loadProgrossShow(final boolean show, final boolean onlineSM) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cpLoading.getLayoutParams();
                    LogUtils.log("onlineSM="+ onlineSM +","+mjpgviewLiveP.getWidth()+"*"+mjpgviewLiveP.getHeight()+","+mjpgviewLiveS.getWidth()+"*"+mjpgviewLiveS.getHeight());
                    if (onlineSM) {
                        LogUtils.log("onlineSM="+ onlineSM +","+(mjpgviewLiveP.getWidth() - dp2px(54)) / 2);
                        // These margins center a 54 dp spinner. For example, a view 1080 px wide
                        // with 54 dp converted to 162 px gives a left margin of (1080 - 162) / 2 =
                        // 459.
                        layoutParams.setMargins((mjpgviewLiveP.getWidth() - dp2px(54)) / 2, mjpgviewLiveS.getHeight() + (mjpgviewLiveS.getWidth() - dp2px(54)) / 2, 0, 0);
                    } else {
                        layoutParams.setMargins((mjpgviewLiveS.getWidth() - dp2px(54)) / 2, (mjpgviewLiveS.getHeight() - dp2px(54)) / 2, 0, 0);
                    }
                    cpLoading.setLayoutParams(layoutParams);
                    llProgress.setVisibility(View.VISIBLE);
                    llProgress.bringToFront();
                } else {
                    llProgress.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Only one encoder is created. Encoded frames reach the device only while bVideoTake is true
     * and are discarded otherwise.
     */
    private void startHwEnc(int iVideoWidth, int iVideoHeight) {
        if (avcEnc == null){
            if (IlnkUtils.IsSupportAvcCodec()){
                avcEnc = new AvcEncoder(iVideoWidth, iVideoHeight, framerate, biterate);
                if (avcEnc != null) {
                    avcEnc.setCallback(new AvcEncoder.ICallBack() {
                        public void onEncFrame(String did, int sit, int aviHandle, byte[] data, int width, int height, int size, int timestamp) {
                            if (bVideoTake) {
                                IlnkApiMgr.VideoDataWrite(did, sit, aviHandle, data, width, height, size, timestamp);
                            }
                        }
                    });
                    if (avcEnc != null)
                        avcEnc.StartEncoderThread();
                }
            }
        }
    }

    private void stopHwEnc() {
        if (avcEnc != null) {
            avcEnc.StopThread();
            avcEnc = null;
        }
    }

    private byte[] getNv12Data(byte[] yuv420sp, int width, int height) {
        return YuvUtils.YUV420PtoNV12(yuv420sp, width, height);
    }

    /**
     * avcEnc must be non-null here. A frame is accepted only when more than 60 ms have passed
     * since the last accepted one. With frames every 40 ms, those at 0, 80, 160 ms are kept, which
     * is about 12.5 per second. The count is logged and reset about once a second.
     */
    private void putYuvData2AvcEnc(byte[] yuv420sp, int width, int height, int bRotate){

        nowGetYuvTime = System.currentTimeMillis();
        if (nowGetYuvTime - preGetYuvTime0>60){
            preGetYuvTime0 = nowGetYuvTime;
            avcEnc.putYuvData(yuv420sp, width);
            encNo++;
        }
        if (nowGetYuvTime - preGetYuvTime1>1000){
            preGetYuvTime1 = nowGetYuvTime;
            LogUtils.log("AvcEnc fps="+encNo+",time="+height);
            encNo = 0;
        }
    }

    int bSns = -1;

    /**
     * Every device in the friends list is checked. A main-id match updates all status fields and
     * sends 4104 unless the type is 35. A sub-id match updates only the SD fields and always sends
     * 4104.
     */
    private void devStatusPrc(String did,DevStatusBean status) {
        for (IlnkDevice device : IlnkService.gFriendsMgr.gDevicesGet()) {
            if (IlnkUtils.isSameId(did, device.getDevId())) {
                LogUtils.log("update status did[" + did + "] inf: " + status.toString());
                Message msg;
                final Bundle bundle = new Bundle();
                msg = myHandler.obtainMessage();
                msg.what = 4104;

                device.setPowerSupply(status.getPowerSupply());
                device.setBattery(status.getBatLevel());
                device.setTimeZone(status.getTimeZone());
                device.setWifidbm(status.getSysUptime());
                // System mode is bits 4 to 7 of the power supply value, so 0x35 gives 3.
                device.setSysMode((status.getPowerSupply() & 0xF0) >> 4);
                device.setvMain(status.getSwVer());
                int pBiys = status.getPowerSupply();
                device.setFuncBmp(AppUtils.int2BytesA(pBiys,24));
                LogUtils.log("update status did[" + did + "] inf: " + status.toString() + ",dev=" + device.toString());

                // A positive total size marks the SD card as status 4. Zero or less resets both
                // status and total to 0.
                if (status.getTotalSize() > 0) {
                    device.setSdTotal(status.getTotalSize());
                    device.setSdStatus(4);
                } else {
                    device.setSdStatus(0);
                    device.setSdTotal(0L);
                }
                // Type is bits 8 to 15 of the software version, so 0x2301 gives 0x23 = 35.
                device.setType(((status.getSwVer() >> 8) & 0xFF));
                if (device.getType() == 35) {
                    // type 35 sends no UI update
                } else {
                    myHandler.sendMessage(msg);
                }
            } else if (device.getSubDevId() != null && !device.getSubDevId().isEmpty() && IlnkUtils.isSameId(did, device.getSubDevId())) {
                LogUtils.log("update status did[" + did + "] inf: " + status.toString() + ",dev=" + device.toString());
                if (status.getTotalSize() > 0) {
                    device.setSdTotal(status.getTotalSize());
                    device.setSdStatus(4);
                } else {
                    device.setSdStatus(0);
                    device.setSdTotal(0L);
                }
                Message msg;
                msg = myHandler.obtainMessage();
                msg.what = 4104;
                myHandler.sendMessage(msg);
            }
        }
    }
}
