/*
 * Screen where the user picks how to add a camera: over Bluetooth, by connecting to the device's
 * access point, or from devices already online. Each choice opens the matching activity and
 * finishes this one, so Back does not return here. The Bluetooth path first needs Bluetooth on
 * and, from API 23, coarse-location permission; when either is missing it resumes from
 * onActivityResult or onRequestPermissionsResult. Below the choices, a RecyclerView shows feed
 * ads, loading one more each time the list is scrolled to its end. Event-bus events can close the
 * screen or show a Wi-Fi on/off toast, and onResume resets the panel to the add-mode view.
 */
package com.milanor.cam.ui.aty.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.LogUtils;
import com.nicky.framework.bean.EdwinEvent;
import com.nicky.framework.tableview.UITableView;
import com.nicky.framework.tableview.ViewItem;
import com.nicky.framework.widget.XEditText;
import com.unad.sdk.UNADFeedAd;
import com.unad.sdk.UNADFeedAdView;
import com.unad.sdk.dto.UnadError;
import com.milanor.cam.R;
import com.milanor.cam.ad.DownloadConfirmHelper;
import com.milanor.cam.adapter.CustomAdapter;
import com.milanor.cam.adapter.NormalItem;
import com.milanor.cam.base.BaseMyAty;
import com.milanor.cam.ui.aty.setting.AddOnlineDevAty;
import com.milanor.cam.utils.PxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the table click callback, but navigation comes from the view taps handled in
 * onClickView.
 */
public class AddDevModeChooseAty extends BaseMyAty implements UITableView.TableClickListener {

    public static   int ITEMS_PER_AD = 5;
    public static final int AD_COUNT = 1;
    public static final int ITEMS_COUNT = 1 ;
    /**
     * Offset added to the adapter's item count to find where a newly received ad view is inserted;
     * at 0 it goes at the current end of the list.
     */
    public static  int FIRST_AD_POSITION = 0;

    /**
     * ButterKnife binds these fields by view id, so they must stay non-private and match the ids
     * in aty_choose_add_mode.
     */
    @BindView(R.id.ll_status_bottom)
    LinearLayout llBottom;
    @BindView(R.id.addentry_rl_searching)
    View vDevSrh;
    @BindView(R.id.addentry_tv_tips)
    TextView tvAddTips;

