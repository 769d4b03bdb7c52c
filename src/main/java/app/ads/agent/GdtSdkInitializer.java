/*
 * Guards GDTAdSdk.init with a static flag under the class lock, so concurrent first calls init
 * once and later app ids are ignored.
 */
package app.ads.agent;

import com.brilavan.ad.common.SDKManager;
import com.qq.e.comm.managers.GDTAdSdk;

/**
 * Inits the GDT SDK once per process, with the first app id it is given.
 */
public class GdtSdkInitializer {
    private static boolean inited;

    public static synchronized void initSource(String appId) {
        if (!inited) {
            GDTAdSdk.init(SDKManager.getInstance().getApplication(), appId);
            inited = true;
        }
    }
}
