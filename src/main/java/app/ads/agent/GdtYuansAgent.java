/*
 * Loads GDT native express ads and hands the rendered view to the caller as a NativeAdData with
 * render type "model". Loading stores the first view under param.getId() and renders it; only a
 * successful render reports the data as loaded. Exposure counts as both show and open success. An
 * SDK close or closeYuans removes the view from its parent, destroys it and marks param closed.
 */
package app.ads.agent;

import android.util.Log;
import android.util.SparseArray;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.brilavan.ad.nat.NativeAdData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * GDT native express ads ("yuans"): the rendered view is delivered as the media view of a
 * NativeAdData with render type "model", and kept by param.getId() until closed.
 */
public class GdtYuansAgent {
    /**
     * Views per id from load until close; the entry is what makes closeYuans act.
     */
    private SparseArray<NativeExpressADView> expressViews = new SparseArray<>();

    public void loadYuans(final ADParam param) {
        NativeExpressAD nativeExpressAD = new NativeExpressAD(SDKManager.getInstance().getApplication(), param.getCode(), new NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                param.onDataLoaded();
                // onDataLoaded is reported first, so an empty list counts as an answer that then
                // fails.
                if (list == null || list.isEmpty()) {
                    param.setStatusLoadFail("", "express ad list is empty");
                    return;
                }
                NativeExpressADView view = list.get(0);
                expressViews.put(param.getId(), view);
                // The render result comes back through onRenderSuccess, which then reports the
                // load.
                view.render();
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i("ad-gdt", "GdtYuansAgent     yuans load fail,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                param.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                NativeAdData data = new NativeAdData(SDKManager.getInstance().getApplication(), param);
                data.setRenderType("model");
                data.setMediaView(view);
                param.setNativeDataLoadSuccess(data);
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                param.onADShow();
                // There is no open call here, so exposure of the view is taken as the open
                // succeeding.
                param.openSuccess();
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                param.onClicked();
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                // A close from the SDK goes through the same path as a caller's close.
                closeYuans(param);
            }
        });
        nativeExpressAD.loadAD(1);
    }

    public void closeYuans(ADParam param) {
        NativeExpressADView view = expressViews.get(param.getId());
        if (view != null) {
            expressViews.remove(param.getId());
            UIConmentUtil.removeView(view);
            // Destroyed after removal from its parent; the entry is removed first, so a second
            // close finds nothing and does nothing.
            view.destroy();
            param.setStatusClosed();
        }
    }
}
