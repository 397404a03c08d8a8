package com.garbevan.wordsearch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Steps a player takes, shared by the tests of the services the screens use (jobs 19, 20, 27-30). */
abstract class ServiceTest extends AppTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next activity of this class that the app started, or null. */
    static Intent started(Class<? extends Activity> type) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (type.getName().equals(i.getComponent().getClassName()))
                return i;
        return null;
    }

    /** Presses the start screen's play button and opens the game it starts. */
    static GameActivity play(StartActivity start) {
        start.findViewById(R.id.start_play_btn).performClick();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, started(GameActivity.class)).setup().get();
        AppStart.settle();
        return game;
    }

    /** Picks a language (its flag's id) in the language dialog of the first start; returns the reloaded start screen. */
    static StartActivity chooseLanguage(int flag) {
        StartActivity[] reloaded = {null};
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) {
                if (a instanceof StartActivity)
                    reloaded[0] = (StartActivity) a;
            }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            public void onActivityDestroyed(Activity a) { }
        });
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(flag) != null)
                dialog.findViewById(flag).performClick();
        AppStart.settle();
        return reloaded[0];
    }

    /** Clicks the view that the layout wires inside this container. */
    static void clickIn(Activity activity, int container) {
        ((ViewGroup) activity.findViewById(container)).getChildAt(0).performClick();
        AppStart.settle();
    }

    /** The player takes their time: buttons that ignore quick repeats take a press again. */
    static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view showing exactly this text, for views the layout wires without an id. */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
