/* Stand-in for vivo's ad SDK: not the vendor's code; called members only. */
package com.vivo.mobilead.video;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.ad.video.VideoAdListener;

/**
 * A reward video: loads answer on the main looper (no fill for a blank position id); a show of an
 * ad that did not load is a video error, any other a plain Dialog that starts, completes and
 * rewards the video; dismissing it closes the video.
 */
public class VivoVideoAd {
    private final VideoAdParams params;
    private final VideoAdListener listener;
    private boolean loaded;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (params.positionId == null || params.positionId.trim().isEmpty()) {
                listener.onAdFailed("no ad");
            } else {
                loaded = true;
                listener.onAdLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAd(Activity activity) {
        if (!loaded) {
            listener.onVideoError("ad not loaded");
            return;
        }
        Dialog dialog = new Dialog(activity);
        TextView view = new TextView(activity);
        view.setText("vivo reward video");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(120, 0, 160));
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> {
            listener.onVideoStart();
            listener.onVideoCompletion();
            listener.onRewardVerify();
        });
        dialog.setOnDismissListener(d -> listener.onVideoCloseAfterComplete());
        dialog.show();
    }
}
