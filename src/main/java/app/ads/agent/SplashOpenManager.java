/*
 * Shows a start-up splash built from a Pangle feed ad before any ADParam exists, so every event
 * goes to ADParam.splashTrack. openSplash inits the SDK with the app id and loads a feed ad on the
 * current activity. It copies the ad's title, description and button text into a NativeAdData and
 * passes that to NativeMsgView.show. The register listener lets the shown view connect the feed
 * ad's click and show tracking, and the close callback removes the view.
 */
package app.ads.agent;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.headline.adapter.HeadlineAdapter;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeMsgView;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

/**
 * The start-up splash rendered from a Pangle feed ad, which has no param: shown full screen over
 * the current activity until its close button; isShowing while it is on screen.
 */
public class SplashOpenManager {
    private static SplashOpenManager instance;
    /**
     * Becomes true after NativeMsgView.show returns and false in its close callback.
     */
    public boolean isShowing;

    /**
     * Lazy singleton. Unlike SDKManager.getInstance, this method is not synchronized.
     */
    public static SplashOpenManager getInstance() {
        if (instance == null) {
            instance = new SplashOpenManager();
        }
        return instance;
    }

    public void openSplash(String appId, final String adId, String cppId) {
        Log.i(HeadlineAdapter.TAG, "SplashOpenManager openSplash adId=" + adId + ",cppId=" + cppId);
        // The SDK is initialized with appId before createAdNative is called. cppId is only logged.
        ToutiaoAdInitializer.getInstance().init(appId);
        // Uses the activity that SDKManager.init stored.
        final Activity activity = SDKManager.getInstance().getCurrentActivity();
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adId).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADFAIL, adId);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADSUCC, adId);
                final TTFeedAd feedAd = list.get(0);
                // The param is null because this splash has no ADParam, which is also why its
                // events go through splashTrack.
                NativeAdData data = new NativeAdData(activity, null);
                data.setTittle(feedAd.getTitle());
                data.setDesc(feedAd.getDescription());
                data.setButtonText(feedAd.getButtonText());
                // Whatever views NativeMsgView passes in are registered with the feed ad. Its
                // click and show callbacks only log tracking events.
                data.setRegisterListener((container, clickableViews, closeParams) ->
                        feedAd.registerViewForInteraction(container, clickableViews, new TTFeedAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTFeedAd ad) {
                                ADParam.splashTrack("headline", ADParam.EVENTStatus.CLICKED, adId);
                            }

                            @Override
                            public void onAdShow(TTFeedAd ad) {
                                ADParam.splashTrack("headline", ADParam.EVENTStatus.SHOW, adId);
                            }
                        }));
                // A one-element array, so the close lambda, which is created before show returns,
                // can refer to the view that show returns.
                final NativeMsgView[] view = new NativeMsgView[1];
                view[0] = NativeMsgView.show(data, null, new ADContainer(activity), "splash", () -> {
                    ADParam.splashTrack("headline", ADParam.EVENTStatus.CLOSE, adId);
                    isShowing = false;
                    UIConmentUtil.removeView(view[0]);
                });
                isShowing = true;
            }
        });
    }
}
