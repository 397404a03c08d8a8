// Stand-in for the Facebook SDK's com.facebook.internal.CallbackManagerImpl: a callback per request code,
// and the start of the SDK's own activities, whose result reaches the caller's onActivityResult on the
// main thread.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN = 0xface, SHARE = 0xface + 1, GAME_REQUEST = 0xface + 4;

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback != null)
            callback.onActivityResult(resultCode, data);
        return callback != null;
    }

    /**
     * Unlike the SDK, which starts its own activity and returns its result, nothing is shown here:
     * the given code and data go straight to the activity's onActivityResult, posted to the main
     * looper.
     */
    public static void startForResult(Activity activity, int requestCode, int resultCode, Intent data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, resultCode, data);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
