/*
 * Re-exports nine view ids from the ad module's R class under the same names, so views of the ad
 * layouts can be looked up from this package.
 */
package sdk.common.support.base;

import com.brilavan.ad.R;

/**
 * View ids of the SDK's own ad layouts.
 */
public class ViewIds {
    public static final int media_container = R.id.media_container;
    public static final int countDownView = R.id.countDownView;
    public static final int img_close = R.id.img_close;
    public static final int img_icon = R.id.img_icon;
    public static final int img_log = R.id.img_log;
    public static final int tv_tittle = R.id.tv_tittle;
    public static final int tv_desc = R.id.tv_desc;
    public static final int tv_btn = R.id.tv_btn;
    public static final int voice_selector = R.id.voice_selector;
}
