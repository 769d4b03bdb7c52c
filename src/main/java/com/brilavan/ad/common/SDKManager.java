/*
 * Routes ad work by platform name. init builds four adapters, inits each with the activity and
 * maps them by getName; loadAD, openAD and closeAD then look up the param's platform. init must
 * run first, because it also sets the application and current activity that the handlers read. A
 * missing adapter is reported on the param as loadFail or openFail. closeAD does nothing in that
 * case, and loadAdSource only logs an error.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;

import com.brilavan.ad.gdt.adapter.GDTAdapter;
import com.brilavan.ad.headline.adapter.HeadlineAdapter;
import com.brilavan.ad.ks.adapter.KuaiShouAdapter;
import com.brilavan.ad.vivo.adapter.VivoTAdapter;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's start: creates the adapters, inits them with the game's activity, and routes ad
 * sources, params and the activity's lifecycle to them.
 */
public class SDKManager {
    private static final String TAG = "SDKManager";
    private static SDKManager instance;

    private Application application;
    private Activity currentActivity;
    /**
     * A LinkedHashMap keeps creation order, so the lifecycle and back-press calls reach the
     * adapters in the order init built them.
     */
    private final Map<String, BaseAdapter> adapters = new LinkedHashMap<>();
    /**
     * Keyed by the params map's toString, so two params with equal values share a key and the
     * later load replaces the earlier param.
     */
    private final Map<String, ADParam> adParams = new HashMap<>();

    /**
     * Synchronized lazy singleton, so concurrent first calls still create only one instance.
     */
    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        application = activity.getApplication();
        currentActivity = activity;
        // Clearing first means a second init rebuilds all the adapters rather than keeping the old
        // ones. An adapter whose name repeats would replace the one put before it.
        adapters.clear();
        for (BaseAdapter adapter : new BaseAdapter[]{new KuaiShouAdapter(), new VivoTAdapter(), new GDTAdapter(), new HeadlineAdapter()}) {
            adapter.init(activity);
            adapters.put(adapter.getName(), adapter);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public BaseAdapter getAdapter(String name) {
        return adapters.get(name);
    }

    /** The param that was loaded with these values (the key is its getParams().toString()). */
    public ADParam getAdParam(String key) {
        return adParams.get(key);
    }

    public void loadAdSource(ADSourceParam adSourceParam) {
        BaseAdapter adapter = adapters.get(adSourceParam.getPlatform());
        if (adapter != null) {
            adapter.loadAdSource(adSourceParam);
        } else {
            LogUtil.e(TAG, "no adapter for source " + adSourceParam.getPlatform());
        }
    }

    public void loadAD(ADParam adParam) {
        BaseAdapter adapter = adapters.get(adParam.getPlatform());
        if (adapter == null) {
            adParam.setStatusLoadFail("", "no adapter " + adParam.getPlatform());
            return;
        }
        // The param is registered before the adapter load, so getAdParam finds it even when the
        // load fails at once.
        adParams.put(adParam.getParams().toString(), adParam);
        adapter.loadAD(adParam);
    }

    public void openAD(ADParam adParam, ADContainer adContainer) {
        BaseAdapter adapter = adapters.get(adParam.getPlatform());
        if (adapter == null) {
            adParam.openFail("", "no adapter " + adParam.getPlatform());
            return;
        }
        adapter.openAD(adParam, adContainer);
    }

    public void closeAD(ADParam adParam) {
        BaseAdapter adapter = adapters.get(adParam.getPlatform());
        if (adapter != null) {
            adapter.closeAD(adParam);
        }
    }

    public void onResume() {
        for (BaseAdapter adapter : adapters.values()) {
            adapter.onResume();
        }
    }

    public void onPause() {
        for (BaseAdapter adapter : adapters.values()) {
            adapter.onPause();
        }
    }

    public void onDestroy() {
        for (BaseAdapter adapter : adapters.values()) {
            adapter.onDestroy();
        }
    }

    /** True when an adapter took the back press. */
    public boolean onBackPressed() {
        boolean handled = false;
        for (BaseAdapter adapter : adapters.values()) {
            // A non-short-circuit OR, so every adapter receives the back press even after one has
            // handled it.
            handled |= adapter.onBackPressed();
        }
        return handled;
    }
}
