/*
 * Exposes the Kuaishou splash container layout resource as a constant for code that inflates it.
 */
package app.ads.agent;

import com.brilavan.ad.R;

/**
 * Layout ids of the ad agents, each the R id of the layout of the same name.
 */
public class LayoutIds {
    public static final int kuaishou_splash_container = R.layout.kuaishou_splash_container;
}
