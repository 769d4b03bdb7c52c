/*
 * Re-exports the two ad layouts' resource ids from the ad module's R class, so code in this
 * package can name them as constants.
 */
package sdk.common.support.base;

import com.brilavan.ad.R;

/**
 * Layout ids of the SDK's own ads, each the R id of the layout of the same name.
 */
public class LayoutIds {
    public static final int vigame_native_plaque_video_layout = R.layout.vigame_native_plaque_video_layout;
    public static final int vigame_native_reward_video_layout = R.layout.vigame_native_reward_video_layout;
}
