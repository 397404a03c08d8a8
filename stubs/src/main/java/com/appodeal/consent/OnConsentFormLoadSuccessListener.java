// Stand-in for Appodeal's consent form listener (com.appodeal.consent.OnConsentFormLoadSuccessListener).
package com.appodeal.consent;

public interface OnConsentFormLoadSuccessListener {
    void onConsentFormLoadSuccess(ConsentForm form);
}
