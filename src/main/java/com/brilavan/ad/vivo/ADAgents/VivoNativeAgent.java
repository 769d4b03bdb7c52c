package com.brilavan.ad.vivo.ADAgents;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.util.NativeYuansUtil;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

/**
 * Native express ads for natSplash, msg, natBanner and natPlaque: each load delivers a
 * NativeAdData through VivoNativeAdListener and keeps the view by the ADParam id; natBanner and
 * natPlaque open that view into the container.
 */
public class VivoNativeAgent extends VivoAdAgent {

    public void loadAd(ADParam param) {
        LogUtil.i("ad-vivo", "VivoNativeAgent load " + param.getType() + " id=" + param.getId());
        AdParams.Builder builder = new AdParams.Builder(param.getCode());
        builder.setNativeExpressWidth(NativeYuansUtil.getYuansWidth());
        new UnifiedVivoNativeExpressAd(SDKManager.getInstance().getCurrentActivity(), builder.build(),
                new VivoNativeAdListener(this, param)).loadAd();
    }

    public void openNativeBanner(ADParam param, ADContainer container) {
        open(param, container, "natBanner");
    }

    public void openNativePlaque(ADParam param, ADContainer container) {
        open(param, container, "natPlaque");
    }

    private void open(ADParam param, ADContainer container, String type) {
        VivoNativeExpressView view = nativeViews.get(param.getId());
        if (view == null || container == null || container.getActivity() == null) {
            param.openFail("-10", type + " is not loaded or has no container");
            return;
        }
        container.addADView(view, type);
        param.openSuccess();
        param.onADShow();
    }

    public void closeNativeBanner(ADParam param) {
        close(param);
    }

    public void closeNativePlaque(ADParam param) {
        close(param);
    }

    private void close(ADParam param) {
        VivoNativeExpressView view = nativeViews.get(param.getId());
        if (view != null) {
            nativeViews.remove(param.getId());
            UIConmentUtil.removeView(view);
            view.destroy();
            param.setStatusClosed();
        }
    }

    public void pause() {
        for (int i = 0; i < nativeViews.size(); i++) {
            nativeViews.valueAt(i).pause();
        }
    }

    public void destroy() {
        for (int i = 0; i < nativeViews.size(); i++) {
            nativeViews.valueAt(i).destroy();
        }
        nativeViews.clear();
    }
}
