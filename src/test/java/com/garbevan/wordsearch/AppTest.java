package com.garbevan.wordsearch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.appodeal.ads.Appodeal;
import stubs.server.GameServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test is a fresh install, so the static state that the app keeps
 * for its process is put back as a new process would have it. Below, the steps a player takes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    @Before
    public void freshProcess() {
        GameServer.start(); // before Constant is loaded: its default link follows the server setting
        ReflectionHelpers.setStaticField(DbAdapter.class, "dbInstance", null);
        CustomSoundPool.soundPool = null;
        Constant.ServerLink = Constant.DefaultLink;
        Constant.ServerLoaded = false;
        Constant.isStart = true;
        Constant.isSubscribedToday = false;
        Constant.askForUpdate = true;
        Constant.gamePlayed = false;
        Constant.IsNeedUpdateLevel = false;
        Constant.peoplesCount = null;
        Constant.adverts = null;
        Constant.promoLoadedServer = false;
        Constant.prices = null;
        Constant.progress = null;
        Constant.mRewardedAd = null;
        Constant.mBannerAd = null;
        Constant.lastAdvertTime = 0;
        Constant.lastAfterBuyTime = 0;
        Constant.currentAdvertIndex = 0;
        Constant.currentAdvertIndexPromo = -1;
        Appodeal.reset();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static String localized(String key) {
        return Constant.GetLocalization2(app(), key);
    }

    /** Lets the app's calls answer: settles while its progress dialog shows (at most about 10 s). */
    static void settle() {
        AppStart.settle();
        for (int i = 0; i < 15 && Constant.progress != null && Constant.progress.isShowing(); i++)
            AppStart.settle();
    }

    /** The player takes their time: buttons that ignore quick repeats take a press again. */
    static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // --- the screens ---

    /** A player who chose English before, starting the app again. */
    static StartActivity englishPlayer() {
        prefs().edit().putString("language", "English").putBoolean("startlang", true).commit();
        return AppStart.launch();
    }

    /**
     * A fresh install: the launcher, then a language (its view's id) from the first-start dialog;
     * returns the start screen reloaded in it, once it has registered on the game server.
     */
    static StartActivity chooseLanguage(int flag) {
        AppStart.launch();
        clickInDialog(flag);
        for (int i = 0; i < 20 && Constant.GetUserId(app()) == -1; i++)
            AppStart.settle();
        return current();
    }

    /** The start screen now in front (a language choice or a reset makes a new one). */
    static StartActivity current() {
        StartActivity found = null;
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
            if (a instanceof StartActivity && !a.isFinishing())
                found = (StartActivity) a;
        return found;
    }

    /** The start screen opened once more in the same process (the app's next start, or back from another screen). */
    static StartActivity reopen() {
        ShadowDialog.reset();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppStart.settle();
        return start;
    }

    /** Presses the start screen's play button and opens the game it starts. */
    static GameActivity play(StartActivity start) {
        assertTrue(start.findViewById(R.id.start_play_btn).performClick());
        return next(GameActivity.class);
    }

    /** The next activity of this class that the app started, or null. */
    static Intent started(Class<? extends Activity> type) {
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; )
            if (type.getName().equals(i.getComponent().getClassName()))
                return i;
        return null;
    }

    /** Builds the activity that the app started last, which must be of this class. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Presses the finish panel's continue button, wired to LoadNextGame, which ignores quick repeats. */
    static GameActivity nextLevel(GameActivity game) {
        waitSeconds(5);
        game.findViewById(R.id.finish_continue_btn).performClick();
        return open(GameActivity.class, started(GameActivity.class));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppStart.settle();
        return activity;
    }

    static void back(androidx.activity.ComponentActivity a) {
        a.getOnBackPressedDispatcher().onBackPressed();
        AppStart.settle();
    }

    // --- views and dialogs ---

    static void click(View v) {
        assertTrue(v.performClick());
        AppStart.settle();
    }

    /** Clicks the view that the layout wires inside this container. */
    static void clickIn(Activity activity, int container) {
        ((ViewGroup) activity.findViewById(container)).getChildAt(0).performClick();
        AppStart.settle();
    }

    /** The showing dialog that holds the view with this id, or null. */
    static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null)
                found = d;
        return found;
    }

    static Dialog shownDialog(int id) {
        Dialog found = dialogWith(id);
        assertNotNull("no shown dialog has the view", found);
        return found;
    }

    /** Clicks the view with this id in the shown dialog that holds it. */
    static void clickInDialog(int id) {
        click(shownDialog(id).findViewById(id));
    }

    static String texts(Activity a) {
        return AppStart.shownTexts(a.getWindow().getDecorView());
    }

    /** The text of the view (a text view's own, else the shown texts in it), in an activity or a view. */
    static String text(Object where, int id) {
        View view = where instanceof View ? ((View) where).findViewById(id) : ((Activity) where).findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : AppStart.shownTexts(view);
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

    // --- the board ---

    /** Swipes each word of the answer, finger down on its first cell, up on its last. */
    static void solve(GameActivity game, String answer) {
        for (int[] word : words(answer))
            swipe(game, word);
    }

    /** Moves the finger down the cells (0-based) and lifts it; returns how the shown word went away (found or shaken). */
    static AnimationSet swipe(GameActivity game, int... cells) {
        for (int i = 0; i < cells.length; i++)
            touch(game, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cells[i]);
        touch(game, MotionEvent.ACTION_UP, cells[cells.length - 1]);
        AnimationSet gone = (AnimationSet) game.findViewById(R.id.curWordLinear).getAnimation();
        AppStart.settle();
        return gone;
    }

    /** A touch at the screen point of the board's cell (0-based), sent to the activity's window. */
    static void touch(GameActivity game, int action, int cell) {
        CanvasMyView board = game.findViewById(R.id.gameCanvasMyView);
        int[] at = new int[2];
        board.getLocationInWindow(at);
        PointF p = board.mPoints.get(cell).mainPoint;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + p.x, at[1] + p.y, 0);
        game.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The answer's words as 0-based cell indexes. */
    static int[][] words(String answer) {
        String[] parts = answer.split(";");
        int[][] out = new int[parts.length][];
        for (int w = 0; w < parts.length; w++) {
            String[] cells = parts[w].split(",");
            out[w] = new int[cells.length];
            for (int i = 0; i < cells.length; i++)
                out[w][i] = Integer.parseInt(cells[i]) - 1;
        }
        return out;
    }

    /** A call to the game-server stand-in, as another player's app would make it. */
    static String post(String path, String json) throws java.io.IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("wordsearch.server") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
