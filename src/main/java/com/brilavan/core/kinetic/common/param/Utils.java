package com.brilavan.core.kinetic.common.param;

import android.provider.Settings;

import com.brilavan.ad.common.SDKManager;

/**
 * Device and project values that the SDK sends with its requests.
 */
public class Utils {
    public static String get_androidid() {
        return Settings.Secure.getString(SDKManager.getInstance().getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
