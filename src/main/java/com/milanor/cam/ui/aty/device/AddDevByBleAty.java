/*
 * Runs the Bluetooth side of adding a camera and hands the result to the P2P device manager. A
 * search first takes a bonded device with a legal name; otherwise it starts discovery with a 200
 * ms tick timer, and mBluetoothReceiver takes the first legal device found into bleTagDev. It then
 * posts MSG_GET_LEGAL_BLEDEVICE, whose handler runs bleIligalDevGet to close the screen, start a
 * session or show the Wi-Fi config panel. The config button puts a JSON of SSID and password in
 * needW2Ble and connects GATT; bleGattCallback writes it in chunks tracked by posW2Ble, then
 * onWifiCfgSent restarts the device's session. Service notices reach onNodeUpdate through
 * baseSvrReceiver and mHandler, and the screen closes once the configured device logs in; both
 * receivers live only between onResume and onPause.
 */
package com.milanor.cam.ui.aty.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;

import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IlnkFriend;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.receiver.IlnkSvcReceiver;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.SharedPreferencesUtil;
import com.nicky.framework.progressbar.CircularProgressBar;
import com.nicky.framework.widget.XEditText;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseMyAty;
import com.milanor.cam.bean.BleChosaleBean;
import com.milanor.cam.ui.dlg.ChooseDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds a camera over Bluetooth by a name that is a legal P2P id, writes the phone's Wi-Fi name
 * and password to it, and waits until the camera comes online.
 */
