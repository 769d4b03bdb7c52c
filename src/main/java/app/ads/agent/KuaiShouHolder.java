/*
 * Exposes the splash container view id as a constant for Kuaishou splash code.
 */
package app.ads.agent;

import com.brilavan.ad.R;

/**
 * View ids of the Kuaishou splash layout.
 */
public class KuaiShouHolder {
    public static final int splash_fragment_container = R.id.splash_fragment_container;
}
