/*
 * Loads Pangle feed ads and shows them through the open and close inherited from NativeViewAgent.
 * loadMsg turns the first feed ad into a NativeAdData, stores it under param.getId() and reports
 * it to param. The show methods then render that data as a NativeMsgView in their form and report
 * open success, and the close methods remove it. A show before the load has stored data fails with
 * openFail.
 */
package app.ads.agent;

import android.util.Log;
import android.view.View;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.headline.adapter.HeadlineAdapter;
import com.brilavan.ad.nat.NativeAdData;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.Collections;
import java.util.List;

/**
 * Pangle feed ads for "msg": a load delivers a NativeAdData, which a show renders as a
 * NativeMsgView in the form asked for (msg, banner, plaque or splash). Data and views are kept by
 * param.getId().
 */
public class MsgAdHandler extends NativeViewAgent {

    public void loadMsg(final ADParam param) {
        // The slot carries only the code id taken from param.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(param.getCode()).build();
        // Ads are requested with the application context, so loading needs no activity; the
        // activity comes later from the container passed to a show.
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.i(HeadlineAdapter.TAG, "MsgAdHandler     msg load fail,errorCode=" + code + ",errorMsg=" + msg);
                param.setStatusLoadFail(code + "", msg);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // Reported before the empty check, so an empty list is an answer that then fails
                // the load.
                param.onDataLoaded();
                if (list == null || list.isEmpty()) {
                    param.setStatusLoadFail("", "feed ad list is empty");
                    return;
                }
                // Only the first feed ad is used; any others in the list are ignored.
                final TTFeedAd feedAd = list.get(0);
                NativeAdData data = new NativeAdData(SDKManager.getInstance().getApplication(), param);
                data.setTittle(feedAd.getTitle());
                data.setDesc(feedAd.getDescription());
                data.setImageList(Collections.singletonList(feedAd.getImageUrl()));
                data.setButtonText(feedAd.getButtonText());
                data.setRenderType("SignleImg");
                // Registration waits until a view renders the data; clicks and shows are forwarded
                // to param.
                data.setRegisterListener((container, clickableViews, closeParams) ->
                        feedAd.registerViewForInteraction(container, clickableViews, new TTFeedAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTFeedAd ad) {
                                param.onClicked();
                            }

                            @Override
                            public void onAdShow(TTFeedAd ad) {
                                param.onADShow();
                            }
                        }));
                // Stored before success is reported, so a show that follows finds the data.
                nativeDatas.put(param.getId(), data);
                param.setNativeDataLoadSuccess(data);
            }
        });
    }

    public void showMsg(ADParam param, ADContainer container) {
        open(param, container, "msg");
    }

    public void showBanner(ADParam param, ADContainer container) {
        open(param, container, "banner");
    }

    public void showPlaque(ADParam param, ADContainer container) {
        open(param, container, "plaque");
    }

    /**
     * Shows the same loaded data in splash form; there is no separate splash load here.
     */
    public void showSplash(ADParam param, ADContainer container) {
        open(param, container, "splash");
    }

    public void closeMsg(ADParam param) {
        close(param);
    }

    public void closeBanner(ADParam param) {
        close(param);
    }

    public void closePlaque(ADParam param) {
        close(param);
    }
}
