package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.content.Context;

/**
 * The game's activity, as the pay side was started with it.
 */
public class CoreManager {
    private static CoreManager instance;
    private Activity activity;

    public static CoreManager getInstance() {
        if (instance == null) {
            instance = new CoreManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }
}
