/*
 * Loading screen that prepares shared game state and then hands over to StartActivity. onCreate
 * starts the sound pool, resets the advert timer, loads the enter count and shows a non-cancelable
 * progress dialog, then launches AppInitializerTask. The task initializes the database in the
 * background. When Constant.IsNeedUpdateLevel is set, it also recomputes each language's stored
 * level from its last solved question id. Back on the UI thread, the result either starts
 * StartActivity or shows an error dialog whose Ok button closes the activity.
 */
package com.garbevan.wordsearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garbevan.wordsearch.Constant.Languages;

//LOADING SCREEN ACTIVITY
public class InitActivity extends Activity {

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.init_activity);

        getWindow().getDecorView().setSystemUiVisibility(Constant.immersiveFlags);

        //Init sound pool
        CustomSoundPool.InitSound(this);

        //Init Delay for Advertisements
        Constant.lastAdvertTime = Constant.GetNowTime();

        //Load enter count
        Constant.GetEnterCount(getApplicationContext());

        //init progress dialog
        progressDialog = showInitProgressDialog();

        AppInitializerTask initializerTask = new AppInitializerTask();
        initializerTask.execute((Void) null);

    }


    //SHOW PROGRESS DIALOG WITH CUSTOM LAYOUT
    private ProgressDialog showInitProgressDialog() {
        ProgressDialog waitProgressDialog = new ProgressDialog(this);
        try {
            // The dialog is shown before setContentView replaces its layout; if the activity
            // window is no longer valid, the BadTokenException is ignored and setup continues.
            waitProgressDialog.show();
        } catch (WindowManager.BadTokenException e) {
        }

        waitProgressDialog.setCancelable(false);

        waitProgressDialog.setContentView(R.layout.progressdialog);
        Window window = waitProgressDialog.getWindow();
        if (window != null) {
            // A non-focusable window keeps the dialog from taking input focus, and its decor gets
            // the same immersive flags as the activity.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);

        }
        return waitProgressDialog;
    }

    //ERROR NOTIFICATION DIALOG
    private void showInitErrorDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Error =(")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(message)
                        .setNegativeButton("Ok", (dialog, id) ->
                        {
                            dialog.cancel();
                            finish();
                        });
                // Create the AlertDialog
                AlertDialog dialog = builder.create();
                dialog.show();
    }

    private void startMainActivity() {
        // Finishing first takes the loading screen off the back stack, so Back from StartActivity
        // does not return here.
        finish();
        startActivity(new Intent(this, StartActivity.class));
        overridePendingTransition(R.animator.enter_anim,R.animator.exit_anim);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown steps are wrapped so that any exception, such as one from a dialog whose window
        // is gone, is ignored.
        try {
            App app = (App)getApplication();
            app.unloadBackground(findViewById(R.id.init_head));
            if (progressDialog != null)
                progressDialog.dismiss();
            Constant.onDestroy(this);
        } catch(Exception e){};
    }

    //INIT DATABASE AND LEVELS
    private class AppInitializerTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                // Runs off the UI thread; an SQLiteException here or in the level loop makes the
                // task return false.
                SQLhelper.Initialize();


                if (Constant.IsNeedUpdateLevel) {
                    for (Languages lang : Languages.values()) {
                        long lastId = Constant.GetLastId(InitActivity.this, lang);
                        int localLevel = Constant.GetLevel(InitActivity.this, lang);
                        // Example: if 12 non-empty questions have ids up to lastId, dbLevel is 13,
                        // and the saved level is overwritten only when it differs.
                        int dbLevel = DbAdapter.getInstance(getApplicationContext()).getBaseLevel(lastId, lang);
                        if (localLevel != dbLevel)
                            Constant.SetLevel(InitActivity.this, lang, dbLevel);
                    }
                }
            }catch (SQLiteException e){
                return false;
            }

                return true;
        }

        //INIT ENDED
        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            try {
                // Dismissal is skipped if the dialog is not showing or the activity is finishing,
                // and any exception from it is ignored so the result is still handled.
                if ((progressDialog != null) && progressDialog.isShowing() && (!isFinishing())) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {}

            if (success) {
                startMainActivity();
            } else {
                showInitErrorDialog("initialization error");
            }
        }

    }

}
