package com.brilavan.pay.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.pay.vivo.agents.VivoAgent;

/**
 * The pay side's start: creates the vivo pay agent once per process (a later init keeps it),
 * inits it with the game's activity, hands it payments and the activity's lifecycle, and hands
 * its results to the game. It also holds the exit and privilege callbacks that the agent sets.
 */
public class PayManagerImpl {
    /** What the game hears of its payments. */
    public interface PayResultListener {
        void onPayFinish(PayParams payParams);

        void onGotInventoryFinish(PayParams payParams);
    }

    private static final String TAG = "PayManagerImpl";
    private static PayManagerImpl instance;

    private BasePayAgent payAgent;
    private PayResultListener listener;
    private Runnable privilegeGameCallback;
    private Runnable openExitGameCallback;
    private Runnable gameExitCallback;

    public static PayManagerImpl getInstance() {
        if (instance == null) {
            instance = new PayManagerImpl();
        }
        return instance;
    }

    public boolean init(Activity activity, PayResultListener listener) {
        this.listener = listener;
        CoreManager.getInstance().init(activity);
        if (payAgent == null) {
            payAgent = new VivoAgent();
        }
        return payAgent.init(activity);
    }

    public BasePayAgent getPayAgent() {
        return payAgent;
    }

    public void pay(PayParams payParams) {
        payAgent.pay(CoreManager.getInstance().getActivity(), payParams);
    }

    public void onPayFinish(PayParams payParams) {
        LogUtil.i(TAG, "onPayFinish " + payParams);
        if (listener != null) {
            listener.onPayFinish(payParams);
        }
    }

    public void onGotInventoryFinish(PayParams payParams) {
        LogUtil.i(TAG, "onGotInventoryFinish " + payParams);
        if (listener != null) {
            listener.onGotInventoryFinish(payParams);
        }
    }

    public void onResume(Activity activity) {
        payAgent.onResume(activity);
    }

    public void onPause(Activity activity) {
        payAgent.onPause(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        payAgent.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        payAgent.onNewIntent(intent);
    }

    /** The value of the manifest's meta-data of this name, as text, or null. */
    public String modifyMeta(String key) {
        Context context = CoreManager.getInstance().getContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void setVivoPrivilegeGameAgentCallback(Runnable callback) {
        privilegeGameCallback = callback;
    }

    public void doVivoPrivilegeGameCallback() {
        if (privilegeGameCallback != null) {
            privilegeGameCallback.run();
        }
    }

    public void setOpenExitGameCallback(Runnable callback) {
        openExitGameCallback = callback;
    }

    /** The game asks to exit: the agent's exit when it set one, the default exit otherwise. */
    public void openExitGame() {
        if (openExitGameCallback != null) {
            openExitGameCallback.run();
        } else {
            openDefaultExit();
        }
    }

    /** Asks whether to exit; a confirm finishes the game's activity and confirms the exit. */
    public void openDefaultExit() {
        final Activity activity = CoreManager.getInstance().getActivity();
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> {
                    activity.finish();
                    onConfirmExitGame();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void setOnGameExitCallback(Runnable callback) {
        gameExitCallback = callback;
    }

    public void onConfirmExitGame() {
        if (gameExitCallback != null) {
            gameExitCallback.run();
        }
    }
}
