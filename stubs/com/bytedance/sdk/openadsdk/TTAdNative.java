/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; called members only. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/** Answers each load on the main looper: an ad for a code id, error 20001 (no fill) for a blank one. */
public class TTAdNative {
    static final int NO_FILL = 20001;

    public interface SplashAdListener {
        void onError(int code, String msg);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        // No request is made. Any non-blank code id gets an ad at once, while the real SDK asks
        // its server and can answer with no fill even for a valid id.
        handler.post(() -> {
            if (slot.isBlank()) {
                listener.onError(NO_FILL, "no ad");
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        handler.post(() -> {
            if (slot.isBlank()) {
                listener.onError(NO_FILL, "no ad");
            } else {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context)));
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        handler.post(() -> {
            if (slot.isBlank()) {
                listener.onError(NO_FILL, "no ad");
            } else {
                // Loaded and cached are reported back to back, while the real SDK reports cached
                // only once the video file has been downloaded.
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(() -> {
            if (slot.isBlank()) {
                listener.onError(NO_FILL, "no ad");
            } else {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        handler.post(() -> {
            if (slot.isBlank()) {
                listener.onError(NO_FILL, "no ad");
            } else {
                listener.onFeedAdLoad(Collections.singletonList(new TTFeedAd(slot.codeId)));
            }
        });
    }
}
