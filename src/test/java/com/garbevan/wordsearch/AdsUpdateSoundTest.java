/*
 * Checks, through the player steps from AppTest, how a launch obtains consent and sets up
 * advertising, how banners, rewarded video and interstitials follow levels, how an install-state
 * callback drives the update prompt, and how sounds follow the sound setting. Each test starts
 * from the process state that AppTest's @Before sets back, and Appodeal.reset there zeroes the
 * Appodeal shown counts, so those are compared as absolute numbers. The other network's counters
 * are not reset there, so those tests read them first and check increments.
 */
package com.garbevan.wordsearch;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.appodeal.ads.Appodeal;
import com.appodeal.consent.ConsentStatus;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// In-app update, ads and consent, sounds.
public class AdsUpdateSoundTest extends AppTest {

    @Test
    public void consentAtFirstStartThenBannerAndAnInterstitialBetweenLevels() {
        StartActivity start = AppStart.launch();
        // Launching alone must leave consent obtained and all three ad types initialised, with no
        // dialog pressed for it.
        assertEquals(ConsentStatus.Obtained, Constant.GetGdprStatus(start));
        assertTrue(Appodeal.isInitialized(Appodeal.INTERSTITIAL | Appodeal.BANNER | Appodeal.REWARDED_VIDEO));

        // The settings button is found by its visible text, as no id is used for it here.
        start.ShowSettingsDialog(withText(start.getWindow().getDecorView(), "Settings"));
        Dialog settings = ShadowDialog.getLatestDialog();
        // Pressing the limit-ads control and letting the looper settle must not change the consent
        // obtained at start.
        settings.findViewById(R.id.settingsLimitAd).performClick();
        AppStart.settle();
        assertEquals(ConsentStatus.Obtained, Constant.GetGdprStatus(start));
        settings.dismiss();

        GameActivity game = play(start);
        // The first game screen shows one bottom banner and no interstitial; the next level adds
        // one of each.
        assertEquals(1, Appodeal.shownCount(Appodeal.BANNER_BOTTOM));
        assertEquals(0, Appodeal.shownCount(Appodeal.INTERSTITIAL));
        nextLevel(game);
        assertEquals(1, Appodeal.shownCount(Appodeal.INTERSTITIAL));
        assertEquals(2, Appodeal.shownCount(Appodeal.BANNER_BOTTOM));
    }

    @Test
    public void russianPlayersGetYandexBannerVideoAndAnInterstitialOnTheNextLevel() {
        StartActivity start = chooseLanguage(R.id.lang2);
        // These counters survive freshProcess, so baselines are taken and later checks compare
        // against them.
        int banners = BannerAdView.loadCount(), interstitials = InterstitialAd.shownCount();
        GameActivity game = play(start);
        assertEquals(banners + 1, BannerAdView.loadCount());
        // The banner kept in Constant.mBannerAd must itself be the first child of the bottom ad
        // frame.
        assertSame(Constant.mBannerAd, ((ViewGroup) game.findViewById(R.id.bottomFrameForAdvert)).getChildAt(0));

        int letters = Constant.GetOneLetterLifeCount(game);
        // The reward is one letter lifeline and one step toward the ten-video achievement, and no
        // Appodeal rewarded video is shown for this player.
        clickIn(game, R.id.video_button);
        assertEquals(letters + 1, Constant.GetOneLetterLifeCount(game));
        assertEquals(1, Constant.GetAchivVideo10(game));
        assertEquals(0, Appodeal.shownCount(Appodeal.REWARDED_VIDEO));

        game = nextLevel(game);
        // Less than a minute of app time has passed since the start, so this level change shows no
        // interstitial.
        assertEquals("not within a minute of the start", interstitials, InterstitialAd.shownCount());
        Constant.lastAdvertTime -= 60 * 1000; // the app's clock (wall time): a minute since the start
        // With lastAdvertTime moved back 60,000 ms the gap reaches a minute, so this level change
        // shows exactly one interstitial, still none through Appodeal.
        nextLevel(game);
        assertEquals(interstitials + 1, InterstitialAd.shownCount());
        assertEquals(0, Appodeal.shownCount(Appodeal.INTERSTITIAL));
    }

    /** An install state as the store reports it to the registered listener. */
    private static InstallState state(int status) {
        // Only installStatus varies; 1 of 1 bytes makes the download read as complete and the
        // package is the app's own.
        return new InstallState() {
            public int installErrorCode() { return 0; }
            public int installStatus() { return status; }
            public long bytesDownloaded() { return 1; }
            public long totalBytesToDownload() { return 1; }
            public String packageName() { return app().getPackageName(); }
        };
    }

    @Test
    public void updateCheckFailsWithoutAStoreAndADownloadedUpdateOffersToInstall() {
        StartActivity start = AppStart.launch();
        // freshProcess set askForUpdate to true; without a store to answer, the check at launch
        // must clear it.
        assertFalse(Constant.askForUpdate);

        // The listener is called directly as the store would; DOWNLOADED must show the localised
        // ready message and an install button.
        start.installStateUpdatedListener.onStateUpdate(state(InstallStatus.DOWNLOADED));
        AppStart.settle();
        View install = withText(start.getWindow().getDecorView(), Constant.GetLocalization2(start, "install"));
        assertTrue(install.isShown());
        assertTrue(withText(start.getWindow().getDecorView(), Constant.GetLocalization2(start, "update_ready")).isShown());
        install.performClick();

        // askForUpdate is raised again so the CANCELED state can be seen to clear it.
        Constant.askForUpdate = true;
        start.installStateUpdatedListener.onStateUpdate(state(InstallStatus.CANCELED));
        assertFalse(Constant.askForUpdate);
    }

    @Test
    public void eventsPlayTheirSoundsUnlessSoundIsOff() {
        StartActivity start = AppStart.launch();
        // freshProcess nulls the pool, so the launch creates a new one for each test to shadow.
        ShadowSoundPool pool = shadowOf(CustomSoundPool.soundPool);
        start.ShowSettingsDialog(withText(start.getWindow().getDecorView(), "Settings"));
        assertTrue(pool.wasResourcePlayed(R.raw.dialog));

        // The sound button turns the stored setting off; after clearPlayed, the shop press and the
        // game start must play none of the three sounds.
        ShadowDialog.getLatestDialog().findViewById(R.id.settingsSoundBtn).performClick();
        assertFalse(Constant.GetSounded(start));
        pool.clearPlayed();
        GameActivity game = play(start);
        game.findViewById(R.id.game_shop_btn).performClick();
        assertFalse(pool.wasResourcePlayed(R.raw.button_click));
        assertFalse(pool.wasResourcePlayed(R.raw.start));
        assertFalse(pool.wasResourcePlayed(R.raw.dialog));
    }

    @Test
    public void everySoundNamePlaysItsOwnSound() throws Exception {
        CustomSoundPool.InitSound(app());
        ShadowSoundPool pool = shadowOf(CustomSoundPool.soundPool);
        // Every file in the raw resources folder, read relative to the working directory, must
        // play through playSound by the name before its first dot, matched to its R.raw field by
        // reflection; a failing file is named in the message.
        for (String file : new File("src/main/res/raw").list()) {
            String name = file.substring(0, file.indexOf('.'));
            pool.clearPlayed();
            Constant.playSound(app(), name);
            assertTrue(name, pool.wasResourcePlayed(R.raw.class.getField(name).getInt(null)));
        }
    }
}
