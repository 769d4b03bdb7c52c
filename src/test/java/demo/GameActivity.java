/*
 * Forwards the activity's lifecycle, back key, activity results and new intents to the singleton
 * SDKManager and PayManagerImpl. It also keeps each pay and inventory callback in a public list
 * that a test can read.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: a game activity that starts the SDK's ad and pay sides, hands them its
 * lifecycle and keeps the pay results it hears.
 */
public class GameActivity extends Activity implements PayManagerImpl.PayResultListener {
    /**
     * Gets one entry per onPayFinish call, in arrival order, and the inventory list below fills
     * the same way from onGotInventoryFinish. Neither list is ever cleared, so repeated results
     * stay.
     */
    public final List<PayParams> payResults = new ArrayList<>();
    public final List<PayParams> inventory = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        SDKManager.getInstance().init(this);
        // The activity is passed twice: as the context and as the listener whose callbacks fill
        // the two lists.
        PayManagerImpl.getInstance().init(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().onResume();
        PayManagerImpl.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: the SDKs hear the pause before super.onPause, as they heard resume
        // after super.onResume.
        SDKManager.getInstance().onPause();
        PayManagerImpl.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayManagerImpl.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PayManagerImpl.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPayFinish(PayParams payParams) {
        payResults.add(payParams);
    }

    @Override
    public void onGotInventoryFinish(PayParams payParams) {
        inventory.add(payParams);
    }

    @Override
    protected void onDestroy() {
        SDKManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true answer from SDKManager swallows the key, and only false lets the default back
        // handling run.
        if (!SDKManager.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }
}
