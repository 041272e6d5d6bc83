// Stand-in for the cameras behind the P2P library: each one listed in the settings file, with its state.
package com.lanviren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lanviren.bean.AV_ParamSetBean;
import com.lanviren.bean.AV_VideoParamBean;
import com.lanviren.bean.AvDataRcvInfEvent;
import com.lanviren.bean.DatetimeBean;
import com.lanviren.bean.DevAliasBean;
import com.lanviren.bean.DevStatusBean;
import com.lanviren.bean.DevUserBean;
import com.lanviren.bean.FileCtrlBean;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.LocalRecBean;
import com.lanviren.bean.P2pNodeBase;
import com.lanviren.bean.P2pParamBean;
import com.lanviren.bean.PassThroughBean;
import com.lanviren.bean.PlaybackCtrlBean;
import com.lanviren.bean.PushBean;
import com.lanviren.bean.SdRecfileSearchBean;
import com.lanviren.bean.SysOprBean;
import com.lanviren.bean.WifiScanBean;
import com.lanviren.bean.WifiSettingBean;
import com.lanviren.callback.SimpleIpcLibCallBack;
import com.lanviren.utils.IlnkUtils;
import com.milanor.cam.bean.AlarmMotionDetect;
import com.milanor.cam.bean.NotifyBean;
import com.milanor.cam.bean.PtzCtrlBean;
import com.milanor.cam.bean.ScheduleExtBean;
import com.milanor.cam.bean.VidLapsedBean;
import com.milanor.cam.custcmd.CmdPack;
import com.milanor.cam.custcmd.CmdPars;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.SimpleTimeZone;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A simulated camera. The settings file (system property ilnk.cameras, default
 * stubs/cameras.properties) lists the cameras; every change a camera takes is kept in the state file
 * (ilnk.cameras.state, default target/ilnk-cameras.state) and read back on the next start.
 * Delete the state file to bring every camera back to its settings.
 */
class SimCamera {

    private static final int W = 640;
    private static final int H = 360;
    private static final int MAX_JPEG = 128 * 1024;
    private static final String[] OPR_KEYS = {"rcdAvEnable", "rcdAvTime", "rcdPicEnable", "rcdPicSize",
            "rcdPicInterval", "pushEnable", "pushInterval", "language", "apSleepEnable", "timedSleepEnable",
            "timedWakeUpEnable", "mcuFun", "vidScale", "vidScaleCX", "vidScaleCY"};
    private static final String OPR_DEFAULT = "2,30,2,1,0,1,10,0,0,0,0,0,0,0,0";

    private static final Properties settings = new Properties();
    private static final Properties state = new Properties();
    private static final List<SimCamera> cams = new ArrayList<>();
    private static File stateFile;
    private static boolean loaded;
    private static final String LIB_THREAD = "ilnk-lib";
    private static final ScheduledExecutorService lib = new ScheduledThreadPoolExecutor(1, r -> {
        Thread t = new Thread(r, LIB_THREAD);
        t.setDaemon(true);
        return t;
    });

    private final String id;
    private final int sit;
    private volatile int status = -1;
    private volatile String connDid;
    private volatile boolean off;
    private volatile long bootUntil;
    private volatile boolean streaming;
    private Thread videoThread;
    private OutputStream recOut;
    private String recPath;
    private long recStart;

    private SimCamera(String id, int sit) {
        this.id = id;
        this.sit = sit;
    }

