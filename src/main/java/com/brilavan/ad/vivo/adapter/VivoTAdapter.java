/*
 * Plugs vivo into the host's BaseAdapter interface by passing each lifecycle and ad call to the
 * VivoAdManager singleton, keeping no state of its own; checkAD does nothing.
 */
package com.brilavan.ad.vivo.adapter;

import android.app.Activity;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.BaseAdapter;
import com.brilavan.ad.vivo.ADAgents.VivoAdManager;

public class VivoTAdapter extends BaseAdapter {
    public static final String TAG = "ad-vivo";

    @Override
    public boolean init(Activity activity) {
        // The base setup runs before the manager's, and true is returned whatever the manager
        // does.
        super.init(activity);
        VivoAdManager.getInstance().init();
        return true;
    }

    @Override
    public String getName() {
        return "vivo";
    }

    @Override
    public void loadAdSource(ADSourceParam asp) {
        VivoAdManager.getInstance().setAppId(asp);
    }

    public void openSplash(String appId, String appKey, String placementId, String splashClass) {
        // The arguments are passed in a different order: placement id first, then app id and app
        // key.
        VivoAdManager.getInstance().initSplash(placementId, appId, appKey, splashClass);
    }

    @Override
    public void loadAD(ADParam adParam) {
        VivoAdManager.getInstance().loadAd(adParam);
    }

    @Override
    public void checkAD(ADParam adParam) {

    }

    @Override
    public void openAD(ADParam adParam, ADContainer container) {
        VivoAdManager.getInstance().openAd(adParam, container);
    }

    @Override
    public void closeAD(ADParam adParam) {
        VivoAdManager.getInstance().closeAd(adParam);
    }

    @Override
    public void onResume() {
        super.onResume();
        VivoAdManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        VivoAdManager.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        // Teardown runs in reverse order: the manager is destroyed before the base class, while
        // resume and pause run the base class first.
        VivoAdManager.getInstance().destroyAll();
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        return VivoAdManager.getInstance().onBackPressed();
    }
}
