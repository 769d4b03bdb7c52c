/* Stand-in for the GDT ad SDK (com.qq.e): not the vendor's code; called members only. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/** Loads express (SDK-rendered) native ads on the main looper. */
public class NativeExpressAD {
    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Exactly count views come back for any non-blank position id, with no server request, unlike
     * GDT, which may return fewer.
     */
    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdError.isBlank(posId)) {
                listener.onNoAD(new AdError(AdError.NO_FILL, "no ad"));
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(context, listener));
            }
            listener.onADLoaded(views);
        });
    }
}
