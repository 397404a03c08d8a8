// Stand-in for Yandex Mobile Ads' rewarded load listener (com.yandex.mobile.ads.rewarded.RewardedAdLoadListener);
// the stand-in always loads, so there is no failure callback.
package com.yandex.mobile.ads.rewarded;

public interface RewardedAdLoadListener {
    void onAdLoaded(RewardedAd rewardedAd);
}
