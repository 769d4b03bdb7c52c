package com.brilavan.core.common.utils;

import com.brilavan.core.kinetic.api.CoreManager;
import com.tencent.mmkv.MMKV;

/**
 * The SDK's MMKV store.
 */
public class MMKVUtils {
    public static MMKV getMMKV() {
        MMKV.initialize(CoreManager.getInstance().getContext());
        return MMKV.defaultMMKV();
    }
}
