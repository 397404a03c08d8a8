// Stand-in for Yandex Mobile Ads' reward (com.yandex.mobile.ads.rewarded.Reward).
package com.yandex.mobile.ads.rewarded;

public interface Reward {
}
