// Stand-in for the Facebook SDK's com.facebook.gamingservices.GameRequestDialog: the request is sent, and
// its result comes back through the activity's onActivityResult to the registered callback.
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    public static final class Result {
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.GAME_REQUEST, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK)
                callback.onSuccess(new Result());
            else
                callback.onCancel();
        });
    }

    public void show(GameRequestContent content) {
        CallbackManagerImpl.startForResult(activity, CallbackManagerImpl.GAME_REQUEST, Activity.RESULT_OK, new Intent());
    }
}
