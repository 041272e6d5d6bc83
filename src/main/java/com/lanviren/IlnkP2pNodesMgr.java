package com.lanviren;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IlnkFriend;
import com.lanviren.bean.P2pNodeBase;
import com.lanviren.callback.SimpleIpcLibCallBack;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.database.TbIlnkDev;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.SharedPreferencesUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The P2P nodes the app knows: the device list (kept in TbIlnkDev), their sessions, a status-check
 * thread that reconnects offline devices and a LAN search thread that offers new ones.
 * Session statuses from the library reach every app callback, then update the device and are
 * broadcast to IlnkSvcReceiver as NODE_DEV_UPDATE.
 */
public class IlnkP2pNodesMgr {
    private static final long CHK_PERIOD = 10000;
    private static final long SRCH_PERIOD = 30000;
    private static final int SRCH_MAX = 16;

    public static List<IlnkDevice> devArrayList = new CopyOnWriteArrayList<>();
    private final List<IlnkFriend> frdArrayList = new CopyOnWriteArrayList<>();
    private final Set<String> candidates = Collections.synchronizedSet(new HashSet<String>());
    private final ExecutorService sessionExecutor = Executors.newSingleThreadExecutor();
    private final Object chkLock = new Object();
    private final Object srchLock = new Object();
    private Thread chkThread;
    private Thread srchThread;
    private Context mContext;

    /** Loads the saved device list. */
    void init(Context context) {
        mContext = context.getApplicationContext();
        devArrayList.clear();
        devArrayList.addAll(TbIlnkDev.shareInstance(mContext).getDevices());
    }

    public List<IlnkDevice> gDevicesGet() {
        return devArrayList;
    }

    /** Device with this id (and this session index unless sit is -1), or null. */
    public IlnkDevice gDeviceGet(int type, String did, int sit) {
        int idx = gDeviceIdxByID(type, did, sit);
        return idx >= 0 ? devArrayList.get(idx) : null;
    }

    public int gDeviceIdxByID(int type, String did, int sit) {
        for (int i = 0; i < devArrayList.size(); i++) {
            IlnkDevice dev = devArrayList.get(i);
            if (IlnkUtils.isSameId(dev.getDevId(), did) && (sit < 0 || dev.getSit() == sit))
                return i;
        }
        return -1;
    }

    public IlnkFriend gFriendGet(int type, String did, int sit) {
        for (IlnkFriend frd : frdArrayList) {
            if (IlnkUtils.isSameId(frd.getDevId(), did))
                return frd;
        }
        return null;
    }

    /** Adds and saves the devices whose ids are not yet listed; returns how many were added. */
    public int gDevlistAddDevs(List<IlnkDevice> lst) {
        int added = 0;
        for (IlnkDevice dev : lst) {
            if (dev == null || dev.getDevId() == null || gDeviceGet(0, dev.getDevId(), -1) != null)
                continue;
            devArrayList.add(dev);
            TbIlnkDev.shareInstance(mContext).saveDevice(dev);
            added++;
        }
        return added;
    }

    /** Saves the device; a copy (e.g. from a Parcel) also updates the listed device. */
    public void gDevListUpdateOne(IlnkDevice dev) {
        IlnkDevice old = gDeviceGet(0, dev.getDevId(), -1);
        if (old == null)
            return;
        if (old != dev) {
            old.setSubDevId(dev.getSubDevId());
            old.setDevName(dev.getDevName());
            old.setUser(dev.getUser());
            old.setPwd(dev.getPwd());
            old.setType(dev.getType());
            old.setAutoConn(dev.getAutoConn());
            old.setImgRotate(dev.getImgRotate());
            old.setBgPath(dev.getBgPath());
            old.setShareable(dev.isShareable());
        }
        TbIlnkDev.shareInstance(mContext).saveDevice(old);
    }

    public void gDevlistDelByID(String did) {
        IlnkDevice dev = gDeviceGet(0, did, -1);
        if (dev == null)
            return;
        devArrayList.remove(dev);
        TbIlnkDev.shareInstance(mContext).delDevice(dev.getDevId());
    }

