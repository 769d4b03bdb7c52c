/* Stand-in for vivo's ad SDK: not the vendor's code; called members only. */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.VivoAdError;

/** The SDK's init: answers on the main looper, failing for a blank app id. */
public class VivoAdManager {
    private static final VivoAdManager instance = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Application application, String appId, final VInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId == null || appId.trim().isEmpty()) {
                callback.onFailed(new VivoAdError(402111, "app id is empty"));
            } else {
                callback.onSuccess();
            }
        });
    }
}
