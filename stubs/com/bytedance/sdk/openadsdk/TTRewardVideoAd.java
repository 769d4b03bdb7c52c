/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; called members only. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

/** A reward video in a plain Dialog: shown, completed and rewarded when it shows, closed when dismissed. */
public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText("Pangle reward video");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0, 140, 90));
        view.setOnClickListener(v -> listener.onAdVideoBarClick());
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> {
            listener.onAdShow();
            listener.onVideoComplete();
            // The reward is granted as soon as the dialog shows, always verified and with amount
            // 1, while the real SDK reports it only after the video has been watched.
            listener.onRewardVerify(true, 1, "reward");
        });
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
    }
}
