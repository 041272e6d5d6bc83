/*
 * Starts the P2P library once per process and passes what it reports to the app's registered
 * callbacks. start creates the singleton, updates the network state, reads the phone's own P2P
 * parameters and loads the saved device list, all on the calling thread. It then runs P2pInit on a
 * separate thread. Only a non-negative result there sets the ready flag, reconnects offline
 * devices and starts the status-check thread. The nodes manager shares state with this class: it
 * reads appCallBacks and p2pParam, and LibCallBack calls it for every session status.
 */
package com.lanviren;

import android.content.Context;

import com.lanviren.bean.AV_VideoParamBean;
import com.lanviren.bean.AvDataRcvInfEvent;
import com.lanviren.bean.DevStatusBean;
import com.lanviren.bean.FileCtrlBean;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.P2pNodeBase;
import com.lanviren.bean.P2pParamBean;
import com.lanviren.bean.PassThroughBean;
import com.lanviren.bean.SysOprBean;
import com.lanviren.bean.WifiScanBean;
import com.lanviren.bean.WifiSettingBean;
import com.lanviren.callback.SimpleIpcLibCallBack;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.IlnkNetUtils;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The P2P service of the app: starts the library, owns the nodes manager and the phone's own P2P
 * identity, and hands every library report to the registered app callbacks. Session statuses go
 * through the nodes manager, which keeps the device list up to date.
 */
public class IlnkService {
    /** Folder of the library's files under IlnkUtils.getIlnkFile. */
    public static final String libWkFolder = "iLnkLib";
    /**
     * Created when the class loads, so it exists before start runs, but its device list stays
     * empty until start calls init.
     */
    public static final IlnkP2pNodesMgr gFriendsMgr = new IlnkP2pNodesMgr();
    /**
     * Stays null until start runs. The nodes manager checks it for null and uses it to skip the
     * phone's own id among LAN search results.
     */
    public static P2pParamBean p2pParam;
    /**
     * Package-private so the nodes manager can loop over it too. Being copy-on-write, each loop
     * runs over a snapshot: a callback added or removed during a report does not throw
     * ConcurrentModificationException, and the change applies from the next report.
     */
    static final List<SimpleIpcLibCallBack> appCallBacks = new CopyOnWriteArrayList<>();

    /**
     * Set only by start, and never cleared.
     */
    private static IlnkService instance;
    private final Context mContext;

    private IlnkService(Context context) {
        // Only the application context is kept, so the service does not hold on to the Activity or
        // other component that called start.
        mContext = context.getApplicationContext();
    }

    /**
     * Returns null until start has been called.
     */
    public static IlnkService getInstance() {
        return instance;
    }

