/*
 * Drives the game screen's how-to-play panel, menu, achievements panel and back key on an English
 * player's first level. These panels are views inside the game activity, so their state is read
 * with isShown, while menu entries that leave the screen are checked through the intent the
 * activity started.
 */
package com.garbevan.wordsearch;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The game screen's achievements, how to play, back key and in-game menu.
public class GameMenuTest extends AppTest {

    /**
     * Opens the menu, checks it shows, presses one entry and returns the next intent the game
     * started, which is null for entries that only show a panel.
     */
    private static Intent menuItem(GameActivity game, int id) {
        click(game.findViewById(R.id.game_menu_btn));
        assertTrue(game.findViewById(R.id.menuDialog).isShown());
        click(game.findViewById(id));
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void levelOneShowsHowToPlayAndTheMenuLeadsOn() {
        GameActivity game = play(englishPlayer());
        View howTo = game.findViewById(R.id.howToPlayDialog);
        assertTrue(howTo.isShown());
        assertTrue(texts(game).contains("How to play\nFind all the words"));
        // Back closes the open panel rather than leaving the level.
        back(game);
        assertFalse(howTo.isShown());

        click(game.findViewById(R.id.game_menu_btn));
        assertTrue(texts(game).contains("Menu\nMain menu\n"));
        assertTrue(texts(game).contains("Rate the game\nOur games\n"));
        back(game);
        assertFalse(game.findViewById(R.id.menuDialog).isShown());

        menuItem(game, R.id.menuHowToPlay);
        assertTrue(howTo.isShown());
        assertFalse(game.findViewById(R.id.menuDialog).isShown());
        back(game);

        // Rate and our-games open store links rather than screens of the app.
        assertEquals("market://details?id=com.garbevan.wordsearch", menuItem(game, R.id.menuRateGame).getDataString());
        back(game);
        assertTrue(menuItem(game, R.id.menuOurGames).getDataString().startsWith("market://search?q=pub:"));
        back(game);

        // The main menu entry starts the start screen and finishes the game screen.
        Intent start = menuItem(game, R.id.menuMainMenu);
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void achievementFromTheMenuIsPaidOnceAndBackLeavesTheLevel() {
        GameActivity game = play(englishPlayer());
        // This back only closes the how-to-play panel shown on level one.
        back(game);
        // Ten videos bring the first achievement to status 1, claimable; claiming adds five letter
        // lifelines and sets status 2, so its button stays disabled even when the panel is opened
        // again.
        for (int i = 0; i < 10; i++)
            Constant.AddAchivVideo10(game);
        assertEquals(1, Constant.GetAchivVideo10Status(game));
        int letters = Constant.GetOneLetterLifeCount(game);

        menuItem(game, R.id.menuAchivments);
        assertTrue(game.findViewById(R.id.achivDialog).isShown());
        assertFalse(game.findViewById(R.id.menuDialog).isShown());
        assertTrue(texts(game).contains("Watch 10 videos (10/10)"));
        View claim = game.findViewById(R.id.achiv1btn);
        assertTrue(claim.isEnabled());
        assertFalse(game.findViewById(R.id.achiv2btn).isEnabled());
        click(claim);
        assertEquals(letters + 5, Constant.GetOneLetterLifeCount(game));
        assertEquals(2, Constant.GetAchivVideo10Status(game));
        assertTrue(ShadowToast.showedToast("Reward received!"));
        assertFalse(claim.isEnabled());

        back(game);
        assertFalse(game.findViewById(R.id.achivDialog).isShown());
        menuItem(game, R.id.menuAchivments);
        assertFalse(game.findViewById(R.id.achiv1btn).isEnabled());
        back(game);

        // With no panel open, back leaves the level for the start screen.
        back(game);
        assertTrue(game.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
