/*
 * Runs one word-search level. onCreate loads the current question from DbAdapter, restores any
 * saved progress into it, splits its answer string into AnswerClass words, and builds one
 * AutoResizeTextView tile per letter once the canvas has a measured size. CanvasMyView reports
 * each drag through canvasCallback: tiles are recolored as the drag goes, and on release CheckWord
 * marks a word answered. When every word is answered the level is recorded and a finish panel
 * grants lifelines. Alongside the game it runs lifelines, achievements, a shop backed by Play
 * Billing, rewarded video from Appodeal or Yandex, VK sharing rewards and promo banners, all
 * sharing state through static Constant fields and preferences.
 */
package com.garbevan.wordsearch;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceManager;

import com.garbevan.wordsearch.dbClasses.GameStatisticClass;
import com.garbevan.wordsearch.dbClasses.SimpleResult;
import com.garbevan.wordsearch.dbClasses.WordSearchLevelInfo;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.google.common.collect.ImmutableList;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiCallback;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;
import com.vk.api.sdk.requests.VKRequest;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Game screen activity. Its fields are shared by the gameplay, dialog, billing and advert code
 * below, so most methods read or change the same answers, tile list and open-dialog flags.
 */
public class GameActivity extends AppCompatActivity {

//Billing things===============================================================================
    static final String ITEM_SKU1 = "wordsearch_1";
    /**
     * Play Billing product ids. Each id maps to a reward in AfterBuyEvent, and the same ids appear
     * in GetPrices and CheckOnLostPurchases. The _SALE ids are bought instead of the plain ones
     * while isSale is true.
     */
    static final String ITEM_SKU2 = "wordsearch_2";
    static final String ITEM_SKU3 = "wordsearch_3";

    static final String ITEM_SKU2_SALE = "wordsearch_2_sale";
    static final String ITEM_SKU3_SALE = "wordsearch_3_sale";

    static final String ITEM_SKU_TIPS = "wordsearch_tips";

    static final String ITEM_SKU_TIPS_SALE = "wordsearch_tips_sale";
    //=============================================================================================
    private final Boolean isFinished = false;

//Billing things===============================================================================
    private BillingClient billingClient;

    //минимальный интервал между одинаковыми сообщениями о покупке
    private final long minimumInterval = 1000L;
    /**
     * Last time, in uptime milliseconds, each billing toast kind was shown. CheckToastTime uses it
     * with minimumInterval so repeated callbacks do not stack identical toasts.
     */
    private Map<String, Long> billingToastMap = new WeakHashMap<>();

    /**
     * Receives the result of every billing flow started by launchBillingFlow. Rewards are granted
     * before the purchase is consumed, and only for purchases in the PURCHASED state, so pending
     * purchases grant nothing here.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener =
            (result, list) -> {
                // The whole listener is skipped unless Constant.LastBuyTimeOk() passes. Its result
                // depends on Constant.lastAfterBuyTime, which AfterBuyEvent sets.
                if (Constant.LastBuyTimeOk()) {
                    // A null list with an OK code falls through to the error branch, so a success
                    // without purchases is reported as an error.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            // Only the first product of each purchase is rewarded, because
                            // AfterBuyEvent receives getSkus().get(0).
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // Параметр Purchase array будет содержать purchase object с тем "sku", по которому пользователь совершил покупку
                                AfterBuyEvent(purchase.getSkus().get(0));
                                // The purchase is consumed after the reward so that the same
                                // consumable product can be bought again.
                                handlePurchase(purchase);
                            }
                        }
                    } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // The key "cancelled" has its own throttle slot, separate from "error", so
                        // one message of each kind can still appear within the same second.
                        if (CheckToastTime("cancelled"))
                            Toast.makeText(GameActivity.this, "In-app purchase cancelled by user", Toast.LENGTH_SHORT).show();
                    } else {
                        if (CheckToastTime("error"))
                            Toast.makeText(GameActivity.this, "An error occurred while purchasing", Toast.LENGTH_SHORT).show();
                    }
                }
            };
    //=============================================================================================

    private boolean CheckToastTime(String key) {
        // Returns true and records the time when the key has no entry or its last toast is at
        // least minimumInterval old. For example, a toast at uptime 5000 blocks a second one at
        // 5400 (400 < 1000), but allows one at 6000.
        Long lastTime = billingToastMap.get(key);
        long nowTime = SystemClock.uptimeMillis();

        if (lastTime != null && nowTime - lastTime < minimumInterval)
            return false;
        else
        {
            billingToastMap.put(key, nowTime);
            return true;
        }

    }
//===============================================================================================
    private static final int[] fullWordStates = {R.drawable.sixter_fullword_1,
            R.drawable.sixter_fullword_2,
            R.drawable.sixter_fullword_3,
            R.drawable.sixter_fullword_4,
            R.drawable.sixter_fullword_5};

    /**
     * Tile layout for the current scheme. Its scheme list holds one (x, y) cell offset per letter,
     * in the same order as the question string.
     */
    Grid grid;
    Question quest;

    /**
     * Level number read in onCreate for the current language. It is shown in the header and only
     * level 1 opens the how-to-play dialog automatically.
     */
    int level;

    /**
     * One tile per question letter. Index i holds question.charAt(i), matches cellNumber i + 1 of
     * the answers and PointClass, and is filled only when the canvas pre-draw listener runs.
     */
    ArrayList<AutoResizeTextView> workTextViewList = new ArrayList<>();
    /**
     * Words of the level, in the order they appear in quest.answer. Their isAnswered flags decide
     * tile colors, the subject counter and the end of the level.
     */
    List<AnswerClass> answers = new ArrayList<>();

    /**
     * Sound per selection length: a drag of n tiles plays entry n - 1, capped at the twelfth
     * entry.
     */
    String[] sounds = {"matching_combo_1", "matching_combo_2", "matching_combo_3", "matching_combo_4",
            "matching_combo_5", "matching_combo_6", "matching_combo_7", "matching_combo_8", "matching_combo_9",
            "matching_combo_10", "matching_combo_11", "matching_combo_12"};

