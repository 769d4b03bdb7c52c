package com.brilavan.core.kinetic.common.param;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;

/**
 * Device and project values that the SDK sends with its requests.
 */
public class Utils {
    public static String get_androidid() {
        return Settings.Secure.getString(SDKManager.getInstance().getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /** The device's IMEI, or "" where the app may not read it. */
    public static String get_imei() {
        try {
            TelephonyManager manager = (TelephonyManager) CoreManager.getInstance().getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The game's project id, the setting "prjid", or "". */
    public static String get_prjid() {
        String prjid = ConfigVigame.getInstance().getValue("prjid");
        return prjid == null ? "" : prjid;
    }
}
