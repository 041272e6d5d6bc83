/*
 * Relays one ad's APK download state to a web page through the JS bridge and to an optional
 * AppDownloadListener. Once registerDownloadListener adds this object as an observer of the
 * download manager service, onTaskUpdated drops tasks for other files and then, on the main
 * thread, maps each status to a notify method. checkDownloadStatus instead looks up the current
 * task once and replays its state. Each notify method sends a "klevin_app_downloads_status" event
 * whose action names the state, and most also call the matching listener method; a null bridge or
 * listener is skipped. The paused and deleted flags carry state from one update to the next.
 */
package com.tencent.klevin.ads.widget.bridge;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.KlevinRuntime;
import com.tencent.klevin.ads.ad.AppDownloadListener;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.widget.webview.jsapi.JsCallback;
import com.tencent.klevin.base.log.Log2;
import com.tencent.klevin.base.router.Router;
import com.tencent.klevin.download.apkdownloader.ApkDownloadManager;
import com.tencent.klevin.download.apkdownloader.DownloadStatus;
import com.tencent.klevin.download.apkdownloader.DownloadTask;
import com.tencent.klevin.download.apkdownloader.DownloadTaskObserver;
import com.tencent.klevin.utils.AppUtils;
import com.tencent.klevin.utils.JsonBuilder;
import com.tencent.klevin.utils.MainThreadRunner;
import com.tencent.klevin.utils.TaskExecutor;
import com.tencent.klevin.web.core.jsbridge.JsBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownloadStatusNotifier implements DownloadTaskObserver {
    private JsBridge jsBridge;
    private AdInfo adInfo;
    private AppDownloadListener listener;
    /**
     * Time in milliseconds of the last throttled progress notification. Because it starts at 0,
     * the first throttled update goes out at once.
     */
    private long lastProgressTime;
    /**
     * Set when a PAUSE update arrives, so that a following START is reported as a resume. NONE,
     * RESTART and DELETE clear it.
     */
    private boolean paused;
    /**
     * Set by DELETE and cleared by NONE. While it is set, a PAUSE update sends no paused
     * notification, because the download has already been reported idle.
     */
    private boolean deleted;

    /**
     * The listener and jsBridge may both be null. Every notify method checks each one before use,
     * and setListener can supply the listener later.
     */
    public DownloadStatusNotifier(AdInfo adInfo, AppDownloadListener listener, JsBridge jsBridge) {
        this.adInfo = adInfo;
        this.listener = listener;
        this.jsBridge = jsBridge;
    }

    /**
     * Stops update delivery. It does nothing when the router has no download manager service
     * registered.
     */
    public void unregisterDownloadListener() {
        ApkDownloadManager downloader = Router.getInstance().getService(ApkDownloadManager.class);
        if (downloader != null) {
            downloader.removeObserver(this);
        }
    }

    /**
     * Must be called before onTaskUpdated receives anything. Like unregistering, it does nothing
     * when the download manager service is missing.
     */
    public void registerDownloadListener() {
        ApkDownloadManager downloader = Router.getInstance().getService(ApkDownloadManager.class);
        if (downloader != null) {
            downloader.addObserver(this);
        }
    }

    public void setListener(AppDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the task's current state once, without waiting for an update. The lookup runs on the
     * TaskExecutor, and the notification is posted to the main thread.
     */
    public void checkDownloadStatus() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ApkDownloadManager downloader = Router.getInstance().getService(ApkDownloadManager.class);
                    // With no ad or no download service, nothing is reported at all, not even
                    // idle.
                    if (adInfo != null && downloader != null) {
                        final DownloadTask task = downloader.getTask(adInfo.getDownloadFileName());
                        MainThreadRunner.run(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The checks run in order. A COMPLETE task whose file no
                                    // longer exists therefore falls through to the installed check
                                    // and, if the app is absent, to idle.
                                    if ((null != task) && (task.status == DownloadStatus.COMPLETE) && (task.fileExists())) {
                                        notifyDownloadComplete(task.totalBytes, task.fileName, adInfo.getAppName());
                                    } else if ((null != task) && (task.status == DownloadStatus.PAUSE)) {
                                        notifyDownloadPaused(task.totalBytes, task.downloadedBytes, task.fileName, adInfo.getAppName());
                                    } else if ((null != task) && (task.status == DownloadStatus.PROGRESS)) {
                                        notifyDownloadProgress(task.totalBytes, task.downloadedBytes, task.progress, task.fileName, adInfo.getAppName());
                                    } else if ((null != task) && (task.status == DownloadStatus.FAILED)) {
                                        notifyDownloadFailed(task.totalBytes, task.downloadedBytes, task.fileName, adInfo.getAppName());
                                    } else if ((null != task) && (AppUtils.isAppInstalled(KlevinRuntime.getInstance().getContext(), adInfo.getAppPackageName()))) {
                                        notifyAppInstalled(task.fileName, adInfo.getAppName());
                                    } else {
                                        // Covers the case of no task or no match. Idle with false
                                        // tells only the listener and sends nothing to the web
                                        // page.
                                        notifyDownloadIdle(false);
                                    }
                                } catch (Throwable e) {
                                    // Failures are reported through KlevinManager instead of
                                    // propagating out of the main-thread runnable.
                                    KlevinManager.reportException(e);
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    KlevinManager.reportException(e);
                }
            }
        });
    }

    /**
     * Tells only the web page, with an empty para object. The byte counts and names go unused, and
     * the listener gets no call.
     */
    public void notifyDownloadResumed(long totalBytes, long downloadedBytes, String name, String appName) {
        if (null != jsBridge) {
            JSONObject param = new JSONObject();
            JSONObject json = JsonBuilder.create().put("action", "download_resume")
                    .put("para", param).build();
            // The callback only logs the outcome, and a failed delivery is not retried.
            jsBridge.sendEvent("klevin_app_downloads_status", json, new JsCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Log2.info("KLEVIN_JsWebView_webad", "notifyDownloadResumed success");
                }

                @Override
                public void onFailure(String errMsg) {
                    Log2.error("KLEVIN_JsWebView_webad", "notifyDownloadResumed failed");
                }
            });
        }
    }

    /**
     * Sends {"action":"download_complete","para":{}} to the page. It then passes the total size
     * and the names to the listener's onDownloadFinished.
     */
    public void notifyDownloadComplete(long totalBytes, String name, String appName) {
        if (null != jsBridge) {
            JSONObject param = new JSONObject();
            JSONObject json = JsonBuilder.create().put("action", "download_complete")
                    .put("para", param).build();
            jsBridge.sendEvent("klevin_app_downloads_status", json, new JsCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Log2.info("KLEVIN_JsWebView_webad", "notifyDownloadComplete success");
                }

                @Override
                public void onFailure(String errMsg) {
                    Log2.error("KLEVIN_JsWebView_webad", "notifyDownloadComplete failed");
                }
            });
        }
        if (null != listener) {
            listener.onDownloadFinished(totalBytes, name, appName);
        }
    }

    /**
     * Used for both a fresh START and a RESTART. The listener's onDownloadStart receives the total
     * size but no downloaded count.
     */
    public void notifyDownloadStart(long totalBytes, String name, String appName) {
        if (null != jsBridge) {
            JSONObject param = new JSONObject();
            JSONObject json = JsonBuilder.create().put("action", "download_start")
                    .put("para", param).build();
            jsBridge.sendEvent("klevin_app_downloads_status", json, new JsCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Log2.info("KLEVIN_JsWebView_webad", "notifyDownloadStart success");
                }

                @Override
                public void onFailure(String errMsg) {
                    Log2.error("KLEVIN_JsWebView_webad", "notifyDownloadStart failed");
                }
            });
        }
        if (null != listener) {
            listener.onDownloadStart(totalBytes, name, appName);
        }
    }

    /**
     * This is the only event with a non-empty para: the page gets {"progress": percent}. The
     * listener gets byte counts instead of the percentage.
     */
    public void notifyDownloadProgress(long totalBytes, long downloadedBytes, int percent, String name, String appName) {
        if (null != jsBridge) {
            JSONObject progress = JsonBuilder.create().put("progress", percent).build();
            JSONObject json = JsonBuilder.create().put("action", "download_progress")
                    .put("para", progress).build();
            jsBridge.sendEvent("klevin_app_downloads_status", json, new JsCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Log2.info("KLEVIN_JsWebView_webad", "notifyDownloadProgress success");
                }

                @Override
                public void onFailure(String errMsg) {
                    Log2.error("KLEVIN_JsWebView_webad", "notifyDownloadProgress failed");
                }
            });
        }
        if (null != listener) {
            listener.onDownloadActive(totalBytes, downloadedBytes, name, appName);
        }
    }

    /**
     * Sends an empty para to the page, while the listener's onDownloadPaused receives the total
     * and downloaded bytes.
     */
    public void notifyDownloadPaused(long totalBytes, long downloadedBytes, String name, String appName) {
        if (null != jsBridge) {
            JSONObject param = new JSONObject();
            JSONObject json = JsonBuilder.create().put("action", "download_paused")
                    .put("para", param).build();
            jsBridge.sendEvent("klevin_app_downloads_status", json, new JsCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Log2.info("KLEVIN_JsWebView_webad", "notifyDownloadPaused success");
                }

                @Override
                public void onFailure(String errMsg) {
                    Log2.error("KLEVIN_JsWebView_webad", "notifyDownloadPaused failed");
                }
            });
        }
        if (null != listener) {
            listener.onDownloadPaused(totalBytes, downloadedBytes, name, appName);
        }
    }

    /**
     * Sends an empty para to the page. The listener receives the bytes reached before the failure.
     */
    public void notifyDownloadFailed(long totalBytes, long downloadedBytes, String name, String appName) {
        if (null != jsBridge) {
            JSONObject param = new JSONObject();
            JSONObject json = JsonBuilder.create().put("action", "download_failed")
                    .put("para", param).build();
            jsBridge.sendEvent("klevin_app_downloads_status", json, new JsCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Log2.info("KLEVIN_JsWebView_webad", "notifyDownloadFailed success");
                }

                @Override
                public void onFailure(String errMsg) {
                    Log2.error("KLEVIN_JsWebView_webad", "notifyDownloadFailed failed");
                }
            });
        }
        if (null != listener) {
            listener.onDownloadFailed(totalBytes, downloadedBytes, name, appName);
        }
    }

    /**
     * Carries no byte counts. The listener's onInstalled gets only the file name and the app name.
     */
    public void notifyAppInstalled(String name, String appName) {
        if (null != jsBridge) {
            JSONObject param = new JSONObject();
            JSONObject json = JsonBuilder.create().put("action", "download_installed")
                    .put("para", param).build();
            jsBridge.sendEvent("klevin_app_downloads_status", json, new JsCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    Log2.info("KLEVIN_JsWebView_webad", "notifyAppInstalled success");
                }

                @Override
                public void onFailure(String errMsg) {
                    Log2.error("KLEVIN_JsWebView_webad", "notifyAppInstalled failed");
                }
            });
        }
        if (null != listener) {
            listener.onInstalled(name, appName);
        }
    }

    public void notifyDownloadIdle(boolean notify) {
        // The web page is only told when requested; the listener always is.
        if (notify) {
            if (null != jsBridge) {
                JSONObject param = new JSONObject();
                JSONObject json = JsonBuilder.create().put("action", "download_idle")
                        .put("para", param).build();
                jsBridge.sendEvent("klevin_app_downloads_status", json, new JsCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        Log2.info("KLEVIN_JsWebView_webad", "notifyDownloadIdle success");
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        Log2.error("KLEVIN_JsWebView_webad", "notifyDownloadIdle failed");
                    }
                });
            }
        }
        if (null != listener) {
            listener.onIdle();
        }
    }

    @Override
    public void onTaskUpdated(DownloadTask task) {
        // Every observed task is delivered here. Updates for other files are dropped by comparing
        // with this ad's download file name before any work is posted.
        if (!task.fileName.equals(adInfo.getDownloadFileName())) {
            return;
        }
        // State changes and notifications run on the main thread. Posting each update there keeps
        // the reads and writes of paused, deleted and lastProgressTime in sequence.
        MainThreadRunner.run(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (task.status) {
                        // A new task records a tracking event with the download-start
                        // placeholders. It clears both flags so that earlier pause or delete state
                        // does not carry over, and it notifies neither the page nor the listener.
                        case NONE:
                            Map<String, Object> values = new HashMap<>(2);
                            values.put("{DOWNLOAD_EVENT_TYPE}", "ad_apk_download_start");
                            values.put("{DOWNLOAD_SCENE_TYPE}", "ad_download");
                            adInfo.trackingEvent(3, values);
                            deleted = false;
                            paused = false;
                            break;
                        case START:
                            // A START that follows a PAUSE counts as a resume, which only the page
                            // hears about.
                            if (paused) {
                                notifyDownloadResumed(task.totalBytes, task.downloadedBytes, task.fileName, adInfo.getAppName());
                            } else {
                                notifyDownloadStart(task.totalBytes, task.fileName, adInfo.getAppName());
                            }
                            break;
                        case RESTART:
                            // A restart is always reported as a fresh start, and it ends any
                            // paused state.
                            notifyDownloadStart(task.totalBytes, task.fileName, adInfo.getAppName());
                            paused = false;
                            break;
                        case PROGRESS:
                            // Throttle progress updates: every 200 ms below 5 %, every second above.
                            if (task.progress < 5) {
                                // Between 2 and 4 percent, an update that comes within 200 ms of
                                // the last send is dropped. For example, progress 3 arriving 150
                                // ms after the last send is skipped, while at 250 ms it is sent
                                // and the timestamp is reset.
                                if (task.progress > 1 && System.currentTimeMillis() - lastProgressTime > 200) {
                                    notifyDownloadProgress(task.totalBytes, task.downloadedBytes, task.progress, task.fileName, adInfo.getAppName());
                                    lastProgressTime = System.currentTimeMillis();
                                } else if (task.progress <= 1) {
                                    notifyDownloadProgress(task.totalBytes, task.downloadedBytes, 1, task.fileName, adInfo.getAppName());
                                }
                            } else if (System.currentTimeMillis() - lastProgressTime > 1000) {
                                notifyDownloadProgress(task.totalBytes, task.downloadedBytes, task.progress, task.fileName, adInfo.getAppName());
                                lastProgressTime = System.currentTimeMillis();
                            }
                            break;
                        case PAUSE:
                            // After a DELETE the following pause is not reported, but paused is
                            // still set.
                            if (!deleted) {
                                notifyDownloadPaused(task.totalBytes, task.downloadedBytes, task.fileName, adInfo.getAppName());
                            }
                            paused = true;
                            break;
                        case COMPLETE:
                            notifyDownloadComplete(task.totalBytes, task.fileName, adInfo.getAppName());
                            break;
                        case INSTALLED:
                            notifyAppInstalled(task.fileName, adInfo.getAppName());
                            break;
                        case FAILED:
                            notifyDownloadFailed(task.totalBytes, task.downloadedBytes, task.fileName, adInfo.getAppName());
                            break;
                        case DELETE:
                            // Marks the deletion and clears paused, then tells both the page and
                            // the listener that the download is idle again.
                            deleted = true;
                            paused = false;
                            notifyDownloadIdle(true);
                            break;
                        default:
                            break;
                    }
                } catch (Throwable e) {
                    // Any failure inside the switch is reported rather than thrown on the main
                    // thread.
                    KlevinManager.reportException(e);
                }
            }
        });
    }
}
