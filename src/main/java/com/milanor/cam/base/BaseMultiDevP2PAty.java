package com.milanor.cam.base;

import android.os.Bundle;

import com.lanviren.bean.FileTransProgBean;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.PassThroughBean;
import com.lanviren.callback.SimpleIpcLibCallBack;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.StringUtils;
import com.lanviren.utils.DateTimeUtil;
import com.milanor.cam.MyApp;
import com.milanor.cam.bean.NotifyBean;

import java.util.List;

/**
 * Base of the screens for several devices: mDevLst comes from the extra key_dev_list. While the
 * screen exists its P2P callback is registered; each listed device's session status, notices and
 * file transfers reach the onP2P* hooks on the main thread.
 */
public abstract class BaseMultiDevP2PAty extends BaseMyAty {
    private static final long FILETRANS_MONITOR_PERIOD = 1000;

    protected List<IlnkDevice> mDevLst;
    protected NotifyBean mPppNotify;
    private MyIpcLibCallBack mP2pCallBack;
    private Thread mFileTransMonitor;

    /**
     * Library callbacks of this screen; the base part hands the listed devices' session status,
     * notices (20592) and file transfers to the hooks.
     */
    public class MyIpcLibCallBack extends SimpleIpcLibCallBack {
        @Override
        public void CB_SessionStatus(String did, int sit, final int status) {
            super.CB_SessionStatus(did, sit, status);
            final IlnkDevice dev = findDev(did);
            if (dev == null)
                return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dev.setStatus(status);
                    onP2PStatusChanged(dev);
                    if (status == 10)
                        onP2PUserAuthencaed(dev);
                }
            });
        }

        @Override
        public void CB_DevPassThrough(String did, int sit, int cmdRet, PassThroughBean passThrough) {
            super.CB_DevPassThrough(did, sit, cmdRet, passThrough);
            final IlnkDevice dev = findDev(did);
            if (cmdRet < 0 || dev == null)
                return;
            final NotifyBean notify = BaseP2PAty.parseNotify(passThrough);
            if (notify == null)
                return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPppNotify = notify;
                    onP2PNotify(dev);
                }
            });
        }

        @Override
        public void CB_FileUpDownMsg(String did, int sit, final int eType, final FileTransferBean fTrans) {
            super.CB_FileUpDownMsg(did, sit, eType, fTrans);
            final IlnkDevice dev = findDev(did);
            if (dev == null)
                return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onP2PFileTrans(dev, fTrans, eType);
                }
            });
        }
    }

    private IlnkDevice findDev(String did) {
        if (mDevLst != null) {
            for (IlnkDevice dev : mDevLst) {
                if (IlnkUtils.isSameId(dev.getDevId(), did))
                    return dev;
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        mP2pCallBack = getP2PCallBack();
        if (mP2pCallBack != null)
            MyApp.addP2PAppCallBack(mP2pCallBack);
    }

    @Override
    protected void onDestroy() {
        if (mP2pCallBack != null)
            MyApp.removeP2PAppCallBack(mP2pCallBack);
        if (mFileTransMonitor != null) {
            mFileTransMonitor.interrupt();
            mFileTransMonitor = null;
        }
        super.onDestroy();
    }

    @Override
    protected boolean initPrepareData() {
        if (fromIntent != null)
            mDevLst = fromIntent.getParcelableArrayListExtra("key_dev_list");
        return mDevLst != null && !mDevLst.isEmpty();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    protected abstract MyIpcLibCallBack getP2PCallBack();

    protected abstract void onP2PStatusChanged(IlnkDevice dev);

    /** The device reached status 10 (user authenticated). */
    protected abstract void onP2PUserAuthencaed(IlnkDevice dev);

    /** The device sent a notice, now in mPppNotify. */
    protected abstract void onP2PNotify(IlnkDevice dev);

    /** A file transfer event: 1-4 and 6 carry a FileTransferBean, 9 a FileTransProgBean. */
    protected abstract void onP2PFileTrans(IlnkDevice dev, Object obj, int event);

    protected abstract void onDevPush(IlnkDevice dev);

    /**
     * Starts (once) the thread that reports each listed device's transfer progress (event 9)
     * every second while transfers are on.
     */
    protected synchronized void startFileTransMonitorThread() {
        if (mFileTransMonitor != null && mFileTransMonitor.isAlive())
            return;
        mFileTransMonitor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted() && MyApp.gFileTransMgr != null
                        && MyApp.gFileTransMgr.isFileTransOn()) {
                    for (final IlnkDevice dev : mDevLst) {
                        final FileTransProgBean prog = MyApp.gFileTransMgr.getFileTrans(dev.getDevId());
                        if (prog == null)
                            continue;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onP2PFileTrans(dev, prog, 9);
                            }
                        });
                    }
                    try {
                        Thread.sleep(FILETRANS_MONITOR_PERIOD);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "filetrans-monitor");
        mFileTransMonitor.start();
    }

    /**
     * Folder on the device of a record (0), snapshot (1) or lapse file (2) made at timeOffset
     * seconds: its type folder and the day's date; null for other types.
     */
    protected String getFilePath(int filetype, String timeOffset) {
        long time = StringUtils.toLong(timeOffset);
        String date = DateTimeUtil.getDateStr3((time - time % 86400) * 1000);
        switch (filetype) {
            case 0:
                return "/record/" + date;
            case 1:
                return "/snapshot/" + date;
            case 2:
                return "/splcap/" + date;
            default:
                return null;
        }
    }

    public int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
