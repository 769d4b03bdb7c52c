/*
 * Shows a start-up splash built from one GDT native ad, with no ADParam, and reports each stage
 * through ADParam.splashTrack under posId. openNativeSplash makes sure the GDT SDK is initialised
 * and loads one ad against the current activity. It turns that ad into a NativeAdData and shows it
 * as a splash NativeMsgView. ready is true from the show until the close callback, and events go
 * only to tracking.
 */
package app.ads.agent;

import android.app.Activity;
import android.util.Log;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeMsgView;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * The start-up splash rendered from a GDT native ad, which has no param: shown full screen over
 * the current activity until its close button; ready while it is showing.
 */
public class GdtNativeSplashAgent {
    private static GdtNativeSplashAgent instance;
    /**
     * Public so callers can poll whether the splash is on screen; set true after the show and
     * false on close.
     */
    public boolean ready;
    private NativeMsgView splashView;

    public static GdtNativeSplashAgent getInstance() {
        if (instance == null) {
            instance = new GdtNativeSplashAgent();
        }
        return instance;
    }

    public void openNativeSplash(String threadName, String appId, final String posId) {
        Log.i("ad-gdt", "GdtNativeSplashAgent     openNativeSplash thread=" + threadName + ",posId=" + posId);
        // Init runs only on the first call in the process, with that appId; later appIds are
        // ignored by GdtSdkInitializer.
        GdtSdkInitializer.initSource(appId);
        // The activity is captured once and used both to load the ad and to host the splash view.
        final Activity activity = SDKManager.getInstance().getCurrentActivity();
        new NativeUnifiedAD(activity, posId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADSUCC, posId);
                final NativeUnifiedADData adData = list.get(0);
                // Null param: this splash reports through splashTrack rather than through a param.
                NativeAdData data = new NativeAdData(activity, null);
                data.setTittle(adData.getTitle());
                data.setDesc(adData.getDesc());
                data.setButtonText(adData.getButtonText());
                data.setRegisterListener((container, clickableViews, closeParams) ->
                        adData.bindAdToView(container, clickableViews, new NativeADEventListener() {
                            @Override
                            public void onADExposed() {
                                ADParam.splashTrack("gdt", ADParam.EVENTStatus.SHOW, posId);
                            }

                            @Override
                            public void onADClicked() {
                                ADParam.splashTrack("gdt", ADParam.EVENTStatus.CLICKED, posId);
                            }

                            @Override
                            public void onADError(AdError adError) {
                                Log.i("ad-gdt", "GdtNativeSplashAgent     error " + adError.getErrorMsg());
                            }
                        }));
                // The view is kept in a field so the close callback can remove it; the callback
                // reads the field, not a local.
                splashView = NativeMsgView.show(data, null, new ADContainer(activity), "splash", () -> {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.CLOSE, posId);
                    ready = false;
                    UIConmentUtil.removeView(splashView);
                });
                // Set after show returns, so ready turns true only once the view has been handed
                // to a container.
                ready = true;
            }

            @Override
            public void onNoAD(AdError adError) {
                ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADFAIL, posId);
            }
        }).loadData(1);
    }
}
