/*
 * Base for every ad network adapter. init stores the activity and returns true, and the lifecycle
 * and back-press hooks do nothing by default, so subclasses override only what they need. getName
 * must equal the platform value of params and sources, because SDKManager looks adapters up by it.
 */
package com.brilavan.ad.common;

import android.app.Activity;

import com.brilavan.ad.nat.NativeAdData;

/**
 * An ad network's plug-in. SDKManager inits it with the game's activity and routes to it the
 * sources and params that name it.
 */
public abstract class BaseAdapter {
    protected Activity activity;

    public boolean init(Activity activity) {
        this.activity = activity;
        return true;
    }

    public abstract String getName();

    public abstract void loadAdSource(ADSourceParam adSourceParam);

    public abstract void loadAD(ADParam adParam);

    public abstract void openAD(ADParam adParam, ADContainer adContainer);

    public abstract void closeAD(ADParam adParam);

    public abstract void checkAD(ADParam adParam);

    public NativeAdData getNativeAd(ADParam adParam) {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Returning true claims the back press. SDKManager ORs the results of all adapters together.
     */
    public boolean onBackPressed() {
        return false;
    }
}
