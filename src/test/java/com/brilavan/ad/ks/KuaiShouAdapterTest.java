/*
 * Robolectric tests that drive the "kuaishou" adapter through the SDKManager singleton and check
 * the container, dialogs, started activities, log lines and each ADParam's report list. ks only
 * builds a param, while loaded also loads it. Each case then opens or closes the ad and asserts on
 * what changed. Splash, msg, plaque, plaqueVideo and video are exercised; banner is not supported.
 * Two tests cover the start-up splash, which runs in its own KSSplashActivity; its launch intent
 * is read from the shadow activity and the activity is built from that intent.
 */
package com.brilavan.ad.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.brilavan.ad.AdTest;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.ks.ADAgents.KSSplashActivity;
import com.brilavan.ad.ks.ADAgents.KsSplashLoader;
import com.brilavan.ad.ks.ADAgents.KuaiShouAdAgent;
import com.brilavan.ad.ks.adapter.KuaiShouAdapter;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeMsgView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KuaiShouAdapterTest extends AdTest {
    private static ADParam ks(String type, String code, String... more) {
        return param("kuaishou", type, code, more);
    }

    private static ADParam loaded(String type, String code, String... more) {
        return loadedOn("kuaishou", type, code, more);
    }

    @Test
    public void adSourceInitsTheSdkOnceWithItsAppId() throws Exception {
        // Setting the static needsInit back to true re-arms the one-time init even if an earlier
        // test in the same process consumed it.
        Field first = KuaiShouAdAgent.class.getDeclaredField("needsInit");
        first.setAccessible(true);
        first.set(null, true);
        SDKManager.getInstance().loadAdSource(new ADSourceParam("kuaishou", "90010"));
        SDKManager.getInstance().loadAdSource(new ADSourceParam("kuaishou", "90011"));
        // Only messages that begin with "init" are counted, so other messages under the same tag
        // cannot raise the count. The check below also needs the init line to be the tag's first
        // message.
        long inits = ShadowLog.getLogsForTag("KsAdSDK").stream().filter(l -> l.msg.startsWith("init")).count();
        assertEquals(1, inits);
        assertEquals("init appId=90010", ShadowLog.getLogsForTag("KsAdSDK").get(0).msg);
    }

    @Test
    public void splashLoadsShowsClicksAndSkips() {
        // A loaded splash reports show when opened, clicked when tapped, and openSuccess followed
        // by closed when Skip is pressed.
        ADParam param = loaded("splash", "101");
        assertTrue(reported(param, "loadSuccess"));
        SDKManager.getInstance().openAD(param, container);
        View splash = topAdView();
        assertNotNull(splash);
        assertTrue(reported(param, "show"));
        splash.performClick();
        assertTrue(reported(param, "clicked"));
        findText(splash, "Skip").performClick();
        assertTrue(reported(param, "openSuccess"));
        assertTrue(reported(param, "closed"));
        assertNull(topAdView());
    }

    @Test
    public void splashEndsByItselfOrByCloseAD() {
        ADParam param = loaded("splash", "101");
        SDKManager.getInstance().openAD(param, container);
        // With no Skip, 5000 ms of looper time is enough for the splash to end by itself and
        // report closed.
        idleFor(5000);
        assertTrue(reported(param, "closed"));
        assertNull(topAdView());
        ADParam closed = loaded("splash", "102");
        SDKManager.getInstance().openAD(closed, container);
        // closeAD with an unrelated video param leaves the splash up; only the splash's own param
        // removes it.
        SDKManager.getInstance().closeAD(loaded("video", "401"));
        assertNotNull(topAdView());
        SDKManager.getInstance().closeAD(closed);
        assertNull(topAdView());
    }

    @Test
    public void splashWithNothingLoadedFailsToOpen() {
        ADParam param = ks("splash", "101");
        SDKManager.getInstance().openAD(param, container);
        assertTrue(reported(param, "openFail"));
        // Slot code "0" yields no ad, and the load failure carries the error code 40003 after the
        // word.
        ADParam empty = loaded("splash", "0");
        assertTrue(reported(empty, "loadFail 40003"));
    }

    @Test
    public void msgDeliversNativeDataForEachMaterial() {
        // the stand-in's material is the slot id modulo 4: 1 video, 2 single image, 3 group image
        assertEquals("video", loaded("msg", "201").getNativeAdData().getRenderType());
        assertEquals("SignleImg", loaded("msg", "202").getNativeAdData().getRenderType());
        NativeAdData group = loaded("msg", "203").getNativeAdData();
        assertEquals("GroupImgs", group.getRenderType());
        assertEquals(3, group.getImageList().size());
        // 204 modulo 4 is 0, which matches none of the three materials, so no native data is set
        // and the load fails.
        ADParam unknown = loaded("msg", "204");
        assertNull(unknown.getNativeAdData());
        assertTrue(reported(unknown, "loadFail"));
    }

    @Test
    public void msgOpensAsViewAndItsCloseButtonRemovesIt() {
        ADParam param = loaded("msg", "202");
        SDKManager.getInstance().openAD(param, container);
        View view = topAdView();
        assertTrue(view instanceof NativeMsgView);
        assertTrue(reported(param, "openSuccess"));
        ((NativeMsgView) view).getCloseButton().performClick();
        assertNull(topAdView());
        assertTrue(reported(param, "closed"));
        // Once closed, the same param cannot be opened again and nothing is added to the
        // container.
        SDKManager.getInstance().openAD(param, container);
        assertTrue(reported(param, "openFail"));
        assertNull(topAdView());
    }

    @Test
    public void msgWithoutContainerFailsToOpen() {
        ADParam param = loaded("msg", "202");
        // A msg ad needs a container to be put in; with null the open reports openFail.
        SDKManager.getInstance().openAD(param, null);
        assertTrue(reported(param, "openFail"));
    }

    @Test
    public void plaqueAndPlaqueVideoShowFullScreenAndReportOnDismiss() {
        for (String type : new String[]{"plaque", "plaqueVideo"}) {
            ADParam param = loaded(type, "301");
            assertTrue(reported(param, "loadSuccess"));
            // Even though these show in a dialog, a null container fails the open. The failed
            // attempt does not use up the load, as the open just after it succeeds.
            SDKManager.getInstance().openAD(param, null);
            assertTrue(reported(param, "openFail"));
            SDKManager.getInstance().openAD(param, container);
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(reported(param, "show"));
            dialog.dismiss();
            idle();
            assertTrue(reported(param, "openSuccess"));
            assertTrue(reported(param, "closed"));
            // A param that was never loaded fails to open for both full-screen types.
            ADParam notLoaded = ks(type, "301");
            SDKManager.getInstance().openAD(notLoaded, container);
            assertTrue(reported(notLoaded, "openFail"));
        }
    }

    @Test
    public void rewardVideoCarriesTradeIdAndRewardsBeforeOpenSuccess() {
        // The tradeId and sid extras travel with the reward request; the first SHLog message is
        // JSON holding both pairs.
        ADParam param = loaded("video", "401", "tradeId", "T-1", "sid", "S-1");
        assertTrue(reported(param, "loadSuccess"));
        String extra = ShadowLog.getLogsForTag("SHLog").get(0).msg;
        assertTrue(extra.contains("\"tradeId\":\"T-1\"") && extra.contains("\"sid\":\"S-1\""));
        SDKManager.getInstance().openAD(param, container);
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        List<String> reports = param.getReports();
        assertTrue(reports.indexOf("reward") >= 0);
        // The reward must be reported before openSuccess; a missing openSuccess (index -1) also
        // fails this check.
        assertTrue(reports.indexOf("reward") < reports.indexOf("openSuccess"));
        ADParam notLoaded = ks("video", "401");
        SDKManager.getInstance().openAD(notLoaded, container);
        assertTrue(reported(notLoaded, "openFail"));
    }

    @Test
    public void startUpSplashRunsInItsActivityUntilSkipped() {
        KuaiShouAdapter adapter = (KuaiShouAdapter) SDKManager.getInstance().getAdapter("kuaishou");
        // openSplash takes the slot code first and the app id second, as the next test shows by
        // nulling each in turn; it starts KSSplashActivity rather than drawing into the container.
        adapter.openSplash("501", "90010", "key", null);
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(KSSplashActivity.class.getName(), intent.getComponent().getClassName());
        KSSplashActivity splash = Robolectric.buildActivity(KSSplashActivity.class, intent).setup().get();
        View skip = findText(splash.getWindow().getDecorView(), "Skip");
        // The activity stays open until Skip is pressed, and pressing Skip finishes it.
        assertFalse(splash.isFinishing());
        skip.performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startUpSplashNeedsCodeAndAppIdAndAnAd() {
        KuaiShouAdapter adapter = (KuaiShouAdapter) SDKManager.getInstance().getAdapter("kuaishou");
        // A null code or a null app id starts no activity, even after idle.
        adapter.openSplash(null, "90010", "key", null);
        adapter.openSplash("501", null, "key", null);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With the static splashAd cleared, the activity has no ad to show and finishes during
        // setup.
        KsSplashLoader.splashAd = null;
        KSSplashActivity splash = Robolectric.buildActivity(KSSplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unknownTypeFailsToLoad() {
        // Banner is not a type this adapter loads, so the request ends in loadFail.
        ADParam param = loaded("banner", "601");
        assertTrue(reported(param, "loadFail"));
    }
}
