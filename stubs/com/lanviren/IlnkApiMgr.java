// Stand-in for the native side of the P2P library behind IlnkApiMgr: the cameras are simulated by SimCamera.
package com.lanviren;

import com.lanviren.bean.MergeCtrlBean;
import com.lanviren.bean.P2pNodeBase;
import com.lanviren.bean.P2pParamBean;
import com.lanviren.callback.SimpleIpcLibCallBack;

import java.util.List;

/**
 * Entry points of the P2P library. Every result comes back on a library thread through the
 * callback given to P2pInit; commands return 0 when queued and -1 when the session is not
 * authenticated (status 10).
 */
public class IlnkApiMgr {

    private static volatile SimpleIpcLibCallBack sCallBack = new SimpleIpcLibCallBack();

    /** Starts the library; every later report goes to cb. */
    public static int P2pInit(SimpleIpcLibCallBack cb) {
        sCallBack = cb != null ? cb : new SimpleIpcLibCallBack();
        SimCamera.load();
        return 0;
    }

    static SimpleIpcLibCallBack cb() {
        return sCallBack;
    }

    /** The phone's own P2P identity. */
    public static P2pParamBean P2pParamGet() {
        SimCamera.load();
        return new P2pParamBean(SimCamera.selfId(), SimCamera.selfName(), "", "");
    }

    /**
     * Opens a session to did and returns its sit. The status follows through CB_SessionStatus:
     * 1 connecting, 2 online, then 10 when user and password are right or 11 when wrong; 4 when
     * the device is off, 3 when the id is not legal.
     */
    public static int DevConnect(String did, String user, String pwd) {
        return SimCamera.connect(did, user, pwd);
    }

    public static int DevDisconnect(String did) {
        return SimCamera.disconnect(did);
    }

    /** Blocks about a second, then fills nodes with the cameras on the LAN and returns their count. */
    public static int DevSearch(int max, int flag, P2pNodeBase[] nodes) {
        SimCamera.load();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            return 0;
        }
        List<P2pNodeBase> found = SimCamera.lanNodes();
        int n = Math.min(Math.min(max, nodes.length), found.size());
        for (int i = 0; i < n; i++) {
            nodes[i] = found.get(i);
        }
        return n;
    }

    public static int SynCmdSend(String did, int sit, int main, int sub, Object bean) {
        return SimCamera.command(did, sit, main, sub, bean, true);
    }

    public static int AsynCmdSend(String did, int sit, int main, int sub, Object bean) {
        return SimCamera.command(did, sit, main, sub, bean, false);
    }

    /** Sends a custom command (12-byte header and payload, see CmdPack); the answer comes as CB_DevPassThrough. */
    public static int CustCmdSend(String did, int sit, byte[] data) {
        return SimCamera.custCommand(did, sit, data);
    }

    /**
     * Copies a file of the device's SD card (srcName, the last path part counts) to dstPath on the
     * phone. Reports CB_FileUpDownMsg 1 (start, offset = size), 2 (offset = bytes so far) and 6
     * (done, file name = dstPath), then CB_FileCtrlAck 16659 (ret 0, or -1 when it failed).
     */
    public static int FileDownload(String did, int sit, String srcName, String dstPath) {
        return SimCamera.fileDownload(did, sit, srcName, dstPath);
    }

    /** The merge engine is not simulated: nothing is composed. */
    public static int MergeCtrl(String did, int sit, MergeCtrlBean bean) {
        return 0;
    }

    /** The merged recording is not simulated: the data is dropped. */
    public static int VideoDataWrite(String did, int sit, int aviHandle, byte[] data, int w, int h, int size, int ts) {
        return 0;
    }

    /** I420 to RGB565 (2 bytes a pixel, low byte first, as Bitmap.copyPixelsFromBuffer takes it). */
    public static int YUV4202RGB565(byte[] yuv, byte[] rgb, int w, int h) {
        if (yuv == null || rgb == null || yuv.length < w * h * 3 / 2 || rgb.length < w * h * 2) {
            return -1;
        }
        int uBase = w * h;
        int vBase = uBase + (w / 2) * (h / 2);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int y = (yuv[j * w + i] & 0xff) - 16;
                int c = (j / 2) * (w / 2) + i / 2;
                int u = (yuv[uBase + c] & 0xff) - 128;
                int v = (yuv[vBase + c] & 0xff) - 128;
                int r = clamp((298 * y + 409 * v + 128) >> 8);
                int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * y + 516 * u + 128) >> 8);
                int px = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                int o = (j * w + i) * 2;
                rgb[o] = (byte) px;
                rgb[o + 1] = (byte) (px >> 8);
            }
        }
        return 0;
    }

    private static int clamp(int x) {
        return x < 0 ? 0 : (x > 255 ? 255 : x);
    }
}
