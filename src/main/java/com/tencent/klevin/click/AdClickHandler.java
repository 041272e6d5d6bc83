/*
 * Turns an ad click into one action, tried in order: a direct jump through AdJumpHandler, then the
 * in-app landing page when the ad's delivery type is 2, and otherwise an APK download started on a
 * TaskExecutor thread through the ApkDownloadService found by Router. Each landing-page and
 * download attempt reports tracking event 11, with a jump result of "1" on success or "2" on
 * failure. canDownload combines the configured network bitmask with a size threshold from
 * ConfigStore to decide whether an alert is wanted before downloading. All members are static and
 * keep no state.
 */
package com.tencent.klevin.click;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.KlevinRuntime;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.view.LandingPageActivity;
import com.tencent.klevin.base.log.Log2;
import com.tencent.klevin.base.router.Router;
import com.tencent.klevin.download.apkdownloader.ApkDownloadInfo;
import com.tencent.klevin.download.apkdownloader.ApkDownloadService;
import com.tencent.klevin.module.network.NetworkMonitor;
import com.tencent.klevin.module.network.NetworkType;
import com.tencent.klevin.utils.ApkInfoBuilder;
import com.tencent.klevin.utils.DownloadPreparer;
import com.tencent.klevin.utils.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告点击处理：依次尝试直接跳转、打开落地页，否则开始下载
 **/
public class AdClickHandler {

    /**
     * handleClick calls onHandled after a direct jump and onOpened after the landing page starts.
     * It calls neither when the click falls through to a download.
     */
    public interface ClickCallback {
        void onHandled();
        void onOpened();
    }

    /**
     * 根据广告处理跳转以下载
     */
    public static void handleClick(AdInfo adInfo, ApkDownloadInfo apkDownloadInfo,
                                   ClickCallback callback) {

        // A null ad ends the click with only an error log, so the callback is never called.
        if (adInfo == null) {
            Log2.error("KLEVINSDK_adClickManager", "adclick adinfo is null");
            return;
        }
        Context context = KlevinRuntime.getInstance().getContext();

        // A successful direct jump wins over everything else and skips both the landing page and
        // the download.
        if (AdJumpHandler.tryJump(context, adInfo)) {
            if (callback != null) {
                callback.onHandled();
            }
            return;
        }

        // 跳转落地页
        int deliveryType = adInfo.getDeliveryType();
        Log2.debug("KLEVINSDK_adClickManager", "deliveryType : " + deliveryType);
        // Only delivery type 2 tries the landing page. If the page has no URL or fails to start,
        // the click still falls through to the download below.
        if (deliveryType == 2 && openLandingPage(context, adInfo)) {
            if (callback != null) {
                callback.onOpened();
            }
            //跳转落地页，不用执行下载逻辑
            return;
        }

        // 开始下载
        startApkDownload(apkDownloadInfo, adInfo);
    }

    /**
     * True when config exists and the current network's flag bit is absent from the configured
     * direct-download mask. Example: mask 16 on MOBILE_4G gives 16 & 4 = 0, so the network is
     * blocked, while on WIFI 16 & 16 = 16, so it is not. With no config, nothing is blocked.
     */
    private static boolean isNetworkBlocked() {
        // 若配置不允许通过直接下载具有弹窗逻辑的网络环境
        if (KlevinRuntime.getInstance().getConfig() != null) {
            int directNetWorkType = KlevinRuntime.getInstance().getConfig()
                    .getDirectDownloadNetworkType();
            int networkType = getNetworkTypeFlags();
            // NONE maps to 0, so with config present an offline device is always blocked. The -1
            // of an unknown type has every bit set, so it is blocked only when the mask is 0.
            return (directNetWorkType & networkType) == 0;
        }
        return false;
    }

