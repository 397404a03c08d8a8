/*
 * Checks the start screen end to end: the first launch with its language choice and gift, the
 * progress strip, the daily reward streak, achievement claims, the back key, the rate dialog, the
 * settings dialog and the reset by typed word. Most tests write SharedPreferences first and then
 * open the screen with englishPlayer or reopen, so the screen reads those values as it starts.
 * Results are read back from Constant, prefs and the shown texts, and from Robolectric's records
 * of toasts, dialogs and started activities. Language switches and resets recreate the activity,
 * so later steps fetch the new one with current().
 */
package com.garbevan.wordsearch;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.appodeal.ads.Appodeal;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Start screen, language, daily reward, achievements, how to play, rate dialog, settings, back key.
public class StartScreenTest extends AppTest {

    @Test
    public void firstStartAsksTheLanguageGivesLifelinesAndShowsProgress() {
        // The gift is stored before launch so the first start pays it out: 3 gift letters on top
        // of 5, after which the gift size is zeroed.
        Constant.SetGiftSize(app(), 3);
        StartActivity start = AppStart.launch();

        assertEquals(3 + 5, Constant.GetOneLetterLifeCount(start));
        assertEquals(5, Constant.GetFullWordLifeCount(start));
        assertEquals(0, Constant.GetGiftSize(start));
        assertTrue(ShadowToast.showedToast("You got a gift: +3 letter hints"));
        // One counter per scheme between the two arrows: fourteen counters, none started, matching
        // the 14 + 2 children counted next.
        assertTrue(texts(start).contains("Play\n<\n0/2\n0/1\n0/1\n0/2\n0/3\n0/3\n0/3\n0/3\n0/2\n0/2\n0/2\n0/2\n0/2\n0/2\n>\n"));
        assertEquals(14 + 2, ((LinearLayout) start.findViewById(R.id.start_progress_linear)).getChildCount());

        Dialog lang = dialogWith(R.id.lang2);
        assertNotNull(lang);
        // On first start the language dialog has no close button, so a language must be chosen;
        // when opened from the settings below, it has one.
        assertFalse(lang.findViewById(R.id.dialog_lang_close).isShown());
        assertTrue(AppStart.shownTexts(lang.getWindow().getDecorView()).contains("Choose a language"));
        click(lang.findViewById(R.id.lang2));

        StartActivity russian = current();
        // Choosing a language recreates the screen, so the Russian texts are checked on the new
        // activity, and the choice is saved under "language".
        assertTrue(russian != start);
        assertTrue(texts(russian).contains("Играть"));
        assertEquals("Russian", prefs().getString("language", ""));
        assertNull(dialogWith(R.id.lang2));

        // From the settings, with a close button, back to English.
        russian.ShowSettingsDialog(null);
        clickInDialog(R.id.settingsLanguageBtn);
        lang = dialogWith(R.id.lang1text);
        assertTrue(lang.findViewById(R.id.dialog_lang_close).isShown());
        click(lang.findViewById(R.id.lang1text));
        assertTrue(texts(current()).contains("Play"));
        // After switching back, the letter count is one higher than after launch: 3 + 5 + 1 = 9.
        assertEquals(3 + 5 + 1, Constant.GetOneLetterLifeCount(start));
    }

    @Test
    public void progressStripScrollsToTheCurrentSchemeAndByTheArrows() {
        // Level 4 with last id 3 shows the first two schemes as full (2/2 and 1/1) and starts the
        // strip at the third.
        prefs().edit().putInt("level_numberEnglish", 4).putLong("last_idEnglish", 3).commit();
        StartActivity start = englishPlayer();
        assertTrue(texts(start).contains("<\n2/2\n1/1\n0/1\n0/2\n"));
        HorizontalScrollView strip = start.findViewById(R.id.scrollViewProgress);
        // One step is four sevenths of the strip width, with the division done first: a width of
        // 700 gives 700 / 7 * 4 = 400, and an initial scroll of 800 lands on the third scheme.
        int piece = strip.getWidth() / 7 * 4;
        assertEquals(2 * piece, strip.getScrollX());

        LinearLayout row = (LinearLayout) strip.getParent();
        // Child 2 of the strip's row moves one step forward, to 3 steps; child 0 moves back, so
        // two clicks return to 1 step.
        click(row.getChildAt(2));
        assertEquals(3 * piece, strip.getScrollX());
        click(row.getChildAt(0));
        click(row.getChildAt(0));
        assertEquals(piece, strip.getScrollX());
    }

