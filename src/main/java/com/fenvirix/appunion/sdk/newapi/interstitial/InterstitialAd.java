/*
 * Loads one interstitial video ad for a placement and shows it full screen through a shared ad
 * view and a launched activity. loadAd asks AdLoader for one ad, keeps the first result only if
 * its type is "plaqueVideo", and reports load success only when the video is ready.
 * showInterstitial must come after that, because it reads the stored ad: it builds the layout
 * around the ad's media view, wires the mute toggle, a fixed countdown, the close button, click
 * tracking and download-state button text, hands the layout to AdViewUtils and starts
 * VigameApiActivity. While the ad is shown, a screen-state receiver pauses and resumes the player
 * and countdown, and a close click tears everything down.
 */
package com.fenvirix.appunion.sdk.newapi.interstitial;

import sdk.common.support.base.AdViewUtils;
import sdk.common.support.base.DrawableIds;
import sdk.common.support.base.ImageLoader;
import sdk.common.support.base.LayoutIds;
import sdk.common.support.base.ViewIds;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvirix.appunion.sdk.newapi.AdData;
import com.fenvirix.appunion.sdk.newapi.AdLoader;
import com.fenvirix.appunion.sdk.newapi.IJKVideoView;
import com.fenvirix.appunion.sdk.newapi.VigameApiActivity;
import com.fenvirix.appunion.sdk.newapi.VigameCountDownView;
import com.fenvirix.appunion.sdk.newapi.reward.RewardVideoAd;

import java.util.List;

public class InterstitialAd {

    /**
     * Tag for this class's log lines and its receiver's; destroy sets it to null.
     */
    private String logTag = "InterstitialVideo";

    private Context context;
    private String placementId;

    private FrameLayout layoutView, mediaContainer;
    private AdData ad;
    private ImageView iconView, logoView, closeView;
    private TextView titleView, descView, buttonView;
    private IJKVideoView videoView;
    private VigameCountDownView countDownView;
    /**
     * When non-null, it is told of player start and pause by the video callbacks set up in loadAd.
     */
    private RewardVideoAd.RewardListener videoListener;
    private InterstitialScreenReceiver screenReceiver;
    /**
     * Records whether screenReceiver is currently registered, so destroy only unregisters a
     * registered receiver; Context.unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    private boolean receiverRegistered;
    private ImageView voiceView;
    /**
     * Static, so the mute choice carries over to every later InterstitialAd in the process; true
     * means sound on, and it starts on.
     */
    private static boolean voiceOpen=true;
    /**
     * Custom broadcast action that the screen receiver handles like ACTION_USER_PRESENT, resuming
     * playback and the countdown.
     */
    private String restartAction = "action_restart";

    /**
     * Private, so an instance can only be made with a context and placement id.
     */
    private InterstitialAd() {

    }

