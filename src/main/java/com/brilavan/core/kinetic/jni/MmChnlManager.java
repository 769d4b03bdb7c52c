package com.brilavan.core.kinetic.jni;

import com.brilavan.core.kinetic.config.ConfigVigame;

/**
 * The channel's settings: the login flag is the game configuration's "c_login".
 */
public class MmChnlManager {
    public static String getCLogin() {
        return ConfigVigame.getInstance().getValue("c_login");
    }
}
