/*
 * Serves an ad's creative to a web view from its local file. A request is answered only when its
 * URL equals the ad's creative URL exactly and the local file exists. Every other case, including
 * a null ad or an empty URL, returns null. Both overloads share getCreativeResponse, and the Uri
 * one converts to a string first.
 */
package com.tencent.klevin.webcache;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.base.webview.interceptor.IResourceInterceptor;
import com.tencent.klevin.base.webview.interceptor.WebResourceResponse;

public class CreativeInterceptor implements IResourceInterceptor {

  private AdInfo adInfo;

  public CreativeInterceptor(AdInfo adInfo) {
    this.adInfo = adInfo;
  }

  private WebResourceResponse getCreativeResponse(String url) {
    if (adInfo == null) {
      return null;
    }
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    if (TextUtils.equals(url, adInfo.getCreativeUrl()) && adInfo.isCreativeFileExists()) {
      return WebResourceResponses.createFileResponse(adInfo.getCreativeLocalFile());
    }
    return null;
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(String url) {
    return getCreativeResponse(url);
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(Uri url) {
    if (url != null) {
      return getCreativeResponse(url.toString());
    }
    return null;
  }
}
