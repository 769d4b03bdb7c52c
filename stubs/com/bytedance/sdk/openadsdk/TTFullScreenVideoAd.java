/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; called members only. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

/** A full-screen video in a plain Dialog: shown and completed when it shows, closed when dismissed. */
public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText("Pangle full-screen video");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(200, 40, 60));
        view.setOnClickListener(v -> listener.onAdVideoBarClick());
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> {
            listener.onAdShow();
            // Completion is reported the moment the dialog shows, with no video played, while the
            // real ad reports it when playback ends.
            listener.onVideoComplete();
        });
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
    }
}
