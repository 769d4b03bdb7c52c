package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.ui.UIConmentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own rendering of a native ad: title, description, media (or the image address), the
 * action button and a close button, at the bottom of the screen.
 */
public class NativeMsgView extends FrameLayout {
    public interface CloseClickListener {
        void closeClicked();
    }

    private final LinearLayout body;
    private final Button closeButton;
    private CloseClickListener closeClickListener;

    public NativeMsgView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setBackgroundColor(Color.WHITE);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        addView(body);
        closeButton = new Button(context);
        closeButton.setText("X");
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.closeClicked();
                }
            }
        });
        addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setClickCloseListener(CloseClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public View getCloseButton() {
        return closeButton;
    }

    /**
     * Renders the data in a new view in the given form (msg and banner at the bottom, plaque in
     * the middle, splash over the whole container), registers it and adds it to the container.
     */
    public static NativeMsgView show(NativeData data, ADParam param, ADContainer container, String form,
                                     CloseClickListener closeClickListener) {
        NativeMsgView view = new NativeMsgView(container.getActivity());
        view.renderView(data, param);
        view.setClickCloseListener(closeClickListener);
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        if ("splash".equals(form)) {
            view.setLayoutParams(new FrameLayout.LayoutParams(match, match));
        } else if ("plaque".equals(form)) {
            view.setLayoutParams(new FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER));
        }
        List<View> clickViews = new ArrayList<>();
        clickViews.add(view);
        data.registerView(view, clickViews, view.getLayoutParams());
        container.addADView(view, form);
        return view;
    }

    public void renderView(NativeData nativeData, ADParam param) {
        body.removeAllViews();
        if (!(nativeData instanceof NativeAdData)) {
            return;
        }
        NativeAdData data = (NativeAdData) nativeData;
        addText(data.getTittle(), Color.BLACK);
        addText(data.getDesc(), Color.DKGRAY);
        if (data.getAdLogo() != null) {
            ImageView logo = new ImageView(getContext());
            logo.setImageBitmap(data.getAdLogo());
            body.addView(logo);
        }
        if (data.getMediaView() != null) {
            UIConmentUtil.removeView(data.getMediaView());
            body.addView(data.getMediaView());
        } else if (data.getImageList() != null && !data.getImageList().isEmpty()) {
            addText(data.getImageList().get(0), Color.BLUE);
        }
        Button action = new Button(getContext());
        action.setText(data.getButtonText());
        body.addView(action);
    }

    private void addText(String text, int color) {
        if (text != null) {
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setTextColor(color);
            body.addView(view);
        }
    }
}
