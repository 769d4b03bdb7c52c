/* Stand-in for vivo's account and payment SDK (com.vivo.unionsdk.open): not the vendor's code; called members only. */
package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

public class VivoPayInfo {
    private final Map<String, String> params;

    VivoPayInfo(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> toMapParams() {
        return new HashMap<>(params);
    }

    public static class Builder {
        private final Map<String, String> params = new HashMap<>();

        private Builder set(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder setProductName(String value) {
            return set("productName", value);
        }

        public Builder setProductDesc(String value) {
            return set("productDesc", value);
        }

        public Builder setCpOrderNo(String value) {
            return set("cpOrderNumber", value);
        }

        public Builder setOrderAmount(String value) {
            return set("orderAmount", value);
        }

        public Builder setVivoSignature(String value) {
            return set("vivoSignature", value);
        }

        public Builder setAppId(String value) {
            return set("appId", value);
        }

        public Builder setExtUid(String value) {
            return set("extUid", value);
        }

        public VivoPayInfo build() {
            return new VivoPayInfo(params);
        }
    }
}