    @BindView(R.id.bledevdiag_title)
    TextView tvSrhTips;
    @BindView(R.id.bledevdiag_et_pwd)
    XEditText tvPSK;
    @BindView(R.id.bledevdiag_btn_apconn)
    Button btnBleApCnn;
    @BindView(R.id.bledevdiag_rl_apconn)
    View vDevApCnn;
    @BindView(R.id.bledevdiag_rl_cfgwifi)
    View vDevWifiCfg;
    @BindView(R.id.bledevdiag_btn_cfgwifi)
    Button btnBleCfgWifi;
    @BindView(R.id.tv_bottom_status)
    TextView tvStatusTips;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_ssid_lbl)
    TextView tvCfgWiFiLbl;
    @BindView(R.id.tv_ssid_val)
    TextView tvCfgWiFiVal;
    @BindView(R.id.layout_dev_add)
    View vDevAdd;
    @BindView(R.id.devadd_ll_onlinedev)
    View vAddDevOnline;
    @BindView(R.id.addmode_online)
    ImageView btnAddOnline;
    @BindView(R.id.devadd_ll_ble)
    View vAddDevBle;
    @BindView(R.id.addmode_ble)
    ImageView btnSetBle;
    @BindView(R.id.devadd_ll_directconn)
    View vAddDevDirectConn;
    @BindView(R.id.addentry_ll_devfound)
    View vDevFnd;
    @BindView(R.id.addmode_wifiset)
    ImageView btnSetWifi;
    @BindView(R.id.bledevdiag_ly_pwd)
    View textInputPwd;
    @BindView(R.id.bledevdiag_tv_cfgwifi)
    TextView tvCfgWiFi;
    @BindView(R.id.bledevdiag_tv_apconn)
    TextView tvApConn;
    @BindView(R.id.addentry_btn_adddev)
    Button btnAddNow;
    /**
     * Holds the feed-ad list shown under the add-mode choices.
     */
    @BindView(R.id.adlayout)
    RecyclerView rvAd;

    private CustomAdapter mAdapter;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Starts true so the scroll listener cannot ask for a second ad before the first load in
     * initNativeExpressAD reports back; cleared on both success and error.
     */
    private boolean mIsLoading = true;

    /**
     * Text rows shown in the ad list; one row is added for each ad received.
     */
    private List<NormalItem> mNormalDataList = new ArrayList<NormalItem>();

    /**
     * Every ad view received so far, including ones not placed in the list; its size is subtracted
     * from the adapter count to number the text rows.
     */
    private List<UNADFeedAdView> mAdViewList = new ArrayList<UNADFeedAdView>();

    private HashMap<UNADFeedAdView, Integer> mAdViewPositionMap = new HashMap<UNADFeedAdView, Integer>();
    private UNADFeedAd mADManager;

    /**
     * Request code for the location permission prompt; onActivityResult also checks it.
     */
    private int PERMISSION_REQUEST_COARSE_LOCATION = 10101;//permissions request code
    /**
     * Static, so the value is shared by all instances; in this class it is only read, for the
     * onResume log line.
     */
    public static boolean bDevDrctConnWaiting = false;

    @Override
    protected void initToolBar() {
        initCommonToorBar(toolbar);
        tvTitle.setText(R.string.add_dev);
    }

    @Override
    protected void initViewsAndEvents() {
        // Clears fullscreen and no-limits flags so the status bar shows and content is laid out
        // inside the system bars, then locks the screen to portrait.
        Window _window = getWindow();
        WindowManager.LayoutParams params = _window.getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        _window.setAttributes(params);
        _window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Wires the click targets before the ad list is set up.
        initView();

        rvAd.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        rvAd.setLayoutManager(mLinearLayoutManager);
        // When scrolling stops and the list cannot move further down (direction 1), loads one more
        // ad; the mIsLoading guard stops repeated idle events from sending overlapping requests.
        rvAd.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!mIsLoading && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(1)) {
                        mIsLoading = true;
                        mADManager.loadAD();
                    }
                }
            }
        });
        // Runs after the layout manager is set, since initData attaches the adapter and starts the
        // first ad load.
        initData();
    }

    private void initData() {
        // The adapter is built on mNormalDataList, so rows added in onADReceive become visible
        // after the notify calls.
        mAdapter = new CustomAdapter(mNormalDataList);
        rvAd.setAdapter(mAdapter);
        initNativeExpressAD();
    }

    private void initNativeExpressAD() {
        mADManager = new UNADFeedAd(getActivity(), "YOUR_AD_UNIT_ID", new UNADFeedAd.UNADFeedAdListener() {
            @Override
            public void onADReceive(UNADFeedAdView unadFeedAdView) {
                mIsLoading = false;
                Log.e(TAG, "UI   :onAdLoaded");
                // Example for the first ad: curSize 0 and adSize 0 add a row labelled 0; newPos is
                // 0, which is below the list size of 1, so the ad view is placed at position 0.
                int curSize = mAdapter.getItemCount();
                int adSize = mAdViewList.size();
                mNormalDataList.add(new NormalItem(" 正文 : " + (curSize - adSize)));
                mAdapter.notifyItemInserted(curSize);

                int newPos = FIRST_AD_POSITION + curSize;

                // The ad view is inserted only when newPos is inside the data list; otherwise it
                // is just recorded in mAdViewList.
                if (newPos < mNormalDataList.size()) {
                    mAdapter.mAdViewPositionMap.put(unadFeedAdView, newPos);
                    mAdapter.addADViewToPosition(newPos, unadFeedAdView);
                    mAdapter.notifyItemInserted(newPos);
                }
                mAdViewList.add(unadFeedAdView);
            }

            @Override
            public void onADError(UnadError adError) {
                // Clearing the flag lets a later scroll to the bottom retry the load.
                mIsLoading = false;
                Log.e(TAG, String.format("onNoAD, error code: %S, error msg: %s", adError.getCode(), adError.getMessage()));
            }

            @Override
            public void onADPresent(UNADFeedAdView unadFeedAdView) {
            }

            @Override
            public void onADClicked(UNADFeedAdView unadFeedAdView) {
            }

            @Override
            public void onADClosed(UNADFeedAdView unadFeedAdView) {
                Log.e(TAG, "UI   :onClose");
                if (mAdapter != null) {
                    // Uses the position the adapter recorded when this ad view was inserted in
                    // onADReceive.
                    int removedIndex = mAdapter.mAdViewPositionMap.get(unadFeedAdView);
                    mAdapter.removeADView(removedIndex, unadFeedAdView);
                }
            }
        });

        mADManager.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);

        // Ad width is the screen width converted to dp by PxUtils, less 20; for example, a 360 dp
        // wide screen gives 340.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int pxWidth = displayMetrics.widthPixels;
        mADManager.setAdWidth(PxUtils.pxToDp(getActivity(), pxWidth) - 20);
        // First load; mIsLoading is still true from its initial value, so scrolling cannot start
        // another until this one reports back.
        mADManager.loadAD();
    }

    /**
     * The activity itself is the listener for every tappable view, and onClickView sorts the taps
     * by view id.
     */
    private void initView() {
        tvCfgWiFiLbl.setOnClickListener(this);
        tvCfgWiFiVal.setOnClickListener(this);
        vDevWifiCfg.setOnClickListener(this);
        vDevApCnn.setOnClickListener(this);
        btnBleCfgWifi.setOnClickListener(this);
        btnBleApCnn.setOnClickListener(this);
        btnAddNow.setOnClickListener(this);
        vAddDevBle.setOnClickListener(this);
        btnSetBle.setOnClickListener(this);
        vAddDevDirectConn.setOnClickListener(this);
        btnSetWifi.setOnClickListener(this);
        vAddDevOnline.setOnClickListener(this);
        btnAddOnline.setOnClickListener(this);
    }

    @Override
    protected void onXEventRecv(EdwinEvent<?> event) {
        super.onXEventRecv(event);
        LogUtils.log("receive event : " + event.getEventCode());
        // Codes 120 and 130 close this screen; 601 and 602 log the current network from
        // IlnkConstant and show the Wi-Fi opened or closed toast.
        switch (event.getEventCode()) {
            case 120:
            case 130:
                // Skips finish when the activity is already gone or closing.
                if (getActivity() == null || isFinishing()) {
                    break;
                }
                finish();
                break;
            case 601:
                LogUtils.log("首页网络:crntNet=" + IlnkConstant.crntNet + ",crntSSID=" + IlnkConstant.crntSSID);
                getContextDelegate().showToast(getString(R.string.ft_tips_wifi_open));
                break;
            case 602:
                LogUtils.log("首页网络:crntNet=" + IlnkConstant.crntNet + ",crntSSID=" + IlnkConstant.crntSSID);
                getContextDelegate().showToast(getString(R.string.ft_tips_wifi_close));
                break;
        }
    }

    @Override
    public void onTableClick(ViewItem item) {
        item.getViewId();
    }

    /**
     * Opens the system Wi-Fi network picker through its intent action string.
     */
    public void toSysWifiSet() {
        Intent dialogIntent = new Intent();
        dialogIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        startActivity(dialogIntent);
    }

    @Override
    protected void onClickView(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.tv_ssid_lbl:// 去设置
            case R.id.tv_ssid_val:
                toSysWifiSet();
                break;
            case R.id.addentry_btn_adddev:
                // Only resets the panel to the add-mode view; no screen is opened.
                showDevAddUI();
                break;
            case R.id.devadd_ll_ble:
            case R.id.addmode_ble:
                //ble permission check
                if (chkBlePermission()) {
                    getContextDelegate().gotoActivity(AddDevByBleAty.class);
                    finish();
                }
                break;
            case R.id.devadd_ll_onlinedev:
            case R.id.addmode_online://在线设备
                getContextDelegate().gotoActivity(AddOnlineDevAty.class);
                finish();
                break;
            case R.id.devadd_ll_directconn:
            case R.id.bledevdiag_rl_apconn:
            case R.id.bledevdiag_btn_apconn:
            case R.id.addmode_wifiset:
                getContextDelegate().gotoActivity(AddDevByApConnAty.class);
                finish();
                break;

        }
    }

    // bluetooth enabled and location permission check
    private boolean chkBlePermission() {
        // Returns true on devices with no Bluetooth adapter, since only a present but disabled
        // adapter triggers the enable request, which uses request code 1.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            if (!btAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
                return false;
            }
        }
        int requestCode = PERMISSION_REQUEST_COARSE_LOCATION;
        LogUtils.log("1--permission requestCode=" + requestCode + ",sdkver=" + Build.VERSION.SDK_INT);
        // Runtime permission checks apply only from API 23; below that the permission is granted
        // at install and the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int per = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            LogUtils.log("11--permission requestCode=" + requestCode + ",sdkver=" + Build.VERSION.SDK_INT + ",per=" + per);
            if (per != PackageManager.PERMISSION_GRANTED) {
                LogUtils.log("2--permission requestCode=" + requestCode);
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION
                );
                return false;
            }
        }
        return true;
    }

    /**
     * For request code 1 with RESULT_OK, chkBlePermission runs again; if location is still missing
     * it shows the permission prompt and returns false, and onRequestPermissionsResult finishes
     * the flow. A result carrying the location request code opens the Bluetooth screen without
     * finishing this one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("requestCode=" + requestCode+",resultCode="+resultCode);
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
            getContextDelegate().gotoActivity(AddDevByBleAty.class);
        } else if (requestCode == 1 && resultCode == RESULT_OK && chkBlePermission()) {
            getContextDelegate().gotoActivity(AddDevByBleAty.class);
            finish();
        }
    }

    /**
     * An empty grantResults array (prompt cancelled) or a denial keeps the user on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getContextDelegate().gotoActivity(AddDevByBleAty.class);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log("----->onPause");
    }

    /**
     * Runs each time the screen returns to the foreground, for example back from the Wi-Fi picker,
     * so the search and found panels never stay visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("isDevConnWaiting=" + bDevDrctConnWaiting);
        showDevAddUI();
    }

    private void toConnApBySys() {
        Intent dialogIntent = new Intent();
        dialogIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        startActivity(dialogIntent);
    }

    /**
     * Shows three tip lines joined by newlines, hides the searching and found panels, and shows
     * the add-mode panel.
     */
    private void showDevAddUI() {
        tvAddTips.setText(getString(R.string.ft_tips_nop2pnode_find) + "\n" + getString(R.string.tips_ble_conn) + "\n" + getString(R.string.tips_adddev_byhand));
        vDevSrh.setVisibility(View.GONE);
        vDevFnd.setVisibility(View.GONE);
        vDevAdd.setVisibility(View.VISIBLE);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.aty_choose_add_mode;
    }

    @Override
    protected boolean ignoreEventSelf() {
        return true;
    }

    /**
     * Returning true subscribes this screen to the event bus that delivers onXEventRecv.
     */
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public View getVaryTargetView() {
        return null;
    }
}
