/*
 * Routes ad requests for one ad network to per-format agent objects, choosing the agent by the
 * type string in each ADParam. init creates the agents and must run before closeAD, loadAD or
 * openAD, because those methods call into fields that stay null until then. loadAD first maps the
 * type to an integer code and then switches on that code, while openAD and closeAD switch on the
 * type string directly. In openAD the "msg" type is split again by its open type. loadAdSource
 * hands the app id to the SDK initializer, and onBackPressed combines the ready flags of the two
 * splash singletons.
 */
package com.brilavan.ad.gdt.adapter;

import app.ads.agent.GdtFullScreenAgent;
import app.ads.agent.GdtMessageAgent;
import app.ads.agent.GdtNativeAgent;
import app.ads.agent.GdtNativeSplashAgent;
import app.ads.agent.GdtNativeVideoAgent;
import app.ads.agent.GdtSdkInitializer;
import app.ads.agent.GdtSplashAgent;
import app.ads.agent.GdtSplashVideoAgent;
import app.ads.agent.GdtUnifiedAgent;
import app.ads.agent.GdtYuansAgent;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.BaseAdapter;

public class GDTAdapter extends BaseAdapter {
    /**
     * Serves splash, video and natVideo requests; openAD sends both video and natVideo here.
     */
    private GdtSplashVideoAgent splashVideoAd;
    /**
     * Set only by showText; the click listener reads this field when the button is clicked, which
     * is after showText has assigned it.
     */
    private WindowManager windowManager;
    private Button floatButton;
    /**
     * Handles natBanner, natSplash and msg, including every presentation that openAD picks for
     * msg.
     */
    private GdtNativeAgent nativeAd;
    private GdtNativeVideoAgent nativeVideoAd;
    /**
     * Covers both banner and plaque: for banner, loadAD only marks success and the real request
     * happens in openAD; plaque loads, shows and releases an interstitial.
     */
    private GdtUnifiedAgent bannerAd;
    /**
     * Serves natPlaque and plaqueVideo alike for loading, showing and release.
     */
    private GdtFullScreenAgent plaqueVideoAd;
    private GdtYuansAgent yuansAd;
    public static final String TAG = "ad-gdt";


    @Override
    public String getName() {
        return "gdt" ;
    }

    @Override
    public void closeAD(ADParam params) {
        // A switch on a String throws NullPointerException if getType returns null; any unlisted
        // type reaches default and closes nothing.
        String type = params.getType();
        Log.i(TAG, "GDTAdapter     Close type " + type+",openType="+params.getOpenType());
        switch (type) {
            //banner
            case "banner":
                bannerAd.closeBanner(params);
                break;
            case "natBanner":
                nativeAd.closeNativeBanner(params);
                break;
            //插屏
            case "plaque":
                bannerAd.release(params);
                break;
            //大插屏
            case "natPlaque":
                plaqueVideoAd.release(params);
                break;
            //全屏
            case "splash":
                splashVideoAd.closeSplash(params);
                break;
            case "natSplash":
                nativeAd.closeNativeSplash(params);
                break;
            case "plaqueVideo":
                plaqueVideoAd.release(params);
                break;
            case "video":
                splashVideoAd.closeVideo(params);
                break;
            case "natVideo":
                nativeVideoAd.closeNativeVideo(params);
                break;
            case "yuans":
                yuansAd.closeYuans(params);
                break;
            case "msg":
                nativeAd.closeMsg(params);
              break;
            default:
                break;
        }
    }

    @Override
    public void loadAD(ADParam params) {
        String type = params.getType();
        Log.i(TAG, "GDTAdapter     loadAD type " + type);
        // -1 stays for any type not listed, and no case of the second switch matches it, so
        // nothing loads. Example: "plaqueVideo" becomes 8 and, like 7, reaches loadFullScreen.
        int adType = -1;
        switch (type) {
            case "banner":
                adType = 4;
                break;
            case "natBanner":
                adType = 5;
                break;
            case "splash":
                adType = 0;
                break;
            case "natSplash":
                adType = 1;
                break;
            case "plaque":
                adType = 2;
                break;
            case "yuans":
                adType = 6;
                break;
            case "msg":
                adType = 3;
                break;
            case "natPlaque":
                adType = 7;
                break;
            case "plaqueVideo":
                adType = 8;
                break;
            case "video":
                adType = 9;
                break;
            case "natVideo":
                adType = 10;
                break;
        }
        switch (adType) {
            case 0:
                splashVideoAd.loadSplash(params);
                break;
            case 2:
                bannerAd.loadInterstitial(params);
                break;
            case 3:
                nativeAd.loadMsg(params);
                break;
            case 4:
                // Banner loading here only records success; the banner itself is requested by
                // loadBanner when openAD runs.
                bannerAd.markLoadSuccess(params);
                break;
            case 5:
                nativeAd.loadNativeBanner(params);
                break;
            case 6:
                yuansAd.loadYuans(params);
                break;
            case 7:
            case 8:
                plaqueVideoAd.loadFullScreen(params);
                break;
            // Codes 9 and 10 both load through splashVideoAd; no break is needed because this is
            // the last case.
            case 9:
            case 10:
                splashVideoAd.loadVideo(params);
        }
    }

