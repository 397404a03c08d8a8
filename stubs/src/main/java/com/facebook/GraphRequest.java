// Stand-in for the Facebook SDK's com.facebook.GraphRequest: the "me" request, answered on the main
// thread with the requested fields of the signed-in account (null when the token is not the session's).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing and makes no network call in this stub, unlike the SDK, which sends the
     * request and returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            Profile profile = Profile.getCurrentProfile();
            if (token != null && token == AccessToken.getCurrentAccessToken() && profile != null) {
                try {
                    me = new JSONObject();
                    for (String field : parameters.getString("fields", "id,name").split(",")) {
                        if (field.equals("id"))
                            me.put("id", profile.getId());
                        else if (field.equals("name"))
                            me.put("name", profile.getName());
                        else if (field.startsWith("picture"))
                            me.put("picture", new JSONObject().put("data", new JSONObject().put("url", profile.pictureUri)));
                    }
                } catch (JSONException e) {
                    me = null;
                }
            }
            // The response is always empty here and carries no error, even when me is null.
            callback.onCompleted(me, new GraphResponse());
        });
    }
}
