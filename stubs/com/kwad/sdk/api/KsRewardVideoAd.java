/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): not the vendor's code; called members only. */
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Shows a plain full-screen Dialog: the video starts, ends and earns the reward when it shows, a
 * tap clicks, and dismissing it dismisses the page. An ad is shown once.
 */
public class KsRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private RewardAdInteractionListener listener;
    private boolean shown;

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Start, end and reward fire together once the Dialog shows, unlike the Kuaishou SDK, which
     * plays a real video and rewards only after it is watched.
     */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText("Kuaishou reward video");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0, 120, 60));
        view.setOnClickListener(v -> listener.onAdClicked());
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> {
            listener.onVideoPlayStart();
            listener.onVideoPlayEnd();
            listener.onRewardVerify();
        });
        dialog.setOnDismissListener(d -> listener.onPageDismiss());
        dialog.show();
    }
}
