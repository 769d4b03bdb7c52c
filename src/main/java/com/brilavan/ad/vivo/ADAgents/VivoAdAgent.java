/*
 * Loads and shows vivo interstitial video ads and loads native express ads for ADParam requests,
 * reporting SDK events back to each request. Video ads are held one at a time in videoAds, keyed
 * by request id: loadVideo fills the slot and openVideo shows it. The fail, close and video-error
 * callbacks empty the slot and start the request waiting in pendingParam. Native loads go through
 * loadWithDelay to a VivoNativeAdListener, which writes into nativeViews and later calls
 * notifyNativeShown.
 */
package com.brilavan.ad.vivo.ADAgents;

import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.util.NativeYuansUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.List;

public class VivoAdAgent {
    /**
     * A non-empty map means a video is loading, loaded or showing. Entries are removed only on
     * load failure, close or video error, each of which then loads the waiting request.
     */
    private SparseArray<UnifiedVivoInterstitialAd> videoAds = new SparseArray<UnifiedVivoInterstitialAd>();
    /**
     * Holds only the latest request that arrived while a video was busy; a newer loadVideo call
     * overwrites it, so an earlier waiting request is dropped without any callback.
     */
    private ADParam pendingParam;
    private boolean adShown;
    /**
     * Filled by VivoNativeAdListener with the rendered view for each loaded native request, keyed
     * by request id; a later load for the same id replaces the view.
     */
    SparseArray<VivoNativeExpressView> nativeViews = new SparseArray<VivoNativeExpressView>();
    private boolean firstLoad = true;

    public void loadVideo(final ADParam param) {
        final AdParams.Builder builder = new AdParams.Builder(param.getCode());
        // Only one video ad at a time; remember the latest request and load it once the current one ends
        if (videoAds.size() > 0) {
            pendingParam = param;
            return;
        }
        UnifiedVivoInterstitialAd videoAd = new UnifiedVivoInterstitialAd(SDKManager.getInstance().getCurrentActivity(), builder.build(), new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady(boolean fullEcpm) {
                LogUtil.i("ad-vivo", "VivoNativeMAgent video load success");
                // Success only updates the request; the ad stays in videoAds until a fail, close
                // or video error, so the slot stays taken.
                param.onDataLoaded();
                param.setStatusLoadSuccess();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtil.i("ad-vivo", "VivoNativeMAgent video load fail" + vivoAdError.toString());
                param.setStatusLoadFail(vivoAdError.getCode() + "", vivoAdError.getMsg());
                // This frees the slot and starts any waiting request, as a close does.
                videoAds.remove(param.getId());
                if (pendingParam != null) {
                    // Called after the slot is freed so the waiting request passes the size check;
                    // pendingParam is cleared only afterwards.
                    loadVideo(pendingParam);
                    pendingParam = null;
                }
            }


            @Override
            public void onAdClose() {
                LogUtil.i("ad-vivo", "VivoNativeMAgent video closed");
                // A close is reported as a successful open before the request is marked closed,
                // whether or not the video completed.
                param.openSuccess();
                param.setStatusClosed();
                videoAds.remove(param.getId());
                if (pendingParam != null) {
                    loadVideo(pendingParam);
                    pendingParam = null;
                }
            }

            @Override
            public void onAdClick() {
                LogUtil.i("ad-vivo", "VivoNativeMAgent video clicked");
                param.onClicked();
            }

            @Override
            public void onAdShow() {
                LogUtil.i("ad-vivo", "VivoNativeMAgent video show");
                adShown = true;
                param.onADShow();
            }
        });
        videoAd.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {
                LogUtil.i("ad-vivo", "VivoNativeMAgent video Start");
            }

            @Override
            public void onVideoPause() {
                LogUtil.i("ad-vivo", "VivoNativeMAgent video Pause");
            }

            @Override
            public void onVideoPlay() {
                LogUtil.i("ad-vivo", "VivoNativeMAgent video Play");
            }

            @Override
            public void onVideoCompletion() {
                LogUtil.i("ad-vivo", "VivoNativeMAgent video Completion");
            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                LogUtil.i("ad-vivo", "VivoNativeMAgent video error" + vivoAdError.toString());
                param.openFail(vivoAdError.getCode() + "", vivoAdError.getMsg());
                param.setStatusClosed();
                videoAds.remove(param.getId());
                if (pendingParam != null) {
                    loadVideo(pendingParam);
                    pendingParam = null;
                }
            }

            @Override
            public void onVideoCached() {
            }
        });
        // The ad is stored after loading starts; from then until a fail, close or video error,
        // every other loadVideo call only becomes the waiting request.
        videoAd.loadVideoAd();
        videoAds.put(param.getId(), videoAd);
    }

    public void openVideo(final ADParam param, ADContainer container) {
        LogUtil.d("ad-vivo", "VivoNativeMAgent Open video .paramId=" + param.getId());
        // The lookup is by request id, so only the request that loaded the held video can open it;
        // any other id, or a container with no activity, fails with code -10 and is marked closed
        // while the held ad stays in videoAds.
        UnifiedVivoInterstitialAd ad = videoAds.get(param.getId());
        if (ad != null && container.getActivity() != null) {
            ad.showVideoAd(container.getActivity());
        } else {
            param.openFail("-10", "VivoVideoAd is null");
            param.setStatusClosed();
        }
    }

    public void loadWithDelay(final ADParam param) {
        LogUtil.i("ad-vivo", "VivoNativeMAgent loadMsg adParam:" + param.getId());
        if (firstLoad) {
            LogUtil.d("ad-vivo", "VivoNativeMAgent It's the first time to loadModelMsg, delay 5s");
            // Cleared before the delay starts, so only the very first call waits 5 seconds and
            // calls made during that wait load at once.
            firstLoad = false;
            // A Handler built without a Looper argument uses the calling thread's Looper, so this
            // method must run on a thread that has one.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("ad-vivo", "VivoNativeMAgent 5s gone, loadModelMsg");
                    loadNativeExpressAd(param);
                }
            };
            handler.postDelayed(runnable, 5000);
        } else {
            loadNativeExpressAd(param);
        }

    }

    private void loadNativeExpressAd(ADParam param) {
        AdParams.Builder builder = new AdParams.Builder(param.getCode());
        builder.setNativeExpressWidth(NativeYuansUtil.getYuansWidth());
        builder.setVideoPolicy(0);
        UnifiedVivoNativeExpressAd nativeAdExpress = new UnifiedVivoNativeExpressAd(
                SDKManager.getInstance().getCurrentActivity(),
                builder.build(),
                new VivoNativeAdListener(this,param));
        nativeAdExpress.loadAd();
    }

    /**
     * Reached through NativeRegisterListener when the host registers the ad's views; only the show
     * event is reported, and the layout, click views, layout params and native data go unused
     * here.
     */
    final void notifyNativeShown(ViewGroup currentLayout, List<View> clickView, ADParam param, FrameLayout.LayoutParams lp, NativeAdData nativeAd) {
        param.onADShow();
    }
}
