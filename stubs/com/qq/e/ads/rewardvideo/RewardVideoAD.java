/* Stand-in for the GDT ad SDK (com.qq.e): not the vendor's code; called members only. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

/**
 * A reward video: loads and caches on the main looper; a show is a plain Dialog that shows,
 * exposes, completes and rewards the video; a tap clicks, dismissing closes.
 */
public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        // Any non-blank position id loads and caches after a single main-looper post here, without
        // the network fetch and download GDT performs.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdError.isBlank(posId)) {
                listener.onError(new AdError(AdError.NO_FILL, "no ad"));
                return;
            }
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /**
     * Show, exposure, completion and reward all fire together once the Dialog shows, unlike GDT,
     * which plays a real video and rewards only after it is watched.
     */
    public void showAD(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText("GDT reward video");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0, 130, 70));
        view.setOnClickListener(v -> listener.onADClick());
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward(Collections.singletonMap("transId", (Object) posId));
        });
        dialog.setOnDismissListener(d -> listener.onADClose());
        dialog.show();
    }
}
