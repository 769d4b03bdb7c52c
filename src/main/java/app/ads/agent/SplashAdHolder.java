/*
 * Exposes the library's banner view resource id as a constant.
 */
package app.ads.agent;

import com.brilavan.ad.R;

/**
 * View ids of the splash and banner ads.
 */
public class SplashAdHolder {
    public static final int dn_id_banner = R.id.dn_id_banner;
}
