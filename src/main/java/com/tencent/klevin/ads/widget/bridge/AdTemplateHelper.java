/*
 * Helpers for ad web templates: substituting placeholders in text, and gathering an ad's template
 * and asset URLs into a JSON builder.
 */
package com.tencent.klevin.ads.widget.bridge;

import android.text.TextUtils;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.utils.JsonBuilder;

import java.util.Map;

public class AdTemplateHelper {

    public static String replacePlaceholders(String content, Map<String, String> placeholders) {
        if (TextUtils.isEmpty(content) || placeholders.isEmpty()) {
            return content;
        }

        String result = content;
        for (String key : placeholders.keySet()) {
            String value = placeholders.get(key);
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Keys are replaced one after another on the running result, in map iteration order;
            // e.g. "Hi {N}" with {N}→"Ann" gives "Hi Ann". Empty keys are skipped.
            result = result.replace(key, value);
        }
        return result;
    }

    public static JsonBuilder buildTemplateParams(AdInfo info) {
        JsonBuilder builder = JsonBuilder.create();
        // Returns null if no builder could be made, or an empty builder for a null ad; the
        // icard_icon_url key appears only when card info exists.
        if (builder == null || info == null) {
            return builder;
        }
        builder.put("template", info.getTemplate());
        builder.put("template_url", info.getWebTemplateUrl());
        builder.put("endcard_template_url", info.getEndcardTemplateUrl());
        builder.put("creative_url", info.getCreativeUrl());
        builder.put("app_icon_url", info.getAppIconUrl());
        if (info.getICardInfo() != null) {
            builder.put("icard_icon_url", info.getICardInfo().getIconUrl());
        }
        return builder;
    }
}
