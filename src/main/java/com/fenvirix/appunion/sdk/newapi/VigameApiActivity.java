/*
 * Hosts the ad layout that was stored in AdViewUtils, and registers itself there so
 * AdViewUtils.cleanUp can finish it. Because the hand-off is static, only one such page is tracked
 * at a time.
 */
package com.fenvirix.appunion.sdk.newapi;

import android.app.Activity;
import android.content.Intent;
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
        // The view is detached from any earlier parent first, since a view that still has a parent
        // can't become the content view.
        UIConmentUtil.removeView(adView);
        setContentView(adView);
        AdViewUtils.setAdActivity(this);
    }

    /** Back is held while the ad shows: its close button ends the ad. */
    @Override
    public void onBackPressed() {
    }

    /** Back on the page (after Home): the ad's video and countdown go on at this broadcast. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent("action_restart").setPackage(getPackageName()));
    }
}
