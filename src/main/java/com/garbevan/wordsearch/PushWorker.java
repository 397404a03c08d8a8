/*
 * Background WorkManager job that shows one reminder notification with the text it was queued
 * with. The constructor reads the message from the input data, and doWork posts it only when it is
 * non-empty. Tapping the notification restarts the app at InitActivity.
 */
package com.garbevan.wordsearch;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class PushWorker extends Worker {

    /**
     * Every notification uses this id, so a new one replaces any that is still shown.
     */
    private static final int myNotificationId = 1;

    String message;

    public PushWorker(Context context, WorkerParameters params)
    {
        super(context, params);
        message = params.getInputData().getString("message");
    }

    @Override
    public Result doWork() {

     if (message!= null && message.length()>0)
     displayNotification(message);

        // Success is reported even when there was no text to show, so WorkManager does not retry
        // the work.
        return Result.success();
    }


    private Notification createBasicNotification(String mess)
    {
        final Context context = getApplicationContext();

        Intent showIntent = new Intent(getApplicationContext(), InitActivity.class);
        // NEW_TASK with CLEAR_TASK opens InitActivity in a fresh task, dropping any activities
        // left from an earlier run.
        showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String CHANNEL_ID = context.getString(R.string.default_notification_channel_id);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                showIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                .setContentText(mess)
                .setSound(sound)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);


        notBuilder.setSmallIcon(R.drawable.push_icon);
        notBuilder.setColor(context.getResources().getColor(R.color.white));
        return notBuilder.build();
    }

    private void displayNotification(String message){
        Notification notification = createBasicNotification(message);

        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(myNotificationId, notification);
    }
}
