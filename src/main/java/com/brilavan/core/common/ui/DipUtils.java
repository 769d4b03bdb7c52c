package com.brilavan.core.common.ui;

import android.content.Context;

/**
 * Converts dips to pixels.
 */
public class DipUtils {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
