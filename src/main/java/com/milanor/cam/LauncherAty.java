/*
 * Runs the app's start screen. It loads a splash ad, records the user agreement, requests the base
 * runtime permissions and starts the P2P service, then either opens the main tab screen or just
 * closes. It leaves only after two things have happened: canJump is set once the service is ready,
 * and the ad has ended, which sets bAdDis on dismiss or bAdErr on error or on a deferred jump.
 * Whichever of next and onServiceReady runs last performs the jump. Background threads poll shared
 * flags (the checkbox, the current SSID, the P2P library flag) and post back through mHandler to
 * re-enter the chain at onAgreementChked or onServiceReady.
 */
package com.milanor.cam;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.SharedPreferencesUtil;
import com.nicky.framework.AppManager;
import com.nicky.framework.utils.AppDevice;
import com.unad.sdk.UNAD;
import com.unad.sdk.UNADSplashAdLoader;
import com.unad.sdk.dto.UNADConfig;
import com.unad.sdk.dto.UnadError;
import com.milanor.cam.ad.DownloadConfirmHelper;
import com.milanor.cam.base.BaseMyAty;
import com.milanor.cam.constants.SystemValue;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.milanor.cam.ui.dlg.TwoButtonDialog;
import com.milanor.cam.utils.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;


/**
 * As the splash loader's listener, this activity receives onADReceive, onADDismissed and onADError
 * directly, and these drive the ad half of the exit condition.
 */
public class LauncherAty extends BaseMyAty implements UNADSplashAdLoader.UNADSplashADListener {
    /**
     * Matched only in onRequestPermissionsResult; the launcher-based request in permissionBaseChk
     * reports through its own callback instead.
     */
    private static final int REQUESTCODE = 10101;
    /**
     * Ad unit id passed to the splash loader on every showSplashAD call.
     */
    private final String splashADId = "YOUR_UNAD_SPLASH_UNIT_ID";
    private UNADSplashAdLoader mUnadSplashAd;
    /**
     * Set when the ad fails, and also by next when it could not jump yet, so that onServiceReady
     * knows the ad side is already finished.
     */
    private boolean bAdErr = false;
    /**
     * Set when the ad is dismissed; onServiceReady treats it the same as bAdErr.
     */
    private boolean bAdDis = false;
    /**
     * Guards onADReceive so the background is hidden and showAD is called at most once.
     */
    boolean isShow = false;
    /**
     * True only between onServiceReady and the next onPause; next refuses to leave while it is
     * false.
     */
    public boolean canJump = false;
    @BindView(R.id.splashbg)
    RelativeLayout splashbg;
    @BindView(R.id.splashLayout)
    ViewGroup container;

    /**
     * Read from the launch intent extras; when false, next finishes without starting
     * TabMainActivity and without a transition animation.
     */
    boolean isStartActivity = true;

    private  final String TAG = "unadsdk";


