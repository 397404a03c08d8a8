// Stand-in for Yandex Mobile Ads' banner request (com.yandex.mobile.ads.common.AdRequest).
package com.yandex.mobile.ads.common;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
