/* Stand-in for the GDT ad SDK (com.qq.e): not the vendor's code; called members only. */
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTAdSdk {
    /**
     * Only logs the app id, unlike GDT's init, which sets up the SDK.
     */
    public static void init(Context context, String appId) {
        Log.i("GDTAdSdk", "init appId=" + appId);
    }
}
