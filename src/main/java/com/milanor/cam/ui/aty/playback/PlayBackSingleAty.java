/*
 * Plays or shows one record in a single PlayBackWin built on this screen's frame, time and
 * progress views. For video, the phone's audio is switched on with a command before the window
 * starts, and stopPlay switches it off again. The play button mirrors status 1 of the window after
 * start and after each tap. stopPlay runs from onPause when finishing or from onDestroy, acts only
 * the first time and nulls playWin, so every library callback first checks that playWin exists and
 * accepts the device, stream or file. End events also reset the play button on the UI thread.
 */
package com.milanor.cam.ui.aty.playback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.PlayBackFileBean;

/**
 * Shows one record: a photo, or a video played by the camera (peer) or from the phone (local).
 * Extras: key_playback_item (PlayBackFileBean), key_playback_videoorphoto (true for video).
 */
public class PlayBackSingleAty extends BaseP2PAty {
    @BindView(R.id.fl_back)
    View flBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.pbs_ll_content)
    View lyAll;
    @BindView(R.id.pbs_iv_frame)
    ImageView ivFrame;
    @BindView(R.id.pbs_tv_time)
    TextView tvTime;
    @BindView(R.id.pbs_ll_progress)
    View llProgress;
    @BindView(R.id.pbs_iv_playstop)
    ImageView ivPlayStop;

    /**
     * A missing item makes the screen finish in initViewsAndEvents.
     */
    private PlayBackFileBean crntPlayItem;
    private boolean isVideo = true;
    private PlayBackWin playWin;

    @Override
    protected boolean initPrepareData() {
        if (fromIntent != null) {
            crntPlayItem = fromIntent.getParcelableExtra("key_playback_item");
            isVideo = fromIntent.getBooleanExtra("key_playback_videoorphoto", true);
        }
        return super.initPrepareData();
    }

    @Override
    public View getVaryTargetView() {
        return lyAll;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_playback_single;
    }

    @Override
    protected void initToolBar() {
    }

    @Override
    protected void initViewsAndEvents() {
        flBack.setOnClickListener(this);
        ivPlayStop.setOnClickListener(this);
        if (crntPlayItem == null) {
            LogUtils.log("error---->crntPlayItem is null");
            finish();
            return;
        }
        tvTitle.setText(crntPlayItem.getDate() + " " + crntPlayItem.getTime());
        // Photos have no play button, and their taps are never routed to pauseOrResume.
        ivPlayStop.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        playWin = new PlayBackWin(this, crntPlayItem, isVideo, ivFrame, tvTime, llProgress);
        if (isVideo) {
            // Switched on before start, and switched off with the same command in stopPlay.
            cmdLocalAudioOnOff(1);
        }
        playWin.start();
        // The button is selected exactly when the window reports status 1.
        ivPlayStop.setSelected(playWin.status == 1);
    }

    /**
     * Sends the command asynchronously to the app's own id with the fixed numbers 255, 1 and 9 and
     * the given value; MyApp.p2pParam must not be null here.
     */
    private void cmdLocalAudioOnOff(int onOff) {
        IntegerBean bean = new IntegerBean();
        bean.setValue(onOff);
        IlnkApiMgr.AsynCmdSend(MyApp.p2pParam.getP2pID(), 255, 1, 9, bean);
    }

    @Override
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.pbs_iv_playstop:
                playWin.pauseOrResume();
                // Reads status again after the toggle, so the button shows what the window reports
                // rather than flipping on its own.
                ivPlayStop.setSelected(playWin.status == 1);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping while the activity is finishing sends the audio-off command early; the later
        // call from onDestroy then finds playWin null and does nothing.
        if (isFinishing()) {
            stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        stopPlay();
        super.onDestroy();
    }

    /** Stops the player and the phone's audio once; later calls find no player. */
    private void stopPlay() {
        if (playWin != null) {
            playWin.stop();
            if (isVideo) {
                cmdLocalAudioOnOff(0);
            }
            // With playWin null, every callback below ignores late frames and events.
            playWin = null;
        }
    }

    /** The play button shows stopped; the player can end after onDestroy has unbound it. */
    private void playStopShow() {
        runOnUiThread(() -> {
            if (ivPlayStop != null)
                ivPlayStop.setSelected(false);
        });
    }

    @Override
    protected MyIpcLibCallBack getP2PCallBack() {
        return new MyIpcLibCallBack() {
            @Override
            public void CB_PlaybackStartAck(String did, int sit, int cmdRet, FileTransferBean fTrans) {
                super.CB_PlaybackStartAck(did, sit, cmdRet, fTrans);
                // Only a reply for this window's own file starts it; the command result is passed
                // on.
                if (playWin != null && playWin.isFile(did, fTrans)) {
                    playWin.onStarted(cmdRet);
                }
            }

            @Override
            public void CB_PlaybackEndAck(String did, int sit, int cmdRet, FileTransferBean fTrans) {
                super.CB_PlaybackEndAck(did, sit, cmdRet, fTrans);
                if (playWin != null && playWin.isFile(did, fTrans)) {
                    playWin.onEnd();
                    // The end of playback also resets the button, which the window does not update
                    // itself.
                    playStopShow();
                }
            }

            @Override
            public void CB_EvntLocalPlayBack(String did, int sit, int localPlyInf, FileTransferBean fTrans) {
                super.CB_EvntLocalPlayBack(did, sit, localPlyInf, fTrans);
                if (playWin == null || !playWin.isFile(did, fTrans)) {
                    return;
                }
                // The value 1 means the end; other values pass the transfer's offset to onStarted.
                if (localPlyInf == 1) {
                    playWin.onEnd();
                    playStopShow();
                } else {
                    playWin.onStarted(fTrans.getOffset());
                }
            }

            @Override
            public void CB_Snapshot(String did, int sit, byte[] jpeg, int len) {
                super.CB_Snapshot(did, sit, jpeg, len);
                // Photo mode only, and the reply's device must match the shown item's device.
                if (playWin != null && !isVideo && IlnkUtils.isSameId(crntPlayItem.getP2pID(), did)) {
                    playWin.onSnapshot(jpeg, len);
                }
            }

            @Override
            public void CB_PeerPlayMjpg(String did, int sit, int stream, byte[] data, int len, int time, int ts) {
                super.CB_PeerPlayMjpg(did, sit, stream, data, len, time, ts);
                // Each frame callback hands the frame to the window only when matches() accepts
                // the device and stream.
                if (playWin != null && playWin.matches(did, stream)) {
                    playWin.onJpg(data, len, time);
                }
            }

            @Override
            public void CB_LocalPlayMjpg(String did, int sit, int stream, byte[] data, int len, int time, int ts) {
                super.CB_LocalPlayMjpg(did, sit, stream, data, len, time, ts);
                if (playWin != null && playWin.matches(did, stream)) {
                    playWin.onJpg(data, len, time);
                }
            }

            @Override
            public void CB_PeerPlayYuv(String did, int sit, int stream, byte[] data, int len, int time, int seq, int w, int h) {
                super.CB_PeerPlayYuv(did, sit, stream, data, len, time, seq, w, h);
                if (playWin != null && playWin.matches(did, stream)) {
                    playWin.onYuv(data, w, h, time);
                }
            }

            @Override
            public void CB_LocalPlayYuv(String did, int sit, int stream, byte[] data, int len, int time, int seq, int w, int h) {
                super.CB_LocalPlayYuv(did, sit, stream, data, len, time, seq, w, h);
                if (playWin != null && playWin.matches(did, stream)) {
                    playWin.onYuv(data, w, h, time);
                }
            }

            @Override
            public void CB_PeerPlayH264(String did, int sit, int stream, byte[] data, int len, int time, int frameType, int frameNo) {
                super.CB_PeerPlayH264(did, sit, stream, data, len, time, frameType, frameNo);
                if (playWin != null && playWin.matches(did, stream)) {
                    playWin.onH264(did, sit, stream, data, len, frameType, time);
                }
            }

            @Override
            public void CB_LocalPlayH264(String did, int sit, int stream, byte[] data, int len, int time, int frameType, int frameNo) {
                super.CB_LocalPlayH264(did, sit, stream, data, len, time, frameType, frameNo);
                if (playWin != null && playWin.matches(did, stream)) {
                    playWin.onH264(did, sit, stream, data, len, frameType, time);
                }
            }
        };
    }

    @Override
    protected void onP2PStatusChanged() {
    }

    @Override
    protected void onP2PStatusChangeEx(String did, int status) {
    }

    @Override
    protected void onP2PUserAuthencaed() {
    }

    @Override
    protected void onP2PNotify() {
    }

    @Override
    protected void onP2PFileTrans(Object obj, int event) {
    }

    @Override
    protected void onDevPush(IlnkDevice dev) {
    }
}
