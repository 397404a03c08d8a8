// Stand-in for Yandex Mobile Ads' interstitial load listener (com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener);
// the stand-in always loads, so there is no failure callback.
package com.yandex.mobile.ads.interstitial;

public interface InterstitialAdLoadListener {
    void onAdLoaded(InterstitialAd interstitialAd);
}
