// Stand-in for Appodeal's consent form (com.appodeal.consent.ConsentForm): showing it stands for
// the player giving consent, then it is dismissed.
package com.appodeal.consent;

import android.app.Activity;

public class ConsentForm {
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentManager.setStatus(ConsentStatus.Obtained);
        ConsentManager.post(() -> listener.onConsentFormDismissed(null));
    }
}
