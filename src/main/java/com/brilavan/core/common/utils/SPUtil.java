package com.brilavan.core.common.utils;

import android.content.Context;

/**
 * Flags kept in SharedPreferences files.
 */
public class SPUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setBoolean(String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