    /**
     * Raw display density, used only to size the bottom banner frames in PrepareBottomAdvert.
     */
    private float advertDensity = 1;
    /**
     * Computes Constant.startDensity once per process, guarded by Constant.densityTaked. Every
     * setTextSizeFull call in this class scales its base size by that value.
     */
    private void TakeDensity()
    {
        // Later activities reuse the first value, so the text scale stays the same across levels.
        if (Constant.densityTaked) return;

        Constant.densityTaked = true;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Scale relative to a 580-pixel-high display; a screen 1740 pixels high gives 3.0.
        Constant.startDensity = metrics.heightPixels / 580.0f;

    }

//Retrofit service===========================================================================================
    RestService restService;
    //===========================================================================================
    boolean bundle_showYandex = false;
    /**
     * Setup order matters: the question must load and RestoreState must copy saved progress into
     * it before PrepareGame reads quest.cells, quest.points and quest.savedAnswers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retrofit wrapper used by AddLevelServerStatistic to post finished levels.
        restService = new RestService();
        // Removes the window background; the layout is expected to paint the whole screen.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_game);
        // Applies the shared immersive system UI flags. Each dialog below sets the same flags on
        // its own window.
        getWindow().getDecorView().setSystemUiVisibility(Constant.immersiveFlags);

        PrepareStatusBar();
        // Registers back handling before any dialog can be opened.
        AddBackClickCallback();

        Constant.isStartActivity = false;

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // True when the previous level asked this one to show a Yandex interstitial (see
            // LoadNextGame); used only when Appodeal is off.
            bundle_showYandex = extras.getBoolean("showYandexAdvert");
        }

        // Level number for the current language, displayed in the header.
        level = Constant.GetLevel(this, Constant.GetLang(this));

        TakeDensity();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Read after TakeDensity; PrepareBottomAdvert below depends on it.
        advertDensity = metrics.density;

        UpdateIfHuaweiOrSamsung();

        // Must run before the rewarded listeners and billing so the banner frame is sized first.
        PrepareBottomAdvert();

        // Appodeal rewarded callbacks are set on each new activity so they call back into this
        // instance.
        InitializeRewardedListeners();

        Constant.gamePlayed = true;
        //Инициализация платежного модуля======================================================
        ConnectBilling();
        //=====================================================================================

        last_id = Constant.GetLastId(this, Constant.GetLang(this));
        // Loads the question saved as the last id for this language from DbAdapter.
        quest = DbAdapter.getInstance(getApplicationContext()).getQuestion(last_id, Constant.GetLang(this));

        // A question without letters, answers or subject cannot be laid out, so the start screen
        // opens with its message flag and the rest of setup is skipped.
        if(quest.question == null || quest.answer == null || quest.subject == null) {
            LoadStartActivity(true);
            return;
        }

        // Fills quest.points, quest.cells and quest.savedAnswers only when the saved game id
        // matches this question; otherwise they stay as loaded.
        RestoreState();

        // The video button is shown now if a rewarded ad is already loaded; otherwise it is hidden
        // until onRewardedVideoLoaded shows it.
        if (Constant.RewardedIsLoaded())
            ShowVideoButton();
        else
            PrepareInterface();

        // The floating promo button appears only when promos are enabled and the adverts list is
        // non-empty.
        if (Constant.isShowPromo(this) && Constant.adverts != null && Constant.adverts.size() > 0)
            PromoLoading();

        // The rating prompt needs a network, permission from Constant.checkPrefer, level 20 or
        // higher and a rate_count of at least 20.
        if (isOnline() && Constant.checkPrefer(this) && Constant.GetLevel(this, Constant.GetLang(this)) >= 20 && Constant.rate_count >= 20)
            ShowRateDialog(null);

        AutoResizeTextView game_level = (AutoResizeTextView) findViewById(R.id.game_level);
        if (game_level != null)
        {
            game_level.setTextSizeFull(22, Constant.startDensity);
            game_level.setTextAutoSize(String.valueOf(level));
        }

        // Fills the lifeline counters without the coin sound.
        UpdateLifelineCount(false);

        // Builds answers and the tile grid. The tiles themselves appear only after the canvas is
        // measured.
        PrepareGame(quest);
        UpdateMenuBtn();

        Loacalization();
        // May open the shop at once when a sale is running and has not been shown yet.
        IsSaleDecision();

        if (level == 1) ShowHowToPlayDialog(null);

        // Scheme 3 shows the words-count hint, but only while Constant.IsFirstWordInfoDialog
        // returns true.
        if (quest.scheme_id == 3 && Constant.IsFirstWordInfoDialog(this))
            ShowWordsCountInfoDialog();

        // The third lifeline button is hidden on schemes 1 to 3.
        if (quest.scheme_id < 4)
        {
            SquareLayout lifeline3 = (SquareLayout) findViewById(R.id.lifeline3button);
            if (lifeline3 != null)
                lifeline3.setVisibility(View.GONE);
        }

        // With Yandex ads, a rewarded ad is loaded in advance so the video button has something to
        // play.
        if (!Constant.isAppodeal())
            Constant.LoadYandexRewarded(this);

        // The interstitial is shown now when requested by the previous level, otherwise it is
        // preloaded for later.
        if (!Constant.isAppodeal()) {
            if (bundle_showYandex)
                Constant.ShowYandexAdvert(getApplicationContext(), this);
            else
                Constant.LoadYandexAdvert(getApplicationContext());
        }

        // Plays the level start sound after all UI setup.
        Constant.playSound(this, "start");
    }

    /**
     * On API level 35 and above, sizes the status bar placeholder view to the display cutout's
     * safe top inset, so the header is not hidden under the cutout.
     */
    private void PrepareStatusBar()
    {
        // Below API 35 the placeholder keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final View v = findViewById(R.id.status_bar_background);

            View viewMain = findViewById(R.id.game_head);


            if (v == null || viewMain == null)
                return;

            // The listener is attached to the header and runs each time insets are dispatched, so
            // rotations and cutout changes resize the placeholder again.
            ViewCompat.setOnApplyWindowInsetsListener(viewMain, (view, insets) -> {
                if (insets == null)
                    return insets;

                DisplayCutoutCompat cutoutCompat = insets.getDisplayCutout();
                // Without a cutout the placeholder height becomes 0.
                int safeTop = cutoutCompat != null ? cutoutCompat.getSafeInsetTop() : 0;

                if (v != null) {
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    if (lp != null) {
                        lp.height = safeTop;
                        v.setLayoutParams(lp);
                    }
                }

                // The insets are returned unchanged so child views still receive them.
                return insets;
            });
        }
    }

    /**
     * Hides the video button while no rewarded ad is loaded. INVISIBLE keeps its space in the
     * layout.
     */
    private void PrepareInterface()
    {
        SquareLayout video_btn = (SquareLayout) findViewById(R.id.video_button);
        if (video_btn != null)
            video_btn.setVisibility(View.INVISIBLE);
    }

    private void InitializeRewardedListeners()
    {
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean b) {
                // Shows the video button once Appodeal reports a loaded rewarded video.
                ShowVideoButton();
            }

            @Override
            public void onRewardedVideoFailedToLoad() {

            }

            @Override
            public void onRewardedVideoShown() {

            }

            @Override
            public void onRewardedVideoShowFailed() {

            }

            @Override
            public void onRewardedVideoFinished(double v, String s) {
                // A finished Appodeal rewarded video grants the lifeline reward.
                giveLifeline(5);
            }

            @Override
            public void onRewardedVideoClosed(boolean b) {

            }

            @Override
            public void onRewardedVideoExpired() {

            }

            @Override
            public void onRewardedVideoClicked() {

            }
        });
    }

    /**
     * Back is handled only while no level transition has begun (inProgress is false). In that
     * state it closes the topmost in-layout dialog in a fixed order, or, if none is open, saves
     * progress and returns to the start screen.
     */
    private void AddBackClickCallback()
    {
        final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Once a level is finished or a load has started, back does nothing, so the finish
                // panel cannot be skipped.
                if (isFinished || !inProgress) {
                    if (isAchivDialogOpen) {
                        CloseAchivmentsDialog(null);
                    }
                    else if (isShopDialogOpen)
                    {
                        CloseShopDialog(null);
                    }
                    else if (isHowPlayDialogOpen)
                    {
                        CloseHowToPlayDialog(null);
                    }
                    else if (isMenuDialogOpen)
                    {
                        CloseMenuDialog(null);
                    }
                    else {
                        // Progress is saved before leaving so RestoreState can resume this level.
                        SaveState();
                        LoadStartActivity(false);
                    }
                }
            }
        };
        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    /**
     * Hides the shop button when Constant.isHuawei or Constant.isSamsung is set;
     * ShowNoLifelineMessage and IsSaleDecision check the same flags.
     */
    private void UpdateIfHuaweiOrSamsung()
    {
        if (Constant.isHuawei || Constant.isSamsung)
        {
            ImageButton shop = (ImageButton) findViewById(R.id.game_shop_btn);
            if (shop != null)
                shop.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sizes the three banner frames and then places a banner from Appodeal or Yandex, depending on
     * Constant.isAppodeal().
     */
    private void PrepareBottomAdvert()
    {
        LinearLayout bottomFrame = (LinearLayout) findViewById(R.id.bottomFrameForAdvert);
        LinearLayout bottomFrame2 = (LinearLayout) findViewById(R.id.bottomFrameForAdvert2);
        LinearLayout bottomFrame3 = (LinearLayout) findViewById(R.id.bottomFrameForAdvert3);
        if (bottomFrame != null) {
            // The heights are in pixels: 52 dp phone banner, for example ceil(52 × 2.75) = 143 px.
            bottomFrame.getLayoutParams().height = (int) Math.ceil(52 * advertDensity);
            bottomFrame2.getLayoutParams().height = (int) Math.ceil(52 * advertDensity);
            bottomFrame3.getLayoutParams().height = (int) Math.ceil(52 * advertDensity);

            // Tablets get 92 dp frames instead, ceil(92 × 2.75) = 253 px at the same density.
            if (isTablet())
            {
                bottomFrame.getLayoutParams().height = (int) Math.ceil(92 * advertDensity);
                bottomFrame2.getLayoutParams().height = (int) Math.ceil(92 * advertDensity);
                bottomFrame3.getLayoutParams().height = (int) Math.ceil(92 * advertDensity);
            }
        }

        // Appodeal draws its own bottom banner; the Yandex banner view is added to the first
        // frame.
        if (Constant.isAppodeal())
        {
            Appodeal.show(this, Appodeal.BANNER_BOTTOM);
        }
        else
        {
            if (bottomFrame != null) {
                Constant.LoadYandexBanner(getApplicationContext());

                // The banner is attached only if Constant.LoadYandexBanner has produced a view.
                if (Constant.mBannerAd != null)
                    bottomFrame.addView(Constant.mBannerAd);
            }
        }
    }

    /**
     * Set by ShowRateDialog and cleared by CloseRateDialog.
     */
    Boolean rateDialogOpen = false;
    Boolean rateDialogInflated = false;

    /**
     * Opens the in-layout rating panel. The ViewStub is inflated only once, because a stub can be
     * inflated a single time; later calls find the inflated panel by id.
     */
    private void ShowRateDialog(View v)
    {
        if(v != null)
            Constant.playSound(this, "dialog");



        // rateDialogInflated guards the stub, since calling inflate a second time on the same stub
        // would fail.
        if (!rateDialogInflated) {
            rateDialogInflated = true;
            ViewStub stub = (ViewStub) findViewById(R.id.rate_stub2);
            stub.inflate();
        }

        LinearLayout rate = (LinearLayout) findViewById(R.id.rateDialog2);
        if (rate == null) return;

        AlphaComeAnimation(rate);
        rateDialogOpen = true;

        RateLocalization();
    }

    /**
     * Counts a device as a tablet when its screen size class is LARGE or bigger, or its smallest
     * width is at least 600 dp.
     */
    private boolean isTablet() {
        Configuration config = getApplicationContext().getResources().getConfiguration();
        // The mask selects the size class from screenLayout, and size classes are ordered so >=
        // LARGE includes XLARGE.
        boolean largeScreen = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean xlargeScreen = (config.smallestScreenWidthDp >= 600);
        return (largeScreen || xlargeScreen);
    }

    /**
     * Sets the rate panel texts and wires its three buttons. Click listeners are set here because
     * the panel exists only after its stub is inflated.
     */
    private void RateLocalization()
    {
        AutoResizeTextView rateHeader = (AutoResizeTextView)findViewById(R.id.rateHeader);
        if (rateHeader != null)
        {
            rateHeader.setTextSizeFull(20, Constant.startDensity);
            rateHeader.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "rate_text"));
        }

        AutoResizeTextView rateRate = (AutoResizeTextView)findViewById(R.id.rateRate);
        if (rateRate != null)
        {
            rateRate.SetSigleLineAutoResize(true);
            rateRate.setTextSizeFull(20, Constant.startDensity);
            rateRate.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "rate"));

            rateRate.setOnClickListener(this::DialogRateGoogleClick);
        }

        AutoResizeTextView rateLater = (AutoResizeTextView)findViewById(R.id.rateLater);
        if (rateLater != null)
        {
            rateLater.SetSigleLineAutoResize(true);
            rateLater.setTextSizeFull(20, Constant.startDensity);
            rateLater.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "ask_later"));

            rateLater.setOnClickListener(this::DialogRateAskLaterClick);
        }

        AutoResizeTextView rateDontAsk = (AutoResizeTextView)findViewById(R.id.rateDontAsk);
        if (rateDontAsk != null)
        {
            rateDontAsk.SetSigleLineAutoResize(true);
            rateDontAsk.setTextSizeFull(20, Constant.startDensity);
            rateDontAsk.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "never_ask"));
            rateDontAsk.setOnClickListener(this::DialogRateDontAskClick);
        }
    }


    /**
     * Closes the panel and resets the rate_count preference to 0. The prompt in onCreate then
     * waits until the count reaches 20 again.
     */
    public void DialogRateAskLaterClick(View v)
    {
        Constant.playSound(this, "button_click");

        CloseRateDialog(null);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("rate_count", 0);
        ed.apply();
    }

    /**
     * Records the isAsked preference and then opens the store page for the build (Amazon store
     * when Constant.isAmazon, otherwise Google Play).
     */
    public void DialogRateGoogleClick(View v)
    {
        Constant.playSound(this, "button_click");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = prefs.edit();

        CloseRateDialog(null);

        // The flag is stored before leaving the app, so the prompt is not shown again even if the
        // store does not open.
        ed.putBoolean("isAsked", true);
        ed.apply();

        if (Constant.isAmazon)
        {
            ShowAmazonRate();
        }
        else
        {
            ShowGooglePlayRate();
        }
    }

    /**
     * Tries the Amazon store app scheme first; if no app handles it, the web store address for the
     * same package opens instead.
     */
    private void ShowAmazonRate()
    {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + getPackageName()));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName()));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /**
     * Opens the market details page for this package; if no market app is installed,
     * Constant.GetAppLink() is opened in a browser instead.
     */
    private void ShowGooglePlayRate()
    {
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(Constant.GetAppLink())));
        }
    }

    /**
     * Stores isAsked so the rating prompt is never offered again.
     */
    public void DialogRateDontAskClick(View v)
    {
        Constant.playSound(this, "button_click");

        CloseRateDialog(null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("isAsked", true);
        ed.apply();
    }

    /**
     * Fades out the rate panel. The click sound plays only when a view triggered the call, not
     * when code calls it with null.
     */
    public void CloseRateDialog(View v)
    {
        if(v != null)
            Constant.playSound(this, "button_click");

        LinearLayout rate = (LinearLayout) findViewById(R.id.rateDialog2);
        if (rate == null) return;
        AlphaOutAnimation(rate);
        rateDialogOpen = false;
    }

    /**
     * Shows a countdown of the remaining sale time in the shop dialog, ticking once per second
     * from Constant.GetSaleTime.
     */
    private void ShopSaleTimer()
    {
        //Timer
        final AutoResizeTextView timer = (AutoResizeTextView) findViewById(R.id.dialog_shop_timer);
        if (timer != null)
        {
            // GetSaleTime gives milliseconds left; 0 or less means no sale, and the timer view
            // stays as it is.
            int saleTime = Constant.GetSaleTime(this);
            if (saleTime > 0)
            {
                timer.setVisibility(View.VISIBLE);
                timer.setTextSizeFull(15, Constant.startDensity);

                // A new timer is started each time the shop opens; each timer updates the same
                // view.
                new CountDownTimer(saleTime, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Formats hours, minutes within the hour and seconds within the minute.
                        // For example, 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5
                        // s, so "01:02:05".
                        String c_time = " " + String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                        timer.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "shop_timer") + c_time);
                    }

                    public void onFinish() {

                    }
                }.start();
            }
        }
    }

    /**
     * True while a sale is running. It selects the _SALE products and prices and the sale images
     * in the shop.
     */
    private Boolean isSale = false;
    /**
     * Turns on sale mode when a sale time is left and neither store flag is set, and opens the
     * shop once while Constant.isSaleShowed reports it has not been shown.
     */
    private void IsSaleDecision()
    {
        // With these store flags the shop button is hidden, so sale mode is never turned on.
        if (Constant.isHuawei || Constant.isSamsung || Constant.GetSaleTime(this) <= 0) return;

        isSale = true;

        if (!Constant.isSaleShowed(this))
            ShowShopDialog(null);
    }

    public void ShowPromoDialogXml(View v)
    {
        ShowPromoDialog(false);
    }

    /**
     * Fills the texts of the finish panels, the count of players who passed this level, and the
     * promo block on the finish panel, and wires their continue buttons.
     */
    public void Loacalization()
    {
        AutoResizeTextView localFinishHeader = (AutoResizeTextView) findViewById(R.id.gameFinishHeader);
        if (localFinishHeader != null)
        {
            localFinishHeader.SetSigleLineAutoResize(true);
            // The finish headers use a fixed maximum of 80 times startDensity, set directly
            // instead of through setTextSizeFull.
            localFinishHeader.setMaxTextSize(Constant.startDensity * 80);
            localFinishHeader.sourceTextSize = Constant.startDensity * 80;
            localFinishHeader.setTextAutoSize(" " + Constant.GetLocalization2(getApplicationContext(), "finishHeader") + " ");
        }

        AutoResizeTextView localSchemeFinishHeader = (AutoResizeTextView) findViewById(R.id.gameFinishSchemeHeader);
        if (localSchemeFinishHeader != null)
        {
            localSchemeFinishHeader.SetSigleLineAutoResize(true);
            localSchemeFinishHeader.setMaxTextSize(Constant.startDensity * 80);
            localSchemeFinishHeader.sourceTextSize = Constant.startDensity * 80;
            localSchemeFinishHeader.setTextAutoSize(" " + Constant.GetLocalization2(getApplicationContext(), "finishSchemeHeader") + " ");
        }

        AutoResizeTextView finishContinueBtn = (AutoResizeTextView) findViewById(R.id.finish_continue_btn);
        if (finishContinueBtn != null)
        {
            finishContinueBtn.SetSigleLineAutoResize(true);
            finishContinueBtn.setTextSizeFull(20, Constant.startDensity);
            finishContinueBtn.setTextAutoSize(" " + Constant.GetLocalization2(getApplicationContext(), "proceed") + " ");
            finishContinueBtn.setOnClickListener(this::LoadNextGame);
        }

        AutoResizeTextView finishSchemeContinueBtn = (AutoResizeTextView) findViewById(R.id.finish_scheme_continue_btn);
        if (finishSchemeContinueBtn != null)
        {
            finishSchemeContinueBtn.SetSigleLineAutoResize(true);
            finishSchemeContinueBtn.setTextSizeFull(20, Constant.startDensity);
            finishSchemeContinueBtn.setTextAutoSize(" " + Constant.GetLocalization2(getApplicationContext(), "proceed") + " ");
            finishSchemeContinueBtn.setOnClickListener(this::LoadNextGameScheme);
        }

        AutoResizeTextView localSchemeFinishInfo1 = (AutoResizeTextView) findViewById(R.id.gameFinishSchemeInfo1);
        if (localSchemeFinishInfo1 != null)
        {
            localSchemeFinishInfo1.SetSigleLineAutoResize(true);
            localSchemeFinishInfo1.SetPaddingCount(3);
            localSchemeFinishInfo1.setTextSizeFull(18, Constant.startDensity);
            localSchemeFinishInfo1.setTextAutoSize(" " + Constant.GetLocalization2(getApplicationContext(), "levelCompleted") + " ");
        }

        AutoResizeTextView localSchemeFinishInfo2 = (AutoResizeTextView) findViewById(R.id.gameFinishSchemeInfo2);
        if (localSchemeFinishInfo2 != null)
        {
            localSchemeFinishInfo2.SetSigleLineAutoResize(true);
            localSchemeFinishInfo2.SetPaddingCount(3);
            localSchemeFinishInfo2.setTextSizeFull(18, Constant.startDensity);
            localSchemeFinishInfo2.setTextAutoSize(" " + Constant.GetLocalization2(getApplicationContext(), "newLevelType") + " ");
        }
        //Game Statistic
        int people_count = -1;

        // Looks up the player count for the current level in Constant.peoplesCount. -1 stays when
        // no entry matches, and then the text is left unset.
        if (Constant.peoplesCount != null && Constant.peoplesCount.size() > 0) {
            int curLevel = Constant.GetLevel(this, Constant.GetLang(this));
            for (GameStatisticClass gsc : Constant.peoplesCount)
                if (gsc.level_id == curLevel) {
                    people_count = gsc.people_count;
                    break;
                }

            // 0 players shows the "youFirst" text; any other count is inserted into the
            // "answeredPeoples" format string.
            if (people_count != -1) {
                AutoResizeTextView answeredPeoples = (AutoResizeTextView) findViewById(R.id.gameFinishAnsweredCount);
                if (answeredPeoples != null)
                {
                    answeredPeoples.setTextSizeFull(20, Constant.startDensity);
                    if (people_count == 0) {

                        answeredPeoples.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "youFirst"));
                    } else {

                        answeredPeoples.setTextAutoSize(String.format(Constant.GetLocalization2(getApplicationContext(), "answeredPeoples"), people_count));
                    }
                }
            }
        }
        //=====

        if (Constant.adverts == null || Constant.adverts.size() == 0) {
            // With no promo data, the finish promo frames are hidden so empty boxes are not shown.
            FrameLayout frame = (FrameLayout) findViewById(R.id.finishLevelAdvertTopFrame);
            FrameLayout frame2 = (FrameLayout) findViewById(R.id.finishLevelAdvertTopFrame2);
            FrameLayout frame3 = (FrameLayout) findViewById(R.id.finishLevelAdvertTopFrame3);
            FrameLayout frame4 = (FrameLayout) findViewById(R.id.finishLevelAdvertTopFrame4);
            FrameLayout frame5 = (FrameLayout) findViewById(R.id.finishLevelAdvertTopFrame5);
            LinearLayout linear = (LinearLayout) findViewById(R.id.finishLevelAdvertTopLinear);
            if (frame != null)
                frame.setVisibility(View.INVISIBLE);
            if (frame2 != null)
                frame2.setVisibility(View.INVISIBLE);
            if (frame3 != null)
                frame3.setVisibility(View.INVISIBLE);
            if (frame4 != null)
                frame4.setVisibility(View.INVISIBLE);
            if (frame5 != null)
                frame5.setVisibility(View.INVISIBLE);
            if (linear != null)
                linear.setVisibility(View.INVISIBLE);
        } else {
            // Wraps the shared index when the list has become shorter than the index, e.g. index 3
            // with 3 adverts becomes 0.
            if (Constant.currentAdvertIndex >= Constant.adverts.size())
                Constant.currentAdvertIndex = 0;

            AndroidPromo promo = Constant.adverts.get(Constant.currentAdvertIndex);

            //Update promo block

            ImageButton promoImage = (ImageButton) findViewById(R.id.gameCrossImage);
            AutoResizeTextView promoName = (AutoResizeTextView) findViewById(R.id.gameCrossText);
            AutoResizeTextView promoBtn = (AutoResizeTextView) findViewById(R.id.gameCrossBtn);

            // If any promo view is missing, the method returns here; this is its last step.
            if (promoImage == null || promoName == null || promoBtn == null) return;

            promoName.setVisibility(View.VISIBLE);
            promoBtn.setVisibility(View.VISIBLE);
            promoImage.setVisibility(View.VISIBLE);

            promoName.setTextSizeFull(20, Constant.startDensity);
            promoBtn.setTextSizeFull(15, Constant.startDensity);

            promoName.setTextAutoSize(promo.name);
            promoBtn.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "moreInfo"));

            new ImageLoader(getApplicationContext()).DisplayImage(promo.icon_image, R.drawable.progress, promoImage);

            // The "more info" button opens the promo dialog for Constant.currentAdvertIndex (the
            // false argument).
            promoBtn.setOnClickListener(view -> ShowPromoDialog(false));
        }
    }

    /**
     * True while the floating promo button is visible.
     */
    Boolean promoShowed = false;

    /**
     * Stops the promo button animation and hides it; called when the promo animation ends or the
     * button is tapped.
     */
    private void HideGamePromo()
    {
        ImageButton promoBtn = (ImageButton) findViewById(R.id.game_promo_btn);

        if (promoBtn != null)
        {
            promoBtn.clearAnimation();
            promoBtn.setVisibility(View.INVISIBLE);
            promoShowed = false;
        }
    }

    /**
     * Turns quest.answer into AnswerClass words and then builds the grid. quest.answer lists words
     * separated by ';', each a ','-list of 1-based letter positions in quest.question.
     */
    private void PrepareGame(Question quest)
    {
        // For question "catdo" and answer "1,2,3;4,5" there are two words: positions 1,2,3 spell
        // "cat" and 4,5 spell "do".
        String[] answer = quest.answer.split(";");

        for (int i = 0; i < answer.length; i++) {

            String[] answerCells = answer[i].split(",");

            ArrayList<CellClass> cells = new ArrayList<>();
            StringBuilder word = new StringBuilder();

            for (String cellNumberStr : answerCells) {
                // A non-numeric entry throws NumberFormatException, so every entry must be an
                // integer.
                int cellNumber = Integer.parseInt(cellNumberStr);
                Boolean isOneOpen = false;
                Boolean isFullShow = false;
                // Restored open-one and full-show flags are matched by cell number, so only cells
                // saved by SaveState get them back.
                if (quest.cells != null) {
                    for (int ci = 0; ci < quest.cells.size(); ci++) {
                        if (quest.cells.get(ci).cellValue == cellNumber) {
                            isOneOpen = quest.cells.get(ci).isOpenOne;
                            isFullShow = quest.cells.get(ci).isFullShow;
                            break;
                        }
                    }
                }

                // Word i gets color state i modulo 5, so the sixth word uses the same full-word
                // drawable as the first.
                CellClass cc = new CellClass(cellNumber, fullWordStates[i % fullWordStates.length]);
                cc.isOpenOne = isOneOpen;
                cc.isFullShow = isFullShow;
                cells.add(cc);
                // Positions are 1-based, so position 1 reads charAt(0).
                word.append(quest.question.charAt(cellNumber - 1));
            }

            AnswerClass ac = new AnswerClass(word.toString(), cells);

            // Saved answered flags are used only when their count equals the word count, because
            // they are matched by index.
            if (quest.savedAnswers != null && quest.savedAnswers.size() == answer.length)
                ac.isAnswered = quest.savedAnswers.get(i);

            answers.add(ac);
        }

        // The grid is built from quest.scheme_id and must exist before the canvas listener runs.
        grid = new Grid(quest.scheme_id);

        GenerateWorkCanvas(quest.question);

        UpdateSubject();
    }

    /**
     * Shows the subject with the count of unanswered words in brackets, e.g. "Animals (3)"; with
     * none left only the subject remains.
     */
    private void UpdateSubject()
    {
        int cnt_noanswered = 0;
        for (int i = 0; i < answers.size(); i++) {
            if (!answers.get(i).isAnswered)
                cnt_noanswered++;
        }
        AutoResizeTextView game_subject = (AutoResizeTextView) findViewById(R.id.game_subject);
        if (game_subject != null)
        {
            game_subject.setTextSizeFull(20, Constant.startDensity);
            if (cnt_noanswered == 0)

                game_subject.setTextAutoSize(quest.subject);
            else



                game_subject.setTextAutoSize(quest.subject + " (" + cnt_noanswered + ")");
        }
    }

    /**
     * Lays out one tile per letter once the canvas has a size, because getWidth and getHeight are
     * 0 before the first layout pass.
     */
    private void GenerateWorkCanvas(String question)
    {
        final CanvasMyView game_canvas = (CanvasMyView) findViewById(R.id.gameCanvasMyView);
        // The pre-draw listener is the first point where the canvas size is known.
        game_canvas.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                // The listener removes itself first, so tiles are added only once even if more
                // draws follow.
                game_canvas.getViewTreeObserver().removeOnPreDrawListener(this);



                InitCallback(game_canvas);

                int fullCanvasWidth = game_canvas.getWidth();
                int fullCanvasHeight = game_canvas.getHeight();
                // Points are rebuilt from the scheme in the same index order as the tiles.
                game_canvas.mPoints.clear();
                PointF center = new PointF(fullCanvasWidth / 2, fullCanvasHeight / 2);

                //Находим размер поля в ячейках
                float minX = 0, maxX = 0, minY = 0, maxY = 0;

                // Finds the scheme's bounding box. The bounds start at 0, so the origin always
                // lies inside the box.
                for (int i = 0; i < grid.scheme.size(); i++) {
                    float x = grid.scheme.get(i).get(0);
                    float y = grid.scheme.get(i).get(1);
                    if (x > maxX) maxX = x;
                    if (x < minX) minX = x;
                    if (y > maxY) maxY = y;
                    if (y < minY) minY = y;
                }

                // Turns the largest offset into a cell count: x from -2 to 2 gives maxX 3 and 3 -
                // (-2) = 5 columns.
                maxX++;//с 0
                maxY++;

                float celGeneralCountX = (maxX - minX);
                float celGeneralCountY = (maxY - minY);

                // At least 4 cells per axis, so small schemes are not drawn oversized.
                if (celGeneralCountX < 4) celGeneralCountX = 4;
                if (celGeneralCountY < 4) celGeneralCountY = 4;


                float fullAreaCellWidth = fullCanvasWidth / celGeneralCountX;
                float fullAreaCellHeight = fullCanvasHeight / celGeneralCountY;

                // The smaller of the two sizes is used so the whole grid fits both ways.
                if (fullAreaCellHeight < fullAreaCellWidth)
                    fullAreaCellWidth = fullAreaCellHeight;

                // Example: a 1000×1200 canvas with 5 columns and 7 rows gives 200 and about 171.4,
                // so cell size 171.4 and cellWidth 171.4 × 0.866 ≈ 148.4.
                float cellWidth = (float)(fullAreaCellWidth * 0.866);
                float offsetRate = 0.4f;
                // Tile padding: round(0.4 × 148.4 / 2) = 30 px in that example.
                int offset = Math.round(offsetRate * cellWidth / 2);

                // A touch counts for a point within half a cell (about 74 px there); the line
                // stroke is a quarter cell (about 37 px).
                game_canvas.mTouchTolerance = (int) (cellWidth / 2);
                game_canvas.SetStroke(cellWidth / 4);

                FrameLayout workFrame = (FrameLayout) findViewById(R.id.workFrameLayout);


                for (int i = 0; i < grid.scheme.size(); i++) {

                    // Places the tile relative to the canvas center: x steps by cellWidth / 0.9, y
                    // steps by cellWidth × 0.866 / 0.9.
                    float indentX = (center.x + grid.scheme.get(i).get(0) * cellWidth / 0.9f);
                    float indentY = (center.y + grid.scheme.get(i).get(1) * cellWidth * 0.866f / 0.9f);

                    // The point's y is shifted down by half the gap between the tile box height
                    // and its width, to match the tile's visual center. Its cell number is i + 1,
                    // matching the answer positions.
                    PointClass pc = new PointClass(indentX, indentY + ((fullAreaCellWidth - cellWidth) / 2), i + 1, new PointF(grid.scheme.get(i).get(0), grid.scheme.get(i).get(1)));

                    Boolean isUsed = false;

                    //выставляем флаг использовано
                    if (quest.points != null) {
                        // Restored points are matched by cell number; only a matched point becomes
                        // used.
                        for (int qpi = 0; qpi < quest.points.size(); qpi++) {
                            if (quest.points.get(qpi).cellNumber == pc.cellNumber) {
                                isUsed = quest.points.get(qpi).isUsed;
                                break;
                            }
                        }
                    }

                    pc.isUsed = isUsed;

                    // The letter comes from position i of the question, so the question must have
                    // at least as many letters as the scheme has cells.
                    AutoResizeTextView worktv = getTextView(offset, String.valueOf(question.charAt(i)));
                    // The tile box is cellWidth wide and the full cell height tall, positioned so
                    // its left and top sit half a cell from the center point.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(cellWidth), Math.round(fullAreaCellWidth));
                    params.leftMargin = Math.round(indentX - cellWidth / 2);
                    params.topMargin = Math.round(indentY - cellWidth / 2);
                    worktv.setLayoutParams(params);

                    workFrame.addView(worktv);

                    // Letters already used by found words stay hidden.
                    if (isUsed)
                        worktv.setVisibility(View.INVISIBLE);

                    workTextViewList.add(worktv);
                    game_canvas.mPoints.add(pc);
                }


                PrepareGameAnimation();

                // Returning false cancels this frame's draw, so the first frame shown already has
                // the tiles.
                return false;
            }
        });
    }

    /**
     * Colors every tile for unanswered words and then scales in the unused tiles one after another
     * in random order; when the last one finishes, the canvas redraws its saved history.
     */
    private void PrepareGameAnimation()
    {
        int frame = 0;

        // Tile i takes the color state of an unanswered word that contains it, or the plain
        // drawable if none does. If several words contain it, the last one in the list wins.
        for (int i = 0; i < workTextViewList.size(); i++) {
            frame = R.drawable.sixter;
            for (AnswerClass ac : answers) {
                if (ac.isAnswered)
                    continue;

                for (CellClass cc : ac.cells) {
                    if (i == cc.cellValue - 1) {
                        frame = cc.GetState();
                        break;
                    }
                }
            }

            // Plain tiles get brown text and colored tiles white text, so the letter stays
            // readable.
            if (frame == R.drawable.sixter) {
                workTextViewList.get(i).setTextColor(ContextCompat.getColor(this, R.color.brown_text_color));
                workTextViewList.get(i).setTextColor(ContextCompat.getColor(this, R.color.brown_text_color));
            } else {
                workTextViewList.get(i).setTextColor(ContextCompat.getColor(this, R.color.white));
                workTextViewList.get(i).setTextColor(ContextCompat.getColor(this, R.color.white));
            }
            Constant.setBack(this, workTextViewList.get(i), frame);
        }

        //Prepare canvas
        final CanvasMyView game_canvas = (CanvasMyView) findViewById(R.id.gameCanvasMyView);
        // Used points are those belonging to found words; their tiles stay hidden and are not
        // animated.
        ArrayList<Integer> usedPoint = new ArrayList<Integer>();
        for(int i=0; i<game_canvas.mPoints.size(); i++)
            if(game_canvas.mPoints.get(i).isUsed)
                usedPoint.add(i);

        ArrayList<Integer> notUsedPoint = new ArrayList<Integer>();
        for(int i=0; i<game_canvas.mPoints.size(); i++)
            if(!usedPoint.contains(i))
                notUsedPoint.add(i);//Все точки, которые не использованы

        // Shuffling makes the tiles appear in random order.
        Collections.shuffle(notUsedPoint);

        long delay = 0;

        // More than 10 tiles share about one second: 25 tiles get 1000 / 25 = 40 ms steps. Ten or
        // fewer step by 100 ms each.
        if (notUsedPoint.size() > 10)
            delay = 1000 / notUsedPoint.size();
        else
            delay = 100;

        long offset = 0;

        for(int i=0; i<notUsedPoint.size(); i++) {
            Animation changePoint = AnimationUtils.loadAnimation(this, R.anim.scale_up);
            changePoint.setInterpolator(new AccelerateInterpolator());

            changePoint.setStartOffset(offset);
            offset += delay;

            // Only the animation with the largest start offset gets the listener, so DrawHistory
            // runs after every tile has appeared.
            if (i == notUsedPoint.size() - 1)
                changePoint.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        game_canvas.DrawHistory();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            workTextViewList.get(notUsedPoint.get(i)).startAnimation(changePoint);


        }


    }

    /**
     * Builds one letter tile with the plain background, the given padding on all sides, centered
     * brown text and a single-line auto-size at a base of 40. The letter is shown in upper case.
     */
    private AutoResizeTextView getTextView(int offset, String value)
    {
        AutoResizeTextView tv = new AutoResizeTextView(this);
        Constant.setBack(this, tv, R.drawable.sixter);
        tv.setPadding(offset, offset, offset, offset);
        tv.setTextColor(getResources().getColor(R.color.brown_text_color));
        tv.setHighlightColor(getResources().getColor(R.color.brown_text_color));
        tv.setGravity(android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.CENTER_VERTICAL);
        tv.SetSigleLineAutoResize(true);
        // Base size 40, scaled by Constant.startDensity.
        tv.setTextSizeFull(40, Constant.startDensity);

        tv.setTextAutoSize(value.toUpperCase());

        return tv;
    }

    /**
     * Installs the canvas callback that drives a drag. selectedOrder holds 0-based tile indexes in
     * drag order, backIndex is a tile that was just left (or -1), and isLastTouch marks the
     * release.
     */
    private void InitCallback(final CanvasMyView game_canvas)
    {
        game_canvas.canvasCallback = (selectedOrder, backIndex, isLastTouch) -> {
            // An empty selection changes nothing, so a tap outside the tiles keeps the subject
            // visible.
            if (selectedOrder.isEmpty()) return;

            LinearLayout centerText = (LinearLayout) findViewById(R.id.curWordLinear);
            LinearLayout curThemeLinear = (LinearLayout) findViewById(R.id.curThemeLinear);
            CanvasMyView canvas = (CanvasMyView) findViewById(R.id.gameCanvasMyView);

            if (centerText == null || canvas == null || curThemeLinear == null) return;

            curThemeLinear.setVisibility(View.INVISIBLE);

            // The preview strip is split into 9 units, e.g. a 900 px strip gives 95 px: end caps
            // 47 px wide and letters 52 px each.
            double width = centerText.getWidth() * 0.95 / 9.0;

            StringBuilder fullWord = new StringBuilder();
            centerText.removeAllViews();
            AutoResizeTextView leftTv = new AutoResizeTextView(this);

            Constant.setBack(this, leftTv, R.drawable.center_text_back_left);
            FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams((int)width /2, (int)width);
            leftTv.setLayoutParams(leftParams);
            centerText.addView(leftTv);

            // The preview word is read from the tiles' displayed letters, which are upper case.
            for (int i = 0; i < selectedOrder.size(); i++) {
                fullWord.append(workTextViewList.get(selectedOrder.get(i)).getText().toString());
            }

            AutoResizeTextView textTV = new AutoResizeTextView(this);

            Constant.setBack(this, textTV, R.drawable.center_text_back);
            textTV.setTextColor(ContextCompat.getColor(this, R.color.white));
            textTV.setHighlightColor(ContextCompat.getColor(this, R.color.white));
            textTV.setPadding(0, 0, 0, 0);
            textTV.setGravity(android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.CENTER_VERTICAL);
            textTV.SetSigleLineAutoResize(true);

            // The preview text width grows with the word: 4 letters at 52 px give 208 px.
            int wordWidth = (int) (width * 0.55f) * fullWord.length();

            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(wordWidth, (int)width);
            textTV.setLayoutParams(textParams);
            centerText.addView(textTV);

            textTV.setTextSizeFull(25, Constant.startDensity);
            textTV.setTextAutoSize(fullWord);

            AutoResizeTextView rightTv = new AutoResizeTextView(this);

            Constant.setBack(this, rightTv, R.drawable.center_text_back_rigth);
            rightTv.setLayoutParams(leftParams);
            centerText.addView(rightTv);

            // While dragging, only the newest tile and the one just left are redrawn; the full
            // check runs on release.
            if (!isLastTouch) {

                // The sound index is the selection length minus one, held within 0..11; a
                // 15-letter drag plays the last sound.
                int soundPosition = selectedOrder.size() - 1;
                if (soundPosition < 0) soundPosition = 0;
                if (soundPosition > 11) soundPosition = 11;
                Constant.playSound(this, sounds[soundPosition]);

                // The tile just left goes back to its word color from the same rule
                // PrepareGameAnimation uses.
                int frame = R.drawable.sixter;
                for (AnswerClass ac : answers) {
                    if (ac.isAnswered)
                        continue;

                    for (CellClass cc : ac.cells) {
                        if (backIndex == cc.cellValue - 1) {
                            frame = cc.GetState();
                            break;
                        }
                    }
                }

                // backIndex -1 means no tile was left in this step.
                if (backIndex != -1) {
                    Constant.setBack(this, workTextViewList.get(backIndex), frame);
                    int colorId;
                    if (frame != R.drawable.sixter) {
                        colorId = R.color.white;

                    } else {
                        colorId = R.color.brown_text_color;

                    }
                    workTextViewList.get(backIndex).setTextColor(ContextCompat.getColor(this, colorId));
                    workTextViewList.get(backIndex).setHighlightColor(ContextCompat.getColor(this, colorId));
                }

                // The newest tile gets the selected look and a short scale pulse.
                Constant.setBack(this, workTextViewList.get(selectedOrder.get(selectedOrder.size() - 1)), R.drawable.sixter_selected);
                workTextViewList.get(selectedOrder.get(selectedOrder.size() - 1)).setTextColor(ContextCompat.getColor(this, R.color.white));
                workTextViewList.get(selectedOrder.get(selectedOrder.size() - 1)).setHighlightColor(ContextCompat.getColor(this, R.color.white));

                Animation scaleworktext = AnimationUtils.loadAnimation(this, R.anim.scaleworktext);
                workTextViewList.get(selectedOrder.get(selectedOrder.size() - 1)).startAnimation(scaleworktext);
            } else {
                // On release the word is checked. A found word's points are marked on the canvas,
                // both animations run, and the canvas selection is cleared.
                Boolean found = CheckWord(selectedOrder);

                if (found) {
                    canvas.UpdateCorrectPoints(selectedOrder);
                }
                AnimateCenterTexts(found, centerText, curThemeLinear);
                AnimateWorkTexts(found, selectedOrder);

                // The canvas is reset after the animations start, so the next drag begins empty.
                canvas.ResetCanvas();
            }
        };
    }

    /**
     * Animates the word preview away: a found word shrinks with an overshoot and fades over 500
     * ms; a wrong word shakes and fades from 200 ms to 600 ms. Both end by clearing the preview
     * and showing the subject again.
     */
    private void AnimateCenterTexts(final Boolean found, final LinearLayout centerText,
                                    final LinearLayout curThemeLinear)
    {
        // false means each child animation keeps its own interpolator.
        AnimationSet foundAnimation = new AnimationSet(false);
        AlphaAnimation popupDownAlpha = new AlphaAnimation(1.0f, 0.0f);
        popupDownAlpha.setDuration(500);

        Animation popupDownScale = AnimationUtils.loadAnimation(this, R.anim.small_scale_down);
        popupDownScale.setInterpolator(new AnticipateOvershootInterpolator());
        popupDownScale.setDuration(500);
        foundAnimation.addAnimation(popupDownScale);
        foundAnimation.addAnimation(popupDownAlpha);
        foundAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                centerText.removeAllViews();
                curThemeLinear.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The shake and fade run together; the fade starts 200 ms in.
        AnimationSet shake = new AnimationSet(false);
        Animation shakeScale = AnimationUtils.loadAnimation(this, R.anim.shake);
        shakeScale.setStartOffset(0);

        AlphaAnimation popupDownAlpha2 = new AlphaAnimation(1.0f, 0.0f);
        popupDownAlpha2.setStartOffset(200);
        popupDownAlpha2.setDuration(400);
        shake.addAnimation(shakeScale);
        shake.addAnimation(popupDownAlpha2);

        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                centerText.removeAllViews();
                curThemeLinear.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The same views are shown again by either listener, so the subject returns in both cases.
        if (found) centerText.startAnimation(foundAnimation);
        else centerText.startAnimation(shake);
    }

    /**
     * Animates the released tiles. Found tiles turn to the correct look and shrink, and the end of
     * that animation checks whether the level is done. Wrong tiles flash the incorrect look and
     * are then restored to their word colors.
     */
    private void AnimateWorkTexts(final Boolean found, final ArrayList<Integer> selectedOrder)
    {
        // One animation object is started on every found tile, and its end runs CheckOnGameFinish.
        Animation reduce = AnimationUtils.loadAnimation(this, R.anim.reducebtn);
        reduce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CheckOnGameFinish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The same scale animation is started on every wrong tile, so its end listener may run
        // more than once; the flag lets the restore loop run only on the first end.
        final Boolean[] undo = {true};//Чтобы понимать нужно ли возвращать состояние в конце анимации
        Animation scaleworktext = AnimationUtils.loadAnimation(this, R.anim.scaleworktext);
        scaleworktext.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (undo[0])
                {
                    undo[0] = false;

                    for (int i : selectedOrder) {
                        int frame = R.drawable.sixter;
                        for (AnswerClass ac : answers) {
                            if (ac.isAnswered)
                                continue;

                            for (CellClass cc : ac.cells) {
                                if (i == cc.cellValue - 1) {
                                    frame = cc.GetState();
                                    break;
                                }
                            }
                        }

                        if (frame == R.drawable.sixter) {
                            workTextViewList.get(i).setTextColor(ContextCompat.getColor(GameActivity.this, R.color.brown_text_color));
                            workTextViewList.get(i).setTextColor(ContextCompat.getColor(GameActivity.this, R.color.brown_text_color));
                        } else {
                            workTextViewList.get(i).setTextColor(ContextCompat.getColor(GameActivity.this, R.color.white));
                            workTextViewList.get(i).setTextColor(ContextCompat.getColor(GameActivity.this, R.color.white));
                        }
                        Constant.setBack(GameActivity.this, workTextViewList.get(i), frame);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // For a found word CheckWord has already marked it answered, so the color rule no longer
        // applies to these tiles.
        if (found) {
            for (int i = 0; i < selectedOrder.size(); i++) {
                Constant.setBack(this, workTextViewList.get(selectedOrder.get(i)), R.drawable.sixter_correct);
                workTextViewList.get(selectedOrder.get(i)).setTextColor(ContextCompat.getColor(this, R.color.white));
                workTextViewList.get(selectedOrder.get(i)).setHighlightColor(ContextCompat.getColor(this, R.color.white));
                workTextViewList.get(selectedOrder.get(i)).startAnimation(reduce);
            }

        } else {
            // Wrong tiles get the incorrect look now; the end listener restores them.
            for (int i : selectedOrder) {
                workTextViewList.get(i).setTextColor(ContextCompat.getColor(GameActivity.this, R.color.white));
                workTextViewList.get(i).setHighlightColor(ContextCompat.getColor(GameActivity.this, R.color.white));
                Constant.setBack(this, workTextViewList.get(i), R.drawable.sixter_incorrect);
                workTextViewList.get(i).startAnimation(scaleworktext);
            }
        }
    }

    /**
     * Tells whether the level just completed was the last one of the current scheme. It compares
     * the number of completed levels with the total level count of schemes 1 through scheme_id.
     */
    private Boolean CheckIsLastScheme()
    {
        int completedLevels = Constant.GetLevel(this, Constant.GetLang(this));
        // Called after Constant.AddLevel, so the stored level minus one is the count of finished
        // levels. After the 25th level the stored value is 26, giving 25.
        completedLevels--;

        int count_level = 0;
        DbAdapter dbAdapter = DbAdapter.getInstance(getApplicationContext());
        // Example: schemes of 10 and 15 levels sum to 25 on scheme 2, so finishing the 25th level
        // ends that scheme.
        for (int i = 0; i < quest.scheme_id; i++)
        {
            count_level += dbAdapter.getTotalCount(i + 1, Constant.GetLang(this));
        }

        // Only an exact match counts; any other value means more levels remain in the scheme.
        if (count_level == completedLevels)
            return true;
        else
            return false;
    }

    /**
     * Runs after each found-word animation and finishes the level when every word is answered.
     */
    private void CheckOnGameFinish()
    {
        if (isFinished) return;

        //Check all answers answered
        boolean isFinish = true;
        for (int i = 0; i < answers.size(); i++) {
            if (!answers.get(i).isAnswered)
                isFinish = false;
        }

        // The statistic is sent before AddLevel, so the server receives the number of the level
        // just played.
        if (isFinish) {
            // Fire-and-forget; it returns at once when offline.
            AddLevelServerStatistic();
            Constant.AddLevel(this, Constant.GetLang(this));
            Constant.SetLastId(this, Constant.GetLang(this), quest.game_id);
            // Marks the level as closing so back presses are ignored and the finish panel stays
            // up.
            inProgress = true;

            // CheckIsLastScheme reads the level already increased above, so AddLevel must run
            // first.
            UpdateMenuBtn();
            //If next scheme - play sound new scheme
            if (CheckIsLastScheme()) {
                Constant.playSound(this, "scheme_complete");
                ShowFinishSchemeType();
            } else {
                Constant.playSound(this, "level_completed");
                ShowFinishLevelType();
            }
        }
    }

    /**
     * Posts the finished level, user credentials and lifeline counts to the server. Success and
     * failure are both ignored, so the game never waits on it.
     */
    private void AddLevelServerStatistic()
    {
        if (!isOnline()) return;

        WordSearchLevelInfo info = new WordSearchLevelInfo();
        int lang = 1;
        // Maps the language to the server's numeric code; any language not listed keeps code 1.
        switch (Constant.GetLang(this))
        {
            case Russian:
                lang = 1;
                break;
            case Deutch:
                lang = 3;
                break;
            case France:
                lang = 4;
                break;
            case English:
                lang = 2;
                break;
            case Spain:
                lang = 5;
                break;
            case Portugal:
                lang = 6;
                break;
        }
        info.language = lang;
        info.level = Constant.GetLevel(this, Constant.GetLang(this));
        info.user_id = Constant.GetUserId(this);
        info.password = Constant.GetPassword(this);

        info.life1 = Constant.GetOneLetterLifeCount(this);
        info.life2 = Constant.GetFullWordLifeCount(this);

        // The call is asynchronous; its callbacks do nothing.
        restService.getService().WordSearchAddLevel(info, new Callback<SimpleResult>() {
            @Override
            public void success(SimpleResult simpleResult, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Shows the end-of-level panel and grants lifelines on some levels, depending on scheme and
     * level number, with both rewards and the continue button animated in.
     */
    private void ShowFinishLevelType()
    {
        LinearLayout finishLinear = (LinearLayout) findViewById(R.id.finishLinear);
        if (finishLinear == null) return;

        // The no-lifeline achievement advances only when neither lifeline was used on this level.
        if(!openLifelineUsed && !fullLifelineUsed)
            Constant.AddAchiv50WordsNoLifeline(this);

        //Период выдачи (каждый N-й уровень) и количество подсказок
        int oneLetterPeriod = quest.scheme_id >= 4 ? 3 : 6;
        // Periods by scheme: below 4, a letter every 6th level; 4 to 6, every 3rd; 7 and up, every
        // level. Full words come every 10th level, every 5th from scheme 7, every 3rd from 10,
        // every level from 13.
        int fullWordPeriod = 10;
        int oneLetter = 1;
        int fullWord = 1;


        // From scheme 10 on, each letter reward gives 2.
        if (quest.scheme_id >= 7)
        {
            fullWordPeriod = 5;
            oneLetterPeriod = 1;
        }
        if (quest.scheme_id >= 10)
        {
            fullWordPeriod = 3;
            oneLetter = 2;
        }
        if (quest.scheme_id >= 13)
        {
            fullWordPeriod = 1;
        }

        // The level here is the increased one. Scheme 5 at level 12: 12 % 3 = 0 gives 1 letter, 12
        // % 10 = 2 gives no word. Scheme 10 at level 9: 2 letters and 1 word.
        if (quest.scheme_id <= 2 || Constant.GetLevel(this, Constant.GetLang(this)) % oneLetterPeriod != 0)
            oneLetter = 0;

        // Schemes 1 to 3 never give full words, and schemes 1 and 2 never give letters.
        if (quest.scheme_id <= 3 || Constant.GetLevel(this, Constant.GetLang(this)) % fullWordPeriod != 0)
            fullWord = 0;


        if(oneLetter > 0)
            Constant.AddOneLetterLifeCount(this, oneLetter);

        if(fullWord > 0)
            Constant.AddFullWordLifeCount(this, fullWord);

        //===
        SquareLayoutHorisontal lifelineOne = (SquareLayoutHorisontal) findViewById(R.id.gameFinishLifelineOneSquare);
        SquareLayoutHorisontal lifelineFull = (SquareLayoutHorisontal) findViewById(R.id.gameFinishLifelineFullSquare);
        // Each reward square is shown only when its count is above zero, and the other square is
        // removed (GONE) when its count is zero, so one reward fills the space alone.
        if (lifelineOne != null && lifelineFull != null) {
            if (oneLetter > 0)
            {
                lifelineOne.setVisibility(View.VISIBLE);
                AutoResizeTextView lifelineOneCount = (AutoResizeTextView) findViewById(R.id.gameFinishLifelineOneCount);
                if(fullWord == 0)
                    lifelineFull.setVisibility(View.GONE);

                if (lifelineOneCount != null)
                    lifelineOneCount.setTextAutoSize("+" + oneLetter);

                Animation oneLetterScaleIn = AnimationUtils.loadAnimation(this, R.anim.scale_0_1);

                lifelineOne.startAnimation(oneLetterScaleIn);
            }



            if (fullWord > 0)
            {
                if(oneLetter == 0)
                    lifelineOne.setVisibility(View.GONE);
                lifelineFull.setVisibility(View.VISIBLE);
                AutoResizeTextView lifelineFullCount = (AutoResizeTextView) findViewById(R.id.gameFinishLifelineFullCount);
                if (lifelineFullCount != null)
                    lifelineFullCount.setTextAutoSize("+" + fullWord);

                Animation fullWordScaleIn = AnimationUtils.loadAnimation(this, R.anim.scale_0_1);

                lifelineFull.startAnimation(fullWordScaleIn);
            }

            // The frame around the rewards appears only when both are given.
            if(oneLetter > 0 && fullWord > 0)
            {
                FrameLayout frameLifeline = (FrameLayout) findViewById(R.id.frameFinishLifeline);
                if (frameLifeline != null)
                    frameLifeline.setVisibility(View.VISIBLE);
            }
        }
        //===

        LinearLayout finishLinearContinue = (LinearLayout) findViewById(R.id.finishLinearContinue);
        // The continue button slides in after 1000 ms when a full word was given, otherwise after
        // 500 ms.
        if (finishLinearContinue != null) {
            finishLinearContinue.setVisibility(View.VISIBLE);
            if (fullWord > 0)
                TranslateAnimateFromRight(finishLinearContinue, 500, 1000);
            else
                TranslateAnimateFromRight(finishLinearContinue, 500, 500);
        }

        finishLinear.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the end-of-scheme panel and grants scheme_id - 2 letters and scheme_id - 3 full words,
     * e.g. 3 and 2 on scheme 5. Animations are staggered: old info leaves, new info enters, then
     * rewards and finally the continue button.
     */
    private void ShowFinishSchemeType()
    {
        LinearLayout finishSchemeLinear = (LinearLayout) findViewById(R.id.finishSchemeLinear);
        if (finishSchemeLinear == null) return;

        if(!openLifelineUsed && !fullLifelineUsed)
            Constant.AddAchiv50WordsNoLifeline(this);

        int oneLetter = 0;
        int fullWord = 0;

        // Schemes 1 and 2 give no letters and schemes 1 to 3 give no words, since the differences
        // would be 0 or less.
        if (quest.scheme_id > 2) oneLetter = quest.scheme_id - 2;
        if (quest.scheme_id > 3) fullWord = quest.scheme_id - 3;

        if(oneLetter > 0)
            Constant.AddOneLetterLifeCount(this, oneLetter);

        if(fullWord > 0)
            Constant.AddFullWordLifeCount(this, fullWord);

        //===
        SquareLayoutHorisontal lifelineOne = (SquareLayoutHorisontal) findViewById(R.id.gameFinishSchemeLifelineOneSquare);
        SquareLayoutHorisontal lifelineFull = (SquareLayoutHorisontal) findViewById(R.id.gameFinishSchemeLifelineFullSquare);
        if (lifelineOne != null && lifelineFull != null) {
            if (oneLetter > 0)
            {
                lifelineOne.setVisibility(View.VISIBLE);
                AutoResizeTextView lifelineOneCount = (AutoResizeTextView) findViewById(R.id.gameFinishSchemeLifelineOneCount);
                if (lifelineOneCount != null)
                    lifelineOneCount.setTextAutoSize("+" + oneLetter);

                if(fullWord == 0)
                    lifelineFull.setVisibility(View.GONE);

                Animation oneLetterScaleIn = AnimationUtils.loadAnimation(this, R.anim.scale_0_1);
                // The rewards appear at 2.5 s and 3.5 s, after the info slide that starts at 1 s
                // and lasts 1.5 s.
                oneLetterScaleIn.setStartOffset(2500);

                lifelineOne.startAnimation(oneLetterScaleIn);
            }



            if (fullWord > 0)
            {
                if(oneLetter == 0)
                    lifelineOne.setVisibility(View.GONE);
                lifelineFull.setVisibility(View.VISIBLE);
                AutoResizeTextView lifelineFullCount = (AutoResizeTextView) findViewById(R.id.gameFinishSchemeLifelineFullCount);
                if (lifelineFullCount != null)
                    lifelineFullCount.setTextAutoSize("+" + fullWord);

                Animation fullWordScaleIn = AnimationUtils.loadAnimation(this, R.anim.scale_0_1);
                fullWordScaleIn.setStartOffset(3500);

                lifelineFull.startAnimation(fullWordScaleIn);
            }

            if(oneLetter > 0 && fullWord > 0)
            {
                FrameLayout frameLifeline = (FrameLayout) findViewById(R.id.frameFinishSchemeLifeline);
                if (frameLifeline != null)
                    frameLifeline.setVisibility(View.VISIBLE);
            }
        }
        //===

        AutoResizeTextView info1 = (AutoResizeTextView) findViewById(R.id.gameFinishSchemeInfo1);
        if (info1 != null) {
            info1.setVisibility(View.VISIBLE);
            TranslateAnimateToLeft(info1, 1500, 1000, true);
        }

        AutoResizeTextView info2 = (AutoResizeTextView) findViewById(R.id.gameFinishSchemeInfo2);
        // Scheme 14 shows no next-scheme info or image.
        if (info2 != null && quest.scheme_id != 14) {
            info2.setVisibility(View.VISIBLE);
            TranslateAnimateFromRight(info2, 1500, 1000);
        }

        ImageView images1 = (ImageView) findViewById(R.id.gameFinishSchemeImage1);
        if (images1 != null) {
            // Constant.progresses is 0-based: scheme_id - 1 is the finished scheme's image and
            // scheme_id the next one's.
            images1.setImageResource(Constant.progresses.get(quest.scheme_id - 1));
            images1.setVisibility(View.VISIBLE);
            TranslateAnimateToLeft(images1, 1500, 1000, true);
        }

        ImageView images2 = (ImageView) findViewById(R.id.gameFinishSchemeImage2);
        if (images2 != null && quest.scheme_id != 14) {
            images2.setVisibility(View.VISIBLE);
            images2.setImageResource(Constant.progresses.get(quest.scheme_id));
            TranslateAnimateFromRight(images2, 1500, 1000);
        }


        LinearLayout finishSchemeLinearContinue = (LinearLayout) findViewById(R.id.finishSchemeLinearContinue);
        // The button arrives at 4 s when a word reward is shown, after its 3.5 s start, otherwise
        // at 3 s.
        if (finishSchemeLinearContinue != null) {
            finishSchemeLinearContinue.setVisibility(View.VISIBLE);
            if (fullWord > 0)
                TranslateAnimateFromRight(finishSchemeLinearContinue, 500, 4000);
            else
                TranslateAnimateFromRight(finishSchemeLinearContinue, 500, 3000);
        }

        // Advances all three scheme achievements; their counters are read in PrepareAchivTexts.
        Constant.AddAchiv3Scheme(this);
        Constant.AddAchiv6Scheme(this);
        Constant.AddAchiv10Scheme(this);
        finishSchemeLinear.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true and marks the first matching word answered. A word matches when the drag
     * follows its cells in order, or when it covers the same cells in another order and still
     * reads the same letters.
     */
    private Boolean CheckWord(ArrayList<Integer> selectedOrder)
    {
        for (AnswerClass ac : answers) {
            // Only words of the same length are compared.
            if (ac.cells.size() != selectedOrder.size()) continue;

            Boolean isStraightCorrect = true;

            // selectedOrder is 0-based and cell values 1-based, hence the + 1.
            for (int i = 0; i < ac.cells.size(); i++) {
                if (!ac.cells.get(i).cellValue.equals(selectedOrder.get(i) + 1)) {
                    isStraightCorrect = false;
                }
            }

            // A different order can still count. With cells 3,4,5,6 reading A,N,N,A, the drag
            // 3,5,4,6 also reads ANNA and is accepted.
            if (!isStraightCorrect) {
                isStraightCorrect = true;
                int found_cnt = 0;
                for (CellClass cc : ac.cells) {
                    for (int i : selectedOrder) {
                        if (cc.cellValue.equals(i + 1)) {
                            found_cnt++;
                            break;
                        }
                    }
                }
                if (found_cnt == ac.cells.size()) {
                    StringBuilder word = new StringBuilder();
                    for (int i = 0; i < selectedOrder.size(); i++) {
                        word.append(workTextViewList.get(selectedOrder.get(i)).getText().toString());
                    }
                    // The letters are compared without case, because tiles show upper case.
                    if (!word.toString().toUpperCase().equals(ac.word.toUpperCase())) {
                        isStraightCorrect = false;
                    }
                } else isStraightCorrect = false;
            }

            // The word's open-one hints are cleared once it is found.
            if(isStraightCorrect) {
                ac.isAnswered = true;

                Constant.playSound(this, "correct_sound");

                UpdateSubject();
                ResetOpenOneOrder(ac);
                return true;
            }
        }

        Constant.playSound(this, "wrong");
        return false;
    }

    /**
     * Shows the floating promo button for the next promo in the list, wrapping back to 0 at the
     * end, and hides it when its animation ends or when it is tapped.
     */
    private void PromoLoading()
    {
        // The promo index is advanced before use, so each new level shows the next promo.
        Constant.currentAdvertIndexPromo++;

        if (Constant.adverts != null && Constant.currentAdvertIndexPromo >= Constant.adverts.size())
        {
            Constant.currentAdvertIndexPromo = 0;
        }

        ImageButton promoBtn = (ImageButton) findViewById(R.id.game_promo_btn);
        if (promoBtn != null)
        {
            promoShowed = true;
            promoBtn.setVisibility(View.VISIBLE);
            promoBtn.setOnClickListener(view -> {
                ShowPromoDialog(true);
                HideGamePromo();
            });
            // The icon is loaded into the button; 0 means no placeholder image.
            new ImageLoader(getApplicationContext()).DisplayImage(Constant.adverts.get(Constant.currentAdvertIndexPromo).icon_image, 0, promoBtn);
            Animation prom2 = AnimationUtils.loadAnimation(this, R.anim.promo2);

            // The promo stays only for the length of its animation.
            prom2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    HideGamePromo();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            promoBtn.startAnimation(prom2);
        }
    }

    /**
     * Shows the video button with a slide-in from the left. The visibility check keeps repeated
     * load callbacks from restarting the slide.
     */
    private void ShowVideoButton()
    {
        SquareLayout video_btn = (SquareLayout) findViewById(R.id.video_button);
        if (video_btn != null && video_btn.getVisibility() != View.VISIBLE)
        {
            video_btn.setVisibility(View.VISIBLE);
            TranslateAnimateFromLeft(video_btn, 500, 0);
        }
    }

    /**
     * Opens a promo dialog for the finish-panel promo or, when fromPromoBtn is true, for the
     * floating-button promo, which use separate indexes.
     */
    public void ShowPromoDialog(final Boolean fromPromoBtn)
    {
        // The two indexes advance separately, so the finish panel and the floating button can show
        // different promos.
        int id = Constant.currentAdvertIndex;
        if(fromPromoBtn)
            id = Constant.currentAdvertIndexPromo;

        Constant.playSound(this, "dialog");

        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_promo);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window is not focusable while it is shown, so showing it does not change the
            // immersive system UI; focus is allowed again right after show().
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);



        }
        ImageButton closebtn = (ImageButton) dialog.findViewById(R.id.dialog_promo_closebtn);
        if (closebtn != null)
            closebtn.setOnClickListener(view -> {
                Constant.playSound(this, "button_click");
                dialog.cancel();
            });

        AutoResizeTextView header = (AutoResizeTextView) dialog.findViewById(R.id.dialog_promo_header);
        if (header != null)
        {
            header.setTextSizeFull(15, Constant.startDensity);
            // Indexes into Constant.adverts, so the list must still hold this entry.
            header.setTextAutoSize(Constant.adverts.get(id).name);
        }

        final ImageButton bodyImage = dialog.findViewById(R.id.dialog_promo_image);
        if (bodyImage != null)
            new ImageLoader(getApplicationContext()).DisplayImage(Constant.adverts.get(id).image, R.drawable.progress_big, bodyImage);

        AutoResizeTextView btnInstall = (AutoResizeTextView) dialog.findViewById(R.id.dialog_promo_button);
        if (btnInstall != null)
        {
            btnInstall.setTextSizeFull(15, Constant.startDensity);
            btnInstall.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "goGooglePlay"));

            int finalId = id;
            btnInstall.setOnClickListener(view -> PromoClick(finalId));
        }

        dialog.show();

        // Restores focus so the dialog's buttons receive input.
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Grants a pending video reward, and then passes the result to the VK SDK. After a VK login,
     * the wall post or group join that needed it is retried.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // videoViewed is checked here and in onResume; it is reset first so the reward is granted
        // only once.
        if (videoViewed) {
            videoViewed = false;
            giveLifeline(5);
        }


        // VK.onActivityResult returns true when it handled the result; then the activity's own
        // handling is skipped.
        if (VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken vkAccessToken) {
                if(isJoinGroup) {
                    isJoinGroup = false;
                    ShopGroupJoinByCoins(null);
                }
                if(isSendOnWall)
                {
                    isSendOnWall = false;
                    ShopShareToWallByCoins(null);
                }
            }

            @Override
            public void onLoginFailed(VKAuthException e) {

            }
        })) return;

        // Results not handled by VK go to the default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks a rewarded video as watched so the next onResume or onActivityResult grants its
     * reward.
     */
    private Boolean videoViewed = false;

    /**
     * Grants one one-letter lifeline with a toast and coin sound, advances the video achievement
     * and refreshes the menu badge. It runs on the UI thread so the ad SDK callbacks can call it.
     */
    private void giveLifeline(final int amount)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(GameActivity.this, Constant.GetLocalization2(getApplicationContext(), "videoReward"), Toast.LENGTH_SHORT).show();
                Constant.AddOneLetterLifeCount(GameActivity.this, 1);

                UpdateLifelineCount(true);

                Constant.AddAchivVideo10(GameActivity.this);
                UpdateMenuBtn();
            }
        });
    }

    /**
     * Set once the level is finished or another screen is loading; back presses are ignored while
     * it is true.
     */
    boolean inProgress = false;
    /**
     * Id of the question loaded in onCreate, read from Constant.GetLastId.
     */
    long last_id = 0;

    /**
     * Open and inflated flags for the menu panel; the back handler reads the open flag.
     */
    boolean isMenuDialogOpen = false;
    boolean menuInflated = false;
    /**
     * Opens the in-layout menu panel, inflating it once, updates the achievement badge and texts,
     * and hides the other-games row when Constant.isSamsung is set.
     */
    public void ShowMenuDialog(View v)
    {
        if(v != null)
            Constant.playSound(this, "dialog");

        // The stub is inflated only once, as for the other panels.
        if (!menuInflated) {
            menuInflated = true;
            ViewStub stub = (ViewStub) findViewById(R.id.menu_stub);
            stub.inflate();
        }

        LinearLayout menuLinear = (LinearLayout) findViewById(R.id.menuDialog);
        if (menuLinear == null)
            return;

        AlphaComeAnimation(menuLinear);

        isMenuDialogOpen = true;

        UpdateMenuDialogBtn();

        MenuLocalization();

        if (Constant.isSamsung) {
            LinearLayout samsungRemove = (LinearLayout) findViewById(R.id.menuOurgameLinear);
            if (samsungRemove != null)
                samsungRemove.setVisibility(View.GONE);
        }
    }

    private void MenuLocalization()
    {
        AutoResizeTextView menuHeader = (AutoResizeTextView) findViewById(R.id.menuHeader);
        if (menuHeader != null)
        {
            menuHeader.setTextSizeFull(30, Constant.startDensity);
            menuHeader.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "menu"));
        }

        AutoResizeTextView menuMainMenu = (AutoResizeTextView) findViewById(R.id.menuMainMenu);
        if (menuMainMenu != null)
        {
            menuMainMenu.setTextSizeFull(17, Constant.startDensity);
            menuMainMenu.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "mainMenu"));
            // Leaving through the menu saves progress first, like the back handler does.
            menuMainMenu.setOnClickListener(view -> {
                Constant.playSound(this, "button_click");
                SaveState();
                LoadStartActivity(view);
            });
        }

        AutoResizeTextView menuAchivments = (AutoResizeTextView) findViewById(R.id.menuAchivments);
        if (menuAchivments != null)
        {
            menuAchivments.setTextSizeFull(17, Constant.startDensity);
            menuAchivments.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "achivHeader"));
            menuAchivments.setOnClickListener(this::ShowAchivDialog);
        }

        AutoResizeTextView menuHowToPlay = (AutoResizeTextView) findViewById(R.id.menuHowToPlay);
        if (menuHowToPlay != null)
        {
            menuHowToPlay.setTextSizeFull(17, Constant.startDensity);
            menuHowToPlay.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "menuHowToPlay"));
            menuHowToPlay.setOnClickListener(this::ShowHowToPlayDialog);
        }

        AutoResizeTextView menuRate = (AutoResizeTextView) findViewById(R.id.menuRateGame);
        if (menuRate != null)
        {
            menuRate.setTextSizeFull(17, Constant.startDensity);
            menuRate.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "menuRateGame"));
            menuRate.setOnClickListener(this::RateGooglePlayClick);
        }

        AutoResizeTextView menuOurGames = (AutoResizeTextView) findViewById(R.id.menuOurGames);
        if (menuOurGames != null)
        {
            menuOurGames.setTextSizeFull(17, Constant.startDensity);
            menuOurGames.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "menuOurGames"));
            menuOurGames.setOnClickListener(this::OurGamesClick);
        }
    }

    /**
     * Switches the menu button to its alert drawable while an achievement reward can be claimed.
     */
    private void UpdateMenuBtn()
    {
        Boolean canGetAchiv = Constant.CheckAchivAvailable(this);

        ImageButton menuBtn = (ImageButton) findViewById(R.id.game_menu_btn);
        if (menuBtn != null)
        {
            if (canGetAchiv)
                menuBtn.setImageResource(R.drawable.states_menu_sixter_alarm);
            else
                menuBtn.setImageResource(R.drawable.states_menu_sixter);
        }
    }

    /**
     * Same check for the achievements button inside the menu panel.
     */
    private void UpdateMenuDialogBtn()
    {
        Boolean canGetAchiv = Constant.CheckAchivAvailable(this);

        ImageButton menuBtn = (ImageButton) findViewById(R.id.menuDialogAchivments);
        if (menuBtn != null)
        {
            if (canGetAchiv)
                menuBtn.setImageResource(R.drawable.menu_achiv_alarm);
            else
                menuBtn.setImageResource(R.drawable.menu_achiv);
        }
    }
    boolean isAchivDialogOpen = false;
    boolean achivInflated = false;

    /**
     * Opens the achievements panel with progress texts and claim buttons, closes the menu, and,
     * while a reward is claimable and its hint was not shown, shows the hint dialog.
     */
    public void ShowAchivDialog(View v)
    {
        if(v != null)
            Constant.playSound(this, "dialog");

        if (!achivInflated) {
            achivInflated = true;
            ViewStub stub = (ViewStub) findViewById(R.id.achiv_stub);
            stub.inflate();
        }

        LinearLayout dialog = (LinearLayout) findViewById(R.id.achivDialog);
        if (dialog != null) {

            LinearLayout achivvideolinear = (LinearLayout) dialog.findViewById(R.id.achiv_video_linear);
            FrameLayout frame1 = (FrameLayout) dialog.findViewById(R.id.achiv_video_frame1);
            FrameLayout frame2 = (FrameLayout) dialog.findViewById(R.id.achiv_video_frame2);

            // The video achievement row and frames are always made visible.
            if (achivvideolinear != null && frame1 != null && frame2 != null) {
                achivvideolinear.setVisibility(View.VISIBLE);
                frame1.setVisibility(View.VISIBLE);
                frame2.setVisibility(View.VISIBLE);
            }

            AlphaComeAnimation(dialog);

            isAchivDialogOpen = true;
            PrepareAchivTexts(dialog);
            PrepareAchivBtns(dialog);
            // The menu closes so only the achievements panel is on screen.
            CloseMenuDialog(null);

            // Constant.MessageAchivShowed decides whether the claim hint appears.
            if (Constant.CheckAchivAvailable(this) && !Constant.MessageAchivShowed(this))
                ShowSimpleDialog(Constant.GetLocalization2(getApplicationContext(), "clickOnAchiv"));
        }
    }

    /**
     * Writes each achievement name with its progress, e.g. "(4/10)" for four watched videos out of
     * ten.
     */
    private void PrepareAchivTexts(LinearLayout achivDialog)
    {
        AutoResizeTextView achivHeader = (AutoResizeTextView)achivDialog.findViewById(R.id.achivHeader);
        if (achivHeader != null)
        {
            achivHeader.setTextSizeFull(20, Constant.startDensity);
            achivHeader.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "achivHeader"));
        }

        AutoResizeTextView achiv1 = (AutoResizeTextView)achivDialog.findViewById(R.id.achiv1);
        if (achiv1 != null)
        {
            achiv1.setTextSizeFull(12, Constant.startDensity);
            // Progress counters come from Constant; the targets 10, 3, 6, 10, 20 and 50 are fixed
            // in the text.
            int totalCount = Constant.GetAchivVideo10(this);
            achiv1.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "achivVideo") + " (" + totalCount + "/10)");
        }

        AutoResizeTextView achiv2 = (AutoResizeTextView)achivDialog.findViewById(R.id.achiv2);
        if (achiv2 != null)
        {
            achiv2.setTextSizeFull(12, Constant.startDensity);
            int totalCount = Constant.GetAchiv3Scheme(this);
            achiv2.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "achiv3Scheme") + " (" + totalCount + "/" + "3)");
        }

        AutoResizeTextView achiv3 = (AutoResizeTextView)achivDialog.findViewById(R.id.achiv3);
        if (achiv3 != null)
        {
            achiv3.setTextSizeFull(12, Constant.startDensity);
            int totalCount = Constant.GetAchiv6Scheme(this);
            achiv3.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "achiv6Scheme") + " (" + totalCount + "/" + "6)");
        }

        AutoResizeTextView achiv4 = (AutoResizeTextView)achivDialog.findViewById(R.id.achiv4);
        if (achiv4 != null)
        {
            achiv4.setTextSizeFull(12, Constant.startDensity);

            int totalCount = Constant.GetAchiv10Scheme(this);
            achiv4.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "achiv10Scheme") + " (" + totalCount + "/" + "10)");
        }

        AutoResizeTextView achiv5 = (AutoResizeTextView)achivDialog.findViewById(R.id.achiv5);
        if (achiv5 != null)
        {
            achiv5.setTextSizeFull(12, Constant.startDensity);
            int totalCount = Constant.GetAchivLifeline20(this);
            achiv5.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "achiv20Lifelines") + " (" + totalCount + "/" + "20)");
        }

        AutoResizeTextView achiv6 = (AutoResizeTextView)achivDialog.findViewById(R.id.achiv6);
        if (achiv6 != null)
        {
            achiv6.setTextSizeFull(12, Constant.startDensity);
            int totalCount = Constant.GetAchiv50WordsNoLifeline(this);
            achiv6.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "achiv50levels") + " (" + totalCount + "/" + "50)");
        }

        AutoResizeTextView achiv8 = (AutoResizeTextView)achivDialog.findViewById(R.id.achiv8);
        if (achiv8 != null)
        {
            achiv8.setTextSizeFull(12, Constant.startDensity);
            achiv8.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "achivSocialInvite"));
        }
    }

    /**
     * Sets one claim button by status: 0 disables it, 1 enables it and hides its frame, 2 shows
     * the done image, disables it and hides its row and frame. Any other value leaves it
     * unchanged.
     */
    private void prepareAchivBtnItem(LinearLayout achivDialog, int PreparedStatus, int btnId, int linearId, int frameId)
    {
        ImageButton achiv = (ImageButton) achivDialog.findViewById(btnId);
        LinearLayout achivLinear = (LinearLayout) findViewById(linearId);
        FrameLayout achivFrame = (FrameLayout) findViewById(frameId);

        if (achiv == null || achivLinear == null || achivFrame == null) return;

        // Status 2 is also what each AchivNClick stores after the reward is claimed.
        switch (PreparedStatus) {
            case 0:
                achiv.setEnabled(false);
                break;
            case 1:
                achiv.setEnabled(true);
                achivFrame.setVisibility(View.INVISIBLE);
                break;
            case 2:
                achiv.setImageResource(R.drawable.achiv_done);
                achiv.setAdjustViewBounds(false);
                achiv.setEnabled(false);
                achivFrame.setVisibility(View.INVISIBLE);
                achivLinear.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the stored status of each achievement to its button, row and frame.
     */
    private void PrepareAchivBtns(LinearLayout achivDialog)
    {
        int video10 = Constant.GetAchivVideo10Status(this);
        int achiv3scheme = Constant.GetAchiv3SchemeStatus(this);
        int achiv6scheme = Constant.GetAchiv6SchemeStatus(this);
        int achiv10scheme = Constant.GetAchiv10SchemeStatus(this);
        int achivlifeline20 = Constant.GetAchivLifeline20Status(this);
        int achiv50WordsNoLifeLines = Constant.GetAchiv50WordsNoLifelineStatus(this);
        int achivInviteFriends = Constant.GetAchivSocialInviteStatus(this);

        prepareAchivBtnItem(achivDialog, video10, R.id.achiv1btn, R.id.achiv1Linear, R.id.achivFrame1);
        prepareAchivBtnItem(achivDialog, achiv3scheme, R.id.achiv2btn, R.id.achiv2Linear, R.id.achivFrame2);
        prepareAchivBtnItem(achivDialog, achiv6scheme, R.id.achiv3btn, R.id.achiv3Linear, R.id.achivFrame3);
        prepareAchivBtnItem(achivDialog, achiv10scheme, R.id.achiv4btn, R.id.achiv4Linear, R.id.achivFrame4);
        prepareAchivBtnItem(achivDialog, achivlifeline20, R.id.achiv5btn, R.id.achiv5Linear, R.id.achivFrame5);
        prepareAchivBtnItem(achivDialog, achiv50WordsNoLifeLines, R.id.achiv6btn, R.id.achiv6Linear, R.id.achivFrame6);
        prepareAchivBtnItem(achivDialog, achivInviteFriends, R.id.achiv8btn, R.id.achiv8Linear, R.id.achivFrame8);
    }

    /**
     * Grants an achievement reward of the given lifeline counts, disables the button, shows the
     * done image and hides its row and frame. The caller then stores status 2 so the reward is not
     * given again.
     */
    private void AchivClick(View v, int achivLinearId, int frameId, int oneLetter, int fullWord)
    {
        Constant.playSound(this, "coin");

        Toast.makeText(this, Constant.GetLocalization2(getApplicationContext(), "achivReward"), Toast.LENGTH_SHORT).show();
        Constant.AddOneLetterLifeCount(this, oneLetter);
        Constant.AddFullWordLifeCount(this, fullWord);
        // The button is disabled at once so a second tap before the status is stored cannot claim
        // again.
        v.setEnabled(false);
        ImageButton ib = (ImageButton) v;
        ib.setImageResource(R.drawable.achiv_done);

        LinearLayout achivLinear = (LinearLayout) findViewById(achivLinearId);
        if (achivLinear != null)
            achivLinear.setVisibility(View.INVISIBLE);

        FrameLayout frameLayout = (FrameLayout) findViewById(frameId);
        if (frameLayout != null)
            frameLayout.setVisibility(View.INVISIBLE);

        UpdateLifelineCount(false);
    }

    /**
     * Video achievement: 5 one-letter lifelines.
     */
    public void Achiv1Click(View v)
    {
        AchivClick(v, R.id.achiv1Linear, R.id.achivFrame1, 5, 0);
        // Stored status 2 makes PrepareAchivBtns show the done state next time.
        Constant.SetAchivVideo10Status(this, 2);
    }

    public void Achiv2Click(View v)
    {
        AchivClick(v, R.id.achiv2Linear, R.id.achivFrame2, 0, 3);
        Constant.SetAchiv3SchemeStatus(this, 2);
    }

    public void Achiv3Click(View v)
    {
        AchivClick(v, R.id.achiv3Linear, R.id.achivFrame3, 0, 6);
        Constant.SetAchiv6SchemeStatus(this, 2);
    }

    public void Achiv4Click(View v)
    {
        AchivClick(v, R.id.achiv4Linear, R.id.achivFrame4, 0, 10);
        Constant.SetAchiv10SchemeStatus(this, 2);
    }

    public void Achiv5Click(View v)
    {
        AchivClick(v, R.id.achiv5Linear, R.id.achivFrame5, 5, 0);
        Constant.SetAchivLifeline20Status(this, 2);
    }

    public void Achiv6Click(View v)
    {
        AchivClick(v, R.id.achiv6Linear, R.id.achivFrame6, 0, 5);
        Constant.SetAchiv50WordsNoLifelineStatus(this, 2);
    }

    public void Achiv7Click(View v)
    {
    }

    public void Achiv8Click(View v)
    {
        AchivClick(v, R.id.achiv8Linear, R.id.achivFrame8, 2, 0);
        Constant.SetAchivSocialInviteStatus(this, 2);
    }

    /**
     * Fades out the achievements panel and refreshes the menu badge, since a claim may have
     * removed the alert.
     */
    public void CloseAchivmentsDialog(View v)
    {
        if(v != null)
            Constant.playSound(this, "button_click");

        LinearLayout achivDialog = (LinearLayout) findViewById(R.id.achivDialog);
        if(achivDialog == null) return;

        AlphaOutAnimation(achivDialog);

        isAchivDialogOpen = false;

        UpdateMenuBtn();
    }

    /**
     * Fades out the menu panel; the click sound plays only for a user tap.
     */
    public void CloseMenuDialog(View v)
    {
        if(v != null)
            Constant.playSound(this, "button_click");

        LinearLayout menuDialog = (LinearLayout) findViewById(R.id.menuDialog);
        if(menuDialog == null) return;

        AlphaOutAnimation(menuDialog);
        isMenuDialogOpen = false;
    }

    /**
     * Open and inflated flags for the shop panel.
     */
    boolean isShopDialogOpen = false;
    boolean shopInflated = false;

    /**
     * Opens the in-layout shop: inflates it once, applies sale images, fills prices from Play
     * Billing or fixed fallbacks, wires the buy and VK buttons, shows or hides the sale timer and
     * then fades in.
     */
    public void ShowShopDialog(View v)
    {
        if(v != null)
            Constant.playSound(this, "dialog");

        if (!shopInflated) {
            shopInflated = true;
            ViewStub stub = (ViewStub) findViewById(R.id.shop_stub);
            stub.inflate();
        }

        LinearLayout shopLinear = (LinearLayout) findViewById(R.id.shopDialog);
        if(shopLinear == null) return;

        AutoResizeTextView header = (AutoResizeTextView) shopLinear.findViewById(R.id.dialog_shop_header);
        if (header != null)
        {
            header.SetSigleLineAutoResize(true);
            header.setTextSizeFull(20, Constant.startDensity);
            header.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "shop"));
        }

        //Sale visual
        if (isSale)
        {
            // Sale mode swaps the product and badge images for their sale versions.
            ImageButton sale2Img = (ImageButton) shopLinear.findViewById(R.id.buy2image);
            if (sale2Img != null)
            {
                sale2Img.setImageResource(R.drawable.buy2_sale);
            }
            ImageButton sale3Img = (ImageButton) shopLinear.findViewById(R.id.buy3image);
            if (sale3Img != null)
            {
                sale3Img.setImageResource(R.drawable.buy3_sale);
            }

            ImageButton sale2 = (ImageButton) shopLinear.findViewById(R.id.shopSale2);
            if (sale2 != null)
            {
                sale2.setImageResource(R.drawable.x2_sale);
            }

            ImageButton sale3 = (ImageButton) shopLinear.findViewById(R.id.shopSale3);
            if (sale3 != null)
            {
                sale3.setImageResource(R.drawable.x2_sale);
            }

            ImageButton sale4 = (ImageButton) shopLinear.findViewById(R.id.shopSale4);
            if (sale4 != null)
            {
            sale4.setImageResource(R.drawable.minus25_sale);
            }
        }
        //======
        //Price
        AutoResizeTextView price1 = (AutoResizeTextView) shopLinear.findViewById(R.id.shopPrice1);
        if (price1 != null)
        {
            price1.SetSigleLineAutoResize(true);
            price1.setTextSizeFull(15, Constant.startDensity);
            price1.setOnClickListener(this::buyClick1);

            // Prices come from Constant.prices, filled by GetPrices; a missing or empty price
            // falls back to a fixed text.
            String priceTxt = null;
            if (Constant.prices != null)
                priceTxt = Constant.prices.get(ITEM_SKU1);
            // "2 USD" is shown only until Play Billing returns a price.
            if (priceTxt == null || priceTxt.length() <= 0)
                priceTxt = "2 USD";

            price1.setTextAutoSize(priceTxt);
        }

        AutoResizeTextView price2 = (AutoResizeTextView) shopLinear.findViewById(R.id.shopPrice2);
        if (price2 != null)
        {
            price2.SetSigleLineAutoResize(true);
            price2.setTextSizeFull(15, Constant.startDensity);

            // In sale mode the sale product's price is shown, matching what buyClick2 buys.
            if (Constant.prices != null) {
                String skuStr = ITEM_SKU2;
                if (isSale) skuStr = ITEM_SKU2_SALE;

                String priceTxt = Constant.prices.get(skuStr);
                if (priceTxt == null || priceTxt.length() <= 0)
                    priceTxt = "5 USD";

                price2.setTextAutoSize(priceTxt);
            } else
                price2.setTextAutoSize("5 USD");

            price2.setOnClickListener(this::buyClick2);
        }

        AutoResizeTextView price3 = (AutoResizeTextView) shopLinear.findViewById(R.id.shopPrice3);
        if (price3 != null)
        {
            price3.SetSigleLineAutoResize(true);
            price3.setTextSizeFull(15, Constant.startDensity);

            if (Constant.prices != null) {
                String skuStr = ITEM_SKU3;
                if (isSale) skuStr = ITEM_SKU3_SALE;

                String priceTxt = Constant.prices.get(skuStr);
                if (priceTxt == null || priceTxt.length() <= 0)
                    priceTxt = "10 USD";

                price3.setTextAutoSize(priceTxt);
            } else
                price3.setTextAutoSize("10 USD");

            price3.setOnClickListener(this::buyClick3);
        }

        AutoResizeTextView price4 = (AutoResizeTextView) shopLinear.findViewById(R.id.shopPrice4);
        if (price4 != null)
        {
            price4.SetSigleLineAutoResize(true);
            price4.setTextSizeFull(15, Constant.startDensity);

            if (Constant.prices != null) {
                String skuStr = ITEM_SKU_TIPS;
                if (isSale) skuStr = ITEM_SKU_TIPS_SALE;

                String priceTxt = Constant.prices.get(skuStr);
                if (priceTxt == null || priceTxt.length() <= 0)
                    priceTxt = "15 USD";

                price4.setTextAutoSize(priceTxt);
            } else
                price4.setTextAutoSize("15 USD");

            // The tips item cannot be clicked once unlimited open-one has been bought.
            if (!GetOpenOneUnlimited())
                price4.setOnClickListener(this::buyClick4);
        }
        //Price
        AutoResizeTextView groupTxt = (AutoResizeTextView) shopLinear.findViewById(R.id.enterToGroup);
        if (groupTxt != null)
        {
            groupTxt.setTextSizeFull(15, Constant.startDensity);
            // The VK rows use fixed texts, not the localization table.
            groupTxt.setTextAutoSize("Вступить в группу ВК");

            groupTxt.setOnClickListener(v1 -> ShopGroupJoinByCoins(null));
        }

        AutoResizeTextView wallTxt = (AutoResizeTextView) shopLinear.findViewById(R.id.shopWallPost);
        if (wallTxt != null)
        {
            wallTxt.setTextSizeFull(15, Constant.startDensity);
            wallTxt.setTextAutoSize("Поделиться игрой в ВК");

            wallTxt.setOnClickListener(v1 -> ShopShareToWallByCoins(null));
        }

        // The video row and frame are always shown.
        LinearLayout videoLinear = (LinearLayout) shopLinear.findViewById(R.id.shop_video_linear);
        FrameLayout videoFrame = (FrameLayout) shopLinear.findViewById(R.id.shop_video_frame);

        if (videoLinear != null && videoFrame != null) {
            videoLinear.setVisibility(View.VISIBLE);
            videoFrame.setVisibility(View.VISIBLE);

            AutoResizeTextView watchTxt = (AutoResizeTextView) shopLinear.findViewById(R.id.shopWatchVideo);
            if (watchTxt != null) {
                watchTxt.setTextSizeFull(15, Constant.startDensity);
                watchTxt.setTextAutoSize("Посмотреть короткое видео");

                watchTxt.setOnClickListener(v1 -> ShowVideoDialog(null));
            }
        }


        AutoResizeTextView advertInfo = (AutoResizeTextView)shopLinear.findViewById(R.id.dialog_shop_advertinfo);
        if (advertInfo != null)
        {
            advertInfo.setTextSizeFull(20, Constant.startDensity);
            advertInfo.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "advert_disable_text"));
        }

        // The timer is visible only while a sale runs.
        if(isSale)
            ShopSaleTimer();
        else HideTimer();

        //Устанавливаем правильное состояние кнопке
        UpdateToggleBtn();
        // Rows for rewards already claimed are removed.
        UpdateJoinGroup();
        UpdateShareToWallBtn();

        AlphaComeAnimation(shopLinear);

        isShopDialogOpen = true;
    }

    /**
     * Hides the sale timer row, removing its space from the layout.
     */
    private void HideTimer()
    {
        AutoResizeTextView time = (AutoResizeTextView) findViewById(R.id.dialog_shop_timer);
        if (time != null)
            time.setVisibility(View.GONE);
    }

    /**
     * Which shop section is shown in the Russian-language toggle: true for paid items, false for
     * free ways.
     */
    private Boolean isPaid = true;

    /**
     * True after the unlimited open-one purchase; the flag is stored in default preferences under
     * "unlimited_tips_openOne".
     */
    private Boolean GetOpenOneUnlimited()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean("unlimited_tips_openOne", false);
    }

    /**
     * Switches between the paid and free shop sections. Outside the Russian language the toggle is
     * hidden instead.
     */
    public void ToogleClick(View v)
    {
        Constant.playSound(this, "button_click");
        ImageButton shopToggle = (ImageButton) findViewById(R.id.shopToggle);
        if (shopToggle != null) {

            // Only the Russian language shows the toggle.
            if(Constant.GetLang(this) != Constant.Languages.Russian)
                shopToggle.setVisibility(View.GONE);
            else {
                isPaid = !isPaid;
                UpdateToggleBtn();

                LinearLayout paid = (LinearLayout)findViewById(R.id.shopLinearPaid);
                LinearLayout free = (LinearLayout)findViewById(R.id.shopLinearFree);

                if (paid != null && free != null)
                {
                    if (isPaid)
                    {
                        paid.setVisibility(View.VISIBLE);
                        free.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        paid.setVisibility(View.INVISIBLE);
                        free.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Sets the toggle image to match isPaid, or hides the toggle outside the Russian language.
     */
    private void UpdateToggleBtn()
    {
        ImageButton shopToggle = (ImageButton) findViewById(R.id.shopToggle);
        if (shopToggle == null)
            return;

        if(Constant.GetLang(this) != Constant.Languages.Russian)
            shopToggle.setVisibility(View.GONE);
        else {
            if (isPaid) shopToggle.setImageResource(R.drawable.toggle_paid);
            else shopToggle.setImageResource(R.drawable.toggle_not_paid);
        }
    }

    /**
     * Fades out the shop. When the user closed it with a tap and a rewarded video is ready, the
     * video offer opens next.
     */
    public void CloseShopDialog(View v)
    {
        if(v != null)
            Constant.playSound(this, "button_click");

        LinearLayout shopDialog = (LinearLayout) findViewById(R.id.shopDialog);
        if(shopDialog == null) return;

        AlphaOutAnimation(shopDialog);

        isShopDialogOpen = false;

        // Code calls pass null and so skip the video offer.
        if (Constant.RewardedIsLoaded() && v != null)
            ShowVideoDialog(null);


    }

    /**
     * Open and inflated flags for the video offer panel.
     */
    Boolean isVideoDialogOpen = false;
    Boolean videoInflated = false;

    /**
     * Hides the video panel at once without a fade.
     */
    public void CloseVideoDialog(View v)
    {
        if(v != null)
            Constant.playSound(this, "button_click");

        LinearLayout videoDialog = (LinearLayout) findViewById(R.id.videoDialog);
        if(videoDialog == null) return;

        // No fade is used here, unlike the other panels.
        videoDialog.setVisibility(View.INVISIBLE);
        isVideoDialogOpen = false;
    }

    /**
     * Opens the video offer panel, inflating it once, and wires its watch and close buttons.
     */
    public void ShowVideoDialog(View v)
    {
        if(v != null)
            Constant.playSound(this, "dialog");

        if (!videoInflated) {
            videoInflated = true;
            ViewStub stub = (ViewStub) findViewById(R.id.video_stub);
            stub.inflate();
        }

        LinearLayout videoDialog = (LinearLayout) findViewById(R.id.videoDialog);
        if(videoDialog != null) {
            isVideoDialogOpen = true;
            AlphaComeAnimation(videoDialog);

            AutoResizeTextView videoHeader = (AutoResizeTextView) findViewById(R.id.videoHeader);
            if (videoHeader != null) {
                videoHeader.setTextSizeFull(15, Constant.startDensity);
                videoHeader.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "freeLifeline"));
            }

            AutoResizeTextView videoWatch = (AutoResizeTextView) findViewById(R.id.videoWatch);
            if (videoWatch != null) {
                videoWatch.SetSigleLineAutoResize(true);
                videoWatch.setTextSizeFull(13, Constant.startDensity);
                videoWatch.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "watch_video"));

                videoWatch.setOnClickListener(this::onRewardedViewDisplay);
            }

            AutoResizeTextView videoClose = (AutoResizeTextView) findViewById(R.id.videoClose);
            if (videoClose != null) {
                videoClose.SetSigleLineAutoResize(true);
                videoClose.setTextSizeFull(13, Constant.startDensity);
                videoClose.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "close"));

                videoClose.setOnClickListener(this::CloseVideoDialog);
            }
        }
    }

    boolean isHowPlayDialogOpen = false;
    boolean howToPlayInflated = false;

    /**
     * Opens the how-to-play panel, inflating it once, and closes the menu first when it is open.
     */
    public void ShowHowToPlayDialog(View v)
    {
        if (v != null)
            Constant.playSound(this, "dialog");

        if (!howToPlayInflated) {
            howToPlayInflated = true;
            ViewStub stub = (ViewStub) findViewById(R.id.howtoplay_stub);
            stub.inflate();
        }

        // The menu is closed so the two panels do not overlap.
        if (isMenuDialogOpen)
            CloseMenuDialog(null);

        LinearLayout howToPlayLinear = (LinearLayout) findViewById(R.id.howToPlayDialog);
        if (howToPlayLinear == null)
            return;

        AutoResizeTextView howToPlayHeader = (AutoResizeTextView)howToPlayLinear.findViewById(R.id.howtoplayHeader);
        if (howToPlayHeader != null)
        {
            howToPlayHeader.setTextSizeFull(20, Constant.startDensity);
            howToPlayHeader.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "menuHowToPlay"));
        }

        AutoResizeTextView howToPlayText = (AutoResizeTextView)howToPlayLinear.findViewById(R.id.howtoplayText);
        if (howToPlayText != null)
        {
            howToPlayText.setTextSizeFull(20, Constant.startDensity);
            howToPlayText.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "helpInfo"));
        }

        AutoResizeTextView howToPlayLifeline1 = (AutoResizeTextView)howToPlayLinear.findViewById(R.id.howtoplayLifeline1);
        if (howToPlayLifeline1 != null)
        {
            howToPlayLifeline1.setTextSizeFull(10, Constant.startDensity);
            howToPlayLifeline1.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "showLetter"));
        }

        AutoResizeTextView howToPlayLifeline2 = (AutoResizeTextView)howToPlayLinear.findViewById(R.id.howtoplayLifeline2);
        if (howToPlayLifeline2 != null)
        {
            howToPlayLifeline2.setTextSizeFull(10, Constant.startDensity);
            howToPlayLifeline2.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "showWord"));
        }

        AutoResizeTextView howToPlayLifeline3 = (AutoResizeTextView) howToPlayLinear.findViewById(R.id.howtoplayLifeline3);
        if (howToPlayLifeline3 != null)
        {
            howToPlayLifeline3.setTextSizeFull(10, Constant.startDensity);
            howToPlayLifeline3.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "ask_friends"));
        }

        ImageView image = (ImageView)howToPlayLinear.findViewById(R.id.howtoplayImage);
        if (image != null)
        {
            image.setImageResource(R.drawable.how_to_play_pic);
        }

        AlphaComeAnimation(howToPlayLinear);

        isHowPlayDialogOpen = true;
    }

    public void CloseHowToPlayDialog(View v)
    {
        if(v != null)
            Constant.playSound(this, "button_click");

        LinearLayout howToPlayDialog = (LinearLayout) findViewById(R.id.howToPlayDialog);
        if (howToPlayDialog == null)
            return;

        AlphaOutAnimation(howToPlayDialog);
        isHowPlayDialogOpen = false;
    }

    /**
     * Opens the fixed market details page; nothing happens when no app handles it.
     */
    public void RateGooglePlayClick(View v)
    {
        Constant.playSound(this, "button_click");

        Uri uri = Uri.parse("market://details?id=com.garbevan.wordsearch");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Opens a market publisher search; nothing happens when no app handles it.
     */
    public void OurGamesClick(View v)
    {
        Constant.playSound(this, "button_click");

        Uri uri = Uri.parse("market://search?q=pub:" + "\"Example Publisher\"");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the cache directory under the given name.
     * Returns null if any step throws.
     */
    public File bitmapToFile(Context context, Bitmap bitmap, String fileNameToSave) {
        File file = null;
        try {
            file = new File(context.getCacheDir(), fileNameToSave);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The image is compressed into memory first and then written in one call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] data = bos.toByteArray();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // On failure the file may be partly written, but null is returned.
            return null;
        }
        return file;
    }

    /**
     * Wraps the bitmap as a multipart file for the VK upload; a failed write shows the error toast
     * and returns null.
     */
    private TypedFile GetMultipartPhoto(Bitmap photo, String filename)
    {
        File source = bitmapToFile(this, photo, filename);
        if (source == null)
        {
            VKSomeErrorOccured();
            return null;
        }

        return new TypedFile("multipart/form-data", source);
    }

    /**
     * Closes the progress indicator and shows a fixed error toast; used by each failing step of
     * the VK chain.
     */
    private void VKSomeErrorOccured()
    {
        Constant.closeProgress(this);
        Toast.makeText(this, "Произошла ошибка, попробуйте позднее", Toast.LENGTH_SHORT).show();
    }

    /**
     * Time of the last wall-share tap, for the 300 ms debounce.
     */
    private long sharetowallTime = 0;

    /**
     * Rewards a VK wall post with 5 one-letter lifelines. It runs four requests in a chain: get an
     * upload server, upload the image, save it as a wall photo, then post with the photo attached.
     * A failing request starts a VK login, and onActivityResult retries after it.
     */
    public void ShopShareToWallByCoins(View v)
    {
        // Taps within 300 ms of the previous one are ignored, so two chains do not start.
        if (SystemClock.elapsedRealtime() - sharetowallTime < 300)
            return;

        sharetowallTime = SystemClock.elapsedRealtime();

        Constant.playSound(this, "button_click");

        if (isFinished) return;

        CloseShopDialog(null);

        // Marks the pending action so onActivityResult retries the wall post, not the group join.
        isSendOnWall = true;
        isJoinGroup = false;

        Constant.createAndShowProgress(this);

        // The shared image comes from resources; it is uploaded to the server returned by
        // photos.getWallUploadServer.
        final Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.share_content);

        //load upload server
        VK.execute(new VKRequest("photos.getWallUploadServer", Constant.VKApiVersion), new VKApiCallback() {
            @Override
            public void success(Object o) {
                //then load multipart file
                try {
                    JSONObject jsonObj = ((JSONObject) o);
                    JSONObject responseJson = (JSONObject) jsonObj.get("response");

                    // The upload address is read from response.upload_url; a missing field goes to
                    // the JSON error branch.
                    String upload_url = responseJson.getString("upload_url");
                    TypedFile multipart = GetMultipartPhoto(photo, "vk_image.jpg");
                    if (multipart == null) {
                        VKSomeErrorOccured();
                        return;
                    }

                    // A separate Retrofit client is made for the upload address the VK API
                    // returned.
                    VKRestService service = new VKRestService(upload_url);
                    service.getService().UploadFile(multipart, new Callback<VKPhotoResult>() {
                        @Override
                        public void success(VKPhotoResult vkPhotoResult, Response response) {
                            // A null upload result stops the chain with the error toast.
                            if (vkPhotoResult == null) {
                                VKSomeErrorOccured();
                                return;
                            }

                            //Save

                            VK.execute(new VKRequest("photos.saveWallPhoto", Constant.VKApiVersion)
                                    .addParam("server", vkPhotoResult.server)
                                    .addParam("photo", vkPhotoResult.photo)
                                    .addParam("hash", vkPhotoResult.hash)
                                    .addParam("v", Constant.VKApiVersion), new VKApiCallback() {
                                @Override
                                public void success(Object o) {
                                    try {
                                        // The attachment string is the app link followed by the
                                        // saved photo as "photo<owner_id>_<id>", separated by a
                                        // comma.
                                        String appLink = Constant.GetAppLink();

                                        JSONObject json = ((JSONObject) o);
                                        json = (JSONObject) json.getJSONArray("response").get(0);

                                        int owner_id = json.getInt("owner_id");
                                        int photo_id = json.getInt("id");

                                        String uriLink = appLink + ",photo" + owner_id + "_" + photo_id;

                                        //Save to wall

                                        VK.execute(new VKRequest("wall.post", Constant.VKApiVersion)
                                                .addParam("friends_only", 0)
                                                .addParam("message", "Я играю в игру \"Филворды: Найди слова\" на Андроид. \nСсылка: " + Constant.GetAppLink())
                                                .addParam("attachments", uriLink)
                                                .addParam("v", Constant.VKApiVersion), new VKApiCallback() {
                                            @Override
                                            public void success(Object o) {
                                                Constant.closeProgress(GameActivity.this);
                                                // Success clears the pending flag, grants the
                                                // reward, records the share and removes the share
                                                // row from the shop.
                                                isSendOnWall = false;
                                                Toast.makeText(getApplicationContext(), "Пост размещен на стене", Toast.LENGTH_SHORT).show();

                                                Constant.AddOneLetterLifeCount(GameActivity.this, 5);

                                                UpdateLifelineCount(true);
                                                Constant.SetSharedToWall(GameActivity.this);

                                                UpdateShareToWallBtn();
                                            }

                                            @Override
                                            public void fail(Exception e) {
                                                VKSomeErrorOccured();
                                            }
                                        });


                                    } catch (JSONException e) {
                                        VKSomeErrorOccured();
                                    }
                                }

                                @Override
                                public void fail(Exception e) {

                                    // A failing save starts a VK login; onActivityResult then runs
                                    // the whole chain again.
                                    Constant.closeProgress(GameActivity.this);
                                    TryConnectVK();
                                }
                            });

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Constant.closeProgress(GameActivity.this);
                            TryConnectVK();
                        }
                    });

                } catch (JSONException e) {
                    VKSomeErrorOccured();
                }

            }

            @Override
            public void fail(Exception e) {
                Constant.closeProgress(GameActivity.this);
                TryConnectVK();
            }
        });
    }

    /**
     * Starts VK login with the wall, photos and groups scopes when online, otherwise shows a
     * toast.
     */
    private void TryConnectVK()
    {
        if (isOnline())
            VK.login(this, Arrays.asList(sMyScope));
        else Toast.makeText(getApplicationContext(), "Интернет не подключен", Toast.LENGTH_SHORT).show();
    }

    /**
     * Permissions requested at VK login, covering the wall post, the photo upload and the group
     * join.
     */
    private final static VKScope[] sMyScope = {VKScope.WALL, VKScope.PHOTOS, VKScope.GROUPS};

    /**
     * Lets the group join try a VK login only once per activity, so a repeated failure shows a
     * message instead.
     */
    private boolean loginTried = false;

    /**
     * Joins a fixed VK group and grants 5 one-letter lifelines when the response is 1. On failure
     * it logs in once and retries through onActivityResult.
     */
    public void ShopGroupJoinByCoins(View v)
    {
        Constant.playSound(this, "button_click");

        if (isFinished) return;

        CloseShopDialog(null);

        // Marks the pending action so onActivityResult retries the join, not the wall post.
        isJoinGroup = true;
        isSendOnWall = false;

        VK.execute(new VKRequest("groups.join", Constant.VKApiVersion)
                .addParam("group_id", 74568003)
                .addParam("v", Constant.VKApiVersion), new VKApiCallback() {
            @Override
            public void success(Object o) {
                int joinResult = 0;
                try {
                    // A response that cannot be read leaves joinResult 0, which counts as failure.
                    joinResult = ((JSONObject) o).getInt("response");
                } catch (JSONException e) {

                }

                // Only 1 grants the reward and removes the join row.
                if(joinResult == 1)
                {
                    Toast.makeText(getApplicationContext(), "Вы успешно вступили в группу Example Publisher", Toast.LENGTH_SHORT).show();
                    Constant.AddOneLetterLifeCount(GameActivity.this, 5);

                    UpdateLifelineCount(true);
                    Constant.SetJoinGroup(GameActivity.this);

                    UpdateJoinGroup();
                }
                else Toast.makeText(getApplicationContext(), "Ошибка при вступлении в группу", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void fail(Exception e) {
                // The first failure tries login; later failures show that the join failed and may
                // already be done.
                if (!loginTried) {
                    loginTried = true;
                    VK.login(GameActivity.this, Arrays.asList(sMyScope));
                } else
                    Toast.makeText(getApplicationContext(), "Ошибка при вступлении в группу, возможно вы уже ее участник", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Removes the join row and its frames once the join reward is recorded.
     */
    private void UpdateJoinGroup()
    {
        LinearLayout joinLinear1 = (LinearLayout) findViewById(R.id.shopJoinLinear1);
        FrameLayout frame1 = (FrameLayout) findViewById(R.id.shopJoinFrame1);
        FrameLayout frame2 = (FrameLayout) findViewById(R.id.shopJoinFrame2);

        if (Constant.GetJoinGroup(this)) {
            if (joinLinear1 != null)
                joinLinear1.setVisibility(View.GONE);
            if (frame1 != null)
                frame1.setVisibility(View.GONE);
            if (frame2 != null)
                frame2.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the wall-share row and its frames once the share reward is recorded.
     */
    private void UpdateShareToWallBtn()
    {
        LinearLayout wallLinear = (LinearLayout) findViewById(R.id.shopWallLinear);
        FrameLayout frame1 = (FrameLayout) findViewById(R.id.shopWallFrame1);
        FrameLayout frame2 = (FrameLayout) findViewById(R.id.shopWallFrame2);

        if (Constant.GetSharedToWall(this)) {
            if (wallLinear != null)
                wallLinear.setVisibility(View.GONE);
            if (frame1 != null)
                frame1.setVisibility(View.GONE);
            if (frame2 != null)
                frame2.setVisibility(View.GONE);
        }
    }

    /**
     * Pending VK action to retry after login; at most one is set at a time.
     */
    boolean isSendOnWall = false;
    boolean isJoinGroup = false;

    /**
     * Plays a rewarded video: closes the video panel, needs a network, and uses Appodeal or a
     * loaded Yandex ad. The video button is hidden afterwards in every case that passes the online
     * check.
     */
    public void onRewardedViewDisplay(View v) {
        Constant.playSound(this, "button_click");

        if (isVideoDialogOpen)
            CloseVideoDialog(null);

        // Offline, only a toast is shown and the button stays.
        if (!CheckOnline()) return;

        // With Appodeal the reward comes through onRewardedVideoFinished; with Yandex through
        // onRewarded.
        if (Constant.isAppodeal()) {
            Constant.ShowRewardedAdvert(getApplicationContext(), this);
        }else {

            if (Constant.RewardedIsLoaded())
                ShowYandexRewarded();
            else
                Constant.ShowInfoMessage(this, Constant.GetLocalization2(getApplicationContext(), "no_video"));
        }

        // Hidden until the next rewarded load shows it again.
        SquareLayout video_btn = (SquareLayout) findViewById(R.id.video_button);
        if (video_btn != null)
            video_btn.setVisibility(View.INVISIBLE);
    }

    /**
     * Offers the no-lifeline dialog; when either store flag is set, nothing is shown.
     */
    public void ShowNoLifelineMessage(int type)
    {
        if (Constant.isHuawei || Constant.isSamsung) return;



        ShowNoLifelineDialog(type);
    }

    /**
     * Stores unlimited open-one and refreshes the counters, which then show ∞.
     */
    private void SetOpenOneUnlimited()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed;
        ed = prefs.edit();

        ed.putBoolean("unlimited_tips_openOne", (boolean)true);
        ed.apply();

        UpdateLifelineCount(false);
    }

    /**
     * Returns true when online; otherwise shows the localized no-internet toast.
     */
    private Boolean CheckOnline()
    {
        if (isOnline()) return true;
        else
        {
            ShowInfoMessage(Constant.GetLocalization2(getApplicationContext(), "internet_not_connected"));
            return false;
        }
    }

    public void ShowInfoMessage(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a one-button dialog with the given text, using the same non-focusable show pattern as
     * the other dialogs.
     */
    private void ShowSimpleDialog(String msg)
    {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_simple);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
        }
        AutoResizeTextView ok = (AutoResizeTextView) dialog.findViewById(R.id.dialog_simple_close);
        if (ok != null)
            ok.setOnClickListener(view -> {
                Constant.playSound(this, "button_click");
                dialog.cancel();
            });

        final AutoResizeTextView text = dialog.findViewById(R.id.dialog_simple_text);
        if (text != null)
        {
            text.setTextAutoSize(msg);
        }

        dialog.show();

        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Offers the shop and, for type 1 (one-letter) when a rewarded ad is loaded, a video. For type
     * 2 the video button is hidden.
     */
    private void ShowNoLifelineDialog(int type)
    {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_nolifeline);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
        }
        AutoResizeTextView close = (AutoResizeTextView) dialog.findViewById(R.id.dialogLifelineClose);
        if (close != null)
        {
            close.setTextSizeFull(13, Constant.startDensity);
            close.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "close"));
            close.setOnClickListener(view -> {
                Constant.playSound(this, "button_click");
                dialog.cancel();
            });
        }

        AutoResizeTextView shop = (AutoResizeTextView) dialog.findViewById(R.id.dilaogLifelineShop);
        if (shop != null)
        {
            shop.setTextSizeFull(13, Constant.startDensity);
            shop.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "shop"));
            shop.setOnClickListener(view -> {
                Constant.playSound(this, "button_click");

                dialog.cancel();
                ShowShopDialog(null);
            });
        }

        AutoResizeTextView video = dialog.findViewById(R.id.dialogLifelineVideo);
        if (video != null)
        {
            video.setTextSizeFull(13, Constant.startDensity);
            video.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "watch_video"));
            // Only type 1 comes with the video button, because a video grants a one-letter
            // lifeline.
            if (Constant.RewardedIsLoaded() && type == 1)
                video.setOnClickListener(view -> {
                    Constant.playSound(this, "button_click");

                    dialog.cancel();
                    onRewardedViewDisplay(null);
                });
            else video.setVisibility(View.GONE);
        }

        final AutoResizeTextView text = dialog.findViewById(R.id.lifelineDialogText);
        if (text != null)
        {
            text.setTextSizeFull(20, Constant.startDensity);
            text.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "noLifeline"));
        }

        dialog.show();

        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Opens the promo's link; nothing happens when no app can open it.
     */
    private void PromoClick(int id)
    {
        Constant.playSound(this, "button_click");

        Uri uri = Uri.parse(Constant.adverts.get(id).link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Buys the first pack; it has no sale version.
     */
    public void buyClick1(View v) {
        StartBuyEvent(ITEM_SKU1);
    }

    /**
     * The sale product id is used while isSale is true, so its price and reward match.
     */
    public void buyClick2(View v) {
        if (isSale)
            StartBuyEvent(ITEM_SKU2_SALE);
        else
            StartBuyEvent(ITEM_SKU2);
    }

    public void buyClick3(View v) {
        if (isSale)
            StartBuyEvent(ITEM_SKU3_SALE);
        else
            StartBuyEvent(ITEM_SKU3);
    }

    public void buyClick4(View v) {
        if (isSale)
            StartBuyEvent(ITEM_SKU_TIPS_SALE);
        else
            StartBuyEvent(ITEM_SKU_TIPS);
    }

    /**
     * Fills Constant.prices with formatted prices of all seven products. It runs after billing
     * connects and skips the query once prices exist.
     */
    private void GetPrices()
    {
        //Если цены пришли, то запрашивать их заново не нужно
        if (Constant.prices != null && Constant.prices.size() > 0) return;

        // A new empty table is set before the async query, so until results arrive the shop shows
        // fallback prices.
        Constant.prices = new Hashtable<>();

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("wordsearch_1")
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("wordsearch_2")
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("wordsearch_3")
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("wordsearch_tips")
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("wordsearch_2_sale")
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("wordsearch_3_sale")
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("wordsearch_tips_sale")
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()
                                )
                        )
                        .build();

        // The callback fills the shared table by product id; any exception inside it is ignored,
        // leaving missing prices to their fallbacks.
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    try {
                        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                            // Products without one-time offer details get no price entry.
                            for (ProductDetails productDetails : productDetailsList.getProductDetailsList()) {
                                ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                                if (offerDetails != null){
                                    String price = offerDetails.getFormattedPrice();
                                    Constant.prices.put(productDetails.getProductId(), price);
                                }
                            }
                            for (UnfetchedProduct unfetchedProduct : productDetailsList.getUnfetchedProductList()) {
                            }
                        }
                    }catch (Exception err){};

                }
        );
    }

    //Billing Start================================================================================================================
    private void AfterBuyEvent(String sku)
    {
        // Grants the reward for a product id: 20/10, 60/30 or 150/75 one-letter/full-word
        // lifelines for packs 1 to 3, doubled for the sale packs, or unlimited open-one for the
        // tips items. Each known product sets Constant.lastAfterBuyTime.
        if(sku.equals(ITEM_SKU1))
        {
            Constant.lastAfterBuyTime = Constant.GetNowTime();
            Constant.AddOneLetterLifeCount(this, 20);
            Constant.AddFullWordLifeCount(this, 10);
        }

        if(sku.equals(ITEM_SKU2))
        {
            Constant.lastAfterBuyTime = Constant.GetNowTime();
            Constant.AddOneLetterLifeCount(this, 60);
            Constant.AddFullWordLifeCount(this, 30);
        }

        if(sku.equals(ITEM_SKU3))
        {
            Constant.lastAfterBuyTime = Constant.GetNowTime();
            Constant.AddOneLetterLifeCount(this, 150);
            Constant.AddFullWordLifeCount(this, 75);
        }

        if(sku.equals(ITEM_SKU_TIPS))
        {
            Constant.lastAfterBuyTime = Constant.GetNowTime();
            SetOpenOneUnlimited();//Безлимит на открытие буквы
        }

        //SALE
        if(sku.equals(ITEM_SKU2_SALE))
        {
            Constant.lastAfterBuyTime = Constant.GetNowTime();
            Constant.AddOneLetterLifeCount(this, 120);
            Constant.AddFullWordLifeCount(this, 60);
        }

        if(sku.equals(ITEM_SKU3_SALE))
        {
            Constant.lastAfterBuyTime = Constant.GetNowTime();
            Constant.AddOneLetterLifeCount(this, 300);
            Constant.AddFullWordLifeCount(this, 150);
        }

        if(sku.equals(ITEM_SKU_TIPS_SALE))
        {
            Constant.lastAfterBuyTime = Constant.GetNowTime();
            SetOpenOneUnlimited();//Безлимит на открытие буквы
        }

        // Adverts are disabled after any call, whatever the product id.
        Constant.DisableAdvert(this);
        // The counter refresh is posted to the UI thread because billing callbacks call this
        // method.
        runOnUiThread(() -> UpdateLifelineCount(true));
    }


    /**
     * Starts a Play Billing purchase for one product: it queries the product's details and
     * launches the flow with its first one-time offer.
     */
    private void StartBuyEvent(String sku)
    {
        // billingAvailability becomes true only after a successful billing setup.
        if (!billingAvailability) {
            Toast.makeText(this, "The purchase service is temporarily unavailable, please try later", Toast.LENGTH_LONG).show();
            return;
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(sku)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    List<ProductDetails.OneTimePurchaseOfferDetails> list = null;
                    // No details or no offers shows a toast instead of launching.
                    if (productDetailsList != null && productDetailsList.getProductDetailsList().size() != 0)
                        list = ((ProductDetails)productDetailsList.getProductDetailsList().get(0)).getOneTimePurchaseOfferDetailsList();
                    if (productDetailsList == null || productDetailsList.getProductDetailsList().size() == 0 ||
                            list == null || list.size() == 0) {
                        Toast.makeText(this, "Purchase temporarily unavailable, please try later", Toast.LENGTH_LONG).show();
                    }
                    else {
                        // The first product and its first offer token are used, since only one
                        // product was queried.
                        ImmutableList productDetailsParamsList = ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetailsList.getProductDetailsList().get(0))
                                        .setOfferToken(list.get(0).getOfferToken())
                                        .build()
                        );

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                        // The result arrives in purchasesUpdatedListener.
                        billingClient.launchBillingFlow(this, billingFlowParams);
                    }
                }
        );
    }

    //Billing End=================================================================================================================

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A reward marked in videoViewed is granted when the activity resumes.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // The flag is cleared before granting so onActivityResult cannot grant it again.
        if (videoViewed) {
            videoViewed = false;
            giveLifeline(5);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Releases the Yandex rewarded ad, the header background and Constant's per-activity state;
     * any exception here is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These run after super.onDestroy, and a failure in one skips the rest.
        try {
            Constant.DestroyYandexRewarded(getApplicationContext());

            App app = (App)getApplication();
            View v = findViewById(R.id.game_head);
            app.unloadBackground(v);

            Constant.onDestroy(this);
        }catch (Exception e){}
    }

    /**
     * Refreshes the lifeline counters, optionally with the coin sound. The counts are also the
     * lifeline buttons, so their click listeners are set here.
     */
    private void UpdateLifelineCount(Boolean playCoinSound) {
        if(playCoinSound)
            Constant.playSound(this, "coin");

        AutoResizeTextView lifeline2Count = (AutoResizeTextView) findViewById(R.id.lifeline2Count);
        if (lifeline2Count != null)
        {
            lifeline2Count.setTextSizeFull(20, Constant.startDensity);
            // With unlimited open-one the count shows ∞ instead of a number.
            if (GetOpenOneUnlimited())
                lifeline2Count.setTextAutoSize("∞");
            else
                lifeline2Count.setTextAutoSize(String.valueOf(Constant.GetOneLetterLifeCount(this)));
            // Tapping a count uses that lifeline.
            lifeline2Count.setOnClickListener(this::ShowOneLetter);
        }

        AutoResizeTextView lifeline3Count = (AutoResizeTextView) findViewById(R.id.lifeline3Count);
        if (lifeline3Count != null)
        {
            lifeline3Count.setTextSizeFull(20, Constant.startDensity);
            lifeline3Count.setTextAutoSize(String.valueOf(Constant.GetFullWordLifeCount(this)));
            lifeline3Count.setOnClickListener(this::ShowFullWord);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reports a network that is connected or connecting.
     */
    private boolean isOnline() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /* Billing Event==============================================================*/
    private void ConnectBilling()
    {
        // Creates the billing client once and connects it. Setup success enables purchases,
        // restores purchases not yet granted and loads prices.
        if (billingClient == null) {
            billingClient =
                    BillingClient.newBuilder(this)
                            .setListener(purchasesUpdatedListener)
                            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                            .enableAutoServiceReconnection()
                            .build();
        }

        // startConnection is called on each retry, reusing the same client.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Disconnections retry at counts 1, 2 and 3; the fourth disconnect stops retrying.
                reconnectCount++;
                if (reconnectCount < 4)
                    ConnectBilling();
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Other setup results leave billingAvailability false, so StartBuyEvent shows its
                // unavailable toast.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    billingAvailability = true;
                    CheckOnLostPurchases();
                    GetPrices();
                }
            }
        });
    }

    /**
     * True after a successful billing setup.
     */
    boolean billingAvailability = false;
    /**
     * Disconnect count for ConnectBilling's retry limit.
     */
    int reconnectCount = 0;

    /**
     * Consumes a purchase that is not acknowledged, so the consumable can be bought again; the
     * consume result is ignored.
     */
    private void handlePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            // The listener reads the result code but does not act on it.
            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                billingResult.getResponseCode();
            };

            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Grants purchases that are owned but not consumed, e.g. when the app closed between payment
     * and reward, and then consumes them.
     */
    private void CheckOnLostPurchases()
    {
        if (billingClient == null) return;

        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

        billingClient.queryPurchasesAsync(
                queryPurchasesParams,
                (billingResult, list) -> {
                    // An empty or null list means nothing is pending.
                    if(list == null || list.size() == 0) return;
                    for (Purchase purchase : list) {

                        // Each purchased item is granted by its first product id; ids outside the
                        // seven products grant nothing but are still consumed below.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            //Выдаём покупку
                            switch (purchase.getProducts().get(0))
                            {
                                case ITEM_SKU1:
                                    AfterBuyEvent(ITEM_SKU1);
                                    break;
                                case ITEM_SKU2:
                                    AfterBuyEvent(ITEM_SKU2);
                                    break;
                                case ITEM_SKU3:
                                    AfterBuyEvent(ITEM_SKU3);
                                    break;
                                case ITEM_SKU_TIPS:
                                    AfterBuyEvent(ITEM_SKU_TIPS);
                                    break;
                                case ITEM_SKU2_SALE:
                                    AfterBuyEvent(ITEM_SKU2_SALE);
                                    break;
                                case ITEM_SKU3_SALE:
                                    AfterBuyEvent(ITEM_SKU3_SALE);
                                    break;
                                case ITEM_SKU_TIPS_SALE:
                                    AfterBuyEvent(ITEM_SKU_TIPS_SALE);
                                    break;
                            }

                            // Consuming here keeps the same purchase from being granted again on
                            // the next check.
                            handlePurchase(purchase);
                        }
                    }
                }
        );
    }
    //END Billing Event==============================================================

    private void SaveState()
    {
        // Saves the current level's progress under its game id and language as three strings:
        // points as "cell,used" entries, cells as "number,openOne,fullShow" entries and answered
        // flags, each list separated by ';'.
        CanvasMyView cmw = (CanvasMyView) findViewById(R.id.gameCanvasMyView);
        // Nothing is saved without a loaded question, a valid game id or the canvas.
        if (quest == null || quest.game_id == -1 || cmw == null) return;

        // The saved id lets RestoreState accept the data only for this same question.
        Constant.SetLastSavedId(this, Constant.GetLang(this), quest.game_id);

        //then walk around and save all field
        //===

        //Save PointClass: Index;isUsed
        StringBuilder strPoints = new StringBuilder();
        // One entry per point in canvas order; ';' goes between entries, not after the last.
        for (int i = 0; i < cmw.mPoints.size(); i++)
        {
            strPoints.append(cmw.mPoints.get(i).GetForSave());
            if (i != cmw.mPoints.size() - 1) strPoints.append(";");
        }

        Constant.SetSavedPointClass(this, Constant.GetLang(this), strPoints.toString());
        //===========================
        //Save cellClass cellNumber,isOpenOne,isFullShow
        StringBuilder strCells = new StringBuilder();
        // Cells are written word by word in answer order, one entry per answer cell.
        for (int i = 0; i < answers.size(); i++)
        {
            for (int j = 0; j < answers.get(i).cells.size(); j++)
            {

                strCells.append(answers.get(i).cells.get(j).GetForSave());
                // A ';' goes after every cell except the last cell of the last word.
                if (i != answers.size() - 1 || j != answers.get(i).cells.size() - 1)
                    strCells.append(";");
            }
        }

        Constant.SetSavedCellClass(this, Constant.GetLang(this), strCells.toString());
        //===========================
        //Save answerClass
        StringBuilder strAnswers = new StringBuilder();
        // One flag per word, in answer order, which PrepareGame reads back by index.
        for (int i = 0; i < answers.size(); i++)
        {
            strAnswers.append(answers.get(i).GetForSave());
            if (i != answers.size() - 1)
                strAnswers.append(";");
        }

        Constant.SetSavedAnswerClass(this, Constant.GetLang(this), strAnswers.toString());
        //===========================
    }

    /**
     * Reads saved progress back into quest when it belongs to this question. It must run before
     * PrepareGame, which applies quest.cells, quest.points and quest.savedAnswers.
     */
    private void RestoreState()
    {
        long lastSavedId = Constant.GetLastSavedId(this, Constant.GetLang(this));
        // 0 means nothing was saved; a different id means the save is for another question.
        if (lastSavedId == 0 || quest.game_id != lastSavedId) return;

        String strSavedPoints = Constant.GetSavedPointClass(this, Constant.GetLang(this));
        String strSavedCells = Constant.GetSavedCellClass(this, Constant.GetLang(this));
        String strSavedAnswers = Constant.GetSavedAnswerClass(this, Constant.GetLang(this));

        String[] points = strSavedPoints.split(Pattern.quote(";"));
        // The point count must equal the letter count, one per tile.
        if (points.length != quest.question.length()) return;

        String[] cells = strSavedCells.split(Pattern.quote(";"));
        // The cell count must also equal the letter count, so the answers together must use each
        // letter exactly once.
        if (cells.length != quest.question.length()) return;

        String[] answerSaved = strSavedAnswers.split(Pattern.quote(";"));

        quest.points = new ArrayList<>();
        quest.cells = new ArrayList<>();
        quest.savedAnswers = new ArrayList<>();

        CanvasMyView cmw = (CanvasMyView) findViewById(R.id.gameCanvasMyView);
        for (int i = 0; i < cells.length; i++)
        {
            // Each cell entry needs exactly three fields; any other count stops the restore.
            String[] cellSaved = cells[i].split(Pattern.quote(","));
            if (cellSaved.length != 3) return;

            Boolean isOpenOne = Boolean.valueOf(cellSaved[1]);
            int cellNumber = Integer.parseInt(cellSaved[0]);
            CellClassSave cc = new CellClassSave(cellNumber, isOpenOne, Boolean.valueOf(cellSaved[2]));

            // Open-one cells are added to the canvas order as 0-based indexes so their hints are
            // drawn again.
            if (isOpenOne && cmw != null)
                cmw.openOneOrder.add(cellNumber - 1);

            quest.cells.add(cc);
        }

        // Each point entry needs exactly two fields.
        for (int i = 0; i < points.length; i++)
        {
            String[] pointSaved = points[i].split(Pattern.quote(","));
            if (pointSaved.length != 2) return;


            PointClassSave pc = new PointClassSave(Integer.parseInt(pointSaved[0]), Boolean.valueOf(pointSaved[1]));

            quest.points.add(pc);
        }

        // Answered flags are kept in order; PrepareGame uses them only when their count equals the
        // word count.
        for (int i = 0; i < answerSaved.length; i++)
            quest.savedAnswers.add(Boolean.valueOf(answerSaved[i]));


    }

    //LIFELINE=========================================================================================
    public void ShowOneLetter(View v)
    {
        // Opens the next hidden letter of the first unanswered word. A tap costs one one-letter
        // lifeline unless open-one is unlimited; a call with null is free. The first use shows an
        // explainer dialog, which then calls this with null.
        if(v != null)
            Constant.playSound(this, "button_click");



        if (isFinished) return;

        // The first use of the lifeline shows the explainer and is not charged.
        if (Constant.FirstOpenOne(this))
        {
            ShowFirstLifelineDialog(Constant.LifelineType.OpenOne);
            return;
        }

        // The charge applies only when the call came from a tap (v not null).
        if (!GetOpenOneUnlimited()) {
            if(v != null)
            {
                // With no lifelines left the no-lifeline dialog opens and nothing is revealed.
                if (Constant.GetOneLetterLifeCount(this) == 0)
                {
                    ShowNoLifelineMessage(1);
                    return;
                }

                Constant.DecreaseOneLetterLifeCount(this, 1);
                UpdateLifelineCount(false);
                Constant.AddAchivLifeline20(this);
                UpdateMenuBtn();

                Constant.playSound(this, "coin");
            }
        }
        else Constant.playSound(this, "coin");

        // Used lifelines stop the no-lifeline achievement for this level.
        openLifelineUsed = true;

        // Letters open in word order: the first unanswered word's first unopened cell. If all its
        // cells are open, the next word is used.
        for (AnswerClass ac : answers) {
            if (ac.isAnswered) continue;

            for (CellClass cc : ac.cells){
                if(cc.isOpenOne) continue;

                cc.isOpenOne = true;
                AnimateOpenOne(cc.cellValue - 1);

                final CanvasMyView cmw = (CanvasMyView) findViewById(R.id.gameCanvasMyView);
                if(cmw != null) {
                    cmw.openOneOrder.add(cc.cellValue - 1);
                    cmw.DrawHistory();
                }
                return;
            }
        }
    }

    /**
     * Shows a revealed letter's look and pulses it; when the pulse ends, a word whose cells are
     * now all open is answered and animated as found.
     */
    private void AnimateOpenOne(int index)
    {
        Constant.setBack(this, workTextViewList.get(index), R.drawable.sixter_openone);
        workTextViewList.get(index).setTextColor(ContextCompat.getColor(this, R.color.white));
        workTextViewList.get(index).setHighlightColor(ContextCompat.getColor(this, R.color.white));
        final CanvasMyView cmw = (CanvasMyView) findViewById(R.id.gameCanvasMyView);

        Animation scaleworktext = AnimationUtils.loadAnimation(this, R.anim.scaleworktext);
        scaleworktext.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The word check waits for the pulse so the reveal is seen first.
                ArrayList<Integer> correct = CheckWordAfterOpenOne();
                if (correct.size() > 0) {
                    cmw.UpdateCorrectPoints(correct);
                    AnimateWorkTexts(true, correct);
                    cmw.ResetCanvas();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        workTextViewList.get(index).startAnimation(scaleworktext);
    }

    /**
     * Colors one tile of a fully revealed word with its word state and pulses it.
     */
    private void AnimateFullWord(int index, int drawableState)
    {
        Constant.setBack(this, workTextViewList.get(index), drawableState);
        workTextViewList.get(index).setTextColor(ContextCompat.getColor(this, R.color.white));
        workTextViewList.get(index).setHighlightColor(ContextCompat.getColor(this, R.color.white));

        Animation scaleworktext = AnimationUtils.loadAnimation(this, R.anim.scaleworktext);
        workTextViewList.get(index).startAnimation(scaleworktext);
    }

    /**
     * Finds the first unanswered word whose cells are all opened by hints, marks it answered and
     * returns its 0-based tile indexes; an empty list means none.
     */
    private ArrayList<Integer> CheckWordAfterOpenOne()
    {
        ArrayList<Integer> result = new ArrayList<>();

        for (AnswerClass ac : answers) {
            if (ac.isAnswered) continue;

            Boolean isAllOpen = true;
            for (int i = 0; i < ac.cells.size(); i++)
                if (!ac.cells.get(i).isOpenOne){
                    isAllOpen = false;
                    break;
                }

            // Only the first such word is handled per call.
            if (isAllOpen)
            {
                ac.isAnswered = true;
                UpdateSubject();

                for (CellClass cc : ac.cells)
                {
                    result.add(cc.cellValue - 1);
                    // Open flags are cleared so the tiles take the found-word look.
                    cc.isOpenOne = false;
                }

                ResetOpenOneOrder(ac);
                Constant.playSound(this, "correct_sound");
                break;
            }
        }

        return result;
    }

    /**
     * Clears open-one marks on the canvas and on this word's cells after it is found.
     */
    private void ResetOpenOneOrder(AnswerClass ac)
    {

        final CanvasMyView cmw = (CanvasMyView) findViewById(R.id.gameCanvasMyView);
        if(cmw != null)
            cmw.ResetOpenOneOrder();

        for (int i = 0; i < ac.cells.size(); i++)
            ac.cells.get(i).isOpenOne = false;
    }

    /**
     * Colors every cell of the first word not yet revealed. A tap costs one full-word lifeline; a
     * call with null is free. The first use shows an explainer dialog.
     */
    public void ShowFullWord(View v)
    {
        if(v != null)
            Constant.playSound(this, "button_click");

        if (isFinished) return;

        if (Constant.FirstFullWord(this))
        {
            ShowFirstLifelineDialog(Constant.LifelineType.FullWord);
            return;
        }

        // Counts words still hidden: unanswered and with no revealed cell.
        if(v != null) {
            //check not the last word

            int unAnsweredCount = 0;
            for (AnswerClass ac : answers) {
                Boolean increment = true;
                if (ac.isAnswered) increment = false;

                for (CellClass cc : ac.cells){
                    if(cc.isFullShow)
                        increment = false;
                }
                if (increment) unAnsweredCount++;
            }

            // With one or no hidden word left, a tap does nothing, so the lifeline cannot solve
            // the last word.
            if (unAnsweredCount > 1) {
                if (Constant.GetFullWordLifeCount(this) == 0) {
                    ShowNoLifelineMessage(2);
                    return;
                }

                Constant.DecreaseFullWordLifeCount(this, 1);
                UpdateLifelineCount(false);
                Constant.AddAchivLifeline20(this);
                UpdateMenuBtn();

                Constant.playSound(this, "coin");
            }
            else return;
        }
        else Constant.playSound(this, "coin");

        fullLifelineUsed = true;

        // A word counts as revealed when its first cell is; that word is skipped and the next is
        // used.
        for (AnswerClass ac : answers) {
            if (ac.isAnswered) continue;

            if(!ac.cells.get(0).isFullShow) {
                for (CellClass cc : ac.cells){
                    cc.isFullShow = true;
                    AnimateFullWord(cc.cellValue - 1, cc.GetState());
                }
                return;
            }
        }
    }

    /**
     * Explains a lifeline the first time it is used. Its button closes the dialog and uses that
     * lifeline once for free (null view).
     */
    public void ShowFirstLifelineDialog(Constant.LifelineType type)
    {
        Constant.playSound(this, "dialog");

        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_firstlifeline);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
        }

        final ImageButton image = (ImageButton) dialog.findViewById(R.id.dialog_firstlifeline_image);
        if (image != null)
        {
            int imageId = 0;
            switch (type){
                case OpenOne:
                    imageId = R.drawable.tip_open_one_btn;
                    break;
                case FullWord:
                    imageId = R.drawable.tip_one_word_btn;
                    break;
                case AskFriend:
                    imageId = R.drawable.tip_ask_friends_btn;
                    break;
            }
            image.setImageResource(imageId);
        }

        AutoResizeTextView text = (AutoResizeTextView) dialog.findViewById(R.id.dialog_firstlifeline_text);
        if (text != null) {
            text.setTextSizeFull(20, Constant.startDensity);

            String textKey = "";
            switch(type)
            {
                case OpenOne:
                    textKey = "showLetter";
                    break;
                case FullWord:
                    textKey = "showWord";
                    break;
                case AskFriend:
                    textKey = "ask_friends";
                    break;
            }
            text.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), textKey));
        }

        AutoResizeTextView btn = (AutoResizeTextView) dialog.findViewById(R.id.dialog_firstlifeline_button);
        if (btn != null){
            btn.setTextSizeFull(20, Constant.startDensity);

            // Passing null skips the charge in ShowOneLetter and ShowFullWord.
            btn.setOnClickListener(view -> {
                Constant.playSound(this, "button_click");

                dialog.dismiss();
                switch (type){
                    case OpenOne:
                        ShowOneLetter(null);
                        break;
                    case FullWord:
                        ShowFullWord(null);
                        break;
                    case AskFriend:
                        ShareFriends(null);
                        break;
                }
            });
        }

        dialog.show();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Shows the words-count hint with a single close button.
     */
    public void ShowWordsCountInfoDialog()
    {
        Constant.playSound(this, "dialog");

        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wordscount);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
        }

        AutoResizeTextView text = (AutoResizeTextView) dialog.findViewById(R.id.dialog_wordscount_text);
        if (text != null) {
            text.setTextSizeFull(20, Constant.startDensity);

            text.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "words_count_info"));
        }

        AutoResizeTextView btn = (AutoResizeTextView) dialog.findViewById(R.id.dialog_wordscount_button);
        if (btn != null){
            btn.setTextSizeFull(20, Constant.startDensity);

            btn.setOnClickListener(view -> {
                Constant.playSound(this, "button_click");

                dialog.dismiss();
            });
        }

        dialog.show();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Lifeline use during this level; either one stops the no-lifeline achievement.
     */
    Boolean openLifelineUsed = false;
    Boolean fullLifelineUsed = false;
