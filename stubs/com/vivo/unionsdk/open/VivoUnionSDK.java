/* Stand-in for vivo's account and payment SDK (com.vivo.unionsdk.open): not the vendor's code; called members only. */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers on the main looper. A payment answers unpaid (cancelled, -1) unless a test sets the
 * answer; a login answers with a new account; it holds no missed orders unless a test adds them.
 */
public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderEventHandler;
    private static int payAnswer = -1;
    private static final List<OrderResultInfo> missOrders = new ArrayList<>();

    /** For tests only: the code the next payments answer with (0 paid, -1 cancelled, other failed). */
    public static void setPayAnswerForTest(int code) {
        payAnswer = code;
    }

    /** For tests only: an order paid but not delivered, handed on by the next query. */
    public static void addMissOrderForTest(OrderResultInfo order) {
        missOrders.add(order);
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        // Only logs; the vivo SDK's initSdk sets the SDK up for the app id.
        Log.i(TAG, "initSdk appId=" + appId);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        Log.i(TAG, "login");
        // Answers at once with a fixed user name and random open id and token, with no sign-in
        // screen as in the vivo SDK.
        handler.post(() -> {
            if (accountCallback != null) {
                accountCallback.onVivoAccountLogin("vivo user", "openid-" + UUID.randomUUID(), UUID.randomUUID().toString());
            }
        });
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, final VivoPayCallback callback) {
        final Map<String, String> params = payInfo.toMapParams();
        Log.i(TAG, "payV2 " + params);
        // No payment screen opens, unlike the vivo SDK; the preset code answers, with a
        // transaction number only for 0.
        final int code = payAnswer;
        handler.post(() -> callback.onVivoPayResult(code, new OrderResultInfo(params.get("cpOrderNumber"),
                code == 0 ? "trans-" + UUID.randomUUID() : null, params.get("orderAmount"))));
    }

    public static void reportOrderComplete(List<String> transNos, boolean confirmed) {
        Log.i(TAG, "reportOrderComplete " + transNos);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void queryMissOrderResult(String openId) {
        Log.i(TAG, "queryMissOrderResult " + openId);
        if (missOrderEventHandler != null && !missOrders.isEmpty()) {
            final List<OrderResultInfo> orders = new ArrayList<>(missOrders);
            missOrders.clear();
            handler.post(() -> missOrderEventHandler.process(orders));
        }
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i(TAG, "reportRoleInfo " + roleInfo.roleId + " " + roleInfo.roleName + " " + roleInfo.serviceAreaId);
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (d, w) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (d, w) -> callback.onExitCancel())
                .show();
    }
}
