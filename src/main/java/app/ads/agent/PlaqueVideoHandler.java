/*
 * Loads and shows full-screen videos through the Pangle SDK. Each loaded ad is kept in videoAds
 * under its param's id so that showVideo and closeVideo can find it. The calls run in order:
 * loadVideo, then showVideo once the param has reported loadSuccess, then closeVideo from the ad's
 * own close callback. Every outcome, whether load failure, show, click or open result, is reported
 * on the ADParam instead of returned to the caller.
 */
package app.ads.agent;

import android.util.Log;
import android.util.SparseArray;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.headline.adapter.HeadlineAdapter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * Pangle full-screen videos for "plaqueVideo", kept by param.getId() from load to close. A close
 * reports openSuccess once the video has shown.
 */
public class PlaqueVideoHandler {
    /**
     * Keyed by ADParam.getId(). An entry exists from onFullScreenVideoAdLoad until closeVideo
     * removes it, so a second load under the same id replaces the first ad.
     */
    private SparseArray<TTFullScreenVideoAd> videoAds = new SparseArray<>();

    public void loadVideo(final ADParam param) {
        // Only the param's code value goes into the slot. A param without a code gives an empty
        // code id, because getValue returns "" for missing keys.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(param.getCode()).build();
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.i(HeadlineAdapter.TAG, "PlaqueVideoHandler     video load fail,errorCode=" + code + ",errorMsg=" + msg);
                param.setStatusLoadFail(code + "", msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                param.onDataLoaded();
                // The ad is stored when its data arrives, before caching finishes, so a show
                // attempted between dataLoaded and loadSuccess already finds it.
                videoAds.put(param.getId(), ad);
            }

            @Override
            public void onFullScreenVideoCached() {
                // loadSuccess is reported only here, once the video is cached, which is a separate
                // callback that comes after onFullScreenVideoAdLoad.
                param.setStatusLoadSuccess();
            }
        });
    }

    public void showVideo(final ADParam param, ADContainer container) {
        TTFullScreenVideoAd ad = videoAds.get(param.getId());
        // A missing ad, container or activity fails the open at once with an empty code, and no
        // listener is set.
        if (ad == null || container == null || container.getActivity() == null) {
            param.openFail("", "video is not loaded or container is null");
            return;
        }
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals but must record that the show happened.
        final boolean[] shown = {false};
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                shown[0] = true;
                param.onADShow();
            }

            @Override
            public void onAdVideoBarClick() {
                param.onClicked();
            }

            @Override
            public void onAdClose() {
                // A close before onAdShow ran reports openFail, so every close reports exactly one
                // of openSuccess or openFail.
                if (shown[0]) {
                    param.openSuccess();
                } else {
                    param.openFail("", "video is not shown");
                }
                // Removes the entry, so this ad cannot be shown again and the next show needs a
                // new load.
                closeVideo(param);
            }

            @Override
            public void onVideoComplete() {
                Log.i(HeadlineAdapter.TAG, "PlaqueVideoHandler     video complete");
            }

            @Override
            public void onSkippedVideo() {
                Log.i(HeadlineAdapter.TAG, "PlaqueVideoHandler     video skipped");
            }
        });
        ad.showFullScreenVideoAd(container.getActivity());
    }

    public void closeVideo(ADParam param) {
        // The check makes closing repeatable: a second close, or one for an id never loaded,
        // reports nothing.
        if (videoAds.get(param.getId()) != null) {
            videoAds.remove(param.getId());
            param.setStatusClosed();
        }
    }
}
