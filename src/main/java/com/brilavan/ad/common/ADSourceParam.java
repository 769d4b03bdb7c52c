/*
 * An immutable pair that SDKManager.loadAdSource routes by platform to the adapter whose getName
 * matches.
 */
package com.brilavan.ad.common;

/**
 * An ad source of the game: the platform whose adapter takes it and the app id there.
 */
public class ADSourceParam {
    private final String platform;
    private final String appId;

    public ADSourceParam(String platform, String appId) {
        this.platform = platform;
        this.appId = appId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAppId() {
        return appId;
    }
}
