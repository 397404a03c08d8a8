// Stand-in for Yandex Mobile Ads' full-screen ad request (com.yandex.mobile.ads.common.AdRequestConfiguration).
package com.yandex.mobile.ads.common;

public class AdRequestConfiguration {
    public final String adUnitId;

    private AdRequestConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Takes only the ad unit id; there are no targeting setters.
     */
    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration(adUnitId);
        }
    }
}
