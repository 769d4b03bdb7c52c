/*
 * Robolectric tests of the vivo pay agent, driven through the PayManagerImpl singleton. Each test
 * starts GameActivity with meta-data settings. It then calls pay, resume, pause, activity-result
 * and exit. It checks what the game records in payResults and inventory, and what VivoUnionSDK
 * writes to the log. The singleton lives for the whole process, so noAgentYet clears its agent
 * before each test and unpaid resets the SDK's pay answer after it. Time moves through idleFor on
 * the main looper, plus real Thread.sleep wherever the agent works off the looper.
 */
package com.brilavan.pay.vivo;

import static com.brilavan.ad.AdTest.await;
import static com.brilavan.ad.AdTest.idleFor;
import static com.brilavan.ad.AdTest.metaData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.pay.vivo.agents.VivoAgent;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import demo.GameActivity;
import pay.support.util.SignHelper;

@RunWith(RobolectricTestRunner.class)
public class VivoPayAgentTest {
    /**
     * The activity of the current test, replaced on every startGame; paid reads its payResults.
     */
    private GameActivity game;
    private final PayManagerImpl pay = PayManagerImpl.getInstance();

    /** Starts the game with these settings (meta-data name, value, ...). */
    private void startGame(String... settings) {
        // Settings come as name/value pairs, and the i + 1 bound drops an odd trailing name:
        // ("c_login", "1", "x") puts only c_login. The values must be in the bundle before the
        // activity is built, because the agent reads them while it starts.
        Bundle metaData = metaData();
        for (int i = 0; i + 1 < settings.length; i += 2) {
            metaData.putString(settings[i], settings[i + 1]);
        }
        // setup runs create, start and resume, and that is when the pay agent is set up from the
        // meta-data just written.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Each test starts as a new process, with no pay agent yet. */
    @Before
    public void noAgentYet() throws Exception {
        // With the field set to null, the next startGame has to build a fresh agent instead of
        // reusing one left by an earlier test.
        Field agent = PayManagerImpl.class.getDeclaredField("payAgent");
        agent.setAccessible(true);
        agent.set(pay, null);
    }

    @After
    public void unpaid() {
        // With answer -1, a pay ends as result 2 with the cancel reason, as
        // payLogsInFirstThenSignsAndSendsTheOrder expects. Resetting it here keeps one test's
        // answer from reaching the next.
        VivoUnionSDK.setPayAnswerForTest(-1);
    }

    private static PayParams order(int id, int price) {
        PayParams params = new PayParams();
        params.setPayId(id);
        params.setPayPrice(price);
        return params;
    }

    /** Pays, answers the login and the pre-order wait, and returns the game's last result. */
    private PayParams paid(int id, int price) {
        return paid(order(id, price));
    }

    /**
     * The returned object is whatever the game recorded last, not necessarily params. If the game
     * recorded nothing, get(size - 1) throws.
     */
    private PayParams paid(PayParams params) {
        pay.pay(params);
        idleFor(600);
        idleFor(600);
        return game.payResults.get(game.payResults.size() - 1);
    }

    /**
     * This is a prefix match over every message under the tag since the last ShadowLog.clear, so
     * earlier lines in the same test count too.
     */
    private boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
    }

    @Test
    public void initReadsFeesAndInitsTheSdkOncePerProcess() throws Exception {
        startGame("c_login", "1");
        assertTrue(logged("VivoUnionSDK", "initSdk appId=demo-vivo-app"));
        Thread.sleep(3500); // the c_login login, 15 ticks after the start
        // An empty saved openid makes the next pay log in before it sends the order.
        MMKVUtils.getMMKV().putString("vivo_openid", "");
        paid(1, 600);
        ShadowLog.clear();
        // The second start happens in the same process without clearing the agent, so there should
        // be no second initSdk line after the clear.
        startGame("c_login", "1");
        Thread.sleep(3500);
        paid(1, 600);
        assertFalse(logged("VivoUnionSDK", "initSdk"));
        // The log was cleared after the first pay, so a count of 1 means the second pay sent
        // exactly one order.
        assertEquals(1, ShadowLog.getLogsForTag("VivoUnionSDK").stream().filter(l -> l.msg.startsWith("payV2")).count());
        assertTrue(pay.getPayAgent().init(game));
        // init reports false when the agent is pointed at this fee file name instead of its own.
        VivoAgent noFees = new VivoAgent() {
            @Override
            public String getFeeInfoFileName() {
                return "missing.xml";
            }
        };
        assertFalse(noFees.init(game));
    }

