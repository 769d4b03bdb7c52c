/*
 * Re-exports the two volume drawables' resource ids from the ad module's R class as constants.
 */
package sdk.common.support.base;

import com.brilavan.ad.R;

/**
 * Drawable ids of the SDK's own ad layouts.
 */
public class DrawableIds {
    public static final int vigame_volume_on = R.drawable.vigame_volume_on;
    public static final int vigame_volume_off = R.drawable.vigame_volume_off;
}
