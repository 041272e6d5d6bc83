/*
 * Drives a two-pane live screen for a pair of devices: mDevice from the launch, and sDevice, the
 * device whose id is mDevice's sub id, or mDevice itself when that lookup fails. P2P callbacks
 * arrive on library threads, keep the newest frame or result in fields and post a code to
 * myHandler, whose main-looper handler then draws panes, saves photos, updates recording state or
 * refreshes buttons. Command helpers choose their target from devType, which is bits 8 to 15 of
 * mDevice.getvMain(). onResume starts the stream-start thread, a watchdog thread and device audio;
 * onPause stops them along with the decoder, encoder, ringing and local recording. changeFrame
 * rebuilds every layout in code whenever the screen turns.
 */
package com.milanor.cam.ui.aty.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.IlnkService;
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
import com.lanviren.bean.MergeCtrlBean;
import com.lanviren.bean.PassThroughBean;
import com.lanviren.bean.SysOprBean;
import com.lanviren.callback.IpcByte2ObjectParser;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.AvcDecoder;
import com.lanviren.utils.AvcEncoder;
import com.lanviren.utils.DateTimeUtil;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.StringUtils;
import com.lanviren.utils.YuvUtils;
import com.nicky.framework.progressbar.CircularProgressBar;
import com.nicky.framework.utils.DateUtil;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.EdwinTimeZone;
import com.milanor.cam.bean.ImgParamType;
import com.milanor.cam.bean.NotifyBean;
import com.milanor.cam.bean.PhotoVideo;
import com.milanor.cam.bean.PtzCtrlBean;
import com.milanor.cam.bean.ScheduleExtBean;
import com.milanor.cam.bean.StreamItem;
import com.milanor.cam.bean.p2pStatusEx;
import com.milanor.cam.constants.SystemValue;
import com.milanor.cam.custcmd.CmdPack;
import com.milanor.cam.custcmd.CmdPars;
import com.milanor.cam.custcmd.CmdSend;
import com.milanor.cam.db.TbBgPhoto;
import com.milanor.cam.logic.DataLogic;
import com.milanor.cam.ui.aty.SetWifiAty;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.milanor.cam.ui.aty.data.MultiDevsDataAty;
import com.milanor.cam.ui.aty.setting.DevSettingEntryAty;
import com.milanor.cam.ui.dlg.ChooseDialog;
import com.milanor.cam.ui.dlg.SingleButtonDialog;
import com.milanor.cam.ui.widget.CtrlLayout;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Live screen with two playback panes, P and S, backed by the main device mDevice and the sub
 * device sDevice.
 *
 * Live view with two MjpegView panes (S and P) that rebuilds its control layout in code for
 * landscape or portrait.
 *
 * Live view with two MJPEG views (S and P). Device commands go to mDevice when devType is 65 and
 * to sDevice for any other value, so every sender below repeats that split.
 *
 * Shows a device's original stream and its lapse stream side by side. It also feeds the merged YUV
 * frames into a hardware H.264 encoder. The P2P callbacks below store their results in fields and
 * post message codes to myHandler, which handles them on the UI thread.
 *
 * Shows the two MJPEG streams of a device, P and S, and turns touches on them into PTZ,
 * sensor-swap and sub-view commands. The mic and PTZ buttons share this touch listener.
 */
public class LiveDoubleAty extends BaseP2PAty implements CtrlLayout.AnimationListener, View.OnTouchListener {
    /**
     * Posted by the connect-time thread after each tick of about one second; the handler forwards
     * the count to onConnectTimeChanged unless threadPauseFlag is set.
     */
    private static final int CONNECT_TIME_UPDATE = 1234;
    /**
     * Merge positions passed to setSubMjgViewPost and on to cmdMergePos: 0 centres the small P
     * pane, and 1 to 4 pin it to the top-left, top-right, bottom-right and bottom-left corners,
     * the same numbers onTouch picks from the tapped quadrant.
     */
    public static final int MERGE_POS_CENTER = 0;
    public static final int MERGE_POS_LEFTDOWN = 4;
    public static final int MERGE_POS_LEFTUP = 1;
    public static final int MERGE_POS_RIGHTDOWN = 3;
    public static final int MERGE_POS_RIGHTUP = 2;
    /**
     * Message codes for myHandler. Callback threads post them either with sendEmptyMessage or with
     * a Bundle in the message data, and handleMessage in initHandle runs the matching UI work on
     * the main looper.
     */
    private static final int MSG_DATARECV_STATUS = 10006;
    private static final int MSG_DEMO_LPSVID = 51002;
    private static final int MSG_DEMO_ORGVID = 51001;
    private static final int MSG_DEV_INDICATOR = 13001;
    private static final int MSG_LCL_PLAYBACK_STATUS = 51004;
    private static final int MSG_LPSVID_BUILFD = 51003;
    private static final int MSG_MERGEREC_STATUS = 1001;
    private static final int MSG_MERGE_TAKEPHOTO = 10020;
    private static final int MSG_MJPGREC_STATUS = 1008;
    private static final int MSG_NORML_TAKEPHOTO_P = 10022;
    private static final int MSG_NORML_TAKEPHOTO_S = 10021;
    private static final int MSG_P2P_CUSTNOTIFY = 10003;
    private static final int MSG_REFRESH_SYSSCH = 14001;
    private static final int MSG_RMT_PLAYBACK_STATUS = 51005;
    private static final int MSG_STREAMDATAMJPG_P = 20007;
    private static final int MSG_STREAMDATAMJPG_S = 10007;
    private static final int MSG_STREAMDATAYUV = 10000;
    private static final int MSG_SYSOPR_GET = 10004;
    private static final int MSG_UPDATE_LIVEUI0 = 10010;
    private static final int MSG_VIDLAPSED_SETTING = 10005;
    /**
     * Pan and tilt position at which ptzPosUpdate puts the marker in the middle of the P pane;
     * ptzPosUpdate and ptzAbsPosSet use the same literals 246 and 62 in their arithmetic.
     */
    private static final int PTZ_CENTER_X = 246;
    private static final int PTZ_CENTER_Y = 62;
    /**
     * Equals 0x18, the request code toWifiAty passes and onActivityResult matches.
     */
    private static final int REQUEST_CODE_WIFI = 24;
    /**
     * Lock held while the record list parsed from a 20837 pass-through reply is walked and logged.
     */
    private static final Object IlnkSplLstHandle = new Object();
    /**
     * Lock around every create, feed and stop of avcDec, because H.264 frames arrive on callback
     * threads while onPause may call stopHwDec on the main thread.
     */
    private static final Object IlnkAvcDecHandle = new Object();
    /**
     * Lock around stopping avcEnc and around feeding it in CB_MergeYuv, so a stop from onPause or
     * from a frame size change cannot set the encoder to null between the null check and
     * putYuvData.
     */
    private static final Object IlnkAvcEncHandle = new Object();
    /**
     * Frame animation taken from ivAdvMicFlash's background by startAudOutTh and stopped by
     * stopAudOutTh while the mic is on.
     */
    AnimationDrawable animaition;
    /**
     * Built from the device time zone offset in seconds; updateUI_LiveStatus0 rebuilds it when it
     * has no city or a zero offset.
     */
    EdwinTimeZone mTimeZone;
    /**
     * Hardware H.264 decoder for mDevice's stream, created on the first H.264 frame by startHwDec
     * and set back to null by stopHwDec; decoded frames re-enter onVidData as type 1 YUV.
     */
    private AvcDecoder avcDec;
    /**
     * Hardware H.264 encoder fed with merged YUV frames in CB_MergeYuv; its output is written to
     * the recording only while bVideoTake is true.
     */
    private AvcEncoder avcEnc;
    @BindView(R.id.lived_cp_load)
    CircularProgressBar cpLoading;
    @BindView(R.id.liveadv_fl_cap)
    View flCap;
    @BindView(R.id.lived_fl_plyp)
    View flLiveP;
    @BindView(R.id.lived_fl_plys)
    View flLiveS;
    @BindView(R.id.liveadv_fl_mic)
    View flMic;
    @BindView(R.id.layout_liveadv_ptz)
    View flPtz;
    @BindView(R.id.liveadv_fl_rec)
    View flRec;
    /**
     * Taken from the launch intent. False means the screen opened for an incoming call:
     * initViewsAndEvents then starts the connect timer, ringing and vibration and shows
     * ivSnapshot, and onConnectTimeChanged drops the call after maxCallWaitTime ticks unless
     * isCallAccept is set.
     */
    protected boolean isMonitor;
    private boolean isVideoStarted;
    @BindView(R.id.liveadv_iv_cap)
    ImageView ivAdvCap;
    @BindView(R.id.liveadv_iv_mic)
    ImageView ivAdvMic;
    @BindView(R.id.liveadv_iv_micflash)
    ImageView ivAdvMicFlash;
    //------------------------------------------advance control
    @BindView(R.id.liveadv_iv_rec)
    ImageView ivAdvRec;
    @BindView(R.id.livecmm_iv_irled)
    ImageView ivCmmIrLed;
    @BindView(R.id.livecmm_iv_light)
    ImageView ivCmmLight;
    @BindView(R.id.livecmm_iv_resolution)
    Button ivCmmRes;
    @BindView(R.id.livecmm_iv_rotate)
    ImageView ivCmmRotate;
    @BindView(R.id.livecmm_iv_set)
    ImageView ivCmmSet;
    @BindView(R.id.livecmm_iv_szoom)
    ImageView ivCmmZoom;
    //double back
    @BindView(R.id.lived_iv_back)
    ImageView ivDoubleBack;
    @BindView(R.id.liveadv_ptz_down)
    ImageButton ivDown;
    @BindView(R.id.liveadv_ptz_left)
    ImageButton ivLeft;
    @BindView(R.id.lived_iv_lnk)
    ImageView ivLnkPoint;
    //截图结果
    @BindView(R.id.lived_iv_pic)
    ImageView ivPicFile;
    @BindView(R.id.lived_iv_down)
    ImageView ivPtzDown;
    @BindView(R.id.lived_iv_left)
    ImageView ivPtzLeft;
    @BindView(R.id.lived_iv_right)
    ImageView ivPtzRight;
    @BindView(R.id.lived_iv_up)
    ImageView ivPtzUp;
    @BindView(R.id.liveadv_ptz_right)
    ImageButton ivRight;
    @BindView(R.id.lived_iv_spk)
    ImageView ivSSpk;
    @BindView(R.id.lived_iv_snapshot)
    ImageView ivSnapshot;
    //主副摄切换
    @BindView(R.id.lived_iv_eye)
    ImageView ivSnsSwitch;
    //ptz
    @BindView(R.id.liveadv_ptz_up)
    ImageButton ivUp;
    // 文件录像的脉冲Icon标记
    @BindView(R.id.lived_iv_vid)
    ImageView ivVidFile;
    @BindView(R.id.layout_live_adctrl)
    LinearLayout llCtrlAdv;
    @BindView(R.id.layout_live_comm_ctrl)
    RelativeLayout llCtrlCmm;
    @BindView(R.id.lived_ll_inf)
    RelativeLayout llInf;
    @BindView(R.id.lived_ll_progress)
    View llProgress;
    @BindView(R.id.lived_ll_all)
    View lyAll;
    //音视频数据接收信息
    private AvDataRcvInfEvent mAvDataRcfInf;
    /**
     * Detects flings on the advanced control bar; MySimpleGesture turns their horizontal speed
     * into a switchPtzOrMic call.
     */
    private GestureDetector mGestureDetector;
    private AV_ParamSetBean mImgCtrlSet;
    //图像参数
    private AV_VideoParamBean mImgParamGet;
    /**
     * Short-lived player for the capture beep and the finished sound; playCameraSound releases any
     * previous one before creating the next.
     */
    private MediaPlayer mPlayer;
    /**
     * Ring tone pool built on a background thread by startRingAndVibrator and released by
     * stopRingAndVibrator.
     */
    private SoundPool mSoundPool;
    /**
     * One-shot thread running mStartStreamRunnable; the runnable sets this field back to null when
     * it finishes.
     */
    private Thread mStartStreamThread;
    /**选择分辨率基础数据**/
    protected List<StreamItem> mStreamList;
    /**
     * Last system policy from CB_SysOprPolicy; initViewsAndEvents chooses the stream list shape by
     * its vidScale, and cmdMergeRecord reads its scale values when starting.
     */
    private SysOprBean mSysOprBean;
    //屏幕常亮
    private PowerManager.WakeLock mWakelock;
    //竖屏
    @BindView(R.id.lived_mjpgviewP)
    MjpegView mjpgviewLiveP;
    //横屏
    @BindView(R.id.lived_mjpgviewS)
    MjpegView mjpgviewLiveS;
    ///////send to ui
    private Handler myHandler;
    @BindView(R.id.livecmm_fl_lightfill)
    View rlCmmFill;
    @BindView(R.id.livecmm_fl_irled)
    View rlCmmIrLed;
    @BindView(R.id.livecmm_fl_resolution)
    View rlCmmResolution;
    @BindView(R.id.livecmm_fl_rotate)
    View rlCmmRotate;
    @BindView(R.id.livecmm_fl_set)
    View rlCmmSet;
    @BindView(R.id.livecmm_fl_szoom)
    View rlCmmZoom;
    @BindView(R.id.lived_rl_playwin)
    RelativeLayout rlPlayWin;
    protected IlnkDevice sDevice;
    /**
     * Thread running ptzRecrect after a long tap on the P pane; startRecorrectPtzTh waits for the
     * previous one before starting another.
     */
    private Thread thRecorrectPtz;
    /**
     * 连接时长显示
     */
    private Thread timeConnectThread;
    //local name
    @BindView(R.id.lived_tv_osd)
    TextView tvLocalOsd;
    @BindView(R.id.lived_tv_rec)
    TextView tvRec;
    @BindView(R.id.lived_tv_status)
    TextView tvStatus;
    private Thread videoMonitorThread;
    @BindView(R.id.lived_xr_all)
    View xRlAll;