    @Test
    public void payLogsInFirstThenSignsAndSendsTheOrder() {
        startGame();
        MMKVUtils.getMMKV().putString("vivo_openid", "");
        PayParams asked = order(1, 600);
        // The user data ends up as the suffix of cpOrderNumber after an underscore, as checked
        // below.
        asked.setUserdata("level-7");
        PayParams result = paid(asked);
        assertTrue(logged("VivoUnionSDK", "login"));
        assertTrue(MMKVUtils.getMMKV().getString("vivo_openid", "").startsWith("openid-"));
        assertEquals("vivo_001", result.getPayCode());
        assertEquals("60钻石", result.getPayDesc());
        assertEquals(2, result.getPayResult());
        assertEquals("支付取消", result.getReason());

        // The payV2 line prints the order as a map in braces. It is parsed by splitting on ", "
        // and on the first '=', so "{a=1, b=2}" gives a→1 and b→2. A value containing ", " would
        // break this parse.
        String sent = ShadowLog.getLogsForTag("VivoUnionSDK").stream().filter(l -> l.msg.startsWith("payV2"))
                .findFirst().get().msg;
        Map<String, String> order = new HashMap<>();
        for (String pair : sent.substring(sent.indexOf('{') + 1, sent.lastIndexOf('}')).split(", ")) {
            order.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        // The signature covers only these five fields, signed with the cp key, so vivoSignature
        // must equal SignHelper's result over them.
        Map<String, String> signed = new HashMap<>();
        for (String key : new String[]{"appId", "cpOrderNumber", "orderAmount", "productDesc", "productName"}) {
            signed.put(key, order.get(key));
        }
        assertEquals("demo-vivo-app", order.get("appId"));
        assertTrue(order.get("cpOrderNumber").endsWith("_level-7"));
        assertEquals(SignHelper.getSign(signed, "demo-cp-key"), order.get("vivoSignature"));
    }

    @Test
    public void payResultsFollowTheAnswer() throws Exception {
        startGame();
        // Answer 0 gives result 0 with the success reason, and also reports the order complete
        // with a trans- id.
        VivoUnionSDK.setPayAnswerForTest(0);
        PayParams paid = paid(2, 3000);
        assertEquals(0, paid.getPayResult());
        assertEquals("支付成功", paid.getReason());
        assertTrue(logged("VivoUnionSDK", "reportOrderComplete [trans-"));
        VivoUnionSDK.setPayAnswerForTest(-18);
        // Under the same answer -18, pay id 2 gets result 1 but id 9 gets -3, so the id decides
        // the result before the answer does.
        assertEquals(1, paid(2, 3000).getPayResult());
        assertEquals(-3, paid(9, 3000).getPayResult());
        PayParams notReady = order(1, 600);
        // A VivoAgent that was never initialised sets -2 on the params it was given.
        new VivoAgent().pay(game, notReady);
        assertEquals(-2, notReady.getPayResult());
        Field callback = VivoAgent.class.getDeclaredField("mPayCallback");
        callback.setAccessible(true);
        ((VivoPayCallback) callback.get(pay.getPayAgent())).onVivoPayResult(-1, null);
        assertEquals(2, game.payResults.get(game.payResults.size() - 1).getPayResult());
    }

    @Test
    public void activityResultOfThePayPageSetsTheResult() {
        startGame();
        PayParams params = paid(1, 600);
        // Each row is pay_result flag, result_code and expected result: true/9000 gives 0,
        // false/6001 gives 2, false/4000 gives 1. Every row lands on the same params object that
        // paid returned.
        String[][] answers = {{"true", "9000", "0"}, {"false", "6001", "2"}, {"false", "4000", "1"}};
        for (String[] answer : answers) {
            Bundle info = new Bundle();
            info.putBoolean("pay_result", Boolean.parseBoolean(answer[0]));
            info.putString("result_code", answer[1]);
            Intent data = new Intent().putExtra("pay_info", info);
            pay.onActivityResult(game, 10086, 0, data);
            assertEquals(Integer.parseInt(answer[2]), params.getPayResult());
        }
    }

    @Test
    public void missedOrdersAreHandedOnOrFinishThePendingPay() {
        // Turns on the missed-order check. The queued order for 600 reaches the inventory only
        // after 7 s and by 8 s, as vivo_001, and is then reported complete.
        startGame("vivo_miss_order", "1");
        VivoUnionSDK.addMissOrderForTest(new OrderResultInfo("cp-1", "trans-1", "600"));
        idleFor(7000);
        assertTrue(game.inventory.isEmpty());
        idleFor(1000);
        assertEquals(1, game.inventory.size());
        assertEquals("vivo_001", game.inventory.get(0).getPayCode());
        assertTrue(logged("VivoUnionSDK", "reportOrderComplete [trans-1]"));

        // Answer -100 leaves the pay unanswered, so the missed order for 3000 ends the pending pay
        // with result 0 instead of going to the inventory, which stays at one item.
        VivoUnionSDK.addMissOrderForTest(new OrderResultInfo("cp-2", "trans-2", "3000"));
        VivoUnionSDK.setPayAnswerForTest(-100);
        PayParams pending = paid(2, 3000);
        assertEquals(0, pending.getPayResult());
        assertEquals(1, game.inventory.size());
    }

    @Test
    public void resumeLogsInAfterFifteenTicksAndEndsAPendingPay() throws Exception {
        startGame("c_login", "1");
        // Even with an openid already saved, c_login still logs in.
        MMKVUtils.getMMKV().putString("vivo_openid", "openid-saved");
        await(() -> logged("VivoUnionSDK", "login"));
        PayParams asked = order(1, 600);
        pay.pay(asked);
        // The resume comes before the order is sent. The pay ends once, as result 2, after the 1.2
        // s sleep and both waits.
        pay.onResume(game); // back from the permission prompt, before the order is sent
        Thread.sleep(1200);
        idleFor(600);
        idleFor(600);
        assertEquals(1, game.payResults.stream().filter(p -> p == asked).count());
        assertEquals(2, asked.getPayResult());
        // -100 gives no answer at all. A resume after the order is sent ends that pay with -2.
        VivoUnionSDK.setPayAnswerForTest(-100);
        PayParams unanswered = order(1, 600);
        pay.pay(unanswered);
        idleFor(600);
        idleFor(600);
        pay.onResume(game);
        await(() -> game.payResults.contains(unanswered));
        assertEquals(-2, unanswered.getPayResult());
    }

    @Test
    public void pauseInLoginModeOneWatchesForTheUnionActivity() throws Exception {
        startGame("vivo_login_mode", "1");
        // Makes the app's only task report the union activity as its top activity, which is what
        // the login-mode-1 watch looks for.
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName("com.vivo.sdkplugin", "com.vivo.sdkplugin.core.compunctions.activity.UnionActivity");
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
        pay.onPause(game);
        // The watch logs s_via_finish with val=1 and starts GameActivity again.
        await(() -> logged("UmengNative", "s_via_finish"));
        assertTrue(ShadowLog.getLogsForTag("UmengNative").get(0).msg.contains("val=1"));
        assertEquals(GameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Two more pauses follow. If each started its own watch, there would be about six lines in
        // the next second instead of at most three.
        pay.onPause(game);
        pay.onPause(game);
        Thread.sleep(300);
        ShadowLog.clear();
        Thread.sleep(1000); // one watch looks about twice a second, three watches six times
        assertTrue(ShadowLog.getLogsForTag("UmengNative").size() <= 3);
        // the watch runs until the game exits, which would end this process: stop it here
        Field scheduler = VivoAgent.class.getDeclaredField("mScheduler");
        scheduler.setAccessible(true);
        ((ScheduledExecutorService) scheduler.get(pay.getPayAgent())).shutdownNow();
    }

    @Test
    public void roleApprovalPrivilegeAndExit() {
        startGame("vivo_login_mode", "1");
        pay.getPayAgent().reportUserGameInfo("u-1", "hero", 3, "10", "0", "", 0, 0, "");
        // The log line carries the role id, name and level in the order they were passed.
        assertTrue(logged("VivoUnionSDK", "reportRoleInfo u-1 hero 3"));

        // The dialog is still absent after 9 s and showing by 10 s, and it sets isHealthFlag in
        // the healthFlag preferences.
        pay.getPayAgent().showApproveDialog("1");
        idleFor(9000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idleFor(1000);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(game.getSharedPreferences("healthFlag", Context.MODE_PRIVATE).getBoolean("isHealthFlag", false));

        // An intent from com.vivo.game makes the agent start a vivogame openjump URI.
        pay.onNewIntent(new Intent().putExtra("fromPackage", "com.vivo.game"));
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().startsWith("vivogame://game.vivo.com/openjump"));

        pay.openExitGame();
        idleFor(10);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗？", shadowOf(exit).getMessage().toString());
        exit.dismiss();
        // The exit text follows vivo_login_mode as it stands when openExitGame is called: mode 1
        // shows the Chinese prompt, mode 0 the English one.
        metaData().putString("vivo_login_mode", "0");
        pay.openExitGame();
        idleFor(10);
        assertEquals("Exit the game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
