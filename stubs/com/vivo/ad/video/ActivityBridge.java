/* Stand-in for vivo's ad SDK: not the vendor's code; called members only. */
package com.vivo.ad.video;

public interface ActivityBridge {
    void onPause();

    void onResume();

    boolean onBackPressed();
}
