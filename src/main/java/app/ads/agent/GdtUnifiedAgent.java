/*
 * Manages one bottom banner and popup interstitial ads through the UnifiedBannerView and
 * UnifiedInterstitialAD SDK classes. loadBanner creates the banner view, starts its load and wraps
 * it in a 50dp FrameLayout docked at the bottom of the container; closeBanner removes that wrapper
 * and destroys the view. For interstitials, loadInterstitial stores an ad per param id and marks
 * it loaded as soon as it is received, showInterstitial shows it as a popup, and onADClosed
 * reports openSuccess only after an open, then destroys the ad without reloading. The bannerView
 * field and the bannerShown flag are shared by every banner param, while the SparseArrays are
 * keyed by param id.
 */
package app.ads.agent;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;

public class GdtUnifiedAgent {

    /**
     * Only the latest banner is held. Each loadBanner replaces it, and closeBanner destroys
     * whatever is held at that moment, whatever param id it is called with.
     */
    private UnifiedBannerView bannerView;
    private SparseArray<UnifiedInterstitialAD> interstitialAds = new SparseArray<>();
    private SparseArray<Boolean> interstitialOpened = new SparseArray<>();
    /**
     * Set true by loadBanner and false by closeBanner. loadBanner attaches the wrapper only while
     * it is true.
     */
    private boolean bannerShown = true;
    /**
     * Wrapper layouts keyed by param id, so closeBanner can remove the one added for that param.
     */
    private SparseArray<FrameLayout> bannerContainers = new SparseArray<>();

    /**
     * Releases only a stored interstitial for this id; the banner is not affected.
     */
    public void release(final ADParam param) {
        UnifiedInterstitialAD interstitialAD = interstitialAds.get(param.getId());
        interstitialAds.remove(param.getId());
        if (interstitialAD != null) {
            interstitialAD.close();
            interstitialAD.destroy();
        }
    }

