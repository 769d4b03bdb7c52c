/*
 * Drives the vivo SDK for interstitials, rewarded videos, banners and the splash screen, using a
 * callback object per ad that reports back through the caller's ADParam. Instances are kept in
 * SparseArrays keyed by ADParam id. A load method stores an instance and a later show or close
 * method looks it up by the same id, so load and open must use params with matching ids. The
 * splash is opened by starting VivoSplashActivity. Pause, resume and back-press calls are
 * forwarded to an optional ActivityBridge.
 */
package com.brilavan.ad.vivo.ADAgents;

import android.content.Intent;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

public class VivoAgent {
    //插屏广告实例列表
    private SparseArray<UnifiedVivoInterstitialAd> interstitialAds = new SparseArray<>();
    private SparseArray<VivoVideoAd> videoAds = new SparseArray<>();
    /**
     * One flag shared by all rewarded videos. showVideo resets it, the reward or completion
     * callbacks set it, and the close callbacks read it to decide between success and failure.
     */
    private boolean videoCompleted = false;

    private SparseArray<View> bannerViews = new SparseArray<>();
    private SparseArray<VivoBannerAd> bannerAds = new SparseArray<>();
    /**
     * Pause, resume and back-press calls reach this bridge only while it is non-null. showVideo
     * resets it to null when no video exists.
     */
    private ActivityBridge activityBridge = null;

    private SparseArray<ADParam> pendingADParams = new SparseArray<>();
    /**
     * One flag shared by all banners. Any banner's show sets it and closeBanner clears it.
     */
    private boolean bannerShown;

    public VivoAgent() {
    }


    /**
     * Looks up the instance that loadPlaque stored under the same id. If there is none (never
     * loaded, or already removed by a close or failure callback), the open fails with -10.
     */
    public void showInterstitial(ADParam adParam) {
        UnifiedVivoInterstitialAd adInstance = interstitialAds.get(adParam.getId());
        if (adInstance != null) {
            adInstance.showAd();
        } else if (adParam != null) {
            adParam.openFail("-10", "interstitial ad show failed");
        }
    }

    public void showVideo(ADParam adParam) {
        // Reset so that a completion left over from an earlier video does not count as success for
        // this one.
        videoCompleted = false;
        LogUtil.d("ad-vivo", "VivoAgent Open video .paramId=" + adParam.getId());
        VivoVideoAd videoAd = videoAds.get(adParam.getId());
        if (videoAd != null) {
            videoAd.showAd(SDKManager.getInstance().getCurrentActivity());
        } else {
            // With no video for this id, the open fails and the param is closed in the same call,
            // so the caller is not left waiting for a close callback.
            activityBridge = null;
            adParam.openFail("-10", "VivoVideoAd is null");
            adParam.setStatusClosed();
        }
    }

