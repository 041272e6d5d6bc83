// Stand-in for the UNAD ad SDK (com.unad.sdk.UNAD); the SDK is not available. Initialising always succeeds.
package com.unad.sdk;

import android.app.Application;

import com.unad.sdk.dto.UNADConfig;
import com.unad.sdk.dto.UnadError;

public class UNAD {
    public interface InitCallback {
        void onSuccess();

        void onError(UnadError error);
    }

    public static void initialize(UNADConfig config, String appId, Application app, InitCallback callback) {
        if (callback != null)
            callback.onSuccess();
    }
}
