// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: the share completes, and its
// result comes back through the activity's onActivityResult to the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK)
                callback.onSuccess(new Sharer.Result());
            else
                callback.onCancel();
        });
    }

    /**
     * The content is ignored and nothing is shown, unlike the SDK's dialog, so every call reports
     * a completed share.
     */
    public void show(ShareLinkContent content) {
        CallbackManagerImpl.startForResult(activity, CallbackManagerImpl.SHARE, Activity.RESULT_OK, new Intent());
    }
}
