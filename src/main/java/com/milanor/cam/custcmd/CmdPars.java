/*
 * Decodes custom command packets in two steps. ParseCustCmdHdr checks the header against the
 * buffer and gives the type and payload length. The caller then passes the payload alone, from its
 * first byte, to the Get* method for that type. Each Get* fills the caller's bean from fixed
 * offsets.
 */
package com.milanor.cam.custcmd;

import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.PushBean;
import com.milanor.cam.bean.AlarmMotionDetect;
import com.milanor.cam.bean.LearnRmtCtrlBean;
import com.milanor.cam.bean.NotifyBean;
import com.milanor.cam.bean.PtzCtrlBean;
import com.milanor.cam.bean.VidLapsedBean;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads what CmdPack packs. Each Get* reads the payload that follows the 12-byte header and
 * returns the number of bytes it used, or -1 when the payload is too short.
 */
public class CmdPars {

    public static class CustCmdHdr {
        private final int cmdType;
        private final int dataLen;

        CustCmdHdr(int cmdType, int dataLen) {
            this.cmdType = cmdType;
            this.dataLen = dataLen;
        }

        public int getCmdType() {
            return cmdType;
        }

        public int getDataLen() {
            return dataLen;
        }
    }

    /**
     * Returns null when fewer than 12 bytes arrive, or when the claimed payload length is negative
     * or longer than what follows the header. The third header int is not read. Example: a 20-byte
     * buffer allows a length up to 8.
     */
    public static CustCmdHdr ParseCustCmdHdr(byte[] data) {
        if (data == null || data.length < 12) {
            return null;
        }
        int dataLen = getInt(data, 4);
        if (dataLen < 0 || dataLen > data.length - 12) {
            return null;
        }
        return new CustCmdHdr(getInt(data, 0), dataLen);
    }

    public static int GetInteger(byte[] data, int len, IntegerBean bean) {
        if (data == null || len < 4) {
            return -1;
        }
        bean.setValue(getInt(data, 0));
        return 4;
    }

    public static int GetPtz(byte[] data, int len, PtzCtrlBean bean) {
        if (data == null || len < 12) {
            return -1;
        }
        bean.setType(getInt(data, 0));
        bean.setParam(getInt(data, 4));
        bean.setValue(getInt(data, 8));
        return 12;
    }

    public static int GetAlarmMd(byte[] data, int len, AlarmMotionDetect bean) {
        if (data == null || len < 8) {
            return -1;
        }
        bean.setbEnable(getInt(data, 0));
        bean.setSensitivity(getInt(data, 4));
        return 8;
    }

    public static int GetNotify(byte[] data, int len, NotifyBean bean) {
        if (data == null || len < 12) {
            return -1;
        }
        bean.setnCata(getInt(data, 0));
        bean.setnType(getInt(data, 4));
        // A fresh IntegerBean wraps the third int, the type CmdPack expects in nObj when packing
        // it again.
        IntegerBean value = new IntegerBean();
        value.setValue(getInt(data, 8));
        bean.setnObj(value);
        return 12;
    }

    public static int GetLearnRmtCtrl(byte[] data, int len, LearnRmtCtrlBean bean) {
        if (data == null || len < 8) {
            return -1;
        }
        bean.setType(getInt(data, 0));
        // The int is boxed to an Integer, the only param type CmdPack writes back as it is.
        bean.setParam(getInt(data, 4));
        return 8;
    }

    public static int GetVidLapsed(byte[] data, int len, VidLapsedBean bean) {
        if (data == null || len < 4) {
            return -1;
        }
        bean.setType(getInt(data, 0));
        return 4;
    }

    public static int GetPushParam(byte[] data, int len, PushBean bean) {
        // The end is the smaller of len and the array length, so a len larger than the array
        // cannot push reads past it.
        return getPush(data, 0, Math.min(len, data == null ? 0 : data.length), bean);
    }

    /** Returns the number of entries added to the list, or -1. */
    public static int GetPushParamList(byte[] data, int len, List<PushBean> list) {
        // Pushes are read one after another, each starting where the last ended. A short entry
        // makes the call return -1, but pushes already added stay in the list.
        if (data == null || len < 4) {
            return -1;
        }
        int end = Math.min(len, data.length);
        int count = getInt(data, 0);
        int pos = 4;
        for (int i = 0; i < count; i++) {
            PushBean push = new PushBean();
            int used = getPush(data, pos, end, push);
            if (used < 0) {
                return -1;
            }
            pos += used;
            list.add(push);
        }
        return count;
    }

    /**
     * Reads pushType, environment, alias length, alias, token length and token from pos, not past
     * end, and returns the bytes used. The minimum is 16 bytes, four ints with empty strings;
     * alias "ab" with token "xyz" uses 8 + 4 + 2 + 4 + 3 = 21 bytes.
     */
    private static int getPush(byte[] data, int pos, int end, PushBean bean) {
        if (data == null || end - pos < 16) {
            return -1;
        }
        int start = pos;
        bean.setPushType(getInt(data, pos));
        bean.setEvironment(getInt(data, pos + 4));
        pos += 8;
        int aliasLen = getInt(data, pos);
        if (aliasLen < 0 || end - pos - 4 < aliasLen + 4) {
            return -1;
        }
        bean.setAlias(new String(data, pos + 4, aliasLen, StandardCharsets.UTF_8));
        pos += 4 + aliasLen;
        int tokenLen = getInt(data, pos);
        if (tokenLen < 0 || end - pos - 4 < tokenLen) {
            return -1;
        }
        bean.setDeviceToken(new String(data, pos + 4, tokenLen, StandardCharsets.UTF_8));
        pos += 4 + tokenLen;
        return pos - start;
    }

    private static int getInt(byte[] b, int off) {
        // Masking each byte with 0xff stops sign extension, so 2C 01 00 00 gives 300 and FF FF FF
        // FF gives -1.
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }
}
