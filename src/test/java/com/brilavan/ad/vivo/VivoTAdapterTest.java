/*
 * Robolectric tests for the "vivo" adapter driven through the SDKManager singleton, covering init
 * ordering, splash in its own activity, banner, plaque, msg, reward and plaqueVideo, yuans, icon,
 * the native formats and lifecycle calls. loaded sends the app source before every load and idles,
 * so each ad request starts after init. freshInit clears the static splash state and runs manager
 * init again; tests that call it show what happens when loads or splashes arrive before the
 * source. startedSplash turns the next started intent into a running VivoSplashActivity. Results
 * are read from each param's reports, the container's top view, the latest dialog and log lines.
 */
package com.brilavan.ad.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.agent.AdSplashState;

import com.brilavan.ad.AdTest;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.vivo.ADAgents.VivoSplashActivity;
import com.brilavan.ad.vivo.adapter.VivoTAdapter;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VivoTAdapterTest extends AdTest {
    /**
     * One manager is shared by every test and by the helpers below, so adapter state carries
     * between calls within a test.
     */
    private final SDKManager sdk = SDKManager.getInstance();

    private static ADParam vivo(String type, String code, String... more) {
        return param("vivo", type, code, more);
    }

    /** Forgets the SDK's init, then starts the SDK again, as at the game's first start. */
    private void freshInit() throws Exception {
        Field instance = AdSplashState.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Init runs again only because the static instance was cleared first; without that the
        // earlier state would be reused.
        sdk.init(activity);
    }

    /**
     * Sending the app id as an ad source starts adapter init; idle lets its posted steps finish
     * before the caller goes on.
     */
    private void initVivo() {
        sdk.loadAdSource(new ADSourceParam("vivo", "vivo-app"));
        idle();
    }

    /**
     * Init is sent every time, so a test can load without thinking about ordering, and idle
     * returns only after the load's queued work has run.
     */
    private ADParam loaded(String type, String code, String... more) {
        initVivo();
        ADParam param = vivo(type, code, more);
        sdk.loadAD(param);
        idle();
        return param;
    }

    /**
     * Asserts the next started intent targets VivoSplashActivity, then builds and sets up that
     * activity and idles so its posted work runs.
     */
    private VivoSplashActivity startedSplash() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VivoSplashActivity.class.getName(), intent.getComponent().getClassName());
        VivoSplashActivity splash = Robolectric.buildActivity(VivoSplashActivity.class, intent).setup().get();
        idle();
        return splash;
    }

    private boolean logged(String text) {
        // The match is on the whole message, so text must be exactly what follows the
        // "VivoAdManager " prefix.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("VivoAdManager " + text));
    }

    @Test
    public void loadsBeforeInitAreHeldAndReplayed() throws Exception {
        // After freshInit the load gets no report while init is pending; once the source arrives,
        // the held load is replayed and reports loadSuccess.
        freshInit();
        ADParam param = vivo("plaque", "p-1");
        sdk.loadAD(param);
        idle();
        assertTrue(param.getReports().isEmpty());
        initVivo();
        assertTrue(AdSplashState.getInstance().isInitialized());
        assertTrue(reported(param, "loadSuccess"));
    }

    @Test
    public void splashOpensInItsActivityAndIsDismissed() {
        ADParam param = loaded("splash", "s-1");
        assertTrue(reported(param, "loadSuccess"));
        sdk.openAD(param, container);
        // The splash opens in its own activity, and the app id given as ad source reaches it as
        // the ad_appid extra.
        VivoSplashActivity splash = startedSplash();
        assertEquals("vivo-app", splash.getIntent().getStringExtra("ad_appid"));
        assertTrue(reported(param, "show"));
        findText(splash.getWindow().getDecorView(), "Skip").performClick();
        assertTrue(reported(param, "openSuccess"));
        assertTrue(reported(param, "closed"));
        assertTrue(splash.isFinishing());
        // Tapping the ad (the Skip label's parent), leaving and coming back (pause then resume),
        // and then 6000 ms must yield openSuccess and closed exactly once each, even though both
        // the return and the time passing could end the splash.
        ADParam tapped = loaded("splash", "s-5");
        sdk.openAD(tapped, container);
        ActivityController<VivoSplashActivity> left = Robolectric.buildActivity(VivoSplashActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        idle();
        ((View) findText(left.get().getWindow().getDecorView(), "Skip").getParent()).performClick();
        left.pause().resume();
        idleFor(6000);
        assertEquals(1, Collections.frequency(tapped.getReports(), "openSuccess"));
        assertEquals(1, Collections.frequency(tapped.getReports(), "closed"));
        // Tapping without ever returning, then waiting 1000 ms, ends the splash with openFail -10
        // and finishes the activity.
        ADParam unanswered = loaded("splash", "s-6");
        sdk.openAD(unanswered, container);
        VivoSplashActivity stays = startedSplash();
        ((View) findText(stays.getWindow().getDecorView(), "Skip").getParent()).performClick();
        idleFor(1000);
        assertTrue(reported(unanswered, "openFail -10"));
        assertTrue(stays.isFinishing());
    }

    @Test
    public void splashStillShowingAfterSixSecondsIsNotClosedByTheFallback() throws Exception {
        ADParam param = loaded("splash", "s-7");
        sdk.openAD(param, container);
        VivoSplashActivity splash = startedSplash();
        assertTrue(reported(param, "show"));
        // Thread.sleep, not idleFor, so wall-clock time passes as well; a splash still on screen
        // after 6500 ms is not finished or reported closed by the fallback.
        Thread.sleep(6500);
        idle();
        assertFalse(splash.isFinishing());
        assertFalse(reported(param, "closed"));
    }

    @Test
    public void splashWithoutFillOrCodeFailsAndFinishes() {
        // Both codes still start the activity. A blank " " code ends in openFail 40218, while the
        // empty code ends in openFail -10, and the activity finishes either way.
        for (String code : new String[]{" ", ""}) {
            ADParam param = loaded("splash", code);
            sdk.openAD(param, container);
            VivoSplashActivity splash = startedSplash();
            assertTrue(reported(param, code.isEmpty() ? "openFail -10" : "openFail 40218"));
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void startUpSplashWaitsForInit() throws Exception {
        // Right after freshInit, openSplash starts nothing; the activity for s-2 starts only once
        // idle lets init finish.
        freshInit();
        VivoTAdapter adapter = (VivoTAdapter) sdk.getAdapter("vivo");
        adapter.openSplash("vivo-app", "key", "s-2", null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        assertEquals("s-2", shadowOf(activity).getNextStartedActivity().getStringExtra("ad_code"));
        // With init already done, the next openSplash starts its activity at once, with no idle
        // needed.
        adapter.openSplash("vivo-app", "key", "s-3", null);
        assertEquals("s-3", shadowOf(activity).getNextStartedActivity().getStringExtra("ad_code"));
    }

    @Test
    public void bannerOpensIntoContainerAndCloses() {
        ADParam param = loaded("banner", "b-1");
        assertTrue(reported(param, "loadSuccess"));
        sdk.openAD(param, container);
        assertNotNull(topAdView());
        assertTrue(reported(param, "openSuccess"));
        sdk.closeAD(param);
        assertNull(topAdView());
        assertTrue(reported(param, "closed"));
        // 31000 ms after close, nothing is logged under VivoBannerAd, so the closed banner does no
        // further work.
        idleFor(31000);
        assertTrue(ShadowLog.getLogsForTag("VivoBannerAd").isEmpty());
    }

    @Test
    public void plaqueShowsAndItsCloseReportsSuccess() {
        ADParam param = loaded("plaque", "p-2");
        sdk.openAD(param, container);
        idle();
        assertTrue(reported(param, "show"));
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(reported(param, "openSuccess"));
        assertTrue(reported(param, "closed"));
        // An unloaded plaque fails to open with -10.
        ADParam notLoaded = vivo("plaque", "p-2");
        sdk.openAD(notLoaded, container);
        assertTrue(reported(notLoaded, "openFail -10"));
    }

    @Test
    public void msgOpensAsPlaqueOrBanner() {
        // A msg asked to open as plaque fails with -10, while the same type opened as banner is
        // placed in the container and closes through closeAD.
        ADParam asPlaque = loaded("msg", "m-1", "openType", "plaque");
        sdk.openAD(asPlaque, container);
        assertTrue(reported(asPlaque, "openFail -10"));
        ADParam asBanner = loaded("msg", "m-2", "openType", "banner");
        sdk.openAD(asBanner, container);
        assertNotNull(topAdView());
        assertTrue(reported(asBanner, "openSuccess"));
        sdk.closeAD(asBanner);
        assertNull(topAdView());
        assertTrue(reported(asBanner, "closed"));
    }

    @Test
    public void rewardVideoSucceedsWhenClosedAfterCompletion() {
        ADParam param = loaded("video", "v-1");
        assertTrue(reported(param, "loadSuccess"));
        sdk.openAD(param, container);
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(reported(param, "openSuccess"));
        // An unloaded video reports both openFail -10 and closed.
        ADParam notLoaded = vivo("video", "v-1");
        sdk.openAD(notLoaded, container);
        assertTrue(reported(notLoaded, "openFail -10"));
        assertTrue(reported(notLoaded, "closed"));
        // With an empty code the open fails with -5, reports no show, and shows no new dialog, as
        // the latest dialog stays the one from before.
        ADParam noFill = loaded("video", "");
        Dialog shown = ShadowDialog.getLatestDialog();
        sdk.openAD(noFill, container);
        idle();
        assertTrue(reported(noFill, "openFail -5"));
        assertFalse(reported(noFill, "show"));
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void plaqueVideoQueuesASecondRequestUntilTheFirstCloses() {
        // While the first plaqueVideo is loaded and not yet shown, a second load gets no report;
        // it reports loadSuccess only after the first is shown and dismissed.
        ADParam first = loaded("plaqueVideo", "pv-1");
        ADParam second = vivo("plaqueVideo", "pv-2");
        sdk.loadAD(second);
        idle();
        assertTrue(reported(first, "loadSuccess"));
        assertTrue(second.getReports().isEmpty());
        sdk.openAD(first, container);
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(reported(first, "openSuccess"));
        assertTrue(reported(second, "loadSuccess"));
        // After second is dismissed, the empty-code load fails and the pv-3 load queued after it
        // still succeeds, so a failure does not block the next request.
        ADParam noFill = vivo("plaqueVideo", "");
        ADParam waiting = vivo("plaqueVideo", "pv-3");
        sdk.openAD(second, container);
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        sdk.loadAD(noFill);
        sdk.loadAD(waiting);
        idle();
        assertTrue(reported(noFill, "loadFail"));
        assertTrue(reported(waiting, "loadSuccess"));
    }

    @Test
    public void yuansFirstLoadWaitsFiveSeconds() {
        // The first yuans load delivers nothing until 5000 ms pass; the second load, with loaded's
        // single idle, already has its data.
        ADParam first = loaded("yuans", "y-1");
        assertNull(first.getNativeAdData());
        idleFor(5000);
        NativeAdData data = first.getNativeAdData();
        assertEquals("model", data.getRenderType());
        assertTrue(data.getMediaView() instanceof VivoNativeExpressView);
        ADParam second = loaded("yuans", "y-2");
        assertNotNull(second.getNativeAdData());
        // Registering a view with the first load's data is what reports show for that param.
        data.registerView(new FrameLayout(activity), new ArrayList<>(), null);
        assertTrue(reported(first, "show"));
    }

    @Test
    public void iconOpensAtItsPlaceAndALoadHeldWhileItIsUpFollowsItsClose() {
        // The x and y extras become the icon's left and top margins in the container, here 30 and
        // 40.
        ADParam param = loaded("icon", "i-1", "x", "30", "y", "40");
        // The second icon load gets no report while the first icon is loaded; it answers
        // loadSuccess only after the first is closed and idle runs.
        ADParam later = loaded("icon", "i-2");
        assertTrue(reported(param, "loadSuccess"));
        assertTrue(later.getReports().isEmpty());
        sdk.openAD(param, container);
        View icon = topAdView();
        assertEquals(30, ((FrameLayout.LayoutParams) icon.getLayoutParams()).leftMargin);
        assertEquals(40, ((FrameLayout.LayoutParams) icon.getLayoutParams()).topMargin);
        assertTrue(reported(param, "openSuccess"));
        // A long click closes the icon and removes it from the container.
        icon.performLongClick();
        assertTrue(reported(param, "closed"));
        assertNull(topAdView());
        idle();
        assertTrue(reported(later, "loadSuccess"));
        sdk.openAD(later, container);
        assertTrue(reported(later, "openSuccess"));
        // After the second icon closes, a third loads and opens in the usual order.
        topAdView().performLongClick();
        ADParam third = loaded("icon", "i-3");
        sdk.openAD(third, container);
        assertTrue(reported(third, "openSuccess"));
        ADParam again = vivo("icon", "i-1");
        // Opening an icon with a null container fails with -10.
        sdk.openAD(again, null);
        assertTrue(reported(again, "openFail -10"));
    }

    @Test
    public void nativeFormatsDeliverDataAndNatBannerAndNatPlaqueOpenAndClose() {
        for (String type : new String[]{"msg", "natSplash", "natBanner", "natPlaque"}) {
            ADParam param = loaded(type, "n-1");
            assertNotNull(param.getNativeAdData());
            // natBanner and natPlaque open straight into the container as a VivoNativeExpressView,
            // and closeAD removes them; msg and natSplash are only checked for native data.
            if (type.startsWith("natB") || type.startsWith("natP")) {
                sdk.openAD(param, container);
                assertTrue(topAdView() instanceof VivoNativeExpressView);
                sdk.closeAD(param);
                assertNull(topAdView());
                assertTrue(reported(param, "closed"));
            }
        }
    }

    @Test
    public void lifecycleReachesSplashNativeAndIconAds() throws Exception {
        freshInit();
        loaded("splash", "s-4");
        // Pause reaches the loaded splash at once; resume reaches it only after 5000 ms.
        sdk.onPause();
        assertTrue(logged("splashPause"));
        ShadowLog.clear();
        sdk.onResume();
        assertFalse(logged("splashResume"));
        idleFor(5000);
        assertTrue(logged("splashResume"));
        ADParam banner = loaded("natBanner", "n-2");
        sdk.openAD(banner, container);
        loaded("icon", "i-3");
        sdk.openAD(vivo("icon", "i-3"), container);
        // onDestroy removes every ad view from the container, and afterwards the back key is not
        // held.
        sdk.onDestroy();
        assertNull(topAdView());
        assertFalse(sdk.onBackPressed());
    }
}
