/*
 * Full-screen activity that loads and shows a vivo splash ad, taking app id, ad code and an
 * ADParam from its intent. Each outcome goes to the ADParam when one is resolved, else to
 * ADParam.splashTrack with "vivo" and the ad code. Every exit goes through finishSplash, which
 * cancels the timer, reports the close, sets the shared AdSplashState flag and finishes with no
 * animation. Two timers guard the ad. A 6000 ms Timer from onCreate closes and reports success if
 * nothing closed first. A 1000 ms handler message after a click is dropped by onPause when the
 * click leads away, and onResume then closes instead. adDisplayed and adDismissed coordinate these
 * paths.
 */
package com.brilavan.ad.vivo.ADAgents;

import app.ads.agent.AdSplashState;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import java.util.Timer;
import java.util.TimerTask;

public class VivoSplashActivity extends Activity implements SplashAdListener {
    /**
     * Set true by a click or a dismissal. onPause and onResume read it, and the handler clears it.
     */
    public boolean adDisplayed = false;
    /**
     * Set only by onADDismissed; once true, a pending click message no longer reports failure or
     * closes again.
     */
    public boolean adDismissed = false;
    private VivoSplashAd splashAd;
    private String appId;
    /**
     * onCreate replaces this default with the intent extra, which may be null.
     */
    private String adCode = "";
    private ADParam adParam = null;


    private Timer timeoutTimer = null;
    /**
     * Handles only message 0, which onADClicked sends.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // After a dismissal the activity is already closing, so the message only clears
            // adDisplayed.
            if(!adDismissed) {
                LogUtil.d("ad-vivo", "VivoSplashActivity -- " + " vivo -- " +
                        "handleMessage -- toNextActivity");
                if (adParam != null) {
                    adParam.openFail("-10", "Unknown error, click no response");
                }else{
                    ADParam.splashTrack("vivo",ADParam.EVENTStatus.LOADFAIL,adCode);
                }
                finishSplash();
            }
            // Cleared so onResume no longer treats the activity as returning from the ad.
            adDisplayed=false;

        }
    };

    /**
     * Can run on more than one path; cancelling an already cancelled Timer has no effect.
     */
    private void finishSplash(){
        if(timeoutTimer != null ){
            timeoutTimer.cancel();
        }
        if (adParam!= null){
            adParam.setStatusClosed();
        }else{
            ADParam.splashTrack("vivo",ADParam.EVENTStatus.CLOSE,adCode);
        }
        // Shared flag so other code can see that the splash has closed.
        AdSplashState.getInstance().setSplashClosed(true);
        finish();
        // Zero for both animations closes the activity with no exit transition.
        overridePendingTransition(0,0);
    }

