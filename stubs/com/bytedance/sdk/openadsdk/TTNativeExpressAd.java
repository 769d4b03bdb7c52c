/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; called members only. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * An express ad: render() draws a plain view, shown when attached; a tap clicks and its "X"
 * closes. As an interstitial it is shown in a Dialog instead, whose dismissal closes it.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final FrameLayout view;
    private ExpressAdInteractionListener listener;
    private Dialog dialog;

    TTNativeExpressAd(Context context) {
        view = new FrameLayout(context);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        Context context = view.getContext();
        view.setBackgroundColor(Color.rgb(250, 60, 80));
        TextView text = new TextView(context);
        text.setText("Pangle express ad");
        text.setTextColor(Color.WHITE);
        view.addView(text);
        Button close = new Button(context);
        close.setText("X");
        close.setOnClickListener(v -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END));
        view.setOnClickListener(v -> listener.onAdClicked(v, 1));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(v, 1);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // Rendering always succeeds at once with a fixed 320 by 50 size and never calls
        // onRenderFail. The real SDK reports the size it rendered or a failure.
        listener.onRenderSuccess(view, 320, 50);
    }

    public View getExpressAdView() {
        return view;
    }

    public void showInteractionExpressAd(Activity activity) {
        dialog = new Dialog(activity);
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
        dialog.show();
    }

    public void destroy() {
        view.removeAllViews();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
