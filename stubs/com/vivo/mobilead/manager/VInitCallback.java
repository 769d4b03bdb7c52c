/* Stand-in for vivo's ad SDK: not the vendor's code; called members only. */
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void onSuccess();

    void onFailed(VivoAdError error);
}
