/*
 * Shows live video from one remote camera device and lets the user drive it: pan and tilt, audio,
 * snapshots, local recording, stream or resolution choice, image flip and on-screen stats. It also
 * serves as the incoming-call screen when isMonitor is false, ringing and vibrating until the user
 * answers, rejects or the call times out. Frames reach the activity on library threads through the
 * MyIpcLibCallBack built in getP2PCallBack. H.264 goes through AvcDecoder, and YUV and MJPEG
 * frames go through onVidData into a single shared slot guarded by bDisplayFinished. myHandler, on
 * the main looper, then draws each frame with MyRender or MjpegView. Three helper threads support
 * this: one starts the stream once the session is connected, one watches for missing video, and
 * one counts call seconds. onResume starts them and onPause tears them down.
 */
package com.milanor.cam.ui.aty.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.AV_ParamSetBean;
import com.lanviren.bean.AV_VideoParamBean;
import com.lanviren.bean.AvDataRcvInfEvent;
import com.lanviren.bean.DevStatusBean;
import com.lanviren.bean.FileTransProgBean;
import com.lanviren.bean.FileTransWithDstBean;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.LocalRecBean;
import com.lanviren.bean.PassThroughBean;
import com.lanviren.bean.SysOprBean;
import com.lanviren.callback.IpcByte2ObjectParser;
import com.lanviren.utils.AvcDecoder;
import com.lanviren.utils.DateTimeUtil;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.SharedPreferencesUtil;
import com.lanviren.utils.StringUtils;
import com.nicky.framework.progressbar.CircularProgressBar;
import com.nicky.framework.utils.ClickUtil;
import com.nicky.framework.utils.DateUtil;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.adapter.PopupAdapter;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.EdwinItem;
import com.milanor.cam.bean.EdwinTimeZone;
import com.milanor.cam.bean.ImgParamType;
import com.milanor.cam.bean.NotifyBean;
import com.milanor.cam.bean.PhotoVideo;
import com.milanor.cam.bean.PtzCtrlBean;
import com.milanor.cam.bean.ScheduleExtBean;
import com.milanor.cam.bean.StreamItem;
import com.milanor.cam.bean.VidLapsedBean;
import com.milanor.cam.bean.p2pStatusEx;
import com.milanor.cam.constants.SystemValue;
import com.milanor.cam.custcmd.CmdPack;
import com.milanor.cam.custcmd.CmdPars;
import com.milanor.cam.custcmd.CmdSend;
import com.milanor.cam.db.TbBgPhoto;
import com.milanor.cam.db.TbPicVideo;
import com.milanor.cam.logic.DataLogic;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.milanor.cam.ui.aty.data.MultiDevsDataAty;
import com.milanor.cam.ui.aty.playback.PlayBackMultiAty;
import com.milanor.cam.ui.aty.setting.DevSettingEntryAty;
import com.milanor.cam.ui.widget.CtrlLayout;
import com.milanor.cam.ui.widget.XPopupWindow;
import com.milanor.cam.utils.AppUtils;
import com.milanor.cam.utils.EdwinFileUtil;
import com.milanor.cam.utils.ImageUtil;
import com.milanor.cam.utils.MjpegView;
import com.milanor.cam.utils.MyRender;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The class receives CtrlLayout animation callbacks and acts as the touch listener for the four
 * press-and-hold pan/tilt arrows, whose handling is in onTouch.
 */
public class LiveSingleAty extends BaseP2PAty implements CtrlLayout.AnimationListener, View.OnTouchListener {
    /**
     * Lock object held while the reply list for custom command 20837 is walked inside the
     * pass-through callback.
     */
    private static final Object IlnkSplLstHandle = new Object();
    /**
     * Values for Message.what on myHandler. The handler's switch in initHandle decides which of
     * them produce an action on the main thread.
     */
    private static final int MSG_STREAMDATAYUV = 10000;
    private static final int MSG_MERGEREC_STATUS = 1001;
    private static final int MSG_P2P_CUSTNOTIFY = 10003;
    private static final int MSG_SYSOPR_GET = 10004;
    private static final int MSG_VIDLAPSED_SETTING = 10005;
    private static final int CONNECT_TIME_UPDATE = 1234;
    private static final int MSG_STREAMDATAMJPG = 10007;
    private static final int MSG_UPDATE_LIVEUI0 = 10010;
    private static final int MSG_DATARECV_STATUS = 10006;
    private static final int MSG_MERGE_TAKEPHOTO = 10020;
    private static final int MSG_MJPGREC_STATUS = 1008;
    private static final int MSG_RMT_PLAYBACK_STATUS = 51005;
    private static final int MSG_LCL_PLAYBACK_STATUS = 51004;
    private static final int MSG_LPSVID_BUILFD = 51003;
    private static final int MSG_DEMO_LPSVID = 51002;
    private static final int MSG_DEMO_ORGVID = 51001;
    private static final int MSG_DEV_INDICATOR = 13001;
    private static final int MSG_REFRESH_SYSSCH = 14001;
    /**
     * Lock guarding avcDec, which is touched from the H.264 callback thread in startHwDec and
     * putH26xData2AvcDec and from onPause in stopHwDec.
     */
    private static final Object IlnkAvcDecHandle = new Object();
    private static final Object IlnkAvcEncHandle = new Object();


    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Returns the root layout lyAll to the base class.
     */
    @Override
    public View getVaryTargetView() {
        return lyAll;
    }

    @BindView(R.id.ly_all)
    View lyAll;

    /**
     * Hardware H.264 decoder. startHwDec creates it lazily on the first frame that needs it,
     * stopHwDec nulls it, and every access is under IlnkAvcDecHandle.
     */
    private AvcDecoder avcDec;
    /**
     * Read from the intent extra "key_is_monitor", which defaults to true. True means the live
     * view was opened by the user. False means an incoming call, which stays in ringing mode until
     * callAccept sets this to true.
     */
    protected boolean isMonitor;
    private boolean isVideoStarted;

    /**
     * dType comes from AppUtils.getDevTypeByDev in initViewsAndEvents. It is checked in
     * changeFrame, together with device id prefixes, to decide whether the pan/tilt pad is shown.
     */
    private int devType = 0;
    int dType = 0;
    /**
     * Bits 8 to 15 of the device's vMain value. For example, vMain 0x0F23 gives 0x0F. It picks the
     * dock icon width and the OSD button behaviour.
     */
    int subVer = 0;

    @BindView(R.id.liveptz_ll_oprc)
    View llOprC;
    @BindView(R.id.dockptz_ll_left)
    View ilPtzDirLeft; //左方向键
    @BindView(R.id.fl_back)
    View flBack; //返回键区域
    @BindView(R.id.iv_back)
    ImageView ivBack; //返回键
    @BindView(R.id.fl_set)
    View flSetting; //设置按键区域
    @BindView(R.id.iv_set)
    ImageView ivSetting; //设置按键


    /**
     * Set by onNeedReStart and consumed once by onP2PUserAuthencaed, which then sends the
     * low-bandwidth image and stream settings through cmdDevSlowTrans.
     */
    private boolean bSlowTrans = false;
    /**
     * Counts media produced while this screen is open: peer photos, ends of remote recordings,
     * finished local recordings and saved snapshots.
     */
    int mNewDataNmb = 0;
    /**
     * Last pan/tilt reply of type 1, param 3, kept from the 20809 message in the handler.
     */
    private PtzCtrlBean mPtzPreAll = null;

    /**
     * Direction code sent with cmdPtzSet. 0 is down, 1 up, 2 right, 3 left, and 12 is sent on
     * release to stop motion.
     */
    int ptzDirection = -1;

    /**
     * Per-handle copies of one locally played MJPEG frame. onLocalPlayMjpgGet fills a buffer only
     * while its matching display flag is still false, then sets the flag.
     */
    private byte[] orgMjgData = null;
    private byte[] lpsMjgData = null;
    private int orgStream = -1;
    private int lpsStream = -1;
    private boolean bOrgStreamDisplay = false;
    private boolean bLpsStreamDisplay = false;


    private VidLapsedBean mLapsed = null;//构建设置相关
    private int mLapsedType = 1;//视频类型
    /**
     * Width divided by height of the latest frame. It stays 0 until the first frame arrives, and
     * changeFrame ignores it while it is 0.
     */
    private float playRatio = 0.0f;
    /**
     * Flip state as a sum: 2 when the horizontal button is selected plus 1 when the vertical one
     * is, so the range is 0 to 3. It is passed to MjpegView and stored on the device.
     */
    private int rotateValue = 0;//图像旋转值

    NotifyBean mP2pNotify = new NotifyBean();

    private boolean isSdExist = false;
    /**
     * The start-stream thread polls every 100 ms while this is false, and only then sends the
     * stream request.
     */
    protected boolean isPpppConnected = true;
    protected MyRender myRender = null;
    /**
     * Single-slot frame handoff. onVidData accepts a new frame only when this is true and then
     * clears it. liveYuvShow and liveMjpgShow set it back after drawing, so frames that arrive
     * while one is pending are dropped.
     */
    protected boolean bDisplayFinished = true;
    protected byte[] videoData = null;
    protected int videoDataLen = 0;
    protected int videoDataTime = 0;
    protected int nVideoWidth = 0;
    protected int nVideoHeight = 0;
    protected int nFrmCapTime0 = 0;
    protected int nFrmRcvTime0 = 0;
    private boolean debugme = true;
    /**
     * Size in pixels that changeFrame computed for the play window. It is kept for logging and for
     * the next relayout.
     */
    private int rlliveVid_W = 0;
    private int rlliveVid_H = 0;
    private AvDataRcvInfEvent mAvDataRcfInf;

    /**
     * Stream id sent by cmdVideoCtrl when streaming starts. The default is 255. In stream-id mode
     * the popup stores the user's choice under "key_livestream_get".
     */
    private int crntSreamIdCtrl = 255;
    /**
     * Set by capLocal. The next frame drawn by liveYuvShow or liveMjpgShow turns into a photo, and
     * savePhoto clears it.
     */
    private boolean bPhotoTake = false;
    /**
     * Frame bitmap shared by snapshot and background saving. It is filled from the MJPEG view or
     * built from YUV when a photo is requested, and read by the saving threads.
     */
    private Bitmap mBitmap = null;
    private byte[] mMergeDataRcvBuf = null;
    private FileTransferBean mergeRecInf = null;
    protected int videoDataLenMjpg = 0;
    protected int nVideoWidthMjpg = 0;
    protected int nVideoHeightMjpg = 0;
    /**
     * Starts at 128 KiB. onFirstVidData replaces it with a larger array when the first MJPEG frame
     * does not fit.
     */
    protected byte[] videoDataMjpg = new byte[128 * 1024];
    protected boolean bDisplayFinishedMjpg = true;

    private boolean bMicOn = false;
    private boolean bSpkOn = false;

    /**
     * Whether the record UI currently shows local recording. It only changes inside
     * updateStats_MjpgRec, when the library's progress disagrees with bVideoTake.
     */
    private boolean bMjRecOn = false;

    /**
     * True while the device reports its own recording (notify category 1, type 3) and false after
     * type 5. cmdRecPeer reads it.
     */
    private boolean mRmtRec = false;
    /**
     * Kind of the frame waiting in the slot: 1 for YUV or decoded H.264, 2 for MJPEG.
     * onFirstVidData branches on it.
     */
    private int mVidType = 1;

    /**
     * Five image-parameter types built in initImgCtrlParamList. mImgParamChoice starts at the
     * first.
     */
    private List<ImgParamType> mImgParamList = new ArrayList<>();
    private ImgParamType mImgParamChoice;
    private AV_ParamSetBean mImgCtrlSet;
    /**
     * Video parameters from CB_ImgParam. updateUI_ImgParam runs only when this is non-null.
     */
    private AV_VideoParamBean mImgParamGet;
    /**
     * Device policy from CB_SysOprPolicy. A vidScale of 0 turns the resolution popup into a
     * stream-id list, but only if the value is present when initStreamPopView runs.
     */
    private SysOprBean mSysOprBean;

    private IntegerBean mIndicator = null;
    private ScheduleExtBean mSchExt = null;

    protected StreamItem mResolution = new StreamItem();


    /**
     * Tracks landscape orientation from onConfigurationChanged. onKeyDown uses it to turn Back
     * into a return to portrait.
     */
    boolean bFullScreen = false;


    private int bAudTryTimes = 0;

    /**
     * True while the audio-permission dialog is open. Both dialog buttons reset it.
     */
    private boolean bDiagShow = false;

    @BindView(R.id.livesingle_tv_rec)
    TextView tvRec;

    @BindView(R.id.call_view)
    RelativeLayout callView;
    @BindView(R.id.iv_port_bell_answer)
    ImageView ivAnswer;
    @BindView(R.id.tv_answer)
    TextView tvAnswer;
    @BindView(R.id.ly_answer)
    LinearLayout lyAnswer;
    @BindView(R.id.iv_port_bell_hangup)
    ImageView ivHangup;
    @BindView(R.id.tv_hangup)
    TextView tvHangup;

    @BindView(R.id.live_rl_call)
    RelativeLayout llCallView;
    @BindView(R.id.lapsedset_ll_allvideo)
    View llAll;

    /**
     * Mode list with ids 0, 1 and 2, filled by initSysModeLst.
     */
    private List<EdwinItem> modeList = new ArrayList<>();
    private boolean bVideoTake = false;

