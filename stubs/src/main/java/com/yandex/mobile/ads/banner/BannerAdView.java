// Stand-in for Yandex Mobile Ads' banner view (com.yandex.mobile.ads.banner.BannerAdView): an empty
// view; loadCount() tells how many banners were asked for.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;

public class BannerAdView extends View {
    private static int loadCount;
    private String adUnitId;
    private BannerAdSize adSize;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId != null && adSize != null)
            loadCount++;
    }

    /** Test hook: banners asked for so far. */
    public static int loadCount() {
        return loadCount;
    }
}
