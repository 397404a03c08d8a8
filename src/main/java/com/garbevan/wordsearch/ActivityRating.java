/*
 * Shows the player rating screen. On creation it sets up the layout, hides banner ads and posts a
 * rating request through RestService once the user panel has been laid out. The returned
 * RatingResult is kept in ratingResult, and BuildRatings turns it into one row per listed player
 * plus a separate row for the current user. The change-name dialog sends the new name to the
 * server; on success it stores the name locally and rebuilds the rows from the kept result. The
 * back button and system back both finish the screen and open StartActivity, and a share button
 * sends a text link through the system chooser.
 */
package com.garbevan.wordsearch;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;

import com.garbevan.wordsearch.dbClasses.RatingInfo;
import com.garbevan.wordsearch.dbClasses.RatingResult;
import com.garbevan.wordsearch.dbClasses.SimpleResult;
import com.garbevan.wordsearch.dbClasses.UserRatings;
import com.garbevan.wordsearch.dbClasses.WordSearchSaveNameInfo;
import com.appodeal.ads.Appodeal;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityRating extends AppCompatActivity{

    /**
     * Created in onCreate and used by both server calls, so neither request can be made before
     * onCreate has run.
     */
    RestService restService;
    /**
     * Holds the last successful rating response and stays null until GetRatingInfo succeeds. While
     * it is null BuildRatings returns at once, so a rename made before then only updates the
     * locally stored name.
     */
    RatingResult ratingResult = null;
    /**
     * Time of the last accepted share tap, in SystemClock.elapsedRealtime milliseconds; the
     * starting value 0 lets the first tap through.
     */
    private long mLastClickTime = 0;

    /////////////LIFECYCLE///////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restService = new RestService();

        setContentView(R.layout.activity_rating);
        // The same immersive flags are applied again to the dialog window in ShowChangeNameDialog,
        // so both surfaces hide the system bars the same way.
        getWindow().getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
        PrepareStatusBar();

        AddBackClickCallback();
        // Must run before Localization and any row building, because every text size below is
        // scaled by Constant.startDensity.
        TakeDensity();

        Appodeal.hide(this, Appodeal.BANNER);
        Appodeal.hide(this, Appodeal.BANNER_BOTTOM);

        LinearLayout userPanel = (LinearLayout)findViewById(R.id.rating_user_panel);
        // Posting to the panel runs the request after the first layout pass, so BuildRatings reads
        // measured scroll view dimensions when it sizes the rows instead of zero.
        userPanel.post(this::GetRatingInfo);

        Localization();
    }

    // Подстраивает высоту фона статус-бара под вырез камеры
    private void PrepareStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
        {
            final View statusBar = findViewById(R.id.status_bar_background);
            View rootView = findViewById(R.id.rating_head);
            if (rootView != null && statusBar != null)
            {
                ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                    if (insets != null)
                    {
                        // Работаем с вырезом камеры
                        DisplayCutoutCompat cutout = insets.getDisplayCutout();
                        // The height is the cutout's safe top inset: a cutout reporting 96 px
                        // gives a 96 px background, and no cutout collapses it to 0.
                        int sb_height = cutout != null? cutout.getSafeInsetTop() : 0;

                        // Устанавливаем отступ для статус бара
                        if (statusBar != null)
                        {
                            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
                            if (params != null)
                            {
                                params.height = sb_height;
                                statusBar.setLayoutParams(params);
                            }
                        }
                    }
                    // The insets are returned unconsumed, so child views of the header still
                    // receive them.
                    return insets;
                });


            }
        }
    }

    // Рассчитывает плотность для конкрентно данного уерйстройства
    private void TakeDensity(){
        if (!Constant.densityTaked){
            Constant.densityTaked = true;

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            Constant.startDensity = metrics.heightPixels / 580f;
        }
    }

    // Перевод надписей
    private void Localization(){
        AutoResizeTextView title =(AutoResizeTextView)findViewById(R.id.rating_title);
        if (title != null){
            title.setTextSizeFull(15, Constant.startDensity);
            title.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "userRating"));
        }

        AutoResizeTextView changeName =(AutoResizeTextView)findViewById(R.id.ratingChangeName);
        if (changeName != null){
            changeName.setTextSizeFull(15, Constant.startDensity);
            changeName.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "ratingChangeName"));
            changeName.setOnClickListener(this::ShowChangeNameDialog);
        }

        AutoResizeTextView bestPlayers =(AutoResizeTextView)findViewById(R.id.ratingBestPlayers);
        if (bestPlayers != null){
            bestPlayers.setTextSizeFull(15, Constant.startDensity);
            bestPlayers.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "ratingBestPlayers"));
        }

        AutoResizeTextView yourPlace =(AutoResizeTextView)findViewById(R.id.ratingYourPlace);
        if (yourPlace != null){
            yourPlace.setTextSizeFull(15, Constant.startDensity);
            // This generic text is replaced by the numbered place text in BuildRatings whenever
            // the server reports a positive totalPlaces.
            yourPlace.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "ratingYourPlace"));
        }
    }

    // Показываем/скрываем диалог смены рейтингового имени
    public void ShowChangeNameDialog(View v){
        if (v != null) Constant.playSound(this,"button_click");
        final Dialog dialog = new Dialog(ActivityRating.this,R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_newname);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        if (window != null) {
            // The window is made non-focusable before show() and the flag is cleared right after
            // it. Showing the dialog therefore does not bring back the system bars hidden by the
            // immersive flags, and clearing the flag lets the text field take focus and open the
            // keyboard.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
        }

        AutoResizeTextView header =(AutoResizeTextView)dialog.findViewById(R.id.newNameHeader);
        if (header != null){
            header.setTextSizeFull(15, Constant.startDensity);
            header.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "newNameHeader"));
        }

        AutoResizeTextView save = (AutoResizeTextView)dialog.findViewById(R.id.newname_save);
        if (save != null){
            save.setTextSizeFull(15, Constant.startDensity);
            save.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "save"));
            // Save sends whatever is in the field, including an empty string, and closes the
            // dialog at once without waiting for the server. The outcome is reported later from
            // SaveRatingName's callback.
            save.setOnClickListener(view -> {
                EditText et = (EditText) dialog.findViewById(R.id.newname_name_edit);
                String name = "";
                if (et != null) name = et.getText().toString();
                SaveRatingName(name);
                dialog.cancel();
            });
        }

        AutoResizeTextView cancel =(AutoResizeTextView)dialog.findViewById(R.id.newname_cancel);
        if (cancel != null){
            cancel.setTextSizeFull(15, Constant.startDensity);
            cancel.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "close"));
            cancel.setOnClickListener(view -> {
                Constant.playSound(ActivityRating.this,"button_click");
                dialog.cancel();
            });
        }

        dialog.show();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    // Сохраняет имя в рейтинге на сервере
    public void SaveRatingName(final String name){
        if (!Constant.CheckOnInet(getApplicationContext(),ActivityRating.this))
        {
            return;
        }

        Constant.createAndShowProgress(ActivityRating.this);
        WordSearchSaveNameInfo wordSearchSaveNameInfo= new WordSearchSaveNameInfo();
        wordSearchSaveNameInfo.user_id =  Constant.GetUserId(ActivityRating.this);
        wordSearchSaveNameInfo.password = Constant.GetPassword(ActivityRating.this);
        wordSearchSaveNameInfo.name = name;

        restService.getService().SaveRatingName(wordSearchSaveNameInfo, new Callback<SimpleResult>() {
            @Override
            public void success(SimpleResult simpleResult, Response response) {
                Constant.closeProgress(ActivityRating.this);
                // Only a true status stores the name locally. BuildRatings then redraws from the
                // previously fetched result, and the current user's rows pick up the new local
                // name without a new request.
                if (simpleResult.status){
                    Constant.SaveUserName(ActivityRating.this, name);
                    BuildRatings();
                    Toast.makeText(ActivityRating.this, Constant.GetLocalization2(getApplicationContext(),"nameChanged"),Toast.LENGTH_SHORT).show();
                }else{
                    // A false status is reported with the same connection-error dialog as a
                    // network failure.
                    Constant.ShowSimpleDialog(ActivityRating.this,Constant.GetLocalization2(getApplicationContext(),"connectionError"));
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Constant.closeProgress(ActivityRating.this);
                Constant.ShowSimpleDialog(ActivityRating.this,Constant.GetLocalization2(getApplicationContext(),"connectionError"));
            }
        });
    }

    // Получаем информацию о рейтинге с сервера
    public void GetRatingInfo(){
        if (!Constant.CheckOnInet(getApplicationContext(),ActivityRating.this))
        {
            return;
        }

        Constant.createAndShowProgress(ActivityRating.this);
        RatingInfo ratingInfo = new RatingInfo();
        ratingInfo.user_id = Constant.GetUserId(ActivityRating.this);
        ratingInfo.password = Constant.GetPassword(ActivityRating.this);
        // Maps the app language to the server's numeric code from 1 to 6, for example English
        // sends 2; any language not listed in the switch sends 0.
        int _lang = 0;
        switch (Constant.GetLang(ActivityRating.this)){
            case Russian: {_lang = 1; break;}
            case English: {_lang = 2; break;}
            case Deutch: {_lang = 3; break;}
            case France: {_lang = 4; break;}
            case Spain: {_lang = 5; break;}
            case Portugal: {_lang = 6; break;}
        }
        ratingInfo.language = _lang;

        restService.getService().GetRatings(ratingInfo, new Callback<RatingResult>() {
            @Override
            public void success(RatingResult ratingResult, Response response) {
                Constant.closeProgress(ActivityRating.this);
                // A null body, a null status or a false status are all shown as a connection
                // error, and the previously kept ratingResult is left unchanged.
                if (ratingResult == null || ratingResult.status == null || !ratingResult.status){
                    Constant.ShowSimpleDialog(ActivityRating.this,Constant.GetLocalization2(getApplicationContext(),"connectionError"));
                    return;
                }
                // Stored before BuildRatings is called, because BuildRatings reads this field
                // rather than taking a parameter.
                ActivityRating.this.ratingResult = ratingResult;
                BuildRatings();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Constant.closeProgress(ActivityRating.this);
                Constant.ShowSimpleDialog(ActivityRating.this,Constant.GetLocalization2(getApplicationContext(),"connectionError"));
            }
        });
    }

    // Построение рейтинга на экране телефона
    private void BuildRatings(){
        if (ratingResult == null || ratingResult.user_places == null) return;

        AutoResizeTextView yourPlace =(AutoResizeTextView)findViewById(R.id.ratingYourPlace);
        // The numbered text appears only when totalPlaces is positive; with 1500, for example, the
        // localized format string receives 1500 as its argument.
        if (yourPlace != null && ratingResult.totalPlaces > 0){
            yourPlace.setTextSizeFull(15, Constant.startDensity);
            yourPlace.setTextAutoSize(String.format(Constant.GetLocalization2(getApplicationContext(),"ratingYourPlaceNumber"),ratingResult.totalPlaces));
        }

        BuildRatings(ratingResult.user_places,ratingResult.myPlace,ratingResult.myRating);
    }

    // Разбивка данных и вызов добавления элемента на позицию
    private void BuildRatings(ArrayList<UserRatings> user_ratings,int my_position,int my_rating_count){

        LinearLayout userPanel = (LinearLayout)findViewById(R.id.rating_user_panel);
        if (userPanel == null) return;
        if (userPanel.getChildCount()>0){
            userPanel.removeAllViews();
        }

        ScrollView rating_scroll = (ScrollView)findViewById(R.id.rating_scroll);
        int height = rating_scroll.getHeight();
        int width = rating_scroll.getWidth();
        int user_height =height/5;

        for (int k = 0;k<user_ratings.size();k++) {
            String avatar_path = user_ratings.get(k).photo;
            int count = user_ratings.get(k).level;
            // Places are 1-based, so index k is place k+1. When that place equals my_position the
            // row shows the locally stored name instead of the server's, which is how a rename
            // appears without refetching.
            String user_name = k+1 == my_position?  Constant.GetUserName(getApplicationContext(), ActivityRating.this) : user_ratings.get(k).name;
            boolean isMy = (k+1) == my_position;


            LinearLayout layout_for_user = getUserLinear(avatar_path, count, user_name, user_height, width, k + 1, isMy, user_ratings.get(k).id,false);
            userPanel.addView(layout_for_user);
        }

        // Adds a spacer 5 percent of a row tall after the list; 200 px rows, for example, give a
        // 10 px spacer.
        FrameLayout frameSpaceLayout = new FrameLayout(ActivityRating.this);
        FrameLayout.LayoutParams lpSpaceLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, (int)Math.round(user_height*0.05));
        frameSpaceLayout.setLayoutParams(lpSpaceLayout);
        userPanel.addView(frameSpaceLayout);

        LinearLayout your_rating = (LinearLayout)findViewById(R.id.rating_your_rating);
        if (your_rating.getChildCount()>0){
            your_rating.removeAllViews();
        }

        // The pinned row mixes the local avatar, name and id with the server's place and rating.
        // Its needSetWeight value of true re-weights the position and name columns.
        LinearLayout layout_for_your_rating = getUserLinear(Constant.GetAvatar(ActivityRating.this), my_rating_count, Constant.GetUserName(getApplicationContext(), ActivityRating.this), user_height, width, my_position, true, Constant.GetUserId(ActivityRating.this),true);
        your_rating.addView(layout_for_your_rating);
    }

    /**
     * Inflates one row from the template. It shows a medal or the place number, then the avatar,
     * the name and the count, and uses highlight drawables with brown text when isMy. The row gets
     * the caller's height, margins of 10 on the left, top and right, and 0 at the bottom.
     */
    private LinearLayout getUserLinear(String avatar_path,int count,String user_name,int height,int width,int position,Boolean isMy,int user_id,Boolean needSetWeight){
        LinearLayout template = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_rating_template, null);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        rowParams.setMargins(10,10,10,0);
        template.setLayoutParams(rowParams);

        AutoResizeTextView position_template = (AutoResizeTextView)template.findViewById(R.id.rating_position_template);
        ImageView medal_template = (ImageView)template.findViewById(R.id.rating_medal_template);

        // Any position below 4 hides the number and shows the medal view. Only 1, 2 and 3 set an
        // image, so a position of 0 keeps whatever image the template defines.
        if (position<4){
            if (position_template != null) position_template.setVisibility(View.GONE);
            if (medal_template != null) medal_template.setVisibility(View.VISIBLE);
            if (medal_template != null){
                switch (position){
                    case 1:{
                        medal_template.setImageResource(R.drawable.medal1);
                        break;
                    }
                    case 2:{
                        medal_template.setImageResource(R.drawable.medal2);
                        break;
                    }
                    case 3:{
                        medal_template.setImageResource(R.drawable.medal3);
                        break;
                    }
                }
            }
        }else{
            if (position_template != null){
                position_template.setVisibility(View.VISIBLE);
                position_template.setTextSizeFull(13,Constant.startDensity);
                position_template.setTextAutoSize(String.valueOf(position));
            }
            if (medal_template != null) medal_template.setVisibility(View.GONE);

            // Only the pinned current-user row at place 4 or lower gets a weighted position
            // column. It takes weight 2, and the name view gets weight 8 further down.
            if (isMy && needSetWeight){
                FrameLayout position_frame = (FrameLayout)template.findViewById(R.id.rating_position_frame);
                LinearLayout.LayoutParams positionFrameParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        2);
                if (position_frame != null) position_frame.setLayoutParams(positionFrameParams);
            }
        }

        if (isMy){
            ImageButton avatar_hole = (ImageButton) template.findViewById(R.id.avatar_rating_hole);
            if (avatar_hole != null) avatar_hole.setImageResource(R.drawable.rating_my_panel_left);
        }

        ImageButton avatar_template = (ImageButton)template.findViewById(R.id.rating_template_avatar);
        if (avatar_template != null){

            if (avatar_path == null) avatar_path = "";
            // Only paths starting with "http" are loaded through ImageLoader, which shows the
            // progress drawable in the meantime. Null, empty and any other paths show the default
            // avatar.
            if (!avatar_path.startsWith("http")){
                avatar_template.setImageResource(R.drawable.avatar_default);
            }else{
                ImageLoader imageLoader=new ImageLoader(getApplicationContext());
                imageLoader.DisplayImage(avatar_path,R.drawable.progress, avatar_template);
            }
        }

        AutoResizeTextView user_name_rating_template = (AutoResizeTextView)template.findViewById(R.id.user_name_rating_template);
        if (user_name_rating_template != null) {
            String name = user_name;
            // A null or empty name falls back to the localized player label followed by the user
            // id; an id of 42, for example, shows that label with 42 appended.
            if (name == null || user_name.equals("")) name = Constant.GetLocalization2(getApplicationContext(),"player") + user_id;
            user_name_rating_template.setTextSizeFull(15,Constant.startDensity);
            user_name_rating_template.setTextAutoSize(name);
            if (isMy){
                Constant.setBack(this,user_name_rating_template,R.drawable.rating_my_panel_center);
                user_name_rating_template.setTextColor(ContextCompat.getColor(this, R.color.brown_text_color));
                if (needSetWeight) {
                    LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            8);
                    user_name_rating_template.setLayoutParams(nameParams);
                }

            }
            else
                user_name_rating_template.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        AutoResizeTextView count_template = (AutoResizeTextView)template.findViewById(R.id.rating_count_template);
        if (count_template != null){
            count_template.setTextSizeFull(20,Constant.startDensity);
            count_template.setTextAutoSize(String.valueOf(count));
            if (isMy){
                Constant.setBack(this,count_template,R.drawable.rating_my_panel_rigth);
                count_template.setTextColor(ContextCompat.getColor(this, R.color.brown_text_color));
            }
            else
                count_template.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        return template;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Обрабатывает нажатие на кнопку "Поделиться" в экране рейтинга.
     * Формирует текст сообщения, включающий локализованный заголовок и ссылку на приложение,
     * а затем запускает системный Intent для отправки текста с помощью внешних приложений.
     *
     * Учитывает защиту от быстрого повторного нажатия и обрабатывает возможные исключения
     * при невозможности запуска Intent.
     *
     */
    public void RatingShareClick(View v) {
        // Ignores taps within 2000 ms of the last accepted one, and records the time only after a
        // tap passes. For taps at t, t+1500 and t+2100, the second is ignored and the third is
        // accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){return;}
        Constant.playSound(ActivityRating.this,"button_click");
        mLastClickTime = SystemClock.elapsedRealtime();
        try {
            String shareBody = Constant.GetLocalization2(getApplicationContext(), "share2") + ": " + Constant.GetAppLink();
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            startActivity(Intent.createChooser(sharingIntent, ""));
        } catch (NullPointerException | ActivityNotFoundException | IllegalArgumentException e) {

        }
    }


    @Override
    public void onStart(){
        super.onStart();
    }

    /**
     * Layout click handler for the on-screen back button; it plays the click sound and then
     * navigates the same way as system back.
     */
    public void LoadStartActivity(View v) {
        Constant.playSound(ActivityRating.this,"button_click");
        LoadStartActivity();
    }

    // Установка кнопки назад
    private void AddBackClickCallback() {
        // Enabled from the start and tied to this activity's lifecycle, so system back goes
        // through LoadStartActivity instead of the default finish.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Constant.playSound(ActivityRating.this,"button_click");
                LoadStartActivity();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Finishes this screen and opens StartActivity. overridePendingTransition is called right
     * after startActivity so that the custom animations apply to this switch.
     */
    public void LoadStartActivity() {
        finish();
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onStop(){
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // Releasing the header background and the Constant cleanup are wrapped in a try, so an
        // exception from either does not propagate out of onDestroy.
        super.onDestroy();
        try {
            ((App) getApplication()).unloadBackground(findViewById(R.id.rating_head));
            Constant.onDestroy(this);
        }catch (Exception exc){
        }
    }
}
