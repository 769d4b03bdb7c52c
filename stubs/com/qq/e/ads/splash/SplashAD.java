/* Stand-in for the GDT ad SDK (com.qq.e): not the vendor's code; called members only. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * A splash: fetched on the main looper, then shown in the given container as a plain view that
 * presents and exposes itself; a tap clicks, "Skip" dismisses, and it dismisses itself after five
 * seconds.
 */
public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout view;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        handler.post(this::fetched);
    }

    private boolean fetched() {
        // A non-blank position id is always filled here at once, with a fixed expiry 30 minutes
        // ahead, unlike GDT, which fetches a splash from its server and can report no ad for other
        // reasons.
        if (AdError.isBlank(posId)) {
            listener.onNoAD(new AdError(AdError.NO_FILL, "no ad"));
            return false;
        }
        listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
        return true;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(() -> {
            if (fetched()) {
                showAd(container);
            }
        });
    }

    public void showAd(ViewGroup container) {
        view = new FrameLayout(activity);
        view.setBackgroundColor(Color.rgb(18, 110, 230));
        TextView text = new TextView(activity);
        text.setText("GDT splash");
        text.setTextColor(Color.WHITE);
        view.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        Button skip = new Button(activity);
        skip.setText("Skip");
        skip.setOnClickListener(v -> dismiss());
        view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        listener.onADPresent();
        listener.onADExposure();
        // The splash always dismisses itself after a fixed 5000 ms here, with no real ad content
        // behind it.
        handler.postDelayed(this::dismiss, 5000);
    }

    private void dismiss() {
        if (view != null) {
            handler.removeCallbacksAndMessages(null);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
            listener.onADDismissed();
        }
    }
}
