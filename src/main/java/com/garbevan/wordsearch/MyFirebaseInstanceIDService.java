/*
 * Subclasses Firebase's instance-ID service, adding a log tag constant and a private method that
 * takes a token string.
 */
package com.garbevan.wordsearch;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    private void sendRegistrationToServer(String token) {
    }
}
