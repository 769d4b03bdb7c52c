package com.brilavan.ad.util;

import android.util.DisplayMetrics;

import com.brilavan.ad.common.SDKManager;

/**
 * Size of the native express ("yuans") ads.
 */
public class NativeYuansUtil {
    /** The screen's shorter side in dp, the width an express ad is rendered at. */
    public static int getYuansWidth() {
        DisplayMetrics metrics = SDKManager.getInstance().getApplication().getResources().getDisplayMetrics();
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density);
    }
}
