package com.milanor.cam.base;

import android.view.View;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.PassThroughBean;
import com.lanviren.callback.SimpleIpcLibCallBack;
import com.lanviren.utils.IlnkUtils;
import com.milanor.cam.MyApp;
import com.milanor.cam.bean.NotifyBean;
import com.milanor.cam.custcmd.CmdPars;

/**
 * Base of the screens for one device: mDevice and isOnline come from the extras key_dev_info and
 * key_dev_online. While the screen exists its P2P callback is registered; the device's session
 * status, notices and file transfers reach the onP2P* hooks on the main thread.
 */
public abstract class BaseP2PAty extends BaseMyAty {
    private static BaseP2PAty sRunningAty;

    protected IlnkDevice mDevice;
    protected boolean isOnline;
    protected NotifyBean mPppNotify;
    protected long statusNormalTime;
    protected boolean bStatusNormal;
    protected int statusNormalCounter;
    /** Long press on a toolbar menu item shows its description. */
    protected View.OnLongClickListener mMenuItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v.getContentDescription() != null)
                getContextDelegate().showToast(v.getContentDescription().toString());
            return true;
        }
    };
    private MyIpcLibCallBack mP2pCallBack;
    private boolean bPaused;

    /**
     * Library callbacks of this screen; the base part hands the device's session status,
     * notices (20592) and file transfers to the hooks.
     */
    public class MyIpcLibCallBack extends SimpleIpcLibCallBack {
        @Override
        public void CB_SessionStatus(final String did, int sit, final int status) {
            super.CB_SessionStatus(did, sit, status);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onP2PStatusChangeEx(did, status);
                    if (mDevice == null || !IlnkUtils.isSameId(mDevice.getDevId(), did))
                        return;
                    mDevice.setStatus(status);
                    isOnline = status == 10;
                    onP2PStatusChanged();
                    if (isOnline)
                        onP2PUserAuthencaed();
                }
            });
        }

        @Override
        public void CB_DevPassThrough(String did, int sit, int cmdRet, PassThroughBean passThrough) {
            super.CB_DevPassThrough(did, sit, cmdRet, passThrough);
            if (cmdRet < 0 || mDevice == null || !IlnkUtils.isSameId(mDevice.getDevId(), did))
                return;
            final NotifyBean notify = parseNotify(passThrough);
            if (notify == null)
                return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPppNotify = notify;
                    onP2PNotify();
                }
            });
        }

        @Override
        public void CB_FileUpDownMsg(String did, int sit, final int eType, final FileTransferBean fTrans) {
            super.CB_FileUpDownMsg(did, sit, eType, fTrans);
            if (mDevice == null || !IlnkUtils.isSameId(mDevice.getDevId(), did))
                return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onP2PFileTrans(fTrans, eType);
                }
            });
        }
    }

    /** The notice of a CMD_CUSTNOTIFY (20592) pass-through, or null for any other data. */
    static NotifyBean parseNotify(PassThroughBean passThrough) {
        byte[] data = passThrough != null ? passThrough.getData() : null;
        if (data == null || data.length < 12)
            return null;
        CmdPars.CustCmdHdr hdr = CmdPars.ParseCustCmdHdr(data);
        if (hdr == null || hdr.getCmdType() != 20592)
            return null;
        byte[] payload = new byte[data.length - 12];
        System.arraycopy(data, 12, payload, 0, payload.length);
        NotifyBean notify = new NotifyBean();
        if (CmdPars.GetNotify(payload, payload.length, notify) < 0)
            return null;
        return notify;
    }

    /** The callback is registered before initViewsAndEvents, whose commands may be answered at once. */
    @Override
    protected void onViewsBound() {
        sRunningAty = this;
        mP2pCallBack = getP2PCallBack();
        if (mP2pCallBack != null)
            MyApp.addP2PAppCallBack(mP2pCallBack);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bPaused = false;
        sRunningAty = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        bPaused = true;
    }

    @Override
    protected void onDestroy() {
        if (mP2pCallBack != null)
            MyApp.removeP2PAppCallBack(mP2pCallBack);
        if (sRunningAty == this)
            sRunningAty = null;
        super.onDestroy();
    }

    @Override
    protected boolean initPrepareData() {
        if (fromIntent != null) {
            mDevice = fromIntent.getParcelableExtra("key_dev_info");
            isOnline = fromIntent.getBooleanExtra("key_dev_online", false);
        }
        return mDevice != null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    protected abstract MyIpcLibCallBack getP2PCallBack();

    /** mDevice's session status changed; isOnline is already updated. */
    protected abstract void onP2PStatusChanged();

    /** Any device's session status changed. */
    protected abstract void onP2PStatusChangeEx(String did, int status);

    /** mDevice reached status 10 (user authenticated). */
    protected abstract void onP2PUserAuthencaed();

    /** mDevice sent a notice, now in mPppNotify. */
    protected abstract void onP2PNotify();

    /** A file transfer event of mDevice: 1-4 and 6 carry a FileTransferBean. */
    protected abstract void onP2PFileTrans(Object obj, int event);

    protected abstract void onDevPush(IlnkDevice dev);

    /** The one-device screen now in front, or the last one. */
    public static BaseP2PAty getRunningActivity() {
        return sRunningAty;
    }

    public boolean isPaused() {
        return bPaused;
    }

    /** Asks mDevice for its status (reply CB_DevStatus) when online, or always when forced. */
    protected void getDevStatus(boolean bForce) {
        if (mDevice != null && (isOnline || bForce))
            IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 17, null);
    }

    protected void shutdownDev() {
        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 0, 10, null);
    }

    public int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
