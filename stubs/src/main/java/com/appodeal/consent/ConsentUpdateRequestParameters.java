// Stand-in for Appodeal's consent request parameters (com.appodeal.consent.ConsentUpdateRequestParameters).
package com.appodeal.consent;

import android.app.Activity;
import android.content.Context;

public class ConsentUpdateRequestParameters {
    final Context context;

    public ConsentUpdateRequestParameters(Activity activity, String appKey, boolean tagForUnderAgeOfConsent, String sdk, String sdkVersion) {
        // Only the application context is kept and the other four arguments are ignored, unlike
        // the SDK, which uses them for the consent request.
        context = activity.getApplicationContext();
    }
}