    /**
     * Starts the service once. The own identity, device list and phone network are ready on
     * return; the library starts on its own thread and sets IlnkConstant.isIlnkLibP2pOK.
     */
    public static synchronized void start(Context context) {
        // A second call returns at once, even if it passes a different context. The first context
        // stays in use.
        if (instance != null)
            return;
        instance = new IlnkService(context);
        IlnkNetUtils.updateNetStatus(context);
        // Read synchronously before the library thread starts, so p2pParam is set by the time any
        // search or callback could use it.
        p2pParam = IlnkApiMgr.P2pParamGet();
        // The device list is loaded before the init thread starts, so thSessionsReStartEx on that
        // thread sees the saved devices.
        gFriendsMgr.init(context);
        // start does not wait for this thread. Callers learn that the library is up only through
        // IlnkConstant.isIlnkLibP2pOK.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = IlnkApiMgr.P2pInit(new LibCallBack());
                LogUtils.log("P2pInit ret=" + ret + ", self=" + p2pParam);
                // On a negative result the flag stays false, no reconnects are made and no check
                // thread is started. Nothing here retries P2pInit, and a later start call returns
                // early because instance is already set.
                if (ret < 0)
                    return;
                // The flag is set before the reconnects and the check thread, because statusChk
                // runs only while the flag is true.
                IlnkConstant.isIlnkLibP2pOK = true;
                // Each listed device that is not online gets a forced reconnect with its reconnect
                // counter reset to 0. The sessions themselves open on the nodes manager's single
                // session thread.
                gFriendsMgr.thSessionsReStartEx(0);
                // Only the status-check thread is started here. The LAN search thread needs its
                // own startNodeSrchTh call.
                gFriendsMgr.startFrdlistStatusChkTh();
            }
        }, "ilnk-init").start();
    }

    /**
     * Null and an already registered callback are ignored, so each callback is called once per
     * report.
     */
    public static void addP2PAppCallBack(SimpleIpcLibCallBack cb) {
        if (cb != null && !appCallBacks.contains(cb))
            appCallBacks.add(cb);
    }

    /**
     * Removing a callback that is not registered leaves the list unchanged.
     */
    public static void removeP2PAppCallBack(SimpleIpcLibCallBack cb) {
        appCallBacks.remove(cb);
    }

    /** Photo folder of a device on the phone, created when missing. */
    public String DevPhotoFolderGet(String did) {
        // The path is the ilnk file root, then iLnkLib, then the id with its dashes removed, then
        // photo. For example, id AB-12-CD gives iLnkLib/AB12CD/photo. did must not be null.
        File dir = new File(IlnkUtils.getIlnkFile(mContext), libWkFolder + "/" + did.replace("-", "") + "/photo");
        // mkdirs also creates any missing parent folders, such as iLnkLib and the device folder.
        if (!dir.exists())
            dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Records of a "record_nameN=...;record_sizeN=..." list text, N from 0 to count-1. */
    public static List<FileTransferBean> getRecFileList(String text, int count) {
        // Returns an empty list when count is 0 or negative.
        List<FileTransferBean> lst = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The key includes the index and the "=" sign, so for i = 1 the lookup is
            // "record_name1=". The "=" keeps that key from matching inside "record_name11=". A
            // missing or empty name skips only that index, and the loop goes on.
            String name = IlnkUtils.GetStrFromString(text, "record_name" + i + "=");
            if (StringUtils.isEmpty(name))
                continue;
            // The size key uses the same index as the name key. Note that FileTransferBean takes
            // the size first and the name second.
            lst.add(new FileTransferBean(StringUtils.toInt(IlnkUtils.GetStrFromString(text, "record_size" + i + "=")), name));
        }
        return lst;
    }

    /** The callback given to the library: session statuses to the nodes manager, the rest to every app callback. */
    private static class LibCallBack extends SimpleIpcLibCallBack {
        /**
         * Session statuses are not sent to appCallBacks here. onSessionStatus calls every app
         * callback before it updates the listed device, so a callback that reads the device list
         * at that point still sees the old status.
         */
        @Override
        public void CB_SessionStatus(String did, int sit, int status) {
            gFriendsMgr.onSessionStatus(did, sit, status);
        }

        /**
         * Every report below is delivered on the thread the library calls from, to each callback
         * in registration order. A callback that blocks delays the others, and one that throws
         * stops the rest and hands the exception back to the library.
         */
        @Override
        public void CB_CmdAck(String did, int sit, int cmdType, int cmdRet) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_CmdAck(did, sit, cmdType, cmdRet);
        }

        @Override
        public void CB_DevBroadcast(int type, P2pNodeBase node) {
            // Broadcast nodes go only to the app callbacks. The nodes manager finds candidates
            // through its own DevSearch loop.
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_DevBroadcast(type, node);
        }

        @Override
        public void CB_DevPassThrough(String did, int sit, int cmdRet, PassThroughBean passThrough) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_DevPassThrough(did, sit, cmdRet, passThrough);
        }

        @Override
        public void CB_DevStatus(String did, int sit, int cmdRet, DevStatusBean devStatus) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_DevStatus(did, sit, cmdRet, devStatus);
        }

        @Override
        public void CB_P2pParam(String did, int sit, int cmdRet, P2pParamBean param) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_P2pParam(did, sit, cmdRet, param);
        }

        @Override
        public void CB_SysOprPolicy(String did, int sit, int cmdRet, SysOprBean sysOpr) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_SysOprPolicy(did, sit, cmdRet, sysOpr);
        }

        @Override
        public void CB_ImgParam(String did, int sit, int cmdRet, AV_VideoParamBean videoParam) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_ImgParam(did, sit, cmdRet, videoParam);
        }

        @Override
        public void CB_WifiSettingGet(String did, int sit, int cmdRet, WifiSettingBean wifiSetting) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_WifiSettingGet(did, sit, cmdRet, wifiSetting);
        }

        @Override
        public void CB_WifiScanResult(String did, int sit, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int index) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_WifiScanResult(did, sit, ssid, mac, security, dbm0, dbm1, mode, channel, index);
        }

        @Override
        public void CB_DevWifiScanList(String did, int sit, List<WifiScanBean> wifiScans, int size) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_DevWifiScanList(did, sit, wifiScans, size);
        }

        @Override
        public void CB_Snapshot(String did, int sit, byte[] data, int len) {
            // Every callback receives the same byte array, so a callback that changes it also
            // changes what the callbacks after it see. len gives how many bytes to use.
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_Snapshot(did, sit, data, len);
        }

        @Override
        public void CB_LiveMjpg(String did, int sit, int aviHandle, byte[] data, int len, int time, int extra) {
            // aviHandle, time and extra are passed through unchanged.
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_LiveMjpg(did, sit, aviHandle, data, len, time, extra);
        }

        @Override
        public void CB_LiveH264(String did, int sit, int aviHandle, byte[] data, int len, int time, int frameType, int extra) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_LiveH264(did, sit, aviHandle, data, len, time, frameType, extra);
        }

        @Override
        public void CB_LiveYuv(String did, int sit, int aviHandle, byte[] data, int len, int time, int extra, int width, int height) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_LiveYuv(did, sit, aviHandle, data, len, time, extra, width, height);
        }

        @Override
        public void CB_MergeYuv(String did, int sit, int stream, byte[] data, int len, int time, int frameCode, int width, int height) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_MergeYuv(did, sit, stream, data, len, time, frameCode, width, height);
        }

        @Override
        public void CB_EvntAvDataRcvInf(String did, int sit, AvDataRcvInfEvent rcvInf) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_EvntAvDataRcvInf(did, sit, rcvInf);
        }

        @Override
        public void CB_LocalLocalRec(String did, int sit, int cmdRet, FileTransferBean fTrans) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_LocalLocalRec(did, sit, cmdRet, fTrans);
        }

        @Override
        public void CB_LocalPeerRec(String did, int sit, int cmdRet, FileTransferBean fTrans) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_LocalPeerRec(did, sit, cmdRet, fTrans);
        }

        @Override
        public void CB_EvntLapsedBuild(String did, int sit, int status, FileTransferBean fTrans) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_EvntLapsedBuild(did, sit, status, fTrans);
        }

        @Override
        public void CB_SdRecFileListEx(String did, int sit, List<FileTransferBean> list, int nPageCount, int nPageIndex, int nCount, int nTotalCount) {
            // The page counts and the list are forwarded as the library sent them. Paging is left
            // to each callback.
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_SdRecFileListEx(did, sit, list, nPageCount, nPageIndex, nCount, nTotalCount);
        }

        @Override
        public void CB_SdPicFileListEx(String did, int sit, List<FileTransferBean> list, int nPageCount, int nPageIndex, int nCount, int nTotalCount) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_SdPicFileListEx(did, sit, list, nPageCount, nPageIndex, nCount, nTotalCount);
        }

        @Override
        public void CB_DevSdIdxFileDelAck(String did, int sit, int cmdType, int cmdRet, FileTransferBean fTrans) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_DevSdIdxFileDelAck(did, sit, cmdType, cmdRet, fTrans);
        }

        @Override
        public void CB_PlaybackStartAck(String did, int sit, int cmdRet, FileTransferBean fTrans) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_PlaybackStartAck(did, sit, cmdRet, fTrans);
        }

        @Override
        public void CB_PlaybackEndAck(String did, int sit, int cmdRet, FileTransferBean fTrans) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_PlaybackEndAck(did, sit, cmdRet, fTrans);
        }

        @Override
        public void CB_EvntLocalPlayBack(String did, int sit, int localPlyInf, FileTransferBean fTrans) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_EvntLocalPlayBack(did, sit, localPlyInf, fTrans);
        }

        @Override
        public void CB_LocalPlayMjpg(String did, int sit, int playHdl, byte[] data, int len, int time, int extra) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_LocalPlayMjpg(did, sit, playHdl, data, len, time, extra);
        }

        @Override
        public void CB_LocalPlayH264(String did, int sit, int playHdl, byte[] data, int len, int time, int frameType, int seq) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_LocalPlayH264(did, sit, playHdl, data, len, time, frameType, seq);
        }

        @Override
        public void CB_LocalPlayYuv(String did, int sit, int playHdl, byte[] data, int len, int time, int seq, int width, int height) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_LocalPlayYuv(did, sit, playHdl, data, len, time, seq, width, height);
        }

        @Override
        public void CB_PeerPlayMjpg(String did, int sit, int playHdl, byte[] data, int len, int time, int extra) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_PeerPlayMjpg(did, sit, playHdl, data, len, time, extra);
        }

        @Override
        public void CB_PeerPlayH264(String did, int sit, int playHdl, byte[] data, int len, int time, int frameType, int seq) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_PeerPlayH264(did, sit, playHdl, data, len, time, frameType, seq);
        }

        @Override
        public void CB_PeerPlayYuv(String did, int sit, int playHdl, byte[] data, int len, int time, int seq, int width, int height) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_PeerPlayYuv(did, sit, playHdl, data, len, time, seq, width, height);
        }

        @Override
        public void CB_FileUpDownMsg(String did, int sit, int eType, FileTransferBean fTrans) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_FileUpDownMsg(did, sit, eType, fTrans);
        }

        @Override
        public void CB_FileCtrlAck(String did, int sit, int cmdType, int cmdRet, FileCtrlBean fileCtrl) {
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.CB_FileCtrlAck(did, sit, cmdType, cmdRet, fileCtrl);
        }

        @Override
        public void iLnk_CmdRecv(String did, int sit, int cmd, byte[] data, int len) {
            // Raw command data is forwarded with its length. As with the frame callbacks, all
            // receivers share one array.
            for (SimpleIpcLibCallBack cb : appCallBacks) cb.iLnk_CmdRecv(did, sit, cmd, data, len);
        }
    }
}
