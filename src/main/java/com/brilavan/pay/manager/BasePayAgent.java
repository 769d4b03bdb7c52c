package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brilavan.core.common.utils.LogUtil;

/**
 * A payment channel's plug-in. PayManagerImpl inits it with the game's activity, hands it the
 * payments and the activity's lifecycle, and takes its results.
 */
public abstract class BasePayAgent {
    protected boolean mIsInited = false;
    protected FeeInfo mFeeInfo;

    public abstract boolean init(Context ctx);

    public abstract void pay(Activity ctx, PayParams payParams);

    public abstract int getPayType();

    public abstract int getPayAttribute();

    public abstract String getFeeInfoFileName();

    public boolean isInited() {
        return mIsInited;
    }

    /** Reads the fee items from the asset getFeeInfoFileName(); false when it can't be read. */
    public boolean initFeeInfo(Context ctx) {
        try {
            mFeeInfo = FeeInfo.parse(ctx.getAssets().open(getFeeInfoFileName()));
            return true;
        } catch (Exception e) {
            LogUtil.e("BasePayAgent", "fee file " + getFeeInfoFileName() + " can't be read", e);
            return false;
        }
    }

    public void onInitFinish() {
        LogUtil.i("BasePayAgent", "pay type " + getPayType() + " init finish");
    }

    public void onPayFinish(PayParams payParams) {
        PayManagerImpl.getInstance().onPayFinish(payParams);
    }

    public void reportUserGameInfo(String userId, String userName, int gameServer, String userLevel, String vip,
                                   String activityId, int type, int status, String extra) {
    }

    public void showApproveDialog(String type) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}
