/*
 * Wraps the Kuaishou ad SDK for the app's ad layer. It loads splash, full-screen video, reward
 * video and native message ads by a numeric code, and keeps each loaded ad in a SparseArray keyed
 * by the ADParam id until a show, open or close uses it. Load results go back through ADParam
 * status calls (onDataLoaded, setStatusLoadSuccess, setStatusLoadFail), while display results go
 * back through openSuccess/openFail, onADShow, onClicked and setStatusClosed from SDK listeners.
 * Load, show and close must be given params with the same id, because every cache lookup and
 * removal uses param.getId(). The static init sets up KsAdSDK once per process, and the loads then
 * go through its load manager.
 */
package com.brilavan.ad.ks.ADAgents;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativeMsgView;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.kinetic.common.param.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

import static com.brilavan.ad.ks.adapter.KuaiShouAdapter.TAG;

/**
 * Every cache below belongs to the instance, so loads and shows must go through the same agent
 * object to find each other's ads.
 */
public class KuaiShouAdAgent {

    // true until the SDK has been initialised once
    private static boolean needsInit = true;

    /**
     * Reward videos that are loaded but not yet dismissed; an entry is removed on page dismiss or
     * on a play error, not when the show starts.
     */
    SparseArray<KsRewardVideoAd> rewardVideoAds = new SparseArray<>();
    /**
     * Loaded splash ads; only closeSplash removes an entry, so a shown splash stays cached until
     * then.
     */
    private SparseArray<KsSplashScreenAd> splashAds = new SparseArray<>();
    /**
     * Loaded full-screen videos; an entry leaves on dismiss, on a play error or through
     * closeFullScreenVideo.
     */
    private SparseArray<KsFullScreenVideoAd> fullScreenVideoAds = new SparseArray<>();
    /**
     * Per id, whether playback actually started. showFullScreenVideo sets it to false,
     * onVideoPlayStart sets it to true, and onPageDismiss reads it to pick openSuccess or
     * openFail.
     */
    private SparseArray<Boolean> fullScreenShown = new SparseArray<>();
    /**
     * Native message data waiting to be opened: loadMsg puts it and openMsg takes it out.
     */
    private SparseArray<NativeAdData> nativeAdDatas = new SparseArray<>();
    /**
     * Message views currently added to a container, kept so closeMsg can detach them.
     */
    private SparseArray<NativeMsgView> nativeViews = new SparseArray<>();
    /**
     * One flag for the whole agent, not one per id. It is reset at each reward show and set by
     * onRewardVerify, and onPageDismiss reads it to decide whether the open succeeded.
     */
    private boolean rewardGranted = false;

    /**
     * Repeated calls are no-ops after the first one, because the static flag is cleared once
     * KsAdSDK.init has run.
     */
    public static void init(Application application, String appId) {
        if (needsInit) {
            SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            KsAdSDK.init(application, new SdkConfig.Builder()
                    .appId(appId)
                    .showNotification(true)
                    .debug(true)
                    .build());
            // Cleared only after KsAdSDK.init returns, so a throw inside init leaves the flag set
            // and the next call tries again.
            needsInit = false;
        }
    }

    public void openMsg(final ADParam param, ADContainer container) {
        // The container check runs before the cache removal, so an open that fails for lack of an
        // activity leaves the loaded data in place for a later open.
        if (container == null || container.getActivity() == null) {
            Log.i(TAG, "KSAgent     Msg open failed,adContainer is null");
            param.openFail("", "adContainer is null");
            return;
        }
        // The native data is taken out of the cache on open, so each loaded item can be opened
        // once. A second open with the same id finds nothing and fails.
        NativeData nativeData = nativeAdDatas.get(param.getId());
        nativeAdDatas.remove(param.getId());
        if (nativeData == null) {
            param.openFail("", "Msg is not loaded");
            return;
        }
        // The view is built on the application context; the container's activity is used only to
        // decide whether an open can happen at all.
        final NativeMsgView view = new NativeMsgView(SDKManager.getInstance().getApplication());
        view.renderView(nativeData, param);
        view.setClickCloseListener(new NativeMsgView.CloseClickListener() {
            @Override
            public void closeClicked() {
                closeMsg(param);
            }
        });
        // The whole message view is the only clickable view handed to registerView, so a tap
        // anywhere on it counts as a click.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(view);
        nativeData.registerView(view, clickViews, view.getLayoutParams());
        container.addADView(view, "msg");
        param.openSuccess();
        // Stored only after a successful open. The close button calls closeMsg with this same
        // param, which looks the view up under this id.
        nativeViews.put(param.getId(), view);
    }

