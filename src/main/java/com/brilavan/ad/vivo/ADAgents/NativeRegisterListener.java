/*
 * Bridges the native data's register callback to the agent: when the host registers the ad's view
 * and clickable views, the agent is told the ad was shown, using the stored listener's request and
 * the held native data.
 */
package com.brilavan.ad.vivo.ADAgents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;

import java.util.List;

class NativeRegisterListener implements NativeData.RegisterListener {
    final VivoNativeAdListener adListener;
    final NativeAdData nativeAd;

    NativeRegisterListener(VivoNativeAdListener vivoNativeAdListener, NativeAdData nativeAd) {
        adListener = vivoNativeAdListener;
        this.nativeAd = nativeAd;
    }

    @Override
    public void registerAd(ViewGroup adView, List<View> clickList, FrameLayout.LayoutParams params) {
        adListener.agent.notifyNativeShown(adView, clickList, adListener.adParam, params, nativeAd);
    }
}
