/*
 * Runs the screen for adding a camera by joining its own Wi-Fi hotspot. It reads the phone's
 * current network and SSID, treats an SSID that is a legal P2P id as the device, and otherwise
 * searches the LAN on a background thread whose results fill a spinner. The spinner choice, the
 * SSID lookup or a service notification sets mDevice, the device that the access, Wi-Fi setup and
 * live actions work on. Status updates come through a registered service receiver and a
 * main-looper Handler. When mDevice is online, the microphone permission is checked and the live
 * view opens; failed connects are retried with saved passwords up to a limit. An RxJava timer
 * drives a wait indicator of about twenty seconds, and onResume and onPause set up and tear down
 * the receiver and the search.
 */
package com.milanor.cam.ui.aty.device;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.AV_ParamSetBean;
import com.lanviren.bean.DatetimeBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.P2pNodeBase;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.receiver.IlnkSvcReceiver;
import com.lanviren.utils.IlnkNetUtils;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.SharedPreferencesUtil;
import com.nicky.framework.bean.EdwinEvent;
import com.nicky.framework.log.XLog;
import com.nicky.framework.progressbar.CircularProgressBar;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.adapter.SpnrAdapter;
import com.milanor.cam.base.BaseMyAty;
import com.milanor.cam.ui.aty.SetWifiAty;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.milanor.cam.ui.aty.live.LiveSingleAty;
import com.milanor.cam.ui.frag.HomeDevicesFrag;
import com.milanor.cam.utils.AppUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Views register this activity as their click listener, so taps arrive in onClickView and are
 * dispatched by view id.
 */
public class AddDevByApConnAty extends BaseMyAty {
    private static final int SCAN_BY_NAME = 1;

    /**
     * Static handle to the most recently set-up instance. It is assigned in initViewsAndEvents and
     * never cleared in this class.
     */
    public static AddDevByApConnAty instance;

    /**
     * Built on the main looper in initHandle. The search thread, the permission waiter and the
     * receiver hand work to it so that their view updates run on the UI thread.
     */
    private Handler mHandler;
    /**
     * REQUEST_ENABLE_BT only seeds the handler message codes below. Each code is derived from the
     * one before it, which keeps the three what values distinct from each other and from
     * REQUESTCODE.
     */
    private final static int REQUEST_ENABLE_BT = 11011;
    private final static int MSG_ACTION_WAIT_DEVCONN = REQUEST_ENABLE_BT + 1;//11012
    private final static int MSG_BD_DEV_UPDATE = MSG_ACTION_WAIT_DEVCONN + 989;//12001
    private final static int MSG_REFRESH_SEARCHEDDEVS = MSG_BD_DEV_UPDATE + 1;//12002

