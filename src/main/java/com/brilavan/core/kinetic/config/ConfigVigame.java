package com.brilavan.core.kinetic.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Window;
import android.view.WindowManager;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.pay.manager.PayManagerImpl;

/**
 * The game's configuration as the SDK needs it.
 */
public class ConfigVigame {
    private static ConfigVigame instance;

    public static ConfigVigame getInstance() {
        if (instance == null) {
            instance = new ConfigVigame();
        }
        return instance;
    }

    /** The game activity's requested orientation, for the SDK's pages to match it. */
    public int getScreenOrientation() {
        Activity game = SDKManager.getInstance().getCurrentActivity();
        return game != null ? game.getRequestedOrientation() : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /** The activity the game opens with: the one the pay side was started with. */
    public String getGameOpenActivity() {
        return CoreManager.getInstance().getActivity().getClass().getName();
    }

    /** The game's setting of this name: the manifest's meta-data, as text, or null. */
    public String getValue(String key) {
        return PayManagerImpl.getInstance().modifyMeta(key);
    }

    /** Full screen without a title; call before the activity's content is set. */
    public void setFullScreen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
