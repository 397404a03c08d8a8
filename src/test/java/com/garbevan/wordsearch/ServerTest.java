/*
 * Runs the app against a local GameServer and checks both what the screens show and what the
 * server stored; the app's ServerLink is expected to equal the wordsearch.server system property.
 * firstStart resets the server and registers a new install. otherPlayer adds competing users
 * through the app's own Retrofit service, so rating places and level counts can be set up before
 * the screens open. Server calls answer asynchronously, so each step that reaches the server is
 * followed by a settle before its result is read. The into helper boxes a Retrofit success or
 * failure so direct calls can be inspected.
 */
package com.garbevan.wordsearch;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.garbevan.wordsearch.dbClasses.GameStatisticClass;
import com.garbevan.wordsearch.dbClasses.RegisterInfo;
import com.garbevan.wordsearch.dbClasses.RegisterResult;
import com.garbevan.wordsearch.dbClasses.WordSearchLevelInfo;
import com.garbevan.wordsearch.dbClasses.WordSearchLevelInfoGet;
import com.garbevan.wordsearch.dbClasses.WordSearchLevelResult;
import com.garbevan.wordsearch.dbClasses.WordSearchSocialInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubs.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The game server through the app: write to us, link lookup and registration, level statistics,
// rating screen, our games and the server side of a social account.
public class ServerTest extends AppTest {

    @Test
    public void firstStartLooksUpTheServerAndRegisters() {
        StartActivity start = firstStart();
        // Expects id 1 because firstStart resets the server before registering; the progress
        // dialog must be closed once registration is done.
        assertTrue(Constant.ServerLoaded);
        assertEquals(System.getProperty("wordsearch.server"), Constant.ServerLink);
        assertEquals(1, (int) Constant.GetUserId(start));
        assertFalse(Constant.GetPassword(start).isEmpty());
        assertFalse(Constant.progress.isShowing());
    }

    @Test
    public void finishPanelShowsHowManyAnsweredAndTheFinishIsCounted() {
        firstStart();
        GameActivity game = play(reopen());
        finishLevel(game);
        // With no earlier finisher, the panel says this player was first.
        assertTrue(game.findViewById(R.id.finishLinear).isShown());
        assertEquals(localized("youFirst"), text(game, R.id.gameFinishAnsweredCount));

        // One more player finishes levels 1 and 2, so the next finish here sees one earlier
        // player.
        otherPlayer(2, null);
        Constant.peoplesCount = null; // the app's next process loads the statistics again
        game = play(reopen());
        finishLevel(game);
        assertEquals(String.format(localized("answeredPeoples"), 1), text(game, R.id.gameFinishAnsweredCount));

        // A direct query with language 2, the English code used for registration, reads the
        // server's per-level counts: level 1 was finished by this player and the other one.
        WordSearchLevelInfoGet info = new WordSearchLevelInfoGet();
        info.language = 2;
        Object[] got = new Object[1];
        new RestService().getService().GetPeoples(info, into(got));
        AppStart.settle();
        GameStatisticClass level1 = ((WordSearchLevelResult) got[0]).peoplesCount.get(0);
        assertEquals(1, level1.level_id);
        assertEquals(2, level1.people_count);
    }

    @Test
    public void ratingShowsMedalsOwnRowNewNameAndShares() {
        StartActivity start = firstStart();
        // Players registered after this one (ids 2 to 4) finish 3, 2 and 1 levels, so they fill
        // the medal places in that order and this player is fourth.
        for (int levels = 3; levels > 0; levels--)
            otherPlayer(levels, null);
        ActivityRating rating = openRating(start);

        ViewGroup rows = rating.findViewById(R.id.rating_user_panel);
        int[] medals = {R.drawable.medal1, R.drawable.medal2, R.drawable.medal3};
        for (int place = 1; place <= 3; place++) {
            ImageView medal = rows.getChildAt(place - 1).findViewById(R.id.rating_medal_template);
            assertTrue(medal.isShown());
            // Compares pixels of the shown medal with medal1 to medal3 for places 1 to 3, and
            // expects the rows named Player 2 to Player 4.
            assertTrue(((BitmapDrawable) medal.getDrawable()).getBitmap().sameAs(((BitmapDrawable) rating.getDrawable(medals[place - 1])).getBitmap()));
            assertEquals("Player " + (place + 1), text(rows.getChildAt(place - 1), R.id.user_name_rating_template));
        }
        View own = ((ViewGroup) rating.findViewById(R.id.rating_your_rating)).getChildAt(0);
        // The fourth list row and the separate own-rating row both describe this player: place 4,
        // no medal and a count of 1.
        for (View row : new View[]{rows.getChildAt(3), own}) {
            assertEquals("4", text(row, R.id.rating_position_template));
            assertFalse(row.findViewById(R.id.rating_medal_template).isShown());
            assertEquals("1", text(row, R.id.rating_count_template));
        }
        assertEquals(String.format(localized("ratingYourPlaceNumber"), 4), text(rating, R.id.ratingYourPlace));

        // The rename goes to the server. Once the reply is handled, both the own row and the
        // fourth list row must show the new name, so the own row is looked up again.
        rating.findViewById(R.id.ratingChangeName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.newname_name_edit)).setText("Ann");
        dialog.findViewById(R.id.newname_save).performClick();
        AppStart.settle();
        own = ((ViewGroup) rating.findViewById(R.id.rating_your_rating)).getChildAt(0);
        assertEquals("Ann", text(own, R.id.user_name_rating_template));
        assertEquals("Ann", text(((ViewGroup) rating.findViewById(R.id.rating_user_panel)).getChildAt(3), R.id.user_name_rating_template));

