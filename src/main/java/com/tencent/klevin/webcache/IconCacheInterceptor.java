/*
 * Answers a web view request for the ad card's icon from its locally stored file. A response is
 * returned only when the ad has card info with a non-empty icon URL, the requested URL equals it,
 * and the local path names an existing readable file; otherwise the result is null. The Uri
 * overload converts to a string first.
 */
package com.tencent.klevin.webcache;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.klevin.ads.bean.AdICardInfo;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.base.log.Log2;
import com.tencent.klevin.base.webview.interceptor.IResourceInterceptor;
import com.tencent.klevin.base.webview.interceptor.WebResourceResponse;

import java.io.File;

public class IconCacheInterceptor implements IResourceInterceptor {

  private AdInfo adInfo;

  public IconCacheInterceptor(AdInfo adInfo) {
    this.adInfo = adInfo;
  }

  private WebResourceResponse getIconResponse(String url) {
    if (adInfo == null) {
      return null;
    }
    if (TextUtils.isEmpty(url)) {
      return null;
    }

    AdICardInfo icardInfo = adInfo.getICardInfo();
    if (icardInfo != null && !TextUtils.isEmpty(icardInfo.getIconUrl())) {
      // This is an exact string match, so the same icon requested with another query string or
      // encoding is not served from the cache.
      if (TextUtils.equals(url, icardInfo.getIconUrl())) {
        String localIcard = icardInfo.getLocalIconFilePath();
        if (TextUtils.isEmpty(localIcard)) {
          return null;
        }
        File iconFile = new File(localIcard);
        // A path recorded for a file that has since been deleted, or that is unreadable, yields
        // null instead of a response that would fail to open.
        if (!iconFile.exists() || !iconFile.canRead()) {
          return null;
        }
        Log2.debug("KLEVINSDK_webcache", "find local icard icon cache");
        return WebResourceResponses.createFileResponse(iconFile.getAbsolutePath());
      }
    }

    return null;
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(String url) {
    return getIconResponse(url);
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(Uri url) {
    if (url != null) {
      return getIconResponse(url.toString());
    }
    return null;
  }
}
