/*
 * Builds a custom command packet in two passes. The bean is first written into a body buffer so
 * its length is known; then the header is written and the body appended. Ints go out as four
 * little-endian bytes and strings as a length-prefixed UTF-8 block, the layout CmdPars reads. A
 * null bean yields a 12-byte packet whose length field is 0.
 */
package com.milanor.cam.custcmd;

import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.PushBean;
import com.milanor.cam.bean.AlarmMotionDetect;
import com.milanor.cam.bean.LearnRmtCtrlBean;
import com.milanor.cam.bean.NotifyBean;
import com.milanor.cam.bean.PtzCtrlBean;
import com.milanor.cam.bean.ScheduleExtBean;
import com.milanor.cam.bean.VidLapsedBean;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Packs a custom command: a 12-byte header (cmdType, payload length, reserved; little-endian
 * ints) and the bean's fields as the payload. An unknown bean type gives null.
 */
public class CmdPack {

    /**
     * Example: a PtzCtrlBean gives a 12-byte body, so the packet is 24 bytes with 12 in its length
     * field.
     */
    public static byte[] PackCustCmd(int cmdType, Object bean) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (bean == null) {
            // header only
        } else if (bean instanceof IntegerBean) {
            putInt(body, ((IntegerBean) bean).getValue());
        } else if (bean instanceof PtzCtrlBean) {
            PtzCtrlBean ptz = (PtzCtrlBean) bean;
            putInt(body, ptz.getType());
            putInt(body, ptz.getParam());
            putInt(body, ptz.getValue());
        } else if (bean instanceof AlarmMotionDetect) {
            AlarmMotionDetect md = (AlarmMotionDetect) bean;
            putInt(body, md.getbEnable());
            putInt(body, md.getSensitivity());
        } else if (bean instanceof ScheduleExtBean) {
            byte[] sch = ((ScheduleExtBean) bean).getValidation();
            body.write(sch, 0, sch.length);
        } else if (bean instanceof PushBean) {
            putPush(body, (PushBean) bean);
        } else if (bean instanceof LearnRmtCtrlBean) {
            LearnRmtCtrlBean lrc = (LearnRmtCtrlBean) bean;
            putInt(body, lrc.getType());
            // A param that is null or not an Integer is sent as 0.
            putInt(body, lrc.getParam() instanceof Integer ? (Integer) lrc.getParam() : 0);
        } else if (bean instanceof NotifyBean) {
            NotifyBean notify = (NotifyBean) bean;
            putInt(body, notify.getnCata());
            putInt(body, notify.getnType());
            // Only an IntegerBean value is sent; any other object, or null, becomes 0, which keeps
            // the payload at 12 bytes.
            putInt(body, notify.getnObj() instanceof IntegerBean ? ((IntegerBean) notify.getnObj()).getValue() : 0);
        } else if (bean instanceof VidLapsedBean) {
            putInt(body, ((VidLapsedBean) bean).getType());
        } else if (bean instanceof FileTransferBean) {
            FileTransferBean ft = (FileTransferBean) bean;
            putInt(body, ft.getOffset());
            putStr(body, ft.getFilename());
        } else if (bean instanceof String) {
            // Plain strings carry no length prefix, so the header's length field is the only
            // record of how long they are.
            byte[] text = ((String) bean).getBytes(StandardCharsets.UTF_8);
            body.write(text, 0, text.length);
        } else if (bean instanceof List) {
            // A list is a count followed by each PushBean in order. One element of another type,
            // or a null element, makes the whole call return null.
            List<?> list = (List<?>) bean;
            putInt(body, list.size());
            for (Object item : list) {
                if (!(item instanceof PushBean)) {
                    return null;
                }
                putPush(body, (PushBean) item);
            }
        } else {
            return null;
        }
        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        putInt(pack, cmdType);
        putInt(pack, body.size());
        putInt(pack, 0);
        byte[] payload = body.toByteArray();
        pack.write(payload, 0, payload.length);
        return pack.toByteArray();
    }

    public static byte[] PackCustPtzSet(PtzCtrlBean bean) {
        return PackCustCmd(20553, bean);
    }

    private static void putPush(ByteArrayOutputStream out, PushBean push) {
        putInt(out, push.getPushTYpe());
        putInt(out, push.getEvironment());
        putStr(out, push.getAlias());
        putStr(out, push.getDeviceToken());
    }

    /**
     * ByteArrayOutputStream.write keeps only the low eight bits, so the shifts write the int low
     * byte first: 300 becomes 2C 01 00 00.
     */
    private static void putInt(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    /**
     * A null string is written as length 0 with no bytes, so the reader cannot tell it from an
     * empty one.
     */
    private static void putStr(ByteArrayOutputStream out, String s) {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        putInt(out, b.length);
        out.write(b, 0, b.length);
    }
}
