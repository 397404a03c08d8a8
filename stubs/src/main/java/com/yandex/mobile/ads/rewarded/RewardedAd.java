// Stand-in for Yandex Mobile Ads' rewarded ad (com.yandex.mobile.ads.rewarded.RewardedAd): shown once,
// it reports shown, impression, reward and dismissal on the main looper.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.ImpressionData;

public class RewardedAd {
    private RewardedAdEventListener listener;
    private boolean shown;

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        RewardedAdEventListener l = listener;
        if (shown || l == null)
            return;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onAdShown();
            l.onAdImpression(new ImpressionData() {});
            l.onRewarded(new Reward() {});
            l.onAdDismissed();
        });
    }
}
