/* Stand-in for vivo's ad SDK: not the vendor's code; called members only. */
package com.vivo.mobilead.listener;

import com.vivo.mobilead.model.VivoAdError;

public interface IAdListener {
    void onAdReady();

    void onAdShow();

    void onAdFailed(VivoAdError error);

    void onAdClick();

    void onAdClosed();
}
