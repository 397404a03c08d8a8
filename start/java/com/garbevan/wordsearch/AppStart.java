package com.garbevan.wordsearch;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import stubs.server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host, Robolectric: runs the launcher activity with the game-server
 * stand-in on this machine, until the start screen shows; prints what it shows and saves a PNG of
 * it under target/. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Starts the launcher as a user would and returns the start screen it hands on to. */
    public static StartActivity launch() {
        GameServer.start();
        installProviders();
        Robolectric.buildActivity(InitActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            java.util.concurrent.locks.LockSupport.parkNanos(10_000_000); // the launcher's AsyncTask runs in real time
        }
        if (next == null)
            throw new AssertionError("the launcher did not open the start screen");
        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        settle();
        return start;
    }

    /** As Android does before the first activity: the manifest's content providers, by initOrder. */
    @SuppressWarnings("unchecked")
    public static void installProviders() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
            for (ProviderInfo info : providers)
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets background calls (server, database) finish and their answers reach the main thread. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The texts of the shown views, in layout order. */
    public static String shownTexts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(shownTexts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    public static File savePng(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void start() throws Exception {
        StartActivity start = launch();
        System.out.println("== The start screen shows ==");
        System.out.print(shownTexts(start.getWindow().getDecorView()));
        System.out.println("== Saved " + savePng(start, "start-screen.png").getAbsolutePath());
    }
}
