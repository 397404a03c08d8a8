/*
 * A static toolbox shared by the game's screens. It keeps player progress, settings, achievement
 * counters, one-shot flags and saved level state in the default SharedPreferences, plays sounds
 * through cached MediaPlayer slots, and shows simple dialogs, toasts and one progress spinner. It
 * also picks an advertising network by language and drives it. Most methods open the default
 * preferences for the given context and read a key with a default; counters and flags then write
 * the new value back with apply (asynchronous) or commit (synchronous). Some state lives in static
 * fields that every caller shares: the media players, the progress dialog, the held Yandex ads,
 * and the advert and purchase timestamps. GetLang drives localization lookups, the per-language
 * level and save keys, and the ad network choice; no method synchronizes access to the static
 * fields.
 */
package com.garbevan.wordsearch;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.garbevan.wordsearch.dbClasses.GameStatisticClass;
import com.appodeal.ads.Appodeal;
import com.appodeal.consent.ConsentStatus;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Constant {
    // The setting "wordsearch.server" points the default link at a server on this machine.
    public static final String DefaultLink = System.getProperty("wordsearch.server", "http://203.0.113.10:153/");

    /**
     * The constant names are stored as strings under "language" and appended to per-language keys
     * such as "level_number", so renaming a constant orphans saved progress, and GetLang's valueOf
     * throws for a stored name that no longer exists.
     */
    public enum Languages {
        Russian,
        English,
        Deutch,
        France,
        Spain,
        Portugal
    }

    public enum DbType {
        Game,
        Rating
    }

    public enum LifelineType {
        OpenOne,
        FullWord,
        AskFriend
    }

    /**
     * Reassigned by every GetLocalization call to a new adapter that is opened and closed inside
     * that call, so it never holds an open connection between calls.
     */
    private static DbAdapter dbHelper;

    /**
     * One slot per sound, filled by getMp. Each slot holds at most one player, and asking for the
     * same sound again releases the old player first, cutting it off if it is still playing.
     */
    private static MediaPlayer mpClick, mpDialog, mpCoin, mpLong, mpSelect, mpCombo1, mpCombo2, mpCombo3, mpCombo4, mpCombo5, mpCombo6, mpCombo7, mpCombo8, mpCombo9, mpCombo10, mpCombo11, mpCombo12;
    /**
     * Catch-all slot used by getMp for every resource id it does not match explicitly.
     */
    private static MediaPlayer mp;
    /**
     * Not touched by getMp; MediaPlayerDestroy stops, releases and clears it.
     */
    public static MediaPlayer mpBack;

    /**
     * In-memory copy of the "rate_count" preference, refreshed only by checkPrefer; AddLevel
     * increments the stored value, not this field.
     */
    public static int rate_count = 0;
    public static Boolean IsNeedUpdateLevel = false;

    public static Boolean gamePlayed = false;

    /**
     * Fourteen drawables in order, one per scheme, so index i holds progress(i + 1).
     */
    public static ArrayList<Integer> progresses = new ArrayList<Integer>(){{
        add(R.drawable.progress1);
        add(R.drawable.progress2);
        add(R.drawable.progress3);
        add(R.drawable.progress4);
        add(R.drawable.progress5);
        add(R.drawable.progress6);
        add(R.drawable.progress7);
        add(R.drawable.progress8);
        add(R.drawable.progress9);
        add(R.drawable.progress10);
        add(R.drawable.progress11);
        add(R.drawable.progress12);
        add(R.drawable.progress13);
        add(R.drawable.progress14);
    }};

    public static Boolean isStartActivity = false;
    public static int StartPackagesCount = 0;

    public static ArrayList<AndroidPromo> adverts = null;
    public static int currentAdvertIndex = 0;
    public static int currentAdvertIndexPromo = -1;
    public static int textIndex = 0;

    public static String ServerLink = DefaultLink;
    public static Boolean ServerLoaded = false;


    /**
     * Package names checked by isOk. An entry that appears twice only repeats the same lookup.
     */
    private static ArrayList<String> listStrings = new ArrayList<String>() {{
        add("org.creeplays.hack");
        add("com.gmail.heagoo.apkeditor");
        add("com.gmail.heagoo.apkeditor.pro");
        add("cc.madkite.freedom");
        add("com.dimonvideo.luckypatcher");
        add("com.chelpus.lackypatch");
        add("com.forpda.lp");
        add("com.android.vending.billing.InAppBillingService.LUCK");
        add("com.android.vending.billing.InAppBillingService.LACK");
        add("com.android.vending.billing.InAppBillingService.LOCK");
        add("com.android.vending.billing.InAppBillingService.COIN");
        add("cc.cz.madkite.freedom");
        add("org.cheatengine.cegui");
        add("sbgamehacker.net");
        add("com.gmail.heagoo.apkeditor");
        add("org.sbtools.gamehack");
    }};

    /**
     * Maps a raw resource id to its own static slot, releases whatever player that slot held,
     * creates a fresh player with MediaPlayer.create and returns it. MediaPlayer.create returns
     * null when it cannot prepare the resource, so both the slot and the result may be null;
     * playSound checks for that. For example, two quick button clicks release the first click
     * player before the second one starts, so the click sound never overlaps itself.
     */
    public static MediaPlayer getMp(Context context, int resid) {
        if (resid == R.raw.button_click) {
            if (mpClick != null) {
                mpClick.release();
                mpClick = null;
            }

            mpClick = MediaPlayer.create(context, resid);
            return mpClick;
        } else if (resid == R.raw.dialog) {
            if (mpDialog != null) {
                mpDialog.release();
                mpDialog = null;
            }

            mpDialog = MediaPlayer.create(context, resid);
            return mpDialog;
        } else if (resid == R.raw.coin) {
            if (mpCoin != null) {
                mpCoin.release();
                mpCoin = null;
            }

            mpCoin = MediaPlayer.create(context, resid);
            return mpCoin;
        } else if (resid == R.raw.start || resid == R.raw.restore_alert || resid == R.raw.level_completed || resid == R.raw.scheme_complete || resid == R.raw.shuffle) {
            if (mpLong != null) {
                mpLong.release();
                mpLong = null;
            }

            mpLong = MediaPlayer.create(context, resid);
            return mpLong;
        } else if (resid == R.raw.select) {
            if (mpSelect != null) {
                mpSelect.release();
                mpSelect = null;
            }

            mpSelect = MediaPlayer.create(context, resid);
            return mpSelect;
        } else if (resid == R.raw.matching_combo_1) {
            if (mpCombo1 != null) {
                mpCombo1.release();
                mpCombo1 = null;
            }

            mpCombo1 = MediaPlayer.create(context, resid);
            return mpCombo1;
        } else if (resid == R.raw.matching_combo_2) {
            if (mpCombo2 != null) {
                mpCombo2.release();
                mpCombo2 = null;
            }

            mpCombo2 = MediaPlayer.create(context, resid);
            return mpCombo2;
        } else if (resid == R.raw.matching_combo_3) {
            if (mpCombo3 != null) {
                mpCombo3.release();
                mpCombo3 = null;
            }

            mpCombo3 = MediaPlayer.create(context, resid);
            return mpCombo3;
        } else if (resid == R.raw.matching_combo_4) {
            if (mpCombo4 != null) {
                mpCombo4.release();
                mpCombo4 = null;
            }

            mpCombo4 = MediaPlayer.create(context, resid);
            return mpCombo4;
        } else if (resid == R.raw.matching_combo_5) {
            if (mpCombo5 != null) {
                mpCombo5.release();
                mpCombo5 = null;
            }

            mpCombo5 = MediaPlayer.create(context, resid);
            return mpCombo5;
        } else if (resid == R.raw.matching_combo_6) {
            if (mpCombo6 != null) {
                mpCombo6.release();
                mpCombo6 = null;
            }

            mpCombo6 = MediaPlayer.create(context, resid);
            return mpCombo6;
        } else if (resid == R.raw.matching_combo_7) {
            if (mpCombo7 != null) {
                mpCombo7.release();
                mpCombo7 = null;
            }

            mpCombo7 = MediaPlayer.create(context, resid);
            return mpCombo7;
        } else if (resid == R.raw.matching_combo_8) {
            if (mpCombo8 != null) {
                mpCombo8.release();
                mpCombo8 = null;
            }

            mpCombo8 = MediaPlayer.create(context, resid);
            return mpCombo8;
        } else if (resid == R.raw.matching_combo_9) {
            if (mpCombo9 != null) {
                mpCombo9.release();
                mpCombo9 = null;
            }

            mpCombo9 = MediaPlayer.create(context, resid);
            return mpCombo9;
        } else if (resid == R.raw.matching_combo_10) {
            if (mpCombo10 != null) {
                mpCombo10.release();
                mpCombo10 = null;
            }

            mpCombo10 = MediaPlayer.create(context, resid);
            return mpCombo10;
        } else if (resid == R.raw.matching_combo_11) {
            if (mpCombo11 != null) {
                mpCombo11.release();
                mpCombo11 = null;
            }

            mpCombo11 = MediaPlayer.create(context, resid);
            return mpCombo11;
        } else if (resid == R.raw.matching_combo_12) {
            if (mpCombo12 != null) {
                mpCombo12.release();
                mpCombo12 = null;
            }

            mpCombo12 = MediaPlayer.create(context, resid);
            return mpCombo12;
        } else {
            if (mp != null) {
                mp.release();
                mp = null;
            }

            mp = MediaPlayer.create(context, resid);
            return mp;
        }
    }

    /**
     * Returns true when the user has not been asked yet ("isAsked" is false) or when the installed
     * versionCode differs from the stored "codeVersion". In the second case it stores the new
     * code, so the version trigger fires once per update. Example: stored 41, installed 42,
     * isAsked true gives a write of 42 and true; the next call gives false. Refreshing rate_count
     * happens first, even when the method returns early.
     */
    public static Boolean checkPrefer(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        rate_count = prefer.getInt("rate_count", 0);

        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // A failed lookup of the app's own package leaves pinfo null; the answer is then false and
        // codeVersion is left untouched.
        if (pinfo == null) {
            return false;
        }

        // versionCode is the legacy int field; it is deprecated on newer API levels but still
        // readable.
        int versionNumber = pinfo.versionCode;
        Boolean asked = prefer.getBoolean("isAsked", false);

        int codeVers = prefer.getInt("codeVersion", 0);
        Boolean byVersion = false;
        if (codeVers != versionNumber) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putInt("codeVersion", versionNumber);
            editor.apply();
            byVersion = true;
        }

        return !asked || byVersion;
    }

    /**
     * GetVkId returns 0 when nothing has been saved, so 0 stands for no linked id.
     */
    public static void SaveVkId(Context context, int vk_id) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("vk_id", vk_id);
        editor.apply();
    }

    public static int GetVkId(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);

        return prefer.getInt("vk_id", 0);
    }

    //facebook
    public static void SaveFacebookId(Context context, String facebook_id) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString("facebookId", facebook_id);
        editor.apply();
    }

    public static String GetFacebookId(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);

        return prefer.getString("facebookId", "");
    }

    /**
     * The name is stored under "vk_name" whatever network supplied it, and GetSocialName reads the
     * same key with an empty default.
     */
    public static void SaveSocialName(Context context, String socialName) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString("vk_name", socialName);
        editor.apply();
    }

    public static String GetSocialName(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);

        return prefer.getString("vk_name", "");
    }


    /**
     * When offline, shows the localized notice in a dialog on the activity and returns false.
     */
    public static Boolean CheckOnInet(Context context, Activity activity) {
        if (!isOnline(context)) {
            ShowSimpleDialog(activity, GetLocalization(context, "internet_not_connected"));

            return false;
        }

        return true;
    }

    /**
     * Builds a title-less dialog from dialog_simple. Both views are looked up with null checks, so
     * a layout without them still shows, just empty or without a close handler. The close button
     * plays the click sound and then cancels. The context must be able to host a dialog window, in
     * practice an Activity, which is why CheckOnInet passes its activity rather than the plain
     * context.
     */
    public static void ShowSimpleDialog(final Context context, String info) {
        final Dialog dialog = new Dialog(context, R.style.cust_dialog_promo);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_simple);

        AutoResizeTextView dialogButtonClose = (AutoResizeTextView) dialog.findViewById(R.id.dialog_simple_close);
        if(dialogButtonClose != null) {
            dialogButtonClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    playSound(context, R.raw.button_click);
                    dialog.cancel();
                }
            });
        }

        AutoResizeTextView dialog_simple_text = (AutoResizeTextView) dialog.findViewById(R.id.dialog_simple_text);
        if(dialog_simple_text != null)
            dialog_simple_text.setTextAutoSize(info);

        dialog.show();
    }

    /**
     * Does nothing when the sound preference is off. Returning true from the error listener marks
     * errors as handled, so MediaPlayer does not also call the completion listener for them. On
     * completion the player is only reset to idle; it is released when getMp next fills the same
     * slot.
     */
    public static void playSound(Context context, Integer sound) {
        if (!Constant.GetSounded(context))
            return;

        MediaPlayer mPlayer = Constant.getMp(context, sound);
        if (mPlayer != null) {
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
            mPlayer.start();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.reset();
                }
            });
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network; a network that is still
     * connecting already counts as online.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    /**
     * One dialog for the whole app. createAndShowProgress and closeProgress both cast their
     * context to Activity, so they must be called with one.
     */
    public static ProgressDialog progress;

    /**
     * A new dialog is made only when none is showing, so repeated calls while the spinner is up do
     * nothing. For a finishing activity the dialog is created but not shown. setContentView
     * follows show because the dialog installs its own layout when it is first shown, which would
     * overwrite an earlier call.
     */
    public static void createAndShowProgress(final Context context) {
        if (progress == null || !progress.isShowing()) {
            progress = new ProgressDialog(context, R.style.MyTheme);
            progress.setCancelable(false);
            if (!((Activity) context).isFinishing()) {
                progress.show();
                progress.setContentView(R.layout.progressdialog);
            }
        }
    }

    /**
     * Dismisses only when the activity is neither destroyed nor finishing; in those cases the
     * dialog is left as it is. isDestroyed exists only from API 17, hence the version guard. Every
     * exception is swallowed, including a ClassCastException from a non-activity context and an
     * IllegalArgumentException from a window that is already detached, so the call never throws.
     */
    public static void closeProgress(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !((Activity) context).isDestroyed()) {
                if (progress != null) {
                    if (progress.isShowing()) {
                        if (!((Activity) context).isFinishing()) {
                            progress.dismiss();
                        }
                    }
                }
            }
        } catch (IllegalArgumentException ex) {
        } catch (Exception ex) {
        }
    }

    /**
     * Set to true by SetConsentAsked, which SetConsentAccept also calls, so recording an answer
     * always marks the question as asked.
     */
    public static Boolean GetConsentAsked(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getBoolean("consentAsked", false);
    }

    public static void SetConsentAsked(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean("consentAsked", true);
        editor.apply();
    }

    /**
     * An empty stored name falls back to the localized text for "gamer" plus the user id. With no
     * stored id the id part is "-1".
     */
    public static String GetUserName(Context context, Activity activity) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        String name = prefer.getString("user_name", "");
        if ("".equals(name))
            name = GetLocalization(context, "gamer") + GetUserId(context);

        return name;
    }

    public static void SaveUserName(Context context, String user_name) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString("user_name", user_name);
        editor.commit();
    }

    public static void SaveAvatar(Context context, String avatar) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString("user_avatar", avatar);
        editor.commit();
    }

    public static String GetAvatar(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getString("user_avatar", "");
    }


    /**
     * Defaults to true: before any answer is stored, consent counts as accepted.
     */
    public static Boolean GetConsentAccept(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getBoolean("consentAccept", true);
    }

    public static void SetConsentAccept(Context context, Boolean val) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean("consentAccept", val);
        editor.apply();

        SetConsentAsked(context);
    }

    /**
     * Returns false as soon as any name in listStrings is found. The first pass asks
     * getPackageInfo, where a missing package throws NameNotFoundException and counts as absent.
     * The second pass asks whether a launch intent for the name resolves to an activity; any
     * exception there also counts as absent. True only when every name fails both checks.
     */
    public static Boolean isOk(Context context) {
        final PackageManager mPm = context.getPackageManager();
        for (String item : listStrings) {
            try {
                PackageInfo info = mPm.getPackageInfo(item, 0);
                if (info != null) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        for (String item : listStrings) {
            try {
                PackageManager manager = context.getPackageManager();
                Intent intent = manager.getLaunchIntentForPackage(item);
                if (canResolveIntent(context, intent)) {
                    return false;
                }
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    /**
     * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY, which limits
     * the query to activities that accept CATEGORY_DEFAULT.
     */
    public static boolean canResolveIntent(Context ctx, Intent intent) {
        List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }


    /**
     * True when at least one of the eight achievement statuses equals exactly 1, the value the Add
     * methods write when a target is reached. Any other value a caller stores through the
     * Set...Status methods counts as not available. Example: video status 2 and three-scheme
     * status 1 gives true; all statuses 0 or 2 gives false.
     */
    public static Boolean CheckAchivAvailable(Context context) {
        int achiv_video_10 = GetAchivVideo10Status(context);
        int achiv_3_scheme = GetAchiv3SchemeStatus(context);
        int achiv_6_scheme = GetAchiv6SchemeStatus(context);
        int achiv_10_scheme = GetAchiv10SchemeStatus(context);
        int achiv_20_lifeline = GetAchivLifeline20Status(context);
        int achiv_50_words = GetAchiv50WordsNoLifelineStatus(context);

        int achiv_social_login = GetAchivSocialLoginStatus(context);
        int achiv_social_invite = GetAchivSocialInviteStatus(context);

        if (achiv_video_10 != 1 &&
                achiv_3_scheme != 1 &&
                achiv_6_scheme != 1 &&
                achiv_10_scheme != 1 &&
                achiv_20_lifeline != 1 &&
                achiv_50_words != 1 &&
                achiv_social_login != 1 &&
                achiv_social_invite != 1)
            return false;


        return true;
    }

    /**
     * Raw progress counters, default 0. Each Add method stops once its target is reached, so Add
     * calls never raise a counter past it.
     */
    public static int GetAchivVideo10(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);

        return prefer.getInt("achiv10video", 0);
    }

    public static int GetAchiv3Scheme(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achiv3scheme", 0);
    }

    public static int GetAchiv6Scheme(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achiv6scheme", 0);
    }

    public static int GetAchiv10Scheme(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achiv10scheme", 0);
    }

    public static int GetAchivLifeline20(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achiv20lifeline", 0);
    }

    public static int GetAchiv50WordsNoLifeline(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achivNoLifeline50Words", 0);
    }

    public static int GetAchivSocialLogin(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achivSocialLogin", 0);
    }

    public static int GetAchivSocialInvite(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achivSocialInvite", 0);
    }


    /**
     * Counter pattern shared by the Add methods below: the count steps up by one until it equals
     * the target (1 here). The call that reaches the target sets the status to 1, and later calls
     * change nothing, so the status is written once.
     */
    public static void AddAchivSocialLogin(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefer.getInt("achivSocialLogin", 0);
        if (count != 1) {
            count++;
            SharedPreferences.Editor editor = prefer.edit();
            editor.putInt("achivSocialLogin", count);
            editor.apply();

            if (count == 1)
                SetAchivSocialLoginStatus(context, 1);
        }
    }

    /**
     * Same pattern with a target of 1: the first invite stores 1 and sets the invite status.
     */
    public static void AddAchivSocialInvite(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefer.getInt("achivSocialInvite", 0);
        if (count != 1) {
            count++;
            SharedPreferences.Editor editor = prefer.edit();
            editor.putInt("achivSocialInvite", count);
            editor.apply();

            if (count == 1)
                SetAchivSocialInviteStatus(context, 1);
        }
    }

    /**
     * Example: stored 9 becomes 10 and sets the video status to 1; with 10 stored, the call does
     * nothing.
     */
    public static void AddAchivVideo10(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefer.getInt("achiv10video", 0);
        if (count != 10) {
            count++;
            SharedPreferences.Editor editor = prefer.edit();
            editor.putInt("achiv10video", count);
            editor.apply();

            if (count == 10)
                SetAchivVideo10Status(context, 1);
        }
    }

    /**
     * Target 3: calls 1 and 2 only count; call 3 also sets the status; later calls are ignored.
     */
    public static void AddAchiv3Scheme(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefer.getInt("achiv3scheme", 0);
        if (count != 3) {
            count++;
            SharedPreferences.Editor editor = prefer.edit();
            editor.putInt("achiv3scheme", count);
            editor.apply();

            if (count == 3)
                SetAchiv3SchemeStatus(context, 1);
        }
    }

    /**
     * Target 6, same step-until-equal rule as AddAchiv3Scheme.
     */
    public static void AddAchiv6Scheme(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefer.getInt("achiv6scheme", 0);
        if (count != 6) {
            count++;
            SharedPreferences.Editor editor = prefer.edit();
            editor.putInt("achiv6scheme", count);
            editor.apply();

            if (count == 6)
                SetAchiv6SchemeStatus(context, 1);
        }
    }

    /**
     * Target 10, same rule; its counter key differs from the video counter's "achiv10video".
     */
    public static void AddAchiv10Scheme(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefer.getInt("achiv10scheme", 0);
        if (count != 10) {
            count++;
            SharedPreferences.Editor editor = prefer.edit();
            editor.putInt("achiv10scheme", count);
            editor.apply();

            if (count == 10)
                SetAchiv10SchemeStatus(context, 1);
        }
    }

    /**
     * Target 20: the twentieth call sets the lifeline status to 1.
     */
    public static void AddAchivLifeline20(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefer.getInt("achiv20lifeline", 0);
        if (count != 20) {
            count++;
            SharedPreferences.Editor editor = prefer.edit();
            editor.putInt("achiv20lifeline", count);
            editor.apply();

            if (count == 20) SetAchivLifeline20Status(context, 1);
        }
    }


    /**
     * Target 50. This counter is separate from the "achiv" key used by AddAchivWithoutLife.
     */
    public static void AddAchiv50WordsNoLifeline(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefer.getInt("achivNoLifeline50Words", 0);
        if (count != 50) {
            count++;
            SharedPreferences.Editor editor = prefer.edit();
            editor.putInt("achivNoLifeline50Words", count);
            editor.apply();

            if (count == 50) SetAchiv50WordsNoLifelineStatus(context, 1);
        }
    }


    /**
     * Each status key is the counter key plus "Status". The default 0 means not reached, and the
     * Add methods write 1 on reaching the target.
     */
    public static int GetAchivVideo10Status(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achiv10videoStatus", 0);
    }

    public static int GetAchiv3SchemeStatus(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achiv3schemeStatus", 0);
    }

    public static int GetAchiv6SchemeStatus(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achiv6schemeStatus", 0);
    }

    public static int GetAchiv10SchemeStatus(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achiv10schemeStatus", 0);
    }

    public static int GetAchivLifeline20Status(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achiv20lifelineStatus", 0);
    }

    public static int GetAchiv50WordsNoLifelineStatus(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achivNoLifeline50WordsStatus", 0);
    }

    public static int GetAchivSocialLoginStatus(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achivSocialLoginStatus", 0);
    }

    public static int GetAchivSocialInviteStatus(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achivSocialInviteStatus", 0);
    }

    public static void SetAchivVideo10Status(Context context, int status) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("achiv10videoStatus", status);
        editor.apply();
    }

    public static void SetAchiv3SchemeStatus(Context context, int status) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("achiv3schemeStatus", status);
        editor.apply();
    }

    public static void SetAchiv6SchemeStatus(Context context, int status) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("achiv6schemeStatus", status);
        editor.apply();
    }

    public static void SetAchiv10SchemeStatus(Context context, int status) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("achiv10schemeStatus", status);
        editor.apply();
    }

    public static void SetAchivLifeline20Status(Context context, int status) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("achiv20lifelineStatus", status);
        editor.apply();
    }

    public static void SetAchiv50WordsNoLifelineStatus(Context context, int status) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("achivNoLifeline50WordsStatus", status);
        editor.apply();
    }

    public static void SetAchivSocialLoginStatus(Context context, int status) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("achivSocialLoginStatus", status);
        editor.apply();
    }

    public static void SetAchivSocialInviteStatus(Context context, int status) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("achivSocialInviteStatus", status);
        editor.apply();
    }

    /**
     * GetGiftSize returns 0 until this has been called.
     */
    public static void SetGiftSize(Context context, int giftSize) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("giftSize", giftSize);
        editor.apply();
    }

    public static int GetGiftSize(Context context)
    {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("giftSize", 0);
    }

    /**
     * The key "pushRime" is shared with GetPushTime, and both must keep this exact spelling or
     * stored times are lost.
     */
    public static void SetPushTime(Context context, long pushTime) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putLong("pushRime", pushTime);
        editor.apply();
    }

    /**
     * Returns the stored flag, default false. A true value is written back as true, so this call
     * never changes the stored answer.
     */
    public static Boolean isSubscribed(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean subscribed = prefer.getBoolean("isSubscribed", false);
        if (subscribed) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean("isSubscribed", true);
            editor.apply();
        }

        return subscribed;
    }

    /**
     * One-shot flag: true only on the first call after install or a data clear, because that call
     * stores false. FirstOpenOne, FirstFullWord and FirstAskFriend follow the same pattern, each
     * with its own key.
     */
    public static Boolean FirstSocialConnect(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean firstSocialConnect = prefer.getBoolean("firstSocialConnect", true);
        if (firstSocialConnect) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean("firstSocialConnect", false);
            editor.apply();
        }

        return firstSocialConnect;
    }

    public static Boolean FirstOpenOne(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean firstOpenOne = prefer.getBoolean("firstOpenOne", true);
        if (firstOpenOne) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean("firstOpenOne", false);
            editor.apply();
        }

        return firstOpenOne;
    }

    public static Boolean FirstFullWord(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean firstFullWord = prefer.getBoolean("firstFullWord", true);
        if (firstFullWord) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean("firstFullWord", false);
            editor.apply();
        }

        return firstFullWord;
    }

    public static Boolean FirstAskFriend(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean firstAskFriend = prefer.getBoolean("firstAskFriend", true);
        if (firstAskFriend) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean("firstAskFriend", false);
            editor.apply();
        }

        return firstAskFriend;
    }

    public static long GetPushTime(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getLong("pushRime", 0);
    }

    /**
     * Counts calls in "promoLevels" and answers true on every seventh. Stored 0 to 5 step up by
     * one and answer false; at 6 the counter resets to 0 and answers true. Example from a fresh
     * install: calls 1 to 6 are false, call 7 is true, then calls 8 to 13 are false.
     */
    public static Boolean isShowPromo(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();

        Integer promoLevels = prefer.getInt("promoLevels", 0);
        Boolean result;
        if (promoLevels >= 6) {
            editor.putInt("promoLevels", 0);
            editor.apply();
            result = true;
        } else {
            editor.putInt("promoLevels", promoLevels + 1);
            editor.apply();
            result = false;
        }

        return result;
    }

    public static ArrayList<String> packages;
    public static ArrayList<GameStatisticClass> peoplesCount;
    public static Map<String, String> prices;

    /**
     * Replaces packages with the names of installed packages that have a versionName.
     * StartPackagesCount counts every returned package, including skipped ones, so it can exceed
     * packages.size(). On newer Android versions the returned list is limited by package
     * visibility rules.
     */
    public static void uploadPackages(Context context) {
        packages = new ArrayList<String>();
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        StartPackagesCount = packs.size();

        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (p.versionName == null)
                continue;
            packages.add(p.packageName);
        }
    }

    /**
     * Opens a new DbAdapter for each lookup and closes it afterwards, so every call pays a
     * database open. GetLocalization2 reuses the shared instance instead. The text comes from
     * DbAdapter.GetString for the current GetLang result.
     */
    public static String GetLocalization(Context context, String key) {
        dbHelper = new DbAdapter(context);
        dbHelper.open();
        String text = dbHelper.GetString(GetLang(context), key);
        dbHelper.close();

        return text;
    }

    /**
     * A stored choice wins. Otherwise the default Locale string is matched by lowercase substrings
     * in the order fr, en, de, ru, pt, es, uk, with English as the fallback. Country codes are
     * uppercase, so they never match: "pt_BR" gives Portugal, and "uk_UA" gives Russian. Nothing
     * is stored here, so the device locale is consulted on every call until SetLang runs.
     */
    public static Languages GetLang(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        String lang = prefer.getString("language", "Empty");
        if (lang.equals("Empty")) {
            lang = Languages.English.name();
            String local = Locale.getDefault().toString();
            if (local.contains("fr"))
                lang = Languages.France.name();
            else if (local.contains("en"))
                lang = Languages.English.name();
            else if (local.contains("de"))
                lang = Languages.Deutch.name();
            else if (local.contains("ru"))
                lang = Languages.Russian.name();
            else if (local.contains("pt"))
                lang = Languages.Portugal.name();
            else if (local.contains("es"))
                lang = Languages.Spain.name();
            else if (local.contains("uk"))
                lang = Languages.Russian.name();

        }
        // valueOf throws IllegalArgumentException when the stored string is not a constant name.
        // SetLang writes only lang.name(), so values from this class always parse.
        return Languages.valueOf(lang);
    }

    /**
     * Also records that a language has been chosen, which GetStartLangSelected reports from then
     * on.
     */
    public static void SetLang(Context context, Languages lang) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString("language", lang.name());
        editor.apply();

        SetStartLangSelected(context);
    }

    public static void SetStartLangSelected(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean("startlang", true);
        editor.apply();
    }

    public static Boolean GetStartLangSelected(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getBoolean("startlang", false);
    }

    public static int GetPackageCount(Context context) {
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        return packs.size();
    }

    /**
     * Sound is on by default; SetSoundPreference writes this key, and both playSound overloads
     * check it.
     */
    public static Boolean GetSounded(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getBoolean("isSounded", true);
    }

    public static Boolean GetSharedToWall(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getBoolean("shared_wall", false);
    }

    public static void SetSharedToWall(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean("shared_wall", true);
        editor.apply();
    }

    public static Boolean GetJoinGroup(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getBoolean("join_group", false);
    }

    public static void SetJoinGroup(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean("join_group", true);
        editor.apply();
    }

    public static Boolean GetJoinVKGamesGroup(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getBoolean("join_group_vkgames", false);
    }

    public static void SetJoinVKGamesGroup(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean("join_group_vkgames", true);
        editor.apply();
    }

    public static void DisableAdvert(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean("advert_disabled", true);
        editor.apply();
    }

    public static Boolean isAdvertDisabled(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getBoolean("advert_disabled", false);
    }

    /**
     * Returns -1 when no id is stored. GetUserName appends this value, so a fresh player's
     * fallback name ends in "-1".
     */
    public static Integer GetUserId(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("userid", -1);
    }

    /**
     * commit writes synchronously and has finished when this returns, unlike apply, which most
     * setters here use. SaveUserName, SaveAvatar and SavePassword also use commit.
     */
    public static void SaveUserId(Context context, int user_id) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("userid", user_id);
        editor.commit();
    }

    public static void SavePassword(Context context, String pass) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString("password", pass);
        editor.commit();
    }

    public static String GetPassword(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getString("password", "");
    }

    public static Boolean GetMused(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getBoolean("isMused", true);
    }

    public static Integer GetRatingMoney(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("ratingMoney", 0);
    }

    public static Integer GetLastTapjoy(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("tapjoy", 0);
    }

    /**
     * One-shot: true on the first call only, because that call stores false.
     */
    public static Boolean IsFirstTapjoy(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        boolean res = prefer.getBoolean("isFirstTapjoy", true);
        if (res) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean("isFirstTapjoy", false);
            editor.apply();
        }

        return res;
    }

    /**
     * Inverted one-shot: the first call returns false and stores true, and later calls return true
     * until ResetSaleShowed clears the flag. StartSaleTime calls that reset, so each new sale can
     * be shown once.
     */
    public static Boolean isSaleShowed(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        boolean res = prefer.getBoolean("isSaleShowed", false);
        if (!res) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean("isSaleShowed", true);
            editor.apply();
        }

        return res;
    }

    public static void ResetSaleShowed(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean("isSaleShowed", false);
        editor.apply();
    }

    /**
     * Mirror of the last value GetEnterCount stored, for callers that need it without advancing
     * the count.
     */
    public static int enterCount;

    /**
     * Not a pure getter: each call increments and stores the launch count and returns the new
     * value, so it belongs once per launch. Example: stored 10 gives 11, which starts a sale
     * window; stored 11 gives 12 and nothing else.
     */
    public static int GetEnterCount(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int enter = prefer.getInt("enterCount", 0);
        ++enter;
        enterCount = enter;
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("enterCount", enter);
        editor.apply();

        if (enter == 11)
            StartSaleTime(context);

        return enter;
    }

    /**
     * The sale end is the current time plus two calendar days; Calendar.add rolls over month and
     * year ends. It is stored under "saleDateTime", and the shown flag is cleared so the new sale
     * can appear once.
     */
    public static void StartSaleTime(Context context) {
        Date dt = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(dt);
        c.add(Calendar.DATE, 2);
        dt = c.getTime();

        long value = dt.getTime();
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("saleDateTime", (int) value);
        editor.apply();

        Constant.ResetSaleShowed(context);
    }

    /**
     * Returns 0 when "saleDateTime" has never been written; otherwise the stored value minus the
     * current time.
     */
    public static int GetSaleTime(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int value = prefer.getInt("saleDateTime", 0);
        int remainingTime = 0;

        if (value != 0) {
            Date dt = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(dt);
            long millCurrent = c.getTime().getTime();

            remainingTime = (int) (value - millCurrent);
        }

        return remainingTime;
    }

    /**
     * True until SetPolicyStart runs. Unlike the one-shot flags, reading it does not clear it.
     */
    public static Boolean FirstPolicyStart(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getBoolean("firststartpolicy", true);
    }

    public static void SetPolicyStart(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean("firststartpolicy", false);
        editor.apply();
    }

    /**
     * One-shot flag whose key is spelled exactly like the method name; FisrtBuyShow follows the
     * same pattern.
     */
    public static Boolean FisrtTapjoyShow(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        boolean res = prefer.getBoolean("FisrtTapjoyShow", true);
        if (res) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean("FisrtTapjoyShow", false);
            editor.apply();
        }

        return res;
    }


    public static Boolean FisrtBuyShow(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        boolean res = prefer.getBoolean("FisrtBuyShow", true);
        if (res) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean("FisrtBuyShow", false);
            editor.apply();
        }

        return res;
    }

    public static void SetLastTapjoy(Context context, int count) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("tapjoy", count);
        editor.apply();
    }

    /**
     * Shows the Appodeal interstitial only when ads are enabled and one is loaded, and hides both
     * banner kinds as it does. Any Throwable from the SDK is swallowed, so a failed show leaves
     * the screen as it was.
     */
    public static void ShowAdvert(Activity context) {
        if (!Constant.isAdvertDisabled(context)) {
            try {
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(context, Appodeal.INTERSTITIAL);
                    Appodeal.hide(context, Appodeal.BANNER);
                    Appodeal.hide(context, Appodeal.BANNER_BOTTOM);
                }
            } catch (Throwable e) {

            }
        }
    }

    /**
     * The default here is -2 when nothing is stored, while AddAdvertCount starts from 0. Example:
     * on empty preferences this returns -2; after AddAdvertCount(3) it returns 3.
     */
    public static Integer GetAdvertCount(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("advert_count", -2);
    }

    /**
     * A value of 0 resets the stored count to 0, and any other value, including a negative one, is
     * added to it.
     */
    public static void AddAdvertCount(Context context, Integer advertCount) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        Integer advert_count = prefer.getInt("advert_count", 0);
        if (advertCount == 0) {
            advert_count = 0;
        } else {
            advert_count += advertCount;
        }

        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("advert_count", advert_count);
        editor.apply();
    }

    /**
     * Getter and setter in one. With needUpdate false it returns the stored flag, default false;
     * with true it stores show_value and returns that.
     */
    public static Boolean AdShowed(Context context, Boolean needUpdate, boolean show_value) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean show_advert = prefer.getBoolean("show_advert", false);
        if (needUpdate) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean("show_advert", show_value);
            editor.apply();
            show_advert = show_value;
        }

        return show_advert;
    }

    public static void LoadAdvert(final Activity context) {
    }

    public static final String appodealKey = "wordsearch-appodeal-app-key";
    /**
     * Each held ad slot is cleared when its ad is used or dropped: ShowYandexAdvert clears
     * mInterstitialAd, and DestroyYandexRewarded clears mRewardedAd.
     */
    public static BannerAdView mBannerAd;
    public static RewardedAd mRewardedAd;
    private static InterstitialAd mInterstitialAd;

    /**
     * Russian-language players are served by Yandex, everyone else by Appodeal.
     */
    public static boolean isAppodeal() {
        // Takes the application instance because no context is passed. The answer follows the
        // current language, so it can change after SetLang.
        return GetLang(App.getInstance()) != Languages.Russian;
    }

    /**
     * Initializes only the network isAppodeal picks: Appodeal for interstitial, banner and
     * rewarded video, or the Yandex SDK with a completion callback that does nothing.
     */
    public static void InitAdvert(Activity context) {
        if (isAppodeal())
            Appodeal.initialize(context, appodealKey, Appodeal.INTERSTITIAL | Appodeal.BANNER | Appodeal.REWARDED_VIDEO);
        else
            MobileAds.initialize(context, () -> { });
    }

    /**
     * Default Unknown. SetGdprStatus must be given a ConsentStatus constant name, or the next read
     * throws IllegalArgumentException from valueOf.
     */
    public static ConsentStatus GetGdprStatus(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return ConsentStatus.valueOf(prefer.getString("gdprStatus", ConsentStatus.Unknown.name()));
    }

    public static void SetGdprStatus(Context context, String status) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString("gdprStatus", status);
        editor.apply();
    }

    /**
     * For Yandex, "loaded" means an ad is held in mRewardedAd, which LoadYandexRewarded fills and
     * DestroyYandexRewarded clears.
     */
    public static boolean RewardedIsLoaded() {
        return isAppodeal() ? Appodeal.isLoaded(Appodeal.REWARDED_VIDEO) : mRewardedAd != null;
    }

    /**
     * Uses the Appodeal rewarded video. When none is loaded, the localized "no_video" text appears
     * as a toast.
     */
    public static void ShowRewardedAdvert(Context context, Activity activity) {
        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO))
            Appodeal.show(activity, Appodeal.REWARDED_VIDEO);
        else
            ShowInfoMessage(activity, GetLocalization2(context, "no_video"));
    }

    /**
     * Loads a rewarded video unless one is held; the activity's video button shows when it is in.
     */
    public static void LoadYandexRewarded(Activity activity) {
        // findViewById returns null when the activity has no video_button; the ad is still held,
        // but no button is revealed.
        if (mRewardedAd == null)
            LoadYandexRewarded(activity.getApplicationContext(), activity.findViewById(R.id.video_button));
    }

    /**
     * The public overload passes the application context to the loader. When loading succeeds, the
     * listener stores the ad and reveals the button when one was given.
     */
    private static void LoadYandexRewarded(Context context, final View videoButton) {
        RewardedAdLoader loader = new RewardedAdLoader(context);
        loader.setAdLoadListener(rewardedAd -> {
            mRewardedAd = rewardedAd;
            if (videoButton != null)
                videoButton.setVisibility(View.VISIBLE);
        });
        loader.loadAd(new AdRequestConfiguration.Builder("demo-rewarded-yandex").build());
    }

    /**
     * Drops the held rewarded video and loads the next one.
     */
    public static void DestroyYandexRewarded(Context context) {
        if (mRewardedAd == null)
            return;
        // The event listener is cleared before the reference is dropped, so the old ad reports
        // nothing more. The replacement load gets no button, so it changes no visibility.
        mRewardedAd.setAdEventListener(null);
        mRewardedAd = null;
        LoadYandexRewarded(context, null);
    }

    public static void LoadYandexAdvert(Context context) {
        // No-op while an interstitial is held; otherwise a load starts, and its result replaces
        // mInterstitialAd.
        if (mInterstitialAd != null)
            return;
        InterstitialAdLoader loader = new InterstitialAdLoader(context);
        loader.setAdLoadListener(interstitialAd -> mInterstitialAd = interstitialAd);
        loader.loadAd(new AdRequestConfiguration.Builder("demo-interstitial-yandex").build());
    }

    /**
     * Shows the loaded interstitial when ads are on and a minute has passed since the last one
     * (or since the launch), then loads the next.
     */
    public static void ShowYandexAdvert(Context context, Activity activity) {
        // Shows only when ads are enabled and at least 60000 ms have passed since lastAdvertTime.
        // That field starts at 0, so the first ad of the process passes the check. Example: last
        // at 100000, now 150000 gives 50000, so nothing is shown; a load is still requested and
        // does nothing if an ad is already held.
        if (mInterstitialAd != null && !isAdvertDisabled(context) && GetNowTime() - lastAdvertTime >= 60 * 1000) {
            mInterstitialAd.show(activity);
            mInterstitialAd = null;
            lastAdvertTime = GetNowTime();
        }
        LoadYandexAdvert(context);
    }

    /**
     * A new bottom banner for each screen, as wide as the display; none when ads are off.
     */
    public static void LoadYandexBanner(Context context) {
        // Cleared first, so with ads disabled mBannerAd is null rather than the previous screen's
        // banner.
        mBannerAd = null;
        if (isAdvertDisabled(context))
            return;
        mBannerAd = new BannerAdView(context);
        mBannerAd.setAdUnitId("demo-banner-yandex");
        // Width in dp is pixel width divided by density, truncated to int. For example, 1080 px at
        // density 2.75 is 392.7, giving 392 dp for the sticky banner.
        mBannerAd.setAdSize(BannerAdSize.stickySize(context, (int) (context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density)));
        mBannerAd.loadAd(new AdRequest.Builder().build());
    }


    /**
     * One-shot flag: true on the first call only.
     */
    public static Boolean FirstStartVer11(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean firstStart = prefer.getBoolean("FirstStartVer11", true);
        if (firstStart) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean("FirstStartVer11", false);
            editor.apply();
        }

        return firstStart;
    }

    /**
     * Inverted one-shot: false on the first call, which stores true, and true afterwards.
     * MessageAchivShowed and FirstStartEventSended work the same way.
     */
    public static Boolean MessageDefShowed(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean bShowed = prefer.getBoolean("MessageDefShowed", false);
        if (!bShowed) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean("MessageDefShowed", true);
            editor.apply();
        }

        return bShowed;
    }

    public static Boolean MessageAchivShowed(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean bShowed = prefer.getBoolean("MessageAchivShowed", false);
        if (!bShowed) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean("MessageAchivShowed", true);
            editor.apply();
        }

        return bShowed;
    }

    /**
     * Adds the amount to "ratingMoney"; a negative amount subtracts, and no bound is applied.
     */
    public static void AddRatingMoney(Context context, int addMoney) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int money = prefer.getInt("ratingMoney", 0);
        money += addMoney;
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("ratingMoney", money);
        editor.apply();
    }

    public static Boolean FirstStart(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean firstStart = prefer.getBoolean("firststart", true);
        if (firstStart) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean("firststart", false);
            editor.apply();
        }

        return firstStart;
    }

    public static Boolean FirstStartEventSended(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean value = prefer.getBoolean("FirstStartEventSended", false);
        if (!value) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean("FirstStartEventSended", true);
            editor.apply();
        }

        return value;
    }


    public static int GetOneLetterLifeCount(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("onelettercount", 0);
    }

    public static int GetFullWordLifeCount(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("fullwordlife", 0);
    }

    /**
     * Adds the same amount both to rating money and to the one-letter count, then returns the new
     * count. The Decrease methods leave rating money alone, so rating money grows with every
     * addition and never drops from spending. Example: count 2, rating 10, add 3 gives count 5 and
     * rating 13.
     */
    public static int AddOneLetterLifeCount(Context context, Integer addValue) {
        AddRatingMoney(context, addValue);

        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefer.getInt("onelettercount", 0);
        count += addValue;

        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("onelettercount", count);
        editor.apply();

        return count;
    }

    /**
     * Same as AddOneLetterLifeCount, but for the "fullwordlife" count.
     */
    public static int AddFullWordLifeCount(Context context, Integer addValue) {
        AddRatingMoney(context, addValue);

        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefer.getInt("fullwordlife", 0);
        count += addValue;

        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("fullwordlife", count);
        editor.apply();

        return count;
    }

    /**
     * Nothing clamps the result, so removing more than is stored leaves a negative count. Example:
     * 2 minus 3 stores -1.
     */
    public static int DecreaseOneLetterLifeCount(Context context, Integer amount) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefer.getInt("onelettercount", 0);
        count -= amount;

        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("onelettercount", count);
        editor.apply();

        return count;
    }

    public static int DecreaseFullWordLifeCount(Context context, Integer amount) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefer.getInt("fullwordlife", 0);
        count -= amount;

        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("fullwordlife", count);
        editor.apply();

        return count;
    }

    /**
     * Subtracts from "coins" with no floor, and returns the new stored value.
     */
    public static int DecreaseCoinsCount(Context context, Integer amount) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefer.getInt("coins", 0);
        count -= amount;

        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("coins", count);
        editor.apply();

        return count;
    }


    public static void SetSoundPreference(Context context, Boolean bSound) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean("isSounded", bSound);
        editor.apply();
    }

    /**
     * Uses its own "achiv" key, separate from the "achivNoLifeline50Words" counter behind the
     * 50-word achievement.
     */
    public static void AddAchivWithoutLife(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        int played = prefer.getInt("achiv", 0);

        ++played;

        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("achiv", played);
        editor.apply();
    }

    public static Integer GetAchivWithoutLife(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getInt("achiv", 0);
    }

    /**
     * Keys are suffixed with the language name, for example "last_idRussian".
     */
    public static Long GetLastId(Context context, Languages lang) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getLong("last_id" + lang.name(), 0);
    }

    /**
     * Stored per language, so switching language keeps each language's last id apart.
     */
    public static void SetLastId(Context context, Languages lang, long id) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putLong("last_id" + lang.name(), id);
        editor.apply();
    }

    /**
     * Per-language id of the level that has a saved half-done state; CleanSavedState removes it.
     */
    public static void SetLastSavedId(Context context, Languages lang, long id) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putLong("last_saved_id" + lang.name(), id);
        editor.apply();
    }

    public static Long GetLastSavedId(Context context, Languages lang) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getLong("last_saved_id" + lang.name(), 0);
    }


    /**
     * The saved strings default to empty. CleanSavedState removes these three keys plus
     * "last_saved_id", but keeps "last_id" and "level_number".
     */
    public static void SetSavedPointClass(Context context, Languages lang, String pointsClass) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString("saved_point_class" + lang.name(), pointsClass);
        editor.apply();
    }

    public static String GetSavedPointClass(Context context, Languages lang) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getString("saved_point_class" + lang.name(), "");
    }

    public static void SetSavedAnswerClass(Context context, Languages lang, String answerClass) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString("saved_answer_class" + lang.name(), answerClass);
        editor.apply();
    }

    public static String GetSavedAnswerClass(Context context, Languages lang) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getString("saved_answer_class" + lang.name(), "");
    }

    public static void SetSavedCellClass(Context context, Languages lang, String cellClass) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString("saved_cell_class" + lang.name(), cellClass);
        editor.apply();
    }

    public static String GetSavedCellClass(Context context, Languages lang) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getString("saved_cell_class" + lang.name(), "");
    }

    /**
     * Defaults to 1, so a language that has never been played starts at level 1.
     */
    public static int GetLevel(Context context, Languages lang) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        String levelString = "level_number" + lang.name();
        return prefer.getInt(levelString, 1);
    }

    /**
     * The level and "rate_count" are bumped in one editor, so a single apply writes both. The
     * local rate_count shadows the static field, which keeps its old value until checkPrefer
     * reloads it.
     */
    public static void AddLevel(Context context, Languages lang) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        String levelString = "level_number" + lang.name();
        int level = prefer.getInt(levelString, 1);
        ++level;
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt(levelString, level);

        int rate_count = prefer.getInt("rate_count", 0);
        ++rate_count;
        editor.putInt("rate_count", rate_count);

        editor.apply();
    }

    public static void SetLevel(Context context, Languages lang, int num) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("level_number" + lang.name(), num);
        editor.apply();
    }

    /**
     * Stops before releasing and then clears the field, so a second call finds null and does
     * nothing.
     */
    public static void MediaPlayerDestroy() {
        if (Constant.mpBack != null) {
            Constant.mpBack.stop();
            Constant.mpBack.release();
            Constant.mpBack = null;
        }
    }

    /**
     * Picks the background API by version. Below API 16 it uses setBackgroundDrawable. From API 22
     * it uses ContextCompat, where a null res leaves the current background in place. API 16 to 21
     * uses setBackground, where null clears the background.
     */
    public static void setBack(Context context, View view, Integer res) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if (res == null) {
                view.setBackgroundDrawable(null);
            } else
                view.setBackgroundDrawable(context.getResources().getDrawable(res));

        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (res != null)
                view.setBackground(ContextCompat.getDrawable(context, res));
        } else {
            if (res == null) {
                view.setBackground(null);
            } else
                view.setBackground(context.getResources().getDrawable(res));
        }
    }

    /**
     * Takes the first child of the content frame, which is the activity's own layout. Any failure
     * getting it, including a missing content view, simply skips the cleanup.
     */
    public static void onDestroy(Activity activity) {
        View rootView = null;
        try {
            rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        } catch (Exception ex) {
        }

        if (rootView != null)
            unbindDrawables(rootView);
    }

    /**
     * Detaches each background's callback so the drawables no longer point at their views, and
     * recurses into the children before removing them. AdapterView is skipped because its
     * removeAllViews throws UnsupportedOperationException; any other exception from the removal is
     * swallowed.
     */
    private static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            try {
                if (!(view instanceof AdapterView))
                    ((ViewGroup) view).removeAllViews();
            } catch (Exception ex) {

            }
        }
    }

    public static float startDensity = 1;
    public static Boolean densityTaked = false;
    public static Boolean askForUpdate = true;
    public static Boolean isAmazon = false;
    public static Boolean isHuawei = false;
    public static Boolean isSamsung = false;
    public static Boolean isStart = true;
    public static Boolean isSubscribedToday = false;
    public static Boolean promoLoadedServer = false;
    public static int promoId = 0;
    public static final String VKApiVersion = "5.131";
    /**
     * Full-screen sticky immersive mode: content laid out under the system bars, so it doesn't resize
     * when they hide and show; navigation and status bars hidden, and bars revealed by a swipe hide again.
     */
    public static final int immersiveFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    public static final String policyLink = "https://policy.example/privacy";
    /**
     * Wall-clock milliseconds of the last Yandex interstitial shown, and 0 until the first one in
     * this process.
     */
    public static long lastAdvertTime = 0;
    /**
     * Read by LastBuyTimeOk as the time of the last delivered purchase; it is not updated in this
     * class.
     */
    public static long lastAfterBuyTime = 0;

    /**
     * The single time source for the ad spacing, the purchase window and the seven-day check. It
     * is wall-clock time, so changing the device clock shifts all three.
     */
    public static long GetNowTime() {
        return System.currentTimeMillis();
    }

    /**
     * False within two seconds of the last delivered purchase, so a purchase reported twice in a
     * row is delivered once.
     */
    public static Boolean LastBuyTimeOk() {
        // Example: last purchase at 10000; at 11500 the gap is 1500 and the result is false, and
        // at 12001 it is true.
        return GetNowTime() - lastAfterBuyTime > 2000;
    }

    /**
     * Built from the application id, so builds with different ids each link to their own store
     * page.
     */
    public static String GetAppLink() {
        return "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;
    }

    /**
     * Like GetLocalization, but through the shared DbAdapter, which stays open.
     */
    public static String GetLocalization2(Context context, String key) {
        return DbAdapter.getInstance(context).GetString(GetLang(context), key);
    }

    public static void ShowInfoMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Plays a sound of the shared pool by its raw name unless the sound preference is off.
     */
    public static void playSound(Context context, String sound) {
        if (GetSounded(context))
            CustomSoundPool.playSound(context, sound);
    }

    /**
     * True at most once in seven days; the time of a true answer is stored.
     */
    public static Boolean IsNeed7DaySubscribe(Context context) {
        // The first call finds 0 stored and returns true. A stored time t and a call at t plus six
        // days returns false; at exactly t plus seven days the gap is not below the limit, so it
        // returns true and stores the new time. The L suffix keeps the product a long.
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        long now = GetNowTime();
        if (now - prefer.getLong("subscribeTime", 0) < 7L * 24 * 60 * 60 * 1000)
            return false;
        SharedPreferences.Editor editor = prefer.edit();
        editor.putLong("subscribeTime", now);
        editor.apply();
        return true;
    }

    /**
     * One-shot flags through FirstTime, each under its own key, true only on their first call.
     */
    public static Boolean IsFirstStartVer1031Policy(Context context) {
        return FirstTime(context, "FirstStartVer1031Policy");
    }

    public static Boolean IsFirstStartVer1042NewBase(Context context) {
        return FirstTime(context, "FirstStartVer1042NewBase");
    }

    public static Boolean IsFirstWordInfoDialog(Context context) {
        return FirstTime(context, "FirstWordInfoDialog");
    }

    /**
     * One-shot flag under the given key, like FirstStartVer11: true on the first call only.
     */
    private static Boolean FirstTime(Context context, String key) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean first = prefer.getBoolean(key, true);
        if (first) {
            SharedPreferences.Editor editor = prefer.edit();
            editor.putBoolean(key, false);
            editor.apply();
        }

        return first;
    }

    /**
     * Forgets the half-done level saved for the language, so it starts afresh.
     */
    public static void CleanSavedState(Context context, Languages lang) {
        // Only the half-done state keys for this language are removed. The level number and
        // "last_id" stay, and other languages are untouched.
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefer.edit();
        editor.remove("last_saved_id" + lang.name());
        editor.remove("saved_point_class" + lang.name());
        editor.remove("saved_answer_class" + lang.name());
        editor.remove("saved_cell_class" + lang.name());
        editor.apply();
    }
}
