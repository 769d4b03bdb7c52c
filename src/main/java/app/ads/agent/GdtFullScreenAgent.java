/*
 * Loads and shows full-screen interstitial ads through UnifiedInterstitialAD. loadFullScreen
 * builds an ad on SDKManager's current activity, starts its load and stores it under the param's
 * id; showFullScreen later looks it up by that id and shows it on the container's activity. The
 * listener reports progress to the same ADParam: a cached video marks the load successful, opening
 * is recorded in interstitialOpened, and closing reports openSuccess only if the open was seen. It
 * then destroys the ad and loads a new one for the same param. The two SparseArrays keyed by param
 * id are the state shared by all these paths.
 */
package app.ads.agent;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;

public class GdtFullScreenAgent {

    /**
     * One ad per param id. An entry lives from loadFullScreen until onNoAD, onADClosed, release or
     * a failed showFullScreen removes it; a new load for the same id replaces the entry.
     */
    private SparseArray<UnifiedInterstitialAD> interstitialAds = new SparseArray<>();
    /**
     * Per id, false once the video is cached and true once the ad opens. onADClosed reads it to
     * decide whether to report openSuccess, then drops it.
     */
    private SparseArray<Boolean> interstitialOpened = new SparseArray<>();
    /**
     * The last param passed to loadFullScreen. onADClosed reloads with the param of the ad that
     * closed, not with this one.
     */
    private ADParam currentParam;
    /**
     * Removes the entry before closing and destroying the ad, so no later show or close callback
     * finds it. With no ad stored for the id, only the removal happens. The interstitialOpened
     * entry is left as it is.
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
     * Sets the video options: muted autoplay, no detail page on click, the cover image and the
     * progress bar. It also sets the allowed video length to between 5 and 60. loadFullScreen
     * calls this before loadFullScreenAD, so the options apply to that load.
     */
    private void configureVideo(UnifiedInterstitialAD unifiedInterstitialAD) {
        unifiedInterstitialAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(true) //视频开始自动播放时的静音设置
                .setEnableDetailPage(false) //设置点击视频时是否需要进入详情页
                .setAutoPlayPolicy(1) // 设置视频播放策略
                .setNeedCoverImage(true)
                .setNeedProgressBar(true)
                .build());

        // 设置视频最小时长
        unifiedInterstitialAD.setMinVideoDuration(5);
        // 设置视频最大时长
        unifiedInterstitialAD.setMaxVideoDuration(60);

    }

    /**
     * Shows only when an ad is stored for the id and the container has an activity. Otherwise it
     * clears the id's entry and reports openFail with code "-14", so the param must be loaded
     * again before another show.
     */
    public void showFullScreen(final ADParam param, final ADContainer container) {
        Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     open unified FullScreenIntersitial");
        UnifiedInterstitialAD interstitialAD = interstitialAds.get(param.getId());
        if (interstitialAD != null && container != null && container.getActivity() != null) {
            interstitialAD.showFullScreenAD(container.getActivity());
        } else {
            interstitialAds.remove(param.getId());
            param.openFail("-14", "unifiedInterstitialAD is null");
        }
    }

    /**
     * Returns without any status callback if there is no current activity, or it is finishing or
     * destroyed. In that case the param stays in whatever state it had.
     */
    public void loadFullScreen(final ADParam param) {
        // Set before the activity checks, so it changes even when the load is skipped.
        currentParam = param;
        Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     code = " + param.getCode() + (SDKManager.getInstance().getCurrentActivity() == null));
        final Activity currentActivity = SDKManager.getInstance().getCurrentActivity();
        if (currentActivity != null && !currentActivity.isFinishing()) {
            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), hence the version
            // guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && currentActivity.isDestroyed()) {
                return;
            }
            UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(currentActivity, param.getCode(), new UnifiedInterstitialADListener() {
                /**
                 * 广告加载成功，可在此回调后进行广告展示
                 */
                @Override
                public void onADReceive() {
                    // Only reports that data arrived. The param is not marked loaded until
                    // onVideoCached.
                    param.onDataLoaded();
                    Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unifiedFullScreen plaque load success,id=" + param.getId());
                }

                @Override
                public void onVideoCached() {
                    Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unifiedFullScreen plaque video cached");
                    // Load success waits for the cached video. Storing false here lets onADClosed
                    // tell a shown ad from one that never opened.
                    param.setStatusLoadSuccess();
                    interstitialOpened.put(param.getId(), false);
                }

                @Override
                public void onNoAD(AdError adError) {
                    Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unifiedFullScreen plaque load fail,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                    param.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                    // Dropping the failed ad makes a later showFullScreen report "-14" instead of
                    // showing it.
                    interstitialAds.remove(param.getId());
                }

                @Override
                public void onADOpened() {
                    Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unifiedFullScreen plaque opened,id=" + param.getId());
                    interstitialOpened.put(param.getId(), true);
                }

                @Override
                public void onADExposure() {
                    Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unifiedFullScreen plaque onADExposure,id=" + param.getId());
                    param.onADShow();
                }

                @Override
                public void onADClicked() {
                    Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unifiedFullScreen plaque clicked,id=" + param.getId());
                    param.onClicked();
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADClosed() {
                    Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unified plaque closed");
                    // The null check guards the unboxing on the next line, which would throw if no
                    // cache or open callback had stored a value. Example: closed after opening
                    // means true, so openSuccess is sent; closed with false sends nothing, and the
                    // entry is removed in both cases.
                    if (interstitialOpened.get(param.getId()) != null) {
                        if (interstitialOpened.get(param.getId())) {
                            param.openSuccess();
                        }
                        interstitialOpened.remove(param.getId());
                    }
                    param.setStatusClosed();
                    // Removes the entry before destroying the ad, so the reload below stores its
                    // new ad in an empty slot.
                    UnifiedInterstitialAD interstitialAD = interstitialAds.get(param.getId());
                    interstitialAds.remove(param.getId());
                    if (interstitialAD != null) {
                        Log.d("ad-gdt", "GDTUnifiedFullScreenAgent     unified plaque destroy");
                        interstitialAD.close();
                        interstitialAD.destroy();
                    }
                    // Starts a new load as soon as this ad closes, for the same param. If the
                    // current activity is gone or finishing, that load does nothing.
                    loadFullScreen(param);
                }


            });
            // Video options must be set before loadFullScreenAD for them to apply to this load.
            configureVideo(unifiedInterstitialAD);
            unifiedInterstitialAD.loadFullScreenAD();
            // The media listener only logs video events and changes no state.
            unifiedInterstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoInit() {
                    Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoLoading");
                }

                @Override
                public void onVideoReady(long videoDuration) {
                    Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoReady," + videoDuration);
                }

                @Override
                public void onVideoStart() {
                    Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoPause");
                }

                @Override
                public void onVideoComplete() {
                    Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoComplete");
                }

                @Override
                public void onVideoError(AdError adError) {
                    Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoError,errorCode=" + adError.getErrorCode() + ",message=" + adError.getErrorMsg());
                }

                @Override
                public void onVideoPageOpen() {
                    Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoPageOpen");
                }

                @Override
                public void onVideoPageClose() {
                    Log.i("ad-gdt", "GDTUnifiedFullScreenAgent     onVideoPageClose");
                }
            });
            // Stored under the param's id so that showFullScreen, release and the callbacks can
            // find it; this overwrites any earlier ad for the same id.
            interstitialAds.put(param.getId(), unifiedInterstitialAD);

        }
    }

}
