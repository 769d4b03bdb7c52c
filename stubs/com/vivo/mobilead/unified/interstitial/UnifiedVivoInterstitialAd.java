/* Stand-in for vivo's ad SDK: not the vendor's code; called members only. */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * An interstitial (image or video): loads answer on the main looper, a show is a plain Dialog
 * that reports the show (and a video's start and completion), a tap clicks, dismissing closes.
 */
public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // This stub fills any non-blank id without the network request that vivo's SDK makes.
            if (params.isBlank()) {
                listener.onAdFailed(new VivoAdError(AdParams.NO_FILL, "no ad"));
            } else {
                listener.onAdReady(false);
            }
        });
    }

    public void loadVideoAd() {
        loadAd();
    }

    public void showAd() {
        show(activity, "vivo interstitial");
    }

    public void showVideoAd(Activity activity) {
        show(activity, "vivo interstitial video");
    }

    private void show(Activity host, String text) {
        Dialog dialog = new Dialog(host);
        TextView view = new TextView(host);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0, 90, 200));
        view.setOnClickListener(v -> listener.onAdClick());
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> {
            listener.onAdShow();
            // This stub reports the video's start and completion together as the dialog shows,
            // with nothing played; vivo's SDK reports completion when playback ends.
            if (mediaListener != null) {
                mediaListener.onVideoStart();
                mediaListener.onVideoCompletion();
            }
        });
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
    }
}
