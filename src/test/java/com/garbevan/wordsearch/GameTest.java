/*
 * Plays levels through swipes and lifelines on the real board and checks the grid, lifeline
 * counters and saved progress against rows read straight from the installed levels database. Each
 * row gives the grid letters, the answer as words of 1-based cell numbers split by semicolons and
 * commas, and the subject; AppTest.words turns the answer into the 0-based cells that swipe and
 * touch send. savedProgress writes the last finished _id and the level number, so a test can start
 * partway through a language and play opens that level. The server's counters are read and written
 * with post, as another player's app would.
 */
package com.garbevan.wordsearch;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import stubs.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Play a level, swipe words, finish levels and schemes, the three lifelines, save and resume.
public class GameTest extends AppTest {

    @Test
    public void everyLevelOfTheLanguageIsPlayedToTheEnd() throws Exception {
        // The server is reset, then another player registers for language 2 and reports level 1,
        // so after this player solves it the finish panel shows 1 while the server's count is 2.
        GameServer.reset();
        String other = post("wordsearchregister", "{\"language\":2}");
        // The rest of the registration reply from its user_id field on is appended as the body's
        // remaining fields, which works only while user_id is its last field.
        post("wordsearchaddlevel", "{\"language\":2,\"level\":1," + other.substring(other.indexOf("\"user_id\"")));
        // lang1text gives English here: the checks that follow read questionsEng and
        // Constant.Languages.English.
        GameActivity game = play(chooseLanguage(R.id.lang1text));

        String[] level = level("questionsEng", 1);
        assertEquals(level[0], letters(game));
        assertEquals(level[2] + " (1)", text(game, R.id.game_subject));
        // The show-the-word lifeline is hidden on level 1; showWordLifeline finds it visible on
        // level 5.
        assertEquals(View.GONE, game.findViewById(R.id.lifeline3button).getVisibility());
        closeHowToPlay(game);
        solve(game, level[1]);
        assertTrue(game.findViewById(R.id.finishLinear).isShown());
        assertEquals("1 players solved this level", text(game, R.id.gameFinishAnsweredCount));
        assertTrue(post("wordsearchlevelstat", "{\"language\":2}").contains("{\"level_id\":1,\"people_count\":2}"));
        // Finishing level 1 moves the saved level to 2 and stores the solved row's _id as the last
        // id.
        assertEquals(2, Constant.GetLevel(app(), Constant.Languages.English));
        assertEquals(1L, (long) Constant.GetLastId(app(), Constant.Languages.English));

        int letters = Constant.GetOneLetterLifeCount(app()), words = Constant.GetFullWordLifeCount(app());
        for (int n = 2; n <= 6; n++) {
            // Levels 3 to 5 come after a scheme-end panel, whose continue button is not the plain
            // level-end one.
            game.findViewById(n >= 3 && n <= 5 ? R.id.finish_scheme_continue_btn : R.id.finish_continue_btn).performClick();
            game = next(GameActivity.class);
            level = level("questionsEng", n);
            assertEquals(level[0], letters(game));
            solve(game, level[1]);
            // Every level here but 5 ends its scheme, so only after level 5 does the plain finish
            // panel show.
            boolean schemeEnd = n != 5; // schemes 1, 1, 2, 3, 4, 4
            assertEquals(schemeEnd, game.findViewById(R.id.finishSchemeLinear).isShown());
            assertEquals(!schemeEnd, game.findViewById(R.id.finishLinear).isShown());
            // at a scheme's end (scheme - 2) letters and (scheme - 3) words; else a letter every 3rd level from scheme 4 on
            letters += n == 4 || n == 5 ? 1 : n == 6 ? 2 : 0;
            // Traced through the loop: levels 2 and 3 end schemes 1 and 2 and give nothing; level
            // 4 ends scheme 3, one letter and no word; level 5, inside scheme 4, gives one letter;
            // level 6 ends scheme 4, two letters and one word.
            words += n == 6 ? 1 : 0;
            assertEquals(letters, Constant.GetOneLetterLifeCount(app()));
            assertEquals(words, Constant.GetFullWordLifeCount(app()));
        }
        // The scheme-end panel shows the two letters level 6 just gave.
        assertEquals("+2", text(game, R.id.gameFinishSchemeLifelineOneCount));
        assertEquals(4, Constant.GetAchiv6Scheme(app()));
        assertTrue(game.findViewById(R.id.gameFinishSchemeImage2).isShown()); // the next scheme's picture

        // From level 20, the game screen asks for a rating after 20 levels; closing it is no answer.
        savedProgress(Constant.Languages.English, 19, 20);
        // With rate_count at 19, solving level 20 makes it 20; the prompt shows on the next game
        // screen, not this one, and closing it leaves the count at 20.
        prefs().edit().putInt("rate_count", 19).commit();
        // reopen builds a new start screen in the same process, so it reads the edited progress.
        game = play(reopen());
        assertNull(game.findViewById(R.id.rateDialog2));
        solve(game, level("questionsEng", 20)[1]);
        game.findViewById(R.id.finish_scheme_continue_btn).performClick();
        game = next(GameActivity.class);
        View rate = game.findViewById(R.id.rateDialog2);
        assertTrue(rate.isShown());
        click(withText(rate, "Close"));
        assertFalse(rate.isShown());
        assertEquals(20, prefs().getInt("rate_count", -1));

        // The last level ends the last scheme: no next scheme is shown, then there are no questions.
        savedProgress(Constant.Languages.English, 29, 30);
        // The count is cleared so no rating prompt covers the last level.
        prefs().edit().putInt("rate_count", 0).commit();
        game = play(reopen());
        // The last level's grid holds 52 letters.
        assertEquals(52, letters(game).length());
        solve(game, level("questionsEng", 30)[1]);
        assertTrue(game.findViewById(R.id.finishSchemeLinear).isShown());
        assertFalse(game.findViewById(R.id.gameFinishSchemeInfo2).isShown());
        assertFalse(game.findViewById(R.id.gameFinishSchemeImage2).isShown());
        game.findViewById(R.id.finish_scheme_continue_btn).performClick();
        // With no questions left, the new game screen starts the start screen, which shows the
        // no_questions toast.
        next(GameActivity.class);
        next(StartActivity.class);
        assertEquals(Constant.GetLocalization2(app(), "no_questions"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipedCellsMakeWordsOnlyAlongNeighbours() {
        // lang2text gives Russian here: the level is read from questionsRu.
        StartActivity start = chooseLanguage(R.id.lang2text);
        savedProgress(Constant.Languages.Russian, 2, 3);
        GameActivity game = play(start);
        CanvasMyView board = game.findViewById(R.id.gameCanvasMyView);
        int[][] words = words(level("questionsRu", 3)[1]);

        // far ends as the last cell whose neighborPoint is more than one step from the first
        // word's first cell in either direction, so it cannot follow it.
        int a = words[0][0], far = -1;
        for (int i = 0; i < board.mPoints.size(); i++) {
            PointF p = board.mPoints.get(a).neighborPoint, q = board.mPoints.get(i).neighborPoint;
            if (Math.abs(p.x - q.x) > 1 || Math.abs(p.y - q.y) > 1)
                far = i;
        }
        touch(game, MotionEvent.ACTION_DOWN, a);
        // A far cell is ignored, an adjacent one is added, and moving back onto the previous cell
        // drops the last one, so selectedOrder stays a path of neighbours.
        touch(game, MotionEvent.ACTION_MOVE, far);
        assertEquals(list(a), board.selectedOrder);
        touch(game, MotionEvent.ACTION_MOVE, words[0][1]);
        assertEquals(list(a, words[0][1]), board.selectedOrder);
        touch(game, MotionEvent.ACTION_MOVE, a);
        assertEquals(list(a), board.selectedOrder);
        touch(game, MotionEvent.ACTION_UP, a);
        AppStart.settle();

        // The second word swiped backwards is rejected: the shown word leaves with a
        // TranslateAnimation, the shake, and no cell is marked used.
        int[] reversed = new int[words[1].length];
        for (int i = 0; i < reversed.length; i++)
            reversed[i] = words[1][reversed.length - 1 - i];
        assertEquals("TranslateAnimation", swipe(game, reversed).getAnimations().get(0).getClass().getSimpleName());
        for (int i = 0; i < board.mPoints.size(); i++)
            assertFalse(board.mPoints.get(i).isUsed);

        swipe(game, words[0]);
        for (int c : words[0])
            assertTrue(board.mPoints.get(c).isUsed);
        // After one of two words the subject shows (1); the second finishes the level, which ends
        // a scheme, and the saved level goes from 3 to 4.
        assertEquals(level("questionsRu", 3)[2] + " (1)", text(game, R.id.game_subject));
        swipe(game, words[1]);
        assertTrue(game.findViewById(R.id.finishSchemeLinear).isShown());
        assertEquals(4, Constant.GetLevel(app(), Constant.Languages.Russian));
    }

    @Test
    public void openLetterLifeline() {
        StartActivity start = chooseLanguage(R.id.lang1text);
        savedProgress(Constant.Languages.English, 2, 3);
        // Five letter lifelines are stored before the level opens; only the first use goes through
        // the confirmation dialog.
        prefs().edit().putInt("onelettercount", 5).apply();
        GameActivity game = play(start);
        CanvasMyView board = game.findViewById(R.id.gameCanvasMyView);
        int[][] words = words(level("questionsEng", 3)[1]);
        assertEquals(5, Constant.GetOneLetterLifeCount(app()));

        click(game, "Open a letter");
        clickInDialog(R.id.dialog_firstlifeline_button);
        // Each use opens the next letter of the first unfinished word; four uses complete the
        // first word, costing four of the five and marking its cells used.
        assertEquals(list(words[0][0]), board.openOneOrder);
        for (int i = 0; i < 3; i++)
            click(game, "Open a letter");
        assertEquals(2, Constant.GetOneLetterLifeCount(app()));
        assertEquals("2", text(game, R.id.lifeline2Count));
        for (int c : words[0])
            assertTrue(board.mPoints.get(c).isUsed);
        assertEquals(level("questionsEng", 3)[2] + " (1)", text(game, R.id.game_subject));

        // With two left, two presses open the second word's first two letters and the third, with
        // none left, shows the lifeline dialog instead.
        click(game, "Open a letter");
        click(game, "Open a letter");
        click(game, "Open a letter");
        assertEquals(0, Constant.GetOneLetterLifeCount(app()));
        assertNotNull(dialogWith(R.id.lifelineDialogText));
        assertEquals(list(words[1][0], words[1][1]), board.openOneOrder);

        // With the unlimited flag set, presses open letters while the count stays 0; two more
        // letters finish the second word and the level.
        prefs().edit().putBoolean("unlimited_tips_openOne", true).apply();
        click(game, "Open a letter");
        click(game, "Open a letter");
        assertEquals(0, Constant.GetOneLetterLifeCount(app()));
        assertTrue(game.findViewById(R.id.finishSchemeLinear).isShown());
    }

    @Test
    public void showWordLifeline() {
        StartActivity start = chooseLanguage(R.id.lang1text);
        savedProgress(Constant.Languages.English, 4, 5);
        // Even with a count of 0, the first use after its confirmation dialog shows the first word
        // in full; the next press shows the lifeline dialog instead.
        prefs().edit().putInt("fullwordlife", 0).apply();
        GameActivity game = play(start);
        int[][] words = words(level("questionsEng", 5)[1]);
        assertEquals(View.VISIBLE, game.findViewById(R.id.lifeline3button).getVisibility());

        click(game, "Show the word");
        clickInDialog(R.id.dialog_firstlifeline_button);
        assertTrue(fullShown(game, words[0]));
        click(game, "Show the word");
        assertNotNull(dialogWith(R.id.lifelineDialogText));
        assertFalse(fullShown(game, words[1]));

        // After the second word is found and one lifeline added, the count stays 1 and neither the
        // third word nor the dialog shows; ShadowDialog.reset clears earlier dialogs so dialogWith
        // sees only new ones.
        swipe(game, words[1]);
        Constant.AddFullWordLifeCount(app(), 1);
        ShadowDialog.reset();
        click(game, "Show the word");
        assertEquals(1, Constant.GetFullWordLifeCount(app()));
        assertFalse(fullShown(game, words[2]));
        assertNull(dialogWith(R.id.lifelineDialogText));
    }

    @Test
    public void askFriendsSharesAScreenshot() throws Exception {
        GameActivity game = play(chooseLanguage(R.id.lang1text));
        click(game, "Ask friends");
        clickInDialog(R.id.dialog_firstlifeline_button);
        // The chooser wraps a SEND intent whose PNG screenshot is written to images/image.png in
        // the cache and given out through the app's FileProvider authority.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garbevan.wordsearch.fileprovider", image.getAuthority());
        assertEquals("image/png", send.getType());
        byte[] png = Files.readAllBytes(new File(app().getCacheDir(), "images/image.png").toPath());
        // Bytes 1 to 3 of any PNG file spell PNG in its signature.
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
        assertEquals(image, FileProvider.getUriForFile(app(), image.getAuthority(), new File(app().getCacheDir(), "images/image.png")));
    }

    @Test
    public void halfDoneLevelResumes() {
        StartActivity start = chooseLanguage(R.id.lang1text);
        savedProgress(Constant.Languages.English, 2, 3);
        GameActivity game = play(start);
        String[] level = level("questionsEng", 3);
        int[][] words = words(level[1]);
        assertEquals(level[0], letters(game));
        swipe(game, words[0]);
        // Leaving mid-level must keep the found word, and later an opened letter of the next word,
        // for when the level is played again.
        game.getOnBackPressedDispatcher().onBackPressed();

        // Back and the menu's main menu each start a new start screen, which is built here before
        // playing.
        game = play(next(StartActivity.class));
        CanvasMyView board = game.findViewById(R.id.gameCanvasMyView);
        assertEquals(level[2] + " (1)", text(game, R.id.game_subject));
        for (int c : words[0])
            assertTrue(board.mPoints.get(c).isUsed);
        for (int c : words[1])
            assertFalse(board.mPoints.get(c).isUsed);
        click(game, "Open a letter");
        clickInDialog(R.id.dialog_firstlifeline_button);
        click(game.findViewById(R.id.game_menu_btn));
        click(game.findViewById(R.id.menuMainMenu));

        game = play(next(StartActivity.class));
        board = game.findViewById(R.id.gameCanvasMyView);
        assertTrue(board.mPoints.get(words[0][0]).isUsed);
        assertEquals(list(words[1][0]), board.openOneOrder);
        swipe(game, words[1]);
        assertTrue(game.findViewById(R.id.finishSchemeLinear).isShown());
    }

    // --- the user's path ---

    /** The saved state of a player who has finished the level with _id lastId. */
    private void savedProgress(Constant.Languages language, long lastId, int level) {
        // Both values are stored per language.
        Constant.SetLastId(app(), language, lastId);
        Constant.SetLevel(app(), language, level);
    }

    private static void closeHowToPlay(GameActivity game) {
        ViewGroup panel = game.findViewById(R.id.howToPlayDialog);
        // The panel's close control is taken as its last child, as it has no id here.
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        AppStart.settle();
    }

    private static void click(Activity activity, String description) {
        ArrayList<View> found = new ArrayList<>();
        // Lifeline buttons are found by content description, and the first match is pressed.
        activity.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        AppStart.settle();
    }

    // --- what the screen and the data say ---

    private static String letters(GameActivity game) {
        // The grid letters are the TextViews of the work frame joined in child order, to compare
        // with the level's question string.
        ViewGroup frame = game.findViewById(R.id.workFrameLayout);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < frame.getChildCount(); i++)
            if (frame.getChildAt(i) instanceof TextView)
                out.append(((TextView) frame.getChildAt(i)).getText());
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static boolean fullShown(GameActivity game, int[] cells) {
        // The game's private answers list is read by reflection, and a word is matched on its
        // first cell's cellValue, which is 1-based, hence cells[0] + 1.
        for (AnswerClass word : (ArrayList<AnswerClass>) ReflectionHelpers.getField(game, "answers"))
            if (word.cells.get(0).cellValue == cells[0] + 1)
                return word.cells.get(0).isFullShow;
        throw new AssertionError("no such word");
    }

    /** question, answer, subject of the n-th level of the table, read from the installed database. */
    private String[] level(String table, int n) {
        // Rows with an empty question are skipped and the rest are taken in _id order, so level n
        // is the row at offset n - 1; for n = 3 the offset is 2.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("com.facebook.katana.jar").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select question, answer, subject from " + table + " where question != '' order by _id limit 1 offset ?", new String[]{String.valueOf(n - 1)})) {
            assertTrue(c.moveToFirst());
            return new String[]{c.getString(0), c.getString(1), c.getString(2)};
        }
    }

    /**
     * Boxes the cells into an ArrayList so assertEquals can compare it with the board's order
     * lists.
     */
    private static ArrayList<Integer> list(int... values) {
        ArrayList<Integer> out = new ArrayList<>();
        for (int v : values)
            out.add(v);
        return out;
    }
}
