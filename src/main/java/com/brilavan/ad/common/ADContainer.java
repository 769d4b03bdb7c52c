/*
 * Handlers read getActivity to show ads that the SDK draws itself, and call addADView for views
 * they place themselves.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;

/**
 * Where ads are shown: the game's activity, whose content view takes the ad views.
 */
public class ADContainer {
    private final Activity activity;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Adds the view over the activity's content, with its own layout params or full size. */
    public void addADView(View view, String type) {
        LogUtil.i("ADContainer", "addADView " + type);
        // Detaches the view from any earlier parent first, because ViewGroup.addView throws for a
        // view that already has a parent.
        UIConmentUtil.removeView(view);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without params fills the content. Params set beforehand, such as the banner's
        // bottom gravity, are kept.
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        content.addView(view, params);
    }
}
