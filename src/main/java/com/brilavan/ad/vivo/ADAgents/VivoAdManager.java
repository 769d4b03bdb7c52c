/*
 * Routes ad load, open and close requests to four agents by the request's type string, and holds
 * requests that arrive before the vivo SDK is initialized. Load requests made too early are queued
 * in pendingParams and a splash code in pendingCode; the callback registered in init replays them
 * in that order once initialization succeeds. init must run before any other instance method,
 * because it creates the agents that every other method uses. onPause and onResume pause and
 * resume the splash side, and onResume can defer the resume through a delayed handler message.
 */
package com.brilavan.ad.vivo.ADAgents;

import app.ads.agent.AdSplashState;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class VivoAdManager {

    /**
     * Created lazily by getInstance, so every caller shares one manager and its queued requests.
     */
    private static VivoAdManager instance = null;
    public static String tag = "VivoAdManager";

    /**
     * Set to true only by loadAd, for "splash" and "natSplash", and never cleared here. It makes
     * onResume delay the splash resume.
     */
    private boolean splashActive;

    /**
     * Loads requested before SDK initialization, keyed by ad code. A second request with the same
     * code replaces the first, so only the latest one is replayed.
     */
    private Map<String, ADParam> pendingParams = new HashMap<>();

    private String appId;
    /**
     * Splash code saved by initSplash while the SDK initializes. The init callback opens it once
     * and then nulls it.
     */
    private String pendingCode;

    //自己维护的广告对象
    private VivoAgent agent;
    private VivoNativeAgent nativeAgent;
    private VivoAdAgent rewardAgent;
    private VivoIconAgent iconAgent;

    public static VivoAdManager getInstance() {
        if (instance == null) {
            instance = new VivoAdManager();
        }
        return instance;
    }

    /**
     * Message 1 is the delayed splash resume posted by onResume. pauseSplash removes it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                resumeSplash();
            }
        }
    };

    /**
     * 暂停
     */
    private void pauseSplash() {
        LogUtil.i("ad-vivo", tag + " splashPause");
        // Cancels a pending delayed resume, so a resume queued by onResume cannot fire while the
        // app is paused.
        handler.removeMessages(1);
        agent.pauseActivity();
        nativeAgent.pause();
    }

    /**
     * 恢复
     */
    private void resumeSplash() {
        LogUtil.i("ad-vivo", tag + " splashResume");
        agent.resumeActivity();
    }

    /**
     * Creates the agents and registers the init callback. Calling any other method first fails on
     * the null agent fields.
     */
    public boolean init() {
        agent = new VivoAgent();
        nativeAgent = new VivoNativeAgent();
        rewardAgent = new VivoAdAgent();
        iconAgent = new VivoIconAgent();
        AdSplashState.getInstance().setInitCallback(new AdSplashState.SplashCallback() {
            @Override
            public void onSuccess() {
                // The held splash opens before the queued loads are replayed.
                if (!TextUtils.isEmpty(pendingCode)) {
                    agent.openSplash(appId, pendingCode, null);
                    pendingCode = null;
                }
                for (Map.Entry<String, ADParam> entry : pendingParams.entrySet()) {
                    ADParam adParam = entry.getValue();
                    if (adParam != null) {
                        loadAd(adParam);
                    }
                }
                // Cleared after the replay, so a later success callback does not load the same
                // params again.
                pendingParams.clear();
            }
        });
        return true;
    }

    public boolean onBackPressed() {
        return agent.onBackPressed();
    }

    public void destroyAll() {
        nativeAgent.destroy();
        iconAgent.destroyAll();
    }

    public void onPause() {
        AdSplashState.getInstance().setAppForeground(false);
        pauseSplash();
    }

    public void onResume() {
        // Example: a splash was loaded and the splash state is not yet resume-ready, so the resume
        // runs 5000 ms later. An onPause inside that window cancels it.
        if (splashActive && !AdSplashState.getInstance().isResumeReady()) {
            LogUtil.i("ad-vivo", tag + " delayMillis splashResume");
            handler.sendEmptyMessageDelayed(1, 5000);//五秒后回调
        } else {
            resumeSplash();
        }
    }

    public void initSplash(String code, String appId, String appKey, String splashClass) {
        this.appId = appId;
        //预先初始化sdk
        if (!AdSplashState.getInstance().isInitialized()) {
            AdSplashState.getInstance().init(SDKManager.getInstance().getApplication(), appId);
            pendingCode = code;
        } else {
            agent.openSplash(this.appId, code, null);
        }
    }

    public void loadAd(ADParam adParam) {
        if (adParam == null)
            return;
        if (!AdSplashState.getInstance().isInitialized()) {
            Log.i("ad-vivo", tag + " add type " + adParam.getType());
            // Queued by code, not by id. The init callback replays it later.
            pendingParams.put(adParam.getCode(), adParam);
            return;
        }
        String type = adParam.getType();
        Log.i("ad-vivo", tag + " loadAD type " + type);
        // Unknown types are ignored. "splash" and "banner" only mark the param loaded; the real
        // display happens in openAd.
        switch (type) {
            case "splash":
                splashActive = true;
                agent.markSplashLoaded(adParam);
                break;
            case "natSplash":
                splashActive = true;
                nativeAgent.loadAd(adParam);
                break;
            case "msg":
            case "natBanner":
            case "natPlaque":
                nativeAgent.loadAd(adParam);
                break;
            case "banner":
                agent.markBannerLoaded(adParam);
                break;
            case "plaque":
                agent.loadPlaque(adParam);
                break;
            case "plaqueVideo":
                rewardAgent.loadVideo(adParam);
                break;
            case "video":
                agent.loadVideo(adParam);
                break;
            case "yuans":
                rewardAgent.loadWithDelay(adParam);
                break;
            case "icon":
                iconAgent.loadIcon(adParam);
                break;
        }
    }

    public void openAd(ADParam adParam, ADContainer container) {
        String type = adParam.getType();
        Log.i("ad-vivo", tag + " openAD type " + type + ",openType=" + adParam.getOpenType());
        // Types missing from this switch, such as "natSplash" and "yuans", do nothing on open.
        switch (type) {
            case "splash":
                agent.openSplash(appId, adParam.getCode(), adParam);
                break;
            case "banner":
                agent.showBanner(adParam, container);
                break;
            case "natBanner":
                nativeAgent.openNativeBanner(adParam, container);
                break;
            case "msg":
                String openType = adParam.getOpenType();
                // A "msg" ad is shown as an interstitial or a banner depending on openType. Any
                // other openType does nothing.
                switch (openType) {
                    case "plaque"://type为消息 oepntype为插屏
                        agent.showInterstitial(adParam);
                        break;
                    case "banner"://type为消息 oepntype为bnaner
                        agent.showBanner(adParam, container);
                        break;
                }
                break;
            case "plaque":
                agent.showInterstitial(adParam);
                break;
            case "natPlaque":
                nativeAgent.openNativePlaque(adParam, container);
                break;
            case "plaqueVideo":
                rewardAgent.openVideo(adParam, container);
                break;
            case "video":
                agent.showVideo(adParam);
                break;
            case "icon":
                iconAgent.openIcon(adParam, container);
        }
    }

    public void closeAd(ADParam param) {
        String type = param.getType();
        Log.i("ad-vivo", tag + " Close type " + type + ",openType=" + param.getOpenType());
        // A splash needs no close here. Types not listed, such as the video types, are not closed
        // by this method.
        switch (type) {
            case "splash":
                break;
            case "plaque":
                agent.closePlaque(param);
                break;
            case "banner":
                agent.closeBanner(param);
                break;
            case "natBanner":
                nativeAgent.closeNativeBanner(param);
                break;
            case "natPlaque":
                nativeAgent.closeNativePlaque(param);
                break;
            case "msg":
                switch (param.getOpenType()) {
                    case "plaque":
                        agent.closePlaque(param);
                        break;
                    case "banner":
                        agent.closeBanner(param);
                        break;
                }
                break;
            case "icon":
                iconAgent.closeIcon(param);
                break;
        }
    }

    /**
     * Sets the app id and starts SDK initialization if needed, but queues no splash code. Queued
     * loads are still replayed by the callback registered in init.
     */
    public void setAppId(ADSourceParam data) {
        this.appId = data.getAppId();
        if (!AdSplashState.getInstance().isInitialized()) {
            AdSplashState.getInstance().init(SDKManager.getInstance().getApplication(), data.getAppId());
        }
    }

}
