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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;

import com.lanviren.bean.IlnkDevice;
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

    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 10101;
    private static final int MSG_GET_LEGAL_BLEDEVICE = 11120;
    private static final int MSG_NODE_DEV_FRESH = 30001;
    private static final String SERVICE_UUID = "0000aaaa-0000-1000-8000-00805f9b34fb";
    private static final String WRITE_UUID = "0000bbb0-0000-1000-8000-00805f9b34fb";

    private Handler mHandler;
    private baseSvrReceiver baseReceiver;
    private MediaPlayer mPlayer;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private BluetoothAdapter bleAdapter;
    private BluetoothGatt bluetoothGatt;
    private BluetoothDevice bleTagDev = null;
    private ArrayList<BleChosaleBean> bleDevList = new ArrayList<>();
    private List<String> bleNames = new ArrayList<>();
    private ArrayAdapter<String> bleAdapterLst;
    private boolean bBleReg = false;
    private boolean bleIsConn = false;
    private int bleSearchCounter = 0;
    /**
     * The config JSON to write; posW2Ble is the index of its next unsent char.
     */
    private String needW2Ble;
    private int posW2Ble = 0;

    private BluetoothGattCallback bleGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                LogUtils.log("ble-device 连接成功=" + gatt.getDevice().getName());
                gatt.discoverServices();
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                LogUtils.log("ble-device 连接断开=" + gatt.getDevice().getName());
                gatt.close();
                bleIsConn = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeNextChunk(gatt);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtils.log("write....." + status);
            if (status != BluetoothGatt.GATT_SUCCESS || needW2Ble == null) {
                return;
            }
            if (posW2Ble < needW2Ble.length()) {
                writeNextChunk(gatt);
            } else {
                gatt.close();
                bleIsConn = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onWifiCfgSent();
                    }
                });
            }
        }
    };

    /**
     * Sends the next chunk of at most 10 chars of the config JSON.
     */
    private void writeNextChunk(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(UUID.fromString(SERVICE_UUID));
        if (service == null) {
            LogUtils.log("service uuid=null");
            return;
        }
        BluetoothGattCharacteristic writeChar = service.getCharacteristic(UUID.fromString(WRITE_UUID));
        if (writeChar == null) {
            LogUtils.log("no write char get " + WRITE_UUID);
            return;
        }
        int maxLen = needW2Ble.length() - posW2Ble;
        if (maxLen > 10) {
            maxLen = 10;
        }
        String w2B = needW2Ble.substring(posW2Ble, posW2Ble + maxLen);
        LogUtils.log("write " + w2B.length() + " chars,pos=" + posW2Ble);
        writeChar.setValue(w2B);
        posW2Ble += maxLen;
        gatt.writeCharacteristic(writeChar);
    }

    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.log("get mBluetoothReceiver-->" + action);
            if (BluetoothDevice.ACTION_FOUND.equals(action) || BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null && device.getName() != null && bleTagDev == null && IlnkUtils.isP2pIDLegal(device.getName())) {
                    LogUtils.log("ble-device--->" + device.getName());
                    bleTagDev = device;
                    addBleDev(device);
                    stopBleSearch();
                    mHandler.sendEmptyMessage(MSG_GET_LEGAL_BLEDEVICE);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (bleTagDev == null) {
                    LogUtils.log("ble-device--->no valid device found!!");
                    stopBleSearch();
                    tvScan.setText(R.string.ft_tips_nop2pnode_find);
                }
            }
        }
    };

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
        lvBle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bleTagDev = bleDevList.get(position).getBleDev();
                bleIligalDevGet();
            }
        });
        llBle.setVisibility(View.GONE);
        llScan.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.getInstance().getCrntWifi();
        updateWifiCfgUI();
        BleRcvReg();
        registeSvcReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopBleSearch();
        BleRcvUnReg();
        unRegisteSvcReceiver();
        stopCameraSoundPlayer();
    }

    @Override
    protected void onDestroy() {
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

    private void toSysWifiSet() {
        Intent dialogIntent = new Intent();
        dialogIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        startActivity(dialogIntent);
    }

    /**
     * Shows the phone's current Wi-Fi, the one the camera will be told to join.
     */
    private void updateWifiCfgUI() {
        String ssid = IlnkConstant.crntSSID;
        if (ssid != null && !ssid.isEmpty() && !ssid.equalsIgnoreCase("<unknown ssid>")) {
            tvWifiTips.setText(getString(R.string.tips_curntwifi_cfg, ssid) + "\n" + getString(R.string.tips_no5g_support));
            etSSID.setText(ssid);
            String lastSSID = SharedPreferencesUtil.getStringData(this, "key_wifista_ssid", null);
            String lastWFPwd = SharedPreferencesUtil.getStringData(this, "key_wifista_psk", null);
            if (lastWFPwd != null && ssid.equals(lastSSID) && etPSK.getText().toString().isEmpty()) {
                etPSK.setText(lastWFPwd);
            }
        } else {
            tvWifiTips.setText(R.string.blebtn_to_devwifi_cfg);
            etSSID.setText("");
        }
    }

    private void devWifiCfg() {
        if (bleTagDev == null) {
            getContextDelegate().showToast(R.string.str_select_one);
            return;
        }
        String ssid = etSSID.getText().toString().trim();
        String psk = etPSK.getText().toString().trim();
        if (ssid.isEmpty()) {
            toSysWifiSet();
            return;
        }
        SharedPreferencesUtil.saveStringData(this, "key_wifista_ssid", ssid);
        SharedPreferencesUtil.saveStringData(this, "key_wifista_psk", psk);
        JSONObject json = new JSONObject();
        try {
            json.put("ssid", ssid);
            json.put("password", psk);
            json.put("openid", "123456789");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        needW2Ble = json.toString();
        posW2Ble = 0;
        bleIsConn = false;
        bleDevConn(bleTagDev);
        showScanTips(getString(R.string.bledev_on_wificfging), true);
        playCameraSound(4);
    }

    @SuppressLint("MissingPermission")
    private void bleDevConn(BluetoothDevice dev) {
        if (dev != null && !bleIsConn) {
            LogUtils.log("ble-device 连接设备=" + dev.getName());
            bleIsConn = true;
            bluetoothGatt = dev.connectGatt(getActivity(), true, bleGattCallback);
        }
    }

    /**
     * The whole config is written; the camera now joins the Wi-Fi, so its session is restarted.
     */
    private void onWifiCfgSent() {
        showScanTips(getString(R.string.pppp_status_connecting), true);
        IlnkDevice dev = MyApp.gFriendsMgr.gDeviceGet(0, bleTagDev.getName(), -1);
        if (dev != null) {
            MyApp.gFriendsMgr.thSessionReStartEx(0, true, dev);
        }
    }

    private boolean blePermissionChk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int per = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (per != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startBleSearch();
        }
    }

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
        llBle.setVisibility(View.GONE);
        bleDevList.clear();
        bleNames.clear();
        bleAdapterLst.notifyDataSetChanged();
        bleTagDev = null;
        needW2Ble = null;
        bleIsConn = false;
        showScanTips(getString(R.string.tips_ble_conn), true);
        playCameraSound(0);
        if (!blePermissionChk()) {
            return;
        }
        if (bleAdapter == null) {
            bleAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (bleAdapter == null) {
            stopBleSearch();
            return;
        }
        if (!bleAdapter.isEnabled()) {
            stopBleSearch();
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            return;
        }
        Set<BluetoothDevice> deviceSet = bleAdapter.getBondedDevices();
        if (deviceSet != null) {
            for (BluetoothDevice d : deviceSet) {
                if (d.getName() != null && IlnkUtils.isP2pIDLegal(d.getName())) {
                    addBleDev(d);
                }
            }
        }
        if (bleDevList.size() > 0) {
            bleTagDev = bleDevList.get(0).getBleDev();
            stopBleSearch();
            mHandler.sendEmptyMessage(MSG_GET_LEGAL_BLEDEVICE);
            return;
        }
        if (bleAdapter.isDiscovering()) {
            bleAdapter.cancelDiscovery();
        }
        bleAdapter.startDiscovery();
        bleSearchCounter = 0;
        disposables.add(Observable.interval(0, 200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getTimerObserver()));
    }

    private DisposableObserver<Long> getTimerObserver() {
        return new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                bleSearchCounter++;
                tvScan.setText(getString(R.string.tips_searching) + bleSearchCounter);
                // Discovery normally ends on its own; after 20 s it is ended here.
                if (bleSearchCounter >= 100 && bleTagDev == null) {
                    stopBleSearch();
                    tvScan.setText(R.string.ft_tips_nop2pnode_find);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.log(" onError : " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        };
    }

    @SuppressLint("MissingPermission")
    private void stopBleSearch() {
        bleSearchCounter = 0;
        disposables.clear();
        cpScan.setVisibility(View.GONE);
        if (bleAdapter != null && bleAdapter.isDiscovering()) {
            bleAdapter.cancelDiscovery();
        }
    }

    /**
     * A known online camera needs nothing. A known offline one gets a session if the phone is on
     * its own access point, and the Wi-Fi config otherwise. An unknown one is added first.
     */
    private void bleIligalDevGet() {
        if (bleTagDev == null || !IlnkConstant.isIlnkLibP2pOK) {
            return;
        }
        String did = IlnkUtils.formatP2pID(bleTagDev.getName());
        IlnkDevice dev = MyApp.gFriendsMgr.gDeviceGet(0, did, -1);
        if (dev != null) {
            LogUtils.log("找到设备--->" + did);
            if (dev.isOnline()) {
                getContextDelegate().showToast(R.string.pppp_status_online);
                finish();
                return;
            }
            if (IlnkConstant.crntSSID != null && IlnkUtils.isSameId(IlnkConstant.crntSSID, did)) {
                MyApp.gFriendsMgr.thSessionStartEx(0, dev);
                finish();
                return;
            }
        } else {
            dev = IlnkUtils.buildDevice(did, null, null);
            dev.setShareable(true);
            dev.setReConnTimes(0);
            dev.setAutoConn(5);
            List<IlnkDevice> dlst = new ArrayList<>();
            dlst.add(dev);
            if (MyApp.gFriendsMgr.gDevlistAddDevs(dlst) > 0) {
                postEdwinEvent(110, dlst);
            }
        }
        showBleDevPrc(dev);
    }

    private void showBleDevPrc(IlnkDevice dev) {
        llBle.setVisibility(View.VISIBLE);
        lyWifiInf.setVisibility(View.VISIBLE);
        int idx = bleNames.indexOf(bleTagDev.getName());
        if (idx >= 0) {
            lvBle.setItemChecked(idx, true);
        }
        playCameraSound(3);
        String model = getString(R.string.dev_prd_a9q11);
        switch (dev.getType()) {
            case 4:
            case 5:
            case 7:
                model = getString(R.string.dev_prd_a9plus);
                break;
            case 20:
                model = getString(R.string.dev_prd_lps);
                break;
        }
        showScanTips(getString(R.string.tips_bledev_found) + "," + getString(R.string.ft_str_choose) + ": " + model, false);
    }

    private void showScanTips(String tips, boolean bShowPrgs) {
        llScan.setVisibility(View.VISIBLE);
        cpScan.setVisibility(bShowPrgs ? View.VISIBLE : View.GONE);
        tvScan.setText(tips);
    }

    /**
     * Ends the screen once the configured camera reports itself online.
     */
    private void onNodeUpdate(IlnkDevice dDevice) {
        if (dDevice == null || needW2Ble == null || bleTagDev == null) {
            return;
        }
        if (dDevice.getStatus() == 10 && IlnkUtils.isSameId(dDevice.getDevId(), bleTagDev.getName())) {
            LogUtils.log("ble dev online-->" + dDevice.getDevId());
            needW2Ble = null;
            playCameraSound(1);
            showScanTips(getString(R.string.pppp_status_online), false);
            postEdwinEvent(502);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

    private void stopCameraSoundPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void playCameraSound(int type) {
        stopCameraSoundPlayer();
        switch (type) {
            case 4:
                mPlayer = MediaPlayer.create(getActivity(), R.raw.cfgdev);
                break;
            case 3:
                mPlayer = MediaPlayer.create(getActivity(), R.raw.prcdev);
                break;
            case 1:
                mPlayer = MediaPlayer.create(getActivity(), R.raw.configok);
                break;
            case 0:
                mPlayer = MediaPlayer.create(getActivity(), R.raw.chkdev);
                break;
        }
        if (mPlayer != null) {
            mPlayer.setLooping(false);
            mPlayer.start();
        }
    }

    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_GET_LEGAL_BLEDEVICE:
                        bleIligalDevGet();
                        break;
                    case MSG_NODE_DEV_FRESH:
                        IlnkDevice dev = msg.getData().getParcelable("data");
                        onNodeUpdate(dev);
                        break;
                }
            }
        };
    }

    private void BleRcvReg() {
        if (!bBleReg) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(mBluetoothReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(mBluetoothReceiver, filter);
            }
            bBleReg = true;
        }
    }

    private void BleRcvUnReg() {
        if (bBleReg) {
            unregisterReceiver(mBluetoothReceiver);
            bBleReg = false;
        }
    }

    private void registeSvcReceiver() {
        if (baseReceiver == null) {
            baseReceiver = new baseSvrReceiver();
            IntentFilter svcFilter = new IntentFilter(IlnkConstant.ILNK_ACTION_SVCNOTIFY);
            if (Build.VERSION.SDK_INT >= 33) {
                getApplicationContext().registerReceiver(baseReceiver, svcFilter, Context.RECEIVER_EXPORTED);
            } else {
                getApplicationContext().registerReceiver(baseReceiver, svcFilter);
            }
        }
    }

    private void unRegisteSvcReceiver() {
        if (baseReceiver != null) {
            getApplicationContext().unregisterReceiver(baseReceiver);
            baseReceiver = null;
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

    private class baseSvrReceiver extends IlnkSvcReceiver {
        @Override
        protected void onIlnkNotify(int event, Object data) {
            switch (event) {
                case 1001:
                case 1002:
                case 1003:
                    Message msg = mHandler.obtainMessage(MSG_NODE_DEV_FRESH);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", (IlnkDevice) data);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    break;
            }
        }
    }
}
