/*
 * Runs the game's start screen. It sizes views from the screen and window insets, then on each
 * creation runs one-time migrations, grants first-start and daily lifeline rewards, and decides
 * whether to show the language, rate, consent, update or notification prompts. Network work is
 * chained: the server address is scanned from a DynamoDB table on a background thread, then
 * ServerLoaded either registers a user or fetches player counts through the Retrofit service. VK
 * and Facebook logins return through onActivityResult and end in SaveSocialId, which may offer to
 * restore a server account and restart this activity. Many steps depend on flags shared in
 * Constant or in preferences, so some run only once per process or per install. Overlays inside
 * the layout are inflated from stubs on demand and faded in and out, while the other prompts are
 * separate Dialog windows.
 */
package com.garbevan.wordsearch;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceManager;

import com.garbevan.wordsearch.dbClasses.AndroidPromoInfo;
import com.garbevan.wordsearch.dbClasses.AndroidPromoResult;
import com.garbevan.wordsearch.dbClasses.AppsFriendsList;
import com.garbevan.wordsearch.dbClasses.RegisterInfo;
import com.garbevan.wordsearch.dbClasses.RegisterResult;
import com.garbevan.wordsearch.dbClasses.SimpleInfo;
import com.garbevan.wordsearch.dbClasses.SimpleResult;
import com.garbevan.wordsearch.dbClasses.WordSearchLevelInfoGet;
import com.garbevan.wordsearch.dbClasses.WordSearchLevelResult;
import com.garbevan.wordsearch.dbClasses.WordSearchSocialInfo;
import com.garbevan.wordsearch.dbClasses.WordSearchSocialResult;
import com.garbevan.wordsearch.dbClasses.WriteToUsInfo;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ScanRequest;
import com.amazonaws.services.dynamodbv2.model.ScanResult;
import com.appodeal.ads.Appodeal;
import com.appodeal.consent.ConsentForm;
import com.appodeal.consent.ConsentInfoUpdateCallback;
import com.appodeal.consent.ConsentManager;
import com.appodeal.consent.ConsentManagerError;
import com.appodeal.consent.ConsentStatus;
import com.appodeal.consent.ConsentUpdateRequestParameters;
import com.appodeal.consent.OnConsentFormDismissedListener;
import com.appodeal.consent.OnConsentFormLoadFailureListener;
import com.appodeal.consent.OnConsentFormLoadSuccessListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiCallback;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;
import com.vk.api.sdk.requests.VKRequest;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Per-screen state lives in the instance fields below. Process-wide state such as isStart,
 * ServerLoaded, askForUpdate, adverts and peoplesCount lives in Constant, so it survives the
 * recreate() calls made after a language change or a reset.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * Time of the last back press in wall-clock milliseconds. A second press less than 2000 ms
     * later closes the activity.
     */
    private long mBackPressedTime;
    RestService restService;
    /**
     * Set when the game screen is being launched. It blocks a second launch from repeated taps and
     * makes the back handler ignore presses during the transition.
     */
    private Boolean inProgress = false;
    /**
     * Width in pixels of one progress card, and the size of one scroll step. It stays 0 until
     * GenerateProgress measures the scroll view. For example, a 700 px wide view gives (700 / 7) *
     * 4 = 400.
     */
    int scrollPiece = 0;
    /**
     * Read from the launching intent's showMessage extra. When true, onCreate shows the
     * no-questions toast.
     */
    private Boolean showMessage = false;
    /**
     * One tenth of the screen height in pixels, set in onCreate. It is the row height of the VK
     * friends list, so a 1920 px screen gives 192 px rows.
     */
    private int heightPiece=1;
    /**
     * The Facebook login asks only for the public profile.
     */
    private final List<String> facebookPermissions = Arrays.asList("public_profile");
    /**
     * Created only in CheckForUpdates, so it stays null whenever the update check is skipped. Both
     * onStop and the snackbar action check it for null before use.
     */
    private AppUpdateManager mAppUpdateManager;
    /**
     * Request code passed to startUpdateFlowForResult. The flow's result arrives through
     * onActivityResult like any other.
     */
    private static final int RC_APP_UPDATE = 11;

    /**
     * Fields requested from VK users.get after a login. Only first_name, last_name and photo_100
     * are read from the answer.
     */
    private static final String FIELDS = "id,first_name,last_name, photo_100";
    /**
     * Play Core install-state listener. A cancelled update clears Constant.askForUpdate so
     * onCreate stops starting new checks. A finished download offers the install snackbar.
     * CheckForUpdates registers it and onStop removes it.
     */
    InstallStateUpdatedListener installStateUpdatedListener = state -> {
        if (state.installStatus() == InstallStatus.CANCELED) {
            Constant.askForUpdate = false;
        } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate();
        }
    };

    /**
     * Shows a snackbar that stays until the user acts. Its action calls completeUpdate, which
     * installs the downloaded flexible update. Both strings come from the localization table.
     */
    private void popupSnackbarForCompleteUpdate() {
        String msg=Constant.GetLocalization2(getApplicationContext(),"update_ready");
        String buttonText=Constant.GetLocalization2(getApplicationContext(),"install");
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.start_head),
                        msg,
                        Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction(buttonText, view -> {
            if (mAppUpdateManager != null) {
                mAppUpdateManager.completeUpdate();
            }
        });
        // Action and message colours are set explicitly so they stay readable whatever the
        // snackbar theme is.
        snackbar.setActionTextColor(getResources().getColor(R.color.green));
        snackbar.setTextColor(getResources().getColor(R.color.white));
        snackbar.show();
    }

    /**
     * Makes the three header frames visible only when all three are in the layout. If any one is
     * missing, none of them is changed.
     */
    private void ShowHeaderPanels() {
        FrameLayout headerFrame1 = findViewById(R.id.headerFrame1);
        FrameLayout headerFrame2 = findViewById(R.id.headerFrame2);
        FrameLayout headerFrame3 = findViewById(R.id.headerFrame3);
        if (headerFrame1 == null || headerFrame2 == null || headerFrame3 == null)
            return;
        headerFrame1.setVisibility(View.VISIBLE);
        headerFrame2.setVisibility(View.VISIBLE);
        headerFrame3.setVisibility(View.VISIBLE);
    }

    /**
     * Computes the text scale factor used by every setTextSizeFull call as screen height in pixels
     * divided by 580. For example, 1160 px gives 2.0. Constant.densityTaked makes later calls skip
     * the work, so the first activity to run this fixes the value.
     */
    private void TakeDensity() {
        if (!Constant.densityTaked) {
            Constant.densityTaked = true;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Constant.startDensity = metrics.heightPixels / 580f;
        }
    }

    /**
     * On Android 13 and later, asks for the notification permission if it is not held. If the
     * system says a rationale should be shown, the custom explanation dialog comes first;
     * otherwise the system prompt opens at once. Older versions need no runtime permission, so
     * nothing happens there.
     */
    private void askNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        showNotificationPermissionRationale();
                    } else {
                        RequestPostPermission();
                    }
                }
            }
        }
    }

    /**
     * Non-cancelable explanation dialog shown before the system prompt. Confirm closes it and
     * requests the permission. Close only dismisses it, so the request is offered again the next
     * time askNotificationPermission runs.
     */
    private void showNotificationPermissionRationale() {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_push_permission);
        dialog.setCancelable(false);
        final Window window = dialog.getWindow();

        if (window != null) {
            // The window is made non-focusable while it is shown, so it does not take focus and
            // undo the immersive system-UI flags set on its decor view. The flag is cleared again
            // after show() so the buttons still receive input.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
        }
        AutoResizeTextView accept = dialog.findViewById(R.id.dialog_push_accept);
        if (accept != null) {
            // Text sizes are scaled by Constant.startDensity, so TakeDensity must already have
            // run.
            accept.setTextSizeFull(15,Constant.startDensity);
            accept.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"confirm"));
            accept.setOnClickListener(v -> {
                Constant.playSound(StartActivity.this, "button_click");
                dialog.cancel();
                RequestPostPermission();
            });
        }
        AutoResizeTextView decline = dialog.findViewById(R.id.dialog_push_decline);
        if (decline != null) {
            decline.setTextSizeFull(15,Constant.startDensity);
            decline.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"close"));
            decline.setOnClickListener(v -> {
                Constant.playSound(StartActivity.this, "button_click");
                dialog.cancel();
            });
        }
        AutoResizeTextView text=dialog.findViewById(R.id.dialog_push_text);
        if(text!=null){
            text.setTextSizeFull(25,Constant.startDensity);
            text.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"pushText"));
        }
        dialog.show();

        // Focus is given back only after the window has been shown with the immersive flags in
        // place. The same set-show-clear order is used by every dialog in this class.
        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Request code 1 identifies this prompt in the permission result callback.
     */
    private void RequestPostPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 1);
    }

    /**
     * Runs the consent flow before ads start, but only while the banner ad type is not yet
     * initialized and the device is online. Each callback path closes the progress indicator and
     * calls InitAdvert, so ads start even when the consent request fails. The status is stored
     * after the info update and again after the form closes, because the user's choice can change
     * it.
     */
    private void CheckOnGdpr() {
        if (Appodeal.isInitialized(Appodeal.BANNER) || !Constant.isOnline(StartActivity.this))
            return;
        Constant.createAndShowProgress(this);
        // The same request parameters are built again in ShowGdprForceDialog, so any change to the
        // key or SDK name must be made in both places.
        ConsentUpdateRequestParameters params = new ConsentUpdateRequestParameters(this, Constant.appodealKey, true, "Appodeal", Appodeal.getVersion());
        ConsentManager.requestConsentInfoUpdate(params, new ConsentInfoUpdateCallback() {
            @Override
            public void onUpdated() {
                ConsentStatus consentStatus = ConsentManager.getStatus();
                Constant.SetGdprStatus(StartActivity.this, consentStatus.getStatusName());
                // The form is loaded and shown only if the consent manager decides it is required.
                // The dismiss callback runs in either case, and that is where progress is closed
                // and ads are initialized.
                ConsentManager.loadAndShowConsentFormIfRequired(StartActivity.this, new OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(@Nullable ConsentManagerError consentManagerError) {
                        ConsentStatus consentStatus = ConsentManager.getStatus();
                        Constant.SetGdprStatus(StartActivity.this, consentStatus.getStatusName());
                        Constant.closeProgress(StartActivity.this);
                        Constant.InitAdvert(StartActivity.this);
                    }
                });
            }

            @Override
            public void onFailed(@NonNull ConsentManagerError consentManagerError) {
                Constant.closeProgress(StartActivity.this);
                Constant.InitAdvert(StartActivity.this);
            }
        });
    }

    /**
     * Reopens the consent form from the settings screen. It does nothing when offline or when the
     * stored status is not Obtained. Unlike CheckOnGdpr, it loads and shows the form
     * unconditionally. Ads are re-initialized only after the form is dismissed; load or update
     * failures just close the progress indicator.
     */
    private void ShowGdprForceDialog() {
        if (!isOnline() || Constant.GetGdprStatus(StartActivity.this) != ConsentStatus.Obtained)
            return;
        Constant.createAndShowProgress(this);
        ConsentUpdateRequestParameters params = new ConsentUpdateRequestParameters(this, Constant.appodealKey, true, "Appodeal", Appodeal.getVersion());
        ConsentManager.requestConsentInfoUpdate(params, new ConsentInfoUpdateCallback() {
            @Override
            public void onUpdated() {
                ConsentStatus consentStatus = ConsentManager.getStatus();
                Constant.SetGdprStatus(StartActivity.this, consentStatus.getStatusName());
                // load then show is used here instead of loadAndShowConsentFormIfRequired, so the
                // form appears even though consent was already obtained.
                ConsentManager.load(StartActivity.this, new OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        consentForm.show(StartActivity.this, new OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(@Nullable ConsentManagerError error) {
                                Constant.closeProgress(StartActivity.this);
                                Constant.InitAdvert(StartActivity.this);
                            }
                        });
                    }
                }, new OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(ConsentManagerError consentManagerError) {
                        Constant.closeProgress(StartActivity.this);
                    }
                });
            }

            @Override
            public void onFailed(@NonNull ConsentManagerError consentManagerError) {
                Constant.closeProgress(StartActivity.this);
            }
        });
    }

    /**
     * Facebook dialogs created in FacebookCallbacks during onCreate and tied to callbackManager.
     * Their results arrive through onActivityResult.
     */
    GameRequestDialog inviteDialog;
    ShareDialog shareDialog;
    /**
     * Elapsed-realtime time of the last share attempt. Repeat taps within 3000 ms are ignored.
     */
    long sendFacebookClickTime=0;

    /**
     * Shares the app's store link with a fixed hashtag through the Facebook share dialog. Taps
     * less than 3 s apart are ignored: a second tap 2.5 s after the first returns at once, while
     * one at 3.1 s opens the dialog again.
     */
    private void SendLinkToFacebook() {
        if(SystemClock.elapsedRealtime()-sendFacebookClickTime<3000)
            return;
        // The time is recorded before the share is tried, so a failing attempt also starts the 3 s
        // window.
        sendFacebookClickTime = SystemClock.elapsedRealtime();
        try {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(Constant.GetAppLink()))
                    .setShareHashtag(new ShareHashtag.Builder()
                            .setHashtag("#WordSearchAndroid")
                            .build())
                    .build();
            shareDialog.show(content);
        } catch (Exception e) {
            // Any exception from building or showing the share is reported with this fixed English
            // toast.
            Toast.makeText(StartActivity.this,"You don't have facebook application",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On Android 15 and later, sizes the status_bar_background view to the display cutout's safe
     * top inset each time insets reach the root view. Without a cutout the height becomes 0. On
     * older versions the listener is never set, so the view keeps its layout height.
     */
    private void PrepareStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View statusBarBackground = findViewById(R.id.status_bar_background);
            View rootView = findViewById(R.id.start_head);
            
            if (rootView != null && statusBarBackground != null) {
                ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                    if (insets != null) {
                        DisplayCutoutCompat displayCutout = insets.getDisplayCutout();
                        int topInset = (displayCutout != null) ? displayCutout.getSafeInsetTop() : 0;

                        if (statusBarBackground != null) {
                            ViewGroup.LayoutParams layoutParams = statusBarBackground.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.height = topInset;
                                statusBarBackground.setLayoutParams(layoutParams);
                            }
                        }
                    }
                    // The insets are returned unchanged so child views still receive them.
                    return insets;
                });
            }
        }
    }

    /**
     * Builds the screen and runs the start-up checks in a fixed order. The service and layout come
     * first, because later steps look up views. TakeDensity runs before any text sizing, and the
     * Facebook callbacks before any dialog that uses them. Many steps depend on flags in Constant
     * or in preferences, so they run only on a first start, once per process, or when a condition
     * holds. SelectLanguage and the reset dialog call recreate(), so all of this runs again after
     * those actions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the server link is known. ServerLoaded replaces this instance once LoadLink
        // has stored the link.
        restService = new RestService();
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_start);
        {
            // Immersive flags and the status bar sizing are applied right after setContentView,
            // because PrepareStatusBar looks up views from this layout.
            getWindow().getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
            PrepareStatusBar();
        }

        // Back presses go to the callback from AddBackClickCallback, which closes open overlays
        // before it allows an exit.
        AddBackClickCallback();
        // Must run before Localization, the dialogs and GenerateProgress, since they all scale
        // text by Constant.startDensity.
        TakeDensity();

        // Creates callbackManager. onActivityResult forwards results to it, so it must exist
        // before any Facebook login or dialog starts.
        FacebookCallbacks();

        // getExtras() is null when the activity was started without extras. In that case
        // showMessage stays false.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            showMessage = extras.getBoolean("showMessage");

        // Subscribe to the app's push topic once the 7-day check passes
        if (!Constant.isSubscribedToday) {
            // isSubscribedToday is set only when a subscription actually happens, so the 7-day
            // check is asked again on later creations until it passes.
            if (Constant.IsNeed7DaySubscribe(StartActivity.this)) {
                Constant.isSubscribedToday = true;
                // The topic name is the package name.
                FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());
            }
        }

        // Both banner positions are hidden while this screen is shown.
        Appodeal.hide(this, Appodeal.BANNER);
        Appodeal.hide(this, Appodeal.BANNER_BOTTOM);

        if (showMessage)
            ShowInfoMessage();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Uses integer division: a 1925 px tall screen also gives 192.
        heightPiece = metrics.heightPixels / 10;

        // One-time migration: an install that passes this first-start check has consent marked as
        // accepted.
        if(Constant.IsFirstStartVer1031Policy(StartActivity.this))
            Constant.SetConsentAccept(StartActivity.this,true);
        // One-time migration for the new question base. If a language's last saved question is one
        // of the ids listed for that language, its saved game state is cleared so it is not
        // restored. Each language has its own list.
        if(Constant.IsFirstStartVer1042NewBase(StartActivity.this)) {
                {
                    List<Integer> idsErrorQuestion = new ArrayList<Integer>(Arrays.asList(60, 70, 114, 523, 578, 601));
                    // The saved id is a Long and is narrowed to int before the lookup. The list
                    // holds Integer values, and Integer.equals never matches a Long.
                    if (idsErrorQuestion.contains((int) Constant.GetLastSavedId(this, Constant.Languages.Russian).longValue()))
                        Constant.CleanSavedState(this, Constant.Languages.Russian);
                }
                {
                    List<Integer> idsErrorQuestion = new ArrayList<Integer>(Arrays.asList(15, 25, 73));
                    if (idsErrorQuestion.contains((int) Constant.GetLastSavedId(this, Constant.Languages.English).longValue()))
                        Constant.CleanSavedState(this, Constant.Languages.English);
                }
                {
                    List<Integer> idsErrorQuestion = new ArrayList<Integer>(Arrays.asList(98, 131));
                    if (idsErrorQuestion.contains((int) Constant.GetLastSavedId(this, Constant.Languages.France).longValue()))
                        Constant.CleanSavedState(this, Constant.Languages.France);
                }
                {
                    List<Integer> idsErrorQuestion = new ArrayList<Integer>(Arrays.asList(61));
                    if (idsErrorQuestion.contains((int) Constant.GetLastSavedId(this, Constant.Languages.Deutch).longValue()))
                        Constant.CleanSavedState(this, Constant.Languages.Deutch);
                }
                {
                    List<Integer> idsErrorQuestion = new ArrayList<Integer>(Arrays.asList(61, 63, 105, 121));
                    if (idsErrorQuestion.contains((int) Constant.GetLastSavedId(this, Constant.Languages.Spain).longValue()))
                        Constant.CleanSavedState(this, Constant.Languages.Spain);
                }
            }

        // The notification permission is asked only once Constant.gamePlayed is set.
        if(Constant.gamePlayed)
            askNotificationPermission();

        // The in-app update check is skipped when Constant.isHuawei or Constant.isSamsung is set,
        // and after askForUpdate has been cleared by a cancelled, started or failed check.
        if (!Constant.isHuawei && !Constant.isSamsung) {
            if (Constant.askForUpdate)
                CheckForUpdates();
        }

        // The rate prompt needs all of these: online, checkPrefer allows it, level 30 or higher in
        // the current language, and Constant.rate_count of at least 20. Level 30 with rate_count
        // 19 shows nothing.
        if (isOnline() && Constant.checkPrefer(this)) {
            if (Constant.GetLevel(StartActivity.this,
                    Constant.GetLang(StartActivity.this)) >= 30 &&
                    Constant.rate_count>=20) {

                // A null anchor means the prompt opens without the dialog sound.
                ShowRateDialog(null);
            }
        }

        if (Constant.FirstStart(StartActivity.this)) {
            // A first start grants five lifelines of each kind.
            Constant.AddFullWordLifeCount(StartActivity.this, 5);
            Constant.AddOneLetterLifeCount(StartActivity.this, 5);
        }

        // Without a chosen language, the language dialog opens. It cannot be cancelled, and a
        // choice recreates the activity, so the server and reward steps below run on that next
        // creation.
        if (!Constant.GetStartLangSelected(StartActivity.this)) {
            ShowLanguageDialog(null);
        }

        if (Constant.GetStartLangSelected(StartActivity.this)) {
            // The daily reward is checked only after consent has been asked.
            if (Constant.GetConsentAsked(StartActivity.this))
                CheckDailyReward();
            // A user id of -1 means none is stored. Without a loaded server link or a user id, the
            // link is fetched first and ServerLoaded then registers a user or loads counts.
            // Otherwise player counts are loaded directly.
            if (!Constant.ServerLoaded || Constant.GetUserId(this) == -1)
                LoadLink();
            else
                LoadPeoples();
        }

        ShowHeaderPanels();

        // Constant.isStart limits the consent check to the first creation after the flag was set;
        // recreations skip it.
        if (Constant.isStart) {
            Constant.isStart=false;
            CheckOnGdpr();
        }

        // One-time migration: a saved French question id of exactly 398 is reset to 0.
        if(Constant.FirstStartVer11(StartActivity.this)) {
            if (Constant.GetLastSavedId(StartActivity.this, Constant.Languages.France) == 398)
                Constant.SetLastSavedId(StartActivity.this, Constant.Languages.France, 0L);
        }

        // The promo list is loaded unless Constant.isSamsung is set.
        if(!Constant.isSamsung)
            LoadAdvertNew();

        DbAdapter dbAdapter = DbAdapter.getInstance(getApplicationContext());
        ArrayList<Integer> counts = new ArrayList<>();
        // Counts the questions in each of the 14 schemes for the current language. Index i holds
        // scheme i + 1.
        for (int i = 0; i < 14; i++)
            counts.add(dbAdapter.getTotalCount(i + 1, Constant.GetLang(StartActivity.this)));

        // The current question decides where the progress strip scrolls. scheme_id is 1-based, so
        // scheme 3 scrolls to index 2. If no question is found, the strip stays at the first
        // scheme.
        Question question = dbAdapter.getQuestion(Constant.GetLastId(StartActivity.this, Constant.GetLang(StartActivity.this)), Constant.GetLang(StartActivity.this));
        GenerateProgress(counts, question != null ? question.scheme_id - 1 : 0);
        // A pending gift is paid as one-letter lifelines and then set to 0, so it is granted only
        // once. The toast's format string receives the gift size.
        int giftSize = Constant.GetGiftSize(this);
        if (giftSize > 0) {
            Constant.playSound(this, "coin");
            Toast.makeText(this, String.format(Constant.GetLocalization2(getApplicationContext(), "giftTaked"), giftSize), Toast.LENGTH_LONG).show();
            Constant.AddOneLetterLifeCount(this, giftSize);
            Constant.SetGiftSize(this, 0);
        }

        // These fill views from stored values: the achievement alert, the play button text and the
        // social panel.
        UpdateAchivBtn();
        Localization();
        updateConnectedSocial();

    }

    /**
     * Creates the shared callbackManager and registers three callbacks on it. A game-request
     * success and a share success each show a toast. A login success fetches the profile through
     * getFacebookData. Cancels and errors are ignored in all three.
     */
    private void FacebookCallbacks() {
        callbackManager = CallbackManager.Factory.create();

        inviteDialog = new GameRequestDialog(this);
        inviteDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                Toast.makeText(StartActivity.this,Constant.GetLocalization2(getApplicationContext(),"FbInviteSuccess"),Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel() { }
            @Override
            public void onError(@NonNull FacebookException error) { }
        });

        shareDialog=new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(StartActivity.this,Constant.GetLocalization2(getApplicationContext(),"successShareFb"),Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onError(FacebookException error) {
            }
        });

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getFacebookData(loginResult);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(@NonNull FacebookException error) {

            }
        });
    }

    /**
     * Asks the Graph API for the user's id and normal-size picture. It saves the picture URL with
     * the id and name from the current Profile, then sends them to the server through SaveSocialId
     * as a Facebook connection (vkId 0, vk false). Any exception while reading these values shows
     * the social connection error dialog, and nothing is sent.
     */
    private void getFacebookData(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                (userJson, response) -> {
                    try {
                        JSONObject picture = (JSONObject) userJson.get("picture");
                        JSONObject pictureData = (JSONObject) picture.get("data");
                        String photo = (String) pictureData.get("url");
                        Profile profile = Profile.getCurrentProfile();
                        String id = profile.getId();
                        String name = profile.getName();
                        Constant.SaveFacebookId(this,id);
                        Constant.SaveSocialName(this,name);
                        Constant.SaveAvatar(this,photo);
                        SaveSocialId(0, id, photo, false, false);
                    } catch (Exception e) {
                        Constant.ShowSimpleDialog(this, Constant.GetLocalization2(getApplicationContext(), "errorSocialConnection"));
                    }
                });
        Bundle parameters = new Bundle();
        // Only id and picture are requested. The name is taken from Profile, not from this
        // response.
        parameters.putString("fields", "id,picture.type(normal)");
        request.setParameters(parameters);
        // The callback runs when the request completes, after this method has returned.
        request.executeAsync();
    }

    CallbackManager callbackManager;

    /**
     * Set when the friends request fails while online and a VK login starts instead. The login
     * callback in onActivityResult then reloads the friends list rather than connecting the
     * account.
     */
    boolean isGetFriendsList=false;
    /**
     * Permissions requested on every VK login, both from ConnectVKClick and from the friends
     * retry.
     */
    private static final VKScope[] sMyScope = {
            VKScope.WALL,
            VKScope.PHOTOS,
            VKScope.FRIENDS,
            VKScope.GROUPS,
            VKScope.OFFLINE
    };
    /**
     * Requests up to 30 VK friends with their photo_100 through apps.getFriendsList. Success shows
     * the invite dialog. A failure while online is treated as missing authorization: it sets
     * isGetFriendsList and starts a VK login. A failure while offline shows the no-internet toast.
     */
    private void CallFriendsVk(){
        VK.execute(new VKRequest<>("apps.getFriendsList", Constant.VKApiVersion)
                .addParam("extended", 1)
                .addParam("count", 30)
                .addParam("fields", "photo_100")
                .addParam("name", "invite")
                .addParam("key", "invited")
                .addParam("v", Constant.VKApiVersion), new VKApiCallback() {
            @Override
            public void success(Object o) {
                ParseAppsFriends(o);
            }

            @Override
            public void fail(@NonNull Exception error) {
                if(isOnline()) {
                    isGetFriendsList = true;
                    VK.login(StartActivity.this, Arrays.asList(sMyScope));
                }
                else
                    Toast.makeText(getApplicationContext(),Constant.GetLocalization2(getApplicationContext(),"internet_not_connected"),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps response.items from the VK answer to AppsFriendsList objects with Gson. Any failure,
     * including an answer that is not a JSONObject or lacks those keys, shows the no-friends
     * toast. A null answer is ignored.
     */
    private void ParseAppsFriends(Object o){
        if (o != null) {
            try {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<AppsFriendsList>>() {
                }.getType();
                List<AppsFriendsList> list = gson.fromJson(((JSONObject) o).getJSONObject("response").getJSONArray("items").toString(), listType);
                ShowFriendsDialog(list);
            } catch (Exception exception) {
                Toast.makeText(this,Constant.GetLocalization2(getApplicationContext(),"vkNoFriends"),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the invite dialog with one row per friend, each heightPiece tall, followed by a
     * spacer of 5% of heightPiece. For example, 192 px gives round(9.6) = 10 px. An empty or null
     * list shows a toast instead. If the row container is missing, the dialog is never shown.
     */
    private void ShowFriendsDialog(List<AppsFriendsList> list) {
        if (list == null || list.size() == 0) {
            Toast.makeText(this,Constant.GetLocalization2(getApplicationContext(),"vkNoFriends"),Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_invitefriends);
        dialog.setCancelable(true);
        final Window window = dialog.getWindow();

        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
        }

        AutoResizeTextView header=dialog.findViewById(R.id.inviteHeader);
        if(header!=null){
            header.setTextSizeFull(20,Constant.startDensity);
            header.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"sendInviteVk"));
        }

        AutoResizeTextView close=dialog.findViewById(R.id.inviteClose);
        if(close!=null){
            close.setTextSizeFull(20,Constant.startDensity);
            close.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"close"));
            close.setOnClickListener(v -> {
                Constant.playSound(this,"button_click");
                dialog.dismiss();
            });
        }

        LinearLayout layout = dialog.findViewById(R.id.invite_user_panel);
        if (layout != null) {
            // Removes any rows already in the container, so only this list is shown.
            if (layout.getChildCount() > 0) {
                layout.removeAllViews();
            }

            for (int i = 0; i < list.size(); i++) {
                layout.addView(getFriendLinear(list.get(i),heightPiece));
            }

            FrameLayout frameLayout=new FrameLayout(this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)Math.round(heightPiece*0.05)));
            layout.addView(frameLayout);

            dialog.show();
            if (window != null)
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

    }

    /**
     * Inflates one friend row of the given height, with 10 px margins on the left, top and right.
     * The invite button sends apps.sendRequest for that friend. On success it counts toward the
     * social invite achievement, refreshes the achievement button, marks the row done and disables
     * the button, so the friend cannot be invited twice from this list. Failures only close the
     * progress indicator and toast.
     */
    private LinearLayout getFriendLinear(AppsFriendsList item, int height) {
        LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_friend_template, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        layoutParams.setMargins(10, 10, 10, 0);
        linear.setLayoutParams(layoutParams);

        ImageButton avatar = linear.findViewById(R.id.invite_template_avatar);
        if (avatar != null) {
            // A null photo_100 becomes an empty string so startsWith can be called. An empty or
            // non-http value shows the default avatar.
            if(item.photo_100==null)
                item.photo_100="";
            if (!item.photo_100.startsWith("http"))
                avatar.setImageResource(R.drawable.avatar_default);
            else
                new ImageLoader(getApplicationContext()).DisplayImage(item.photo_100, R.drawable.progress, avatar);
        }

        AutoResizeTextView nameText = linear.findViewById(R.id.user_name_invite_template);
        if (nameText != null) {
            nameText.setTextSizeFull(20,Constant.startDensity);
            nameText.setTextAutoSize(item.GetName());
        }

        ImageButton invite = linear.findViewById(R.id.inviteButton);
        if (invite != null) {
            invite.setOnClickListener(v -> {
                Constant.playSound(StartActivity.this, "button_click");
                Constant.createAndShowProgress(StartActivity.this);
                // The friend's id is sent as an int, with the same name and key values used by the
                // friends list request.
                VK.execute(
                        new VKRequest<>("apps.sendRequest", Constant.VKApiVersion)
                                .addParam("user_id", item.id.intValue())
                                .addParam("text",Constant.GetLocalization2(getApplicationContext(),"facebookCallMessage"))
                                .addParam("type", "invite")
                                .addParam("name", "invite")
                                .addParam("key","invited")
                                .addParam("v", Constant.VKApiVersion),
                        new VKApiCallback() {
                            @Override
                            public void success(Object o) {
                                Constant.closeProgress(StartActivity.this);
                                Constant.AddAchivSocialInvite(StartActivity.this);
                                UpdateAchivBtn();
                                invite.setImageResource(R.drawable.achiv_done);
                                invite.setEnabled(false);
                                Toast.makeText(StartActivity.this,Constant.GetLocalization2(getApplicationContext(),"FbInviteSuccess"),Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void fail(@NonNull Exception error) {
                                Constant.closeProgress(StartActivity.this);
                                if(isOnline())
                                    Toast.makeText(StartActivity.this,Constant.GetLocalization2(getApplicationContext(),"connectionError"),Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(getApplicationContext(),Constant.GetLocalization2(getApplicationContext(),"internet_not_connected"),Toast.LENGTH_SHORT).show();
                            }
                        }
                );
            });
        }

        return linear;
    }
    /**
     * Opens Facebook's game request dialog. Its result goes to the inviteDialog callback
     * registered in FacebookCallbacks.
     */
    private void CallFriendsFacebook() {
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(Constant.GetLocalization2(getApplicationContext(),"facebookCallMessage"))
                .setTitle(Constant.GetLocalization2(getApplicationContext(),"callFriends"))
                .build();
        inviteDialog.show(content);
    }

    /**
     * Joins a fixed VK group and reads the integer response. Only 1 counts as joined: it stores
     * the joined flag, which hides this option in the social dialog later, and dismisses the
     * dialog. A missing or non-integer response leaves result at 0 and shows the join error, as
     * does a failed request.
     */
    private void JoinVKGamesGroup(Dialog dialog){
        Constant.createAndShowProgress(StartActivity.this);

        VK.execute(
                new VKRequest<>("groups.join", Constant.VKApiVersion)
                        .addParam("group_id", 78616012).addParam("v", Constant.VKApiVersion),
                new VKApiCallback() {
                    @Override
                    public void success(Object o) {
                        Constant.closeProgress(StartActivity.this);
                        int result = 0;
                        try {
                            result = ((JSONObject) o).getInt("response");
                        } catch (JSONException ignored) {
                        }
                        if (result == 1) {
                            Toast.makeText(getApplicationContext(),Constant.GetLocalization2(getApplicationContext(),"successVKGames"), Toast.LENGTH_SHORT).show();
                            Constant.SetJoinVKGamesGroup(StartActivity.this);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(),Constant.GetLocalization2(getApplicationContext(),"errorJoin"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void fail(@NonNull Exception error) {
                        Constant.closeProgress(StartActivity.this);
                        Toast.makeText(getApplicationContext(),Constant.GetLocalization2(getApplicationContext(),"errorJoin"), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }
    /**
     * Same flow as JoinVKGamesGroup for the other fixed group id. The joined state is stored
     * through SetJoinGroup.
     */
    private void JoinOurGroup(Dialog dialog){
        Constant.createAndShowProgress(StartActivity.this);

        VK.execute(
                new VKRequest<>("groups.join", Constant.VKApiVersion)
                        .addParam("group_id", 74568003).addParam("v", Constant.VKApiVersion),
                new VKApiCallback() {
                    @Override
                    public void success(Object o) {
                        Constant.closeProgress(StartActivity.this);
                        int result = 0;
                        try {
                            result = ((JSONObject) o).getInt("response");
                        } catch (JSONException ignored) {
                        }
                        if (result == 1) {
                            Toast.makeText(getApplicationContext(),Constant.GetLocalization2(getApplicationContext(),"successGarbeVan"), Toast.LENGTH_SHORT).show();
                            Constant.SetJoinGroup(StartActivity.this);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(),Constant.GetLocalization2(getApplicationContext(),"errorJoin"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void fail(@NonNull Exception error) {
                        Constant.closeProgress(StartActivity.this);
                        Toast.makeText(getApplicationContext(),Constant.GetLocalization2(getApplicationContext(),"errorJoin"), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Starts a Play Core check for a flexible update. The install-state listener is registered
     * before the check, so later download states reach it. If an update is available and the
     * flexible type is allowed, askForUpdate is cleared and the flow starts. If a download
     * finished earlier, the install snackbar appears at once. A failed check also clears
     * askForUpdate.
     */
    private void CheckForUpdates() {
        mAppUpdateManager = AppUpdateManagerFactory.create(this);
        mAppUpdateManager.registerListener(installStateUpdatedListener);
        mAppUpdateManager.getAppUpdateInfo()
                .addOnFailureListener(e -> Constant.askForUpdate=false)
                .addOnFailureListener(e -> { })
                .addOnSuccessListener(appUpdateInfo -> {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                            appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        // Cleared before the flow starts, so onCreate does not start the flow
                        // again if it is cancelled or fails.
                        Constant.askForUpdate=false;
                        try {
                            mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, RC_APP_UPDATE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }

                    } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        popupSnackbarForCompleteUpdate();
                    }
                });
    }

    /**
     * The VK SDK sees the result first and consumes it if it belongs to a VK login. Only other
     * results reach super and the Facebook callbackManager. On a VK login the user id is saved,
     * then either the friends list is retried (isGetFriendsList) or the profile is fetched with
     * users.get and sent to the server as a VK connection. Failed logins and failed profile
     * requests are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final VKAuthCallback callback = new VKAuthCallback() {
            @Override
            public void onLogin(@NonNull VKAccessToken vkAccessToken) {
                Constant.SaveVkId(StartActivity.this,vkAccessToken.getUserId());
                int userId = vkAccessToken.getUserId();
                if(isGetFriendsList) {
                    CallFriendsVk();
                    return;
                }
                VK.execute(new VKRequest<>("users.get", Constant.VKApiVersion)
                        .addParam("user_ids", userId)
                        .addParam("fields", FIELDS)
                        .addParam("v", Constant.VKApiVersion), new VKApiCallback() {
                    @Override
                    public void success(Object o) {
                        try {
                            // The first element of the response array holds the user. The name is
                            // first and last name joined by one space.
                            JSONObject user = (JSONObject) ((JSONObject) o).getJSONArray("response").get(0);
                            String name = user.getString("first_name") + " " + user.getString("last_name");
                            String photo = user.getString("photo_100");
                            Constant.SaveAvatar(StartActivity.this, photo);
                            Constant.SaveSocialName(StartActivity.this, name);
                            // The VK id goes to the server with an empty Facebook id. saveAnyway
                            // is false, so a matching server account triggers the restore dialog.
                            SaveSocialId(userId, "", photo, true, false);
                        } catch (JSONException e) {
                            Constant.ShowSimpleDialog(StartActivity.this, Constant.GetLocalization2(getApplicationContext(), "errorSocialConnection"));
                        }
                    }

                    @Override
                    public void fail(@NonNull Exception error) {

                    }
                });

            }

            @Override
            public void onLoginFailed(@NonNull VKAuthException error) {

            }
        };

        // true means the VK SDK handled this result, so it is not passed on.
        if (VK.onActivityResult(requestCode, resultCode, data, callback)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Links the VK or Facebook account to the server user. For VK the vk id is sent with an empty
     * Facebook id; for Facebook the vk id is -1. storeAnyway is true only when the user picked a
     * new account in the restore dialog. A failed status shows the connection error. A result
     * carrying another account (id other than -1) opens the restore dialog instead of refreshing
     * the social panel. When CheckOnInet fails, nothing is sent.
     */
    private void SaveSocialId(int vkId, String facebook_id, String photo, Boolean vk, Boolean saveAnyway) {
        if (!Constant.CheckOnInet(getApplicationContext(),this))
            return;
        Constant.createAndShowProgress(StartActivity.this);
        WordSearchSocialInfo info = new WordSearchSocialInfo();
        if (vk) {
            info.vk_id = vkId;
            info.facebook_id = "";
        } else {
            info.vk_id = -1;
            info.facebook_id = facebook_id;
        }
        info.password = Constant.GetPassword(StartActivity.this);
        info.user_id = Constant.GetUserId(StartActivity.this);
        info.storeAnyway = saveAnyway;
        info.photo = photo;
        info.name = Constant.GetUserName(getApplicationContext(),this);
        restService.getService().ConnectSocial(info, new Callback<WordSearchSocialResult>() {
            @Override
            public void success(WordSearchSocialResult result, Response response) {
                Constant.closeProgress(StartActivity.this);
                // status is read as a primitive here, unlike the Boolean null check in
                // RegisterUser.
                if (!result.status) {
                    Constant.ShowSimpleDialog(StartActivity.this,Constant.GetLocalization2(getApplicationContext(),"errorSocialConnection"));
                    return;
                }
                if (result.restoreUserInfo != null && result.restoreUserInfo.id != -1) {
                    ShowRestoreDialog(result, vk);
                    return;
                }
                updateConnectedSocial();
                UpdateAchivBtn();
            }

            @Override
            public void failure(RetrofitError error) {
                Constant.closeProgress(StartActivity.this);
            }
        });
    }
    /**
     * Clears the stored social id, avatar and name and refreshes the panel before any network
     * call, so the local logout happens even offline. When online, the server is then told using
     * the user's id and password. Its answer only closes the progress indicator.
     */
    private void ServerSocialLogout() {
        Constant.SaveFacebookId(this,"");
        Constant.SaveVkId(this,0);
        Constant.SaveAvatar(this,"");
        Constant.SaveSocialName(this,"");
        updateConnectedSocial();
        if (!isOnline())
            return;
        Constant.createAndShowProgress(StartActivity.this);
        SimpleInfo simpleInfo = new SimpleInfo();
        simpleInfo.password = Constant.GetPassword(StartActivity.this);
        simpleInfo.user_id = Constant.GetUserId(StartActivity.this);
        restService.getService().SocialLogout(simpleInfo, new Callback<SimpleResult>() {
            @Override
            public void success(SimpleResult simpleResult, Response response) {
                Constant.closeProgress(StartActivity.this);
            }

            @Override
            public void failure(RetrofitError error) {
                Constant.closeProgress(StartActivity.this);
            }
        });
    }
    /**
     * Offers a choice after a social login matched an existing server account. The text shows the
     * current level and that account's level for the active language, with separate wording for VK
     * and Facebook. Restore copies the account's id, password, name and all six levels, sets each
     * language's last question id from its restored level, then restarts the activity. New account
     * resends the connection with storeAnyway true.
     */
    private void ShowRestoreDialog(WordSearchSocialResult result, Boolean vk) {
        Constant.playSound(this, "restore_alert");

        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_restore);
        // Not cancelable, so the user must pick restore or a new account.
        dialog.setCancelable(false);
        final Window window = dialog.getWindow();

        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
        }

        AutoResizeTextView header = dialog.findViewById(R.id.restoreHeader);
        if (header != null) {
            header.setTextSizeFull(20,Constant.startDensity);
            header.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"attention"));
        }

        AutoResizeTextView text = dialog.findViewById(R.id.restoreText);
        if (text != null) {
            text.setTextSizeFull(20,Constant.startDensity);
            int level = 0;
            // Only the active language's level is shown. It stays 0 if the language matches none
            // of the six cases.
            switch (Constant.GetLang(this)) {
                case Russian:
                    level = result.restoreUserInfo.level_ru;
                    break;
                case English:
                    level = result.restoreUserInfo.level_en;
                    break;
                case France:
                    level = result.restoreUserInfo.level_fr;
                    break;
                case Deutch:
                    level = result.restoreUserInfo.level_de;
                    break;
                case Spain:
                    level = result.restoreUserInfo.level_es;
                    break;
                case Portugal:
                    level = result.restoreUserInfo.level_pt;
                    break;
            }
            int currentLevel = Constant.GetLevel(StartActivity.this, Constant.GetLang(StartActivity.this));
            if (vk)
                text.setTextAutoSize(String.format(Constant.GetLocalization2(getApplicationContext(),"restoreText"), currentLevel, level));
            else
                text.setTextAutoSize(String.format(Constant.GetLocalization2(getApplicationContext(),"restoreTextFb"), currentLevel, level));
        }

        AutoResizeTextView restore = dialog.findViewById(R.id.restoreRestoreBtn);
        if (restore != null) {
            restore.setTextSizeFull(15,Constant.startDensity);
            restore.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"restoreRestoreBtn"));
            restore.setOnClickListener(v -> {
                Constant.playSound(StartActivity.this, "button_click");
                Constant.SavePassword(StartActivity.this, result.restoreUserInfo.password);
                Constant.SaveUserId(StartActivity.this, result.restoreUserInfo.id);
                Constant.SaveUserName(StartActivity.this, result.restoreUserInfo.name);
                Constant.SetLevel(StartActivity.this, Constant.Languages.Russian, result.restoreUserInfo.level_ru);
                Constant.SetLevel(StartActivity.this, Constant.Languages.English, result.restoreUserInfo.level_en);
                Constant.SetLevel(StartActivity.this, Constant.Languages.France, result.restoreUserInfo.level_fr);
                Constant.SetLevel(StartActivity.this, Constant.Languages.Deutch, result.restoreUserInfo.level_de);
                Constant.SetLevel(StartActivity.this, Constant.Languages.Spain, result.restoreUserInfo.level_es);
                Constant.SetLevel(StartActivity.this, Constant.Languages.Portugal, result.restoreUserInfo.level_pt);
                // Each language's last id is set from getLastIdByLevel for its restored level, so
                // every language resumes where the restored account left off.
                DbAdapter dbAdapter = DbAdapter.getInstance(getApplicationContext());
                long ru_id = dbAdapter.getLastIdByLevel(result.restoreUserInfo.level_ru, Constant.Languages.Russian);
                long en_id = dbAdapter.getLastIdByLevel(result.restoreUserInfo.level_en, Constant.Languages.English);
                long fr_id = dbAdapter.getLastIdByLevel(result.restoreUserInfo.level_fr, Constant.Languages.France);
                long de_id = dbAdapter.getLastIdByLevel(result.restoreUserInfo.level_de, Constant.Languages.Deutch);
                long es_id = dbAdapter.getLastIdByLevel(result.restoreUserInfo.level_es, Constant.Languages.Spain);
                long pt_id = dbAdapter.getLastIdByLevel(result.restoreUserInfo.level_pt, Constant.Languages.Portugal);
                Constant.SetLastId(StartActivity.this, Constant.Languages.Russian, ru_id);
                Constant.SetLastId(StartActivity.this, Constant.Languages.English, en_id);
                Constant.SetLastId(StartActivity.this, Constant.Languages.France, fr_id);
                Constant.SetLastId(StartActivity.this, Constant.Languages.Deutch, de_id);
                Constant.SetLastId(StartActivity.this, Constant.Languages.Spain, es_id);
                Constant.SetLastId(StartActivity.this, Constant.Languages.Portugal, pt_id);
                updateConnectedSocial();
                dialog.cancel();
                // finish() followed by startActivity() rebuilds the screen, so onCreate reads the
                // restored account from preferences.
                finish();
                startActivity(new Intent(StartActivity.this, StartActivity.class));
                overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
            });
        }

        AutoResizeTextView newAccount = dialog.findViewById(R.id.restoreNewAccountBtn);
        if (newAccount != null) {
            newAccount.setTextSizeFull(15,Constant.startDensity);
            newAccount.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"restoreNewAccount"));
            newAccount.setOnClickListener(v -> {
                Constant.playSound(StartActivity.this,"button_click");
                dialog.cancel();
                // Resends the ids saved during login. The vk flag decides which one the server
                // receives.
                SaveSocialId(Constant.GetVkId(StartActivity.this), Constant.GetFacebookId(StartActivity.this), Constant.GetAvatar(StartActivity.this), vk, true);
            });
        }

        dialog.show();

        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    /**
     * Starts a VK login with sMyScope. The result comes back through onActivityResult.
     */
    public void ConnectVKClick(View view) {
        Constant.playSound(this, "button_click");
        VK.login(this, Arrays.asList(sMyScope));
    }
    public void ConnectFbClick(View view) {
        Constant.playSound(this, "button_click");
        {
            // Logging out first means each tap shows the login flow again. The result reaches the
            // LoginManager callback through callbackManager.
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(this, facebookPermissions);
            return;
        }
    }
    /**
     * Shows the login row when neither a VK id (0 means none) nor a Facebook id is stored.
     * Otherwise it shows the saved name and avatar. If any of the five views is missing, nothing
     * changes.
     */
    private void updateConnectedSocial() {
        LinearLayout infoLayout = findViewById(R.id.socialInfoLinear);
        if (infoLayout == null)
            return;
        LinearLayout loginLayout = findViewById(R.id.socialLoginLinear);
        if (loginLayout == null)
            return;
        AutoResizeTextView name = findViewById(R.id.socialName);
        if (name == null)
            return;
        ImageView image = findViewById(R.id.socialImage);
        if (image == null)
            return;
        AutoResizeTextView loginText = findViewById(R.id.socialLoginText);
        if (loginText == null)
            return;

        if (Constant.GetVkId(StartActivity.this) == 0 && Constant.GetFacebookId(StartActivity.this).equals("")) {
            loginText.setTextSizeFull(20,Constant.startDensity);
            loginText.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"enterWith"));
            loginLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.INVISIBLE);
        } else {
            loginLayout.setVisibility(View.INVISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            name.setTextSizeFull(20,Constant.startDensity);
            name.setTextAutoSize(String.valueOf(Constant.GetSocialName(StartActivity.this)));
            String imageString = Constant.GetAvatar(StartActivity.this);
            // An avatar that does not start with http falls back to the default image.
            if (!imageString.startsWith("http"))
                image.setImageResource(R.drawable.avatar_default);
            else
                new ImageLoader(getApplicationContext()).DisplayImage(imageString, R.drawable.progress, image);
        }
    }
    /**
     * Sets the play button's text and wires it to LoadGameActivity.
     */
    private void Localization() {
        AutoResizeTextView start_play_btn = findViewById(R.id.start_play_btn);
        if (start_play_btn != null) {
            start_play_btn.setTextSizeFull(35,Constant.startDensity);
            start_play_btn.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"play"));
            start_play_btn.setOnClickListener(this::LoadGameActivity);
        }
    }
    /**
     * Reads the server address on a background thread, because the DynamoDB scan is a blocking
     * network call. When offline it returns at once, and the user stays unregistered for this
     * creation.
     */
    private void LoadLink() {
       if(!isOnline())return;
        CognitoCredentialsProvider credentialsProvider = new CognitoCredentialsProvider(
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.EU_CENTRAL_1
        );
        AmazonDynamoDBClient ddbClient = new AmazonDynamoDBClient(credentialsProvider);
        ddbClient.setRegion(Region.getRegion(Regions.EU_CENTRAL_1));
        Runnable loadServerLink = () -> {
            try {
                ScanRequest scanRequest = new ScanRequest().withTableName("apps_server");
                ScanResult scanResult = ddbClient.scan(scanRequest);
                // An empty table uses the built-in fallback link. Otherwise the name attribute of
                // the first item returned becomes Constant.ServerLink.
                if (scanResult.getCount().intValue()==0)
                    Constant.ServerLink = "http://203.0.113.1:153/";
                else
                for (Map<String, AttributeValue> item:scanResult.getItems()) {
                    // Only the first item is used; the loop breaks right after it.
                    Constant.ServerLink=item.get("name").getS();
                    break;
                }
                ServerLoaded();
            } catch (Exception ex) {
                // Any exception, such as a credentials or network failure or an item without a
                // name attribute, falls back to the same built-in link, so ServerLoaded always
                // runs.
                Constant.ServerLink = "http://203.0.113.1:153/";
                ServerLoaded();
            }
        };
        new Thread(loadServerLink).start();

    }
    /**
     * Rebuilds restService now that the link is stored and marks the link as loaded. Then, on the
     * UI thread, it registers a new user when the id is -1 or loads player counts for an existing
     * one. Called from the LoadLink worker thread.
     */
    private void ServerLoaded() {
        restService=new RestService();
        Constant.ServerLoaded = true;
        runOnUiThread(() -> {
            if (Constant.GetUserId(StartActivity.this) == -1)
                RegisterUser();
            else
                LoadPeoples();
        });
    }
    /**
     * Fetches per-level player counts for the current language. It returns when offline or when
     * Constant already holds a non-empty list. Language codes: 1 for Russian and any unmatched
     * value, 2 English, 3 Deutch, 4 France, 5 Spain, 6 Portugal. Only a successful status replaces
     * the cache, so failures leave it empty and a later call retries.
     */
    private void LoadPeoples() {
        if (!isOnline() || (Constant.peoplesCount != null && Constant.peoplesCount.size() != 0))
            return;
        WordSearchLevelInfoGet info = new WordSearchLevelInfoGet();
        int language = 1;
        switch (Constant.GetLang(StartActivity.this)) {
            case English:
                language = 2;
                break;
            case France:
                language = 4;
                break;
            case Deutch:
                language = 3;
                break;
            case Spain:
                language = 5;
                break;
            case Portugal:
                language = 6;
                break;
        }
        info.language = language;
        restService.getService().GetPeoples(info, new Callback<WordSearchLevelResult>() {
            @Override
            public void success(WordSearchLevelResult result, Response response) {
                if (result != null && result.status)
                    Constant.peoplesCount = result.peoplesCount;
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
    /**
     * Registers a new anonymous user when no user id (-1) is stored and the device is online.
     * Language codes match LoadPeoples, except that an unmatched language sends 0 instead of 1.
     */
    private void RegisterUser() {
        if (Constant.GetUserId(StartActivity.this) != -1 || !isOnline())
            return;
        RegisterInfo registerInfo=new RegisterInfo();
        registerInfo.version=1044;
        int language=0;
        switch (Constant.GetLang(StartActivity.this)){
            case Russian:
                language=1;
                break;
            case English:
                language=2;
                break;
            case France:
                language=4;
                break;
            case Deutch:
                language=3;
                break;
            case Spain:
                language = 5;
                break;
            case Portugal:
                language = 6;
                break;
        }
        registerInfo.language=language;

        Constant.createAndShowProgress(StartActivity.this);
        restService.getService().RegisterUser(registerInfo, new Callback<RegisterResult>() {
            @Override
            public void success(RegisterResult result, Response response) {
                Constant.closeProgress(StartActivity.this);
                // result.status is a Boolean and may be null, so it is checked before unboxing.
                // Only the message oldVersion produces a visible error; other failures are silent.
                if (result == null || result.status == null || !result.status) {
                    if(result != null && "oldVersion".equals(result.message))
                        Constant.ShowSimpleDialog(StartActivity.this,Constant.GetLocalization2(getApplicationContext(),"oldVersion"));
                    return;
                }
                // The returned id and password are what later requests send as credentials, such
                // as SaveSocialId and ServerSocialLogout.
                Constant.SaveUserId(StartActivity.this, result.user_id);
                Constant.SavePassword(StartActivity.this, result.password);
                Constant.peoplesCount = result.peoplesCount;
            }

            @Override
            public void failure(RetrofitError error) {
                Constant.closeProgress(StartActivity.this);
            }
        });
    }

   /**
    * Builds one progress card as a vertical layout with weight sum 10. The scheme image takes
    * weight 6. A row of weight 1 holds the count text at 4 of its 10 width, for example "4/10".
    * The image comes from Constant.progresses at the scheme index, so that list needs an entry for
    * every scheme counted.
    */
   private LinearLayout GetProgressItem(int pos, int count, int total, int width, int height) {
        LinearLayout layout = new LinearLayout(this);
        layout.setWeightSum(10);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, height, 1));

       ImageView progressImage = new ImageView(this);
       progressImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 6));
       progressImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
       progressImage.setImageResource(Constant.progresses.get(pos));
       layout.addView(progressImage);

        AutoResizeTextView level = new AutoResizeTextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4);
        level.setGravity(Gravity.CENTER);
        level.setLayoutParams(layoutParams);
        level.setTextSizeFull(20, Constant.startDensity);
        level.setTextAutoSize(count + "/" + total);
        Constant.setBack(this, level, R.drawable.level_count_back);
        level.setTextColor(ContextCompat.getColor(this, R.color.white));
        level.setHighlightColor(ContextCompat.getColor(this, R.color.white));
        LinearLayout levelLinear = new LinearLayout(this);
        levelLinear.setWeightSum(10);
        levelLinear.setOrientation(LinearLayout.HORIZONTAL);
        levelLinear.setGravity(Gravity.CENTER);
        levelLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(levelLinear);
        levelLinear.addView(level);

        return layout;
    }

    /**
     * Fills the progress strip once the scroll view has been measured, using a one-shot pre-draw
     * listener. Each scheme card is scrollPiece wide, with spacer frames of a quarter of the
     * visible width at both ends. The player's solved count (level - 1) is spread over the schemes
     * in order: full schemes show their total, the first partial one shows the remainder, and the
     * rest show 0.
     */
    private void GenerateProgress(ArrayList<Integer> counts, int scheme_id) {
        final HorizontalScrollView scrollView = findViewById(R.id.scrollViewProgress);
        scrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onPreDraw() {
                // Removed first so the listener runs only once, even though it adds views that
                // trigger more layout passes.
                scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                LinearLayout linear = findViewById(R.id.start_progress_linear);
                int parentWidth = scrollView.getWidth();
                int height=scrollView.getHeight();
                scrollPiece = (parentWidth / 7) * 4;
                // For example, level 15 with schemes of 10 questions means 14 solved, shown as
                // 10/10, 4/10, then 0/10 for the rest.
                int level = Constant.GetLevel(StartActivity.this, Constant.GetLang(StartActivity.this)) - 1;

                FrameLayout front = new FrameLayout(StartActivity.this);
                front.setLayoutParams(new LinearLayout.LayoutParams(parentWidth / 4, height, 1));
                linear.addView(front);

                for (int i = 0; i < counts.size(); i++) {
                    int currentCount = 0;
                    int delta = level - counts.get(i);
                    // A delta of exactly 0 fills this scheme and leaves 0 for the ones after it.
                    if (delta >= 0) {
                        currentCount = counts.get(i);
                        level -= counts.get(i);
                    } else {
                        currentCount = level;
                        level = 0;
                    }
                    linear.addView(GetProgressItem(i, currentCount, counts.get(i), scrollPiece,height));
                }
                front = new FrameLayout(StartActivity.this);
                front.setLayoutParams(new LinearLayout.LayoutParams(parentWidth / 4, height, 1));
                linear.addView(front);

                ScrollStartAnimation(scheme_id);
                // Returning false cancels this frame, so the strip is first drawn after its
                // children have been added.
                return false;
            }
        });
    }

    /**
     * Scrolls right to the next multiple of scrollPiece, animated over 100 ms. With scrollPiece
     * 400: from 650 the remainder 250 gives a step of 150, reaching 800; from 800 the remainder is
     * 0, so a full step reaches 1200. scrollPiece is used as a divisor, so GenerateProgress must
     * already have set it.
     */
    public void ScrollingForwardClick(View view) {
        HorizontalScrollView scrollView = findViewById(R.id.scrollViewProgress);
        int currentScroll = scrollView.getScrollX();
        int delta = currentScroll % scrollPiece;
        int ost = scrollPiece;
        if (delta != 0)
            ost = scrollPiece - delta;
        final int desired = currentScroll + ost;
        // The view first jumps to the target. The animator then replays the move from the old
        // position and ends on the same target.
        scrollView.scrollTo(desired, scrollView.getScrollY());

        ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{currentScroll, desired});
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            scrollView.scrollTo(value, scrollView.getScrollY());
        });
        valueAnimator.start();
    }

    /**
     * Scrolls left to the previous multiple of scrollPiece. With scrollPiece 400, from 650 the
     * remainder 250 is removed to reach 400, and from 800 a full step reaches 400. From 0 the
     * target is -400, which HorizontalScrollView.scrollTo clamps to the start.
     */
    public void ScrollingBackClick(View view) {
        HorizontalScrollView scrollView = findViewById(R.id.scrollViewProgress);
        int currentScroll = scrollView.getScrollX();
        int delta = currentScroll % scrollPiece;
        int ost = scrollPiece;
        if (delta != 0)
            ost = delta;
        final int desired = currentScroll - ost;

        scrollView.scrollTo(desired, scrollView.getScrollY());

        ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{currentScroll, desired});
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            scrollView.scrollTo(value, scrollView.getScrollY());
        });
        valueAnimator.start();
    }

    /**
     * Animates from the strip's start to the card at the given scheme index over one second. For
     * example, index 3 with scrollPiece 400 scrolls from 0 to 1200.
     */
    private void ScrollStartAnimation(int startScheme) {
        final HorizontalScrollView scrollView = findViewById(R.id.scrollViewProgress);
        ValueAnimator va = ValueAnimator.ofInt(0, scrollPiece * startScheme);
        va.setDuration(1000);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                int x = (Integer) anim.getAnimatedValue();
                scrollView.scrollTo(x, scrollView.getScrollY());
            }
        });
        va.start();
    }

    /**
     * finish() is called before the rating screen starts, so this screen is not on the back stack
     * behind it.
     */
    public void ShowRatings(View view) {
        Constant.playSound(StartActivity.this, "button_click");
        finish();
        startActivity(new Intent(StartActivity.this, ActivityRating.class));
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }
    /**
     * Opens the feedback dialog. The sound plays only when a view opened it. Send passes the typed
     * text to WriteToUsClick, which keeps the dialog open on errors.
     */
    public void ShowWriteDialog(View anchor) {
        if(anchor!=null)
        Constant.playSound(this, "dialog");

        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_writetous);
        dialog.setCancelable(true);
        final Window window = dialog.getWindow();

        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
        }

        AutoResizeTextView header = dialog.findViewById(R.id.writeUsHeader);
        if (header != null) {
            header.setTextSizeFull(20,Constant.startDensity);
            header.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"writeUsHeader"));
        }

        AutoResizeTextView send = dialog.findViewById(R.id.writeUsSend);
        if (send != null) {
            send.SetSigleLineAutoResize(true);
            send.setTextSizeFull(20,Constant.startDensity);
            send.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"send"));
            send.setOnClickListener(v -> {
                Constant.playSound(StartActivity.this, "button_click");
                EditText editText = dialog.findViewById(R.id.writeus_message_edit);
                String message = "";
                if (editText != null)
                    message = editText.getText().toString();
                WriteToUsClick(message, dialog);
            });
        }

        AutoResizeTextView cancel = dialog.findViewById(R.id.writeUsCancel);
        if (cancel != null) {
            cancel.SetSigleLineAutoResize(true);
            cancel.setTextSizeFull(20,Constant.startDensity);
            cancel.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"close"));
            cancel.setOnClickListener(v -> {
                Constant.playSound(StartActivity.this, "button_click");
                dialog.cancel();
            });
        }

        EditText message = dialog.findViewById(R.id.writeus_message_edit);
        if (message != null) {
            // Size in raw pixels: 15 scaled by startDensity, so density 2.0 gives 30 px.
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constant.startDensity * 15);
        }

        dialog.show();

        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Builds the social menu for the connected account: VK when a VK id is stored, otherwise
     * Facebook. The first action joins the first group for VK or shares to Facebook. The second
     * joins the other VK group and is always hidden for Facebook. Hidden actions shrink the layout
     * weights. Logout ends the active SDK session, then clears the account locally and on the
     * server.
     */
    public void ShowSocialSettingsDialog(View anchor) {
        if(anchor!=null)
            Constant.playSound(this, "dialog");
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_social_settings);
        dialog.setCancelable(true);
        final Window window = dialog.getWindow();

        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
        }

        ImageButton closebtn=(ImageButton)dialog.findViewById(R.id.dialog_social_closebtn);
        if(closebtn!=null){
            closebtn.setOnClickListener(v -> {
                Constant.playSound(StartActivity.this,"button_click");
                dialog.cancel();
            });
        }

        // Decided once when the dialog opens, so every handler below uses the account type from
        // that moment.
        boolean isVk=Constant.GetVkId(StartActivity.this)!=0;

        AutoResizeTextView header=dialog.findViewById(R.id.dialogSocialHeader);
        if(header!=null){
            header.SetSigleLineAutoResize(true);
            header.setTextSizeFull(20,Constant.startDensity);
            if(isVk)
                header.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"vk"));
            else
                header.setTextAutoSize("facebook");
        }

        AutoResizeTextView callFriends=dialog.findViewById(R.id.dialogSocialCallFriends);
        if(callFriends!=null){
            callFriends.SetSigleLineAutoResize(true);
            callFriends.setTextSizeFull(15,Constant.startDensity);
            callFriends.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"callFriends"));
            callFriends.setOnClickListener(v->{
                Constant.playSound(StartActivity.this,"button_click");
                if(isVk)
                    CallFriendsVk();
                else
                    CallFriendsFacebook();
            });
        }

        int removeCount=0;
        AutoResizeTextView join1=dialog.findViewById(R.id.dialogSocialJoin1);
        boolean isShow1=false;
        if(join1!=null){
            join1.setTextSizeFull(15,Constant.startDensity);
            if(isVk)
                join1.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"joinGarbeVan"));
            else
                join1.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"shareToFacebook"));
            isShow1=true;
            // For VK, the first action is hidden once the group has been joined, and that counts
            // toward removeCount.
            if(isVk) {
                join1.SetPaddingCount(2);
                if(Constant.GetJoinGroup(StartActivity.this)) {
                    isShow1=false;
                    join1.setVisibility(View.GONE);
                    removeCount++;
                }
            }
            if(isShow1)
                join1.setOnClickListener(v->{
                    Constant.playSound(StartActivity.this,"button_click");
                    if(isVk)
                        JoinOurGroup(dialog);
                    else {
                        SendLinkToFacebook();
                        dialog.dismiss();
                    }
                    });
        }

        AutoResizeTextView join2=dialog.findViewById(R.id.dialogSocialJoin2);
        if(join2!=null){
            join2.SetPaddingCount(2);
            join2.setTextSizeFull(15,Constant.startDensity);
            join2.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"joinVKGames"));
            boolean isShow2=false;
            // Hidden for Facebook and after the VK games group has been joined. Either case counts
            // toward removeCount.
            if(Constant.GetJoinVKGamesGroup(StartActivity.this) || !isVk) {
                join2.setVisibility(View.GONE);
                removeCount++;
            }
            else {
                isShow2 = true;
            }
            if(isShow2)
                join2.setOnClickListener(v->{
                    Constant.playSound(StartActivity.this,"button_click");
                    JoinVKGamesGroup(dialog);
                });
        }
        // Each hidden action takes 1.2 from the main linear's weight sum and 1/1.1 from the
        // frame's weight. For example, two hidden actions remove 2.4 and about 1.82.
        if(removeCount>0){
            FrameLayout frame=(FrameLayout)dialog.findViewById(R.id.dialog_social_mainFrame);
            LinearLayout linear=dialog.findViewById(R.id.dialog_social_mainLinear);
            if(frame!=null&&linear!=null){
                linear.setWeightSum(linear.getWeightSum()-1.2f*removeCount);
                float frameWeight=((LinearLayout.LayoutParams) frame.getLayoutParams()).weight-(removeCount/1.1f);
                frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,frameWeight));
            }
        }

        AutoResizeTextView logout=dialog.findViewById(R.id.dialogSocialLogout);
        if(logout!=null){
            logout.SetSigleLineAutoResize(true);
            logout.setTextSizeFull(15,Constant.startDensity);
            if(isVk)
                logout.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"logoutVk"));
            else
                logout.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"logoutFacebook"));
            logout.setOnClickListener(v->{
                Constant.playSound(StartActivity.this,"button_click");
                dialog.dismiss();
                // The SDK is chosen by the stored VK id at tap time; Facebook is used when no VK
                // id is stored.
                if(Constant.GetVkId(StartActivity.this)!=0)
                    VK.logout();
                else
                    LoginManager.getInstance().logOut();
                ServerSocialLogout();
            });
        }

        dialog.show();

        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    /**
     * Sends feedback with the package name and user id. It returns silently when CheckOnInet
     * fails. It hides the keyboard, and for a null or empty message it shows an error dialog
     * without sending. The dialog closes only after a successful answer, so a network failure
     * keeps the typed text.
     */
    public void WriteToUsClick(String message, Dialog dialog) {
        if(!Constant.CheckOnInet(getApplicationContext(),StartActivity.this))
            return;

        EditText editText = dialog.findViewById(R.id.writeus_message_edit);
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

        if (message == null || message.isEmpty()) {
            Constant.ShowSimpleDialog(StartActivity.this,Constant.GetLocalization2(getApplicationContext(),"errorWriteUsMessage"));
            return;
        }

        Constant.createAndShowProgress(StartActivity.this);
        WriteToUsInfo info = new WriteToUsInfo();
        info.package_name = getPackageName();
        info.message = message;
        info.user_id = Constant.GetUserId(StartActivity.this);
        restService.getService().WriteToUs(info, new Callback<SimpleResult>() {
            @Override
            public void success(SimpleResult result, Response response) {
                Constant.closeProgress(StartActivity.this);
                dialog.dismiss();
                Toast.makeText(StartActivity.this,Constant.GetLocalization2(getApplicationContext(),"messageSended"),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error) {
                Constant.closeProgress(StartActivity.this);
                Toast.makeText(StartActivity.this,Constant.GetLocalization2(getApplicationContext(),"connectionError"),Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Switches the achievement button to its alert image while Constant reports a claimable
     * achievement, and back to the plain image otherwise.
     */
    private void UpdateAchivBtn() {
        Boolean hasAlarm = Constant.CheckAchivAvailable(StartActivity.this);
        ImageButton achivbtn = findViewById(R.id.start_achivments);
        if (achivbtn != null) {
            if (hasAlarm)
                achivbtn.setImageResource(R.drawable.states_achive_btn_alarm);
            else
                achivbtn.setImageResource(R.drawable.states_achive_btn);
        }
    }

    /**
     * Grants a daily reward on the first launch of each calendar day. The stored date and day
     * counter are saved before ShowDailyDialog gets the zero-based day.
     */
    private void CheckDailyReward() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
        SharedPreferences.Editor editor = preferences.edit();
        long lastDate = preferences.getLong("rewardedLastDate", 0);
        long dayCounter = preferences.getLong("rewardedDayCount", 0);
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // Formatting and reparsing with a date-only pattern truncates today to local midnight,
            // so launches on the same day give identical times.
            currentDate = simpleDateFormat.parse(simpleDateFormat.format(currentDate));
            // Whole days since the stored midnight. The first run reads a stored date of 0, giving
            // a large value that restarts the streak.
            long delta = (currentDate.getTime() - lastDate) / dayInMillConst;
            // A launch later on the same day gets no reward and changes nothing.
            if (delta == 0)
                return;
            editor.putLong("rewardedLastDate", currentDate.getTime());
            editor.apply();

            // The next day advances the counter: 3 becomes 4, and 6 becomes 7, which wraps to 1.
            if (delta == 1) {
                dayCounter++;
                if (dayCounter > 6)
                    dayCounter = 1;
            }

            // A gap of two or more days restarts at day 1. A negative gap keeps the stored counter
            // unchanged.
            if (delta > 1)
                dayCounter = 1;

            editor.putLong("rewardedDayCount", dayCounter);
            editor.apply();
            ShowDailyDialog((int) dayCounter - 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Milliseconds in one day (86,400,000), which fits in an int.
     */
    int dayInMillConst = 24 * 60 * 60 * 1000;
    /**
     * Full-word lifelines by zero-based streak day; day 6 (index 5) gives 2.
     */
    int[] fullLifelines = new int[]{0, 0, 0, 1, 1, 2};
    /**
     * One-letter lifelines by zero-based streak day; day 1 gives 1 and day 6 gives 3.
     */
    int[] oneLifelines = new int[]{1, 1, 2, 2, 3, 3};

    /**
     * Opens the achievement overlay, inflating its stub only the first time. After inflate the
     * stub is gone from the layout, so achivInflated must be checked first. Texts and buttons are
     * refreshed from stored counters on every open. A hint appears when something can be claimed
     * and MessageAchivShowed returns false.
     */
    public void ShowAchivments(View anchor) {
        if(anchor!=null)
        Constant.playSound(StartActivity.this, "dialog");

        if (!achivInflated) {
            achivInflated = true;
            ViewStub stub = findViewById(R.id.achiv_start_stub);
            stub.inflate();
        }

        LinearLayout achivDialog = findViewById(R.id.achivStartDialog);
        if (achivDialog != null) {
            LinearLayout video = achivDialog.findViewById(R.id.achiv_video_linear);
            if (video != null)
                video.setVisibility(View.VISIBLE);

            AlphaComeAnimation(achivDialog);
            isAchivDialogOpen = true;
            PrepareAchivTexts(achivDialog);
            PrepareAchivBtns(achivDialog);

            if (Constant.CheckAchivAvailable(StartActivity.this) && !Constant.MessageAchivShowed(StartActivity.this)) {
                Constant.ShowSimpleDialog(StartActivity.this,Constant.GetLocalization2(getApplicationContext(),"clickOnAchiv"));
            }
        }
    }

    /**
     * Whether the daily overlay is open, and whether its stub has been inflated. The inflate
     * happens at most once per activity instance.
     */
    private Boolean dailyDialogOpen = false;
    private Boolean dailyInflated = false;

    /**
     * Pays the reward for the zero-based day as soon as the overlay is built, before the user
     * closes it. It then marks today's frame, uncovers the shadows of days up to today, and labels
     * each day, with today's label replaced. selectedDay must be 0 to 5, because it indexes the
     * six-entry arrays and lists.
     */
    private void ShowDailyDialog(int selectedDay) {
        if (!dailyInflated) {
            dailyInflated = true;
            ViewStub stub = findViewById(R.id.daily_stub);
            stub.inflate();
        }

        LinearLayout dailyDialog = findViewById(R.id.dailyDialog);
        if (dailyDialog != null) {
            Constant.playSound(StartActivity.this, "coin");
            Constant.AddOneLetterLifeCount(StartActivity.this,
                    oneLifelines[selectedDay]);
            Constant.AddFullWordLifeCount(StartActivity.this, fullLifelines[selectedDay]);

            AutoResizeTextView header = dailyDialog.findViewById(R.id.dialog_daily_header);
            if (header != null) {
                header.setTextSizeFull(20,Constant.startDensity);
                header.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"dailyHeader"));
            }

            AutoResizeTextView close = dailyDialog.findViewById(R.id.dialog_daily_close);
            if (close != null) {
                close.setTextSizeFull(20,Constant.startDensity);
                close.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"close"));
                close.setOnClickListener(v -> {
                    Constant.playSound(StartActivity.this, "button_click");
                    AlphaOutAnimation(dailyDialog);
                    dailyDialogOpen = false;
                });
            }

            FrameLayout frame1 = dailyDialog.findViewById(R.id.daylyFrame1);
            FrameLayout frame2 = dailyDialog.findViewById(R.id.daylyFrame2);
            FrameLayout frame3 = dailyDialog.findViewById(R.id.daylyFrame3);
            FrameLayout frame4 = dailyDialog.findViewById(R.id.daylyFrame4);
            FrameLayout frame5 = dailyDialog.findViewById(R.id.daylyFrame5);
            FrameLayout frame6 = dailyDialog.findViewById(R.id.daylyFrame6);
            List<FrameLayout> frames = new ArrayList<FrameLayout>() {{
                add(frame1);
                add(frame2);
                add(frame3);
                add(frame4);
                add(frame5);
                add(frame6);
            }};

            AutoResizeTextView text1 = dailyDialog.findViewById(R.id.dialog_daily_text1);
            AutoResizeTextView text2 = dailyDialog.findViewById(R.id.dialog_daily_text2);
            AutoResizeTextView text3 = dailyDialog.findViewById(R.id.dialog_daily_text3);
            AutoResizeTextView text4 = dailyDialog.findViewById(R.id.dialog_daily_text4);
            AutoResizeTextView text5 = dailyDialog.findViewById(R.id.dialog_daily_text5);
            AutoResizeTextView text6 = dailyDialog.findViewById(R.id.dialog_daily_text6);

            List<AutoResizeTextView> texts = new ArrayList<AutoResizeTextView>() {{
                add(text1);
                add(text2);
                add(text3);
                add(text4);
                add(text5);
                add(text6);
            }};

            FrameLayout shadow1 = dailyDialog.findViewById(R.id.dailyShadowFrame1);
            FrameLayout shadow2 = dailyDialog.findViewById(R.id.dailyShadowFrame2);
            FrameLayout shadow3 = dailyDialog.findViewById(R.id.dailyShadowFrame3);
            FrameLayout shadow4 = dailyDialog.findViewById(R.id.dailyShadowFrame4);
            FrameLayout shadow5 = dailyDialog.findViewById(R.id.dailyShadowFrame5);
            FrameLayout shadow6 = dailyDialog.findViewById(R.id.dailyShadowFrame6);

            List<FrameLayout> shadows = new ArrayList<FrameLayout>() {{
                add(shadow1);
                add(shadow2);
                add(shadow3);
                add(shadow4);
                add(shadow5);
                add(shadow6);
            }};

            // If any of the 18 views is missing, the overlay is not shown, but the reward above
            // has already been added.
            if (frame1 == null ||
                    frame2 == null ||
                    frame3 == null ||
                    frame4 == null ||
                    frame5 == null ||
                    frame6 == null ||
                    text1 == null ||
                    text2 == null ||
                    text3 == null ||
                    text4 == null ||
                    text5 == null ||
                    text6 == null ||
                    shadow1 == null ||
                    shadow2 == null ||
                    shadow3 == null ||
                    shadow4 == null ||
                    shadow5 == null ||
                    shadow6 == null)
                return;

            Constant.setBack(this, frames.get(selectedDay), R.drawable.bonus_back_today);

            // For example, day index 2 hides shadows 0, 1 and 2, leaving days 4 to 6 covered.
            for (int i = 0; i < shadows.size(); i++)
                if (i <= selectedDay)
                    shadows.get(i).setVisibility(View.INVISIBLE);

            for (int i = 0; i < texts.size(); i++) {
                texts.get(i).setTextSizeFull(15,Constant.startDensity);
                texts.get(i).setTextAutoSize(String.format(Constant.GetLocalization2(getApplicationContext(),"dayNumber"), i + 1));
            }
            // Set after the loop so today's card reads "today" instead of its day number.
            texts.get(selectedDay).setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"today"));

            AlphaComeAnimation(dailyDialog);
            dailyDialogOpen = true;
        }
    }

    /**
     * Fades a view out over 500 ms, then makes it INVISIBLE, so it keeps its space in the layout.
     */
    private void AlphaOutAnimation(final View view) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fadeOut);
    }

    /**
     * Fades a view in over 500 ms and sets it VISIBLE when the animation ends.
     */
    private void AlphaComeAnimation(final View view) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(fadeIn);
    }

    /**
     * Shows the promo list from the process-wide cache if it exists. Otherwise it requests the
     * list from the server, unless offline or already loaded in this process. The language is sent
     * as the enum ordinal, not the numeric codes used by LoadPeoples and RegisterUser.
     */
    public void LoadAdvertNew() {
        if (Constant.adverts != null) {
            UpdateAdvertList();
            return;
        }

        if (Constant.promoLoadedServer || !isOnline())
            return;

        int lang = Constant.GetLang(StartActivity.this).ordinal();
        AndroidPromoInfo info = new AndroidPromoInfo();
        info.lang = lang;
        info.package_name = getPackageName();
        restService.getService().LoadAndroidAdvert(info, new Callback<AndroidPromoResult>() {
            @Override
            public void success(AndroidPromoResult result, Response response) {
                if (!result.status)
                    return;
                // Set on any successful status, even with an empty list, so an empty answer is not
                // requested again until SelectLanguage clears the flag.
                Constant.promoLoadedServer = true;
                if (result.adsList == null || result.adsList.size() == 0)
                    return;
                Constant.promoId = 0;
                Constant.adverts = new ArrayList<>();
                Constant.adverts.addAll(result.adsList);
                // The list is copied and shuffled, so the promo order differs between processes
                // but stays fixed within one.
                Collections.shuffle(Constant.adverts);
                UpdateAdvertList();
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Elapsed-realtime time of the last group link tap. Taps less than 2000 ms apart are ignored.
     */
    long vkLastClick = 0;

    /**
     * Opens the group page in whatever app handles the link. A missing handler or any other
     * exception is ignored.
     */
    public void GoToGroup(View view) {
        if (SystemClock.elapsedRealtime() - vkLastClick < 2000)
            return;
        vkLastClick = SystemClock.elapsedRealtime();
        Constant.playSound(this, "button_click");
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/group")));
        } catch (Exception ignored) {
        }
    }

    public void ShowInfoMessage() {
        Toast.makeText(getApplicationContext(), Constant.GetLocalization2(getApplicationContext(),"no_questions"), Toast.LENGTH_LONG).show();
    }

    /**
     * Flips the stored sound preference and swaps the button image to the new state. The click
     * sound plays after the preference has changed.
     */
    public void SoundClick(View view) {
        boolean enabled = Constant.GetSounded(this);
        Constant.SetSoundPreference(StartActivity.this, !enabled);
        Constant.playSound(StartActivity.this, "button_click");
        if (!enabled)
            ((ImageButton) view).setImageResource(R.drawable.states_main_sound_on_btn);
        else
            ((ImageButton) view).setImageResource(R.drawable.states_main_sound_off_btn);
    }
    /**
     * Language picker in which six text labels and six flag buttons map to the same six languages.
     * It cannot be cancelled, and the close button appears only when a view opened it, so at first
     * start a language must be picked.
     */
    public void ShowLanguageDialog(View anchor) {
        if (anchor != null)
            Constant.playSound(StartActivity.this, "dialog");

        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_language);
        dialog.setCancelable(false);
        final Window window = dialog.getWindow();

        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
        }

        ImageButton close=dialog.findViewById(R.id.dialog_lang_close);
        // In the calls shown, anchor is null only in the first-start call from onCreate.
        if(close!=null && anchor!=null){
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(v->{
                Constant.playSound(StartActivity.this, "button_click");
               dialog.dismiss();
            });
        }

        AutoResizeTextView title = dialog.findViewById(R.id.dialog_lang_title);
        if (title!=null){
            title.SetSigleLineAutoResize(true);
            title.setTextSizeFull(15,Constant.startDensity);
            title.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"choose_lang"));
        }

        AutoResizeTextView lang1 = dialog.findViewById(R.id.lang1text);
        if (lang1 != null) {
            lang1.SetSigleLineAutoResize(true);
            lang1.setTextSizeFull(20,Constant.startDensity);
            lang1.setOnClickListener((v) -> {
                SelectLanguage(Constant.Languages.English, dialog);
            });
        }
        AutoResizeTextView lang2 = dialog.findViewById(R.id.lang2text);
        if (lang2 != null) {
            lang2.SetSigleLineAutoResize(true);
            lang2.setTextSizeFull(20,Constant.startDensity);
            lang2.setOnClickListener((v) -> {
                SelectLanguage(Constant.Languages.Russian, dialog);
            });
        }

        AutoResizeTextView lang3 = dialog.findViewById(R.id.lang3text);
        if (lang3 != null) {
            lang3.SetSigleLineAutoResize(true);
            lang3.setTextSizeFull(20,Constant.startDensity);
            lang3.setOnClickListener((v) -> {
                SelectLanguage(Constant.Languages.Deutch, dialog);
            });
        }

        AutoResizeTextView lang4 = dialog.findViewById(R.id.lang4text);
        if (lang4 != null) {
            lang4.SetSigleLineAutoResize(true);
            lang4.setTextSizeFull(20,Constant.startDensity);
            lang4.setOnClickListener((v) -> {
                SelectLanguage(Constant.Languages.France, dialog);
            });
        }

        AutoResizeTextView lang5 = dialog.findViewById(R.id.lang5text);
        if (lang5 != null) {
            lang5.SetSigleLineAutoResize(true);
            lang5.setTextSizeFull(20,Constant.startDensity);
            lang5.setOnClickListener((v) -> {
                SelectLanguage(Constant.Languages.Spain, dialog);
            });
        }

        AutoResizeTextView lang6 = dialog.findViewById(R.id.lang6text);
        if (lang6 != null) {
            lang6.SetSigleLineAutoResize(true);
            lang6.setTextSizeFull(20,Constant.startDensity);
            lang6.setOnClickListener((v) -> {
                SelectLanguage(Constant.Languages.Portugal, dialog);
            });
        }

        ImageButton lang1_img = dialog.findViewById(R.id.lang1);
        if (lang1_img != null)
            lang1_img.setOnClickListener(v -> {
                SelectLanguage(Constant.Languages.English, dialog);
            });

        ImageButton lang2_img = dialog.findViewById(R.id.lang2);
        if (lang2_img != null) {
            lang2_img.setOnClickListener(v -> {
                SelectLanguage(Constant.Languages.Russian, dialog);
            });
        }

        ImageButton lang3_img = dialog.findViewById(R.id.lang3);
        if (lang3_img != null) {
            lang3_img.setOnClickListener(v -> {
                SelectLanguage(Constant.Languages.Deutch, dialog);
            });
        }

        ImageButton lang4_img = dialog.findViewById(R.id.lang4);
        if (lang4_img != null) {
            lang4_img.setOnClickListener(v -> {
                SelectLanguage(Constant.Languages.France, dialog);
            });
        }

        ImageButton lang5_img = dialog.findViewById(R.id.lang5);
        if (lang5_img != null) {
            lang5_img.setOnClickListener(v -> {
                SelectLanguage(Constant.Languages.Spain, dialog);
            });
        }

        ImageButton lang6_img = dialog.findViewById(R.id.lang6);
        if (lang6_img != null) {
            lang6_img.setOnClickListener(v -> {
                SelectLanguage(Constant.Languages.Portugal, dialog);
            });
        }
        dialog.show();

        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    /**
     * Saves the language and marks the first-start choice as done. It drops the caches that depend
     * on language (promo list, its loaded flag and player counts), then recreates the activity so
     * onCreate runs again with the new language.
     */
    private void SelectLanguage(Constant.Languages lang, Dialog dialog) {
        Constant.playSound(StartActivity.this, "button_click");
        Constant.SetLang(StartActivity.this, lang);
        Constant.SetStartLangSelected(StartActivity.this);
        Constant.adverts = null;
        Constant.promoLoadedServer=false;
        Constant.peoplesCount=null;
        dialog.cancel();
        recreate();
    }

    /**
     * Whether the rate overlay is open, and whether its stub has been inflated. The stub can be
     * inflated only once.
     */
    private Boolean rateDialogOpen = false;
    private Boolean rateDialogInflated = false;
    /**
     * Shows the rate overlay, inflating it on first use, then fills its texts and button handlers.
     */
    private void ShowRateDialog(View anchor) {
        if (anchor != null)
            Constant.playSound(StartActivity.this, "dialog");

        if (!rateDialogInflated) {
            rateDialogInflated = true;
            ViewStub stub = findViewById(R.id.rate_stub);
            stub.inflate();
        }

        LinearLayout rateDialog = findViewById(R.id.rateDialog);
        if (rateDialog == null)
            return;

        AlphaComeAnimation(rateDialog);
        rateDialogOpen = true;
        RateLocalization();
    }
    private void RateLocalization() {
        AutoResizeTextView text = findViewById(R.id.rateHeader);
        if (text != null) {
            text.setTextSizeFull(20,Constant.startDensity);
            text.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"rate_text"));
        }
        AutoResizeTextView rate = findViewById(R.id.rateRate);
        if (rate != null) {
            rate.SetSigleLineAutoResize(true);
            rate.setTextSizeFull(18,Constant.startDensity);
            rate.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"rate"));
            rate.setOnClickListener(this::DialogRateGoogleClick);
        }
        AutoResizeTextView ask_later = findViewById(R.id.rateLater);
        if (ask_later != null) {
            ask_later.SetSigleLineAutoResize(true);
            ask_later.setTextSizeFull(18,Constant.startDensity);
            ask_later.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"ask_later"));
            ask_later.setOnClickListener(this::DialogRateAskLaterClick);
        }
        AutoResizeTextView dont_ask_again = findViewById(R.id.rateDontAsk);
        if (dont_ask_again != null) {
            dont_ask_again.SetSigleLineAutoResize(true);
            dont_ask_again.setTextSizeFull(18,Constant.startDensity);
            dont_ask_again.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"never_ask"));
            dont_ask_again.setOnClickListener(this::DialogRateDontAskClick);
        }
    }
    /**
     * Fades the rate overlay out. The click sound plays only for a direct tap, not when another
     * handler passes null.
     */
    public void CloseRateDialog(View view) {
        if (view != null)
            Constant.playSound(StartActivity.this, "button_click");

        LinearLayout ratesDialog = findViewById(R.id.rateDialog);
        if (ratesDialog == null)
            return;

        AlphaOutAnimation(ratesDialog);
        rateDialogOpen = false;
    }
    /**
     * Stores isAsked as true, then opens the Amazon or Google Play page depending on
     * Constant.isAmazon.
     */
    public void DialogRateGoogleClick(View view) {
        Constant.playSound(StartActivity.this, "button_click");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
        SharedPreferences.Editor editor = prefs.edit();
        CloseRateDialog(null);
        editor.putBoolean("isAsked", true);
        editor.apply();

        if (Constant.isAmazon)
            ShowAmazonRate();
        else
            ShowGooglePlayRate();
    }
    /**
     * Tries the store app's URI first and falls back to the web page when no app handles it.
     * FLAG_ACTIVITY_NEW_TASK opens the store in its own task.
     */
    private void ShowAmazonRate() {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + getPackageName()));
            rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(rateIntent);
        } catch (ActivityNotFoundException exception) {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName()));
            rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(rateIntent);
        }
    }
    /**
     * Opens the market details page, and falls back to the app's web link when no market app is
     * installed.
     */
    private void ShowGooglePlayRate() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(Constant.GetAppLink())));
        }
    }
    /**
     * Resets the stored rate_count to 0 so the prompt waits again.
     */
    public void DialogRateAskLaterClick(View view) {
        Constant.playSound(StartActivity.this, "button_click");
        CloseRateDialog(null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("rate_count", 0);
        editor.apply();
    }
    /**
     * Stores isAsked as true, the same flag the rate button sets.
     */
    public void DialogRateDontAskClick(View view) {
        Constant.playSound(StartActivity.this, "button_click");
        CloseRateDialog(null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAsked", true);
        editor.apply();
    }

    /**
     * Uses the deprecated NetworkInfo API. A network that is still connecting counts as online; no
     * active network counts as offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Starts the game only once: inProgress blocks repeated taps and back presses. finish() takes
     * this screen off the back stack before GameActivity starts.
     */
    public void LoadGameActivity(View view) {
        if (inProgress)
            return;
        Constant.playSound(StartActivity.this, "button_click");
        inProgress = true;
        finish();

        startActivity(new Intent(StartActivity.this, GameActivity.class));
        overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
    }

    /**
     * Back handling in priority order: ignore presses during game launch; close the promo overlay
     * if visible; close achievements; close how-to-play; otherwise exit only on a second press
     * within 2000 ms. The first press shows the exit toast. Every press records its time, so
     * presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms show the toast twice.
     */
    private void AddBackClickCallback() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (inProgress)
                    return;
                LinearLayout linear = findViewById(R.id.start_scroll_frame);
                // The promo overlay is tracked by its visibility rather than a flag, because
                // AlphaOutAnimation leaves it INVISIBLE when closed.
                if (linear != null && linear.getVisibility() == View.VISIBLE) {
                    ClosePromoDialog(null);
                    return;
                }
                if (isAchivDialogOpen) {
                    CloseAchivmentsDialog(null);
                    return;
                }

                if (isHowPlayDialogOpen) {
                    CloseHowToPlayDialog(null);
                    return;
                }

                if (mBackPressedTime + 2000 > System.currentTimeMillis()) {
                    finish();
                    overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
                } else {
                    Toast.makeText(getBaseContext(), Constant.GetLocalization2(getApplicationContext(),"exit_message"), Toast.LENGTH_SHORT).show();
                }
                mBackPressedTime = System.currentTimeMillis();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Whether the achievement overlay is open and whether its stub has been inflated. Both flags
     * are shared with ShowAchivments.
     */
    boolean isAchivDialogOpen = false;
    boolean achivInflated = false;

    /**
     * Same as ShowAchivments, except it also makes both video frames visible and never shows the
     * hint.
     */
    public void ShowAchivDialog(View view) {
        if(view!=null)
            Constant.playSound(this, "dialog");
        if (!achivInflated) {
            achivInflated = true;
            ViewStub stub = findViewById(R.id.achiv_start_stub);
            stub.inflate();
        }
        LinearLayout achivDialog = findViewById(R.id.achivStartDialog);
        if (achivDialog == null)
            return;
        LinearLayout linear = achivDialog.findViewById(R.id.achiv_video_linear);
        FrameLayout frame1 = achivDialog.findViewById(R.id.achiv_video_frame1);
        FrameLayout frame2 = achivDialog.findViewById(R.id.achiv_video_frame2);
        if (linear != null && frame1 != null && frame2 != null) {
            linear.setVisibility(View.VISIBLE);
            frame1.setVisibility(View.VISIBLE);
            frame2.setVisibility(View.VISIBLE);
        }
        AlphaComeAnimation(achivDialog);
        isAchivDialogOpen = true;
        PrepareAchivTexts(achivDialog);
        PrepareAchivBtns(achivDialog);
    }

    /**
     * Fades the achievement overlay out and refreshes the menu button, since a reward may just
     * have been claimed.
     */
    public void CloseAchivmentsDialog(View view) {
        if(view!=null)
            Constant.playSound(this, "button_click");
        LinearLayout layout = findViewById(R.id.achivStartDialog);
        if (layout == null)
            return;
        AlphaOutAnimation(layout);
        isAchivDialogOpen = false;
        UpdateAchivBtn();
    }

    /**
     * Pays an achievement's reward, marks its button done and disabled, and hides its row and
     * frame. Each caller then stores status 2, so PrepareAchivBtns shows it as claimed on the next
     * open.
     */
    private void AchivClick(View view, int achivId, int frameId, int oneLetterCount, int fullWordCount) {
        Constant.playSound(this, "coin");
        Toast.makeText(this, Constant.GetLocalization2(getApplicationContext(),"achivReward"), Toast.LENGTH_SHORT).show();
        Constant.AddOneLetterLifeCount(this, oneLetterCount);
        Constant.AddFullWordLifeCount(this, fullWordCount);
        view.setEnabled(false);
        ((ImageButton) view).setImageResource(R.drawable.achiv_done);
        LinearLayout achiv = findViewById(achivId);
        if (achiv != null)
            achiv.setVisibility(View.INVISIBLE);
        FrameLayout frame = findViewById(frameId);
        if (frame != null)
            frame.setVisibility(View.INVISIBLE);
    }

    /**
     * Each handler passes its own reward; this one gives 5 one-letter lifelines and no full-word
     * ones.
     */
    public void Achiv1Click(View view) {
        AchivClick(view, R.id.achiv1Linear, R.id.achivFrame1, 5, 0);
        Constant.SetAchivVideo10Status(StartActivity.this, 2);
    }

    public void Achiv2Click(View view) {
        AchivClick(view, R.id.achiv2Linear, R.id.achivFrame2, 0, 3);
        Constant.SetAchiv3SchemeStatus(StartActivity.this, 2);
    }

    public void Achiv3Click(View view) {
        AchivClick(view, R.id.achiv3Linear, R.id.achivFrame3, 0, 6);
        Constant.SetAchiv6SchemeStatus(StartActivity.this, 2);
    }

    public void Achiv4Click(View view) {
        AchivClick(view, R.id.achiv4Linear, R.id.achivFrame4, 0, 10);
        Constant.SetAchiv10SchemeStatus(StartActivity.this, 2);
    }

    public void Achiv5Click(View view) {
        AchivClick(view, R.id.achiv5Linear, R.id.achivFrame5, 5, 0);
        Constant.SetAchivLifeline20Status(StartActivity.this, 2);
    }

    public void Achiv6Click(View view) {
        AchivClick(view, R.id.achiv6Linear, R.id.achivFrame6, 0, 5);
        Constant.SetAchiv50WordsNoLifelineStatus(StartActivity.this, 2);
    }

    public void Achiv8Click(View view) {
        AchivClick(view, R.id.achiv8Linear, R.id.achivFrame8, 2, 0);
        Constant.SetAchivSocialInviteStatus(StartActivity.this, 2);
    }

    /**
     * Applies a stored status. 0 disables the button; 1 enables it and hides the frame; 2 shows it
     * as claimed and hides both frame and row. Other values leave the views unchanged. The button
     * is searched inside the overlay, while the row and frame are searched in the whole activity.
     * If any of the three is missing, nothing changes.
     */
    private void prepareAchivBtnItem(LinearLayout achiv, int status, int buttonId, int linearId, int frameId) {
        ImageButton button = achiv.findViewById(buttonId);
        LinearLayout linear = findViewById(linearId);
        FrameLayout frame = findViewById(frameId);
        if (button == null || linear == null || frame == null)
            return;
        switch (status) {
            case 0: {
                button.setEnabled(false);
                break;
            }
            case 1: {
                button.setEnabled(true);
                frame.setVisibility(View.INVISIBLE);
                break;
            }
            case 2: {
                button.setImageResource(R.drawable.achiv_done);
                button.setAdjustViewBounds(false);
                button.setEnabled(false);
                frame.setVisibility(View.INVISIBLE);
                linear.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    /**
     * Reads each stored achievement status and applies it to its button, row and frame.
     */
    private void PrepareAchivBtns(LinearLayout achiv) {
        int forAchiv1 = Constant.GetAchivVideo10Status(StartActivity.this);
        int forAchiv2 = Constant.GetAchiv3SchemeStatus(StartActivity.this);
        int forAchiv3 = Constant.GetAchiv6SchemeStatus(StartActivity.this);
        int forAchiv4 = Constant.GetAchiv10SchemeStatus(StartActivity.this);
        int forAchiv5 = Constant.GetAchivLifeline20Status(StartActivity.this);
        int forAchiv6 = Constant.GetAchiv50WordsNoLifelineStatus(StartActivity.this);
        int forAchiv8 = Constant.GetAchivSocialInviteStatus(StartActivity.this);

        prepareAchivBtnItem(achiv, forAchiv1, R.id.achiv1btn, R.id.achiv1Linear, R.id.achivFrame1);
        prepareAchivBtnItem(achiv, forAchiv2, R.id.achiv2btn, R.id.achiv2Linear, R.id.achivFrame2);
        prepareAchivBtnItem(achiv, forAchiv3, R.id.achiv3btn, R.id.achiv3Linear, R.id.achivFrame3);
        prepareAchivBtnItem(achiv, forAchiv4, R.id.achiv4btn, R.id.achiv4Linear, R.id.achivFrame4);
        prepareAchivBtnItem(achiv, forAchiv5, R.id.achiv5btn, R.id.achiv5Linear, R.id.achivFrame5);
        prepareAchivBtnItem(achiv, forAchiv6, R.id.achiv6btn, R.id.achiv6Linear, R.id.achivFrame6);
        prepareAchivBtnItem(achiv, forAchiv8, R.id.achiv8btn, R.id.achiv8Linear, R.id.achivFrame8);
    }

    /**
     * Shows each achievement's progress as current/target, so 4 videos reads "(4/10)". The social
     * invite text has no counter.
     */
    private void PrepareAchivTexts(LinearLayout achiv) {
        AutoResizeTextView header = achiv.findViewById(R.id.achivHeader);
        if (header != null) {
            header.setTextSizeFull(20,Constant.startDensity);
            header.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"achivHeader"));
        }

        AutoResizeTextView achiv1 = achiv.findViewById(R.id.achiv1);
        if (achiv1 != null) {
            achiv1.setTextSizeFull(12,Constant.startDensity);
            int videoCount = Constant.GetAchivVideo10(StartActivity.this);
            achiv1.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"achivVideo") + " (" + videoCount + "/" + 10 + ")");
        }

        AutoResizeTextView achiv2 = achiv.findViewById(R.id.achiv2);
        if (achiv2 != null) {
            achiv2.setTextSizeFull(12,Constant.startDensity);
            int schemeCount = Constant.GetAchiv3Scheme(StartActivity.this);
            achiv2.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"achiv3Scheme") + " (" + schemeCount + "/" + 3 + ")");
        }
        AutoResizeTextView achiv3 = achiv.findViewById(R.id.achiv3);
        if (achiv3 != null) {
            achiv3.setTextSizeFull(12,Constant.startDensity);
            int schemeCount = Constant.GetAchiv6Scheme(StartActivity.this);
            achiv3.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"achiv6Scheme") + " (" + schemeCount + "/" + 6 + ")");
        }
        AutoResizeTextView achiv4 = achiv.findViewById(R.id.achiv4);
        if (achiv4 != null) {
            achiv4.setTextSizeFull(12,Constant.startDensity);
            int schemeCount = Constant.GetAchiv10Scheme(StartActivity.this);
            achiv4.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"achiv10Scheme") + " (" + schemeCount + "/" + 10 + ")");
        }

        AutoResizeTextView achiv5 = achiv.findViewById(R.id.achiv5);
        if (achiv5 != null) {
            achiv5.setTextSizeFull(12,Constant.startDensity);
            int lifelineCount = Constant.GetAchivLifeline20(StartActivity.this);
            achiv5.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"achiv20Lifelines") + " (" + lifelineCount + "/" + 20 + ")");
        }
        AutoResizeTextView achiv6 = achiv.findViewById(R.id.achiv6);
        if (achiv6 != null) {
            achiv6.setTextSizeFull(12,Constant.startDensity);
            int wordCount = Constant.GetAchiv50WordsNoLifeline(StartActivity.this);
            achiv6.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"achiv50levels") + " (" + wordCount + "/" + 50 + ")");
        }

        AutoResizeTextView achiv8 = achiv.findViewById(R.id.achiv8);
        if (achiv8 != null) {
            achiv8.setTextSizeFull(12,Constant.startDensity);
            achiv8.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"achivSocialInvite"));
        }
    }

    /**
     * Fades the promo overlay out; does nothing when the overlay is not in the layout.
     */
    public void ClosePromoDialog(View view) {
        LinearLayout linear = findViewById(R.id.start_scroll_frame);
        if (linear == null)
            return;
        Constant.playSound(StartActivity.this, "button_click");
        AlphaOutAnimation(linear);
    }

    /**
     * Rebuilds the promo rows after the scroll view has been laid out (post), each row one seventh
     * of its height, so 700 px gives 100 px rows. Existing rows are removed first, so repeated
     * calls do not duplicate them.
     */
    public void UpdateAdvertList() {
        ScrollView scrollView = findViewById(R.id.scrollView);
        if (scrollView == null)
            return;
        scrollView.post(() -> {
            int height = scrollView.getHeight() / 7;
            LinearLayout linear = findViewById(R.id.start_promo_linear);
            if (linear != null) {
                if (linear.getChildCount() > 0)
                    linear.removeAllViews();
                if (Constant.adverts != null)
                    for (int i = 0; i < Constant.adverts.size(); i++)
                        if (linear != null)
                            linear.addView(getGameLinear(i, Constant.adverts.get(i), height, false));
            }
        });
    }

    /**
     * Builds one promo row: the icon with an overlay image, the game name, and a button that opens
     * ShowPromoDialog for this position. When empty is true, only the bare row of the given height
     * is returned.
     */
    private LinearLayout getGameLinear(int pos, AndroidPromo advert, int height, boolean empty) {
        LinearLayout linear = new LinearLayout(this);
        linear.setWeightSum(10);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setGravity(Gravity.CENTER);
        linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        if (empty)
            return linear;

        String name = advert.name;
        String iconUrl = advert.icon_image;

        LinearLayout linear2 = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 10);
        params.setMargins(0, 5, 0, 5);
        linear2.setLayoutParams(params);
        linear2.setWeightSum(5);
        Constant.setBack(this, linear2, R.drawable.dialog);
        linear2.setOrientation(LinearLayout.HORIZONTAL);

        SquareLayoutHorisontal squareLayout = new SquareLayoutHorisontal(this);
        LinearLayout.LayoutParams squareParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        squareLayout.setLayoutParams(squareParams);

        FrameLayout frame = new FrameLayout(this);
        frame.setLayoutParams(squareParams);

        ImageButton icon = new ImageButton(this);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setBackgroundColor(ContextCompat.getColor(this, R.color.trans));
        icon.setLayoutParams(squareParams);
        new ImageLoader(getApplicationContext()).DisplayImage(iconUrl, R.drawable.progress, icon);

        ImageButton holeOverlay = new ImageButton(this);
        holeOverlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holeOverlay.setBackgroundColor(ContextCompat.getColor(this, R.color.trans));
        holeOverlay.setLayoutParams(squareParams);
        holeOverlay.setImageResource(R.drawable.our_games_hole);

        frame.addView(icon);
        frame.addView(holeOverlay);

        squareLayout.addView(frame);
        linear2.addView(squareLayout);

        LinearLayout linearText = new LinearLayout(this);
        linearText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 5));
        linearText.setOrientation(LinearLayout.VERTICAL);
        linearText.setWeightSum(7);

        AutoResizeTextView text = new AutoResizeTextView(this);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 5);
        text.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        text.setTextSizeFull(15, Constant.startDensity);
        text.setLayoutParams(params1);
        text.setTextColor(ContextCompat.getColor(this, R.color.white));
        text.setHighlightColor(ContextCompat.getColor(this, R.color.white));
        text.setTextAutoSize(name);
        text.setClickable(true);

        linear2.addView(text);

        SquareLayoutHorisontal squareLayout2 = new SquareLayoutHorisontal(this);
        squareLayout2.setLayoutParams(squareParams);
        ImageButton go = new ImageButton(this);
        go.setLayoutParams(squareParams);
        go.setScaleType(ImageView.ScaleType.FIT_CENTER);
        go.setBackgroundColor(ContextCompat.getColor(this, R.color.trans));
        go.setImageResource(R.drawable.states_more_info_btn);
        go.setOnClickListener(v -> {
            Constant.playSound(StartActivity.this, "button_click");
            ShowPromoDialog(pos);
        });
        squareLayout2.addView(go);

        linear2.addView(squareLayout2);

        linear.addView(linear2);
        return linear;
    }

    /**
     * Shows details of the promo at pos in Constant.adverts. pos is the index the row was built
     * with, so the list must not have been replaced since UpdateAdvertList ran.
     */
    public void ShowPromoDialog(int pos) {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_promo);
        final Window window = dialog.getWindow();

        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
        }

        ImageButton closebtn = dialog.findViewById(R.id.dialog_promo_closebtn);
        if (closebtn != null) {
            closebtn.setOnClickListener(v -> {
                Constant.playSound(StartActivity.this, "button_click");
                dialog.cancel();
            });
        }

        AutoResizeTextView header = dialog.findViewById(R.id.dialog_promo_header);
        if (header != null) {
            header.setTextSizeFull(15,Constant.startDensity);
            header.setTextAutoSize(Constant.adverts.get(pos).name);
        }

        ImageButton image = dialog.findViewById(R.id.dialog_promo_image);
        if (image != null)
            new ImageLoader(getApplicationContext()).DisplayImage(Constant.adverts.get(pos).image, R.drawable.progress_big, image);

        AutoResizeTextView button = dialog.findViewById(R.id.dialog_promo_button);
        if (button != null) {
            button.setTextSizeFull(15,Constant.startDensity);
            button.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"goGooglePlay"));
            button.setOnClickListener(v -> {
                Constant.playSound(StartActivity.this, "button_click");
                PromoClick(pos);
            });
        }

        dialog.show();

        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Opens the promo's link. If no app can handle it, nothing happens.
     */
    private void PromoClick(int pos) {
        Uri uri = Uri.parse(Constant.adverts.get(pos).link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException ignored) {
        }
    }
    /**
     * Settings dialog: a sound toggle, a language button that opens the picker with a view (so the
     * picker gets its close button), and the options filled in by SettingsLocalization.
     */
    public void ShowSettingsDialog(View anchor) {
        Constant.playSound(this, "dialog");

        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings);
        final Window window = dialog.getWindow();

        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
        }

        ImageButton close=dialog.findViewById(R.id.dialogSettingsClose);
        if(close!=null)
            close.setOnClickListener(v->{
                Constant.playSound(this, "button_click");
                dialog.dismiss();
            });

        ImageButton soundsBtn=dialog.findViewById(R.id.settingsSoundBtn);
        if(soundsBtn!=null){
            if(Constant.GetSounded(this))
                soundsBtn.setImageResource(R.drawable.states_main_sound_on_btn);
            else
                soundsBtn.setImageResource(R.drawable.states_main_sound_off_btn);
            soundsBtn.setOnClickListener(this::SoundClick);
        }

        ImageButton langBtn=dialog.findViewById(R.id.settingsLanguageBtn);
        if(langBtn!=null){
            // The English flag is the default for any language not listed.
            int drawableId=R.drawable.lan_eng;
            switch (Constant.GetLang(StartActivity.this)){
                case Russian:
                    drawableId = R.drawable.lan_rus;
                    break;
                case France:
                    drawableId=R.drawable.lan_fra;
                    break;
                case Deutch:
                    drawableId=R.drawable.lan_nem;
                    break;
                case Spain:
                    drawableId = R.drawable.lan_esp;
                    break;
                case Portugal:
                    drawableId = R.drawable.lan_por;
                    break;
            }
            langBtn.setImageResource(drawableId);
            langBtn.setOnClickListener(this::ShowLanguageDialog);
        }

        SettingsLocalization(dialog);

        dialog.show();

        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * The ad-tracking option appears only when the stored consent status is Obtained or Required.
     * Otherwise its row is hidden, and the main layout and frame weights are set to 4.8 to close
     * the gap.
     */
    private void SettingsLocalization(Dialog dialog) {
        AutoResizeTextView header = dialog.findViewById(R.id.settingsHeader);
        if (header != null) {
            header.setTextSizeFull(30,Constant.startDensity);
            header.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"settings"));
        }

        ConsentStatus consentStatus = Constant.GetGdprStatus(this);
        boolean gdprAreas = consentStatus == ConsentStatus.Obtained ||
                consentStatus == ConsentStatus.Required;

        AutoResizeTextView limitAd = dialog.findViewById(R.id.settingsLimitAd);
        if (limitAd != null) {
            if (gdprAreas) {
                limitAd.setTextSizeFull(12,Constant.startDensity);
                limitAd.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"adtracking"));
                limitAd.setOnClickListener(v -> {
                    Constant.playSound(StartActivity.this, "dialog");
                    // ShowGdprForceDialog opens the form only for Obtained, so with Required a tap
                    // here does nothing visible.
                    ShowGdprForceDialog();
                });
            } else {
                limitAd.setVisibility(View.GONE);
                LinearLayout tempLayout = dialog.findViewById(R.id.settingsLimitLinear);
                if (tempLayout != null) {
                    tempLayout.setVisibility(View.GONE);
                }

                tempLayout = dialog.findViewById(R.id.settingsMainLinear);
                if (tempLayout != null)
                    tempLayout.setWeightSum(4.8f);

                FrameLayout tempFrame = dialog.findViewById(R.id.settingsMainFrame);
                if (tempFrame != null)
                    tempFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4.8f));
            }
        }

        AutoResizeTextView policy = dialog.findViewById(R.id.settingsPolicy);
        if (policy != null) {
            policy.setTextSizeFull(12,Constant.startDensity);
            policy.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(), "police"));
            policy.setOnClickListener(this::PolicyClick);
        }

        AutoResizeTextView writeUs = dialog.findViewById(R.id.settingsWriteUs);
        if (writeUs != null) {
            writeUs.setTextSizeFull(12,Constant.startDensity);
            writeUs.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"writeUs"));
            writeUs.setOnClickListener(this::ShowWriteDialog);
        }

        AutoResizeTextView reset = dialog.findViewById(R.id.settingsResetBtn);
        if (reset != null) {
            reset.setTextSizeFull(12,Constant.startDensity);
            reset.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"resetGame"));
            reset.setOnClickListener(this::ShowResetDialog);
        }
    }

    /**
     * Reset confirmation: the user must type the localized word, compared after uppercasing, so
     * "reset" becomes "RESET" and matches for English. A wrong word shows a localized message and
     * keeps the dialog open.
     */
    public void ShowResetDialog(View anchor) {
        final Dialog dialog = new Dialog(this, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_reset_game);
        dialog.setCancelable(true);
        final Window window = dialog.getWindow();

        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.getDecorView().setSystemUiVisibility(Constant.immersiveFlags);
        }
        Constant.Languages lang = Constant.GetLang(StartActivity.this);
        AutoResizeTextView header = dialog.findViewById(R.id.dialog_reset_header);
        if (header != null) {
            header.setTextSizeFull(18,Constant.startDensity);
            if(lang== Constant.Languages.Russian)
                header.setTextAutoSize("Данная функция позволит вам обнулить игру. Вы потеряете весь сохраненный прогресс, зато сможете заново начать разгадывать уровни. Чтобы подтвердить, введите в поле ниже слово \"сброс\" и нажмите кнопку \"Подтвердить\".");
            if(lang== Constant.Languages.English)
                header.setTextAutoSize("This feature will allow you to reset the game. You will lose all your saved progress, but you will be able to start solving the levels again. To confirm, enter the word \"reset\" in the field below and click the \"Confirm\" button.");
            if(lang== Constant.Languages.France)
                header.setTextAutoSize("Cette fonctionnalité vous permettra de réinitialiser le jeu. Vous perdrez toute votre progression enregistrée, mais vous pourrez recommencer à résoudre les niveaux. Pour confirmer, saisissez le mot \" retirer \" dans le champ ci-dessous et cliquez sur le bouton \" Confirmer \".");
            if(lang== Constant.Languages.Deutch)
                header.setTextAutoSize("Mit dieser Funktion können Sie das Spiel zurücksetzen. Ihr gesamter gespeicherter Fortschritt geht verloren, Sie können jedoch erneut mit dem Lösen der Level beginnen. Geben Sie zur Bestätigung das Wort \"ZURÜCKSETZEN\" in das Feld unten ein und klicken Sie auf die Schaltfläche \"Bestätige\".");
            if(lang== Constant.Languages.Spain)
                header.setTextAutoSize("Esta característica te permitirá restablecer el juego. Perderás todo tu progreso guardado, pero podrás comenzar a resolver los niveles nuevamente. Para confirmar, ingrese la palabra \"REINICIAR\" en el campo a continuación y haga clic en el botón \"Confirmar\".");
            if(lang==Constant.Languages.Portugal)
                header.setTextAutoSize("Este recurso permitirá que você reinicie o jogo. Você perderá todo o progresso salvo, mas poderá começar a resolver os níveis novamente. Para confirmar, digite a palavra \"REINICIAR\" no campo abaixo e clique no botão \"Confirmar\".");
        }

        AutoResizeTextView confirm = dialog.findViewById(R.id.dialog_reset_confirm_btn);
        if (confirm != null) {
            confirm.setTextSizeFull(15,Constant.startDensity);
            confirm.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"confirm"));
            confirm.setOnClickListener(v -> {
                Constant.playSound(StartActivity.this,"button_click");
                EditText editText = dialog.findViewById(R.id.dialog_reset_edittext);
                String word = "";
                if (editText != null) {
                    word = editText.getText().toString().toUpperCase();
                }

                // Spain and Portugal accept the same word.
                if ((lang== Constant.Languages.Russian && !(word.equals("СБРОС"))) ||
                (lang== Constant.Languages.English && !(word.equals("RESET"))) ||
                (lang== Constant.Languages.Deutch && !(word.equals("ZURÜCKSETZEN"))) ||
                (lang== Constant.Languages.France && !(word.equals("RETIRER"))) ||
                (lang== Constant.Languages.Spain && !(word.equals("REINICIAR")))||
                (lang==Constant.Languages.Portugal&&!(word.equals("REINICIAR")))) {

                    if(lang== Constant.Languages.Russian)
                        Constant.ShowInfoMessage(StartActivity.this,"Вы ввели некорректное слово для сброса");
                    if(lang== Constant.Languages.English)
                        Constant.ShowInfoMessage(StartActivity.this,"You entered the wrong word to reset");
                    if(lang== Constant.Languages.Deutch)
                        Constant.ShowInfoMessage(StartActivity.this,"Sie haben zum Zurücksetzen das falsche Wort eingegeben");
                    if(lang== Constant.Languages.France)
                        Constant.ShowInfoMessage(StartActivity.this,"Vous avez entré le mauvais mot pour réinitialiser");
                    if(lang== Constant.Languages.Spain)
                        Constant.ShowInfoMessage(StartActivity.this,"Ingresaste la palabra incorrecta para restablecer");
                    if(lang==Constant.Languages.Portugal)
                        Constant.ShowInfoMessage(StartActivity.this,"Você digitou a palavra errada para redefinir");
                    return;
                }

                // Hiding virtual keyboard
                if (editText != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }

                Constant.createAndShowProgress(StartActivity.this);
                runOnUiThread(()->{
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
                    // commit() writes synchronously, so the cleared preferences are on disk before
                    // recreate() runs onCreate again, which then follows its first-start paths.
                    preferences.edit().clear().commit();
                    Constant.closeProgress(StartActivity.this);
                    if(lang== Constant.Languages.Russian)
                        Toast.makeText(StartActivity.this,"Сброс осуществлен",Toast.LENGTH_SHORT).show();
                    if(lang== Constant.Languages.English)
                        Toast.makeText(StartActivity.this,"The game has been successfully reset",Toast.LENGTH_SHORT).show();
                    if(lang== Constant.Languages.Deutch)
                        Toast.makeText(StartActivity.this,"Das Spiel wurde erfolgreich zurückgesetzt",Toast.LENGTH_SHORT).show();
                    if(lang== Constant.Languages.France)
                        Toast.makeText(StartActivity.this,"Le jeu a été réinitialisé avec succès",Toast.LENGTH_SHORT).show();
                    if(lang== Constant.Languages.Spain)
                        Toast.makeText(StartActivity.this,"El juego se ha reiniciado exitosamente.",Toast.LENGTH_SHORT).show();
                    if(lang==Constant.Languages.Portugal)
                        Toast.makeText(StartActivity.this,"O jogo foi reiniciado com sucesso",Toast.LENGTH_SHORT).show();
                    recreate();
                });
            });
        }

        AutoResizeTextView close = dialog.findViewById(R.id.dialog_reset_close_btn);
        if (close != null) {
            close.setTextSizeFull(15,Constant.startDensity);
            close.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"close"));
            close.setOnClickListener(v -> {
                Constant.playSound(StartActivity.this,"button_click");
                dialog.cancel();
            });
        }

        dialog.show();

        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Opens Constant.policyLink; a missing handler is ignored.
     */
    public void PolicyClick(View view) {
        Constant.playSound(StartActivity.this,"button_click");
        Uri uri = Uri.parse(Constant.policyLink);
        Intent policyIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(policyIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
    /**
     * Sets the promo header text and fades the promo overlay in. Its rows come from LoadAdvertNew
     * and UpdateAdvertList.
     */
    public void ShowOurGames(View anchor) {
        Constant.playSound(StartActivity.this, "dialog");

        AutoResizeTextView header = findViewById(R.id.ourGamesHeader);
        if (header != null) {
            header.SetSigleLineAutoResize(true);
            header.setTextSizeFull(15,Constant.startDensity);
            header.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"otherOurGames"));
        }
        LinearLayout advertsLayout = findViewById(R.id.start_scroll_frame);
        if (advertsLayout != null)
            AlphaComeAnimation(advertsLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Removes the install-state listener registered by CheckForUpdates, if the update manager was
     * created.
     */
    @Override
    public void onStop() {
        if (mAppUpdateManager != null)
            mAppUpdateManager.unregisterListener(installStateUpdatedListener);

        super.onStop();
    }
    /**
     * How-to-play overlay state. The stub is inflated at most once per activity instance.
     */
    boolean isHowPlayDialogOpen=false;
    boolean howToPlayInflated=false;
    /**
     * Shows the how-to-play overlay, filling its texts and image on every open.
     */
    public void ShowHowToPlayDialog(View view) {
        if(view!=null)
            Constant.playSound(this, "dialog");
        if(!howToPlayInflated){
            howToPlayInflated=true;
            ViewStub stub=findViewById(R.id.start_howtoplay_stub);
            stub.inflate();
        }
        LinearLayout layout=findViewById(R.id.start_howToPlayDialog);
        if(layout==null)
            return;

        AutoResizeTextView header=layout.findViewById(R.id.howtoplayHeader);
        if(header!=null){
            header.setTextSizeFull(20,Constant.startDensity);
            header.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"menuHowToPlay"));
        }

        AutoResizeTextView text=layout.findViewById(R.id.howtoplayText);
        if(text!=null){
            text.setTextSizeFull(20,Constant.startDensity);
            text.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"helpInfo"));
        }

        AutoResizeTextView lifeline1Text=layout.findViewById(R.id.howtoplayLifeline1);
        if(lifeline1Text!=null){
            lifeline1Text.setTextSizeFull(10,Constant.startDensity);
            lifeline1Text.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"showLetter"));
        }

        AutoResizeTextView lifeline2Text=layout.findViewById(R.id.howtoplayLifeline2);
        if(lifeline2Text!=null){
            lifeline2Text.setTextSizeFull(10,Constant.startDensity);
            lifeline2Text.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"showWord"));
        }

        AutoResizeTextView lifeline3Text=layout.findViewById(R.id.howtoplayLifeline3);
        if(lifeline3Text!=null){
            lifeline3Text.setTextSizeFull(10,Constant.startDensity);
            lifeline3Text.setTextAutoSize(Constant.GetLocalization2(getApplicationContext(),"ask_friends"));
        }

        ImageView image=layout.findViewById(R.id.howtoplayImage);
        if(image!=null)
            image.setImageResource(R.drawable.how_to_play_pic);

        AlphaComeAnimation(layout);
        isHowPlayDialogOpen=true;
    }

    public void CloseHowToPlayDialog(View view) {
        if(view!=null)
            Constant.playSound(this, "button_click");

        LinearLayout layout=findViewById(R.id.start_howToPlayDialog);
        if(layout==null)
            return;
        AlphaOutAnimation(layout);
        isHowPlayDialogOpen=false;
    }

    /**
     * Releases the root view's background through the App class and runs Constant's cleanup.
     * Exceptions from either are swallowed, so destruction always completes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            ((App) getApplication()).unloadBackground(findViewById(R.id.start_head));
            Constant.onDestroy(this);
        } catch (Exception ignored) {
        }
    }
}
