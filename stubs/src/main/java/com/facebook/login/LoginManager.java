// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. The account comes from the system
// properties stub.facebook.id, stub.facebook.name and stub.facebook.photo; stub.facebook.login=cancel
// cancels the login, no id makes it fail. Like the SDK's login activity, the result comes back through
// the activity's onActivityResult and then the CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK)
                callback.onCancel();
            else if (data == null || data.getStringExtra("id") == null)
                callback.onError(new FacebookException("Login failed: no account"));
            else {
                AccessToken token = new AccessToken();
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(data.getStringExtra("id"), data.getStringExtra("name"), data.getStringExtra("photo")));
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    /**
     * The permissions are ignored and no login screen opens, unlike the SDK.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        boolean cancel = "cancel".equals(System.getProperty("stub.facebook.login"));
        Intent data = new Intent().putExtra("id", System.getProperty("stub.facebook.id"))
                .putExtra("name", System.getProperty("stub.facebook.name", ""))
                .putExtra("photo", System.getProperty("stub.facebook.photo", ""));
        CallbackManagerImpl.startForResult(activity, CallbackManagerImpl.LOGIN, cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