//END LIFELINE=====================================================================================

    private void ShowYandexRewarded()
    {
        // Shows the loaded Yandex rewarded ad. The ad is destroyed when dismissed or failing to
        // show, and a reward grants the lifeline.
        if (Constant.mRewardedAd != null) {
            Constant.mRewardedAd.setAdEventListener(new RewardedAdEventListener() {
                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdFailedToShow(AdError adError) {
                    // Destroying the ad here means the next video needs a new load.
                    Constant.DestroyYandexRewarded(getApplicationContext());
                }

                @Override
                public void onAdDismissed() {
                    Constant.DestroyYandexRewarded(getApplicationContext());
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdImpression(ImpressionData impressionData) {

                }

                @Override
                public void onRewarded(Reward reward) {
                    // The reward is granted when the ad reports it, not when it closes.
                    giveLifeline(5);
                }
            });

            Constant.mRewardedAd.show(this);
        }
    }

//SHOW ANIMATE==========================================================================
    private void TranslateAnimateFromLeft(final View v, final int durationMs, final int startOffset)//popupUp
    {
        // Slides the view in from one width to the left over the given time and delay, slowing at
        // the end.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(durationMs);
        translate.setStartOffset(startOffset);
        translate.setInterpolator(new DecelerateInterpolator());

        v.startAnimation(translate);
    }

    private void TranslateAnimateToLeft(final View v, int durationMs, int startOffset, final boolean isGone)//popupDown
    {
        // Slides the view one width to the left and, when isGone is true, hides it at the end.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(durationMs);
        translate.setStartOffset(startOffset);

        // Without the listener the view jumps back after the slide, because the animation does not
        // keep its end state.
        if(isGone)
            translate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        v.startAnimation(translate);
    }

    private void TranslateAnimateFromRight(View v, int durationMs, int startOffset)
    {
        // Slides the view in from one width to the right.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(durationMs);
        // The end state is kept, so a view that is still moving stays where the slide ends.
        translate.setFillAfter(true);
        translate.setStartOffset(startOffset);
        v.startAnimation(translate);
    }

    private void AlphaComeAnimation(final View v)
    {
        // Fades the view in over 500 ms and sets it VISIBLE at the end, so a panel that was
        // INVISIBLE becomes usable.
        AlphaAnimation popupUpAlpha = new AlphaAnimation(0.0f, 1.0f);

        popupUpAlpha.setDuration(500);

        popupUpAlpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The visibility change comes after the fade.
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        v.startAnimation(popupUpAlpha);
    }

    private void AlphaOutAnimation(final View v)
    {
        // Fades the view out over 500 ms and hides it at the end.
        AlphaAnimation popupDownAlpha2 = new AlphaAnimation(1.0f, 0.0f);
        popupDownAlpha2.setDuration(500);

        popupDownAlpha2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        v.startAnimation(popupDownAlpha2);
    }

    /**
     * Runs a small scale-down and then a scale-up with overshoot, a bounce.
     */
    private void StartSmallScaleAnimation(View v)
    {
        // The scale-up starts in the scale-down's end listener, so the two run one after the
        // other.
        Animation scaleDown = AnimationUtils.loadAnimation(this, R.anim.small_scale_down);

        scaleDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation scaleUp = AnimationUtils.loadAnimation(GameActivity.this, R.anim.small_scale_up);

                scaleUp.setInterpolator(new OvershootInterpolator());
                scaleUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                v.startAnimation(scaleUp);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        v.startAnimation(scaleDown);
    }
//SHOW ANIMATE==========================================================================

// Friend Click
    private long mLastClickTime = 0;

    /**
     * Shares a screenshot of the screen with a link so friends can help. Taps within 2 s of the
     * last share are ignored, and the first use shows an explainer instead.
     */
    public void ShareFriends(View v)
    {
        // The time is set only after the explainer check, so the explainer does not start the
        // debounce.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
            return;

        Constant.playSound(this, "button_click");

        if (Constant.FirstAskFriend(this))
        {
            ShowFirstLifelineDialog(Constant.LifelineType.AskFriend);
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        View gameHead = findViewById(R.id.game_head);
        View rootView = gameHead.getRootView();

        // The screenshot is taken from the root view's drawing cache.
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = rootView.getDrawingCache();

        try {
            File file = new File(this.getCacheDir(), "images");
            file.mkdirs();
            // Saved as cache/images/image.png, replacing any earlier screenshot.
            FileOutputStream outStream = new FileOutputStream(file + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        File imagePath = new File(this.getCacheDir(), "images");
        // The file is shared through FileProvider with this authority, which must match the app's
        // provider.
        Uri imageFileUri = FileProvider.getUriForFile(this, "com.garbevan.wordsearch.fileprovider", new File(imagePath, "image.png"));

        if (imageFileUri != null) {
            Intent shareIntent = new Intent();
            String textInsteadPic = Constant.GetLocalization2(getApplicationContext(), "help_me") + " " + Constant.GetLocalization2(getApplicationContext(), "share2") + ": " + Constant.GetAppLink();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Read permission lets the chosen app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(imageFileUri, this.getContentResolver().getType(imageFileUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, textInsteadPic);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            this.startActivity(Intent.createChooser(shareIntent, Constant.GetLocalization2(getApplicationContext(), "ask_friends")));
        }
    }

// END Friend Click

    //LOAD===============================================================================
    public void LoadNextGame(View v)
    {
        // Starts the next level in a new instance of this activity. Taps within 5 s are ignored,
        // and the new instance learns whether to show a Yandex interstitial.
        if (SystemClock.elapsedRealtime() - nextGameTime < 5000)
            return;

        nextGameTime = SystemClock.elapsedRealtime();
        Constant.playSound(this, "button_click");
        // isAdvert is false when Appodeal shows its ad now or the device is offline.
        Boolean isAdvert = true;
        inProgress = true;

        // Online with Appodeal, the interstitial is shown here and the next level shows none.
        if (isOnline()) {
            if (Constant.isAppodeal()) {
                Constant.ShowAdvert(this);
                isAdvert = false;
            }
        }
        else
        {
            isAdvert = false;
        }

        // Advances the finish-panel promo for the next level, wrapping at the end of the list.
        Constant.currentAdvertIndex++;
        if (Constant.adverts != null && Constant.currentAdvertIndex >= Constant.adverts.size())
        {
            Constant.currentAdvertIndex = 0;
        }

        // This activity finishes before the new one starts, so only one game screen stays on the
        // stack.
        finish();
        Intent i = new Intent(this, GameActivity.class);
        i.putExtra("showYandexAdvert", isAdvert);
        startActivity(i);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    /**
     * Times of the last next-level taps, for the 5 s debounce.
     */
    private long nextGameTime = 0;
    private long nextGameTimeScheme = 0;

    /**
     * Starts the first level of the next scheme; taps within 5 s are ignored.
     */
    public void LoadNextGameScheme(View v)
    {
        if (SystemClock.elapsedRealtime() - nextGameTimeScheme < 5000)
            return;


        //Sale mode===============================================
        if(quest.scheme_id + 1 == 6 || quest.scheme_id + 1 == 10)
        {
            // Entering scheme 6 or 10 starts a sale, which IsSaleDecision then finds.
            Constant.StartSaleTime(this);
        }
        //=========================================================

        nextGameTimeScheme = SystemClock.elapsedRealtime();

        Constant.playSound(this, "button_click");
        inProgress = true;
        finish();
        startActivity(new Intent(this, GameActivity.class));
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    /**
     * XML click version; it never passes the message flag.
     */
    public void LoadStartActivity(View v)
    {
        LoadStartActivity(false);
    }
    /**
     * Returns to the start screen; showMessage adds an extra the start screen reads.
     */
    public void LoadStartActivity(Boolean showMessage)
    {
        inProgress = true;

        // The promo index advances here too, so the next finish panel shows the next promo.
        Constant.currentAdvertIndex++;
        if (Constant.adverts != null && Constant.currentAdvertIndex >= Constant.adverts.size())
        {
            Constant.currentAdvertIndex = 0;
        }

        finish();
        Intent intent = new Intent(this, StartActivity.class);
        if (showMessage)
            intent.putExtra("showMessage", true);
        startActivity(intent);
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }
    //===============================================================================
}
