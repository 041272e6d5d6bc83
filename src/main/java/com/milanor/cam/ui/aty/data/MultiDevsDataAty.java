/*
 * Gathers photo, video or lapsed-capture entries for the devices in mDevLst, either by scanning
 * per-device folders on the phone (isLocalOrPeer true) or by sending list requests to the devices,
 * and shows them as groups in one expandable list with one group open at a time. refreshData
 * starts a loader thread that clears ovDataList and fills it or sends the requests; the folder
 * scan and the device callbacks then post MSG_DATA_REFRESH to a main-looper handler. That handler
 * copies the entries whose record type is enabled in rTypes into vDataList, sorts them, rebuilds
 * vGrpList and redraws the adapter. The static lock objects guard the lists and paging counters
 * shared by the callback threads, the loader thread and the handler. Selected entries can be
 * downloaded, deleted, shared or opened in a single or multi playback screen. A small overlay
 * window can show decoded H.264, YUV or MJPEG frames or a picture, and a feed ad list is loaded
 * next to the data list.
 */
package com.milanor.cam.ui.aty.data;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.PlaybackCtrlBean;
import com.lanviren.utils.AvcDecoder;
import com.lanviren.utils.LogUtils;
import com.nicky.framework.progressbar.CircularProgressBar;
import com.unad.sdk.UNADFeedAd;
import com.unad.sdk.UNADFeedAdView;
import com.unad.sdk.dto.UnadError;
import com.milanor.cam.R;
import com.milanor.cam.ad.DownloadConfirmHelper;
import com.milanor.cam.adapter.CustomAdapter;
import com.milanor.cam.adapter.NormalItem;
import com.milanor.cam.adapter.VideoPlayBackAdapter;
import com.milanor.cam.base.BaseMultiDevP2PAty;
import com.milanor.cam.bean.AxisScaleBean;
import com.milanor.cam.bean.EdwinItem;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.bean.PlayBackFileGroup;
import com.milanor.cam.utils.MyRender;
import com.milanor.cam.utils.PxUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import com.lanviren.utils.SharedPreferencesUtil;
import com.lanviren.utils.StringUtils;
import com.nicky.framework.utils.DateUtil;
import java.nio.ByteBuffer;
import com.lanviren.bean.FileTransProgBean;
import com.lanviren.bean.FileTransWithDstBean;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.SdRecfileSearchBean;
import com.lanviren.utils.IlnkUtils;
import com.milanor.cam.MyApp;
import com.milanor.cam.utils.MessageUtils;
import java.util.Locale;
import com.lanviren.bean.FileCtrlBean;
import com.lanviren.bean.PassThroughBean;
import com.milanor.cam.custcmd.CmdPars;
import java.util.TimerTask;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import java.util.Collections;
import java.util.Comparator;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import com.milanor.cam.custcmd.CmdPack;
import com.milanor.cam.utils.EdwinFileUtil;
import com.milanor.cam.utils.ImageUtil;
import java.io.File;
import java.io.FileFilter;
import android.content.Intent;
import android.net.Uri;
import androidx.core.content.FileProvider;
import com.milanor.cam.ui.aty.FileTransProgAty;
import com.milanor.cam.ui.aty.playback.PlayBackMultiAty;
import com.milanor.cam.ui.dlg.TwoButtonDialog;
import com.milanor.cam.utils.AppUtils;
import com.nicky.framework.bean.EdwinEvent;
import com.nicky.framework.log.XLog;
import com.milanor.cam.constants.Constants;
import com.milanor.cam.ui.aty.playback.PlayBackSingleAty;
import com.milanor.cam.ui.dlg.RemoteListGetDialog;
import com.nicky.framework.utils.FileUtil;
import com.milanor.cam.ui.dlg.ChooseDataDialog;
import java.util.Iterator;

/**
 * This screen lists playback recordings in an expandable list grouped by PlayBackFileGroup, and
 * plays the selected one in a small overlay window.
 * Description:所有数据和设备的关系,都是一对多的,
 * 包括图片,视频,上传的文件
 * Screen that lists playback files in one expandable list with one group open at a time.
 * ovDataList is the unfiltered source, vDataList the filtered and sorted entries, and vGrpList the
 * groups built from vDataList.
 * Lists recordings, lapsed captures and photos for every device in mDevLst, either from the
 * devices or from local folders, and shows them grouped in an expandable list.
 * Lists recorded files from several devices and runs download, delete, play and share on the
 * selected ones. cataIsVid picks the category: 0 is photos, 1 is video, 2 is the "splcap" kind.
 * Lists remote photos or videos from every device in mDevLst as date groups in an expandable list,
 * pages them in on scroll, and keeps a floating group header in step with the group at the top.
 * Lists and plays photos, videos and lapsed photos from several devices, from local folders or
 * from the peer. cataIsVid selects the kind and isLocalOrPeer selects the source.
 */
public class MultiDevsDataAty extends BaseMultiDevP2PAty implements AbsListView.OnScrollListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupClickListener, VideoPlayBackAdapter.OnVideoClickListener, VideoPlayBackAdapter.OnCheckListener, VideoPlayBackAdapter.OnMenuClickListener, VideoPlayBackAdapter.OnItemLongClickListener {

    /**
     * Message codes handled by mHandler. handleMessage switches on msg.what, so every code that is
     * posted must stay distinct from the others.
     */
    private static final int MSG_CATATOGGLE_FINISH = 44444;
    private static final int MSG_DATA_REFRESH = 32;
    private static final int MSG_DEL_ON = 1003;
    private static final int MSG_FILEDEL_RESULT = 1005;
    private static final int MSG_FILEDWN_RESULT = 1006;
    private static final int MSG_JPGDATA = 121210;
    private static final int MSG_LAPSED_REFRESH = 121211;
    private static final int MSG_P2P_CUSTNOTIFY = 1004;
    private static final int MSG_PLAYBACK_STATUS = 1008;
    private static final int MSG_REFRESH_PLAYPRGS = 3334;
    private static final int MSG_RMT_SNAPSHOT = 55555;
    private static final int MSG_STATUSBAR_CLOSE = 121212;
    private static final int MSG_VIDEOEND = 2222;
    private static final int MSG_YUVDATA = 1111;
    private static final int REQUEST_CODE = 100;
    /**
     * Static locks shared by all instances of the screen. List fillers, the list callbacks and
     * localRefreshData synchronize on IlnkRecLstHandle or IlnkPicLstHandle around ovDataList,
     * vDataList and the paging counters. CB_SdPicFileListEx takes IlnkRecLstHandle before
     * IlnkPicLstHandle.
     */
    private static final Object IlnkRecLstHandle = new Object();
    private static final Object IlnkPicLstHandle = new Object();
    /**
     * Guards avcDec in startHwDec, stopHwDec and putH26xData2AvcDec, so a decoder is never fed
     * while another thread stops it or sets it to null.
     */
    private static final Object IlnkAvcDecHandle = new Object();

    /**
     * Gesture listener for the overlay's GL surface and image view. A double tap and a confirmed
     * single tap both run permissionAudMicChk, which opens the full-screen player for crntPlayItem
     * once record-audio permission is held. onSingleTapConfirmed waits out the double-tap window,
     * so a double tap does not also count as a single tap.
     */
    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtils.log("MyGesture,---->onDoubleTap-->" + playRatio);
            permissionAudMicChk();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            LogUtils.log("onSingleTapConfirmed");
            permissionAudMicChk();
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Sends a playback control command for crntPlayItem, built from its record name and the given
     * play and stream values, to the item's device and sit with SynCmdSend. It does nothing when
     * no item is selected. playStart sends (0,0), playStop sends (0,1), and playCtrl sends (0,4)
     * or (elapsed,5) when it toggles crntStatus.
     */
    private void cmdPlayCtrl(int play, int stream) {
        if (crntPlayItem == null) return;

        PlaybackCtrlBean mPlaybackCtrlBean = new PlaybackCtrlBean(crntPlayItem.getRec_name(), play, stream);
        // peer and local playback use different command codes
        if (crntPlayItem.isOnPeer()) {
            IlnkApiMgr.SynCmdSend(crntPlayItem.getP2pID(), crntPlayItem.getSit(), 2, 11, mPlaybackCtrlBean);
        } else {
            IlnkApiMgr.SynCmdSend(crntPlayItem.getP2pID(), crntPlayItem.getSit(), 2, 14, mPlaybackCtrlBean);
        }
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ic_multi)
    ImageView ivMulti;
    @BindView(R.id.fl_back)
    View flBack;

    /**
     * GL surface inside the overlay; initRender attaches MyRender to it, and playRendor writes YUV
     * frames into that renderer.
     */
    @BindView(R.id.videos1_glsfv)
    GLSurfaceView glsVideo;

    /**
     * Image view inside the overlay; it shows MJPEG frames, the remote snapshot and local photos,
     * and loadProgrossShow blanks it to a background colour while a picture is loading.
     */
    @BindView(R.id.img_playback)
    ImageView ImgPhoto;
    @BindView(R.id.data_iv_playstop)
    ImageView ivPlayStop;

    @BindView(R.id.tv_tnmb)
    TextView dataTvNmb;
    @BindView(R.id.tv_bottom_status)
    TextView tvStatusTips;

    /**
     * Overlay playback window; playWinInit gives it a fixed pixel size in the top right corner and
     * playWinShow toggles it.
     */
    @BindView(R.id.data_rl_playwin)
    RelativeLayout rlPlaybackWin;

    /**
     * Container of the data list; multiOprShow places it below the batch operation bar when
     * multi-select mode starts.
     */
    @BindView(R.id.data_rl_listwin)
    RelativeLayout rlVListWin;

    @BindView(R.id.title_tv_edit)
    TextView tvTopEdit;

    /**
     * Floating group header; onScroll copies the date, count, check and expand state of the group
     * at the top of the list into it.
     */
    @BindView(R.id.data_ll_vhd)
    View llVhd;
    @BindView(R.id.data_iv_vcheck)
    ImageView ivVchk;
    @BindView(R.id.data_tv_video)
    TextView dataTvVideo;
    @BindView(R.id.data_ll_video)
    View dataLlVideo;
    @BindView(R.id.data_tv_photo)
    TextView dataTvPhoto;
    @BindView(R.id.data_ll_photo)
    View dataLlPhoto;
    @BindView(R.id.data_ll_empty)
    View llEmpty;
    @BindView(R.id.data_iv_empty)
    ImageView ivEmpty;
    @BindView(R.id.data_tv_empty)
    TextView tvEmpty;
    /**
     * Batch operation bar with the play, share, download and delete buttons; toggleLocation
     * enables or disables those buttons.
     */
    @BindView(R.id.layout_batch_data)
    View dataLlOpr;
    @BindView(R.id.data_fl_ply)
    View flPlay;
    @BindView(R.id.data_iv_ply)
    ImageView ivPlay;
    @BindView(R.id.data_fl_shr)
    View flShare;
    @BindView(R.id.data_iv_shr)
    ImageView ivShare;
    @BindView(R.id.data_fl_dwn)
    View flDown;
    @BindView(R.id.data_iv_dwn)
    ImageView ivDown;
    @BindView(R.id.data_fl_del)
    View flDel;
    @BindView(R.id.data_iv_del)
    ImageView ivDel;
    /**
     * Select-all box; chkAllDatas selects or clears every group according to its checked state.
     */
    @BindView(R.id.batchdev_chk_all)
    CheckBox chkAll;
    @BindView(R.id.cp_load)
    CircularProgressBar cpLoading;
    @BindView(R.id.data_iv_vexpand)
    ImageView ivVexpand;
    /**
     * Expandable list of PlayBackFileGroup entries; its adapter vAdapter reads vGrpList directly.
     */
    @BindView(R.id.data_exlist_videos)
    ExpandableListView listVideo;
    @BindView(R.id.ll_status_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_progress)
    LinearLayout llProgress;
    @BindView(R.id.data_ll_content)
    View lyAll;
    @BindView(R.id.data_tv_vtcount)
    TextView tvVTcount;
    @BindView(R.id.data_tv_vdate)
    TextView tvVdate;
    @BindView(R.id.data_tv_vidtime)
    TextView tvVidFrmTime;

    /**
     * Vibrator used for a short buzz on clicks; created in initViewsAndEvents when null, cancelled
     * and set to null in onPause.
     */
    private Vibrator mVibrator = null;                //震动器
    /**
     * Stays true while an ad request is pending; the ad list's scroll listener asks for another ad
     * only after onADReceive or onADError clears it.
     */
    private boolean mIsLoading = true;

    /**
     * Layout settings for the ad feed; FIRST_AD_POSITION is added to the adapter's item count to
     * choose where a received ad view is inserted.
     */
    public static final int ITEMS_COUNT = 1;
    public static final int AD_COUNT = 1;
    public static int FIRST_AD_POSITION = 0;//第一个广告的位置，从0开始
    public static int ITEMS_PER_AD = 5;

    /**
     * Feed ad loader created in initNativeExpressAD; loadAD is called at start and again whenever
     * the ad list is scrolled to its bottom while idle.
     */
    private UNADFeedAd mADManager;

    @BindView(R.id.adlayout)
    RecyclerView rvAd;

    /**
     * Text rows of the ad list; onADReceive appends one row for each ad that arrives.
     */
    private List<NormalItem> mNormalDataList = new ArrayList<>();

    private CustomAdapter mAdapter;

    private List<UNADFeedAdView> mAdViewList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;

    private HashMap<UNADFeedAdView, Integer> mAdViewPositionMap = new HashMap<UNADFeedAdView, Integer>();

    @Override
    public View getVaryTargetView() {
        return lyAll;
    }

    /**
     * Group index shown in the floating header, set by onScroll once a child row is at the top;
     * the header's expand and check clicks act on this group, and it is -1 until then.
     */
    private int vGrpIdx = -1;        //记录位置
    /**
     * Expand state of the floating header's group; the expand click collapses the group when true
     * and expands it when false, then flips it.
     */
    private boolean vGrpExpand = true;
    /**
     * Width-to-height ratio of the latest frame or picture; playStart and resetAllStatus reset it
     * to 0 and the frame handlers update it when the size changes.
     */
    private float playRatio = 0;

    /**
     * Bitmap of the latest MJPEG frame, decoded on the callback thread and shown by playMjpg; for
     * YUV playback it receives an RGB565 copy of the first frame.
     */
    private Bitmap mBitmap;
    /**
     * Group views fetched from the adapter with a null convertView, so they are fresh views whose
     * child widgets onScroll reads for the floating header.
     */
    private View vCrntGrpView;