    /**
     * 插屏广告
     *
     * @param context 上下文对象
     * @param placementId 广告位id
     */
    public InterstitialAd(Context context, String placementId) {
        // Only stored here: the context is later used to inflate the layout, start
        // VigameApiActivity and load images, and nothing is requested until loadAd.
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * 释放内存,销毁广告
     */
    private void destroy() {
        // Reached only from the close-button click. Afterwards the instance holds no ad and no
        // screen receiver, so showing again needs a new loadAd and registers a new receiver.
        logTag = null;
        if (ad != null) {
            ad.release(true);
        }
        if (videoView != null) {
            videoView.stop();
        }
        // Must run before videoView is cleared below, because unregisterScreenReceiver needs
        // videoView for the context it registered with.
        if (receiverRegistered) {
            unregisterScreenReceiver();
        }
        screenReceiver = null;
        ad = null;
        // Clearing the view fields makes the callbacks that null-check them (image load, countdown
        // end, player events, screen broadcasts) skip their work after close.
        layoutView = mediaContainer  = null;
        videoListener = null;
        iconView = null;
        titleView = descView = buttonView = null;
        logoView = null;
        videoView = null;
        countDownView = null;
    }


    /**
     * 加载插屏广告
     *
     * @param listener 广告加载监听对象
     */
    public void loadAd(final InterstitialLoadListener listener) {

        Log.e(logTag, "--loadAd--");
        // Asks for exactly one ad; the result comes back through this listener, and success is
        // passed on later, from onVideoReady rather than here.
        new AdLoader(context, placementId).load(1, new AdLoader.AdLoadListener() {
            @Override
            public void onLoadFailed(String msg) {
                listener.onLoadFailed(msg);
            }

            @Override
            public void onLoadSuccess(List<AdData> ads) {
                // Only the first ad is used; a null list, an empty list or a null first item is
                // reported as a load failure with a fixed message.
                if (ads != null && ads.size() > 0 && ads.get(0) != null) {
                    ad = ads.get(0);
                    // The type must equal "plaqueVideo" exactly; any other type is reported as a
                    // load failure instead of installing the video listener.
                    if (ad.getAdType().equals("plaqueVideo")) {
                        ad.setVideoPlayListener(new AdLoader.VideoPlayListener() {
                            @Override
                            public void onVideoReady() {
                                // Load success waits until the video is ready to play, not just
                                // until the ad data arrives.
                                listener.onAdLoaded();
                            }

                            @Override
                            public void onVideoPlayStart() {
                                if (videoListener != null) {
                                    videoListener.onVideoStart();
                                }

                                // Posted so the rewind and the countdown restart run together on
                                // the view's UI thread; the 5000 length set in showInterstitial
                                // then counts from zero in step with the video's start.
                                if (countDownView != null && videoView != null) {
                                    countDownView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            videoView.seekTo(0);
                                            countDownView.start(0);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onVideoPlayFinish() {
                                // The end of the video stops the countdown and shows the close
                                // button at once, even if the countdown had not finished.
                                if (countDownView != null) {
                                    countDownView.stop();
                                    countDownView.setEndText("0");
                                    countDownView.setVisibility(View.GONE);
                                    closeView.setVisibility(View.VISIBLE);
                                }
                                if (videoView != null) {
                                    // If a frame can be decoded, an ImageView holding it is added
                                    // to fill the container and the player is paused and removed,
                                    // leaving a still picture; with no frame the player stays in
                                    // place.
                                    final Bitmap bmp = videoView.decodeFrame();
                                    if (bmp != null) {
                                        Log.e(logTag,"--onVideoPlayFinish--");
                                        ImageView imgView = new ImageView(context);
                                        imgView.setImageBitmap(bmp);
                                        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        videoView.pause();
                                        mediaContainer.addView(imgView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
                                        mediaContainer.removeView(videoView);
                                    }
                                }
                            }

                            @Override
                            public void onVideoPause() {
                                // Pausing also stops the countdown, so the close button cannot
                                // appear while the video is held.
                                if (countDownView != null) {
                                    countDownView.stop();
                                }

                                if (videoListener != null) {
                                    videoListener.onVideoPause();
                                }
                            }

                            @Override
                            public void onVideoResume(String msg) {

                            }

                            @Override
                            public void onVideoError(String msg) {
                                // A playback error is reported through the load listener's
                                // onLoadFailed, even if it occurs while the ad is showing, and the
                                // close button is revealed so the user can leave.
                                listener.onLoadFailed(msg);
                                if (countDownView != null) {
                                    countDownView.stop();
                                    countDownView.setEndText("0");
                                    countDownView.setVisibility(View.GONE);
                                    closeView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        listener.onLoadFailed("PlacementId is not plaque type");
                    }

                } else {
                    listener.onLoadFailed("InterstitialVideo return empty");
                }
            }
        });
    }

    /**
     * 注册屏幕状态广播,已注册时先注销再重新注册
     **/
    public void registerScreenReceiver() {
        // Does nothing until showInterstitial has set both screenReceiver and videoView;
        // registration uses the video view's context, the same one unregisterScreenReceiver uses.
        if (screenReceiver != null && videoView != null) {
            if (receiverRegistered) {
                unregisterScreenReceiver();
                receiverRegistered = false;
            }

            //实例化过滤器并设置要过滤的广播
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(restartAction);
            //注册广播
            videoView.getContext().registerReceiver(screenReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * 显示插屏广告
     *
     * @param listener 插屏事件监听对象
     */
    public void showInterstitial(final InterstitialListener listener) {
        Log.e(logTag, "--showInterstitial--");

        // Needs a prior load that set ad, since ad is used without a null check below; each call
        // inflates a fresh layout with no parent and rebinds every view field.
        layoutView = (FrameLayout) LayoutInflater.from(context).inflate(LayoutIds.vigame_native_plaque_video_layout, null);

        mediaContainer = layoutView.findViewById(ViewIds.media_container);
        countDownView = layoutView.findViewById(ViewIds.countDownView);

        closeView = layoutView.findViewById(ViewIds.img_close);
        iconView = layoutView.findViewById(ViewIds.img_icon);
        logoView = layoutView.findViewById(ViewIds.img_log);
        titleView = layoutView.findViewById(ViewIds.tv_tittle);
        descView = layoutView.findViewById(ViewIds.tv_desc);
        buttonView = layoutView.findViewById(ViewIds.tv_btn);
        voiceView = layoutView.findViewById(ViewIds.voice_selector);

        // The ad's media view fills the container; its first child is taken below as the player.
        mediaContainer.addView(ad.getMediaView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        if (voiceOpen) {
            voiceView.setImageResource(DrawableIds.vigame_volume_on);
            ad.getMediaView().setVoiceOpen(true);
        } else {
            voiceView.setImageResource(DrawableIds.vigame_volume_off);
            ad.getMediaView().setVoiceOpen(false);
        }
        // Applies voiceOpen to the icon and the player once more 1000 after showing, reading the
        // flag at that time, so a toggle made in between is kept.
        voiceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (voiceOpen) {
                    voiceView.setImageResource(DrawableIds.vigame_volume_on);
                    ad.getMediaView().setVoiceOpen(true);
                } else {
                    voiceView.setImageResource(DrawableIds.vigame_volume_off);
                    ad.getMediaView().setVoiceOpen(false);
                }
            }
        },1000);
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the static flag, so the choice also applies to later interstitials.
                voiceOpen=!voiceOpen;
                if (voiceOpen) {
                    voiceView.setImageResource(DrawableIds.vigame_volume_on);
                    ad.getMediaView().setVoiceOpen(true);
                } else {
                    voiceView.setImageResource(DrawableIds.vigame_volume_off);
                    ad.getMediaView().setVoiceOpen(false);
                }
            }
        });
        // The media view's first child must be an IJKVideoView or the cast throws; videoView has
        // to be set before registerScreenReceiver runs, which does nothing while videoView is
        // null.
        videoView = (IJKVideoView) ad.getMediaView().getChildAt(0);

        // The receiver is created and registered when the instance holds none; destroy releases it.
        if (screenReceiver == null) {
            screenReceiver = new InterstitialScreenReceiver();
            registerScreenReceiver();
        }

        // A fixed length of 5000 for every interstitial; when it runs out the close button
        // appears, even if the video is still playing, and onVideoPlayStart restarts it from zero.
        countDownView.setTimeLength(5000);
        countDownView.setCountDownTimerListener(new VigameCountDownView.CountDownListener() {
            @Override
            public void onCountDownStart() {
            }

            @Override
            public void onCountDownFinish() {
                // 倒计时结束显示 x
                if (countDownView != null) {
                    countDownView.setVisibility(View.GONE);
                    closeView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Attached at show time, so the close button works whenever it shows (countdown end, video
        // end or video error). A click destroys the ad, then reports onAdClose, then clears the
        // shared ad view.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //销毁广告
                destroy();

                listener.onAdClose();

                AdViewUtils.cleanUp(context);
            }
        });

        // The whole layout is bound, so the ad reports clicks and its display, and these go
        // straight to the caller's listener.
        ad.bindInteraction(layoutView, new AdLoader.AdInteractionListener() {
            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onShow() {
                listener.onAdShow();
            }
        });

        // The layout is stored in AdViewUtils before the activity starts, and the close click
        // clears it with cleanUp.
        AdViewUtils.setAdView(layoutView);

        Intent intent = new Intent(context, VigameApiActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in the current task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        // The icon shows the remote image once loaded and falls back to the ad's icon bitmap when
        // loading fails or there is no URL; the callbacks skip if destroy has already cleared
        // iconView.
        if (ad.getImageUrl() != null) {
            new ImageLoader(context).load(ad.getImageUrl(), new ImageLoader.ImageCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    if (iconView != null) {
                        iconView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFail() {
                    if (iconView != null) {
                        iconView.setImageBitmap(ad.getIconBitmap());
                    }
                }
            });
        } else {
            iconView.setImageBitmap(ad.getIconBitmap());
        }
        // The logo view shows the same icon bitmap as the icon fallback.
        logoView.setImageBitmap(ad.getIconBitmap());
        // A missing title or description hides its view instead of leaving an empty text.
        if (ad.getTitle() != null) {
            titleView.setText(ad.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (ad.getDescription() != null) {
            descView.setText(ad.getDescription());
        } else {
            descView.setVisibility(View.GONE);
        }
        if (ad.getButtonText() != null) {
            // Only the last two characters are shown. For example, a 6-character text shows
            // substring(4); a shorter text is shown whole.
            buttonView.setText(ad.getButtonText().substring(Math.max(0, ad.getButtonText().length() - 2)));
        } else {
            // Default label when the ad gives no button text.
            buttonView.setText("下载");
        }
        // 20 dp converted to pixels and set in PX units, so the size in dp is the same on every
        // screen density.
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdViewUtils.dpToPx(context, 20));

        // Download events replace the button label: the percentage while downloading, the install
        // label when done, the open label once installed, and the default label on failure; a
        // pause leaves the label as it is.
        ad.setDownloadListener(new AdLoader.DownloadListener() {
            @Override
            public void onDownloadPaused(String appName) {

            }

            @Override
            public void onDownloadFinished(String appName) {
                buttonView.setText("安装");
            }

            @Override
            public void onDownloadProgress(int percent, String appName) {
                // For example, a progress of 42 shows "42%".
                buttonView.setText(percent + "%");
            }

            @Override
            public void onDownloadFailed(String appName, String errMsg) {
                buttonView.setText("下载");
            }

            @Override
            public void onInstalled(String appName, String downloadPath) {
                buttonView.setText("打开");
            }
        });
    }

    /**
     * Does nothing while screenReceiver or videoView is null; otherwise it unregisters from the
     * video view's context and clears the flag.
     */
    public void unregisterScreenReceiver() {
        if (screenReceiver != null && videoView != null) {
            videoView.getContext().unregisterReceiver(screenReceiver);
            receiverRegistered = false;
        }
    }

    // 广播监听
    public class InterstitialScreenReceiver extends BroadcastReceiver {
        /**
         * Holds the action of the latest broadcast; it is only read inside onReceive.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            // Screen on only logs; playback resumes only on unlock or the restart action, not
            // while the lock screen still shows.
            if (Intent.ACTION_SCREEN_ON.equals(action)) // 开屏
            {
                Log.e(logTag, "--开屏--");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) // 锁屏
            {
                Log.e(logTag, "--锁屏--");
                // Screen off pauses the player and stops the countdown, so neither runs while the
                // device is locked.
                if (videoView != null) {
                    videoView.pause();
                    if (countDownView != null) {
                        countDownView.stop();
                    }
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action) || restartAction.equals(action)) // 解锁
            {
                Log.e(logTag, "--解锁--");
                // Resumes only when the player reports it is shown, then restarts the countdown
                // from the player's current progress rather than from zero.
                if (videoView != null && videoView.isShow()) {
                    videoView.start();
                    if (countDownView != null) {
                        countDownView.start(videoView.getCurrentProgress());
                    }

                }
            }
        }
    }

    /**
     * 插屏事件监听
     */
    public interface InterstitialListener {

        /**
         * 插屏展示
         */
        void onAdShow();

        /**
         * 点击插屏
         */
        void onAdClicked();

        /**
         * 关闭插屏
         */
        void onAdClose();
    }

    /**
     * 插屏加载监听
     */
    public interface InterstitialLoadListener {
        /**
         * 插屏加载成功
         */
        void onAdLoaded();

        /**
         * 插屏加载失败
         *
         * @param msg 加载失败描述
         */
        void onLoadFailed(String msg);
    }

}
