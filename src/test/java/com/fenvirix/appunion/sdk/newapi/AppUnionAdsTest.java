/*
 * Robolectric tests of the SDK's InterstitialAd and RewardVideoAd against a local AdService that
 * answers a fixed set of placements. Before each test, the service's start value goes into
 * meta-data under AdLoader.SERVICE_KEY, and ShadowMediaPlayer gives every video 8 s. The ad under
 * test is loaded through a listener, then shown. The VigameApiActivity it starts is built from
 * that intent, and its views are checked through ViewIds. Every listener appends to one events
 * list, so the order assertions cover load, show, click and close calls together.
 */
package com.fenvirix.appunion.sdk.newapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.AdTest;
import com.brilavan.ad.R;

import com.fenvirix.appunion.sdk.newapi.interstitial.InterstitialAd;
import com.fenvirix.appunion.sdk.newapi.reward.RewardVideoAd;
import com.fenvirix.appunion.service.AdService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.common.support.base.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class AppUnionAdsTest extends AdTest {
    private AdService service;
    /**
     * One list is shared by all listeners, and the loaded helpers remove "loaded", so the order
     * checks start at "show".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by shownAdPage and read by closeWhilePictureAndAppLoad, so a page must be shown before
     * that helper runs.
     */
    private ActivityController<VigameApiActivity> adPage;

    @Before
    public void startService() throws Exception {
        // Maps each placement id to its type; an id not in this map gets an empty answer, as the
        // "none" load shows.
        Map<String, String> placements = new HashMap<>();
        placements.put("plaque-1", "plaqueVideo");
        placements.put("reward-1", "video");
        service = new AdService(placements);
        // This must be in meta-data before any ad is created, because the loader reads the service
        // from this key.
        metaData().putString(AdLoader.SERVICE_KEY, service.start());
        // the device's player: every video lasts 8 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
    }

    @After
    public void stopService() {
        service.stop();
    }

    private InterstitialAd.InterstitialLoadListener interstitialLoad() {
        return new InterstitialAd.InterstitialLoadListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onLoadFailed(String msg) {
                events.add("failed " + msg);
            }
        };
    }

    private InterstitialAd.InterstitialListener interstitialEvents() {
        return new InterstitialAd.InterstitialListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }
        };
    }

    private InterstitialAd loadedInterstitial() throws InterruptedException {
        InterstitialAd ad = new InterstitialAd(activity, "plaque-1");
        ad.loadAd(interstitialLoad());
        await(() -> events.contains("loaded"));
        events.remove("loaded");
        return ad;
    }

    /**
     * Assumes an ImageView holding a BitmapDrawable; any other view or drawable throws
     * ClassCastException.
     */
    private static Bitmap bitmapOf(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private View shownAdPage() {
        // The ad only starts its page as an intent on the game activity, so the page is built here
        // from that same intent and checked to be VigameApiActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VigameApiActivity.class.getName(), intent.getComponent().getClassName());
        adPage = Robolectric.buildActivity(VigameApiActivity.class, intent).setup();
        // Runs the work the page posts while it sets up its views.
        idleFor(10);
        return adPage.get().findViewById(android.R.id.content);
    }

    /**
     * Taps the ad (its app starts to download) and closes it while its picture and app are still
     * on their way, then runs what reaches the main looper once both have come: none of it may
     * throw, and the closed page gets neither the picture nor a percent.
     */
    private void closeWhilePictureAndAppLoad(View page) throws InterruptedException {
        ((ViewGroup) page).getChildAt(0).performClick();
        page.findViewById(ViewIds.img_close).performClick();
        assertTrue(adPage.get().isFinishing());
        // The picture and the app arrive off the main thread in real time. After the wait, idle
        // runs their posted callbacks against the page that is already finishing.
        Thread.sleep(3000);
        idle();
        assertNull(((ImageView) page.findViewById(ViewIds.img_icon)).getDrawable());
        assertEquals("下载", ((TextView) page.findViewById(ViewIds.tv_btn)).getText().toString());
    }

    @Test
    public void interstitialShowsTheAdCountsDownFiveSecondsThenCloses() throws Exception {
        // Sets the size of the app the service sends, so the download reports percents on the
        // button before it finishes.
        service.setAppSizeForTest(24 * 1024 * 1024);
        InterstitialAd ad = loadedInterstitial();
        ad.showInterstitial(interstitialEvents());
        View page = shownAdPage();
        assertTrue(events.contains("show"));
        assertEquals("Ad plaque-1-0", ((TextView) page.findViewById(ViewIds.tv_tittle)).getText().toString());
        assertEquals("An ad of placement plaque-1", ((TextView) page.findViewById(ViewIds.tv_desc)).getText().toString());
        TextView button = page.findViewById(ViewIds.tv_btn);
        assertEquals("下载", button.getText().toString());
        await(() -> ((ImageView) page.findViewById(ViewIds.img_icon)).getDrawable() != null);
        // Once the picture arrives, the icon holds a different bitmap from img_log; compare the
        // assertSame case when the service is down.
        assertNotSame(bitmapOf(page.findViewById(ViewIds.img_log)), bitmapOf(page.findViewById(ViewIds.img_icon)));
        // The countdown starts at 5. The close button stays hidden at 4.9 s and shows by 5.1 s.
        assertEquals("5", ((TextView) page.findViewById(ViewIds.countDownView)).getText().toString());
        View close = page.findViewById(ViewIds.img_close);
        assertEquals(View.GONE, close.getVisibility());
        idleFor(4900);
        assertEquals(View.GONE, close.getVisibility());
        idleFor(200);
        assertEquals(View.VISIBLE, close.getVisibility());

        List<String> buttonTexts = new ArrayList<>();
        button.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                buttonTexts.add(text.toString());
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
        // Two taps give one click event; the download turns the button from percents to the
        // install text and never shows a negative percent.
        View layout = ((ViewGroup) page).getChildAt(0);
        layout.performClick();
        layout.performClick();
        await(() -> buttonTexts.contains("安装"));
        assertEquals(Arrays.asList("show", "click"), events);
        assertTrue(buttonTexts.get(0).endsWith("%"));
        assertTrue(buttonTexts.stream().noneMatch(text -> text.startsWith("-")));
        // A tap after the download asks to install it: ACTION_VIEW with the APK type and a content
        // URI.
        layout.performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // Back does not finish the page; only the close button does, and it also unregisters the
        // screen receiver.
        adPage.get().onBackPressed();
        assertFalse(adPage.get().isFinishing());
        assertTrue(screenReceiverRegistered(InterstitialAd.InterstitialScreenReceiver.class));
        close.performClick();
        assertTrue(events.contains("close"));
        assertTrue(adPage.get().isFinishing());
        assertFalse(screenReceiverRegistered(InterstitialAd.InterstitialScreenReceiver.class));
    }

    private boolean screenReceiverRegistered(Class<?> type) {
        // The ad registers its screen receivers on the application, so the check looks for
        // ACTION_SCREEN_OFF receivers of the given class there.
        return shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF))
                .stream().anyMatch(type::isInstance);
    }

    @Test
    public void interstitialGoesOnAfterHomeAndItsCloseEndsItWhenTheVideoEndsFirst() throws Exception {
        // A 3 s video ends before the 5 s countdown would, so here it is the video's end that
        // shows the close button.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        InterstitialAd ad = loadedInterstitial();
        // Set after the load, so only the picture and the app fetched during the show come 1 s
        // late.
        service.setDelayForTest(1000);
        ad.showInterstitial(interstitialEvents());
        View page = shownAdPage();
        ad.unregisterScreenReceiver();
        ad.registerScreenReceiver();
        idleFor(1000);
        // Home, then back: the window's visibility changes as the system changes it, which
        // Robolectric's stop and restart leave out
        adPage.pause().stop();
        page.getRootView().dispatchWindowVisibilityChanged(View.GONE);
        // Playback stops while the window is gone. After 1 s before Home and 5 s away, close is
        // still hidden; 2.1 s more after return makes 3.1 s played, past the 3 s video.
        idleFor(5000);
        View close = page.findViewById(ViewIds.img_close);
        assertEquals(View.GONE, close.getVisibility());
        adPage.restart().resume();
        page.getRootView().dispatchWindowVisibilityChanged(View.VISIBLE);
        idleFor(2100);
        assertEquals(View.VISIBLE, close.getVisibility());
        closeWhilePictureAndAppLoad(page);
        // The click comes from closeWhilePictureAndAppLoad; nothing is reported after the close.
        assertEquals(Arrays.asList("show", "click", "close"), events);
    }

    @Test
    public void interstitialMuteCarriesOverAndAFailedImageShowsTheIcon() throws Exception {
        loadedInterstitial().showInterstitial(interstitialEvents());
        View voice = shownAdPage().findViewById(ViewIds.voice_selector);
        assertEquals(R.drawable.vigame_volume_on, shadowOf(((ImageView) voice).getDrawable()).getCreatedFromResId());
        voice.performClick();
        // The mute choice made on this page is what the next page starts with.
        assertEquals(R.drawable.vigame_volume_off, shadowOf(((ImageView) voice).getDrawable()).getCreatedFromResId());

        service.setButtonTextForTest("装");
        InterstitialAd next = loadedInterstitial();
        // Stopped after the load and before the show, so the picture can't arrive and the icon
        // view gets the same bitmap as img_log.
        service.stop();
        next.showInterstitial(interstitialEvents());
        View page = shownAdPage();
        voice = page.findViewById(ViewIds.voice_selector);
        idleFor(1000);
        assertEquals(R.drawable.vigame_volume_off, shadowOf(((ImageView) voice).getDrawable()).getCreatedFromResId());
        assertEquals("装", ((TextView) page.findViewById(ViewIds.tv_btn)).getText().toString());
        voice.performClick();
        await(() -> ((ImageView) page.findViewById(ViewIds.img_icon)).getDrawable() != null);
        assertSame(bitmapOf(page.findViewById(ViewIds.img_log)), bitmapOf(page.findViewById(ViewIds.img_icon)));
    }

    @Test
    public void interstitialLoadFailsForOtherTypesEmptyAnswersAndNoService() throws Exception {
        // Each load fails differently: a video placement, an unknown id, a video with no media
        // info, and a stopped service.
        new InterstitialAd(activity, "reward-1").loadAd(interstitialLoad());
        await(() -> events.contains("failed PlacementId is not plaque type"));
        new InterstitialAd(activity, "none").loadAd(interstitialLoad());
        await(() -> events.contains("failed InterstitialVideo return empty"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        new InterstitialAd(activity, "plaque-1").loadAd(interstitialLoad());
        await(() -> events.stream().anyMatch(e -> e.startsWith("failed video can't be opened")));
        service.stop();
        new InterstitialAd(activity, "plaque-1").loadAd(interstitialLoad());
        await(() -> events.stream().anyMatch(e -> e.startsWith("failed ad service error")));
    }

    private RewardVideoAd loadedReward() throws InterruptedException {
        RewardVideoAd ad = new RewardVideoAd(activity, "reward-1");
        ad.loadAd(new RewardVideoAd.RewardLoadListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onLoadFailed(String msg) {
                events.add("failed " + msg);
            }
        });
        await(() -> events.contains("loaded"));
        events.remove("loaded");
        return ad;
    }

    private RewardVideoAd.RewardListener rewardEvents() {
        return new RewardVideoAd.RewardListener() {
            @Override
            public void onVideoStart() {
                events.add("start");
            }

            @Override
            public void onVideoFinish() {
                events.add("finish");
            }

            @Override
            public void onVideoPause() {
                events.add("pause");
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }
        };
    }

    @Test
    public void rewardVideoCountsItsLengthAndReportsTheFinish() throws Exception {
        service.setButtonTextForTest("装");
        RewardVideoAd ad = loadedReward();
        ad.showRewardVideo(rewardEvents());
        View page = shownAdPage();
        assertTrue(events.contains("start"));
        assertEquals("装", ((TextView) page.findViewById(ViewIds.tv_btn)).getText().toString());
        // The countdown starts from the 8000 ms video length, shown as 8.
        assertEquals("8", ((TextView) page.findViewById(ViewIds.countDownView)).getText().toString());
        ad.unregisterScreenReceiver();
        ad.registerScreenReceiver();
        // While the screen is off the video pauses and the countdown holds at 8; after
        // ACTION_USER_PRESENT, 8 s more brings the finish and shows close.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(3000);
        assertTrue(events.contains("pause"));
        assertEquals("8", ((TextView) page.findViewById(ViewIds.countDownView)).getText().toString());
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idleFor(8000);
        assertTrue(events.contains("finish"));
        View close = page.findViewById(ViewIds.img_close);
        assertEquals(View.VISIBLE, close.getVisibility());

        ((ViewGroup) page).getChildAt(0).performClick();
        // The tap downloads the app until the button reads the install text; the receiver stays
        // registered until close.
        await(() -> "安装".contentEquals(((TextView) page.findViewById(ViewIds.tv_btn)).getText()));
        assertTrue(events.contains("click"));
        assertTrue(screenReceiverRegistered(RewardVideoAd.RewardScreenReceiver.class));
        close.performClick();
        assertTrue(events.contains("close"));
        assertFalse(screenReceiverRegistered(RewardVideoAd.RewardScreenReceiver.class));
    }

    @Test
    public void rewardVideoClosedWhileItsPictureAndAppLoadReportsNoMore() throws Exception {
        RewardVideoAd ad = loadedReward();
        // Set after the load, so the 1 s delay hits only the picture and app during the show; the
        // 8.1 s wait passes the 8 s video, so finish comes before the click.
        service.setDelayForTest(1000);
        ad.showRewardVideo(rewardEvents());
        View page = shownAdPage();
        idleFor(8100);
        closeWhilePictureAndAppLoad(page);
        assertEquals(Arrays.asList("show", "start", "finish", "click", "close"), events);
    }
}
