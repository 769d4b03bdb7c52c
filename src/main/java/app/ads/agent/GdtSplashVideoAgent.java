/*
 * Loads and shows GDT splash ads and reward videos for ADParam requests, keeping each loaded ad
 * under param.getId() between the load call and the open call. A splash is fetched on load without
 * being shown; on open it is shown in a new FrameLayout added to the container, and dismissal
 * reports success and closes. A reward video is loaded on load and shown in the container's
 * activity on open. Its open result is decided when it closes, from whether a reward arrived.
 * Reward video state is static, so GdtNativeVideoAgent and every other instance see the same
 * videos.
 */
package app.ads.agent;

import android.util.Log;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * GDT splash ads (fetched on load, shown in a wrapper over the container on open) and reward
 * videos, kept by param.getId() between load and show. Reward videos are shared with
 * GdtNativeVideoAgent, which closes the natVideo ones.
 */
public class GdtSplashVideoAgent {
    /**
     * Splash ads per id, from loadSplash until failure or close; per instance, so the open must
     * use the instance that loaded.
     */
    private SparseArray<SplashAD> splashAds = new SparseArray<>();
    /**
     * Wrappers added to a container by openSplash; an entry here tells closeSplash that a splash
     * was shown.
     */
    private SparseArray<FrameLayout> splashContainers = new SparseArray<>();
    /**
     * Static and package-visible, so subclasses such as GdtNativeVideoAgent see the same videos.
     */
    static SparseArray<RewardVideoAD> rewardVideoAds = new SparseArray<>();
    /**
     * Per id: absent before the show, false from the show, true once rewarded; read at close and
     * on error.
     */
    private static SparseArray<Boolean> rewarded = new SparseArray<>();

    public void loadSplash(final ADParam param) {
        SplashAD splashAD = new SplashAD(SDKManager.getInstance().getCurrentActivity(), param.getCode(), new SplashADListener() {
            @Override
            public void onADLoaded(long expireTimestamp) {
                Log.i("ad-gdt", "GdtSplashVideoAgent     splash load success,id=" + param.getId());
                // Load success here means the ad is fetched and can be shown.
                param.onDataLoaded();
                param.setStatusLoadSuccess();
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i("ad-gdt", "GdtSplashVideoAgent     splash load fail,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                param.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                // Dropped so that a later open fails with openFail instead of showing a failed ad.
                splashAds.remove(param.getId());
            }

            @Override
            public void onADPresent() {
                Log.i("ad-gdt", "GdtSplashVideoAgent     splash present");
            }

            @Override
            public void onADExposure() {
                param.onADShow();
            }

            @Override
            public void onADClicked() {
                param.onClicked();
            }

            @Override
            public void onADDismissed() {
                Log.i("ad-gdt", "GdtSplashVideoAgent     splash dismissed");
                param.openSuccess();
                closeSplash(param);
            }
        });
        splashAD.fetchAdOnly();
        splashAds.put(param.getId(), splashAD);
    }

    public void openSplash(ADParam param, ADContainer container) {
        SplashAD splashAD = splashAds.get(param.getId());
        // If any of the three is missing, the open fails without touching the container.
        if (splashAD == null || container == null || container.getActivity() == null) {
            param.openFail("", "splash is not loaded or container is null");
            return;
        }
        FrameLayout splashContainer = new FrameLayout(container.getActivity());
        container.addADView(splashContainer, "splash");
        // Kept so closeSplash can remove the wrapper once the ad is dismissed.
        splashContainers.put(param.getId(), splashContainer);
        splashAD.showAd(splashContainer);
    }

    public void closeSplash(ADParam param) {
        // Removes the ad even if it was never shown; closed status is reported only when a wrapper
        // was on screen, so a close before open sets no status.
        splashAds.remove(param.getId());
        FrameLayout splashContainer = splashContainers.get(param.getId());
        if (splashContainer != null) {
            splashContainers.remove(param.getId());
            UIConmentUtil.removeView(splashContainer);
            param.setStatusClosed();
        }
    }

    public void loadVideo(final ADParam param) {
        RewardVideoAD rewardVideoAD = new RewardVideoAD(SDKManager.getInstance().getApplication(), param.getCode(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                param.onDataLoaded();
            }

            @Override
            public void onVideoCached() {
                Log.i("ad-gdt", "GdtSplashVideoAgent     video load success,id=" + param.getId());
                // Success is reported when the video is cached, not at onADLoad, so an open after
                // this plays from the cache.
                param.setStatusLoadSuccess();
            }

            @Override
            public void onADShow() {
                // Marks the id as shown with no reward yet; onError uses this entry to tell a show
                // error from a load error.
                rewarded.put(param.getId(), false);
            }

            @Override
            public void onADExpose() {
                param.onADShow();
            }

            @Override
            public void onReward(Map<String, Object> extra) {
                rewarded.put(param.getId(), true);
                param.onADReward();
            }

            @Override
            public void onADClick() {
                param.onClicked();
            }

            @Override
            public void onVideoComplete() {
                Log.i("ad-gdt", "GdtSplashVideoAgent     video complete");
            }

            @Override
            public void onADClose() {
                // The open result is decided at close: success only once the reward was given.
                if (Boolean.TRUE.equals(rewarded.get(param.getId()))) {
                    param.openSuccess();
                } else {
                    param.openFail("", "video is not rewarded");
                }
                // State is cleared after the result is reported, so the same id can be loaded
                // again.
                rewarded.remove(param.getId());
                rewardVideoAds.remove(param.getId());
                param.setStatusClosed();
            }

            @Override
            public void onError(AdError adError) {
                Log.i("ad-gdt", "GdtSplashVideoAgent     video error,errorCode=" + adError.getErrorCode() + ",errorMsg=" + adError.getErrorMsg());
                // Example: an error before onADShow finds no entry and is a load failure; after
                // onADShow the entry exists, false or true, and the error is an open failure.
                if (rewarded.get(param.getId()) == null) {
                    param.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                } else {
                    param.openFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                }
                // The video is dropped in both cases, so a later open fails.
                rewardVideoAds.remove(param.getId());
            }
        });
        rewardVideoAD.loadAD();
        rewardVideoAds.put(param.getId(), rewardVideoAD);
    }

    public void openVideo(ADParam param, ADContainer container) {
        RewardVideoAD rewardVideoAD = rewardVideoAds.get(param.getId());
        if (rewardVideoAD == null || container == null || container.getActivity() == null) {
            param.openFail("", "video is not loaded or container is null");
            return;
        }
        // Shown in the container's activity; for videos the container itself holds no view.
        rewardVideoAD.showAD(container.getActivity());
    }

    /** Drops the loaded video, so it is not shown any more. */
    public void closeVideo(ADParam param) {
        // Status is set only when a video is stored, so a second close, or a close after
        // onADClose, does nothing.
        if (rewardVideoAds.get(param.getId()) != null) {
            rewardVideoAds.remove(param.getId());
            param.setStatusClosed();
        }
    }
}
