/* Stand-in for vivo's ad SDK: not the vendor's code; called members only. */
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

/**
 * A banner: a plain bottom view that reports its show when attached, a tap clicks and its "X"
 * closes it. It refreshes (logs "refresh") at its interval until destroyed. A blank position id
 * gets no view and a no-fill error.
 */
public class VivoBannerAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout adView;

    public VivoBannerAd(Activity activity, BannerAdParams params, final IAdListener listener) {
        if (params.positionId == null || params.positionId.trim().isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(new VivoAdError(40218, "no ad")));
            return;
        }
        adView = new FrameLayout(activity);
        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150, Gravity.BOTTOM));
        adView.setBackgroundColor(Color.rgb(0, 90, 200));
        TextView text = new TextView(activity);
        text.setText("vivo banner");
        text.setTextColor(Color.WHITE);
        adView.addView(text);
        Button close = new Button(activity);
        close.setText("X");
        close.setOnClickListener(v -> listener.onAdClosed());
        adView.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END));
        adView.setOnClickListener(v -> listener.onAdClick());
        if (params.refreshSeconds > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("VivoBannerAd", "refresh " + params.positionId);
                    handler.postDelayed(this, params.refreshSeconds * 1000L);
                }
            }, params.refreshSeconds * 1000L);
        }
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdReady();
                listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
