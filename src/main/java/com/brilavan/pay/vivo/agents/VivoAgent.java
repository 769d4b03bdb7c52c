/*
 * Connects the host pay manager to the vivo union SDK for login, payment, missed-order recovery
 * and exit handling. init sets up the SDK and its callbacks, then loads the fee table. pay finds a
 * fee item, stores it in mPayParams and builds a VivoOrderPayer, which logs in first if no openId
 * is stored and then signs and submits the order. Results come back through mPayCallback, the
 * missed-order handler or onActivityResult, and each path ends in onPayFinish. onResume and
 * onPause drive a one-time missed-order query, a delayed login attempt, a stale-pay timeout and,
 * in login mode 1, a watcher that pulls the game back in front of UnionActivity.
 */
package com.brilavan.pay.vivo.agents;

import pay.support.util.LogHelper;
import pay.support.util.SignHelper;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qq.e.base.IInApp;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.common.utils.SPUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.core.kinetic.jni.UmengNative;
import com.brilavan.pay.manager.BasePayAgent;
import com.brilavan.pay.manager.FeeInfo;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Shared state links the pay paths: mPayParams must be set by pay before any pay callback writes a
 * result into it, and mPaying and mPendingPayCheck are cleared only in onPayFinish.
 */
public class VivoAgent extends BasePayAgent {
    public static final String TAG = "pay-vivo";
    /**
     * Set to true just before payV2 and cleared in onPayFinish; onResume reads it to decide
     * whether an open pay must be closed.
     */
    private Boolean mPaying = false;
    /**
     * Holds the pay in progress; it is assigned in pay before VivoOrderPayer is built, because the
     * constructor reads its price, description and userdata.
     */
    private PayParams mPayParams = null;
    private List<String> mPermissionsToRequest = new ArrayList<>();
    public static final int PAYATTR = 3;

