/*
 * Drives one playback pane through the status field. start() either shows a still picture, fetched
 * from the peer or decoded from a local file, or sets status to 1 and sends the live-video or play
 * command. SDK callbacks then feed onStarted, onJpg, onYuv, onH264, onSnapshot and onEnd, and each
 * frame becomes a Bitmap handed to showBitmap. bDisplayFinished is cleared before each post and
 * set again inside the posted Runnable. The H.264 decoder is made on the first frame and released
 * by stop() and onEnd().
 */
package com.milanor.cam.ui.aty.playback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.PlaybackCtrlBean;
import com.lanviren.utils.AvcDecoder;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.nicky.framework.utils.DateUtil;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.bean.PlayBackFileBean;

import java.nio.ByteBuffer;

/**
 * One playback window: a record (photo, or video played by the peer with 2,11 or by the phone with
 * 2,14) or, for type 3, a device's live stream. Frames arrive on SDK threads and are shown on the
 * UI thread; a frame that comes while the previous one is not yet shown is dropped.
 */
class PlayBackWin {
    private Activity aty;
    PlayBackFileBean item;
    private boolean isVideo;
    private ImageView ivFrame;
    private TextView tvTime;
    private View llProgress;
    /** 0 stopped, 1 playing, 2 paused */
    int status = 0;
    /**
     * Set by onSnapshot and never cleared in this class.
     */
    boolean picShown = false;
    /**
     * Absolute playback time in seconds, multiplied by 1000 for the time text in showFrame; seeded
     * in start() and moved forward by each shown frame.
     */
    private int crntTime = 0;
    /**
     * Guarded by this object's monitor, since onH264 and stopHwDec both synchronize on it.
     */
    private AvcDecoder avcDec;
    /**
     * Volatile because the UI thread sets it while SDK threads read it.
     */
    private volatile boolean bDisplayFinished = true;

    PlayBackWin(Activity aty, PlayBackFileBean item, boolean isVideo, ImageView ivFrame, TextView tvTime, View llProgress) {
        this.aty = aty;
        this.item = item;
        this.isVideo = isVideo;
        this.ivFrame = ivFrame;
        this.tvTime = tvTime;
        this.llProgress = llProgress;
    }

    boolean isLive() {
        return item.getType() == 3;
    }

    boolean isVideo() {
        // A live item counts as video even when isVideo was false, so start() takes the stream
        // path for it.
        return isVideo || isLive();
    }

    void start() {
        // Photo path: status stays 0, so a later stop() sends no command for a photo.
        if (!isVideo()) {
            if (item.isOnPeer()) {
                IlnkApiMgr.AsynCmdSend(item.getP2pID(), item.getSit(), 2, 10, new FileTransferBean(0, item.getRec_name()));
            } else {
                // The folder is named by the id without dashes, so "AB-12" gives "AB12"; a file
                // that fails to decode gives a null bitmap, which showBitmap turns into the
                // play-failed text.
                String path = MyApp.getInstance().DevPhotoFolderGet(item.getP2pID().replace("-", "")) + "/" + item.getRec_name();
                showBitmap(BitmapFactory.decodeFile(path), item.getDate() + " " + item.getTime());
            }
            return;
        }
        // Stream -1 lets matches() accept any stream until onStarted stores the real handle.
        item.setStream(-1);
        // Seeding crntTime with the record start makes the resume offset in pauseOrResume start at
        // 0.
        crntTime = (int) item.getVideoCreateTime();
        status = 1;
        // The spinner is hidden again by the first showBitmap or showText.
        progressShow(true);
        if (isLive()) {
            cmdVideoCtrl(1);
        } else {
            // Action 0 is sent from start, 1 from stop, 4 on pause and 5 on resume.
            cmdPlayCtrl(0, 0);
        }
    }

    void stop() {
        // Only a playing or paused window sends a stop command; the status reset and decoder
        // release run in every case.
        if (status > 0) {
            if (isLive()) {
                cmdVideoCtrl(0);
            } else {
                cmdPlayCtrl(0, 1);
            }
        }
        status = 0;
        stopHwDec();
    }

    void pauseOrResume() {
        switch (status) {
            case 0:
                start();
                break;
            case 1:
                status = 2;
                cmdPlayCtrl(0, 4);
                break;
            case 2:
                status = 1;
                // Offset is relative to the record start: start 1000 and crntTime 1030 resume at
                // 30.
                cmdPlayCtrl(crntTime - (int) item.getVideoCreateTime(), 5);
                break;
        }
    }

    /** The phone plays a local file by its full path, the peer a record by its name. */
    private void cmdPlayCtrl(int offset, int action) {
        String recName = item.getRec_name();
        if (!item.isOnPeer()) {
            String idNoDash = item.getP2pID().replace("-", "");
            // Local type 2 records come from the lapsed folder, every other type from the video
            // folder.
            recName = (item.getType() == 2 ? MyApp.getInstance().DevLapsedFolderGet(idNoDash)
                    : MyApp.getInstance().DevVideoFolderGet(idNoDash)) + "/" + recName;
        }
        PlaybackCtrlBean bean = new PlaybackCtrlBean(recName, offset, action);
        IlnkApiMgr.SynCmdSend(item.getP2pID(), item.getSit(), 2, item.isOnPeer() ? 11 : 14, bean);
    }

