package com.brilavan.pay.manager;

import android.app.Activity;
import android.app.AlertDialog;

import com.brilavan.core.kinetic.api.CoreManager;

/**
 * The pay side's dialogs.
 */
public class PayManager {
    private static PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /** The health-play approval notice over the current activity. */
    public void showApproveCommonDialog() {
        Activity activity = CoreManager.getInstance().getCurrentActivity();
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle("健康游戏忠告")
                    .setMessage("抵制不良游戏，拒绝盗版游戏。注意自我保护，谨防受骗上当。适度游戏益脑，沉迷游戏伤身。合理安排时间，享受健康生活。")
                    .setPositiveButton("确定", null)
                    .show();
        }
    }
}
