/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): not the vendor's code; called members only. */
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A plain splash view: exposure when it is attached, a click on it, "Skip" skips, and the show
 * ends after five seconds.
 */
public class KsSplashScreenAd {
    static final long SHOW_MILLIS = 5000;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        final FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(255, 80, 0));
        TextView label = new TextView(context);
        label.setText("Kuaishou splash ad");
        label.setTextColor(Color.WHITE);
        view.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        view.setOnClickListener(v -> listener.onAdClicked());
        final boolean[] done = {false};
        Button skip = new Button(context);
        skip.setText("Skip");
        skip.setOnClickListener(v -> {
            if (!done[0]) {
                done[0] = true;
                listener.onSkippedAd();
            }
        });
        view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShowStart();
                // The show always ends after a fixed SHOW_MILLIS here, with no ad loaded behind
                // it.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!done[0]) {
                        done[0] = true;
                        listener.onAdShowEnd();
                    }
                }, SHOW_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                done[0] = true;
            }
        });
        return view;
    }

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        SplashFragment fragment = new SplashFragment();
        fragment.ad = this;
        fragment.listener = listener;
        return fragment;
    }

    public static class SplashFragment extends Fragment {
        KsSplashScreenAd ad;
        SplashScreenAdInteractionListener listener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return ad.getView(inflater.getContext(), listener);
        }
    }
}
