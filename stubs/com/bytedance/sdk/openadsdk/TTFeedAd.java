/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; called members only. */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A self-rendered (feed) ad: registering its views reports the show once on screen, a tap a click. */
public class TTFeedAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTFeedAd ad);

        void onAdShow(TTFeedAd ad);
    }

    private final String codeId;

    TTFeedAd(String codeId) {
        this.codeId = codeId;
    }

    public String getTitle() {
        // Gives fixed text for every ad, where the real SDK returns each ad's own material.
        return "Pangle feed ad";
    }

    public String getDescription() {
        return "Pangle feed description";
    }

    public String getImageUrl() {
        return "https://ad.invalid/pangle/" + codeId + ".png";
    }

    public String getButtonText() {
        return "立即下载";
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
                listener.onAdShow(TTFeedAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
