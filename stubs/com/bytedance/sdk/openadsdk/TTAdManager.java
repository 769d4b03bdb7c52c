/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; called members only. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