    public static void startApkDownload(ApkDownloadInfo apkDownloadInfo, final AdInfo adInfo) {

        // A null info is rebuilt from the ad, so callers may pass only the AdInfo.
        ApkDownloadInfo target = apkDownloadInfo;
        if (target == null) {
            target = ApkInfoBuilder.from(adInfo).build();
        }

        // Without a URL nothing can be fetched, so event 11 is reported with jump result "2" and
        // no task is started.
        if (TextUtils.isEmpty(target.getDownloadUrl())) {
            // 无下载链接，不能直接下载
            Map<String, Object> extraParams = new HashMap<>(2);
            extraParams.put("__JUMP_RESULT__", "2");
            extraParams.put("__DELIVERY_TYPE__", "3");
            adInfo.trackingEvent(11, extraParams);
            return;
        }

        Map<String, Object> extraParams = new HashMap<>(2);
        extraParams.put("__JUMP_RESULT__", "1");
        extraParams.put("__DELIVERY_TYPE__", "3");
        adInfo.trackingEvent(11, extraParams);

        final ApkDownloadService downloader = Router.getInstance().getService(ApkDownloadService.class);
        if (downloader != null) {
            final ApkDownloadInfo finalTarget = target;
            // Preparation and the task lookup run off the caller's thread. The start call sits
            // outside the try, so the download still begins when preparation or lookup throws, and
            // the error is only reported.
            TaskExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DownloadPreparer.prepare(adInfo);
                            DownloadPreparer.prepareEnvironment();
                            // Tasks are looked up by the download key when it is set and otherwise
                            // by the URL; for example, an empty key with URL u looks up u.
                            String resKey = TextUtils.isEmpty(finalTarget.getDownloadKey()) ? finalTarget.getDownloadUrl()
                                : finalTarget.getDownloadKey();

                            com.tencent.klevin.download.apkdownloader.ApkDownloadTask res = downloader
                                .findTask(resKey);
                            // An existing task triggers event 3 with "exist". If that task is
                            // already completed, the same map is overwritten and event 3 is sent a
                            // second time with "done".
                            if (res != null) {
                                Map<String, Object> extraParams = new HashMap<>(2);
                                extraParams.put("{DOWNLOAD_EVENT_TYPE}",
                                    "ad_apk_download_start_exist");
                                 adInfo.trackingEvent(3, extraParams);
                                if (res.isCompleted()) {
                                    extraParams.put("{DOWNLOAD_EVENT_TYPE}",
                                        "ad_apk_download_start_done");
                                     adInfo.trackingEvent(3,
                                         extraParams);
                                }
                            }

                        } catch (Throwable e) {
                            KlevinManager.reportException(e);
                        }
                        downloader.start(finalTarget);
                    }
                });
        }
    }

    private static boolean openLandingPage(Context context, AdInfo adInfo) {
        String url = adInfo.getLandingPage();
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            Log2.debug("KLEVINSDK_adClickManager", "landingPage url :" + url);
            try {
                // The ad travels to LandingPageActivity as the "adInfo" extra.
                Intent intent = new Intent(context, LandingPageActivity.class);
                intent.putExtra("adInfo", adInfo);
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
                // that is not an Activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);

                Map<String, Object> extraParams = new HashMap<>(2);
                extraParams.put("__JUMP_RESULT__", "1");
                extraParams.put("__DELIVERY_TYPE__", "2");
                adInfo.trackingEvent(11, extraParams);

                return true;
            } catch (Exception e) {

                // A failed start reports jump result "2" and returns false, which sends
                // handleClick on to the download.
                Map<String, Object> extraParams = new HashMap<>(2);
                extraParams.put("__JUMP_RESULT__", "2");
                extraParams.put("__DELIVERY_TYPE__", "2");
                adInfo.trackingEvent(11, extraParams);

                Log2.error("KLEVINSDK_adClickManager", e.toString());
                return false;
            }
        }
    }

    /**
     * 下载前是否需要弹框提示
     *
     * @param needAlert 接口调用方是否认为需要弹框
     * @param appSize   应用的体积
     * @return true表示需要弹框
     */
    public static boolean canDownload(boolean needAlert, long appSize) {
        // True only when the caller asks for an alert and checkDownloadPermission also says so;
        // for example, needAlert false always yields false whatever the network or size.
        return needAlert && checkDownloadPermission(appSize);
    }

    private static boolean checkDownloadPermission(long appSize) {
        com.tencent.klevin.config.ConfigStore kv = Router.getInstance().getService(com.tencent.klevin.config.ConfigStore.class);
        // Because && binds tighter than ||, a blocked network alone gives true. Otherwise the size
        // must exceed the "ad_download_diog" threshold, and a missing ConfigStore gives false.
        return isNetworkBlocked() || kv != null && kv.isOverThreshold("ad_download_diog", appSize);

    }

    /**
     * 获取当前网络类型对应的标志位
     */
    private static int getNetworkTypeFlags() {
        // Each known network type owns one bit, so the configured value is a mask; for example, 20
        // (16 + 4) allows WiFi and 4G but not 2G, 3G or 5G.
        NetworkType netType = NetworkMonitor.getInstance().getNetworkType();
        switch (netType) {
            case NONE:
                return 0;
            case MOBILE_2G:
                return 1;
            case MOBILE_3G:
                return 2;
            case MOBILE_4G:
                return 4;
            case MOBILE_5G:
                return 8;
            case WIFI:
                return 16;
            default:
                return -1;
        }
    }

}
