/*
 * Lets the user point a camera device at a Wi-Fi network and send that setting to it over the P2P
 * link. The current setting arrives in the launching intent and is cloned, so edits go to
 * mWifiSettingBean while mOrigWifi stays the baseline for detecting change. Scan results come back
 * through the P2P callbacks, are gathered in wifiList while isGetting is set, and are shown by a
 * main-looper Handler that fills the ListView adapter. Tapping a network fills the SSID, signal
 * and any remembered password. Saving shows a summary dialog and, once confirmed, sends the bean
 * through IlnkApiMgr.
 */
package com.milanor.cam.ui.aty;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.DevUserBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.WifiScanBean;
import com.lanviren.bean.WifiSettingBean;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.SharedPreferencesUtil;
import com.lanviren.utils.StringUtils;
import com.nicky.framework.bean.EdwinEvent;
import com.nicky.framework.interf.EdwinTimeoutCallback;
import com.nicky.framework.tableview.SwitchTableItem;
import com.nicky.framework.tableview.UITableView;
import com.nicky.framework.tableview.ViewItem;
import com.nicky.framework.widget.IPEditText;
import com.nicky.framework.widget.XEditText;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.adapter.WifiAdapter;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.ChooseValueItem;
import com.milanor.cam.constants.Constants;
import com.milanor.cam.ui.dlg.TwoButtonDialog;
import com.milanor.cam.utils.AppUtils;
import com.milanor.cam.utils.SnackbarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for choosing and saving the device's Wi-Fi network; it also handles list taps and table
 * clicks, and its click handling goes through onClickView.
 */
public class SetWifiAty extends BaseP2PAty implements UITableView.TableClickListener, AdapterView.OnItemClickListener {

