/*
 * Keeps one process-wide copy of a JS bridge script whose URL comes from the "jsbridge_url" config
 * entry. preload starts a fetch, deferred to idle time when called on the main thread.
 * fetchJsBridge passes the last cached copy, taken from memory or from template/.jsbridge.json
 * under the runtime root, to WebDownloader together with a JsBridgeDownloadListener. The listener
 * clears the loading flag, hands content to the callback, persists new downloads in memory and on
 * disk, and reports request, success and failure logs through LogReporter. The loading flag allows
 * only one fetch at a time.
 */
package com.tencent.klevin.webcache;

import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.tencent.klevin.KlevinRuntime;
import com.tencent.klevin.base.log.Log2;
import com.tencent.klevin.base.router.Router;
import com.tencent.klevin.logreport.LogReporter;
import com.tencent.klevin.utils.FileUtils;
import com.tencent.klevin.utils.JsonBuilder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeManager {

  private final WebDownloader webDownloader;
  /**
   * Set by fetchJsBridge and cleared by every listener outcome. While it is set, further fetches
   * fail at once rather than queueing. It is volatile so that a change made on one thread is
   * visible to fetches on another.
   */
  private volatile boolean loading = false;
  /**
   * Holds the last saved bridge. It is written only in saveCache and read in getCachedInfo, both
   * synchronized on this instance.
   */
  private JsBridgeInfo cachedInfo;

  private JsBridgeManager() {
    webDownloader = new WebDownloader();
  }

  /**
   * The instance is built on the first getInstance call, and JVM class initialization makes that
   * creation happen once.
   */
  private static final class InstanceHolder {

    private static final JsBridgeManager INSTANCE = new JsBridgeManager();
  }

  public static JsBridgeManager getInstance() {
    return JsBridgeManager.InstanceHolder.INSTANCE;
  }

  public interface JsBridgeCallback {

    void onSuccess(String jsbridge);

    void onFailure();
  }

  /**
   * Returns null when the runtime has no root dir; in that case saveCache returns false and
   * getCachedInfo reads nothing from disk. The template directory is created on demand.
   */
  private File getCacheFile() {
    File rootDir = KlevinRuntime.getInstance().getRootDir();
    if (rootDir != null) {
      File templateDir = new File(rootDir, "template");
      if (!templateDir.exists()) {
        templateDir.mkdirs();
      }
      return new File(templateDir, ".jsbridge.json");
    }
    return null;
  }

  private class JsBridgeDownloadListener implements WebDownloader.DownloadListener {

    private String url;
    private JsBridgeCallback callback;
    /**
     * Set in onStart; onSuccess measures its cost time from this value, truncated to int
     * milliseconds.
     */
    private long startTime = 0;

    private JsBridgeDownloadListener(String url, JsBridgeCallback callback) {
      this.url = url;
      this.callback = callback;
    }

    @Override
    public void onSuccess(DownloadResult result) {

      // The flag is cleared before the callback runs, so the callback can start another fetch.
      loading = false;
      int costTime = (int) (System.currentTimeMillis() - startTime);

      // The callback gets only non-null content, but the result is still offered to the cache
      // below.
      if (callback != null && result.getContent() != null) {
        callback.onSuccess(result.getContent());
      }

      JsBridgeInfo info = toJsBridgeInfo(result);
      File cacheFile = getCacheFile();
      // saveCache rejects a result that lacks content or an ETag. Such a download reaches the
      // callback but is neither kept in memory nor written to disk.
      boolean success = saveCache(info, cacheFile);
      if (!success) {
        Log2.debug("KLEVINSDK_web", "cache js bridge failed");
      }

      JSONObject extra = new JSONObject();
      try {
        extra.put("material_url", url);
        extra.put("material_size", result.getSize());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      LogReporter.reportLogNow("WebDownload",
          "",
          "web_download_success",
          0,
          "",
          extra.toString(),
          0,
          "",
          "success",
          null, costTime);
    }

    @Override
    public void onCached(DownloadResult result) {
      loading = false;
      if (callback != null) {
        callback.onSuccess(result.getContent());
      }
    }

    @Override
    public void onStart() {
      startTime = System.currentTimeMillis();

      LogReporter.reportLogNow("WebDownload",
          "",
          "web_download_request",
          0,
          "",
          JsonBuilder.create().put("material_url", url).toString(),
          0,
          "",
          "start",
          null, 0);
    }

    @Override
    public void onError(int code, String msg, String errMsg) {
      // Any error ends the fetch. The callback gets onFailure, and the log carries the code, the
      // message and, when present, errMsg as extra_msg.
      loading = false;
      if (callback != null) {
        callback.onFailure();
      }

      JsonBuilder jsonObject = JsonBuilder.create().put("material_url", url);
      if (errMsg != null) {
        jsonObject.put("extra_msg", errMsg);
      }
      LogReporter.reportLogNow("WebDownload",
          "",
          "web_download_fail",
          code,
          msg,
          jsonObject.toString(),
          0,
          "",
          "error",
          null, 0);
    }


    @Override
    public String getMimeType() {
      return "application/javascript";
    }
  }

  public void preload() {
    String url = null;
    com.tencent.klevin.config.ConfigStore kv = Router.getInstance().getService(com.tencent.klevin.config.ConfigStore.class);
    if (kv != null) {
      url = kv.getString("jsbridge_url");
    }
    if (!TextUtils.isEmpty(url)) {
      // 判断当前线程是否为主线程，若是，放到闲时预请求
      if (Looper.myLooper() == Looper.getMainLooper()) {
        final String jsUrl = url;
        // The idle handler returns false, so Android removes it after one run, and the fetch
        // happens once, when the main queue next goes idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
          @Override
          public boolean queueIdle() {
            fetchJsBridge(jsUrl, null);
            return false;
          }
        });
      } else {
        // Off the main thread, the fetch starts right away.
        fetchJsBridge(url, null);
      }
    }
  }

  private void fetchJsBridge(String url, JsBridgeCallback callback) {
    if (TextUtils.isEmpty(url)) {
      if (callback != null) {
        callback.onFailure();
      }
      return;
    }

    // If a fetch is already in flight, this call fails immediately; its callback is not attached
    // to the running fetch.
    if (!loading) {
      loading = true;
      // The cached copy, which may be null, is converted and handed to the downloader along with
      // the new listener.
      JsBridgeInfo cache = getCachedInfo();
      DownloadResult cacheResult = toDownloadResult(cache);
      webDownloader
          .download(url, cacheResult, new JsBridgeDownloadListener(url, callback));
    } else {
      if (callback != null) {
        callback.onFailure();
      }
    }
  }

  private JSONObject toJson(JsBridgeInfo jsbridge) {
    if (jsbridge == null) {
      return null;
    }

    JSONObject json = new JSONObject();
    try {
      json.put("url", jsbridge.url);
      json.put("content", jsbridge.getContent());
      json.put("etag", jsbridge.etag);
      json.put("size", jsbridge.size);
    } catch (JSONException e) {
      e.printStackTrace();
      Log2.warn("KLEVINSDK_web",
          "convertJsBridgeInfo2Json failed, JSONException: " + e.getMessage());
    }
    return json;
  }

  private synchronized boolean saveCache(JsBridgeInfo jsbridge, File file) {
    if (jsbridge == null || file == null || TextUtils.isEmpty(jsbridge.content)
        || TextUtils.isEmpty(jsbridge.etag)) {
      return false;
    }

    // Memory is updated before the file write, so a failed write still leaves the new bridge
    // served from memory.
    cachedInfo = jsbridge;
    JSONObject json = toJson(jsbridge);
    if (json == null) {
      return false;
    }
    // The file holds a JSON object with url, content, etag and size, the same keys that parseJson
    // reads back.
    return FileUtils.writeBytes(json.toString().getBytes(), file, false);
  }

  private static JsBridgeInfo toJsBridgeInfo(DownloadResult result) {
    if (result == null) {
      return null;
    }
    return new JsBridgeInfo(result.getUrl(), result.getContent(), result.getEtag(), result.getSize());
  }

  private static DownloadResult toDownloadResult(JsBridgeInfo info) {
    if (info == null) {
      return null;
    }
    return new DownloadResult(info.getUrl(), info.getContent(), info.getEtag(), info.getSize());
  }

  /**
   * Missing keys read as empty strings or 0, so a file without content yields an info whose
   * isValid is false. Malformed JSON yields null.
   */
  private JsBridgeInfo parseJson(String jsBridgeJson) {
    if (TextUtils.isEmpty(jsBridgeJson)) {
      return null;
    }
    try {
      JSONObject json = new JSONObject(jsBridgeJson);
      String url = json.optString("url");
      String content = json.optString("content");
      String etag = json.optString("etag");
      long size = json.optLong("size");
      return new JsBridgeInfo(url, content, etag, size);
    } catch (JSONException e) {
      e.printStackTrace();
      Log2.warn("KLEVINSDK_web",
          "parseJsBridgeInfoJson failed, JSONException: " + e.getMessage());
    }

    return null;
  }


  /**
   * Prefers the in-memory copy when it has content. Otherwise it parses the file on every call
   * without storing the result, so cachedInfo is left unchanged until the next saveCache.
   */
  public synchronized JsBridgeInfo getCachedInfo() {
    if (cachedInfo != null && cachedInfo.isValid()) {
      return cachedInfo;
    }
    File jsbridgeFile = getCacheFile();
    if (jsbridgeFile != null && jsbridgeFile.exists()) {
      String json = FileUtils.readString(jsbridgeFile);
      return parseJson(json);
    }
    return null;
  }

  /**
   * An immutable snapshot of one bridge download. isValid checks only the content, not the ETag.
   */
  public static final class JsBridgeInfo {

    private final String url;
    private final String content;
    private final String etag;
    private final long size;

    private JsBridgeInfo(String url, String content, String etag, long size) {
      this.url = url;
      this.content = content;
      this.etag = etag;
      this.size = size;
    }

    private String getEtag() {
      return etag;
    }

    public String getContent() {
      return content;
    }

    public long getSize() {
      return size;
    }

    public String getUrl() {
      return url;
    }

    public boolean isValid() {
      return !TextUtils.isEmpty(content);
    }
  }

}
