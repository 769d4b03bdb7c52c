/* Stand-in for vivo's ad SDK: not the vendor's code; called members only. */
package com.vivo.mobilead.banner;

public class BannerAdParams {
    final String positionId;
    final int refreshSeconds;

    BannerAdParams(String positionId, int refreshSeconds) {
        this.positionId = positionId;
        this.refreshSeconds = refreshSeconds;
    }

    public static class Builder {
        private final String positionId;
        private int refreshSeconds;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            refreshSeconds = seconds;
            return this;
        }

        public BannerAdParams build() {
            return new BannerAdParams(positionId, refreshSeconds);
        }
    }
}
