/*
 * Adds load and close names for native splash, banner and plaque that all call the msg versions,
 * so data and views per id are shared with msg.
 */
package app.ads.agent;

import com.brilavan.ad.common.ADParam;

/**
 * natSplash, natBanner and natPlaque: Pangle feed ads loaded, shown and closed as MsgAdHandler
 * does for msg in the same forms.
 */
public class NativeAdHandler extends MsgAdHandler {
    public void loadSplash(ADParam param) {
        loadMsg(param);
    }

    public void loadBanner(ADParam param) {
        loadMsg(param);
    }

    public void loadPlaque(ADParam param) {
        loadMsg(param);
    }

    public void closeSplash(ADParam param) {
        closeMsg(param);
    }
}
