/*
 * Loads one rewarded video ad for a placement and shows it full screen, holding the close button
 * back until a countdown as long as the video has run or the video ends. loadAd keeps the first
 * returned ad only if its type is "video" and reports success when the video is ready.
 * showRewardVideo needs that loaded ad: it stores the caller's RewardListener, builds the layout
 * around the ad's media view, sizes the countdown to the video duration and starts
 * VigameApiActivity. Player callbacks pass start, pause and finish on to the stored listener, so
 * onVideoFinish arrives when the player reports the end. A screen-state receiver pauses on screen
 * off and resumes on unlock, and a close click releases everything.
 */
package com.fenvirix.appunion.sdk.newapi.reward;

import sdk.common.support.base.AdViewUtils;
import sdk.common.support.base.DrawableIds;
import sdk.common.support.base.ImageLoader;
import sdk.common.support.base.LayoutIds;
import sdk.common.support.base.ViewIds;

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

import java.util.List;

public class RewardVideoAd {
    /**
     * Tag for this class's log lines and its receiver's.
     */
    private String logTag = "RewardVideo";

    private Context context;
    private String placementId;

    private FrameLayout layoutView, mediaContainer;

    private AdData ad;
    private ImageView iconView, logoView, closeView;
    private TextView titleView, descView, buttonView;
    private IJKVideoView videoView;
    private VigameCountDownView countDownView;

    private RewardScreenReceiver screenReceiver;
    /**
     * Records whether screenReceiver is currently registered, so destroy only unregisters a
     * registered receiver; Context.unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    private boolean receiverRegistered;

    /**
     * Set by showRewardVideo and cleared by destroy; the player callbacks null-check it because
     * they can fire before show or after close.
     */
    private RewardListener listener;