    /**
     * Last pan and tilt position reported by a type 2 PTZ reply; ptzPosUpdate and ptzAbsPosSet
     * convert it to pixels on the P pane.
     */
    private int ptzPosX = 0;
    private int ptzPosY = 0;
    /**
     * Chooses the landscape layout: true centres the play window with the common and advanced
     * control columns on either side of it, false pins the controls to the screen edges.
     */
    private boolean bPlyCenter = true;
    /**
     * When true, the next user-authenticated callback clears it and sends the low-rate image
     * settings through cmdDevSlowTrans.
     */
    private boolean bSlowTrans = false;
    int mNewDataNmb = 0;
    /**
     * Keeps the last PTZ reply of type 1 with param 3, stored by the 20809 case of the handler.
     */
    private PtzCtrlBean mPtzPreAll = null;
    /**
     * Direction code last sent by the PTZ arrow buttons: ptzDirTouchDow sets 0 to 3 on press and a
     * release sends 12.
     */
    int ptzDirection = -1;
    //原始流图片信息
    private byte[] orgMjgData = null;
    //辅流流图片信息
    private byte[] lpsMjgData = null;
    /**
     * Stream handles that onLocalPlayMjpgGet compares against incoming local playback frames to
     * pick the original or the lapse buffer; -1 until set.
     */
    private int orgStream = -1;
    private int lpsStream = -1;
    //原始流是否已显示
    private boolean bOrgStreamDisplay = false;
    //辅流是否已显示
    private boolean bLpsStreamDisplay = false;
    /**
     * Width-to-height ratio of the video; 0 means unknown, and changeFrame then skips ratio
     * fitting. Set by updatePlayRatio.
     */
    private float playRatio = 0.0f;
    //无旋转
    private int rotateValue = 0;
    NotifyBean mP2pNotify = new NotifyBean();
    private boolean isSdExist = false;
    /**
     * Must be true for onP2PStatusChanged to restart a session.
     */
    protected boolean isPpppConnected = true;
    protected MyRender myRender = null;
    //video show ok
    protected boolean bDisplayFinishedP = true;
    protected boolean bDisplayFinishedS = true;
    /**
     * Last accepted MJPEG frame and its length for each pane, written on a callback thread in
     * onVidData and read by liveMjpgShow on the main thread.
     */
    protected byte[] vidMjpgDataP = null;
    protected byte[] vidMjpgDataS = null;
    protected int vidMjpgLenP = 0;
    protected int vidMjpgLenS = 0;
    /**
     * Last YUV frame and its size, from CB_LiveYuv, CB_MergeYuv or the hardware decoder;
     * liveYuvShow converts it when a landscape photo is pending.
     */
    protected byte[] vidYuvData = null;
    protected int vidYuvLen = 0;
    protected int vidYuvWidth = 0;
    protected int vidYuvHeight = 0;
    /**
     * Pane sizes in pixels computed by changePortPlayWin or changeLanPlayWin; changeFrame passes
     * them to MjpegView.clean.
     */
    protected int plyS_W = 0;
    protected int plyS_H = 0;
    protected int plyP_W = 0;
    protected int plyP_H = 0;
    /**
     * Timestamp of the last frame in seconds; updateUI_LiveStatus0 adds the time zone offset and
     * formats it for the OSD.
     */
    protected int videoDataTime = 0;
    /**
     * Frame size: onVidData stores the callback values, which are 0 for MJPEG, and liveMjpgShow
     * replaces them with the decoded S bitmap size when its width differs.
     */
    protected int nVideoWidth = 0;
    protected int nVideoHeight = 0;
    protected int nFrmCapTime0 = 0;
    protected int nFrmRcvTime0 = 0;
    /**
     * Gates the extra log lines throughout the class.
     */
    private boolean debugme = true;
    private int rlliveVid_W = 0;
    private int rlliveVid_H = 0;
    //double
    private boolean bPhotoTakeS = false;
    //double
    private boolean bPhotoTakeP = false;
    //single
    private boolean bPhotoTakeY = false;
    /**
     * Bitmaps used by the photo path: P and S come from the MjpegView panes in portrait,
     * yuv2Bitmap from the YUV frame in landscape. capLocal only raises the bPhotoTake flags; the
     * next frame handled by liveMjpgShow or liveYuvShow posts a photo message, and msgTakePhotoPrc
     * hands these bitmaps to savePhoto.
     */
    private Bitmap jpg2BitmapP = null;
    private Bitmap jpg2BitmapS = null;
    private Bitmap yuv2Bitmap = null;
    private byte[] mMergeDataRcvBuf = null;
    /**
     * Newest recording progress from CB_LocalLocalRec or CB_LocalPeerRec; its offset drives the
     * Rec label in updateStats_MergeRec and updateStats_MjpgRec.
     */
    private FileTransferBean mergeRecInf = null;
    //monitor->h264、mjpg data
    protected int videoDataLenMjpg = 0;
    protected int nVideoWidthMjpg = 0;
    protected int nVideoHeightMjpg = 0;
    /**
     * Copy buffer for the first MJPEG frame, 0x20000 = 131072 bytes at start; onFirstVidData
     * replaces it with a larger array when a frame does not fit and never shrinks it.
     */
    protected byte[] videoDataMjpg = new byte[0x20000];
    /**
     * Mic and speaker states recorded by ctrlMic and ctrlSpeak, changed only when the target
     * device is online and the command is actually sent.
     */
    private boolean bMicOn = false;
    private boolean bSpkOn = false;
    /**
     * True while updateStats_MjpgRec shows per-device recording as running.
     */
    private boolean bMjRecOn = false;
    /**
     * Set when the peer reports that it started recording and cleared when it reports the end;
     * cmdRecPeer sends 0 while this or bVideoTake is set.
     */
    private boolean mRmtRec = false;
    /**
     * Last stream type passed to onVidData: 1 for live or decoded YUV, 2 for MJPEG, 9 for merged
     * YUV; onFirstVidData switches on it.
     */
    private int mVidType = 1;
    private List<ImgParamType> mImgParamList = new ArrayList<>();
    /**
     * Indicator value from a 20846 or 20847 reply when devType is not 65.
     */
    private IntegerBean mIndicator = null;
    /**
     * Schedule filled from the body of 20587, 20843 and 20844 replies.
     */
    private ScheduleExtBean mSchExt = null;
    /**
     * Must be true for updateUI_LiveStatus0 to write the OSD; it starts false.
     */
    private boolean isShowOsd = false;
    //默认为mDevice
    private boolean bSubDevice = false;
    /**默认设备类型**/
    /**
     * 65 equals 0x41, so by default changeFrame shows the camera-switch icon and hides the link
     * icon.
     *
     * Routing key for all commands here: 65 targets mDevice, anything else targets sDevice. The
     * values 25 and 35 also enable the dual-AP limit.
     */
    private int devType = 65;
    private int bRcvVidDecByHD = 0;
    /**
     * Current resolution item; initStreamList resets it to a VGA item for the per-device list and
     * keeps an existing one for the merged list.
     */
    protected StreamItem mResolution = new StreamItem();
    /**
     * bFullScreen follows the orientation from onConfigurationChanged and is cleared by the back
     * key; bLand is set by changeFrame from the display size and makes setImgParam send the low
     * settings to mDevice.
     */
    boolean bFullScreen = false;
    boolean bLand = false;
    /**
     * Stream restarts asked by onVideoLost since the last frame shown on each pane; liveMjpgShow
     * resets it to 0.
     */
    private int reStartAvNmbP = 0;
    private int reStartAvNmbS = 0;
    /**
     * Keeps a single dual-AP dialog on screen; cleared when its OK button is pressed.
     */
    private boolean bDiagDcamAp = false;
    /**
     * User recording toggle flipped by takeVideo; it also lets the encoder callback write frames
     * and decides whether merged or per-device status turns the record icon on or off.
     */
    private boolean bVideoTake = false;
    boolean bMergeRecStart = false;
    /**
     * True when the first frame was MJPEG; cmdRecLocal then records each device with command (1,
     * 17) instead of one (1, 11) command, and msgTakePhotoPrc takes photos from the pane bitmaps.
     */
    private boolean bMjpg = false;
    /**
     * Counts P frames since the last S frame. At the 16th P frame cmdVideoCtrl(false, 1) asks for
     * the sub stream again and the count restarts from 0; every S frame resets it.
     */
    private int pVidCounter = 0;
    /**
     * Size of the last merged frame; a new width makes CB_MergeYuv pick a new bit rate and restart
     * the encoder.
     */
    private int wPres = 0;
    private int hPres = 0;
    //编码率设为1536kbps
    /**
     * 1572864 is 1.5 x 1024 x 1024.
     *
     * 1536*1024 = 1572864 bit/s. CB_MergeYuv lowers this whenever the merged frame width changes
     * after the first frame.
     */
    int biterate = 1572864;
    /**
     * Not changed in this class, so CB_MergeYuv calls startHwEnc for each merged frame and
     * startHwEnc's null check keeps a single encoder alive.
     */
    private int encStartNmb = 0;
    /**
     * Frames per second handed to the encoder when it is built.
     */
    int framerate = 24;
    //为统计下平均时间
    private long nowGetYuvTime = 0;
    /**
     * preGetYuvTime0 throttles encoder input to frames more than 60 ms apart, at most 16 a second;
     * preGetYuvTime1 and encNo log the fed count once a second.
     */
    private long preGetYuvTime0 = 0;
    private long preGetYuvTime1 = 0;
    private int encNo = 0;
    /**
     * Prefix of saved photo names; it stays 0 here, so a photo is named like
     * 0_<seconds>_0_1_0.jpg.
     */
    protected int photoCapSeq = 0;
    /**
     * One save thread at a time per photo source: savePhoto skips a request while the flag is set,
     * and the thread clears it in finally.
     */
    private boolean isSavePhotoP = false;
    private boolean isSavePhotoS = false;
    private boolean isSavePhotoY = false;
    /**
     * True while updateStats_MergeRec shows merged recording as running.
     */
    private boolean bMergeRecOn = false;
    private int nPresFrmUpdateTime = 0;
    // 视频码流速率显示相关
    private int mBps = 0;
    /**
     * oBps and the o-prefixed FPS fields hold the previous second's counts, shown in the OSD while
     * the m-prefixed fields gather the current second.
     */
    private int oBps = 0;
    //mFps Main mFpsP Auxiliary
    private int mFps = 0;
    private int mFpsP = 0;
    private int oFps = 0;
    private int oFpsP = 0;
    /**
     * Clock readings for the one-second OSD window; mTPres marks when the last window closed.
     */
    private long mTNow = 0;
    private long mTPres = 0;
    // ---------------视频控制部分相关-------------------
    private boolean bFirstShowP = true;
    /**
     * First-show flags, true until the first frame of each pane has run onFirstVidData. Status
     * changes, screen turns, onResume and onVideoLost set them back to true so the next frame
     * repeats that setup.
     */
    private boolean bFirstShowS = true;
    /**
     * Volatile flag cleared by cancelStartStreamThread and by the runnable itself when done.
     */
    private volatile boolean startStreamRunFlag = true;
    /**
     * Sends image settings, then starts the sub stream before the main one; with devType 65 both
     * start requests go to mDevice.
     */
    protected Runnable mStartStreamRunnable = new Runnable() {
        public void run() {
            LiveDoubleAty.this.setImgParam();
            LiveDoubleAty.this.cmdVideoCtrl(false, 1);
            LiveDoubleAty.this.cmdVideoCtrl(true, 1);
            LiveDoubleAty.this.mStartStreamThread = null;
            LiveDoubleAty.this.startStreamRunFlag = false;
        }
    };
    /**
     * Volatile loop flag for the watchdog thread; stopVideoMonitorThread clears it and waits up to
     * 150 ms.
     */
    private volatile boolean threadVideoRunFlag = true;
    /**
     * elapsedRealtime of the last accepted frame per device, written in onVidData and compared
     * with the clock by the watchdog; a gap over 3000 ms calls onVideoLost.
     */
    private volatile long rcvPDevVidTime = 0;
    private volatile long rcvSDevVidTime = 0;
    /**
     * Set by onVideoLost when a pane lost video because its device went offline; the watchdog
     * resends image settings and clears the flag once that device is online with a mode of 0 or
     * more.
     */
    private volatile boolean isModeChangedP = false;
    private volatile boolean isModeChangedS = false;
    /**
     * Time of the last ACTION_DOWN on a pane or the mic button; onTouch treats a release within
     * 1000 ms as a short tap and a later one as a long press.
     */
    private long oprMicDownTm = 0;
    /**
     * Speaker state saved when the mic button goes down, used on release to decide whether to turn
     * the speaker back on.
     */
    private boolean presSpkOn = false;
    /**
     * True while one PTZ arrow is held; a press on another arrow is ignored until release.
     */
    private boolean bPtzDirDown = false;
    /**
     * Touch-down position on a pane; ACTION_UP compares the release point against it with a 30 px
     * threshold to tell taps from swipes.
     */
    private float startX = 0.0f;
    private float startY = 0.0f;
    private float upX = 0.0f;
    private float upY = 0.0f;
    private float downX = 0.0f;
    private float downY = 0.0f;
    /**
     * Time of the last swipe on a pane; a pan command needs more than 300 ms since it.
     */
    private long preScrollTm = 0;
    /**
     * Camera selection on devType 65 devices, learned from 20846 or 20847 replies: 0 or 1, or -1
     * while unknown. onVidData routes MJPEG frames to a pane by it and shows no MJPEG frame while
     * it is -1; each switch sets it to -1 until the next reply.
     */
    int bSns = -1;
    /**
     * Sample id from SoundPool.load, -1 until loaded; playRing returns at once for -1.
     */
    int sourceId = -1;
    /**
     * isRingStarting is true while the ring thread builds the pool and blocks a second start;
     * isRinging is then copied from it and must be true for the load listener to play.
     */
    private boolean isRingStarting = false;
    private boolean isRinging = false;
    /**
     * Read from DataLogic at each ring start; false skips vibration.
     */
    private boolean vibrateEnable = true;
    /**
     * Stream id returned by SoundPool.play; stopRingAndVibrator stops it when it is not -1.
     */
    private int playStreamId = -1;
    private Vibrator mVibrator = null;
    /**
     * While false, onConnectTimeChanged rejects an incoming call once timeConnectSec reaches
     * maxCallWaitTime.
     */
    private boolean isCallAccept = false;
    /**
     * Loop flag of the connect-time thread, cleared by stopConnectTimeThread.
     */
    private volatile boolean threadConnectRunFlag = true;
    /**
     * Seconds counted by the connect-time thread, one per pass of ten 100 ms sleeps; with
     * maxCallWaitTime at 15 an unaccepted call ends after about 15 s. stopConnectTimeThread resets
     * it to 0.
     */
    private long timeConnectSec = 0;
    //线程暂停标志
    protected boolean threadPauseFlag = false;
    //最大等待时间
    private int maxCallWaitTime = 15;

    @Override
    public View getVaryTargetView() {
        return lyAll;
    }

    @Override
    protected boolean initPrepareData() {
        // An intent without the key_is_monitor extra gives true, a plain monitor view; with no
        // intent at all isMonitor keeps its field default false, which is call mode.
        Intent intent = fromIntent;
		if (intent != null) {
			isMonitor = intent.getBooleanExtra("key_is_monitor", true);

			intent.getIntExtra("key_dev_type", 2);
		}
        return super.initPrepareData();
    }

