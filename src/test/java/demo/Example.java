package demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The README's start: a game activity starts the SDK, gives it the ad sources, loads and opens
 * ads through SDKManager, prints what each ADParam reported, then pays through PayManagerImpl and
 * prints the result.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ADContainer container = new ADContainer(game);
        SDKManager sdk = SDKManager.getInstance();
        sdk.loadAdSource(new ADSourceParam("kuaishou", "90010"));
        sdk.loadAdSource(new ADSourceParam("vivo", "vivo-app"));
        sdk.loadAdSource(new ADSourceParam("gdt", "1110"));
        sdk.loadAdSource(new ADSourceParam("Headline", "tt-1"));
        idle();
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
        PayManagerImpl.getInstance().pay(payment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("vivo pay: " + game.payResults);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