    public void openSplash(String appId, String code, ADParam adParam) {
        //达到展示要求就会展示广告，不然会直接不展示广告。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(SDKManager.getInstance().getCurrentActivity(), VivoSplashActivity.class);
            intent.putExtra("ad_appid", appId);
            intent.putExtra("ad_code", code);
            if (adParam != null)
                intent.putExtra("ad_param", adParam);
            SDKManager.getInstance().getCurrentActivity().startActivity(intent);
            // Passing zero for both animations starts the splash activity with no transition
            // animation.
            SDKManager.getInstance().getCurrentActivity().overridePendingTransition(0, 0);
        } else {
            adParam.openFail("-10", "Build.VERSION.SDK_INT < 19 , is too old for vivo sdk.");
            LogUtil.d("ad-vivo", "VivoAgent openSplash: Build.VERSION.SDK_INT < 19 , is too old for vivo sdk.");
        }
    }

    /**
     * Only marks the param closed. The interstitial stays stored until its own onAdClose or
     * onAdFailed removes it.
     */
    public void closePlaque(ADParam param) {
        if (param != null) {
            param.setStatusClosed();
        }
    }

    /**
     * Reports load success at once without any SDK request. The banner itself is created in
     * showBanner, so banner errors show up as open failures there.
     */
    public void markBannerLoaded(ADParam adParam) {
        //dummy banner return show for vivo agent
        adParam.setStatusLoadSuccess();
    }


    public void loadPlaque(final ADParam adParam) {
        AdParams adParams = new AdParams.Builder(adParam.getCode()).build();

        //设置插屏广告监听器
        UnifiedVivoInterstitialAdListener adListener = new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady(boolean isFullEcpm) {
                // isFullEcpm is only logged.
                LogUtil.i("ad-vivo", "VivoAgent plaque load success hasCache = " + isFullEcpm);
                if (adParam != null) {
                    adParam.onDataLoaded();
                    adParam.setStatusLoadSuccess();
                }
            }

            @Override
            public void onAdShow() {
                LogUtil.i("ad-vivo", "VivoAgent Plaque show");
                if (adParam != null) {
                    adParam.onADShow();
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtil.i("ad-vivo", "VivoAgent plaque load fail"+vivoAdError.toString());
                if (adParam != null) {
                    adParam.setStatusLoadFail(vivoAdError.getCode() + "", vivoAdError.getMsg());
                    // Removed so that a later showInterstitial for this id reports failure.
                    interstitialAds.remove(adParam.getId());
                }
            }

            @Override
            public void onAdClose() {
                LogUtil.i("ad-vivo", "VivoAgent plaque closed");
                if (adParam != null) {
                    // A close is reported as a successful open followed by closed. The removal
                    // means the next show needs a new loadPlaque.
                    adParam.openSuccess();
                    adParam.setStatusClosed();
                    interstitialAds.remove(adParam.getId());
                }
            }

            @Override
            public void onAdClick() {
                LogUtil.i("ad-vivo", "VivoAgent plaque clicked");
                if (adParam != null) {
                    adParam.onClicked();
                }
            }
        };
        //构造广告对象
        final UnifiedVivoInterstitialAd interstitialAd =
                new UnifiedVivoInterstitialAd(SDKManager.getInstance().getCurrentActivity(),
                        adParams, adListener);
        //加载广告
        interstitialAd.loadAd();
        // Stored by id after loading starts. showInterstitial and the callbacks above use the same
        // id.
        interstitialAds.put(adParam.getId(), interstitialAd);
    }

    /**
     * No SDK request is made here; the param is only marked loaded, and display goes through
     * openSplash.
     */
    public void markSplashLoaded(ADParam adParam) {

        //则表示启动页广告加载成功
        adParam.setStatusLoadSuccess();
    }

    public void loadVideo(final ADParam adParam) {
        //定义激励视频广告id
        VideoAdParams videoAdParams = new VideoAdParams.Builder(adParam.getCode()).build();
        //构造广告对象
        VivoVideoAd videoAd = new VivoVideoAd(SDKManager.getInstance().getCurrentActivity(), videoAdParams, new VideoAdListener() {
            @Override
            public void onAdLoad() {
                LogUtil.i("ad-vivo", "VivoAgent Video load success.paramId=" + adParam.getId());
                adParam.onDataLoaded();
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onAdFailed(String msg) {
                LogUtil.i("ad-vivo", "VivoAgent Video load fail,msg=" + msg + ", paramId=" + adParam.getId());
                adParam.setStatusLoadFail("-5", msg);
            }

            @Override
            public void onVideoStart() {
                LogUtil.i("ad-vivo", "VivoAgent Video  onVideoStart");
                adParam.onADShow();
            }

            @Override
            public void onRewardVerify() {
                LogUtil.i("ad-vivo", "VivoAgent Video onRewardVerify");
                // Reward verification counts as completion, the same as onVideoCompletion.
                videoCompleted = true;
            }

            @Override
            public void onVideoCompletion() {
                videoCompleted = true;
                LogUtil.i("ad-vivo", "VivoAgent Video completed.paramId=" + adParam.getId());
            }

            @Override
            public void onVideoClose(int position) {
                LogUtil.i("ad-vivo", "VivoAgent Video closed. position=" + position + "  paramId=" + adParam.getId() + " isVideoComplete:" + videoCompleted);
                // Example: the user closes before the video completes and before any reward, so
                // the open fails with -17. The param is marked closed in both cases.
                if (videoCompleted) {
                    adParam.openSuccess();
                } else
                    adParam.openFail("-17", "The video didn't finish");
                adParam.setStatusClosed();
            }

            @Override
            public void onVideoCloseAfterComplete() {
                LogUtil.i("ad-vivo", "VivoAgent Video closed after complete.paramId=" + adParam.getId());
                // Same success-or-failure rule as onVideoClose.
                if (videoCompleted) {
                    adParam.openSuccess();
                } else
                    adParam.openFail("-17", "The video didn't finish");
                adParam.setStatusClosed();
            }

            @Override
            public void onVideoError(String errorMsg) {
                LogUtil.i("ad-vivo", "VivoAgent Video play fail. errorMsg=" + errorMsg + ", paramId=" + adParam.getId());
                adParam.openFail("-5", errorMsg);
                adParam.setStatusClosed();
            }

            @Override
            public void onRequestLimit() {
                // Only logged. No status is reported for a request limit or for caching.
                LogUtil.i("VivoAgent", "Video onRequestLimit");
            }

            @Override
            public void onVideoCached() {
                LogUtil.i("VivoAgent", "Video onVideoCached");
            }

            @Override
            public void onFrequency() {
                LogUtil.i("ad-vivo", "VivoAgent Video load frequency  adParam.paramId=" + adParam.getId());
                // A frequency limit is reported as a load failure with code -5, like a network
                // error.
                adParam.setStatusLoadFail("-5", "Video load frequency");
            }

            @Override
            public void onNetError(String errorMsg) {
                LogUtil.i("ad-vivo", "VivoAgent Video net error.errorMsg=" + errorMsg + "  paramId=" + adParam.getId());
                adParam.setStatusLoadFail("-5", "Video net error.errorMsg=" + errorMsg);
            }
        });
        videoAd.loadAd();
        // Stored after loading starts. showVideo finds it by this id.
        videoAds.put(adParam.getId(), videoAd);

    }

    public void pauseActivity() {
        if (activityBridge != null)
            activityBridge.onPause();
    }

    public void resumeActivity() {
        if (activityBridge != null)
            activityBridge.onResume();
    }

    /**
     * Creates a new banner on every call, refreshing every 30 seconds until closeBanner destroys
     * it. Its view is stored by id and added to the container under "natBanner". If the SDK
     * returns no view, nothing is stored or added and no status is reported here.
     */
    public void showBanner(final ADParam adParam, ADContainer container) {
        // Every call builds a new banner. The SDK refreshes it every 30 seconds while it is
        // displayed.
        BannerAdParams bannerAdParams = new BannerAdParams.Builder(adParam.getCode())
                //设置广告自动刷新间隔时间
                .setRefreshIntervalSeconds(30).build();


        IAdListener adListener = new IAdListener() {
            @Override
            public void onAdReady() {
                //侦听广告准备成功事件
            }

            @Override
            public void onAdShow() {
                //侦听广告展示事件
                LogUtil.i("ad-vivo", "VivoAgent banner opened");
                // Set on any banner's show. onAdClosed needs it before it calls closeBanner.
                bannerShown = true;
                if (adParam != null) {
                    adParam.onADShow();
                    // A show counts as a successful open. Load success was already reported by
                    // markBannerLoaded.
                    adParam.openSuccess();
                }
            }

            @Override
            public void onAdFailed(com.vivo.mobilead.model.VivoAdError vivoAdError) {
                //侦听广告加载失败事件
                LogUtil.i("ad-vivo", "VivoAgent banner load fail::" + vivoAdError);
                if (adParam != null) {
                    // Reported as an open failure, because this banner was only requested when it
                    // was opened.
                    adParam.openFail(vivoAdError.getErrorCode() + "", vivoAdError.getErrorMsg());
                }

            }

            @Override
            public void onAdClick() {
                //侦听广告点击事件
                LogUtil.i("ad-vivo", "VivoAgent Banner clicked");
                if (adParam != null) {
                    adParam.onClicked();
                }
            }

            @Override
            public void onAdClosed() {
                LogUtil.i("ad-vivo", "VivoAgent Banner closed");
                // Closes only if the view is still stored and a show has happened since the last
                // closeBanner. After closeBanner has run, both checks fail, so the banner is not
                // closed twice.
                if (bannerViews.get(adParam.getId()) != null && bannerShown) {
                    closeBanner(adParam);
                }
            }
        };


        VivoBannerAd bannerAd = new VivoBannerAd(SDKManager.getInstance().getCurrentActivity(),
                bannerAdParams, adListener);
        View adView = bannerAd.getAdView();

        // If getAdView returns null, nothing is stored, so a later closeBanner for this id only
        // resets bannerShown.
        if (adView != null) {
            bannerViews.put(adParam.getId(), adView);
            bannerAds.put(adParam.getId(), bannerAd);
            if (container != null) {
                // The view is added to the container under the "natBanner" key.
                container.addADView(adView, "natBanner");
            }
        }

    }

    //关闭广告
    public void closeBanner(ADParam adParam) {
        // A repeated call for the same id finds nothing stored and only resets bannerShown.
        if (bannerViews.get(adParam.getId()) != null) {
            View adView = bannerViews.get(adParam.getId());
            bannerViews.remove(adParam.getId());
            UIConmentUtil.removeView(adView);
            // The view is detached from its parent before the SDK banner is destroyed and its
            // entry dropped.
            bannerAds.get(adParam.getId()).destroy();
            bannerAds.remove(adParam.getId());
            if (adParam != null) {
                adParam.setStatusClosed();
            }
        }
        // Reset even when nothing was closed.
        bannerShown = false;
    }

    public boolean onBackPressed() {
        // True only when a bridge exists and it handles the back press.
        return activityBridge != null && activityBridge.onBackPressed();
    }
}