    boolean bMergeRecStart = false;
    private boolean bMjpg = false;
    /**
     * Prefix of snapshot file names, for example "0_<seconds>_0_1_0.jpg".
     */
    protected int photoCapSeq = 0;
    /**
     * Guards against overlapping snapshot writer threads. savePhoto sets it before starting one
     * and the thread's finally block clears it.
     */
    private boolean isSavePhoto = false;
    /**
     * JPEG bytes of the last capture. getSnapshotView decodes them into ivSnapshot once and then
     * clears the field.
     */
    protected byte[] snapshotBuf;

    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.cp_load)
    protected CircularProgressBar cpLoading;


    @BindView(R.id.livesinglemj_rl_playwin)
    RelativeLayout rlPlayWin;//视频播放界面
    @BindView(R.id.livesinglemj_mjpgview)
    MjpegView mjpgviewLive;
    @BindView(R.id.livesinglemj_h26xview)
    GLSurfaceView glSvLive;  //实时直播界面


    @BindView(R.id.livesingle_ll_inf)
    RelativeLayout llInf;
    @BindView(R.id.livesingle_iv_snapshot)
    ImageView ivSnapshot; //本地截图
    @BindView(R.id.livesinglemj_iv_szoom)
    ImageView ivSZoom; //播放区放大
    @BindView(R.id.livesinglemj_iv_spk)
    ImageView ivSSpk; //播放区mute控制

    /**
     * Frame and byte counters for the OSD. The m* fields accumulate within the current window and
     * the o* fields hold the totals of the last completed window of just over one second.
     */
    private boolean bMergeRecOn = false;
    private int nPresFrmUpdateTime = 0;
    private int mBps = 0;
    private int oBps = 0;
    private int mFps = 0;
    private int oFps = 0;
    private long mTNow = 0;
    private long mTPres = 0;

    /**
     * True until the first frame has configured the display. onVideoLost and status changes set it
     * again, so the next frame redoes the setup.
     */
    private boolean bFirstShow = true;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_bottom_status)
    TextView tvStatusTips;
    @BindView(R.id.ll_status_bottom)
    LinearLayout llBottom;


    @BindView(R.id.live_ptz_chk)
    ImageView ivPtzChk; //预设点检查(返回预位)
    @BindView(R.id.live_ptz_runh)
    ImageView ivPtzCrsH; //水平巡航
    @BindView(R.id.live_ptz_runv)
    ImageView ivPtzCrsV; //垂直巡航
    @BindView(R.id.live_ptz_org)
    ImageView ivPtzDirOrg; //原始位置
    @BindView(R.id.live_ptz_left)
    ImageView ivPtzDirLeft; //向左移动
    @BindView(R.id.live_ptz_right)
    ImageView ivPtzDirRight; //向右移动
    @BindView(R.id.live_ptz_down)
    ImageView ivPtzDirDown; //向下移动
    @BindView(R.id.live_ptz_up)
    ImageView ivPtzDirUp; //向上移动
    @BindView(R.id.dockoprc_iv_cap)
    ImageView oprCIvCap;
    @BindView(R.id.dockoprc_iv_rec)
    ImageView oprCIvRec;
    @BindView(R.id.dockoprc_iv_mic)
    ImageView oprCIvMic;
    @BindView(R.id.dockoprc_iv_spk)
    ImageView oprCIvSpk;


    @BindView(R.id.layout_live_dock_opr_b)
    LinearLayout llDockOprBtm;
    @BindView(R.id.dockopr_iv_irled)
    ImageView oprIvLedIrcut;//红外灯
    @BindView(R.id.dockopr_fl_irled)
    View oprFlLedIrcut;
    @BindView(R.id.dockopr_iv_statusled)
    ImageView oprIvLedStatus;//状态灯
    @BindView(R.id.dockopr_fl_statusled)
    View oprFlLedStatus;
    @BindView(R.id.dockopr_iv_osd)
    ImageView oprIvOsd;//本地osd
    @BindView(R.id.dock_ll_opr_b)
    View llDockOprB;
    @BindView(R.id.dockopr_iv_rh)
    ImageView oprIvRh;
    @BindView(R.id.dockopr_fl_rh)
    View oprFlRh;
    @BindView(R.id.dockopr_iv_rv)
    ImageView oprIvRv;
    @BindView(R.id.dockopr_fl_rv)
    View oprFlRv;
    @BindView(R.id.dockopr_iv_res)
    Button oprIvRes;//码流ctrl
    @BindView(R.id.dockopr_fl_res)
    View oprFlRes;
    @BindView(R.id.dockopr_fl_osd)
    View oprFlOsd;
    @BindView(R.id.tv_local_osd)
    TextView tvLocalOsd;//本地osd

    @BindView(R.id.full_mask)
    ImageView ivFullMask;
    @BindView(R.id.iv_lowpower)
    ImageView ivBattery;


    /******************/

    @BindView(R.id.ll_ptz_dir)
    View vPtz; //云台控制窗口
    /**
     * One detector shared by the GL surface and the MJPEG view, so both respond to the same
     * gestures.
     */
    private GestureDetector mGestureDetector;

    /**
     * Result of the last RECORD_AUDIO check in cmdAudioCapacityOnoff. ctrlSpeak, ctrlMic and local
     * recording do nothing without it, and the buttons open the permission dialog instead.
     */
    private boolean bAudPermission = false;
    private long oprMicDownTm = 0;
    private boolean presSpkOn = false;

    /**
     * Ringing state for incoming calls. isRingStarting blocks a second start, isRinging is checked
     * before looping playback begins, and sourceId and playStreamId are the loaded sample and the
     * playing stream that stopRingAndVibrator stops.
     */
    private SoundPool mSoundPool;
    private PowerManager.WakeLock mWakelock;
    int sourceId = -1;
    private boolean isRingStarting = false;
    private boolean isRinging = false;
    private boolean vibrateEnable = true;
    private int playStreamId = -1;
    private Vibrator mVibrator = null;
    /**
     * Set by callAccept so that onConnectTimeChanged stops rejecting the call after the timeout.
     */
    private boolean isCallAccept = false;

    /**
     * Gestures on the video views. A single tap shows or hides the control overlays, a double tap
     * switches orientation, and scrolling sends short pan/tilt nudges.
     */
    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();


            WindowManager mWm;
            DisplayMetrics mDm = new DisplayMetrics();

            mWm = getWindowManager();
            mWm.getDefaultDisplay().getMetrics(mDm);
            // Both sides are divided by three, so the comparison below is just width against
            // height, and width greater means landscape.
            int width = mDm.widthPixels / 3;
            int height = mDm.heightPixels / 3;

            // Overlays visible: landscape hides all of them, including the mask, to leave a clean
            // full-screen picture. Portrait keeps the controls shown, because there they sit below
            // the video rather than over it.
            if (llDockOprB.getVisibility() == View.VISIBLE) {
                if (width > height) {//lanscape
                    llOprC.setVisibility(View.GONE);
                    llDockOprB.setVisibility(View.GONE);
                    llDockOprBtm.setVisibility(View.GONE);
                    ivFullMask.setVisibility(View.GONE);
                    vPtz.setVisibility(View.GONE);
                } else {
                    llOprC.setVisibility(View.VISIBLE);
                    llDockOprB.setVisibility(View.VISIBLE);
                    llDockOprBtm.setVisibility(View.VISIBLE);
                    vPtz.setVisibility(View.VISIBLE);
                    ivFullMask.setVisibility(View.GONE);
                }
            } else {
                if (debugme) {
                    LogUtils.log("MyGesture,onSingleTapConfirmed,width=" + width + ",height=" + height + ",x=" + x + ",y=" + y);
                }
                // Overlays hidden: landscape shows the controls plus the full mask brought to the
                // front to dim the picture behind them. Portrait shows the controls without the
                // mask.
                if (width > height) {//lanscape
                    vPtz.setVisibility(View.VISIBLE);
                    llOprC.setVisibility(View.VISIBLE);
                    llDockOprB.setVisibility(View.VISIBLE);
                    llDockOprBtm.setVisibility(View.VISIBLE);
                    ivFullMask.setVisibility(View.VISIBLE);
                    ivFullMask.bringToFront();
                } else {
                    ivFullMask.setVisibility(View.GONE);
                    vPtz.setVisibility(View.VISIBLE);
                    llOprC.setVisibility(View.VISIBLE);
                    llDockOprB.setVisibility(View.VISIBLE);
                    llDockOprBtm.setVisibility(View.VISIBLE);
                }
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Requesting the other orientation makes onConfigurationChanged run changeFrame for
            // the new layout.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Maps the scroll delta to a direction code. The vertical test comes first and any
            // horizontal movement over 15 px overrides it. distanceX is previous minus current
            // position, so a finger moving left gives a positive value and code 3. For example,
            // distanceX 20 and distanceY -30 first give 0, and the result ends as 3.
            int dir = -1;
            if (distanceY > 15) {
                dir = 1;
            } else if (distanceY < -15) {
                dir = 0;
            }
            if (distanceX > 15) {
                dir = 3;
            } else if (distanceX < -15) {
                dir = 2;
            }
            // Allows at most one nudge per 300 ms. Sending the direction and then code 12 right
            // away makes the camera move a short step instead of running until released.
            long tCur = SystemClock.elapsedRealtime();
            if (dir != -1 && tCur - preScrollTm > 300) {
                if (debugme) {
                    LogUtils.log("x=" + distanceX + ",y=" + distanceY + ",e1=" + e1.getAction() + ",e2=" + e2.getAction());
                }
                preScrollTm = tCur;
                cmdPtzSet(0, dir, 0);
                cmdPtzSet(0, 12, 0);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * Only logs fling speeds. Movement comes from onScroll.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtils.log("x=" + velocityX + ",y=" + velocityY + ",e1=" + e1.getAction() + ",e2=" + e2.getAction());
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /******************/
    private static final int IMG_CTL_CON = 7;
    /**
     * Parameter type codes passed to cmdImgParamSet. IMG_CTL_CON is 7, and type 1 is also used
     * directly with values 0 or 2.
     */
    private static final int IMG_CTL_BRI = 2;
    private static final int IMG_CTL_SAT = 3;
    private static final int IMG_CTL_HUE = 4;
    private static final int IMG_CTL_SHP = 5;
    protected PopupAdapter mAdapterRes;
    private Handler myHandler;
    protected XPopupWindow mPopupWinRes;
    protected List<StreamItem> mStreamList;
    /**
     * Records which list initStreamList built, so the popup click knows whether positions carry
     * stream ids or resolutions.
     */
    private boolean bStreamIdList = false;

    EdwinTimeZone mTimeZone;


    /**
     * Reads the mode flag from the launching intent. A missing extra means manual monitoring.
     */
    @Override
    protected boolean initPrepareData() {
        if (fromIntent != null) {
            isMonitor = fromIntent.getBooleanExtra("key_is_monitor", true);
            fromIntent.getIntExtra("key_dev_type", 2);
        }
        return super.initPrepareData();
    }

    @Override
    protected void initToolBar() {
        tvTitle.setText(mDevice.getName());
    }

    /**
     * Synchronous command in group 6, code 10, carrying one integer. initViewsAndEvents sends it
     * with 1 before any stream is started.
     */
    private void cmdRcvVidDecByHD(int set) {
        IntegerBean integerBean = new IntegerBean();
        integerBean.setValue(set);
        IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(),
                6, 10, integerBean);
    }

    /**
     * Runs once during setup. The handler must exist before the connect-time thread starts,
     * because that thread posts ticks to myHandler. The popup's click listener also uses myHandler
     * when clicked.
     */
    @Override
    protected void initViewsAndEvents() {
        //隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        SystemValue.callingSet(true);
        if (mDevice != null) {
            // A stored time zone of 0 is replaced with -28800 before EdwinTimeZone is built from
            // it. updateUI_LiveStatus0 repeats the same substitution.
            if (mDevice.getTimeZone() == 0) {
                mDevice.setTimeZone(-28800);
            }
            mTimeZone = new EdwinTimeZone(mDevice.getTimeZone());
            rotateValue = 0;
            LogUtils.log(mDevice.toString());
            dType = AppUtils.getDevTypeByDev(mDevice);
            subVer = (mDevice.getvMain() >> 8) & 0xFF;
        }
        initSysModeLst();

        initImgCtrlParamList();

        cmdRcvVidDecByHD(1);

        initHandle();
        initViewListener();
        initStreamPopView();
        updateBottomStatus(0, null);
        // Incoming call: starts the one-second call timer, which rejects the call after
        // maxCallWaitTime, and starts ringing. A manual entry hides the answer and hang-up panel
        // and shows the dock instead.
        if (!isMonitor) {
            LogUtils.log("呼叫唤醒屏幕级全屏"); //呼叫唤醒屏幕级全屏
            startConnectTimeThread();
            startRingAndVibrator();
        } else {//手动进入
            LogUtils.log("手动进入");
            callView.setVisibility(View.GONE);
            AppUtils.getDevTypeByDev(mDevice);
            llDockOprB.setVisibility(View.VISIBLE);
            llDockOprB.bringToFront();
        }

        if (mVibrator == null) {
            mVibrator =
                    (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    /**
     * Builds the five image-parameter entries in a fixed order and preselects IMG_CTL_CON.
     */
    private void initImgCtrlParamList() {
        mImgParamList.clear();
        mImgParamList.add(new ImgParamType(IMG_CTL_CON));
        mImgParamList.add(new ImgParamType(IMG_CTL_BRI));
        mImgParamList.add(new ImgParamType(IMG_CTL_SAT));
        mImgParamList.add(new ImgParamType(IMG_CTL_HUE));
        mImgParamList.add(new ImgParamType(IMG_CTL_SHP));
        mImgParamChoice = mImgParamList.get(0);
    }

    /**
     * Fills the popup list in one of two modes. Stream-id mode lists ids 255, 254, 252 and 253 and
     * selects the entry matching the saved id. For example, a saved 252 selects the third entry.
     * Resolution mode lists 3, 2 and 1 and starts from an item with resolution 0. If no stream id
     * matches, mResolution keeps what it held before.
     */
    private void initStreamList(boolean isSupportLevel3) {
        if (isSupportLevel3) {
            crntSreamIdCtrl = SharedPreferencesUtil.getIntData(this, "key_livestream_get", 255);
            mStreamList = new ArrayList<>();
            StreamItem stIl = new StreamItem(getString(R.string.stream_both_normal), true, R.drawable.ic_choose_small_selector,
                    getString(R.string.stream_both_normal), 255);
            mStreamList.add(stIl);

            StreamItem st1 = new StreamItem(getString(R.string.stream_v1_normal), true, R.drawable.ic_choose_small_selector,
                    getString(R.string.stream_v1_normal), 254);
            mStreamList.add(st1);
            StreamItem st0 = new StreamItem(getString(R.string.stream_v0_normal), true, R.drawable.ic_choose_small_selector,
                    getString(R.string.stream_v0_normal), 252);
            mStreamList.add(st0);
            StreamItem st2 = new StreamItem(getString(R.string.stream_both_step), true, R.drawable.ic_choose_small_selector,
                    getString(R.string.stream_both_step), 253);
            mStreamList.add(st2);

            for (int i = 0; i < mStreamList.size(); i++) {
                StreamItem item = mStreamList.get(i);
                if (item.getResolution() == crntSreamIdCtrl) {
                    mResolution = item;
                    break;
                }
            }
            if (mResolution == null) {
                mResolution = new StreamItem(getString(R.string.stream_both_normal), true, R.drawable.ic_choose_small_selector,
                        getString(R.string.stream_both_normal), 255);
            }

        } else {
            mResolution = new StreamItem(getString(R.string.res_vga), true, R.drawable.ic_choose_small_selector,
                    getString(R.string.res_vga), 0);
            mStreamList = new ArrayList<>();
            StreamItem st0 = new StreamItem(getString(R.string.res_fhd), true, R.drawable.ic_choose_small_selector,
                    getString(R.string.res_fhd), 3);
            mStreamList.add(st0);
            StreamItem st1 = new StreamItem(getString(R.string.res_hd), true, R.drawable.ic_choose_small_selector,
                    getString(R.string.res_hd), 2);
            mStreamList.add(st1);
            StreamItem st2 = new StreamItem(getString(R.string.res_vga), true, R.drawable.ic_choose_small_selector,
                    getString(R.string.res_vga), 1);
            mStreamList.add(st2);
        }
    }

    /**
     * Chooses the list mode from mSysOprBean as it stands when this runs, then builds the adapter
     * and popup. The click handler either sends the chosen stream id and saves it, or maps
     * positions 0, 1 and 2 to image settings.
     */
    private void initStreamPopView() {
        boolean isSupportLevel2 = false;
        if (null != mSysOprBean && mSysOprBean.getVidScale() == 0) {
            isSupportLevel2 = true;
        }
        initStreamList(isSupportLevel2);
        bStreamIdList = isSupportLevel2;

        mAdapterRes = new PopupAdapter(this, mStreamList);
        mAdapterRes.chooseItem(mResolution);
        mPopupWinRes = new XPopupWindow(this,
                mAdapterRes);
        mPopupWinRes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                crntSreamIdCtrl = mStreamList.get(position).getResolution();
                // Stream-id mode: the selected id is sent with cmdVideoCtrl and saved, so
                // initStreamList restores it next time.
                if (bStreamIdList) {
                    cmdVideoCtrl(crntSreamIdCtrl, 1);
                    mResolution = mAdapterRes.getItem(position);
                    mAdapterRes.chooseItem(mResolution);
                    SharedPreferencesUtil.saveIntData(LiveSingleAty.this, "key_livestream_get", crntSreamIdCtrl);
                } else {
                    mResolution = mAdapterRes.getItem(position);
                    mAdapterRes.chooseItem(mResolution);
                    // Resolution mode: position 2, the third entry, takes the low path (stream
                    // value 1, type 1 value 0, IMG_CTL_CON 32). Positions 0 and 1 send type 1
                    // value 2 with IMG_CTL_CON 160 or 120 respectively.
                    if (position > 1) {
                        oprIvRes.setText(getString(R.string.res_qvga));
                        cmdVideoCtrl(1, 0);
                        cmdImgParamSet(1, 0);
                        cmdImgParamSet(IMG_CTL_CON, 32);
                    } else {
                        LogUtils.log("高清---->");
                        cmdVideoCtrl(1, 1);
                        cmdImgParamSet(1, 2);
                        switch (position) {
                            case 0:
                                oprIvRes.setText(getString(R.string.res_fhd));
                                cmdImgParamSet(IMG_CTL_CON, 160);
                                break;
                            case 1:
                                oprIvRes.setText(getString(R.string.res_hd));
                                cmdImgParamSet(IMG_CTL_CON, 120);
                                break;
                        }
                    }
                }
                LogUtils.log("mResolution  " + mResolution.getName() + "---->" + mResolution.getResolution());
                // Dismissing 100 ms later lets the list redraw the new check mark before the popup
                // closes.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPopupWinRes.dismiss();
                    }

                }, 100);
            }
        });

        mPopupWinRes.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Synchronous image-parameter command, group 1 code 4, carrying the type and value pair.
     */
    private void cmdImgParamSet(int type, int value) {
        AV_ParamSetBean bean = new AV_ParamSetBean(type, value);
        IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 4, bean);
    }

    /**
     * Same shape as cmdImgParamSet but for audio, group 1 code 6. cmdAudOutputInit sends this code
     * with type 6 and value 230.
     */
    private void cmdAudParamSet(int type, int value) {
        AV_ParamSetBean bean = new AV_ParamSetBean(type, value);
        IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 6, bean);
    }

    /**
     * Re-marks mResolution before showing, because resetRes may have changed it since the last
     * time the popup was open. The popup is anchored below the title view.
     */
    private void popStreamCtrlWin() {
        if (mPopupWinRes == null) {
            return;
        }
        int[] leftTop = {0, 0};
        int[] rightBottom = {0, 0};
        int totalHeight = leftTop[1] - rightBottom[1];

        LogUtils.log("mResolution  " + mResolution.getName() + "---->" + mResolution.getResolution());
        mAdapterRes.chooseItem(mResolution);
        View targetView = findViewById(R.id.tv_title);
        if (targetView != null) {
            LogUtils.log("ok---->" + targetView.getBottom());
            mPopupWinRes.showAsDropDown(targetView, 0, totalHeight);
        } else {
            LogUtils.log("error---->");
        }
    }

    /**
     * Sizes the play window and controls for the current orientation. Landscape fills the screen,
     * or when asked with a known ratio uses the width and the ratio and then clamps to the screen
     * height. For example, on a 2400x1080 screen with ratio 16/9 the height 1350 is clamped to
     * 1080 and the width becomes 1920. Portrait uses full width at 3:4, so 1080 wide gives 810
     * high.
     */
    private void changeFrame(boolean requestedByChange) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int playerWidth = dm.widthPixels;
        int playerHeight = dm.heightPixels;
        if (playerWidth > playerHeight) {
            rlliveVid_W = playerWidth;
            rlliveVid_H = playerHeight;
            // Only ratio-triggered calls (requestedByChange) letterbox the picture. onResume and
            // onConfigurationChanged pass false and get the full-screen size.
            if (requestedByChange && playRatio > 0) {
                if (playerHeight != (playerWidth / playRatio)) {
                    rlliveVid_H = (int) (playerWidth / playRatio);
                }

                if (rlliveVid_H > playerHeight) {
                    rlliveVid_H = playerHeight;
                    rlliveVid_W = (int) (playRatio * playerHeight);
                }

            }
            IlnkUtils.systemUiOnOff(LiveSingleAty.this, false);
            LogUtils.log("change --------->" + "横屏=" + playRatio +
                    ",,W*H=" + playerWidth + "*" + playerHeight +
                    ",rlliveVid0_W*rlliveVid0_H=" + rlliveVid_W + "*" + rlliveVid_H);
            toolbar.setVisibility(View.GONE);
            changeLanPlayWin(rlliveVid_W, rlliveVid_H);
            changeLandOpr(playerWidth, playerHeight);
            changeLandPtz(playerWidth, playerHeight);
            llBottom.setVisibility(View.GONE);
        } else {
            rlliveVid_W = playerWidth;
            rlliveVid_H = playerWidth * 768 / 1024;//单视频比例
            IlnkUtils.systemUiOnOff(LiveSingleAty.this, true);
            toolbar.setVisibility(View.VISIBLE);
            changePortPlayWin(rlliveVid_W, rlliveVid_H);
            // The dock receives the height left after the video, 55 dp and 40 dp for the bars, and
            // a further 30 px.
            changePortOpr(playerWidth, playerHeight - rlliveVid_H - dp2px(55) - dp2px(40) - 30);
            if (isMonitor) {
                changePortPtz(playerWidth - 30, playerHeight - rlliveVid_H - dp2px(55));
                LogUtils.log("change --------->" + "竖屏" +
                        ",W*H=" + playerWidth + "*" + playerHeight +
                        ",rlliveVid0_W*rlliveVid0_H=" + rlliveVid_W + "*" + rlliveVid_H);
            }
            String devId = mDevice.getDevId().toUpperCase();
            // The pan/tilt pad is shown in portrait only for device types 5 and 65 or for ids with
            // one of these prefixes. The id is upper-cased first, so the match ignores case.
            if (dType == 5 || dType == 65
                    || devId.startsWith("FTZ")
                    || devId.startsWith("LNZ")
                    || devId.startsWith("PTZ")
                    || devId.startsWith("PIZ")
                    || devId.startsWith("TPT")) {
                llDockPtzDir.setVisibility(View.VISIBLE);
            } else {
                llDockPtzDir.setVisibility(View.GONE);
            }
            ivFullMask.setVisibility(View.GONE);
        }
        LogUtils.log("change --------->" + playRatio +
                ",W*H=" + playerWidth + "*" + playerHeight +
                ",rlliveVid_W*rlliveVid_H=" + rlliveVid_W + "*" + rlliveVid_H);

        // The relayout may bring other views on top, so the speaker and zoom icons are raised
        // again.
        ivSSpk.bringToFront();
        ivSZoom.bringToFront();
    }

    @BindView(R.id.liveptz_ll_ptzdir)
    View llDockPtzDir;

    /**
     * The square pad side is min(w/5, h/4) and the pad is three times that. For example, w=1050
     * and h=800 give min(210, 200) = 200, so a 600x600 pad. The button row below gets full width
     * and the same step height.
     */
    private void changePortPtz(int w, int h) {
        int margin = 15;
        int trySize = w / 5;
        trySize = (trySize > (h / 4)) ? (h / 4) : trySize;

        RelativeLayout.LayoutParams rlpPtzDir = new RelativeLayout.LayoutParams(3 * trySize, 3 * trySize);
        rlpPtzDir.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlpPtzDir.addRule(RelativeLayout.BELOW, R.id.dock_ll_opr_b);
        rlpPtzDir.setMargins(0, 0, margin, 0); //右侧空间隔离
        llDockPtzDir.setLayoutParams(rlpPtzDir);

        RelativeLayout.LayoutParams rlpOprC = new RelativeLayout.LayoutParams(w, trySize);
        rlpOprC.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlpOprC.addRule(RelativeLayout.BELOW, R.id.liveptz_ll_ptzdir);
        rlpOprC.setMargins(0, 10, 0, 0); //上侧空间隔离
        llOprC.setLayoutParams(rlpOprC);

        ivSSpk.setVisibility(View.GONE); //播放屏幕右中控制
    }

    /**
     * Landscape pad is four steps square, each step 50 dp but no more than a quarter of the
     * height, placed at the right edge and vertically centred.
     */
    private void changeLandPtz(int w, int h) {
        int trySize = dp2px(50);
        trySize = (trySize > (h / 4)) ? (h / 4) : trySize;
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(4 * trySize, 4 * trySize);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.setMargins(0, 0, 15, 0); //右侧空间隔离
        llDockPtzDir.setLayoutParams(rlp);
    }

    /**
     * Portrait puts the zoom icon top-right and the speaker icon bottom-right. Clearing the zoom
     * selection shows its enlarge state.
     */
    private void changePortPlayWin(int w, int h) {
        RelativeLayout.LayoutParams rlpPlayWin = new RelativeLayout.LayoutParams(w, h);
        rlPlayWin.setLayoutParams(rlpPlayWin);
        RelativeLayout.LayoutParams rlpZoom = new RelativeLayout.LayoutParams(dp2px(32), dp2px(32));//放大,缩小按键
        rlpZoom.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlpZoom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlpZoom.setMargins(dp2px(10), dp2px(10), dp2px(10), dp2px(10));
        ivSZoom.setLayoutParams(rlpZoom);

        RelativeLayout.LayoutParams rlpSpk = new RelativeLayout.LayoutParams(dp2px(32), dp2px(32));//播放窗口控制icon
        rlpSpk.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlpSpk.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlpSpk.setMargins(dp2px(10), dp2px(10), dp2px(10), dp2px(10));
        ivSSpk.setLayoutParams(rlpSpk);
        tvLocalOsd.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
        ivSZoom.setSelected(false);
    }

    /**
     * Landscape centres the window, moves the zoom icon to the top-left with a doubled left margin
     * and the speaker icon to the top-right, and selects the zoom icon to show its shrink state.
     */
    private void changeLanPlayWin(int w, int h) {
        RelativeLayout.LayoutParams rlpPlayWin = new RelativeLayout.LayoutParams(w, h);
        rlpPlayWin.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlPlayWin.setLayoutParams(rlpPlayWin);

        RelativeLayout.LayoutParams rlpZoom = new RelativeLayout.LayoutParams(dp2px(32), dp2px(32));//放大,缩小按键
        rlpZoom.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlpZoom.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlpZoom.setMargins(dp2px(10) * 2, dp2px(10), dp2px(10), dp2px(10));
        ivSZoom.setLayoutParams(rlpZoom);

        RelativeLayout.LayoutParams rlpSpk = new RelativeLayout.LayoutParams(dp2px(32), dp2px(32));//播放窗口控制icon
        rlpSpk.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlpSpk.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlpSpk.setMargins(dp2px(10), dp2px(10), dp2px(10), dp2px(10));
        ivSSpk.setLayoutParams(rlpSpk);
        tvLocalOsd.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        ivSZoom.setSelected(true);
    }

    /**
     * Cell width is a quarter of the dock width when subVer is 0xf or 0x5 and a fifth otherwise.
     * All six option cells get that width and a height of 55 dp.
     */
    private void changePortOpr(int w, int h) {
        int iconWidth = (w / 4);
        int Icon75HeightMini = w / 6 / 3;
        if (subVer == 0xf || subVer == 0x5) {//能力位表征
            iconWidth = w / 4;
        } else {
            iconWidth = w / 5;
        }
        RelativeLayout.LayoutParams rlpDock = new RelativeLayout.LayoutParams(w, dp2px(56));
        rlpDock.addRule(RelativeLayout.BELOW, R.id.livesinglemj_rl_playwin);
        rlpDock.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llDockOprB.setLayoutParams(rlpDock);
        oprFlRh.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, dp2px(55)));
        oprFlRv.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, dp2px(55)));
        oprFlRes.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, dp2px(55)));
        oprFlOsd.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, dp2px(55)));
        oprFlLedIrcut.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, dp2px(55)));
        oprFlLedStatus.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, dp2px(55)));
        RelativeLayout.LayoutParams rlpOprC = new RelativeLayout.LayoutParams(w / 2 * 2, w / 2 * 2);
        rlpOprC.addRule(RelativeLayout.BELOW, R.id.dock_ll_opr_b);
        rlpOprC.addRule(RelativeLayout.ABOVE, R.id.adlayout);
        rlpOprC.addRule(RelativeLayout.CENTER_HORIZONTAL);

        llDockOprBtm.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Landscape turns the bottom dock into a vertical column of square 50 dp cells on the left,
     * sized for five icons.
     */
    private void changeLandOpr(int w, int h) {
        int iconSize = dp2px(50);
        int margin = dp2px(10);
        RelativeLayout.LayoutParams rlpOprC = new RelativeLayout.LayoutParams(iconSize, iconSize * 4);
        rlpOprC.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlpOprC.addRule(RelativeLayout.CENTER_VERTICAL);
        rlpOprC.setMargins(margin, margin, margin, margin); //右侧空间隔离

        RelativeLayout.LayoutParams rlpDock = new RelativeLayout.LayoutParams(iconSize, iconSize * 5);
        rlpDock.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlpDock.setMargins(margin, iconSize, margin, margin); //左侧空间隔离
        llDockOprB.setLayoutParams(rlpDock); //播放窗口待机控制功能
        llDockOprBtm.setOrientation(LinearLayout.VERTICAL);
        oprFlRh.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        oprFlRv.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        oprFlRes.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        oprFlOsd.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        oprFlLedIrcut.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        oprFlLedStatus.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
    }


    /**
     * The option buttons route through the base click handling to onClickView.
     */
    private void initOprView() {
        oprIvLedIrcut.setOnClickListener(this);
        oprIvLedStatus.setOnClickListener(this);
        oprIvRes.setOnClickListener(this);
        oprIvRh.setOnClickListener(this);
        oprIvRv.setOnClickListener(this);
        oprIvOsd.setOnClickListener(this);
    }

    /**
     * Both video surfaces forward raw touches to the shared gesture detector. They are made
     * clickable and long-clickable so they receive the full event stream. The MJPEG view reports
     * its own frame ratio through onRatioChange, because MJPEG frames reach onVidData without a
     * size.
     */
    private void initViewListener() {
        initOprView();
        initPtzView();
        flSetting.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        flBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivSZoom.setOnClickListener(this);
        ivSSpk.setOnClickListener(this);
        ivAnswer.setOnClickListener(this);
        ivHangup.setOnClickListener(this);


        mGestureDetector = new GestureDetector(this, new MySimpleGesture());
        glSvLive.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        glSvLive.setFocusable(true);
        glSvLive.setClickable(true);
        glSvLive.setLongClickable(true);

        mjpgviewLive.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        mjpgviewLive.setFocusable(true);
        mjpgviewLive.setClickable(true);
        mjpgviewLive.setLongClickable(true);
        mjpgviewLive.setDisplayMode(8);
        mjpgviewLive.setIcallBack(new MjpegView.ICallBack() {
            @Override
            public void onRatioChange(float playRatio) {
                updatePlayRatio(playRatio);
            }

        });
        tvStatusTips.setOnClickListener(this);

        initRotate();
    }

    /**
     * Check, cruise and home use clicks. The four arrows use onTouch so the camera moves while an
     * arrow is held and stops on release.
     */
    private void initPtzView() {
        ivPtzChk.setOnClickListener(this);
        ivPtzCrsH.setOnClickListener(this);
        ivPtzCrsV.setOnClickListener(this);

        ivPtzDirOrg.setOnClickListener(this);

        ilPtzDirLeft.setOnClickListener(this);

        ivPtzDirDown.setOnTouchListener(this);
        ivPtzDirUp.setOnTouchListener(this);
        ivPtzDirRight.setOnTouchListener(this);
        ivPtzDirLeft.setOnTouchListener(this);


        oprCIvCap.setOnClickListener(this);
        oprCIvRec.setOnClickListener(this);
        oprCIvMic.setOnClickListener(this);
        oprCIvSpk.setOnClickListener(this);
    }

    /**
     * Sets the flip buttons from rotateValue, the inverse of updateRotate: 1 selects only
     * vertical, 2 only horizontal and 3 both. It then passes the value to the MJPEG view.
     */
    protected void initRotate() {
        if (debugme) {
            LogUtils.log(" initRotate--------------> status: " + rotateValue);
        }
        if (rotateValue != 0) {
            switch (rotateValue) {
                case 1: //v
                    oprIvRh.setSelected(false);
                    oprIvRv.setSelected(true);
                    break;
                case 2: //h
                    oprIvRh.setSelected(true);
                    oprIvRv.setSelected(false);
                    break;
                case 3: //hv
                    oprIvRh.setSelected(true);
                    oprIvRv.setSelected(true);
                    break;
                default:
                    break;
            }
        } else {
            oprIvRh.setSelected(false);
            oprIvRv.setSelected(false);
        }
        mjpgviewLive.setRotate(rotateValue);
    }

    /**
     * May be called off the main thread, from the MJPEG view or from onVidData, so the relayout is
     * posted to the UI thread with letterboxing enabled.
     */
    private void updatePlayRatio(float ratio) {//比例改变
        LogUtils.log("change --------->" + "playRatio=" + playRatio +
                ",ratio=" + ratio +
                ",rlliveVid_W*rlliveVid_H=" + rlliveVid_W + "*" + rlliveVid_H);
        playRatio = ratio;//获取实时比例
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeFrame(true);
            }
        });
    }

    /**
     * Called by the monitor thread after more than 15 s without frames. Resetting recvDataTime
     * stops the restart from firing again on the next second, and bSlowTrans makes the next
     * authentication ask for low-bandwidth video.
     */
    protected void onNeedReStart() {
        LogUtils.log("onNeedReStart ----DevReboot");
        MyApp.gFriendsMgr.thSessionReStartEx(0, true, mDevice);
        recvDataTime = SystemClock.elapsedRealtime();
        bSlowTrans = true;
    }

    /**
     * Refreshes device status and shows the record-stopped note in the bottom bar.
     */
    protected void onPeerRecStop() {
        getDevStatus(true);
        updateBottomStatus(0, getString(R.string.sd_status_record_stop));
    }

    /**
     * Called by the monitor thread each second while no frame has arrived for over 3 s. It shows
     * the spinner, forces the first-frame setup again, and asks for settings based on the address:
     * a private IP gets type 1 value 2 with IMG_CTL_CON 160, anything else gets 0 with 32. The
     * stream value is 1 for "FTY" ids and 238 otherwise.
     */
    protected void onVideoLost() {
        loadProgrossShow(true);
        bFirstShow = true;
        String ip = mDevice.getIpAddr();

        if (ip != null && IlnkUtils.isIpPrivate(ip)) {//局域网地址使用高清参数
            cmdImgParamSet(1, 2);
            cmdImgParamSet(IMG_CTL_CON, 160);
        } else {
            cmdImgParamSet(1, 0);
            cmdImgParamSet(IMG_CTL_CON, 32);
        }
        if (mDevice.getDevId().startsWith("FTY")) {
            cmdVideoCtrl(1, 0);
        } else {
            cmdVideoCtrl(238, 0);
        }
    }

    /**
     * Without audio permission this does nothing, not even update bSpkOn. Otherwise it records the
     * state and sends group 1 code 2 asynchronously with 1 for on and 0 for off.
     */
    protected void ctrlSpeak(boolean on) {
        if (bAudPermission) {
            IntegerBean bean = new IntegerBean();
            bSpkOn = on;
            if (on) {
                bean.setValue(1);
            } else {
                bean.setValue(0);
            }
            IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 2, bean);
        }
    }

    /**
     * Same pattern as ctrlSpeak for the microphone, using code 3.
     */
    protected void ctrlMic(boolean on) {
        if (bAudPermission) {
            IntegerBean bean = new IntegerBean();
            bMicOn = on;
            if (on) {
                bean.setValue(1);
            } else {
                bean.setValue(0);
            }
            IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 3, bean);
        }
    }

    private void audioAllOnOff(boolean on) {
        if (on) {
            ctrlSpeak(true);
            ctrlMic(true);
        } else {
            ctrlSpeak(false);
            ctrlMic(false);
        }
    }

    /**
     * Tears down in the reverse order of onResume: ring, decoder, MJPEG playback, both timer
     * threads and the start thread, then asks the device to stop video, releases the shutter
     * player and turns audio capacity off.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopRingAndVibrator();
        stopHwDec();
        mjpgviewLive.stopPlay();
        stopConnectTimeThread();
        stopVideoMonitorThread();
        cancelStartStreamThread();
        cmdVideoCtrl(0, 1);

        stopCameraSoundPlayer();
        cmdAudioCapacityOnoff(false);

        cmdRecSch(true);
        SystemValue.callingSet(false);
        if (mVibrator != null) {
            LogUtils.log("---------------->15");
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    private void cmdAudOutputInit() {
        AV_ParamSetBean bean = new AV_ParamSetBean(6, 230);
        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 6, bean);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aty_live_single;
    }

    /**
     * Packs the schedule as custom command 20587 and sends it as raw bytes. A failed pack is
     * logged and nothing is sent.
     */
    private void cmdSchExtSet(ScheduleExtBean schExt) {
        byte[] custCmdData = null;
        custCmdData = CmdPack.PackCustCmd(20587, schExt);
        if (custCmdData == null) {
            LogUtils.log("error-->custCmdData packed is null!");
            return;
        }
        if (mDevice != null) {
            IlnkApiMgr.CustCmdSend(mDevice.getDevId(), mDevice.getSit(), custCmdData);
        }
    }

    /**
     * Only monitor mode queries parameters, starts the stream and watchdog threads and enables
     * audio. ctrlSpeak(false) runs after cmdAudioCapacityOnoff so that bAudPermission is fresh.
     * bFirstShow is reset so the first frame rebuilds the display.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("################ onResume ");
        if (isMonitor) {
            cmdRecSch(false);
            paramGet();
            executeStartStreamThread();
            startVideoMonitorThread();
            cmdAudioCapacityOnoff(true);
            ctrlSpeak(false);
            bMjpg = false;
            bFirstShow = true;
            loadProgrossShow(true);
        }
        SystemValue.callingSet(true);
        changeFrame(false);
        LogUtils.log("time=" + System.currentTimeMillis() + ",SystemValue.isCallRunning=" + SystemValue.callingGet());
    }

    /**
     * Status query, group 0 code 17, skipped while offline. The reply arrives later through the
     * callback object.
     */
    private void cmdDevStatus() {
        if (isOnline) {
            IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 17, null);
        }
    }

    private void cmdDevVidParamGet() {
        if (isOnline) {
            IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 5, null);
        }
    }

    private void cmdDevAudParamGet() {
        if (isOnline) {
            IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 7, null);
        }
    }

    private void cmdDevOprParamGet() {
        if (isOnline) {
            IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 1, null);
        }
    }

    /**
     * Sends every startup query in sequence without waiting for replies. Each answer is handled
     * independently in its callback.
     */
    private void paramGet() {
        cmdDevStatus();

        cmdDevVidParamGet();

        cmdDevAudParamGet();

        cmdDevOprParamGet();

        cmdDevIndicatorGet();
        cmdPtzPreChk();
    }

    /**
     * Every click goes to all four handlers. Each one switches on the view id and ignores ids it
     * does not own.
     */
    @Override
    protected void onClickView(View v) {
        Bundle data = new Bundle();
        data.putParcelable("key_dev_info", mDevice);
        data.putBoolean("key_dev_online", isOnline);
        onDockOprClick(v);
        onDockPtzClick(v);
        onDockCallClick(v);
        onPlayWinViewClick(v);

    }

    /**
     * Explains the missing audio permission. "Enable" opens the app's system settings page and
     * "Cancel" just closes the dialog.
     */
    private void permissionAudMicDiag() {
        bDiagShow = true;
        String tips = getString(R.string.tips_audio_permission);
        LogUtils.log("dialog-->bChkAudTime=" + 0);
        AlertDialog.Builder bd = new AlertDialog.Builder(getActivity());
        bd.setTitle(getString(R.string.str_tips));
        bd.setMessage(tips);


        bd.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bDiagShow = false;
            }

        });

        bd.setNeutralButton(getString(R.string.str_enable), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toSetPermission();
                bDiagShow = false;
            }
        });

        bd.create().show();
    }

    /**
     * Opens the app's details screen in system settings, identified by package name, where the
     * user can grant the microphone permission.
     */
    private void toSetPermission() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Both speaker buttons share one toggle. The zoom icon switches orientation the same way a
     * double tap does.
     */
    private void onPlayWinViewClick(View v) {
        switch (v.getId()) {
            case R.id.dockoprc_iv_spk:
            case R.id.livesinglemj_iv_spk:
                if (bAudPermission) {
                    toggleSpk();
                } else {
                    permissionAudMicDiag();
                }
                break;
            case R.id.fl_back:
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.fl_set:
            case R.id.iv_set:
                toSettingAty();
                break;
            case R.id.livesinglemj_iv_szoom: //横竖屏切换
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }
    }

    private void onDockCallClick(View v) {
        switch (v.getId()) {
            case R.id.iv_port_bell_answer:
                LogUtils.log("---->call_accept: " + mDevice.getDevId());
                callAccept();
                break;
            case R.id.iv_port_bell_hangup:
                LogUtils.log("---->call_reject: " + mDevice.getDevId());
                callReject();
                break;
            default:
                break;
        }
    }

    /**
     * Check sends (0, 11, 10) and home sends (0, 10, 10), and both clear the cruise buttons. The
     * two cruise buttons exclude each other. Selecting one sends param 5 or 4 with value 0xa, and
     * deselecting sends 12, the same stop code the arrows use.
     */
    private void onDockPtzClick(View v) {
        switch (v.getId()) {
            case R.id.live_ptz_chk:
                ivPtzCrsH.setSelected(false);
                ivPtzCrsV.setSelected(false);
                cmdPtzSet(0, 11, 10);
                break;
            case R.id.live_ptz_org:
                ivPtzCrsH.setSelected(false);
                ivPtzCrsV.setSelected(false);
                cmdPtzSet(0, 10, 10);
                break;
            case R.id.live_ptz_runh:
                ivPtzCrsV.setSelected(false);
                ivPtzCrsH.setSelected(!ivPtzCrsH.isSelected());
                if (ivPtzCrsH.isSelected()) {
                    cmdPtzSet(0, 5, 0xa);
                } else {
                    cmdPtzSet(0, 12, 0);
                }
                break;
            case R.id.live_ptz_runv:
                ivPtzCrsH.setSelected(false);
                ivPtzCrsV.setSelected(!ivPtzCrsV.isSelected());
                if (ivPtzCrsV.isSelected()) {
                    cmdPtzSet(0, 4, 0xa);
                } else {
                    cmdPtzSet(0, 12, 0);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Silently returns while offline or without a device. Otherwise it packs type, param and value
     * into a PtzCtrlBean as custom command 20553. A failed pack is logged and nothing is sent.
     */
    private void cmdPtzSet(int type, int param, int value) {
        LogUtils.log("type=" + type + ",param=" + param + ",value=" + value);
        byte[] custCmdData = null;
        if (!isOnline || mDevice == null) {
            return;
        }
        PtzCtrlBean bean = new PtzCtrlBean();
        bean.setType(type);
        bean.setParam(param);
        bean.setValue(value);
        custCmdData = CmdPack.PackCustCmd(20553, bean);
        if (custCmdData == null) {
            LogUtils.log("error-->custCmdData packed is null!");
            return;
        }
        IlnkApiMgr.CustCmdSend(mDevice.getDevId(), mDevice.getSit(), custCmdData);
    }

    private void cmdPtzPreRec() {
        cmdPtzSet(1, 2, 0);
    }

    /**
     * Type 1, param 3 query. Its reply comes back as pass-through 20809 and is stored in
     * mPtzPreAll.
     */
    private void cmdPtzPreChk() {
        cmdPtzSet(1, 3, 0);
    }

    /**
     * The OSD button toggles the local text overlay. When subVer is a multiple of 5 (0, 5, 10, 15,
     * so 0x5 and 0xf included) it also sends the fill-light command. Otherwise it sends the
     * indicator command with the new state.
     */
    private void onDockOprClick(View v) {
        switch (v.getId()) {
            case R.id.dockoprc_iv_cap:
                onClickIvTakePhoto();
                break;
            case R.id.dockoprc_iv_rec:
                onClickIvTakeVideo();
                break;
            case R.id.dockopr_iv_irled:
                onClickIvIrCut();
                break;
            case R.id.dockoprc_iv_mic:
                if (bAudPermission) {
                    toggleMic();
                } else {
                    permissionAudMicDiag();
                }
                break;
            case R.id.dockopr_iv_osd:
                if (oprIvOsd.isSelected()) {
                    oprIvOsd.setSelected(false);
                    tvLocalOsd.setText("");
                } else {
                    oprIvOsd.setSelected(true);
                }
                if (subVer % 5 == 0) {
                    ctrlLightFill(false);
                } else {
                    LogUtils.log("oprIvOsd.isSelected()=" + oprIvOsd.isSelected());
                    cmdDevIndicatorSet(oprIvOsd.isSelected());
                }
                break;
            case R.id.dockopr_iv_statusled:
                oprIvLedStatus.setSelected(!oprIvLedStatus.isSelected());
                cmdDevIndicatorSet(oprIvLedStatus.isSelected());
                break;
            case R.id.dockopr_iv_res:
                popStreamCtrlWin();
                break;
            case R.id.dockopr_iv_rh:
                oprIvRh.setSelected(!oprIvRh.isSelected());
                updateRotate();
                break;
            case R.id.dockopr_iv_rv:
                oprIvRv.setSelected(!oprIvRv.isSelected());
                updateRotate();
                break;
        }
    }

    /**
     * First resends image settings by device mode (mode 1 gets type 1 value 0 with IMG_CTL_CON 32,
     * other modes get 2 with 120), then flips the button and sends the IR command.
     */
    private void onClickIvIrCut() {
        if (mDevice.isOnline()) {
            LogUtils.log(mDevice.toString());
            if (mDevice.getMode() == 1) {
                cmdImgParamSet(1, 0);
                cmdImgParamSet(IMG_CTL_CON, 32);
            } else {
                cmdImgParamSet(1, 2);
                cmdImgParamSet(IMG_CTL_CON, 120);
            }
            if (!oprIvLedIrcut.isSelected()) {
                ctrlIrLedByHand(true);
                oprIvLedIrcut.setSelected(true);
            } else {
                ctrlIrLedByHand(false);
                oprIvLedIrcut.setSelected(false);
            }
        }
    }

    private void onClickIvTakeVideo() {
        if (mDevice.isOnline()) {
            takeVideo();
        } else {
            getContextDelegate().showToast(getString(R.string.pppp_status_disconnect));
        }
    }

    private void onClickIvTakePhoto() {
        if (mDevice.isOnline()) {
            takePhoto();
        } else {
            getContextDelegate().showToast(getString(R.string.pppp_status_disconnect));
        }
    }

    /**
     * Three mode entries with ids 0, 1 and 2 for config, normal and low power.
     */
    private void initSysModeLst() {
        modeList.clear();
        modeList.add(new EdwinItem(getString(R.string.str_mode_config), 0));
        modeList.add(new EdwinItem(getString(R.string.str_mode_normal), 1));
        modeList.add(new EdwinItem(getString(R.string.str_mode_lowpower), 2));
    }

    /**
     * Sends custom command 20591 through CmdSend with 1 or 0, only while online. The device's
     * state comes back later as pass-through 20846.
     */
    private void cmdDevIndicatorSet(boolean isSelected) {
        IntegerBean integerBean = null;
        if (mDevice.isOnline()) {
            integerBean = new IntegerBean();
            if (isSelected) {
                integerBean.setValue(1);
            } else {
                integerBean.setValue(0);
            }
            CmdSend.Excute(mDevice.getDevId(), mDevice.getSit(), 20591, integerBean);
        }
    }

    /**
     * Uses the play-window speaker icon as the source of truth and mirrors the new state to the
     * dock speaker button.
     */
    private void toggleSpk() {
        if (mDevice.isOnline()) {
            LogUtils.log("bSpkOn====" + bSpkOn);
            if (ivSSpk.isSelected()) {
                ctrlSpeak(false);
                oprCIvSpk.setSelected(false);
                ivSSpk.setSelected(false);
            } else {
                ctrlSpeak(true);
                oprCIvSpk.setSelected(true);
                ivSSpk.setSelected(true);
            }
        } else {
            getContextDelegate().showToast(getString(R.string.pppp_status_disconnect));
        }
    }

    /**
     * Turning the microphone on also turns the speaker off and clears the play-window speaker
     * icon. Turning it off leaves the speaker as it is.
     */
    private void toggleMic() {
        if (mDevice.isOnline()) {
            if (oprCIvMic.isSelected()) {
                ctrlMic(false);
                oprCIvMic.setSelected(false);
            } else {
                ctrlMic(true);
                ctrlSpeak(false);
                oprCIvMic.setSelected(true);
                ivSSpk.setSelected(false);
            }
            LogUtils.log("bMicOn====" + bMicOn);
        } else {
            getContextDelegate().showToast(getString(R.string.pppp_status_disconnect));
        }
    }

    /**
     * The long-click listener is attached in a posted Runnable so it runs after the menu has been
     * turned into views. If the item view still cannot be found, no listener is set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View itemView = findViewById(R.id.item_setting);
                if (itemView != null) {
                    itemView.setOnLongClickListener(mMenuItemLongClickListener);
                }
            }
        });
        return true;
    }

    /**
     * Quick repeated taps are filtered by ClickUtil so the settings screen opens once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_setting) {
            if (ClickUtil.isFastClick(getActivity(), toolbar)) {
                return super.onOptionsItemSelected(item);
            }
            toSettingAty();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.item_setting).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Passes the device and its current online state to the settings entry screen.
     */
    private void toSettingAty() {
        if (mDevice != null) {
            Bundle data = new Bundle();
            data.putParcelable("key_dev_info", mDevice);
            data.putBoolean("key_dev_online", mDevice.isOnline());
            getContextDelegate().gotoActivity(DevSettingEntryAty.class, data);
        }
    }

    /**
     * Opens the media screen for this single device. The flag chooses whether it opens on the
     * playback side.
     */
    private void toRecordAty(boolean openPlayBack) {
        Bundle data = new Bundle();
        ArrayList<IlnkDevice> devList = new ArrayList<>();
        devList.add(mDevice);
        data.putParcelableArrayList("key_dev_list", devList);
        data.putBoolean("key_playback_side", openPlayBack);
        getContextDelegate().gotoActivity(MultiDevsDataAty.class, data);
    }

    /**
     * Indicator query as custom command 20590. The reply is pass-through 20846.
     */
    private void cmdDevIndicatorGet() {
        if (mDevice.isOnline()) {
            CmdSend.Excute(mDevice.getDevId(), mDevice.getSit(), 20590, null);
        }
    }

    /**
     * Requests the device's record list as custom command 20581. The reply is pass-through 20837,
     * parsed by getAck_SdRecFileList.
     */
    private void cmdPeerLapsedRecListGet() {
        byte[] custCmdData = null;
        custCmdData = CmdPack.PackCustCmd(20581, null);
        if (custCmdData == null) {
            LogUtils.log("error-->custCmdData packed is null!");
            return;
        }
        IlnkApiMgr.CustCmdSend(mDevice.getDevId(), mDevice.getSit(), custCmdData);
    }

    /**
     * Reads the device function bitmap on the UI thread, since callers run on callback threads.
     * Bit 0x02 selects the IR button. The OSD button ends with the value of bit 0x04, because that
     * check runs after the 0x01 check.
     */
    private void updateUI_ImgParam() {
        if (null != mImgParamGet) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    byte supportSet = mDevice.getFuncBmp();

                    int support = supportSet & 0x01;
                    int support2 = supportSet & 0x02;
                    int support3 = supportSet & 0x04;
                    int support4 = supportSet & 0x08;
                    int support5 = supportSet & 0x10;
                    int support6 = supportSet & 0x20;
                    int support7 = supportSet & 0x40;
                    LogUtils.log("fun=" + supportSet + ":" + support + "," + support2 + "," + support3 + "," + support4 + "," + support5 + "," + support6 + "," + support7);
                    if ((support) > 0) {
                        oprIvOsd.setSelected(true);
                    } else {
                        oprIvOsd.setSelected(false);
                    }
                    if ((support2) > 0) {
                        oprIvLedIrcut.setSelected(true);
                    } else {
                        oprIvLedIrcut.setSelected(false);
                    }
                    if ((support3) > 0) {
                        oprIvOsd.setSelected(true);
                    } else {
                        oprIvOsd.setSelected(false);
                    }
                }
            });
        }
    }

    /**
     * Synchronous group 1 code 16 without a payload.
     */
    private void ctrlIrLedByHand(boolean ledOn) {
        IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 16, null);
    }

    /**
     * Synchronous group 1 code 18 without a payload.
     */
    private void ctrlLightFill(boolean ledOn) {
        IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 18, null);
    }

    private void takePhoto() {
        LogUtils.log("capture on 0");
        capLocal();
    }

    /**
     * Asks the device to take the photo itself, group 1 code 8. Success is reported later as
     * notify category 1, type 4.
     */
    private void capPeer() {
        LogUtils.log("capture on peer----");
        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 8, null);
    }

    /**
     * Needs external storage. It does not grab a frame here. It sets bPhotoTake so the next drawn
     * frame becomes the photo, and plays the shutter sound right away.
     */
    private void capLocal() {
        if (IlnkUtils.existSdcard()) {
            if (debugme) {
                LogUtils.log("merge picture capture locally-----");
            }
            bPhotoTake = true;
            playCameraSound(R.raw.beep_cap);
        } else {
            getContextDelegate().showToast(R.string.sd_not_exist_photo);
        }
    }


    /**
     * cmdRecLocal reads bVideoTake before it is flipped here, so a false value sends a start and
     * the flag becomes true, and the next press sends a stop. Without audio permission the flag
     * stays unchanged.
     */
    private void takeVideo() {
        LogUtils.log("recording ctrl -----> 0");
        cmdRecLocal();

        llInf.setVisibility(View.VISIBLE);
        if (bAudPermission) {
            bVideoTake = !bVideoTake;
        }
    }

    /**
     * Asks the device to start recording (value 1) only when neither the device nor the app is
     * already recording. Every other case sends 0. The command is group 2 code 3.
     */
    private void cmdRecPeer() {
        LogUtils.log("recording peer-----");
        IntegerBean integerBean = new IntegerBean();
        int recStart = 0;
        if (mRmtRec) {
            recStart = 0;
        } else if (bVideoTake) {
            recStart = 0;
        } else if (!bVideoTake && !mRmtRec) {
            recStart = 1;
        } else {
            recStart = 0;
        }
        integerBean.setValue(recStart);
        LogUtils.log("peerRecording-->" + mRmtRec + ",value=" + integerBean.getValue());
        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 2, 3, integerBean);
    }

    /**
     * Each start or stop also toggles the speaker. The file goes to <app
     * files>/<libWkFolder>/<device id without dashes>/video/0_<seconds>_0_1_0.avi, and the folder
     * is created when missing. MJPEG streams use code 17 and other streams code 11. The bean is
     * built with 1 and switched to 0 when a recording is already on.
     */
    private void cmdRecLocal() {
        LogUtils.log("recording local-----");
        if (bAudPermission) {
            toggleSpk();
            String path = IlnkUtils.getIlnkFile(getApplicationContext()) +
                    "/" + MyApp.libWkFolder + "/" + mDevice.getDevId().replace("-", "")
                    + "/video";
            String savefile = "0_" + System.currentTimeMillis() / 1000 + "_0_1_0.avi";
            File fileCheck = new File(path);
            if (!fileCheck.exists()) {
                fileCheck.mkdirs();
            }
            LogUtils.log("recordoing ---" + path + "/" + savefile);
            LocalRecBean localRecBean = new LocalRecBean(1, path + "/" + savefile);
            if (bVideoTake) {
                localRecBean.setOnOff(0);
            }
            if (bMjpg) {
                IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 17, localRecBean);
            } else {
                IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 11, localRecBean);
            }
        } else {
            permissionAudMicDiag();
        }
    }


    private MediaPlayer mPlayer;

    private void stopCameraSoundPlayer() {
        if (null != mPlayer) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Stops any clip still playing, so only one effect sound plays at a time. A null create result
     * is skipped.
     */
    private void playCameraSound(int sid) {
        stopCameraSoundPlayer();
        mPlayer = MediaPlayer.create(this, sid);
        if (mPlayer != null) {
            mPlayer.setLooping(false);
            mPlayer.start();
        }
    }

    /**
     * Formats a byte count in decimal megabytes. For example, 2,345,678 gives 2 whole and 345
     * thousandths, so "2.345MB". A nonzero type adds the downloading prefix. A length of 0 is
     * replaced by the finished text.
     */
    private String getStrOfData(int type, int len) {
        String text = "";
        int intValue = len / 1000000;
        int decimalValue = (len - intValue * 1000000) / 1000;
        String str = String.valueOf(intValue) + "." + String.format(Locale.US, "%03d", decimalValue) + "MB";
        if (type == 0) {
            text = str;
        } else {
            text = getString(R.string.tips_downloading) + str;
        }
        if (len == 0) {
            text = getString(R.string.file_download_finish);
        }
        return text;
    }

    /**
     * Takes the second "_" field of the name as seconds, subtracts 28800 and multiplies by 1000
     * for milliseconds. For example, "0_100000_x" gives 71,200,000 ms. A malformed name is caught
     * and returns "".
     */
    private String getTime(String filename) {
        String res = "";
        try {
            String[] infLst = filename.split("_");
            long t = StringUtils.toLong(infLst[1].trim());
            t -= 28800;
            t *= 1000;
            String time = DateUtil.getTimeStr(t);
            res = "[" + time + "]";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * The event kind i tells what networkEvent holds. Progress totals (kind 9) are read and then
     * dropped with an early return. Every other kind ends with its text shown in the bottom bar.
     */
    @Override
    protected void onP2PFileTrans(Object networkEvent, int i) {
        String infTmp = "";
        switch (i) {
            case 1:
                FileTransferBean fileTransferBean = (FileTransferBean) networkEvent;
                infTmp = getString(R.string.down_start) + fileTransferBean.getFilename() + ",size=" + fileTransferBean.getOffset();
                break;
            case 2:
                FileTransferBean fileTransferBean2 = (FileTransferBean) networkEvent;
                infTmp = getTime(fileTransferBean2.getFilename());
                infTmp += getStrOfData(1, fileTransferBean2.getOffset());
                break;
            case 3: //upload
                FileTransferBean fileTransferBean1 = (FileTransferBean) networkEvent;
                infTmp = "upload start:" + fileTransferBean1.getFilename() + "/" + fileTransferBean1.getOffset();
                break;
            case 4: //upload
                FileTransferBean fileTransferBean3 = (FileTransferBean) networkEvent;
                infTmp = "uploading:" + fileTransferBean3.getFilename() + "/" + fileTransferBean3.getOffset();
                break;
            case 5:
                ArrayList<FileTransWithDstBean> fileTransWaitList = (ArrayList<FileTransWithDstBean>) networkEvent;
                infTmp = getString(R.string.file_download_wait) + fileTransWaitList.size() + ":\n";
                for (FileTransWithDstBean fileTransWithDstBean : fileTransWaitList) {
                    infTmp += fileTransWithDstBean.getSrcName() + "\n";
                }
                break;
            case 6:
                FileTransferBean fileTransferBean5 = (FileTransferBean) networkEvent;
                infTmp = fileTransferBean5 != null ? fileTransferBean5.getFilename() : "";
                infTmp += getString(R.string.file_download_finish);
                break;
            case 7: //upload
                ArrayList<FileTransWithDstBean> fileTransWaitList2 = (ArrayList<FileTransWithDstBean>) networkEvent;
                infTmp = "upload unfilisned " + fileTransWaitList2.size() + ":\n";
                for (FileTransWithDstBean fileTransWithDstBean : fileTransWaitList2) {
                    infTmp += fileTransWithDstBean.getSrcName() + "\n";
                }
                break;
            case 8: //upload
                infTmp = "upload over";
                break;
            case 9:
                FileTransProgBean fileTransProgBean = (FileTransProgBean) networkEvent;
                int fDownWait = fileTransProgBean.getfDownWaitList().size(); //downloading
                int fDownIng = fileTransProgBean.getfTransDownList().size(); //downloading
                int fDownReq = fileTransProgBean.getfDownReq();
                int fDownOK = fileTransProgBean.getfDownOK();
                int fDownRsp = fileTransProgBean.getfDownRsp();
                int fDownTotal = fileTransProgBean.getfDownTotal();
                int fUpWait = fileTransProgBean.getfUpWaitList().size(); //upload
                int fUpIng = fileTransProgBean.getfTransUpList().size(); //upload
                int fUpReq = fileTransProgBean.getfUpReq();
                int fUpOK = fileTransProgBean.getfUpOK();
                int fUpRsp = fileTransProgBean.getfUpRsp();
                int fUpTotal = fileTransProgBean.getfUpTotal();
                return;
            default:
                infTmp = "EventTypeFileTransEx = " + i;
                break;
        }
        updateBottomStatus(0, infTmp);
    }

    /**
     * Reloads the device from the global manager, where status 10 means online. Every status
     * except 10 resets the display flags so the next frame rebuilds the view. The status codes
     * listed in the long group return without action, while 0, 7, 12 and unlisted codes (unless
     * finishing) restart the session when isPpppConnected.
     */
    @Override
    protected void onP2PStatusChanged() {
        mDevice = MyApp.gFriendsMgr.gDeviceGet(0, mDevice.getDevId(), mDevice.getSit());
        isOnline = (mDevice.getStatus() == 10);

        int status = mDevice.getStatus();
        if (!isOnline) {
            getContextDelegate().hideLoadDialog();
            getContextDelegate().hideMsgView();
        }
        p2pStatusEx mStatus = new p2pStatusEx(getApplicationContext(), status);
        boolean bNormalS = mStatus.isbNormal();
        String statusStr = mStatus.getsDesc();
        // Marks the moment the status was last evaluated. The monitor thread compares this time
        // when deciding to re-run onP2PUserAuthencaed.
        if (bNormalS != bStatusNormal) {
            bStatusNormal = bNormalS;
        }
        statusNormalTime = SystemClock.elapsedRealtime();
        LogUtils.log("mDevStatus: " + isOnline + ",bStatusNormal=" + bStatusNormal + ",statusStr=" + statusStr);

        if (bStatusNormal) {
            updateBottomStatus(0, statusStr);
        } else {
            updateBottomStatus(1, statusStr);
        }
        switch (status) {
            case 10:
                return;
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
                bDisplayFinished = true;
                bFirstShow = true;
                return;
            case 0:
            case 7:
            case 12:
                bDisplayFinished = true;
                bFirstShow = true;
                break;
            default:
                bDisplayFinished = true;
                bFirstShow = true;
                if (isFinishing()) {
                    return;
                }
                break;
        }
        if (isPpppConnected) {
            MyApp.gFriendsMgr.thSessionStartEx(0, mDevice);
        }
    }

    /**
     * Also called by the monitor thread about every 10 s while the status is normal, so the
     * low-bandwidth request from onNeedReStart goes out at the next such call.
     */
    @Override
    protected void onP2PUserAuthencaed() {
        if (bSlowTrans) {
            bSlowTrans = false;
            cmdDevSlowTrans();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Same settings as the non-private branch of onVideoLost, without the spinner.
     */
    private void cmdDevSlowTrans() {
        cmdImgParamSet(1, 0);
        cmdImgParamSet(IMG_CTL_CON, 32);
        if (mDevice.getDevId().startsWith("FTY")) {
            cmdVideoCtrl(1, 0);
        } else {
            cmdVideoCtrl(238, 0);
        }
    }

    /**
     * Reacts to device notifications by category and type. Category 0 covers reboot, motion and
     * status change, where a positive value hides the low-battery icon. Category 3, type 3 is low
     * power. Category 1 covers device recording (type 3 progress, type 5 end) and device photo
     * (type 4).
     */
    @Override
    protected void onP2PNotify() {
        if (mPppNotify != null) {
            int type = mPppNotify.getnType();
            switch (mPppNotify.getnCata()) {
                case 0:
                    if (type == 0) {
                        getContextDelegate().hideLoadDialog();
                        getContextDelegate().showToast(R.string.tips_rebooting);
                    }
                    if (type == 2) {
                        getContextDelegate().showToast(R.string.str_motiondetect);
                    }
                    if (type == 7) {
                        LogUtils.log("cata=" + mPppNotify.getnCata() + ", type=" + type + ",did=" + mDevice.getDevId());
                        getDevStatus(false);
                        IntegerBean integerBean = (IntegerBean) mPppNotify.getnObj();
                        LogUtils.log("cata=" + mPppNotify.getnCata() + ", type=" + type + ",did=" + mDevice.getDevId()
                                + (integerBean != null ? integerBean.getValue() : "null"));
                        if (integerBean != null && integerBean.getValue() > 0) {
                            ivBattery.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3:
                    if (type == 3) {
                        playCameraSound(R.raw.battery);
                        showBat();

                        getContextDelegate().showToast(R.string.ft_tips_low_power);
                    }
                    break;
                case 1:
                    if (type == 3) {

                        // The first progress notice switches on the record indicator and marks the
                        // recording as remote. Later notices only update the "Rec N" text.
                        if (llInf.getVisibility() != View.VISIBLE) {
                            oprCIvRec.setSelected(true);
                            mRmtRec = true;
                            llInf.setVisibility(View.VISIBLE);
                            llInf.bringToFront();
                        }
                        IntegerBean integerBean = (IntegerBean) mPppNotify.getnObj();
                        if (integerBean != null) {
                            tvRec.setTextColor(getResources().getColor(R.color.text_color_default));
                            tvRec.setText("Rec " + integerBean.getValue());
                        }
                    }
                    if (type == 5) {
                        mNewDataNmb++;
                        if (llInf.getVisibility() == View.VISIBLE) {
                            llInf.setVisibility(View.GONE);
                            oprCIvRec.setSelected(false);
                            mRmtRec = false;
                        }
                    }
                    if (type == 4) {
                        mNewDataNmb++;
                        playCameraSound(R.raw.beep_cap);
                        getContextDelegate().showToast(R.string.photo_peer_success);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showBat() {
        ivBattery.setVisibility(View.VISIBLE);
        ivBattery.bringToFront();
    }

    /**
     * Runs on library or decoder threads. A frame is accepted only when the slot is free. The
     * caller's array reference is kept, not copied. Width and height give the ratio, with 4/3 used
     * when the height is 0. MJPEG frames arrive without a size, so their ratio comes from the view
     * instead.
     */
    private void onVidData(String did, int sit, int aviHandle, int videoType, byte[] videoDataN, int videoDataLenN, int width, int height, int time) {
        if (bDisplayFinished) {//当前帧已完成显示
            onVideoGetUI();
            mVidType = videoType;
            bDisplayFinished = false;
            videoDataTime = time;
            recvDataTime = SystemClock.elapsedRealtime();
            /***** OpenGl ES ******/
            videoData = videoDataN;
            videoDataLen = videoDataLenN;
            nVideoWidth = width;
            nVideoHeight = height;

            if (videoType != 2) {
                float tmpRatioTmp = (float) ((nVideoHeight != 0) ? ((float) nVideoWidth / nVideoHeight) : 4.0f / 3.0f);
                if (tmpRatioTmp != playRatio) {
                    playRatio = tmpRatioTmp;
                    updatePlayRatio(playRatio);
                }
            }
            if (videoType == 1) {
                myHandler.sendEmptyMessage(MSG_STREAMDATAYUV);
            } else if (videoType == 2) {
                mjpgviewLive.putMjpgData(did, sit, aviHandle, videoDataN, videoDataLenN, time);
                myHandler.sendEmptyMessage(MSG_STREAMDATAMJPG);
            }

        }
    }

    /**
     * Called for every incoming H.264 frame but creates the decoder only once. On devices without
     * AVC support avcDec stays null and putH26xData2AvcDec drops the frames. Decoded pictures come
     * back as YUV (type 1) through onVidData.
     */
    private void startHwDec(String did, int sit, int aviHanle, int rotate) {
        synchronized (IlnkAvcDecHandle) {
            if (avcDec == null) {
                if (debugme) {
                    LogUtils.log("startHwDec0------->aviHandle=" + aviHanle + ",bRotate=" + rotate);
                }
                if (IlnkUtils.IsSupportAvcCodec()) {
                    avcDec = new AvcDecoder(did, sit, aviHanle, rotate);
                    avcDec.setCallback(new AvcDecoder.ICallBack() {
                        @Override
                        public void onDecFrame(String did, int sit, int aviHanle, byte[] videoData, int width, int height, int videoDataLen, int ts) {
                            LogUtils.log("----->");
                            onVidData(did, sit, aviHanle, 1, videoData, videoDataLen, width, height, ts);
                        }

                        @Override
                        public void onDecFrame(String did, int sit, int aviHanle, byte[] videoData, int width, int height) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Stops and drops the decoder under the lock, so no frame can be queued into a stopped
     * instance.
     */
    private void stopHwDec() {
        synchronized (IlnkAvcDecHandle) {
            if (avcDec != null) {
                LogUtils.log("------------------------->");
                avcDec.StopDecoder();
                avcDec = null;
            }
        }
    }

    /**
     * Feeds one frame to the decoder if one exists. Otherwise the frame is discarded.
     */
    private void putH26xData2AvcDec(byte[] videoData, int frameType, int videoDataLen, int time) {
        synchronized (IlnkAvcDecHandle) {
            if (avcDec != null) {
                avcDec.putData(videoData, frameType, videoDataLen, time);
            }
        }
    }

    /**
     * Runs on the main thread for the first frame after a (re)start. Type 0 starts the decoder and
     * shows the GL surface, type 1 shows the GL surface, and type 2 shows and starts the MJPEG
     * view and copies the frame, growing the buffer if needed. bFirstShow is cleared only once a
     * bitmap exists, so until then the setup repeats on each frame.
     */
    private void onFirstVidData(int videoType, byte[] videoData, int videoDataLen) {
        loadProgrossShow(false);
        tvLocalOsd.setVisibility(View.VISIBLE);
        tvLocalOsd.bringToFront();
        switch (videoType) {
            case 0:
                bMjpg = false;
                renderInit();
                startHwDec(mDevice.getDevId(), mDevice.getSit(), 0, 0);
                glSvLive.setVisibility(View.VISIBLE);
                mjpgviewLive.setVisibility(View.GONE);
                break;
            case 1:
                bMjpg = false;
                renderInit();
                glSvLive.setVisibility(View.VISIBLE);
                mjpgviewLive.setVisibility(View.GONE);
                break;
            case 2:
                bMjpg = true;
                glSvLive.setVisibility(View.GONE);
                mjpgviewLive.setVisibility(View.VISIBLE);
                mjpgviewLive.bringToFront();
                mjpgviewLive.startPlay();
                if (videoDataMjpg.length < videoDataLen) {
                    videoDataMjpg = new byte[videoDataLen];
                }
                System.arraycopy(videoData, 0, videoDataMjpg, 0, videoDataLen);
                mBitmap = mjpgviewLive.getBitmap();
                break;
            default:
                break;
        }
        if (mBitmap != null) {
            int w = mBitmap.getWidth();
            LogUtils.log("mResolution  " + mResolution.getName() + "---->" + mResolution.getResolution() + ",w=" + w);
            resetRes(w);
            saveBG();
            bFirstShow = false;
        } else {
            LogUtils.log("null==mBitmap");
        }

    }

    /**
     * The renderer is created and attached once. Later calls keep the existing one, which
     * liveYuvShow writes into.
     */
    protected void renderInit() {
        if (null == myRender) {
            myRender = new MyRender(glSvLive);
            glSvLive.setRenderer(myRender);
        }
    }

    private void onVideoGetUI() {
        if (llProgress.getVisibility() == View.VISIBLE) {
            loadProgrossShow(false);
        }

    }

    /**
     * Labels the popup from the real frame width. Below 640 px it picks item 2 with the QVGA
     * label. Otherwise it switches to item 1 with the HD label only when the current item has
     * resolution 0. For example, a 320 px frame selects item 2.
     */
    private void resetRes(int w) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (w < 640) {
                    LogUtils.log("mResolution  " + mResolution.getName() + "---->" + mResolution.getResolution() + ",w=" + w);
                    mResolution = mAdapterRes.getItem(2);
                    oprIvRes.setText(getString(R.string.res_qvga));
                    LogUtils.log("mResolution  " + mResolution.getName() + "---->" + mResolution.getResolution() + ",w=" + w);
                } else {
                    if (mResolution.getResolution() == 0) {
                        LogUtils.log("mResolution  " + mResolution.getName() + "---->" + mResolution.getResolution() + ",w=" + w);
                        mResolution = mAdapterRes.getItem(1);
                        oprIvRes.setText(getString(R.string.res_hd));

                        LogUtils.log("mResolution  " + mResolution.getName() + "---->" + mResolution.getResolution() + ",w=" + w);
                    }
                }
            }
        });
    }

    /**
     * On a worker thread, writes the current frame as bgphoto.jpg in the device's photo folder,
     * records it in TbBgPhoto, posts event 180, asks the media scanner to index it and stores the
     * path on the device. Any exception is only logged, and the finally block closes the stream.
     */
    private void saveBG() {
        LogUtils.log("savePic------------------------>");
        new Thread() {
            FileOutputStream fos = null;

            @Override
            public void run() {
                try {
                    String devPhotoTmp = EdwinFileUtil.getPhotoDirPath(getApplicationContext(), false)
                            + mDevice.getDevId();
                    File dirPath = new File(devPhotoTmp);
                    if (!dirPath.exists()) {
                        dirPath.mkdirs();
                    }
                    LogUtils.log("savePic------------------------>crntItem=" + mDevice.toString());
                    File file = new File(dirPath, "bgphoto.jpg");
                    LogUtils.log("savePic------------------------>");
                    fos = new FileOutputStream(file);
                    Bitmap mBitmapTmp = PlayBackMultiAty.compressScale(mBitmap);
                    LogUtils.log("savePic------------------------>");
                    if (mBitmapTmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        fos.flush();
                        PhotoVideo photoVideoTmp = new PhotoVideo();
                        photoVideoTmp.setDevId(mDevice.getDevId());
                        photoVideoTmp.setId(StringUtils.newUuid());
                        photoVideoTmp.setType(0);
                        photoVideoTmp.setName("bgphoto.jpg");
                        photoVideoTmp.setPath(file.getAbsolutePath());
                        photoVideoTmp.setTriggerTime(System.currentTimeMillis() / 1000);
                        TbBgPhoto.getInstance().saveBg(photoVideoTmp);

                        postEdwinEvent(180, mDevice);
                        ImageUtil.scanFile(file.getAbsolutePath(), getActivity());
                        LogUtils.log("======>" + file.getAbsolutePath());

                        mDevice.setBgPath(file.getAbsolutePath());
                    } else {
                        LogUtils.log("======>" + file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
            }
        }.start();

    }

    /**
     * Posted to the UI thread because callers include the monitor thread. Nothing is done once the
     * activity is finishing.
     */
    private void loadProgrossShow(boolean show) {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        llProgress.setVisibility(View.VISIBLE);
                        llProgress.bringToFront();
                    } else {
                        llProgress.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    /**
     * Updates every device in the global list whose id matches, then posts message 4104 per match
     * so updateUI_ImgParam refreshes the buttons. sysMode is bits 4 to 7 of powerSupply, so 0x25
     * gives 2. A positive SD total sets SD status 4, otherwise status 0 with total 0. The type is
     * bits 8 to 15 of swVer.
     */
    private void devStatusPrc(String did, DevStatusBean bean) {
        List<IlnkDevice> devInfList = MyApp.gFriendsMgr.gDevicesGet();
        for (IlnkDevice edwin : devInfList) {
            if (IlnkUtils.isSameId(did, edwin.getDevId())) {
                LogUtils.log("update status did[" + did + "] inf: " + bean.toString());
                Message msg = myHandler.obtainMessage();
                msg.what = 4104;

                edwin.setPowerSupply(bean.getPowerSupply());
                edwin.setBattery(bean.getBatLevel());
                edwin.setTimeZone(bean.getTimeZone());
                edwin.setWifidbm(bean.getSysUptime());
                edwin.setSysMode((bean.getPowerSupply() & 0xF0) >> 4);

                edwin.setvMain(bean.getSwVer());
                edwin.setFuncBmp(AppUtils.int2BytesA(bean.getPowerSupply(), 24));
                LogUtils.log("update status did[" + did + "] inf: " + bean.toString() + ",dev=" + edwin.toString());

                if (bean.getTotalSize() > 0) {
                    edwin.setSdTotal(bean.getTotalSize());
                    edwin.setSdStatus(4);
                } else {
                    edwin.setSdStatus(0);
                    edwin.setSdTotal(0L);
                }
                edwin.setType((bean.getSwVer() >> 8) & 0xff);
                myHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Callbacks run on library threads. Each one checks the device id where needed and then either
     * hands frames to onVidData or the decoder, or posts a message to myHandler for UI work.
     */
    @Override
    protected MyIpcLibCallBack getP2PCallBack() {
        return new MyIpcLibCallBack() {

            @Override
            public void CB_DevStatus(String did, int sit, int cmdRet, DevStatusBean pstDevStatus) {
                super.CB_DevStatus(did, sit, cmdRet, pstDevStatus);
                if (null != MyApp.gFriendsMgr.gDeviceGet(0, did, -1)) {
                    devStatusPrc(did, pstDevStatus);
                }
            }

            @Override
            public void CB_EvntLapsedBuild(String did, int sit, int percent, FileTransferBean bean) {
                super.CB_EvntLapsedBuild(did, sit, percent, bean);
                LogUtils.log(percent + "," + bean.toString());
                if (percent == 2) {
                    myHandler.sendEmptyMessage(MSG_LPSVID_BUILFD);
                }
            }

            // Playback acknowledgements are repackaged into a Bundle with cmdRet 2 for start and 1
            // for end. The start acknowledgement also stores the media timestamp in the bean's
            // offset.
            @Override
            public void CB_PlaybackStartAck(String did, int sit, int mediaTimestamp, FileTransferBean obj) {
                super.CB_PlaybackStartAck(did, sit, mediaTimestamp, obj);
                int localPlyInf = 2;
                obj.setOffset(mediaTimestamp);
                LogUtils.log("MSG_PLAYBACK_STATUS did=" + did + ",localPlyInf=[" + localPlyInf + "],cmdRet=" + mediaTimestamp + ",ft=" + obj.toString());
                Message msg = myHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", obj);
                bundle.putInt("cmdRet", localPlyInf);
                bundle.putInt("sit", sit);
                bundle.putString("did", did);
                msg.setData(bundle);
                msg.what = MSG_RMT_PLAYBACK_STATUS;
                msg.sendToTarget();
            }

            @Override
            public void CB_PlaybackEndAck(String did, int sit, int percent, FileTransferBean bean) {
                super.CB_PlaybackEndAck(did, sit, percent, bean);
                int localPlyInf = 1;
                LogUtils.log("MSG_PLAYBACK_STATUS did=" + did + ",localPlyInf=[" + localPlyInf + "],cmdRet=" + percent + ",ft=" + bean.toString());
                Message msg = myHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", bean);
                bundle.putInt("cmdRet", localPlyInf);
                bundle.putInt("sit", sit);
                bundle.putString("did", did);
                msg.setData(bundle);
                msg.what = MSG_RMT_PLAYBACK_STATUS;
                msg.sendToTarget();
            }

            /**
             * 本地回放状态变化
             */
            @Override
            public void CB_EvntLocalPlayBack(String did, int sit, int localPlyInf, FileTransferBean bean) {
                super.CB_EvntLocalPlayBack(did, sit, localPlyInf, bean);
                LogUtils.log("VideoData: did=" + did + ",sit=[" + sit + ",localPlyInf=[" + localPlyInf + "],ft=" + bean.toString());

                Message msg = myHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", bean);
                bundle.putInt("cmdRet", localPlyInf);
                bundle.putInt("sit", sit);
                bundle.putString("did", did);
                msg.setData(bundle);
                msg.what = MSG_LCL_PLAYBACK_STATUS;
                msg.sendToTarget();
            }

            @Override
            public void CB_EvntAvDataRcvInf(String did, int sit, AvDataRcvInfEvent avDataRcfInf) {
                super.CB_EvntAvDataRcvInf(did, sit, avDataRcfInf);
                mAvDataRcfInf = avDataRcfInf;
                myHandler.sendEmptyMessage(MSG_DATARECV_STATUS);
            }

            // Accepted only for this device and a result of 0. The UI update is posted to the main
            // thread.
            @Override
            public void CB_ImgParam(String did, int sit, int value, AV_VideoParamBean valueEx0) {
                super.CB_ImgParam(did, sit, value, valueEx0);
                LogUtils.log("get ImgParam" + valueEx0.toString());
                if (mDevice != null && IlnkUtils.isSameId(mDevice.getDevId(), did)
                        && value == 0) {
                    mImgParamGet = valueEx0;
                    if (mImgParamGet != null) {
                        updateUI_ImgParam();
                    }
                }
            }

            @Override
            public void CB_SysOprPolicy(String did, int sit, int value, SysOprBean valueEx0) {
                super.CB_SysOprPolicy(did, sit, value, valueEx0);
                mSysOprBean = valueEx0;
                myHandler.sendEmptyMessage(MSG_SYSOPR_GET);
                LogUtils.log("mSysOprBean.vidScale=" + mSysOprBean.getVidScale());
            }

            // MJPEG frames carry no size, so onVidData gets 0 for width and height with type 2.
            @Override
            public void CB_LiveMjpg(String did, int sit, int aviHandle, byte[] videoDataN, int videoDataLenN, int time, int extra) {
                super.CB_LiveMjpg(did, sit, aviHandle, videoDataN, videoDataLenN, time, extra);
                if (null == mDevice || !IlnkUtils.isSameId(mDevice.getDevId(), did)) {
                    return;
                }
                onVidData(did, sit, aviHandle, 2, videoDataN, videoDataLenN, 0, 0, time);
            }

            // Each frame is copied into its own array before queuing, so the decoder holds data
            // independent of the caller's buffer.
            @Override
            public void CB_LiveH264(String did, int sit, int aviHanle, byte[] videoDataN, int videoDataLenN, int videoDataTime, int frameType, int extra) {
                super.CB_LiveH264(did, sit, aviHanle, videoDataN, videoDataLenN, videoDataTime, frameType, extra);
                LogUtils.log("----->frameType=" + frameType + ",frameLen=" + videoDataLenN);
                if (null == mDevice || !IlnkUtils.isSameId(mDevice.getDevId(), did)) {
                    return;
                }
                startHwDec(did, sit, aviHanle, 0);
                byte[] frameBufTmp = new byte[videoDataLenN];
                System.arraycopy(videoDataN, 0, frameBufTmp, 0, videoDataLenN);
                //copy frame data to H26x decoder
                putH26xData2AvcDec(frameBufTmp, frameType, videoDataLenN, videoDataTime);
            }

            @Override
            public void CB_LiveYuv(String did, int sit, int aviHandle, byte[] videoData, int yuvSize, int ts, int extra, int width, int height) {
                super.CB_LiveYuv(did, sit, aviHandle, videoData, yuvSize, ts, extra, width, height);
                if (debugme) {
                    LogUtils.log("get liveYuv[" + did + "," + sit + "," + aviHandle + "]-->yuvSize=" + yuvSize + ",w*h=" + width + "*" + height);
                }
                if (null == mDevice || !IlnkUtils.isSameId(mDevice.getDevId(), did)) {
                    return;
                }
                onVidData(did, sit, aviHandle, 1, videoData, yuvSize, width, height, ts);
            }

            // Local-recording progress goes to updateStats_MergeRec, while CB_LocalPeerRec feeds
            // updateStats_MjpgRec. Both share mergeRecInf.
            @Override
            public void CB_LocalLocalRec(String did, int sit, int cmdRet, FileTransferBean ftInf) {
                super.CB_LocalLocalRec(did, sit, cmdRet, ftInf);
                if (null == mDevice || !IlnkUtils.isSameId(mDevice.getDevId(), did)) {
                    return;
                }
                mergeRecInf = ftInf;
                myHandler.sendEmptyMessage(MSG_MERGEREC_STATUS);
            }

            @Override
            public void CB_LocalPeerRec(String did, int sit, int cmdRet, FileTransferBean ftInf) {
                super.CB_LocalPeerRec(did, sit, cmdRet, ftInf);
                if (null == mDevice || !IlnkUtils.isSameId(mDevice.getDevId(), did)) {
                    return;
                }
                mergeRecInf = ftInf;
                myHandler.sendEmptyMessage(MSG_MJPGREC_STATUS);
            }

            /**
             * 本地MJPG数据
             */
            @Override
            public void CB_LocalPlayMjpg(String did, int sit, int aviHandle, byte[] videoDataN, int videoDataLenN, int videoDataTime, int extra) {
                super.CB_LocalPlayMjpg(did, sit, aviHandle, videoDataN, videoDataLenN, videoDataTime, extra);
                if (null == mDevice || !IlnkUtils.isSameId(mDevice.getDevId(), did)) {
                    return;
                }
                LogUtils.log("LocalMjpg: " +
                        "did=" + did + ", sit=" + sit + ", aviHandle=" + aviHandle +
                        ",dateLen=" + videoDataLenN + ", time=" + videoDataTime);
                onLocalPlayMjpgGet(did, sit, aviHandle, videoDataN, videoDataLenN, videoDataTime, extra);
            }

            /**
             * 获取passthrough值
             * @param cmdRet 命令结果
             * @param passThroughBean 数据值
             */
            @Override
            public void CB_DevPassThrough(String did, int sit, int cmdRet, PassThroughBean passThroughBean) {
                super.CB_DevPassThrough(did, sit, cmdRet, passThroughBean);
                LogUtils.log("CB_DevPassThrough: cmdRet=" + cmdRet + ",passThrough Len=" + passThroughBean.getLen());
                if (null == mDevice || !IlnkUtils.isSameId(mDevice.getDevId(), did)) {
                    return;
                }

                if (cmdRet < 0) {
                    return;
                }
                byte[] valueTmp = passThroughBean.getData();
                if (valueTmp == null || valueTmp.length < 12) {
                    LogUtils.log("passThrough data too short");
                    return;
                }
                CmdPars.CustCmdHdr cmdHdr = CmdPars.ParseCustCmdHdr(valueTmp);
                if (cmdHdr == null) {
                    LogUtils.log("cmdHdr=null");
                    return;
                }
                int cmdType = cmdHdr.getCmdType();

                LogUtils.log("LiveSingle passThrough,cmdType=" + cmdType);
                byte[] value1 = new byte[valueTmp.length - 12];
                System.arraycopy(valueTmp, 12, value1, 0, valueTmp.length - 12);
                switch (cmdType) {
                    // Stores the parsed settings only on a non-negative parse result, then posts
                    // MSG_VIDLAPSED_SETTING.
                    case 20836: { //设定
                        getContextDelegate().hideLoadDialog();
                        VidLapsedBean getLapsed = new VidLapsedBean();
                        if (CmdPars.GetVidLapsed(value1, value1.length, getLapsed) >= 0) {
                            mLapsed = getLapsed;
                            myHandler.sendEmptyMessage(MSG_VIDLAPSED_SETTING);
                        }
                        break;
                    }
                    // After the device acknowledges an operation, both the record list and the
                    // settings are requested again.
                    case 20838:
                        LogUtils.log("ACK_VID_LAPSED_OPR--->to fresh setting and reclist");
                        cmdPeerLapsedRecListGet();
                        cmdLapsedSettingGet();
                        break;
                    case 20837: {
                        List<FileTransferBean> recList = getAck_SdRecFileList(did, sit, value1);
                        LogUtils.log(new StringBuilder("get ACK_VID_LAPSEDRECS_GET--->").append("len=").append(value1.length).append(",reclist=").append(recList != null ? (Object) recList.size() : "null").toString());
                        if (recList != null) {
                            synchronized (IlnkSplLstHandle) {
                                for (FileTransferBean obj : recList) {
                                    LogUtils.log("" + obj.toString());
                                }
                            }
                        }
                        break;
                    }
                    case 20839: { //回放
                        FileTransferBean lapsed = new FileTransferBean();
                        if (IpcByte2ObjectParser.ParseFiletrans(value1, value1.length, lapsed) >= 0) {
                            LogUtils.log("sssssss----------->" + lapsed.toString());
                            Message msg = myHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("data", lapsed);
                            bundle.putInt("cmdRet", cmdRet);
                            msg.setData(bundle);
                            msg.what = 20839;
                            msg.sendToTarget();
                        }
                        break;
                    }
                    // The schedule set and get replies store the raw payload in mSchExt, which is
                    // created on first use, and post MSG_REFRESH_SYSSCH.
                    case 20587:
                    case 20843: {
                        LogUtils.log("CMD_SYSSCH_SET---->");
                        byte[] schedule = new byte[valueTmp.length - 12];
                        if (null == mSchExt) {
                            mSchExt = new ScheduleExtBean();
                        }
                        System.arraycopy(valueTmp, 12, schedule, 0, valueTmp.length - 12);
                        IlnkUtils.printHexString("value", schedule, schedule.length);

                        mSchExt.setValidation(schedule);
                        myHandler.sendEmptyMessage(MSG_REFRESH_SYSSCH);

                        break;
                    }
                    case 20844: {
                        LogUtils.log("ACK_SYSSCH_GET---->");
                        byte[] scheduleEx = new byte[valueTmp.length - 12];
                        if (null == mSchExt) {
                            mSchExt = new ScheduleExtBean();
                        }
                        System.arraycopy(valueTmp, 12, scheduleEx, 0, valueTmp.length - 12);
                        IlnkUtils.printHexString("value", scheduleEx, scheduleEx.length);

                        mSchExt.setValidation(scheduleEx);
                        myHandler.sendEmptyMessage(MSG_REFRESH_SYSSCH);

                        break;
                    }
                    case 20846: {
                        IntegerBean integerBean = new IntegerBean();
                        if (CmdPars.GetInteger(value1, value1.length, integerBean) >= 0) {
                            mIndicator = integerBean;
                            myHandler.sendEmptyMessage(MSG_DEV_INDICATOR);
                        }
                        break;
                    }
                    // Only a positive parse result is forwarded. The handler case for 20809 then
                    // stores or re-queries presets.
                    case 20809: {
                        byte[] valuePreAll = new byte[valueTmp.length - 12];
                        PtzCtrlBean getPreAll = new PtzCtrlBean();
                        System.arraycopy(valueTmp, 12, valuePreAll, 0, valueTmp.length - 12);
                        if (CmdPars.GetPtz(valuePreAll, valuePreAll.length, getPreAll) > 0) {
                            Message msg = myHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("data", getPreAll);
                            bundle.putInt("cmdRet", cmdRet);
                            msg.setData(bundle);
                            msg.what = 20809;
                            msg.sendToTarget();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Keeps one frame for each of the two known handles. The display flag stops later frames from
     * overwriting the buffer. Buffers grow when a frame does not fit, and frames on other handles
     * are ignored.
     */
    private void onLocalPlayMjpgGet(String did, int sit, int aviHandle, byte[] videoDataN, int videoDataLenN, int videoDataTime, int extra) {
        LogUtils.log("streamOL=[" + orgStream + "," + lpsStream + "]-->" + aviHandle);
        if (orgStream == aviHandle) {
            if (!bOrgStreamDisplay) {
                bOrgStreamDisplay = true;
                if (orgMjgData == null || orgMjgData.length < videoDataLenN) {
                    orgMjgData = new byte[videoDataLenN];
                }
                System.arraycopy(videoDataN, 0, orgMjgData, 0, videoDataLenN);
                myHandler.sendEmptyMessage(MSG_DEMO_ORGVID);
            }
        } else if (lpsStream == aviHandle) {
            if (!bLpsStreamDisplay) {
                bLpsStreamDisplay = true;
                if (lpsMjgData == null || lpsMjgData.length < videoDataLenN) {
                    lpsMjgData = new byte[videoDataLenN];
                }
                System.arraycopy(videoDataN, 0, lpsMjgData, 0, videoDataLenN);
                myHandler.sendEmptyMessage(MSG_DEMO_LPSVID);
            }
        }
    }


    /**
     * Parses a text reply made of key=value fields. A missing key returns null, and a non-numeric
     * value makes Integer.parseInt throw NumberFormatException, which is not caught here. A zero
     * count or an empty parsed list also returns null, so callers never receive an empty list.
     */
    private List<FileTransferBean> getAck_SdRecFileList(String did, int sit, byte[] value1) {
        String tmp = new String(value1);
        String str_record_num0 = IlnkUtils.GetStrFromString(tmp, "record_num0=");
        if (str_record_num0 == null) {
            return null;
        }
        int iCount = Integer.parseInt(str_record_num0);
        String str_PageIndex = IlnkUtils.GetStrFromString(tmp, "PageIndex=");
        if (str_PageIndex == null) {
            return null;
        }
        int iPageIndex = Integer.parseInt(str_PageIndex);
        String str_PageSize = IlnkUtils.GetStrFromString(tmp, "PageSize=");
        if (str_PageSize == null) {
            return null;
        }
        int iPageSize = Integer.parseInt(str_PageSize);
        String str_RecordCount = IlnkUtils.GetStrFromString(tmp, "RecordCount=");
        if (str_RecordCount == null) {
            return null;
        }
        int iRecordCount = Integer.parseInt(str_RecordCount);
        String str_PageCount = IlnkUtils.GetStrFromString(tmp, "PageCount=");
        if (str_PageCount == null) {
            return null;
        }
        int iPageCount = Integer.parseInt(str_PageCount);
        Log.i(TAG, "rCount=" + iCount + ",rPageIndex=" + iPageIndex + ",nPageSize=" + iPageSize + ",nRecordCount=" + iRecordCount + ",nPageCount=" + iPageCount);
        if (iCount == 0) {
            return null;
        }
        List<FileTransferBean> fileList = MyApp.getRecFileList(tmp, iCount);
        if (fileList.size() > 0) {
            return fileList;
        }
        return null;
    }

    /**
     * In portrait, Back leaves the live view for the main tab screen and clears the calling flags.
     * In landscape it only returns to portrait.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            safelyReleaseWakelock();
            SystemValue.callingSet(false);
            SystemValue.ISPLAY = 0;
            LogUtils.log("回退键");
            toTabMainAty();
            finish();
            super.onBackPressed();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onAnimationStart() {

    }

    @Override
    public void onAnimationFinish(boolean leftToRight) {
        if (isFinishing()) {
            return;
        }
    }

    @Override
    protected void onDevPush(IlnkDevice pushEvt) {

    }

    @Override
    protected void onP2PStatusChangeEx(String did, int status) {

    }

    /**
     * Reflects the indicator value on the status-LED button. Any positive value counts as on.
     */
    private void updateDevIndicator() {
        if (mIndicator != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mIndicator.getValue() > 0) {
                        oprIvLedStatus.setSelected(true);
                    } else {
                        oprIvLedStatus.setSelected(false);
                    }
                }
            });
        }
    }

    /**
     * Bound to the main looper so that everything drawn from frame and status messages runs on the
     * UI thread.
     */
    void initHandle() {
        myHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what) {
                    case CONNECT_TIME_UPDATE: {
                        if (!threadPauseFlag) {
                            onConnectTimeChanged(getFormatTime(timeConnectSec), timeConnectSec);
                        }
                        break;
                    }
                    case MSG_MERGEREC_STATUS: {//本地录像状态
                        updateStats_MergeRec();
                        break;
                    }
                    case MSG_MJPGREC_STATUS: {//手动录像状态
                        updateStats_MjpgRec();
                        break;
                    }
                    // Both status codes refresh the function-bit buttons.
                    case 4104:
                    case 4360: {
                        updateUI_ImgParam();
                        break;
                    }
                    case MSG_STREAMDATAYUV: {
                        liveYuvShow();
                        break;
                    }
                    case MSG_STREAMDATAMJPG: {
                        liveMjpgShow();
                        break;
                    }
                    // A type 1, param 3 reply is kept as the preset list. Type 1 replies with
                    // param 0 or 4 trigger a fresh param 3 query.
                    case 20809: {
                        PtzCtrlBean getCtrl = (PtzCtrlBean) data.getParcelable("data");
                        if (getCtrl != null) {
                            if (getCtrl.getType() == 1 && getCtrl.getParam() == 3) {
                                mPtzPreAll = getCtrl;
                                LogUtils.log("mPtzPreAll=" + mPtzPreAll.toString());
                            }
                            if (getCtrl.getType() == 1
                                    && (getCtrl.getParam() == 0 || getCtrl.getParam() == 4)) {
                                cmdPtzPreChk();
                            }
                        }
                        break;
                    }
                    case MSG_VIDLAPSED_SETTING: {
                        getContextDelegate().hideLoadDialog();
                        updateLapsedInf();
                        break;
                    }
                    // The OSD is drawn only after the first frame has configured the display.
                    case MSG_UPDATE_LIVEUI0: {
                        if (!bFirstShow) {
                            updateUI_LiveStatus0(true);
                        } else {
                            updateUI_LiveStatus0(false);
                        }
                        break;
                    }
                    case MSG_DEV_INDICATOR:
                        updateDevIndicator();
                        break;
                    case MSG_MERGE_TAKEPHOTO:
                        msgTakePhotoPrc();
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * Shows the pending capture once, then clears the buffer. The same view is returned whether or
     * not something was pending.
     */
    protected ImageView getSnapshotView() {
        if (null != snapshotBuf) {
            showPicData(snapshotBuf);
            snapshotBuf = null;
            return ivSnapshot;
        }
        return ivSnapshot;
    }

    /**
     * Scales to exactly 1280x720 regardless of the source aspect. For example, 640x480 scales by
     * 2.0 across and 1.5 down. Undecodable data is logged and the view is left unchanged.
     */
    private void showPicData(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (null != bitmap) {
            if (debugme) {
                LogUtils.log("savephoto --> dev Snapshot-----ok");
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int saveWidth = 1280;
            int saveHeight = 720;
            float scaleWidth = ((float) saveWidth) / width;
            float scaleHeight = ((float) saveHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newBm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            ivSnapshot.setImageBitmap(newBm);
            ivSnapshot.setVisibility(View.VISIBLE);
            ivSnapshot.bringToFront();
        } else {
            if (debugme) {
                LogUtils.log("savephoto --> dev Snapshot-----failed");
            }
        }
    }

    /**
     * MJPEG takes the bitmap from the view now. YUV relies on the mBitmap that liveYuvShow has
     * just built. The frame is JPEG-compressed into snapshotBuf for the preview before the file is
     * saved.
     */
    private void msgTakePhotoPrc() {
        if (bPhotoTake) {
            if (bMjpg) {
                mBitmap = mjpgviewLive.getBitmap();
            } else if (mBitmap == null) {
                LogUtils.log("cannot capture photo--->");
                return;
            }
            if (mBitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                snapshotBuf = stream.toByteArray();
                savePhoto(getSnapshotView());
            } else {
                LogUtils.log("cannot capture photo--->");
                bPhotoTake = false;
            }
        }
    }


    /**
     * bPhotoTake is cleared first so later frames do not trigger another capture. The preview
     * plays the shutter animation. Only one writer thread runs at a time. The file is named
     * photoCapSeq_<seconds>_0_1_0.jpg, and the record goes to TbPicVideo with event 190. Toasts
     * are posted back to the UI thread.
     */
    protected synchronized void savePhoto(ImageView view) {
        bPhotoTake = false;
        if (view != null) {
            Animation shutterAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomout);
            view.setImageBitmap(mBitmap);
            view.setVisibility(View.VISIBLE);
            view.startAnimation(shutterAnimation);
            view.setVisibility(View.GONE);
        }
        if (!isSavePhoto) {
            LogUtils.log("----------------------->");
            isSavePhoto = true;
            new Thread() {
                FileOutputStream fos = null;

                @Override
                public void run() {
                    try {
                        String devPhotoTmp = MyApp.getInstance().DevPhotoFolderGet(mDevice.getDevId());
                        if (debugme) {
                            LogUtils.log("savephoto --> DevPhotoFolder=" + devPhotoTmp);
                        }
                        File dirPath = new File(devPhotoTmp);
                        if (!dirPath.exists()) {
                            dirPath.mkdirs();
                        }
                        String fileName = photoCapSeq + "_" + String.valueOf(System.currentTimeMillis() / 1000) + "_" + "0" + "_" + "1" + "_" + "0" + ".jpg";
                        if (debugme) {
                            LogUtils.log("savephoto --> save pic=" + fileName);
                        }
                        File pic = new File(dirPath, fileName);
                        fos = new FileOutputStream(pic);
                        if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                            fos.flush();
                            PhotoVideo photoVideoTmp = new PhotoVideo();
                            photoVideoTmp.setDevId(mDevice.getDevId());
                            photoVideoTmp.setDevName(mDevice.getDevName());
                            photoVideoTmp.setId(StringUtils.newUuid());
                            photoVideoTmp.setType(0);
                            photoVideoTmp.setName(fileName);
                            photoVideoTmp.setPath(pic.getAbsolutePath());
                            photoVideoTmp.setTriggerTime(System.currentTimeMillis() / 1000);
                            TbPicVideo.getInstance().savePhotoVideo(photoVideoTmp);

                            postEdwinEvent(190);
                            ImageUtil.scanFile(pic.getAbsolutePath(), getActivity());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mNewDataNmb++;
                                    getContextDelegate().showToast(R.string.photo_success);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getContextDelegate().showToast(R.string.photo_failed);
                                }
                            });
                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getContextDelegate().showToast(R.string.photo_failed);
                            }
                        });
                        e.printStackTrace();
                    } finally {
                        isSavePhoto = false;
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * A positive offset with a start requested turns the record button on. The button goes off
     * whenever recording is on but no longer requested.
     */
    private void updateStats_MergeRec() {
        if (mergeRecInf != null) {
            LogUtils.log("bMergeRecOn && bMergeRecStart=[" + bMergeRecOn + " " + bMergeRecStart + "],mergeRecInf--->" + mergeRecInf.toString());
            if (mergeRecInf.getOffset() > 0) {
                if (!bMergeRecOn && bMergeRecStart) {
                    bMergeRecOn = true;
                    oprCIvRec.setSelected(true);
                }
                if (bMergeRecOn && !bMergeRecStart) {
                    bMergeRecOn = false;
                    oprCIvRec.setSelected(false);
                }
            } else {
                if (bMergeRecOn && !bMergeRecStart) {
                    bMergeRecOn = false;
                    oprCIvRec.setSelected(false);
                }
            }
        }
    }

    /**
     * A non-negative offset means recording is in progress, and the offset is shown as "Rec N" in
     * red. A negative offset while no longer requested means the file is finished: the indicator
     * hides, the counter grows and a ding plays.
     */
    private void updateStats_MjpgRec() {
        if (mergeRecInf != null) {
            LogUtils.log("bMergeRecOn && bMergeRecStart=[" + bVideoTake + " " + bMjRecOn + "],mergeRecInf--->" + mergeRecInf.toString());
            if (mergeRecInf.getOffset() >= 0) {
                if (!bMjRecOn && bVideoTake) {
                    bMjRecOn = true;
                    oprCIvRec.setSelected(true);
                    llInf.setVisibility(View.VISIBLE);
                    tvRec.setTextColor(getResources().getColor(R.color.red));
                    tvRec.setText("Rec " + mergeRecInf.getOffset());
                    llInf.bringToFront();
                }
                if (bMjRecOn && !bVideoTake) {
                    bMjRecOn = false;
                    oprCIvRec.setSelected(false);
                }
                if (bMjRecOn && bVideoTake) {
                    tvRec.setTextColor(getResources().getColor(R.color.red));
                    tvRec.setText("Rec " + mergeRecInf.getOffset());
                }

            } else {
                if (bMjRecOn && !bVideoTake) {
                    bMjRecOn = false;
                    oprCIvRec.setSelected(false);
                    tvRec.setText("");
                    llInf.setVisibility(View.GONE);
                    mNewDataNmb++;
                    playCameraSound(R.raw.ding);
                }
            }
        }
    }

    /**
     * Builds the OSD text on the UI thread, only while the OSD button is selected, so frames are
     * counted only then. Counts reset when a window of more than 1000 ms has passed. For example,
     * 25 frames of 40,000 bytes give "Bps:1000KB Fps:25". Chip type 83 shows an empty OSD.
     */
    private void updateUI_LiveStatus0(boolean show) {
        if (show) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!oprIvOsd.isSelected()) {
                        return;
                    }
                    if (tvLocalOsd.getVisibility() != View.VISIBLE) {
                        tvLocalOsd.setVisibility(View.VISIBLE);
                        tvLocalOsd.bringToFront();
                    }
                    if (mDevice.getTimeZone() == 0) {
                        mDevice.setTimeZone(-28800);
                    }
                    tvLocalOsd.setVisibility(View.VISIBLE);
                    tvLocalOsd.bringToFront();
                    if (mTimeZone == null || mTimeZone.getCity() == null || mTimeZone.getTz() == 0) {
                        mTimeZone = new EdwinTimeZone(mDevice.getTimeZone());
                    }
                    String timeHms = DateTimeUtil.getTimeHms(System.currentTimeMillis());
                    mFps++;
                    mBps += videoDataLen;
                    mTNow = SystemClock.elapsedRealtime();
                    //每秒统计一次码率和帧率
                    if (mTNow - mTPres > 1000) {
                        oFps = mFps;
                        oBps = mBps;
                        mBps = 0;
                        mFps = 0;
                        mTPres = mTNow;
                    }
                    String osd = timeHms + "  Bps:" + new DecimalFormat("#.##").format(oBps / 1000.0)
                            + "KB  Fps:" + oFps + ",mode=" + mDevice.getMode();
                    if (AppUtils.getChpTypeFromDevVer(mDevice.getvMain()) == 83) {
                        tvLocalOsd.setText("");
                    } else {
                        tvLocalOsd.setText(osd);
                    }
                    ivSSpk.bringToFront();
                    ivSZoom.bringToFront();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Draws the pending MJPEG frame, requests a capture if one is waiting, updates the stored
     * width from the view's bitmap, then reopens the frame slot.
     */
    private void liveMjpgShow() {
        if (bFirstShow) {
            onFirstVidData(mVidType, videoData, videoDataLen);
        }
        if (bPhotoTake) {
            LogUtils.log("takephoto");
            myHandler.sendEmptyMessage(MSG_MERGE_TAKEPHOTO);
        }

        Bitmap bitmap = mjpgviewLive.getBitmap();
        if (bitmap != null) {
            int nVideoWidthN = bitmap.getWidth();
            if (nVideoWidth != nVideoWidthN) {
                nVideoWidth = nVideoWidthN;
            }
        }
        updateUI_LiveStatus0(true);
        bDisplayFinished = true;
    }

    /**
     * Width below 640 selects item 3 and stores it in mResolution. Otherwise it returns item 1
     * when the current resolution id is below 3, and null in the remaining case.
     */
    private StreamItem getResolution(int w) {
        if (w < 640) {
            mResolution = mStreamList.get(3);
            LogUtils.log(mResolution.getSimpleName() + "," + mResolution.getResolution());
            return mResolution;
        } else {
            if (mResolution.getResolution() < 3) {
                return mStreamList.get(1);
            }
        }

        return null;
    }


    /**
     * On a pending capture, converts YUV420 to RGB565 at two bytes per pixel, so 640x480 needs
     * 614,400 bytes, and builds mBitmap from that. The frame is then written to the renderer
     * created by onFirstVidData, and the slot is reopened.
     */
    private void liveYuvShow() {
        if (bFirstShow) {
            onFirstVidData(mVidType, videoData, videoDataLen);
        }
        if (bPhotoTake) {
            LogUtils.log("takephoto");
            if (debugme) {
                LogUtils.log("savephoto --> width=" + nVideoWidth + ",height=" + nVideoHeight);
            }
            byte[] rgb = new byte[nVideoWidth * nVideoHeight * 2];
            IlnkApiMgr.YUV4202RGB565(videoData, rgb, nVideoWidth, nVideoHeight);
            ByteBuffer buffer = ByteBuffer.wrap(rgb);
            mBitmap = Bitmap.createBitmap(nVideoWidth, nVideoHeight, Bitmap.Config.RGB_565);

            mBitmap.copyPixelsFromBuffer(buffer);
            if (mBitmap != null) {
                myHandler.sendEmptyMessage(MSG_MERGE_TAKEPHOTO);
            } else {
                LogUtils.log("cannot capture photo--->");
            }
        }
        LogUtils.log("play yuv--->" + nVideoWidth + "*" + nVideoHeight);
        myRender.writeSample(videoData, nVideoWidth, nVideoHeight);
        updateUI_LiveStatus0(true);
        bDisplayFinished = true;
    }

    /**
     * Type 0 uses grey text, type 1 red, and any other type clears the text. Non-null tips make
     * the bar visible and set the text. Null tips only change the colour.
     */
    private void updateBottomStatus(int type, String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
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
                if (tips != null) {
                    llBottom.setVisibility(View.VISIBLE);
                    llBottom.bringToFront();
                    tvStatusTips.setText(tips);
                    if (type != 1) {
                        tvStatusTips.setTextColor(getResources().getColor(R.color.text_black_light));
                    }
                    LogUtils.log(tips);
                }
            }
        });
    }

    /**
     * Synchronous stream control, group 1 code 0, with the given value.
     */
    private void cmdVideoCtrl(int resolution, int dbExist) {
        IntegerBean integerBean = new IntegerBean();
        integerBean.setValue(resolution);
        IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 0, integerBean);
    }

    /**
     * Stops a pending start thread and waits up to 250 ms for it. When a thread object existed, it
     * also sends value 0 to the device.
     */
    protected synchronized void cancelStartStreamThread() {
        isVideoStarted = false;
        if (mStartStreamThread == null) {
            return;
        }
        if (mStartStreamThread.isAlive()) {
            try {
                startStreamRunFlag = false;
                mStartStreamThread.join(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        startStreamRunFlag = false;
        mStartStreamThread = null;
        cmdVideoCtrl(0, 0);
    }

    private volatile boolean startStreamRunFlag = true;
    private Thread mStartStreamThread;
    /**
     * Polls every 100 ms until the session is connected or the run flag is cleared, then sends the
     * chosen stream id and clears its own reference.
     */
    protected Runnable mStartStreamRunnable = new Runnable() {

        @Override
        public void run() {
            while (!isPpppConnected && startStreamRunFlag) {
                sleep(100);
            }
            if (mDevice.getMode() == 1) {
                cmdVideoCtrl(crntSreamIdCtrl, 0);
            } else {
                cmdVideoCtrl(crntSreamIdCtrl, 2);
            }
            mStartStreamThread = null;
            startStreamRunFlag = false;
        }
    };

    /**
     * Cancels any earlier start thread first, so only one thread sends the start request.
     */
    protected void executeStartStreamThread() {
        cancelStartStreamThread();
        startStreamRunFlag = true;
        mStartStreamThread = new Thread(mStartStreamRunnable);
        mStartStreamThread.start();
    }


    private volatile boolean threadVideoRunFlag = true;
    private Thread videoMonitorThread;
    /**
     * Volatile because frame callbacks write it while the monitor thread reads it.
     */
    private volatile long recvDataTime = 0;

    /**
     * Each outer pass sleeps 10 x 100 ms and adds 10 to tryCount, so the "> 10" branch runs every
     * second pass, about every 2 s. Every pass checks the silence since the last frame: over 3 s
     * calls onVideoLost, and over 15 s also onNeedReStart. For example, 16 s of silence triggers
     * both. Exceptions in the loop are swallowed.
     */
    protected Thread getVideoMonitorThread() {
        if (null == videoMonitorThread) {
            videoMonitorThread = new Thread() {
                @Override
                public void run() {
                    int tryCount = 0;
                    recvDataTime = SystemClock.elapsedRealtime();
                    while (threadVideoRunFlag) {
                        try {
                            for (int i = 0; i < 10; i++) {
                                sleep(100);
                                if (!threadVideoRunFlag) {
                                    return;
                                }
                                tryCount++;
                            }
                            if (tryCount > 10) {
                                if (bStatusNormal) {
                                    if ((SystemClock.elapsedRealtime() - statusNormalTime) > (10 * 1000)) {
                                        onP2PUserAuthencaed();
                                        statusNormalTime = SystemClock.elapsedRealtime();
                                    }
                                } else {
                                    statusNormalTime = SystemClock.elapsedRealtime();
                                }
                                if (mLapsed != null && mLapsed.getType() == 1) {
                                    updateTimedPointer();
                                }
                                tryCount = 0;
                            }
                            long t = SystemClock.elapsedRealtime() - recvDataTime;
                            if (t > 3 * 1000) {
                                onVideoLost();
                                LogUtils.log("lost video, restart stream time " + t);
                                if (t > 15 * 1000) {
                                    onNeedReStart();
                                }
                            }

                        } catch (Exception e) {

                        }
                    }
                }
            };
        }
        return videoMonitorThread;
    }

    /**
     * Reuses the existing thread object when it is still alive instead of starting a second
     * watchdog.
     */
    protected void startVideoMonitorThread() {
        threadVideoRunFlag = true;
        videoMonitorThread = getVideoMonitorThread();
        if (!videoMonitorThread.isAlive()) {
            videoMonitorThread.start();
        }
    }

    /**
     * Waits at most 150 ms. The reference is dropped either way, and the next start builds a new
     * thread.
     */
    protected void stopVideoMonitorThread() {
        LogUtils.log("BBBBBBB--BBBBBBBB");
        if (videoMonitorThread == null) {
            return;
        }

        if (videoMonitorThread.isAlive()) {
            try {
                threadVideoRunFlag = false;
                videoMonitorThread.join(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        videoMonitorThread = null;
    }

    /**
     * True while an arrow is held, so a second arrow pressed meanwhile is ignored until release.
     */
    private boolean bPtzDirDown = false;

    private float upX = 0;
    private float upY = 0;
    private float downX = 0;
    private float downY = 0;

    /**
     * Marks the pressed arrow and sends its code (up 1, down 0, right 2, left 3) once. Cruise
     * buttons are cleared, since a manual move replaces cruising.
     */
    private void touchDirDow(int id) {

        if (bPtzDirDown)
            return;
        bPtzDirDown = true;
        switch (id) {
            case R.id.live_ptz_up:
                ivPtzDirUp.setSelected(true);
                ptzDirection = 1;
                break;
            case R.id.live_ptz_down:
                ivPtzDirDown.setSelected(true);
                ptzDirection = 0;
                break;
            case R.id.live_ptz_right:
                ivPtzDirRight.setSelected(true);
                ptzDirection = 2;
                break;
            case R.id.live_ptz_left:
                ivPtzDirLeft.setSelected(true);
                ptzDirection = 3;
                break;
            default:
                return;
        }

        cmdPtzSet(0, ptzDirection, 0);

        ivPtzCrsH.setSelected(false);
        ivPtzCrsV.setSelected(false);
    }

    private long preScrollTm = 0;

    /**
     * Consumes every event, so the arrows never fire click handlers. Press starts motion and
     * release sends stop code 12 and clears all arrows. Other actions, such as move, are ignored.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtils.log("direction-->" + v.getId() + "--->" + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.live_ptz_up:
                case R.id.live_ptz_down:
                case R.id.live_ptz_right:
                case R.id.live_ptz_left:
                    touchDirDow(v.getId());
                    break;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开事件发生后执行代码的区域
            if (bPtzDirDown) {
                bPtzDirDown = false;
                ivPtzDirUp.setSelected(false);
                ivPtzDirDown.setSelected(false);
                ivPtzDirLeft.setSelected(false);
                ivPtzDirRight.setSelected(false);
                ptzDirection = 12;
                cmdPtzSet(0, ptzDirection, 0);
            }
        }
        return true;
    }

    /**
     * Records the press and release points and logs the distances. Nothing else uses them.
     */
    private void touchScalRc(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                if (debugme) {
                    LogUtils.log("downX=" + downX + ",downY=" + downY);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();
                float x = Math.abs(upX - downX);
                float y = Math.abs(upY - downY);
                if (debugme) {
                    LogUtils.log("upX=" + upX + ",upY=" + upY + "downX=" + downX + ",downY=" + downY + ",x=" + x + ",y=" + y);
                }
                break;
            }
        }
    }

    /**
     * Records whether the new configuration is landscape and re-lays out with the full-screen
     * size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        bFullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        changeFrame(false);
    }

    /**
     * Asks for the settings as custom command 20580. The reply is pass-through 20836.
     */
    private void cmdLapsedSettingGet() {
        byte[] custCmdData = null;
        custCmdData = CmdPack.PackCustCmd(20580, null);
        if (custCmdData == null) {
            LogUtils.log("error-->custCmdData packed is null!");
            return;
        }
        IlnkApiMgr.CustCmdSend(mDevice.getDevId(), mDevice.getSit(), custCmdData);
    }

    /**
     * Schedule query as custom command 20588, skipped while offline.
     */
    private void cmdSchExtGet() {
        byte[] custCmdData = null;
        if (!isOnline || mDevice == null) {
            return;
        }
        custCmdData = CmdPack.PackCustCmd(20588, null);
        if (custCmdData == null) {
            LogUtils.log("error-->custCmdData packed is null!");
            return;
        }
        IlnkApiMgr.CustCmdSend(mDevice.getDevId(), mDevice.getSit(), custCmdData);
    }

    /**
     * Refreshes bAudPermission. On API 23 and later this is a runtime RECORD_AUDIO check, earlier
     * versions count as granted. The on/off command (group 1 code 9) is sent only with permission.
     */
    protected void cmdAudioCapacityOnoff(boolean on) {
        int permission;
        if (Build.VERSION.SDK_INT >= 23) {
            permission = getActivity().checkSelfPermission("android.permission.RECORD_AUDIO");
        } else {
            permission = PackageManager.PERMISSION_GRANTED;
        }
        LogUtils.log("permission  = " + permission);
        bAudPermission = (permission == PackageManager.PERMISSION_GRANTED);
        if (bAudPermission) {
            IntegerBean bean = new IntegerBean();
            if (on) {
                bean.setValue(1);
            } else {
                bean.setValue(0);
            }
            IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 9, bean);
        }
    }

    /**
     * Handles Back only on its first press (not repeats) and consumes it. Landscape returns to
     * portrait, otherwise the screen goes to the main tabs and finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (bFullScreen) {
                bFullScreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (!isFinishing()) {
                toTabMainAty();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing TabMainActivity forward instead of stacking
     * another one.
     */
    private void toTabMainAty() {
        LogUtils.log("goto TabMainActivity");
        Intent intent = new Intent(this, TabMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Locked on the activity so start and stop do not interleave. The vibration pattern {0, 1000,
     * 1000} with repeat index 1 loops one second on and one second off. The sound thread waits 500
     * ms and checks isRingStarting again under the same lock, so a stop in that gap cancels the
     * ring.
     */
    private synchronized void startRingAndVibrator() {
        LogUtils.log("<-------------------------0");
        if (isRingStarting) {
            LogUtils.log("<-------------------------0 on start ring");
            return;
        }
        vibrateEnable = DataLogic.isVibrateEnable();
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        isRingStarting = true;
        if (vibrateEnable) {
            mVibrator.vibrate(new long[]{0, 1000, 1000}, 1);
        }
        LogUtils.log("<-------------------------1");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mSoundPool == null) {
                        LogUtils.log("<-------------------------101");
                        sleep(500);
                        synchronized (LiveSingleAty.this) {
                            if (!isRingStarting) {
                                return;
                            }
                            SoundPool.Builder builder = new SoundPool.Builder();
                            builder.setMaxStreams(1);
                            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                            attrBuilder.setLegacyStreamType(AudioManager.STREAM_RING);
                            builder.setAudioAttributes(attrBuilder.build());
                            mSoundPool = builder.build();
                            LogUtils.log("<-------------------------102");
                            sourceId = mSoundPool.load(getActivity(), R.raw.calling, 0);
                            playRing(sourceId);
                        }
                    } else {
                        LogUtils.log("already ringing");
                    }
                    LogUtils.log("<-------------------------103");
                } catch (Exception e) {
                    LogUtils.log("cannot handle incoming call" + e);
                }
                isRinging = true;
                isRingStarting = false;
                LogUtils.log("<-------------------------103");
            }
        }).start();
        LogUtils.log("<-------------------------2");
    }

    /**
     * Stops both the sample and the playing stream, releases the pool and cancels vibration.
     * Resetting both flags lets a later call ring again.
     */
    private synchronized void stopRingAndVibrator() {
        if (mSoundPool != null) {
            LogUtils.log("sourceId=" + sourceId + "---------------->11");
            mSoundPool.stop(sourceId);
            if (playStreamId != -1) {
                LogUtils.log("---------------->111");
                mSoundPool.stop(playStreamId);
                LogUtils.log("---------------->12");
            }
            mSoundPool.release();
            LogUtils.log("---------------->13");
            mSoundPool = null;
            LogUtils.log("---------------->14");
        }
        LogUtils.log("---------------->141");
        if (mVibrator != null) {
            LogUtils.log("---------------->15");
            mVibrator.cancel();
            mVibrator = null;
        }
        LogUtils.log("---------------->16");
        isRinging = false;
        isRingStarting = false;
    }

    /**
     * A sample id of -1 means loading failed, so nothing is armed. Otherwise playback starts in
     * the load-complete listener, looping (-1) and only if isRinging is set at that moment.
     */
    private void playRing(int sourceId) {
        if (sourceId == -1) {
            LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
            return;
        }
        LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
        try {
            LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    if (pool != null && isRinging) {
                        playStreamId = pool.play(sourceId, 2.0f, 2.0f, 0, -1, 1.0f);
                        LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
                        return;
                    }
                    LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
                }
            });
        } catch (Exception e) {
            LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId + ",ex=" + e.getMessage());
        }
        LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
    }

    /**
     * Ends the incoming call: releases the wake lock if held, stops the ring and the call timer,
     * clears the calling flags and finishes the activity.
     */
    private void callReject() {
        LogUtils.log("---------------->1");
        safelyReleaseWakelock();
        LogUtils.log("---------------->2");
        stopRingAndVibrator();
        LogUtils.log("---------------->3");
        stopConnectTimeThread();
        SystemValue.callingSet(false);
        SystemValue.ISPLAY = 0;
        LogUtils.log("---------------->4");
        if (!isFinishing()) {
            LogUtils.log("---------------->5");
            finish();
        }
        LogUtils.log("---------------->6");
    }

    /**
     * Answers the call. It queries video and audio parameters, stops ringing, hides the call panel
     * and turns the speaker on. Setting isMonitor and isCallAccept stops the timeout from
     * rejecting the call. It then starts the stream and the watchdog as onResume does in monitor
     * mode.
     */
    private void callAccept() {
        mDevice.setAutoConn(5);
        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 5, null);
        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 7, null);
        isCallAccept = true;
        stopRingAndVibrator();
        callView.setVisibility(View.GONE);
        ivSSpk.setSelected(true);
        ctrlSpeak(true);
        isMonitor = true;
        executeStartStreamThread();
        startVideoMonitorThread();
        loadProgrossShow(true);
    }

    /**
     * Releases the wake lock if one is held. Any exception from release is only logged.
     */
    private void safelyReleaseWakelock() {
        try {
            if (mWakelock != null) {
                mWakelock.release();
                mWakelock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void updateTimedPointer() {
    }

    private void updateLapsedInf() {
    }

    private void cmdRecSch(boolean start) {
    }

    private void chkSpldir() {
    }

    private void toSdMgr() {
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives "01:02:05". Hours
     * are not limited to 24.
     */
    public static String getFormatTime(long secondes) {
        long second = secondes % 60;
        long minute = (secondes % 3600) / 60;
        long hour = secondes / 3600;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }


    private Thread timeConnectThread;
    private volatile boolean threadConnectRunFlag = true;
    private volatile long timeConnectSec = 0;

    /**
     * Ticks about once per second: ten 100 ms sleeps, then the counter is increased and
     * CONNECT_TIME_UPDATE is posted unless paused. A stop during the sleeps ends the wait early
     * and the loop then exits.
     */
    protected Thread getConnectTimeThread() {
        if (null == timeConnectThread) {
            timeConnectThread = new Thread() {
                @Override
                public void run() {
                    while (threadConnectRunFlag) {
                        try {
                            for (int i = 0; i < 10; i++) {
                                Thread.sleep(100);
                                if (!threadConnectRunFlag) {
                                    break;
                                }
                            }
                            timeConnectSec++;
                            if (!threadPauseFlag) {
                                Message data = new Message();
                                data.what = CONNECT_TIME_UPDATE;
                                myHandler.sendMessage(data);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            };
        }
        return timeConnectThread;
    }

    /**
     * Reuses a live timer thread instead of starting another one.
     */
    protected void startConnectTimeThread() {
        threadConnectRunFlag = true;
        timeConnectThread = getConnectTimeThread();
        if (!timeConnectThread.isAlive()) {
            timeConnectThread.start();
        }
    }

    /**
     * Resets the counter and removes ticks already queued, so a stale tick cannot reach
     * onConnectTimeChanged after stopping.
     */
    protected void stopConnectTimeThread() {
        if (timeConnectThread == null) {
            return;
        }

        if (timeConnectThread.isAlive()) {
            try {
                threadConnectRunFlag = false;
                timeConnectThread.join(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        timeConnectThread = null;
        timeConnectSec = 0;
        myHandler.removeMessages(CONNECT_TIME_UPDATE);
    }

    protected boolean threadPauseFlag = false;

    /**
     * While still ringing (not monitoring, not accepted), the call is rejected once
     * maxCallWaitTime seconds have been counted.
     */
    protected void onConnectTimeChanged(String timeStr, long timeSec) {
        if (!isMonitor && timeSec >= maxCallWaitTime && !isCallAccept) {//若未接听，超过时间退出
            callReject();
        }
    }

    /**
     * Timeout in timer ticks, which are about one second each.
     */
    private int maxCallWaitTime = 15;

    /**
     * Combines the flip buttons into 2 for horizontal plus 1 for vertical, so both give 3. The
     * value goes to the MJPEG view and is saved on the device in the global list.
     */
    protected void updateRotate() {
        if (debugme) {
            LogUtils.log(" updateRotate--------------> status: " + rotateValue);
        }
        rotateValue = (oprIvRh.isSelected() ? 2 : 0) + (oprIvRv.isSelected() ? 1 : 0);
        mjpgviewLive.setRotate(rotateValue);
        mDevice.setImgRotate(rotateValue);
        LogUtils.log("set rotateValue=" + rotateValue);
        MyApp.gFriendsMgr.gDevListUpdateOne(mDevice);
    }

    /**
     * Cycles rotateValue through 0, 1, 2, 3 and back to 0, and applies and stores it the same way
     * updateRotate does.
     */
    private void lpsRetate() {
        if (rotateValue < 3) {
            rotateValue++;
        } else {
            rotateValue = 0;
        }
        mjpgviewLive.setRotate(rotateValue);
        mDevice.setImgRotate(rotateValue);
        LogUtils.log("set rotateValue=" + rotateValue);
        MyApp.gFriendsMgr.gDevListUpdateOne(mDevice);
    }


}
