/*
 * Loads Pangle express ads for the yuans type and hands the rendered view over as native data
 * instead of showing it itself. A load reports dataLoaded first, and then nativeDataLoadSuccess
 * after the render instead of loadSuccess. Show and click reports come from the SDK listener.
 * Close destroys the ad and sets the media view back to null, so a later
 * SplashBannerHandler.showYuan for the same param reports openFail.
 */
package app.ads.agent;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.headline.adapter.HeadlineAdapter;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Pangle express ads for "yuans": the rendered view reaches the show (SplashBannerHandler.showYuan)
 * as the media view of the param's NativeAdData, render type "model". Ads are kept by
 * param.getId() until closed.
 */
public class YuanAdHandler {
    /**
     * Holds one express ad per param id, from the moment the list arrives until close.
     */
    private SparseArray<TTNativeExpressAd> expressAds = new SparseArray<>();

    public void load(final ADParam param) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(param.getCode()).build();
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.i(HeadlineAdapter.TAG, "YuanAdHandler     yuans load fail,errorCode=" + code + ",errorMsg=" + msg);
                param.setStatusLoadFail(code + "", msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Reported before the empty check, so an empty list yields dataLoaded followed by
                // loadFail.
                param.onDataLoaded();
                if (list == null || list.isEmpty()) {
                    param.setStatusLoadFail("", "express ad list is empty");
                    return;
                }
                TTNativeExpressAd expressAd = list.get(0);
                // Stored before the listener is set and render() is called, so both onAdDismiss
                // and a close from the game can find the ad at any point after this.
                expressAds.put(param.getId(), expressAd);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        param.onClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        param.onADShow();
                        param.openSuccess();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // No NativeAdData is created on a failed render, so showYuan for this
                        // param reports openFail.
                        param.setStatusLoadFail(code + "", msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Built on the application context and tied to the param.
                        // setNativeDataLoadSuccess stores it on the param for getNativeAdData to
                        // return.
                        NativeAdData data = new NativeAdData(SDKManager.getInstance().getApplication(), param);
                        data.setRenderType("model");
                        data.setMediaView(view);
                        param.setNativeDataLoadSuccess(data);
                    }

                    @Override
                    public void onAdDismiss() {
                        close(param);
                    }
                });
                expressAd.render();
            }
        });
    }

    public void close(ADParam param) {
        TTNativeExpressAd expressAd = expressAds.get(param.getId());
        if (expressAd != null) {
            expressAds.remove(param.getId());
            // Detaches the rendered view from wherever showYuan placed it before the ad is
            // destroyed.
            UIConmentUtil.removeView(expressAd.getExpressAdView());
            expressAd.destroy();
            // Setting the media view to null is what makes a later showYuan report openFail.
            if (param.getNativeAdData() != null) {
                param.getNativeAdData().setMediaView(null);
            }
            param.setStatusClosed();
        }
    }
}
