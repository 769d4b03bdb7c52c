package com.brilavan.pay.vivo.agents;

import android.content.Context;
import android.text.TextUtils;

import com.brilavan.core.kinetic.config.ConfigVigame;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * Inits vivo's union SDK and reads the vivo settings of the game's configuration: the login mode
 * ("vivo_login_mode", 0 when absent) and whether missed orders are handed on ("vivo_miss_order").
 */
public class VivoSdkHelper {
    private static VivoSdkHelper instance;

    public static VivoSdkHelper getInstance() {
        if (instance == null) {
            instance = new VivoSdkHelper();
        }
        return instance;
    }

    public void init(Context ctx, String appId) {
        VivoUnionSDK.initSdk(ctx, appId, false);
    }

    public int getLoginMode() {
        String mode = ConfigVigame.getInstance().getValue("vivo_login_mode");
        return TextUtils.isEmpty(mode) ? 0 : Integer.parseInt(mode);
    }

    public boolean isMissOrderEnabled() {
        return "1".equals(ConfigVigame.getInstance().getValue("vivo_miss_order"));
    }
}
