package com.milanor.cam.logic;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.FileCtrlBean;
import com.lanviren.bean.FileTransProgBean;
import com.lanviren.bean.FileTransWithDstBean;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.callback.SimpleIpcLibCallBack;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The download queue of each device: one file at a time is fetched from the device's SD card
 * into the device's photo, video or lapse folder on the phone. The library reports each file
 * with CB_FileUpDownMsg (1 start, 2 progress, 6 done) and ends it with CB_FileCtrlAck 16659.
 */
public class FileTransMgr extends SimpleIpcLibCallBack {
    private static final int ACK_FILE_DOWNLOAD = 16659;

    private final Map<String, DevTrans> transMap = new HashMap<>();

    private static class DevTrans {
        String did;
        int sit;
        List<FileTransWithDstBean> waitList = new ArrayList<>();
        List<FileTransWithDstBean> transList = new ArrayList<>();
        int req;
        int ok;
        int rsp;
        int total;
    }

    private static String key(String did) {
        return did.replace("-", "").toUpperCase();
    }

    /** Queues the files (nodeType 2: from the device to the phone) and starts the next one. */
    public synchronized void addFileTrans(String did, int sit, int nodeType, List<FileTransWithDstBean> list) {
        DevTrans trans = transMap.get(key(did));
        if (trans == null) {
            trans = new DevTrans();
            trans.did = did;
            transMap.put(key(did), trans);
        }
        trans.sit = sit;
        trans.waitList.addAll(list);
        trans.total += list.size();
        transNext(trans);
    }

    /** Progress of the device's downloads, or null when it never had any. */
    public synchronized FileTransProgBean getFileTrans(String did) {
        DevTrans t = transMap.get(key(did));
        if (t == null)
            return null;
        return new FileTransProgBean(new ArrayList<>(t.waitList), new ArrayList<>(t.transList), t.req, t.ok, t.rsp, t.total,
                new ArrayList<FileTransWithDstBean>(), new ArrayList<FileTransWithDstBean>(), 0, 0, 0, 0);
    }

    /** True while any device has files waiting or on their way. */
    public synchronized boolean isFileTransOn() {
        for (DevTrans t : transMap.values()) {
            if (!t.waitList.isEmpty() || !t.transList.isEmpty())
                return true;
        }
        return false;
    }

    private void transNext(DevTrans t) {
        while (t.transList.isEmpty() && !t.waitList.isEmpty()) {
            FileTransWithDstBean f = t.waitList.remove(0);
            String src = f.getSrcName();
            String dst = localDir(t.did, f.getDstDir()) + "/" + src.substring(src.lastIndexOf('/') + 1);
            t.req++;
            if (IlnkApiMgr.FileDownload(t.did, t.sit, src, dst) >= 0) {
                t.transList.add(f);
            } else {
                LogUtils.log("download refused: " + src);
            }
        }
    }

    private static String localDir(String did, String kind) {
        if ("photo".equals(kind))
            return MyApp.getInstance().DevPhotoFolderGet(did);
        if ("splcap".equals(kind))
            return MyApp.getInstance().DevLapsedFolderGet(did);
        return MyApp.getInstance().DevVideoFolderGet(did);
    }

    private DevTrans find(String did) {
        for (DevTrans t : transMap.values()) {
            if (IlnkUtils.isSameId(t.did, did))
                return t;
        }
        return null;
    }

    @Override
    public synchronized void CB_FileUpDownMsg(String did, int sit, int eType, FileTransferBean fTrans) {
        DevTrans t = find(did);
        if (t != null && eType == 1)
            t.rsp++;
        if (t != null && eType == 6)
            t.ok++;
    }

    @Override
    public synchronized void CB_FileCtrlAck(String did, int sit, int cmdType, int cmdRet, FileCtrlBean fileCtrl) {
        DevTrans t = find(did);
        if (t == null || cmdType != ACK_FILE_DOWNLOAD)
            return;
        t.transList.clear();
        transNext(t);
    }
}
