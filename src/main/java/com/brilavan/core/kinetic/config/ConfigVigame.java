package com.brilavan.core.kinetic.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Window;
import android.view.WindowManager;

import com.brilavan.ad.common.SDKManager;

/**
 * The game's configuration as the SDK's pages need it.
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

    /** Full screen without a title; call before the activity's content is set. */
    public void setFullScreen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
