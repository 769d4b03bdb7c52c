/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): not the vendor's code; called members only. */
package com.kwad.sdk.api;

import android.content.Context;
import android.util.Log;

public class KsAdSDK {
    private static final KsLoadManager loadManager = new KsLoadManager();

    public static void init(Context context, SdkConfig config) {
        // Only logs, whereas the real init sets up the SDK from the config.
        Log.i("KsAdSDK", "init appId=" + config.appId);
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