    private ImageView voiceView;
    /**
     * Static and separate from InterstitialAd's flag, so the mute choice carries over only to
     * later RewardVideoAd instances; true means sound on.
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
    private RewardVideoAd() {
    }

    /**
     * 激励视频广告
     *
     * @param context     上下文对象
     * @param placementId 广告位id
     */
    public RewardVideoAd(Context context, String placementId) {
        // Only stored here; the context later inflates the layout, loads images and starts
        // VigameApiActivity, always in a new task.
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * 释放内存,销毁广告
     */
    private void destroy() {
        // Reached only from the close-button click. The player is stopped before the ad is
        // released, and a new loadAd is needed to show again; the screen receiver goes too, and
        // the next show registers a new one.
        Log.e(logTag, "--destroyAd--");

        if (videoView != null) {
            videoView.stop();
        }
        // Must run before videoView is cleared below, because unregisterScreenReceiver needs
        // videoView for the context it registered with.
        if (receiverRegistered) {
            unregisterScreenReceiver();
        }
        screenReceiver = null;

        if (ad != null) {
            ad.release(true);
        }

        ad = null;
        // Clearing the view fields makes the callbacks that null-check them (image load, countdown
        // end, player events, screen broadcasts) skip their work after close.
        layoutView =mediaContainer = null;
        listener = null;
        iconView = null;
        titleView = descView = buttonView = null;
        logoView = null;
        videoView = null;
        countDownView = null;
    }

    /**
     * 加载激励视频广告
     *
     * @param listener 激励视频广告加载监听对象
     */
    public void loadAd(final RewardLoadListener listener) {
        // Asks for exactly one ad; success is passed on later, from onVideoReady, not when the ad
        // data arrives.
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
                    // The type must equal "video" exactly; any other type is reported as a load
                    // failure and no video listener is installed.
                    if (ad.getAdType().equals("video")) {
                        ad.setVideoPlayListener(new AdLoader.VideoPlayListener() {
                            @Override
                            public void onVideoReady() {
                                // Load success waits until the video is ready to play.
                                listener.onAdLoaded();
                            }

                            @Override
                            public void onVideoPlayStart() {
                                // RewardVideoAd.this.listener is the RewardListener stored at show
                                // time; the plain name listener in this callback is the load
                                // listener parameter, which shadows the field.
                                if (RewardVideoAd.this.listener != null) {
                                    RewardVideoAd.this.listener.onVideoStart();
                                }

                                if (countDownView != null && videoView != null) {
                                    // Posted so the length update, rewind and restart run together
                                    // on the UI thread; the length is read again from getDuration,
                                    // so if it returns 15000 the countdown runs 15000 from zero
                                    // before the close button appears.
                                    countDownView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            countDownView.setTimeLength(videoView.getDuration());
                                            videoView.seekTo(0);
                                            countDownView.start(0);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onVideoPlayFinish() {
                                // The end of the video stops the countdown and shows the close
                                // button at once, even if the countdown had time left.
                                if (countDownView != null) {
                                    countDownView.stop();
                                    countDownView.setEndText("0");
                                    countDownView.setVisibility(View.GONE);
                                    closeView.setVisibility(View.VISIBLE);
                                }
                                if (videoView != null) {
                                    // If a frame can be decoded, an ImageView holding it fills the
                                    // container and the player is removed and paused, leaving a
                                    // still picture; with no frame the player stays in place.
                                    final Bitmap bmp = videoView.decodeFrame();
                                    if (bmp != null) {
                                        Log.e(logTag,"--onVideoPlayFinish--");
                                        ImageView imgView = new ImageView(context);
                                        imgView.setImageBitmap(bmp);
                                        imgView.setScaleType(ImageView.ScaleType.FIT_XY);

                                        mediaContainer.addView(imgView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
                                        mediaContainer.removeView(videoView);
                                        videoView.pause();
                                    }
                                }
                                // onVideoFinish goes out after the still frame is in place, and
                                // also when no frame could be decoded.
                                if (RewardVideoAd.this.listener != null) {
                                    RewardVideoAd.this.listener.onVideoFinish();
                                }
                            }

                            @Override
                            public void onVideoPause() {
                                // Pausing stops the countdown too, so the close button cannot come
                                // early while the video is held.
                                if (countDownView != null) {
                                    countDownView.stop();
                                }

                                if (RewardVideoAd.this.listener != null) {
                                    RewardVideoAd.this.listener.onVideoPause();
                                }
                            }

                            @Override
                            public void onVideoResume(String msg) {
                                // A resume report restarts the player, if one is attached.
                                if (videoView != null) {
                                    videoView.start();
                                }
                            }

                            @Override
                            public void onVideoError(String msg) {
                                // A playback error is reported to the load listener as a load
                                // failure; the countdown and close button are left as they are.
                                listener.onLoadFailed(msg);
                            }
                        });
                    } else {
                        listener.onLoadFailed("PlacementId is not reward video type");
                    }

                } else {
                    listener.onLoadFailed("RewardVideo return empty");
                }
            }
        });
    }

