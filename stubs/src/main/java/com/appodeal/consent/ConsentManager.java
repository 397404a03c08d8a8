// Stand-in for Appodeal's consent manager (com.appodeal.consent.ConsentManager). The status is
// kept in the app's preferences: unknown until the first info update makes it Required; the
// consent form, once shown, records the player's answer as Obtained.
package com.appodeal.consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentManager {
    private static SharedPreferences store;

    public static void requestConsentInfoUpdate(ConsentUpdateRequestParameters params, ConsentInfoUpdateCallback callback) {
        store = params.context.getSharedPreferences("appodeal_consent", Context.MODE_PRIVATE);
        if (getStatus() == ConsentStatus.Unknown)
            setStatus(ConsentStatus.Required);
        post(callback::onUpdated);
    }

    public static ConsentStatus getStatus() {
        return store == null ? ConsentStatus.Unknown : ConsentStatus.valueOf(store.getString("status", "Unknown"));
    }

    static void setStatus(ConsentStatus status) {
        store.edit().putString("status", status.name()).apply();
    }

    public static void load(Context context, OnConsentFormLoadSuccessListener success, OnConsentFormLoadFailureListener failure) {
        post(() -> success.onConsentFormLoadSuccess(new ConsentForm()));
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        if (getStatus() == ConsentStatus.Required)
            load(activity, form -> form.show(activity, listener), null);
        else
            post(() -> listener.onConsentFormDismissed(null));
    }
}
