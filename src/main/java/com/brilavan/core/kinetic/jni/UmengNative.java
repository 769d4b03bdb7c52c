package com.brilavan.core.kinetic.jni;

import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;

/**
 * Statistics events of the SDK, logged under "UmengNative".
 */
public class UmengNative {
    public static void event(String eventId, HashMap<String, String> values) {
        LogUtil.i("UmengNative", eventId + " " + values);
    }
}
