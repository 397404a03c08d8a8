// Stand-in for Appodeal's consent form listener (com.appodeal.consent.OnConsentFormDismissedListener).
package com.appodeal.consent;

public interface OnConsentFormDismissedListener {
    void onConsentFormDismissed(ConsentManagerError error);
}
