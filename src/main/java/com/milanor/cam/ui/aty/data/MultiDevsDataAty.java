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

public class MultiDevsDataAty extends BaseMultiDevP2PAty implements AbsListView.OnScrollListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupClickListener, VideoPlayBackAdapter.OnVideoClickListener, VideoPlayBackAdapter.OnCheckListener, VideoPlayBackAdapter.OnMenuClickListener, VideoPlayBackAdapter.OnItemLongClickListener {

    /**
     * Handler message codes; each must stay distinct so one message type is never handled as
     * another.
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
     * These locks are static, so holding one serialises across every instance of this activity.
     */
    private static final Object IlnkRecLstHandle = new Object();
    private static final Object IlnkPicLstHandle = new Object();
    private static final Object IlnkAvcDecHandle = new Object();

    /**
     * Confirmed single taps and double taps are handled alike: both run permissionAudMicChk.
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

    private void cmdPlayCtrl(int play, int stream) {
        // Does nothing until a file has been chosen for playback.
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

    @BindView(R.id.videos1_glsfv)
    GLSurfaceView glsVideo;

    @BindView(R.id.img_playback)
    ImageView ImgPhoto;
    @BindView(R.id.data_iv_playstop)
    ImageView ivPlayStop;

    @BindView(R.id.tv_tnmb)
    TextView dataTvNmb;
    @BindView(R.id.tv_bottom_status)
    TextView tvStatusTips;

    @BindView(R.id.data_rl_playwin)
    RelativeLayout rlPlaybackWin;

    @BindView(R.id.data_rl_listwin)
    RelativeLayout rlVListWin;

    @BindView(R.id.title_tv_edit)
    TextView tvTopEdit;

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
    @BindView(R.id.batchdev_chk_all)
    CheckBox chkAll;
    @BindView(R.id.cp_load)
    CircularProgressBar cpLoading;
    @BindView(R.id.data_iv_vexpand)
    ImageView ivVexpand;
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

    private Vibrator mVibrator = null;                //震动器
    private boolean mIsLoading = true;

    public static final int ITEMS_COUNT = 1;
    public static final int AD_COUNT = 1;
    /**
     * Offset added to the item count when placing a received ad.
     */
    public static int FIRST_AD_POSITION = 0;//第一个广告的位置，从0开始
    public static int ITEMS_PER_AD = 5;

    private UNADFeedAd mADManager;

    @BindView(R.id.adlayout)
    RecyclerView rvAd;

    private List<NormalItem> mNormalDataList = new ArrayList<>();

    private CustomAdapter mAdapter;

    private List<UNADFeedAdView> mAdViewList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;

    private HashMap<UNADFeedAdView, Integer> mAdViewPositionMap = new HashMap<UNADFeedAdView, Integer>();

    @Override
    public View getVaryTargetView() {
        return lyAll;
    }

    private int vGrpIdx = -1;        //记录位置
    private boolean vGrpExpand = true;
    private float playRatio = 0;

    private Bitmap mBitmap;
    private View vCrntGrpView;

    private AvcDecoder avcDec;
    private IlnkDevice crntDev;
    protected PlayBackFileBean crntPlayItem;
    private Thread getFileListTh;
    private GestureDetector mGestureDetector;
    private Handler mHandler;
    private View pCrntGrpView;
    private VideoPlayBackAdapter vAdapter;
    private List<PlayBackFileGroup> vGrpList = new ArrayList<>();
    private List<PlayBackFileBean> vDataList = new ArrayList<>();
    private List<PlayBackFileBean> ovDataList = new ArrayList<>();
    private boolean isGetting = false;
    private boolean isAutoload = true;
    private boolean isAutoDel = true;
    private boolean isAutoPlay = true;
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
    private int pageSize = 8;
    private int pageIndex = 0;
    private int pageCount = 0;
    private int curntCount = 0;
    private int totalRmtCount = 0;
    private int totalLclCount = 0;
    private int rTypes = 0;
    boolean isLoad = false;
    protected boolean bDisplayFinished = true;
    protected byte[] videoData = null;
    protected int videoDataLen = 0;
    protected int nVideoWidth = 0;
    protected int nVideoHeight = 0;
    private boolean isFirstShow = true;
    private int playCrntTime = 0;
    private int playDuration = 0;
    private int playStartTime = 0;
    /**
     * Every index field starts at -1, below any valid list position.
     */
    private int vCrntGrpIdx = -1;
    private int pCrntGrpIdx = -1;
    private int crntVideoIdx = -1;
    private int crntPhotoIdx = -1;
    private int playVideoIdx = -1;
    private int playPhotoIdx = -1;
    private int minVideoDelIdx = -1;
    protected MyRender myRender = null;
    private int crntStatus = 0;
    private boolean isPlaying = false;
    private int keyBackCnt = 0;
    private int actionDel = 0;
    private int actionDown = 1;
    int ddOverNmb = 0;
    int ddNeedNmb = 0;
    List<FileTransferBean> ddOverList = new ArrayList<>();
    private int FLING_MIN_DISTANCE = 50;
    private int FLING_MIN_VELOCITY = 150;
    int width = 1280;
    int height = 720;
    private boolean isSdExist = false;
    ArrayList<AxisScaleBean> prgTmLst = new ArrayList<>();
    private int presRotate = 0;
    private boolean debugme = true;
    private boolean isLocalOrPeer = true;
    private int cataIsVid = 0;
    private int vidFrameNo = 0;
    private AxisScaleBean crntScaleBean = null;
    private int offset = 0;
    private int laspsedInterval = 1;
    private int sortBy = 0;
    private int groupBy = 0;
    private boolean cataToggleFinished = true;
    /**
     * Fixed 128 KiB buffer; snapshotLen tracks how much of it is filled.
     */
    private byte[] snapshotBuf = new byte[131072];
    private boolean bMulti = false;
    private boolean bPicShowing = false;
    private int snapshotLen = 0;
    private int nowTotalDown = 0;
    private int presOffset = 0;
    private int preTotalDown = 0;
    private int diffDown = 0;
    /**
     * elapsedRealtime is monotonic, so intervals measured from these are unaffected by wall-clock
     * changes.
     */
    private long presShow = SystemClock.elapsedRealtime();
    private long nowShow = SystemClock.elapsedRealtime();
    private Timer statusBarTimer = null;
    /**
     * Registering in a field initializer keeps this ahead of the STARTED state, which AndroidX
     * requires. A grant goes straight to fullscreen play; a denial shows the audio permission tip
     * instead.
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
    /**
     * volatile so a change made on one thread is seen by any thread polling it.
     */
    private volatile boolean getFileThRunFlag = true;
    private int lostFrame = 0;

