// Stand-in for the Appodeal ads SDK (com.appodeal.ads.Appodeal): only the members the app calls.
// Initialising caches the requested ad types; a rewarded video, when shown, reports shown,
// finished and closed, then caches the next one. Nothing is drawn: shownCount(type) tells
// how often an ad of that type was shown (banners: asked for).
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int BANNER_BOTTOM = 8;
    public static final int REWARDED_VIDEO = 128;

    private static final Map<Integer, Integer> shown = new HashMap<>();
    private static int initialized, loaded;
    private static RewardedVideoCallbacks rewardedCallbacks;

    public static String getVersion() {
        return "3.0.2";
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
        initialized |= adTypes;
        cache(adTypes & (INTERSTITIAL | REWARDED_VIDEO));
    }

    public static boolean isInitialized(int adType) {
        return (initialized & adType) == adType;
    }

    public static boolean isLoaded(int adType) {
        return (loaded & adType) == adType;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedCallbacks = callbacks;
    }

    public static boolean show(Activity activity, int adType) {
        boolean banner = adType == BANNER || adType == BANNER_BOTTOM;
        if (!banner && !isLoaded(adType))
            return false;
        shown.merge(adType, 1, Integer::sum);
        if (banner)
            return isInitialized(BANNER);
        loaded &= ~adType;
        if (adType == REWARDED_VIDEO && rewardedCallbacks != null) {
            RewardedVideoCallbacks c = rewardedCallbacks;
            new Handler(Looper.getMainLooper()).post(() -> {
                c.onRewardedVideoShown();
                c.onRewardedVideoFinished(1, "letter");
                c.onRewardedVideoClosed(true);
            });
        }
        cache(adType);
        return true;
    }

    /** Nothing is drawn, so there is nothing to take away. */
    public static void hide(Activity activity, int adType) {
    }

    /** Test hook: how many times an ad of this type was shown (banners: asked for). */
    public static int shownCount(int adType) {
        return shown.getOrDefault(adType, 0);
    }

    /** Test hook: forget everything, as a fresh process would. */
    public static void reset() {
        initialized = loaded = 0;
        shown.clear();
        rewardedCallbacks = null;
    }

    private static void cache(int adTypes) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded |= adTypes;
            if ((adTypes & REWARDED_VIDEO) != 0 && rewardedCallbacks != null)
                rewardedCallbacks.onRewardedVideoLoaded(false);
        });
    }
}
