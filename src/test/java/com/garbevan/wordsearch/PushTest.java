/*
 * Drives the push path end to end under Robolectric. A data intent is handed to
 * MyFirebaseMessagingService, which may store a coin gift and, when the app looks backgrounded,
 * queue a PushWorker that posts the notification. Each test can reinitialise WorkManager with a
 * synchronous executor so queued work runs inside the push call. The background state is simulated
 * by emptying the shadow process list. The tests check the gift, the once-a-day limit kept as the
 * last push time in Constant, the priority override, localisation and the notification-permission
 * rationale.
 */
package com.garbevan.wordsearch;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Push gift, notification through PushWorker, day limit and priority, topic, permission rationale.
public class PushTest extends AppTest {

    /**
     * Clears the statically held FirebaseApp instances so one test's app does not carry over into
     * the next.
     */
    @Before
    public void freshFirebaseAndWork() {
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Must run before any push whose worker is counted: with the SynchronousExecutor an enqueued
     * worker runs at once, so pushWorks and the posted notification can be checked right after
     * push returns.
     */
    private static void testWorkManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app(), new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /**
     * An empty running-process list means no app process is in the foreground. Before this call, a
     * push in the second test only stores the gift and queues no worker.
     */
    private static void inBackground() {
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
    }

    /** A data message as Firebase delivers it to the service that the system creates. */
    private static void push(String coins, String priority, String info) {
        // The RECEIVE action and string extras mirror a Firebase data message. handleIntent is
        // called directly because building and creating the service only runs onCreate, not
        // message delivery.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("coinsCount", coins).putExtra("pushPriority", priority).putExtra("pushInfo", info);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().get().handleIntent(intent);
    }

    /**
     * Counts every PushWorker item enqueued under its class-name tag, finished ones included, so
     * the count grows by one for each push that got past the limits.
     */
    private static int pushWorks() throws Exception {
        return WorkManager.getInstance(app()).getWorkInfosByTag(PushWorker.class.getName()).get().size();
    }

    private static NotificationManager manager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> notifications() {
        return shadowOf(manager()).getAllNotifications();
    }

    /**
     * Asserts exactly one notification is posted; since it is called after several pushes, each
     * new notification must replace the previous one. The channel lookup fails if the notification
     * names a channel that was never created.
     */
    private static String notificationText() {
        List<Notification> all = notifications();
        assertEquals(1, all.size());
        assertNotNull("posted on an existing channel", manager().getNotificationChannel(all.get(0).getChannelId()));
        return all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void aBackgroundGiftPushNotifiesAndTheNextStartGivesTheGift() throws Exception {
        StartActivity start = AppStart.launch();
        // A launch subscribes to the push topic for the day, so the seven-day subscription is not
        // due.
        assertTrue(Constant.isSubscribedToday);
        assertFalse(Constant.IsNeed7DaySubscribe(start));

        testWorkManager();
        inBackground();
        push("3", "1", "localized_text");
        // The gift is stored even though the app is in the background; GetGiftSize returns the
        // coin count, here 3.
        assertEquals(3, Constant.GetGiftSize(start));
        // localized_text is a key, not text: it becomes the bonus phrase in the app's language.
        assertEquals("Come to the game and get the bonus", notificationText());
        // Tapping the notification must open InitActivity.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(InitActivity.class.getName(), tap.getComponent().getClassName());

        int letters = Constant.GetOneLetterLifeCount(start);
        // The next launch consumes the gift: 3 letters are added, the stored gift drops to 0 and a
        // toast formatted with the count is shown.
        AppStart.launch();
        assertEquals(letters + 3, Constant.GetOneLetterLifeCount(start));
        assertEquals(0, Constant.GetGiftSize(start));
        assertTrue(ShadowToast.showedToast(String.format(Constant.GetLocalization2(start, "giftTaked"), 3)));
    }

    @Test
    public void oneRegularPushADayPriorityTwoAlwaysAndInTheForegroundOnlyTheGift() throws Exception {
        AppStart.installProviders();
        testWorkManager();
        Context app = app();

        // Still in the foreground: a gift of 2 is stored, no worker is queued and the push time
        // stays 0, so the daily slot is not used up.
        push("2", "1", "Hello");
        assertEquals(2, Constant.GetGiftSize(app));
        assertEquals(0, pushWorks());
        assertEquals(0, Constant.GetPushTime(app));

        inBackground();
        // A zero-coin push leaves the gift at 2; this first background push is queued and stamps
        // the push time.
        push("0", "1", "Hello");
        assertEquals(2, Constant.GetGiftSize(app));
        assertEquals(1, pushWorks());
        assertEquals("Hello", notificationText());
        long sent = Constant.GetPushTime(app);
        assertTrue(sent > 0);

        // A second priority-1 push on the same day is dropped, so there is still one work item.
        push("0", "1", "Again");
        assertEquals(1, pushWorks());
        // Priority 2 passes the day limit anyway and does not move the stored push time, as the
        // assert after it checks.
        push("0", "2", "Urgent");
        assertEquals(2, pushWorks());
        assertEquals("Urgent", notificationText());
        assertEquals(sent, Constant.GetPushTime(app));

        // Moving the last push time back one day plus one millisecond, 86400001 ms, reopens the
        // daily slot. With Russian set, the same key yields the Russian phrase.
        Constant.SetPushTime(app, System.currentTimeMillis() - 86400001L);
        Constant.SetLang(app, Constant.Languages.Russian);
        push("0", "1", "localized_text");
        assertEquals(3, pushWorks());
        assertEquals("Вернись в игру и получи бонус", notificationText());

        // Without a priority, and with a coin count that is no number: a regular push without a gift.
        Constant.SetPushTime(app, System.currentTimeMillis() - 86400001L);
        // The fourth work item shows the push was accepted; the gift stays at 2 because nothing is
        // added.
        push("many", null, "Hello");
        assertEquals(4, pushWorks());
        assertEquals(2, Constant.GetGiftSize(app));
    }

    @Test
    public void theNotificationRationaleShowsOnlyAfterAGameWasPlayed() {
        // Robolectric reports that the system would show a rationale, so only the app's own
        // condition decides whether the dialog appears.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        StartActivity start = AppStart.launch();
        // A start before any game shows no rationale dialog.
        assertNull(dialogWith(R.id.dialog_push_accept));

        GameActivity game = play(start);
        game.getOnBackPressedDispatcher().onBackPressed();
        game.getOnBackPressedDispatcher().onBackPressed();
        // A fresh StartActivity after a played game must show the rationale with the localized
        // pushText.
        StartActivity again = Robolectric.buildActivity(StartActivity.class, started(StartActivity.class)).setup().get();
        Dialog dialog = dialogWith(R.id.dialog_push_accept);
        assertEquals(Constant.GetLocalization2(again, "pushText"), ((AutoResizeTextView) dialog.findViewById(R.id.dialog_push_text)).getText().toString());
        // Accepting the dialog requests exactly the POST_NOTIFICATIONS permission.
        dialog.findViewById(R.id.dialog_push_accept).performClick();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, shadowOf(again).getLastRequestedPermission().requestedPermissions);
    }
}
