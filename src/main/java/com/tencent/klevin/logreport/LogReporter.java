/*
 * Collects SDK log messages and sends them to the log-report service from a single low-priority
 * handler thread. reportLog and local lines from the Log2 printer queue an entry on that thread,
 * which caches it and arms a delayed flush. reportLogNow sends level-0 entries down an immediate
 * path instead: it cancels the timer, stores the entry and uploads it with a batch taken from the
 * cache. On success, the batch is deleted from storage and the server's level, batch size and
 * interval take effect; on failure, the batch is requeued. After either result, the one-time
 * storage load runs and a flush is rearmed if entries remain.
 */
package com.tencent.klevin.logreport;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.KlevinRuntime;
import com.tencent.klevin.base.log.IARMLogPrinter;
import com.tencent.klevin.base.log.Log2;
import com.tencent.klevin.storage.log.LogEntry;
import com.tencent.klevin.core.net.NetworkMonitor;
import com.tencent.klevin.protocol.logreport.nano.Logreport;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.AppUtils;
import com.tencent.klevin.utils.DeviceUtils;
import com.tencent.klevin.utils.SignUtils;

import java.util.ArrayList;
import java.util.List;

public class LogReporter {

    /**
     * Delay between arming and running a flush; the upload response sets it in seconds and it is
     * stored in milliseconds.
     */
    private static int reportIntervalMs = 5000;
    /**
     * Entries whose level is numerically above this are dropped. Level 0 is the most severe, so
     * the default of 4 keeps every level the printer produces (0 to 4).
     */
    private static int logLevelThreshold = 4;
    /**
     * True while a what=2 flush message is pending, so at most one timer is armed at a time.
     */
    private static volatile boolean scheduled = false;
    private static Handler handler;
    private static Context context;
    private static Sspservice.App appInfo;

    /**
     * Rebuilt for every request; the app id string from the config must parse as a long.
     */
    private static Sspservice.App buildAppInfo() {
        appInfo = new Sspservice.App();
        appInfo.appId = Long.parseLong(KlevinRuntime.getInstance().getConfig().getAppId());
        appInfo.appVer = AppUtils.getAppVersion(context);
        appInfo.appPkg = AppUtils.getPackageName(context);
        appInfo.sdkVer = "2.11.0.4";
        return appInfo;
    }

    private static void cancelScheduled() {
        if (scheduled) {
            handler.removeMessages(2);
            scheduled = false;
        }
    }

    /**
     * Called after each upload result so that entries left in the cache get another timed flush.
     */
    private static void flushIfNeeded() {
        if (LogCache.size() > 0) {
            scheduleFlush();
        }
    }

    /**
     * Local log lines use the batched path with module "Log", the tag as cmd and result code "0".
     */
    private static void logLocal(String tag, String msg, int level) {
        if (!isLoggable(level)) {
            return;
        }
        sendEntryToHandler(buildEntry("Log",
                "", tag, "0", "", "",
                level, msg, "", null, 0));
    }

    private static boolean isLoggable(int level) {
        return level <= LogReporter.logLevelThreshold;
    }

    /**
     * Level-0 entries go on the immediate path (what 4); all other levels go on the batched path
     * (what 1).
     */
    private static void postEntry(LogEntry entry) {
        Message msg = handler.obtainMessage();
        msg.what = entry.getMsgItem().logLevel == 0 ? MSG_MODE_IMMEDIATE : MSG_MODE_BATCH;
        msg.obj = entry;
        handler.sendMessage(msg);
    }

