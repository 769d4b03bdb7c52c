/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): not the vendor's code; called members only. */
package com.kwad.sdk.api;

public class KsImage {
    private final String imageUrl;

    KsImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isValid() {
        return imageUrl != null && !imageUrl.isEmpty();
    }
}
