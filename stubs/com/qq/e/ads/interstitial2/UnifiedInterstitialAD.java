/* Stand-in for the GDT ad SDK (com.qq.e): not the vendor's code; called members only. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

/**
 * An interstitial: loads answer on the main looper (a full-screen load also caches its video);
 * a show is a plain Dialog that opens and exposes the ad, a tap clicks, dismissing closes.
 * close() dismisses a showing ad, and closes one that is not showing at once.
 */
public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private Dialog dialog;
    private boolean closed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Video options and duration limits are ignored here, unlike GDT, which applies them to the
     * ads it loads.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean video) {
        // Any non-blank position id fills here after one main-looper post, with no network
        // request.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdError.isBlank(posId)) {
                listener.onNoAD(new AdError(AdError.NO_FILL, "no ad"));
                return;
            }
            listener.onADReceive();
            if (video) {
                listener.onVideoCached();
            }
        });
    }

    public void showAsPopupWindow(Activity activity) {
        show(activity, new Dialog(activity), "GDT interstitial");
    }

    public void showFullScreenAD(Activity activity) {
        show(activity, new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen), "GDT full-screen video");
    }

    private void show(Activity activity, Dialog dialog, String text) {
        this.dialog = dialog;
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(18, 110, 230));
        view.setOnClickListener(v -> listener.onADClicked());
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> {
            listener.onADOpened();
            listener.onADExposure();
            if (mediaListener != null) {
                mediaListener.onVideoStart();
                mediaListener.onVideoComplete();
            }
        });
        dialog.setOnDismissListener(d -> close());
        dialog.show();
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        listener.onADClosed();
    }

    public void destroy() {
        dialog = null;
    }
}
