/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): not the vendor's code; called members only. */
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    public static class Builder {
        public Builder videoSoundEnable(boolean enable) {
            // Options are ignored here, whereas the real builder keeps them.
            return this;
        }

        public Builder dataFlowAutoStart(boolean autoStart) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
