/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; called members only. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** The SDK's init answers on the main looper. */
public class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        Log.i("TTAdSdk", "init appId=" + config.appId + ",appName=" + config.appName);
        // Always succeeds and never calls fail, unlike the real SDK, which reports init failures
        // through it.
        new Handler(Looper.getMainLooper()).post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
