/* Stand-in for vivo's ad SDK: not the vendor's code; called members only. */
package com.vivo.mobilead.banner;

public class BannerAdParams {
    final String positionId;

    BannerAdParams(String positionId) {
        this.positionId = positionId;
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            return this;
        }

        public BannerAdParams build() {
            return new BannerAdParams(positionId);
        }
    }
}
