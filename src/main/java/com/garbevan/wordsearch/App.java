package com.garbevan.wordsearch;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.view.View;

/**
 * The application. getInstance gives the running one to code without a context of its own.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // PushWorker posts on this channel; from Android 8 a notification on a missing channel is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                    getString(R.string.default_notification_channel_id), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
    }

    /**
     * Drops the background drawable of a closing screen's root view, so the picture can be freed.
     */
    public void unloadBackground(View view) {
        if (view == null || view.getBackground() == null)
            return;
        view.getBackground().setCallback(null);
        view.setBackground(null);
    }
}
