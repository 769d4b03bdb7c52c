/* Stand-in for the GDT ad SDK (com.qq.e): not the vendor's code; called members only. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * A banner view: once loaded it shows plain content and reports exposure when on screen; a tap
 * clicks, its "X" closes.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        // Any non-blank position id fills here after one main-looper post, with no network
        // request, unlike GDT, which fetches from its server.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdError.isBlank(posId)) {
                listener.onNoAD(new AdError(AdError.NO_FILL, "no ad"));
                return;
            }
            listener.onADReceive();
            setBackgroundColor(Color.rgb(18, 110, 230));
            TextView text = new TextView(getContext());
            text.setText("GDT banner");
            text.setTextColor(Color.WHITE);
            addView(text);
            Button close = new Button(getContext());
            close.setText("X");
            close.setOnClickListener(v -> listener.onADClosed());
            addView(close, new LayoutParams(-2, -2, Gravity.END));
            setOnClickListener(v -> listener.onADClicked());
            if (isAttachedToWindow()) {
                listener.onADExposure();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() > 0) {
            listener.onADExposure();
        }
    }

    public void destroy() {
        removeAllViews();
    }
}
