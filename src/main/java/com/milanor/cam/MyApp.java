package com.milanor.cam;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.lanviren.IlnkP2pNodesMgr;
import com.lanviren.IlnkService;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.P2pParamBean;
import com.lanviren.callback.SimpleIpcLibCallBack;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.IlnkNetUtils;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.SharedPreferencesUtil;
import com.milanor.cam.base.BaseMyAty;
import com.milanor.cam.constants.SystemValue;
import com.milanor.cam.logic.FileTransMgr;
import com.nicky.framework.bean.EdwinEvent;

import java.io.File;
import java.util.List;

/**
 * The application: starts the P2P service and shares its state (the same objects as IlnkService),
 * keeps the download queue, and tells the screens about network changes with events 601 (Wi-Fi
 * on), 602 (Wi-Fi off), 603 (other change) and 9977 (no network).
 */
public class MyApp extends Application {
    private static MyApp instance;

    public static final IlnkP2pNodesMgr gFriendsMgr = IlnkService.gFriendsMgr;
    public static final String libWkFolder = IlnkService.libWkFolder;
    public static final FileTransMgr gFileTransMgr = new FileTransMgr();
    /** The phone's own P2P identity; set when the service starts. */
    public static P2pParamBean p2pParam;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SystemValue.startupTime = SystemClock.elapsedRealtime();
        SystemValue.appIlnkMode = SharedPreferencesUtil.getIntData(this, "key_app_mode", 0);
        getCrntWifi();
        addP2PAppCallBack(gFileTransMgr);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int oldNet = IlnkConstant.crntNet;
                String oldSSID = IlnkConstant.crntSSID;
                getCrntWifi();
                int net = IlnkConstant.crntNet;
                String ssid = IlnkConstant.crntSSID;
                if (net == oldNet && (ssid == null ? oldSSID == null : ssid.equals(oldSSID)))
                    return;
                int event = 603;
                if (net == 1 && oldNet != 1)
                    event = 601;
                else if (net != 1 && oldNet == 1)
                    event = 602;
                BaseMyAty.sendEdwinEvent(null, new EdwinEvent<>(event));
                if (net == 0)
                    BaseMyAty.sendEdwinEvent(null, new EdwinEvent<>(9977));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Starts the P2P service once; the library reports ready through IlnkConstant.isIlnkLibP2pOK. */
    public void startIlnkService(Context context) {
        IlnkService.start(context);
        p2pParam = IlnkService.p2pParam;
    }

    /** Reads the phone's network into IlnkConstant.crntNet and crntSSID. */
    public void getCrntWifi() {
        IlnkNetUtils.updateNetStatus(this);
    }

    public static void addP2PAppCallBack(SimpleIpcLibCallBack cb) {
        IlnkService.addP2PAppCallBack(cb);
    }

    public static void removeP2PAppCallBack(SimpleIpcLibCallBack cb) {
        IlnkService.removeP2PAppCallBack(cb);
    }

    public static List<FileTransferBean> getRecFileList(String text, int count) {
        return IlnkService.getRecFileList(text, count);
    }

    public String DevPhotoFolderGet(String did) {
        return devFolderGet(did.replace("-", ""), "photo");
    }

    public String DevVideoFolderGet(String did) {
        return devFolderGet(did.replace("-", ""), "video");
    }

    public String DevLapsedFolderGet(String did) {
        // Lapse files are kept under the formatted id, as the lapse list reads them.
        return devFolderGet(IlnkUtils.formatP2pID(did), "splcap");
    }

    /** A device's folder of that kind on the phone, created when missing. */
    private String devFolderGet(String idDir, String kind) {
        File dir = new File(IlnkUtils.getIlnkFile(this), libWkFolder + "/" + idDir + "/" + kind);
        if (!dir.exists())
            dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