    /**
     * Creates the worker thread and its handler; queued entries, timed flushes and immediate
     * entries are handled one message at a time on this thread.
     */
    private static void initHandler() {
        HandlerThread t = new HandlerThread("LOG_REPORT");
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        handler = new Handler(t.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 2:
                            // The batch is persisted before upload so it survives until a
                            // successful upload deletes it. Offline, the timer ends and the next
                            // scheduleFlush arms another.
                            scheduled = false;
                            if (NetworkMonitor.getInstance().isNetworkAvailable()) {
                                List<LogEntry> batch = LogCache.fetchBatch();
                                LogCache.persist(batch);
                                upload(batch, true);
                            }
                            break;
                        // A new entry arms a timer only when none is pending, so entries that
                        // arrive within one interval share a flush.
                        case 1:
                            LogCache.addEntry((LogEntry) msg.obj);
                            scheduleFlush();
                            break;
                        // The pending timer is dropped because uploadEntry sends the cached
                        // backlog along with this entry; flushIfNeeded rearms it after the upload
                        // result.
                        case 4:
                            cancelScheduled();
                            LogEntry entry = (LogEntry) msg.obj;
                            LogCache.persistEntry(entry);
                            uploadEntry(entry);
                            break;
                        default:
                            break;
                    }
                } catch (Throwable t2) {
                    // Any throwable from a message is reported instead of ending the looper
                    // thread, so later messages still run.
                    KlevinManager.reportException(t2);
                }
            }
        };
    }

    /**
     * Arms a flush only when none is pending, the network is up and the runtime is initialized;
     * otherwise nothing is armed until the next entry or upload result calls this again. The
     * handler is built here if it does not exist yet.
     */
    private static void scheduleFlush() {
        if (!scheduled
                && NetworkMonitor.getInstance().isNetworkAvailable()
                && KlevinRuntime.getInstance().isInitialized()) {
            scheduled = true;
            if (handler == null) {
                initHandler();
            }
            handler.sendEmptyMessageDelayed(2, reportIntervalMs);
        }
    }

    private static LogEntry buildEntry(String module, String requestId, String cmd, String resultCode, String errMsg, String param,
                                       int level, String message, String reportState, Sspservice.Position positions, int costTime) {
        Logreport.MsgItem item = new Logreport.MsgItem();
        item.module = orEmpty(module);
        item.requestId = orEmpty(requestId);
        item.cmd = orEmpty(cmd);
        item.resultCode = orEmpty(resultCode);
        item.errMsg = orEmpty(errMsg);
        item.param = orEmpty(param);
        item.logLevel = level;
        item.message = orEmpty(message);
        item.msgTimestamp = System.currentTimeMillis();
        item.reportState = orEmpty(reportState);
        item.positions = positions;
        item.costTime = costTime;
        LogEntry entry = new LogEntry();
        entry.setMsgItem(item);
        // This nanoTime string is the id that storage deletion uses through deleteById.
        entry.setId(String.valueOf(System.nanoTime()));
        return entry;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Unlike postEntry, this always uses the batched path, whatever the level.
     */
    private static void sendEntryToHandler(LogEntry entry) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_MODE_BATCH;
        msg.obj = entry;
        handler.sendMessage(msg);
    }

    /**
     * Returns without sending when there is nothing to send or no device key is available yet.
     */
    private static void upload(final List<LogEntry> entries, boolean isTimer) {
        if (entries == null || entries.size() == 0 || TextUtils.isEmpty(DeviceUtils.getDeviceKey())) {
            return;
        }

        List<Logreport.MsgItem> items = LogCache.toMsgItems(entries);
        Logreport.SDKReportLogCgiReqComp req = buildRequest(items);
        LogUploader.upload(req, new LogUploader.UploadCallback() {
            @Override
            public void onSuccess(int config_0, int config_1, int config_2) {
                Log.i("KLEVINSDK_FullLink", "cgiUpload onSuccess");
                // 标记日志已上传，从持久化/缓存中移除
                LogCache.deleteFromStorage(entries);
                // Loads stored entries into the cache if that has not yet happened in this
                // process.
                LogCache.loadFromStorage();

                // 使用服务器动态配置
                LogReporter.setLogLevel(config_0);
                LogCache.setMaxSize(config_1);
                // 下次上报间隔, 秒
                LogReporter.setReportInterval(config_2);
                LogReporter.flushIfNeeded();
            }

            @Override
            public void onError(int code, String msg) {
                Log.e("KLEVINSDK_FullLink", "cgiUpload onError code=" + code + " msg=" + msg);
                // Before the first load, storage already holds every timer batch, since each was
                // persisted before upload. Those entries return through the load below instead of
                // also being requeued here.
                if (!LogCache.needsLoad()) {
                    LogCache.requeue(entries);
                }
                LogCache.loadFromStorage();
                LogReporter.flushIfNeeded();
            }
        });
    }

    /**
     * Sends the immediate entry first, followed by up to maxSize-1 cached entries (29 when maxSize
     * is 30). It is skipped unless the runtime is initialized and a device key exists.
     */
    private static void uploadEntry(LogEntry entry) {
        if (KlevinRuntime.getInstance().isInitialized() && !TextUtils.isEmpty(DeviceUtils.getDeviceKey())) {
            List<LogEntry> batch = new ArrayList<>();
            batch.add(entry);
            LogCache.fillBatch(batch);
            uploadAll(batch);
        }
    }

    private static void uploadAll(List<LogEntry> entries) {
        upload(entries, false);
    }

    private static void setReportInterval(int intervalSeconds) {
        if (intervalSeconds == -1) {
            return;
        }
        // Converts seconds to milliseconds, so 10 becomes 10000; -1 keeps the current interval.
        reportIntervalMs = intervalSeconds * 1000;
    }

    private static void setLogLevel(int level) {
        // -2 keeps the current threshold. Any other value replaces it, and a negative threshold
        // drops every level from 0 up.
        if (level == -2) {
            return;
        }
        logLevelThreshold = level;
    }

    private static final int MSG_MODE_IMMEDIATE = 4;
    private static final int MSG_MODE_BATCH = 1;
    private static final int LEVEL_BIZ = 1;
    private static final String BIZ_ENV_DEV = "dev";
    private static final String BIZ_ENV_PROD = "prod";

    /**
     * Batched reporting: it does nothing before the runtime is initialized, stores errCode as a
     * string in resultCode, and prints exceptions instead of throwing them to the caller.
     */
    public static void reportLog(String module, String reportId, String modName, int errCode, String errMsg,
                                 String dispatchId, int level, String message, String reportState, Sspservice.Position positions, int costTime) {
        if (!KlevinRuntime.getInstance().isInitialized()) {
            return;
        }
        try {
            if (isLoggable(level)) {
                sendEntryToHandler(buildEntry(module, reportId, modName, String.valueOf(errCode), errMsg,
                        dispatchId, level, message, reportState, positions, costTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as reportLog, except that postEntry routes by level, so level-0 entries are uploaded at
     * once and all others are batched.
     */
    public static void reportLogNow(String module, String reportId, String modName, int errCode, String errMsg,
                                    String dispatchId, int level, String message, String reportState, Sspservice.Position positions, int costTime) {
        if (!KlevinRuntime.getInstance().isInitialized()) {
            return;
        }
        try {
            if (isLoggable(level)) {
                postEntry(buildEntry(module, reportId, modName, String.valueOf(errCode), errMsg,
                        dispatchId, level, message, reportState, positions, costTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bizId is the string form of LEVEL_BIZ. The timestamp is milliseconds times 1000, so 1234 ms
     * becomes "1234000", and it is signed together with the device key to produce sdkTicket.
     */
    private static Logreport.SDKReportLogCgiReqComp buildRequest(List<Logreport.MsgItem> items) {
        Logreport.SDKReportLogCgiReqComp body = new Logreport.SDKReportLogCgiReqComp();
        body.bizId = String.valueOf(LEVEL_BIZ);
        boolean isTest = KlevinRuntime.getInstance().getConfig().isTestEnv();
        body.env = isTest ? BIZ_ENV_DEV : BIZ_ENV_PROD;
        body.msg = items.toArray(new Logreport.MsgItem[items.size()]);
        body.app = buildAppInfo();
        String timestamp = String.valueOf(System.currentTimeMillis() * 1000L);
        String deviceKey = DeviceUtils.getDeviceKey();
        String ticket = SignUtils.sign(deviceKey, timestamp);
        body.sdkTicket = ticket;
        body.timestamp = timestamp;
        return body;
    }

    /**
     * Maps Log2's methods to report levels: v is 4, d is 3, i is 2, w is 1, and both e variants
     * and s are 0. These lines always take the batched path, so even level-0 errors wait for the
     * timer.
     */
    private static final IARMLogPrinter logPrinter = new IARMLogPrinter() {
        @Override
        public void v(String tag, String msg) {
            logLocal(tag, msg, 4);
        }

        @Override
        public void d(String tag, String msg) {
            logLocal(tag, msg, 3);
        }

        @Override
        public void i(String tag, String msg) {
            logLocal(tag, msg, 2);
        }

        @Override
        public void w(String tag, String msg) {
            logLocal(tag, msg, 1);
        }

        @Override
        public void e(String tag, String msg) {
            logLocal(tag, msg, 0);
        }

        @Override
        public void e(String tag, String msg, Throwable tr) {
            logLocal(tag, msg, 0);
        }

        @Override
        public void s(String tag, String msg) {
            logLocal(tag, msg, 0);
        }
    };

    /**
     * Does nothing once a handler exists; otherwise it stores the application context, creates the
     * handler and installs the printer.
     */
    public static void init(Context ctx) {
        if (handler == null) {
            context = ctx.getApplicationContext();
            initHandler();
            // Capture ARM logs to full-link logger
            Log2.setPrinter(logPrinter);
        }
    }
}
