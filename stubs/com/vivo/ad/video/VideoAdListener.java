/* Stand-in for vivo's ad SDK: not the vendor's code; called members only. */
package com.vivo.ad.video;

public interface VideoAdListener {
    void onAdLoad();

    void onAdFailed(String msg);

    void onVideoStart();

    void onVideoCompletion();

    void onVideoClose(int position);

    void onVideoCloseAfterComplete();

    void onVideoError(String msg);

    void onFrequency();

    void onNetError(String msg);

    void onRequestLimit();

    void onVideoCached();

    void onRewardVerify();
}
