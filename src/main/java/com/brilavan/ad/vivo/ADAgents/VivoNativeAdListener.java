/*
 * Receives the vivo SDK's native express callbacks for one ADParam request and turns them into the
 * host's native ad model. On a ready view it wraps the view in a NativeAdData and forwards the
 * view's video events to whatever media listener that data holds. It then reports load success,
 * attaches a NativeRegisterListener so that registering the views reports the show, and records
 * the view in the agent's nativeViews. Load failures and clicks go straight to the request; close
 * and show callbacks are only logged.
 */
package com.brilavan.ad.vivo.ADAgents;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

class VivoNativeAdListener implements UnifiedVivoNativeExpressAdListener {
    final VivoAdAgent agent;
    final ADParam adParam;

    VivoNativeAdListener(VivoAdAgent vivoAdAgent, ADParam param) {
        agent = vivoAdAgent;
        adParam = param;
    }

    @Override
    public void onAdReady(final VivoNativeExpressView vivoNativeExpressView) {
        // A ready callback with no view is treated as a load failure with code -5, so nothing is
        // stored or reported as loaded.
        if (vivoNativeExpressView == null) {
            adParam.setStatusLoadFail("-5", "vivoNativeExpressView is null");
            return;
        }
        final NativeAdData nativeAdData = new NativeAdData(SDKManager.getInstance().getApplication(), adParam);
        nativeAdData.setRenderType("model");
        nativeAdData.setMediaView(vivoNativeExpressView);
        // Each handler reads the media listener at the moment of the event, so a listener set on
        // the data later still receives later events, and none is called while it is unset.
        vivoNativeExpressView.setMediaListener(new MediaListener() {

            @Override
            public void onVideoStart() {
                LogUtil.i("ad-vivo", "VivoNativeMAgent native video start");
                // A start is reported to the host as both a load and a start of playback.
                if (nativeAdData.getMediaListener() != null) {
                    nativeAdData.getMediaListener().onVideoLoad();
                    nativeAdData.getMediaListener().onVideoAdStartPlay();
                }
            }

            @Override
            public void onVideoPause() {
                LogUtil.i("ad-vivo", "VivoNativeMAgent native video pause");
                if (nativeAdData.getMediaListener() != null) {
                    nativeAdData.getMediaListener().onVideoAdPaused();
                }
            }

            @Override
            public void onVideoPlay() {
                LogUtil.i("ad-vivo", "VivoNativeMAgent native video play");
                if (nativeAdData.getMediaListener() != null) {
                    nativeAdData.getMediaListener().onVideoAdContinuePlay();
                }
            }

            @Override
            public void onVideoCompletion() {
                LogUtil.e("ad-vivo", "VivoNativeMAgent native video complete");
                if (nativeAdData.getMediaListener() != null) {
                    nativeAdData.getMediaListener().onVideoAdComplete();
                }
            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                LogUtil.e("ad-vivo", "VivoNativeMAgent native video error,errorCode=" + vivoAdError.getCode() + ",errorMsg=" + vivoAdError.getMsg());
                if (nativeAdData.getMediaListener() != null) {
                    nativeAdData.getMediaListener().onVideoError(vivoAdError.getCode(), vivoAdError.getMsg());
                }
            }

            @Override
            public void onVideoCached() {
                LogUtil.e("ad-vivo", "VivoNativeMAgent native video onVideoCached");
            }
        });
        LogUtil.i("ADLog--ad-vivo", "setNativeDataLoadSuccess id = " + adParam.getId());
        // Load success is reported before the register listener and the nativeViews entry are set.
        adParam.setNativeDataLoadSuccess(nativeAdData);
        nativeAdData.setRegisterListener(new NativeRegisterListener(this, nativeAdData));
        agent.nativeViews.put(adParam.getId(), vivoNativeExpressView);
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        LogUtil.d("ad-vivo", "VivoNativeMAgent native ad load onNoAD: code=" + vivoAdError.getCode() + " -- msg=" + vivoAdError.getMsg());
        adParam.setStatusLoadFail(vivoAdError.getCode() + "", vivoAdError.getMsg());
    }

    @Override
    public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
        LogUtil.d("ad-vivo", "VivoNativeMAgent native ad onClick");
        adParam.onClicked();
    }

    @Override
    public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
        LogUtil.d("ad-vivo", "VivoNativeMAgent native onAdClose");
    }

    @Override
    public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
        // The show reaches the request through NativeRegisterListener and notifyNativeShown
        // instead of from this callback.
        LogUtil.d("ad-vivo", "VivoNativeMAgent native onAdShow");
    }
}
