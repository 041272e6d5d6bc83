package com.milanor.cam.ui.aty.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.IlnkService;
import com.lanviren.bean.AV_ParamSetBean;
import com.lanviren.bean.AV_VideoParamBean;
import com.lanviren.bean.AvDataRcvInfEvent;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.SysOprBean;
import com.lanviren.utils.AvcDecoder;
import com.lanviren.utils.AvcEncoder;
import com.lanviren.utils.LogUtils;
import com.nicky.framework.progressbar.CircularProgressBar;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.EdwinTimeZone;
import com.milanor.cam.bean.ImgParamType;
import com.milanor.cam.bean.NotifyBean;
import com.milanor.cam.bean.PtzCtrlBean;
import com.milanor.cam.bean.ScheduleExtBean;
import com.milanor.cam.bean.StreamItem;
import com.milanor.cam.constants.SystemValue;
import com.milanor.cam.ui.widget.CtrlLayout;
import com.milanor.cam.utils.MjpegView;
import com.milanor.cam.utils.MyRender;
import java.util.ArrayList;
import java.util.List;

/**
 * Live screen with two playback panes, P and S, backed by the main device mDevice and the sub
 * device sDevice.
 */
public class LiveDoubleAty extends BaseP2PAty implements CtrlLayout.AnimationListener, View.OnTouchListener {
    private static final int CONNECT_TIME_UPDATE = 1234;
    /**
     * Merge positions: 0 is the centre, and 1 to 4 go round the corners clockwise from top left.
     */
    public static final int MERGE_POS_CENTER = 0;
    public static final int MERGE_POS_LEFTDOWN = 4;
    public static final int MERGE_POS_LEFTUP = 1;
    public static final int MERGE_POS_RIGHTDOWN = 3;
    public static final int MERGE_POS_RIGHTUP = 2;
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
    private static final int PTZ_CENTER_X = 246;
    private static final int PTZ_CENTER_Y = 62;
    private static final int REQUEST_CODE_WIFI = 24;
    private static final Object IlnkSplLstHandle = new Object();
    private static final Object IlnkAvcDecHandle = new Object();
    private static final Object IlnkAvcEncHandle = new Object();
    AnimationDrawable animaition;
    EdwinTimeZone mTimeZone;
    private AvcDecoder avcDec;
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
    protected boolean isMonitor;
    private boolean isVideoStarted;
    @BindView(R.id.liveadv_iv_cap)
    ImageView ivAdvCap;
    @BindView(R.id.liveadv_iv_mic)
    ImageView ivAdvMic;
    @BindView(R.id.liveadv_iv_micflash)
    ImageView ivAdvMicFlash;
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
    @BindView(R.id.lived_iv_back)
    ImageView ivDoubleBack;
    @BindView(R.id.liveadv_ptz_down)
    ImageButton ivDown;
    @BindView(R.id.liveadv_ptz_left)
    ImageButton ivLeft;
    @BindView(R.id.lived_iv_lnk)
    ImageView ivLnkPoint;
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
    @BindView(R.id.lived_iv_eye)
    ImageView ivSnsSwitch;
    @BindView(R.id.liveadv_ptz_up)
    ImageButton ivUp;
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
    private AvDataRcvInfEvent mAvDataRcfInf;
    private GestureDetector mGestureDetector;
    private AV_ParamSetBean mImgCtrlSet;
    private AV_VideoParamBean mImgParamGet;
    private MediaPlayer mPlayer;
    private SoundPool mSoundPool;
    private Thread mStartStreamThread;
    protected List<StreamItem> mStreamList;
    private SysOprBean mSysOprBean;
    private PowerManager.WakeLock mWakelock;
    @BindView(R.id.lived_mjpgviewP)
    MjpegView mjpgviewLiveP;
    @BindView(R.id.lived_mjpgviewS)
    MjpegView mjpgviewLiveS;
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
    private Thread thRecorrectPtz;
    private Thread timeConnectThread;
    @BindView(R.id.lived_tv_osd)
    TextView tvLocalOsd;
    @BindView(R.id.lived_tv_rec)
    TextView tvRec;
    @BindView(R.id.lived_tv_status)
    TextView tvStatus;
    private Thread videoMonitorThread;
    @BindView(R.id.lived_xr_all)
    View xRlAll;

