/* Stand-in for Tencent's MMKV (com.tencent.mmkv), whose native library does not load on the JVM: backed by SharedPreferences; called members only. */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context appContext;
    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        return appContext.getFilesDir() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        // Calling this before initialize fails here with a NullPointerException on appContext,
        // unlike MMKV, which throws an IllegalStateException; values go to SharedPreferences, not
        // the returned directory.
        return new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean putString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }
}