        // Share starts a chooser whose wrapped EXTRA_INTENT carries text ending with the app's
        // store link.
        withText(rating.getWindow().getDecorView(), "Share").performClick();
        Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constant.GetAppLink()));
    }

    @Test
    public void aPlayerTheServerDoesNotKnowGetsErrorDialogs() {
        StartActivity start = firstStart();
        GameServer.reset(); // the server restarted and forgot its players: it answers status false
        // Opening the rating with credentials the server no longer has yields the connectionError
        // dialog and an empty list.
        ActivityRating rating = openRating(start);
        assertShownDialog(localized("connectionError"));
        assertEquals(0, ((ViewGroup) rating.findViewById(R.id.rating_user_panel)).getChildCount());

        // The dialog is called directly, not through a click. A refused rename shows the same
        // error, and the name stays the default: the localized gamer word followed by 1.
        rating.ShowChangeNameDialog(rating.findViewById(R.id.ratingChangeName));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.newname_name_edit)).setText("Ann");
        dialog.findViewById(R.id.newname_save).performClick();
        AppStart.settle();
        assertShownDialog(localized("connectionError"));
        assertEquals(localized("gamer") + 1, Constant.GetUserName(rating, rating));
    }

    @Test
    public void withNothingListeningOrARefusalRegistrationAndMessagesFail() throws Exception {
        GameServer.reset();
        AppStart.launch();
        int port;
        // Binds a free port and closes the socket at once, which leaves a port with nothing
        // listening; the app is then pointed at it through wordsearch.server.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("wordsearch.server", "http://127.0.0.1:" + port + "/");
        try {
            // Choosing English starts registration against the dead port. It fails, so the user id
            // stays -1 and the progress dialog is still closed.
            clickInDialog(R.id.lang1text);
            StartActivity start = reopen();
            assertEquals(-1, (int) Constant.GetUserId(start));
            assertFalse(Constant.progress.isShowing());

            // A message to the unreachable server fails with the connectionError toast, and
            // nothing reaches GameServer.
            writeToUs(start, "Hello");
            assertEquals(localized("connectionError"), ShadowToast.getTextOfLatestToast());
            assertTrue(GameServer.messages().isEmpty());

            // A server there that refuses the registration without saying why: still unregistered.
            HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            // Every path answers HTTP 200 with status false, so the refusal comes from the body
            // rather than from the connection.
            refusing.createContext("/", exchange -> {
                byte[] body = "{\"status\":false}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            refusing.start();
            try {
                start = reopen();
                settle();
                assertEquals(-1, (int) Constant.GetUserId(start));
                assertFalse(Constant.progress.isShowing());
            } finally {
                // Stopped in finally so the port is freed even when an assert fails.
                refusing.stop(0);
            }
        } finally {
            // Runs in the outer finally so later tests find GameServer started again even after a
            // failed assert here.
            GameServer.start();
        }
    }

    @Test
    public void writeToUsSendsTheMessageAndRefusesEmptyOrOffline() {
        StartActivity start = firstStart();
        // An empty message is refused before sending, with errorWriteUsMessage; the dialog stays
        // open and is reused below.
        Dialog dialog = writeToUs(start, "");
        assertShownDialog(localized("errorWriteUsMessage"));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the send stops before any request: the offline dialog shows and
        // the server's message list stays empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) dialog.findViewById(R.id.writeus_message_edit)).setText("Hello");
        dialog.findViewById(R.id.writeUsSend).performClick();
        assertShownDialog(localized("internet_not_connected"));
        assertTrue(GameServer.messages().isEmpty());

        // Restores the saved network. The soft keyboard is shown first so the test can check that
        // a successful send hides it along with the dialog.
        shadowOf(cm).setActiveNetworkInfo(online);
        EditText edit = dialog.findViewById(R.id.writeus_message_edit);
        InputMethodManager imm = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
        dialog.findViewById(R.id.writeUsSend).performClick();
        AppStart.settle();
        assertEquals("Hello", GameServer.messages().get(0));
        assertFalse(dialog.isShowing());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals(localized("messageSended"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socialIdHeldByAnotherPlayerOffersItsProgress() {
        StartActivity start = firstStart();
        int[] other = new int[1];
        // The other player finishes 3 levels and links the social id fb-77. The same id is then
        // set for this player's social login, so the server finds it already taken.
        otherPlayer(3, other);
        System.setProperty("stub.facebook.id", "fb-77");
        try {
            withText(start.getWindow().getDecorView(), "Facebook").performClick();
            AppStart.settle();
        } finally {
            // Cleared in finally so later social logins do not get this id.
            System.clearProperty("stub.facebook.id");
        }
        Dialog restore = shownDialog(R.id.restoreRestoreBtn);
        // The text is expected formatted with 1 and 4. The 4 matches the English level this player
        // gets after restoring, one past the other player's 3 finished levels.
        assertEquals(String.format(localized("restoreTextFb"), 1, 4), text(restore.getWindow().getDecorView(), R.id.restoreText));
        restore.findViewById(R.id.restoreRestoreBtn).performClick();
        // Restoring takes over the other account's id and progress and restarts StartActivity.
        assertEquals(other[0], (int) Constant.GetUserId(start));
        assertEquals(4, (int) Constant.GetLevel(start, Constant.Languages.English));
        assertEquals(StartActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ourGamesListPromoDialogsAndStoreLink() {
        StartActivity start = firstStart();
        withText(start.getWindow().getDecorView(), "Games").performClick();
        AppStart.settle();
        assertTrue(start.findViewById(R.id.start_scroll_frame).isShown());
        String list = AppStart.shownTexts(start.findViewById(R.id.start_promo_linear));
        // The list is built from Constant.adverts. Under English it must hold the other games but
        // not the title written in Russian.
        assertTrue(list, list.contains("Letter Garden") && list.contains("Number Steps") && !list.contains("Слова"));
        String first = Constant.adverts.get(0).name;
        // Tapping the first game's item must open the promo dialog for adverts.get(0).
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) start.findViewById(R.id.start_promo_linear)).getChildAt(0)).getChildAt(0);
        ((ViewGroup) row.getChildAt(2)).getChildAt(0).performClick();
        assertPromoDialog(first);

        prefs().edit().putInt("promoLevels", 6).commit(); // six games opened before
        // With promoLevels preset to 6, the level shows the in-game promo button for the advert at
        // currentAdvertIndexPromo.
        GameActivity game = play(start);
        // The button pops in with an animation and hides when it ends (under this host at once): tap it.
        game.findViewById(R.id.game_promo_btn).performClick();
        assertPromoDialog(Constant.adverts.get(Constant.currentAdvertIndexPromo).name);

        // After the level is finished, the cross button shows the promo for currentAdvertIndex, an
        // index kept apart from the in-game one.
        finishLevel(game);
        game.findViewById(R.id.gameCrossBtn).performClick();
        assertPromoDialog(Constant.adverts.get(Constant.currentAdvertIndex).name);
    }

    // ---- helpers ----

    /** A new install's first start: the launcher, English from the language dialog, then the start screen. */
    private StartActivity firstStart() {
        // Resetting first gives each test an empty server, so this install registers as user id 1.
        GameServer.reset();
        chooseLanguage(R.id.lang1text);
        return reopen();
    }

    private ActivityRating openRating(StartActivity start) {
        // ShowRatings is called directly with the Rating view, and next(ActivityRating.class)
        // yields the rating screen that call started.
        start.ShowRatings(withText(start.getWindow().getDecorView(), "Rating"));
        return next(ActivityRating.class);
    }

    /** Swipes every answer of the level across its cells. */
    private void finishLevel(GameActivity game) {
        // Settles first so the board's cell points exist before they are searched.
        AppStart.settle();
        CanvasMyView canvas = game.findViewById(R.id.gameCanvasMyView);
        // quest.answer lists words separated by semicolons, each a comma list of cell numbers. A
        // word is swiped as DOWN on its first cell, MOVE on the rest and UP on the last: "3,4,5"
        // gives DOWN at 3, MOVE at 4 and 5, UP at 5.
        for (String word : game.quest.answer.split(";")) {
            String[] cells = word.split(",");
            PointF at = null;
            for (int i = 0; i < cells.length; i++) {
                // Finds the centre point of the cell with that number; when no point matches, at
                // keeps the previous cell's point.
                for (PointClass p : canvas.mPoints)
                    if (p.cellNumber == Integer.parseInt(cells[i].trim()))
                        at = p.mainPoint;
                touch(canvas, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, at);
            }
            touch(canvas, MotionEvent.ACTION_UP, at);
            // Settles between words so each found word is handled before the next swipe.
            AppStart.settle();
        }
    }

    /** A touch straight on the board view, under the level's first how-to-play panel. */
    private static void touch(View view, int action, PointF at) {
        // Down time and event time are both now and metaState is 0; the event comes from obtain's
        // pool and is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, at.x, at.y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Another player, through the app's own calls: registers in English and finishes the first levels. */
    private void otherPlayer(int levels, int[] idOut) {
        // Registers with language 2 and version 1044 through the same Retrofit interface the app
        // uses.
        RestService rest = new RestService();
        RegisterInfo info = new RegisterInfo();
        info.language = 2;
        info.version = 1044;
        Object[] got = new Object[1];
        rest.getService().RegisterUser(info, into(got));
        AppStart.settle();
        // The callback has run because settle waited for it; a failure would leave a RetrofitError
        // in the box and fail this cast.
        RegisterResult user = (RegisterResult) got[0];
        // Reports levels 1 up to levels as finished, so levels 3 posts 1, 2 and 3; their replies
        // are not checked.
        for (int level = 1; level <= levels; level++) {
            WordSearchLevelInfo done = new WordSearchLevelInfo();
            done.language = 2;
            done.level = level;
            done.user_id = user.user_id;
            done.password = user.password;
            rest.getService().WordSearchAddLevel(done, into(got));
        }
        // Only callers that pass an id box also get the social link with fb-77;
        // socialIdHeldByAnotherPlayerOffersItsProgress relies on this.
        if (idOut != null) {
            idOut[0] = user.user_id;
            WordSearchSocialInfo social = new WordSearchSocialInfo();
            social.user_id = user.user_id;
            social.password = user.password;
            social.vk_id = -1;
            social.facebook_id = "fb-77";
            rest.getService().ConnectSocial(social, into(got));
        }
        // This final settle lets the unchecked level and social calls finish before the caller
        // opens screens.
        AppStart.settle();
    }

    /**
     * Stores either the result or the RetrofitError in box[0]. The caller must settle before
     * reading it and must know which of the two it holds.
     */
    private static <T> Callback<T> into(Object[] box) {
        return new Callback<T>() {
            @Override
            public void success(T result, Response response) {
                box[0] = result;
            }

            @Override
            public void failure(RetrofitError error) {
                box[0] = error;
            }
        };
    }

    private Dialog writeToUs(StartActivity start, String message) {
        // Opens Settings, then the write-to-us item of the settings dialog, then types and sends
        // the message. Callers read the outcome from toasts, dialogs or GameServer.messages.
        withText(start.getWindow().getDecorView(), "Settings").performClick();
        clickInDialog(R.id.settingsWriteUs);
        Dialog dialog = shownDialog(R.id.writeUsSend);
        ((EditText) dialog.findViewById(R.id.writeus_message_edit)).setText(message);
        dialog.findViewById(R.id.writeUsSend).performClick();
        AppStart.settle();
        return dialog;
    }

    /**
     * Checks that the header names the advert and that its button opens ACTION_VIEW on the link of
     * every advert with that name. The dialog is dismissed so it does not stay open for the next
     * step.
     */
    private void assertPromoDialog(String name) {
        Dialog dialog = shownDialog(R.id.dialog_promo_button);
        assertEquals(name, text(dialog.getWindow().getDecorView(), R.id.dialog_promo_header));
        dialog.findViewById(R.id.dialog_promo_button).performClick();
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        for (AndroidPromo promo : Constant.adverts)
            if (promo.name.equals(name))
                assertEquals(promo.link, store.getDataString());
        dialog.dismiss();
    }

    private void assertShownDialog(String text) {
        // Dismissed after the check so it does not stay over the screen for the following steps.
        Dialog dialog = shownDialog(R.id.dialog_simple_text);
        assertEquals(text, text(dialog.getWindow().getDecorView(), R.id.dialog_simple_text));
        dialog.dismiss();
    }
}
