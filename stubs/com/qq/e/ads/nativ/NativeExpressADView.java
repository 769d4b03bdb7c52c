/* Stand-in for the GDT ad SDK (com.qq.e): not the vendor's code; called members only. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * An express ad's view: render() draws plain content; exposure when on screen, a tap clicks and
 * its "X" closes.
 */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        setBackgroundColor(Color.rgb(18, 110, 230));
        TextView text = new TextView(getContext());
        text.setText("GDT express ad");
        text.setTextColor(Color.WHITE);
        addView(text);
        Button close = new Button(getContext());
        close.setText("X");
        close.setOnClickListener(v -> listener.onADClosed(this));
        addView(close, new LayoutParams(-2, -2, Gravity.END));
        setOnClickListener(v -> listener.onADClicked(this));
        listener.onRenderSuccess(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure(this);
    }

    public void destroy() {
        removeAllViews();
    }
}
