/*
 * Routes ad requests for one ad network to five handler objects, choosing the handler by the ad
 * type string. init creates the handlers, so it must run before loadAD, openAD or closeAD. Each of
 * those three methods reads adParam.getType() and forwards the call to the matching handler. For
 * type "msg", openAD and closeAD branch again on adParam.getOpenType(), so one loaded msg ad can
 * be shown as msg, banner, plaque or splash. loadAdSource hands the source app id to the
 * initializer singleton, while openSplash and onBackPressed talk to the MsgManager and
 * SplashOpenManager singletons directly instead of going through the handlers.
 */
package com.brilavan.ad.headline.adapter;

import app.ads.agent.MsgAdHandler;
import app.ads.agent.MsgManager;
import app.ads.agent.NativeAdHandler;
import app.ads.agent.PlaqueVideoHandler;
import app.ads.agent.SplashBannerHandler;
import app.ads.agent.SplashOpenManager;
import app.ads.agent.ToutiaoAdInitializer;
import app.ads.agent.YuanAdHandler;

import android.app.Activity;
import android.util.Log;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.BaseAdapter;
import com.brilavan.ad.nat.NativeAdData;

public class HeadlineAdapter extends BaseAdapter {
    public static String TAG="ad-headline";
    /**
     * The handlers stay null until init runs, and each one serves several ad types; for example,
     * splashHandler serves splash, banner, plaque and video, and also shows yuans.
     */
    private SplashBannerHandler splashHandler;
    private MsgAdHandler msgHandler;
    private PlaqueVideoHandler plaqueVideoHandler;
    private NativeAdHandler nativeHandler;
    private YuanAdHandler yuanHandler;

    @Override
    public boolean init(Activity activity) {
        // A second init call replaces all five handlers with new instances, dropping whatever the
        // previous ones held.
        splashHandler=new SplashBannerHandler();
        msgHandler=new MsgAdHandler();
        plaqueVideoHandler=new PlaqueVideoHandler();
        nativeHandler=new NativeAdHandler();
        yuanHandler=new YuanAdHandler();
        super.init(activity);
        return true;
    }

    @Override
    public void checkAD(ADParam adParam) {

    }

    @Override
    public void loadAD(ADParam adParam) {
        String type=adParam.getType();
        Log.i(TAG,"HeadlineAdapter loadAD type "+type);
        // A switch on a String throws NullPointerException if getType() returns null. An
        // unrecognised type is reported as a load failure carrying the param's own code.
        switch (type){
            case "splash":
                splashHandler.loadSplash(adParam);
                break;
            case "natSplash":
                nativeHandler.loadSplash(adParam);
                break;
            case "msg":
                msgHandler.loadMsg(adParam);
                break;
            // yuans is loaded here and closed through yuanHandler, but openAD shows it through
            // splashHandler.showYuan.
            case "yuans":
                yuanHandler.load(adParam);
                break;
            case "banner":
                splashHandler.loadBanner(adParam);
                break;
            case "natBanner":
                nativeHandler.loadBanner(adParam);
                break;
            case "plaque":
                splashHandler.loadPlaque(adParam);
                break;
            case "natPlaque":
                nativeHandler.loadPlaque(adParam);
                break;
            // natVideo is accepted, but nothing is loaded and no status is set on adParam.
            case "natVideo":
                break;
            case "video":
                splashHandler.loadVideo(adParam);
                break;
            case "plaqueVideo":
                plaqueVideoHandler.loadVideo(adParam);
                break;
            default:
                adParam.setStatusLoadFail(adParam.getCode(), "未发现该类型");
                break;
        }
    }