public class AddDevByBleAty extends BaseMyAty {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ly_all)
    View lyAll;
    @BindView(R.id.ble_ll_wifiinf)
    View lyWifiInf;
    @BindView(R.id.ble_tv_wifitips)
    TextView tvWifiTips;
    @BindView(R.id.ble_btn_blesearch)
    Button btnBleSrch;
    @BindView(R.id.ble_tv_ssid)
    TextView tvSSID;
    @BindView(R.id.ble_et_ssid)
    TextView etSSID;
    @BindView(R.id.et_psk)
    XEditText etPSK;
    @BindView(R.id.ble_switch_wifi)
    ImageView ivWifiSwitch;
    @BindView(R.id.addble_ll_ble)
    View llBle;
    @BindView(R.id.addble_lstvw_ble)
    ListView lvBle;
    @BindView(R.id.addble_btn_cfgwifi)
    Button btnCfg;
    @BindView(R.id.pb_scan)
    CircularProgressBar cpScan;
    @BindView(R.id.pb_tv_scan)
    TextView tvScan;
    @BindView(R.id.ll_scan)
    LinearLayout llScan;

    /**
     * Keys that handleMessage reads from every message's Bundle; the messages built here put only
     * "data", so these reads give 0 and null.
     */
    private static final String STR_DID = "did";
    private static final String STR_SESSION_SIT = "session_sit";
    /**
     * Service-notice receiver, registered on the application context in onResume and set back to
     * null in onPause; its null state keeps it from being registered twice.
     */
    private baseSvrReceiver baseReceiver;
    /**
     * At most one prompt sound at a time: playCameraSound releases the previous player before
     * creating the next.
     */
    private MediaPlayer mPlayer;
    private BluetoothGattCharacteristic bluetoothGattCharacteristic;
    /**
     * The GATT client from connectGatt; the previous one is closed before each new connect and on
     * destroy.
     */
    private BluetoothGatt bluetoothGatt;

    /**
     * Message sent by baseSvrReceiver for device events 1001-1003; handleMessage passes its "data"
     * device to onNodeUpdate.
     */
    private static final int MSG_NODE_DEV_FRESH = 30001;
    private static final int MSG_NODE_APP_FRESH = 30002;

    /**
     * Holds the search timer; clear() disposes it but leaves the container usable, so the next
     * search can add a new timer.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Request code passed with the coarse-location permission request in blePermissionChk.
     */
    private int PERMISSION_REQUEST_COARSE_LOCATION = 10101;//permissions request code
    //blue tooth
    private BluetoothAdapter bleAdapter;
    private int bleDevNmb = 0;
    /**
     * Lets bleDevConn connect only once per config press; devWifiCfg, startBleSearch and onPause
     * set it back to false.
     */
    private boolean bleIsConn = false;
    private static final String STR_MSG_PARAM = "msg_param";
    /**
     * Posted to mHandler once a target device is known, so that bleIligalDevGet runs on the main
     * thread.
     */
    private static final int MSG_GET_LEGAL_BLEDEVICE = 11120;
    /**
     * Found devices with legal names, with no two of the same MAC address; it stays in the same
     * order as bleNames, so a list position indexes both.
     */
    private ArrayList<BleChosaleBean> bleDevList = new ArrayList<>();
    /**
     * The chosen camera; null means none yet. Its Bluetooth name serves as the P2P ID when looking
     * the device up.
     */
    private BluetoothDevice bleTagDev = null;
    /**
     * The config JSON being written; posW2Ble counts the chars already handed to writes, and
     * posW2Ble equal to its length means every chunk was sent.
     */
    private String needW2Ble;
    /**
     * Guards mBluetoothReceiver's registration, since unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean bBleReg = false;
    // set while the ACTION_DISCOVERY_FINISHED of a cancelled earlier search is still due
    private boolean bleSkipFinish = false;
    /**
     * Start of the next chunk in needW2Ble; devWifiCfg and bleDevConn reset it to 0 before a new
     * transfer.
     */
    private int posW2Ble = 0;
    /**
     * Backing list of the single-choice list adapter, filled only through addBleDev.
     */
    private List<String> bleNames = new ArrayList<>();
    private ArrayAdapter<String> bleAdapterLst;
    /**
     * These callbacks run on a Bluetooth binder thread, so view work in them goes through
     * runOnUiThread.
     */
    private BluetoothGattCallback bleGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Writing cannot start on connect; it waits for onServicesDiscovered, which
            // discoverServices here triggers.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                LogUtils.log("ble-device "+"连接成功="+gatt.getDevice().getName());
                LogUtils.log("ble-device "+"连接成功 getDiscoveryService="+gatt.discoverServices());
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                LogUtils.log("ble-device "+"连接断开，重新连接="+gatt.getDevice().getName());
                // The callback's gatt is closed only while a client is held, and any discovery
                // still running is cancelled.
                if(bluetoothGatt!=null){
                    gatt.close();
                    bluetoothGattCharacteristic = null;
                    bleAdapter.cancelDiscovery();
                }
                // A link that drops before the last chunk is only logged; nothing here resends the
                // rest, so the config stays incomplete.
                if(posW2Ble<needW2Ble.length()){
                    LogUtils.log("异常断开，请重置设备并重新配置");

                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopBleSearch(true);
                        }
                    });
                }

            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            LogUtils.log("write....."+status);
            // Only a successful write moves on. For the last chunk posW2Ble already equals the
            // length, so the else branch closes the client and finishes.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // previous chunk written, send the next one
                if (posW2Ble < needW2Ble.length()) {
                    writeNextChunk(gatt);
                } else {
                    // The whole config is written: the camera now joins the Wi-Fi.
                    bluetoothGatt.close();
                    // stopBleSearch and onWifiCfgSent touch views, so they run on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopBleSearch(true);
                            onWifiCfgSent();
                        }
                    });
                }
           }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            LogUtils.log("status="+status);
            // The first chunk is written here; each later one follows from onCharacteristicWrite.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 服务发现成功
                writeNextChunk(gatt);
            }
        }
    };

    /**
     * Sends the next chunk of at most 10 chars of the config JSON. Only the first chunk is sent from
     * onServicesDiscovered. Every later chunk is sent from onCharacteristicWrite after the previous
     * write succeeds, so a failed write status ends the transfer with the rest unsent.
     */
    private void writeNextChunk(BluetoothGatt gatt) {
        // A missing service or write characteristic returns without writing, so the transfer stops
        // at that point with no error shown.
        BluetoothGattService service = gatt.getService(UUID.fromString(SERVICE_UUID));
        if (service == null) {
            // Service not found
            LogUtils.log("service uuid=null");
            return;
        }
        LogUtils.log("service uuid="+service.getUuid());
        // 获取指定特征值
        BluetoothGattCharacteristic writeChar = service.getCharacteristic(UUID.fromString(WRITE_UUID));
        if (writeChar == null) {
            LogUtils.log("no write char get " + WRITE_UUID);
            return;
        }
        // Example: a 47-char JSON goes out as chunks of 10, 10, 10, 10 and 7; on the last one
        // maxLen is 47-40=7, substring(40,47) is sent and posW2Ble becomes 47.
        int maxLen = needW2Ble.length()-posW2Ble;
        if(maxLen>10){
            maxLen=10;
        }
        String w2B= needW2Ble.substring(posW2Ble,posW2Ble+maxLen);
        LogUtils.log("write " + w2B.length() + " chars,pos="+ posW2Ble+",end="+maxLen);
        // setValue(String) stores the string's bytes, so a chunk of 10 chars can be more than 10
        // bytes when the SSID or password holds non-ASCII chars.
        writeChar.setValue(w2B);
        // advanced first: the write's callback may come inside writeCharacteristic
        posW2Ble += maxLen;
        gatt.writeCharacteristic(writeChar);
    }

    /**
     * Fixed UUIDs of the config service and its write characteristic; the camera must offer both,
     * or writeNextChunk writes nothing.
     */
    private String SERVICE_UUID = "0000aaaa-0000-1000-8000-00805f9b34fb";
    private String WRITE_UUID = "0000bbb0-0000-1000-8000-00805f9b34fb";
    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch views
     * directly.
     */
    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
    @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.log("get mBluetoothReceiver-->" + action);
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                LogUtils.log("get ACTION_ACL_DISCONNECTED-->" + action);
            }
            // An ACL connect is handled like a discovery hit. Only the first device with a legal
            // P2P name is taken while bleTagDev is null; later ones are ignored.
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) || BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    String name = device.getName();
                    if (name != null && !name.isEmpty()) {
                        LogUtils.log("ble-device--->" + device.toString() + "," + device.getName() + "," + ((bleTagDev == null) ? "null" : "tagExist") + ",isP2pID=" + IlnkUtils.isP2pIDLegal(name));
                        if (bleTagDev == null) {
                            if (IlnkUtils.isP2pIDLegal(name)) {
                                bleTagDev = device;
                                // Cancelling discovery sends ACTION_DISCOVERY_FINISHED; by then
                                // this device is in bleDevList, so that branch finds one entry and
                                // pairs it.
                                stopBleSearch(false);
                                LogUtils.log("ble-device--->" + bleTagDev.getName());
                                addBleDev(device);
                                mHandler.sendEmptyMessage(MSG_GET_LEGAL_BLEDEVICE);
                            } else {
                                LogUtils.log("ble-device--->" + device.toString() + "," + device.getName());
                            }
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // The flag is cleared so that exactly one finish broadcast, the one of the
                // cancelled search, is swallowed.
                if (bleSkipFinish) {
                    bleSkipFinish = false;
                    return;
                }
                stopBleSearch(false);
                // Nothing legal was found, so the screen says so.
                if (bleDevList.size() == 0 && bleTagDev == null) {
                    LogUtils.log("ble-device--->no valid device found!!");
                    tvScan.setText(R.string.ft_tips_nop2pnode_find);
                } else {
                    LogUtils.log("ble-device--->" + bleDevList.size() + " valid device found!!");
                    // One found device is paired at once; with several the user picks one in the
                    // choice dialog, which then pairs it.
                    if (bleDevList.size() == 1) {
                        LogUtils.log("ble-device--->" + bleDevList.get(0).getBleDev().toString());
                        bleTagDev = bleDevList.get(0).getBleDev();
                        bleDevPaire(bleTagDev);
                    } else {
                        bleDevLstShow();
                    }
                }
            }else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
                LogUtils.log("ble-device--->  ACTION_BOND_STATE_CHANGED="+intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,BluetoothDevice.ERROR));

            }
        }
    };

    /**
     * Registered on the application context for the library's service notices;
     * unRegisteSvcReceiver uses the same context to remove it.
     */
    private void registeSvcReceiver() {
        if (baseReceiver == null) {
            baseReceiver = new baseSvrReceiver();
            IntentFilter svcFilter = new IntentFilter();
            svcFilter.addAction(IlnkConstant.ILNK_ACTION_SVCNOTIFY);
            Context context = getActivity().getApplicationContext();
            if (context != null) {
                context.registerReceiver(baseReceiver, svcFilter);
            } else {
                LogUtils.log("null==context---->");
            }
            LogUtils.log("regist baseReceiver");
        }
    }

    private void unRegisteSvcReceiver() {
        if (baseReceiver != null) {
            Context context = getActivity().getApplicationContext();
            if (context != null) {
                context.unregisterReceiver(baseReceiver);
            }
            baseReceiver = null;
            LogUtils.log("unregist baseReceiver");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_add_ble;
    }

    @Override
    protected void initToolBar() {
        initCommonToorBar(toolbar);
    }

    @Override
    protected void initViewsAndEvents() {
        // initHandler must run before any search, since mBluetoothReceiver and baseSvrReceiver
        // both send to mHandler.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initHandler();
        btnBleSrch.setOnClickListener(this);
        tvSSID.setOnClickListener(this);
        etSSID.setOnClickListener(this);
        ivWifiSwitch.setOnClickListener(this);
        btnCfg.setOnClickListener(this);

        bleAdapterLst = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, bleNames);
        lvBle.setAdapter(bleAdapterLst);
        lvBle.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A tap picks that device and runs the lookup directly, with no pairing step.
        lvBle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bleTagDev = bleDevList.get(position).getBleDev();
                bleIligalDevGet();
            }
        });
        // Both the device list and the scan tips stay hidden until a search starts.
        llBle.setVisibility(View.GONE);
        llScan.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called before updateWifiCfgUI, which reads IlnkConstant.crntSSID.
        MyApp.getInstance().getCrntWifi();
        updateWifiCfgUI();
        // Both receivers are registered on every resume and removed in onPause, so broadcasts are
        // handled only while the screen is in front.
        BleRcvReg();
        registeSvcReceiver();
    }

    /**
     * Leaving the foreground abandons any search or config in progress; the pairing target stays
     * for the Wi-Fi picker's return. It also unregisters both receivers, so their broadcasts no
     * longer reach this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Set to false so that, after returning, the next config press connects afresh.
        bleIsConn = false;
        BleRcvUnReg();
        unRegisteSvcReceiver();
        // The receivers are removed before this cancel, so the finish broadcast it causes is not
        // handled.
        stopBleSearch(true);
        stopCameraSoundPlayer();
    }

    @Override
    protected void onDestroy() {
        // Clearing the target and disposables stops the timer; the GATT client is closed so no
        // further callbacks arrive.
        bleTagDev = null;
        disposables.clear();
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.ble_btn_blesearch:
                startBleSearch();
                break;
            case R.id.ble_tv_ssid:
            case R.id.ble_et_ssid:
            case R.id.ble_switch_wifi:
                toSysWifiSet();
                break;
            case R.id.addble_btn_cfgwifi:
                devWifiCfg();
                break;
        }
    }

    /**
     * Opens the system Wi-Fi picker; on return onResume refreshes the SSID field and the tips.
     */
    private void toSysWifiSet() {
        Intent dialogIntent = new Intent();
        dialogIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        startActivity(dialogIntent);
    }

    /**
     * Does nothing until a target exists. With an SSID known, the password field is shown and
     * prefilled from "key_wifista_psk"; otherwise a config tip replaces it. etSSID is set in both
     * cases, to empty text when the SSID is null.
     */
    private void updateWifiCfgUI() {
        String ssid = IlnkConstant.crntSSID;
        if (bleTagDev != null) {
            String cfgTips = null;
            if (ssid != null) {
                cfgTips = getString(R.string.tips_curntwifi_cfg, ssid);
            }
            if (cfgTips != null && !cfgTips.isEmpty()) {
                tvWifiTips.setText(getString(R.string.tips_no5g_support));
                String lastWFPwd = SharedPreferencesUtil.getStringData(this, "key_wifista_psk", null);
                if (lastWFPwd != null) {
                    etPSK.setText(lastWFPwd);
                }
                etPSK.setVisibility(View.VISIBLE);
            } else {
                tvWifiTips.setText(getString(R.string.blebtn_to_devwifi_cfg));
                tvWifiTips.setVisibility(View.VISIBLE);
                etPSK.setVisibility(View.GONE);
            }
            etSSID.setText(ssid);
        }
    }

    /**
     * The SSID comes from the SSID view's text and the password from etPSK. Both are trimmed and
     * saved before the BLE connect.
     */
    private void devWifiCfg() {
        String wifiRootDB = etSSID.getText().toString();
        String wifiRootPwd = etPSK.getText().toString();
        // An empty SSID shows a toast and opens the Wi-Fi picker instead of connecting.
        if (wifiRootDB == null || wifiRootDB.isEmpty()) {
            getContextDelegate().showToast("");
            toSysWifiSet();
            return;
        }
        wifiRootDB = wifiRootDB.trim();
        if (wifiRootPwd == null) {
            wifiRootPwd = "";
        }
        wifiRootPwd = wifiRootPwd.trim();
        if (wifiRootDB == null || wifiRootDB.isEmpty()) {
            return;
        }
        // Saved before the connect, so a later updateWifiCfgUI can prefill the password.
        SharedPreferencesUtil.saveStringData(this, "key_wifista_ssid", wifiRootDB);
        SharedPreferencesUtil.saveStringData(this, "key_wifista_psk", wifiRootPwd);
        // The camera receives this JSON with the keys ssid, password and openid, written in chunks
        // by writeNextChunk.
        JSONObject json = new JSONObject();
        try {
            json.put("ssid", wifiRootDB);
            json.put("password", wifiRootPwd);
            json.put("openid", "123456789");
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // Both resets are needed for a second press: bleDevConn skips while bleIsConn is true, and
        // writing must restart at char 0.
        bleIsConn = false;
        needW2Ble=json.toString();
        posW2Ble=0;
        bleDevConn(bleTagDev);
        showScanTips(getString(R.string.bledev_on_wificfging), true);
        playCameraSound(4);
    }

    /**
     * The whole config is written; the camera now joins the Wi-Fi, so its session is restarted.
     */
    private void onWifiCfgSent() {
        // Example: a target unknown to the friends manager gets only the connecting tip; a known
        // one also has its session restarted.
        if (bleTagDev == null) {
            return;
        }
        showScanTips(getString(R.string.pppp_status_connecting), true);
        IlnkDevice dev = MyApp.gFriendsMgr.gDeviceGet(0, bleTagDev.getName(), -1);
        if (dev != null) {
            MyApp.gFriendsMgr.thSessionReStartEx(0, true, dev);
        }
    }

    /**
     * connectGatt with autoConnect true waits until the device is reachable. The old client is
     * closed first, so its callbacks cannot move posW2Ble.
     */
    private void bleDevConn(BluetoothDevice bleTagDev) {
        if (bleTagDev != null&&!bleIsConn) {
            LogUtils.log("ble-device "+"连接设备=" + bleTagDev.getName());
            posW2Ble = 0;
            bleIsConn=true;
            if (bluetoothGatt != null) {
                bluetoothGatt.close();
            }
            bluetoothGatt = bleTagDev.connectGatt(getActivity(), true, bleGattCallback);
        }
    }

    private void bleDevPaire(BluetoothDevice bleTagDev) {
        LogUtils.log("ble-device "+"配对设备=" + this.bleTagDev.getName());
        // createBond starts pairing; its outcome arrives as ACTION_BOND_STATE_CHANGED, which the
        // receiver only logs.
        bleTagDev.createBond();


    }

    // lets the user choose one of several found devices
    private void bleDevLstShow() {
        // Lists every found device with the first preselected; choosing one makes it the target
        // and pairs it.
        if (bleDevList != null && bleDevList.size() > 0) {
            BleChosaleBean crntWifi = new BleChosaleBean();
            ChooseDialog<BleChosaleBean> dialog = new ChooseDialog<BleChosaleBean>()
                    .setTitle(getString(R.string.valid_wifi_around))
                    .setListDatas(bleDevList)
                    .setChoosedItem(bleDevList.get(0))
                    .setOnItemChooseListener(new ChooseDialog.OnItemChooseListener<BleChosaleBean>() {
                        @Override
                        public void onItemChoose(int position, BleChosaleBean bean) {
                            bleTagDev = bean.getBleDev();
                            bleDevPaire(bleTagDev);
                        }
                    });
            dialog.show(getSupportFragmentManager(), "__DEV_WIFI_DLG__");
        }
    }

    /**
     * One receiver gets all the filters; each registerReceiver call adds to it, and a single
     * unregisterReceiver removes them all. On API 33 and above each call passes RECEIVER_EXPORTED.
     */
    private  void BleRcvReg(){
        if(!bBleReg){
            IntentFilter connFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            IntentFilter disFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            IntentFilter bondFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            IntentFilter bleFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            IntentFilter bleScanFilter = new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            IntentFilter bleStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            IntentFilter bleFindFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            if (Build.VERSION.SDK_INT >= 33) {
                    registerReceiver(mBluetoothReceiver, connFilter, Context.RECEIVER_EXPORTED);
                    registerReceiver(mBluetoothReceiver, bondFilter, Context.RECEIVER_EXPORTED);
                    registerReceiver(mBluetoothReceiver, bleFilter, Context.RECEIVER_EXPORTED);
                    registerReceiver(mBluetoothReceiver, bleScanFilter, Context.RECEIVER_EXPORTED);
                    registerReceiver(mBluetoothReceiver, bleStateFilter, Context.RECEIVER_EXPORTED);
                    registerReceiver(mBluetoothReceiver, bleFindFilter, Context.RECEIVER_EXPORTED);

            } else {
                registerReceiver(mBluetoothReceiver, connFilter);
                registerReceiver(mBluetoothReceiver, disFilter);
                registerReceiver(mBluetoothReceiver, bondFilter);
                registerReceiver(mBluetoothReceiver, bleFilter);
                registerReceiver(mBluetoothReceiver, bleScanFilter);
                registerReceiver(mBluetoothReceiver, bleStateFilter);
                registerReceiver(mBluetoothReceiver, bleFindFilter);
            }

            bBleReg=true;
        }
    }
    private  void BleRcvUnReg(){
        if(bBleReg){
            unregisterReceiver(mBluetoothReceiver);
            bBleReg=false;
        }
    }
    // location permission check
    private boolean blePermissionChk() {
        // On API 23 and above a missing coarse-location grant triggers the request and returns
        // false, so the current search goes no further.
        int requestCode = PERMISSION_REQUEST_COARSE_LOCATION;
        LogUtils.log("1--permission requestCode=" + requestCode + ",sdkver=" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int per = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
            LogUtils.log("11--permission requestCode=" + requestCode + ",sdkver=" + Build.VERSION.SDK_INT + ",per=" + per);
            if (per != PackageManager.PERMISSION_GRANTED) {
                LogUtils.log("2--permission requestCode=" + requestCode);
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION
                );
                return false;
            }
        }
        return true;
    }

    /**
     * Skips a device whose MAC address is already listed; otherwise it adds to both lists and
     * refreshes the view.
     */
    private void addBleDev(BluetoothDevice device) {
        for (BleChosaleBean bean : bleDevList) {
            if (bean.getBleDev().getAddress().equals(device.getAddress())) {
                return;
            }
        }
        BleChosaleBean bleChosaleBean = new BleChosaleBean();
        bleChosaleBean.setBleDev(device);
        bleChosaleBean.setName(device.getName());
        bleDevList.add(bleChosaleBean);
        bleNames.add(device.getName());
        bleAdapterLst.notifyDataSetChanged();
    }

    @SuppressLint("MissingPermission")
    private void startBleSearch() {
        // Each search starts from an empty list with no target and plays the check sound.
        llBle.setVisibility(View.GONE);
        showScanTips(getString(R.string.tips_ble_conn), true);
        bleDevNmb = 0;
        bleIsConn = false;
        bleDevList.clear();
        bleNames.clear();
        bleAdapterLst.notifyDataSetChanged();
        bleTagDev=null;
        playCameraSound(0);
        if (blePermissionChk()) {
            if (bleAdapter == null) {
                bleAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (bleAdapter != null) {
                // When Bluetooth is off the user is asked to enable it, but the search goes on
                // without waiting for the answer.
                if (!bleAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 1);
                }
                // Bonded devices with legal names win over discovery. Example: a camera paired
                // earlier becomes the target at once, and the lookup runs with no scan.
                Set<BluetoothDevice> deviceSet = bleAdapter.getBondedDevices();
                if (deviceSet.isEmpty()) {
                } else {
                    for (BluetoothDevice d : deviceSet) {
                        if(IlnkUtils.isP2pIDLegal(d.getName())) {
                            addBleDev(d);
                            LogUtils.log("tagDevice get " + d);
                        }

                    }
                    if (bleDevList.size() > 0) {
                        LogUtils.log("tagDevice get " + bleDevList.get(0).getBleDev());
                        bleTagDev = bleDevList.get(0).getBleDev();
                        stopBleSearch(false);
                        mHandler.sendEmptyMessage(MSG_GET_LEGAL_BLEDEVICE);
                        return;
                    }
                }
                // A discovery still running is cancelled, and its coming finish broadcast is
                // marked to be ignored so it cannot end the new search.
                bleSkipFinish = false;
                if (bleAdapter.isDiscovering()) {
                    LogUtils.log("ble-device stop blesearch!");
                    bleSkipFinish = true;
                    bleAdapter.cancelDiscovery();
                }
                bleAdapter.startDiscovery();
                // The timer subscription is made inside the log call; the log prints the boolean
                // that disposables.add returns.
                LogUtils.log("ble-device start blesearch!--->timer=" + disposables.add(getTimerObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(getTimerObserver())));
            }

        }

    }

    /**
     * Timer ticks of the current search; stopBleSearch resets it to 0.
     */
    private int bleSearchCounter = 0;

    private Observable<? extends Long> getTimerObservable() {
        // Ticks every 200 ms from the start with no end; after 3 s the counter shows 15.
        // stopBleSearch ends it, at the latest after 100 ticks.
        return Observable.interval(0, 200, TimeUnit.MILLISECONDS);
    }

    /**
     * observeOn(mainThread) makes onNext run on the main thread, so it may set tvScan.
     */
    private DisposableObserver<Long> getTimerObserver() {
        return new DisposableObserver<Long>() {

            @Override
            public void onNext(Long aLong) {
                // The first tick at 0 ms gives 1 and the tick at 19.8 s gives 100, which ends a
                // search with no target.
                bleSearchCounter++;
                tvScan.setText("搜索中..." + bleSearchCounter);
                LogUtils.log("搜索中..." + bleSearchCounter);
                // Discovery normally ends on its own; after 20 s it is ended here.
                if (bleSearchCounter >= 100 && bleTagDev == null) {
                    // The tip is set after stopBleSearch, since that call writes its own finished
                    // text to tvScan.
                    stopBleSearch(true);
                    tvScan.setText(R.string.ft_tips_nop2pnode_find);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.log(" onError : " + e.getMessage());
            }

            @Override
            public void onComplete() {
                LogUtils.log("onComplete");
            }
        };
    }

    @SuppressLint("MissingPermission")
    private void stopBleSearch(boolean bStopRcv) {
        // Resets the tick counter, shows the finished text, hides the progress ring and disposes
        // the timer; bStopRcv is only logged.
        bleSearchCounter = 0;
        tvScan.setText("搜索完成");
        cpScan.setVisibility(View.GONE);
        disposables.clear();
        if (bleAdapter != null) {
            LogUtils.log("ble-device stop blesearch!-->bStopRcv=" + bStopRcv);
            // Cancelling sends ACTION_DISCOVERY_FINISHED; in that branch isDiscovering is already
            // false, so no second cancel follows.
            if (bleAdapter.isDiscovering()) {
                bleAdapter.cancelDiscovery();
            }
        }
    }

    /**
     * Runs only once a BLE target exists and the P2P library flag is set. A known online device
     * closes this screen. A known offline one starts a session if the phone's current SSID is that
     * device's ID, and shows the Wi-Fi config panel otherwise. An unknown device is added as new
     * and gets the panel too.
     */
    private void bleIligalDevGet() {
        if (bleTagDev != null && IlnkConstant.isIlnkLibP2pOK) {
            IlnkDevice dev =
                    MyApp.gFriendsMgr.gDeviceGet(0, bleTagDev.getName(), -1);
            if (dev != null) {
                LogUtils.log("找到设备--->" + bleTagDev.getName());
                if (dev.isOnline()) {
                    finish();
                } else {
                    // Example: a crntSSID equal to the device's ID under isSameId starts its
                    // session and closes the screen; another legal ID or an ordinary SSID shows
                    // the config panel.
                    if (IlnkConstant.crntSSID != null && IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)) {
                        if (IlnkUtils.isSameId(IlnkConstant.crntSSID, dev.getDevId())) {
                            MyApp.gFriendsMgr.thSessionStartEx(0, dev);
                            finish();
                        } else {
                            showBleDevPrc(dev);
                        }
                    } else {
                        showBleDevPrc(dev);
                    }
                }
            } else {
                LogUtils.log("找到设备--->" + bleTagDev.getName());
                // The BLE name is formatted into a P2P ID before the device is built, and
                // addP2pNode rejects it with a toast if it is still not legal. Either way the
                // Wi-Fi config panel follows.
                dev = IlnkUtils.buildDevice(IlnkUtils.formatP2pID(bleTagDev.getName()), null, null);
                addP2pNode(dev);
                showBleDevPrc(dev);
            }
        }
    }


    /**
     * Nulled after release, so a later call cannot stop or release the same player twice.
     */
    private void stopCameraSoundPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Each type picks one raw sound; any other value plays nothing, because mPlayer stays null
     * after the stop. MediaPlayer.create returns null on failure, which the check below covers.
     */
    private void playCameraSound(int type) {
        stopCameraSoundPlayer();
        switch (type) {
            case 4:
                mPlayer = MediaPlayer.create(getActivity(), R.raw.cfgdev);
                break;
            case 3:
                mPlayer = MediaPlayer.create(getActivity(), R.raw.prcdev);
                break;
            case 2:
                mPlayer = MediaPlayer.create(getActivity(), R.raw.battery);
                break;
            case 1:// 配对完成
                mPlayer = MediaPlayer.create(getActivity(), R.raw.configok);
                break;
            case 0: //配置检查
                mPlayer = MediaPlayer.create(getActivity(), R.raw.chkdev);
                break;
        }
        if (mPlayer != null) {
            mPlayer.setLooping(false);
            mPlayer.start();
        }
    }

    /**
     * Needs bleTagDev set, and callers call it only after choosing a target. With duplicate names,
     * indexOf checks the first matching entry.
     */
    private void showBleDevPrc(IlnkDevice dev) {
        llBle.setVisibility(View.VISIBLE);
        int idx = bleNames.indexOf(bleTagDev.getName());
        if (idx >= 0) {
            lvBle.setItemChecked(idx, true);
        }
        playCameraSound(3);
        // Example: type 5 or 7 shows the a9plus model and 20 the lps one; 2 and any other type
        // keep the a9q11 default.
        int type = dev.getType();
        String model = getString(R.string.dev_prd_a9q11);
        switch (type) {
            case 7:
                model = getString(R.string.dev_prd_a9plus);
                break;
            case 20:
                model = getString(R.string.dev_prd_lps);
                break;
            case 4:
            case 5:
                model = getString(R.string.dev_prd_a9plus);
                break;
            case 2:
                model = getString(R.string.dev_prd_a9q11);
                break;
        }
        String tipMsg = getString(R.string.tips_bledev_found) + ", " + getString(R.string.ft_str_choose) + ":";
        String ssid = null;
        if (IlnkConstant.crntSSID != null && !IlnkConstant.crntSSID.isEmpty()) {
            ssid = IlnkConstant.crntSSID;
        }
        LogUtils.log("ssid=" + ssid + ",crntSSID=" + IlnkConstant.crntSSID);
        String cfgTips;
        if (ssid != null) {
            cfgTips = getString(R.string.tips_curntwifi_cfg, ssid);
        } else {
            cfgTips = "";
        }
        if (cfgTips != null && !cfgTips.isEmpty()) {
            tvWifiTips.setText(getString(R.string.tips_no5g_support));
            etPSK.setVisibility(View.VISIBLE);
        } else {
            tvWifiTips.setText(getString(R.string.blebtn_to_devwifi_cfg));
            tvWifiTips.setVisibility(View.VISIBLE);
            etPSK.setVisibility(View.GONE);
        }
        showScanTips(tipMsg + " " + model, false);
        etSSID.setText(ssid);
    }

    /**
     * An illegal ID only shows a toast and adds nothing; a legal one is marked shareable and
     * handed to devicesAdd.
     */
    private void addP2pNode(IlnkDevice dev) {
        if (!IlnkUtils.isP2pIDLegal(dev.getDevId())) {
            getContextDelegate().showToast(R.string.pppp_status_invalid_id);
            return;
        }
        dev.setShareable(true);
        List<IlnkDevice> dlst = new ArrayList<>();
        dlst.add(dev);
        devicesAdd(dlst);
    }

    /**
     * Each device starts with reconnect count 0 and auto-connect 5. Events 110 and 120 are posted
     * only when gDevlistAddDevs reports more than 0 added.
     */
    private void devicesAdd(List<IlnkDevice> dlst) {
        if (!dlst.isEmpty()) {
            {
                LogUtils.log("post event : EVENT_DEV_ADD");
                for (IlnkDevice dev : dlst) {
                    String did = dev.getDevId();
                    did.substring(0, 3);
                    dev.setReConnTimes(0);
                    dev.setAutoConn(5);
                }
                if (MyApp.gFriendsMgr.gDevlistAddDevs(dlst) > 0) {
                    postEdwinEvent(110, dlst);
                    postEdwinEvent(120);
                }
            }
        }
    }

    /**
     * Shows the scan panel with a text, plus the progress ring when bShowPrgs is true.
     */
    private void showScanTips(String tips, boolean bShowPrgs) {
        llScan.setVisibility(View.VISIBLE);
        cpScan.setVisibility(bShowPrgs ? View.VISIBLE : View.GONE);
        tvScan.setText(tips);
    }

    /**
     * Main-looper handler built in initViewsAndEvents; both receivers post to it, so the work they
     * trigger runs on the main thread.
     */
    private Handler mHandler;

    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                int param = data.getInt(STR_MSG_PARAM);
                int sit = data.getInt(STR_SESSION_SIT);
                String did = data.getString(STR_DID);
                switch (msg.what) {
                    case MSG_GET_LEGAL_BLEDEVICE:
                        bleIligalDevGet();
                        break;
                    // A null device in the bundle reaches onNodeUpdate, which returns on null.
                    case MSG_NODE_DEV_FRESH:
                        IlnkDevice dev = data.getParcelable("data");
                        onNodeUpdate(0, dev);
                        break;
                }
            }
        };
    }


    /**
     * Acts only for sit 0, a status of 10, and a device already held by the friends manager. It
     * also requires a Wi-Fi config written in full to the BLE device whose name matches this device
     * ID, so the camera's login before that (such as during the GATT connect) is not taken for it.
     */
    protected void onNodeUpdate(int sit, Object obj) {
        if (sit != 0) {
            return;
        }
        IlnkDevice dDevice = (IlnkDevice) obj;
        if (dDevice == null) return;

        IlnkDevice dev =
                MyApp.gFriendsMgr.gDeviceGet(0, dDevice.getDevId(), dDevice.getSit());
        int idx = MyApp.gFriendsMgr.gDeviceIdxByID(0, dDevice.getDevId(), dDevice.getSit());
        if (dDevice != null && dev != null) {
            if (dDevice.getStatus() == 10) {

                LogUtils.log("did update " + dev.toString());
                // Example: after a 47-char config is fully written, posW2Ble is 47, equal to the
                // length; a login while posW2Ble is still below 47 is ignored.
                if (needW2Ble != null && posW2Ble == needW2Ble.length() && bleTagDev != null) {
                    if(IlnkUtils.isSameId(dev.getDevId(),bleTagDev.getName())){


                        // An online device plays the done sound, while an offline one has its
                        // session restarted. Event 502 is posted either way, and the screen closes
                        // 1000 ms later through mHandler.
                        if(dev.isOnline()){
                            playCameraSound(1);
                        }else {
                            MyApp.gFriendsMgr.thSessionReStartEx(0, false,dev);
                        }
                        LogUtils.log("push set-->" + dDevice.getDevId());
                        postEdwinEvent(502);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    @Override
    protected boolean ignoreEventSelf() {
        return true;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public View getVaryTargetView() {
        return lyAll;
    }

    /**
     * Turns library notices into handler messages: 1001-1003 carry an IlnkDevice and 2001-2003 an
     * IlnkFriend.
     */
    private class baseSvrReceiver extends IlnkSvcReceiver {

        @Override
        protected void onIlnkNotify(int event, Object data) {
            Bundle bundle = new Bundle();
            // The message is obtained before the switch; for other events the default case returns
            // and it is never sent.
            Message msg = mHandler.obtainMessage();
            switch (event) {
                case 1001:
                case 1002:
                case 1003:
                    IlnkDevice dev = (IlnkDevice) data;
                    LogUtils.log("getNodeDev Fresh ---->" + ((dev != null) ? dev.toString() : "null"));
                    msg.what = MSG_NODE_DEV_FRESH;
                    bundle.putParcelable("data", (IlnkDevice) dev);
                    msg.setData(bundle);
                    break;
                case 2001:
                case 2002:
                case 2003:
                    msg.what = MSG_NODE_APP_FRESH;
                    bundle.putParcelable("data", (IlnkFriend) data);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    return;
                default:
                    return;
            }
            mHandler.sendMessage(msg);
        }
    }
}
