/* Stand-in for the GDT ad SDK (com.qq.e): not the vendor's code; called members only. */
package com.qq.e.ads.nativ;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One self-rendered native ad. Binding it to the game's views reports its exposure once the
 * container is on screen, and a tap on a clickable view a click.
 */
public class NativeUnifiedADData {
    private final String id;

    NativeUnifiedADData(String id) {
        this.id = id;
    }

    /**
     * Title, description, URLs and button text are fixed strings here, unlike GDT, which returns
     * the loaded ad's own material.
     */
    public String getTitle() {
        return "GDT native ad " + id;
    }

    public String getDesc() {
        return "GDT native description";
    }

    public String getIconUrl() {
        return "https://ad.invalid/gdt/icon.png";
    }

    public String getImgUrl() {
        return "https://ad.invalid/gdt/" + id + ".png";
    }

    public String getButtonText() {
        return "查看详情";
    }

    public void bindAdToView(ViewGroup container, List<View> clickViews, final NativeADEventListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onADClicked());
        }
        if (container.isAttachedToWindow()) {
            listener.onADExposed();
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onADExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void destroy() {
    }
}
