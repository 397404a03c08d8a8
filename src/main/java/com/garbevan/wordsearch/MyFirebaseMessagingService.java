/*
 * Handles incoming Firebase data messages that can grant coins and trigger a reminder
 * notification. onMessageReceived stores any positive coinsCount as a gift and then stops if the
 * app is in the foreground. Otherwise, priority-2 messages always queue a notification, while
 * other messages do so at most once a day, tracked with the push time stored through Constant.
 * PushWorker posts the notification itself through WorkManager, with the text passed in the work's
 * input data.
 */
package com.garbevan.wordsearch;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.DateUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private LocalBroadcastManager broadcaster;
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onCreate() {
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onNewToken(String token) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {



        Map<String, String> params = remoteMessage.getData();
        // A missing or non-numeric pushPriority or coinsCount counts as 0.
        int priority = 0, coinsCount = 0;
        try { priority = Integer.valueOf(params.get("pushPriority")); } catch (NumberFormatException ignored) { }
        try { coinsCount = Integer.valueOf(params.get("coinsCount")); } catch (NumberFormatException ignored) { }

        if (coinsCount>0){
            // The gift is recorded before the foreground check, so coins arrive even when no
            // notification is shown.
            Constant.SetGiftSize(this.getApplicationContext(), coinsCount);
        }

        // No notification is queued while the user is in the app.
        if (isAppOnForeground(this.getApplicationContext()))
            return;
        if (priority == 2){
            SendWorkerNotification(remoteMessage.getData().get("pushInfo"));
        } else {
            // The time is saved only when a regular push is sent, so skipped ones don't delay the next.
            long lastPushTime = Constant.GetPushTime(this.getApplicationContext());
            // At most one regular push per day
            if (System.currentTimeMillis() - lastPushTime > DateUtils.DAY_IN_MILLIS)
            {
                // Example: a last regular push 20 hours ago is skipped, while one 25 hours ago
                // lets this one through.
                SendWorkerNotification(remoteMessage.getData().get("pushInfo"));
                Constant.SetPushTime(this.getApplicationContext(), System.currentTimeMillis());
            }
        }



    }

    /**
     * Looks for a running process named after the package with foreground importance; a null
     * process list counts as not in the foreground.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private void SendWorkerNotification(String mess){
        // The value localized_text is replaced by a built-in reminder in the user's chosen
        // language; any other text is sent as received.
        if (mess.equals("localized_text"))
        {
            Constant.Languages lang = Constant.GetLang(this);
            switch (lang){
                case English: {
                    mess = "Come to the game and get the bonus";
                    break;
                }
                case Deutch: {
                    mess = "Spiele erneut und erhalte einen Bonus";
                    break;
                }
                case France: {
                    mess = "Revenez dans le jeu et obtenez un bonus";
                    break;
                }
                case Spain:
                {
                    mess = "Vuelve al juego y recibe una bonificación";
                    break;
                }
                case Russian:
                {
                    mess = "Вернись в игру и получи бонус";
                    break;
                }
                case Portugal:
                {
                    mess = "Venha para o jogo e ganhe o bônus";
                    break;
                }

            }
        }
        // The text travels under the key "message", which PushWorker reads in its constructor.
        Data inputData = new Data.Builder().putString("message", mess).build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(PushWorker.class).setInputData(inputData).build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest);
    }

}
