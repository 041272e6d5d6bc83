package com.milanor.cam.ui.aty.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.lanviren.IlnkService;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.PtzCtrlBean;
import com.milanor.cam.ui.widget.CtrlLayout;
import com.milanor.cam.utils.MjpegView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LiveDoubleAty extends BaseP2PAty implements CtrlLayout.AnimationListener , View.OnTouchListener {

    @BindView(R.id.lived_mjpgviewP) MjpegView mjpgviewLiveP;
    @BindView(R.id.lived_mjpgviewS) MjpegView mjpgviewLiveS;
    @BindView(R.id.lived_ll_inf) RelativeLayout llInf;
    @BindView(R.id.lived_iv_snapshot) ImageView ivSnapshot;
    @BindView(R.id.lived_tv_rec) TextView tvRec;
    @BindView(R.id.liveadv_iv_rec) ImageView ivAdvRec;
    protected IlnkDevice sDevice;
    void initHandle(){
        // The handler is bound to the main looper, so every case below may touch views directly
        // whichever thread sent the message.
        myHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what){
                    case 1234:
                        // Connection time ticks are ignored while threadPauseFlag is set;
                        // timeConnectSec itself is not changed here.
                        if(!threadPauseFlag){
                            String duration = getFormatTime(timeConnectSec);
                            onConnectTimeChanged(duration,timeConnectSec);
                        }
                        break;
                    case 10022:
                    case 10021:
                    case 10020:
                        msgTakePhotoPrc(msg.what);
                        break;
                    case 1008:
                        updateStats_MjpgRec();
                        break;

                    case 4360://0x1108
                    case 4104://0x1008
                        updateCmmIv();
                        break;
                    case 1001:
                        updateStats_MergeRec();
                        break;
                    case 10000:
                        liveYuvShow(bSubDevice);
                        break;
                    case 10007:
                        liveMjpgShow(true);
                        break;
                    case 10010:
                        // The first argument is the inverse of bFirstShowP.
                        if(!bFirstShowP){
                            updateUI_LiveStatus0(true,false);
                        }else{
                            updateUI_LiveStatus0(false,false);
                        }
                        break;
                    case 20007:
                        liveMjpgShow(false);
                        break;
                    case 20809://PTZ event
                        // getParcelable yields null when the bundle has no "data" entry; the check
                        // below then skips the whole event.
                        PtzCtrlBean ptzBean = data.getParcelable("data");
                        if(ptzBean != null){
                            LogUtils.log("ptzType="+ptzBean.getType()+",p:v="+ptzBean.getParam()+":"+ptzBean.getValue());
                            // Type 1 with param 3 is kept as mPtzPreAll; type 2 carries a
                            // position, param as X and value as Y, and refreshes it through
                            // ptzPosUpdate.
                            if(ptzBean.getType() == 1 && ptzBean.getParam() == 3){
                                mPtzPreAll = ptzBean;
                                LogUtils.log("mPtzPreAll="+mPtzPreAll.toString());
                            }
                            if(ptzBean.getType() == 1 && ptzBean.getParam() != 0){
                                ptzBean.getParam();
                            }
                            if(ptzBean.getType() == 2){
                                ptzPosX = ptzBean.getParam();
                                ptzPosY = ptzBean.getValue();
                                LogUtils.log("ptzPosUpdate ptzPosX*ptzPosY="+ptzPosX+"*"+ptzPosY);
                                ptzPosUpdate();
                            }
                        }
                        break;
                    case 13001:
                        updateDevIndicator();
                        break;
                }
            }
        };
    }

    private void showPicData(byte[] picByte) {
        // decodeByteArray returns null for data it cannot decode; that case only logs and leaves
        // the snapshot view as it was.
        Bitmap bitmap = BitmapFactory.decodeByteArray(picByte, 0, picByte.length);
        if(bitmap != null){
            if(debugme) LogUtils.log("savephoto --> dev Snapshot-----ok");
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix=new Matrix();
            // scale the snapshot to 1280x720
            matrix.postScale((float)1280/width, (float)720/height);
            Bitmap createBitmap =Bitmap.createBitmap(bitmap,0,0, width, height, matrix,true);
            ivSnapshot.setImageBitmap(createBitmap);
            ivSnapshot.setVisibility(View.VISIBLE);
            ivSnapshot.bringToFront();
        }else{
            if(debugme) LogUtils.log("savephoto --> dev Snapshot-----failed");

        }
    }

    /**
     * All three photo message ids are handled the same way: each pending flag (P, S, Y) is served
     * once and then cleared, so one request yields at most one save. In MJPEG mode the P and S
     * frames are taken from the views at this moment; otherwise the bitmaps last stored in
     * jpg2BitmapP and jpg2BitmapS are used.
     */
    private void msgTakePhotoPrc(int msgid) {
        if (bPhotoTakeP){
            if (bMjpg){
                jpg2BitmapP = mjpgviewLiveP.getBitmap();
            }
            if (jpg2BitmapP != null){
                ByteArrayOutputStream baos=new  ByteArrayOutputStream();
                jpg2BitmapP.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                savePhoto(1);
            }else{
                LogUtils.log("cannot capture photo--->");
            }
            // savePhoto clears this flag too; clearing it here also covers the null-bitmap branch,
            // which never reaches savePhoto.
            bPhotoTakeP = false;
        }
        if (bPhotoTakeS){
            if (bMjpg){
                jpg2BitmapS = mjpgviewLiveS.getBitmap();
            }
            if (jpg2BitmapS != null){
                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                jpg2BitmapS.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                savePhoto(2);
            }else{
                LogUtils.log("cannot capture photo--->");
            }
            bPhotoTakeS = false;
        }
        if (bPhotoTakeY){
            LogUtils.log("yuv2Bitmap="+(yuv2Bitmap != null?"ok":"null"));
            if (yuv2Bitmap != null){
                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                yuv2Bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                savePhoto(0);
            }
            bPhotoTakeY = false;
        }
    }

    protected int photoCapSeq=0;
    private boolean isSavePhotoY = false;
    private boolean isSavePhotoS = false;
    private boolean isSavePhotoP = false;

    /**
     * Each stream (1 = P, 2 = S, 0 = Y) has its own isSavePhoto flag, so a request that arrives
     * while that stream's file is still being written is dropped, not queued. The flag is cleared
     * in finally, so a failed write does not block later captures. Writing runs on a new thread,
     * and toasts are posted back with runOnUiThread.
     */
    protected synchronized void savePhoto(int type){
        switch (type){
            case 1://photo:P
                bPhotoTakeP = false;
                if(!isSavePhotoP){
                    LogUtils.log("----------------------->P");
                    isSavePhotoP = true;
                    new Thread(){
                        @Override
                        public void run() {
                            FileOutputStream fos = null;
                            try {
                                String photoFolder = IlnkService.getInstance().DevPhotoFolderGet(mDevice.getDevId());
                                if(debugme) LogUtils.log("savephoto --> DevPhotoFolder="+photoFolder);
                                File picFolder = new File(photoFolder);
                                if(!picFolder.exists()){
                                    picFolder.mkdirs();
                                }
                                // The name is seq_seconds_0_1_0.jpg; with photoCapSeq 3 and
                                // timeSec 1000 the file is 3_1000_0_1_0.jpg in the device's photo
                                // folder.
                                String prefix = photoCapSeq+"_";
                                String suffix = "_0_1_0.jpg";
                                long timeSec = System.currentTimeMillis()/1000;
                                String picName = prefix + String.valueOf(timeSec)+suffix;
                                if(debugme) LogUtils.log("savephoto --> save pic="+picName);
                                File picFile = new File(picFolder, picName);
                                fos = new FileOutputStream(picFile);

                                if(jpg2BitmapP.compress(Bitmap.CompressFormat.JPEG, 100, fos)){
                                    fos.flush();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getContextDelegate().showToast(R.string.photo_success);
                                    }
                                });

                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getContextDelegate().showToast(R.string.photo_failed);
                                    }
                                });
                                e.printStackTrace();
                            } finally{
                                isSavePhotoP = false;
                                if(fos!=null){
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }.start();
                }
                break;
            case 2://photo:S
                bPhotoTakeS = false;
                // The S stream saves only when sDevice is set, because its folder is keyed by
                // sDevice's id; P uses mDevice and Y uses the id from IlnkService.p2pParam.
                if(!isSavePhotoS && sDevice != null){
                    LogUtils.log("----------------------->S");
                    isSavePhotoS = true;
                    new Thread(){
                        @Override
                        public void run() {
                            FileOutputStream fos = null;
                            try {
                                String photoFolder = IlnkService.getInstance().DevPhotoFolderGet(sDevice.getDevId());
                                if(debugme) LogUtils.log("savephoto --> DevPhotoFolder="+photoFolder);
                                File picFolder = new File(photoFolder);
                                if(!picFolder.exists()){
                                    picFolder.mkdirs();
                                }
                                String prefix = photoCapSeq+"_";
                                String suffix = "_0_1_0.jpg";
                                long timeSec = System.currentTimeMillis()/1000;
                                String picName = prefix + String.valueOf(timeSec)+suffix;
                                if(debugme) LogUtils.log("savephoto --> save pic="+picName);
                                File picFile = new File(picFolder, picName);
                                fos = new FileOutputStream(picFile);

                                if(jpg2BitmapS.compress(Bitmap.CompressFormat.JPEG, 100, fos)){
                                    fos.flush();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getContextDelegate().showToast(R.string.photo_success);
                                    }
                                });

                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getContextDelegate().showToast(R.string.photo_failed);
                                    }
                                });
                                e.printStackTrace();
                            } finally{
                                isSavePhotoS = false;
                                if(fos!=null){
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }.start();
                }
                break;
            case 0://photo:Y
                bPhotoTakeY = false;
                if(!isSavePhotoY){
                    LogUtils.log("----------------------->Y");
                    isSavePhotoY = true;
                    new Thread(){
                        @Override
                        public void run() {
                            FileOutputStream fos = null;
                            try {
                                String photoFolder = IlnkService.getInstance().DevPhotoFolderGet(IlnkService.p2pParam.getP2pID());
                                if(debugme) LogUtils.log("savephoto --> DevPhotoFolder="+photoFolder);
                                File picFolder = new File(photoFolder);
                                if(!picFolder.exists()){
                                    picFolder.mkdirs();
                                }
                                String prefix = photoCapSeq+"_";
                                String suffix = "_0_1_0.jpg";
                                long timeSec = System.currentTimeMillis()/1000;
                                String picName = prefix + String.valueOf(timeSec)+suffix;
                                if(debugme) LogUtils.log("savephoto --> save pic="+picName);
                                File picFile = new File(picFolder, picName);
                                fos = new FileOutputStream(picFile);

                                if(yuv2Bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)){
                                    fos.flush();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getContextDelegate().showToast(R.string.photo_success);
                                    }
                                });

                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getContextDelegate().showToast(R.string.photo_failed);
                                    }
                                });
                                e.printStackTrace();
                            } finally{
                                isSavePhotoY = false;
                                if(fos!=null){
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }.start();
                }
                break;
            default:
                break;
        }

    }

    private int ptzPosX = 0;
    private int ptzPosY = 0;
    private PtzCtrlBean mPtzPreAll = null;
    private boolean debugme = true;
    private boolean bPhotoTakeS = false;
    private boolean bPhotoTakeP = false;
    private boolean bPhotoTakeY = false;
    private Bitmap jpg2BitmapP = null;
    private Bitmap jpg2BitmapS = null;
    private Bitmap yuv2Bitmap = null;

    private FileTransferBean mergeRecInf = null;
    private Handler myHandler = null;
    private IntegerBean mIndicator = null;
    private boolean bSubDevice = false;//默认为mDevice
    private boolean bVideoTake = false;
    private boolean bMjpg = false;

    private boolean bMergeRecOn = false;
    private boolean bFirstShowP = true;
    private long timeConnectSec = 0L;

    /**
     * Drives the recording indicator from mergeRecInf. While offset > 0, a requested recording
     * turns the indicator on and shows "Rec <offset>" in red, and a cleared request turns the icon
     * off. Once offset is 0 or less, a cleared request also turns it off and plays the finished
     * sound; the sound is played on this path alone. Nothing happens while mergeRecInf is null.
     */
    private void updateStats_MergeRec(){
        if(mergeRecInf!=null){
            LogUtils.log("bMergeRecOn && bVideoTake=["+bMergeRecOn+" "+bVideoTake+"],mergeRecInf--->"+mergeRecInf.toString());
            if(mergeRecInf.getOffset() > 0){
                if (!bMergeRecOn&& bVideoTake) {
                    bMergeRecOn = true;
                    ivAdvRec.setImageResource(R.mipmap.lps_rec_on);
                    llInf.setVisibility(View.VISIBLE);
                    tvRec.setVisibility(View.VISIBLE);
                    tvRec.setTextColor(getResources().getColor(R.color.red));
                    tvRec.setText("Rec "+mergeRecInf.getOffset());
                }
                // This runs after the block above, so a state switched on there is shown and then
                // updated in the same call.
                if (bMergeRecOn && !bVideoTake) {
                    bMergeRecOn = false;
                    ivAdvRec.setImageResource(R.mipmap.video_icon_video_def);
                }

                if (bMergeRecOn && bVideoTake) {
                    tvRec.setTextColor(getResources().getColor(R.color.red));
                    tvRec.setText("Rec "+mergeRecInf.getOffset());
                }
            }else{
                LogUtils.log("bMergeRecOn="+bMergeRecOn+",bVideoTake="+bVideoTake);
                if (bMergeRecOn && !bVideoTake) {
                    bMergeRecOn = false;
                    ivAdvRec.setImageResource(R.mipmap.video_icon_video_def);
                    playCameraSound(R.raw.finished);
                }
            }
        }
    }

    protected boolean threadPauseFlag = false;

    private void updateDevIndicator(){
        // Skipped when no indicator is set or on API level 19 and below; the read is posted to the
        // UI thread.
        if(mIndicator != null && Build.VERSION.SDK_INT > 19){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIndicator.getValue();
                }
            });
        }
    }

}