    /** Opens a session to the device unless it is online. */
    public void thSessionStartEx(int type, IlnkDevice device) {
        IlnkDevice lstDev = gDeviceGet(0, device.getDevId(), -1);
        final IlnkDevice dev = lstDev != null ? lstDev : device;
        sessionExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!dev.isOnline())
                    sessionStart(dev);
            }
        });
    }

    /** Reconnects the device; bForce closes a session that is online first. */
    public void thSessionReStartEx(int type, final boolean bForce, IlnkDevice device) {
        IlnkDevice lstDev = gDeviceGet(0, device.getDevId(), -1);
        final IlnkDevice dev = lstDev != null ? lstDev : device;
        dev.setReConnTimes(0);
        sessionExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (dev.isOnline() && !bForce)
                    return;
                IlnkApiMgr.DevDisconnect(dev.getDevId());
                sessionStart(dev);
            }
        });
    }

    /** Reconnects every listed device that is not online. */
    public void thSessionsReStartEx(int type) {
        for (IlnkDevice dev : devArrayList) {
            if (!dev.isOnline())
                thSessionReStartEx(type, true, dev);
        }
    }

    public void thSessionCloseEx(int type, final IlnkDevice dev) {
        sessionExecutor.execute(new Runnable() {
            @Override
            public void run() {
                IlnkApiMgr.DevDisconnect(dev.getDevId());
                dev.setStatus(0);
            }
        });
    }

    private void sessionStart(IlnkDevice dev) {
        LogUtils.log("session start " + dev.getDevId());
        IlnkApiMgr.DevConnect(dev.getDevId(), dev.getUser(), dev.getPwd());
    }

    /** Library session status: every app callback first, then the listed device and a NODE_DEV_UPDATE notice. */
    void onSessionStatus(String did, int sit, int status) {
        for (SimpleIpcLibCallBack cb : IlnkService.appCallBacks) {
            cb.CB_SessionStatus(did, sit, status);
        }
        IlnkDevice dev = gDeviceGet(0, did, -1);
        if (dev == null)
            return;
        dev.setSit(sit);
        dev.setStatus(status);
        if (status == 10)
            dev.setReConnTimes(0);
        notifyNode(IlnkConstant.NODE_DEV_UPDATE, dev);
    }

    private void notifyNode(int event, Parcelable data) {
        if (mContext == null)
            return;
        Intent intent = new Intent(IlnkConstant.ILNK_ACTION_SVCNOTIFY);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(IlnkConstant.EXTRA_EVENT, event);
        intent.putExtra(IlnkConstant.EXTRA_DATA, data);
        mContext.sendBroadcast(intent);
    }

    /** Starts the thread that reconnects offline auto-connect devices every 10 s, or at once on nodeChkAtOnce. */
    public synchronized void startFrdlistStatusChkTh() {
        if (chkThread != null)
            return;
        chkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    synchronized (chkLock) {
                        try {
                            chkLock.wait(CHK_PERIOD);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (IlnkConstant.isIlnkLibP2pOK)
                        statusChk();
                }
            }
        }, "ilnk-statuschk");
        chkThread.setDaemon(true);
        chkThread.start();
    }

    public void nodeChkAtOnce() {
        synchronized (chkLock) {
            chkLock.notifyAll();
        }
    }

    /** Offline devices with auto-connect get up to autoConn reconnects; a wrong user or password waits for the user. */
    private void statusChk() {
        for (IlnkDevice dev : devArrayList) {
            int status = dev.getStatus();
            if (dev.isOnline() || status == 1 || status == 2 || status == 11 || status == 16)
                continue;
            if (dev.getAutoConn() > 0 && dev.getReConnTimes() < dev.getAutoConn()) {
                dev.setReConnTimes(dev.getReConnTimes() + 1);
                dev.setLastTime(System.currentTimeMillis());
                thSessionStartEx(0, dev);
            }
        }
    }

    /** Starts the thread that searches the LAN (on Wi-Fi) every half minute. */
    public synchronized void startNodeSrchTh() {
        if (srchThread != null)
            return;
        srchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (IlnkConstant.isIlnkLibP2pOK && IlnkConstant.crntNet == 1)
                        nodeSrch();
                    synchronized (srchLock) {
                        try {
                            srchLock.wait(SRCH_PERIOD);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        }, "ilnk-nodesrch");
        srchThread.setDaemon(true);
        srchThread.start();
    }

    public void nodeSrchAtOnce() {
        synchronized (srchLock) {
            srchLock.notifyAll();
        }
    }

    /** Each unlisted device found is offered once as a NODE_DEV_CANDIDATE notice. */
    private void nodeSrch() {
        P2pNodeBase[] nodes = new P2pNodeBase[SRCH_MAX];
        int n = IlnkApiMgr.DevSearch(SRCH_MAX, 3, nodes);
        for (int i = 0; i < n; i++) {
            if (nodes[i] == null || nodes[i].getsID() == null)
                continue;
            String did = IlnkUtils.formatP2pID(nodes[i].getsID().trim());
            if (did == null || gDeviceGet(0, did, -1) != null || candidates.contains(did))
                continue;
            if (IlnkService.p2pParam != null && IlnkUtils.isSameId(did, IlnkService.p2pParam.getP2pID()))
                continue;
            candidates.add(did);
            IlnkDevice dev = IlnkUtils.buildDevice(did, null,
                    SharedPreferencesUtil.getStringData(mContext, did, IlnkConstant.DEFAULT_DEV_PWD));
            dev.setIpAddr(nodes[i].getsIP());
            LogUtils.log("node found " + nodes[i]);
            notifyNode(IlnkConstant.NODE_DEV_CANDIDATE, dev);
        }
    }
}
