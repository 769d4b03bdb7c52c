/*
 * Robolectric tests that drive the SDKManager singleton through the adapter registered as
 * "Headline", then check the container's top ad view, any shown dialog and the report strings each
 * ADParam collects. Params come either from tt, which only builds them, or from loaded, which also
 * loads them. Tests then call openAD and closeAD on the shared manager. Where the adapter posts
 * work, idle runs the main looper before any assertion. The first test clears a static field by
 * reflection so the one-time SDK init can be observed again from its log line.
 */
package com.brilavan.ad.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.ads.agent.ToutiaoAdInitializer;

import com.brilavan.ad.AdTest;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.headline.adapter.HeadlineAdapter;
import com.brilavan.ad.nat.NativeMsgView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HeadlineAdapterTest extends AdTest {
    /**
     * One manager is shared by every test, so anything it keeps between calls carries from one
     * openAD or closeAD to the next.
     */
    private final SDKManager sdk = SDKManager.getInstance();

    private static ADParam tt(String type, String code, String... more) {
        return param("Headline", type, code, more);
    }

    private static ADParam loaded(String type, String code, String... more) {
        return loadedOn("Headline", type, code, more);
    }

    /**
     * The cast holds only while the manager registers a HeadlineAdapter under "Headline"; any
     * other adapter there makes this throw ClassCastException.
     */
    private HeadlineAdapter adapter() {
        return (HeadlineAdapter) sdk.getAdapter("Headline");
    }

    @Test
    public void adSourceInitsTheSdkOnceWithTheFirstAppIdAndName() throws Exception {
        // Nulling the static instance makes the initializer act as never created, so the
        // first-init path runs here even if an earlier test in the same process already ran it.
        Field instance = ToutiaoAdInitializer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The empty id comes first and tt-2 comes last, yet the single log line names tt-1: an
        // empty app id starts no init, and a later id is ignored once init has run.
        sdk.loadAdSource(new ADSourceParam("Headline", ""));
        sdk.loadAdSource(new ADSourceParam("Headline", "tt-1"));
        sdk.loadAdSource(new ADSourceParam("Headline", "tt-2"));
        assertEquals(1, ShadowLog.getLogsForTag("TTAdSdk").size());
        assertEquals("init appId=tt-1,appName=Brilavan Ad SDK", ShadowLog.getLogsForTag("TTAdSdk").get(0).msg);
    }

    @Test
    public void splashAndNatSplashShowInTheContainerAndClose() {
        for (String type : new String[]{"splash", "natSplash"}) {
            // Both splash types load with openType splash; the plain splash reports loadSuccess,
            // while natSplash reports nativeDataLoadSuccess as it arrives as native data.
            ADParam param = loaded(type, "s-1", "openType", "splash");
            assertTrue(reported(param, type.equals("splash") ? "loadSuccess" : "nativeDataLoadSuccess"));
            sdk.openAD(param, container);
            assertNotNull(topAdView());
            assertTrue(reported(param, "show"));
            sdk.closeAD(param);
            assertNull(topAdView());
            assertTrue(reported(param, "closed"));
        }
    }

    @Test
    public void msgShowsInEachFormAndClosesMsgBannerAndPlaque() {
        // The same msg slot is loaded for each openType, and every form shows as a NativeMsgView
        // in the container.
        for (String openType : new String[]{"msg", "banner", "plaque", "splash"}) {
            ADParam param = loaded("msg", "m-1", "openType", openType);
            assertNotNull(param.getNativeAdData());
            sdk.openAD(param, container);
            assertTrue(topAdView() instanceof NativeMsgView);
            assertTrue(reported(param, "openSuccess"));
            sdk.closeAD(param);
            // closeAD has no step for the splash form, which stays until its close button
            assertEquals(openType.equals("splash"), topAdView() != null);
            if (openType.equals("splash")) {
                ((NativeMsgView) topAdView()).getCloseButton().performClick();
            }
            assertNull(topAdView());
            assertTrue(reported(param, "closed"));
        }
        // "icon" is not one of the forms the loop covers, so opening it reports openFail.
        ADParam unknown = loaded("msg", "m-1", "openType", "icon");
        sdk.openAD(unknown, container);
        assertTrue(reported(unknown, "openFail"));
        // getNativeAd returns null at once; the native data reaches the param only after idle runs
        // the queued load.
        ADParam viaGetNativeAd = tt("msg", "m-2");
        assertNull(adapter().getNativeAd(viaGetNativeAd));
        idle();
        assertNotNull(viaGetNativeAd.getNativeAdData());
    }

    @Test
    public void yuansLoadedByOneHandlerIsShownByAnotherAndClosed() {
        ADParam param = loaded("yuans", "y-1");
        // The yuans ad is rendered as "model", and the view put in the container is its media view
        // itself, as the identity check below shows.
        assertEquals("model", param.getNativeAdData().getRenderType());
        sdk.openAD(param, container);
        assertTrue(topAdView() == param.getNativeAdData().getMediaView());
        assertTrue(reported(param, "openSuccess"));
        sdk.closeAD(param);
        assertNull(topAdView());
        assertTrue(reported(param, "closed"));
        // A second open after close fails and shows nothing, so one load serves one show.
        sdk.openAD(param, container);
        assertTrue(reported(param, "openFail"));
        assertNull(topAdView());
    }

    @Test
    public void bannersAndPlaquesShowAndClose() {
        for (String type : new String[]{"banner", "natBanner", "natPlaque"}) {
            ADParam param = loaded(type, "b-1");
            sdk.openAD(param, container);
            assertNotNull(topAdView());
            assertTrue(reported(param, "show"));
            assertTrue(reported(param, "openSuccess"));
            sdk.closeAD(param);
            assertNull(topAdView());
            assertTrue(reported(param, "closed"));
        }
        // The plain plaque shows in a dialog rather than in the container, and only after idle;
        // dismissing the dialog is what reports closed.
        ADParam plaque = loaded("plaque", "p-1");
        assertTrue(reported(plaque, "loadSuccess"));
        sdk.openAD(plaque, container);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(reported(plaque, "openSuccess"));
        dialog.dismiss();
        idle();
        assertTrue(reported(plaque, "closed"));
        // closeAD on a plaque dismisses its dialog and reports closed, the same as the user
        // dismissing it.
        ADParam closed = loaded("plaque", "p-2");
        sdk.openAD(closed, container);
        idle();
        sdk.closeAD(closed);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(reported(closed, "closed"));
    }

    @Test
    public void rewardVideoRewardsThenReportsTheOpenResult() {
        ADParam param = loaded("video", "v-1");
        assertTrue(reported(param, "loadSuccess"));
        sdk.openAD(param, container);
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // indexOf gives -1 when a report is missing, so the second check also fails when
        // openSuccess never comes: with reward at 0 and no openSuccess, 0 < -1 is false.
        assertTrue(param.getReports().indexOf("reward") >= 0);
        assertTrue(param.getReports().indexOf("reward") < param.getReports().indexOf("openSuccess"));
        // Loading natVideo adds no report at all, neither success nor failure.
        ADParam natVideo = loaded("natVideo", "v-1");
        assertTrue(natVideo.getReports().isEmpty());
    }

    @Test
    public void plaqueVideoShowsFullScreenAndCloses() {
        ADParam param = loaded("plaqueVideo", "pv-1");
        assertTrue(reported(param, "loadSuccess"));
        sdk.openAD(param, container);
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(reported(param, "openSuccess"));
        assertTrue(reported(param, "closed"));
    }

    @Test
    public void showsWithNothingLoadedFailAndUnknownTypesFailToLoad() {
        // Each type is opened without a load; the type name is the assertion message, so a failure
        // names the type.
        for (String type : new String[]{"splash", "natSplash", "yuans", "banner", "natBanner", "plaque", "natPlaque", "video", "plaqueVideo"}) {
            ADParam param = tt(type, "x-1", "openType", "msg");
            sdk.openAD(param, container);
            assertTrue(type, reported(param, "openFail"));
        }
        ADParam unknown = loaded("icon", "c-9");
        // An unknown type fails to load, and its report carries the slot code after loadFail.
        assertTrue(reported(unknown, "loadFail c-9"));
    }

    @Test
    public void startUpSplashesHoldTheBackKeyWhileShowing() {
        // openSplash opens a splash outside openAD; while it shows, onBackPressed returns true and
        // so consumes the back key.
        adapter().openSplash("tt-1", "s-9", "cpp", "splash");
        idle();
        assertTrue(sdk.onBackPressed());
        findText(content(), "Skip").performClick();
        assertFalse(sdk.onBackPressed());
        // The natSplash start-up form is closed by its NativeMsgView close button, after which the
        // back key is no longer held.
        adapter().openSplash("tt-1", "s-9", "cpp", "natSplash");
        idle();
        assertTrue(sdk.onBackPressed());
        ((NativeMsgView) topAdView()).getCloseButton().performClick();
        assertFalse(sdk.onBackPressed());
    }
}
