/*
 * Holds one process-wide copy of the parsed ad configuration and answers lookups against it by
 * string key. parseConfig overwrites the fields from a JSON document. The getters map each
 * supported key to a field and return fixed fallbacks for unknown keys or unmatched ads. Global
 * settings and per-ad-type switches live in two nested holders. Per-source behaviour comes from an
 * ordered list of strategies, each chosen by matching a source id against its template id list.
 * Sections missing from a new document keep their earlier values, except the strategy list, which
 * is rebuilt on every parse.
 */
package com.tencent.klevin.config.settings;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 广告配置存储，负责保存和查询远端配置 */
public class AdConfigStore {
    /**
     * parseConfig resets this to 86400 whenever request_interval is absent, rather than keeping
     * the previous value.
     */
    private long requestInterval = 86400;
    private final KlevinSettings settings = new KlevinSettings();
    private final SiteStatus siteStatus = new SiteStatus();
    private final List<AdStrategy> adStrategies = new ArrayList<>();

    /**
     * The JVM initialises the holder class once, on the first getInstance call, which creates the
     * single instance lazily.
     */
    private static class SingletonHolder {
        private static final AdConfigStore instance = new AdConfigStore();
    }

    public static AdConfigStore getInstance() {
        return SingletonHolder.instance;
    }

    public long getRequestInterval() {
        return requestInterval;
    }

    /**
     * The key ad_exposure_interval maps to the value parsed from imp_check_interval. Unknown keys
     * return 0.
     */
    public long getLongConfig(String key) {
        switch (key) {
            case "ad_expire_time":
                return settings.adExpireTime;
            case "ad_exposure_interval":
                return settings.impCheckInterval;
            default:
                return 0;
        }
    }

    /**
     * Only jsbridge_url is supported; any other key returns null.
     */
    public String getStringConfig(String key) {
        switch (key) {
            case "jsbridge_url":
                return settings.jsBridgeUrl;
            default:
                return null;
        }
    }

