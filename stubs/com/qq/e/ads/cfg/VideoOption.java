/* Stand-in for the GDT ad SDK (com.qq.e): not the vendor's code; called members only. */
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        /**
         * Every option is ignored and build() returns an empty config, unlike GDT, which applies
         * them.
         */
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
