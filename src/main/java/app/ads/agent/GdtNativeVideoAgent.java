/*
 * Inherits reward video load and open from GdtSplashVideoAgent and adds a close that drops the
 * stored video.
 */
package app.ads.agent;

import com.brilavan.ad.common.ADParam;

/**
 * natVideo: loaded and opened as GDT reward videos by GdtSplashVideoAgent; closed here.
 */
public class GdtNativeVideoAgent extends GdtSplashVideoAgent {
    public void closeNativeVideo(ADParam param) {
        closeVideo(param);
    }
}