    @Override
    public void openAD(ADParam adParam, ADContainer adContainer) {
        String type=adParam.getType();
        Log.i(TAG,"HeadlineAdapter openAD type "+type+",openType="+adParam.getOpenType());
        // Unlike loadAD, this switch has no default branch, so an unknown type is only logged and
        // the method returns without calling openFail.
        switch (type){
            case "yuans":
                splashHandler.showYuan(adParam,adContainer);
                break;
            case "splash":
                splashHandler.showSplash(adParam,adContainer);
                break;
            case "natSplash":
                nativeHandler.showSplash(adParam,adContainer);
                break;
            case "msg":
                // For msg, the type only says the ad belongs to msgHandler, and openType picks how
                // it is presented; for example, type "msg" with openType "banner" calls
                // showBanner. Any other openType fails the open with an empty code.
                switch (adParam.getOpenType()){
                    case "msg":
                        msgHandler.showMsg(adParam,adContainer);
                        break;
                    case "banner":
                        msgHandler.showBanner(adParam,adContainer);
                        break;
                    case "plaque":
                        msgHandler.showPlaque(adParam,adContainer);
                        break;
                    case "splash":
                        msgHandler.showSplash(adParam,adContainer);
                        break;
                    default:
                        adParam.openFail("","没有该类型");
                        break;
                }
                break;
            case "natBanner":
                nativeHandler.showBanner(adParam,adContainer);
                break;
            case "banner":
                splashHandler.showBanner(adParam,adContainer);
                break;
            case "plaque":
                splashHandler.showPlaque(adParam,adContainer);
                break;
            case "natPlaque":
                nativeHandler.showPlaque(adParam,adContainer);
                break;
            case "video":
                splashHandler.showVideo(adParam,adContainer);
                break;
            case "plaqueVideo":
                plaqueVideoHandler.showVideo(adParam,adContainer);
                break;
        }
    }

    @Override
    public void closeAD(ADParam adParam) {
        String type=adParam.getType();
        Log.i(TAG,"HeadlineAdapter Close type "+type+",openType="+adParam.getOpenType());
        switch (type){
            case "splash":
                splashHandler.closeSplash(adParam);
                break;
            case "natSplash":
                nativeHandler.closeSplash(adParam);
                break;
            case "msg":
                // Only the msg, banner and plaque open types are closed here; an ad opened as
                // splash, or with any other openType, falls through with no close call.
                switch (adParam.getOpenType()){
                    case "msg":
                        msgHandler.closeMsg(adParam);
                        break;
                    case "banner":
                        msgHandler.closeBanner(adParam);
                        break;
                    case "plaque":
                        msgHandler.closePlaque(adParam);
                        break;
                }
                break;
            case "natBanner":
                nativeHandler.closeBanner(adParam);
                break;
            case "yuans":
                yuanHandler.close(adParam);
                break;
            case "banner":
                splashHandler.closeBanner(adParam);
                break;
            case "plaque":
                splashHandler.closePlaque(adParam);
                break;
            case "natPlaque":
                nativeHandler.closePlaque(adParam);
                break;
            case "natVideo":
                break;
            case "video":
                splashHandler.closeVideo(adParam);
                break;
            case "plaqueVideo":
                plaqueVideoHandler.closeVideo(adParam);
                break;
        }
    }

    @Override
    public void loadAdSource(ADSourceParam sourceParam) {
        Log.i(TAG,"HeadlineAdapter loadAdSource");
        ToutiaoAdInitializer.getInstance().init(sourceParam.getAppId());
    }

    @Override
    public NativeAdData getNativeAd(ADParam adParam) {
        // This starts a msg load with the given param and returns null straight away, so callers
        // get no NativeAdData back from this call.
        msgHandler.loadMsg(adParam);
        return null;
    }

    @Override
    public String getName() {
        return "Headline";
    }

    public void openSplash(String appId,String adId,String cppId,String type){
        // Any type other than exactly "splash", including "natSplash", goes to SplashOpenManager.
        // A null type throws NullPointerException from equals.
        if(type.equals("splash")) {
            MsgManager.getInstance().openSplash(appId, adId, cppId);
        }else {
            SplashOpenManager.getInstance().openSplash(appId, adId, cppId);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The non-short-circuit | reads both isShowing flags, and the method returns true when
        // either manager reports that its splash is showing.
        return  MsgManager.getInstance().isShowing|SplashOpenManager.getInstance().isShowing;
    }
}