    static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        File file = new File(System.getProperty("ilnk.cameras", "stubs/cameras.properties"));
        stateFile = new File(System.getProperty("ilnk.cameras.state", "target/ilnk-cameras.state"));
        readProps(settings, file);
        readProps(state, stateFile);
        for (String did : settings.getProperty("cameras", "").split(",")) {
            if (!did.trim().isEmpty()) {
                cams.add(new SimCamera(did.trim().toUpperCase(Locale.US), cams.size()));
            }
        }
        for (SimCamera c : cams) {
            c.initSdFiles();
        }
    }

    private static void readProps(Properties p, File f) {
        if (!f.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (IOException e) {
            System.err.println("ilnk: cannot read " + f + ": " + e);
        }
    }

    private static synchronized void saveState() {
        File dir = stateFile.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(stateFile)) {
            state.store(out, "state of the simulated cameras");
        } catch (IOException e) {
            System.err.println("ilnk: cannot write " + stateFile + ": " + e);
        }
    }

    static String selfId() {
        return settings.getProperty("self.id", "APP-100001-PHONE");
    }

    static String selfName() {
        return settings.getProperty("self.name", "Phone");
    }

    private static String norm(String did) {
        return did == null ? "" : did.replace("-", "").trim().toUpperCase(Locale.US);
    }

    private static synchronized SimCamera find(String did) {
        load();
        for (SimCamera c : cams) {
            if (norm(c.id).equals(norm(did))) {
                return c;
            }
        }
        return null;
    }

    private static SimpleIpcLibCallBack cb() {
        return IlnkApiMgr.cb();
    }

    private static void post(long delayMs, Runnable r) {
        lib.schedule(() -> {
            try {
                r.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    // ---- state ----

    private String get(String key, String def) {
        String v = state.getProperty(id + "." + key);
        if (v == null) {
            v = settings.getProperty(id + "." + key);
        }
        return v != null ? v : def;
    }

    private int getInt(String key, int def) {
        try {
            return Integer.decode(get(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private long getLong(String key) {
        try {
            return Long.parseLong(get(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void put(String key, Object value) {
        synchronized (SimCamera.class) {
            state.setProperty(id + "." + key, String.valueOf(value));
            saveState();
        }
    }

    private void resetState() {
        synchronized (SimCamera.class) {
            for (String key : state.stringPropertyNames()) {
                if (key.startsWith(id + ".") && !key.startsWith(id + ".sd.")) {
                    state.remove(key);
                }
            }
            saveState();
        }
    }

    private boolean onLan() {
        return Boolean.parseBoolean(get("lan", "true"));
    }

    private String name() {
        return get("name", id);
    }

    private String shortId() {
        return id.replace("-", "");
    }

    // ---- sessions ----

    static int connect(String did, String user, String pwd) {
        SimCamera c = find(did);
        if (c == null) {
            int st = IlnkUtils.isP2pIDLegal(did) ? 4 : 3;
            post(500, () -> cb().CB_SessionStatus(did, -1, st));
            return -1;
        }
        c.connDid = did;
        c.status = 1;
        post(0, () -> cb().CB_SessionStatus(did, c.sit, 1));
        if (c.off || System.currentTimeMillis() < c.bootUntil) {
            post(1500, () -> c.report(did, 4));
            return c.sit;
        }
        post(300, () -> c.report(did, 2));
        post(600, () -> {
            String u = user == null || user.isEmpty() ? "admin" : user;
            c.report(did, u.equals(c.get("user", "admin")) && pwd != null && pwd.equals(c.get("pwd", "888888")) ? 10 : 11);
        });
        return c.sit;
    }

    private void report(String did, int st) {
        if (!did.equals(connDid) || status < 0) {
            return;
        }
        status = st;
        cb().CB_SessionStatus(did, sit, st);
        if (st == 10 && (getInt("power", 0x11) & 0x01) == 0 && getInt("battery", 4100) < 3900) {
            post(500, () -> notice(did, 3, 3, 0)); // low battery alarm
        }
    }

    static int disconnect(String did) {
        SimCamera c = find(did);
        if (c == null) {
            return -1;
        }
        c.closeSession();
        return 0;
    }

    private void closeSession() {
        status = -1;
        streaming = false;
        stopRec();
        synchronized (players) {
            for (Player p : players) {
                if (p.cam == this) {
                    p.stopped = true;
                }
            }
        }
    }

    /** Drops the session as the device goes away; back after bootMs unless shut down. */
    private void goDown(long bootMs, boolean broadcast) {
        String did = connDid;
        boolean wasUp = status >= 0;
        closeSession();
        bootUntil = System.currentTimeMillis() + bootMs;
        if (wasUp && did != null) {
            post(200, () -> cb().CB_SessionStatus(did, sit, 0));
        }
        if (broadcast && !off) {
            post(bootMs, () -> cb().CB_DevBroadcast(0, node()));
        }
    }

    private P2pNodeBase node() {
        return new P2pNodeBase(id, name(), get("ip", "127.0.0.1"), getInt("type", 0));
    }

    static synchronized List<P2pNodeBase> lanNodes() {
        List<P2pNodeBase> nodes = new ArrayList<>();
        for (SimCamera c : cams) {
            if (c.onLan() && !c.off && System.currentTimeMillis() >= c.bootUntil) {
                nodes.add(c.node());
            }
        }
        return nodes;
    }

    /** The Wi-Fi given over BLE: the camera joins it and comes online there, as after a Wi-Fi set. */
    static void joinWifi(String did, String ssid, String psk) {
        SimCamera c = find(did);
        if (c != null) {
            c.put("wifi.mode", 0);
            c.put("wifi.ssid", ssid);
            c.put("wifi.psk", psk);
            c.put("lan", true);
            c.goDown(5000, true);
        }
    }

    // ---- commands ----

    static int command(String did, int sit, int main, int sub, Object bean, boolean syn) {
        if (norm(did).equals(norm(selfId()))) {
            return 0;
        }
        if (main == 2 && sub == 14) {
            play(null, did, sit, (PlaybackCtrlBean) bean);
            return 0;
        }
        SimCamera c = find(did);
        if (c == null || c.status != 10) {
            return -1;
        }
        if (syn && main == 1 && sub == 0 && videoValue(bean) == 0) {
            c.stopLive(() -> c.onCommand(did, main, sub, bean));
            return 0;
        }
        post(20, () -> c.onCommand(did, main, sub, bean));
        return 0;
    }

    /**
     * The live stream's stop sent with SynCmdSend: it takes effect after the commands queued before it and before the
     * call returns, and the frame in flight, if any, is delivered before it too (the video thread delivers under this).
     */
    private void stopLive(Runnable stop) {
        Thread self = Thread.currentThread();
        if (self == videoThread || self.getName().equals(LIB_THREAD)) {
            stop.run();
        } else {
            try {
                lib.schedule(stop, 20, TimeUnit.MILLISECONDS).get();
            } catch (Exception e) {
                streaming = false;
            }
        }
        synchronized (this) {
            // waits for the frame in flight: the video thread checks streaming under this lock before each one
        }
    }

    /** The live video command's (1, 0) value: 0 stops the stream, any other starts it. */
    private static int videoValue(Object bean) {
        return bean instanceof IntegerBean ? ((IntegerBean) bean).getValue() : 0;
    }

    static int custCommand(String did, int sit, byte[] data) {
        SimCamera c = find(did);
        CmdPars.CustCmdHdr hdr = CmdPars.ParseCustCmdHdr(data);
        if (c == null || hdr == null || (c.status != 10 && c.status != 2)) {
            return -1;
        }
        byte[] payload = new byte[data.length - 12];
        System.arraycopy(data, 12, payload, 0, payload.length);
        post(20, () -> c.onCustCommand(did, hdr.getCmdType(), payload));
        return 0;
    }

    private void ack(String did, int cmdType) {
        cb().CB_CmdAck(did, sit, cmdType, 0);
    }

    private void onCommand(String did, int main, int sub, Object bean) {
        SimpleIpcLibCallBack cb = cb();
        switch (main * 100 + sub) {
            case 0: // system policy set
                SysOprBean opr = (SysOprBean) bean;
                put("opr", opr.getRcdAvEnable() + "," + opr.getRcdAvTime() + "," + opr.getRcdPicEnable() + ","
                        + opr.getRcdPicSize() + "," + opr.getRcdPicInterval() + "," + opr.getPushEnable() + ","
                        + opr.getPushInterval() + "," + opr.getLanguage() + "," + opr.getApSleepEnable() + ","
                        + opr.getTimedSleepEnable() + "," + opr.getTimedWakeUpEnable() + "," + opr.getMcuFun() + ","
                        + opr.getVidScale() + "," + opr.getVidScaleCX() + "," + opr.getVidScaleCY());
                ack(did, 4353);
                break;
            case 1:
                cb.CB_SysOprPolicy(did, sit, 0, sysOpr());
                break;
            case 3:
                cb.CB_P2pParam(did, sit, 0, new P2pParamBean(id, name(), "", ""));
                break;
            case 7: {
                DevUserBean user = (DevUserBean) bean;
                put("user", user.getUser());
                put("pwd", user.getPwd());
                ack(did, 4387);
                break;
            }
            case 8: {
                DatetimeBean time = (DatetimeBean) bean;
                put("tz", time.getTz());
                put("ntp", time.getNtp_enable());
                put("clock", (long) time.getNow() * 1000 - System.currentTimeMillis());
                ack(did, 0x1100 + sub);
                notice(did, 0, 7, 0); // status changed: the app reads it again
                break;
            }
            case 10: // shut down
                off = true;
                goDown(0, false);
                break;
            case 11: // reboot: tells the app, then announces itself on the LAN once up again
                ack(did, 0x1100 + sub);
                notice(did, 0, 0, 0);
                goDown(5000, onLan());
                break;
            case 13: // factory settings
            case 14:
                ack(did, sub == 14 ? 4355 : 0x1100 + sub);
                resetState();
                goDown(5000, false);
                break;
            case 15:
                put("name", ((DevAliasBean) bean).getAlias());
                ack(did, 4371);
                break;
            case 16: // firmware upgrade, then reboot
                ack(did, 0x1100 + sub);
                post(3000, () -> goDown(5000, false));
                break;
            case 17:
                cb.CB_DevStatus(did, sit, 0, devStatus());
                break;
            case 19:
                ack(did, 0x1100 + sub);
                break;
            case 100: { // live video
                if (videoValue(bean) != 0) {
                    startVideo(did);
                } else {
                    streaming = false;
                }
                break;
            }
            case 104: {
                AV_ParamSetBean p = (AV_ParamSetBean) bean;
                put("img." + p.getType(), p.getValue());
                ack(did, 0x3100 + sub);
                break;
            }
            case 105:
                cb.CB_ImgParam(did, sit, 0, new AV_VideoParamBean(getInt("img.1", 2), getInt("img.2", 128),
                        getInt("img.3", 128), getInt("img.4", 128), getInt("img.5", 128), getInt("img.7", 120), getInt("ir", 0)));
                break;
            case 108: // snapshot onto the SD card
                addSdFile(false, 0, 2);
                notice(did, 1, 4, 0);
                break;
            case 111:
            case 117:
                localRec(did, (LocalRecBean) bean);
                break;
            case 116:
                put("ir", getInt("ir", 0) ^ 1);
                ack(did, 0x3100 + sub);
                break;
            case 118:
                put("light", getInt("light", 0) ^ 1);
                ack(did, 0x3100 + sub);
                break;
            case 102: // listen
            case 103: // talk
                if (bean instanceof IntegerBean) {
                    put(sub == 2 ? "listen" : "talk", ((IntegerBean) bean).getValue());
                }
                ack(did, 0x3100 + sub);
                break;
            case 106:
            case 107:
            case 109:
                ack(did, 0x3100 + sub);
                break;
            case 203: { // recording on the SD card
                int on = ((IntegerBean) bean).getValue();
                if (on != 0) {
                    put("sdrec", System.currentTimeMillis());
                    notice(did, 1, 3, 0);
                } else if (getLong("sdrec") != 0) {
                    long start = getLong("sdrec");
                    put("sdrec", 0);
                    addSdFile(true, (int) Math.max(1, (System.currentTimeMillis() - start) / 1000), 2);
                    notice(did, 1, 5, 0);
                }
                ack(did, 0x2100 + sub - 1);
                break;
            }
            case 208:
            case 209: {
                SdRecfileSearchBean search = (SdRecfileSearchBean) bean;
                List<FileTransferBean> all = sdFiles(sub == 9);
                int size = Math.max(1, search.getPageSize());
                int pages = (all.size() + size - 1) / size;
                int from = Math.min(all.size(), search.getPageIndex() * size);
                List<FileTransferBean> page = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
                if (sub == 9) {
                    cb.CB_SdRecFileListEx(did, sit, page, pages, search.getPageIndex(), page.size(), all.size());
                } else {
                    cb.CB_SdPicFileListEx(did, sit, page, pages, search.getPageIndex(), page.size(), all.size());
                }
                break;
            }
            case 210: { // a picture of a record
                String rec = ((FileTransferBean) bean).getFilename();
                byte[] jpeg = frame(name(), rec, System.currentTimeMillis());
                cb.CB_Snapshot(did, sit, jpeg, jpeg.length);
                break;
            }
            case 211:
                play(this, did, sit, (PlaybackCtrlBean) bean);
                break;
            case 206: // SD card format
                put("sd.rec", "");
                put("sd.pic", "");
                ack(did, 0x2100 + sub - 1);
                break;
            case 212:
            case 213: {
                FileTransferBean ft = (FileTransferBean) bean;
                boolean done = delSdFile(sub == 12, ft.getFilename());
                cb.CB_DevSdIdxFileDelAck(did, sit, 0x2100 + sub - 1, done ? 0 : -1, ft);
                break;
            }
            case 300: {
                WifiSettingBean wifi = (WifiSettingBean) bean;
                put("wifi.mode", wifi.getMode());
                put("wifi.ssid", wifi.getSsid());
                put("wifi.psk", wifi.getPsk());
                put("wifi.auth", wifi.getAuthtype());
                put("wifi.channel", wifi.getChannel());
                put("wifi.dhcp", wifi.getDhcp());
                ack(did, 0x6101 + sub);
                boolean joins = wifi.getMode() == 0 && wifi.getSsid() != null && !wifi.getSsid().isEmpty();
                if (joins) {
                    put("lan", true);
                }
                goDown(5000, joins);
                break;
            }
            case 301: {
                WifiSettingBean wifi = new WifiSettingBean();
                wifi.setMode(getInt("wifi.mode", onLan() ? 0 : 2));
                wifi.setSsid(get("wifi.ssid", onLan() ? "HomeNet" : id));
                wifi.setPsk(get("wifi.psk", ""));
                wifi.setAuthtype(getInt("wifi.auth", 4));
                wifi.setChannel(getInt("wifi.channel", 6));
                wifi.setDhcp(getInt("wifi.dhcp", 1));
                wifi.setIp(get("ip", "127.0.0.1"));
                wifi.setGw(get("gw", "127.0.0.1"));
                cb.CB_WifiSettingGet(did, sit, 0, wifi);
                break;
            }
            case 302: {
                List<WifiScanBean> list = new ArrayList<>();
                String[] nets = get("wifi.around", "HomeNet:-48,Office-5G:-67,Guest:-80").split(",");
                for (int i = 0; i < nets.length; i++) {
                    String[] kv = nets[i].split(":");
                    int dbm = kv.length > 1 ? Integer.parseInt(kv[1].trim()) : -60;
                    WifiScanBean scan = new WifiScanBean();
                    scan.setDid(did);
                    scan.setSsid(kv[0].trim());
                    scan.setMac(String.format(Locale.US, "02:00:00:00:%02x:%02x", sit, i));
                    scan.setSecurity(4);
                    int model = getInt("ver", 0x03023102) >> 8 & 0xff; // the models that SetWifiAty scales send 200 + dBm * 2 / 5
                    boolean scaled = model >= 1 && model <= 15 && model != 13 || model == 20 || model == 25 || model == 35;
                    scan.setDbm0(scaled ? 200 + dbm * 2 / 5 : dbm);
                    scan.setDbm1(dbm);
                    scan.setMode(0);
                    scan.setChannel(1 + 5 * i);
                    list.add(scan);
                }
                cb.CB_DevWifiScanList(did, sit, list, list.size());
                break;
            }
            default:
                break;
        }
    }

    private SysOprBean sysOpr() {
        String[] v = get("opr", OPR_DEFAULT).split(",");
        int[] n = new int[OPR_KEYS.length];
        for (int i = 0; i < n.length; i++) {
            n[i] = i < v.length ? Integer.parseInt(v[i].trim()) : 0;
        }
        return new SysOprBean(n[0], n[1], n[2], n[3], n[4], n[5], n[6], n[7], n[8], n[9], n[10], n[11], n[12], n[13], n[14]);
    }

    private DevStatusBean devStatus() {
        int funcBmp = (getInt("ir", 0) != 0 ? 0x02 : 0) | (getInt("light", 0) != 0 ? 0x01 : 0);
        int power = getInt("power", 0x11) | funcBmp << 24;
        long sdTotal = getInt("sd.size", 30 * 1024);
        return new DevStatusBean(getInt("wifi.mode", onLan() ? 0 : 2), power, getInt("battery", 4100),
                getInt("tz", 0), getInt("dbm", -50), getInt("ver", 0x03023102), 1, sdTotal);
    }

    private void notice(String did, int cata, int type, int value) {
        NotifyBean n = new NotifyBean();
        n.setnCata(cata);
        n.setnType(type);
        IntegerBean v = new IntegerBean();
        v.setValue(value);
        n.setnObj(v);
        passThrough(did, 20592, n);
    }

    private void passThrough(String did, int cmdType, Object bean) {
        byte[] data = CmdPack.PackCustCmd(cmdType, bean);
        cb().CB_DevPassThrough(did, sit, 0, new PassThroughBean(data));
    }

    // ---- custom commands (answer = request + 0x100) ----

    private void onCustCommand(String did, int cmd, byte[] p) {
        switch (cmd) {
            case 4608: // push registration set
            case 4611: { // and delete
                PushBean push = new PushBean();
                if (CmdPars.GetPushParam(p, p.length, push) < 0) {
                    return;
                }
                List<PushBean> list = pushes();
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getDeviceToken().equalsIgnoreCase(push.getDeviceToken())) {
                        list.remove(i);
                    }
                }
                if (cmd == 4608) {
                    list.add(push);
                }
                StringBuilder sb = new StringBuilder();
                for (PushBean b : list) {
                    sb.append(b.getPushTYpe()).append(' ').append(b.getEvironment()).append(' ')
                            .append(b.getAlias()).append(' ').append(b.getDeviceToken()).append('\n');
                }
                put("push", sb.toString());
                passThrough(did, cmd, cmd == 4608 ? push : null);
                break;
            }
            case 4609:
                passThrough(did, 4609, pushes());
                break;
            case 20553: { // pan and tilt
                PtzCtrlBean ptz = new PtzCtrlBean();
                if (CmdPars.GetPtz(p, p.length, ptz) < 0) {
                    return;
                }
                passThrough(did, 20809, ptz(ptz));
                break;
            }
            case 20577:
            case 20578: {
                if (cmd == 20578) {
                    AlarmMotionDetect md = new AlarmMotionDetect();
                    if (CmdPars.GetAlarmMd(p, p.length, md) >= 0) {
                        put("md", md.getbEnable() + "," + md.getSensitivity());
                    }
                }
                String[] v = get("md", "1,2").split(",");
                AlarmMotionDetect md = new AlarmMotionDetect();
                md.setbEnable(Integer.parseInt(v[0].trim()));
                md.setSensitivity(Integer.parseInt(v[1].trim()));
                passThrough(did, cmd + 0x100, md);
                break;
            }
            case 20580: {
                VidLapsedBean lapsed = new VidLapsedBean();
                lapsed.setType(getInt("lapsed", 0));
                passThrough(did, 20836, lapsed);
                break;
            }
            case 20581:
                passThrough(did, 20837, "record_num0=0;PageIndex=0;PageSize=10;RecordCount=0;PageCount=0;");
                break;
            case 20587:
            case 20588: {
                if (cmd == 20587) {
                    put("sch", hex(p));
                }
                ScheduleExtBean sch = new ScheduleExtBean();
                sch.setValidation(unhex(get("sch", "")));
                passThrough(did, cmd + 0x100, sch);
                break;
            }
            case 20590:
            case 20591: {
                IntegerBean in = new IntegerBean();
                if (cmd == 20591 && CmdPars.GetInteger(p, p.length, in) >= 0) {
                    put("indicator", in.getValue());
                }
                IntegerBean out = new IntegerBean();
                out.setValue(getInt("indicator", 1));
                passThrough(did, cmd + 0x100, out);
                break;
            }
            default:
                passThrough(did, cmd + 0x100, null);
                break;
        }
    }

    private List<PushBean> pushes() {
        List<PushBean> list = new ArrayList<>();
        for (String line : get("push", "").split("\n")) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) {
                PushBean b = new PushBean();
                b.setPushType(Integer.parseInt(f[0]));
                b.setEvironment(Integer.parseInt(f[1]));
                b.setAlias(f[2]);
                b.setDeviceToken(f[3]);
                list.add(b);
            }
        }
        return list;
    }

    private PtzCtrlBean ptz(PtzCtrlBean req) {
        int x = getInt("ptz.x", 246);
        int y = getInt("ptz.y", 62);
        PtzCtrlBean ans = new PtzCtrlBean();
        if (req.getType() == 1) {
            int presets = getInt("ptz.presets", 0);
            if (req.getParam() == 2) {
                presets |= 1 << Math.max(0, Math.min(30, req.getValue()));
                put("ptz.presets", presets);
            }
            ans.setType(1);
            ans.setParam(req.getParam());
            ans.setValue(presets);
            return ans;
        }
        if (req.getType() == 0) {
            int steps = req.getValue() > 0 ? req.getValue() : 10;
            switch (req.getParam()) {
                case 0:
                    y = Math.min(124, y + steps);
                    break;
                case 1:
                    y = Math.max(0, y - steps);
                    break;
                case 2:
                    x = Math.min(492, x + steps);
                    break;
                case 3:
                    x = Math.max(0, x - steps);
                    break;
                case 10:
                case 11:
                    x = 246;
                    y = 62;
                    break;
                default:
                    break;
            }
            put("ptz.x", x);
            put("ptz.y", y);
        }
        ans.setType(2);
        ans.setParam(x);
        ans.setValue(y);
        return ans;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.US, "%02x", x));
        }
        return sb.toString();
    }

    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    // ---- SD card: names <id>_<epoch s>_<seconds>_<type>_<n>.avi|.jpg, type 3 = alarm ----

    private void initSdFiles() {
        if (get("sd.rec", null) != null) {
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        StringBuilder rec = new StringBuilder();
        StringBuilder pic = new StringBuilder();
        for (int i = 5; i >= 0; i--) {
            long t = now - 3600L * (3 + 7 * i);
            int type = 1 + i % 3;
            rec.append(shortId()).append('_').append(t).append('_').append(10 + 5 * i).append('_').append(type)
                    .append('_').append(i).append(".avi:").append(400000 + 50000 * i).append(',');
            pic.append(shortId()).append('_').append(t + 60).append("_0_").append(type).append('_').append(i)
                    .append(".jpg:").append(60000 + 1000 * i).append(',');
        }
        put("sd.rec", rec);
        put("sd.pic", pic);
    }

    private List<FileTransferBean> sdFiles(boolean video) {
        List<FileTransferBean> list = new ArrayList<>();
        for (String item : get(video ? "sd.rec" : "sd.pic", "").split(",")) {
            int colon = item.lastIndexOf(':');
            if (colon > 0) {
                list.add(0, new FileTransferBean(Integer.parseInt(item.substring(colon + 1)), item.substring(0, colon)));
            }
        }
        return list;
    }

    private synchronized void addSdFile(boolean video, int seconds, int type) {
        long t = (System.currentTimeMillis() + getLong("clock")) / 1000;
        String name = shortId() + "_" + t + "_" + seconds + "_" + type + "_" + sdFiles(video).size()
                + (video ? ".avi" : ".jpg");
        int size = video ? 40000 * seconds : 60000;
        put(video ? "sd.rec" : "sd.pic", get(video ? "sd.rec" : "sd.pic", "") + name + ":" + size + ",");
    }

    private synchronized boolean delSdFile(boolean video, String name) {
        String key = video ? "sd.rec" : "sd.pic";
        StringBuilder kept = new StringBuilder();
        boolean found = false;
        for (String item : get(key, "").split(",")) {
            if (item.isEmpty()) {
                continue;
            }
            if (name != null && item.startsWith(name + ":")) {
                found = true;
            } else {
                kept.append(item).append(',');
            }
        }
        put(key, kept);
        return found;
    }

    static int fileDownload(String did, int sit, String srcName, String dstPath) {
        SimCamera c = find(did);
        if (c == null || c.status != 10 || srcName == null || dstPath == null) {
            return -1;
        }
        Thread t = new Thread(() -> c.download(did, srcName, dstPath), "ilnk-download");
        t.setDaemon(true);
        t.start();
        return 0;
    }

    /** A photo becomes one picture, a video a motion-JPEG stream of 5 pictures a second. */
    private void download(String did, String srcName, String dstPath) {
        SimpleIpcLibCallBack cb = cb();
        String rec = srcName.substring(srcName.lastIndexOf('/') + 1);
        boolean video = !rec.endsWith(".jpg");
        FileTransferBean found = null;
        for (FileTransferBean f : sdFiles(video)) {
            if (f.getFilename().equals(rec)) {
                found = f;
            }
        }
        if (found == null) {
            cb.CB_FileCtrlAck(did, sit, 16659, -1, new FileCtrlBean(dstPath));
            return;
        }
        cb.CB_FileUpDownMsg(did, sit, 1, new FileTransferBean(found.getOffset(), srcName));
        String[] f = rec.split("_");
        long t0 = f.length > 1 && f[1].matches("\\d+") ? Long.parseLong(f[1]) * 1000 : System.currentTimeMillis();
        int count = video ? 5 * Math.min(60, Math.max(1, f.length > 2 && f[2].matches("\\d+") ? Integer.parseInt(f[2]) : 10)) : 1;
        File dst = new File(dstPath);
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        int bytes = 0;
        addLocalDir(dst);
        try (OutputStream out = new FileOutputStream(dst)) {
            for (int i = 0; i < count; i++) {
                byte[] jpeg = frame(name(), rec, t0 + i * 200L);
                out.write(jpeg);
                bytes += jpeg.length;
                sleepQuietly(20);
                if (i % 25 == 24) {
                    cb.CB_FileUpDownMsg(did, sit, 2, new FileTransferBean(bytes, srcName));
                }
            }
        } catch (IOException e) {
            cb.CB_FileCtrlAck(did, sit, 16659, -1, new FileCtrlBean(dstPath));
            return;
        }
        cb.CB_FileUpDownMsg(did, sit, 6, new FileTransferBean(bytes, dstPath));
        cb.CB_FileCtrlAck(did, sit, 16659, 0, new FileCtrlBean(dstPath));
    }

    // ---- video ----

    /** A JPEG (under 128 KiB) showing the camera name, a text line and a clock, changing with t. */
    private byte[] frame(String title, String line, long t) {
        Bitmap bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        double phase = (t % 20000) / 20000.0 * 2 * Math.PI;
        canvas.drawColor(Color.rgb(60 + (int) (50 * Math.sin(phase)), 90 + (int) (40 * Math.sin(phase + 2)),
                120 + (int) (50 * Math.sin(phase + 4))));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        float x = (t / 8) % (W + 80) - 40;
        canvas.drawCircle(x, H / 2f, 36, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        canvas.drawText(title, 20, 44, paint);
        paint.setTextSize(22);
        canvas.drawText(line, 20, 80, paint);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        fmt.setTimeZone(new SimpleTimeZone(-getInt("tz", 0) * 1000, "cam"));
        canvas.drawText(fmt.format(new Date(t + getLong("clock"))), 20, H - 24, paint);
        byte[] jpeg = null;
        for (int q = 70; q >= 10 && (jpeg == null || jpeg.length > MAX_JPEG); q -= 20) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, q, out);
            jpeg = out.toByteArray();
        }
        bmp.recycle();
        return jpeg;
    }

    private synchronized void startVideo(String did) {
        streaming = true;
        if (videoThread != null && videoThread.isAlive()) {
            return;
        }
        videoThread = new Thread(() -> {
            long second = System.currentTimeMillis();
            int frames = 0;
            int bytes = 0;
            while (streaming && status == 10) {
                long now = System.currentTimeMillis();
                byte[] jpeg = frame(name(), "LIVE " + id, now);
                synchronized (this) {
                    if (!streaming) {
                        break;
                    }
                    cb().CB_LiveMjpg(did, sit, 0, jpeg, jpeg.length, (int) (now / 1000), 0);
                    frames++;
                    bytes += jpeg.length;
                    writeRec(jpeg);
                    if (now - second >= 1000) {
                        cb().CB_EvntAvDataRcvInf(did, sit, new AvDataRcvInfEvent(bytes, frames));
                        if (recOut != null) {
                            cb().CB_LocalPeerRec(did, sit, 0, new FileTransferBean((int) ((now - recStart) / 1000), recPath));
                        }
                        second = now;
                        frames = 0;
                        bytes = 0;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "ilnk-video-" + id);
        videoThread.setDaemon(true);
        videoThread.start();
    }

    /** Records the live frames to the phone file as a motion-JPEG stream (the frames one after another). */
    private synchronized void localRec(String did, LocalRecBean rec) {
        if (rec.getOnOff() != 0) {
            stopRec();
            try {
                File f = new File(rec.getPath());
                if (f.getParentFile() != null) {
                    f.getParentFile().mkdirs();
                }
                recOut = new FileOutputStream(f);
                addLocalDir(f);
                recPath = rec.getPath();
                recStart = System.currentTimeMillis();
                cb().CB_LocalPeerRec(did, sit, 0, new FileTransferBean(0, recPath));
            } catch (IOException e) {
                cb().CB_LocalPeerRec(did, sit, -1, new FileTransferBean(-1, rec.getPath()));
            }
        } else {
            String path = recPath;
            stopRec();
            // the finished recording carries its length in field 2 of its name, as the SD files do
            String[] parts = path == null ? new String[0] : new File(path).getName().split("_");
            if (parts.length > 4) {
                parts[2] = String.valueOf((System.currentTimeMillis() - recStart) / 1000);
                File done = new File(new File(path).getParentFile(), String.join("_", parts));
                if (new File(path).renameTo(done)) {
                    path = done.getPath();
                }
            }
            recPath = null;
            cb().CB_LocalPeerRec(did, sit, 0, new FileTransferBean(-1, path));
        }
    }

    private synchronized void writeRec(byte[] jpeg) {
        if (recOut != null) {
            try {
                recOut.write(jpeg);
            } catch (IOException e) {
                stopRec();
            }
        }
    }

    private synchronized void stopRec() {
        if (recOut != null) {
            try {
                recOut.close();
            } catch (IOException ignored) {
            }
            recOut = null;
        }
    }

    // ---- playback: action 0 start, 1 stop, 4 pause, 5 resume at offset s; each start gets its own handle ----

    private static final List<Player> players = new ArrayList<>();
    private static int nextHandle;

    /** Starts a playback (cam set: a record on its SD card; null: a phone file), or controls the running one. */
    private static void play(SimCamera cam, String did, int sit, PlaybackCtrlBean ctrl) {
        synchronized (players) {
            for (Player p : players) {
                if (ctrl.getAction() != 0 && p.cam == cam && norm(p.did).equals(norm(did)) && p.rec.equals(ctrl.getRecName())) {
                    p.control(ctrl);
                }
            }
            if (ctrl.getAction() == 0) {
                Player p = new Player(cam, did, sit, ctrl.getRecName(), nextHandle++);
                p.pos = Math.max(0, ctrl.getOffset());
                players.add(p);
                p.start();
            }
        }
    }

    private static class Player extends Thread {
        final SimCamera cam;
        final String did;
        final int sit;
        final String rec;
        final int handle;
        volatile boolean stopped;
        volatile boolean paused;
        volatile int pos;

        Player(SimCamera cam, String did, int sit, String rec, int handle) {
            this.cam = cam;
            this.did = did;
            this.sit = sit;
            this.rec = rec == null ? "" : rec;
            this.handle = handle;
            setDaemon(true);
        }

        void control(PlaybackCtrlBean ctrl) {
            if (ctrl.getAction() == 1) {
                stopped = true;
            } else if (ctrl.getAction() == 4) {
                paused = true;
            } else if (ctrl.getAction() == 5) {
                pos = Math.max(0, ctrl.getOffset());
                paused = false;
            }
        }

        @Override
        public void run() {
            List<byte[]> file = cam == null ? readFrames(localFile(rec)) : null;
            String[] f = rec.split("_");
            int len = cam == null ? (file.size() + 9) / 10
                    : (f.length > 2 && f[2].matches("\\d+") && Integer.parseInt(f[2]) > 0 ? Integer.parseInt(f[2]) : 10);
            FileTransferBean ft = new FileTransferBean(handle, rec);
            if (cam == null && file.isEmpty()) {
                cb().CB_EvntLocalPlayBack(did, sit, 1, new FileTransferBean(-1, rec));
            } else {
                if (cam != null) {
                    cb().CB_PlaybackStartAck(did, sit, handle, ft);
                } else {
                    cb().CB_EvntLocalPlayBack(did, sit, 2, ft);
                }
                for (int n = pos * 10; !stopped && n < len * 10 && (cam == null || cam.status == 10); sleepQuietly(100)) {
                    if (paused) {
                        continue;
                    }
                    if (pos != n / 10) {
                        n = pos * 10;
                    }
                    if (cam != null) {
                        byte[] jpeg = cam.frame(cam.name(), "PLAYBACK " + rec + "  " + n / 10 + "s", System.currentTimeMillis());
                        cb().CB_PeerPlayMjpg(did, sit, handle, jpeg, jpeg.length, n / 10, n / 10);
                    } else {
                        byte[] jpeg = file.get(Math.min(n, file.size() - 1));
                        cb().CB_LocalPlayMjpg(did, sit, handle, jpeg, jpeg.length, n / 10, n / 10);
                    }
                    n++;
                    pos = n / 10;
                }
                if (cam != null) {
                    cb().CB_PlaybackEndAck(did, sit, 0, ft);
                } else {
                    cb().CB_EvntLocalPlayBack(did, sit, 1, ft);
                }
            }
            synchronized (players) {
                players.remove(this);
            }
        }
    }

    /** A phone file by path, or by name in a folder where recordings or downloads went. */
    private static File localFile(String rec) {
        File f = new File(rec);
        if (f.isAbsolute()) {
            return f;
        }
        for (String dir : state.getProperty("local.dirs", "").split("\n")) {
            if (!dir.isEmpty() && new File(dir, rec).isFile()) {
                return new File(dir, rec);
            }
        }
        return null;
    }

    private static void addLocalDir(File file) {
        String dir = file.getAbsoluteFile().getParent();
        synchronized (SimCamera.class) {
            String dirs = state.getProperty("local.dirs", "");
            if (dir != null && !("\n" + dirs).contains("\n" + dir + "\n")) {
                state.setProperty("local.dirs", dirs + dir + "\n");
                saveState();
            }
        }
    }

    private static List<byte[]> readFrames(File f) {
        List<byte[]> frames = new ArrayList<>();
        if (f == null || !f.isFile()) {
            return frames;
        }
        byte[] all;
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            all = out.toByteArray();
        } catch (IOException e) {
            return frames;
        }
        int start = -1;
        for (int i = 0; i + 1 < all.length; i++) {
            if ((all[i] & 0xff) == 0xFF && (all[i + 1] & 0xff) == 0xD8 && start < 0) {
                start = i;
            } else if ((all[i] & 0xff) == 0xFF && (all[i + 1] & 0xff) == 0xD9 && start >= 0) {
                byte[] jpeg = new byte[i + 2 - start];
                System.arraycopy(all, start, jpeg, 0, jpeg.length);
                frames.add(jpeg);
                start = -1;
                i++;
            }
        }
        return frames;
    }

    private static void sleepQuietly(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }
}