    /*
     * 视图资源
     */

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.title_fl_back)
    View flBack;

    @BindView(R.id.title_btn_net)

    Button btnNets;

    @BindView(R.id.ll_dosearch)
    View vWifiSet;

    @BindView(R.id.iv_crnt_signal)
    ImageView ivSignal;
    @BindView(R.id.tv_crnt_signal)
    TextView tvSignal;

    @BindView(R.id.wifiset_confirm)
    Button btnSave;

    @BindView(R.id.ly_ip)
    View lyIP;
    @BindView(R.id.bg_enable_ip)
    View bgIP;
    @BindView(R.id.et_ip)
    IPEditText etIP;
    @BindView(R.id.ly_mask)
    View lyMask;
    @BindView(R.id.bg_enable_mask)
    View bgMask;
    @BindView(R.id.et_mask)
    IPEditText etMask;
    @BindView(R.id.ly_gw)
    View lyGW;

    @BindView(R.id.bg_enable_gw)
    View bgGW;
    @BindView(R.id.et_gw)
    IPEditText etGW;

    @BindView(R.id.et_psk)
    XEditText etPsk;
    @BindView(R.id.bg_enable_psk)
    View bgPsk;
    @BindView(R.id.et_ssid)
    TextView tvSsid;

    @BindView(R.id.wifiset_ll_inf)
    View lyWifiInf;

    @BindView(R.id.snackbar_container)
    CoordinatorLayout snackBarContainer;

    @BindView(R.id.ly_all)
    View lyAll;

    @BindView(R.id.wifiset_lv_otherwifi)
    ListView lvWifi;

    /**
     * Built in initViewsAndEvents over wifiList; showWifiList copies wifiList into it rather than
     * reusing the list, so the adapter keeps its own rows.
     */
    private WifiAdapter wifiAdapter;
    /**
     * Reset to 0 when a search is started from a click and otherwise only logged.
     */
    private int searchCount = 0;
    /**
     * Gate for CB_WifiScanResult: set by getWifiList after the command is sent and cleared by
     * showWifiList, so entries that arrive outside that window are dropped.
     */
    private boolean isGetting = false;
    /**
     * Choices for the Wi-Fi mode and auth type built by initLst from getModeName and getTypeName;
     * the type values 0 to 4 match the names getTypeName returns.
     */
    private List<ChooseValueItem> modeList = new ArrayList<ChooseValueItem>();
    private List<ChooseValueItem> typeList = new ArrayList<ChooseValueItem>();
    /**
     * Entries gathered from scan callbacks; CB_DevWifiScanList may replace the whole list object
     * with the device's list.
     */
    private List<WifiScanBean> wifiList = new ArrayList<>();
    /**
     * Held around the add in CB_WifiScanResult, the clear in getWifiList and the copy into the
     * adapter in showWifiList.
     */
    private final Object wifiListLock = new Object();

    /**
     * Local message code that shares the handler's "show the list" branch with the two scan ack
     * types.
     */
    private static final int MSG_REFRESH_WIFI = 1001;
    private Handler mHandler;
    /**
     * Device type taken from bits 8 to 15 of the device's vMain; it picks how raw scan signal
     * values are scaled, and stays 2 until initViewsAndEvents sets it.
     */
    private int devType = 2;

    /*
     * 业务变量
     */
    private WifiSettingBean mWifiSettingBean;
    /**
     * Unchanged copy of the setting from the intent; the save button compares it with
     * mWifiSettingBean and closes without sending when they are equal.
     */
    private WifiSettingBean mOrigWifi;

    @Override
    protected boolean initPrepareData() {
        if (fromIntent != null) {
            mOrigWifi = fromIntent.getParcelableExtra("key_dev_wifi");
            if (mOrigWifi != null) {
                // The clone keeps later edits from reaching mOrigWifi, which the save check needs
                // as an unchanged baseline.
                mWifiSettingBean = (WifiSettingBean) mOrigWifi.clone();
                LogUtils.log(mOrigWifi.toString());
            }
        }
        return super.initPrepareData();
    }

    @Override
    public View getVaryTargetView() {
        return lyAll;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_wifi_set;
    }

    @Override
    protected void initToolBar() {

    }

    @Override
    protected void initViewsAndEvents() {
        // Order matters here: the lists and fields are filled before listeners are attached, so
        // setting etPsk in initTbView runs no watcher yet.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initLst();
        initTbView();
        onDhcpChanged();
        initHandle();
        flBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnNets.setOnClickListener(this);
        vWifiSet.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        etPsk.addTextChangedListener(mOnTextWatcher);
        lyWifiInf.setVisibility(View.GONE);
        // Shows the Wi-Fi fields for an online device. Offline, this hides the password background
        // and makes the password field not focusable in touch mode.
        onP2PStatusChanged();
        lvWifi.setOnItemClickListener(this);
        wifiAdapter = new WifiAdapter(this, wifiList);
        lvWifi.setAdapter(wifiAdapter);
        // Example: vMain 0x0214 shifted right by 8 is 0x02, masked with 0xff gives devType 2.
        devType = (mDevice.getvMain() >> 8) & 0xff;

    }

    /**
     * Shows the SSID and password from the intent's setting and puts the cursor after the last
     * password character; with no setting the fields stay as laid out.
     */
    private void initTbView() {
        if (mWifiSettingBean != null) {
            tvSsid.setText(mWifiSettingBean.getSsid());
            etPsk.setText(mWifiSettingBean.getPsk());
            etPsk.setSelection(mWifiSettingBean.getPsk().length());
        }
    }

    /**
     * Clears before adding so a repeated call leaves two modes (0 and 2) and five auth types (0 to
     * 4), not duplicates.
     */
    private void initLst() {
        modeList.clear();
        modeList.add(new ChooseValueItem(0, getModeName(0)));
        modeList.add(new ChooseValueItem(2, getModeName(2)));

        typeList.clear();
        typeList.add(new ChooseValueItem(0, getTypeName(0)));
        typeList.add(new ChooseValueItem(1, getTypeName(1)));
        typeList.add(new ChooseValueItem(2, getTypeName(2)));
        typeList.add(new ChooseValueItem(3, getTypeName(3)));
        typeList.add(new ChooseValueItem(4, getTypeName(4)));
    }

    /**
     * The handler runs on the main looper, so the P2P callbacks post to it instead of touching
     * views themselves; message codes are ack types passed through from CB_CmdAck.
     */
    private void initHandle() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Drops late acks once the screen is closing, so no dialog or snackbar is touched
                // on a finishing activity.
                if (isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    // A bd_cmd_ret of 0 counts as success; anything else, or a missing value
                    // (default -1), leaves the device, stored password and result untouched.
                    case 4387://ACK_SYSTEM_USER_CHG
                        Bundle bd = msg.getData();
                        String did = bd.getString("bd_did");
                        int cmdId = bd.getInt("bd_cmd_ret", -1);
                        LogUtils.log("ACK_SYSTEM_USER_CHG: " + cmdId);
                        if (cmdId == 0) {//判断是否成功
                            LogUtils.log(did + ":" + mDevice.getDevId());
                            if (MyApp.gFriendsMgr != null) {
                                MyApp.gFriendsMgr.gDevListUpdateOne(mDevice);
                            }
                            // Stores the device's current password under the formatted P2P id,
                            // then resends the Wi-Fi setting and marks the result OK for the
                            // caller.
                            SharedPreferencesUtil.saveStringData(SetWifiAty.this, IlnkUtils.formatP2pID(mDevice.getDevId()), mDevice.getPwd());
                            IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 3, 0, mWifiSettingBean);
                            setResult(Activity.RESULT_OK, fromIntent);
                        }
                        break;
                    // For both ack types a return of 0 hides the loading dialog and closes the
                    // screen; any other return hides it and shows the data-recovery failure text.
                    case 4099:
                    case 4355:
                        if (msg.getData().getInt("bd_cmd_ret", -1) == 0) {
                            getContextDelegate().hideLoadDialog();
                            getActivity().finish();//should back
                        } else {
                            getContextDelegate().hideLoadDialog();
                            SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.tips_data_recovery_failed)).show();
                        }
                        break;
                    // These codes end a search: showWifiList clears isGetting and shows either the
                    // rows or the empty-search tip.
                    case MSG_REFRESH_WIFI:
                    case 24579:
                    case 24835:
                        showWifiList();
                        break;
                    default:
                }
            }
        };
    }

    /**
     * Callback object handed to the base class; each method first checks that the event belongs to
     * mDevice before acting.
     */
    @Override
    protected BaseP2PAty.MyIpcLibCallBack getP2PCallBack() {
        return new BaseP2PAty.MyIpcLibCallBack() {

            @Override
            public void CB_CmdAck(String did, int sit, int ack_type, int ret) {
                if (isFinishing()) {
                    return;
                }
                // Acks for other devices sharing the P2P library are ignored; matching ones are
                // re-sent to mHandler with the ack type as msg.what.
                if (mDevice != null && IlnkUtils.isSameId(did, mDevice.getDevId())) {
                    Bundle bd = new Bundle();
                    bd.putString("bd_did", did);
                    bd.putInt("bd_cmd_ret", ret);
                    Message btMsg = mHandler.obtainMessage();
                    btMsg.what = ack_type;
                    btMsg.setData(bd);
                    mHandler.sendMessage(btMsg);
                }
            }

            // Builds one WifiScanBean per reported network while a search is active; an index of 1
            // posts the refresh whether or not that call carried an SSID.
            @Override
            public void CB_WifiScanResult(String did, int sit, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int index) {
                super.CB_WifiScanResult(did, sit, ssid, mac, security, dbm0, dbm1, mode, channel, index);
                LogUtils.log("get wifiscan result=" + wifiList.size());
                if (isFinishing()) {
                    return;
                }
                if (mDevice != null && IlnkUtils.isSameId(did, mDevice.getDevId())) {
                    if (!StringUtils.isEmpty(mDevice.getDevId()) && IlnkUtils.isSameId(mDevice.getDevId(), did) && !isPaused()) {
                        // Outside a search (isGetting false) the entry is discarded, so stray
                        // results cannot refill a list already shown.
                        if (isGetting) {
                        } else {
                            return;
                        }
                        // Entries with an empty SSID are not added, but still fall through to the
                        // index check below.
                        if (!StringUtils.isEmpty(ssid)) {
                            WifiScanBean wifiScanBean = new WifiScanBean();
                            wifiScanBean.setDid(did);
                            wifiScanBean.setSsid(ssid);
                            wifiScanBean.setChannel(channel);
                            wifiScanBean.setSecurity(security);
                            // 按设备类型换算信号强度
                            switch (devType) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 14:
                                case 15:
                                case 20:
                                case 25:
                                case 35:
                                    // Example: raw dbm0 260 gives ((260 - 200) * 3) / 2 = 90;
                                    // integer division drops any half, so 261 gives 91.
                                    wifiScanBean.setDbm0(((dbm0 - 200) * 3) / 2);
                                    break;
                                case 16:
                                case 55:
                                    // Types 16 and 55 keep the raw value; any other type leaves
                                    // dbm0 at the bean's default because no case sets it.
                                    wifiScanBean.setDbm0(dbm0);
                                    break;
                                default:
                                    break;
                            }

                            LogUtils.log("get wifiscan result1=" + wifiScanBean.getDbm0());
                            wifiScanBean.setMac(mac);
                            wifiScanBean.setMode(mode);
                            wifiScanBean.setDbm1(dbm1);
                            synchronized (wifiListLock) {
                                wifiList.add(wifiScanBean);
                            }
                        }
                        // Only this index posts the refresh, so the list is shown once per batch
                        // instead of on every entry.
                        if (index == 1) {
                            LogUtils.log("get wifiscan result=" + wifiList.size());
                            mHandler.sendEmptyMessage(MSG_REFRESH_WIFI);
                        }
                    }
                }
            }

            // Takes a whole list from the device at once, replacing wifiList, rescaling signals
            // for the listed types and posting a refresh.
            @Override
            public void CB_DevWifiScanList(String did, int sit, List<WifiScanBean> wifiScans, int size) {
                super.CB_DevWifiScanList(did, sit, wifiScans, size);
                LogUtils.log("get wifiscan result=" + wifiScans.size() + ",count=" + size);
                wifiList = wifiScans;
                switch (devType) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 14:
                    case 15:
                    case 20:
                    case 25:
                    case 35:
                        for (WifiScanBean wifiScanBean : wifiList) {
                            // Example: stored dbm0 260 becomes ((260 - 200) * 5) / 2 = 150. The
                            // value is rescaled in place, so each bean must reach this loop only
                            // once.
                            wifiScanBean.setDbm0(((wifiScanBean.getDbm0() - 200) * 5) / 2);
                            LogUtils.log("get wifiscan result1=" + wifiScanBean.getDbm0());
                        }
                        break;
                    default:
                        break;
                }
                // The refresh is posted even when isGetting is false, unlike CB_WifiScanResult.
                mHandler.sendEmptyMessage(MSG_REFRESH_WIFI);
            }
        };
    }

    //恢复出厂设置
    private void resetCfg() {
        // Only when online: after the user confirms, it sends the command with value 10 and shows
        // a loading dialog whose 5000 ms timeout shows the time-out snackbar.
        if (isOnline) {
            new TwoButtonDialog().setMessage(getString(R.string.tips_reboot))
                    .setOkStr(getString(R.string.str_ok))
                    .setCancelStr(getString(R.string.str_cancel))
                    .setOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(Activity.RESULT_OK,fromIntent);
                            IntegerBean intValue= new IntegerBean();
                            intValue.setValue(10);
                            // Result OK is set before sending, so the caller sees success even if
                            // the device never answers.
                            IlnkApiMgr.AsynCmdSend(mDevice.getDevId(),mDevice.getSit(),0,14,intValue);//reset
                            getContextDelegate().showLoadDialog(com.milanor.cam.R.string.tips_recovery_setting, new EdwinTimeoutCallback(5000) {
                                @Override
                                public void onTimeOut() {
                                    SnackbarUtil.ShortSnackbar(snackBarContainer, getString(com.milanor.cam.R.string.tips_time_out)).show();
                                }
                            },null);
                        }
                    })
                    .show(getSupportFragmentManager(), "__RECOVERY_DLG__");
        }
    }

    /**
     * The two back views share onBackPressed; the search button and search row share one path that
     * restarts the search.
     */
    @Override
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.title_fl_back:
                onBackPressed();
                break;
            case R.id.title_btn_net:
            case R.id.ll_dosearch:
                // Offline taps on the search controls do nothing here; getWifiList's own offline
                // snackbar is never reached from this path.
                if (mDevice.isOnline()) {
                    searchCount = 0;
                    getWifiList();
                    return;
                }
                break;
            case R.id.wifiset_confirm:
                // Closes without sending when there is nothing to send: no setting yet, no device
                // id, or a setting equal to the one received.
                if (mWifiSettingBean == null || StringUtils.isEmpty(mDevice.getDevId()) || (mOrigWifi != null && mOrigWifi.equals(mWifiSettingBean))) {
                    finish();
                    break;
                }
                save();
                break;
            default:
                break;
        }
    }


    private SwitchTableItem.OnSwitchListener mOnSwitchListener = new SwitchTableItem.OnSwitchListener() {
        @Override
        public void onSwitchClick(int id) {

        }

        @Override
        public void onSwitchChanged(int id, boolean isOn) {

        }
    };

    private TextWatcher mOnTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are copied on every password change, once a network has been picked.
            if (mWifiSettingBean == null) return;
            // Reads the SSID from the view, so tvSsid must already hold the chosen network before
            // etPsk changes.
            mWifiSettingBean.setSsid(tvSsid.getText().toString().trim());
            mWifiSettingBean.setPsk(etPsk.getText().toString().trim());
        }
    };

    /**
     * Hides the Wi-Fi detail block; onP2PStatusChanged may show it again right after.
     */
    private void onDhcpChanged() {
        lyWifiInf.setVisibility(View.GONE);
    }

    @Override
    public void onTableClick(ViewItem iterm) {
        switch (iterm.getViewId()) {
            default:
                break;
        }
    }

    /**
     * Also refreshes isOnline, which getWifi, resetCfg and the save dialog's OK button check
     * instead of asking mDevice again.
     */
    @Override
    protected void onP2PStatusChanged() {
        isOnline = mDevice.isOnline();
        LogUtils.log("----->refresh");
        // Offline the password cannot be focused by touch, so it cannot be edited while the device
        // cannot receive it.
        etPsk.setFocusableInTouchMode(isOnline);
        LogUtils.log("mDevice.isOnline()=" + mDevice.isOnline());
        if (mDevice.isOnline()) {
            lyWifiInf.setVisibility(View.VISIBLE);
            bgPsk.setVisibility(View.VISIBLE);
        } else {
            lyWifiInf.setVisibility(View.GONE);
            bgPsk.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDevPush(IlnkDevice dev) {

    }

    @Override
    protected void onP2PUserAuthencaed() {

    }

    @Override
    protected void onP2PFileTrans(Object data, int type) {

    }

    @Override
    protected void onP2PStatusChangeEx(String did, int status) {

    }

    @Override
    protected void onP2PNotify() {

    }

    /**
     * Each return to the screen while online starts a fresh search, clearing the old rows and
     * showing the loading dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDevice.isOnline()) {
            getWifiList();
        }
    }

    /**
     * Builds a readable summary of mWifiSettingBean, asks for confirmation, and on OK sends it
     * through the same command the 4387 branch resends.
     */
    private void save() {

        String strMsg = "";

        String mode_ap = getString(R.string.wifi_mode_ap);
        String switch_on = getString(R.string.str_switch_on);
        String switch_off = getString(R.string.str_switch_off);
        // Mode 0 shows DHCP on for any non-zero dhcp, or else lists IP and gateway; its SSID and
        // password are stored for onItemClick before the dialog opens, so cancelling still keeps
        // them.
        if (mWifiSettingBean.getMode() == 0) {
            String mode_sta = getString(R.string.wifi_mode_sta);
            if (mWifiSettingBean.getDhcp() != 0) {
                strMsg = getString(R.string.wifi_mode) + ": " + mode_sta + "\n"
                        + getString(R.string.wifi_ssid) + ": " + mWifiSettingBean.getSsid() + "\n"
                        + getString(R.string.wifi_psk) + ": " + mWifiSettingBean.getPsk() + "\n"
                        + getString(R.string.wifi_dhcp) + ": " + switch_on + "\n\n"
                        + getString(R.string.tips_reboot) + "\n";
            } else {
                strMsg = getString(R.string.wifi_mode) + ": " + mode_sta + "\n"
                        + getString(R.string.wifi_ssid) + ": " + mWifiSettingBean.getSsid() + "\n"
                        + getString(R.string.wifi_psk) + ": " + mWifiSettingBean.getPsk() + "\n"
                        + getString(R.string.wifi_dhcp) + ": " + switch_off + "\n"
                        + getString(R.string.wifi_ip) + ": " + mWifiSettingBean.getIp() + "\n"
                        + getString(R.string.wifi_gw) + ": " + mWifiSettingBean.getGw() + "\n\n"
                        + getString(R.string.tips_reboot) + "\n";
            }
            //save ssid and psk
            SharedPreferencesUtil.saveStringData(this, "key_wifista_ssid", mWifiSettingBean.getSsid());
            SharedPreferencesUtil.saveStringData(this, "key_wifista_psk", mWifiSettingBean.getPsk());
        } else {
            strMsg = getString(R.string.wifi_mode) + ": " + mode_ap + "\n"
                    + getString(R.string.wifi_ssid) + ": " + mWifiSettingBean.getSsid() + "\n"
                    + getString(R.string.wifi_psk) + ": " + mWifiSettingBean.getPsk() + "\n"
                    + getString(R.string.wifi_type) + ": " + getTypeName(mWifiSettingBean.getAuthtype()) + "\n"
                    + "\n" + getString(R.string.tips_reboot) + "\n";
        }

        // The password appears in plain text in the summary; other modes show the auth type name
        // through getTypeName.
        new TwoButtonDialog().setTitle(getString(R.string.title_wifi_set))
                .setDetail(strMsg)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(com.milanor.cam.R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isOnline is read when OK is pressed, so a device that dropped while the
                        // dialog was open gets the offline snackbar instead of the command.
                        if (isOnline) {
                            LogUtils.log("-->" + mWifiSettingBean.toString());
                            IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 3, 0, mWifiSettingBean);
                            setResult(Activity.RESULT_OK, fromIntent);
                            // After 3000 ms the timeout closes the screen even if no ack has
                            // arrived.
                            getContextDelegate().showLoadDialog(R.string.tips_rebooting, new EdwinTimeoutCallback(3000) {
                                @Override
                                public void onTimeOut() {
                                    LogUtils.log("should finish itself--->");
                                    getContextDelegate().hideLoadDialog();
                                    getActivity().finish();//should back
                                }
                            }, null);
                        } else {
                            SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.pppp_status_device_offline)).show();
                        }
                    }
                }).show(getSupportFragmentManager(), "__REBOOT_DLG__");
    }

    /**
     * Maps the two modes built in initLst to labels; any other value gives "Unknown".
     */
    private String getModeName(int mode) {
        String ret = "";
        switch (mode) {
            case 0:
                ret = getString(R.string.wifi_mode_sta);
                break;
            case 2:
                ret = getString(R.string.wifi_mode_ap);
                break;
            default:
                ret = "Unknown";
                break;
        }
        return ret;
    }

    /**
     * Maps auth type 0 to 4 to fixed names; any other value, such as 5, gives "Unknown".
     */
    private String getTypeName(int type) {
        String ret = "";
        switch (type) {
            case 0:
                ret = "None";
                break;
            case 1:
                ret = "WepOpen";
                break;
            case 2:
                ret = "WepShared";
                break;
            case 3:
                ret = "WPA";
                break;
            case 4:
                ret = "WPA2";
                break;
            default:
                ret = "Unknown";
                break;
        }
        return ret;
    }

    /**
     * Sends the command with null data, only while isOnline is true.
     */
    private void getWifi() {
        if (isOnline) {
            IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 3, 1, null);
        }
    }

    /**
     * Starts a search: the old entries are cleared under the lock first, so results from this
     * request are not mixed with earlier ones.
     */
    private void getWifiList() {
        if (mDevice.isOnline()) {
            LogUtils.log("get wifiscan searchCount=" + searchCount);
            synchronized (wifiListLock) {
                wifiList.clear();
            }
            IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 3, 2, null);
            // Set after the send; scan callbacks check it to decide whether to keep entries.
            isGetting = true;
            // If nothing ends the search within 15000 ms, the timeout posts the refresh, so the
            // dialog closes and the empty-search tip appears.
            getContextDelegate().showLoadDialog(new EdwinTimeoutCallback(15000) {
                @Override
                public void onTimeOut() {
                    mHandler.sendEmptyMessage(MSG_REFRESH_WIFI);
                }
            }, null);
        } else {
            SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.pppp_status_device_offline)).show();
        }
    }

    /**
     * Runs on the main looper; clearing isGetting first makes later scan entries be dropped until
     * the next search.
     */
    private void showWifiList() {
        // Both branches hide the loading dialog; only a non-empty list replaces the adapter rows,
        // so an empty result keeps the old rows.
        isGetting = false;
        if (wifiList != null && !wifiList.isEmpty()) {
            getContextDelegate().hideLoadDialog();
            wifiAdapter.clear();
            synchronized (wifiListLock) {
                wifiAdapter.addDatas(wifiList);
            }
            wifiAdapter.notifyDataSetChanged();//刷新适配器
            LogUtils.log("refresh adapter");
        } else {
            getContextDelegate().hideLoadDialog();
            SnackbarUtil.ShortSnackbar(snackBarContainer, getString(R.string.tips_empty_search)).show();
        }

    }


    private String[] getStringsForIP(String ip) {
        if (ip != null) {
            return ip.split("\\.");
        } else
            return null;
    }

    private String getStringFromIP(String[] arryip) {
        String ip = "";
        int number = arryip.length;
        for (int i = 0; i < number; i++)
            ip = ip + arryip[i].trim() + ".";
        if (!ip.isEmpty())
            ip = ip.substring(0, ip.length() - 1);
        return ip;
    }

    /**
     * Every event is logged with its description after the base class handles it; only 9977 has an
     * extra action here.
     */
    @Override
    protected void onXEventRecv(EdwinEvent<?> event) {
        super.onXEventRecv(event);
        LogUtils.log("receive event code : " + event.getEventCode() + " , desc: " + Constants.getEventDesc(event.getEventCode()));
        switch (event.getEventCode()) {

            case 9977://无网络
                getContextDelegate().showToast(getString(com.milanor.cam.R.string.pppp_status_netproblem));
                break;
            default:
                break;
        }
    }

    /**
     * 更换设备用户和密码
     */
    private void updateUser() {
        // Sets a new random 8-character password on mDevice before sending; the 4387 branch later
        // stores mDevice.getPwd(), so it saves this value.
        mDevice.setPwd(StringUtils.getRandStr(8));
        DevUserBean param_user = new DevUserBean(mDevice.getUser(), mDevice.getPwd());
        LogUtils.log("user=" + mDevice.getUser());
        // The user name is sent unchanged; only the password is replaced.
        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 7, param_user);
    }


    /**
     * Fills the setting from the tapped network as mode 0 with DHCP on and that network's channel,
     * then updates the signal display and password field.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.log("-------------------------->");
        WifiScanBean wifiScanBean = wifiAdapter.getItem(position);
        // With no setting from the intent, both beans are created here, so a fresh empty bean
        // becomes the baseline the save check compares against.
        if (mWifiSettingBean == null) {
            mWifiSettingBean = new WifiSettingBean();
            mOrigWifi = new WifiSettingBean();
        }
        mWifiSettingBean.setSsid(wifiScanBean.getSsid());
        mWifiSettingBean.setMode(0);
        mWifiSettingBean.setChannel(wifiScanBean.getChannel());
        mWifiSettingBean.setDhcp(1);
        tvSsid.setText(wifiScanBean.getSsid());
        // wifilevel is only logged; the shown percentage and icon come from AppUtils.wlanIntGet
        // applied to the scaled dbm0.
        int wifilevel = wifiScanBean.getDbm0();
        int signallevel = AppUtils.wlanIntGet(wifiScanBean.getDbm0());
        LogUtils.log(wifilevel + "," + wifiScanBean.getDbm1() + "<----" + wifiScanBean.getSsid());
        tvSignal.setText(signallevel + "%");

        // Only these exact percentages change the icon; any other value leaves the previous one,
        // and 20 and 10 share the weakest icon.
        switch (signallevel) {
            case 100:
                ivSignal.setImageResource(R.mipmap.set_icon_signal1);
                break;

            case 80:
                ivSignal.setImageResource(R.mipmap.set_icon_signal2);
                break;

            case 60:
                ivSignal.setImageResource(R.mipmap.set_icon_signal3);
                break;

            case 40:
                ivSignal.setImageResource(R.mipmap.set_icon_signal4);
                break;

            case 20:
                ivSignal.setImageResource(R.mipmap.set_icon_signal5);
                break;

            case 10:
                ivSignal.setImageResource(R.mipmap.set_icon_signal5);
                break;
            default:
                break;
        }

        // The stored password is offered only when the tapped SSID matches the one saved in
        // save(), ignoring case. Every branch calls setText, so mOnTextWatcher copies the new SSID
        // and password into the bean.
        String storedSSID = SharedPreferencesUtil.getStringData(this, "key_wifista_ssid", null);
        if (storedSSID != null && wifiScanBean.getSsid().equalsIgnoreCase(storedSSID)) {
            String storedPSK = SharedPreferencesUtil.getStringData(this, "key_wifista_psk", null);
            if (storedPSK != null) {
                etPsk.setText(storedPSK);
            } else {
                etPsk.setText("");
            }
        } else {
            etPsk.setText("");
        }
    }
}
