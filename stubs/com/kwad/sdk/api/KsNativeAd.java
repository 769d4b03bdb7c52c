/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): not the vendor's code; called members only. */
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad of one material type (1 video, 2 single image, 3 group image). Registering its
 * views reports the show once the container is on screen, and a tap on one a click.
 */
public class KsNativeAd {
    public interface VideoPlayListener {
        void onVideoPlayStart();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);
    }

    private final int materialType;
    private VideoPlayListener videoPlayListener;

    KsNativeAd(int materialType) {
        this.materialType = materialType;
    }

    public int getMaterialType() {
        return materialType;
    }

    public Bitmap getSdkLogo() {
        return Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
    }

    /**
     * Names, description, URLs and interaction type are fixed values here, unlike the Kuaishou
     * SDK, which returns the loaded ad's material.
     */
    public String getAppName() {
        return "Kuaishou app";
    }

    public String getAdDescription() {
        return "Kuaishou native ad";
    }

    public String getAppIconUrl() {
        return "https://ad.invalid/icon.png";
    }

    public String getActionDescription() {
        return null;
    }

    public int getInteractionType() {
        return 1;
    }

    /**
     * The download listener is ignored here, so it never gets download progress.
     */
    public void setDownloadListener(KsAppDownloadListener listener) {
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        this.videoPlayListener = listener;
    }

    public KsImage getVideoCoverImage() {
        return new KsImage("https://ad.invalid/cover.png");
    }

    public List<KsImage> getImageList() {
        List<KsImage> images = new ArrayList<>();
        int count = materialType == 3 ? 3 : materialType == 2 ? 1 : 0;
        for (int i = 0; i < count; i++) {
            images.add(new KsImage("https://ad.invalid/image" + i + ".png"));
        }
        return images;
    }

    /** A plain video view that starts and completes playing once it is on screen. */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        TextView view = new TextView(context);
        view.setText("Kuaishou video");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(40, 40, 160));
        // Start and complete fire together on every attach here, with no video played, unlike the
        // Kuaishou SDK.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (videoPlayListener != null) {
                    videoPlayListener.onVideoPlayStart();
                    videoPlayListener.onVideoPlayComplete();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        if (container.isAttachedToWindow()) {
            listener.onAdShow(this);
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdShow(KsNativeAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
