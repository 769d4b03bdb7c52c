package com.fenvirix.appunion.sdk.newapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brilavan.core.common.ui.UIConmentUtil;

import sdk.common.support.base.AdViewUtils;

/**
 * The page of the SDK's own full-screen ads: shows the layout that AdViewUtils holds, until
 * AdViewUtils.cleanUp ends it. With no layout it finishes at once.
 */
public class VigameApiActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View adView = AdViewUtils.getAdView();
        if (adView == null) {
            finish();
            return;
        }
        UIConmentUtil.removeView(adView);
        setContentView(adView);
        AdViewUtils.setAdActivity(this);
    }
}
