package com.garbevan.wordsearch;

import android.app.Application;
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
