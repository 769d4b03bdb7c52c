/*
 * Routes ad requests for the "kuaishou" source to a KuaiShouAdAgent. closeAD, loadAD and openAD
 * each map the ad type string to a code from 0 to 5 and dispatch on it, so the six type names are
 * spelled out three times and must stay in step. init must run first because it creates the agent.
 * loadAdSource only initialises the SDK with the source's app id. openSplash skips the agent and
 * drives a fresh KsSplashLoader directly.
 */
package com.brilavan.ad.ks.adapter;

import android.app.Activity;
import android.util.Log;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.BaseAdapter;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.ks.ADAgents.KsSplashLoader;
import com.brilavan.ad.ks.ADAgents.KuaiShouAdAgent;

public class KuaiShouAdapter extends BaseAdapter {

    /**
     * Null until init runs; every dispatch below dereferences it.
     */
    private KuaiShouAdAgent agent;

    /**
     * 日志标签
     */
    public static String TAG = "ad-kuaishou";

    @Override
    public void checkAD(ADParam adParam) {

    }

    /**
     * 关闭广告
     */
    @Override
    public void closeAD(ADParam param) {
        String type = param.getType();
        Log.i(TAG, "KuaiShouAdapter closeAD :" + param.getType());
        // A type outside the six names leaves -1, which matches no case below, so nothing is
        // closed; a null type throws in the string switch.
        int adType = -1;
        switch (type){
            case "splash":adType=0;break;
            case "msg":adType=1;break;
            case "plaque":adType=2;break;
            case "plaqueVideo":adType=3;break;
            case "video":adType=4;break;
            case "natVideo":adType=5;break;
        }
        // Only codes 0, 1, 2 and 3 reach the agent. Closing video or natVideo does nothing here.
        switch (adType) {
            case 1:
                agent.closeMsg(param);
                break;
            case 2:
            case 3:
                agent.closeFullScreenVideo(param);
                break;
            case 0:
                agent.closeSplash(param);
                break;
        }
    }
    @Override
    public String getName() {
        return "kuaishou";
    }
    @Override
    public boolean init(Activity activity) {
        // The agent is created before super.init so it exists for anything the base class
        // triggers.
        agent = new KuaiShouAdAgent();
        super.init(activity);
        return true;
    }
    @Override
    public void loadAD(ADParam param) {
        Log.i(TAG, "KuaiShouAdapter loadad :" + param.getType());
        // Same mapping as closeAD, for example "plaqueVideo" gives 3.
        int adType = -1;
        switch (param.getType()){
            case "splash":adType=0;break;
            case "msg":adType=1;break;
            case "plaque":adType=2;break;
            case "plaqueVideo":adType=3;break;
            case "video":adType=4;break;
            case "natVideo":adType=5;break;
        }
        switch (adType) {
            case 0:
                agent.loadSplash(param);
                break;
            case 1:
                agent.loadMsg(param);
                break;
            // Codes 2 and 3 (plaque and plaqueVideo) both load a full-screen video.
            case 2:
                agent.loadFullScreenVideo(param);
                break;
            case 3:
                agent.loadFullScreenVideo(param);
                break;
            case 4:
                agent.loadRewardVideo(param);
                break;
            case 5:
                break;
            // Only types outside the six names reach here and are marked failed with an empty
            // code.
            default:
                param.setStatusLoadFail("", "UnKnow ad type");
                break;
        }
    }

    public void openSplash(String code,String appId,String appKey, String extra){
        // A new loader per call; the loaded ad and slot id still meet the activity through
        // KsSplashLoader's static fields.
        new KsSplashLoader().openSplash(code,appId,appKey);
    }

    @Override
    public void loadAdSource(ADSourceParam sourceParam) {
        // Only initialises the SDK with the source's app id; nothing is loaded.
        KuaiShouAdAgent.init(SDKManager.getInstance().getApplication(), sourceParam.getAppId());
    }
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
    @Override
    public void openAD(ADParam param, ADContainer adContainer) {
        Log.i(TAG, "KuaiShouAdapter openAD :" + param.getType());
        int adType = -1;
        switch (param.getType()){
            case "splash":adType=0;break;
            case "msg":adType=1;break;
            case "plaque":adType=2;break;
            case "plaqueVideo":adType=3;break;
            case "video":adType=4;break;
            case "natVideo":adType=5;break;
        }
        // natVideo (5) and unknown types (-1) have no case, so openAD does nothing for them.
        switch (adType) {
            case 0:
                agent.showSplash(param, adContainer);
                break;
            case 1:
                agent.openMsg(param, adContainer);
                break;
            case 2:
                agent.showFullScreenVideo(param, adContainer);
                break;
            case 3:
                agent.showFullScreenVideo(param,adContainer);
                break;
            case 4:
                agent.showRewardVideo(param, adContainer);
                break;
        }
    }
}