    /**
     * 注册屏幕状态广播,已注册时先注销再重新注册
     **/
    public void registerScreenReceiver() {
        // Does nothing until showRewardVideo has set both screenReceiver and videoView;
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
     * 显示激励视频广告
     **/
    public void showRewardVideo(final RewardListener listener) {
        // Stored before the views are built, because the player callbacks read this field, not the
        // parameter.
        this.listener = listener;

        // Needs a prior load that set ad, since ad is used without a null check below; each call
        // inflates a fresh layout and rebinds every view field.
        layoutView = (FrameLayout) LayoutInflater.from(context).inflate(LayoutIds.vigame_native_reward_video_layout, null);
        mediaContainer = layoutView.findViewById(ViewIds.media_container);
        countDownView = layoutView.findViewById(ViewIds.countDownView);

        iconView = layoutView.findViewById(ViewIds.img_icon);
        logoView = layoutView.findViewById(ViewIds.img_log);
        titleView = layoutView.findViewById(ViewIds.tv_tittle);
        descView = layoutView.findViewById(ViewIds.tv_desc);
        buttonView = layoutView.findViewById(ViewIds.tv_btn);
        voiceView = layoutView.findViewById(ViewIds.voice_selector);
        closeView = layoutView.findViewById(ViewIds.img_close);

        // The ad's media view fills the container; its first child must be an IJKVideoView or the
        // cast on the next line throws.
        mediaContainer.addView(ad.getMediaView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoView = (IJKVideoView) ad.getMediaView().getChildAt(0);

        // The countdown is first as long as the video's reported duration, so the close button
        // waits for the whole video; onVideoPlayStart sets the length again when playback begins.
        countDownView.setTimeLength(videoView.getDuration());
        // The receiver is created and registered when the instance holds none; destroy releases it.
        if (screenReceiver == null) {
            screenReceiver = new RewardScreenReceiver();
            registerScreenReceiver();
        }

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
                // Flips the static flag, so the choice also applies to later rewarded videos.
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

        countDownView.setCountDownTimerListener(new VigameCountDownView.CountDownListener() {
            @Override
            public void onCountDownStart() {

            }

            @Override
            public void onCountDownFinish() {
                // 显示 x
                if (countDownView != null) {
                    // When the countdown runs out, the same end state as a finished video is set:
                    // end text "0", countdown hidden, close button shown.
                    countDownView.setEndText("0");
                    countDownView.setVisibility(View.GONE);
                    closeView.setVisibility(View.VISIBLE);
                }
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

        AdViewUtils.setAdView(layoutView);

        Intent intent = new Intent(context, VigameApiActivity.class);
        // The new-task flag is set whatever kind of context was given, so starting from a
        // non-Activity context also works.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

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

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //销毁广告
                destroy();

                // This is the show parameter captured by the click handler, not the field, so it
                // is still set after destroy has cleared this.listener.
                listener.onAdClose();

                AdViewUtils.cleanUp(context);
            }
        });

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
                // For example, a progress of 7 shows "7%".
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

    public void unregisterScreenReceiver() {
        // Does nothing while screenReceiver or videoView is null; otherwise it unregisters from
        // the video view's context and clears the flag.
        if (screenReceiver != null && videoView != null) {
            videoView.getContext().unregisterReceiver(screenReceiver);
            receiverRegistered = false;
        }
    }

    // 广播监听
    public class RewardScreenReceiver extends BroadcastReceiver {
        /**
         * Holds the action of the latest broadcast; it is only read inside onReceive.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            // Screen on only logs; playback resumes only on unlock or the restart action.
            if (Intent.ACTION_SCREEN_ON.equals(action))   // 开屏
            {
                Log.e(logTag, "--开屏--");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action))  // 锁屏
            {
                Log.e(logTag, "--锁屏--");
                // Screen off pauses the player and stops the countdown, so the reward countdown
                // does not advance while the device is locked.
                if (videoView != null) {
                    videoView.pause();
                    if (countDownView != null) {
                        countDownView.stop();
                    }
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action) || restartAction.equals(action))   // 解锁
            {
                Log.e(logTag, "--解锁--");
                // Resumes only when the player reports it is shown, then restarts the countdown
                // from the player's current progress, so the remaining wait continues instead of
                // starting over.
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
     * 激励视频加载监听
     */
    public interface RewardLoadListener {
        /**
         * 激励视频加载成功
         */
        void onAdLoaded();

        /**
         * 激励视频加载失败
         *
         * @param msg 加载失败提示信息
         */
        void onLoadFailed(String msg);
    }

    /**
     * 激励视频广告事件监听,开发者可以针对广告的不同行为,做出相应处理
     */
    public interface RewardListener {

        /**
         * 视频开始播放
         */
        void onVideoStart();

        /**
         * 视频播放结束
         */
        void onVideoFinish();

        /**
         * 暂停播放视频
         */
        void onVideoPause();

        /**
         * 广告展示
         */
        void onAdShow();

        /**
         * 点击广告
         */
        void onAdClicked();

        /**
         * 广告关闭
         */
        void onAdClose();
    }
}
