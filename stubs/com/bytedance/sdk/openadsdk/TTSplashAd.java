/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; called members only. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A splash view: shown when attached, a tap clicks, "Skip" skips, and its time is over after
 * five seconds.
 */
public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final FrameLayout view;
    private AdInteractionListener listener;
    private boolean done;

    TTSplashAd(Context context) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(250, 60, 80));
        TextView text = new TextView(context);
        // Fixed content for every ad, while the real splash view shows the loaded ad's creative.
        text.setText("Pangle splash");
        text.setTextColor(Color.WHITE);
        view.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        Button skip = new Button(context);
        skip.setText("Skip");
        skip.setOnClickListener(v -> end(true));
        view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        view.setOnClickListener(v -> listener.onAdClicked(v, 1));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(v, 1);
                new Handler(Looper.getMainLooper()).postDelayed(() -> end(false), 5000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                done = true;
            }
        });
    }

    private void end(boolean skipped) {
        if (!done) {
            done = true;
            if (skipped) {
                listener.onAdSkip();
            } else {
                listener.onAdTimeOver();
            }
        }
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
