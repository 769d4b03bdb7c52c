package com.brilavan.ad.nat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A loaded native ad that the game renders itself, then registers its views with, so that the
 * network counts the show and the clicks.
 */
public class NativeData {
    public interface RegisterListener {
        void registerAd(ViewGroup container, List<View> clickableViews, FrameLayout.LayoutParams closeParams);
    }

    private RegisterListener registerListener;

    public void setRegisterListener(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    public void registerView(ViewGroup container, List<View> clickableViews, ViewGroup.LayoutParams closeParams) {
        if (registerListener != null) {
            registerListener.registerAd(container, clickableViews,
                    closeParams instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) closeParams : null);
        }
    }
}