    /**
     * Agreement dialog; while it is showing, next defers the jump instead of leaving under it.
     */
    Dialog dialog;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.lauch_checkBox)
    CheckBox chkAgreement;
    @BindView(R.id.tv_xieyi)
    TextView tvAgreement;
    @BindView(R.id.tv_yinsi)
    TextView tvPrivacy;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.ly_root)
    View lyRoot;

    /**
     * Created on the main thread in initViewsAndEvents before any wait thread starts, so their
     * posted runnables run on the UI thread.
     */
    private Handler mHandler;
    /**
     * Each wait thread clears its own field when it finishes; the null check in initViewsAndEvents
     * keeps a second agreement thread from starting while one is still running.
     */
    private AgreementWaitThread mAgreeThread;
    private wifiWaitThread mWifiThread;
    private ServiceWaitThread mSvsThread;
    public Context context;

    @Override
    protected void initViewsAndEvents() {
        // Clearing FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS lets the status bar show. The flags
        // set below keep the screen on, wake it, and show the screen above the keyguard.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        context =  this.getApplicationContext();
        SystemValue.appIsStarting = true;
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The extra is read only if present, so a plain launch keeps the default of opening the
        // main screen.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("isStartActivity"))
            isStartActivity = getIntent().getExtras().getBoolean("isStartActivity");

        // The SDK is initialized before the loader is created on the next line, which depends on
        // it.
        initAd();
        showSplashAD(this, container, splashADId, 0);
        String versionName = AppDevice.getVersionName();
        tvVersion.setText(getString(R.string.str_version) + versionName);
        mHandler = new Handler();

        tvAgreement.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        // The box starts checked, so the agreement thread below usually exits its loop at once and
        // posts onAgreementChked, which starts the permission check.
        chkAgreement.setChecked(true);
        if (mAgreeThread == null) {
            mAgreeThread = new AgreementWaitThread();
            mAgreeThread.start();
        }
    }

    private void initAd() {
        String processName = null;
        // Below API 28, processName stays null, so the SDK is not initialized and no WebView
        // suffix is set.
        if (Build.VERSION.SDK_INT >= 28) {
            processName = getProcessName(this);
        }
        // The ad SDK is initialized only in the process whose name equals the package name, which
        // is the main process. Other processes of the app skip it.
        if (processName != null && processName.equalsIgnoreCase(this.getPackageName()))
        {
            Log.e(TAG, "init sdk");
            UNAD.initialize(new UNADConfig.Builder()
                            .disablePersonalRecommand(false)
                            .setDebug(false)
                            .build(),
                    "YOUR_UNAD_APP_ID",
                    this.getApplication(),
                    new UNAD.InitCallback(){
                        @Override
                        public void onSuccess() {
                            Log.e(TAG, "UI:onSuccess");
                        }
                        @Override
                        public void onError(UnadError unadError) {
                        }
                    });
        }
        if (Build.VERSION.SDK_INT >= 28)
        {
            processName = getProcessName(this);
            if (!this.getPackageName().equals(processName))
            {
                // WebView data of secondary processes must not share the main process directory
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Finds this process's name by scanning the running app processes for the entry whose pid
     * equals our own. Returns null for a null context or when no entry matches.
     */
    private String getProcessName(Context context)
    {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses())
        {
            if (processInfo.pid == android.os.Process.myPid())
            {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so that an ad ending while the activity is in the background is recorded
        // rather than acted on. onResume then re-runs the chain, which sets canJump again.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("------------------>");
        // Each resume, including the return from a permission or settings screen, saves the
        // agreement and re-checks permissions.
        onAgreementChked();
    }

    /**
     * Location dialog: OK opens the system location settings (result 1315), and Exit quits the
     * app.
     */
    private void diagSetLclSvc(){
        TwoButtonDialog diag = new TwoButtonDialog();
        diag.setTitle(getString(R.string.ft_locationsvc_need));
        diag.setDetail(getString(R.string.ft_tips_locationsvc_need));
        diag.setOkStr(getString(R.string.str_ok));
        diag.setCancelStr(getString(R.string.str_exit));
        diag.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endApp();
            }
        }).setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSetLclSvc();

            }
        }).show(getSupportFragmentManager(), "__LCLSVC_DLG__");
    }

    /**
     * Wi-Fi dialog: OK opens the network picker (result 1316). Unlike the location dialog, its
     * cancel button resumes the start chain instead of exiting.
     */
    private void diagSetSysWifi(){
        TwoButtonDialog diag = new TwoButtonDialog();
        diag.setTitle(getString(R.string.ft_wifisvc_need));
        diag.setDetail(getString(R.string.ft_tips_wifisvc_need));
        diag.setOkStr(getString(R.string.str_ok));
        diag.setCancelStr(getString(R.string.str_exit));
        diag.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgreementChked();
            }
        }).setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSetWifiSvc();

            }
        }).show(getSupportFragmentManager(), "__LCLSVC_DLG__");
    }

    /**
     * Exits from a background thread after a 200 ms pause, leaving the UI thread free while
     * AppManager closes the app.
     */
    private void endApp(){
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AppManager.getInstance().AppExit();
            }
        }.start();

    }

    private void toSetLclSvc(){
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 1315);
    }

    private void toSetWifiSvc(){
        Intent intent = new Intent();
        intent.setAction(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK);
        startActivityForResult(intent, 1316);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("requestCode="+requestCode+",resultCode="+resultCode);

        // After the location settings screen, the dialog is shown again while location is still
        // off. Otherwise start-up continues from the agreement step.
        if (requestCode == 1315) {
            if(!IlnkUtils.isLocationEnabled(context)) {
                diagSetLclSvc();
                return;
            }else{
                LogUtils.log("----->");
                toGoOn0();
            }
        } else if (requestCode == 1316) {
            mWifiThread = new wifiWaitThread();
            mWifiThread.start();
        }

    }

    private void toGoOn0(){
        onAgreementChked();
    }

    /**
     * Marks the service side as ready. If the ad has already ended or errored, it jumps now;
     * otherwise the later ad callback's next will jump.
     */
    protected void onServiceReady(){
        LogUtils.log(TAG+" canJump="+canJump+",bAdErr="+bAdErr+",bAdDis="+bAdDis);
        canJump = true;
        if (bAdErr || bAdDis)
            next();

        LogUtils.log(TAG +" 跳转：canJump="+canJump+",bAdErr="+bAdErr+",bAdDis="+bAdDis);
    }

    private void onAgreementChked()
    {
        // Stores the acceptance as 1 under the agreement key before checking permissions, so every
        // path into the chain records it.
        SharedPreferencesUtil.saveIntData(this, "key_usr_agreement", 1);

        permissionBaseChk();
    }

    @Override
    public void onADDismissed() {
        LogUtils.log(TAG+" UI:onADDismissed"+" canJump="+canJump+",bAdErr="+bAdErr+",bAdDis="+bAdDis);
        // Flag first, so that if next cannot jump yet, onServiceReady still sees the ad as
        // finished.
        bAdDis = true;
        next();
    }

    @Override
    public void onADError(UnadError error) {
        LogUtils.log(TAG+" 出错了："+error.getCode()+" error:"+error.getMessage()+"canJump="+canJump+",bAdErr="+bAdErr+",bAdDis="+bAdDis);
        bAdErr = true;
        next();
    }

    /**
     * Example: the ad errors before the service is ready. canJump is false, so bAdErr stays true
     * and nothing happens. Later, onServiceReady sets canJump, sees bAdErr and calls next again,
     * which now starts TabMainActivity and finishes.
     */
    private void next() {
        LogUtils.log(TAG+" 跳转：canJump="+canJump+",bAdErr="+bAdErr+",bAdDis="+bAdDis);
        // If the service is not ready yet, or the agreement dialog is open, the ad end is recorded
        // in bAdErr so that onServiceReady navigates later.
        if(canJump && !isFinishing() && (dialog == null || !dialog.isShowing())) {
            if (isStartActivity)
                this.startActivity(new Intent(this, TabMainActivity.class));
            this.finish();
            // Applied after finish to suppress the exit animation when this screen only closes.
            if(!isStartActivity)
                overridePendingTransition(0,0);
        } else {
            bAdErr = true;
        }
    }

    @Override
    public void onADPresent() {
        LogUtils.log(TAG+" UI:onADPresent");
    }

    @Override
    public void onADClicked() {
        LogUtils.log(TAG+" UI:onADClicked");
    }

    @Override
    public void onADTick(long l) {
        LogUtils.log(TAG+" UI:onADTick");
    }

    @Override
    public void onADReceive(long l) {
        if(!isShow) {
            // Hides the static splash background so the ad drawn into container becomes visible,
            // then shows the ad.
            splashbg.setVisibility(View.GONE);
            isShow = true;
            mUnadSplashAd.showAD();
        }
        LogUtils.log(TAG+" UI:onADLoaded");
    }
    /**
     * Returns the asset's whole text, or null if opening or reading it throws IOException. The
     * stream is closed in every case.
     */
    public String initAssets(String fileName){
        InputStream is= null;
        try {
            is = getAssets().open(fileName);
            String result = getString(is);
            return  result;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) try { is.close(); } catch (IOException ignored) { }
        }
        return  null;
    }

    /**
     * Reads UTF-8 text line by line and ends each line with a newline. For example, "a\r\nb"
     * becomes "a\nb\n", so a trailing newline is always added to non-empty text.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * Shows the agreement text from an asset in a custom dialog sized to screen fractions. The
     * outcome feeds back into the start chain.
     */
    private void UserAgreementDialogShow()
    {
        String xieyi = initAssets("yszc.txt");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi, null);

        TextView dialog_tv_title = (TextView)inflate.findViewById(R.id.tv_title);
        dialog_tv_title.setText(getString(R.string.app_usr_agreement));
        TextView dialog_tv_content = (TextView)inflate.findViewById(R.id.tv_content);
        Button dialog_btn_ok = (Button)inflate.findViewById(R.id.btn_ok);
        Button dialog_btn_cancel = (Button)inflate.findViewById(R.id.btn_cancel);

        dialog_tv_content.setText(xieyi);

        dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting re-checks the box and resumes the chain. The dialog is dismissed first
                // so that next no longer sees it showing.
                chkAgreement.setChecked(true);
                dialog.dismiss();
                onAgreementChked();
            }
        });

        dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining unchecks the box and exits the app after 200 ms from a background
                // thread.
                dialog.dismiss();
                chkAgreement.setChecked(false);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        AppManager.getInstance().AppExit();
                    }
                }.start();
            }
        });
        dialog = new AlertDialog.Builder(this)
                .setView(inflate)
                .show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // For example, a 1080x2340 screen gives a dialog of 864x1404 pixels (4/5 width, 3/5
        // height).
        params.width = width*4/5;
        params.height = height*3/5;
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        // Touches outside the dialog are ignored, but back cancels it and resumes the chain like
        // accepting, without changing the checkbox.
        dialog.setOnCancelListener(d -> onAgreementChked()); // back closes it and the splash goes on
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    /**
     * Record whether a result for REQUESTCODE arrived and whether it granted everything;
     * permissionBaseChk resets both to false.
     */
    private boolean bPermitRet       = false;
    private boolean bPermitted       = false;
    String[] needReqPermission;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.log("permissions="+ Arrays.toString(permissions)+",grantResults="+Arrays.toString(grantResults));
        if (requestCode == REQUESTCODE)
        {
            bPermitRet = true;
            boolean isPermitted = true;
            List<String> lstPermission = new ArrayList<>();

            // Collects every permission whose grant result is not PERMISSION_GRANTED. An empty
            // permissions array leaves isPermitted true.
            for (int idx = 0; idx<permissions.length; idx++)
            {
                if(grantResults[idx] != PackageManager.PERMISSION_GRANTED)
                {
                    lstPermission.add(permissions[idx]);
                    isPermitted = false;
                }
            }

            if(isPermitted)
            {
                bPermitted = true;
                // Once everything is granted, a fresh splash ad is loaded; the isShow guard in
                // onADReceive still allows only one showAD call.
                showSplashAD(this, container, splashADId, 0);
            } else {
                needReqPermission = lstPermission.toArray(new String[lstPermission.size()]);
                LogUtils.log("no permissions="+Arrays.toString(needReqPermission));
                bPermitted = false;
            }
        }
    }


    private void showSplashAD(final Activity activity, ViewGroup container,
                              final String posId, final int fetchDelay){
        mUnadSplashAd = new UNADSplashAdLoader(activity,
                posId, container, fetchDelay, true, R.drawable.ad_logo, 0, this);
        mUnadSplashAd.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
        mUnadSplashAd.loadAD();
    }

    /**
     * If the P2P library is not ready, the service is started and a thread waits for it. Otherwise
     * onServiceReady sets canJump and navigates if the ad has already ended.
     */
    private void toGo(){
        // If the P2P library is not ready, the service is started and a thread waits for it.
        // Otherwise onServiceReady sets canJump and navigates if the ad has already ended.
        if (!IlnkConstant.isIlnkLibP2pOK) {
            LogUtils.log("IlnkService.notReady-----------");
            MyApp.getInstance().startIlnkService(LauncherAty.this);
            mSvsThread = new ServiceWaitThread();
            mSvsThread.start();
        } else {
            onServiceReady();
        }
        LogUtils.log(TAG +" 跳转：canJump="+canJump+",bAdErr="+bAdErr+",bAdDis="+bAdDis);
    }

    /**
     * Filled by permissionBaseChk with the permissions not yet granted; the launcher callback
     * reads it to match results against what was requested.
     */
    List<String> basePermissionReqList;
    ActivityResultLauncher<String[]> permissionBaseLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
        String rejected = "";
        int okCnt = 0;
        int rejectCnt = 0;

        for (int i = 0; i<basePermissionReqList.size(); i++){
            String permChk = basePermissionReqList.get(i);
            // A permission that is absent from the result map counts as rejected, the same as one
            // that was denied.
            if(result.get(permChk) == null || !Objects.requireNonNull(result.get(permChk)).equals(true)){
                rejectCnt++;
                // Builds numbered lines, for example "\n1.<tip>\n2.<tip>" for two rejections,
                // which are appended to the toast text.
                rejected = rejected + "\n" + rejectCnt + "." + AppUtils.getPermissionTips(permChk);
            } else {
                okCnt++;
            }
        }
        // Start-up continues only if every requested permission was granted. Otherwise the
        // missing ones are shown and nothing moves on from here.
        if(okCnt == basePermissionReqList.size()) {
            toGo();
        } else {
            getContextDelegate().showToast(getString(R.string.permission_need) + rejected);
        }
    });
    /**
     * Returns the number of permissions it requested. Below API 23 the list stays empty, nothing
     * is requested, and toGo is not called from here.
     */
    public int permissionBaseChk(){
        LogUtils.log("Permissions SDK_INT="+Build.VERSION.SDK_INT);
        basePermissionReqList = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            bPermitRet = false;
            bPermitted = false;

            // The media-image permission replaces the storage pair only when both the device and
            // the app target are API 33 or above. Otherwise the storage branch is used.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU){
                int[] permits = new int[4];
                permits[0] = checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES);
                permits[1] = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    permits[2] = this.getActivity().checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT);
                    permits[3] = this.getActivity().checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN);
                }

                LogUtils.log("Permissions READ_MEDIA_IMAGES = " + Arrays.toString(permits));
                // checkSelfPermission returns 0 for PERMISSION_GRANTED, so any nonzero value means
                // the permission still needs to be requested.
                if(permits[0] != 0) {
                    basePermissionReqList.add(Manifest.permission.READ_MEDIA_IMAGES);
                }
                if(permits[1] != 0) {
                    basePermissionReqList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (permits[2] != 0) {
                        basePermissionReqList.add(Manifest.permission.BLUETOOTH_CONNECT);
                    }
                    if (permits[3] != 0) {
                        basePermissionReqList.add(Manifest.permission.BLUETOOTH_SCAN);
                    }
                }
            }else{
                // Below API 31 the Bluetooth slots stay 0, which reads as granted, and the API
                // check further down keeps them from being added either way.
                int[] permits = new int[5];
                permits[0] = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                permits[1] = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permits[2] = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    permits[3] = this.getActivity().checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT);
                    permits[4] = this.getActivity().checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN);
                }

                LogUtils.log("Permissions EXTERNAL_STORAGE = " + Arrays.toString(permits));
                if(permits[0] != 0) {
                    basePermissionReqList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if(permits[1] != 0) {
                    basePermissionReqList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if(permits[2] != 0) {
                    basePermissionReqList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (permits[3] != 0) {
                        basePermissionReqList.add(Manifest.permission.BLUETOOTH_CONNECT);
                    }
                    if (permits[4] != 0) {
                        basePermissionReqList.add(Manifest.permission.BLUETOOTH_SCAN);
                    }
                }
            }
            // A non-empty list goes to the launcher, whose callback calls toGo only if everything
            // is granted. An empty list continues at once.
            if (basePermissionReqList.size() != 0){
                LogUtils.log("Permissions request= " + Arrays.toString(basePermissionReqList.toArray()));
                permissionBaseLauncher.launch(basePermissionReqList.toArray(new String[basePermissionReqList.size()]));

            } else {
                toGo();
            }
        }
        return basePermissionReqList.size();
    }


    /**
     * Polls the agreement checkbox every 30 ms and posts onAgreementChked to the UI thread once it
     * is checked. An interrupt ends the thread with an exception and no post.
     */
    private class AgreementWaitThread extends Thread{
        public void run() {
            long nowTime = SystemClock.elapsedRealtime();
            while(!chkAgreement.isChecked()){
                try {
                    sleep(30);
                } catch (InterruptedException e) {
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
                nowTime = SystemClock.elapsedRealtime();
                LogUtils.log("stage 00--->"+(nowTime - SystemValue.startupTime) + ",nowTime="+nowTime + "Service Start OK");
            }
            LogUtils.log("stage 11--->"+(nowTime - SystemValue.startupTime) + ",nowTime="+nowTime + "Service Start OK");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onAgreementChked();
                }
            });
            mAgreeThread = null;
        }
    }


    /**
     * Polls the shared current SSID every 100 ms until it is non-null, then resumes the chain at
     * onAgreementChked on the UI thread.
     */
    private class wifiWaitThread extends Thread{
        public void run() {
            long nowTime;
            while (IlnkConstant.crntSSID == null){
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
            }
            nowTime = SystemClock.elapsedRealtime();
            LogUtils.log("stage 11--->"+(nowTime - SystemValue.startupTime) + ",nowTime="+nowTime + "Service Start OK");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onAgreementChked();
                }
            });
            mWifiThread = null;
        }
    }

    /**
     * Polls the shared P2P-ready flag every 30 ms after the service has been started, then posts
     * onServiceReady to the UI thread.
     */
    private class ServiceWaitThread extends Thread{
        public void run() {
            long nowTime;
            while (!IlnkConstant.isIlnkLibP2pOK){
                try {
                    sleep(30);
                } catch (InterruptedException e) {
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
            }
            nowTime = SystemClock.elapsedRealtime();
            LogUtils.log("stage 11--->"+(nowTime - SystemValue.startupTime) + ",nowTime="+nowTime + "Service Start OK");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onServiceReady();
                }
            });
            mSvsThread = null;
        }
    }

    /**
     * Whichever view was clicked, the agreement and privacy texts both open the same agreement
     * dialog.
     */
    @Override
    protected void onClickView(View v)
    {
        UserAgreementDialogShow();
    }

    @Override
    protected int getLayoutId() {
        // Layout holding the views bound by the BindView fields above.
        return R.layout.aty_launcher;
    }

    @Override
    protected void initToolBar() {

    }

    /**
     * Returns null, so no view is given as the target for varied content.
     */
    @Override
    public View getVaryTargetView() {
        return null;
    }
}
