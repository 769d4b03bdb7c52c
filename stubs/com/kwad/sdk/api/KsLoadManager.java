/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): not the vendor's code; called members only. */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * Answers each load on the main looper: an ad for a slot id above 0, error 40003 (no fill) else.
 * A native slot's material type is its id modulo 4 (1 video, 2 single image, 3 group image).
 */
public class KsLoadManager {
    static final int NO_FILL = 40003;

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        handler.post(() -> {
            // Any positive slot id gets an ad without a request, while the real SDK asks its
            // server and can return no fill even for a valid slot.
            if (scene.posId <= 0) {
                listener.onError(NO_FILL, "no ad");
            } else {
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new KsSplashScreenAd());
            }
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        handler.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(NO_FILL, "no ad");
            } else {
                listener.onRequestResult(1);
                listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd()));
            }
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        handler.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(NO_FILL, "no ad");
            } else {
                listener.onRequestResult(1);
                listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd()));
            }
        });
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        handler.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(NO_FILL, "no ad");
            } else {
                listener.onNativeAdLoad(Collections.singletonList(new KsNativeAd((int) (scene.posId % 4))));
            }
        });
    }
}