    /**
     * Hardware H.264 decoder, created lazily by startHwDec and released by stopHwDec, both under
     * IlnkAvcDecHandle.
     */
    private AvcDecoder avcDec;
    private IlnkDevice crntDev;
    /**
     * Entry being played, shown or about to be opened full screen; playback callbacks and frames
     * are matched against its device, sit, stream and name.
     */
    protected PlayBackFileBean crntPlayItem;
    /**
     * Loader thread built by getGetFileListTh; startGetFilesThread stops and replaces it,
     * stopGetFilesThread sets it back to null.
     */
    private Thread getFileListTh;
    private GestureDetector mGestureDetector;
    private Handler mHandler;
    private View pCrntGrpView;
    private VideoPlayBackAdapter vAdapter;
    /**
     * Groups shown by vAdapter. getGrpListExt clears and refills this same list object rather than
     * replacing it, because the adapter was built around this reference.
     */
    private List<PlayBackFileGroup> vGrpList = new ArrayList<>();
    /**
     * Filtered view of ovDataList: entries whose record type bit is set in rTypes, deduplicated,
     * then sorted by sortBy before grouping.
     */
    private List<PlayBackFileBean> vDataList = new ArrayList<>();
    /**
     * Unfiltered entries gathered from the folder scan or the device list callbacks; the get*List
     * methods clear it before each load.
     */
    private List<PlayBackFileBean> ovDataList = new ArrayList<>();
    /**
     * Set while a load is running so refreshData does not start a second one; cleared by
     * localRefreshData, showPic, resetAllStatus and onDestroy.
     */
    private boolean isGetting = false;
    private boolean isAutoload = true;
    private boolean isAutoDel = true;
    private boolean isAutoPlay = true;
    /**
     * Page size and option flags read from preferences in initParams; the is* copies and pageSize
     * are the working values and the m* fields keep what was read.
     */
    private int mPageSize = 8;
    private boolean mPrompts = true;
    private boolean mAutoload = true;
    private boolean mAutoPlay = true;
    private boolean mAutoDel = true;
    private List<EdwinItem> groupChoiceList = new ArrayList<>();
    private List<EdwinItem> sortChoiceList = new ArrayList<>();
    private int delChoice = 7;
    private int exportChoice = 7;
    boolean isFirstOn = false;
    /**
     * Remote paging state: pageIndex and pageCount come from the latest list reply or from
     * diagNextPage, totalRmtCount is the device-reported total, and totalLclCount counts local
     * files added to ovDataList.
     */
    private int pageSize = 8;
    private int pageIndex = 0;
    private int pageCount = 0;
    private int curntCount = 0;
    private int totalRmtCount = 0;
    private int totalLclCount = 0;
    /**
     * Bit mask of record types kept by localRefreshData; bit n keeps names whose fourth "_" field
     * is n. initViewsAndEvents sets it to 14 (binary 1110), so types 1, 2 and 3 pass and type 0 is
     * dropped.
     */
    private int rTypes = 0;
    boolean isLoad = false;
    /**
     * Frame handoff flag: onYuvGet and onMjpgGet clear it when they hand a frame to the main
     * thread, and playRendor and playMjpg set it again after drawing, so frames arriving in
     * between are counted in lostFrame and dropped.
     */
    protected boolean bDisplayFinished = true;
    /**
     * Latest YUV frame and its size, written by onYuvGet on the callback thread and read by
     * playRendor on the main thread.
     */
    protected byte[] videoData = null;
    protected int videoDataLen = 0;
    protected int nVideoWidth = 0;
    protected int nVideoHeight = 0;
    /**
     * True until the first frame of a playback is drawn; the first frame opens the overlay and
     * records the frame size on crntPlayItem.
     */
    private boolean isFirstShow = true;
    /**
     * Playback times in seconds: playStartTime is the item's creation time, playCrntTime the time
     * of the latest frame, and their difference is sent when playCtrl resumes.
     */
    private int playCrntTime = 0;
    private int playDuration = 0;
    private int playStartTime = 0;
    /**
     * Open group and position within vDataList for video and photo browsing; -1 means none chosen
     * yet, and the UI update code opens group 0 then.
     */
    private int vCrntGrpIdx = -1;
    private int pCrntGrpIdx = -1;
    private int crntVideoIdx = -1;
    private int crntPhotoIdx = -1;
    private int playVideoIdx = -1;
    private int playPhotoIdx = -1;
    /**
     * Index of the smallest deleted remote entry; when 0 or more, getNextPage reloads the page
     * holding that index instead of the following page.
     */
    private int minVideoDelIdx = -1;
    protected MyRender myRender = null;
    /**
     * Playback state: 0 stopped, 1 after resetPlayStatus(true), 2 after playCtrl toggles from 1;
     * playStop sends its stop command only when this is not 0.
     */
    private int crntStatus = 0;
    private boolean isPlaying = false;
    /**
     * Reset to 0 by the back handlers and by item clicks; the back handlers also finish when it is
     * above 1.
     */
    private int keyBackCnt = 0;
    private int actionDel = 0;
    private int actionDown = 1;
    /**
     * Counts of finished and requested transfer or delete operations; they are logged with each
     * file transfer status message.
     */
    int ddOverNmb = 0;
    int ddNeedNmb = 0;
    List<FileTransferBean> ddOverList = new ArrayList<>();
    /**
     * Minimum fling distance and speed; the defaults are pixel values and initViewsAndEvents
     * replaces them with 20 dp and 50 dp.
     */
    private int FLING_MIN_DISTANCE = 50;
    private int FLING_MIN_VELOCITY = 150;
    int width = 1280;
    int height = 720;
    /**
     * Tracks whether the last SD status notification reported a normal card, so a following "no
     * card" report can be shown as the card being pulled out.
     */
    private boolean isSdExist = false;
    ArrayList<AxisScaleBean> prgTmLst = new ArrayList<>();
    /**
     * Rotation used by the running decoder; -1 forces the first H.264 frame after playStart to
     * restart the decoder with the item's rotation.
     */
    private int presRotate = 0;
    private boolean debugme = true;
    /**
     * Source of the data: true lists files already on the phone, false asks the devices for their
     * lists.
     */
    private boolean isLocalOrPeer = true;
    /**
     * Data category: 0 photos, 1 videos, 2 lapsed captures stored in the "splcap" folders.
     */
    private int cataIsVid = 0;
    /**
     * Frame counter since the last stopHwDec; used as a fallback time offset when a frame carries
     * no timestamp.
     */
    private int vidFrameNo = 0;
    private AxisScaleBean crntScaleBean = null;
    private int offset = 0;
    private int laspsedInterval = 1;
    /**
     * Sort and grouping methods; sortBy selects a case in updateVideoUI and groupBy a case in
     * findGrpExtVid, and both are saved to preferences when changed.
     */
    private int sortBy = 0;
    private int groupBy = 0;
    /**
     * When false, an MSG_CATATOGGLE_FINISH message sets it back to true and reloads the current
     * category once.
     */
    private boolean cataToggleFinished = true;
    /**
     * Buffer for one remote snapshot; CB_Snapshot copies only pictures shorter than 128*1024 =
     * 131072 bytes, so a copy always fits.
     */
    private byte[] snapshotBuf = new byte[131072];
    private boolean bMulti = false;
    /**
     * Set when a snapshot is copied into snapshotBuf and cleared by showRmtPic, so snapshots
     * arriving before the first is shown are dropped.
     */
    private boolean bPicShowing = false;
    private int snapshotLen = 0;
    private int nowTotalDown = 0;
    private int presOffset = 0;
    private int preTotalDown = 0;
    private int diffDown = 0;
    /**
     * Times of the latest status-bar text update, from SystemClock.elapsedRealtime.
     */
    private long presShow = SystemClock.elapsedRealtime();
    private long nowShow = SystemClock.elapsedRealtime();
    /**
     * Repeating timer started by initStatusBarTimer after a finished download and cancelled in
     * onPause.
     */
    private Timer statusBarTimer = null;
    /**
     * Record-audio permission request; a grant opens the full-screen player for crntPlayItem, a
     * refusal shows a dialog whose Apply button calls permissionAudMicReq. It must be registered
     * as a field because result launchers have to be created before the activity is started.
     */
    ActivityResultLauncher<String> permissionAudMicLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            granted -> {
                LogUtils.log("result=" + String.valueOf(granted));
                if (granted.equals(true)) {
                    toFullscreenPlay();
                    return;
                }
                permissionAudMicDiag(getString(R.string.tips_audio_permission));
            });
    private int counter = 0;
    private volatile boolean getFileThRunFlag = true;
    /**
     * Number of frames dropped because the previous frame had not been drawn yet; reset by
     * stopHwDec.
     */
    private int lostFrame = 0;

    /**
     * Reads the category, the data source and a grouping default from the starting intent.
     * initParams, run later from initViewsAndEvents, replaces groupBy with the saved preference.
     */
    @Override
    protected boolean initPrepareData() {
        if (fromIntent != null) {
            cataIsVid = fromIntent.getIntExtra("key_playback_videoorphoto", 0);
            isLocalOrPeer = fromIntent.getBooleanExtra("key_playback_side", true);
            groupBy = fromIntent.getIntExtra("key_dev_type_group", 2);
        }
        return super.initPrepareData();
    }

    /**
     * Builds the screen in a fixed order: crntDev takes the first device (mDevLst must not be
     * empty), the renderer exists before the overlay can show frames, and the list adapter exists
     * before the first load. toggleLocation already loads the list through rlToggleCata, so the
     * refreshData call after it only logs while that load is running, and the closing rlToggleCata
     * resets isGetting and restarts the loader.
     */
    @Override
    protected void initViewsAndEvents() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//显示状态栏

        // The first device's version decides which controls are shown here and in toggleLocation
        // and multiOprShow.
        crntDev = mDevLst.get(0);
        initSortChoice();
        initGroupChoice();
        initParams();
        initRender();
        initExpListView();
        initHandler();
        initViewListener();
        // Converts the fling thresholds to pixels for the current screen density.
        FLING_MIN_DISTANCE = dp2px(20);
        FLING_MIN_VELOCITY = dp2px(50);
        mGestureDetector = new GestureDetector(this, new MySimpleGesture());
        // Bit mask 14 keeps record types 1 to 3 in localRefreshData; see rTypes.
        rTypes = 14;
        // Touches on the overlay's GL surface and image go to the gesture detector. Being
        // clickable lets a view consume the down event itself when the detector returns false for
        // it, so the later events of the gesture still arrive.
        glsVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        glsVideo.setFocusable(true);
        glsVideo.setClickable(true);
        glsVideo.setLongClickable(true);
        ImgPhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        ImgPhoto.setFocusable(true);
        ImgPhoto.setClickable(true);
        ImgPhoto.setLongClickable(true);

        // Gives the overlay its fixed size before the first load can show it.
        playWinInit();
        toggleLocation(isLocalOrPeer);
        refreshData();
        rlToggleCata(cataIsVid);

        if (mVibrator == null)
            mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // protocol type from the upper byte of the main version
        int iproType = (crntDev.getvMain() >> 8) & 0xFF;
        // Protocol types 15, 14 and 0 hide the multi-select icon; for other types it keeps its
        // layout visibility. For example, a vMain of 0x0E05 gives 14, so the icon is hidden.
        if (iproType == 15) {
            ivMulti.setVisibility(View.GONE);
        } else if (iproType == 14) {
            ivMulti.setVisibility(View.GONE);
        } else if (iproType == 0) {
            ivMulti.setVisibility(View.GONE);
        }

        // Ad list: when it stops scrolling at its bottom and no ad request is pending, another ad
        // is requested.
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        rvAd.setLayoutManager(mLinearLayoutManager);
        rvAd.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!mIsLoading && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(1)) {//已经滚动到底部
                        mIsLoading = true;
                        mADManager.loadAD();
                    }
                }
            }
        });
        initData();
    }

    /**
     * Attaches the ad list adapter to mNormalDataList and then starts the first ad request, so ads
     * always find an adapter in place.
     */
    private void initData() {
        mAdapter = new CustomAdapter(mNormalDataList);
        rvAd.setAdapter(mAdapter);
        initNativeExpressAD();
    }
    /**
     * Creates the feed ad loader and its listener. A received ad adds one text row and, if the row
     * count then exceeds the item count plus FIRST_AD_POSITION, inserts the ad view at that
     * position and records it in the adapter's map. A closed ad is removed through that map.
     * Errors only clear mIsLoading so a later scroll can try again.
     */
    private void initNativeExpressAD() {
        mADManager = new UNADFeedAd(getActivity(), "Adgo-unit-8594557722", new UNADFeedAd.UNADFeedAdListener() {
            @Override
            public void onADReceive(UNADFeedAdView adView) {
                mIsLoading = false;
                Log.e(TAG, "UI   :onAdLoaded");
                int itemCount = mAdapter.getItemCount();
                int adCount = mAdViewList.size();
                NormalItem normalItem = new NormalItem(" 正文 : " + (itemCount - adCount));
                mNormalDataList.add(normalItem);
                mAdapter.notifyItemInserted(itemCount);
                int position = itemCount + FIRST_AD_POSITION;
                if (position < mNormalDataList.size()) {
                    mAdapter.mAdViewPositionMap.put(adView, position);
                    mAdapter.addADViewToPosition(position, adView);
                    mAdapter.notifyItemInserted(position);
                }
                mAdViewList.add(adView);
            }

            @Override
            public void onADError(UnadError error) {
                mIsLoading = false;
                Log.e(TAG, String.format("onNoAD, error code: %S, error msg: %s",
                        error.getCode(), error.getMessage()));
            }

            @Override
            public void onADPresent(UNADFeedAdView adView) {

            }

            @Override
            public void onADClicked(UNADFeedAdView adView) {

            }

            @Override
            public void onADClosed(UNADFeedAdView adView) {
                Log.e(TAG, "UI   :onClose");
                if (mAdapter != null) {
                    Integer removedIndex = mAdapter.mAdViewPositionMap.get(adView);
                    if (removedIndex != null)
                        mAdapter.removeADView(removedIndex, adView);
                }
            }
        });

        mADManager.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
        // Ad width is the screen width in pixels converted to dp by PxUtils, minus 20 dp of
        // margin.
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metric);
        int w = metric.widthPixels;
        mADManager.setAdWidth(PxUtils.pxToDp(getActivity(), w)-20);
        mADManager.loadAD();
    }


    /**
     * The activity is the click listener for all these views; onClickView switches on their ids.
     */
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
     * Loads the sort, grouping, page size and option preferences. The auto-delete default is false
     * here although its field starts as true, so the stored preference or false wins. pageSize
     * starts at the stored page size, 8 when none is stored.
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

    /**
     * Handler on the main looper, so every branch may touch views even when the message was posted
     * from a network or decoder thread. The P2P callbacks and the folder scan only post messages
     * here and leave the list and view work to these branches.
     */
    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                super.handleMessage(msg);
                switch (msg.what) {
                    // A list load finished: hide the loading and message views, then rebuild
                    // vDataList and the groups from ovDataList.
                    case MSG_DATA_REFRESH:
                        getContextDelegate().hideLoadDialog();
                        getContextDelegate().hideMsgView();
                        localRefreshData();
                        break;
                    // A file was deleted on a device or locally; entries whose name contains the
                    // deleted file name are removed from both lists.
                    case MSG_FILEDEL_RESULT:
                        FileTransferBean delBean = bundle.getParcelable("data");
                        updateLocalListViewByDel(delBean.getFilename());
                        break;
                    // Playback event: cmdRet carries the event kind (0, 1 or 2) set by the
                    // playback callbacks, and sit falls back to 0xff when missing.
                    case MSG_PLAYBACK_STATUS:
                        int localPlyInf = bundle.getInt("cmdRet", -1);
                        String did = bundle.getString("did");
                        int sit = bundle.getInt("sit", 0xff);
                        FileTransferBean ft = bundle.getParcelable("data");
                        LogUtils.log("did=" + did + ",localPlyInf=[" + localPlyInf + "],," + ft.getFilename());
                        playEventPrc(did, sit, localPlyInf, ft);
                        break;
                    // Playback ended: reload the category once, and only when cataToggleFinished
                    // had been cleared.
                    case MSG_CATATOGGLE_FINISH:
                        getContextDelegate().hideLoadDialog();
                        if (!cataToggleFinished) {
                            cataToggleFinished = true;
                            rlToggleCata(cataIsVid);
                        }
                        break;
                    case MSG_YUVDATA:
                        playRendor();
                        break;
                    case MSG_JPGDATA:

                        playMjpg();

                        break;
                    case MSG_STATUSBAR_CLOSE:
                        LogUtils.log("should close  on period 3 sec");
                        break;
                    // A remote snapshot was copied into snapshotBuf; it is shown only while an
                    // item is selected.
                    case MSG_RMT_SNAPSHOT:
                        if (crntPlayItem != null)
                            showRmtPic(snapshotBuf, crntPlayItem);
                        break;

                }
            }
        };
    }

    /**
     * Draws the YUV frame stored by onYuvGet. The first frame opens the overlay, stores the frame
     * size on crntPlayItem and converts the frame to an RGB565 bitmap in mBitmap, which needs 2
     * bytes per pixel, so a 640x480 frame uses a 614400-byte buffer. bDisplayFinished is set again
     * on every path, including the early return, so onYuvGet can accept the next frame.
     */
    private void playRendor() {
        LogUtils.log("------------------------------play=" + nVideoWidth + "*" + nVideoHeight);
        if (!isFinishing() && isPlaying) {
            float newPlayRatio = (float) nVideoWidth / nVideoHeight;
            if (newPlayRatio != playRatio) {
                LogUtils.log("------------------------------>newPlayRatio=" + newPlayRatio + ",playRatio=" + playRatio);
                playRatio = newPlayRatio;

            }

            if (null == myRender) {
                bDisplayFinished = true;
                return;
            }
            myRender.writeSample(videoData, nVideoWidth, nVideoHeight);
            if (isFirstShow) {
                isFirstShow = false;
                playWinShow(true, false);

                crntPlayItem.setW(nVideoWidth);
                crntPlayItem.setH(nVideoHeight);
                LogUtils.log("capture thumb pic 320 * 240");
                byte[] pic = new byte[nVideoWidth * nVideoHeight * 2];
                cmdYuv2Rgb(videoData, pic, nVideoWidth, nVideoHeight);
                ByteBuffer buf = ByteBuffer.wrap(pic);
                mBitmap = Bitmap.createBitmap(nVideoWidth, nVideoHeight, Bitmap.Config.RGB_565);
                mBitmap.copyPixelsFromBuffer(buf);
            }

            // playCrntTime is in seconds and the formatter takes milliseconds, hence the factor
            // 1000.
            String showTime = DateUtil.getCommTimeStr3(((long) playCrntTime) * 1000);
            tvVidFrmTime.setText(showTime);
        }

        bDisplayFinished = true;
    }

    /**
     * Shows the MJPEG frame that onMjpgGet decoded into mBitmap, updates the time label and, on
     * the first frame, opens the overlay in image mode and stores the frame size. It sets
     * bDisplayFinished at the end so the next frame is accepted.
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
     * Converts a YUV420 frame to RGB565 in the native library; rgb must hold w*h*2 bytes.
     */
    private void cmdYuv2Rgb(byte[] yuv, byte[] rgb, int w, int h) {
        IlnkApiMgr.YUV4202RGB565(yuv, rgb, w, h);
    }

    /**
     * Creates the list adapter over vGrpList and registers this screen for child clicks, check
     * changes, menu clicks, long clicks, group events and scrolling. Edit mode starts off, so
     * group expansion tracks the current item.
     */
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
     * Attaches the renderer once: GLSurfaceView accepts setRenderer only once, so a second call
     * would throw.
     */
    protected void initRender() {
        if (null == myRender) {
            myRender = new MyRender(glsVideo);
            glsVideo.setRenderer(myRender);
        }
    }


    /**
     * Starts playback of crntPlayItem in the overlay. The second "_" field of the record name is
     * read as seconds for the time label, so a name like "x_3600_..." shows the time for 3600 s.
     * presRotate -1 makes the first H.264 frame restart the decoder. resetPlayStatus(true) sets
     * crntStatus 1 and isPlaying before the start command is sent, so early frames are not
     * rejected.
     */
    private void playStart() {
        if (null == crntPlayItem) {
            return;
        }
        boolean bPeer = crntPlayItem.isOnPeer();

        LogUtils.log("start video on " + crntVideoIdx + ",bPeer=" + bPeer + ",video:" + crntPlayItem.getRec_name());
        String showTime = DateUtil.getCommTimeStr3(StringUtils.toLong(crntPlayItem.getRec_name().split("_")[1].trim()) * 1000);
        tvVidFrmTime.setText(showTime);
        presRotate = -1;
        playRatio = 0f;
        playStartTime = (int) crntPlayItem.getVideoCreateTime();

        playDuration = crntPlayItem.getVideoPlayTime();
        playCrntTime = 0;
        playWinShow(true, false);
        resetPlayStatus(true, null);
        loadProgrossShow(true);
        cmdPlayCtrl(0, 0);

    }

    /**
     * Sends the stop command only when an item is playing (crntStatus not 0) in the video or
     * lapsed category, then sets the finished text; the hardware decoder is released in every
     * case, which also resets the frame counters.
     */
    private void playStop() {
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

    /**
     * Applies a playback event to crntPlayItem; events for another file name are ignored (compared
     * case-insensitively). Kind 0 stores the offset as stream handle and the sit, kind 1 stops
     * playback and requests the category reload, and kind 2 is the start reply, whose offset holds
     * the command result.
     */
    private void playEventPrc(String did, int sit, int localPlyInf, FileTransferBean eFile) {
        LogUtils.log("event localPlyInf=" + localPlyInf + ",eFile=" + (eFile != null ? eFile.getFilename() : "null") + ",cFile=" + (crntPlayItem != null ? crntPlayItem.getRec_name() : "null"));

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
                    mHandler.sendEmptyMessage(MSG_CATATOGGLE_FINISH);
                    break;
                case 2:
                    LogUtils.log("VideoData: event did=" + did + ",sit=" + (sit) + ",plyInfType=" + localPlyInf + ",ft=" + eFile.toString());
                    int sti = eFile.getOffset();

                    // A start result of 0 or more becomes the stream id that onYuvGet matches
                    // frames against; a negative result marks the playback as failed.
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

    /**
     * Sizes the overlay by screen width in pixels: 1080 or wider gives 320x240, narrower 160x120.
     * It is aligned to the parent's end with 10 dp top and end margins, so a 1440-pixel-wide
     * screen gets a 320x240 window.
     */
    private void playWinInit() {
        DisplayMetrics lastDms = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(lastDms);
        int sw1 = lastDms.widthPixels;
        int sh1 = lastDms.heightPixels;
        LogUtils.log("playRatio=" + playRatio + ",screenW=" + sw1 + ",screenH=" + sh1);
        int w, h;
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

    /**
     * Hiding the overlay also stops playback. Showing it uses the GL surface for decoded video or
     * the image view for JPEG content; setZOrderMediaOverlay puts the GL surface above the rest of
     * the window so it is not hidden behind the list.
     */
    private void playWinShow(boolean bShow, boolean bJpg) {
        LogUtils.log("bShow=" + bShow + ",bJpg=" + bJpg);

        if (!bShow) {
            playStop();
            rlPlaybackWin.setVisibility(View.GONE);
        } else {
            rlPlaybackWin.setVisibility(View.VISIBLE);
            if (!bJpg) {
                glsVideo.setVisibility(View.VISIBLE);
                ImgPhoto.setVisibility(View.GONE);
                glsVideo.setZOrderMediaOverlay(true);
            } else {
                glsVideo.setVisibility(View.GONE);
                ImgPhoto.setVisibility(View.VISIBLE);
            }
            tvVidFrmTime.bringToFront();
        }
    }

    /**
     * Back closes things in layers: an open overlay first, then multi-select mode, and only then
     * is playback stopped and the screen finished.
     */
    @Override
    public void onBackPressed() {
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

    /**
     * Same layering for a fresh back key press (repeat count 0); other keys and repeated back
     * events go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
     * Pending messages are removed before teardown so their handler branches do not touch views of
     * a destroyed screen; then playback is stopped and local audio is switched off.
     */
    @Override
    public void onDestroy() {
        mHandler.removeMessages(MSG_DATA_REFRESH);
        mHandler.removeMessages(MSG_FILEDEL_RESULT);
        mHandler.removeMessages(MSG_FILEDWN_RESULT);
        mHandler.removeMessages(MSG_PLAYBACK_STATUS);
        mHandler.removeMessages(MSG_YUVDATA);
        mHandler.removeMessages(MSG_VIDEOEND);
        playStop();
        cmdLocalAudioOnOff(0);
        super.onDestroy();
        isGetting = false;
        if (null != myRender) {
            myRender = null;
        }
    }

    /**
     * Sends an on/off value to MyApp.p2pParam's id on sit 255 with command code 9, asynchronously.
     */
    private void cmdLocalAudioOnOff(int onOff) {
        IntegerBean bean = new IntegerBean();
        bean.setValue(onOff);
        IlnkApiMgr.AsynCmdSend(MyApp.p2pParam.getP2pID(), 255, 1, 9, bean);
    }

    /**
     * Routes clicks by view id. The vibration pattern (0 ms delay, 100 ms vibration, 0 ms pause,
     * repeat -1 for none) gives one short buzz.
     */
    @Override
    protected void onClickView(View view) {
        if (mVibrator != null)
            mVibrator.vibrate(new long[]{0, 100, 0}, -1);
        switch (view.getId()) {
            case R.id.fl_back:
            // In multi-select mode the back icon is shown as a delete icon (see the edit toggle
            // below), so a click deletes the selection instead of leaving.
            case R.id.iv_back:
                if(!bMulti) {
                    onBackPressed();
                }else{
                    itemsDel();
                }
                break;
            case R.id.tv_bottom_status:
                String devName = tvStatusTips.getText().toString();
                LogUtils.log("click tv_devname-->" +devName);
                // Tapping the status bar opens the transfer progress screen only when it shows a
                // transfer message; the target folder name follows the category.
                if(devName.contains(getString(R.string.file_updown))
                        || devName.contains(getString(R.string.tips_downloading))
                        || devName.endsWith(getString(R.string.file_updown_timeout))
                        || devName.endsWith(getString(R.string.tips_download_failed))){
                    LogUtils.log("click tv_devname-->"+devName +"-->toUpDownAct");
                    switch (cataIsVid){
                        case 0:
                            toUpDownAct(2, "/", "photo", null);
                            break;
                        case 1:
                            toUpDownAct(2, "/", "video", null);
                            break;
                        case 2:
                            toUpDownAct(2, "/", "splcap", null);
                            break;
                    }
                }
                break;
            case R.id.ic_multi:
                bMulti = !bMulti;
                multiOprShow(bMulti);
                break;
            case R.id.batchdev_chk_all:
                chkAllDatas();
                break;
            // The edit toggle switches text, back icon and bMulti together, then applies the mode
            // to the list.
            case R.id.title_tv_edit: {
                if (tvTopEdit.isSelected()) {
                    tvTopEdit.setSelected(false);
                    tvTopEdit.setText(R.string.view_mode);
                    ivBack.setImageResource(R.mipmap.tt_back_white);
                    bMulti = false;
                } else {
                    tvTopEdit.setSelected(true);
                    tvTopEdit.setText(R.string.edit_mode);
                    ivBack.setImageResource(R.mipmap.album_icon_del);
                    bMulti = true;
                }multiOprShow(bMulti);
            }
            break;
            case R.id.data_iv_vexpand:
            // The floating header's expand control toggles group vGrpIdx; collapsing also hides
            // the header, since its group no longer has a child row at the top.
            case R.id.data_ll_vhd:
                LogUtils.log("expand vGrpIdx=" + vGrpIdx);
                if (!vGrpExpand) {
                    listVideo.expandGroup(vGrpIdx);
                } else {
                    llVhd.setVisibility(View.GONE);
                    listVideo.collapseGroup(vGrpIdx);
                }
                vGrpExpand = !vGrpExpand;
                break;
            case R.id.data_iv_vcheck: {
                vhdCheck();
            }
            break;
            case R.id.data_ll_photo:
            // Switching category reloads through toggleLocation, which also refreshes the batch
            // buttons for the new category.
            case R.id.data_tv_photo:
                cataIsVid = 0;
                toggleLocation(isLocalOrPeer);
                break;
            case R.id.data_ll_video:
            case R.id.data_tv_video:
                cataIsVid = 1;
                toggleLocation(isLocalOrPeer);
                break;
            // The title toggles between local and remote data and reloads.
            case R.id.tv_title:
                isLocalOrPeer = !isLocalOrPeer;
                toggleLocation(isLocalOrPeer);
                break;
            case R.id.data_fl_shr:
                itemsShare();
                break;

            case R.id.data_fl_ply:
                itemsPly();
                break;

            case R.id.data_fl_dwn:
               itemsDwn();
                break;
            case R.id.data_fl_del:
                itemsDel();
                break;
        }
    }

    /**
     * Applies the select-all box to every group of the adapter and redraws.
     */
    private void chkAllDatas() {
        LogUtils.log("chkAll.isChecked()=" + chkAll.isChecked());
        if (chkAll.isChecked()) {//全选
            if (vGrpList != null) {
                for (int i = 0; i < vGrpList.size(); i++) {
                    vAdapter.getGroup(i).selectAll();
                }
            }
        } else {
            if (vGrpList != null) {
                for (int i = 0; i < vGrpList.size(); i++) {
                    vAdapter.getGroup(i).deselectAll();
                }
            }
        }
        vAdapter.notifyDataSetChanged();

    }

    /**
     * Applies edit mode to the adapter. For devices whose protocol byte is neither 0x0f nor 0x0e,
     * multi mode shows the header check icon, closes the overlay and places the list below the
     * batch bar; otherwise the icon is hidden. For example, a vMain of 0x0F00 gives 0x0f and keeps
     * the icon hidden.
     */
    private void multiOprShow(boolean b) {
        LogUtils.log("rlBottom--->set------");
        vAdapter.setEditMode(b);
        vAdapter.notifyDataSetChanged();
        List<PlayBackFileBean> delData = vAdapter.getSelectedDatas();
        int dType = crntDev.getvMain() >> 8 & 0x0ff;
        LogUtils.log("dType--->"+dType);
        if(b&&dType!=0x0f&&dType!=0x0e){
            ivVchk.setVisibility(View.VISIBLE);
            if (delData != null && delData.size() > 0) {
                LogUtils.log("rlBottom--->set visible");
            }
            playWinShow(false,false);
            RelativeLayout.LayoutParams padParam = (RelativeLayout.LayoutParams) rlVListWin.getLayoutParams();
            padParam.addRule(RelativeLayout.BELOW,R.id.layout_batch_data);
            rlVListWin.setLayoutParams(padParam);
        }else{
            ivVchk.setVisibility(View.GONE);
        }
    }

    /**
     * Selects or clears every item of group vGrpIdx. vGrpIdx must be a valid group index, which
     * onScroll sets once a child row is at the top of the list.
     */
    private void vhdCheck() {
        if (ivVchk.isSelected()) {//选中，全不选
            ivVchk.setSelected(false);
            vAdapter.getGroup(vGrpIdx).deselectAll();
        } else {
            ivVchk.setSelected(true);
            vAdapter.getGroup(vGrpIdx).selectAll();
        }
        LogUtils.log("ivVchk.isSelected()=" + ivVchk.isSelected());
        vAdapter.notifyDataSetChanged();
        multiOprShow(true);
    }

    /**
     * Sets the title and enables the batch buttons for the source. Local files can be shared and
     * played but not downloaded; remote files cannot be shared, can be downloaded unless the
     * protocol byte is 0x0f, and can be played from here only in the photo category. It then
     * reloads through rlToggleCata.
     */
    private void toggleLocation(boolean isLocal) {
        int dType = crntDev.getvMain() >> 8 & 0x0ff;
        LogUtils.log("dType="+dType);
        if (isLocal) {
            tvTitle.setText(getString(R.string.local_data));
            flShare.setEnabled(true);
            ivShare.setImageResource(R.mipmap.home_icon_option6);
            flPlay.setEnabled(true);
            ivPlay.setImageResource(R.mipmap.home_icon_option4);
            flDown.setEnabled(false);
            ivDown.setImageResource(R.mipmap.home_icon_option5_un);
        } else {
            tvTitle.setText(getString(R.string.remote_data));
            flShare.setEnabled(false);
            ivShare.setImageResource(R.mipmap.home_icon_option6_un);
            if (dType != 0x0f) {
                flDown.setEnabled(true);
                ivDown.setImageResource(R.mipmap.home_icon_option5);
            }
            if(cataIsVid>0){
                flPlay.setEnabled(false);
                ivPlay.setImageResource(R.mipmap.home_icon_option4_un);
            }else{
                flPlay.setEnabled(true);
                ivPlay.setImageResource(R.mipmap.home_icon_option4);
            }
        }
        rlToggleCata(cataIsVid);
    }

    /**
     * Resets paging to the first page, marks the selected tab (the lapsed category greys both tab
     * texts), closes the overlay and resets playback state. resetAllStatus clears isGetting, so
     * the following refreshData restarts the loader even if one is running.
     */
    private void rlToggleCata(int cata) {
        pageIndex = 0;
        pageCount = 0;
        switch (cata) {
            case 0:
                dataTvVideo.setSelected(false);
                dataTvPhoto.setSelected(true);
                break;
            case 1:
                dataTvVideo.setSelected(true);
                dataTvPhoto.setSelected(false);
                break;
            case 2:
                dataTvPhoto.setTextColor(getResources().getColor(R.color.text_black_light));
                dataTvVideo.setTextColor(getResources().getColor(R.color.text_black_light));
                break;
        }
        playWinShow(false,false);
        resetAllStatus();
        refreshData();
    }

    /**
     * Returns playback to its idle state and clears crntPlayItem and isGetting; the caller decides
     * whether to reload.
     */
    private void resetAllStatus() {
        playRatio = 0;
        isFirstShow = true;
        bDisplayFinished = true;
        presRotate = -1;
        crntStatus = 0;
        crntPlayItem = null;
        isPlaying = false;
        playDuration = 0;
        playPhotoIdx = -1;
        playStartTime = 0;
        isGetting = false;
    }

    /**
     * 数据大小显示为 MB 文本, 大小为 0 时显示下载完成
     * @param type 0:只显示大小, 其他:前面加上正在下载提示
     * @param num 字节数
     * @return
     */
    private String getStrOfData(int type, int num) {
        // Uses decimal units, 1,000,000 bytes per MB and 1000 per KB, with the KB part padded to
        // three digits. For example, 2,345,678 gives mb 2 and kb 345, so "2.345MB", prefixed by
        // the downloading text when type is not 0. A size of 0 returns the finished text whatever
        // the type.
        int mb = num / 1000000;
        int kb = (num - 1000000 * mb) / 1000;
        String size = mb + "." + String.format(Locale.US, "%03d", kb) + "MB";
        String strSize = type == 0 ? size : getString(R.string.tips_downloading) + size;
        return num == 0 ? getString(R.string.file_download_finish) : strSize;
    }

    /**
     * Shows the device's connection status on the overlay label and the status bar. On an abnormal
     * status a playing peer item is stopped and the label turns red; local playback continues.
     */
    @Override
    protected void onP2PStatusChanged(IlnkDevice dev) {
        int pStatus = dev.getStatus();
        MessageUtils msgUtils = new MessageUtils(getApplicationContext(), pStatus);
        boolean isNormal = msgUtils.getNormal();
        String strStatus = dev.getDevId() + msgUtils.getMsgDesc();

        if (isNormal) {
            tvVidFrmTime.setTextColor(getResources().getColor(R.color.white));
            tvVidFrmTime.setText(strStatus);
            updateBottomStatus(0, strStatus);
        } else {
            if (crntPlayItem != null && crntPlayItem.isOnPeer()) {
                playStop();
                tvVidFrmTime.setTextColor(getResources().getColor(R.color.red));
                tvVidFrmTime.setText(strStatus);
            }
            updateBottomStatus(1, strStatus);
        }
        LogUtils.log("----------------->" + strStatus);
    }

    /**
     * After a device accepts the login, the list is reloaded so its files can appear.
     */
    @Override
    protected void onP2PUserAuthencaed(IlnkDevice dev) {
        refreshData();
    }


    @Override
    protected void onP2PNotify(IlnkDevice dev) {
        // Only notifications of category 1 are handled; mPppNotify holds the latest notification
        // and its payload.
        if (dev != null && mPppNotify != null) {
            LogUtils.log("cata=" + mPppNotify.getnCata() + ",type=" + mPppNotify.getnType() + "," + dev.toString());
            switch (mPppNotify.getnCata()) {
                case 1://状态
                    p2pNotifyStatus(dev);
                    break;
                default:
                    break;

            }
        }
    }

    private void p2pNotifyStatus(IlnkDevice dev) {
        int notifyStatus = mPppNotify.getnType();
        switch (notifyStatus) {
            case 0: //SD卡状态
               p2pNotifySdStatus(dev);
                break;
            case 3:   //正在录像
                p2pNotifySdRecording(dev);
                break;
            case 4://存储图片.  只更新该设备下的列表
                p2pNotifyDataUpdate(dev,false);
                break;
            case 5://存储视频.只更新该设备下的列表
                p2pNotifyDataUpdate(dev,true);
                break;
            default:
                break;
        }
    }

    /**
     *  设备在列表中时显示保存提示并刷新数据
     * @param dev
     */
    private void p2pNotifyDataUpdate(IlnkDevice dev, boolean isVideo) {
        // Reacts only when the notifying device is in mDevLst: shows a saved message and reloads
        // the list once, stopping at the first matching device.
        if (dev != null) {
            for (IlnkDevice iDev : mDevLst) {
                if (IlnkUtils.isSameId(dev.getDevId(), iDev.getDevId())) {
                        int msgId = isVideo ? R.string.ft_tips_vid_saved : R.string.ft_tips_pic_saved;
                        updateBottomStatus(0,dev.getDevId() + " " + getString(msgId) );
                        refreshData();
                    break;
                }
            }
        }
    }

    /**
     * 获取到录像状态提示.
     * @param dev
     */
    private void p2pNotifySdRecording(IlnkDevice dev) {
        // Marks both device objects with SD status 7, which chkDevBusy treats as busy.
        // Math.random()*3+1 lies in [1,4), so the index is 1, 2 or 3 and the status text ends with
        // two to four dots; the single-dot entry at index 0 is not reached.
        if(dev!=null){
            for (IlnkDevice iDev : mDevLst) {
                if (IlnkUtils.isSameId(dev.getDevId(), iDev.getDevId())) {
                    dev.setSdStatus(0x07);
                    iDev.setSdStatus(0x07);
                    double randomNum = (Math.random()*3+1);
                    String[] sdRecm = new String[]{".","..","...","...."};
                    updateBottomStatus(0,dev.getDevId() + " " + getString(R.string.sd_status_recording)+sdRecm[(int)randomNum]);
                    break;
                }
            }
        }
    }

    /**
     * 主要显示在下边状态
     *
     * @param event
     * @param obj
     */
    @Override
    protected void onP2PFileTrans(IlnkDevice dev,Object obj,int event) {
        // Turns a file transfer event into status-bar text. Event 1 adds the reported size to
        // preTotalDown, event 2 shows the file time and the downloaded amount, event 6 counts a
        // finished download, and event 9 only reads the progress counters and returns before the
        // status bar is touched.
        String msg = "";
        String filename;
        FileTransferBean bean;
        switch(event){
            case 1://文件下载开始
                bean = (FileTransferBean) obj;
                preTotalDown += bean.getOffset();
                msg = getString(R.string.down_start) + bean.getFilename() + ",size=" + bean.getOffset();
                break;
            case 2://文件正在下载
                bean = (FileTransferBean) obj;
                nowShow = SystemClock.elapsedRealtime();
                if (presShow == 0) {
                    presShow = nowShow;
                }
                filename = bean.getFilename();
                msg = getTime(filename) + getStrOfData(1,bean.getOffset());
                break;
            case 3://文件开始上传
                bean = (FileTransferBean) obj;
                msg = "upload start:" + bean.getFilename() + "/" + bean.getOffset();
                break;
            case 4://upload 文件正在上传
                bean = (FileTransferBean) obj;
                msg = "uploading:" + bean.getFilename() + "/" + bean.getOffset();
                break;
            case 5://下载列表
                ArrayList<FileTransWithDstBean> pathList = (ArrayList<FileTransWithDstBean>) obj;
                msg = getString(R.string.file_download_wait)+ pathList.size() + ":\n";
                for (FileTransWithDstBean item : pathList) {
                    msg += item.getSrcName() + "\n";
                }
                break;
            case 6://文件下载完成
                filename = "";
                if(obj!=null)
                    filename = ((FileTransferBean) obj).getFilename();
                msg = filename+getString(R.string.file_download_finish);
                // Each completed download is counted, the status timer is restarted and a shown
                // local list is reloaded.
                ddOverNmb ++;
                initStatusBarTimer();
                if (isLocalOrPeer) refreshData();
                break;
            case 7://未完成上传的文件列表
                ArrayList<FileTransWithDstBean> patha = (ArrayList<FileTransWithDstBean>) obj;
                msg = "upload unfilisned "+ patha.size() + ":\n";
                for (FileTransWithDstBean item : patha) {
                    msg += item.getSrcName() + "\n";
                }
                break;
            case 8://upload 文件全部上传完成
                msg = "upload over";
                break;
            case 9://下载和上传进度, 不更新状态栏
                FileTransProgBean prog = (FileTransProgBean) obj;
                int down = prog.getfDownWaitList().size();//–等待下载文件个数
                int ddl = prog.getfTransDownList().size();//–正在下载文件个数
                int downRpt = prog.getfDownReq();
                int downOver = prog.getfDownOK();
                int uploadRpt = prog.getfDownRsp();
                int downTotal = prog.getfDownTotal();

                int up = prog.getfUpWaitList().size();//–等待上传文件个数
                int ddl1 = prog.getfTransUpList().size();//–正在上传文件个数
                int upRpt =  prog.getfUpReq();
                int upOver = prog.getfUpOK();
                int interrupt = prog.getfUpRsp();
                int upTotal = prog.getfUpTotal();
                return;
            default:
                msg = "EventTypeFileTransEx = " + event;
                break;
        }
        LogUtils.log(msg+",ddOverNmb="+ddOverNmb+",ddNeedNmb="+ddNeedNmb);
        updateBottomStatus(0,msg);
    }

    /**
     * Reads the second "_" field of the name as seconds, subtracts 28800 and formats it as a time
     * in brackets. For example, a field of "36000" gives 7200 s. A name without that field throws
     * inside the try, and an empty string is returned.
     */
    private String getTime(String filanme) {
        String time = "";
        try {
            String temp = filanme.split("_")[1].trim();
            long downTime = StringUtils.toLong(temp) - 28800;
            time = "[" + DateUtil.getTimeStr(downTime * 1000) + "]";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Timer task that posts MSG_STATUSBAR_CLOSE to the main thread, since a Timer runs its tasks
     * on its own thread.
     */
    public class StatusBarTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_STATUSBAR_CLOSE);
        }
    }

    /**
     * Starts the status timer once; later calls keep the running timer. The first run is immediate
     * and then every 3000 ms until deInitStatusBarTimer cancels it in onPause.
     */
    private void initStatusBarTimer() {
        if (null == statusBarTimer) {
            statusBarTimer = new Timer();
            statusBarTimer.schedule(new StatusBarTimerTask(), 0, 3000);
        }
    }

    private void deInitStatusBarTimer() {
        if (null != statusBarTimer) {
            statusBarTimer.cancel();
            statusBarTimer.purge();
            statusBarTimer = null;
        }
    }

	/**
	 * Library callbacks for this screen. Most of them only parse results and post a message to
	 * mHandler, so list and view updates run on the main thread; the frame callbacks feed the
	 * decoder or the frame handoff directly.
	 */
	@Override
    protected MyIpcLibCallBack getP2PCallBack(){
        return new MyIpcLibCallBack(){
            @Override
            public void CB_CmdAck(String did, int gwChannel, int cmdType, int cmdRet) {
                // Acknowledgements of the two listed command types trigger a list reload; other
                // acknowledgements are only logged.
                super.CB_CmdAck(did, gwChannel, cmdType, cmdRet);
                LogUtils.log(did+"-->CmdType="+cmdType+",cmdRet="+cmdRet);
                switch (cmdType) {
                    case 8453:
                    case 8457:
                        mHandler.sendEmptyMessage(MSG_DATA_REFRESH);
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void CB_DevSdIdxFileDelAck(String did, int gwChannel, int cmdType, int cmdRet, FileTransferBean fTrans) {
                // A delete acknowledgement of the two listed types counts as a finished operation
                // and posts MSG_FILEDEL_RESULT with the file, so the handler removes entries with
                // that name.
                super.CB_DevSdIdxFileDelAck(did, gwChannel, cmdType, cmdRet, fTrans);
                LogUtils.log("did="+did+",del["+cmdType+"],cmdRet="+cmdRet+","+fTrans.getFilename());
                switch (cmdType) {
                    case 8459:
                    case 8460:
                        ddOverNmb++;
                        Message msg = mHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        IlnkDevice dev = IlnkUtils.buildDevice(did,null,null);
                        dev.setDevId(did);
                        bundle.putParcelable("dev",dev);
                        bundle.putParcelable("data",fTrans);
                        bundle.putInt("cmdRet",cmdRet);
                        msg.setData(bundle);
                        msg.what = MSG_FILEDEL_RESULT;
                        msg.sendToTarget();
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void CB_SdRecFileListEx(String did, int gwChannel, List<FileTransferBean> fileList, int nPageCount,
                                           int nPageIndex, int nCount, int nTotalCount) {
                // Adds each reported file to ovDataList as a device file of type 0, skipping
                // duplicates and sizes of 0 or less, and stores the paging values under the same
                // lock; the handler then filters and redraws.
                super.CB_SdRecFileListEx(did, gwChannel, fileList, nPageCount, nPageIndex, nCount, nTotalCount);
                LogUtils.log("did="+did+", gwChannel="+gwChannel+",  nPageCount="+nPageCount+",nPageIndex="+nPageIndex+",nCount="+nCount+",nTotalCount="+nTotalCount);
                synchronized (IlnkRecLstHandle) {
                    for (FileTransferBean fTrans:fileList) {
                        listKickRepeatAdd(ovDataList, did, gwChannel, true, 0, fTrans.getFilename(), fTrans.getOffset(),null);
                    }
                    pageCount = nPageCount;
                    pageIndex = nPageIndex;
                    curntCount = nCount;
                    totalRmtCount = nTotalCount;
                }
                mHandler.sendEmptyMessage(MSG_DATA_REFRESH);
            }

            @Override
            public void CB_SdPicFileListEx(String did, int gwChannel, List<FileTransferBean> fileList, int nPageCount,
                                           int nPageIndex, int nCount, int nTotalCount) {
                // Same as the record list but with type 1; both locks are held, record lock first,
                // so this cannot interleave with fillers using either lock.
                super.CB_SdPicFileListEx(did, gwChannel, fileList, nPageCount, nPageIndex, nCount, nTotalCount);
                synchronized (IlnkRecLstHandle) {
                synchronized (IlnkPicLstHandle) {
                    for (FileTransferBean fTrans:fileList) {
                        LogUtils.log(""+fTrans.toString());
                        listKickRepeatAdd(ovDataList, did, gwChannel, true, 1, fTrans.getFilename(), fTrans.getOffset(),null);
                    }
                    pageCount = nPageCount;
                    pageIndex = nPageIndex;
                    curntCount = nCount;
                    totalRmtCount = nTotalCount;
                }
                }
                mHandler.sendEmptyMessage(MSG_DATA_REFRESH);
            }

            @Override
            public void CB_Snapshot(String did, int gwChannel, byte[] bySnapshot, int len) {
                // Copies a snapshot into snapshotBuf only when none is waiting and it is shorter
                // than 131072 bytes: a 131071-byte picture is copied, a 131072-byte one is
                // dropped.
                super.CB_Snapshot(did, gwChannel, bySnapshot, len);
                LogUtils.log("get Pic len="+len);
                if (!bPicShowing && bySnapshot != null && bySnapshot.length < 128*1024) {
                    bPicShowing = true;
                    System.arraycopy(bySnapshot, 0, snapshotBuf, 0, bySnapshot.length);
                    snapshotLen = bySnapshot.length;
                    mHandler.sendEmptyMessage(MSG_RMT_SNAPSHOT);
                }
            }

            @Override
            public void CB_LocalPlayYuv(String did, int gwChannel, int localPlayHdl, byte[] videoData, int dataLen, int encodeType, int timestamp, int width, int height) {
                // Raw YUV frames from local playback are skipped once the screen is finishing;
                // otherwise they go through onYuvGet, with the encodeType argument passed in its
                // timestamp slot, as the log labels it time.
                super.CB_LocalPlayYuv(did, gwChannel, localPlayHdl, videoData, dataLen, encodeType, timestamp, width, height);
                LogUtils.log("did="+did+", sit="+gwChannel+", aviHandle="+localPlayHdl+",yuvSize="+dataLen+", time="+encodeType+", seq="+timestamp+", width="+width+", height="+height);

                if (isFinishing()) {
                    return;
                }
                onYuvGet(did,gwChannel,localPlayHdl,videoData,width,height,dataLen,encodeType);

            }
            @Override
            public void CB_LocalPlayH264(String did, int gwChannel, int localPlayHdl, byte[] videoData, int dataLen, int time, int frameType, int seq) {
                // H.264 frames are used only during playback. A rotation change restarts the
                // decoder with the new rotation; startHwDec creates a decoder only when none
                // exists, and the frame is copied into its own array before it is queued.
                super.CB_LocalPlayH264(did, gwChannel, localPlayHdl, videoData, dataLen, time, frameType, seq);
                if (crntPlayItem ==null||!isPlaying) { //不在回放中
                    return;
                }
                int rotate = crntPlayItem.getRotate();
                if (presRotate != rotate) {
                    presRotate = rotate;
                    stopHwDec();
                }
                startHwDec(did, gwChannel, localPlayHdl, rotate);
                byte[] data = new byte[dataLen];
                System.arraycopy(videoData, 0, data, 0, dataLen);
                putH26xData2AvcDec(data, frameType, dataLen, time);
            }

            @Override
            public void CB_PeerPlayH264(String did, int gwChannel, int peerPlayHdl, byte[] videoData, int dataLen, int time, int frameType, int seq) {
                // Peer H.264 frames take the same path as local ones: rotation check, decoder
                // start and queueing.
                super.CB_PeerPlayH264(did, gwChannel, peerPlayHdl, videoData, dataLen, time, frameType, seq);
                LogUtils.log("VideoData: did="+did+", sit="+gwChannel+", aviHandle="+peerPlayHdl+",frameLen="+dataLen+", time="+time+", frameType="+frameType+", frameNo="+seq);
                if (crntPlayItem ==null||!isPlaying) { //不在回放中
                    return;
                }
                int rotate = crntPlayItem.getRotate();
                if (presRotate != rotate) {
                    presRotate = rotate;
                    stopHwDec();
                }
                startHwDec(did, gwChannel, peerPlayHdl, rotate);
                byte[] data = new byte[dataLen];
                System.arraycopy(videoData, 0, data, 0, dataLen);
                putH26xData2AvcDec(data, frameType, dataLen, time);
            }

            @Override
            public void CB_PeerPlayYuv(String did, int gwChannel, int peerPlayHdl, byte[] videoData, int dataLen, int encodeType, int timestamp, int width, int height) {
                // Peer YUV frames go straight to onYuvGet, with the encodeType argument in its
                // timestamp slot.
                super.CB_PeerPlayYuv(did, gwChannel, peerPlayHdl, videoData, dataLen, encodeType, timestamp, width, height);

                onYuvGet(did,gwChannel,peerPlayHdl,videoData,width,height,dataLen,encodeType);
            }
            @Override
            public void CB_LocalPlayMjpg(String did, int gwChannel, int localPlayHdl, byte[] videoData, int dataLen, int encodeType, int timestamp) {
                // Local MJPEG frames go to onMjpgGet, which decodes them and hands them to the
                // main thread.
                super.CB_LocalPlayMjpg(did, gwChannel, localPlayHdl, videoData, dataLen, encodeType, timestamp);
                LogUtils.log("LocalMjpg: did="+did+", sit="+gwChannel+", aviHandle="+localPlayHdl+",dateLen="+dataLen+", time="+encodeType);

                onMjpgGet(did,gwChannel,localPlayHdl,videoData,dataLen,encodeType,timestamp);
            }

            @Override
            public void CB_PeerPlayMjpg(String did, int gwChannel, int peerPlayHdl, byte[] videoData, int dataLen, int encodeType, int timestamp) {
                super.CB_PeerPlayMjpg(did, gwChannel, peerPlayHdl, videoData, dataLen, encodeType, timestamp);
                LogUtils.log("PeerMjpg: did="+did+", sit="+gwChannel+", aviHandle="+peerPlayHdl+",dateLen="+dataLen+", time="+encodeType);

                onMjpgGet(did,gwChannel,peerPlayHdl,videoData,dataLen,encodeType,timestamp);
            }
            // The start reply stores its command result in the file's offset and posts event kind
            // 2, which playEventPrc uses as the stream id or as a failure.
            @Override
            public void CB_PlaybackStartAck(String did, int gwChannel, int cmdRet, FileTransferBean fTrans) {
                super.CB_PlaybackStartAck(did, gwChannel, cmdRet, fTrans);
                fTrans.setOffset(cmdRet);
                LogUtils.log("MSG_PLAYBACK_STATUS did="+did+",localPlyInf="+"[2],cmdRet="+cmdRet+",ft="+fTrans.toString());
                Message msg = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data",fTrans);
                bundle.putInt("cmdRet",2);
                bundle.putInt("sit",gwChannel);
                bundle.putString("did",did);
                msg.setData(bundle);
                msg.what = MSG_PLAYBACK_STATUS;
                msg.sendToTarget();
            }

            // The end reply posts event kind 1, so playEventPrc stops playback and requests the
            // category reload.
            @Override
            public void CB_PlaybackEndAck(String did, int gwChannel, int cmdRet, FileTransferBean fTrans) {
                super.CB_PlaybackEndAck(did, gwChannel, cmdRet, fTrans);
                LogUtils.log("MSG_PLAYBACK_STATUS did="+did+",localPlyInf="+"[1],cmdRet="+cmdRet+",ft="+fTrans.toString());
                Message msg = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data",fTrans);
                bundle.putInt("cmdRet",1);
                bundle.putInt("sit",gwChannel);
                bundle.putString("did",did);
                msg.setData(bundle);
                msg.what = MSG_PLAYBACK_STATUS;
                msg.sendToTarget();
            }

            // Playback events from the library are forwarded with their own kind as cmdRet for
            // playEventPrc.
            @Override
            public void CB_EvntLocalPlayBack(String did, int gwChannel, int localPlyInf, FileTransferBean fTrans) {
                super.CB_EvntLocalPlayBack(did, gwChannel, localPlyInf, fTrans);
                LogUtils.log("VideoData: did="+did+",sit="+"["+gwChannel+",localPlyInf="+"["+localPlyInf+"],ft="+fTrans.toString());
                Message msg = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data",fTrans);
                bundle.putInt("cmdRet",localPlyInf);
                bundle.putInt("sit",gwChannel);
                bundle.putString("did",did);
                msg.setData(bundle);
                msg.what = MSG_PLAYBACK_STATUS;
                msg.sendToTarget();

            }

            @Override
            public void CB_DevPassThrough(String did, int sit, int nDataLen, PassThroughBean passThrough) {
                // Custom replies carried as pass-through data; negative lengths are ignored. Only
                // command type 20837 is handled here: its text payload is parsed into a record
                // list and added to ovDataList as device files of type 2.
                super.CB_DevPassThrough(did, sit, nDataLen, passThrough);
                Log.i(TAG, "CB_DevPassThrough: cmdRet="+nDataLen+",passThrough Len="+passThrough.getLen());
                if (nDataLen >= 0){
                    byte[] byPassThrough = passThrough.getData();
                    CmdPars.CustCmdHdr cmdHdr = CmdPars.ParseCustCmdHdr(byPassThrough);
                    if (cmdHdr==null){
                        LogUtils.log("cmdHdr=null");
                        return;
                    }
                    int cmdType = cmdHdr.getCmdType();
                    LogUtils.log("passThrough,cmdType="+cmdType);
                    // payload follows the 12-byte custom command header
                    if (byPassThrough == null || byPassThrough.length < 12){
                        LogUtils.log("passThrough len too short");
                        return;
                    }
                    // The payload is what follows the 12-byte custom command header.
                    byte[] payload = new byte[(byPassThrough.length-12)];
                    System.arraycopy(byPassThrough, 12, payload, 0, byPassThrough.length-12);
                    switch (cmdType) {
                        case 20837:
                            LogUtils.log("get ACK_VID_LAPSEDRECS_GET--->len="+payload.length);
                            List<FileTransferBean> fileList = getAck_SdRecFileList(did,sit,payload);
                            if (fileList != null){
                                synchronized (IlnkRecLstHandle) {
                                    for (FileTransferBean fTrans:fileList) {
                                        listKickRepeatAdd(ovDataList, did, sit, true, 2, fTrans.getFilename(), fTrans.getOffset(),null);
                                        LogUtils.log(""+fTrans.toString());
                                    }
                                }
                            }
                            mHandler.sendEmptyMessage(MSG_DATA_REFRESH);
                            break;
                    }
                }
            }

            @Override
            public void CB_FileUpDownMsg(String did, int gwChannel, int eType, FileTransferBean fTrans) {
                // Transfer messages start the transfer monitor thread of the base class and post
                // MSG_FILEDWN_RESULT with the device, file and event type.
                super.CB_FileUpDownMsg(did, gwChannel, eType, fTrans);
                LogUtils.log("eType="+eType+", fTrans="+fTrans.toString());
                startFileTransMonitorThread();
                Message msg = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putParcelable("dev",IlnkUtils.buildDevice(did,null,null));
                bundle.putParcelable("data",fTrans);
                bundle.putInt("eType",eType);
                msg.setData(bundle);
                msg.what = MSG_FILEDWN_RESULT;
                msg.sendToTarget();
            }

            @Override
            public void CB_FileCtrlAck(String did, int gwChannel, int cmdType, int cmdRet, FileCtrlBean fileCtrl) {
                // Acknowledgement type 16659 posts a transfer result of event type 6 with no file
                // data.
                super.CB_FileCtrlAck(did, gwChannel,cmdType,cmdRet, fileCtrl);
                LogUtils.log("CB_FileCtrlAck--->cmdType="+cmdType);
                switch (cmdType) {
                    case 16659:
                        Message msg = mHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        IlnkDevice dev = IlnkUtils.buildDevice(did,null,null);
                        dev.setDevId(did);
                        bundle.putParcelable("dev",dev);
                        bundle.putParcelable("data",null);
                        bundle.putInt("eType",6);
                        msg.setData(bundle);
                        msg.what = MSG_FILEDWN_RESULT;
                        msg.sendToTarget();
                        break;
                }
            }
        };
    }

    /**
     * Parses a list reply whose text holds key=value fields. Each of record_num0, PageIndex,
     * PageSize, RecordCount and PageCount must be present, or null is returned; a non-numeric
     * value makes parseInt throw. A record count of 0 or an empty parsed list also gives null. For
     * example, values 3, 1, 8, 20 and 3 produce the list and set pageIndex 1 and pageCount 3.
     */
    private List<FileTransferBean> getAck_SdRecFileList(String did, int sit, byte[] payload){
        String respStr = new String(payload);
        LogUtils.log(respStr);
        List<FileTransferBean> fileList = null;
        int rCount ;
        int rPageIndex;
        int nPageSize;
        int nRecordCount;
        int nPageCount;
        String recCount = IlnkUtils.GetStrFromString(respStr,"record_num0=");
        if (recCount==null){
            LogUtils.log("record_num0=  null");
            return fileList;
        }else {
            rCount = Integer.parseInt(recCount);
        }
        String pageIndex = IlnkUtils.GetStrFromString(respStr,"PageIndex=");
        if (pageIndex==null){
            LogUtils.log("PageIndex=  null");
            return fileList;
        }else {
            rPageIndex = Integer.parseInt(pageIndex);
        }
        String pageSize = IlnkUtils.GetStrFromString(respStr,"PageSize=");
        if (pageSize==null){
            LogUtils.log("PageSize=  null");
            return fileList;
        }else {
            nPageSize = Integer.parseInt(pageSize);
        }
        String recordCount = IlnkUtils.GetStrFromString(respStr,"RecordCount=");
        if (recordCount==null){
            LogUtils.log("RecordCount=  null");
            return fileList;
        }else {
            nRecordCount = Integer.parseInt(recordCount);
        }
        String pageCount = IlnkUtils.GetStrFromString(respStr,"PageCount=");
        if (pageCount==null){
            LogUtils.log("PageCount=  null");
            return fileList;
        }else {
            nPageCount = Integer.parseInt(pageCount);
        }
        LogUtils.log("rCount="+rCount+",rPageIndex="+rPageIndex+",nPageSize="+nPageSize+",nRecordCount="+nRecordCount+",nPageCount="+nPageCount);
        if (rCount == 0){
            LogUtils.log("rCount=0 null");
            return fileList;
        }
        fileList = MyApp.getRecFileList(respStr,rCount);
        if (fileList.size() > 0){
            this.pageCount = nPageCount;
            this.pageIndex = rPageIndex;
            return fileList;
        }else {
            return null;
        }
    }
    /**
     * Adds one entry unless it is already listed and returns 1 if added, 0 otherwise. A match
     * needs the same name, compared case-insensitively against the trimmed stored name, and the
     * same isOnPeer flag and device. Channel and type are not compared, so a name already listed
     * from another list type is dropped.
     */
    private int listKickRepeatAdd(List<PlayBackFileBean> fileList, String did, int ch, boolean isNetFile, int type, String recFileName, int recFileLen, String img) {
        if (recFileLen <= 0) {// skip files reported with size 0
            return 0;
        }
        // A duplicate needs a case-insensitive name match plus the same isOnPeer flag and device;
        // the scan covers the whole list before deciding.
        boolean find_file = false;
        for (PlayBackFileBean ft:fileList) {
            if (recFileName.equalsIgnoreCase(ft.getRec_name().trim())) {
                if (isNetFile == ft.isOnPeer() && IlnkUtils.isSameId(did, ft.getP2pID())) {
                    find_file = true;
                }
            }
        }
        if (!find_file) {
            PlayBackFileBean playBackFileBean = new PlayBackFileBean();
            playBackFileBean.setP2pID(did);
            playBackFileBean.setSit(ch);
            playBackFileBean.setType(type);
            playBackFileBean.setOnPeer(isNetFile);
            playBackFileBean.setRec_name(recFileName);
            playBackFileBean.setRec_size(recFileLen);
            if (img != null){
                playBackFileBean.setBgPath(img);
            }
            fileList.add(playBackFileBean);
            return 1;
        }
        return 0;
    }

    /**
     * Starts one background load: the loading view is shown and the loader thread runs
     * getFileList. While isGetting is set, further calls only log.
     */
    private void refreshData() {
        if (!isGetting) {
            isGetting = true;
            getContextDelegate().showLoading();
            startGetFilesThread();
        } else {
            LogUtils.log("on  Getting="+isGetting);
        }
    }

    /**
     * Runs on the main thread from MSG_DATA_REFRESH. vDataList is not cleared here, so repeated
     * refreshes add only entries not yet present, while the get*List methods clear both lists
     * before a new load.
     */
    private void localRefreshData() {
        LogUtils.log("--------------------->");
        int dSize;
        synchronized (IlnkRecLstHandle) {
            for (PlayBackFileBean info : ovDataList) {
                // The record type is the fourth "_" field of the name. For example,
                // "a_100_30_2_b.avi" gives 2 and (14>>2)&1 = 1, so it is kept, while type 0 gives
                // (14>>0)&1 = 0 and is dropped. A name with fewer than four fields or a
                // non-numeric field throws here.
                int rType = Integer.valueOf(info.getRec_name().trim().split("_")[3]);
                int ifGet = (rTypes >> rType) & 0x1;
                LogUtils.log("rTypes=" + rTypes + ",rType=" + rType + ",ifGet=" + ifGet + "," + info.getRec_name().trim());
                if (ifGet == 1) {
                    listKickRepeatAdd(vDataList, info.getP2pID()
                            , info.getSit(), info.isOnPeer(), info.getType(), info.getRec_name(), info.getRec_size(), null);
                }
            }
            dSize = vDataList.size();
        }
        // This runs on the main thread already, so runOnUiThread runs the view change at once.
        if (dSize > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getContextDelegate().hideMsgView();
                    showEmpty(false);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showEmpty(true);
                }
            });
            isGetting = false;
        }
        updateVPlistUI();
        isGetting = false;
    }

    /**
     * Shows or hides the empty view; only the photo and video categories set their own text, so
     * the lapsed category keeps the current text.
     */
    private void showEmpty(boolean isEmpty) {
        if (isEmpty) {
            llEmpty.setVisibility(View.VISIBLE);
            switch (cataIsVid) {
                case 0:
                    tvEmpty.setText(getString(R.string.tips_empty_photo));
                    break;
                case 1:
                    tvEmpty.setText(getString(R.string.tips_empty_video));
                    break;
            }
        } else {
            llEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * The list UI is updated through updateVideoUI for every category.
     */
    private void updateVPlistUI() {
        updateVideoUI();
    }

    /**
     * 根据筛选条件更新照片列表UI
     */
    private void updatePhotoUI() {
        // Sorts vDataList by sortBy, regroups and redraws while keeping group pCrntGrpIdx open (0
        // when none) and the other groups closed; the count shows the local total. Values other
        // than 0, 1 and 3 use the offset-descending order of case 2.
        switch (sortBy) {
            case 0://日期降序（由晚到早）
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return (int) (info2.getVideoCreateTime() - info1.getVideoCreateTime());
                    }
                });
                break;
            case 1://日期升序（由早到晚）
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return (int) (info1.getVideoCreateTime() - info2.getVideoCreateTime());
                    }
                });
                break;

            default:
            case 2://传输偏移量降序
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return info2.getFiletrans().getOffset() - info1.getFiletrans().getOffset();
                    }
                });
                break;
            case 3://传输偏移量升序
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return info1.getFiletrans().getOffset() - info2.getFiletrans().getOffset();
                    }
                });
                break;
        }
        getGrpListExt(groupBy);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vAdapter.notifyDataSetChanged();
                int count = vAdapter.getGroupCount();
                if (count > 0) {
                    if (pCrntGrpIdx < 0)
                        pCrntGrpIdx = 0;
                    listVideo.expandGroup(pCrntGrpIdx);
                    for (int i = 0; i < count; i++) {
                        if (i != pCrntGrpIdx)
                            listVideo.collapseGroup(i);
                    }
                }
                dataTvNmb.setText(getString(R.string.str_summry) + totalLclCount);
            }
        });
    }

    /**
     * 根据筛选条件更新视频列表UI
     */
    private void updateVideoUI() {
        // Sorts vDataList by sortBy, regroups by groupBy and then, on the UI thread, opens group
        // vCrntGrpIdx (0 when none is set) and closes the others, so one group stays open. Values
        // other than 0, 1 and 3 fall to case 2, so a saved sortBy of 7 sorts by transfer offset,
        // largest first.
        switch (sortBy) {
            case 0://日期降序（由晚到早）
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return (int) (info2.getVideoCreateTime() - info1.getVideoCreateTime());
                    }
                });
                break;
            case 1://日期升序（由早到晚）
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return (int) (info1.getVideoCreateTime() - info2.getVideoCreateTime());
                    }
                });
                break;

            default:
            case 2://传输偏移量降序
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return info2.getFiletrans().getOffset() - info1.getFiletrans().getOffset();
                    }
                });
                break;
            case 3://传输偏移量升序
                Collections.sort(vDataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean info1, PlayBackFileBean info2) {
                        return info1.getFiletrans().getOffset() - info2.getFiletrans().getOffset();
                    }
                });
                break;
        }
        getGrpListExt(groupBy);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vAdapter.notifyDataSetChanged();
                int count = vAdapter.getGroupCount();
                if (count > 0) {
                    if (vCrntGrpIdx < 0)
                        vCrntGrpIdx = 0;
                    listVideo.expandGroup(vCrntGrpIdx);
                    for (int i = 0; i < count; i++) {
                        if (i != vCrntGrpIdx)
                            listVideo.collapseGroup(i);
                    }
                }
                // The count shows the local total for folder data and the device-reported total
                // for remote data.
                dataTvNmb.setText(getString(R.string.str_summry) + (isLocalOrPeer ? totalLclCount : totalRmtCount));
            }
        });
    }

    /**
     * 查找同名且位置相同的项在列表中的索引，未找到返回-1
     *
     * @param info
     */
    private int getCrntIdx(PlayBackFileBean info) {
        // Matches by case-insensitive name and isOnPeer flag; the device id is not compared, so
        // the first entry with that name and source wins.
        int ret = -1;
        int i = 0;
        for (PlayBackFileBean child : vDataList) {
            if (info != null) {
                if (info.getRec_name().equalsIgnoreCase(child.getRec_name()) && info.isOnPeer() == child.isOnPeer()) {
                    ret = i;
                    break;
                }
            }
            i++;
        }
        return ret;
    }

    /**
     * Asks crntPlayItem's device for that picture by name with command code 10 and shows the
     * progress view; crntPlayItem must be set.
     */
    private void cmdGetRmtPic() {
        FileTransferBean fBean = new FileTransferBean(0, crntPlayItem.getRec_name());
        IlnkApiMgr.AsynCmdSend(crntPlayItem.getP2pID(), crntPlayItem.getSit(), 2, 10, fBean);
        loadProgrossShow(true);
    }

    /**
     * Decodes snapshotLen bytes of the buffer and shows the picture in the overlay scaled to
     * 320x240 and then rotated. For example, a 640x480 picture with rotation 90 is scaled by 0.5
     * both ways and becomes 240x320. playRatio is height/width for rotations 90 and 270.
     * bPicShowing is cleared on success and on failure, so the next snapshot is accepted.
     */
    private void showRmtPic(byte[] jpegData, PlayBackFileBean info) {
        loadProgrossShow(false);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, snapshotLen);
        if (bitmap != null) {
            LogUtils.log("dialog pic ok-->" + jpegData.length);
            tvVidFrmTime.setText("");
            int rotate = info.getRotate();
            nVideoWidth = bitmap.getWidth();
            nVideoHeight = bitmap.getHeight();
            LogUtils.log("rotate=" + rotate);
            if (rotate == 0 || rotate == 180) {
                playRatio = nVideoWidth * 1.0f / nVideoHeight;   //计算该视频宽高比，用于横竖屏切换，计算播放窗口的宽或者高
            } else {
                playRatio = nVideoHeight * 1.0f / nVideoWidth;   //计算该视频宽高比，用于横竖屏切换，计算播放窗口的宽或者高
            }
            int _width = bitmap.getWidth();
            int _height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(320 * 1.0f / _width, 240 * 1.0f / _height);      //长、宽放大缩小的比例
            matrix.postRotate(rotate);
            // 得到新的图片
            Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, _width, _height, matrix, true);
            ImgPhoto.setImageBitmap(newbm);
            tvVidFrmTime.setText(info.getDate() + " " + info.getTime());
            playWinShow(true, true);
            showPic();
            bPicShowing = false;
        } else {
            LogUtils.log("dialog pic failed-->" + snapshotLen);
            tvVidFrmTime.setText(getString(R.string.tips_play_failed));
            bPicShowing = false;
        }
    }

    /**
     * Loads the photo from the local photo folder of crntPlayItem's device (dashes removed from
     * the id), scales it to 320x240, rotates it and shows it in the overlay. For example, a
     * 1920x1080 photo is scaled by 1/6 and 2/9. Nothing changes when the file cannot be decoded.
     */
    private void showPicData(PlayBackFileBean info) {
        String path = MyApp.getInstance().DevPhotoFolderGet(crntPlayItem.getP2pID().replace("-", "")) + "/" + info.getRec_name();
        Bitmap bmp = BitmapFactory.decodeFile(path, null);
        if (bmp != null) {
            LogUtils.log("dialog pic ok-->");
            int rotate = info.getRotate();
            nVideoWidth = bmp.getWidth();
            nVideoHeight = bmp.getHeight();
            if (rotate == 0 || rotate == 180) {
                playRatio = nVideoWidth * 1.0f / nVideoHeight;   //计算该视频宽高比，用于横竖屏切换，计算播放窗口的宽或者高
            } else {
                playRatio = nVideoHeight * 1.0f / nVideoWidth;   //计算该视频宽高比，用于横竖屏切换，计算播放窗口的宽或者高
            }
            float scaleWidth = 320 * 1.0f / nVideoWidth;
            float scaleHeight = 240 * 1.0f / nVideoHeight;
            Matrix matrix = new Matrix();
            matrix.setScale(scaleWidth, scaleHeight);      //长、宽放大缩小的比例
            matrix.postRotate(rotate);
            // 得到新的图片
            Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, nVideoWidth, nVideoHeight, matrix, false);
            LogUtils.log("scaleWidth=" + scaleWidth + ",scaleHeight=" + scaleHeight + ",ImgPhoto=" + ImgPhoto.getMeasuredWidth() + "*" + ImgPhoto.getMeasuredHeight() + ",newBmp=" + newBmp.getWidth() + "*" + newBmp.getHeight());
            ImgPhoto.setImageBitmap(newBmp);
            tvVidFrmTime.setText(info.getDate() + " " + info.getTime());
            playWinShow(true, true);
        } else {
            LogUtils.log("dialog pic ok-->failed");
        }
    }

    /**
     * Regroups vDataList, opens the group holding crntPlayItem (or group 0) and closes the rest,
     * scrolls toward the current item and redraws. With no data the groups are cleared.
     */
    private void showPic() {
        LogUtils.log("smoothScrollToPosition");
        isGetting = false;
        LogUtils.log("pDataList.size=" + vDataList.size() + ",pGrpList.size=" + vGrpList.size() + ",pCrntGrpIdx=" + pCrntGrpIdx);
        if (vDataList.isEmpty()) {
            vGrpList.clear();
        } else {
            getGrpListExt(groupBy);
            pCrntGrpIdx = getCrntGrpIdx();
            int count = vAdapter.getGroupCount();
            if (count > 0) {
                if (pCrntGrpIdx < 0)
                    pCrntGrpIdx = 0;
                LogUtils.log("smoothScrollToPosition");
                listVideo.expandGroup(pCrntGrpIdx);
                reScroll2crntPos();
                for (int i = 0; i < count; i++) {
                    if (i != pCrntGrpIdx)
                        listVideo.collapseGroup(i);
                }
            }
            if (crntPlayItem != null) {
                LogUtils.log("pDataList.size=" + vDataList.size() + ",pGrpList.size=" + vGrpList.size() + ",pCrntGrpIdx=" + pCrntGrpIdx + ",crntPhotoIdx=" + crntPhotoIdx + ",crntPhoto=" + crntPlayItem.getRec_name());
            } else {
                LogUtils.log("pDataList.size=" + vDataList.size() + ",pGrpList.size=" + vGrpList.size() + ",pCrntGrpIdx=" + pCrntGrpIdx + ",crntPhotoIdx=" + crntPhotoIdx + ",crntPhotoIdx=null");
            }
        }
        vAdapter.notifyDataSetChanged();
    }


    /**
     * In view mode, opening another group makes the first member of that group the current item,
     * taken as its index in vDataList, and then closes the other groups, so one group stays open.
     * In edit mode nothing changes, so several groups can stay open while selecting.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        if (!vAdapter.isEditMode()) {
            //只响应一次
            if (vCrntGrpIdx != groupPosition) {
                int newVideoIdx = getCrntIdx(vGrpList.get(groupPosition).getMemberList().get(0));
                if (newVideoIdx >= 0) {
                    crntVideoIdx = newVideoIdx;
                    vCrntGrpIdx = groupPosition;
                }
            }
            for (int i = 0; i < vGrpList.size(); i++) {
                if (i != groupPosition) {
                    listVideo.collapseGroup(i);
                }
            }
        }
    }

    /**
     * Same steps as onGroupExpand for the video indices.
     */
    private void onVideoGroupExpand(int groupPosition) {
        if (!vAdapter.isEditMode()) {
            //只响应一次
            if (vCrntGrpIdx != groupPosition) {
                int newVideoIdx = getCrntIdx(vGrpList.get(groupPosition).getMemberList().get(0));
                if (newVideoIdx >= 0) {
                    crntVideoIdx = newVideoIdx;
                    vCrntGrpIdx = groupPosition;
                }
            }
            for (int i = 0; i < vGrpList.size(); i++) {
                if (i != groupPosition) {
                    listVideo.collapseGroup(i);
                }
            }
        }
    }

    /**
     * Same steps as onGroupExpand but for the photo indices crntPhotoIdx and pCrntGrpIdx.
     */
    private void onPhotoGroupExpand(int groupPosition) {
        if (!vAdapter.isEditMode()) {
            //只响应一次
            if (pCrntGrpIdx != groupPosition) {
                int newPhotoIdx = getCrntIdx(vGrpList.get(groupPosition).getMemberList().get(0));
                if (newPhotoIdx >= 0) {
                    crntPhotoIdx = newPhotoIdx;
                    pCrntGrpIdx = groupPosition;
                }
            }
            for (int i = 0; i < vGrpList.size(); i++) {
                if (i != groupPosition) {
                    listVideo.collapseGroup(i);
                }
            }
        }
    }

    /**
     * A busy device only produces a toast; the click still stops the overlay playback, resets
     * state, takes the clicked child as crntPlayItem and goes on to the full-screen player through
     * actionPlaySingle.
     */
    @Override
    public void OnVideoClick(PlayBackFileGroup playBackFileGroup, int groupPosition, PlayBackFileBean info, int childPosition) {
        String did = info.getP2pID();
        LogUtils.log("Video--did=" + did + ", onChildClick groupPosition=" + groupPosition + ",childPosition=" + childPosition);
        if (info.isOnPeer() && chkDevBusy(did)) {
            getContextDelegate().showToast(getString(R.string.ft_tips_dev_busy));
        }
        keyBackCnt = 0;
        playStop();
        resetAllStatus();
        crntPlayItem = vAdapter.getChild(groupPosition, childPosition);
        vCrntGrpIdx = groupPosition;
        actionPlaySingle(crntPlayItem);
    }

    /**
     * Uses the last device in mDevLst with a matching id. A device is busy when its SD status is
     * 7, as set by the recording notification, or when the transfer manager lists active downloads
     * for it.
     */
    private boolean chkDevBusy(String did) {
        IlnkDevice curDev = null;
        for (IlnkDevice searhcEntity : mDevLst) {
            if (IlnkUtils.isSameId(did, searhcEntity.getDevId())) {
                curDev = searhcEntity;
            }
        }
        LogUtils.log("iDev=" + (curDev != null ? curDev.toString() : "null"));
        if (curDev != null && curDev.getSdStatus() == 7) {
            return true;
        }
        FileTransProgBean fileTransProgBean = MyApp.gFileTransMgr.getFileTrans(did);
        return fileTransProgBean != null && fileTransProgBean.getfTransDownList().size() > 0;
    }


    /**
     * Closes the overlay and takes the long-pressed item for photos and videos; in the lapsed
     * category crntPlayItem keeps its previous value. The permission check then opens the
     * full-screen player.
     */
    @Override
    public void OnItemLongClick(PlayBackFileGroup group, int grade, PlayBackFileBean item, int idPos) {
        LogUtils.log("------------------------------------------>");
        keyBackCnt = 0;
        playWinShow(false, false);

        switch (cataIsVid) {
            case 0:
                crntPlayItem = vAdapter.getChild(grade, idPos);
                break;
            case 1:
                crntPlayItem = vAdapter.getChild(grade, idPos);
                break;
        }

        permissionAudMicChk();
    }

    /**
     * Explains the missing permission; the Apply button calls permissionAudMicReq and the exit
     * button just closes the dialog.
     */
    private void permissionAudMicDiag(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.str_tips));
        builder.setMessage(msg);
        builder.setNegativeButton(getString(R.string.str_exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(getString(R.string.str_apply), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                permissionAudMicReq(getActivity());
            }
        });
        builder.create().show();
    }

    /**
     * On API 23 and newer, checks RECORD_AUDIO: when missing the request is launched and its
     * result arrives in permissionAudMicLauncher, otherwise the full-screen player opens at once.
     * The return value is always 0.
     */
    public int permissionAudMicChk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            LogUtils.log("permission  = " + permission);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                permissionAudMicLauncher.launch(Manifest.permission.RECORD_AUDIO);
            } else {
                toFullscreenPlay();
            }
        }

        return 0;
    }

    /**
     * Records the group in which a check changed for the photo or video category, then refreshes
     * the multi-select controls.
     */
    @Override
    public void OnCheckChange(boolean bSelAll, int cSelCnt, int grade) {
        LogUtils.log("isSelectedAll=" + bSelAll + ",selectedCount=" + cSelCnt);

        switch (cataIsVid) {
            case 0:
                pCrntGrpIdx = grade;
                break;
            case 1:
                vCrntGrpIdx = grade;
                break;
        }

        multiOprShow(bMulti);
    }

    @Override
    public void onChkSelect(PlayBackFileBean pItem) {
        LogUtils.log("Select=" + pItem.toString());
    }

    /**
     * Start and toggle for the overlay player. From state 0 playback starts; from 1 it moves to 2
     * and sends (0,4); from 2 it moves to 1 and sends the elapsed seconds with 5. For example, a
     * start time of 100 and a current time of 130 send 30.
     */
    private void playCtrl() {
        if (null == crntPlayItem) {
            LogUtils.log("null==crntVideo,giveup-------------------->\n");
            return;
        }
        switch (crntStatus) {
            case 0:
                playStart();
                break;
            case 1:
                crntStatus = 2;
                cmdPlayCtrl(0, 4);
                break;
            case 2:
                crntStatus = 1;
                cmdPlayCtrl(playCrntTime - playStartTime, 5);
                break;
            default:
                break;
        }
    }

    /**
     * Playing sets crntStatus 1; stopping sets it to 0 and re-arms isFirstShow so the next first
     * frame reopens the overlay. A non-null text replaces the overlay label.
     */
    private void resetPlayStatus(boolean isPlay, String offFile) {
        this.isPlaying = isPlay;
        if (!isPlay) {
            isFirstShow = true;
            crntStatus = 0;
        } else {
            crntStatus = 1;
        }
        if (offFile != null) {
            tvVidFrmTime.setText(offFile);
        }
    }

    private boolean findGrpExt(PlayBackFileBean cItem, int method) {
        return findGrpExtVid(cItem, method);
    }

    /**
     * Adds the item to the first group with the same date (method 0), device id (method 1) or
     * source flag (method 2), with case-insensitive text matches. It returns false when no group
     * matches or the method is not one of these.
     */
    private boolean findGrpExtVid(PlayBackFileBean cItem, int method) {
        boolean re = false;
        switch (method) {
            case 0:
                String cDate = cItem.getDate();
                for (PlayBackFileGroup mGroup : vGrpList) {
                    if (mGroup.getDate().equalsIgnoreCase(cDate)) {
                        mGroup.getMemberList().add(cItem);
                        re = true;
                        break;
                    }
                }
                break;
            case 1:
                String icClamid = cItem.getP2pID();
                for (PlayBackFileGroup mGroup : vGrpList) {
                    if (mGroup.getP2pId().equalsIgnoreCase(icClamid)) {
                        mGroup.getMemberList().add(cItem);
                        re = true;
                        break;
                    }
                }
                break;
            case 2:
                boolean isOnPeer = cItem.isOnPeer();
                for (PlayBackFileGroup mGroup : vGrpList) {
                    if (isOnPeer == mGroup.isOnPeer()) {
                        mGroup.getMemberList().add(cItem);
                        re = true;
                        break;
                    }
                }
                break;
            default:
                break;
        }

        return re;
    }

    /**
     * Rebuilds vGrpList in place from vDataList. Groups appear in the order their first member
     * appears after sorting, and the second findGrpExt puts the item into the group just created.
     * For example, dates D2, D1, D2 give the groups D2 with two items and D1 with one.
     */
    private void getGrpListExt(int group_method) {
        vGrpList.clear();
        for (PlayBackFileBean cItem : vDataList) {
            if (!findGrpExt(cItem, group_method)) {
                ArrayList<PlayBackFileBean> mList = new ArrayList<>();
                PlayBackFileGroup pItem = new PlayBackFileGroup(mList, group_method, cItem.isOnPeer(),
                        cItem.getDate(), cItem.getP2pID(), 0);
                vGrpList.add(pItem);
                findGrpExt(cItem, group_method);
            }
        }
    }


    /**
     * Returns -1 when there are no groups, otherwise the index of the first group holding an entry
     * with crntPlayItem's name (case-insensitive); 0 when no item is selected or no group holds
     * it.
     */
    private int getCrntGrpIdx() {
        if (vGrpList == null || vGrpList.size() == 0) {
            return -1;
        } else {
            int nGrp = vGrpList.size();
            if (nGrp > 0 && crntPlayItem != null) {
                int pGrpIdx = 0;
                for (PlayBackFileGroup pItem : vGrpList) {
                    boolean bbd = false;
                    for (PlayBackFileBean eV : pItem.getMemberList()) {
                        LogUtils.log("crntVideo=" + crntPlayItem.getRec_name() + ",eV=" + eV.getRec_name());
                        if (crntPlayItem.getRec_name().equalsIgnoreCase(eV.getRec_name())) {
                            bbd = true;
                            break;
                        }
                    }
                    if (bbd) {
                        break;
                    } else {
                        pGrpIdx++;
                    }
                }

                if (pGrpIdx < nGrp) {
                    return pGrpIdx;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }


    /**
     * Moves the list toward crntVideoIdx within group vCrntGrpIdx. The moves are posted so they
     * run after the list has laid out its rows. For example, with rows 0 to 6 visible, group 0 and
     * index 8, the down branch applies since 8 >= 5 and selects child 8-(6-0-0-1) = 3.
     */
    private void reScroll2crntPos() {
        final int firstVisibleItem = listVideo.getFirstVisiblePosition();
        long firstPos = listVideo.getExpandableListPosition(firstVisibleItem);
        int grp = ExpandableListView.getPackedPositionGroup(firstPos);
        int child = ExpandableListView.getPackedPositionChild(firstPos);
        vCrntGrpView = vAdapter.getGroupView(grp, true, null, null);
        final int lastVisibleItem = listVideo.getLastVisiblePosition();
        final int visibleItemCount = lastVisibleItem - firstVisibleItem;
        final int totalItemCount = 0;

        int crntVideoIdx_new = crntVideoIdx - (visibleItemCount - vCrntGrpIdx - 1);
        LogUtils.log("1--smoothScrollToPosition=" + crntVideoIdx_new + ",group=" + grp + ",child=" + child + "--firstVisibleItem=" + firstVisibleItem + ",lastVisible=" + listVideo.getLastVisiblePosition()
                + ",crntVideoIdx=" + crntVideoIdx + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount);

        // scroll down so that the current item is shown
        if (lastVisibleItem > firstVisibleItem && crntVideoIdx >= lastVisibleItem - vCrntGrpIdx - 1) {
            // Recomputes the child from the captured positions and clamps values below 0 to -1
            // before selecting; the positions read afterwards are only logged.
            listVideo.post(new Runnable() {
                @Override
                public void run() {
                    int crntVideoIdx_new = crntVideoIdx - (lastVisibleItem - firstVisibleItem - vCrntGrpIdx - 1);
                    if (crntVideoIdx_new < 0) crntVideoIdx_new = -1;
                    listVideo.setSelectedChild(vCrntGrpIdx, crntVideoIdx_new, true);

                    int firstVisibleItem = listVideo.getFirstVisiblePosition();
                    int lastVisibleItem = listVideo.getLastVisiblePosition();
                    long firstPos = listVideo.getExpandableListPosition(firstVisibleItem);
                    int grp = ExpandableListView.getPackedPositionGroup(firstPos);
                    int child = ExpandableListView.getPackedPositionChild(firstPos);
                    LogUtils.log("2--smoothScrollToPosition=" + crntVideoIdx_new + ",group=" + grp + ",child=" + child + "--firstVisibleItem=" + firstVisibleItem + ",lastVisible=" + lastVisibleItem
                            + ",crntVideoIdx=" + crntVideoIdx + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount);
                }
            });
        }

        // scroll up so that the current item is shown
        if (crntVideoIdx <= vCrntGrpIdx + firstVisibleItem) {
            // Up branch: with rows visible the child is the index minus the visible span plus the
            // group index, otherwise -1; negative results are clamped to -1.
            listVideo.post(new Runnable() {
                @Override
                public void run() {
                    int crntVideoIdx_new = lastVisibleItem > firstVisibleItem ? crntVideoIdx - (lastVisibleItem - firstVisibleItem - vCrntGrpIdx) : -1;
                    if (crntVideoIdx_new < 0) crntVideoIdx_new = -1;
                    listVideo.setSelectedChild(vCrntGrpIdx, crntVideoIdx_new, true);
                    int firstVisibleItem = listVideo.getFirstVisiblePosition();
                    int lastVisibleItem = listVideo.getLastVisiblePosition();
                    long firstPos = listVideo.getExpandableListPosition(firstVisibleItem);
                    int grp = ExpandableListView.getPackedPositionGroup(firstPos);
                    int child = ExpandableListView.getPackedPositionChild(firstPos);
                    LogUtils.log("3--smoothScrollToPosition=" + crntVideoIdx_new + ",group=" + grp + ",child=" + child + "--firstVisibleItem=" + firstVisibleItem + ",lastVisible=" + lastVisibleItem
                            + ",crntVideoIdx=" + crntVideoIdx + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount);
                }
            });
        }
    }

    /**
     * Returns the extension with its dot, so "a.avi" gives ".avi". A name without a dot, or whose
     * only dot is its first character, gives null.
     */
    private String getExt(String fileName) {
        final int lastPos = fileName.lastIndexOf(".");
        if (lastPos > 0) {
            return fileName.substring(lastPos);
        } else {
            return null;
        }
    }

    /**
     * Clears the lists and totals under the lock and posts a refresh, so the old entries disappear
     * at once, then sends one video list request per device for the given page; replies arrive as
     * list callbacks.
     */
    private void getPeerVideoList(SdRecfileSearchBean srBean) {
        synchronized (IlnkRecLstHandle) {
            vDataList.clear();
            ovDataList.clear();
            totalLclCount = totalRmtCount = 0;
        }
        mHandler.sendEmptyMessage(MSG_DATA_REFRESH);

        for (IlnkDevice rDev : mDevLst) {
            cmdRemoteVideoListGet(rDev, srBean);
        }
    }

    /**
     * Clears the lists, packs the custom list command once and sends it to every device; each
     * reply arrives through CB_DevPassThrough. If packing fails the lists stay empty.
     */
    private void getPeerLapsedList() {
        synchronized (IlnkRecLstHandle) {
            vDataList.clear();
            ovDataList.clear();
            totalLclCount = totalRmtCount = 0;
        }
        mHandler.sendEmptyMessage(MSG_DATA_REFRESH);
        byte[] custCmdData = CmdPack.PackCustCmd(20581, null);
        if (custCmdData == null) {
            LogUtils.log("error-->custCmdData packed is null!");
            return;
        }

        for (IlnkDevice rDev : mDevLst) {
            IlnkApiMgr.CustCmdSend(rDev.getDevId(), rDev.getSit(), custCmdData);
        }
    }

    /**
     * Photo version of getPeerVideoList; the lists are cleared under the picture lock and one
     * photo list request goes to each device.
     */
    private void getPeerPhotoList(SdRecfileSearchBean srBean) {
        synchronized (IlnkPicLstHandle) {
            vDataList.clear();
            ovDataList.clear();
            totalLclCount = totalRmtCount = 0;
        }
        mHandler.sendEmptyMessage(MSG_DATA_REFRESH);
        for (IlnkDevice rDev : mDevLst) {
            cmdRemotePhotoListGet(rDev, srBean);
        }
    }

    /**
     * Scans <files>/<libWkFolder>/<device id>/splcap of every device under the record lock. The
     * FileFilter is used only for its side effect and accepts everything; the returned array is
     * not used, and subfolders are not entered. An .avi name with more than four "_" parts, such
     * as "a_b_c_d_e.avi", is added as a local entry of type 2 and counted in totalLclCount when
     * new.
     */
    private void getLocalLapsedList() {
        synchronized (IlnkRecLstHandle) {
            vDataList.clear();
            ovDataList.clear();
            totalLclCount = totalRmtCount = 0;
            for (IlnkDevice mDevice : mDevLst) {
                LogUtils.log("mDevice.getDevId()=" + (mDevice != null ? mDevice.getDevId() : "null"));
                final String finalDir = "/" + MyApp.libWkFolder + "/" + IlnkUtils.formatP2pID(mDevice.getDevId()) + "/splcap";
                File photoFolder = new File(IlnkUtils.getIlnkFile(getApplicationContext()), finalDir);
                if (!photoFolder.exists()) {
                    LogUtils.log("not exists " + finalDir);
                    continue;
                }
                LogUtils.log("exists " + finalDir);
                final String finalDevID = mDevice.getDevId();
                photoFolder.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String filename = pathname.getName();
                        int size = (int) pathname.length();
                        LogUtils.log("filename: " + filename + " , size: " + size);
                        if (pathname.isDirectory()) {
                            return true;
                        }
                        String ext = getExt(filename);
                        if (ext != null && ext.endsWith("avi")) {
                            if (!StringUtils.isEmpty(filename) && filename.split("_").length > 4) {
                                LogUtils.log("filename: " + filename + " , size: " + size);
                                totalLclCount += listKickRepeatAdd(ovDataList, finalDevID.replace("-", ""), -1, false, 2, filename, size, null);
                            } else {
                                LogUtils.log("illegal filename----");
                            }
                        }
                        return true;
                    }
                });
            }
        }

        mHandler.sendEmptyMessage(MSG_DATA_REFRESH);
    }

    /**
     * Same scan for the "video" folder, adding .avi files as local entries of type 0; here the
     * device id has its dashes removed for the folder name rather than being formatted.
     */
    private void getLocalVideoList(SdRecfileSearchBean srBean) {
        synchronized (IlnkRecLstHandle) {
            vDataList.clear();
            ovDataList.clear();
            totalLclCount = totalRmtCount = 0;
            for (IlnkDevice mDevice : mDevLst) {
                final String finalDir = "/" + MyApp.libWkFolder + "/" + mDevice.getDevId().replace("-", "") + "/video";
                File photoFolder = new File(IlnkUtils.getIlnkFile(getApplicationContext()), finalDir);
                if (!photoFolder.exists()) {
                    LogUtils.log("not exists " + finalDir);
                    continue;
                }
                final String finalDevID = mDevice.getDevId();
                photoFolder.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String filename = pathname.getName();
                        int size = (int) pathname.length();

                        if (pathname.isDirectory()) {
                            return true;
                        }
                        String ext = getExt(filename);
                        if (ext != null && ext.endsWith("avi")) {
                            if (!StringUtils.isEmpty(filename) && filename.split("_").length > 4) {
                                totalLclCount += listKickRepeatAdd(ovDataList, finalDevID.replace("-", ""), -1, false, 0, filename, size, null);
                            } else {
                                LogUtils.log("illegal filename----");
                            }
                        }

                        return true;
                    }
                });
            }
        }
        mHandler.sendEmptyMessage(MSG_DATA_REFRESH);
    }


    /**
     * Same scan for the "photo" folder under the picture lock; each .jpg with more than four "_"
     * parts gets a thumbnail written under bgPath and is added as a local entry of type 1 with
     * that thumbnail path.
     */
    private void getLocalPhotoList(SdRecfileSearchBean srBean) {
        synchronized (IlnkPicLstHandle) {
            vDataList.clear();
            ovDataList.clear();
            totalLclCount = totalRmtCount = 0;
            for (IlnkDevice mDevice : mDevLst) {
                String bgPath = EdwinFileUtil.getPhotoDirPath(getApplicationContext(), false) + mDevice.getDevId();
                final String finalDir = "/" + MyApp.libWkFolder + "/" + mDevice.getDevId().replace("-", "") + "/photo";
                File photoFolder = new File(IlnkUtils.getIlnkFile(getApplicationContext()), finalDir);
                if (!photoFolder.exists()) {
                    LogUtils.log("not exists " + finalDir);
                    continue;
                }
                LogUtils.log("exists " + finalDir);
                final String finalDevID = mDevice.getDevId();
                photoFolder.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String filename = pathname.getName();
                        int size = (int) pathname.length();
                        if (pathname.isDirectory()) {
                            return true;
                        }
                        String ext = getExt(filename);
                        if (ext != null && ext.endsWith("jpg")) {
                            if (!StringUtils.isEmpty(filename) && filename.split("_").length > 4) {
                                String thumbPath = ImageUtil.jpgFile2Thumb(pathname, bgPath);
                                totalLclCount += listKickRepeatAdd(ovDataList, finalDevID.replace("-", ""), -1, false, 1, filename, size, thumbPath);
                                LogUtils.log("filename: " + filename + " , size: " + size + " , bgPath: " + thumbPath);
                            }
                        }
                        return true;
                    }
                });
            }
        }

        mHandler.sendEmptyMessage(MSG_DATA_REFRESH);

    }

    /**
     * Opens the transfer progress screen for the first device with source and target folders, node
     * type and an optional file list.
     */
    void toUpDownAct(int dstSit, String srcDir, String dstDir, ArrayList<FileTransWithDstBean> fs) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_dev_info", mDevLst.get(0));
        bundle.putBoolean("key_dev_online", true);
        bundle.putString("key_dir_from", srcDir);
        bundle.putString("key_dir_to", dstDir);
        bundle.putInt("key_node_type", dstSit);
        bundle.putSerializable("key_file_list", fs);
        getContextDelegate().gotoActivity(FileTransProgAty.class, bundle);
        LogUtils.log("to FileTransProgAty----------------------- ");
    }

    /**
     * Confirms downloading the selected device files; local entries are skipped. The dialog lists
     * up to three entries, then a "......" line and the total. On OK, the files are queued with
     * the transfer manager one batch per run of consecutive entries from the same device and sit,
     * so the order A, A, B, A gives three batches.
     */
    private void diagDownload(ArrayList<PlayBackFileBean> list, boolean EquOne) {
        ArrayList<PlayBackFileBean> validItems = new ArrayList<>();
        String title = "";
        String detail = "";
        int nmb = 0;
        boolean addEllipsis = false;
        for (PlayBackFileBean data : list) {
            if (!data.isOnPeer())
                continue;
            // The transfer source name must have at least three "_" fields: field 1 is read as
            // seconds for date and time, field 2 as the length in seconds.
            String[] parts = data.getFiletrans().getSrcName().split("_");
            String filetime = parts[1].trim();
            String tmStr = DateUtil.getTimeStr(StringUtils.toLong(filetime) * 1000);
            String dtStr = DateUtil.getDateStr3(StringUtils.toLong(filetime) * 1000);
            int len = StringUtils.toInt(parts[2].trim());
            validItems.add(data);
            nmb++;
            if (nmb > 3) {
                if (!addEllipsis) {
                    addEllipsis = true;
                    detail += "......\n";
                }
                continue;
            }
            detail += dtStr + ", " + tmStr + ", " + len + getString(R.string.unit_sec) + "\n";
        }
        detail += getString(R.string.str_summry) + validItems.size();

        if (EquOne) {
            switch (cataIsVid) {
                case 0:
                    title = getString(R.string.data_export, getString(R.string.str_photo));
                    break;

                case 1:
                case 2:
                    title = getString(R.string.data_export, getString(R.string.str_video));
                    break;

                default:
                    break;
            }
        } else {
            switch (cataIsVid) {
                case 0:
                    title = getString(R.string.datas_export, getString(R.string.str_photo));
                    break;

                case 1:
                case 2:
                    title = getString(R.string.datas_export, getString(R.string.str_video));
                    break;

                default:
                    break;
            }
        }

        // When some entries were skipped the dialog says so; when none remain it only shows a
        // toast.
        if (validItems.size() != list.size()) {
            detail += "\n" + getString(R.string.tips_somefilesfilted);
            if (validItems.size() == 0) {
                getContextDelegate().showToast(getString(R.string.no_invalid_selected));
                return;
            }
        }

        new TwoButtonDialog()
                .setTitle(title)
                .setDetail(detail)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playStop();
                        String p2pId = "";
                        int sit = -1, diffP2pNmb = 0;
                        ArrayList<FileTransWithDstBean> fileList = new ArrayList<>();
                        for (PlayBackFileBean data : validItems) {
                            String newP2pId = data.getP2pID();
                            int newSit = data.getSit();
                            // A new device id closes the batch collected so far, if it has files,
                            // a device id and a sit of 0 or more, and starts the next batch.
                            if (!IlnkUtils.isSameId(p2pId, newP2pId)) {
                                LogUtils.log("diffP2pNmb=" + diffP2pNmb + ",p2pId=" + p2pId + ",sit=" + sit + ",ftList.size()=" + fileList.size());
                                if (fileList.size() > 0 && !p2pId.isEmpty() && sit >= 0) {
                                    LogUtils.log("diffP2pNmb=" + diffP2pNmb + ",p2pId=" + p2pId + ",sit=" + sit + ",ftList.size()=" + fileList.size());
                                    MyApp.gFileTransMgr.addFileTrans(p2pId, sit, 2, fileList);
                                }
                                diffP2pNmb++;
                                fileList.clear();
                                p2pId = newP2pId;
                                sit = newSit;
                            }

                            // The target path is built from the category's folder for the name's
                            // second "_" field plus the record name.
                            String[] parts = data.getRec_name().trim().split("_");
                            String tgtFile = null;
                            switch (cataIsVid) {
                                case 0:
                                    tgtFile = getFilePath(1, parts[1]) + "/" + data.getRec_name();
                                    fileList.add(new FileTransWithDstBean(0, tgtFile, "photo"));
                                    break;

                                case 1:
                                    tgtFile = getFilePath(0, parts[1]) + "/" + data.getRec_name();
                                    fileList.add(new FileTransWithDstBean(0, tgtFile, "video"));
                                    break;

                                case 2:
                                    tgtFile = getFilePath(2, parts[1]) + "/" + data.getRec_name();
                                    fileList.add(new FileTransWithDstBean(0, tgtFile, "splcap"));
                                    break;

                                default:
                                    fileList.add(null);
                                    break;
                            }
                        }
                        // The last open batch is queued after the loop; ddNeedNmb holds how many
                        // files were requested.
                        ddNeedNmb = validItems.size();
                        if (fileList.size() > 0 && !p2pId.isEmpty() && sit >= 0) {
                            LogUtils.log("diffP2pNmb=" + diffP2pNmb + ",p2pId=" + p2pId + ",sit=" + sit + ",ftList.size()=" + fileList.size());
                            MyApp.gFileTransMgr.addFileTrans(p2pId, sit, 2, fileList);
                        }
                    }
                }).show(getSupportFragmentManager(), "__DEL_DLG__");
    }

    /**
     * Confirms deleting the selection. Entries are split into device files and local files, the
     * dialog lists up to three and the counts of each, and OK deletes local files directly and
     * sends delete commands for device files.
     */
    private void diagDelete(ArrayList<PlayBackFileBean> list, boolean EqualOne) {
        ArrayList<PlayBackFileBean> validRmtItems = new ArrayList<>();
        ArrayList<PlayBackFileBean> validLclItems = new ArrayList<>();
        String title = "";
        String detail = "";
        int nmb = 0;
        boolean addEllipsis = false;
        for (PlayBackFileBean data : list) {
            boolean isOnPeer = data.isOnPeer();
            // Record names must have at least three "_" fields: field 1 is read as seconds and
            // field 2 as a length in seconds.
            String[] parts = data.getRec_name().split("_");
            String filetime = parts[1].trim();

            String tmStr = DateUtil.getTimeStr(StringUtils.toLong(filetime) * 1000);
            String dtStr = DateUtil.getDateStr3(StringUtils.toLong(filetime) * 1000);
            int len = StringUtils.toInt(parts[2].trim());
            if (isOnPeer) {
                validRmtItems.add(data);
            } else {
                validLclItems.add(data);
            }

            nmb++;
            if (nmb > 3) {
                if (!addEllipsis) {
                    addEllipsis = true;
                    detail += "......\n";
                }
                continue;
            }
            detail += dtStr + ", " + tmStr + ", " + len + getString(R.string.unit_sec) + "\n";
        }
        if (validRmtItems.size() > 0) {
            detail += getString(R.string.str_remote) + getString(R.string.str_summry) + validRmtItems.size();
        }
        if (validLclItems.size() > 0) {
            detail += "\n" + getString(R.string.str_local) + getString(R.string.str_summry) + validLclItems.size();
        }

        if (EqualOne) {
            switch (cataIsVid) {
                case 0:
                    title = getString(R.string.data_del, getString(R.string.str_photo));
                    break;

                case 1:
                case 2:
                    title = getString(R.string.data_del, getString(R.string.str_video));
                    break;

                default:
                    break;
            }
        } else {
            switch (cataIsVid) {
                case 0:
                    title = getString(R.string.datas_del, getString(R.string.str_photo));
                    break;

                case 1:
                case 2:
                    title = getString(R.string.datas_del, getString(R.string.str_video));
                    break;

                default:
                    break;
            }
        }

        new TwoButtonDialog()
                .setTitle(title)
                .setDetail(detail)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playStop();
                        delLocalVidPics(validLclItems);
                        ddNeedNmb = validLclItems.size();
                        delRmtVidPics(validRmtItems);
                        ddNeedNmb += validRmtItems.size();
                    }
                }).show(getSupportFragmentManager(), "__DEL_DLG__");
    }


    /**
     * Builds transfer entries for the selected items, either as full target paths in the video
     * folder or as bare record names, all marked "video".
     */
    private ArrayList<FileTransWithDstBean> getEditSelectedItems(boolean pathName) {
        List<PlayBackFileBean> selVdLst = vAdapter.getSelectedDatas();
        ArrayList<FileTransWithDstBean> rll = new ArrayList<>();
        for (PlayBackFileBean data : selVdLst) {
            String[] parts = data.getRec_name().trim().split("_");
            if (pathName) {
                rll.add(new FileTransWithDstBean(0, getFilePath(0, parts[1]) + "/" + data.getRec_name(), "video"));
            } else {
                rll.add(new FileTransWithDstBean(0, data.getRec_name(), "video"));
            }
        }
        return rll;
    }

    /**
     * The selection is read from the adapter in every category; with one selected file the dialog
     * uses the single-file title. The cast requires getSelectedDatas to return an ArrayList.
     */
    private void itemsDwn() {
        List<PlayBackFileBean> items = vAdapter.getSelectedDatas();
        switch (cataIsVid) {
            case 0:
                items = vAdapter.getSelectedDatas();
                break;
            case 1:
                items = vAdapter.getSelectedDatas();
                break;
            case 2:
                items = vAdapter.getSelectedDatas();
                break;
            default:
                break;
        }
        if (items == null || items.isEmpty()) {
            getContextDelegate().showToast(getString(R.string.file_no_selected));
            return;
        }
        if (items.size() > 1) {
            diagDownload((ArrayList<PlayBackFileBean>) items, false);
        } else {
            diagDownload((ArrayList<PlayBackFileBean>) items, true);
        }
    }

    /**
     * Deletes the adapter selection after confirmation, with the single or plural title by count;
     * an empty selection only shows a toast.
     */
    private void itemsDel() {
        List<PlayBackFileBean> items = null;
        switch (cataIsVid) {
            case 0:
                items = vAdapter.getSelectedDatas();
                break;
            case 1:
                items = vAdapter.getSelectedDatas();
                break;
            case 2:
                items = vAdapter.getSelectedDatas();
                break;
            default:
                break;
        }
        if (items == null || items.isEmpty()) {
            getContextDelegate().showToast(getString(R.string.file_no_selected));
            return;
        }
        if (items.size() > 1) {
            diagDelete((ArrayList<PlayBackFileBean>) items, false);
        } else {
            diagDelete((ArrayList<PlayBackFileBean>) items, true);
        }
    }

    /**
     * Plays the selection: more than 4 videos or lapsed files are refused, several items open the
     * multi playback screen, and one item becomes crntPlayItem and opens full screen after the
     * permission check.
     */
    private void itemsPly() {
        List<PlayBackFileBean> items = null;
        switch (cataIsVid) {
            case 0:
                items = vAdapter.getSelectedDatas();
                break;
            case 1:
                items = vAdapter.getSelectedDatas();
                break;
            case 2:
                items = vAdapter.getSelectedDatas();
                break;
            default:
                break;
        }
        if (items == null || items.isEmpty()) {
            getContextDelegate().showToast(getString(R.string.file_no_selected));
            return;
        }
        if (cataIsVid > 0 && items.size() > 4) {
            getContextDelegate().showToast(getString(R.string.max_playfiles));
            return;
        }
        if (items.size() > 1) {
            for (PlayBackFileBean data : items) {
                LogUtils.log("" + data.toString());
            }
            actionPlayMulti((List<PlayBackFileBean>) items);
        } else {
            crntPlayItem = items.get(0);
            permissionAudMicChk();
        }
    }

    /**
     * Shares the selected local files; device files are skipped, and a selection with no local
     * file only shows a toast.
     */
    private void itemsShare() {
        List<PlayBackFileBean> validItems = new ArrayList<>();
        List<PlayBackFileBean> items = null;

        switch (cataIsVid) {
            case 0:       //picture
                items = vAdapter.getSelectedDatas();
                break;
            case 1:       //video
                items = vAdapter.getSelectedDatas();
                break;
            case 2:       //simple
                items = vAdapter.getSelectedDatas();
                break;
            default:
                break;
        }

        if (items == null || items.isEmpty()) {
            getContextDelegate().showToast(getString(R.string.file_no_selected));
            return;
        }

        for (PlayBackFileBean data : items) {
            if (!data.isOnPeer()) {
                validItems.add(data);
            }
        }
        if (validItems.isEmpty()) {
            getContextDelegate().showToast(getString(R.string.tips_share_onlylocal));
            return;
        }
        LogUtils.log("validItems--->" + validItems.size());
        actionShareMulti(validItems);
    }

    /**
     * Opens full-screen playback only when the item is still listed in vDataList.
     */
    private void actionPlaySingle(PlayBackFileBean data) {
        if (data == null || getCrntIdx(data) < 0)
            return;
        permissionAudMicChk();
    }

    /**
     * Opens the multi playback screen with the items and a device built from MyApp.p2pParam with
     * type -1; the flag tells that screen whether the items are videos or lapsed captures.
     */
    private void actionPlayMulti(List<PlayBackFileBean> items) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_playback_list", (ArrayList<PlayBackFileBean>) items);
        IlnkDevice dev = IlnkUtils.buildDevice(MyApp.p2pParam.getP2pID(), getString(R.string.title_about), null);
        dev.setType(-1);
        bundle.putParcelable("key_dev_info", dev);
        bundle.putBoolean("key_multiplay_type", cataIsVid > 0);

        getContextDelegate().gotoActivity(PlayBackMultiAty.class, bundle);
    }

    /**
     * Builds share URIs from each item's full local path: through FileProvider from API 24 (the
     * authority is the package name plus ".fileProvider", which must match the declared provider)
     * and as file URIs before. A single photo is still sent with ACTION_SEND_MULTIPLE and a list;
     * a single video or lapsed file uses ACTION_SEND as octet-stream.
     */
    private void actionShareMulti(List<PlayBackFileBean> items) {
        if (items != null && items.size() > 0) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (PlayBackFileBean one : items) {
                String fpm = AppUtils.getIlnkFileFullPathName(getApplicationContext(), one.getP2pID(), one.getRec_name());
                LogUtils.log("" + fpm);
                File fl = new File(fpm);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri shUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileProvider", fl);
                    uris.add(shUri);
                } else {
                    Uri shUri = Uri.fromFile(fl);
                    uris.add(shUri);
                }
            }

            boolean multi = uris.size() > 1;
            Intent shareIntent = new Intent(multi ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (multi) {
                shareIntent.setType("*/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                switch (cataIsVid) {
                    case 0:       //picture
                        shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("*/*");

                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        break;
                    case 1:       //video
                    case 2:       //simple
                        shareIntent.setType("application/octet-stream");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                        break;
                    default:
                        break;
                }
            }
            startActivity(Intent.createChooser(shareIntent, "分享文件"));
        }
    }

    /**
     * Shows the old and new page size; OK saves pageSize, and both buttons finish the screen.
     */
    private void diagSaveParam() {
        String detail = "old pageSize is " + mPageSize + ",now pageSize is " + pageSize + "\n" + "old prompts is " + mPrompts + ",now prompts is " + 0;
        LogUtils.log(detail);
        new TwoButtonDialog()
                .setTitle(getString(R.string.tips_save))
                .setDetail(detail)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferencesUtil.saveIntData(MultiDevsDataAty.this, "key_global_rvideo_pagesize", pageSize);
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                })
                .setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                })
                .show(getSupportFragmentManager(), "__DEL_DLG__");
    }

    /**
     * Lets the user change the remote page size and jumps to the page holding the items already
     * read. For example, pageIndex 1, size 8 and a new size of 5 give (2*8)/5 = 3, so pageIndex 2;
     * a total of 23 gives 4 full pages plus one, so pageCount 5, and getNextPage then requests
     * page 3.
     */
    private void diagNextPage() {
        String tips = getString(R.string.sdcard_total, "" + totalRmtCount) + ", now " + ovDataList.size() + ","
                + getString(R.string.data_list_page) + ": " + pageCount;
        LogUtils.log("tips=" + tips);

        RemoteListGetDialog dialog = new RemoteListGetDialog();
        dialog.setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel));
        dialog.setTips(totalRmtCount, ovDataList.size(), pageSize);
        dialog.setOnConfirmClick(new RemoteListGetDialog.OnConfirmListener() {
            @Override
            public void onConfirm(int value, boolean isAutoLoad) {
                if (value != pageSize) {
                    int tmpFloat = ((pageIndex + 1) * pageSize) / value;
                    LogUtils.log("tips:mPageIdx=" + tmpFloat
                            + ",pageIndex+1)*pageSize=" + (pageIndex + 1) * pageSize
                            + ",mPageSize=" + value
                            + ",pageIndex=" + pageIndex);
                    pageSize = value;
                    if (tmpFloat > 0) pageIndex = tmpFloat - 1;
                    else pageIndex = -1;
                    // pageCount is the ceiling of total over page size: integer division first,
                    // plus one when a remainder is left.
                    pageCount = totalRmtCount / pageSize;
                    if (pageCount * pageSize < totalRmtCount)
                        pageCount++;
                    getNextPage();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show(getSupportFragmentManager(), "__listget_dlg__");
    }

    /**
     * Requests the following page from every device while pages remain; after a remote delete,
     * minVideoDelIdx selects the page holding that index instead (index 17 with size 8 gives page
     * 2) and is then reset. The lapsed category sends no request here.
     */
    private void getNextPage() {
        if (pageIndex < (pageCount - 1)) {
            isGetting = true;
            if (minVideoDelIdx < 0)
                pageIndex++;
            else {
                pageIndex = minVideoDelIdx / pageSize;
                minVideoDelIdx = -1;
            }
            for (IlnkDevice device : mDevLst) {
                switch (cataIsVid) {
                    case 0:
                        cmdRemotePhotoListGet(device, new SdRecfileSearchBean(pageIndex, pageSize));
                        break;
                    case 1:
                        cmdRemoteVideoListGet(device, new SdRecfileSearchBean(pageIndex, pageSize));
                        break;
                }
            }
            getContextDelegate().showToast(getString(R.string.common_loading_message));
        } else {
            getContextDelegate().showToast(getString(R.string.common_load_more_end));
        }
    }

    /**
     * When the list stops scrolling at its last row and auto-load is on, the next remote page is
     * requested.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            if (isLoad && isAutoload) {
                LogUtils.log("firstVisibleItem=?");
                //加载下一页数据
                getNextPage();
            } else if (cataIsVid == 0) {
                int firstVisibleItem = listVideo.getFirstVisiblePosition();
                int lastVisibleItem = listVideo.getLastVisiblePosition();
            } else if (cataIsVid == 1) {
                int firstVisibleItem = listVideo.getFirstVisiblePosition();
                int lastVisibleItem = listVideo.getLastVisiblePosition();
            }
        }
    }

    /**
     * Keeps isLoad and the floating header up to date. isLoad is true when the last visible row is
     * the last row, so rows 10 to 15 of 16 give true. A top row that is a group header (child -1)
     * hides the floating header; a child row copies that group's check, expand, date and count
     * state into it.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        isLoad = ((firstVisibleItem + visibleItemCount) == totalItemCount);
        long pos = ((ExpandableListView) view).getExpandableListPosition(firstVisibleItem);

        // Packed positions are turned into a group and child index; a negative group or an empty
        // adapter leaves the header unchanged.
        int groupPos = ExpandableListView.getPackedPositionGroup(pos);
        switch (cataIsVid) {
            case 0:
                if (groupPos < 0 || vAdapter.getGroupCount() == 0)
                    return;
                pCrntGrpView = vAdapter.getGroupView(groupPos, true, null, null);
                int childPos = ExpandableListView.getPackedPositionChild(pos);
                //当前显示的是 组1下第1位 (childPos=0)
                //当前显示的是 组1下第2位 (childPos=1)
                int lastVisibleItem = listVideo.getLastVisiblePosition();
                if (childPos != -1) {
                    // 显示悬浮组头并同步当前组的状态
                    vGrpIdx = groupPos;
                    vGrpExpand = true;
                    ImageView imageView = pCrntGrpView.findViewById(R.id.iv_check);
                    ivVchk.setImageResource(R.drawable.ic_check_selector);
                    int seledSta = 0;
                    switch (cataIsVid) {
                        case 0:
                            seledSta = vGrpList.get(vGrpIdx).selectedState();
                            break;
                        case 1:
                            seledSta = vGrpList.get(vGrpIdx).selectedState();
                            break;
                    }
                    // Group selection state: 1 shows the checked icon, 0 the unchecked one, and 2
                    // the partly-checked icon.
                    switch (seledSta) {
                        case 1:
                            ivVchk.setSelected(true);
                            break;
                        case 0:
                            ivVchk.setSelected(false);
                            break;
                        case 2:
                            ivVchk.setImageResource(R.mipmap.st_check_some);
                            break;
                    }
                    imageView = pCrntGrpView.findViewById(R.id.iv_expand);
                    ivVexpand.setSelected(imageView.isSelected());
                    TextView tv = pCrntGrpView.findViewById(R.id.tv_date);
                    tvVdate.setText(tv.getText());
                    tv = pCrntGrpView.findViewById(R.id.tv_tcount);
                    tvVTcount.setText(tv.getText());
                    llVhd.setVisibility(View.VISIBLE);
                    llVhd.bringToFront();
                } else {
                    LogUtils.log("llVhd.setVisibility(View.GONE)");
                    llVhd.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (groupPos < 0 || vAdapter.getGroupCount() == 0)
                    return;
                vCrntGrpView = vAdapter.getGroupView(groupPos, true, null, null);
                childPos = ExpandableListView.getPackedPositionChild(pos);
                //当前显示的是 组1下第1位 (childPos=0)
                //当前显示的是 组1下第2位 (childPos=1)
                lastVisibleItem = listVideo.getLastVisiblePosition();
                if (childPos != -1) {
                    // 显示悬浮组头并同步当前组的状态
                    vGrpIdx = groupPos;
                    vGrpExpand = true;
                    ImageView imageView = vCrntGrpView.findViewById(R.id.iv_check);
                    ivVchk.setImageResource(R.drawable.ic_check_selector);
                    int seledSta = 0;
                    switch (cataIsVid) {
                        case 0:
                            seledSta = vGrpList.get(vGrpIdx).selectedState();
                            break;
                        case 1:
                            seledSta = vGrpList.get(vGrpIdx).selectedState();
                            break;
                    }
                    switch (seledSta) {
                        case 1:
                            ivVchk.setSelected(true);
                            break;
                        case 0:
                            ivVchk.setSelected(false);
                            break;
                        case 2:
                            ivVchk.setImageResource(R.mipmap.st_check_some);
                            break;
                    }
                    imageView = vCrntGrpView.findViewById(R.id.iv_expand);
                    ivVexpand.setSelected(imageView.isSelected());
                    TextView tv = vCrntGrpView.findViewById(R.id.tv_date);
                    tvVdate.setText(tv.getText());
                    tv = vCrntGrpView.findViewById(R.id.tv_tcount);
                    tvVTcount.setText(tv.getText());
                    llVhd.setVisibility(View.VISIBLE);
                } else {
                    LogUtils.log("llVhd.setVisibility(View.GONE)");
                    llVhd.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Removes deleted video entries by substring match on the name: below API 24 the first match
     * in each list, from API 24 every match. A name like "a_1" therefore also matches "a_10..."
     * entries. The list is then redrawn inside the lock.
     */
    private void updateLocalVidByDel(String fnStr) {
        int k = 0;
        synchronized (IlnkRecLstHandle) {
            if (Build.VERSION.SDK_INT < 24) {
                k = -1;
                int n = 0;
                for (PlayBackFileBean v : vDataList) {
                    if (v.getRec_name().contains(fnStr)) {
                        k = n;
                        break;
                    }
                    n++;
                }
                if (k >= 0)
                    vDataList.remove(k);
                k = -1;
                int i = 0;
                for (PlayBackFileBean v : ovDataList) {
                    if (v.getRec_name().contains(fnStr)) {
                        k = i;
                        break;
                    }
                    i++;
                }
                if (k >= 0)
                    ovDataList.remove(k);
            } else {
                vDataList.removeIf(v -> v.getRec_name().contains(fnStr));
                ovDataList.removeIf(v -> v.getRec_name().contains(fnStr));
            }
            updateVPlistUI();
        }
    }

    /**
     * Same removal under the picture lock for photo entries.
     */
    private void updateLocalPicByDel(String fnStr) {
        int k = 0;
        synchronized (IlnkPicLstHandle) {
            if (Build.VERSION.SDK_INT < 24) {
                k = -1;
                int n = 0;
                for (PlayBackFileBean i : vDataList) {
                    if (i.getRec_name().contains(fnStr)) {
                        k = n;
                        break;
                    }
                    n++;
                }
                if (k >= 0)
                    vDataList.remove(k);
                k = -1;
                int m = 0;
                for (PlayBackFileBean j : ovDataList) {
                    if (j.getRec_name().contains(fnStr)) {
                        k = m;
                        break;
                    }
                    m++;
                }
                if (k >= 0)
                    ovDataList.remove(k);
            } else {
                vDataList.removeIf(j -> j.getRec_name().contains(fnStr));
                ovDataList.removeIf(j -> j.getRec_name().contains(fnStr));
            }
            updateVPlistUI();
        }
    }

    /**
     * Removes a deleted file from the lists of the current category.
     */
    private void updateLocalListViewByDel(String fnStr) {
        switch (cataIsVid) {
            case 0:
                updateLocalPicByDel(fnStr);
                break;
            case 1:
                updateLocalVidByDel(fnStr);
                break;
            case 2:
                updateLocalLpsByDel(fnStr);
                break;
        }
    }

    /**
     * Stops overlay playback and opens the single playback screen with crntPlayItem, a device
     * built from MyApp.p2pParam with type -1, and whether the item is a video or lapsed capture.
     */
    private void toFullscreenPlay() {
        //进入单独页播放
        if (crntPlayItem != null) {
            LogUtils.log(crntPlayItem.toString());
            playStop();
            IlnkDevice device = IlnkUtils.buildDevice(MyApp.p2pParam.getP2pID(), getString(R.string.title_about), null);
            device.setType(-1);
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("key_playback_videoorphoto", cataIsVid > 0);
            mBundle.putParcelable("key_dev_info", device);
            mBundle.putParcelable("key_playback_item", crntPlayItem);
            getContextDelegate().gotoActivity(PlayBackSingleAty.class, mBundle);
        } else LogUtils.log("error---->crntPlayItem is null\n");
    }

    /**
     * Reapplies the source and reloads on every resume, including the first resume after
     * initViewsAndEvents, so data changed in other screens shows up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toggleLocation(isLocalOrPeer);
    }

    /**
     * Releases what runs in the background while hidden: the vibrator, the loader thread, overlay
     * playback and the status timer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAaa");
        if (null != mVibrator) {
            LogUtils.log("---------------->15");
            mVibrator.cancel();
            mVibrator = null;
        }
        stopGetFilesThread();
        playStop();
        deInitStatusBarTimer();
        System.gc();
    }

    /**
     * Event code 9977 shows a network problem toast; other events only reach the base class and
     * the log.
     */
    @Override
    protected void onXEventRecv(EdwinEvent<?> event) {
        super.onXEventRecv(event);
        XLog.e(TAG, "receive event code : " + event.getEventCode() + " , desc: " + Constants.getEventDesc(event.getEventCode()));
        switch (event.getEventCode()) {
            case 9977:
                getContextDelegate().showToast(getString(R.string.pppp_status_netproblem));
                break;
            default:
                break;
        }
    }

    /**
     * Switches between the loading view and the time label on the UI thread, since frame callbacks
     * call it from other threads; while loading, the image is cleared to a background colour.
     */
    private void loadProgrossShow(boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    llProgress.setVisibility(View.VISIBLE);
                    ImgPhoto.setImageResource(R.color.ucrop_color_crop_background);
                    tvVidFrmTime.setVisibility(View.GONE);
                } else {
                    llProgress.setVisibility(View.GONE);
                    tvVidFrmTime.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows an SD card status for a device. Value 4 records that a card is present and shows
     * nothing; value 0 after a present card reports removal, otherwise a missing card. Unknown
     * values and a missing payload show nothing.
     */
    private void p2pNotifySdStatus(IlnkDevice device) {
        int strID = R.string.sd_status_bad_format;
        IntegerBean bean = (IntegerBean) mPppNotify.getnObj();
        LogUtils.log("sdStatus=" + (bean != null ? bean.getValue() : "null"));
        if (null != bean) {
            switch (bean.getValue()) {
                case 0://SD卡不存在
                    boolean preSdExist = isSdExist;
                    isSdExist = false;
                    if (preSdExist)
                        strID = R.string.other_tfplugout;
                    else strID = R.string.sd_status_unexist;
                    break;
                case 1://SD卡尚未格式化
                    strID = R.string.sd_status_unformat;
                    break;
                case 2:
                case 3:
                case 5:
                case 6://SD卡格式异常
                    strID = R.string.sd_status_bad_format;
                    break;
                case 4://正常SD卡
                    isSdExist = true;
                    return;
                case 7://SD正在录像中
                    strID = R.string.sd_status_recording;
                    break;
                default:
                    return;
            }
            getContextDelegate().showToast(device.getDevId() + " " + getString(strID));
            updateBottomStatus(0, device.getDevId() + " " + getString(strID));
        }
    }

    /**
     * Deletes local files of the current category from the device's folder. A deleted file counts
     * as done and posts MSG_FILEDEL_RESULT with its name, so the lists drop it; a directory is
     * removed recursively without that message. Exceptions are logged per item and the loop
     * continues.
     */
    private void delLocalVidPics(ArrayList<PlayBackFileBean> lpsList) {
        Iterator<PlayBackFileBean> it = lpsList.iterator();
        int g = 0;
        while (it.hasNext()) {
            PlayBackFileBean g1 = it.next();
            LogUtils.log(g + "--" + g1.getRec_name());
            g++;
            try {
                String fl2de = null;
                switch (cataIsVid) {
                    case 0:
                        fl2de = MyApp.getInstance().DevPhotoFolderGet(g1.getP2pID().replace("-", ""));
                        break;
                    case 1:
                        fl2de = MyApp.getInstance().DevVideoFolderGet(g1.getP2pID().replace("-", ""));
                        break;
                    case 2:
                        fl2de = MyApp.getInstance().DevLapsedFolderGet(g1.getP2pID().replace("-", ""));
                        break;
                    default:
                        break;
                }
                String fl2 = fl2de + "/" + g1.getRec_name();
                LogUtils.log("delete: " + fl2de + "/" + g1.getRec_name());
                File f = new File(fl2);
                if (f.isDirectory()) {
                    FileUtil.deleteDirectory(fl2);
                } else if (FileUtil.deleteFile(fl2)) {
                    ddOverNmb++;
                    FileTransferBean ftb = new FileTransferBean();
                    ftb.setFilename(g1.getRec_name());
                    ftb.setOffset(0);
                    Message msg = mHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putParcelable("data", ftb);
                    b.putInt("cmdRet", 0);
                    msg.setData(b);
                    msg.what = MSG_FILEDEL_RESULT;
                    msg.sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends a delete command per selected device file, collecting runs of consecutive entries from
     * the same device and sit, so A, A, B sends two commands to A's sit and one to B's. Deletion
     * results come back through CB_DevSdIdxFileDelAck.
     */
    private void delRmtVidPics(ArrayList<PlayBackFileBean> lpsList) {
        Iterator<PlayBackFileBean> it = lpsList.iterator();
        int diffP2pNmb = 0;
        String p2pId = "";
        int sit = -1;
        ArrayList<FileTransWithDstBean> ftList = new ArrayList<FileTransWithDstBean>();
        while (it.hasNext()) {
            PlayBackFileBean g1 = it.next();
            if (!IlnkUtils.isSameId(p2pId, g1.getP2pID())) {
                LogUtils.log("diffP2pNmb=" + diffP2pNmb + ",p2pId=" + p2pId + ",sit=" + sit + ",ftList.size()=" + ftList.size());
                if (ftList.size() > 0 && !p2pId.isEmpty() && sit >= 0) {
                    int g = 0;
                    Iterator<FileTransWithDstBean> FtPathList = ftList.iterator();
                    while (FtPathList.hasNext()) {
                        FileTransWithDstBean g2 = FtPathList.next();
                        LogUtils.log(g++ + "--" + g2.getSrcName());
                        FileTransferBean ftb = new FileTransferBean(0, g2.getSrcName());
                        cmdPlayFileDel(p2pId, sit, cataIsVid, ftb);
                    }
                }
                diffP2pNmb++;
                ftList.clear();
                p2pId = g1.getP2pID();
                sit = g1.getSit();
            }
            g1.getRec_name().trim().split("_");
            FileTransWithDstBean ftb2Add = new FileTransWithDstBean(0, g1.getRec_name(), "video");
            ftList.add(ftb2Add);
        }
        if (ftList.size() > 0 && !p2pId.isEmpty() && sit >= 0) {
            LogUtils.log("diffP2pNmb=" + diffP2pNmb + ",p2pId=" + p2pId + ",sit=" + sit + ",ftList.size()=" + ftList.size());
            if (ftList.size() > 0 && !p2pId.isEmpty() && sit >= 0) {
                int g = 0;
                Iterator<FileTransWithDstBean> FtPathList = ftList.iterator();
                while (FtPathList.hasNext()) {
                    FileTransWithDstBean g2 = FtPathList.next();
                    LogUtils.log(g++ + "--" + g2.getSrcName());
                    FileTransferBean ftb = new FileTransferBean(0, g2.getSrcName());
                    cmdPlayFileDel(p2pId, sit, cataIsVid, ftb);
                }
            }
        }
    }

    /**
     * Photos use command code 13 and videos 12, both synchronous; other categories send nothing.
     */
    private void cmdPlayFileDel(String dataID, int sit, int cataIsVid, FileTransferBean ftb) {
        switch (cataIsVid) {
            case 0:
                IlnkApiMgr.SynCmdSend(dataID, sit, 2,
                        13, ftb);
                break;//photo

            case 1:
                IlnkApiMgr.SynCmdSend(dataID, sit, 2,
                        12, ftb);
                break;

            default:
                break;
        }
    }

    /**
     * Returns the current loader thread or a new one; after stopGetFilesThread set the field to
     * null, a fresh thread is built, since a finished Thread cannot be started again.
     */
    protected Thread getGetFileListTh() {
        return getFileListTh == null ? new Thread() {
            @Override
            public void run() {
                long timeStart = SystemClock.elapsedRealtime();
                getFileList();
                long timeCost = SystemClock.elapsedRealtime() - timeStart;
                LogUtils.log("need time " + timeCost + "ms  " + timeStart);
            }
        } : getFileListTh;
    }

    /**
     * Loads the current category from the chosen source, using the current pageIndex and pageSize
     * for remote requests; rlToggleCata sets pageIndex back to 0 before a reload.
     */
    private void getFileList() {
        SdRecfileSearchBean sirb = new SdRecfileSearchBean(pageIndex, pageSize);
        switch (cataIsVid) {
            case 0://photo
                if (isLocalOrPeer) getLocalPhotoList(sirb);
                else getPeerPhotoList(sirb);
                break;//photo
            case 1:
                if (isLocalOrPeer) getLocalVideoList(sirb);
                else getPeerVideoList(sirb);
                break;
            case 2:
                if (isLocalOrPeer) getLocalLapsedList();
                else getPeerLapsedList();
                break;
            default:
                break;
        }
    }

    /**
     * Requests one page of a device's photo list asynchronously with command code 8.
     */
    private void cmdRemotePhotoListGet(IlnkDevice dev, SdRecfileSearchBean sirb) {
        IlnkApiMgr.AsynCmdSend(dev.getDevId(), dev.getSit(), 2,
                8, sirb);
    }

    /**
     * Requests one page of a device's video list asynchronously with command code 9.
     */
    private void cmdRemoteVideoListGet(IlnkDevice dev, SdRecfileSearchBean sirb) {
        LogUtils.log("" + sirb.toString());
        IlnkApiMgr.AsynCmdSend(dev.getDevId(), dev.getSit(), 2,
                9, sirb);
    }


    /**
     * Stops the previous loader first, then starts a new one; the isAlive check keeps a running
     * thread from being started twice.
     */
    protected void startGetFilesThread() {
        stopGetFilesThread();
        getFileThRunFlag = true;
        getFileListTh = getGetFileListTh();
        if (getFileListTh != null && !getFileListTh.isAlive()) {
            getFileListTh.start();
        }
    }

    /**
     * Waits at most 150 ms for a running loader and then drops the reference whether or not it has
     * finished.
     */
    protected void stopGetFilesThread() {
        if (getFileListTh == null) {
            return;
        } else if (getFileListTh.isAlive()) {
            try {
                getFileThRunFlag = false;
                getFileListTh.join(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        getFileListTh = null;
    }

    /**
     * Sets the status text on the UI thread. Type 0 gives the light text colour, type 1 red, other
     * types clear the text; a non-null text then replaces it, records the update time and sets the
     * light colour.
     */
    private void updateBottomStatus(int infType, String infStr) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (infType) {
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
                if (infStr != null) {
                    nowShow = SystemClock.elapsedRealtime();
                    presShow = nowShow;
                    LogUtils.log("" + infStr);
                    tvStatusTips.setText(infStr);
                    tvStatusTips.setTextColor(getResources().getColor(R.color.text_black_light));
                }
            }
        });
    }

    /**
     * Accepts one YUV frame at a time: while the previous frame has not been drawn, frames are
     * counted as lost and dropped. A frame is kept only for the playing item's device, with a
     * matching sit (or item sit 255) and stream (or item stream -1). The frame array is stored by
     * reference. A frame without timestamp gets the start time plus the frame count, so start 100
     * and the 25th frame give 125.
     */
    private void onYuvGet(String dataID, int isLocalPlayBack, int streamid, byte[] data,
                          int width, int height, int data_len, int dataTimeStamp) {
        if (debugme) LogUtils.log("VideoData:sit=" + isLocalPlayBack + ",tFrameNmb=" + vidFrameNo + ",dataID=" + dataID
                + ",streamid=" + streamid + ",time=" + dataTimeStamp + ",len=" + data_len + "\n" + crntPlayItem);
        vidFrameNo++;
        loadProgrossShow(false);
        if (!bDisplayFinished) {
            lostFrame++;
            if (debugme)
                LogUtils.log("VideoData:not bDisplayFinished,lostFrame=" + lostFrame + ",tFrameNmb=" + vidFrameNo + ",dataID=" + dataID
                        + ",streamid=" + streamid + ",time=" + dataTimeStamp + ",len=" + data_len + ",w*h=" + width + " * " + height);
            return;
        }
        if (isPlaying && crntPlayItem != null && IlnkUtils.isSameId(crntPlayItem.getP2pID(), dataID)
                && (crntPlayItem.getSit() == isLocalPlayBack || crntPlayItem.getSit() == 255)
                && (crntPlayItem.getStream() == streamid || crntPlayItem.getStream() == -1)) {
            bDisplayFinished = false;
            videoData = data;
            videoDataLen = data_len;
            nVideoWidth = width;
            nVideoHeight = height;
            playCrntTime = dataTimeStamp > 0 ? dataTimeStamp : playStartTime + vidFrameNo;
            mHandler.sendEmptyMessage(MSG_YUVDATA);
            return;
        }
        LogUtils.log("isPlaying=" + isPlaying + ",crntPlayItem=" + (crntPlayItem != null ? crntPlayItem.getP2pID() : "null") + ",did=" + dataID
                + ",sit=" + (crntPlayItem != null ? crntPlayItem.getSit() : "null") + "[" + isLocalPlayBack + "],getStream="
                + (crntPlayItem != null ? crntPlayItem.getStream() : "null") + "[" + streamid + "]");
    }

    /**
     * Decodes an MJPEG frame on the calling thread and hands the bitmap to playMjpg. No device or
     * stream filter applies here; a frame that fails to decode re-arms bDisplayFinished at once so
     * the next frame is accepted.
     */
    private void onMjpgGet(String dataID, int isLocalPlayBack, int streamid, byte[] data, int data_len, int dataTimeStamp, int rsv) {
        vidFrameNo++;
        loadProgrossShow(false);
        if (!bDisplayFinished) {
            lostFrame++;
            if (debugme)
                LogUtils.log("VideoData:not bDisplayFinished,lostFrame=" + lostFrame + ",tFrameNmb=" + vidFrameNo + ",dataID=" + dataID
                        + ",streamid=" + streamid + ",time=" + dataTimeStamp + ",len=" + data_len + ",w*h=" + width + " * " + height);
            return;
        }
        bDisplayFinished = false;
        videoDataLen = data_len;
        playCrntTime = dataTimeStamp > 0 ? dataTimeStamp : playStartTime + vidFrameNo;
        mBitmap = BitmapFactory.decodeByteArray(data, 0, data_len);
        if (mBitmap != null) {
            nVideoWidth = mBitmap.getWidth();
            nVideoHeight = mBitmap.getHeight();
            mHandler.sendEmptyMessage(MSG_JPGDATA);
        } else {
            bDisplayFinished = true;
            LogUtils.log("decode failed---->dateLen=" + data_len);
        }
    }

    /**
     * Creates the hardware decoder once for the given device, sit, stream handle and rotation, and
     * only when the platform supports AVC decoding. Decoded frames come back through onDecFrame
     * into onYuvGet; without a decoder, queued H.264 data is dropped.
     */
    private void startHwDec(String dataID, int isLocalPlayBack, int vid, int bRotate) {
        synchronized (IlnkAvcDecHandle) {
            if (avcDec == null) {
                if (debugme) {
                    LogUtils.log("startHwDec0------->aviHandle=" + vid + ",bRotate=" + bRotate);
                }
                if (IlnkUtils.IsSupportAvcCodec()) {
                    avcDec = new AvcDecoder(dataID, isLocalPlayBack, vid, bRotate);
                    avcDec.setCallback(new AvcDecoder.ICallBack() {
                        @Override
                        public void onDecFrame(String dataID, int isLocalPlayBack, int streamid, byte chn[], int width, int height) {
                        }

                        @Override
                        public void onDecFrame(String dataID, int isLocalPlayBack, int streamid, byte chn[], int width, int height, int data_len, int dataTimeStamp) {
                            onYuvGet(dataID, isLocalPlayBack, streamid, chn, width, height, data_len, dataTimeStamp);
                        }

                    });
                }
            }
        }

    }

    /**
     * Stops and releases the decoder under the lock and resets the frame and loss counters, even
     * when no decoder exists.
     */
    private void stopHwDec() {
        synchronized (IlnkAvcDecHandle) {
            vidFrameNo = 0;
            lostFrame = 0;
            if (avcDec != null) {
                LogUtils.log("------------------------->");
                avcDec.StopDecoder();
                avcDec = null;
            }
        }
    }

    /**
     * Queues an encoded frame only while a decoder exists and playback is active, under the same
     * lock as start and stop.
     */
    private void putH26xData2AvcDec(byte[] data, int frameType, int datalen, int time) {
        synchronized (IlnkAvcDecHandle) {
            if (avcDec != null)
                if (isPlaying) {
                    avcDec.putData(data, frameType, datalen, time);
                }
        }
    }

    /**
     * Sort choices; their values 0 to 3 match the cases of updateVideoUI.
     */
    private void initSortChoice() {
        sortChoiceList.clear();
        sortChoiceList.add(new EdwinItem(getString(R.string.sort_by_time_dec), 0));
        sortChoiceList.add(new EdwinItem(getString(R.string.sort_by_time_inc), 1));
        sortChoiceList.add(new EdwinItem(getString(R.string.sort_by_size_dec), 2));
        sortChoiceList.add(new EdwinItem(getString(R.string.sort_by_size_inc), 3));
    }

    /**
     * Grouping choices; their values 0 to 2 match the date, device and source cases of
     * findGrpExtVid.
     */
    private void initGroupChoice() {
        groupChoiceList.clear();
        groupChoiceList.add(new EdwinItem(getString(R.string.str_date), 0));
        groupChoiceList.add(new EdwinItem(getString(R.string.str_camera), 1));
        groupChoiceList.add(new EdwinItem(getString(R.string.str_location), 2));
    }

    /**
     * Saves the chosen sort order and re-sorts the loaded data without a new load.
     */
    private void sortSwitch() {
        new ChooseDataDialog()
                .setTitle(getString(R.string.str_sort))
                .setCurData(new EdwinItem(String.valueOf(sortBy), sortBy))
                .setDatas(sortChoiceList)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnDataChooseListener(new ChooseDataDialog.OnDataChooseListener() {
                    @Override
                    public void onDataChoose(EdwinItem data) {
                        Log.i(TAG, "choose delete" + data.getVal());
                        sortBy = data.getVal();
                        SharedPreferencesUtil.saveIntData(MultiDevsDataAty.this, "key_data_sort", sortBy);
                        updateVPlistUI();
                    }
                })
                .show(getSupportFragmentManager(), "__choose_count_down_time__");
    }

    /**
     * Saves the chosen grouping and regroups the loaded data without a new load.
     */
    private void groupSwitch() {
        new ChooseDataDialog()
                .setTitle(getString(R.string.str_group))
                .setCurData(new EdwinItem(String.valueOf(groupBy), groupBy))
                .setDatas(groupChoiceList)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnDataChooseListener(new ChooseDataDialog.OnDataChooseListener() {
                    @Override
                    public void onDataChoose(EdwinItem data) {
                        LogUtils.log("choose delete" + data.getVal());
                        groupBy = data.getVal();
                        SharedPreferencesUtil.saveIntData(MultiDevsDataAty.this, "key_data_group", groupBy);
                        updateVPlistUI();
                    }
                })
                .show(getSupportFragmentManager(), "__choose_count_down_time__");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_data;
    }

    @Override
    protected void initToolBar() {
    }

    /**
     * Returning false leaves group clicks to the list's own expand and collapse handling.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int posi, long id) {
        return false;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    private void getGrpListExtVid(int groupPosition) {
    }

    public void permissionAudMicReq(final Context context) {
    }

    private void updateLocalLpsByDel(String imgPath) {
    }

    @Override
    protected void onDevPush(IlnkDevice dev) {

    }

    private void onLapsedGroupExpand(int groupPosition) {
    }
}
