/*
 * Declares the library's callbacks with empty bodies, grouped by what they carry: session and
 * command results, node and device parameters, Wi-Fi scan and setting data, live and played-back
 * frames, recording and file lists, and raw received commands. A subclass overrides only the ones
 * it uses, and calling super in an override adds nothing. Apart from CB_DevBroadcast, each
 * callback takes did and sit first.
 */
package com.lanviren.callback;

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

import java.util.List;

/**
 * Callbacks of the P2P library. Every method does nothing; a screen overrides the ones it needs.
 */
public class SimpleIpcLibCallBack {

    public void CB_SessionStatus(String did, int sit, int status) {
    }

    public void CB_CmdAck(String did, int sit, int cmdType, int cmdRet) {
    }

    /**
     * The only callback without did and sit; it hands over the node as a P2pNodeBase along with an
     * int type.
     */
    public void CB_DevBroadcast(int type, P2pNodeBase node) {
    }

    /**
     * PassThroughBean gives the bytes and their length, which is 0 for a null array.
     */
    public void CB_DevPassThrough(String did, int sit, int cmdRet, PassThroughBean passThrough) {
    }

    public void CB_DevStatus(String did, int sit, int cmdRet, DevStatusBean devStatus) {
    }

    public void CB_P2pParam(String did, int sit, int cmdRet, P2pParamBean param) {
    }

    public void CB_SysOprPolicy(String did, int sit, int cmdRet, SysOprBean sysOpr) {
    }

    public void CB_ImgParam(String did, int sit, int cmdRet, AV_VideoParamBean videoParam) {
    }

    public void CB_WifiSettingGet(String did, int sit, int cmdRet, WifiSettingBean wifiSetting) {
    }

    /**
     * Passes one scanned network as separate fields plus its index, while CB_DevWifiScanList hands
     * over a list of WifiScanBean with a size.
     */
    public void CB_WifiScanResult(String did, int sit, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int index) {
    }

    public void CB_DevWifiScanList(String did, int sit, List<WifiScanBean> wifiScans, int size) {
    }

    public void CB_Snapshot(String did, int sit, byte[] data, int len) {
    }

    public void CB_LiveMjpg(String did, int sit, int aviHandle, byte[] data, int len, int time, int extra) {
    }

    public void CB_LiveH264(String did, int sit, int aviHandle, byte[] data, int len, int time, int frameType, int extra) {
    }

    /**
     * The Yuv callbacks add width and height, which the Mjpg and H264 ones lack; the frame comes
     * as data with len alongside.
     */
    public void CB_LiveYuv(String did, int sit, int aviHandle, byte[] data, int len, int time, int extra, int width, int height) {
    }

    /**
     * Takes a stream number and a frame code where CB_LiveYuv takes a handle and an extra value.
     */
    public void CB_MergeYuv(String did, int sit, int stream, byte[] data, int len, int time, int frameCode, int width, int height) {
    }

    public void CB_EvntAvDataRcvInf(String did, int sit, AvDataRcvInfEvent rcvInf) {
    }

    public void CB_LocalLocalRec(String did, int sit, int cmdRet, FileTransferBean fTrans) {
    }

    public void CB_LocalPeerRec(String did, int sit, int cmdRet, FileTransferBean fTrans) {
    }

    public void CB_EvntLapsedBuild(String did, int sit, int status, FileTransferBean fTrans) {
    }

    /**
     * The rec and pic lists share one signature: the page's FileTransferBean entries with page
     * count, page index, count and total count.
     */
    public void CB_SdRecFileListEx(String did, int sit, List<FileTransferBean> list, int nPageCount, int nPageIndex, int nCount, int nTotalCount) {
    }

    public void CB_SdPicFileListEx(String did, int sit, List<FileTransferBean> list, int nPageCount, int nPageIndex, int nCount, int nTotalCount) {
    }

    public void CB_DevSdIdxFileDelAck(String did, int sit, int cmdType, int cmdRet, FileTransferBean fTrans) {
    }

    public void CB_PlaybackStartAck(String did, int sit, int cmdRet, FileTransferBean fTrans) {
    }

    public void CB_PlaybackEndAck(String did, int sit, int cmdRet, FileTransferBean fTrans) {
    }

    public void CB_EvntLocalPlayBack(String did, int sit, int localPlyInf, FileTransferBean fTrans) {
    }

    public void CB_LocalPlayMjpg(String did, int sit, int playHdl, byte[] data, int len, int time, int extra) {
    }

    /**
     * Local and peer playback use the same three frame forms as live video, keyed by playHdl
     * instead of aviHandle; their H264 and Yuv forms take seq where live video takes extra.
     */
    public void CB_LocalPlayH264(String did, int sit, int playHdl, byte[] data, int len, int time, int frameType, int seq) {
    }

    public void CB_LocalPlayYuv(String did, int sit, int playHdl, byte[] data, int len, int time, int seq, int width, int height) {
    }

    public void CB_PeerPlayMjpg(String did, int sit, int playHdl, byte[] data, int len, int time, int extra) {
    }

    public void CB_PeerPlayH264(String did, int sit, int playHdl, byte[] data, int len, int time, int frameType, int seq) {
    }

    public void CB_PeerPlayYuv(String did, int sit, int playHdl, byte[] data, int len, int time, int seq, int width, int height) {
    }

    public void CB_FileUpDownMsg(String did, int sit, int eType, FileTransferBean fTrans) {
    }

    /**
     * The only file callback that takes a FileCtrlBean rather than a FileTransferBean.
     */
    public void CB_FileCtrlAck(String did, int sit, int cmdType, int cmdRet, FileCtrlBean fileCtrl) {
    }

    /**
     * Takes a command number with raw bytes and their length rather than a parsed bean.
     */
    public void iLnk_CmdRecv(String did, int sit, int cmd, byte[] data, int len) {
    }
}