    private static long today() {
        // Midnight of the current day in the default time zone, used as the stored date of the
        // last reward.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Opens the start screen with the given last reward day; returns the letters and words it gave. */
    private static String dailyAfter(long lastDate, long dayCount) {
        // Letters and words are zeroed so the returned counts show only what this start paid; the
        // streak day is read back after the screen has updated it.
        prefs().edit().putLong("rewardedLastDate", lastDate).putLong("rewardedDayCount", dayCount)
                .putInt("onelettercount", 0).putInt("fullwordlife", 0).commit();
        StartActivity start = reopen();
        View daily = start.findViewById(R.id.dailyDialog);
        // The daily panel may be missing from the layout as well as hidden; both count as no
        // reward.
        boolean shown = daily != null && daily.isShown();
        return (shown ? "day " + prefs().getLong("rewardedDayCount", 0) + " " : "none ")
                + Constant.GetOneLetterLifeCount(start) + "+" + Constant.GetFullWordLifeCount(start);
    }

    @Test
    public void dailyRewardOnceADayWithASixDayStreak() {
        StartActivity start = englishPlayer();
        View daily = start.findViewById(R.id.dailyDialog);
        assertTrue(daily.isShown());
        assertTrue(texts(start).contains("Daily reward\nToday\nDay 2\n"));
        // A new English player has 5 letters plus 1 from today's reward.
        assertEquals(5 + 1, Constant.GetOneLetterLifeCount(start));
        click(start.findViewById(R.id.dialog_daily_close));
        assertFalse(daily.isShown());

        long day = 24L * 60 * 60 * 1000;
        // Worked cases: a last reward dated today pays nothing; yesterday continues the streak (3
        // becomes day 4, paying 2 letters and 1 word; 5 becomes day 6, paying 3 and 2); after day
        // 6, or after a missed day, the streak restarts at day 1 with 1 letter.
        assertEquals("none 0+0", dailyAfter(today(), 3));
        assertEquals("day 4 2+1", dailyAfter(today() - day, 3));
        assertEquals("day 6 3+2", dailyAfter(today() - day, 5));
        assertEquals("day 1 1+0", dailyAfter(today() - day, 6));
        assertEquals("day 1 1+0", dailyAfter(today() - 3 * day, 4));
    }

    @Test
    public void achievementReachedIsClaimedOnce() {
        StartActivity start = englishPlayer();
        // The panel's other entry (the bottom "Awards" button) fills it alike: nothing to claim yet.
        click(bottomButton(start, 1));
        // No progress yet: the three-scheme achievement shows (0/3) and its claim button is
        // disabled.
        assertTrue(texts(start).contains("(0/3)"));
        assertFalse(start.findViewById(R.id.achiv2btn).isEnabled());
        start.CloseAchivmentsDialog(null);

        Constant.AddAchiv3Scheme(start);
        Constant.AddAchiv3Scheme(start);
        // Two schemes are not enough: the status stays 0 and no achievement is available.
        assertEquals(0, Constant.GetAchiv3SchemeStatus(start));
        assertFalse(Constant.CheckAchivAvailable(start));
        Constant.AddAchiv3Scheme(start);
        Constant.AddAchiv3Scheme(start);
        // Four additions leave the count at 3, the goal, and status 1 means reached but not yet
        // claimed.
        assertEquals(3, Constant.GetAchiv3Scheme(start));
        assertEquals(1, Constant.GetAchiv3SchemeStatus(start));

        int words = Constant.GetFullWordLifeCount(start);
        click(start.findViewById(R.id.start_achivments));
        assertTrue(texts(start).contains("(3/3)"));
        assertTrue(texts(start).contains("(0/10)"));
        // A hint dialog appears when something can be claimed; it shows only once, as the
        // reopening below checks.
        assertNotNull(dialogWith(R.id.dialog_simple_text));
        View claim = start.findViewById(R.id.achiv2btn);
        assertTrue(claim.isEnabled());
        assertFalse(start.findViewById(R.id.achiv3btn).isEnabled());
        click(claim);
        // Claiming pays 3 full words and moves the status to 2, paid, which keeps the button
        // disabled.
        assertEquals(words + 3, Constant.GetFullWordLifeCount(start));
        assertEquals(2, Constant.GetAchiv3SchemeStatus(start));
        assertTrue(ShadowToast.showedToast("Reward received!"));
        assertFalse(claim.isEnabled());

        // Opened again, it stays paid; the one-time hint does not come back.
        start.CloseAchivmentsDialog(null);
        // Clears Robolectric's record of dialogs so dialogWith below can only find a dialog shown
        // by this reopening.
        ShadowDialog.reset();
        Constant.AddAchiv3Scheme(start);
        click(start.findViewById(R.id.start_achivments));
        assertFalse(start.findViewById(R.id.achiv2btn).isEnabled());
        assertEquals(2, Constant.GetAchiv3SchemeStatus(start));
        assertNull(dialogWith(R.id.dialog_simple_text));
    }

    @Test
    public void backKeyClosesPanelsThenLeavesOnTheSecondPressWithinTwoSeconds() {
        StartActivity start = englishPlayer();
        // The daily panel a new player sees is closed first, so only the panel under test is open
        // when back is pressed.
        click(start.findViewById(R.id.dialog_daily_close));
        click(bottomButton(start, 0));
        View howTo = start.findViewById(R.id.start_howToPlayDialog);
        assertTrue(howTo.isShown());
        assertTrue(texts(start).contains("How to play"));
        back(start);
        assertFalse(howTo.isShown());

        click(bottomButton(start, 2));
        assertTrue(start.findViewById(R.id.start_scroll_frame).isShown());
        back(start);
        assertFalse(start.findViewById(R.id.start_scroll_frame).isShown());

        click(start.findViewById(R.id.start_achivments));
        back(start);
        assertFalse(start.findViewById(R.id.achivStartDialog).isShown());

        // With no panel open, the first press only shows the toast; the second press, made
        // straight away, finishes the activity.
        start.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(ShadowToast.showedToast("Press back again to exit"));
        assertFalse(start.isFinishing());
        start.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(start.isFinishing());
    }

    /** The bottom row of the start screen: rules, awards, games, group. */
    private static View bottomButton(StartActivity start, int index) {
        LinearLayout column = (LinearLayout) start.findViewById(R.id.start_play_btn).getParent();
        // Depends on the row being the last child of the column that holds the play button.
        return ((LinearLayout) column.getChildAt(column.getChildCount() - 1)).getChildAt(index);
    }

    @Test
    public void rateDialogWhenItsConditionsHold() {
        StartActivity start = englishPlayer();
        assertNull(start.findViewById(R.id.rateDialog));

        // Each of the next three starts misses one condition: rate_count 19, then level 29, then
        // no active network; only level 30, rate_count 20 and a network together show the dialog
        // below.
        prefs().edit().putInt("level_numberEnglish", 30).putInt("rate_count", 19).commit();
        assertNull(reopen().findViewById(R.id.rateDialog));
        prefs().edit().putInt("level_numberEnglish", 29).putInt("rate_count", 20).commit();
        assertNull(reopen().findViewById(R.id.rateDialog));
        ConnectivityManager cm = start.getSystemService(ConnectivityManager.class);
        // Saved so the network can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        net.setActiveNetworkInfo(null);
        // rate_count is still 20 from the previous write, so only the network is missing here.
        prefs().edit().putInt("level_numberEnglish", 30).commit();
        assertNull(reopen().findViewById(R.id.rateDialog));
        net.setActiveNetworkInfo(online);

        // Later: asked again only after 20 more levels.
        StartActivity again = reopen();
        assertTrue(again.findViewById(R.id.rateDialog).isShown());
        assertTrue(texts(again).contains("Later"));
        click(again.findViewById(R.id.rateLater));
        assertFalse(again.findViewById(R.id.rateDialog).isShown());
        // Later sets rate_count to 0, so the count starts over and the next start asks nothing.
        assertEquals(0, prefs().getInt("rate_count", -1));
        assertNull(reopen().findViewById(R.id.rateDialog));

        // Rate: the store app opens and it is never asked again.
        prefs().edit().putInt("rate_count", 20).commit();
        again = reopen();
        click(again.findViewById(R.id.rateRate));
        Intent store = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate opens the store page for this package and sets isAsked, which suppresses the dialog
        // for good.
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
        assertTrue(prefs().getBoolean("isAsked", false));
        assertNull(reopen().findViewById(R.id.rateDialog));

        // Never: the same, without the store.
        prefs().edit().putBoolean("isAsked", false).commit();
        again = reopen();
        click(again.findViewById(R.id.rateDontAsk));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(prefs().getBoolean("isAsked", false));
        assertNull(reopen().findViewById(R.id.rateDialog));
    }

    @Test
    public void settingsSoundConsentPrivacyWriteToUs() {
        StartActivity start = englishPlayer();
        // englishPlayer leaves consent as Obtained, and with that status the ad limit row is
        // shown.
        assertEquals("Obtained", prefs().getString("gdprStatus", ""));
        start.ShowSettingsDialog(null);
        Dialog settings = dialogWith(R.id.settingsSoundBtn);

        click(settings.findViewById(R.id.settingsSoundBtn));
        assertFalse(Constant.GetSounded(start));
        click(settings.findViewById(R.id.settingsSoundBtn));
        assertTrue(Constant.GetSounded(start));

        click(settings.findViewById(R.id.settingsPolicy));
        assertEquals(Constant.policyLink, shadowOf(start).getNextStartedActivity().getDataString());

        click(settings.findViewById(R.id.settingsWriteUs));
        assertNotNull(dialogWith(R.id.writeus_message_edit));

        assertTrue(settings.findViewById(R.id.settingsLimitAd).isShown());
        // Appodeal is reset so the banner check below shows that the limit ad click itself
        // initialised it.
        Appodeal.reset();
        click(settings.findViewById(R.id.settingsLimitAd));
        assertTrue(Appodeal.isInitialized(Appodeal.BANNER));

        // With consent not required, the ad limit row is hidden.
        prefs().edit().putString("gdprStatus", "NotRequired").commit();
        start.ShowSettingsDialog(null);
        assertFalse(dialogWith(R.id.settingsSoundBtn).findViewById(R.id.settingsLimitAd).isShown());
    }

    @Test
    public void resetNeedsTheWordOfTheLanguage() {
        StartActivity start = englishPlayer();
        // Each row holds the stored language value, the reset word of that language and the error
        // toast in that language.
        String[][] words = {{"Russian", "сброс", "Вы ввели некорректное слово для сброса"},
                {"English", "reset", "You entered the wrong word to reset"},
                {"Deutch", "zurücksetzen", "Sie haben zum Zurücksetzen das falsche Wort eingegeben"},
                {"France", "retirer", "Vous avez entré le mauvais mot pour réinitialiser"},
                {"Spain", "reiniciar", "Ingresaste la palabra incorrecta para restablecer"},
                {"Portugal", "reiniciar", "Você digitou a palavra errada para redefinir"}};
        for (String[] w : words) {
            prefs().edit().putString("language", w[0]).commit();
            // The wrong word is the Russian one for English and the English one for every other
            // language, so a word valid in another language is refused.
            String wrong = w[0].equals("English") ? "сброс" : "reset";
            reset(start, wrong);
            assertTrue(w[0], ShadowToast.showedToast(w[2]));
            assertEquals(w[0], prefs().getString("language", ""));
        }
        for (String[] w : words) {
            // startlang is set together with the language before each correct reset; afterwards
            // the language key is gone and the language dialog returns.
            prefs().edit().putString("language", w[0]).putBoolean("startlang", true).commit();
            reset(start, w[1]);
            // The recreated screen appears only after settling, and start is moved to it so the
            // next reset acts on the live activity.
            AppStart.settle();
            assertTrue(w[0], current() != start);
            start = current();
            assertFalse(prefs().contains("language"));
            assertNotNull(dialogWith(R.id.lang1));
        }
        // After the resets the letter count is back at 5.
        assertEquals(5, Constant.GetOneLetterLifeCount(start));
    }

    /** Types the word in the settings' reset dialog and confirms. */
    private static void reset(StartActivity start, String word) {
        // Clears earlier dialogs so dialogWith finds only the settings and reset dialogs of this
        // round.
        ShadowDialog.reset();
        start.ShowSettingsDialog(null);
        dialogWith(R.id.settingsResetBtn).findViewById(R.id.settingsResetBtn).performClick();
        Dialog dialog = dialogWith(R.id.dialog_reset_edittext);
        ((EditText) dialog.findViewById(R.id.dialog_reset_edittext)).setText(word);
        dialog.findViewById(R.id.dialog_reset_confirm_btn).performClick();
    }
}
