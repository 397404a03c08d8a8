// Stand-in for the VK Android SDK's entry point com.vk.api.sdk.VK. The account comes from the system
// properties stub.vk.id, stub.vk.name ("First Last"), stub.vk.photo and stub.vk.friends (ids, comma
// separated); stub.vk.login=cancel cancels the login. Like the SDK's auth activity, a login answers
// through the activity's onActivityResult; the session, joined groups and ids are kept in the app's
// preferences, and the API methods the app calls answer from them on the main thread.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;
import com.vk.api.sdk.requests.VKRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class VK {
    private static final int AUTH_CODE = 282;

    /**
     * The scopes are ignored and no auth screen opens, unlike the SDK; without stub.vk.id the
     * login fails.
     */
    public static void login(Activity activity, Collection<VKScope> scopes) {
        String id = System.getProperty("stub.vk.id");
        boolean ok = id != null && !"cancel".equals(System.getProperty("stub.vk.login"));
        Intent data = new Intent();
        if (ok)
            data.putExtra("user_id", Integer.parseInt(id));
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, AUTH_CODE, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != AUTH_CODE)
            return false;
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("user_id")) {
            callback.onLoginFailed(new VKAuthException("Login cancelled"));
            return true;
        }
        int userId = data.getIntExtra("user_id", 0);
        prefs().edit().putInt("user_id", userId).apply();
        callback.onLogin(new VKAccessToken(userId));
        return true;
    }

    public static void logout() {
        prefs().edit().remove("user_id").apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> void execute(VKRequest<T> request, VKApiCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object response;
            try {
                response = answer(request);
            } catch (Exception e) {
                callback.fail(e);
                return;
            }
            // The whole reply, with the result under "response", is passed on as T, unlike the
            // SDK, where the request's parse turns the reply into T.
            callback.success((T) response);
        });
    }

    private static JSONObject answer(VKRequest<?> request) throws Exception {
        SharedPreferences prefs = prefs();
        int self = prefs.getInt("user_id", 0);
        // Errors are plain Exceptions that carry the API's message but no error code, unlike the
        // SDK's VKApiExecutionException.
        if (self == 0)
            throw new Exception("User authorization failed: no access_token passed.");
        Object response;
        switch (request.method) {
            case "users.get": {
                JSONArray users = new JSONArray();
                for (String id : param(request, "user_ids", String.valueOf(self)).split(","))
                    users.put(user(Integer.parseInt(id.trim()), self));
                response = users;
                break;
            }
            case "apps.getFriendsList": {
                JSONArray items = new JSONArray();
                int count = Integer.parseInt(param(request, "count", "5000"));
                for (String id : System.getProperty("stub.vk.friends", "").split(","))
                    if (!id.trim().isEmpty() && items.length() < count)
                        items.put(user(Integer.parseInt(id.trim()), self));
                response = new JSONObject().put("count", items.length()).put("items", items);
                break;
            }
            case "apps.sendRequest":
                if (param(request, "user_id", "").isEmpty())
                    throw new Exception("One of the parameters specified was missing or invalid: user_id");
                response = nextId(prefs);
                break;
            case "groups.join": {
                Set<String> joined = new HashSet<>(prefs.getStringSet("groups_" + self, new HashSet<>()));
                response = joined.add(param(request, "group_id", "")) ? 1 : 0;
                prefs.edit().putStringSet("groups_" + self, joined).apply();
                break;
            }
            // The upload URL is wordsearch.server with its trailing slashes cut, plus /vkupload,
            // rather than a VK server: "h//" gives "h/vkupload".
            case "photos.getWallUploadServer":
                response = new JSONObject().put("upload_url",
                                System.getProperty("wordsearch.server", "").replaceAll("/+$", "") + "/vkupload")
                        .put("album_id", -14).put("user_id", self);
                break;
            case "photos.saveWallPhoto":
                if (param(request, "photo", "").isEmpty() || param(request, "hash", "").isEmpty())
                    throw new Exception("One of the parameters specified was missing or invalid: photo");
                response = new JSONArray().put(new JSONObject().put("id", nextId(prefs)).put("owner_id", self).put("album_id", -14));
                break;
            case "wall.post":
                response = new JSONObject().put("post_id", nextId(prefs));
                break;
            default:
                throw new Exception("Unknown method passed: " + request.method);
        }
        return new JSONObject().put("response", response);
    }

    /**
     * The fields parameter is ignored, so photo_100 is always present, unlike the API, which
     * returns it only when asked.
     */
    private static JSONObject user(int id, int self) throws JSONException {
        String[] name = (id == self ? System.getProperty("stub.vk.name", "") : "Friend " + id).split(" ", 2);
        return new JSONObject().put("id", id).put("first_name", name[0]).put("last_name", name.length > 1 ? name[1] : "")
                .put("photo_100", id == self ? System.getProperty("stub.vk.photo", "") : "");
    }

    private static String param(VKRequest<?> request, String name, String absent) {
        String value = request.params.get(name);
        return value == null ? absent : value;
    }

    private static int nextId(SharedPreferences prefs) {
        int id = prefs.getInt("last_id", 0) + 1;
        prefs.edit().putInt("last_id", id).apply();
        return id;
    }

    private static SharedPreferences prefs() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("vk_sdk", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
