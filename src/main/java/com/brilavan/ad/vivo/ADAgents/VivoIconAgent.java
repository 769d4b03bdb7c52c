/*
 * Loads, shows and closes vivo floating icon ads, one at a time, keyed by ADParam id. Once an icon
 * is ready, later load requests are held and only the newest is kept; the next close replays it.
 * openIcon reads the size and position from the param's values and shows the icon at x and y. The
 * SDK's close callback leads into closeIcon, which destroys the ad, allows loading again and
 * replays the held request.
 */
package com.brilavan.ad.vivo.ADAgents;

import android.util.Log;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

public class VivoIconAgent {
    /**
     * Stored before loadAd runs, so the entry exists whichever callback arrives first. It is
     * removed on failure or close.
     */
    private SparseArray<UnifiedVivoFloatIconAd> iconAds = new SparseArray<>();
    /**
     * Cleared when an icon becomes ready; until closeIcon sets it back, a loadIcon is held in
     * pendingParam (the latest one) and replayed by that close.
     */
    private boolean loadable = true;
    /**
     * Set by openIcon and cleared by onAdClose. It decides whether a failure is reported as an
     * open failure or a load failure.
     */
    private boolean iconOpened;
    private ADParam pendingParam;

    public void openIcon(ADParam adParam, ADContainer container) {
        UnifiedVivoFloatIconAd iconAd = iconAds.get(adParam.getId());
        // The checks run in this order: container, its activity, then the loaded ad. Each one
        // fails the open with -10 and returns.
        if (container == null) {
            adParam.openFail("-10", "container == null");
            return;
        }
        if (container.getActivity() == null) {
            adParam.openFail("-10", "container.getActivity() == null");
            return;
        }
        if (iconAd == null) {
            adParam.openFail("-10", "iconAd == null");
            return;
        }
        String widthStr = adParam.getValue("width");
        // WRAP_CONTENT is used when no width is given. getValue must return non-null
        // here. Values must be decimal integers, e.g. "120" gives 120; other text throws
        // NumberFormatException.
        int width = FrameLayout.LayoutParams.WRAP_CONTENT;
        if (widthStr.length() > 0) {
            width = Integer.parseInt(widthStr);
        }
        String heightStr = adParam.getValue("height");
        int height = FrameLayout.LayoutParams.WRAP_CONTENT;
        if (heightStr.length() > 0) {
            height = Integer.parseInt(heightStr);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,height);

        String xStr = adParam.getValue("x");
        // x and y default to -2. They are the only position values passed to showAd.
        int x = -2;
        if (xStr.length() > 0) {
            x = Integer.parseInt(xStr);
        }
        String yStr = adParam.getValue("y");
        int y = -2;
        if (yStr.length() > 0) {
            y = Integer.parseInt(yStr);
        }
        layoutParams.setMargins(x, y, -1, -1);
        Log.i("VivoIconAgent", "open " + adParam.getType() + " ,x=" + x + ",y=" + y + ",width=" + width + ",height=" + height);
        iconOpened = true;
        iconAd.showAd(container.getActivity(), x, y);
    }

    public void loadIcon(final ADParam adParam) {
        if (!loadable) {
            pendingParam = adParam;
            return;
        }
        AdParams adParams = new AdParams.Builder(adParam.getCode()).build();
        UnifiedVivoFloatIconAd iconAd = new UnifiedVivoFloatIconAd(
                SDKManager.getInstance().getCurrentActivity(),
                adParams,
                new UnifiedVivoFloatIconAdListener() {
                    @Override
                    public void onAdReady() {
                        LogUtil.i("ad-vivo", "VivoIconAgent Video load success.paramId=" + adParam.getId());
                        // Cleared only once an icon is ready. A failure before that leaves it
                        // true, so the next loadIcon goes ahead at once.
                        loadable = false;
                        adParam.onDataLoaded();
                        adParam.setStatusLoadSuccess();
                    }

                    @Override
                    public void onAdShow() {
                        LogUtil.i("ad-vivo", "VivoIconAgent iconad onAdShow");
                        adParam.onADShow();
                        adParam.openSuccess();
                    }

                    @Override
                    public void onAdClick() {
                        LogUtil.i("ad-vivo", "VivoIconAgent iconad onAdClick");
                        adParam.onClicked();
                    }

                    @Override
                    public void onAdFailed(VivoAdError vivoAdError) {
                        LogUtil.i("ad-vivo", "VivoIconAgent iconad onAdFailed code =" + vivoAdError.getCode() + " msg = " + vivoAdError.getMsg());
                        iconAds.remove(adParam.getId());
                        // Example: an icon that fails after openIcon reports an open failure and
                        // is then closed; a failure while loading reports only a load failure.
                        if (iconOpened) {
                            adParam.openFail(vivoAdError.getCode() + "", vivoAdError.getMsg());
                            adParam.setStatusClosed();
                        } else {
                            adParam.setStatusLoadFail(vivoAdError.getCode() + "", vivoAdError.getMsg());
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.i("ad-vivo", "VivoIconAgent iconad onAdClose");
                        // The flag is cleared before closeIcon, which reports closed, destroys the
                        // ad and replays any held load.
                        iconOpened = false;
                        closeIcon(adParam);
                    }
                }
        );
        iconAds.put(adParam.getId(), iconAd);
        iconAd.loadAd();
    }

    public void closeIcon(ADParam adParam) {
        UnifiedVivoFloatIconAd iconAd = iconAds.get(adParam.getId());
        if (iconAd == null) {
            // For an unknown id the close is reported as an open failure, and loadable and
            // pendingParam stay as they are.
            adParam.openFail("-10", "iconAd == null");
            return;
        }
        adParam.setStatusClosed();
        iconAd.destroy();
        iconAds.remove(adParam.getId());
        loadable = true;
        if (pendingParam != null) {
            ADParam heldParam = pendingParam;
            // Cleared before the replay. loadable is already true, so the replayed call loads an
            // icon instead of being held again.
            pendingParam = null;
            loadIcon(heldParam);
        }
    }

    /**
     * Destroys and drops every stored icon. loadable and pendingParam are left unchanged.
     */
    public void destroyAll() {
        for (int i = 0; i < this.iconAds.size(); i++) {
            UnifiedVivoFloatIconAd iconAd = iconAds.valueAt(i);
            if (iconAd != null) {
                iconAd.destroy();
            }
        }
        iconAds.clear();
    }
}
