/*
 * Sends one report request to the log-report endpoint as a protobuf POST and turns the outcome
 * into UploadCallback calls. The base URL depends on the runtime's test-environment flag. The call
 * is handed to HttpClient's enqueue, and the result comes back through HttpCallback. The response
 * body is decoded as SDKReportLogCgiResponseComp, and when its code is 0, its logLevel, uploadNum
 * and intervalTime go to onSuccess. Transport failures and exceptions map to onError code -1, a
 * missing body to -3, and a null parse result to -2.
 */
package com.tencent.klevin.logreport;

import android.util.Log;

import com.tencent.klevin.KlevinRuntime;
import com.tencent.klevin.core.http.HttpCall;
import com.tencent.klevin.core.http.HttpCallback;
import com.tencent.klevin.core.http.HttpClient;
import com.tencent.klevin.core.http.HttpRequest;
import com.tencent.klevin.core.http.HttpRequestHelper;
import com.tencent.klevin.core.http.HttpResponse;
import com.tencent.klevin.core.http.MediaType;
import com.tencent.klevin.core.http.RequestBody;
import com.tencent.klevin.core.proto.codec.ProtoCodec;
import com.tencent.klevin.protocol.logreport.nano.Logreport;

import java.io.IOException;

public class LogUploader {

    /**
     * The three ints are the response's logLevel, uploadNum and intervalTime, in that order;
     * LogReporter uses them as its level threshold, batch size and interval in seconds.
     */
    public interface UploadCallback {
        void onSuccess(int config_0, int config_1, int config_2);
        void onError(int code, String msg);
    }

    /**
     * A null callback is allowed, since every use of it is guarded.
     */
    public static void upload(Logreport.SDKReportLogCgiReqComp reqData, UploadCallback uploadCallback) {
        try {
            HttpRequest.Builder builder = new HttpRequest.Builder();

            String baseUrl;
            if (KlevinRuntime.getInstance().getConfig().isTestEnv()) {
                baseUrl = "https://test.api.sdk.example/";
            } else {
                baseUrl = "https://api.sdk.example/";
            }

            HttpRequest request = builder
                    .url(baseUrl + "api/v1/sdk/log_report_comp")
                    .post(RequestBody.create(MediaType.parse("application/x-protobuf"), ProtoCodec.toByteArray(reqData)))
                    .build();
            HttpRequestHelper.configure(request, -5);
            HttpClient.newCall(request).enqueue(new HttpCallback() {
                @Override
                public void onFailure(HttpCall call, IOException e) {
                    if (uploadCallback != null) {
                        // A transport failure reports code -1 with the exception text.
                        uploadCallback.onError(-1, e.toString());
                    }
                }

                @Override
                public void onResponse(HttpCall call, HttpResponse response) {
                    try {
                        byte[] respData = null;
                        if (response != null && response.getBody() != null) {
                            respData = response.getBody().bytes();
                        }
                        if (respData == null) {
                            Log.e("KLEVINSDK_FullLink", "FullLinkLogUploader respData is null");
                            if (uploadCallback != null) {
                                uploadCallback.onError(-3, "response data is null");
                            }
                            return;
                        }
                        // If parsing throws, the catch below turns it into onError -1.
                        Logreport.SDKReportLogCgiResponseComp respBody = Logreport.SDKReportLogCgiResponseComp.parseFrom(respData);
                        if (respBody == null) {
                            Log.e("KLEVINSDK_FullLink", "FullLinkLogUploader code: " + response.code());
                            if (uploadCallback != null) {
                                uploadCallback.onError(-2, "response body is null");
                            }
                            return;
                        }
                        // Only code 0 counts as success and passes the server's settings on.
                        if (respBody.code == 0) {
                            if (uploadCallback != null) {
                                uploadCallback.onSuccess(respBody.logLevel, respBody.uploadNum, respBody.intervalTime);
                            }
                        } else {
                            Log.e("KLEVINSDK_FullLink", "FullLinkLogUploader code: " + respBody.code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (uploadCallback != null) {
                            uploadCallback.onError(-1, e.toString());
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Covers errors raised while building or encoding the request, before any HTTP call
            // exists. InternalError gets its own catch because it is an Error, not an Exception.
            Log.e("KLEVINSDK_FullLink", "FullLinkLogUploader exception:" + e.getMessage());
        } catch (InternalError e) {
            Log.e("KLEVINSDK_FullLink", "FullLinkLogUploader error:" + e.getMessage());
        }
    }

}
