/* Stand-in for vivo's ad SDK: not the vendor's code; called members only. */
package com.vivo.mobilead.splash;

public class SplashAdParams {
    final String positionId;
    final String appTitle;

    SplashAdParams(String positionId, String appTitle) {
        this.positionId = positionId;
        this.appTitle = appTitle;
    }

    public static class Builder {
        private final String positionId;
        private String appTitle;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setFetchTimeout(int millis) {
            return this;
        }

        public Builder setAppTitle(String appTitle) {
            this.appTitle = appTitle;
            return this;
        }

        public Builder setAppDesc(String appDesc) {
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(positionId, appTitle);
        }
    }
}
