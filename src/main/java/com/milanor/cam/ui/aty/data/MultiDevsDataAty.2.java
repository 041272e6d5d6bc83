package com.milanor.cam.ui.aty.data;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.SharedPreferencesUtil;
import com.lanviren.utils.StringUtils;
import com.nicky.framework.utils.DateUtil;
import com.milanor.cam.R;
import com.milanor.cam.adapter.VideoPlayBackAdapter;
import com.milanor.cam.base.BaseMultiDevP2PAty;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.bean.PlayBackFileGroup;
import com.milanor.cam.utils.MyRender;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * This screen lists playback recordings in an expandable list grouped by PlayBackFileGroup, and
 * plays the selected one in a small overlay window.
 */
public class MultiDevsDataAty extends BaseMultiDevP2PAty implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupClickListener, VideoPlayBackAdapter.OnVideoClickListener,
        VideoPlayBackAdapter.OnCheckListener, VideoPlayBackAdapter.OnMenuClickListener,
        VideoPlayBackAdapter.OnItemLongClickListener {
    //------------------------  view binding ------------------------
    @BindView(R.id.fl_back)
    View flBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ic_multi)
    ImageView ivMulti;
    @BindView(R.id.tv_bottom_status)
    TextView tvStatusTips;

    //--------------------------- multi opr ------------------------
    @BindView(R.id.batchdev_chk_all)
    CheckBox chkAll;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_tv_edit)
    TextView tvTopEdit;
    @BindView(R.id.data_ll_photo)
    View dataLlPhoto;
    @BindView(R.id.data_tv_photo)
    TextView dataTvPhoto;
    @BindView(R.id.data_ll_video)
    View dataLlVideo;
    @BindView(R.id.data_tv_video)
    TextView dataTvVideo;
    @BindView(R.id.data_fl_ply)
    View flPlay;
    @BindView(R.id.data_fl_del)
    View flDel;
    @BindView(R.id.data_fl_dwn)
    View flDown;
    @BindView(R.id.data_fl_shr)
    View flShare;
    @BindView(R.id.data_ll_vhd)
    View llVhd;
    @BindView(R.id.data_iv_vcheck)
    ImageView ivVchk;
    @BindView(R.id.data_iv_vexpand)
    ImageView ivVexpand;
    @BindView(R.id.data_exlist_videos)
    ExpandableListView listVideo;

    //------------------------  play -----------------------
    @BindView(R.id.data_rl_playwin)
    RelativeLayout rlPlaybackWin;
    @BindView(R.id.data_iv_playstop)
    ImageView ivPlayStop;

    @BindView(R.id.data_tv_vidtime)
    TextView tvVidFrmTime;
    /**
     * A null value means no recording is selected, and playStart does nothing in that case.
     */
    protected PlayBackFileBean crntPlayItem;
    private float playRatio = 0f;
    private List<PlayBackFileGroup> vGrpList = new ArrayList<>();

    @BindView(R.id.videos1_glsfv)
    GLSurfaceView glsVideo;

    @BindView(R.id.img_playback)
    ImageView ImgPhoto;

    private boolean isGetting = false;
    private boolean isAutoload = true;
    private boolean isAutoDel = true;
    private boolean isAutoPlay = true;


    private Handler mHandler;
    private int mPageSize = 8;
    private boolean mPrompts = true;
    private boolean mAutoload = true;
    private boolean mAutoPlay = true;
    private boolean mAutoDel = true;

    private VideoPlayBackAdapter vAdapter;
    private int pageSize = 8;

    /**
     * This is true when the UI thread has finished with the last frame.
     */
    protected boolean bDisplayFinished = true;
    protected byte[] videoData = null;
    protected int nVideoWidth = 0;
    protected int nVideoHeight = 0;
    private boolean isFirstShow = true;

    private int playCrntTime = 0;        //设置播放时间戳
    private int playDuration = 0;
    private int playStartTime = 0;

    private int playVideoIdx = -1;
    private int crntVideoIdx = -1;
    protected MyRender myRender = null;
    private int crntStatus = 0;
    private boolean isPlaying = false;
    private int keyBackCnt = 0;
    private int presRotate = 0;

    private int cataIsVid = 0;
    private int vidFrameNo = 0;

    private int offset = 0;
    private int sortBy = 0;
    private int groupBy = 0;

    private boolean cataToggleFinished = true;

    /**
     * This is a fixed 128 KiB buffer that message 55555 hands to showRmtPic along with the current
     * item.
     */
    private byte[] snapshotBuf = new byte[131072];

    private Bitmap mBitmap;

    private boolean bMulti = false;

    private void initViewListener() {
        tvTitle.setOnClickListener(this);
        chkAll.setOnClickListener(this);

        ivBack.setOnClickListener(this);
        flBack.setOnClickListener(this);

        tvStatusTips.setOnClickListener(this);

        ivPlayStop.setOnClickListener(this);

        ivMulti.setOnClickListener(this);
        tvTopEdit.setOnClickListener(this);
        dataLlPhoto.setOnClickListener(this);
        dataTvPhoto.setOnClickListener(this);
        dataLlVideo.setOnClickListener(this);
        dataTvVideo.setOnClickListener(this);
        flPlay.setOnClickListener(this);
        flDel.setOnClickListener(this);
        flDown.setOnClickListener(this);
        flShare.setOnClickListener(this);
        llVhd.setOnClickListener(this);
        ivVchk.setOnClickListener(this);
        ivVexpand.setOnClickListener(this);

    }

    /**
     * Stored preferences override the field defaults. Note that autodel defaults to false here
     * even though the fields start as true.
     */
    private void initParams() {
        sortBy = SharedPreferencesUtil.getIntData(this, "key_data_sort", 0);
        groupBy = SharedPreferencesUtil.getIntData(this, "key_data_group", 0);

        mPrompts = SharedPreferencesUtil.getBooleanData(this, "key_global_rvideo_prompts", true);
        mAutoload = SharedPreferencesUtil.getBooleanData(this, "key_global_rvideo_autoload", true);
        mAutoPlay = SharedPreferencesUtil.getBooleanData(this, "key_global_rvideo_autoplay", true);
        mAutoDel = SharedPreferencesUtil.getBooleanData(this, "key_global_rvideo_autodel", false);
        mPageSize = SharedPreferencesUtil.getIntData(this, "key_global_rvideo_pagesize", 8);
        isAutoload = mAutoload;
        isAutoDel = mAutoDel;
        isAutoPlay = mAutoPlay;

        pageSize = mPageSize;

        LogUtils.log("pageSize=" + pageSize + "" +
                ",isPrompts=0" +
                ",isAutoload=" + isAutoload + "" +
                ",isAutoDel" + isAutoDel);
    }

    private void initHandler() {
        // This Handler is bound to the main looper, so every case below may touch views wherever
        // the message was sent from.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                super.handleMessage(msg);
                switch (msg.what) {
                    case 32:
                        getContextDelegate().hideLoadDialog();
                        getContextDelegate().hideMsgView();
                        localRefreshData();
                        break;
                    case 1005:
                        // Messages 1005 and 1008 must carry a FileTransferBean under "data".
                        FileTransferBean delBean = bundle.getParcelable("data");
                        updateLocalListViewByDel(delBean.getFilename());
                        break;
                    case 1008:
                        int localPlyInf = bundle.getInt("cmdRet", -1);
                        String did = bundle.getString("did");
                        // 0xff is used for sit when the bundle has none.
                        int sit = bundle.getInt("sit", 0xff);
                        FileTransferBean ft = bundle.getParcelable("data");
                        LogUtils.log("did=" + did + ",localPlyInf=[" + localPlyInf + "],," + ft.getFilename());
                        playEventPrc(did, sit, localPlyInf, ft);
                        break;
                    case 44444:
                        getContextDelegate().hideLoadDialog();
                        // The flag is set before rlToggleCata runs, so a pending toggle is applied
                        // only once however many 44444 messages arrive.
                        if (!cataToggleFinished) {
                            cataToggleFinished = true;
                            rlToggleCata(cataIsVid);
                        }
                        break;
                    case 1111:
                        playRendor();
                        break;
                    case 121210:

                        playMjpg();

                        break;
                    case 121212:
                        LogUtils.log("should close  on period 3 sec");
                        break;
                    case 55555:
                        showRmtPic(snapshotBuf, crntPlayItem);
                        break;

                }
            }
        };
    }

    private void playRendor() {
        LogUtils.log("------------------------------play=" + nVideoWidth + "*" + nVideoHeight);
        if (!isFinishing() && isPlaying) {
            float newPlayRatio = (float) nVideoWidth / nVideoHeight;
            if (newPlayRatio != playRatio) {
                LogUtils.log("------------------------------>newPlayRatio=" + newPlayRatio + ",playRatio=" + playRatio);
                playRatio = newPlayRatio;

            }

            if (null == myRender) {
                // bDisplayFinished goes back to true on every path, including this early return
                // and the not-playing case, so the next frame is not held back.
                bDisplayFinished = true;
                return;
            }
            myRender.writeSample(videoData, nVideoWidth, nVideoHeight);
            // Only the first frame shows the window, records the frame size on the current item
            // and keeps a bitmap copy in mBitmap.
            if (isFirstShow) {
                isFirstShow = false;
                playWinShow(true, false);

                crntPlayItem.setW(nVideoWidth);
                crntPlayItem.setH(nVideoHeight);
                LogUtils.log("capture thumb pic 320 * 240");
                // RGB_565 takes 2 bytes per pixel, so a 640*480 frame needs 614,400 bytes.
                // copyPixelsFromBuffer needs at least that many bytes in the buffer.
                byte[] pic = new byte[nVideoWidth * nVideoHeight * 2];
                cmdYuv2Rgb(videoData, pic, nVideoWidth, nVideoHeight);
                ByteBuffer buf = ByteBuffer.wrap(pic);
                mBitmap = Bitmap.createBitmap(nVideoWidth, nVideoHeight, Bitmap.Config.RGB_565);
                mBitmap.copyPixelsFromBuffer(buf);
            }

            // playCrntTime is in seconds. It is widened to long before multiplying by 1000, so a
            // value like 1,700,000,000 s gives 1,700,000,000,000 ms instead of wrapping around as
            // an int would.
            String showTime = DateUtil.getCommTimeStr3(((long) playCrntTime) * 1000);
            tvVidFrmTime.setText(showTime);
        }

        bDisplayFinished = true;
    }

    /**
     * This draws the frame already decoded into mBitmap in the ImageView instead of the GL
     * surface. Like playRendor, it always sets bDisplayFinished back to true.
     */
    private void playMjpg() {
        if (!isFinishing() && isPlaying) {
            float newPlayRatio = (float) nVideoWidth / nVideoHeight;
            if (newPlayRatio != playRatio) {
                LogUtils.log("------------------------------>newPlayRatio=" + newPlayRatio + ",playRatio=" + playRatio);
                playRatio = newPlayRatio;
            }

            ImgPhoto.setImageBitmap(mBitmap);

            String showTime = DateUtil.getCommTimeStr3(((long) playCrntTime) * 1000);
            tvVidFrmTime.setText(showTime);


            if (isFirstShow) {
                isFirstShow = false;
                playWinShow(true, true);

                crntPlayItem.setW(nVideoWidth);
                crntPlayItem.setH(nVideoHeight);
            }
        }

        bDisplayFinished = true;
    }

    /**
     * rgb must hold w * h * 2 bytes for the RGB565 output.
     */
    private void cmdYuv2Rgb(byte[] yuv, byte[] rgb, int w, int h) {
        IlnkApiMgr.YUV4202RGB565(yuv, rgb, w, h);
    }

    private void initExpListView() {
        vAdapter = new VideoPlayBackAdapter(this, 1, vGrpList);
        vAdapter.setVideoListener(this);
        vAdapter.setOnCheckListener(this);
        vAdapter.setOnMenuClickListener(this);
        vAdapter.setItemLongClickListener(this);
        vAdapter.setEditMode(false);
        listVideo.setAdapter(vAdapter);
        listVideo.setOnGroupClickListener(this);
        listVideo.setOnGroupCollapseListener(this);
        listVideo.setOnGroupExpandListener(this);
        listVideo.setOnScrollListener(this);
    }

    /**
     * The renderer is created only once, because GLSurfaceView.setRenderer may be called only once
     * per view.
     */
    protected void initRender() {
        if (null == myRender) {
            myRender = new MyRender(glsVideo);
            glsVideo.setRenderer(myRender);
        }
    }


    private void playStart() {
        if (null == crntPlayItem) {
            return;
        }
        boolean bPeer = crntPlayItem.isOnPeer();

        LogUtils.log("start video on " + crntVideoIdx + ",bPeer=" + bPeer + ",video:" + crntPlayItem.getRec_name());
        // rec_name must contain an underscore. The text after the first underscore is read as
        // seconds, so "x_1700000000_y" shows 1700000000 * 1000 ms.
        String showTime = DateUtil.getCommTimeStr3(StringUtils.toLong(crntPlayItem.getRec_name().split("_")[1].trim()) * 1000);
        tvVidFrmTime.setText(showTime);
        // Resetting playRatio to 0 means the first frame's width/height ratio always counts as a
        // new ratio.
        presRotate = -1;
        playRatio = 0f;
        playStartTime = (int) crntPlayItem.getVideoCreateTime();

        playDuration = crntPlayItem.getVideoPlayTime();
        playCrntTime = 0;
        playWinShow(true, false);
        resetPlayStatus(true, null);
        loadProgrossShow(true);
        // This is sent last, after the window, status and progress views are set up. playStop
        // sends the same command with 1 as its second argument.
        cmdPlayCtrl(0, 0);

    }

    private void playStop() {
        // The stop command is sent only when an item is current, crntStatus is nonzero and
        // cataIsVid is positive. stopHwDec runs on every call, so calling this repeatedly is
        // allowed.
        if (null == crntPlayItem || crntStatus == 0 || cataIsVid <= 0) {
            LogUtils.log("crntVideo is null, playVideoIdx=" + playVideoIdx);
        } else {
            boolean bPeer = crntPlayItem.isOnPeer();
            LogUtils.log("stop video on " + playVideoIdx + ",video:" + crntPlayItem.getRec_name());
            cmdPlayCtrl(0, 1);
            resetPlayStatus(false, getString(R.string.str_finish));

        }
        stopHwDec();
    }

    private void playEventPrc(String did, int sit, int localPlyInf, FileTransferBean eFile) {
        LogUtils.log("event localPlyInf=" + localPlyInf + ",eFile=" + (eFile != null ? eFile.getFilename() : "null") + ",cFile=" + (crntPlayItem != null ? crntPlayItem.getRec_name() : "null"));

        // Events for any other file are ignored. Names are matched without regard to case.
        if (eFile != null && crntPlayItem != null &&
                eFile.getFilename().equalsIgnoreCase(crntPlayItem.getRec_name())) {
            switch (localPlyInf) {
                case 0:
                    LogUtils.log("event localPlyInf=" + localPlyInf + ",eFile=" + (eFile != null ? eFile.getFilename() : "null") + ",cFile=" + (crntPlayItem != null ? crntPlayItem.getRec_name() : "null"));
                    crntPlayItem.setStream(eFile.getOffset());
                    crntPlayItem.setSit(sit);
                    break;
                case 1:
                    LogUtils.log("IpcSdRecFileCtrl---->Over  tFrameNmb=" + vidFrameNo);
                    playStop();
                    // After playback ends, 44444 hides the dialog and performs any pending
                    // catalogue toggle on the main thread.
                    mHandler.sendEmptyMessage(44444);
                    break;
                case 2:
                    LogUtils.log("VideoData: event did=" + did + ",sit=" + (sit) + ",plyInfType=" + localPlyInf + ",ft=" + eFile.toString());
                    int sti = eFile.getOffset();

                    // A negative offset means playback failed. Only a non-negative offset is
                    // stored on the item.
                    if (sti >= 0) {
                        crntPlayItem.setStream(sti);
                        crntPlayItem.setSit(sit);
                    } else {
                        resetPlayStatus(false, getString(R.string.tips_playback_failed));
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private void playWinInit() {
        DisplayMetrics lastDms = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(lastDms);
        int sw1 = lastDms.widthPixels;
        int sh1 = lastDms.heightPixels;
        LogUtils.log("playRatio=" + playRatio + ",screenW=" + sw1 + ",screenH=" + sh1);
        int w, h;
        // Screens at least 1080 px wide get a 320x240 window and smaller ones get 160x120. Both
        // are 4:3, placed 10 dp from the top and the end edge.
        if (sw1 >= 1080) {
            w = 320;
            h = 240;
        } else {
            w = 160;
            h = 120;
        }
        int dp10 = dp2px(10);
        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(w, h);
        ps.addRule(RelativeLayout.ALIGN_PARENT_END);
        ps.setMargins(0, dp10, dp10, 0);
        rlPlaybackWin.setLayoutParams(ps);

    }

    private void playWinShow(boolean bShow, boolean bJpg) {
        LogUtils.log("bShow=" + bShow + ",bJpg=" + bJpg);

        // Hiding the playback window also stops playback.
        if (!bShow) {
            playStop();
            rlPlaybackWin.setVisibility(View.GONE);
        } else {
            rlPlaybackWin.setVisibility(View.VISIBLE);
            if (!bJpg) {
                glsVideo.setVisibility(View.VISIBLE);
                ImgPhoto.setVisibility(View.GONE);
                // Media-overlay Z order keeps the GL surface drawn above other surfaces in the
                // window.
                glsVideo.setZOrderMediaOverlay(true);
            } else {
                glsVideo.setVisibility(View.GONE);
                ImgPhoto.setVisibility(View.VISIBLE);
            }
            // The time label is brought to the front so it stays visible over whichever video view
            // is shown.
            tvVidFrmTime.bringToFront();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the playback window, then leaves multi-select mode, and only then
        // stops playback and finishes the activity.
        if (rlPlaybackWin.getVisibility() == View.VISIBLE) {
            playWinShow(false, true);
            LogUtils.log("pageSize=" + pageSize + "" +
                    ",isPrompts=0" +
                    ",mPageSize=" + (mPageSize) + "" +
                    ",mPrompts=" + mPrompts);
            keyBackCnt = 0;
            return;
        }

        if (bMulti) {
            keyBackCnt = 0;
            bMulti = !bMulti;
            multiOprShow(bMulti);
            return;
        }

        playStop();
        if (!isFinishing()) {
            finish();
        }
        if (keyBackCnt > 1 && !isFinishing()) {
            finish();
        }
        LogUtils.log("return----------------------->");
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, not repeats from a held key. Returning true consumes
        // the back key once the activity is finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if (rlPlaybackWin.getVisibility() == View.VISIBLE) {
                playWinShow(false, false);
                keyBackCnt = 0;
                LogUtils.log("return----------------------->rlPlaybackWin.getVisibility()=" + rlPlaybackWin.getVisibility());
                return false;
            }

            if (bMulti) {
                keyBackCnt = 0;
                bMulti = !bMulti;
                multiOprShow(bMulti);
                return false;
            }

            playStop();
            if (!isFinishing()) {
                finish();
            }
            LogUtils.log("return----------------------->rlPlaybackWin.getVisibility()=" + rlPlaybackWin.getVisibility());
            if (keyBackCnt > 1 && !isFinishing()) {
                finish();
            }
            return true;
        }
        LogUtils.log("return----------------------->");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Queued messages are removed before stopping, so pending UI work does not run after the
     * activity is destroyed.
     */
    @Override
    public void onDestroy() {
        mHandler.removeMessages(32);
        mHandler.removeMessages(1005);
        mHandler.removeMessages(1006);
        mHandler.removeMessages(1008);
        mHandler.removeMessages(1111);
        mHandler.removeMessages(2222);
        playStop();
        cmdLocalAudioOnOff(0);
        super.onDestroy();
        isGetting = false;
        if (null != myRender) {
            myRender = null;
        }
    }
}
