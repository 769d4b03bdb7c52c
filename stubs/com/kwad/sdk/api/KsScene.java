/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): not the vendor's code; called members only. */
package com.kwad.sdk.api;

import java.util.Map;

public class KsScene {
    final long posId;
    final Map<String, String> rewardExtraData;

    KsScene(long posId, Map<String, String> rewardExtraData) {
        this.posId = posId;
        this.rewardExtraData = rewardExtraData;
    }

    public static class Builder {
        private final long posId;
        private Map<String, String> rewardExtraData;

        public Builder(long posId) {
            this.posId = posId;
        }

        /**
         * Orientation and ad count are ignored here, unlike the Kuaishou SDK, which passes them
         * into the scene.
         */
        public Builder screenOrientation(int orientation) {
            return this;
        }

        public Builder adNum(int adNum) {
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> extraData) {
            this.rewardExtraData = extraData;
            return this;
        }

        public KsScene build() {
            return new KsScene(posId, rewardExtraData);
        }
    }
}