    private void cmdVideoCtrl(int onOff) {
        IntegerBean bean = new IntegerBean();
        bean.setValue(onOff);
        // onOff is 1 from start() and 0 from stop().
        IlnkApiMgr.SynCmdSend(item.getP2pID(), item.getSit(), 1, 0, bean);
    }

    /** True when a frame of this device and stream belongs here; stream -1 takes any stream. */
    boolean matches(String did, int stream) {
        // A stopped window (status 0) rejects every frame.
        return status > 0 && IlnkUtils.isSameId(item.getP2pID(), did)
                && (item.getStream() == -1 || item.getStream() == stream);
    }

    boolean isFile(String did, FileTransferBean ft) {
        // Case-insensitive suffix match, so a reported path "/x/A.JPG" matches the record name
        // "a.jpg".
        return ft != null && IlnkUtils.isSameId(item.getP2pID(), did)
                && ft.getFilename().toLowerCase().endsWith(item.getRec_name().toLowerCase());
    }

    /** A negative handle means the playback did not start. */
    void onStarted(int handle) {
        // Storing the handle as the stream narrows matches() to that stream from now on.
        if (handle >= 0) {
            item.setStream(handle);
        } else {
            status = 0;
            showText(aty.getString(R.string.tips_playback_failed));
        }
    }

    void onEnd() {
        status = 0;
        stopHwDec();
        showText(aty.getString(R.string.str_finish));
    }

    void onJpg(byte[] data, int len, int time) {
        if (!bDisplayFinished) {
            return;
        }
        showFrame(BitmapFactory.decodeByteArray(data, 0, len), time);
    }

    void onYuv(byte[] yuv, int w, int h, int time) {
        // Frames with no size are dropped; RGB565 takes two bytes per pixel, so 640x480 needs
        // 614400 bytes.
        if (!bDisplayFinished || w <= 0 || h <= 0) {
            return;
        }
        byte[] rgb = new byte[w * h * 2];
        IlnkApiMgr.YUV4202RGB565(yuv, rgb, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(rgb));
        showFrame(bmp, time);
    }

    void onH264(String did, int sit, int stream, byte[] data, int len, int frameType, int time) {
        // Synchronized so a frame cannot use avcDec while stopHwDec is releasing it.
        synchronized (this) {
            if (avcDec == null) {
                // Without AVC codec support, H.264 frames are ignored and nothing is shown.
                if (!IlnkUtils.IsSupportAvcCodec()) {
                    return;
                }
                avcDec = new AvcDecoder(did, sit, stream, item.getRotate());
                // Only the eight-argument callback shows output; decoded YUV goes through onYuv
                // and its drop check.
                avcDec.setCallback(new AvcDecoder.ICallBack() {
                    @Override
                    public void onDecFrame(String did, int sit, int stream, byte[] yuv, int w, int h) {
                    }

                    @Override
                    public void onDecFrame(String did, int sit, int stream, byte[] yuv, int w, int h, int len, int ts) {
                        onYuv(yuv, w, h, ts);
                    }
                });
            }
            // Copies exactly len bytes, so the decoder gets its own array sized to the frame.
            byte[] frame = new byte[len];
            System.arraycopy(data, 0, frame, 0, len);
            avcDec.putData(frame, frameType, len, time);
        }
    }

    private synchronized void stopHwDec() {
        if (avcDec != null) {
            avcDec.StopDecoder();
            avcDec = null;
        }
    }

    /** Snapshot of a remote photo, requested in start(). */
    void onSnapshot(byte[] jpeg, int len) {
        // Shows the record's date and time rather than a frame time.
        picShown = true;
        showBitmap(BitmapFactory.decodeByteArray(jpeg, 0, len), item.getDate() + " " + item.getTime());
    }

    private void showFrame(Bitmap bmp, int time) {
        if (bmp == null) {
            return;
        }
        // a time below the record's start is a position in the record
        int startTime = (int) item.getVideoCreateTime();
        if (time > 0) {
            // With startTime 1000, time 30 gives 1030 and time 1050 stays 1050; time 0 keeps the
            // previous value.
            crntTime = time < startTime ? startTime + time : time;
        }
        // Cleared before posting; the Runnable in showBitmap sets it back once the frame is on
        // screen.
        bDisplayFinished = false;
        // A live window shows the device id instead of a time.
        String showTime = isLive() ? item.getP2pID() : DateUtil.getCommTimeStr3(((long) crntTime) * 1000);
        showBitmap(bmp, showTime);
    }

    private void showBitmap(Bitmap bmp, String text) {
        aty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressShow(false);
                if (bmp != null) {
                    ivFrame.setImageBitmap(bmp);
                    tvTime.setText(text);
                } else {
                    tvTime.setText(aty.getString(R.string.tips_play_failed));
                }
                // Set even when bmp is null, so a failed picture does not hold back later frames.
                bDisplayFinished = true;
            }
        });
        // Logged on the calling thread, possibly before the UI has run the update.
        LogUtils.log(item.getP2pID() + "," + item.getRec_name() + "-->" + text);
    }

    private void showText(String text) {
        aty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressShow(false);
                tvTime.setText(text);
            }
        });
    }

    private void progressShow(boolean show) {
        // llProgress may be null, in which case no spinner is shown.
        if (llProgress != null) {
            llProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