    private int ptzPosX = 0;
    private int ptzPosY = 0;
    private boolean bPlyCenter = true;
    private boolean bSlowTrans = false;
    int mNewDataNmb = 0;
    private PtzCtrlBean mPtzPreAll = null;
    int ptzDirection = -1;
    private byte[] orgMjgData = null;
    private byte[] lpsMjgData = null;
    private int orgStream = -1;
    private int lpsStream = -1;
    private boolean bOrgStreamDisplay = false;
    private boolean bLpsStreamDisplay = false;
    private float playRatio = 0.0f;
    private int rotateValue = 0;
    NotifyBean mP2pNotify = new NotifyBean();
    private boolean isSdExist = false;
    protected boolean isPpppConnected = true;
    protected MyRender myRender = null;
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
    protected int plyS_W = 0;
    protected int plyS_H = 0;
    protected int plyP_W = 0;
    protected int plyP_H = 0;
    protected int videoDataTime = 0;
    protected int nVideoWidth = 0;
    protected int nVideoHeight = 0;
    protected int nFrmCapTime0 = 0;
    protected int nFrmRcvTime0 = 0;
    private boolean debugme = true;
    private int rlliveVid_W = 0;
    private int rlliveVid_H = 0;
    private boolean bPhotoTakeS = false;
    private boolean bPhotoTakeP = false;
    private boolean bPhotoTakeY = false;
    private Bitmap jpg2BitmapP = null;
    private Bitmap jpg2BitmapS = null;
    private Bitmap yuv2Bitmap = null;
    private byte[] mMergeDataRcvBuf = null;
    private FileTransferBean mergeRecInf = null;
    protected int videoDataLenMjpg = 0;
    protected int nVideoWidthMjpg = 0;
    protected int nVideoHeightMjpg = 0;
    /**
     * 0x20000 is 131072 bytes, 128 KiB, allocated up front for MJPEG data.
     */
    protected byte[] videoDataMjpg = new byte[0x20000];
    private boolean bMicOn = false;
    private boolean bSpkOn = false;
    private boolean bMjRecOn = false;
    private boolean mRmtRec = false;
    private int mVidType = 1;
    private List<ImgParamType> mImgParamList = new ArrayList<>();
    private IntegerBean mIndicator = null;
    private ScheduleExtBean mSchExt = null;
    private boolean isShowOsd = false;
    private boolean bSubDevice = false;
    private int devType = 65;
    private int bRcvVidDecByHD = 0;
    protected StreamItem mResolution = new StreamItem();
    boolean bFullScreen = true;
    boolean bLand = false;
    private int reStartAvNmbP = 0;
    private int reStartAvNmbS = 0;
    private boolean bDiagDcamAp = false;
    private boolean bVideoTake = false;
    boolean bMergeRecStart = false;
    private boolean bMjpg = false;
    private int pVidCounter = 0;
    private int wPres = 0;
    private int hPres = 0;
    /**
     * 1572864 is 1.5 x 1024 x 1024.
     */
    int biterate = 1572864;
    private int encStartNmb = 0;
    int framerate = 24;
    private long nowGetYuvTime = 0;
    private long preGetYuvTime0 = 0;
    private long preGetYuvTime1 = 0;
    private int encNo = 0;
    protected int photoCapSeq = 0;
    private boolean isSavePhotoP = false;
    private boolean isSavePhotoS = false;
    private boolean isSavePhotoY = false;
    private boolean bMergeRecOn = false;
    private int nPresFrmUpdateTime = 0;
    private int mBps = 0;
    private int oBps = 0;
    private int mFps = 0;
    private int mFpsP = 0;
    private int oFps = 0;
    private int oFpsP = 0;
    private long mTNow = 0;
    private long mTPres = 0;
    private boolean bFirstShowP = true;
    private boolean bFirstShowS = true;
    /**
     * Cleared from the start-stream thread and read from others, hence volatile.
     */
    private volatile boolean startStreamRunFlag = true;
    /**
     * Image parameters are applied before the two cmdVideoCtrl calls. The thread reference and the
     * run flag are cleared only as the last steps, so they read as idle only after every command
     * has been sent.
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
    private volatile boolean threadVideoRunFlag = true;
    private volatile long rcvPDevVidTime = 0;
    private volatile long rcvSDevVidTime = 0;
    private volatile boolean isModeChangedP = false;
    private volatile boolean isModeChangedS = false;
    private long oprMicDownTm = 0;
    private boolean presSpkOn = false;
    private boolean bPtzDirDown = false;
    private float startX = 0.0f;
    private float startY = 0.0f;
    private float upX = 0.0f;
    private float upY = 0.0f;
    private float downX = 0.0f;
    private float downY = 0.0f;
    private long preScrollTm = 0;
    int bSns = -1;
    int sourceId = -1;
    private boolean isRingStarting = false;
    private boolean isRinging = false;
    private boolean vibrateEnable = true;
    private int playStreamId = -1;
    private Vibrator mVibrator = null;
    private boolean isCallAccept = false;
    private volatile boolean threadConnectRunFlag = true;
    private long timeConnectSec = 0;
    protected boolean threadPauseFlag = false;
    private int maxCallWaitTime = 15;

    @Override
    public View getVaryTargetView() {
        return lyAll;
    }

    @Override
    protected boolean initPrepareData() {
        Intent intent = fromIntent;
		if (intent != null) {
			// Without this extra the screen opens as a monitor. False means an incoming call,
			// which initViewsAndEvents handles with ring and timer.
			isMonitor = intent.getBooleanExtra("key_is_monitor", true);

			intent.getIntExtra("key_dev_type", 2);
		}
        return super.initPrepareData();
    }

    // Asks the device side to decode the received video by hardware (1) or not.
    private void cmdLocalVidDecByHD(int value) {
        IntegerBean bean = new IntegerBean();
        bean.setValue(value);
        IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 6, 10, bean);
    }

    @Override
    protected void initViewsAndEvents() {
		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// Clears only the fullscreen bit and keeps the other window flags, so the status bar is
		// shown.
		attributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setAttributes(attributes);
		window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// The screen stays on for as long as this window is shown.
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		window.getDecorView().setSystemUiVisibility(8);

		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		SystemValue.callingSet(true);
		if(mDevice != null) {
			// A stored zone of 0 is treated as unset and replaced with -28800 seconds, a magnitude
			// of 8 hours. A device whose zone really is 0 is replaced the same way.
			if(mDevice.getTimeZone() == 0) {
				mDevice.setTimeZone(-28800);
			}
			mTimeZone = new EdwinTimeZone(mDevice.getTimeZone());

			rotateValue = mDevice.getImgRotate();
			if(debugme) LogUtils.log(" rotateValue--------------> " + rotateValue + ",mDevice.getImgRotate()="+mDevice.getImgRotate());

			LogUtils.log(mDevice.toString());

			// When no sub device is found, sDevice falls back to mDevice. From here on sDevice is
			// non-null whenever mDevice is, and both panes may then address the same device. An
			// offline sub device triggers a node check at once instead of waiting.
			sDevice = IlnkService.gFriendsMgr.gDeviceGet(0,mDevice.getSubDevId(),-1);
			if(sDevice!=null){
				LogUtils.log(sDevice.toString());
				if (!sDevice.isOnline()){
					IlnkService.gFriendsMgr.nodeChkAtOnce();
				}
			}else{
				sDevice = mDevice;
			}
			// Bits 8 to 15 of vMain give the device type. For example, vMain 0x4102 yields 0x41,
			// which is 65, the same value the field starts with.
			devType = (mDevice.getvMain() >>> 8) & 0x00FF;
		}

		// A vidScale of 0 selects the stream-combination list. A null bean or any other value
		// selects the resolution list.
		if( null != mSysOprBean && 0 == mSysOprBean.getVidScale() ) {
			initStreamList(true);
		} else {
			initStreamList(false);
		}
		cmdLocalVidDecByHD(1);

		initHandle();
		initViewListener();

		// Call mode: the connect timer and the ring start before the snapshot button is shown.
		if(!isMonitor){
			LogUtils.log("呼叫唤醒屏幕级全屏");
			startConnectTimeThread();
			startRingAndVibrator();

			ivSnapshot.setVisibility(View.VISIBLE);
		}
		if(mVibrator == null) mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * Builds the choices for the stream selector. With bMainDev the items carry the codes 0xFF,
     * 0xFE, 0xFC and 0xFD, and mResolution is kept unless it is null. Otherwise the items carry 3,
     * 2 and 1, and mResolution is always replaced by a VGA entry with value 0.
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
     * Sends one image parameter, as a type and value pair, to the device chosen below.
     */
    private void cmdImgParamSet(final boolean mainDev, final int cmdType, final int value ){
		final AV_ParamSetBean para = new AV_ParamSetBean(cmdType, value);

		// Type 65 always sends to mDevice and ignores mainDev. Other types pick mDevice or sDevice
		// by mainDev. A target that is null or offline gets no command and no error is raised.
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
}