    // Asks the device side to decode the received video by hardware (1) or not.
    private void cmdLocalVidDecByHD(int value) {
        IntegerBean bean = new IntegerBean();
        bean.setValue(value);
        // Unlike the routed senders, this always goes to mDevice and runs synchronously through
        // SynCmdSend.
        IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 6, 10, bean);
    }

    @Override
    protected void initViewsAndEvents() {
		// Clears the full-screen and no-limits flags so the layout sits below the status bar, and
		// keeps the screen on while the live view is shown.
		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setAttributes(attributes);
		window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		window.getDecorView().setSystemUiVisibility(8);

		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Marks a call screen as running; onPause and callReject clear it.
		SystemValue.callingSet(true);
		if(mDevice != null) {
			// A zero offset is replaced with -28800 s (-8 × 3600), the same default
			// updateUI_LiveStatus0 applies.
			if(mDevice.getTimeZone() == 0) {
				mDevice.setTimeZone(-28800);
			}
			mTimeZone = new EdwinTimeZone(mDevice.getTimeZone());

			// rotateValue starts from the stored device rotation; initRotate later applies it to
			// both panes.
			rotateValue = mDevice.getImgRotate();
			if(debugme) LogUtils.log(" rotateValue--------------> " + rotateValue + ",mDevice.getImgRotate()="+mDevice.getImgRotate());

			LogUtils.log(mDevice.toString());

			// Looks up the sub device; when none is found sDevice becomes mDevice, so later code
			// reads sDevice without null checks and both panes talk to the same device.
			sDevice = IlnkService.gFriendsMgr.gDeviceGet(0,mDevice.getSubDevId(),-1);
			if(sDevice!=null){
				LogUtils.log(sDevice.toString());
				if (!sDevice.isOnline()){
					// An offline sub device triggers an immediate node check so its session can
					// come up.
					IlnkService.gFriendsMgr.nodeChkAtOnce();
				}
			}else{
				sDevice = mDevice;
			}
			// Type byte from bits 8 to 15 of the main version word: vMain 0x4102 gives 0x41 = 65,
			// the value that sends commands to mDevice.
			devType = (mDevice.getvMain() >>> 8) & 0x00FF;
		}

		// A policy with vidScale 0 chooses the four-item merged list; otherwise the three-item
		// per-device resolution list is built.
		if( null != mSysOprBean && 0 == mSysOprBean.getVidScale() ) {
			initStreamList(true);
		} else {
			initStreamList(false);
		}
		// Requested on each screen creation, before the handler and listeners are built.
		cmdLocalVidDecByHD(1);

		// myHandler must exist before any path posts to it, so it is created before listeners are
		// attached and before onResume starts the stream and watchdog threads.
		initHandle();
		initViewListener();

		// Call mode: the connect timer counts toward the call timeout, and the ring plays until
		// onPause or callReject stops it.
		if(!isMonitor){
			LogUtils.log("呼叫唤醒屏幕级全屏");
			startConnectTimeThread();
			startRingAndVibrator();

			ivSnapshot.setVisibility(View.VISIBLE);
		}
		// The vibrator is fetched here when startRingAndVibrator has not already set it.
		if(mVibrator == null) mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * Builds the choices shown by diagResCtrl. The merged list has four items carrying codes 0xFF,
     * 0xFE, 0xFC and 0xFD; the per-device list has FHD, HD and VGA with codes 3, 2 and 1 and
     * resets mResolution to a VGA item with code 0. diagResCtrl acts on the chosen position, not
     * on these codes.
     */
    private void initStreamList(boolean bMainDev){
		if(bMainDev){
			mStreamList = new ArrayList<>();

			StreamItem aVid = new StreamItem(getString(R.string.stream_both_normal),true,R.drawable.ic_choose_small_selector,getString(R.string.stream_both_normal), 0xFF);
			mStreamList.add(aVid);
			aVid = new StreamItem(getString(R.string.stream_v1_normal),true,R.drawable.ic_choose_small_selector,getString(R.string.stream_v1_normal), 0xFE);
			mStreamList.add(aVid);
			aVid = new StreamItem(getString(R.string.stream_v0_normal),true,R.drawable.ic_choose_small_selector,getString(R.string.stream_v0_normal), 0xFC);
			mStreamList.add(aVid);
			aVid = new StreamItem(getString(R.string.stream_both_step),true,R.drawable.ic_choose_small_selector,getString(R.string.stream_both_step), 0xFD);
			mStreamList.add(aVid);

			// mResolution is created at declaration, so this only builds a default after it was
			// set to null.
			if( null == mResolution ) {
				mResolution = new StreamItem(getString(R.string.stream_both_normal),true,R.drawable.ic_choose_small_selector,getString(R.string.stream_both_normal), 0xFF);
			}
		}else {
			mResolution = new StreamItem(getString(R.string.res_vga),true, R.drawable.ic_choose_small_selector,getString(R.string.res_vga),0);

			mStreamList = new ArrayList<>();
			StreamItem aVid = new StreamItem(getString(R.string.res_fhd),true,R.drawable.ic_choose_small_selector,getString(R.string.res_fhd),3);
			mStreamList.add(aVid);
			aVid = new StreamItem(getString(R.string.res_hd),true,R.drawable.ic_choose_small_selector,getString(R.string.res_hd),2);
			mStreamList.add(aVid);
			aVid = new StreamItem(getString(R.string.res_vga),true,R.drawable.ic_choose_small_selector,getString(R.string.res_vga),1);
			mStreamList.add(aVid);
		}
	}

    /**
     * Sends one image parameter pair synchronously as (1, 4). With devType 65 mainDev is ignored
     * and mDevice gets it; otherwise mainDev picks mDevice or sDevice. A null or offline target is
     * skipped and nothing is returned, so callers cannot tell a send was dropped.
     */
    private void cmdImgParamSet(final boolean mainDev, final int cmdType, final int value ){
		final AV_ParamSetBean para = new AV_ParamSetBean(cmdType, value);

		if(devType == 65) {
			if( mDevice != null && mDevice.isOnline() ) {
				IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 4, para);
			}
		}else {
			if (!mainDev) {
				if (sDevice != null && sDevice.isOnline())
					IlnkApiMgr.SynCmdSend(sDevice.getDevId(), sDevice.getSit(), 1, 4, para);
			} else {
				if (mDevice != null && mDevice.isOnline())
					IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 4, para);
			}
		}
	}

    /**
     * Sizes the advanced control column in landscape. ww is the width left beside the play window,
     * raised to at least 90dp; capture, mic and record each get a third of hh, so hh 1080 gives
     * rows of 360 px.
     */
    private void changeLandAdvCtrl(int ww, int hh) {
        int advW = (ww >= dp2px(90)) ? ww : dp2px(90);
        RelativeLayout.LayoutParams ctrlSubParam = new RelativeLayout.LayoutParams(advW, hh);
        LogUtils.log("ctrlSubParam=" + ctrlSubParam.width + "*" + ctrlSubParam.height + ",advW=" + advW + ",w=" + ww +
                ",cmmw=" + dp2px(40));
        // The centred layout fixes the column at 90dp right of the play window; otherwise it hugs
        // the parent's right edge at the computed width.
        if (bPlyCenter) {
            ctrlSubParam = new RelativeLayout.LayoutParams(dp2px(90), hh);
            ctrlSubParam.addRule(RelativeLayout.RIGHT_OF, R.id.lived_rl_playwin);
        } else {
            ctrlSubParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        ctrlSubParam.addRule(RelativeLayout.CENTER_VERTICAL);
        llCtrlAdv.setOrientation(LinearLayout.VERTICAL);
        llCtrlAdv.setGravity(Gravity.CENTER_HORIZONTAL);
        llCtrlAdv.setLayoutParams(ctrlSubParam);

        int retH = hh / 3;
        LinearLayout.LayoutParams flCapParam = new LinearLayout.LayoutParams(advW, retH);
        flCap.setLayoutParams(flCapParam);
        LinearLayout.LayoutParams flMicParam = new LinearLayout.LayoutParams(advW, retH);
        flMic.setLayoutParams(flMicParam);//对讲
        LinearLayout.LayoutParams flRecParam = new LinearLayout.LayoutParams(advW, retH);
        flRec.setLayoutParams(flRecParam);//录像

        // PTZ pad width is the column width capped at 120dp less a 10dp margin; each side arrow
        // gets half of it, and arrow length is capped at 50dp.
        advW = (advW > dp2px(120)) ? dp2px(120) : advW;
        advW -= dp2px(10);
        int PtzW = advW / 2;
        int advLen = (PtzW > dp2px(50)) ? dp2px(50) : PtzW;

        LinearLayout.LayoutParams ctrlPtzParams = new LinearLayout.LayoutParams(advW, retH);
        flPtz.setLayoutParams(ctrlPtzParams);//ptz布局

        RelativeLayout.LayoutParams ptzImgParam_l = new RelativeLayout.LayoutParams(PtzW, advLen);
        ptzImgParam_l.addRule(RelativeLayout.CENTER_VERTICAL);
        ivLeft.setLayoutParams(ptzImgParam_l);

        RelativeLayout.LayoutParams ptzImgParams_r = new RelativeLayout.LayoutParams(PtzW, advLen);
        ptzImgParams_r.addRule(RelativeLayout.RIGHT_OF, R.id.liveadv_ptz_left);
        ptzImgParams_r.addRule(RelativeLayout.CENTER_VERTICAL);
        ivRight.setLayoutParams(ptzImgParams_r);

        RelativeLayout.LayoutParams ptzImgParam_u = new RelativeLayout.LayoutParams(advLen, advLen);
        ptzImgParam_u.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ptzImgParam_u.addRule(RelativeLayout.ABOVE, R.id.liveadv_ptz_left);
        ptzImgParam_u.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivUp.setLayoutParams(ptzImgParam_u);

        RelativeLayout.LayoutParams ptzImgParams_d = new RelativeLayout.LayoutParams(advLen, advLen);
        ptzImgParams_d.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ptzImgParams_d.addRule(RelativeLayout.BELOW, R.id.liveadv_ptz_left);
        ptzImgParams_d.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivDown.setLayoutParams(ptzImgParams_d);

        ivAdvMicFlash.setVisibility(View.GONE);



        // Landscape starts with the mic shown and the PTZ pad hidden; switchPtzOrMic swaps them
        // later.
        flPtz.setVisibility(View.GONE);
        flMic.setVisibility(View.VISIBLE);

    }

    /**
     * Rebuilds the play window and both control bars for the current display. bReal asks to fit
     * the known playRatio; without it the play width is taken as 4:3 of the height.
     */
    private void changeFrame(boolean bReal) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int ww = dm.widthPixels, hh = dm.heightPixels;
        IlnkUtils.systemUiOnOff(this, false);

        // Landscape when the display is wider than tall. With bReal and a known ratio the height
        // follows the width, then both are capped to the screen: ww 2000, hh 1000 and ratio 1.5
        // give height 1333, which exceeds 1000, so the window becomes 1500 x 1000.
        if (ww > hh) {    //change to *land*
            bLand = true;
            rlliveVid_W = ww;
            rlliveVid_H = hh;
            if (bReal && playRatio > 0) {
                if (hh != ww / playRatio) {
                    rlliveVid_H = (int) (ww / playRatio);
                }

                if (rlliveVid_H > hh) {
                    rlliveVid_H = hh;
                    rlliveVid_W = (int) (hh * playRatio);
                }
            }
            LogUtils.log("change 横屏-->playRatio=" + playRatio + ",bReal=" + bReal + ",phoneWin=" + ww + "*" + hh + ",playWin=" + rlliveVid_W + "*" + rlliveVid_H);

            if (bPlyCenter) {
                changeLanPlayWin(bPlyCenter, rlliveVid_W, rlliveVid_H);
                if (bReal) {
                    // The advanced column gets what remains after the play window and the 48dp
                    // common column.
                    changeLandAdvCtrl(ww - rlliveVid_W - dp2px(48), hh);
                } else {
                    // Without a measured ratio the play width is taken as 4:3 of the height, the
                    // same width changeLanPlayWin gives the window.
                    changeLandAdvCtrl(ww - rlliveVid_H * 4 / 3 - dp2px(48), hh);
                }
                changeLandCmmCtrl(ww, hh);
            } else {
                changeLanPlayWin(bPlyCenter, rlliveVid_W, rlliveVid_H);
                if (bReal) {
                    changeLandAdvCtrl(ww - rlliveVid_W - dp2px(48), hh);
                } else {
                    changeLandAdvCtrl(ww - rlliveVid_H * 4 / 3 - dp2px(48), hh);
                }
                changeLandCmmCtrl(ww, hh);
            }
        } else {        //change to *port*
            bLand = false;
            // Portrait stacks two 4:3 panes: the height is the screen less 130dp for the controls,
            // capped at 1.5 times the width, two panes each three quarters of the width tall. A
            // width of 1080 caps the window at 1620 px.
            rlliveVid_W = ww;
            rlliveVid_H = hh - dp2px(130);
            if (rlliveVid_H > rlliveVid_W * 2 * 3 / 4) {
                rlliveVid_H = rlliveVid_W * 2 * 3 / 4;
            }

            LogUtils.log("change --------->竖屏=" + playRatio +
                    ",siz=" + bReal + ",W*H=" + ww + "*" + hh + ",rlliveVid0_W*rlliveVid0_H=" +
                    rlliveVid_W + "*" + rlliveVid_H);
            changePortPlayWin(rlliveVid_W, rlliveVid_H);
            changePortCmmCtrl(ww, hh);

            // The back arrow shows in portrait; changeLanPlayWin hides it in landscape.
            ivDoubleBack.setVisibility(View.VISIBLE);
            ivDoubleBack.bringToFront();

        }

        // mDevice's image settings depend on bLand, so they are resent after each layout change.
        setImgParam();
        ivSSpk.setVisibility(View.VISIBLE);
        ivSSpk.bringToFront();
        LogUtils.log("PS clean --------->visible=" + mjpgviewLiveS.getVisibility()
                + ",W*H=" + ww + "*" + hh
                + ",w*h=" + rlliveVid_W + "*" + rlliveVid_H
                + ",sWH=" + plyS_W + "*" + plyS_H + ",pWH=" + plyP_W + "*" + plyP_H);
        // Each pane is cleared with the pane size just computed for it.
        mjpgviewLiveS.clean("S", plyS_W, plyS_H);
        mjpgviewLiveP.clean("P", plyP_W, plyP_H);


        // devType 65 shows the camera-switch eye and hides the link marker; other types show the
        // marker that ptzPosUpdate moves.
        if (devType == 0x41) {
            ivSnsSwitch.setVisibility(View.VISIBLE);
            ivSnsSwitch.bringToFront();
            ivLnkPoint.setVisibility(View.GONE);
        } else {
            ivSnsSwitch.setVisibility(View.GONE);
            ivLnkPoint.setVisibility(View.VISIBLE);
            ivSnsSwitch.bringToFront();
        }
    }

    /**
     * Landscape common column, 48dp wide: six rows of hh/6 stacked top to bottom as zoom,
     * resolution, rotate, light fill, IR and settings. Each row is placed BELOW the id of the row
     * above, so the order of these rules sets the column order.
     */
    private void changeLandCmmCtrl(int ww, int hh) {
        RelativeLayout.LayoutParams ctrlSubParam = new RelativeLayout.LayoutParams(dp2px(48), hh);
        if (bPlyCenter) {
            ctrlSubParam.addRule(RelativeLayout.LEFT_OF, R.id.lived_rl_playwin);
            ctrlSubParam.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            ctrlSubParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ctrlSubParam.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        llCtrlCmm.setLayoutParams(ctrlSubParam);

        int rlH = hh / 6;
        RelativeLayout.LayoutParams layoutParam_1 = new RelativeLayout.LayoutParams(dp2px(48), rlH);
        rlCmmZoom.setLayoutParams(layoutParam_1);

        RelativeLayout.LayoutParams layoutParam_2 = new RelativeLayout.LayoutParams(dp2px(48), rlH);
        layoutParam_2.addRule(RelativeLayout.BELOW, R.id.livecmm_fl_szoom);
        rlCmmResolution.setLayoutParams(layoutParam_2);

        RelativeLayout.LayoutParams layoutParam_3 = new RelativeLayout.LayoutParams(dp2px(48), rlH);
        layoutParam_3.addRule(RelativeLayout.BELOW, R.id.livecmm_fl_resolution);
        rlCmmRotate.setLayoutParams(layoutParam_3);


        RelativeLayout.LayoutParams layoutParam_4 = new RelativeLayout.LayoutParams(dp2px(48), rlH);
        layoutParam_4.addRule(RelativeLayout.BELOW, R.id.livecmm_fl_rotate);
        rlCmmFill.setLayoutParams(layoutParam_4);

        RelativeLayout.LayoutParams layoutParam_6 = new RelativeLayout.LayoutParams(dp2px(48), rlH);
        layoutParam_6.addRule(RelativeLayout.BELOW, R.id.livecmm_fl_lightfill);
        rlCmmIrLed.setLayoutParams(layoutParam_6);


        RelativeLayout.LayoutParams layoutParam_7 = new RelativeLayout.LayoutParams(dp2px(48), rlH);
        layoutParam_7.addRule(RelativeLayout.BELOW, R.id.livecmm_fl_irled);
        rlCmmSet.setLayoutParams(layoutParam_7);
    }

    /**
     * Portrait common row, 40dp tall below the play window: six cells of ww/6 from left to right
     * as settings, resolution, rotate, light fill, IR and zoom, each RIGHT_OF the previous; the
     * settings icon becomes the PTZ dock icon.
     */
    private void changePortCmmCtrl(int ww, int hh) {
        RelativeLayout.LayoutParams ctrlSubParam = new RelativeLayout.LayoutParams(ww, dp2px(40));
        ctrlSubParam.addRule(RelativeLayout.BELOW, R.id.lived_rl_playwin);
        llCtrlCmm.setLayoutParams(ctrlSubParam);

        int rlW = ww / 6;
        RelativeLayout.LayoutParams layoutParam_1 = new RelativeLayout.LayoutParams(rlW, dp2px(40));
        rlCmmSet.setLayoutParams(layoutParam_1);
        ivCmmSet.setImageResource(R.drawable.selector_dock_ptz);


        RelativeLayout.LayoutParams layoutParam_2 = new RelativeLayout.LayoutParams(rlW, dp2px(40));
        layoutParam_2.addRule(RelativeLayout.RIGHT_OF, R.id.livecmm_fl_set);
        rlCmmResolution.setLayoutParams(layoutParam_2);

        RelativeLayout.LayoutParams layoutParam_3 = new RelativeLayout.LayoutParams(rlW, dp2px(40));
        layoutParam_3.addRule(RelativeLayout.RIGHT_OF, R.id.livecmm_fl_resolution);
        rlCmmRotate.setLayoutParams(layoutParam_3);


        RelativeLayout.LayoutParams layoutParam_4 = new RelativeLayout.LayoutParams(rlW, dp2px(40));
        layoutParam_4.addRule(RelativeLayout.RIGHT_OF, R.id.livecmm_fl_rotate);
        rlCmmFill.setLayoutParams(layoutParam_4);

        RelativeLayout.LayoutParams layoutParam_6 = new RelativeLayout.LayoutParams(rlW, dp2px(40));
        layoutParam_6.addRule(RelativeLayout.RIGHT_OF, R.id.livecmm_fl_lightfill);
        rlCmmIrLed.setLayoutParams(layoutParam_6);


        RelativeLayout.LayoutParams layoutParam_7 = new RelativeLayout.LayoutParams(rlW, dp2px(40));
        layoutParam_7.addRule(RelativeLayout.RIGHT_OF, R.id.livecmm_fl_irled);
        rlCmmZoom.setLayoutParams(layoutParam_7);

        // Height left for the advanced bar below the play window and the common row. With hh 2200,
        // a 1620 px window and 40dp as 120 px, the bar is 460 px tall.
        int capLart = hh - rlliveVid_H - dp2px(40);
        RelativeLayout.LayoutParams rrParam = new RelativeLayout.LayoutParams(ww, capLart);

        rrParam.addRule(RelativeLayout.BELOW, R.id.layout_live_comm_ctrl);
        rrParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        llCtrlAdv.setOrientation(LinearLayout.HORIZONTAL);
        llCtrlAdv.setGravity(Gravity.CENTER_VERTICAL);

        llCtrlAdv.setLayoutParams(rrParam);


        // Capture and record take a quarter of the width each and the mic takes half; the PTZ pad
        // shares the mic's half and starts hidden.
        LinearLayout.LayoutParams ctrlCapParam = new LinearLayout.LayoutParams(ww / 4, capLart);
        flCap.setLayoutParams(ctrlCapParam);

        LinearLayout.LayoutParams ctrlMicParam = new LinearLayout.LayoutParams(ww / 2, capLart);
        flMic.setLayoutParams(ctrlMicParam);


        LinearLayout.LayoutParams ctrlPtzParam = new LinearLayout.LayoutParams(ww / 2, capLart);
        flPtz.setLayoutParams(ctrlPtzParam);
        flPtz.setVisibility(View.GONE);
        flMic.setVisibility(View.VISIBLE);
        ////按钮位置  上
        int PtzW = ww / 6;
        RelativeLayout.LayoutParams rrParamPtzImg = new RelativeLayout.LayoutParams(PtzW, capLart / 2);
        rrParamPtzImg.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rrParamPtzImg.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivUp.setLayoutParams(rrParamPtzImg);

        RelativeLayout.LayoutParams rrParamPtzImg_down = new RelativeLayout.LayoutParams(PtzW, capLart / 2);
        rrParamPtzImg_down.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rrParamPtzImg_down.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivDown.setLayoutParams(rrParamPtzImg_down);

        RelativeLayout.LayoutParams rrParamPtzImg_left = new RelativeLayout.LayoutParams(PtzW, PtzW);
        rrParamPtzImg_left.addRule(RelativeLayout.CENTER_VERTICAL);
        rrParamPtzImg_left.addRule(RelativeLayout.LEFT_OF, R.id.liveadv_ptz_up);
        ivLeft.setLayoutParams(rrParamPtzImg_left);

        RelativeLayout.LayoutParams rrParamPtzImg_right = new RelativeLayout.LayoutParams(PtzW, PtzW);
        rrParamPtzImg_right.addRule(RelativeLayout.CENTER_VERTICAL);
        rrParamPtzImg_right.addRule(RelativeLayout.RIGHT_OF, R.id.liveadv_ptz_up);
        ivRight.setLayoutParams(rrParamPtzImg_right);


        LinearLayout.LayoutParams layoutParamsVideo = new LinearLayout.LayoutParams(ww / 4, capLart);
        flRec.setLayoutParams(layoutParamsVideo);


        // The mic wave animation sits at the bottom of the mic cell at three fifths of the bar
        // height, 10dp above the edge.
        RelativeLayout.LayoutParams rrParamMicFlash = new RelativeLayout.LayoutParams(ww / 2, capLart * 3 / 5);
        rrParamMicFlash.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rrParamMicFlash.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rrParamMicFlash.bottomMargin = dp2px(10);
        ivAdvMicFlash.setLayoutParams(rrParamMicFlash);
        ivAdvMicFlash.setVisibility(View.VISIBLE);
    }

    /**
     * Sends image parameters 7 and 1 to both devices, chosen by connection mode and address.
     */
    private void setImgParam() {
        // The sub device gets the richer settings only when its mode is neither 1 nor negative and
        // crntSSID is null or not a legal P2P id: 160 and 2 on a private address, 80 and 2
        // otherwise. Any other case sends 32 and 0.
        if (sDevice != null) {
            if (sDevice.getMode() != 1 && sDevice.getMode() >= 0
                    && (null == IlnkConstant.crntSSID || IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID) == false)) {
                if (IlnkUtils.isIpPrivate(sDevice.getIpAddr())) {
                    LogUtils.log(sDevice.getDevId() + ":mode=" + sDevice.getMode() + ",ip=" + sDevice.getIpAddr());
                    cmdImgParamSet(false, 7, 160);
                    cmdImgParamSet(false, 1, 2);
                } else {
                    LogUtils.log(sDevice.getDevId() + ":mode=" + sDevice.getMode() + ",ip=" + sDevice.getIpAddr());
                    cmdImgParamSet(false, 7, 80);
                    cmdImgParamSet(false, 1, 2);
                }
            } else {
                LogUtils.log(sDevice.getDevId() + ":mode=" + sDevice.getMode() + ",ip=" + sDevice.getIpAddr());
                cmdImgParamSet(false, 7, 32);
                cmdImgParamSet(false, 1, 0);
            }
        }

        // mDevice uses the same test plus portrait; in landscape it always receives 32 and 0, and
        // both address cases send 80 and 2.
        if (mDevice != null) {
            if (mDevice.getMode() != 1 && mDevice.getMode() >= 0
                    && (null == IlnkConstant.crntSSID || IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID) == false)
                    && !bLand
            ) {
                if (IlnkUtils.isIpPrivate(mDevice.getIpAddr())) {
                    cmdImgParamSet(true, 7, 80);
                    cmdImgParamSet(true, 1, 2);
                    LogUtils.log(mDevice.getDevId() + ":mode=" + mDevice.getMode() + ",ip=" + mDevice.getIpAddr());
                } else {
                    if (!bLand) {
                        LogUtils.log(mDevice.getDevId() + ":mode=" + mDevice.getMode() + ",ip=" + mDevice.getIpAddr());
                        cmdImgParamSet(true, 7, 80);
                        cmdImgParamSet(true, 1, 2);
                    }
                }
            } else {
                LogUtils.log(mDevice.getDevId() + ":mode=" + mDevice.getMode() + ",ip=" + mDevice.getIpAddr());
                cmdImgParamSet(true, 7, 32);
                cmdImgParamSet(true, 1, 0);
            }
        }
    }


    /**
     * Portrait panes: each is half the window height and 4:3 wide, less 2dp of height, with S on
     * top and P BELOW it. A 1620 px window gives panes of 1080 x 810 px before the margin.
     */
    private void changePortPlayWin(int w,int h){

        RelativeLayout.LayoutParams rllplay = new RelativeLayout.LayoutParams(w,h);
        rlPlayWin.setLayoutParams(rllplay);

        int plyH = h/2;
        int plyW = plyH*4/3;

        plyS_W = plyW;
        plyS_H = plyH-dp2px(2);

        plyP_W = plyW;
        plyP_H = plyH-dp2px(2);
        LogUtils.log("change --------->竖屏="+playRatio+",W*H="+plyW+"*"+plyS_H+",rlliveVid0_W*rlliveVid0_H="+w+"*"+h);

        RelativeLayout.LayoutParams rllplayS = new RelativeLayout.LayoutParams(plyS_W,plyS_H);
        rllplayS.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flLiveS.setLayoutParams(rllplayS);
        FrameLayout.LayoutParams rllS = new FrameLayout.LayoutParams(plyS_W-dp2px(1),plyS_H-dp2px(1));
        mjpgviewLiveS.setLayoutParams(rllS);

        RelativeLayout.LayoutParams rllplayP = new RelativeLayout.LayoutParams(plyP_W,plyP_H);
        rllplayP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rllplayP.addRule(RelativeLayout.BELOW,R.id.lived_fl_plys);
        flLiveP.setLayoutParams(rllplayP);
        FrameLayout.LayoutParams rllP = new FrameLayout.LayoutParams(plyP_W-dp2px(1),plyP_H-dp2px(1));
        mjpgviewLiveP.setLayoutParams(rllP);

        //录像和拍照 2 个icon
        RelativeLayout.LayoutParams rllparamsVid = (RelativeLayout.LayoutParams) ivVidFile.getLayoutParams();
        // The file shortcuts sit near the bottom of the P pane, photo at a quarter and video at
        // three quarters of the pane width, 30dp to the left of those points.
        rllparamsVid.setMargins(plyW*3/4-dp2px(30),plyH+plyH-dp2px(90),0,0);
        ivVidFile.setLayoutParams(rllparamsVid);

        RelativeLayout.LayoutParams rllparamsPic = (RelativeLayout.LayoutParams) ivPicFile.getLayoutParams();
        rllparamsPic.setMargins(plyW/4-dp2px(30),plyH+plyH-dp2px(90),0,0);
        ivPicFile.setLayoutParams(rllparamsPic);
        ivPicFile.bringToFront();
        ivVidFile.bringToFront();

        //ptz left
        RelativeLayout.LayoutParams rllparamsLeft = (RelativeLayout.LayoutParams) ivPtzLeft.getLayoutParams();
        // Swipe arrows are placed over the P pane: left and right at 1/5 and 4/5 of the width, up
        // and down at 6/5 and 9/5 of the S pane height. getWidth is 0 until an arrow has been
        // measured, so the first layout uses the raw offsets.
        rllparamsLeft.setMargins(plyW/5,plyS_H*3/2,0,0);
        ivPtzLeft.setLayoutParams(rllparamsLeft);
        //ptz right
        RelativeLayout.LayoutParams rllparamsRight = (RelativeLayout.LayoutParams) ivPtzRight.getLayoutParams();
        rllparamsRight.setMargins(plyW*4/5-ivPtzRight.getWidth(),plyS_H*3/2,0,0);
        ivPtzRight.setLayoutParams(rllparamsRight);
        //ptz up
        RelativeLayout.LayoutParams rllparamsUp = (RelativeLayout.LayoutParams) ivPtzUp.getLayoutParams();
        rllparamsUp.setMargins(plyW/2-ivPtzUp.getWidth()/2,plyS_H*6/5,0,0);
        ivPtzUp.setLayoutParams(rllparamsUp);
        //ptz down
        RelativeLayout.LayoutParams rllparamsDown = (RelativeLayout.LayoutParams) ivPtzDown.getLayoutParams();
        rllparamsDown.setMargins(plyW/2-ivPtzUp.getWidth()/2,plyS_H*9/5,0,0);
        ivPtzDown.setLayoutParams(rllparamsDown);

        //spk
        RelativeLayout.LayoutParams rllparamsSSpk = new RelativeLayout.LayoutParams(dp2px(24),dp2px(24));
        rllparamsSSpk.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rllparamsSSpk.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rllparamsSSpk.setMargins(dp2px(10),dp2px(10),dp2px(10),dp2px(10));
        ivSSpk.setLayoutParams(rllparamsSSpk);

        tvLocalOsd.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        ivCmmZoom.setSelected(false);
        ivDoubleBack.setVisibility(View.VISIBLE);

        mjpgviewLiveS.bringToFront();
    }

    // places the peer view inside the play window and tells the device the merge position
    private void setSubMjgViewPost(int pos){
        RelativeLayout.LayoutParams rllplayP = new RelativeLayout.LayoutParams(mjpgviewLiveP.getWidth(),mjpgviewLiveP.getHeight());
        // Cases follow the MERGE_POS constants; an unknown value adds no rule, and the pane falls
        // back to RelativeLayout's top-left placement. The size is copied from the pane's current
        // measured size.
        switch (pos){
            case 0:
                rllplayP.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case 1:
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 2:
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 3:
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 4:
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rllplayP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            default:
                break;
        }
        flLiveP.setLayoutParams(rllplayP);
        // The device receives the same position so its merged picture matches the screen.
        cmdMergePos(pos);
        LogUtils.log("mergeSrcOffset="+pos);
    }

    /**
     * Landscape: the play window is 4:3 of the full height; S fills it and P is a third of it in
     * each dimension, placed top-left until setSubMjgViewPost moves it. Height 1080 gives a 1440 x
     * 1080 window and a 480 x 360 P pane.
     */
    private void changeLanPlayWin(boolean fullScreen,int w,int h){

        int plyW = h*4/3;

        LogUtils.log("change --------->横屏="+playRatio+",W*H="+plyW+"*"+h+",rlliveVid0_W*rlliveVid0_H="+w+"*"+h);
        RelativeLayout.LayoutParams rllplay = new RelativeLayout.LayoutParams(plyW,h);
        if(fullScreen){
            rllplay.addRule(RelativeLayout.CENTER_IN_PARENT);
        }else{
            rllplay.addRule(RelativeLayout.RIGHT_OF,R.id.layout_live_comm_ctrl);
        }
        rlPlayWin.setLayoutParams(rllplay);

        plyS_W = plyW;
        plyS_H = h;

        plyP_W = plyW/3;
        plyP_H = h/3;

        RelativeLayout.LayoutParams rllplayP = new RelativeLayout.LayoutParams(plyP_W,plyP_H);
        flLiveP.setLayoutParams(rllplayP);
        FrameLayout.LayoutParams rllP = new FrameLayout.LayoutParams(plyP_W-dp2px(1),plyP_H-dp2px(1));
        mjpgviewLiveP.setLayoutParams(rllP);

        RelativeLayout.LayoutParams rllplayS = new RelativeLayout.LayoutParams(plyS_W,plyS_H);
        rllplayS.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flLiveS.setLayoutParams(rllplayS);
        FrameLayout.LayoutParams rllS = new FrameLayout.LayoutParams(plyS_W-dp2px(1),plyS_H-dp2px(1));
        mjpgviewLiveS.setLayoutParams(rllS);

        //录像和拍照 2 个icon
        RelativeLayout.LayoutParams rllparamsVid = (RelativeLayout.LayoutParams) ivVidFile.getLayoutParams();
        // Video and photo shortcuts sit 90dp in from the window's right edge, at a quarter and
        // three quarters of the height.
        rllparamsVid.setMargins(plyW-dp2px(90),h/4-dp2px(30),0,0);
        ivVidFile.setLayoutParams(rllparamsVid);

        RelativeLayout.LayoutParams rllparamsPic = (RelativeLayout.LayoutParams) ivPicFile.getLayoutParams();
        rllparamsPic.setMargins(plyW-dp2px(90),h * 3/4-dp2px(30),0,0);
        ivPicFile.setLayoutParams(rllparamsPic);
        ivVidFile.bringToFront();
        ivPicFile.bringToFront();

        //ptz left
        RelativeLayout.LayoutParams rllparamsLeft = (RelativeLayout.LayoutParams) ivPtzLeft.getLayoutParams();
        rllparamsLeft.setMargins(plyW/5,h/2,0,0);
        ivPtzLeft.setLayoutParams(rllparamsLeft);
        //ptz right
        RelativeLayout.LayoutParams rllparamsRight = (RelativeLayout.LayoutParams) ivPtzRight.getLayoutParams();
        rllparamsRight.setMargins(plyW*4/5-dp2px(24),h/2,0,0);
        ivPtzRight.setLayoutParams(rllparamsRight);

        //ptz up
        RelativeLayout.LayoutParams rllparamsUp = (RelativeLayout.LayoutParams) ivPtzUp.getLayoutParams();
        rllparamsUp.setMargins(plyW/2-dp2px(24)/2,h/5,0,0);
        ivPtzUp.setLayoutParams(rllparamsUp);
        //ptz down
        RelativeLayout.LayoutParams rllparamsDown = (RelativeLayout.LayoutParams) ivPtzDown.getLayoutParams();
        rllparamsDown.setMargins(plyW/2-dp2px(24)/2,h * 4/5,0,0);
        ivPtzDown.setLayoutParams(rllparamsDown);

        // Arrows start hidden in landscape; onTouch shows one after a swipe.
        ivPtzUp.setVisibility(View.GONE);
        ivPtzDown.setVisibility(View.GONE);
        ivPtzLeft.setVisibility(View.GONE);
        ivPtzRight.setVisibility(View.GONE);

        ivPtzUp.bringToFront();
        ivPtzDown.bringToFront();
        ivPtzLeft.bringToFront();
        ivPtzRight.bringToFront();

        tvLocalOsd.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        ivCmmZoom.setSelected(true);
        ivDoubleBack.setVisibility(View.GONE);
    }

    /**
     * Wires every control. Both panes, the four PTZ buttons and the mic button go through this
     * class's onTouch, so presses and releases can be timed; the rest use onClick.
     */
    private void initViewListener() {
        initCmmCtrlView();
        initAdvCtrlView();
        ivVidFile.setOnClickListener(this);
        ivPicFile.setOnClickListener(this);
        ivDoubleBack.setOnClickListener(this);
        ivSSpk.setOnClickListener(this);
        ivSnsSwitch.setOnClickListener(this);
        //device-----------------------------------------
        mjpgviewLiveS.setOnTouchListener(this);
        mjpgviewLiveS.setFocusable(true);
        mjpgviewLiveS.setClickable(true);
        mjpgviewLiveS.setLongClickable(true);
        mjpgviewLiveS.setDisplayMode(8);
        mjpgviewLiveS.setIcallBack(new MjpegView.ICallBack() {
            @Override
            public void onRatioChange(float newRatio) {

            }
        });
        //peer-----------------------------------------
        mjpgviewLiveP.setOnTouchListener(this);
        mjpgviewLiveP.setFocusable(true);
        mjpgviewLiveP.setClickable(true);
        mjpgviewLiveP.setLongClickable(true);
        mjpgviewLiveP.setDisplayMode(8);
        mjpgviewLiveP.setIcallBack(new MjpegView.ICallBack() {
            @Override
            public void onRatioChange(float newRatio) {

            }
        });

        // Both panes start their playback here and stop in onDestroy.
        mjpgviewLiveS.startPlay();
        mjpgviewLiveP.startPlay();

        // Flings on the advanced bar switch between the mic and the PTZ pad.
        mGestureDetector = new GestureDetector(this, new MySimpleGesture());
        llCtrlAdv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        llCtrlAdv.setFocusable(true);
        llCtrlAdv.setClickable(true);
        llCtrlAdv.setLongClickable(true);

        ivUp.setOnTouchListener(this);
        ivRight.setOnTouchListener(this);
        ivLeft.setOnTouchListener(this);
        ivDown.setOnTouchListener(this);
        initRotate();
    }

    private void initAdvCtrlView() {
        ivAdvCap.setOnClickListener(this);
        ivAdvRec.setOnClickListener(this);
        ivAdvMic.setOnTouchListener(this);
    }

    private void initCmmCtrlView() {
        rlCmmZoom.setOnClickListener(this);
        rlCmmSet.setOnClickListener(this);

        rlCmmRotate.setOnClickListener(this);
        rlCmmIrLed.setOnClickListener(this);
        rlCmmFill.setOnClickListener(this);
        rlCmmResolution.setOnClickListener(this);

        ivCmmRotate.setOnClickListener(this);
        ivCmmIrLed.setOnClickListener(this);
        ivCmmLight.setOnClickListener(this);
        ivCmmRes.setOnClickListener(this);
        ivCmmSet.setOnClickListener(this);
        ivCmmZoom.setOnClickListener(this);
    }

    //---------------------------
    protected void initRotate(){
        if(debugme) LogUtils.log(" rotateValue--------------> "+rotateValue);
        mjpgviewLiveS.setRotate(rotateValue);
        mjpgviewLiveP.setRotate(rotateValue);
    }

    /**
     * Stores the ratio and reruns changeFrame(true) on the main thread, so it may be called from
     * any thread.
     */
    private void updatePlayRatio(float ratio){
        LogUtils.log("change --------->playRatio="+playRatio+",ratio="+ratio+",rlliveVid_W*rlliveVid_H="+rlliveVid_W+"*"+rlliveVid_H);
        playRatio = ratio;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeFrame(true);
            }
        });
    }

     protected void onPeerRecStop() {
         // After the peer stops recording, the status query goes through the base class with true.
         this.getDevStatus(true);
     }

    /**
     * Reacts to a pane with no frame for over 3 s; called from the watchdog thread. If the pane's
     * device is offline, it marks the mode change and asks for a node check when the other device
     * is online, or shows a disconnect status. If online it resends the stream start six times in
     * a row; the seventh call resets the counter and only runs a node check when the other device
     * is online.
     */
    protected void onVideoLost(boolean bPrimary){
        LogUtils.log(isFinishing()+"-->"+bPrimary+",onlineSM="+sDevice.isOnline()+":"+mDevice.isOnline()+",modeSM="+sDevice.getMode()+":"+mDevice.getMode());
        if(isFinishing()){
            return;
        }
        // A spinner goes over the lost pane at once; onVideoGetUI hides it on the next frame.
        loadProgrossShow(true,bPrimary);
        if(bPrimary){
            bFirstShowP = true;
            if(!(mDevice.isOnline())){
                isModeChangedP = true;
                if(sDevice.isOnline()){
                    IlnkService.gFriendsMgr.nodeChkAtOnce();
                }else {
                    // Status texts are skipped while crntSSID is a legal P2P id.
                    if(IlnkConstant.crntSSID==null||!IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)){
                        statusShow(true,this.getString(R.string.pppp_status_disconnect));
                    }
                }
            }else{
                // after too many restarts, re-check the devices and network instead
                if(reStartAvNmbP>5){
                    reStartAvNmbP = 0;
                    if(sDevice.isOnline()){
                        IlnkService.gFriendsMgr.nodeChkAtOnce();
                    }
                }else{
                    cmdVideoCtrl(bPrimary,1);
                    if(IlnkConstant.crntSSID==null||!IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)){
                        statusShow(true,this.getString(R.string.pppp_status_netproblem));
                    }
                    ++reStartAvNmbP;
                }

            }
        }else{
            bFirstShowS = true;
            if(!(sDevice.isOnline())){
                isModeChangedS  = true;
                if(mDevice.isOnline()){
                    IlnkService.gFriendsMgr.nodeChkAtOnce();
                }else {
                    if(IlnkConstant.crntSSID==null||!IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)){
                        statusShow(true,this.getString(R.string.pppp_status_disconnect));
                    }
                }
            }else{
                // after too many restarts, re-check the devices and network instead
                if(reStartAvNmbS>5){
                    reStartAvNmbS = 0;
                    if(mDevice.isOnline()){
                        IlnkService.gFriendsMgr.nodeChkAtOnce();
                    }
                }else {
                    cmdVideoCtrl(bPrimary, 1);
                    if(IlnkConstant.crntSSID==null||!IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)){
                        statusShow(true,this.getString(R.string.pppp_status_netproblem));
                    }
                    ++reStartAvNmbS;
                }
            }
        }
    }

    /**
     * Turns device audio output on or off with (1, 2) and value 1 or 0, routed by devType; bSpkOn
     * changes only when the command is sent.
     */
    protected void ctrlSpeak(boolean on){
        if(devType==0X41){
            if(mDevice!=null&&mDevice.isOnline()){
                IntegerBean aIntBean = new IntegerBean();
                bSpkOn = on;
                if(on){
                    aIntBean.setValue(1);
                }else{
                    aIntBean.setValue(0);
                }
                LogUtils.log("PEER_AUDIO_CTRL-->"+on);
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(),mDevice.getSit(), 1, 2, aIntBean);
            }
        }else{
            if(sDevice!=null&&sDevice.isOnline()){
                IntegerBean aIntBean = new IntegerBean();
                bSpkOn= on;
                if(on){
                    aIntBean.setValue(1);
                }else{
                    aIntBean.setValue(0);
                }
                LogUtils.log("PEER_AUDIO_CTRL-->"+on);
                IlnkApiMgr.AsynCmdSend(sDevice.getDevId(),sDevice.getSit(), 1, 2, aIntBean);
            }
        }
    }

    /**
     * Same routing; turning on starts the mic animation and sends (1, 3) with 1, turning off stops
     * the animation and sends 0.
     */
    protected void ctrlMic(boolean bMicOn){
        if(devType == 65) {
            if(mDevice != null && mDevice.isOnline()) {
                IntegerBean bean = new IntegerBean();
                this.bMicOn = bMicOn;
                if(bMicOn) {
                    startAudOutTh();
                    bean.setValue(1);
                }else{
                    stopAudOutTh();
                    bean.setValue(0);
                }
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 3, bean);
            }
        }else{
            if(sDevice != null && sDevice.isOnline()) {
                IntegerBean bean = new IntegerBean();
                this.bMicOn = bMicOn;
                if(bMicOn) {
                    startAudOutTh();
                    bean.setValue(1);
                }else{
                    stopAudOutTh();
                    bean.setValue(0);
                }
                IlnkApiMgr.AsynCmdSend(sDevice.getDevId(),sDevice.getSit(),1,3,bean);
            }
        }
    }

    /**
     * Audio capacity is toggled before speaker and mic, in both directions.
     */
    private void audioAllOnOff(boolean bOn){
        if(bOn){
            cmdAudioCapacityOnoff(true);
            ctrlSpeak(true);
            ctrlMic(true);
        }else{
            cmdAudioCapacityOnoff(false);
            ctrlSpeak(false);
            ctrlMic(false);
        }
    }

    /**
     * Packs the schedule as custom command 20587 and stops if packing fails; the reply comes back
     * as a pass-through handled in CB_DevPassThrough.
     */
    private void cmdSchExtSet(ScheduleExtBean bean){
        byte[] custCmdData = CmdPack.PackCustCmd(20587, bean);
        if(custCmdData == null){
            LogUtils.log("error-->custCmdData packed is null!");
            return;
        }
        if(devType == 65) {
            if(mDevice != null && mDevice.isOnline()) {
                IlnkApiMgr.CustCmdSend(mDevice.getDevId(), mDevice.getSit(), custCmdData);
            }
        }else{
            if(sDevice != null && sDevice.isOnline()) {
                IlnkApiMgr.CustCmdSend(sDevice.getDevId(), sDevice.getSit(), custCmdData);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtils.log("aty--->onPause");

        // Shutdown order: ringing, decoder, encoder, connect timer, watchdog, then
        // cancelStartStreamThread, which also sends stop requests to both streams, then the beep
        // player.
        stopRingAndVibrator();
        stopHwDec();
        stopHwEnc();
        stopConnectTimeThread();
        stopVideoMonitorThread();
        cancelStartStreamThread();
        stopCameraSoundPlayer();
        setRecSch(true);

        SystemValue.callingSet(false);
        LogUtils.log("time=" + System.currentTimeMillis() + ",SystemValue.isCallRunning=" + SystemValue.callingGet());

        if (mVibrator != null) {
            LogUtils.log("---------------->15");
            mVibrator.cancel();
            mVibrator = null;
        }

        // bVideoTake is cleared before cmdRecLocal(false), so in landscape the encoder callback
        // stops writing before the merged recording is stopped.
        bVideoTake = false;
        cmdRecLocal(false);//停止本地录像
        // Closes the merge-tiny feed, which also stops the encoder, and then turns all device
        // audio off.
        cmdMergeMjpgTiny(0);
        audioAllOnOff(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped first so no queued frame or timer update touches the views
        // after destruction.
        myHandler.removeCallbacksAndMessages(null);
        if(mjpgviewLiveS != null){
            mjpgviewLiveS.stopPlay();
        }
        if (mjpgviewLiveS != null) {
            mjpgviewLiveP.stopPlay();
        }

        LogUtils.log("aty--->onDestroy");
    }

    @Override
    protected void onResume() {
        // Device data for the common buttons is drawn first; the threads start before layout, and
        // the first-show flags and the spinner are reset so the first new frame runs
        // onFirstVidData.
        super.onResume();
        LogUtils.log("aty--->onResume" + mDevice.toString());

        updateCmmIv();/**显示公共控制*/

        setRecSch(false);
        executeStartStreamThread();
        startVideoMonitorThread();
        cmdAudioCapacityOnoff(true);//音频能力启动

        bMjpg = false;
        bFirstShowP = true;
        bFirstShowS = true;
        loadProgrossShow(true, true);

        SystemValue.callingSet(true);
        LogUtils.log("time=" + System.currentTimeMillis() + ",SystemValue.isCallRunning=" + SystemValue.callingGet());
        // PTZ (2, 0, 0) goes out before the layout and (0, 15, 2) after it, the same values
        // ptzSpeedSet(2) sends.
        cmdPtzSet(2,0,0);

        // The merge-tiny feed follows the orientation before changeFrame sizes the panes.
        ctrTinyByScreen();
        changeFrame(false);
        cmdPtzSet(0,15,2);

        // While crntSSID is a legal P2P id, types 25 and 35 show the dual-AP limit text.
        if (IlnkConstant.crntSSID != null && IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)) {
            if(devType == 25 || devType == 35) {
                statusShow(true,getString(R.string.tips_double_ap_limit));
            }
        }

        // Only devType 65 asks for the indicator, whose reply sets bSns and so decides which pane
        // MJPEG frames go to.
        if(devType == 65){
            cmdDevIndicatorGet();//指示灯状态获取
        }
    }

    /**
     * 更新公共控制图标显示
     */
    private void updateCmmIv(){
        // Bit 0x01 of the sub device's feature bitmap selects the light-fill button and 0x02 the
        // IR button; the other bits are only logged, and the mDevice branch only logs.
        // devStatusPrc posts 4104 after each status reply to rerun this.
        if(sDevice != null) {
            byte fun = sDevice.getFuncBmp();
            int rotate = rotateValue;

            int lightfill =  fun & 0x01;//补光
            int irled =      fun & 0x02;//红外灯
            int mirror =    fun & 0x04;
            int flip =     fun & 0x08;
            int wdr =       fun & 0x10;
            int sns =       fun & 0x20;
            int autoLt =    fun & 0x40;
            LogUtils.log("fun="+fun+",rotateValue="+rotate+":"+lightfill+","+irled+","+mirror+","+flip+","+wdr+","+sns+","+autoLt);
            if(lightfill > 0){
                rlCmmFill.setSelected(true);
            }else{
                rlCmmFill.setSelected(false);
            }

            if(irled > 0){
                rlCmmIrLed.setSelected(true);
            }else{
                rlCmmIrLed.setSelected(false);
            }

        }else{
            byte fun = mDevice.getFuncBmp();
            int rotate = rotateValue;
            int lightfill =  fun & 0x01;//补光
            int irled =      fun & 0x02;//红外灯
            int mirror =    fun & 0x04;
            int flip =      fun & 0x08;
            int wdr =       fun & 0x10;
            int sns =       fun & 0x20;
            int autoLt =    fun & 0x40;
            LogUtils.log("fun="+fun+",rotateValue="+rotate+":"+lightfill+","+irled+","+mirror+","+flip+","+wdr+","+sns+","+autoLt);
        }
    }

    /**
     * 查询设备状态
     */
    private void cmdDevStatus(){
        // Asks for device status with (0, 17); the answer returns through CB_DevStatus and
        // devStatusPrc. The query helpers from here on route by devType like cmdImgParamSet but
        // send asynchronously.
        if(devType == 65) {
            if(mDevice != null && mDevice.isOnline()){
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 17, null);
            }
        }else{
            if(sDevice != null && sDevice.isOnline()) {
                IlnkApiMgr.AsynCmdSend(sDevice.getDevId(), sDevice.getSit(), 0, 17, null);
            }
        }
    }

    /**
     * 查询视频参数
     */
    private void cmdDevVidParamGet(){
        if(devType == 65) {
            if(mDevice != null && mDevice.isOnline()){
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 5, null);
            }
        }else{
            if(sDevice != null && sDevice.isOnline()) {
                IlnkApiMgr.AsynCmdSend(sDevice.getDevId(), sDevice.getSit(), 1, 5, null);
            }
        }
    }

    /**
     * 查询音频参数
     */
    private void cmdDevAudParamGet(){
        if(devType == 65) {
            if(mDevice != null && mDevice.isOnline()){
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 7, null);
            }
        }else{
            if(sDevice != null && sDevice.isOnline()) {
                IlnkApiMgr.AsynCmdSend(sDevice.getDevId(), sDevice.getSit(), 1, 7, null);
            }
        }
    }

    /**
     * 查询操作参数
     */
    private void cmdDevOprParamGet(){
        if(devType == 65) {
            if(mDevice != null && mDevice.isOnline()){
                IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 1, null);
            }
        }else{
            if(sDevice != null && sDevice.isOnline()) {
                IlnkApiMgr.AsynCmdSend(sDevice.getDevId(), sDevice.getSit(), 0, 1, null);
            }
        }
    }

    /**
     * 云台速度设置
     * @param ivParamId 速度档位 0,1,2
     */
    private void ptzSpeedSet(int ivParamId) {
        // Maps the speed choice to the third PTZ value: 0 sends 50, 1 sends 10, 2 sends 2, each
        // with type 0 and param 15; any other value sends nothing.
        switch (ivParamId) {
            case 0:
                cmdPtzSet(0,15,50);
                break;
            case 1:
                cmdPtzSet(0,15,10);
                break;
            case 2:
                cmdPtzSet(0,15,2);
                break;
        }
    }

    @Override
    protected void onClickView(View v) {
        onPlayWinViewClick(v);
        onCmmCtrlClick(v);
        onAdvCtrlClick(v);

        if(v.getId() != R.id.liveadv_fl_cap && v.getId() != R.id.liveadv_fl_rec && v.getId() != R.id.liveadv_iv_cap && v.getId() != R.id.liveadv_iv_rec) {
            ivVidFile.setVisibility(View.GONE);
            ivPicFile.setVisibility(View.GONE);
        }
    }

    private void onAdvCtrlClick(View view){
        // While crntSSID is a legal P2P id and devType is 25 or 35, capture and record are blocked
        // with a toast.
        if (chkDcamApMode()) {
            getContextDelegate().showToast(getString(R.string.tips_double_ap_limit));
            return;
        }

        switch (view.getId()) {
            case R.id.liveadv_iv_cap:
                onClickIvTakePhoto();
                break;
            case R.id.liveadv_iv_rec:
                onClickIvTakeVideo();
                break;
            default:
                break;
        }
    }

    private void onCmmCtrlClick(View view){
        if (chkDcamApMode()) {
            getContextDelegate().showToast(getString(R.string.tips_double_ap_limit));
            return;
        }

        switch (view.getId()) {
            case R.id.livecmm_iv_light:
            case R.id.livecmm_fl_lightfill:
                onClickIvFill();
                break;

            case R.id.livecmm_iv_irled:
            case R.id.livecmm_fl_irled:
                onClickIvIrCut();
                break;

            case R.id.livecmm_iv_resolution:
            case R.id.livecmm_fl_resolution:
                // Resolution changes are refused under the same condition chkDcamApMode tests.
                if (IlnkConstant.crntSSID != null && IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)) {
                    if(devType == 25 || devType == 35) {
                        getContextDelegate().showToast(getString(R.string.tips_double_ap_limit));
                    }else{
                        diagResCtrl();
                    }
                }else{
                    diagResCtrl();
                }
                break;

            case R.id.livecmm_iv_rotate:
            case R.id.livecmm_fl_rotate:
                cmmCtrlRotate();
                break;

            case R.id.livecmm_iv_set:
            case R.id.livecmm_fl_set:
                // 1100 is above the 1000 threshold of switchPtzOrMic, so this click toggles
                // between the mic and the PTZ pad.
                switchPtzOrMic(1100);
                break;
            case R.id.livecmm_iv_szoom:
            case R.id.livecmm_fl_szoom:
                // Zoom toggles the orientation; leaving landscape stops a running merged recording
                // first, because cmdRecLocal starts merged recording only in landscape.
                int ori = this.getResources().getConfiguration().orientation;
                if (ori==Configuration.ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
                    if(bVideoTake){
                       bVideoTake  = false;
                       ivAdvRec.setImageResource(R.mipmap.video_icon_video_def);//停止视频录像
                       cmdMergeRecord(false);//停止录像
                    }
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查是否处于双AP模式
     */
    private boolean chkDcamApMode(){
        // True only when crntSSID is a legal P2P id and devType is 25 or 35; every other case, a
        // null SSID included, returns false.
        LogUtils.log("chkDcamApMode devType="+devType);
        if(IlnkConstant.crntSSID != null && IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)) {
            if(devType == 25 || devType == 35) {
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * 补光控制
     */
    private void onClickIvFill(){
        // Routes by mDevice.getType() rather than devType: type 25 sends light fill (1, 18) to
        // sDevice, others to mDevice. The status query afterwards leads, through devStatusPrc and
        // message 4104, to updateCmmIv redrawing the button.
        if(mDevice.getType() == 25) {
            if(sDevice != null && sDevice.isOnline()){
                IlnkApiMgr.SynCmdSend(sDevice.getDevId(),sDevice.getSit(),1,18,null);
            }
        }else {
            if(mDevice != null && mDevice.isOnline()) {
                IlnkApiMgr.SynCmdSend(mDevice.getDevId(),mDevice.getSit(),1,18,null);
            }
        }
        cmdDevStatus();
    }

    /**
     * 播放窗口区控制
     * @param view
     */
    private void onPlayWinViewClick(View view){
        // Handles the views on the play window: back, speaker, the two file shortcuts and the
        // camera switch.
        switch (view.getId()) {
            case R.id.lived_iv_back:
                onBackPressed();
                break;
            case R.id.lived_iv_spk:
                toggleSpk();//对讲
                break;
            case R.id.lived_iv_pic:
                toRecordAty(0);
                break;
            case R.id.lived_iv_vid:
                toRecordAty(1);
                break;
            case R.id.lived_iv_eye:
                switchSns();
                break;
            default:
                break;
        }
    }
    private void switchSns(){
        // Only devType 65. From camera 0 it asks for 1 and moves the eye; from 1 or unknown it
        // asks for 0. bSns becomes -1 until the indicator reply reports the camera; cmdSwapSns
        // returns 0 when mDevice is offline, which passes the >= 0 test here too.
        if(devType == 65) {
            switch (bSns) {
                case 0:
                    if(toggleSns(1) >= 0) {
                        bSns = -1;
                        updateEyePos(0);
                    }
                    break;
                case 1:
                    if(toggleSns(0) >= 0) {
                        bSns = -1;
                        updateEyePos(1);
                    }
                    break;
                default:
                    if(toggleSns(0) >= 0) {
                        bSns = -1;
                        updateEyePos(1);
                    }
                    break;
            }
        }
    }

    private void updateEyePos(int ch){
        // Eye button position: channel 0 sits top-end in portrait and bottom-end in landscape,
        // channel 1 bottom-end in portrait and top-start in landscape, 50dp with 10dp margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp2px(50),dp2px(50));
        if(ch == 0){
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }else{
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }else{
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }else{
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
        }
        params.setMargins(dp2px(10),dp2px(10),dp2px(10),dp2px(10));
        ivSnsSwitch.setLayoutParams(params);
        ivSnsSwitch.bringToFront();
    }

    /**
     * 云台控制
     * @param bmpLeftLong
     * @param bmpRightShort
     * @param totalStop
     */
    private void cmdPtzSet(int bmpLeftLong,int bmpRightShort,int totalStop){
        // Packs type, param and value into custom command 20553, routed by devType; a failed pack
        // or an offline target sends nothing.
        if(devType == 65) {
            if(mDevice != null && mDevice.isOnline()) {
                PtzCtrlBean bean = new PtzCtrlBean();
                bean.setType(bmpLeftLong);
                bean.setParam(bmpRightShort);
                bean.setValue(totalStop);
                LogUtils.log("ptz-->"+bean.getType()+","+bean.getParam()+","+bean.getValue());

                byte[] custCmdData = CmdPack.PackCustCmd(20553,bean);
                if (custCmdData == null) {
                    LogUtils.log("error-->custCmdData packed is null!");
                    return;
                }
                IlnkApiMgr.CustCmdSend(mDevice.getDevId(), mDevice.getSit(), custCmdData);
            }
        }else {
            if(sDevice != null && sDevice.isOnline()) {
                PtzCtrlBean bean = new PtzCtrlBean();
                bean.setType(bmpLeftLong);
                bean.setParam(bmpRightShort);
                bean.setValue(totalStop);
                LogUtils.log("ptz-->"+bean.getType()+","+bean.getParam()+","+bean.getValue());

                byte[] custCmdData = CmdPack.PackCustCmd(20553,bean);
                if (custCmdData == null) {
                    LogUtils.log("error-->custCmdData packed is null!");
                    return;
                }
                IlnkApiMgr.CustCmdSend(sDevice.getDevId(),sDevice.getSit(),custCmdData);
            }
        }
    }

    /**
     * Positions 0 and 1 first set param 1 to 2 on both devices; 0 then sets param 7 to 210, while
     * 1 sets 7 to 160 and overwrites param 1 with 1. Any position from 2 sends 1 = 0 and 7 = 32,
     * so on the four-item merged list positions 2 and 3 act alike. The button text comes from
     * fixed strings, not from the chosen item.
     */
    private void diagResCtrl() {
        new ChooseDialog<StreamItem>().setTitle(getString(R.string.video_resolution)).setListDatas(mStreamList).setOnItemChooseListener(new ChooseDialog.OnItemChooseListener<StreamItem>() {
            @Override
            public void onItemChoose(int pos, StreamItem data) {
                if (pos < 2) {
                    LogUtils.log("高清---->" + pos);
                    cmdImgParamSet(false, 1, 2);
                    cmdImgParamSet(true, 1, 2);
                    if (pos == 0) {
                        cmdImgParamSet(false, 7, 210);
                        cmdImgParamSet(true, 7, 210);
                        ivCmmRes.setText(getString(R.string.res_fhd));
                    } else if (pos == 1) {
                        cmdImgParamSet(false, 7, 160);
                        cmdImgParamSet(false,1,1);
                        cmdImgParamSet(true, 7, 160);
                        cmdImgParamSet(true,1,1);
                        ivCmmRes.setText(getString(R.string.res_hd));
                    }
                } else {
                    LogUtils.log("标清---->");
                    cmdImgParamSet(false, 1, 0);
                    cmdImgParamSet(false,7,32);
                    cmdImgParamSet(true, 1, 0);
                    cmdImgParamSet(true, 7, 32);
                    ivCmmRes.setText(getString(R.string.res_vga));
                }
            }
        }).show(getSupportFragmentManager(), "__DEV_WIFI_DLG__");
    }

    /**
     * 切入双ap时对话框提示
     */
    private void diagDcamAp() {
        // One dialog at a time; its OK clears the guard and opens Wi-Fi setup.
        if (bDiagDcamAp) return;
        bDiagDcamAp = true;
        SingleButtonDialog dialog = new SingleButtonDialog();
        dialog.setBtnText(getString(R.string.str_ok));
        dialog.setTitle(getString(R.string.str_prompts));
        dialog.setMsg(getString(R.string.tips_double_ap_limit));
        dialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bDiagDcamAp = false;
                toWifiAty();
            }
        }).show(getSupportFragmentManager(), "__login_dlg__");
    }

    private void toWifiAty() {
        // The bundle is built first, but an offline mDevice stops with a toast before navigation.
        // Request code 0x18 is 24, matched by onActivityResult.
        Bundle bundle = new Bundle();
        LogUtils.log("mDevice=" + (mDevice != null ? mDevice.toString() : "null"));
        bundle.putParcelable("key_dev_info", mDevice);
        bundle.putBoolean("key_dev_online", isOnline);
        if (!mDevice.isOnline()) {
            getContextDelegate().showToast(getString(R.string.pppp_status_device_offline));
            return;
        }
        getContextDelegate().gotoActivityForResult(SetWifiAty.class,0x18,bundle);
    }

    @Override
    public void onActivityResult(int rqCode, int resultCode, Intent data) {
        super.onActivityResult(rqCode, resultCode, data);
        LogUtils.log("requestCode=" + rqCode + ",resultCode=" + resultCode);
        switch (rqCode) {
            // Any return from Wi-Fi setup closes this screen, whatever the result code.
            case 0x18:
                finish();
                break;
        }
    }

    private void onClickIvIrCut(){
        // ctrlFlash sends the same (1, 16) command for either argument, so the IR button works as
        // a toggle on the device; the status query afterwards refreshes the button.
        if(mDevice.isOnline()){
            LogUtils.log(mDevice.toString());
            if(!ivCmmIrLed.isSelected()){
                ctrlFlash(false);
            }else{
                ctrlFlash(true);
            }

            cmdDevStatus();
        }
    }

    private void onClickIvTakeVideo(){
        // The online check covers only mDevice.
        if(mDevice.isOnline()){
            takeVideo();/**录本地MP4*/
        }else{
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

    private void cmdDevIndicatorSet(boolean bOnOff) {
        // Custom command 20591 with 1 or 0, the same code cmdSwapSns uses for the camera index.
        if (mDevice.isOnline()) {
            IntegerBean offsetBean = new IntegerBean();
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
        // The speaker button's selected state decides the action; bSpkOn is only logged.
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
        // Starting the mic also turns the speaker off and deselects its button; stopping leaves
        // the speaker as it is.
        if (mDevice.isOnline()) {
            if (ivAdvMic.isSelected()) {
                ctrlMic(false);
            } else {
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
        // Opens device settings with mDevice and its current online state.
        if (mDevice != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_dev_info", mDevice);
            bundle.putBoolean("key_dev_online", mDevice.isOnline());
            getContextDelegate().gotoActivity(DevSettingEntryAty.class, bundle);
        }
    }

    /**
     * 回放
     */
    private void toRecordAty(int vorp) {
        // The playback list holds mDevice, the sub device when found, and a device built from the
        // local P2P id with mDevice's version word, the id under which landscape photos are saved.
        Bundle bundle = new Bundle();
        ArrayList<IlnkDevice> devices = new ArrayList<>();
        devices.add(mDevice);
        IlnkDevice oDevice = IlnkService.gFriendsMgr.gDeviceGet(0, mDevice.getSubDevId(), -1);
        if (oDevice != null) {
            devices.add(oDevice);
        }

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

    /**
     * Indicator query as custom command 20590; the reply is handled in the 20846 case of
     * CB_DevPassThrough.
     */
    private void cmdDevIndicatorGet() {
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


    /**
     * The argument does not enter the request: both values send (1, 16) to the device chosen by
     * devType.
     */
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
        // ratioCode is only logged; photos are taken on the phone through capLocal.
        LogUtils.log("capture on " + ratioCode);
        capLocal();
    }

    /**
     * Asks the device to take its own photo with (1, 8); success comes back as a category 1, type
     * 4 notify handled in onP2PNotify.
     */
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
        // Needs external storage. Portrait asks for both pane photos and landscape for one from
        // the YUV frame; the photo is taken when the next frame is handled. The beep and the photo
        // shortcut appear at once, before the save finishes.
        boolean bExist = IlnkUtils.existSdcard();
        if (bExist) {
            if (debugme) LogUtils.log("picture capture locally-----");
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

    /**
     * Flips bVideoTake and passes the new value, so one call starts and the next stops; the info
     * bar follows the new state.
     */
    @SuppressWarnings("unused")
    private void takeVideo() {
        cmdRecLocal(bVideoTake ^= true);

        if (bVideoTake) {
            llInf.setVisibility(View.VISIBLE);
        } else {
            llInf.setVisibility(View.GONE);
        }
    }

    /**
     * Sends 0 when the peer or this screen is recording and 1 otherwise, as (2, 3) routed by
     * devType.
     */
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

    /**
     * Portrait records each device separately; landscape records the merged stream.
     */
    private void cmdRecLocal(boolean bStartOrStop) {
        LogUtils.log("recording bStartOrStop=" + bStartOrStop);
        String sMainVidPath, sSubVidPath;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Each device gets a folder under the app file area named by its id with dashes
            // removed, and a file 0_<unix seconds>_0_1_0.avi. A stop call also builds new names;
            // the beans then carry on-off 0.
            sMainVidPath = IlnkUtils.getIlnkFile(getApplicationContext()) + "/" + IlnkService.libWkFolder + "/" + mDevice.getDevId().replace("-", "") + "/video";
            String sMainVid = "0_" + System.currentTimeMillis() / 1000 + "_0_1_0.avi";

            File fileA = new File(sMainVidPath);
            if (!fileA.exists())
                fileA.mkdirs();

            LogUtils.log("recordoing ---" + sMainVidPath + "/" + sMainVid);
            LocalRecBean mainRecBean = new LocalRecBean(1, sMainVidPath + "/" + sMainVid);

            LocalRecBean subRecBean = null;
            if (sDevice != null) {
                sSubVidPath = IlnkUtils.getIlnkFile(getApplicationContext()) + "/" + IlnkService.libWkFolder + "/" + sDevice.getDevId().replace("-", "") + "/video";
                String sSubVid = "0_" + System.currentTimeMillis() / 1000 + "_0_1_0.avi";

                File fileB = new File(sSubVidPath);
                if (!fileB.exists())
                    fileB.mkdirs();

                LogUtils.log("recordoing ---" + sSubVidPath + "/" + sSubVid);
                subRecBean = new LocalRecBean(1, sSubVidPath + "/" + sSubVid);
            }

            if (!bStartOrStop) {
                mainRecBean.setOnOff(0);
                if (subRecBean != null)
                    subRecBean.setOnOff(0);

                // Device audio is turned on with the recording and off when it stops.
                ctrlSpeak(false);
            } else {
                ctrlSpeak(true);
            }

            // With MJPEG each device gets (1, 17); otherwise only mDevice gets (1, 11).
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

            // Landscape swaps the record icon and starts or stops merged recording.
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
        // Merge control type 7 with the local P2P id as source and mergeOpen as offset; 1 opens
        // the feed, 0 closes it and also stops the encoder.
        MergeCtrlBean mergeCtrlBean = new MergeCtrlBean(7);
        mergeCtrlBean.setMergeSrc(IlnkService.p2pParam.getP2pID(), -1, -1);
        mergeCtrlBean.setOffset(mergeOpen, 0);
        IlnkApiMgr.MergeCtrl(mDevice.getDevId(), mDevice.getSit(), mergeCtrlBean);
        if (mergeOpen == 0)
            stopHwEnc();
    }

    private void cmdMergeRecord(boolean bStartOrStop) {
        // Start sends (6, 7) and stop (6, 8) to mDevice; a stop also shows the video shortcut.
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

        IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 6, merType, null);

        if (merType == 8) {
            ivVidFile.setVisibility(View.VISIBLE);
        }
    }

    private void cmdMergePos(int offset) {
        // Merge control type 2 with the same offset on both axes, as chosen by setSubMjgViewPost.
        MergeCtrlBean mergeCtrlBean = new MergeCtrlBean(2);
        mergeCtrlBean.setMergeSrc(IlnkService.p2pParam.getP2pID(), -1, -1);
        mergeCtrlBean.setOffset(offset, offset);
        IlnkApiMgr.MergeCtrl(mDevice.getDevId(), mDevice.getSit(), mergeCtrlBean);
        LogUtils.log("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
    }


    private void cmdMergeRtt(int rtt) {
        // Rotation for merging in quarter turns: rtt 1 gives 90 and 3 gives 270, with mDevice as
        // source.
        MergeCtrlBean mergeCtrlBean = new MergeCtrlBean(6);
        mergeCtrlBean.setMergeSrc(mDevice.getDevId(), mDevice.getSit(), 0);
        mergeCtrlBean.setOffset(rtt * 90, rtt * 90);
        LogUtils.log("mergeCtrl.setOffset " + rtt * 90);
        IlnkApiMgr.MergeCtrl(mDevice.getDevId(), mDevice.getSit(), mergeCtrlBean);
    }

    private void stopCameraSoundPlayer() {
        // Does nothing when no player exists; otherwise stops and releases it.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void playCameraSound(int resId) {
        // MediaPlayer.create returns null when the resource cannot be prepared, and the start is
        // then skipped.
        stopCameraSoundPlayer();
        mPlayer = MediaPlayer.create(this, resId);
        if (mPlayer != null) {
            mPlayer.setLooping(false);
            mPlayer.start();
        }
    }

    @SuppressWarnings("unused")
    @Override
    protected void onP2PFileTrans(Object obj, int what) {
        // The what code decides the cast: 5 and 7 carry lists of FileTransWithDstBean, 9 a
        // FileTransProgBean, and the other cases a FileTransferBean.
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
        // Decimal units: 2,345,000 gives fMB 2 and fKB 345, shown as "2.345MB", and 1,005,000
        // "1.005MB"; oparation 0 drops the downloading prefix.
        int fMB = currentNum / (1000 * 1000);
        int fKB = (currentNum - fMB * 1000 * 1000) / 1000;
        String sKB = String.format(Locale.US, "%03d", fKB);
        String sTipsStr = "";
        if (oparation == 0)
            sTipsStr = fMB + "." + sKB + "MB";
        else
            sTipsStr = getString(R.string.tips_downloading) + fMB + "." + sKB + "MB";
        // A zero count returns the finished text instead of 0.000MB.
        if (currentNum == 0)
            sTipsStr = getString(R.string.file_download_finish);
        return sTipsStr;
    }

    private String getTime(String filename) {
        // The second '_'-separated field is read as Unix seconds and moved back 8 × 3600 = 28800 s
        // before formatting. A name without '_' throws inside the try and returns an empty string.
        String str = "";
        try {
            String strTimes = filename.split("_")[1].trim();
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
        // Reloads mDevice from the device manager so status and mode are current; only status 10
        // counts as online.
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
        // Reset on every status change; the watchdog waits until it is more than 5 s old before
        // showing the dual-AP dialog.
        statusNormalTime = SystemClock.elapsedRealtime();

        LogUtils.log("mDevStatus: " + isOnline + ",statusStr=" + statusStr);
        // Listed error and waiting states reset the display gates and first-show flags and skip
        // reconnection; 0, 7 and 12 reset them and reconnect; 10 only skips reconnection; any
        // other state resets them and reconnects unless the screen is finishing.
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
        // On status 10 the stream of whichever device matches is started; an id matching both
        // starts both.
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
        // Sends the low settings once after authentication when bSlowTrans was set, clearing the
        // flag first.
        if (bSlowTrans) {
            bSlowTrans = false;
            cmdDevSlowTrans();
        }
    }

    private void cmdDevSlowTrans() {
        // Same values as the low branch of diagResCtrl: param 1 = 0 and 7 = 32 on both devices.
        cmdImgParamSet(false, 1, 0);
        cmdImgParamSet(false, 7, 32);
        cmdImgParamSet(true, 1, 0);
        cmdImgParamSet(true, 7, 32);
    }


    @SuppressWarnings("unused")
    @Override
    protected void onP2PNotify() {
        // mPppNotify is filled by the base class. Category 0 shows reboot and motion toasts;
        // category 1 handles peer recording start and end and the peer photo result.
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
                        // The recording UI turns on only when the info bar is hidden, but every
                        // start notify updates the Rec text with its value.
                        if (llInf.getVisibility() != View.VISIBLE) {
                            ivAdvRec.setImageResource(R.mipmap.lps_rec_on);
                            mRmtRec = true;
                            llInf.setVisibility(View.VISIBLE);
                            llInf.bringToFront();
                        }
                        IntegerBean infBean = (IntegerBean) mPppNotify.getnObj();
                        if (infBean != null) {
                            tvRec.setTextColor(getResources().getColor(R.color.text_blue));
                            tvRec.setText("Rec " + infBean.getValue());
                        }
                    }
                    if (nType == 5)//对端结束录像
                    {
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

    /**
     * Entry for every frame, called on callback threads and from the decoder. YUV types 1 and 9
     * are stored and MSG_STREAMDATAYUV posted. MJPEG type 2 goes to a pane: on devType 65 by bSns,
     * since both cameras share one device id; otherwise by comparing devId with mDevice's id, any
     * other id going to S.
     */
    private void onVidData(final String devId, final int sit, final int aviHandle, final int nVidType,
                       final byte[] vidData, final int vidLen, final int width, final int height, final int timestamp) {

        onVideoGetUI();
        mVidType = nVidType;
        videoDataTime = timestamp;
        nVideoWidth = width;
        nVideoHeight = height;

        switch (nVidType) {
            case 1:
            case 9: {
                vidYuvData = vidData;
                vidYuvLen = vidLen;
                vidYuvWidth = width;
                vidYuvHeight = height;
                myHandler.sendEmptyMessage(MSG_STREAMDATAYUV);
            }
            break;
            case 2: {
                if (devType == 0x41) {
                    if (bSns == 1){
                        // Frame gate: the frame is dropped while the previous one for this pane
                        // still waits for the main thread.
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
                        // The frame goes to the view on this thread; the handler message then runs
                        // first-show, photo and OSD work on the main thread.
                        mjpgviewLiveP.putMjpgData(devId, sit, aviHandle, vidData, vidLen, timestamp);
                        pVidCounter++;
                        // Sixteen P frames in a row without an S frame re-request the sub stream.
                        if (pVidCounter > 15) {
                            cmdVideoCtrl(false, 1);
                            pVidCounter = 0;
                        }
                        myHandler.sendEmptyMessage(MSG_STREAMDATAMJPG_P);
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
                        // An S frame resets the P counter, so the re-request fires only while S
                        // frames are missing.
                        pVidCounter = 0;
                        mjpgviewLiveS.putMjpgData(devId, sit, aviHandle, vidMjpgDataS, vidMjpgLenS, timestamp);
                        myHandler.sendEmptyMessage(MSG_STREAMDATAMJPG_S);
                    }

                } else {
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
                        myHandler.sendEmptyMessage(MSG_STREAMDATAMJPG_P);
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
                        myHandler.sendEmptyMessage(MSG_STREAMDATAMJPG_S);
                    }
                }
            }
            break;
            default:
                break;
        }
    }


    private void startHwDec(String did, int sit, int aviHandle, int bRotate){

        // Creates the decoder once, only when IsSupportAvcCodec reports support; decoded frames
        // come back into onVidData as YUV type 1.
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
                avcDec = null;
            }
        }
    }


    private void putH26xData2AvcDec(byte[] avData, int frameType, int avDataLen, int timeMS){

        // Frames are dropped while no decoder exists.
        synchronized (IlnkAvcDecHandle) {
            if (avcDec != null) {
                avcDec.putData(avData, frameType, avDataLen, timeMS);
            }
        }
    }

    /**
     * First-frame setup on the main thread. Type 0 starts the hardware decoder for mDevice, type 2
     * copies the frame into videoDataMjpg and decodes jpg2BitmapP from it, and types 1 and 9 only
     * clear bMjpg. Whenever jpg2BitmapP exists, saveBG stores it as the background photo.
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
        // The status text clears unless crntSSID is a legal P2P id.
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
                // The buffer is enlarged when a frame is bigger than it.
                if (videoDataMjpg.length < vidLen) {
                    videoDataMjpg = new byte[vidLen];
                }
                System.arraycopy(vidData, 0, videoDataMjpg, 0, vidLen);
                this.jpg2BitmapP = BitmapFactory.decodeByteArray(videoDataMjpg, 0, vidLen);
            }
            break;
            case 1:
            case 9:
                bMjpg = false;
                break;
            default:
                break;
        }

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
        // The back arrow follows the orientation, as in changeFrame.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ivDoubleBack.setVisibility(View.VISIBLE);
            ivDoubleBack.bringToFront();
        } else {
            ivDoubleBack.setVisibility(View.GONE);
        }
    }

    private void onVideoGetUI(){
        // Hides the spinner on the first frame after it was shown; loadProgrossShow posts the
        // change to the main thread itself.
        if (llProgress.getVisibility() == View.VISIBLE) {
            loadProgrossShow(false, true);
        }
    }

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
     * Runs its work on the main thread and does nothing once finishing. true centres the 54dp
     * spinner on the P pane, offset below S by S's height; false centres it on S. A P pane 1080
     * wide with 54dp as 162 px gives a left margin of 459.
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
                        layoutParams.setMargins((mjpgviewLiveP.getWidth() - dp2px(54)) / 2, mjpgviewLiveS.getHeight() + (mjpgviewLiveP.getHeight() - dp2px(54)) / 2, 0, 0);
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
     * Builds the encoder at the frame size with framerate and the current biterate and starts its
     * thread; encoded frames are written to the recording file only while bVideoTake is true.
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
        // Called on a frame size change, on pause and when the merge-tiny feed closes; the next
        // merged frame builds a new encoder.
        synchronized (IlnkAvcEncHandle) {
            if (avcEnc != null) {
                avcEnc.StopThread();
                avcEnc = null;
            }
        }
    }

    private byte[] getNv12Data(byte[] yuv420sp, int width, int height) {
        // Converts planar YUV 420 to NV12, the layout handed to the encoder.
        return YuvUtils.YUV420PtoNV12(yuv420sp, width, height);
    }

    private void putYuvData2AvcEnc(byte[] yuv420sp, int width, int height, int bRotate){

        // Feeds a frame only when more than 60 ms passed since the last one, capping input near 16
        // fps; once a second it logs the fed count and resets it.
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

    private void devStatusPrc(String did,DevStatusBean status) {
        // Walks all known devices. A main id match copies battery, power, zone and version:
        // sysMode is the high nibble of the power byte (0x2A gives 2), type is bits 8 to 15 of the
        // software version (0x4102 gives 65), and an SD total above 0 sets SD status 4. A sub id
        // match updates only the SD fields. Both post 4104 so updateCmmIv redraws, except for a
        // type 35 main device.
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
                device.setSysMode((status.getPowerSupply() & 0xF0) >> 4);
                device.setvMain(status.getSwVer());
                int pBiys = status.getPowerSupply();
                device.setFuncBmp(AppUtils.int2BytesA(pBiys,24));
                LogUtils.log("update status did[" + did + "] inf: " + status.toString() + ",dev=" + device.toString());

                if (status.getTotalSize() > 0) {
                    device.setSdTotal(status.getTotalSize());
                    device.setSdStatus(4);
                } else {
                    device.setSdStatus(0);
                    device.setSdTotal(0L);
                }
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

    //P2P服务的回调
    @Override
    protected MyIpcLibCallBack getP2PCallBack() {
        // Most callbacks first pass to the base class, then filter by device id and either work on
        // the calling thread or post a message to myHandler.
        return new MyIpcLibCallBack() {

            //设备状态回调
            @Override
            public void CB_DevStatus(String did, int sessionSit, int cmdRet, DevStatusBean devStatusBean) {
                super.CB_DevStatus(did, sessionSit, cmdRet, devStatusBean);
                // Status for a device the manager does not know is ignored.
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
                // Status 2 of lapse building posts MSG_LPSVID_BUILFD.
                if (status == 2) {
                    myHandler.sendEmptyMessage(MSG_LPSVID_BUILFD);
                }
            }

            //回放开始应答
            @Override
            public void CB_PlaybackStartAck(String did, int sessionSit, int cmdRet, FileTransferBean fileTransferBean) {
                super.CB_PlaybackStartAck(did, sessionSit, cmdRet, fileTransferBean);
                // cmdRet rides in the bean's offset; the Bundle marks start acks with 2 and end
                // acks with 1.
                fileTransferBean.setOffset(cmdRet);
                LogUtils.log("MSG_PLAYBACK_STATUS did="+did+",localPlyInf=[2]"+",cmdRet="+cmdRet+",ft="+fileTransferBean.toString());
                //回调到主UI线程
                Message msg = myHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putParcelable("data", fileTransferBean);
                data.putInt("cmdRet", 2);
                data.putInt("sit",sessionSit);
                data.putString("did", did);
                msg.setData(data);
                msg.what = MSG_RMT_PLAYBACK_STATUS;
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
                msg.what = MSG_RMT_PLAYBACK_STATUS;
                msg.sendToTarget();
            }

            //本地回放事件
            @Override
            public void CB_EvntLocalPlayBack(String did, int sessionSit, int localPlayInf, FileTransferBean fileTransferBean) {
                // Posts MSG_LCL_PLAYBACK_STATUS with the bean and the localPlayInf code in the
                // cmdRet slot.
                super.CB_EvntLocalPlayBack(did, sessionSit, localPlayInf, fileTransferBean);
                LogUtils.log("VideoData: did=" + did
                        + ",sit=[" + sessionSit + ",localPlyInf=[" + localPlayInf + "],ft=" + fileTransferBean.toString());
                //返回UI主线程进行处理
                Message msg = myHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putParcelable("data", fileTransferBean);
                data.putInt("cmdRet", localPlayInf);
                data.putInt("sit",sessionSit);
                data.putString("did", did);
                msg.setData(data);
                msg.what = MSG_LCL_PLAYBACK_STATUS;
                msg.sendToTarget();
            }

            //实时流音视频信息回调
            @Override
            public void CB_EvntAvDataRcvInf(String did, int sessionSit, AvDataRcvInfEvent mReceiveInf) {
                super.CB_EvntAvDataRcvInf(did, sessionSit, mReceiveInf);
                // Stored for the MSG_DATARECV_STATUS message.
                mAvDataRcfInf = mReceiveInf;
                myHandler.sendEmptyMessage(MSG_DATARECV_STATUS);
            }

            //图像参数改变更新UI
            @Override
            public void CB_ImgParam(String did, int sessionSit, int cmdRet, AV_VideoParamBean mAV_VideoParamBean) {
                super.CB_ImgParam(did, sessionSit, cmdRet, mAV_VideoParamBean);
                LogUtils.log("get ImgParam"+mAV_VideoParamBean.toString());
                // Accepted only from mDevice with cmdRet 0.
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
                myHandler.sendEmptyMessage(MSG_SYSOPR_GET);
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
                    // Both ids feed onVidData; width and height are 0 because the MJPEG size is
                    // read later from the decoded bitmap in liveMjpgShow.
                    onVidData(did, sit, stream, 2, vidMjpgDataP, vidMjpgLenP, 0, 0, times);
                }

            }

            //实时流h264数据处理
            @Override
            public void CB_LiveH264(String did, int sit, int stream, byte[] vidMjpgDataP, int vidMjpgLenP, int times, int frameType, int extra) {
                super.CB_LiveH264(did, sit, stream, vidMjpgDataP, vidMjpgLenP, times, frameType, extra);
                LogUtils.log("----->frameType="+frameType+",frameLen="+vidMjpgLenP);
                if (mDevice == null){
                    return;
                }
                // H.264 is taken only from mDevice; the first frame creates the decoder, and each
                // frame is copied into a new array before it is queued.
                if (IlnkUtils.isSameId(mDevice.getDevId(), did)) {
                    startHwDec(did,sit,stream,0);
                    byte[] vidH26xDataP = new byte[vidMjpgLenP];
                    System.arraycopy(vidMjpgDataP, 0, vidH26xDataP, 0, vidMjpgLenP);
                    putH26xData2AvcDec(vidH26xDataP, frameType, vidMjpgLenP, times);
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
                // Only mDevice's live YUV is shown, entering as type 1.
                if (IlnkUtils.isSameId(mDevice.getDevId(), did)){
                    onVidData(did, sit, stream, 1, vidYuvDataP, vidYuvLenP, width, height, times);
                }
            }

            //拼接后的YUV数据，分辨率变化时重启编码器
            @Override
            public void CB_MergeYuv(String did, int sessionType, int nStream, byte[] vidYuvDataP, int nYuvLen, int times, int frameCode, int nVideoWidth, int nVideoHeight) {
                super.CB_MergeYuv(did, sessionType, nStream, vidYuvDataP, nYuvLen, times, frameCode, nVideoWidth, nVideoHeight);
                // Merged frames enter as type 9. A width change after the first frame sets a new
                // bit rate, 512 × 1536 = 786432 when growing and 128 × 1024 = 131072 when
                // shrinking, then stops the encoder; startHwEnc below rebuilds it at the new size.
                // Going from 640 to 1280 wide restarts at 786432, while the first frame keeps
                // 1572864.
                onVidData(did, sessionType, nStream, 9, vidYuvDataP, nYuvLen, nVideoWidth, nVideoHeight, times);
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

                if (encStartNmb == 0&&!isFinishing()) {
                    startHwEnc(nVideoWidth,nVideoHeight);

                }

                // Frames reach the encoder only while recording, converted to NV12 under the
                // encoder lock.
                synchronized (IlnkAvcEncHandle) {
                    if(avcEnc!=null&&bVideoTake){
                        byte[] nv12Data=getNv12Data(vidYuvDataP,nVideoWidth,nVideoHeight);
                        if(nv12Data!=null){
                            putYuvData2AvcEnc(nv12Data, nYuvLen, times, frameCode);
                        }
                    }
                }

            }

            //本地录像信息
            @Override
            public void CB_LocalLocalRec(String did, int sessionSit, int ret, FileTransferBean fileTransBean) {
                super.CB_LocalLocalRec(did, sessionSit, ret, fileTransBean);
                LogUtils.log("recInfo did="+did+",sessionSit="+sessionSit+",fileTransBean="+fileTransBean.getFilename()+":"+fileTransBean.getOffset());
                // Merged recording progress is reported under the local P2P id; other ids are
                // ignored.
                if (!IlnkUtils.isSameId(IlnkService.p2pParam.getP2pID(), did))
                    return;
                mergeRecInf=fileTransBean;
                myHandler.sendEmptyMessage(MSG_MERGEREC_STATUS);
            }

            //对端录像信息
            @Override
            public void CB_LocalPeerRec(String did, int sessionSit, int ret, FileTransferBean fileTransBean) {
                super.CB_LocalPeerRec(did, sessionSit, ret, fileTransBean);
                // Per-device recording progress shares mergeRecInf but posts MSG_MJPGREC_STATUS.
                if (mDevice == null || !IlnkUtils.isSameId(mDevice.getDevId(), did)){
                    return;
                }
                mergeRecInf=fileTransBean;
                myHandler.sendEmptyMessage(MSG_MJPGREC_STATUS);
            }

            //处理本地回看数据
            @Override
            public void CB_LocalPlayMjpg(String did, int sit, int stream, byte[] vidMjpgDataP, int vidMjpgLenP, int times, int nframeType) {
                super.CB_LocalPlayMjpg(did, sit, stream, vidMjpgDataP, vidMjpgLenP, times, nframeType);
                // Local playback frames are taken only from mDevice and go to onLocalPlayMjpgGet.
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
                // Accepts replies from mDevice or its sub device with cmdRet 0 or above. The first
                // 12 bytes are the custom command header; dataBody holds the rest, and replies
                // shorter than 12 bytes stop here.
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

                int cmdType = cmdHdr.getCmdType();/** 先获取cmdType */
                LogUtils.log("LiveDouble passThrough,cmdType="+cmdType);
                //命令头长度为12字节
                if (custData == null || custData.length < 12) {
                    return;
                }
                int dataLen = custData.length - 12;
                byte[] dataBody = new byte[dataLen];
                System.arraycopy(custData, 12, dataBody, 0, dataBody.length);


                switch (cmdType) {

                    // 20839 parses a file bean and posts it with cmdRet; a parse result below 0
                    // stops.
                    case 20839:/** 批量删除录像 */
                        LogUtils.log("ACK_VID_LAPSEDREC_DEL");
                        FileTransferBean fileTransBeanAckDel = new FileTransferBean();
                        int reSetDel = IpcByte2ObjectParser.ParseFiletrans(dataBody, dataLen, fileTransBeanAckDel);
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
                        // 20837 parses the record list and logs each entry while holding
                        // IlnkSplLstHandle.
                        List<FileTransferBean> reclist = getAck_SdRecFileList(did, sessionSit, dataBody);
                        LogUtils.log("get ACK_VID_LAPSEDRECS_GET--->len=" + dataLen + ",reclist=" + (reclist != null?reclist.size():"null"));


                        if (reclist != null) {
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

                    // Schedule set and get replies both replace mSchExt's content with the body
                    // and post MSG_REFRESH_SYSSCH.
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
                        myHandler.sendEmptyMessage(MSG_REFRESH_SYSSCH);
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
                        myHandler.sendEmptyMessage(MSG_REFRESH_SYSSCH);
                        break;

                    // Indicator replies: on devType 65 the value is the selected camera and goes
                    // to bSns, otherwise to mIndicator; a parse failure posts nothing.
                    case 20846:
                        LogUtils.log("ACK_INDICATOR_GET");
                        byte[] indicatorControlInfo2 = new byte[dataLen];
                        System.arraycopy(custData, 12, indicatorControlInfo2, 0, dataLen);
                        IntegerBean queryInfo2=new IntegerBean();
                        int ret3=CmdPars.GetInteger(indicatorControlInfo2,dataLen,queryInfo2);
                        if(ret3<0){
                            break;
                        }
                        if(devType==0x41) {
                            bSns=queryInfo2.getValue();
                            LogUtils.log("ACK_INDICATOR_GET  bSns="+bSns);
                        }
                        else {
                            mIndicator=queryInfo2;
                        }
                        myHandler.sendEmptyMessage(MSG_DEV_INDICATOR);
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
                        myHandler.sendEmptyMessage(MSG_DEV_INDICATOR);
                        break;

                    // PTZ replies reach the 20809 handler case only when GetPtz returns more than
                    // 0.
                    case 20809:
                        LogUtils.log("ACK_PTZ_SET---->");

                        byte[] ptzControlInfo = new byte[dataLen];
                        PtzCtrlBean  ptzCtrlBean=new PtzCtrlBean();

                        System.arraycopy(custData, 12, ptzControlInfo, 0, dataLen);
                        int ret=CmdPars.GetPtz(ptzControlInfo,dataLen,ptzCtrlBean);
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
    //获取录像文件列表
    private List<FileTransferBean> getAck_SdRecFileList(String did, int sit, byte[] data) {

        // Parses a text reply of key=value fields. Any of the five counts missing returns null,
        // and a non-numeric value throws NumberFormatException to the caller. A zero record count
        // or an empty parsed list also returns null, so callers never receive an empty list.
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
        List<FileTransferBean> fileBeanAck = IlnkService.getRecFileList(dataStr,rCount);
        if (fileBeanAck.size() > 0) {
            return fileBeanAck;
        }

        return null;
    }

    /**
     * Shows only the first frame of each local playback stream: the display flag blocks later
     * frames, and the copy buffer grows to fit but never shrinks.
     */
    private void onLocalPlayMjpgGet(String did, int sit, int stream, byte[] vidMjpgDataP, int vidMjpgLenP, int times, int nframeType) {
        LogUtils.log("streamOL=[" + orgStream + "," + lpsStream + "]-->" + stream);
        if (orgStream == stream) {
            if (bOrgStreamDisplay){
                return;
            }
            bOrgStreamDisplay = true;

            if (orgMjgData == null || orgMjgData.length < vidMjpgLenP) {
                orgMjgData = new byte[vidMjpgLenP];
            }
            System.arraycopy(vidMjpgDataP, 0, orgMjgData, 0, vidMjpgLenP);
            myHandler.sendEmptyMessage(MSG_DEMO_ORGVID);
        } else if (lpsStream == stream) {
            if (bLpsStreamDisplay){
                return;
            }
            bLpsStreamDisplay = true;

            if (lpsMjgData == null || lpsMjgData.length < vidMjpgLenP) {
                lpsMjgData = new byte[vidMjpgLenP];
            }
            System.arraycopy(vidMjpgDataP, 0, lpsMjgData, 0, vidMjpgLenP);
            myHandler.sendEmptyMessage(MSG_DEMO_LPSVID);
        }
    }

    @Override
    public void onAnimationFinish(boolean isShow) {
        if (isFinishing()) {
            return;
        }

    }
    /**
     * Handler on the main looper used by all callback paths. Frame messages draw panes, photo
     * messages save, status codes 4104 and 4360 redraw the common buttons, 20809 applies PTZ
     * replies and MSG_DEV_INDICATOR refreshes the indicator.
     */
    void initHandle(){
        myHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                switch (msg.what){
                    case CONNECT_TIME_UPDATE:
                        // Timer ticks are not shown while paused, though the thread keeps
                        // counting.
                        if(!threadPauseFlag){
                            String duration = getFormatTime(timeConnectSec);
                            onConnectTimeChanged(duration,timeConnectSec);
                        }
                        break;
                    case MSG_NORML_TAKEPHOTO_P:
                    case MSG_NORML_TAKEPHOTO_S:
                    case MSG_MERGE_TAKEPHOTO:
                        msgTakePhotoPrc(msg.what);
                        break;
                    case MSG_MJPGREC_STATUS:
                        updateStats_MjpgRec();
                        break;

                    case 4360://0x1108
                    case 4104://0x1008
                        updateCmmIv();
                        break;
                    case MSG_MERGEREC_STATUS:
                        updateStats_MergeRec();
                        break;
                    case MSG_STREAMDATAYUV:
                        liveYuvShow(bSubDevice);
                        break;
                    case MSG_STREAMDATAMJPG_S:
                        liveMjpgShow(true);
                        break;
                    case MSG_UPDATE_LIVEUI0:
                        if(!bFirstShowP){
                            updateUI_LiveStatus0(true,false);
                        }else{
                            updateUI_LiveStatus0(false,false);
                        }
                        break;
                    case MSG_STREAMDATAMJPG_P:
                        liveMjpgShow(false);
                        break;
                    case 20809://PTZ event
                        PtzCtrlBean ptzBean = data.getParcelable("data");
                        if(ptzBean != null){
                            LogUtils.log("ptzType="+ptzBean.getType()+",p:v="+ptzBean.getParam()+":"+ptzBean.getValue());
                            // Type 1 with param 3 is kept in mPtzPreAll; type 2 carries the
                            // position, param as pan and value as tilt, and moves the marker.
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
                    case MSG_DEV_INDICATOR:
                        updateDevIndicator();
                        break;
                }
            }
        };
    }

    /**
     * Scales the snapshot to 1280 x 720 without keeping its aspect: a 640 x 480 image is stretched
     * by 2.0 across and 1.5 down.
     */
    private void showPicData(byte[] picByte) {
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
     * Runs on the main thread. With MJPEG the P and S bitmaps are refreshed from the panes, and a
     * null bitmap only logs. Each request flag is cleared whether or not a photo was saved, so one
     * tap saves at most once per pane.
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

    /**
     * Saves on a new thread per source and skips while that source's previous save runs. Type 1
     * writes jpg2BitmapP to mDevice's photo folder, 2 writes jpg2BitmapS to sDevice's, 0 writes
     * yuv2Bitmap to the local P2P id's; names follow photoCapSeq_<seconds>_0_1_0.jpg, and a toast
     * on the main thread reports success or failure.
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

    /**
     * Merged recording status from mergeRecInf. An offset above 0 turns the UI on if the user
     * asked to record, off if not, and refreshes the Rec text while on. An offset of 0 or less
     * after the user stopped turns the icon off and plays the finished sound.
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

    /**
     * Runs only above API level 19 and when an indicator value exists.
     */
    private void updateDevIndicator(){
        if(mIndicator != null && Build.VERSION.SDK_INT > 19){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIndicator.getValue();
                }
            });
        }
    }

    /**
     * Same state machine for per-device recording with bMjRecOn, but offset 0 already counts as
     * running and only a negative offset ends it: the text clears, the bar hides, the finished
     * sound plays and the video shortcut appears.
     */
    private void updateStats_MjpgRec() {
        if (mergeRecInf != null) {
            LogUtils.log("bMergeRecOn && bMergeRecStart=[" + bVideoTake + " " + bMjRecOn + "],mergeRecInf--->" + mergeRecInf.toString());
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

    /**
     * OSD update posted to the main thread; nothing is written while isShowOsd is false. The time
     * is (videoDataTime + zone offset) seconds; frame counts per pane and bytes from vidMjpgLenP
     * build up and are copied to the o-fields once more than 1000 ms pass, so 153600 bytes in one
     * second shows 153.6KB.
     */
    private void updateUI_LiveStatus0(final boolean show, final boolean mjpegP) {
        if (show) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (isShowOsd == false) return;
                    if (tvLocalOsd.getVisibility() != View.VISIBLE) {
                        tvLocalOsd.setVisibility(View.VISIBLE);
                        tvLocalOsd.bringToFront();
                    }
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
                    if (!mjpegP)
                        mFps++;
                    else
                        mFpsP++;
                    mBps += vidMjpgLenP;
                    mTNow = SystemClock.elapsedRealtime();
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

    /**
     * Main-thread handling of one MJPEG frame. The first frame of a pane runs onFirstVidData; on
     * devType 65 it is also put into the other pane if that pane has not shown yet, so both panes
     * have a picture. Portrait photo requests are posted, the OSD updates, and the pane's gate and
     * restart counter are released last.
     */
    private void liveMjpgShow(boolean bSecondP) {
        // -----------------画面显示----------------------
        if (!bSecondP) {
            if (bFirstShowP) {
                onFirstVidData(true, mVidType, vidMjpgDataP, vidMjpgLenP);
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
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (bPhotoTakeS) {
                myHandler.sendEmptyMessage(MSG_NORML_TAKEPHOTO_S);
            }
            if (bPhotoTakeP) {
                myHandler.sendEmptyMessage(MSG_NORML_TAKEPHOTO_P);
            }
        }
        // A size change is checked against the S bitmap only, and only when both panes already
        // hold a bitmap.
        Bitmap bmS = mjpgviewLiveS.getBitmap();
        Bitmap bmP = mjpgviewLiveP.getBitmap();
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

        if (!bSecondP) {
            bDisplayFinishedP = true;
            reStartAvNmbP = 0;
        } else {
            bDisplayFinishedS = true;
            reStartAvNmbS = 0;
        }
    }

    /**
     * Main-thread handling of one YUV frame. In landscape the first frame runs onFirstVidData, and
     * a pending photo converts the frame to RGB565 at two bytes per pixel, so 1280 x 720 needs
     * 1843200 bytes, then posts MSG_MERGE_TAKEPHOTO. Only the P gate is released here.
     */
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
                byte bbRgb565[] = new byte[vidYuvWidth * vidYuvHeight * 2];
                IlnkApiMgr.YUV4202RGB565(vidYuvData, bbRgb565,
                        vidYuvWidth, vidYuvHeight);
                ByteBuffer buf = ByteBuffer.wrap(bbRgb565);
                yuv2Bitmap = Bitmap.createBitmap(vidYuvWidth,
                        vidYuvHeight, Bitmap.Config.RGB_565);
                yuv2Bitmap.copyPixelsFromBuffer(buf);
                if (yuv2Bitmap != null)
                    myHandler.sendEmptyMessage(MSG_MERGE_TAKEPHOTO);
                else {
                    LogUtils.log("cannot capture photo--->");
                }
            }
        }

        updateUI_LiveStatus0(true, bSecondP);
        bDisplayFinishedP = true;
    }

    /**
     * Sends (1, 0) with nOption to the stream source: 1 comes from the start runnable and 0 from
     * cancelStartStreamThread. devType 65 always targets mDevice, so the main and sub calls both
     * reach it; an offline device is skipped.
     */
    private void cmdVideoCtrl(boolean bMain, int nOption) {
        IntegerBean videoOption = new IntegerBean();
        videoOption.setValue(nOption);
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
     * Synchronized so start and cancel do not interleave. Stop requests go to both streams even
     * when no start thread exists; a running start thread is waited for up to 250 ms, since the
     * runnable does not read the flag.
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
                mStartStreamThread.join(250L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        startStreamRunFlag = false;
        this.mStartStreamThread = null;
    }

    /**
     * Cancels first, so the device gets a stop before each new start sequence.
     */
    protected void executeStartStreamThread() {
        cancelStartStreamThread();
        startStreamRunFlag = true;
        this.mStartStreamThread = new Thread(mStartStreamRunnable);
        this.mStartStreamThread.start();
    }


    /**
     * Returns the running watchdog or a new one. Each pass sleeps ten times 100 ms, checking the
     * stop flag between sleeps. cnt counts those sleeps across passes, so the mode block first
     * runs on the second pass and then every other pass once it resets cnt. When crntSSID is a
     * legal P2P id and devType is 25 or 35, cnt resets only when statusNormalTime is over 5 s old
     * and the dialog shows, so the block checks every pass until then.
     */
    protected Thread getVideoMonitorThread() {
        return (this.videoMonitorThread == null) ? new Thread() {
            public void run() {
                rcvPDevVidTime = SystemClock.elapsedRealtime();
                rcvSDevVidTime = SystemClock.elapsedRealtime();
                statusNormalTime = SystemClock.elapsedRealtime();
                // counts across passes, so the mode check runs only every other pass
                int cnt = 0;
                while (threadVideoRunFlag) {
                    try {
                        for (int i = 0; i < 10; i++) {
                            sleep(100);
                            if (!threadVideoRunFlag)
                                return;
                            cnt++;
                        }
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
                        // A gap over 3000 ms since the last frame calls onVideoLost and restarts
                        // the timer, so a silent pane is reported about every 3 s.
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
        // Sets the flag before starting. A Thread cannot start twice, so stopVideoMonitorThread
        // drops the reference and the next start creates a new one.
        threadVideoRunFlag = true;
        this.videoMonitorThread = getVideoMonitorThread();
        if (!this.videoMonitorThread.isAlive()) {
            this.videoMonitorThread.start();
        }
    }

    protected void stopVideoMonitorThread() {
        // Clears the flag and waits up to 150 ms; the thread may still be in its current 100 ms
        // sleep when the reference is dropped.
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
        this.videoMonitorThread = null;
    }

    // Places the PTZ position marker over the primary view according to the current PTZ position
    private void ptzPosUpdate(){
        // The marker offset from the P pane centre is (ptzPosX − 246) × (width / 254) and (ptzPosY
        // − 62) × (height / 92), with integer pixels per step: a 1080 x 810 pane gives 4 px per
        // pan step and 8 px per tilt step, so pan 256 puts the marker 40 px right of centre.
        // devType 65 has no marker.
        if(devType==65){
            return;
        }

        LogUtils.log(mjpgviewLiveP.getWidth()+"*"+mjpgviewLiveP.getHeight()+
                ",prePoint="+ivLnkPoint.getX()+":"+ivLnkPoint.getWidth()+" * "+ivLnkPoint.getY()+":"+ivLnkPoint.getHeight()+
                ",dPos="+ptzPosX+"*"+ptzPosY);

        int x = (int) (flLiveP.getX()+flLiveP.getWidth()/2- ivLnkPoint.getWidth()/2)+ (ptzPosX - 246) * (flLiveP.getWidth() / 254);
        int y = (int) (flLiveP.getY()+flLiveP.getHeight()/2- ivLnkPoint.getHeight()/2) + (ptzPosY - 62) * (flLiveP.getHeight() / 92);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp2px(24), dp2px(24));
        layoutParams.setMargins(x, y, 0, 0);
        ivLnkPoint.setLayoutParams(layoutParams);

        ivLnkPoint.bringToFront();

        // The marker shows only in portrait; the swipe arrows are hidden in both orientations.
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT ){
            ivLnkPoint.setVisibility(View.VISIBLE);
            ivPtzUp.setVisibility(View.GONE);
            ivPtzDown.setVisibility(View.GONE);
            ivPtzLeft.setVisibility(View.GONE);
            ivPtzRight.setVisibility(View.GONE);
        }else{
            ivLnkPoint.setVisibility(View.GONE);
            ivPtzUp.setVisibility(View.GONE);
            ivPtzDown.setVisibility(View.GONE);
            ivPtzLeft.setVisibility(View.GONE);
            ivPtzRight.setVisibility(View.GONE);
        }

        // At the centre position the status text clears unless crntSSID is a legal P2P id.
        if(ptzPosX==246&&ptzPosY==62){
            if(IlnkConstant.crntSSID==null|| !IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)){
                statusShow(false,"");
            }
            LogUtils.log(mjpgviewLiveP.getWidth()+"*"+mjpgviewLiveP.getHeight()+
                    "-->nowPoint="+x+"*"+y
                    +",prePoint="+ivLnkPoint.getX()+":"+ivLnkPoint.getWidth()+" * "+ivLnkPoint.getY()+":"+ivLnkPoint.getHeight()+
                    ",dPos="+ptzPosX+"*"+ptzPosY);
        }
    }

    // Moves the PTZ by the distance between the marker and the touched point
    private void ptzAbsPosSet(int nowPosX,int nowPosY){
        // Pan steps are the touch x minus the marker's x inside the P pane, divided by pixels per
        // step: on a 1080 px pane (4 px per step) a tap 100 px right of the marker gives 25 steps
        // in direction 2, and a tap to the left uses direction 3. Tilt works the same way, with
        // direction 1 for down and 0 for up.
        if(devType==65){
            return;
        }

        LogUtils.log("ptzPosUpdate-->"+mjpgviewLiveP.getWidth()+"*"+mjpgviewLiveP.getHeight()+
                "-->nowPoint="+nowPosX+"*"+nowPosY
                +",prePoint="+ivLnkPoint.getX()+":"+ivLnkPoint.getWidth()+" * "+ivLnkPoint.getY()+":"+ivLnkPoint.getHeight()+
                ",dPos="+ptzPosX+"*"+ptzPosY);

        int posX = (int) (ivLnkPoint.getX()-flLiveP.getX());
        int posY = (int) (ivLnkPoint.getY()-flLiveP.getY());

        // x and y are computed only for the log line below.
        int x = (int) ((246 - ptzPosX) * (flLiveP.getWidth() / 254)+ flLiveP.getWidth()/2+flLiveP.getX());
        int y = (62 - ptzPosY) * (flLiveP.getHeight() / 92) +flLiveP.getHeight()/2;

        int posXInc = (nowPosX-posX)/(flLiveP.getWidth()/254);
        int opDir = 2;
        if(posXInc<0){
            opDir = 3;
            posXInc = Math.abs(posXInc);
        }

        LogUtils.log("steps="+posXInc+",ptzPosUpdate-->"+mjpgviewLiveP.getWidth()+"*"+mjpgviewLiveP.getHeight()+
                "-->nowPoint="+nowPosX+"*"+nowPosY
        +",prePoint="+posX+" * "+posY+",dPos="+x+"*"+y);

        if(posXInc!=0){
            cmdPtzSet(0,opDir,posXInc);
            LogUtils.log("x ptzPosUpdate-->"+opDir+":"+posXInc);

            // Waits 10 ms per pan step on the calling thread before the tilt command, 250 ms for
            // 25 steps; onTouch calls this on the main thread.
            long interval = posXInc*10;
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        int posYInc = (nowPosY-posY)/(flLiveP.getHeight()/92);
        opDir = 1;
        if(posYInc<0){
            opDir = 0;
            posYInc = Math.abs(posYInc);
        }
        if(posYInc!=0){
            cmdPtzSet(0,opDir,posYInc);
        }
        LogUtils.log("y ptzPosUpdate-->"+opDir+":"+posYInc);
    }

    /**
     * Landscape opens the merge-tiny feed with 1; portrait closes it with 0, which also stops the
     * encoder.
     */
    private void ctrTinyByScreen(){
        LogUtils.log("getResources().getConfiguration().orientation="+getResources().getConfiguration().orientation);
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            cmdMergeMjpgTiny(0);
        }else{
            cmdMergeMjpgTiny(1);
        }
    }

    /**
     * Rebuilds the layout on rotation and resets the first-show flags after it, so the next frame
     * of each pane runs onFirstVidData at the new sizes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        bFullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        ctrTinyByScreen();

        changeFrame(false);

        bFirstShowP = true;
        bFirstShowS = true;
    }

    private void cmdLapsedSettingGet(){
        // Asks mDevice for lapse settings as custom command 20580; a failed pack sends nothing.
        byte[] custCmdData = CmdPack.PackCustCmd(20580, null);
        if (custCmdData == null) {
            LogUtils.log("error-->custCmdData packed is null!");
            return;
        }
        IlnkApiMgr.CustCmdSend(this.mDevice.getDevId(), mDevice.getSit(), custCmdData);
    }
    private int cmdSwapSns(int iSns){
        // Returns the requested camera when sent, or 0 when mDevice is offline.
        if(mDevice.isOnline()){
            IntegerBean value = new IntegerBean();
            value.setValue(iSns);
            CmdSend.Excute(mDevice.getDevId(), mDevice.getSit(), 20591, value);
        }else{
            iSns=0;
        }

        return iSns;
    }
    private int toggleSns(int iSns){
        // Tests the type byte of mDevice's version word directly; any type other than 65 returns
        // -1 and sends nothing.
        if(((mDevice.getvMain()>>8)&0xff)==65){
            iSns=cmdSwapSns(iSns);
        }else{
            iSns=-1;
        }
        LogUtils.log("chkDcamApMode toggleSns------>"+iSns);
        return iSns;
    }
    private void cmdSchExtGet(){
        // Needs the base online flag and a device; the reply is handled in the 20844 case.
        if(isOnline==false || mDevice==null){
            return;
        }
        byte[] custCmdData = CmdPack.PackCustCmd(20588, null);
        if (custCmdData == null) {
            LogUtils.log("error-->custCmdData packed is null!");
            return;
        }
        IlnkApiMgr.CustCmdSend(this.mDevice.getDevId(), mDevice.getSit(), custCmdData);

    }
    /**
     * Routing differs from the other senders: types 25 and 35 go to sDevice, every other type, 65
     * included, to mDevice, with no online check.
     */
    protected void cmdAudioCapacityOnoff(boolean bOnoff){
        IntegerBean value = new IntegerBean();
        if(bOnoff){
            value.setValue(1);
        }else{
            value.setValue(0);
        }

        if(devType==25||devType==35){
            if(sDevice!=null){
                IlnkApiMgr.AsynCmdSend(this.sDevice.getDevId(), sDevice.getSit(),1,9, value);
            }
        }else{
            if(mDevice!=null){
                IlnkApiMgr.AsynCmdSend(this.mDevice.getDevId(), mDevice.getSit(),1,9, value);
            }
        }

    }

    /**
     * Sends a continuous move (value 0) for the pressed arrow; release sends 12. Types 25 and 35
     * swap each pair, so up sends 1 instead of 0 and left sends 2 instead of 3. Other ids return
     * before any command.
     */
    private void ptzDirTouchDow(int vId){
        if(bPtzDirDown){
            return;
        }
        bPtzDirDown = true;
        switch (vId){
            case R.id.liveadv_ptz_up:
                ivUp.setSelected(true);
                ptzDirection = 0;
                if(devType==35||devType==25) {
                    ptzDirection = 1;
                }
                break;
            case R.id.liveadv_ptz_down:
                ivDown.setSelected(true);
                ptzDirection = 1;
                if(devType==35||devType==25) {
                    ptzDirection = 0;
                }
                break;
            case R.id.liveadv_ptz_left:
                ivLeft.setSelected(true);
                ptzDirection = 3;
                if(devType==35||devType==25) {
                    ptzDirection = 2;
                }
                break;
            case R.id.liveadv_ptz_right:
                ivRight.setSelected(true);
                ptzDirection = 2;
                if(devType==35||devType==25) {
                    ptzDirection = 3;
                }
                break;
            default:
                return ;
        }
        cmdPtzSet(0, ptzDirection, 0);
    }

    /**
     * One handler for both panes, the mic and the PTZ arrows; it always returns true, so these
     * views never receive a click. While chkDcamApMode is true every touch is swallowed with a
     * toast.
     */
    @Override
    public boolean onTouch(View v, MotionEvent evt) {
        if(chkDcamApMode()) {
            getContextDelegate().showToast(getString(R.string.tips_double_ap_limit));
            return true;
        }
        if(evt.getAction() == MotionEvent.ACTION_DOWN){

            switch (v.getId()){
                case R.id.lived_mjpgviewP:
                case R.id.lived_mjpgviewS:
                    // Press time and position are kept for the release decision.
                    oprMicDownTm=SystemClock.elapsedRealtime();
                    LogUtils.log("MMM-----"+" x,y="+evt.getX()+","+evt.getY()+"   "+ivLnkPoint.getX()+","+ivLnkPoint.getY());
                    startX=evt.getX();
                    startY=evt.getY();

                    ivPtzUp.setVisibility(View.GONE);
                    ivPtzDown.setVisibility(View.GONE);
                    ivPtzLeft.setVisibility(View.GONE);
                    ivPtzRight.setVisibility(View.GONE);
                    break;
                case R.id.liveadv_iv_mic:
                    // The mic starts on press and the speaker is muted, remembering whether it was
                    // on.
                    ctrlMic(true);
                    oprMicDownTm=SystemClock.elapsedRealtime();
                    presSpkOn = ivSSpk.isSelected();
                    if(presSpkOn){
                        ctrlSpeak(false);
                        ivSSpk.setSelected(false);
                    }
                    LogUtils.log("bMicOn===="+bMicOn);
                    break;
                case R.id.liveadv_ptz_up:
                case R.id.liveadv_ptz_down:
                case R.id.liveadv_ptz_left:
                case R.id.liveadv_ptz_right:
                    ptzDirTouchDow(v.getId());
                    break;
            }

        }else if(evt.getAction() == MotionEvent.ACTION_UP){
            ivVidFile.setVisibility(View.GONE);
            ivPicFile.setVisibility(View.GONE);
            if(v.getId() == R.id.lived_mjpgviewP || v.getId() == R.id.lived_mjpgviewS ){

                // devType 65: a tap on a pane that is not showing the selected camera switches to
                // that camera and ends the touch.
                if(devType==65){
                    if(v.getId() == R.id.lived_mjpgviewP && bSns != 1){
                        if(toggleSns(1)>=0){
                            bSns = -1;
                            return true;
                        }
                    }
                    if(v.getId() == R.id.lived_mjpgviewS && bSns != 0){
                        if(toggleSns(0)>=0){
                            bSns = -1;
                            return true;
                        }
                    }
                }

                LogUtils.log(v.getWidth()+"*"+v.getHeight()+
                        "-->nowPoint="+evt.getX()+"*"+evt.getY()
                        +",prePoint="+ivLnkPoint.getX()+":"+ivLnkPoint.getWidth()+" * "+ivLnkPoint.getY()+":"+ivLnkPoint.getHeight()+
                        ",dPos="+ptzPosX+"*"+ptzPosY+",step="+((v.getX()+evt.getX())/(v.getWidth()/180)));

                // Movement under 30 px both ways is a tap. In portrait a tap on P shorter than
                // 1000 ms moves the PTZ toward the tapped point, and a longer one starts
                // recorrection. In landscape a short tap on S moves the small P pane to the tapped
                // quadrant, and a long one sends (0, 10, 0).
                if(Math.abs(evt.getX()-startX)<30&&Math.abs(evt.getY()-startY)<30){
                    if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT ){
                        if(v.getId() == R.id.lived_mjpgviewP) {
                            if (SystemClock.elapsedRealtime() - oprMicDownTm < 1000) {
                                ptzAbsPosSet((int) evt.getX(), (int) evt.getY());
                            } else {
                                startRecorrectPtzTh();
                            }
                        }
                    }
                    if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE ) {
                        if (v.getId() == R.id.lived_mjpgviewS) {
                            //点击全屏左上，全屏右上，全屏左下，全屏右下各个方位，切换子画面位置
                            if (SystemClock.elapsedRealtime() - oprMicDownTm < 1000) {
                                int pos = 0;
                                // The quadrant comes from the tap against the pane centre:
                                // left-top 1, right-top 2, right-bottom 3, left-bottom 4.
                                if (evt.getX() - v.getWidth() / 2 < 0) {//左
                                    if (evt.getY() - v.getHeight() / 2 < 0) {//上
                                        pos = 1;
                                    } else {//下
                                        pos = 4;
                                    }
                                } else {//右
                                    if (evt.getY() - v.getHeight() / 2 < 0) {//上
                                        pos = 2;
                                    } else {//下
                                        pos = 3;
                                    }
                                }
                                setSubMjgViewPost(pos);
                            } else {
                                Toast.makeText(this, getString(R.string.recorrect_dcam), Toast.LENGTH_LONG).show();
                                getContextDelegate().showToast(getString(R.string.recorrect_dcam));
                                cmdPtzSet(0, 10, 0);
                            }
                        }
                    }
                    ivPtzUp.setVisibility(View.GONE);
                    ivPtzDown.setVisibility(View.GONE);
                    ivPtzLeft.setVisibility(View.GONE);
                    ivPtzRight.setVisibility(View.GONE);
                }else{
                    // A swipe of more than 30 px: down gives direction 1 and up 0, right 2 and
                    // left 3. Steps are 3 only when the swiped pane is the large one for the
                    // orientation, P in portrait and S in landscape, and at least 92 px tall or
                    // 254 px wide. The tilt command goes out at once; the pan command also needs
                    // 300 ms since the last swipe.
                    ivLnkPoint.setVisibility(View.GONE);
                    int ptzDir = -1;
                    int setSteps = 0;
                    int setThreshold = 30;
                    int subY = (int) (evt.getY() - startY);
                    if( subY>setThreshold ){
                        ivPtzDown.bringToFront();
                        ivPtzDown.setVisibility(View.VISIBLE);
                        ptzDir = 1;
                        if(v.getId() == R.id.lived_mjpgviewP){
                            if(mjpgviewLiveP.getHeight()/92!=0&&!bLand){
                                setSteps = 3;
                            }
                        }else{
                            if(mjpgviewLiveS.getHeight()/92!=0&&bLand){
                                setSteps = 3;
                            }
                        }
                    }else if(subY<-setThreshold){
                        ivPtzUp.bringToFront();
                        ivPtzUp.setVisibility(View.VISIBLE);
                        ptzDir = 0;
                        if(v.getId() == R.id.lived_mjpgviewP){
                            if(mjpgviewLiveP.getHeight()/92!=0&&!bLand){
                                setSteps = 3;
                            }
                        }else{
                            if(mjpgviewLiveS.getHeight()/92!=0&&bLand){
                                setSteps = 3;
                            }
                        }
                    }
                    if(setSteps>0){
                        if(debugme){
                            LogUtils.log("x="+(int) (evt.getX()- startX)+",y="+subY);
                        }
                        cmdPtzSet(0, ptzDir, setSteps);
                        LogUtils.log("setPtz "+ptzDir+":"+setSteps);
                    }

                    int subX = (int) (evt.getX()- startX);
                    int panSteps = setSteps;
                    if(subX>setThreshold){
                        ivPtzRight.bringToFront();
                        ivPtzRight.setVisibility(View.VISIBLE);
                        ptzDir = 2;
                        if(v.getId() == R.id.lived_mjpgviewP){
                            if(mjpgviewLiveP.getWidth() / 254 != 0&&!bLand) {
                                panSteps = 3;
                            }
                        }else{
                            if(mjpgviewLiveS.getWidth() / 254 != 0&&bLand){
                                panSteps = 3;
                            }
                        }
                    }else if(subX<-setThreshold){
                        ivPtzLeft.bringToFront();
                        ivPtzLeft.setVisibility(View.VISIBLE);
                        ptzDir = 3;
                        if(v.getId() == R.id.lived_mjpgviewP){
                            if(mjpgviewLiveP.getWidth()/254 != 0&&!bLand){
                                panSteps = 3;
                            }
                        }else{
                            if(mjpgviewLiveS.getWidth()/254 != 0&&bLand){
                                panSteps = 3;
                            }
                        }
                    }
                    long crntTm = SystemClock.elapsedRealtime();
                    if(crntTm-preScrollTm>300 && panSteps > 0){
                        if(debugme){
                            LogUtils.log("x="+subX+",y="+subY);
                        }
                        preScrollTm=crntTm;
                        cmdPtzSet(0, ptzDir, panSteps);
                        LogUtils.log("setPtz "+ptzDir+":"+panSteps);
                    }

                    preScrollTm=crntTm;
                }

            }else if(v.getId() == R.id.liveadv_iv_mic){
                // The mic stops on release; the speaker turns on when the press lasted over 1000
                // ms or the speaker was off before.
                long stopTm = SystemClock.elapsedRealtime();
                ctrlMic(false);
                if(stopTm-oprMicDownTm>1000||presSpkOn==false){
                    ivSSpk.setSelected(true);
                    ctrlSpeak(true);
                }

            }else if(bPtzDirDown){
                // Arrow release clears every selection and sends stop code 12.
                bPtzDirDown = false;

                ivUp.setSelected(false);
                ivDown.setSelected(false);
                ivLeft.setSelected(false);
                ivRight.setSelected(false);

                ptzDirection = 12;

                cmdPtzSet(0, ptzDirection, 0);

            }
        }
        return true;
    }

    /**
     * Posts to the main thread, so callers on any thread may use it.
     */
    private void statusShow(boolean bShow, String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bShow){
                    LiveDoubleAty.this.tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setText(msg);
                    tvStatus.bringToFront();
                }else{
                    tvStatus.setVisibility(View.GONE);
                }
            }
        });
    }

    //手动矫正
    private void ptzRecrect(){
        // Runs on the recorrection thread; the status text shows unless crntSSID is a legal P2P
        // id, then (0, 11, 0) goes out.
        String msg = getString(R.string.recorrect_dcam);
        if(IlnkConstant.crntSSID==null|| !IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)){
            statusShow(true, msg);
        }
        cmdPtzSet(0, 11, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts; auto-repeats fall to the base class.
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
            // In full screen (landscape) back turns to portrait; in portrait it leaves for
            // TabMainActivity.
            if(bFullScreen){
                bFullScreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if(!isFinishing()){
                toTabMainAty();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toTabMainAty(){
        LogUtils.log("goto TabMainActivity");
        Intent intent = new Intent(this, TabMainActivity.class);
        // Clears the activities above an existing TabMainActivity instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * A second call while starting returns at once. Vibration runs 1000 ms on and 1000 ms off,
     * repeating from index 1 of the pattern. The ring thread waits 500 ms, builds a one-stream
     * pool on the ring stream and loads the tone; playRing plays it when loading completes.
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
        //start incoming call sound
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mSoundPool == null) {
                        LogUtils.log("<-------------------------101");
                        sleep(500);//延迟播放
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            SoundPool.Builder builder = new SoundPool.Builder();
                            builder.setMaxStreams(1);
                            AudioAttributes.Builder audioAttrBuilder = new AudioAttributes.Builder();
                            audioAttrBuilder.setLegacyStreamType(AudioManager.STREAM_RING);
                            builder.setAudioAttributes(audioAttrBuilder.build());
                            mSoundPool = builder.build();
                            LogUtils.log("<-------------------------102");
                        } else {
                            mSoundPool = new SoundPool(1, AudioManager.STREAM_RING, 50);
                            LogUtils.log("<-------------------------103");
                        }
                        sourceId = mSoundPool.load(getActivity(), R.raw.calling, 0);
                        playRing(sourceId);
                    } else {
                        LogUtils.log("already ringing");
                    }
                    LogUtils.log("<-------------------------103");
                } catch (Exception e) {
                    LogUtils.log("cannot handle incoming call" + e);
                }
                synchronized (LiveDoubleAty.this) {
                    // stays false when the ring was stopped while loading
                    isRinging = isRingStarting;
                    isRingStarting = false;
                }
                LogUtils.log("<-------------------------103");
            }
        }).start();
        LogUtils.log("<-------------------------2");
    }

    /**
     * Synchronized with the start method; stops the sample and stream, releases the pool and
     * vibrator, and clears both ring flags.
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
     * 播放sourceId指定的声音
     *
     * @param sourceId
     */
    private void playRing(final int sourceId) {
        // Registers a listener that plays the loaded tone in an endless loop (-1) when isRinging
        // is set at load completion.
        if (sourceId == -1) {
            LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
            return;
        }
        LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
        try {
            LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (soundPool != null && isRinging) {
                        playStreamId = soundPool.play(sourceId, 2f, 2f, 0, -1, 1);
                        LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
                    } else {
                        LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId + ",ex=" + e.getMessage());
        }
        LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
    }

    /**
     * Release order: wake lock, ringing, connect timer, call flags, then finish unless already
     * finishing.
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
     * Exceptions from release are printed, not thrown.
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


    /**
     * Returns the current timer or a new one. Each pass sleeps up to ten times 100 ms, adds one
     * second and posts CONNECT_TIME_UPDATE unless paused; a stop during the sleeps still adds one
     * last second.
     */
    protected Thread getConnectTimeThread() {
        if (timeConnectThread == null)
            return new Thread() {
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
                                Message message = new Message();
                                message.what = CONNECT_TIME_UPDATE;
                                myHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            };
        return timeConnectThread;
    }

    /**
     * 开始计时
     */
    protected void startConnectTimeThread() {
        threadConnectRunFlag = true;
        timeConnectThread = getConnectTimeThread();
        if (!timeConnectThread.isAlive()) {
            timeConnectThread.start();
        }
    }

    /**
     * 停止计时
     */
    protected void stopConnectTimeThread() {
        // Waits up to 150 ms, resets the count and removes ticks still queued, so a new timer
        // starts from 0.
        if (timeConnectThread != null) {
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
    }


    /**
     * 时间线程改变监听
     *
     * @param timeStr
     * @param timeSec
     */
    protected void onConnectTimeChanged(final String timeStr, final long timeSec) {
        //建立连接前监听
        if (!isMonitor && timeSec >= maxCallWaitTime && !isCallAccept) {
            //通话请求长时间未响应
            callReject();
        }
    }

    /**
     * HH:MM:SS
     *
     * @param seconds
     * @return
     */
    public static String getFormatTime(final long seconds) {
        // HH:MM:SS from whole seconds: 3725 gives 01:02:05. Hours are not wrapped, so 360000 s
        // prints 100:00:00.
        final long sec = seconds % 60;
        final long min = seconds % 3600 / 60;
        final long hour = seconds / 3600;
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * cmm rotateValue
     */
    private void cmmCtrlRotate() {
        // Cycles 0, 1, 2, 3 and back to 0 with a matching icon, applies the value to both panes
        // and stores it in mDevice and the saved device list.
        LogUtils.log("rotateValue=" + rotateValue);
        if (rotateValue < 3) {
            rotateValue++;
        } else {
            rotateValue = 0;
        }
        switch (rotateValue) {
            case 0:
                ivCmmRotate.setImageResource(R.mipmap.video_icon_list1_def);
                break;
            case 1:
                ivCmmRotate.setImageResource(R.mipmap.video_icon_list1_sel);
                break;
            case 2:
                ivCmmRotate.setImageResource(R.mipmap.video_icon_list2_def);
                break;
            case 3:
                ivCmmRotate.setImageResource(R.mipmap.video_icon_list2_sel);
                break;
        }
        mjpgviewLiveS.setRotate(rotateValue);
        mjpgviewLiveP.setRotate(rotateValue);
        mDevice.setImgRotate(rotateValue);
        LogUtils.log("set rotateValue=" + rotateValue);
        IlnkService.gFriendsMgr.gDevListUpdateOne(mDevice);
    }

    private void stopAudOutTh() {
        // Stops the mic animation and shows the static icon, only while the animation runs.
        if (animaition != null && animaition.isRunning()) {
            animaition.stop();
            ivAdvMicFlash.setBackgroundResource(R.mipmap.video_icon_move);
        }
    }

    private void startAudOutTh() {
        // Restarts the looping mic animation from the drawable each time.
        ivAdvMicFlash.setBackgroundResource(R.drawable.anim_aud_out);
        animaition = (AnimationDrawable) ivAdvMicFlash.getBackground();
        animaition.setOneShot(false);
        animaition.start();
    }


    private void switchPtzOrMic(final int x) {
        // A value beyond ±1000, a fling speed in px/s or the settings code 1100, toggles between
        // the mic and the PTZ pad; a smaller value always shows the mic. A 1500 fling toggles, a
        // 600 fling shows the mic.
        if (Math.abs(x) > 1000) {
            if (flMic.getVisibility() != View.VISIBLE) {
                flMic.setVisibility(View.VISIBLE);
                flPtz.setVisibility(View.GONE);
            } else {
                flMic.setVisibility(View.GONE);
                flPtz.setVisibility(View.VISIBLE);
            }
        } else {
            flMic.setVisibility(View.VISIBLE);//打开对讲界面
            flPtz.setVisibility(View.GONE);
        }
    }

    /**
     * 滑动手势
     */
    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        // SimpleOnGestureListener 中除了上面的事件外，还包括 onScroll等事件,
        //在onScroll 中同样可以获取手势的坐标.

        //滑动
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogUtils.log("onFling  0  x=" + distanceX + ",y=" + distanceY + ",e1=" + e1.getAction() + ",e2=" + e2.getAction());
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        //滑动
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            // The horizontal fling speed decides the switch.
            LogUtils.log("onFling 1   x=" + vX + ",y=" + vY + ",e1=" + e1.getAction() + ",e2=" + e2.getAction());
            switchPtzOrMic((int) vX);
            return super.onFling(e1, e2, vX, vY);  //注意用 父类的就行
        }

    }

    /**
     * Returns the current recorrection thread or a new one running ptzRecrect.
     */
    protected Thread getRecorrectPtzTh() {
        if (thRecorrectPtz == null) {
            return new Thread() {
                @Override
                public void run() {
                    ptzRecrect();
                }
            };
        }
        return thRecorrectPtz;
    }

    protected void startRecorrectPtzTh() {
        // Waits for the previous run before starting a fresh thread.
        stopRecorrectPtzTh();
        if (thRecorrectPtz == null) {
            thRecorrectPtz = getRecorrectPtzTh();
            if (!thRecorrectPtz.isAlive())
                thRecorrectPtz.start();
        }
    }

    protected void stopRecorrectPtzTh() {
        // Waits up to 150 ms and drops the reference, so the next start builds a new thread.
        LogUtils.log("BBBBBBB--BBBBBBBB");
        if (thRecorrectPtz == null) return;
        if (thRecorrectPtz.isAlive()) {
            try {
                thRecorrectPtz.join(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        thRecorrectPtz = null;
    }

    protected void renderInit() {
    }

    private void resetRes(int pos) {
    }

    private void setRecSch(boolean isSch) {
    }

    private void toSdMgrAty() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_dlive;
    }

    @Override
    protected void initToolBar() {
    }

    @Override
    protected void onDevPush(IlnkDevice dev) {

    }

    @Override
    public void onAnimationStart() {
    }
}
