/*
 * Exercises GDTAdapter through the shared SDKManager singleton, one ad type per test. Each test
 * loads an ADParam and opens it into the test's container. It then closes the ad through the SDK,
 * by dismissing a dialog or by clicking a view, and checks the reports the param collected. Ads
 * shown in dialogs are closed with dismissDialog, and ads shown as views are found on top of the
 * activity content with topAdView. The looper is idled after each step whose result is posted. The
 * last tests cover start-up splashes holding the back key and the floating button of showText.
 */
package com.brilavan.ad.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import app.ads.agent.GdtSdkInitializer;
import app.ads.agent.SplashAdHolder;

import com.brilavan.ad.AdTest;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.gdt.adapter.GDTAdapter;
import com.brilavan.ad.nat.NativeMsgView;
import com.brilavan.core.common.ui.DipUtils;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GDTAdapterTest extends AdTest {
    private final SDKManager sdk = SDKManager.getInstance();

    private static ADParam gdt(String type, String code, String... more) {
        return param("gdt", type, code, more);
    }

    private static ADParam loaded(String type, String code, String... more) {
        return loadedOn("gdt", type, code, more);
    }

    /**
     * Asserts that a dialog is up before dismissing it, then runs the posted callbacks so the
     * dismissal's reports are in.
     */
    private void dismissDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        idle();
    }

    private GDTAdapter adapter() {
        return (GDTAdapter) sdk.getAdapter("gdt");
    }

    @Test
    public void adSourceInitsTheSdkWithItsAppId() throws Exception {
        // Resets the initializer's static flag by reflection, so the first loadAdSource below
        // inits even if an earlier test in the same JVM already did.
        Field inited = GdtSdkInitializer.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.set(null, false);
        sdk.loadAdSource(new ADSourceParam("gdt", "1110"));
        sdk.loadAdSource(new ADSourceParam("gdt", "1111"));
        // A single log line shows the second source, with app id 1111, did not init again; the
        // first app id wins.
        assertEquals(1, ShadowLog.getLogsForTag("GDTAdSdk").size());
        assertEquals("init appId=1110", ShadowLog.getLogsForTag("GDTAdSdk").get(0).msg);
    }

    @Test
    public void bannerOpensInItsWrapperSizedFromTheScreenAndCloses() {
        ADParam param = loaded("banner", "b-1");
        assertTrue(reported(param, "loadSuccess"));
        sdk.openAD(param, container);
        idle();
        View wrapper = topAdView();
        // The banner sits in a wrapper carrying the holder's banner id, laid out full width, 50 dp
        // high, at the bottom centre.
        assertEquals(SplashAdHolder.dn_id_banner, wrapper.getId());
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) wrapper.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, place.width);
        assertEquals(DipUtils.dip2px(activity, 50), place.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, place.gravity);
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        View banner = ((ViewGroup) wrapper).getChildAt(0);
        assertEquals(screen.x, banner.getLayoutParams().width);
        // The banner itself is screen width by that width / 6.4, rounded; a 1080 px wide screen
        // gives 1080 × 169 (168.75 rounded).
        assertEquals(Math.round(screen.x / 6.4f), banner.getLayoutParams().height);
        assertTrue(reported(param, "show"));
        assertTrue(reported(param, "openSuccess"));
        sdk.closeAD(param);
        assertNull(topAdView());
        assertTrue(reported(param, "closed"));
        // Opening without a container is reported as openFail; this uses a freshly loaded param.
        ADParam noContainer = loaded("banner", "b-1");
        sdk.openAD(noContainer, null);
        assertTrue(reported(noContainer, "openFail"));
    }

    @Test
    public void plaqueSucceedsOnlyWhenOpenedBeforeClose() {
        // The dialog's dismissal is what reports both openSuccess and closed.
        ADParam param = loaded("plaque", "p-1");
        assertTrue(reported(param, "loadSuccess"));
        sdk.openAD(param, container);
        idle();
        assertTrue(reported(param, "show"));
        dismissDialog();
        assertTrue(reported(param, "openSuccess"));
        assertTrue(reported(param, "closed"));
        // A plaque is spent once closed, so opening it again fails.
        sdk.openAD(param, container);
        assertTrue(reported(param, "openFail"));

        // A plaque closed before it was ever opened reports closed without openSuccess, and can't
        // be opened afterwards.
        ADParam unopened = loaded("plaque", "p-2");
        sdk.closeAD(unopened);
        assertTrue(reported(unopened, "closed"));
        assertFalse(reported(unopened, "openSuccess"));
        sdk.openAD(unopened, container);
        assertTrue(reported(unopened, "openFail"));
    }

    @Test
    public void plaqueVideoAndNatPlaqueReloadAfterClose() {
        for (String type : new String[]{"plaqueVideo", "natPlaque"}) {
            ADParam param = gdt(type, "pv-1");
            sdk.loadAD(param);
            idle();
            // The load reports dataLoaded first and loadSuccess second, at indexes 0 and 1.
            assertEquals(1, param.getReports().indexOf("loadSuccess"));
            assertEquals(0, param.getReports().indexOf("dataLoaded"));
            // A second param of the same type is loaded before the first is opened, to check that
            // the reload after close touches only the param that was shown.
            ADParam later = loaded(type, "pv-2");
            sdk.openAD(param, container);
            idle();
            dismissDialog();
            assertTrue(reported(param, "openSuccess"));
            // Closing the shown ad loads the same param again, giving it a second loadSuccess,
            // while the other param keeps its single one.
            assertEquals(2, Collections.frequency(param.getReports(), "loadSuccess"));
            assertEquals(1, Collections.frequency(later.getReports(), "loadSuccess"));
            // The reloaded param opens again, and closing it through the SDK hides its dialog and
            // adds the second closed report.
            sdk.openAD(param, container);
            idle();
            Dialog shown = ShadowDialog.getLatestDialog();
            sdk.closeAD(param);
            idle();
            assertFalse(shown.isShowing());
            assertEquals(2, Collections.frequency(param.getReports(), "closed"));
            // A new param with the same code that was never loaded itself fails with the report
            // "openFail -14".
            ADParam notLoaded = gdt(type, "pv-1");
            sdk.openAD(notLoaded, container);
            assertTrue(reported(notLoaded, "openFail -14"));
        }
    }

    @Test
    public void splashOpensIntoContainerAndCloses() {
        ADParam param = loaded("splash", "s-1");
        assertTrue(reported(param, "loadSuccess"));
        // There is no idle here: the splash reports show and puts its Skip text into the content
        // during openAD itself.
        sdk.openAD(param, container);
        assertTrue(reported(param, "show"));
        assertNotNull(findText(content(), "Skip"));
        sdk.closeAD(param);
        assertNull(topAdView());
        assertTrue(reported(param, "closed"));
    }

    @Test
    public void rewardVideosRewardAndCloseWithTheirResult() {
        for (String type : new String[]{"video", "natVideo"}) {
            ADParam param = loaded(type, "v-1");
            assertTrue(reported(param, "loadSuccess"));
            sdk.openAD(param, container);
            idle();
            dismissDialog();
            // Checks that the reward report comes before openSuccess, which arrives when the
            // dialog is dismissed.
            assertTrue(param.getReports().indexOf("reward") < param.getReports().indexOf("openSuccess"));
            // Loading belongs to the param, so a new param with the same code is unloaded and
            // fails to open.
            ADParam notLoaded = gdt(type, "v-1");
            sdk.openAD(notLoaded, container);
            assertTrue(reported(notLoaded, "openFail"));
        }
        // A natVideo closed before being shown is spent and can't be opened.
        ADParam closed = loaded("natVideo", "v-2");
        sdk.closeAD(closed);
        assertTrue(reported(closed, "closed"));
        sdk.openAD(closed, container);
        assertTrue(reported(closed, "openFail"));
    }

    @Test
    public void msgOpensInEachFormAndCloses() {
        for (String openType : new String[]{"msg", "banner", "plaque", "splash"}) {
            // For every openType the native data is present after load. Opening adds a
            // NativeMsgView above the content and reports openSuccess and show, and closing
            // removes it again.
            ADParam param = loaded("msg", "m-1", "openType", openType);
            assertNotNull(param.getNativeAdData());
            sdk.openAD(param, container);
            assertTrue(topAdView() instanceof NativeMsgView);
            assertTrue(reported(param, "openSuccess"));
            assertTrue(reported(param, "show"));
            sdk.closeAD(param);
            assertNull(topAdView());
            assertTrue(reported(param, "closed"));
        }
    }

    @Test
    public void natBannerAndNatSplashOpenAndClose() {
        ADParam banner = loaded("natBanner", "nb-1");
        sdk.openAD(banner, container);
        assertTrue(topAdView() instanceof NativeMsgView);
        sdk.closeAD(banner);
        assertNull(topAdView());
        // This param is opened without loadAD and still shows once the looper is idled.
        ADParam splash = gdt("natSplash", "ns-1");
        sdk.openAD(splash, container);
        idle();
        assertTrue(topAdView() instanceof NativeMsgView);
        assertTrue(reported(splash, "openSuccess"));
        sdk.closeAD(splash);
        assertNull(topAdView());
        assertTrue(reported(splash, "closed"));
    }

    @Test
    public void yuansDeliversTheExpressViewAndCloses() {
        ADParam param = loaded("yuans", "y-1");
        // A yuans load delivers its ad as native data of render type "model", whose media view is
        // the express ad view; closing it reports closed without any open.
        assertEquals("model", param.getNativeAdData().getRenderType());
        assertTrue(param.getNativeAdData().getMediaView() instanceof NativeExpressADView);
        sdk.closeAD(param);
        assertTrue(reported(param, "closed"));
    }

    @Test
    public void startUpSplashesHoldTheBackKeyWhileShowing() {
        // While a start-up splash is up, sdk.onBackPressed returns true and so consumes the key.
        // Once Skip or the native close button ends the splash, the call returns false. The plain
        // splash and the native splash are checked in turn with the same ids.
        adapter().openSplash("main", "1110", "s-9", "splash");
        idle();
        assertTrue(sdk.onBackPressed());
        findText(content(), "Skip").performClick();
        assertFalse(sdk.onBackPressed());
        adapter().openSplash("main", "1110", "s-9", "natSplash");
        idle();
        assertTrue(sdk.onBackPressed());
        ((NativeMsgView) topAdView()).getCloseButton().performClick();
        assertFalse(sdk.onBackPressed());
    }

    @Test
    public void showTextPutsAFloatingButtonThatAClickRemoves() {
        adapter().showText(activity);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        View button = null;
        // The last Button among the window manager's views is taken as the floating one.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof Button) {
                button = view;
            }
        }
        assertNotNull(button);
        // The button is added as its own application overlay window rather than into the
        // activity's views.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) button.getLayoutParams()).type);
        button.performClick();
        // The click removes that window again.
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(button));
    }
}
