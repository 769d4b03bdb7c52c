/*
 * Initializes TTAdSdk on SDKManager's application, using the given app id, the app's label as its
 * name, and multi-process support taken from manifest meta-data. getInstance creates the single
 * instance on first use, and init uses initState so that only one init runs until a failure resets
 * it.
 */
package app.ads.agent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.headline.adapter.HeadlineAdapter;

/**
 * One shared initializer for TTAdSdk. initState is 0 until a call with an app id starts the init,
 * then 1, and back to 0 when that init fails.
 */
public class ToutiaoAdInitializer {

    private int initState = 0;

    private static ToutiaoAdInitializer instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every call after.
     */
    public static ToutiaoAdInitializer getInstance() {
        if (instance == null) {
            instance = new ToutiaoAdInitializer();
        }
        return instance;
    }

    /**
     * Returns the label of the app's own package, or null if the package lookup throws, in which
     * case null is passed on as the name.
     */
    private String getAppName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo
                    .loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the boolean meta-data "TT_SupportMultiProcess", defaulting to false. Any exception is
     * logged and also gives false, including one raised when the app declares no meta-data at all
     * and metaData is null.
     */
    private boolean isMultiProcessSupported(Context context) {
        try {
            boolean result = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getBoolean("TT_SupportMultiProcess", false);
            Log.i("ADHeadLineAPI", "TT_SupportMultiProcess:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void init(final String appid) {
        // Only the first call with an app id does any work, unless its init failed.
        if (initState == 1) {
            return;
        }
        if (initState == 0) {
            // A null or empty app id leaves initState at 0 and does nothing, so a later call with
            // a real id can still init.
            if (appid != null && appid.length() > 0) {
                // Set before TTAdSdk.init, so any call arriving before the callback returns at the
                // guard above.
                initState = 1;
                TTAdSdk.init(SDKManager.getInstance().getApplication(),
                        new TTAdConfig.Builder()
                                // 填写您app的id
                                .appId(appid)
                                .useTextureView(true)
                                .appName(getAppName(SDKManager.getInstance().getApplication()))
                                .titleBarTheme(1)
                                .allowShowNotify(true)
                                .allowShowPageWhenScreenLock(true)
                                .debug(true)
                                .directDownloadNetworkType(4, 3)
                                .supportMultiProcess(isMultiProcessSupported(SDKManager.getInstance().getApplication()))
                                .build(), new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int code, String msg) {
                        // A failure is logged, and a later call may init again.
                        Log.i(HeadlineAdapter.TAG, "ADHeadLineAPI init fail");
                        initState = 0;
                    }

                    @Override
                    public void success() {
                        // Success leaves initState at 1, so every later init call returns at once.
                        Log.i(HeadlineAdapter.TAG, "ADHeadLineAPI init success");
                    }
                });
            }
        }
    }
}
