// Stand-in for Appodeal's consent status (com.appodeal.consent.ConsentStatus).
package com.appodeal.consent;

public enum ConsentStatus {
    Unknown, Required, NotRequired, Obtained;

    public String getStatusName() {
        return name();
    }
}
