/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; called members only. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;

    AdSlot(String codeId) {
        this.codeId = codeId;
    }

    boolean isBlank() {
        return codeId == null || codeId.trim().isEmpty();
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
