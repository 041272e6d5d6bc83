/*
 * Loads the ad configuration into the shared AdConfigStore and broadcasts an update action
 * whenever a parse succeeds. loadConfig prefers the cloud copy saved in the runtime files
 * directory. When that copy cannot be parsed, it falls back to a local file, which is first copied
 * from the bundled asset if it is absent. fetchCloudConfig runs an HTTP GET on the client's
 * callback. A successful response is saved as the new cloud copy, so the next loadConfig reads it
 * first, and it is applied at once.
 */
package com.tencent.klevin.config.settings;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinRuntime;
import com.tencent.klevin.base.log.Log2;
import com.tencent.klevin.network.http.HttpCall;
import com.tencent.klevin.network.http.HttpCallback;
import com.tencent.klevin.network.http.HttpClient;
import com.tencent.klevin.network.http.HttpRequest;
import com.tencent.klevin.network.http.HttpRequestHelper;
import com.tencent.klevin.network.http.HttpResponse;
import com.tencent.klevin.utils.BroadcastHelper;
import com.tencent.klevin.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** 广告配置加载器，负责加载本地缓存和远端下发的配置 */
public class AdConfigLoader {

    public void loadConfig(Context context) {
        File cloudFile = new File(KlevinRuntime.getInstance().getFilesDir(), ".AdConfigCloud");
        // A parsed cloud copy ends the load, so the local file is not read or copied.
        if (parseConfigFile(cloudFile)) {
            notifyConfigUpdate();
            return;
        }
        File localFile = new File(KlevinRuntime.getInstance().getFilesDir(), "AdConfig");
        // An existing local file is never refreshed from the asset; only a missing one is copied.
        if (!localFile.exists()) {
            copyAssetConfig(context, localFile);
        }
        if (parseConfigFile(localFile)) {
            notifyConfigUpdate();
        }
    }

    private boolean parseConfigFile(File file) {
        String content = FileUtils.readString(file);
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return AdConfigStore.getInstance().parseConfig(content);
    }

    private void copyAssetConfig(Context context, File file) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getResources().getAssets().open("klevin/AdConfig");
            // If the file cannot be created, out stays null and nothing is written.
            if (FileUtils.createFile(file)) {
                out = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                for (int read = in.read(buf); read > 0; read = in.read(buf)) {
                    out.write(buf, 0, read);
                }
                out.flush();
            }
        } catch (IOException e) {
            // Deleting a partial copy makes exists() false again, so the next loadConfig retries
            // the copy instead of keeping a truncated file.
            file.delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public void fetchCloudConfig(final KlevinConfig config) {
        final String baseUrl = config.isTestEnv() ? "https://test.api.adconfig.example/" : "https://api.adconfig.example/";
        final String url = baseUrl + "api/ad_conf/read?os=android&sdk_ver=2.11.0.4&media_app_id=" + config.getAppId();
        HttpRequest request = new HttpRequest.Builder().url(url).get().build();
        HttpRequestHelper.setPriority(request, -5);
        HttpClient.newCall(request)
                .enqueue(new HttpCallback() {
                    @Override
                    public void onFailure(HttpCall call, IOException e) {
                        // A failed request is only logged; whatever config was loaded earlier
                        // stays in effect.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(HttpCall call, HttpResponse response) {
                        try {
                            String resp = null;
                            if (response != null && response.body() != null) {
                                resp = response.body().string();
                            }
                            Log2.debug("KLEVINSDK_config", "config: " + resp);
                            if (resp == null) {
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(resp);
                            int code = jsonObject.optInt("code", -1);
                            // A missing code falls back to -1 and counts as a failure, like any
                            // nonzero code.
                            if (code != 0) {
                                Log2.error("KLEVINSDK_config", "code=" + code + ", msg=" + jsonObject.optString("msg"));
                                return;
                            }
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data == null) {
                                return;
                            }
                            // required fields; a missing one aborts the update
                            data.getString("match_rule");
                            data.getString("confName");
                            String conf = data.getString("conf");
                            // An empty conf is not decoded; it is still saved, but parseConfig
                            // rejects it, so no broadcast is sent.
                            if (!TextUtils.isEmpty(conf)) {
                                conf = decodeBase64(conf);
                            }
                            // The file is written before parsing, so the next loadConfig reads
                            // this content first even if the parse below fails.
                            File saveFile = new File(KlevinRuntime.getInstance().getFilesDir(), ".AdConfigCloud");
                            FileUtils.writeBytes(conf.getBytes("UTF-8"), saveFile, false);
                            if (AdConfigStore.getInstance().parseConfig(conf)) {
                                notifyConfigUpdate();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Base64.decode throws IllegalArgumentException on input that is not valid Base64, and then
     * the string comes back unchanged, so a conf that is not encoded passes through as is.
     */
    private String decodeBase64(String str) {
        String decoded = str;
        try {
            byte[] encodedByte = Base64.decode(str.getBytes(), Base64.DEFAULT);
            String result = new String(encodedByte);
            return result;
        } catch (IllegalArgumentException e) {
            return decoded;
        }
    }

    /**
     * Sent after every successful parse, whether from a file or from the network response.
     */
    private void notifyConfigUpdate() {
        BroadcastHelper.getInstance(KlevinRuntime.getInstance().getContext())
                .sendBroadcast(new Intent("com.tencent.klevin.config.ACTION_CONFIG_UPDATE"));
    }
}
