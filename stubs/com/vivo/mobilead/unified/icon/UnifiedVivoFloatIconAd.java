/* Stand-in for vivo's ad SDK: not the vendor's code; called members only. */
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * A floating icon: shown as a small plain view at x, y over the activity; a tap clicks and a long
 * press is its close control.
 */
public class UnifiedVivoFloatIconAd {
    private final AdParams params;
    private final UnifiedVivoFloatIconAdListener listener;
    private TextView iconView;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // This stub fills any non-blank position id at once, without a request, whereas vivo's
            // SDK fetches the ad from its servers.
            if (params.isBlank()) {
                listener.onAdFailed(new VivoAdError(AdParams.NO_FILL, "no ad"));
            } else {
                listener.onAdReady();
            }
        });
    }

    public void showAd(Activity activity, int x, int y) {
        iconView = new TextView(activity);
        iconView.setText("icon");
        iconView.setTextColor(Color.WHITE);
        iconView.setBackgroundColor(Color.rgb(230, 120, 0));
        iconView.setOnClickListener(v -> listener.onAdClick());
        iconView.setOnLongClickListener(v -> {
            listener.onAdClose();
            return true;
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(120, 120);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(iconView, layoutParams);
        listener.onAdShow();
    }

    public void destroy() {
        if (iconView != null && iconView.getParent() instanceof ViewGroup) {
            ((ViewGroup) iconView.getParent()).removeView(iconView);
        }
        iconView = null;
    }
}
