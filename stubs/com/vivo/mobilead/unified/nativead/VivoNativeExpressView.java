/* Stand-in for vivo's ad SDK: not the vendor's code; called members only. */
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.callback.MediaListener;

/** A plain express ad view: shown when attached, a tap clicks. */
public class VivoNativeExpressView extends FrameLayout {
    private MediaListener mediaListener;

    VivoNativeExpressView(Context context, final UnifiedVivoNativeExpressAdListener listener) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setText("vivo native express ad");
        text.setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0, 150, 136));
        addView(text);
        setOnClickListener(v -> listener.onAdClick(this));
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(VivoNativeExpressView.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void pause() {
        if (mediaListener != null) {
            mediaListener.onVideoPause();
        }
    }

    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