    /**
     * Request code for the runtime permission requests made by chkPermision and chkPermission.
     * onRequestPermissionsResult ignores results that carry any other code.
     */
    private final static int REQUESTCODE = 10101;
    /**
     * Set while a PermissionWaitThread polls for the permission result. The thread clears it when
     * it finishes.
     */
    private PermissionWaitThread mThreadPermission;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.adddevconn_spnr_devs)
    Spinner spnrDevs;
    @BindView(R.id.adddevconn_ll_dev)
    LinearLayout llDev;
    @BindView(R.id.adddevconn_iv_search)
    ImageView ivDevSrch;
    @BindView(R.id.adddevdconn_tv_devstatus)
    TextView tvDevStatus;

    @BindView(R.id.adddevconn_btn_acessorfind)
    Button btnAccessOrFind;
    @BindView(R.id.adddevconn_btn_cfg)
    Button btnCfgDevWifi;
    @BindView(R.id.adddevconn_btn_mon)
    Button btnLiveStream;
    @BindView(R.id.adddevconn_btn_bck)
    Button btnBckHome;
    @BindView(R.id.addconn_ll_help)
    View llHelp;

    @BindView(R.id.tv_ssid_lbl)
    TextView tvWifiLbl;
    @BindView(R.id.tv_ssid_val)
    TextView tvSsid;
    @BindView(R.id.tv_towifi)
    TextView tvToWifiSet;
    @BindView(R.id.adddevdconn_tv_wifi_status)
    TextView tvWlnStatus;
    @BindView(R.id.devconn_rl_towifiset)
    View btnConnAP;
    @BindView(R.id.adddevdconn_access)
    TextView btnAccessDev;
    @BindView(R.id.adddevdconn_rl_access)
    View rlAccessDev;
    @BindView(R.id.ap_switch_wifi)
    ImageView ivWifiSwitch;
    @BindView(R.id.ly_all)
    View lyAll;

    @BindView(R.id.ll_scan)
    LinearLayout llScan;
    @BindView(R.id.pb_scan)
    CircularProgressBar cpScan;
    @BindView(R.id.pb_tv_scan)
    TextView tvScan;

    @BindView(R.id.rl_ssid)
    LinearLayout llSsid;

    @BindView(R.id.devadd_rl_pwron)
    View rlPwrOn;
    @BindView(R.id.devadd_rl_apmode)
    View rlApMode;
    @BindView(R.id.devadd_rl_apconn)
    View rlApConn;
    @BindView(R.id.devadd_rl_connok)
    View rlConnOk;

    @BindView(R.id.devadd_tv_step1)
    TextView tvHelpStep1;
    @BindView(R.id.devadd_tv_step2)
    TextView tvHelpStep2;
    @BindView(R.id.devadd_tv_step3)
    TextView tvHelpStep3;
    @BindView(R.id.devadd_tv_step4)
    TextView tvHelpStep4;
    @BindView(R.id.devadd_tv_help)
    TextView tvHelpContent;

    /**
     * The device the screen currently acts on. onResume resets it to null, and it is set again by
     * the SSID lookup, a spinner selection, a single search result, onAccessDev or a type 1001
     * notification. cmdImgParamSet relies on its callers having set it.
     */
    private IlnkDevice mDevice;
    /**
     * Formatted ids shown by the spinner. The same list object is handed to spnrAdapter, so it is
     * cleared and refilled in place, and pushNode2DevList keeps duplicates out.
     */
    private List<String> spnrList = new ArrayList<String>();
    private ArrayAdapter<String> spnrAdapter;

    /**
     * True between onResume and onPause.
     */
    public boolean isFront = false;
    /**
     * Read by updateProgress at timeout. While it is false, the hint to check the AP is shown.
     */
    private boolean bConnected = false;
    /**
     * Toggled by showHelp. While it is true and the phone is on Wi-Fi, updateUI shows the help
     * panel instead of the scan console.
     */
    private boolean bShowHelp = false;
    private boolean bSearchDevsShow = false;
    /**
     * Counts failed connect attempts in bdDevStatusUpdatePrc, where the third one with the default
     * password ends the flow. It is not reset anywhere in this class.
     */
    private int tryTimes = 0;
    /**
     * Static, so its value outlives this instance. It is set from the launch intent or when the
     * user is sent to the system Wi-Fi picker, and cleared by back and by opening live view. While
     * it is set, a network-up event starts a LAN search, and updateUI sends a found device with
     * status 10 to the live view.
     */
    public static boolean isDevConnWaiting;
    /**
     * Devices built from search results by pushNode2AddList, one per id. The list is created
     * lazily and cleared together with spnrList when a LAN search finishes.
     */
    private ArrayList<IlnkDevice> searchDevs;

    /**
     * Created in initViewsAndEvents and used to start and stop Wi-Fi scans.
     */
    IlnkNetUtils netUtils;

    protected String appP2pID = null;

    @Override
    public View getVaryTargetView() {
        return lyAll;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_add_apconn;
    }

    @Override
    protected boolean ignoreEventSelf() {
        return true;// don't receive events sent by self
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * Reads the device and the wait flag passed by the caller. Without an intent, mDevice stays
     * null and isDevConnWaiting keeps its earlier static value.
     */
    @Override
    protected boolean initPrepareData() {
        if (fromIntent != null) {
            mDevice = fromIntent.getParcelableExtra("key_dev_info");
            isDevConnWaiting = fromIntent.getBooleanExtra("key_wait_devconn", false);
            if (mDevice != null)
                LogUtils.log(mDevice.toString());
        }
        return super.initPrepareData();
    }

    @Override
    protected void initToolBar() {
        initCommonToorBar(toolbar);
        tvTitle.setText(R.string.dev_appconn);
    }

    @Override
    protected void initViewsAndEvents() {
        // 显示状态栏
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Clearing the bit in the existing params, rather than replacing them, keeps every other
        // window flag. Together with clearing FLAG_LAYOUT_NO_LIMITS, this brings the status bar
        // back.
        winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.setAttributes(winParams);
        win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // 强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // netUtils and mHandler have to exist before any search, timer timeout or receiver
        // callback runs, because startNodeSrchTh, the search thread and the receiver all post to
        // mHandler.
        netUtils = new IlnkNetUtils(this);
        initHandle();

        // Every view registered here routes its taps to onClickView, which picks the action by
        // view id.
        rlAccessDev.setOnClickListener(this);
        btnConnAP.setOnClickListener(this);
        rlPwrOn.setOnClickListener(this);
        rlApMode.setOnClickListener(this);
        rlApConn.setOnClickListener(this);
        rlConnOk.setOnClickListener(this);
        ivDevSrch.setOnClickListener(this);
        btnCfgDevWifi.setOnClickListener(this);
        btnAccessOrFind.setOnClickListener(this);
        tvWifiLbl.setOnClickListener(this);
        tvSsid.setOnClickListener(this);
        ivWifiSwitch.setOnClickListener(this);
        btnLiveStream.setOnClickListener(this);
        btnBckHome.setOnClickListener(this);

        // Publishes this screen through the static field once its views are bound.
        instance = this;
        // The adapter is built over spnrList itself, so changes made to the list appear after
        // showDevLst calls notifyDataSetChanged.
        spnrAdapter = new SpnrAdapter(this, android.R.layout.simple_spinner_item, spnrList);
        spnrAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        spnrDevs.setAdapter(spnrAdapter);
        // Selecting an id always yields a device: an unknown id is built, but not added to the
        // global list. mDevice is therefore non-null after any selection.
        spnrDevs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String pos_dev = spnrAdapter.getItem(position);
                LogUtils.log("did=" + pos_dev);

                IlnkDevice device = MyApp.gFriendsMgr.gDeviceGet(0, pos_dev, -1);
                if (null == device) {
                    device = IlnkUtils.buildDevice(IlnkUtils.formatP2pID(pos_dev), null, null);
                }
                mDevice = device;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // When nothing is selected, the spinner is kept visible and mDevice is left as it
                // was.
                parent.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Handles a status update for dev, but only when dev has the same id as mDevice. If mDevice is
     * online, control goes through the microphone check to the live view. Otherwise, a status
     * other than 1 or 2 counts as a try: the saved password for the id is loaded into mDevice, the
     * session is restarted and the stored entry is deleted. Example: tries 1 and 2 restart the
     * session; on try 3, when pwdsaved is the DEFAULT_DEV_PWD object, the flow gives up and opens
     * the main tab.
     */
    private void bdDevStatusUpdatePrc(IlnkDevice dev) {
        if (null == mDevice)
            return;

        if (IlnkUtils.isSameId(dev.getDevId(), mDevice.getDevId())) {
            // The online state is read from mDevice, not from dev. dev only decides which device
            // the update is for and whether it counts as a try.
            if (mDevice.isOnline()) {

                permissionAudMicChk();

            } else if (dev.getStatus() != 1 && dev.getStatus() != 2) { // still connecting: no failed try
                LogUtils.log("tryTimes--->" + tryTimes + ",status=" + mDevice.getStatus());
                String strRegistedP2pID = IlnkUtils.formatP2pID(mDevice.getDevId());
                final String pwdsaved = SharedPreferencesUtil.getStringData(getActivity(), strRegistedP2pID, IlnkConstant.DEFAULT_DEV_PWD);
                mDevice.setPwd(pwdsaved);
                tryTimes++;

                // Giving up zeroes the reconnect count and clears disposables, which stops the
                // wait timer. It also hands tryPwdTimes = 3 to HomeDevicesFrag before the main tab
                // opens.
                if(tryTimes > 2 && pwdsaved==IlnkConstant.DEFAULT_DEV_PWD) {
                    mDevice.setReConnTimes(0);
                    disposables.clear();
                    HomeDevicesFrag.tryPwdTimes = 3;
                    toTabMainAty();
                    return;
                }

                // Restarts the session with the password just loaded and pushes the changed device
                // into the shared list. The stored password is deleted only after it has been
                // read, so the next try does not read the same entry again.
                MyApp.gFriendsMgr.thSessionReStartEx(0, true, mDevice);
                MyApp.gFriendsMgr.gDevListUpdateOne(mDevice);
                SharedPreferencesUtil.delStringData(getActivity(), strRegistedP2pID);

                LogUtils.log(tryTimes + "--->" +  strRegistedP2pID + "," + mDevice);

                // updateStatusUI writes the status text for mDevice into the scan console.
                updateStatusUI();
            }
        }
    }

    /*
     * 检查动态权限
     * */
    private boolean bPermitRet = false;//标记请求结果
    /**
     * Permissions denied in the last REQUESTCODE result, in the order they were requested.
     */
    String[] needReqPermission;

    /**
     * Registered in a field initializer because the Activity Result API needs registration before
     * the activity starts. Granting RECORD_AUDIO opens the live view; denying it shows an
     * explanation dialog.
     */
    ActivityResultLauncher<String> permissionAudMicLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {

        LogUtils.log("result=" + String.valueOf(result));
        if (result.equals(true)) {
            //权限获取成功
            toLiveSingleMonitor();
        } else {
            //权限获取失败
            permissionAudMicDiag(AddDevByApConnAty.this.getString(R.string.tips_audio_permission));
        }
    });

    /**
     * Builds and shows a two-button dialog. The exit button only dismisses it, and the apply
     * button calls permissionAudMicReq with this activity.
     */
    private void permissionAudMicDiag(String content) {
        AlertDialog.Builder diglg = new AlertDialog.Builder(getActivity());
        diglg.setTitle(getString(R.string.str_tips));
        diglg.setMessage(content);
        diglg.setNegativeButton(getString(R.string.str_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        diglg.setPositiveButton(getString(R.string.str_apply), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionAudMicReq(getActivity());
            }
        });

        AlertDialog adlg = diglg.create();
        adlg.show();
    }

    public void permissionAudMicReq(Context ct) {
    }

    /**
     * Gate to the live view on API 23 and up. With RECORD_AUDIO already granted, it opens the live
     * view at once; otherwise it launches the request and the launcher callback decides. Every
     * path to toLiveSingleMonitor goes through here or through that callback. It always returns 0.
     */
    public int permissionAudMicChk() {
        if (Build.VERSION.SDK_INT >= 23) {
            int re = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            LogUtils.log("permission  = " + re);
            if (re != PackageManager.PERMISSION_GRANTED) {
                permissionAudMicLauncher.launch(Manifest.permission.RECORD_AUDIO);
            }
            else {
                toLiveSingleMonitor();
            }
        }

        return 0;
    }

    /**
     * Handles three message codes on the main thread. The wait code hides the loading dialog and
     * checks whether the current SSID is a known online device. A device update unwraps the
     * parcelled device and passes it to bdDevStatusUpdatePrc. A search refresh hides the console
     * and redraws the result list.
     */
    private void initHandle() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_ACTION_WAIT_DEVCONN:
                        getContextDelegate().hideLoadDialog();
                        chkSsidDevFitOnline();
                        break;

                    case MSG_BD_DEV_UPDATE:
                        Bundle bundle = msg.getData();
                        IlnkDevice updateDev = bundle.getParcelable("data");
                        if (null != updateDev) {
                            bdDevStatusUpdatePrc(updateDev);
                        }
                        break;

                    case MSG_REFRESH_SEARCHEDDEVS:
                        // The search thread can finish after the activity has started finishing,
                        // so in that case no view is touched.
                        if (isFinishing())
                            return;
                        tipsWaitConn(false, false, 0);// console控制台搜索显示

                        showDevLst();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Looks up the current SSID as a device id in the global list. A hit becomes mDevice even if
     * it is offline, and only an online hit goes on to the microphone check. An unknown id is not
     * created here.
     */
    private void chkSsidDevFitOnline() {
        if (null != IlnkConstant.crntSSID && !IlnkConstant.crntSSID.isEmpty()) {
            IlnkDevice dev = MyApp.gFriendsMgr.gDeviceGet(0, IlnkConstant.crntSSID, -1);
            if (dev != null) {
                mDevice = dev;
                if (mDevice.isOnline()) {
                    permissionAudMicChk();
                }
            }
        }
    }

    /**
     * Runs on the main thread once PermissionWaitThread has seen a result. After a one-second
     * delay, it only logs, and only if bPermitted is still false.
     */
    protected void onPermissionReady() {
        LogUtils.log("------------------------mThreadPermission----------------------------------");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!bPermitted) {
                    LogUtils.log("------>");
                }
            }
        }, 1000);
        LogUtils.log("stage nowTime=" + SystemClock.elapsedRealtime() + "mThreadPermission Start OK");
    }

    /**
     * True only when every permission in the last REQUESTCODE result was granted.
     */
    private boolean bPermitted = false;

    /**
     * grantResults runs parallel to permissions, so index i in both describes one permission, and
     * any entry that is not granted marks the whole request as denied. Setting bPermitRet first
     * releases PermissionWaitThread. Example: a denied CHANGE_WIFI_STATE gives allGranted false
     * and a needReqPermission that holds only that permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUESTCODE) {
            LogUtils.log("permissions=" + Arrays.toString(permissions) + ",grantResults=" + Arrays.toString(grantResults));
            bPermitRet = true;// 获取到权限请求结果
            boolean allGranted = true;
            List<String> liID = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    liID.add(permissions[i]);
                }
            }
            if (allGranted) {
                bPermitted = true;
            } else {
                //权限请求被拒绝
                needReqPermission = liID.toArray(new String[liID.size()]);

                LogUtils.log("no permissions=" + Arrays.toString(needReqPermission));
                bPermitted = false;
            }
        }
    }

    /**
     * Requests CHANGE_WIFI_STATE when it is missing and starts a PermissionWaitThread to wait for
     * the answer. When the permission is already granted, it starts a Wi-Fi scan straight away.
     * Below API 23 it does nothing.
     */
    private void chkPermision() {// 检查危险权限，提示用户
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission = Manifest.permission.CHANGE_WIFI_STATE;
            int havePermission = ContextCompat.checkSelfPermission(this, permission);
            if (havePermission != PackageManager.PERMISSION_GRANTED) {// 没有权限，需要申请
                LogUtils.log("need Manifest.permission.CHANGE_WIFI_STATE");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CHANGE_WIFI_STATE},
                        REQUESTCODE);
                this.mThreadPermission = new PermissionWaitThread();
                this.mThreadPermission.start();
            } else
                netUtils.startScan();
        }
    }

    /**
     * Resets both permission flags, requests CHANGE_WIFI_STATE if it is missing, and returns how
     * many permissions were requested, either 0 or 1. Below API 23 it returns 0 and leaves the
     * flags unchanged. Only index 0 of the two-slot arrays is filled.
     */
    public int chkPermission() {// 检查危险权限，提示用户
        List<String> liPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bPermitRet = false;// 获取到权限请求结果
            bPermitted = false;
            String[] permissions = new String[2];

            permissions[0] = Manifest.permission.CHANGE_WIFI_STATE;
            int[] havePermission = new int[permissions.length];
            havePermission[0] = ContextCompat.checkSelfPermission(this, permissions[0]);

            LogUtils.log("permission of write_external = " + Arrays.toString(havePermission));
            if (havePermission[0] != PackageManager.PERMISSION_GRANTED) {// 没有权限，需要申请
                liPermissions.add(permissions[0]);
            }
            if (liPermissions.size()!=0) {
                ActivityCompat.requestPermissions(this, liPermissions
                        .toArray(new String[liPermissions.size()]), REQUESTCODE);
            }
        }
        return liPermissions.size();
    }

    /**
     * Background poller. It checks bPermitRet once a second, then posts onPermissionReady to
     * mHandler and clears mThreadPermission. An interrupt during sleep ends the thread with a
     * RuntimeException.
     */
    private class PermissionWaitThread extends Thread {
        public void run() {
            final long startTime = SystemClock.elapsedRealtime();
            while (!bPermitRet) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
                LogUtils.log("stage nowTime=" + SystemClock.elapsedRealtime() + " -->Wait permission\n");
            }
            LogUtils.log("stage nowTime=" + SystemClock.elapsedRealtime() + " -->permission get ret OK");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPermissionReady();
                }
            });
            AddDevByApConnAty.this.mThreadPermission = null;
        }
    }

    /**
     * Opens the system Wi-Fi picker without waiting for a result. When the user comes back,
     * onResume reads the new network and SSID again.
     */
    private void toConnApBySys() {
        Intent intent = new Intent();
        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.log("requestCode=" +  requestCode + ",resultCode=" + resultCode + ",data=" + (null!=data? data.toString() : "null"));
    }

    /**
     * Shows the spinner and starts a fresh timer. tipsWaitConn with status 2 then replaces the
     * text set just before it with the connecting string.
     */
    private void onWifiConn() {
        tvScan.setText(getString(R.string.tips_apconn_on));
        tipsWaitConn(true, true, 2);
    }

    /**
     * Rebuilds the screen from the current network each time it comes to the front. The device row
     * and mDevice are cleared, the service is started if the P2P library is not ready, and the
     * Wi-Fi info is refreshed. A legal P2P SSID is treated as the device's own hotspot: that
     * device is looked up or registered, listed, selected and connected. Any other Wi-Fi starts a
     * LAN search, and with no Wi-Fi the console is hidden and the search stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("isDevConnWaiting=" + isDevConnWaiting);
        // Paired with unRegisteSvcReceiver in onPause, so device updates arrive only while the
        // screen is in front.
        registeSvcReceiver();
        isFront = true;

        IlnkConstant.isOnDevAddByCfgWifi = false;
        llDev.setVisibility(View.GONE);
        mDevice = null;

        // start
        if (!IlnkConstant.isIlnkLibP2pOK) {
            MyApp.getInstance().startIlnkService(getApplicationContext());
        }

        // 更新网络状态
        MyApp.getInstance().getCrntWifi();
        if (isDevConnWaiting) {
            tvScan.setText(getString(R.string.tips_apconn_on));
        }

        if (IlnkConstant.crntNet == ConnectivityManager.TYPE_WIFI) {
            if (null != IlnkConstant.crntSSID && !IlnkConstant.crntSSID.isEmpty() && IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)) {
                tipsWaitConn(false, false, 0);// console控制台搜索显示
                IlnkDevice device = MyApp.gFriendsMgr.gDeviceGet(0, IlnkConstant.crntSSID, -1);
                if (null == device) {
                    device = createAndAddDev(IlnkConstant.crntSSID);
                }
                if (null == spnrList) spnrList = new ArrayList<String>();
                if (null != spnrList && null != device) {
                    String strDID = IlnkUtils.formatP2pID(IlnkConstant.crntSSID);
                    // The spinner stores the formatted id, and an id that is already listed is
                    // skipped.
                    pushNode2DevList(strDID);
                    mDevice = device;

                    // 先连接设备
                    if (!mDevice.isOnline()) {
                        // The session restart begins the connection, and its outcome comes back
                        // through the receiver as a device update.
                        MyApp.gFriendsMgr.thSessionReStartEx(0, true, mDevice);
                    }
                }
                showDevLst();
            } else {
                startNodeSrchTh();
            }
        } else {
            tipsWaitConn(false, false, -1);// reset console控制台显示为不可见
            stopNodeSrchTh();
        }

        updateUI();

    }

    /**
     * Redraws the network label, the SSID and the main button from IlnkConstant.crntNet and
     * crntSSID. ConnectivityManager.TYPE_MOBILE equals 0, so that case covers crntNet 0 and shows
     * the no-network text, while the literal 2 shows the cellular text. On Wi-Fi, a legal P2P SSID
     * turns the button into a connect button and picks up a known device; any other SSID makes it
     * a LAN search button. States other than Wi-Fi return before the help panel is touched.
     */
    private void updateUI() {
        LogUtils.log("isDevConnWaiting=" + isDevConnWaiting + ",mCrntSSID=" + IlnkConstant.crntSSID + ",did=" + ((null != mDevice) ? mDevice.getDevId() : "null"));

        // crntNet: 0 无网络, 1 WIFI, 2 移动网络
        String strConn = "";
        switch (IlnkConstant.crntNet) {
            case ConnectivityManager.TYPE_WIFI:
                strConn = getString(R.string.ft_tips_wifi_open);

                // Android reports "<unknown ssid>" when the SSID cannot be read, so that value is
                // handled like an empty name.
                if (null != IlnkConstant.crntSSID && !IlnkConstant.crntSSID.isEmpty() && !IlnkConstant.crntSSID.equalsIgnoreCase("<unknown ssid>")) {
                    tvSsid.setText(IlnkConstant.crntSSID != null ? IlnkConstant.crntSSID : "");
                    btnAccessOrFind.setVisibility(View.VISIBLE);
                    if (!IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)) {
                        strConn += getString(R.string.tips_apconn_not_illegal_ap);
                        btnAccessOrFind.setText(R.string.search_under_ap);
                    } else {
                        strConn += getString(R.string.tips_apconn_is_legal_ap);
                        btnAccessOrFind.setText(getString(R.string.conn_wifi_confirm));

                        IlnkDevice device = MyApp.gFriendsMgr.gDeviceGet(0, IlnkConstant.crntSSID, -1);
                        if (null != device) {
                            LogUtils.log(device.toString());
                            mDevice = device;

                            // A known device with status 10 goes straight to the microphone check
                            // while the screen is waiting. Any other status only sets mDevice.
                            if (mDevice.getStatus() == 10) {
                                if (isDevConnWaiting) {
                                    permissionAudMicChk();
                                }
                            }
                        }
                    }

                    tvWlnStatus.setTextColor(getResources().getColor(R.color.text_gray));
                    break;
                } else {
                    tvSsid.setText("");
                    tvWlnStatus.setTextColor(getResources().getColor(R.color.text_gray));
                    break;
                }

            case ConnectivityManager.TYPE_MOBILE:
                llDev.setVisibility(View.GONE);
                strConn = getString(R.string.common_no_network_msg);
                strConn += ("\n" + getString(R.string.ft_to_wifisetting));
                tvSsid.setText("");
                tvWlnStatus.setTextColor(getResources().getColor(R.color.red));
                btnAccessOrFind.setVisibility(View.GONE);
                break;

            case 2:
                llDev.setVisibility(View.GONE);
                strConn = getString(R.string.ft_tips_cell_open);
                strConn += ("," + getString(R.string.ft_tips_wifi_close));
                tvSsid.setText("");
                strConn += ("\n" + getString(R.string.ft_to_wifisetting));
                tvWlnStatus.setTextColor(getResources().getColor(R.color.red));
                btnAccessOrFind.setVisibility(View.GONE);

                break;

            default:
                break;

        }
        tvWlnStatus.setText(strConn);

        if (IlnkConstant.crntNet != ConnectivityManager.TYPE_WIFI) {
            return;
        }

        tvSsid.setText(null != IlnkConstant.crntSSID && !IlnkConstant.crntSSID.isEmpty() ? IlnkConstant.crntSSID : "");

        // The help panel and the scan console share the same space. Showing help hides the console
        // and starts at step 0.
        if (bShowHelp) {
            llScan.setVisibility(View.GONE);
            llHelp.setVisibility(View.VISIBLE);
            tvScan.setText(getString(R.string.wifi_sysconn_tips));
            helpShow(0);
        } else {
            llHelp.setVisibility(View.GONE);
            tvScan.setText("");
        }
    }

    /**
     * Resolves the status string for mDevice on the calling thread and sets it through
     * runOnUiThread. mDevice must be non-null.
     */
    private void updateStatusUI() {
        final String statusStr = getString(AppUtils.getStatusStrID(mDevice));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvScan.setText(statusStr);
            }
        });
    }

    /**
     * Builds a device for the formatted id with no name or password, sets auto-connect 5, and
     * registers it in the global device list through a one-item list before returning it.
     */
    private IlnkDevice createAndAddDev(String p2pid) {
        String strDID = IlnkUtils.formatP2pID(p2pid);
        IlnkDevice device = IlnkUtils.buildDevice(strDID, null, null);
        device.setAutoConn(5); // reconnected once it has left the hotspot, as the other add ways do
        List<IlnkDevice> lstNodes = new ArrayList<IlnkDevice>();
        lstNodes.add(device);
        MyApp.gFriendsMgr.gDevlistAddDevs(lstNodes);
        return device;
    }

    /**
     * Undoes onResume: it stops the LAN search, unregisters the receiver and hides the console,
     * which also stops the wait timer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log("pause----->");
        stopNodeSrchTh();
        isFront = false;
        LogUtils.log("bFirstEnter=" + isDevConnWaiting);
        unRegisteSvcReceiver();
        tipsWaitConn(false, false, 0);// console控制台搜索不显示

    }

    //获得焦点
    private int counter = 0;

    /**
     * counter limits the log to the first time focus is gained. Nothing else reads it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && counter < 1) {
            counter++;
            LogUtils.log("----------------->" + counter);
        }
    }

    //Timer start
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Emits 0, 1, 2 and so on every 200 ms, starting immediately. The emitted value itself is not
     * used.
     */
    private Observable<? extends Long> getTimerObservable() {
        return Observable.interval(0, 200, TimeUnit.MILLISECONDS);
    }

    /**
     * Each tick advances progressVal by one. With a 200 ms period, the 100th tick arrives 19.8 s
     * after the start, and updateProgress ends the wait at that tick.
     */
    private DisposableObserver<Long> getTimerObserver() {
        return new DisposableObserver<Long>() {

            @Override
            public void onNext(Long aLong) {
                progressVal++;
                updateProgress();
            }

            @Override
            public void onError(Throwable e) {
                XLog.e(TAG, " onError : " + e.getMessage());
            }

            @Override
            public void onComplete() {
                XLog.d(TAG, " onComplete");
            }
        };
    }

    /**
     * Reset to 0 whenever tipsWaitConn starts a timer. updateProgress ends the wait when the value
     * reaches 100.
     */
    private int progressVal = 0;
    private boolean getConn = false;

    /**
     * Called for each timer tick on the main thread. At 100 it clears the timer container, stops
     * the Wi-Fi scan and hides the console. If no connection was flagged, tipsWaitConn(true,
     * false, 0) shows the console again with the AP hint but without the spinner.
     */
    private synchronized void updateProgress() {
        if (isFinishing())
            return;
        if (progressVal >= 100) {
            disposables.clear();
            netUtils.stopScan();
            llScan.setVisibility(View.GONE);
            if (!getConn || !bConnected) {
                tvScan.setText(getString(R.string.tips_apconned_isright));
                tipsWaitConn(true, false, 0);// console控制台搜索显示
            }
        }
    }

    /**
     * Single control for the scan console. iBDStatus picks the text: 0 keeps it, 1 shows
     * searching, 2 shows connecting, and any other value clears it. With bShowSelf false, the
     * console hides and the timers are cleared. With bShowSelf true, the console shows; bShowPrgs
     * then shows the spinner, restarts progressVal at 0 and adds a new 200 ms timer, and without
     * it the spinner hides. Example: (true, true, 1) shows searching and starts a wait of about 20
     * seconds.
     */
    private void tipsWaitConn(boolean bShowSelf, boolean bShowPrgs, int iBDStatus) {
        LogUtils.log("bShowSelf=" + bShowSelf + ",bShowPrgs=" + bShowPrgs);
        switch (iBDStatus) {
            case 0:
                break;
            case 1:
                tvScan.setText(getString(R.string.tips_searching));
                break;
            case 2:
                tvScan.setText(getString(R.string.pppp_status_connecting));
                break;
            default:
                tvScan.setText("");
                break;
        }
        if (bShowSelf) {
            llScan.setVisibility(android.view.View.VISIBLE);
            if (bShowPrgs) {
                cpScan.setVisibility(View.VISIBLE);
                progressVal = 0;
                // disposables.clear() stops the timers without disposing the container, so a later
                // call can add a new timer. observeOn(mainThread) delivers the ticks on the UI
                // thread, which updateProgress needs because it changes views.
                disposables.add(getTimerObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(getTimerObserver()));
            } else {
                cpScan.setVisibility(View.GONE);
            }

        } else {
            llScan.setVisibility(android.view.View.GONE);
            disposables.clear();
        }
    }

    //Timer close

    @Override
    protected void onXEventRecv(EdwinEvent<?> event) {
        // Handles network events 601, 602 and 603 from the event bus; ignoreEventSelf skips events
        // sent by this activity. Every handled path runs updateUI, so the labels follow
        // IlnkConstant.crntNet and crntSSID.
        super.onXEventRecv(event);
        LogUtils.log("receive event : " + event.getEventCode());
        switch (event.getEventCode()) {
            case 601:// 网络状态：网络开启
                LogUtils.log("直连页面网络1:crntNet=" + IlnkConstant.crntNet + ",crntSSID=" + IlnkConstant.crntSSID);
                // 网络状态
                getContextDelegate().showToast(getString(R.string.ft_tips_wifi_open));
                // When the network comes up, a screen that is waiting for the device searches the
                // LAN at once. Otherwise the console is hidden and its text cleared.
                tvWlnStatus.setText(getString(R.string.ft_tips_wifi_open));
                // 扫描AP
                if (isDevConnWaiting) {
                    startNodeSrchTh();
                } else {
                    tipsWaitConn(false, false, -1);
                }

                updateUI();

                break;
            case 602:// 网络状态：网络关闭
                LogUtils.log("直连页面网络2:crntNet=" + IlnkConstant.crntNet + ",crntSSID=" + IlnkConstant.crntSSID);
                getContextDelegate().showToast(getString(R.string.ft_tips_wifi_close));
                stopNodeSrchTh();

                updateUI();

                tipsWaitConn(false, false, -1);
                break;
            case 603:// 网络状态：网络切换
                LogUtils.log("直连页面网络3:crntNet=" + IlnkConstant.crntNet + ",crntSSID=" + IlnkConstant.crntSSID);
                String strNet = getString(R.string.ft_tips_net_changed);
                // Adds a second phrase chosen by crntNet. Any other value leaves only the
                // changed-network text.
                switch (IlnkConstant.crntNet) {
                    case ConnectivityManager.TYPE_WIFI:
                        strNet += ("," + getString(R.string.ft_tips_wifi_open));
                        break;

                    case ConnectivityManager.TYPE_MOBILE:
                        strNet += ("," + getString(R.string.common_no_network_msg));
                        break;

                    case 2:
                        strNet += ("," + getString(R.string.ft_tips_cell_open));
                        break;
                }
                getContextDelegate().showToast(strNet);

                updateUI();

                break;
            default:
                break;
        }
    }

    /**
     * Sends one type and value image parameter to mDevice synchronously, using mDevice's id and
     * sit.
     */
    private void cmdImgParamSet(int type, int val) {
        AV_ParamSetBean paramset = new AV_ParamSetBean(type, val);
        IlnkApiMgr.SynCmdSend(mDevice.getDevId(), mDevice.getSit(), 1, 4, paramset);
    }

    /**
     * Sets two image parameters on mDevice before sending cmd to did and sit. The two parameters
     * go to mDevice whatever did is.
     */
    private void cmdDevVidCtrl(String did, int sit, int cmd) {
        IntegerBean intParam = new IntegerBean();
        intParam.setValue(cmd);
        cmdImgParamSet(1, 2);
        cmdImgParamSet(7, 210);
        IlnkApiMgr.SynCmdSend(did, sit, 1, 0, intParam);
    }

    /**
     * Builds the phone's time for the device: now as whole seconds since the epoch, tz as the
     * negated standard offset in seconds, daylight as 1 when the zone uses daylight time, and NTP
     * turned off. Example: a zone at UTC+8 has a raw offset of 28,800,000 ms, which gives tz
     * -28800. The command is sent asynchronously on sit 0.
     */
    private void cmdSyncDevTime(String did) {
        DatetimeBean timeset = new DatetimeBean();

        TimeZone defaultZone = TimeZone.getDefault();
        LogUtils.log("sync TIME ZONE : " + defaultZone.getRawOffset() / 1000 * -1 + " " + defaultZone.useDaylightTime());

        long val = System.currentTimeMillis();
        // Dividing by 1000 before the int cast gives seconds, not milliseconds, and keeps the
        // value inside int range.
        int time = (int) (val / 1000);
        timeset.setNow(time);
        timeset.setTz(defaultZone.getRawOffset() / 1000 * -1);
        timeset.setDaylight(defaultZone.useDaylightTime() ? 1 : 0);
        timeset.setNtp_enable(0);
        timeset.setNtp_ser("time.windows.com");

        IlnkApiMgr.AsynCmdSend(did, 0, 0, 8, timeset);
    }

    /**
     * Dispatches taps by view id. The Wi-Fi views set the wait flag, stop the search and open the
     * system picker. The access views call onAccessDev, the search icon restarts the LAN search,
     * and the four help rows select a help step. Ids not listed here are ignored.
     */
    @Override
    protected void onClickView(View view) {
        switch (view.getId()) {
            case R.id.ap_switch_wifi:
            case R.id.tv_ssid_lbl:
            case R.id.tv_ssid_val:
            case R.id.devconn_rl_towifiset:
                // The flag is set before leaving, so that when the phone returns on the device
                // hotspot, updateUI and the network-up event carry the flow on.
                isDevConnWaiting = true;
                stopNodeSrchTh();
                toConnApBySys();
                break;

            case R.id.adddevdconn_access:
            case R.id.adddevconn_btn_acessorfind:
            case R.id.adddevdconn_rl_access:
                onAccessDev();
                break;

            case R.id.adddevconn_iv_search:
                startNodeSrchTh();
                break;

            case R.id.adddevconn_btn_cfg:
                toSetDevWifi();
                break;

            case R.id.adddevconn_btn_mon:
                permissionAudMicChk();
                break;

            case R.id.adddevconn_btn_bck:
                toTabMainAty();
                break;

            case R.id.devadd_rl_pwron:
                helpShow(0);
                break;

            case R.id.devadd_rl_apmode:
                helpShow(1);
                break;

            case R.id.devadd_rl_apconn:
                helpShow(2);
                break;
            case R.id.devadd_rl_connok:
                helpShow(3);
                break;

        }
    }

    /**
     * Shows one of four setup steps in the default color, grays the others, and sets that step's
     * text. Index 0 colors all four steps in the default color, and any other index outside 0 to 3
     * changes nothing.
     */
    private void helpShow(int index) {
        switch (index) {
            case 0:
                tvHelpStep1.setTextColor(getResources().getColor(R.color.text_color_default));
                tvHelpStep2.setTextColor(getResources().getColor(R.color.text_color_default));
                tvHelpStep3.setTextColor(getResources().getColor(R.color.text_color_default));
                tvHelpStep4.setTextColor(getResources().getColor(R.color.text_color_default));
                tvHelpContent.setText(getString(R.string.tips_dev_pwron));
                break;

            case 1:
                tvHelpStep1.setTextColor(getResources().getColor(R.color.text_gray));
                tvHelpStep2.setTextColor(getResources().getColor(R.color.text_color_default));
                tvHelpStep3.setTextColor(getResources().getColor(R.color.text_gray));
                tvHelpStep4.setTextColor(getResources().getColor(R.color.text_gray));
                tvHelpContent.setText(getString(R.string.tips_dev_apmode));
                break;

            case 2:
                tvHelpStep1.setTextColor(getResources().getColor(R.color.text_gray));
                tvHelpStep2.setTextColor(getResources().getColor(R.color.text_gray));
                tvHelpStep3.setTextColor(getResources().getColor(R.color.text_color_default));
                tvHelpStep4.setTextColor(getResources().getColor(R.color.text_gray));
                tvHelpContent.setText(getString(R.string.tips_dev_apconn));
                break;

            case 3:
                tvHelpStep1.setTextColor(getResources().getColor(R.color.text_gray));
                tvHelpStep2.setTextColor(getResources().getColor(R.color.text_gray));
                tvHelpStep3.setTextColor(getResources().getColor(R.color.text_gray));
                tvHelpStep4.setTextColor(getResources().getColor(R.color.text_color_default));
                tvHelpContent.setText(getString(R.string.tips_dev_connok));
                break;
        }
    }

    /**
     * Flips bShowHelp and redraws. updateUI applies the flag only while the phone is on Wi-Fi.
     */
    private void showHelp() {
        bShowHelp = !bShowHelp;
        updateUI();
    }

    /**
     * Action for the main button, which needs the P2P library to be ready. With a legal device
     * SSID, it gets or registers that device, then opens the live view if the device is online, or
     * else runs bdDevStatusUpdatePrc and starts the wait. Any other readable SSID starts a LAN
     * search. With no usable SSID, it retries mDevice when one is set and otherwise shows a toast.
     */
    private void onAccessDev() {
        if (!IlnkConstant.isIlnkLibP2pOK) {
            LogUtils.log("IlnkService.isReady() is false");
            return;
        }

        if (null != IlnkConstant.crntSSID && !IlnkConstant.crntSSID.isEmpty() && !IlnkConstant.crntSSID.equalsIgnoreCase("<unknown ssid>")) {
            LogUtils.log("存在连接-->" + IlnkConstant.crntSSID + ",mDevice=" + ((null != mDevice) ? (mDevice.getDevId() + ",status=" + mDevice.getStatus()) : "null"));
            if (IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)) {

                IlnkDevice device = MyApp.gFriendsMgr.gDeviceGet(0, IlnkConstant.crntSSID, -1);
                if (null == device) {
                    device = createAndAddDev(IlnkConstant.crntSSID);
                }
                mDevice = device;

                if (mDevice.isOnline()) {
                    permissionAudMicChk();
                } else {
                    // mDevice is passed as the update itself, so the id check passes, and a status
                    // other than 1 or 2 counts as a try and restarts the session.
                    bdDevStatusUpdatePrc(mDevice);
                    tipsWaitConn(true, true, 1);
                }
            } else {
                startNodeSrchTh();
                tvScan.setText(getString(R.string.lan_search));
                // startNodeSrchTh has already started a timer. Clearing it before tipsWaitConn
                // leaves only one timer running, so progressVal is not advanced twice per period.
                disposables.clear();
                tipsWaitConn(true, true, 1);
            }
        } else {    // 当前没有可用的WIFI名称，有已选设备则继续连接该设备
            if(mDevice != null){
                bdDevStatusUpdatePrc(mDevice);
                return;
            }
            getContextDelegate().showToast(getString(R.string.mobile_wificonn_nossid));
        }

    }

    /**
     * Consumes the back key: the loading dialog closes, the main tab opens, and returning true
     * keeps the key from default handling. All other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.log("------------------------->");
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            LogUtils.log(IlnkConstant.crntSSID + ",--->");

            getContextDelegate().hideLoadDialog();
            toTabMainAty();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Non-null only while the receiver is registered. The null checks stop the receiver from being
     * registered twice or unregistered when it is not registered.
     */
    private baseSvrReceiver baseReceiver;

    private void registeSvcReceiver() {
        if (null == baseReceiver) {
            baseReceiver = new baseSvrReceiver();
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction(IlnkConstant.ILNK_ACTION_SVCNOTIFY);
            Context context = getActivity().getApplicationContext();
            if (null != context) {
                if (Build.VERSION.SDK_INT >= 33) {
                    // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this
                    // app.
                    context.registerReceiver(baseReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(baseReceiver, localIntentFilter);
                }
            } else {
                LogUtils.log("null==context---->");
            }
        }
    }

    /**
     * Unregisters through the same application context that registered the receiver. Nulling the
     * field lets the next onResume register a new one.
     */
    private void unRegisteSvcReceiver() {

        if (null != baseReceiver) {
            Context context = getActivity().getApplicationContext();
            if (null != context) {
                context.unregisterReceiver(baseReceiver);
            }

            baseReceiver = null;
            LogUtils.log("unregist baseReceiver");
        }
    }

    /**
     * Turns service notifications into work for this screen. Only a type 1003 update for the
     * current device reaches mHandler, parcelled in a bundle under "data". A type 1001
     * notification replaces mDevice directly.
     */
    private class baseSvrReceiver extends IlnkSvcReceiver {
        @Override
        protected void onIlnkNotify(int type, Object obj) {

            Bundle bundleNds = new Bundle();
            Message msg = mHandler.obtainMessage();
            IlnkDevice dev;
            switch (type) {
                case 1003:
                    dev = (IlnkDevice) obj;
                    LogUtils.log("NODE_DEV_UPDATE:" + ((null != dev) ? dev.getDevId()+",status=" + dev.getStatus() : "null") + ",mDevice=" + ((null != mDevice) ? mDevice.getDevId() : "null"));

                    // The id filter keeps updates for other devices from being posted.
                    // bdDevStatusUpdatePrc checks the id again because mDevice can change before
                    // the message runs.
                    if (null != mDevice && IlnkUtils.isSameId(mDevice.getDevId(), dev.getDevId())) {
                        bundleNds.putParcelable("data", dev);
                        msg.setData(bundleNds);
                        msg.what = MSG_BD_DEV_UPDATE;
                        mHandler.sendMessage(msg);
                    }
                    break;

                case 1005:
                    IlnkDevice dev_old = bundleNds.getParcelable("data");
                    IlnkDevice dev_ret = (IlnkDevice) obj;

                    bundleNds.putParcelable("data", dev_ret);
                    msg.setData(bundleNds);
                    LogUtils.log("getNodePush ---->" + ((null != dev_old) ? dev_old.toString() : "null"));
                    break;

                case 1004:
                    dev = (IlnkDevice) obj;

                    LogUtils.log("getNodeDev Candidate ---->" + ((null != dev)  ? dev.toString() : "null"));
                    bundleNds.putParcelable("data", dev);
                    msg.setData(bundleNds);
                    break;

                case 1001:
                    // Replaces mDevice without going through the handler. A null obj leaves
                    // mDevice null.
                    mDevice = (IlnkDevice) obj;
                    LogUtils.log("getNodeDev Fresh ---->" + ((null != mDevice) ? mDevice.toString() : "null"));
                    break;
            }

        }
    }

    /**
     * Clears the wait flag so that a later onResume does not keep waiting, opens the main tab,
     * then lets super handle back.
     */
    @Override
    public void onBackPressed() {
        LogUtils.log(IlnkConstant.crntSSID + ",isDevConnWaiting=" + isDevConnWaiting);
        isDevConnWaiting = false;
        getContextDelegate().hideLoadDialog();
        toTabMainAty();
        super.onBackPressed();
    }

    /**
     * Clears both add-mode flags before leaving. NEW_TASK with CLEAR_TOP reuses the
     * TabMainActivity already in the task and removes the activities above it.
     */
    private void toTabMainAty() {
        LogUtils.log("goto TabMainActivity");
        IlnkConstant.isOnDevAddByApConn = false;
        IlnkConstant.isOnDevAddByCfgWifi = false;

        Intent intent = new Intent(this, TabMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Restarts the session if the device is offline, then gives SetWifiAty the device and its
     * online state at this moment. key_dev_info is the same key that initPrepareData reads.
     * Without a device, a select-one toast is shown.
     */
    private void toSetDevWifi() {
        if (null != mDevice) {
            if (!mDevice.isOnline()) {
                MyApp.gFriendsMgr.thSessionReStartEx(0, true, mDevice);
            }

            Bundle bundleD = new Bundle();
            bundleD.putParcelable("key_dev_info", mDevice);
            bundleD.putBoolean("key_dev_online", mDevice.isOnline());
            getContextDelegate().gotoActivity(SetWifiAty.class, bundleD);
        } else {
            getContextDelegate().showToast(getString(R.string.str_select_one));
        }
    }

    /**
     * Leaves the add flow for the live view. The wait and AP-add flags are cleared, the session is
     * restarted if the device is offline, and the time sync and video control commands are sent.
     * LiveSingleAty then starts with the device, its online state, its type and a monitor flag.
     * key_dev_online is read right after the restart call.
     */
    private void toLiveSingleMonitor() {

        isDevConnWaiting = false;
        IlnkConstant.isOnDevAddByApConn = false;

        getContextDelegate().hideLoadDialog();
        if (null != mDevice) {
            if (!mDevice.isOnline()) {
                MyApp.gFriendsMgr.thSessionReStartEx(0, true, mDevice);
            }

            LogUtils.log("LiveSingleAty did= " + mDevice.toString());

            cmdSyncDevTime(mDevice.getDevId());
            cmdDevVidCtrl(mDevice.getDevId(), mDevice.getSit(), 1);

            Bundle bundleD = new Bundle();
            bundleD.putParcelable("key_dev_info", mDevice);
            bundleD.putBoolean("key_dev_online", mDevice.isOnline());
            int dev_type = AppUtils.getDevTypeByDev(mDevice);
            Intent intent = new Intent(this, LiveSingleAty.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            bundleD.putInt("key_dev_type", dev_type);
            bundleD.putBoolean("key_is_monitor", true);
            intent.putExtras(bundleD);
            startActivity(intent);
        } else {
            getContextDelegate().showToast(getString(R.string.str_select_one));
        }
    }

    /**
     * Adds a searched device to searchDevs, once per id.
     */
    private void pushNode2AddList(int tp, String p2pID, String mac, int maxUser) {
        if (null == searchDevs) {
            searchDevs = new ArrayList<IlnkDevice>();
        }

        if (null != searchDevs && searchDevs.size() > 0) {
            for (IlnkDevice dev : searchDevs) {
                if (IlnkUtils.isSameId(p2pID, dev.getDevId())) {
                    LogUtils.log("repeated did " + p2pID);
                    return;
                }
            }
        }

        // 当前连接的WIFI不是设备AP时，读取已保存的设备密码
        String strP2pID = IlnkUtils.formatP2pID(p2pID);
        String localPwd = null;

        // Only when the phone is not on a device hotspot is the saved password for the id used,
        // falling back to the default. On a hotspot, the device is built with a null password.
        if (null == IlnkConstant.crntSSID || IlnkConstant.crntSSID.isEmpty() || !IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)) {
            localPwd = SharedPreferencesUtil.getStringData(this, strP2pID, IlnkConstant.DEFAULT_DEV_PWD);
        }

        IlnkDevice device = IlnkUtils.buildDevice(strP2pID, null, localPwd);
        LogUtils.log(strP2pID + "," + device);
        device.setMacAddr(mac);

        device.setShareable(true);
        device.setReConnTimes(0);
        device.setAutoConn(5);

        searchDevs.add(device);

        LogUtils.log("add did " + p2pID);
    }

    /**
     * Appends the formatted id to spnrList unless isSameId matches an entry already there. Callers
     * refresh the adapter themselves.
     */
    private void pushNode2DevList(String did) {
        if (null == spnrList) {
            spnrList = new ArrayList<String>();
        }

        if (null != spnrList && spnrList.size() > 0) {
            for (String cachdid : spnrList) {
                if (IlnkUtils.isSameId(did, cachdid)) {
                    LogUtils.log("repeated did " + did);
                    return;
                }
            }
        }

        String strP2pID = IlnkUtils.formatP2pID(did);
        spnrList.add(strP2pID);
        LogUtils.log("add did " + did);
    }

    /**
     * Runs on the search thread. DevSearch fills up to 8 slots and returns how many it found; each
     * id is trimmed and formatted, and kept only if it is legal. Example: 3 results of which one
     * is not legal give mCnt 2 and a return value of true. The result lists are rebuilt on the
     * main thread.
     */
    private boolean searchNodeOnLan() {
        boolean bSrchOnLan = false;
        P2pNodeBase[] mP2pNodes = new P2pNodeBase[8];
        int iNodeCnt = IlnkApiMgr.DevSearch(8, 3, mP2pNodes);
        LogUtils.log("onSearchResult :" + iNodeCnt);

        final List<String> lstFound = new ArrayList<String>();

        int mCnt = 0;

        if (iNodeCnt > 0) {
            // Only the first iNodeCnt slots are read; the rest of the array stays as allocated.
            for (int i = 0; i < iNodeCnt; i++) {

                String did = IlnkUtils.formatP2pID(mP2pNodes[i].getsID().trim());
                if (IlnkUtils.isP2pIDLegal(did)) {
                    lstFound.add(did);
                    mCnt++;
                }

            }
        }
        if (mCnt > 0) {
            bSrchOnLan = true;
        }

        // Both lists back views, so they are replaced on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == searchDevs) searchDevs = new ArrayList<IlnkDevice>();
                if (null == spnrList) spnrList = new ArrayList<String>();
                searchDevs.clear();
                spnrList.clear();
                for (String did : lstFound) {
                    pushNode2DevList(did);
                }
            }
        });

        // Both messages go to the same main-looper handler, so the list rebuild runs before
        // MSG_REFRESH_SEARCHEDDEVS redraws the list. While the screen is finishing, only the
        // rebuild is queued.
        if (!isFinishing()) {
            mHandler.sendEmptyMessage(MSG_REFRESH_SEARCHEDDEVS);
        }

        return bSrchOnLan;
    }

    // ---->thread start
    private Thread nodeSrchTh;
    /**
     * Set true when a search starts, and false when stopNodeSrchTh stops a search that is still
     * running.
     */
    private boolean nodeSrchThRunFlag = true;

    /**
     * Returns the current search thread if there is one, or else a new unstarted thread that runs
     * one searchNodeOnLan pass.
     */
    protected Thread getNodeSrchTh() {

        if (null != nodeSrchTh)
            return nodeSrchTh;

        return new Thread() {
            public void run() {
                searchNodeOnLan();
            }
        };
    }

    /**
     * Stopping first nulls nodeSrchTh and hides the console, so the check below passes. A fresh
     * thread then starts, with the console showing searching and a new timer running. Each call
     * therefore runs one new search.
     */
    public void startNodeSrchTh() {
        stopNodeSrchTh();

        if (null == nodeSrchTh || !nodeSrchThRunFlag)// 如果需要搜索则执行
        {
            LogUtils.log("start node search---->");
            tipsWaitConn(true, true, 1);
            nodeSrchThRunFlag = true;
            nodeSrchTh = getNodeSrchTh();
            if (!nodeSrchTh.isAlive())
                nodeSrchTh.start();
        }
    }

    /**
     * Waits at most 150 ms for a running search; a search that is still running after that can
     * still post its results. It then drops the reference and hides the console and timer. With no
     * thread, it returns without touching the console.
     */
    public void stopNodeSrchTh() {
        if (null == nodeSrchTh)
            return;

        if (nodeSrchTh.isAlive()) {
            try {
                nodeSrchThRunFlag = false;
                nodeSrchTh.join(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        nodeSrchTh = null;

        tipsWaitConn(false, false, -1);
    }

    //end<----

    private void showDevLst() {
        // With results, the count and the device row show. With none, the none-found hint shows in
        // the console without the spinner, and the device row hides.
        if (null != spnrList && spnrList.size() > 0) {
            tvDevStatus.setText(getString(R.string.searched_dev) + " " + spnrList.size());
            llDev.setVisibility(View.VISIBLE);
        } else {
            tvScan.setText(getString(R.string.ft_tips_nop2pnode_find));
            llDev.setVisibility(View.GONE);
            tipsWaitConn(true, false, 0);// console控制台搜索显示
        }

        spnrAdapter.notifyDataSetChanged();

        // With exactly one result, that device is selected automatically, and built (not
        // registered) if it is not known yet. With several results, mDevice stays as it was until
        // the spinner selects one.
        if (spnrList.size() == 1) {
            String pos_dev = spnrAdapter.getItem(0);

            IlnkDevice device = MyApp.gFriendsMgr.gDeviceGet(0, pos_dev, -1);
            if (null == device) {
                device = IlnkUtils.buildDevice(IlnkUtils.formatP2pID(pos_dev), null, null);
            }
            mDevice = device;
        }
    }
}
