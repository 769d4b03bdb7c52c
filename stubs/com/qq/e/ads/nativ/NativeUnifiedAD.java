/* Stand-in for the GDT ad SDK (com.qq.e): not the vendor's code; called members only. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/** Loads self-rendered native ads on the main looper. */
public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Exactly count ads come back for any non-blank position id, with no server request, unlike
     * GDT, which may return fewer.
     */
    public void loadData(final int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdError.isBlank(posId)) {
                listener.onNoAD(new AdError(AdError.NO_FILL, "no ad"));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData(posId + "-" + i));
            }
            listener.onADLoaded(ads);
        });
    }
}
