/*
 * Shows the start-up GDT splash over the current activity, with no ADParam, and reports each stage
 * through ADParam.splashTrack under posId. openSplash inits the SDK if needed, adds an empty
 * FrameLayout to the activity as a splash view, and lets SplashAD fetch and show into it. ready
 * turns true when the ad is presented. No ad and dismissal both run close, which clears ready and
 * removes the wrapper.
 */
package app.ads.agent;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * The start-up GDT splash, which has no param: fetched and shown over the current activity;
 * ready while it is showing.
 */
public class GdtSplashAgent {
    private static GdtSplashAgent instance;
    public boolean ready;
    /**
     * The wrapper the ad renders into; replaced on each openSplash and set to null by close.
     */
    private FrameLayout splashContainer;

    public static GdtSplashAgent getInstance() {
        if (instance == null) {
            instance = new GdtSplashAgent();
        }
        return instance;
    }

    public void openSplash(String threadName, String appId, final String posId) {
        Log.i("ad-gdt", "GdtSplashAgent     openSplash thread=" + threadName + ",posId=" + posId);
        GdtSdkInitializer.initSource(appId);
        Activity activity = SDKManager.getInstance().getCurrentActivity();
        splashContainer = new FrameLayout(activity);
        // The wrapper is attached before the fetch starts, so the ad has a view to show into.
        new ADContainer(activity).addADView(splashContainer, "splash");
        new SplashAD(activity, posId, new SplashADListener() {
            @Override
            public void onADLoaded(long expireTimestamp) {
                ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADSUCC, posId);
            }

            @Override
            public void onNoAD(AdError adError) {
                ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADFAIL, posId);
                // A failed load removes the empty wrapper, so it does not stay over the activity.
                close();
            }

            @Override
            public void onADPresent() {
                // Ready comes from presentation, not load, so it reflects that the ad is on
                // screen.
                ready = true;
            }

            @Override
            public void onADExposure() {
                ADParam.splashTrack("gdt", ADParam.EVENTStatus.SHOW, posId);
            }

            @Override
            public void onADClicked() {
                ADParam.splashTrack("gdt", ADParam.EVENTStatus.CLICKED, posId);
            }

            @Override
            public void onADDismissed() {
                ADParam.splashTrack("gdt", ADParam.EVENTStatus.CLOSE, posId);
                close();
            }
        }).fetchAndShowIn(splashContainer);
    }

    private void close() {
        ready = false;
        UIConmentUtil.removeView(splashContainer);
        splashContainer = null;
    }
}
