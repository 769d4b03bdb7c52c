/*
 * Two walkthroughs that print what they get instead of asserting it. run starts GameActivity and
 * loads four ad sources. It loads, opens and closes one ad of each listed type per source through
 * SDKManager, printing each ADParam's reports, and then prints the game's results after one pay.
 * appUnionInterstitial points a fresh AdService at the app's meta-data, loads and shows the SDK's
 * interstitial, and closes it once its countdown has passed.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;
import com.fenvirix.appunion.sdk.newapi.AdLoader;
import com.fenvirix.appunion.sdk.newapi.VigameApiActivity;
import com.fenvirix.appunion.sdk.newapi.interstitial.InterstitialAd;
import com.fenvirix.appunion.service.AdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.common.support.base.ViewIds;

/**
 * The README's start: a game activity starts the SDK, gives it the ad sources, loads and opens
 * ads through SDKManager, prints what each ADParam reported, then pays through PayManagerImpl and
 * prints the result; and the SDK's own interstitial, shown and closed.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        // One activity hosts everything; ADContainer is what the opened ads are given to draw in.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ADContainer container = new ADContainer(game);
        SDKManager sdk = SDKManager.getInstance();
        // Each source is a platform name with its app id, and idle lets their setup run before any
        // ad is loaded.
        sdk.loadAdSource(new ADSourceParam("kuaishou", "90010"));
        sdk.loadAdSource(new ADSourceParam("vivo", "vivo-app"));
        sdk.loadAdSource(new ADSourceParam("gdt", "1110"));
        sdk.loadAdSource(new ADSourceParam("Headline", "tt-1"));
        idle();
        // Each row is platform, ad type and code, and becomes the three values of one ADParam.
        String[][] ads = {{"kuaishou", "splash", "101"}, {"kuaishou", "msg", "202"}, {"kuaishou", "video", "401"},
                {"vivo", "banner", "b-1"}, {"vivo", "plaque", "p-1"}, {"vivo", "video", "v-1"},
                {"gdt", "banner", "b-1"}, {"gdt", "plaque", "p-1"}, {"gdt", "video", "v-1"},
                {"Headline", "banner", "b-1"}, {"Headline", "plaqueVideo", "pv-1"}, {"Headline", "video", "v-1"}};
        for (String[] ad : ads) {
            Map<String, String> values = new HashMap<>();
            values.put("platform", ad[0]);
            values.put("type", ad[1]);
            values.put("code", ad[2]);
            ADParam param = new ADParam(values);
            sdk.loadAD(param);
            idle();
            sdk.openAD(param, container);
            // Five seconds of looper time lets the ad show and run; a dialog still showing is
            // dismissed so it can't cover the next ad.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().dismiss();
                idle();
            }
            sdk.closeAD(param);
            idle();
            System.out.println(ad[0] + " " + ad[1] + ": " + param.getReports());
        }
        PayParams payment = new PayParams();
        payment.setPayId(1);
        payment.setPayPrice(600);
        // Pay id 1 at price 600; two seconds of looper time lets the agent answer before the
        // results are printed.
        PayManagerImpl.getInstance().pay(payment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("vivo pay: " + game.payResults);
    }

    /** The SDK's own interstitial, from the ad service's stand-in on this machine. */
    @Test
    public void appUnionInterstitial() throws Exception {
        AdService service = new AdService(Collections.singletonMap("plaque-1", "plaqueVideo"));
        Context app = RuntimeEnvironment.getApplication();
        // Writes into the package manager's own application info, which is where the loader reads
        // SERVICE_KEY from.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData.putString(AdLoader.SERVICE_KEY, service.start());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        InterstitialAd ad = new InterstitialAd(game, "plaque-1");
        ad.loadAd(new InterstitialAd.InterstitialLoadListener() {
            public void onAdLoaded() {
                events.add("loaded");
            }

            public void onLoadFailed(String msg) {
                events.add("failed " + msg);
            }
        });
        // Waits at most 250 × 20 ms = 5 s of real time for either load event, idling the looper
        // each round so posted callbacks run.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        ad.showInterstitial(new InterstitialAd.InterstitialListener() {
            public void onAdShow() {
                events.add("show");
            }

            public void onAdClicked() {
                events.add("click");
            }

            public void onAdClose() {
                events.add("close");
            }
        });
        VigameApiActivity page = Robolectric.buildActivity(VigameApiActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // 5.1 s passes the 5 s countdown, so the close button can be tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        page.findViewById(ViewIds.img_close).performClick();
        System.out.println("appunion interstitial: " + events);
        service.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
