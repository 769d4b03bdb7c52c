/*
 * Drives Pangle splash, banner, interstitial express and reward-video ads, with one SparseArray
 * per kind keyed by param.getId(). Each kind follows load, show, close. The load callback stores
 * the ad and reports results on the param, and the show method looks the ad up and fails the open
 * when it or the activity is missing. The close path removes the entry, detaches the view and
 * reports closed once. Banners and plaques share loadExpress and close, differing only in the
 * array passed and in how the view is shown.
 */
package app.ads.agent;

import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.headline.adapter.HeadlineAdapter;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.List;

/**
 * Pangle splash, banner and interstitial ("plaque") express ads and reward videos, each kept by
 * param.getId() from load to close; also shows the yuans ad that YuanAdHandler loaded for a param.
 */
public class SplashBannerHandler {
    private SparseArray<TTSplashAd> splashAds = new SparseArray<>();
    private SparseArray<TTNativeExpressAd> bannerAds = new SparseArray<>();
    private SparseArray<TTNativeExpressAd> plaqueAds = new SparseArray<>();
    private SparseArray<TTRewardVideoAd> videoAds = new SparseArray<>();
    /**
     * Per-id flag for the reward video being shown. showVideo puts false, a verified reward puts
     * true, and onAdClose reads and then removes it.
     */
    private SparseArray<Boolean> rewarded = new SparseArray<>();

