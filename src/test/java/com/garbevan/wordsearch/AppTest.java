package com.garbevan.wordsearch;

import com.appodeal.ads.Appodeal;
import stubs.server.GameServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests: each test is a fresh install, so the static state that the app keeps
 * for its process is put back as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    @Before
    public void freshProcess() {
        GameServer.start(); // before Constant is loaded: its default link follows the server setting
        ReflectionHelpers.setStaticField(DbAdapter.class, "dbInstance", null);
        CustomSoundPool.soundPool = null;
        Constant.ServerLink = Constant.DefaultLink;
        Constant.ServerLoaded = false;
        Constant.isStart = true;
        Constant.isSubscribedToday = false;
        Constant.askForUpdate = true;
        Constant.gamePlayed = false;
        Constant.IsNeedUpdateLevel = false;
        Constant.peoplesCount = null;
        Constant.adverts = null;
        Constant.promoLoadedServer = false;
        Constant.prices = null;
        Constant.progress = null;
        Constant.mRewardedAd = null;
        Constant.mBannerAd = null;
        Constant.lastAdvertTime = 0;
        Constant.lastAfterBuyTime = 0;
        Constant.currentAdvertIndex = 0;
        Constant.currentAdvertIndexPromo = -1;
        Appodeal.reset();
    }
}
