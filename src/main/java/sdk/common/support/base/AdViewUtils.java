/*
 * Keeps one ad view and one hosting Activity in static fields. A caller stores the view,
 * VigameApiActivity takes it and registers itself, and cleanUp drops both. A second setAdView
 * before the page reads the view replaces the first.
 */
package sdk.common.support.base;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Hands an ad's layout to the page that shows it (VigameApiActivity), and ends that page.
 */
public class AdViewUtils {
    private static View adView;
    private static Activity adActivity;

    public static void setAdView(View view) {
        adView = view;
    }

    public static View getAdView() {
        return adView;
    }

    /** Called by the page that shows the ad view, so that cleanUp can end it. */
    public static void setAdActivity(Activity activity) {
        adActivity = activity;
    }

    /** Forgets the ad view and finishes the page that shows it. */
    public static void cleanUp(Context context) {
        adView = null;
        if (adActivity != null) {
            adActivity.finish();
            adActivity = null;
        }
    }

    /**
     * Example: 50 dp on a screen of density 2.0 gives 100.0 px.
     */
    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
