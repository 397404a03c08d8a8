// Stand-in for Appodeal's consent form listener (com.appodeal.consent.OnConsentFormLoadFailureListener).
package com.appodeal.consent;

public interface OnConsentFormLoadFailureListener {
    void onConsentFormLoadFailure(ConsentManagerError error);
}
