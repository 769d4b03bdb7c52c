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

/**
 * Routes each ad type to one of five handlers. The type string picks the handler, and for "msg"
 * the open type picks the handler method.
 */
public class HeadlineAdapter extends BaseAdapter {
    public static String TAG="ad-headline";
    private SplashBannerHandler splashAdapter;
    private MsgAdHandler msgAdapter;
    private PlaqueVideoHandler plaqueVideoAdapter;
    private NativeAdHandler nativeAdapter;
    private YuanAdHandler yuanAdapter;

    @Override
    public boolean init(Activity activity) {
        // Handlers are created before super.init, so they already exist when the base-class setup
        // runs.
        splashAdapter=new SplashBannerHandler();
        msgAdapter=new MsgAdHandler();
        plaqueVideoAdapter=new PlaqueVideoHandler();
        nativeAdapter=new NativeAdHandler();
        yuanAdapter=new YuanAdHandler();
        super.init(activity);
        return true;
    }

    @Override
    public void checkAD(ADParam adParam) {

    }

    @Override
    public void loadAD(ADParam adParam) {
        // Switching on a String throws NullPointerException when the type is null, so callers must
        // always set it.
        String type=adParam.getType();
        Log.i(TAG,"HeadlineAdapter loadAD type "+type);
        switch (type){
            case "splash":
                splashAdapter.loadSplash(adParam);
                break;
            case "natSplash":
                nativeAdapter.loadSplash(adParam);
                break;
            case "msg":
                msgAdapter.loadMsg(adParam);
                break;
            case "yuans":
                yuanAdapter.load(adParam);
                break;
            case "banner":
                splashAdapter.loadBanner(adParam);
                break;
            case "natBanner":
                nativeAdapter.loadBanner(adParam);
                break;
            case "plaque":
                splashAdapter.loadPlaque(adParam);
                break;
            case "natPlaque":
                nativeAdapter.loadPlaque(adParam);
                break;
            // "natVideo" is accepted and does nothing, so it never reaches the default failure
            // report.
            case "natVideo":
                break;
            case "video":
                splashAdapter.loadVideo(adParam);
                break;
            case "plaqueVideo":
                plaqueVideoAdapter.loadVideo(adParam);
                break;
            // Any other type is reported as a load failure under the param's own code.
            default:
                adParam.setStatusLoadFail(adParam.getCode(), "未发现该类型");
                break;
        }
    }

    @Override
    public void openAD(ADParam adParam, ADContainer adContainer) {
        String type=adParam.getType();
        Log.i(TAG,"HeadlineAdapter openAD type "+type+",openType="+adParam.getOpenType());
        // Types with no case here fall through silently, with no open callback.
        switch (type){
            case "yuans":
                splashAdapter.showYuan(adParam,adContainer);
                break;
            case "splash":
                splashAdapter.showSplash(adParam,adContainer);
                break;
            case "natSplash":
                nativeAdapter.showSplash(adParam,adContainer);
                break;
            case "msg":
                // A "msg" ad can be shown in several forms. The open type chooses the form, and an
                // unknown form is reported through openFail.
                switch (adParam.getOpenType()){
                    case "msg":
                        msgAdapter.showMsg(adParam,adContainer);
                        break;
                    case "banner":
                        msgAdapter.showBanner(adParam,adContainer);
                        break;
                    case "plaque":
                        msgAdapter.showPlaque(adParam,adContainer);
                        break;
                    case "splash":
                        msgAdapter.showSplash(adParam,adContainer);
                        break;
                    default:
                        adParam.openFail("","没有该类型");
                        break;
                }
                break;
            case "natBanner":
                nativeAdapter.showBanner(adParam,adContainer);
                break;
            case "banner":
                splashAdapter.showBanner(adParam,adContainer);
                break;
            case "plaque":
                splashAdapter.showPlaque(adParam,adContainer);
                break;
            case "natPlaque":
                nativeAdapter.showPlaque(adParam,adContainer);
                break;
            case "video":
                splashAdapter.showVideo(adParam,adContainer);
                break;
            case "plaqueVideo":
                plaqueVideoAdapter.showVideo(adParam,adContainer);
                break;
        }
    }

    @Override
    public void closeAD(ADParam adParam) {
        String type=adParam.getType();
        Log.i(TAG,"HeadlineAdapter Close type "+type+",openType="+adParam.getOpenType());
        switch (type){
            case "splash":
                splashAdapter.closeSplash(adParam);
                break;
            case "natSplash":
                nativeAdapter.closeSplash(adParam);
                break;
            case "msg":
                // Only the msg, banner and plaque forms have a close step. Any other open type,
                // including "splash", closes nothing here.
                switch (adParam.getOpenType()){
                    case "msg":
                        msgAdapter.closeMsg(adParam);
                        break;
                    case "banner":
                        msgAdapter.closeBanner(adParam);
                        break;
                    case "plaque":
                        msgAdapter.closePlaque(adParam);
                        break;
                }
                break;
            case "natBanner":
                nativeAdapter.closeBanner(adParam);
                break;
            case "yuans":
                yuanAdapter.close(adParam);
                break;
            case "banner":
                splashAdapter.closeBanner(adParam);
                break;
            case "plaque":
                splashAdapter.closePlaque(adParam);
                break;
            case "natPlaque":
                nativeAdapter.closePlaque(adParam);
                break;
            case "natVideo":
                break;
            case "video":
                splashAdapter.closeVideo(adParam);
                break;
            case "plaqueVideo":
                plaqueVideoAdapter.closeVideo(adParam);
                break;
        }
    }

    @Override
    public void loadAdSource(ADSourceParam ad) {
        Log.i(TAG,"HeadlineAdapter loadAdSource");
        // Starts the SDK with the source's app id. The load and open calls above depend on this
        // having run first.
        ToutiaoAdInitializer.getInstance().init(ad.getAppId());
    }

    @Override
    public NativeAdData getNativeAd(ADParam adParam) {
        // Starts a msg load and always returns null, so results come through the param's
        // callbacks, not the return value.
        msgAdapter.loadMsg(adParam);
        return null;
    }

    @Override
    public String getName() {
        return "Headline";
    }

    public void openSplash(String appId,String adId,String cppId,String type){
        // Exactly "splash" goes to MsgManager, and every other type goes to SplashOpenManager. A
        // null type throws.
        if(type.equals("splash")) {
            MsgManager.getInstance().openSplash(appId, adId, cppId);
        }else {
            SplashOpenManager.getInstance().openSplash(appId, adId, cppId);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Non-short-circuit OR reads both flags. Back is consumed while either manager is showing.
        return  MsgManager.getInstance().isShowing|SplashOpenManager.getInstance().isShowing;
    }
}
