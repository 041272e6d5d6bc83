/*
 * Builds 200 OK WebResourceResponse objects for web view interception, either by streaming a local
 * file or by wrapping a string. The file variant guesses the MIME type from the path's extension
 * through MimeTypeMap and always declares utf-8. It returns null when the file is missing or
 * cannot be opened.
 */
package com.tencent.klevin.webcache;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tencent.klevin.base.webview.interceptor.WebResourceResponse;
import com.tencent.klevin.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class WebResourceResponses {

  public static String getMimeType(String url) {
    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
    // MimeTypeMap returns null for an unknown or missing extension, so the response may carry a
    // null MIME type.
    return mimeTypeMap.getMimeTypeFromExtension(extension);
  }

  public static WebResourceResponse createFileResponse(String filePath) {
    if (!FileUtils.isFileExists(filePath)) {
      return null;
    }
    String mineType = getMimeType(filePath);
    try {
      // The stream is left open and handed to the response for its reader to consume.
      InputStream is = new FileInputStream(filePath);
      WebResourceResponse ret = new WebResourceResponse(mineType, "utf-8", is);
      ret.setStatusCodeAndReasonPhrase(200, "OK");
      return ret;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    return null;
  }

  public static WebResourceResponse createStringResponse(String str, String mineType,
      String coding) {
    // Any empty argument returns null rather than an empty response.
    if (TextUtils.isEmpty(str) || TextUtils.isEmpty(mineType) || TextUtils.isEmpty(coding)) {
      return null;
    }
    // The bytes use the platform default charset, which is UTF-8 on Android, while coding is only
    // declared on the response.
    InputStream is = new ByteArrayInputStream(str.getBytes());
    WebResourceResponse ret = new WebResourceResponse(mineType, coding, is);
    ret.setStatusCodeAndReasonPhrase(200, "OK");
    return ret;
  }

  public static WebResourceResponse createJsResponse(String str, String coding) {
    return createStringResponse(str, "text/javascript", coding);
  }

}