    /**
     * Returned by getPayType, as PAYATTR is by getPayAttribute and PAYFILE by getFeeInfoFileName.
     */
    public static final int PAYTYPE = 107;
    public static final String PAYFILE = "feedata_vivo.xml";
    // 补单时是否按当前支付处理
    private boolean mPendingPayCheck = false;
    // 监控线程是否已启动
    private boolean mMonitorStarted = false;
    // 定时器
    private ScheduledExecutorService mScheduler= Executors.newScheduledThreadPool(1);
    // 监听UnionActivity的任务, one at a time
    private ScheduledFuture<?> mWatchTask;
    // 应用内页面是否处于暂停状态
    private volatile boolean mIsInAppPaused = false;
    // 支付回调
    VivoPayCallback mPayCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
            // orderResultInfo may be null, so the log guards every read of it.
            Log.i(TAG, "CpOrderNumber: " + (orderResultInfo != null ? orderResultInfo.getCpOrderNumber() : "orderResultInfo为空")
                    + " code = " + code);
            // Code 0 is success, and the order's transNo is reported complete right away, as the
            // missed-order handler does for recovered orders.
            if (code == 0) {
                mPayParams.setPayResult(0);
                mPayParams.setReason("支付成功");

                List<String> transnos = new ArrayList<String>();
                transnos.add(orderResultInfo.getTransNo());
                VivoUnionSDK.reportOrderComplete(transnos, true);
            } else {
                // Code -1 maps to result 2 (cancel), and any code other than 0, -1 or -100 maps to
                // result 1 (failure).
                if (code == -1) {
                    Log.i(TAG, "取消支付 -- price:" + (orderResultInfo != null ? orderResultInfo.getProductPrice() : "orderResultInfo为空"));
                    mPayParams.setPayResult(2);
                    mPayParams.setReason("支付取消");
                } else if (code == -100) {
                	// 查询未完成的订单
                	mPendingPayCheck = true;
                	// The return skips onPayFinish, so the pay stays open with mPendingPayCheck
                	// set. The missed-order handler then finishes mPayParams as a success if a
                	// recovered order's price matches a fee item.
                	queryMissOrder();	
					return;
                } else {
                    Log.i(TAG, "支付失败回调 -- price:" + (orderResultInfo != null ? orderResultInfo.getProductPrice() : "orderResultInfo为空"));
                    mPayParams.setPayResult(1);
                    mPayParams.setReason("支付失败");
                }
            }
            // Every result handled above, apart from -100, ends here, which also clears mPaying
            // before the onResume timeout can fire.
            onPayFinish(mPayParams);
        }
    };
    /**
     * Counts onResume calls; only the first one schedules the delayed missed-order query.
     */
    private int mResumeCount = 0;

    @Override
    public void reportUserGameInfo(String userId, String userName, int gameServer, String userLevel, String vip, String activityId, int type, int status, String extra) {
        // Only userId, gameServer (as a string) and userName reach the SDK; the remaining
        // arguments are ignored.
        VivoRoleInfo roleInfo = new VivoRoleInfo(userId, gameServer + "", userName, "", "");
        VivoUnionSDK.reportRoleInfo(roleInfo);
    }

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // Android 6.0申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Applies only on API 23 and above. Each permission is checked against the CoreManager
            // activity and added to the list when it is not granted.
            if (ContextCompat.checkSelfPermission(CoreManager.getInstance().getActivity(),
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                mPermissionsToRequest.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ContextCompat.checkSelfPermission(CoreManager.getInstance().getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                mPermissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // Nothing is requested when every permission is already granted; otherwise all missing
            // ones go out in one request with request code 100.
            if (mPermissionsToRequest.size() > 0) {
                String[] permissionsArray = new String[mPermissionsToRequest.size()];
                mPermissionsToRequest.toArray(permissionsArray);
                ActivityCompat.requestPermissions(CoreManager.getInstance().getActivity(), permissionsArray, 100);
            }
        }
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    //初始化
    @Override
    public boolean init(Context ctx) {
        // A second call returns true at once without touching the SDK again.
        if(isInited()){
            return true;
        }

        mIsInited = true;
        // The SDK and its callbacks are set up before the fee table loads, and onInitFinish runs
        // only when initFeeInfo succeeds.
        initVivoSdk(ctx);

        if(false == initFeeInfo(ctx)) {
            return false;
        }

        onInitFinish();
        return true;
    }

    /**
     * Used by the login monitor thread; an interrupt is printed and the loop carries on.
     */
    private void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * One instance per pay. The constructor fixes the app id, CP key and order number, and
     * startPayFlow signs and submits the order.
     */
    private class VivoOrderPayer {
        // 游戏订单号
        String mCpOrderNumber;
        // 应用ID
        String mAppId;
        // CP Key
        String mCpKey;
        // 订单签名
        String mVivoSignature;
        private ProgressDialog mProgressDialog;

        public VivoOrderPayer(){
            mAppId = PayManagerImpl.getInstance().modifyMeta("wb_vivo_app_id");
            PayManagerImpl.getInstance().modifyMeta("wb_vivo_cp_id");
            mCpKey = PayManagerImpl.getInstance().modifyMeta("wb_vivo_cp_key");
            // 订单号
            mCpOrderNumber = buildCpOrderNumber();
            // 截取订单长度为60
            if (mCpOrderNumber.length() >= 64) {
                mCpOrderNumber = mCpOrderNumber.substring(0, 60);
            }

            // 单位:元精确到小数点后两位
            double payPrice = Double.parseDouble(formatPriceYuan(mPayParams.getPayPrice()));
            String vivoPrice = "" + mPayParams.getPayPrice();
            // 商品描述
            String paydescript = mPayParams.getPayDesc();
            // 支付签名
            String paySignature = null;
            // 商品名称
            String productName = mPayParams.getPayDesc();
            // Still null at this point; startPayFlow computes the real signature just before
            // payV2.
            mVivoSignature = paySignature;
        }

        /**
         * Turns a price in hundredths into a yuan string with two decimals. 5 gives "0.05", 42
         * gives "0.42", and 1234 gives integer 12, tenth 3 and last digit 4, so "12.34". Zero or a
         * negative price gives "0".
         */
        private String formatPriceYuan(int price) {
            String rett = "";
            if (price > 0 && price < 10) {
                rett = "0.0" + price;
            } else if (price >= 10 && price < 100) {
                rett = "0." + price;
            } else if(price < 100) {
                rett = "0";
            } else {
                int integer = price / 100;
                int tenth = (price % 100 / 10);
                price = price % 10;
                rett = integer + "." + tenth + price;
            }
            return rett;
        }

        /**
         * An empty stored openId triggers login. The login callback saves the new openId and calls
         * startPayFlow again, which then passes this check. Logout and login cancel are only
         * logged.
         */
        public void startPayFlow(){
            LogUtil.i(TAG, "openId=" + getOpenId());
            if (TextUtils.isEmpty(getOpenId())) {
                // 先执行登录操作
                VivoUnionSDK.registerAccountCallback(CoreManager.getInstance().getActivity(), new VivoAccountCallback() {
                    @Override
                    public void onVivoAccountLogin(String userName, String openId, String authToken) {
                        saveOpenId(openId);
                        startPayFlow();
                    }

                    @Override
                    public void onVivoAccountLogout(int logoutCode) {
                        LogUtil.i(TAG, "登录退出回调->logoutCode= " + logoutCode);
                    }

                    @Override
                    public void onVivoAccountLoginCancel() {
                        LogUtil.i(TAG, "登录取消回调->");
                    }
                });
                LogUtil.i(TAG, "VivoUnionSDK.login");
                VivoUnionSDK.login(CoreManager.getInstance().getActivity());
                return;
            }

            // The dialog stays up for the 500 ms delay posted below and is dismissed when the
            // delayed runnable starts.
            mProgressDialog = ProgressDialog.show(CoreManager.getInstance()
                    .getContext(), "提示", "正在获取预支付订单...");
            // A Handler built with no arguments binds to the calling thread's looper, so this
            // method must run on a looper thread such as the UI thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    String openId = getOpenId();
                    // 签名
                    HashMap<String, String> signParams = new HashMap<String, String>();
                    signParams.put("appId", mAppId);
                    signParams.put("cpOrderNumber", mCpOrderNumber);

                    signParams.put("orderAmount", "" + (mPayParams.getPayPrice()));
                    String paydescript = mPayParams.getPayDesc();
                    signParams.put("productDesc", paydescript);
                    signParams.put("productName", mPayParams.getPayDesc());
                    mVivoSignature = SignHelper.getSign(signParams, mCpKey);
                    VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
                    builder.setProductName(paydescript)
                            .setProductDesc(paydescript).setCpOrderNo(mCpOrderNumber)
                            .setOrderAmount("" + (mPayParams.getPayPrice()))
                            .setVivoSignature(mVivoSignature)
                            .setAppId(mAppId).setExtUid(openId);
                    VivoPayInfo payInfo = builder.build();
                    LogUtil.e(TAG, payInfo.toMapParams().toString());
                    // Paying from here on: a resume without the pay screen's answer ends the pay.
                    mPaying = true;
                    VivoUnionSDK.payV2(CoreManager.getInstance().getActivity(),payInfo, mPayCallback);
                }
            }, 500);
        }
    }

    //支付
    @Override
    public void pay(Activity ctx, PayParams payParams) {
        // Permissions are requested on every pay, before the init check.
        requestPermissions();

        // Calls made before init finish at once with result -2.
        if(false == isInited()){
            payParams.setPayResult(-2);
            onPayFinish(payParams);
            return;
        }

        // The fee item is looked up by both pay id and price; no match finishes with result -3
        // without contacting the SDK.
        FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payParams.getPayId(), payParams.getPayPrice());
        if(feeItem != null) {
            String code = feeItem.getCode();
            String descript = feeItem.getDesc();
            payParams.setPayCode(code);
            payParams.setPayDesc(descript);
            // Must be assigned before VivoOrderPayer is constructed, since its constructor builds
            // the order number from this object.
            mPayParams = payParams;
            VivoOrderPayer payer = new VivoOrderPayer();
            payer.startPayFlow();
        }
        else {
            payParams.setPayResult(-3);
            onPayFinish(payParams);
        }
    }

    @Override
    public void onPayFinish(PayParams payParams) {
        // Both flags are cleared before the base class is notified. A later onResume timeout check
        // then sees no open pay, and later recovered orders go to onGotInventoryFinish instead of
        // this pay.
        mPaying = false;
        mPendingPayCheck = false;
        super.onPayFinish(payParams);
    }

    private void queryMissOrder(){
        String openId = getOpenId();
        if (TextUtils.isEmpty(openId)) {
            // An empty openId is only logged, and the query is still made with it.
            LogUtil.i(TAG, "openId is empty");
        }
        VivoUnionSDK.queryMissOrderResult(openId);
    }



	// 初始化
    private void initVivoSdk(Context ctx) {
        // The app id comes from the modifyMeta key wb_vivo_app_id, the same key VivoOrderPayer
        // reads for signing.
        String appId = PayManagerImpl.getInstance().modifyMeta("wb_vivo_app_id");
        LogHelper.log(TAG, " vivoagent vivo init appid =" + appId);
        VivoSdkHelper.getInstance().init(ctx, appId);

        SPUtil.init(CoreManager.getInstance().getActivity());
        // 特权礼包跳转回调
        PayManagerImpl.getInstance().setVivoPrivilegeGameAgentCallback(new Runnable() {
            @Override
            public void run() {
                openPrivilegeGame();
            }
        });
        // Exit always runs on the UI thread. Login mode 1 uses the host's default exit. Any other
        // mode shows the SDK exit dialog, whose confirm finishes the activity, notifies the pay
        // manager and ends the process.
        PayManagerImpl.getInstance().setOpenExitGameCallback(new Runnable() {
            @Override
            public void run() {
                CoreManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (VivoSdkHelper.getInstance().getLoginMode() == 1) {
                            PayManagerImpl.getInstance().openDefaultExit();
                        } else {
                            VivoUnionSDK.exit(CoreManager.getInstance().getActivity(), new VivoExitCallback() {
                                @Override
                                public void onExitCancel() {
                                }

                                @Override
                                public void onExitConfirm() {
                                    if (CoreManager.getInstance().getActivity() != null) {
                                        CoreManager.getInstance().getActivity().finish();
                                    }
                                    PayManagerImpl.getInstance().onConfirmExitGame();
                                    System.exit(0);
                                }
                            });
                        }
                    }
                });
            }
        });
        // 订单补偿回调
        if (VivoSdkHelper.getInstance().isMissOrderEnabled()) {
            try {
                VivoUnionSDK.registerMissOrderEventHandler(ctx,
                        new MissOrderEventHandler() {
                            @Override
                            public void process(List list) {
                                // For each non-null order with a non-empty price, the price is
                                // parsed as an integer and compared with every fee item, so "600"
                                // matches a fee item priced 600. Each match either restores the
                                // item through onGotInventoryFinish or, while mPendingPayCheck is
                                // set, finishes the current pay as a success.
                                if (null != list && list.size() > 0) {
                                    List transnos = new ArrayList();
                                    for (int i = 0; i < list.size(); i++) {
                                        if (null == list.get(i)) {
                                            continue;
                                        }
                                        Log.i(TAG, "process: " + ((OrderResultInfo) list.get(i)).getCpOrderNumber());
                                        if (!TextUtils.isEmpty(((OrderResultInfo) list.get(i)).getProductPrice())) {
                                            for (FeeInfo.FeeItem feeItem : mFeeInfo.getFeeItemList()) {
                                                if (feeItem.getPrice() == Integer.parseInt(((OrderResultInfo) list.get(i)).getProductPrice())) {
                                                    if (!mPendingPayCheck) {
                                                        PayParams payParams = new PayParams();
                                                        payParams.setPayId(feeItem.getID());
                                                        payParams.setPayCode(feeItem.getCode());
                                                        payParams.setPayPrice(feeItem.getPrice());
                                                        payParams.setPayDesc(feeItem.getDesc());
                                                        payParams.setPayResult(0);
                                                        PayManagerImpl.getInstance().onGotInventoryFinish(payParams);
                                                    } else {
                                                        // onPayFinish clears mPendingPayCheck, so any
                                                        // further match in the same batch is handled as a
                                                        // restore.
                                                        mPayParams.setPayResult(0);
                                                        mPayParams.setReason("支付成功");
                                                        onPayFinish(mPayParams);
                                                    }
                                                }

                                            }
                                        }

                                        // Every non-null order's transNo is collected, matched or
                                        // not, and all are reported complete in one call after the
                                        // loop.
                                        transnos.add(((OrderResultInfo) list.get(i)).getTransNo());
                                    }
                                    VivoUnionSDK.reportOrderComplete(transnos, true);
                                }
                            }
                        });
            } catch (Throwable e) {
                // A registration failure is logged, and initialisation continues without
                // missed-order recovery.
                LogUtil.e(TAG, "vivo pay sdk registerMissOrderEventHandler error", e);
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        // Only request code 10086 is handled. Its pay_info bundle decides the result: pay_result
        // true gives 0, result_code "6001" gives 2, and anything else gives 1.
        if (requestCode == 10086) {
            Bundle bundle = data.getBundleExtra("pay_info");
            String transNo = bundle.getString("transNo");
            boolean payResult = bundle.getBoolean("pay_result");
            String info = bundle.getString("result_code");
            String result_msg = bundle.getString("pay_msg");
            if (payResult) {
                mPayParams.setPayResult(0);
                mPayParams.setReason("支付成功");
            } else {
                if ("6001".equals(info)) {
                    Log.i(TAG, "取消支付 -- trans_no:" + transNo);
                    mPayParams.setPayResult(2);
                    mPayParams.setReason("支付取消");
                } else {
                    mPayParams.setPayResult(1);
                    mPayParams.setReason("支付失败");
                }
            }
            onPayFinish(mPayParams);
        }

    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Only IInApp activities affect the paused flag that the login monitor reads.
        if (activity instanceof IInApp) {
            mIsInAppPaused = false;
        }
        mResumeCount++;
        // Runs on the first resume only; the missed-order query is delayed by 8 seconds.
        if (mResumeCount == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 查询未完成的订单
        	        queryMissOrder();	
                }
            }, 8000);
        }

        // 前台累计一段时间后尝试登录
        if (!mMonitorStarted) {
            // The flag ensures a single monitor thread for the life of this agent.
            mMonitorStarted = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A tick is counted every 200 ms, but only while no IInApp activity is paused.
                    // The 15th tick arrives after 14 sleeps, so about 2.8 s of unpaused foreground
                    // time, and then tryLogin runs once on this thread and the loop ends.
                    int times = 0;
                    while (true) {
                        if (!mIsInAppPaused) {
                            times++;
                        }
                        LogHelper.log(TAG, "mOnPause =" + mIsInAppPaused + " times =" + times);

                        if (times < 15) {
                            sleepMillis(200);
                        } else {
                            tryLogin();
                            break;
                        }
                    }
                }
            }).start();
        }

        // A resume during a pay waits 1 s, then checks on the UI thread whether the pay is still
        // open. The SDK callback gets that second to finish the pay through onPayFinish; otherwise
        // the pay ends with result -2.
        if (mPaying) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        CoreManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mPaying && mPayParams != null) {
                                    mPayParams.setPayResult(-2);
                                    onPayFinish(mPayParams);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (activity instanceof IInApp) {
            mIsInAppPaused = true;
        }
        // The watcher is started on every pause, including pauses of activities other than IInApp.
        watchUnionActivity(activity);
    }

    // 监听UnionActivity界面
    private void watchUnionActivity(final Activity context) {
        // Watching applies only in login mode 1; any other mode returns without scheduling.
        int loginFlag = VivoSdkHelper.getInstance().getLoginMode();
        if (loginFlag != 1) {
            return;
        }
        // Once the scheduler has been shut down, only a val=0 event is reported and nothing is
        // watched.
        if (mScheduler.isShutdown()) {
            reportViaFinish(false, loginFlag);
            return;
        }

        if (mWatchTask != null) {
            // Cancelling the previous task before scheduling keeps a single watcher running.
            mWatchTask.cancel(false);
        }
        // Polls every 500 ms, starting at once, and runs until it is cancelled at the next pause
        // or the scheduler shuts down. Each time the app's task has UnionActivity on top (API 23
        // and above only), it reports val=1 and relaunches the game activity.
        mWatchTask = mScheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.AppTask> appTaskList = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? activityManager.getAppTasks() : null;
                    if (appTaskList != null) {
                        Iterator<ActivityManager.AppTask> taskIterator = appTaskList.iterator();
                        while (taskIterator.hasNext()) {
                            ActivityManager.AppTask appTask = taskIterator.next();
                            ActivityManager.RecentTaskInfo taskInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? appTask.getTaskInfo() : null;
                            String UNION_ACTIVITY = "com.vivo.sdkplugin.core.compunctions.activity.UnionActivity";
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && taskInfo != null) {
                                ComponentName topActivity = taskInfo.topActivity;
                                if (topActivity != null && UNION_ACTIVITY.equals(topActivity.getClassName())) {
                                    // 统计UnionActivity已弹出
                                    reportViaFinish(true, loginFlag);
                                    // 跳回游戏界面
                                    jumpToGameActivity(context);
                                }
                            }
                        }
                    }
                }
            }, 0, 500, TimeUnit.MILLISECONDS);
        // The game-exit callback is registered again on every watch so that exit shuts the
        // scheduler down.
        registerGameExitCallback();
    }

    private void jumpToGameActivity(Activity ctx) {
        try {
            String gameOpenActivity = ConfigVigame.getInstance().getGameOpenActivity();
            // The class name comes from config; if it does not resolve, the error is printed and
            // no jump happens.
            Class<?> cls = Class.forName(gameOpenActivity);
            LogHelper.log(TAG, "topActivity: jump------------------");
            Intent md = new Intent(ctx, cls);
            ctx.startActivity(md);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 统计
    private void reportViaFinish(Boolean approveFlag, Integer loginFlag) {
        // Sends event s_via_finish with val 1 or 0, flag as the login mode and pid as the project
        // id; a null argument leaves its key out.
        HashMap<String, String> map = new HashMap<String, String>();
        if (approveFlag != null) {
            map.put("val", approveFlag.booleanValue() ? "1" : "0");
        }
        if (loginFlag != null) {
            map.put("flag", loginFlag + "");
        }
        map.put("pid", Utils.get_prjid());
        UmengNative.event("s_via_finish", map);
    }

    // 尝试登陆
    private boolean tryLogin() {
        int loginFlag = readLoginFlag();
        // Only a positive flag triggers login; -1 (unset or unparsable) and 0 do not.
        if (loginFlag != -1 && loginFlag > 0) {
            LogUtil.i(TAG, "VivoUnionSDK.login");
            VivoUnionSDK.login(CoreManager.getInstance().getActivity());
            return true;
        }
        return false;
    }

    // 获取标识
    private int readLoginFlag() {
        // The channel value is parsed as an integer, so "2" gives 2, while an empty or non-numeric
        // value gives -1.
        String param = MmChnlManager.getCLogin();
        int ret;
        try {
            if(!TextUtils.isEmpty(param)){
                ret = Integer.parseInt(param);
            } else {
                ret = -1;
            }
        } catch (Exception ignore) {
            ret = -1;
        }
        LogUtil.i(TAG, "loginOpen = " + ret);
        return ret;
    }

    /**
     * 跳转特权礼包游戏
     */
    private void openPrivilegeGame() {
        Activity activity = CoreManager.getInstance().getActivity();
        // A VIEW intent on a deep link that carries this app's package name, with
        // privilege_start_uri added as an extra.
        Intent intent = new Intent("android.intent.action.VIEW");
        // pkgName 与 t_from 均带上当前应用包名
        Uri uri = Uri.parse("vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + activity.getPackageName() + "&t_from=Privilege_" + activity.getPackageName());
        intent.setData(uri);

        intent.putExtra("privilege_start_uri", "game://fakegame.game.com");
        activity.startActivity(intent);
    }

    // 生成订单
    private String buildCpOrderNumber() {
        // The number is 14 date-time digits, the last 3 millisecond digits and 4 random digits,
        // which always makes 21 characters, followed by "_" and the project id, "_" and the IMEI,
        // and "_" with userdata when present. The date uses the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        long currentTimeMillis = System.currentTimeMillis();
        String currentTime = String.valueOf(currentTimeMillis);
        String orderNumber = "";
        {// 拼接为年月日时分秒 + 毫秒值的后3位 + 4位随机数 + 项目ID + IMEI
            orderNumber += format.format(new Date(currentTimeMillis));
            orderNumber += currentTime.substring(currentTime.length() - 3,
                    currentTime.length());
            Random rand = new Random();
            // The mask turns the random int into 0 to 4294967295; %04d pads to at least four
            // digits and the first four are kept, so 7 gives "0007" and 3000000000 gives "3000".
            orderNumber += String.format("%04d",
                    Long.valueOf(rand.nextInt() & 0xffffffffL)).substring(0, 4);
            orderNumber += "_";
            orderNumber += Utils.get_prjid();
            orderNumber += "_";
            orderNumber += Utils.get_imei();

            if(!TextUtils.isEmpty(mPayParams.getUserdata())){
                orderNumber += "_" ;
                orderNumber += mPayParams.getUserdata();
            }
        }
        return orderNumber;
    }

    // 获取openId
    private String getOpenId(){
        // The openId is stored under MMKV key vivo_openid; the empty default is what makes
        // startPayFlow log in first.
        return MMKVUtils.getMMKV().getString("vivo_openid", "");
    }

    private void saveOpenId(String openId){
        MMKVUtils.getMMKV().putString("vivo_openid", openId);
    }

    private void registerGameExitCallback() {
        // On game exit the watcher scheduler is shut down and dropped, then the process is killed.
        PayManagerImpl.getInstance().setOnGameExitCallback(new Runnable() {
            @Override
            public void run() {
                if (mScheduler != null && !mScheduler.isShutdown()) {
                    LogHelper.log("pay-vivo", "pay-vivo shutdown execute");
                    mScheduler.shutdownNow();
                    mScheduler = null;
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    // 展示提示
    @Override
    public void showApproveDialog(final String type) {
        LogUtil.i(TAG, "display key: " + type);
        // Only type "1" schedules the dialog, and only when a current activity exists.
        if (TextUtils.isEmpty(type)) return;
        if (type.equals("1")) {
            Activity activity = CoreManager.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }
            String healthTime = ConfigVigame.getInstance().getValue("healthAuthTime");
            // The delay defaults to 10 s and is replaced by the healthAuthTime config value, read
            // as milliseconds, when that value is present.
            int cTime = 10 * 1000;
            if (!TextUtils.isEmpty(healthTime)) {
                cTime = Integer.valueOf(healthTime);
            }
            LogUtil.i(TAG, "healthTime: " + cTime);

            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "display auth dialog");
                    // The health flag is set in SPUtil just before the common approval dialog is
                    // shown.
                    SPUtil.setBoolean("healthFlag", "isHealthFlag", true);
                    PayManager.getInstance().showApproveCommonDialog();
                }
            }, cTime);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 检查是否需要执行VivoPrivilegeGameAgent回调
        if (intent != null) {
            String extra = intent.getStringExtra("fromPackage");
            // Only an intent whose fromPackage extra is com.vivo.game triggers
            // PayManagerImpl.doVivoPrivilegeGameCallback.
            if ("com.vivo.game".equals(extra)) {
                PayManagerImpl.getInstance().doVivoPrivilegeGameCallback();
            }
        }
    }

}
