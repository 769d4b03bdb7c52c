/* Stand-in for vivo's ad SDK: not the vendor's code; called members only. */
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;

/**
 * A splash over the given activity: a plain view with the app title; presents once loaded, a tap
 * clicks, "Skip" dismisses, and it dismisses itself after five seconds unless its activity is
 * finishing by then. A blank position id gets no ad.
 */
public class VivoSplashAd {
    private final Activity activity;
    private final SplashAdListener listener;
    private final SplashAdParams params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout view;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        handler.post(() -> {
            if (params.positionId == null || params.positionId.trim().isEmpty()) {
                listener.onNoAD(new AdError(40218, "no ad"));
                return;
            }
            view = new FrameLayout(activity);
            view.setBackgroundColor(Color.rgb(0, 90, 200));
            TextView title = new TextView(activity);
            title.setText(params.appTitle);
            title.setTextColor(Color.WHITE);
            view.addView(title, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            Button skip = new Button(activity);
            skip.setText("Skip");
            skip.setOnClickListener(v -> dismiss());
            view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            view.setOnClickListener(v -> listener.onADClicked());
            activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
            listener.onADPresent();
            handler.postDelayed(this::dismiss, 5000);
        });
    }

    private void dismiss() {
        if (view != null && !activity.isFinishing()) {
            close();
            listener.onADDismissed();
        }
    }

    public void close() {
        handler.removeCallbacksAndMessages(null);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