    /**
     * Hands the cached splash to KsSplashLoader without removing it, so the cached ad stays until
     * closeSplash.
     */
    public void showSplash(ADParam param, ADContainer adContainer) {
        KsSplashScreenAd ksSplashScreenAd = splashAds.get(param.getId());
        if (ksSplashScreenAd != null) {
            KsSplashLoader.getInstance().showSplash(param, adContainer, ksSplashScreenAd);
        } else {
            param.openFail("", "ksSplashScreenAd is null");
        }

    }

    public void loadFullScreenVideo(final ADParam param) {
        // The code is trimmed and parsed as a long. A code that is not a number throws
        // NumberFormatException before any request is made.
        long id = Long.parseLong(param.getCode().trim());
        KsScene ksScene = new KsScene.Builder(id)
                .screenOrientation(getScreenOrientation(null))
                .build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(ksScene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onRequestResult(int adNumber) {
                Log.e(TAG, "KSAgent     Full screen video  onRequestResult " + adNumber);
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "KSAgent     Full screen video load fail,errorCode=" + code + "errorMsg=" + msg);
                param.setStatusLoadFail(code + "", msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                // onDataLoaded fires whenever the SDK returns a list, even an empty one; the
                // onError path never calls it.
                param.onDataLoaded();
                if (list != null && list.size() > 0) {
                    param.setStatusLoadSuccess();
                    Log.i(TAG, "KSAgent     Full screen video load success");
                    // Only the first returned ad is kept. A second load with the same id replaces
                    // whatever was cached before.
                    fullScreenVideoAds.put(param.getId(), list.get(0));
                } else {
                    param.setStatusLoadFail("", "Ad data is null");
                    Log.e(TAG, "KSAgent     Full screen video load fail,list return empty.");
                }
            }
        });
    }

    public void loadMsg(final ADParam param) {
        // Asks for a single native ad. Unlike the splash and full-screen loads, the code is parsed
        // without trimming.
        KsScene ksScene = new KsScene.Builder(Long.parseLong(param.getCode())).adNum(1).build();
        KsAdSDK.getLoadManager().loadNativeAd(ksScene, new KsLoadManager.NativeAdListener() {

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                param.onDataLoaded();
                // Only the first element is used, and a null first element counts as an empty
                // result and falls through to the failure below.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    Log.e(TAG, "KSAgent     Msg load data loaded");
                    final KsNativeAd ksNativeAd = list.get(0);
                    final NativeAdData data = new NativeAdData(SDKManager.getInstance().getApplication(), param);
                    data.setAdLogo(ksNativeAd.getSdkLogo());
                    data.setTittle(ksNativeAd.getAppName());
                    data.setDesc(ksNativeAd.getAdDescription());
                    data.setIconBitmapUrl(ksNativeAd.getAppIconUrl());

                    // Label choice: the SDK's action description if it has one, otherwise "立即下载".
                    // When the description is null and the interaction type is 2, the label
                    // becomes "立即查看" instead. Examples: null and type 2 gives "立即查看", null and
                    // type 1 gives "立即下载", and "Open" with any type gives "Open".
                    String btnText = ksNativeAd.getActionDescription() != null ? ksNativeAd.getActionDescription() : "立即下载";
                    data.setButtonText(btnText);
                    if (ksNativeAd.getActionDescription() == null && ksNativeAd.getInteractionType() == 2) {
                        data.setButtonText("立即查看");
                    } else {
                        data.setButtonText(btnText);
                    }
                    // Forwards download progress, finish, failure and install to whatever download
                    // listener the NativeAdData holds at the moment of each event, so a listener
                    // attached after loading still gets later events. A failure is passed on as
                    // code -1 with an empty message, and the idle and started events are ignored.
                    ksNativeAd.setDownloadListener(new KsAppDownloadListener() {
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadStarted() {

                        }

                        @Override
                        public void onProgressUpdate(int i) {
                            if (data.getDownloadListener() != null) {
                                data.getDownloadListener().downloadActive(i);
                            }

                        }

                        @Override
                        public void onDownloadFinished() {
                            if (data.getDownloadListener() != null) {
                                data.getDownloadListener().downloadFinished();
                            }

                        }

                        @Override
                        public void onDownloadFailed() {
                            if (data.getDownloadListener() != null) {
                                data.getDownloadListener().downloadFailed(-1, "");
                            }

                        }

                        @Override
                        public void onInstalled() {
                            if (data.getDownloadListener() != null) {
                                data.getDownloadListener().appInstalled();
                            }
                        }
                    });
                    // material type: 1 video, 2 single image, 3 group image
                    switch (ksNativeAd.getMaterialType()) {
                        case 1:
                            Log.i(TAG, "KSAgent     Msg is video type");
                            // Forwards video start, completion and error to the NativeAdData media
                            // listener, checking for it on each event like the download listener
                            // above; an error passes the extra code inside the message text.
                            ksNativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                                @Override
                                public void onVideoPlayStart() {
                                    Log.i(TAG, "KSAgent     Msg onVideoPlayStart");
                                    if (data.getMediaListener() != null) {
                                        data.getMediaListener().onVideoAdStartPlay();
                                    }

                                }

                                @Override
                                public void onVideoPlayComplete() {
                                    Log.i(TAG, "KSAgent     Msg onVideoPlayComplete");
                                    if (data.getMediaListener() != null) {
                                        data.getMediaListener().onVideoAdComplete();
                                    }

                                }

                                @Override
                                public void onVideoPlayError(int what, int extra) {
                                    Log.i(TAG, "KSAgent     Msg onVideoPlayError,what=" + what + ",extra=" + extra);
                                    if (data.getMediaListener() != null) {
                                        data.getMediaListener().onVideoError(what, "extra:" + extra);
                                    }
                                }
                            });
                            // The message video plays muted, with dataFlowAutoStart switched on.
                            KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                                    .videoSoundEnable(false)
                                    .dataFlowAutoStart(true)
                                    .build();
                            List<String> imgList = new ArrayList<>();
                            // The video cover URL fills the image list, so a video message also
                            // carries a still image.
                            imgList.add(ksNativeAd.getVideoCoverImage().getImageUrl());
                            data.setImageList(imgList);
                            View videoView = ksNativeAd.getVideoView(SDKManager.getInstance().getApplication(), videoPlayConfig);
                            // A missing video view, or one that already has a parent, fails the
                            // load. The return skips the caching below, so nothing is stored for
                            // this id.
                            if (videoView == null || videoView.getParent() != null) {
                                param.setStatusLoadFail("", "Ad type is video,but video is null");
                                return;
                            }
                            data.setMediaView(videoView);
                            data.setRenderType("video");
                            break;
                        case 2:
                            Log.i(TAG, "KSAgent     Msg is single image type");
                            // Single-image ads use only the first image, which must be non-null
                            // and valid; otherwise the load fails without caching.
                            if (ksNativeAd.getImageList() == null || ksNativeAd.getImageList().isEmpty()) {
                                param.setStatusLoadFail("", "Img list is null");
                                return;
                            }
                            KsImage image = ksNativeAd.getImageList().get(0);
                            if (image != null && image.isValid()) {
                                List<String> imgs = new ArrayList<>();
                                imgs.add(image.getImageUrl());
                                data.setImageList(imgs);
                                data.setRenderType("SignleImg");
                            } else {
                                param.setStatusLoadFail("", "Img url is null");
                                return;
                            }
                            break;
                        case 3:
                            Log.i(TAG, "KSAgent     Msg is group image type");
                            List<KsImage> imageList = ksNativeAd.getImageList();
                            List<String> urlList = new ArrayList<>();
                            if (imageList == null || imageList.isEmpty()) {
                                param.setStatusLoadFail("", "Msg is group image list is null");
                                Log.i(TAG, "KSAgent     Msg is group image list is null");
                                return;
                            }
                            // Null or invalid entries are skipped. For example, three images with
                            // one invalid give two URLs, and if every image is invalid the list
                            // stays empty and the load fails.
                            for (int i = 0; i < imageList.size(); i++) {
                                KsImage groupImage = ksNativeAd.getImageList().get(i);
                                if (groupImage != null && groupImage.isValid()) {
                                    urlList.add(groupImage.getImageUrl());
                                }
                            }
                            if (urlList.isEmpty()) {
                                param.setStatusLoadFail("", "Image urls is null");
                                return;
                            } else {
                                data.setImageList(urlList);
                                data.setRenderType("GroupImgs");
                            }
                            break;
                        // A material type other than 1, 2 or 3 fails the load, so only the three
                        // known layouts ever reach the cache.
                        default:
                            Log.i(TAG, "KSAgent     Msg is unknown type");
                            param.setStatusLoadFail("", "Msg is unknown type");
                            return;
                    }
                    // Reached only after one of the material branches succeeded, because every
                    // failing branch above returns before this line.
                    nativeAdDatas.put(param.getId(), data);
                    // When the rendered view is registered, this links it to the KsNativeAd so
                    // that the SDK's click and show events reach the param.
                    data.setRegisterListener(new NativeData.RegisterListener() {
                        @Override
                        public void registerAd(final ViewGroup container, List<View> clickableView, FrameLayout.LayoutParams closeParams) {
                            ksNativeAd.registerViewForInteraction(container, clickableView, new KsNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                                    // The toast is shown on every click, before the null check on
                                    // the ad.
                                    Toast.makeText(SDKManager.getInstance().getApplication(), "正在下载...", Toast.LENGTH_SHORT).show();
                                    if (ksNativeAd != null) {
                                        Log.i(TAG, "KSAgent     Msg clicked");
                                        param.onClicked();
                                    }
                                }

                                @Override
                                public void onAdShow(KsNativeAd ksNativeAd) {
                                    // For the "plaque" open type this callback reports nothing;
                                    // for any other type the SDK's own show event triggers
                                    // openSuccess and onADShow.
                                    if (ksNativeAd != null && !param.getValue("openType").equals("plaque")) {
                                        param.openSuccess();
                                        param.onADShow();
                                    }
                                }

                                @Override
                                public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                                    return false;
                                }
                            });
                        }
                    });
                    // Reports success with the data itself, and the return skips the empty-result
                    // failure that follows.
                    param.setNativeDataLoadSuccess(data);
                    return;
                }
                // Reached when the list is null, empty or starts with null.
                Log.e(TAG, "KSAgent     Msg load fail,data return empty");
                param.setStatusLoadFail("", "Msg load fail,data return empty");
            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "KSAgent     Msg load fail,errorCode=" + code + "errorMsg=" + msg);
                param.setStatusLoadFail(code + "", msg);
            }
        });
    }

    public void closeMsg(ADParam param) {
        // Detaches the view stored for this id and forgets it, then marks the param closed. The
        // native data itself was already taken out by openMsg.
        UIConmentUtil.removeView(nativeViews.get(param.getId()));
        nativeViews.remove(param.getId());
        param.setStatusClosed();
    }

    public void loadSplash(final ADParam param) {
        long id = Long.parseLong(param.getCode().trim());
        // Splash scenes carry no orientation, unlike full-screen ones.
        KsScene ksScene = new KsScene.Builder(id).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(ksScene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onRequestResult(int adNumber) {
                Log.i(TAG, "KSAgent     Splash onRequestResult  " + adNumber);
            }

            @Override
            public void onError(int code, String msg) {
                Log.i(TAG, "KSAgent     Splash load failed;errorCode=" + code + ",errorMsg=" + msg);
                param.setStatusLoadFail("" + code, msg);
            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
                // Same reporting order as the full-screen load: onDataLoaded first, then success
                // or failure depending on whether an ad came back.
                param.onDataLoaded();
                if (ksSplashScreenAd != null) {
                    Log.i(TAG, "KSAgent     Splash load success");
                    param.setStatusLoadSuccess();
                    splashAds.put(param.getId(), ksSplashScreenAd);
                } else {
                    Log.i(TAG, "KSAgent     Splash loaded,but is null");
                    param.setStatusLoadFail("", "ksSplashScreenAd is null");
                }
            }
        });
    }

    public void closeFullScreenVideo(ADParam param) {
        // Only drops the cached ad; no status is reported to the param.
        fullScreenVideoAds.remove(param.getId());
    }

    public void loadRewardVideo(final ADParam param) {
        long id = Long.parseLong(param.getCode());

        // Extra data for the reward callback: extraData is a JSON string such as
        // {"tradeId":"t1","sid":"s1"}, and thirdUserId is the Android id. A JSONException is only
        // printed, and the map is still built from whatever was put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tradeId", param.getTradeId());
            jsonObject.put("sid", param.getSid());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("thirdUserId", Utils.get_androidid());
        map.put("extraData", jsonObject.toString());
        Log.i("SHLog", Utils.get_androidid() + "+++" + jsonObject.toString());
        // The map is attached to the scene as reward callback extra data, so it travels with this
        // load request.
        KsScene ksScene = new KsScene.Builder(id).rewardCallbackExtraData(map).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(ksScene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                param.setStatusLoadFail("" + code, msg);
                Log.e(TAG, "KSAgent     Video load fail,errorCode=" + code + ",errorMsg=" + msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
                Log.e(TAG, "KSAgent     Video onRequestResult   " + adNumber);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                param.onDataLoaded();
                if (list != null && list.size() > 0) {
                    param.setStatusLoadSuccess();
                    // The first ad is cached under the param id, replacing any earlier ad with
                    // that id.
                    rewardVideoAds.put(param.getId(), list.get(0));
                    Log.i(TAG, "KSAgent     Video load success" + param.getId());
                } else {
                    param.setStatusLoadFail("", "Ad data is null");
                    Log.e(TAG, "KSAgent     Video load fail,adList return empty");
                }
            }
        });
    }

    public void showRewardVideo(final ADParam param, final ADContainer adContainer) {
        final KsRewardVideoAd ksRewardVideoAd = rewardVideoAds.get(param.getId());
        Log.i(TAG, "KSAgent  " + (ksRewardVideoAd != null) + "---" + (ksRewardVideoAd != null && ksRewardVideoAd.isAdEnable()) + "--" + param.getId());
        // The cached ad must exist and report isAdEnable; otherwise the open fails and any
        // disabled ad stays in the cache.
        if (ksRewardVideoAd == null || !ksRewardVideoAd.isAdEnable()) {
            Log.e(TAG, "KSAgent     Video is null or is not enable");
            param.openFail("", "Video is null or is not enable");
            return;
        }
        // Reset before each show so that a reward from an earlier video cannot mark this one as
        // successful.
        rewardGranted = false;
        KsVideoPlayConfig config;
        // Starts from the application's configuration and switches to the activity's configuration
        // when one is available; only landscape versus anything else matters below.
        Configuration configuration = SDKManager.getInstance().getApplication().getResources().getConfiguration();
        if (adContainer != null && adContainer.getActivity() != null) {
            configuration = adContainer.getActivity().getResources().getConfiguration();
        }
        // Sound is on in both orientations; only showLandscape differs.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            config = new KsVideoPlayConfig.Builder().showLandscape(true).videoSoundEnable(true).build();
        } else {
            config = new KsVideoPlayConfig.Builder().showLandscape(false).videoSoundEnable(true).build();
        }
        ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (adContainer != null && adContainer.getActivity() != null) {
                    Toast.makeText(adContainer.getActivity(), "正在下载...", Toast.LENGTH_SHORT).show();
                }
                param.onClicked();
                Log.i(TAG, "KSAgent     Video clicked");
            }

            @Override
            public void onPageDismiss() {
                Log.i(TAG, "KSAgent     Video closed");
                // The outcome depends on whether onRewardVerify ran before the page closed. For
                // example, a user who closes early gets openFail "Video is not rewarded", and
                // either way the cached ad is dropped and the param is marked closed.
                if (rewardGranted) {
                    param.openSuccess();
                } else {
                    param.openFail("", "Video is not rewarded");
                }
                rewardVideoAds.remove(param.getId());
                param.setStatusClosed();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                Log.e(TAG, "KSAgent     Video play error,errorCode=" + code + ",extra=" + extra);
                // A play error fails the open and drops the ad, but does not mark the param
                // closed.
                param.openFail(code + "", "extra:" + extra);
                rewardVideoAds.remove(param.getId());
            }

            @Override
            public void onVideoPlayEnd() {
                Log.i(TAG, "KSAgent     Video play end");
            }

            @Override
            public void onVideoPlayStart() {
                Log.i(TAG, "KSAgent     Video play start");
                param.onADShow();
            }

            @Override
            public void onRewardVerify() {
                Log.i(TAG, "KSAgent     Video reward");
                // Setting the flag before onADReward lets the later dismiss report openSuccess.
                rewardGranted = true;
                param.onADReward();
            }
        });
        // Without an activity nothing is shown, the open fails, and the ad stays cached for a later
        // attempt.
        if (adContainer != null && adContainer.getActivity() != null) {
            ksRewardVideoAd.showRewardVideoAd(adContainer.getActivity(), config);
        } else {
            Log.i(TAG, "KSAgent     container is null");
            param.openFail("", "container is null");
        }
    }

    // returns landscape or portrait; without an activity the current one is checked
    int getScreenOrientation(Activity activity) {
        // Only landscape or portrait is returned, and any other value maps to portrait. When an
        // activity is given but is not landscape, the current activity is not checked.
        if (activity != null) {
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return Configuration.ORIENTATION_LANDSCAPE;
            }
        } else if (SDKManager.getInstance().getCurrentActivity() != null && SDKManager.getInstance().getCurrentActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
        return Configuration.ORIENTATION_PORTRAIT;
    }

    public void showFullScreenVideo(final ADParam param, ADContainer adContainer) {
        KsFullScreenVideoAd fullScreenVideoAd = fullScreenVideoAds.get(param.getId());
        // The flag is set to false before the validity checks, so an open that fails below still
        // leaves a false entry for this id.
        fullScreenShown.put(param.getId(), false);
        if (fullScreenVideoAd == null || !fullScreenVideoAd.isAdEnable()) {
            Log.e(TAG, "KSAgent     Full screen video is null or is not enable");
            param.openFail("", "Full screen video is null or is not enable");
            return;
        }
        // Checked after the ad check. A missing container fails the open but leaves the ad cached.
        if (adContainer == null || adContainer.getActivity() == null) {
            param.openFail("", "adContainer is null");
            return;
        }
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                Log.i(TAG, "KSAgent     Full screen video click");
                // The toast uses the SDKManager's current activity rather than the container's
                // activity.
                Toast.makeText(SDKManager.getInstance().getCurrentActivity(), "正在下载...", Toast.LENGTH_SHORT).show();
                param.onClicked();
            }

            @Override
            public void onPageDismiss() {
                Log.i(TAG, "KSAgent     Full screen video closed");
                // True only if onVideoPlayStart ran after this show began, because the entry was
                // reset to false above.
                if (fullScreenShown.get(param.getId())) {
                    param.openSuccess();
                } else {
                    param.openFail("", "ad is not show success");
                }
                // Cleanup happens in this order: the flag, then the closed status, then the cached
                // ad.
                fullScreenShown.remove(param.getId());
                param.setStatusClosed();
                fullScreenVideoAds.remove(param.getId());
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                Log.i(TAG, "KSAgent     Full screen video play error,errorCode=" + code + ",extra" + extra);
                // A play error fails the open and drops the ad, but leaves the shown flag and the
                // closed status untouched.
                param.openFail(code + "", extra + "");
                fullScreenVideoAds.remove(param.getId());
            }

            @Override
            public void onVideoPlayEnd() {
                Log.i(TAG, "KSAgent     Full screen video play end");
            }

            @Override
            public void onVideoPlayStart() {
                Log.i(TAG, "KSAgent     Full screen video play start");
                param.onADShow();
                fullScreenShown.put(param.getId(), true);
            }

            @Override
            public void onSkippedVideo() {
                Log.i(TAG, "KSAgent     Full screen video ship");
            }
        });
        // The orientation comes from the container's activity, which is known to be non-null after
        // the check above.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(true)
                .showLandscape(getScreenOrientation(adContainer.getActivity()) == Configuration.ORIENTATION_LANDSCAPE)
                .build();
        fullScreenVideoAd.showFullScreenVideoAd(adContainer.getActivity(), config);
    }

    public void closeSplash(ADParam param) {
        // The loader's splash view is removed whichever id is passed, and only the cached ad is
        // keyed by the param id.
        KsSplashLoader.getInstance().removeSplashView();
        splashAds.remove(param.getId());
    }
}
