/*
 * Tracks whether the vivo ads SDK has finished initialising and whether the splash has closed,
 * behind one lazily created shared instance. init starts the SDK's init and uses two flags so only
 * one attempt runs at a time. Success sets initialized and calls any registered callback; failure
 * clears initializing, so init may be called again. Callers should set the init callback before
 * init, because setInitCallback never calls it, even after success.
 */
package app.ads.agent;

import android.app.Application;

import com.brilavan.core.common.utils.LogUtil;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * The vivo ads SDK's init state and the splash state: the init callback fires once the SDK
 * reports success; a resume is ready once the splash has closed.
 */
public class AdSplashState {
    public interface SplashCallback {
        void onSuccess();
    }

    /**
     * Created lazily by getInstance on its first call.
     */
    private static AdSplashState instance;

    private boolean initialized;
    private boolean initializing;
    private boolean appForeground = true;
    private boolean splashClosed;
    private SplashCallback initCallback;

    public static AdSplashState getInstance() {
        if (instance == null) {
            instance = new AdSplashState();
        }
        return instance;
    }

    /** Starts the SDK's init once; a failed init may be started again. */
    public void init(Application application, String appId) {
        // Returns at once while an attempt runs or after success; after onFailed both flags are
        // false, so a new call retries.
        if (initialized || initializing) {
            return;
        }
        initializing = true;
        com.vivo.mobilead.manager.VivoAdManager.getInstance().init(application, appId, new VInitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i("ad-vivo", "AdSplashState init success");
                // Clearing initializing before setting initialized means the two flags are never
                // both true once the callback runs.
                initializing = false;
                initialized = true;
                if (initCallback != null) {
                    initCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(VivoAdError error) {
                LogUtil.e("ad-vivo", "AdSplashState init failed " + error);
                initializing = false;
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitCallback(SplashCallback initCallback) {
        this.initCallback = initCallback;
    }

    /**
     * Ready means splashClosed was last set to true; it stays so until setSplashClosed(false).
     */
    public boolean isResumeReady() {
        return splashClosed;
    }

    public void setAppForeground(boolean appForeground) {
        this.appForeground = appForeground;
    }

    public void setSplashClosed(boolean splashClosed) {
        this.splashClosed = splashClosed;
    }
}