    /**
     * Creates a fresh TTAdNative on the application context for each load instead of keeping one.
     */
    private TTAdNative adNative() {
        return TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication());
    }

    private static AdSlot slot(ADParam param) {
        return new AdSlot.Builder().setCodeId(param.getCode()).build();
    }

    public void loadSplash(final ADParam param) {
        adNative().loadSplashAd(slot(param), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.i(HeadlineAdapter.TAG, "SplashBannerHandler     splash load fail,errorCode=" + code + ",errorMsg=" + msg);
                param.setStatusLoadFail(code + "", msg);
            }

            @Override
            public void onTimeout() {
                // A timeout is reported as a load failure with an empty code, the same way an SDK
                // error is reported.
                param.setStatusLoadFail("", "splash load timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // Unlike the videos, a splash reports loadSuccess right after it is stored,
                // because no separate caching callback follows.
                param.onDataLoaded();
                splashAds.put(param.getId(), ad);
                param.setStatusLoadSuccess();
            }
        });
    }

    public void showSplash(final ADParam param, ADContainer container) {
        TTSplashAd ad = splashAds.get(param.getId());
        if (ad == null || container == null || container.getActivity() == null) {
            param.openFail("", "splash is not loaded or container is null");
            return;
        }
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                param.onClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                param.onADShow();
            }

            // A skip and a natural end both count as a successful open, and both remove the splash
            // view through closeSplash.
            @Override
            public void onAdSkip() {
                param.openSuccess();
                closeSplash(param);
            }

            @Override
            public void onAdTimeOver() {
                param.openSuccess();
                closeSplash(param);
            }
        });
        // addADView keeps the splash view's own layout params if it has any, or else lays it over
        // the whole content.
        container.addADView(ad.getSplashView(), "splash");
    }

    public void closeSplash(ADParam param) {
        TTSplashAd ad = splashAds.get(param.getId());
        if (ad != null) {
            splashAds.remove(param.getId());
            // Detaches the splash view from the activity's content before closed is reported.
            UIConmentUtil.removeView(ad.getSplashView());
            param.setStatusClosed();
        }
    }

    /** Loads an express ad into ads; its show opens it, its close control or dismissal closes it. */
    private void loadExpress(final ADParam param, final SparseArray<TTNativeExpressAd> ads) {
        adNative().loadNativeExpressAd(slot(param), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.i(HeadlineAdapter.TAG, "SplashBannerHandler     express load fail,errorCode=" + code + ",errorMsg=" + msg);
                param.setStatusLoadFail(code + "", msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                param.onDataLoaded();
                // dataLoaded has already been reported at this point, so an empty list leaves the
                // param with dataLoaded followed by loadFail.
                if (list == null || list.isEmpty()) {
                    param.setStatusLoadFail("", "express ad list is empty");
                    return;
                }
                // Only the first ad of the list is used.
                TTNativeExpressAd ad = list.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        param.onClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        param.onADShow();
                        // For express ads the open succeeds at the SDK's show callback, not at
                        // close as it does for the videos.
                        param.openSuccess();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        param.setStatusLoadFail(code + "", msg);
                        // A failed render drops the ad, so a later show for this id reports
                        // openFail instead of adding an unrendered view.
                        ads.remove(param.getId());
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // loadSuccess waits for the render, not for the data. For express ads,
                        // dataLoaded and loadSuccess are therefore two separate reports.
                        param.setStatusLoadSuccess();
                    }

                    @Override
                    public void onAdDismiss() {
                        close(param, ads);
                    }
                });
                // The ad is stored before render() is called, so the entry already exists whenever
                // the render callbacks run.
                ads.put(param.getId(), ad);
                ad.render();
            }
        });
    }

    /**
     * Shared by banners and plaques: removes the entry, detaches and destroys the view, and
     * reports closed. A repeated close finds no entry and does nothing.
     */
    private void close(ADParam param, SparseArray<TTNativeExpressAd> ads) {
        TTNativeExpressAd ad = ads.get(param.getId());
        if (ad != null) {
            ads.remove(param.getId());
            UIConmentUtil.removeView(ad.getExpressAdView());
            ad.destroy();
            param.setStatusClosed();
        }
    }

    public void loadBanner(ADParam param) {
        loadExpress(param, bannerAds);
    }

    public void showBanner(ADParam param, ADContainer container) {
        TTNativeExpressAd ad = bannerAds.get(param.getId());
        if (ad == null || container == null || container.getActivity() == null) {
            param.openFail("", "banner is not loaded or container is null");
            return;
        }
        View view = ad.getExpressAdView();
        // Full width, its own height, anchored to the bottom. addADView keeps these params because
        // they are already set.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        container.addADView(view, "banner");
    }

    public void closeBanner(ADParam param) {
        close(param, bannerAds);
    }

    public void loadPlaque(ADParam param) {
        loadExpress(param, plaqueAds);
    }

    public void showPlaque(ADParam param, ADContainer container) {
        TTNativeExpressAd ad = plaqueAds.get(param.getId());
        if (ad == null || container == null || container.getActivity() == null) {
            param.openFail("", "plaque is not loaded or container is null");
            return;
        }
        // The interstitial is shown by the SDK on the activity rather than through addADView. Its
        // close arrives through onAdDismiss in loadExpress.
        ad.showInteractionExpressAd(container.getActivity());
    }

    public void closePlaque(ADParam param) {
        close(param, plaqueAds);
    }

    public void loadVideo(final ADParam param) {
        adNative().loadRewardVideoAd(slot(param), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.i(HeadlineAdapter.TAG, "SplashBannerHandler     video load fail,errorCode=" + code + ",errorMsg=" + msg);
                param.setStatusLoadFail(code + "", msg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                param.onDataLoaded();
                videoAds.put(param.getId(), ad);
            }

            @Override
            public void onRewardVideoCached() {
                param.setStatusLoadSuccess();
            }
        });
    }

    public void showVideo(final ADParam param, ADContainer container) {
        TTRewardVideoAd ad = videoAds.get(param.getId());
        if (ad == null || container == null || container.getActivity() == null) {
            param.openFail("", "video is not loaded or container is null");
            return;
        }
        // Reset before each show, so a reward left over from an earlier show under this id cannot
        // turn this close into a success.
        rewarded.put(param.getId(), false);
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                param.onADShow();
            }

            @Override
            public void onAdVideoBarClick() {
                param.onClicked();
            }

            @Override
            public void onAdClose() {
                // The open result is decided at close: success only once the reward was verified.
                if (Boolean.TRUE.equals(rewarded.get(param.getId()))) {
                    param.openSuccess();
                } else {
                    param.openFail("", "video is not rewarded");
                }
                // Cleared once it has been read, so the flag lasts only for this show.
                rewarded.remove(param.getId());
                closeVideo(param);
            }

            @Override
            public void onVideoComplete() {
                Log.i(HeadlineAdapter.TAG, "SplashBannerHandler     video complete");
            }

            @Override
            public void onVideoError() {
                param.openFail("", "video play error");
            }

            @Override
            public void onRewardVerify(boolean verify, int amount, String name) {
                // Only a verified reward sets the flag and reports reward. The amount and name are
                // not used.
                if (verify) {
                    rewarded.put(param.getId(), true);
                    param.onADReward();
                }
            }

            @Override
            public void onSkippedVideo() {
                Log.i(HeadlineAdapter.TAG, "SplashBannerHandler     video skipped");
            }
        });
        ad.showRewardVideoAd(container.getActivity());
    }

    public void closeVideo(ADParam param) {
        // Removes only the stored ad. The rewarded flag is cleared separately, by onAdClose.
        if (videoAds.get(param.getId()) != null) {
            videoAds.remove(param.getId());
            param.setStatusClosed();
        }
    }

    /** Shows the express view that YuanAdHandler delivered with the param's NativeAdData. */
    public void showYuan(ADParam param, ADContainer container) {
        NativeAdData data = param.getNativeAdData();
        // YuanAdHandler sets the media view at render success and sets it to null at close, so a
        // closed yuans ad fails here.
        if (data == null || data.getMediaView() == null || container == null || container.getActivity() == null) {
            param.openFail("", "yuans is not loaded or container is null");
            return;
        }
        container.addADView(data.getMediaView(), "yuans");
    }
}
