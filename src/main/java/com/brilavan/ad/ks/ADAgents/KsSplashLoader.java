/*
 * Loads a Kuaishou splash ad for a numeric slot id, then shows it. The loaded ad reaches
 * KSSplashActivity through the static splashAd field, because the intent carries only an optional
 * ADParam. showSplash is the display step. It builds the ad view with a listener that sends show,
 * click, skip, end and error events to the given ADParam. When no ADParam is given, it records
 * them through ADParam.splashTrack keyed by adId. The fields are static, so adId and splashView
 * are shared by every instance: adId is set by openSplash and splashView by showSplash.
 */
package com.brilavan.ad.ks.ADAgents;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.ks.adapter.KuaiShouAdapter;
import com.brilavan.core.common.ui.UIConmentUtil;

public class KsSplashLoader {

    /**
     * Slot id from the latest openSplash call; every tracking call in both methods reads it, so a
     * second load overwrites the key for events of the first.
     */
    public static String adId;
    /**
     * Holds only the latest splash view, so removeSplashView removes the view added by the most
     * recent showSplash.
     */
    private static View splashView;
    private static KsSplashLoader instance;
    /**
     * Set just before KSSplashActivity is started, so the ad object is in place when the activity
     * runs.
     */
    public static KsSplashScreenAd splashAd;
    /**
     * Creates the instance on first call; KuaiShouAdapter.openSplash uses new instead, so sharing
     * happens only through the static fields.
     */
    public static KsSplashLoader getInstance(){
        if (instance==null){
            instance=new KsSplashLoader();
        }
        return instance;
    }
    /**
     * The intent is built on the application context. It is started from the container's activity
     * when there is one, else from SDKManager's current activity; the load callback passes two
     * nulls, so it always takes the second path with no AD_PARAM extra.
     */
    static void startSplashActivity(KsSplashScreenAd splashAd, ADParam adParam, ADContainer adContainer) {
        KsSplashLoader.splashAd = splashAd;
        Intent intent = new Intent(SDKManager.getInstance().getApplication(), KSSplashActivity.class);
        if(adParam != null){
            intent.putExtra("AD_PARAM", adParam);
        }
        if(adContainer!=null&&adContainer.getActivity()!=null){
            adContainer.getActivity().startActivity(intent);
        }else{
            SDKManager.getInstance().getCurrentActivity().startActivity(intent);
        }
    }
    private void onSplashDone() {
        removeSplashView();
    }

    public void removeSplashView(){
        UIConmentUtil.removeView(splashView);
    }

    public void openSplash(String id, String appId, String appKey){
        Log.i(KuaiShouAdapter.TAG, "KSSpalsh   openSplash - id = " + id +
                " appId = " + appId + "  appKey = " + appKey);
        // Only id and appId are required; appKey is logged but not checked or used.
        if(id == null || appId == null) {
            Log.i(KuaiShouAdapter.TAG, "KSSpalsh   appId or code is null");
            return;
        }
        Log.i(KuaiShouAdapter.TAG, "KSSpalsh   Start load Splash");
        KsSplashLoader.adId=id;
        // The SDK is initialised with appId before the load request so the load manager below is
        // ready.
        KuaiShouAdAgent.init(SDKManager.getInstance().getApplication(), appId);

        // id must parse as a long, for example "123" becomes 123L; a non-numeric id throws
        // NumberFormatException out of openSplash before any request.
        final KsScene scene = new KsScene.Builder(Long.parseLong(id)).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene,new KsLoadManager.SplashScreenAdListener(){

            @Override
            public void onError(int code, String msg) {
                Log.i(KuaiShouAdapter.TAG, "KSSpalsh   Splash load failed;" + "errorCode=" + code + ",errorMsg=" + msg);
                // A failed load is only tracked; no activity is started.
                ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.LOADFAIL, KsSplashLoader.adId);
            }

            @Override
            public void onRequestResult(int adNumber) {
                Log.i(KuaiShouAdapter.TAG, "KSSpalsh   Splash onRequestResult " + adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
                if (ksSplashScreenAd != null) {
                    Log.i(KuaiShouAdapter.TAG, "KSSpalsh   Splash load success");
                    // The activity is started first, then LOADSUCC is tracked for the same slot
                    // id.
                    startSplashActivity(ksSplashScreenAd, null, null);
                    ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.LOADSUCC, KsSplashLoader.adId);
                }else{
                    Log.i(KuaiShouAdapter.TAG, "KSSpalsh   Splash loaded,but is not ready");
                    ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.LOADFAIL, KsSplashLoader.adId);
                }

            }
        });
    }

    /**
     * adContainer must not be null, since the view is added to it at the end; the splashAd
     * parameter hides the static field of the same name.
     */
    public void showSplash(final ADParam adParam, ADContainer adContainer, KsSplashScreenAd splashAd){
        KsSplashScreenAd.SplashScreenAdInteractionListener listener = new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                Log.i(KuaiShouAdapter.TAG, "KSSplash  onAdClicked");
                if (adParam != null) {
                    adParam.onClicked();
                }else {
                    ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.CLICKED, KsSplashLoader.adId);
                }
            }

            /**
             *  开屏⼴告展⽰失败回调
             */
            @Override
            public void onAdShowError(int errorCode, String extra) {
                Log.i(KuaiShouAdapter.TAG, "KSSplash  \u5f00\u5c4f\u2f34onAdShowError " + errorCode + " extra " + extra);
                if (adParam != null) {
                    // The numeric code is passed on as text, for example 4001 becomes "4001".
                    adParam.openFail(errorCode + "", extra);
                }
                onSplashDone();
            }

            /**
             * 开屏⼴告展⽰开始回调
             */
            @Override
            public void onAdShowStart() {
                Log.i(KuaiShouAdapter.TAG, "KSSplash  onAdShowStart");
                if (adParam != null) {
                    adParam.onADShow();
                }else {
                    ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.SHOW, KsSplashLoader.adId);
                }

            }

            /**
             * 开屏⼴告展⽰结束回调
             */
            @Override
            public void onAdShowEnd() {
                Log.i(KuaiShouAdapter.TAG, "KSSplash  onAdShowEnd");
                if (adParam != null) {
                    // Natural end and skip are both reported as a successful open followed by a
                    // close.
                    adParam.openSuccess();
                    adParam.setStatusClosed();
                }
                onSplashDone();
            }

            @Override
            public void onSkippedAd() {
                Log.i(KuaiShouAdapter.TAG, "KSSplash onSkippedAd");
                if (adParam != null) {
                    adParam.openSuccess();
                    adParam.setStatusClosed();
                }
                onSplashDone();
            }
        };
        // 将splash ⼴告View添加到⾃⼰的容器⾥⾯
        splashView = splashAd.getView(SDKManager.getInstance().getApplication(), listener);
        adContainer.addADView(splashView, "splash");
    }
}
