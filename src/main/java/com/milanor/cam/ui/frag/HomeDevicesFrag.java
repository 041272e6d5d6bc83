/*
 * Runs the home screen's device list and keeps two adapters, a large-card list and a compact list
 * used for batch selection, in step with the shared device manager MyApp.gFriendsMgr, beside a
 * second RecyclerView that shows feed ads. Library callbacks from getP2PCallBack pass their data
 * to FragDeviceHandler on the main looper, as Messages or one posted Runnable; the handler then
 * updates row status, backgrounds, device notices and the remote-control learn flow. Taps and menu
 * callbacks set mCurOpEdwinDevice first and then pass through checkLogin before opening live view,
 * settings, playback, Wi-Fi setup or batch actions. App events in onXEventRecv and node updates in
 * onNodeUpdate rebuild both lists through refreshDatas. refreshDatas also adds the device whose
 * P2P id equals the phone's current Wi-Fi SSID.
 */
package com.milanor.cam.ui.frag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.AV_ParamSetBean;
import com.lanviren.bean.AppInfBean;
import com.lanviren.bean.DatetimeBean;
import com.lanviren.bean.DevStatusBean;
import com.lanviren.bean.DevUserBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.P2pNodeBase;
import com.lanviren.bean.P2pParamBean;
import com.lanviren.bean.PassThroughBean;
import com.lanviren.bean.PushBean;
import com.lanviren.callback.SimpleIpcLibCallBack;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.DateTimeUtil;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.SharedPreferencesUtil;
import com.lanviren.utils.StringUtils;
import com.lanviren.utils.ThreadPoolMgr;
import com.nicky.framework.bean.EdwinEvent;
import com.nicky.framework.interf.EdwinTimeoutCallback;
import com.nicky.framework.log.XLog;
import com.nicky.framework.tableview.CustomTableItem;
import com.nicky.framework.tableview.UITableView;
import com.nicky.framework.tableview.ViewItem;
import com.nicky.framework.utils.AppDevice;
import com.nicky.framework.utils.ClickUtil;
import com.unad.sdk.UNADFeedAd;
import com.unad.sdk.UNADFeedAdView;
import com.unad.sdk.dto.UnadError;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.ad.DownloadConfirmHelper;
import com.milanor.cam.adapter.CustomAdapter;
import com.milanor.cam.adapter.DevBigAdapter;
import com.milanor.cam.adapter.DevSmlAdapter;
import com.milanor.cam.adapter.NormalItem;
import com.milanor.cam.base.BaseMyFrag;
import com.milanor.cam.bean.LearnRmtCtrlBean;
import com.milanor.cam.bean.NotifyBean;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.constants.Constants;
import com.milanor.cam.constants.SystemValue;
import com.milanor.cam.custcmd.CmdPars;
import com.milanor.cam.custcmd.CmdSend;
import com.milanor.cam.logic.DataLogic;
import com.milanor.cam.ui.aty.AboutAty;
import com.milanor.cam.ui.aty.DevVCardAty;
import com.milanor.cam.ui.aty.SetWifiAty;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.milanor.cam.ui.aty.data.MultiDevsDataAty;
import com.milanor.cam.ui.aty.device.AddDevByApConnAty;
import com.milanor.cam.ui.aty.device.AddDevByQrScanAty;
import com.milanor.cam.ui.aty.device.AddDevBySearchAty;
import com.milanor.cam.ui.aty.device.AddDevModeChooseAty;
import com.milanor.cam.ui.aty.live.LiveDoubleAty;
import com.milanor.cam.ui.aty.live.LiveSingleAty;
import com.milanor.cam.ui.aty.playback.PlayBackMultiAty;
import com.milanor.cam.ui.aty.setting.DevAccessMgrAty;
import com.milanor.cam.ui.aty.setting.DevSettingEntryAty;
import com.milanor.cam.ui.dlg.LoginDialog;
import com.milanor.cam.ui.dlg.TwoButtonDialog;
import com.milanor.cam.utils.AppUtils;
import com.milanor.cam.utils.EdwinFileUtil;
import com.milanor.cam.utils.PxUtils;
import com.milanor.cam.utils.SnackbarUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

/**
 * 设备列表
 */
