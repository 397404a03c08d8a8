// Stand-in for Yandex Mobile Ads' interstitial (com.yandex.mobile.ads.interstitial.InterstitialAd):
// shows nothing; shownCount() tells how many were shown.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

public class InterstitialAd {
    private static int shownCount;
    private boolean shown;

    public void show(Activity activity) {
        if (!shown)
            shownCount++;
        shown = true;
    }

    /** Test hook: interstitials shown so far. */
    public static int shownCount() {
        return shownCount;
    }
}