    @Override
    protected boolean initPrepareData() {
        // A missing extra falls back to 0, true and 2. With no intent at all, groupBy keeps its
        // field value of 0 rather than 2.
        if (fromIntent != null) {
            cataIsVid = fromIntent.getIntExtra("key_playback_videoorphoto", 0);
            isLocalOrPeer = fromIntent.getBooleanExtra("key_playback_side", true);
            groupBy = fromIntent.getIntExtra("key_dev_type_group", 2);
        }
        return super.initPrepareData();
    }

    @Override
    protected void initViewsAndEvents() {
        // The page is locked to portrait with the status bar shown. Both window flags are cleared
        // whether or not they were set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//显示状态栏

        // mDevLst must hold at least one device, or get(0) throws IndexOutOfBoundsException.
        crntDev = mDevLst.get(0);
        initSortChoice();
        initGroupChoice();
        initParams();
        initRender();
        initExpListView();
        initHandler();
        initViewListener();
        // These replace the pixel defaults of 50 and 150 with density-scaled values.
        FLING_MIN_DISTANCE = dp2px(20);
        FLING_MIN_VELOCITY = dp2px(50);
        mGestureDetector = new GestureDetector(this, new MySimpleGesture());
        rTypes = 14;
        // The video surface and the photo view share one detector, so taps behave the same on
        // either.
        glsVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        glsVideo.setFocusable(true);
        // Clickable lets the view's own onTouchEvent take ACTION_DOWN when the detector returns
        // false, so the rest of the gesture still arrives here.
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

        playWinInit();
        toggleLocation(isLocalOrPeer);
        refreshData();
        rlToggleCata(cataIsVid);

        // The vibrator is fetched once and reused.
        if (mVibrator == null)
            mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // protocol type from the upper byte of the main version
        int iproType = (crntDev.getvMain() >> 8) & 0xFF;
        // Protocol types 15, 14 and 0 hide ivMulti; any other type leaves it as the layout set it.
        if (iproType == 15) {
            ivMulti.setVisibility(View.GONE);
        } else if (iproType == 14) {
            ivMulti.setVisibility(View.GONE);
        } else if (iproType == 0) {
            ivMulti.setVisibility(View.GONE);
        }

        rvAd.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        rvAd.setLayoutManager(mLinearLayoutManager);
        rvAd.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // mIsLoading lets only one loadAD run at a time. It is set before the request and
                // cleared again in onADReceive or onADError. Because it starts as true, scrolling
                // triggers nothing until the first load ends.
                if (!mIsLoading && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(1) is false only when the list cannot scroll further
                    // down.
                    if (!recyclerView.canScrollVertically(1)) {//已经滚动到底部
                        mIsLoading = true;
                        mADManager.loadAD();
                    }
                }
            }
        });
        initData();
    }

    private void initData() {
        mAdapter = new CustomAdapter(mNormalDataList);
        rvAd.setAdapter(mAdapter);
        initNativeExpressAD();
    }
    private void initNativeExpressAD() {
        mADManager = new UNADFeedAd(getActivity(), "Adgo-unit-8594557722", new UNADFeedAd.UNADFeedAdListener() {
            @Override
            public void onADReceive(UNADFeedAdView adView) {
                mIsLoading = false;
                Log.e(TAG, "UI   :onAdLoaded");
                // Each ad received also appends one normal row. If the adapter holds 3 items and 1
                // ad was received before, the new row is labelled " 正文 : 2" and is inserted at
                // index 3.
                int itemCount = mAdapter.getItemCount();
                int adCount = mAdViewList.size();
                NormalItem normalItem = new NormalItem(" 正文 : " + (itemCount - adCount));
                mNormalDataList.add(normalItem);
                mAdapter.notifyItemInserted(itemCount);
                // With FIRST_AD_POSITION at 0, the ad targets the old item count, which is the
                // slot of the row inserted just above.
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
                // %S prints the error code in upper case.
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
                    // The position comes from the map filled in onADReceive, which only gets an
                    // entry when the ad's position fell inside the list.
                    int removedIndex = mAdapter.mAdViewPositionMap.get(adView);
                    mAdapter.removeADView(removedIndex, adView);
                }
            }
        });

        mADManager.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metric);
        int w = metric.widthPixels;
        // The ad width is the screen width converted by PxUtils.pxToDp, less 20.
        mADManager.setAdWidth(PxUtils.pxToDp(getActivity(), w)-20);
        mADManager.loadAD();
    }

}