public class HomeDevicesFrag extends BaseMyFrag implements View.OnClickListener
                                        , BaseQuickAdapter.OnItemClickListener
                                        , DevSmlAdapter.OnIlnkLongClickListener
                                        , UITableView.TableClickListener
                                        , DevBigAdapter.OnMenuClickListener
                                        , DevSmlAdapter.OnMenuClickListener
                                        , View.OnScrollChangeListener
                                        , SwipeRefreshLayout.OnRefreshListener {
    /**
     * Obtained once in initViewsAndEvents and cancelled and nulled in onDestroy. Every tap handler
     * checks it for null before vibrating.
     */
    private Vibrator mVibrator = null; // 震动
    /**
     * Starts true so the scroll listener cannot ask for an ad before the first one has loaded.
     * onADReceive and onADError set it back to false, so the scroll path keeps at most one ad
     * request pending.
     */
    private boolean mIsLoading = true;
    /**
     * Gates the extra logging in the notice handlers.
     */
    private boolean mDebug = true;

    // 普通数据msg
    private List<NormalItem> mNormalDataList = new ArrayList<>();
    // 添加到列表中的广告视图集合
    private List<UNADFeedAdView> mAdViewList = new ArrayList<>();

    /**
     * Bundle keys shared by the callback senders and FragDeviceHandler. A key renamed on one side
     * only makes handleMessage read null or 0.
     */
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msg_param";
    private static final String STR_SESSION_SIT = "session_sit";
    /**
     * These message codes share one switch in FragDeviceHandler with 0, 4104, 4360, 4403, 8458,
     * MSG_DEV_BROADCAST and MSG_LEARN_RMTCTRL, so every code must stay distinct.
     */
    private static final int MSG_P2P_CUSTNOTIFY = 11119; // p2p notify
    private static final int MSG_GET_LEGAL_BLEDEVICE = 11120;


    /**
     * Recomputed in refreshDatas, deviceDelNormal and event 110 from whether the adapter list is
     * null or empty.
     */
    private boolean devEmpty = true;
    /**
     * Public and static, so the count outlives this fragment instance. onPause resets it to 0.
     * checkLogin takes its saved-password path only while the count is above 0 and adds one each
     * time it does.
     */
    public static int tryPwdTimes = 0;
    /**
     * The device the current user action applies to. Item clicks, menu callbacks and multiMonitor
     * set it before calling checkLogin, toPlay, doPlay or the command helpers, which read it
     * without taking it as an argument. executeRefreshTask clears it.
     */
    private IlnkDevice mCurOpEdwinDevice = null;
    /**
     * Created in initPPPPHandler during initViewsAndEvents. The library callbacks and
     * cbDevStatusPrc use it without a null check.
     */
    private Handler PPPPMsgHandler;

    /**
     * Set true once all requested Bluetooth permissions are held or have just been granted.
     */
    private boolean bOnReqPermission = false; // 是否成功获得了权限
    /**
     * True when the list is in multi-device edit mode. Each branch of refreshDatas that sets the
     * adapter resets it to false, and multiOprShow reads it to show or hide the main bottom bar.
     */
    private boolean bShrink = false;          // 单个设备显示/多个设备编辑
    private boolean bBatch = false;
    /**
     * onResume runs getPhoneNet only while this is true and then clears it. The empty-list branch
     * of refreshDatas and the add-device taps in onClick set it again, so the hotspot check runs
     * once more on the next resume.
     */
    public boolean bFirstEnter = true;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Shown when there are no devices. A tap on it, or on either add button, opens the add-device
     * mode chooser.
     */
    @BindView(R.id.dev_empty_view)
    View emptyView;

    /**
     * Views of the batch bar (monitor, delete, video, photo and select-all). All of them route to
     * onClick and work on the compact adapter's checked devices.
     */
    @BindView(R.id.batchdev_fl_mon)
    View fyMon;
    @BindView(R.id.batchdev_fl_del)
    View fyDel;
    @BindView(R.id.batchdev_fl_vid)
    View fyVid;
    @BindView(R.id.batchdev_fl_pic)
    View fyPic;
    @BindView(R.id.batchdev_chk_all)
    CheckBox chkAll;
    @BindView(R.id.fragdev_ll_batch)
    View rlBatch;

    /**
     * Hosts the offline snackbar that checkLogin shows.
     */
    @BindView(R.id.snackbar_container)
    CoordinatorLayout snackBarContainer;
    /**
     * toSingleMonitor writes a message here when a paired device is missing.
     */
    @BindView(R.id.tv_bottom_status)
    TextView tvStatusTips;
    @BindView(R.id.ll_status_bottom)
    LinearLayout llBottom;

    /**
     * Menu ids. onTableClick handles only ID_SCAN, and devSysCtrl maps ID_DELETE and ID_SHUTDOWN
     * to operation codes.
     */
    private static final int ID_DELETE = 4447;      // 删除
    private static final int ID_CFGCRT = 4444;      // 创建配置信息
    private static final int ID_SCAN = 1002;        // 扫描
    private static final int ID_REBOOT = 4446;      // 重启
    private static final int ID_SHUTDOWN = 4445;    // 关机

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.homedev_my)
    ImageView ivTopMy;
    @BindView(R.id.homedev_search)
    ImageView ivTopSearch;
    @BindView(R.id.homedev_add)
    ImageView ivTopAdd;
    @BindView(R.id.homedev_scan)
    ImageView ivTopScan;

    @BindView(R.id.devempty_tv_add)
    Button emptyBtnAdd;
    @BindView(R.id.devempty_ibtn_add)
    ImageButton emptyIBtnAdd;
    @BindView(R.id.schext_tv_tips)
    View pullTips;

    /**
     * Request code passed when the Wi-Fi setup screen is opened for a result. onActivityResult
     * only logs what comes back.
     */
    private static final int REQUEST_CODE_WIFI = 24;
    @BindView(R.id.rv_dev)
    RecyclerView rvDev;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout sldDev;

    /**
     * mAdapterBig is the adapter that every setAdapter call attaches to rvDev. mAdapterSml holds
     * the same device data for edit mode, checked flags and selection.
     */
    private DevBigAdapter mAdapterBig;
    private DevSmlAdapter mAdapterSml;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    UITableView tbAdd;
    private CustomTableItem itemAddByScan;

    /**
     * At most one refresh task is tracked. executeRefreshTask cancels the previous one before it
     * starts another.
     */
    private RefreshTask mRefreshTask;
    /**
     * Written on the callback thread in CB_DevPassThrough (command 4113) before MSG_LEARN_RMTCTRL
     * is sent, and read on the main thread in rmtLearnCtrlPrc.
     */
    private LearnRmtCtrlBean mLearnRmtCtrl;

    private static final int MSG_DEV_BROADCAST = 11111;
    private static final int MSG_LEARN_RMTCTRL = 19999;

    /**
     * Set in initViewsAndEvents and cleared in onDestroyView, so getInstance returns null whenever
     * the fragment has no view.
     */
    private static HomeDevicesFrag instance = null;

    public static final int AD_COUNT = 1; // load广告的条数

    /**
     * diagWifiCfg returns early whenever this is not null. It is assigned only there and never
     * cleared in this class, so at most one Wi-Fi prompt is built per fragment instance.
     */
    TwoButtonDialog dialog = null;

    private int PERMISSION_REQUEST_COARSE_LOCATION = 10101;
    /**
     * Filled by permissionBluetoothChk just before the launcher starts. The result callback walks
     * this list, not the result map, so it must still hold the same permissions when the result
     * arrives.
     */
    List<String> permissionBluetoothReqList;

    // 返回键需连按两次
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The first back press with no key repeat increments SystemValue.backNmb, shows a hint
            // and consumes the key. The second press makes the count exceed 1, so the method
            // returns false and normal back handling runs. onResume resets the count to 0.
            if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
                SystemValue.backNmb++;
                if(SystemValue.backNmb>1)
                    return false;
                getContextDelegate().showToast(R.string.tips_clickagain);
                return true;
            }
            return false;
        }
    };

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created,
     * which the Activity Result API needs. A permission missing from the result map or mapped to
     * anything but true counts as denied and adds a numbered line to the tips. For example, two
     * denied Bluetooth permissions give the base text followed by "\n1.…" and "\n2.…". If nothing
     * is denied, the flag is set and no dialog appears.
     */
    ActivityResultLauncher<String[]> permissionBluetoothLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
        LogUtils.log("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAA-->");
        String tips=getString(R.string.tips_ble_permission);
        boolean allGranted=true;
        int deniedCnt=0;
        for(int i=0;i<permissionBluetoothReqList.size();i++){
            String perm=permissionBluetoothReqList.get(i);
            if(result.get(perm)==null||!Objects.requireNonNull(result.get(perm)).equals(true)){
                deniedCnt++;
                tips=tips+"\n"+deniedCnt+"."+getPermissionTips(perm);
                allGranted=false;
            }
        }
        if(allGranted){
            bOnReqPermission=true;
            return;
        }
        permissionBluetoothDiag(tips,permissionBluetoothReqList);
    });

    /**
     * If the camera is granted, the QR scanner opens at once. Otherwise a dialog explains why the
     * permission is needed.
     */
    ActivityResultLauncher<String> permissionCameraLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
        LogUtils.log("result="+String.valueOf(granted));
        if(Boolean.TRUE.equals(granted)){
            toQrScan();
            return;
        }
        permissionCameraDiag(getString(R.string.tips_camera_permission));
    });

    /**
     * If the microphone is granted, live view opens with video for mCurOpEdwinDevice. The device
     * therefore has to stay set while the system permission prompt is showing.
     */
    ActivityResultLauncher<String> permissionAudMicLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
        LogUtils.log("result="+String.valueOf(granted));
        if(Boolean.TRUE.equals(granted)){
            toSingleMonitor(mCurOpEdwinDevice,true);
            return;
        }
        permissionAudMicDiag(getString(R.string.tips_audio_permission));
    });

    public static HomeDevicesFrag getInstance() {
        return instance;
    }

    @Override
    public void onDestroyView() {
        // Clearing the static reference here stops getInstance from handing out a fragment whose
        // bound views are gone.
        super.onDestroyView();
        instance=null;
    }

    @Override
    protected void initToolBar() {
        // Removes the default title and navigation icon before the toolbar becomes the activity's
        // action bar. The app name is shown only when appIlnkMode is not 0.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(null);
        toolbar.setLeft(0);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        if(SystemValue.appIlnkMode != 0){
            tvTitle.setText(R.string.app_name);
        }
    }

    private LinearLayoutManager mLinearLayoutManager;
    @Override
    protected void initViewsAndEvents() {
        // Published first so that other screens can reach this fragment through getInstance while
        // the rest of setup runs.
        instance=this;

        LogUtils.log("SystemValue.appIlnkMode="+SystemValue.appIlnkMode);
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The handler must exist before any library callback arrives, because every callback sends
        // to it.
        initPPPPHandler();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDev.setLayoutManager(manager);
        rvDev.setItemAnimator(new DefaultItemAnimator());

        sldDev.setOnRefreshListener(this);

        // Both adapters start with no data. refreshDatas and the add and delete paths fill them
        // later through setNewData.
        mAdapterBig = new DevBigAdapter(null);
        mAdapterBig.setOnMenuClickListener(this);
        mAdapterBig.setOnItemClickListener(this);

        mAdapterSml = new DevSmlAdapter(null);
        mAdapterSml.setOnMenuClickListener(this);
        mAdapterSml.setOnIlnkLongClickListener(this);
        mAdapterSml.setOnItemClickListener(this);
        rvDev.setAdapter(mAdapterBig);

        ivTopMy.setOnClickListener(this);
        ivTopAdd.setOnClickListener(this);
        ivTopSearch.setOnClickListener(this);
        ivTopScan.setOnClickListener(this);

        // Makes the device list handle the double-press back rule of backlistener.
        rvDev.setOnKeyListener(backlistener);

        fyMon.setOnClickListener(this);
        fyDel.setOnClickListener(this);
        fyVid.setOnClickListener(this);
        fyPic.setOnClickListener(this);
        chkAll.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        emptyBtnAdd.setOnClickListener(this);
        emptyIBtnAdd.setOnClickListener(this);

        // The main bottom bar is hidden on entry. multiOprShow later decides it from bShrink.
        if(TabMainActivity.getInstance()!=null){
            TabMainActivity.getInstance().setMainBottomShow(false);
        }
        
        if(mVibrator==null){
            mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if(IlnkConstant.isIlnkLibP2pOK){
            String sID=Build.MODEL;
            if(sID.length()>12){
                sID=sID.substring(0,12);
            }
        }

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        rvAd.setLayoutManager(mLinearLayoutManager);
        // 预加载机制：保证滑动流畅
        rvAd.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops at the very bottom and no load is pending, one more ad is
                // requested. mIsLoading is set before loadAD so that further idle events cannot
                // start a second request.
                if (!mIsLoading && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean noBottom = !recyclerView.canScrollVertically(1);
                    if (noBottom) {
                        mIsLoading = true;
                        mADManager.loadAD();
                    }
                }
            }
        });
        // initData has to run after the ad list has its layout manager, because it attaches the
        // adapter and starts the first ad load.
        initData();
    }
    // 广告位置
    public static int FIRST_AD_POSITION;
    // 广告间隔
    public static int ITEMS_PER_AD = 5;
    public static final int ITEMS_COUNT = 0;
    private void initData() {
        // The ad adapter must exist before initNativeExpressAD, because onADReceive reads its item
        // count to place each ad.
        mAdapter = new CustomAdapter(mNormalDataList);

        rvAd.setAdapter(mAdapter);
        initNativeExpressAD();
    }

    private void initNativeExpressAD() {
        // 创建信息流广告manager
        mADManager = new UNADFeedAd(getActivity(), "YOUR_AD_UNIT_ID", new UNADFeedAd.UNADFeedAdListener() {

            @Override
            public void onADReceive(UNADFeedAdView ad) {
                mIsLoading = false;
                Log.e(TAG, "UI   :onAdLoaded");
                // The insert position is the current item count plus FIRST_AD_POSITION. With three
                // items and the static default of 0, the ad goes to position 3, the end of the
                // list.
                int adPosition = mAdapter.getItemCount() + FIRST_AD_POSITION;

                // The position is recorded so that onADClosed can find and remove the same view
                // later.
                mAdapter.mAdViewPositionMap.put(ad, adPosition);
                mAdapter.addADViewToPosition(adPosition, ad);
                mAdapter.notifyItemInserted(adPosition);

                mAdViewList.add(ad);
            }

            @Override
            public void onADClicked(UNADFeedAdView ad) {

            }

            @Override
            public void onADPresent(UNADFeedAdView ad) {

            }

            @Override
            public void onADClosed(UNADFeedAdView ad) {
                Log.e(TAG, "UI   :onClose");
                // The closed ad's recorded position is looked up in the adapter's map and used to
                // remove that view.
                if (mAdapter != null) {
                    int oldPosition = mAdapter.mAdViewPositionMap.get(ad);
                    // 通知 recyclerview 在 index = oldPosition 的地方有一个元素被删除了
                    mAdapter.removeADView(oldPosition, ad);
                }
            }

            @Override
            public void onADError(UnadError error) {
                // Clearing the flag on error lets a later scroll to the bottom try another load.
                mIsLoading = false;
                Log.e(TAG, String.format("onNoAD, error code: %S, error msg: %s", error.getCode(), error.getMessage()));
            }
        });

        // 设置一些参数
        mADManager.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);


        // The ad width is the screen width in pixels converted by PxUtils.pxToDp, less 20. A
        // converted width of 360 gives 340.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        mADManager.setAdWidth(PxUtils.pxToDp(getActivity(),screenWidth) - 20);

        // First load. Later loads come only from the scroll listener.
        mADManager.loadAD();
    }

    private CustomAdapter mAdapter;
    @BindView(R.id.adlayout)
    RecyclerView rvAd;
    private UNADFeedAd mADManager;
    @Override
    protected int getLayoutId() {
        return R.layout.frag_home_dev;
    }

    @Override
    public View getVaryTargetView() {
        // Returning null gives the base class no view for swapping in loading or error states.
        return null;
    }

    @Override
    protected boolean ignoreEventSelf(){return true;}

    @Override
    protected boolean isBindEventBusHere() {
        // Registers with the event bus so onXEventRecv receives the app-wide device and network
        // events.
        return true;
    }


    @Override
    protected void lazyLoad() {}


    @Override
    protected void onInvisible() {
        super.onInvisible();
        LogUtils.log("----->onInvisible");
    }

    @Override
    protected synchronized void onVisible() {
        super.onVisible();
        LogUtils.log("----->onVisible");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Resetting the count ends any saved-password retries in checkLogin once the user leaves
        // the screen, and the prompt sound stops with the page.
        tryPwdTimes=0;
        stopCameraSoundPlayer();
        LogUtils.log("----->onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("bFirstEnter="+bFirstEnter);
        // Each return to this page restarts the double-press back rule.
        SystemValue.backNmb =0;

        // The hotspot-device check in getPhoneNet runs only on first entry, or after bFirstEnter
        // has been set again.
        if(bFirstEnter){
            getPhoneNet();
        }
        LogUtils.log("bFirstEnter="+bFirstEnter);
        bFirstEnter=false;
        // When the manager already holds devices, it starts its status-check thread and asks for
        // one check at once, so the rows refresh before refreshDatas redraws them.
        if(MyApp.getInstance()!=null&&MyApp.gFriendsMgr!=null) {
            if(MyApp.gFriendsMgr.gDevicesGet().size()>0){
                MyApp.gFriendsMgr.startFrdlistStatusChkTh();
                MyApp.gFriendsMgr.nodeChkAtOnce();
            }
        }
        LogUtils.log("bFirstEnter="+bFirstEnter);
        refreshDatas();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("requestCode="+requestCode+",resultCode="+resultCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any ongoing vibration. The reference is dropped so that later tap handlers skip
        // vibrating.
        if(mVibrator!=null){
            LogUtils.log("---------------->15");
            mVibrator.cancel();
            mVibrator=null;
        }
    }

    public IlnkDevice findLearnNode(String nodeId, int sit){
        // Scans the manager's list and returns the first match. A type 8 device matches on its
        // sub-device id and a type 7 device on its user field. The result is null when the manager
        // is missing or nothing matches.
        if(MyApp.gFriendsMgr==null)
            return null;

        for(IlnkDevice dev: MyApp.gFriendsMgr.devArrayList){
            if((dev.getType()==8&&IlnkUtils.isSameId(dev.getSubDevId(),nodeId)) ||
                    (dev.getType()==7&&IlnkUtils.isSameId(dev.getUser(),nodeId))){
                return dev;
            }
        }
        return null;
    }

    private void rmtLearnCtrlPrc(String did,int sit){
        // Runs on the main thread for MSG_LEARN_RMTCTRL, with the did and sit carried by that
        // message. It reads the last bean stored by the pass-through callback.
        if(mLearnRmtCtrl!=null){
            int iType=mLearnRmtCtrl.getType();
            int iVal=(Integer)(mLearnRmtCtrl.getParam());
            LogUtils.log(did+","+sit+","+"iType="+iType+",iVal="+iVal);
            // Only type 1111 with value 1 opens live view. The calling flag is set once a node is
            // found, so a second request is ignored while one is active.
            if(iType==1111&&iVal==1){
                if(!SystemValue.callingGet()){
                    IlnkDevice dev=findLearnNode(did,sit);
                    if(dev!=null){
                        SystemValue.callingSet(true);
                        LogUtils.log(""+dev.toString());
                        toSingleMonitor(dev,true);
                    }
                }
            }
        }
    }


    private void initPPPPHandler(){
        // Binding the handler to the main looper lets every callback update adapters and views
        // through it.
        PPPPMsgHandler =new FragDeviceHandler();
    }

    /**
     * Set from msg.obj by FragDeviceHandler just before onP2pNotify, so it holds the notice being
     * handled.
     */
    private NotifyBean mPppNotify;
    /**
     * Sends the stored notice to one handler by category: 0 action, 1 status, 2 data and 3 alarm.
     * Any other category is ignored.
     */
    private void onP2pNotify(String did){

        if(mPppNotify!=null){
            int cata=mPppNotify.getnCata();
            int type=mPppNotify.getnType();
            if(mDebug)
                LogUtils.log("cata="+cata+", type="+type);
            switch(cata){
                case 0: // action
                    notifyPrcAction(did,type);
                    break;
                case 1: // status
                    notifyPrcStatus(did,type);
                    break;
                case 2: // data
                    notifyPrcData(did,type);
                    break;
                case 3: // alarm
                    notifyPrcAlarm(did,type);
                    break;
            }
        }
    }

    private void notifyPrcAlarm(String did,int type){
        // Only alarm type 3 acts. It asks for fresh status when the device is known, then plays
        // the low-battery sound and shows a toast whenever the manager exists, even if this did is
        // not found.
        if(mDebug)
            LogUtils.log("did="+did+",type="+type);
        switch(type){
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3: // 电量低
                if(MyApp.gFriendsMgr!=null){
                    IlnkDevice dev=MyApp.gFriendsMgr.gDeviceGet(0,did,-1);
                    if(dev!=null){
                        LogUtils.log(""+dev.toString());
                        cmdGetDevStatus(did,dev.getSit());
                    }
                    playCameraSound(2);
                    getContextDelegate().showToast(R.string.ft_tips_low_power);
                }
                break;

            default:
                if(mDebug){
                    LogUtils.log("did="+did+",unknown type="+type);
                }
                break;
        }
    }

    private void notifyPrcData(String did,int type){
        // No data notice type triggers any action. Only unknown types are logged, and only when
        // debugging is on.
        if(mDebug)
            LogUtils.log("did="+did+",type="+type);
        switch(type){
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;

            default:
                if(mDebug){
                    LogUtils.log("did="+did+",unknown type="+type);
                }
                break;
        }
    }

    private void notifyPrcStatus(String did,int type){
        // Of the status notices, only type 4 has a visible effect: a success toast.
        if(mDebug)
            LogUtils.log("did="+did+",type="+type);
        switch(type){
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                {
                    IntegerBean integerBean=(IntegerBean)mPppNotify.getnObj();
                }
                break;
            case 4:
                getContextDelegate().showToast(R.string.photo_peer_success);
                break;
            case 5:
                break;

            default:
                if(mDebug){
                    LogUtils.log("did="+did+",unknown type="+type);
                }
                break;
        }
    }




    private void notifyPrcAction(String did,int type){
        // Type 0 ends the loading dialog with a rebooting toast. Type 1 opens live view for the
        // notifying device unless a call is already in progress. Type 7 asks that device for fresh
        // status.
        if(mDebug)
            LogUtils.log("did="+did+",type="+type);
        switch(type){
            case 0: // 重启
                getContextDelegate().hideLoadDialog();
                getContextDelegate().showToast(R.string.tips_rebooting);
                break;

            case 1:
                if(MyApp.gFriendsMgr==null)
                    break;
                if(SystemValue.callingGet())
                    break;
                IlnkDevice dev=MyApp.gFriendsMgr.gDeviceGet(0,did,-1);
                // bVid is false, so no start-video command is sent and the next screen gets
                // key_is_monitor false.
                if(dev!=null)
                    toSingleMonitor(dev,false);
                break;

            case 2:
                break;

            case 7: {
                if (MyApp.gFriendsMgr == null)
                    break;
                IlnkDevice dev1 = MyApp.gFriendsMgr.gDeviceGet(0, did, -1);
                if (dev1 != null) {
                    LogUtils.log("" + dev1.toString());
                    cmdGetDevStatus(did, dev1.getSit());
                }
            }
            break;

            default:
                if(mDebug){
                    LogUtils.log("did="+did+",unknown type="+type);
                }
                break;
        }
    }



    private void stopCameraSoundPlayer(){
        // Stops and releases before dropping the reference so the native player is freed. When no
        // player exists the call does nothing, so it can be called repeatedly.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
    private MediaPlayer mPlayer;
    private void playCameraSound(int id) {

        // Only one prompt sound plays at a time: any earlier player is stopped before a new one is
        // created.
        stopCameraSoundPlayer();
        // Ids 0 to 4 pick a raw sound resource. Any other id leaves mPlayer null and nothing
        // plays.
        switch (id) {
            case 0:// 检查设备
            {
                mPlayer = MediaPlayer.create(this.getActivity(), R.raw.chkdev);
            }
            break;
            case 1:
                mPlayer = MediaPlayer.create(this.getActivity(), R.raw.configok);
                break;

            case 2: // 电量低
                mPlayer = MediaPlayer.create(this.getActivity(), R.raw.battery);
                break;

            case 3:
                mPlayer = MediaPlayer.create(this.getActivity(), R.raw.prcdev);
                break;
            case 4://配置设备
                mPlayer = MediaPlayer.create(this.getActivity(), R.raw.cfgdev);
                break;
            default:
                break;
        }

        // MediaPlayer.create returns null if the resource cannot be prepared, so playback starts
        // only when a player was made.
        if (mPlayer != null) {
            mPlayer.setLooping(false);
            mPlayer.start();
        }
    }

    private void devBrdcstPrc(P2pNodeBase data){
        // Handles a broadcast from a device nearby. Only a node the manager does not know yet, and
        // whose id IlnkUtils.formatP2pID accepts, is auto-added. Both adapters are then given the
        // fresh list and redrawn.
        if(data!=null){
            LogUtils.log("MSG_DEV_BROADCAST:"+data.toString());
        }
        if(MyApp.gFriendsMgr!=null&&
                MyApp.gFriendsMgr.gDeviceGet(0,data.getsID(),-1)==null){
            String p2p_id = IlnkUtils.formatP2pID(data.getsID());
            if(p2p_id!=null){
                DevAutoAdd(data.getsID());
                List<IlnkDevice> list=getDevLst();
                mAdapterBig.setNewData(list);
                mAdapterSml.setNewData(list);
                mAdapterBig.notifyDataSetChanged();
                mAdapterSml.notifyDataSetChanged();
            }
        }
    }
    private void DevAutoAdd(String did){
        LogUtils.log("MSG_DEV_BROADCAST:"+did);
        // A device is added without a password when the phone is on a Wi-Fi network whose SSID is
        // a valid P2P id. Otherwise it uses the password saved under the formatted id, falling
        // back to DEFAULT_DEV_PWD.
        String pwd=null;
        List<IlnkDevice> lstDev=new ArrayList<>();
        String p2p_id = IlnkUtils.formatP2pID(did);
        if(p2p_id!=null){
            if(IlnkConstant.crntSSID!=null&&!IlnkConstant.crntSSID.isEmpty()
                    &&IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)){
                pwd=null;
            }else{
                pwd=SharedPreferencesUtil.getStringData(getActivity(),p2p_id,IlnkConstant.DEFAULT_DEV_PWD);
            }
            LogUtils.log("myToGetDevice--->"+p2p_id);
            IlnkDevice dev = IlnkUtils.buildDevice(p2p_id,null,pwd);
            if(dev!=null){
                LogUtils.log(p2p_id+","+dev);
                dev.setBgPath("");
                // Auto-added devices start with an empty background and an auto-connect value of
                // 5, the same value devicesAdd uses.
                dev.setAutoConn(5);
                lstDev.add(dev);
                if(MyApp.gFriendsMgr!=null){
                    MyApp.gFriendsMgr.gDevlistAddDevs(lstDev);
                    // The page skips its own events, so event 110 is handled here directly to
                    // refresh the lists and restart sessions.
                    onXEventRecv(new EdwinEvent<>(110,lstDev));
                }
                // The saved password is read before this line and removed here, so it is used only
                // once. Event 120 is posted after the list changes.
                SharedPreferencesUtil.delStringData(getActivity(),p2p_id);
                postEdwinEvent(120);
            }
        }
    }


    void diagP2PSet(){
        // The dialog opens only when checkLogin passes for the current device. OK goes to ToSetP2P
        // and the cancel button, labelled go on, goes to doPlay.
        if(!checkLogin(mCurOpEdwinDevice,false)){
            LogUtils.log("!checkLogin(mCurOpEdwinDevice)");
            return;
        }
        new TwoButtonDialog().setMessage(getString(R.string.title_p2p_set))
                .setTitle(getString(R.string.title_p2p_set))
                .setDetail(getString(R.string.ft_tips_p2pid_lost))
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_goon))
                .setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPlay();
                    }
                })
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToSetP2P();
                    }
                }).show(getSupportFragmentManager(),"__DEL_DLG__");
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Taps that come too fast are dropped before mCurOpEdwinDevice is touched.
        if (ClickUtil.isFastClick(getActivity(),view)) {
            LogUtils.log("ClickUtil.isFastClick(getActivity(), view)");
            return;
        }
        // In the large list a tap always plays. In the compact list a tap in edit mode toggles the
        // device's checked flag and redraws; outside edit mode it plays.
        if(baseQuickAdapter.equals(mAdapterBig)){
            mCurOpEdwinDevice = mAdapterBig.getItem(i);
            if(mCurOpEdwinDevice ==null){
                LogUtils.log("mCurOpEdwinDevice == null");
                return;
            }
            toPlay();
        }else{
            mCurOpEdwinDevice = mAdapterSml.getItem(i);
            if(mCurOpEdwinDevice ==null){
                LogUtils.log("mCurOpEdwinDevice == null");
                return;
            }
            if(mAdapterSml.isbEdit()){
                mCurOpEdwinDevice.setChecked(!mCurOpEdwinDevice.isChecked());
                mAdapterSml.notifyDataSetChanged();
            }else{
                toPlay();
            }
        }
    }

    private void toPlay() {
        // checkLogin may restart the session or open a login dialog and return false. The tap then
        // ends, and the user taps again once the device is ready.
        if(!checkLogin(mCurOpEdwinDevice,true)) { // 校验设备登录密码
            LogUtils.log("!checkLogin(mCurOpEdwinDevice)");
            return;
        }

        // Ids starting with "XXX" can be played directly only while the phone's SSID is a valid
        // P2P id. Otherwise the P2P-setup dialog opens first.
        if(mCurOpEdwinDevice.getDevId().startsWith("XXX")&&(IlnkConstant.crntSSID==null||!IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID))){
            diagP2PSet();
            return;
        }

        // While SystemValue.chkAudTimes is above 0, the microphone permission is checked first,
        // and live view opens from permissionAudMicChk or from the launcher callback.
        if(SystemValue.chkAudTimes>0){
            permissionAudMicChk();
        }else{
            toSingleMonitor(mCurOpEdwinDevice,true);
        }
    }

    private void doPlay(){
        // An offline device in any status other than 16 or 11 is not played. If the library is
        // ready, types 8 and 7 in a non-zero mode send the push test command, and the session
        // restarts. If not, the library service is started. Either way the user has to tap again.
        int status= mCurOpEdwinDevice.getStatus();
        if(!mCurOpEdwinDevice.isOnline()&&status!=16&&status!=11){
            if(IlnkConstant.isIlnkLibP2pOK){
                if(SystemValue.appIlnkMode!= 0){
                    if(mCurOpEdwinDevice.getType()==8||mCurOpEdwinDevice.getType()==7){
                        cmdDevPushSend();
                    }
                }
                if(MyApp.gFriendsMgr!=null){
                    MyApp.gFriendsMgr.thSessionReStartEx(0,true, mCurOpEdwinDevice);
                }
            }else{
                LogUtils.log("!IlnkService.isReady()");
                MyApp.getInstance().startIlnkService(getActivity().getApplicationContext());
            }
            LogUtils.log("!mCurOpEdwinDevice.isOnline()");
            return;
        }
        chkDftPwd(true);
    }

    private boolean chkDftPwd(boolean autoplay){
        // Opens live view only when autoplay is requested and the device is online. It returns
        // true in every case.
        if(autoplay&&mCurOpEdwinDevice.isOnline())
            toSingleMonitor(mCurOpEdwinDevice, true);
        return true;
    }

    private void chgDevPwd(String ped,boolean bplay){
        // A negative result from updateUser stops the method before live view opens.
        if(updateUser(ped)<0)
            return;
        if(bplay)
            toSingleMonitor(mCurOpEdwinDevice, true);
    }

    private int updateUser(String ped){
        // The password is stored on the device and in the manager first. Then a synchronous
        // command sends user and password to the device, and its result is returned unchanged.
        mCurOpEdwinDevice.setPwd(ped);
        if(MyApp.gFriendsMgr!=null)
            MyApp.gFriendsMgr.gDevListUpdateOne(mCurOpEdwinDevice);
        DevUserBean btInfo=new DevUserBean(mCurOpEdwinDevice.getUser(),mCurOpEdwinDevice.getPwd());
        LogUtils.log("user="+mCurOpEdwinDevice.getUser());
        return IlnkApiMgr.SynCmdSend(mCurOpEdwinDevice.getDevId(), mCurOpEdwinDevice.getSit(),0,7,btInfo);
    }

    private void cmdDevPushSend(){
        // Sent to the phone's own P2P id with sit -1. Nothing is sent while MyApp.p2pParam is
        // null.
        if(MyApp.p2pParam!=null){
            IlnkApiMgr.AsynCmdSend(MyApp.p2pParam.getP2pID(),-1,6,5,"test");
        }
    }

    //cmdStartVideo
    private void cmdDevVidCtrl(String did,int sit,int type){
        // The control value goes in an IntegerBean. toSingleMonitor sends 1 to start video.
        IntegerBean i32 =new IntegerBean();
        i32.setValue(type);
        IlnkApiMgr.SynCmdSend(did,sit,1,0,i32);
    }


    @Override
    public void onClick(View v) {
        LogUtils.log("gotoActivity(AddDevModeChooseAty.class)");
        // The pattern {0,100,0} with repeat -1 means no delay, then one 100 ms buzz, played once.
        if(mVibrator!=null){
            mVibrator.vibrate(new long[]{0,100,0},-1);
        }
        // The soft keyboard is hidden before any view is handled so it does not stay over the next
        // screen.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        switch (v.getId()) {
            case R.id.tv_title:
                toBizAty();
                break;
            case R.id.homedev_search:
                // Search needs crntNet to be 1. toSearch checks the same value again, so both
                // paths show the same toast.
                if(IlnkConstant.crntNet != 1){
                    getContextDelegate().showToast(getString(R.string.ft_tips_wifi_close));
                    return;
                }
                toSearch();
                break;
            case R.id.homedev_add:
                getContextDelegate().gotoActivity(AddDevModeChooseAty.class);
                break;
            case R.id.dev_empty_view:
            case R.id.devempty_tv_add:
            case R.id.devempty_ibtn_add:
                LogUtils.log("gotoActivity(AddDevModeChooseAty.class)");
                // Setting bFirstEnter makes the next onResume check again whether the phone has
                // joined a device hotspot after the add flow.
                bFirstEnter=true;
                getContextDelegate().gotoActivity(AddDevModeChooseAty.class);
                break;
            case R.id.homedev_scan:
                permissionCameraChk();
                break;
            case R.id.homedev_my:
                toAboutAty();
                break;

            case R.id.batchdev_fl_pic: // 拍照
                multiPlayback(false);
                break;
            case R.id.batchdev_fl_vid: // 录像
                multiPlayback(true);
                break;
            case R.id.batchdev_chk_all:
                // The checkbox has already toggled when this runs, so its new state decides
                // between select all and select none.
                if(chkAll.isChecked())
                    selectAllDev(true);
                else
                    selectAllDev(false);
                break;
            case R.id.batchdev_fl_mon:
                multiMonitor();
                break;
            case R.id.batchdev_fl_del:
                diagMultiDevsDel();
                break;
        }
    }

    private void toAboutAty(){
        getContextDelegate().gotoActivity(AboutAty.class);
    }

    private void toSearch(){
        if(IlnkConstant.crntNet != 1){
            getContextDelegate().showToast(getString(R.string.ft_tips_wifi_close));
        }else{
            LogUtils.log("goto AddDevBySearchAty-->");
            getContextDelegate().gotoActivity(AddDevBySearchAty.class);
        }
    }



    private void toQrScan(){
        Bundle bundle=new Bundle();
        bundle.putInt("key_qrscan_type",3);
        getContextDelegate().gotoActivity(AddDevByQrScanAty.class,bundle);
    }



    private void toDevCnnByDirectly(String res){
        getContextDelegate().gotoActivity(AddDevByApConnAty.class);
    }

    private void selectAllDev(boolean status){
        // Sets the flag on every device in the compact adapter's list and redraws that list once.
        LogUtils.log("---->"+status);
        List<IlnkDevice> lst = mAdapterSml.getData();
        if(status){
            for(IlnkDevice dev : lst){
                dev.setChecked(true);
            }
        }else{
            for(IlnkDevice dev : lst){
                dev.setChecked(false);
            }
        }
        mAdapterSml.notifyDataSetChanged();
    }

    private void myAppShow(){
        TabMainActivity.getInstance().setMainBottomShow(true);
        TabMainActivity.getInstance().setDftTab(3);
    }

    /**
     * 设备多行编辑
     */
    private void multiOprShow(boolean status){
        // The argument is not read. bShrink alone decides whether the main bottom bar is shown.
        if(bShrink){
            TabMainActivity.getInstance().setMainBottomShow(true);
        }else{
            TabMainActivity.getInstance().setMainBottomShow(false);
        }
    }

    private void multiMonitor(){
        // Works on the compact adapter's checked devices. None shows a toast. One opens single
        // live view after checkLogin, or, if that fails, sends a push test and restarts its
        // session. Two to four open the multi view. More than four show the limit toast.
        LogUtils.log("to multi play........");
        ArrayList<IlnkDevice> lst=mAdapterSml.getSelected();
        if(lst!=null&&lst.size()>0){
            LogUtils.log("lst to multi play......."+"size="+lst.size());
            if(lst.size()==1){
                mCurOpEdwinDevice=lst.get(0);
                if(!checkLogin( mCurOpEdwinDevice,false)){
                    LogUtils.log("!checkLogin(mCurOpEdwinDevice)");
                    cmdDevPushSend();
                    if(MyApp.gFriendsMgr!=null){
                        MyApp.gFriendsMgr.thSessionReStartEx(0,true, mCurOpEdwinDevice);
                    }
                    return;
                }
                toSingleMonitor(lst.get(0),true);
                return;
            }
            if(lst.size()<=4){
                // Each device becomes one PlayBackFileBean of type 3 on the peer side. Three
                // checked devices give three entries.
                ArrayList<PlayBackFileBean> lstFiles=new ArrayList<>();
                for(IlnkDevice dev:lst){
                    PlayBackFileBean fl=new PlayBackFileBean();
                    fl.setP2pID(dev.getDevId());
                    fl.setOnPeer(true);
                    fl.setSit(dev.getSit());
                    fl.setType(3);
                    lstFiles.add(fl);
                }
                // The multi view also gets a device record built from the phone's own P2P id, with
                // type -1 and the about title as its name.
                IlnkDevice devInfo = IlnkUtils.buildDevice( MyApp.p2pParam.getP2pID(),getString(R.string.title_about),null);
                devInfo.setType(-1);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("key_playback_list",lstFiles);
                bundle.putParcelable("key_dev_info",devInfo);
                LogUtils.log("play mulitvideos ---> "+lstFiles.size());
                getContextDelegate().gotoActivity(PlayBackMultiAty.class,bundle);
            }else{
                getContextDelegate().showToast(R.string.tips_max_monitrs);
            }
        }else{
            getContextDelegate().showToast(R.string.none_device);
        }
    }

    void diagNewNode(final int type,Object obj){
        // Returns early once the state is saved (stopped under another screen): no dialog can show then.
        if(isStateSaved())
            return;
        // Both title and message use the same node-found text. OK adds the device; cancel does
        // nothing.
        String title = getString(R.string.tips_p2pnode_find);
        final IlnkDevice dev=(IlnkDevice) obj;
        String msg = dev.getDevId()+"\n"+getString(R.string.tips_askadd)+"?";
        String str_tips = getString(R.string.tips_p2pnode_find);
        new TwoButtonDialog().setMessage(title)
                .setTitle(str_tips)
                .setDetail(msg)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addP2pNode(dev);
                    }
                }).show(getSupportFragmentManager(),"__DEL_DLG__");
    }

    void diagNewAppVersion( String ver){
        // OK opens a fixed address in an external viewer through ACTION_VIEW. Cancel only closes
        // the dialog.
        String msg = getString(R.string.str_prompts);
        String title = getString(R.string.tips_app_newversion)+ver;
        new TwoButtonDialog().setTitle(msg)
                .setDetail(title)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 此处填应用的网络下载地址
                        Uri uri = Uri.parse("https://active.clewm.net/Ad7zjl?qrurl=http://qr06.cn/Ad7zjl&gtype=1&key=YOUR_KEY");
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);
                    }
                }).show(getSupportFragmentManager(),"__DEL_DLG__");
    }

    private void devicesAdd(List<IlnkDevice> lstDevAdd){
        // An empty list does nothing. Otherwise every device gets a reconnect count of 0 and
        // auto-connect 5 before it is handed to the manager.
        if(!lstDevAdd.isEmpty()){
            LogUtils.log("post event : EVENT_DEV_ADD");
            for(IlnkDevice dev:lstDevAdd){
                dev.getDevId().substring(0, 3);
                dev.setReConnTimes(0);
                dev.setAutoConn(5);
            }
            // Event 110 is posted, event 110 is handled here as well, and event 120 is posted, but
            // only when the manager reports that at least one device was really added. The first
            // device in the list becomes the current one.
            if(MyApp.gFriendsMgr!=null&&MyApp.gFriendsMgr.gDevlistAddDevs(lstDevAdd)>0){
                postEdwinEvent(110,lstDevAdd);
                onXEventRecv(new EdwinEvent<>(110,lstDevAdd)); // the page skips its own events
                postEdwinEvent(120);
                this.mCurOpEdwinDevice=lstDevAdd.get(0);
            }

        }
    }
    private void addP2pNode(IlnkDevice dev){
        // A device whose id fails IlnkUtils.isP2pIDLegal is refused with a toast. An accepted one
        // is marked shareable and added as a one-item list.
        if(!IlnkUtils.isP2pIDLegal(dev.getDevId())){
            getContextDelegate().showToast(R.string.pppp_status_invalid_id);
            return;
        }
        dev.setShareable(true);
        List<IlnkDevice> lstDevAdd=new ArrayList<IlnkDevice>();
        lstDevAdd.add(dev);
        devicesAdd(lstDevAdd);
    }

    private String savePic2File(String did,byte[] bytedata){
        // The folder is the photo directory plus the did with its dashes removed. "ABC-123-DEF"
        // gives "<photoDir>ABC123DEF/device_bg_kj.jpg", and each new snapshot overwrites that same
        // file.
        String dirName = EdwinFileUtil.getPhotoDirPath(getContext(), false) + did.replace("-", "");
        File imageDir = new File(dirName);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        String filePath = dirName + "/device_bg_kj.jpg";
        BufferedOutputStream outputStream = null;
        try {
            File imagePath = new File(filePath);
            outputStream = new BufferedOutputStream(
                    new FileOutputStream(imagePath));

            outputStream.write(bytedata);
            LogUtils.log("save jpg to "+filePath);
            // Returns the path on success and null on any exception. The stream is closed in
            // finally on both paths.
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void updateDevBackground(final String did, byte[] bytedata, int nPicturelen) {
        // Only a device present in one of the adapters is updated. The first matching row in the
        // large list gets the new path, and a failed save leaves that path null.
        IlnkDevice curDev=getDevice(did);
        if(curDev==null){
            LogUtils.log("updateDevBackground--did: "+did+" not exist");
            return;
        }
        if(mAdapterBig.getData()!=null){
            for (IlnkDevice mP2PDevInfo : (List<IlnkDevice>) mAdapterBig.getData()) {
                if (IlnkUtils.isSameId(did, mP2PDevInfo.getDevId())) {
                    mP2PDevInfo.setBgPath(savePic2File(did,bytedata));
                    break;
                }
            }
            mAdapterBig.notifyDataSetChanged();
        }
    }


    private boolean chkInAdpt(IlnkDevice dev){
        // Reports whether the large list already matches the manager's view of the device. It
        // returns true when the adapter does not exist, false when the id is not listed, and for a
        // listed id true unless the two statuses differ and the manager's status is 10. For
        // example, row status 2 and manager status 10 give false, and onNodeUpdate then rebuilds
        // everything.
        if(mAdapterBig!=null){
            boolean find=false;
            String id=dev.getDevId();
            List<IlnkDevice> lst=mAdapterBig.getData();
            if(lst!=null&&lst.size()>0){
                for(IlnkDevice d:lst){
                    if(IlnkUtils.isSameId(id,d.getDevId())){
                        find=true;
                        LogUtils.log(dev.getDevId()+" status="+dev.getStatus()+":"+d.getStatus());
                        if(dev.getStatus()==d.getStatus())
                            return true;
                        else{
                            if(dev.getStatus()!=10)
                                return true;
                            else
                                return false;
                        }
                    }
                }
            }
            return find;
        }
        return true;
    }

    @Override
    protected void onNodeUpdate(int type, Object obj){
        IlnkDevice dev;
        if(type==0||type==2){
            dev=(IlnkDevice) obj;
            if(dev==null){
                LogUtils.log("update all --->");
                refreshDatas();
            }else{
                if(MyApp.gFriendsMgr!=null){
                    IlnkDevice data=MyApp.gFriendsMgr.gDeviceGet(0,dev.getDevId(),dev.getSit());
                    if(data==null){
                    }else{
                        if(!chkInAdpt(data)){
                            LogUtils.log("checkAAAA=> iD:"+dev.getDevId()+"-"+dev.getSit()+"-"+dev.getStatus()+",iD0:"+data.getDevId()+"-"+data.getSit()+"-"+data.getStatus());
                            refreshDatas();
                        }else{
                            LogUtils.log("checkAAAA=> iD:"+dev.getDevId()+"-"+dev.getSit()+"-"+dev.getStatus()+",iD0:"+data.getDevId()+"-"+data.getSit()+"-"+data.getStatus());

                            // idx is the device's position in the manager's list and is only
                            // logged. Each adapter redraws the row at the device's position in its
                            // own list.
                            int idx=MyApp.gFriendsMgr.gDeviceIdxByID(0,dev.getDevId(),dev.getSit());
                            // On status 10 the device is asked for status and possibly its P2P
                            // config, and event 502 is posted.
                            if(dev.getStatus()==10){
                                cmdGetDevStatus(dev.getDevId(), dev.getSit());
                                cmdP2pCfg(dev);
                                LogUtils.log("push set-->"+dev.getDevId()+",type="+type);
                                postEdwinEvent(502);
                                // For an update of type 2 about the device whose id is the phone's
                                // current SSID, the Wi-Fi setup prompt is shown if the large list
                                // has rows.
                                if(type==2&&IlnkConstant.crntSSID!=null&&IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)&&IlnkUtils.isSameId(dev.getDevId(),IlnkConstant.crntSSID)){
                                    LogUtils.log("AAAAAAAAAAAAAAAAAAAAA-------------------"+IlnkConstant.crntSSID+",status="+data.getStatus());
                                    if(mAdapterBig.getData().size()>0){
                                        diagWifiCfg(data.getDevId());
                                    }else{
                                        mAdapterBig.notifyDataSetChanged();
                                    }
                                }
                            }
                            List<IlnkDevice> lst=mAdapterBig.getData();
                            if(lst!=null&&lst.size()>0){
                                int cnt=lst.size();
                                LogUtils.log("biglist="+cnt+",devlist="+MyApp.gFriendsMgr.devArrayList.size()+" update "+idx+","+data.getDevId()+",status="+data.getStatus());
                                int pos=lst.indexOf(data);
                                if(pos>=0)
                                    mAdapterBig.notifyItemChanged(pos);
                                // A device row is being shown, so the empty view is hidden.
                                emptyView.setVisibility(View.GONE);
                            }

                            lst=mAdapterSml.getData();
                            if(lst!=null&&lst.size()>0){
                                int pos=lst.indexOf(data);
                                if(pos>=0)
                                    mAdapterSml.notifyItemChanged(pos);
                            }
                        }
                    }
                }
            }
        }
    }

    private void cmdP2pCfg(IlnkDevice dev){
        // The P2P config is requested only from the device the phone is joined to by SSID, and
        // never from ids starting with "XXX".
        LogUtils.log("check get p2pCfg"+(IlnkConstant.crntSSID!=null?IlnkConstant.crntSSID:"null")+",Id="+dev.getDevId());
        if(!dev.getDevId().startsWith("XXX")&&
                IlnkConstant.crntSSID!=null&&IlnkUtils.isSameId(dev.getDevId(),IlnkConstant.crntSSID)){
            LogUtils.log("to get p2pCfg");
            IlnkApiMgr.AsynCmdSend(dev.getDevId(),dev.getSit(),0,3, null);
        }
    }

    // 备份设备id
    private void backupDeviceID(String p2p_id, String strDevName) {
        // The application context is used so the backup does not hold on to the activity.
        Context mCtx = getActivity().getApplicationContext();
        AppUtils.backupDevQr(mCtx,p2p_id,strDevName);
    }

    private void cbDevStatusPrc(String did,DevStatusBean info,List<IlnkDevice> lst){
        // Copies the status reply into every row in lst with a matching id, then sends message
        // 4104 so the handler redraws both lists. For a device listed in both adapters, this runs
        // once per list.
        for (IlnkDevice devInfo : lst) {
            if (IlnkUtils.isSameId(did,devInfo.getDevId())) {

                LogUtils.log("update status did["+did+"] inf: "+info.toString());
                Bundle data = new Bundle();
                Message msg = PPPPMsgHandler.obtainMessage();
                msg.what = 4104;
                devInfo.setPowerSupply(info.getPowerSupply());
                devInfo.setBattery(info.getBatLevel());
                devInfo.setTimeZone(info.getTimeZone());
                devInfo.setWifidbm(info.getSysUptime());
                // Bits 4 to 7 of the power-supply word give the system mode. A power supply of
                // 0x35 gives mode 3.
                devInfo.setSysMode((info.getPowerSupply()&0x000000F0)>>4);
                devInfo.setvMain(info.getSwVer());

                LogUtils.log("update status did["+did+"] inf: "+info.toString()+",dev="+devInfo.toString());
                // A positive SD total sets status 4 with that size. Otherwise status and size are
                // set to 0.
                if(info.getTotalSize()>0){
                    devInfo.setSdTotal(info.getTotalSize());
                    devInfo.setSdStatus(4);
                }else{
                    devInfo.setSdStatus(0);
                    devInfo.setSdTotal(0L);
                }
                // 软件版本次字节标识设备类型
                switch((char)((info.getSwVer()>>8)&0xFF)){
                    case '4':
                        devInfo.setType(2);
                        break;
                    case '2':
                        devInfo.setType(1);
                        break;
                    case '1':
                        devInfo.setType(0);
                        break;
                    case '5':
                        devInfo.setType(3);
                        break;
                }
                PPPPMsgHandler.sendMessage(msg);
            }
        }
    }
    @Override
    protected void onNodeNew(int type, Object obj) {
        LogUtils.log("type="+(type==0?"dev":"app"));
        diagNewNode(type,obj);
    }

    @Override
    protected void onBizNotify(int msgid,Object obj){
        AppInfBean info;
        switch(msgid){
            case 91001:
                info=(AppInfBean)obj;
                LogUtils.log(AppDevice.getVersionName()+","+info.toString());
                // A prompt is shown only when the server version is numerically newer than the
                // local version name. For example, local "1.2" and server "1.2.5" give a prompt.
                if(compareVersion(info.getAppVer(),AppDevice.getVersionName())>0){
                    diagNewAppVersion(info.getAppVer());
                }
                break;
        }
    }

    private static int compareVersion(String v1, String v2){
        // Drops any leading non-digits, splits on runs of non-digits and compares the parts as
        // numbers from left to right, with a missing part counted as 0. "v1.10" against "1.9"
        // gives 1, and "1.2" against "1.2.0" gives 0. A digit run too long for a long makes
        // Long.parseLong throw.
        String[] a=v1.replaceFirst("^\\D+","").split("\\D+");
        String[] b=v2.replaceFirst("^\\D+","").split("\\D+");
        int n=Math.max(a.length,b.length);
        for(int i=0;i<n;i++){
            long x=(i<a.length&&!a[i].isEmpty())?Long.parseLong(a[i]):0;
            long y=(i<b.length&&!b[i].isEmpty())?Long.parseLong(b[i]):0;
            if(x!=y)
                return x<y?-1:1;
        }
        return 0;
    }

    @Override
    protected SimpleIpcLibCallBack getP2PCallBack() {
        // Each callback only reads the library's data and hands it to PPPPMsgHandler, so adapter
        // and view changes happen on the main looper.
        SimpleIpcLibCallBack sCb = new SimpleIpcLibCallBack() {
            @Override
            public void CB_P2pParam(String p_did,int sit,int cmdRet, P2pParamBean p2pParamBean){
                // The parameter bean is sent as message 4403, and the handler backs up the
                // device's id and name.
                super.CB_P2pParam(p_did,sit,cmdRet,p2pParamBean);
                LogUtils.log("get "+p2pParamBean.toString());
                Bundle data = new Bundle();
                data.putString(STR_DID, p_did);
                data.putParcelable("data", p2pParamBean);
                Message msg = PPPPMsgHandler.obtainMessage();
                msg.what = 4403;
                msg.setData(data);
                PPPPMsgHandler.sendMessage(msg);
            }

            @Override
            public void CB_Snapshot(String p_did,int sit,byte[] bytes,int len){
                // The raw bytes go under "bytedata" in message 8458, and the handler saves them as
                // the device's background.
                super.CB_Snapshot(p_did,sit,bytes,len);
                Log.i(TAG,"get Pic len="+len);
                Bundle data = new Bundle();
                data.putString(STR_DID, p_did);
                data.putByteArray("bytedata",bytes);
                Message msg = PPPPMsgHandler.obtainMessage();
                msg.what = 8458;
                msg.setData(data);
                PPPPMsgHandler.sendMessage(msg);
            }

            @Override
            public void CB_DevStatus(String p_did, int sit,int cmdRet,DevStatusBean devStatusBean) {
                super.CB_DevStatus( p_did,sit, cmdRet, devStatusBean);
                // Replies for devices in neither adapter are dropped here, before anything is
                // posted.
                if (getDevice(p_did)==null) {
                    XLog.w(TAG,"CB_DevStatus----------did: "+p_did+" not exist,devStatus="+devStatusBean.toString());
                    return;
                }

                // A Runnable is posted instead of a Message so that both lists are updated
                // together on the main thread.
                PPPPMsgHandler.post(() -> {
                    List<IlnkDevice> lst;
                    if (mAdapterBig.getData() != null) {
                        lst = mAdapterBig.getData();
                        cbDevStatusPrc(p_did, devStatusBean, lst);
                    }
                    if (mAdapterSml.getData() != null) {
                        lst = mAdapterSml.getData();
                        cbDevStatusPrc(p_did, devStatusBean, lst);
                    }
                });
            }

            @Override
            public void CB_SessionStatus(String p_did, int sit,int resultPppp){
                super.CB_SessionStatus(p_did,sit,resultPppp);
                // A session status for a device in neither adapter is ignored.
                if (getDevice(p_did)==null) {
                    LogUtils.log("PPPPMsgNotify----------did: "+p_did+" not exist,status="+resultPppp);
                    return;
                }
                LogUtils.log(p_did+", int="+sit+", int="+resultPppp);
                Set<String> deviceIds= new HashSet<String>();
                if(mAdapterBig.getData()!=null){
                    for (IlnkDevice dev : (List<IlnkDevice>)mAdapterBig.getData()) {
                        deviceIds.add((dev.getDevId()).replace("-", ""));
                    }
                }

                LogUtils.log("iLnk_Event----------did: "+p_did+" , status: "+resultPppp);
                // On status 2, each manager device with the same id (dashes removed, case ignored)
                // whose status is not yet 2 is marked 2 and sent the push parameters as command
                // 4608. The push setup therefore goes out once per change to status 2.
                if(resultPppp==2){
                    if(MyApp.gFriendsMgr!=null){
                        boolean find=false;
                        if(mAdapterBig.getData()!=null){
                            find=true;
                        }
                        if(find){
                            LogUtils.log("setpush1----------did: "+p_did+" , status: "+resultPppp);
                            Set<String> deviceIds1= new HashSet<String>();
                            for (IlnkDevice dev : MyApp.gFriendsMgr.devArrayList) {
                                String did=p_did.replace("-", "");
                                if((dev.getDevId()).replace("-", "").equalsIgnoreCase(did)){
                                    LogUtils.log("setpush2----------did: "+p_did+" , status: "+resultPppp);
                                    PushBean pushInfo=PushBean.createDefaultPush();
                                    pushInfo.setAlias((did).replace("-", ""));
                                    pushInfo.setDeviceToken(DataLogic.getJpushDeviceToken());
                                    if(dev.getStatus()!=2){
                                        dev.setStatus(2);
                                        LogUtils.log("setpush----------did: "+did+" , status: "+resultPppp);
                                        CmdSend.Excute(did, dev.getSit(), 4608, pushInfo);
                                    }
                                }
                            }
                        }
                    }
                }
                if(resultPppp==2){
                    List<IlnkDevice> lstAll=mAdapterBig.getData();
                }
                // Message 0 carries status, sit and did, and the handler writes them into the
                // matching row.
                Bundle data = new Bundle();
                Message msg = PPPPMsgHandler.obtainMessage();
                msg.what = 0;
                data.putInt(STR_MSG_PARAM,resultPppp);
                data.putInt(STR_SESSION_SIT,sit);
                data.putString(STR_DID, p_did);
                msg.setData(data);
                PPPPMsgHandler.sendMessage(msg);
            }

            @Override
            public void CB_DevBroadcast(int type, P2pNodeBase resultBean){
                super.CB_DevBroadcast( type,resultBean);
                // Broadcasts from the phone's own P2P id are ignored.
                if(IlnkUtils.isSameId(resultBean.getsID(), MyApp.p2pParam.getP2pID()))
                    return;
                Message msg = PPPPMsgHandler.obtainMessage();
                Bundle data = new Bundle();
                msg.what = MSG_DEV_BROADCAST;
                data.putInt("type", type);
                data.putParcelable("data", resultBean);
                msg.setData(data);
                PPPPMsgHandler.sendMessage(msg);
            }

            @Override
            public void CB_DevPassThrough(String p_did,int sit,int cmdRet,PassThroughBean passThroughBean){
                super.CB_DevPassThrough( p_did,sit,cmdRet,passThroughBean);
                LogUtils.log("CB_DevPassThrough: cmdRet="+cmdRet+",passThrough Len="+passThroughBean.getLen());
                // Only successful replies are parsed. Content under 12 bytes, the custom command
                // header length, is dropped before the header is read.
                if(cmdRet>=0){
                    byte[] bContent=passThroughBean.getData();
                    if(bContent==null){
                        LogUtils.log("passThrough,bContent=null");
                        return;
                    }
                    // 自定义命令头长度为12
                    if(bContent.length<12){
                        LogUtils.log("passThrough,bContent=null");
                        return;
                    }
                    LogUtils.log("passThrough,bContent.len="+bContent.length);
                    CmdPars.CustCmdHdr cmdHdr;
                    cmdHdr= CmdPars.ParseCustCmdHdr(bContent);
                    if(cmdHdr==null){
                        LogUtils.log("cmdHdr=null");
                        return;
                    }
                    int cmdType=cmdHdr.getCmdType();
                    LogUtils.log("passThrough,cmdType="+cmdType);
                    switch(cmdType){
                        case 20592: // CMD_CUSTNOTIFY
                        {
                            // The payload is everything after the 12-byte header. A 40-byte reply
                            // gives a 28-byte payload.
                            byte [] bContent1=new byte[bContent.length-12];
                            System.arraycopy(bContent, 12, bContent1, 0, bContent.length-12);
                            NotifyBean ntyInfo=new NotifyBean();
                            if(CmdPars.GetNotify(bContent1, bContent.length-12,ntyInfo)<0)
                                break;
                            if(MyApp.gFriendsMgr!=null){
                                LogUtils.log("passThrough,CMD_CUSTNOTIFY="+ntyInfo.getnCata()+","+ntyInfo.getnType());
                                IlnkDevice dev;
                                // The parsed notice travels with its message and is stored in
                                // the field on the main thread just before onP2pNotify reads it.
                                Message msg = PPPPMsgHandler.obtainMessage();
                                msg.obj = ntyInfo;
                                Bundle data=new Bundle();
                                // The device record for this did travels in the bundle along with
                                // the did.
                                dev=MyApp.gFriendsMgr.gDeviceGet(0,p_did,-1);
                                data.putString("did", p_did);
                                data.putParcelable("dev", dev);
                                msg.setData(data);
                                msg.what = MSG_P2P_CUSTNOTIFY;
                                msg.sendToTarget();
                            }
                        }
                            break;
                        case 4608: // CMD_PUSHPARAM_SET
                        {
                            LogUtils.log("passThrough,CMD_PUSHPARAM_SET="+cmdType);
                            // The parsed push parameters are forwarded to the phone's own P2P id
                            // with sit -1.
                            byte [] bContent1=new byte[bContent.length-12];
                            System.arraycopy(bContent, 12, bContent1, 0, bContent.length-12);
                            PushBean pushInfo=new PushBean();
                            if(CmdPars.GetPushParam(bContent1, bContent.length-12,pushInfo)<0)
                                break;
                            LogUtils.log(""+pushInfo.toString());
                            IlnkApiMgr.AsynCmdSend( MyApp.p2pParam.getP2pID(),-1,6,4,pushInfo);
                        }
                            break;
                        case 4113: // CMD_LEARNRMTCTRL
                        {
                            byte [] bContent1=new byte[bContent.length-12];
                            System.arraycopy(bContent, 12, bContent1, 0, bContent.length-12);
                            LearnRmtCtrlBean lrcInfo=new LearnRmtCtrlBean();
                            if(CmdPars.GetLearnRmtCtrl(bContent1, bContent.length-12,lrcInfo)<0)
                                break;
                            LogUtils.log("passThrough,CMD_CUSTNOTIFY="+lrcInfo.getType());
                            // The bean is stored before the message is sent, so rmtLearnCtrlPrc
                            // finds it when the message arrives.
                            mLearnRmtCtrl=lrcInfo;
                            Message msg = PPPPMsgHandler.obtainMessage();
                            Bundle data=new Bundle();
                            data.putInt(STR_SESSION_SIT,sit);
                            data.putString("did", p_did);
                            msg.setData(data);
                            msg.what = MSG_LEARN_RMTCTRL;
                            msg.sendToTarget();
                        }
                        break;
                    }
                }
            }

            @Override
            public void iLnk_CmdRecv(String p_did,int sit,int cmd,byte[] bytes,int len){
                super.iLnk_CmdRecv( p_did,sit,cmd,bytes,len);
                LogUtils.log(p_did+":sit="+sit+",cmd="+cmd+",len="+len);
                if(!SystemValue.callingGet()&&cmd==12304){
                    IlnkUtils.isSameId(p_did, MyApp.p2pParam.getP2pID());
                }
            }
        };
        return sCb;
    }

    private void searchNodes(){
        // Searching needs the library to be ready and Wi-Fi (crntNet 1). It starts the manager's
        // search thread and asks for one search at once.
        if(!IlnkConstant.isIlnkLibP2pOK)
            return;
        if(MyApp.gFriendsMgr!=null&&IlnkConstant.crntNet==1){
            MyApp.gFriendsMgr.startNodeSrchTh();
            MyApp.gFriendsMgr.nodeSrchAtOnce();
        }
    }


    private void getPhoneNet(){
        IlnkDevice dev;

        LogUtils.log("当前网络----> "+IlnkConstant.crntNet+",IlnkConstant.crntSSID="+IlnkConstant.crntSSID);
        // Runs only when the library is ready and the current SSID is a valid P2P id. That device
        // is added if the manager lacks it, and the Wi-Fi setup prompt is shown if it is online.
        if(!IlnkConstant.isIlnkLibP2pOK){
            return;
        }
        if(MyApp.gFriendsMgr!=null&&IlnkConstant.crntSSID!=null&& IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)){
            dev=MyApp.gFriendsMgr.gDeviceGet(0,IlnkConstant.crntSSID,-1);
            if(dev==null){
                dev=IlnkUtils.buildDevice(IlnkConstant.crntSSID,null,null);
                if(dev!=null)
                    addP2pNode(dev);
            }
            if(dev!=null&&dev.isOnline()){
                LogUtils.log("提示配网------------------"+IlnkConstant.crntSSID);
                diagWifiCfg(dev.getDevId());
            }
        }
    }

    private void diagWifiCfg(String devId){
        // A fragment that is not attached cannot show a dialog, so the method returns.
        if(!isAdded())
            return;
        if(MyApp.gFriendsMgr!=null){
            if(dialog!=null){
                LogUtils.log("dialog!=null");
                return;
            }
            dialog =new TwoButtonDialog();
            IlnkDevice devInfo=MyApp.gFriendsMgr.gDeviceGet(0,devId,-1);
            // The dialog title is the device's name as the manager holds it. OK opens Wi-Fi setup
            // for that device and cancel does nothing.
            String title = devInfo.getName();
            String msg = getString(R.string.hd_tips_ap_cfg);
            dialog.setTitle(title)
                    .setDetail(msg)
                    .setOkStr(getString(R.string.str_ok))
                    .setCancelStr(getString(R.string.str_cancel))
                    .setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toWifiCfg(devInfo);
                        }
                    }).show(getSupportFragmentManager(),"__DEL_DLG__");
        }
    }

    private void toWifiCfg(IlnkDevice devInfo){

        // Opened for a result with REQUEST_CODE_WIFI, with the device and its online flag.
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_dev_info", devInfo);
        bundle.putBoolean("key_dev_online", devInfo.isOnline());
        getContextDelegate().gotoActivityForResult(SetWifiAty.class,REQUEST_CODE_WIFI,bundle);
    }

    /**
     * 更新数据
     */
    private void refreshDatas() {
        // Rebuilds both adapters from the manager and sets the list's layout. Nothing happens
        // until the library is ready. It first adds the device whose id is the current SSID, then
        // removes placeholder devices, then sets the empty or list state.
        List<IlnkDevice> lst;
        LogUtils.log("bFirstEnter=" + bFirstEnter + ",IlnkConstant.isIlnkLibP2pOK=" + IlnkConstant.isIlnkLibP2pOK);
        if (IlnkConstant.isIlnkLibP2pOK) {
            if (MyApp.gFriendsMgr != null && IlnkConstant.crntSSID != null && !IlnkConstant.crntSSID.isEmpty() && IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)) {
                // The hotspot device is added when missing, and its saved password is deleted so
                // it connects without the old one.
                if (MyApp.gFriendsMgr.gDeviceGet(0, IlnkConstant.crntSSID, -1) == null) {
                    String did = IlnkUtils.formatP2pID(IlnkConstant.crntSSID);
                    IlnkDevice dev = IlnkUtils.buildDevice(did, null, null);
                    addP2pNode(dev);
                    SharedPreferencesUtil.delStringData(getActivity(), did);
                }
                // Devices whose ids start with "XXX" are kept only while the SSID both starts with
                // "XXX" and ends with "YYYYY". Any other valid SSID removes them.
                if (!IlnkConstant.crntSSID.startsWith("XXX") || !IlnkConstant.crntSSID.endsWith("YYYYY")) {
                    clearDevXXX();
                }
            }
            // In mode 0, getDevLst returns the manager's own list. In other modes it returns a new
            // filtered list.
            lst = getDevLst();
            if (mAdapterBig != null) {
                mAdapterBig.setNewData(lst);
                mAdapterSml.setNewData(lst);
                if (mAdapterBig.getData() != null && !mAdapterBig.getData().isEmpty()) {
                    devEmpty = false;
                } else
                    devEmpty = true;

                if (!IlnkConstant.isIlnkLibP2pOK) {
                    LogUtils.log("#########################################EVENT");
                    postEdwinEvent(9988);
                } else {
                    // With devices, the list is shown and the manager asked for an immediate
                    // check. Several devices reset to the large layout only on first entry. A
                    // single device always resets and hides the batch bar.
                    if (!devEmpty) {

                        LogUtils.log("bShrink=" + bShrink + ",SystemValue.crntSSID=" + IlnkConstant.crntSSID);
                        sldDev.setVisibility(View.VISIBLE);
                        if (IlnkConstant.isIlnkLibP2pOK && MyApp.gFriendsMgr != null) {
                            MyApp.gFriendsMgr.nodeChkAtOnce();
                        }
                        if (mAdapterBig.getData().size() > 1) {
                            LogUtils.log("bMulti===>" + bShrink);
                            if (bFirstEnter) {
                                bShrink = false;
                                rvDev.setAdapter(mAdapterBig);
                                multiOprShow(bShrink);
                            }
                        } else {
                            rvDev.setAdapter(mAdapterBig);
                            rlBatch.setVisibility(View.GONE);
                            bShrink = false;
                            multiOprShow(bShrink);
                            LogUtils.log("#########################################bMulti=" + bShrink);
                        }
                        pullTips.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        // With no devices, the empty view replaces the list, bFirstEnter is set so
                        // the next resume checks the hotspot again, and the check-device sound
                        // plays.
                        emptyView.setVisibility(View.VISIBLE);
                        pullTips.setVisibility(View.GONE);
                        sldDev.setVisibility(View.GONE);

                        rvDev.setAdapter(mAdapterBig);
                        bShrink = false;
                        multiOprShow(bShrink);
                        LogUtils.log("#########################################bMulti=" + bShrink);

                        bFirstEnter = true;
                        playCameraSound(0);
                    }
                }
            }
        }
    }

    private void clearDevXXX(){
        if(MyApp.gFriendsMgr!=null){
            // Matches are collected first and deleted after, so the manager's list is not changed
            // while it is being iterated.
            List<IlnkDevice> lst=new ArrayList<>();
            for(IlnkDevice dev:MyApp.gFriendsMgr.gDevicesGet()){
                String id=dev.getDevId();
                if(id.startsWith("XXX")){
                    lst.add(dev);
                }
            }
            for(IlnkDevice dev:lst){
                MyApp.gFriendsMgr.gDevlistDelByID(dev.getDevId());
                deviceDel(dev);
            }
        }
    }

    private List<IlnkDevice> getDevLst() {
        // With no manager, an empty list is returned.
        List<IlnkDevice> lst=new ArrayList<>();

        if(MyApp.gFriendsMgr!=null){
            // In any non-zero mode, type 9 devices are left out of the returned list. In mode 1
            // they also get auto-connect 0 and are disconnected.
            if(SystemValue.appIlnkMode!= 0){
                List<IlnkDevice> lst1=new ArrayList<>();
                for(IlnkDevice dev:MyApp.gFriendsMgr.devArrayList){
                    if(dev.getType()!= 9)
                        lst1.add(dev);
                    else{
                        if(SystemValue.appIlnkMode==1){
                            dev.setAutoConn(0);
                            IlnkApiMgr.DevDisconnect(dev.getDevId());
                        }
                    }
                }
                return lst1;
            }else{
                lst = MyApp.gFriendsMgr.devArrayList;
            }
        }

        return lst;
    }


    private boolean UpdateDevStatus(String did, int status, int sit){
        // Locked on the fragment, like getDevice. The large list is searched first and the small
        // list only if there is no match. The first match decides: true when status and sit were
        // changed, false when the status was already the same or no row matches.
        synchronized (this){
            boolean enable = true;
            if(mAdapterBig.getData()!=null&&!mAdapterBig.getData().isEmpty()){
                LogUtils.log("tracer---->");
                for (IlnkDevice mP2PDevInfo : (List<IlnkDevice>) mAdapterBig.getData()) {
                    if (IlnkUtils.isSameId(did, mP2PDevInfo.getDevId())) {
                        if (mP2PDevInfo.getStatus() == status) {
                            enable = false;
                        } else {
                            mP2PDevInfo.setStatus(status);
                            mP2PDevInfo.setSit(sit);
                            enable = true;
                        }
                        return enable;
                    }
                }
            }

            if(mAdapterSml.getData()!=null&&!mAdapterSml.getData().isEmpty()){
                LogUtils.log("tracer---->");
                for (IlnkDevice mP2PDevInfo : (List<IlnkDevice>) mAdapterSml.getData()) {
                    if (IlnkUtils.isSameId(did, mP2PDevInfo.getDevId())) {
                        if (mP2PDevInfo.getStatus() == status) {
                            enable = false;
                        } else {
                            mP2PDevInfo.setStatus(status);
                            mP2PDevInfo.setSit(sit);
                            enable = true;
                        }
                        return enable;
                    }
                }
            }
            return  false;
        }
    }

    private IlnkDevice getDevice(String did){
        // Called from library callback threads, so it locks like UpdateDevStatus. The large list
        // is searched to its end, so the last matching row wins. The small list is searched only
        // if nothing was found.
        synchronized (this){
            IlnkDevice dev=null;
            if(mAdapterBig!=null&&mAdapterBig.getData()!=null&&!mAdapterBig.getData().isEmpty()){
                for(IlnkDevice d:(List<IlnkDevice>)mAdapterBig.getData()){
                    if(IlnkUtils.isSameId(did,d.getDevId())){
                        dev=d;
                    }
                }
            }
            if(dev==null){
                if(mAdapterSml!=null&&mAdapterSml.getData()!=null&&!mAdapterSml.getData().isEmpty()){
                    for(IlnkDevice d:(List<IlnkDevice>)mAdapterSml.getData()){
                        if(IlnkUtils.isSameId(did,d.getDevId())){
                            dev=d;
                        }
                    }
                }
            }
            return dev;
        }
    }


    private class FragDeviceHandler extends Handler {
        public FragDeviceHandler() {
            // Bound to the main looper so the handler works the same whichever thread creates or
            // sends to it.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message's bundle is read with the same keys. A key a message does not carry
            // reads as 0 or null; message 4104, for example, has no did.
            Bundle data = msg.getData();
            int msgParam = data.getInt(STR_MSG_PARAM);
            int sit     = data.getInt(STR_SESSION_SIT);
            int msgId     = msg.what;
            String did = data
                    .getString(STR_DID);
            switch (msgId) {
                case 0: // 会话状态更新
                    // Writes the new session status into the row and redraws both lists.
                    UpdateDevStatus(did, msgParam, sit);
                    mAdapterBig.notifyDataSetChanged();
                    mAdapterSml.notifyDataSetChanged();
                    break;
                case 4104:
                case 4360:
                    mAdapterBig.notifyDataSetChanged();
                    mAdapterSml.notifyDataSetChanged();
                    break;
                case 4403: {
                    P2pParamBean param = data.getParcelable("data");
                    if(param!=null){
                        // Backs up the reported P2P id and device name through
                        // AppUtils.backupDevQr.
                        backupDeviceID(param.getP2pID(),param.getDevName());
                    }
                    break;
                }

                case MSG_DEV_BROADCAST: {
                    P2pNodeBase dt = data.getParcelable("data");
                    devBrdcstPrc(dt);
                    break;
                }

                case MSG_P2P_CUSTNOTIFY:
                    // The notice comes from msg.obj, not the bundle, and is stored just before it
                    // is dispatched.
                    mPppNotify = (NotifyBean) msg.obj;
                    onP2pNotify(did);
                    break;
                case 8458: {
                    byte[] bytedata = data.getByteArray("bytedata");
                    // Only a message that carries bytes updates the background.
                    if (bytedata != null)
                        updateDevBackground(did, bytedata, bytedata.length);
                    break;
                }
                case MSG_LEARN_RMTCTRL:
                    rmtLearnCtrlPrc(did, sit);
                    break;
            }
        }
    }



    /**
     * 使用AsyncTask方式刷新设备会话
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        /**
         * Restarts every device session off the main thread, starting the library service first if
         * it is not ready. A 1-second timeout cancels the task. isSerReady records whether the
         * library was ready when the task began.
         */
        boolean isSerReady=false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isSerReady=IlnkConstant.isIlnkLibP2pOK;
            LogUtils.log("RefreshTask---->"+isSerReady);
            // If the library is not ready, the service is started and, after a 500 ms pause, this
            // fragment's callback is registered with the app.
            if(!isSerReady){
                MyApp.getInstance().startIlnkService(getActivity());
                sleep(500);
                Log.i("addP2PAppCallBack","addP2PAppCallBack-----------------------------");
                MyApp.addP2PAppCallBack(mP2pCallBack);
            }
            // After 1000 ms the timeout cancels the task, unless the activity is gone or
            // finishing.
            getContextDelegate().startTimeoutThread(new EdwinTimeoutCallback(1000L){
                @Override
                public void onTimeOut() {
                    LogUtils.log("RefreshTask---->"+(getActivity()!=null?"null":"ok"));
                    if(getActivity()==null||getActivity().isFinishing())
                        return;
                    LogUtils.log("timeout--->");
                    cancelRefreshTask();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            LogUtils.log("IlnkConstant.isIlnkLibP2pOK---->"+IlnkConstant.isIlnkLibP2pOK);
            // Polls every 30 ms until the library reports ready, then asks the manager to restart
            // all sessions.
            while(!IlnkConstant.isIlnkLibP2pOK)
            {
                sleep(30);
            }
            LogUtils.log("IlnkConstant.isIlnkLibP2pOK---->"+IlnkConstant.isIlnkLibP2pOK);
            if(MyApp.gFriendsMgr!=null)
            {
                MyApp.gFriendsMgr.thSessionsReStartEx(0);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LogUtils.log("RefreshTask---->");
            mAdapterBig.notifyDataSetChanged();
            mAdapterSml.notifyDataSetChanged();
            super.onPostExecute(result);
            try {
                getContextDelegate().clearTimeoutThread();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void cancelRefreshTask() {
        // cancel(true) also asks the running worker thread to be interrupted.
        if (mRefreshTask != null) {
            mRefreshTask.cancel(true);
            mRefreshTask = null;
        }
    }
    public void executeRefreshTask() {
        LogUtils.log("enter---->");
        cancelRefreshTask();
        LogUtils.log("cacel finished---->");
        // Clears the current device, then starts the new task on the app's custom thread pool
        // rather than the default serial executor.
        mCurOpEdwinDevice = null;
        mRefreshTask=new RefreshTask();
        LogUtils.log("task created---->");
        mRefreshTask.executeOnExecutor(ThreadPoolMgr.getCustomThreadPool());
        LogUtils.log("exit---->");
    }

    @Override
    public void onTableClick(ViewItem item) {
        int idx=item.getViewId();
        // Only the scan item reacts. It opens the QR scanner in mode 3.
        switch (idx) {
            case ID_SCAN: {
                Bundle bundle = new Bundle();
                bundle.putInt("key_qrscan_type",3);
                getContextDelegate().gotoActivity(AddDevByQrScanAty.class,bundle);
            }
                break;
            default:
                break;
        }
    }

    private void devSysCtrl(int devsys) {
        String hintMessage = "";
        int iType = -1;
        // Delete maps to operation 4. Shutdown maps to 3 only when the device is online. Anything
        // else keeps -1 with an empty message.
        switch (devsys) {
            case ID_DELETE:
                hintMessage = getString(R.string.tips_delete);
                iType=4;
                break;
            case ID_SHUTDOWN:
                if(mCurOpEdwinDevice.isOnline()) {
                    hintMessage = getString(R.string.tips_shutdown_device);
                    iType=3;
                }
                break;

        }

        final int operation=iType;
        new TwoButtonDialog().setMessage(hintMessage)
                .setOkStr(getString(R.string.str_ok)).setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Operation 4 ends in the OK handler. Operations 3 and -1 go on to
                        // executeRebootReset.
                        if(operation==4){ // delete
                            return;
                        } else if(operation==3){ // power down
                            if(!true)
                                return;
                        }
                        executeRebootReset(operation);
                    }
                }).show(getSupportFragmentManager(),"__RESET_DLG__");

    }

    private void executeRebootReset(final int isReboot) {
        // Codes 0 to 3 send restore, create-config, reboot and shutdown commands to the current
        // device. Any other code sends nothing but still shows the loader with the restoring text.
        int strTips = R.string.tips_restoring;
        switch(isReboot){
            case 0:
                cmdRecoveryDevSetting(mCurOpEdwinDevice.getDevId(), mCurOpEdwinDevice.getSit());
                strTips=R.string.tips_restoring;
                break;
            case 1:
                cmdCreateDevSetting(mCurOpEdwinDevice.getDevId(), mCurOpEdwinDevice.getSit());
                strTips=R.string.tips_creating;
                break;
            case 2:
                cmdRebootDev(mCurOpEdwinDevice.getDevId(), mCurOpEdwinDevice.getSit());
                strTips=R.string.tips_rebooting;
                break;
            case 3:
                cmdShutdownDev();
                strTips=R.string.tips_shutdownning;
                break;
            case 4:
                break;
        }
        // The loader stays up for 2 seconds. On shutdown the device's auto-connect is turned off,
        // saved and its session closed, and then a node check runs.
        getContextDelegate().showLoadDialog(strTips, new EdwinTimeoutCallback(2000L) {
            @Override
            public void onTimeOut() {
                getContextDelegate().hideLoadDialog();
                if(isReboot==3){ // tips shutdown
                    if(MyApp.gFriendsMgr!=null){
                        mCurOpEdwinDevice.setAutoConn(0);
                        MyApp.gFriendsMgr.gDevListUpdateOne(mCurOpEdwinDevice);
                        MyApp.gFriendsMgr.thSessionCloseEx(0,mCurOpEdwinDevice);
                        MyApp.gFriendsMgr.nodeChkAtOnce();
                    }
                }
                // Every path, including the one where no command was sent, ends by finishing the
                // host activity.
                requireActivity().finish();
            }
        }, null);
    }

    private void  cmdSetDevVidParam(String did,int sit,int id,int val){
        // Sends a synchronous class 1, code 4 command with the parameter id and value.
        AV_ParamSetBean avPs = new AV_ParamSetBean(id,val);
        IlnkApiMgr.SynCmdSend(did, sit, 1, 4, avPs);
    }

    private void cmdRebootDev(String did ,int sit){
        // Reboot, create-config, restore and shutdown are all asynchronous class 0 commands, with
        // codes 11, 19, 13 and 10.
        IlnkApiMgr.AsynCmdSend(did,sit,0, 11,null);
    }

    private void cmdCreateDevSetting(String did,int sit){
        IlnkApiMgr.AsynCmdSend(did,sit,0, 19,null);
    }

    private void cmdRecoveryDevSetting(String did,int sit){
        IlnkApiMgr.AsynCmdSend(did,sit,0, 13,  null);
    }

    protected void cmdShutdownDev() {
        // Reads mCurOpEdwinDevice, so the caller must have set it.
        IlnkApiMgr.AsynCmdSend(mCurOpEdwinDevice.getDevId(), mCurOpEdwinDevice.getSit(),0, 10,null);
    }

    private boolean checkDevVersion(IlnkDevice dev, int type){
        return true;
    }

    private void toCloudWeb(final int type, IlnkDevice dev,String imgUrl) {
        getContextDelegate().showToast(getString(R.string.tips_unsupport));
    }

    @Override
    public void onAlmClick(IlnkDevice dev){
        // Vibrates, makes dev the current device and opens its card screen only after checkLogin
        // passes.
        if(mVibrator!=null){
            mVibrator.vibrate(new long[]{0,100,0},-1);
        }
        mCurOpEdwinDevice = dev;
        if(!checkLogin(mCurOpEdwinDevice,true)){
            LogUtils.log("!checkLogin(mCurOpEdwinDevice)");
            return;
        }
        toDevAlmAty(mCurOpEdwinDevice);
    }

    private void toDevAlmAty(IlnkDevice dev) {
        Bundle bundle = new Bundle();
        // The bundle takes mCurOpEdwinDevice rather than dev. The caller sets the two to the same
        // device first.
        bundle.putParcelable("key_dev_info", mCurOpEdwinDevice);
        bundle.putString("key_dir_to", "photo");
        bundle.putString("key_dir_from", "flash0");
        bundle.putInt("key_node_type", 2);
        getContextDelegate().gotoActivity(DevVCardAty.class, bundle);
    }

    @Override
    public void onLclDataClick(IlnkDevice dev) { // 设备本地数据
        // Opens local data for the one device without a login check. key_playback_side true
        // selects the phone side and group 2 marks a single device.
        if(mVibrator!=null){
            mVibrator.vibrate(new long[]{0,100,0},-1);
        }
        mCurOpEdwinDevice=dev;
        Bundle bundle=new Bundle();
        ArrayList<IlnkDevice> lstDev=new ArrayList<>();
        lstDev.add(mCurOpEdwinDevice);
        bundle.putParcelableArrayList("key_dev_list",lstDev);
        bundle.putBoolean("key_playback_side", true); // 本地文件
        bundle.putInt("key_dev_type_group",2);
        getContextDelegate().gotoActivity(MultiDevsDataAty.class,bundle);
    }

    @Override
    public void onRmtDataClick(IlnkDevice dev) { // 设备远端数据
        // Same as local data, but key_playback_side false selects the device side.
        if(mVibrator!=null){
            mVibrator.vibrate(new long[]{0,100,0},-1);
        }
        mCurOpEdwinDevice=dev;
        Bundle bundle=new Bundle();
        ArrayList<IlnkDevice> lstDev=new ArrayList<>();
        lstDev.add(mCurOpEdwinDevice);
        bundle.putParcelableArrayList("key_dev_list",lstDev);
        bundle.putBoolean("key_playback_side", false); // peer
        bundle.putInt("key_dev_type_group",2);
        getContextDelegate().gotoActivity(MultiDevsDataAty.class,bundle);
    }

    private void toBizAty() {
    }

    private void ToSetP2P() {
    }

    @Override
    public void onLogClick(IlnkDevice dev) {
        // After the login check the log screen is opened through toDevLogAty.
        if(mVibrator!=null){
            mVibrator.vibrate(new long[]{0,100,0},-1);
        }
        mCurOpEdwinDevice = dev;
        if(!checkLogin(mCurOpEdwinDevice,true)){
            LogUtils.log("!checkLogin(mCurOpEdwinDevice)");
            return;
        }
        toDevLogAty(mCurOpEdwinDevice);
    }

    private void toDevLogAty(IlnkDevice dev) {
    }

    @Override
    public void onSetClick(IlnkDevice dev) {
        // Types 8 and 7 go to the paired device's Wi-Fi setup. Every other type opens the device
        // settings screen.
        LogUtils.log("----------------------------------------------------onSetClick"+dev.toString());
        if(mVibrator!=null){
            mVibrator.vibrate(new long[]{0,100,0},-1);
        }
        mCurOpEdwinDevice = dev;
        if(mCurOpEdwinDevice.getType()==8||mCurOpEdwinDevice.getType()==7){
            LogUtils.log("["+dev.getSubDevId()+":"+dev.getDevId()+"-->"+dev.getType());
            toDnodeWifiSet(dev);
        }else{
            toDevSetAty(mCurOpEdwinDevice);
        }
    }

    /*
     * dev->subDevId()==p2p->subDevId()||dev->mDeviceId()==p2p->subDevId())
     */
    private void toDnodeWifiSet(IlnkDevice dev){
        // Searches the manager for the first type 9 device whose sub-device id equals either dev's
        // id or dev's sub-device id. A match in status 10 opens Wi-Fi setup. A match in any other
        // status does nothing. No match shows a toast.
        IlnkDevice p2p;
        Bundle bundle = new Bundle();
        if(MyApp.gFriendsMgr!=null){
            p2p=null;
            for(IlnkDevice dev1:MyApp.gFriendsMgr.devArrayList){
                if(dev1.getType()==9&&(IlnkUtils.isSameId(dev1.getSubDevId(),dev.getDevId())||IlnkUtils.isSameId(dev1.getSubDevId(),dev.getSubDevId()))){
                    LogUtils.log("getDevice TNode_D"+dev1.toString());
                    p2p=dev1;
                    break;
                }
            }
            if(p2p!=null){
                if(p2p.getStatus()==10){
                    bundle.putParcelable("key_dev_info", p2p);
                    bundle.putBoolean("key_dev_online", p2p.isOnline());
                    getContextDelegate().gotoActivity(SetWifiAty.class, bundle);
                }
            }else{
                getContextDelegate().showToast(getString(R.string.tips_tnoded_lost));
            }
        }
    }

    private void toDevSetAty(IlnkDevice dev) {
        // Passes the device and its online flag to the settings entry screen.
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_dev_info", dev);
        bundle.putBoolean("key_dev_online", dev.isOnline());
        getContextDelegate().gotoActivity(DevSettingEntryAty.class, bundle);
    }

    private void ctrlFlash(IlnkDevice dev){
        // Sends a synchronous class 1, code 16 command with no payload.
        IlnkApiMgr.SynCmdSend( dev.getDevId(),dev.getSit(), 1, 16, null);
    }

    private void cmdImgParamSet(IlnkDevice dev, int ctrlId, int value){
        // The same class 1, code 4 command as cmdSetDevVidParam, but addressed from a device
        // record.
        AV_ParamSetBean msg =new AV_ParamSetBean(ctrlId,value);
        IlnkApiMgr.SynCmdSend( dev.getDevId(),dev.getSit(), 1, 4, msg);
    }



    private void toSingleMonitor(IlnkDevice dev,boolean bVid){
        // Returns quietly on a null device or a missing manager. Before the screen opens, it syncs
        // the device clock, sets two image parameters, and starts video if bVid is true.
        if(dev==null)
            return;
        if(MyApp.gFriendsMgr==null)
            return;
        LogUtils.log(SystemValue.appIlnkMode+"-->"+dev.toString());
        cmdSyncDevTime(dev.getDevId(),dev.getSit());
        // Mode 1 sets parameters (1,0) and (7,32). Other modes set (1,2), then (7,200) while the
        // phone is on a device hotspot SSID and (7,80) otherwise.
        if(dev.getMode()==1){
            cmdImgParamSet( dev,1,0);
            cmdImgParamSet( dev,7,32);
        }else{
            cmdImgParamSet( dev,1,2);
            if(IlnkConstant.crntSSID!=null&&!IlnkConstant.crntSSID.isEmpty()&&IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)){
                cmdImgParamSet( dev,7,200);
            }else{
                cmdImgParamSet( dev,7,80);
            }
        }
        if(bVid)
            cmdDevVidCtrl(dev.getDevId(),dev.getSit(),1);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_dev_info", dev);
        bundle.putBoolean("key_dev_online", dev.isOnline());
        bundle.putBoolean("key_is_monitor", bVid);
        // AppUtils.getDevTypeByDev decides which live view opens, and the value is also passed in
        // key_dev_type.
        int tmp=AppUtils.getDevTypeByDev(dev);
        LogUtils.log("dType="+tmp+","+dev.toString());
        bundle.putInt("key_dev_type", tmp);
        // Types 65 and 25 and ids starting with "LNA" open the two-pane live view. Type 65 opens
        // it directly.
        if(tmp!=65&&tmp!=25&&!dev.getDevId().startsWith("LNA")){
            getContextDelegate().gotoActivity(LiveSingleAty.class, bundle);
        }else{
            if(tmp==65){
                getContextDelegate().gotoActivity(LiveDoubleAty.class, bundle);
            }else{
                // For type 25 or an "LNA" id, the paired device is found through the sub-device
                // id. If it is online, its video starts; if not, its session restarts. The
                // two-pane view then opens. Without a pair, a message goes into the status text
                // and a toast.
                IlnkDevice p2p;
                p2p= MyApp.gFriendsMgr.gDeviceGet(0,dev.getSubDevId(),-1);
                if(p2p!=null){
                    LogUtils.log("get subDev "+p2p.toString());
                    if(p2p.isOnline()){
                        cmdDevVidCtrl(p2p.getDevId(),p2p.getSit(),1);
                    }else{
                        MyApp.gFriendsMgr.thSessionReStartEx(0,true, p2p);
                    }
                    getContextDelegate().gotoActivity(LiveDoubleAty.class, bundle);
                }else{
                    tvStatusTips.setText(R.string.none_pair_device);
                    getContextDelegate().showToast(R.string.none_pair_device);
                }
            }
        }
    }

    private void multiPlayback(final boolean bVid) {
        // An empty or null selection only shows a toast. More than one device is sent as group 1
        // and exactly one as group 2. The flag 1 selects video and 0 photos.
        ArrayList<IlnkDevice> lstSelected = mAdapterSml.getSelected();
        if (lstSelected != null && lstSelected.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("key_dev_list", lstSelected);
            bundle.putInt("key_playback_videoorphoto", bVid ? 1 : 0);
            if (lstSelected.size() > 1)
                bundle.putInt("key_dev_type_group", 1);
            else
                bundle.putInt("key_dev_type_group", 2);
            getContextDelegate().gotoActivity(MultiDevsDataAty.class, bundle);
        } else {
            getContextDelegate().showToast(R.string.none_device);
        }

    }

    private void diagMultiDevsDel() {
        // The dialog lists the selected ids one per line. After OK, a 2-second loader runs, and on
        // timeout each device is removed from the manager and from the lists on the UI thread.
        final ArrayList<IlnkDevice> lstSelected = mAdapterSml.getSelected();
        if (lstSelected != null && lstSelected.size() > 0) {
            String ids = "";
            for (IlnkDevice obj : lstSelected) {
                ids += (obj.getDevId() + "\n");
            }
            new TwoButtonDialog().setTitle(getStringForFrag(R.string.tips_del_devs))
                    .setDetail(ids)
                    .setOkStr(getStringForFrag(R.string.str_ok))
                    .setCancelStr(getStringForFrag(R.string.str_cancel))
                    .setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getContextDelegate().showLoadDialog(R.string.tips_deleting, new EdwinTimeoutCallback(2000L) {
                                @Override
                                public void onTimeOut() {
                                    requireActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getContextDelegate().hideLoadDialog();
                                            if(MyApp.gFriendsMgr!=null){
                                                for(IlnkDevice dev:lstSelected){
                                                    MyApp.gFriendsMgr.gDevlistDelByID(dev.getDevId());
                                                    // deviceDel also runs refreshDatas, so the lists are
                                                    // rebuilt once for each deleted device.
                                                    deviceDel(dev);
                                                }
                                            }
                                        }
                                    });
                                }
                            }, null);
                        }
                    }).show(getSupportFragmentManager(),"__DEL_DEV_DLG__");
        } else {
            getContextDelegate().showToast(R.string.none_device);
        }
    }

    @Override
    public void onSmlChkClick(IlnkDevice dev) {
        LogUtils.log(""+dev.toString());
    }

    private void toDevAccessAty() {
        Bundle bundle = new Bundle();
        // Passes mCurOpEdwinDevice, so onSmlLongClick sets it before calling this.
        bundle.putParcelable("key_dev_info", mCurOpEdwinDevice);
        bundle.putBoolean("key_dev_online", mCurOpEdwinDevice.isOnline());
        bundle.putBoolean("key_is_monitor", true);
        getContextDelegate().gotoActivity(DevAccessMgrAty.class, bundle);
    }
    @Override
    public void onSmlLongClick(IlnkDevice dev){
        LogUtils.log("---------------------------->");
        mCurOpEdwinDevice = dev;
        toDevAccessAty();
    }

    @Override
    public void onSmlSetClick(IlnkDevice dev) {
        // Does the same as onSetClick for taps on the compact row's settings button.
        LogUtils.log("----------------------------------------------------onSetClick"+dev.toString());
        if(mVibrator!=null){
            mVibrator.vibrate(new long[]{0,100,0},-1);
        }
        mCurOpEdwinDevice = dev;
        if(mCurOpEdwinDevice.getType()==8||mCurOpEdwinDevice.getType()==7){
            LogUtils.log("["+dev.getSubDevId()+":"+dev.getDevId()+"-->"+dev.getType());
            toDnodeWifiSet(dev);
        }else{
            toDevSetAty(mCurOpEdwinDevice);
        }
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        LogUtils.log("------>");
    }


    @Override
    public void onRefresh() {
        LogUtils.log("------>");
        // With no network, a toast is shown and the spinner stopped. If the library or manager is
        // not ready, the spinner just stops.
        if(IlnkConstant.crntNet==0){
            getContextDelegate().showToast("手机当前未启用网络。。。");
            sldDev.setRefreshing(false);
            return;
        }
        if(!IlnkConstant.isIlnkLibP2pOK||MyApp.gFriendsMgr==null){
            sldDev.setRefreshing(false);
            return;
        }
        // Searches for nodes, restarts sessions only when devices exist, and stops the spinner at
        // once without waiting for the task.
        searchNodes();
        if(MyApp.gFriendsMgr.gDevicesGet().size()>0){
            executeRefreshTask();
        }
        sldDev.setRefreshing(false);
    }
    private void cmdSyncDevTime(String p_did,int sit){
        // The time zone goes as the negated raw offset in seconds: UTC+8, a raw offset of 28800000
        // ms, is sent as -28800. The current time is sent in seconds since the epoch, with
        // daylight saving as 1 or 0 and NTP turned off.
        DatetimeBean msg = new DatetimeBean();
        TimeZone tz = TimeZone.getDefault();
        LogUtils.log("sync TIME ZONE : " + -1 * (tz.getRawOffset() / 1000) + " "
                + tz.useDaylightTime());
        msg.setNow((int)(System.currentTimeMillis()/1000));
        msg.setTz( -1 * (tz.getRawOffset() / 1000));
        msg.setDaylight(tz.useDaylightTime()?1:0);
        msg.setNtp_enable(0);
        msg.setNtp_ser("time.windows.com");
        IlnkApiMgr.AsynCmdSend(p_did,sit,0, 8, msg);
    }


    private void setAlldevPushParam(){
        String did;
        // Only large-list devices in status 10 get the push parameters.
        for(IlnkDevice dev:mAdapterBig.getData()){
            did=dev.getDevId().replace("-", "");
            if(dev.getStatus()==10){
                cmdSetDevPushParam(dev);
            }
        }
    }

    private void cmdSetDevPushParam(IlnkDevice dev){
        // The alias is the did without dashes: "ABC-123" becomes "ABC123". The command is 4608,
        // with the push device token from DataLogic.
        String did=dev.getDevId().replace("-", "");
        PushBean pushInfo=PushBean.createDefaultPush();
        pushInfo.setAlias((did).replace("-", ""));
        pushInfo.setDeviceToken(DataLogic.getJpushDeviceToken());
        LogUtils.log("setpush----------did: "+did+pushInfo.toString());
        CmdSend.Excute(did, dev.getSit(), 4608, pushInfo);
    }


    private void syncLocalTime(IlnkDevice dev){
        // Only an online device is synced. Unlike cmdSyncDevTime, NTP is turned on, with an empty
        // server name.
        if(dev.isOnline()){
            TimeZone tz = TimeZone.getDefault();
            int time=(int)(System.currentTimeMillis()/1000);
            XLog.w(TAG,"TIME ZONE : " + -1 * (tz.getRawOffset() / 1000) + " "+time+","+DateTimeUtil.getCommTimeStr(time*1000L));
            DatetimeBean msg = new DatetimeBean();
            msg.setNow(time);
            msg.setTz( -1 * (tz.getRawOffset() / 1000));
            msg.setDaylight(tz.useDaylightTime()?1:0);
            msg.setNtp_enable(1);
            msg.setNtp_ser("");
            IlnkApiMgr.AsynCmdSend(dev.getDevId(),dev.getSit(),0, 8, msg);
        }
    }

    public void permissionBluetoothChk(){
        // Each of the four permissions that checkSelfPermission does not report as 0 (granted) is
        // added to the request list. If none is missing, the flag is set with no prompt.
        this.permissionBluetoothReqList=new ArrayList<>();
        int[] results={getActivity().checkSelfPermission("android.permission.BLUETOOTH_CONNECT"),
                getActivity().checkSelfPermission("android.permission.BLUETOOTH_SCAN"),
                getActivity().checkSelfPermission("android.permission.BLUETOOTH"),
                getActivity().checkSelfPermission("android.permission.BLUETOOTH_ADMIN")};
        LogUtils.log("permission Bluetooth = "+Arrays.toString(results));
        if(results[0]!=0)
            permissionBluetoothReqList.add("android.permission.BLUETOOTH_CONNECT");
        if(results[1]!=0)
            permissionBluetoothReqList.add("android.permission.BLUETOOTH_SCAN");
        if(results[2]!=0)
            permissionBluetoothReqList.add("android.permission.BLUETOOTH");
        if(results[3]!=0)
            permissionBluetoothReqList.add("android.permission.BLUETOOTH_ADMIN");
        if(permissionBluetoothReqList.size()!=0){
            LogUtils.log("requestPermissions = "+Arrays.toString(permissionBluetoothReqList.toArray()));
            permissionBluetoothLauncher.launch(permissionBluetoothReqList.toArray(new String[permissionBluetoothReqList.size()]));
            return;
        }
        bOnReqPermission=true;
    }

    private void permissionBluetoothDiag(String tips,List<String> lstPerm){
        // The only button closes the dialog. Nothing is requested again from here.
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.tips_permission));
        builder.setMessage(tips);
        builder.setNegativeButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
            }
        });
        builder.create().show();
    }

    public int permissionCameraChk(){
        // From API 23 up, a missing camera permission launches the request and returns its
        // non-zero check result, and a granted one opens the scanner and returns 0. Below API 23
        // it returns -1 and the scanner does not open from here.
        if(Build.VERSION.SDK_INT>=23){
            int ret=getActivity().checkSelfPermission("android.permission.CAMERA");
            if(ret!=0){
                permissionCameraLauncher.launch("android.permission.CAMERA");
                return ret;
            }
            toQrScan();
            return ret;
        }
        return -1;
    }

    private void permissionCameraDiag(String tips){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.str_tips));
        builder.setMessage(tips);
        builder.setNegativeButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
            }
        });
        builder.create().show();
    }

    public int permissionAudMicChk(){
        // From API 23 up, a missing microphone permission launches the request, and a granted one
        // opens live view for mCurOpEdwinDevice. Below API 23 nothing opens. The return value is 0
        // in every case.
        if(Build.VERSION.SDK_INT>=23){
            int ret=getActivity().checkSelfPermission("android.permission.RECORD_AUDIO");
            LogUtils.log("permission  = "+ret);
            if(ret!=0){
                permissionAudMicLauncher.launch("android.permission.RECORD_AUDIO");
            }else{
                toSingleMonitor(mCurOpEdwinDevice,true);
            }
        }
        return 0;
    }

    private void permissionAudMicDiag(String tips){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.str_tips));
        builder.setMessage(tips);
        // Exit only closes the dialog. Apply calls permissionAudMicReq with the activity.
        builder.setNegativeButton(getString(R.string.str_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
            }
        });
        builder.setPositiveButton(getString(R.string.str_apply), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                permissionAudMicReq(getActivity());
            }
        });
        builder.create().show();
    }

    public String getPermissionTips(String perm){
        // Later checks override earlier ones, and Bluetooth connect and scan return the Bluetooth
        // tip whatever came before. For example, ACCESS_FINE_LOCATION gives the location tip, and
        // an unknown permission gives an empty string.
        String tips=perm.equalsIgnoreCase("android.permission.READ_MEDIA_IMAGES")?getString(R.string.tips_rwstorage_permission):"";
        if(perm.equalsIgnoreCase("android.permission.READ_PHONE_STATE"))
            tips=getString(R.string.tips_phonestatus_permission);
        if(perm.equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION"))
            tips=getString(R.string.tips_finelocation_permission);
        if(perm.equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE"))
            tips=getString(R.string.tips_rwstorage_permission);
        if(perm.equalsIgnoreCase("android.permission.READ_EXTERNAL_STORAGE"))
            tips=getString(R.string.tips_rwstorage_permission);
        if(!perm.equalsIgnoreCase("android.permission.BLUETOOTH_CONNECT")
                &&!perm.equalsIgnoreCase("android.permission.BLUETOOTH_SCAN"))
            return tips;
        return getString(R.string.tips_ble_permission);
    }

    public void permissionAudMicReq(Context context){
    }

    public void permissionCameraReq(Context context){
    }


    /** 检查设备登录状态 */
    private boolean checkLogin(IlnkDevice dev,boolean frmPlay){
        // The log line and the login dialog use mCurOpEdwinDevice rather than dev, so callers pass
        // the current device and it must not be null. For statuses other than 16 and 11, status 10
        // passes and every other status restarts the session, shows the offline snackbar and
        // fails.
        int status= dev.getStatus();
        LogUtils.log(mCurOpEdwinDevice.getDevId()+":"+"status="+status+",crntSSID="+IlnkConstant.crntSSID+":status="+status);
        if(MyApp.gFriendsMgr==null)
            return false;
        if(status!=16&&status!=11){
            if(status!=10){
                if(MyApp.gFriendsMgr!=null)
                    MyApp.gFriendsMgr.thSessionReStartEx(0,true, mCurOpEdwinDevice);
                SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.pppp_status_device_offline)).show();
                return false;
            }
            return true;
        }

        String did=IlnkUtils.formatP2pID(dev.getDevId());
        String pwdSaved=SharedPreferencesUtil.getStringData(getActivity(),did,IlnkConstant.DEFAULT_DEV_PWD);
        // For the device the phone is joined to by SSID, the default password replaces whatever
        // was saved.
        if(IlnkConstant.crntSSID!=null&&!IlnkConstant.crntSSID.isEmpty()&& IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)&&IlnkUtils.isSameId(IlnkConstant.crntSSID,dev.getDevId())){
            pwdSaved=IlnkConstant.DEFAULT_DEV_PWD;
        }
        // While a retry count is active, the saved password is written to the device and the
        // manager and stored again under the formatted id. The method returns false so the
        // reconnect can happen first.
        if(pwdSaved!=null&&tryPwdTimes>0){
            tryPwdTimes++;
            dev.setPwd(pwdSaved);
            MyApp.gFriendsMgr.gDevListUpdateOne(dev);
            SharedPreferencesUtil.delStringData(getActivity(),did);
            SharedPreferencesUtil.saveStringData(getActivity(),did,pwdSaved);
            LogUtils.log(did+" savedpwd updated");
            return false;
        }

        LoginDialog mLoginDialog = new  LoginDialog();
        mLoginDialog.setUser(mCurOpEdwinDevice.getUser());
        mLoginDialog.setPwd(mCurOpEdwinDevice.getPwd());
        mLoginDialog.setOkStr(getStringForFrag(R.string.str_ok)).setCancelStr(getStringForFrag(R.string.str_cancel));
        mLoginDialog.setMaxLength(20);
        // The login is accepted only when both fields are non-empty. The device then gets the new
        // user, password and status -1, both lists redraw and the session restarts. Live view does
        // not open from here.
        mLoginDialog.setOnLoginClick(new LoginDialog.OnLoginClickListener() {
            @Override public void onLogin(String loginid, String pass) {
                if (!StringUtils.isEmpty(loginid) && !StringUtils.isEmpty(pass)) {
                    mCurOpEdwinDevice.setUser(loginid);
                    mCurOpEdwinDevice.setPwd(pass);
                    mCurOpEdwinDevice.setStatus(-1);
                    if(MyApp.gFriendsMgr!=null)
                        MyApp.gFriendsMgr.gDevListUpdateOne(mCurOpEdwinDevice);
                    mAdapterBig.notifyDataSetChanged();
                    mAdapterSml.notifyDataSetChanged();
                    if(IlnkConstant.isIlnkLibP2pOK&&MyApp.gFriendsMgr!=null)
                        MyApp.gFriendsMgr.thSessionReStartEx(0,true, mCurOpEdwinDevice);
                }
            }
            // The QR option in the login dialog opens the scanner in mode 3.
            @Override public void onQrDev() {
                toAddDevByQrcode();
            }
            @Override public void onCancel() {
            }
        });
        mLoginDialog.show(getSupportFragmentManager(), "__login_dlg__");
        return false;
    }

    private void toAddDevByQrcode(){
        Bundle bundle=new Bundle();
        bundle.putInt("key_qrscan_type",3);
        getContextDelegate().gotoActivity(AddDevByQrScanAty.class,bundle);
    }
    private void deviceDel(IlnkDevice dev) {
        // Mode 0 deletes only the device. Other modes also delete the paired device first. Both
        // paths end with a full refreshDatas.
        if(SystemValue.appIlnkMode == 0){
            deviceDelNormal(dev);
        }else{
            deviceDelLearn(dev);
        }
        refreshDatas();
    }

    private void deviceDelLearn(IlnkDevice dev){
        LogUtils.log(SystemValue.appIlnkMode+"-->learnMode delete "+dev.toString());
        if(dev==null){
            LogUtils.log("no dev to delete--->"+"\n");
            return;
        }
        // In mode 2, the pair is the first device whose sub-device id equals dev's id. In mode 1
        // it is the first device whose sub-device id equals dev's sub-device id. A found pair is
        // sent command 4611 with its push alias, its session is closed, it is removed from the
        // manager and event 140 is posted for it.
        if(MyApp.gFriendsMgr!=null){
            IlnkDevice p2p=null;
            for(IlnkDevice p2p1:MyApp.gFriendsMgr.devArrayList){
                if(SystemValue.appIlnkMode==2&&IlnkUtils.isSameId(p2p1.getSubDevId(),dev.getDevId())
                        ||(SystemValue.appIlnkMode==1&&IlnkUtils.isSameId(p2p1.getSubDevId(),dev.getSubDevId()))){
                    p2p=p2p1;
                    break;
                }
            }
            if(p2p!=null){
                LogUtils.log("delete TNODED-->"+p2p.toString());
                PushBean pushInfo=PushBean.createDefaultPush();
                pushInfo.setAlias((p2p.getDevId()).replace("-", ""));
                pushInfo.setDeviceToken(DataLogic.getJpushDeviceToken());
                CmdSend.Excute(p2p.getDevId(),p2p.getSit(),4611, pushInfo);
                MyApp.gFriendsMgr.thSessionCloseEx(0,p2p);
                MyApp.gFriendsMgr.gDevlistDelByID(p2p.getDevId());
                postEdwinEvent(140,p2p);
            }
            deviceDelNormal(dev);
        }
    }

    private void deviceDelNormal(IlnkDevice dev) {

        if (dev != null) {
            // The row is removed from the large list by indexOf. When the library is ready,
            // command 4611 goes out with the push alias and the session is closed.
            if(mAdapterBig.getData()!=null){
                int idx=mAdapterBig.getData().indexOf(dev);
                if(idx>=0)
                    mAdapterBig.remove(idx);
                if(IlnkConstant.isIlnkLibP2pOK&&MyApp.gFriendsMgr!=null){
                    PushBean pushInfo=PushBean.createDefaultPush();
                    pushInfo.setAlias((dev.getDevId()).replace("-", ""));
                    pushInfo.setDeviceToken(DataLogic.getJpushDeviceToken());
                    CmdSend.Excute(dev.getDevId(),dev.getSit(),4611, pushInfo);
                    MyApp.gFriendsMgr.thSessionCloseEx(0,dev);
                }
            }
        }

        // Both adapters are then reset to the manager's list, and devEmpty follows the compact
        // list, which is assigned last.
        if(MyApp.gFriendsMgr!= null) {
            mAdapterBig.setNewData(MyApp.gFriendsMgr.devArrayList);
            devEmpty = mAdapterBig.getData() == null || mAdapterBig.getData().isEmpty();
            // When the compact list had rows, the device is removed from it by indexOf and, with
            // the library ready, command 4611 and the session close are sent once more.
            if (dev != null && mAdapterSml.getData() != null && !mAdapterSml.getData().isEmpty()) {
                int idx = mAdapterSml.getData().indexOf(dev);
                if (idx >= 0)
                    mAdapterSml.remove(idx);
                if (IlnkConstant.isIlnkLibP2pOK) {
                    PushBean pushInfo = PushBean.createDefaultPush();
                    pushInfo.setAlias((dev.getDevId()).replace("-", ""));
                    pushInfo.setDeviceToken(DataLogic.getJpushDeviceToken());
                    CmdSend.Excute(dev.getDevId(), dev.getSit(), 4611, pushInfo);
                    MyApp.gFriendsMgr.thSessionCloseEx(0, dev);
                }
            }
            mAdapterSml.setNewData(MyApp.gFriendsMgr.devArrayList);
            devEmpty = mAdapterSml.getData() == null || mAdapterSml.getData().isEmpty();
        }
    }
    @Override
    protected void onXEventRecv(EdwinEvent<?> event) {
        super.onXEventRecv(event);
        LogUtils.log("receive event code : " + event.getEventCode()+" , desc: "+ Constants.getEventDesc(event.getEventCode()));
        IlnkDevice dev;
        // 110 reloads both lists from the manager and restarts sessions. 140 deletes. 150 to 180
        // copy one field into the matching rows. 240 adds a scanned device. 601 to 603 react to
        // network changes.
        switch (event.getEventCode()) {
            case 110: // 设备添加
                if(MyApp.gFriendsMgr!=null){
                    List<IlnkDevice> lstDev = MyApp.gFriendsMgr.devArrayList;
                    // An empty manager list leaves the adapters as they are.
                    if(lstDev!=null&&!lstDev.isEmpty()){
                        mAdapterBig.setNewData(lstDev);
                        mAdapterSml.setNewData(lstDev);
                        devEmpty = mAdapterBig.getData() == null || mAdapterBig.getData().isEmpty();
                        // The top add icon is hidden while the list is empty, since the empty view
                        // has its own add buttons.
                        ivTopAdd.setVisibility(devEmpty?View.GONE:View.VISIBLE);
                        refreshDatas();
                        if(IlnkConstant.isIlnkLibP2pOK)
                            MyApp.gFriendsMgr.thSessionsReStartEx(0);
                    }
                }
                break;
            case 140: // 设备删除
                dev=(IlnkDevice) event.getData();
                deviceDel(dev);
                break;
            case 150: { // 设备名称更新
                IlnkDevice dev2 = (IlnkDevice) event.getData();
                if (dev2 != null) {
                    if(mAdapterBig.getData()!=null&&!mAdapterBig.getData().isEmpty()){
                        // Rows are found by indexOf. The redraw position adds the header count
                        // because the adapter position includes header views.
                        int idx=mAdapterBig.getData().indexOf(dev2);
                        if(idx>=0){
                            mAdapterBig.getItem(idx).setDevName(dev2.getDevName());
                            mAdapterBig.notifyItemChanged(idx+ mAdapterBig.getHeaderLayoutCount());
                        }
                    }
                    if(mAdapterSml.getData()!=null&&!mAdapterSml.getData().isEmpty()){
                        int idx=mAdapterSml.getData().indexOf(dev2);
                        if(idx>=0){
                            mAdapterSml.getItem(idx).setDevName(dev2.getDevName());
                            mAdapterSml.notifyItemChanged(idx+mAdapterSml.getHeaderLayoutCount());
                        }
                    }
                }
            }
            break;
            case 160: // 设备密码更新
                if(MyApp.gFriendsMgr!=null){
                    IlnkDevice dev3 = (IlnkDevice) event.getData();
                    if (dev3 != null) {
                        if(mAdapterBig.getData()!=null&&!mAdapterBig.getData().isEmpty()){
                            int idx=mAdapterBig.getData().indexOf(dev3);
                            if(idx>=0){
                                mAdapterBig.getItem(idx).setPwd(dev3.getPwd());
                                mAdapterBig.notifyItemChanged(mAdapterBig.getHeaderLayoutCount()+idx);
                                // A new password restarts the large-list device's session so that
                                // the device logs in again with it.
                                if(IlnkConstant.isIlnkLibP2pOK)
                                    MyApp.gFriendsMgr.thSessionReStartEx(0,true,mAdapterBig.getItem(idx));
                            }
                        }
                        if(mAdapterSml.getData()!=null&&!mAdapterSml.getData().isEmpty()){
                            int idx=mAdapterSml.getData().indexOf(dev3);
                            if(idx>=0){
                                mAdapterSml.getItem(idx).setPwd(dev3.getPwd());
                                mAdapterSml.notifyItemChanged(idx+mAdapterSml.getHeaderLayoutCount());
                            }
                        }
                    }
                }
                break;
            case 170: { // 设备用户和密码更新
                IlnkDevice dev4 = (IlnkDevice) event.getData();
                if (dev4 != null) {
                    if(mAdapterBig.getData()!=null&&!mAdapterBig.getData().isEmpty()){
                        int idx=mAdapterBig.getData().indexOf(dev4);
                        if(idx>=0){
                            mAdapterBig.getItem(idx).setPwd(dev4.getPwd());
                            mAdapterBig.getItem(idx).setUser(dev4.getUser());
                            mAdapterBig.notifyItemChanged(mAdapterBig.getHeaderLayoutCount()+idx);
                            // As with a password change, new credentials restart the session when
                            // the library and manager are ready.
                            if(IlnkConstant.isIlnkLibP2pOK&&MyApp.gFriendsMgr!=null)
                                MyApp.gFriendsMgr.thSessionReStartEx(0,true,mAdapterBig.getItem(idx));
                        }
                    }
                    if(mAdapterSml.getData()!=null&&!mAdapterSml.getData().isEmpty()){
                        int idx=mAdapterSml.getData().indexOf(dev4);
                        if(idx>=0){
                            mAdapterSml.getItem(idx).setPwd(dev4.getPwd());
                            mAdapterSml.getItem(idx).setUser(dev4.getUser());
                            mAdapterSml.notifyItemChanged(idx+mAdapterSml.getHeaderLayoutCount());
                        }
                    }
                }
            }
            break;
            case 180: { // 设备背景更新
                IlnkDevice dev1 = (IlnkDevice) event.getData();
                if (dev1 != null) {
                    if(mAdapterBig.getData()!=null&&!mAdapterBig.getData().isEmpty()){
                        int idx=mAdapterBig.getData().indexOf(dev1);
                        if(idx>=0){
                            mAdapterBig.getItem(idx).setBgPath(dev1.getBgPath());
                            mAdapterBig.notifyItemChanged(idx+ mAdapterBig.getHeaderLayoutCount());
                        }
                    }
                    if(mAdapterSml.getData()!=null&&!mAdapterSml.getData().isEmpty()){
                        int idx=mAdapterSml.getData().indexOf(dev1);
                        if(idx>=0){
                            mAdapterSml.getItem(idx).setBgPath(dev1.getBgPath());
                            mAdapterSml.notifyItemChanged(idx+mAdapterSml.getHeaderLayoutCount());
                        }
                    }
                }
            }
            break;
            case 240: { // 扫码结果
                dev = (IlnkDevice) event.getData();
                // A null scan result means the code did not hold a device, and a toast says so.
                if (dev != null) {
                    LogUtils.log("get scanresult: " + dev.toString());
                    addP2pNode(dev);
                } else {
                    getContextDelegate().showToast(getString(R.string.invalid_qr_code));
                }
            }
            break;
            case 400:
                if(IlnkConstant.isIlnkLibP2pOK&&mAdapterBig.getData()!=null&&!mAdapterBig.getData().isEmpty()&&!MyApp.gFileTransMgr.isFileTransOn()){
                    LogUtils.log("isFileTransOn="+MyApp.gFileTransMgr.isFileTransOn());
                }
                break;
            case 9977:
                getContextDelegate().showToast(getString(R.string.pppp_status_netproblem));
                break;
            case 601:
                LogUtils.log("首页网络:crntNet="+IlnkConstant.crntNet+",crntSSID="+IlnkConstant.crntSSID);
                // When Wi-Fi comes on, the toast is followed by an immediate node search.
                getContextDelegate().showToast(getString(R.string.ft_tips_wifi_open));
                searchNodes();
                break;
            case 602:
                LogUtils.log("首页网络:crntNet="+IlnkConstant.crntNet+",crntSSID="+IlnkConstant.crntSSID);
                getContextDelegate().showToast(getString(R.string.ft_tips_wifi_close));
                break;
            case 603:
                LogUtils.log("首页网络:crntNet="+IlnkConstant.crntNet+",crntSSID="+IlnkConstant.crntSSID);
                getString(R.string.ft_tips_net_changed);
                switch(IlnkConstant.crntNet){
                    case 0:
                        getString(R.string.common_no_network_msg);
                        break;
                    case 1:
                        getString(R.string.ft_tips_wifi_open);
                        break;
                    case 2:
                        getString(R.string.ft_tips_cell_open);
                        break;
                }
                break;
        }
    }

}