    @Override
    public void loadAdSource(ADSourceParam adSourceParam) {
        // Only the app id is read from the source parameters here.
        GdtSdkInitializer.initSource(adSourceParam.getAppId());
    }

    @Override
    public void openAD(ADParam params, ADContainer container) {
        String type = params.getType();
        Log.i(TAG, "GDTAdapter     openAD type " + type+",openType="+params.getOpenType());
        switch (type) {
            case "banner":
                bannerAd.loadBanner(params, container);
                break;
            case "natBanner":
                nativeAd.openNativeBanner(params, container);
                break;
            case "splash":
                splashVideoAd.openSplash(params, container);
                break;
            case "natSplash":
                nativeAd.openNativeSplash(params, container);
                break;
            case "plaque":
                bannerAd.showInterstitial(params, container);
                break;
            case "natPlaque":
                plaqueVideoAd.showFullScreen(params, container);
                break;
            case "plaqueVideo":
                plaqueVideoAd.showFullScreen(params, container);
                break;
            case "video":
                splashVideoAd.openVideo(params, container);
                break;
            case "natVideo":
                splashVideoAd.openVideo(params, container);
                break;
            // yuans is loaded and closed by this adapter but has no open step.
            case "yuans":
                break;
            case "msg":
                // The open type picks how a msg ad is shown: splash, plaque, msg or banner each go
                // to the matching native agent method, and any other value opens nothing. A null
                // open type throws NullPointerException in this string switch.
                String openType=params.getOpenType();
                switch (openType){
                    case "splash":
                        nativeAd.openNativeSplash(params,container);
                        break;
                    case "plaque":
                        nativeAd.openNativePlaque(params,container);
                        break;
                    case "msg":
                        nativeAd.openMsg(params,container);
                        break;
                    case "banner":
                        nativeAd.openNativeBanner(params,container);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Opens a splash through the singleton agents rather than the instance fields. Only a type
     * equal to "splash" picks the standard splash agent; every other value picks the
     * native-rendered one. type must not be null because equals is called on it.
     */
    public void openSplash(String threadName,String appId,String posId,final String type){
        if(type.equals("splash")){
            Log.i("SHLog", "gdt开屏GDTSplash");
            GdtSplashAgent.getInstance().openSplash(threadName,appId,posId);
        }else{
            Log.i("SHLog", "gdt开屏GDTNativeRendererSplash");
            GdtNativeSplashAgent.getInstance().openNativeSplash(threadName,appId,posId);
        }
    }

    @Override
    public boolean init(Activity activity) {
        // The base class is set up before the agents are built. Each call creates fresh agents and
        // replaces any earlier ones.
        super.init(activity);
        splashVideoAd = new GdtSplashVideoAgent();
        yuansAd = new GdtYuansAgent();
        nativeAd = new GdtNativeAgent();
        bannerAd = new GdtUnifiedAgent();
        plaqueVideoAd = new GdtFullScreenAgent();
        nativeVideoAd = new GdtNativeVideoAgent();
        // The message agent is built without keeping a reference, so this adapter never calls it
        // afterwards.
        new GdtMessageAgent();
        return true;
    }

    /**
     * Adds a non-focusable button as an overlay window at the left edge, centred vertically;
     * clicking it removes it again. Each call creates a new button and overwrites the field, so a
     * click removes whichever button is stored at that moment. An overlay window of this type
     * needs the draw-over-other-apps permission, or addView throws.
     */
    public void showText(Activity mainActivity){
        floatButton = new Button(mainActivity);
        floatButton.setText("悬浮窗"+" Alex Sample @CSDN");
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(floatButton);
            }
        });
        windowManager = (WindowManager)mainActivity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;   //调整悬浮窗口至左侧居中
        // Android 8 and later reject TYPE_PHONE and take the overlay type instead.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        //FLAG_NOT_FOCUSABLE 不可聚焦
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明
        // WRAP_CONTENT sizes the window to fit the button and its text.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(floatButton, params);
    }


    @Override
    public boolean onBackPressed() {
        // The non-short-circuit | reads both flags. The method returns true when either splash
        // agent is ready.
        return GdtSplashAgent.getInstance().ready|GdtNativeSplashAgent.getInstance().ready;
    }

    @Override
    public void checkAD(ADParam adParam) {

    }
}
