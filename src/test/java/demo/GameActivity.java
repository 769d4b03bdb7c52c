package demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.brilavan.ad.common.SDKManager;

/**
 * The host's part: a game activity that starts the SDK and hands it its lifecycle.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        SDKManager.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        SDKManager.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SDKManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!SDKManager.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }
}