    /**
     * Returns true even when every section is absent. A JSON syntax error, or a bad entry in
     * teamplate or template_list, returns false, but fields assigned before the failing entry stay
     * changed.
     */
    public boolean parseConfig(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            this.requestInterval = jsonObject.optLong("request_interval", 86400);
            JSONObject ks = jsonObject.optJSONObject("klevinsdk");
            // When klevinsdk is absent, settings keep their previous or constructor values.
            if (ks != null) {
                // optString without a fallback yields an empty string when config_ver is missing.
                this.settings.configVer = ks.optString("config_ver");
                this.settings.adTotalStatus = ks.optInt("ad_total_status", 1);
                this.settings.adExpireTime = ks.optLong("ad_expire_time", 10800);
                this.settings.fileLogLevel = ks.optInt("file_log_level", 4);
                this.settings.x5Enable = ks.optInt("x5_enable", 1);
                this.settings.interactiveVibrateTime = ks.optInt("interactive_vibrate_time", 500);
                this.settings.interactiveVibrateIntervalTime =
                        ks.optInt("interactive_vibrate_interval_time", 500);
                this.settings.adImpEndCountdown = ks.optInt("ad_imp_end_countdown", 5000);
                this.settings.webpStatus = ks.optInt("webp_status", 1);
                this.settings.sspReportInterval = ks.optInt("ssp_report_interval", 30);
                this.settings.interstitialWebEnable = ks.optInt("interstitial_web_enable", 0);
                this.settings.jsBridgeUrl = ks.optString("jsbridge_url",
                        "https://static.adconfig.example/bridge-h5/latest/dist/js-bridge-h5.umd.js");
                this.settings.webviewPool = ks.optInt("webview_pool", 0);
                this.settings.endCardWebEnable = ks.optInt("endCard_web_enable", 0);
                this.settings.disableReportPrivacy = ks.optInt("disable_report_privacy", 0);
                this.settings.disableWebviewShare = ks.optInt("disable_webview_share", 0);
                this.settings.impCheckInterval = ks.optLong("imp_check_interval", 200);
            }
            JSONObject adSiteStatus = jsonObject.optJSONObject("ad_site_status");
            if (adSiteStatus != null) {
                this.siteStatus.adReward = adSiteStatus.optInt("ad_reward", 1);
                this.siteStatus.adInterstitial = adSiteStatus.optInt("ad_interstial", 1);
                this.siteStatus.adNative = adSiteStatus.optInt("ad_native", 1);
                this.siteStatus.adDownloadDiog = adSiteStatus.optInt("ad_download_diog", 0);
                this.siteStatus.adTemplate = adSiteStatus.optInt("ad_template", 1);
                this.siteStatus.adNewSplash = adSiteStatus.optInt("ad_newSplash", 1);
            }
            JSONArray adStrategyArray = jsonObject.optJSONArray("ad_strategy");
            // Cleared on every parse, so a document without ad_strategy leaves no strategies, and
            // every strategy lookup then falls back to its defaults.
            adStrategies.clear();
            if (adStrategyArray != null && adStrategyArray.length() > 0) {
                for (int i = 0; i < adStrategyArray.length(); i++) {
                    JSONObject jo = adStrategyArray.optJSONObject(i);
                    // Entries that are not objects are skipped, unlike template_list entries
                    // below.
                    if (jo == null) {
                        continue;
                    }
                    AdStrategy adStrategy = new AdStrategy();
                    // These ids are what findStrategy matches a source id against.
                    JSONArray templateArray = jo.optJSONArray("teamplate");
                    if (templateArray != null && templateArray.length() > 0) {
                        for (int j = 0; j < templateArray.length(); j++) {
                            // getLong throws JSONException for an entry that is not numeric, and
                            // that aborts the whole parse.
                            long value = templateArray.getLong(j);
                            adStrategy.templateIds.add(value);
                        }
                    }
                    adStrategy.skipShowTime = jo.optInt("skip_show_time", 0);
                    adStrategy.clickInfoText = jo.optString("click_info_text", "点击跳转至详情页 >");
                    adStrategy.clickType = jo.optInt("click_type", 0);
                    adStrategy.clickArea = jo.optInt("click_area", 0);
                    adStrategy.disableStreamVideo = jo.optInt("disable_stream_video", 1);
                    adStrategy.adDownloadDiog = jo.optInt("ad_download_diog", 0);
                    adStrategy.interactiveAutoPlay = jo.optInt("interactive_auto_play", 0);
                    adStrategy.autoDownload = jo.optInt("auto_download", 0);
                    adStrategy.splashSkipTime = jo.optInt("splash_skip_time", 5);
                    adStrategy.impCheckArea = jo.optInt("imp_check_area", -1);
                    adStrategy.impCheckAlpha = jo.optInt("imp_check_alpha", -1);
                    JSONArray tpUrls = jo.optJSONArray("template_list");
                    if (tpUrls != null && tpUrls.length() > 0) {
                        for (int k = 0; k < tpUrls.length(); k++) {
                            // getJSONObject throws for an entry that is not an object, which
                            // aborts the whole parse.
                            JSONObject tp = tpUrls.getJSONObject(k);
                            // A missing template_id defaults to 0, so its URLs are stored under
                            // key 0.
                            long tpId = tp.optLong("template_id");
                            String url = tp.optString("template_url", "");
                            String urlEndCard = tp.optString("template_url_endCard", "");
                            // Empty URLs are not stored, so getTemplateValue returns "" for that
                            // id.
                            if (!TextUtils.isEmpty(url)) {
                                adStrategy.templateUrls.put(tpId, url);
                            }
                            if (!TextUtils.isEmpty(urlEndCard)) {
                                adStrategy.templateUrlEndCard.put(tpId, urlEndCard);
                            }
                        }
                    }
                    // List order follows the array, which decides which strategy findStrategy
                    // returns first.
                    adStrategies.add(adStrategy);
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private AdConfigStore() {}

    /**
     * Per-ad-type switches; isFeatureEnabled also checks each one against the global
     * adTotalStatus.
     */
    private static class SiteStatus {
        int adReward;
        int adInterstitial;
        int adNative;
        int adDownloadDiog;
        int adTemplate;
        int adNewSplash;

        /**
         * These defaults equal the fallbacks in parseConfig, so a fresh store and one parsed with
         * an empty ad_site_status object hold the same values.
         */
        SiteStatus() {
            adNewSplash = 1;
            adReward = 1;
            adInterstitial = 1;
            adNative = 1;
            adDownloadDiog = 0;
            adTemplate = 1;
        }
    }

    /**
     * Global settings from the klevinsdk section, read through the typed getters and
     * isFeatureEnabled.
     */
    private static class KlevinSettings {
        String configVer;
        int adTotalStatus;
        long adExpireTime;
        int fileLogLevel;
        int x5Enable;
        int interactiveVibrateTime;
        int interactiveVibrateIntervalTime;
        int adImpEndCountdown;
        int webpStatus;
        int sspReportInterval;
        int interstitialWebEnable;
        String jsBridgeUrl;
        int webviewPool;
        int endCardWebEnable;
        int disableReportPrivacy;
        int disableWebviewShare;
        long impCheckInterval;

        /**
         * Same values as the optXxx fallbacks in parseConfig, so missing keys and a fresh store
         * agree.
         */
        KlevinSettings() {
            adTotalStatus = 1;
            adExpireTime = 10800;
            fileLogLevel = 4;
            x5Enable = 1;
            interactiveVibrateTime = 500;
            interactiveVibrateIntervalTime = 500;
            adImpEndCountdown = 5000;
            webpStatus = 1;
            sspReportInterval = 30;
            interstitialWebEnable = 0;
            jsBridgeUrl = "https://static.adconfig.example/bridge-h5/latest/dist/js-bridge-h5.umd.js";
            webviewPool = 0;
            endCardWebEnable = 0;
            disableReportPrivacy = 0;
            disableWebviewShare = 0;
            impCheckInterval = 200L;
        }
    }

    /**
     * Per-source behaviour. templateIds decides which sources use this strategy, and both URL maps
     * are keyed by template id.
     */
    private static class AdStrategy {
        List<Long> templateIds = new ArrayList<>();
        int splashSkipTime;
        int skipShowTime;
        int clickArea;
        String clickInfoText;
        int clickType;
        int disableStreamVideo;
        int adDownloadDiog;
        int interactiveAutoPlay;
        int autoDownload;
        int impCheckArea;
        int impCheckAlpha;
        Map<Long, String> templateUrls = new LinkedHashMap<>();
        Map<Long, String> templateUrlEndCard = new LinkedHashMap<>();

        /**
         * Defaults match the fallbacks in parseConfig, so missing JSON keys leave these values.
         */
        AdStrategy() {
            splashSkipTime = 5;
            skipShowTime = 0;
            clickArea = 0;
            clickInfoText = "点击跳转至详情页 >";
            clickType = 0;
            disableStreamVideo = 1;
            adDownloadDiog = 0;
            interactiveAutoPlay = 0;
            autoDownload = 0;
            impCheckArea = -1;
            impCheckAlpha = -1;
        }
    }

    /**
     * Linear scan in list order; the first strategy whose templateIds contain the boxed srcId
     * wins, and null means none matched.
     */
    private AdStrategy findStrategy(long srcId) {
        for (AdStrategy strategy : adStrategies) {
            if (strategy.templateIds.contains(srcId)) {
                return strategy;
            }
        }
        return null;
    }

    /**
     * Unknown keys return 0, which cannot be told apart from a configured 0.
     */
    public int getIntConfig(String key) {
        switch (key) {
            case "file_log_level":
                return settings.fileLogLevel;
            case "interactive_vibrate_time":
                return settings.interactiveVibrateTime;
            case "interactive_vibrate_interval_time":
                return settings.interactiveVibrateIntervalTime;
            case "ad_imp_end_countdown":
                return settings.adImpEndCountdown;
            case "ssp_report_interval":
                return settings.sspReportInterval;
            default:
                return 0;
        }
    }

    /**
     * For the ad types, adTotalStatus acts as a master switch: with adTotalStatus 0, ad_reward is
     * false whatever adReward holds. ad_template also needs adNative to be nonzero. The remaining
     * flags ignore adTotalStatus.
     */
    public boolean isFeatureEnabled(String key) {
        switch (key) {
            case "ad_reward":
                return settings.adTotalStatus != 0 && siteStatus.adReward != 0;
            case "ad_interstial":
                return settings.adTotalStatus != 0 && siteStatus.adInterstitial != 0;
            case "interstitial_web_enable":
                return settings.interstitialWebEnable != 0;
            case "ad_native":
                return settings.adTotalStatus != 0 && siteStatus.adNative != 0;
            case "ad_template":
                return settings.adTotalStatus != 0 && siteStatus.adNative != 0 && siteStatus.adTemplate != 0;
            case "ad_newSplash":
                return settings.adTotalStatus != 0 && siteStatus.adNewSplash != 0;
            case "x5_enable":
                return settings.x5Enable != 0;
            case "webp_status":
                return settings.webpStatus != 0;
            case "webview_pool":
                return settings.webviewPool != 0;
            case "endCard_web_enable":
                return settings.endCardWebEnable != 0;
            case "disable_report_privacy":
                return settings.disableReportPrivacy != 0;
            case "disable_webview_share":
                return settings.disableWebviewShare != 0;
            default:
                return false;
        }
    }

    /**
     * The URL maps are looked up with the same srcId that chose the strategy, so a URL is found
     * only when template_list holds an entry whose template_id equals srcId; otherwise "" is
     * returned. Unknown keys return null.
     */
    public String getTemplateValue(String key, long srcId) {
        AdStrategy adStrategy = findStrategy(srcId);
        switch (key) {
            case "template_url":
                return (adStrategy != null && adStrategy.templateUrls != null && adStrategy.templateUrls.containsKey(srcId))
                        ? adStrategy.templateUrls.get(srcId) : "";
            case "template_url_endCard":
                return (adStrategy != null && adStrategy.templateUrlEndCard != null && adStrategy.templateUrlEndCard.containsKey(srcId))
                        ? adStrategy.templateUrlEndCard.get(srcId) : "";
            case "click_info_text":
                return adStrategy != null && !TextUtils.isEmpty(adStrategy.clickInfoText)
                        ? adStrategy.clickInfoText : "点击跳转至详情页 >";
            default:
                return null;
        }
    }

    /**
     * Values out of range are replaced. A splash_skip_time of 0 or below gives 5, a negative
     * skip_show_time gives 0, and a click_area outside 0..1, such as 2, gives 0. The exposure keys
     * map to the imp_check fields and give -1 when no strategy matches.
     */
    public int getStrategyInt(String key, long srcId) {
        AdStrategy adStrategy = findStrategy(srcId);
        switch (key) {
            case "splash_skip_time":
                return (adStrategy != null && adStrategy.splashSkipTime > 0) ? adStrategy.splashSkipTime : 5;
            case "skip_show_time":
                return (adStrategy != null && adStrategy.skipShowTime >= 0) ? adStrategy.skipShowTime : 0;
            case "click_area":
                return (adStrategy != null && adStrategy.clickArea >= 0 && adStrategy.clickArea <= 1) ? adStrategy.clickArea : 0;
            case "click_type":
                return adStrategy != null ? adStrategy.clickType : 0;
            case "exposure_area_prop":
                return adStrategy != null ? adStrategy.impCheckArea : -1;
            case "exposure_alpha_prop":
                return adStrategy != null ? adStrategy.impCheckAlpha : -1;
            default:
                return 0;
        }
    }

    /**
     * With no matching strategy, disable_stream_video and interactive_auto_play give true, and
     * ad_download_diog depends only on the site-level switch. interactive_auto_play is true when
     * the stored value is 0. auto_download is true only for exactly 1.
     */
    public boolean getStrategyFlag(String key, long srcId) {
        AdStrategy adStrategy = findStrategy(srcId);
        switch (key) {
            case "disable_stream_video":
                return adStrategy == null || adStrategy.disableStreamVideo == 1;
            case "interactive_auto_play":
                return adStrategy == null || adStrategy.interactiveAutoPlay == 0;
            case "ad_download_diog":
                return adStrategy != null
                        ? (siteStatus.adDownloadDiog != 0 && adStrategy.adDownloadDiog != 0)
                        : (siteStatus.adDownloadDiog != 0);
            case "auto_download":
                return adStrategy != null && adStrategy.autoDownload == 1;
            default:
                return false;
        }
    }
}
