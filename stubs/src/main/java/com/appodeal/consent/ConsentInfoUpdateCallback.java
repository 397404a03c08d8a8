// Stand-in for Appodeal's consent info callback (com.appodeal.consent.ConsentInfoUpdateCallback).
package com.appodeal.consent;

public interface ConsentInfoUpdateCallback {
    void onUpdated();
    void onFailed(ConsentManagerError error);
}