    /**
     * Sizes the banner from the screen width at a 6.4:1 ratio. In landscape, with a
     * width of 1920, the banner is 960 wide and round(1920 / 6.4 / 2) = 150 tall. Otherwise, with
     * a width of 1080, it is 1080 wide and round(168.75) = 169 tall.
     */
    private FrameLayout.LayoutParams createBannerLayoutParams(Activity activity) {
        FrameLayout.LayoutParams layoutParams;
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The orientation comes from config, not from the display, and only an exact
        // SCREEN_ORIENTATION_LANDSCAPE takes the half-width branch. Other values, such as the
        // sensor landscape modes, get full width.
        int orientation = ConfigVigame.getInstance().getScreenOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            layoutParams = new FrameLayout.LayoutParams(screenSize.x / 2,
                    Math.round(screenSize.x / 6.4f / 2) );
            Log.i("ad-gdt", "screenSize.y = " + screenSize.y + "-- Math.round(screenSize.y / 6.4F)=" + Math.round(screenSize.x / 6.4f / 2));
        }else{
            layoutParams = new FrameLayout.LayoutParams(screenSize.x,
                    Math.round(screenSize.x / 6.4f) );
            Log.i("ad-gdt", "screenSize.x = " + screenSize.x + "-- Math.round(screenSize.x / 6.4F)=" + Math.round(screenSize.x / 6.4f));
        }
        Log.i("ad-gdt", "ori = " + orientation);
        // Centers the banner inside its wrapper. The wrapper, not the banner, is what gets docked
        // at the bottom.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        return layoutParams;
    }

    /**
     * Uses default video options, a maximum video length of 10, and a media listener that only
     * logs. loadInterstitial calls it before loadAD.
     */
    private void configureVideoPlaque(UnifiedInterstitialAD interstitialAD) {
        Log.i("ad-gdt", "GDTUnifiedAgent     Plaque type is video");
        interstitialAD.setVideoOption(new VideoOption.Builder()
                .build());
        interstitialAD.setMaxVideoDuration(10);
        interstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoComplete() {
                Log.i("ad-gdt", "GDTUnifiedAgent     Plaque video complete");
            }

            @Override
            public void onVideoError(AdError adError) {
                Log.i("ad-gdt", "GDTUnifiedAgent     Plaque video Error,errorCode=" + adError.getErrorCode() + ",Msg=" + adError.getErrorMsg());
            }

            @Override
            public void onVideoInit() {
                Log.i("ad-gdt", "GDTUnifiedAgent     Plaque video init");
            }

            @Override
            public void onVideoLoading() {
                Log.i("ad-gdt", "GDTUnifiedAgent     Plaque video loading");
            }

            @Override
            public void onVideoPageClose() {
                Log.i("ad-gdt", "GDTUnifiedAgent     Plaque video page close");

            }

            @Override
            public void onVideoPageOpen() {
                Log.i("ad-gdt", "GDTUnifiedAgent     Plaque video page open");

            }

            @Override
            public void onVideoPause() {
                Log.i("ad-gdt", "GDTUnifiedAgent     Plaque video pause");
            }

            @Override
            public void onVideoReady(long videoDuration) {
                Log.i("ad-gdt", "GDTUnifiedAgent     Plaque video ready,duration-" + videoDuration);
            }

            @Override
            public void onVideoStart() {
                Log.i("ad-gdt", "GDTUnifiedAgent     Plaque video start");
            }
        });

    }

    /* 关闭Banner广告 */
    public void closeBanner(final ADParam param) {
        // Cleared first, so a loadBanner still running its setup skips attaching a wrapper.
        bannerShown = false;
        // Removes only this id's wrapper, but the destroy below acts on the shared bannerView. The
        // field still refers to the destroyed view afterwards.
        UIConmentUtil.removeView(bannerContainers.get(param.getId()));
        bannerContainers.remove(param.getId());
        if (bannerView != null) {
            bannerView.destroy();
        }
        param.setStatusClosed();
    }

    /* 加载Banner广告 */
    public void loadBanner(final ADParam param, final ADContainer container){
        // Set before the container check, so even a failing call undoes an earlier closeBanner.
        bannerShown = true;
        if (container == null || container.getActivity() == null) {
            param.openFail("", "container or container's activity is null");
            Log.i("ad-gdt", "GDTUnifiedAgent     container or container's activity is null");
            return;
        }
        // Replaces any previous banner view without destroying it; closeBanner is what destroys
        // views.
        bannerView = new UnifiedBannerView(container.getActivity(), param.getCode(), new UnifiedBannerADListener() {

            @Override
            public void onADReceive() {
                Log.d("ad-gdt", "GDTUnifiedAgent     unified banner load success");
                // 当广告数据拉取成功时调用
                param.onDataLoaded();
            }

            /**
             * 当广告展示时调用
             */
            @Override
            public void onADExposure() {
                Log.d("ad-gdt", "GDTUnifiedAgent     unified banner show");
                param.onADShow();
                // A banner reports both show and openSuccess on exposure, while interstitials
                // report openSuccess only on close.
                param.openSuccess();
            }

            @Override
            public void onADClosed() {
                Log.d("ad-gdt", "GDTUnifiedAgent     unified banner close");
                // Closing from the ad itself goes through the same path as an app-requested close.
                closeBanner(param);
            }

            @Override
            public void onADClicked() {
                Log.d("ad-gdt", "GDTUnifiedAgent     unified banner clicked");
                param.onClicked();
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d("ad-gdt", "GDTUnifiedAgent     unified banner load fail,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                // A banner load failure is reported as openFail, not as a load-status failure.
                param.openFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        // The load starts before the view is attached; the layout steps that follow run straight
        // after.
        bannerView.loadAD();
        if (bannerShown) {
            // 将广告控件添加到需要的布局下
            FrameLayout bannerContainer = new FrameLayout(container.getActivity());
            bannerContainer.setId(SplashAdHolder.dn_id_banner);
            bannerContainer.addView(bannerView, createBannerLayoutParams(container.getActivity()));
            // The wrapper fills the width, is 50dp tall (dip2px converts this for the screen
            // density) and is pinned bottom-center in the container.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(SDKManager.getInstance().getApplication(), 50));
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bannerContainer.setLayoutParams(params);
            container.addADView(bannerContainer, "banner");
            // Recorded by id so that closeBanner for this param removes this wrapper.
            bannerContainers.put(param.getId(), bannerContainer);
        }
    }

    /**
     * Unlike the full-screen agent, a failed show keeps the stored ad and reports openFail with an
     * empty code.
     */
    public void showInterstitial(final ADParam param, final ADContainer container) {
        UnifiedInterstitialAD interstitialAD = interstitialAds.get(param.getId());
        if (interstitialAD != null && container != null && container.getActivity() != null) {
            interstitialAD.showAsPopupWindow(container.getActivity());
        } else {
            param.openFail("", "unifiedInterstitialAD is null or container|container's activity is null");
        }
    }

    /**
     * Only sets the load-success status; it does not check whether an ad is stored for the param.
     */
    public void markLoadSuccess(final ADParam param) {
        param.setStatusLoadSuccess();
    }

    /**
     * Uses the same activity guards as the full-screen load: with no usable activity it returns
     * without any status callback.
     */
    public void loadInterstitial(final ADParam param) {
        Log.d("ad-gdt", "GDTUnifiedAgent     code = " + param.getCode() + (SDKManager.getInstance().getCurrentActivity() == null));
        final Activity currentActivity = SDKManager.getInstance().getCurrentActivity();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && currentActivity.isDestroyed()) {
                return;
            }
            UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(currentActivity, param.getCode(), new UnifiedInterstitialADListener() {
                /**
                 * 广告加载成功，可在此回调后进行广告展示
                 */
                @Override
                public void onADReceive() {
                    Log.d("ad-gdt", "GDTUnifiedAgent     unified plaque load success,id=" + param.getId());
                    // Here load success is reported as soon as the ad is received, without waiting
                    // for a video cache.
                    param.setStatusLoadSuccess();
                    interstitialOpened.put(param.getId(), false);
                }

                @Override
                public void onVideoCached() {
                    Log.d("ad-gdt", "GDTUnifiedAgent     unified plaque video cached");

                }

                @Override
                public void onNoAD(AdError adError) {
                    Log.d("ad-gdt", "GDTUnifiedAgent     unified plaque load fail,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                    // The failed ad stays in interstitialAds, so showInterstitial may still find
                    // it for this id.
                    param.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                }

                @Override
                public void onADOpened() {
                    Log.d("ad-gdt", "GDTUnifiedAgent     unified plaque opened,id=" + param.getId());
                    interstitialOpened.put(param.getId(), true);
                }

                @Override
                public void onADExposure() {
                    Log.d("ad-gdt", "GDTUnifiedAgent     unified plaque onADExposure,id=" + param.getId());
                    param.onADShow();
                }

                @Override
                public void onADClicked() {
                    Log.d("ad-gdt", "GDTUnifiedAgent     unified plaque clicked,id=" + param.getId());
                    param.onClicked();
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADClosed() {
                    Log.d("ad-gdt", "GDTUnifiedAgent     unified plaque closed");
                    // Both checks are needed: the first avoids unboxing a null, the second skips
                    // ads that never opened. A false entry is left in place.
                    if (interstitialOpened.get(param.getId()) != null && interstitialOpened.get(param.getId())) {
                        interstitialOpened.remove(param.getId());
                        param.openSuccess();
                    }
                    // No new load follows a close here; the caller must call loadInterstitial
                    // again.
                    param.setStatusClosed();
                    UnifiedInterstitialAD interstitialAD = interstitialAds.get(param.getId());
                    interstitialAds.remove(param.getId());
                    if (interstitialAD != null) {
                        Log.d("ad-gdt", "GDTUnifiedAgent     unified plaque destroy");
                        interstitialAD.close();
                        interstitialAD.destroy();
                    }
                }

            });
            configureVideoPlaque(unifiedInterstitialAD);
            unifiedInterstitialAD.loadAD();
            // Stored after loadAD under the param's id, replacing any earlier ad for that id.
            interstitialAds.put(param.getId(), unifiedInterstitialAD);

        }
    }

}
