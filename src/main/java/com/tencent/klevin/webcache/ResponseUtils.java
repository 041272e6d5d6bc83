/*
 * Null-tolerant helpers for HttpResponse: a case-insensitive header lookup, a Content-Length
 * reader and a quiet close. getContentLength returns 0 when the response is null or the header is
 * missing or not a number, because parseLong of null or bad text throws and the exception is
 * caught. closeResponse skips closed responses and logs close errors instead of throwing.
 */
package com.tencent.klevin.webcache;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.klevin.module.http.HttpResponse;

public class ResponseUtils {

  public static String getHeaderValue(HttpResponse response, String key) {
    if (response == null || TextUtils.isEmpty(key)) {
      return null;
    }
    for (String k : response.headers().names()) {
      if (key.equalsIgnoreCase(k)) {
        return response.header(k);
      }
    }
    return null;
  }

  public static long getContentLength(HttpResponse response) {
    if (response == null) {
      return 0;
    }

    try {
      return Long.parseLong(getHeaderValue(response, "Content-Length"));
    } catch (Exception e) {
      Log.e("KLEVINSDK_okhttp", "get content length failed");
    }

    return 0;
  }

  public static void closeResponse(HttpResponse response) {
    try {
      if (response != null && !response.isClosed()) {
        response.close();
      }
    } catch (Exception e) {
      Log.e("KLEVINSDK_okhttp", "close http response failed, error: " + e.getMessage());
    }
  }
}
