/* Stand-in for vivo's ad SDK: not the vendor's code; called members only. */
package com.vivo.mobilead.unified.base;

/** A slot request; a blank position id gets no fill. */
public class AdParams {
    public static final int NO_FILL = 40218;
    private final String positionId;

    AdParams(String positionId) {
        this.positionId = positionId;
    }

    public boolean isBlank() {
        return positionId == null || positionId.trim().isEmpty();
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setNativeExpressWidth(int widthDp) {
            return this;
        }

        public Builder setVideoPolicy(int policy) {
            return this;
        }

        public AdParams build() {
            return new AdParams(positionId);
        }
    }
}
