/*
 * Loads GDT self-rendered native ads into NativeAdData and shows them through the open and close
 * inherited from NativeViewAgent. A load stores the data under param.getId() and reports it to
 * param; a later open looks it up and renders a NativeMsgView in the named form: msg, banner,
 * plaque or splash. Native splash differs: if no data is stored for the id, openNativeSplash loads
 * with the container and form, and the load callback opens it once the data arrives, so one call
 * does both steps.
 */
package app.ads.agent;

import android.util.Log;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

/**
 * GDT self-rendered native ads: a load delivers a NativeAdData, which the open renders as a
 * NativeMsgView in the form asked for (msg, banner, plaque or splash). Data and views are kept by
 * param.getId(). A natSplash is loaded by its open.
 */
public class GdtNativeAgent extends NativeViewAgent {

    public void loadMsg(ADParam param) {
        load(param, null, null);
    }

    public void loadNativeBanner(ADParam param) {
        load(param, null, null);
    }

    /** Loads one native ad; with a container it is opened there as form once it arrives. */
    private void load(final ADParam param, final ADContainer container, final String form) {
        // The listener captures param, container and form, so each load reports to its own param
        // and, for a splash, opens in the container it was asked for.
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(SDKManager.getInstance().getApplication(), param.getCode(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // Reported before the empty check, so an empty answer counts as a load that then
                // fails.
                param.onDataLoaded();
                if (list == null || list.isEmpty()) {
                    param.setStatusLoadFail("", "native data is empty");
                    return;
                }
                // loadData(1) asks for one ad, so only the first entry is used.
                final NativeUnifiedADData adData = list.get(0);
                NativeAdData data = new NativeAdData(SDKManager.getInstance().getApplication(), param);
                data.setTittle(adData.getTitle());
                data.setDesc(adData.getDesc());
                data.setIconBitmapUrl(adData.getIconUrl());
                // Only the single image URL is passed, matching the single-image render type set
                // below.
                data.setImageList(Collections.singletonList(adData.getImgUrl()));
                data.setButtonText(adData.getButtonText());
                data.setRenderType("SignleImg");
                // Binding waits until a view renders the data; the view supplies the container and
                // clickable views, and exposure, click and error are forwarded to param.
                data.setRegisterListener((adContainer, clickableViews, closeParams) ->
                        adData.bindAdToView(adContainer, clickableViews, new NativeADEventListener() {
                            @Override
                            public void onADExposed() {
                                param.onADShow();
                            }

                            @Override
                            public void onADClicked() {
                                param.onClicked();
                            }

                            @Override
                            public void onADError(AdError adError) {
                                param.openFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                            }
                        }));
                // Stored before success is reported, so any open that follows finds the data under
                // this id.
                nativeDatas.put(param.getId(), data);
                param.setNativeDataLoadSuccess(data);
                // Only a load started by openNativeSplash carries a container; plain loads stop
                // here and wait for an open.
                if (container != null) {
                    open(param, container, form);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i("ad-gdt", "GdtNativeAgent     native load fail,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                param.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                // When the load came from an open, that open fails as well, so the caller gets an
                // open result along with the load failure.
                if (container != null) {
                    param.openFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                }
            }
        });
        nativeUnifiedAD.loadData(1);
    }

    public void openMsg(ADParam param, ADContainer container) {
        open(param, container, "msg");
    }

    public void openNativeBanner(ADParam param, ADContainer container) {
        open(param, container, "banner");
    }

    public void openNativePlaque(ADParam param, ADContainer container) {
        open(param, container, "plaque");
    }

    /**
     * Example: the first openNativeSplash for an id finds no data and loads with the container and
     * form "splash"; a call after a finished load opens at once.
     */
    public void openNativeSplash(ADParam param, ADContainer container) {
        if (nativeDatas.get(param.getId()) == null) {
            load(param, container, "splash");
        } else {
            open(param, container, "splash");
        }
    }

    public void closeMsg(ADParam param) {
        close(param);
    }

    public void closeNativeBanner(ADParam param) {
        close(param);
    }

    public void closeNativeSplash(ADParam param) {
        close(param);
    }
}
