/*
 * Shows the start-up Pangle splash over the current activity, with no ADParam, and reports each
 * stage through ADParam.splashTrack under the "headline" channel and adId. openSplash inits the
 * Pangle SDK through ToutiaoAdInitializer and loads a splash ad. Once the ad arrives, it adds the
 * ad's view as a splash over the activity and sets isShowing. Skip and time-over both run the same
 * close, which tracks the close, clears isShowing and removes the view.
 */
package app.ads.agent;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.headline.adapter.HeadlineAdapter;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * The start-up Pangle splash, which has no param: loaded and shown over the current activity;
 * isShowing while it is on screen.
 */
public class MsgManager {
    private static MsgManager instance;
    /**
     * Public so callers can poll whether the splash is on screen; true from the add until close.
     */
    public boolean isShowing;

    public static MsgManager getInstance() {
        if (instance == null) {
            instance = new MsgManager();
        }
        return instance;
    }

    public void openSplash(String appId, final String adId, String cppId) {
        Log.i(HeadlineAdapter.TAG, "MsgManager openSplash adId=" + adId + ",cppId=" + cppId);
        // cppId is only logged; the splash is found by adId alone.
        ToutiaoAdInitializer.getInstance().init(appId);
        // The activity captured at call time hosts both the loader and the splash view.
        final Activity activity = SDKManager.getInstance().getCurrentActivity();
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adId).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADFAIL, adId);
            }

            @Override
            public void onTimeout() {
                // A timeout is tracked as a load failure, like an error; neither adds a view, so
                // isShowing is unchanged.
                ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADFAIL, adId);
            }

            @Override
            public void onSplashAdLoad(final TTSplashAd ad) {
                ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADSUCC, adId);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        ADParam.splashTrack("headline", ADParam.EVENTStatus.CLICKED, adId);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        ADParam.splashTrack("headline", ADParam.EVENTStatus.SHOW, adId);
                    }

                    @Override
                    public void onAdSkip() {
                        // Skip and time-over both end the splash the same way.
                        close(ad);
                    }

                    @Override
                    public void onAdTimeOver() {
                        close(ad);
                    }
                });
                // Added through a new ADContainer for the activity; isShowing is set only after
                // the view is added.
                new ADContainer(activity).addADView(ad.getSplashView(), "splash");
                isShowing = true;
            }

            private void close(TTSplashAd ad) {
                ADParam.splashTrack("headline", ADParam.EVENTStatus.CLOSE, adId);
                isShowing = false;
                UIConmentUtil.removeView(ad.getSplashView());
            }
        });
    }
}