    /**
     * 调用loadAd接口加载广告。
     */
    private void loadSplashAd(Activity activity, String adId, final SplashAdListener splashInteractionListener) {
        // Building and loading run on the UI thread, so the 150 ms sleep below pauses that thread
        // before the ad is created.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashAdParams.Builder builder = new SplashAdParams.Builder(adId);
                // The 3000 ms fetch timeout is half the 6000 ms fallback in onCreate.
                builder.setFetchTimeout(3000);
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    int labelRes = packageInfo.applicationInfo.labelRes;
                    builder.setAppTitle(getResources().getString(labelRes)); //设置应用名称
                    builder.setAppDesc(packageInfo.versionName); //设置应用描述
                    if (!UIConmentUtil.isScreenPortrait(activity)) {
                        builder.setSplashOrientation(2); //横屏
                    } else {
                        builder.setSplashOrientation(1); //竖屏
                    }
                    Thread.sleep(150); //延迟加载
                    splashAd = new VivoSplashAd(activity, splashInteractionListener, builder.build()); //创建开屏对象
                    splashAd.loadAd(); //加载广告
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns true for an empty array, since there is nothing to deny.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onADClicked() {
        if (timeoutTimer != null){
            timeoutTimer.cancel();
        }
        LogUtil.d("ad-vivo", "VivoSplashActivity --  vivo -- onADClicked");
        if(adParam!= null) {
            adParam.onClicked();
        }else{
            ADParam.splashTrack("vivo",ADParam.EVENTStatus.CLICKED,adCode);
        }
        this.adDisplayed = true;
        // onPause removes this message while adDisplayed is true. If the click opens another
        // screen, the message is dropped, and onResume closes the activity instead. Otherwise
        // the message reports the click as unanswered and closes the activity.
        this.timeoutHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onADDismissed() {
        Log.d("ad-vivo", "VivoSplashActivity --  vivo -- onADDismissed");
        this.adDismissed = true;
        // adDismissed is set first so a click message still pending does not report failure.
        this.adDisplayed = true;
        if (adParam!=null){
            adParam.openSuccess();
        }else{
            // Without an ADParam a dismissal is tracked as SHOW.
            ADParam.splashTrack("vivo",ADParam.EVENTStatus.SHOW,adCode);
        }
        finishSplash();

    }

    @Override
    public void onADPresent() {
        // The ad is up, so the fallback timer must not close it.
        if (timeoutTimer != null){
            timeoutTimer.cancel();
        }
        LogUtil.d("ad-vivo", "VivoSplashActivity --  vivo -- onADPresent");
        if(adParam!= null) {
            adParam.onADShow();
        }else {
            // Without an ADParam presentation is tracked as LOADSUCC, not SHOW.
            ADParam.splashTrack("vivo",ADParam.EVENTStatus.LOADSUCC,adCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and full screen are applied before super.onCreate, so the window is set up
        // before the activity is created.
        setRequestedOrientation(ConfigVigame.getInstance().getScreenOrientation());
        ConfigVigame.getInstance().setFullScreen(this);
        super.onCreate(savedInstanceState);
        // The background is looked up by name; if no drawable has that name the lookup gives 0,
        // which clears the background.
        getWindow().getDecorView().setBackgroundResource(this.getResources().getIdentifier("bg_splash_vigame", "drawable", this.getPackageName()));
        //先获取参数
        appId = getIntent().getStringExtra("ad_appid");
        adCode = getIntent().getStringExtra("ad_code");
        ADParam extraParam = (ADParam) getIntent().getSerializableExtra("ad_param");
        // The ADParam that SDKManager holds under the same params string wins over the copy from
        // the intent, so callbacks update the shared object; otherwise the copy, possibly null, is
        // used.
        if(extraParam != null && SDKManager.getInstance().getAdParam(extraParam.getParams().toString())!=null){
            adParam = SDKManager.getInstance().getAdParam(extraParam.getParams().toString());
        }else{
            adParam = extraParam;
        }
        // appId must be non-null and adCode non-empty; appId is only checked here and never passed
        // to the SDK.
        if (appId != null && !TextUtils.isEmpty(adCode)) {
            this.loadSplashAd(this, adCode, this);
        }else {
            if (adParam != null) {
                adParam.openFail("-10", "ad code is null");
            }else{
                ADParam.splashTrack("vivo",ADParam.EVENTStatus.LOADFAIL,adCode);
            }
            finishSplash();
            // Returning here means no timer is created, so timeoutTimer stays null for
            // finishSplash.
            return;
        }
        // Fallback after 6000 ms: closes and reports success (SHOW when adParam is null) if no ad
        // has shown and no callback has closed the activity first. It reports on the UI thread.
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Another path has already closed the activity, so nothing is reported
                        // twice.
                        if (isFinishing()) {
                            return;
                        }
                        if (adParam != null) {
                            adParam.openSuccess();
                        } else {
                            ADParam.splashTrack("vivo",ADParam.EVENTStatus.SHOW,adCode);
                        }
                        finishSplash();
                    }
                });
            }
        }, 6000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed so the splash cannot be left by key; other keys go to the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogUtil.d("ad-vivo", "VivoSplashActivity --  vivo -- onNoAD:" + adError.getErrorMsg());
        if (adParam!=null){
            adParam.openFail(adError.getErrorCode()+"",adError.getErrorMsg());
        }else{
            ADParam.splashTrack("vivo",ADParam.EVENTStatus.LOADFAIL,adCode);
        }
        // A failed request still closes any ad object created, before the activity finishes.
        if (splashAd != null){
            splashAd.close();
        }
        finishSplash();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The click message is dropped only after a click or dismissal, so leaving the screen at
        // other times keeps any pending message.
        if (timeoutHandler != null && this.adDisplayed) timeoutHandler.removeMessages(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1024 with every permission granted, or an empty result array, reloads
        // the ad; any other result reports -5 and closes.
        if (requestCode == 1024 && this.allPermissionsGranted(grantResults)) { //获取跳转过权限的结果
            this.loadSplashAd(this, adCode, this);
        }else {
            if (adParam != null) {
                adParam.openFail("-5", "No permission has been applied");
            }else{
                ADParam.splashTrack("vivo",ADParam.EVENTStatus.LOADFAIL,adCode);
            }
            finishSplash();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True here after a click took the user away and they came back; the visit counts as a
        // successful open and the activity closes.
        if (this.adDisplayed) { //从广告界面转过来的
            LogUtil.d("ad-vivo", "VivoSplashActivity --  vivo -- onResume");
            if(adParam != null){
                adParam.openSuccess();
            }else {
                ADParam.splashTrack("vivo",ADParam.EVENTStatus.SHOW,adCode);
            }
            finishSplash();
        }
    }
}
